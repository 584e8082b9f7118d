package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;

public class AtomView extends AbstractAtomView{

	private IDatalogAtom head; 
	private IAtom body;

	/**
	 * Creates a new atom view with the given head and body.
	 */
	public AtomView(IDatalogAtom head, IAtom body){
		super();
		this.head = head;
		this.body = body;
	}

	public AtomView(){
		super();
	}

	public String getName() {
		// The head predicate must be an OntologyAnnotatedPredicate, or the cast throws; the name
		// comes from its ontology predicate.
		return ((OntologyAnnotatedPredicate)this.head.getPredicate()).getOntologyPredicate().getName();
	}

	public IDatalogAtom getHead() {
		return this.head;
	}

	public IAtom getBody() {
		return this.body;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality needs equal bodies and equal heads; hashCode combines the same two fields.
		if(!(obj instanceof AtomView))
			return false;
		AtomView other = (AtomView)obj;
		if(!this.body.equals(other.body))
			return false;
		if(!this.head.equals(other.head))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		return this.body.hashCode() + prime*this.head.hashCode();
	}


	
	/**
	 * Returns a string representation of the atom view
	 * 
	 * The head is on the left of " :- ", the body on the right.
	 */
	public String toString() {
		return this.head + " :- " + this.body;
	}
	
	
}
