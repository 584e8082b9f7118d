package it.uniroma1.dis.mastro.serializers.json.expressions;

/**
 * Object property expression: the IRI of the named property and whether the expression is its
 * inverse.
 */
public class JSONOWLObjectPropertyExpression {

	private String iri;
	private boolean inverse;

	public String getIri() {
		return iri;
	}

	public void setIri(String iri) {
		this.iri = iri;
	}

	public boolean isInverse() {
		return inverse;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}
}
