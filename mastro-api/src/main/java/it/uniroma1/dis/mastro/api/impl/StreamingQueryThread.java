/*
 * Runs one query through parsing, reformulation (expansion), unfolding into data source queries
 * and evaluation on a background thread, then lets callers pull the answers one record per page.
 * The constructors check their arguments and decide whether duplicate records are dropped. run()
 * moves status through RUNNING, READY, EXPANDING, UNFOLDING and EVALUATING, wraps the evaluation
 * result in a QueryResultBean and then polls until reading is done. getRows and
 * exportResultsToFile run on the caller's thread. Each of their calls to fetchNewPage reads from
 * the shared bean and advances actPage, so pages must be requested in order from 0. The volatile
 * status, stop and closed fields carry the signals between the two threads, and boolean queries
 * finish inside run with their answer stored for getBooleanResult.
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

public class StreamingQueryThread implements OBDAQueryThread, Runnable{

	/**
	 * Logger for this class
	 */
	static Logger logger = LoggerFactory.getLogger(StreamingQueryThread.class);

	/**
	 * Format prefix for exporting in CSV
	 */
	public static final int CSV_EXPORT_FORMAT = 0;
	/**
	 * MastroAPI
	 */
	private MastroAPI reasoner;
	/**
	 * UCQ (may be null if parsed internally)
	 */
	private IUnionOfConjunctiveQueries originalUcq;
	/**
	 * Query String
	 */
	private String query;
	/**
	 * Number
	 */
	private int rowsCount;
	/**
	 * Actual page number
	 */
	private int actPage = -1;
	/**
	 * Evaluation time
	 */
	private long evalTime = -1;
	/**
	 * Expansion time
	 */
	private long expTime = -1;
	/**
	 * Unfolding/Optimization time
	 */
	private long unfTime = -1;
	/**
	 * Thread status, possible values are:
	 * <ul>
	 * <li><b>NEW</b></li>
	 * <li><b>RUNNING</b></li>
	 * <li><b>READY</b></li>
	 * <li><b>EXPANDING</b></li>
	 * <li><b>UNFOLDING</b></li>
	 * <li><b>EVALUATING</b></li>
	 * <li><b>EVALUATING_READY</b></li>
	 * <li><b>EXPORTING</b></li>
	 * <li><b>EXPORT_DONE</b></li>
	 * <li><b>INTERRUPTED</b></li>
	 * <li><b>FINISHED</b></li>
	 * <li><b>ERROR</b></li>
	 * </ul>
	 */
	private volatile String status = "NEW";

	/**
	 * If set to TRUE, the thread is forced to stop
	 */
	private volatile boolean stop = false;

	/**
	 * Expansion buffer
	 */
	private String expansion = "Expansion not yet available";
	

	/**
	 * Unfolding buffer
	 */
	private String unfolding = "Expansion not yet available";

	/**
	 * Unfolders' outputs
	 */
	private List<String> currentUnfolding;
	/**
	 * chanel number for use
	 */
	private int channel;

	/**
	 * Query result bean
	 */
	private OBDAQueryResult qrb;

	/**
	 * Actual page data buffer
	 */
	private String[][] actPageData;

	/**
	 * Flag to check if the query results are available.
	 */
	private boolean resultsReady = false;
	/**
	 * Flag to check if expansion is enabled or not.
	 */
	private boolean expansionEnabled = true;

	/**
	 * The parser output. Shows if the parsing was successful, and the error/exception message otherwise
	 */
	private String parserOutput = null;
	/**
	 * Result of a boolean query
	 */
	private boolean booleanQueryResult;

	/**
	 * Error messages, if any
	 */
	private String lastKnownErrorMessage = "";

	/**
	 * Query id
	 */
	private String id;

	/**
	 * Exported results file path
	 */

	private String exportFilePath = "NOT_EXPORTED_YET";

	/**
	 * This flag signals if the results are available for export by checking the reasoner status
	 */
	private boolean exportResultsAvailable = false;
	/**
	 * If true, a record equal to one already fetched is skipped, as DISTINCT asks
	 */
	private boolean removeDuplicated = false;

	/**
	 * Records fetched so far, kept when removeDuplicated is true
	 */
	private Set<List<String>> fetchedRecords = new HashSet<List<String>>();

	/**
	 * current page number for the on the fly fetching buffer
	 */
	private int currentPage = -1;

	/**
	 * Set by close. Once true, getRows, exportResultsToFile, fetchNewPage and the column getters
	 * throw, and the polling loop in run returns at its next check.
	 */
	private volatile boolean closed = false;

	/**
	 * True when the query text, lower-cased and trimmed, starts with ask. It makes getRows refuse
	 * and getBooleanResult accept the query.
	 */
	private boolean isBoolean;

	/**
	 * Rows buffered by the current fetchNewPage call before they are copied into actPageData; it
	 * is replaced on each call.
	 */
	private List<List<String>> newPage;

	/**
	 * Set by fetchNewPage when the bean has no more rows, and reset at the start of each fetch.
	 */
	private boolean finished;

	/**
	 * Values of the row just read, with bean columns 1..n stored at list positions 0..n-1; this
	 * list is also the key stored in fetchedRecords.
	 */
	private List<String> newRecord;

	/**
	 * Display flag kept for callers through setRewritingShown and isRewritingShown.
	 */
	private boolean rewritingShown;

	/**
	 * Display flag kept for callers through setUnfoldingShown and isUnfoldingShown.
	 */
	private boolean unfoldingShown;
	

	/**
	 * Delegates to the text constructor, then lets the explicit distinct argument win over both
	 * the property and the query's DISTINCT. For example, with the property true and a query
	 * without DISTINCT, delegation leaves removeDuplicated false; passing distinct true sets it
	 * back to true and logs the change.
	 */
	public StreamingQueryThread(OBDAReasoner reasoner, String query, int channel, String id, boolean distinct) {
		this(reasoner, query, channel, id);

		//overrides the default
		if(removeDuplicated != distinct) {
			logger.info("Forcing distinct value: " + distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Forcing distinct value: " + distinct);
			removeDuplicated = distinct;
		}
		isBoolean = this.query.toLowerCase().trim().startsWith( "ask");
	}
	/**
	 * Rejects a negative channel, a null reasoner, query or id, and a blank query. Each rejection
	 * records the message, sets ERROR and throws before any field is stored. The reasoner is cast
	 * to MastroAPI, so another OBDAReasoner type fails with a ClassCastException.
	 */
	public StreamingQueryThread(OBDAReasoner reasoner, String query, int channel, String id) {
		if (channel<0){
			this.lastKnownErrorMessage = "Query channel cannot be less than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (reasoner == null){
			this.lastKnownErrorMessage = "Reasoner reference cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (query == null){
			this.lastKnownErrorMessage = "Query code cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (id == null){
			this.lastKnownErrorMessage = "Query id cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if(query.trim().equals("")) {
			this.lastKnownErrorMessage = "Query code cannot be empty";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);

		}
		this.channel = channel;
		this.reasoner = (MastroAPI) reasoner;
		this.query = query;
		this.id = id;
		
		//get the "mastro.system.remove.duplicated" property to see if it has to remove dups or not
		if(this.reasoner!=null){
			String remove = null;
			remove = (String) this.reasoner.getProperties().get("mastro.system.remove.duplicated");

			if(remove!=null && remove.toLowerCase().equals("true")) {
				removeDuplicated = true;
			}
		}
		else {
			removeDuplicated = false;
		}

		//the DISTINCT in the query overrides the property
		boolean distinct = SparqlUCQParser.isDistinct(query);
		// The parser's DISTINCT test replaces the property value whenever the two differ. A query
		// without DISTINCT therefore turns duplicate removal off even when the property enabled
		// it.
		if(distinct!=removeDuplicated) {
			logger.info("The query overrides the default mastro.system.remove.duplicated property with value " + distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "The query overrides the default mastro.system.remove.duplicated property with value " + distinct);

			removeDuplicated = distinct;
		}
		
		//retrieve the date and datetime patterns
		//TODO: it's a quick'n dirty version to support the filters
		//it's a static property in SparqlUCQParser
		if(this.reasoner!=null){
			// The date and datetime patterns go into static fields of SparqlUCQParser, so they
			// affect every later parse in the process, not only this thread. Missing or empty
			// values keep whatever patterns were there.
			String df, dtf;
			df = (String) this.reasoner.getProperties().get("mastro.sql.date.format");
			dtf = (String) this.reasoner.getProperties().get("mastro.sql.datetime.format");
			if(df!=null && !df.equals("")) SparqlUCQParser.DATE_FORMAT = df;
			if(dtf!=null && !dtf.equals("")) SparqlUCQParser.DATE_TIME_FORMAT = dtf;
		}

		isBoolean = query.toLowerCase().trim().startsWith( "ask");
	}

	/**
	 * Returns the UCQ given to a UCQ constructor, or the one run parsed; it is null before run has
	 * parsed a text query.
	 */
	public IUnionOfConjunctiveQueries getUCQ(){
		return originalUcq;
	}

	/**
	 * Like the text variant, the explicit distinct argument overrides. The delegated UCQ
	 * constructor reads neither the property nor DISTINCT, so removeDuplicated starts false and
	 * only distinct true changes it.
	 */
	public StreamingQueryThread(OBDAReasoner reasoner, IUnionOfConjunctiveQueries query, int channel, String id, boolean distinct) {
		this(reasoner, query, channel, id);

		if(removeDuplicated != distinct) {
			logger.info("Overriding the default mastro.system.remove.duplicated property with value " + distinct);
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Overriding the default mastro.system.remove.duplicated property with value " + distinct);
			removeDuplicated = distinct;
		}
		isBoolean = this.query.toLowerCase().trim().startsWith( "ask");
	}
	/**
	 * Validates like the text constructor but without the blank-text check. It keeps the UCQ so
	 * run skips parsing, and renders the query text from it. This path leaves duplicate removal
	 * false and does not apply the date format properties.
	 */
	public StreamingQueryThread(OBDAReasoner reasoner, IUnionOfConjunctiveQueries query, int channel, String id) {
		if (channel<0){
			this.lastKnownErrorMessage = "Query channel cannot be less than zero";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (reasoner == null){
			this.lastKnownErrorMessage = "Reasoner reference cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (query == null){
			this.lastKnownErrorMessage = "Query code cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		if (id == null){
			this.lastKnownErrorMessage = "Query id cannot be null";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		this.channel = channel;
		this.reasoner = (MastroAPI) reasoner;
		this.originalUcq = query;
		this.query = QueryParser.ucq2string(originalUcq);
		this.id = id;
		// The ask test runs on the rendered text, so the result depends on how ucq2string prints a
		// boolean UCQ.
		isBoolean = this.query.toLowerCase().trim().startsWith("ask");
	}

	@Override
	public String getQueryChannelId() {
		return id;
	}

	@Override
	public boolean isBooleanQuery() {
		return isBoolean;
	}

	/**
	 * Throws unless the query is an ask query and status is FINISHED. Each failure also sets
	 * status to ERROR, which replaces whatever stage the run thread had reached.
	 */
	@Override
	public boolean getBooleanResult() {
		if(!isBooleanQuery()) {
			lastKnownErrorMessage = "ERROR: Not a boolean query!";
			status = "ERROR";
			throw new OBDAReasonerRuntimeException(lastKnownErrorMessage);
		}
		if(!status.equals("FINISHED")) {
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

	/**
	 * Returns the index of the last page fetched, not a count: -1 before any fetch, 4 after pages
	 * 0 to 4 have each delivered one record.
	 */
	@Override
	public int getAvailableRowsCount() {
		return actPage;
	}

	@Override
	public long getEvaluationTime() {
		return evalTime;
	}


	/**
	 * In UNFOLDING, EVALUATING and FINISHED the text cached by run is returned. In any other
	 * status, including EVALUATING_READY and EXPORT_DONE, the query is parsed and reformulated
	 * again on the caller's thread and the cache is overwritten. Any failure sets ERROR and is
	 * rethrown unchecked.
	 */
	@Override
	public String getExpansion() {


		if(status.equals("UNFOLDING") || status.equals("EVALUATING") || status.equals("FINISHED")) {
			return expansion;
		}

		else{
			try {
				//parse the query and produce the expansion for visualization

				IUnionOfConjunctiveQueries ucq = reasoner.getIQueryReformulator().reformulate(SparqlUCQParser.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner.getOntology().getTbox(), query));

				String rewriting = "";
				//get each cq an pass it into ucq (TODO: not sure this is necessary here...)
				List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
				// Each conjunctive query is wrapped in its own single-query union so ucq2string
				// prints one query per line.
				for (IConjunctiveQuery cq : cqs) {
					IUnionOfConjunctiveQueries actUcq = reasoner.getDomainFactory().getNewUnionOfConjunctiveQueries();
					actUcq.addQuery(cq);
					rewriting+=QueryParser.ucq2string(actUcq)+"\n";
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
			}		}
	}

	@Override
	public String getErrorMessage() {
		return lastKnownErrorMessage;
	}

	@Override
	public long getExpansionTime() {
		return expTime;
	}

	@Override
	public String getParserOutput() {
		// Returns a placeholder until parseQuery or run has stored a parse message.
		if(parserOutput==null) return "Parser has not been run yet";
		return parserOutput;
	}

	@Override
	public String[][] getRows(int pageNumber) {
		// The close check comes first, so a closed thread reports closure rather than any paging
		// error.
		if(closed) throw new MastroRuntimeException("Query thread " + id + " (ch: "+channel+" is closed");

		if (this.isBooleanQuery()){
			this.lastKnownErrorMessage = "ERROR: this i s aboolean query!";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(this.lastKnownErrorMessage);
		}

		if (pageNumber<0){
			this.lastKnownErrorMessage ="ERROR: NEGATIVE PAGE NUMBER";
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException("Negative page number!");
		}
		// Only page actPage + 1 is accepted. With actPage at -1 the first call must ask for page
		// 0, and each successful fetch advances actPage by one.
		if (pageNumber-1!=actPage){
			this.lastKnownErrorMessage ="Only sequential page can be requested with a streaming query thread"; 
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException("Only sequential page can be requested with a streaming query thread");
		}

		//FIXME we should SYNCHRONIZE HERE!!
		// TODO: this should be extended to n pages (not only 1)
		//fetch the last page
		try {
			// Reads one record into actPageData. If run has not built the bean yet, fetchNewPage
			// returns early and actPage stays -1, so null tells the caller there are no results
			// yet.
			this.fetchNewPage();
			if(actPage<0) return null;
		} catch (OBDAReasonerException e) {
			this.lastKnownErrorMessage = e.getMessage();
			this.status = "ERROR";
			throw new OBDAReasonerRuntimeException(e);
		}

		// Once FINISHED, the page just fetched is the empty end page. With 2 records, page 2 comes
		// back empty; a later request for page 3 passes the order check, but fetchNewPage returns
		// without advancing, so actPage stays 2 and the request throws.
		if (this.status == "FINISHED"){
			if (actPage==pageNumber){
				return actPageData;
			}else{
				this.lastKnownErrorMessage = "Requesting a page not available"; 
				this.status = "ERROR";
				throw new OBDAReasonerRuntimeException("Requesting a page not available");
			}
		}else{
			return actPageData;
		}
	}


	/**
	 * Builds a multi-line text with one Arrays.toString row per line, used only in the export log
	 * messages.
	 */
	private String preview(String[][] res){
		String preview = "";
		for (int i = 0; i < res.length; i++) {
			preview += "\n" + Arrays.toString(res[i]);
		}
		return preview;
	}

	/**
	 * Writes every result page to a file in the configured export folder: an optional header, then
	 * one semicolon-separated line per record. It reads through getRows starting at page 0, so it
	 * works only if no page has been read yet.
	 */
	@Override
	public void exportResultsToFile(String fileName, int format, boolean header) throws IOException {
		if(closed) throw new MastroRuntimeException("Query thread " + id + " (ch: "+channel+" is closed");

		status = "EXPORTING";
		String path = reasoner.getProperties().getProperty("mastro.export.file.path");
		if (path == null){
			this.lastKnownErrorMessage = "Cannot find \"mastro.export.file.path\" property in mastro properties file"; 
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		// The trailing separator and canonical paths make the check compare resolved directories.
		// A name that leaves the folder through .. segments or an absolute path, or that names the
		// folder itself, is refused.
		if (!path.endsWith(File.separator)) path+=File.separator;
		File exportDir = new File(path).getCanonicalFile();
		File exportFile = new File(exportDir, fileName).getCanonicalFile();
		if (!exportFile.toPath().startsWith(exportDir.toPath()) || exportFile.equals(exportDir)){
			this.lastKnownErrorMessage = "Export file name \"" + fileName + "\" must denote a file inside the export folder";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}

		BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile));
		try {

		// getColumnCount throws until run has built the bean, so an export needs the query to have
		// reached evaluation.
		int cols = getColumnCount();
		if(header){
			String headerLine = getColumnName(1);
			// Bean columns are 1-based; for 3 columns the header reads name1;name2;name3.
			for(int i=1; i<cols;i++){
				headerLine+=";"+getColumnName(i+1);
			}
			writer.write(headerLine);
			writer.newLine();
			writer.flush();
		}

		if (format==CSV_EXPORT_FORMAT){
			int count=0;
			String[][] page = null;
			page = this.getRows(count);
			// The loop ends on null, meaning there is no bean, or on the zero-row page that
			// fetchNewPage produces at the end of results.
			while (page!=null && page.length!=0){
				logger.debug("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Exporting page number: "+count);
				logger.debug("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Exporting page: "+this.preview(page));
				reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Exporting page number: "+count);
				reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Exporting page: "+this.preview(page));
				for (int i = 0; i < page.length; i++) {
					//delimit the string if has ";" inside
					String value = page[i][0];
					// A value containing ; is wrapped in double quotes, with inner quotes escaped
					// as backslash-quote, so a;"b" is written as "a;\"b\"". Values without ; are
					// written unchanged even if they contain quotes.
					if(value.indexOf(';')!=-1) value="\""+value.replace("\"", "\\\"")+"\"";
					String line = value;
					for (int j = 1; j < page[i].length; j++) {
						value = page[i][j];
						//delimit the string if has ";" inside
						if(value.indexOf(';')!=-1) value="\""+value.replace("\"", "\\\"")+"\"";
						line+=";"+value;
					}
					writer.write(line);
					writer.newLine();
				}
				writer.flush();
				count++;
				// stop is checked only after the next page is read, so at most one more record is
				// fetched after stopQuery.
				page = this.getRows(count);
				if(stop) {
					reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Exporting interrupted by user");
					break;
				}
			}
			writer.close();
			// Records the name exactly as the caller gave it, not the resolved path.
			exportFilePath = fileName;
			// On stop the status ends as INTERRUPTED. Otherwise it becomes EXPORT_DONE, which ends
			// the polling loop in run and makes later fetchNewPage calls return immediately.
			if(stop) {
				status = "INTERRUPTED";
			} else {
				status = "EXPORT_DONE";
				exportResultsAvailable = true;
			}
		}
		else{
			// The header, if requested, has already been written, so a rejected format leaves a
			// header-only or empty file behind.
			writer.close();
			this.lastKnownErrorMessage = "Format "+format+ " is not supported.";
			this.status = "ERROR";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
		} finally {
			writer.close();
		}
	}

	/**
	 * Reads at most one record from the result bean, skipping those already fetched when
	 * removeDuplicated is true. The status is EVALUATING during the read,
	 * then EVALUATING_READY if a record was read, or FINISHED at the end. actPage is incremented
	 * even for the final empty page. For example, with 2 records, pages 0 and 1 hold one row each,
	 * page 2 is empty and the status becomes FINISHED.
	 */
	private void fetchNewPage() throws OBDAReasonerException {
		if(closed) throw new MastroRuntimeException("Query thread " + id + " (ch: "+channel+" is closed");
		logger.debug("Fetching new page");
		// After FINISHED or EXPORT_DONE nothing is read and actPage does not move; getRows relies
		// on this to refuse pages past the end.
		if(status.equals("FINISHED") || status.equals("EXPORT_DONE")) return;
		else status = "EVALUATING";
		newPage = new LinkedList<List<String>>();
		//buffer 1 record only, then stop
		finished = false;
		// The bound 1 is the page size. A duplicate decrements i so the loop reads again, so each
		// page gets one new record unless the results run out.
		for (int i = 0; i < 1 && !finished; i++) {
			logger.debug("Before result set...");
			//Before loading new page. Do we need to finish the execution of the thread?
			if(qrb == null) return;
			if (qrb.next()){
				logger.debug("found new values");
				newRecord=new LinkedList<String>();
				for (int j = 1; j <= qrb.getColumnsCount(); j++) {
					String value = qrb.getString(j);
					newRecord.add(value);
				}
				// Set.add returns false for a row whose values equal a row already seen, compared
				// as lists. fetchedRecords keeps every distinct row, so its size grows with the
				// number of distinct results.
				if(removeDuplicated && !fetchedRecords.add(newRecord)) i--;
				else newPage.add(newRecord);
			}else{
				logger.debug("reached the end of results");
				finished = true;
				
				// When export is finished and the result fetching part is finished then we still want to mark that export is finished DONE
				if(status.equals("EXPORT_DONE")) status = "EXPORT_DONE";
				else status = "FINISHED";
			}
		}
		// If the loop stopped after reading a row, EVALUATING_READY signals that a page is
		// available.
		if(!finished){
			status = "EVALUATING_READY";
		}
		//now turn the buffered values into the array
		actPageData = new String[newPage.size()][qrb.getColumnsCount()];
		for (int i = 0; i < actPageData.length; i++) {
			for (int j = 0; j < qrb.getColumnsCount(); j++) {
				actPageData[i][j]=newPage.get(i).get(j);
			}
		}

		actPage++;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getUnfolding() {
		// Lists the data source strings collected by run, one per line, only in EVALUATING,
		// EVALUATING_READY or FINISHED. In every other status, including EXPORT_DONE and
		// INTERRUPTED, it returns a not-ready message.
		if(status.equals("EVALUATING") || status.equals("EVALUATING_READY") || status.equals("FINISHED")) {
		}
		else return "Unfolding not ready yet";
		if (currentUnfolding.size()==0){
			return "Unfolding is empty";
		}
		unfolding = "";
		for (String s: currentUnfolding){
			unfolding+=s+"\n";
		}
		return unfolding;
	}

	@Override
	public long getUnfoldingTime() {
		return unfTime;
	}

	/**
	 * Each call starts a new Thread on this same object without resetting any field, so a second
	 * call runs two threads over the same state.
	 */
	@Override
	public Thread startQuery() {
		Thread t = new Thread(this);
		t.start();
		return t;
	}

	/**
	 * Only sets flags. run checks stop between stages and in its polling loop, and the export loop
	 * checks it after each page, so a stage already under way, such as unfolding, runs to its end.
	 */
	@Override
	public void stopQuery() {
		status = "INTERRUPTED";
		stop = true;
	}

	/**
	 * Parses into a local variable only, so the originalUcq field stays null and run parses again.
	 * On failure it sets ERROR and parserOutput and returns false.
	 */
	@Override
	public boolean parseQuery() {
		try {
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "parsing the query");
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(reasoner.getDomainFactory(), reasoner.getOntology().getTbox(), query);
			parserOutput = "Query parsed correctely";
			this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " +  getChannel(), "INFO", originalUcq+"");
			return true;
		} catch (SparqlUCQParserException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			parserOutput = e.getMessage();
		} catch (OntologyAlphabetException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			parserOutput = e.getMessage();
		} catch (UnrecognizedTypeException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			parserOutput = e.getMessage();
		} catch (SparqlUCQLanguageException e) {
			status = "ERROR";
			lastKnownErrorMessage = e.getMessage();
			parserOutput = e.getMessage();
		}
		return false;
	}

	@Override
	public void run() {

		logger.debug("Running the thread");
		// This assignment replaces INTERRUPTED if stopQuery ran first, so a stop seen at the next
		// check returns with status RUNNING.
		this.status = "RUNNING";
		IDomainFactory df = reasoner.getDomainFactory();
		currentUnfolding = new LinkedList<String>();
		this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", "Query Thread started");
		this.reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel(), "INFO", query);
		// Stays null when a UCQ was given to the constructor, and the bean then keeps its own
		// column names.
		String[] columns = null;
		//CHECK if we need to stop here
		if(stop) {
			logger.debug("Stop requested by the user (at the very beginning)");
			return;
		}

		this.status = "READY";
		//CHECK if we have parsed the query yet
		//If we already have an UCQ, we don't parse the query
		if(originalUcq == null) {
			try {
				logger.debug("Parsing the query...");
				originalUcq = SparqlUCQParser.parseSparqlUCQ(df, reasoner.getOntology().getTbox(), query);
				this.parserOutput = "Query parsed correctely";
				int size = originalUcq.getHead().size();
				columns = new String[size];
				int count = 0;
				// Head terms become the original column names, in head order.
				for(Object o: originalUcq.getHead()) {
					columns[count] = o.toString();
					count++;
				}
				logger.debug("Done!");

			} catch (SparqlUCQParserException e) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e.getMessage();
				this.parserOutput = e.getMessage();
				logger.error(e.getMessage());
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e.getMessage();
				this.parserOutput = e.getMessage();
				logger.error(e.getMessage());
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnrecognizedTypeException e) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e.getMessage();
				this.parserOutput = e.getMessage();
				logger.error(e.getMessage());
				throw new OBDAReasonerRuntimeException(e);
			} catch (SparqlUCQLanguageException e) {
				this.status = "ERROR";
				this.lastKnownErrorMessage = e.getMessage();
				this.parserOutput = e.getMessage();
				logger.error(e.getMessage());
				throw new OBDAReasonerRuntimeException(e);
			}	
		}

		//CHECK if we need to stop here again
		IUnionOfConjunctiveQueries ucq = null;
		if(stop) {
			logger.debug("Stop requested by the user (before expansion)");
			return;
		}

		this.status = "EXPANDING";
		try {
			// expTime covers only the reformulation call; with expansion disabled the parsed UCQ
			// passes through unchanged and the time is close to zero.
			long t = System.currentTimeMillis();
			//ATTENTION: dirty to disable the expansion
			if(expansionEnabled)
				ucq = reasoner.getIQueryReformulator().reformulate(originalUcq);
			else ucq = originalUcq;
			this.expTime = System.currentTimeMillis() - t;

			String ucqString = "";
			//get each cq an pass it into ucq (TODO: not sure this is necessary here...)
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			for (IConjunctiveQuery cq : cqs) {
				IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString+=QueryParser.ucq2string(actUcq)+"\n";
			}

			this.expansion = ucqString;
			logger.debug("Expansion computed (" + expTime + " ms)");
			logger.debug("Expansion:\n" + ucq.toString());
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

		reasoner.addLogMessage("[MASTRO] \tdone: " + ucq.getConjunctiveQueries().size() + " queries");

		//TODO: request to stop
		//before computing the unfolding, I need to determine if optimization is necessary
		//CHECK if we need to stop here f
		if(stop) {
			logger.debug("Stop requested by the user (before rewriting optimization)");

			return;
		}
		this.status = "UNFOLDING";

		//compute the ucq for frequent tree pattern extraction (PRESTO)
		if (reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator && 
				reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter ){
			// Only when the PRESTO reformulator and the mapping rewriter are both in use does the
			// unfolder get a UCQ for automatic block creation, computed from the unexpanded query.
			try{
				reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(reasoner.getIQueryReformulator().computeUCQForBlockDefinition(originalUcq));
			} catch (QuOntoReformulatorException e) {
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				throw new OBDAReasonerRuntimeException(e);
			}
		}

		//TODO: request to stop
		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel()+ "] Unfolding and contraction started...");
		reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + this.getChannel() + "] Estimates unfolding size: " +reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(ucq));

		//compute the unfolding
		long t = System.currentTimeMillis();
		List<? extends IUnfolderOutput> l;
		try {
			// unfTime is measured from before this call until the processor returns, so it covers
			// both unfolding and processing.
			l = reasoner.getIQueryUnfolder().unfold(ucq);
			logger.debug("Unfolding done:\n" + l);
		} catch (QuOntoUnfolderException | ParsingException | PrefixManagerException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
		Iterator<? extends IUnfolderOutput> iter = l.iterator();
		while(iter.hasNext()) {
			IUnfolderOutput r = iter.next();
			// Each unfolder output contributes its data source text, which getUnfolding later
			// joins line by line.
			currentUnfolding.add(r.getDataSourceString());
		}
		IEvaluationResult r = null;
		try {
			// A boolean UCQ is answered entirely here. The answer is stored, status becomes
			// FINISHED, and run returns without building a bean.
			if(ucq.isBoolean()) {

				booleanQueryResult = reasoner.getIUnfolderProcessor().processBooleanQuery(ucq, l);
				unfTime = System.currentTimeMillis() - t;
				status = "FINISHED";
				reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel()  + "] Query Thread terminated");
				return;
			}
			r = reasoner.getIUnfolderProcessor().process(ucq, l);
			unfTime = System.currentTimeMillis() - t;

		} catch (QuOntoReformulatorException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
		if(r!=null) {
			if(stop) return;
			this.status = "EVALUATING";
			reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] Ready to execute the SQL queries on the data sources");
			// Only the JDBC mapped result type can be wrapped. Column names from parsing, when
			// present, replace the bean's own names.
			if(r instanceof NewJdbcGeneralMappedEvaluationResult) {
				qrb = new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult)r);
				resultsReady = true;
				if(columns!=null) ((QueryResultBean)qrb).setOriginalColumnNames(columns);
			}
			else throw new MastroRuntimeException("Wrong IEvaluationResult type: found "+r.getClass() + " was expecting NewJdbcGeneralMappedEvaluationResult");
		}
		try {

			// The run thread only waits here, polling once a second; the records are pulled by
			// getRows on the caller's thread. It ends when a fetch sets FINISHED, when an export
			// sets EXPORT_DONE, or on stop or close.
			while(true) {
				Thread.sleep(1000);
				if (this.status.equals("FINISHED") || this.status.equals("EXPORT_DONE")){
					break;
				}
				//TODO change: implments stop/cancel
				if(stop) {
					reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] Stopped by external user request");
					return;
				}
				else if(closed) {
					reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] Closed by external user request");
					return;
				}
			}
		} catch (InterruptedException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
		reasoner.addLogMessage("MASTRO/QUERY-THREAD " + getChannel() , "INFO", "Query Thread terminated");
	}

	@Override
	public String getQueryCode() {
		return query;
	}

	@Override
	public int getPageResultSize() {
		// Matches fetchNewPage, which delivers one record per page.
		return 1;
	}

	@Override
	public String[] getQueryHeadSignature() {
		// Names come from the bean's 1-based columns; before run builds the bean this throws.
		if (qrb!=null){
			List<String> headNames = new LinkedList<String>();
			for (int i = 0; i < qrb.getColumnsCount(); i++) {
				headNames.add(qrb.getColumnName(i+1));
			}
			return headNames.toArray(new String[qrb.getColumnsCount()]);
		}else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException(this.lastKnownErrorMessage);
		}
	}

	@Override
	public boolean isResultAvailable() {
		// Becomes true once run wraps the evaluation result, before any row has been read.
		return resultsReady;
	}

	@Override
	public void setExpansionEnabled(boolean enabled) {
		// Read by run only at the expansion step, so it must be set before that stage.
		// getExpansion reformulates whatever this flag says.
		this.expansionEnabled = enabled;
	}

	@Override
	public int getColumnCount() {
		if(closed) throw new MastroRuntimeException("Query thread " + id + " (ch: "+channel+" is closed");
		if (qrb!=null){
			return qrb.getColumnsCount();
		}else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}	
	}

	@Override
	public String getColumnName(int index) {
		if(closed) throw new MastroRuntimeException("Query thread " + id + " (ch: "+channel+" is closed");

		if (qrb!=null){
			return qrb.getColumnName(index);
		}else{
			this.lastKnownErrorMessage = "ERROR: RESULT SET METADATA NOT READY";
			throw new MastroRuntimeException("ERROR: RESULT SET METADATA NOT READY");
		}		
	}

	@Override
	public void setRewritingShown(boolean show) {
		rewritingShown=show;
		
	}


	@Override
	public void setUnfoldingShown(boolean show) {
		unfoldingShown=show;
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
		// Returns the name given to the last completed export, or the NOT_EXPORTED_YET marker.
		return exportFilePath;
	}

	@Override
	public int getCurrentResultPage() {
		// Returns the same value as getAvailableRowsCount.
		return actPage;
	}
	@Override
	public boolean exportResultsAvailable(){
		return exportResultsAvailable;
	}
	
	
	
	// TODO improvement: close also all the results already produced 
	@Override
	public void close() {
		// Marks the thread closed first, so getters and fetches throw from then on, then drops the
		// current page and closes the bean. The polling loop in run notices within about a second.
		closed = true;
		actPageData = null;
		if(qrb!=null) qrb.close();
	}
	
	//check if the query thread is closed
	@Override
	public boolean isClosed() {
		// A stopped thread also counts as closed, although for it close has not released the bean.
		if(closed || stop) return true;
		return false;
	}

}
