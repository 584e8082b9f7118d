package it.uniroma1.dis.mastro.serializers.json.expressions;

/**
 * Named class, the only class expression that is not complex; it carries the class IRI.
 */
public class JSONOWLClass extends JSONOWLClassExpression {

	private String iri;

	public String getIri() {
		return iri;
	}

	public void setIri(String iri) {
		this.iri = iri;
	}
}
