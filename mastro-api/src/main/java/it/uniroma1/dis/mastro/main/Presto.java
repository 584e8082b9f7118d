/*
 * Rewrites a query against an ontology and logs each rewriting. getOptions declares the switches
 * and main2 parses them. main2 then reads the query text from a file, builds and initialises a
 * QueryReformulator, and asks it for either a list of union-of-conjunctive-query strings or a
 * datalog program, depending on the output mode. main calls main2 and turns each of its checked
 * exceptions into two error log lines. Initialisation and rewriting are timed separately and
 * logged in milliseconds.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {

	static Logger logger = LoggerFactory.getLogger(Presto.class);

	/**
	 * Declares four options: the QC flag, which takes no argument, and ontology, query and output,
	 * which each take one argument and are marked required, so parsing fails if any of those three
	 * is absent. For example: "-ontology o.owl -query q.txt -output UCQ -QC".
	 */
	static Options getOptions() {
		
		Options options = new Options();
		
		Option qc = new Option("QC", "Enables query containment optimization (valid only for UCQ mode)");
		
		@SuppressWarnings("static-access")
		Option ontologyFile = OptionBuilder.withArgName( "ontologyFile" )
                .hasArg()
                .withDescription( "Provides the file name containing the target ontology" )
                .create( "ontology" );
		
		@SuppressWarnings("static-access")
		Option queryFile = OptionBuilder.withArgName( "queryFile" )
                .hasArg()
                .withDescription( "Provides the file name containing the query to be rewriten" )
                .create( "query" );
		
		@SuppressWarnings("static-access")
		Option mode = OptionBuilder.withArgName( "mode" )
		.hasArg()
		.withDescription( "With value \"UCQ\" performs Presto producing union of conjunctive queries " +
				"output; with value \"DP\" produces datalog program output" )
				.create( "output" );
		
		
		ontologyFile.setRequired(true);
		queryFile.setRequired(true);
		mode.setRequired(true);
		
		options.addOption(ontologyFile);
		options.addOption(qc);
		options.addOption(queryFile);
		options.addOption(mode);
		

		return options;
		
	}

	/**
	 * For each listed exception, the catch logs the exception class and then its message; nothing
	 * is rethrown, so main returns normally after such an error. A ParseException that main2
	 * throws for a bad output value lands here, and no usage help is printed.
	 */
	public static void main(String[] args) {
		try {
			main2(args);
		} catch (IOException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (QueryReformulatorException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (QuontoPrestoException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (UnrecognizedTypeException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (OntologyAlphabetException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (UnsupportedLanguageException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (QuontoDatalogException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (InclusionAssertionException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (InterruptedException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		} catch (ParseException e) {
			logger.error(e.getClass().toString());
			logger.error(e.getMessage());
		}
	}
	
	public static void main2(String[] args) throws IOException, QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException, InterruptedException, ParseException {
		
		Options options = getOptions();

		CommandLineParser parser = new BasicParser();

		CommandLine line = null;
		
		// A missing required option or an unknown switch makes parse throw; the message and the
		// usage text are printed, and main2 returns without doing any work.
		try {
			line = parser.parse(options, args);
		} catch (ParseException e1) {
			logger.error(e1.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java -jar QueryReformulator.jar <options>", options );
			return;
		}
		
		Option[] opt = line.getOptions();
		
		String ontoFileName = null;
		String queryFileName = null;
		String prestoMode = null;
		
		
		boolean qc = false;
		
		// Values are picked by short option name; the output value is checked here, so only "UCQ"
		// or "DP" gets past this loop.
		for (Option o : opt) {
			
		
			if (o.getOpt().equals("QC")) {
				qc = true;
			}
			
			if (o.getOpt().equals("ontology")) {
				ontoFileName = o.getValue();
			}
			
			if (o.getOpt().equals("query")) {
				queryFileName = o.getValue();
			}
			
			if (o.getOpt().equals("output")) {
				prestoMode = o.getValue();
				if (!prestoMode.equals("UCQ") && !prestoMode.equals("DP")) 
					throw new ParseException("Value " + prestoMode + " not allowed for option " + o.getOpt());
			}
			
		}

		// The query file is read before the reformulator is built, so an unreadable query file
		// fails without loading the ontology.
		String query = lodaQueryFromFile(queryFileName);
		QueryReformulator ref = loadQueryReformulator(ontoFileName);
		logger.info("Ontology loaded at " + ontoFileName);
		logger.info("Query loaded at " + queryFileName);
		logger.info("Presto mode: " + prestoMode);
		if (qc)
			logger.info("Query containment optimisation enabled (valid only for UCQ mode)");
		// Only init falls inside this timing; building the reformulator above is not counted.
		long time = System.currentTimeMillis();
		logger.info("Presto initialization... ");
		ref.init();
		time = System.currentTimeMillis() - time;
		logger.info("Initialization time: " + time + " ms");
		if (prestoMode.equals("UCQ")) {
			time = System.currentTimeMillis();
			// With QC the containment-cleaned UCQ list is requested, otherwise the uncleaned one;
			// either list is logged one entry per line, and the logging is included in the
			// rewriting time.
			if (qc) { 
				List<String> ucqs = ref.getPrestoUCQReformulation(query);
				for (String ucq : ucqs) {
					logger.info("[REWRITING] " + ucq);
				}
			} else {
				List<String> ucqs = ref.getPrestoUCQReformulationWithoutQueryContainmentCleaning(query);
				for (String ucq : ucqs) {
					logger.info("[REWRITING] " + ucq);
				}
			}
			time = System.currentTimeMillis() - time;
			logger.info("Rewriting time: " + time + " ms");			
		} else if (prestoMode.equals("DP")) {
			time = System.currentTimeMillis();
			// Rules are logged in index order from 0 to getRulesNumber minus one, each in its
			// datalog string form.
			IDatalogProgram dp = ref.getPrestoDatalogReformulation(query);
			int count = dp.getRulesNumber();
			for (int i = 0; i < count; i++) {
				logger.info("[REWRITING] " + dp.getRuleByIndex(i).toDatalogString());
			}
			time = System.currentTimeMillis() - time;
			logger.info("Rewriting time: " + time + " ms");	
		} else {
			System.out.println(ontoFileName);
			System.out.println(queryFileName);
			System.out.println(prestoMode);
			System.out.println(qc);
		}
		
	}

	private static QueryReformulator loadQueryReformulator(String ontoFileName) throws QueryReformulatorException {
		return new QueryReformulator(ontoFileName);
	}

	/**
	 * Reads the file line by line and appends a newline after every line, including the last, so
	 * lines "a" and "b" yield "a\nb\n" and an empty file yields an empty string. The reader is
	 * closed in finally even when readLine fails; a missing file throws from the FileReader
	 * constructor before the try is entered.
	 */
	private static String lodaQueryFromFile(String queryFileName) throws IOException {

		BufferedReader reader = new BufferedReader(new FileReader(new File (queryFileName)));
		StringBuffer buf = new StringBuffer();
		String line;
		try {
		for (line = reader.readLine(); line != null; line = reader.readLine()) {
			buf.append(line + "\n");
		} 
		} finally {
			reader.close();
		}

		return buf.toString();
	 
	 }

}
