/*
 * Removes body atoms made redundant by another atom of the same predicate, editing the query's
 * body list in place and returning the same query object. deleteRedundantAtoms repeats full passes
 * until one removes nothing. It calls isRedundant, which uses isNotExistentialOrOccursOutside to
 * decide which differing terms may be dropped.
 */
package it.uniroma1.dis.mastro.sqo.modules;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;

public class SyntacticOptimizer {
	
	public static Query deleteRedundantAtoms(Query q, SymbolManager sm) {
		boolean reExecute;
		int size;
		Query q1 = q;
		while (true) {
			reExecute = false;
			
			size = q1.getBody().size();
			for (int i = 0; i < size; i++) {
				Atom alpha = q1.getBody().get(i);
				for (int j = 0; j < size; j++) {
					Atom beta = q1.getBody().get(j);
					// An atom is never compared with an equal one, so only a different atom can
					// make alpha redundant.
					if (beta.equals(alpha)) continue;
					if (isRedundant(q1, alpha, beta)) {
						// size is lowered so the loops stay within the shrunk list, and reExecute
						// forces another full pass.
						q1.getBody().remove(alpha);
						size--;
						reExecute = true;
					}
				}
			}
			
			if (reExecute) continue;
			else break;
		}
		return q1;
	}
	
	/**
	 * alpha is redundant if, wherever it differs from beta, its term is a variable found nowhere
	 * else, and each repeat of that variable in alpha meets the same beta term; e.g. R(x,y), with
	 * y only there, is redundant to R(x,c), but R(y,y) is not redundant to R(a,b).
	 */
	private static boolean isRedundant(Query q, Atom alpha, Atom beta) {		
		if (!alpha.getPredicate().equals(beta.getPredicate())) return false;
		
		for (int i = 0; i < alpha.getPredicate().getArity(); i++) {
			Term alpha_i = alpha.getTerms().get(i);
			Term beta_i = beta.getTerms().get(i);
			if (!alpha_i.equals(beta_i)) {
				if (isNotExistentialOrOccursOutside(alpha_i, alpha, q)) return false;
				for (int j = 0; j < alpha.getPredicate().getArity(); j++) {
					Term alpha_j = alpha.getTerms().get(j);
					Term beta_j = beta.getTerms().get(j);
					if (alpha_j.equals(alpha_i)) {
						if (!beta_j.equals(beta_i)) return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * True for function terms and for terms mentioned in the head, in another body atom or in a
	 * builtin atom; such terms must keep their value, so alpha cannot be dropped.
	 */
	private static boolean isNotExistentialOrOccursOutside(Term alpha_i, Atom alpha, Query q) {		
		if (alpha_i instanceof FunctionTerm) return true;
		
		if (q.getHead().containsMentionFor(alpha_i)) return true;
		
		for (Atom a : q.getBody()) {
			if (alpha.equals(a)) continue;
			if (a.containsMentionFor(alpha_i)) return true;
		}
		
		for (Atom b : q.getBuiltinPredicateBody()) {
			if (alpha.equals(b)) continue;
			if (b.containsMentionFor(alpha_i)) return true;
		}
		
		return false;
	}
}
