package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSDepthOneQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSQueryPlanRunner;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryPlanLevelRunner;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one query plan. A general plan becomes a pipeline of level runners, each on its own thread
 * and joined by bounded buffers. A depth-one plan is sent as a single query to the first order
 * reasoner.
 */
public class MMSQueryPlanRunner extends AbstractMMSQueryPlanRunner {

	// Fields.......................................................................
	private static final long serialVersionUID = -3426101332447408981L;

	private Logger logger = LoggerFactory.getLogger(MMSQueryPlanRunner.class);

	private Properties properties;
	private MastroAPI mastro;
	private IOBDAQueryMonitor foQueryMonitor;
	private IMMSQueryMonitor queryMonitor;
	private MMSQueryRecord queryRecord; // The parent query record for the query
	// that is being evaluated by this level
	// runner
	private int dbQueryDisjunctID;

	private IMMSQueryPlan queryPlan; // The query plan we are evaluating

	private List<LinkedBlockingQueue<IMMSBufferObject>> buffers;
	private List<IMMSQueryPlanLevelRunner> levelRunners;
	private MMSQueryPlanLastLevelRunner lastLevelRunner;

	private boolean stopRequested;
	private int queryPlanDepth; // The depth of the query plan = no of buffers + 1

	// The buffers have a max limit of elements they can contain
	private int bufferLimit = 500;

	private String runnerId;

	private boolean enableOptimizer = true; // TODO Move this to config params
	// Methods......................................................................

	public MMSQueryPlanRunner(IMMSQueryPlan plan, MastroAPI mastr, IMMSQueryMonitor monitor, Properties prop,
                              MMSQueryRecord record, int dbDisjID, String runId) {

		this.queryPlan = plan;
		this.mastro = mastr;
		this.queryMonitor = monitor;
		this.properties = prop;
		this.queryRecord = record;
		this.runnerId = runId;

		this.stopRequested = false;

		this.dbQueryDisjunctID = dbDisjID;

		init();
	}

	/**
	 * Initialize this runner. In particular this method creates the buffers and
	 * all the runners that are necessary for the query plan that this
	 * AbstractMMSQueryPlanRunner has been assigned to manage.
	 */
	private void init() {
		// A missing key gives null, and parseInt(null) throws NumberFormatException as well, so
		// both a missing and a bad value keep the default of 500.
		String bufferLimitString = properties.getProperty("mms.obda.query.plan.buffers.limit");
		try {
			this.bufferLimit = Integer.parseInt(bufferLimitString);
		} catch (NumberFormatException nfe) {
			logger.error("Cannot parse value for buffers limit: " + bufferLimitString);
			// We will use the default value
		}

		// Buffers and level runners are created only for general plans. For any other plan both
		// stay null, and doRun takes the branch that needs neither.
		if (queryPlan instanceof MMSQueryPlan) {
			levelRunners = new LinkedList<IMMSQueryPlanLevelRunner>();
			buffers = new LinkedList<LinkedBlockingQueue<IMMSBufferObject>>();

			MMSQueryPlan generalPlan = (MMSQueryPlan) queryPlan;
			int planSize = generalPlan.getMaxDepth();

			// Levels run from 0 to maxDepth inclusive. For example, maxDepth 2 gives levels 0, 1
			// and 2 with two buffers between them.
			queryPlanDepth = planSize + 1;

			// 1. Create one buffer between each pair of consecutive levels
			for (int i = 0; i < planSize; i++) {
				// A bounded queue holds back a faster level until the next one drains it.
				// LinkedBlockingQueue rejects a capacity of zero or less with
				// IllegalArgumentException, so the configured limit must be positive.
				LinkedBlockingQueue<IMMSBufferObject> buffer = new LinkedBlockingQueue<IMMSBufferObject>(bufferLimit);
				buffers.add(buffer);
			}

			// 2. Create the level runners
			for (int currDepth = 0; currDepth <= planSize; currDepth++) {
				// Level d reads buffer d-1 and writes buffer d. Level 0 only writes buffer 0, and
				// level maxDepth only reads buffer maxDepth-1.
				ElementTriplesBlock trBlock = generalPlan.getTriplesBlockAtDepth(currDepth);
				List<Var> levelHead = generalPlan.getHeadAtDepth(currDepth);

				// Space-separated head with a trailing space, such as "?x ?y ", stored in the plan
				// info record.
				String levelHeadString = "";
				for (Var var : levelHead) {
					levelHeadString = levelHeadString + var.toString() + " ";
				}

				List<Var> actualQueryHead = generalPlan.getActualHeadAtDepth(currDepth);
				String queryCode = generalPlan.getQueryCodeAtDepth(currDepth);
				// Each level gets its own plan info record, and the returned id goes to that
				// level's runner.
				int dbQueryPlanInfoElID = queryMonitor.mmsCreateNewQueryPlanInfoRecord(queryRecord.getQid(),
						this.dbQueryDisjunctID, currDepth, queryCode, levelHeadString);

				if (generalPlan.hasFilterExpressionAtDepth(currDepth)) {
					ElementFilter filter = generalPlan.getElementFilterAtDepth(currDepth);

					if (currDepth == 0) { // The first level runner
						MMSQueryPlanFirstLevelRunner firstRunner = new MMSQueryPlanFirstLevelRunner(trBlock, filter,
								buffers.get(currDepth), levelHead, mastro, properties, queryMonitor, queryRecord,
								dbQueryPlanInfoElID);
						levelRunners.add(firstRunner);
					} else {
						// The deepest level gets the last level runner, the
						// others get intra level runners, which also receive
						// the level at which they run

						List<Var> predVars = generalPlan.getPredicateVariablesAtDepth(currDepth);

						// Each level after the first gets its own DistinctResultManager. No
						// manager is shared between levels.
						DistinctResultManager resultManager = new DistinctResultManager();

						if (currDepth == planSize) {

							// The deepest level is built in the last iteration, so lastLevelRunner
							// is always the final element of levelRunners. doRun relies on this
							// ordering.
							lastLevelRunner = new MMSQueryPlanLastLevelRunner(trBlock, filter,
									buffers.get(currDepth - 1), levelHead, actualQueryHead, predVars, mastro,
									properties, queryMonitor, queryRecord, resultManager, dbQueryPlanInfoElID,
									enableOptimizer, 50, 100);
							levelRunners.add(lastLevelRunner);
						} else {
							MMSQueryPlanIntraLevelRunner intraRunner = new MMSQueryPlanIntraLevelRunner(trBlock,
									filter, buffers.get(currDepth - 1), buffers.get(currDepth), levelHead,
									actualQueryHead, predVars, mastro, properties, queryMonitor, queryRecord,
									currDepth, resultManager, dbQueryPlanInfoElID, enableOptimizer, 50, 100);
							levelRunners.add(intraRunner);
						}

					}
				} else {
					if (currDepth == 0) { // The first level runner
						MMSQueryPlanFirstLevelRunner firstRunner = new MMSQueryPlanFirstLevelRunner(trBlock,
								buffers.get(currDepth), levelHead, mastro, properties, queryMonitor, queryRecord,
								dbQueryPlanInfoElID);
						levelRunners.add(firstRunner);
					} else {
						// The deepest level gets the last level runner, the
						// others get intra level runners, which also receive
						// the level at which they run

						List<Var> predVars = generalPlan.getPredicateVariablesAtDepth(currDepth);

						DistinctResultManager resultManager = new DistinctResultManager();

						if (currDepth == planSize) {

							lastLevelRunner = new MMSQueryPlanLastLevelRunner(trBlock, buffers.get(currDepth - 1),
									levelHead, actualQueryHead, predVars, mastro, properties, queryMonitor, queryRecord,
									resultManager, dbQueryPlanInfoElID, enableOptimizer, 50, 100);
							levelRunners.add(lastLevelRunner);
						} else {
							MMSQueryPlanIntraLevelRunner intraRunner = new MMSQueryPlanIntraLevelRunner(trBlock,
									buffers.get(currDepth - 1), buffers.get(currDepth), levelHead, actualQueryHead,
									predVars, mastro, properties, queryMonitor, queryRecord, currDepth, resultManager,
									dbQueryPlanInfoElID, enableOptimizer, 50, 100);
							levelRunners.add(intraRunner);
						}

					}
				}
			}
		}
	}

	/**
	 * Main loop of the query plan runner. For a general plan it launches
	 * threads for all the level runners and waits for the last one to finish.
	 * For a directly evaluable plan it submits the single query to the first
	 * order reasoner and waits for its evaluation.
	 */
	@Override
	public void doRun() {
		logger.info("Starting query plan runner with ID " + this.runnerId + " for MQ with ID "
				+ this.queryRecord.getQid());

		// Every runner except the final element is started first. The last level is then started
		// separately so that only its thread is joined.
		if (queryPlan instanceof MMSQueryPlan) {
			try {
				// Launch level runners other than the last
				for (int i = 0; i < levelRunners.size() - 1; i++) {
					IMMSQueryPlanLevelRunner runner = levelRunners.get(i);
					Thread runnerThread = new Thread(runner);
					runnerThread.start();
				}

				// Launch last level runner
				Thread lastRunnerThread = new Thread(lastLevelRunner);
				lastRunnerThread.start();

				// Wait for last level runner to finish
				lastRunnerThread.join();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Directly evaluable plan with one level!!

			foQueryMonitor = mastro.getOBDAQueryMonitor();

			// Any plan that is not an MMSQueryPlan is assumed to be depth-one. Any other type
			// throws ClassCastException.
			MMSDepthOneQueryPlan qp = (MMSDepthOneQueryPlan) queryPlan;
			String foQueryCode = qp.getCodeOfTheLonelyQuery();

			List<Var> head = qp.getHeadVars();

			String headString = "";
			for (Var var : head) {
				headString = headString + var.toString() + " ";
			}

			// Add a new record to the query plan runners table
			this.queryMonitor.mmsCreateNewQueryPlanInfoRecord(this.queryRecord.getQid(), this.dbQueryDisjunctID, 0,
					foQueryCode, headString);

			// Parse the query first: a query that cannot be parsed is skipped
			// instead of being submitted to the first order reasoner

			boolean parseOk = true;

			try {
				// The parse result is discarded. The call only checks that the query can be
				// parsed.
				SparqlUCQParser.parseSparqlUCQ(mastro.getDomainFactory(), mastro.getTBox(), foQueryCode);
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


			if(parseOk) { // Evaluate only if parsing is OK
				try {
					List<Var> foQueryHead = qp.getHeadVars();

					// Built from the query's qid, a fixed tag and the current time in
					// milliseconds, e.g. qid "Q7" gives "Q7_DIR_EV_QU_PLAN_<millis>".
					String foQueryId = this.queryRecord.getQid() + "_DIR_EV_QU_PLAN_" + System.currentTimeMillis();

					MMSMastroSQLEngineQueryMonitorResultManager currResultManager = new MMSMastroSQLEngineQueryMonitorResultManager(
							this.queryRecord, this.queryMonitor, this.runnerId, foQueryHead, foQueryHead, null);

					// Adds a new record in the OBDA queries history and
					// returns its id (boolean record for an empty head)

					int res = 0;

					if (foQueryHead.isEmpty()) {
						res = this.foQueryMonitor.createNewBooleanQueryRecord(foQueryCode, "", foQueryId, "", 1, 0, 0,
								1, 0, 2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
					} else {
						res = this.foQueryMonitor.createNewQueryRecord(foQueryCode, "", foQueryId, "", 1, 0, 0, 1, 0,
								2, 0, 0, 0, 0, 0, "", 0, "MMSMastro");
					}

					// Loads the record through the id that the create call returned.
					QueryRecord currFoQueryRecord = this.foQueryMonitor.getQueryRecord(res);

					// Evaluate the first order query in its own thread and
					// wait for it to finish
					MMSFirstOrderQueryThread currFoQueryRunnable = new MMSFirstOrderQueryThread(this.properties,
							this.mastro, this.queryMonitor, queryRecord, currFoQueryRecord, currResultManager);

					Thread currFoQueryThread = new Thread(currFoQueryRunnable);
					currFoQueryThread.start();
					// Blocks until the first order query thread ends. Any exception from setup or
					// the wait is printed and does not escape doRun.
					currFoQueryThread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				logger.info("Parsing problem in directly evaluable plan with FO query with code " + foQueryCode
						+ " Query skipped for original query with ID  " + this.queryRecord.getId());
			}
		}

		logger.info("Exiting query plan runner with ID " + this.runnerId + " for MQ with ID "
				+ this.queryRecord.getQid());

	}

	@Override
	public void setStopRequested() {
		// The flag is set before the level runners are told to stop.
		this.stopRequested = true;
		// Launch a management function to set stop requested on all
		// the level runners of this query plan runner
		this.manageStopRequested();
	}

	/**
	 * Forwards the stop to every level runner, including the last one.
	 */
	private void manageStopRequested() {
		// Set stop requested for each level runner
		for (int i = 0; levelRunners != null && i < levelRunners.size(); i++) {
			IMMSQueryPlanLevelRunner runner = levelRunners.get(i);
			runner.setStopRequested();
		}
	}

} // End of class
