/*
 * Wraps a basic concept as a single test-role step. Atom building, equality, hashing and naming
 * all delegate to the wrapped concept, and the path composition holds only this step. Its mention
 * check asks whether the concept rests directly on a given atomic set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;
import java.util.Vector;

/**
 * A test role containing a basic concept
 */
public class BasicConceptTestRole extends TestRole
{
	private IBasicConcept bc;
	
	BasicConceptTestRole(IBasicConcept mybc, IDomainFactory mydf)
	{
		super(mydf);
		
		bc = mybc;
		
		// Increments the inherited count each time a test role is built.
		count++;
	}
	
	/**
	 * Returns the basic concept associated to this test role.
	 */
	public IBasicConcept getAtomicPathSet() {
		return bc;
	}
	
	
	protected Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		return bc.getAtom(term, body);
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		BasicConceptTestRole bcp = (BasicConceptTestRole) o;
		
		return bc.equals(bcp.bc);
	}
	
	/**
	 * Prints the path.
	 */
	public String toString()
	{
		String result = "Path: " + bc.toString() + "?";
		
		return result;
	}
	
	/**
	 * Returns the name of the basic concept.
	 */
	public String getName()
	{
		return bc.getName(); //FIXME should be transparent
	}

	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		return null;
	}

	
	public Vector<AtomicPath> getPathComposition() 
	{
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}

	public int hashCode() {
		return bc.hashCode();
	}
	
	/**
	 * Checks in turn: an atomic concept against the set itself, and a qualified or plain attribute
	 * domain against its attribute. An existential role is checked against its role, but only when
	 * that role is an AtomicRole. Any other basic role, and any other kind of concept, gives
	 * false.
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		if (bc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) bc;
			if (ac.equals(set)) return true;
		}
		if (bc instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain ac = (QualifiedConceptAttributeDomain) bc;
			if (ac.getQualifiedConceptAttribute().equals(set)) return true;
		}
		if (bc instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain ac = (ConceptAttributeDomain) bc;
			if (ac.getConceptAttribute().equals(set)) return true;
		}
		if (bc instanceof ExistentialRole) {
			ExistentialRole ac = (ExistentialRole) bc;
			if (ac.getBasicRole() instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) ac.getBasicRole();
				if (ar.equals(set)) return true;
			}
		}

		return false;
	}

}
