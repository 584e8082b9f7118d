/*
 * Class-expression node wrapping exactly one nested class expression; that operand may itself be
 * any subclass.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLObjectComplementOf extends JSONOWLClassExpression {
	private JSONOWLClassExpression classExpression;
	
	public JSONOWLClassExpression getClassExpression() {
		return classExpression;
	}

	public void setClassExpression(JSONOWLClassExpression classExpression) {
		this.classExpression = classExpression;
	}
}
