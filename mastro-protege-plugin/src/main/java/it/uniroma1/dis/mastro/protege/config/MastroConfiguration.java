/*
 * Supplies the reasoner configuration for the plugin: one shared instance carrying a progress
 * monitor, plus the Properties that drive the engine. getProperties reads mastro.properties from a
 * per-user folder under the home directory and falls back to a fixed built-in set when that file
 * is missing or unreadable. A second loader looks for a file of the same name beside the mapping
 * file recorded in MastroHub.mappingFilePath. Read failures are shown to the user in an error
 * dialog rather than thrown, and each loader signals absence by returning null.
 */
package it.uniroma1.dis.mastro.protege.config;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.semanticweb.owlapi.reasoner.ReasonerProgressMonitor;
import org.semanticweb.owlapi.reasoner.SimpleConfiguration;

public class MastroConfiguration extends SimpleConfiguration {

	/**
	 * Folder under user.home holding the per-user properties file; getPropertiesFromFile and
	 * getFileProperties both build their path from it.
	 */
	public static final String USER_DIRECTORY_NAME = "Mastro-Protege-plugin";
	public static final String MASTRO_PROPERTIES_FILE_NAME = "mastro.properties";
	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	private static MastroConfiguration instance = null;
	/**
	 * Replaced on each getProperties call, so it holds whatever was loaded last rather than a
	 * cached copy.
	 */
	private Properties properties = new Properties();
	private ReasonerProgressMonitor progressMonitor;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private MastroConfiguration(ReasonerProgressMonitor monitor) {
		progressMonitor = monitor;
	}

	public Properties getProperties() {
		// Re-reads the user file on every call, so edits on disk show up at the next call, while
		// changes made to an earlier returned object are not carried over.
		properties = getPropertiesFromFile();
		// Null covers both a missing file and a read error, and either case yields the built-in
		// defaults.
		if (properties == null) {
			properties = getDefaultProperties();
		}
		return properties;
	}

	public ReasonerProgressMonitor getReasonerProgressMonitor() {
		return progressMonitor;
	}

	public static MastroConfiguration getInstance(ReasonerProgressMonitor monitor) throws MastroRuntimeException {
		// Only the first call's monitor is kept; later calls return the existing instance and
		// ignore their argument.
		if (instance == null) {
			instance = new MastroConfiguration(monitor);
		}
		return instance;
	}

	public static Properties getDefaultProperties() {
		// A new object is built on each call, so callers may change the result without altering
		// later defaults.
		Properties prop = new Properties();
		
		prop.setProperty("input.file.tbox", "Protege will create the ontology");
		prop.setProperty("input.file.ebox","No ebox");
		prop.setProperty("input.file.constraints", "No constraint");
		prop.setProperty("quonto.ontology.abox.class",
				"it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox");
		prop.setProperty("mastro.export.file.path", "");
		prop.setProperty("mastro.system.autoinit", "true");
		prop.setProperty("mastro.system.upload.folder", "");
		prop.setProperty("quonto.ontology.abox.language", "XML");
		prop.setProperty("quonto.core.reformulator.class",
				"it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator");
		
		prop.setProperty("deductive.closure.processor",
				"it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS");
		prop.setProperty("mastro.abox.unfolder.class",
				"com.quavidor.unfold.mastro.MastroUnfolder");
		prop.setProperty("mastro.abox.unfolder.processor.class",
				"it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor");

		// Presto properties
		prop.setProperty("it.uniroma1.dis.presto.PrextoFunctionalities",
				"true");
		prop.setProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag",
				"false");
		prop.setProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag",
				"false");
		prop.setProperty(
				"it.uniroma1.dis.presto.EnableQueryContainmentCleaning",
				"false");

		// consistency check properties
		prop.setProperty("consistency.check.exclude", "");
		prop.setProperty("consistency.check.log.witness", "true");
		// Properties holds only strings, so numeric settings like this limit are stored as text
		// and must be parsed by whoever reads them.
		prop.setProperty("consistency.check.log.witness.limit", "10");
		prop.setProperty("consistency.check.stop.on.inconsistency", "false");

		// Unfolder properties
		prop.setProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag",
				"false");
		prop.setProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag",
				"false");
		prop.setProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag",
				"true");
		prop.setProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation",
				"false");
		prop.setProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag", "true");
		prop.setProperty(
				"it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag",
				"false");
		prop.setProperty(
				"it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag",
				"true");
		prop.setProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold",
				"50.0");
		prop.setProperty(
				"it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag",
				"false");
		prop.setProperty(
				"it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag",
				"false");

		// db logger properties
		prop.setProperty("mastro.system.dblogger.driver", "com.mysql.jdbc.Driver");
		// One value lists several categories separated by pipe characters.
		prop.setProperty("mastro.system.dblogger.enabled", "ERROR|INIT|CALL|RESULT|CONFIG|WARNING");
		prop.setProperty("mastro.system.dblogger.password", "");
		prop.setProperty("mastro.system.dblogger.url", "jdbc:mysql://localhost:3306/quonto");
		prop.setProperty("mastro.system.dblogger.username", "root");
		
		//Stream Query properties
		prop.setProperty("mastro.obda.stream.query.db.url","jdbc:mysql://localhost/your_database_name");
		prop.setProperty("mastro.obda.stream.query.db.driver","com.mysql.jdbc.Driver");
		prop.setProperty("mastro.obda.stream.query.db.username","your_username");
		prop.setProperty("mastro.obda.stream.query.db.password","");
		prop.setProperty("mastro.obda.stream.query.monitor.loop.delay.ms","1000");
		prop.setProperty("mastro.obda.stream.query.monitor.autostart","false");
	
		
		// full optimization properties
		prop.setProperty("mastro.system.optimize.containmentidrw", "true");
		prop.setProperty("mastro.system.optimize.newredundant", "true");
		prop.setProperty("mastro.system.optimize.oldredundant", "false");
		prop.setProperty("mastro.system.optimize.empty", "true");
		prop.setProperty("mastro.system.optimize.emptyunf", "true");
		prop.setProperty("mastro.system.optimize.minid", "false");
		prop.setProperty("mastro.system.optimize.minjd", "false");
		prop.setProperty("mastro.system.optimize.minkd", "true");
		prop.setProperty("mastro.system.optimize.minsy", "true");
		prop.setProperty("mastro.system.optimize.sql.pushfrom", "false");
		prop.setProperty("mastro.system.optimize.sql.pushwhere", "true");
		
		// Threshold for the predicates
		prop.setProperty("mastro.system.optimize.idrwthreshold", "500");

		// Threshold for distinct query answering
		prop.setProperty("it.uniroma1.dis.mastro.DistinctAnswersThreshold", "20000");
		
		// buffer for obda stream
		prop.setProperty("mastro.obda.stream.buffer.onto.ref", "10000");
		prop.setProperty("mastro.obda.stream.buffer.high.unf", "10000");
		prop.setProperty("mastro.obda.stream.buffer.opt", "10000");
		prop.setProperty("mastro.obda.stream.buffer.low.unf", "10000");
		
		// SQL date formats and locale
		prop.setProperty("mastro.sql.date.format", "dd-MMM-yy");
		prop.setProperty("mastro.sql.datetime.format", "dd-MMM-yy HH:mm:ss");
		prop.setProperty("mastro.sql.locale", "it-IT");
		
		return prop;
	}

	public static Properties getPropertiesFromFile() {
		// Resolves to user.home, then Mastro-Protege-plugin, then mastro.properties, the same path
		// getFileProperties returns.
		String userPath = System.getProperty("user.home");
		File dir = new File(userPath + File.separator + USER_DIRECTORY_NAME);
		// Reading has the side effect of creating the folder; mkdir makes only this last level and
		// its result is not checked.
		if (!dir.exists()) {
			dir.mkdir();
		}
		String propertiesPath = dir + File.separator + MASTRO_PROPERTIES_FILE_NAME;
		File p = new File(propertiesPath);
		// A missing file is not an error here; returning null lets getProperties fall back to the
		// defaults.
		if (!p.exists()){ 
			return null;
		}
		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(p);
			// The inner finally closes the stream even when load fails, and an IOException from
			// opening, loading or closing reaches the catch below.
			try {
				prop.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// The error is shown in a dialog and turned into null, so callers cannot tell a read
			// failure from a missing file.
			MastroDialog.showDetailedMessage("ERROR!", "Cannot load properties file!", ExceptionManager.formatStackTrace(e),JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return prop;
	}
	
	public static Properties getFilePropertiesMappingsDirectory() {
		// Depends on MastroHub.mappingFilePath having been set; until then there is no folder to
		// look in.
		if(MastroHub.mappingFilePath==null){
			return null;
		}
		String propertiesPath = "";
		// The separator is chosen from the OS name: on Windows only backslashes count, elsewhere
		// only forward slashes, so a Windows path written with forward slashes finds no separator
		// and returns null.
		if((System.getProperty("os.name").startsWith("Win"))){
			int idx = MastroHub.mappingFilePath.lastIndexOf("\\");
			// A bare file name with no separator yields null rather than a lookup in the working
			// directory.
			if(idx<0){
				return null;
			}
			// Keeps everything before the last backslash, so dir\map.xml becomes
			// dir\mastro.properties.
			propertiesPath = new StringBuilder().append(
					MastroHub.mappingFilePath.substring(0, idx))
					.append("\\").append(MastroConfiguration.MASTRO_PROPERTIES_FILE_NAME).toString();
		}else{
			// For example /a/b/map.xml gives index 4 and the path /a/b/mastro.properties.
			int idx = MastroHub.mappingFilePath.lastIndexOf("/");
			if(idx<0){
				return null;
			}
			propertiesPath = new StringBuilder().append(
					MastroHub.mappingFilePath.substring(0, idx))
					.append("/").append(MastroConfiguration.MASTRO_PROPERTIES_FILE_NAME).toString();
		}
		
		
		// From here the steps match getPropertiesFromFile: null when the file is absent, and a
		// dialog plus null on a read error.
		File p = new File(propertiesPath);
		
		if (!p.exists()){ 
			return null;
		}
		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(p);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Cannot load properties file!", ExceptionManager.formatStackTrace(e),JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return prop;
	}

	/**
	 * Builds the same per-user path as getPropertiesFromFile but neither checks that the file
	 * exists nor creates its folder.
	 */
	public static File getFileProperties() {
		return new File(System.getProperty("user.home") + File.separator
				+ USER_DIRECTORY_NAME + File.separator + MASTRO_PROPERTIES_FILE_NAME);
	}
}
