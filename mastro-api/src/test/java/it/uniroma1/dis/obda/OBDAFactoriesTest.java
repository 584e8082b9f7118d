/*
 * Checks two factories. One is a reasoner built from the sample properties file. The other is a
 * sample specification folder generated into a temporary directory, whose properties, ontology and
 * layout are read back. A second generation into the same folder must fail.
 */
package it.uniroma1.dis.obda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OBDAFactoriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reasonerFromAPropertiesFile() {
		IMastroOntologyAPI reasoner = (IMastroOntologyAPI) OBDAReasonerFactory.getReasoner("sample/mastro.properties");
		assertTrue(reasoner.getConcepts().toString(), reasoner.getConcepts().contains("http://www.example.org/university/Professor"));
		// The reasoner exposes its loaded properties, and the mappings path stays relative as
		// written.
		assertEquals("sample/mappings.xml", reasoner.getProperties().getProperty("input.file.mappings"));
	}

	@Test
	public void sampleSpecificationFolder() throws Exception {
		File dir = new File(tmp.getRoot(), "spec");
		OBDASpecificationFactory.generateSampleSpecification(dir.getPath(), "pr", "http://sample.example#");

		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "mastro.properties"))) {
			p.load(in);
		}
		File tbox = new File(p.getProperty("input.file.tbox"));
		// The generated properties name tbox.owl inside the folder by absolute path.
		assertEquals(new File(dir, "tbox.owl").getAbsolutePath(), tbox.getPath());
		String owl = new String(Files.readAllBytes(tbox.toPath()), StandardCharsets.UTF_8);
		assertTrue(owl, owl.contains("Prefix(pr:=<http://sample.example#>)") && owl.contains("Declaration(Class(pr:C))"));
		assertTrue(new File(dir, "mappings.xml").isFile() && new File(dir, "export").isDirectory());

		try {
			OBDASpecificationFactory.generateSampleSpecification(dir.getPath(), "pr", "http://sample.example#");
			fail("an existing folder is overwritten");
		} catch (RuntimeException e) {
			// Generating into an existing folder throws a RuntimeException with this message
			// instead of overwriting.
			assertEquals("The directory exists!", e.getMessage());
		}
	}
}
