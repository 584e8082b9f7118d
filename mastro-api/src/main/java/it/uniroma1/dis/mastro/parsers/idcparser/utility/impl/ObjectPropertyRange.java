/*
 * Pairs an object property description with a superclass, serves as an IDescriptionForIC and
 * renders as RangeOf(property superclass). Equality needs both parts equal, and the hash folds
 * both parts in the same order.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyDescription;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.ISuperClass;

public class ObjectPropertyRange implements IDescriptionForIC{

	private IObjectPropertyDescription opDes;
	private ISuperClass superclass;
	private static final String op_range = "RangeOf";
	
	public ObjectPropertyRange(IObjectPropertyDescription opDes, ISuperClass superclass) {
		this.opDes = opDes;
		this.superclass = superclass;
	}
	
	public IObjectPropertyDescription getOPDescription(){
		return opDes;
	}
	
	public ISuperClass getISuperClass(){
		return superclass;
	}
	
	public String toString() {
		// For property p and superclass C the text is RangeOf(p C); if either part is null, this
		// throws NullPointerException.
		return new StringBuilder(op_range).append("(").
		append(opDes.toString()).append(" ").append(superclass.toString()).append(")").toString();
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

		ObjectPropertyRange om = (ObjectPropertyRange) o;
		
		if (!om.getOPDescription().equals(this.getOPDescription())) {
		    return false;
		}
		
		if (!om.getISuperClass().equals(this.getISuperClass())) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		hash = 37 * hash + this.getOPDescription().hashCode();
		// With part hashes a and b, hash = 41 * (259 + a) + b, so swapping the two parts generally
		// changes the hash.
		hash = 41 * hash + this.getISuperClass().hashCode();		
			
		return hash;
	}
}
