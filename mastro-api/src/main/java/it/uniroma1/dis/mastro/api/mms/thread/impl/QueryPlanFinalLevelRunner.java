/*
 * Turns a stream of substitution tuples into first-order queries, one thread per tuple, and waits
 * for all of them to end. run takes tuples from the shared inBuffer until a
 * StopIntraQueryPlanBufferObject arrives. Each tuple fills a copy of the triplesBlock template,
 * with the filter added when hasFilter is set, and projects it on actualQueryHead. The query is
 * handed to a SingleFinalFOQueryInPlanRunner, which reports back through notifyOfThreadComplete.
 * After the stop marker, run polls livingFOQueryThreads until every started child has removed
 * itself.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.exception.IndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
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

public class QueryPlanFinalLevelRunner  implements IQueryPlanLevelRunner {
	/**
	 * Serialization ID
	 */
	private static final long serialVersionUID = 8334765581088854035L;
	/**
	 * Logger
	 */
	static Logger logger = LoggerFactory.getLogger(QueryPlanFinalLevelRunner.class);
	
	/**
	 * Mastro API for OBDA
	 */
	private IMastroMMSOntologyAPI mastro;
	/**
	 * A monitor
	 */
	private IOBDAMMSQueryMonitor monitor;
	/**
	 * The query to be evaluated
	 */
	private ElementTriplesBlock triplesBlock;
	/**
	 * A filter block when present
	 */
	private ElementFilter filterBlock;
	/**
	 * Actual runner level head variables
	 */
	private List<Var> levelHead;
	/**
	 * Query head variables
	 */
	private List<Var> actualQueryHead;
	/**
	 * Query predicate variables
	 */
	private List<Var> predVarsInLevel;
	/**
	 * Preceding level actual head
	 */
	@SuppressWarnings("unused")
	private List<Var> previousLevelHead;
	/**
	 * True if this runner has a filter block
	 */
	private boolean hasFilter;
	/**
	 * The incoming buffer
	 */
	private LinkedBlockingQueue<IBufferObject> inBuffer;
	/**
	 * ID of the meta-query in the MMS the runner is running for
	 */
	private int idOfMMSQuery;
	/**
	 * A string identifying this level runner
	 */
	private String runnerId;
	
	/**
	 * Living query threads
	 */
	private List<AbstractSingleFOQueryInPlanRunner> livingFOQueryThreads;
	
	public QueryPlanFinalLevelRunner(ElementTriplesBlock block, 
			LinkedBlockingQueue<IBufferObject> in, List<Var> levelHead, 
			List<Var> actualQueryHead, IMastroMMSOntologyAPI mastro, 
			int dbId, String runnerId, IOBDAMMSQueryMonitor monitor, List<Var> predVars) 
	{
		// Synchronized because children call notifyOfThreadComplete from their own threads while
		// run keeps adding to the list.
		this.livingFOQueryThreads = Collections.synchronizedList(new LinkedList<AbstractSingleFOQueryInPlanRunner>());
		this.triplesBlock = block;
		this.inBuffer = in;
		// Without a filter, filterBlock stays null, and hasFilter false makes run use the
		// getQueryCode overload that takes no filter.
		this.hasFilter = false;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.idOfMMSQuery = dbId;
		this.runnerId = runnerId;
		this.monitor = monitor;
		this.predVarsInLevel = predVars;
	}
	
	public QueryPlanFinalLevelRunner(ElementTriplesBlock block, ElementFilter filter, 
			LinkedBlockingQueue<IBufferObject> in, List<Var> levelHead, 
			List<Var> actualQueryHead, IMastroMMSOntologyAPI mastro, 
			int dbId, String runnerId, IOBDAMMSQueryMonitor monitor, List<Var> predVars) 
	{
		this.livingFOQueryThreads = Collections.synchronizedList(new LinkedList<AbstractSingleFOQueryInPlanRunner>());
		this.triplesBlock = block;
		this.inBuffer = in;
		this.filterBlock = filter;
		// hasFilter true makes run pass filterBlock, left unsubstituted, into every generated
		// query.
		this.hasFilter = true;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.idOfMMSQuery = dbId;
		this.runnerId = runnerId;
		this.monitor = monitor;
		this.predVarsInLevel = predVars;
	}

	@Override
	public void run() {
		logger.info("Starting final level thread loop");
		try {
			// Blocks until the producer level puts an element. The first element is read before
			// the loop, so every path through the loop ends with the next take.
			IBufferObject currBufferObj = this.inBuffer.take();
			boolean goOn = true;
			// goOn is not changed inside the loop, so the only exits are the break on a stop
			// marker or an InterruptedException from take.
			while(goOn) {
				if(currBufferObj instanceof StopIntraQueryPlanBufferObject) {
					logger.info("Stop buffer object detected: exiting thread loop");
					break;
				} else {
					Map<Var,String> subst = currBufferObj.getSubstitutionTuple();
					// triplesBlock stays the template; every tuple gets its own substituted block.
					// A tuple that cannot be substituted is skipped and flagged as an error, and the
					// next one is read.
					ElementTriplesBlock currSubBlock;
					try {
						currSubBlock = MetaSparqlQueryUtils.applySubstitution(this.triplesBlock, subst, null);
					} catch (IndividualToExpressionParsingException e) {
						logger.error("Substitution tuple " + subst + " skipped", e);
						// Each skipped tuple writes has_errors=1 on the same MMS record, so
						// several failures still leave a single flag set to 1.
						this.monitor.mmsUpdateQueryRecord(this.idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
						currBufferObj = this.inBuffer.take();
						continue;
					}
					String currFOQueryCode = null;
					if(this.hasFilter) {
						currFOQueryCode = MetaSparqlQueryUtils.getQueryCode(currSubBlock, this.filterBlock, this.actualQueryHead);
					} else {
						currFOQueryCode = MetaSparqlQueryUtils.getQueryCode(currSubBlock, this.actualQueryHead);
					}
					// The runner also receives the tuple itself, subst, next to the generated
					// query code.
					SingleFinalFOQueryInPlanRunner currQueryRunner = new SingleFinalFOQueryInPlanRunner(currFOQueryCode, this.levelHead, this.actualQueryHead, 
							this.mastro, this.idOfMMSQuery, this.runnerId, subst, this.monitor);
					// The listener is registered and the runner added to the list before the
					// thread starts. A quickly finishing child could otherwise call remove before
					// add, leave a stale entry, and keep the wait loop below spinning.
					currQueryRunner.addListener(this);
					this.livingFOQueryThreads.add(currQueryRunner);
					Thread currTh = new Thread(currQueryRunner);
					currTh.start();
					currBufferObj = this.inBuffer.take();
				}
			}
			//wait for the terminating threads to complete
			while(!livingFOQueryThreads.isEmpty()) {
				// Polls every 10 ms. The loop ends only once every child has called
				// notifyOfThreadComplete.
				Thread.sleep(10);
			}
			logger.info("All FO final query threads terminated!");
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag. Waiting for children still running is abandoned.
			Thread.currentThread().interrupt();
		}
	}

	//================================================================================================//
	//Methods of interface IRunnableListener
	//================================================================================================//

	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		// Removes by equality, so only the exact runner object added in run is dropped.
		this.livingFOQueryThreads.remove(runnable);
	}

}
