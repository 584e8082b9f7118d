/*
 * Evaluates an ontology query against data sources as a consumer thread: it takes SQL unfoldings
 * from a blocking queue, evaluates the union of conjunctive queries on each one, and stops at a
 * StopOutputStructure, an external stop request or the query's LIMIT. The query record picks one
 * of three paths in run: drain the queue without evaluating, export answers to a CSV file (with
 * optional per-row database inserts and an RDF model), or collect distinct answers and report them
 * to the query monitor as JSON. Callers must call configure, setDomainFactory, setOntology and
 * setQueryRecord before init, because init reads the properties and the record without null checks
 * and builds the unfolder processor that run uses. The stop flag, rowsCount and limitReached are
 * shared between run and the callers that poll or stop it.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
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
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamRowSet;
import it.uniroma1.dis.quonto.core.stream.IStreamUnfolderProcessor;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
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
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.semanticweb.owlapi.model.IRI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroStreamSQLEngine implements IStreamUnfolderProcessor {
	
	/**
	 * Separates columns in the export header and rows; escapeSeparator wraps any value that
	 * contains it in double quotes.
	 */
	private static final String CSV_SEPARATOR = ";";
	/**
	 * The writer is flushed and progress is logged when rowsCount is a multiple of this value. The
	 * check runs before each result row, so skipped duplicates repeat the flush while rowsCount
	 * stays on a multiple.
	 */
	private static final int EXPORT_FLUSH_SIZE = 1000;
	
	private Logger logger = LoggerFactory.getLogger(MastroStreamSQLEngine.class);
	/**
	 * Gets each accepted answer row, under a separate category from the diagnostic logger.
	 */
	private Logger logger2 = LoggerFactory.getLogger("MastroStreamSQLEngine_Answers");

	/**
	 * Filled by the producing thread; take blocks until the next unfolding or the
	 * StopOutputStructure marker arrives.
	 */
	private LinkedBlockingQueue<IUnfolderOutput> output;
	/**
	 * Each queue item is appended here after it has been evaluated, whether or not evaluation
	 * succeeded.
	 */
	private List<IUnfolderOutput> current;
	
	/**
	 * Is -1 before run starts, holds the start timestamp while running, and holds the elapsed
	 * milliseconds once run finishes.
	 */
	private long time = -1;
	
	private boolean isRunning = false;
	
	private IUnfolderProcessor processor;
	private IUnionOfConjunctiveQueries ucq;
	/**
	 * Accepted distinct rows from the non-export path, formatted as "[a, b]"; getCurrentRowsCount
	 * reports its size.
	 */
	private List<String> rows;
	private Set<String> distinctRows;
	private Set<String> distinctExportRows;
	
	/**
	 * Counts rows that passed the duplicate filter and is compared with the query LIMIT; boolean
	 * queries in the non-export path break before incrementing it.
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
	 * Maximum number of rows remembered for duplicate detection in the non-export path; 0 turns
	 * the filter off.
	 */
	private int distinctLimit = 1000;
	/**
	 * Same as distinctLimit but for export mode; the default 0 means exported rows are not
	 * deduplicated unless a threshold is configured.
	 */
	private int distinctExportLimit = 0;
	private boolean stopRequested;
	private DBInfo exportToDbData;
	/**
	 * INSERT template whose placeholders [1], [2], ... are replaced per row by the column values,
	 * with single quotes doubled.
	 */
	private String exportInsertStatement;
	private Connection exportConnection;
	/**
	 * Becomes true only after setExportToDbData connects successfully; while it is false,
	 * checkExportConnection refuses every row export.
	 */
	private boolean exportConnectionAvailable;
	/**
	 * Jena model created in init when RDF export is enabled, filled row by row during export, and
	 * written to exportRdfFilepath at the end of run.
	 */
	private Model rdfStream;

	private boolean exportRdf = false;
	private String exportRdfFilepath;
	/**
	 * Jena serialization language passed to Model.write; the property
	 * mastro.obda.export.rdf.format can override it.
	 */
	private String exportRdfFormat = "RDF/XML";
	/**
	 * Ends both do-while loops in run once the LIMIT has been hit.
	 */
	private boolean limitReached = false;
	/**
	 * Owning query thread; it is told to stop once the LIMIT is reached so that no more work is
	 * produced for this engine.
	 */
	private OBDAStreamQueryThread main;



	/**
	 * Leaves the queue, the query and the row collections null; only the three-argument
	 * constructor prepares them for run.
	 */
	public MastroStreamSQLEngine() {
		
	}
	
	
	/**
	 * The distinct sets are sized from the default limits here; init may replace them through the
	 * setters.
	 */
	public MastroStreamSQLEngine(LinkedBlockingQueue<IUnfolderOutput> output, IUnionOfConjunctiveQueries ucq, OBDAStreamQueryThread main) {
		this.output = output;
		this.current = new LinkedList<IUnfolderOutput>();
		this.ucq = ucq;
		this.rows = new LinkedList<String>();
		this.distinctRows = new HashSet<String>(distinctLimit);
		this.distinctExportRows = new HashSet<String>(distinctExportLimit);
		this.main = main;
	}

	
	/**
	 * Replaces the set, so rows remembered so far are forgotten; a limit of 0 makes isDuplicated
	 * always answer false.
	 */
	public void setDistinctLimit(int limit) {
		distinctLimit = limit;
		distinctRows = new HashSet<String>();
	}
	
	
	/**
	 * Replaces the export set; a limit of 0 makes isDuplicatedExport always answer false.
	 */
	public void setDistinctExportLimit(int limit) {
		distinctExportLimit = limit;
		distinctExportRows = new HashSet<String>();
	}

	
	/**
	 * Loads the JDBC driver and opens the connection at once. On failure it only prints the stack
	 * trace, and exportConnectionAvailable stays false, so every later row export is skipped.
	 */
	public void setExportToDbData(DBInfo info) {
		this.exportToDbData = info;
		try {
			Class.forName(exportToDbData.getDriver());
			exportConnection = DriverManager.getConnection(exportToDbData.getUrl(), exportToDbData.getUsername(), exportToDbData.getPassword());
			exportConnectionAvailable = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Returns true when the export connection is valid or could be reopened, and false when it was
	 * never opened or reconnecting failed. After a failed reconnect the availability flag stays
	 * true, so the next call tries again. isValid(0) means no timeout.
	 */
	public boolean checkExportConnection() {
		logger.debug("EXPORT CONNECTION CHECK: " + exportConnectionAvailable);
		logger.debug("EXPORT CONNECTION CHECK: " + exportInsertStatement);
		try {
			// Only logs validity, guarding against a null connection; the decision is made below.
			logger.debug("EXPORT CONNECTION CHECK: " + (exportConnection != null && exportConnection.isValid(0)));
		} catch (SQLException e1) {
			logger.error(e1.getMessage(), e1);
		}
		if (exportConnectionAvailable) {
			try {
				if (!exportConnection.isValid(0)) {
					Class.forName(exportToDbData.getDriver());
					exportConnection = DriverManager.getConnection(exportToDbData.getUrl(), exportToDbData.getUsername(), exportToDbData.getPassword());
					exportConnectionAvailable = true;
				}
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}


	public void setExportInsertStatement(String insert) {
		this.exportInsertStatement = insert;
	}


	/**
	 * Meant to be called from another thread. run checks the flag after each take and before each
	 * result row, so a thread blocked in take notices it only after the next queue item arrives.
	 */
	public void setStopRequested() {
		logger.debug("Stop requested set for " + this.getClass());
		this.stopRequested = true;
	}

	
	@Override
	public boolean isRunning() {
		return isRunning ; 
	}
	

	@Override
	public long getExecutionTime() {
		return time;
	}
	
	
	/**
	 * Returns true only for a row already remembered. Only the first distinctLimit distinct rows
	 * are stored, so later new rows are never recorded: with limit 2 and rows A, B, C, C, both C
	 * rows are returned as new.
	 */
	private boolean isDuplicated(String row) {
		if (distinctLimit == 0) return false;
		
		if (distinctRows.contains(row)) return true;
		if (distinctRows.size() <  distinctLimit) {
			distinctRows.add(row);
		}
		return false;
	}
	
	
	/**
	 * Export-mode twin of isDuplicated, bounded by distinctExportLimit with the same behaviour
	 * once the set is full.
	 */
	private boolean isDuplicatedExport(String row) {
		if (distinctExportLimit == 0) return false;
		
		if (distinctExportRows.contains(row)) return true;
		if (distinctExportRows.size() <  distinctExportLimit) {
			distinctExportRows.add(row);
		}
		return false;
	}
	
	
	/**
	 * Builds the CSV header from the head terms of the first conjunctive query, using each term's
	 * toString; head x, y gives "x;y". Returns an empty string when the query is null or has no
	 * conjunctive queries.
	 */
	private static String getExportFileHeader(IUnionOfConjunctiveQueries ucq) {
		String header = "";
		if (ucq == null || ucq.getConjunctiveQueries().size() <= 0) return header;
		
		Collection<ITerm> headTermsCollection = ucq.getConjunctiveQueries().get(0).getHead();
		int i=0;
		for (ITerm headTerm : headTermsCollection) {
			header += headTerm;
			// A separator goes after every term except the last.
			if (i < headTermsCollection.size() - 1) {
				header += CSV_SEPARATOR;
			}
			i++;
		}

		return header;
	}


	/**
	 * Chooses a path from the query record flags; a null record takes the plain evaluation path.
	 * Any Throwable is reported, the data source connection is closed, and the Throwable is
	 * rethrown wrapped in OBDAUnexpectedError. After either processing path ends normally, the
	 * connection is closed at the bottom.
	 */
	@Override
	public void run() {
		try {
			// Evaluation disabled: queue items are taken and discarded until the stop marker or a
			// stop request, so nothing is evaluated or reported as rows.
			if (queryRecord != null &&
					queryRecord.getIsSQLEvaluationDisabled() == 1) {
				logger.info("# # #   S Q L     E V A L U A T I O N       D I S A B L E D   # # # ");
				IUnfolderOutput o;
				int count = 0;
				while (true) {
					o = output.take();
					if (stopRequested) {
						logger.info("Stop requested set for MastroStreamSQLEngine");
						break;
					}
					if (o instanceof StopOutputStructure) {
						logger.info("Stop output structure detected: exiting thread loop");
						break;
					}
					logger.info("Skipping SQL query evaluation (" + (count++) + ")");
				}
				try {
					// Closes the connection here because the return below skips the close at the
					// end of run.
					processor.getDataSource().closeConnection();
				} catch (DataLevelSQLError e) {
					throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
				}
				logger.info("# # #       E X I T I N G       S Q L       E N G I N E       # # # ");
				return;
			} else if (queryRecord != null &&
					queryRecord.getIsQueryResultsDirectlyExported() == 1) {
				isRunning = true;
				time = System.currentTimeMillis();
				if (queryMonitor != null) {
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread started (EXPORT MODE)", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					// evaluation_state 1 marks evaluation in progress; it is reset to 0 when the
					// thread finishes.
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] { "evaluation_state" }, new String[] { "1" }, new boolean[1]);
				}
				String exportFilePath = queryRecord.getExportFilePath();
				File exportFile = new File(exportFilePath);
				try {
					// createNewFile returns false when something already exists at the path; the
					// query is then marked failed (has_errors=1, query_state=3) and no rows are
					// written.
					if (exportFile.createNewFile()) {
						try {
							logger.debug("Getting new query from the input queue...");
							IUnfolderOutput o;
							// The first item is taken before the loop, and each iteration takes
							// the next one at its end, so the stop checks at the top see every
							// item.
							o = output.take();
							logger.debug("Output SQL structure taken: " + o.toString());
							logger.debug("Input query size: " + this.output.size());
							logger.info(" >>>> [SOURCE] >>>> " + o.getOriginQuery());
							// FileWriter uses the platform default encoding.
							BufferedWriter writer = new BufferedWriter(new FileWriter(exportFile));
							try {
							// The header is written and flushed before any row, so the file has it
							// even when there are no answers.
							writer.write(getExportFileHeader(ucq));
							writer.newLine();
							writer.flush();
							do {
								if (stopRequested) {
									logger.debug("Stop requested set for ");
									if (queryMonitor != null) {
										queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
									}
									break;
								}
								
								if (o instanceof StopOutputStructure) {
									logger.info("Stop output structure detected: exiting thread loop");
									break;
								}

								List<IUnfolderOutput> act = new LinkedList<IUnfolderOutput>();
								act.add(o);
								try {
									// A boolean query has no answer columns, so the constant TRUE
									// is appended to every head to get one column per answer. The
									// conjunctive query objects themselves are modified, and the
									// field ucq is replaced by the new union.
									if (ucq.isBoolean()) {
										IUnionOfConjunctiveQueries ucqNotBool = df.getNewUnionOfConjunctiveQueries();
										logger.debug("Boolean query found: adding constant in the head of every query to handle boolean results");
										for (int i = 0; i < ucq.getConjunctiveQueries().size(); i++) {
											IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(i);
											cq.addHeadTerm(df.getConstant("TRUE", "xs:string"));
											logger.debug("Unbooleanized query: " + cq);
											ucqNotBool.addQuery(cq);
										}
										ucq = ucqNotBool;
									}
									// Evaluates the whole union against only the current unfolding
									// item.
									IEvaluationResult result = processor.process(ucq, act);
									int size = result.getColumnCount();
									Constant c;
									// Holds the current row's constants when RDF export is on.
									Constant[] rowArray = new Constant[size];
									if (exportRdf) {
										rowArray = new Constant[size];
									}
									while (result.nextRow()) {
										if (rowsCount % EXPORT_FLUSH_SIZE == 0) {
											writer.flush();
											if (queryMonitor != null) {
												queryMonitor.createLogMessage(queryRecord.getQid(), "Line exported: " + rowsCount, "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
											}
										}
										if (stopRequested) {
											logger.debug("Stop requested");
											if (queryMonitor != null) {
												queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
											}
											break;
										}
										String actExportInsertStmt = exportInsertStatement;
										
										// Assumes the result is a
										// NewJdbcGeneralMappedEvaluationResult; the image is the
										// list of atoms the current row was built from and feeds
										// the RDF model.
										List<IAtom> image = ((NewJdbcGeneralMappedEvaluationResult) result).getCurrentImage();
										
										// Columns are 1-based. The file gets escaped values, while
										// the INSERT gets the raw values with quotes doubled.
										c = result.getConstantFromColumn(1); 
										String val = c.getName();
										String row = escapeSeparator(val);
										
										if (exportRdf) {
											rowArray[0] = c;
										}
										
										if (actExportInsertStmt != null) {
											// With template "INSERT INTO t VALUES ('[1]','[2]')"
											// and a row O'Brien, 5, the statement becomes "INSERT
											// INTO t VALUES ('O''Brien','5')". "[1]" does not
											// match inside "[10]", so columns of ten or more do
											// not collide.
											actExportInsertStmt = actExportInsertStmt.replace("[" + 1 + "]", result.getConstantFromColumn(1).getName().replaceAll("'", "''"));
										}

										for (int i = 2; i <= size; i++) {
											c = result.getConstantFromColumn(i);
											val = c.getName();
											row += CSV_SEPARATOR;
											row += escapeSeparator(val);
											if (exportRdf) {
												rowArray[i - 1] = c;
											}

											if (actExportInsertStmt != null) {
												actExportInsertStmt = actExportInsertStmt.replace("[" + i + "]", val.replaceAll("'", "''"));
											}
										}
										// The duplicate filter gates the database insert, the file
										// line and the count; the RDF image below is added for
										// every row, duplicates included.
										if (!isDuplicatedExport(row)) {
											if (actExportInsertStmt != null) {
												exportCurrentRowToDb(actExportInsertStmt);
											}
											writer.write(row);
											writer.newLine();
											logger2.debug(" >>> " + row);
											rowsCount++;
											// Equality test right after the increment, so the loop
											// stops exactly at LIMIT rows; break leaves the row
											// loop, and limitReached ends the outer loop.
											if (ucq != null && ucq.hasLimit() && ucq.getLimit() == rowsCount) {
												logger.debug("Limit statement found: exiting after " + rowsCount + " answers");
												limitReached = true;
												if (main != null) main.setStopRequested();
												break;
											}
										}
										if (exportRdf) {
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
								// The next item is taken even when the limit was just reached, so
								// the thread waits for one more queue item before leaving the
								// loop.
								this.current.add(o);
								o = output.take();
							} while (!limitReached);
							
							writer.flush();
							} finally {
								writer.close();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							reportError(e);
						}
					} else {
						reportError(new MastroException("File " + exportFilePath + " already exists!"));
						queryMonitor.updateQueryRecord(queryRecord.getQid(), 
								new String[] { 
									"has_errors",
									"query_state"
								},
								new String[] { 
									"1",
									"3"					
								},
								new boolean[2]);
					}
				} catch (IOException e) {
					reportError(e);
					if (queryMonitor != null) queryMonitor.updateQueryRecord(queryRecord.getQid(), 
							new String[] { 
								"has_errors",
								"query_state"
							},
							new String[] { 
								"1",
								"3"					
							},
							new boolean[2]);
				}

				// Waits for the predecessor thread so that the finish time and final record state
				// come after it has ended.
				if (predecessor != null) {
					logger.info("Waiting for predecessor to finish: " + predecessor.getName());
					try {
						predecessor.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
						reportError(e);
						reportError(e);
						queryMonitor.updateQueryRecord(queryRecord.getQid(), 
								new String[] { 
									"has_errors",
									"query_state"
								},
								new String[] { 
									"1",
									"3"					
								},
								new boolean[2]);
					}
				}

				// Turns the stored start timestamp into elapsed milliseconds.
				time = System.currentTimeMillis()-time;
				logger.info("Thread ended in " + getExecutionTime() + " ms.");
				if (queryMonitor != null) {
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread finished (EXPORT MODE)", "Execution time " + time + " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					// Marks evaluation finished and the export file ready.
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] { "evaluation_state", "is_export_file_available" }, new String[] { "0", "1" }, new boolean[2]);
				}
				// The whole RDF model is kept in memory and serialized once here; a null format
				// uses Jena's default writer.
				if (exportRdf) {
					logger.info("Serializing RDF triples to file...");
					FileOutputStream rdfOut = new FileOutputStream(exportRdfFilepath);
					try {
						if (exportRdfFormat != null)
							rdfStream.write(rdfOut, exportRdfFormat);
						else
							rdfStream.write(rdfOut);
					} finally {
						rdfOut.close();
					}
					logger.info("... done: file saved to " + exportRdfFilepath + "(format " + (exportRdfFormat == null ?  "default" : exportRdfFormat) + ")");
				}

				logger.info("Exiting");
				isRunning = false;

			} else {

				// Plain evaluation path: distinct rows are kept in rows and each one is sent to
				// the query monitor as a JSON tuple.
				isRunning = true;
				time = System.currentTimeMillis();
				if (queryMonitor != null) {
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] { "evaluation_state" }, new String[] { "1" }, new boolean[1]);
					
				}
				try {
					logger.debug("Getting new query from the input queue...");
					IUnfolderOutput o;
					o = output.take();
					// Declared outside the loop, so the count sent with each item's SQL info is
					// cumulative across items and includes duplicates.
					int sqlResultCount = 0;
					logger.debug("Output SQL structure taken: " + o.toString());
					logger.debug("Input query size: " + this.output.size());
					logger.info("Input OutputStructure tasken: " + o);
					logger.info(" >>>> [SOURCE] >>>> " + o.getOriginQuery());
					do {

						if (stopRequested) {
							logger.debug("Stop requested set for ");
							if (queryMonitor != null) {
								queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
							}
							break;
						}

						if (o instanceof StopOutputStructure) {
							logger.info("Stop output structure detected: exiting thread loop");
							break;
						}

						List<IUnfolderOutput> act = new LinkedList<IUnfolderOutput>();
						act.add(o);
						try {
							if (ucq.isBoolean()) {
								IUnionOfConjunctiveQueries ucqNotBool = df.getNewUnionOfConjunctiveQueries();
								logger.debug("Boolean query found: adding constant in the head of every query to handle boolean results");
								for (int i = 0; i < ucq.getConjunctiveQueries().size(); i++) {
									IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(i);
									cq.addHeadTerm(df.getConstant("TRUE", "xs:string"));
									logger.debug("Unbooleanized query: " + cq);
									ucqNotBool.addQuery(cq);
								}
								ucq = ucqNotBool;
							}
						
							IEvaluationResult result = processor.process(ucq, act);
							int size = result.getColumnCount();
							
							while (result.nextRow()) {
								sqlResultCount++;
								
								if (stopRequested) {
									logger.debug("Stop requested");
									if (queryMonitor != null) {
										queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: SQL Engine exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
									}
									break;
								}

								String actExportInsertStmt = exportInsertStatement;
								if (actExportInsertStmt != null) {
									actExportInsertStmt = actExportInsertStmt.replace("[" + 1 + "]", result.getConstantFromColumn(1).getName().replaceAll("'", "''"));
								}
								// tuple carries the column values for the JSON message; row,
								// formatted "[a, b, c]", is used for duplicate detection and
								// logging.
								List<String> tuple = new LinkedList<String>();
								tuple.add(result.getConstantFromColumn(1).getName());								
								String row = "[" + result.getConstantFromColumn(1).getName();
								
								for (int i = 2; i <= size; i++) {
									row += ", " + result.getConstantFromColumn(i).getName();
									tuple.add(result.getConstantFromColumn(i).getName());
									if (actExportInsertStmt != null) {
										actExportInsertStmt = actExportInsertStmt.replace("[" + i + "]", result.getConstantFromColumn(i).getName().replaceAll("'", "''"));
									}
								}
								row += "]";
								String message = JSONUtils.getJSONTuple(tuple);

								if (!isDuplicated(row)) {
									rows.add(row);
									if (actExportInsertStmt != null) {
										exportCurrentRowToDb(actExportInsertStmt);
									}
									logger2.debug(row);
									logger.debug(" -->[" + rows.size() + "] " + row);
									if (queryMonitor != null) {
										queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, message);
									}

									// One accepted answer settles a boolean query; the break skips
									// the count and limit check, and the loop continues with the
									// next item.
									if (queryRecord.getIsBoolean() == 1) break;

									rowsCount++;
									if (ucq != null && ucq.hasLimit() && ucq.getLimit() == rowsCount) {
										logger.debug("Limit statement found: exiting after " + rowsCount + " answers");
										limitReached = true;
										if (main != null) main.setStopRequested();
										break;
									}
								}
							}
							if (queryMonitor != null) {
								// Reports the SQL text, the row count and the SQL time for this
								// item. The text is cut from the first "select" found regardless
								// of case: "SQL: SELECT a FROM t" gives "SELECT a FROM t".
								QueryInfoElement currQie = o.getQueryMonitorInfoElement();
								if (currQie != null) {
									String dirtySql = currQie.getMessage();
			        				String lowerDirtySql = dirtySql.toLowerCase();
			        				int selectIndex = lowerDirtySql.indexOf("select");
			        				String actualSql = dirtySql.substring(selectIndex);
			        				long sqlTime = -1;
			        				try {
			        					// If the evaluation time cannot be read, the error is
			        					// logged and -1 is reported.
			        					sqlTime = result.getSQLEvaluationTime();
				        			} catch (Exception e) {
				        				logger.error("Problems encountered while retrieving sql query execution time. -- MESSAGE:" + e.getMessage() + " -- STACKTRACE: " + e.getStackTrace());
				        			}
			        				String sqlInfoMessage = JSONUtils.getJSONSqlQueryInfo(actualSql, sqlResultCount, sqlTime);
			        				queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD_SQL_INFO, sqlInfoMessage);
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
						
						this.current.add(o);
						o = output.take();
					} while (!limitReached);
					
				}catch(InterruptedException e) {
					e.printStackTrace();
					reportError(e);		
					try {
						processor.getDataSource().closeConnection();
					} catch (DataLevelSQLError e1) {
						throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e1);
					}
					throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
					
				}

				if (predecessor != null) {
					logger.info("Waiting for predecessor to finish: " + predecessor.getName());
					try {
						predecessor.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
						reportError(e);
						try {
							processor.getDataSource().closeConnection();
						} catch (DataLevelSQLError e1) {
							throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e1);
						}
						throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
					}
				}

				time = System.currentTimeMillis()-time;
				logger.info("Thread ended in " + getExecutionTime() + " ms.");
				if (queryMonitor != null) {
					queryMonitor.createLogMessage(queryRecord.getQid(), "SQL engine thread finished", "Execution time " + time + " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] { "evaluation_state" }, new String[] { "0" }, new boolean[1]);
				}

				logger.info("Exiting");

				isRunning = false;
			}
			
		} catch (Throwable t){
			// Last-resort handler: the trace goes to stderr and the log, the error goes to the
			// monitor, and the running flag is cleared before the connection is closed.
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
			reportError(t);
			isRunning = false;
			t.printStackTrace();
			try {
				processor.getDataSource().closeConnection();
			} catch (DataLevelSQLError e) {
				throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
			}
			throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), t);
			
		}
		
		// Normal exit of the evaluation and export paths; a failed close is rethrown as
		// OBDAUnexpectedError.
		try {
			processor.getDataSource().closeConnection();
		} catch (DataLevelSQLError e) {
			throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
		}
		
	}

	
	protected IRI irify(Constant c) throws UnsupportedEncodingException {
		if (c instanceof DepthOneGroundTerm) {
			DepthOneGroundTerm dogt = (DepthOneGroundTerm) c;
			String iri = dogt.getFunctor();
			for (ValueConstant cons : dogt.getConstants()) {
				iri = iri + "_" + URLEncoder.encode(cons.getName(), "UTF-8");
			}
			return IRI.create("mob:", iri);
		}
		if (c.getName().startsWith("http://mastro/bc#")) {
			return IRI.create("mbc:",c.getName().substring("http://mastro/bc#".length()));
		}
		return IRI.create(c.getName());
	}
	
	
	/**
	 * Uses the registered prefix plus the local name when the concept's namespace is known to the
	 * prefix manager, and the concept's full name otherwise.
	 */
	protected IRI irify(AtomicConcept concept) throws PrefixManagerException {
		String ns = concept.getNamespace();
		String n = concept.getLocalName();
		PrefixManager pm = df.getPrefixManager();
		if (pm.containsNamespace(ns)) {
			String prefix = pm.getPrefix(ns);
			return IRI.create(prefix, n);
		}
		return IRI.create(concept.getName());
	}
	
	
	/**
	 * Turns one row's source atoms into triples: concept atoms give rdf:type triples, role atoms
	 * give resource-to-resource triples, and attribute atoms give a literal holding the object's
	 * URI. Terms are cast to Constant, and term2res reuses a resource per term within one image.
	 */
	private void addQueryImageToRDFStream(List<IAtom> image) throws UnsupportedEncodingException, PrefixManagerException {
		Map<ITerm, Resource> term2res = new HashMap<ITerm, Resource>();
		Map<AtomicConcept, Resource> concept2resource = new HashMap<AtomicConcept, Resource>();
		for (IAtom atom : image) {
			if (atom instanceof UnaryAtom) {
				Resource res = term2res.get(((UnaryAtom) atom).getTerm());
				if (res == null) {
					res = rdfStream.createResource(irify((Constant) ((UnaryAtom) atom).getTerm()).toString());
					term2res.put(((UnaryAtom) atom).getTerm(), res);
				}
				
				IAtomicSet theSet = atom.getAtomicSet();
				if (theSet instanceof AtomicConcept) {
					AtomicConcept concept = (AtomicConcept) theSet;
					Resource conceptResource = concept2resource.get(concept);
					if (conceptResource == null) {
						// A fresh Resource is created each time; Jena treats resources with the
						// same URI in a model as the same node, so the triples still merge.
						conceptResource = rdfStream.createResource(irify(concept).toString());
					}
					res.addProperty(RDF.type, conceptResource);
				}
			}
			if (atom instanceof BinaryAtom) {
				Resource subj = term2res.get(((BinaryAtom) atom).getFirstTerm()); 
				if (subj == null) {
					subj = rdfStream.createResource(irify((Constant) ((BinaryAtom) atom).getFirstTerm()).toString());
					term2res.put(((BinaryAtom) atom).getFirstTerm(), subj);
				}
				
				Resource obj = term2res.get(((BinaryAtom) atom).getSecondTerm()); 
				if (obj == null) {
					obj = rdfStream.createResource(irify((Constant) ((BinaryAtom) atom).getSecondTerm()).toString());
					term2res.put(((BinaryAtom) atom).getSecondTerm(), obj);
				}
				IAtomicSet set = atom.getAtomicSet();
				if (set instanceof AtomicRole) {
					subj.addProperty(rdfStream
							.createProperty(atom.getAtomicSet().getName()), obj);
				}
				if (set instanceof ConceptAttribute) {
					subj.addLiteral(rdfStream
							.createProperty(atom.getAtomicSet().getName()),
							rdfStream.createLiteral(obj.getURI()));
				}
			}
		}
	}
	
	
	/**
	 * Maps head terms to the row's constants by position, then adds a triple for each binary body
	 * atom. Body atoms are looked up through that map, so their terms are expected to be head
	 * terms. Returns at once when there is no model or query.
	 */
	private void addTupleToRDFStream(Constant[] rowArray, IConjunctiveQuery cq) throws UnsupportedEncodingException {
		if (rdfStream == null || cq == null) return;
		logger.debug(" ---[RDF]---> " + Arrays.toString(rowArray));
		
		Collection<ITerm> head = cq.getHead();
		Map<ITerm, Resource> term2res = new HashMap<ITerm, Resource>();
		Resource[] resources = new Resource[rowArray.length];
		for (int i = 0; i < resources.length; i++) {
			resources[i] = rdfStream.createResource(irify(rowArray[i]).toString());
		}
		int count = 0;
		for (ITerm term : head) {
			term2res.put(term, resources[count]);
			count++;
		}
		
		List<IAtom> atoms = cq.getBody().getConjunctedAtoms();
		for (IAtom atom : atoms) {
			if (atom instanceof BinaryAtom) {
				BinaryAtom ba = (BinaryAtom) atom;
				IAtomicSet set = ba.getAtomicSet();
				if (set instanceof AtomicRole) {
					rdfStream.createResource(term2res.get(ba.getFirstTerm()).getURI())
							.addProperty(rdfStream.createProperty(ba.getAtomicSet().getName()),
									rdfStream.createResource(term2res.get(ba.getSecondTerm())));
				}
				if (set instanceof ConceptAttribute) {
					rdfStream.createResource(term2res.get(ba.getFirstTerm()).getURI())
							.addProperty(rdfStream.createProperty(ba.getAtomicSet().getName()),
									rdfStream.createLiteral(term2res.get(ba.getSecondTerm()).getURI()));
				}
			}
		}
	}
	
	
	/**
	 * Checks or reopens the connection, then runs the statement on a new Statement that is always
	 * closed. SQL errors are logged and reported, and export continues with later rows.
	 */
	private void exportCurrentRowToDb(String actExportInsertStmt) {
		if (checkExportConnection()) {
			try {
				logger.debug("E X P O R T I N G :  " + actExportInsertStmt);
				Statement stmt = exportConnection.createStatement();
				try {
					int r = stmt.executeUpdate(actExportInsertStmt);
					logger.debug("E X P O R T I N G    R E S U L T :  " + r);
				} finally {
					stmt.close();
				}
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
				reportError(e);
			}
		} else {
			logger.debug("F A I L E D    E X P O R T    C H E C K ");
		}
	}
	
	
	public int getRowsCount() {
		return rowsCount;
	}
	
	
	/**
	 * Keeps the text between the first "topd(" (any case) and the last ")": "TOPD(abc)" gives
	 * "abc". Then it quotes values that contain the separator: "a;b" becomes "\"a;b\"".
	 */
	private String escapeSeparator(String name) {
		int s = name.toLowerCase().indexOf("topd(");
		int e = name.toLowerCase().lastIndexOf(")");
		if (s != -1 && e != -1) {
			name = name.substring(s + "topd(".length(), e);
		}
		
		if (name.indexOf(CSV_SEPARATOR) != -1) {
			return "\"" + name + "\"";
		} else {
			return name;
		}
		
	}

	
	/**
	 * Does nothing unless both a query monitor and a query record are set.
	 */
	private void reportError(Throwable t) {
		if (queryMonitor != null && queryRecord != null) {
			queryMonitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.EVALUATION_THREAD, t, t.getMessage());
		}
	}


	/**
	 * In export mode, picks a free file name by inserting "_N" before the last dot, counting N
	 * from 1: if out.csv and out_1.csv exist, out_2.csv is used. The chosen path is stored in the
	 * record and, when a monitor is set, in the monitored query record.
	 */
	@Override
	public void init() throws QuOntoInitializationException {
		if (queryRecord.getIsQueryResultsDirectlyExported() == 1) {
			String fileName = queryRecord.getExportFilePath();
			String alternativeExportFileTemplate = "";
			String suffixTemplate = "_[PROG]";
			int i = fileName.lastIndexOf(".");
			if (i != -1) {
				alternativeExportFileTemplate = fileName.substring(0, i) + suffixTemplate + fileName.substring(i);
			} else {
				alternativeExportFileTemplate = fileName + suffixTemplate;
			}
			String alternativeExportFilePath = fileName;
			File f = new File(fileName);
			int count = 1;
			while (f.exists()) {
				alternativeExportFilePath = alternativeExportFileTemplate.replace(suffixTemplate, "_" + count);
				f = new File(alternativeExportFilePath);
				count++;
			}
			queryRecord.setExportFilePath(alternativeExportFilePath);
			if (f.exists()) {
				throw new QuOntoInitializationException("Export file " + fileName + " already exists!");
			} else {
				if (queryMonitor != null) {
					queryMonitor.createLogMessage(queryRecord.getQid(), "Export file " + fileName + " already exists: using alternative name " + alternativeExportFilePath, "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.EVALUATION_THREAD);
					queryMonitor.updateQueryRecord(queryRecord.getQid(), 
							new String[] { "export_file_path" },
							new String[] { alternativeExportFilePath },
							new boolean[] { true });
				}
			}

			// RDF export is enabled only when mastro.obda.export.rdf is "true" in any case and a
			// non-blank file path is configured; otherwise it stays off with a warning.
			if (properties != null) {
				String valExportRdf = properties.getProperty("mastro.obda.export.rdf");
				String valExportRdfFormat = properties.getProperty("mastro.obda.export.rdf.format");
				
				if (valExportRdfFormat != null && !(valExportRdfFormat.trim().length() == 0)) {
					exportRdfFormat = valExportRdfFormat;
				}
				
				if (valExportRdf != null && !(valExportRdf.trim().length() == 0)) {
					if (valExportRdf.toLowerCase().equals("true")) {
						exportRdf  = true;
						exportRdfFilepath = properties.getProperty("mastro.obda.export.rdf.filepath");
						if (exportRdfFilepath == null || exportRdfFilepath.trim().length() == 0) {
							exportRdf = false;
							logger.warn("Cannot enable RDF export: missing value of property mastro.obda.export.rdf.filepath");
						} else {
							logger.info("RDF export enabled to file: " + exportRdfFilepath);
							// The mob and mbc prefixes match those produced by irify; the domain
							// factory's prefixes are then copied over.
							rdfStream = ModelFactory.createDefaultModel();
							rdfStream.setNsPrefix("mob", "http://mastro/obj-builder#");
							rdfStream.setNsPrefix("mbc", "http://mastro/blank-constant#");
							try {
								Set<String> prefixes = df.getPrefixManager().getPrefixes();
								for (String prefix : prefixes) {
									// Jena prefixes drop the colon, so "ex:" is registered as
									// "ex".
									rdfStream.setNsPrefix(prefix.replace(":", ""), df.getPrefixManager().getNamespace(prefix));
								}
							} catch (PrefixManagerException pme) {
								logger.error("Cannot propagate prefixes to exported RDF file", pme);
							}
						}
					}
				} else {
					logger.info("RDF export disabled");
				}
			}
		}

		try {
			// The unfolder class is named by a property and needs a public no-argument
			// constructor; a failure here is thrown as a precondition exception.
			processor = (IUnfolderProcessor) Class.forName(properties.getProperty("mastro.abox.unfolder.processor.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}
		try {
			// The processor gets the same properties, ontology and domain factory, in this order,
			// before its own init.
			processor.configure(properties);
			processor.setOntology(ontology);
			processor.setDomainFactory(df);
			processor.init();
			// Missing thresholds keep the defaults (1000 and 0). An unparsable value of either
			// threshold resets distinctLimit to 1000 and leaves the export threshold unchanged.
			if (properties.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold") != null) {
				setDistinctLimit(Integer.parseInt(properties.getProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold")));
			} else {
				logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctAnswersThreshold: using default value 1000");
			}
			if (properties.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold") != null) {
				setDistinctExportLimit(Integer.parseInt(properties.getProperty("it.uniroma1.dis.mastro.DistinctExportAnswersThreshold")));
			} else {
				logger.warn("Cannot find it.uniroma1.dis.mastro.DistinctExportAnswersThreshold: using default value 0 (no distinct buffer being used)");
			}
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		} catch (NumberFormatException e) {
			logger.warn("Cannot decode DISTINCT_ANSWERS_THRESHOLD property value: using default (1000)");
			distinctLimit = 1000;
		}
		
	}


	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {
		this.properties = prop;
		
	}


	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;
		
	}


	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderProcessorException {
		this.ontology =  ontology;
		
	}


	/**
	 * Always returns null; this engine keeps no unfolding to expose.
	 */
	@Override
	public List<IUnfolderOutput> getCurrentSQLUnfolding() {
		return null;
	}


	/**
	 * Always returns null; answers go to the file, the rows list and the monitor instead.
	 */
	@Override
	public IStreamRowSet getRowSet() {
		return null;
	}


	/**
	 * Counts only the rows list, which is filled on the plain evaluation path; getRowsCount covers
	 * export mode.
	 */
	public int getCurrentRowsCount() {
		if (rows == null) return 0;
		return rows.size();
	}


	@Override
	public void setMonitor(IStreamMonitor monitor) {
		this.monitor = monitor;
	}


	/**
	 * Asks the stream monitor, if one is set, to pull an update.
	 */
	@Override
	public void notifyMonitor() {
		if (monitor != null) {
			monitor.getUpdate();
		}
		
	}


	/**
	 * run joins this thread before recording its finish time and final state.
	 */
	@Override
	public void setPredecessor(Thread predecessor) {
		this.predecessor = predecessor;
		
	}


	/**
	 * Optional; without it, nothing is logged to the monitor and reportError does nothing.
	 */
	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor) {
		this.queryMonitor = queryMonitor;
	}


	/**
	 * Required before init, which reads its export flags directly; run also uses it to choose its
	 * path.
	 */
	public void setQueryRecord(QueryRecord record) {
		this.queryRecord = record;
	}

	
	
}
