/*
 * Command-line entry point that takes an EQL specification file and an operation name, parses the
 * file into an EQLQuery and dispatches to EQLEngine. CLEAN, STAT and SIMULATE run before the
 * reasoner is built, because they use only the temporary database. EVAL and CHECK first load the
 * reasoner from the properties file named in the specification and attach it to the query. Each
 * handled operation ends the JVM with exit code 0.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class EQLMain {
	static Logger logger = LoggerFactory.getLogger(EQLMain.class);

	public static void main(String[] args) 
	throws EQLProcessorException, ClassNotFoundException, 
	SQLException, OBDAReasonerException, 
	ParserConfigurationException, SAXException, IOException, ClassCastException, InstantiationException, IllegalAccessException 
	{
			
		// A wrong argument count logs the usage at debug level and exits with status 1.
		if (args.length != 2) {
			logger.debug("Usage: java -cp .:./eql.jar " + EQLMain.class + " <eql_spec_file> <operation>");
			logger.debug(" Operation can be:");
			logger.debug("    EVAL     - runs the eql query contained in <eql_spec_file>");
			logger.debug("    CLEAN    - delete temporary tables referenced by <eql_spec_file>");
			logger.debug("    STAT     - run statistics on temporary tables referenced by <eql_spec_file>");
			logger.debug("    CHECK    - checks the correctness of the EQL query");
			logger.debug("    SIMULATE - simulate the EQL query (evaluate SQL query over empty temporary tables)");
			System.exit(1);
		}

		String mainFile = args[0];
		String operation = args[1];

		EQLQuery eql = EQLParser.getEQLQuery(mainFile);

		// Operation names are matched after trimming and upper-casing, so " eval " and "Eval" both
		// select EVAL.
		if (operation.trim().toUpperCase().equals("CLEAN")) {
			logger.debug("Running CLEAN operation...");

			EQLEngine.dropTemporaryTables(eql);

			logger.debug("Goodbye!");
			System.exit(0);
		}

		if (operation.trim().toUpperCase().equals("STAT")) {
			logger.debug("Running STAT operation...");

			EQLEngine.runStats(eql);

			logger.debug("Goodbye!");
			System.exit(0);
		}

		if (operation.trim().toUpperCase().equals("SIMULATE")) {
			logger.debug("Running SIMULATE operation...");

			// Each error is listed at debug level with a running number and also logged at error
			// level with its stack trace.
			List<Throwable> errors = EQLEngine.simulate(eql);
			if (errors.size() > 0) {
				logger.debug("Simulation report:");
				int num = 0;
				for (Throwable t : errors) {
					++num;
					logger.debug("----------------------------------------------------------------------");
					logger.debug("Error " + num + ": " + t.getMessage());
					logger.error(t.getMessage(), t);
				}
			}
			else 
				logger.debug("No error found in EQL query simulation!");



			logger.debug("Goodbye!");

			System.exit(0);
		}

		logger.debug("Loading EQL specification file: ");
		String prop = EQLParser.getMastroPropertiesFile(mainFile);
		logger.debug("Done!");

		logger.debug("Loading Mastro specification file: " + prop);
		long t = System.currentTimeMillis();
		// The factory's result is cast to IMastroOntologyAPI; a reasoner of another type fails
		// here with ClassCastException, which main declares.
		IMastroOntologyAPI mastro = (IMastroOntologyAPI)OBDAReasonerFactory.getReasoner(prop);
		eql.setReasoner(mastro);

		t = System.currentTimeMillis() - t;
		logger.debug("Done! (" + t + " ms)");

		// An operation name that matches none of the five branches reaches the end of main after
		// the reasoner is loaded, and the program returns without doing anything else.
		if (operation.trim().toUpperCase().equals("EVAL")) {
			logger.debug("Running EVAL operation...");
			logger.debug("Output file: " + eql.getOutputFile());
			EQLEngine.runEQLQuery(eql);

			logger.debug("Goodbye!");
			System.exit(0);
		}

		if (operation.trim().toUpperCase().equals("CHECK")) {
			logger.debug("Running CHECK operation...");

			List<Throwable> errors = EQLEngine.check(eql, mastro);
			if (errors.size() > 0) {
				logger.debug("Simulation report:");
				int num = 0;
				for (Throwable tr : errors) {
					++num;
					logger.debug("----------------------------------------------------------------------");
					logger.debug("Error " + num + ": " + tr.getMessage());
					logger.error(tr.getMessage(), tr);
				}
			}
			else {
				logger.debug("No error found in EQL query CHECK!");
			}


			logger.debug("Running EQL query simulation...");

			// Simulation runs even when the check above reported errors, and it reuses the errors
			// variable for its own list.
			errors = EQLEngine.simulate(eql);
			if (errors.size() > 0) {
				logger.debug("Simulation report:");
				int num = 0;
				for (Throwable tr : errors) {
					++num;
					logger.debug("----------------------------------------------------------------------");
					logger.debug("Error " + num + ": " + tr.getMessage());
					logger.error(tr.getMessage(), tr);
				}
			}
			else {
				logger.debug("No error found in EQL query CHECK!");
			}

			logger.debug("Goodbye!");
			System.exit(0);
		}



	}

}
