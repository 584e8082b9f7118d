package it.uniroma1.dis.quonto.mapping.domain;

/**
 * Interface of predicate mapping
 *
 */
public interface IOntologyPredicateMapping {
	
	/**
	 * Returns the mapping body
	 * 
	 */
	public IMappingBody getBody();
	
}
