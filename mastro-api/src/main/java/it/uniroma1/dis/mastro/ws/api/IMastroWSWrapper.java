/*
 * Declares the SOAP contract of the Mastro web service as a JAX-WS endpoint interface. Each
 * @WebMethod becomes an operation named after its Java method, and each @WebParam name, not the
 * Java parameter name, is the element a client must send. With no targetNamespace given, the
 * namespace comes from the package name, so moving the package changes what clients see. Most
 * query calls are addressed by an int channel, the type that openNewQueryChannel and
 * openNewEQLQueryChannel return, while the mtq_ calls are addressed by a String query_id. Ontology
 * lookups take a predicate name, and many also take an int renderingMode.
 */
package it.uniroma1.dis.mastro.ws.api;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Mastro methods wrapped for web services.
 */
@WebService
public interface IMastroWSWrapper {
	/**
	 * Sends only id, description and code as three string elements and answers with a boolean.
	 * mtq_saveQuery stores a query too, but it also carries rewriting flags, rrp,
	 * results_displayed and a user, and it returns an int.
	 */
	@WebMethod
	public boolean addQuery(@WebParam(name = "id") String id, @WebParam(name = "description") String description, 
	        @WebParam(name = "code") String code);
	
	/**
	 * Clients send the two paths as file1 and file2; path1 and path2 are only Java names, so
	 * renaming them leaves the wire contract unchanged.
	 */
	@WebMethod
	public boolean areOWLFilesDifferent(@WebParam(name="file1") String path1, @WebParam(name="file2") String path2);

	@WebMethod
	public boolean containsBlockDefinitions();
	
	@WebMethod
	public String createTimeStamp();
	
	/**
	 * The single argument travels as path, although the Java parameter is called name.
	 */
	@WebMethod
	public boolean createFolder(@WebParam(name = "path") String name);
	
	/**
	 * Plain and EQL channels each have their own operations for open, parse, start, stop, close
	 * and results. Both kinds take the same int channel type, so nothing in the signature keeps a
	 * number from going to the wrong family.
	 */
	@WebMethod
	public int closeQueryChannel(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int closeEQLQueryChannel(@WebParam(name = "channel") int channel);
	
	/**
	 * Connection details go as four separate strings (driver, url, username, password), and the
	 * answer is an int rather than a boolean. controlSparqlTableExistence takes the same four
	 * after a leading tablename.
	 */
	@WebMethod
	public int controlDBConnection(@WebParam(name="driver") String driver , @WebParam(name="url") String url,
	        @WebParam(name="username") String username, @WebParam(name="password") String password);
	
	@WebMethod 
	public int controlSparqlTableExistence(@WebParam(name="tablename") String tablename, @WebParam(name="driver") String driver, 
	        @WebParam(name="url") String url, @WebParam(name="username") String username, @WebParam(name="password") String password);
	
	@WebMethod
	public boolean exportResultsAvailable(@WebParam(name = "channel") int channel);

	/**
	 * The output name travels as fileName. getExportedFilePath takes the same channel and answers
	 * with the path as a String.
	 */
	@WebMethod
	public int exportResultsToFile(@WebParam(name = "channel") int channel,
            @WebParam(name = "fileName") String fileName);

	@WebMethod
	public int exportQueries(@WebParam(name = "path") String path);	
	
	/**
	 * The two existence checks are both keyed by a String id, but this one returns a boolean while
	 * existsEqlChannelByID returns an int.
	 */
	@WebMethod
	public boolean existsChannel(@WebParam(name = "id") String id);
	
	@WebMethod
	public int existsEqlChannelByID(@WebParam(name = "id") String id);
	
	/**
	 * The query text travels as xml, while openNewEQLQueryChannel names its text eqlXmlCode. The
	 * two-dimensional result is carried by JAXB as a sequence of string-array items.
	 */
	@WebMethod
	public String[][] executeEQLQuery(@WebParam(name = "xml") String code);
	
	@WebMethod
	public boolean hasConsistencyCheckRun();
	
	/**
	 * Declared without public, but interface methods are implicitly public, so this is exposed
	 * exactly like its neighbours. The same holds for runSourceQuery and the later unmodified
	 * methods.
	 */
	@WebMethod
	boolean hasError();
	
	@WebMethod
	public boolean isSystemReady();
	
	/**
	 * The file name and its full content arrive as two strings in one message, so the whole
	 * content is held in a single SOAP element.
	 */
	@WebMethod
	public boolean loadFile(@WebParam(name = "name") String name, @WebParam(name = "content") String content);
	
	@WebMethod
	public int loadQueries(@WebParam(name = "path") String path);
	
	/**
	 * loadProject takes a path, while loadProjectFromFile takes mastroPropFilePath. They are
	 * separate operations, each returning an int.
	 */
	@WebMethod
	public int loadProject(@WebParam(name = "path") String path);
	
	@WebMethod
	public int loadProjectFromFile(@WebParam(name = "mastroPropFilePath") String mastroPropFilePath);
	
	/**
	 * Parameter order is code, id, pageSize. The returned int has the same type as the channel
	 * argument taken by the EQL calls below.
	 */
	@WebMethod
	public int openNewEQLQueryChannel(@WebParam(name = "eqlXmlCode") String code,
            @WebParam(name = "id") String id, @WebParam(name = "pageSize") int pageSize);
	
	/**
	 * The query text goes on the wire as sparql, followed by id and an int pageSize. The returned
	 * int has the same type as the channel argument of the plain query calls.
	 */
	@WebMethod
	public int openNewQueryChannel(@WebParam(name = "sparql") String sparql, @WebParam(name = "id") String id,
            @WebParam(name = "pageSize") int pageSize);
	
	@WebMethod
	public boolean parseEQLQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public boolean parseQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int removeQuery(@WebParam(name = "id") String id);

	@WebMethod
	public boolean reloadMappings(@WebParam(name="path") String path);
	
	@WebMethod
	public  boolean reloadGraphMLReferences(@WebParam(name="path") String path);
	
	@WebMethod
	public int removeAllQueries();
	
	@WebMethod
	public int reset();
	
	@WebMethod
	public int resetError();
	
	@WebMethod
	public boolean resultsEQLAvailable(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public boolean resultsAvailable(@WebParam(name = "channel") int channel);
	
	/**
	 * Takes raw sql text and an int limit and returns rows as String[][]; the signature sets no
	 * range on limit.
	 */
	@WebMethod
	String[][] runSourceQuery(@WebParam(name = "sql") String sql, @WebParam(name = "limit") int limit);
	
	@WebMethod
	public int startEQLQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int startQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int stopEQLQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int stopQuery(@WebParam(name="channel") int channel);
	
	@WebMethod
	public String[] getAllRoles();
	
	/**
	 * Pages are requested by channel and pageNumber. getAvailableRowsCount returns a long, while
	 * getPageResultSize and getCurrentResultPage return ints.
	 */
	@WebMethod
	public String[][] getAnswers(@WebParam(name = "channel") int channel,
            @WebParam(name = "pageNumber") int pageNumber);
	
	/**
	 * getArray, getString and getTable all take a single trail string and differ only in the shape
	 * of the answer: one string array, one string, or a two-dimensional array.
	 */
	@WebMethod
	public String[] getArray(@WebParam(name = "trail") String trail);
	
	@WebMethod
	public long getAvailableRowsCount(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public String[][] getDataSourceSpecificationsList();
	
	@WebMethod
	public String[] getDataSourceSpecificationByName(@WebParam(name = "dataSourceName") String dataSourceName);
	
	@WebMethod
	public String[] getDBTables();
	
	@WebMethod
	public String[] getEmptyConcepts();
	
	@WebMethod
	public String[] getEmptyRoles();
	
	/**
	 * This EQL call and getEQLQueryByChannel, getEQLQueryIDByChannel, getEQLStatus and
	 * getQueryIDByChannel send the channel as ch, not channel. A client that reuses the other
	 * element name will not match these operations.
	 */
	@WebMethod
	public String getEqlErrorMessage(@WebParam(name = "ch") int ch);
	
	/**
	 * Timing values such as this one, getExpansionTime and getUnfoldingTime come back as long
	 * rather than int.
	 */
	@WebMethod
	public long getEQLEvaluationTime(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int getEQLQueryChannelByID(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getEQLConstraintById(@WebParam(name = "id") String id);
	
	@WebMethod
	public int getEQLConstraintsCount();
	
	@WebMethod
	public String[] getEQLConstraintsIds();
	
	/**
	 * The ByFilter lookups take a filter string and return the matching ids as String[].
	 * getBlockIdsByFilter is the exception: its string travels as name.
	 */
	@WebMethod
	public String[] getEQLConstraintsIdsByFilter(@WebParam(name = "filter") String filter);
	
	@WebMethod
	public String getEQLQueryByChannel(@WebParam(name = "ch") int ch);
	
	@WebMethod
	public String getEQLQueryIDByChannel(@WebParam(name = "ch") int ch);
	
	@WebMethod
	public String getEQLStatus(@WebParam(name = "ch") int ch);
	
	@WebMethod
	public String getEQLQueryParserOutput(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public String[] getEQLQuerySignature(@WebParam(name = "channel") int channel);

	@WebMethod
	public String getExportedFilePath(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public long getExpansionTime(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public String getLogLineById(@WebParam(name = "id") String id);
	
	/**
	 * Log lines are fetched by an int start and size. This form returns String[], while
	 * getFilteredLogLines takes an extra filter and returns List<String>.
	 */
	@WebMethod
	public String[] getLogLines(@WebParam(name = "start") int start, @WebParam(name = "size") int size);
	
	@WebMethod
	public int getLogSize();
	
	@WebMethod
	public String getNullValue();
	
	@WebMethod
	public int getPageResultSize(@WebParam(name = "channel") int channel);
	
	/**
	 * Property names and values form a pair of calls: names come back as String[], and each value
	 * is then fetched by name as a single String.
	 */
	@WebMethod
	public String[] getPropertyNames();
	
	@WebMethod
	public String getPropertyValue(@WebParam(name = "name") String name);
	
	@WebMethod
	public String getQueryCode(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getQueryExpansion(@WebParam(name = "channel") int channel);

	
	@WebMethod
	public String getQueryIDByChannel(@WebParam(name = "ch") int ch);
	
	@WebMethod
	public String[] getQueryIds();

	
	@WebMethod
	public String getQueryParserOutput(@WebParam(name = "channel") int channel);

	
	@WebMethod
	public String getQueryUnfolding(@WebParam(name = "channel") int channel);
	
	
	@WebMethod
	public String[] getRelevantRoles(@WebParam(name = "conceptName") String conceptName);
	
	/**
	 * Takes no arguments and answers with one String.
	 */
	@WebMethod
	public String getSchemaName();
	
	@WebMethod
	public String getString(@WebParam(name = "trail") String trail);
	
	@WebMethod
	public String[][] getTable(@WebParam(name = "trail") String trail);
	
	/**
	 * Takes a table name and returns String[][], the same two-dimensional shape as runSourceQuery.
	 */
	@WebMethod
	public String[][] getTableDescription(@WebParam(name = "table") String table);
	
	@WebMethod
	public long getUnfoldingTime(@WebParam(name = "channel") int channel);
	
	
	/**
	 * The changed-checks for roles, attributes and concepts send their argument as role, attribute
	 * and concept. The isEmpty and isFunctional checks use roleName, attributeName or conceptName
	 * instead.
	 */
	@WebMethod
	public boolean hasRoleChanged(@WebParam(name = "role") String role);
	
	
	@WebMethod
	public boolean isEmptyRole(@WebParam(name = "roleName") String roleName);
	
	@WebMethod
	public boolean isBooleanQuery(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public boolean isConsistencyCheckTerminated();
	
	@WebMethod
	public boolean isFunctionalAttribute(@WebParam(name = "attributeName") String attributeName);
	
	
	@WebMethod
	public boolean isFunctionalRole(@WebParam(name = "roleName") String roleName);
	
	@WebMethod
	public boolean isInverseFunctionalRole(@WebParam(name = "roleName") String roleName);
	
	@WebMethod
	public boolean isQueryChannelClosed(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public boolean isQueryIDSaved(@WebParam(name = "id") String id);
	
	/**
	 * isReady, isSystemReady and isSystemRunning are three separate no-argument boolean
	 * operations. The interface alone does not relate them.
	 */
	@WebMethod
	public boolean isReady();
	
	/**
	 * Each channel flag has a boolean getter here and an int-returning setter further down
	 * (setRewritingEnabled, setRewritingShown, setUnfoldingShown), all keyed by the same channel.
	 */
	@WebMethod
	public boolean isRewritingEnabled(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public boolean isRewritingShown(@WebParam(name = "channel") int channel);
	
	
	@WebMethod
	public boolean isUnfoldingShown(@WebParam(name = "channel") int channel);
	
	/**
	 * Source and target are plain strings sent in that order; the answer is a boolean.
	 */
	@WebMethod
	public boolean moveFile(@WebParam(name = "source") String source, @WebParam(name = "target") String target);
	
	@WebMethod
	public boolean ontologyConsistency();
	
	@WebMethod
	public boolean setDataSource(@WebParam(name="sourceName") String sourceName);
	
	@WebMethod
	public boolean updateTBoxFile(@WebParam(name = "name") String name);

	/**
	 * The block calls are all keyed by a String id and each returns one part as a single String.
	 * getBlockIds and getBlockIdsByFilter return the id lists.
	 */
	@WebMethod
	public String getBlockCQ(@WebParam(name = "id") String id);
	
	@WebMethod
	public String[] getBlockIds();
	
	@WebMethod
	public String getBlockEnnaryPredicate(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getBlockMappingBody(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getBlockMappingHead(@WebParam(name = "id") String id);
	
	@WebMethod
	public String[] getBlockIdsByFilter(@WebParam(name = "name") String name);
	
	/**
	 * Looks up by head rather than by id and returns String[].
	 */
	@WebMethod
	public  String[] getBlockedMappingIDsByHead(@WebParam(name = "head") String head);
	
	@WebMethod
	public  String  getQueryChannelErrorMessage(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public String getQueryChannelStatus(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public  int getQueryChannelByID(@WebParam(name = "id") String id);
	
	/**
	 * The classified lookups start from a no-argument root list, and the child calls then take a
	 * father name. The same pattern repeats for concepts, attributes and roles, and for the
	 * equivalent and root variants further down.
	 */
	@WebMethod
	public String[] getClassifiedAttributes();
	
	@WebMethod
	public String[] getClassifiedConcepts();
	
	@WebMethod
	public String[] getClassifiedChildAttributes(@WebParam(name = "father") String father);
	
	@WebMethod	
	public String[] getClassifiedChildConcepts(@WebParam(name = "father") String father);
	
	@WebMethod
	public String[] getClassifiedChildRoles(@WebParam(name = "father") String father);
	
	@WebMethod
	public String[] getClassifiedRoles();
	
	@WebMethod
	public String[] getChildrenEquivalentAttributes(@WebParam(name = "father") String father);
	
	@WebMethod	
	public String[] getChildrenEquivalentConcepts(@WebParam(name = "father") String father);
	
	@WebMethod
	public String[] getChildrenEquivalentRoles(@WebParam(name = "father") String father);
	
	/**
	 * The argument travels as concept even though the Java parameter is named table.
	 * getAttributeGraphMLLinks and getRoleGraphMLLinks follow the same pattern with attribute and
	 * role.
	 */
	@WebMethod	
	public String[] getConceptGraphMLLinks(@WebParam(name="concept") String table);
	
	@WebMethod
	public int getConceptsCount();
	
	@WebMethod
	public int getConceptAttributesCount();
	
	@WebMethod
	public String getConsistencyCheckQueryById(@WebParam(name = "id") String id);
	
	/**
	 * Witnesses come back as List<String>, while the consistency-check query and axiom for the
	 * same id come back as single Strings.
	 */
	@WebMethod
	public List<String> getConsistencyCheckWitnessesById(@WebParam(name = "id") String id);
	
	/**
	 * Progress and state are plain ints. They sit beside startConsistencyCheck,
	 * stopConsistencyCheck and resetConsistencyCheckStatus, which also return ints.
	 */
	@WebMethod
	public int getConsistencyCheckProgress();
	
	@WebMethod
	public int getConsistencyCheckState();
	
	@WebMethod
	public String[] getConsistencyCheckLog();
	
	/**
	 * The int argument is named axiomType in Java but travels as type.
	 */
	@WebMethod
	public String[] getConsistencyCheckAxiomsIdByType(@WebParam(name = "type") int axiomType);
	
	@WebMethod
	public String[] getConsistencyCheckConstraintsIds();
	
	@WebMethod
	public String getConsistencyCheckAxiomById(@WebParam(name = "id") String id);
	
	@WebMethod
	public int getConceptInclusionAssertionsCount();
	
	@WebMethod
	public int getConceptAttributeInclusionAssertionsCount();
	
	/**
	 * Like hasError, these unmodified declarations are still public operations.
	 */
	@WebMethod
	String[] getAllAttributes();
	
	@WebMethod
	String[] getAllConcepts();
	
	/**
	 * Asserted sub and super lookups each take a predicate name plus an int renderingMode. No set
	 * of allowed renderingMode values is declared here.
	 */
	@WebMethod
	String[] getAssertedSubAtomicConcepts(@WebParam(name = "conceptName") String conceptName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSubConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSubConceptAttributes(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSubAtomicRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSubRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSuperAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSuperConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSuperAtomicConceptAttributes(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSuperAtomicRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAssertedSuperRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getAttributeDomain(@WebParam(name = "attributeName") String attributeName);

	@WebMethod
	String[] getAttributeGraphMLLinks(@WebParam(name = "attribute") String table);

	@WebMethod
	String[] getAttributeRange(@WebParam(name = "attributeName") String attributeName);

	
	
	/**
	 * Adds a filter to the start and size paging of getLogLines and returns List<String>.
	 * getFilteredLogSize takes the same filter for the matching count.
	 */
	@WebMethod
	public List<String> getFilteredLogLines(@WebParam(name = "start") int start, @WebParam(name = "size") int size, @WebParam(name = "filter") String filter);
	
	@WebMethod
	public int getFilteredLogSize(@WebParam(name="filter") String filter);
	
	@WebMethod
	String[] getDisjointConcepts(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getDisjointRoles(@WebParam(name = "roleName") String roleName);

	@WebMethod
	String[] getEmptyAttributes();

	@WebMethod
	String[] getIdentificationConcepts(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String getIdentificationConstraintById(@WebParam(name = "id") String id);

	@WebMethod
	int getIdentificationConstraintsCount();

	@WebMethod
	String[] getIdentificationConstraintsIds();

	@WebMethod
	int getCurrentResultPage(@WebParam(name = "channel") int channel);
	
	@WebMethod
	String[] getIdentificationConstraintsIdsByFilter(@WebParam(name = "filter") String filter);

	/**
	 * The inferred lookups mirror the asserted ones, with a name and usually a renderingMode.
	 * getInferredDisjointConcepts and getInferredEquivalentConcepts take only the concept name.
	 */
	@WebMethod
	String[] getInferredDisjointConcepts(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getInferredEquivalentConcepts(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getInferredSubConceptAttributes(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSubConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSubAtomicRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSubAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSubAtomicConceptAttributes(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSubRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperAtomicConceptAttributes(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperAtomicConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperAtomicRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperConceptAttributes(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperConcepts(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "renderingMode") int renderingMode);

	@WebMethod
	String[] getInferredSuperRoles(@WebParam(name = "roleName") String roleName, @WebParam(name = "renderingMode") int renderingMode);

	/**
	 * Declared with a raw List, so this signature does not fix the element type that JAXB will
	 * bind.
	 */
	@WebMethod
	List getLog();

	@WebMethod
	int getNumberOfEQLQueryChannels();

	@WebMethod
	int getNumberOfQueryChannels();

	/**
	 * Each name has an Owl and a NonOwl variant returning String[]. The attribute variants are
	 * named with Concetp exactly as written, and clients must call them by that spelling.
	 */
	@WebMethod
	String[] getNonOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName);
	
	@WebMethod
	String[] getOwlAxiomsByConcetpAttribute(@WebParam(name = "attributeName") String attributeName);

	@WebMethod
	String[] getNonOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getNonOwlAxiomsByRole(@WebParam(name = "roleName") String roleName);

	@WebMethod
	String[] getOwlAxiomsByConcept(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getOwlAxiomsByRole(@WebParam(name = "roleName") String roleName);

	@WebMethod
	String[] getRelevantAttributes(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getRelevantMandatoryAttributes(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getRelevantMandatoryRoles(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getRelevantOptionalAttributes(@WebParam(name = "conceptName") String conceptName);

	@WebMethod
	String[] getRelevantOptionalRoles(@WebParam(name = "conceptName") String conceptName);

	/**
	 * The count operations take no arguments and return int.
	 */
	@WebMethod
	int getRolesCount();

	@WebMethod
	int getRoleInclusionAssertionsCount();

	@WebMethod
	int getMappingAssertionsCount();

	@WebMethod
	String getQueryDescription(@WebParam(name = "id") String id);

	@WebMethod
	String[] getQuerySignature(@WebParam(name = "channel") int channel);

	@WebMethod
	String[] getRoleDomain(@WebParam(name = "roleName") String roleName);

	@WebMethod
	String[] getRoleGraphMLLinks(@WebParam(name="role") String table);

	@WebMethod
	String[] getRoleRange(@WebParam(name = "roleName") String roleName);
	
	@WebMethod
	public String[] getRootConcepts();
	
	@WebMethod
	public String[] getRootAttributes();
	
	@WebMethod
	public String[] getRootEquivalentAttributes();
	
	@WebMethod
	public String[] getRootEquivalentConcepts();
	
	@WebMethod
	public String[] getRootEquivalentRoles();
	
	@WebMethod
	public String[] getRootRoles();

	@WebMethod
	int getDenialConstraintsCount();

	@WebMethod
	String getDenialConstraintById(@WebParam(name = "id") String id);

	@WebMethod
	String[] getDenialConstraintsIds();

	@WebMethod
	String[] getDenialConstraintsIdsByFilter(@WebParam(name = "filter") String filter);

	@WebMethod
	String[] getDisjointAttributes(@WebParam(name = "attributeName") String attributeName);
	
	/**
	 * getMappingsIds returns a single String, while getMappingIds returns String[]. The operation
	 * names differ by one letter, so clients must pick the one with the shape they expect.
	 */
	@WebMethod
	public String  getMappingsABoxType();
	
	@WebMethod
	public String getMappingsPredicateTree();
	
	@WebMethod
	public String getMappingsIds();
	
	@WebMethod
	public String[] getMappingIds();
	
	@WebMethod
	public String[] getMappingIdsByFilter(@WebParam(name = "filter") String filter);
	
	@WebMethod
	public String getMapping(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getSystemAverageLoad();
	
	/**
	 * Unlike getMappingBody, the head lookup takes a baseUrl string as well as the id.
	 */
	@WebMethod
	public String getMappingHead(@WebParam(name = "id") String id, @WebParam(name = "baseUrl") String baseUrl);
	
	@WebMethod
	public String getMappingBody(@WebParam(name = "id") String id);
	
	/**
	 * View ids come back as one String, and each view is then fetched as a String by id.
	 */
	@WebMethod
	public String getSQLViewsIds();
	
	@WebMethod
	public String getSQLView(@WebParam(name = "id") String id);
	
	@WebMethod
	public String getOutputFilePath();
	
	@WebMethod
	public String getUploadFilePath();

	/**
	 * In this family the int argument is axiomLevel in Java but travels as axiomType, next to a
	 * boolean format. There are six variants: Mastro and DL-Lite, each by attribute, concept and
	 * role.
	 */
	@WebMethod
	public String[] getMastroAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String[] getMastroAxiomsByConcept(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String[] getMastroAxiomsByRole(@WebParam(name = "roleName") String roleName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String[] getMastroDLLiteAxiomsByAttribute(@WebParam(name = "attributeName") String attributeName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String[] getMastroDLLiteAxiomsByConcept(@WebParam(name = "conceptName") String conceptName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String[] getMastroDLLiteAxiomsByRole(@WebParam(name = "roleName") String roleName,
			@WebParam(name = "axiomType") int axiomLevel, @WebParam(name = "format") boolean format);

	@WebMethod
	public String getDataSourceName();
	
	@WebMethod
	public boolean hasAttributeChanged(@WebParam(name = "attribute") String attribute);
	
	@WebMethod
	public boolean hasConceptChanged(@WebParam(name = "concept") String concept);
	
	/**
	 * Returns an int type code for a predicate name; the interface gives no table of values.
	 */
	@WebMethod
	public int getPredicateType(@WebParam(name = "name") String name);
	
	@WebMethod
	public boolean isEmptyAttribute(@WebParam(name = "attributeName") String attributeName);
	
	@WebMethod
	public boolean isEmptyConcept(@WebParam(name = "conceptName") String conceptName);
	
	/**
	 * Reads a boolean answer by channel. mtq_getBooleanResult instead takes a query_id and returns
	 * an int.
	 */
	@WebMethod
	public boolean getBooleanResult(@WebParam(name = "channel") int channel);
	
	@WebMethod
	public int testException();
	
	@WebMethod
	public boolean isSystemRunning();
	
	/**
	 * The EQL counterpart of getAnswers, taking the same channel and pageNumber.
	 */
	@WebMethod
	String[][] getEQLAnswers(@WebParam(name = "channel") int channel, @WebParam(name = "pageNumber") int pageNumber);
	
	/**
	 * Takes obdaPath and reports a boolean, unlike loadProject and loadProjectFromFile, which
	 * return ints.
	 */
	@WebMethod
	public boolean init(@WebParam(name="obdaPath") String obdaPath) ;
	
	@WebMethod 
	public int startConsistencyCheck();
	
	@WebMethod 
	public int stopConsistencyCheck();
	
	@WebMethod 
	public int resetConsistencyCheckStatus();
	
	/**
	 * The flag travels as show and the channel comes first. setUnfoldingShown and
	 * setRewritingShown follow the same order.
	 */
	@WebMethod
	public int setRewritingEnabled(@WebParam(name = "channel") int channel, @WebParam(name = "show") boolean show);
	
	@WebMethod
	public int setUnfoldingShown(@WebParam(name = "channel") int channel, @WebParam(name = "show") boolean show);
	
	@WebMethod
	public int setRewritingShown(@WebParam(name = "channel") int channel, @WebParam(name = "show") boolean show);
	
	/**
	 * The argument order is reversed here: enabled first, then channel. A positional client
	 * written for setRewritingEnabled would swap them.
	 */
	@WebMethod
	public int setExpansionEnabled(@WebParam(name = "enabled") boolean enabled, @WebParam(name = "channel") int channel);
	
	@WebMethod 
	public String[] getAssertedSubAtomicConceptAttributes(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "renderingMode") int renderingMode);
	
	@WebMethod 
	public String[] getAssertedSuperConceptAttributes(@WebParam(name = "attributeName") String attributeName, @WebParam(name = "renderingMode") int renderingMode);
	
	/**
	 * Takes the query text and returns its target list as String[][].
	 */
	@WebMethod
	public String[][] getSparqlQueryTargetList(@WebParam(name = "query") String query);
	
	@WebMethod
	public String getQueryCodeByChannel(@WebParam(name = "channel") int channel);
	
	/**
	 * Opens a channel from nine elements: query_code, query_id, query_descr, four int settings
	 * (disable_ont_rew, ont_rew_shown, mapp_rew_shown, rrp), results_displayed and user. The
	 * settings are ints, not booleans, and the call returns an int.
	 */
	@WebMethod
	public int mtq_openQueryChannel(@WebParam(name = "query_code") String query_code,
	        @WebParam(name = "query_id") String query_id, @WebParam(name = "query_descr") String query_descr,
	        @WebParam(name = "disable_ont_rew") int disable_ont_rew,
	        @WebParam(name = "ont_rew_shown") int ont_rew_shown,
	        @WebParam(name = "mapp_rew_shown") int mapp_rew_shown, @WebParam(name = "rrp") int rrp,
	        @WebParam(name = "results_displayed") int results_displayed,
	        @WebParam(name = "user") String user);
	
	/**
	 * Carries the same elements as mtq_openQueryChannel, with exportFilePath inserted just before
	 * user, so the two calls cannot share a positional argument list.
	 */
	@WebMethod
	public int mtq_openExportQueryChannel(@WebParam(name = "query_code") String query_code,
            @WebParam(name = "query_id") String query_id, @WebParam(name = "query_descr") String query_descr,
            @WebParam(name = "disable_ont_rew") int disable_ont_rew,
            @WebParam(name = "ont_rew_shown") int ont_rew_shown,
            @WebParam(name = "mapp_rew_shown") int mapp_rew_shown, @WebParam(name = "rrp") int rrp,
            @WebParam(name = "results_displayed") int results_displayed,
            @WebParam(name = "exportFilePath") String exportFilePath,
            @WebParam(name = "user") String user);
	
	/**
	 * The mtq_ queries are keyed by query_id. Many yes-or-no answers here come back as int, though
	 * mtq_isExportFileAvailable returns a String.
	 */
	@WebMethod
	public int mtq_isQueryResultsDirectlyExported(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryDescription(@WebParam(name = "query_id") String query_id);
	
	/**
	 * The ontology rewriting comes back as List<String>, and so do mtq_getMappingRewriting and
	 * mtq_getQueryHead for the same query_id.
	 */
	@WebMethod
	public List<String> mtq_getOntologyRewriting(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryOptimizerState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_getResultsPerPageSize(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryFirstUnfoldingState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getExportFilePath(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryEvaluationState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_getCurrentResultsPage(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_getQueryIdsCount();
	
	@WebMethod
	public int mtq_isBooleanQuery(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_isExportFileAvailable(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public List<String> mtq_getQueryIds();
	
	@WebMethod
	public List<String> mtq_getMappingRewriting(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public List<String> mtq_getQueryInfos();
	
	@WebMethod
	public List<String> mtq_getQueryHead(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQuerySecondUnfoldingState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_getBooleanResult(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_isOntologyRewritingDisabled(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_isOntologyRewritingShown(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryCode(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryExpansionState(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_isMappingRewritingShown(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_stopQuery(@WebParam(name = "query_id") String query_id);
	
	/**
	 * Takes the same eight leading elements as mtq_saveQuery but no user.
	 */
	@WebMethod
	public int mtq_updateQuery(@WebParam(name = "query_code") String query_code, @WebParam(name = "query_id") String query_id,
	        @WebParam(name = "query_descr") String query_descr, @WebParam(name = "disable_ont_rew") int disable_ont_rew,
	        @WebParam(name = "ont_rew_shown") int ont_rew_shown, @WebParam(name = "mapp_rew_shown") int mapp_rew_shown,
	        @WebParam(name = "rrp") int rrp, @WebParam(name = "results_displayed") int results_displayed);
	
	@WebMethod
	public int mtq_saveQuery(@WebParam(name = "query_code") String query_code, @WebParam(name = "query_id") String query_id,
            @WebParam(name = "query_descr") String query_descr, @WebParam(name = "disable_ont_rew") int disable_ont_rew,
            @WebParam(name = "ont_rew_shown") int ont_rew_shown, @WebParam(name = "mapp_rew_shown") int mapp_rew_shown,
            @WebParam(name = "rrp") int rrp, @WebParam(name = "results_displayed") int results_displayed,
            @WebParam(name = "user") String user);
	
	@WebMethod
	public int mtq_deleteQuery(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public String mtq_getQueryInfo(@WebParam(name = "query_id") String query_id);
	
	/**
	 * The row count is an int here, while getAvailableRowsCount on channels returns a long.
	 */
	@WebMethod
	public int mtq_getAvailableRowsCount(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_startQuery(@WebParam(name = "query_id") String query_id);
	
	@WebMethod
	public int mtq_stopRequested(@WebParam(name = "query_id") String query_id);
	
	/**
	 * Rows for a page come back as List<String>, not the String[][] that getAnswers returns. The
	 * page travels as page_number.
	 */
	@WebMethod
	public List<String> mtq_getRows(@WebParam(name = "query_id") String query_id, @WebParam(name = "page_number") int page_number);
	
	@WebMethod
	public int mtq_hasErrors(@WebParam(name = "query_id") String query_id);

	/**
	 * Takes the query text directly as code rather than a query_id, and returns an int.
	 */
	@WebMethod
	public int mtq_parse(@WebParam(name = "code") String code);


}
