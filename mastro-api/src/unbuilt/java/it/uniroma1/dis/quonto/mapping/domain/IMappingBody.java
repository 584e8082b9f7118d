package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.List;

/**
 * Interface with methods to access and retrieve the informations regarding a mapping body
 *
 */
public interface IMappingBody {
	
	/**
	 * Returns the list of terms that occur in the head
	 * 
	 * @return List<ITerm>
	 */
	public List<ITerm> getHeadTermList();

	/**
	 * Returns the head name
	 * 
	 * @return String
	 */
	public String getHeadName();

}
