package com.quavidor.unfold.model.json.magister;

/**
 * One instance found by a geographic request: its IRI, its name (toponym), its geometry as WKT
 * and the concept IRI it was searched under. Every field is null until set.
 */
public class JSONGEOInstance
{
	String iri;
	String name;
	String wkt;
	String concept;

	public String getIri() {
		return iri;
	}
	public void setIri(String iri) {
		this.iri = iri;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWkt() {
		return wkt;
	}
	public void setWkt(String wkt) {
		this.wkt = wkt;
	}
	public String getConcept() {
		return concept;
	}
	public void setConcept(String concept) {
		this.concept = concept;
	}
}
