package it.uniroma1.dis.quonto.core.domain;

import java.io.Serializable;

/**
 * This interface represents a set (including roles, atomic concepts, concept attributes...) that belong to the Alphabet of the Ontology
 */

public interface ISet extends IIdCSet, Serializable{ 
	
	/**
	 * @return the String that identifies the name of the set
	 */

	public String getName();
	
	
	/**
	 * @return true if the other object (parameter) equals to the instance upon which the action is called (this)
	 */

	public boolean equals(Object object);
	
	/**
	 * 
	 * 
	 * @return the hashcode
	 */
	public int hashCode();

	/**
	 * 
	 * 
	 * @return the String (name) that represents the set
	 */
	public String toString();
	
	/**
	 * 
	 * @return the conjunctive query for the emptiness check associated to each basic concept B C.
	 * E.g. A case: return the query q(x):- A(x);
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery();
}
