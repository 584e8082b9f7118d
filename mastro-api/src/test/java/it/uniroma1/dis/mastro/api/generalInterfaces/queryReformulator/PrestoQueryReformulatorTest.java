package it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator;

import it.uniroma1.dis.quonto.core.presto.PrestoReformulatorTest;

import org.junit.Test;

public class PrestoQueryReformulatorTest {

	@Test
	public void aNewOntologyIsUsedByTheNextReformulation() throws Exception {
		PrestoReformulatorTest.assertANewOntologyIsUsedByTheNextReformulation((df, ontology) -> new PrestoQueryReformulator(df, ontology, true));
	}
}
