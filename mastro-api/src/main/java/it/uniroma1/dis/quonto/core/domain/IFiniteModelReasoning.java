package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

/**
 * This Interface describes the methods needed for the implementation of the Finite Model Reasoning.
 */

public interface IFiniteModelReasoning {

	/**
	* Method to compute the finite closure of the input TBox
	* @param T the TBox or which the Finite Closure has to be calculated	
	 * @throws UnsupportedLanguageException 
	 * @throws OntologyAlphabetException 
	 */
	public ITBox calcFinClosure(ITBox T) throws OntologyAlphabetException, UnsupportedLanguageException;	
	
}
