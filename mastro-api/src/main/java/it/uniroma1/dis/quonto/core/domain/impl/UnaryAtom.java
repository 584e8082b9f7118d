/*
 * Represents a one-argument atom over a TBox concept set and gives query rewriting the term-level
 * operations it needs: equality up to variable renaming, specificity checks, unification, copying
 * with or without a substitution, and SQL generation against a direct-mapped table. The comparing
 * methods (renaming equality, specificity, unification, equals) first require the other atom to be
 * a UnaryAtom over an equal atomic set, then hand the term comparison to the single term.
 * Unification starts from an empty successful UnificationResult and lets one variable's unify add
 * the binding, so the side chosen decides the substitution's direction. Copies are built through
 * the domain factory held by the superclass.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.abox.directmapping.xml.XMLABox2DB;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.Vector;

/**
 *
 * Atoms on sets associated to concepts defined in the TBOx.
 * In the standard UCQ query syntax, this kind of atoms are identified by an atom predicate (the set name)
 * with arity 1.
 *
 */
public class UnaryAtom extends TBoxSetAtom
{
	/**
	 * Column that each direct-mapped concept table holds its single value in; with alias t0 the
	 * condition targets t0.term.
	 */
	private static final String DIRECT_MAPPED_SQL_COLUMN_NAME="term";
	
    /**
     * The atom's only argument; equals and hashCode are computed from it, so reassigning it
     * through setTerm changes both.
     */
    private ITerm term;    
    
    public UnaryAtom(IDomainFactory domainFactory,IAtomicUnarySet set, ITerm term)
    {
        super(domainFactory,set);
        this.term = term;
    }
    public ITerm getTerm() {
        return term;
    }
    
    public void setTerm(ITerm t) {
    	term = t;
    } 
    
    @Override
    public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,StringBuffer whereBuffer, SymbolTable symbolTable,String tableAlias)
	{
		// Separates this table from ones already listed, so repeated calls build a comma-joined
		// FROM list such as A t0, B t1.
		if (fromBuffer.length() > 0)
			fromBuffer.append(", ");
		fromBuffer.append(XMLABox2DB.formatTableName(getAtomicSet().getName()));
		fromBuffer.append(" ");
		fromBuffer.append(tableAlias);
		fromBuffer.append(" ");
		
		// add where conditions
		String sqlAttributeName = tableAlias+"."+DIRECT_MAPPED_SQL_COLUMN_NAME;
		// An AND connective is requested only when earlier conditions exist, so the first
		// condition is not prefixed.
		boolean appendAND = (whereBuffer.length() > 0);				
		whereBuffer.append(symbolTable.getEqualWhereString(term, sqlAttributeName, appendAND));  	  
	}
	
    @Override
	public int countTermOccurences(ITerm term) {
		// A unary atom has one argument, so the count can only be 0 or 1.
		if (this.term.equals(term))
			return 1;
		else
			return 0;
	}

    @Override
    public IAtom duplicateAtom() {      
        // The term goes through copy(), whereas getNewAtomByName passes the same term object.
        return getDomainFactory().getUnaryAtom((IAtomicUnarySet)getAtomicSet(), term.copy());
    }

    @Override
    public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
        return getDomainFactory().getUnaryAtom((IAtomicUnarySet)getAtomicSet(), term.applySubstitution(unifier));
    }    
        
	public boolean equalsWithVariableRenaming(IAtom atom, SimpleVariableSubstitution substitution)
	{		
		if (atom instanceof UnaryAtom)
		{
			UnaryAtom unaryAtom = (UnaryAtom)atom;
			
			if (!getAtomicSet().equals(unaryAtom.getAtomicSet()))
				return false;
			
			return term.equalsWithVariableRenaming(unaryAtom.getTerm(), substitution);
		}
		
		return false;
	}
    
    public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
        boolean isMoreSpecific = false;
        if (atom instanceof UnaryAtom) {
            UnaryAtom unaryAtom = (UnaryAtom)atom;
            // Only the term is compared here: this atom counts as more specific when the terms are
            // equal or when, per equalsOrTheOtherUnbound, the other atom's term is unbound in the
            // query.
            if (getAtomicSet().equals(unaryAtom.getAtomicSet()) && term.equalsOrTheOtherUnbound(unaryAtom.getTerm(), query)) {
                isMoreSpecific = true;
            }
        }            
        return isMoreSpecific;        
    }       
    
    public IAtom getWithAllUnbound(IConjunctiveQuery query) {
        UnaryAtom newAtom = (UnaryAtom)duplicateAtom();
        // The copy keeps the set, but its term is replaced by one from getNewVariable.
        newAtom.term = getDomainFactory().getNewVariable();          
        return newAtom;        
    }
    
    public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
        if (!(atom2 instanceof UnaryAtom))
            return UnificationResult.getUnificationFailed();
        
        UnaryAtom unaryAtom2 = (UnaryAtom)atom2;
        
        // test if they refer to the same set:
        if (!getAtomicSet().equals(unaryAtom2.getAtomicSet()))
            return UnificationResult.getUnificationFailed();
        
        UnificationResult unification = UnificationResult.getEmptyUnificationSuccessful();
        
        boolean isTermVariable = term instanceof Variable;
        boolean isOtherTermVariable = unaryAtom2.term instanceof Variable;
        // When both are variables and both are bound, the name comparison fixes the direction: for
        // x and y, x compares lower, so y is replaced by x.
        if (isTermVariable && isOtherTermVariable) {
            // An unbound variable in the other atom is replaced by this term; Variable.unify makes
            // x.unify(y) record x replaced by y, and adds nothing when they are equal.
            if (query.isUnbound(unaryAtom2.term)) {
                // if unaryAtom2.term is unbound it must be replaced with term.
                return unaryAtom2.term.unify(term, unification);
            } else if (query.isUnbound(term)) {
                // Otherwise, if this atom's variable is unbound, it is the one replaced.
                return term.unify(unaryAtom2.term, unification);            
            } else {
                // both bound: the variable with the greater name is replaced by the other one
                if (term.getName().compareTo(unaryAtom2.term.getName()) > 0)
                    return term.unify(unaryAtom2.term,unification);
                else
                    return unaryAtom2.term.unify(term,unification);
            }
        } else {
            // at most one of them is a variable:
            if (isTermVariable) {
                // With exactly one variable, that variable always receives the binding to the
                // other term.
                return term.unify(unaryAtom2.term,unification);
            } else {
                // If neither term is a variable, the outcome rests on the other term's own unify.
                return unaryAtom2.term.unify(term,unification);
            }
        }        
    }
            
    @Override
    public boolean equals(Object obj) 
    {
        if (!(obj instanceof UnaryAtom))
            return false;
        
        UnaryAtom other = (UnaryAtom)obj;
        
        if (!getAtomicSet().equals(other.getAtomicSet()))
            return false;
                
        return term.equals(other.term);
    }
    
    @Override
    public int hashCode() 
    {      
      // Combines the set and term hashes, matching equals, which compares exactly these two.
      return getAtomicSet().hashCode() + 31 * term.hashCode();
    }
    
    
    public String toString() 
    {
        return getAtomicSet().getName()+"("+term.toString()+")";
    }
	
    
    public Collection<ITerm> getTermCollection() 
    { 
        // A new single-element Vector is built on each call, so adding to it leaves the atom
        // unchanged.
        Collection<ITerm> terms = new Vector<ITerm>();
        terms.add(term);
        return terms;
    }
    
    
    public IAtom getNewAtomByName(String newAtomName)
    {
        // The term object is shared with the new atom rather than copied.
        return getDomainFactory().getUnaryAtom((IAtomicUnarySet)getAtomicSet().changeAtomicSetName(newAtomName), term);
    }
    
}
