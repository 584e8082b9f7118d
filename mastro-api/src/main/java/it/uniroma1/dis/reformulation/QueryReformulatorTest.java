/*
 * Console driver that loads an OWL ontology into a QueryReformulator, initializes it, then
 * repeatedly reads a SPARQL query from standard input and prints its rewriting either as a Datalog
 * program or as a union of conjunctive queries, each with its elapsed time. Construction must come
 * first and init must succeed before any reformulation call. Failures while building or
 * initializing end the program. Failures while rewriting only print a stack trace, and the loop
 * goes on to the next query. test() runs the same steps with a fixed ontology path and the sample
 * query qq.
 */
package it.uniroma1.dis.reformulation;

import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class QueryReformulatorTest {

	/**
	 * Sample ASK query: a chain of :precede atoms in which each $Y variable is shared by two
	 * consecutive $X variables.
	 */
	static String q = "ASK {"
			+ "$X1 :precede $Y1. $X2 :precede $Y1."
			+ "$X2 :precede $Y2. $X3 :precede $Y2."
			+ "$X3 :precede $Y3. $X4 :precede $Y3."
			+ "$X4 :precede $Y4. $X5 :precede $Y4."
			+ "$X5 :precede $Y5. $X6 :precede $Y5."
			+ "}";
	
	/**
	 * Sample SELECT query used by test(). It returns $isin, $c, $importo and $divisa for each $t
	 * whose state $sp has a start and end that bracket the date in the FILTER.
	 */
	static String qq="select $isin $c $importo $divisa where {"
			+"$t rdf:type :Strumento_finanziario_domestico."
			+"$t rdf:type :Titolo."
			+"$t :ISIN $isin."
			+"$t :comparto $c."
			+"$t :divisa_strumento $divisa."
			+"$t :ha_come_effetto $p."
			+"$p :ha_stato $sp."
			+"$sp :inizio $iniz."
			+"$sp :fine $fin."
			+"$sp :importo_vigente_in_valuta_nazionale $importo."
			+"FILTER($iniz<='2011-03-11'^^xsd:date && $fin>='2011-03-11'^^xsd:date)"
			+"}";

	static String qqqr="select ";

	
	/**
	 * Uses a relative ontology path, so it only finds the file when run from the module directory.
	 * It prints each query of the UCQ rewriting, the path main labels as containment ON, followed
	 * by the query count and the elapsed milliseconds.
	 */
	public static void test() throws QueryReformulatorException, QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, InclusionAssertionException{
		QueryReformulator ref = new QueryReformulator("./src/main/resources/_mef_2011_07_28.owl");
		// init is called before any reformulation call, in the same order main uses.
		ref.init();
		int count=0;
		System.out.println("Start rewriting...");
		long t=System.currentTimeMillis();
		for(String s:ref.getPrestoUCQReformulation(qq)){
			count++;
			System.out.println("  "+s);
		}
		t=System.currentTimeMillis()-t;
		System.out.println(count+" "+t);
	}
	
	/**
	 * This is the main method for the QueryReformulator application.
	 */
	public static void main(String[] args) throws IOException, InterruptedException, InclusionAssertionException{
		// Exactly one argument, the OWL file path, is required. Otherwise usage is printed and
		// nothing is loaded.
		if(args.length!=1){
			System.err.println("Usage: java -jar QueryReformulator.jar <owl_file>");
			return;
		}
		String sparql="";
		String cmd="";
		QueryReformulator ref=null;
		// If construction fails, the trace is printed and main returns, since there is no
		// reformulator to query.
		try {
			ref = new QueryReformulator(args[0]);
		} catch (QueryReformulatorException e) {
			e.printStackTrace();
			return;
		}
		
		long t;
		try {
			// Initialization is timed on its own, so later rewriting times do not include it.
			t=System.currentTimeMillis();
			ref.init();
			t=System.currentTimeMillis()-t;
			System.out.println("[OUTPUT] Rewriter int time (ms) "+t);
		} catch (QuontoPrestoException e1) {
			e1.printStackTrace();
			return;
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
			return;
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
			return;
		} catch (UnsupportedLanguageException e1) {
			e1.printStackTrace();
			return;
		} catch (QuontoDatalogException e1) {
			e1.printStackTrace();
			return;
		}

		
		System.out.println("Reformulator ready...");
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(System.in));
		
		String opt="Y";
		boolean optimizeQC=false;
		
		// Each round reads a query, then a rewriting type. A null (end of input) at any prompt, or
		// "quit" at the query prompt, leaves the loop.
		while(cmd!=null){
			System.out.println("[Query?]> ");
			cmd=reader.readLine();
			if(cmd==null || cmd.equals("quit")) break;
			sparql=cmd;
			System.out.println("[Select rewriting type. (DP/UCQ)]> ");
			cmd=reader.readLine();
			if(cmd==null) break;
			// Types are matched case-insensitively, so "dp", "DP" and "Dp" all select the Datalog
			// program rewriting.
			if(cmd.equalsIgnoreCase("dp")){
				// Starts empty, so if rewriting throws, the trace is printed, nothing is listed,
				// and the loop continues.
				List<String> dp=new LinkedList<String>();
				try {
					t=System.currentTimeMillis();
					dp =ref.getPrestoDPReformulation(sparql);
					t=System.currentTimeMillis()-t;
					System.out.println("[OUTPUT] Presto Datalog rewriting time (ms) "+t);
				} catch (QueryReformulatorException e) {
					e.printStackTrace();
				} catch (QuontoPrestoException e) {
					e.printStackTrace();
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				} catch (UnsupportedLanguageException e) {
					e.printStackTrace();
				} catch (QuontoDatalogException e) {
					e.printStackTrace();
				}

				for(String s:dp){
					System.out.println("  "+s);
				}
			}else if(cmd.equalsIgnoreCase("ucq")){
				System.out.println("[Enable query containment (QC) optimization? (Y/N)] ");
				opt=reader.readLine();
				if(opt==null) break;
				// Reset for each query so a previous "Y" does not carry over. "Y" in any case
				// enables QC, "N" disables it silently, and any other answer disables it with a
				// warning.
				optimizeQC=false;
				if(opt.equalsIgnoreCase("Y")){
					System.out.println("INFO - QC optimization enabled: rewriting time may be sensibly higher.");
					optimizeQC=true;
				}else if(!opt.equalsIgnoreCase("N")){
					System.out.println("WARNING: option "+opt+" not recognized! QC optimization disabled!");
				}

				List<String> dp=new LinkedList<String>();
				try {
					if(optimizeQC){
						t=System.currentTimeMillis();
						dp =ref.getPrestoUCQReformulation(sparql);
						t=System.currentTimeMillis()-t;
						System.out.println("[OUTPUT] Presto UCQ rewriting time (ms, query containment optimization ON) "+t);
					}else{
						t=System.currentTimeMillis();
						// Same UCQ rewriting but without the query containment cleaning step,
						// which the INFO message marks as the faster option.
						dp =ref.getPrestoUCQReformulationWithoutQueryContainmentCleaning(sparql);
						t=System.currentTimeMillis()-t;
						System.out.println("[OUTPUT] Presto UCQ rewriting time (ms, query containment optimization OFF) "+t);
					}
				} catch (QueryReformulatorException e) {
					e.printStackTrace();
				} catch (QuontoPrestoException e) {
					e.printStackTrace();
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				} catch (UnsupportedLanguageException e) {
					e.printStackTrace();
				} catch (QuontoDatalogException e) {
					e.printStackTrace();
				}

				for(String s:dp){
					System.out.println("  "+s);
				}
			}else{
				// An unknown type prints this message and drops the query read in this round. The
				// next round starts again at the query prompt.
				System.out.println("Wrong option "+cmd);
			}
		}
	}

}
