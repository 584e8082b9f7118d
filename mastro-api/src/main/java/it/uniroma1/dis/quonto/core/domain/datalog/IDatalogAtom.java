package it.uniroma1.dis.quonto.core.domain.datalog;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Terms are addressed by int position in getTerm, removeTerm, addTerm, getPosition and
 * getPositions.
 */
public interface IDatalogAtom extends Serializable {

	Set<Constant> getConstants();

	/**
	 * Only this positional read declares QuontoDatalogException; getTerms(), addTerm and
	 * removeTerm declare none.
	 */
	ITerm getTerm(int position) throws QuontoDatalogException;

	/**
	 * Returns a String representing a DatalogAtom
	 * @return a String representing a DatalogAtom.
	 */
	String toDatalogString();

	boolean contains(ITerm term);

	/**
	 * Warning: requires original Atoms built using ONLY IPredicates (??)
	 *
	 * @return
	 */
	boolean isEnnary();

	/**
	 * Warning: requires original Atoms built using ONLY IPredicates (??)
	 *
	 * @return
	 */
	boolean isDefinedOnAtomicSetPredicate();

	/**
	 * Boundness is judged against the rule passed in, not the atom alone;
	 * IDatalogRule.isUnbound(Variable) answers within its own rule.
	 */
	boolean isUnbound(int position, IDatalogRule rule);

	List<ITerm> getTerms();

	boolean containsUnboundVariables(IDatalogRule rule);

	boolean containsConstants();

	void removeTerm(int position);

	/**
	 * Returns the type of predicate of the concept atom. Note: this method assumes that all predicates of an atom are of
	 * the same type
	 *
	 * @return
	 * @throws QuontoPrestoException
	 */
	int containedPredicateType() throws QuontoPrestoException;

	boolean isOntologyAnnotated();

	Constant getUniqueConstant();

	void addTerm(ITerm term, int position);

	/**
	 * Counts how many times this term occurs in the atom.
	 *
	 * @param term
	 * @return the number of occurrences.
	 */
	int countTermOccurences(ITerm term);

	/**
	 * Checks if the atom is symmetric.
	 *
	 * @return true if the atom is symmetric.
	 */
	boolean isSymmetric();

	/**
	 * Looks for instances of {@code oldTerm} in the atom and replaces them with {@code newTerm}.
	 *
	 * @param oldTerm
	 * @param newTerm
	 */
	void substituteTerm(ITerm oldTerm, ITerm newTerm);

	/**
	 * A term may occur more than once (see countTermOccurences); getPosition returns one int,
	 * while getPositions returns them all.
	 */
	int getPosition(ITerm term);

	List<Integer> getPositions(ITerm term);

	int getArity();

	IPredicate getPredicate();

	boolean isSimple();

	/**
	 * Returns true if the predicate is an operator predicate, false otherwise.
	 *
	 * @return true if the predicate is an operator predicate, false otherwise.
	 */
	boolean isOperator();

}
