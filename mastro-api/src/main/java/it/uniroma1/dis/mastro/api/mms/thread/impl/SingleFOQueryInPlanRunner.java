/*
 * Evaluates one instantiated query for a plan level and feeds the next level. A query with a
 * non-empty head is opened as a tuple channel. The method polls its state, forwarding rows as they
 * appear and then the rows left once it finishes; each row becomes a substitution built from the
 * row and the incoming substitution. A query with an empty head is opened as a boolean channel,
 * and a result of 1 forwards the incoming substitution cut down to the level head. Every output is
 * a put on the shared outBuffer, so a full queue pauses this thread.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.query.IBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.IntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.mastro.api.mms.thread.AbstractSingleFOQueryInPlanRunner;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleFOQueryInPlanRunner extends AbstractSingleFOQueryInPlanRunner {
	
	private static final long serialVersionUID = 6215861887202098072L;

	static Logger logger = LoggerFactory.getLogger(SingleFOQueryInPlanRunner.class);
	
	/**
	 * Shared by all instances so that runners started in the same millisecond with the same runner
	 * id still get distinct channel ids.
	 */
	private static final AtomicLong channelSequence = new AtomicLong();
	
	private String foQueryCode;
	
	private String foQueryId;

	private LinkedBlockingQueue<IBufferObject> outBuffer;
	
	private List<Var> levelHead, actualQueryHead;
	
	private IMastroMMSOntologyAPI mastro;
	
	private int idOfMMSQuery;
	
	private String runnerId;
	
	/**
	 * Holds the substitution that produced this query. It is merged into every forwarded row, and
	 * in the boolean case it is trimmed and forwarded itself.
	 */
	private Map<Var,String> baseSubMap;
	
	public SingleFOQueryInPlanRunner(String foQueryCode, LinkedBlockingQueue<IBufferObject> out, 
			List<Var> levelHead, List<Var> actualQueryHead, IMastroMMSOntologyAPI mastro, int dbId, String runnerId, Map<Var,String> subst) {
		super();
		
		this.foQueryCode = foQueryCode;
		
		this.outBuffer = out;
		
		this.levelHead = levelHead;
		
		this.actualQueryHead = actualQueryHead;
		
		this.mastro = mastro;
		
		this.idOfMMSQuery = dbId;
		
		this.runnerId = runnerId;
		
		this.baseSubMap = subst;
	}

	public void doRun() {
		// The channel ID joins the MMS query id, the runner id, the start time in milliseconds
		// and a sequence number, for example 7_intra_intra_2_12345_1.
		foQueryId = new StringBuilder().append(idOfMMSQuery).append("_intra_").append(this.runnerId).append("_").append(System.currentTimeMillis()).append("_").append(channelSequence.incrementAndGet()).toString();

		logger.info(new StringBuilder("Starting FO query with ID ").append(foQueryId).toString());
		
		try {
			
			// Parsing comes first, so a query the API rejects throws MastroException before any
			// channel is opened. The outer catch then logs it, and this substitution yields no
			// output.
			this.mastro.mtq_parseQuery(foQueryCode);
			
			try {
				// An empty actual head means the query has no answer variables, so only a yes or
				// no answer can be read.
				if (!this.actualQueryHead.isEmpty()) {
					this.mastro.mtq_openQueryChannel(foQueryCode, foQueryId, "intra plan thread runner query", 1, 0, 0, 1, 0, 
							new StringBuilder("INTRA THREAD FOR MMS QUERY ").append(this.idOfMMSQuery).append(" WITH RUNNER ID ").append(this.runnerId).toString());
					this.mastro.mtq_startQuery(foQueryId);
					
					int queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));	
					boolean hasError = false;
					int fetchedTuples = 0;
					int pageCounter = 0;
					int availableRowsCount = -1;
					
					// poll until the query reaches state 3 (terminated)
					while (queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasError) {
						
						// Polls every 500 ms. Errors are checked before rows, so a channel that
						// reports errors stops the loop without any more of its rows being read.
						Thread.sleep(500);
						
						if (this.mastro.mtq_hasErrors(foQueryId) > 0) {
							hasError = true;
							break;
						} else {
							availableRowsCount = mastro.mtq_getAvailableRowsCount(foQueryId);
							
							// Rows are pulled while the query still runs, so later levels can
							// start on them early. pageCounter and fetchedTuples grow together,
							// one page per pass, and only the first entry of each page is used.
							if (availableRowsCount > fetchedTuples) {
								List<String> tuples = mastro.mtq_getRows(foQueryId, pageCounter++);							
								
								fetchedTuples++;
								
								// The row arrives as a JSON string, and a parse failure throws a
								// JSONException, which is caught below and ends this runner.
								Map<Var,String> subMap = MetaSparqlQueryUtils.addSubToMapFromJsonString(tuples.get(0),
										this.actualQueryHead, this.baseSubMap, this.levelHead);
								
								this.outBuffer.put(new IntraQueryPlanBufferObject(subMap));
							}
							queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));
						}
					}
					
					// Re-read after the state reports finished, since rows may have arrived after
					// the last poll. If hasError is set, nothing further is forwarded.
					availableRowsCount = mastro.mtq_getAvailableRowsCount(foQueryId);
					
					logger.info(new StringBuilder(" FO query with ID ").append(foQueryId).append(" terminated").toString());					
				
					if (availableRowsCount > 0 && !hasError) {
						// Drains the remaining rows one page per pass until fetchedTuples reaches
						// the final count; for example, 5 available with 3 fetched during polling
						// gives 2 more passes.
						while (availableRowsCount > fetchedTuples) {
							List<String> tuples = mastro.mtq_getRows(foQueryId, pageCounter++);
							
							fetchedTuples++;

							Map<Var,String> subMap = MetaSparqlQueryUtils.addSubToMapFromJsonString(tuples.get(0),
									this.actualQueryHead, this.baseSubMap, this.levelHead);
							
							this.outBuffer.put(new IntraQueryPlanBufferObject(subMap));
						}
					}
					
					logger.info(new StringBuilder(" Fetched all results for FO query with ID ").append(foQueryId).toString());					

				} else {
					
					// A boolean channel takes fewer settings and returns no rows; only its result
					// is read, after the query finishes.
					this.mastro.mtq_openBooleanQueryChannel(foQueryCode, foQueryId, "", 1, 0, 0,
							new StringBuilder("INTRA THREAD FOR MMS QUERY ").append(this.idOfMMSQuery).append(" WITH RUNNER ID ").append(this.runnerId).toString());
					
					this.mastro.mtq_startQuery(foQueryId);
					
					int queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));	
					boolean hasError = false;
					
					while (queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasError) {
						
						Thread.sleep(500);
						
						if (this.mastro.mtq_hasErrors(foQueryId) > 0) {
							hasError = true;
							break;
						} else {
							queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));
						}
					}
					
					if (!hasError) {
						int boolResult = mastro.mtq_getBooleanResult(foQueryId);
						
						// Only a result of 1 forwards anything. Any other value, or an error
						// above, drops this substitution from the plan.
						if (boolResult == 1) {
							
							Set<Var> inSubVars = this.baseSubMap.keySet();
							
							// Removing through the key set's iterator deletes the entries from
							// baseSubMap itself, so the map given to the constructor is the one
							// changed. For example, {?x=a, ?y=b} with level head [?x] becomes
							// {?x=a}.
							Iterator<Var> subVarIterator = inSubVars.iterator();
							while (subVarIterator.hasNext()) {
								Var subVar = subVarIterator.next();
								if (!this.levelHead.contains(subVar)) {
									subVarIterator.remove();
								}
							}
					
							this.outBuffer.put(new IntraQueryPlanBufferObject(baseSubMap));
						}
					}
				}
				
			} catch (InterruptedException e) {
				// Interruption, encoding and JSON failures here end the runner after printing the
				// trace; rows already put stay in outBuffer.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (MastroException e) {
			e.printStackTrace();
			logger.info(new StringBuilder("Problems while parsing query with code  ").append(this.foQueryCode).append(". Query skipped.").toString());
		}
	}
}
