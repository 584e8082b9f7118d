/*
 * Runs one SPARQL query through the MASTRO reasoner on a background thread and hands out its
 * answers page by page. The constructor checks the arguments, startQuery starts a new thread that
 * executes run, and run parses the query, reformulates it, contracts each conjunctive query, then
 * unfolds and evaluates it against a NewGAVMappingABox, wrapping the answer in a QueryResultBean
 * held in qrb. The volatile status string is shared with callers, who poll it and whose getters
 * also write it on errors. After evaluation, run sleeps in a loop until a consumer has read past
 * the last row through getRows and fetchNewPage, which set status to FINISHED, or until an error
 * or stopQuery ends it. Boolean queries skip the paging and expose their answer through
 * getBooleanResult.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.reformulation.QueryReformulatorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Thread class for launching queries within MASTRO
 * 
 */
public class MastroQueryThread implements OBDAQueryThread, Runnable {

	/**
	 * Always a MastroOntologyAPI; the constructor rejects any other OBDAReasoner.
	 */
	private MastroOntologyAPI reasoner;

	private String query;

	/**
	 * Rows fetched so far across all cached pages, not the size of the whole result; it grows only
	 * in fetchNewPage.
	 */
	private int rowsCount;

	private int pageSize;

	/**
	 * -1 means not measured.
	 */
	private long evalTime = -1;

	/**
	 * Milliseconds spent in the reformulation call in run; -1 until then.
	 */
	private long expTime = -1;

	/**
	 * Milliseconds spent in the evaluation-with-contraction call in run; -1 until then.
	 */
	private long unfTime = -1;

	/**
	 * Written by the worker thread and by caller threads, hence volatile; run moves it through
	 * RUNNING, READY, EXPANDING, UNDOLFING, EVALUATING, and then FINISHED or ERROR, while
	 * stopQuery sets INTERRUPTED.
	 */
	private volatile String status = "NEW";

	/**
	 * Set by stopQuery and checked by run only at its checkpoints between phases and in the wait
	 * loop.
	 */
	private volatile boolean stop = false;

	/**
	 * One conjunctive query per line, replaced by run or by getExpansion.
	 */
	private String expansion = "Expansion not yet available";

	private String unfolding = "Expansion not yet available";

	/**
	 * SQL strings from the last unfolding; null until run starts, so getUnfolding reads it only
	 * after the status shows unfolding is done.
	 */
	private List<String> currentUnfolding;

	/**
	 * Checked to be non-negative and used in every log prefix of this thread.
	 */
	private int channel;

	/**
	 * Assigned by the worker thread and read by callers, hence volatile; null until the EVALUATING
	 * phase, and every metadata getter throws while it is null.
	 */
	private volatile OBDAQueryResult qrb;

	/**
	 * Cached pages where list index equals page number; pages are only appended, in order.
	 */
	private List<String[][]> pages;

	/**
	 * Becomes true right after qrb is assigned.
	 */
	private boolean resultsReady = false;

	/**
	 * Read once by run when it enters the EXPANDING phase.
	 */
	private boolean expansionEnabled = true;

	/**
	 * Null until a parse runs, then the success text or the parser's error message.
	 */
	private String parserOutput = null;

	private boolean booleanQueryResult;

	/**
	 * Message of the latest failure; successful calls do not clear it.
	 */
	private String lastKnownErrorMessage = "";

	/**
	 * The only format value exportResultsToFile accepts.
	 */
	public static final int CSV_EXPORT_FORMAT = 0;

	/**
	 * Creates a new query thread.
	 * 
	 * @param reasoner
	 * @param query
	 * @param channel
	 * @param pageSize
	 *            number of rows loaded at once
	 */
	public MastroQueryThread(OBDAReasoner reasoner, String query, int channel, int pageSize) {
		// Checks run in this order; each failure records the message and sets ERROR before
		// throwing, so the caller never receives the object.
		if (channel < 0) {
			lastKnownErrorMessage = "Query channel cannot be less than zero";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (pageSize <= 0) {
			lastKnownErrorMessage = "Page size cannot be less eequal than zero";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (reasoner == null) {
			lastKnownErrorMessage = "Reasoner reference cannot be null";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (query == null) {
			lastKnownErrorMessage = "Query code cannot be null";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// A whitespace-only query such as "   " trims to "" and is rejected.
		if (query.trim().equals("")) {
			lastKnownErrorMessage = "Query code cannot be empty";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// Placed after the null check so the cast below cannot fail.
		if (!(reasoner instanceof MastroOntologyAPI)) {
			lastKnownErrorMessage = "This query thread can only be associated with a MastroOntlogyAPI instance";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}

		this.channel = channel;
		this.pageSize = pageSize;
		this.reasoner = (MastroOntologyAPI) reasoner;
		this.query = query;
		this.pages = new LinkedList<String[][]>();
	}

	public boolean isBooleanQuery() {
		// Judged on the text alone: "  ASK {?x a :C}" lowercases and trims to "ask {?x a :C}" and
		// counts as boolean.
		return query.toLowerCase().trim().startsWith("ask");
	}

	public boolean getBooleanResult() {
		// Both failed checks also move the shared status to ERROR.
		if (!isBooleanQuery()) {
			lastKnownErrorMessage = "ERROR: Not a boolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		if (!status.equals("FINISHED")) {
			lastKnownErrorMessage = "ERROR: Result not ready yet!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		return this.booleanQueryResult;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getChannel()
	 */
	public int getChannel() {
		return this.channel;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getAvailableRowsCount()
	 */
	public int getAvailableRowsCount() {
		return this.rowsCount;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getEvaluationTime()
	 */
	public long getEvaluationTime() {
		return this.evalTime;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getExpansion()
	 */
	public String getExpansion() {
		// Before unfolding begins the reformulation is computed again on the caller's thread and
		// cached in expansion; from UNDOLFING on, the text recorded by run is returned, and ERROR
		// or INTERRUPTED states recompute it.
		if (!(this.status.equals("UNDOLFING") || this.status.equals("EVALUATING") || this.status.equals("FINISHED"))) {
			List<String> rewritings;
			try {
				rewritings = this.reasoner.getReformulator().getPrestoUCQReformulation(this.query);
				String rewriting = "";
				for (String r : rewritings) {
					// Each rewriting ends with a newline; an empty list yields "".
					rewriting = rewriting.concat(r + "\n");
				}
				this.expansion = rewriting;
				return rewriting;
			} catch (QueryReformulatorException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoPrestoException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnrecognizedTypeException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnsupportedLanguageException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoDatalogException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InclusionAssertionException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
		} else {
			return expansion;
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getErrorMessage()
	 */
	public String getErrorMessage() {
		return this.lastKnownErrorMessage;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getExpansionTime()
	 */
	public long getExpansionTime() {
		return expTime;
	}

	/**
	 * Returns the output of the parser.
	 * 
	 * @return the parser output, or a notice if the parser has not been run yet
	 */
	public String getParserOutput() {
		if (parserOutput == null) {
			return "Parser has not been run yet";
		} else {
			return parserOutput;
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getRows(int)
	 */
	public String[][] getRows(int pageNumber) {
		// Boolean queries have no rows, so this throws instead of returning a page.
		if (isBooleanQuery()) {
			lastKnownErrorMessage = "ERROR: this i s aboolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		// A negative page number returns a one-cell error matrix rather than throwing.
		if (pageNumber < 0) {
			lastKnownErrorMessage = "ERROR: NEGATIVE PAGE NUMBER";
			status = "ERROR";
			return new String[][] { { "ERROR: NEGATIVE PAGE NUMBER" } };
		} else {
			if (pageNumber < pages.size()) {
				return pages.get(pageNumber);
			} else {
				// Only the next page in sequence is fetched; with pages 0 and 1 cached, page 2
				// triggers a fetch while page 3 returns null.
				if (pageNumber == pages.size()) {
					try {
						// With pageSize 10 and 20 rows, page 2 comes back as an empty array with
						// status FINISHED, and page 3 then returns null because fetchNewPage adds
						// nothing; null is the end-of-results signal export relies on.
						fetchNewPage();
					} catch (OBDAReasonerException e) {
						// Read failures are reported in the returned matrix and the message, but
						// leave status unchanged.
						this.lastKnownErrorMessage = e.getMessage();
						return new String[][] { { "ERROR: " + e.getMessage() } };
					}
					if (pageNumber < pages.size()) {
						return pages.get(pageNumber);
					}
				}
			}
			return null;
		}

	}

	/**
	 * Exports query results to a file following the required format. Results are written in the directory specifed in the
	 * mastro.properties file in the mastro.export.file.path key.
	 * 
	 * @param fileName
	 * @param format
	 *            0=csv
	 * @param addHeader
	 *            if the column labels will be added in the export file
	 * @throws IOException
	 * 
	 */
	public void exportResultsToFile(String fileName, int format, boolean addHeader) throws IOException {

		/*
		 * find out where to write files
		 */
		String path = reasoner.getProperties().getProperty("mastro.export.file.path");
		// The export directory must be configured; without it the call fails before any file is
		// touched.
		if (path == null) {
			this.lastKnownErrorMessage = "Cannot find \"mastro.export.file.path\" property in mastro properties file";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// Appending a separator keeps the base a directory before it is resolved.
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		// Canonical forms resolve ".." and links, so a name like "../x.csv" resolves outside the
		// directory and is rejected by the prefix check below.
		File baseDir = new File(path).getCanonicalFile();
		File targetFile = new File(baseDir, fileName).getCanonicalFile();
		String basePath = baseDir.getPath();
		// The trailing separator keeps a sibling such as "/data/exp2/f.csv" from matching a base
		// of "/data/exp".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!targetFile.getPath().startsWith(basePath)) {
			this.lastKnownErrorMessage = "Export file \"" + fileName + "\" is not inside the export directory";
			this.status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}

		/*
		 * Create the buffer writer object and the line counter object. Create also the header if it is necessary
		 */
		BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile));
		// The finally block closes the writer on every exit, including the throws below.
		try {
		int count;
		// getColumnCount throws while qrb is null, so export needs the run to have reached
		// EVALUATING.
		int cols = this.getColumnCount();
		if (addHeader) {
			String headerLine;
			// Column indexes are 1-based; the header joins names with ';' and does not quote them.
			headerLine = this.getColumnName(1);
			for (int i = 1; i < cols; i++) {
				headerLine = headerLine + ";" + this.getColumnName(i + 1);
			}

			writer.write(headerLine);
			writer.newLine();
			writer.flush();

		}

		// The file has already been created or truncated by FileWriter before an unsupported
		// format is reported.
		if (format == MastroQueryThread.CSV_EXPORT_FORMAT) {
			String[][] page;
			count = 0;
			// Pages are read through getRows from 0 until null, so export also drives fetching and
			// its end sets status to FINISHED, which releases run's wait loop.
			page = getRows(count);
			while (page != null) {

				// for each entry in page
				for (int i = 0; i < page.length; i++) {
					String value = page[i][0];
					// Only values containing ';' are quoted, with inner double quotes escaped by a
					// backslash: a;"b becomes "a;\"b".
					if (value.indexOf(';') != -1) {
						/*
						 * escape any intweral quotes excaping it
						 */
						value = value.replace("\"", "\\\"");
						value = "\"" + value +"\"";
					}
					String line = value;
					for (int j = 1; j < page[i].length; j++) {
						value = page[i][j];
						if (value.indexOf(';') != -1) {
							/*
							 * escape any intweral quotes excaping it
							 */
							value = value.replace("\"", "\\\"");
							value = "\"" + value +"\"";
						}
						/*
						 * write the entry to the line string
						 */
						line = line + ";" + value;
					}
					/*
					 * write the line to the file and carriage control
					 */
					writer.write(line);
					writer.newLine();
				}
				// Flushed once per page, so partial output survives a later failure.
				writer.flush();
				count++;
				page = getRows(count);
			}
			writer.close();
		} else {
			writer.close();
			lastKnownErrorMessage = "Format " + format + " is not supported.";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		} finally {
			writer.close();
		}

	}

	/**
	 * Reads up to pageSize rows from the result and stores them as a new page.
	 */
	private void fetchNewPage() throws OBDAReasonerException {
		// After the cursor has run out nothing more is read and no page is added, which getRows
		// turns into null.
		if (this.status == "FINISHED") {
			return;
		}
		List<List<String>> newPage = new LinkedList<List<String>>();
		boolean finished = false;
		// Reads at most pageSize rows and stops at the first next() that returns false, marking
		// the whole query FINISHED.
		for (int i = 0; i < pageSize && !finished; i++) {
			if (qrb.next()) {
				List<String> newRecord = new LinkedList<String>();
				for (int j = 1; j <= qrb.getColumnsCount(); j++) {
					newRecord.add(qrb.getString(j));
				}
				newPage.add(newRecord);
			} else {
				finished = true;
				this.status = "FINISHED";
			}
		}
		// A page shorter than pageSize, even an empty one, is still added as the last page.
		String[][] pageToAdd = new String[newPage.size()][qrb.getColumnsCount()];
		for (int i = 0; i < pageToAdd.length; i++) {
			for (int j = 0; j < qrb.getColumnsCount(); j++) {
				pageToAdd[i][j] = newPage.get(i).get(j);
			}
		}
		pages.add(pageToAdd);
		// Only the rows actually read are counted, so the total is known only once FINISHED.
		rowsCount += pageToAdd.length;

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getStatus()
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getUnfolding()
	 */
	public String getUnfolding() {
		// The text is available only after unfolding completes, and is rebuilt from
		// currentUnfolding, one SQL string per line, on every call.
		if (!(this.status.equals("EVALUATING") || this.status.equals("FINISHED"))) {
			return "Unfolding not ready yet";
		} else {
			if (this.currentUnfolding.size() == 0) {
				return "Unfolding is empty";
			} else {
				this.unfolding = "";
				for (String s : currentUnfolding) {
					this.unfolding = this.unfolding.concat(s + "\n");
				}
				return this.unfolding;
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getUnfoldingTime()
	 */
	public long getUnfoldingTime() {
		return this.unfTime;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#startQuery()
	 */
	public void startQuery() {
		(new Thread(this)).start();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#stopQuery()
	 */
	public void stopQuery() {
		// run notices the request only at its next checkpoint, so the phase in progress finishes
		// first.
		this.status = "INTERRUPTED";
		this.stop = true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#parseQuery()
	 */
	public boolean parseQuery() {
		// A standalone syntax check on the caller's thread; the parsed union is only logged, and
		// run parses the query again.
		try {
			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] parsing the query");
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(this.reasoner.getDomainFactory(),
					this.reasoner.getOntology().getTbox(), query);
			this.parserOutput = "Query parsed correctely";
			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] " + originalUcq);
			return true;
		} catch (SparqlUCQParserException e) {
			// Any of the three parser failures records the message in both fields, sets ERROR and
			// makes the method return false.
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		} catch (OntologyAlphabetException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		} catch (UnrecognizedTypeException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		}
		return false;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		// initialization
		status = "RUNNING";
		// The domain factory is used for parsing, for wrapping each expanded query when logging
		// the expansion, and for contraction.
		IDomainFactory df = this.reasoner.getDomainFactory();
		currentUnfolding = new LinkedList<String>();
		this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Query Thread started");
		this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] " + query);
		String[] columns = null;

		// First checkpoint: stopping here returns before any parsing.
		if (stop) {
			return;
		}

		status = "READY";
		IUnionOfConjunctiveQueries originalUcq = null;
		try {
			// query parsing (SPARQL)
			originalUcq = SparqlUCQParser.parseSparqlUCQ(df, this.reasoner.getOntology().getTbox(), query);
			this.parserOutput = "Query parsed correctely";

			// save column names
			int size = originalUcq.getHead().size();
			columns = new String[size];
			int count = 0;
			for (Object o : originalUcq.getHead()) {
				columns[count] = o.toString();
				count++;
			}

		} catch (SparqlUCQParserException e1) {
			// Parse errors end the worker thread with an unchecked exception after setting ERROR.
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (OntologyAlphabetException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		}

		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;

		if (stop) {
			return;
		}

		status = "EXPANDING";
		// Cleared exits are caught by the finally block below, which turns any exit without
		// completed into ERROR.
		boolean completed = false;
		try {

			/*
			 * expand query and gather expansion information
			 */
			try {
				long t = System.currentTimeMillis();
				// With expansion disabled the parsed query is evaluated as written and expTime
				// stays near zero.
				if (expansionEnabled) {
					// expansion
					ucq = this.reasoner.getReformulator().getPrestoIUnionOfConjunctiveQueriesReformulation(query);
				} else {
					// no expansion
					ucq = originalUcq;
				}
				this.expTime = System.currentTimeMillis() - t;

				// record the expansion
				String ucqString = "";
				// Each conjunctive query is wrapped in its own one-member union so ucq2string
				// prints it on a separate line.
				List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
				for (IConjunctiveQuery cq : cqs) {
					IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
					actUcq.addQuery(cq);
					ucqString = ucqString.concat(QueryParser.ucq2string(actUcq) + "\n");
				}
				expansion = (ucqString);

			} catch (QueryReformulatorException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoPrestoException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoDatalogException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InclusionAssertionException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}

			/*
			 * contraction
			 */
			reasoner.addLogMessage("[MASTRO] \tdone: " + ucq.getConjunctiveQueries().size() + " queries");
			// Each expanded query is contracted with the reasoner's blocks; one
			// ContractionException aborts the whole query.
			IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
			// for each conjunctive query in the expansion
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
				try {
					// contraction
					this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "][CONTRACTION]"
							+ " contracting: " + cq);
					IConjunctiveQuery newCq = Contraction.contract(df, cq, this.reasoner.getBlocks());
					this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "][CONTRACTION]"
							+ " obtained: " + newCq);
					// save the resulting single cq
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					this.lastKnownErrorMessage = e.getMessage();
					this.status = "ERROR";
					throw new OBDAReasonerRuntimeException(e);
				}
			}

			// Stopping here counts as completed so the finally block does not report it as an
			// error.
			if (stop) {
				completed = true;
				return;
			}

			status = "UNDOLFING";

			/*
			 * unfolding
			 */
			IABox abox = this.reasoner.getOntology().getAbox();
			// Only this ABox type can evaluate with contraction; any other ends the thread with an
			// unchecked exception that the finally block marks as ERROR with "Unspecified error
			// occurred".
			if (!(abox instanceof NewGAVMappingABox)) {
				throw new MastroRuntimeException("Wrong abox type: found " + abox.getClass()
						+ " was expecting NewGAVMappingABox");
			}
			NewGAVMappingABox gmabox = (NewGAVMappingABox) abox;

			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Unfolding started...");
			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Estimates unfolding size: "
					+ gmabox.getEstimatedUnfolderSize(contracted));
			// evaluate with contraction
			IEvaluationResult r = null;
			long t = System.currentTimeMillis();

			// A boolean query is evaluated directly: the answer, timing and unfolding are recorded
			// and the thread ends FINISHED without creating qrb.
			if (contracted.isBoolean()) {
				booleanQueryResult = gmabox.evaluateBooleanQueryWithContraction(contracted);
				this.unfTime = System.currentTimeMillis() - t;
				currentUnfolding = gmabox.getLastUnfoldedSQLQuerySet();
				status = "FINISHED";
				completed = true;
				this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Query Thread terminated");
				return;
			} else {
				// unfTime covers this whole evaluation call, unfolding included.
				r = gmabox.evaluateWithContraction(contracted);
				this.unfTime = System.currentTimeMillis() - t;
				currentUnfolding = gmabox.getLastUnfoldedSQLQuerySet();
				// Only this result type can be wrapped in QueryResultBean below.
				if (!(r instanceof NewJdbcGeneralMappedEvaluationResult)) {
					this.lastKnownErrorMessage = "Courious!... A wrong result set type";
					this.status = "ERROR";
					throw new MastroRuntimeException(lastKnownErrorMessage);
				}
				result = (NewJdbcGeneralMappedEvaluationResult) r;
				completed = true;
			}

		} catch (QuontoSystemErrorException e) {
			// Every listed failure type is handled the same way: set ERROR, keep the message,
			// print the trace and rethrow unchecked.
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnsupportedOperationException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelSQLError e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelConfigurationException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (SQLException e) {
			status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} finally {
			// make sure to go always in error
			// unless no error happened
			if (!completed) {
				// Keeps a more specific message already set by a caught error; otherwise, as for
				// an unchecked exception not listed above, a generic message is used.
				if (!"ERROR".equals(status)) {
					lastKnownErrorMessage = "Unspecified error occurred";
				}
				status = "ERROR";
			}
		}

		if (result != null) {

			// Last checkpoint before the result bean is built.
			if (stop) {
				return;
			}

			/*
			 * create the result set
			 */
			status = "EVALUATING";
			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel()
					+ "] Ready to execute the SQL queries on the data sources");
			// Rows are read lazily from this bean by fetchNewPage; no SQL results are pulled here.
			qrb = new QueryResultBean(ucq, result);
			this.resultsReady = true;
			// rename columns if required (boolean query excluded)
			if (columns != null) {
				// Replaces the bean's column names with the query's head variable names.
				qrb.setOriginalColumnNames(columns);
			}

		}

		/*
		 * empty loop waiting for all results to be consumed or the thread to be interrupted (e.g. signaled by the API)
		 */
		while (true) {
			// Polls once per second; an interrupt of this thread is ignored and the loop
			// continues.
			try {
				Thread.sleep(1000);

				// finisced
				if (status.equals("FINISHED")) {
					// FINISHED is set by fetchNewPage once a consumer reads past the last row, so
					// the thread stays alive until then.
					break;
				}

				// failed
				if (status.equals("ERROR")) {
					return;
				}

				// interrupted
				if (stop) {
					return;
				}

			} catch (InterruptedException e) {
				// do nothing: empty
			}
		}
		// Logged only when the loop ends on FINISHED, not on error or stop.
		this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Query Thread terminated");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getQueryCode()
	 */
	public String getQueryCode() {
		return query;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getPageResultSize()
	 */
	public int getPageResultSize() {
		return pageSize;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getQueryHeadSignature()
	 */
	public String[] getQueryHeadSignature() {
		// With three columns, names for columns 1 to 3 fill array slots 0 to 2; until qrb exists
		// this throws without changing status.
		if (qrb != null) {

			List<String> headNames = new LinkedList<String>();
			for (int i = 0; i < qrb.getColumnsCount(); i++) {
				headNames.add(qrb.getColumnName(i + 1));
			}
			return headNames.toArray(new String[qrb.getColumnsCount()]);
		} else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#isResultAvailable()
	 */
	public boolean isResultAvailable() {
		// True from the EVALUATING phase on; boolean queries never set it.
		return this.resultsReady;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#setExpansionEnabled(boolean)
	 */
	public void setExpansionEnabled(boolean enabled) {
		// Affects a run only if called before it reaches the EXPANDING phase.
		this.expansionEnabled = enabled;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getColumnCount()
	 */
	public int getColumnCount() {
		// Throws while qrb is null, before evaluation or for boolean queries.
		if (qrb != null) {
			return qrb.getColumnsCount();
		} else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.obda.OBDAQueryThread#getColumnName(int)
	 */
	public String getColumnName(int index) {
		// The index is passed on unchanged; exportResultsToFile and getQueryHeadSignature pass
		// 1-based positions.
		if (qrb != null) {
			return qrb.getColumnName(index);
		} else {
			lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}
	}

}
