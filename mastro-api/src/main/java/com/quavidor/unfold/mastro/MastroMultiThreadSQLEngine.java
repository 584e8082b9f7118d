/*
 * Runs the SQL queries produced by an unfolder against a JDBC source in parallel and turns their
 * rows into answers. In run, a pool of executor threads take IUnfolderOutput items from a shared
 * input queue. Each executor runs the SQL on its own connection and hands the open ResultSet, the
 * output structure and the elapsed time to three queues that are filled together under one lock. A
 * single fetching thread drains those queues in step and converts each row through
 * getConstantFromColumn into either a CSV line in an export file or a bracketed answer sent to the
 * query monitor, with bounded duplicate filtering and LIMIT handling. A StopOutputStructure ends
 * the executors, and run sends another one to end the fetcher once every executor has died;
 * configure and init must run first so the data source manager and export path are in place.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.quonto.core.IHeaderSignature;
import it.uniroma1.dis.quonto.core.IObjectHeaderSignature;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IValueHeaderSignature;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamRowSet;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.junit.Ignore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Extends the stream SQL engine with a multi-threaded evaluation loop; state is supplied through
 * the setters, configure and init before run, and the answer counters and row sets are updated by
 * the fetching thread during run.
 */
@Ignore
public class MastroMultiThreadSQLEngine extends MastroStreamSQLEngine {

	private Logger logger = LoggerFactory
			.getLogger(MastroMultiThreadSQLEngine.class);

	// The queue taking the basic output (sql queries)
	private LinkedBlockingQueue<IUnfolderOutput> inputUo;

	// The possible output
	private List<IUnfolderOutput> current;

	// Execution time
	private long time = -1;

	// If the engine is running
	private boolean isRunning = false;

	// the UCQ in progress
	private IUnionOfConjunctiveQueries ucq;

	// The set of rows found
	private List<String> rows;

	// The set of DISTINCT rows found
	private Set<String> distinctRows;

	// The set of DISTINCT rows exported
	private Set<String> distinctExportRows;

	// Rows count
	private int rowsCount = 0;

	// Properties
	private Properties properties;

	// Domain factory
	private IDomainFactory df;

	// The input ontology
	private IOntology ontology;

	// The monitor
	private IStreamMonitor monitor;

	// stage 2 query monitor
	private IOBDAQueryMonitor queryMonitor;
	/**
	 * Supplies the query id for monitor messages and the flags that run and fetchResults consult:
	 * SQL evaluation disabled, direct export, boolean query and the export file path, which init
	 * may rewrite. Several paths dereference it without a null check, so it must be set before
	 * init and run.
	 */
	private QueryRecord queryRecord;
	/**
	 * Cap on how many distinct answer rows isDuplicated remembers; 0 turns filtering off. The
	 * default 1000 also sizes the initial set built in the constructor.
	 */
	private int distinctLimit = 1000;
	/**
	 * Same cap for exported CSV lines; the default 0 means exported lines are never filtered.
	 */
	private int distinctExportLimit = 0;

	// Stop requested
	private boolean stopRequested;

	// Reached limit
	private boolean limitReached = false;

	// Main thread
	private OBDAStreamQueryThread main;

	// number of threads in parallel
	private int nthreads;

	/**
	 * Property keys that configure reads for the mapping file path and its language.
	 */
	private final static String mappingFileOptionName = "input.file.mappings";
	private final static String mappingFileLanguageName = "quonto.ontology.abox.language";
	private String mappingFile;
	private Object mappingFileLanguage;
	/**
	 * Set by init, either from a parsed mapping file or from the ontology's MappingRewriterABox.
	 * run takes the JDBC URL and credentials from it, and singleThread uses its MySQL subtype to
	 * decide how a LIMIT is applied.
	 */
	private AbstractDataSourceManager adsm;

	/**
	 * Output structures whose SQL has executed, queued in the same order as rss and sqlTimes so
	 * that the k-th entry of each describes the same query; a StopOutputStructure here ends the
	 * fetching thread.
	 */
	private LinkedBlockingQueue<it.uniroma1.dis.quonto.core.IUnfolderOutput> outputUo;
	/**
	 * Open result sets waiting for the fetching thread, which also closes their statements.
	 */
	private LinkedBlockingQueue<ResultSet> rss;
	/**
	 * True when the query record asks for direct export; it decides which branch fetchResults
	 * takes for every row.
	 */
	private boolean exporting;
	/**
	 * Stays null unless run created a new export file; run closes it after the fetcher ends.
	 */
	private BufferedWriter writer;
	private final static String CSV_SEPARATOR = ";";
	/**
	 * Rows written between flushes and progress messages, e.g. after 1000, 2000 and 3000 lines.
	 */
	private final static int EXPORT_FLUSH_SIZE = 1000;
	/**
	 * Jena model to which addQueryImageToRDFStream adds resources and statements.
	 */
	private Model rdfStream;
	/**
	 * One entry per executed query, measured from taking the item to executeQuery returning, so
	 * row fetching is not included.
	 */
	private LinkedBlockingQueue<Long> sqlTimes; // to record the execution times
												// of the SQL queries
												// executed by the threads

	public MastroMultiThreadSQLEngine(
			LinkedBlockingQueue<IUnfolderOutput> _output,
			IUnionOfConjunctiveQueries _ucq, OBDAStreamQueryThread main,
			int nthreads) {
		// The input queue is shared with the producer. ucq may be null for fetchResults and
		// getExportFileHeader, but singleThread calls ucq.hasLimit directly and so requires it.
		inputUo = _output;
		current = new LinkedList();
		ucq = _ucq;
		rows = new LinkedList();
		// distinctLimit already holds its field default here, so this set starts with capacity
		// 1000 and the export set with capacity 0; configure replaces both through the setters.
		distinctRows = new HashSet(this.distinctLimit);
		distinctExportRows = new HashSet(this.distinctExportLimit);
		this.main = main;
		this.nthreads = nthreads;
		rss = new LinkedBlockingQueue();
		outputUo = new LinkedBlockingQueue();
		this.sqlTimes = new LinkedBlockingQueue<Long>();
	}

	/**
	 * Standalone driver: starts the engine on its own thread, feeds ten one-line SQL outputs one
	 * second apart, then a stop marker. It passes a null UCQ and a null main thread.
	 */
	public static void main1(String[] args) throws InterruptedException {
		LinkedBlockingQueue<IUnfolderOutput> _output = new LinkedBlockingQueue();
		MastroMultiThreadSQLEngine eng = new MastroMultiThreadSQLEngine(
				_output, null, null, 4);
		new Thread(eng).start();
		for (int i = 0; i < 10; i++) {
			IUnfolderOutput uo = new OutputStructure("\nSELECT x \n FROM table_t"
					+ i);
			_output.add(uo);
			Thread.sleep(1000);
		}
		// The stop marker lets the executor threads leave their take loops.
		_output.add(new StopOutputStructure());
		System.out.println(_output);
	}

	/**
	 * Drives one evaluation: opens one connection per executor, starts the executors, prepares the
	 * export file, starts the fetcher, waits for the executors, then stops the fetcher and closes
	 * everything. Any exception escaping these steps is reported and the query record is set to
	 * has_errors=1 and query_state=3.
	 */
	public void run() {
		logger.info("MULTI THREAD QUERIES RUNNING...");
		// Declared outside the try so that finally can close whichever connections were opened;
		// slots that were never opened stay null and are skipped.
		final Connection[] connections = new Connection[nthreads];
		try {

			// --------------------------------------------------------------
			// Protection: if SQL evaluation is disabled, just exhaust the
			// input queue, doing nothing with it.
			// --------------------------------------------------------------

			if (queryRecord != null
					&& queryRecord.getIsSQLEvaluationDisabled() == 1) {
				logger.info("# # #   S Q L     E V A L U A T I O N       D I S A B L E D   # # # ");
				int count = 0;
				// Drains the queue so the producer's items are consumed. The loop ends at a
				// StopOutputStructure, or at the first item taken after setStopRequested.
				while (true) {
					IUnfolderOutput o = inputUo.take();
					if (stopRequested) {
						logger.info("Stop requested set for MastroStreamSQLEngine");
						break;
					}
					if (o instanceof StopOutputStructure) {
						logger.info("Stop output structure detected: exiting thread loop");
						break;
					}
					// for debug, see if some output structures are stuck
					logger.info("Skipping SQL query evaluation (" + count++
							+ ")");
				}
				logger.info("# # #       E X I T I N G       S Q L       E N G I N E       # # # ");
				// Returns before time is set, so getExecutionTime still reports -1 in this mode.
				return;
			}

			// --------------------------------------------------------------
			// End of protection.
			// --------------------------------------------------------------

			time = System.currentTimeMillis();

			Thread[] threads = new Thread[nthreads];

			// start executing
			for (int i = 0; i < nthreads; i++) {
				// Copied into a final local so the anonymous Runnable can capture it.
				final int threadIndex = i;
				// Each executor gets its own connection, so statements from different threads
				// never share one.
				connections[i] = DriverManager.getConnection(
						adsm.getJDBCUrl(), adsm.getJDBCUsername(),
						adsm.getJDBCPassword());
				threads[i] = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							singleThread(connections[threadIndex], threadIndex);
						} catch (SQLException e) {
							// An SQL or interrupt failure ends only this executor and marks the
							// record as errored; the other executors keep draining the queue.
							reportError(e);
							// update query record to ERROR STATE
							queryMonitor.updateQueryRecord(
									queryRecord.getQid(),
									new String[] { "has_errors", "query_state" },
									new String[] { "1", "3" },
									new boolean[2]);
						} catch (InterruptedException e) {
							reportError(e);
							// update query record to ERROR STATE
							queryMonitor.updateQueryRecord(
									queryRecord.getQid(),
									new String[] { "has_errors", "query_state" },
									new String[] { "1", "3" },
									new boolean[2]);
						}
					}
				});
				// Names SQLExecutor-0, SQLExecutor-1 and so on identify the executors in logs and
				// thread dumps.
				threads[i].setName("SQLExecutor-" + i);
				threads[i].start();
			}

			// prepare the file for exporting
			exporting = queryRecord != null
					&& queryRecord.getIsQueryResultsDirectlyExported() == 1;
			// Checked after the executors start but before the fetcher starts, so writer is ready
			// before fetchResults writes any row. Executors may already be queueing result sets
			// meanwhile, and those wait unread until the fetcher runs.
			if (exporting) {
				logger.info("Exporting directly to file..");
				String exportFilePath = queryRecord.getExportFilePath();
				File exportFile = new File(exportFilePath);
				try {
					// createNewFile fails when the path already exists, for example if a file
					// appeared after init chose the name; in that case the error is reported and
					// writer stays null.
					if (exportFile.createNewFile()) {
						writer = new BufferedWriter(new FileWriter(exportFile));
						// Header line made of the first CQ's head terms joined by ';'; see
						// getExportFileHeader.
						writer.write(getExportFileHeader(ucq));
						writer.newLine();
						writer.flush(); // make sure the file is
										// created even when no data
					} else {
						reportError(new MastroException("File " + exportFilePath + " already exists!"));
						// update query record to ERROR STATE
						queryMonitor.updateQueryRecord(
								queryRecord.getQid(),
								new String[] { "has_errors", "query_state" },
								new String[] { "1", "3" },
								new boolean[2]);
					}
				} catch (IOException e) {
					reportError(e);
					// update query record to ERROR STATE
					queryMonitor.updateQueryRecord(
							queryRecord.getQid(),
							new String[] { "has_errors", "query_state" },
							new String[] { "1", "3" },
							new boolean[2]);
				}
			}

			// start fetching row sets
			Thread fetchingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean notFinished = true;
					// An exception does not end this loop: it is reported, the record is marked as
					// errored, and the next call takes the following queue entries. Only a false
					// return, for a stop marker or a reached LIMIT, ends the fetcher.
					while (notFinished) {
						try {
							notFinished = fetchResults();
						} catch (SQLException | InterruptedException e) {
							reportError(e);
							// update query record to ERROR STATE
							queryMonitor.updateQueryRecord(
									queryRecord.getQid(),
									new String[] { "has_errors", "query_state" },
									new String[] { "1", "3" },
									new boolean[2]);
						}
					}
				}
			});
			fetchingThread.setName("SQLFetching");
			fetchingThread.start();

			// wait threads to finish
			boolean notFinished = true;
			// Polls each executor, sleeping 100 ms before each check, so a full pass over 4
			// threads takes at least 400 ms. The loop ends after a pass in which no executor is
			// alive.
			while (notFinished) {
				notFinished = false;
				for (int i = 0; i < threads.length; i++) {
					Thread.sleep(100);
					if (threads[i].isAlive())
						notFinished = true;
				}
			}

			// stop fetching
			IUnfolderOutput lastUo = new StopOutputStructure();
			// Sent only after every executor has exited, so it lands behind all queued outputs and
			// the fetcher processes every result set first. If the fetcher already returned on a
			// LIMIT, this item stays in the queue and join returns at once.
			outputUo.put(lastUo);
			// Joining before closing the writer and the connections keeps open result sets
			// readable until the fetcher is done.
			fetchingThread.join();
			if (writer != null) {
				writer.close();
			}

			// close connections
			for (int i = 0; i < connections.length; i++) {
				connections[i].close();
			}
			// Elapsed wall time in milliseconds, from before the executors start to after the
			// connections close.
			time = System.currentTimeMillis() - time;
		} catch (Exception e) {
            reportError(e);
            // update query record to ERROR STATE
            queryMonitor.updateQueryRecord(
                     queryRecord.getQid(),
                     new String[] { "has_errors", "query_state" },
                     new String[] { "1", "3" },
                     new boolean[2]);
     } finally {
			// In JDBC, close on an already closed connection has no effect, so the normal path
			// closing twice raises no error.
			for (Connection conn : connections) {
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException e) {
						reportError(e);
					}
				}
			}
		}
	}

	/**
	 * Processes the result set of one executed query and returns whether the fetcher should
	 * continue. It takes the next output structure, result set and time from queues filled
	 * together by singleThread, walks every row, closes the statement and reports per-query SQL
	 * info. Returns false for a stop marker or when the UCQ's LIMIT is reached.
	 */
	private boolean fetchResults() throws SQLException, InterruptedException {
		String row;
		IUnfolderOutput o = null;
		o = this.outputUo.take();
		if (o instanceof StopOutputStructure) {
			return false;
		}

		// Taken right after the output structure; since singleThread puts both under one lock,
		// this is the result set of that same query.
		ResultSet rs = this.rss.take();
		int sqlResultCount = 0;
		while (rs.next()) {
			sqlResultCount++;
			// i is a 1-based index into the output's result signature and is passed to
			// getConstantFromColumn.
			int i = 1;
			if (this.exporting) {
				Constant c = getConstantFromColumn(i, o, rs);
				String val = c.getName();
				row = escapeSeparator(val);
				// A structured term advances i by its argument count instead of one; for example,
				// a term with 2 arguments read at i=1 makes the next read happen at i=3.
				if (c instanceof DepthOneGroundTerm) {
					i += ((DepthOneGroundTerm) c).getConstants().size();
				} else {
					i++;
				}

				// Columns are joined with ';' after escapeSeparator; for example, values a, b;c
				// and d give a;"b;c";d.
				while (i <= o.getHeaderSize()) {
					c = getConstantFromColumn(i, o, rs);

					val = c.getName();
					row += CSV_SEPARATOR + escapeSeparator(val);
					if (c instanceof DepthOneGroundTerm) {
						i += ((DepthOneGroundTerm) c).getConstants().size();
					} else {
						i++;
					}
				}
				// avoid too many duplicates in the export
				if (!isDuplicatedExport(row)) {
					// write on file
					try {
						// Only lines not flagged by isDuplicatedExport are written and counted;
						// with distinctExportLimit 0 every line is written.
						this.writer.write(row);
						this.writer.newLine();
						// In this branch rowsCount counts exported lines.
						this.rowsCount++;

						// flush
						if (this.rowsCount % EXPORT_FLUSH_SIZE == 0) {
							this.writer.flush();
							// Progress is logged only at flush points, so a 2500-line export logs
							// at 1000 and 2000 only.
							if (this.queryMonitor != null) {
								this.queryMonitor.createLogMessage(this.queryRecord
										.getQid(), "Line exported: "
										+ rowsCount, "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
							}
						}
					} catch (IOException e) {
						// A write failure marks the query as errored, but the loop continues with
						// the next row.
						reportError(e);
						// update query record to ERROR STATE
						queryMonitor.updateQueryRecord(
								queryRecord.getQid(),
								new String[] { "has_errors", "query_state" },
								new String[] { "1", "3" },
								new boolean[2]);
					}
				}
			} else {
				// complete mapping unfolding got
				Constant c = getConstantFromColumn(1, o, rs);
				// this is for IAMA_JSON transport;
				List<String> tuple = new LinkedList<String>();
				// tuple collects the plain names for the JSON message, while row builds the
				// bracketed text used for duplicate detection.
				tuple.add(c.getName());

				// goes on for the rest of constants
				row = "[" + getConstantFromColumn(1, o, rs).getName();
				if (c instanceof DepthOneGroundTerm) {
					i += ((DepthOneGroundTerm) c).getConstants().size();
				} else {
					i++;
				}
				// Produces text such as [a, b, c] for a three-column answer.
				while (i <= o.getHeaderSize()) {
					c = getConstantFromColumn(i, o, rs);
					row = row + ", " + c.getName();

					// this is for IAMA_JSON transport;
					tuple.add(c.getName());

					if (c instanceof DepthOneGroundTerm) {
						i += ((DepthOneGroundTerm) c).getConstants().size();
					} else {
						i++;
					}
				}
				row = row + "]";

				// Only rows not seen within the distinct window are stored, sent and counted.
				if (!isDuplicated(row)) {

					rows.add(row);

					// send partial result
					String message = JSONUtils.getJSONTuple(tuple);
					// Each new answer is streamed to the monitor as a JSON tuple as soon as it is
					// found.
					if (queryMonitor != null) {
						queryMonitor.createInfoElement(queryRecord.getQid(),
								IOBDAQueryMonitor.EVALUATION_THREAD, message);
					}

					// Breaks out of the row loop, so the statement is still closed, SQL info is
					// still reported and true is returned; rowsCount is not incremented for this
					// row.
					if (queryRecord.getIsBoolean() == 1) {
						// boolean queries stop at first tuple
						break;
					}
					rowsCount++;

					// rowsCount counts distinct answers across all queries of the UCQ, so LIMIT 10
					// stops at the tenth new row even when more raw rows were read. The per-query
					// LIMIT added in singleThread only bounds each SQL query separately.
					if (this.ucq != null && this.ucq.hasLimit()
							&& this.rowsCount == this.ucq.getLimit()) {

						// limit found
						logger.debug("Limit statement found: exiting after "
								+ rowsCount + " answers");

						// record that we have reached the limit
						this.limitReached = true;

						// notify the main thread (caller) that it should
						// stop
						if (this.main != null) {
							// Asks the caller's thread to stop.
							this.main.setStopRequested();
						}
						// Closing the statement also closes its result set. Returning false ends
						// the fetcher, and this query's entry in sqlTimes is left untaken.
						rs.getStatement().close();
						return false;
					}
				}

			}// end of not export

		}// end of while on all rows for one sql query
		// The statement was created by singleThread and is closed here, after all its rows have
		// been read.
		rs.getStatement().close();

		// add record of sql query execution in monitor
		if (this.queryMonitor != null) {
			QueryInfoElement currQie = o.getQueryMonitorInfoElement();
			if (currQie != null) {
				String dirtySql = currQie.getMessage();
				// Finds the first occurrence of select in any case and keeps the original text
				// from there, e.g. "-- q1 SELECT x FROM t" becomes "SELECT x FROM t".
				String lowerDirtySql = dirtySql.toLowerCase();
				int selectIndex = lowerDirtySql.indexOf("select");
				// strip everything before the start of the sql
				String actualSql = dirtySql.substring(selectIndex);

				// Entries of sqlTimes are taken only on this path, one per processed query.
				Long sqlTime = this.sqlTimes.take();
				String sqlInfoMessage = JSONUtils.getJSONSqlQueryInfo(
						actualSql, sqlResultCount, sqlTime);
				// info 41 is SQL RES INFO
				this.queryMonitor.createInfoElement(this.queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD_SQL_INFO,
						sqlInfoMessage);
			}
		}
		return true;
	}

	/**
	 * Executor loop for one connection: takes SQL outputs from the shared input queue, runs each
	 * one and hands the open result set to the fetcher. Requires a non-null ucq and adsm. The
	 * statement is not closed here; fetchResults closes it after reading its rows.
	 */
	private void singleThread(Connection c, int threadIndex)
			throws SQLException, InterruptedException {
		while (true) {
			// Statement --> IUnfolderOutput
			IUnfolderOutput o = inputUo.take();

			// One marker from the producer stops every executor, because each one re-queues it
			// before returning; the marker therefore remains in inputUo afterwards.
			if (o instanceof StopOutputStructure) {
				logger.info("Stop output structure detected: exiting thread loop");

				// Put the StopOutputStructure back if there are other thread
				// waiting to fetch
				this.inputUo.put(o);
				return;
			}
			// This local shadows the time field and measures only this query.
			long time = System.currentTimeMillis();
			String sql = o.getDataSourceString();

			Statement stmt = c.createStatement();
			// The UCQ's LIMIT is pushed into every SQL query, which bounds each one separately;
			// fetchResults enforces the overall count.
			if (this.ucq.hasLimit()) {
				// For MySQL every ';' in the text is removed and " LIMIT n;" is appended, e.g.
				// "SELECT x FROM t;" with limit 5 becomes "SELECT x FROM t LIMIT 5;".
				if (adsm instanceof MySqlDataSourceManager)
					sql = sql.replace(";", "") + " LIMIT " + this.ucq.getLimit()
							+ ";";
				else {
					// Other drivers use setMaxRows, whose int parameter forces a clamp: a limit of
					// 5000000000 becomes 2147483647.
					int limit = this.ucq.getLimit() > 2147483647L ? 2147483647
							: (int) this.ucq.getLimit();
					stmt.setMaxRows(limit);
				}
			}

			ResultSet rs = stmt.executeQuery(sql);
			long elapsed = System.currentTimeMillis() - time;
			// Locking on outputUo makes the three puts atomic with respect to other executors, so
			// entry k of rss, outputUo and sqlTimes always belong to the same query; the single
			// fetcher then takes them without the lock.
			synchronized (outputUo) {
				rss.put(rs);
				outputUo.put(o);
				this.sqlTimes.put(elapsed);
			}

		}
	}

	/**
	 * Picks a free export file name when direct export is requested, then obtains the data source
	 * manager. Requires queryRecord to be set. Parser, IO, SQL and configuration exceptions are
	 * wrapped in QuOntoInitializationException.
	 */
	@Override
	public void init() throws QuOntoInitializationException {
		if (queryRecord.getIsQueryResultsDirectlyExported() == 1) {
			// The exports must have all different names.
			String fileName = queryRecord.getExportFilePath();
			String alternativeExportFileTemplate = "";
			// The placeholder goes before the last dot, so out.csv gives out_[PROG].csv; a name
			// with no dot gets it appended.
			String suffixTemplate = "_[PROG]";
			int i = fileName.lastIndexOf(".");
			if (i != -1)
				alternativeExportFileTemplate = fileName.substring(0, i)
						+ suffixTemplate + fileName.substring(i);
			else
				alternativeExportFileTemplate = fileName + suffixTemplate;

			String alternativeExportFilePath = fileName;
			File f = new File(fileName);
			int count = 1;

			// Tries _1, _2 and so on until a name is free: if out.csv and out_1.csv exist, the
			// result is out_2.csv. A name that is not taken stays unchanged, and run later creates
			// the file at the chosen path.
			while (f.exists()) {
				alternativeExportFilePath = alternativeExportFileTemplate
						.replace(suffixTemplate, "_" + count);
				f = new File(alternativeExportFilePath);
				count++;
			}
			// re-set the actual file path
			queryRecord.setExportFilePath(alternativeExportFilePath);
			if (f.exists())
				throw new QuOntoInitializationException("Export file "
						+ fileName + " already exists!");
		}

		try {
			// Set language.
			logger.debug("Setting the mappings file language: "
					+ mappingFileLanguage);

			// Without a mappingFile from configure the ABox is used; only the exact strings "XML" and
			// "R2RML" choose a parser for an existing file.
			File mf = (mappingFile != null) ? new File(mappingFile) : null;
			if (mf != null && mf.exists()) {
				if (mappingFileLanguage.equals("XML")) {
					adsm = MappingNSParser.getDataSourceManager(mappingFile);
				}
				if (mappingFileLanguage.equals("R2RML")) {
					// The R2RML parser receives the domain factory rather than the file path.
					adsm = R2RMLMappingParser.getDataSourceManager(df);
				}
			} else {
				// try connecting to abox: dependent on real abox
				if (this.ontology == null
						|| !(this.ontology.getAbox() instanceof MappingRewriterABox))
					throw new QuOntoInitializationException(
							"Mapping unfolder setup via ABox enabled only for MappingRewriterABox. Onto: "
									+ ontology);
				// Reached only when the ontology is set and its ABox is a MappingRewriterABox; the
				// manager comes from that ABox.
				MappingRewriterABox abox = (MappingRewriterABox) this.ontology
						.getAbox();
				adsm = abox.getDataSourceManager();
			}

		} catch (SAXException e) {
			throw new QuOntoInitializationException(e);
		} catch (IOException e) {
			throw new QuOntoInitializationException(e);
		} catch (SQLException e) {
			throw new QuOntoInitializationException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoInitializationException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoInitializationException(e);
		}

	}

	/**
	 * Reads the mapping file settings and the two distinct-answer thresholds. A missing threshold
	 * keeps the current value and logs a warning, while a non-numeric one throws
	 * NumberFormatException from parseInt.
	 */
	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {
		this.mappingFile = prop.getProperty(mappingFileOptionName);
		this.mappingFileLanguage = prop.getProperty(mappingFileLanguageName);

		if (prop.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold") != null) {
			this.setDistinctLimit(Integer
					.parseInt((prop
							.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold"))));
		} else {
			logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctAnswersThreshold: "
					+ "using default value 1000");
		}

		// real time options
		if (prop
				.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold") != null) {
			this.setDistinctExportLimit(Integer
					.parseInt((prop
							.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold"))));
		} else {
			logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctExportAnswersThreshold: "
					+ "using default value 0 (no distinct buffer being used)");
		}
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;
	}

	@Override
	public void setOntology(IOntology ontology)
			throws QuOntoUnfolderProcessorException {
		this.ontology = ontology;
	}

	@Override
	public List<IUnfolderOutput> getCurrentSQLUnfolding() {
		return null;
	}

	@Override
	public IStreamRowSet getRowSet() {
		return null;
	}

	/**
	 * Counts exported lines in export mode; otherwise it counts distinct answers, up to and
	 * including the limit.
	 */
	@Override
	public int getRowsCount() {
		return rowsCount;
	}

	/**
	 * Only the non-export branch adds to rows, so this stays 0 during an export.
	 */
	@Override
	public int getCurrentRowsCount() {
		if (this.rows == null)
			return 0;
		else
			return this.rows.size();
	}

	@Override
	public void setMonitor(IStreamMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void notifyMonitor() {
		if (monitor != null) {
			monitor.getUpdate();
		}
	}

	// the predecessor of the SQL unfolder
	private Thread predecessor;

	@Override
	public void setPredecessor(Thread predecessor) {
		this.predecessor = predecessor;
	}

	@Override
	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor) {
		this.queryMonitor = queryMonitor;
	}

	@Override
	public void setQueryRecord(QueryRecord qr) {
		this.queryRecord = qr;
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public long getExecutionTime() {
		return this.time;
	}

	/**
	 * Prints the stack trace and, when a monitor and a query record are set, records an error
	 * element for the evaluation thread. It does not change the query state; callers do that
	 * separately.
	 */
	private void reportError(Throwable t) {
		t.printStackTrace();
		if (this.queryMonitor != null && this.queryRecord != null) {
			queryMonitor.createErrorElement(this.queryRecord.getQid(),
					IOBDAQueryMonitor.EVALUATION_THREAD, t, t.getMessage());
		}

	}

	/**
	 * Joins the first CQ's head terms by their toString with ';', e.g. a head of x, y, z gives
	 * x;y;z. Returns an empty string for a null UCQ or one with no CQs.
	 */
	private static String getExportFileHeader(IUnionOfConjunctiveQueries ucq) {
		String header = "";
		if (ucq != null && ucq.getConjunctiveQueries().size() > 0) {
			Collection<ITerm> headTermsCollection = ucq
					.getConjunctiveQueries().get(0).getHead();
			int i = 0;
			for (ITerm headTerm : headTermsCollection) {
				header += headTerm;
				// Adds the separator after every term except the last; a counter is needed because
				// the head is a Collection.
				if (i++ < headTermsCollection.size() - 1) {
					header += ";";
				}
			}
			return header;
		}
		return header;
	}

	@Override
	public void setStopRequested() {
		this.stopRequested = true;
	}

	/**
	 * Builds ground atoms for the body of the output's origin CQ. Head variables become constants
	 * from their columns, head constants stay as they are, and other terms become blank constants
	 * shared within this one image. Returns an empty list when there is no origin query;
	 * getConstantFromColumn is called here with a null result set.
	 */
	public List<IAtom> getCurrentImage(IUnfolderOutput uo)
			throws UnrecognizedTypeException {
		List<IAtom> image = new LinkedList<IAtom>();
		IConjunctiveQuery cq = uo.getOriginQuery();
		if (cq == null)
			return image;

		Collection<ITerm> ts = cq.getHead();

		// Cache these as blank nodes are only valid within a given query image
		Map<ITerm, Constant> m = new HashMap<ITerm, Constant>();

		// Blank constants to be introduced in the image
		Map<ITerm, Constant> blanks = new HashMap<ITerm, Constant>();

		int count = 1;
		for (ITerm term : ts) {
			if (term instanceof Variable) {
				m.put(term, getConstantFromColumn(count, uo, null));
			} else if (term instanceof Constant) {
				m.put(term, (Constant) term);
			}
			// count advances for every head term, so head position n always reads column n; for
			// example, a head of x, :c, y takes x from column 1 and y from column 3.
			count++;
		}

		List<IAtom> body = cq.getBody().getConjunctedAtoms();
		for (IAtom atom : body) {
			// Atoms that are neither unary nor binary are left out of the image.
			if (atom instanceof UnaryAtom) {
				UnaryAtom ua = (UnaryAtom) atom;

				Constant cterm = handleBlankNodes(ua.getTerm(), m, blanks);

				// Create a new atom and populate it with this image
				// Should be cached
				UnaryAtom newAtom = DomainFactory.getFactory().getUnaryAtom(
						(IAtomicUnarySet) ua.getAtomicSet(), cterm);
				image.add(newAtom);
			}

			if (atom instanceof BinaryAtom) {
				BinaryAtom ba = (BinaryAtom) atom;
				Constant fterm = handleBlankNodes(ba.getFirstTerm(), m, blanks);
				Constant sterm = handleBlankNodes(ba.getSecondTerm(), m, blanks);

				// Create a new atom and populate it with this image
				// Should be cached
				BinaryAtom newAtom = DomainFactory.getFactory().getBinaryAtom(
						(IAtomicBinarySet) ba.getAtomicSet(), fterm, sterm);
				image.add(newAtom);
			}

		}

		return image;
	}

	/**
	 * Looks a term up first among the head substitutions, then among the blanks made so far. An
	 * unseen term gets a fresh blank that later occurrences reuse, so a body variable used in two
	 * atoms maps to the same blank.
	 */
	private Constant handleBlankNodes(ITerm term, Map<ITerm, Constant> m,
			Map<ITerm, Constant> blanks) throws UnrecognizedTypeException {
		if (m.containsKey(term))
			return m.get(term);

		// blank node
		if (blanks.containsKey(term))
			return blanks.get(term);

		Constant fresh = DomainFactory.getFactory().getBlankConstant();
		blanks.put(term, fresh);
		return fresh;

	}

	/**
	 * Adds an image's atoms to rdfStream: unary concept atoms become rdf:type statements, role
	 * atoms become resource-valued properties and attribute atoms become literal-valued
	 * properties. term2res reuses the resource built for a term within this call, so each term is
	 * irified once. Terms must be Constants for the casts to hold.
	 */
	private void addQueryImageToRDFStream(List<IAtom> image)
			throws UnsupportedEncodingException, PrefixManagerException {
		Map<ITerm, Resource> term2res = new HashMap<ITerm, Resource>();
		Map<AtomicConcept, Resource> concept2resource = new HashMap<AtomicConcept, Resource>();

		for (IAtom atom : image) {
			if (atom instanceof UnaryAtom) {
				// add the node in the resource map
				Resource res = term2res.get(((UnaryAtom) atom).getTerm());
				if (res == null) {
					res = rdfStream.createResource(irify(
							(Constant) ((UnaryAtom) atom).getTerm()).toString());
					term2res.put(((UnaryAtom) atom).getTerm(), res);
				}

				IAtomicSet theSet = atom.getAtomicSet();
				if (theSet instanceof AtomicConcept) {
					AtomicConcept concept = (AtomicConcept) theSet;

					Resource conceptResource = concept2resource.get(concept);
					if (conceptResource == null) {
						conceptResource = rdfStream.createResource(irify(
								concept).toString());

					}
					res.addProperty(RDF.type, conceptResource);
				}

			}
			if (atom instanceof BinaryAtom) {

				// get the resource for the subject
				Resource subj = term2res
						.get(((BinaryAtom) atom).getFirstTerm());
				if (subj == null) {
					subj = rdfStream.createResource(irify(
							(Constant) ((BinaryAtom) atom).getFirstTerm())
							.toString());
					term2res.put(((BinaryAtom) atom).getFirstTerm(), subj);
				}

				// the object
				Resource obj = term2res.get(((BinaryAtom) atom)
						.getSecondTerm());
				if (obj == null) {
					obj = rdfStream.createResource(irify(
							(Constant) ((BinaryAtom) atom).getSecondTerm())
							.toString());
					term2res.put(((BinaryAtom) atom).getSecondTerm(), obj);
				}

				IAtomicSet set = atom.getAtomicSet();
				if (set instanceof AtomicRole) {
					subj.addProperty(
							rdfStream.createProperty(atom.getAtomicSet()
									.getName()), obj);
				}
				if (set instanceof ConceptAttribute) {
					// The literal is the URI string of the object resource built from irify.
					subj.addLiteral(
							rdfStream.createProperty(atom.getAtomicSet()
									.getName()), rdfStream
									.createLiteral(obj.getURI()));
				}

			}
		}
	}

	/**
	 * Converts the i-th (1-based) result signature entry of an output into a constant, reading the
	 * referenced JDBC columns from resultSet. Only object signatures are supported; value
	 * signatures and any other kind throw UnsupportedOperationException.
	 */
	public Constant getConstantFromColumn(int i, IUnfolderOutput currentOutS,
			ResultSet resultSet) {
		DomainFactory domainFactory = DomainFactory.getFactory();

		String constantValue = "";

		if (i == 0) {
			throw new IndexOutOfBoundsException(
					"getConstantFromColumn method: index begin from the position 1!");
		}

		List<? extends IHeaderSignature> listf = currentOutS
				.getResultSignature();
		String funct;
		IRITemplate template;
		// An output with no result columns yields the string constant TRUE for every i.
		if (listf.size() == 0) { // no columns
			String t = "xs:string";
			try {
				return domainFactory.getConstant("TRUE", t);
			} catch (UnrecognizedTypeException e) {
				throw new RuntimeException("Cannot create constant with type "
						+ t);
			}
		}
		if (listf.get(i - 1) instanceof IObjectHeaderSignature) {
			IObjectHeaderSignature ids = (IObjectHeaderSignature) listf
					.get(i - 1);
			funct = ids.getFunctionSymbol();
			template = null;
			boolean templateFound;
			try {
				// A missing template is signaled by an exception, which selects the non-template
				// branch below.
				template = IRITemplateManager.getManager().getTemplate(funct);
				templateFound = true;
			} catch (IRITemplateManagerException e1) {
				templateFound = false;
			}
			if (templateFound) {
				int pos[] = ids.getFieldPositions();
				String values[] = new String[pos.length];
				for (int cont = 0; cont < pos.length; cont++) {
					try {
						// Field positions are 0-based while JDBC columns are 1-based, hence the
						// +1. A read failure is printed and leaves null in that slot.
						values[cont] = resultSet.getString(pos[cont] + 1);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				constantValue = template.getImage(values);
				// Templates whose mod is {_} have their image URL-decoded as UTF-8, e.g. a%20b
				// becomes "a b".
				if (template.getTemplateMod().equals("{_}")) {
					try {
						constantValue = URLDecoder.decode(constantValue,
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// this is a non-template function symbol, so the value is
				// simply the flat image, except from TOPD, that is always
				// removed if it has zero arguments
			} else {
				// try to build a structured term if there are arguments
				// first exclude topd
				try {
					// topd in any case, and symbols with zero arguments, skip this step. A column
					// that fails to read is skipped, so the term ends up with fewer arguments.
					if (!funct.toLowerCase().equals("topd")
							&& ids.getFieldPositions().length > 0) {
						List<ValueConstant> listc = new LinkedList<ValueConstant>();
						int pos[] = ids.getFieldPositions();

						for (int cont = 0; cont < pos.length; cont++) {
							try {
								listc.add((ValueConstant) domainFactory
										.getValueConstant(resultSet
												.getString(pos[cont] + 1)));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						DepthOneGroundTerm term = domainFactory
								.getDepthOneGroundTerm(funct, listc);
						// we obtained a structured term, return it.
						return term;
					}
				} catch (Throwable t) {
					// Any failure while building the term is logged and falls back to the flat
					// string form.
					logger.warn("Cannot convert object to structured ground term",
							t);
				}

				// if topd or zero arguments or failure, just build a
				// string
				StringBuilder strb = new StringBuilder("");
				// Flat form is funct(v1,v2,...), or the bare symbol when there are no fields; e.g.
				// f with columns a and b gives f(a,b). A failed read contributes nothing, but its
				// comma is still added, and a SQL NULL is appended as the text null.
				strb.append(funct);
				if (ids.getFieldPositions().length > 0) {
					strb.append("(");
				}
				int pos[] = ids.getFieldPositions();
				for (int cont = 0; cont < pos.length;) {
					try {
						strb.append(resultSet.getString(pos[cont] + 1));
					} catch (SQLException e) {
						e.printStackTrace();
					}
					cont++;
					if (cont < pos.length) {
						strb.append(",");
					}
				}
				if (ids.getFieldPositions().length > 0) {
					strb.append(")");
				}
				constantValue = strb.toString();
			}

			// Remove topd(...) if it is there
			String TOPD = "topd(";
			// Keeps what lies between the first topd( and the last ), ignoring case; e.g. TOPD(42)
			// gives 42 and topd(f(a)) gives f(a).
			int start = constantValue.toLowerCase().indexOf(TOPD);
			int end = constantValue.toLowerCase().lastIndexOf(")");
			if (start != -1 && end != -1 && start < end) {
				constantValue = constantValue.substring(start + TOPD.length(),
						end);
			}
			return domainFactory.getValueConstant(constantValue);

		} else if (listf.get(i - 1) instanceof IValueHeaderSignature) {
			throw new UnsupportedOperationException(
					"IValueHeaderSignature not supported!");
		} else {
			throw new UnsupportedOperationException(
					"IHeaderSignature type not supported!:"
							+ listf.get(i - 1).getClass());
		}
	}

	/**
	 * Prepares a value for a CSV field: strips a topd(...) wrapper the same way
	 * getConstantFromColumn does, then wraps the value in double quotes if it contains the ';'
	 * separator, e.g. a;b becomes "a;b".
	 */
	private String escapeSeparator(String name) {
		// remove TOPD() if present
		int s = name.toLowerCase().indexOf("topd(");
		int e = name.toLowerCase().lastIndexOf(")");
		if (s != -1 && e != -1 && s < e) {
			name = name.substring(s + "topd(".length(), e);
		}

		// check if we need to escape
		if (name.indexOf(CSV_SEPARATOR) != -1)
			return "\"" + name + "\"";
		return name;
	}

	/**
	 * Filters repeats within a bounded window. A limit of 0 disables filtering, rows already seen
	 * are reported as duplicates, and new rows are remembered only while fewer than distinctLimit
	 * are stored. With a limit of 2 and rows A, B, C, C, both Cs pass because C was never stored.
	 */
	private boolean isDuplicated(String row) {
		if (distinctLimit == 0)
			return false;
		if (distinctRows.contains(row))
			return true;
		if (this.distinctRows.size() < this.distinctLimit)
			this.distinctRows.add(row);
		return false;
	}

	/**
	 * Replaces the set, so rows remembered before the call are forgotten.
	 */
	@Override
	public void setDistinctLimit(int limit) {
		this.distinctLimit = limit;
		this.distinctRows = new HashSet();
	}

	@Override
	public void setDistinctExportLimit(int limit) {
		this.distinctExportLimit = limit;
		this.distinctExportRows = new HashSet();
	}

	/**
	 * Same bounded window as isDuplicated, applied to exported CSV lines and sized by
	 * distinctExportLimit.
	 */
	private boolean isDuplicatedExport(String row) {
		if (distinctExportLimit == 0)
			return false;
		if (distinctExportRows.contains(row))
			return true;
		if (this.distinctExportRows.size() < this.distinctExportLimit)
			this.distinctExportRows.add(row);
		return false;
	}
}
