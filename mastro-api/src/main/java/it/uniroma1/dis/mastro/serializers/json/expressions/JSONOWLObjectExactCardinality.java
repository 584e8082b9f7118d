/*
 * Class-expression node pairing an object property expression with a nested class expression and
 * an exact count. The operand may be any subclass, so expressions nest as a tree.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLObjectExactCardinality extends JSONOWLClassExpression {
	
	/**
	 * An int field, so it reads 0 until set; nothing rejects negative values.
	 */
	private int cardinality;
	private JSONOWLClassExpression classExpression;
	private JSONOWLObjectPropertyExpression propertyExpression;
	
	public JSONOWLClassExpression getClassExpression() {
		return classExpression;
	}

	public void setClassExpression(JSONOWLClassExpression classExpression) {
		this.classExpression = classExpression;
	}

	public JSONOWLObjectPropertyExpression getPropertyExpression() {
		return propertyExpression;
	}

	public void setPropertyExpression(
			JSONOWLObjectPropertyExpression propertyExpression) {
		this.propertyExpression = propertyExpression;
	}

	public int getCardinality() {
		return cardinality;
	}

	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}
}
