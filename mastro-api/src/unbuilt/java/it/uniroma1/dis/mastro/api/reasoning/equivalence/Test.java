/*
 * Runs EquivalentConceptsStructure on a small hand-built TBox and prints each stage. Eight atomic
 * concepts are linked by ten inclusions that form two cycles, A1⊑A2⊑A3⊑A1 and A5⊑A6⊑A7⊑A5. The
 * TBox is printed, closed deductively, marked closed, loaded into the structure, collapsed, and
 * finally its roots are printed with their children.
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
		
		IDomainFactory df = new DomainFactory();
		
		AtomicConcept a1 = df.getAtomicConcept("A1");
		AtomicConcept a2 = df.getAtomicConcept("A2");
		AtomicConcept a3 = df.getAtomicConcept("A3");
		AtomicConcept a4 = df.getAtomicConcept("A4");
		AtomicConcept a5 = df.getAtomicConcept("A5");
		AtomicConcept a6 = df.getAtomicConcept("A6");
		AtomicConcept a7 = df.getAtomicConcept("A7");
		AtomicConcept a8 = df.getAtomicConcept("A8");
		
		ITBox t = df.getNewTBox();
		
		t.addAssertion( df.getInclusionAssertion(a1, a2));		
		t.addAssertion( df.getInclusionAssertion(a2, a3));
		t.addAssertion( df.getInclusionAssertion(a3, a1));
		// A4 joins the cycles: A6⊑A4⊑A1. A4 also reaches A8, which includes nothing.
		t.addAssertion( df.getInclusionAssertion(a4, a1));
		t.addAssertion( df.getInclusionAssertion(a4, a8));
		t.addAssertion( df.getInclusionAssertion(a5, a2));
		t.addAssertion( df.getInclusionAssertion(a6, a4));
		t.addAssertion( df.getInclusionAssertion(a5, a6));
		t.addAssertion( df.getInclusionAssertion(a6, a7));
		t.addAssertion( df.getInclusionAssertion(a7, a5));
		
		System.out.println(t);
		
		// Fills the expansion before the TBox is marked closed; the roles structure in this
		// package rejects a TBox that is not closed.
		t.computeDeductiveClosure();
		
		System.out.println(t.getExpansion());
		
		t.setClosed(true);
		
		EquivalentConceptsStructure mat = new EquivalentConceptsStructure(t);
		
		System.out.println(mat);		
		mat.collapseEquivalentConcepts();
		System.out.println(mat);
			
		Collection<EquivalentConcepts> roots = mat.getRoots();
		// Each root is followed by the entries directly below it in the collapsed matrix.
		for(EquivalentConcepts ec: roots){
			System.out.println("[ROOT] " + ec);
			Collection<EquivalentConcepts> children = mat.getChildren(ec);
			for(EquivalentConcepts child: children){
				System.out.println("\t[CHILD] " + child);
			}
		}
		
	}
	
}
