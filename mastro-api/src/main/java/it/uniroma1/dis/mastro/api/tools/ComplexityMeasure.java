/*
 * Scores how many ways a TBox can rewrite a query. An atom scores the number of inclusion
 * assertions whose left-hand side matches it, a conjunctive query scores the product of its atoms'
 * scores, and a union scores the sum over its queries.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;

import java.util.Collection;
import java.util.List;

public class ComplexityMeasure {

	/**
	 * An empty union yields 0; queries scoring 6 and 2 give 8.
	 */
	public static int computeTBoxMultiplicity(ITBox t,IUnionOfConjunctiveQueries ucq){
		List<IConjunctiveQuery> queries=ucq.getConjunctiveQueries();
		int mult=0;
		for (IConjunctiveQuery q:queries) {
			mult=mult+computeTBoxMutilplicity(t,q);
		}
		return mult;
	}
	
	/**
	 * The product starts from 1, so an empty body yields 1 and any atom scoring 0 makes the whole
	 * query 0; atoms A(x) scoring 2 and P(x,y) scoring 3 give 6.
	 */
	public static int computeTBoxMutilplicity(ITBox t,IConjunctiveQuery q){
		List<IAtom> atoms=q.getBody().getConjunctedAtoms();
		int mult=1;
		for (IAtom atom:atoms) {
			mult=mult*getTBoxMultiplicity(t,atom);
		}
		return mult;
	}
	
	private static int getTBoxMultiplicity(ITBox t,IAtom atom){
		// Operator atoms score 1, so they never change the product.
		if (atom instanceof OperatorAtom) return 1;
		IAtomicSet set = atom.getAtomicSet();
		Collection<IInclusionAssertion> ass=t.getInclusionAssertions();
		int mult=0;
		for (IInclusionAssertion inc:ass)
		{
			IIncluded id=inc.getIncluded();
			if (set instanceof AtomicConcept ) {
				if (id instanceof AtomicConcept) {
					AtomicConcept c = (AtomicConcept) id;
					if (c.equals(set)) mult++;
				}	
			}
			
			// A role atom counts assertions whose left side is the role itself or an existential
			// on it; atomic sets of any other kind score 0.
			if (set instanceof AtomicRole) {
			if (id instanceof ExistentialRole) {
				ExistentialRole c= (ExistentialRole) id;
				if (c.getBasicRole().equals(set)) mult++;
			}
			if (id instanceof AtomicRole) {
				AtomicRole c= (AtomicRole)id;
				if (c.equals(set)) mult++;
			}
			}
		}
		return mult;

	}
	
	
}
