/*
 * Stands for a constant true atom usable wherever an IAtom is required. Apart from toString giving
 * True, it has no terms, and each remaining method returns null, 0 or false, or does nothing.
 */
package it.uniroma1.dis.quonto.iar.rewriting;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;

public class TrueAtom implements IAtom {

	@Override
	public String toString(){
		return "True";
	}
	
	/**
	 * Leaves both SQL buffers untouched, producing no table and no condition.
	 */
	@Override
	public void addDirectMappedSqlTableAndWhere(StringBuffer toAddFrom,
			StringBuffer toAddWhere, SymbolTable symbolTable, String tableName) {

	}


	@Override
	public int countTermOccurences(ITerm term) {
		return 0;
	}


	@Override
	public IAtom duplicateAtom() {
		return null;
	}


	@Override
	public IAtom duplicateAtomWithSubstitution(UnificationResult unificationResult) {
		return null;
	}


	@Override
	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution) {
		return false;
	}


	@Override
	public IAtomicSet getAtomicSet() {
		return null;
	}


	@Override
	public IAtom getNewAtomByName(String newNameNberk) {
		return null;
	}


	/**
	 * Returns null rather than an empty collection, so code that iterates over an atom's terms
	 * must check for it.
	 */
	@Override
	public Collection<ITerm> getTermCollection() {
		return null;
	}


	@Override
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		return null;
	}


	@Override
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		return false;
	}


	/**
	 * Never unifies: the result is null whatever atom is given.
	 */
	@Override
	public UnificationResult unify(IAtom atom, IConjunctiveQuery query) {
		return null;
	}

}
