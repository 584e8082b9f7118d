/*
 * Class-expression node pairing an object property expression with a nested class expression.
 * Because the nested operand is typed as the base class, any subclass can fill it, so expressions
 * nest as a tree.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLObjectAllValuesFrom extends JSONOWLClassExpression {
	/**
	 * Null until set; no setter here checks or defaults it.
	 */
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
}
