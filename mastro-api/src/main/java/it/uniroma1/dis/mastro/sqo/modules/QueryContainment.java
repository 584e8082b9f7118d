package it.uniroma1.dis.mastro.sqo.modules;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.tools.Unification;

import it.uniroma1.dis.mastro.sqo.model.CanonicalInterpretation;
import it.uniroma1.dis.mastro.sqo.tools.Freezer;
import it.uniroma1.dis.mastro.sqo.tools.QueryTools;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides containment by evaluating frozen q2 over the canonical interpretation built from frozen
 * q1.
 */
public class QueryContainment {
	Query q1;
	Query q2;
	
	private volatile boolean stopRequested;
	CanonicalInterpretation ciq1;
	
	
	public QueryContainment(Query a, Query b) {
		if ((a == null) || (b == null)) throw new RuntimeException("Query containment cannot be instantiated with null queries.");
		else {
			this.q1 = a;
			this.q2 = b;
		}
	}
	
	
	public boolean check() {
		// verifica l'ugualgianza tra le query e ritorna vero.
		if (q1.equals(q2)) return true;
		
		// verifica il numero di elementi dell'head delle due query.
		if (q1.getHead().getPredicate().getArity() != q2.getHead().getPredicate().getArity()) return false;
		
		// in questo ciclo scorro singolarmente tutti i termini nelle due head.
		for (int i = 0; i < q1.getHead().getPredicate().getArity(); i++) {
			// Estraggo il ternimo i-esimo dalle due head.
			Term t1 = q1.getHead().getTerms().get(i);
			Term t2 = q2.getHead().getTerms().get(i);
			// se non sono dello stesso tipo restituisco falso poiché non possono essere uguali.
			if (!t1.getClass().equals(t2.getClass())) return false;
			// se invece sono entrambi function term, allio verifico se le function symbol sono uguali.
			if (t1 instanceof FunctionTerm) {
				FunctionTerm ft1 = (FunctionTerm) t1;
				FunctionTerm ft2 = (FunctionTerm) t2;
				if (!ft1.getFunction().equals(ft2.getFunction())) return false;
			}
		}
		
		// in questo ciclo scorro il body della q2 confrontando che ogni atomo non di tipo 3 abbia un "associato" nel body della q1.
		for (Atom a : q2.getBody() ) {
			// Type 3 atoms are exempt. Every other q2 atom needs a q1 atom with the same
			// predicate, or q2 cannot map into q1.
			if (a.getType() == Atom.BUILTIN_PREDICATE_ATOM) continue;
			boolean found = false;
			for (Atom b : q1.getBody()) {
				if  (stopRequested) return false;
				if (a.getPredicate().equals(b.getPredicate())) {
					found = true;
					break;
				}
			}
			if (!found) return false;
		}
		
		// Rinomina le query usando un symbol manager di supporto.
		SymbolManager smRename= SymbolManager.getSymbolManager("rename");
		// The suffixes 1 and 2 keep the two queries' variable names apart before the heads are
		// unified. These calls replace the q1 and q2 fields.
		q1 = QueryTools.renameQueryVariables(smRename, q1, 1);
		q2 = QueryTools.renameQueryVariables(smRename, q2, 2);
		// ------------------- unifico le testa -------------------
		Atom headq1 = q1.getHead();
		Atom headq2 = q2.getHead();
		// ricreo l'head di q2 con il predicato dell'head di q1 ed il suo tipo originale.
		headq2 = smRename.createAtom(headq1.getPredicate(), headq2.getTerms(), headq2.getType());
		// unico la testa.
		TermSubstitutionSet tss = Unification.unify(headq2, headq1);
		// applico le sostituzioni alla query 2.
		q2 = tss.applyTo(q2, smRename);
		
		if (stopRequested) return false;
		// congelo le due query.
		Set<FunctionTerm> constantThatCannotBeUsed = new HashSet<FunctionTerm>();
		for (Atom a : q1.getBody()) {
			for (Term t : a.getTerms()) {
				if (t instanceof FunctionTerm) {
					constantThatCannotBeUsed.add((FunctionTerm)t);
				}
			}
		}
		for (Atom a : q2.getBody()) {
			for (Term t : a.getTerms()) {
				if (t instanceof FunctionTerm) {
					constantThatCannotBeUsed.add((FunctionTerm)t);
				}
			}
		}
		
		Query frq1 = Freezer.freeze(q1, constantThatCannotBeUsed);
		Query frq2 = Freezer.freeze(q2, constantThatCannotBeUsed);
		
		if (stopRequested) return false;
		ciq1 = new CanonicalInterpretation(frq1, constantThatCannotBeUsed);
		
		if (stopRequested) return false;
		return ciq1.evaluate(frq2);
	}
	
	public void setStopRequested() {
		this.stopRequested = true;
		// If it has already been built, the canonical interpretation is stopped as well.
		if (ciq1 != null) {
			this.ciq1.setStopRequested();
		}
	}
	
}
