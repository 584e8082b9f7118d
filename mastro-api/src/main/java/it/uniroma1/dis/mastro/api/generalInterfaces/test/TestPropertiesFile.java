/*
 * Reads the properties file used by the Presto tests and prints the ontology file path and the
 * parsed value of the TMCReplaceSubqueryFlag key, as a quick check that the file loads and its
 * keys resolve.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class TestPropertiesFile {

	public static void main(String[] args) 
		throws 	FileNotFoundException, 
				IOException 
	{
		Properties p = new Properties();
		File f = new File("./src/main/resources/generalInterfaces/Presto_PrestoMap.properties");
		FileInputStream in = new FileInputStream(f);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		
		String ontoFile = p.getProperty("it.uniroma1.dis.mastro.ontoFile");
		p.getProperty("it.uniroma1.dis.mastro.mappingFile");
		p.getProperty("it.uniroma1.dis.mastro.queryFile");
		String tmcReplaceSubquery = p.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag");
		p.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag");
		p.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag");
		p.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag");
		p.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag");
		p.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag");
		p.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag");
		
		// Prints null when the ontoFile key is absent.
		System.out.println(ontoFile);
		// Boolean.valueOf yields true only for the text true in any letter case; a missing key
		// gives null and so prints false, as does any other value such as yes.
		System.out.println(Boolean.valueOf(tmcReplaceSubquery));
	}

}
