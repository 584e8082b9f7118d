/*
 * Abstract base for a mapping that pairs one term with a non-empty array of SQL variable names.
 * Both constructors run the same checks before storing anything: a null term, an empty array, or
 * any null or empty entry raises TermMappingMalformedException. The first constructor passes the
 * caller's domain factory to the parent. The second always builds a new MappingDomainFactory
 * instead. Subclasses read both values back through getTerm and getSqlVariables.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

/**
 * Base class for TermMappers representation.<br>
 */
public abstract class TermMapping extends AbstractQuontoBaseDomain implements ITermMapping {

	private ITerm term;

	private String[] sqlVars;

	public TermMapping(IDomainFactory df, ITerm term, String[] sqlVars) throws TermMappingMalformedException {
		super(df);

		if (term == null)
			throw new TermMappingMalformedException("The term cannot be null!");

		if (sqlVars.length == 0) {
			throw new TermMappingMalformedException("The sql variable list cannot be empty!");
		}

		for (int i = 0; i < sqlVars.length; i++) {
			// Entries are checked in order, so {"T.a", ""} fails at index 1 before the fields are
			// set.
			if (sqlVars[i] == null || sqlVars[i].equals("")) {
				throw new TermMappingMalformedException("All sql variable must be specified!");
			}
		}

		this.term = term;

		// The caller's array is stored as is, so later changes to it show through getSqlVariables.
		this.sqlVars = sqlVars;

	}

	public TermMapping(ITerm term, String[] sqlVars) throws TermMappingMalformedException {
		super(new MappingDomainFactory());

		if (term == null)
			throw new TermMappingMalformedException("The term cannot be null!");

		if (sqlVars.length == 0) {
			throw new TermMappingMalformedException("The sql variable list cannot be empty!");
		}

		for (int i = 0; i < sqlVars.length; i++) {
			if (sqlVars[i] == null || sqlVars[i].equals("")) {
				throw new TermMappingMalformedException("All sql variable must be specified!");
			}
		}

		this.term = term;

		this.sqlVars = sqlVars;

	}

	@Override
	public ITerm getTerm() {
		return term;
	}

	@Override
	public String[] getSqlVariables() {
		return sqlVars;
	}
}
