package it.uniroma1.dis.quonto.core.domain.impl.unification;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represent a possible unifier.
 * It maintains a unification status that is originally empty and can be updated with the "addSubstitution" method.
 * For each variable it maintains its substitution.
 */
public class UnificationResult {

	private boolean unified;
		
	private Map unifier;
	
	/**
	 * The flag is fixed at construction, so a failed result never becomes successful.
	 */
	private UnificationResult(boolean unified) {
		this.unifier = new HashMap();
		this.unified = unified;
	}
	
	/**
	 * Returns a new instance on each call, so callers never share state.
	 */
	public static UnificationResult getUnificationFailed() {
		return new UnificationResult(false);
	}

	public static UnificationResult getEmptyUnificationSuccessful() {
		return new UnificationResult(true);
	}
	
	public boolean isSuccessful() {
		return this.unified;
	}
	
	/**
	 * A single lookup is enough because addSubstitution keeps the map flat: no value is ever
	 * itself a key.
	 */
	public ITerm substitute(Variable variable) {
		if (this.unifier.containsKey(variable))
			return (ITerm) this.unifier.get(variable);
		else
			return variable;
	}


	/**
	 * Extends this unification result with necessary addition according to the provided substitution.
	 * NOTE: THE METHOD ASSUMES THAT THIS SUBSTITUTION HAS TO BE ADDED FOR CORRECTNESS.
	 * IF NECESSARY THE ALGORITHM MAY PUT ADDITIONAL SUBSTITUTIONS INSIDE. 
	 * FOR EXAMPLE SUPPOSE, THAT x1 is already bound with C and we add the necessary substitution "x1-y".
	 * We cannot bind y with C (picking up a binding is correct but forbids further bindings that may makes the query not correcly executed)
	 * We also cannot bind x1 with y, since this forbids the possibility that du further reduce to y will not bind y with a forbidden C 
	 * In this case y has to be bound with C. This is done by the algorithm when needed.   
	 * In this case we will have two substitutions: x1-C and y-C.
	 * 
	 * Note that the chain can be of arbitrary length 
	 * 
	 * @param substitution the substitution to add
	 * @return this unification result, or a failed one if two different constants clash
	 */
	public UnificationResult addSubstitution(SingleVariableSubstitution substitution) {		
		// Variables named with "_" are never stored as keys, so they always stay unbound.
		if (substitution.getFirstTerm().getName().startsWith("_"))
			return this;  // ignore useless unbounded variable
		
		boolean printInfo=false;
		
		if (printInfo) System.out.println(substitution.getFirstTerm().toString()+""+substitution.getSecondTerm());
		
		// If the first variable is already bound to a variable, the new binding moves on to that
		// variable. If it is bound to a constant C, a constant right side must match C, and a
		// variable right side is bound to C instead.
		if (this.unifier.containsKey(substitution.getFirstTerm())) {
			ITerm val = (ITerm)unifier.get(substitution.getFirstTerm()); 
			if (!(val instanceof Constant)) { 			
				Variable var = (Variable)val; 
				return addSubstitution(new SingleVariableSubstitution(var,substitution.getSecondTerm()));
			}
			else {
				ITerm subSecondTerm=substitution.getSecondTerm();
				if (subSecondTerm instanceof Constant) {
					// Constants are compared by name only.
					if (!val.getName().equals(subSecondTerm.getName()))
					   return getUnificationFailed();
					else {
						return this;
				}				
				}
				else {
					Variable var = (Variable)subSecondTerm;
					return addSubstitution(new SingleVariableSubstitution(var,val));
				}
			}
		}
		
		// If the right side is a bound variable, its final value is used instead, which keeps the
		// map flat.
		if (this.unifier.containsKey(substitution.getSecondTerm())) {
			ITerm val = (ITerm)unifier.get(substitution.getSecondTerm());
			return addSubstitution(new SingleVariableSubstitution(substitution.getFirstTerm(),val));
		}

		ITerm firstTerm = substitution.getFirstTerm();
		ITerm secondTerm = substitution.getSecondTerm();

		if (printInfo) System.out.println("AGGIUNGO COPPIA: "+firstTerm+secondTerm);

		// Skipping x->x avoids a binding from a variable to itself.
		boolean areTermsEqual = firstTerm.equals(secondTerm);
		
		if (!areTermsEqual) {
			this.unifier.put(firstTerm, secondTerm);
			
			// Entries that pointed at the first term are re-pointed to the second term. Example:
			// {y->x} plus x->C gives {y->C, x->C}. Putting to an existing key only replaces its
			// value, which the HashMap allows during iteration. Adding a new key here would not be
			// allowed.
			if (this.unifier.containsValue(firstTerm)) { 
				if (printInfo) System.out.println("SONO DENTRO ALL'AGGIORNAMENTO");
				Set entrySet= unifier.entrySet();
				Iterator iEntrySet=entrySet.iterator();	
				while (iEntrySet.hasNext()) {
					Map.Entry tempEntryMap = (Map.Entry)iEntrySet.next();
					ITerm valueTerm=(ITerm)tempEntryMap.getValue();
					if (printInfo) System.out.println(tempEntryMap.getKey().toString()+""+valueTerm);
					if (valueTerm.equals(firstTerm))
						unifier.put((ITerm)tempEntryMap.getKey(),secondTerm);
				}
			}	
		}		
		if (printInfo) System.out.println(unifier);
		return this;
	}

}
