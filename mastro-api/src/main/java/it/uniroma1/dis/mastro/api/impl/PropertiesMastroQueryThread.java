/*
 * Runs one ontology query on a background thread through parsing, expansion, unfolding and
 * evaluation, then serves its answers in fixed-size pages and can write them to a CSV file. run()
 * moves through the stages and publishes progress in the volatile status string. Once the result
 * bean exists it parks, polling each second until a reader exhausts the results, a stop is
 * requested or the object is closed. Rows are pulled lazily by the caller: getRows calls
 * fetchNewPage, which reads up to pageSize rows, can drop duplicates, and caches each page so
 * earlier pages are served again. exportResultsToFile walks the same pages from page 0 until an
 * empty page marks the end.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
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
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getRows and exportResultsToFile run on the caller's thread while run is parked in its polling
 * loop, so status, stop and closed, which both sides read, are volatile.
 */
public class PropertiesMastroQueryThread implements OBDAQueryThread, Runnable{
    static Logger logger = LoggerFactory.getLogger(PropertiesMastroQueryThread.class);
	
	/**
	 * The value used as an id for the CSV export format.
	 */
	public static final int CSV_EXPORT_FORMAT = 0;
	
	/*
	 * MASTRO REASONER ACCESSOR
	 */
	private MastroAPI reasoner;
	
	/*
	 * THE BOJECTS TO BE PROCESSED SEQUENTIALLY BY THE THREAD (STEPS)
	 */
	private IUnionOfConjunctiveQueries originalUcq;
	private String query;
	
	/**
	 * Counts every row read from the result, duplicates included; addDistinctRecord compares it
	 * with distinctAnswersThreshold.
	 */
	private int rowsCount = 0;
	
	/**
	 * Duplicates are checked only while fewer rows than this have been read; it stays -1 unless
	 * the string constructor parses the property, and at -1 no row is checked.
	 */
	private int distinctAnswersThreshold = -1;
	
	private int pageSize;

	/**
	 * Index of the last page appended to pages; -1 until the first fetch, and it stays -1 while no
	 * result bean exists.
	 */
	private int actPage = -1;
	
	/**
	 * expTime and unfTime hold milliseconds set by run and stay -1 until measured.
	 */
	private long evalTime = -1L, expTime = 	-1L, unfTime = -1L;
	/**
	 * Progress marker written by run, fetchNewPage, export and the error paths; values include
	 * NEW, RUNNING, READY, EXPANDING, UNFOLDING, EVALUATING, EVALUATING_READY, FINISHED,
	 * EXPORTING, EXPORT_DONE, INTERRUPTED and ERROR.
	 */
	private volatile String status = "NEW";
	/**
	 * Set by stopQuery; run checks it between stages and in its wait loop, and the CSV export
	 * checks it after each page.
	 */
	private volatile boolean stop = false;
	
	private String expansion = "Expansion not yet available";
	private String unfolding = "Expansion not yet available";
	/**
	 * One data-source string per unfolder output; the list is created at the start of run, so
	 * getUnfolding relies on run having started.
	 */
	private List<String> currentUnfolding;
	
	private int channel;
	
	/**
	 * Result bean created by run once evaluation succeeds; while it is null fetchNewPage returns
	 * without adding a page.
	 */
	private OBDAQueryResult qrb;
	
	/**
	 * Pages in fetch order, so page n sits at index n and getRows serves earlier pages without
	 * reading the result again.
	 */
	private List<String[][]> pages;
	private boolean resultsReady = false;
	
	/**
	 * Read by run when it reaches EXPANDING, so setExpansionEnabled takes effect only if called
	 * before that stage.
	 */
	private boolean expansionEnabled = true;
	
	/*
	 * HELPER VALUES
	 */
	private String parserOutput = null;
	
	/*
	 * BOOLEAN QUERY COMPONENTS
	 */
	private boolean booleanQueryResult;

	/*
	 * ERROR MANAGEMENT COMPONENTS
	 */
	private String lastKnownErrorMessage = "";
	
	/*
	 * CHANNEL ID
	 */
	private String id;
	
	/*
	 * EXPORT COMPONENTS
	 */
	private String exportFilePath = "NOT_EXPORTED_YET";
	/**
	 * Set only when a CSV export completes its page loop.
	 */
	private boolean exportResultsAvailable = false;
	
	/*
	 * REMOVE DUPLICATES
	 */
	private Set<List<String>> tuplesFetched = new HashSet<List<String>>();
	/**
	 * Whether fetchNewPage drops repeated tuples; its final value is decided by the constructors.
	 */
	private boolean removeDuplicated = false;
	
	/*
	 * CLOSED THREAD FLAG. WHEN TRUE, THE THREAD CANNOT BE USED ANYMORE!
	 */
	private volatile boolean closed = false;
	
	private boolean rewritingShown;

	private boolean unfoldingShown;
	
	/**
	 * The class constructor.
	 * @param reasoner The reasoner instance from which the query thread has been created.
	 * @param query The user query.
	 * @param channel The channel used by the query thread.
	 */
	public PropertiesMastroQueryThread(OBDAReasoner reasoner, String query, int channel, String id, int pageSize, boolean distinct){
		// The delegated constructor validates and reads properties first, so the explicit distinct
		// argument wins over both the property and the query's DISTINCT keyword.
		this(reasoner,query,channel,id,pageSize);
		if (this.removeDuplicated!=distinct){
			logger.info("Forcing distinct value: "+distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Forcing distinct value: "+distinct);
			this.removeDuplicated = distinct;
		}
	}
	
	/**
	 * The class constructor.
	 * @param reasoner The reasoner instance from which the query thread has been created.
	 * @param query The user query.
	 * @param channel The channel used by the query thread.
	 */
	public PropertiesMastroQueryThread(OBDAReasoner reasoner, String query, int channel, String id, int pageSize){
		// Arguments are checked in this order and the first failure throws, so a null query with a
		// negative channel reports the channel.
		if (channel<0){
			this.lastKnownErrorMessage = "Query channel cannot be less than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (pageSize<=0){
			this.lastKnownErrorMessage = "Page size cannot be less eequal than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (reasoner==null){
			this.lastKnownErrorMessage = "Reasoner reference cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (query==null){
			this.lastKnownErrorMessage = "Query code cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		
		if (id==null){
			this.lastKnownErrorMessage = "Query id cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		
		// Whitespace-only text counts as empty.
		if (query.trim().equals("")){
			this.lastKnownErrorMessage = "Query code cannot be empty";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		this.channel = channel;
		this.pageSize = pageSize;
		// The cast requires a MastroAPI; any other OBDAReasoner fails here with a
		// ClassCastException.
		this.reasoner = (MastroAPI)reasoner;
		this.query = query;
		this.pages = new LinkedList<String[][]>();
		this.id = id;
		
		if (this.reasoner!=null){
			
			// Only the text true, in any letter case, turns duplicate removal on; any other value
			// leaves it off.
			String remove = (String)this.reasoner.getProperties().get("mastro.system.remove.duplicated");
			if (remove!=null){
				if (remove.toLowerCase().equals("true"))
					this.removeDuplicated = true;
			}
			// A non-numeric value is logged and ignored, leaving the threshold at -1.
			String threshold = (String)this.reasoner.getProperties().get("it.uniroma1.dis.mastro.DistinctAnswersThreshold");
			if (threshold!=null){
				try{
					this.distinctAnswersThreshold = Integer.parseInt(threshold);
				}
				catch (NumberFormatException ex){
					logger.info("Cannot decode the value of property "
							+"it.uniroma1.dis.mastro.DistinctAnswersThreshold"+": "+threshold);
				}
			}
		}
		else this.removeDuplicated = false;
		
		// After this block removeDuplicated always equals the query's own DISTINCT flag, so the
		// property read above only decides whether the override is logged.
		boolean distinct = SparqlUCQParser.isDistinct(query);
		if (distinct != removeDuplicated){
			logger.info("The query overrides the default "+"mastro.system.remove.duplicated"+" property with value "+distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","The query overrides the default "+"mastro.system.remove.duplicated"+" property with value "+distinct);
			removeDuplicated = distinct;
		}

		if (this.reasoner!=null){
			// These assignments write static fields of SparqlUCQParser, so a non-empty format
			// changes date parsing for every later parse in the JVM, not only this query; empty or
			// missing values keep the current formats.
			String df = (String)this.reasoner.getProperties().get("mastro.sql.date.format");
			String dtf = (String)this.reasoner.getProperties().get("mastro.sql.datetime.format");
			
			if (df!=null && !df.equals(""))
				SparqlUCQParser.DATE_FORMAT = df;
			if (dtf!=null && !dtf.equals(""))
				SparqlUCQParser.DATE_TIME_FORMAT = dtf;
		}
		
	}
	
	public IUnionOfConjunctiveQueries getUCQ(){
		return originalUcq;
	}
	
	/**
	 * The class constructor.
	 * @param reasoner The reasoner instance from which the query thread has been created.
	 * @param ucq The user query (UCQ already parsed). 
	 * @param channel The channel used by the query thread.
	 */
	public PropertiesMastroQueryThread(OBDAReasoner reasoner, IUnionOfConjunctiveQueries ucq, int channel, String id, int pageSize, boolean distinct){
		// Same precedence as the string constructor, but the UCQ constructor reads no properties,
		// so without this argument duplicates are kept and the threshold stays -1.
		this(reasoner,ucq,channel,id,pageSize);
		if (this.removeDuplicated!=distinct){
			logger.info("Overriding the default "+"mastro.system.remove.duplicated"+" property with value "+distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Overriding the default "+"mastro.system.remove.duplicated"+" property with value "+distinct);
			this.removeDuplicated = distinct;
		}

	}
	
	/**
	 * The class constructor.
	 * @param reasoner The reasoner instance from which the query thread has been created.
	 * @param ucq The user query (UCQ already parsed). 
	 * @param channel The channel used by the query thread.
	 */
	public PropertiesMastroQueryThread(OBDAReasoner reasoner, IUnionOfConjunctiveQueries ucq, int channel, String id, int pageSize){
		if (channel<0){
			this.lastKnownErrorMessage = "Query channel cannot be less than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (pageSize<=0){
			this.lastKnownErrorMessage = "Page size cannot be less eequal than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (reasoner==null){
			this.lastKnownErrorMessage = "Reasoner reference cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		if (ucq==null){
			this.lastKnownErrorMessage = "Query code cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		
		if (id==null){
			this.lastKnownErrorMessage = "Query id cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		
		this.channel = channel;
		this.pageSize = pageSize;
		this.reasoner = (MastroAPI)reasoner;
		this.originalUcq = ucq;
		// The text is rebuilt from the UCQ so isBooleanQuery and getQueryCode work; with
		// originalUcq already set run skips parsing and the original column names stay unset.
		this.query = QueryParser.ucq2string(originalUcq);
		this.pages = new LinkedList<String[][]>();
		this.id = id;
	}

	public String getQueryChannelId() {
		return id;
	}

	/**
	 * Decided from the text alone: a trimmed query starting with ask, in any letter case, is
	 * treated as boolean.
	 */
	public boolean isBooleanQuery() {
		return query.toLowerCase().trim().startsWith("ask");
	}

	/**
	 * Misuse here also sets status to ERROR, which pollers of getStatus will see even while run is
	 * still working.
	 */
	public boolean getBooleanResult() {
		if (!isBooleanQuery()){
			this.lastKnownErrorMessage = "ERROR: Not a boolean query!";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(this.lastKnownErrorMessage);
		}
		if (!this.status.equals("FINISHED")){
			this.lastKnownErrorMessage = "ERROR: Result not ready yet!";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(this.lastKnownErrorMessage);
		}
		return booleanQueryResult;
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * Size of the set, not rowsCount: with duplicate removal off equal tuples still collapse to
	 * one entry, and rows added past the threshold are not counted.
	 */
	public int getAvailableRowsCount() {
		return this.tuplesFetched.size();
	}

	public long getEvaluationTime() {
		return evalTime;
	}

	public String getExpansion() {
		// Unless status is UNFOLDING, EVALUATING or FINISHED, the expansion is computed on demand
		// by parsing and reformulating the text on each call; in those three states the value
		// stored by run is returned.
		if (!this.status.equals("UNFOLDING") && !this.status.equals("EVALUATING") && !this.status.equals("FINISHED")){
			try {
				IUnionOfConjunctiveQueries ucq = 
						this.reasoner.getIQueryReformulator().
						reformulate(
						SparqlUCQParser.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner.getOntology().getTbox(),this.query)
									);
					String rewriting = "";
					List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
					// Each conjunctive query is printed as its own one-query union, giving one
					// rewritten query per line.
					for (IConjunctiveQuery cq : cqs){
						IUnionOfConjunctiveQueries actUcq = this.reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
						actUcq.addQuery(cq);
						rewriting = rewriting.concat(QueryParser.ucq2string(actUcq)+"\n");
					}
					this.expansion = rewriting;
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
			} catch (SparqlUCQLanguageException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		return this.expansion;
	}

	public String getErrorMessage() {
		return this.lastKnownErrorMessage;
	}

	public long getExpansionTime() {
		return expTime;
	}

	public String getParserOutput() {
		if (this.parserOutput==null)
			return "Parser has not been run yet";
		return this.parserOutput;
	}

	/**
	 * Cached pages are returned directly; otherwise pages are fetched one at a time until actPage
	 * reaches pageNumber.
	 */
	public String[][] getRows(int pageNumber) {
		
		if (this.closed)
			throw new MastroRuntimeException("Query thread "+id+" (ch: "+channel+" is closed");
		
		String[][] thePage = null;
		
		if (this.isBooleanQuery()){
			this.lastKnownErrorMessage = "ERROR: this i s aboolean query!";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(this.lastKnownErrorMessage);
		}
		
		if (pageNumber<0){
			this.lastKnownErrorMessage = "ERROR: NEGATIVE PAGE NUMBER";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException("Negative page number!");
		}
		
		if (pageNumber < pages.size()){
			return this.pages.get(pageNumber);
		}
		// Trace with pageSize 2 and 3 answers: sequential requests for pages 0, 1 and 2 return 2
		// rows, 1 row and an empty page, while a first request for page 3 throws as soon as page 1
		// sets FINISHED.
		while (actPage < pageNumber){
			try {
				fetchNewPage();
				// Still -1 means fetchNewPage found no result bean, so the caller gets null rather
				// than a page.
				if (actPage < 0)
					return null;
				thePage = this.pages.get(actPage);
			} catch (OBDAReasonerException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
			// Once the result is exhausted only the page being asked for may be returned; stepping
			// further past the end throws.
			if (status=="FINISHED") {
				if (actPage==pageNumber)
					return thePage;
				else{
					this.lastKnownErrorMessage = "Requesting a page not available";
					this.status = "ERROR";
					throw new OBDAReasonerRuntimeException("Requesting a page not available");
				}
			}
			
		}
		
		return thePage;
	}
	
	/**
	 * Builds one line per row, each preceded by a newline, for the export log messages.
	 */
	private String preview(String[][] res){
		String preview = "";
		for (int i = 0; i < res.length; i++)
			preview+="\n"+Arrays.toString(res[i]);
		return preview;
		
	}
	
	/**
	 * Writes to the mastro.export.file.path folder joined with fileName, one semicolon-separated
	 * line per row, optionally after a header of column names.
	 */
	public void exportResultsToFile(String fileName, int format, boolean header) throws IOException {
		
		if (this.closed)
			throw new MastroRuntimeException("Query thread "+id+" (ch: "+channel+" is closed");		
		
		this.status = "EXPORTING";
		
		// Getting general path for exports
		String path = this.reasoner.getProperties().getProperty("mastro.export.file.path");
		if (path==null){
			this.lastKnownErrorMessage = "Cannot find \""+"mastro.export.file.path"+"\" property in mastro properties file";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (!path.endsWith(File.separator))
			path += File.separator;
		
		String filePath = path + fileName;
		
		// Both paths are made canonical before the prefix test, so a name such as ../x that
		// resolves outside the folder is refused before any file is created.
		File exportFile = new File(filePath).getCanonicalFile();
		String basePath = new File(path).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!exportFile.getPath().startsWith(basePath)){
			this.lastKnownErrorMessage = "Export file name \""+fileName+"\" does not denote a file inside the \""+"mastro.export.file.path"+"\" folder";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		
		// The FileWriter truncates an existing file; the finally block closes it on every exit,
		// including an unsupported format after the header was written.
		BufferedWriter writer = new BufferedWriter(
				new FileWriter(exportFile)
		);
		
		try {
		// getColumnCount throws while no result bean exists, so export needs run to have reached
		// evaluation.
		int cols = getColumnCount();
		
		if (header){
			// Column names are 1-based, so the header runs from getColumnName(1) to
			// getColumnName(cols).
			String headerLine = getColumnName(1);
			for (int i = 1; i < cols; i++){
				headerLine += ";";
				headerLine += getColumnName(i+1);
			}
			writer.write(headerLine);
			writer.newLine();
			writer.flush();
		}
		switch (format) {
		case CSV_EXPORT_FORMAT:{
			int count = 0;
			// Pages are read through getRows from 0 upwards, reusing cached pages and fetching new
			// ones; the empty page that follows the last answer ends the loop.
			String[][] page = this.getRows(count);
			while (page!=null && page.length != 0){
				logger.debug("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Exporting page number: "+count);
				logger.debug("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Exporting page: "+preview(page));
				this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Exporting page number: "+count);
				this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Exporting page: "+preview(page));
				for (int i = 0; i < page.length; i++){
					String 
						value = page[i][0];
					// Values containing a semicolon are quoted with inner quotes
					// backslash-escaped, so a;b"c becomes "a;b\"c"; values without one are written
					// as they are, even if they hold quotes.
					if (value.indexOf(';')!=-1)
						value = "\""+value.replace("\"", "\\\"")+"\"";
					String line = value;
					for (int j = 1; j < page[i].length; j++){
						value = page[i][j];
						if (value.indexOf(';')!=-1)
							value = "\""+value.replace("\"", "\\\"")+"\"";
						line += ";";
						line +=value;
					}
					writer.write(line);
					writer.newLine();
				}
				writer.flush();
				count += 1;
				// The next page is fetched before stop is checked, so a stop leaves that page
				// unwritten.
				page = this.getRows(count);
				if (stop){
					this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","Exporting interrupted by user");
					break;
				}
			}
			// Stores the name as passed, relative to the export folder, not the full path.
			this.exportFilePath = fileName ;
			this.status = "EXPORT_DONE";
			this.exportResultsAvailable = true;
		}
		break;
		default:{
			this.lastKnownErrorMessage = "Format "+format+" is not supported.";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		}
		} finally {
			writer.close();
		}
	}
	

	/**
	 * Below the threshold a record is kept only if the set did not already hold it; from the
	 * threshold on records are kept unchecked and not remembered. With threshold 1000, rows 1 to
	 * 999 are checked and every row from 1000 on is kept.
	 */
	private boolean addDistinctRecord(List<String> newRecord, List<List<String>> newPage){
		if (this.distinctAnswersThreshold > this.rowsCount){
			boolean added = this.tuplesFetched.add(newRecord);
			if (added){
				newPage.add(newRecord);
			}
			return added;
		}
		newPage.add(newRecord);
		return true;
	}
	
	private void fetchNewPage() throws OBDAReasonerException {
		
		if (this.closed)
			throw new MastroRuntimeException("Query thread "+id+" (ch: "+channel+" is closed");
		
		logger.debug("Fetching new page");
		
		// Pages keep being fetched after the end of the results: an empty page marks the end
		if (!(this.status.equals("FINISHED") && this.status.equals("EXPORT_DONE"))){
			if (this.qrb == null)
				return;
			this.status = "EVALUATING";
				
			List<List<String>> newPage = new LinkedList<List<String>>();
			boolean finished = false;
			// Ends after pageSize kept rows or at the end of the result, whichever comes first.
			for (int i = 0; i < this.pageSize && !finished; i++){
				logger.debug("Before result set...");
				if (this.qrb == null)
					return;
				if (this.qrb.next()){
					logger.debug("found new values");
					// rowsCount grows before the duplicate test, so skipped duplicates still count
					// toward the threshold.
					rowsCount += 1;
					List<String> newRecord = new LinkedList<String>();
					// Columns are read 1-based from the bean and stored 0-based in the record.
					for (int j = 1; j <= qrb.getColumnsCount(); j++ ){
						newRecord.add(qrb.getString(j));
					}
					if (this.removeDuplicated){
						if (this.addDistinctRecord(newRecord, newPage))
							logger.debug("record added: "+newRecord.toString());
						else{
							// Undoing the increment stops a skipped duplicate from using a slot:
							// with pageSize 3 and rows a, a, b, c the page becomes a, b, c after
							// four reads.
							i--;
							logger.debug("skipping duplicate record: "+newRecord.toString());
						}
					}
					else{
						newPage.add(newRecord);
						this.tuplesFetched.add(newRecord);
					}
				}
				else{
					logger.debug("reached the end of results");
					finished = true;
					if (this.status.equals("EXPORT_DONE"))
						this.status = "EXPORT_DONE";
					else
						this.status = "FINISHED";
				}
			}
			// A full page that did not reach the end leaves EVALUATING_READY, so when the answer
			// count is a multiple of pageSize, FINISHED is reported only on the following, empty
			// page.
			if (!finished)
				this.status = "EVALUATING_READY";
				
			// Copied into a rectangular array sized by the bean's column count; an empty page
			// gives a zero-row array, which export treats as the end.
			String[][] pageToAdd = new String[newPage.size()][qrb.getColumnsCount()];
			for (int i = 0; i < pageToAdd.length; i++){
				for (int j = 0; j < qrb.getColumnsCount(); j++)
					pageToAdd[i][j] = newPage.get(i).get(j);
			}
			pages.add(pageToAdd);
			// Keeps actPage equal to the index of the page just appended.
			actPage++;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getUnfolding() {
		// Readable only in the evaluation states; the text is rebuilt on each call, one
		// data-source string per line.
		if (this.status.equals("EVALUATING") || this.status.equals("EVALUATING_READY") || this.status.equals("FINISHED"))
			if (this.currentUnfolding.size()==0)
				return "Unfolding is empty";
			else {
				this.unfolding = "";
				for (String s : currentUnfolding)
					this.unfolding=this.unfolding
					.concat(s+"\n");
				return this.unfolding;
			}
		else return "Unfolding not ready yet";
	}

	public long getUnfoldingTime() {
		return unfTime;
	}

	public Thread startQuery() {
		// Each call starts a new Thread on this same object; the returned handle lets the caller
		// join or interrupt it.
		Thread t = new Thread(this);
		t.start();
		return t;
	}

	/**
	 * Stops execution of the thread.  
	 */
	public void stopQuery() {
		// The running thread is not interrupted: run notices the flag at its next stage check or
		// within a second in its wait loop, and the fresh set makes getAvailableRowsCount report
		// 0.
		this.status = "INTERRUPTED";
		this.stop = true;
		tuplesFetched = new HashSet<List<String>>();
	}

	public boolean parseQuery() {
		try{
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO","parsing the query");
			// The UCQ goes into a local variable, so this only validates the text and fills
			// parserOutput; run parses again.
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner.getOntology().getTbox(),this.query);
			this.parserOutput = "Query parsed correctely";
			reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO", originalUcq+"");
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
		} catch (SparqlUCQLanguageException e) {
			this.status = "ERROR";
			this.lastKnownErrorMessage = e.getMessage();
			this.parserOutput = e.getMessage();
		}
		// Reached only through a caught exception, whose message is now both the error and the
		// parser output.
		return false;
	}

	/**
	 * Executes the thread.  
	 */
	public void run() {
		
		// STARTING EXECUTION
		
		logger.debug("Running the thread");
		
		this.status = "RUNNING";
		// The set is replaced on each run so counts from an earlier run do not carry over.
		this.tuplesFetched = new HashSet<List<String>>();

		IDomainFactory df 
			= reasoner.getDomainFactory();
		
		this.currentUnfolding = new LinkedList<String>();
		
		// LOGGING USER QUERY
		
		reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO", "Query Thread started");
		reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO", query);
		
		// PARSING THE QUERY (IF NECESSARY)
		
		String[] columns = null;
		
		// Each stop check returns quietly, leaving status at INTERRUPTED as set by stopQuery.
		if (stop){
			logger.debug("Stop requested by the user (at the very beginning)");
			return;
		}
		
		this.status = "READY";
		// Parsing happens only when the thread was built from text; the head variables become the
		// original column names given to the result bean later.
		if (this.originalUcq==null)
			try {
				logger.debug("Parsing the query...");
				originalUcq = SparqlUCQParser.parseSparqlUCQ(df,reasoner.getOntology().getTbox(),this.query);
				
				this.parserOutput = "Query parsed correctely";
				int size = originalUcq.getHead().size();
				columns = new String[size];
				int count = 0;
				for (Object o : originalUcq.getHead()){
					columns[count] = o.toString();
					count++;
				}
				logger.debug("Done!");
			} catch (SparqlUCQParserException e1) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e1.getMessage();
				this.parserOutput = e1.getMessage();
				logger.error(e1.getMessage());
				// Parse failures are rethrown unchecked, ending run on its own thread after status
				// and messages are set for pollers.
				throw new OBDAReasonerRuntimeException(e1);
			} catch (OntologyAlphabetException e1) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e1.getMessage();
				this.parserOutput = e1.getMessage();
				logger.error(e1.getMessage());
				throw new OBDAReasonerRuntimeException(e1);
			} catch (UnrecognizedTypeException e1) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e1.getMessage();
				this.parserOutput = e1.getMessage();
				logger.error(e1.getMessage());
				throw new OBDAReasonerRuntimeException(e1);
			} catch (SparqlUCQLanguageException e1) {
					this.status = "ERROR";
					this.lastKnownErrorMessage = e1.getMessage();
					this.parserOutput = e1.getMessage();
					logger.error(e1.getMessage());
					throw new OBDAReasonerRuntimeException(e1);
			}

		// COMPUTING QUERY EXPANSION
		IUnionOfConjunctiveQueries ucq = null;
		if (stop){
			logger.debug("Stop requested by the user (before expansion)");
			return;
		}
		
		this.status = "EXPANDING";
		try {
			long t = System.currentTimeMillis();
			// With expansion off the original UCQ goes to unfolding unchanged, and expTime
			// measures only that choice.
			if (this.expansionEnabled)
				ucq = this.reasoner.getIQueryReformulator().reformulate(this.originalUcq);
			else
				ucq = this.originalUcq;
			this.expTime = System.currentTimeMillis() - t;
			String ucqString = "";
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			for (IConjunctiveQuery cq : cqs){
				IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString = ucqString.concat(QueryParser.ucq2string(actUcq)+"\n");
			}
			this.expansion = ucqString; 
			logger.debug("Expansion computed ("+this.expTime+" ms)");
			logger.debug("Expansion:"+"\n"+ucq.toString());
		} catch (QuOntoReformulatorException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			logger.error(e.getMessage());
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			logger.error(e.getMessage());
			throw new OBDAReasonerRuntimeException(e);
		}
		this.reasoner.addLogMessage("[MASTRO] \tdone: " + ucq.getConjunctiveQueries().size() + " queries");
		
		if (stop){
			logger.debug("Stop requested by the user (before rewriting optimization)");
			return;
		}
		this.status = "UNFOLDING";

		// Block creation is fed from the user's original UCQ, not the expanded one, and only when
		// the reformulator and unfolder processor are both of these two types.
		if (this.reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator && this.reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter){
			try {
				this.reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(this.reasoner.getIQueryReformulator().computeUCQForBlockDefinition(this.originalUcq));
			} catch (QuOntoReformulatorException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		
		this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Unfolding and contraction started...");
		this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Estimates unfolding size: "+this.reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(ucq));
		List<? extends IUnfolderOutput> l;
		// unfTime is measured from here, so it covers both unfolding and processing.
		long t = System.currentTimeMillis();

			try {
				l = this.reasoner.getIQueryUnfolder().unfold(ucq);
				logger.debug("Unfolding done:"+"\n"+l);
			} catch (QuOntoUnfolderException e1) {
				this.lastKnownErrorMessage = e1.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e1);
			} catch (ParsingException e1) {
				this.lastKnownErrorMessage = e1.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e1);
			} catch (PrefixManagerException e) {
				this.lastKnownErrorMessage = e.getMessage();
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException(e);
			}
			
			
		Iterator<? extends IUnfolderOutput> iter = l.iterator();
		while (iter.hasNext()){
			IUnfolderOutput r = iter.next();
			this.currentUnfolding.add(r.getDataSourceString());
		}


		IEvaluationResult r = null;
		try {
			// Boolean queries are answered entirely here: status goes straight to FINISHED, no
			// result bean or pages exist, and getBooleanResult reads the stored value.
			if (ucq.isBoolean()){
				this.booleanQueryResult = this.reasoner.getIUnfolderProcessor().processBooleanQuery(ucq, l);
				this.unfTime = System.currentTimeMillis() - t;
				this.status = "FINISHED";
				this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Query Thread terminated");
				return;
			}
			r = this.reasoner.getIUnfolderProcessor().process(ucq, l);
			this.unfTime = System.currentTimeMillis() - t;
		} catch (QuOntoReformulatorException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		}
		
		// A null evaluation result skips bean creation, and run enters the wait loop with status
		// still UNFOLDING.
		if (r != null){
			if (stop)
				return;
			this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Ready to execute the SQL queries on the data sources");
			if (r instanceof NewJdbcGeneralMappedEvaluationResult){
				this.qrb = new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult )r);
				this.resultsReady=true;
				if (columns!=null)
					this.qrb.setOriginalColumnNames(columns);
			}
			else throw new MastroRuntimeException("Wrong IEvaluationResult type: found "+r.getClass()+" was expecting NewJdbcGeneralMappedEvaluationResult");
			// Set only once the result bean exists: readers polling for EVALUATING fetch rows at once.
			this.status = "EVALUATING";
		}
		
		// WAIT UNTIL INTERRUPTION
		try {
			// run parks here instead of returning and ends about a second after a reader's fetch
			// sets FINISHED or a stop or close is requested; an EXPORT_DONE status does not end
			// it.
			while (true) {
				Thread.sleep(1000);
				if (this.status.equals("FINISHED"))
					break;
				if (stop){
					this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Stopped by external user request");
					return;
				}
				if (closed){
					this.reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+this.getChannel()+"] Closed by external user request");
					return;
				}
			}
		} catch (InterruptedException e) {
			// Interrupting the thread while it sleeps ends run with an unchecked exception without
			// setting status to ERROR.
			throw new OBDAReasonerRuntimeException(e);
		}
		
		this.reasoner.addLogMessage("MASTRO/QUERY-THREAD "+getChannel(), "INFO", "Query Thread terminated");
	}

	public String getQueryCode() {
		return query;
	}

	public int getPageResultSize() {
		return pageSize;
	}

	public String[] getQueryHeadSignature() {
		// Names are read 1-based from the bean into a 0-based array; this throws until run has
		// created the bean.
		if (this.qrb!=null){
			List<String> headNames = new LinkedList<String>();
			for (int i = 0; i < this.qrb.getColumnsCount(); i++)
				headNames.add(this.qrb.getColumnName(i+1));
			return headNames.toArray(new String[this.qrb.getColumnsCount()]);
		}
		else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
	}

	public boolean isResultAvailable() {
		// True once run has built the result bean; close does not reset it.
		return this.resultsReady;
	}

	public void setExpansionEnabled(boolean enabled) {
		this.expansionEnabled = enabled;
	}

	public int getColumnCount() {
		if (this.closed)
			throw new MastroRuntimeException("Query thread "+id+" (ch: "+channel+" is closed");		
		if (this.qrb != null)
			return this.qrb.getColumnsCount();
		else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}
	}

	public String getColumnName(int index) {
		if (this.closed)
			throw new MastroRuntimeException("Query thread "+id+" (ch: "+channel+" is closed");		
		if (this.qrb != null)
			return this.qrb.getColumnName(index);
		else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}
	}

	public void setRewritingShown(boolean shown) {
		this.rewritingShown = shown;
	}

	public void setUnfoldingShown(boolean shown) {
		this.unfoldingShown = shown;
	}

	public boolean isRewritingShown() {
		return this.rewritingShown;
	}

	public boolean isUnfoldingShown() {
		return this.unfoldingShown;
	}

	public boolean isExpansionEnabled() {
		return this.expansionEnabled;
	}

	public String getExportedFilePath() {
		return this.exportFilePath;
	}

	public int getCurrentResultPage() {
		return this.actPage;
	}

	public boolean exportResultsAvailable() {
		return this.exportResultsAvailable;
	}

	/**
	 * Closes the thread deleting all references to allocated resources.
	 * <b>The usage of the QueryThread after closing is VERY DANGEROUS.</b>
	 */
	public void close() {
		// The flag is set first, so getRows, fetchNewPage, export and the column methods throw
		// from now on and run leaves its wait loop at the next poll.
		this.closed = true;
		if (this.pages!=null)
			while (this.pages.size()>0)
				this.pages.remove(0);
		if (this.tuplesFetched!=null)
			this.tuplesFetched.clear();
		if (this.qrb!=null)
			this.qrb.close();
	}

	public boolean isClosed() {
		// A stopped thread also reports closed, though its pages and result stay allocated until
		// close is called.
		if (this.closed || this.stop)
			return true;
		else
			return false;
	}
	
}
