/*
 * Pairs a property IRI with a string value; both thread classes fill it from query rows.
 */
package com.quavidor.unfold.model.json.magister;

public  class JSONGEOPropertyValue
{
	String peopertyIri;
	String value;
	
	public String getPeopertyIri() {
		return peopertyIri;
	}
	public void setPeopertyIri(String peopertyIri) {
		this.peopertyIri = peopertyIri;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
