/*
 * Builds UnionOfMetaQueries from SPARQL strings, either with no TBox or with the one prjTBox
 * parses from prj.owl. The tests check which query shapes are rejected and how a property
 * disjointness triple appears in the prepared first-order code. prjTBox builds a fresh TBox on
 * every call, setting the alphabet before adding the parsed assertions.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

public class UnionOfMetaQueriesTest {

	private static ITBox prjTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("src/test/resources/legacy/prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		return tbox;
	}

	@Test(expected = SparqlUCQLanguageException.class)
	public void aFilterBetweenTwoTripleBlocksIsRejected() throws Exception {
		// The constructor alone is expected to throw for a filter placed between two triple
		// patterns, with no TBox given.
		new UnionOfMetaQueries("SELECT ?x WHERE { ?x <http://e.org/p> ?y FILTER(?y != ?x) ?y <http://e.org/q> ?z }", null);
	}

	@Test
	public void aPropertyDisjointnessTripleIsTranslated() throws Exception {
		String code = new UnionOfMetaQueries("PREFIX : <http://www.example.org/university/> "
				+ "SELECT ?p WHERE { ?p <http://www.w3.org/2002/07/owl#propertyDisjointWith> :teaches }", prjTBox())
				.getFirstOrderQueryCodeAfterPrepare();
		assertTrue(code, code.contains("role#DISJOINT_OBJECT_PROPERTIES"));
	}

	@Test(expected = MetaSparqlUCQLanguageException.class)
	public void aSubPropertyTripleBetweenTwoUntypedVariablesIsRejected() throws Exception {
		// Neither ?p nor ?q is given a type, and the expected exception type differs from the
		// filter case.
		new UnionOfMetaQueries("SELECT ?p ?q WHERE { ?p <http://www.w3.org/2000/01/rdf-schema#subPropertyOf> ?q }", prjTBox());
	}
}
