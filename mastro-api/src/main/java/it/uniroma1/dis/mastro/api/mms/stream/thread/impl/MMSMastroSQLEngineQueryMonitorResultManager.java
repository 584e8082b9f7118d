/*
 * Streams the rows of one evaluated query to a query monitor as JSON tuples, and for queries with
 * no head variables records a true or false answer with the optimizer. doRun reads the result from
 * the base class, orders each row by levelHead, fills the variables missing from actualQueryHead
 * with URL-encoded values from baseSubMap, and filters duplicates twice: first on the raw columns
 * against this manager's own set, then on the completed row against the distinctManager.
 * getClonedManager builds a fresh manager with empty counters that shares the record, monitor,
 * heads, substitution map, distinctManager and optimizer.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryOptimizer;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSMastroSQLEngineQueryMonitorResultManager extends AbstractMMSMastroSQLEngineResultManager {


	// ---------------------------------------------------------------------
	// ATTRIBUTES
	// ---------------------------------------------------------------------
	
	private static final long serialVersionUID = 9051998615130679050L;

	/**
	 * Logger utility
	 */
	private Logger logger = LoggerFactory.getLogger(MMSMastroSQLEngineQueryMonitorResultManager.class);

	
	/**
	 * A simple distinct result manager
	 */
	private DistinctResultManager distinctManager;

	/**
	 * The query record holder
	 */
	private MMSQueryRecord queryRecord;
	
	/**
	 * The query monitor
	 */
	private IMMSQueryMonitor queryMonitor;
	
	/**
	 * The substitution map
	 */
	private Map<Var,String> baseSubMap;
	/**
	 * Variables of the output tuple, in output order; every variable of actualQueryHead must
	 * appear here, since indexOf locates each result column's slot.
	 */
	private List<Var> levelHead;
	
	/**
	 * The query head
	 */
	private List<Var> actualQueryHead;
	
	/**
	 * Set containing each distinct fetched row
	 */
	private Set<String> distinctRows;
	
	/**
	 * The number of fetched rows
	 */
	private int fetchedRows;
	
	/**
	 * The runner identification
	 */
	private String runnerId;
	
	/**
	 * A reference to the query optimizer
	 */
	private IMMSQueryOptimizer optimizer;
	
	/**
	 * The query hashcode
	 */
	private int queryHashCode;
	
	// ---------------------------------------------------------------------
	// CONSTRUCTOR(S)
	// ---------------------------------------------------------------------
	
	
	/**
	 * Constructor
	 * 
	 * @param <code>MMSQueryRecord</code> record The query record
	 * @param <code>IMMSQueryMonitor</code> monitor The query monitor
	 * @param <code>String</code> runId The runner identification
	 */
	public MMSMastroSQLEngineQueryMonitorResultManager(MMSQueryRecord record, IMMSQueryMonitor monitor, String runId, List<Var> levelHead, List<Var> actualQueryHead, DistinctResultManager distinctManager, IMMSQueryOptimizer optim, int queryHashCode) {
		// Without an optimizer argument the optimizer stays null, so a true or false answer is not
		// recorded, and baseSubMap stays null here, so every levelHead variable must be in
		// actualQueryHead.
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows = 0;
		runnerId = runId;
		this.levelHead=levelHead;
		this.actualQueryHead=actualQueryHead;
		this.distinctManager=distinctManager;
		optimizer = optim;
		this.queryHashCode = queryHashCode; 
	}
	
	/**
	 * Constructor
	 * 
	 * @param <code>Map</code> baseSubMap The substitution map
	 * @param <code>MMSQueryRecord</code> record The query record
	 * @param <code>IMMSQueryMonitor</code> monitor The query monitor
	 * @param <code>String</code> runId The runner identification
	 */
	public MMSMastroSQLEngineQueryMonitorResultManager(Map<Var,String> baseSubMap,MMSQueryRecord record, IMMSQueryMonitor monitor, String runId, List<Var> levelHead, List<Var> actualQueryHead, DistinctResultManager distinctManager, IMMSQueryOptimizer optim, int queryHashCode) {
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows = 0;
		runnerId = runId;
		this.levelHead=levelHead;
		this.actualQueryHead=actualQueryHead;
		this.baseSubMap=baseSubMap;
		this.distinctManager=distinctManager;
		optimizer = optim;
		this.queryHashCode = queryHashCode; 
	}
	
	public MMSMastroSQLEngineQueryMonitorResultManager(MMSQueryRecord record, IMMSQueryMonitor monitor, String runId, List<Var> levelHead, List<Var> actualQueryHead, DistinctResultManager distinctManager) {
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows = 0;
		runnerId = runId;
		this.levelHead=levelHead;
		this.actualQueryHead=actualQueryHead;
		this.distinctManager=distinctManager;
	}
	
	public MMSMastroSQLEngineQueryMonitorResultManager(Map<Var,String> baseSubMap,MMSQueryRecord record, IMMSQueryMonitor monitor, String runId, List<Var> levelHead, List<Var> actualQueryHead, DistinctResultManager distinctManager) {
		queryRecord = record;
		queryMonitor = monitor;
		distinctRows = new HashSet<String>();
		fetchedRows = 0;
		runnerId = runId;
		this.levelHead=levelHead;
		this.actualQueryHead=actualQueryHead;
		this.baseSubMap=baseSubMap;
		this.distinctManager=distinctManager;
	}
	
	// --------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------

	@Override
	public void doRun() {
		// Obtained from the base class; whatever path doRun takes, the finally block closes it.
		IEvaluationResult result = getEvaluationResult();
		
		// The levelHead variables that no result column supplies; their values can only come from
		// baseSubMap.
		List<Var> varFromSubMap = new LinkedList<Var>();
		Throwable t=null;
		for(Var levVar: this.levelHead) {
			// Example: levelHead [x,y,z] and actualQueryHead [z,x] leave [y] here.
			if(!this.actualQueryHead.contains(levVar)) {
				varFromSubMap.add(levVar);
			}
		}
		
		try {
			
			// An empty actualQueryHead is a yes/no query, handled in the else branch below.
			if(!this.actualQueryHead.isEmpty()) {
				
				int size = result.getColumnCount();
				int tupleSize = this.levelHead.size();
				
				while(result.nextRow()) {
					try {						
						// A stop leaves the loop before fetchedRows is incremented, so the current
						// row is not counted.
						if(this.isStopRequested()) {
							logger.debug("Stop requested");
							break;
						}
						
						String tuple[]=new String[tupleSize];
						String subRow="";
					    for(int i = 1; i <= size; i++) { 
					  		Constant c = result.getConstantFromColumn(i);
							String resValue = c.getName();
					  		subRow+= resValue+" ";
					  		// Column i holds actualQueryHead.get(i-1), so the column order must
					  		// match actualQueryHead. With the heads above, column 1 (z) goes to
					  		// tuple[2] and column 2 (x) to tuple[0].
					  		tuple[this.levelHead.indexOf(this.actualQueryHead.get(i-1))] = resValue;
					    }
					    
					    // Only this manager's distinctRows is checked here. Duplicates skip
					    // emission but still count in fetchedRows.
					    if(!this.isDuplicated(subRow)) {
					    	distinctRows.add(subRow);
					    	
							String row= subRow;
						
							// Complete the row with the values taken from the substitution map
							for(Var mapVar: varFromSubMap) {
								// baseSubMap must hold a value for every variable in
								// varFromSubMap. Example: for y mapped to "a b", subRow "c1 c2 "
								// becomes row "c1 c2 a+b ", and tuple[1] is set to "a+b".
								String value = URLEncoder.encode(baseSubMap.get(mapVar), "UTF-8");
								row=row+value+" ";
								tuple[this.levelHead.indexOf(mapVar)] = value;
							}
							
							
							 if(this.distinctManager!=null) {
						        	// The distinctManager can be shared by clones, so this check
						        	// drops rows already emitted by any manager holding it, judged
						        	// on the completed row.
						        	if(!this.distinctManager.isDuplicated(row)) {
										String message=JSONUtils.getJSONTuple(tuple);
										if(this.queryMonitor != null) {
											queryMonitor.mmsInsertResultElement(queryRecord.getQid(), message, runnerId);
										}
										
										// A boolean query needs one answer, so the loop ends after
										// the first emitted tuple; that row is not added to
										// fetchedRows.
										if(queryRecord.getIsBooleanQuery() == 1) {
											break;
										}
						        	}
						        	
						        }
						        else {
									String message=JSONUtils.getJSONTuple(tuple);
									if(this.queryMonitor != null) {
										queryMonitor.mmsInsertResultElement(queryRecord.getQid(), message, runnerId);
									}
									
									if(queryRecord.getIsBooleanQuery() == 1) {
										break;
									}
						        }
							
					    }
					    
					    fetchedRows = fetchedRows + 1;
				    
					} catch (UnsupportedEncodingException e) {
						// An encoding failure only skips the current row, and that row is not
						// counted; the loop goes on with the next one.
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
						// Any other failure ends the loop, and the error is reported once after
						// it.
						t=e;
						break;
					}
				}
				if(t!=null) {
					logger.error(t.getMessage());
					reportError(t, queryRecord, queryMonitor);
				}
				
			}
			else {
				// No head variables in the query: a single row means a true answer
				if(result.nextRow()) {
					// A single row is enough to make the answer true; the remaining rows are never
					// read.
					try {
						if(this.optimizer!=null) {
							try {
								// Insert the query with associated the True result
								this.optimizer.insertQueryResult(this.queryHashCode, Boolean.TRUE);		
								
							} catch(Exception e) {
								e.printStackTrace();
								// If the optimizer cannot store the answer, the query entry is
								// dropped.
								this.optimizer.removeQuery(this.queryHashCode);
							}
						}
						String row="[";
						
						List<String> tuple=new LinkedList<String>();
						for(Var mapVar: varFromSubMap) {
							String value = URLEncoder.encode(baseSubMap.get(mapVar), "UTF-8");
							row=row+value+" ";
							// With actualQueryHead empty, varFromSubMap is levelHead in order, so
							// each index equals the current list size and add appends. Example:
							// [x,y] with values a and b gives tuple [a,b] and row "[a b ]".
							tuple.add(this.levelHead.indexOf(mapVar), value);
						}
						row=row+"]";
						
						// A true answer counts as one distinct row and one fetched row, whatever
						// row values follow.
						this.distinctRows.add("TRUE");
				    	
						fetchedRows = fetchedRows + 1;
						
						// With no distinctManager, the tuple is always emitted.
						if(this.distinctManager==null || !this.distinctManager.isDuplicated(row)) {
							String message=JSONUtils.getJSONTuple(tuple);
							
							if(this.queryMonitor != null) {
								queryMonitor.mmsInsertResultElement(queryRecord.getQid(), message, runnerId);
							}
						}
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else if(this.optimizer!=null) {
					// No row means a false answer. It is only recorded with the optimizer, and
					// nothing is sent to the monitor.
					try {
						// Insert the query with associated the False result
						this.optimizer.insertQueryResult(this.queryHashCode, Boolean.FALSE);		
						
					} catch(Exception e) {
						e.printStackTrace();
						this.optimizer.removeQuery(this.queryHashCode);
					}
				}
			}
			
		} catch(UnrecognizedTypeException e) {
			logger.error(e.getMessage());
			reportError(e, queryRecord, queryMonitor);
		} catch(OntologyAlphabetException e) {
			logger.error(e.getMessage());
			reportError(e, queryRecord, queryMonitor);
		} catch(UnsupportedLanguageException e) {
			logger.error(e.getMessage());
			reportError(e, queryRecord, queryMonitor);
		} catch(SQLException e) {
			logger.error(e.getMessage());
			reportError(e, queryRecord, queryMonitor);
		} finally {
			try {
				// Close failures are only logged, so they never hide an error reported above.
				result.close();
			} catch(Exception e) {
				logger.error(e.getMessage());
			}
		}
		
	}
	
	/**
	 * Checks only rows seen by this manager instance, not rows seen by the distinctManager.
	 */
	private boolean isDuplicated(String row) {
		return this.distinctRows.contains(row);
	}

	@Override
	public int getFetchedRowsCount() {
		return new Integer(fetchedRows);
	}
	
	@Override
	public int getDistinctFetchedRowsCount() {
		// Counts the distinct raw rows, or 1 for a true yes/no answer.
		return this.distinctRows.size();
	}
	
	@Override
	public AbstractMMSMastroSQLEngineResultManager getClonedManager() {
		// Chooses the constructor whose arguments match the fields that are set. The clone starts
		// with empty distinctRows and a fetched count of 0.
		if(this.baseSubMap!=null) {
			if(this.optimizer!=null)
				return new MMSMastroSQLEngineQueryMonitorResultManager(this.baseSubMap,this.queryRecord, this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead, this.distinctManager, this.optimizer, this.queryHashCode);
			else
				return new MMSMastroSQLEngineQueryMonitorResultManager(this.baseSubMap,this.queryRecord, this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead, this.distinctManager);
		}
		else {
			// A clone without an optimizer leaves queryHashCode at 0, which is harmless because
			// the hash code is only used through the optimizer.
			if(this.optimizer!=null)
				return new MMSMastroSQLEngineQueryMonitorResultManager(this.queryRecord, this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead, this.distinctManager, this.optimizer, this.queryHashCode);
			else
				return new MMSMastroSQLEngineQueryMonitorResultManager(this.queryRecord, this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead, this.distinctManager);
		}
			
	}
	
}
