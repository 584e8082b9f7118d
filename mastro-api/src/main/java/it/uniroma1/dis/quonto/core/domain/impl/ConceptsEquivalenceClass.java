/*
 * Collects atomic concepts judged equivalent into one set with a representative witness. The
 * witness is fixed by the first concept added, or taken from a merged class while it is still
 * unset; later adds and merges only grow the set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ConceptsEquivalenceClass {

	private Collection<AtomicConcept> concepts;
	
	private AtomicConcept witness;
	
	public ConceptsEquivalenceClass() {
		concepts = new HashSet<AtomicConcept>();
		witness = null;
	}
	
	public ConceptsEquivalenceClass(AtomicConcept ac) {
			
		concepts = new HashSet<AtomicConcept>();
		
		concepts.add(ac);
		witness = ac;		
	}
	
	public void add(AtomicConcept ac) {
		
		if(witness == null) {
			concepts.add(ac);
			witness = ac;
		}
		else {
			concepts.add(ac);
		}
		
	}
	
	public void merge(ConceptsEquivalenceClass cec) {
		
		if(witness == null) {
			// If the other class has no witness either, this one stays without one.
			witness = cec.getWitness();
			concepts.addAll(cec.getConcepts());
		}
		else {
			concepts.addAll(cec.getConcepts());
		}
		
	}

	public Collection<? extends AtomicConcept> getConcepts() {
		
		// This is the live internal set, so changes made through it bypass the witness logic.
		return concepts;
		
	}

	public AtomicConcept getWitness() {
		
		return witness;
		
	}

	public boolean contains(AtomicConcept ac) {
		return concepts.contains(ac);
	}
	
	public String toString() {
		
		String res = "{ ";
		Iterator i = concepts.iterator();
		
		while(i.hasNext())
			res = res.concat(" " + ((AtomicConcept)i.next()).getName() + ",");
		
		// This drops the trailing comma, so "A" gives "{  A}". An empty set instead loses the
		// space after the brace and gives "{}".
		res = res.substring(0, res.length() - 1);
		
		return res.concat("}");
	}
	
}
