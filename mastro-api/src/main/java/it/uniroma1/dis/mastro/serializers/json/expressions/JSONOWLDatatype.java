package it.uniroma1.dis.mastro.serializers.json.expressions;

/**
 * Named datatype, the only data range that is not complex; it carries the datatype IRI.
 */
public class JSONOWLDatatype extends JSONOWLDataRange {

	private String iri;

	public String getIri() {
		return iri;
	}

	public void setIri(String iri) {
		this.iri = iri;
	}
}
