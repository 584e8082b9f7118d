/*
 * Parses MMS meta queries against the TBox from prj.owl, which is rebuilt before each test by
 * setting the alphabet and then adding the parsed assertions. It checks two rejected shapes, each
 * with its own exception type.
 */
package it.uniroma1.dis.mastro.api.mms.stream.parser;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * The MMS query parser on the ontology legacy/prj.owl.
 */
public class MMSSparqlQueryParserTest {

	/**
	 * Each query is this prefix followed by its SELECT, so :name, :c and the other short names
	 * resolve in the university namespace.
	 */
	private static final String PREFIX = "PREFIX : <http://www.example.org/university/> ";

	private ITBox tbox;

	@Before
	public void setUp() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("src/test/resources/legacy/prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
	}

	@Test(expected = MMSSparqlUCQLanguageException.class)
	public void aLiteralVariableCannotBeTheSubjectOfAVariablePredicate() throws Exception {
		// ?n is the object of :name, a literal position, and is then used as the subject of a
		// triple whose predicate is the variable ?p.
		MMSSparqlQueryParser.parseMetaQuery(PREFIX + "SELECT ?n WHERE { ?s :name ?n . ?n ?p :c }", tbox);
	}

	@Test(expected = SparqlUCQLanguageException.class)
	public void aFilterWithALanguageTaggedStringIsRejected() throws Exception {
		MMSSparqlQueryParser.parseMetaQuery(PREFIX + "SELECT ?s WHERE { ?s :name ?n . FILTER(?n != \"Bob\"@en) }", tbox);
	}
}
