/*
 * Implements IConjunctiveQuery with no state, and every method does nothing. Setters and adders
 * ignore their arguments, boolean checks answer false, counts and arity answer 0, and every method
 * returning an object returns null. Code that receives one of these must expect null from getBody,
 * getHead, duplicate, reduce and the expansion methods.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.optimizer.CQManager;
import it.uniroma1.dis.quonto.core.optimizer.CQOptimizer;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Neither equals nor hashCode is overridden, so two instances are equal only if they are the same
 * object. equalsWithVariableRenaming answers false even for itself.
 */
public class ConjunctiveStopQuery implements IConjunctiveQuery {

	public void addHeadTerm(ITerm headTerm) {

	}

	public void addHeadTerms(Collection<ITerm> headTerm) {

	}

	public void addConjunctedQueryAtom(IAtom atom) {

	}

	public void setIsDerivedFromReduce(boolean isDerivedFromReduce) {

	}
	
	public boolean isDerivedFromReduce() {
		return false;
	}
	
	public void setToAddToNonGroundedCQsSet(boolean value){
		
	}
	
	public boolean isToAddToNonGroundedCQsSet(){
		return false;
	}

	/**
	 * This and the other collection getters return null, not an empty collection, so iterating the
	 * result throws NullPointerException.
	 */
	public Set<IAtom> getAtomsGeneratedInReduce(){
		return null;
	}
	public void setAtomGeneratedInReduce(Set<IAtom> input){
		
	}

	public void tagQueryAfterRewritingStep(IConjunctiveQuery queryToRewrite, Set<IAtom> atomRewrited, IAtom atomToRewrite,
			IIncluding includingPart) {

	}

	public boolean needsToBeExpanded(IAtom atomToRewrite) {
		return false;
	}

	public boolean isUselessToAddToExpandedUCQ() {
		return false;
	}

	/**
	 * Zero atoms and zero arity, yet isBoolean still answers false.
	 */
	public int getBodyCardinality() {
		return 0;
	}

	public Set<Constant> getConstantList() {
		return null;
	}

	public Set<Variable> getVariableList() {
		return null;
	}
	
	public void setFatherOfReducedCQ(IConjunctiveQuery input){
		
	}
	public IConjunctiveQuery getFatherOfReducedCQ(){
		return null;
	}
	
	/**
	 * No manager exists, so a chain such as getConjunctiveQueryManager().queryContainedIn(...)
	 * fails with NullPointerException.
	 */
	public CQManager getConjunctiveQueryManager() {
		return null;
	}

	public void dropConjunctiveQueryManager() {

	}

	public CQOptimizer getConjunctiveQueryOptimizer() {
		return null;
	}

	public List<IAtom> getConjunctedAtoms() {
		return null;
	}

	public Collection<ITerm> getHead() {
		return null;
	}

	public IConjunctiveQueryBody getBody() {
		return null;
	}

	public boolean equalsWithVariableRenaming(
			IConjunctiveQuery conjunctiveQuery) {
		return false;
	}

	public boolean isUnbound(ITerm term) {
		return false;
	}

	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox) {
		return null;
	}

	public Set<IConjunctiveQuery> singleIterationExpansion(ITBox tbox,IUnionOfConjunctiveQueries ucq, Set<IConjunctiveQuery> shorterQueries) throws UnrecognizedTypeException {
		return null;
	}

	public boolean isContainedIn(IConjunctiveQuery query) {
		return false;
	}

	public IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom atomToRemove, IAtom atomToAdd) {
		return null;
	}

	public IConjunctiveQuery getNewQueryWithAtomSubstitution(IAtom atomToRemove, Set<IAtom> atomsToAdd) {
		return null;
	}
	
	/**
	 * Dropping, substitution and unifier application all return null, so minimization or rewriting
	 * code that chains these results cannot continue from this query.
	 */
	public IConjunctiveQuery getNewQueryDropping(IAtom atomToDrop) {
		return null;
	}

	public Set<IConjunctiveQuery> reduce() {
		return null;
	}
	
	/**
	 * Leaves the query as it is and throws none of its declared exceptions.
	 */
	public void minimize(ITBox tbox, boolean enabledSemantic) throws UnrecognizedTypeException, OntologyAlphabetException {
	}

	public IConjunctiveQuery duplicate() {
		return null;
	}

	public int getArity() {
		return 0;
	}

	public boolean isBoolean() {
		return false;
	}

	public String getTypeCheckingDescription() {
		return null;
	}

	/**
	 * Both type-compatibility checks answer false whatever TBox is given.
	 */
	public boolean checkTypesCompatibility(ITBox tbox) {
		return false;
	}

	public String[] getHeadTypesConfiguration(IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException 
	{
		return null;
	}

	public boolean checkSingleAtomCompatibility()
	{
		return false;
	}

	public IConjunctiveQuery getNewQueryFromUnifierApplication(UnificationResult unifier)
	{
		return null;
	}


	public boolean checkTypeCoupleAtomsCompatibility(ITBox tbox) {
		return false;
	}
	
}
