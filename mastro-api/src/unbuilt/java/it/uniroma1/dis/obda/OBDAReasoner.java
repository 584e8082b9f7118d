/*
 * Defines the single front end a client uses to drive an ontology-based data access reasoner:
 * logging, query channels, ontology creation from ontology and mapping files, TBox and mapping
 * statistics, concept, role and attribute hierarchies, query rewriting and execution over the data
 * source, consistency checking, and project and file handling. By its own documentation, init must
 * be called before any other method. Queries run on numbered channels: createQueryChannel returns
 * a number that getQueryThread and closeQueryChannel take back. Predicates are named and returned
 * as plain strings throughout, not as domain objects.
 */
package it.uniroma1.dis.obda;

import it.uniroma1.dis.reformulation.QueryReformulatorException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

public interface OBDAReasoner {

	// ************************************/
	// QUONTO methods
	// ************************************/
	
	// ***************** LOGGING ***************** //
	
	/**
	 * The method simple append the msg to the log.
	 * @param msg the message to log
	 */
	public void addLogMessage(String msg);
	
	/**
	 * The method adds the logger to the reasoner. 
	 * @param logger the logger to set to the reasoner
	 */
	public void attachLogger(OBDALogger logger);
	
	/**
	 * Returns the content of the log. 
	 * @return the log
	 */
	public String getLog();
	
	
	
	// ***************** QUERY THREADS ***************** //

	/**
	 * A new thread to handle queries is created and its ID is returned. If
	 * queryCode is not null, the thread is also configured to process the
	 * associated query.
	 * 
	 * @return Returns the id of the created thread.
	 */
	public int createQueryChannel(String queryCode, int pageResultSize);

	/**
	 * If exists, returns the OBDAQueryThread associated with the given channel.
	 */
	public OBDAQueryThread getQueryThread(int channel);
	
	/**
	 * Returns the number of query threads currently associated to the created
	 * reasoner.
	 */
	public int getNumberOfQueryChannels();	

	// ***************** INITILIAZATION ***************** //

	/**
	 * This method must be called before any other one in order to initialize
	 * the reasoner.
	 */
	public void init() throws QueryReformulatorException;

	/**
	 * Lets a caller test whether the reasoner is set up before issuing other requests.
	 */
	public boolean isReady();
	
	// ***************** COMPILING ***************** //
	
	/* Creates a stand alone ontology from the specified URIs */
	public void createOntology(String ontologyName, String ontologyPath, String mappingPath) throws OBDAReasonerException, ClassNotFoundException, SQLException;
	
	/* Create an ontology including Owl format. */
	public void createOntology(String ontologyName, String ontologyPath, String mappingPath, boolean onlyOwlFormat) throws OBDAReasonerException, ClassNotFoundException, SQLException;

	/**
	 * Returns the name passed to createOntology.
	 */
	public String getOntologyName();
	
	// ***************** TBOX STATISTICS ***************** //
	
	public String getConceptCount();
	/**
	 * TBox and mapping counts are returned as strings rather than numbers, so callers must parse
	 * them before doing arithmetic.
	 */
	public String getRoleCount();
	public String getConceptAttributeCount();
	public String getConceptInclusionAssertionCount();
	public String getRoleInclusionAssertionCount();
	public String getConceptAttributeInclusionAssertionCount();
	/**
	 * Unlike the counts around it, this takes a concept name and returns the constraints
	 * themselves; the no-argument overload further down returns all of them.
	 */
	public List<String> getIdentificationConstraints(String aConcept);
	public String getIdentificationConstraintCount();
	public String getDenialConstraintCount();
	public String getEQLConstraintCount();

	// ***************** MAPPING STATISTICS ***************** //

	public String getMappingCount();
	
	// ***************** CONSISTENCY CHECK ***************** //

	public boolean consistencyCheck();
	
	public void computeDeductiveClosure();

	// ***************** TBOX CONCEPTS LISTS ***************** //
	
	public List<String> getConcepts();
	/**
	 * Concept lookups come in asserted and inferred forms, and the Atomic variants return only
	 * atomic concepts.
	 */
	public List<String> getRootAtomicConcepts();
	public List<String> getAssertedSubAtomicConcepts(String concept);
	public List<String> getAssertedSubConcepts(String concept); 
	public List<String> getInferredSubConcepts(String concept); 
	public List<String> getAssertedSuperAtomicConcept(String concept);
	public List<String> getAssertedSuperConcepts(String concept); 
	public List<String> getInferredSuperConcepts(String concept); 
	public List<String> getDisjointConcepts(String concept);
	public List<String> getEquivalentConcepts(String concept);

	// ***************** TBOX ROLES LISTS ***************** //
	
	public List<String> getRoles();
	public List<String> getRootAtomicRoles();
	public List<String> getAssertedSubAtomicRoles(String role);
	public List<String> getAssertedSubRoles(String role); 
	public List<String> getInferredSubRoles(String role); 
	public List<String> getAssertedSuperAtomicRoles(String role);
	public List<String> getAssertedSuperRoles(String role); 
	public List<String> getInferredSuperRoles(String role); 	
	public List<String> getDisjointRoles(String role);
	public List<String> getRoleDomain(String role);
	public List<String> getRoleRange(String role);
	/**
	 * The functionality checks return a plain boolean, so through these signatures an unknown role
	 * name gives the same answer as a non-functional one.
	 */
	public boolean isFunctionalRole(String role);
	public boolean isInverseFunctionalRole(String role);
	
	// ***************** TBOX ATTRIBUTES LISTS ***************** //
	
	public List<String> getConceptAttributes();
	public List<String> getRootAtomicConceptAttributes();
	public List<String> getAssertedSubAtomicConceptAttributes(String attribute);
	public List<String> getInferredSubAttributes(String attribute); 
	public List<String> getAssertedSuperAtomicConceptAttributes(String attribute);
	public List<String> getInferredSuperAttributes(String attribute);
	public List<String> getDisjointConceptAttributes(String attribute);
	public List<String> getConceptAttributeDomain(String attribute);
	public List<String> getConceptAttributeRange(String attribute);
	public boolean isFunctionalConceptAttribute(String attribute);
	
	// ***************** TBOX CI LISTS ***************** //

	public List<String> getIdentificationConstraints();
	public List<String> getEQLConstraints();
	public List<String> getDenialConstraints();
	/**
	 * This overload of getDenialConstraints narrows the result to the given concept.
	 */
	public List<String> getDenialConstraints(String concept); 
	
	public List<String> getInferredDisjointConcepts(String concept); 	
	
	// ***************** MAPPING INFO ***************** //

	public String getDatasourceName();
	public String getDatasourceUsername();
	public List<OBDAMapping> getMappings();

	/**
	 * Exposes the raw JDBC connection. By JDBC rules, the ResultSets returned by getSourceTables
	 * and getTableSchema stay readable only while their statement and connection remain open.
	 */
	public Connection getDataSourceConnection();
	public String getSourceDatabaseSchema();
	public ResultSet getSourceTables() throws SQLException;
	public ResultSet getTableSchema(String tableName) throws SQLException;

	/**
	 * Each processing stage of a query can be fetched separately as text, expansion and then
	 * unfolding, so a caller can inspect them without running the query.
	 */
	public String getExpandedUCQQuery(String query) throws OBDAReasonerException;
	public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException;
	public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException;
	/**
	 * UCQ execution returns an OBDAQueryResult of string cells, while EQL queries and direct data
	 * source queries below return a raw JDBC ResultSet.
	 */
	public OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException,
			SQLException;
	/**
	 * Same as executeUCQQuery, but the expansion step is skipped.
	 */
	public OBDAQueryResult executeUCQQueryWithoutExpansion(String query) throws OBDAReasonerException,
			SQLException;
	public ResultSet executeEQLQuery(String query) throws OBDAReasonerException, SQLException;
	public ResultSet executeDataSourceQuery(String newsql) throws SQLException;

	// ***************** TRANSLATION INFO ***************** //

	public List<String> getTranslationRejectedAxioms();
	public List<String> getTranslationApproximatedAxioms();

	// ***************** OBDA CONSTRAINT DETAILS ***************** //

	public List<String> getOwlAxiomsByConcept(String owlSubject);

	/**
	 * Axiom lookups by subject are split into OWL and non-OWL lists, with one method for each of
	 * concepts, roles and concept attributes.
	 */
	public List<String> getOwlAxiomsByRole(String owlSubject);
	
	public List<String> getOwlAxiomsByConceptAttribute(String owlSubject);

	public List<String> getNonOwlAxiomsByConcept(String owlSubject);
	
	public List<String> getNonOwlAxiomsByRole(String owlSubject);

	public List<String> getNonOwlAxiomsByConceptAttribute(String owlSubject);

	public List<String> getRelevantRoles(String conceptName);

	public List<String> getRelevantAttributes(String conceptName);
	
	//*****************Consistency check********************//
	public boolean isConsistencyCheckTerminated();
	/**
	 * A caller can poll isConsistencyCheckTerminated and getConsistencyCheckProgress while the
	 * check runs, and read consistencyCheckResult afterwards. The state code is an int, like the
	 * state constants declared on OBDAConsistencyCheckThread.
	 */
	public boolean consistencyCheckResult();
	public boolean stopConsistencyCheck();
	public boolean hasConsistencyCheckRun();
	public void resetConsistencyCheckStatus();
	public int getConsistencyCheckThreadState();
	public List<String> getConsistencyCheckLog();
	public int getConsistencyCheckProgress();
	public Properties getProperties();
	public List<String> getConsistencyCheckWitnesses();
	/**
	 * Witnesses are looked up here by an identifier string, whereas the thread interface looks
	 * them up by assertion text.
	 */
	public String getConsistencyCheckWitnessesById(String opId);
	

	//*****************EQUIVALENCES**************************//
	public List<String> getRootEquivalentConcepts();
	/**
	 * Equivalence classes are read as roots, then the children of a given root, with one pair of
	 * methods per kind of predicate.
	 */
	public List<String> getChildrenEquivalentConcepts(String conceptName);
	public List<String> getRootEquivalentRoles();
	public List<String> getChildrenEquivalentRoles(String roleName);
	public List<String> getRootEquivalentAttributes();
	public List<String> getChildrenEquivalentAttributes(String attributeName);
	
	//****************UNSATISFIABILITIES*********************//
	public boolean isEmptyConcept(String conceptName);
	/**
	 * Emptiness can be asked for one name as a boolean, or as the full list of empty predicates of
	 * each kind.
	 */
	public boolean isEmptyRole(String roleName);
	public boolean isEmptyAttribute(String attributeName);
	public List<String> getEmptyConcepts();
	public List<String> getEmptyRoles();
	public List<String> getEmptyAttributes();
	
	// ****************LOAD PROJECT ******************************//
	public boolean loadProject(String projectFile);
	
	//************PAGINATION LOG******************************
	public List<String> getLogLines(int minIndex, int maxIndex);
	/**
	 * getLogLines pages the log by an index range, and getLogSize gives the bound to page up to.
	 */
	public int getLogSize();
	public void reset();
	public boolean updateTBoxFile(String file);
	public boolean loadFile(String projectName, String filePath);
	public boolean areOWLFilesDifferent(String path1, String path2);

	/**
	 * Change checks take a single predicate name and return a boolean, with one method per kind of
	 * predicate.
	 */
	public boolean hasAttributeChanged(String attributeName);
	public boolean hasRoleChanged(String roleName);
	public boolean hasConceptChanged(String conceptName);

	public String createTimeStamp();
	
	public boolean createFolder(String mappingPath);
	
	public boolean moveFile(String sourcePath, String destPath);
	
	public String getUploadFilePath();
	
	/**
	 * Releases a channel number obtained from createQueryChannel.
	 */
	public void closeQueryChannel(int channel);

	public boolean reloadMappings(String absoluteFile);
	
}
