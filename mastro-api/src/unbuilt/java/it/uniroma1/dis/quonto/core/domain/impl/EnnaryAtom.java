package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An atom with a name and an ordered list of terms of any length. It has no SQL translation, no
 * atomic set and no renamed copy.
 */
public class EnnaryAtom extends UnfolderAtom {
	private String name;
	private List<ITerm> iterm;

	// //////////////////////////////////////////////////////////////////////////////
	// ////////////// CONSTRUCTOR METHODS /////////////
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a new EnnaryAtom
	 * 
	 * @param df
	 *            The DomainFactory
	 * @param n
	 *            the name of the Ennary Atom
	 * @param l
	 *            the List of ITerm of this EnnaryAtom
	 */
	EnnaryAtom(IDomainFactory df, String n, List<ITerm> l) {
		super(df);
		// Both name and list are required. The list is stored as given, so later changes the
		// caller makes through that same list show up in this atom.
		if (l == null || n == null)
			throw new QuontoPreconditionException(
					"The input parameters in an EnnaryAtom cannot be null!");
		iterm = l;
		name = n;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// /// START METHOD THAT HAVE TO BE IMPLEMENTED BY THE SUBCLASSES ////
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * {@inheritDoc}
	 */
	public IAtom duplicateAtom() {
		return getDomainFactory().getEnnaryAtom(name, iterm);
	}

	/**
	 * Unify the two atoms. All the unifiers are inserted in a new
	 * UnificationResult which is returned. Unbound terms of the second atom
	 * are unified with themselves. If the second atom is not an ennary atom
	 * the unification fails.
	 * 
	 * @param atom2
	 *            the EnnaryAtom to unify with this EnnaryAtom
	 * @param body
	 *            the query where the EnnaryAtom is contained
	 * @return the UnificationResult holding the unifiers
	 */
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery body) {
		// An atom of any other class fails at once, even with the same name and terms.
		if (!(atom2 instanceof EnnaryAtom)) {
			return UnificationResult.getUnificationFailed();
		}
		EnnaryAtom ennaryatom2 = (EnnaryAtom) atom2;
		if (!name.equals(ennaryatom2.getName())
				|| iterm.size() != ennaryatom2.getTermCollection().size()) {
			return UnificationResult.getUnificationFailed();
		}
		UnificationResult unification = UnificationResult
				.getEmptyUnificationSuccessful();
		int index = 0;
		// Walks the other atom's terms by position. Both atoms have the same name and number of
		// terms here.
		for (ITerm term : ennaryatom2.getTermCollection()) {
			// A term unbound in body is unified with itself, so it never binds this atom's term at
			// that position. The index still advances so that positions stay aligned.
			if (body.isUnbound(term)) {
				term.unify(term, unification);
			} else {
				getITermOfIndex(index).unify(term, unification);
			}
			index++;
		}
		return unification;
	}

	/**
	 * Return the AtomImpl obtained duplicate with applied the substitution
	 * passed as input.
	 * 
	 * @param unifier
	 *            the substitution to be applied
	 * @return the AtomImpl obtained duplicate with applied the substitution
	 *         passed as input.
	 */
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		List<ITerm> newList = new LinkedList<ITerm>();
		// Builds a new list, so this atom's terms stay unchanged; order and arity are kept.
		for (ITerm itall : iterm) {
			newList.add(itall.applySubstitution(unifier));
		}
		return getDomainFactory().getEnnaryAtom(name, newList);
	}

	/**
	 * Return an integer value representing the occurrences in the atom of the
	 * ITerm passed as input parameter.
	 * 
	 * @param term
	 *            the ITerm we want to count on this atom
	 * @return an integer value representing the occurrences in the atom of the
	 *         ITerm passed as input parameter
	 */
	public int countTermOccurences(ITerm term) {
		int count = 0;
		for (ITerm itall : iterm) {
			// Matches by equals, so for terms p(X,Y,X) and input X the count is 2.
			if (itall.equals(term))
				count++;
		}
		return count;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution sub) {
		if (atom instanceof EnnaryAtom) {
			EnnaryAtom ennaryAtom = (EnnaryAtom) atom;
			if (!name.equals(ennaryAtom.getName())
					|| iterm.size() != ennaryAtom.getTermCollection().size())
				return false;
			boolean equal = true;
			int index = 0;
			// Compares position by position and stops at the first mismatch. Atoms with another
			// number of terms were rejected above.
			for (ITerm itThis : iterm) {
				if (!itThis.equalsWithVariableRenaming(ennaryAtom
						.getITermOfIndex(index), sub)) {
					equal = false;
					break;
				}
				index++;
			}
			return equal;
		}
		return false;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		EnnaryAtom newAtom = (EnnaryAtom) this.duplicateAtom();
		IDomainFactory df = this.getDomainFactory();
		List<ITerm> newList = new LinkedList<ITerm>();
		// One fresh variable per existing term, so arity is kept: a three-term atom gets three new
		// variables.
		for (ITerm itall : newAtom.iterm) {
			newList.add(df.getNewVariable());
		}
		newAtom.substituteListOfITerm(newList);
		return newAtom;
	}

	/**
	 * Add to the StringBuffer from the correct SQL text representing this
	 * EnnaryAtom. This method is not supposed to be called and always throws
	 * an UnsupportedOperationException.
	 * 
	 * @param from
	 *            the StringBuffer related to the "FROM" part of the SQL query
	 * @param where
	 *            the StringBuffer related to the "WHERE" part of the SQL query
	 * @param table
	 *            the SymbolTable related to this EnnaryAtom
	 * @param buf
	 *            the alias of the table
	 */
	public void addDirectMappedSqlTableAndWhere(StringBuffer from,
			StringBuffer where, SymbolTable table, String buf) {
		throw new UnsupportedOperationException(
				"EnnaryAtoms have not a SQL translation!");
	}

	/**
	 * An ennaryAtom has no atomic set, so this method is not supported.
	 * 
	 * @return throw an UnsupportedOperationException
	 */
	public IAtomicSet getAtomicSet() {
		throw new UnsupportedOperationException("EnnaryAtom "
				+ this.toString() + " has not atomic set!");
	}

	// //////////////////////////////////////////////////////////////////////////////
	// /// END METHOD THAT HAVE TO BE IMPLEMENTED BY THE SUBCLASSES ////
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Return the Collection ITerm instances related to this atom.
	 * 
	 * @return the Collection ITerm instances related to this atom
	 */
	public Collection<ITerm> getTermCollection() {
		// Returns the internal list itself, so changes made through it alter this atom, unlike the
		// copy from getITermList.
		return iterm;
	}

	/**
	 * Not supported operation for this class
	 */
	public IAtom getNewAtomByName(String newAtomName) {
		throw new UnsupportedOperationException("Operation not supported");
	}

	/**
	 * Return false since the EnnaryAtom has not object variable.
	 * 
	 * @return false since the EnnaryAtom has not object variable
	 */
	public boolean mayInvolveObjectVariables() {
		return false;
	}

	/**
	 * Return the ITerm that occur at the index passed as input parameter. This
	 * method returns the index-th argument of this EnnaryAtom. If the index is
	 * not contained than a QuontoPreconditionException is thrown.
	 * 
	 * @param index
	 *            The index of the ITerm we which to return
	 * @exception QuontoPreconditionException
	 *                if the index is not smaller than the cardinality of the
	 *                ITerm contained in this EnnaryAtom
	 * @return the ITerm that occur at the index passed as input parameter
	 */
	public ITerm getITermOfIndex(int index) {
		// A negative index passes this check, never matches in the loop and is rejected below. A
		// null term at a valid index is rejected there as well.
		if (index >= iterm.size())
			throw new QuontoPreconditionException("Index out of bound!");
		ITerm correct = null;
		int cont = 0;
		// Positional walk: each call costs time linear in index.
		for (ITerm current : iterm) {
			if (cont == index) {
				correct = current;
				break;
			}
			cont++;
		}
		if (correct == null)
			throw new QuontoPreconditionException("The Iterm of index:" + index
					+ " is not contained in the collection of ITerm of this:"
					+ this + " EnnaryAtom");
		return correct;
	}

	/**
	 * Substitute the list of ITerm object instance containes in this atom with
	 * the list passed as input parameter.
	 * 
	 * @param l
	 *            the new list of ITerm to add
	 */
	public void substituteListOfITerm(List<ITerm> l) {
		// Stores the reference, not a copy; the caller's list becomes this atom's terms.
		this.iterm = l;
	}

	/**
	 * Add an ITerm to the Collection of ITerm of which this EnnaryAtom is
	 * composed.
	 * 
	 * @param t
	 *            the ITerm to add
	 */
	public void addITerm(ITerm t) {
		iterm.add(t);
	}

	/**
	 * Return the name of this EnnaryAtom.
	 * 
	 * @return the name of this EnnaryAtom
	 */
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ITerm> getITermList() {
		// A copy, so callers can add or remove terms without touching this atom.
		List<ITerm> newList = new LinkedList<ITerm>();
		for (ITerm t : iterm)
			newList.add(t);
		return newList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null)
			return false;
		// Exact class check: an instance of a subclass is never equal to a plain EnnaryAtom.
		if (getClass() != o.getClass())
			return false;
		EnnaryAtom other = (EnnaryAtom) o;
		if (!other.getName().equals(name))
			return false;
		// List equality depends on order, so p(X,Y) and p(Y,X) differ.
		if (!other.getTermCollection().equals(this.getTermCollection()))
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(this.name + "(");
		// Null terms print as "null". For name p with terms X and Y the result is "p(X,Y)".
		for (Iterator<ITerm> iterator = iterm.iterator(); iterator.hasNext();) {
			ITerm next = iterator.next();
			if (next != null)
				buf.append(next.toString());
			else
				buf.append("null");
			if (iterator.hasNext())
				buf.append(",");
		}
		buf.append(")");
		return buf.toString();
	}
}
