package it.uniroma1.dis.quonto.core.domain.datalog;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;

import java.util.List;
import java.util.Set;

/**
 * An atom of a datalog rule: a predicate plus an ordered list of terms. getTerm counts positions
 * from 1 up to getArity(), not from 0. For ennary atoms the number of terms in getTerms() may
 * differ from the predicate's arity; it equals the ennary predicate's term size instead.
 * removeTerm, addTerm and substituteTerm change this atom in place, so any rule body or set that
 * holds the atom sees the change. getPosition returns only the first match when a term occurs more
 * than once; use getPositions for all of them. isSimple is the complement of isEnnary and
 * isOperator together. getUniqueConstant signals an error when the atom holds constants of
 * different types.
 */
public interface IDatalogAtom {

	/**
	 * Return true if the predicate of the atom is defined on set of predicates
	 * with at most 2 variables and with the particularity that one of them is obtained
	 * using ennary atoms.
	 * @return
	 */
    public boolean isDefinedOnAtomicSetPredicate();
	/**
	 * Return the predicate of the datalog atom
	 * @return the predicate
	 */
	public IPredicate getPredicate();

	/**
	 * Return the arity of the datalog atom
	 * @return the arity
	 */
	public int getArity();

	/**
	 * Return the term at position of the atom
	 * @param position
	 * @return the term
	 * position must be between 1 and Arity 
	 */
	public ITerm getTerm(int position) throws QuontoDatalogException;

	/**
	 * Return true if the term is contained in the atom, false otherwise
	 * @param term
	 * @return true if exists
	 */
	public boolean contains(ITerm term);

	/**
	 * Return true if the datalog atom contains a variable that is unbound
	 * in the body of the Datalog Rule dr
	 * @param dr
	 * @return
	 */
	public boolean containsUnboundVariables(IDatalogRule dr);

	/**
	 * Return the predicate type that is contained in the atom.
	 * @return the predicate type
	 * @throws QuontoPrestoException
	 */
	public int containedPredicateType() throws QuontoPrestoException;

	/**
	 * Given a position and the body of the datalog rule, this method check if the
	 * term at the position is an existential variable w.r.t. the Datalog Rule dr
	 * @return
	 */
	public boolean isUnbound(int position, IDatalogRule dr);

	/**
	 * Return the ordered list of terms for the datalog atom
	 * @return list of terms
	 */
	public List<ITerm> getTerms();

    /**
     * Return true iff the atom contains at least one constant
     * @return
     */
    public boolean containsConstants();

    /**
     * Return the unique Constant contained in the Datalog Atom, when,
     * if there exist more than one constant of different type, the method return an error. 
     * @return
     */
    public Constant getUniqueConstant();

	/**
	 * Remove the n-th term from the atom
	 * @param n
	 */
	public void removeTerm(int n);

	/**
	 * Add term at position i-th
	 * @param t
	 * @param i
	 */
	public void addTerm(ITerm t, int i);

	/**
	 * Return the number of occurrences of the variable term in the atom
	 * @param term
	 * @return number of occurrences
	 */
	public int countTermOccurences(ITerm term);

	/**
	 * Return the position of term in the atom. Note that if there are more
	 * than one term then the position of the first term is returned
	 * @return position of the term
	 */
	public int getPosition(ITerm term);

	/**
	 * Return the list of Integers containing the positions
	 * of the items terms
	 */
	public List<Integer> getPositions(ITerm term);
	
	/**
	 * Return the set of constants contained in the atom
	 * @return
	 */
	public Set<Constant> getConstants();
	
    /**
     * Return true if the atom is defined on SymmetricAtomicPredicate
     * false otherwise.
     * @return
     */
    public boolean isSymmetric();
    /**
     * Replace the oldTerm with the newTerm in the atom
     * @param oldTerm
     * @param newTerm
     */
    public void substituteTerm(ITerm oldTerm, ITerm newTerm);
    
    /**
     * Return true if the predicate of the atom is of the ennaryPredicate type, false otherwise.
     * Ennary predicates are different w.r.t the other because they can contains a number of terms
     * different from the predicate's arity. They are usually auxiliary predicate to represent
     * compositions of predicates (e.g. a path of predicates). The size of the list obtained
     * using the getTerms method is equal to the ennaryPredicate.getTermSize().
     * @return
     */
    public boolean isEnnary();

    /**
     * Return true if the predicate of the atom is of the OntologyAnnotatedPredicate type,
     * false otherwise.
     * @return
     */
    public boolean isOntologyAnnotated();
    
    /**
     * Return true if the predicate of the atom is a simple predicate, namely NOT
     * ennary and NOT operator.
     */
    public boolean isSimple();
    
    /**
     * Return true if the predicate of the atom is an operator predicate, false otherwise
     * @return
     */
    public boolean isOperator();
    
    /**
     * Return a String that describes the IDatalogAtom using the Quonto notations 
     * @return
     */
    public String toDatalogString();
}
