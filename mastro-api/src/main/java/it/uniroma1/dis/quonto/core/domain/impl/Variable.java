/*
 * Query variable term identified only by its name. Equality and hashing both use the name, so two
 * instances with the same name act as one key in the unifier and symbol-table maps. Unification,
 * renaming checks and SQL translation are delegated to UnificationResult,
 * SimpleVariableSubstitution and SymbolTable, which hold the shared state across calls.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.io.Serializable;

public class Variable extends AbstractQuontoBaseDomain implements ITerm,
		Serializable {

	private String name;

	/**
	 * Constructor called by {@link it.uniroma1.dis.quonto.core.domain.impl.DomainFactory#getVariable(String)}
	 * @param domainFactory
	 * @param name
	 */
	public Variable(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
	}

	/**
	 * Returns a copy of this variable
	 * 
	 * @return An exact copy of this <code>Variable</code> object
	 */
	public ITerm copy() {
		// Falls back to the global factory when this variable was created without one.
		if (this.getDomainFactory()!=null) {
			return this.getDomainFactory().getVariable(name);
		}
		else {
			DomainFactory cf = DomainFactory.getFactory();
			return cf.getVariable(name);
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Variable))
			return false;
		Variable other = (Variable) obj;
		// Only the name counts, so same-named variables from different factories are equal; this
		// matches hashCode.
		return name.equals(other.name);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}

	public String getName() { return name; }
	
	@Override
	public ITerm applySubstitution(UnificationResult unifier) {
		// Returns the term bound to this variable in the unifier, or this variable itself if
		// unbound.
		return unifier.substitute(this);
	}
	
	
	@Override
	public UnificationResult unify(ITerm term, UnificationResult previousSubstitution) {
		// Unifying x with x adds nothing, which also keeps a self-mapping x->x out of the unifier.
		if (this.equals(term))
			return previousSubstitution;
		
		// Any other term, constant or variable, becomes the binding this->term. addSubstitution
		// may follow existing chains, skip names starting with an underscore, or return a failed
		// result when two constants clash.
		SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution(this, term);
		return previousSubstitution.addSubstitution(necessarySubstitution);
	}
		
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.ITerm#equalsWithVariableRenaming(it.uniroma1.dis.quonto.core.domain.ITerm, it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution)
	 */
	public boolean equalsWithVariableRenaming(ITerm term,
			SimpleVariableSubstitution substitution) {
		// Only variable-to-variable pairs can match, and the pairing must stay one-to-one; for
		// example, after x is paired with y, checking x against z fails.
		if (!(term instanceof Variable))
			return false;
		else
			return substitution.verifyPossibleRename(this, (Variable)term);
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.ITerm#equalsOrTheOtherUnbound(it.uniroma1.dis.quonto.core.domain.ITerm, it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery)
	 */
	public boolean equalsOrTheOtherUnbound(ITerm term,
			IConjunctiveQuery containingQuery) {
		// Also true when the other term is unbound in the containing query, as that query decides.
		if (this.equals(term) || containingQuery.isUnbound(term)) {
			return true;
		}
		else {
			return false;
		}
	}


	public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
		// Gives the column last recorded for this variable; it throws QuontoPreconditionException
		// if the variable has not yet been entered in the table.
		return symbolTable.getAttributeName(this);
	}

}// end of Variable class
