/*
 * Pairs an object property expression with a minimum count to form a class expression that renders
 * as ObjectMinCardinality(n p). Two instances are equal only when both the property expression and
 * the count match, and the hash mixes both in that same order.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IObjectPropertyExpression;

public class ObjectMinCardinality implements IClassExpression{

	private IObjectPropertyExpression objectProperty = null;
	private int cardinality;
	private static final String op_mincardinality = "ObjectMinCardinality";
	
	public ObjectMinCardinality(IObjectPropertyExpression objectProperty, int card) {
		this.objectProperty = objectProperty;
		cardinality = card;
	}
	
	public IObjectPropertyExpression getOPExpression(){
		return objectProperty;
	}
	
	public int getCardinality(){
		return cardinality;
	}
	
	public String toString() {
		// For count 2 and a property rendering as p, the text is ObjectMinCardinality(2 p), with
		// the count before the property.
		return new StringBuilder(op_mincardinality).append("(").
		append(cardinality).append(" ").append(objectProperty.toString()).append(")").toString();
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

		ObjectMinCardinality om = (ObjectMinCardinality) o;
		
		if (!om.getOPExpression().equals(this.getOPExpression())) {
		    return false;
		}
		
		if (om.getCardinality()!=this.getCardinality()) {
		    return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
	
		hash = 37 * hash + this.getOPExpression().hashCode();
		// With property hash h and count 2, hash = 41 * (259 + h) + 2.
		hash = 41 * hash + this.getCardinality();
			
		return hash;
	}

}
