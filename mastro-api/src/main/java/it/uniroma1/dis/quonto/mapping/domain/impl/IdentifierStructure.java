package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.IObjectHeaderSignature;

import java.util.Arrays;
import java.util.List;

/**
 * Create a new data type {@link IdentifierStructure} that represents the definition of the identifier defined in a mapping.
 * An object of the type {@link IdentifierStructure} can be characterized by the name of the functor and the field position(s).
 *
 */
public class IdentifierStructure implements IObjectHeaderSignature
{ 
	/**
	 * Functor name plus field positions, e.g. "f" and {1,3}, printed as "f(1,3)".
	 */
	private String functor;
	private int[] position;
	 
	/**
	 * Constructor of the class.
	 * @param functor name the the functor
	 * @param position field position(s)
	 */
	public IdentifierStructure(String functor, int[] position)
	{
		this.functor=functor;
		// The array is stored as given, not copied, so changing it later changes equals and
		// hashCode.
		this.position=position;
	}

	/**
	 * Get the name of the functor.
	 * @return the name of the functor
	 */
	public String getFunctor ()
	{
		return this.functor;

	}
	
	/**
	 * Get the field position(s).
	 * @return the field position(s)
	 */
	public int[] getFieldPosition()
	{
		return this.position;
	}

	/**
	 * Get the name of the functor.
	 * @return the name of the functor
	 */
	public String getFunctionSymbol() {
		return getFunctor();
	}
	
	/**
	 * This method is not supported; call: <tt>int[] getFieldPositions()</tt>!
	 */
	public List<String> getFieldNames() {
		throw new UnsupportedOperationException("getFieldNames() method is " +
				"not supported; call: int[] getFieldPositions()!");
	}

	/**
	 * Get the field position(s).
	 * @return the field position(s)
	 */
	public int[] getFieldPositions() {
		return getFieldPosition();
	}
	
	@Override
	public boolean equals(Object o) {                                                                                                                                                                                            
        if ( o == this )  {
        	return true;}
        if ( o == null )  
        	return false;
        if ( getClass() != o.getClass() )  
        	return false;      // type mismatch
        IdentifierStructure om = (IdentifierStructure)o;
        if ( !om.getFunctor().equals(this.getFunctor()) )  
        	return false;        
        if ( !Arrays.equals(om.getFieldPosition(), this.getFieldPosition()))
        	return false;  
 
        return true;
    }


	@Override
	public int hashCode() { 
	    // Uses Arrays.hashCode to agree with the content comparison in equals.
	    int hash = 7;
	    hash = 37*hash+ this.getFunctor().hashCode();    
	    hash = 37*hash+ Arrays.hashCode(this.getFieldPosition());    
	    
	    return hash;
	}	

	@Override
	public String toString(){
		String desc = "";
		desc+=this.getFunctor()+"(";
		int positions[]=getFieldPosition();
		// The comma is added only between positions; an empty array gives "f()".
		for (int cont=0;cont<positions.length;){
			desc+=positions[cont];
			cont++;
			if (cont<positions.length)
				desc+=",";
		}
		desc+=")";
		return desc;
	}
	
}
