package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.Serializable;

/**
 * Class implementing an atomic role
 */
public class AtomicRole extends BasicRole implements IAtomicBinarySet, Serializable{

	/** role name */
	private String name;
	
	/** role namespace */
	private String namespace;
	
	
	/** 
	 * Constructor of the class.
	 *  
	 * @param domainFactory
	 *            domain factory for the object
	 * @param name
	 *            role name
	 */
	AtomicRole(IDomainFactory domainFactory, String name) {
		// Uses the default namespace and leaves the inverse flag as inherited.
		super(domainFactory);
		if(DomainFactory.isLocalNameRestrictionAllowed(name)){
			this.name = name;
			namespace = getDomainFactory().getDefaultNamespace();
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided role name '"+
							name+"' is not a local name"));
	}
	
	/** 
	 * Constructor of the class.
	 *  
	 * @param domainFactory
	 *            domain factory for the object
	 * @param name
	 *            role name
	 * @param inverse
	 *            true if the role is an inverse role
	 */
	AtomicRole(IDomainFactory domainFactory, String name, boolean inverse){
		super(domainFactory);
		if(DomainFactory.isLocalNameRestrictionAllowed(name)){
			this.name = name;
			// inverse is inherited from BasicRole; equals, hashCode and term order all depend on
			// it.
			this.inverse = inverse;
			namespace = getDomainFactory().getDefaultNamespace();
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided role name '"+
							name+"' is not a local name"));
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param domainFactory
	 *            domain factory for the object
	 * @param roleNamespace
	 *            name namespace
	 * @param roleName
	 *            role name
	 */
	AtomicRole(DomainFactory domainFactory, String roleNamespace, String roleName) {
		// Same local-name check, with a caller-given namespace and the inverse flag left as
		// inherited.
		super(domainFactory);
		if(DomainFactory.isLocalNameRestrictionAllowed(roleName)){
			this.name = roleName;
			namespace = roleNamespace;
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided role name '"+
							roleName+"' is not a local name"));
	}
	
	/**
	 * Constructor of the class.
	 * 
	 * @param domainFactory
	 *            domain factory for the object
	 * @param roleNamespace
	 *            name namespace
	 * @param roleName
	 *            role name
	 * @param inverse
	 *            true if the role is an inverse role
	 */
	AtomicRole(IDomainFactory domainFactory, String roleNamespace, String roleName, boolean inverse){
		super(domainFactory);
		if(DomainFactory.isLocalNameRestrictionAllowed(roleName)){
			this.name = roleName;
			this.inverse = inverse;
			namespace=roleNamespace;
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided role name '"+
							roleName+"' is not a local name"));
	}
	
	/** {@inheritDoc} */
	public AtomicRole getInverted() {
		//generate the role with the namespace and local name involved
		return new AtomicRole(getDomainFactory(),namespace,name,!inverse);
	}
	
	/** {@inheritDoc} */
	public String getName() {
		// Namespace and local name are joined with no separator, as in AtomicConcept; the inverse
		// flag is not part of the name.
		return this.namespace+this.name;
	}
	
	/** {@inheritDoc} */
	public String getLocalName() {
		return this.name;
	}
	
	/** {@inheritDoc} */
	public String getNamespace(){
		return this.namespace;
	}
	
	/** {@inheritDoc} */
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		//return an atom obtained using the two terms
		if(!this.isInverse())
			return getDomainFactory().getBinaryAtom(this, firstTerm, secondTerm);
		else
			return getDomainFactory().getBinaryAtom(this.getInverted(), secondTerm, firstTerm);
	}
	
	/** {@inheritDoc} */
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		//check whether the atom is a binary atom
		if(!(atom instanceof BinaryAtom))
			return false;
		
		//check whether the binary predicate set is this role
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		// Compares full names only, so this matches atoms over either direction of the role.
		ISet atomSet = binaryAtom.getAtomicSet();
		if(!(atomSet instanceof AtomicRole))
			return false;
		
		//return true if they are the same role
		return this.getName().equals(atomSet.getName());
	}

	/** {@inheritDoc} */
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		// check that the atom is a binary atom
		if(!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException("The atom should be a binary atom.");
		
		//return the first or second term, depending on the inverse status of the role
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		// For an inverse role the terms swap: for R- the first propagated term is the atom's
		// second term.
		return (this.isInverse()? binaryAtom.getSecondTerm(): binaryAtom.getFirstTerm());
	}

	/** {@inheritDoc} */
	public ITerm getPropagatedSecondTerm(IAtom atom) {
		//check the atom is an role atom
		if(!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException("The atom should be a role atom.");
		
		//return the second term, depending on the inverse status of the role
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		// This mirrors getPropagatedFirstTerm, so for R- the second propagated term is the atom's
		// first term.
		return (this.isInverse()? binaryAtom.getFirstTerm(): binaryAtom.getSecondTerm());
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		//check whether we are comparing an atomic role
		if(!(obj instanceof AtomicRole))
			return false;
		
		//return true if the name and inverse status is the same
		AtomicRole other = (AtomicRole) obj;
		// R and R- share a name but are different roles.
		if(this.inverse!=other.inverse)
			return false;
		else
			return this.getName().equals(other.getName());
	}

	/** {@inheritDoc} */
	public int hashCode() {
		// Negating the hash for inverse roles keeps R and R- apart, consistent with equals.
		return this.getName().hashCode()*(this.inverse?-1:1);
	}
	
	/** {@inheritDoc} */
	public String toString() {
		// A trailing "-" marks an inverse role, e.g. "AtomicRole(ns#R)-".
		return "AtomicRole("+getName()+")"+(inverse?"-":"");
	}

	/** {@inheritDoc} */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		//create a conjunctive query body that can be used to create the atom
		IDomainFactory df = this.getDomainFactory();
		// Builds q(X, Y) :- R(X, Y). For an inverse role, getAtom creates the atom on the direct
		// role with X and Y swapped.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		IConjunctiveQueryBody body = cq.getBody();
		
		//generate the atom and add to the conjunctive query
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		IAtom atom = this.getAtom(v1,v2,body);
		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addConjunctedQueryAtom(atom);
		
		//return the generated query
		return cq;
	}

	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Splits the new full name into namespace and local name and asks this object's factory
		// for the role.
		return this.getDomainFactory().getAtomicRole(DomainFactory.extractNamespace(newAtomicSetName), DomainFactory.extractLocalName(newAtomicSetName));
	}

}
