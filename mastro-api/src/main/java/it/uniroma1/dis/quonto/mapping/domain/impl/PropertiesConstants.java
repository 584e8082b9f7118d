/*
 * Holds the string keys under which configuration properties are looked up. They cover the class
 * names for the reformulator, unfolder, unfolder processor and ABox, the ontology, query and
 * mapping file locations, and a set of keys that tune unfolding and evaluation. The class only
 * declares constants and reads no properties itself.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

public class PropertiesConstants {

	public static final String REFORMULATOR_CLASS ="quonto.core.reformulator.class";
	public static final String UNFOLDER_CLASS = "mastro.abox.unfolder.class";
	public static final String UNFOLDER_PROCESSOR_CLASS = "mastro.abox.unfolder.processor.class";
	public static final String ABOX_CLASS ="quonto.ontology.abox.class";
	public static final String ONTO_FILE="it.uniroma1.dis.mastro.ontoFile";
	public static final String QUERY_FILE="it.uniroma1.dis.mastro.queryFile";
	public static final String MAPPING_FILE="it.uniroma1.dis.mastro.mappingFile";
	public static final String TBOX_DC_PROCESSOR ="quonto.core.deductive.closure.processor";
	public static final String REPLACE_SUBQUERY ="it.uniroma1.dis.presto.TMCReplaceSubqueryFlag";
	public static final String CONTRACTION ="it.uniroma1.dis.mastro.MCReplaceSubqueryFlag";
	/**
	 * The unfolder keys from here down to the block-creation key have names ending in Flag or
	 * describing a switch; their expected value format is set by whatever reads them, not here.
	 */
	public static final String UNFOLDER_POLYNOMIAL_CLEANING = "it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag";
	public static final String UNFOLDER_INCLUSION_DISJOINTNESS_OPTIMIZATION = "it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag";
	public static final String UNFOLDER_DISTINCT_SQL = "it.uniroma1.dis.mapping.UnfolderDistinctFlag";
    public static final String UNFOLDER_SINGLE_STATEMENT_SQL = "it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag";
	public static final String UNFOLDER_GENERATE_OBJECT_IDENTIFIERS = "it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag";
	public static final String UNFOLDER_AUTOMATIC_BLOCK_CREATION = "it.uniroma1.dis.mapping.AutomaticBlockCreation";
	/**
	 * Unlike its neighbours, this key names a minimum percentage of eliminated intermediate
	 * queries that gates automatic block creation.
	 */
	public static final String UNFOLDER_MIN_PERCENTAGE_OF_ELIMINATED_INTERMEDIATE_QUERIES_FOR_AUTOMATIC_BLOCK_CREATION ="it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation";

	/**
	 * These three keys group the evaluation-mode settings: scrollable, sequential and parallel.
	 */
	public static final String SCROLLABLE ="it.uniroma1.dis.mapping.evaluation.ScrollableFlag";
	public static final String SEQUENTIAL ="it.uniroma1.dis.mapping.evaluation.SequentialFlag";
	public static final String PARALLEL ="it.uniroma1.dis.mapping.evaluation.ParallelFlag";
	
}
