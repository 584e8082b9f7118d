/*
 * Manual test driver working on a fixed EQL file. It reads the target database info, the
 * properties file path and the output path, printing them. It then builds a reasoner, parses the
 * query and asks EQLEngine to drop the query's temporary tables.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestMain {

	public static void main(String[] args) throws EQLProcessorException, ClassNotFoundException, SQLException, OBDAReasonerException, ParserConfigurationException, SAXException, IOException, ClassCastException, InstantiationException, IllegalAccessException {
		// Relative path resolved against the working directory, so it resolves only when the
		// program starts from the module's root folder.
		String mainFile = "./src/main/resources/eql-test/eql4.xml";
		DBInfo tdb = EQLParser.getTargetDatabaseInfo(mainFile);
		String prop = EQLParser.getMastroPropertiesFile(mainFile);
		System.out.println(prop);
		IMastroOntologyAPI mastro =(IMastroOntologyAPI) OBDAReasonerFactory.getReasoner(prop);
		String outFile = EQLParser.getOutputFile(mainFile);
		System.out.println(outFile);
		System.out.println(tdb);
		EQLQuery eql = EQLParser.getEQLQuery(mainFile);
		EQLEngine.dropTemporaryTables(eql);
	}

}
