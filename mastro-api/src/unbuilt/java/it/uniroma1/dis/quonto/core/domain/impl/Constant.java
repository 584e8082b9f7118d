package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

/**
 * Represent an individual constant.
 */
public abstract class Constant extends AbstractQuontoBaseDomain implements
		ITerm {

	// vars --------------------------------------------------------------------
	// -----------------------------------------------------------
	private String name;

	/**
	 * Each constant can be of different type: TopC, TopD or one of the
	 * predefined datatypes of the data source manager, represented by String.
	 */
	private String type;

	public String getType() {
		return type;
	}

	// ctors -------------------------------------------------------------------
	// -----------------------------------------------------------
	/**
	 * Construct a costant specifying name and whether it is an object
	 * constant or a value constant.
	 * 
	 * @param object
	 *            true for an object constant (type TopC), false for a value
	 *            constant (type TopD)
	 * 
	 */
	public Constant(IDomainFactory domainFactory, String name, boolean object) {
		super(domainFactory);
		this.name = name;
		// True gives type "TopC" and false gives type "TopD".
		type = object == true ? "TopC" : "TopD";
	}

	/**
	 * Creates a new constant specifying the type of the constant.
	 * 
	 * @throws UnrecognizedTypeException
	 */
	public Constant(IDomainFactory domainFactory, String name, String type)
			throws UnrecognizedTypeException {
		super(domainFactory);

		// Only "TopC", or a type the data type manager reports as predefined, is accepted.
		// Anything else throws UnrecognizedTypeException, and a null type throws
		// NullPointerException.
		if (type.equals("TopC")
				|| AbstractDataTypeManager.isPredefinedType(type)) {
			this.name = name;
			this.type = type;
		} else {
			throw new UnrecognizedTypeException("Type " + type
					+ " cannot be recognized"
					+ " as a primitive type for the system!");
		}
	}

	// methods -----------------------------------------------------------------
	// -----------------------------------------------------------
	public boolean equals(Object obj) {
		if (!(obj instanceof Constant)) {
			return false;
		}

		Constant other = (Constant) obj;
		return name.equals(other.name);
	}

	public String getTermDescription() {
		return type + "(" + name + ")";
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		/*
		 * constants that represents numbers don't need single quotes...
		 */
		if (AbstractDataTypeManager.isXmlIntDatatype(getType())) {
			return name;
		}
		if (AbstractDataTypeManager.isXmlFloatDatatype(getType())) {
			return name;
		}

		return new StringBuilder("'").append(name).append("'").toString();
	}

	// get and set
	// ---------------------------------------------------------------------------------

	public String getName() {
		return name;
	}

	// unification
	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Constants term remain the same in distinct variable substitution imposed
	 * by unification result.
	 */
	public ITerm applySubstitution(UnificationResult unifier) {
		return this;
	}

	/**
	 * Unify a variable with a constant. Constants can be unified only if they
	 * are equals.
	 * 
	 * @note the unifier is not allowed to be an unification error and the term
	 *       argument is not allowed to be any
	 */
	public UnificationResult unify(ITerm term, UnificationResult unifier) {
		if (term instanceof Constant) {
			if (!this.equals(term)) {
				return UnificationResult.getUnificationFailed();
			}
		} else {
			SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution(
					(Variable) term, this);

			return unifier.addSubstitution(necessarySubstitution);
		}

		return unifier;
	}

	public ITerm copy() {
		return null;
	}

	public boolean equalsWithVariableRenaming(ITerm term,
			SimpleVariableSubstitution substitution) {
		return this.equals(term);
	}

	// check for equality with unbounds
	// ---------------------------------------------------------------------------

	/**
	 * Check if this term equals to the other parameter one, or is unbound from
	 * the other term perspective.
	 */
	public boolean equalsOrTheOtherUnbound(ITerm term, IConjunctiveQuery query) {
		// This is also true when the other term is unbound in query, whatever its value.
		if (this.equals(term) || query.isUnbound(term)) {
			return true;
		}
		return false;
	}

	public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
		// The type is ignored here: a name that parses as an int is emitted as a number, so "007"
		// becomes 7, while "3.5" or a value beyond int range is quoted.
		try {
			Integer val = new Integer(Integer.parseInt(name));
			return val.toString();
		} catch (NumberFormatException e) {
			/*
			 * @todo the adding of "'" must be quoteChar dependent
			 * (repository-properties)
			 */
			// single quotes inside the value are doubled to keep the literal intact
			String escaped = name == null ? null : name.replace("'", "''");
			// For example, it's becomes 'it''s'.
			return new StringBuilder("'").append(escaped).append("'").toString();
		}
	}

}
