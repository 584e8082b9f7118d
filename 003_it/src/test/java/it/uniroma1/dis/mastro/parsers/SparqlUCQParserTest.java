package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

/**
 * The SPARQL UCQ parser on the ontology legacy/prj.owl.
 */
public class SparqlUCQParserTest {

	@Test(expected = SparqlUCQLanguageException.class)
	public void aFilterWithAnIriConstantIsRejected() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(df.getOntologyAlphabet());
		for (ITBoxAssertion a : DLLiteAOwlFunctionalStyleParser.parse("src/test/resources/legacy/prj.owl", df.getOntologyAlphabet()))
			tbox.addAssertion(a);
		SparqlUCQParser.parseSparqlUCQ(df, tbox,
				"PREFIX : <http://www.example.org/university/> SELECT ?s WHERE { ?s :name ?n . FILTER(?s != :a) }");
	}
}
