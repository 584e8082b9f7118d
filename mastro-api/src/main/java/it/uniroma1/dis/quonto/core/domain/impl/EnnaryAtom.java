/*
 * Represents an atom over a predicate of any arity as a name plus an ordered list of terms.
 * Unification, equality up to variable renaming, and term lookup all pair terms by position. New
 * atoms are built through the domain factory, both for plain copies and for copies with a
 * substitution applied. There is no SQL translation or atomic set, and the methods asking for them
 * throw. The term list is held by reference: substituteListOfITerm replaces it, and addITerm
 * appends to it in place.
 */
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

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Objects of this class represent atoms over predicates of whatever arity, including
 * non-unary and non-binary predicates like SPCquery(...), list(...)
 */
public class EnnaryAtom extends UnfolderAtom implements Serializable{

	private String name;
	/**
	 * The constructor keeps the caller's list itself, not a copy, so appending through addITerm
	 * also changes the list any other holder sees.
	 */
	private List<ITerm> iterm;
	
	EnnaryAtom(IDomainFactory domainFactory, String name, List<ITerm> iterm){
		super(domainFactory);
		if(iterm == null || name == null)
			throw new QuontoPreconditionException("The input parameters in an EnnaryAtom cannot be null!");
		this.iterm = iterm;
		this.name = name;
	}
	
	public IAtom duplicateAtom(){
		// Asks the factory for an atom with the same name and the same list reference.
		return getDomainFactory().getEnnaryAtom(name,iterm);
	}

	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		if(!(atom2 instanceof EnnaryAtom))
			return UnificationResult.getUnificationFailed();
		EnnaryAtom ennaryAtom2 = (EnnaryAtom)atom2;
		// Unification fails at once when the predicate or the arity differs; for example, an
		// SPCquery atom with 8 terms never unifies with one that has 7.
		if(!name.equals(ennaryAtom2.getName()) || iterm.size() != ennaryAtom2.getTermCollection().size())
			return UnificationResult.getUnificationFailed();
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
		// Position i of atom2 is paired with position i of this atom. A term that the query marks
		// unbound is unified with itself; otherwise this atom's term at i is unified against it.
		int index = 0;
		for (Iterator<ITerm> iterator = ennaryAtom2.getTermCollection().iterator(); iterator.hasNext();) {
			ITerm curTerm = iterator.next();
			if(query.isUnbound(curTerm))
				curTerm.unify(curTerm, unification);
			else
				getITermOfIndex(index).unify(curTerm, unification);
			index++;
		}
		return unification;
	}

	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier){
		// Builds a fresh list, so this atom keeps its own terms; ground terms come back unchanged
		// from applySubstitution.
		List<ITerm> newList = new LinkedList<ITerm>();
		for (Iterator<ITerm> iterator = this.iterm.iterator(); iterator.hasNext();) {
			ITerm curTerm = iterator.next();
			newList.add(curTerm.applySubstitution(unifier));
		}
		
		return getDomainFactory().getEnnaryAtom(name, newList);
	}

	public int countTermOccurences(ITerm term){
		int occurences = 0;
		for (Iterator<ITerm> iterator = this.iterm.iterator(); iterator.hasNext();) {
			ITerm curTerm = iterator.next();
			// Uses equals, so for p(x, a, x) and term x the count is 2.
			if(curTerm.equals(term))
				occurences++;
		}
		return occurences;
	}

	public boolean equalsWithVariableRenaming(IAtom o, SimpleVariableSubstitution substitution) {
		if(o instanceof EnnaryAtom){
			EnnaryAtom other = (EnnaryAtom)o;
			if(!name.equals(other.getName()) || iterm.size() != other.getTermCollection().size())
				return false;
			boolean res = true;
			int index = 0;
			for (Iterator<ITerm> iterator = this.iterm.iterator(); iterator.hasNext();) { // scorro la lista di terms di this
				ITerm curTerm = iterator.next();
				// Positions are matched by index; atoms with another number of terms were
				// rejected above.
				if(curTerm.equalsWithVariableRenaming(other.getITermOfIndex(index), substitution) == false){
					res = false;
					break;
				}
				index++;
			}
			return res;
		}
		return false;
	}

	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		EnnaryAtom newAtom = (EnnaryAtom)duplicateAtom();
		IDomainFactory df = getDomainFactory();
		List<ITerm> newList = new LinkedList<ITerm>();
		for (Iterator<ITerm> iterator = newAtom.iterm.iterator(); iterator.hasNext();) {
			iterator.next();
			// Adds one fresh variable per position, so p(a, ?x) becomes p(?v1, ?v2) whatever the
			// original terms were.
			newList.add(df.getNewVariable());
		}
		// Replaces the copy's list reference instead of editing the list, so this atom's terms
		// stay the same even if the copy received the same list.
		newAtom.substituteListOfITerm(newList);
		return newAtom;
	}
	

	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer, StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		// N-ary atoms cannot take part in SQL generation; any caller that reaches this method gets
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("EnnaryAtoms have not a SQL translation!");
	}

	/**
	 * Throws for every n-ary atom. DenialConstraint.hasMentionFor catches this and skips the atom.
	 */
	public IAtomicSet getAtomicSet() {
		throw new UnsupportedOperationException("EnnaryAtom " + toString() + " has not atomic set!");
	}

	public Collection<ITerm> getTermCollection() {
		return this.iterm; 
	}

	public IAtom getNewAtomByName(String newAtomName) {
		throw new UnsupportedOperationException("Operation not supported");
	}

	public boolean mayInvolveObjectVariables() {
		return false;
	}
	
	/**
	 * Having ITerms at arbitrary positions and having ITerms instead of Variable I cannot assume that unbound are at index 0 and 1
	 */
	public ITerm getITermOfIndex(int i) {
		// An index at or beyond the size is rejected here. A negative index never matches in the
		// loop and falls through to the exception below, as does a null term at the requested
		// position.
		if(i >= iterm.size())
			throw new QuontoPreconditionException("Index out of bound!");
		ITerm correct = null;
		int cont = 0;
		for (Iterator<ITerm> iterator = iterm.iterator(); iterator.hasNext();) {
			ITerm current = iterator.next();
			if(cont == i){
				correct = current;
				break;
			}else
				cont++;
		}
		if(correct != null)
			return correct;
		else
			throw new QuontoPreconditionException("The Iterm of index:"+i+" is not contained in the collection of ITerm of this:"+this+" EnnaryAtom");
	}
	
	public void substituteListOfITerm(List<ITerm> terms){
		// Stores the given list itself, not a copy, so the caller keeps a live handle on this
		// atom's terms.
		this.iterm = terms;
	}
	
	public void addITerm(ITerm t){
		this.iterm.add(t);
	}
	
	public String getName(){
		return name;
	}
	
	public List<ITerm> getITermList(){
		// Returns a new list with the same term objects, so callers can change the list without
		// affecting the atom, unlike getTermCollection, which returns the live list.
		List<ITerm> newList = new LinkedList<ITerm>();
		for (Iterator<ITerm> iterator = this.iterm.iterator(); iterator.hasNext();) {
			ITerm curTerm = iterator.next();
			newList.add(curTerm);
		}
		return newList;
	}
	
	public boolean equals(Object o) {
		if (o == this){
			return true;
		}
		if (o == null){
			return false;
		}
		if (getClass() != o.getClass()) 
			return false;
		EnnaryAtom om = (EnnaryAtom) o;
		if(om.getName().equals(this.name) == false) // when the predicate is different
			return false;
		// List equality compares elements in order, so the atoms must match term by term at each
		// position, not just as sets.
		if(om.getTermCollection().equals(this.getTermCollection()) == false) // when the ITerms of the two atom are different
			return false;
		return true;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer(name+"(");
        ITerm next;
        for(Iterator<ITerm> it = iterm.iterator(); it.hasNext();)
        {
        	next = it.next();
        	// Null entries print as null, so a list of a and null gives p(a,null) instead of
        	// throwing.
        	if (next != null)
        		buf.append(next.toString());
        	else
        		buf.append("null");
            if(it.hasNext())
                buf.append(",");
        }
        buf.append(")");
        return buf.toString();
    }
}
