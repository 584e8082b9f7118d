/*
 * Holds one class expression as the operand of a complement and renders it as
 * ObjectComplementOf(operand). Equality and hash both delegate to the operand, so two complements
 * match exactly when their operands do.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.ISuperClass;

public class ObjectComplementOf implements ISuperClass {
	
	private IClassExpression description;
	private static final String objectcomplementof = "ObjectComplementOf";
	
	public ObjectComplementOf(IClassExpression description) {		
		this.description = description;
	}

	public IClassExpression getIClassExpression(){
		return description;
	}
	
	public String toString() {
		return new StringBuilder(objectcomplementof).append("(").
		append(description.toString()).	append(")").toString();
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

		ObjectComplementOf om = (ObjectComplementOf) o;
		
		if (!om.getIClassExpression().equals(this.getIClassExpression())) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		// The result is 259 plus the operand's hash; a null operand throws NullPointerException
		// here, in equals and in toString.
		hash = 37 * hash + this.getIClassExpression().hashCode();
			
		return hash;
	}

}
