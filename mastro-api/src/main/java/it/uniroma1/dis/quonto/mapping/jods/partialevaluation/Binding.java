/*
 * Holds one variable-to-term pairing as two mutable references with no checks, and toString
 * renders it as variable/term.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * Simple mapping from variables to (universal variables, existential variables or constants) .
 */
public class Binding {
	
	private ITerm variable = null;
	private ITerm term = null;

	public Binding(ITerm variable, ITerm term) {
		this.variable = variable;
		this.term = term;
	}

	public ITerm getVariable() {
		return variable;
	}

	public void setVariable(ITerm variable) {
		this.variable = variable;
	}

	public ITerm getTerm() {
		return term;
	}
	
	public void setTerm(ITerm term) {
		this.term = term;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// variable.toString() is called directly, so a null variable throws here, while a null
		// term is appended as the text null.
		buffer.append(variable.toString());
		buffer.append("/");
		buffer.append(term);
		return buffer.toString();
	}

}
