/*
 * Rewrites a conjunctive query under a set of view inclusion dependencies into a set of queries,
 * computed as a fixpoint. The constructor renames any variables whose names already contain
 * "xirw_", then runs tau, which turns variables that are neither bound nor in the head into fresh
 * "xirw_" placeholders; the result seeds the rewriting. getRewriting applies two steps to every
 * collected query: reduce merges two unifiable body atoms, and atomRewrite replaces an atom by one
 * over the included predicate when isApplicable allows it. A new query is kept only if no
 * collected query matches it under the placeholder-blind equality of queryEqualsIDRw. tau and gr
 * share the counter nXi, so placeholders get distinct numbers, and setStopRequested can end the
 * loop early.
 */
package it.uniroma1.dis.mastro.sqo.modules;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;

import it.uniroma1.dis.mastro.sqo.tools.QueryTools;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* This class is the component of Sqo responsible for rewriting a conjunctive query according to a set of inclusion dependencies.
 *
 */
public class IDRewriteSqoOld {
	
	public static Logger logger = LoggerFactory.getLogger(IDRewriteSqoOld.class);
	
	/**
	 * Seed query: the input after renaming and tau; getRewriting always starts from it.
	 */
	private Query toRewrite;
	/**
	 * Variables that QueryTools reports as bound for the query last passed to tau; each call to
	 * tau overwrites it.
	 */
	private Set<Term> boundVars;
	/**
	 * Next number for a fresh "xirw_" placeholder; tau and gr both read and increment it, so
	 * numbering runs across the whole rewriting rather than per query.
	 */
	private int nXi;
	
	private SymbolManager sm;
	/**
	 * Every query collected so far; it only grows, and getOtherRewritings adds another run's
	 * queries into it.
	 */
	private Set<Query> rewriting;
	
	/**
	 * Set to false whenever a pass adds a query; a pass that leaves it true ends getRewriting.
	 */
	private boolean fixPoint;
	
	private Set<ViewInclusionDependency> sigmaI;
	
	/**
	 * Volatile so that a call to setStopRequested from another thread is seen by the running
	 * loops, which then return the partial result.
	 */
	private volatile boolean stopRequested;
	/* *************************************************** SERVICE METHODS ****************************************************************************************/
	public IDRewriteSqoOld(Set<ViewInclusionDependency> ids, Query q) {
		// Only null is rejected here; an empty set passes, and getRewriting then returns the seed
		// query alone.
		if (ids == null) throw new RuntimeException("Set of inclusion dependencies cannot be null or empty.");
		if (q == null) throw new RuntimeException("Query to rewrite cannot be null.");
		sm = SymbolManager.getSymbolManager("idrewrite");
		
		// le variabili della query che usano già il prefisso "xirw_" vengono rinominate per evitare conflitti.
		Query renamedQ = q;
		Set<Term> allVars = new HashSet<Term>();
		boolean rename = false;
		Set<Term> varsToRename = new HashSet<Term>();
		for (Atom a : q.getBody()) {
			for (Term t : a.getTerms()) {
				if (t instanceof Variable) {
					allVars.add(t);
					// Any name containing the prefix counts, e.g. "a_xirw_1" as well as "xirw_2",
					// because later code treats every such term as a placeholder.
					if ((((Variable)t).getName().contains("xirw_"))) {
						rename = true;
						varsToRename.add(t);
					}
				}
			}
		}
		
		if (rename) {
			logger.info("Renaming the variables of the query: "+q);
			TermSubstitutionSet tss = new TermSubstitutionSet();
			int id = 0;
			for (Term t : varsToRename) {
				Variable newVar;
				// Tries Renamed_by_IDrw0, Renamed_by_IDrw1, ... and skips names already in the
				// query; id keeps growing across variables, so no two renamed variables share a
				// name.
				do {
					newVar = sm.createVariable("Renamed_by_IDrw"+id);
					id++;
				} while (allVars.contains(newVar));
				allVars.add(newVar);
				TermSubstitution ts = new TermSubstitution(t, newVar);
				tss = tss.addSub(ts);
			}
			renamedQ = tss.applyTo(q, sm);
		}
		
		// Reset before tau so that the seed query's first placeholder is xirw_1.
		nXi = 1;
		toRewrite = tau(renamedQ);
		rewriting = new HashSet<Query>();
		sigmaI = ids;
		
	}
	
// *************************************************** IDREWRITE METHODS ****************************************************************************************/
	
	public Query tau (Query renamedQ) {
		// Gives each occurrence of a variable that is neither bound nor in the head its own fresh
		// placeholder; e.g. head q(x) with body R(x,y), S(z), where y and z are not bound, gives
		// R(x,xirw_1), S(xirw_2).
		this.boundVars = QueryTools.getBoundVariables(renamedQ);
		List<Atom> newBody = new LinkedList<Atom>();
		for (Atom a : renamedQ.getBody()) {
			List<Term> newTerms = new LinkedList<Term>();
			for (Term t : a.getTerms()) {
				if (t instanceof Variable) {
					// se una variabile non è né bound nella query, né è presente nell'head, allora la sostituisco con una xirw_
					if ((!boundVars.contains(t))&&(!renamedQ.getHead().getTerms().contains(t))) {
						t = sm.createVariable("xirw_"+nXi);
						nXi++;
					}
				}
				newTerms.add(t);
			}
			// Each atom is rebuilt with its predicate and type; the head is reused unchanged.
			Atom newAtom = sm.createAtom(a.getPredicate(), newTerms, a.getType());
			newBody.add(newAtom);
		}
		return sm.createQuery(renamedQ.getHead(), newBody);
	}
	
	/**
	 * Runs a separate rewriter with the same dependencies on q, with its own counter starting at
	 * 1, and adds its queries to this rewriting using Query equality rather than queryEqualsIDRw;
	 * the returned set is this instance's own field.
	 */
	public Set<Query> getOtherRewritings(Query q) {
		IDRewriteSqoOld idrw = new IDRewriteSqoOld(this.sigmaI, q);
		this.rewriting.addAll(idrw.getRewriting());
		return this.rewriting;
	}
	
	public Set<Query> getRewriting() {
		
		// With no dependencies the seed query is returned in a new set and the rewriting field
		// stays empty, so sizeOfRewriting then reports 0.
		if (sigmaI.isEmpty()) {
			logger.error("Cannot perform the IDRewrite allgorithm as the set of Inclusion Dependencies is empty. The original query will be used.");
			Set<Query> ret = new HashSet<Query>();
			ret.add(toRewrite);
			return ret;
		}
		
		rewriting.add(toRewrite);
		do {
			fixPoint = true;
			if (stopRequested) return rewriting;
			// The pass iterates over a copy because queries are added to rewriting inside the
			// loop, and iterating the HashSet itself would throw ConcurrentModificationException;
			// queries added now are visited in the next pass.
			Set<Query> qaux = new HashSet<Query>();
			qaux.addAll(rewriting);
			for (Query q : qaux) {
				List<Atom> body = q.getBody();
				// Each unordered pair of body positions i<j is tried once; a unifiable pair yields
				// a query in which the two atoms are merged.
				for (int i = 0; i < body.size(); i++) {
					Atom g1 = body.get(i);
					for (int j = i+1; j < body.size(); j++) {
						if (stopRequested) return rewriting;
						Atom g2 = body.get(j);
						TermSubstitutionSet tss = unifyIDRw(g1, g2);
						if (!(tss.isBottom())) {
							Query toAdd = reduce(q, g1, g2, tss);
							// The duplicate check ignores placeholder names, so R(x,xirw_5) and
							// R(x,xirw_9) count as the same query; this is what lets the fixpoint
							// be reached.
							if (!(ucqContainsIDRw(rewriting, toAdd))) {
								rewriting.add(toAdd);
								fixPoint = false;
							}
						}
					}
				}
				// Every body atom is tested against every dependency; each applicable pair yields
				// one rewritten query.
				for (Atom g : body) {
					for (ViewInclusionDependency i : sigmaI) {
						if (stopRequested) return rewriting;
						TermSubstitutionSet tss = isApplicable(i, g);
						if (!(tss.isBottom())) {
							Query toAdd = atomRewrite(q, g, i, tss);
							if (!(ucqContainsIDRw(rewriting, toAdd))) {
								rewriting.add(toAdd);
								fixPoint = false;
							}
						}
					}
				}
			}
		} while (fixPoint == false);
		return rewriting;
	}
	
	public static boolean ucqContainsIDRw(Set<Query> set, Query q2) {
		for (Query q1 : set) {
			if (queryEqualsIDRw(q1, q2)) return true;
		}
		return false;
	}
	
	/**
	 * The heads must match and the bodies must have equal length; then each atom of q1 needs a
	 * match somewhere in q2 under atomEqualsIDRw, checked in that direction only, with each match
	 * searched independently.
	 */
	public static boolean queryEqualsIDRw(Query q1, Query q2){
		// controlla l'uguaglianza delle head
		if (!(atomEqualsIDRw(q1.getHead(), q2.getHead()))) return false;
		
		List<Atom> body1 = q1.getBody();
		List<Atom> body2 = q2.getBody();
		
		// controlla il numero di atomi
		if (body1.size() != body2.size()) return false;
		
		// controlla se tutti gli atomi della prima query sono presenti nella seconda.
		for (Atom a : body1) {
			if (!(atomContainsIDRw(a, body2))) return false;
		}
		
		return true;
	}
	
	public static boolean atomContainsIDRw(Atom a1, List<Atom> body2) {
		for (Atom a2 : body2) {
			if (atomEqualsIDRw(a1, a2)) return true;
		}
		return false;
	}
	
	/**
	 * Predicates must be equal; then, position by position, a placeholder matches any placeholder
	 * and any other term must be equal, e.g. R(a,xirw_1) equals R(a,xirw_7) but not R(a,b). A term
	 * counts as a placeholder when its toString contains "xirw_".
	 */
	public static boolean atomEqualsIDRw(Atom a1, Atom a2) {
		if (!(a1.getPredicate().equals(a2.getPredicate()))) return false;
		List<Term> terms1 = a1.getTerms();
		List<Term> terms2 = a2.getTerms();
		for (int i = 0; i < terms1.size(); i++) {
			Term t1 = terms1.get(i);
			Term t2 = terms2.get(i);
			if (((t1.toString().contains("xirw_")))&&(!((t2.toString().contains("xirw_"))))) return false;
			if ((!(t1.toString().contains("xirw_")))&&((t2.toString().contains("xirw_")))) return false;
			if ((!(t1.toString().contains("xirw_")))&&(!(t2.toString().contains("xirw_")))&&(!(t1.equals(t2)))) return false;
		}
		return true;
	}
	
	/**
	 * Removes every body atom equal to g, applies the substitution from isApplicable to what
	 * remains, and appends the atom built by gr; e.g. q(x) :- S(x,xirw_1), T(x) with S[1] ⊆ R[1]
	 * and R of arity 1 gives q(x) :- T(x), R(x).
	 */
	public Query atomRewrite (Query q, Atom g, ViewInclusionDependency i, TermSubstitutionSet tss) {
		Query q1;
		
		List<Atom> newBody = new LinkedList<Atom>();
		for (Atom a : q.getBody()) {
			if (!(a.equals(g))) newBody.add(a);
		}
		if (!newBody.isEmpty()) {
			q1 = sm.createQuery(q.getHead(), newBody);
			q1 = tss.applyTo(q1, sm);
			// Appends into the list returned by getBody after tss has been applied; gr applies tss
			// to its own terms.
			q1.getBody().add(gr(g, i, tss));
		} else {
			// When g was the only atom, nothing remains to substitute, and the body is just the
			// new atom.
			newBody.add(gr(g, i, tss));
			q1 = sm.createQuery(q.getHead(), newBody);
		}
		return q1;
	}
	
	/**
	 * Builds the atom over the included predicate R. Position l takes g's term at the including
	 * attribute paired with included attribute l+1 (attributes are 1-based), with tss applied;
	 * positions the dependency does not cover get fresh placeholders. E.g. S[2] ⊆ R[1] with R of
	 * arity 2 and g = S(a,b) gives R(b,xirw_k).
	 */
	public Atom gr(Atom g, ViewInclusionDependency id, TermSubstitutionSet tss) {
		List<Term> terms = new LinkedList<Term>();
		Predicate r = id.getIncludedPredicate();
		
		// itero sugli attributi di R.
		for (int l = 0; l < r.getArity(); l++) {
			Term t = null;
			// cerco all'interno di id l'indice dell'attributo i-esimo per il quale il valore di Rl è l
			for (int h = 0; h < id.getArity(); h++) {
				if ((id.getIncludedAttr(h)) - 1 == l) {
					// l'h-esimo attributo di S parteciperà all'unificazione (gli indici in id partono da 1).
					t = tss.applyTo(g.getTerms().get(id.getIncludingAttr(h) - 1));
					break;
				}
			}
			if (t == null) {
				t = sm.createVariable("xirw_"+nXi);
				nXi++;
			}
			terms.add(t);
		}
		Atom ret = sm.createAtom(r, terms, 2);
		
		return ret;
	}
	
	/**
	 * Returns bottom unless g is over the including predicate and every position of g holding a
	 * non-placeholder term is among the including attributes; otherwise gr would drop that term.
	 * When two included attributes coincide, the two g terms mapped to them are unified. E.g.
	 * S(x,xirw_3) with S[1] ⊆ R[1] is applicable with no substitution, but S(x,y) is not.
	 */
	public TermSubstitutionSet isApplicable(ViewInclusionDependency id, Atom g) {
		
		Predicate s = id.getIncludingPredicate();
		if (!(s.equals(g.getPredicate()))) return new TermSubstitutionSet(true);
		
		int[] ri = id.getIncludedAttr();
		int[] sj = id.getIncludingAttr();
		
		int hFound = -1;
		
		TermSubstitutionSet tss = new TermSubstitutionSet();
		
		// verifico la presenza di tutti gli indici di S da parte di g
		for (int l = 0; l < s.getArity(); l++) {
			if (!(g.getTerms().get(l).toString().contains("xirw_"))) {
				for (int h = 0; h < sj.length; h++) {
					if ((sj[h]-1) == l) {
						hFound = h;
						break;
					}
				}
				if (hFound == -1) return new TermSubstitutionSet(true);
				// Reset after each position so that one position's match does not carry over to
				// the next.
				hFound = -1;
			}
		}
		
		// verifico se ci sono indici uguali in id e li unifico.
		for (int h = 0; h < id.getArity(); h++) {
			for (int j = h+1; j < id.getArity(); j++) {
				if (ri[h] == ri[j]) {
					int jh = sj[h];
					int jh1 = sj[j];
					tss = tss.addSet(unifyPairOfTermsIDRw(g.getTerms().get(jh - 1), g.getTerms().get(jh1 - 1)));
				}
			}
		}
		
		return tss;
	}
	
	/**
	 * Removes every atom equal to g2, applies the unifier to the rest, and re-runs tau, so
	 * variables that are neither bound nor in the head after the merge become fresh placeholders.
	 */
	public Query reduce(Query q, Atom g1, Atom g2, TermSubstitutionSet tss) {
		
		// crea il nuovo body in cui presente g1 ma non g2.
		List<Atom> newBody = new LinkedList<Atom>();
		for (Atom a : q.getBody()) {
			if (!(a.equals(g2))) newBody.add(a);
		}
		// se avevo solo un atomo da ridurre, allora la nuova query conterrà l'unificazione di questi due.
		if (newBody.isEmpty()) newBody = q.getBody();
		Query q1 = sm.createQuery(q.getHead(), newBody);
		q1 = tss.applyTo(q1, sm);
		return tau(q1);
	}
	
	/**
	 * Unifies position by position. Each pair's substitution is applied to both atoms before the
	 * next position, so earlier bindings constrain later ones, and it is merged into the
	 * accumulated set. Different predicates or any bottom pair return bottom at once.
	 */
	public TermSubstitutionSet unifyIDRw(Atom alpha, Atom beta) {
		if (!(alpha.getPredicate().equals(beta.getPredicate()))) return new TermSubstitutionSet(true);
		TermSubstitutionSet sigma = new TermSubstitutionSet();
		for (int i = 0; i < alpha.getPredicate().getArity(); i++) {
			Term alphai = alpha.getTerms().get(i);
			Term betai = beta.getTerms().get(i);
			TermSubstitutionSet sigmaPrimo = unifyPairOfTermsIDRw(alphai, betai);
			if (sigmaPrimo.isBottom()) {
				return sigmaPrimo;
			}
			alpha = sigmaPrimo.applyTo(alpha);
			beta = sigmaPrimo.applyTo(beta);
			sigma = sigma.applySet(sigmaPrimo);
			sigma = sigma.addSet(sigmaPrimo);
		}
		return sigma;
	}
	
	/**
	 * A placeholder is always bound to the other term, never the reverse, so a real variable or
	 * constant survives; e.g. (xirw_2, c) gives xirw_2→c. Two ordinary variables bind ta to tb, a
	 * variable binds to a constant, and two distinct constants give bottom.
	 */
	public TermSubstitutionSet unifyPairOfTermsIDRw(Term ta, Term tb) {
		TermSubstitutionSet tss = new TermSubstitutionSet();
		TermSubstitution ts;
		if (ta.equals(tb)) return tss;
		if ((!(ta.toString().contains("xirw_")))&&(!(tb.toString().contains("xirw_")))) {
			if (ta.isConstant() && tb.isConstant()) {
				return new TermSubstitutionSet(true);
			} else if (ta.isConstant() && (tb instanceof Variable)) {
				ts = new TermSubstitution(tb, ta);
			} else if (tb.isConstant() && (ta instanceof Variable)) {
				ts = new TermSubstitution(ta, tb);
			} else if ((ta instanceof Variable) && (tb instanceof Variable)) {
				ts = new TermSubstitution(ta, tb);
			} else {
				ts = null;
				logger.error("Cannot unify terms "+ta+" and "+tb);
			}
		} else if (((ta.toString().contains("xirw_")))&&(!((tb.toString().contains("xirw_"))))) {
			ts = new TermSubstitution(ta, tb);
		} else if ((!(ta.toString().contains("xirw_")))&&((tb.toString().contains("xirw_")))) {
			ts = new TermSubstitution(tb, ta);
		} else {
			ts = new TermSubstitution(ta, tb);
		}
		tss = tss.addSub(ts);
		return tss;
	}
	
	public void setStopRequested() {
		logger.debug("Stop requested set for "+this.getClass());
		this.stopRequested = true;
	}
	
	/**
	 * Number of queries collected so far; it grows while getRewriting runs.
	 */
	public int sizeOfRewriting() {
		return rewriting.size();
	}
}
