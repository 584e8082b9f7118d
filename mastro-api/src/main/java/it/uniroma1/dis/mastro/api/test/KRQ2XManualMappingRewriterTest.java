/*
 * Loads a DL-Lite ontology and an XML mapping file with blocks, builds a chain of
 * union-of-conjunctive queries over block predicates, attributes and roles, and times how one of
 * them is rewritten and evaluated. main opens a report file, then calls init, which fills the
 * shared static fields (df, adsm, tbox, opms, blockeds, bds, pvs, incs) and adds parsing time to
 * initTime. main then builds the queries with df, so init must run first. executeMastro2 builds a
 * MappingRewriterABox from those fields, evaluates the query, reads every result row and prints
 * timings both to stdout and to the report stream. Only the last query built, Q2_6C, is executed;
 * the others are only printed.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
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
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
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

public class KRQ2XManualMappingRewriterTest {

    /**
     * TBox filled in init from the parsed ontology assertions; it is then passed to the mapping
     * parser calls and to the rewriter.
     */
    private static ITBox tbox;
    
    private static IOntology onto;

    /**
     * Predicate mappings read from the mapping file; init then appends every blocked mapping to
     * this list, so afterwards it holds both kinds.
     */
    private static List<IOntologyPredicateMapping> opms;
    
    /**
     * Blocked mappings only; the same objects are also appended to opms in init, and both lists
     * are handed to MappingRewriterABox.
     */
    private static List<IOntologyPredicateMapping> blockeds;
    
    /**
     * Block definitions read from the mapping file against tbox; init only prints them.
     */
    private static List<BlockDefinition> bds;
    
    /**
     * Primitive views; init passes them to the inclusion parser, so they must be read before incs.
     */
    private static List<PrimitiveView> pvs;
    
    private static List<PrimitiveViewInclusionAssertion> incs;
    
    /**
     * Data source manager read from the mapping file; it must exist before the predicate mappings
     * and primitive views are parsed, since both calls take it.
     */
    private static AbstractDataSourceManager adsm;
    
    /**
     * Factory created first in init; it supplies the alphabet, TBox, variables, atoms and queries,
     * and stays null until init has run.
     */
    private static IMappingDomainFactory df;

    private static int atomNumber;
    
    /** The time required during the initialization */
    private static long initTime = 0;
    
    /** The time required to rewrite the query with Mastro -> MappingRewriter (time of combine the mapping) */
    private static long mastroTime = 0;

    /** The time required by presto */
    private static long prestoTime = 0;
    
    /** The time required by contraction */
    private static long contractionTime = 0;
    
    /** The time required by Mapping Rewriter */
    private static long mappingRewriterTime = 0;

    /** The time required by Mastro (initialization + Mastro rewriting) */
    private static long totalMastroTime = 0;
    
    /** The evaluation time of SQL query */
    private static long evaluationTime = 0;
    /**
     * Report stream set by main; executeMastro2 writes to it with no null check, so it must be
     * assigned before that call.
     */
    static PrintStream scrivi = null;

    /**
     * Parses the ontology and then each section of the mapping file in a fixed order, because
     * later parser calls take tbox, adsm or pvs produced by earlier ones.
     */
    public static void init(String ontologyPath, String mappingPath) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, ViewProjectionMalformedException{

	// t and t1 are reused as start and end stamps around each timed step; each difference is added
	// to initTime, so calling init twice adds both runs together.
	long t=0;
	long t1=0;
	
	System.out.println("\n------------INIT------------");
	
	df = new MappingDomainFactory();
	
	// Read before the first timestamp, so the data source setup is not counted in initTime.
	adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);
	
	t = System.currentTimeMillis();
	// The parser registers ontology names in this alphabet, and the same alphabet is then set on
	// the new TBox so both share one vocabulary.
	OntologyAlphabet al = df.getOntologyAlphabet();
	
	Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
	
	tbox = df.getNewTBox();
	
	tbox.setAlphabet(al);

	// The parser returns a Set, so equal assertions are added at most once.
	for(ITBoxAssertion a : ass) {
	    tbox.addAssertion(a);
	}
	
	onto = df.getNewOntology(tbox, null);
	
	t1 = System.currentTimeMillis();
	initTime += (t1-t);

	// Printing happens between the timed blocks, so console output is never counted in initTime;
	// the same holds for every print loop below.
	System.out.println("\nTBOX\n:" + tbox);
    
	t = System.currentTimeMillis();
	opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
	t1 = System.currentTimeMillis();
	initTime += (t1-t);
	
	System.out.println("\nIOntologyPredicateMapping\n");
	for (IOntologyPredicateMapping opm : opms) {
	    System.out.println(" --> " + opm);
	}

	System.out.println("\nBlockedMappings\n");

	t = System.currentTimeMillis();
	blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
	t1 = System.currentTimeMillis();
	initTime += (t1-t);
	
	// Each blocked mapping is added to opms as well, so after this loop opms has its original size
	// plus blockeds.size().
	for (IOntologyPredicateMapping m : blockeds) {
		opms.add(m);
	    System.out.println(" --> " + m);
	}

	System.out.println("\nBlockDefinition\n");

	t = System.currentTimeMillis();
	bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
	t1 = System.currentTimeMillis();
	initTime += (t1-t);
	
	for (BlockDefinition bd: bds) {
		System.out.println(" ## " + bd);
	}

	System.out.println("\nPrimitiveViews\n");

	t = System.currentTimeMillis();
	pvs  = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
	t1 = System.currentTimeMillis();
	initTime += (t1-t);
	
	System.out.println("--reprint--");
	for (PrimitiveView pv : pvs) {
	    System.out.println(pv + "\n");
	}

	System.out.println("\nPrimitiveViewInclusionAssertion\n");

	t = System.currentTimeMillis();
	// Inclusions are resolved against the views read just above, which is why this call comes
	// last.
	incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
	t1 = System.currentTimeMillis();
	initTime += (t1-t);
	
	for(PrimitiveViewInclusionAssertion ics : incs) {
		System.out.println(" :: " + ics);
	}
}
    
    /**
     * Evaluates one query with the state left by init. The contraction flag is only printed, while
     * polynomialCleaning and optimization are passed to the rewriter.
     */
    public static void executeMastro2(IUnionOfConjunctiveQueries contracted, boolean contraction, boolean polynomialCleaning, boolean optimization) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException{
	
    long t = 0;
    long t1 = 0;

    System.out.println("\n\n ------------MASTRO2 Contraction:" + contraction + " PolynomialCleaning:" + polynomialCleaning + " Optimization:" + optimization + "------------");

    scrivi.println("\n------------MASTRO2------------\n");
    scrivi.println("Contraction:" + contraction);
    scrivi.println("polynomialCleaning:" + polynomialCleaning);
    scrivi.println("Optimization:" + optimization + "\n");
    scrivi.println("Query:\n" + contracted + "\n");

    t = System.currentTimeMillis();

    // A new rewriter is built on each call from the shared fields, so any change init makes to
    // those lists is picked up here.
    MappingRewriterABox mrAbox = new MappingRewriterABox(df, opms, blockeds, pvs, incs, adsm, tbox);
    
    IEvaluationResult resMastro2 = mrAbox.evaluateWithCustomizableParameters(contracted, polynomialCleaning, optimization);

    t1 = System.currentTimeMillis();
    // Assigned rather than added, so mappingRewriterTime reflects only the latest call, whereas
    // evaluationTime below adds up across calls.
    mappingRewriterTime = t1-t;
    
    t = System.currentTimeMillis();
    
    // consume all result rows to measure the evaluation time
    int contP = 0;
    // Rows are read until nextRow returns false, so the evaluation time includes fetching every
    // row of the result.
    while (resMastro2.nextRow()) {
        contP++;
    }
    t1 = System.currentTimeMillis();
    evaluationTime += (t1-t);
    
    // prestoTime is never assigned in this class and stays 0, so mastroTime equals
    // mappingRewriterTime; for example, a rewrite of 120 ms with initTime 300 ms gives mastroTime
    // 120 and totalMastroTime 420.
    mastroTime = prestoTime + mappingRewriterTime;
    totalMastroTime = initTime + mastroTime;
    
    // Each figure is printed both raw in milliseconds and as converted by
    // CheckSafenessUCQ.millisecondsConversion.
    System.out.println("InitTime: " + initTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(initTime));
    System.out.println("Mastro2Time: " + mastroTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(mastroTime)); 
    System.out.println("TotalMastroTime: " + totalMastroTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
    System.out.println("EvaluationTime: " + evaluationTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(evaluationTime));

    // The same four figures are repeated in the report file so it records the run alongside the
    // query and flags written above.
    scrivi.println("InitTime: " + initTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(initTime));
    scrivi.println("Mastro2Time: " + mastroTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(mastroTime)); 
    scrivi.println("TotalMastroTime: " + totalMastroTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
    scrivi.println("EvaluationTime: " + evaluationTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(evaluationTime));
    
}
    
    public static void main(String[] args) throws  ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, ViewProjectionMalformedException{

    	FileOutputStream test = null;
    	
    	try {
    		// The path is relative to the working directory; the catch rethrows, so a missing
    		// directory stops the program before init runs.
    		test = new FileOutputStream("./src/main/resources/kr12Test/MAPPING_REWRITER_KR_TEST.txt");
		} catch (FileNotFoundException e1) {
			throw e1;
		}
		scrivi = new PrintStream(test);  
		
    	// Must come before the variable lookups below, since df is created inside init.
    	init("./src/main/resources/kr12Test/OntologyMEFPortion20111124.owl", "./src/main/resources/kr12Test/mappingkr0512_Block.xml");

    	
		// Six variables, x0 to x5; each query below uses a prefix of them as head terms.
		Variable x0 = df.getVariable("x0");
		Variable x1 = df.getVariable("x1");
		Variable x2 = df.getVariable("x2");
		Variable x3 = df.getVariable("x3");
		Variable x4 = df.getVariable("x4");
		Variable x5 = df.getVariable("x5");
		
		// Queries come in pairs. Q2_k joins the previous block atom with one or more attribute or
		// role atoms, and Q2_kC replaces all of that with a single atom Block2_k over the same
		// head variables. For example, Q2_2 is Block2_1(x0), issueDate(x0,x1) with head (x0,x1),
		// and Q2_2C is Block2_2(x0,x1).
		List<ITerm> headVarsq = new LinkedList<ITerm>();
		headVarsq.add(x0);
		// The atom's arity is the length of the list given, here 1.
		IAtom atomq = df.getEnnaryAtom("Block2_1", headVarsq);
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		cq.addHeadTerm(x0);
		cq.addConjunctedQueryAtom(atomq);
		IUnionOfConjunctiveQueries Q2_1C = df.getNewUnionOfConjunctiveQueries();
		Q2_1C.addQuery(cq);
		System.out.println("UCQ: " + Q2_1C);
		
		IConjunctiveQuery cq1 = df.getConjunctiveQuery();
		cq1.addHeadTerm(x0);
		cq1.addHeadTerm(x1);
		cq1.addConjunctedQueryAtom(atomq);
		// issueDate is looked up as a concept attribute and used as a binary atom from x0 to x1,
		// which adds x1 to the head.
		cq1.addConjunctedQueryAtom(df.getBinaryAtom(df.getConceptAttribute("issueDate"), x0, x1));
		IUnionOfConjunctiveQueries Q2_2 = df.getNewUnionOfConjunctiveQueries();
		Q2_2.addQuery(cq1);
		System.out.println("UCQ: " + Q2_2);
		
		IConjunctiveQuery cq2 = df.getConjunctiveQuery();
		// Head terms are added in the same order as the block atom's argument list, so the head
		// and the atom arguments line up position by position.
		cq2.addHeadTerm(x0);
		cq2.addHeadTerm(x1);
		List<ITerm> headVarsq1 = new LinkedList<ITerm>();
		headVarsq1.add(x0);
		headVarsq1.add(x1);
		IAtom atomq1 = df.getEnnaryAtom("Block2_2", headVarsq1);
		cq2.addConjunctedQueryAtom(atomq1);
		IUnionOfConjunctiveQueries Q2_2C = df.getNewUnionOfConjunctiveQueries();
		Q2_2C.addQuery(cq2);
		System.out.println("UCQ: " + Q2_2C);

		IConjunctiveQuery cq3 = df.getConjunctiveQuery();
		cq3.addHeadTerm(x0);
		cq3.addHeadTerm(x1);
		cq3.addHeadTerm(x2);
		// atomq1 is the same object already used in cq2; one atom instance is shared by two
		// queries.
		cq3.addConjunctedQueryAtom(atomq1);
		// expirationDate links x0 to the new variable x2, extending the head from two terms to
		// three.
		cq3.addConjunctedQueryAtom(df.getBinaryAtom(df.getConceptAttribute("expirationDate"), x0, x2));
		IUnionOfConjunctiveQueries Q2_3 = df.getNewUnionOfConjunctiveQueries();
		Q2_3.addQuery(cq3);
		System.out.println("UCQ: " + Q2_3);
		
		IConjunctiveQuery cq4 = df.getConjunctiveQuery();
		cq4.addHeadTerm(x0);
		cq4.addHeadTerm(x1);
		cq4.addHeadTerm(x2);
		List<ITerm> headVarsq2 = new LinkedList<ITerm>();
		headVarsq2.add(x0);
		headVarsq2.add(x1);
		headVarsq2.add(x2);
		IAtom atomq2 = df.getEnnaryAtom("Block2_3", headVarsq2);
		cq4.addConjunctedQueryAtom(atomq2);
		IUnionOfConjunctiveQueries Q2_3C = df.getNewUnionOfConjunctiveQueries();
		Q2_3C.addQuery(cq4);
		System.out.println("UCQ: " + Q2_3C);

		IConjunctiveQuery cq5 = df.getConjunctiveQuery();
		cq5.addHeadTerm(x0);
		cq5.addHeadTerm(x1);
		cq5.addHeadTerm(x2);
		cq5.addHeadTerm(x3);
		cq5.addConjunctedQueryAtom(atomq2);
		// has_tranche is looked up as an atomic role rather than a concept attribute; it links x0
		// to x3.
		cq5.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("has_tranche"), x0, x3));
		IUnionOfConjunctiveQueries Q2_4 = df.getNewUnionOfConjunctiveQueries();
		Q2_4.addQuery(cq5);
		System.out.println("UCQ: " + Q2_4);
		
		IConjunctiveQuery cq6 = df.getConjunctiveQuery();
		cq6.addHeadTerm(x0);
		cq6.addHeadTerm(x1);
		cq6.addHeadTerm(x2);
		cq6.addHeadTerm(x3);
		List<ITerm> headVarsq3 = new LinkedList<ITerm>();
		headVarsq3.add(x0);
		headVarsq3.add(x1);
		headVarsq3.add(x2);
		headVarsq3.add(x3);
		IAtom atomq3 = df.getEnnaryAtom("Block2_4", headVarsq3);
		cq6.addConjunctedQueryAtom(atomq3);
		IUnionOfConjunctiveQueries Q2_4C = df.getNewUnionOfConjunctiveQueries();
		Q2_4C.addQuery(cq6);
		System.out.println("UCQ: " + Q2_4C);

		IConjunctiveQuery cq7 = df.getConjunctiveQuery();
		cq7.addHeadTerm(x0);
		cq7.addHeadTerm(x1);
		cq7.addHeadTerm(x2);
		cq7.addHeadTerm(x3);
		cq7.addHeadTerm(x4);
		cq7.addConjunctedQueryAtom(atomq3);
		// amount starts from x3, the has_tranche target, not from x0, so the join chain goes x0 to
		// x3 to x4.
		cq7.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("amount"), x3, x4));
		IUnionOfConjunctiveQueries Q2_5 = df.getNewUnionOfConjunctiveQueries();
		Q2_5.addQuery(cq7);
		System.out.println("UCQ: " + Q2_5);
		
		IConjunctiveQuery cq8 = df.getConjunctiveQuery();
		cq8.addHeadTerm(x0);
		cq8.addHeadTerm(x1);
		cq8.addHeadTerm(x2);
		cq8.addHeadTerm(x3);
		cq8.addHeadTerm(x4);
		List<ITerm> headVarsq4 = new LinkedList<ITerm>();
		headVarsq4.add(x0);
		headVarsq4.add(x1);
		headVarsq4.add(x2);
		headVarsq4.add(x3);
		headVarsq4.add(x4);
		IAtom atomq4 = df.getEnnaryAtom("Block2_5", headVarsq4);
		cq8.addConjunctedQueryAtom(atomq4);
		IUnionOfConjunctiveQueries Q2_5C = df.getNewUnionOfConjunctiveQueries();
		Q2_5C.addQuery(cq8);
		System.out.println("UCQ: " + Q2_5C);
		
		IConjunctiveQuery cq9 = df.getConjunctiveQuery();
		cq9.addHeadTerm(x0);
		cq9.addHeadTerm(x1);
		cq9.addHeadTerm(x2);
		cq9.addHeadTerm(x3);
		cq9.addHeadTerm(x4);
		cq9.addHeadTerm(x5);
		cq9.addConjunctedQueryAtom(atomq4);
		// auctionDate has x5 first and x1 second, so x1 must equal the second argument of the
		// Block2_5 atom and x5 is the only new variable.
		cq9.addConjunctedQueryAtom(df.getBinaryAtom(df.getConceptAttribute("auctionDate"), x5, x1));
		// amount over x3 and x4 is repeated even though both variables already occur in the
		// Block2_5 atom.
		cq9.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("amount"), x3, x4));
		IUnionOfConjunctiveQueries Q2_6 = df.getNewUnionOfConjunctiveQueries();
		Q2_6.addQuery(cq9);
		System.out.println("UCQ: " + Q2_6);
		
		IConjunctiveQuery cq10 = df.getConjunctiveQuery();
		cq10.addHeadTerm(x0);
		cq10.addHeadTerm(x1);
		cq10.addHeadTerm(x2);
		cq10.addHeadTerm(x3);
		cq10.addHeadTerm(x4);
		cq10.addHeadTerm(x5);
		List<ITerm> headVarsq5 = new LinkedList<ITerm>();
		headVarsq5.add(x0);
		headVarsq5.add(x1);
		headVarsq5.add(x2);
		headVarsq5.add(x3);
		headVarsq5.add(x4);
		headVarsq5.add(x5);
		// Block2_6 covers all six variables, so Q2_6C has a single atom and the same six head
		// terms as Q2_6.
		IAtom atomq5 = df.getEnnaryAtom("Block2_6", headVarsq5);
		cq10.addConjunctedQueryAtom(atomq5);
		IUnionOfConjunctiveQueries Q2_6C = df.getNewUnionOfConjunctiveQueries();
		Q2_6C.addQuery(cq10);
		System.out.println("UCQ: " + Q2_6C);

		// Only the contracted six-variable query is run, with contraction printed as true,
		// polynomial cleaning off and optimization on.
		executeMastro2(Q2_6C, true, false, true);
    } 
}
