/*
 * Builds the default Properties for a Mastro setup. Input file paths take a same-named JVM system
 * property when it is set, otherwise the working directory plus a fixed file name. The remaining
 * keys fix class names, unfolder and evaluation flags, consistency-check options and database
 * logger settings as plain strings.
 */
package it.uniroma1.dis.mastro.api.impl;

import java.util.Properties;

public class MastroConfigurationLoader
{
	public static Properties getDefaults()
	{
		Properties p = new Properties();
		// For example, with user.dir set to /work and no input.file.constraints property, the
		// value becomes /work/constraints.txt.
		p.setProperty("input.file.constraints", System.getProperty("input.file.constraints", System.getProperty("user.dir")+"/constraints.txt"));
		p.setProperty("input.file.tbox", System.getProperty("input.file.tbox", System.getProperty("user.dir")+"/tbox.owl"));
		// QueryUnfolder.configure reads this key as the mapping file that init parses.
		p.setProperty("input.file.mappings", System.getProperty("input.file.mappings", System.getProperty("user.dir")+"/mappings.xml"));
		p.setProperty("input.file.graphml", System.getProperty("input.file.graphml", System.getProperty("user.dir")+"/graphml-references.xml"));
		p.setProperty("input.file.ebox", System.getProperty("input.file.ebox", System.getProperty("user.dir")+"/ebox.owl"));
		p.setProperty("input.file.queries", System.getProperty("input.file.queries", System.getProperty("user.dir")+"/queries.xml"));
		// Class names are stored as strings and are not loaded here, so a misspelled name only
		// fails where it is later used.
		p.setProperty("mastro.abox.unfolder.processor.class", "it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor");
		p.setProperty("mastro.abox.unfolder.class", "it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder");
		p.setProperty("mastro.system.upload.folder", System.getProperty("user.dir"));
		p.setProperty("mastro.export.file.path", System.getProperty("user.dir"));
		p.setProperty("mastro.system.autoinit", "true");
		p.setProperty("deductive.closure.processor", "it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosure");
		p.setProperty("quonto.core.reformulator.class", "it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator");
		p.setProperty("quonto.ontology.abox.class", "it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox");
		p.setProperty("quonto.ontology.abox.language", "XML");
		
		p.setProperty("it.uniroma1.dis.presto.PrextoFunctionalities", "true");
		p.setProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag", "true");
		p.setProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag", "true");
		
		p.setProperty("consistency.check.log.witness", "true");
		p.setProperty("consistency.check.log.witness.limit", "100");
		p.setProperty("consistency.check.stop.on.inconsistency", "false");
		p.setProperty("consistency.check.exclude", "");
		
		// Flags are the literal strings "true" or "false". QueryUnfolder reads its four unfolder
		// flags with Boolean.valueOf, so only "true" in any case turns one on.
		p.setProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation","false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag","false");
		
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag","true");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag","false");
		// Stored as the text "50.0", and conversion to a number is left to whichever code reads
		// the key.
		p.setProperty("it.uniroma1.dis.mapping.tmc.creation.Threshold","50.0");
		p.setProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag","false");
		p.setProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag","true");
		
		// Database logger connection values and the list of enabled log categories are kept as
		// plain strings in the same Properties object.
		p.setProperty("mastro.system.dblogger.url","jdbc:mysql://localhost:3306/quonto");
		p.setProperty("mastro.system.dblogger.password","");
		p.setProperty("mastro.system.dblogger.enabled","ERROR|INIT|CALL|RESULT|CONFIG|WARNING");
		p.setProperty("mastro.system.dblogger.username","root");
		p.setProperty("mastro.system.dblogger.driver","com.mysql.jdbc.Driver");
		
		return p;
	}
}
