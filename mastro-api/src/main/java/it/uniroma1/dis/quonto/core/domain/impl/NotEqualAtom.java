/*
 * Represents a not-equal condition between two terms inside a conjunctive query. Instances come
 * from the domain factory, which also builds every copy, substituted copy and fresh-variable copy.
 * Unification, equality, renaming checks and hashing all compare the two terms by position. An SQL
 * condition is added to the WHERE buffer through the symbol table, while requests for an atomic
 * set or a renamed atom throw.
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

import java.util.Collection;
import java.util.Vector;

public class NotEqualAtom extends OperatorAtom
{

    private ITerm firstTerm;
    private ITerm secondTerm;
    /**
     * Used both as the text prefix in toString and as the operator type this atom reports.
     */
    public static final String NOT_EQUAL_ATOM_NAME = "_not_equal";

    /**
     * Package-private, so code outside this package obtains instances through the domain factory's
     * getNotEqualAtom.
     */
    NotEqualAtom(IDomainFactory domainFactory, ITerm firstTerm, ITerm secondTerm) {
        super(domainFactory);
        this.firstTerm = firstTerm;
        this.secondTerm = secondTerm;
    }

    public ITerm getFirstTerm() {
        return firstTerm;
    }

    /**
     * Changing a term also changes hashCode and equals, so an atom held in a hash-based collection
     * is affected by this call.
     */
    public void setFirstTerm(ITerm t) {
        this.firstTerm = t;
    }

    public void setSecondTerm(ITerm t) {
        this.secondTerm = t;
    }

    public ITerm getSecondTerm() {
        return secondTerm;
    }

   
    

    public IAtom duplicateAtom() {
        // Each term is copied before a new atom is built, so the duplicate does not share term
        // objects with this atom.
        return getDomainFactory().getNotEqualAtom(firstTerm.copy(), secondTerm.copy());
    }


    @Override
    public String toString() {
        return new StringBuilder(NOT_EQUAL_ATOM_NAME)
                .append("(")
                .append(firstTerm)
                .append(", ")
                .append(secondTerm)
                .append(")")
                .toString();
    }

    public int hashCode() {
        // Position matters: if the name hashes to N and the terms hash to 1 and 2, the result is N
        // + 31 + 1922; swapping the terms gives N + 62 + 961.
        return (NOT_EQUAL_ATOM_NAME).hashCode() + 31 * this.firstTerm.hashCode() + 31 * 31 * this.secondTerm.hashCode();
    }

	/**
	 * Only another not-equal atom can unify, and both term pairs write into one result that starts
	 * as an empty success.
	 */
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		if(!(atom2 instanceof NotEqualAtom))
			return UnificationResult.getUnificationFailed();
		
		NotEqualAtom notEqualAtom2 = (NotEqualAtom) atom2;
		UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
		
		// When the other atom's term is unbound in the query, that term is unified with itself
		// instead of with this atom's term.
		if(query.isUnbound(notEqualAtom2.firstTerm)) {
			notEqualAtom2.firstTerm.unify(notEqualAtom2.firstTerm, unification);
		} else {
			this.firstTerm.unify(notEqualAtom2.firstTerm, unification);
		}
		if(query.isUnbound(notEqualAtom2.secondTerm)) {
			notEqualAtom2.secondTerm.unify(notEqualAtom2.secondTerm, unification);
		} else {
			this.secondTerm.unify(notEqualAtom2.secondTerm, unification);
		}
		
		return unification;
	}


	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return getDomainFactory().getNotEqualAtom(
				firstTerm.applySubstitution(unifier),
				secondTerm.applySubstitution(unifier));
	}

	/**
	 * Returns 0 to 2; for _not_equal(x, x), counting x gives 2 because each position is checked on
	 * its own.
	 */
	public int countTermOccurences(ITerm term) {
	    int c = 0;
	    if (this.firstTerm.equals(term)) {
	        ++c;
	    }
	    if (this.secondTerm.equals(term)) {
	        ++c;
	    }
	    return c;
	}

	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		// The duplicate's copied terms are replaced right away, so only its type survives and this
		// atom stays unchanged.
		NotEqualAtom newAtom = (NotEqualAtom)this.duplicateAtom();
		
		IDomainFactory df = getDomainFactory();
		newAtom.firstTerm =  df.getNewVariable();
		newAtom.secondTerm = df.getNewVariable();
		
		return newAtom;
		
	}
	
	
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		
		if(atom instanceof NotEqualAtom) {
			NotEqualAtom notEqualAtom = (NotEqualAtom) atom;
			// Both checks share one substitution, so whatever the first term check records applies
			// when the second term is compared.
			if(!firstTerm.equalsWithVariableRenaming(notEqualAtom.getFirstTerm(), substitution))
				return false;
			if(!secondTerm.equalsWithVariableRenaming(notEqualAtom.getSecondTerm(), substitution))
				return false;
			return true;			
		} else {
			return false;
		}
		
	}
	
	public boolean equals(Object o) {
		
		if(o instanceof NotEqualAtom) {
			NotEqualAtom nE = (NotEqualAtom)o;
			if(this.getFirstTerm().equals(nE.getFirstTerm()) && this.getSecondTerm().equals(nE.getSecondTerm()))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		// A non-empty WHERE buffer means earlier conditions exist, so the symbol table is asked to
		// prefix an AND; only the WHERE buffer is written.
		boolean appendAND = whereBuffer.length()>0;
		whereBuffer.append(symbolTable.getOperatorNotEqualWhereString(firstTerm, secondTerm, appendAND));
		
	}

	@Override
	public Collection<ITerm> getTermCollection() {
		// A new list is built on each call, ordered first term then second, so adding or removing
		// entries leaves the atom's own terms in place.
		Collection<ITerm> terms = new Vector<ITerm>();
		terms.add(firstTerm);
		terms.add(secondTerm);
		return terms;
	}

	@Override
	public IAtomicSet getAtomicSet() {
		// An operator atom has no atomic set, so callers must check the atom type before asking
		// for one.
		throw new UnsupportedOperationException("Operator atoms have not atomic set!");		
	}

	@Override
	public IAtom getNewAtomByName(String newAtomName) {
		throw new UnsupportedOperationException("Operator atoms have not atomic set!");
	}

	public String getOperator() {
		// The SQL-style inequality symbol, distinct from the operator type name returned below.
		return "<>";
	}

	public String getOperatorType() {
		return NOT_EQUAL_ATOM_NAME;
	}

	@Override
	public boolean mayInvolveObjectVariables() {
		return true;
	}

	

}
