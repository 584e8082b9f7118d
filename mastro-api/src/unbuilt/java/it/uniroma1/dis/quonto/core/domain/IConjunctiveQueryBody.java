package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.List;
import java.util.Set;

/**
 * This is the interface for conjunctive query bodies.
 */
public interface IConjunctiveQueryBody {
	
    /**
     * Adds the given atom to the body.
     * @param atom
     */
    void addConjunctedAtom(IAtom atom);

	/**
	 * A list, so atom order and repeated atoms are kept. addConjunctedAtom and removeAtom change
	 * it.
	 */
	public abstract List<IAtom> getConjunctedAtoms();

	/**
	 * Removes the specified atom from the body
	 * @param atom
	 */
	public abstract void removeAtom(IAtom atom);

	/**
	 * A set, so each constant appears once however often it occurs. Use countTermOccurencesInAtoms
	 * for counts.
	 */
	public abstract Set<Constant> getConstantList();

	public abstract Set<Variable> getVariableList();
	
	public abstract int getNumberOfAtoms();
	
	/**
	 * The substitution carries the variable renaming used for the comparison, as in
	 * IAtom.equalsWithVariableRenaming.
	 */
	public boolean isEqualsWithVariableRenaming(IConjunctiveQueryBody objQueryBody, SimpleVariableSubstitution matchListTemp);
	
	/**
	 * Needs the TBox to compare atoms, so alphabet and type errors can surface here.
	 */
	public boolean hasMoreSpecificAtom(IConjunctiveQuery query, IAtom atom, ITBox tboxInstance, boolean flag) throws UnrecognizedTypeException, OntologyAlphabetException;
	
	
	/**
	 * @param term
	 * @return the number of occurrences of the given term in the list of atoms of this body
	 */
	public int countTermOccurencesInAtoms(ITerm term);
	
	/**
	 * @return a duplicate of this body
	 */
	public IConjunctiveQueryBody duplicate();
	
	/**
	 * 
	 * @param symbolTable
	 * @return the FROM and WHERE clauses of the SQL query for this body
	 */
	public String getDirectMappedSqlFromAndWhereClause(SymbolTable symbolTable);
}
