package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.optimizer.CQManager;
import it.uniroma1.dis.quonto.core.optimizer.CQOptimizer;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The interface for a conjunctive query
 */
public interface IConjunctiveQuery {
	
	/**
	 * Adds a term to the head of the query
	 * @param term
	 */
	public void addHeadTerm(ITerm term);

	/**
	 * Adds a whole collection of terms to the head of the query
	 * @param terms
	 */
	public void addHeadTerms(Collection<ITerm> terms);
	
	/**
	 * Adds the given atom to the body of the query.
	 * @param atom
	 */
	public void addConjunctedQueryAtom(IAtom atom);
	
	/**
	 * Declares that the query is derived from a reduce operation or from a re-expansion operation on a reduced query.
	 * @param fromReduceOrReExpansionFromReduce
	 */
	public void setIsDerivedFromReduce(boolean fromReduceOrReExpansionFromReduce);
	
	/**
	 * @return a boolean flag representing whether the query is derived from a reduce operation or from a re-expansion operation on a reduced query.
	 */
	public boolean isDerivedFromReduce();
	
	/**
	 * Tells if the query should be added to the nonGroundedCQ set used during the redundancy eliminataion phase for reduced queries.  
	 * @param toAdd
	 */
	public void setToAddToNonGroundedCQsSet(boolean toAdd);
	
	/**
	 * @return a boolean flag to know if the query should be added to the nonGroundedCQ set used during the redundancy 
	 * eliminataion phase for reduced queries.
	 */
	public boolean isToAddToNonGroundedCQsSet();
	
	/**
	 * @return the atoms generated during a reduce operation
	 */
	public Set<IAtom> getAtomsGeneratedInReduce();
	
	/**
	 * @param atomsGeneratedInReduce
	 */
	public void setAtomGeneratedInReduce(Set<IAtom> atomsGeneratedInReduce);

	/**
	 * Sets a tag to this query in order to inform from which queries it has been generated during a
	 * single rewriting step (also necessary for the optimization regarding tbox axioms).
	 * @param fatherQuery
	 * @param similarAtoms
	 * @param firstAtom
	 * @param addingInclusion
	 */
	public void tagQueryAfterRewritingStep(IConjunctiveQuery fatherQuery,
			Set<IAtom> similarAtoms, IAtom firstAtom,
			IIncluding addingInclusion);
	
	/**
	 * Recognizes if this query has a certain atom in its body.
	 * @param it the atom we want to check if it belongs to the body of this query
	 */
	public boolean needsToBeExpanded(IAtom it);
	
	/**
	 * Checks wether this query is possible to be discarded from the rewritten UCQ.
	 * @return true if this query is possible to be discarded, false otherwise
	 */
	public boolean isUselessToAddToExpandedUCQ();

	/**
	 * @return the size of the body of this query
	 */
	public abstract int getBodyCardinality();
	
	/**
	 * @return the set of constants appearing in this query
	 */
	public Set<Constant> getConstantList();
	
	/**
	 * @return the set of variables appearing in this query
	 */
	public Set<Variable> getVariableList();
	
	/**
	 * 
	 * @param parentQuery The query from which this query has been generated.
	 */
	public void setFatherOfReducedCQ(IConjunctiveQuery parentQuery);
	
	/**
	 * 
	 * @return The query from which this query has been generated.
	 */
	public IConjunctiveQuery getFatherOfReducedCQ();
	
	/**
	 * @return the manager of this query
	 */
	public abstract CQManager getConjunctiveQueryManager();
	
	/**
	 * Drops the CQ Manager reference
	 */
	public void dropConjunctiveQueryManager();
	
	/**
	 * @return the optimizer of this query
	 */
	public abstract CQOptimizer getConjunctiveQueryOptimizer();
	
	/**
	 * @return the list of atoms appearing in the body of this query
	 */
	public abstract List<IAtom> getConjunctedAtoms();
	
	/**
	 * getArity is documented as the number of these head terms. A boolean query in the usual sense
	 * has an empty head.
	 */
	public abstract Collection<ITerm> getHead();
	
	/**
	 * The body also offers what the query itself does not, such as SQL FROM and WHERE generation
	 * and term occurrence counts.
	 */
	public IConjunctiveQueryBody getBody();
	
	/**
	 * @param query
	 * @return true if this query equals to the given one using a variable renaming, false otherwise
	 */
	public abstract boolean equalsWithVariableRenaming(IConjunctiveQuery query);

	/**
	 * Checks whether the given term is <em>unbound</em> in this query or not.<br>
	 * A term is <em>unbound</em> if it is an existentially-quantified variable that does not appear in more than one atom of the query.
	 * @param term
	 * @return true if the given term is <em>unbound</em> in this query, false otherwise
	 */
	public boolean isUnbound(ITerm term);

	/**
	 * One rewriting iteration of this query against the TBox. The result holds only the queries
	 * produced in that step.
	 */
	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox);
	
	/**
	 * This variant also receives the union being built and the queries still to expand. Unlike the
	 * single-argument overload, it can throw UnrecognizedTypeException.
	 */
	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox, IUnionOfConjunctiveQueries ucq, Set<IConjunctiveQuery> toExpand) throws UnrecognizedTypeException;
	
	/**
	 * Executes a query containment between this and the given query
	 * @param with
	 * @return true if this query is contained in the given one, false otherwise
	 */
	public abstract boolean isContainedIn(IConjunctiveQuery with);
	
	/**
	 * Creates (in a new object) this query with a new atom instead the old one.
	 * @param oldAtom
	 * @param concreteElement
	 * @return a new object of this query with newAtom instead of oldAtom
	 */
	public abstract IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom oldAtom, IAtom concreteElement);
	
	/**
	 * Creates (in a new object) this query with a new set of atoms instead the old one.
	 * @param oldAtom
	 * @param newAtoms
	 * @return a new object of this query with newAtoms instead of oldAtom
	 */
	public abstract IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom oldAtom, Set<IAtom> newAtoms);
	
	/**
	 * Creates a new CQ through the substitution of an atom to the given one.
	 * @param unificationResult
	 * @return a new CQ with the unifier applied to this
	 */
	public IConjunctiveQuery getNewQueryFromUnifierApplication(UnificationResult unificationResult);
	
	/**
	 * Creates (in a new object) this query with newAtom dropped.
	 * @param atom
	 * @return a new query without the atom
	 */
	public IConjunctiveQuery getNewQueryDropping(IAtom atom);
	

	/**
	 * Executes the reduction process for Unification Manager for this query.
	 * @return the resulting set of reduced queries (empty in case the reduction could not be performed)
	 */
	public abstract Set<IConjunctiveQuery> reduce();
	
	/**
	 * Executes a minimization to the body of this query
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 */
	public abstract void minimize(ITBox tbox, boolean storeParameters) throws UnrecognizedTypeException, OntologyAlphabetException;
	
	/**
	 * Duplicates this query
	 * @return a duplicate of this query
	 */
	public abstract IConjunctiveQuery duplicate();

	/**
	 * @return the number of terms of this query's head
	 */
	public abstract int getArity();
	
	/**
	 * @return true if the query is a boolean query, false otherwise.
	 */
	public abstract boolean isBoolean();

	/**
	 * @return some statistics about the response of this query.
	 */
	public String getTypeCheckingDescription();
	
	/**
	 * Performs compatibility checking of the atoms in the query wrt the type information in the given TBox.
	 * 
	 * @param tboxToCheck
	 * @return false in case the query falls into some incompatibility, true otherwise.
	 */
	public boolean checkTypesCompatibility(ITBox tboxToCheck);

	/**
	 * @param tempOntology
	 * @return the type configuration of this query's head
	 * @throws UnsupportedLanguageException 
	 */
	public String[] getHeadTypesConfiguration(IOntology tempOntology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	/**
	 * Takes no TBox, so it can only use type information carried by the atoms themselves, one atom
	 * at a time.
	 */
	public boolean checkSingleAtomCompatibility();
	
	/**
	 * Checks atoms in pairs against the type information of the given TBox. It works alongside
	 * checkTypesCompatibility.
	 */
	public boolean checkTypeCoupleAtomsCompatibility(ITBox tbox);
	


}
