/*
 * Declares one entry point that combines the OBDA reasoner, intensional and extensional reasoning,
 * query management and multi-threaded query management contracts, and it is Serializable. Besides
 * numeric codes for assertion kinds and predicate kinds, it groups batch query execution and
 * access to the ontology, the reformulators and mapping blocks. It also covers GraphML link
 * retrieval, per-channel query state, consistency-check lookup, log filtering and entity
 * descriptions. Queries are addressed by int channel numbers or by string ids, with parallel
 * method sets for regular channels and EQL channels.
 */
package it.uniroma1.dis.mastro.api;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.EQLQueryThread;
import it.uniroma1.dis.mastro.api.impl.PredicateTreeBuilder;
import it.uniroma1.dis.obda.OBDAExtensionalReasoner;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAMultiThreadQueryManager;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface IMastroOntologyAPI extends OBDAReasoner, OBDAIntensionalReasoner,  OBDAQueryManager, OBDAMultiThreadQueryManager, Serializable, OBDAExtensionalReasoner {
	
	/**
	 * Assertion kind codes run from 0 to 5 and overlap with the predicate kind codes below, so an
	 * int alone does not tell which family it belongs to.
	 */
	public static final int INCLUSION_ASSERTION = 0; 

	public static final int DISJOINTNESS_ASSERTION = 1;

	public static final int FUNCTIONALITY_ASSERTION = 2;
	
	public static final int IDENTIFICATION_ASSERTION = 3;
	
	public static final int DENIAL_ASSERTION = 4;
	
	public static final int EQL_ASSERTION = 5;
	
	public static final int CONCEPT = 0; 
	public static final int ROLE = 1; 
	public static final int ATTRIBUTE = 2; 

	
	/**
	 * The three batch methods take the same query file, output file and mode arguments and declare
	 * the same three checked exceptions.
	 */
	public void executeBatchEQLQuery(String queryFile, String outputFile, int mode) throws ParsingException, SQLException, OBDAReasonerException;
	
	public void executeBatchUCQQuery(String queryFile, String outputFile, int mode) throws ParsingException,  SQLException, OBDAReasonerException;
	
	public void executeBatchUCQQueryWithoutReasoning(String queryFile, String outputFile, int mode) throws ParsingException,  SQLException, OBDAReasonerException;

	
	public IOntology getOntology();
	
	public IDomainFactory getDomainFactory();

	/**
	 * Two reformulator getters are declared, one returning the concrete QueryReformulator and one
	 * returning the IQueryReformulator type.
	 */
	public QueryReformulator getReformulator();
	

	public IQueryReformulator getIQueryReformulator();

	
	public List<BlockDefinition> getBlocks();
	
	public void setReady();
	
	/**
	 * Each GraphML link getter takes a library URL and may throw PrefixManagerException. The
	 * reload method takes the same URL but reports through a boolean instead.
	 */
	public List<String> getConceptGraphMLLinks(String libraryURL) throws PrefixManagerException;
	
	public List<String> getAttributeGraphMLLinks(String libraryURL) throws PrefixManagerException;

	public List<String> getRoleGraphMLLinks(String libraryURL) throws PrefixManagerException;

	public boolean reloadGraphMLReferences(String libraryURL);

	public void reloadProperties();
	
	public void setEnabledLogType(String enabledLogType);

	public String getConsistencyCheckQueryById(String id);

	/**
	 * Channel numbers and query ids are mapped in both directions, here and by getQueryChannelByID
	 * below.
	 */
	public String getQueryIDByChannel(int channel);

	/**
	 * Display flags exist for both rewriting and unfolding, while an enabled flag exists only for
	 * rewriting.
	 */
	public void setRewritingShown(int channel, boolean selected);
	
	public void setUnfoldingShown(int channel, boolean selected);
	
	public boolean isRewritingShown(int channel);

	public boolean isUnfoldingShown(int channel);

	public void setRewritingEnabled(int channel, boolean selected);

	public boolean isRewritingEnabled(int channel);

	public int getQueryChannelByID(String queryID);

	public boolean existsChannel(String queryID);

	public String getMappingsABoxType();

	public Set<String> getConsistencyCheckConstraintsIds();
	
	public String getConsistencyCheckAxiomById(String ConsistencyCheckAxiomId);

	public List<String> getConsistencyCheckAxiomsIdByType(int type);

	public String getLogLineById(String key);

	public List<OBDAMapping> getMappings(String queryPredicateName,
			String queryParams);

	public int getCurrentResultPage(int channel);

	public String getExportedFilePath(int channel);

	public int getPageResultSize(int channel);

	public String getQueryCodeByChannel(int channel);

	public boolean exportResultsAvailable(int channel);

	public List<String> getBlockIds();

	public List<String> getBlockIdsByFilter(String filter);

	public String getBlockEnnaryPredicate(String blockId);

	public String getBlockCQ(String blockId);

	public String getBlockMappingHead(String blockId);

	public List<String> getBlockedMappingIDsByHead(String blockMappingHead);

	public String getBlockMappingBody(String blockId);

	public boolean containsBlockDefinitions();

	/**
	 * The target lists of a SPARQL query come back as a two-dimensional string array, looked up by
	 * query id.
	 */
	public String[][] getSparqlQueryTargetList(String queryId);

	/**
	 * ClassNotFoundException is declared alongside SQLException, so callers must handle both.
	 */
	public boolean controlDBConnection(String dbURL, String dbUsername, String dbPsswd, String dbDriver) throws ClassNotFoundException,
			SQLException;

	public String getExportFilePath();
	/*
	 * for Concurrent EQL evaluation
	 */
	public int createEQLQueryChannel(String queryName, String expression, int semantics);

	/**
	 * EQL channels have their own accessors for id, paging, status and error message, mirroring
	 * the regular channel methods.
	 */
	public int getNumberOfEQLQueryChannels();
	
	public void closeEQLQueryChannel(int channel);

	public EQLQueryThread getEQLQueryThread(int channel);

	public String getEQLQueryIDByChannel(int EQLChannel);

	public int getEQLQueryChannelByID(String id);

	public boolean existsEQLChannel(String queryID);

	public int getCurrentEQLResultPage(int channel);

	public int getEQLPageResultSize(int channel);

	public String getEQLQueryByChannel(int channel);

	public String getEQLStatus(int channel);

	/**
	 * Unlike existsEQLChannel, this lookup by id returns an int rather than a boolean.
	 */
	public int existsEqlChannelByID(String id);

	public String getEqlErrorMessage(int channel);

	/**
	 * getFilteredLogSize takes the same filter string, so callers can get the count of filtered
	 * lines before choosing start and end.
	 */
	public List<String> getFilteredLogLines(int start, int end, String filter);
	
	public int getFilteredLogSize(String filter);

	public boolean refreshMappings();
	
	public String getClassDescription(String classURI) throws PrefixManagerException;
	
	public String getObjectPropertyDescription(String roleURI) throws PrefixManagerException;
	
	public String getDataPropertyDescription(String attrURI) throws PrefixManagerException;
	
	public String getIndividualDescription(String individualURI) throws PrefixManagerException;

	public PredicateTreeBuilder getTreeBuilder();

	/**
	 * Retrieves the mappings defined by the templates containing the given filter string.
	 * @param filter
	 * 		filter string.
	 * @return
	 * 		the mappings in string format.
	 */
	public String getMappingDefinedByTemplates(String filter);
}
