/*
 * Class-expression node holding a data property, a data range and an exact count, all stored
 * through plain setters next to the inherited type label and complex flag.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLDataExactCardinality extends JSONOWLClassExpression {
	
	private JSONOWLDataProperty property;
	private JSONOWLDataRange range;
    /**
     * An int field, so it reads 0 until set; nothing rejects negative values.
     */
    private int cardinality;
    
    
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
	public int getCardinality() {
		return cardinality;
	}
	public void setCardinality(int cardinality) {
		this.cardinality = cardinality;
	}

	
}
