package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.List;

/**
 * The Interface IOntologyPredicateMapping will be part of an IMapping
 * representing the body of an IMapping
 * 
 *
 */
public interface IOntologyPredicateMapping extends Serializable{

	/**
	 * get the mapping body of this predicate mapping
	 * @return the mapping body of this predicate mapping
	 */
	public IMappingBody getBody();
	
	/**
	 * Set the mapping body of this mapping
	 * @param body
	 * @throws MappingRewriterStructureException 
	 */
	public void setMappingBody(IMappingBody body) throws MappingRewriterStructureException;
	
	/**
	 * get the id of this predicate mapping
	 * 
	 * @return the String containing the id of this predicate mapping
	 * 
	 */
	public String getId();

	/**
	 * get the set of this predicate mapping
	 * 
	 * @return the IAtomicSet containing the set of this predicate mapping
	 * 
	 */
	public IAtomicSet getSet();
	
	/**
	 * Duplicate this predicate mapping object, adding the same suffix to all the variables in this 
	 * predicate mapping object 
	 * @param suffix the String containing the suffix to add
	 * @return the new predicate mapping object with all the variables with the suffix added
	 * @throws MappingRewriterStructureException 
	 */
	public IOntologyPredicateMapping duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException ;
	
	/**
	 * get the description of this predicate mapping
	 * 
	 * @return the description of this predicate mapping
	 */
	public String getDescription();
	
	/**
	 * Add a group marker to this predicate mapping
	 * @param marker the marker which represent the group where this predicate mapping belong
	 */
	public void addGroupMarker(String marker);
	
	/**
	 * get the list of groups markers associated with this predicate mapping
	 * @return the list of groups markers associated with this predicate mapping
	 */
	public List<String> gerGroupMarkers();
	
	/**
	 * Check if this predicate mappings belong to the input group (represented by the
	 * input marker)
	 * @param marker the marker which represent the input group
	 * @return true if this predicate mappings belong to the input group, false otherwise
	 */
	public boolean belongsToGroup(String marker);
	
}
