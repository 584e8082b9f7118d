/*
 * Class-expression node holding a data property and a data range as plain references. Its setters
 * do no validation or defaulting, and the type label and complex flag come from the base class.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLDataAllValuesFrom extends JSONOWLClassExpression {
	
	private JSONOWLDataProperty property;
	private JSONOWLDataRange range;
	
	public JSONOWLDataProperty getProperty() {
		return property;
	}
	public void setProperty(JSONOWLDataProperty property) {
		this.property = property;
	}
	public JSONOWLDataRange getRange() {
		return range;
	}
	public void setRange(JSONOWLDataRange range) {
		this.range = range;
	}
	
}
