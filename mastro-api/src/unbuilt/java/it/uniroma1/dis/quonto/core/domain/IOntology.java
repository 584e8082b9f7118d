/*
 * Pairs an ABox with a TBox. The ABox can be replaced through setABox, while the TBox has only a
 * getter. The exceptions on consistent include SQL and data level errors, so callers of the check
 * must be ready for database failures as well as ontology errors.
 */
package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;

public interface IOntology
{	

	public IABox    getAbox ();
	/**
	 * Declares OntologyAlphabetException, so a replacement ABox can be refused.
	 */
	public void    setABox ( IABox abox ) throws OntologyAlphabetException;
	public ITBox    getTbox ();
	public boolean  consistent () throws QuontoSystemErrorException,
	            UnrecognizedTypeException, OntologyAlphabetException,
	            DataLevelSQLError, DataLevelConfigurationException, SQLException, ConstraintMalformedException, UnsupportedLanguageException;
    public boolean isEmpty();
    /**
     * Returns a boolean yet also declares UnsupportedLanguageException, so callers must handle
     * both outcomes.
     */
    public boolean checkToBeInDLLiteFragment() throws UnsupportedLanguageException;


}
