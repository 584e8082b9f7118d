/*
 * Consumes unfolded SQL query structures from a blocking queue until a StopOutputStructure arrives
 * or a stop is requested, in one of three modes that run picks from the query record. When SQL
 * evaluation is disabled it only drains the queue. In direct-export mode it evaluates each query
 * in turn on the data source manager's connection and writes deduplicated rows to a CSV file; it
 * can also insert each row into a database and add RDF triples to a Jena model that is saved at
 * the end. Otherwise each query goes to a cloned result manager on its own thread, with at most
 * eight JDBC connections open and any extra managers queued. Finished managers call
 * notifyOfThreadComplete, which hands their connection to the next queued manager, adds their row
 * count and removes them from the living lists that run polls. init reads the properties, query
 * record, domain factory and ontology set earlier, so configure and those setters come first, then
 * init, then run.
 */
package com.quavidor.unfold.mastro;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;
import com.quavidor.mastro.stream.queries.OBDAMultiStreamQueryThread;
import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSRunnableListener;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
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
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamRowSet;
import it.uniroma1.dis.quonto.core.stream.IStreamUnfolderProcessor;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.semanticweb.owlapi.model.IRI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Multi-stream SQL engine: evaluates the unfolded queries through a set of
 * concurrently running result managers.
 */
public class MastroMultiStreamSQLEngine implements IStreamUnfolderProcessor, IMMSRunnableListener{
	
	/**
	 * Property keys read by configure: the mapping file path and its language ("XML" or "R2RML"
	 * are the values init acts on).
	 */
	private static final String mappingFileOptionName ="input.file.mappings";
	private static final String mappingFileLanguageName = "quonto.ontology.abox.language";
	/**
	 * Column separator for CSV rows and the header; escapeSeparator wraps any value containing it
	 * in double quotes.
	 */
	private static final String CSV_SEPARATOR = ";";
	/**
	 * In export mode the writer is flushed, and a progress message logged, whenever rowsCount is a
	 * multiple of this before a row is handled.
	 */
	private static final int EXPORT_FLUSH_SIZE = 1000;
	/**
	 * Matches "[n]" either wrapped in single quotes or bare; group 1 holds the digits of the
	 * quoted form and group 2 those of the bare form. Matching the quotes lets the whole '[n]'
	 * become a bind parameter rather than a literal containing "?".
	 */
	private static final Pattern EXPORT_PLACEHOLDER = Pattern.compile("'\\[(\\d+)\\]'|\\[(\\d+)\\]");
	
	private Logger logger ;
	/**
	 * Named logger that receives every exported CSV row at debug level, separate from the class
	 * logger.
	 */
	private Logger logger2;
	
	private LinkedBlockingQueue<IUnfolderOutput> inputBuffer;
	/**
	 * Template cloned once per unfolded query in multi-stream mode; each clone gets its own
	 * processor, connection and thread.
	 */
	private MastroSQLEngineResultManager prototypicResultManager;
	/**
	 * Every manager ever started; unlike livingResultManagerList it never shrinks.
	 */
	private List<MastroSQLEngineResultManager> resultManagerList;
	/**
	 * Managers started and not yet reported complete; run polls this until it is empty before
	 * finishing.
	 */
	private List<MastroSQLEngineResultManager> livingResultManagerList;
	private List<Thread> livingResultManagerThreadList;
	/**
	 * Lets manageStopRequested and notifyOfThreadComplete find the thread of a manager.
	 */
	private Map<MastroSQLEngineResultManager,Thread> runToThreadMap;
	/**
	 * Despite its name this is the queue this engine takes unfolded queries from; take blocks
	 * until an item arrives, and a StopOutputStructure ends consumption.
	 */
	private LinkedBlockingQueue<IUnfolderOutput> output;
	/**
	 * Collects every unfolded query that has been handled, in queue order.
	 */
	private List<IUnfolderOutput> current;
	/**
	 * Holds the start time in milliseconds while running and is replaced by the elapsed
	 * milliseconds at the end; -1 until run starts a timed mode.
	 */
	private long time = -1;
	private boolean isRunning=false;
	/**
	 * May be replaced in run by a union whose queries carry an extra constant head term when the
	 * query is boolean.
	 */
	private IUnionOfConjunctiveQueries ucq;
	private List<String> rows;
	private Set<String> distinctRows;
	/**
	 * Rows already written in export mode, bounded by distinctExportLimit; see isDuplicatedExport.
	 */
	private Set<String> distinctExportRows;
	/**
	 * In export mode, rows written to the file across all queries; in multi-stream mode, the sum
	 * of the finished managers' distinct row counts.
	 */
	private int rowsCount = 0;
	private Properties properties;
	private IDomainFactory df;
	private IOntology ontology;
	private IStreamMonitor monitor;
	private Thread predecessor;
	private IOBDAQueryMonitor queryMonitor;
	private QueryRecord queryRecord;
	/**
	 * Default 1000; init may override it from properties, and 0 turns the bounded set off.
	 */
	private int distinctLimit = 1000;
	/**
	 * Default 0, meaning export rows are not deduplicated unless init reads a positive threshold.
	 */
	private int distinctExportLimit = 0;
	/**
	 * Polled by run between queries, per exported row and in the wait loops; it is never cleared
	 * once set.
	 */
	private boolean stopRequested;
	private DBInfo exportToDbData;
	private String exportInsertStatement;
	private Connection exportConnection;
	/**
	 * Set only after setExportToDbData opens a connection; checkExportConnection refuses to export
	 * while it is false.
	 */
	private boolean exportConnectionAvailable;
	
	private Model rdfStream;
	/**
	 * Enabled by init only when the RDF export property is "true" and a file path is given, in
	 * which case rdfStream is also created.
	 */
	private boolean exportRdf=false;
	private String exportRdfFilepath;
	private String exportRdfFormat = "RDF/XML" ;
	
	/**
	 * Set only in export mode, when rowsCount reaches the query limit; ends the outer export loop.
	 */
	private boolean limitReached = false;
	/**
	 * Asked to stop when the export limit is reached, so that upstream stops producing queries.
	 */
	private OBDAMultiStreamQueryThread main;
	
	private String mappingFile;
	private Object mappingFileLanguage;	
	/**
	 * Source of the JDBC URL and credentials for pooled connections, and of the single connection
	 * used in export mode; set by init.
	 */
	private AbstractDataSourceManager adsm;
	
	/**
	 * Cap on connections opened for result managers; a manager beyond it waits in
	 * awaitingManagerQueue.
	 */
	private final int MAX_ACTIVE_CONNECTIONS = 8;
	/**
	 * Also the monitor that guards the capacity check in run and the connection handover in
	 * notifyOfThreadComplete, so the two cannot interleave.
	 */
	private List<MastroSQLEngineResultManager> awaitingManagerQueue;
	/**
	 * Connections currently owned by result managers; a connection leaves this list, and is
	 * closed, only when its manager ends with nobody waiting.
	 */
	private List<Connection> activeConnections = Collections.synchronizedList(new LinkedList<Connection>());
	private List<Connection> inactiveConnections = Collections.synchronizedList(new LinkedList<Connection>());
	/**
	 * Records which connection each manager holds, so that the connection can be passed on or
	 * closed when the manager completes.
	 */
	private Map<MastroSQLEngineResultManager,Connection> resManagerToConnectionMap = Collections.synchronizedMap(new HashMap<MastroSQLEngineResultManager,Connection>());
	
	/**
	 * Only stores its arguments and builds empty collections; the shared lists and maps are
	 * synchronized because result manager completions update them alongside the engine thread.
	 */
	public MastroMultiStreamSQLEngine(LinkedBlockingQueue<IUnfolderOutput> _output, IUnionOfConjunctiveQueries _ucq, OBDAMultiStreamQueryThread main, MastroSQLEngineResultManager resMan)
	{		
		logger= LoggerFactory.getLogger(MastroMultiStreamSQLEngine.class);
		logger2 = LoggerFactory.getLogger("MastroStreamSQLEngine_Answers");
		
		output = _output;
		current = new LinkedList<IUnfolderOutput>();
		ucq=_ucq;
		rows = new LinkedList<String>();
		// The initial capacity follows the default threshold of 1000; setDistinctLimit replaces
		// this set.
		distinctRows = new HashSet<String>(distinctLimit);
		distinctExportRows = new HashSet<String>(distinctExportLimit);
		
		this.main = main;
		
		prototypicResultManager = resMan;
		resultManagerList = Collections.synchronizedList(new LinkedList<MastroSQLEngineResultManager>());
		livingResultManagerList = Collections.synchronizedList(new LinkedList<MastroSQLEngineResultManager>());
		livingResultManagerThreadList = Collections.synchronizedList(new LinkedList<Thread>());
		runToThreadMap = Collections.synchronizedMap(new HashMap<MastroSQLEngineResultManager,Thread>());
		awaitingManagerQueue = Collections.synchronizedList(new LinkedList<MastroSQLEngineResultManager>());
	}
	
	
	/**
	 * Replaces the set, so any rows recorded so far are forgotten; a limit of 0 disables
	 * deduplication in isDuplicated.
	 */
	public void setDistinctLimit(int limit)
	{
		this.distinctLimit = limit;
		this.distinctRows = new HashSet<String>();
	}
	
	public void setDistinctExportLimit(int limit)
	{
		this.distinctExportLimit = limit;
		this.distinctExportRows = new HashSet<String>();
	}
	
	/**
	 * Loads the JDBC driver and opens the export connection. On a missing driver or SQL failure
	 * only a stack trace is printed and exportConnectionAvailable stays false, so later rows are
	 * not inserted.
	 */
	public void setExportToDbData(DBInfo info)
	{
		this.exportToDbData = info;
		try {
			Class.forName(exportToDbData.getDriver());
			exportConnection = DriverManager.getConnection(exportToDbData.getUrl(), exportToDbData.getUsername(), exportToDbData.getPassword());
			this.exportConnectionAvailable = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Returns true only when an export connection was opened earlier and is usable now. isValid(0)
	 * waits without a timeout; an invalid connection is replaced by a new one, and a failure to
	 * reconnect returns false.
	 */
	public boolean checkExportConnection()
	{
		logger.debug("EXPORT CONNECTION CHECK: " + exportConnectionAvailable);
		logger.debug("EXPORT CONNECTION CHECK: " +exportInsertStatement);
		try {
			// Diagnostic only; the null check avoids calling isValid before any connection exists.
			logger.debug("EXPORT CONNECTION CHECK: " +(exportConnection != null && exportConnection.isValid(0)));
		} catch (SQLException e1) {
			logger.error(e1.getMessage(),e1);
		}
		if (this.exportConnectionAvailable)
		{			
			try {
				// If connection is closed, reopen it
				if (!exportConnection.isValid(0))
				{						
					Class.forName(exportToDbData.getDriver());
					this.exportConnection = DriverManager.getConnection(exportToDbData.getUrl(), exportToDbData.getUsername(), exportToDbData.getPassword());
					this.exportConnectionAvailable = true;
				}
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			
		}
		return false;
	}
	
	public void setExportInsertStatement(String insert)
	{
		this.exportInsertStatement = insert;
	}
	
	/**
	 * Only raises the flag; run notices it at its next check, and in multi-stream mode the wait
	 * loops then pass it on to the live managers.
	 */
	public void setStopRequested()
	{
		logger.debug("Stop requested set for "+getClass());
		this.stopRequested = true;
	}
	
	@Override
	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public long getExecutionTime() {
		return time;
	}
	
	private boolean isDuplicated(String row)
	{		
		if (distinctLimit==0) return false;
		if (distinctRows.contains(row)) return true;
		else
		{
			if (distinctRows.size() < distinctLimit)
			{
				distinctRows.add(row);
			}
			return false;
		}		
	}
	
	/**
	 * Bounded deduplication: only the first distinctExportLimit distinct rows are remembered, and
	 * later new rows are written but not stored. With a limit of 2 and rows A, B, C, C, the set
	 * holds A and B, so both copies of C are reported as new.
	 */
	private boolean isDuplicatedExport(String row)
	{
		if (distinctExportLimit==0) return false;
		if (distinctExportRows.contains(row)) return true;
		else
		{
			if (distinctExportRows.size() < distinctExportLimit)
			{
				distinctExportRows.add(row);
			}
			return false;
		}		
	}
	
	/**
	 * Joins the head terms of the first conjunctive query with ";" using their string forms; a
	 * head (x, y) gives "x;y". Returns "" when ucq is null or has no queries.
	 */
	private static String getExportFileHeader(IUnionOfConjunctiveQueries ucq)
	{
		String header="";
		if (ucq != null)
		{
			if (ucq.getConjunctiveQueries().size() > 0)
			{
				Collection<ITerm> headTermsCollection = ucq.getConjunctiveQueries().get(0).getHead();			 
				int i=0;
				for (ITerm headTerm : headTermsCollection)
				{
					header+=headTerm;
					if (i<headTermsCollection.size()-1) header+=CSV_SEPARATOR;
					i++;
				}
			}
		}
		return header;
	}
	
	/**
	 * Picks the mode from the query record: SQL evaluation disabled, direct export, or, with both
	 * flags off or no record at all, multi-stream evaluation. Any Throwable ends the thread
	 * through the final handler.
	 */
	@Override
	public void run()
	{					
		try
		{
			// Drain mode: items are taken and discarded. The stop flag is checked only after a
			// take returns, so a stop is seen only once another item arrives. isRunning and time
			// are not touched here.
			if (queryRecord!= null && queryRecord.getIsSQLEvaluationDisabled() == 1)
			{
				
				logger.info("# # #   S Q L     E V A L U A T I O N       D I S A B L E D   # # # ");
				IUnfolderOutput o;
				int count = 0;
				do
				{
					o = output.take();
					if (stopRequested)
					{
						logger.info("Stop requested set for MastroStreamSQLEngine");
						break;
					}
					if (o instanceof StopOutputStructure)
					{
						logger.info("Stop output structure detected: exiting thread loop");
						break;
					}
					logger.info("Skipping SQL query evaluation ("+(count++)+")");
				} while (true);
				logger.info("# # #       E X I T I N G       S Q L       E N G I N E       # # # ");
				return;
			}
			else if (queryRecord!= null && queryRecord.getIsQueryResultsDirectlyExported() == 1)
			{
				this.isRunning = true;
				time = System.currentTimeMillis();
				IUnfolderOutput o ;
				if (queryMonitor != null)
				{
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread started (EXPORT MODE)", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"evaluation_state"}, new String[]{"1"}, new boolean[1]);
				}
				// init has already chosen a free file name; createNewFile fails when a file
				// appeared since, and the error is then reported and the record marked as failed.
				String exportFilePath = queryRecord.getExportFilePath();
				File exportFile = new File(exportFilePath);
				try 
				{
					if (exportFile.createNewFile())
					{
						try
						{
							
							logger.debug("Getting new query from the input queue...");
							// The first query is taken before the loop; each iteration ends by
							// taking the next one, so the checks at the top of the loop always see
							// a fresh item.
							o = output.take();		
							logger.debug("Output SQL structure taken: "+o.toString());
							logger.debug("Input query size: "+output.size());
							logger.info(" >>>> [SOURCE] >>>> " + o.getOriginQuery());
							BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile));
							try
							{
							// The header comes from the first conjunctive query's head and is
							// written before any row.
							writer.write(getExportFileHeader(ucq));
							writer.newLine();
							writer.flush();
							// Each unfolded query is evaluated here, in order, over the connection
							// of this engine's data source manager.
							UnfolderProcessor currProcessor = new UnfolderProcessor();
							currProcessor.configure(properties);
							currProcessor.setOntology(ontology);
							currProcessor.setDomainFactory(df);
							do
							{
								if (stopRequested)
								{
									logger.debug("Stop requested set for ");
									if (queryMonitor != null)
									{
										queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
									}
									break;
								}
								if (o instanceof StopOutputStructure)
								{
									logger.info("Stop output structure detected: exiting thread loop");
									break;
								}
								List<IUnfolderOutput> act = new LinkedList<IUnfolderOutput>();
								act.add(o);
								try																			
								{								
									// A boolean query gets the constant TRUE in every head, so that its results can be handled as rows
									if (ucq.isBoolean())
									{			
										// The existing conjunctive queries get the extra head term
										// in place and are gathered into a new union, which
										// replaces ucq for this and later iterations.
										IUnionOfConjunctiveQueries ucqNotBool = df.getNewUnionOfConjunctiveQueries();
										logger.debug("Boolean query found: adding constant in the head of every query to handle boolean results");
										
										for (int i=0; i<ucq.getConjunctiveQueries().size(); i++)
										{
											IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(i);
	    									cq.addHeadTerm(df.getConstant("TRUE", "xs:string"));
	    									logger.debug("Unbooleanized query: "+cq);
	    									ucqNotBool.addQuery(cq);
										}
										ucq = ucqNotBool;
									}
									IEvaluationResult result = currProcessor.process(ucq, act, adsm.getConnection());

									// Columns are read by 1-based index, from 1 to size.
									final int size = result.getColumnCount();

									Constant [] rowArray = new Constant[size];

									
									if (exportRdf)
									{
										rowArray = new Constant[size];
									}

									while (result.nextRow())
									{	
										// rowsCount advances only on written rows, so this fires
										// at the start (0), then again at 1000, 2000 and so on,
										// and also for each duplicate row met while the count sits
										// on a multiple.
										if (rowsCount % EXPORT_FLUSH_SIZE == 0)
										{
											writer.flush();
											if (queryMonitor != null)
											{
												queryMonitor.createLogMessage(queryRecord.getQid(), "Line exported: "+rowsCount, "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
											}
										}
										// Leaves the row loop only; the outer loop still takes one
										// more queue item before its own stop check exits.
										if (stopRequested)
										{
											logger.debug("Stop requested");
											if (queryMonitor != null)
											{
												queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
											}
											break;
										}
										// The insert template is read once per row, so a template
										// set concurrently takes effect from the next row.
										String actExportInsertStmt = exportInsertStatement;  

										// Assumes the processor returns this result
										// implementation; the atoms it yields feed the RDF export.
										List<IAtom> image = ((NewJdbcGeneralMappedEvaluationResult)result).getCurrentImage();
										
										// The first column is handled alone so that the row starts
										// without a separator. Values "a" and "b;c" give the CSV
										// row a;"b;c", while exportValues keeps the unescaped
										// strings "a" and "b;c" for the database insert.
										Constant c = result.getConstantFromColumn(1);
										String val = c.getName();
										String row = escapeSeparator(val);
										if (this.exportRdf)
										{
											rowArray[0]=c;
										}
										String [] exportValues = new String[size];
										exportValues[0] = val;
										for (int i=2; i<=size; i++)
										{
											c = result.getConstantFromColumn(i);
											val = c.getName();
											row = row + CSV_SEPARATOR+escapeSeparator(val);
											if (this.exportRdf)
											{
												rowArray[i-1]=c;
											}
											exportValues[i-1] = val;
										}   					
										// Deduplication compares the escaped CSV string, so a
										// duplicate is neither inserted into the database nor
										// written to the file.
										if (!isDuplicatedExport(row))
										{
											if (actExportInsertStmt != null) exportCurrentRowToDb(actExportInsertStmt, exportValues);
											
											writer.write(row);
											writer.newLine();																									
											logger2.debug(" >>> "+row);
											rowsCount++;
											// rowsCount is cumulative over all queries in the
											// stream, so the limit caps the total rows written; on
											// reaching it, main is told to stop and the loop ends
											// after the next queue item is taken.
											if (ucq != null)
											{
												if (ucq.hasLimit())
												{														
													if (rowsCount == ucq.getLimit())
													{
														logger.debug("Limit statement found: exiting after "+rowsCount+" answers");
														limitReached = true;
														if (main != null)
														{
															main.setStopRequested();
														}
														break;
													}
												}
											}
										}
										// Runs for every row, duplicates included, because it is
										// outside the duplicate check.
										if (exportRdf)
										{
											addQueryImageToRDFStream(image);
										}
									}
									
								} catch (QuOntoReformulatorException e) {
									
									logger.error(e.getMessage());
									e.printStackTrace();
									reportError(e);

								} catch (UnrecognizedTypeException e) {
									
									logger.error(e.getMessage());
									e.printStackTrace();
									reportError(e);

								} catch (OntologyAlphabetException e) {

									logger.error(e.getMessage());
									e.printStackTrace();
									reportError(e);

								} catch (UnsupportedLanguageException e) {
									
									logger.error(e.getMessage());
									e.printStackTrace();
									reportError(e);

								} catch (SQLException e) {
									
									logger.error(e.getMessage());
									e.printStackTrace();		
									reportError(e);
								}
								current.add(o);
								o = output.take();
							} while (!limitReached);
							writer.flush();
							}
							finally
							{
								writer.close();
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							reportError(e1);
						}
					}
					else
					{
						reportError(new MastroException("File "+exportFilePath+" already exists!"));
						if (queryMonitor != null)
						{
							queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"has_errors", "query_state"}, new String[]{"1", "3"}, new boolean[2]);
						}
					}
				} catch (IOException e) {
					reportError(e);
					if (queryMonitor != null)
					{
						queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"has_errors", "query_state"}, new String[]{"1", "3"}, new boolean[2]);
					}
				}
				
				// Completion is ordered after the predecessor thread, so this thread does not
				// report finished before it.
				if (predecessor != null)
				{
					logger.info("Waiting for predecessor to finish: "+predecessor.getName());
					try {
						predecessor.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
						reportError(e);
						queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"has_errors", "query_state"}, new String[]{"1", "3"}, new boolean[2]);
					}
				}
				
				// From here time holds the elapsed milliseconds instead of the start time.
				this.time = System.currentTimeMillis() - time;
				logger.info("Thread ended in "+getExecutionTime()+" ms.");
				if (queryMonitor != null)
				{
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread finished (EXPORT MODE)", "Execution time "+time+ " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"evaluation_state", "is_export_file_available"}, new String[]{"0", "1"}, new boolean[2]);
				}
				// The whole model is kept in memory and serialized once, after all queries, in the
				// configured format.
				if (exportRdf)
				{
					logger.info("Serializing RDF triples to file...");
					FileOutputStream rdfOut = new FileOutputStream(exportRdfFilepath);
					try
					{
					if (exportRdfFormat != null)
					{
						rdfStream.write(rdfOut, exportRdfFormat);
					}
					else
					{
						rdfStream.write(rdfOut);
					}
					}
					finally
					{
						rdfOut.close();
					}
					logger.info("... done: file saved to "+exportRdfFilepath+"(format "+(exportRdfFormat == null ? "default" : exportRdfFormat)+")");
				}
				logger.info("Exiting");
				
				this.isRunning = false;
			}
			else
			{
			// Multi-stream mode: each query is handed to its own result manager thread, and this
			// thread then waits for all managers before finishing.
			this.isRunning = true;
			time = System.currentTimeMillis();
			IUnfolderOutput o ;
			if (queryMonitor != null)
			{
				queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
				queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"evaluation_state"}, new String[]{"1"}, new boolean[1]);
			}
			try 
			{
				logger.debug("Getting new query from the input queue...");
				o = output.take();		
				logger.debug("Output SQL structure taken: "+o.toString());
				logger.debug("Input query size: "+output.size());
				logger.info("Input OutputStructure tasken: "+o);
				logger.info(" >>>> [SOURCE] >>>> " + o.getOriginQuery());
				do
				{
					if (stopRequested)
					{
						logger.debug("Stop requested set for ");
						if (queryMonitor != null)
						{
							queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
						}
						break;
					}
					if (o instanceof StopOutputStructure)
					{
						logger.info("Stop output structure detected: exiting thread loop");
						break;
					}
					List<IUnfolderOutput> act = new LinkedList<IUnfolderOutput>();
					act.add(o);
					try																			
					{		
						if (ucq.isBoolean())
						{			
							IUnionOfConjunctiveQueries ucqNotBool = df.getNewUnionOfConjunctiveQueries();
							logger.debug("Boolean query found: adding constant in the head of every query to handle boolean results");
							
							for (int i=0; i<ucq.getConjunctiveQueries().size(); i++)
							{
								IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(i);
								cq.addHeadTerm(df.getConstant("TRUE", "xs:string"));
								logger.debug("Unbooleanized query: "+cq);
								ucqNotBool.addQuery(cq);
							}
							ucq = ucqNotBool;
						}
						// Each query gets a fresh clone of the template manager and a fresh,
						// initialised processor; registering this engine as listener is what
						// brings notifyOfThreadComplete back on completion.
						MastroSQLEngineResultManager currManager= prototypicResultManager.getClonedManager();
						currManager.addListener(this);
						UnfolderProcessor currProcessor = new UnfolderProcessor();
						currProcessor.configure(properties);
						currProcessor.setOntology(ontology);
						currProcessor.setDomainFactory(df);
						currProcessor.init();
						currManager.setUnfolderOutputList(act);
						currManager.setUnfolderProcessor(currProcessor);
						currManager.setUCQ(ucq);
						
						// Holding the queue's lock keeps the capacity check and the start or
						// enqueue atomic with respect to notifyOfThreadComplete. With eight
						// connections open, a ninth manager waits here and later receives the
						// connection of the first manager to finish, so no more than eight are
						// ever open.
						synchronized (awaitingManagerQueue)
						{
						if (activeConnections.size() < MAX_ACTIVE_CONNECTIONS)
						{
							// Each manager gets its own new JDBC connection from adsm's URL and
							// credentials; a failure to open it is not caught here and ends the
							// thread through the final handler.
							Connection currConn = DriverManager.getConnection(adsm.getJDBCUrl(), adsm.getJDBCUsername(), adsm.getJDBCPassword());
							
							currManager.setSqlConnection(currConn);
							activeConnections.add(currConn);
							resManagerToConnectionMap.put(currManager,currConn);
							
							Thread currManThread = new Thread(currManager);
							resultManagerList.add(currManager);
							livingResultManagerList.add(currManager);
							livingResultManagerThreadList.add(currManThread);							
							runToThreadMap.put(currManager,currManThread);
							
							currManThread.start();
						}
						else
						{
							// Started later, when a running manager releases its connection
							awaitingManagerQueue.add(currManager);
						}
						}						
												
					} catch (QuOntoReformulatorException e) {
						
						logger.error(e.getMessage());
						e.printStackTrace();
						reportError(e);
	
					} catch (UnrecognizedTypeException e) {
						
						logger.error(e.getMessage());
						e.printStackTrace();
						reportError(e);
	
					}
					// Recorded whether or not the query was dispatched, including when an
					// exception was caught above.
					current.add(o);
					o = output.take();
				} while (!limitReached);	
			} 
			catch (InterruptedException e) {
				
				e.printStackTrace();
				reportError(e);
				// An interrupted take is fatal in this mode, unlike in export mode.
				throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), e);
			}			
			
			// Queued managers are started only by notifyOfThreadComplete, so this loop polls every
			// 500 ms until all have been handed a connection; on a stop request it passes the stop
			// to the live managers and leaves.
			if (!awaitingManagerQueue.isEmpty())
			{
				// Wait until all queued result managers have been started
				while (!awaitingManagerQueue.isEmpty())
				{				
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException ie){}
					if (stopRequested)
					{
						manageStopRequested();
						break;
					}
					
				}
			
			
			
			}
			// Waits until every started manager has reported completion, again polling every 500
			// ms and forwarding a stop request.
			if (!livingResultManagerList.isEmpty())
			{
				logger.info("Waiting for result managers to finish");
				while (!livingResultManagerList.isEmpty())
				{
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e){}
					if (stopRequested)
					{
						manageStopRequested();
						break;
					}
				}
			}
			if (predecessor != null)
			{
				logger.info("Waiting for predecessor to finish: "+predecessor.getName());
				try {
					predecessor.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
					reportError(e);
					throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), e);
				}
			}
			
			this.time = System.currentTimeMillis() - time;
			logger.info("Thread ended in "+getExecutionTime()+" ms.");
			if (queryMonitor != null)
			{
				queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread finished", "Execution time "+time+ " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
				queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"evaluation_state"}, new String[]{"0"}, new boolean[1]);
			}
			logger.info("Exiting");
			
			this.isRunning = false;
		}
		} catch (Throwable t) {
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n"+MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
			reportError(t);
			this.isRunning = false;
			t.printStackTrace();
			throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), t);
		}
	}

	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		if (runnable instanceof MastroSQLEngineResultManager)
		{
			System.out.println("RUNNABLE ENDED!!");
			MastroSQLEngineResultManager manager = (MastroSQLEngineResultManager) runnable;
			Connection inactiveConn = resManagerToConnectionMap.get(manager);
			synchronized (awaitingManagerQueue)
			{
			if (!awaitingManagerQueue.isEmpty())
			{
				// Hand the released connection over to the next queued manager
				MastroSQLEngineResultManager currManager = awaitingManagerQueue.remove(0);
				currManager.setSqlConnection(inactiveConn);
				resManagerToConnectionMap.put(currManager,inactiveConn);
				Thread currManThread = new Thread(currManager);
				resultManagerList.add(currManager);
				livingResultManagerList.add(currManager);
				livingResultManagerThreadList.add(currManThread);							
				runToThreadMap.put(currManager,currManThread);
				
				currManThread.start();
			}
			else
			{
				activeConnections.remove(inactiveConn);
				try {
					inactiveConn.close();
				} catch (SQLException e) {
					logger.error(e.getMessage(), e);
				}
			}
			}
			
			synchronized (this)
			{
				// Synchronized on the engine because several managers can finish at the same time
				// and each adds its distinct row count.
				rowsCount += ((MastroSQLEngineResultManager)runnable).getDistinctFetchedRowsCount();
			}
			livingResultManagerList.remove(runnable);
			livingResultManagerThreadList.remove(runToThreadMap.get(runnable));
		}
	}
	
	/**
	 * Iterates while holding the list's own monitor, as a synchronized list requires for
	 * iteration, and only signals managers whose thread is still alive.
	 */
	private void manageStopRequested()
	{
		synchronized (livingResultManagerList)
		{
		for (MastroSQLEngineResultManager manager:livingResultManagerList)
		{				
			Thread th = runToThreadMap.get(manager);
			if (th.isAlive())
			{
				manager.setStopRequested();
			}
		}
		}
	}
	
	/**
	 * Maps a row constant to an IRI. A function term becomes "mob:" plus the functor and each
	 * URL-encoded argument joined by "_", so functor "person" with arguments "a b" and "7" gives
	 * "mob:person_a+b_7". A name under the blank-constant namespace becomes "mbc:" plus the rest,
	 * and any other name is used as a whole IRI.
	 */
	private IRI irify(Constant c) throws UnsupportedEncodingException 
    {
        // named object: predefined prefix with object-building function
        if (c instanceof DepthOneGroundTerm) 
        {
            // escape the argument(s)
            DepthOneGroundTerm dogt = (DepthOneGroundTerm)c;
            String iri = dogt.getFunctor();
            for (ValueConstant cons : dogt.getConstants()) 
            {
                iri += "_" + URLEncoder.encode(cons.getName(), "UTF-8");
            }
            return IRI.create("mob:", iri);
        } 
        // blank constant: URI starts with "http://mastro/bc#"
        else if (c.getName().startsWith("http://mastro/bc#")) 
        {
            return IRI.create("mbc:", c.getName().substring("http://mastro/bc#".length()));
        }
        // named object with no object-building functor: default URI
        else 
        {
            return IRI.create(c.getName());
        }
    }
    
    /**
     * Shortens the concept to prefix plus local name when its namespace is known to the domain
     * factory's prefix manager, and otherwise uses its full name.
     */
    private IRI irify(AtomicConcept concept) throws PrefixManagerException 
    {
        String ns = concept.getNamespace();
        String n = concept.getLocalName();
        
        PrefixManager pm = df.getPrefixManager();
        if (pm.containsNamespace(ns)) 
        {
            String prefix = pm.getPrefix(ns);
            return IRI.create(prefix, n);
        } 
        else 
        {
            return IRI.create(concept.getName());
        }
    }

	/**
	 * Adds the atoms that produced one result row to the RDF model. Unary atoms give an rdf:type
	 * triple, binary atoms over roles give an object property, and binary atoms over attributes
	 * give a literal taken from the object resource's URI. Every term must be a Constant, and
	 * resources are cached only within this call.
	 */
	private void addQueryImageToRDFStream(List<IAtom> image) throws UnsupportedEncodingException, PrefixManagerException
	{
		Map<ITerm, Resource> term2res = new HashMap<ITerm, Resource>();
		Map<AtomicConcept, Resource> concept2resource = new HashMap<AtomicConcept, Resource>();
		for (IAtom atom: image)
		{
			if (atom instanceof UnaryAtom)
			{

				Resource res = term2res.get(((UnaryAtom) atom).getTerm()); 
				if (res == null) {
					res = rdfStream.createResource(irify((Constant)((UnaryAtom) atom).getTerm()).toString());
					term2res.put(((UnaryAtom)atom).getTerm(), res);
				}
				IAtomicSet theSet = atom.getAtomicSet();
				if (theSet instanceof AtomicConcept) 
				{
					AtomicConcept concept = (AtomicConcept)theSet;
					Resource conceptResource = concept2resource.get(concept);
					if (conceptResource == null) {
						conceptResource = rdfStream.createResource(irify(concept).toString());
					}
					res.addProperty(RDF.type, conceptResource);
				}
			}
			if (atom instanceof BinaryAtom)
			{
				Resource subj = term2res.get(((BinaryAtom)atom).getFirstTerm());
				if (subj == null) {
					subj = rdfStream.createResource(irify((Constant)((BinaryAtom) atom).getFirstTerm()).toString());
					term2res.put(((BinaryAtom)atom).getFirstTerm(), subj);
				}
				Resource obj = term2res.get(((BinaryAtom)atom).getSecondTerm());
				if (obj == null) {
					obj = rdfStream.createResource(irify((Constant)((BinaryAtom) atom).getSecondTerm()).toString());
					term2res.put(((BinaryAtom)atom).getSecondTerm(), obj);
				} 
				
				IAtomicSet set = atom.getAtomicSet();
				if (set instanceof AtomicRole)
				{
					subj.addProperty(rdfStream.createProperty(atom.getAtomicSet().getName()), obj);
				}
				if (set instanceof ConceptAttribute)
				{
					subj.addLiteral(rdfStream.createProperty(atom.getAtomicSet().getName()), rdfStream.createLiteral(obj.getURI()));
				}			
			}
		}
	}
	
	private void addTupleToRDFStream(Constant [] rowArray, IConjunctiveQuery cq) throws UnsupportedEncodingException
	{
		if (rdfStream != null && cq != null)
		{
			logger.debug(" ---[RDF]---> "+Arrays.toString(rowArray));
			Collection<ITerm> head = cq.getHead();			
			Map<ITerm, Resource> term2res = new HashMap<ITerm, Resource>();

			Resource [] resources = new Resource[rowArray.length];
			
			for (int i=0; i<resources.length; i++)
			{
				resources[i] = rdfStream.createResource(irify(rowArray[i]).toString());
			}
			int count=0;
			for (ITerm term: head)
			{
				term2res.put(term, resources[count]);
				count++;
			}
			
			List<IAtom> atoms = cq.getBody().getConjunctedAtoms();
			for (IAtom atom: atoms)
			{
				if (atom instanceof BinaryAtom)
				{					
					BinaryAtom ba = (BinaryAtom)atom;
					IAtomicSet set = ba.getAtomicSet();
					if (set instanceof AtomicRole)
					{
						rdfStream.createResource(term2res.get(ba.getFirstTerm()).getURI()).addProperty(rdfStream.createProperty(ba.getAtomicSet().getName()), rdfStream.createResource(term2res.get(ba.getSecondTerm())));
					}
					if (set instanceof ConceptAttribute)
					{
						rdfStream.createResource(term2res.get(ba.getFirstTerm()).getURI()).addProperty(rdfStream.createProperty(ba.getAtomicSet().getName()), rdfStream.createLiteral(term2res.get(ba.getSecondTerm()).getURI()));
					}
				}
			}
		}		
	}
	private void exportCurrentRowToDb(String actExportInsertStmt)
	{
		exportCurrentRowToDb(actExportInsertStmt, new String[0]);
	}
	
	/**
	 * Turns the template into a prepared statement by replacing each in-range placeholder with "?"
	 * and binding values in the order the placeholders appear. Indexes are 1-based, so "[1]" binds
	 * values[0], and an index used twice binds twice. Out-of-range placeholders stay as literal
	 * text. Nothing is executed if the export connection check fails, and SQL errors are logged
	 * and reported.
	 */
	private void exportCurrentRowToDb(String insertTemplate, String[] values)
	{
		// The check may reopen a dropped connection before each insert.
		if (this.checkExportConnection())
		{
			try {
				logger.debug("E X P O R T I N G :  "+insertTemplate);
				StringBuffer sql = new StringBuffer();
				List<String> params = new LinkedList<String>();
				Matcher m = EXPORT_PLACEHOLDER.matcher(insertTemplate);
				while (m.find())
				{
					// Only one of the two groups is set for a match, depending on whether the
					// placeholder was quoted.
					String g = m.group(1) != null ? m.group(1) : m.group(2);
					int idx;
					try {
						// The captured text is all digits, so parsing fails only on overflow:
						// "[99999999999]" gets -1 and stays in the SQL as literal text.
						idx = Integer.parseInt(g);
					} catch (NumberFormatException nfe) {
						idx = -1;
					}
					if (idx >= 1 && idx <= values.length)
					{
						// With two values, "INSERT INTO t VALUES ('[1]',[3])" becomes "INSERT INTO
						// t VALUES (?,[3])" with a single parameter bound to values[0].
						m.appendReplacement(sql, "?");
						params.add(values[idx-1]);
					}
					else
					{
						// quoteReplacement stops appendReplacement from reading "$" or "\" in the
						// matched text as group references.
						m.appendReplacement(sql, Matcher.quoteReplacement(m.group()));
					}
				}
				m.appendTail(sql);
				int r = 0;
				PreparedStatement ps = exportConnection.prepareStatement(sql.toString());
				try {
					for (int i=0; i<params.size(); i++)
					{
						ps.setString(i+1, params.get(i));
					}
					r = ps.executeUpdate();
				} finally {
					ps.close();
				}
				logger.debug("E X P O R T I N G    R E S U L T :  "+r);
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
				reportError(e);
			}					
		}
		else
		{
			logger.debug("F A I L E D    E X P O R T    C H E C K ");
		}		
	}
	
	/**
	 * Export-mode rows written so far, or, in multi-stream mode, the distinct rows of the managers
	 * that have already finished.
	 */
	public int getRowsCount()
	{
		return rowsCount;
	}
	
	
	
	/**
	 * Takes the text between the first "topd(", in any letter case, and the last ")", then quotes
	 * the result if it contains the separator: "TOPD(a;b)" becomes "a;b" and then "\"a;b\"". A
	 * name with no "topd(" or no ")" is only checked for the separator.
	 */
	private String escapeSeparator(String name)
	{
		
		int s = name.toLowerCase().indexOf("topd(");
		int e = name.toLowerCase().lastIndexOf(")");
		if (!((s == -1) || (e == -1)))
		{
			name = name.substring(s+"topd(".length(), e);
		}
		
		if (name.indexOf(CSV_SEPARATOR) != -1) return "\""+name+"\"";
		else return name;
	}
	
	
	/**
	 * Errors are recorded only when both a query monitor and a query record are set; otherwise
	 * they appear only in the callers' logs.
	 */
	private void reportError(Throwable t)
	{
		if (queryMonitor != null)
		{
			if (this.queryRecord != null)
			{
				queryMonitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, t, t.getMessage());
			}
		}
	}

	/**
	 * The query record must be set, since it is read without a null check, and properties must be
	 * configured, since the threshold lookup reads them directly. init also sets up adsm, which
	 * both evaluating modes of run use.
	 */
	@Override
	public void init() throws QuOntoInitializationException {
		if (this.queryRecord.getIsQueryResultsDirectlyExported()==1)
		{
			String fileName = queryRecord.getExportFilePath();			
			String alternativeExportFileTemplate="";
			// When "out.csv" exists, the loop tries "out_1.csv", "out_2.csv" and so on until a
			// free name is found; a name without a dot gives "out_1", "out_2" and so on.
			String suffixTemplate = "_[PROG]";
			int i = fileName.lastIndexOf(".");
			if (i!=-1)
			{
				alternativeExportFileTemplate = fileName.substring(0, i)+suffixTemplate+fileName.substring(i);
			}
			else
			{
				alternativeExportFileTemplate = fileName + suffixTemplate;
  			}
			
			String alternativeExportFilePath;
			int count=1;
			alternativeExportFilePath = fileName;
			File f = new File(fileName);
			while (f.exists())
			{
				alternativeExportFilePath = alternativeExportFileTemplate.replace(suffixTemplate, "_"+count);
				f = new File(alternativeExportFilePath);
				count++;
			}
			
			// The chosen path is stored in the record, which run then reads to create the file.
			queryRecord.setExportFilePath(alternativeExportFilePath);
			if (f.exists())
			{
				throw new QuOntoInitializationException("Export file "+fileName+" already exists!");
			}

					
			// Warning message about name change 
			if (queryMonitor != null)
			{
				queryMonitor.createLogMessage(queryRecord.getQid(), "Export file "+fileName+" already exists: using alternative name "+alternativeExportFilePath, "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
				queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"export_file_path"}, new String[]{alternativeExportFilePath}, new boolean[]{true});
			}
			
			// RDF export needs the export property to equal "true", in any letter case, and a
			// non-blank file path; with no path it stays disabled with a warning. The format
			// property replaces "RDF/XML" only when non-blank.
			if (this.properties != null)
			{
				String valExportRdf = this.properties.getProperty("mastro.obda.export.rdf");
				String valExportRdfFormat = this.properties.getProperty("mastro.obda.export.rdf.format");				
				
				if (valExportRdfFormat != null)
				{
					if (valExportRdfFormat.trim().length() != 0)
					{
						this.exportRdfFormat = valExportRdfFormat;
					}
				}
				
				if (valExportRdf != null && valExportRdf.trim().length() !=0)
				{
					if (valExportRdf.toLowerCase().equals("true"))
					{
						exportRdf = true;
						exportRdfFilepath = properties.getProperty("mastro.obda.export.rdf.filepath");
						if (exportRdfFilepath != null && exportRdfFilepath.trim().length() !=0)
						{								
							logger.info("RDF export enabled to file: "+exportRdfFilepath);
							rdfStream = ModelFactory.createDefaultModel();
							// The mob and mbc prefixes match the ones produced by irify, so
							// serialized IRIs can be abbreviated.
							rdfStream.setNsPrefix("mob", "http://mastro/obj-builder#");
							rdfStream.setNsPrefix("mbc", "http://mastro/blank-constant#");
							
							try
							{
								Set<String> prefixes = df.getPrefixManager().getPrefixes();
								for (String prefix: prefixes)
								{									
									// Prefix-manager prefixes carry a trailing ":" that Jena does
									// not take, so it is stripped first.
									rdfStream.setNsPrefix(prefix.replace(":", ""), df.getPrefixManager().getNamespace(prefix));
								}
							}
							catch(PrefixManagerException pme)
							{
								logger.error("Cannot propagate prefixes to exported RDF file", pme);
							}									
							
						}
						else
						{
							exportRdf = false;
							logger.warn("Cannot enable RDF export: missing value of property mastro.obda.export.rdf.filepath");
						}
					}
				}
				else
				{
					logger.info("RDF export disabled");
				}
			}
		}
		// A malformed threshold only restores distinctLimit to 1000; if the first property parsed,
		// its set has already been replaced by setDistinctLimit.
		try
		{
			if (properties.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold") != null)
			{
				setDistinctLimit(Integer.parseInt(properties.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold")));
			}
			else
			{
				logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctAnswersThreshold: using default value 1000");
			}
			if (properties.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold") != null)
			{
				setDistinctExportLimit(Integer.parseInt(properties.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold")));
			}
			else
			{
				logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctExportAnswersThreshold: using default value 0 (no distinct buffer being used)");
			}
		}
		catch (NumberFormatException nre)
		{
			logger.warn("Cannot decode DISTINCT_ANSWERS_THRESHOLD property value: using default (1000)");
			this.distinctLimit = 1000;
		}
		try {
			
			logger.debug("Setting the mappings file language: "+mappingFileLanguage);
			// An existing mapping file decides the parser: XML is parsed from the file, while
			// R2RML is built from the domain factory. With no file, the data source manager must
			// come from a MappingRewriterABox in the ontology, and otherwise init fails.
			File mf = mappingFile != null ? new File(mappingFile) : null; 
			if (mf != null && mf.exists())
			{
				if(mappingFileLanguage.equals("XML"))
				{
					adsm = MappingNSParser.getDataSourceManager(mappingFile);
				}
				if(mappingFileLanguage.equals("R2RML"))
				{
					adsm = R2RMLMappingParser.getDataSourceManager(df);
				}
			}
			else
			{
				if (ontology != null && ontology.getAbox() instanceof MappingRewriterABox)
				{
					MappingRewriterABox abox = (MappingRewriterABox)ontology.getAbox();
					adsm = abox.getDataSourceManager();
				}
				else
				{
					throw new QuOntoInitializationException("Mapping unfolder setup via ABox enabled only for MappingRewriterABox. Onto: "+ontology);
				}
			}
		} catch (SAXException e) {
			throw new QuOntoInitializationException(e);
		} catch (IOException e) {
			throw new QuOntoInitializationException(e);
		} catch (SQLException e) {
			throw new QuOntoInitializationException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoInitializationException(e);	
		} catch (DataLevelConfigurationException dlce) {
			throw new QuOntoInitializationException(dlce);
		}
	}

	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {
		properties = prop;
		mappingFile = prop.getProperty(mappingFileOptionName);
		mappingFileLanguage = prop.getProperty(mappingFileLanguageName);
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df=df;
		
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

	public int getCurrentRowsCount()
	{
		if (rows == null) return 0;
		else
		{
			return rows.size();
		}
	}
	
	@Override
	public void setMonitor(IStreamMonitor monitor) {
		this.monitor = monitor;
		
	}

	@Override
	public void notifyMonitor() {
		if (monitor != null)
		{
			monitor.getUpdate();
		}
		
	}

	@Override
	public void setPredecessor(Thread predecessor) {
		this.predecessor = predecessor;
		
	}

	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor) {
		this.queryMonitor = queryMonitor;
	}

	/**
	 * Must be set before init, which reads it without a null check; run chooses its mode from the
	 * record's flags.
	 */
	public void setQueryRecord(QueryRecord qr) {
		queryRecord = qr;
	}
}
