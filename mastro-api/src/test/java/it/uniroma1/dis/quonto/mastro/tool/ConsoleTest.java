package it.uniroma1.dis.quonto.mastro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.mastro.service.Encrypter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Mastro Console with the settings of mastro-api/resources/configuration/Setting.ini: login on the
 * MariaDB server of DBPath (root, no password), then commands read from standard input.
 */
public class ConsoleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String run(String input) throws Exception {
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Console.main(new String[0]);
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString("UTF-8");
	}

	// create ontology, open, add Abox and a query over the metadata repository of the MariaDB server
	// (resources/ontologies/xml: TBox university, ABoxes universityAbox and universityAbox2)
	@Test(timeout = 300000)
	public void createOpenAddAboxQueryDelete() throws Exception {
		String onto = "consoletest";
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			boolean infoExisted = hasCatalog(con, "MastroInfo");
			try {
				String out = run("root\n\ncreate ontology\n" + onto + "\nuniversity\nuniversityAbox\nshow ontologies\n"
						+ "open " + onto + "\nadd Abox\n" + onto + "\nuniversityAbox2\nq(x) :- Person(x).\nmq(x) :- AtomicConcept(x).\n"
						+ "consistency check\nancestors (Concept) 'Student'\ndelete " + onto + "\nshow ontologies\nexit\n");
				// one part per command
				String[] parts = out.split("root :>");
				// show ontologies lists the created ontology, and no longer after delete
				assertTrue(out, parts[2].contains(onto));
				assertTrue(out, !parts[10].contains(onto));
				// persons: a student, a person, and the teachers of both ABoxes (whoever teaches is a professor)
				String answers = parts[5];
				for (String p : new String[] { "('anna')", "('bruno')", "('carlo')", "('dora')" })
					assertTrue(out, answers.contains(p));
				assertTrue(out, !answers.contains("databases"));
				// the meta level: the atomic concepts of the stored TBox
				assertTrue(out, parts[6].contains("('Student')") && parts[6].contains("('Course')"));
				assertTrue(out, parts[7].contains("The ontology is consistent"));
				assertTrue(out, parts[8].contains("('Person')"));
			} finally {
				drop(con, onto, infoExisted);
			}
		}
	}

	// adding an ABox whose file is missing reports the error and keeps the ontology
	@Test(timeout = 300000)
	public void addingAMissingAboxKeepsTheOntology() throws Exception {
		String onto = "consoleaddmissing";
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			boolean infoExisted = hasCatalog(con, "MastroInfo");
			try {
				String out = run("root\n\ncreate ontology\n" + onto + "\nuniversity\nuniversityAbox\n"
						+ "add Abox\n" + onto + "\nnoSuchAbox\nshow ontologies\nexit\n");
				assertTrue(out, out.split("root :>")[3].contains(onto));
			} finally {
				drop(con, onto, infoExisted);
			}
		}
	}

	private static void drop(Connection con, String onto, boolean infoExisted) throws Exception {
		con.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + onto);
		if (!infoExisted)
			con.createStatement().executeUpdate("DROP DATABASE IF EXISTS MastroInfo");
		else if (hasCatalog(con, "MastroInfo")) {
			PreparedStatement ps = con.prepareStatement("DELETE FROM MastroInfo.InformationTable WHERE ontology_name=?");
			ps.setString(1, onto);
			ps.executeUpdate();
		}
	}

	private static boolean hasCatalog(Connection con, String name) throws Exception {
		try (ResultSet rs = con.getMetaData().getCatalogs()) {
			while (rs.next())
				if (rs.getString(1).equalsIgnoreCase(name))
					return true;
		}
		return false;
	}

	// closed standard input at the login prompt ends the console
	@Test(timeout = 60000)
	public void closedInputEndsLogin() throws Exception {
		assertTrue(run("").contains("user:"));
	}

	// the login prompt repeats until a connection succeeds
	@Test(timeout = 120000)
	public void loginCryptAndImport() throws Exception {
		File owl = folder.newFile("university.owl");
		Files.copy(new File("src/test/resources/legacy/prj.owl").toPath(), owl.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String owlBase = owl.getPath().substring(0, owl.getPath().length() - 4);

		String out = run("root\nwrong\nroot\n\ncrypt s3cret\nimport " + owlBase + "\nexit\n");
		// a wrong password is refused and asked again
		assertTrue(out, out.contains("User name and/or password not valid"));
		assertTrue(out, out.contains("root :>"));
		// crypt prints the password in the form DBPass of Setting.ini takes
		String[] lines = out.split("\n");
		String encrypted = null;
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith("root :>") && encrypted == null && i + 1 < lines.length && lines[i + 1].matches("[A-Za-z0-9+/=]{40,}"))
				encrypted = lines[i + 1];
		assertEquals("s3cret", new Encrypter("ENCRYPTION_KEY").decrypt(encrypted));
		// import translates the OWL file into a TBox XML file beside it
		String xml = new String(Files.readAllBytes(new File(owlBase + ".xml").toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<atomicC>http://www.example.org/university/Professor</atomicC>"));
		assertTrue(out, out.contains("Have Fun!!!"));
	}
}
