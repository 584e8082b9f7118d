/*
 * Wraps one object property URI as an inverse-property expression whose text form is picked by a
 * flag at construction. Equality and hashing look only at the wrapped URI, so the two text forms
 * of the same property compare equal.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyExpression;

public class InverseObjectPropertyOf implements IObjectPropertyExpression{

	private ObjectPropertyURI opd;
	/**
	 * When true, toString writes the InverseObjectPropertyOf(...) form; otherwise it writes
	 * ObjectInverseOf(...).
	 */
	private boolean isOldString;
	private static final String InverseObjectPropertyOf = "InverseObjectPropertyOf";
	private static final String ObjectInverseOf = "ObjectInverseOf";
	
	public InverseObjectPropertyOf(ObjectPropertyURI opdold, boolean old) {		
		opd = opdold;
		isOldString=old;
	}
	
	/**
	 * Leaves isOldString at its default false, so this instance renders as ObjectInverseOf(...).
	 */
	public InverseObjectPropertyOf(ObjectPropertyURI opdold) {		
		opd = opdold;		
	}
	
	public ObjectPropertyURI getObjectPropertyURI(){
		return opd;
	}
	
	public String toString() {
		if(isOldString)
			return new StringBuilder("InverseObjectPropertyOf(").
			append(opd.toString()).	append(")").toString();
		else
			return new StringBuilder("ObjectInverseOf(").
			append(opd.toString()).	append(")").toString();
	}

	public boolean equals(Object o) {

		if (o == this) {
		    return true;
		}

		if (o == null) {
		    return false;
		}

		if (getClass() != o.getClass()) {
		    return false;
		}

		InverseObjectPropertyOf om = (InverseObjectPropertyOf) o;
		
		if (!om.getObjectPropertyURI().equals(this.getObjectPropertyURI())) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		// With p the URI's hash, the result is 37 * 7 + p = 259 + p.
		hash = 37 * hash + this.getObjectPropertyURI().hashCode();
			
		return hash;
	}
}
