/*
 * Collects the configuration property key names and their default values. Each top-level String
 * constant is a key. The nested Defaults class holds a default value under the same field name,
 * and DefaultsTemplate holds a variant whose file paths carry [BASE_PATH] and [PROJECT] tokens.
 * cloneDefaultProperties joins keys and defaults by reflection, matching field names, and main
 * prints the result. getDefaults builds a second, smaller default set from hand-written key
 * strings, and gererateTemplate builds a two-entry starter set.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("javadoc")
public class PropertiesConstants {

	/**
	 * These top-level strings are key names, not values. cloneDefaultProperties finds each key's
	 * default through the Defaults field with the identical name, so renaming a field here without
	 * renaming its twin in Defaults breaks that pairing.
	 */
	public final static String REFORMULATOR_CLASS = "quonto.core.reformulator.class";
	public final static String UNFOLDER_CLASS = "mastro.abox.unfolder.class";
	public final static String UNFOLDER_PROCESSOR_CLASS = "mastro.abox.unfolder.processor.class";
	public final static String ABOX_CLASS = "quonto.ontology.abox.class";
	public final static String MAPPING_LANGUAGE = "quonto.ontology.abox.language";

	/**
	 * This key and the five above it are the elements of SECTION_PROCESSORS.
	 */
	public final static String TBOX_DC_PROCESSOR = "deductive.closure.processor";

	/**
	 * Holds one default per outer field, with the same name, because cloneDefaultProperties looks
	 * each outer name up here with getField. The outer arrays need a twin here too, or they are
	 * reported as missing. Numbers and booleans are kept as strings because they go straight into
	 * a Properties object.
	 */
	public static class Defaults {

		/**
		 * The class-valued defaults are fully qualified class names stored as plain text. Nothing
		 * in this class loads them, so a misspelt name is not caught here.
		 */
		public final static String REFORMULATOR_CLASS = "it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator";
		public final static String UNFOLDER_CLASS = "com.quavidor.unfold.mastro.MastroUnfolder";
		public final static String UNFOLDER_PROCESSOR_CLASS = "it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor";
		public final static String ABOX_CLASS = "it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox";
		public final static String MAPPING_LANGUAGE = "XML";

		/**
		 * These file defaults are relative paths starting with "./".
		 */
		public final static String ONTO_FILE = "./tbox.owl";
		public final static String QUERY_FILE = "./query.txt";
		public final static String MAPPING_FILE = "./mappings.xml";
		public final static String CONSTRAINT_FILE = "./constraints.txt";

		public final static String EBOX_FILE = "./ebox.owl";
		public final static String GRAPHML_FILE = "./graphml-references.xml";
		public final static String GRAPHOL_FILE = "./tbox.graphol";
		public final static String DATA_SOURCE_SCHEMA_FILE = "./datasource-schema.xml";

		public final static String TBOX_DC_PROCESSOR = "it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS";

		public final static String REPLACE_SUBQUERY = "true";
		public final static String ACTIVATE_PREXTO_FUNCTIONALITIES = "true";
		public final static String QUERY_CONTAINMENT_CLEANING = "false";

		/**
		 * The thresholds are decimal integers written as strings; a reader has to parse them to
		 * use them as numbers.
		 */
		public final static String DISTINCT_ANSWERS_THRESHOLD = "1000";
		public final static String DISTINCT_EXPORT_ANSWERS_THRESHOLD = "1000";
		public final static String CONTRACTION = "true";
		public final static String UNFOLDER_POLYNOMIAL_CLEANING = "false";
		public final static String UNFOLDER_INCLUSION_DISJOINTNESS_OPTIMIZATION = "true";
		public final static String UNFOLDER_DISTINCT_SQL = "true";
		public final static String UNFOLDER_SINGLE_STATEMENT_SQL = "false";
		public final static String UNFOLDER_GENERATE_OBJECT_IDENTIFIERS = "false";
		public final static String UNFOLDER_AUTOMATIC_BLOCK_CREATION = "false";

		public final static String TMC_CREATION_THRESHOLD = "50.0";
		public final static String SCROLLABLE = "false";
		public final static String SEQUENTIAL = "true";
		public final static String PARALLEL = "false";
		/**
		 * N_CONNECTIONS has a default only here; DefaultsTemplate and getDefaults have no entry
		 * for it.
		 */
		public final static String N_CONNECTIONS = "1";

		// export
		public final static String MASTRO_SYSTEM_UPLOAD_FOLDER = "./upload/";
		public final static String CONSTRUCT_QUERIES_RESULT_FOLDER = "./constructResults/";
		public final static String MASTRO_EXPORT_FILE_PATH = "./export/";
		public final static String MASTRO_SYSTEM_AUTOINIT = "true";

		public final static String CONSISTENCY_CHECK_LOG_WITNESS = "true";
		public final static String CONSISTENCY_CHECK_LOG_WITNESS_LIMIT = "10";
		public final static String CONSISTENCY_CHECK_STOP_ON_INCONSISTENCY = "false";
		public final static String CONSISTENCY_CHECK_EXCLUDE = "";

		/**
		 * cloneDefaultProperties stores the empty-string defaults in this block, and the one for
		 * MASTRO_SYSTEM_LOG_LIMIT, as present keys with value "". getProperty(key, fallback) then
		 * returns "" rather than the fallback, because the key exists.
		 */
		public final static String MASTRO_SYSTEM_DBLOGGER_URL = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_PASSWORD = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_ENABLED = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_USERNAME = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_DRIVER = "";

		public final static String MASTRO_SYSTEM_LOG_LIMIT = "";
		public final static String MASTRO_SYSTEM_REMOVE_DUPLICATED = "true";
		/**
		 * These are SimpleDateFormat-style patterns: MM is month, mm is minute, and HH is the
		 * 24-hour clock hour.
		 */
		public final static String MASTRO_SQL_DATE_FORMAT = "yyyy-MM-dd";
		public final static String MASTRO_SQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
		/**
		 * The locale is written as a hyphenated language tag, not with an underscore.
		 */
		public final static String MASTRO_SQL_LOCALE = "it-IT";
		public final static String MASTRO_REASONER_ENABLE_PUNNINBG = "false";

		/**
		 * The optimizer flags take the values that getDefaults sets. The ones it leaves out take
		 * what Optimizer and the unfolder read for a missing key: false, and for the threshold the
		 * limit IDRewriteSqoNew starts with.
		 */
		public final static String MASTRO_SQO_CONTAINMENT_IDRW = "false";
		public final static String MASTRO_SQO_IDREWRITE_THRESHOLD = "60000";
		public final static String MASTRO_SQO_NEW_REDUNDANT = "true";
		public final static String MASTRO_SQO_OLD_REDUNDANT = "true";
		public final static String MASTRO_SQO_EMPTY = "true";
		public final static String MASTRO_SQO_EMPTY_UNFOLDER = "false";
		public final static String MASTRO_SQO_MINIMIZATION_IDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_JDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_KDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_SYNTACTIC = "false";
		public final static String MASTRO_SQO_SQL_PUSH_WHERE = "true";

		/**
		 * For the monitor class and loop delay, this class and getDefaults disagree: getDefaults
		 * sets a different monitor class and a delay of 1000. The value a caller gets depends on
		 * which of the two methods built its Properties.
		 */
		public final static String OBDA_STREAM_QUERY_MONITOR_CLASS = "com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor";
		public final static String OBDA_STREAM_QUERY_MONITOR_LOOP_DELAY_MS = "500";
		public final static String OBDA_STREAM_QUERY_DB_DRIVER = "";
		public final static String OBDA_STREAM_QUERY_DB_URL = "";
		public final static String OBDA_STREAM_QUERY_DB_USERNAME = "";
		public final static String OBDA_STREAM_QUERY_DB_PASSWORD = "";
		public final static String OBDA_STREAM_QUERY_MONITOR_AUTOSTART = "false";
		public final static String OBDA_STREAM_QUERY_MONITOR_MAIN_MEMORY_LOG_SIZE = "1000";
		public final static String OBDA_STREAM_QUERY_BUFFER_ONTO_REF = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_HIGH_UNF = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_OPT = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_LOW_UNF = "10";
		// EXPORT TO RDF
		public final static String EXPORT_RDF_TRIPLES = "false";
		/**
		 * The RDF serialisation format is given by name.
		 */
		public final static String EXPORT_RDF_TRIPLES_FORMAT = "Turtle";
		public final static String EXPORT_RDF_TRIPLES_FILEPATH = "";
		// meta var
		public final static String MASTRO_HOME_ENV_VAR_NAME = "MASTRO_HOME";

		public final static String STANDALONE_UNFOLDER_OPTIMIZATION_ENABLED = "false";

		/**
		 * The key constant MASTRO_IMPLEMENTATION maps to this class name.
		 */
		public final static String MASTRO_IMPLEMENTATION = "it.uniroma1.dis.mastro.api.impl.MastroAPI";

		// OTHER
		public final static String SECTION_PROCESSORS = "mai usato";
		public final static String SECTION_INPUT_FILE = "mai usato";

		public final static String MASTRO_SQO_BLOCK_OPTIMIZER = "false";
		public final static String MASTRO_SQO_SQL_PUSH_FROM = "false";

		/**
		 * These values are the four-letter text "null", not a Java null reference.
		 * cloneDefaultProperties stores that text, so getProperty returns the string "null" for
		 * these keys.
		 */
		public final static String ENABLE_RESULT_MANAGER = "null";
		public final static String RDF_DIRECTORY_AUTOMATIC_UPLOAD = "null";

	}

	/**
	 * Matches Defaults except that the file entries embed literal [BASE_PATH] and [PROJECT] tokens
	 * and the stream-query database entries hold concrete values. It has no N_CONNECTIONS,
	 * MASTRO_SQO_BLOCK_OPTIMIZER, MASTRO_SQO_SQL_PUSH_FROM, ENABLE_RESULT_MANAGER,
	 * RDF_DIRECTORY_AUTOMATIC_UPLOAD or SECTION names. Used in place of Defaults by
	 * cloneDefaultProperties, those outer keys would be reported as missing.
	 */
	public static class DefaultsTemplate {

		public final static String REFORMULATOR_CLASS = "it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator";
		public final static String UNFOLDER_CLASS = "com.quavidor.unfold.mastro.MastroUnfolder";
		public final static String UNFOLDER_PROCESSOR_CLASS = "it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor";
		public final static String ABOX_CLASS = "it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox";
		public final static String MAPPING_LANGUAGE = "XML";

		/**
		 * The two tokens sit side by side with no separator between them, and no method in this
		 * class replaces them.
		 */
		public final static String ONTO_FILE = "[BASE_PATH][PROJECT].owl";
		public final static String QUERY_FILE = "[BASE_PATH][PROJECT].queries";
		public final static String MAPPING_FILE = "[BASE_PATH][PROJECT].mappings";
		public final static String CONSTRAINT_FILE = "[BASE_PATH][PROJECT].constraints";

		public final static String EBOX_FILE = "[BASE_PATH][PROJECT].ebox";
		public final static String GRAPHML_FILE = "[BASE_PATH][PROJECT]-graphml-references.xml";
		public final static String GRAPHOL_FILE = "[BASE_PATH][PROJECT].graphol";
		public final static String DATA_SOURCE_SCHEMA_FILE = "[BASE_PATH][PROJECT]-datasource-schema.xml";

		public final static String TBOX_DC_PROCESSOR = "it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS";

		public final static String REPLACE_SUBQUERY = "true";
		public final static String ACTIVATE_PREXTO_FUNCTIONALITIES = "true";
		public final static String QUERY_CONTAINMENT_CLEANING = "false";

		public final static String DISTINCT_ANSWERS_THRESHOLD = "1000";
		public final static String DISTINCT_EXPORT_ANSWERS_THRESHOLD = "1000";
		public final static String CONTRACTION = "true";
		public final static String UNFOLDER_POLYNOMIAL_CLEANING = "false";
		public final static String UNFOLDER_INCLUSION_DISJOINTNESS_OPTIMIZATION = "true";
		public final static String UNFOLDER_DISTINCT_SQL = "true";
		public final static String UNFOLDER_SINGLE_STATEMENT_SQL = "false";
		public final static String UNFOLDER_GENERATE_OBJECT_IDENTIFIERS = "false";
		public final static String UNFOLDER_AUTOMATIC_BLOCK_CREATION = "false";

		public final static String TMC_CREATION_THRESHOLD = "50.0";
		public final static String SCROLLABLE = "false";
		public final static String SEQUENTIAL = "true";
		public final static String PARALLEL = "false";

		// export
		public final static String MASTRO_SYSTEM_UPLOAD_FOLDER = "./upload/";
		public final static String CONSTRUCT_QUERIES_RESULT_FOLDER = "./constructResults/";
		public final static String MASTRO_EXPORT_FILE_PATH = "./export/";
		public final static String MASTRO_SYSTEM_AUTOINIT = "true";

		public final static String CONSISTENCY_CHECK_LOG_WITNESS = "true";
		public final static String CONSISTENCY_CHECK_LOG_WITNESS_LIMIT = "10";
		public final static String CONSISTENCY_CHECK_STOP_ON_INCONSISTENCY = "false";
		public final static String CONSISTENCY_CHECK_EXCLUDE = "";

		public final static String MASTRO_SYSTEM_DBLOGGER_URL = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_PASSWORD = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_ENABLED = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_USERNAME = "";
		public final static String MASTRO_SYSTEM_DBLOGGER_DRIVER = "";

		public final static String MASTRO_SYSTEM_LOG_LIMIT = "";
		public final static String MASTRO_SYSTEM_REMOVE_DUPLICATED = "true";
		public final static String MASTRO_SQL_DATE_FORMAT = "yyyy-MM-dd";
		public final static String MASTRO_SQL_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
		public final static String MASTRO_SQL_LOCALE = "it-IT";
		public final static String MASTRO_REASONER_ENABLE_PUNNINBG = "false";

		/**
		 * Same optimizer values as in Defaults.
		 */
		public final static String MASTRO_SQO_CONTAINMENT_IDRW = "false";
		public final static String MASTRO_SQO_IDREWRITE_THRESHOLD = "60000";
		public final static String MASTRO_SQO_NEW_REDUNDANT = "true";
		public final static String MASTRO_SQO_OLD_REDUNDANT = "true";
		public final static String MASTRO_SQO_EMPTY = "true";
		public final static String MASTRO_SQO_EMPTY_UNFOLDER = "false";
		public final static String MASTRO_SQO_MINIMIZATION_IDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_JDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_KDS = "true";
		public final static String MASTRO_SQO_MINIMIZATION_SYNTACTIC = "false";
		public final static String MASTRO_SQO_SQL_PUSH_WHERE = "true";

		public final static String OBDA_STREAM_QUERY_MONITOR_CLASS = "com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor";
		public final static String OBDA_STREAM_QUERY_MONITOR_LOOP_DELAY_MS = "500";

		// DB
		public final static String OBDA_STREAM_QUERY_DB_DRIVER = "com.mysql.jdbc.Driver";
		/**
		 * The [PROJECT] token sits inside the database name here. getDefaults uses a fixed
		 * database name instead.
		 */
		public final static String OBDA_STREAM_QUERY_DB_URL = "jdbc:mysql://localhost/[PROJECT]_QMDB";
		public final static String OBDA_STREAM_QUERY_DB_USERNAME = "mastro";
		public final static String OBDA_STREAM_QUERY_DB_PASSWORD = "mastro";
		public final static String OBDA_STREAM_QUERY_MONITOR_AUTOSTART = "false";
		public final static String OBDA_STREAM_QUERY_MONITOR_MAIN_MEMORY_LOG_SIZE = "1000";
		public final static String OBDA_STREAM_QUERY_BUFFER_ONTO_REF = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_HIGH_UNF = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_OPT = "10";
		public final static String OBDA_STREAM_QUERY_BUFFER_LOW_UNF = "10";
		// EXPORT TO RDF
		public final static String EXPORT_RDF_TRIPLES = "false";
		/**
		 * Format and file path keep the same values as in Defaults.
		 */
		public final static String EXPORT_RDF_TRIPLES_FORMAT = "Turtle";
		public final static String EXPORT_RDF_TRIPLES_FILEPATH = "";
		// meta var
		public final static String MASTRO_HOME_ENV_VAR_NAME = "MASTRO_HOME";

		public final static String STANDALONE_UNFOLDER_OPTIMIZATION_ENABLED = "false";

		public final static String MASTRO_IMPLEMENTATION = "it.uniroma1.dis.mastro.api.impl.MastroAPI";

	}

	// processors
	public final static String[] SECTION_PROCESSORS = { REFORMULATOR_CLASS, UNFOLDER_CLASS, UNFOLDER_PROCESSOR_CLASS, ABOX_CLASS, MAPPING_LANGUAGE, TBOX_DC_PROCESSOR };
	// files
	public final static String ONTO_FILE = "input.file.tbox";
	public final static String QUERY_FILE = "input.file.queries";
	public final static String MAPPING_FILE = "input.file.mappings";
	public final static String CONSTRAINT_FILE = "input.file.constraints";

	public final static String EBOX_FILE = "input.file.ebox";
	public final static String GRAPHML_FILE = "input.file.graphml";
	public final static String GRAPHOL_FILE = "input.file.graphol";
	public final static String DATA_SOURCE_SCHEMA_FILE = "input.file.datasourceschema";

	/**
	 * Holds the eight input-file key names in declaration order, not the paths themselves. The
	 * default paths are the same-named fields of Defaults or DefaultsTemplate.
	 * cloneDefaultProperties skips this array because its type is String[].
	 */
	public final static String[] SECTION_INPUT_FILE = { ONTO_FILE, QUERY_FILE, MAPPING_FILE, CONSTRAINT_FILE, EBOX_FILE, GRAPHML_FILE, GRAPHOL_FILE, DATA_SOURCE_SCHEMA_FILE };

	// other
	public final static String REPLACE_SUBQUERY = "it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";
	public final static String ACTIVATE_PREXTO_FUNCTIONALITIES = "it.uniroma1.dis.presto.PrextoFunctionalities";
	public final static String QUERY_CONTAINMENT_CLEANING = "it.uniroma1.dis.presto.EnableQueryContainmentCleaning";

	/**
	 * Both threshold keys default to "1000" in Defaults; getDefaults sets neither.
	 */
	public final static String DISTINCT_ANSWERS_THRESHOLD = "it.uniroma1.dis.mastro.DistinctAnswersThreshold";
	public final static String DISTINCT_EXPORT_ANSWERS_THRESHOLD = "it.uniroma1.dis.mastro.DistinctExportAnswersThreshold";
	public final static String CONTRACTION = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";

	public final static String UNFOLDER_POLYNOMIAL_CLEANING = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";

	public final static String UNFOLDER_INCLUSION_DISJOINTNESS_OPTIMIZATION = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";

	public final static String UNFOLDER_DISTINCT_SQL = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";

	public final static String UNFOLDER_SINGLE_STATEMENT_SQL = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";

	public final static String UNFOLDER_GENERATE_OBJECT_IDENTIFIERS = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";

	public final static String UNFOLDER_AUTOMATIC_BLOCK_CREATION = "it.uniroma1.dis.mapping.AutomaticBlockCreation";

	/**
	 * The key's Defaults value "50.0" is a decimal, unlike the integer thresholds above.
	 */
	public final static String TMC_CREATION_THRESHOLD = "it.uniroma1.dis.mapping.tmc.creation.Threshold";
	public final static String SCROLLABLE = "it.uniroma1.dis.mapping.evaluation.ScrollableFlag";
	public final static String SEQUENTIAL = "it.uniroma1.dis.mapping.evaluation.SequentialFlag";
	public final static String PARALLEL = "it.uniroma1.dis.mapping.evaluation.ParallelFlag";
	public final static String N_CONNECTIONS = "it.uniroma1.dis.mapping.evaluation.NumberOfConnections";

	/**
	 * getDefaults writes these four consistency keys out literally, with the same values as
	 * Defaults.
	 */
	public final static String CONSISTENCY_CHECK_LOG_WITNESS = "consistency.check.log.witness";
	public final static String CONSISTENCY_CHECK_LOG_WITNESS_LIMIT = "consistency.check.log.witness.limit";
	public final static String CONSISTENCY_CHECK_STOP_ON_INCONSISTENCY = "consistency.check.stop.on.inconsistency";
	public final static String CONSISTENCY_CHECK_EXCLUDE = "consistency.check.exclude";

	public final static String MASTRO_SYSTEM_UPLOAD_FOLDER = "mastro.system.upload.folder";
	public final static String MASTRO_EXPORT_FILE_PATH = "mastro.export.file.path";
	public final static String MASTRO_SYSTEM_AUTOINIT = "mastro.system.autoinit";
	public final static String MASTRO_SYSTEM_REMOVE_DUPLICATED = "mastro.system.remove.duplicated";
	public final static String MASTRO_SQL_DATE_FORMAT = "mastro.sql.date.format";
	public final static String MASTRO_SQL_DATETIME_FORMAT = "mastro.sql.datetime.format";

	public final static String MASTRO_SQL_LOCALE = "mastro.sql.locale";

	/**
	 * Defaults gives this key an empty string, and getDefaults does not set it.
	 */
	public final static String MASTRO_SYSTEM_LOG_LIMIT = "mastro.system.log.limit";
	public final static String MASTRO_REASONER_ENABLE_PUNNINBG = "mastro.reasoner.punning.enabled";

	/**
	 * The dblogger keys appear only through cloneDefaultProperties, which gives them empty values;
	 * getDefaults sets none of them.
	 */
	public final static String MASTRO_SYSTEM_DBLOGGER_URL = "mastro.system.dblogger.url";
	public final static String MASTRO_SYSTEM_DBLOGGER_PASSWORD = "mastro.system.dblogger.password";
	public final static String MASTRO_SYSTEM_DBLOGGER_ENABLED = "mastro.system.dblogger.enabled";
	public final static String MASTRO_SYSTEM_DBLOGGER_USERNAME = "mastro.system.dblogger.username";
	public final static String MASTRO_SYSTEM_DBLOGGER_DRIVER = "mastro.system.dblogger.driver";

	// SQO
	public final static String MASTRO_SQO_BLOCK_OPTIMIZER = "mastro.system.optimize.block";
	public final static String MASTRO_SQO_CONTAINMENT_IDRW = "mastro.system.optimize.containmentidrw";
	public final static String MASTRO_SQO_IDREWRITE_THRESHOLD = "mastro.system.optimize.idrwthreshold";
	public final static String MASTRO_SQO_NEW_REDUNDANT = "mastro.system.optimize.newredundant";
	public final static String MASTRO_SQO_OLD_REDUNDANT = "mastro.system.optimize.oldredundant";
	public final static String MASTRO_SQO_EMPTY = "mastro.system.optimize.empty";
	public final static String MASTRO_SQO_EMPTY_UNFOLDER = "mastro.system.optimize.emptyunf";
	public final static String MASTRO_SQO_MINIMIZATION_IDS = "mastro.system.optimize.minid";
	public final static String MASTRO_SQO_MINIMIZATION_JDS = "mastro.system.optimize.minjd";
	public final static String MASTRO_SQO_MINIMIZATION_KDS = "mastro.system.optimize.minkd";
	public final static String MASTRO_SQO_MINIMIZATION_SYNTACTIC = "mastro.system.optimize.minsy";
	public final static String MASTRO_SQO_SQL_PUSH_WHERE = "mastro.system.optimize.sql.pushwhere";
	/**
	 * Both push keys live under the extra ".sql." segment of the optimize prefix.
	 */
	public final static String MASTRO_SQO_SQL_PUSH_FROM = "mastro.system.optimize.sql.pushfrom";

	/**
	 * getDefaults and Defaults give different values for these two monitor keys.
	 */
	public final static String OBDA_STREAM_QUERY_MONITOR_CLASS = "mastro.obda.stream.query.monitor.class";
	public final static String OBDA_STREAM_QUERY_MONITOR_LOOP_DELAY_MS = "mastro.obda.stream.query.monitor.loop.delay.ms";

	/**
	 * Defaults leaves these four database keys empty, while DefaultsTemplate and getDefaults fill
	 * them in.
	 */
	public final static String OBDA_STREAM_QUERY_DB_DRIVER = "mastro.obda.stream.query.db.driver";
	public final static String OBDA_STREAM_QUERY_DB_URL = "mastro.obda.stream.query.db.url";
	public final static String OBDA_STREAM_QUERY_DB_USERNAME = "mastro.obda.stream.query.db.username";
	public final static String OBDA_STREAM_QUERY_DB_PASSWORD = "mastro.obda.stream.query.db.password";
	public final static String OBDA_STREAM_QUERY_MONITOR_AUTOSTART = "mastro.obda.stream.query.monitor.autostart";

	/**
	 * The buffer keys use the prefix mastro.obda.stream.buffer, without the ".query." segment that
	 * their field names contain.
	 */
	public final static String OBDA_STREAM_QUERY_MONITOR_MAIN_MEMORY_LOG_SIZE = "mastro.obda.stream.query.monitor.mainmemory.log.size";
	public final static String OBDA_STREAM_QUERY_BUFFER_ONTO_REF = "mastro.obda.stream.buffer.onto.ref";
	public final static String OBDA_STREAM_QUERY_BUFFER_HIGH_UNF = "mastro.obda.stream.buffer.high.unf";
	public final static String OBDA_STREAM_QUERY_BUFFER_OPT = "mastro.obda.stream.buffer.opt";
	public final static String OBDA_STREAM_QUERY_BUFFER_LOW_UNF = "mastro.obda.stream.buffer.low.unf";
	// EXPORT TO RDF
	public final static String EXPORT_RDF_TRIPLES = "mastro.obda.export.rdf";
	public final static String EXPORT_RDF_TRIPLES_FORMAT = "mastro.obda.export.rdf.format";
	public final static String EXPORT_RDF_TRIPLES_FILEPATH = "mastro.obda.export.rdf.filepath";

	/**
	 * Key and default are both "MASTRO_HOME", so cloneDefaultProperties maps that name to itself.
	 * This class only stores the string.
	 */
	public final static String MASTRO_HOME_ENV_VAR_NAME = "MASTRO_HOME";
	public final static String STANDALONE_UNFOLDER_OPTIMIZATION_ENABLED = "mastro.standalone.unfolder.optimization.enabled";

	/**
	 * getDefaults sets none of these three keys, so they get values only through
	 * cloneDefaultProperties.
	 */
	public final static String MASTRO_IMPLEMENTATION = "mastro.implementation";
	public final static String ENABLE_RESULT_MANAGER = "mastro.query.thread.enable.result.manager";
	public final static String RDF_DIRECTORY_AUTOMATIC_UPLOAD = "mastro.rdf.jena.datasets.upload";
	// query handler

	public final static String CONSTRUCT_QUERIES_RESULT_FOLDER = "mastro.obda.query.construct.result.folder";

	/**
	 * @return properties holding only the tbox and mapping file keys, with placeholder values
	 */
	public static Properties gererateTemplate() {

		// Sets only the tbox and mapping keys. The values "tbox" and "mapping" are bare words, not
		// the ./tbox.owl or ./mappings.xml paths from Defaults.
		Properties p = new Properties();
		p.setProperty(ONTO_FILE, "tbox");
		p.setProperty(MAPPING_FILE, "mapping");

		return p;

	}

	/**
	 * Maps the value of each public key constant to the value of the same-named field in
	 * {@link Defaults}; names without a default are printed.
	 * 
	 * @return a properties object
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Properties cloneDefaultProperties() throws IllegalArgumentException, IllegalAccessException {
		// Filled with one entry per String key constant that has a Defaults twin.
		Properties p = new Properties();
		// getFields returns only public fields. That means the String keys and the two String[]
		// arrays, but not the members of the nested classes. The JDK does not promise an order, so
		// the output lines and the missing list follow no fixed order.
		Field[] fields = PropertiesConstants.class.getFields();
		List<String> missing = new LinkedList<String>();
		// With the fields as declared here, each outer name has a Defaults twin, so the missing
		// list ends up empty.
		for (Field field : fields) {

			String name = field.getName();
			Field defField = null;
			// getField throws NoSuchFieldException when Defaults lacks the name. The catch prints
			// a stack trace and leaves defField null, so the method keeps going instead of
			// failing. Each miss therefore gives a stack trace, a #### line, and a later summary
			// line.
			try {
				defField = PropertiesConstants.Defaults.class.getField(name);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// Reached only after a failed lookup; the name is kept for the summary loop.
			if (defField == null) {
				System.out.println(" #### Cannot find default field for " + name);
				missing.add(name);
			} else if (field.getType() == String.class) {
				String configName = field.get(null) + "";
				String configValue = defField.get(null) + "";
				// setProperty overwrites, so if two key constants ever held the same string,
				// whichever field getFields returned later would win.
				p.setProperty(configName, configValue);
			}
		}
		// Runs after every field has been scanned, so the names without defaults are printed
		// together once more.
		for (String m : missing) {
			System.out.println(m);
		}
		return p;
	}

	/**
	 * @param args
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static void main(String[] args) throws IllegalArgumentException, IllegalAccessException {

		// Builds the set by reflection. A name without a default is printed rather than thrown, so
		// main only fails on an access error.
		Properties p = cloneDefaultProperties();
		// Properties.toString prints one line of {key=value, ...} pairs in hash-table order, not
		// declaration order.
		System.out.println(p.toString());
	}

	/**
	 * The keys here are string literals, not the constants above, so changing a constant's value
	 * does not update this set. It covers a subset of the keys: no dblogger, date format, locale,
	 * RDF export, distinct-threshold or N_CONNECTIONS entries. Where a key is present its value
	 * can differ from Defaults, as for the monitor class, loop delay and database settings.
	 */
	public static Properties getDefaults() {
		Properties p = new Properties();
		// An empty exclude value, the same as in Defaults.
		p.setProperty("consistency.check.exclude", "");
		p.setProperty("consistency.check.log.witness", "true");
		p.setProperty("consistency.check.log.witness.limit", "10");
		p.setProperty("consistency.check.stop.on.inconsistency", "false");
		p.setProperty("deductive.closure.processor", "it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS");
		p.setProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation", "false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag", "true");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag", "false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag", "true");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag", "false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag", "false");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag", "false");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag", "false");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag", "true");
		p.setProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold", "50.0\t");
		p.setProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag", "true");
		p.setProperty("it.uniroma1.dis.presto.PrextoFunctionalities", "true");
		p.setProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag", "true");
		p.setProperty("mastro.abox.unfolder.class", "com.quavidor.unfold.mastro.MastroUnfolder");
		p.setProperty("mastro.abox.unfolder.processor.class", "it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor");
		p.setProperty("mastro.export.file.path", "./export/");
		// Unlike Defaults, which leaves them empty, these database keys get concrete values and a
		// fixed database name.
		p.setProperty("mastro.obda.stream.query.db.driver", "com.mysql.jdbc.Driver");
		p.setProperty("mastro.obda.stream.query.db.password", "mastro");
		p.setProperty("mastro.obda.stream.query.db.url", "jdbc:mysql://localhost/mastro_query_monitor");
		p.setProperty("mastro.obda.stream.query.db.username", "mastro");
		p.setProperty("mastro.obda.stream.query.monitor.autostart", "false");
		// This monitor class and the 1000 ms delay on the next line differ from Defaults, which
		// has the main-memory monitor and 500 ms.
		p.setProperty("mastro.obda.stream.query.monitor.class", "com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor");
		p.setProperty("mastro.obda.stream.query.monitor.loop.delay.ms", "1000");
		p.setProperty("mastro.system.autoinit", "true");
		p.setProperty("mastro.system.optimize.empty", "true");
		p.setProperty("mastro.system.optimize.minid", "true");
		p.setProperty("mastro.system.optimize.minjd", "true");
		p.setProperty("mastro.system.optimize.minkd", "true");
		p.setProperty("mastro.system.optimize.newredundant", "true");
		p.setProperty("mastro.system.optimize.oldredundant", "true");
		p.setProperty("mastro.system.upload.folder", "./upload/");
		// The reformulator, abox class and mapping language match the Defaults values.
		p.setProperty("quonto.core.reformulator.class", "it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator");
		p.setProperty("quonto.ontology.abox.class", "it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox");
		p.setProperty("quonto.ontology.abox.language", "XML");
		// The construct result folder matches Defaults; it is the only query-handler key set here.
		p.setProperty("mastro.obda.query.construct.result.folder", "./constructResults/");
		return p;
	}

}
