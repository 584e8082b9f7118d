/*
 * Couples a term with a type string; both are required non-null. Two value terms are equal only
 * when term and type both match, and they print as "term:type".
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

public class PrimitiveValueTerm implements IPrimitiveTerm {
	private ITerm term;
	private String type;

	public PrimitiveValueTerm(ITerm term, String type) throws MappingRewriterStructureException {
		if (term == null || type == null)
			throw new MappingRewriterStructureException(
					"PrimitiveValueTerm constructor exception: null value to a parameter");
		this.term = term;
		this.type = type;
	}

	public ITerm getTerm() {
		return this.term;
	}

	public String getType() {
		return this.type;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		PrimitiveValueTerm castObj = (PrimitiveValueTerm)obj;
		if (!castObj.getTerm().equals(this.term)) {
			return false;
		}
		if (!castObj.getType().equals(this.type)) {
			return false;
		}

		return true;
	}
	
	/**
	 * Combines the term hash times 37 with the type hash times 41, in line with equals.
	 */
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + term.hashCode();
		hash = hash * 41 + type.hashCode();
		return hash;
	}

	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(this.term.toString());
		out.append(":");
		out.append(this.type);
		return out.toString();
	}
}
