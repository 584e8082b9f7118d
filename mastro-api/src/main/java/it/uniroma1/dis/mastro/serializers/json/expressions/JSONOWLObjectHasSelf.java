/*
 * Class-expression node holding only an object property expression. It adds no class operand to
 * the inherited type label and complex flag.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLObjectHasSelf extends JSONOWLClassExpression {
	
	public JSONOWLObjectPropertyExpression getPropertyExpression() {
		return propertyExpression;
	}

	public void setPropertyExpression(
			JSONOWLObjectPropertyExpression propertyExpression) {
		this.propertyExpression = propertyExpression;
	}

	private JSONOWLObjectPropertyExpression propertyExpression;
}
