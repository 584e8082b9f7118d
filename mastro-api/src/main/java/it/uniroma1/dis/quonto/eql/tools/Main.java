/*
 * Command-line entry point that runs the EQL query described by one XML file. Exactly one argument
 * is accepted; with none or more than one it prints usage and throws. It reads the properties file
 * path from the XML, builds a reasoner through OBDAReasonerFactory, parses the query, attaches the
 * reasoner and hands the query to EQLEngine.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorRuntimeException;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Main {

	public static void main(String[] args) throws EQLProcessorException, ClassNotFoundException, SQLException, OBDAReasonerException,ParserConfigurationException, SAXException, IOException, InstantiationException, IllegalAccessException {

		String mainFile;
		if (args.length == 0) {
			System.out.println("Usage: java -jar weql.jar eql.xml");
			throw new EQLProcessorRuntimeException("Missing input file parameter... terminating");
		}
		else if (args.length > 1) {
			System.out.println("Usage: java -jar weql.jar eql.xml");
			throw new EQLProcessorRuntimeException("Too many input files... terminating");
		}

		
		mainFile = args[0];
		
		@SuppressWarnings("unused")
		DBInfo tdb = EQLParser.getTargetDatabaseInfo(mainFile);
		@SuppressWarnings("unused")
		DBInfo sdb = EQLParser.getSourceDatabaseInfo(mainFile);
		String prop = EQLParser.getMastroPropertiesFile(mainFile);
		System.out.println(prop);
		// The factory result is cast to IMastroOntologyAPI, so a properties file yielding another
		// reasoner type fails here with ClassCastException.
		IMastroOntologyAPI mastro =(IMastroOntologyAPI) OBDAReasonerFactory.getReasoner(prop);
		String outFile = EQLParser.getOutputFile(mainFile);
		EQLQuery eql = EQLParser.getEQLQuery(mainFile);
		// Attaches the reasoner built above to the parsed query before the run; setReasoner
		// rejects null.
		eql.setReasoner(mastro);
		
		EQLEngine.runEQLQuery(eql);
	}

}
