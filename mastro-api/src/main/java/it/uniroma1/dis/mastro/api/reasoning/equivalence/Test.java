/*
 * Runs the concept-collapse pipeline on a small hand-built TBox of eight atomic concepts and
 * prints each stage: the TBox, its expansion, the matrix before and after collapsing, then every
 * root group with the groups included in it.
 */
package it.uniroma1.dis.mastro.api.reasoning.equivalence;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;

import java.util.Collection;

public class Test {

	public static void main(String[] args) throws Exception{

		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept a1 = df.getAtomicConcept("A1");
		AtomicConcept a2 = df.getAtomicConcept("A2");
		AtomicConcept a3 = df.getAtomicConcept("A3");
		AtomicConcept a4 = df.getAtomicConcept("A4");
		AtomicConcept a5 = df.getAtomicConcept("A5");
		AtomicConcept a6 = df.getAtomicConcept("A6");
		AtomicConcept a7 = df.getAtomicConcept("A7");
		AtomicConcept a8 = df.getAtomicConcept("A8");

		ITBox t = df.getNewTBox();

		//A1 <= A2 <= A3 <= A1 ; A4 <= A1 , A4 <= A8 ; A5 <= A2 ; A6 <= A4, A5 <= A6 <= A7 <= A5
		t.addAssertion(df.getInclusionAssertion(a1, a2));
		t.addAssertion(df.getInclusionAssertion(a2, a3));
		t.addAssertion(df.getInclusionAssertion(a3, a1));
		t.addAssertion(df.getInclusionAssertion(a4, a1));
		t.addAssertion(df.getInclusionAssertion(a4, a8));
		t.addAssertion(df.getInclusionAssertion(a5, a2));
		t.addAssertion(df.getInclusionAssertion(a6, a4));
		t.addAssertion(df.getInclusionAssertion(a5, a6));
		t.addAssertion(df.getInclusionAssertion(a6, a7));
		t.addAssertion(df.getInclusionAssertion(a7, a5));
		
		System.out.println(t);
		// The closure must come before building the structure, which reads getExpansion. The
		// stated cycles A1-A2-A3 and A5-A6-A7 become mutual inclusions only through derived
		// assertions such as A1 included in A3.
		t.computeDeductiveClosure();
		System.out.println(t.getExpansion());
		
		// Without this flag the constructor throws a MastroException.
		t.setClosed(true);
		
		EquivalentConceptsStructure mat = new EquivalentConceptsStructure(t);
		System.out.println(mat);
		
		mat.collapseEquivalentConcepts();
		System.out.println(mat);
		
		Collection<EquivalentConcepts> roots = mat.getRoots();
		// getChildren is called on groups taken from the structure itself, so each lookup finds
		// its index.
		for(EquivalentConcepts ec : roots){
			System.out.println("[ROOT] " + ec);
			Collection<EquivalentConcepts> children = mat.getChildren(ec);
			for(EquivalentConcepts child : children){
				System.out.println("	[CHILD] " + child);
			}
		}
		

	}

}
