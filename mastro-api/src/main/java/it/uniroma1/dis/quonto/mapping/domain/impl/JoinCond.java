package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.io.Serializable;

/**
 * A join condition between two {@link SelVar}s, read as an equality
 * whose two sides may be swapped.
 *
 */
public class JoinCond implements Serializable
{
	
	/** the two sides of the join condition */
	protected SelVar tab1; 
	protected SelVar tab2;
    
	/**
	 * Creates a new join condition between the two given selection variables
	 * 
	 * @param t the first selection variable
	 * @param f the second selection variable
	 */
	public JoinCond(SelVar t, SelVar f) 
	{
		tab1 = t;
		tab2 = f;
		
	}

	/**
	 * Returns the first side of this join condition
	 * 
	 * @return the first {@link SelVar}
	 */
	public SelVar getFirstTable()
	{
		return tab1;
	}
			
	/**
	 * Returns the second side of this join condition
	 * 
	 * @return the second {@link SelVar}
	 */
	public SelVar getSecondTable()
	{
		return tab2;
	}
	
	/**
	 * Changes  selJoin 2 
	 * @param f second sel
	 */
	public void setSecondTable(SelVar f)
	{
		// Changing a side changes equals and hashCode, so do not call this while the condition is
		// held in a hash-based collection.
		tab2=f; 
	}
	
	/**
	 * Changes  selJoin 1
	 * @param t first sel
	 */
	public void setFirstTable(SelVar t)
	{
		tab1=t; 
	}
	
	public boolean equals(Object o)
	{
		 if ( o == this )
		      return true;
		    if ( o == null )
		      return false;
		    if ( this.getClass() != o.getClass() )
		      return false;
		    JoinCond om = (JoinCond)o;
		    
		      
		    // Equal in either orientation, so a=b equals b=a.
		    if (    (om.getSecondTable().equals(tab2))    && (om.getFirstTable().equals(tab1))   )
		    	return true;

		    if (    (om.getSecondTable().equals(tab1))    && (om.getFirstTable().equals(tab2))   )
		    	return true;
		    
		    return false;
	}
	
	public int hashCode()
	{
		int hash = 7;

		// symmetric in both sides, matching equals
		hash = hash*37 + tab2.hashCode();
		// The result is 259 + h1 + h2, the same whichever side is which. For example, hashes 3 and
		// 5 give 267 either way.
		hash = hash + tab1.hashCode();
		return hash; 
	}
	
	
    /**
     * Returns the join condition as a string in the form tab1=tab2 
     */
	public String toString() {
		String desc = "";
		desc = desc.concat(tab1.toString()); desc = desc.concat("="); desc = desc.concat(tab2.toString());
		return desc;
	}
	
	
}
