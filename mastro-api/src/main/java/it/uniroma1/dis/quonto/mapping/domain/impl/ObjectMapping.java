/*
 * Models an object term mapping: an ontology term paired with a functor name and an ordered array
 * of SQL variable names, shown as term -> functor(v1, ..., vn). The constructors set the functor
 * here and hand the term and variables to the TermMapping superclass. equals, hashCode and
 * toString then read all three back through getters.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

/**
 * This class represents the concrete implementation of Object Mapping.
 */

public class ObjectMapping extends TermMapping 
{

	private String functor;

	/**
	 * Builds a new MappingDomainFactory for the superclass; the next constructor takes the
	 * caller's factory instead, and MappingDomainFactory.getObjectMapping uses it to pass itself.
	 */
	public ObjectMapping(ITerm term, String[] sqlVars, String functor)  throws TermMappingMalformedException {
		super(new MappingDomainFactory(), term, sqlVars);
		this.functor = functor;
	}	

	public ObjectMapping(IDomainFactory df, ITerm term, String[] sqlVars, String functor)  throws TermMappingMalformedException {
		super(df, term, sqlVars);
		this.functor = functor;
	}

	public String getFunctor() {
		return functor;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass()) 
			return false;

		ObjectMapping om = (ObjectMapping)o;

		// Two mappings are equal only when term, functor and each SQL variable match position by
		// position, so the same variables in another order make them differ.
		if(!om.getTerm().equals(this.getTerm())) return false;
		if(!om.getFunctor().equals(this.getFunctor())) return false;
		if(om.getSqlVariables().length!=this.getSqlVariables().length) return false;
		for(int i=0; i<this.getSqlVariables().length;i++){
			if(!this.getSqlVariables()[i].equals(om.getSqlVariables()[i])) return false;
		}
		return true;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The term is left out of the hash; mappings equal under equals still agree on functor and
		// variables, so they hash alike.
		int hash = 7;
		hash = 37*hash + getFunctor().hashCode();
		for(int i=0; i< getSqlVariables().length; i++){
			hash = 37*hash + getSqlVariables()[i].hashCode();
		}
		return hash;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For term t, functor f and variables id and name this yields "t -> f(id, name)"; with no
		// variables it yields "t -> f()".
		String desc = getTerm() + " -> " + getFunctor() + "(";
		if(getSqlVariables().length>0){
			desc = desc.concat(getSqlVariables()[0]);
			for(int i=1; i<getSqlVariables().length; i++){
				desc = desc.concat(", " + getSqlVariables()[i]);
			}
		}
		desc = desc.concat(")");
		return desc;
	}
}
