package it.uniroma1.dis.mastro.api.generalInterfaces;

/**
 * Holds configuration property keys, not values. PrestoMapQueryReformulator repeats some of these
 * key strings as its own literals rather than referring to this class: the mapping file key, the
 * TMC replace-subquery flag and the automatic block creation key. Renaming a key here does not
 * change what that class reads, so keep both copies identical.
 */
public class PropertiesConstants {
	public static final String REFORMULATOR_CLASS = "quonto.core.reformulator.class";
	public static final String UNFOLDER_CLASS =  "mastro.abox.unfolder.class";
	public static final String UNFOLDER_PROCESSOR_CLASS = "mastro.abox.unfolder.processor.class";
	public static final String ABOX_CLASS = "quonto.ontology.abox.class";
	/**
	 * The same key is read by PrestoMapQueryReformulator as the path of the block definitions
	 * file.
	 */
	public static final String ONTO_FILE = "it.uniroma1.dis.mastro.ontoFile";
	public static final String QUERY_FILE = "it.uniroma1.dis.mastro.queryFile";
	public static final String MAPPING_FILE = "it.uniroma1.dis.mastro.mappingFile";
	public static final String TBOX_DC_PROCESSOR =  "quonto.core.deductive.closure.processor";
	/**
	 * If true SQL query is contracted on specific terms
	 */
	public static final String REPLACE_SUBQUERY = "it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";
	/**
	 * If true SQL query is contracted on specific terms
	 */
	public static final String CONTRACTION = "it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	/**
	 * If true the unfolder will clean  polynomial inequalities
	 */
	public static final String UNFOLDER_POLYNOMIAL_CLEANING = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	
	/**
	 * If true the unfolder will perform inclusionDisjointness optimization
	 */
	public static final String UNFOLDER_INCLUSION_DISJOINTNESS_OPTIMIZATION = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";

	/**
	 * If true the unfolder will place the DISTINCT clause in SQL
	 */

	public static final String UNFOLDER_DISTINCT_SQL = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";

	/**
	 * If true the unfolder will generate only one SQL statement
	 */

	public static final String UNFOLDER_SINGLE_STATEMENT_SQL = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";

	/**
	 * If true the unfolder will generate object identifiers
	 */

	public static final String UNFOLDER_GENERATE_OBJECT_IDENTIFIERS = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	
	/**
	 * If true the reformulator will perform an automatic block creation
	 */
		public static final String UNFOLDER_AUTOMATIC_BLOCK_CREATION = "it.uniroma1.dis.mapping.AutomaticBlockCreation";

		/**
		 * defines the minimal percentage of eliminated intermediate queries to perform automatic block creation
		 */
		public static final String UNFOLDER_MIN_PERCENTAGE_OF_ELIMINATED_INTERMEDIATE_QUERIES_FOR_AUTOMATIC_BLOCK_CREATION = "it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation";
	
	/**
	 * If true the unfolder set a scrollable result set
	 */
	public static final String SCROLLABLE = "it.uniroma1.dis.mapping.evaluation.ScrollableFlag";
	/**
	 * If true the unfolder creates a thread for every CQ in the UCQ
	 */
	public static final String SEQUENTIAL = "it.uniroma1.dis.mapping.evaluation.SequentialFlag";
	/**
	 * If true the unfolder creates a thread for every block of SQL in the CQ
	 */
	public static final String PARALLEL = "it.uniroma1.dis.mapping.evaluation.ParallelFlag";
	
}
