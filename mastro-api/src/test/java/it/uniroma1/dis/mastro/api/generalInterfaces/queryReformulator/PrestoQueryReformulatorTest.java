/*
 * Runs a shared check from PrestoReformulatorTest against PrestoQueryReformulator and
 * PrestoMapQueryReformulator, each built by a lambda from a domain factory and an ontology. A
 * third test checks that a map reformulator, built with true as its last argument, still reads the
 * mappings file set by a later configure call.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulatorTest;

import java.util.Properties;

import org.junit.Test;

public class PrestoQueryReformulatorTest {

	@Test
	public void aNewOntologyIsUsedByTheNextReformulation() throws Exception {
		// The lambda lets the shared check build the reformulator from its own factory and
		// ontology.
		PrestoReformulatorTest.assertANewOntologyIsUsedByTheNextReformulation((df, ontology) -> new PrestoQueryReformulator(df, ontology, true));
	}

	@Test
	public void aMapReformulatorInitialisedAtConstructionReformulates() throws Exception {
		PrestoReformulatorTest.assertANewOntologyIsUsedByTheNextReformulation((df, ontology) -> new PrestoMapQueryReformulator(df, ontology, true));
	}

	@Test
	public void aMapReformulatorInitialisedAtConstructionReadsTheMappingsFileConfiguredLater() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		// An empty TBox and a null ABox. The test needs only init to reach the mappings file.
		PrestoMapQueryReformulator reformulator = new PrestoMapQueryReformulator(df, df.getNewOntology(df.getNewTBox(df.getOntologyAlphabet()), (IABox) null), true);
		Properties p = new Properties();
		p.setProperty("input.file.mappings", "target/no-such-mappings.xml");
		// The path is configured after construction, so init must read this path.
		reformulator.configure(p);
		try {
			// The file does not exist, so init must throw QuOntoReformulatorException. Returning
			// normally fails the test.
			reformulator.init();
			fail("the configured mappings file was not read");
		} catch (QuOntoReformulatorException e) {
			// the missing file is reported
		}
	}
}
