package it.uniroma1.dis.quonto.mapping.domain;

import java.io.Serializable;

/**
 * Each class which implements this interface will represents a general GAV mapping where each 
 * atom in the body is substituted by a mapping between an ontology predicate 
 * and the instruction to extract it, in the form of a sql query, from
 * the data source
 * 
 *
 */
public interface IMapping extends Serializable{
	
	/**
	 * get the sql query required to extract the data required fot the 
	 * evaluation of the body's ontology predicate of this mapping
	 * 
	 * @return the string containing the sql query
	 */
	public String getBodyPredicate();
	
	/**
	 * get the head of this mapping, that, in general, could be 
	 * an ontology predicate or something else depending 
	 * by the implementation of the IMapping
	 * 
	 * @return the object representing the head of the mapping
	 */
	public Object getHead();
	
	/**
	 * get the string containing the whole mapping expressed in the
	 * language of the data source.
	 * 
	 * @return the string containing the whole mapping
	 * 
	 */
	public String getBody();
	
	/**
	 * get the term mapping of this mapping. The term mappings 
	 * will contains all the information needed to translate the sql 
	 * variables returned by a query into ontology terms
	 * 
	 * @return a array of ITermMapping containing all the term mappings 
	 * 			of this mapping
	 */
	public ITermMapping[] getTermMappings();
	
	/**
	 * get the unique identifier of this mapping
	 * 
	 * @return the String containing the mapping's id
	 */
	public String getId();
	
	/**
	 * check if the mapping is blocked
	 * 
	 * @return true if the mapping is blocked, false otherwise
	 */
	public boolean isBlocked();

}
