package it.uniroma1.dis.quonto.mapping.domain;

/**
 * Interface with methods to access the informations regarding a mapping
 *
 */
public interface IMapping {
	
	/**
	 * Returns a string that represents the identifier of the body predicate
	 * 
	 * @return String
	 */
	public String getBodyPredicate();

	/**
	 * Returns an object corresponding to the head of the mapping
	 * 
	 * @return Object
	 */
	public Object getHead();

	/**
	 * Returns a String with the SQL body of the mapping
	 * 
	 * @return String
	 */
	public String getBody();

	/**
	 * Returns an array of mapping term (ITermMapping)
	 * 
	 * @return ITermMapping[]
	 */
	public ITermMapping[] getTermMappings();

	/**
	 * Returns the identifier of this mapping.
	 */
	public String getId();
	
	/**
	 * Returns whether this mapping is marked as blocked.
	 */
	public boolean isBlocked();

}
