/*
 * Holds an ordered list of term substitutions and a bottom flag, and rewrites terms, atoms and
 * queries with them. addSub, addSet and applySet never change the receiver; they return new sets
 * with duplicates (by TermSubstitution.equals) dropped. When several sources match a term, the
 * first substitution in the list is used. Query rewriting rebuilds the head, body and builtin
 * body, then asks the given SymbolManager for a query that is not stored.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TermSubstitutionSet implements Serializable{

	private static final long serialVersionUID = -5712946061842146186L;
	private List<TermSubstitution> subs;
	/**
	 * Set only through the constructor; addSub, addSet and applySet build their results with the
	 * no-arg constructor, so those results are never bottom.
	 */
	private boolean isBottom;

	static Logger logger = LoggerFactory.getLogger(TermSubstitutionSet.class);

	public TermSubstitutionSet() {
		this.isBottom = false;
		subs = new LinkedList<TermSubstitution>();
	}

	public TermSubstitutionSet(boolean b) {
		subs = new LinkedList<TermSubstitution>();
		isBottom = b;
	}

	
	
	public boolean isBottom() {
		return isBottom;
	}

	public String toString() {
		String s = "{";
		for (TermSubstitution sub : subs) {
			s = s + "\n\t"+ sub;
		}
		s = s.concat("\n}");
		return s;
	}

	/**
	 * Copy-on-write: copies the list, appends sub only if no equal one is present, and returns the
	 * copy.
	 */
	public TermSubstitutionSet addSub(TermSubstitution sub) {
		List<TermSubstitution> newSubs = new LinkedList<TermSubstitution>();
		newSubs.addAll(this.subs);
		if (!newSubs.contains(sub)) {
			newSubs.add(sub);
		}
		TermSubstitutionSet ns = new TermSubstitutionSet();
		ns.subs.addAll(newSubs);
		return ns;
	}

	public TermSubstitutionSet addSet(TermSubstitutionSet set) {
		TermSubstitutionSet nuova = new TermSubstitutionSet();
		nuova.subs.addAll(this.subs);
		for (TermSubstitution sub : set.subs) {
			nuova = nuova.addSub(sub);
		}
		return nuova;
	}

	public List<TermSubstitution> getSubs() {
		List<TermSubstitution> s = new LinkedList<TermSubstitution>();
		for (TermSubstitution t : subs) {
			s.add(t);
		}
		return s;
	}

	/**
	 * Each substitution of this set is rewritten by every substitution of the argument in list
	 * order, each step feeding the next, so source and target pass through all of them.
	 */
	public TermSubstitutionSet applySet(TermSubstitutionSet set) {
		TermSubstitutionSet nuova = new TermSubstitutionSet();

		for (TermSubstitution sub : this.subs) {
			for (TermSubstitution inner : set.subs) {
				sub = sub.apply(inner);
			}
			nuova = nuova.addSub(sub);
		}
		return nuova;
	}

	/**
	 * Only a whole-term match is replaced and only the first match counts; with no match the same
	 * term is returned, and arguments inside the term are not visited.
	 */
	public Term applyTo(Term term) {
		for (TermSubstitution sub : subs) {
			if (sub.getSource().equals(term)) {
				return sub.getTarget();
			}
		}
		return term;
	}

	/**
	 * Each direct argument goes through applyTo(Term), so a nested function term changes only if
	 * it equals a source as a whole; a zero-argument term is returned unchanged as the same
	 * instance.
	 */
	public FunctionTerm applyTo(FunctionTerm term) {
		List<Term> newArgs = new LinkedList<Term>();
		for (int i = 0; i < term.getTerms().size(); i++) {
			Term act = term.getTerms().get(i);      
			newArgs.add(applyTo(act));
		}
		if (	term.getTerms().size() == 0) {
			return term;
		} else {
			return new FunctionTerm(term.getFunction(), newArgs);
		}
	}

	public Atom applyTo(Atom atom) {
		Predicate p = atom.getPredicate();
		List<Term> terms = atom.getTerms();
		List<Term> newTerms = new LinkedList<Term>();
		for (int i = 0; i < terms.size(); i++) {
			Term act = terms.get(i);      
			// Overloads are chosen by static type, so the cast is what routes function terms to
			// the argument-rewriting overload.
			if (act instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm) act;
				newTerms.add(applyTo(ft));
			} else {
				newTerms.add(applyTo(act));
			}
		}
		return new Atom(p, newTerms, atom.getType());
	}

	/**
	 * The result gets a new ID from the manager and keeps the original source conjunctive query,
	 * but it is not added to the manager's stored queries.
	 */
	public Query applyTo(Query query, SymbolManager manager) {
		Atom newHead = applyTo(query.getHead());
		List<Atom> newBody = new LinkedList<Atom>();
		for (int i = 0; i < query.getBody().size(); i++) {
			Atom newBodyAtom = query.getBody().get(i);
			newBody.add(applyTo(newBodyAtom));
		}
		List<Atom> newBinBody = new LinkedList<Atom>();
		for (int i = 0; i < query.getBuiltinPredicateBody().size(); i++) {
			Atom newBinBodyAtom = query.getBuiltinPredicateBody().get(i);
			newBinBody.add(applyTo(newBinBodyAtom));
		}
		return manager.createQueryNoStore(newHead, newBody, newBinBody, query.getSourceCq());
	}

}
