/*
 * Data-range node holding a range type label and a complex flag. It mirrors the class-expression
 * base but does not extend it, so it cannot be used where a class expression is expected.
 */
package it.uniroma1.dis.mastro.serializers.json.expressions;

public class JSONOWLDataRange {
	

	private String dataRangeType;
	private boolean isComplex;
	public String getDataRangeType() {
		return dataRangeType;
	}
	public void setDataRangeType(String dataRangeType) {
		this.dataRangeType = dataRangeType;
	}
	public boolean isComplex() {
		return isComplex;
	}
	public void setComplex(boolean isComplex) {
		this.isComplex = isComplex;
	}
	

}
