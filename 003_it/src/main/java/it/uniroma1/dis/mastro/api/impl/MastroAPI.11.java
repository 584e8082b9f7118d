package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.parsers.SparqlConstructParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONObject;

/**
 * This class adapts IOBDAQueryMonitor to the API. Callers pass string query IDs, which are
 * resolved to the monitor's internal qid through getQueryRecordById. Monitor results come back as
 * plain strings, ints or JSON text.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {

	private IOBDAQueryMonitor obdaQueryMonitor;

	/**
	 * Only mastro.export.file.path is read from these properties. The object starts empty, so
	 * export paths stay unchanged until the property is set.
	 */
	private Properties reasonerProperties = new Properties();

	private ITBox tbox;

	@Override
	public int mtq_getInternalQueryId(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		// An unknown ID raises MastroRuntimeException rather than returning a sentinel qid.
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		return qr.getQid();
	}
	
	@Override
	public List<String> mtq_getMappingRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getMappingRewriting(qr.getQid());
	}

	@Override
	public List<String> mtq_getMappingViewRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getMappingViewRewriting(qr.getQid());
	}
	
	@Override
	public List<String> mtq_getOntologyRewriting(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return obdaQueryMonitor.getOntologyRewriting(qr.getQid());
	}
	
	@Override
	public String mtq_getQueryCode(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		return qr.getCode();
	}
	
	@Override
	public String mtq_getQueryDescription(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getDescription();
	}
	
	@Override
	public List<String> mtq_getQueryErrors(String query_id, int start, int length) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		List<QueryErrorElement> els =obdaQueryMonitor.getQueryErrors(qr.getQid(), start, length);
		List<String> elsStr = new LinkedList<String>();
		for (QueryErrorElement e : els) {
			// Each element is serialized to the text of one JSON object, so the list size equals
			// the number of elements the monitor returned for start and length.
			JSONObject o = new JSONObject(JSONUtils.getJSONQueryErrorElement(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

	@Override
	public int mtq_getQueryErrorsCount(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return obdaQueryMonitor.getQueryErrorsCount(qr.getQid());
	}

	@Override
	public String mtq_getQueryEvaluationState(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		// The state value is turned into its string form by concatenation with "".
		return ""+qr.getEvaluationState();
	}
	
	@Override
	public String mtq_getQueryExpansionState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getOntologyRewritingState();
	}

	@Override
	public String mtq_getQueryFirstUnfoldingState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getHighLevelUnfoldingState();
	}

	@Override
	public List<String> mtq_getQueryHead(String query_id) {
		return obdaQueryMonitor.getQueryHead(query_id);
	}

	//TODO export getQueryIds, getQueryInfos
	@Override
	public List<String> mtq_getQueryIds() {
		
		return obdaQueryMonitor.getQueryIds();
		
	}

	@Override
	public List<String> mtq_getQueryIds(String catalog_id) {
		
		return obdaQueryMonitor.getQueryIds(catalog_id);
		
	}
	
	public List<String> mtq_getQueryIdsByUser(String username) {
		
		return obdaQueryMonitor.getQueryIdsByUser(username);
		
	}
	
	@Override
	public int mtq_getQueryIdsCount() {
		
		// The count is taken by fetching the full ID list, so it costs as much as mtq_getQueryIds.
		return obdaQueryMonitor.getQueryIds().size();
		
	}
	
	@Override
	public int mtq_getQueryIdsCount(String catalog_id) {
		
		return obdaQueryMonitor.getQueryIds(catalog_id).size();
		
	}
	
	public int mtq_getQueryIdsCountByUser(String username) {
		
		return obdaQueryMonitor.getQueryIdsByUser(username).size();
		
	}
	
	@Override
	public String mtq_getQueryInfo(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return JSONUtils.getJSONQueryRecord(qr);
	}
	
	//TODO are these public?
	@Override
	public List<String> mtq_getQueryInfos() {

		List<String> infos = new LinkedList<String>();
		// Each ID is looked up again. An ID whose record is gone by then makes mtq_getQueryInfo
		// throw, which aborts the whole list.
		for (String id: mtq_getQueryIds()) {
			String info =mtq_getQueryInfo(id);
			infos.add(info);
		}
		return infos;
	}

	public List<String> mtq_getQueryInfosByUser(String username) {

		List<String> infos = new LinkedList<String>();
		for (String id: mtq_getQueryIdsByUser(username)) {
			String info =mtq_getQueryInfo(id);
			infos.add(info);
		}
		return infos;
	}

	@Override
	public List<String> mtq_getQueryLog(String query_id, int start, int length) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		List<QueryLogMessage> els = obdaQueryMonitor.getQueryLog(qr.getQid(),start, length);
		List<String> elsStr = new LinkedList<String>();
		for (QueryLogMessage e : els) {
			// This builds one JSON string per log message, in the order the monitor returned them.
			JSONObject o = new JSONObject(JSONUtils.getJSONQueryLogMessage(e));
			elsStr.add(o.toString());
		}
		return elsStr;
	}

	@Override
	public int mtq_getQueryLogCount(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return obdaQueryMonitor.getQueryLogCount(qr.getQid());
	}

	@Override
	public String mtq_getQueryOptimizerState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getOptimizerState();
	}

	@Override
	public QueryRecord mtq_getQueryRecord(String query_id) {
		//TODO check this method
		return obdaQueryMonitor.getQueryRecordById(query_id);
	}

	@Override
	public String mtq_getQuerySecondUnfoldingState(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getLowLevelUnfoldingState();
	}

	@Override
	public String mtq_getQueryState(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return ""+qr.getQueryState();
	}

	@Override
	public int mtq_getResultsPerPageSize(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getResultsPerPageSize();
	}

	@Override
	public List<String> mtq_getRows(String query_id, int page_number) {
		List<String> rows = obdaQueryMonitor.getQueryResultPage(query_id , page_number);
		return rows;
	}

	@Override
	public List<String> mtq_getRows(String query_id, int start, int length) {
		List<String> res =obdaQueryMonitor.getQueryResults(query_id,start,length);
		return res;
	}
	
	@Override
	public List<String> mtq_getSqlQueryInfos(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		List<QueryInfoElement> qies = obdaQueryMonitor.getSqlQueryInfos(qr.getQid());
		List<String> result = new ArrayList<String>(qies.size());
		// Only the message text of each SQL info element is kept. The list is pre-sized to the
		// element count.
		qies.forEach(e -> result.add(e.getMessage()));
		return result;
	}

	@Override
	public int mtq_hasErrors(String query_id) {

		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getHasErrors();
	}

	@Override
	public int mtq_isBooleanQuery(String query_id) {

		return obdaQueryMonitor.getQueryRecordById(query_id).getIsBoolean();

	}
	
	@Override
	public String mtq_isExportFileAvailable(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return ""+qr.getIsExportFileAvailable();
	}

	@Override
	public int mtq_isMappingRewritingShown(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsMappingRewritingShown();
	}
	
	@Override
	public int mtq_isOntologyRewritingDisabled(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		// The record stores "enabled", and this inverts it. Only 1 counts as enabled: 1 gives 0,
		// while 0 or any other value gives 1.
		return qr.getIsOntologyRewritingEnabled() == 1 ? 0 : 1;
	}

	@Override
	public int mtq_isOntologyRewritingShown(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsOntologyRewritingShown();
	}

	@Override
	public int mtq_isQueryResultsDirectlyExported(String query_id) {
		
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		return qr.getIsQueryResultsDirectlyExported();
	}

	@Override
	public int mtq_openBooleanQueryChannel(String query_code,
			String query_id,
			String query_descr,
			int disable_ont_rew,
			int ont_rew_shown,
			int mapp_rew_shown,
			String user) {
		
		//Creo la risposta (se errore <=0)
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				1, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// The monitor reports success as a positive value. The API maps that to 0 and every result
		// <= 0 to 1. For example, 5 becomes 0, and both 0 and -1 become 1.
		return res>0?0:1;
	}

	@Override
	public int mtq_openBooleanQueryChannel(String query_code,
			String query_id,
			String query_catalog_id,
			String query_descr,
			int ont_rew_enabled,
			int ont_rew_shown,
			int mapp_rew_shown,
			String user) {
		
		//Creo la risposta (se errore <=0)
		int res = obdaQueryMonitor.createNewBooleanQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 
				
				1, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openExportQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed,String exportFilePath, String user) {

		// When mastro.export.file.path is set, the export path is built by plain string
		// concatenation and must stay inside that folder. Folder "/data/exports/" with "q1.csv"
		// gives "/data/exports/q1.csv". With "../x.csv" it normalizes to "/data/x.csv", which is
		// outside the base, so it throws. When the property is unset, exportFilePath is passed on
		// unchanged.
		String folder = this.reasonerProperties.getProperty("mastro.export.file.path");
		if (folder!=null) {
			Path base = Paths.get(folder).toAbsolutePath().normalize();
			// The path is normalized before the prefix check so that "." and ".." segments cannot
			// slip past startsWith. startsWith compares whole path elements, not characters.
			Path target = Paths.get(folder+exportFilePath).toAbsolutePath().normalize();
			if (!target.startsWith(base)) throw new MastroRuntimeException("Invalid export file path "+exportFilePath);
			exportFilePath = folder+exportFilePath;
		}
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				1, //results directly exported
				1,
				0,
				0,
				0,
				0,
				0,
				exportFilePath,//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed,String user) {

		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				disable_ont_rew, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1;
	}

	@Override
	public int mtq_openQueryChannel(String query_code, String query_id,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1; //TODO check! OK == 0
	}


	@Override
	public String mtq_openQueryChannelCatalog(String query_code,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {

		// The new ID is derived from user and catalog. For example, user "u1" and catalog "c7"
		// pass the base "u1_c7".
		String query_id =  getReexecuteNewId(user+"_"+query_catalog_id);
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// Unlike the int channel methods, this one returns the generated ID on success and null on
		// failure.
		return res>0?query_id:null; 
	}
	
	@Override
	public int mtq_openQueryChannelNoSQLEval(String query_code, String query_id,
			String query_catalog_id, String query_descr, int ont_rew_enabled,
			int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecordNoSQLEval(query_code, query_descr,  
				query_id,
				query_catalog_id,
				ont_rew_enabled, 
				1,
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				0, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		return res>0?0:1; //TODO check! OK == 0
	}

	@Override
	public int mtq_parseQuery(String query_code) throws MastroException{
		try
		{
			// Jena parses the text only to find the query form. The Mastro parser for that form
			// then parses it again against the tbox. Jena's own parse errors are unchecked, so
			// they escape unwrapped rather than as MastroException.
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query query = parser.parse(new Query(), query_code);
			if (query.isSelectType() || query.isAskType())
			{
				SparqlUCQParser.parseSparqlUCQ(this.getDomainFactory(), tbox, query_code);
			}
			else if (query.isConstructType())
			{
				SparqlConstructParser.parseConstructQuery(query_code, this.getDomainFactory(), tbox);
			}
			else
			{
				// Any other form, such as DESCRIBE, is rejected even when Jena parsed it without
				// error.
				throw new MastroException("Error while parsing query " + query_code + "\nOnly ASK, CONSTRUCT and SELECT forms are allowed.");
			}
			// 0 is returned only when both parses succeeded. Every failure leaves as an exception.
			return 0;

		}
		catch (SparqlUCQParserException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (OntologyAlphabetException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (UnrecognizedTypeException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (SparqlUCQLanguageException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
		catch (MastroSPARQLConstructParserException e)
		{
			throw new MastroException("Error while parsing query " + query_code, e);
		}
	}

	@Override
	public int mtq_saveQuery(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		
		//Creo la risposta 
		int res = obdaQueryMonitor.createNewQueryRecord(query_code, query_descr, 
				query_id,
				disable_ont_rew == 1 ? 0 : 1, 
				ont_rew_shown,
				mapp_rew_shown, 

				rrp, //results per page
				results_displayed == 1 ? 0 : 1, //results directly exported
				0,
				0,
				0,
				0,
				0,
				0,
				"",//export file
				0,
				user);

		// The monitor's raw result is returned here, unlike the open methods, which convert it to
		// 0 or 1.
		return res;
	}

	@Override
	public int mtq_startQuery(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null) throw new MastroRuntimeException("Cannot find query with ID "+query_id);

		// Only the query_state column is updated, set to "1". Each array holds one entry for that
		// column, and the boolean is left at its default false.
		int res = obdaQueryMonitor.updateQueryRecord(qr.getQid(),  
													 new String[] {"query_state"}, new String[] {"1"}, new boolean[1]);
		// This follows the same mapping as the open methods: a positive monitor result gives 0,
		// anything else gives 1.
		return res>0?0:1;
	}

	@Override
	public int mtq_stopQuery(String query_id)
	{
		obdaQueryMonitor.requestQueryStop(query_id);
		// 1 is returned whatever the monitor did with the stop request.
		return 1;
	}
	
	@Override
	public int mtq_stopRequested(String query_id)
	{
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return qr.getStopRequested();
	}

	@Override
	public int mtq_updateQuery(String query_code, String query_id, 
			String query_descr,int disable_ont_rew,int ont_rew_shown,int mapp_rew_shown,int rrp,int results_displayed) {
		
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		qr.setCode(query_code);
		qr.setDescription(query_descr);
		// The same inversion as in mtq_saveQuery applies. Only 1 disables rewriting.
		qr.setIsOntologyRewritingEnabled((disable_ont_rew==1)?0:1);
		qr.setIsOntologyRewritingShown(ont_rew_shown);
		qr.setIsMappingRewritingShown(mapp_rew_shown);	
		qr.setResultsPerPageSize(rrp);

		// results_displayed == 1 stores 0 (not exported). Any other value stores 1.
		qr.setIsQueryResultsDirectlyExported((results_displayed == 1?0:1));
		
		// The setters above change only the record object. Nothing is persisted until this call,
		// and the method returns 0 whatever it does.
		obdaQueryMonitor.updateQuery(qr);
		
		return 0;
	}


	public int openExportQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed , String exportFilePath, String user) {
		return 0; 
	}

	public int openQueryChannel(String query_code, String query_id,
			String query_descr, int disable_ont_rew, int ont_rew_shown,
			int mapp_rew_shown, int rrp, int results_displayed, String user) {
		return 0; 
	}

	
}
