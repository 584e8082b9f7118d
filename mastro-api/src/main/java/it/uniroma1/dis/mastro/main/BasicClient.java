/*
 * Prepares a working folder for one Mastro run and runs a query through it. config must come
 * first: it checks that the caller's properties hold every key in settings, builds all file paths
 * from the test folder, writes a constraints file and a copy of the TBox, and stores a properties
 * file built from the defaults in props. runQuery then builds a reasoner from that file, exports
 * the results, waits for the query thread to end, copies the query record's details into metrics
 * and deletes the generated files. All state is held in static fields, so only one configuration
 * is active at a time.
 */
package it.uniroma1.dis.mastro.main;

import com.google.common.io.Files;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.GT;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public class BasicClient {
	
	/**
	 * File names given under these keys are appended to the test folder path, so that path must
	 * end with a separator: "dir/" plus "a.owl" gives "dir/a.owl".
	 */
	public static final String TEST_FOLDER_PATH = "test.folder.path";
	public static final String INPUT_FILE_TBOX = "input.file.tbox";
	public static final String INPUT_FILE_MAPPING = "input.file.mappings";
	public static final String OUTPUT_FILE_RESULTS = "output.file.results";
	
	public static final String MASTRO_QUERY_MONITOR_URL = "mastro.obda.stream.query.db.url";
	public static final String MASTRO_QUERY_MONITOR_USERNAME = "mastro.obda.stream.query.db.username";
	public static final String MASTRO_QUERY_MONITOR_PASSWORD = "mastro.obda.stream.query.db.password";
	
	/**
	 * These paths are set by config and read by runQuery; they stay null until config has run.
	 */
	private static String PATH;
	private static String MASTRO_PROPERTIES_PATH;
	private static String QUERY_CATALOG_PATH;
	private static String TBOX_PATH;
	private static String TBOX_FULL_PATH;
	private static String CONSTRAINTS_PATH;
	private static String MAPPINGS_PATH;
	private static String EXPORT_FILE_PATH;
	
	
	/**
	 * Holds the details of the last query record that runQuery read. If runQuery fails before
	 * reading the record, this keeps its previous value, which is null before any run.
	 */
	private static Properties metrics;
	/**
	 * Holds only the defaults from props, not the caller's values; runQuery reads the monitor loop
	 * delay from here.
	 */
	private static Properties configuration;
		
	/**
	 * Every key in this list must be present in the properties passed to config, otherwise config
	 * throws a RuntimeException naming the first key that is missing.
	 */
	private static String[] settings = {
		TEST_FOLDER_PATH,
		INPUT_FILE_TBOX,
		INPUT_FILE_MAPPING,
		OUTPUT_FILE_RESULTS,
		MASTRO_QUERY_MONITOR_URL,
		MASTRO_QUERY_MONITOR_USERNAME,
		MASTRO_QUERY_MONITOR_PASSWORD
	};
	
	/**
	 * Default Mastro settings as key and value pairs. getProps and config copy them in row order,
	 * so a later row with the same key would replace an earlier one.
	 */
	private static String[][] props = {
		{
			"input.file.ebox",
				""
		}
		,
		{
			"input.file.graphml",
				""
		}
		,
		{
			"quonto.core.reformulator.class",
				"it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator"
		}
		,
		{
			"deductive.closure.processor",
				"it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS"
		}
		,
		{
			"mastro.abox.unfolder.class",
				"com.quavidor.unfold.mastro.MastroUnfolder"
		}
		,
		{
			"mastro.abox.unfolder.processor.class",
				"it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor"
		}
		,
		{
			"quonto.ontology.abox.class",
				"it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox"
		}
		,
		{
			"it.uniroma1.dis.presto.PrextoFunctionalities",
				"true"
		}
		,
		{
			"it.uniroma1.dis.presto.TMCReplaceSubqueryFlag",
				"true"
		}
		,
		{
			"it.uniroma1.dis.mastro.MCReplaceSubqueryFlag",
				"true"
		}
		,
		{
			"it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag",
				"false"
		}
		,
		{
			"it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag",
				"true"
		}
		,
		{
			"it.uniroma1.dis.mapping.UnfolderDistinctFlag",
				"true"
		}
		,
		{
			"it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag",
				"false"
		}
		,
		{
			"it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag",
				"false"
		}
		,
		{
			"it.uniroma1.dis.mapping.AutomaticBlockCreation",
				"false"
		}
		,
		{
			"it.uniroma1.dis.mapping.tmc.creation.Threshold",
				"50.0"
		}
		,
		{
			"quonto.ontology.abox.language",
				"XML"
		}
		,
		{
			"it.uniroma1.dis.mapping.evaluation.ScrollableFlag",
				"false"
		}
		,
		{
			"it.uniroma1.dis.mapping.evaluation.SequentialFlag",
				"true"
		}
		,
		{
			"it.uniroma1.dis.mapping.evaluation.ParallelFlag",
				"false"
		}
		,
		{
			"mastro.system.autoinit",
				"true"
		}
		,
		{
			"mastro.system.upload.folder",
				""
		}
		,
		{
			"consistency.check.log.witness",
				"true"
		}
		,
		{
			"consistency.check.log.witness.limit",
				"10"
		}
		,
		{
			"consistency.check.exclude",
				""
		}
		,
		{
			"consistency.check.stop.on.inconsistency",
				"false"
		}
		,
		{
			"mastro.export.file.path",
				""
		}
		,
		{
			"mastro.system.dblogger.driver",
				"com.mysql.jdbc.Driver"
		}
		,
		{
			"mastro.system.dblogger.url",
				"jdbc:mysql://localhost:3306/test"
		}
		,
		{
			"mastro.system.dblogger.username",
				"root"
		}
		,
		{
			"mastro.system.dblogger.password",
				"password"
		}
		,
		{
			"mastro.system.dblogger.enabled",
				"ERROR|INIT|CALL|RESULT|CONFIG|WARNING"
		}
		,
		{
			"mastro.system.optimize.newredundant",
				"true"
		}
		,
		{
			"mastro.system.optimize.oldredundant",
				"true"
		}
		,
		{
			"mastro.system.optimize.empty",
				"true"
		}
		,
		{
			"mastro.system.optimize.minid",
				"true"
		}
		,
		{
			"mastro.system.optimize.minjd",
				"true"
		}
		,
		{
			"mastro.system.optimize.minkd",
				"true"
		}
		,
		{
			"mastro.sql.date.format",
				"dd-MMM-yy"
		}
		,
		{
			"mastro.sql.locale",
				"it-IT"
		}
		,
		{
			"mastro.obda.stream.query.monitor.class",
				"com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor"
		}
		,
		{
			"mastro.obda.stream.query.monitor.loop.delay.ms",
				"1000"
		}
		,
		{
			"mastro.obda.stream.query.db.driver",
				"com.mysql.jdbc.Driver"
		}
		,
		{
			"mastro.obda.stream.query.db.url",
				"jdbc:mysql://localhost:3306/qm"
		}
		,
		{
			"mastro.obda.stream.query.db.username",
				"root"
		}
		,
		{
			"mastro.obda.stream.query.db.password",
				"<password>"
		}
		,
		{
			"it.uniroma1.dis.mastro.DistinctAnswersThreshold",
				"2000"
		}
	};
	
	/**
	 * Copia un modello di proprietà in quello che sarà il file di proprità di Mastro
	 */
	private static  Properties getProps(String tboxPath, 
			String mappingsPath, String constraintsPath){
		// The rows are copied first so that the three input paths put afterwards replace any
		// default for the same key. Properties is a Hashtable, so a null path throws a
		// NullPointerException.
		Properties p = new Properties();
		for(String[] row : props)
			p.put(row[0], row[1]);
		//TODO rivedere
		p.put(INPUT_FILE_TBOX, tboxPath);
		p.put(INPUT_FILE_MAPPING, mappingsPath);
		p.put("input.file.constraints", constraintsPath);
		return p;
	}
	
	/**
	 * Serializza la configurazione su disco.
	 * @param p
	 * @param path
	 * @throws IOException
	 */
	private static void serialize(Properties p, String path) throws IOException{
		// try-with-resources closes the stream even when store fails; an existing file at path is
		// overwritten.
		try (OutputStream output = new FileOutputStream(path)) {
			p.store(output, "Mastro configuration file");
		}
	}
	
	/**
	 * Configura il client.
	 * @param config
	 * @throws IOException
	 */
	public static void config(Properties config) throws IOException{
		configuration = new Properties();
		for(String[] row : props) {
			configuration.put(row[0], row[1]);
		}
		// Controllo le chiavi
		for(String s : settings) {
			if(!config.containsKey(s))
				throw new RuntimeException("Missing key '" + s + "' in configuration properties");
		}
		// Paths are plain concatenations: with test folder "/data/", the properties file becomes
		// "/data/mastro.properties".
		PATH = config.getProperty(TEST_FOLDER_PATH);
		MASTRO_PROPERTIES_PATH = PATH+"mastro.properties";
		QUERY_CATALOG_PATH = PATH+"query_catalog.json";
		CONSTRAINTS_PATH = PATH+"constraints.txt";
		TBOX_PATH = PATH+config.getProperty(INPUT_FILE_TBOX);
		// replace matches ".owl" literally and every occurrence is replaced.
		// "sample1.owl" becomes "sample1-full.owl".
		TBOX_FULL_PATH = PATH+config.getProperty(INPUT_FILE_TBOX).replace(".owl", "-full.owl");
		MAPPINGS_PATH = PATH+config.getProperty(INPUT_FILE_MAPPING);
		EXPORT_FILE_PATH = PATH+config.getProperty(OUTPUT_FILE_RESULTS);
		// The constraints file is written before the properties file that names it under
		// input.file.constraints.
		GT.writeToFile(CONSTRAINTS_PATH, "#", true);
		// Copia la tbox in tbox-full
		Files.copy( new File(TBOX_PATH),  new File(TBOX_FULL_PATH));
		// The generated file points at the original TBox, not at the full copy; runQuery later
		// deletes that copy.
		Properties p = getProps(TBOX_PATH, MAPPINGS_PATH, CONSTRAINTS_PATH);
		// The monitor connection values from the caller replace the defaults for the same keys
		// before the file is stored.
		p.setProperty(MASTRO_QUERY_MONITOR_URL, config.getProperty(MASTRO_QUERY_MONITOR_URL));
		p.setProperty(MASTRO_QUERY_MONITOR_USERNAME, config.getProperty(MASTRO_QUERY_MONITOR_USERNAME));
		p.setProperty(MASTRO_QUERY_MONITOR_PASSWORD, config.getProperty(MASTRO_QUERY_MONITOR_PASSWORD));
		serialize(p, MASTRO_PROPERTIES_PATH);
	}
	
	/**
	 * Esegue la query e al termine della sua esecuzione valorizza i parametri di esecuzione.
	 * @param code Codice della query
	 * @throws IOException
	 * @throws NumberFormatException
	 * @throws InterruptedException
	 */
	public static void runQuery(String code) throws IOException, NumberFormatException, InterruptedException{
		MastroAPI mastro = null;
		try {
			// The reasoner reads the properties file written by config, so config must have run
			// first.
			mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(MASTRO_PROPERTIES_PATH);
			// A random UUID serves as the external query id; the same id later gives the internal
			// id and the query record.
			String query_id = UUID.randomUUID().toString();
			mastro.mtq_openExportQueryChannel(code, query_id, "Query run by MTMastro command line tool", 0, 
					1, 1, 100, 0, EXPORT_FILE_PATH, "MTMastro");
			int qid = mastro.mtq_getInternalQueryId(query_id);
			// Waits ten monitor loop periods, which is 10000 ms with the default delay of "1000".
			// The delay comes from the defaults, not from the caller's settings.
			Thread.sleep(10*Integer.parseInt(configuration.getProperty("mastro.obda.stream.query.monitor.loop.delay.ms")));
			mastro.exitQueryRunnerThread();
			Thread t = mastro.getOBDAQueryRunner().getThread(qid);
			// Polls every 50 ms until the runner exposes a thread for the internal id. There is no
			// limit on the number of polls.
			while(t==null){
				Thread.sleep(50);
				t = mastro.getOBDAQueryRunner().getThread(qid);
			}
			// Joining makes sure the query has finished before the runner exits and the record is
			// read.
			t.join();
			mastro.getOBDAQueryRunner().exit();
			QueryRecord qr = mastro.mtq_getQueryRecord(query_id);
			metrics = new Properties();
			for(QueryRecordDetail detail : qr.getDetails()){
				// Detail names are trimmed and their inner spaces become dots: " Rows read " gives
				// "Rows.read".
				metrics.setProperty(detail.getName().trim().replace(" ", "."), detail.getValue());
			}
		}catch(Exception e) {
			// Any failure is printed and swallowed, so the cleanup below still runs and the caller
			// sees no exception.
			e.printStackTrace();
		}
		// Deletes the generated properties file, the constraints file, the TBox copy and the query
		// catalog, skipping any file that is missing. The export file with the results is kept.
		File mpp = new File(MASTRO_PROPERTIES_PATH);
		File cp = new File(CONSTRAINTS_PATH);
		File tfp = new File(TBOX_FULL_PATH);
		File qcp = new File(QUERY_CATALOG_PATH);
		if( mpp != null && mpp.exists())
			mpp.delete();
		if( cp != null && cp.exists())
			cp.delete();
		if( tfp != null && tfp.exists())
			tfp.delete();
		if( qcp != null && qcp.exists())
			qcp.delete();
		
	}
	/**
	 * Riporta i risultati al termine di una query.
	 * @return
	 */
	public static Properties getMetrics() {
		// Returns the shared table itself, which the next runQuery replaces.
		return metrics;
	}
}
