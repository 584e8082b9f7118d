/*
 * Represents an unqualified existential restriction over an object property expression. Only the
 * property is stored and the filler is always written as owl:Thing. Equality and hash depend only
 * on the property expression.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyExpression;

public class ObjectSomeValueFrom implements IClassExpression {
	
	private IObjectPropertyExpression opExpression = null;
	private static final String op_somevaluefrom = "ObjectSomeValuesFrom";
	
	public ObjectSomeValueFrom(IObjectPropertyExpression opExpression) {
		this.opExpression = opExpression;
	}

	public IObjectPropertyExpression getOPExpression(){
		return opExpression;
	}
	
	public String toString() {
		// For a property rendering as p the text is "ObjectSomeValuesFrom(p owl:Thing )", with a
		// space before the closing parenthesis.
		return new StringBuilder(op_somevaluefrom).append("(").append(opExpression.toString()).append(" owl:Thing )").toString();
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

		ObjectSomeValueFrom om = (ObjectSomeValueFrom) o;
		
		if ( !om.getOPExpression().equals(this.getOPExpression()) ) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		hash = 37 * hash + this.getOPExpression().hashCode();
			
		return hash;
	}

}
