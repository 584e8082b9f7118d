/*
 * Exposes the multi-thread query manager interface on top of a query monitor store and two
 * background runners. Each constructor builds the store (an OBDAMainMemoryQueryMonitor with the
 * boolean-flag constructor, otherwise a MySqlOBDAQueryMonitor fed the stream-query JDBC
 * properties), reads the loop delay, and wraps an OBDAQueryRunner and an OBDAConstructQueryRunner
 * in threads that only run after start(). Most mtq_ methods look up a QueryRecord by its external
 * string id and either read a field or pass the record's internal integer qid to the store.
 * Opening, starting and stopping queries only write records or flags in the store, and the open
 * and start calls usually return 0 on success and 1 on failure. The consistency-check methods
 * delegate to the MastroAPI's consistency-check thread.
 */
package com.quavidor.mastro.stream.queries.monitor;

import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.unfold.model.json.JSONParserResult;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryRunner;
import it.uniroma1.dis.mastro.parsers.SparqlConstructParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.mastro.rdf.RDFUtilities;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAMultiThreadQueryManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class ProtegeQueryMonitor implements OBDAMultiThreadQueryManager {

	private static final long serialVersionUID = 8950857891113862288L;

	
	/**
	 * Store shared by every query method and by both runners. It is set up in the constructor
	 * before any runner is created, so every lookup goes through the same records.
	 */
	private IOBDAQueryMonitor obdaQueryMonitor;

	/**
	 * Factory handed to the SPARQL parsers, together with the ontology's TBox, when query text is
	 * validated.
	 */
	private IDomainFactory df; 
	
	/**
	 * Builds the in-memory variant. The boolean argument is never read: choosing this
	 * four-argument constructor is what selects the main-memory store. The JDBC property reads
	 * below have no effect because their results are discarded.
	 */
	public ProtegeQueryMonitor(Properties prop,MastroAPI _mastro, IDomainFactory domainFactory, boolean inMemory) throws MastroException{
		
		this.df=domainFactory;
		this.reasonerProperties=prop;
		this.onto=_mastro.getOntology();
		this.mastro=_mastro;
		this.reasonerProperties.getProperty("mastro.obda.stream.query.db.url");
		this.reasonerProperties.getProperty("mastro.obda.stream.query.db.driver");
		this.reasonerProperties.getProperty("mastro.obda.stream.query.db.username");
		this.reasonerProperties.getProperty("mastro.obda.stream.query.db.password");
		
		// Falls back to 500 ms when the property is absent or not an integer. An absent key gives
		// null, and Integer.parseInt(null) throws NumberFormatException, which is caught here. For
		// example, "1000" gives 1000 and "abc" leaves 500.
		String loopDelayMs=this.reasonerProperties.getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
		int intLoopDelayMs=500;
		try{
			intLoopDelayMs=Integer.parseInt(loopDelayMs);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		// setup() runs before the runner gets the monitor, so the store is ready before any runner
		// thread can use it.
		this.obdaQueryMonitor=new OBDAMainMemoryQueryMonitor();

		this.obdaQueryMonitor.setup();
		
		
		this.runner=new OBDAQueryRunner(this.reasonerProperties,this.mastro, intLoopDelayMs);
		
		// The runner is linked to the store and registered with the MastroAPI, but the thread
		// wrapping it is only created here. It does not run until start().
		this.runner.setQueryMonitor(this.obdaQueryMonitor);
		this.runnerThread=new Thread(runner);
		_mastro.setOBDAQueryRunner(this.runner);
		
		// Reads reasonerProperties, so it must come after that field is assigned. If it runs
		// earlier, the folder check finds no properties.
		this.setConstructResultFolder();
		// The construct runner gets the same properties, MastroAPI and loop delay as the select
		// runner. Its query monitor is attached later, in start().
		this.constructRunner=new OBDAConstructQueryRunner(this.reasonerProperties, this.mastro, intLoopDelayMs);
		this.constructRunnerThread=new Thread(this.constructRunner);
	}
	
	
	/**
	 * Database-backed variant. It reads the four stream-query JDBC properties and passes them to a
	 * MySqlOBDAQueryMonitor.
	 */
	public ProtegeQueryMonitor(Properties prop,MastroAPI _mastro, IDomainFactory domainFactory) throws MastroException{
		
		this.df=domainFactory;
		this.reasonerProperties=prop;
		this.onto=_mastro.getOntology();
		this.mastro=_mastro;
		String u=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.url");
		String d=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.driver");
		String us=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.username");
		String p=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.password");
		
		String loopDelayMs=this.reasonerProperties.getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
		int intLoopDelayMs=500;
		try{
			intLoopDelayMs=Integer.parseInt(loopDelayMs);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		// setJDBCParameters must precede setup(), since setup is the step that uses the store's
		// connection settings.
		this.obdaQueryMonitor=new MySqlOBDAQueryMonitor();
		this.obdaQueryMonitor.setJDBCParameters(u, d, us, p);
		this.obdaQueryMonitor.setup();
		
		
		this.runner=new OBDAQueryRunner(this.reasonerProperties,this.mastro, intLoopDelayMs);
		
		this.runner.setQueryMonitor(this.obdaQueryMonitor);
		this.runnerThread=new Thread(runner);
		_mastro.setOBDAQueryRunner(this.runner);
		
		this.setConstructResultFolder();
		this.constructRunner=new OBDAConstructQueryRunner(this.reasonerProperties, this.mastro, intLoopDelayMs);
		this.constructRunnerThread=new Thread(this.constructRunner);
	}
	
	/**
	 * Takes the ontology directly instead of reading it from a MastroAPI. Otherwise it follows the
	 * same store and runner steps as the database-backed constructor, minus registering the runner
	 * with a MastroAPI.
	 */
	public ProtegeQueryMonitor(Properties prop,IOntology onto, IDomainFactory domainFactory) throws MastroException{
		
		this.df=domainFactory;
		this.reasonerProperties=prop;
		this.onto=onto;
		String u=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.url");
		String d=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.driver");
		String us=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.username");
		String p=this.reasonerProperties.getProperty("mastro.obda.stream.query.db.password");
		
		String loopDelayMs=this.reasonerProperties.getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
		int intLoopDelayMs=500;
		try{
			intLoopDelayMs=Integer.parseInt(loopDelayMs);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		this.obdaQueryMonitor=new MySqlOBDAQueryMonitor();
		this.obdaQueryMonitor.setJDBCParameters(u, d, us, p);
		this.obdaQueryMonitor.setup();
		
		
		this.runner=new OBDAQueryRunner(this.reasonerProperties,this.mastro, intLoopDelayMs);
		
		
		this.runner.setQueryMonitor(this.obdaQueryMonitor);
		this.runnerThread=new Thread(runner);
		
		this.setConstructResultFolder();
		this.constructRunner=new OBDAConstructQueryRunner(this.reasonerProperties, this.mastro, intLoopDelayMs);
		this.constructRunnerThread=new Thread(this.constructRunner);
	}

	
	/**
	 * Attaches the store to the construct runner, then launches both threads. Each Thread object
	 * is created once in the constructor, and Thread.start throws IllegalThreadStateException on a
	 * second call, so this can be called only once per instance.
	 */
	public void start(){
		this.constructRunner.setQueryMonitor(this.obdaQueryMonitor);
		this.runnerThread.start();
		this.constructRunnerThread.start();
	}
	
	/**
	 * Asks both runners to exit. It does not join their threads, so they may still be finishing
	 * work when this returns.
	 */
	public void stop() {
		this.runner.exit();
		this.constructRunner.exit();
	}
	
	/**
	 * Reads the live per-query thread from the select runner by internal qid. The result reflects
	 * only what the runner currently holds.
	 */
	public OBDAStreamQueryThread getQueryThread(int qid){
		return this.runner.getQueryThread(qid);
	}
	
	public Thread getThread(int qid){
		return this.runner.getThread(qid);
	}
	
	
	private IDomainFactory getDomainFactory(){
		return this.df;
	}
	
	/**
	 * Delegates creation and removal of the store's own structure. Both calls act on whichever
	 * monitor implementation the constructor chose.
	 */
	public void createMonitorDbTables(){
		this.obdaQueryMonitor.createDatabaseStructure();
	}
	
	public void dropMonitorDbTables(){
		this.obdaQueryMonitor.purgeDatabaseStructure();
	}

	/**
	 * Two-step lookup: the external string id is first turned into the internal integer qid, which
	 * the detail query needs.
	 */
	public List<QueryRecordDetail> getQueryDetails(String queryId){
		int qid=this.obdaQueryMonitor.getQueryQidById(queryId);
		return this.obdaQueryMonitor.getQueryRecordDetails(qid);
	}
	
	@Override
	public int mtq_getQueryIdsCount() {
		// Counts by materialising the whole id list from the store, so its cost grows with the
		// number of stored queries.
		return this.obdaQueryMonitor.getQueryIds().size();
	}

	@Override
	public List<String> mtq_getQueryIds() {
		return this.obdaQueryMonitor.getQueryIds();
	}

	/**
	 * Unknown ids raise MastroRuntimeException rather than returning null. The same
	 * lookup-then-throw guard is repeated by most record accessors below.
	 */
	@Override
	public String mtq_getQueryInfo(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return JSONUtils.getJSONQueryRecord(qr);
	}

	@Override
	public int mtq_getInternalQueryId(String query_id){
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getQid();
	}
	
	@Override
	public List<String> mtq_getQueryInfos() {
		
		List<String> infos=new LinkedList<String>();
		// Calls mtq_getQueryInfo for each listed id. If a record disappears between listing and
		// lookup, that call throws and no partial list is returned.
		for(String id: this.mtq_getQueryIds()){
			String info=this.mtq_getQueryInfo(id);
			infos.add(info);
		}
		return infos;
	}

	
	@Override
	public String mtq_getQueryCode(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getCode();
	}

	@Override
	public int mtq_isOntologyRewritingDisabled(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		// The record stores an "enabled" flag while this method answers "disabled", so the value
		// is inverted. For example, a stored 1 gives 0 and any other stored value gives 1.
		return qr.getIsOntologyRewritingEnabled()==1 ? 0 : 1;
	}

	@Override
	public int mtq_isOntologyRewritingShown(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getIsOntologyRewritingShown();
	}

	@Override
	public int mtq_isMappingRewritingShown(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getIsMappingRewritingShown();
	}

	
	@Override
	public int mtq_getResultsPerPageSize(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getResultsPerPageSize();
	}

	@Override
	public String mtq_getQueryDescription(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getDescription();
	}

	@Override
	public int mtq_isQueryResultsDirectlyExported(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getIsQueryResultsDirectlyExported();
	}

	@Override
	public List<String> mtq_getOntologyRewriting(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return this.obdaQueryMonitor.getOntologyRewriting(qr.getQid());
	}

	@Override
	public List<String> mtq_getMappingRewriting(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return this.obdaQueryMonitor.getMappingRewriting(qr.getQid());
	}

	
	/**
	 * Size of the mapping rewriting, counted as the store's info elements tagged with the
	 * low-level unfolding thread constant for this qid.
	 */
	public int mtq_getMappingRewritingSize(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return this.obdaQueryMonitor.getQueryInfoElementCount(qr.getQid(),IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD);
	}

	
	@Override
	public List<String> mtq_getMappingViewRewriting(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return this.obdaQueryMonitor.getMappingViewRewriting(qr.getQid());
	}

	/**
	 * Same counting scheme as the mapping rewriting size, but for elements tagged with the
	 * optimizing thread constant.
	 */
	public int mtq_getMappingViewRewritingSize(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return this.obdaQueryMonitor.getQueryInfoElementCount(qr.getQid(),IOBDAQueryMonitor.OPTIMIZING_THREAD);
	}

	
	@Override
	public String mtq_getQueryState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		// The state getters turn the record's integer states into strings by concatenating with
		// "". For example, state 2 becomes "2".
		return ""+qr.getQueryState();
	}

	@Override
	public String mtq_getQueryExpansionState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getOntologyRewritingState();
	}

	@Override
	public String mtq_getQueryFirstUnfoldingState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getHighLevelUnfoldingState();	}

	@Override
	public String mtq_getQueryOptimizerState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getOptimizerState();
	}

	@Override
	public String mtq_getQuerySecondUnfoldingState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getLowLevelUnfoldingState();
	}

	@Override
	public String mtq_getQueryEvaluationState(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getEvaluationState();
	}

	@Override
	public String mtq_getExportFilePath(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getExportFilePath();
	}

	@Override
	public String mtq_isExportFileAvailable(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return ""+qr.getIsExportFileAvailable();
	}

	@Override
	public int mtq_getCurrentResultsPage(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		return qr.getCurrentResultsPage();
	}


	@Override
	public int mtq_saveQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed, String user) {
		return this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, disable_ont_rew==1?0:1, ont_rew_shown, mapp_rew_shown, rrp, results_displayed==1?0:1,0,0,0,0,0,0,"",0, user);
	}

	

	@Override
	public int mtq_updateQuery(String query_code, String query_id, String query_descr, int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp, int results_displayed) {
		// Applies the same inversions as mtq_saveQuery to an existing record and persists it
		// through updateQuery. The return is always 0 whatever the store does.
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		qr.setCode(query_code);
		qr.setDescription(query_descr);
		qr.setIsOntologyRewritingEnabled(disable_ont_rew==1?0:1);
		qr.setIsOntologyRewritingShown(ont_rew_shown);
		qr.setIsMappingRewritingShown(mapp_rew_shown);
		qr.setResultsPerPageSize(rrp);
		qr.setIsQueryResultsDirectlyExported(results_displayed==1?0:1);
		this.obdaQueryMonitor.updateQuery(qr);
		return 0;
	}

	
	@Override
	public int mtq_openQueryChannel(String query_code,
			String query_id, 
			String query_descr, int enable_ont_rew,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed,
			String user) {
		// Unlike mtq_saveQuery, enable_ont_rew is passed through unchanged and results_displayed
		// is ignored: the directly-exported flag is always 0. A positive store result maps to 0,
		// and anything else to 1.
		int res=this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, enable_ont_rew, ont_rew_shown, mapp_rew_shown, rrp, 0,0,0,0,0,0,0,"",0,user);
		return res>0?0:1;
	}

	
	
	@Override
	public int mtq_openQueryChannel(String query_code,
			String query_id, String query_catalog_id,
			String query_descr, int enable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		// Same as the previous overload, but the record is also tied to a catalog id.
		int res=this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, query_catalog_id, enable_ont_rew, ont_rew_shown ,  mapp_rew_shown,  rrp, 0, 0, 0, 0, 0, 0, 0, "", 0, user);
		return res>0?0:1;
	}


	
	@Override
	public String mtq_openQueryChannelCatalog(String query_code,
			String query_catalog_id,
			String query_descr, int ont_rew_enabled, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		
		return null;
	}


	
	public int mtq_openQueryChannelRDF(String query_code,
			String query_id, String query_catalog_id,
			String query_descr, int enable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user, String format, String filePath) {
	
		// Writes the RDF export settings into the shared properties object before creating the
		// record. That object is the one handed to both runners at construction, and nothing here
		// resets these keys afterwards.
		this.reasonerProperties.setProperty("mastro.obda.export.rdf", "true");
		this.reasonerProperties.setProperty("mastro.obda.export.rdf.format", format);
		this.reasonerProperties.setProperty("mastro.obda.export.rdf.filepath", filePath);
		int res=this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, query_catalog_id, enable_ont_rew, ont_rew_shown , mapp_rew_shown,  rrp, 0, 0, 0, 0, 0, 0, 0, "", 0, user);
		return res>0?0:1;
	}
	
	
	@Override
	public int mtq_openQueryChannelNoSQLEval(String query_code,
			String query_id, String query_catalog_id,
			String query_descr, int enable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		// Uses the NoSQLEval record factory, which takes an extra argument fixed at 1 after the
		// rewriting flag. The result maps to 0 or 1 as in the other open methods.
		int res=this.obdaQueryMonitor.createNewQueryRecordNoSQLEval(query_code, query_descr, query_id, query_catalog_id, enable_ont_rew, 1, ont_rew_shown , mapp_rew_shown,  rrp, 0, 0, 0, 0, 0, 0, 0, "", 0, user);
		return res>0?0:1;
	}



	@Override
	public int mtq_parseQuery(String query_code) throws MastroException{
		try {
			// Parsing is done only for validation, and the parsed query is discarded. Each of the
			// four parser exception types is wrapped in a MastroException that carries the query
			// text.
			SparqlUCQParser.parseSparqlUCQ(this.getDomainFactory(), this.onto.getTbox(), query_code);
		} catch (SparqlUCQParserException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (OntologyAlphabetException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (SparqlUCQLanguageException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		}
		return 0;
	}

	@Override
	public String mtq_checkSparqlSyntax(String query_code){
		// Returns a JSON string built from a JSONParserResult. Result 0 with message "OK" means
		// the query passed, and result 1 carries the parser's message.
		JSONParserResult res=new JSONParserResult();
		try {
			
			/*
			 *  check that the query has a legal SPARQL 1.1 syntax
			 *  the method will raise an exception if the syntax is wrong
			 */
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query query = parser.parse( new Query(), query_code);
			// After the generic SPARQL 1.1 parse, SELECT and ASK go through the UCQ parser and
			// CONSTRUCT through the construct parser. Both check the query against this ontology's
			// TBox.
			if(query.isSelectType() || query.isAskType()){
				SparqlUCQParser.parseSparqlUCQ(this.getDomainFactory(), this.onto.getTbox(), query_code);
			}else if(query.isConstructType()){
				SparqlConstructParser.parseConstructQuery(query_code, this.getDomainFactory(), this.onto.getTbox());
			}else{
				// Any other query form, such as DESCRIBE, is rejected here. The exception is
				// caught by the last catch and reported as result 1.
				throw new MastroException("Error while parsing query "+query_code+"\n"+"Only ASK, CONSTRUCT and SELECT forms are allowed.");
			}
			
			res.setResult(0);
			res.setMessage("OK");
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (SparqlUCQParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (OntologyAlphabetException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (UnrecognizedTypeException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (SparqlUCQLanguageException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (MastroSPARQLConstructParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		} catch (MastroException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o=new JSONObject(res);
			return o.toString();
		}
	}
	
	@Override
	public int mtq_openExportQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew,int ont_rew_shown,
			int mapp_rew_shown,
					int rrp, int results_displayed, String exportFilePath, String user ) {
		// When an export folder is configured, the caller's path is made relative to it. With no
		// folder property, the path is stored exactly as given.
		String folder=this.reasonerProperties.getProperty("mastro.export.file.path");
		if(folder!=null){
			// Rejects any ".." segment, so a relative path cannot climb out of the export folder.
			if(hasParentSegment(exportFilePath)){
				throw new MastroRuntimeException("Export file path must stay inside the export folder: "+exportFilePath);
			}
			// A separator is added only when the folder lacks one. For example, folder "exp" and
			// path "a.csv" give "exp/a.csv", while "exp/" and "a.csv" also give "exp/a.csv".
			exportFilePath=folder+(folder.isEmpty()||folder.endsWith("/")||folder.endsWith("\\")?"":"/")+exportFilePath;
		}
		// The directly-exported flag and the next numeric field are both set to 1 and the joined
		// path is stored. disable_ont_rew is inverted as in mtq_saveQuery.
		int res=this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, disable_ont_rew==1?0:1, ont_rew_shown, mapp_rew_shown, rrp, 1, 1, 0, 0, 0, 0, 0, exportFilePath,0,user);
		return res>0?0:1;
	}

	/**
	 * True when any segment, split on forward or back slashes and trimmed, equals "..". For
	 * example, "a/../b" and "a\ ..\b" give true, "a..b" gives false, and null gives false.
	 */
	private static boolean hasParentSegment(String path){
		if(path==null){
			return false;
		}
		for(String part: path.split("[/\\\\]")){
			if(part.trim().equals("..")){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int mtq_startQuery(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		if(qr==null){
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		}
		// Starting only sets the record's query_state column to "1" in the store. It passes a
		// one-element boolean array, whose single value is false by Java default.
		int res=this.obdaQueryMonitor.updateQueryRecord(qr.getQid(), new String[]{"query_state"}, new String[] {"1"}, new boolean[1]);
		return res>0?0:1;
	}

	@Override
	public int mtq_stopQuery(String query_id) {
		// Only records a stop request in the store, and always returns 1 regardless of whether the
		// request was recorded.
		this.obdaQueryMonitor.requestQueryStop(query_id);
		return 1;
	}

	@Override
	public int mtq_isBooleanQuery(String query_id) {
		return this.obdaQueryMonitor.getQueryRecordById(query_id).getIsBoolean();
	}
	
	@Override
	public List<String> mtq_getQueryHead(String query_id) {
		return this.obdaQueryMonitor.getQueryHead(query_id);
	}

	
	@Override
	public int mtq_getBooleanResult(String query_id) {
		// A boolean answer is derived from the stored row count: 1 if at least one row is
		// available, otherwise 0.
		int count=this.obdaQueryMonitor.getAvailableRowsCount(query_id);
		return count>0?1:0;
	}

	@Override
	public int mtq_getAvailableRowsCount(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		// Prefers the live count from the runner's thread while the query is held there. Otherwise
		// it falls back to the count persisted in the store.
		OBDAStreamQueryThread thread=this.runner.getQueryThread(qr.getQid());
		if(thread!=null){
			return thread.getAvailableRowsCount();
		}
		return this.obdaQueryMonitor.getAvailableRowsCount(query_id);
	}

	
	@Override
	public int mtq_deleteQuery(String query_id) {
		// Purges by string id, while mtq_deleteQueryInfoAndLog below deletes by the record's
		// internal qid.
		return this.obdaQueryMonitor.purgeQueryMonitoInfoById(query_id);
	}

	
	
	@Override
	public int mtq_deleteQueryInfoAndLog(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		return this.obdaQueryMonitor.deleteQueryInfoAndLog(qr.getQid());
	}
	
	
	

	@Override
	public List<String> mtq_getRows(String query_id, int page_number) {
		// Page-based retrieval. The start/length overload further down reads the same results by
		// offset instead.
		return this.obdaQueryMonitor.getQueryResultPage(query_id,page_number);
	}

	@Override
	public int mtq_hasErrors(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getHasErrors();
	}

	@Override
	public int mtq_stopRequested(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getStopRequested();
	}

	@Override
	public int mtq_getQueryErrorsCount(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		return this.obdaQueryMonitor.getQueryErrorsCount(qr.getQid());
	}

	@Override
	public List<String> mtq_getQueryErrors(String query_id, int start,
			int length) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		List<QueryErrorElement> els= this.obdaQueryMonitor.getQueryErrors(qr.getQid(),start,length);
		List<String> elsStr=new LinkedList<String>();
		for(QueryErrorElement e: els){
			JSONObject o=new JSONObject(JSONUtils.getJSONQueryErrorElement(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

	@Override
	public int mtq_getQueryLogCount(String query_id) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		return this.obdaQueryMonitor.getQueryLogCount(qr.getQid());
	}

		@Override
	public synchronized List<String> mtq_getQueryLog(String query_id, int start,int length) {
		QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
		// The method is synchronized on this manager. The lists are wrapped in synchronized views
		// before each log message is turned into its JSON string.
		List<QueryLogMessage> els= Collections.synchronizedList(this.obdaQueryMonitor.getQueryLog(qr.getQid(),start,length));
		List<String> elsStr=Collections.synchronizedList(new LinkedList<String>());
		for(QueryLogMessage e: els){
			JSONObject o=new JSONObject(JSONUtils.getJSONQueryLogMessage(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

		@Override
	public void mtq_exportCurrentResultsToFile(String query_id,String path, boolean overwrite) {
			// Delegates the export of current results to the store, passing the whole record
			// together with the target path and overwrite choice.
			QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);	
			this.obdaQueryMonitor.exportCurrentResultsToFile(qr,path,overwrite);
		}

	/**
	 * Loads a properties file and prints each entry as a p.setProperty(...) Java statement. This
	 * produces source text in the form used by defaultPropertiesSet.
	 */
	public static void main1(String[] args) throws FileNotFoundException, IOException {
		
		String propSample="./src/main/resources/multi-thread-query-test/mastro-mac.properties";
		Properties p=new Properties();
		try(FileInputStream in=new FileInputStream(new File(propSample))){
			p.load(in);
		}
		Enumeration<?> en=p.propertyNames();
		while(en.hasMoreElements()){
			Object o=en.nextElement();
			System.out.println("p.setProperty(\""+o+"\",\""+p.get(o)+"\");" );
		}
	}

	
	
	/**
	 * Builds a MappingRewriterABox from the properties, data source manager and mapping lists. It
	 * then asks the factory for an ontology that pairs the given TBox with that ABox.
	 */
	public static IOntology createOntology(IDomainFactory df,ITBox tbox, Properties rops,AbstractDataSourceManager _manager, List<IOntologyPredicateMapping> _opms, List<IOntologyPredicateMapping> _blockeds, List<PrimitiveView> _pvs, List<PrimitiveViewInclusionAssertion> _incs, List<PrimitiveViewDisjointnessAssertion> _disj, List<BlockDefinition> _blocks) throws OntologyAlphabetException, ClassNotFoundException, DOMException, SAXException, IOException, SQLException, DataLevelConfigurationException, ParserConfigurationException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, PrimitiveDisjointnessMalformedException{
		MappingRewriterABox abox= new MappingRewriterABox();
		abox.setup(rops,_manager, _opms, _blockeds, _pvs, _incs, _disj,_blocks);

		return df.getNewOntology(tbox, abox);
	}

	
	public static Properties defaultPropertiesSet(String baseObdaSpecPath){
		// A trailing "/" is added so every file key can be formed by simple concatenation. For
		// example, "spec" becomes "spec/", and the TBox key becomes "spec/tbox.owl".
		if(!baseObdaSpecPath.endsWith("/")){
			baseObdaSpecPath+="/";
		}
		Properties p=new Properties();
		p.setProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag","false");
		p.setProperty("mastro.obda.stream.query.db.driver","com.mysql.jdbc.Driver");
		p.setProperty("mastro.obda.stream.query.db.url","jdbc:mysql://localhost/test");
		p.setProperty("mastro.export.file.path","C:/mastro/export");
		p.setProperty("mastro.abox.unfolder.class","com.quavidor.unfold.mastro.MastroUnfolder");
		p.setProperty("input.file.constraints",baseObdaSpecPath+"constraints.txt");
		p.setProperty("input.file.queries",baseObdaSpecPath+"query.txt");
		p.setProperty("mastro.obda.stream.query.monitor.class","com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor");
		p.setProperty("consistency.check.exclude","");
		p.setProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold","2000");
		p.setProperty("quonto.core.reformulator.class","it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator");
		p.setProperty("mastro.system.dblogger.password","");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation","false");
		p.setProperty("mastro.system.dblogger.username","root");
		p.setProperty("mastro.system.dblogger.driver","com.mysql.jdbc.Driver");
		p.setProperty("input.file.mappings",baseObdaSpecPath+"mappings.xml");
		p.setProperty("it.uniroma1.dis.presto.PrextoFunctionalities","true");
		p.setProperty("deductive.closure.processor","it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosure");
		p.setProperty("input.file.ebox",baseObdaSpecPath+"ebox.owl");
		p.setProperty("quonto.ontology.abox.class","it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox");
		p.setProperty("mastro.system.dblogger.enabled","ERROR|INIT|CALL|RESULT|CONFIG|WARNING");
		p.setProperty("mastro.abox.unfolder.processor.class","it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor");
		p.setProperty("mastro.obda.stream.query.monitor.loop.delay.ms","1000");
		p.setProperty("mastro.system.upload.folder",baseObdaSpecPath+"upload");
		p.setProperty("consistency.check.log.witness.limit","10");
		p.setProperty("input.file.tbox",baseObdaSpecPath+"tbox.owl");
		p.setProperty("consistency.check.stop.on.inconsistency","false");
		p.setProperty("consistency.check.log.witness","true");
		p.setProperty("mastro.system.autoinit","true");
		p.setProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag","true");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag","true");
		p.setProperty("quonto.ontology.abox.language","XML");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag","true");
		p.setProperty("mastro.obda.stream.query.db.password","<DB_PASSWORD>");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag","true");
		p.setProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold","50.0\t");
		p.setProperty("mastro.obda.stream.query.db.username","root");
		p.setProperty("mastro.system.dblogger.url","jdbc:mysql://localhost:3306/quonto");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag","false");
		p.setProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag","true");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag","false");
		return p;
	}

	
	@Override
	public List<String> mtq_getRows(String query_id, int start, int length){
		return this.obdaQueryMonitor.getQueryResults(query_id,start,length);
	}
	
	@Override
	public int mtq_getQueryIdsCount(String catalog_id) {
		return this.obdaQueryMonitor.getQueryIds(catalog_id).size();
	}

	@Override
	public List<String> mtq_getQueryIds(String catalog_id) {
		return this.obdaQueryMonitor.getQueryIds(catalog_id);
	}

	@Override
	public QueryRecord mtq_getQueryRecord(String query_id) {
		return this.obdaQueryMonitor.getQueryRecordById(query_id);
	}



	@Override
	public int mtq_openBooleanQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, 
			String user) {
		int res=this.obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, query_id, disable_ont_rew, ont_rew_shown, mapp_rew_shown, 1, 0,0,0,0,0,0,0,"",0, user);
		return res>0?0:1;
	}

	@Override
	public int mtq_openBooleanQueryChannel(String query_code, String query_id,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, String user) {
		int res=this.obdaQueryMonitor.createNewBooleanQueryRecord(query_code, query_descr, query_id, query_catalog_id, ont_rew_enabled, ont_rew_shown ,  mapp_rew_shown,  1, 0, 0, 0, 0, 0, 0, 0, "", 0, user);
		return res>0?0:1;
	}

	private Properties reasonerProperties;
	private OBDAQueryRunner runner;
	private OBDAConstructQueryRunner constructRunner; 
	private MastroAPI mastro;
	private Thread runnerThread;
	private Thread constructRunnerThread;
	
	/**
	 * Returns the constraints known to the MastroAPI's consistency-check thread.
	 */
	public Collection<ITBoxAssertion> getConsistencyConstraints() {
		return this.mastro.getCCThread().getConsistencyConstraints();
	}
	
	public void runConsistencyCheck() {
		this.mastro.consistencyCheck();
	}
	
	/**
	 * Restricts the next check to the given assertions by converting each one to the thread's
	 * assertion id. The filter is set before the run so the run uses it.
	 */
	public void runConsistencyCheck(Collection<ITBoxAssertion> asses) {
		List<String> filter = new LinkedList<String>();
		
		
		for(ITBoxAssertion ass: asses) {
			filter.add(mastro.getCCThread().getAssertionId(ass));
		}

		// The checked set chosen here is also what getResultsWitness and getResultsExecutionTime
		// iterate later, so both report only these assertions.
		mastro.getCCThread().setAssertionCheckedSet(filter);
		this.runConsistencyCheck();
	}

	public OBDAConsistencyCheckThread getCCThread() {
		return this.mastro.getCCThread();
	}

	private IOntology onto;

	
/**
 * Builds a fixed sample set of constraints. It contains one denial constraint over the query A(x),
 * B(x,y), C(y), a functionality assertion on a role, an inclusion of a concept into a negated
 * concept, and an identification constraint.
 */
public static Set<ITBoxAssertion> getConsistencyConstraintsStub(){
	
	Set<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
	
	DomainFactory df1 = DomainFactory.getFactory();
	
	// One try covers every step. If a constraint fails to build, the trace is printed and the set
	// is returned with only the items added before the failure.
	try{
	IUnionOfConjunctiveQueries ucq = df1.getNewUnionOfConjunctiveQueries();
	
	IConjunctiveQuery cq = df1.getConjunctiveQuery();
	List<ITerm> l = new LinkedList<ITerm>();
	l.add(df1.getVariable("x"));
	cq.addConjunctedQueryAtom(df1.getEnnaryAtom("A", l));
	
	List<ITerm> lb = new LinkedList<ITerm>();
	lb.add(df1.getVariable("x"));
	lb.add(df1.getVariable("y"));
	cq.addConjunctedQueryAtom(df1.getEnnaryAtom("B", lb));
	
	List<ITerm> lc = new LinkedList<ITerm>();
	lc.add(df1.getVariable("y"));
	cq.addConjunctedQueryAtom(df1.getEnnaryAtom("C", lc));

	ucq.addQuery(cq);

	DenialConstraint dc = df1.getNewDenialConstraint(ucq);
	
	set.add(dc);
	
	IFunctionable funct = df1.getAtomicRole("http://namespace#", "ROLE");

	FunctionalityAssertion fa = df1.getFunctionalityAssertion(funct);
	
	set.add(fa);

	IIncluding including = df1.getNegatedBasicConcept(df1.getAtomicConcept("http://namespace#", "CICCIO"));

	IIncluded included = df1.getAtomicConcept("http://namespace#", "CICCIA");

	InclusionAssertion ia = df1.getInclusionAssertion(included, including);

	set.add(ia);
	
	IdConstraint ic = df1.getNewIdentificationConstraint();
	
	ic.setIdConcept(df1.getAtomicConcept("http://namespace#", "LUNICOCICCIO"));
	
	set.add(ic);
	
	} catch (ConstraintMalformedException | InclusionAssertionException e) {
		e.printStackTrace();
	}
	
	return set;
}


/**
 * Maps each sample constraint to ten fixed witness strings, "WITNESS0" to "WITNESS9".
 */
public static Map<ITBoxAssertion, List<String>> getResultsWitnessStub(){
	Map<ITBoxAssertion, List<String>> ret = new HashMap<ITBoxAssertion, List<String>>();
	
	for(ITBoxAssertion i : getConsistencyConstraintsStub()) {
		List<String> l = new LinkedList<String>();
		for(int j = 0; j<10; j++) {
			l.add("WITNESS"+j);
		}
		ret.put(i, l);
	}
	
	return ret;
	
	
}

/**
 * For each assertion id in the consistency thread's checked set, pairs the assertion with its
 * witnesses. The id itself is not kept in the map.
 */
public Map<ITBoxAssertion, List<String>> getResultsWitness(){
	Map<ITBoxAssertion, List<String>> map = new HashMap<ITBoxAssertion, List<String>>();
	for(String id: mastro.getCCThread().getAssertionCheckedSet()) {
		map.put(mastro.getCCThread().getAssertionById(id), mastro.getCCThread().getWitnessesById(id));
	}
	return map;
}

public void stopConsistencyCheck() {
	mastro.stopConsistencyCheck();
}

/**
 * Same iteration as getResultsWitness, but each assertion is mapped to the check time reported by
 * the consistency thread.
 */
public Map<ITBoxAssertion, Long> getResultsExecutionTime(){

	Map<ITBoxAssertion, Long> result = new HashMap<ITBoxAssertion, Long>();
	for(String id: mastro.getCCThread().getAssertionCheckedSet()) {
		
		result.put(mastro.getCCThread().getAssertionById(id), mastro.getCCThread().getAssertionCheckTime(id));
	}
	
return result;

}

public Map<ITBoxAssertion, Boolean> getResults(){
	return null;
}

@Override
public List<String> mtq_getSqlQueryInfos(String query_id) {
	QueryRecord qr=this.obdaQueryMonitor.getQueryRecordById(query_id);
	if(qr==null){
		throw new MastroRuntimeException("Cannot find query with ID "+query_id);
	}
	// Returns only the message text of each SQL info element. The output list is presized to the
	// element count.
	List<QueryInfoElement> qies=this.obdaQueryMonitor.getSqlQueryInfos(qr.getQid());
	List<String> result=new ArrayList<String>(qies.size());
	qies.forEach(e->result.add(e.getMessage()));
	return result;
}

public IOBDAQueryMonitor getOBDAQueryMonitor() {
	return obdaQueryMonitor;
}

@Override
public String mtq_constructOpenQueryChannel(String query_code,
		String rdf_lang,
		String query_catalog_id, String query_descr, String user) {
	// The flag is set only by setConstructResultFolder during construction. If the folder was
	// missing and could not be created, every construct channel is refused here.
	if(!constructResultsFolderPathIsSet) {
		throw new MastroRuntimeException("Cannot open Construct query channel: Construct result folder not defined");
	}
	// The RDF syntax identifier must be one of RDFUtilities' allowed syntaxes, which callers can
	// list with mtq_getAllowedRDFSyntaxes.
	boolean legalRDFLang=RDFUtilities.isAllowedRDFSyntax(rdf_lang);
	if(!legalRDFLang) {
		throw new MastroRuntimeException("Cannot open Construct query channel: syntax identifier '" +rdf_lang+ "' is not allowed. "
				+"Use method mtq_getAllowedRDFSyntaxes() to get the list of legal syntax identifiers.");
	}
	// The id is derived from user and catalog. For example, user "ann" and catalog "q7" give
	// "ann_q7", or "ann_q7___1" if that id is already taken.
	String query_id=this.getConstructReexecuteNewId(user+"_"+query_catalog_id);
	int res=this.obdaQueryMonitor.createNewConstructQueryRecord(query_code, rdf_lang, query_descr, query_id, query_catalog_id, 0, user);
	// Unlike the select channels, success returns the generated id and failure returns null
	// instead of 1.
	return res>0?query_id:null;
}

/**
 * Produces an id not yet used in the store, using "___" followed by a number as the suffix. Every
 * uniqueness check goes through isSelectIdDuplicated.
 */
protected String getConstructReexecuteNewId(String selectedQueryId2) {
	String newId=selectedQueryId2;
	int idx=newId.lastIndexOf("___");
	// Without "___", the id is kept if free. Otherwise "___1", "___2" and so on are tried. For
	// example, "q" taken and "q___1" free gives "q___1".
	if(idx==-1){
		// append a numeric suffix until the id is not already used
	 	int i=0;
		while(this.obdaQueryMonitor.isSelectIdDuplicated(newId)){
			newId=selectedQueryId2+"___"+(++i);
		}
		return newId;
	}
	// A numeric suffix is always bumped at least once, even if the current id is free. For
	// example, "q___4" gives "q___5", or "q___6" if "q___5" is taken.
	String suff=newId.substring(idx+3, newId.length());
	try{
		int i=Integer.parseInt(suff);
		newId=newId.substring(0,idx+3)+(++i);
		while(this.obdaQueryMonitor.isSelectIdDuplicated(newId)){
			newId=newId.substring(0,idx+3)+(++i);
		}
		return newId;
	}catch (NumberFormatException e1) {
		// append a numeric suffix until the id is not already used
 	int i=0;
	while(this.obdaQueryMonitor.isSelectIdDuplicated(newId)){
		newId=selectedQueryId2+"___"+(++i);
	}
	return newId;
	}
}

@Override
public int mtq_constructStartQuery(String query_id) {
	ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id);
	if(cqr==null){
		throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
	}
	// Like mtq_startQuery, this only sets query_state to "1", here on the construct record, using
	// its cqid.
	int res=this.obdaQueryMonitor.updateConstructQueryRecord(cqr.getCqid(), new String[]{"query_state"}, new String[]{"1"}, new boolean[1]);
	return res>0?0:1;
}

@Override
public int mtq_constructGetQueryState(String query_id) {
	ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id);
	if(cqr==null){
		throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
	}
	return cqr.getQueryState();
}

@Override
public int mtq_constructHasErrors(String query_id){
	return this.obdaQueryMonitor.constructHasErrors(query_id);
}

@Override
public int mtq_constructIsResultFileAvailable(String query_id) {
	ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id);
	if(cqr==null){
		throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
	}
	String path=cqr.getResultFilePath();
	// Availability is inferred from whether a result path is recorded. The code returns 0 when a
	// path exists and 1 when it does not, and does not check the file on disk.
	return path!=null? 0:1;
}

@Override
public File mtq_constructGetResultFile(String query_id) {
	ConstructQueryRecord cqr = this.obdaQueryMonitor.getConstructQueryRecordById(query_id);
	if(cqr==null){
		throw new MastroRuntimeException("Cannot find Construct query with ID="+query_id);
	}
	String path=cqr.getResultFilePath();
	// Throws instead of returning null while no path is recorded. The File returned is built from
	// the stored path without checking that it exists.
	if(path==null) {
		throw new MastroRuntimeException("The file containing the answers has not been serialized yet");
	}
	return new File(path);
}

@Override
public List<String> mtq_getAllowedRDFSyntaxes() {
	return RDFUtilities.getAllowedRDFSyntaxes();
}

public String getConstructResultsFolderPath() {
	return constructResultsFolderPath;
}


/**
 * Sets the folder only for a non-blank property. An existing path is accepted as is. Otherwise a
 * single directory is created with mkdir, which does not create missing parent directories.
 */
public void setConstructResultFolder() {
	String propConstructResultFolder=this.reasonerProperties.getProperty("mastro.obda.query.construct.result.folder");

	if(propConstructResultFolder!=null && propConstructResultFolder.trim().length()>0) {
		File constructDirectory=new File(propConstructResultFolder);
		if(constructDirectory.exists()) {
			this.constructResultsFolderPath=propConstructResultFolder;
			this.constructResultsFolderPathIsSet=true;
		}else {
			try {
				boolean mkDir=constructDirectory.mkdir();
				if(mkDir) {
					this.constructResultsFolderPath=propConstructResultFolder;
					this.constructResultsFolderPathIsSet=true;
				}else {
					// A false result from mkdir is turned into an exception so it takes the same
					// catch path as a thrown error.
					throw new Exception("Problems while creating folder for construct queries results in path="+propConstructResultFolder);
				}
			}catch(Throwable t) {
				// the folder stays undefined
				t.printStackTrace();
			}
		}
	}
}

/**
 * Stays false until setConstructResultFolder accepts or creates the folder.
 */
private boolean constructResultsFolderPathIsSet=false;
private String constructResultsFolderPath;

@Override
public List<String> mtq_getConstructQueryErrors(String id, int start,
		int length) {
	// Resolves the construct record by string id, then pages its errors by internal cqid. Each
	// error is turned into a JSON string.
	ConstructQueryRecord qr=this.obdaQueryMonitor.getConstructQueryRecordById(id);
	List<ConstructQueryErrorElement> els= this.obdaQueryMonitor.getConstructQueryErrors(qr.getCqid(),start,length);
	List<String> elsStr=new LinkedList<String>();
	for(ConstructQueryErrorElement e: els){
		JSONObject o=new JSONObject(JSONUtils.getJSONConstructQueryErrorElement(e));
		elsStr.add(o.toString());
	}
	return elsStr;
}

@Override
public int mtq_getConstructQueryErrorsCount(String id) {
	ConstructQueryRecord qr=this.obdaQueryMonitor.getConstructQueryRecordById(id);
	return this.obdaQueryMonitor.getConstructQueryErrorsCount(qr.getCqid());
}

@Override
public List<String> mtq_constructGetRows(String id, int page) {
	return this.obdaQueryMonitor.getConstructQueryResultPage(id,page);
}

@Override
public int mtq_constructGetAvailableRowsCount(String id) {
	return this.obdaQueryMonitor.getConstructAvailableRowsCount(id);
}

	@Override
	public String mtq_constructOpenEnabledQueryChannel(String query_code, String rdf_lang, String query_catalog_id,
			String query_descr, String user) {
		return null;
	}
}
