package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * Class implementing an atomic concept
 */
public class AtomicConcept extends BasicConcept implements IAtomicUnarySet, Serializable{

	/** concept name */
	private String name;
	
	/** concept namespace */
	private String namespace;
	
	/**
	 * Constructor of the class.
	 *  
	 * @param domainFactory
	 *            domain factory for the object
	 * @param name
	 *            concept name
	 */
	AtomicConcept(IDomainFactory domainFactory, String name){
		// Names failing the local-name check are rejected with a RuntimeException wrapping
		// OntologyAlphabetException.
		super(domainFactory);
		// This form takes its namespace from the factory's default namespace.
		if(DomainFactory.isLocalNameRestrictionAllowed(name)){
			this.name = name;
			namespace = getDomainFactory().getDefaultNamespace();
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided concept name '"+
							name+"' is not a local name"));
	}
	
	/**
	 * Constructor of the class.
	 *  
	 * @param domainFactory
	 *            domain factory for the object
	 * @param conceptNamespace
	 *            concept namespace
	 * @param concName
	 *            concept name
	 */
	AtomicConcept(DomainFactory domainFactory, String conceptNamespace, String concName) {
		// Same local-name check as above, but the namespace is taken from the caller.
		super(domainFactory);
		if(DomainFactory.isLocalNameRestrictionAllowed(concName)){
			this.name = concName;
			namespace = conceptNamespace;
		} else 
			throw new RuntimeException(new OntologyAlphabetException("Provided concept name '"+
							concName+"' is not a local name"));
	}

	/** {@inheritDoc} */
	public String getName() {
		// Namespace and local name are joined with no separator: "ns#" and "Person" give
		// "ns#Person".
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
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		//return an unary atom associated to the concept
		return Collections.singleton(getDomainFactory().getUnaryAtom(this, term));
	}
	
	/** {@inheritDoc} */
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		//check whether the atom is an unary atom 
		if(!(atom instanceof UnaryAtom))
			return false;
		
		//check whether the unary predicate is this concept
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		// Only unary atoms over an AtomicConcept with the same full name match.
		ISet atomSet = unaryAtom.getAtomicSet();
		if(!(atomSet instanceof AtomicConcept))
			return false;
		
		//return true if they are the same concept
		return this.getName().equals(atomSet.getName());
	}
	
	/** {@inheritDoc} */
	public ITerm getPropagatedTerm(IAtom atom) {
		//check the atom is an unary atom
		if(!(atom instanceof UnaryAtom))
			throw new QuontoPreconditionException("The atom should be an unary atom.");
		
		//return the atom term
		UnaryAtom unaryAtom = (UnaryAtom) atom;
		return unaryAtom.getTerm();
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		//check whether we are comparing an atomic concept
		if(!(obj instanceof AtomicConcept))
			return false;
		
		//return true if the name is the same
		AtomicConcept other = (AtomicConcept) obj;
		// Equality uses the full name, so the same local name under different namespaces gives
		// different concepts; hashCode matches this.
		return getName().equals(other.getName());
	}

	/** {@inheritDoc} */
	public int hashCode() {
		return getName().hashCode();
	}

	/** {@inheritDoc} */
	public String toString() {
		return "AtomicConcept("+getName()+")";
	}

	/** {@inheritDoc} */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		//create a conjunctive query body that can be used for the generation of
		//the atom
		IDomainFactory df = getDomainFactory();
		// Builds q(X) :- C(X), whose answers are the instances of this concept.
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		IConjunctiveQueryBody body = cq.getBody();
		
		//create the atoms and add to the conjunctive query
		Variable v = df.getVariable("X");
		Set<IAtom> atoms = this.getAtom(v,body);
		cq.addHeadTerm(v);
		for(IAtom atom:atoms)
			cq.addConjunctedQueryAtom(atom);
		
		//return the generated query
		return cq;
	}

	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Splits the new full name into namespace and local name and asks this object's factory
		// for the concept.
		return this.getDomainFactory().getAtomicConcept(DomainFactory.extractNamespace(newAtomicSetName), DomainFactory.extractLocalName(newAtomicSetName));
	}

}
