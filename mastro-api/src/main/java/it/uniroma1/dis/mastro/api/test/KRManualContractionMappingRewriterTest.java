/*
 * Runs one timing experiment of the mapping-rewriter evaluation over an ontology file and a
 * mapping file, and writes a report to the console and to a text file. main opens the report
 * stream and calls init, which loads the ontology into a TBox and reads every mapping part from
 * the mapping XML into static fields. main then builds hand-written single-atom queries and passes
 * one of them, with its SPARQL text, to executeMastro2. That method parses and reformulates the
 * SPARQL query, evaluates the hand-built query through MappingRewriterABox, counts the result rows
 * and logs the elapsed times. All state is static, so the report stream and init must both be
 * ready before executeMastro2 runs.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;
import it.uniroma1.dis.quonto.reformulation.CheckSafenessUCQ;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Used only through static methods; the fields carry what init loads into executeMastro2 and keep
 * timing totals between calls.
 */
public class KRManualContractionMappingRewriterTest {

	/**
	 * Built by init from the parsed ontology assertions, then handed to the mapping parsers, the
	 * SPARQL parser and the rewriter.
	 */
	private static ITBox tbox;
	/**
	 * Wraps tbox with a null second argument; the only consumer here is PrestoReformulator.
	 */
	private static IOntology onto;
	/**
	 * After init this list also holds every blocked mapping, so the rewriter receives blocked
	 * mappings both here and in blockeds.
	 */
	private static List<IOntologyPredicateMapping> opms;
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	/**
	 * Inclusions between primitive views, parsed against pvs, so pvs must be loaded first.
	 */
	private static List<PrimitiveViewInclusionAssertion> incs;

	/**
	 * Read from the mapping file before anything else, because the predicate-mapping and
	 * primitive-view parsers both take it.
	 */
	private static AbstractDataSourceManager adsm;
	/**
	 * Created in init; main also uses it after init to build queries, so init must run first.
	 */
	private static IMappingDomainFactory df;
	/**
	 * Body size of the first conjunctive query parsed from the SPARQL text; it is only logged.
	 */
	private static int atomNumber;

	// Time
	private static long initTime;
	/**
	 * First gains the SPARQL parsing time, then is replaced by prestoTime plus
	 * mappingRewriterTime.
	 */
	private static long mastroTime;
	/**
	 * Assigned, not accumulated, so it reflects only the latest call; the same holds for
	 * mappingRewriterTime.
	 */
	private static long prestoTime;
	private static long contractionTime;
	private static long mappingRewriterTime;
	/**
	 * initTime plus mastroTime, recomputed on each call.
	 */
	private static long totalMastroTime;
	/**
	 * Accumulates the time spent iterating result rows across calls.
	 */
	private static long evaluationTime;

	/**
	 * Report file stream, null until main opens it; calling executeMastro2 before then fails on
	 * the first write.
	 */
	static PrintStream scrivi = null;

	/**
	 * Loads the ontology and all mapping parts from the two paths into the static fields, timing
	 * each step and adding it to initTime. Each clock stops before the step's results are printed,
	 * so console output is not counted, and creating the data source manager happens before any
	 * clock starts.
	 */
	public static void init(String ontologyPath, String mappingPath)
			throws OWLParserException, OWLOntologyCreationException,
			IOException, InclusionAssertionException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, DOMException,
			ParserConfigurationException, SAXException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, PrimitiveViewMalformedException,
			MappingMalformedException, TermMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException, ParsingException,
			ClassNotFoundException, SQLException,
			DataLevelConfigurationException, ViewProjectionMalformedException {

		// Reused as the start and stop marks of each timed step.
		long t = 0;
		long t1 = 0;
		System.out.println("\n------------INIT------------");

		df = new MappingDomainFactory();
		adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);

		t = System.currentTimeMillis();
		// Creo l'alfabeto
		OntologyAlphabet al = df.getOntologyAlphabet();
		// Parso l'ontologia
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(
				ontologyPath, al);
		// The new TBox is bound to the same alphabet the parser filled, so the assertion
		// predicates resolve against it.
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		// Aggiungo tutte le assersioni alla TBox
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		// Built only after every assertion is in the TBox.
		onto = df.getNewOntology(tbox, null);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;

		System.out.println("\nTBOX\n:" + tbox);

		// The predicate mappings are parsed against tbox and adsm, so both must already exist.
		t = System.currentTimeMillis();
		// Vengono salvati: ontopredicate mapping, blocked mapping,
		// primitive views, blocked definition, primitive inclusion.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df,
				mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;
		System.out.println("\nIOntologyPredicateMapping\n");
		for (IOntologyPredicateMapping opm : opms) {
			System.out.println(" --> " + opm);
		}

		System.out.println("\nBlockedMappings\n");
		t = System.currentTimeMillis();
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;
		for (IOntologyPredicateMapping m : blockeds) {
			// Blocked mappings are appended to opms, so opms mixes ordinary and blocked mappings
			// from here on.
			opms.add(m);
			System.out.println(" --> " + m);
		}

		System.out.println("\nBlockDefinition\n");
		t = System.currentTimeMillis();
		// Block definitions are resolved against the TBox.
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;
		for (BlockDefinition bd : bds) {
			System.out.println(" ## " + bd);
		}

		System.out.println("\nPrimitiveViews\n");
		t = System.currentTimeMillis();
		// Primitive views need both the TBox and the data source manager.
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox,
				adsm);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;
		System.out.println("--reprint--");
		for (PrimitiveView pv : pvs) {
			System.out.println(pv + "\n");
		}

		System.out.println("\nPrimitiveViewInclusionAssertion\n");
		t = System.currentTimeMillis();
		// Inclusions reference the views just parsed, so this step must follow getPrimitiveViews.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs,
				mappingPath);
		t1 = System.currentTimeMillis();
		initTime += t1 - t;
		for (PrimitiveViewInclusionAssertion ics : incs) {
			System.out.println(" :: " + ics);
		}
	}

	/**
	 * Evaluates the supplied contracted query, not the SPARQL text; the text is parsed and
	 * reformulated only for timing and logging, and the contraction flag appears only in the log
	 * lines. The method requires init to have run and scrivi to be open. Example: init 1200 ms,
	 * reformulation 300 ms and rewriting 500 ms give a Mastro2Time of 800 ms and a TotalMastroTime
	 * of 2000 ms.
	 */
	public static void executeMastro2(String SPARQLQuery,
			IUnionOfConjunctiveQueries contracted, boolean contraction,
			boolean polynomialCleaning, boolean optimization)
			throws OWLParserException, OWLOntologyCreationException,
			IOException, InclusionAssertionException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, SparqlUCQParserException, SparqlUCQLanguageException,
			DOMException, ParserConfigurationException, SAXException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, PrimitiveViewMalformedException,
			MappingMalformedException, TermMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException, QuontoPrestoException,
			QuontoDatalogException, ContractionException,
			MappingRewriterException, DataLevelConfigurationException,
			SQLException, ClassNotFoundException, DataLevelSQLError,
			InterruptedException, QuOntoReformulatorException {
		long t = 0;
		long t1 = 0;

		System.out.println("\n\n ------------MASTRO2 Contraction:" + contraction
				+ " PolynomialCleaning:" + polynomialCleaning
				+ " Optimization:" + optimization + "------------");
		scrivi.println("\n------------MASTRO2------------\n");
		scrivi.println("Contraction:" + contraction);
		scrivi.println("polynomialCleaning:" + polynomialCleaning);
		scrivi.println("Optimization:" + optimization + "\n");
		scrivi.println("Query:\n" + SPARQLQuery + "\n");

		// Parsing della query SPARQL
		t = System.currentTimeMillis();
		// Parsing needs df and tbox, so it depends on init.
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df,
				tbox, SPARQLQuery);

		t1 = System.currentTimeMillis();
		mastroTime += t1 - t;
		// Assumes the parsed union holds at least one conjunctive query.
		atomNumber = ucq.getConjunctiveQueries().get(0).getBodyCardinality();

		System.out.println("\n\nOriginal UCQ:");
		System.out.println(ucq);
		System.out.println();
		scrivi.println("UCQ Query:\n" + ucq + "\n");
		scrivi.println("\nAtomNumber: " + atomNumber + " atoms\n");

		t = System.currentTimeMillis();

		// The reformulated union is printed and logged but is not passed to the rewriter below.
		PrestoReformulator pr = new PrestoReformulator(df, onto, true);
		IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);

		t1 = System.currentTimeMillis();
		prestoTime = t1 - t;

		System.out.println("\n\nPresto Reformulation:\n" + reformulated);
		scrivi.println("\nPresto Reformulation:\n" + reformulated);

		// Esecuzione attraverso Mastro2
		t = System.currentTimeMillis();
		// Receives opms (which already contains the blocked mappings), the blocked list again,
		// views, inclusions, the data source manager and the TBox; the block definitions are not
		// passed.
		MappingRewriterABox mrAbox = new MappingRewriterABox(df, opms, blockeds,
				pvs, incs, adsm, tbox);
		// polynomialCleaning and optimization are forwarded unchanged; only the contracted query
		// is evaluated.
		IEvaluationResult resMastro2 = mrAbox
				.evaluateWithCustomizableParameters(contracted,
						polynomialCleaning, optimization);
		t1 = System.currentTimeMillis();
		mappingRewriterTime = t1 - t;

		t = System.currentTimeMillis();

		// Rows are read one at a time only to count them, and this loop is timed separately from
		// the evaluate call.
		int contP = 0;
		while (resMastro2.nextRow()) {
			contP++;
		}
		t1 = System.currentTimeMillis();
		evaluationTime += t1 - t;

		// Overwrites the parsing time added earlier, so Mastro2Time is reformulation plus rewriter
		// construction and evaluation.
		mastroTime = prestoTime + mappingRewriterTime;
		totalMastroTime = initTime + mastroTime;

		// Each figure is printed as raw milliseconds and as the string returned by
		// CheckSafenessUCQ.millisecondsConversion.
		System.out.println("InitTime: " + initTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(initTime));
		System.out.println("Mastro2Time: " + mastroTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(mastroTime));
		System.out.println("TotalMastroTime: " + totalMastroTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
		System.out.println("EvaluationTime: " + evaluationTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(evaluationTime));

		// The same four figures go to the report file.
		scrivi.println("InitTime: " + initTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(initTime));
		scrivi.println("Mastro2Time: " + mastroTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(mastroTime));
		scrivi.println("TotalMastroTime: " + totalMastroTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
		scrivi.println("EvaluationTime: " + evaluationTime + " ms --> "
				+ CheckSafenessUCQ.millisecondsConversion(evaluationTime));

	}

	/**
	 * Opens the report, loads the fixed ontology and mapping files, builds three hand-written
	 * queries and runs the evaluation for the third one.
	 */
	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, SparqlUCQLanguageException, MappingMalformedException,
			ContractionException, OWLParserException,
			OWLOntologyCreationException,
			InclusionAssertionException, UnsupportedLanguageException,
			QuontoPrestoException, QuontoDatalogException,
			ParserConfigurationException, PrimitiveViewMalformedException,
			MappingRewriterStructureException, DOMException,
			OntologyPredicateMappingMalformedException,
			TermMappingMalformedException, PrimitiveInclusionMalformedException,
			BlockedMappingMalformedException, MappingRewriterException,
			DataLevelConfigurationException, DataLevelSQLError,
			InterruptedException, QuOntoReformulatorException,
			ViewProjectionMalformedException {

		// Paths are relative to the working directory, so the program must start from the module
		// root.
		FileOutputStream test = null;
		try {
			test = new FileOutputStream(
					"./src/main/resources/kr12Test/MAPPING_REWRITER_KR_TEST.txt");
		} catch (FileNotFoundException e1) {
			// The exception is rethrown after printing, so main stops before loading anything.
			e1.printStackTrace();
			throw e1;
		}
		// Must be set before executeMastro2, which writes to it unconditionally.
		scrivi = new PrintStream(test);

		// Inizializzazione ontologia e parametri di mastro2
		init("./src/main/resources/kr12Test/OntologyMEFPortion20111124.owl",
				"./src/main/resources/kr12Test/mappingkr2811_Block_SINGLE.xml");
		// q3_4 selects three variables, q3_5 four and q3_6 five; each query adds triple patterns
		// on top of the previous one.
		String q3_4 = "SELECT $x $y $z WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $z rdf:type :Tranche. $y :has_tranche $z }";
		String q3_5 = "SELECT $x $y $z $a WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a}";
		String q3_6 = "SELECT $x $y $z $a $k WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a. $x :sold_at $k. $z :sold_at $k}";

		// The first hand-built query is a single Block3_4 atom over x0, x1 and x2, three arguments
		// to match the three variables q3_4 selects.
		List<ITerm> headVarsq = new LinkedList<ITerm>();
		headVarsq.add(df.getVariable("x0"));
		headVarsq.add(df.getVariable("x1"));
		headVarsq.add(df.getVariable("x2"));
		IAtom atomq = df.getEnnaryAtom("Block3_4", headVarsq);

		Variable x0 = df.getVariable("x0");
		Variable x1 = df.getVariable("x1");
		Variable x2 = df.getVariable("x2");

		IConjunctiveQuery cq = df.getConjunctiveQuery(); // prepare the body of
															// the query
		cq.addHeadTerm(x0);
		// Head terms are added in the same order as the atom arguments.
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addConjunctedQueryAtom(atomq);
		// The union holds exactly one conjunctive query, the single-atom query above.
		IUnionOfConjunctiveQueries Q3_4 = df.getNewUnionOfConjunctiveQueries();
		Q3_4.addQuery(cq);
		System.out.println("UCQ: " + Q3_4);

		List<ITerm> headVarsq1 = new LinkedList<ITerm>();
		headVarsq1.add(df.getVariable("x0"));
		headVarsq1.add(df.getVariable("x1"));
		headVarsq1.add(df.getVariable("x2"));
		headVarsq1.add(df.getVariable("x3"));

		// Block3_5 takes four arguments, matching the four variables q3_5 selects.
		IAtom atomq1 = df.getEnnaryAtom("Block3_5", headVarsq1);
		Variable x3 = df.getVariable("x3");

		// A fresh query object is taken, so each union keeps its own conjunctive query.
		cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x0);
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		cq.addConjunctedQueryAtom(atomq1);
		IUnionOfConjunctiveQueries Q3_5 = df.getNewUnionOfConjunctiveQueries();
		Q3_5.addQuery(cq);
		System.out.println("UCQ: " + Q3_5);

		List<ITerm> headVarsq2 = new LinkedList<ITerm>();
		headVarsq2.add(df.getVariable("x0"));
		headVarsq2.add(df.getVariable("x1"));
		headVarsq2.add(df.getVariable("x2"));
		headVarsq2.add(df.getVariable("x3"));
		headVarsq2.add(df.getVariable("x4"));

		// Block3_6 takes five arguments, matching the five variables $x $y $z $a $k of q3_6.
		IAtom atomq2 = df.getEnnaryAtom("Block3_6", headVarsq2);
		Variable x4 = df.getVariable("x4");

		cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x0);
		cq.addHeadTerm(x1);
		cq.addHeadTerm(x2);
		cq.addHeadTerm(x3);
		cq.addHeadTerm(x4);
		cq.addConjunctedQueryAtom(atomq2);
		IUnionOfConjunctiveQueries Q3_6 = df.getNewUnionOfConjunctiveQueries();
		Q3_6.addQuery(cq);
		System.out.println("UCQ: " + Q3_6);

		// Only the q3_6 pair is evaluated, with contraction on, polynomial cleaning off and
		// optimization on.
		executeMastro2(q3_6, Q3_6, true, false, true);
	}
}
