package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.SingleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

/**
 *
 * A class that represents a QuOnto variable in the real sense, i.e. a domain variable,
 * it is not a renamed variable, and not a Skolem constant.
 *
 */
public class Variable extends AbstractQuontoBaseDomain implements ITerm 
{
    private String name;
    
    public Variable(IDomainFactory domainFactory, String name) 
    {
    	super(domainFactory);
        this.name = name;
    }
    
    public ITerm copy() 
    {
    	// With no factory, a throwaway DomainFactory is built just to produce the copy.
    	if (getDomainFactory() != null)
    		return getDomainFactory().getVariable(name);
    	else
        {
            DomainFactory cf = new DomainFactory();
            return cf.getVariable(name);
        }
    }
    
    public boolean equals(Object obj) 
    {
        // Equality is by name only, so any Variable or subclass with the same name counts as
        // equal.
        if (!(obj instanceof Variable))
            return false;
        
        Variable other = (Variable)obj;
        
        return name.equals(other.name);
    }
    
    public int hashCode() 
    {      
      return name.hashCode();
    }
    
    
    public String toString() 
    {
        return name;
    }
        
    public String getName() 
    {
        return name;
    }

    
    public ITerm applySubstitution(UnificationResult unifier) 
    {
        return unifier.substitute(this);
    }
    
    
    /**
     * Equal terms need no substitution, and the unifier is returned unchanged. Otherwise this
     * variable is the side being replaced by the given term.
     */
    public UnificationResult unify(ITerm term, UnificationResult unifier) 
    {
    	// If the term and this are syntactically equal, then it does nothing..
    	if (equals(term))
    		return unifier;
    	
    	// It is a constant or another variable and so we can simply add a new substitution
        // to the unifier.
        SingleVariableSubstitution necessarySubstitution = new SingleVariableSubstitution(this, term);
        return unifier.addSubstitution(necessarySubstitution);
    }
    
    public boolean equalsWithVariableRenaming(ITerm term, SimpleVariableSubstitution substitution)
    {
        // A variable can only be a renaming of another variable, so a constant never matches.
        if (!(term instanceof Variable))
            return false;        
        else
            return substitution.verifyPossibleRename(this, (Variable)term);
    }
    
        
    /* (non-Javadoc)
     * @see it.uniroma1.dis.quonto.core.domain.ITerm#equalsOrTheOtherUnbound(it.uniroma1.dis.quonto.core.domain.ITerm, it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery)
     */
    public boolean equalsOrTheOtherUnbound(ITerm term, IConjunctiveQuery query) {
        // An unbound other term is matched by any variable, not only by an equal one.
        if (equals(term) || query.isUnbound(term))
            return true;
        else
            return false;
    }
    
    public String getDirectMappedSqlExpression(SymbolTable symbolTable) {
        // The SQL expression is whatever attribute the symbol table holds for this variable.
        return symbolTable.getAttributeName(this);
    }
}
