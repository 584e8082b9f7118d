/*
 * Runs a single first-order query and streams its result rows, as substitution maps, into
 * outBuffer for the next plan level. The query text is built once from the triples block, with the
 * optional filter, projected on levelHead. run opens the query with a page size of 1, so page
 * number n holds row n. It polls every 500 ms, pushing at most one new row per poll, then drains
 * the remaining rows once the query has finished. A stop marker ends the stream after success, and
 * also after Mastro, encoding or JSON errors, so a consumer blocked on take is released.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.query.IBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.IntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.mastro.api.mms.query.StopIntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.thread.IQueryPlanLevelRunner;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryPlanInitialLevelRunner  implements IQueryPlanLevelRunner {
	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = 2735300383794630177L;
	/**
	 * Logger
	 */
	static Logger logger = LoggerFactory.getLogger(QueryPlanInitialLevelRunner.class);
	
	/**
	 * Mastro API for OBDA
	 */
	private IMastroMMSOntologyAPI mastro;
	/**
	 * The query to be evaluated
	 */
	private ElementTriplesBlock triplesBlock;
	/**
	 * A filter block when present
	 */
	private ElementFilter filterBlock;
	/**
	 * This level runner head variables
	 */
	private List<Var> levelHead;
	/**
	 * True if this runner has a filter block
	 */
	private boolean hasFilter;
	/**
	 * The outgoing buffer
	 */
	private LinkedBlockingQueue<IBufferObject> outBuffer;
	/**
	 * ID of the meta-query in the MMS the runner is running for
	 */
	private int idOfMMSQuery;
	/**
	 * First order query code
	 */
	private String foQueryCode;
	/**
	 * First order query ID
	 */
	private String foQueryId;
	
	public QueryPlanInitialLevelRunner(ElementTriplesBlock block, 
			LinkedBlockingQueue<IBufferObject> out, List<Var> levelHead, 
			IMastroMMSOntologyAPI mastro, int dbId) 
	{
		this.triplesBlock = block;
		this.outBuffer = out;
		this.hasFilter = false;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.idOfMMSQuery = dbId;
		// The query code is computed at construction; run only executes it.
		this.foQueryCode = MetaSparqlQueryUtils.getQueryCode(block, levelHead);
	}
	
	public QueryPlanInitialLevelRunner(ElementTriplesBlock block, ElementFilter filter, 
			LinkedBlockingQueue<IBufferObject> out, List<Var> levelHead, 
			IMastroMMSOntologyAPI mastro, int dbId) 
	{
		this.triplesBlock = block;
		this.outBuffer = out;
		this.filterBlock = filter;
		this.hasFilter = true;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.idOfMMSQuery = dbId;
		this.foQueryCode = MetaSparqlQueryUtils.getQueryCode(block, filter, levelHead);
	}

	@Override
	public void run() {
		// The timestamp keeps IDs apart across runs. For dbId 12 this gives "12_initial_" followed
		// by the current milliseconds.
		this.foQueryId = this.idOfMMSQuery + "_initial_" + System.currentTimeMillis();
		try {
			this.mastro.mtq_parseQuery(this.foQueryCode);
			// The seventh argument, 1, is the results-per-page size, which is why pageCounter
			// equals the row index and tuples.get(0) is the page's only row.
			this.mastro.mtq_openQueryChannel(this.foQueryCode, this.foQueryId, 
					"initial thread runner query", 1, 0, 0, 1, 0,
					"INITIAL THREAD FOR MMS QUERY " + this.idOfMMSQuery);
			this.mastro.mtq_startQuery(this.foQueryId);
			int queryState = Integer.parseInt(this.mastro.mtq_getQueryState(this.foQueryId));
			boolean hasError = false;
			int fetchedTuples = 0;
			int pageCounter = 0;
			int availableRowsCount = -1;
			while(queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasError) {
				Thread.sleep(500);
				// Any positive error count stops polling; the stop marker is still queued, with no
				// drain.
				if(0<this.mastro.mtq_hasErrors(this.foQueryId)) {
					hasError = true;
					break;
				} else {
					availableRowsCount = this.mastro.mtq_getAvailableRowsCount(this.foQueryId);
					// Fetches at most one row per 500 ms poll. With 3 rows available and
					// fetchedTuples 1, page 1 (the second row) is read and fetchedTuples becomes
					// 2.
					if(availableRowsCount > fetchedTuples) {
						//update page counter and fetch new tuple
						List<String> tuples = this.mastro.mtq_getRows(this.foQueryId, pageCounter++);
						fetchedTuples++;
						// Converts the JSON row into a map from each levelHead variable to its
						// value.
						Map<Var,String> subMap = MetaSparqlQueryUtils.getSubMapFromJsonString(tuples.get(0), this.levelHead);
						this.outBuffer.put(new IntraQueryPlanBufferObject(subMap));
					} 
					queryState = Integer.parseInt(this.mastro.mtq_getQueryState(this.foQueryId));
				}
			}
			// Recounted after the loop, since rows may have arrived between the last poll and the
			// finished state.
			availableRowsCount = this.mastro.mtq_getAvailableRowsCount(this.foQueryId);
			// Skipped when hasError is set, so after an error the consumer gets only the rows
			// already fetched.
			if(availableRowsCount > 0 && !hasError) {
				//fetch remaining tuples
				while(availableRowsCount > fetchedTuples) {
					//update page counter and fetch new tuple
					List<String> tuples = this.mastro.mtq_getRows(this.foQueryId, pageCounter++);
					fetchedTuples++;
					Map<Var,String> subMap = MetaSparqlQueryUtils.getSubMapFromJsonString(tuples.get(0), this.levelHead);
					this.outBuffer.put(new IntraQueryPlanBufferObject(subMap));
				} 
			}
			System.out.println("FETCHED TUPLES: " + fetchedTuples);
			// Tells the consuming level that no more tuples follow.
			this.outBuffer.put(new StopIntraQueryPlanBufferObject());
		} catch (MastroException e) {
			e.printStackTrace();
			this.putStopMarker();
		} catch (InterruptedException e) {
			// No stop marker is queued on interruption.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.putStopMarker();
		} catch (JSONException e) {
			e.printStackTrace();
			this.putStopMarker();
		}
		
	}

	//================================================================================================//
	//Exposed interface methods
	//================================================================================================//

	private void putStopMarker() {
		// If this put is itself interrupted, the interrupt flag is restored and no marker is
		// queued.
		try {
			this.outBuffer.put(new StopIntraQueryPlanBufferObject());
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Left empty: this runner starts no child threads to track.
	 */
	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		
	}

}
