/*
 * Models the strict comparison "left > right" in a conjunctive query, with a variable on the left
 * and any term on the right, following the same structure as GreaterEqualThenAtom. Unification,
 * renaming-aware equality and term counting work position by position. SQL output is a single
 * WHERE condition built by the symbol table. The atom has no atomic set and cannot be renamed, so
 * both requests throw.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collection;
import java.util.Vector;

public class GreaterThenAtom extends OperatorAtom {
	
	public static final String GREATER_THEN_ATOM_NAME = "_greater_then"; 
	
	private Variable leftVariable;
	
	private ITerm rightTerm;
	
	/**
	 * Package-private; created by the domain factory's getGreaterThenAtom, which duplicateAtom
	 * also calls. Null on either side is rejected before any field is set.
	 */
	GreaterThenAtom(IDomainFactory df, Variable left, ITerm right) {
		super(df);
		if (left == null) 
			throw new QuontoPreconditionException("Left term in GREATER_THEN operator atom cannot be null!");
		if (right == null) 
			throw new QuontoPreconditionException("Right term in GREATER_THEN operator atom cannot be null!");
		this.leftVariable = left;
		this.rightTerm = right;
	}


	public ITerm getFirstTerm() {
		return this.leftVariable;
	}


	public ITerm getSecondTerm() {
		return this.rightTerm;
	}


	
	@Override
	public IAtom duplicateAtom() {
		return this.getDomainFactory().getGreaterThenAtom(this.leftVariable, this.rightTerm);
	}


	@Override
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		if (!(atom2 instanceof GreaterThenAtom))
			return UnificationResult.getUnificationFailed();
		GreaterThenAtom greaterThenAtom2 = (GreaterThenAtom) atom2;
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
		if (query.isUnbound(greaterThenAtom2.leftVariable)) 
			greaterThenAtom2.leftVariable.unify(greaterThenAtom2.leftVariable, unification);
		else
			this.leftVariable.unify(greaterThenAtom2.leftVariable, unification);
		if (query.isUnbound(greaterThenAtom2.rightTerm)) 
			greaterThenAtom2.rightTerm.unify(greaterThenAtom2.rightTerm, unification);
		else
			this.rightTerm.unify(greaterThenAtom2.rightTerm, unification);
		return unification;	
	}


	@Override
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		// Applies the unifier to both sides. The left result is cast to Variable, so a unifier
		// that binds the left variable to a non-variable term throws ClassCastException.
		return this.getDomainFactory().getGreaterThenAtom((Variable) this.leftVariable.applySubstitution(unifier), 
														  this.rightTerm.applySubstitution(unifier) );
	}


	@Override
	public int countTermOccurences(ITerm term) {
		// Example: in x > y with term y, only the right side matches, so the count is 1.
		int c = 0;
		if (this.leftVariable.equals(term))
			c++;
		if (this.rightTerm.equals(term))
			c++;
		return c;
	}


	@Override
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		// Both sides must match under the same substitution, left against left and right against
		// right. Any other atom type never matches.
		if (atom instanceof GreaterThenAtom) {
			GreaterThenAtom greaterThenAtom = (GreaterThenAtom) atom;
			if (this.leftVariable.equalsWithVariableRenaming(greaterThenAtom.getFirstTerm(), substitution) && 
				this.rightTerm.equalsWithVariableRenaming(greaterThenAtom.getSecondTerm(), substitution) ) 
				return true;
			else 
				return false;
		} else {
			return false;
		}
	}


	@Override
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		// Overwriting the copy's fields leaves this atom unchanged. The result compares two fresh
		// variables under the same operator.
		GreaterThenAtom newAtom = (GreaterThenAtom) this.duplicateAtom();
		IDomainFactory df = this.getDomainFactory();
		newAtom.leftVariable = (Variable) df.getNewVariable();
		newAtom.rightTerm = df.getNewVariable();
		return newAtom;
	}

	

	@Override
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		// appendAND is true when an earlier condition is already in the WHERE text. The FROM
		// buffer and alias are left untouched.
		final boolean appendAND = (whereBuffer.length() > 0);
		whereBuffer.append(symbolTable.getOperatorGreaterThenWhereString(this.leftVariable, this.rightTerm, appendAND));
	}


	@Override
	public IAtomicSet getAtomicSet() {
		// An operator atom states a condition, not membership in a concept or role, so asking for
		// its atomic set throws.
		throw new UnsupportedOperationException("Operator atoms have not atomic set!");
	}


	@Override
	public Collection<ITerm> getTermCollection() {
		// A new Vector on each call, with the left term before the right.
		Collection<ITerm> terms = new Vector<ITerm>();
		terms.add(this.leftVariable);
		terms.add(this.rightTerm);
		return terms;
	}


	@Override
	public IAtom getNewAtomByName(String newAtomName) {
		throw new UnsupportedOperationException("Operation not supported");
	}


	@Override
	public String getOperator() {
		return ">";
    }


	@Override
	public String getOperatorType() {
		return GREATER_THEN_ATOM_NAME;
	}

	
	@Override
	public boolean mayInvolveObjectVariables() {
		return false;
	}
	
    
	@Override
	public String toString() {
		// Prints with no spaces: terms printing as x and y give x>y.
		StringBuffer buf = new StringBuffer(this.leftVariable.toString());
		buf.append(this.getOperator());
		buf.append(this.rightTerm.toString());
		return buf.toString();
	}

}
