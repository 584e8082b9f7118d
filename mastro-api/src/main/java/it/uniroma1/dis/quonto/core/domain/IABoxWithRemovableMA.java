package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RemovableRoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.Set;

/**
 * It represents an ABox extended with operations on removable membersip assertions. 
 */
public interface IABoxWithRemovableMA extends IABox {
	/**
	 * Overloads are picked at compile time from the static type of entity. A caller holding only a
	 * supertype reference cannot reach these without a cast.
	 */
	Set<RemovableConceptMembershipAssertion> getRemovableMemebershipAssertion(AtomicConcept entity) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;
	/**
	 * Unlike getMemebershipAssertion in IABox, these take no flag, so the caller cannot choose
	 * between recovered-only and inferred assertions here.
	 */
	Set<RemovableConceptAttributeMembershipAssertion> getRemovableMemebershipAssertion(ConceptAttribute entity) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;
	/**
	 * Each overload returns the removable form of the assertion type that matches its entity kind.
	 * For a role that is RemovableRoleMembershipAssertion.
	 */
	Set<RemovableRoleMembershipAssertion> getRemovableMemebershipAssertion(AtomicRole entity) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;

	/**
	 * Sets to TRUE the conditions to make removable this AB.
	 * @param assertion
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws ValueTypeMismatchException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 */
	void setRemovable(IMembershipAssertion assertion) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError;

	/**
	 * Inserts an removable membership assertion into the ABox
	 * @param assertion a Removable Membership Assertion object
	 * @return true if the new Removable Membership Assertion was added successfully, false otherwise
	 * @throws UnrecognizedTypeException any argument of the AB has not been recognized
	 * @throws OntologyAlphabetException any argument of the AB does not appear in the ontology Alphabet
	 * @throws ValueTypeMismatchException any value of the AB is not compatible with the type of its ontology member
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 */
	@Override
	boolean addMembershipAssertion(IMembershipAssertion assertion) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError;
	
	/**
	 * Inserts the assertion of membership into the ABox.
	 * This method allows to insert inferred assertions in the ABox.
	 * @param assertion
	 * @param checkBeforeAdding Flag that if set to true enable the check if the membership assertion not already inferred.
	 * @return true if the assertion has been inserted, false otherwise
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws ValueTypeMismatchException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws QuontoSystemErrorException
	 * @throws SQLException
	 * @throws UnsupportedLanguageException 
	 */
	@Override
	boolean addMembershipAssertion(IMembershipAssertion assertion, boolean checkBeforeAdding) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException;
	
	/**
	 * Checks if a Membership Assertion is already asserted or already inferred in the knowledge base.
	 * 
	 * @param assertion
	 * @return true if the assertion is already asserted or inferred, false otherwise
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws ValueTypeMismatchException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws QuontoSystemErrorException
	 * @throws SQLException
	 * @throws UnsupportedLanguageException 
	 */
	@Override
	boolean isAsserted(IMembershipAssertion assertion) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException;
}
