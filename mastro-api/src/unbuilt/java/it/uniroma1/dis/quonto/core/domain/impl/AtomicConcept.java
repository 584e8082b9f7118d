package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collections;
import java.util.Set;

/**
 * Class for representing an atomic concept.
 * <p/> It is basically an 
 * {@link it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet} that
 * redefines {@link #getName()} and has a specific method 
 * {@link #getAtom(ITerm, IConjunctiveQueryBody)} that gives the (spurious)
 * body atoms.
 */
public class AtomicConcept extends BasicConcept implements IAtomicUnarySet {

	/**
	 * The string which names this atomic concept.
	 * <p/> Note that:
	 * <ul>
	 * 	<li>concepts of the same ontology that are distinct objects must have
	 * 		different names</li>
	 *  <li>concepts should not be added to two different ontologies</li>
	 * </ul>
	 */
	private String name;
	
	/**
	 * Constructs an atomic concept from the given name.
	 * @param domainFactory			the domain factory
	 * @param name									the name
	 */
	public AtomicConcept(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
	}
	
	/**
	 * Gets the name of this atomic concept.
	 * @return 											the name
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the singleton set holding the unary atom on the given term.
	 * @param term									the term
	 * @param body									the conjunctive query body (not needed here)
	 */
	@Override
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		// Collections.singleton gives an immutable one-element set, so callers cannot add atoms to
		// it. The body argument is ignored.
		return Collections.singleton(getDomainFactory().getUnaryAtom(this, term));
	}
	
	/**
	 * Returns true if the given atom is an unary atom on an atomic concept with the same name.
	 * @param atom									the atom
	 * @param query									the query (not needed here)
	 * @return											true if the atom is appliable, false otherwise
	 */
	@Override
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		if (!(atom instanceof UnaryAtom)) {
			return false;
		}
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		ISet atomSet = unaryAtom.getAtomicSet();
		if (!(atomSet instanceof AtomicConcept)) {
			return false;
		}
		// Matches by concept name only; the atom's term is never looked at.
		return name.equals(atomSet.getName());
	}
	
	/**
	 * Returns the term of an unary atom.
	 * <p/> Formally, if the atom is the unary atom {@code A(t0)}
	 * then it returns {@code t0}, otherwise it throws a 
	 * {@link it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException QuontoPreconditionException}.
	 * @param atom									the atom
	 * @return											the propagated term
	 * @throws 											QuontoPreconditionException if type is wrong
	 */
	@Override
	public ITerm getPropagatedTerm(IAtom atom) {
		// QuontoPreconditionException is thrown without a throws clause, so it is unchecked and
		// callers need no try block.
		if (!(atom instanceof UnaryAtom))
			throw new QuontoPreconditionException("The atom should be an unary atom.");
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		return unaryAtom.getTerm();
	}
	
	/**
	 * Returns true if both the objects are atomic concepts with the same name.
	 * @param obj										the object to be tested
	 * @return											true if the given objects has the same name
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomicConcept))
			return false;
		AtomicConcept other = (AtomicConcept) obj;
		// Equality uses the name alone, matching hashCode below; a null name makes both throw
		// NullPointerException.
		return this.name.equals(other.name);
	}
	
	/**
	 * Returns the hash code of the name.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	/**
	 * Returns a string representation for this atomic concept.
	 */
	@Override
	public String toString(){
		return new StringBuilder("AtomicConcept(")
			.append(name)
			.append(")")
			.toString();
	}
	
	
	/**
	 * build the conjunctive query to test if the atomic concept is empty
	 * @return the conjunctive query 
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
	
		IDomainFactory df = this.getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();

		// Builds q(X) :- A(X). A non-empty answer means this concept has at least one instance.
		Variable v = df.getVariable("X");		
		Set<IAtom> atoms = this.getAtom(v, cq.getBody());

		cq.addHeadTerm(v);
		for (IAtom atom : atoms) {
			cq.addConjunctedQueryAtom(atom);
		}
		
		return cq;		
	}



	/**
	 * Changes the name of the atomicset preserving the original class
	 * @param newAtomicSetName	the new name for the atomic set
	 * @return
	 */
	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Returns a new concept from the factory; this instance keeps its name.
		return this.getDomainFactory().getAtomicConcept(newAtomicSetName);
	}	
}
