/*
 * Models a ground functional term of depth one, a functor applied to a non-empty ordered list of
 * value constants. It extends Constant as an object-domain constant whose name is the formatted
 * text "functor(c1, c2)". Equality compares the functor and then the constants position by
 * position. Unification succeeds only against an equal term of this class, or by binding a
 * Variable to this term. SQL output is the textual form in single quotes, with inner quotes
 * doubled.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.List;

public class DepthOneGroundTerm extends Constant implements ITerm {

	//For example, it represents LOCATION(10,K) in a query like q(?Y) <- SPCquery(subj,GlobalTime,dist_depart,dist_arrive,delay,LOCATION(10,K),arrival_time,interval_16)
	//here "functor" is LOCATION and the ValueConstant list is (10,K)
	
	private String functor;
	private List<ValueConstant> constants;
	
	DepthOneGroundTerm(IDomainFactory df, String functor, List<ValueConstant> constants) {
		// The superclass call has to come first, so the name is formatted from the arguments
		// before they are checked.
		super(df, DepthOneGroundTerm.format(functor, constants), true);		
		if (functor==null)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have a null functor!");
		if (constants==null)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have a null constants!");
		if (constants.size()==0)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have an empty constants list!");
		this.functor = functor;
		this.constants = constants;
	}
	
	@Override
	public String getTermDescription() {
		return format(functor, constants);
	}
	
	/**
	 * Joins each constant's toString with ", " inside the functor's parentheses; for example,
	 * functor LOCATION with constants 10 and K gives "LOCATION(10, K)".
	 */
	private static String format(String functor, List<ValueConstant> constants) {
		String value = functor+"(";
		for (int i=0; i<constants.size(); i++) {
			value += constants.get(i);
			if (i<constants.size()-1) {
				value += ", ";
			}
		}
		value += ")";
		return value;
	}

	public String getFunctor() { return functor; }
	public List<ValueConstant> getConstants() { return constants; }
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// An exact class match is required, so a plain Constant with the same text is never equal
		// to this term.
		if (this.getClass().equals(o.getClass()) == false){
			return false;
		}
		DepthOneGroundTerm dzgt = (DepthOneGroundTerm)o;
		if (functor.equals(dzgt.functor) == false) {
			return false;
		}
		if (constants.size() != dzgt.constants.size()) {
			return false;
		}
		// Order matters: LOCATION(10, K) and LOCATION(K, 10) differ at position 0 and are not
		// equal.
		for (int i=0; i<constants.size(); i++) {
			if (constants.get(i).equals(dzgt.constants.get(i))==false)
				return false;
		}
		return true;
	}
	
	public int hasCode() {
		// Starts from the name hash in Constant and adds 37 times the functor hash and 41 times
		// the list hash, with int arithmetic wrapping on overflow.
		int hc = super.hashCode();
		hc += 37*functor.hashCode();
		hc += 41*constants.hashCode();
		return hc;
	}

	@Override
	public String getName() {
		StringBuffer name = new StringBuffer(functor);
		name.append("(");
		// Reads the first constant without a check; the constructor's rule that the list is
		// non-empty is what makes this safe to do.
		name.append(constants.get(0).toString());
		for (int i=1; i<constants.size(); i++) {
			name.append(", ");
			name.append(constants.get(i).toString());
		}
		name.append(")");
		return name.toString();
	}

	@Override
	public ITerm applySubstitution(UnificationResult unifier) {
		return this;
	}

	@Override
	public UnificationResult unify(ITerm term, UnificationResult unifier) {
		// Another ground term must be equal. A Variable is bound to this term; any other term
		// fails to unify.
		if (term instanceof DepthOneGroundTerm) {
			if (this.equals(term) == false) {
				return UnificationResult.getUnificationFailed();
			}
			return unifier;
		}
		else if (term instanceof Variable) {
			SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution((Variable)term, this);
			return unifier.addSubstitution(necessarySubstitution);
		}
		else {
			// Any other term kind fails, including a plain Constant, even one with matching text.
			return UnificationResult.getUnificationFailed();
		}
	}

	@Override
	public boolean equalsWithVariableRenaming(ITerm o,
			SimpleVariableSubstitution substitution) {
		return this.equals(o);
	}

	@Override
	public boolean equalsOrTheOtherUnbound(ITerm o, IConjunctiveQuery query) {
		if (this.equals(o))
			return true;
		if (query.isUnbound(o))
			return true;
		return false;
	}

	@Override
	public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
		StringBuffer buf = new StringBuffer("'");
		// For example, LOCATION(10, K) becomes 'LOCATION(10, K)', and any single quote inside the
		// text is doubled.
		buf.append(this.toString().replace("'", "''"));
		buf.append("'");
		return buf.toString();
	}

	public String toString() {
		// Unlike Constant.toString, this form is never wrapped in quotes; it is the bare functor
		// text.
		return this.getName();
	}

	@Override
	public ITerm copy() {
		return null;
	}
	
	
}
