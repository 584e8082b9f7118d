package it.uniroma1.dis.mastro.sqo.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Function;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Turns variables into constants named after the variable plus "_" and a shared counter, so X
 * becomes X_0 while id is 0.
 */
public class Freezer {

	/**
	 * Shared by all calls and raised only on a collision, so freezing X twice yields X_0 both
	 * times unless X_0 is in the excluded set.
	 */
	static int id=0;
	/**
	 * Passed as the type of every frozen function term.
	 */
	public static final String FREEZED="freezed";

	/**
	 * Replaces each term t of the given atom a with its freezed version (if t is a variable), otherwise maintains t. Freezed version means a new constant, preserving the symbol name of the given variable followed by "_" and a counter, e.g. the freezed version of X is X_0. 
	 * @param a the Atom
	 * @param constantsThatCannotBeUsed constants that must not be produced as freezed terms
	 * @return a new Atom with freezed version of terms
	 */
	public static Atom freeze(Atom a, Set<FunctionTerm> constantsThatCannotBeUsed){
		
		// A null atom or a null excluded set is rejected with a RuntimeException before any term
		// is read.
		if(a==null)
			throw new RuntimeException("Cannot freeze a null atom.");
	
		if(constantsThatCannotBeUsed==null)
			throw new RuntimeException("The set of constants cannot be null. If there's no such constants please use an empty set.");
		

		List<Term> terms= a.getTerms();
		List<Term> freezedTerms= new LinkedList<Term>();
		// Both freeze methods look up the same manager by this name.
		SymbolManager sm=SymbolManager.getSymbolManager("freezesm");

		FunctionTerm ft;
		// Terms keep their order; only Variable instances change, and every other term is copied
		// as it is.
		for(Term t:terms){
			if(t instanceof Variable){
				Function f=sm.createConstantFunction(t.toString()+"_"+id);
				ft=(FunctionTerm) sm.createFunctionTerm(f, new LinkedList<Term>(), FREEZED);

				// Raises id until the candidate is not excluded; with X_0 excluded and id 0, X
				// becomes X_1, and id stays 1 for later calls.
				while(constantsThatCannotBeUsed.contains(ft)){
					id++;
					f=sm.createConstantFunction(t.toString()+"_"+id);
					ft=(FunctionTerm) sm.createFunctionTerm(f, new LinkedList<Term>(), FREEZED);
				}

				freezedTerms.add(ft);
			}


			else
				freezedTerms.add(t);

		}
		return sm.createAtom(a.getPredicate(), freezedTerms, a.getType());
	}

	/**
	 * Replaces each variable of the given query q that appears in its head with its freezed version (see method "freeze(Atom a)").  
	 * @param q the Query
	 * @param constantsThatCannotBeUsed constants that must not be produced as freezed terms
	 * @return a new Query with freezed version of terms
	 */
	public static Query freeze(Query q, Set<FunctionTerm> constantsThatCannotBeUsed){

		if(q==null)
			throw new RuntimeException("Cannot freeze a null query.");

		if(constantsThatCannotBeUsed==null)
			throw new RuntimeException("The set of constants cannot be null. If there's no such constants please use an empty set.");


		List<Term> termToFreeze= q.getHead().getTerms();
		List<Term> freezedTerms= new LinkedList<Term>();
		SymbolManager sm=SymbolManager.getSymbolManager("freezesm");

		Atom freezedHead=Freezer.freeze(q.getHead(), constantsThatCannotBeUsed);
		List<Atom> freezedBody=new LinkedList<Atom>();
		Atom a;
		Term ft;
		for(Atom b:q.getBody()){
			for(Term t:b.getTerms()){
				if(t instanceof Variable){
					// Only body variables that also occur in the head are frozen, matched through
					// Term equality; the rest stay variables.
					if(termToFreeze.contains(t)){	
						// The head term is already clear of the excluded constants.
						ft=freezedHead.getTerms().get(termToFreeze.indexOf(t));

						freezedTerms.add(ft);
					
					}
					else
						freezedTerms.add(t);
				}

				else
					freezedTerms.add(t);

			}

			a=sm.createAtom(b.getPredicate(), freezedTerms, b.getType());
			freezedBody.add(a);
			// Cleared so the next body atom starts from an empty term list.
			freezedTerms.clear();
		}

		// The head is frozen first, through freeze(Atom, Set), and the body reuses its frozen terms.
		return sm.createQuery(freezedHead, freezedBody);
	}


}
