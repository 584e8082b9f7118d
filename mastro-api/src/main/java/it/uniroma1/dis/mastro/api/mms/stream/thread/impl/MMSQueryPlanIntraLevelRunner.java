/*
 * Consumes variable bindings from the input queue, substitutes each into a fixed triple pattern
 * (with an optional filter) and builds the query text for the level. It checks that the text
 * parses against the ontology, registers it with both monitors, and runs it on its own thread,
 * whose result manager writes answers to the output queue. Spawned runnables report back through
 * notifyOfThreadComplete, which shrinks the shared living list that the run methods poll until
 * empty before sending a stop marker downstream. When the optimizer is on and the query head is
 * empty, repeated query texts are launched once and their repeats are answered from the optimizer
 * afterwards.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSIndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSIntraQueryPlanBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSStopBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryOptimizer;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryPlanLevelRunner;
import it.uniroma1.dis.mastro.api.mms.stream.utils.MMSSparqlQueryUtils;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSQueryPlanIntraLevelRunner implements IMMSQueryPlanLevelRunner {

	// Members	
	private Logger logger = LoggerFactory.getLogger(MMSQueryPlanIntraLevelRunner.class);
	
	/**
	 * Read by init for the loop delay and handed unchanged to every spawned first-order query
	 * runnable.
	 */
	private Properties properties;
	private MastroAPI mastro;	
	/**
	 * Obtained from mastro in init; it creates a record for each launched query, and the returned
	 * key fetches the QueryRecord given to the runnable.
	 */
	private IOBDAQueryMonitor foQueryMonitor;
	private IMMSQueryMonitor queryMonitor;
	private MMSQueryRecord queryRecord; 
	/**
	 * Template pattern; each binding is applied to this same block, so one binding's substitution
	 * does not carry into the next query.
	 */
	private ElementTriplesBlock triplesBlock;
	private ElementFilter filterBlock;
	private boolean hasFilter;
	/**
	 * Ids of launched queries in launch order; only the runner thread appends to it.
	 */
	private List<String> foQueryIds;
	/**
	 * Variables whose bound values make up an output row in manageOptimizedQueries.
	 */
	private List<Var> levelHead;
	/**
	 * An empty head marks a boolean query, which picks the record type and the optimized path.
	 */
	private List<Var> actualQueryHead;
	private List<Var> predVarsInLevel;
	private boolean isActualQueryBoolean;
	private boolean enableOptimizer;
	/**
	 * Incoming bindings, ended by an MMSStopBufferObject.
	 */
	private LinkedBlockingQueue<IMMSBufferObject> inBuffer;
	private LinkedBlockingQueue<IMMSBufferObject> outBuffer;
	/**
	 * Copy-on-write because spawned threads remove themselves through notifyOfThreadComplete while
	 * the runner polls and iterates this list.
	 */
	private List<MMSFirstOrderQueryThread> livingFOQueryThreads;
	/**
	 * Shared with the result managers; rows are recognised as repeats by their string form.
	 */
	private DistinctResultManager distinctManager;
	private IMMSQueryOptimizer optimizer;
	/**
	 * Created only when the optimizer is enabled; holds bindings whose query text hash had already
	 * been launched.
	 */
	private List<OptimizedQueryEntry> livingOptimizedQueries;
	/**
	 * These two sizes reach only the boolean optimizer.
	 */
	private int optimizerMapInitialSize;
	private int optimizermapMaxSize;
	
	// State
	private volatile boolean stopRequested = false;

	/**
	 * Static, so ids stay increasing across every runner in the same JVM, not only within one
	 * instance.
	 */
	private static final AtomicLong lastIdMillis = new AtomicLong();

	
	private String runnerId;
	
	/**
	 * Kept at 5000 ms when the delay property is absent or not a number.
	 */
	private int loopDelay = 5000 ;
	
	private int depth;
	
	/**
	 * Links each launched query id to this level's record through
	 * mmsCreateNewQueryPlanLevelInfoRecord.
	 */
	private int dbQueryPlanLevelID;

	// Constructors	
	public MMSQueryPlanIntraLevelRunner(ElementTriplesBlock block, LinkedBlockingQueue<IMMSBufferObject> in, 
			LinkedBlockingQueue<IMMSBufferObject> out, List<Var> levelHead, List<Var> actualQueryHead, 
			List<Var> predVars, MastroAPI mastro, Properties prop, IMMSQueryMonitor monitor, MMSQueryRecord qr, int depth, DistinctResultManager distinctManager,
			int dbQuLevID, boolean enableOpt, int optimInitialSize, int optimMaxSize) {
		this.triplesBlock = block;
		this.outBuffer = out;
		this.inBuffer = in;
		// With no filter, filterBlock stays null and the query text is built by the getQueryCode
		// overload without a filter.
		this.hasFilter = false;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.predVarsInLevel = predVars;
		this.properties = prop;
		this.queryMonitor = monitor;
		this.queryRecord = qr;
		this.depth = depth;
		this.distinctManager = distinctManager;
		this.dbQueryPlanLevelID = dbQuLevID;
		this.enableOptimizer = enableOpt;
		this.optimizerMapInitialSize = optimInitialSize;
		this.optimizermapMaxSize = optimMaxSize;
		// Must come after every assignment above, since init reads properties, mastro,
		// actualQueryHead and the optimizer settings.
		init();
	}
	
	/**
	 * Same as the first constructor but keeps a filter, so each built query text also carries
	 * filterBlock.
	 */
	public MMSQueryPlanIntraLevelRunner(ElementTriplesBlock block, ElementFilter filter, LinkedBlockingQueue<IMMSBufferObject> in, 
			LinkedBlockingQueue<IMMSBufferObject> out, List<Var> levelHead, List<Var> actualQueryHead, List<Var> predVars,  
			MastroAPI mastro, Properties prop, IMMSQueryMonitor monitor, MMSQueryRecord qr, int depth, DistinctResultManager distinctManager,
			int dbQuLevID, boolean enableOpt, int optimInitialSize, int optimMaxSize) {
		this.triplesBlock = block;
		this.outBuffer = out;
		this.inBuffer = in;
		this.filterBlock = filter;
		this.hasFilter = true;
		this.mastro = mastro;
		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.predVarsInLevel = predVars;
		this.properties = prop;
		this.queryMonitor = monitor;
		this.queryRecord = qr;
		this.depth = depth;
		this.distinctManager = distinctManager;
		this.dbQueryPlanLevelID = dbQuLevID;
		this.enableOptimizer = enableOpt;
		this.optimizerMapInitialSize = optimInitialSize;
		this.optimizermapMaxSize = optimMaxSize;
		init();
	}

	// Methods
	private void init() {
		// A missing property yields null, and parseInt(null) throws NumberFormatException, so the
		// error is logged and the default delay stays.
		String loopDelayString = properties.getProperty("mms.obda.query.runnable.listener.loop.delay.ms");
		try {
			loopDelay =  Integer.parseInt(loopDelayString);
		} catch (NumberFormatException nfe) {
			logger.error("Cannot parse value for runnable listener loop delay: " + loopDelayString);
		}
		livingFOQueryThreads = new CopyOnWriteArrayList<MMSFirstOrderQueryThread>();
		foQueryIds = new LinkedList<String>();
		foQueryMonitor = mastro.getOBDAQueryMonitor();
		isActualQueryBoolean = actualQueryHead.isEmpty();
		// A non-boolean head still gets an MMSQueryOptimizer here, but run then takes runLevel,
		// which never consults it.
		if(enableOptimizer) {
			if(isActualQueryBoolean) {
				optimizer = new MMSBooleanOptimizer(optimizerMapInitialSize, optimizermapMaxSize);
			} else {
				optimizer = new MMSQueryOptimizer();
			}
			livingOptimizedQueries = new LinkedList<OptimizedQueryEntry>();
		}
	}
	
	/**
	 * Each spawned runnable gets this runner through addListener; removing it here is what lets
	 * the waiting loops in the run methods end.
	 */
	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		livingFOQueryThreads.remove(runnable);
	}
	
	@Override
	public void run() {
		logger.info("Starting inner level depth " + depth + " thread loop with ID " + this.runnerId + " for query with id " + this.queryRecord.getId());
		// The deduplicating path is taken only when the optimizer is on and the head is empty;
		// every other case launches one query per binding.
		if(enableOptimizer && isActualQueryBoolean) { 
			runOptimizedLevel();
		} else {
			runLevel();
		}
		logger.info("Exiting inner level depth " + depth + " thread loop with ID " + this.runnerId + " for query with id " + this.queryRecord.getId());
	}

	private void runOptimizedLevel() {
		try {
			// The first take blocks until a binding or stop marker arrives, before any stop
			// request is checked.
			IMMSBufferObject currBufferObj = this.inBuffer.take();
			boolean goOn = true;
			// A stop request is seen only between items, since take blocks while the queue is
			// empty.
			while(goOn && (!this.stopRequested)) {
				if(currBufferObj instanceof MMSStopBufferObject) {
					logger.info("Stop buffer object detected: exiting thread loop");
					break;
				}
				// Anything other than a stop marker is expected to be a binding object carrying a
				// substitution map.
				MMSIntraQueryPlanBufferObject currSubBufferObject = (MMSIntraQueryPlanBufferObject)currBufferObj;
				Map<Var, String> subst = currSubBufferObject.getSubMap();
				
				ElementTriplesBlock currTrBlock;
				try {
					currTrBlock = MMSSparqlQueryUtils.applySubstitution(this.triplesBlock, subst, predVarsInLevel);
				} catch (MMSIndividualToExpressionParsingException e) {
					// Only this binding is skipped; the remaining inputs are still consumed.
					e.printStackTrace();
					currBufferObj = this.inBuffer.take();
					continue;
				}
				
				boolean parseOk = true;
				String currFOQueryCode;
				if(this.hasFilter) {
					currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.filterBlock, this.actualQueryHead);
				} else {
					currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.actualQueryHead);
				}
				// Repeats are detected by the hash of the generated text, so two bindings
				// producing the same text share one key.
				int currFOQueryHash = currFOQueryCode.hashCode();
				
		        // The hash is recorded before parsing, so a text that fails to parse still counts
		        // as considered, and later repeats of it go to livingOptimizedQueries.
		        if(optimizer.previouslyConsidered(currFOQueryHash) == false) {			        		
		        	optimizer.insertQuery(currFOQueryHash);
			        try {
			        	// The parse result is discarded; the call serves only as a check, and any
			        	// of the four parse exceptions marks the text as skipped.
			        	SparqlUCQParser.parseSparqlUCQ(mastro.getDomainFactory(), mastro.getTBox(), currFOQueryCode);
			        } catch (SparqlUCQParserException e) {
						e.printStackTrace();
						parseOk = false;
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						parseOk = false;
					} catch (UnrecognizedTypeException e) {
						e.printStackTrace();
						parseOk = false;
					} catch (SparqlUCQLanguageException e) {
						e.printStackTrace();
						parseOk = false;
					}
			        
			        if(parseOk) {
			        	try {
			        		// Id shaped as qid_depth_INTRA_LEVEL_millis, e.g. "Q1_2_INTRA_LEVEL_"
			        		// plus a time in ms, moved past any value already used.
			        		String currFoQueryId = queryRecord.getQid() + "_" + depth + "_INTRA_LEVEL_" + nextIdMillis();
			        		foQueryIds.add(currFoQueryId);
			        		// Unlike runLevel, the optimizer and hash go to the result manager,
			        		// tying this query's answer to the hash that repeats look up later.
			        		MMSMastroSQLEngineOutputBufferResultManager currResultManager = new MMSMastroSQLEngineOutputBufferResultManager(subst, queryRecord, queryMonitor, outBuffer, levelHead, actualQueryHead, distinctManager, optimizer, currFOQueryHash);
			        		int res;
			        		if(this.isActualQueryBoolean) {
								res = foQueryMonitor.createNewBooleanQueryRecord(currFOQueryCode, "", currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
							} else {
								res = foQueryMonitor.createNewQueryRecord(currFOQueryCode, "", currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
							}
			        		// Records that this query id belongs to this plan level.
			        		queryMonitor.mmsCreateNewQueryPlanLevelInfoRecord(this.dbQueryPlanLevelID, currFoQueryId);
			        		QueryRecord  currFoQueryRecord = foQueryMonitor.getQueryRecord(res);
			        		MMSFirstOrderQueryThread currFoQueryRunnable = new MMSFirstOrderQueryThread(this.properties, this.mastro, this.queryMonitor, this.queryRecord, currFoQueryRecord, currResultManager);
			        		// The runnable joins the living list before its thread starts, so a
			        		// completion notice cannot arrive before there is an entry to remove.
			        		currFoQueryRunnable.init();
			        		currFoQueryRunnable.addListener(this);
			        		this.livingFOQueryThreads.add(currFoQueryRunnable);
			        		Thread currFoQueryThread = new Thread(currFoQueryRunnable);
			        		currFoQueryThread.start();
			        	} catch (SparqlUCQParserException e) {
			    			e.printStackTrace();
			    		} catch (OntologyAlphabetException e) {
			    			e.printStackTrace();
			    		} catch (UnrecognizedTypeException e) {
			    			e.printStackTrace();
			    		} catch (SparqlUCQLanguageException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoConfigurationException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoReformulatorException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoInitializationException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoUnfolderException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoOptimizerException e) {
			    			e.printStackTrace();
			    		} catch (QuOntoUnfolderProcessorException e) {
			    			e.printStackTrace();
			    		}
			        } else {
			        	logger.info("Parsing problem with FO query with code " + currFOQueryCode + " Query skipped at depth " + depth + " for original query with ID  " + queryRecord.getId());
			        }
		        } else {
		        	// Same query already submitted: its result is taken from the optimizer later
		        	OptimizedQueryEntry optEntry = new OptimizedQueryEntry(currFOQueryCode, currFOQueryHash, subst);
		        	livingOptimizedQueries.add(optEntry);
		        }
		        // Fetched at the end of each pass, so the loop test sees a stop request before the
		        // marker check on the next item.
		        currBufferObj = this.inBuffer.take();
			}
			// All launched queries must finish before their results are read from the optimizer;
			// polls every loopDelay ms and, on a stop request, forwards it to the living threads
			// and stops waiting.
			while(!this.livingFOQueryThreads.isEmpty()) {
				Thread.sleep(this.loopDelay);
				if(this.stopRequested) {
					manageStopRequested();
					break;
				}
			}
			manageOptimizedQueries();
			// Waits again for threads still living, which can happen when the first wait ended
			// early on a stop request.
			while(!this.livingFOQueryThreads.isEmpty()) {
				Thread.sleep(this.loopDelay);
				if(this.stopRequested) {
					manageStopRequested();
					break;
				}
			}
			// Signals end of stream to the next level or consumer.
			this.outBuffer.put(new MMSStopBufferObject());
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupt still sends the stop marker, so the downstream reader is not left
			// waiting.
			putStopMarkerAfterError();
		}
	}

	/**
	 * For each repeated binding, asks the optimizer for the answer stored under its hash: null or
	 * false emits nothing, true emits the binding itself as a row. With levelHead [?x, ?y] and
	 * substitution {?x=a, ?y=b}, the row key is "[a b ]" and the emitted map is {?x=a, ?y=b}; an
	 * unbound head variable appears as "null". An interrupted put skips only that entry.
	 */
	private void manageOptimizedQueries() {
		for(OptimizedQueryEntry oqe : this.livingOptimizedQueries) {
			try {
				Boolean queryResult = (Boolean)optimizer.getResult(oqe.queryHashCode);
				if(queryResult != null) {
					if(queryResult) {
						Map<Var, String> currMap = new HashMap<Var, String>(this.levelHead.size());
						String row = "[";
						for(Var var : this.levelHead) {
							String value = oqe.subst.get(var);
							row += (value + " ");
							currMap.put(var, value);
						}
						row += "]"; 
						// Only rows not already seen by the shared distinct manager are passed on.
						if(distinctManager.isDuplicated(row) == false) {
								this.outBuffer.put(new MMSIntraQueryPlanBufferObject(currMap));
						}
					} 
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Launches one query per binding that parses, with no hash tracking, then waits for all of
	 * them and sends the stop marker.
	 */
	private void runLevel() {
		try {
			IMMSBufferObject currBufferObj = this.inBuffer.take();
			boolean goOn = true;
			while(goOn && (!this.stopRequested)) {
				if(currBufferObj instanceof MMSStopBufferObject) {
					logger.info("Stop buffer object detected: exiting thread loop");
					break;
				}
				MMSIntraQueryPlanBufferObject currSubBufferObject = (MMSIntraQueryPlanBufferObject)currBufferObj;
				Map<Var, String> subst = currSubBufferObject.getSubMap();
				
				ElementTriplesBlock currTrBlock;
				try {
					currTrBlock = MMSSparqlQueryUtils.applySubstitution(this.triplesBlock, subst, predVarsInLevel);
				} catch (MMSIndividualToExpressionParsingException e) {
					// Only this binding is skipped; the remaining inputs are still consumed.
					e.printStackTrace();
					currBufferObj = this.inBuffer.take();
					continue;
				}
				
				boolean parseOk = true;
				String currFOQueryCode;
				if(this.hasFilter) {
					currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.filterBlock, this.actualQueryHead);
				} else {
					currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.actualQueryHead);
				}
				
		        try {
		        	SparqlUCQParser.parseSparqlUCQ(mastro.getDomainFactory(), mastro.getTBox(), currFOQueryCode);
		        } catch (SparqlUCQParserException e) {
					e.printStackTrace();
					parseOk = false;
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
					parseOk = false;
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
					parseOk = false;
				} catch (SparqlUCQLanguageException e) {
					e.printStackTrace();
					parseOk = false;
				}
		        
		        if(parseOk) {
		        	try {
		        		// Id is qid, depth, the INTRA_LEVEL tag and a unique millisecond value, so
		        		// repeated launches at one depth keep distinct ids.
		        		String currFoQueryId = queryRecord.getQid() + "_" + depth + "_INTRA_LEVEL_" + nextIdMillis();
		        		foQueryIds.add(currFoQueryId);
		        		// Built without optimizer and hash, so results go straight to the output
		        		// queue through the distinct manager.
		        		MMSMastroSQLEngineOutputBufferResultManager currResultManager = new MMSMastroSQLEngineOutputBufferResultManager(subst, queryRecord, queryMonitor, outBuffer, levelHead, actualQueryHead, distinctManager);
		        		int res;
		        		if(this.isActualQueryBoolean) {
							res = foQueryMonitor.createNewBooleanQueryRecord(currFOQueryCode, "", currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
						} else {
							res = foQueryMonitor.createNewQueryRecord(currFOQueryCode, "", currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
						}
		        		queryMonitor.mmsCreateNewQueryPlanLevelInfoRecord(this.dbQueryPlanLevelID, currFoQueryId);
		        		QueryRecord  currFoQueryRecord = foQueryMonitor.getQueryRecord(res);
		        		MMSFirstOrderQueryThread currFoQueryRunnable = new MMSFirstOrderQueryThread(this.properties, this.mastro, this.queryMonitor, this.queryRecord, currFoQueryRecord, currResultManager);
		        		currFoQueryRunnable.init();
		        		currFoQueryRunnable.addListener(this);
		        		this.livingFOQueryThreads.add(currFoQueryRunnable);
		        		Thread currFoQueryThread = new Thread(currFoQueryRunnable);
		        		currFoQueryThread.start();
		        	} catch (SparqlUCQParserException e) {
		    			e.printStackTrace();
		    		} catch (OntologyAlphabetException e) {
		    			e.printStackTrace();
		    		} catch (UnrecognizedTypeException e) {
		    			e.printStackTrace();
		    		} catch (SparqlUCQLanguageException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoConfigurationException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoReformulatorException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoInitializationException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoUnfolderException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoOptimizerException e) {
		    			e.printStackTrace();
		    		} catch (QuOntoUnfolderProcessorException e) {
		    			e.printStackTrace();
		    		}
		        } else {
		        	logger.info("Parsing problem with FO query with code " + currFOQueryCode + " Query skipped at depth " + depth + " for original query with ID  " + queryRecord.getId());
		        }
		        currBufferObj = this.inBuffer.take();
			}
			// Polls every loopDelay ms until each spawned query has reported completion, or
			// forwards a stop request and stops waiting.
			while(!this.livingFOQueryThreads.isEmpty()) {
				Thread.sleep(this.loopDelay);
				if(this.stopRequested) {
					manageStopRequested();
					break;
				}
			}
			this.outBuffer.put(new MMSStopBufferObject());
		} catch (InterruptedException e) {
			e.printStackTrace();
			putStopMarkerAfterError();
		}
	}

	/**
	 * Sends the end marker from the error path; if this put is interrupted too, only the trace is
	 * printed and no marker goes out.
	 */
	private void putStopMarkerAfterError() {
		try {
			this.outBuffer.put(new MMSStopBufferObject());
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Returns the current time, or one more than the last value handed out if the clock has not
	 * advanced. With two calls in millisecond 1000, the first returns 1000 and the second
	 * max(1000, 1001) = 1001. If another thread changes the value between get and compareAndSet,
	 * the loop retries with the fresh value.
	 */
	private static long nextIdMillis() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = lastIdMillis.get();
			long next = Math.max(now, last + 1);
			if (lastIdMillis.compareAndSet(last, next)) {
				return next;
			}
		}
	}

	/**
	 * Iterates a snapshot of the copy-on-write list, so threads removing themselves meanwhile do
	 * not disturb the loop; it only flags them and does not wait.
	 */
	private void manageStopRequested() {
		for(MMSFirstOrderQueryThread qt : this.livingFOQueryThreads) {
			qt.setStopRequested();
		}
	}
	
	@Override
	public String getRunnerId() {
		// Hands out a new String with the same characters, not the stored reference.
		return new String(this.runnerId);
	}

	@Override
	public void setRunnerId(String runId) {
		this.runnerId = runId;
	}

	/**
	 * Returns the live list itself, which the runner thread may still be appending to.
	 */
	public List<String> getGeneratedFOQueryIds() {
		return this.foQueryIds;
	}

	/**
	 * Seen by the intake loop at its next pass and by the waiting loops after at most one
	 * loopDelay.
	 */
	@Override
	public void setStopRequested() {
		this.stopRequested = true;
	}

}
