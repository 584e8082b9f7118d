/*
 * Models a binary spatial operator atom named _sf_intersects that holds a left Variable and a
 * right ITerm, both rejected if null. New instances for copying, substitution and unbinding are
 * all obtained from the DomainFactory. Unification and equality up to variable renaming accept
 * only another SfIntersectsAtom and then handle the two positions in order, left against left and
 * right against right. Direct SQL table mapping, atomic sets and renaming by name throw
 * UnsupportedOperationException.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collection;
import java.util.Vector;

public class SfIntersectsAtom extends OperatorAtom {

	private static final long serialVersionUID = 1368488452899892661L;

	/**
	 * Serves as the value of both getOperator and getOperatorType, and prefixes toString, e.g.
	 * _sf_intersects(L,R) with each term in its own string form.
	 */
	public static final String SF_INTERSECTS_ATOM_NAME = "_sf_intersects";
	
	/**
	 * Only a Variable may fill the left position, while the right position takes any term.
	 */
	private Variable leftVariable;
	private ITerm rightTerm;

	/**
	 * A null left or right term throws QuontoPreconditionException before either field is
	 * assigned.
	 */
	public SfIntersectsAtom(DomainFactory domainFactory, Variable left,
			ITerm right) {
		super(domainFactory);
		if (left == null) {
            throw new QuontoPreconditionException(
                    "Left term in SF_INTERSECTS operator atom cannot be null!");
        }
        if (right == null) {
            throw new QuontoPreconditionException(
                    "Right term in SF_INTERSECTS operator atom cannot be null!");
        }
		leftVariable = left;
		rightTerm = right;
	}
	
	/**
     * {@inheritDoc}
     */
	public ITerm getFirstTerm() {
		return leftVariable;
	}
	
	/**
     * {@inheritDoc}
     */
	public ITerm getSecondTerm() {
		return rightTerm;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public IAtom duplicateAtom() {
        // The same term references are handed to the factory; nothing is copied here.
        return (getDomainFactory().getSfIntersectsAtom(leftVariable, rightTerm));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
    	// Atoms of any other class, including the other spatial operator atoms, produce the failed
    	// result immediately.
    	if (!(atom2 instanceof SfIntersectsAtom)) {
            return UnificationResult.getUnificationFailed();
        }
		
    	SfIntersectsAtom sfWithinAtom2 = (SfIntersectsAtom) atom2;
		
        // Starts empty and successful; both term unifications below add to this same object, which
        // is then returned.
        UnificationResult unification = UnificationResult
                .getEmptyUnificationSuccessful();
		
        // Per position: when the other atom's term is unbound in the query it is unified with
        // itself, otherwise this atom's term is unified with it.
        if (query.isUnbound(sfWithinAtom2.leftVariable)) {
            sfWithinAtom2.leftVariable.unify(sfWithinAtom2.leftVariable,
                    unification);
        }
        else {
            leftVariable.unify(sfWithinAtom2.leftVariable, unification);
        }
        if (query.isUnbound(sfWithinAtom2.rightTerm)) {
            sfWithinAtom2.rightTerm.unify(sfWithinAtom2.rightTerm, unification);
        }
        else {
            rightTerm.unify(sfWithinAtom2.rightTerm, unification);
        }
        return unification;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
        // Each term gets the unifier applied on its own; the cast requires the left result to
        // still be a Variable.
        return (getDomainFactory().getSfIntersectsAtom(
        		(Variable) leftVariable.applySubstitution(unifier), rightTerm
                .applySubstitution(unifier)));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int countTermOccurences(ITerm term) {
        // One is added per matching position, giving 0, 1 or 2; _sf_intersects(x,y) with term y
        // gives 1.
        int c = 0;
        if (leftVariable.equals(term)) {
            c++;
        }
        if (rightTerm.equals(term)) {
            c++;
        }
        return c;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equalsWithVariableRenaming(IAtom atom,
            SimpleVariableSubstitution substitution) {
        if (!(atom instanceof SfIntersectsAtom)) {
            return false;
        }
        else {
        	SfIntersectsAtom greaterThenAtom = (SfIntersectsAtom) atom;
            // The left pair is compared first and the right pair only if the left one matched,
            // both under the same substitution.
            if (!leftVariable.equalsWithVariableRenaming(
            		greaterThenAtom.getFirstTerm(), substitution)
                    || !rightTerm.equalsWithVariableRenaming(
                    		greaterThenAtom.getSecondTerm(), substitution)) {
                return false;
            }
            else {
                return true;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IAtom getWithAllUnbound(IConjunctiveQuery query) {
        return (getDomainFactory().getSfIntersectsAtom(leftVariable, rightTerm));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
            StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
        throw new UnsupportedOperationException(
                "SfIntersects does not support direct mapped sql table!");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IAtomicSet getAtomicSet() {
        throw new UnsupportedOperationException(
                "Operator atoms have not atomic set!");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ITerm> getTermCollection() {
        // Built anew on each call with left before right, so callers can change it without
        // altering the atom.
        Collection<ITerm> terms = new Vector<ITerm>();
        terms.add(leftVariable);
        terms.add(rightTerm);
        return terms;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IAtom getNewAtomByName(String newAtomName) {
        throw new UnsupportedOperationException("Operation not supported");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getOperator() {
        return SF_INTERSECTS_ATOM_NAME;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getOperatorType() {
        return SF_INTERSECTS_ATOM_NAME;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public boolean mayInvolveObjectVariables() {
		return false;
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return new StringBuilder().append(SF_INTERSECTS_ATOM_NAME)
                .append("(").append(leftVariable).append(",")
                .append(rightTerm).append(")").toString();
    }
}
