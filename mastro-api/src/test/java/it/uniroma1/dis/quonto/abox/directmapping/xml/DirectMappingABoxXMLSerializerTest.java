/*
 * Tests writing and reading direct-mapping ABoxes as XML. One test fills an H2 in-memory ABox with
 * one Person assertion and serializes it to a temp file. The other reads a hand-written XML file
 * into a database on a local MySQL-protocol server. It queries the stored tables over a separate
 * JDBC connection and drops that database afterwards.
 */
package it.uniroma1.dis.quonto.abox.directmapping.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class DirectMappingABoxXMLSerializerTest {

	@Test
	public void serializeWritesTheAssertionsToTheGivenFile() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Person", OntologyAlphabet.CONCEPT);
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alphabet);
		DirectMappingABox abox = new DirectMappingABox(df);
		abox.setTBox(tbox);
		abox.setDataSourceManager(new H2InMemoryDataSourceManager(df));
		abox.createDirectMappingABoxDB();
		abox.addMembershipAssertion(df.getAtomicConcept("Person"), new String[] { "ann" });
		File file = File.createTempFile("abox", ".xml");
		file.deleteOnExit();
		// The serializer gets both the ABox and its TBox. Its output is checked only by substring:
		// a CMembership element whose object is ann.
		new DirectMappingABoxXMLSerializer(abox, tbox).serialize(file.getPath());
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<CMembership") && xml.contains("object=\"ann\""));
	}

	// an ABox XML file read into a database of the MariaDB server: a value ending in a backslash and
	// a predicate name with a hyphen are stored as written
	@Test(timeout = 120000)
	public void storeXMLABoxToDbKeepsValuesAndNamesAsWritten() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Person", OntologyAlphabet.CONCEPT);
		TBox tbox = (TBox) df.getNewTBox(alphabet);
		String db = "xmlabox2dbtest";
		DirectMappingABox abox = new DirectMappingABox(df);
		abox.setTBox(tbox);
		abox.setDataSourceManager(new MySqlDataSourceManager(df, "com.mysql.jdbc.Driver", "jdbc:mysql://127.0.0.1:3306/", db, "root", "", true));
		File file = File.createTempFile("abox", ".xml");
		file.deleteOnExit();
		// The DOCTYPE names the project DTD by file URI. After Java unescaping, the first object
		// attribute reads C:\dir\ (ending in a backslash). Part-time is not in the alphabet, which
		// holds only Person.
		Files.write(file.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE abox SYSTEM \"" + new File("resources/DTDs/ABox.dtd").toURI() + "\">\n"
				+ "<abox><CMembership atomicC=\"Person\" object=\"C:\\dir\\\"/><CMembership atomicC=\"Part-time\" object=\"ann\"/></abox>\n").getBytes("UTF-8"));
		// This connection has no database selected, so the query below qualifies each table with
		// the database name.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "")) {
			try {
				XMLABox2DB.storeXMLABoxToDb(file.getPath(), tbox, abox, df);
				// Backquotes are needed around the hyphenated table name. The cross join of two
				// one-row tables gives exactly one row.
				ResultSet rs = con.createStatement().executeQuery("SELECT p.term, t.term FROM " + db + ".Person p, " + db + ".`Part-time` t");
				assertTrue(rs.next());
				assertEquals("C:\\dir\\", rs.getString(1));
				assertEquals("ann", rs.getString(2));
			} finally {
				// The finally block drops the database even when an assertion fails, so a rerun
				// starts without leftover tables.
				con.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + db);
			}
		}
	}
}
