/*
 * Runs one middle level of a query plan on its own thread. It takes substitution tuples from an
 * input queue and applies each to the level's triple pattern, adding the level's filter when one
 * was given, to build a query. It then starts one SingleFOQueryInPlanRunner thread per tuple, and
 * that runner writes its results to the output queue. Started runners are kept in a shared
 * synchronized list, and each is removed through notifyOfThreadComplete. Only after a stop object
 * arrives and that list is empty does this level put a stop object downstream, so the next level
 * gets it after this level's runners have finished.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.exception.IndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.query.IBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.mastro.api.mms.query.StopIntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.thread.AbstractSingleFOQueryInPlanRunner;
import it.uniroma1.dis.mastro.api.mms.thread.IQueryPlanLevelRunner;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class QueryPlanIntraLevelRunner implements IQueryPlanLevelRunner {
	
	private static final long serialVersionUID = 1627527159870386909L;

	static Logger logger = LoggerFactory.getLogger(QueryPlanIntraLevelRunner.class);

	private IMastroMMSOntologyAPI mastro;

	private ElementTriplesBlock triplesBlock;
	
	private ElementFilter filterBlock;
	
	private List<Var> previousLevelHead;
	
	private List<Var> levelHead, actualQueryHead;
	
	private List<Var> predVarsInLevel;
	
	/**
	 * Decides which getQueryCode overload run uses; the constructor without a filter sets it
	 * false, the one with a filter sets it true.
	 */
	private boolean hasFilter;
	
	private LinkedBlockingQueue<IBufferObject> inBuffer, outBuffer;
	
	/**
	 * This list is shared between this thread, which adds runners, and the runner threads, which
	 * remove themselves through notifyOfThreadComplete. It is synchronized because both sides
	 * change it.
	 */
	private List<AbstractSingleFOQueryInPlanRunner> livingFOQueryThreads;
	
	private int idOfMMSQuery;
	
	private String runnerId;
	
	/**
	 * Builds a level without a filter; filterBlock stays null and hasFilter false, so run never
	 * reads filterBlock.
	 */
	public QueryPlanIntraLevelRunner(ElementTriplesBlock block, LinkedBlockingQueue<IBufferObject> in,
			LinkedBlockingQueue<IBufferObject> out, List<Var> levelHead, List<Var> actualQueryHead,
			IMastroMMSOntologyAPI mastro, int dbId, String runnerId , List<Var> predVars) {
		livingFOQueryThreads = Collections.synchronizedList(new LinkedList<AbstractSingleFOQueryInPlanRunner>());
		
		this.triplesBlock = block;
		
		this.inBuffer = in;
		this.outBuffer = out;
		this.hasFilter = false;
		
		this.mastro = mastro;
		
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		
		this.idOfMMSQuery = dbId;
		
		this.runnerId = runnerId;
		this.predVarsInLevel = predVars;
	}

	public QueryPlanIntraLevelRunner(ElementTriplesBlock block, ElementFilter filter,
			LinkedBlockingQueue<IBufferObject> in, LinkedBlockingQueue<IBufferObject> out,
			List<Var> levelHead, List<Var> actualQueryHead, 
			IMastroMMSOntologyAPI mastro, int dbId, String runnerId, List<Var> predVars) {
		livingFOQueryThreads = Collections.synchronizedList(new LinkedList<AbstractSingleFOQueryInPlanRunner>());
		
		this.triplesBlock = block;
		
		this.inBuffer = in;
		this.outBuffer = out;
		
		this.filterBlock = filter;
		this.hasFilter = true;
		
		this.mastro = mastro;
		
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		
		this.idOfMMSQuery = dbId;

		this.runnerId = runnerId;
		this.predVarsInLevel = predVars;
	}

	public void run() {
		logger.info(new StringBuilder("Starting intra level thread loop with ID ").append(runnerId).toString());
		
		try {
			// The first take blocks until the upstream level produces something. After that, the
			// loop handles one buffer object per pass and takes the next one at the end of the
			// pass.
			IBufferObject currBufferObj = this.inBuffer.take();
			
			boolean goOn = true;
			
			while (goOn) {
				
				// A stop object ends intake, and nothing more is taken from inBuffer after it. It
				// is not passed on here; a new one is put downstream once the runners have
				// finished.
				if (currBufferObj instanceof StopIntraQueryPlanBufferObject) {
					logger.info("Stop buffer object detected: exiting thread loop");
					break;					
				}

				Map<Var,String> subst = currBufferObj.getSubstitutionTuple();
				
				// Each tuple binds variables of the level's triple pattern, so a tuple mapping ?x
				// to an individual yields a pattern with that individual in place of ?x.
				ElementTriplesBlock currSubBlock
					= MetaSparqlQueryUtils.applySubstitution(this.triplesBlock, subst, null);
				
				String currFOQueryCode;
				
				if (hasFilter) {
					currFOQueryCode = MetaSparqlQueryUtils.getQueryCode(currSubBlock, this.filterBlock, actualQueryHead);
				} else {
					currFOQueryCode = MetaSparqlQueryUtils.getQueryCode(currSubBlock, actualQueryHead);
				}
				
				SingleFOQueryInPlanRunner currQueryRunner 
					= new SingleFOQueryInPlanRunner(currFOQueryCode, this.outBuffer, this.levelHead, actualQueryHead,
							mastro, idOfMMSQuery, runnerId, subst);
				
				// The listener and the list entry are set before start, so a runner that finishes
				// at once still finds itself in the list to remove. This way the wait loop below
				// cannot miss it.
				currQueryRunner.addListener(this);
				
				this.livingFOQueryThreads.add(currQueryRunner);
				
				Thread currTh = new Thread(currQueryRunner);
				
				currTh.start();
				
				currBufferObj = this.inBuffer.take();
				
			}
			
			// Polls every 100 ms until every started runner has been removed by
			// notifyOfThreadComplete. A runner that never reports keeps this loop waiting, and the
			// next level's stop object with it.
			while (!this.livingFOQueryThreads.isEmpty()) {
				Thread.sleep(100);
			}

			this.outBuffer.put(new StopIntraQueryPlanBufferObject());
			logger.info(new StringBuilder("All fo query threads terminated for thread with ID ").append(this.runnerId).toString());
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IndividualToExpressionParsingException e) {
			e.printStackTrace();
		}
		// put, not offer, so that the stop object also reaches a full buffer.
		try {
			this.outBuffer.put(new StopIntraQueryPlanBufferObject());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Removes the finished runner from livingFOQueryThreads, which lets the wait loop in run end
	 * once the list is empty.
	 */
	public void notifyOfThreadComplete(final Runnable runnable) {
		this.livingFOQueryThreads.remove(runnable);
	}

}
