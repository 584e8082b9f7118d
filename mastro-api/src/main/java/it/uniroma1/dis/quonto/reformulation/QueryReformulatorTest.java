/*
 * Console driver for a QueryReformulator. main builds it from the OWL path given as the only
 * argument and times init, then loops. In each pass it reads a SPARQL line and a rewriting type,
 * and for UCQ also a containment choice. It then times the matching reformulation call and prints
 * each rewritten string. A failed rewriting prints its stack trace and an empty result, and the
 * loop continues. test() runs the same steps on a fixed ontology path and the sample query qq.
 */
package it.uniroma1.dis.quonto.reformulation;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * This class takes as input an .owl file. For this file executes an initialization of the 
 * reformulator and waits for a SPARQL query, then for the rewriting type (DP or UCQ).
 * **/
public class QueryReformulatorTest {
	
	/**
	 * Sample ASK query of ten :precede triples in which consecutive pairs share a variable,
	 * forming a chain.
	 */
	static String q = "ASK {$X1 :precede $Y1. $X2 :precede $Y1." +
			"$X2 :precede $Y2. $X3 :precede $Y2." +
			"$X3 :precede $Y3. $X4 :precede $Y3." +
			"$X4 :precede $Y4. $X5 :precede $Y4." +
			"$X5 :precede $Y5. $X6 :precede $Y5.}";
	
	/**
	 * Sample select query with a FILTER on a date range, used by test().
	 */
	static String qq = "select $isin $c $importo $divisa where {" +
	"$t rdf:type :Strumento_finanziario_domestico." +
	"$t rdf:type :Titolo.$t :ISIN $isin.$t :comparto $c.$t :divisa_strumento $divisa." +
	"$t :ha_come_effetto $p.$p :ha_stato $sp.$sp :inizio $iniz.$sp :fine $fin." +
	"$sp :importo_vigente_in_valuta_nazionale $importo." +
	"FILTER($iniz<='2011-03-11'^^xsd:date && $fin>='2011-03-11'^^xsd:date)}";
	
	static String qqqr = "select ";	

	/**
	 * This method executes the query reformulation process on a sample ontology and query,
	 * printing the UCQ rewriting, the number of queries and the elapsed time.
	 **/
	public static void test() throws QueryReformulatorException, QuontoPrestoException, 
	UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QuontoDatalogException, InterruptedException, InclusionAssertionException{
		// Init reformulator
		QueryReformulator ref = new QueryReformulator("./src/main/resources/_mef_2011_07_28.owl");
		// Both entry points call init once before requesting any rewriting.
		ref.init();
		int count = 0;
		System.out.println("Start rewriting...");
		long t = System.currentTimeMillis();

		// This call is the path that main labels as query containment optimization ON.
		List<String> dp = ref.getPrestoUCQReformulation(qq);

		for (String s : dp){
			count++;
			System.out.println("  "+s);
		}
		// t is taken after the printing loop, so the reported time includes printing as well as
		// rewriting.
		t = System.currentTimeMillis()-t;
		System.out.println(count+" "+t);
	}

	public static void main(String[] args) throws IOException, InterruptedException, InclusionAssertionException {
		// Exactly one argument is accepted, and it is passed to the constructor as the ontology
		// file path.
		if (args.length!=1) {
			System.err.println("Usage: java -jar QueryReformulator.jar <owl_file>");
			return;
		}
		String sparql = "";
		QueryReformulator ref = null;
		try {
			ref = new QueryReformulator(args[0]);
		} catch (QueryReformulatorException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			
			// The timing covers only init, not the construction of the reformulator.
			long t = System.currentTimeMillis();
			ref.init();
			t = System.currentTimeMillis() - t;
			System.out.println("[OUTPUT] Rewriter int time (ms) "+t);
			
		} catch (QuontoPrestoException e1) {
			e1.printStackTrace();
			return;
		} catch (UnrecognizedTypeException e2) {
			e2.printStackTrace();	
			return;
		} catch (OntologyAlphabetException e3) {
			e3.printStackTrace();			
			return;
		} catch (UnsupportedLanguageException e4) {
			e4.printStackTrace();			
			return;
		} catch (QuontoDatalogException e5) {
			e5.printStackTrace();
			return;
		}
		System.out.println("Reformulator ready...");	
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String cmd = "";
		String opt = "Y";
		boolean optimizeQC = false;
		// The loop stops when reading the query line returns null at end of input or the line
		// "quit". If input ends at the type prompt instead, cmd becomes null, the else branch
		// prints "Wrong option null", and then this condition ends the loop.
		while (cmd!=null) {
			System.out.println("[Query?]> ");
			cmd = reader.readLine();
			if (cmd == null || cmd.equals("quit")) break;
			sparql = cmd;
			System.out.println("[Select rewriting type. (DP/UCQ)]> ");
			cmd = reader.readLine();			
			// The type is compared ignoring case, so "dp", "DP" and "Dp" all select the datalog
			// rewriting.
			if ("dp".equalsIgnoreCase(cmd)) {
				// Starts as an empty list so that, when the call throws, the print loop below
				// prints nothing and the prompt comes back.
				List<String> dp = new LinkedList<String>();
				try {
					long t = System.currentTimeMillis();
					dp = ref.getPrestoDPReformulation(sparql);
					t = System.currentTimeMillis() - t;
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
				for (String s : dp) {
					System.out.println("  "+s);
				}			
			} 
			else if("ucq".equalsIgnoreCase(cmd)) {
				System.out.println("[Enable query containment (QC) optimization? (Y/N)] ");
				opt = reader.readLine();
				// Any answer other than Y or N, including null at end of input, turns the
				// optimization off after a warning.
				if("Y".equalsIgnoreCase(opt)){
					System.out.println("INFO - QC optimization enabled: rewriting time may be sensibly higher.");
					optimizeQC = true;
				} else if ("N".equalsIgnoreCase(opt)) {
					optimizeQC = false;
				} else {
					System.out.println("WARNING: option "+opt+" not recognized! QC optimization disabled!");
					optimizeQC = false;
				}
				List<String> dp = new LinkedList<String>();
				try {
					// Each branch times only its own reformulation call, and the printed label
					// shows whether containment cleaning was on or off.
					if(optimizeQC){
						long t = System.currentTimeMillis();
						dp = ref.getPrestoUCQReformulation(sparql);
						t = System.currentTimeMillis() - t;
						System.out.println("[OUTPUT] Presto UCQ rewriting time (ms, query containment optimization ON) "+t);
					} else {
						long t = System.currentTimeMillis();
						dp = ref.getPrestoUCQReformulationWithoutQueryContainmentCleaning(sparql);
						t = System.currentTimeMillis() - t;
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
				for (String s : dp) {
					System.out.println("  "+s);
				}
			}
			else {
				System.out.println("Wrong option "+cmd);
			}
		}
	}
}
