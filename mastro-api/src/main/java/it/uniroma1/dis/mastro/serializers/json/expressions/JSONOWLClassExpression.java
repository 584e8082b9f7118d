/*
 * Base bean for class-expression nodes, holding a type label and a complex flag through plain
 * getters and setters; subclasses add their own operand fields.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLClassExpression {
	
	private String classExpressionType;
	private boolean isComplex;
	
	public String getClassExpressionType() {
		return classExpressionType;
	}
	
	public void setClassExpressionType(String classExpressionType) {
		this.classExpressionType = classExpressionType;
	}
	
	public boolean isComplex() {
		return isComplex;
	}
	
	public void setComplex(boolean isComplex) {
		this.isComplex = isComplex;
	}
}
