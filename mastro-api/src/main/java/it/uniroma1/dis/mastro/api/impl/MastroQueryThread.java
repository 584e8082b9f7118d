/*
 * Runs one SPARQL union-of-conjunctive-queries request against a MastroAPI reasoner on a worker
 * thread, while other threads poll its progress and read its results. run() parses the query,
 * optionally reformulates it, contracts each conjunctive query with the reasoner's blocks, then
 * unfolds and evaluates it over the GAV mapping ABox and wraps the answer in a QueryResultBean.
 * The volatile status string records the current stage, and stopQuery sets a flag that run checks
 * between stages. Rows are pulled lazily: getRows calls fetchNewPage, which reads the cursor one
 * page at a time and sets FINISHED when the cursor runs out, and that releases run's final wait
 * loop. ASK queries instead store one boolean and finish at once, so no row or column method
 * applies to them.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements both interfaces so that startQuery can hand this same object to a new Thread; the
 * worker writes fields that callers read, and status, stop and qrb are volatile for that handoff.
 */
public class MastroQueryThread implements OBDAQueryThread,Runnable {
	
	/************************************************/
	/* Codes for exportResultsToFile export methods */
	
	/**
	 * Code for file CSV format
	 */
	public final static int CSV_EXPORT_FORMAT = 0;
	
	/************************************************/
	
	private MastroAPI reasoner;
	private String query;
	/**
	 * Number of rows fetched into pages so far, increased by fetchNewPage; it is not the size of
	 * the whole result.
	 */
	private int rowsCount;
	/**
	 * Maximum rows per page; both constructors reject zero or negative values.
	 */
	private int pageSize;
	/**
	 * Each stays -1 until its stage is timed: run sets expTime after reformulation and unfTime
	 * after unfolding and evaluation.
	 */
	private long evalTime = -1, expTime = -1, unfTime = -1;
	/**
	 * Written by the worker thread and by caller-side methods that fail, and read by callers and
	 * by run's wait loop.
	 */
	private volatile String status = "NEW";  //NEW,RUNNING,READY,EXPANDING,UNFOLDING,EVALUATING,FINISHED,INTERRUPTED,ERROR
	/**
	 * Checked by run only between stages, so a stop request does not cut short a reformulation or
	 * evaluation already under way.
	 */
	private volatile boolean stop = false;
	/**
	 * Cached rewriting text, replaced either by run with one line per conjunctive query or by
	 * getExpansion.
	 */
	private String expansion = "Expansion not yet available";
	private String unfolding = "Expansion not yet available";
	/**
	 * SQL produced by the last unfolding; null until run starts, which is why getUnfolding reads
	 * it only in EVALUATING or FINISHED.
	 */
	private List<String> currentUnfolding;
	private int channel;
	/**
	 * Cursor over the evaluated answer, assigned by run at the EVALUATING stage; it stays null for
	 * ASK queries, and the row and column methods depend on it.
	 */
	private volatile OBDAQueryResult qrb;
	/**
	 * Pages fetched so far, indexed by page number, so earlier pages can be read again without
	 * touching the cursor.
	 */
	private List<String[][]> pages;
	private boolean resultsReady = false;
	/**
	 * When false, run evaluates the parsed query as written and skips reformulation; it is read
	 * only when run reaches EXPANDING, so it must be set before then.
	 */
	private boolean expansionEnabled = true;
	private String parserOutput = null;
	/**
	 * Answer of an ASK query; meaningful only once status is FINISHED.
	 */
	private boolean booleanQueryResult;
	private String lastKnownErrorMessage = "";
	private String id;
	
	/**
	 * These two display flags are only stored and returned; no logic in this class reads them.
	 */
	private boolean rewritingShown;
	private boolean unfoldingShown;

	/**
	 * Checks the arguments in a fixed order and throws on the first failure, so channel -1
	 * together with a null query reports the channel message; the status set here belongs to an
	 * object that is never returned.
	 */
	public MastroQueryThread(OBDAReasoner reasoner, String query, int channel, String id,
			int pageSize) {
		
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
		if (id == null) {
			lastKnownErrorMessage = "Query id cannot be null";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// Whitespace-only text such as "  " is rejected; this test comes after the null test
		// because trim on null would throw.
		if (query.trim().equals("")) {
			lastKnownErrorMessage = "Query code cannot be empty";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// The field type is MastroAPI because run needs its reformulator, ontology, blocks and
		// properties.
		if (!(reasoner instanceof MastroAPI)) {
			lastKnownErrorMessage = "This query thread can only be associated with"
					+ " a MastroOntlogyAPI instance";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		this.channel = channel;
		this.pageSize = pageSize;
		this.reasoner = (MastroAPI) reasoner;
		this.query = query;
		this.pages = new LinkedList<String[][]>();
		this.id = id;
	}
	
	/**
	 * Same checks as the other constructor except for the id, which is built from the current time
	 * in milliseconds, so two threads created in the same millisecond get equal ids.
	 */
	public MastroQueryThread(OBDAReasoner reasoner, String query, int channel,
			int pageSize) {
		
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
		if (query.trim().equals("")) {
			lastKnownErrorMessage = "Query code cannot be empty";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		if (!(reasoner instanceof MastroAPI)) {
			lastKnownErrorMessage = "This query thread can only be associated with"
					+ " a MastroOntlogyAPI instance";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		this.channel = channel;
		this.pageSize = pageSize;
		this.reasoner = (MastroAPI) reasoner;
		this.query = query;
		this.pages = new LinkedList<String[][]>();
		this.id = "UNSPECIFIED_"+System.currentTimeMillis();
	}
	
	/**
	 * Decided from the text alone: the lowercased, trimmed query must start with "ask", so "  ASK
	 * {...}" counts; no parsing is involved.
	 */
	@Override
	public boolean isBooleanQuery() {
		return query.toLowerCase().trim().startsWith("ask");
	}
	
	/**
	 * Each failure also sets status to ERROR, and run's wait loop returns as soon as it sees that
	 * value.
	 */
	@Override
	public boolean getBooleanResult() {
		if (!this.isBooleanQuery()) {
			lastKnownErrorMessage = "ERROR: Not a boolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		if (!status.equals("FINISHED")) {
			lastKnownErrorMessage = "ERROR: Result not ready yet!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		return booleanQueryResult;
	}

	@Override
	public int getChannel() {
		return channel;
	}

	@Override
	public int getAvailableRowsCount() {
		return rowsCount;
	}

	@Override
	public long getEvaluationTime() {
		return evalTime;
	}

	/**
	 * Before UNFOLDING this computes the reformulation on the caller's thread, joins the lines
	 * with newlines and caches them; from UNFOLDING on it returns the text run stored. Any listed
	 * exception sets status to ERROR and is rethrown wrapped.
	 */
	@Override
	public String getExpansion() {
		if (!status.equals("UNFOLDING") && !status.equals("EVALUATING") && !status.equals("FINISHED"))
			try {
				List<String> rewritings = reasoner.getReformulator().getPrestoUCQReformulation(query);
				String rewriting = "";
				for (String r: rewritings)
					rewriting+= r+"\n";
				expansion = rewriting;
				return rewriting;
			} catch (QueryReformulatorException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoPrestoException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnrecognizedTypeException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnsupportedLanguageException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoDatalogException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InclusionAssertionException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
		return expansion;
	}

	@Override
	public String getErrorMessage() {
		return lastKnownErrorMessage;
	}

	@Override
	public long getExpansionTime() {
		return expTime;
	}

	/**
	 * parserOutput stays null until parseQuery or run has parsed the query.
	 */
	@Override
	public String getParserOutput() {
		if (parserOutput == null)
			return "Parser has not been run yet";
		return parserOutput;
	}

	/**
	 * Pages are zero-based and fetched strictly in order: a cached index is returned, index
	 * pages.size() triggers one fetch, and a larger index returns null. With pageSize 10 and 20
	 * rows, page 2 comes back as an empty array and page 3 as null.
	 */
	@Override
	public String[][] getRows(int pageNumber) {
		if (isBooleanQuery()) {
			lastKnownErrorMessage = "ERROR: this i s aboolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		if (pageNumber < 0) {
			lastKnownErrorMessage = "ERROR: NEGATIVE PAGE NUMBER";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException("Negative page number!");
		}
		if (pageNumber < pages.size())
			return pages.get(pageNumber);
		if (pageNumber == pages.size()) {
			try {
				fetchNewPage();
			} catch (OBDAReasonerException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
			if (pageNumber < pages.size())
				return pages.get(pageNumber);
			return null;
		}
		return null;
	}

	@Override
	public void exportResultsToFile(String fileName, int format, boolean header)
			throws IOException {
		// Every export goes under the directory named by this property; fileName is resolved
		// against it.
		String path = reasoner.getProperties().getProperty("mastro.export.file.path");
		if (path == null) {
			lastKnownErrorMessage = "Cannot find \"mastro.export.file.path\" property in mastro properties file";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
		// Without the trailing separator, directory "out" and file "r.csv" would join into
		// "outr.csv" beside the directory instead of inside it.
		if (!path.endsWith(File.separator))
			path+=File.separator;
		String filePath = path+fileName;
		// Both paths are made canonical so that "..": with base "/data/export", the name
		// "../x.csv" resolves to "/data/x.csv", which fails the prefix test below.
		String basePath = new File(path).getCanonicalPath();
		// The separator makes the prefix test match whole directory names, so
		// "/data/export2/r.csv" does not pass for base "/data/export".
		if (!basePath.endsWith(File.separator))
			basePath+=File.separator;
		File exportFile = new File(filePath).getCanonicalFile();
		if (!exportFile.getPath().startsWith(basePath)) {
			lastKnownErrorMessage = "Export file \""+fileName+"\" is outside the export directory";
			status = "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
		}
	
		// FileWriter creates or truncates the file; the finally block below closes it even when a
		// later step throws.
		BufferedWriter writer =  new BufferedWriter(new FileWriter(exportFile));
		try {
		// getColumnCount throws while qrb is null, so an export works only after run has reached
		// EVALUATING.
		int cols = this.getColumnCount();
		if (header) {
			// Column names are 1-based and joined with ';', so three columns give "n1;n2;n3".
			String headerLine = this.getColumnName(1);
			for (int i = 1; i < cols; i++)
				headerLine+=";"+this.getColumnName(i+1);
			writer.write(headerLine);
			writer.newLine();
			writer.flush();
		}
		if (format == MastroQueryThread.CSV_EXPORT_FORMAT) {
			int count = 0;
			// Pages are read through getRows from 0 until it returns null, so exporting also
			// fetches any unread pages and advances the shared cursor.
			String[][] page = this.getRows(count);
			while (page != null) {
				for (int i = 0; i < page.length; i++) {
					String value = page[i][0];
					// A value containing ';' is wrapped in double quotes with inner quotes written
					// as \", so a;"b" becomes "a;\"b\""; values without ';' are written unchanged.
					if (value.indexOf(';') != -1)
						value = "\""+value.replace("\"", "\\\"")+"\"";

					String line = value;
					for (int j = 1; j < page[i].length; j++) { 
						value = page[i][j];
						if (value.indexOf(';') != -1)
							value = "\""+value.replace("\"", "\\\"")+"\"";
						line+=";"+value;
					}
					writer.write(line);
					writer.newLine();
				}
				writer.flush();
				count++;
				page = this.getRows(count);
			}
		}
		else {
			lastKnownErrorMessage = "Format "+format+" is not supported.";
			status =  "ERROR";
			throw new MastroRuntimeException(lastKnownErrorMessage);
			
		}
		} finally {
			writer.close();
		}
		
	}

	/**
	 * Reads up to pageSize rows, taking columns 1..n of each with getString, copies them into a
	 * rows-by-columns array, appends it to pages and adds its length to rowsCount. When next()
	 * returns false it sets FINISHED, so the last page may be short or empty; once FINISHED it
	 * adds nothing more.
	 */
	private void fetchNewPage() throws OBDAReasonerException {
		if (status == "FINISHED")
			return;
		List<List<String>> newPage = new LinkedList<List<String>>();
		boolean finished = false;
		for (int i = 0; i < pageSize && !finished; i++) {
			if (this.qrb.next()) {
				List<String> newRecord = new LinkedList<String>();
				for (int j = 1; j <= qrb.getColumnsCount(); j++) {
					newRecord.add(qrb.getString(j));
				}
				newPage.add(newRecord);
			}
			else {
				finished = true;
				status = "FINISHED";
			}
		}
		// Row count comes from the rows read, column count from the cursor, so an exhausted cursor
		// yields a 0-by-n array.
		String[][] pageToAdd = new String[newPage.size()][qrb.getColumnsCount()]; 
		for (int i = 0; i < pageToAdd.length; i++) {
			for (int j = 0; j < qrb.getColumnsCount(); j++) {
				pageToAdd[i][j] = newPage.get(i).get(j);
			}
		}
		pages.add(pageToAdd);
		rowsCount += pageToAdd.length;
	}

	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * Joins the SQL of the last unfolding, one query per line; in any stage other than EVALUATING
	 * or FINISHED, ERROR and INTERRUPTED included, it reports not ready.
	 */
	@Override
	public String getUnfolding() {
		if (status.equals("EVALUATING") || status.equals("FINISHED")) {
			if (currentUnfolding.size() == 0)
				return "Unfolding is empty";
			unfolding = "";
			for (String s: currentUnfolding)
				unfolding+=s+"\n";
			return unfolding;
		}
		return "Unfolding not ready yet";
	}

	@Override
	public long getUnfoldingTime() {
		return unfTime;
	}

	/**
	 * Returns the started thread so the caller can join or interrupt it.
	 */
	@Override
	public Thread startQuery() {
		Thread t = new Thread(this);
		t.start();
		return t;
	}

	/**
	 * The thread is not interrupted: run returns at its next stop check, which comes between
	 * stages or within about a second in its wait loop.
	 */
	@Override
	public void stopQuery() {
		this.status = "INTERRUPTED";
		this.stop = true;
	}

	/**
	 * Parses against the ontology's TBox only to report syntax: it records parserOutput and
	 * returns false on failure instead of throwing. The parsed query is not kept, so run parses it
	 * again.
	 */
	@Override
	public boolean parseQuery() {
		try {
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "parsing the query");
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner.getOntology().getTbox(), query);
			parserOutput = "Query parsed correctely";
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", ""+originalUcq);
			return true;
		} catch (SparqlUCQParserException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			parserOutput = e1.getMessage();
		} catch (OntologyAlphabetException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			parserOutput = e1.getMessage();
		} catch (UnrecognizedTypeException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			parserOutput = e1.getMessage();
		} catch (SparqlUCQLanguageException e1) {
			status = "ERROR";
			lastKnownErrorMessage = e1.getMessage();
			parserOutput = e1.getMessage();
		}
		return false;
		
		
	}

	@Override
	public void run() {
		this.status = "RUNNING";
		IDomainFactory df = reasoner.getDomainFactory();
		// Reset to an empty list so getUnfolding has something to read even if unfolding fails
		// later.
		currentUnfolding = new LinkedList<String>();
		reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Query Thread started");
		reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", query);
		String[] columns = null;
		
		if (stop)
			return;
		status = "READY";
		IUnionOfConjunctiveQueries originalUcq = null;
		try {
			originalUcq = SparqlUCQParser.parseSparqlUCQ(df, reasoner.getOntology()
					.getTbox(), this.query);
			this.parserOutput = "Query parsed correctely";
			// The head terms, in head order and rendered with toString, later become the result's
			// column names through setOriginalColumnNames.
			int size = originalUcq.getHead().size();
			columns = new String[size];
			int count = 0;
			for (Object o: originalUcq.getHead()) {
				columns[count] = o.toString();
				count++;
			}
		} catch (SparqlUCQParserException e1) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			// A parse failure is rethrown unchecked, which ends the worker thread with status
			// ERROR.
			throw new OBDAReasonerRuntimeException(e1);
		} catch (OntologyAlphabetException e1) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (SparqlUCQLanguageException e1) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e1.getMessage();
			this.parserOutput = e1.getMessage();
			throw new OBDAReasonerRuntimeException(e1);
		}
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;

		if (stop)
			return;
		status = "EXPANDING";
		try {
			try {
				long t = System.currentTimeMillis();
				if (expansionEnabled) {
					// Reformulation starts again from the query text, not from originalUcq.
					ucq = reasoner.getReformulator().getPrestoIUnionOfConjunctiveQueriesReformulation(query);
				}
				else {
					ucq = originalUcq;
				}
				expTime = System.currentTimeMillis() - t;
				String ucqString = "";
				List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
				// Each conjunctive query is wrapped in a one-member union so ucq2string renders it
				// alone, which gives one line per query in expansion.
				for (IConjunctiveQuery cq: cqs) {
					IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
					actUcq.addQuery(cq);
					ucqString+=QueryParser.ucq2string(actUcq)+"\n";
				}
				expansion = ucqString;
			} catch (QueryReformulatorException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} 
			catch (QuontoPrestoException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (QuontoDatalogException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InclusionAssertionException e) {
				lastKnownErrorMessage = e.getMessage();
				status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}

			reasoner.addLogMessage("[MASTRO] \tdone: " + ucq.getConjunctiveQueries().size()+" queries");
			
			IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
			// Every rewritten query is contracted on its own with the reasoner's blocks; a single
			// ContractionException aborts the whole run.
			for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
				try {
					reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "[CONTRACTION] contracting: "+cq);
					IConjunctiveQuery newCq = Contraction.contract(df, cq, reasoner.getBlocks());
					reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "[CONTRACTION] obtained: "+newCq);
					contracted.addQuery(newCq);
				}
				catch (ContractionException e) {
					lastKnownErrorMessage = e.getMessage();
					status = "ERROR";
					throw new OBDAReasonerRuntimeException(e);
				}
			}
			
			if (stop)
				return;
			status = "UNFOLDING";
			
			//Unfolding and evaluation
			IABox abox;
				
			abox = reasoner.getOntology().getAbox();
			// Unfolding and evaluation with contraction are methods of NewGAVMappingABox, so any
			// other ABox type is refused here.
			if (!(abox instanceof NewGAVMappingABox))
				throw new MastroRuntimeException("Wrong abox type: found "+abox.getClass()
						+" was expecting NewGAVMappingABox");
			NewGAVMappingABox gmabox = (NewGAVMappingABox)abox;
			
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Unfolding started...");
			
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Estimates unfolding size: "+gmabox.getEstimatedUnfolderSize(contracted));

			IEvaluationResult r = null;
			long t = System.currentTimeMillis();
			
			// Whether the query is boolean is decided on the contracted union: the answer is
			// stored, the unfolding saved and status set to FINISHED, and run returns without
			// building qrb or entering the wait loop.
			if (contracted.isBoolean()) {
				booleanQueryResult = gmabox.evaluateBooleanQueryWithContraction(contracted);
				unfTime = System.currentTimeMillis() - t;
				currentUnfolding = gmabox.getLastUnfoldedSQLQuerySet();
				status = "FINISHED";
				reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Query Thread terminated");
				return;
			}
			
			r = gmabox.evaluateWithContraction(contracted);
			// This single time covers both unfolding and SQL evaluation inside
			// evaluateWithContraction.
			unfTime = System.currentTimeMillis() - t;
			currentUnfolding = gmabox.getLastUnfoldedSQLQuerySet();
			
			// Only this result type can be wrapped into the QueryResultBean built below.
			if (r instanceof NewJdbcGeneralMappedEvaluationResult) 
				result =  (NewJdbcGeneralMappedEvaluationResult)r;
			else {
				lastKnownErrorMessage = "Courious!... A wrong result set type";
				status = "ERROR";
				throw new MastroRuntimeException(lastKnownErrorMessage);
			}
		} catch (QuontoSystemErrorException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnsupportedOperationException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		}
		catch (UnsupportedLanguageException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
			}
		
		catch (DataLevelSQLError e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		}
		catch (DataLevelConfigurationException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		} 
		catch (SQLException e) {
		status = "ERROR";
		lastKnownErrorMessage = e.getMessage();
		e.printStackTrace();
		throw new OBDAReasonerRuntimeException(e);
	}
		
		if (result != null) {
			if (stop)
				return;
			status = "EVALUATING";
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Ready to execute the SQL queries on the data sources");
			// The bean is built from the reformulated ucq, not the contracted one, plus the
			// evaluation result; the parsed head names then replace its column names.
			qrb = new QueryResultBean(ucq, result);
			resultsReady = true;
			if (columns != null)
				qrb.setOriginalColumnNames(columns);
		}
		
		// wait until the result pages have been fetched or the query is stopped
		while (true) {
			try {
				Thread.sleep(1000);
				if (this.status.equals("FINISHED")) {
					break;
				}
				if (this.status.equals("ERROR"))
					return;
				if (stop)
					return;
			} catch (InterruptedException e) {
				throw new OBDAReasonerRuntimeException(e);
			}
		}

		// Reached only when the loop broke on FINISHED.
		reasoner.addLogMessage("MASTRO/QUERY-THREAD "+this.getChannel(), "INFO", "Query Thread terminated");
	}

	@Override
	public String getQueryCode() {
		return query;
	}

	@Override
	public int getPageResultSize() {
		return pageSize;
	}

	/**
	 * Collects names 1..n from the cursor into an array; it throws while qrb is null, that is,
	 * before EVALUATING and for ASK queries.
	 */
	@Override
	public String[] getQueryHeadSignature() {
		if (qrb != null) {
			List<String> headNames = new LinkedList<String>();
		
			for (int i = 0; i < qrb.getColumnsCount(); i++)
				headNames.add(qrb.getColumnName(i+1));
			return headNames.toArray(new String[qrb.getColumnsCount()]);
		}
		lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
		throw new MastroRuntimeException(lastKnownErrorMessage);
	}
	
	/**
	 * Becomes true in run right after qrb is created; it never goes back to false.
	 */
	@Override
	public boolean isResultAvailable() {
		return resultsReady;
	}
	
	/**
	 * Has effect only if called before run reaches EXPANDING.
	 */
	@Override public void setExpansionEnabled(boolean enabled) {
		expansionEnabled = enabled;
	}

	/**
	 * Like getColumnName, it throws while qrb is null but leaves status unchanged.
	 */
	@Override
	public int getColumnCount() {
		if (qrb!= null)
			return qrb.getColumnsCount();
		lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
		throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
	}

	@Override
	public String getColumnName(int index) {
		if (qrb!= null)
			return qrb.getColumnName(index);
		lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
		throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
	}

	@Override
	public String getQueryChannelId() {
		return id;
	}

	@Override
	public void setRewritingShown(boolean show) {
		rewritingShown = show;
		
	}

	@Override
	public void setUnfoldingShown(boolean show) {
		unfoldingShown = show;
		
	}

	@Override
	public boolean isRewritingShown() {
		return rewritingShown;
	}

	@Override
	public boolean isUnfoldingShown() {
		return unfoldingShown;
	}

	@Override
	public boolean isExpansionEnabled() {
		return expansionEnabled;
	}

	@Override
	public String getExportedFilePath() {
		throw new UnsupportedOperationException("method getExportedFilePath() not implemented yet");
	}

	@Override
	public int getCurrentResultPage() {
		throw new UnsupportedOperationException("method getCurrentResultPage() not implemented yet");
	}

	@Override
	public boolean exportResultsAvailable() {
		throw new UnsupportedOperationException("method exportResultsAvailable() not implemented yet");
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException("method close() not implemented yet");
		
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	

}
