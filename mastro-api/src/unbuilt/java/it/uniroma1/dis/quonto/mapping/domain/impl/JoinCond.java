/*
 * Represents an equality join between two selected variables, printed as "left=right". Swapping
 * the two sides does not change equality.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

public class JoinCond
{
	protected SelVar tab1;

	protected SelVar tab2;

	public JoinCond(SelVar t, SelVar f)
	{
		tab1 = t;
		tab2 = f;
	}

	public SelVar getFirstTable()
	{
		return tab1;
	}

	public SelVar getSecondTable()
	{
		return tab2;
	}
	
	/**
	 * Changing either side alters hashCode, so a condition held in a hashed collection must not be
	 * changed in place.
	 */
	public void setSecondTable(SelVar f)
	{
		tab2=f;
	}
	
	public void setFirstTable(SelVar t)
	{
		tab1=t;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass()) 
			return false;

		JoinCond om = (JoinCond)o;
		// Both orders count as the same condition, so a=b equals b=a.
		if(om.getSecondTable().equals(tab2) && om.getFirstTable().equals(tab1)) return true;
		if(om.getSecondTable().equals(tab1) && om.getFirstTable().equals(tab2)) return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		// order-independent, since equals ignores the order of the two sides
		hash = 37*hash + (tab1.hashCode() + tab2.hashCode());
		return hash;
	}

	@Override
	public String toString()
	{
		String desc = "";
		desc = desc.concat(tab1.toString() + "=" +tab2.toString());
		return desc;
	}

}
