package it.uniroma1.dis.quonto.core;

import java.util.List;

public interface IObjectHeaderSignature extends IHeaderSignature {
	
	public String getFunctionSymbol(); // returns the output concept or attribute f_name
	
	public List<String> getFieldNames(); // returns the list of _id fields in the query in the same order as the arguments of the result concept or attribute	
	
	/**
	 * Because both lists follow argument order, index i here pairs with getFieldNames().get(i).
	 */
	public int[] getFieldPositions(); // return target set header positions in the correct order	 
}
