/*
 * Runs the SPARQL UCQ and CONSTRUCT parsers against a TBox read from the test ontology. Each test
 * builds a fresh TBox through prjTBox. It then expects a parse to be refused, inspects the printed
 * union of conjunctive queries, or looks at the first parsed query and the blank nodes of a
 * CONSTRUCT.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The SPARQL UCQ and CONSTRUCT parsers on the ontology legacy/prj.owl.
 */
public class SparqlUCQParserTest {

	/**
	 * The same alphabet object is set on the TBox and handed to the parser whose assertions fill
	 * it.
	 */
	private static ITBox prjTBox(DomainFactory df) throws Exception {
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("src/test/resources/legacy/prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		return tbox;
	}

	/**
	 * The filter compares a variable with the IRI constant :a, so the parse must end in
	 * SparqlUCQLanguageException.
	 */
	@Test(expected = SparqlUCQLanguageException.class)
	public void aFilterWithAnIriConstantIsRejected() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = prjTBox(df);
		SparqlUCQParser.parseSparqlUCQ(df, tbox,
				"PREFIX : <http://www.example.org/university/> SELECT ?s WHERE { ?s :name ?n . FILTER(?s != :a) }");
	}

	@Test
	public void aFilterKeepsTheTimeOfADateTimeConstant() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = prjTBox(df);
		String ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, "PREFIX : <http://www.example.org/university/> "
				+ "PREFIX xsd: <http://www.w3.org/2001/XMLSchema#> SELECT ?s WHERE { ?s :name ?n . "
				+ "FILTER(?n > \"2020-05-06T10:30:00\"^^xsd:dateTime) }").toString();
		// The printed UCQ must keep the whole literal with its time of day, not only the date
		// part.
		assertTrue(ucq, ucq.contains("2020-05-06T10:30:00"));
	}

	@Test
	public void aConstructQueryGetsItsSelectHeadAsHeadOfItsConjunctiveQuery() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = prjTBox(df);
		ParsedConstructQuery pcq = SparqlConstructParser.parseConstructQuery("PREFIX : <http://www.example.org/university/> "
				+ "CONSTRUCT { ?p a :Person } WHERE { ?p :teaches ?c }", df, tbox).getParsedQueries().get(0);
		// The template mentions only ?p, so the head of the conjunctive query has exactly one
		// term.
		assertEquals(1, pcq.getConjunctiveQuery().getHead().size());
	}

	@Test
	public void aBlankNodeInObjectPositionOfAConstructTemplateIsCollected() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = prjTBox(df);
		// _:c sits in object position of the template, and exactly one blank node must be
		// collected from it.
		assertEquals(1, SparqlConstructParser.parseConstructQuery("PREFIX : <http://www.example.org/university/> "
				+ "CONSTRUCT { ?p :teaches _:c } WHERE { ?p :teaches ?c }", df, tbox).getBlankNodes().size());
	}
}
