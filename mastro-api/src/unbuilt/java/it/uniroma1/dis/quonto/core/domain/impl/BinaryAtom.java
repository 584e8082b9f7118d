/*
 * Models an atom over a binary atomic set with two mutable terms, used in query rewriting and SQL
 * generation. Derived atoms are built through the domain factory: a plain copy, a substituted
 * copy, a renamed copy or a copy with fresh variables. Comparisons with another atom first require
 * the same atomic set and then check the terms position by position. unify chooses for each
 * position which term's unify is invoked, based on whether the terms are variables and unbound in
 * the query. addDirectMappedSqlTableAndWhere appends this atom's table and conditions to shared
 * FROM and WHERE buffers, so calls for several atoms build one query.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.Vector;

public class BinaryAtom extends TBoxSetAtom {

    /**
     * Column names of a direct-mapped binary table. With alias "t0" they become "t0.term1" and
     * "t0.term2".
     */
    private static final String DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME = "term1";
    private static final String DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME = "term2";

    private ITerm firstTerm = null;
    private ITerm secondTerm = null;

    /**
     * Creates a binary atom associated to the given IAtomicBinarySet with the
     * given firstTerm and secondTerm.
     *
     * @param domainFactory
     * @param set
     * @param firstTerm
     * @param secondTerm
     */
    public BinaryAtom(IDomainFactory domainFactory, IAtomicBinarySet set,
            ITerm firstTerm, ITerm secondTerm) {
        super(domainFactory, set);
        this.firstTerm = firstTerm;
        this.secondTerm = secondTerm;
    }

    public ITerm getFirstTerm() {
        return firstTerm;
    }

    public ITerm getSecondTerm() {
        return secondTerm;
    }

    /**
     * Terms take part in equals and hashCode, so changing one while the atom is in a hash-based
     * collection leaves it under its old hash.
     */
    public void setFirstTerm(ITerm ft) {
        this.firstTerm = ft;
    }

    public void setSecondTerm(ITerm st) {
        this.secondTerm = st;
    }

    /**
     * Directly fills the input StringBuffers fromBuffer and whereBuffer in
     * order to have the corresponding SQL statements in the way required for
     * the DirectMappingSqlQL.
     *
     * @param fromBuffer
     * @param whereBuffer
     * @param symbolTable
     * @param tableAlias
     */
    @Override
    public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
            StringBuffer whereBuffer,
            SymbolTable symbolTable,
            String tableAlias) {
        // A comma separates this table from any table an earlier atom already wrote, which keeps
        // the FROM list valid.
        if (fromBuffer.length() > 0) {
                    fromBuffer.append(", ");
                }
        fromBuffer.append(XMLABox2DB.formatTableName(this.getAtomicSet().getName()));
        fromBuffer.append(" ");
        fromBuffer.append(tableAlias);
        fromBuffer.append(" ");

        // An AND connective is requested only when the buffer already holds a condition.
        boolean appendAND = (whereBuffer.length() > 0);
        String sqlFirstAttributeName = tableAlias + "."
                + DIRECT_MAPPED_SQL_FIRST_COLUMN_NAME;
        whereBuffer.append(symbolTable.getEqualWhereString(
                this.firstTerm,
                sqlFirstAttributeName,
                appendAND));
        // Recomputed because the first call may have added text, and the second condition then
        // needs a connective even if the buffer started empty.
        appendAND = (whereBuffer.length() > 0);
        String sqlSecondAttributeName = tableAlias + "."
                + DIRECT_MAPPED_SQL_SECOND_COLUMN_NAME;
        whereBuffer.append(symbolTable.getEqualWhereString(
                this.secondTerm,
                sqlSecondAttributeName,
                appendAND));
    }

    /**
     *
     * Search the term variable in the firstTerm and secondTerm of the atom
     * @param term variable to search in the atom
     * @return the number of time the variable appears in the atom firstTerm and secondTerm
     */
    public int countTermOccurences(ITerm term) {
        // Ranges from 0 to 2. For P(X,X) and term X both checks match, giving 2.
        int c = 0;
        if (firstTerm.equals(term)) {
                    c++;
                }
        if (secondTerm.equals(term)) {
                    c++;
                }
        return c;
    }

    @Override
    public IAtom duplicateAtom() {
        // The cast relies on the set given to the constructor, which only accepts an
        // IAtomicBinarySet. Both terms are copied, so the duplicate shares no term objects with
        // this atom.
        return getDomainFactory().getBinaryAtom((IAtomicBinarySet) this.getAtomicSet(),
                this.firstTerm.copy(),
                this.secondTerm.copy());
    }

    @Override
    public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
        // Each term is replaced by its image under the unifier; the atomic set is kept.
        return getDomainFactory().getBinaryAtom((IAtomicBinarySet) this.getAtomicSet(),
                this.firstTerm.applySubstitution(unifier),
                this.secondTerm.applySubstitution(unifier));
    }

    @Override
    public boolean equalsWithVariableRenaming(IAtom atom,
            SimpleVariableSubstitution substitution) {
        if (atom instanceof BinaryAtom) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            if (!this.getAtomicSet().equals(binaryAtom.getAtomicSet())) {
                        return false;
                    }

            // The same substitution object goes to both checks, first term then second. Both must
            // succeed after the sets match.
            if (this.firstTerm.equalsWithVariableRenaming(
                    binaryAtom.getFirstTerm(),
                    substitution)) {
                if (this.secondTerm.equalsWithVariableRenaming(
                        binaryAtom.getSecondTerm(),
                        substitution)) {
                            return true;
                        }
            }
        }
        return false;

    }

    @Override
    public boolean hasMoreSpecificTermsThan(IAtom atom,
            IConjunctiveQuery query) {
        boolean isMoreSpecific = false;
        if (atom instanceof BinaryAtom) {
            BinaryAtom binaryAtom = (BinaryAtom) atom;
            if (this.getAtomicSet().equals(binaryAtom.getAtomicSet())) {
                // This atom is more specific only if, at each position, its term equals the
                // other's or the other's is unbound in the query.
                if (this.firstTerm.equalsOrTheOtherUnbound(
                        binaryAtom.getFirstTerm(),
                        query)) {
                    if (this.secondTerm.equalsOrTheOtherUnbound(
                            binaryAtom.getSecondTerm(),
                            query)) {
                        isMoreSpecific = true;
                    }
                }
            }
        }
        return isMoreSpecific;
    }

    @Override
    public IAtom getWithAllUnbound(IConjunctiveQuery query) {
        // Duplicating keeps the atomic set; the copied terms are then discarded for two fresh
        // variables, turning P(X,a) into P(_,_) with distinct new variables.
        BinaryAtom newAtom = (BinaryAtom) this.duplicateAtom();
        IDomainFactory df = this.getDomainFactory();
        newAtom.firstTerm = df.getNewVariable();
        newAtom.secondTerm = df.getNewVariable();
        return newAtom;
    }

    @Override
    public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
        //First check if the atom2 is a BinaryAtom
        if (!(atom2 instanceof BinaryAtom)) {
            return UnificationResult.getUnificationFailed();
        }
        BinaryAtom binaryAtom2 = (BinaryAtom) atom2;
        //Check if the two binary atoms are on the same atomic set
        if (!this.getAtomicSet().equals(binaryAtom2.getAtomicSet())) {
                    return UnificationResult.getUnificationFailed();
                }
        UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
        //Check firstTerm1
        boolean isFirstTermVariable = (this.firstTerm instanceof Variable);
        boolean isOtherFirstTermVariable = (binaryAtom2.firstTerm instanceof Variable);
        UnificationResult partialUnification = null;
        // Both terms are variables. If the other's variable is unbound in the query, its unify is
        // called with this term. Otherwise, if this variable is unbound, this term's unify is
        // called. If both are bound, the variable with the lexicographically greater name receives
        // the call: for this "Y" and other "X", "Y".compareTo("X") > 0, so this term's unify runs
        // with "X".
        if (isFirstTermVariable && isOtherFirstTermVariable) {
            if (query.isUnbound(binaryAtom2.firstTerm)) {
                partialUnification = binaryAtom2.firstTerm.unify(this.firstTerm,
                        unification);
            } else if (query.isUnbound(this.firstTerm)) {
                partialUnification = this.firstTerm.unify(binaryAtom2.firstTerm,
                        unification);
            } else {
                if (this.firstTerm.getName().compareTo(binaryAtom2.firstTerm.getName()) > 0) {
                    partialUnification = this.firstTerm.unify(binaryAtom2.firstTerm,
                            unification);
                } else {
                    partialUnification = binaryAtom2.firstTerm.unify(this.firstTerm,
                            unification);
                }
            }
        } else if (isFirstTermVariable) {
            partialUnification = this.firstTerm.unify(binaryAtom2.firstTerm,
                    unification);
            if (!partialUnification.isSuccessful()) {
                        return partialUnification;
                    }
        } else {
            partialUnification = binaryAtom2.firstTerm.unify(this.firstTerm,
                    unification);
            if (!partialUnification.isSuccessful()) {
                        return partialUnification;
                    }
        }

        //Check secondTerm1
        boolean isSecondTermVariable = (this.secondTerm instanceof Variable);
        boolean isOtherSecondTermVariable = (binaryAtom2.secondTerm instanceof Variable);
        // The second position follows the same rules as the first, with the same unification
        // object passed in.
        if (isSecondTermVariable && isOtherSecondTermVariable) {
            if (query.isUnbound(binaryAtom2.secondTerm)) {
                partialUnification = binaryAtom2.secondTerm.unify(this.secondTerm,
                        unification);
            } else if (query.isUnbound(this.secondTerm)) {
                partialUnification = this.secondTerm.unify(binaryAtom2.secondTerm,
                        unification);
            } else {
                if (this.secondTerm.getName().compareTo(binaryAtom2.secondTerm.getName()) > 0) {
                    partialUnification = this.secondTerm.unify(binaryAtom2.secondTerm,
                            unification);
                } else {
                    partialUnification = binaryAtom2.secondTerm.unify(this.secondTerm,
                            unification);
                }
            }
        } else if (isSecondTermVariable) {
            partialUnification = this.secondTerm.unify(binaryAtom2.secondTerm,
                    unification);
            if (!partialUnification.isSuccessful()) {
                        return partialUnification;
                    }
        } else {
            partialUnification = binaryAtom2.secondTerm.unify(this.secondTerm,
                    unification);
            if (!partialUnification.isSuccessful()) {
                        return partialUnification;
                    }
        }

        // Returns the result object that was created at the start and passed to every term unify
        // call.
        return unification;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to a BinaryAtom with an equal atomic set and equal terms in the same
        // positions, so P(X,Y) differs from P(Y,X).
        if (!(obj instanceof BinaryAtom)) {
                    return false;
                }
        BinaryAtom other = (BinaryAtom) obj;
        // First check if they have the same IAtomicBinarySet
        if (!this.getAtomicSet().equals(other.getAtomicSet())) {
                    return false;
                }
        // Then check if they have the same firstTerm
        if (!this.firstTerm.equals(other.firstTerm)) {
                    return false;
                }
        if (!this.secondTerm.equals(other.secondTerm)) {
                    return false;
                }
        return true;
    }

    @Override
    public int hashCode() {
        // Weights the positions differently (1, 31, 31*31) so swapped terms usually hash apart. It
        // uses the same three parts as equals, and int overflow simply wraps.
        return this.getAtomicSet().hashCode() +
                (31 * this.firstTerm.hashCode()) +
                (31 * 31 * this.secondTerm.hashCode());
    }

    @Override
    public String toString() {
        // Produces the set name followed by the two terms, as in P(X,Y).
        return new StringBuilder().append(this.getAtomicSet().getName()).
                append("(").append(firstTerm).append(",").append(secondTerm).append(")").toString();
    }

    public Collection<ITerm> getTermCollection() {
        // A new vector is built on each call, with the first term then the second. The vector can
        // be changed freely, but the terms are the atom's own objects.
        Collection<ITerm> terms = new Vector<ITerm>();
        terms.add(this.firstTerm);
        terms.add(this.secondTerm);
        return terms;
    }

    @Override
    public IAtom getNewAtomByName(String newAtomName) {
        // The set renames itself and the result is cast back to binary. The terms are reused
        // without copying, so the new atom shares them with this one.
        return getDomainFactory().getBinaryAtom((IAtomicBinarySet) this.getAtomicSet().changeAtomicSetName(newAtomName),
                this.firstTerm,
                this.secondTerm);
    }
}
