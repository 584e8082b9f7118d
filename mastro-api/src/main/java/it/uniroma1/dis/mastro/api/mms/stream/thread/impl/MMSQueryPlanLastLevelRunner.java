/*
 * Turns each substitution taken from a blocking input queue into a first-order SPARQL query and
 * runs it on its own MMSFirstOrderQueryThread. For each substitution, the code applies it to the
 * level's triples block, renders the query over the actual query head (with the filter if one was
 * given), and checks that it parses against the TBox. It then registers records in the OBDA
 * monitor and the MMS monitor and starts a thread whose result manager writes rows through the
 * shared DistinctResultManager. A stop marker ends consumption, after which the runner polls the
 * list of living threads, which shrinks as each thread calls back notifyOfThreadComplete. When the
 * optimizer is enabled and the query is boolean, repeated query codes are not re-run but resolved
 * afterwards from the optimizer's stored results.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONUtils;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSQueryPlanLastLevelRunner implements IMMSQueryPlanLevelRunner {

  private Logger logger = LoggerFactory.getLogger(MMSQueryPlanLastLevelRunner.class);

  private Properties properties;
  private MastroAPI mastro;
  private IOBDAQueryMonitor foQueryMonitor;
  private IMMSQueryMonitor queryMonitor;
  private MMSQueryRecord queryRecord;
  private ElementTriplesBlock triplesBlock;
  private ElementFilter filterBlock;
  /**
   * True only when the constructor that takes an ElementFilter was used; it selects which
   * getQueryCode overload renders the query.
   */
  private boolean hasFilter;
  /**
   * Collects every generated query id, including those whose record creation or thread setup later
   * threw, because the id is added before those steps.
   */
  private List<String> foQueryIds;
  private List<Var> levelHead;
  private List<Var> actualQueryHead;
  /**
   * Passed to applySubstitution together with each substitution map.
   */
  private List<Var> predVarsInLevel;
  /**
   * Set in init: an empty actual query head means the query is boolean.
   */
  private boolean isActualQueryBoolean;
  private LinkedBlockingQueue<IMMSBufferObject> inBuffer;
  /**
   * Synchronized because first-order query threads remove themselves through
   * notifyOfThreadComplete from their own threads while this runner polls the list.
   */
  private List<MMSFirstOrderQueryThread> livingFOQueryThreads;
  /**
   * Shared with every result manager and with manageOptimizedQueries, so a row reported by one
   * query thread is suppressed when another produces it again.
   */
  private DistinctResultManager distinctManager;

  private IMMSQueryOptimizer optimizer;
  /**
   * Substitutions whose query code hash was already seen; they start no thread and are resolved in
   * manageOptimizedQueries after the living threads finish.
   */
  private List<OptimizedQueryEntry> livingOptimizedQueries;
  /**
   * This size and the maximum below are used only to build the boolean optimizer.
   */
  private int optimizerMapInitialSize;
  private int optimizermapMaxSize;

  private boolean enableOptimizer;

  /**
   * Volatile because setStopRequested is called from another thread, while the wait loops here
   * read the flag.
   */
  private volatile boolean stopRequested = false;

  /**
   * Last millisecond value used as an id suffix; it keeps successive suffixes strictly increasing
   * even within the same clock millisecond.
   */
  private long lastFoQueryIdMillis = 0L;

  private String runnerId = "";

  /**
   * Poll interval of the wait loops; stays 5000 when the property is missing or unparsable.
   */
  private int loopDelay = 5000;

  private int dbQueryPlanLevelID;

  /**
   * Builds a runner without a filter; init runs last because it reads the properties, the
   * MastroAPI, the actual head and the optimizer settings set above.
   */
  public MMSQueryPlanLastLevelRunner(ElementTriplesBlock triplesBlock,
      LinkedBlockingQueue<IMMSBufferObject> inBuffer, List<Var> levelHead,
      List<Var> actualQueryHead, List<Var> predVarsInLevel, MastroAPI mastro, Properties properties,
      IMMSQueryMonitor queryMonitor, MMSQueryRecord queryRecord,
      DistinctResultManager distinctManager, int dbQueryPlanLevelID, boolean enableOptimizer,
      int optimizerMapInitialSize, int optimizermapMaxSize) {

    this.triplesBlock = triplesBlock;
    this.inBuffer = inBuffer;
    this.hasFilter = false;
    this.mastro = mastro;
    this.levelHead = levelHead;
    this.actualQueryHead = actualQueryHead;
    this.predVarsInLevel = predVarsInLevel;
    this.properties = properties;
    this.queryMonitor = queryMonitor;
    this.queryRecord = queryRecord;
    this.foQueryIds = new LinkedList<String>();
    this.distinctManager = distinctManager;
    this.dbQueryPlanLevelID = dbQueryPlanLevelID;
    this.enableOptimizer = enableOptimizer;
    this.optimizerMapInitialSize = optimizerMapInitialSize;
    this.optimizermapMaxSize = optimizermapMaxSize;
    init();

  }

  /**
   * Same as the other constructor, but keeps a filter block that is included in every generated
   * query.
   */
  public MMSQueryPlanLastLevelRunner(ElementTriplesBlock triplesBlock, ElementFilter filterBlock,
      LinkedBlockingQueue<IMMSBufferObject> inBuffer, List<Var> levelHead,
      List<Var> actualQueryHead, List<Var> predVarsInLevel, MastroAPI mastro, Properties properties,
      IMMSQueryMonitor queryMonitor, MMSQueryRecord queryRecord,
      DistinctResultManager distinctManager, int dbQueryPlanLevelID, boolean enableOptimizer,
      int optimizerMapInitialSize, int optimizermapMaxSize) {

    this.triplesBlock = triplesBlock;
    this.inBuffer = inBuffer;
    this.filterBlock = filterBlock;
    this.hasFilter = true;
    this.mastro = mastro;
    this.levelHead = levelHead;
    this.actualQueryHead = actualQueryHead;
    this.predVarsInLevel = predVarsInLevel;
    this.properties = properties;
    this.queryMonitor = queryMonitor;
    this.queryRecord = queryRecord;
    this.foQueryIds = new LinkedList<String>();
    this.distinctManager = distinctManager;
    this.dbQueryPlanLevelID = dbQueryPlanLevelID;
    this.enableOptimizer = enableOptimizer;
    this.optimizerMapInitialSize = optimizerMapInitialSize;
    this.optimizermapMaxSize = optimizermapMaxSize;
    init();

  }

  private void init() {

    // If the property is absent, Integer.parseInt receives null and throws NumberFormatException,
    // so the default delay is kept and an error is logged.
    String loopDelayString = properties.getProperty("mms.obda.query.runnable.listener.loop.delay.ms");

    try {
      this.loopDelay = Integer.parseInt(loopDelayString);
    } catch (NumberFormatException nfe) {
      logger.error("Cannot parse value for runnable listener loop delay: " + loopDelayString);
    }

    this.livingFOQueryThreads =
        Collections.synchronizedList(new LinkedList<MMSFirstOrderQueryThread>());
    this.foQueryMonitor = this.mastro.getOBDAQueryMonitor();

    if (this.actualQueryHead.isEmpty())
      this.isActualQueryBoolean = true;
    else
      this.isActualQueryBoolean = false;

    // A boolean query gets an MMSBooleanOptimizer sized by the two map settings; otherwise an
    // MMSQueryOptimizer is built, though run uses the optimized path only for boolean queries.
    if (this.enableOptimizer) {

      if (this.isActualQueryBoolean) {
        this.optimizer = new MMSBooleanOptimizer(this.optimizerMapInitialSize,
            this.optimizermapMaxSize);
      } else {
        this.optimizer = new MMSQueryOptimizer();
      }
      this.livingOptimizedQueries = new LinkedList<OptimizedQueryEntry>();
    }

  }

  @Override
  public void notifyOfThreadComplete(Runnable runnable) {

    // The runnable is the MMSFirstOrderQueryThread that registered this runner as listener;
    // removing it is what lets the wait loops end.
    this.livingFOQueryThreads.remove(runnable);

  }

  @Override
  public void run() {

    logger.info("Starting last level thread loop with ID " + this.runnerId + " for query with id "
        + this.queryRecord.getId());

    // Both conditions are needed, because only the boolean path defers repeated queries and
    // resolves them from cached true/false results.
    if (this.enableOptimizer && this.isActualQueryBoolean) {
      runOptimizedLevel();
    } else {
      runLevel();
    }

    logger.info("Exiting last level thread loop with ID " + this.runnerId + " for query with id "
        + this.queryRecord.getId());

  }

  private void runOptimizedLevel() {

    try {
      // get the first buffer object
      IMMSBufferObject currBufferObj = this.inBuffer.take();
      boolean goOn = true;
      Throwable t = null;

      while (goOn) {

        // The stop marker ends consumption; the flag from setStopRequested is not checked here,
        // only in the wait loops below.
        if (currBufferObj instanceof MMSStopBufferObject) {

          // if the object is the stop mark than exit the for
          logger.info("Stop buffer object detected: exiting thread loop");
          break;
        }

        // Any other queue object must be an intra-plan buffer object carrying a variable-to-value
        // map.
        MMSIntraQueryPlanBufferObject currSubBufferObject =
            (MMSIntraQueryPlanBufferObject) currBufferObj;

        Map<Var, String> subst = currSubBufferObject.getSubMap();

        // Generate the first order query for unfolding
        ElementTriplesBlock currTrBlock;
        try {
          currTrBlock =
              MMSSparqlQueryUtils.applySubstitution(triplesBlock, subst, this.predVarsInLevel);
        } catch (MMSIndividualToExpressionParsingException e) {
          // Only this substitution is skipped; the remaining inputs are still consumed.
          e.printStackTrace();
          currBufferObj = this.inBuffer.take();
          continue;
        }

        boolean parseOk = true;

        String currFOQueryCode;
        if (hasFilter)
          currFOQueryCode =
              MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.filterBlock, actualQueryHead);
        else
          currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.actualQueryHead);

        // The hash of the rendered query text is the optimizer key, so substitutions yielding the
        // same text share one execution.
        int currFOQueryHash = currFOQueryCode.hashCode();

        // A repeated code keeps its substitution so that, if the first execution proves true, this
        // substitution's head values are emitted too.
        if (this.optimizer.previouslyConsidered(currFOQueryHash)) {

          OptimizedQueryEntry optEntry =
              new OptimizedQueryEntry(currFOQueryCode, currFOQueryHash, subst);

          this.livingOptimizedQueries.add(optEntry);

        } else {
          // The hash is registered before parsing, so a later identical code is deferred even when
          // this one fails to parse.
          this.optimizer.insertQuery(currFOQueryHash);

          try {
            // The parsed result is discarded; the parse only decides whether the query can be
            // executed, and any of the four parse errors skips it.
            SparqlUCQParser.parseSparqlUCQ(this.mastro.getDomainFactory(), this.mastro.getTBox(),
                currFOQueryCode);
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

          if (parseOk) {
            try {

              // Example: with lastFoQueryIdMillis at 1000 and the clock still reading 1000, the
              // suffix becomes 1001 and the field is updated in the same expression.
              String currFoQueryId = this.queryRecord.getQid() + "_FINAL_LEVEL_"
                  + (this.lastFoQueryIdMillis =
                      Math.max(System.currentTimeMillis(), this.lastFoQueryIdMillis + 1));

              this.foQueryIds.add(currFoQueryId);

              // Unlike the plain path, this manager also receives the optimizer and the hash, the
              // same key that manageOptimizedQueries later passes to getResult.
              MMSMastroSQLEngineQueryMonitorResultManager currResultManager =
                  new MMSMastroSQLEngineQueryMonitorResultManager(subst, this.queryRecord,
                      this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead,
                      this.distinctManager, this.optimizer, currFOQueryHash);

              // build the query record for mastro
              int res;
              // A boolean record when the actual head is empty, a normal record otherwise; the
              // returned number is used to fetch the created record.
              if (this.isActualQueryBoolean) {
                res = this.foQueryMonitor.createNewBooleanQueryRecord(currFOQueryCode, "",
                    currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");

              } else {
                res =
                    this.foQueryMonitor.createNewQueryRecord(currFOQueryCode, "", currFoQueryId, "",
                        1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
              }

              // Links the new first-order query id to this level's plan record in the MMS monitor.
              this.queryMonitor.mmsCreateNewQueryPlanLevelInfoRecord(this.dbQueryPlanLevelID,
                  currFoQueryId);

              QueryRecord currFoQueryRecord = this.foQueryMonitor.getQueryRecord(res);

              MMSFirstOrderQueryThread currFoQueryRunnable =
                  new MMSFirstOrderQueryThread(this.properties, this.mastro, this.queryMonitor,
                      this.queryRecord, currFoQueryRecord, currResultManager);

              // The runnable is initialised and given this runner as listener before it starts, so
              // its completion reaches notifyOfThreadComplete.
              currFoQueryRunnable.init();

              currFoQueryRunnable.addListener(this);

              // Added to the living list before the thread starts, so a quick completion cannot
              // try to remove it before it was added.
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
            // Error in parsing: cannot execute this query!!
            logger.info("Parsing problem in last level with FO query with code " + currFOQueryCode
                + " Query skipped for original query with ID  " + this.queryRecord.getId());
          }
        }
        // get the next buffer object
        currBufferObj = this.inBuffer.take();

      }

      // waiting until all the first order queries are complete.

      while (!this.livingFOQueryThreads.isEmpty()) {

        // Polls every loopDelay ms; a stop request is passed on to all living threads and the wait
        // ends without waiting for them.
        Thread.sleep(this.loopDelay);
        if (this.stopRequested) {
          manageStopRequested();
          break;
        }
      }

      // optimized queries management
      manageOptimizedQueries();

      // Waits again until the living list is empty, with the same stop handling.
      while (true) {
        if (!this.livingFOQueryThreads.isEmpty()) {
          Thread.sleep(this.loopDelay);

          if (this.stopRequested) {
            manageStopRequested();
            break;
          }

        } else {
          break;
        }
      }

    } catch (InterruptedException e) {
      // something has gone wrong in the buffer management
      e.printStackTrace();
      // Restores the interrupt flag swallowed by the catch so the owner of this thread can still
      // see it.
      Thread.currentThread().interrupt();
    }

  }

  private void manageOptimizedQueries() {

    // For each deferred entry, emits the entry's own head values when the cached result for its
    // hash is true; null or false emits nothing.
    for (OptimizedQueryEntry oqe : this.livingOptimizedQueries) {

      try {

        Boolean queryResult = (Boolean) this.optimizer.getResult(oqe.queryHashCode);

        if (queryResult != null && queryResult) {

          Map<Var, String> currMap = new HashMap<Var, String>(this.levelHead.size());

          String row = "[";
          List<String> tuple = new LinkedList<String>();

          // Example: head [?x, ?y] with substitution x="a b", y="c" gives values "a+b" and "c",
          // row "[a+b c ]" and tuple ["a+b", "c"].
          for (Var var : this.levelHead) {

            String value = URLEncoder.encode(oqe.subst.get(var), "UTF-8");

            currMap.put(var, value);

            row += value + " ";

            // For a head without repeated variables indexOf equals the loop position, so this
            // appends in head order.
            tuple.add(levelHead.indexOf(var), value);
          }

          row += "]";

          // The row string is the duplicate key shared with the result managers, so the same
          // values are reported only once.
          if (!this.distinctManager.isDuplicated(row)) {

            String message = JSONUtils.getJSONTuple(tuple);

            if (this.queryMonitor != null) {
              this.queryMonitor.mmsInsertResultElement(this.queryRecord.getQid(), message,
                  this.runnerId);
            }
          }

        }

      } catch (UnsupportedEncodingException e) {

        e.printStackTrace();
      }

    }

  }

  /**
   * Plain path: every substitution whose query parses gets its own thread, with no deduplication
   * of query codes.
   */
  private void runLevel() {

    try {
      // get the first buffer object
      IMMSBufferObject currBufferObj = this.inBuffer.take();
      boolean goOn = true;
      Throwable t = null;

      while (goOn) {

        if (currBufferObj instanceof MMSStopBufferObject) {

          // if the object is the stop mark than exit the for
          logger.info("Stop buffer object detected: exiting thread loop");
          break;
        }

        MMSIntraQueryPlanBufferObject currSubBufferObject =
            (MMSIntraQueryPlanBufferObject) currBufferObj;

        Map<Var, String> subst = currSubBufferObject.getSubMap();

        // Generate the first order query for unfolding
        ElementTriplesBlock currTrBlock;
        try {
          currTrBlock =
              MMSSparqlQueryUtils.applySubstitution(triplesBlock, subst, this.predVarsInLevel);
        } catch (MMSIndividualToExpressionParsingException e) {
          // Only this substitution is skipped; the remaining inputs are still consumed.
          e.printStackTrace();
          currBufferObj = this.inBuffer.take();
          continue;
        }

        boolean parseOk = true;

        String currFOQueryCode;
        if (hasFilter)
          currFOQueryCode =
              MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.filterBlock, actualQueryHead);
        else
          currFOQueryCode = MMSSparqlQueryUtils.getQueryCode(currTrBlock, this.actualQueryHead);

        try {
          SparqlUCQParser.parseSparqlUCQ(this.mastro.getDomainFactory(), this.mastro.getTBox(),
              currFOQueryCode);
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

        if (parseOk) {
          try {
            String currFoQueryId = this.queryRecord.getQid() + "_FINAL_LEVEL_"
                + (this.lastFoQueryIdMillis =
                    Math.max(System.currentTimeMillis(), this.lastFoQueryIdMillis + 1));

            this.foQueryIds.add(currFoQueryId);

            // This manager gets no optimizer or hash, so its results are not cached for other
            // substitutions.
            MMSMastroSQLEngineQueryMonitorResultManager currResultManager =
                new MMSMastroSQLEngineQueryMonitorResultManager(subst, this.queryRecord,
                    this.queryMonitor, this.runnerId, this.levelHead, this.actualQueryHead,
                    this.distinctManager);

            // build the query record for mastro
            int res;
            if (this.isActualQueryBoolean) {
              res = this.foQueryMonitor.createNewBooleanQueryRecord(currFOQueryCode, "",
                  currFoQueryId, "", 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");

            } else {
              res = this.foQueryMonitor.createNewQueryRecord(currFOQueryCode, "", currFoQueryId, "",
                  1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
            }

            this.queryMonitor.mmsCreateNewQueryPlanLevelInfoRecord(this.dbQueryPlanLevelID,
                currFoQueryId);

            QueryRecord currFoQueryRecord = this.foQueryMonitor.getQueryRecord(res);

            MMSFirstOrderQueryThread currFoQueryRunnable = new MMSFirstOrderQueryThread(
                this.properties, this.mastro, this.queryMonitor, this.queryRecord,
                currFoQueryRecord, currResultManager);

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
          // Error in parsing: cannot execute this query!!
          logger.info("Parsing problem in last level with FO query with code " + currFOQueryCode
              + " Query skipped for original query with ID  " + this.queryRecord.getId());
        }

        // get the next buffer object
        currBufferObj = this.inBuffer.take();

      }

      // waiting until all the first order queries are complete.

      while (!this.livingFOQueryThreads.isEmpty()) {

        Thread.sleep(this.loopDelay);
        if (this.stopRequested) {
          manageStopRequested();
          break;
        }
      }

    } catch (InterruptedException e) {
      // something has gone wrong in the buffer management
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }

  }

  private void manageStopRequested() {

    // Iterates over a copy because threads may remove themselves from the synchronized list during
    // the loop.
    for (MMSFirstOrderQueryThread qt : new ArrayList<MMSFirstOrderQueryThread>(
        this.livingFOQueryThreads)) {
      qt.setStopRequested();
    }
  }

  @Override
  public String getRunnerId() {
    return new String(this.runnerId);
  }

  @Override
  public void setRunnerId(String runId) {
    this.runnerId = runId;

  }

  /**
   * Returns the live list itself, which keeps growing while run is still consuming substitutions.
   */
  public List<String> getGeneratedFOQueryIds() {
    return this.foQueryIds;
  }

  /**
   * Observed only by the wait loops that follow the stop marker, not while blocked on the input
   * queue.
   */
  @Override
  public void setStopRequested() {
    this.stopRequested = true;
  }

}
