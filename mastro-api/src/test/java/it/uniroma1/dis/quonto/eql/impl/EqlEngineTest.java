/*
 * Builds an ontology whose ABox is a direct-mapping store in in-memory H2, with Student ⊑ Person
 * as its TBox, then asks a fresh EqlEngine for the SQL of an EQL query over a boolean SPARQL
 * table.
 */
package it.uniroma1.dis.quonto.eql.impl;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

/**
 * EQL over an ontology whose ABox is stored directly in an in-memory H2 database.
 */
public class EqlEngineTest {

	@Test
	public void sqlOfABooleanFromItemOnAFreshEngine() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept student = df.getAtomicConcept("Student");
		tbox.addAssertion(df.getInclusionAssertion(student, df.getAtomicConcept("Person")));
		// TBox and data source manager are set on the ABox before createDirectMappingABoxDB builds
		// its database.
		DirectMappingABox abox = new DirectMappingABox(df);
		abox.setTBox(tbox);
		abox.setDataSourceManager(new H2InMemoryDataSourceManager(df));
		abox.createDirectMappingABoxDB();
		IOntology ontology = df.getNewOntology(tbox, abox);

		// The engine is built with two nulls and only getSQLQuery is used; the ASK item becomes a
		// boolean table whose value column the SQL tests against 1.
		String sql = new EqlEngine(null, null).getSQLQuery(ontology,
				"SELECT s.value FROM sparqltable(ASK { ?x rdf:type 'Student' }) s;");
		assertTrue(sql, sql.contains("s.value = 1"));
	}
}
