/*
 * Represents a ground term f(c1, ..., cn) as a functor string plus a non-empty list of value
 * constants, fixed when the factory builds it. It holds no variables, so substitution and variable
 * renaming leave it unchanged. Unification against another such term reduces to equality, and
 * against a variable it binds that variable. Its printed name is also what becomes the SQL string
 * literal in direct mapping.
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

/**
 * This class represents a ground term of depth 1; a depth 1 ground term is in the form f(c1, ..., cn)
 * where f is the functor string and c1, ..., cn are value constants.
 */
public class DepthOneGroundTerm extends AbstractQuontoBaseDomain implements ITerm {

	private String functor;
	private List<ValueConstant> constants;
	
	//------------------------------------------------ constructors ------------------------------------------------//
	
	DepthOneGroundTerm(IDomainFactory df, String f, List<ValueConstant> c) {
		
		super(df);
		// All three checks run before any field is set, so a term that escapes the constructor
		// always has a functor and at least one constant.
		if(f == null)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have a null functor!");
		if(c == null)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have a null constants!");
		if(c.size() == 0)
			throw new QuontoPreconditionException("Depth-one ground terms cannot have an empty constants list!");
		// The list reference is kept as given, so later changes to the caller's list show up in
		// this term, in its name and in its hash.
		functor = f;
		constants = c;
		
	}
	
	//--------------------------------------------- getter/setter methods ---------------------------------------------//
	
	/**
	 * @return the functor
	 */
	public String getFunctor() {
		return functor;
	}

	/**
	 * @return the constants
	 */
	public List<ValueConstant> getConstants() {
		return constants;
	}

	//------------------------------------------------- inherits methods ------------------------------------------------//
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		
		if(this == o)
			return true;
		if(o == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a DepthOneGroundTerm, even
		// with the same functor and constants.
		if(!(this.getClass().equals(o.getClass())))
			return false;
		DepthOneGroundTerm dzgt = (DepthOneGroundTerm) o;
		if(!(functor.equals(dzgt.functor)))
			return false;
		// Constants are compared position by position, so f(a, b) and f(b, a) differ.
		if(constants.size() != dzgt.constants.size())
			return false;
		for(int i = 0; i<constants.size(); i++) {
			if(!(constants.get(i).equals(dzgt.constants.get(i))))
				return false;
		}
		return true;
		
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since both parts are compared there and List.hashCode depends on the
		// elements in order.
		return 37*functor.hashCode() + 41*constants.hashCode();
	}

	public int hasCode() {
		
		/*Hash code for DepthOneGroundTerm is defined as super.hashcode + (functor*37) + (constants*41)*/
		int hc = super.hashCode();
		hc += 37*functor.hashCode();
		hc += 41*constants.hashCode();
		return hc;
		
	}

	@Override
	public String getName() {
		
		StringBuffer name = new StringBuffer(functor);
		name.append("(");
		// The constructor rejects empty lists, so index 0 always exists; for example, functor f
		// with constants printing as a and b yields f(a, b).
		name.append(constants.get(0).toString());
		for(int i = 1; i<constants.size(); i++) {
			name.append(", ");
			name.append(constants.get(i).toString());
		}
		name.append(")");
		return name.toString();
	
	}

	@Override
	public ITerm applySubstitution(UnificationResult unifier) {
		// A ground term contains no variables, so no binding in the unifier can change it.
		return this;
	}

	@Override
	public ITerm copy() {
		return null;
	}

	@Override
	public UnificationResult unify(ITerm term, UnificationResult unifier) {
		
		if(term instanceof DepthOneGroundTerm){
			// Two ground terms unify only when equal, and then no new binding is needed, so the
			// incoming unifier is returned as is.
			if(!(this.equals(term)))
				return UnificationResult.getUnificationFailed();
			else
				return unifier;
		}
		else if(term instanceof Variable){
			// The variable is bound to this whole term; any other term fails to unify.
			SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution((Variable)term, this);
			return unifier.addSubstitution(necessarySubstitution);
		}
		else
			return UnificationResult.getUnificationFailed();
		
	}

	@Override
	public boolean equalsWithVariableRenaming(ITerm term, SimpleVariableSubstitution substitution) {
		// With no variables inside, renaming cannot matter and plain equality decides.
		return this.equals(term);
	}

	@Override
	public boolean equalsOrTheOtherUnbound(ITerm term, IConjunctiveQuery query) {
		// Returns true when term equals this one or when the query reports term as unbound; false
		// only when both fail.
		if(!this.equals(term) && !query.isUnbound(term))
			return false;
		return true;
	}

	@Override
	public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
		// The whole printed name becomes one SQL string literal, e.g. f(a, b) gives 'f(a, b)'.
		StringBuffer buf = new StringBuffer("'");
		// quotes inside the literal are doubled so the SQL string stays well formed
		buf.append(this.toString().replace("'", "''"));
		buf.append("'");
		return buf.toString();
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
}
