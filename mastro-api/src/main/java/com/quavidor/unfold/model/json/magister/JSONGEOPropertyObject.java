/*
 * Pairs a property IRI with an object IRI, both held as plain fields with a getter and setter
 * each.
 */
package com.quavidor.unfold.model.json.magister;

public  class JSONGEOPropertyObject
{
	String peopertyIri;
	String objectIri;

	public String getPeopertyIri() {
		return peopertyIri;
	}

	public void setPeopertyIri(String peopertyIri) {
		this.peopertyIri = peopertyIri;
	}

	public String getObjectIri() {
		return objectIri;
	}

	public void setObjectIri(String objectIri) {
		this.objectIri = objectIri;
	}
}
