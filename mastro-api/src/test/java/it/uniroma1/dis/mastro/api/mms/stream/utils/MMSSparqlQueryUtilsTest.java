/*
 * Tests three static helpers of MMSSparqlQueryUtils. They cover spotting a triple that types its
 * subject as rdfs:Datatype, recognizing the owl:rational IRI string, and applying a
 * variable-to-IRI substitution to a triple block.
 */
package it.uniroma1.dis.mastro.api.mms.stream.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

public class MMSSparqlQueryUtilsTest {

	@Test
	public void aDatatypeDeclarationIsATypingTriple() {
		Triple declaration = new Triple(Node.createURI("http://example.org/D"), MMSSparqlQueryUtils.getRdfTypeNode(),
				Node.createURI("http://www.w3.org/2000/01/rdf-schema#Datatype"));
		assertTrue(MMSSparqlQueryUtils.isDatatypeTypingTriple(declaration));
	}

	@Test
	public void theRationalDatatypeIriIsRecognized() {
		assertTrue(MMSSparqlQueryUtils.isOwlRationalIriString("http://www.w3.org/2002/07/owl#rational"));
	}

	@Test
	public void anUnmappedPredicateVariableKeepsTheMappedSubject() throws Exception {
		Var s = Var.alloc("s");
		Var p = Var.alloc("p");
		Var o = Var.alloc("o");
		ElementTriplesBlock block = new ElementTriplesBlock();
		block.addTriple(new Triple(s, p, o));
		Map<Var, String> subst = new HashMap<Var, String>();
		subst.put(s, "http://example.org/a");
		// Only s is in the map, so the predicate and object variables must come back as they were;
		// the third argument is an empty variable list, and its role is not checked here.
		ElementTriplesBlock result = MMSSparqlQueryUtils.applySubstitution(block, subst, Collections.<Var>emptyList());
		// The expected triple has the IRI in place of s and still the variables p and o.
		assertEquals(new Triple(Node.createURI("http://example.org/a"), p, o), result.patternElts().next());
	}
}
