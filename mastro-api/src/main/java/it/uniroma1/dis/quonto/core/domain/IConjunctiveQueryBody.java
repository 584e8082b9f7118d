package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 *This class represents the Body of a Conjunctive Query 
 */

public interface IConjunctiveQueryBody extends Serializable{
	
	/**
	 * @param a: a basic atom to be added to the Body
	 *  
	 */
	
	public void addConjunctedAtom(IAtom a);
	
	/**
	 * @return the conjuncted atom in the Body
	 *  
	 */
	public List<IAtom> getConjunctedAtoms();
	
	/**
	 * @param atom: a basic atom to be removed from the Body
	 *  
	 */
	
	public void removeAtom(IAtom atom);
	
	/**
	 * @return the set of all constants that occur in all the atoms that composes the query body
	 *  
	 */
	public Set<Constant> getConstantList();
	
	/**
	 * @return all the variables involved in the body
	 *  
	 */
	public Set<Variable> getVariableList();
	
	/**
	 * @return the number of conjuncted atoms in the body
	 *  
	 */
	public int getNumberOfAtoms();
	
	/**
	 * @param Conjunctive Query Body
	 * @return a boolean that tells if the body that calls this method is Equals (modulo rename) to the one in the parameter
	 *  
	 */	
	public boolean isEqualsWithVariableRenaming(IConjunctiveQueryBody b, SimpleVariableSubstitution s);
	
	/**
	 * A method to check if collection of atoms (in this class of body ones) contains a specific atom w.r.t containment; 
	 * This is just to ensure that the atom has not to be added to the queries' expansion set.
	 * 
	 * 
	 * @param this and a
	 * @return the boolean that tells if the atom a is contained in one of the atoms of the collection c. 
	 * Let a^i, a^j be a atoms in {If atom a is contained in a^i, atom a has to be NOT generated (return True) else we have to generate atom a (return False)}
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 *  
	 */
	public boolean hasMoreSpecificAtom(IConjunctiveQuery queryToExpand, IAtom atomGenerated, ITBox tBox, boolean b ) throws UnrecognizedTypeException, OntologyAlphabetException;
		
	
	/**
	 * 
	 * @param t: the term
	 * @return a given term t, it calculates the numbers of occurrences of this term in the query atoms, starting from the 0 of the query atoms composing
	 * this body 
	 */
	
	
	public int countTermOccurencesInAtoms(ITerm t);
	
	/**
	 * 
	 * @return a copy of itself.
	 */
	
	public IConjunctiveQueryBody duplicate();
	
	
	/**
	 * Returns only the FROM and WHERE part of the SQL for this body; the select list is the
	 * caller's job. The caller also supplies the SymbolTable, so the same table can be used when
	 * the rest of the statement is built.
	 */
	public String getDirectMappedSqlFromAndWhereClause (SymbolTable symbolTable);
	
}
