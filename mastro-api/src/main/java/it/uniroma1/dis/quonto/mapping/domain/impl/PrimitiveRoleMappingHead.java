package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Head of a role mapping: an atomic role applied to two object terms. The constructor rejects
 * nulls, so no other method null-checks these fields.
 */
public class PrimitiveRoleMappingHead implements Serializable{
	
	private IAtomicSet ias;
	private PrimitiveObjectTerm objt1;
	private PrimitiveObjectTerm objt2;
	
	/**
	 * @param ias atomic role to which the RoleMappingHead refers
	 * @param t1 first term
	 * @param t2 second term
	 * @throws MappingRewriterStructureException 
	 */
	public PrimitiveRoleMappingHead(IAtomicSet ias, PrimitiveObjectTerm t1, PrimitiveObjectTerm t2) throws MappingRewriterStructureException {
		if( ias != null && t1 != null && t2 != null ) {
			this.ias = ias;
			objt1 = t1;
			objt2 = t2;
		} else 
			throw new MappingRewriterStructureException("RoleMappingHead constructor exception: a parameter must not be null");
	}
	
	/**
	 * @return first term
	 */
	public PrimitiveObjectTerm getFirstObjectTerm() {
		return objt1;
	}
	/**
	 * @return second term
	 */
	public PrimitiveObjectTerm getSecondObjectTerm() {
		return objt2;
	}
	
	/**
	 * Builds a new list on each call, always first term then second, so callers may modify it
	 * freely.
	 */
	public List<PrimitiveObjectTerm> getListObjectTerm() {
		List<PrimitiveObjectTerm> list = new LinkedList<PrimitiveObjectTerm>();
		list.add(objt1);
		list.add(objt2);
		return list;
	}
	
	
	/**
	 * @return the name of the atomic role
	 */
	public String getName() {
		return ias.getName();
	}
	
	
	/**
	 * @return atomic role to which the RoleMappingHead refers
	 */
	public IAtomicSet getIAtomicSet() {
		return ias;
	}
	

	
	
	/**
	 * Compares the role and both terms in order, so r(x,y) and r(y,x) are not equal; hashCode uses
	 * the same three fields.
	 */
	public boolean equals(Object o) 
	{
        if ( o == this ) 
        {
        	return true;
        }
        if ( o == null ) 
        {
        	return false;
        }
        if ( getClass() != o.getClass() ) 
        {
        	return false;
        }
        
		PrimitiveRoleMappingHead om = (PrimitiveRoleMappingHead) o;
		if (!om.getIAtomicSet().equals(ias)) 
		{
			return false;
		}
		if (!om.getFirstObjectTerm().equals(objt1)) 
		{
			return false;
		}
		if (!om.getSecondObjectTerm().equals(objt2)) 
		{
			return false;
		}
		
		return true;
	}

	
	public int hashCode() 
	{
		int hash = 7;
		hash = 37 * hash + ias.hashCode();
		hash = 41 * hash + objt1.hashCode();
        hash = 57 * hash + objt2.hashCode();
		return hash;
	}
	
	
	
	
	/**
	 * Renders as name(first,second), e.g. R(x,y).
	 */
	@Override
	public String toString() {
		
		StringBuilder out = new StringBuilder("");
		out.append( getName() );
		out.append( "(" );
		out.append( objt1 );
		out.append( "," );
		out.append( objt2 );
		out.append( ")" );
		
		return out.toString();
	}
	
	
	
	
	/**
	 * it returns a duplicate of this object, with the difference that all the (free) variables have a suffix added to their names:
	 * if a term is a free variable, it adds to its name the String "_" + suffix, otherwise it leaves it untouched
	 */
	public PrimitiveRoleMappingHead duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
		// The role is kept as is; only the two terms are renamed, each by its own
		// duplicateAddingSuffixToVariables.
		return new PrimitiveRoleMappingHead(ias,objt1.duplicateAddingSuffixToVariables(suffix),objt2.duplicateAddingSuffixToVariables(suffix));
	}
	
}
