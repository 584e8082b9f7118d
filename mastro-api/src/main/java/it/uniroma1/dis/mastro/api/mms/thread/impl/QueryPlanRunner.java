/*
 * Builds and runs the threads that evaluate one meta query plan. For a layered plan, init creates
 * one bounded queue between each pair of adjacent levels and one runner per level. An initial
 * runner writes the first queue, each intra-level runner reads one queue and writes the next, and
 * a final runner reads the last. doRun starts them all and waits only for the final one. A
 * directly evaluable plan skips the queues and runs its single query with a SingleFOQueryRunner,
 * waiting for it to end; the constructor calls init, so it always runs before doRun.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.query.IBufferObject;
import it.uniroma1.dis.mastro.api.mms.query.IMetaQueryPlan;
import it.uniroma1.dis.mastro.api.mms.query.MetaQueryPlan;
import it.uniroma1.dis.mastro.api.mms.query.MetaQueryPlanForDirectlyEvaluableQueries;
import it.uniroma1.dis.mastro.api.mms.thread.AbstractQueryPlanRunner;
import it.uniroma1.dis.mastro.api.mms.thread.IQueryPlanLevelRunner;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryPlanRunner extends AbstractQueryPlanRunner {
	
	private static final long serialVersionUID = -6812012939018436053L;

	static Logger logger = LoggerFactory.getLogger(QueryPlanRunner.class);

	private IMastroMMSOntologyAPI mastro;
	
	private IOBDAMMSQueryMonitor monitor;
	
	private IMetaQueryPlan queryPlan;
	
	/**
	 * Queue k links level k to level k+1, so a maxDepth of d gives d queues for d+1 levels.
	 */
	private List<LinkedBlockingQueue<IBufferObject>> buffers;

	private List<Thread> runnerThreads;
	
	/**
	 * Runners are kept in depth order, so the final runner is the last entry; the list stays null
	 * for a directly evaluable plan.
	 */
	private List<IQueryPlanLevelRunner> levelRunners;

	private QueryPlanFinalLevelRunner finalRunner;
	
	/**
	 * Holds the number of levels: 1 for a directly evaluable plan, maxDepth + 1 for a layered one.
	 * doRun chooses its branch by whether this value exceeds 1.
	 */
	private int queryPlanDepth;
	
	private int idOfMMSQuery;
	
	/**
	 * Each queue holds at most this many objects, so a level whose consumer falls behind blocks on
	 * put instead of growing without bound.
	 */
	private int bufferCapacity;
	
	private String runnerId;

	public QueryPlanRunner(IMetaQueryPlan queryPlan,
			IMastroMMSOntologyAPI mastro, int dbId, String runnerId, IOBDAMMSQueryMonitor monitor) {
		// Must be set before init, which reads it when creating the queues.
		bufferCapacity = 100;

		this.queryPlan = queryPlan;
		
		this.mastro = mastro;
		
		this.buffers = new LinkedList<LinkedBlockingQueue<IBufferObject>>();
		
		this.idOfMMSQuery = dbId;
		
		this.runnerId = runnerId;
		
		this.monitor = monitor;
		
		init();
	}

	public void init() {
		if (this.queryPlan instanceof MetaQueryPlanForDirectlyEvaluableQueries) {
			
			this.queryPlanDepth = 1;
			
		} else if (this.queryPlan instanceof MetaQueryPlan) {
			this.levelRunners = new LinkedList<IQueryPlanLevelRunner>();

			this.queryPlanDepth = ((MetaQueryPlan) this.queryPlan).getMaxDepth() + 1;
			MetaQueryPlan generalPlan = (MetaQueryPlan) queryPlan;
			
			int planSize = ((MetaQueryPlan) this.queryPlan).getMaxDepth();
			
			// For example, with maxDepth 2 there are queues q0 and q1: depth 0 writes q0, depth 1
			// reads q0 and writes q1, and depth 2 is final and reads q1.
			for (int i=0;i<planSize;i++) {
				LinkedBlockingQueue<IBufferObject> buffer = new LinkedBlockingQueue<IBufferObject>(bufferCapacity);
				this.buffers.add(buffer);
			}
			
			// Runs up to planSize inclusive, which gives one more level than there are queues.
			for (int i=0;i<=planSize;i++) {
				ElementTriplesBlock trBlock = generalPlan.getTriplesBlockAtDepth(i);
				
				List<Var> levelHead = generalPlan.getHeadAtDepth(i);
				List<Var> actualQueryHead = generalPlan.getActualHeadAtDepth(i);
				
				if (generalPlan.hasFilterExpressionAtDepth(i)) {
					ElementFilter filter = generalPlan.getElementFilterAtDepth(i);
					
					// The depth 0 test comes first, so the first level is an initial runner, which
					// has no input queue and takes no predicate variables.
					if (i == 0) {
						QueryPlanInitialLevelRunner initialRunner = new QueryPlanInitialLevelRunner(trBlock, filter, this.buffers.get(i), levelHead, mastro, idOfMMSQuery);
						this.levelRunners.add(initialRunner);
					} else {
						List<Var> predVars = generalPlan.getPredicateVariablesAtDepth(i);
						// The deepest level gets the final runner, which receives the monitor
						// instead of an output queue. It is also kept in finalRunner for doRun.
						if (i == planSize) {
							QueryPlanFinalLevelRunner finRunner = new QueryPlanFinalLevelRunner(trBlock, filter, this.buffers.get(i-1), levelHead, actualQueryHead, mastro, idOfMMSQuery, "final", this.monitor, predVars);
							this.levelRunners.add(finRunner);
							this.finalRunner = finRunner;
						} else {
							QueryPlanIntraLevelRunner intraRunner = new QueryPlanIntraLevelRunner(trBlock, filter, this.buffers.get(i-1), this.buffers.get(i), levelHead, actualQueryHead, mastro, idOfMMSQuery, "intra_"+i, predVars);
							this.levelRunners.add(intraRunner);
						}						
					}
				} else {
					// Same layout as above, but using the constructors that take no filter.
					if (i == 0) {
						QueryPlanInitialLevelRunner initialRunner = new QueryPlanInitialLevelRunner(trBlock, this.buffers.get(i), levelHead, mastro, idOfMMSQuery);
						this.levelRunners.add(initialRunner);
					} else {
						List<Var> predVars = generalPlan.getPredicateVariablesAtDepth(i);
						if (i == planSize) {
							QueryPlanFinalLevelRunner finRunner = new QueryPlanFinalLevelRunner(trBlock, this.buffers.get(i-1), levelHead, actualQueryHead, mastro, idOfMMSQuery, "final", this.monitor, predVars);
							this.levelRunners.add(finRunner);
							this.finalRunner = finRunner;
						} else {
							QueryPlanIntraLevelRunner intraRunner = new QueryPlanIntraLevelRunner(trBlock,this.buffers.get(i-1), this.buffers.get(i), levelHead, actualQueryHead, mastro, idOfMMSQuery, "intra_"+i, predVars);
							this.levelRunners.add(intraRunner);
						}
					}
				}
			}			
		}
	}
	
	public void doRun() {
		logger.info(new StringBuilder("Starting query plan runner with ID ")
				.append(this.runnerId).append(" for MQ with ID ").append(this.idOfMMSQuery).toString());
		if (this.queryPlanDepth > 1) {
		
			try {
				this.runnerThreads = new LinkedList<Thread>();
				
				// Starts every runner except the last entry, which is the final runner and is
				// started separately below.
				for (int i=0;i<this.levelRunners.size()-1;i++) {
					IQueryPlanLevelRunner runner = this.levelRunners.get(i);
					Thread t = new Thread(runner);
					this.runnerThreads.add(t);
					t.start();
				}
				
				Thread finalThread = new Thread(finalRunner);
				
				finalThread.start();
				
				// doRun returns when the final level's thread ends; the other level threads are
				// started but not joined.
				finalThread.join();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// A depth of 1 only comes from a directly evaluable plan, whose single query needs
				// no queues or levels.
				MetaQueryPlanForDirectlyEvaluableQueries dirEvPlan 
				= (MetaQueryPlanForDirectlyEvaluableQueries) this.queryPlan;
				
				String foQueryCode = dirEvPlan.getCodeOfTheLonelyQuery();
				List<Var> queryHead = dirEvPlan.getHeadVars();
				
				// Results go straight to the monitor under the runner id "DIR. EV.", and the join
				// keeps doRun from returning before this thread ends.
				SingleFOQueryRunner foRunner = new SingleFOQueryRunner(foQueryCode, queryHead, mastro, idOfMMSQuery, "DIR. EV.", this.monitor);
				
				Thread foThread = new Thread(foRunner);
				
				foThread.start();
				
				foThread.join();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		logger.info(new StringBuilder("Exiting query plan runner with ID ")
				.append(this.runnerId).append(" for MQ with ID ").append(this.idOfMMSQuery).toString());
	}

}
