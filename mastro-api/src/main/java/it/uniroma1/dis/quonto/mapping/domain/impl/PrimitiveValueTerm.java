/*
 * Pairs a term with a type string, both required non-null, so equality, hashing and printing all
 * use the two together. A copy can be made in which a variable's name gets a suffix, while a
 * constant keeps its term.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

public class PrimitiveValueTerm implements IPrimitiveTerm{
	
	private ITerm term;
	private String type;

	
	/**
	 * Both arguments must be non-null, because equals, hashCode and toString use the fields
	 * without checking them.
	 */
	public PrimitiveValueTerm(ITerm term, String type) throws MappingRewriterStructureException {
		if( term != null && type != null ) {
			this.term = term;
			this.type = type;
		} else {
			throw new MappingRewriterStructureException("PrimitiveValueTerm constructor exception: null value to a parameter");
		}
	}

	/**
	 * @return the term
	 */
	public ITerm getTerm() {
		return term;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	
	
	
	
	@Override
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
        
		PrimitiveValueTerm om = (PrimitiveValueTerm) o;
		if (!om.getTerm().equals(term)) 
		{
			return false;
		}
		if (!om.getType().equals(type)) 
		{
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public int hashCode() 
	{
		int hash = 7;
		// The hash is built from term and then type, the same two fields equals compares, so
		// objects that are equal get equal hashes.
		hash = 37 * hash + term.hashCode();
		hash = 41 * hash + type.hashCode();
		return hash;
	}

	
	
	@Override
	public String toString() {
		// A term printed as x with type int gives "x:int".
		StringBuilder out = new StringBuilder("");
		out.append(term.toString());
		out.append(":");
		out.append(type);
		return out.toString();
	}
	
	

	/**
	 * A variable named x with suffix 1 becomes a fresh variable x_1 from the domain factory, and
	 * the type is kept. A constant is reused as is, and any other kind of term throws
	 * UnsupportedOperationException.
	 */
	public PrimitiveValueTerm duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException {
		IDomainFactory df = DomainFactory.getFactory();
		if(term instanceof Variable) {
			ITerm newTerm = df.getVariable(((Variable)term).getName()+"_"+suffix);
			return new PrimitiveValueTerm(newTerm,type);
		} 
		else if(term instanceof Constant){
			return new PrimitiveValueTerm(term,type);
		} else {
			throw new UnsupportedOperationException("Method duplicateAddingSuffixToVariables not implemented yet for "+term.getClass().getCanonicalName());
		}
	}
}
