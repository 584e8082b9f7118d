/*
 * Checks that the SPARQL-to-UCQ translator distributes a triple over a sibling UNION group. Each
 * branch becomes one conjunctive query holding both the triple and that branch's type atom.
 */
package it.uniroma1.dis.quonto.eql.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.ARQConstants;

/**
 * Translation of SPARQL queries whose concept names are literals, as the translator reads them.
 */
public class SparqlUcqTranslatorTest {

	@Test
	public void triplesAreJoinedWithEachBranchOfASiblingUnion() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicRole teaches = df.getAtomicRole("teaches");
		// The TBox makes teaches a role and Professor, Student and Person concepts; the query
		// writes concept names as quoted literals.
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(teaches), df.getAtomicConcept("Professor")));
		tbox.addAssertion(df.getInclusionAssertion(df.getAtomicConcept("Student"), df.getAtomicConcept("Person")));
		IUnionOfConjunctiveQueries ucq = SparqlUcqTranslator.traslate(QueryFactory.create("PREFIX : <#> PREFIX rdf:<"
				+ ARQConstants.rdfPrefix + "> SELECT ?x WHERE { ?x :teaches ?y . { ?x rdf:type \"Professor\" } UNION { ?x rdf:type \"Student\" } }"), tbox);

		// ?x :teaches ?y joined with each of the two branches gives two queries of two atoms:
		// teaches(x,y) with Professor(x), and teaches(x,y) with Student(x).
		assertEquals(2, ucq.getConjunctiveQueries().size());
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
			assertEquals(cq.toString(), 2, cq.getConjunctedAtoms().size());
	}
}
