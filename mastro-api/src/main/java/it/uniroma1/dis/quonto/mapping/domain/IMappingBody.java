package it.uniroma1.dis.quonto.mapping.domain;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.List;

/**
 * The Interface IMappingBody will be part of a IMapping
 * representing the body of such mapping
 * 
 *
 */
public interface IMappingBody extends Serializable{

	/**
	 * get the terms which will appear in the head of such mapping
	 * @return the list of the head terms
	 */
	public List<ITerm> getHeadTermList();

	/**
	 * get name of the predicate which will contain the result of the evaluation
	 * of this mapping
	 * 
	 * @return The name of the predicate which will contain the result of the 
	 * 			evaluation of this mapping
	 */
	public String getHeadName();
	
	/**
	 * Duplicate this mapping body object, adding the same suffix to all the variables in this 
	 * mapping body object 
	 * @param suffix the String containing the suffix to add
	 * @return the new mapping body object with all the variables with the suffix added
	 * @throws MappingRewriterStructureException 
	 */
	public IMappingBody duplicateAddingSuffixToVariables(String suffix) throws MappingRewriterStructureException ;
	
}
