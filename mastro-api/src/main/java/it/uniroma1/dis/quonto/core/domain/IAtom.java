package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;

/**
 * The interface for atoms appearing in the body of Queries.
 */
public interface IAtom {
	
	/**
	 * @return a duplicate copy of this
	 */
	IAtom duplicateAtom();

	/**
	 * Tries to unify this atom with the given one in the given query
	 * @param atomToTry
	 * @param query
	 * @return The result of the unification.
	 */
	UnificationResult unify(IAtom atomToTry, IConjunctiveQuery query);

	/**
	 * @param unificationResult
	 * @return a new atom which corresponds to this atom with applied the unification
	 */
	IAtom duplicateAtomWithSubstitution(UnificationResult unificationResult);

	/**
	 * @param term
	 * @return the number of occurrences of the given term in this atom
	 */
	int countTermOccurences(ITerm term);

	/**
	 * Checks if this atom is equal to the given one as long as both were in different queries and the term of each one
	 * that occurs in the former query are occurring in the same position in the latter query.  
	 * @param atom
	 * @param substitution
	 * @return true if this atom is equal to the given one as long as both were in different queries and the term of each one
	 * that occurs in the former query are occurring in the same position in the latter query, false otherwise.
	 */
	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution);

	
	/**
	 * Determines whether this atom has more specific terms than the given atom.
	 * 
	 * @param atom
	 * @param query
	 * @return true if this atom has more specific terms than the given atom, false otherwise.
	 */
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query);

	/**
	 * @return a new atom with all variables in it replaced by an unbound one.
	 * @param query
	 */
	public IAtom getWithAllUnbound(IConjunctiveQuery query);
	
	/** 
	 * This method is used to recover the SQL code related to this atom.
	 * This method is invoked for each atom of the query.
	 * The returned values correspond to those of the FROM and WHERE clause of an SQL query.
	 * 
	 * @param tables the local field has to be updated
	 * @param conditions the local field has to be updated
	 * @param symbolTable
	 * @param rewritingType switch a particular type of query rewriting
	 */
	void addDirectMappedSqlTableAndWhere(StringBuffer tables, StringBuffer conditions, SymbolTable symbolTable, String rewritingType);
	
	
	/**
	 * @return the {@link IAtomicSet} defining this atom
	 */
	public IAtomicSet getAtomicSet();
	
	/**
	 * @return a collection holding atom's terms
	 */
	public Collection<ITerm> getTermCollection();
	
	/**
	 * @param name
	 * @return a new atom using the atomic element described in the given name and using this atom's terms.
	 */
	public IAtom getNewAtomByName(String name);
}
