/*
 * Wraps a single EQL constraint string and gives it value semantics: equals and hashCode both
 * derive from that string, so instances with identical text count as equal and hash alike.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;

public class EqlConstraint implements IEqlConstraint {
	private String constraint;
	EqlConstraint(String eql){
		this.constraint=eql;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 */
	public String getEqlConstraint() {
		return constraint;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public String toString(){
		return "EqlC: "+constraint;
	}

	/**
	 * Requires an exact class match, so a subclass instance never equals an EqlConstraint.
	 */
	public boolean equal(Object obj){
		if (obj==null)
			return false;
		if (getClass()!=obj.getClass())
			return false;
		EqlConstraint other=(EqlConstraint)obj;
		return this.constraint.equals(other.constraint);
	}

	public boolean equals(Object obj){
		return equal(obj);
	}

	public int hashCode(){
		return constraint.hashCode();
	}

}
