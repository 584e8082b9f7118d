/*
 * Runs a query-optimization stage: each incoming conjunctive query is shrunk (syntactic
 * redundancy, key dependencies, inclusion dependencies), dropped if found empty through denial
 * constraints or redundant against queries already kept, and otherwise stored in a synchronized
 * map from the kept query to its set of rewritings. run() consumes an input queue as a thread and
 * either forwards each survivor at once or, in blocking mode, writes the whole kept set after a
 * StopQuery arrives; optimize() applies the same steps to a list. Dependencies come from the first
 * constructor, init(), addDependencies() or setIds(). The symbol manager, domain factory and
 * ontology must be set before configure(), and init() reads the properties that configure()
 * stores, so it must follow it. setStopRequested() is polled by the main loops and the containment
 * loops and is forwarded to the current rewriting and containment helpers.
 */
package it.uniroma1.dis.mastro.sqo.modules;

import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.unfold.mastro.MappingManager;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.QueryIDrw;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Unification;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamQueryOptimizer;
import it.uniroma1.dis.quonto.mapping.domain.impl.IViewDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Usable as a pipeline thread through run() or synchronously through optimize(); both are
 * synchronized, so one instance never runs the two at the same time.
 */
public class Optimizer implements Runnable, IStreamQueryOptimizer {
	private static final long serialVersionUID = -1746938089280745127L;
	public static Logger logger = LoggerFactory.getLogger(Optimizer.class);
	/**
	 * run() takes queries from in and writes results to out; a StopQuery on either queue marks the
	 * end of the stream.
	 */
	private LinkedBlockingQueue<Query> in, out;
	/**
	 * Every monitor call in run() reads queryRecord.getQid(), so a query monitor must be set
	 * together with a query record.
	 */
	private IOBDAQueryMonitor monitor;
	private QueryRecord queryRecord;
	/**
	 * Holds the start time in milliseconds while a run is in progress and the elapsed time once it
	 * ends.
	 */
	private long time;
	
	/**
	 * Select which steps run on each query; the constructors set them and configure() overrides
	 * them unless the optimizer is in stand-alone mode.
	 */
	private boolean containmentIDrw, newRedundantQuery, oldRedundantQuery, emptyQuery, minimizeQueryUsingIDs, minimizeQueryUsingJDs, minimizeQueryUsingKDs, minimizeSyntactic;
	/**
	 * Kept queries mapped to the rewritings used for containment checks; it is wrapped as a
	 * synchronized map so getCurrentOptimizedQuery() can copy it from another thread while run()
	 * changes it.
	 */
	private Map<QueryIDrw, Set<QueryIDrw>> map;
	private Set<ViewInclusionDependency> ids;
	private Set<ViewDenialConstraint> dens;
	private Set<ViewJoinDependency> jds; 
	/**
	 * Key dependencies grouped by the predicate they constrain, each list holding every key
	 * declared on that predicate.
	 */
	private Map<Predicate, List<ViewKeyDependency>> kds;

	private boolean isRunning;
	private Properties properties;
	private SymbolManager symbolManager;
	private IDomainFactory domainFactory;
	private IOntology ontology;
	private IStreamMonitor mon;
	private Thread predecessor;
	/**
	 * Volatile because another thread sets it while run() and the containment loops poll it.
	 */
	private volatile boolean stopRequested; 
	/**
	 * Kept in fields only so that setStopRequested() can reach the helper currently working and
	 * tell it to stop.
	 */
	private IDRewriteSqoNew idrw;
	private QueryContainment qc;

	/**
	 * Rewritings of every denial constraint under the inclusion dependencies, built on the first
	 * checkEmptyQuery() call and reused on every later call.
	 */
	private Set<QueryIDrw> deltaRewritings;
	/**
	 * Set only by the no-argument constructor; when true, configure() leaves the optimization
	 * flags and blocking untouched.
	 */
	private boolean standAloneOptimizerMode;
	/**
	 * When true, run() forwards nothing while queries arrive and writes the kept set, followed by
	 * a StopQuery, once the input ends.
	 */
	private boolean blocking;
	/**
	 * Counters reported to the query monitor at the end of run(); optimize() does not touch them,
	 * except oldRedundantCount, which removeOldRedundantQuery() raises for both.
	 */
	private int minimizeSyntacticCount;
	private int emptyQueriesCount;
	private int minimizeKeyCount;
	private int minimizeIdCount;
	private int newRedundantCount;
	private int oldRedundantCount;
	
	/**
	 * Builds an optimizer whose dependencies come directly from sigma; every step is on except
	 * ID-rewriting containment, and blocking keeps its default of false.
	 */
	public Optimizer(LinkedBlockingQueue<Query> input, LinkedBlockingQueue<Query> output, Set<IViewDependency> sigma) {
		if (input == null)
			throw new RuntimeException("Input LinkedBlockingQueue cannot be null.");
		if (output == null)
			throw new RuntimeException("Output LinkedBlockingQueue cannot be null.");
		// An empty sigma is refused, since dependencies for this constructor come only from this
		// argument.
		if (sigma == null || sigma.isEmpty())
			throw new RuntimeException("The set of dependencies cannot be null or empty. " +
									   "If you want to parse the dependencies from the xml file, please use the other constructor.");
		if (input == output)
			throw new RuntimeException("Input and output queues cannot be the same object.");
		
		in = input;
		out  = output;
		
		// get the dependencies from the input
		ids = new HashSet<ViewInclusionDependency>();
		dens = new HashSet<ViewDenialConstraint>();
		jds = new HashSet<ViewJoinDependency>();
		kds = new HashMap<Predicate, List<ViewKeyDependency>> ();
		// Sorts each dependency into its typed set; an element of any other type is skipped
		// without error.
		for (IViewDependency alpha : sigma){
			if (alpha instanceof ViewInclusionDependency)
				ids.add((ViewInclusionDependency)alpha) ;
			else if (alpha instanceof ViewDenialConstraint)
				dens.add((ViewDenialConstraint)alpha);
			else if(alpha instanceof ViewJoinDependency)
				jds.add((ViewJoinDependency)alpha);
			else if(alpha instanceof ViewKeyDependency){
				ViewKeyDependency al = (ViewKeyDependency) alpha;
				// Key dependencies are appended to the list for their predicate, so two keys on P
				// give P -> [k1, k2] in iteration order.
				if (kds.containsKey(al.getPredicate()))
					kds.get(al.getPredicate()).add(al);
				else {
					List<ViewKeyDependency> keys = new LinkedList<ViewKeyDependency>();
					keys.add(al);
					kds.put(al.getPredicate(), keys);
				}
			}
		}
		
		// initialization of the data structures
		map = Collections.synchronizedMap(new HashMap<QueryIDrw, Set<QueryIDrw>>());
		
		// default values, configure() can change them
		containmentIDrw = false;
		newRedundantQuery = true;
		oldRedundantQuery = true;
		emptyQuery = true;
		minimizeQueryUsingIDs = true;
		minimizeQueryUsingJDs = true;
		minimizeQueryUsingKDs = true;
		minimizeSyntactic = true;
	}
	
	/**
	 * Builds an optimizer with no dependencies and every step off; with blocking also false, run()
	 * passes each query straight to the output until configure() turns steps on.
	 */
	public Optimizer(LinkedBlockingQueue<Query> input, LinkedBlockingQueue<Query> output) {
		// input and output queues
		if (input == null)
			throw new RuntimeException("Input LinkedBlockingQueue cannot be null.");
		if (output == null)
			throw new RuntimeException("Output LinkedBlockingQueue cannot be null.");
		in = input;
		out  = output;
		
		// initialization of the data structures
		ids = new HashSet<ViewInclusionDependency>();
		dens = new HashSet<ViewDenialConstraint>();
		jds = new HashSet<ViewJoinDependency>();
		kds = new HashMap<Predicate, List<ViewKeyDependency>>(); // table
		map = Collections.synchronizedMap(new HashMap<QueryIDrw, Set<QueryIDrw>>());

		// default values, configure() can change them
		containmentIDrw = false;
		newRedundantQuery = false;
		oldRedundantQuery = false;
		emptyQuery = false;
		minimizeQueryUsingIDs = false;
		minimizeQueryUsingJDs = false;
		minimizeQueryUsingKDs = false;
		minimizeSyntactic = false;
	}
	
	/**
	 * Builds a stand-alone optimizer with its own empty queues and every step plus blocking on;
	 * dependencies stay empty until init(), addDependencies() or setIds() supplies them.
	 */
	public Optimizer() throws QuOntoInitializationException { 
		// the queues are created empty
		in = new LinkedBlockingQueue<Query>();
		out = new LinkedBlockingQueue<Query>();
		
		// initialization of the data structures
		ids = new HashSet<ViewInclusionDependency>();
		dens = new HashSet<ViewDenialConstraint>();
		jds = new HashSet<ViewJoinDependency>();
		kds = new HashMap<Predicate, List<ViewKeyDependency>>(); // table
		map = Collections.synchronizedMap(new HashMap<QueryIDrw, Set<QueryIDrw>>());

		// stand-alone mode: all optimizations enabled, configure() does not change them
		containmentIDrw = true;
		newRedundantQuery = true;
		oldRedundantQuery = true;
		emptyQuery = true;
		minimizeQueryUsingIDs = true;
		minimizeQueryUsingJDs = true;
		minimizeQueryUsingKDs = true;
		minimizeSyntactic = true;
		blocking = true;
		standAloneOptimizerMode = true;
	}

	/**
	 * The flag is checked between steps, while forwarding to the helpers lets a rewriting or
	 * containment check already under way stop early.
	 */
	public void setStopRequested() {
		logger.debug("Stop requested set for "+this.getClass());
		stopRequested = true;
		if (idrw != null)
			idrw.setStopRequested();
		if (qc != null)
			qc.setStopRequested();
	}

	/**
	 * Processes queries from the input queue until a StopQuery arrives or a stop is requested,
	 * then reports timing and step counts to the query monitor.
	 */
	public synchronized void run() {
		try {
			logger.info("Thread started.");
			if (monitor != null) {
				monitor.createLogMessage(queryRecord.getQid(), "Mastro Optimizer  thread started","", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.OPTIMIZING_THREAD);
				// The optimizer_state field is set to 1 here and back to 0 when the thread
				// finishes normally.
				monitor.updateQueryRecord( queryRecord.getQid(), new String[]{"optimizer_state"}, new String[]{"1"}, new boolean[1]);
			}
			time = System.currentTimeMillis(); // time is used for doing benchmark
			isRunning = true;

			// Each pass handles exactly one query; continue skips to the next one once a query is
			// dropped or passed through.
			while (true) {
				try {				
					// On a stop request a StopQuery goes out at once; in blocking mode the code
					// after the loop still runs, so the kept queries and a second StopQuery follow
					// it.
					if (stopRequested) {
						if (monitor != null)
							monitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: Optimizer exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.OPTIMIZING_THREAD);
						out.put(new StopQuery());
						break;
					}
					logger.debug("Input query queue size: " + in.size());
					logger.info("Waiting for a query in the input queue...");
					// Blocks until a query is available; an interrupt while waiting is turned into
					// a stop request by the catch below.
					Query qi = in.take();
					Set<QueryIDrw> rewritingsQi = null;
					// In blocking mode the incoming StopQuery is not forwarded, because the code
					// after the loop writes its own after the kept queries.
					if (qi instanceof StopQuery) {
						logger.info("Optimizing process completed: no mo more query to analyze.");
						if (!blocking)
							out.put(qi);
						logger.debug("Ouput query queue size: " + out.size());
						break;
					} else {
						logger.info("New query received: " + qi);
						logger.info(" >>>> [SOURCE] >>>> "+qi.getSourceCq());
					}

					// we have to quit immediately if optimization is OFF
					if (!blocking && !containmentIDrw && !newRedundantQuery && !oldRedundantQuery && !emptyQuery && !minimizeQueryUsingIDs && !minimizeQueryUsingJDs && !minimizeQueryUsingKDs && !minimizeSyntactic) {
						out.put(qi);
						logger.info("Optimization disabled, query written directly to output...");
						continue; // go get new query on input
					}
					
					// syntactic minimization
					if (minimizeSyntactic) {
						logger.info("Optimizing: syntactic minimize... ");
						Query temp = SyntacticOptimizer.deleteRedundantAtoms(qi, symbolManager);
						try {
							temp.checkSafeness();
							if (temp.getBody().size() < qi.getBody().size()){
								logger.info("Minimized syntactically query: " + temp);
								minimizeSyntacticCount++;
							}
							qi = temp;
						} catch (Exception e) {
							logger.error("Syntactic minimization using has created an unsafe query!");
							logger.error("Optimization discarded.");
							reportError(e);
						} 
					}
					
					// empty check
					if (emptyQuery) {
						logger.info("Optimizing: searching for empty queries...");
						if (checkEmptyQuery(qi)) {
							logger.info("Empty query found, it will be discarded: " + qi);
							emptyQueriesCount++;
							continue; // everything is done for this query
						}
					}
					
					// Key minimization runs before inclusion minimization, so the ID step sees a
					// body whose atoms equal on a key are already merged.
					if (minimizeQueryUsingKDs) {
						logger.info("Optimizing: minimize using KDs... ");
						Query temp = minimizeQueryUsingKDs(qi);
						try {
							temp.checkSafeness();
							if (temp.getBody().size() < qi.getBody().size()){
								logger.info("Minimized using kds query: " + temp);
								minimizeKeyCount++;
							}
							qi = temp;
						} catch (Exception e) {
							logger.error("Minimization using KDs has created an unsafe query!");
							logger.error("Optimization discarded.");
							reportError(e);
						}
					}

					if (minimizeQueryUsingIDs) {
						logger.info("Optimizing: minimize using IDs... ");
						Query temp= minimizeQueryUsingIDs(qi);
						try {
							temp.checkSafeness();
							if (temp.getBody().size() < qi.getBody().size()){
								logger.info("Minimized using ids query: " + temp);
								minimizeIdCount++;
							}
							qi = temp;
						} catch (Exception e) {
							logger.error("Minimization using IDs has created an unsafe query!");
							logger.error("Optimization discarded.");
							reportError(e);
						}
					}
					
					if (minimizeQueryUsingJDs) {
						logger.info("Optimizing: minimize using JDs... ");
						qi = minimizeQueryUsingJDs(qi);
					}
						
					
					// check if one of optimized queries is contained in the new query and remove it from the optimized set
					if (!newRedundantQuery && oldRedundantQuery) {
						logger.info("Optimizing: checking if one of optimized queries is contained in the new query and remove it from the optimized set...");
						rewritingsQi = removeOldRedundantQuery(qi); 
					}
					
					// check if the new query is contained in one of the rewritings of optimized queries 
					if (newRedundantQuery) {
						logger.info("Optimizing: checking if the new query is contained in one of the rewritings of optimized queries...");
						if (checkNewRedundantQuery(qi)) {
							logger.info("Redundant query " + qi + ", it will be discarded.");
							newRedundantCount++;
							continue; // everything is done for this query
						}
						
						// check if some queries are contained in the new query and remove it from the optimized set
						if (oldRedundantQuery) 
							logger.info("Optimizing: checking if some queries are contained in the new query...");
						// This call runs whenever newRedundantQuery is true; the oldRedundantQuery
						// test above decides only whether the log line is written.
						rewritingsQi = removeOldRedundantQuery(qi);
					}
					
					// write optimized query
					if (!map.containsKey(qi)) {
						if (!blocking){
							out.put(qi);
							logger.info("New query has been written in output queue and in the optimized set: " + qi );
						}
						if (monitor != null)
							monitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.OPTIMIZING_THREAD,qi.toString());
						logger.debug("Ouput query queue size: " + out.size());
						
						// the optimized set keeps all ID rewritings of the query
						if (containmentIDrw) {
							if (rewritingsQi == null){
								idrw = new IDRewriteSqoNew(ids,qi);
								rewritingsQi = idrw.getRewriting();
							}
							
							map.put(createQueryIDrwNoStore(qi), rewritingsQi);
						} else {
							Set<QueryIDrw> onlyQi = new HashSet<QueryIDrw>();
							QueryIDrw qit = createQueryIDrwNoStore(qi);
							onlyQi.add(qit);
							map.put(qit, onlyQi);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					reportError(e);
					stopRequested = true; // an interrupt is handled as a stop request
				}
			}

			// if the optimizer is in blocking mode it must write all query before stopping
			if (blocking) {
				logger.info("Blocking Optimizer has finished, writing all queries to output...");
				for (Query q : map.keySet()) {
					logger.info("New query has been written in output queue: " + q );
					out.put(q);
				}
				out.put(new StopQuery());

			}
			
			time = System.currentTimeMillis() - time; // calculate elapsed time

			isRunning = false;

			logger.info("Thread ended in " + getExecutionTime() + " ms.");

			// we wait until the predecessor finishes
			if (predecessor != null) {
				logger.info("Waiting for predecessor to finish: " + predecessor.getName());
				try {
					predecessor.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
					reportError(e);
				}
			}
			
			if (monitor != null){
				monitor.createLogMessage(queryRecord.getQid(), "Mastro optimizer thread finished", "Execution time "+time+" ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.OPTIMIZING_THREAD);
				// The all-minimized figure is the sum of the key, ID and syntactic counts, so a
				// query shrunk by two steps counts twice.
				monitor.createLogMessage(queryRecord.getQid(), "Mastro optimizer report", "Empty Queries: "+emptyQueriesCount+", All Minimized Queries: "+(minimizeKeyCount+minimizeIdCount+minimizeSyntacticCount)+", Minimized Key Queries: "+minimizeKeyCount+", Minimized Id Queries: "+ minimizeIdCount+", Minimized Syntactic Queries: "+ minimizeSyntacticCount +", New Redundant Queries: "+newRedundantCount+", Old Redundant Queries: "+oldRedundantCount , QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.OPTIMIZING_THREAD);
				
				monitor.updateQueryRecord( queryRecord.getQid(), new String[]{"optimizer_state"}, new String[]{"0"}, new boolean[1]);
			}
			
			logger.info("Exiting");
		} catch (Throwable t) {
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n"+MySqlOBDAQueryMonitor.getStackTrace(t);
			
			System.err.println(trace);
			logger.error(trace);
			reportError(t);
			
			// FATAL ERROR recovery
			try {
				out.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.error("FATAL ERROR!!! Error writing in linked blocking list!",e);
				throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(),e); 
			}
			
			isRunning = false;
			throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(),t); 
		}
	}
	
	/**
	 * Applies the run() steps to each list element in order, with no queues, no blocking and no
	 * monitor counters. The map is not cleared, so the returned list also holds queries kept by
	 * earlier calls; a stop request ends the loop early but still returns what was kept so far.
	 */
	public synchronized List<Query> optimize(List<Query> input) throws InterruptedException {
		logger.info("Thread started.");
		time = System.currentTimeMillis(); // time is used for doing benchmark
		for(int i=0; i<input.size(); i++) {
			Query qi = input.get(i);
			if (stopRequested) {
				logger.info("Optimization stopped by external request");
				break;
			}
			Set<QueryIDrw> rewritingsQi = null;
			logger.info("Optimizing query: " + qi);
			logger.info(" >>>> [SOURCE] >>>> "+qi.getSourceCq());

			// syntactic minimization
			if (minimizeSyntactic) {
				logger.info("Optimizing: syntactic minimization... ");
				Query temp = SyntacticOptimizer.deleteRedundantAtoms(qi, symbolManager);
				try {
					temp.checkSafeness();
					if (temp.getBody().size() < qi.getBody().size())
						logger.info("Minimized syntactically query: " + temp);
					qi = temp;
				} catch (Exception e) {
					logger.error("Syntactic minimization using has created an unsafe query!");
					logger.error("Optimization discarded.");
					reportError(e);
				} 
			}
			
			// if there is no dependency, we insert the query as it is in the map in order to write it in the output list
			if (kds.isEmpty() && ids.isEmpty() && dens.isEmpty() && jds.isEmpty()) {
				map.put(createQueryIDrwNoStore(qi,qi.getSourceCq()), new HashSet<QueryIDrw>());
				logger.warn("Cannot do the optimization task with no dependency. The query is written directly in the output queue.");
			}
			else {
				// empty check
				if (emptyQuery) {
					logger.info("Optimizing: searching for empty queries...");
					if (checkEmptyQuery(qi)) {
						logger.info("Empty query found, it will be discarded: " + qi);
						continue; // everything is done for this query
					}
				}
				
				if (minimizeQueryUsingKDs) {
					logger.info("Optimizing: minimize using KDs... ");
					Query temp = minimizeQueryUsingKDs(qi);
					try {
						temp.checkSafeness();
						if (temp.getBody().size() < qi.getBody().size())
							logger.info("Minimized using kds query: " + temp);
						qi = temp;
					} catch (Exception e) {
						logger.error("Minimization using KDs has created an unsafe query!");
						logger.error("Optimization discarded.");
						reportError(e);
					}
				}
				
				if (minimizeQueryUsingIDs) {
					logger.info("Optimizing: minimize using IDs... ");
					Query temp= minimizeQueryUsingIDs(qi);
					try {
						temp.checkSafeness();
						if (temp.getBody().size() < qi.getBody().size())
							logger.info("Minimized using ids query: " + temp);
						qi = temp;
					} catch (Exception e) {
						logger.error("Minimization using IDs has created an unsafe query!");
						logger.error("Optimization discarded.");
						reportError(e);
					}
				}
				
				if (minimizeQueryUsingJDs) {
					logger.info("Optimizing: minimize using JDs... ");
					qi = minimizeQueryUsingJDs(qi);
				}
					
				
				// check if one of optimized queries is contained in the new query and remove it from the optimized set
				if (!newRedundantQuery && oldRedundantQuery) {
					logger.info("Optimizing: checking if one of optimized queries is contained in the new query and remove it from the optimized set...");
					rewritingsQi = removeOldRedundantQuery(qi); 
				}
				
				// check if the new query is contained in one of the rewritings of optimized queries 
				if (newRedundantQuery) {
					logger.info("Optimizing: checking if the new query is contained in one of the rewritings of optimized queries...");
					if (checkNewRedundantQuery(qi)) {
						logger.info("Redundant query " + qi + ", it will be discarded.");
						continue; // everything is done for this query
					}
					
					// check if some queries are contained in the new query and remove it from the optimized set
					if (oldRedundantQuery) 
						logger.info("Optimizing: checking if some queries are contained in the new query...");
					rewritingsQi = removeOldRedundantQuery(qi);
				}
				
				// write optimized query
				if (!map.containsKey(qi)) {
					logger.info("New query has been written in output queue and in the optimized set: " + qi );
					
					// the optimized set keeps all ID rewritings of the query
					if (containmentIDrw) {
						if (rewritingsQi == null) {
							idrw = new IDRewriteSqoNew(ids,qi);
							rewritingsQi = idrw.getRewriting();
						}
						map.put(createQueryIDrwNoStore(qi), rewritingsQi);
					} else {
						Set<QueryIDrw> onlyQi = new HashSet<QueryIDrw>();
						QueryIDrw qit = createQueryIDrwNoStore(qi);
						onlyQi.add(qit);
						map.put(qit, onlyQi);
					}
				}	
			}
		}

		time = System.currentTimeMillis() - time; // calculate elapsed time

		logger.info("Optimization time " + time + " ms");
		logger.info("Exiting");
		return getCurrentOptimizedQuery();
	}

	/**
	 * Reports only when both a query monitor and a query record are set; the error code passed is
	 * always 1.
	 */
	private void reportError(Throwable t){
		if (monitor != null && queryRecord != null)
			monitor.createErrorElement(queryRecord.getQid(), 1, t,t.getMessage());
	}
	
	/**
	 * Computes qi's rewritings and deletes every kept query for which the containment check
	 * against any of them succeeds. Returns null when the map is empty, so the caller computes the
	 * rewritings itself; returns an empty set when stopped; otherwise returns the rewritings.
	 * Example: kept {A, B}, rewritings {r1, r2}, check(A, r2) true gives the map {B} and one more
	 * old-redundant count.
	 */
	private Set<QueryIDrw> removeOldRedundantQuery(Query qi) {
		
		// empty map means no query in the optimized set
		if (map.keySet().isEmpty()) return null;
		
		Set<QueryIDrw> rewritingsQi;
		if (containmentIDrw) {
			idrw = new IDRewriteSqoNew(ids,qi);
			rewritingsQi = idrw.getRewriting();
		} else {
			rewritingsQi = new HashSet<QueryIDrw>();
			rewritingsQi.add(createQueryIDrwNoStore(qi));
		}
		
		// check if one of optimized queries is contained in the new query
		// if it is true, then the old query and its rewritings are removed from the optimized set
		Set<Query> toRemove = new HashSet<Query>();
		for (Query qj : map.keySet()) {
			for (Query rewqi : rewritingsQi) {
				// A stop mid-scan returns an empty set, which run() then stores as qi's rewritings
				// when ID rewriting is on.
				if (stopRequested) return new HashSet<QueryIDrw>();
				qc = new QueryContainment(qj, rewqi);
				if (qc.check()) {
					toRemove.add(qj);
				}	
			}
		}
		
		// Deletion happens in a second pass because removing keys while iterating the key set
		// would throw ConcurrentModificationException.
		for (Query qj : toRemove) {
			logger.info("Removed a query from the optimized set, it was redundant: " + qj);
			oldRedundantCount++;
			map.remove(qj);
		}
		
		return rewritingsQi;
	}
	
	/**
	 * Scans the rewritings of every kept query and returns true on the first one for which the
	 * check of qi against it succeeds; an empty map or a stop request gives false, so the query is
	 * kept.
	 */
	private boolean checkNewRedundantQuery(Query qi) throws InterruptedException {
		// empty map means no query in the optimized set
		if (map.keySet().isEmpty()) return false;
			
		boolean contained = false;
		// check if the new query is contained in one of the rewritings of optimized queries 
		for (Set<QueryIDrw> setqj : map.values()) {
			for (Query qj : setqj) {
				if (stopRequested) return false;
				qc = new QueryContainment(qi, qj);
				if (qc.check()) {
					contained = true;
					break; // a query potentially redundant has been found, stop check
				}	
			}
			if (contained) break;
		}

		if (contained)
			return true;
		return false;
	}
	
	/**
	 * Key positions are 1-based: indexes {1, 3} on P(x, y, z) give [x, z]; an index outside
	 * 1..arity throws IndexOutOfBoundsException.
	 */
	private List<Term> getKeyTerms(Atom a, int[] indexes) {
		List<Term> keyTerms = new LinkedList<Term>();
		for (int j=0; j<indexes.length; j++) 
			keyTerms.add(a.getTerms().get(indexes[j]-1));

		return keyTerms;
	}

	
	// return a new query (if minimization is possible), or the query itself otherwise
	// minimize the input query using the KDs
	public Query minimizeQueryUsingKDs(Query qi) {
		if (kds == null || kds.isEmpty()) return qi;
		qi = qi.duplicate(symbolManager); // the input query is not changed in place
		
		for (int i=0; i<qi.getBody().size(); i++) {
			Atom a = qi.getBody().get(i);
			if (kds.containsKey(a.getPredicate())) {
				List<ViewKeyDependency> kList = kds.get(a.getPredicate());
				for (int j=i+1; j<qi.getBody().size(); j++) {
					Atom b = qi.getBody().get(j);
					// if a KD can be applied, the second atom is removed and the two atoms are unified
					if (a.getPredicate().equals(b.getPredicate())) {
						for (int k=0; k<kList.size(); k++) {
							// A stop returns the duplicate as minimized so far.
							if (stopRequested) return qi;
							int[] indexes = kds.get(a.getPredicate()).get(k).getKey().getIndexes();
							if (getKeyTerms(a, indexes).equals(getKeyTerms(b, indexes))) {
								// b is removed before the substitution is applied, so the
								// rewritten query holds a single copy of the merged atom.
								Atom rem = qi.getBody().remove(j);
								TermSubstitutionSet tss = Unification.unify(a, b);
								Query ret = tss.applyTo(qi,symbolManager);
								qi = ret;
								// The atom after b shifts into slot j, so j is decremented to
								// visit it next.
								j--; // the removal of an atom in the body decreases size of 1
								// a is rewritten too, so later comparisons in this pass use the
								// unified terms.
								a = tss.applyTo(a);
								logger.info("Minimize using key dependency: atom " + rem + " has been removed from query " + qi);
								break; // b has been removed, go on with the atom now in slot j
							}
						}
					}						
				}
			}
		}
		
		return  qi;
	}

	// join dependencies are not used for minimization: the query is returned unchanged
	private Query minimizeQueryUsingJDs(Query qi) {
		return  qi;
	}

	/**
	 * Greedily drops atoms one at a time: an atom allowed by canRemove() is taken out of the
	 * working copy, and the removal is kept only if the reduced query passes the containment check
	 * against some rewriting of the original query. Returns qi unchanged on a stop request and the
	 * reduced query otherwise.
	 */
	public Query minimizeQueryUsingIDs(Query qi) {
		if (ids == null || ids.isEmpty()) return qi;

		Query temp = qi.duplicate(symbolManager); // we use a temporary object in order to remove one atom at a time
		Query min = qi; // initially the minimal query is the same as input

		idrw = new IDRewriteSqoNew(ids,qi); // we calculate the stable rewriting of qi, it will be used in the minimization

		Set<QueryIDrw> rewQi = idrw.getRewriting(); // rewriting of the initial query
		List<Atom> tempBody= temp.getBody();
		// The atom list is fixed when the loop starts, as qi's body, so reassigning min inside the
		// loop does not change which atoms are visited.
		for (Atom a: min.getBody()) {
			if(canRemove(a, min)){
				tempBody.remove(a);
				boolean removed = false;
				for (Query r : rewQi) {
					if (stopRequested) return qi;
					qc = new QueryContainment(temp, r); // like q1:-Faculty(y),teacherof(y,z),course(z)   r: q1:-Faculty(y)
					if(qc.check()){ // if yes, minimize and go to next atom							
						logger.info("Minimizing using IDs atom " + a + " has been removed from query " + qi);
						// From here min and temp are the same object, so later removals and
						// restores change the returned query directly.
						min = temp;
						removed = true;
						break;
					}
				}
				// A restored atom goes back at the end of the body, so a failed attempt changes
				// the atom order but not the atom set.
				if(!removed)
					tempBody.add(a);
			}

		}
		return  min;
	}

	// builtin constraints means that the term in which the constraint is applied must belong to a non-cancellable atom
	// distinguished variables must come from non-cancellable atoms
	public static boolean canRemove(Atom toRemove, Query min){
		
		if (toRemove.getType() == Atom.BUILTIN_PREDICATE_ATOM)
			return false;
		
		//  check builtins constraints 
		for (Term t : toRemove.getTerms()) {
			for (Atom a : min.getBuiltinPredicateBody()) {
				for (Term tb : a.getTerms()) {
					if (tb instanceof Variable && tb.equals(t)) {
						// the variable must also occur in another atom of the body
						boolean found = false;
						for (Atom a1 : min.getBody()) {
							if (a1.equals(toRemove) || a1.getType() == Atom.BUILTIN_PREDICATE_ATOM)
								continue;
							for (Term t1 : a1.getTerms()) {
								if (t.equals(t1)){
									found=true;
									break;
								}
							}
							if(found) break;
						}
						if(!found)
							return false;
					}
				}
				
			}
		}
		
		// distinguished variables must come from non-cancellable atoms
		List<Variable> distVars = new LinkedList<Variable>();
		
		// Distinguished variables are the head variables plus the variables inside head function
		// terms; constants in the head are ignored.
		for (Term t : min.getHead().getTerms()) {
			if (t instanceof Variable) {
				distVars.add((Variable)t);
			} else if (t instanceof FunctionTerm) {
				FunctionTerm ft = (FunctionTerm)t;
				if (ft.getTerms().size() != 0)
					for (Term t1 : ft.getTerms())
						if (t1 instanceof Variable)
							distVars.add((Variable)t1);
			}
		}

		List<Term> distVarsToRem = new LinkedList<Term>();
		for (Term t : toRemove.getTerms()) {
			if (distVars.contains(t)) {
				distVarsToRem.add(t);
			}
		}

		//Current atom contains no distinguished variable
		if (distVarsToRem.isEmpty()) 
			return true;

		//Check if distVarsToRem are contained in other atoms
		for (Term t : distVarsToRem) {
			boolean found = false;
			for (Atom a : min.getBody()) {
				if(a.equals(toRemove)) continue;
				for (Term t1 : a.getTerms()) {
					if (t.equals(t1)){
						found = true;
						break;
					}
				}
				if(found) break;
			}

			if (!found)
				return false; // no, we cannot remove the atom: one of its distinguished variables occurs in no other atom
		}

		return true; // yes, we can: all its distinguished variables occur in other atoms
	}



	/**
	 * Tests the query as a boolean query, with a zero-arity head over the same body, against the
	 * rewritings of every denial constraint and returns true on the first containment match. With
	 * no denial constraints, or on a stop request, it returns false and the query is treated as
	 * non-empty.
	 */
	public boolean checkEmptyQuery(Query q) {
		
		// A separate symbol manager is used so the boolean head predicate is created outside the
		// optimizer's own symbol manager.
		SymbolManager sm = SymbolManager.getSymbolManager("boolEmptycheck");
		Predicate p1 = sm.createQueryPredicate("q", 0);
		Atom boolHead = sm.createAtom(p1, new LinkedList<Term>(), 2);
		Query qBool = sm.createQuery(boolHead, q.getBody());
		
		if (deltaRewritings == null) {
			deltaRewritings = new HashSet<QueryIDrw>();
			for (ViewDenialConstraint delta : dens){
				idrw = new IDRewriteSqoNew(ids, delta.getDenial());
				deltaRewritings.addAll(idrw.getRewriting());
			}
		}

		for (Query deltaiRew : deltaRewritings) {
			if (stopRequested) return false;
			qc = new QueryContainment(qBool, deltaiRew);
			if (qc.check())
				return true;
		}

		return false;
	}

	/**
	 * Loads the primitive views from the mapping file named by input.file.mappings, or from the
	 * ontology ABox when that file is missing, then replaces all four dependency sets by parsing
	 * the file. Without the file every dependency set stays empty; parse failures for views,
	 * inclusions or denials abort with QuOntoInitializationException, while failures for keys or
	 * joins are only reported.
	 */
	public void init() throws QuOntoInitializationException {
		String path = properties.getProperty("input.file.mappings");
		
		List<PrimitiveView> pvs;
		try {
			File f = new File(path);
			if(f.exists()) {
				pvs = MappingRewriterParser.getPrimitiveViews(domainFactory, path, ontology.getTbox(), MappingRewriterParser.getDataSourceManager(domainFactory, path));
				
			} else {
				// Only a MappingRewriterABox can supply primitive views, so any other ABox type
				// stops initialization.
				if (!(ontology.getAbox() instanceof MappingRewriterABox))
					throw new QuOntoInitializationException("Mapping unfolder setup via ABox enabled only for MappingRewriterABox");
				MappingRewriterABox abox = (MappingRewriterABox) ontology.getAbox();
				pvs = abox.getPrimitiveViews();
			}
			
		}
		catch(ClassNotFoundException | ParserConfigurationException | SAXException | IOException | PrimitiveViewMalformedException | MappingRewriterStructureException | MappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | TermMappingMalformedException | SQLException | DataLevelConfigurationException e) {
			throw new QuOntoInitializationException (e);
		}

		List<ViewDefinition> vds = new LinkedList<ViewDefinition>();
		
		// Each primitive view becomes a view definition whose predicate takes the view head's name
		// and term count as arity; key and join parsing below match dependencies against these
		// definitions.
		for (PrimitiveView pv : pvs) {
			List<String> headSignature = new LinkedList<String>();
			for (ITerm t : pv.getPViewHead().getHeadTermList()) 					
				headSignature.add(t.toString());
			
			ViewDefinition vd = symbolManager.createViewDefinition(symbolManager.createViewPredicate(pv.getPViewHead().getHeadName(), pv.getPViewHead().getHeadTermList().size()), headSignature, pv.getSqlQuery());
			vds.add(vd);
			
		}
		
		// get IDs
		ids = new HashSet<ViewInclusionDependency>();
		dens = new HashSet<ViewDenialConstraint>();
		kds = new HashMap<Predicate, List<ViewKeyDependency>>(); // table
		jds = new HashSet<ViewJoinDependency>();

		File f = new File(path);

		try {
			if(f.exists()) {
				ids.addAll(MappingNSParser.getViewInclusionDependencies(pvs,path,symbolManager));
				logger.info("Found "+ids.size()+" ids.");
			} else
				logger.info("File not found! "+f.getAbsolutePath());
		} catch (DOMException | SAXException | IOException | PrimitiveInclusionMalformedException | ParserConfigurationException | MappingRewriterStructureException | ViewProjectionMalformedException e) {
			throw new QuOntoInitializationException (e);
		}
		
		try {
			if(f.exists()) {
				dens.addAll(MappingNSParser.getViewDenialConstraints(pvs, path,symbolManager));
				logger.info("Found "+dens.size()+" dens.");
			} else
				logger.info("File not found! "+f.getAbsolutePath());
		} catch (DOMException | ParserConfigurationException | SAXException | IOException | PrimitiveInclusionMalformedException | MappingRewriterStructureException | ViewProjectionMalformedException | PrimitiveViewMalformedException | MappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | TermMappingMalformedException | PrimitiveDisjointnessMalformedException | ClassNotFoundException  | SQLException | DataLevelConfigurationException e) {
			throw new QuOntoInitializationException (e);
		}
		

		try {
			if(f.exists()) {
				List<ViewKeyDependency> kdsList = MappingNSParser.getViewKeyDependencies(path, vds,symbolManager);
				for (ViewKeyDependency al : kdsList){
					if (kds.containsKey(al.getPredicate()))
						kds.get(al.getPredicate()).add(al);
					else {
						List<ViewKeyDependency> keys = new LinkedList<ViewKeyDependency>();
						keys.add(al);
						kds.put(al.getPredicate(), keys);
					}
				}
				logger.info("Found "+kds.size()+ " kds.");

			} else
				logger.info("File not found! "+f.getAbsolutePath());
		} catch (ParserConfigurationException | SAXException | IOException | MappingRewriterStructureException | ViewProjectionMalformedException e) {
			// A key-parsing failure leaves kds holding whatever was grouped before the error, and
			// initialization continues.
			e.printStackTrace();
			reportError(e);
		}
		
		try {
			if(f.exists()) {
				jds.addAll(MappingRewriterParser.getViewJoinDependencies(path, vds,symbolManager));
			} else
				logger.info("File not found! "+f.getAbsolutePath());

		} catch (ParserConfigurationException | SAXException | IOException | MappingRewriterStructureException | ViewProjectionMalformedException e) {
			e.printStackTrace();
			reportError(e);
		}
	}

	
	/**
	 * Requires the symbol manager, domain factory and ontology to be set. Each flag property that
	 * is missing parses as false, so an absent key disables its step; the rewriting threshold is
	 * set on IDRewriteSqoNew itself, not on this instance, and a non-numeric value is ignored.
	 */
	public void configure(Properties prop) throws QuOntoConfigurationException {
		
		if (symbolManager == null)
			throw new QuOntoConfigurationException("Set symbol manager on the optimizer");
		
		if (domainFactory == null)
			throw new QuOntoConfigurationException("Set domain factory on the optimizer");
		
		if (ontology == null)
			throw new QuOntoConfigurationException("Set ontology on the optimizer");

		if (!standAloneOptimizerMode) {

			containmentIDrw = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.containmentidrw"));
			newRedundantQuery = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.newredundant"));
			oldRedundantQuery = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.oldredundant"));
			emptyQuery = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.empty"));
			minimizeQueryUsingIDs = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.minid"));
			minimizeQueryUsingJDs = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.minjd"));
			minimizeQueryUsingKDs = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.minkd"));
			minimizeSyntactic = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.minsy"));
			blocking = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.block"));

		}

		String s;
		s = prop.getProperty("mastro.system.optimize.idrwthreshold");
		if (s != null) {
			try {
				int t = Integer.parseInt(s); // alas, no checked exceptions: NumberFormatException
				IDRewriteSqoNew.setThreshold(t);
			} catch (NumberFormatException e) {
				// we just discard any bad value
			}
		}
		
		// Stored for init(), which reads the mapping path from these properties.
		properties = prop;
	}


	public void setSymbolManager(SymbolManager m) {
		symbolManager = m;
	}

	/**
	 * Returns a new list on each call; the copy runs inside synchronized(map) because iterating
	 * the key set of a synchronized map requires holding its lock.
	 */
	public List<Query> getCurrentOptimizedQuery() {
		// the optimized query must be instantiated each time this method is called
		// because the map can change while the optimizer is running
		List<Query> actualOptimizedQuery = new LinkedList<Query>(); // set to copy the optimized set
		synchronized (map) {
			actualOptimizedQuery.addAll(map.keySet());
		}
		return actualOptimizedQuery;
	}

	public boolean isRunning() {
		return isRunning;
	}


	public void setDomainFactory(IDomainFactory df) {
		domainFactory = df;
	}

	public void setOntology(IOntology ont) throws QuOntoOptimizerException {
		ontology = ont;
	}

	public long getExecutionTime() {
		return time;
	}

	/**
	 * Sets the stream monitor used by notifyMonitor(), which is separate from the query monitor
	 * used for logging.
	 */
	public void setMonitor(IStreamMonitor monitor) {
		mon = monitor;
	}

	/**
	 * Returns immediately if no monitor has been set.
	 */
	public void notifyMonitor() {
		if (mon != null) mon.getUpdate();
	}

	public void setPredecessor(Thread predecessor) {
		this.predecessor = predecessor;
	}

	public void setQueryMonitor(IOBDAQueryMonitor monitor) {
		this.monitor = monitor;
	}

	public void setQueryRecord(QueryRecord queryRecord) {
		this.queryRecord = queryRecord;
	}

	/**
	 * Replaces only the inclusion dependencies; denial rewritings already cached by
	 * checkEmptyQuery() are not rebuilt.
	 */
	public void setIds(Set<ViewInclusionDependency> newIds) {
		ids = newIds;
	}
	
	/**
	 * True only when all eight optimization steps are on; blocking plays no part.
	 */
	public boolean areAllOptimizationsEnabled(){
		if (containmentIDrw && newRedundantQuery && oldRedundantQuery && emptyQuery && minimizeQueryUsingIDs && minimizeQueryUsingJDs && minimizeQueryUsingKDs && minimizeSyntactic) 
		return true;
		
		return false;
	}

	/**
	 * Builtin atoms are added to the new query one by one so that the stored form carries the same
	 * constraints as qi.
	 */
	private QueryIDrw createQueryIDrwNoStore(Query qi) {
		QueryIDrw q = symbolManager.createQueryIDrwNoStore(qi.getHead(), qi.getBody());
		for (Atom a : qi.getBuiltinPredicateBody())
			q.addBuiltinPredicateAtom(a);
		return q;
	}
	
	/**
	 * Same as the single-argument form but also records the source query, used when a query is
	 * stored without optimization.
	 */
	private QueryIDrw createQueryIDrwNoStore(Query qi, IConjunctiveQuery cq) {
		QueryIDrw q = symbolManager.createQueryIDrwNoStore(qi.getHead(), qi.getBody(), cq);
		for (Atom a : qi.getBuiltinPredicateBody())
			q.addBuiltinPredicateAtom(a);
		return q;
	}

	/**
	 * Replaces the dependencies with those of the given mapping manager.
	 */
	public void addDependencies(MappingManager mm) {
		// Each set is filled separately, and a failure while reading one is printed and skipped,
		// so that set stays empty and no exception leaves this method.
		ids = new HashSet<ViewInclusionDependency>();
		dens = new HashSet<ViewDenialConstraint>();
 		kds = new HashMap<Predicate, List<ViewKeyDependency>>();
		jds = new HashSet<ViewJoinDependency>();
		
		try {
			ids.addAll(mm.getViewInclusionDependencies());
		} catch (DOMException | ClassNotFoundException | SAXException | IOException | PrimitiveInclusionMalformedException | ParserConfigurationException | MappingRewriterStructureException | ViewProjectionMalformedException | PrimitiveViewMalformedException | MappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | TermMappingMalformedException | SQLException | DataLevelConfigurationException e) {
			e.printStackTrace();
		}
		logger.info("Found "+ids.size()+" ids.");
		
		try {
			dens.addAll(mm.getViewDenialConstraints());
		} catch (DOMException | ClassNotFoundException | ParserConfigurationException | SAXException | IOException | PrimitiveInclusionMalformedException | MappingRewriterStructureException | ViewProjectionMalformedException | PrimitiveViewMalformedException | MappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | TermMappingMalformedException | PrimitiveDisjointnessMalformedException | SQLException | DataLevelConfigurationException e) {
			e.printStackTrace();
		}
		logger.info("Found "+dens.size()+" dens.");
		
		try {
			List<ViewKeyDependency> kdsList = mm.getViewKeyDependencies();
			for (ViewKeyDependency al : kdsList){
				if (kds.containsKey(al.getPredicate()))
					kds.get(al.getPredicate()).add(al);
				else {
					List<ViewKeyDependency> keys = new LinkedList<ViewKeyDependency>();
					keys.add(al);
					kds.put(al.getPredicate(), keys);
				}
			}
			logger.info("Found "+kds.size()+ " kds.");

		} catch (DOMException | ParsingException  | ParserConfigurationException | SAXException | IOException | MappingRewriterStructureException | ViewProjectionMalformedException | OntologyPredicateMappingMalformedException | PrimitiveViewMalformedException | MappingMalformedException | TermMappingMalformedException | UnrecognizedTypeException | OntologyAlphabetException | UnsupportedLanguageException | PrefixManagerException e) {
			e.printStackTrace();
		}
		
		try {
			// Join dependencies are requested with a null argument, while init() passes the view
			// definitions to its join parser.
			jds.addAll(mm.getViewJoinDependencies(null));
		} catch (ParserConfigurationException | SAXException | IOException | MappingRewriterStructureException | ViewProjectionMalformedException e) {
			e.printStackTrace();
		}

	}
}
