package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.io.Serializable;

/**
 * The Interface ITermMapping represent a link between a term and the 
 * sql variables which contain the related (to the term) data extracted
 * from the database. 
 * 
 *
 */
public interface ITermMapping extends Serializable{

	/**
	 * Get the term
	 * 
	 * @return the term related to this TermMapping
	 */
	public ITerm getTerm();
	
	/**
	 * get the sql variables which contains the data of each table 
	 * related to this term. Note that, each position of this 
	 * array must be mapped to the related (to the 
	 * specific term) sql table.
	 * So, if the query that extract the data related to this mapping
	 * requires 3 different tables, the vector must contains three different 
	 * sql variables. Moreover, if another query we need to use to 
	 * build a mapping that will involve this term requires two 
	 * variables containing the data (related to the term) of each table, 
	 * we can use just the first one and ignore the second one.
	 * 
	 * @return an array of string containing the sql variables related to this term
	 */
	public String[] getSqlVariables();
	
}
