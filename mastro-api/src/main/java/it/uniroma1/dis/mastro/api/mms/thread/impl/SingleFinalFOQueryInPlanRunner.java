/*
 * Runs one first-order query through the Mastro query-channel API and passes each result to the
 * monitor as a result element of the MMS query. doRun parses the query, opens a channel under a
 * fresh id, starts it, then polls every 500 ms for errors and state until the state is finished,
 * taking at most one page per poll, and afterwards drains the pages still available. An empty
 * actual head switches to a boolean channel, where a result of 1 yields one element built from the
 * base substitution. Interruption, encoding and JSON failures mark the query record with
 * has_errors, while a MastroException only skips the query.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.mastro.api.mms.thread.AbstractSingleFOQueryInPlanRunner;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleFinalFOQueryInPlanRunner extends AbstractSingleFOQueryInPlanRunner {

	private static final long serialVersionUID = -8013779309540999240L;

	static Logger logger = LoggerFactory
			.getLogger(SingleFinalFOQueryInPlanRunner.class);

	/**
	 * Static, so it is shared by every runner; incrementing it keeps channel ids distinct even
	 * when two runs start in the same millisecond.
	 */
	private static final AtomicLong channelSequence = new AtomicLong();

	private IOBDAMMSQueryMonitor monitor;

	/**
	 * foQueryId is rebuilt on each doRun call and keys every later mtq_ call for that run.
	 */
	private String foQueryCode, foQueryId;
	private List<Var> levelHead, actualQueryHead;
	/**
	 * Computed once in the constructor, so later changes to either head list are not reflected.
	 */
	private boolean queryHeadEqualsToLevel;
	private IMastroMMSOntologyAPI mastro;
	private int idOfMMSQuery;
	private String runnerId;
	private Map<Var, String> baseSubMap;

	public SingleFinalFOQueryInPlanRunner(String foQueryCode,
			List<Var> levelHead, List<Var> actualQueryHead,
			IMastroMMSOntologyAPI mastro, int dbId, String runnerId,
			Map<Var, String> subst, IOBDAMMSQueryMonitor monitor) {
		this.foQueryCode = foQueryCode;

		this.levelHead = levelHead;
		this.actualQueryHead = actualQueryHead;
		this.mastro = mastro;
		this.idOfMMSQuery = dbId;
		this.runnerId = runnerId;
		this.baseSubMap = subst;
		this.monitor = monitor;

		queryHeadEqualsToLevel = isActualQueryHeadEqualsToLevelHead();
	}

	/**
	 * True when both lists have the same size and every level variable occurs in the actual head,
	 * so order is ignored: [?x,?y] against [?y,?x] gives true. With duplicates, [?x,?x] against
	 * [?x,?y] also gives true, because only containment of each level variable is checked.
	 */
	private boolean isActualQueryHeadEqualsToLevelHead() {
		if (levelHead.size() != actualQueryHead.size())
			return false;
		else {
			for (Var levVar : levelHead) {
				if (!actualQueryHead.contains(levVar))
					return false;
			}
		}
		return true;
	}

	@Override
	public void doRun() {
		// The millisecond and sequence suffixes give runs of the same runner distinct channel ids,
		// e.g. "7_intra_r2_<millis>_1".
		foQueryId = idOfMMSQuery + "_intra_" + runnerId + "_"
				+ System.currentTimeMillis() + "_" + channelSequence.incrementAndGet();
		logger.info("Starting final FO query with ID " + foQueryId);
		try {

			// Any MastroException raised in this block, the parse included, reaches the outer
			// catch, which skips the query without marking the record.
			mastro.mtq_parseQuery(foQueryCode);

			try {
				// A head with no variables means a yes/no query, handled by the boolean channel in
				// the else branch.
				if (!actualQueryHead.isEmpty()) {
					mastro.mtq_openQueryChannel(foQueryCode, foQueryId,
							"final plan thread runner query", 1, 0, 0, 1, 0,
							"INTRA THREAD FOR MMS QUERY " + idOfMMSQuery
									+ " WITH RUNNER ID " + runnerId);

					mastro.mtq_startQuery(foQueryId);

					int state = Integer.parseInt(mastro
							.mtq_getQueryState(foQueryId));

					boolean hasErrors = false;
					int tuplesCount = 0, actualPage = 0;
					int totalNumberOfTuples = -1;
					// state 3 means the query has finished
					while (state != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasErrors) {

						Thread.sleep(500);

						if (mastro.mtq_hasErrors(foQueryId) > 0) {
							hasErrors = true;
							break;
						}

						totalNumberOfTuples = mastro
								.mtq_getAvailableRowsCount(foQueryId);

						// tuplesCount counts pages taken, one per iteration, and only the first
						// string of each page is used; if three rows are available and one page
						// was taken, this poll takes page 1 and leaves page 2 for a later poll or
						// the drain.
						if (totalNumberOfTuples > tuplesCount) {
							List<String> tuples;

							tuples = mastro.mtq_getRows(foQueryId, actualPage++);

							tuplesCount++;
							// insert element
							String resultElement = "";

							// When the heads match as sets, the row string is forwarded unchanged;
							// otherwise it is turned into JSON using the actual head, the base
							// substitution and the level head.
							if (queryHeadEqualsToLevel)
								resultElement = tuples.get(0);
							else
								resultElement = MetaSparqlQueryUtils
										.getJsonResultAsString(tuples.get(0),
												actualQueryHead, baseSubMap,
												levelHead);

							monitor.mmsInsertResultElement(idOfMMSQuery,
									resultElement, runnerId);
						}

						state = Integer.parseInt(mastro
								.mtq_getQueryState(foQueryId));

					}

					logger.info(" FO query with ID " + foQueryId
							+ " terminated");

					// fetch the rows still available after the query terminated
					totalNumberOfTuples = mastro
							.mtq_getAvailableRowsCount(foQueryId);

					if (totalNumberOfTuples > 0 && !hasErrors) {
						// Takes pages actualPage, actualPage+1, … until tuplesCount reaches the
						// count: with a count of 5 and tuplesCount 3, pages 3 and 4 are fetched.
						while (totalNumberOfTuples > tuplesCount) {
							List<String> tuples = mastro.mtq_getRows(foQueryId, actualPage++);

							tuplesCount++;
							// insert element
							String resultElement = "";
							if (queryHeadEqualsToLevel)
								resultElement = tuples.get(0);
							else
								resultElement = MetaSparqlQueryUtils
										.getJsonResultAsString(tuples.get(0),
												actualQueryHead, baseSubMap,
												levelHead);

							monitor.mmsInsertResultElement(idOfMMSQuery,
									resultElement, runnerId);
						}
					}

					logger.info(" Fetched all results for final FO query with ID "
							+ foQueryId);

				} else {
					// A boolean channel returns no rows, only a result read with
					// mtq_getBooleanResult once the query finishes.
					mastro.mtq_openBooleanQueryChannel(foQueryCode, foQueryId,
							"", 1, 0, 0, "INTRA THREAD FOR MMS QUERY "
									+ idOfMMSQuery + " WITH RUNNER ID "
									+ runnerId);

					mastro.mtq_startQuery(foQueryId);

					int state = Integer.parseInt(mastro
							.mtq_getQueryState(foQueryId));

					boolean hasErrors = false;

					// state 3 means the query has finished
					while (state != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasErrors) {

						Thread.sleep(500);

						if (mastro.mtq_hasErrors(foQueryId) > 0) {
							hasErrors = true;
							break;
						}

						state = Integer.parseInt(mastro
								.mtq_getQueryState(foQueryId));

					}

					if(!hasErrors){

						int result = mastro.mtq_getBooleanResult(foQueryId);
						// Only a result of 1 inserts an element, built from the base substitution
						// and level head alone; any other value inserts nothing.
						if(result==1){
							// insert element
							String resultElement = MetaSparqlQueryUtils
									.getJsonResultAsString(baseSubMap,
											levelHead);

							monitor.mmsInsertResultElement(idOfMMSQuery,
									resultElement, runnerId);
						}
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag that Thread.sleep cleared, so whoever runs this
				// thread can still see the interruption.
				Thread.currentThread().interrupt();
				logger.error("Final FO query with ID " + foQueryId
						+ " interrupted; results may be incomplete", e);
				monitor.mmsUpdateQueryRecord(idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
			} catch (UnsupportedEncodingException e) {
				logger.error("Final FO query with ID " + foQueryId
						+ " stopped; results may be incomplete", e);
				monitor.mmsUpdateQueryRecord(idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
			} catch (JSONException e) {
				logger.error("Final FO query with ID " + foQueryId
						+ " stopped; results may be incomplete", e);
				monitor.mmsUpdateQueryRecord(idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
			}
		} catch (MastroException e1) {
			// A parse failure is logged at info level and the record is not flagged with
			// has_errors, unlike the inner failures.
			e1.printStackTrace();

			logger.info("Problems while parsing query with code  "
					+ foQueryCode + ". Query skipped.");
			return;
		}
	}
}
