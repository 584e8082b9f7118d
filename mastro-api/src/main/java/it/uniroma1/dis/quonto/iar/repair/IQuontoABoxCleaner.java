/*
 * Declares the contract for repairing an ABox, offered in two forms. One takes an ontology and
 * returns a repaired ontology held in memory. The other reads from an input database, uses a
 * second database for cliques and writes the resulting tables to an output database. Both methods
 * take an integer repair type, chosen from the two constants here, and a flag on whether
 * entailment is checked for negative inclusions. Both also declare checked exceptions for
 * ontology, SQL and data-level failures.
 */
package it.uniroma1.dis.quonto.iar.repair;

import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.iar.repair.util.DatabaseInformation;

import java.sql.SQLException;

public interface IQuontoABoxCleaner {

	/**
	 * Pass as the repairType argument of either method to select the ICAR repair; its value 0
	 * keeps it distinct from IAR_REPAIR_TYPE.
	 */
	public static final int ICAR_REPAIR_TYPE = 0;
	
	/**
	 * Pass as repairType to select the IAR repair; value 1.
	 */
	public static final int IAR_REPAIR_TYPE = 1;

	/**
	 * This method returns the ontology containing the consistent ABox
	 * 
	 * @return the consistent ontology
	 */
	public IOntology computeRepairInMainMemory(IOntology inconsistentOntology, int repairType,
			boolean checkEntailmentForNegativeInclusions) throws OntologyAlphabetException, UnsupportedLanguageException,
			SQLException, ClassNotFoundException, UnrecognizedTypeException, DataLevelSQLError,
			DataLevelConfigurationException, QuontoSystemErrorException, ValueTypeMismatchException,
			ConstraintMalformedException, InclusionAssertionException;

	/**
	 * This method does the computation and creates all the necessary tables in a
	 * new database
	 */

	public void computeRepair(ITBox inputTBox, DatabaseInformation dbInformationInput,
			DatabaseInformation dbInformationCliques, DatabaseInformation dbOutputInformation, int repairType,
			boolean checkEntailmentForNegativeInclusions) throws SQLException, ClassNotFoundException,
			OntologyAlphabetException, InclusionAssertionException, UnsupportedLanguageException,
			UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, QuontoSystemErrorException,
			ValueTypeMismatchException, ConstraintMalformedException;
}
