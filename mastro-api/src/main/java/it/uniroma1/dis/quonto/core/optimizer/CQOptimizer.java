package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Set;

public class CQOptimizer {
	/**
	 * Held by reference. Minimization runs on this same object, which must be a ConjunctiveQuery
	 * or the cast throws ClassCastException.
	 */
	private IConjunctiveQuery instancedCQ;
	private Set<IAtom> atomToDelete;
	
	/**
	 * Creates an optimizer for the given conjunctive query.
	 * @param inputCQ an admissible conjunctive query
	 */
	public CQOptimizer(IConjunctiveQuery inputCQ){
		this.instancedCQ = inputCQ;
	}
	
	/**
	 * 
	 * Computes a minimal, semantically equivalent modification of the conjunctive query assigned to this optimizer.
	 * 
	 * @throws UnrecognizedTypeException if the conjunctive query assigned to this optimizer
	 * 									 contains some atoms with actual parameters that are
	 * 									 not recognized as variables, constants or defined values.
	 */
	public void computeMinimalEquivalentQuery() throws UnrecognizedTypeException{
		((ConjunctiveQuery)this.instancedCQ).computeMinimalEquivalentQuery();
	}
}
