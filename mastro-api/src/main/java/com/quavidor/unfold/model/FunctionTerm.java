package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Represents a functional term.</p>
 * <p>A functional term is composed of a symbol that is the function,
 * and a non-zero list of terms that are the terms expected by the function
 * </p>
 * <p>One example is: f(p(a),g(z))</p>
 * 
 * 
 */
public class FunctionTerm extends Term implements Serializable{

	private static final long serialVersionUID = 1263253939818096979L;
	private Function funct;
	private List<Term> args;
	private String concreteType;	//used only when arity == 0 to rebuild a constant term


	/**
	 * 
	 * @param function an instace of class {@link Function} that represent the functor of the {@link FunctionTerm}. Throws a {@link RuntimeException} when null.
	 * @param terms a list of {@link Term} instances that form the terms this function expects. Throws a {@link RuntimeException} when null.
	 */
	FunctionTerm(Function function, List<Term> terms) {
		if (function==null || terms==null) {
			throw new RuntimeException("Cannot create function term with a null function or term list");
		}
		if (function.getArity()!=terms.size())
			throw new RuntimeException("Cannot create function term: The list of terms " + terms + " mismatch the arity of the function " + function);
		// Arity-zero terms are rejected here. Constants must be built with the public constructor,
		// so that they always carry a concrete type.
		if (function.getArity()==0)
			throw new RuntimeException("Cannot create the function term " + function + " of arity zero with an empty concrete type");
		funct = function;
		// Arguments are copied into a fresh list, so later changes to the caller's list do not
		// affect this term.
		args = new LinkedList<Term>();
		this.checkTerms();
		for (int i=0; i<terms.size(); i++) {
			this.args.add(terms.get(i));
		}
	}

	/**
	 * 
	 * @param function
	 * @param terms
	 * @param type the string representing the concrete type of the function term 
	 */
	public FunctionTerm(Function function, List<Term> terms, String type) {
		// Terms built here always keep an empty argument list, so isConstant() is true for them. A
		// non-empty concrete type is required.
		if (function.getArity()!=terms.size())
			throw new RuntimeException("Cannot create function term: The list of terms " + terms + " mismatch the arity of the function " + function);
		funct= function;
		args = new LinkedList<Term>();
		if (type!=null && type.length()!=0)
			this.concreteType = type;
		else throw new RuntimeException("Cannot create function term of arity zero with an empty concrete type");
	}

	/**
	 * 
	 * @throws Runtime exception if there exists two different type of nested terms 
	 */
	private void checkTerms() {
		//controls that there is not two objects of differente type nested
		if (this.args.size()>0) {
			Term aux = this.args.get(0);
			for (int i=1; i<this.args.size(); i++) {
				if (!aux.getClass().equals(this.args.get(i).getClass())) {
					throw new RuntimeException("Different term type found in the same functional term: " + aux + " and " + this.args.get(i));
				}
			}
		}
	}

	/**
	 * The functor
	 * @return
	 */
	public Function getFunction() {
		return funct;
	}
	
	/**
	 * Only used when arity == 0 to rebuild a constant term 
	 * @return the string representing the concrete type 
	 */
	public String getConcreteType() {
		return concreteType;
	}

	/**
	 * The copy of the list of subterms
	 * @return
	 */
	public List<Term> getTerms() {
		// A new list is returned so callers cannot change this term's arguments. The argument
		// terms themselves are shared.
		LinkedList<Term> copy = new LinkedList<Term>();
		for (int i=0; i<args.size(); i++){
			copy.add(args.get(i));
		}
		return copy;
	}

	/**
	 * Verifies if the FunctionTerm contains a zero level mention for term. <br>
	 * When the functional term is for instance f(A, B, c), then containsMentionFor(A)==true.
	 * @param v the term to check for
	 * @return
	 */
	public boolean containsMentionFor(Term v) {
		// Only direct arguments are compared. A term nested deeper, like A in f(g(A)), is not
		// found.
		Term t = null;
		for (int i=0; i<args.size(); i++) {
			t = args.get(i); 
			if (t.equals(v))
				return true;
		}
		return false;


	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		// The classes must match exactly, so an instance of a subclass never equals a
		// FunctionTerm.
		if (!o.getClass().equals(this.getClass()))
			return false;

		FunctionTerm t = (FunctionTerm)o;
		if (!t.getFunction().equals(this.getFunction()))
			return false;

		if (!this.args.equals(t.args))
			return false;

		return true;

	}


	@Override
	public String toString() {
		String s;
		// For f with arguments [a, b] this gives f(a, b). A constant prints as its bare name.
		s= funct.getName().toString() + (args.size()!=0?args.toString().replace("[", "(").replace("]", ")"):"");
		return s;
	}
	
	/**
	 * Used when needed to serialize the Term to a String
	 * @return
	 */
	public String toStringSerialize() {
		String s;
		if (args.size()!=0)
			s= funct.getName().toString() + args.toString().replace("[", "(").replace("]", ")");
		else
			s = "'" + funct.getName().toString() + "'^^" + this.concreteType;
		return s;
	}

	@Override
	public boolean hasNestedOccurenceIn(Term t) {
		Term aux = null;
		for (int i=0; i<this.args.size(); i++) {
			aux = this.args.get(i);
			if (aux.equals(t))
				return true;
		}
		return false;
	}

	@Override
	public boolean isConstant() {
		if (this.args.size()==0)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		// This combines the same fields that equals compares, so equal terms get equal hash codes.
		int r = 11;
		r += funct.hashCode() * 13;
		r += args.hashCode() * 17;
		return r;
	}
	
	/**
	 * Applies the substitution theta on itself and return a new term.
	 * @param theta
	 * @return The copy of this Term with the substitution <b>theta</b> applied
	 */
	@Override
	public Term applySubstitution(TermSubstitution theta) {
		// Constants contain nothing to substitute, so the same instance is returned.
		if (this.isConstant())
			return this;
		
		List<Term> list = new LinkedList<Term>();
		for (int i=0; i<this.args.size(); i++) {
			Term newArg = this.args.get(i).applySubstitution(theta);
			list.add(newArg);
		}
		// Only reached for non-constant terms, which is what the package-private constructor
		// accepts.
		return new FunctionTerm(this.getFunction(), list);
	}


}
