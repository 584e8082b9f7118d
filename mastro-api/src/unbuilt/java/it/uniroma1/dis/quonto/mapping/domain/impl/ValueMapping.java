/*
 * Maps a term to exactly one SQL variable, typed with a name that must be a predefined type. The
 * parent constructor validates the term and the single-element variable array first. Only after
 * that are the type name checks done here.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

/**
 * A TermMapping that maps a value term to a single sql variable of a given predefined type.<br>
 */
public class ValueMapping extends TermMapping {

	private String type;

	public ValueMapping(ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException {
		// The parent checks run before the type checks, so a null sqlVar is reported as malformed
		// even when the type is also bad.
		super(term, new String[] { sqlVar });

		if (type == null || type.equals("")) {
			throw new TermMappingMalformedException("Value field type cannot be unspecified");
		}

		// A non-empty but unknown type name raises UnrecognizedTypeException, which is separate
		// from the malformed-mapping exception used for a missing type.
		if (!AbstractDataTypeManager.isPredefinedType(type)) {
			throw new UnrecognizedTypeException("Error creating Value Mapping: type " + type + " not recognized!");
		}

		this.type = type;

	}

	public ValueMapping(IDomainFactory df, ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException {
		super(df, term, new String[] { sqlVar });
		if (type == null || type.equals("")) {
			throw new TermMappingMalformedException("Value field type cannot be unspecified");
		}

		if (!AbstractDataTypeManager.isPredefinedType(type)) {
			throw new UnrecognizedTypeException("Error creating Value Mapping: type " + type + " not recognized!");
		}
		this.type = type;

	}

	public String getType() {
		return type;
	}

	public String getSqlVariable() {
		// Index 0 always exists, because the parent rejects empty arrays and both constructors
		// pass a one-element array.
		return getSqlVariables()[0];
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		ValueMapping vm = (ValueMapping) o;
		// Two mappings are equal when term, type and every SQL variable match position by
		// position.
		if (!vm.getTerm().equals(getTerm())) return false;
		if (!vm.getType().equals(getType())) return false;
		if (vm.getSqlVariables().length != getSqlVariables().length) return false;
		for (int i = 0; i < getSqlVariables().length; i++) {
			if (!getSqlVariables()[i].equals(vm.getSqlVariables()[i])) return false;
		}
		return true;

	}

	@Override
	public int hashCode() {
		int hash = 7;
		// The term is left out of the hash. Equal objects still hash alike, because equals also
		// compares type and variables. For type "int" and variable "T.a", hash = (7*37 +
		// "int".hashCode())*37 + "T.a".hashCode().
		hash = hash * 37 + getType().hashCode();
		for (int i = 0; i < getSqlVariables().length; i++)
			hash = hash * 37 + getSqlVariables()[i].hashCode();
		return hash;
	}

	/** Describe the mapping between the value term and the sql variable */
	@Override
	public String toString() {
		// For term X, variable T.a and type int this gives "X -> T.a:int". The " (...)" branch
		// needs more than one variable, which these constructors never build.
		String descr = getTerm() + " -> " + ((getSqlVariables().length == 1) ? getSqlVariables()[0] : " (...)") + ":" + type;
		return descr;
	}

}
