/*
 * Defines a named ternary set, whose atoms relate three terms. Identity, equality and hashing
 * depend only on the name. It builds ternary atoms through the domain factory, and the
 * getPropagated methods read a term back from such an atom. It also builds an emptiness-check
 * query that selects all three terms.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

public class RoleAttribute extends AbstractQuontoBaseDomain implements IRoleAttribute, IFunctionable, IIncluded,
		IAtomicTernarySet  {
	
	private String name;
	
	public RoleAttribute(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
	}
	/**
	 * The type is only validated by checkTypeAllowed, which can throw UnrecognizedTypeException;
	 * the object keeps just the name.
	 */
	public RoleAttribute(IDomainFactory domainFactory, String name, String type) throws UnrecognizedTypeException {
		super(domainFactory);
		this.name = name;
		AbstractDataTypeManager.checkTypeAllowed(type);
	}


	@Override
	public String getName() {
		return name;
	}

	/**
	 * Matches only ternary atoms whose set is a RoleAttribute with the same name, for example a
	 * ternary atom over RoleAttribute("r") when this one is named "r".
	 */
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		if (!(atom instanceof TernaryAtom)) return false;
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		ISet atomSet = ternaryAtom.getAtomicSet();
		if (!(atomSet instanceof RoleAttribute)) return false;
		return this.name.equals(atomSet.getName());
	}
	
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, ITerm thirdTerm, IConjunctiveQueryBody body) {
		IAtom atom = this.getDomainFactory().getTernaryAtom(this, firstTerm, secondTerm, thirdTerm);
		return atom;
	}
	
	/**
	 * All three getters reject any atom that is not a TernaryAtom by throwing
	 * QuontoPreconditionException, rather than returning null.
	 */
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		if (!(atom instanceof TernaryAtom)) throw new QuontoPreconditionException("The atom should be a ternary atom.");
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		return ternaryAtom.getFirstTerm();
	}
	
	public ITerm getPropagatedSecondTerm(IAtom atom) {
		if (!(atom instanceof TernaryAtom)) throw new QuontoPreconditionException("The atom should be a ternary atom.");
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		return ternaryAtom.getSecondTerm();
	}
	
	public ITerm getPropagatedThirdTerm(IAtom atom) {
		if (!(atom instanceof TernaryAtom)) throw new QuontoPreconditionException("The atom should be a ternary atom.");
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		return ternaryAtom.getThirdTerm();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Uses instanceof rather than a class comparison, so subclass instances with the same name
		// count as equal. A null name makes this throw.
		if(!(obj instanceof RoleAttribute)) return false;
		RoleAttribute other = (RoleAttribute) obj;
		if(!this.name.equals(other.name))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		// Derived only from the name, so attributes that are equal under equals share a hash code.
		return 31*this.name.hashCode();
	}
	
	@Override
	public String toString() {
		return new StringBuilder("RoleAttribute(").append(this.name).append(")").toString();
	}
	
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = this.getDomainFactory();
		// Builds q(X,Y,Z) :- this(X,Y,Z), a query that returns every triple in the set, so an
		// empty answer means the set is empty.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		Variable v3 = df.getVariable("Z");
		IAtom atom = this.getAtom(v1, v2, v3, cq.getBody());
		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addHeadTerm(v3);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}
	
	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Returns a new attribute from the factory under the new name; this object and its name
		// stay unchanged.
		return this.getDomainFactory().getRoleAttribute(newAtomicSetName);
	}
}
