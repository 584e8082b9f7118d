package it.uniroma1.dis.mastro.api.mms.query;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;

import org.junit.Test;

public class UnionOfMetaQueriesTest {

	@Test(expected = SparqlUCQLanguageException.class)
	public void aFilterBetweenTwoTripleBlocksIsRejected() throws Exception {
		new UnionOfMetaQueries("SELECT ?x WHERE { ?x <http://e.org/p> ?y FILTER(?y != ?x) ?y <http://e.org/q> ?z }", null);
	}
}
