/*
 * Models a two-argument atom over a binary set and holds two terms that can be changed. It
 * supports query rewriting: copying with or without a substitution, equality up to variable
 * renaming, comparison of term specificity, replacing both terms with fresh variables, and
 * unification. It also writes itself as a FROM entry plus WHERE equalities over a directly mapped
 * table.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

public class BinaryAtom extends TBoxSetAtom implements Serializable
{
	/**
	 * Every directly mapped binary table is assumed to keep the first term in column term1 and the
	 * second in term2.
	 */
	private static final String DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME = "term1";
	private static final String DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME = "term2";

	
	private ITerm firstTerm;
	private ITerm secondTerm;
	
	public BinaryAtom(IDomainFactory domainFactory, IAtomicBinarySet set, ITerm firstTerm, ITerm secondTerm)
	{
		super(domainFactory, set);
		this.firstTerm = firstTerm;
		this.secondTerm = secondTerm;
	}
	
	
	public ITerm getFirstTerm()
	{
		return firstTerm;
	}
	
	public ITerm getSecondTerm()
	{
		return secondTerm;
	}
	
	public void setFirstTerm(ITerm ft)
	{
		this.firstTerm = ft;
	}

	public void setSecondTerm(ITerm st)
	{
		this.secondTerm = st;
	}
	
	/**
	 * Adds a comma if FROM already has entries, then appends the set name as a quoted identifier
	 * with the alias. For example, set name my"role with alias t0 gives "my""role" t0. It then
	 * asks the symbol table for one equality condition each on t0.term1 and t0.term2.
	 */
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer, StringBuffer whereBuffer,
	                                            SymbolTable symbolTable,
	                                            String tableAlias)
	{
		if (fromBuffer.length() > 0) {
			fromBuffer.append(", ");
		}
		// embedded double quotes are doubled so the name stays a single quoted identifier
		fromBuffer.append("\"" + getAtomicSet().getName().replace("\"", "\"\"") + "\"");
		fromBuffer.append(" ");
		fromBuffer.append(tableAlias);
		fromBuffer.append(" ");
		
		boolean appendAND = (whereBuffer.length() > 0);
		String sqlFirstAttributeName = tableAlias + "." + DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME;
		whereBuffer.append(symbolTable.getEqualWhereString(firstTerm, sqlFirstAttributeName, appendAND));
		// Recomputed because the first condition may have made the buffer non-empty, and then the
		// second condition needs an AND.
		appendAND = (whereBuffer.length() > 0);
		String sqlSecondAttributeName = tableAlias + "." + DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME;
		whereBuffer.append(symbolTable.getEqualWhereString(secondTerm, sqlSecondAttributeName, appendAND));
	}
	
	/**
	 * Gives 0, 1 or 2, so R(x,x) counts 2 for x.
	 */
	public int countTermOccurences(ITerm term)
	{
		int c = 0;
		if (firstTerm.equals(term))
			c++;
		if (secondTerm.equals(term))
			c++;
		return c;
	}
	

	public IAtom duplicateAtom()
	{
		// Builds a new atom through the factory from copy() of each term and the same set object.
		return getDomainFactory().getBinaryAtom((IAtomicBinarySet) getAtomicSet(), firstTerm.copy(), secondTerm.copy());
	}

	
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return getDomainFactory().getBinaryAtom((IAtomicBinarySet) getAtomicSet(), firstTerm.applySubstitution(unifier), secondTerm.applySubstitution(unifier));
	}

	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution) {
		if (atom instanceof BinaryAtom) {
			BinaryAtom binaryAtom = (BinaryAtom) atom;
			if (!(this.getAtomicSet().equals(binaryAtom.getAtomicSet())))
				return false;
			if (firstTerm.equalsWithVariableRenaming(binaryAtom.getFirstTerm(), substitution) && secondTerm.equalsWithVariableRenaming(binaryAtom.getSecondTerm(), substitution))
				return true;
		}
		return false;
	}
	
	
	
	/**
	 * True only when both atoms share the set and each term pair, in order, passes
	 * equalsOrTheOtherUnbound in the query.
	 */
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query)
	{
		boolean isMoreSpecific = false;
		if (atom instanceof BinaryAtom) {
			BinaryAtom binaryAtom = (BinaryAtom) atom;
			if (getAtomicSet().equals(binaryAtom.getAtomicSet()))
				if (firstTerm.equalsOrTheOtherUnbound(binaryAtom.getFirstTerm(),query) && secondTerm.equalsOrTheOtherUnbound(binaryAtom.getSecondTerm(),query))
					isMoreSpecific = true;
		}
		return isMoreSpecific;
	}
	
	/**
	 * The duplicate's terms are replaced with fresh factory variables, so R(x,a) becomes R(v1,v2);
	 * the query is not used.
	 */
	public IAtom getWithAllUnbound(IConjunctiveQuery query)
	{
		BinaryAtom newAtom = (BinaryAtom) duplicateAtom();
		IDomainFactory df = getDomainFactory();
		newAtom.firstTerm = df.getNewVariable();
		newAtom.secondTerm = df.getNewVariable();
		return newAtom;
	}

	
	/**
	 * Fails for a non-binary atom or a different set. Otherwise it unifies the first terms, then
	 * the second, into one shared result, and returns the failed partial result at the first
	 * failure.
	 */
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) 
	{
		if (!(atom2 instanceof BinaryAtom))
			return UnificationResult.getUnificationFailed();
		BinaryAtom binaryAtom2 = (BinaryAtom) atom2;
		
		if (!getAtomicSet().equals(binaryAtom2.getAtomicSet()))
			return UnificationResult.getUnificationFailed();
		
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
		
		boolean isFirstTermVariable = (firstTerm instanceof Variable);
		boolean isOtherFirstTermVariable = (binaryAtom2.firstTerm instanceof Variable);
		UnificationResult partialUnification;
		
		// When both are variables, an unbound variable in the other atom becomes the receiver
		// first, then an unbound one in this atom. If neither is unbound, the greater name is the
		// receiver: with this term Y and the other X, Y.unify(X) is called.
		if (isFirstTermVariable && isOtherFirstTermVariable) {
			if (query.isUnbound(binaryAtom2.firstTerm)) 
				binaryAtom2.firstTerm.unify(firstTerm,unification);
			else if (query.isUnbound(firstTerm)) 
				firstTerm.unify(binaryAtom2.firstTerm,unification);
			else if (firstTerm.getName().compareTo(binaryAtom2.firstTerm.getName()) > 0)
				firstTerm.unify(binaryAtom2.firstTerm,unification);
			else
				binaryAtom2.firstTerm.unify(firstTerm,unification);
		} else if (isFirstTermVariable) 
		{
			// Only this first term is a variable, so it is bound to the other's first term.
			partialUnification = firstTerm.unify(binaryAtom2.firstTerm,unification);
			if (!partialUnification.isSuccessful())
				return partialUnification;
		} else 
		{

			// This first term is not a variable, so the other atom's first term is the receiver.
			partialUnification = binaryAtom2.firstTerm.unify(firstTerm,unification);
			if (!partialUnification.isSuccessful())
				return partialUnification;
		}

		
		boolean isSecondTermVariable = (secondTerm instanceof Variable);
		boolean isOtherSecondTermVariable = (binaryAtom2.secondTerm instanceof Variable);
		
		// Uses the same receiver order as the first terms.
		if (isSecondTermVariable && isOtherSecondTermVariable) 
		{
			if (query.isUnbound(binaryAtom2.secondTerm)) 
				binaryAtom2.secondTerm.unify(secondTerm,unification);
			else if (query.isUnbound(secondTerm)) 
				secondTerm.unify(binaryAtom2.secondTerm,unification);
			else if (secondTerm.getName().compareTo(binaryAtom2.secondTerm.getName()) > 0)
				secondTerm.unify(binaryAtom2.secondTerm,unification);
			else
				binaryAtom2.secondTerm.unify(secondTerm,unification);
		} else if (isSecondTermVariable) {
			partialUnification = secondTerm.unify(binaryAtom2.secondTerm,unification);
			if (!partialUnification.isSuccessful())
				return partialUnification;
		} else {
			partialUnification = binaryAtom2.secondTerm.unify(secondTerm,unification);
			if (!partialUnification.isSuccessful())
				return partialUnification;
		}

		return unification;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof BinaryAtom))
			return false;
		BinaryAtom other = (BinaryAtom) obj;
		if (!getAtomicSet().equals(other.getAtomicSet()))
			return false;
		if (!firstTerm.equals(other.firstTerm))
			return false;
		return secondTerm.equals(other.secondTerm);
	}


	@Override
	public int hashCode()
	{
		// Weights the set, first term and second term hashes by 1, 31 and 961 (31 squared).
		// Swapping the terms of R(x,y) therefore usually changes the hash, matching equals, which
		// compares terms in order.
		return getAtomicSet().hashCode() + 31 * firstTerm.hashCode() + 961 * secondTerm.hashCode();
	}
	
	@Override
	public String toString()
	{
		return getAtomicSet().getName() + "(" + firstTerm + "," + secondTerm + ")";
	}


	public Collection<ITerm> getTermCollection() {
		Collection<ITerm> terms = new Vector<ITerm>();
		terms.add(firstTerm);
		terms.add(secondTerm);
		return terms;
	}


	public IAtom getNewAtomByName(String newAtomName) {
		// Unlike duplicateAtom, this reuses the same term objects; only the set is replaced,
		// through changeAtomicSetName.
		return getDomainFactory().getBinaryAtom((IAtomicBinarySet) getAtomicSet().changeAtomicSetName(newAtomName), firstTerm, secondTerm);
	}

}
