package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSIntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSMastroSQLEngine;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryOptimizer;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * This class takes care of DataLevel result fetching and puts in the main output queue the results 
 * fetched from the actual execution of the unfolding. It uses the distinct manager in order to drop 
 * duplicated results.   
 * @see it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager
 *
 */
public class MMSMastroSQLEngineOutputBufferResultManager extends
		AbstractMMSMastroSQLEngineResultManager {

	private static final long serialVersionUID = 7567567103208830575L;
	/**
	 * Each instance handles one evaluation result and is produced from a prototype through
	 * getClonedManager, sharing the output queue, distinct manager and optimizer with its
	 * siblings.
	 */
	private Logger logger = LoggerFactory.getLogger(MMSMastroSQLEngineOutputBufferResultManager.class);
	private DistinctResultManager distinctManager;
	private IMMSMastroSQLEngine sqlEngine;
	private MMSQueryRecord queryRecord;
	private IMMSQueryMonitor queryMonitor;
	private Set<String> distinctRows;
	private int fetchedRows;
	private LinkedBlockingQueue<IMMSBufferObject> outBuffer;
	private Map<Var,String> baseSubMap;
	private List<Var> levelHead;
	private List<Var> actualQueryHead;
	private IMMSQueryOptimizer optimizer;
	private int queryHashCode;
	
	

	/** Creates a new instance using all the provided arguments. This constructor should be used only when DataLevel unfoldings must provide results to be written in the cache because the hash of the query given as input is provided.
	 * @param record an instance of MMSQueryRecord which will be filled during this thread execution
	 * @param monitor the query monitor used to trace execution
	 * @param out the AbstractMMSMastroSQLEngine output queue (the same for all the result managers belonging to the same parent query thread)
	 * @param levelHead the level head of the output buffer thread level
	 * @param actualQueryHead the first order query thread original head
	 * @param distinctManager an instance of DistinctResultManager used to drop duplicates
	 * @param optim the cache manager used to manage cached query results
	 * @param queryHashCode the hashed first order conjunctive query this unfolding requested to
	 */
	public MMSMastroSQLEngineOutputBufferResultManager(MMSQueryRecord record,
			IMMSQueryMonitor monitor, LinkedBlockingQueue<IMMSBufferObject> out,List<Var> levelHead,List<Var> actualQueryHead,DistinctResultManager distinctManager,IMMSQueryOptimizer optim,int queryHashCode){
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows=0;
		outBuffer=out;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.distinctManager = distinctManager;
		this.optimizer = optim;
		this.queryHashCode = queryHashCode;
	}
	/** Creates a new instance using all the provided arguments. This constructor should be used only when DataLevel unfoldings must provide results to be written in the cache because the hash of the query given as input is provided.
	 * @param baseSubMap a map which maps variable to constant non-query related and mapping independent
	 * @param record an instance of MMSQueryRecord which will be filled during this thread execution
	 * @param monitor the query monitor used to trace execution
	 * @param out the AbstractMMSMastroSQLEngine output queue (the same for all the result managers belonging to the same parent query thread)
	 * @param levelHead the level head of the output buffer thread level
	 * @param actualQueryHead the first order query thread original head
	 * @param distinctManager an instance of DistinctResultManager used to drop duplicates
	 * @param optimizer the cache manager used to manage cached query results
	 * @param queryHashCode the hashed first order conjunctive query this unfolding requested to
	 */
	public MMSMastroSQLEngineOutputBufferResultManager(Map<Var,String> baseSubMap, MMSQueryRecord record,
			IMMSQueryMonitor monitor, LinkedBlockingQueue<IMMSBufferObject> out,List<Var> levelHead,List<Var> actualQueryHead,DistinctResultManager distinctManager,IMMSQueryOptimizer optimizer,int queryHashCode){
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows=0;
		outBuffer=out;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.baseSubMap = baseSubMap;
		this.distinctManager = distinctManager;
		this.optimizer = optimizer;
		this.queryHashCode = queryHashCode;
	}
	/** Creates a new instance using all the provided arguments. This constructor should be used only when DataLevel unfoldings must not provide results to be written in the cache because no hash of the query given as input is provided.
	 * @param record an instance of MMSQueryRecord which will be filled during this thread execution
	 * @param monitor the query monitor used to trace execution
	 * @param out the AbstractMMSMastroSQLEngine output queue (the same for all the result managers belonging to the same parent query thread)
	 * @param levelHead the level head of the output buffer thread level
	 * @param actualQueryHead the first order query thread original head
	 * @param distinctManager an instance of DistinctResultManager used to drop duplicates
	 */
	public MMSMastroSQLEngineOutputBufferResultManager(MMSQueryRecord record,
			IMMSQueryMonitor monitor, LinkedBlockingQueue<IMMSBufferObject> out,List<Var> levelHead,List<Var> actualQueryHead,DistinctResultManager distinctManager){
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows=0;
		outBuffer=out;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.distinctManager = distinctManager;
	}
	/** Creates a new instance using all the provided arguments. This constructor should be used only when DataLevel unfoldings must not provide results to be written in the cache because no hash of the query given as input is provided.
	 * @param baseSubMap a map which maps variable to constant non-query related and mapping independent
	 * @param record an instance of MMSQueryRecord which will be filled during this thread execution
	 * @param monitor the query monitor used to trace execution
	 * @param out the AbstractMMSMastroSQLEngine output queue (the same for all the result managers belonging to the same parent query thread)
	 * @param levelHead the level head of the output buffer thread level
	 * @param actualQueryHead the first order query thread original head
	 * @param distinctManager an instance of DistinctResultManager used to drop duplicates
	 */
	public MMSMastroSQLEngineOutputBufferResultManager(Map<Var,String> baseSubMap, MMSQueryRecord record,
			IMMSQueryMonitor monitor, LinkedBlockingQueue<IMMSBufferObject> out,List<Var> levelHead,List<Var> actualQueryHead,DistinctResultManager distinctManager){
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows=0;
		outBuffer=out;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.baseSubMap = baseSubMap;
		this.distinctManager = distinctManager;
	}
	@Override
	public void doRun() {
		IEvaluationResult result = getEvaluationResult();
		List<Var> varFromSubMap = new LinkedList<Var>();
		// Level-head variables that are not in the actual query head get their values from
		// baseSubMap rather than from the result columns; with none such, baseSubMap is never read
		// here.
		for(Var var:levelHead){
			if(!(actualQueryHead.contains(var)))
				varFromSubMap.add(var);
		}
		Map<Var,String> currMap = new HashMap<Var, String>(levelHead.size());
		try {
			String subRow;
			Throwable t = null;
			if(!actualQueryHead.isEmpty()){
				// Columns are numbered from 1, and column i is bound to actualQueryHead.get(i-1),
				// so the column count must not exceed the size of the query head.
				int size = result.getColumnCount();
				while(result.nextRow()){
					try{
					// The key is each value prefixed by its length and a colon and followed by a space:
					// values a and b give "1:a 1:b ".
					subRow="";
					if(isStopRequested()){
						logger.debug("Stop requested");
						break;
					}
					for(int i=1; i<=size; i++){
						// Constant names are URL-decoded as UTF-8 before being used as values and
						// keys.
						String resValue = URLDecoder.decode(result.getConstantFromColumn(i).getName(),"UTF-8");
						subRow+=resValue.length()+":"+resValue+" ";
						currMap.put(actualQueryHead.get(i-1),resValue);
					}
						
					// Two levels of deduplication: the local set drops repeats of query-head
					// values within this result; the shared distinct manager drops repeats of the
					// full row, including sub map values, across all managers writing to the same
					// queue.
					if(!isDuplicated(subRow)){
						distinctRows.add(subRow);
						String row=subRow;
						
						for(Var var:varFromSubMap){
							String value = baseSubMap.get(var);
							row=row+value+" ";
							currMap.put(var, value);
						}
						if(distinctManager!=null){
							if(!distinctManager.isDuplicated(row)){
								outBuffer.put(new MMSIntraQueryPlanBufferObject(currMap));
							}
						}
						else{
							outBuffer.put(new MMSIntraQueryPlanBufferObject(currMap));
						}
					}
					// fetchedRows counts every row read, duplicates included, while distinctRows
					// holds only distinct keys; the two counts can differ.
					fetchedRows++;
					}
					catch(UnsupportedEncodingException t2){
						t2.printStackTrace();
						t=t2;
						break;
					}
					catch (Throwable ta){
						ta.printStackTrace();
						t=ta;
						break;
					}
					//Use a fresh map for the next row
					currMap = new HashMap<Var, String>(levelHead.size());
				}
				if(t!=null){
					logger.error(t.getMessage());
					this.reportError(t instanceof Exception ? (Exception)t : new Exception(t),queryRecord,queryMonitor);
				}
			}
			//If there is no actual query head here we are evaluating a boolean DataLevel query: we add a constant value row if something is found
			else{
				// For a boolean query only the presence of a first row matters, so at most one
				// output object is produced.
				if(result.nextRow()){
					if(optimizer!=null){
						try{
							// If storing the positive result fails, the query entry is removed
							// from the cache.
							optimizer.insertQueryResult(queryHashCode, true);
						}
						catch (Exception t2){
							t2.printStackTrace();
							this.optimizer.removeQuery(queryHashCode);
						}
					}
					// The key wraps the sub map values in brackets: values x and y give "[x y ]".
					String row="[";
					for(Var var:varFromSubMap){
						String value = baseSubMap.get(var);
						row=row+value+" ";
						currMap.put(var, value);
					}
					row=row+"]";
					// A true boolean answer always counts as exactly one distinct row.
					distinctRows.add("TRUE");
					fetchedRows++;
					if(distinctManager==null || !distinctManager.isDuplicated(row)){
						outBuffer.put(new MMSIntraQueryPlanBufferObject(currMap));
					}
				}
				else if(optimizer!=null){
					// An empty result is cached as a false answer for this query hash.
					optimizer.insertQueryResult(queryHashCode, false);
				}
			}
		} catch (UnrecognizedTypeException e) {
			logger.error(e.getMessage());
			this.reportError(e,queryRecord,queryMonitor);
		} catch (OntologyAlphabetException e) {
			logger.error(e.getMessage());
			this.reportError(e,queryRecord,queryMonitor);
		} catch (UnsupportedLanguageException e) {
			logger.error(e.getMessage());
			this.reportError(e,queryRecord,queryMonitor);
		} catch (SQLException e) {
			logger.error(e.getMessage());
			this.reportError(e,queryRecord,queryMonitor);
		} catch (InterruptedException e) {
			logger.error(e.getMessage());
			this.reportError(e,queryRecord,queryMonitor);
		}
		finally{
			try{
				result.close();
			}
			catch(Exception e){
				logger.error(e.getMessage());
				this.reportError(e,queryRecord,queryMonitor);
			}
		}

	}

	private boolean isDuplicated(String row) {
		return distinctRows.contains(row);
	}
	@Override
	public int getFetchedRowsCount(){
		return new Integer(fetchedRows);
	}

	@Override
	public int getDistinctFetchedRowsCount() {
		return distinctRows.size();
	}
	/**
	 * @see it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager#getClonedManager()
	 */
	@Override
	public AbstractMMSMastroSQLEngineResultManager getClonedManager(){
		// The clone uses the constructor matching which optional fields are set, so sub map and
		// optimizer settings carry over, while counters and the local distinct set start empty.
		if(baseSubMap!=null){
			//We have to provide the boolean cached query optimizer to the new Manager instance
			if(optimizer!=null){
				return new MMSMastroSQLEngineOutputBufferResultManager(baseSubMap,queryRecord,queryMonitor,outBuffer,levelHead,actualQueryHead,distinctManager,optimizer,queryHashCode);
			}
			else{
				return new MMSMastroSQLEngineOutputBufferResultManager(baseSubMap,queryRecord,queryMonitor,outBuffer,levelHead,actualQueryHead,distinctManager);
			}
		}
		else{
			if(optimizer!=null){
				return new MMSMastroSQLEngineOutputBufferResultManager(queryRecord,queryMonitor,outBuffer,levelHead,actualQueryHead,distinctManager,optimizer,queryHashCode);
			}
			else{
				return new MMSMastroSQLEngineOutputBufferResultManager(queryRecord,queryMonitor,outBuffer,levelHead,actualQueryHead,distinctManager);
			}
		}
	}



}
