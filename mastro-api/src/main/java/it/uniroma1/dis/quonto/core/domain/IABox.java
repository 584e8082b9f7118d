package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleMembershipAssertion;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The interface of objects handling ABoxes in QuOnto.
 * In QuOnto the implementation of this interface is almost totally database oriented,
 * since any ABox is persisted as a database.
 */
public interface IABox {

	/**
	 * Manages evaluation request for a union of conjunctive queries
	 * @param query
	 * @return the result of the evaluation
	 * @throws QuontoSystemErrorException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 * @throws SQLException 
	 * @throws UnsupportedLanguageException 
	 */
	IEvaluationResult evaluate(IUnionOfConjunctiveQueries query)
			throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelSQLError, DataLevelConfigurationException, SQLException, UnsupportedLanguageException;

	/**
	 * Configures a data source given a Properties structure.
	 * @param properties
	 */
	void configure(Properties properties);

	/**
	 * Returns the database query (in SQL) as a String translated from a given conjunctive query .
	 * @param query
	 * @return the SQL query
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 */
	String getDataLevelQuery(IUnionOfConjunctiveQueries query)
			throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnsupportedLanguageException;
	
	/**
	 * Returns the database query (in SQL) as a String translated from a given conjunctive query .
	 * @param query
	 * @param typeConfiguration
	 * @param ontologyForChecking In case the language supports datatypes this parameter is used for compatibility checking.
	 * @return the SQL query
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 */
	String getDataLevelQuery(IUnionOfConjunctiveQueries query, String[] typeConfiguration, IOntology ontologyForChecking) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, UnsupportedLanguageException;

	/** 
	 *  Gets configuration properties.
	 * @return configuration properties
	 */
	Properties getProperties();

	/**
	 * Sets configuration properties.
	 * @param properties
	 */
	void setProperties(Properties properties);

	/**
	 * Returns true for positive answer to the given <b>boolean query</b>, false otherwise.
	 * @param ucq
	 * @return true for a positive answer to the <b>boolean query</b>, false otherwise.
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws SQLException
	 * @throws QuontoSystemErrorException 
	 * @throws UnsupportedLanguageException 
	 */
	boolean evaluateBooleanQuery(IUnionOfConjunctiveQueries ucq)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnsupportedLanguageException;

	/**
	 * Return the ABoxTypes of the ABox.
	 * @return the ABoxTypes of the ABox
	 */
	Map<IBasicValueSet, String> getABoxTypes();

	/**
	 * Set ABoxTypes to the ABox
	 * @param aBoxTypes
	 */
	void setABoxTypes(HashMap<IBasicValueSet,String> aBoxTypes);

	/**
	 * Closes the ABox.
	 * @throws DataLevelSQLError
	 * @throws DataLevelConfigurationException
	 */
	void closeABox() throws DataLevelSQLError, DataLevelConfigurationException;

	/**
	 * Builds a result object for the given union of conjunctive queries without evaluating it. It
	 * declares DataLevelSQLError, so even building the empty result may go through the data level.
	 */
	IEvaluationResult getEmptyEvaluationResult(
			IUnionOfConjunctiveQueries unionOfConjunctiveQueries) throws DataLevelSQLError;

	/**
	 * Inserts an assertion of membership for a concept, an attribute or a role and a set of individuals and value sets.
	 * 
	 * @param atomicElement
	 * @param args
	 * @return int - Number of inserted assertions. It will be 0 in case of an assertion, that was already asserted or 1 in case
	 * 				of a new inserted assertion.
	 * @throws DataLevelSQLError
	 * @throws DataLevelConfigurationException
	 * @throws ValueTypeMismatchException 
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 */
	int addMembershipAssertion(IAtomicSet atomicElement, String[] args)
			throws DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException;

	/**
	 * Inserts the assertion of membership into the ABox.
	 * Differently from {@link #addMembershipAssertion(IAtomicSet, String[])}, this
	 * methods allows to insert inferred assertions in the ABox. Moreover, this method does not
	 * check at all if the assertion is already inferred in the ABox or not.
	 * @param assertion
	 * @return true if the assertion has been inserted, false otherwise
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws ValueTypeMismatchException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 */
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
	boolean isAsserted(IMembershipAssertion assertion) throws UnrecognizedTypeException, OntologyAlphabetException, ValueTypeMismatchException, DataLevelConfigurationException, DataLevelSQLError, QuontoSystemErrorException, SQLException, UnsupportedLanguageException;

	/**
	 * This method recovers all the AB maintained by this ABox that regards the specified atomic element.
	 * Each set of individuals returned is in the form of a String[], i.e. it is represent as an array of Strings (the names of the individuals).
	 *  
	 * @param atomicElement The atomic element for which we want to extract all the assertions (maintained by this ABox) regarding it.
	 * @return a set of tuple (as String[]) of individuals representing all the assertions the meets the given criteria
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError 
	 * @throws SQLException
	 * @throws QuontoSystemErrorException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	Set<String[]> getMembershipAssertions(IAtomicSet atomicElement)
			throws DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

	/**
	 * Returns a set of memebership assertions regarding the specified {@link AtomicConcept}.
	 * @param entity
	 * @param g add inferred assertions as result if true, add only the recovered assertions if false
	 * @return the set of memebership assertions regarding the specified {@link AtomicConcept}
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoSystemErrorException
	 * @throws DataLevelSQLError
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 */
	Set<ConceptMembershipAssertion> getMemebershipAssertion(AtomicConcept entity, boolean g) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;

	/**
	 * Returns a set of memebership assertions regarding the specified {@link ConceptAttribute}.
	 * @param entity
	 * @param g add inferred assertions as result if true, add only the recovered assertions if false
	 * @return the set of memebership assertions regarding the specified {@link ConceptAttribute}
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoSystemErrorException
	 * @throws DataLevelSQLError
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 */
	Set<ConceptAttributeMembershipAssertion> getMemebershipAssertion(ConceptAttribute entity, boolean g) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;

	/**
	 * Returns a set of memebership assertions regarding the specified {@link AtomicRole}.
	 * @param entity
	 * @param g add inferred assertions as result if true, add only the recovered assertions if false
	 * @return the set of memebership assertions regarding the specified {@link AtomicRole}
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws QuontoSystemErrorException
	 * @throws DataLevelSQLError
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 */
	Set<RoleMembershipAssertion> getMemebershipAssertion(AtomicRole entity, boolean g) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoSystemErrorException, DataLevelSQLError, SQLException, DataLevelConfigurationException;

	/**
	 * 
	 * Initializes a map <key:value> where a key corresponds to an atomic element and a value corresponds to a set of tuples (given as String[]) representing the built assertions.
	 * 
	 * @throws SQLException
	 * @throws OntologyAlphabetException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError 
	 * @throws UnrecognizedTypeException
	 * @throws QuontoSystemErrorException
	 * @throws UnsupportedLanguageException
	 */
	Map<IAtomicSet, Set<String[]>> getAllMembershipAssertions() throws SQLException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, UnrecognizedTypeException, QuontoSystemErrorException, UnsupportedLanguageException;
	
	/**
	 * Sets the TBox of the TBoxLevel to be used.
	 * @param tboxLevel
	 */
	void setTBox(ITBox tboxLevel);

	/**
	 * Configures the ABox with a particular {@link OptimizationContext}
	 * @param optimizationContext
	 */
	void setOptimizationContext(OptimizationContext optimizationContext);

	/**
	 * Manages evaluation request for a union of conjunctive queries
	 * @param queries
	 * @param ontologyForChecking Checks for type compatibility are then performed.
	 * @return the result of the evaluation
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 * @throws SQLException 
	 * @throws UnsupportedLanguageException 
	 */
	IEvaluationResult evaluate(Map<String[], IUnionOfConjunctiveQueries> queries, IOntology ontologyForChecking) throws UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException;

	/**
	 * @return the {@link AbstractDataSourceManager} used by the ABox for query evaluation
	 */
	AbstractDataSourceManager getDataSourceManager();
	
	/**
	 * Sets the provided {@link AbstractDataSourceManager} as the data source manager to be used by the ABox for evaluation of queries.
	 * @param dataSourceManager
	 */
	void setDataSourceManager(AbstractDataSourceManager dataSourceManager);
	
	/**
	 * @return true if the ABox is empty, false otherwise.
	 */
	boolean isEmpty();
	
	/**
	 * @return true if the ABox is already recognized as inconsistent, false otherwise
	 */
	boolean isInconsistent();
}
