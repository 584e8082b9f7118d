/*
 * Models a predicate applied to an ordered list of terms and tagged with one of four integer
 * kinds. The constructor checks that the number of terms matches the predicate's arity and that
 * the kind is valid before storing a fresh list. The variable and mention queries walk the terms
 * and also look inside function terms. The two duplicate methods rebuild the predicate from its
 * name, short name and arity. Equality and hashing use only the predicate and the term list.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Atom implements Serializable {

	private static final long serialVersionUID = 2775501590465050836L;

	private Predicate predicate;

	private List<Term> terms;

	public static final int ONTOLOGY_ATOM = 0;

	public static final int VIEW_ATOM = 1;

	public static final int QUERY_ATOM = 2;

	public static final int BUILTIN_PREDICATE_ATOM = 3;

	/**
	 * Holds one of the four kind constants above; the constructor rejects any other value.
	 */
	private int atomType;

	Atom(Predicate predicate, List<Term> terms, int atomType) {
		// The arity check runs before any field is set, so a mismatched atom is never built; for
		// example, a predicate of arity 2 with three terms throws.
		if (predicate.getArity() != terms.size())
			throw new RuntimeException("Cannot create atom: The list of terms " + terms + " mismatch the arity of the predicate " + predicate);
		this.predicate = predicate;
		// The atom keeps its own list, so later changes to the caller's list do not reach it,
		// though the term objects themselves are shared.
		this.terms = new ArrayList<Term>(terms.size());
		for (int i = 0; i < terms.size(); i++) {
			this.terms.add(terms.get(i));
		}
		checkAtomType(atomType);
		this.atomType = atomType;
	}

	private void checkAtomType(int atomType) {
		if (atomType == ONTOLOGY_ATOM)
			return;
		if (atomType == QUERY_ATOM)
			return;
		if (atomType == VIEW_ATOM)
			return;
		if (atomType == BUILTIN_PREDICATE_ATOM) {
			// Only the builtin kind gets an extra check, which is left to BuiltinPredicateManager.
			BuiltinPredicateManager.checkBuiltinPredicate(predicate);
			return;
		}
		throw new RuntimeException("Unsupported atom type: " + atomType);
	}

	/**
	 * Returns variables in order of first appearance, each only once; inside a function term only
	 * its direct arguments are examined.
	 */
	public List<Variable> getMentionedVariables() {
		List<Variable> vars = new LinkedList<Variable>();
		for (int i = 0; i < terms.size(); i++) {
			Term act = terms.get(i);
			if (act instanceof Variable) {
				Variable var = (Variable) act;
				// The contains test on a LinkedList is linear, so this loop is quadratic in the
				// number of variables.
				if (!vars.contains(var))
					vars.add(var);
			}
			if (act instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm) act;
				List<Term> inner = ft.getTerms();
				for (int j = 0; j < inner.size(); j++) {
					Term actInner = inner.get(j);
					if (actInner instanceof Variable) {
						Variable var = (Variable) actInner;
						if (!vars.contains(var))
							vars.add(var);
					}
				}
			}
		}
		return vars;
	}

	public boolean containsMentionFor(Term term) {
		for (int i = 0; i < terms.size(); i++) {
			Term act = terms.get(i);
			if (act.equals(term))
				return true;
			if (act instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm) act;
				// Nested matching is left to the function term's own search.
				if (ft.containsMentionFor(term))
					return true;
			}
		}
		return false;
	}

	public Predicate getPredicate() {
		return predicate;
	}

	public int getType() {
		return atomType;
	}

	public Atom duplicate() {
		// The copy gets a new Predicate built from the same name, short name and arity, but keeps
		// the same term objects.
		Predicate newPredicate = new Predicate(predicate.getName(), predicate.getShortName(), predicate.getArity());
		List<Term> newList = new ArrayList<Term>(terms.size());
		for (int i = 0; i < terms.size(); i++) {
			newList.add(terms.get(i));
		}
		return new Atom(newPredicate, newList, atomType);
	}

	public Atom duplicatePrefixingVariables(String prefix) {
		Predicate newPredicate = new Predicate(predicate.getName(), predicate.getShortName(), predicate.getArity());
		List<Term> newList = new LinkedList<Term>();
		for (int i = 0; i < terms.size(); i++) {
			Term act = terms.get(i);
			if (act instanceof Variable) {
				Variable v = (Variable) act;
				// For example, prefix "q" and variable X produce a new variable named "q_X".
				Variable nVar = new Variable(prefix + "_" + v.getName());
				newList.add(nVar);
			} else {
				if (act instanceof FunctionTerm) {
					FunctionTerm ft = (FunctionTerm) act;
					Function function = ft.getFunction();
					List<Term> oldList = ft.getTerms();
					List<Term> newInnerList = new LinkedList<Term>();
					for (int j = 0; j < oldList.size(); j++) {
						Term actInner = oldList.get(j);
						if (actInner instanceof Variable) {
							Variable v = (Variable) actInner;
							Variable nVar = new Variable(prefix + "_" + v.getName());
							newInnerList.add(nVar);
						} else {
							newInnerList.add(actInner);
						}
					}
					FunctionTerm newFT = null;
					// A function term with no arguments is rebuilt with its concrete type; one
					// with arguments is rebuilt without passing a type.
					if (ft.getTerms().size() == 0)
						newFT = new FunctionTerm(function, newInnerList, ft.getConcreteType());
					else
						newFT = new FunctionTerm(function, newInnerList);
					newList.add(newFT);
				} else {
					newList.add(act);
				}
			}
		}
		return new Atom(newPredicate, newList, atomType);
	}

	public List<Term> getTerms() {
		// Returns the atom's own list, not a copy.
		return terms;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		// Requires the exact same class, so an Atom never equals an instance of a subclass; the
		// atom kind is not compared.
		if (!o.getClass().equals(getClass()))
			return false;
		Atom other = (Atom) o;
		if (!other.getPredicate().equals(getPredicate()))
			return false;
		if (!terms.equals(other.terms)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hc = 11;
		hc += (predicate.hashCode() * 13);
		hc += (terms.hashCode() * 17);
		return hc;
	}

	@Override
	public String toString() {
		// For example, predicate p with terms [X, Y] prints as p(X, Y), assuming the terms print
		// as X and Y; any brackets inside the term strings are also turned into parentheses.
		return predicate.getName().toString() + terms.toString().replace("[", "(").replace("]", ")");
	}
}
