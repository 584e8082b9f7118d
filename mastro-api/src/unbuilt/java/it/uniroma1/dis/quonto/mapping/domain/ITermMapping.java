package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * Interface with methods to access and retrieve the informations related to a term mapping 
 *
 */
public interface ITermMapping {
	
	/**
	 * Returns the term set like a field of this mapping 
	 * 
	 * @return ITerm
	 */
	public ITerm getTerm();

	/**
	 * Returns the ordered array of variables that identifies the term in the corresponding retrieved tuples from the database
	 * 
	 * @return String[]
	 */
	public String[] getSqlVariables();
}
