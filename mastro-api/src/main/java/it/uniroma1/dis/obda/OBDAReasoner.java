package it.uniroma1.dis.obda;

import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Interface for the reasoner that provides access to the OBDA functionalities,
 * namely detection of consistency w.r.t. constraint, and answering to queries
 * over the global schema.
 */
public interface OBDAReasoner extends Serializable {

	/**
	 * Adds a new log message to the reasoner log.
	 * 
	 * @param message
	 *            the message
	 */
	void addLogMessage(String message);

	/**
	 * Adds an unhandled error to the reasoner log.
	 * 
	 * @param t
	 *            the error
	 */
	void addError(Throwable t);

	/**
	 * Attach a logger to the reasoner that receives live logging messages.
	 * 
	 * @param logger
	 *            the logger
	 */
	void attachLogger(OBDALogger logger);

	/**
	 * Returns the reasoner log.
	 * 
	 * @return the log
	 */
	String getLog();

	/**
	 * Returns a String uniquely identifying the global virtual ontology
	 * provided to this reasoner.
	 * 
	 * @return the name
	 */
	String getOntologyName();

	/**
	 * Returns count of concepts in the ontology.
	 * 
	 * @return a count
	 */
	String getConceptCount();

	/**
	 * Returns count of roles in the ontology.
	 * 
	 * @return a count
	 */
	String getRoleCount();

	/**
	 * Returns count of concept attributes in the ontology.
	 * 
	 * @return a count
	 */
	String getConceptAttributeCount();

	/**
	 * Returns count of concept inclusion assertions in the ontology.
	 * 
	 * @return a count
	 */
	String getConceptInclusionAssertionCount();

	/**
	 * Returns count of role inclusion assertions in the ontology.
	 * 
	 * @return a count
	 */
	String getRoleInclusionAssertionCount();

	/**
	 * Returns count of attribute inclusion assertions in the ontology.
	 * 
	 * @return a count
	 */
	String getConceptAttributeInclusionAssertionCount();

	/**
	 * Returns count of identification constraints in the ontology.
	 * 
	 * @return a count
	 */
	String getIdentificationConstraintCount();
	
	/**
	 * Returns count of EQL constraints in the ontology.
	 * 
	 * @return a count
	 */
	String getEQLConstraintCount();
	
	/**
	 * Returns count of mappings of the OBDA system
	 * 
	 * @return a count
	 */
	String getMappingCount();
	
	/**
	 * Returns count of denial constraints in the ontology.
	 * 
	 * @return a count
	 */
	String getDenialConstraintCount();
	
	/**
	 * Returns the denial constraints associated with a concept
	 * 
	 * @param concept the concept whose associated denial constraints will be returned
	 * 
	 * @return the denial constraints
	 */
	List<String> getDenialConstraints(String concept);

	/**
	 * Returns a list of concepts present in the ontology.
	 * 
	 * @return a list of concepts
	 */
	List<String> getConcepts();

	/**
	 * Returns a list of roles present in the ontology.
	 * 
	 * @return a list of roles
	 */
	List<String> getRoles();

	/**
	 * Returns true if the specified role is functional in the ontology.
	 * 
	 * @param role
	 *            the role name
	 * @return true if is functional
	 */
	boolean isFunctionalRole(String role);

	/**
	 * Returns true if the specified role is inverse functional in the ontology.
	 * 
	 * @param role
	 *            the role name
	 * @return true if is inverse functional
	 */
	boolean isInverseFunctionalRole(String role);

	/**
	 * Returns a list of concept attributes present in the ontology.
	 * 
	 * @return a list of concept attributes
	 */
	List<String> getConceptAttributes();

	/**
	 * Returns true if the specified concept attribute is functional.
	 * 
	 * @param attributeName
	 *            the concept attribute name
	 * @return true if is functional
	 */
	boolean isFunctionalConceptAttribute(String attributeName);

	/**
	 * Returns a list of identification constraints present in the ontology.
	 * 
	 * @return a list of identification constraints
	 */
	List<String> getIdentificationConstraints();

	/**
	 * Returns a list of denial constraints present in the ontology.
	 * 
	 * @return a list of denial constraints
	 */
	List<String> getDenialConstraints();

	/**
	 * Returns a list of EQL constraints present in the ontology.
	 * 
	 * @return a list of EQL constraints
	 */
	List<String> getEQLConstraints();

	
	/**
	 * Returns a list of mastro axioms translated into portions of OWL 2 QL that 
	 * use the concept specified.
	 *
	 * @param concept the concept whose axioms will be returned
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * @param includeInverse if true include the axioms involving the inverse of involved roles 
	 * 
	* @return a list of axioms
	 */
	List<String> getMastroAxiomsByConcept(String concept, int depth, boolean includeInverse); 
	
	/**
	 * Returns a list of mastro axioms translated into portions of OWL 2 QL that 
	 * use the role specified.
	 *
	 * @param role the role whose axioms will be returned
	 * 
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * 
	 * @param includeInverse if true include the axioms involving the inverse of involved roles
	 * 
	 * @return a list of axioms
	 */
	List<String> getMastroAxiomsByRole(String role, int depth, boolean includeInverse);
	
	/**
	 * Returns a list of mastro axioms translated into portions of OWL 2 QL that 
	 * use the attribute specified.
	 *
	 * @param attribute the attribute whose axioms will be returned
	 * 
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * 
	 * @param includeInverse if true include the axioms involving the inverse of involved roles
	 * is added
	 * 
	 * @return a list of axioms
	 */
	List<String> getMastroAxiomsByAttribute(String attribute, int depth, boolean includeInverse);

	
	/**
	 * Returns a list of mastro axioms translated into portions of DLLite that 
	 * use the concept specified.
	 *
	 * @param concept the concept whose axioms will be returned
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * @param includeInverse if true include the axioms involving the inverse of involved roles 
	 * 
	* @return a list of axioms
	 */
	List<String> getMastroDLLiteAxiomsByConcept(String concept, int depth, boolean includeInverse); 
	
	/**
	 * Returns a list of mastro axioms translated into portions of DLLite that 
	 * use the role specified.
	 *
	 * @param role the role whose axioms will be returned
	 * 
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * 
	 * @param includeInverse if true include the axioms involving the inverse of involved roles
	 * 
	 * @return a list of axioms
	 */
	List<String> getMastroDLLiteAxiomsByRole(String role, int depth, boolean includeInverse);
	
	/**
	 * Returns a list of mastro axioms translated into portions of DLLite that 
	 * use the attribute specified.
	 *
	 * @param attribute the attribute whose axioms will be returned
	 * 
	 * @param depth the degree of introspection: only axioms involving objects that are
	 * connected to a specific object in most depth steps are returned
	 * 
	 * @param includeInverse if true include the axioms involving the inverse of involved roles
	 * is added
	 * 
	 * @return a list of axioms
	 */
	List<String> getMastroDLLiteAxiomsByAttribute(String attribute, int depth, boolean includeInverse);
	
	
	/**
	 * Returns a list of OWL axioms that use the concept specified.
	 * 
	 * @param concept the concept whose axioms will be returned
	 * 
	 * @return a list of axioms
	 */
	List<String> getOwlAxiomsByConcept(String concept);
	
	/**
	 * Returns a list of OWL axioms that use the concept specified by
	 * non-OWL -compliant axioms.
	 * 
	 * @param concept the concept whose non-OWL -compliant axioms will be returned 
	 * 
	 * @return a list of axioms
	 */
	List<String> getNonOwlAxiomsByConcept(String concept);
	
	/**
	 * Returns a list of OWL axioms that use the role specified.
	 * 
	 * @param role the role whose axioms will be returned
	 * 
	 * @return a list of axioms
	 */
	List<String> getOwlAxiomsByRole(String role);

	/**
	 * Returns a list of OWL axioms that use the role specified by
	 * non-OWL -compliant axioms.
	 * 
	 * @param role the role whose non-OWL -compliant axioms will be returned 
	 * 
	 * @return a list of axioms
	 */
	List<String> getNonOwlAxiomsByRole(String role);
	
	/**
	 * Returns a list of OWL axioms that use the attribute specified.
	 * 
	 * @param attribute the attribute whose axioms will be returned
	 * 
	 * @return a list of axioms
	 */
	List<String> getOwlAxiomsByConceptAttribute(String attribute);
	
	/**
	 * Returns a list of OWL axioms that use the attribute specified by
	 * non-OWL -compliant axioms.
	 * 
	 * @param attribute the attribute whose non-OWL -compliant axioms will be returned 
	 * 
	 * @return a list of axioms
	 */
	List<String> getNonOwlAxiomsByConceptAttribute(String attribute);

	/**
	 * Returns the identification constraints for the specified concept.
	 * 
	 * @param concept
	 *            the concept whose constraint is to be returned
	 * @return the constraint
	 */
	List<String> getIdentificationConstraints(String concept);

	/**
	 * Returns true if the ontology (including mappings) is consistent.
	 * 
	 * @return true if consistent
	 */
	boolean consistencyCheck();


	/**
	 * Returns the name of the database to which this reasoner is connected to.
	 * 
	 * @return the name
	 */
	String getDatasourceName();
	
	
	/**
	 * Returns the source name of the database to which this reasoner is connected to.
	 * 
	 * @return the name
	 */
	String getSourceName();

	/**
	 * Returns the username used to connect to the database to which this 
	 * reasoner is connected to.
	 * 
	 * @return the username
	 */
	String getDatasourceUsername();

	/**
	 * 
	 * Returns the list of mappings for the given predicate.
	 * 
	 * @param predicate
	 *            the predicate
	 * @return the mappings list
	 */
	List<OBDAMapping> getMappings(String predicate);

	/**
	 * Returns the connection to the database.
	 * 
	 * @return a connection
	 */
	Connection getDataSourceConnection();

	/**
	 * Returns the list of tables of the database to which this reasoner is
	 * connected to.
	 * 
	 * @return the jdbc resultset representing the query result
	 * @throws SQLException
	 *             if any sql exception occurs
	 */
	ResultSet getSourceTables() throws SQLException;

	/**
	 * Returns the list of columns of a table in the database to which this
	 * reasoner is connected to.
	 * 
	 * @param tablename
	 *            the name of the table
	 * @return the jdbc resultset representing the query result
	 * @throws SQLException
	 *             if any sql exception occurs
	 */
	ResultSet getTableSchema(String tablename) throws SQLException;

	/**
	 * Returns a prolog representation of the expanded (rewritten according to
	 * the axioms) query.
	 * 
	 * Only UCQ queries can be expanded.
	 * 
	 * @param query
	 *            the query
	 * @return the prolog representation of the query
	 * @throws OBDAReasonerException
	 *             if any error occurs during the operation
	 */
	String getExpandedUCQQuery(String query) throws OBDAReasonerException;

	/**
	 * Returns a sql representation of the unfolded query. The query type must
	 * be UCQ.
	 * 
	 * @param query
	 *            the query
	 * @return a sql representation of the query
	 * @throws OBDAReasonerException
	 *             if any error occurs
	 */
	String getUnfoldedUCQQuery(String query) throws OBDAReasonerException;

	/**
	 * Returns a sql representation of the unfolded query. The query type must
	 * be EQL (Epistemic Query). 
	 * 
	 * @param query
	 *            the query
	 * @return an sql representation of the query
	 * @throws OBDAReasonerException
	 *             if any error occurs
	 */
	String getUnfoldedEQLQuery(String query) throws OBDAReasonerException;

	/**
	 * Returns a query result of a query over the global schema. This is a two
	 * phase process, in the first one the query is rewritten using the axioms,
	 * in the second one the rewritten query is transformed to sql according to
	 * the mappings. Only UCQ queries can be executed.
	 * 
	 * @param query
	 *            is the query to be executed
	 * @return the query result
	 * @throws OBDAReasonerException
	 *             if any error occurs during query execution
	 * @throws SQLException 
	 */
	OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException, SQLException;

	/**
	 * Executes an already expanded query over the global schema. This is a one
	 * phase process, where the query is transformed to sql according to the
	 * mappings. Only UCQ queries can be executed.
	 * 
	 * @param query
	 *            the expanded query to execute
	 * @return the result of the execution
	 */
	OBDAQueryResult executeUCQQueryWithoutExpansion(String query) throws OBDAReasonerException, SQLException;
	
	/**
	 * Returns a query result of an Epistemic query (EQL). This is a two
	 * phase process, in the first one the query is rewritten using the axioms,
	 * in the second one the rewritten query is transformed to sql according to
	 * the mappings. Only EQL queries can be executed.
	 * 
	 * @param prologQuery
	 *            is the EQL query to be executed in prolog syntax
	 * @return the query result
	 * @throws OBDAReasonerException
	 *             if any error occurs during query execution
	 * @throws SQLException 
	 */
	ResultSet executeEQLQuery(String prologQuery) throws OBDAReasonerException, SQLException;

	/**
	 * Executes a (SQL) query in the database directly.
	 * 
	 * @param sql
	 *            the string representing the (sql) query in the database.
	 * @return the result set
	 * @throws SQLException
	 */
	ResultSet executeDataSourceQuery(String sql) throws SQLException;

	/**
	 * Returns the name of the source database schema.
	 * 
	 * @return the schema name
	 */
	String getSourceDatabaseSchema();

	/**
	 * Return a list of axioms that have been rejected during the translation
	 * because they are syntactically or semantically wrong.
	 * 
	 * @return a list of axioms (in prolog syntax)
	 */
	List<String> getTranslationRejectedAxioms();

	/**
	 * Return a list of axioms that have been approximated during the
	 * translation. This means that they are not supported by the internal
	 * representation and they have been approximated with an axiom that keeps
	 * at least one of their consequences.
	 * 
	 * @return a list of axioms (in prolog syntax)
	 */
	List<String> getTranslationApproximatedAxioms();

	/**
	 * Creates a new Ontology, with the specified name, specifying files to use
	 * for the configuration as parameters.
	 * 
	 * @param name
	 *            the ontology name
	 * @param tboxSpecification
	 *            the path of the tbox file
	 * @param aboxSpecification
	 *            the path of the abox (mappings) file
	 * @throws OBDAReasonerException
	 *             if any error occurs during the operation
	 * @throws ClassNotFoundException
	 *             if jdbc problem occurs during the operation
	 * @throws SQLException
	 *             if any sql exception occurs
	 */
	void createOntology(String name, String tboxSpecification, String aboxSpecification)
			throws OBDAReasonerException, ClassNotFoundException, SQLException;

	/**
	 * Creates a new Ontology, with the specified name, specifying files to use
	 * for the configuration as parameters.
	 * 
	 * @param name
	 *            the ontology name
	 * @param tboxSpecification
	 *            the path of the tbox file
	 * @param aboxSpecification
	 *            the path of the abox (mappings) file
	 * @param createDatabase
	 *            true if the database has to be re-create, false otherwise

	 * @throws OBDAReasonerException
	 *             if any error occurs during the operation
	 * @throws ClassNotFoundException
	 *             if jdbc problem occurs during the operation
	 * @throws SQLException
	 *             if any sql exception occurs
	 */
	void createOntology(String name, String tboxSpecification, String aboxSpecification, boolean createDatabase)
			throws OBDAReasonerException, ClassNotFoundException, SQLException;

	/**
	 * Return true if the consistency checks has been terminated.
	 * 
	 * @return true, if is consistency check terminated
	 */
	boolean isConsistencyCheckTerminated();

	/**
	 * {@link #isConsistencyCheckTerminated()}
	 * 
	 * @return true, if consistency check result
	 */
	boolean consistencyCheckResult();

	/**
	 * Stops the consistency thread.
	 * 
	 * @return true, if stop consistency check
	 */
	boolean stopConsistencyCheck();

	/**
	 * Return true only if the consistency check has been executed.
	 * 
	 * @return true, if has consistency check run
	 */
	boolean hasConsistencyCheckRun();

	/**
	 * Reset consistency check status.
	 */
	void resetConsistencyCheckStatus();

	/**
	 * Returns the status of the consistency check thread.
	 * 
	 * @return the status
	 */
	int getConsistencyCheckThreadState();

	/**
	 * 
	 * Gets the consistency check log.
	 * 
	 * @return the log of the consistency check thread
	 */
	List<String> getConsistencyCheckLog();

	/**
	 * Returns the progress of the consistency check thread a a percent between
	 * 0 and 100.
	 * 
	 * @return the progress
	 */
	int getConsistencyCheckProgress();

	/**
	 * Returns the properties for this reasoner.
	 * 
	 * @return the properties
	 */
	Properties getProperties();

	/**
	 * Returns the list of consistency check witnesses (resulting from the
	 * negation of one of the constraints).
	 * 
	 * @return the list of witness queries (each a string)
	 */
	List<String> getConsistencyCheckWitnesses();

	/**
	 * Returns the consistency check witnesses that belong to the single constraint with the given
	 * id, rather than all of them as getConsistencyCheckWitnesses() does.
	 */
	List<String> getConsistencyCheckWitnessesById(String constraintId); 

	/**
	 * Load a project from the specification file.
	 * 
	 * @param path
	 *            the path of the file
	 * @return true if no error occurs during loading
	 */
	boolean loadProject(String path);

	/**
	 * Returns the number of lines of the log.
	 * 
	 * @return the number of lines
	 */
	int getLogSize();

	/**
	 * Returns the specified lines of the log.
	 * 
	 * @param from
	 *            index of the first line (inclusive)
	 * @param to
	 *            index of the last line (exclusive)
	 * @return the list
	 */
	List<String> getLogLines(int from, int to);

	/**
	 * Reset the reasoner to the blank state.
	 */
	void reset();

	/**
	 * Rewrite the Tbox file keeping the namespaces.
	 * 
	 * @param path
	 *            the path
	 * @return true if success
	 */
	boolean updateTBoxFile(String path);

	/**
	 * Checks if is OWL files different.
	 * 
	 * @param firstPath
	 *            first file location
	 * @param deductiveClosurePath
	 *            the deductive closure path
	 * @return true if are different
	 */
	boolean areOWLFilesDifferent(String firstPath, String deductiveClosurePath);

	/**
	 * Checks if the specified attribute has changed.
	 * 
	 * @param attribute
	 *            the attribute name
	 * @return true if changed
	 */
	boolean hasAttributeChanged(String attribute);

	/**
	 * Checks if the specified role has changed.
	 * 
	 * @param role
	 *            the role name
	 * @return true if changed
	 */
	boolean hasRoleChanged(String role);

	/**
	 * Checks if the specified concept has changed.
	 * 
	 * @param concept
	 *            the concept name
	 * @return true if changed
	 */
	boolean hasConceptChanged(String concept);

	/**
	 * Returns the path of the folder or file the reasoner uses for uploads.
	 */
	String getUploadFilePath();

	/**
	 * Load file.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the desination
	 * @return true if success
	 */
	boolean loadFile(String source, String destination);

	/**
	 * Creates a timestamp string.
	 * 
	 * @return the timestamp
	 */
	String createTimeStamp();

	/**
	 * Creates the folder.
	 * 
	 * @param path
	 *            the path
	 * @return true, if success
	 */
	boolean createFolder(String path);

	/**
	 * Move file.
	 * 
	 * @param source
	 *            the source
	 * @param destination
	 *            the destination
	 * @return true, if success
	 */
	boolean moveFile(String source, String destination);

	/**
	 * Initializes the reasoner structures.
	 * 
	 * @throws QueryReformulatorException
	 *             the query reformulator exception if error occured
	 */
	void init() throws QueryReformulatorException;

	/**
	 * Checks if is ready.
	 * 
	 * @return true if all threads are ready
	 */
	boolean isReady();

	/**
	 * Creates a new query execution channel
	 * 
	 * @param query
	 *            the query to execute
	 * @param name
	 *            an optional name, or null for anonymous channels
	 * @param maxResults
	 *            maximum number of tuples before aborting execution
	 * @return the queryId for the new channel
	 */
	int createQueryChannel(String query, String name, int maxResults);

	
	/**
	 * Creates a new query execution channel
	 * 
	 * @param query
	 *            the query to execute
	 * @param name
	 *            an optional name, or null for anonymous channels
	 * @param maxResults
	 *            maximum number of tuples before aborting execution
	 * @return the queryId for the new channel
	 */
	int createQueryChannel(IUnionOfConjunctiveQueries query, String name, int maxResults);

	/**
	 * Creates a new streaming query execution channel
	 * 
	 * @param query
	 *            the query to execute
	 * @param name
	 *            an optional name, or null for anonymous channels
	 * @return the queryId for the new channel
	 */
	int createStreamingQueryChannel(String query, String name);

	/**
	 * Gets the query thread.
	 * 
	 * @param channelId
	 *            the channel id
	 * @return the query thread
	 */
	OBDAQueryThread getQueryThread(int channelId);

	/**
	 * Returns the number of query channels created
	 * 
	 * @return the number of channels
	 */
	int getNumberOfQueryChannels();

	/**
	 * Close query channel.
	 * 
	 * @param channelId
	 *            the channel id
	 */
	void closeQueryChannel(int channelId);

	/**
	 * Reload the mappings file to memory.
	 * 
	 * @return true if is mappings reloaded
	 */
	boolean reloadMappings(String path);

	/**
	 * Resets the error.
	 */
	void resetError();

	/**
	 * Returns true if error.
	 * 
	 * @return true, if the system has encountered an error
	 */
	boolean hasError();

	/**
	 * Gets the predicate type.
	 * 
	 * @param arity
	 *            the arity
	 * @return the predicate type
	 */
	int getPredicateType(String arity);

	/**
	 * Return the reference to the OBDASPecification object.
	 * 
	 * @return the oBDA spec
	 */
	OBDASpecification getOBDASPecification();

	/**
	 * Adds a log message at a specified level to the reasoner log.
	 * 
	 * @param level
	 *            the level
	 * @param category
	 *            the category
	 * @param message
	 *            the message
	 */
	void addLogMessage(String level, String category, String message);

	/**
	 * Returns the elapsed milliseconds since the creation of the current
	 * ontology.
	 * 
	 * @return number of elapsed milliseconds
	 */
	long getInitializationTime();

	/**
	 * Returns the current specification for the source database.
	 *
	 * @return the source specifications list
	 * @throws QuOntoReformulatorException the quonto reformulator exception
	 */
	String[][] getSourceSpecificationsList() throws QuOntoReformulatorException;

	/**
	 * Sets the data source to use.
	 *
	 * @param name the name
	 * @return true, if successful
	 * @throws QuOntoReformulatorException the quonto reformulator exception
	 */
	boolean setDataSource(String name) throws QuOntoReformulatorException;

	
	/**
	 * Returns a string array containing the properties of the source database
	 * identified by the specified name.
	 * 
	 * @param name
	 *            the data source name
	 * @return an array containing the properties of the source database
	 */
	String[] getSourceSpecificationByName(String name) throws QuOntoReformulatorException;
	
	
	/**
	 * Returns the list of mappings identifier.
	 * 
	 * 
	 * @return the mappings identifier
	 */
	String getMappingsIds();
	
	
	
	/**
	 * Returns the mapping predicates arranged as a tree, packed into one String like
	 * getMappingsIds().
	 */
	String getMappingsPredicateTree();
	
	/**
	 * Returns the mapping with the given identifier as a String.
	 */
	String getMapping(String id);
	
	/**
	 * Returns the identifiers of the SQL views, packed into one String.
	 */
	String getSQLViewsIds();
	
	/**
	 * Returns the SQL view with the given identifier as a String.
	 */
	String getSQLView(String id);
	
	/**
	 * Returns a list of witnesses for the specified constraint id.
	 * 
	 * @param constraintId the constraint id for which we want a list of witnesses
	 * @return the list of witnesses
	 */
	List<String> getConsistencyCheckWitnessesListById(String constraintId);
}
