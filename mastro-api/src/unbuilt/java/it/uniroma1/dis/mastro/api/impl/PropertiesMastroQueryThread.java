/*
 * Runs one SPARQL query against a Mastro reasoner on its own thread, and publishes each phase
 * through a volatile status string that callers poll. The phases are parsing, reformulation into a
 * union of conjunctive queries, unfolding over the mappings, and evaluation. startQuery launches
 * run on a new thread. getExpansion, getUnfolding and getRows read the state that run leaves
 * behind, so they give useful answers only once status has reached the matching phase. Rows are
 * pulled lazily: getRows asks fetchNewPage for the next page from the result bean, and run keeps
 * its thread alive until that fetching sets status to FINISHED or stopQuery is called.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PropertiesMastroQueryThread implements OBDAQueryThread, Runnable {
	/**
	 * The only format value exportResultsToFile accepts; any other value makes it throw after the
	 * header, if one was requested, has already been written.
	 */
	public static final int CSV_EXPORT_FORMAT = 0;

	private PropertiesMastroOntologyAPI reasoner;

	private String query;

	private int rowsCount;

	private int pageSize;

	/**
	 * Timings in milliseconds; -1 means not measured.
	 */
	private long evalTime = -1;

	private long expTime = -1;

	private long unfTime = -1;

	/**
	 * Phase name read by other threads, hence volatile: NEW, RUNNING, READY, EXPANDING, UNDOLFING,
	 * EVALUATING and FINISHED, plus INTERRUPTED from stopQuery and ERROR from any failure.
	 */
	private volatile String status = "NEW";

	/**
	 * Set by stopQuery and polled by run only between phases, so a reformulation or unfolding
	 * already under way runs to its end.
	 */
	private volatile boolean stop = false;

	private String expansion = "Expansion not yet available";

	private String unfolding = "Expansion not yet available";

	/**
	 * Data-source text of each unfolder output, filled by run before status becomes EVALUATING or
	 * FINISHED; getUnfolding joins it.
	 */
	private List<String> currentUnfolding;

	private int channel;

	/**
	 * Result cursor built by run once evaluation succeeds; it is null before that, and the column
	 * and paging methods need it set.
	 */
	private OBDAQueryResult qrb;

	/**
	 * Pages fetched so far, indexed by page number; each holds at most pageSize rows and is never
	 * fetched again.
	 */
	private List<String[][]> pages;

	private boolean resultsReady = false;

	/**
	 * When false, run treats the parsed query as its own expansion and skips the reformulator.
	 */
	private boolean expansionEnabled = true;

	private String parserOutput = null;

	private boolean booleanQueryResult;

	private String lastKnownErrorMessage = "";

	/**
	 * Checks the arguments in this order: channel, pageSize, reasoner, query text, reasoner type.
	 * It throws MastroRuntimeException at the first check that fails, so no half-built thread is
	 * returned.
	 */
	public PropertiesMastroQueryThread(OBDAReasoner reasoner, String query,
			int channel, int pageSize) {
		if (channel < 0) {
			this.lastKnownErrorMessage = "Query channel cannot be less than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (pageSize <= 0) {
			this.lastKnownErrorMessage = "Page size cannot be less eequal than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (reasoner == null) {
			this.lastKnownErrorMessage = "Reasoner reference cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (query == null) {
			this.lastKnownErrorMessage = "Query code cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		} else if (query.trim().equals("")) {
			this.lastKnownErrorMessage = "Query code cannot be empty";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (!(reasoner instanceof MastroOntologyAPI)) {
			this.lastKnownErrorMessage = "This query thread can only be associated with a MastroOntlogyAPI instance";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		this.channel = channel;
		this.pageSize = pageSize;
		this.reasoner = (PropertiesMastroOntologyAPI) reasoner;
		this.query = query;
		this.pages = new LinkedList<String[][]>();
	}

	public boolean isBooleanQuery() {
		// A query counts as boolean when, trimmed and lower-cased, it starts with ask, e.g. "  ASK
		// { ... }"; this is a text test made before any parsing.
		return query.toLowerCase().trim().startsWith("ask");
	}

	public boolean getBooleanResult() {
		// Both checks set status to ERROR as well as throwing, so asking too early changes the
		// phase that other callers see.
		if (isBooleanQuery() == false) {
			lastKnownErrorMessage = "ERROR: Not a boolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		if (status.equals("FINISHED") == false) {
			lastKnownErrorMessage = "ERROR: Result not ready yet!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		return booleanQueryResult;
	}

	public int getChannel() {
		return channel;
	}

	public int getAvailableRowsCount() {
		return rowsCount;
	}

	public long getEvaluationTime() {
		return evalTime;
	}

	public String getExpansion() {
		// From UNDOLFING on, run has already stored the expansion; in earlier phases the query is
		// parsed and reformulated here on the calling thread, and the result is cached in
		// expansion.
		if (status.equals("UNDOLFING") || status.equals("EVALUATING")
				|| status.equals("FINISHED"))
			return expansion;
		else
			try {
				IUnionOfConjunctiveQueries ucq = reasoner
						.getIQueryReformulator().reformulate(
								SparqlUCQParser.parseSparqlUCQ(reasoner
										.getDomainFactory(), reasoner
										.getOntology().getTbox(), query));
				String rewriting = "";
				List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
				// Each conjunctive query is wrapped in a one-member union so that ucq2string
				// prints it alone, giving one line per disjunct.
				for (IConjunctiveQuery cq : cqs) {
					IUnionOfConjunctiveQueries actUcq = reasoner
							.getDomainFactory()
							.getNewUnionOfConjunctiveQueries();
					actUcq.addQuery(cq);
					rewriting = rewriting.concat(QueryParser
							.ucq2string(actUcq)
							+ "\n");
				}
				expansion = rewriting;
				return rewriting;
			} catch (UnrecognizedTypeException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuOntoReformulatorException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (SparqlUCQParserException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
	}

	public String getErrorMessage() {
		return lastKnownErrorMessage;
	}

	public long getExpansionTime() {
		return expTime;
	}

	public String getParserOutput() {
		if (parserOutput == null)
			return "Parser has not been run yet";
		else
			return parserOutput;
	}

	public String[][] getRows(int pageNumber) {
		// Rows exist only for non-boolean queries; boolean ones are answered by getBooleanResult.
		if (isBooleanQuery()) {
			this.lastKnownErrorMessage = "ERROR: this i s aboolean query!";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(this.lastKnownErrorMessage);
		}
		// Pages below pages.size() come from the cache, page pages.size() triggers one fetch, and
		// any higher number returns null without fetching, so pages must be read in order. Example
		// with pageSize 10 and 20 rows: pages 0 and 1 hold 10 rows each. Reading page 2 finds no
		// row, stores an empty page and sets FINISHED, and page 3 then returns null.
		if (pageNumber < 0) {
			lastKnownErrorMessage = "ERROR: NEGATIVE PAGE NUMBER";
			status = "ERROR";
			return new String[][] { new String[] { "ERROR: NEGATIVE PAGE NUMBER" } };
		} else if (pageNumber < this.pages.size())
			return pages.get(pageNumber);
		else if (pageNumber == pages.size()) {
			try {
				this.fetchNewPage();
			} catch (OBDAReasonerException e) {
				lastKnownErrorMessage = e.getMessage();
				return new String[][] { new String[] { "ERROR: "
						+ e.getMessage() } };
			}
			if (pageNumber < pages.size())
				return pages.get(pageNumber);
			else
				return null;
		} else
			return null;
	}

	public void exportResultsToFile(String fileName, int format, boolean header)
			throws IOException {
		// The export folder comes from the reasoner's properties; fileName is resolved inside it
		// and rejected if its canonical path leaves the folder, e.g. "../x.csv".
		String path = reasoner.getProperties().getProperty(
				"mastro.export.file.path");
		if (path == null) {
			this.lastKnownErrorMessage = "Cannot find \"mastro.export.file.path\" property in mastro properties file";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (!path.endsWith(File.separator))
			path = path + File.separator;

		String filePath = path + fileName;
		File exportFile = new File(filePath);
		if (!isInsideFolder(new File(path), exportFile)) {
			this.lastKnownErrorMessage = "Export file name \"" + fileName
					+ "\" points outside the folder set by \"mastro.export.file.path\"";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile));
		try {
		String line;
		// Needs the result bean, so exporting before results are available throws from
		// getColumnCount before anything is written.
		int cols = this.getColumnCount();
		// The header joins the 1-based column names with ';', e.g. x;y for two columns.
		if (header) {
			line = getColumnName(1);
			for (int i = 1; i < cols; i++)
				line += ";" + getColumnName(i + 1);
			writer.write(line);
			writer.newLine();
			writer.flush();
		}
		// Rows are read through getRows from page 0 until it returns null, so export fetches any
		// pages not yet cached and leaves status FINISHED.
		if (format == CSV_EXPORT_FORMAT) {
			String value;
			int count = 0;
			String[][] page = getRows(count);
			while (page != null) {
				for (int i = 0; i < page.length; i++) {
					value = page[i][0];
					// A value holding ';' is quoted and its inner double quotes are
					// backslash-escaped, e.g. a;b"c becomes "a;b\"c"; other values are written as
					// they are.
					if (value.indexOf(';') != -1)
						value = "\"" + value.replace("\"", "\\\"") + "\"";
					line = value;
					for (int j = 1; j < page[i].length; j++) {
						value = page[i][j];
						if (value.indexOf(';') != -1)
							value = "\"" + value.replace("\"", "\\\"") + "\"";
						line += ";" + value;
					}
					writer.write(line);
					writer.newLine();
				}
				writer.flush();
				count++;
				page = getRows(count);
			}
		} else {
			this.lastKnownErrorMessage = "Format " + format
					+ " is not supported.";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		} finally {
			// Closes the file even when a row fetch or the format check throws.
			writer.close();
		}
	}

	/**
	 * Canonical paths resolve .. and links before comparing. The trailing separator keeps a
	 * sibling such as /data/export2 from matching base /data/export, and the folder itself does
	 * not count as inside.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private void fetchNewPage() throws OBDAReasonerException {
		// Once the last row has been seen, no further page is added, which is what makes getRows
		// return null past the end.
		if (status == "FINISHED")
			return;

		List<List<String>> newPage = new LinkedList<List<String>>();
		boolean finished = false;
		// Reads up to pageSize rows; the first next() that returns false ends both the page and
		// the whole result, so the final page may be short or empty.
		for (int i = 0; i < pageSize && !finished; i++)
			if (qrb.next()) {
				List<String> newRecord = new LinkedList<String>();
				// Result columns are 1-based here and stored 0-based in the page array.
				for (int j = 1; j <= qrb.getColumnsCount(); j++)
					newRecord.add(qrb.getString(j));
				newPage.add(newRecord);
			} else {
				finished = true;
				this.status = "FINISHED";
			}
		String[][] pageToAdd = new String[newPage.size()][qrb.getColumnsCount()];
		for (int i = 0; i < pageToAdd.length; i++)
			for (int j = 0; j < qrb.getColumnsCount(); j++)
				pageToAdd[i][j] = newPage.get(i).get(j);
		pages.add(pageToAdd);
	}

	public String getStatus() {
		return status;
	}

	public String getUnfolding() {
		// Available only after unfolding has completed; the text is rebuilt on each call, with one
		// data-source string per line.
		if (status.equals("EVALUATING") == true
				|| status.equals("FINISHED") == true) {
			if (currentUnfolding.size() == 0)
				return "Unfolding is empty";
			unfolding = "";
			for (String s : currentUnfolding)
				unfolding = unfolding.concat(s + "\n");
			return unfolding;
		} else
			return "Unfolding not ready yet";
	}

	public long getUnfoldingTime() {
		return unfTime;
	}

	public void startQuery() {
		// Each call starts a new thread running run on this same object, and all such threads
		// share its fields.
		new Thread(this).start();
	}

	public void stopQuery() {
		// Only flags the stop; run notices it at its next checkpoint and returns without logging
		// termination or setting a further status.
		status = "INTERRUPTED";
		stop = true;
	}

	/**
	 * Parses without reformulating, as a syntax check. Success only records parserOutput and logs
	 * the parsed union; failure also sets status to ERROR and returns false.
	 */
	public boolean parseQuery() {
		try {
			reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
					+ "] parsing the query");
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser
					.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner
							.getOntology().getTbox(), query);
			this.parserOutput = "Query parsed correctely";
			reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
					+ "] " + originalUcq);
			return true;
		} catch (SparqlUCQParserException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		} catch (OntologyAlphabetException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		} catch (UnrecognizedTypeException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		}
		return false;
	}

	public void run() {
		// Phases run in a fixed order, each gated by a stop check: parse, expand, unfold, process,
		// then wait for paging. Any caught failure sets ERROR and rethrows, which ends this
		// thread.
		status = "RUNNING";
		IDomainFactory df = reasoner.getDomainFactory();
		currentUnfolding = new LinkedList<String>();

		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
				+ "] Query Thread started");
		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] "
				+ this.query);
		String[] columns = null;
		if (stop)
			return;
		status = "READY";
		IUnionOfConjunctiveQueries originalUcq = null;
		try {
			originalUcq = SparqlUCQParser.parseSparqlUCQ(df, reasoner
					.getOntology().getTbox(), query);
			this.parserOutput = "Query parsed correctely";
			// Head terms of the parsed query become the column names later handed to the result
			// bean.
			int size = originalUcq.getHead().size();
			columns = new String[size];
			int count = 0;
			for (Object o : originalUcq.getHead()) {
				columns[count] = o.toString();
				count++;
			}
		} catch (SparqlUCQParserException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
			throw new OBDAReasonerRuntimeException(e);
		}
		IUnionOfConjunctiveQueries ucq = null;
		if (stop)
			return;
		status = "EXPANDING";
		try {
			// expTime spans only the reformulation call, or nothing when expansion is disabled;
			// building the printable expansion below falls outside it.
			long t = System.currentTimeMillis();
			// THIS METHOD CALL TAKES THE TIME NECESSARY FOR THE REFORMULATION
			if (expansionEnabled) {
				ucq = reasoner.getIQueryReformulator().reformulate(originalUcq);
			} else
				ucq = originalUcq;
			expTime = System.currentTimeMillis() - t;
			String ucqString = "";
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			for (IConjunctiveQuery cq : cqs) {
				IUnionOfConjunctiveQueries actUcq = df
						.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString = ucqString.concat(QueryParser.ucq2string(actUcq)
						+ "\n");
			}
			expansion = ucqString;
		} catch (QuOntoReformulatorException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		}
		reasoner.addLogMessage("[MASTRO] \tdone: "
				+ ucq.getConjunctiveQueries().size() + " queries");

		if (stop)
			return;
		status = "UNDOLFING";
		// Only with this reformulator and processor pair does the unfolder first receive a
		// block-definition UCQ, computed from the original, unreformulated query.
		if (reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator
				&& reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter)
			try {
				reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(
						reasoner.getIQueryReformulator()
								.computeUCQForBlockDefinition(originalUcq));
			} catch (QuOntoReformulatorException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}

		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
				+ "] Unfolding and contraction started...");
		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
				+ "] Estimates unfolding size: "
				+ reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(ucq));

		// FINALLY UNFOLD AND CONTRACT THE UCQ TO OBTAIN AN UNFOLDER OUTPUT
		// AKA THE contractedUnfolding
		List<? extends IUnfolderOutput> l;
		// unfTime is measured from here to the end of processing, so it covers unfolding plus the
		// processor call.
		long t = System.currentTimeMillis();
		try {
			l = reasoner.getIQueryUnfolder().unfold(ucq);
		} catch (QuOntoUnfolderException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		}

		Iterator<? extends IUnfolderOutput> iter = l.iterator();
		while (iter.hasNext()) {
			IUnfolderOutput r = iter.next();
			currentUnfolding.add(r.getDataSourceString());
		}

		IEvaluationResult r = null;
		try {
			// Boolean queries end here with status FINISHED and no result bean, skipping the wait
			// loop below.
			if (ucq.isBoolean()) {
				booleanQueryResult = reasoner.getIUnfolderProcessor()
						.processBooleanQuery(ucq, l);
				unfTime = System.currentTimeMillis() - t;
				status = "FINISHED";

				reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
						+ "] Query Thread terminated");

				return;
			} else {
				r = reasoner.getIUnfolderProcessor().process(ucq, l);
				unfTime = System.currentTimeMillis() - t;
			}
		} catch (QuOntoReformulatorException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		}

		if (r != null)
		{
			if (stop)
				return;

			status = "EVALUATING";

			reasoner
					.addLogMessage("[MASTRO][QUERY-THREAD "
							+ getChannel()
							+ "] Ready to execute the SQL queries on the data sources");

			// Only JDBC mapped results can be wrapped; any other type aborts the thread.
			if (r instanceof NewJdbcGeneralMappedEvaluationResult) {
				qrb = new QueryResultBean(ucq,
						(NewJdbcGeneralMappedEvaluationResult) r);
			} else {
				throw new MastroRuntimeException("Wrong IEvaluationResult type: found "
							+ r.getClass() + " was expecting "
							+ "NewJdbcGeneralMappedEvaluationResult");
			}

			// Signals isResultAvailable; the parsed head names are then handed to the bean.
			this.resultsReady = true;
			if (columns != null)
				qrb.setOriginalColumnNames(columns);
		}

		// wait until all pages have been fetched or the query is stopped
		while (true) {
			try {
				// Polls once a second. FINISHED is set by fetchNewPage on the consumer's thread,
				// so this thread lives until the last page is read or stop is set, and an
				// interrupt only restarts the wait.
				Thread.sleep(1000);
				if (this.status.equals("FINISHED"))
					break;
				if (this.stop)
					return;
			} catch (InterruptedException e) {
				// keep waiting
			}
		}
		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()
				+ "] Query Thread terminated");
	}

	public String getQueryCode() {
		return this.query;
	}

	public int getPageResultSize() {
		return this.pageSize;
	}

	/**
	 * Builds names from the bean's 1-based indexes; throws until run has built the bean.
	 */
	public String[] getQueryHeadSignature() {
		if (qrb != null) {
			List<String> headNames = new LinkedList<String>();
			for (int i = 0; i < qrb.getColumnsCount(); i++)
				headNames.add(qrb.getColumnName(i + 1));
			return headNames.toArray(new String[qrb.getColumnsCount()]);
		} else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
	}

	public boolean isResultAvailable() {
		return resultsReady;
	}

	public void setExpansionEnabled(boolean enabled) {
		// Takes effect only if set before run reaches its expansion phase.
		this.expansionEnabled = enabled;
	}

	public int getColumnCount() {
		if (qrb != null)
			return qrb.getColumnsCount();
		else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(
					"ERROR: RESULT SET METADATA NOT READY");
		}
	}

	/**
	 * index is 1-based, as used when building the export header.
	 */
	public String getColumnName(int index) {
		if (qrb != null)
			return qrb.getColumnName(index);
		else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(
					"ERROR: RESULT SET METADATA NOT READY");
		}
	}
}
