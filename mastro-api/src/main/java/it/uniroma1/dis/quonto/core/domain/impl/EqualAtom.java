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

/**
 * Implementation of an atom built on the '_equal' atomic set to represent
 * the '=' operator.
 */
public class EqualAtom extends OperatorAtom {
    /**
     * Both terms are mutable through the setters, so an atom whose term changes after it is put in
     * a hash-based collection gets a different hashCode there.
     */
    private ITerm firstTerm;
    private ITerm secondTerm;

    public static final String EQUAL_ATOM_NAME = "_equal";

    /**
     * Package-private, so atoms are built through the domain factory's getEqualAtom.
     */
    EqualAtom(IDomainFactory domainFactory, ITerm firstTerm, ITerm secondTerm) {
        super(domainFactory);
        this.firstTerm = firstTerm;
        this.secondTerm = secondTerm;
    }

    /**
     * @return the first term of the equality
     */
    public ITerm getFirstTerm() {
        return firstTerm;
    }

    /**
     * @return the second term of the equality
     */
    public ITerm getSecondTerm() {
        return secondTerm;
    }

    public void setFirstTerm(ITerm t) {
        this.firstTerm = t;
    }

    public void setSecondTerm(ITerm t) {
        this.secondTerm = t;
    }

    /**
     * @return a copy of this object
     */
    public IAtom duplicateAtom() {
        // Copies both terms, so changing the duplicate's terms through the setters leaves this
        // atom unchanged.
        return getDomainFactory().getEqualAtom(firstTerm.copy(), secondTerm.copy());
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return new StringBuilder(EQUAL_ATOM_NAME).append("(").append(firstTerm).append(", ").append(secondTerm).append(")").toString();
    }

    public int hashCode() {
        // Order-sensitive, like equals: _equal(X, Y) and _equal(Y, X) are different atoms with, in
        // general, different hash codes.
        return firstTerm.hashCode() + 31 * secondTerm.hashCode();
    }

    /**
     * Try to unify this equal atom with another equal atom by unifying the corresponding terms.
     *
     * @param atom2 atom to try unification
     * @return a failed unification result if the given atom is not an equal atom, otherwise the
     *         unification built on the corresponding terms.
     */
    public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
        // Any non-equal atom fails at once, so an equality never unifies with a relational atom.
        if (!(atom2 instanceof EqualAtom))
            return UnificationResult.getUnificationFailed();

        EqualAtom equalAtom2 = (EqualAtom) atom2;
        UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();

        // When the other atom's term is unbound in the query, it is unified with itself rather
        // than with this atom's term. So this atom's term puts no constraint on that position.
        if (query.isUnbound(equalAtom2.firstTerm))
            equalAtom2.firstTerm.unify(equalAtom2.firstTerm, unification);
        else
            this.firstTerm.unify(equalAtom2.firstTerm, unification);

        if (query.isUnbound(equalAtom2.secondTerm))
            equalAtom2.secondTerm.unify(equalAtom2.secondTerm, unification);
        else
            this.secondTerm.unify(equalAtom2.secondTerm, unification);

        return unification;
    }

    /**
     * Applies the given substitution to this object
     * returning a new atom of the same type.
     * In particular the terms of the atom are modified applying the given unifier.
     * <p/>
     * Please note that this method does not modify the object thus leaving it as it is.
     *
     * @param unifier An object representing the unifier (or substitution) to apply
     * @return a new substituted object
     */
    public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
        // Builds a new atom from substituted copies; this atom's terms are left untouched.
        return getDomainFactory().getEqualAtom(this.firstTerm.applySubstitution(unifier), this.secondTerm.applySubstitution(unifier));
    }


    /**
     * @see IAtom#countTermOccurences(ITerm)
     */
    public int countTermOccurences(ITerm term) {
        int c = 0;
        // Counts positions rather than distinct terms, so _equal(X, X) gives 2 for X.
        if (this.firstTerm.equals(term))
            c++;
        if (this.secondTerm.equals(term))
            c++;
        return c;
    }

    /**
     * @see IAtom#getWithAllUnbound(IConjunctiveQuery)
     */
    public IAtom getWithAllUnbound(IConjunctiveQuery query) {
        // The copies made by duplicateAtom are discarded; both positions get fresh variables, so
        // the result keeps only the operator.
        EqualAtom newAtom = (EqualAtom) duplicateAtom();
        newAtom.firstTerm = getDomainFactory().getNewVariable();
        newAtom.secondTerm = getDomainFactory().getNewVariable();
        return newAtom;
    }

    /**
     * @see IAtom#equalsWithVariableRenaming(IAtom, SimpleVariableSubstitution)
     */
    public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution) {
        if (atom instanceof EqualAtom) {
            EqualAtom equalAtom = (EqualAtom) atom;
            // Both calls share one substitution, so a renaming fixed on the first term must also
            // hold for the second.
            if (firstTerm.equalsWithVariableRenaming(equalAtom.getFirstTerm(), substitution) &&
                    secondTerm.equalsWithVariableRenaming(equalAtom.getSecondTerm(), substitution)
                    )
                return true;
            return false;
        } else
            return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EqualAtom))
            return false;
        EqualAtom e = (EqualAtom) o;
        // Terms are compared position by position, with no symmetry of '=' taken into account.
        if (this.getFirstTerm().equals(e.getFirstTerm()) && this.getSecondTerm().equals(e.getSecondTerm()))
            return true;
        return false;
    }

    /** @see OperatorAtom#addDirectMappedSqlTableAndWhere(StringBuffer, StringBuffer, SymbolTable, String) */
    @Override
    public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer, StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
        // An AND is asked for only when earlier atoms already wrote conditions into the WHERE
        // buffer.
        boolean appendAND = whereBuffer.length() > 0;
        whereBuffer.append(symbolTable.getOperatorEqualWhereString(this.firstTerm, this.secondTerm, appendAND));
    }

    /** Returns a collection with both terms of the equality */
    public Collection<ITerm> getTermCollection() {
        // Always two entries in first/second order; a term used twice appears twice.
        Collection<ITerm> terms = new Vector<>();
        terms.add(firstTerm);
        terms.add(secondTerm);
        return terms;
    }

    /**
     * @throws UnsupportedOperationException because operators have not an atomic set
     */
    public IAtomicSet getAtomicSet() {
        throw new UnsupportedOperationException("Operator atoms have not atomic set!");
    }

    /**
     * @throws UnsupportedOperationException because operators have not an atomic set
     */
    public IAtom getNewAtomByName(String newAtomName) {
        throw new UnsupportedOperationException("Operator atoms have not atomic set!");
    }

    public String getOperator() {
        return "=";
    }

    /** @see OperatorAtom#getOperatorType() */
    public String getOperatorType() {
        return EQUAL_ATOM_NAME;
    }

    /** @see OperatorAtom#mayInvolveObjectVariables() */
    public boolean mayInvolveObjectVariables() {
        // Either side of '=' may be an object variable, so this always answers true.
        return true;
    }

}
