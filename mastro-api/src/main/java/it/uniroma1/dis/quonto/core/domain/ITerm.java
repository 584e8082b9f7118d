package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.io.Serializable;

/**
 * It represents a term, that is an element of an atom of a general formula.
 * Types of terms are constant terms (see {@link it.uniroma1.dis.quonto.core.domain.impl.Constant}) and variables (see
 * {@link it.uniroma1.dis.quonto.core.domain.impl.Variable}). <br>
 * Informally, a term is the atomic information packet used in logics.
 *
 *
 */
public interface ITerm extends Serializable {

    /**
     * Constants and variables both expose a name; besides the equality methods below, this is the
     * only identity the contract offers.
     */
    String getName();

    /**
     * Returns an ITerm rather than void, so callers must use the returned term.
     */
    ITerm applySubstitution(UnificationResult substitution);

    /**
     * Unifies this <code>Term</code> with another one, and returns an object
     * representing the result of this unification process.
     */
    UnificationResult unify(ITerm anotherTerm, UnificationResult substitution);

    /**
     * Returns <code>true</code> if the two terms are equal, possibly renaming
     * variables, ie if you can rename them so this.rename(renSubs) equals
     * anotherTerm.
     *
     */
    boolean equalsWithVariableRenaming(ITerm anotherTerm, SimpleVariableSubstitution renSubs);

    /**
     * Takes the enclosing query because whether anotherTerm is unbound depends on cQ, not on the
     * term alone.
     */
    boolean equalsOrTheOtherUnbound(ITerm anotherTerm, IConjunctiveQuery cQ);

    /**
     * Returns a SQL expression representing this ITerm, using the provided
     * {@link SymbolTable} to provide correct prefixes for columns.
     *
     * @param symbolTable
     * @return
     */
    String getDirectMappedSqlExpression(SymbolTable symbolTable);

    ITerm copy();

}
