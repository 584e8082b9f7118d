package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * Class for representing an atomic role.
 * <p/> It is basically an 
 * {@link it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet} that
 * redefines {@link #getName()} and has a specific method 
 * {@link #getAtom(ITerm, ITerm, IConjunctiveQueryBody)} that gives the 
 * (spurious) body atoms.
 */
public class AtomicRole extends BasicRole implements IAtomicBinarySet {
	/**
	 * The string which names this atomic role.
	 * <p/> Note that:
	 * <ul>
	 * 	<li>roles of the same ontology that are distinct objects must have
	 * 		different names</li>
	 *  <li>roles should not be added to two different ontologies</li>
	 * </ul>
	 */
	private String name;
	
	/**
	 * Constructs an atomic role from the given name.
	 * @param domainFactory			the domain factory
	 * @param name									the name
	 */
	public AtomicRole(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
	}
	
	/**
	 * Constructs an atomic role or its inverse from the given name.
	 * @param domainFactory			the domain factory
	 * @param name									the name
	 * @param inverse								true for the inverse role
	 */
	public AtomicRole(IDomainFactory domainFactory, String name, boolean inverse) {
		super(domainFactory);
		this.name = name;
		// The inverse field comes from BasicRole; the one-argument constructor leaves it at its
		// inherited value.
		this.inverse = inverse;
	}
	
	/**
	 * Returns the inverted atomic role.
	 */
	@Override
	public AtomicRole getInverted() {
		// Always a new object, not a shared one. It equals any other AtomicRole with the same name
		// and the flipped inverse flag.
		return new AtomicRole(getDomainFactory(), name, !inverse);
	}
	
	/**
	 * Gets the name of this atomic role.
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the atom whose arguments are the next two given ones in the right order.
	 * @param firstTerm							the first term
	 * @param secondTerm						the second term
	 * @param body									the conjunctive query body
	 */
	@Override
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		if (!isInverse()) {
			return getDomainFactory().getBinaryAtom(this, firstTerm, secondTerm);
		}
		// An inverse role is written as its base role with the terms swapped, so atoms never name
		// an inverse role. For example, P- applied to (x, y) gives P(y, x).
		return getDomainFactory().getBinaryAtom(this.getInverted(), secondTerm, firstTerm);
	}
	
	/**
	 * Returns true if the given atom is a binary atom on an atomic role with the same name.
	 * @param atom									the atom
	 * @param query									the query (not needed here)
	 * @return											true if the atom is appliable, false otherwise
	 */
	@Override
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		if (!(atom instanceof BinaryAtom)) {
			return false;
		}
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		ISet atomSet = binaryAtom.getAtomicSet();
		if (!(atomSet instanceof AtomicRole)) {
			return false;
		}
		// Compares names only, not the inverse flag, so P and P- both accept any atom on P.
		return name.equals(atomSet.getName());
	}
	
	/**
	 * Returns the term which agrees with the first argument of this role
	 * in a binary atom.
	 * <p/> Formally, if the atom is a binary atom {@code r(t0, t1)}
	 * it returns {@code t0}, or {@code t1} if this role is inverse.
	 * If types mismatch throws 
	 * {@link it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException QuontoPreconditionException}.
	 * @param atom									the atom
	 */
	@Override
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		if (!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException("The atom should be a binary atom.");
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		// For P(a, b), the first propagated term is a for P and b for P-; getPropagatedSecondTerm
		// gives the other one.
		return (isInverse())? binaryAtom.getSecondTerm() : binaryAtom.getFirstTerm();
	}
	
	/**
	 * Returns the term which agrees with the second argument of this role
	 * in a binary atom.
	 * <p/> Formally, see the documentation of 
	 * {@link #getPropagatedFirstTerm(IAtom)} with the terms swapped.
	 * @param atom									the atom
	 */
	@Override
	public ITerm getPropagatedSecondTerm(IAtom atom) {
		if (!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException("The atom should be a role atom.");
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		return (isInverse())? binaryAtom.getFirstTerm() : binaryAtom.getSecondTerm();
	}
	
	/**
	 * Returns true if both the instances are defined for the same name and same inversion property.
	 * @param obj										the object to be tested
	 * @return											true if the two objects have same name and inverse property 
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomicRole))
			return false;
		AtomicRole other = (AtomicRole) obj;
		// Unlike isAppliable, equality tells P and P- apart.
		if (this.inverse != other.inverse)
			return false;
		return this.name.equals(other.name);
	}
	
	/**
	 * Returns the hash code of the name, multiplied by -1 if the atomic role is inverse.
	 */
	@Override
	public int hashCode() {
		// The hash is negated for the inverse, e.g. h for P and -h for P-. A name hashing to 0
		// gives both directions the same hash, which equals still separates.
		return name.hashCode() * (inverse ? -1 : 1);
	}
	
	/**
	 * Returns a string representation for this atomic role.
	 */
	@Override
	public String toString(){
		// The inverse mark follows the closing parenthesis, e.g. "AtomicRole(P)-".
		return new StringBuilder("AtomicRole(")
			.append(name)
			.append(")")
			.append(inverse ? "-" : "")
			.toString();
	}
	
	
	/**
	 * build the conjunctive query to test if an atomic role is empty
	 * @return the conjunctive query 
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
	
		IDomainFactory df = this.getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();

		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		// Head stays (X, Y). For an inverse role the body atom comes out as P(Y, X), by getAtom.
		IAtom atom = this.getAtom(v1, v2, cq.getBody());

		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addConjunctedQueryAtom(atom);
		
		return cq;		
	}

	/**
	 * Changes the name of the atomicset preserving the original class
	 * @param newAtomicSetName the new name for the atomic set
	 * @return
	 */
	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		return this.getDomainFactory().getAtomicRole(newAtomicSetName);
	}
}
