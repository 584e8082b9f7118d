/*
 * Class-expression node holding a list of alternative nested class expressions that can be set
 * whole or grown one expression at a time.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

import java.util.LinkedList;
import java.util.List;

public class JSONOWLObjectUnionOf extends JSONOWLClassExpression{
	private List<JSONOWLClassExpression> expressions;
	
	public List<JSONOWLClassExpression> getExpressions() {
		return expressions;
	}
	
	public void setExpressions(List<JSONOWLClassExpression> expressions) {
		this.expressions = expressions;
	}
	
	/**
	 * Creates a LinkedList on the first add if none has been set. A list passed to setExpressions
	 * is kept and mutated in place, and the getter returns null until either method runs.
	 */
	public void addExpression(JSONOWLClassExpression expression) {
		if(this.expressions != null)
			expressions.add(expression);
		else {
			expressions = new LinkedList<JSONOWLClassExpression>();
			expressions.add(expression);
		}
	}

}
