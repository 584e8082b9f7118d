/*
 * Pairs a property IRI with a subject IRI, both held as plain fields with a getter and setter
 * each.
 */
package com.quavidor.unfold.model.json.magister;

public class JSONGEOPropertySubject
{
	String peopertyIri;
	String subjectIri;
	
	public String getPeopertyIri() {
		return peopertyIri;
	}
	public void setPeopertyIri(String peopertyIri) {
		this.peopertyIri = peopertyIri;
	}
	public String getSubjectIri() {
		return subjectIri;
	}
	public void setSubjectIri(String subjectIri) {
		this.subjectIri = subjectIri;
	}
}
