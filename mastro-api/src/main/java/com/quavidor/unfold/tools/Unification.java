/*
 * Unifies two atoms, or two terms, into a TermSubstitutionSet and returns a bottom set when they
 * cannot be matched. unify walks the argument positions in order and calls unifyPairOfTerms on
 * each pair. It rewrites both atoms with each partial result and folds that result into the
 * running set. unifyPairOfTerms recurses through function-term arguments in the same way. The
 * first bottom result stops the work and is returned as is.
 */
package com.quavidor.unfold.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitution;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Unification {

	static Logger logger = LoggerFactory.getLogger(Unification.class);
	
	
	public static  TermSubstitutionSet unify (Atom alpha , Atom beta) { 
		
		/*
		 *  if the two atoms have different predicates 
		 *  a bottom substitution set is returned  
		 */
		
		if (! alpha.getPredicate().equals(beta.getPredicate())) {
			// Atoms with different predicates can never match, so the bottom set is returned
			// before any term is examined.
			return new TermSubstitutionSet(true);
		}
		
		TermSubstitutionSet sigma = new TermSubstitutionSet(); 
				
	    int n = alpha.getPredicate().getArity();
	    
	    
	    
	    for ( int i = 0; i < n ; i++) {
	    	
	    	Term alphai = alpha.getTerms().get(i);
	    	Term betai = beta.getTerms().get(i);
	    	
	    	TermSubstitutionSet sigmaPrimo = unifyPairOfTerms(alphai, betai);
	    
	    	
	    	if (sigmaPrimo.isBottom()) {
	    		
	    		logger.debug(alphai + " / "  + betai );
	    		
	    		return sigmaPrimo;
	    		
	    	}
	    	
	    	// Both atoms are rewritten with the new bindings before the next position is compared.
	    	alpha = sigmaPrimo.applyTo(alpha);
	    	beta = sigmaPrimo.applyTo(beta);
	    
	 
	    	
	    	sigma = sigma.applySet(sigmaPrimo) ; 
	    		
	    	sigma = sigma.addSet(sigmaPrimo);
	 
	    	
	    }

	 
	    return sigma;
	    
	}


	public static  TermSubstitutionSet unifyPairOfTerms (Term gamma , Term delta) { 




		if (gamma.equals(delta)) {
			return new TermSubstitutionSet(); 
		}

		// A variable on the left is bound to the right term even when that term is also a
		// variable, unless hasNestedOccurenceIn reports it inside delta.
		if (gamma instanceof Variable) { 

			if (gamma.hasNestedOccurenceIn(delta)) {
				return new TermSubstitutionSet(true);
			} else {

				TermSubstitutionSet sigma = new TermSubstitutionSet(); 

				sigma = sigma.addSub( new TermSubstitution(gamma,delta));
			
				return sigma;
			}
		}

		// Example: a constant c as gamma and a variable y as delta give the single pair (y, c),
		// with the variable first.
		if (gamma.isConstant() && delta instanceof Variable) { 

			TermSubstitutionSet sigma = new TermSubstitutionSet(); 

			sigma = sigma.addSub( new TermSubstitution(delta , gamma));
			
		
			
			return sigma;
		}

		if ( delta instanceof Variable){
			if (delta.hasNestedOccurenceIn(gamma)) {
				return new TermSubstitutionSet(true);
			}
			return new TermSubstitutionSet().addSub( new TermSubstitution(delta , gamma));
		} 


		/*
		 * here both terms are non variable terms
		 * 
		 */

		FunctionTerm f1 =  (FunctionTerm) gamma;
		FunctionTerm f2 = (FunctionTerm) delta;
		logger.debug(" -> " + f1 + ", " + f2 + " " + (f1.getFunction().equals(f2.getFunction())));
		// Function terms with different functions yield bottom. Equal functions are unified
		// argument by argument, and the loop stops at the first bottom.
		if (f1.getFunction().equals(f2.getFunction())) {

			TermSubstitutionSet sigma = new TermSubstitutionSet();

			List<Term> t1 = f1.getTerms();
			List<Term> t2 = f2.getTerms();

			int n = t1.size();
			for (int i = 0; i < n; i++) {

				Term gammai = t1.get(i);
				Term deltai = t2.get(i);

				TermSubstitutionSet sigmaPrimo = unifyPairOfTerms(gammai,deltai);

				if (sigmaPrimo.isBottom()) {
					logger.debug(" FAILED -> "  + sigmaPrimo);
					return sigmaPrimo;
				}

				sigma = sigma.applySet(sigmaPrimo) ; 

				sigma = sigma.addSet(sigmaPrimo);

			} 

			return sigma;
		}
		else {
			return new TermSubstitutionSet(true);
		}
	}
}
