/*
 * Keeps query-monitoring state in memory: query records, their disjuncts, plan info and plan level
 * info records, and streamed result rows, each indexed by integer ids from its own counter.
 * Creation methods take the next id, build a record and register it in the maps. Update methods
 * apply field-name/value pairs, and query methods scan or look up those maps. An external string
 * id can map to several qids, and lookups by that id use the newest one. Public methods are
 * synchronized on the instance, which guards the counters and the plain LinkedLists stored inside
 * the concurrent maps.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.AbstractMMSQueryMonitor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSMainMemoryQueryMonitor extends AbstractMMSQueryMonitor{

	static Logger mmsLogger = LoggerFactory.getLogger(MMSMainMemoryQueryMonitor.class);
	
	/**
	 * Four independent counters, each starting at 0 and post-incremented, so the first query gets
	 * qid 0 and the next gets 1. Ids are unique only within this instance.
	 */
	private int localQid = 0;
	private int localQdiid = 0;
	private int localQpieid = 0;
	private int localQplieid = 0;
	
	/**
	 * Maps an external query id to every qid created for it, in creation order, so the last
	 * element is the most recent run.
	 */
	private Map<String, List<Integer>> idToQidsMap;
	
	private Map<Integer, MMSQueryRecord> qidToQueryRecordMap;
	private Map<Integer, List<String>> qidToResultsMap;
	private Map<Integer, List<MMSQueryPlanInfoRecord>> qidToQueryPlanInfos;
	
	/**
	 * Keyed by qpieid rather than qid, so plan level infos hang off plan info records.
	 */
	private Map<Integer, List<MMSQueryPlanLevelInfoRecord>> qpieidToQueryPlanLevelInfos;
	/**
	 * Holds every query record in creation order. The state and flag filters below scan this list
	 * linearly.
	 */
	private List<MMSQueryRecord> queryRecords;
	
	private Map<Integer, List<Integer>> qidToDisjunctsQdidsMap;
	private Map<Integer, MMSQueryDisjunctRecord> qdidToQueryDisjunctRecordMap;
	
	public MMSMainMemoryQueryMonitor() {
		
		super();
		
		idToQidsMap = new ConcurrentHashMap<String, List<Integer>>();
		qidToQueryRecordMap = new ConcurrentHashMap<Integer, MMSQueryRecord>();
		qidToResultsMap = new ConcurrentHashMap<Integer, List<String>>();
		qidToQueryPlanInfos = new ConcurrentHashMap<Integer, List<MMSQueryPlanInfoRecord>>();
		qpieidToQueryPlanLevelInfos = new ConcurrentHashMap<Integer, List<MMSQueryPlanLevelInfoRecord>>();
		queryRecords = new LinkedList<MMSQueryRecord>();
		qidToDisjunctsQdidsMap = new ConcurrentHashMap<Integer, List<Integer>>();
		qdidToQueryDisjunctRecordMap = new ConcurrentHashMap<Integer, MMSQueryDisjunctRecord>();
		
	}
	
	
	@Override
	public synchronized int mmsCreateNewQueryDisjunctRecord(int qid, String queryCode) {
		
		// Post-increment returns the old value, so the first disjunct gets qdid 0. The qid is not
		// checked against existing query records.
		Integer qdid = localQdiid++;
		MMSQueryDisjunctRecord qdr = new MMSQueryDisjunctRecord();
		qdr.qdid = qdid;
		qdr.qid = qid;
		qdr.queryCode = queryCode;
		qdr.hasErrors = 0;
		
		// The contains-then-get pair relies on the method being synchronized. The LinkedList is
		// mutated in place, which updates the mapped list without another put.
		Set<Integer> ids = qidToDisjunctsQdidsMap.keySet();
		if (ids.contains(qid)){
			
			Collection<Integer> qdids = qidToDisjunctsQdidsMap.get(qid);
			qdids.add(qdid);
		}
		else {
			List<Integer> qdids = new LinkedList<Integer>();
			qdids.add(qdid);
			qidToDisjunctsQdidsMap.put(qid, qdids);
		}
		
		qdidToQueryDisjunctRecordMap.put(qdid, qdr);
		
		return qdid;
	}
	
	@Override
	public synchronized int mmsCreateNewQueryRecord(String code, 
			String description, String id, String cat_id, int isOntologyRewritingEnabled, 
			int isOntologyRewritingShown, int isMappingRewritingShown, 
			int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int directlyEvaluable, int firstOrderAfterPrepare, String codeAfterPrepare, String user,
			int isBooleanQuery, String firstOrderQueryId) {
		
		Integer currQid = localQid++;
		
				
		MMSQueryRecord qr = new MMSQueryRecord();
		qr.qid = currQid;
		qr.code = code;
		qr.description = description; 
		qr.id = id; 
		qr.catId = cat_id;
		qr.isOntologyRewritingEnabled = isOntologyRewritingEnabled; 
		qr.isOntologyRewritingShown = isOntologyRewritingShown; 
		qr.isMappingRewritingShown = isMappingRewritingShown;  
		qr.resultsPerPageSize = resultsPerPageSize; 
		qr.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported; 
		qr.queryState = queryState;
		qr.directlyEvaluable = directlyEvaluable; 
		qr.firstOrderAfterPrepare = firstOrderAfterPrepare; 
		qr.codeAfterPrepare = codeAfterPrepare;
		qr.user = user;
		qr.isBooleanQuery = isBooleanQuery;
		qr.firstOrderId = firstOrderQueryId;
		
		
		// A repeated id appends the new qid to the existing list. For example, creating two
		// records with the same id yields qids [0, 1], and later lookups by that id resolve to 1.
		Set<String> ids = idToQidsMap.keySet();
		
		if (ids.contains(id)){
			
			Collection<Integer> qids = idToQidsMap.get(id);
			qids.add(currQid);
		}
		else {
			List<Integer> qids = new LinkedList<Integer>();
			qids.add(currQid);
			idToQidsMap.put(id, qids);
		}
		
		// The record goes into both the ordered list and the qid map as the same object, so
		// updates made through either are visible through the other.
		queryRecords.add(qr);
		
		qidToQueryRecordMap.put(currQid, qr);
		
		return currQid;
		
		
	}
	
	
	/**
	 * Applies values[i] to the field named fields[i] for each i, so values must be at least as
	 * long as fields, and the qid must exist in the map. Names not listed are skipped, and
	 * date_rec_ins is accepted but changes nothing. Numeric fields go through Integer.parseInt or
	 * Long.parseLong, so a non-numeric value throws NumberFormatException partway, with earlier
	 * fields already applied.
	 */
	@Override
	public synchronized int mmsUpdateQueryRecord(int qid, String[] fields, String[] values, boolean[] quote) {

		MMSQueryRecord qr = qidToQueryRecordMap.get(new Integer(qid));
		
		for (int i = 0 ; i < fields.length ; i++){
			
			String field = fields[i];
			
			switch (field){
			
    			case "code" :
    				
    				qr.code = values[i];
    				break;
    				
    			case "description" :
    				
    				qr.description = values[i];
    				break;
    				
    			case "cat_id":
    				
    				qr.catId = values[i];
    				break;
    				
    			case "date_rec_ins" :
    
    				break;
    				
    			case "is_ontology_rewriting_enabled" :
    				
    				qr.isOntologyRewritingEnabled = Integer.parseInt(values[i]);
    				break;
    				
    			case "is_ontology_rewriting_shown" :
    				
    				qr.isOntologyRewritingShown = Integer.parseInt(values[i]);
    				break;
    	
    			case "results_per_page_size" :
    				
    				qr.resultsPerPageSize = Integer.parseInt(values[i]);
    				break;
    				
    			case "is_query_results_directly_exported" :
    				
    				qr.isQueryResultsDirectlyExported = Integer.parseInt(values[i]);
    				break;
    				
    			case "query_state" :
    
    				qr.queryState = Integer.parseInt(values[i]);
    				break;
    				
    			case "directly_evaluable" :
    
    				qr.directlyEvaluable = Integer.parseInt(values[i]);
    				break;
    			
    			case "code_after_prepare" :
    
    				qr.codeAfterPrepare = values[i];
    				break;
    				
    			 case "first_order_after_prepare" :
      
    				qr.firstOrderAfterPrepare = Integer.parseInt(values[i]);
    				break;
    			 
    			 case "user_rec_ins" :
    				
      				qr.user = values[i];
      				break;
      				
      			case "has_errors":
      				
      				qr.hasErrors = Integer.parseInt(values[i]);
      				break;
      				
      			case "stop_requested":
      				
      				qr.stopRequested = Integer.parseInt(values[i]);
      				break;
      				
      			case "execution_time":
      				
      				qr.executionTime = Long.parseLong(values[i]);
      				break;
      				
      			case "first_order_id":
      				
      				qr.firstOrderId = values[i];
      				break;
      				
			}
				
			
		}
		
		return 0;
		
	}
	
	/**
	 * Routes through mmsUpdateQueryRecord, so the long is rendered as a decimal string and parsed
	 * back. Execution time is written before the state is set to 3. Calling the synchronized
	 * update from here reuses the lock already held.
	 */
	@Override
	public synchronized void setQueryFinishedStateAndExecutionTime(int qid, long executionTime) {
		
		mmsUpdateQueryRecord(qid, new String[]{"execution_time","query_state"},
				new String[]{"" + executionTime, "3"}, new boolean[]{});
		
		
	}
	
	@Override
	public synchronized void setQueryExecutionTime(int qid, long executionTime) {
		
		mmsUpdateQueryRecord(qid, new String[]{"execution_time"},
				new String[]{"" + executionTime}, new boolean[]{});
		
		
	}
	
	/**
	 * Writes the state straight into the given object without any map lookup. It changes the
	 * stored state only if the caller passes the instance held here, such as one returned by
	 * mmsGetQueryRecord.
	 */
	@Override
	public synchronized void mmsSetQueryState(MMSQueryRecord queryRecord,
			int queryState) {
		
		queryRecord.queryState = queryState;
	}
	
	/**
	 * Resolves the id to its most recent qid, the last one in its list. The id must have been
	 * registered by mmsCreateNewQueryRecord.
	 */
	@Override
	public synchronized MMSQueryRecord mmsGetQueryRecordById(String id) {

		List<Integer> qids = idToQidsMap.get(id);

		MMSQueryRecord qr = qidToQueryRecordMap.get(qids.get(qids.size()-1));
		
		return qr;
		
	}
	
	@Override
	public synchronized MMSQueryRecord mmsGetQueryRecord(int qid) {
		MMSQueryRecord qr = qidToQueryRecordMap.get(qid);
		
		return qr;
	}
	
	
	/**
	 * Each state list is a fresh copy built by mmsGetQueriesByState, so resetting records to state
	 * 0 while looping does not change the list being iterated. Records in states 1 and 2 both end
	 * in state 0, and each reset goes through mmsUpdateQueryRecord by qid.
	 */
	@Override
	public synchronized void cleanPendingQueries() throws MMSMastroException {

		List<MMSQueryRecord> pending =  mmsGetQueriesByState(1);

		for (int i = 0 ; i < pending.size() ; i++) {

			mmsLogger.info("Resetting pending query " + pending.get(i).getId()+ "(" + pending.get(i).getQid() + ")");

			int qid = pending.get(i).getQid();

			mmsUpdateQueryRecord(qid, new String[] { "query_state" }, new String[] { "0" }, 
					new boolean[] {true});
		}
		
		List<MMSQueryRecord> interrupted =  mmsGetQueriesByState(2);

		for (int i = 0 ; i < interrupted.size() ; i++) {

			mmsLogger.info("Resetting interrupted query " + interrupted.get(i).getId()+ "(" + interrupted.get(i).getQid() + ")");

			int qid = interrupted.get(i).getQid();

			mmsUpdateQueryRecord(qid, new String[] { "query_state" }, new String[] { "0" }, 
					new boolean[] {true});
		}
		
		
	}
	
	@Override
	public synchronized List<MMSQueryRecord> mmsGetReadyQueries() {
	
		return mmsGetQueriesByState(1);
	}
	
	@Override
	public synchronized List<MMSQueryRecord> mmsGetRunningQueries() {
		
		return mmsGetQueriesByState(2);
	}
	
	/**
	 * Returns a new list, in creation order, of the stored record objects whose state equals
	 * queryState. The list is empty when none match.
	 */
	@Override
	public synchronized List<MMSQueryRecord> mmsGetQueriesByState(int queryState) {


		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		for (MMSQueryRecord qr : queryRecords){
			
			if (qr.queryState == queryState){
			
				qrs.add(qr);
			}

		}

		return qrs;

	}
	
	@Override
	public synchronized List<MMSQueryRecord> mmsGetStopRequestedQueries() {

		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		for (MMSQueryRecord qr : queryRecords){
			
			if (qr.stopRequested == 1){
			
				qrs.add(qr);
			}

		}

		return qrs;

	}
	
	/**
	 * These three filters select on the directlyEvaluable and firstOrderAfterPrepare flags alone,
	 * with 1 as the only matching value. queryState is not tested.
	 */
	@Override
	public synchronized List<MMSQueryRecord> mmsGetDirectlyEvaluableUnionFirstOrderAfterPrepareRunningQueries() {

		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		for (MMSQueryRecord qr : queryRecords){
			
			if (qr.directlyEvaluable == 1 || qr.firstOrderAfterPrepare == 1){
			
				qrs.add(qr);

			}			
		}

		return qrs;

	}
	
	@Override
	public synchronized List<MMSQueryRecord> mmsGetDirectlyEvaluableRunningQueries() {

		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		for (MMSQueryRecord qr : queryRecords){
			
			if (qr.directlyEvaluable == 1){
			
				qrs.add(qr);

			}			
		}

		return qrs;

	}
	
	@Override
	public synchronized List<MMSQueryRecord> mmsGetFirstOrderAfterPrepareRunningQueries() {

		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		for (MMSQueryRecord qr : queryRecords){
			
			if (qr.firstOrderAfterPrepare == 1){
			
				qrs.add(qr);

			}
			
		}

		return qrs;

	}
	
	/**
	 * Flags every record under this id whose state is not QUERY_STATE_FINISHED, so
	 * mmsGetStopRequestedQueries will then report them. Finished runs are left untouched.
	 */
	@Override
	public synchronized void mmsRequestQueryStop(String queryId) {

		List<MMSQueryRecord> qrs = mmsGetRunningQueriesById(queryId);

		for (MMSQueryRecord qr : qrs) {

			qr.stopRequested = 1;

		}

	}
	
	/**
	 * Not synchronized itself; its only caller shown holds the instance lock. The id must be
	 * known, since its qid list is iterated directly.
	 */
	private List<MMSQueryRecord> mmsGetRunningQueriesById(String queryId) {

		List<MMSQueryRecord> qrs =  new LinkedList<MMSQueryRecord>();
		
		List<Integer> qids = idToQidsMap.get(queryId);
		
		for (Integer qid : qids){
			
			MMSQueryRecord qr = qidToQueryRecordMap.get(qid);
			
			if (!(qr.queryState == IOBDAQueryMonitor.QUERY_STATE_FINISHED)){
				
				qrs.add(qr);
			}
			
		}

		return qrs;

	}
	
	/**
	 * Uses the newest record for the id. ASK queries are detected from the trimmed, upper-cased
	 * code and get an empty head. Other code is parsed as SPARQL with Jena, and the query's result
	 * variable names are returned; for example, SELECT ?x ?y gives [x, y]. A syntax error surfaces
	 * as the parser's exception.
	 */
	@Override
	public synchronized List<String> mmsGetQueryHead(String query_id) {

		MMSQueryRecord qr = mmsGetQueryRecordById(query_id);
		
		List<String> head = new LinkedList<String>();
		
		if (qr.getCode().trim().toUpperCase().startsWith("ASK"))
			return head;
		
		String sparql = qr.getCode();

		Parser parser = Parser.createParser(Syntax.syntaxSPARQL);

		Query q = parser.parse(new Query(), sparql);

		return q.getResultVars();

	}
	
	/**
	 * Counts the rows stored for the newest qid of the id, or returns 0 if none has been inserted
	 * yet.
	 */
	@Override
	public synchronized int mmsGetAvailableRowsCount(String queryId) {

		List<Integer> qids = idToQidsMap.get(queryId);
		
		int qid = qids.get(qids.size() - 1);
		
		Set<Integer> qidsWithResults = qidToResultsMap.keySet();

		if (qidsWithResults.contains(qid)) {

			return qidToResultsMap.get(qid).size();

		}

		return 0;

	}
	
	/**
	 * Appends in arrival order, so a row's index in the result list is the row number that paging
	 * relies on.
	 */
	@Override
	public synchronized int mmsInsertResultElement(int qid, String resultElement, String runnerId){
		
		Set<Integer> qids = qidToResultsMap.keySet();
	
		if (qids.contains(qid)) {

			qidToResultsMap.get(qid).add(resultElement) ;

		} else {
			
			List<String> res = new LinkedList<String>();
			res.add(resultElement);
			qidToResultsMap.put(new Integer(qid), res);
			
		}
		
		return 0;
		
	}
	
	
	/**
	 * Pages are zero-based. With resultsPerPageSize 10 and 25 stored rows, page 2 gives start 20
	 * and end 30, clipped to 25, so 5 rows come back. The rows are copied into a new list, so
	 * later inserts don't alter the returned page. If the newest qid has no results, the page is
	 * empty.
	 */
	@Override
	public synchronized List<String> mmsGetQueryResultPage(String queryId, int pageNumber) {

		List<String> page = new LinkedList<String>();

		List<Integer> qids = idToQidsMap.get(queryId);
		
		int qid = qids.get(qids.size() - 1);

		Set<Integer> qidsWithResults = qidToResultsMap.keySet();

		if (qidsWithResults.contains(qid)) {

			MMSQueryRecord mqr = mmsGetQueryRecordById(queryId);

			int avRowsCount = mmsGetAvailableRowsCount(mqr.getQid());

			int pageSize = mqr.getResultsPerPageSize();

			int startPageIdx = pageNumber * pageSize;

			int endPageIdx = (pageNumber + 1) * pageSize;

			if (avRowsCount < endPageIdx) {
				endPageIdx = avRowsCount;
			}

			page.addAll(mmsGetQueryResults(qid, startPageIdx, endPageIdx - startPageIdx));

		}

		return page;

	}
	
	/**
	 * subList is a view over the stored list; the caller copies it before returning.
	 */
	private List<String> mmsGetQueryResults(int qid, int start, int length) {
	
		return Collections.synchronizedList(qidToResultsMap.get(new Integer(qid)).subList(start, start + length));

	}
	
	private int mmsGetAvailableRowsCount(int qid){
		
		Set<Integer> qidsWithResults = qidToResultsMap.keySet();
		
		if (qidsWithResults.contains(qid)){
			
			return qidToResultsMap.get(qid).size();
			
		}
		
		return 0;
		
	}
	
	/**
	 * The new record carries qdid but not qid; its link to the query exists only as the map key.
	 * Returns the new qpieid, counted from 0.
	 */
	@Override
	public synchronized int mmsCreateNewQueryPlanInfoRecord(int qid, int qdid, int depth, String queryCode, String levelHead) {
		
		
		int currQpieid = localQpieid++;
		
		MMSQueryPlanInfoRecord ir = new MMSQueryPlanInfoRecord();
		
		ir.depth = depth;
		ir.hasErrors = 0;
		ir.levelHead = levelHead;
		ir.qdid = qdid;
		ir.qpieid = currQpieid;
		ir.queryCode = queryCode;
		
		Set<Integer> qidsWithInfos = qidToQueryPlanInfos.keySet();
		
		if (qidsWithInfos.contains(qid)){
			
		
			qidToQueryPlanInfos.get(qid).add(ir);
		}
		else {
			List<MMSQueryPlanInfoRecord> currList = new LinkedList<MMSQueryPlanInfoRecord>();
			currList.add(ir);
			qidToQueryPlanInfos.put(qid, currList);
		}
		
		return currQpieid;
		
		
	}
	
	/**
	 * The qpieid is not checked against existing plan info records; the new level info is simply
	 * listed under that key.
	 */
	@Override
	public synchronized int mmsCreateNewQueryPlanLevelInfoRecord(int qpieid, String foqid) {
		
		
		
		int currQplieid = localQplieid++;

		MMSQueryPlanLevelInfoRecord ir = new MMSQueryPlanLevelInfoRecord();
		ir.foqid = foqid;
		ir.hasErrors = 0;
		ir.qpieid = qpieid;
		ir.qplieid = currQplieid;
		
		Set<Integer> qpieidsWithInfos = qpieidToQueryPlanLevelInfos.keySet();
		
		if (qpieidsWithInfos.contains(qpieid)){
			
		
			qpieidToQueryPlanLevelInfos.get(qpieid).add(ir);
		}
		else {
			List<MMSQueryPlanLevelInfoRecord> currList = new LinkedList<MMSQueryPlanLevelInfoRecord>();
			currList.add(ir);
			qpieidToQueryPlanLevelInfos.put(qpieid, currList);
		}
		
		return currQplieid;
		
		
	}

	
	@Override
	public synchronized void setup() throws MMSMastroException {

		
		
	}
	
	
	/**
	 * Returns a copy of the stored list, or null when qid has no plan infos.
	 */
	@Override
	public synchronized List<MMSQueryPlanInfoRecord> mmsGetQueryPlanInfos(int qid) {

		// The copy is shallow: it holds the same record objects, so later updates made through
		// mmsUpdateQueryPlanInfoRecord show up in it.
		List<MMSQueryPlanInfoRecord> infos = qidToQueryPlanInfos.get(qid);
		
		List<MMSQueryPlanInfoRecord> result = new LinkedList<MMSQueryPlanInfoRecord>();
		
		if (infos != null)
			result.addAll(infos);
		
		return infos == null ? null : result;
	}
	
	/**
	 * Searches every list under every qid for the first record with this qpieid, returning 1 when
	 * it is found and updated and 0 otherwise. The parallel-array and parsing rules match
	 * mmsUpdateQueryRecord, and unknown names are skipped. Rewriting qpieid changes only the
	 * field, since this map is keyed by qid.
	 */
	@Override
	public synchronized int mmsUpdateQueryPlanInfoRecord(int qpieid, String[] fields, String[] values, boolean[] quote) {
		

		Collection<List<MMSQueryPlanInfoRecord>> listSet = qidToQueryPlanInfos.values();
		
		boolean found = false;
		
		for (List<MMSQueryPlanInfoRecord> list : listSet){
			
			for (MMSQueryPlanInfoRecord ir : list){
				
				if (ir.qpieid == qpieid){
					
					
					for (int i = 0 ; i < fields.length ; i++){
						
						String field = fields[i];
						
						switch (field){
						
    			case "query_code" :
    				
    				ir.queryCode = values[i];
    				break;
    			
    			case "level_head":
    				
    				ir.levelHead = values[i];
    				break;
    				
    			case "has_errors":
    				
    				ir.hasErrors = Integer.parseInt(values[i]);
    				break;
    				
    			case "qpieid":
    				
    				ir.qpieid = Integer.parseInt(values[i]);
    				break;
    				
    			case "depth":
    				ir.depth = Integer.parseInt(values[i]);
    				break;
    				
    			case "qdid":
    				ir.qdid = Integer.parseInt(values[i]);
    				break;
						}
						
					}
					
					found = true;
					// This break leaves only the inner loop; the found check below then returns
					// from the outer one.
					break;
					
				}
				
			}
			
			if (found)
				return 1;
			
		}
		
		return 0;
	}
	
	
	/**
	 * Returns a copy of the stored list, or null when qpieid has no level infos.
	 */
	@Override
	public synchronized List<MMSQueryPlanLevelInfoRecord> mmsGetQueryPlanLevelInfos(int qpieid) {


		List<MMSQueryPlanLevelInfoRecord> infos = qpieidToQueryPlanLevelInfos.get(new Integer(qpieid));
		List<MMSQueryPlanLevelInfoRecord> result = new LinkedList<MMSQueryPlanLevelInfoRecord>();
		
		if (infos != null)
			result.addAll(infos);
		
		return infos == null ? null : result;
		
	}
	
	/**
	 * Works like mmsUpdateQueryPlanInfoRecord but matches on qplieid. Rewriting qpieid changes the
	 * field only: the record stays in the list under its old key, so mmsGetQueryPlanLevelInfos
	 * with the new qpieid will not return it.
	 */
	@Override
	public synchronized int mmsUpdateQueryPlanLevelInfoRecord(int qplieid, String[] fields, String[] values, boolean[] quote) {

		Collection<List<MMSQueryPlanLevelInfoRecord>> listSet = qpieidToQueryPlanLevelInfos.values();
		
		boolean found = false;
		
		for (List<MMSQueryPlanLevelInfoRecord> list : listSet){
			
			for (MMSQueryPlanLevelInfoRecord ir : list){
				
				if (ir.qplieid == qplieid){
					
					
					for (int i = 0 ; i < fields.length ; i++){
						
						String field = fields[i];
						
						switch (field){
						
						case "foqid":
							
							ir.foqid = values[i];
							break;
						
						
						case "has_errors":
							
							ir.hasErrors = Integer.parseInt(values[i]);
							break;
							
						case "qpieid":
							
							ir.qpieid = Integer.parseInt(values[i]);
							break;
							
							
						}
						
					}
					
					found = true;
					break;
					
				}
				
			}
			
			if (found)
				return 1;
			
		}
		
		return 0;
		
	}

	@Override
	public synchronized MMSQueryLogMessage mmsCreateLogMessage(int qid,
			String message, String text, int level, int threadType) {
		
		return null;
	}
	
	
	
}
