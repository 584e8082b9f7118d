/*
 * Checks two static helpers of MetaSparqlQueryUtils on single triples: substituting an IRI for a
 * subject variable, and recognising a triple that types its subject as rdfs:Datatype.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

public class MetaSparqlQueryUtilsTest {

	@Test
	public void anUnboundPredicateVariableStaysWhileItsSubjectIsSubstituted() throws Exception {
		Var s = Var.alloc("s"), p = Var.alloc("p"), o = Var.alloc("o");
		ElementTriplesBlock block = new ElementTriplesBlock();
		block.addTriple(new Triple(s, p, o));
		ElementTriplesBlock result = MetaSparqlQueryUtils.applySubstitution(block,
				Collections.singletonMap(s, "http://e.org/a"), null);
		assertEquals(Collections.singletonList(new Triple(Node.createURI("http://e.org/a"), p, o)),
				result.getPattern().getList());
	}

	@Test
	public void aTripleTypingItsSubjectAsRdfsDatatypeIsADatatypeTypingTriple() {
		assertTrue(MetaSparqlQueryUtils.isDatatypeTypingTriple(new Triple(Var.alloc("d"),
				MetaSparqlQueryUtils.getRdfTypeNode(), Node.createURI("http://www.w3.org/2000/01/rdf-schema#Datatype"))));
	}
}
