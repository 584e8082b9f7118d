package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * This interface represents the domain of the Ontology, which is composed by a TBox and an ABox
 */

public interface IOntology extends Serializable{

	/**
	 * @return ABox the ABox of the Ontology
	 */
	public IABox getAbox();
	
	/**
	 * @param abox set the ABox of the Ontology to abox
	 * @throws OntologyAlphabetException 
	 */
	public void setABox(IABox abox) throws OntologyAlphabetException;
	
	/**
	 * @return TBox the TBox of the Ontology
	 */
	public ITBox getTbox();
	
	/**
	 * @return true if the Ontology is consistent, false otherwise
	 * @throws UnsupportedLanguageException 
	 * @throws ConstraintMalformedException 
	 * @throws SQLException 
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 * @throws OntologyAlphabetException 
	 * @throws UnrecognizedTypeException 
	 * @throws QuontoSystemErrorException 
	 */
	public boolean consistent() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException;
	
	/**
	 * @return true if the Ontology is empty, false otherwise
	 */
	public boolean isEmpty();

	/**
	 * Reports the result as a boolean but also declares UnsupportedLanguageException, so a caller
	 * must handle both a false result and the exception. It cannot treat the false result alone as
	 * the only negative outcome.
	 */
	public boolean checkToBeInDLLiteFragment() throws UnsupportedLanguageException;
}
