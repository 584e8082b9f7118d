/*
 * Command-line driver that reads option values, runs one SPARQL query through the Mastro API and
 * prints or saves the results. The check method parses the arguments. It copies the tbox, mappings
 * and constraints paths into system properties and the query and output paths into static fields.
 * main runs check first, so those properties exist when the API is built from its default
 * configuration. main then opens a query channel and polls its status until evaluation starts. It
 * emits the ontology and mapping rewritings, then pulls result pages until the status is FINISHED.
 * The static fields are how check's results reach main and printPage.
 */
package it.uniroma1.dis.obda.main;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mastro {

	static Logger logger = LoggerFactory.getLogger(Mastro.class);
	
	/**
	 * Path of the query file given with -q, read by loadQueryFromFile once the API is initialized.
	 */
	private static String query = null;
	
	/**
	 * Output paths for -E, -U and -A; each is set together with its log flag, and left null when
	 * its option is absent.
	 */
	private static String exp = null;
	
	private static String unf = null;
	
	private static String ans = null;
	
	/**
	 * Each flag selects between writing to its output file and printing to standard output.
	 */
	private static boolean logOntoRew = false;
	
	private static boolean logMapRew = false;
	
	private static boolean logAnswers = false;
	
	/**
	 * Opened in check only when -A is given, shared by every printPage call and closed at the end
	 * of main.
	 */
	private static BufferedWriter writer = null;
	
	/**
	 * A fresh Options is built on each call, both for parsing and for the help text; a missing
	 * required option among t, m, c and q makes parse throw ParseException.
	 */
	private static Options getOptions() {
		Options ops = new Options();
		
		Option tboxOption = new Option("t", "tbox", true, "the input tbox file in OWL functional style syntax");
		tboxOption.setArgName("TBOX_FILE");
		tboxOption.setRequired(true);
		
		Option mappingsOption = new Option("m", "mappings", true, "the input mappings file in R2RML syntax");
		mappingsOption.setArgName("MAPPINGS_FILE");
		mappingsOption.setRequired(true);
		
		Option constraintsOption = new Option("c", "constraints", true, "the input constraints file in Mastro syntax");
		constraintsOption.setArgName("CONSTRAINTS_FILE");
		constraintsOption.setRequired(true);
		
		Option queryOption = new Option("q", "query", true, "the input query file in SPARQL syntax");
		queryOption.setArgName("QUERY_FILE");
		queryOption.setRequired(true);
		
		Option ontorewOption = new Option("E", "ontorew", true, "the output tbox file for the ontology rewriting");
		ontorewOption.setArgName("ONTOREW_FILE");
		ontorewOption.setRequired(false);
		
		Option maprewOption = new Option("U", "maprew", true, "the output file for the mapping rewriting");
		maprewOption.setArgName("MAPREW_FILE");
		maprewOption.setRequired(false);
		
		
		Option answerOption = new Option("A", "answer", true, "the output file for the query answers");
		answerOption.setArgName("ANSWER_FILE");
		answerOption.setRequired(false);
		
		ops.addOption(tboxOption);
		ops.addOption(mappingsOption);
		ops.addOption(constraintsOption);
		ops.addOption(ontorewOption);
		ops.addOption(maprewOption);
		ops.addOption(answerOption);
		ops.addOption(queryOption);		
		
		return ops;
	}
	
	/**
	 * The t, m and c values go only into system properties, while q, E, U and A go into static
	 * fields; other options cannot reach the loop because parse rejects them.
	 */
	private static void check(String [] args) throws ParseException, IOException {
		
		CommandLineParser parser = new BasicParser();
		CommandLine line = parser.parse(getOptions(), args);
		
		for (Option opt : line.getOptions()) {
			if (opt.getOpt().equals("t")) {
				System.setProperty("input.file.tbox", opt.getValue());
				logger.info("Load TBox file at " + opt.getValue());
			}
			
			if (opt.getOpt().equals("m")) {
				System.setProperty("input.file.mappings", opt.getValue());
				logger.info("Load mappings file at " + opt.getValue());
			}
			
			if (opt.getOpt().equals("c")) {
				System.setProperty("input.file.constraints", opt.getValue());
				logger.info("Load constraints file at " + opt.getValue());
			}
			
			if (opt.getOpt().equals("q")) {
				logger.info("Load query file at " + opt.getValue());
				query = opt.getValue();
			}
			
			if (opt.getOpt().equals("E")) {
				logger.info("Logging ontology rewriting at " + opt.getValue());
				exp = opt.getValue();
				logOntoRew = true;
			}
			
			if (opt.getOpt().equals("U")) {
				logger.info("Logging mapping rewriting at " + opt.getValue());
				unf = opt.getValue();
				logMapRew = true;
			}
			
			if (opt.getOpt().equals("A")) {
				logger.info("Logging query answers at " + opt.getValue());
				ans = opt.getValue();
				// The answer file is created or truncated here, during parsing, before the query
				// has run.
				writer = new BufferedWriter(new FileWriter(new File(ans)));
				logAnswers = true;
			}
		}

	}
	
	public static void main(String [] args) throws IOException {
		
		try {			
			
			logger.info("Parsing input arguments...");
			check(args);
			
			logger.info("Initializing the Mastro system...");
			IMastroOntologyAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());
			
			logger.info("Init time (ms): " + mastro.getInitializationTime());
			
			String q = loadQueryFromFile(query);
			// The returned channel id is the handle for every later getQueryThread call on this
			// query.
			int ch = mastro.createQueryChannel(q, "QUERY_TEST_001", 10);
			
			logger.info("Running query...");
			mastro.getQueryThread(ch).startQuery();
		
			// Sleeps in 500 ms steps until the status is EVALUATING; an ERROR status prints its
			// message and exits with status 0.
			while (!mastro.getQueryThread(ch).getStatus().equals("EVALUATING")) {
				if (mastro.getQueryThread(ch).getStatus().equals("ERROR")) {
					System.out.println(mastro.getQueryThread(ch).getErrorMessage());
					System.exit(0);
				}
				Thread.sleep(500);
			}
			
			// The expansion is read only after EVALUATING is reached.
			if (logOntoRew) {
				logger.info("Writing ontology rewriting to file...");			
				logToFile(mastro.getQueryThread(ch).getExpansion(), exp);
			}
			else {
				logger.info("Ontology rewriting:");
				System.out.println(mastro.getQueryThread(ch).getExpansion());
			}
			
			logger.info("Ontology rewriting time (ms): " + mastro.getQueryThread(ch).getExpansionTime());
			
			
			
			if (logMapRew) {
				logger.info("Writing mapping rewriting to file...");
				logToFile(mastro.getQueryThread(ch).getUnfolding(), unf);
			}
			else {
				logger.info("Mapping rewriting:");
				System.out.println(mastro.getQueryThread(ch).getUnfolding());
			}
			
			logger.info("Mapping rewriting time (ms): " + mastro.getQueryThread(ch).getUnfoldingTime());
			
			logger.info("Fetching results...");
	
			// Page index passed to getRows, starting at 0 and growing by one per pass, until the
			// status is FINISHED.
			int count = 0;
			
			while (!mastro.getQueryThread(ch).getStatus().equals("FINISHED")) {
				
				// An ERROR status while paging prints its message and exits in the same way as
				// during the first wait.
				if (mastro.getQueryThread(ch).getStatus().equals("ERROR")) {
					System.out.println(mastro.getQueryThread(ch).getErrorMessage());
					System.exit(0);
				}
				
				String [][] page = mastro.getQueryThread(ch).getRows(count);
				
				printPage(page, logAnswers); 
				
				count++;
				
			}
			logger.info("Done!");
			
		}
			
		catch (ParseException pe) {
			// Prints the parser message followed by the usage text for every option.
			System.out.println("PARSE ERROR: " + pe.getMessage());	
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("Mastro", getOptions());
		}

		catch (IOException e) {
			System.out.println("PARSE ERROR: " + e.getMessage());	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Runs after whichever catch handled the exception, so the answer writer is closed on
		// those paths.
		if (writer != null) {
			writer.close();
		}
		
	}
	
	/**
	 * Copies text one line at a time, so its line breaks become platform newlines; an existing
	 * file is overwritten.
	 */
	private static void logToFile(String text, String file) throws IOException {
		BufferedWriter w = new BufferedWriter(new FileWriter(new File(file)));
		
		BufferedReader r = new BufferedReader(new StringReader(text));
		
		String line = r.readLine();
		
		while(line != null) {
			w.write(line);
			w.newLine();
			w.flush();
			
			line = r.readLine();
		}
		
		w.close();
	}
	
	/**
	 * Cells are joined as "cell, cell, "; for {"a","b"} this gives "a, b, ", which trim turns into
	 * "a, b," before the comma is cut.
	 */
	private static void printPage(String [][] page, boolean logAnswers) throws IOException {
		
		for (int i = 0; i < page.length; i++) {
			String line = "";
			for (int j = 0; j < page[i].length; j++) {
				line += (page[i][j] + ", ");
			}
			// drop the trailing separator
			line = line.trim(); 
			// A row with no cells trims to "", and this guard keeps substring from receiving -1.
			if (line.length() >= 1) {
				line = line.substring(0,line.length() - 1);
			}
			// With -A each row goes to the shared writer and is flushed; without -A it goes to
			// standard output.
			if (logAnswers) {
				if (writer != null) {
					writer.write(line);
					writer.newLine();
					writer.flush();
				}
			}
			else {
				System.out.println(line);
			}
		}
	}

	/**
	 * Each line break is kept as a newline, so text at the end of one line stays separate from
	 * the start of the next.
	 */
	private static String loadQueryFromFile(String queryFile) throws IOException {
		
		BufferedReader reader = new BufferedReader(new FileReader(new File(queryFile)));
		
		String line = reader.readLine();
		String q = "";
		
		while(line != null) {
			// Every line, including the last, gets a trailing newline; an empty file yields "".
			q += line + "\n";
			line = reader.readLine();
		}
		
		reader.close();
		
		return q;
		
	}
	
}
