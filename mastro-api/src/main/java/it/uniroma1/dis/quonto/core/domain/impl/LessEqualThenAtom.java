/*
 * Models a less-or-equal comparison as an operator atom in a conjunctive query, with a variable on
 * the left and any term on the right. Plain copies and substituted copies are built through the
 * domain factory. The copy with fresh variables starts from duplicateAtom and then has its terms
 * replaced. Unification and renaming-aware equality match only another atom of this same class,
 * position by position. SQL generation adds only a WHERE condition, whose text comes from the
 * symbol table.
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

/**
 *  Represent a numerical <= comparison between two terms.
 *
 */
public class LessEqualThenAtom extends OperatorAtom {

	public static final String LESS_EQUAL_THEN_ATOM_NAME = "_less_equal_then";

	/**
	 * The left side is typed as a Variable, so it cannot hold a constant; the right side may be
	 * any term.
	 */
	private Variable leftVariable;
	private ITerm rightTerm;

	/**
	 * Instantiates a new <= atom.
	 *
	 * @param df the domain factory
	 * @param left the left variable, not null
	 * @param right the right term, not null
	 */
	LessEqualThenAtom(IDomainFactory df, Variable left, ITerm right) {
		super(df);
		// Both terms are required up front, because the other methods call methods on them without
		// checking for null.
		if(left == null) 
			throw new QuontoPreconditionException("Left term in LESS_EQUAL_THEN operator atom cannot be null!");
		if(right == null) 
			throw new QuontoPreconditionException("Right term in LESS_EQUAL_THEN operator atom cannot be null!");
		this.leftVariable = left;
		this.rightTerm = right;
	}

	
	public ITerm getFirstTerm() {
		return leftVariable;
	}

	public ITerm getSecondTerm() {
		return rightTerm;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractAtom#duplicateAtom()
	 */
	public IAtom duplicateAtom() {
		// Passes the same term references to the factory; getWithAllUnbound also starts from this
		// copy.
		return getDomainFactory().getLessEqualThenAtom(leftVariable,rightTerm);
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractAtom#unify(it.uniroma1.dis.quonto.core.domain.IAtom, it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery)
	 */
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		// Only another <= atom can unify; any other atom type gets the failed result before any
		// term is examined.
		if(!(atom2 instanceof LessEqualThenAtom))
			return UnificationResult.getUnificationFailed();

		LessEqualThenAtom greaterThenAtom2 = (LessEqualThenAtom) atom2;
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();

		// Each position is handled on its own, and both feed the same result object. When the
		// other atom's term is unbound in the query, that term is unified with itself. Otherwise
		// this atom's term is unified with the other atom's term.
		if(query.isUnbound(greaterThenAtom2.leftVariable))
			greaterThenAtom2.leftVariable.unify(greaterThenAtom2.leftVariable, unification);
		else
			this.leftVariable.unify(greaterThenAtom2.leftVariable, unification);


		if(query.isUnbound(greaterThenAtom2.rightTerm))
			greaterThenAtom2.rightTerm.unify(greaterThenAtom2.rightTerm, unification);
		else
			this.rightTerm.unify(greaterThenAtom2.rightTerm, unification);
		return unification;

	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractAtom#duplicateAtomWithSubstitution(it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult)
	 */
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		// The substituted left term is cast back to Variable, so the unifier must map the left
		// variable to a variable; a constant there would raise a ClassCastException.
		return getDomainFactory().getLessEqualThenAtom(
				(Variable) leftVariable.applySubstitution(unifier),
				rightTerm.applySubstitution(unifier));
	}

	/**
	 * Method countTermOccurences.
	 * @param term ITerm
	 * @return int
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractAtom#countTermOccurences(ITerm)
	 */
	public int countTermOccurences(ITerm term) {
		// Counts matches by equals in both positions, giving 0, 1 or 2; for x <= x and the term x
		// the result is 2.
		int c = 0;
		if(leftVariable.equals(term)) c ++;
		if(rightTerm.equals(term)) c ++;
		return c;
	}

	/**
	 * Method equalsWithVariableRenaming.
	 * @param atom IAtom
	 * @param substitution SimpleVariableSubstitution
	 * @return boolean
	 */
	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution) {
		// Left is compared with left and right with right, both against one shared substitution,
		// so a renaming fixed on the left must still hold on the right. An atom of any other type
		// returns false.
		if(atom instanceof LessEqualThenAtom){
			LessEqualThenAtom greaterThenAtom = (LessEqualThenAtom)atom;
			if(!leftVariable.equalsWithVariableRenaming(greaterThenAtom.getFirstTerm(), substitution)) return false;
			if(!rightTerm.equalsWithVariableRenaming(greaterThenAtom.getSecondTerm(), substitution)) return false;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.AbstractAtom#getWithAllUnbound(it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery)
	 */
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		// Takes the copy from duplicateAtom and replaces both its terms with fresh factory
		// variables, keeping only the operator, so even a constant on the right is dropped. The
		// left cast expects getNewVariable to return a Variable.
		LessEqualThenAtom newAtom = (LessEqualThenAtom) duplicateAtom();
		IDomainFactory df = getDomainFactory();
		newAtom.leftVariable = (Variable) df.getNewVariable();
		newAtom.rightTerm = df.getNewVariable();
		return newAtom;
	}


	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom#addDirectMappedSqlTableAndWhere(java.lang.StringBuffer, java.lang.StringBuffer, it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable, java.lang.String)
	 */
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer, StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		// add WHERE condition for operator
		boolean appendAND = (whereBuffer.length() > 0);
		// Only the WHERE buffer grows. The flag handed to the symbol table is true exactly when
		// that buffer already holds text, for instance false when this is the first condition.
		whereBuffer.append(symbolTable.getOperatorLessEqualThenWhereString(leftVariable, rightTerm, appendAND));

	}
	
	public IAtomicSet getAtomicSet() {
		throw new UnsupportedOperationException("Operator atoms have not atomic set!");
	}

	/**
	 * Builds a new vector on each call, in left-then-right order.
	 */
	public Collection<ITerm> getTermCollection() {
		Collection<ITerm> terms = new Vector<ITerm>();
		terms.add(leftVariable);
		terms.add(rightTerm);
		return terms;
	}

	public IAtom getNewAtomByName(String newAtomName) {
		throw new UnsupportedOperationException("Operation not supported");
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom#getOperator()
	 */
	public String getOperator() {
		return "<=";
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom#getOperatorType()
	 */
	public String getOperatorType() {
		return LESS_EQUAL_THEN_ATOM_NAME;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom#mayInvolveObjectVariables()
	 */
	public boolean mayInvolveObjectVariables() {
		return false;
	}

	public String toString() {
		// Joins left term, operator and right term with no spaces, so terms printing as x and 5
		// give x<=5.
		StringBuffer buf = new StringBuffer(leftVariable.toString());
		buf.append(getOperator());
		buf.append(rightTerm.toString());
		return buf.toString();
	}

}
