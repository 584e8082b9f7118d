/*
 * Checks a SPARQL query against a specification properties file. It reads the file to find the
 * TBox and constraints files, parses the TBox, parses the query into a union of conjunctive
 * queries over that TBox, and runs the safeness check on it. main parses the command line with
 * commons-cli, runs checkQuery and prints the outcome, which is true only when checkQuery finishes
 * without throwing. readToEnd supplies the query text.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.reformulation.CheckSafenessUCQ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * Tests a query for safeness
 * 
 */
public class QueryChecker {

    public static void main(String[] args) throws ParseException, FileNotFoundException, IOException, OWLParserException, OWLOntologyCreationException, ParsingException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, SparqlUCQLanguageException, SparqlUCQParserException {
        // With no arguments, a built-in specification path and query path are used, so the check
        // runs without any options.
        if (args.length == 0) {
            args = new String[] {
                    "-m", "./src/main/resources/telecom/spec_20150420/mastro.properties",
                    "-q",  "./src/main/resources/telecom/query-bonifica/q1err.sparql"
            };
        }
        // Because -m is required, arguments without it make parse throw a ParseException out of
        // main. -q is optional, and its value is null when absent.
        CommandLine line = parse(args, getOptions());
        String mastroSpecFile = line.getOptionValue("m");
        String queryFile = line.getOptionValue("q");

        boolean result=false;
        // Any Throwable from the check, including parse and safeness failures, is printed here and
        // leaves result false. The outcome line is printed in every case that gets this far.
        try {
            result = checkQuery(mastroSpecFile, queryFile);
        } catch (Throwable tr) {
            System.err.println(tr.getMessage());
            tr.printStackTrace();
        }
        System.out.println("Check outcome: "+result);
    }

    public static boolean checkQuery(String mastroSpecFile, String queryFile) throws FileNotFoundException, IOException, OWLParserException, OWLOntologyCreationException, ParsingException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, SparqlUCQLanguageException, SparqlUCQParserException {
        // try-with-resources closes the stream even when load fails.
        Properties p=new Properties();
        try (FileInputStream in = new FileInputStream(mastroSpecFile)) {
            p.load(in);
        }
        // A missing key yields null, which is passed on to the TBox parser as it is.
        String tboxFile=p.getProperty("input.file.tbox");
        String constraintsFile=p.getProperty("input.file.constraints");
        String sparql=readToEnd(queryFile);
        List<String> rej=new LinkedList<>();
        List<String> app=new LinkedList<>();
        // The same factory instance goes to both parsers.
        IDomainFactory df=DomainFactory.getFactory();
        ITBox tbox=DLLiteAOwlFunctionalStyleParser.getTBox(df, tboxFile, null, constraintsFile, rej, app);
        // Query parsing takes the TBox built in the previous step, so the TBox must be loaded
        // first.
        IUnionOfConjunctiveQueries ucq=SparqlUCQParser.parseSparqlUCQ(df, tbox, sparql);
        // Reaching the return means nothing in loading, parsing or this check threw. In that case
        // the parsed UCQ is printed and true is returned.
        CheckSafenessUCQ.checkSafeness(ucq);
        System.out.println(ucq);
        return true;
    }

    /**
     * Defines -q/--query_file, which is optional, and -m/--mastro_file, which is required. Each
     * takes exactly one path argument.
     */
    private static Options getOptions() {

        final Options options = new Options();

        final Option queryFileOption = new Option("q", "Path of the file containing the query");
        queryFileOption.setArgs(1);
        queryFileOption.setArgName("QUERY_FILE_PATH");
        queryFileOption.setRequired(false);
        queryFileOption.setLongOpt("query_file");
        options.addOption(queryFileOption);

        // specification file

        final Option specFileOption = new Option("m", "Path of the mastro specification file");
        specFileOption.setArgs(1);
        specFileOption.setArgName("MASTRO_FILE_PATH");
        specFileOption.setRequired(true);
        specFileOption.setLongOpt("mastro_file");
        options.addOption(specFileOption);

        return options;
    }

    private static CommandLine parse(String[] args, Options options) throws ParseException {
        // Throws ParseException for an unknown option or a missing required one.
        CommandLineParser parser = new BasicParser();
        return parser.parse(options, args);
    }

    /**
     * Lines are joined with a line separator, so "a" and "b" on two lines stay apart. A SPARQL #
     * comment line therefore ends at its own line.
     */
    public static String readToEnd(String filePath) {

        File file = new File(filePath);
        String content = "";
        Scanner sc;
        try {
            // Scanner decodes with the platform default charset. Every line, the last included,
            // gets a trailing "\n", and an empty file returns "".
            sc = new Scanner(file);
            while (sc.hasNextLine()) {
                String i = sc.nextLine();
                content = content + i + "\n";
            }
            sc.close();
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
