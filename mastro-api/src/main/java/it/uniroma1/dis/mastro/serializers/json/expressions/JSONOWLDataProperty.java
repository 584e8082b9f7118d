package it.uniroma1.dis.mastro.serializers.json.expressions;

/**
 * Named data property, kept by its IRI.
 */
public class JSONOWLDataProperty {

	private String iri;

	public String getIri() {
		return iri;
	}

	public void setIri(String iri) {
		this.iri = iri;
	}
}
