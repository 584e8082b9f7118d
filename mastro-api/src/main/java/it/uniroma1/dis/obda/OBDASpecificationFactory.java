/*
 * Builds a sample OBDA specification on disk in a new directory. The directory holds a tbox, a
 * tbox-full copy, an ebox, a mappings XML file, a constraints file, upload and export folders, and
 * a mastro.properties file that points at all of them. generateSampleSpecification drives the
 * work: it calls toFile once per template to fill in the caller's prefix and namespace, then calls
 * gererateTemplate to turn the pairs from getPropertiesMap into a Properties object, which it
 * stores last. The templates are public static arrays shared by every call, so editing one changes
 * every specification generated afterwards.
 */
package it.uniroma1.dis.obda;

import it.uniroma1.dis.mastro.api.tools.GT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OBDASpecificationFactory {

	/**
	 * OWL functional-syntax tbox that declares one class C, one data property A and one object
	 * property R under the caller's prefix; toFile fills in [ONTO_IRI] for each file.
	 */
	public static String tboxTemplate[] = {
					"Prefix([PREFIX]:=<[NAMESPACE]>)",
					"Prefix(xsd:=<http://www.w3.org/2001/XMLSchema#>)",
					"Ontology(<[ONTO_IRI]>",
					"Declaration(Class([PREFIX]:C))",
					"Declaration(DataProperty([PREFIX]:A))",
					"Declaration(ObjectProperty([PREFIX]:R))",
					")"
	};
	
	/**
	 * Same header as the tbox template, but with an empty ontology body.
	 */
	public static String eboxTemplate[] = {
			"Prefix([PREFIX]:=<[NAMESPACE]>)",
			"Prefix(xsd:=<http://www.w3.org/2001/XMLSchema#>)",
			"Ontology(<[ONTO_IRI]>",
			")"
	};
	
	/**
	 * The constraints file starts as a single '#' line and holds no constraints.
	 */
	public static String constraintsTemplate[] = {
		"#"	
	};
	
	/**
	 * Mappings XML with a fixed data source description; toFile substitutes only the [PREFIX] and
	 * [NAMESPACE] placeholders, so the connection attributes must be edited by hand after
	 * generation.
	 */
	public static String mappingsTemplate[] = {
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		,"<OBDA version=\"1.0\">"
		,"<dataSource"
		,"databaseDriver=\"org.postgresql.Driver\""
		,"databaseName=\"MastroTest\" "
		,"databaseUsername=\"postgres\" "
		,"databasePassword=\"postgres\""
		,"databaseURL=\"jdbc:postgresql://localhost/MastroTest\""
		,"name=\"datasource\"/>    "
		,"<prefixes>"
		,"<prefix name=\"[PREFIX]:\" namespace=\"[NAMESPACE]\"/>\""
		,"</prefixes>"
		,"<mappings/>"
		,"<blocks/>"
		,"</OBDA>"
	};
	
	public static void generateSampleSpecification(String path, String prefix, String namespace) throws IOException{
		File dir = new File(path);
		
		// An existing directory is rejected so that a previous specification is never overwritten;
		// mkdirs then creates any missing parent folders.
		if (dir.isDirectory())
			throw new RuntimeException("The directory exists!");
		dir.mkdirs();
		
		File exportFilePath= new File(dir.getAbsolutePath() + File.separatorChar + "export");
		File uploadFilePath= new File(dir.getAbsolutePath() + File.separatorChar + "upload");
		
		exportFilePath.mkdir();
		uploadFilePath.mkdir();
		
		File tbox = new File(dir.getAbsolutePath() + File.separatorChar + "tbox.owl");
		// This name matches OBDASpecification.getTboxFullFilePath, which maps the stored tbox.owl
		// path to tbox-full.owl.
		File tboxFull = new File(dir.getAbsolutePath() + File.separatorChar + "tbox-full.owl");
		
		File ebox = new File(dir.getAbsolutePath() + File.separatorChar + "ebox.owl");
		File mappings = new File(dir.getAbsolutePath() + File.separatorChar + "mappings.xml");
		File constraints = new File(dir.getAbsolutePath() + File.separatorChar + "constraints.txt");
		
		File obdaPath = new File(dir.getAbsolutePath() + File.separatorChar + "mastro.properties");
		
		tbox.createNewFile();
		tboxFull.createNewFile();
		
		ebox.createNewFile();
		mappings.createNewFile();
		constraints.createNewFile();
		
		// Both tbox files start from the same template, but each toFile call stamps its own
		// [ONTO_IRI], so the two ontology IRIs can differ by the milliseconds between the calls.
		toFile(tbox, tboxTemplate, prefix, namespace);
		toFile(tboxFull, tboxTemplate, prefix, namespace);
		toFile(ebox, eboxTemplate, prefix, namespace);
		toFile(mappings, mappingsTemplate, prefix, namespace);
		toFile(constraints, constraintsTemplate, prefix, namespace);
		
		obdaPath.createNewFile();
		
		// Only absolute paths are stored, so the properties file keeps working whatever the
		// working directory of the process that later loads it.
		Properties p = gererateTemplate(tbox.getAbsolutePath(), mappings.getAbsolutePath(), ebox.getAbsolutePath(), constraints.getAbsolutePath(),uploadFilePath.getAbsolutePath(),exportFilePath.getAbsolutePath());
		
		// try-with-resources closes the stream even when store throws.
		try (FileOutputStream out = new FileOutputStream(obdaPath)) {
			p.store(out, null);
		}
		
	}

	private static Properties gererateTemplate(String tboxPath, String mappingsPath, String eboxPath,
			String constraintsPath, String uploadFolder, String exportFolder) {
		
		Map<String, String> map = getPropertiesMap(tboxPath, mappingsPath, eboxPath, constraintsPath,uploadFolder,exportFolder);
		
		// The keys are copied into an array first and each value is then looked up; HashMap keeps
		// no order, so the properties are written in no fixed order either.
		String keys[] = map.keySet().toArray(new String[map.size()]);
		
		Properties p = new Properties();
		
        for (String key : keys) {
			p.setProperty(key, map.get(key));
		}
        
        return p;
		
	}

	private static void toFile(File file, String lines[],String prefix, String namespace) throws IOException {
		
		//Replace the prefix and the namespace
		String lineMod[] = new String [lines.length];
		// The loop works on a copy, so the shared static template keeps its placeholders for the
		// next call. Each line goes through all three replacements, and a line without
		// placeholders passes through unchanged. The IRI is a fixed base followed by
		// System.currentTimeMillis(), read once per line.
		for(int i=0;i<lineMod.length;i++)
			lineMod[i] = lines[i].replace("[PREFIX]", prefix).replace("[NAMESPACE]", namespace).replace("[ONTO_IRI]", "http://onto.example/my" + System.currentTimeMillis());
		GT.writeToFile(file.getAbsolutePath(), lineMod, true);
		
		
	}

	private static Map<String, String> getPropertiesMap(String tboxPath, String mappingsPath, String eboxPath,
                                                        String constraintsPath, String uploadFolder, String exportFolder) {
		
		// The three input.file keys are the ones OBDASpecification reads for its tbox, mappings
		// and constraints paths.
		Map<String, String> map = new HashMap<String, String>();
		map.put("input.file.tbox",tboxPath);
		map.put("input.file.mappings",mappingsPath);
		map.put("input.file.constraints",constraintsPath);
		map.put("input.file.ebox",eboxPath);
		map.put("mastro.system.remove.duplicated","true");
		map.put("quonto.core.reformulator.class","it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoQueryReformulator");
		map.put("deductive.closure.processor","it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosure");
		map.put("mastro.abox.unfolder.class","com.quavidor.unfold.mastro.MastroUnfolder");
		map.put("mastro.abox.unfolder.processor.class","it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor");
		map.put("quonto.ontology.abox.class","it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox");
		map.put("it.uniroma1.dis.presto.PrextoFunctionalities","true");
		map.put("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag","true");
		map.put("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag","true");
		map.put("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag","false");
		map.put("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag","true");
		map.put("it.uniroma1.dis.mapping.UnfolderDistinctFlag","true");
		map.put("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag","false");
		map.put("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag","false");
		map.put("it.uniroma1.dis.mapping.AutomaticBlockCreation","false");
		map.put("it.uniroma1.dis.mapping.tmc.creation.Threshold","50.0");
		map.put("quonto.ontology.abox.language","XML");
		map.put("it.uniroma1.dis.mapping.evaluation.ScrollableFlag","false");
		map.put("it.uniroma1.dis.mapping.evaluation.SequentialFlag","true");
		map.put("it.uniroma1.dis.mapping.evaluation.ParallelFlag","false");
		map.put("mastro.system.autoinit","true");
		// This puts the same key a second time; HashMap.put replaces the earlier "true", so the
		// stored value is "false".
		map.put("mastro.system.remove.duplicated","false");
		map.put("mastro.system.upload.folder",uploadFolder);
		map.put("consistency.check.log.witness","true");
		map.put("consistency.check.log.witness.limit","10");
		map.put("consistency.check.exclude","");
		map.put("consistency.check.stop.on.inconsistency","false");
		map.put("mastro.export.file.path",exportFolder);
		map.put("mastro.system.dblogger.driver","com.mysql.jdbc.Driver");
		map.put("mastro.system.dblogger.url","jdbc:mysql://localhost:3306/quonto");
		map.put("mastro.system.dblogger.username","root");
		map.put("mastro.system.dblogger.password","<password>");
		map.put("mastro.system.dblogger.enabled","ERROR|INIT|CALL|RESULT|CONFIG|WARNING");
		map.put("mastro.reasoner.punning.enabled","true");
		map.put("mastro.obda.stream.query.monitor.autostart","true");
		map.put("mastro.obda.stream.query.monitor.class","com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor");
		map.put("mastro.obda.stream.query.monitor.loop.delay.ms","1000");
		map.put("mastro.obda.stream.query.db.driver","com.mysql.jdbc.Driver");
		map.put("mastro.obda.stream.query.db.url", "jdbc:mysql://localhost/test");
		map.put("mastro.obda.stream.query.db.username","root");
		map.put("mastro.obda.stream.query.db.password","<password>");
        return map;
	}

	/**
	 * Generates a sample specification with prefix "pr" at a fixed local path; a second run hits
	 * the directory-exists exception.
	 */
	public static void main(String args[]) throws IOException{
		generateSampleSpecification("c:/Users/user/Desktop/testspec", "pr", "http://sample.example#");
	}
	
}
