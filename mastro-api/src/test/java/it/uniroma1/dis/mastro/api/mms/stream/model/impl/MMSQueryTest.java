/*
 * Checks MMS query disjuncts built over prj.owl: printing a query that has no plan, rendering a
 * property disjointness triple in the prepared triple block, and rejecting two unsupported shapes
 * with different exception types. prjTBox builds a new TBox on every call, setting the alphabet
 * before adding the assertions, so no test shares state with another.
 */
package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

/**
 * MMS queries on the ontology legacy/prj.owl.
 */
public class MMSQueryTest {

	private static ITBox prjTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("src/test/resources/legacy/prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		return tbox;
	}

	@Test
	public void aQueryWithoutItsPlanIsPrinted() throws Exception {
		MMSQuery query = new MMSUnionOfQueries("PREFIX : <http://www.example.org/university/> "
				+ "SELECT ?x ?c WHERE { ?x a ?c . ?c <http://www.w3.org/2000/01/rdf-schema#subClassOf> :Person }", prjTBox(), false)
				.getDisjuncts().get(0);
		assertNull(query.getQueryPlan());
		assertTrue(query.toString().contains("QUERY PLAN"));
	}

	@Test
	public void aPropertyDisjointnessTripleIsTranslated() throws Exception {
		MMSQuery query = new MMSUnionOfQueries("PREFIX : <http://www.example.org/university/> "
				+ "SELECT ?p WHERE { ?p <http://www.w3.org/2002/07/owl#propertyDisjointWith> :teaches }", prjTBox())
				.getDisjuncts().get(0);
		String block = query.getPreparedTriplesBlock().toString();
		assertTrue(block, block.contains("role#DISJOINT_OBJECT_PROPERTIES"));
	}

	@Test(expected = MMSSparqlUCQLanguageException.class)
	public void aSubPropertyTripleBetweenTwoUntypedVariablesIsRejected() throws Exception {
		// Two untyped variables joined by subPropertyOf are rejected with the MMS-specific
		// exception.
		new MMSUnionOfQueries("SELECT ?p ?q WHERE { ?p <http://www.w3.org/2000/01/rdf-schema#subPropertyOf> ?q }", prjTBox());
	}

	@Test(expected = SparqlUCQLanguageException.class)
	public void aBodyOfATripleBlockAndTwoFiltersIsRejected() throws Exception {
		// One triple and two separate FILTER clauses; here the general SPARQL UCQ exception is
		// expected, not the MMS one.
		new MMSUnionOfQueries("PREFIX : <http://www.example.org/university/> "
				+ "SELECT ?x WHERE { ?x a :Person . FILTER(?x != :a) . FILTER(?x != :b) }", prjTBox());
	}
}
