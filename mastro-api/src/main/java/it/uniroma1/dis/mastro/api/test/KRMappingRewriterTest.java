/*
 * Loads a DL-Lite ontology in OWL functional syntax and an XML mapping specification into static
 * fields, then runs one SPARQL query through Presto reformulation, optional contraction against
 * block definitions, and mapping unfolding into SQL. Results and timings go both to the console
 * and to a text file. init must run before executeMastro2, because executeMastro2 reads the
 * factory, TBox, ontology, mappings, block definitions, primitive views, inclusions and data
 * source manager that init stores. The print stream must also be opened before executeMastro2
 * writes to it. main performs these steps in that order for a single query.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * All state is static, so every method works on one shared configuration; running init again
 * replaces the parsed structures but keeps adding to the accumulated init time.
 */
public class KRMappingRewriterTest {
	
	private static ITBox tbox; //TBox
	private static IOntology onto; //Ontology
	private static List<IOntologyPredicateMapping> opms; //Ontology Predicate Mappings
	/**
	 * init also appends each of these into opms, so opms holds both plain and blocked mappings
	 * when unfolding runs.
	 */
	private static List<IOntologyPredicateMapping> blockeds; //Blocked Ontology Predicate Mappings
	/**
	 * Read only by Contraction.contract in executeMastro2; parsed against the TBox in init.
	 */
	private static List<BlockDefinition> bds; //Block Definitions
	private static List<PrimitiveView> pvs; //PrimitiveViews
	private static List<PrimitiveViewInclusionAssertion> incs; //PrimitiveViewInclusionAssertions
	/**
	 * Built from the mapping file before any timer starts and passed to the mapping parsers and to
	 * the unfolding step.
	 */
	private static AbstractDataSourceManager adsm; //ADSM
	/**
	 * A single factory instance is used for every domain object, so the alphabet it hands out is
	 * the one shared by the TBox and the parsed queries.
	 */
	private static IMappingDomainFactory df; //Domain Factory
	
	/**
	 * Taken from the body of the first conjunctive query of the parsed UCQ only, and used just for
	 * logging.
	 */
	private static int atomNumber; // NUmber of Atoms
	
	/**
	 * Accumulated with += over each timed parsing phase in init, so calling init twice adds both
	 * runs together.
	 */
	private static long initTime = 0; //Initialization Time (Parsing Time etc)
	/**
	 * Sum of the three phase times computed at the end of executeMastro2.
	 */
	private static long mastroTime = 0; //Mastro Execution Time (Total)
	private static long prestoTime = 0; //Presto Execution Time
	private static long contractionTime = 0; //Contraction-UCQ Execution Time
	private static long mappingRewriterTime = 0; //Mapping Rewriter Execution Time
	private static long totalMastroTime = 0; //Init + Mastro
	
	private static long evaluationTime = 0; //Evaluation with DB Execution Time

	/**
	 * Stays null until main opens it; executeMastro2 writes to it from its first lines, so calling
	 * it before this is set throws a NullPointerException.
	 */
	static PrintStream scrivi=null;
	
	/**
	 * Initialization: Creating the ADSM, the Ontology, the TBox and all the Mapping List.
	 * @param ontologyPath Ontology Path (OWL functional syntax)
	 * @param mappingPath Mapping Path (XML)
	*/
	public static void init(String ontologyPath, String mappingPath) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, ViewProjectionMalformedException {
		// t and t1 bracket each timed phase; their difference is added to initTime after every
		// phase.
		long t = 0;
		long t1 = 0;
		
		System.out.println("\n------------INIT------------");
		df = new MappingDomainFactory();
		
		// Read before the first timer starts, so building the data source manager is not counted
		// in initTime.
		adsm = MappingRewriterParser.getDataSourceManager(df,mappingPath);
		
		t = System.currentTimeMillis();
		// The parser fills the factory's alphabet with the ontology's predicates, and the same
		// alphabet is then set on the TBox so later mapping and query parsing resolve names
		// against it.
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath,al);
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		// Each parsed assertion is added one at a time; the set gives no guaranteed order.
		for (ITBoxAssertion a : ass ) {
			tbox.addAssertion(a);
		}
		
		// The ontology wraps the TBox and is what PrestoReformulator uses in executeMastro2.
		onto = df.getNewOntology(tbox,null);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		System.out.println("\nTBOX\n:" + tbox);
		
		
		//MAPPINGS
		t = System.currentTimeMillis();
		// Needs both the TBox, to resolve ontology predicates, and the data source manager built
		// above.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df,mappingPath,tbox,adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		System.out.println("\nIOntologyPredicateMapping\n");
		for (IOntologyPredicateMapping opm : opms) {
			System.out.println(" --> " + opm);
		}
		
		
		System.out.println("\nBlockedMappings\n");
		t = System.currentTimeMillis();
		// Blocked mappings are parsed separately and then merged into opms in the loop below, so
		// the unfolding step sees a single list.
		blockeds = MappingRewriterParser.getBlockedMappings(df,mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		for (IOntologyPredicateMapping m : blockeds) {
			opms.add(m);
			System.out.println(" --> " + m);
		}
		
		/** BLOCK DEFINITION */
		
		System.out.println("\nBlockDefinition\n");
		t = System.currentTimeMillis();
		// Parsed against the TBox; these definitions only affect a run when contraction is
		// enabled.
		bds = MappingRewriterParser.getBlockDefinitions(df,mappingPath,tbox);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		for (BlockDefinition bd : bds) {
			System.out.println(" ## " + bd);
		}
		
		
		/** PRIMITIVEVIEW */
		
		System.out.println("\nPrimitiveViews\n");
		t = System.currentTimeMillis();
		// The views are needed before the inclusions below, which are read with respect to this
		// list.
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		System.out.println("--reprint--");
		for (PrimitiveView pv : pvs) {
			System.out.println(pv + "\n");
		}
		
		/**PRIMITIVEVIEWINCLUSION*/
		
		System.out.println("\nPrimitiveViewInclusionAssertion\n");
		t = System.currentTimeMillis();
		// Takes the already parsed views, so this call must follow getPrimitiveViews.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		for (PrimitiveViewInclusionAssertion ics : incs) {
			System.out.println(" :: " + ics);
		}
		
		
	}
	
	/**
	 * Mastro2: Presto reformulation, optional contraction and mapping unfolding of a SPARQL query.
	 * @param SPARQLQuery Query
	 * @param contraction whether the reformulated UCQ is contracted
	 * @param polynomialCleaning
	 * @param optimization
	 */
	public static void executeMastro2(String SPARQLQuery, boolean contraction,boolean polynomialCleaning,boolean optimization) throws OWLParserException, OWLOntologyCreationException,
																																IOException, InclusionAssertionException,
																																UnrecognizedTypeException, OntologyAlphabetException,
																																UnsupportedLanguageException, SparqlUCQParserException, SparqlUCQLanguageException,
																																DOMException, ParserConfigurationException, SAXException,
																																OntologyPredicateMappingMalformedException,
																																MappingRewriterStructureException, PrimitiveViewMalformedException,
																																MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException,
																																PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException,
																																MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {
		// Local timers: each phase sets t before and t1 after, and the phase time is their
		// difference.
		long t = 0;
		long t1 = 0;
		
		System.out.println("\n\n ------------MASTRO2 Contraction:"+contraction+" PolynomialCleaning:"+polynomialCleaning+" Optimization:"+optimization+"------------");
		
		// The run's settings and query are written to the file first, so each run in the file
		// starts with its parameters.
		scrivi.println("\n------------MASTRO2------------\n");
		scrivi.println ("Contraction:"+contraction);
		scrivi.println ("polynomialCleaning:"+polynomialCleaning);
		scrivi.println ("Optimization:"+optimization+"\n");
		scrivi.println ("Query:\n"+SPARQLQuery+"\n");
		
		//Création UCQ
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, SPARQLQuery);
		// Uses only the first conjunctive query; an empty UCQ makes List.get throw
		// IndexOutOfBoundsException here.
		atomNumber = ucq.getConjunctiveQueries().get(0).getBodyCardinality();
		
		
		System.out.println("\n\nOriginal UCQ:");
		System.out.println(ucq);
		System.out.println();
		scrivi.println ("UCQ Query:\n"+ucq+"\n");
		scrivi.println ("\nAtomNumber: "+atomNumber+" atoms\n");
		
		/** PRESTO **/
		t = System.currentTimeMillis();
		// The timed span covers both building the reformulator and reformulating, and prestoTime
		// is overwritten, not added to.
		PrestoReformulator pr = new PrestoReformulator(df, onto, true);
		IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);
		t1 =  System.currentTimeMillis();
		prestoTime = (t1 - t);
		System.out.println("\n\nPresto Reformulation:\n" + reformulated);
		scrivi.println ("\nPresto Reformulation:\n" + reformulated);
		
		/** CONTRACTION */
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
		
		if (contraction) {
			
			t = System.currentTimeMillis();
			//Ciclo nelle diverse congiunzioni
			for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
				IConjunctiveQuery newCq = Contraction.contract(df, cq, bds);
				contracted.addQuery(newCq);
			}
			t1 = System.currentTimeMillis();
			// contractionTime is only updated in this branch; when contraction is off it keeps its
			// value from any earlier call, zero on the first, and that value still enters
			// mastroTime.
			contractionTime = (t1 - t);
			
			System.out.println("\n\nContracted:\n" + contracted + "\n");
			scrivi.println ("\n\nContracted:\n" + contracted + "\n");
		} else {
			// Refers to the same object as reformulated, so nothing is copied.
			contracted = reformulated;
			System.out.println("\n\nNot Contracted:\n" + contracted + "\n");
			scrivi.println ("\n\nNot Contracted:\n" + contracted + "\n");
		}
		
		/**
		 * MAPPING UNFOLDING
		 */
		
		t = System.currentTimeMillis();
		// Indexes all mappings, blocked ones included, by a string key so unfolding can look them
		// up instead of scanning opms.
		Map<String,List<IOntologyPredicateMapping>> map3 = 
			MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		// Same indexing for the inclusion assertions; both maps are built inside the timed span,
		// so they count toward mappingRewriterTime.
		Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia = 
			MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);

		/**
		 * MAPPING REWRITE
		 */
		
	
		List<OutputStructure> sql = MappingRewriter.unfold(contracted, pvs, new LinkedList<>(), incs, new LinkedList<>(), map3, mapPvia, adsm, true,false,false,polynomialCleaning,optimization);
	
		scrivi.println ("\nSQL size: "+sql.size());
		System.out.println ("\nSQL size: "+sql.size());
		
		scrivi.println ("\nSQL Result:\n");
		// Writes one "functor--> SQL" entry per output structure, in list order.
		Iterator <OutputStructure> it1 = sql.iterator(); 
		while (it1.hasNext()){
			OutputStructure current = it1.next();
			scrivi.println ((current.getFunctor().toString())+"--> "+current.getSQLString()+"\n");
		}
								
		

		
		
		// The timer stops only after the SQL has been written to the file, so that file output is
		// included in mappingRewriterTime.
		t1 =  System.currentTimeMillis();
		mappingRewriterTime = (t1 - t);
		// For example, presto 300 ms, contraction 50 ms and mapping 400 ms give mastroTime 750;
		// with initTime 1200 the total is 1950 ms.
		mastroTime = prestoTime + contractionTime + mappingRewriterTime;
		totalMastroTime = initTime+mastroTime;
		// Each time is printed in raw milliseconds and again as rendered by
		// CheckSafenessUCQ.millisecondsConversion.
		System.out.println("InitTime: "+initTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(initTime));
		System.out.println("Mastro2Time: "+mastroTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(mastroTime));
		System.out.println("TotalMastroTime: "+totalMastroTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
		
		// The same three timing lines go to the file so it matches the console.
		scrivi.println("InitTime: "+initTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(initTime));
		scrivi.println("Mastro2Time: "+mastroTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(mastroTime));
		scrivi.println("TotalMastroTime: "+totalMastroTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
	
		
	
	}
	
	/**
	 * Main Methods
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, SparqlUCQLanguageException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, ViewProjectionMalformedException {
		
		// Opened in the working directory; FileOutputStream truncates an existing file of that
		// name, so each run replaces the previous log.
		FileOutputStream test = null;
		try {
			test = new FileOutputStream("MAPPING_REWRITER_KR_TEST.txt");
		} catch (FileNotFoundException e1) {
			
			// On failure the stack trace is printed and the exception is rethrown.
			e1.printStackTrace();
			throw e1;
		}
		
		// Assigned before init and executeMastro2 run, which satisfies executeMastro2's need for
		// an open stream.
		scrivi = new PrintStream(test);
		
		//VALID QUERIES
		
		String query = "SELECT $x $y WHERE{$x rdf:type :Bond.$x :has_tranche $y}";
		
		String query2411 = "SELECT $x $y $z $t $k WHERE { $x :has_underlying $y.$y :has_tranche $z.$z :sold_at $t.$y :issueDate $k  }";
		
		// In group q1 each query adds one triple pattern to the one before, from two up to seven;
		// the other groups grow in a similar way but not always by exactly one pattern.
		String q1_1 = "SELECT $x $y WHERE { $x rdf:type :SWAP. $x :issueDate $y }";
		
		String q1_2 = "SELECT $x $y $z WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z }";
		
		String q1_3 = "SELECT $x $y $z $k WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k  }";
		
		String q1_4 = "SELECT $x $y $z $k $w WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k. $z :expirationDate $w  }";
		
		String q1_5 = "SELECT $x $y $z $k $w $t WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k. $z :expirationDate $w. $z :has_tranche $t }";
		
		String q1_6 = "SELECT $x $y $z $k $w $t $a WHERE { $x rdf:type :SWAP. $x :issueDate $y. $x :has_underlying $z. $z :issueDate $k. $z :expirationDate $w. $z :has_tranche $t. $t :amount $a }";
		
		String q2_1 = "SELECT $x WHERE { $x rdf:type :Bond}";
		
		String q2_2 = "SELECT $x $y WHERE { $x rdf:type :Bond. $x :issueDate $y}";
		
		String q2_3 = "SELECT $x $y $z WHERE { $x rdf:type :Bond. $x :issueDate $y. $x :expirationDate $z}";
		
		String q2_4 = "SELECT $x $y $z $t WHERE { $x rdf:type :Bond. $x :issueDate $y. $x :expirationDate $z. $x :has_tranche $t}";
		
		String q2_5 = "SELECT $x $y $z $t $a WHERE { $x rdf:type :Bond. $x :issueDate $y. $x :expirationDate $z. $x :has_tranche $t. $t :amount $a}";
		
		String q2_6 = "SELECT $x $y $z $t $a $k WHERE { $x rdf:type :Bond. $x :issueDate $y. $x :expirationDate $z. $x :has_tranche $t. $t :amount $a. $t :sold_at $k. $k :auctionDate $y }";
		
		String q3_1 = "SELECT $x WHERE { $x rdf:type :Tranche}";
		
		String q3_2 = "SELECT $x $y WHERE { $x rdf:type :Tranche. $y :has_tranche $x }";
		
		String q3_3 = "SELECT $x $y $a WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a}";
		
		String q3_4 = "SELECT $x $y $z WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $z rdf:type :Tranche. $y :has_tranche $z }";
		
		String q3_5 = "SELECT $x $y $z $a WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a}";
		
		String q3_6 = "SELECT $x $y $z $a $k WHERE { $x rdf:type :Tranche. $y :has_tranche $x. $x :amount $a. $z rdf:type :Tranche. $y :has_tranche $z. $z :amount $a. $x :sold_at $k. $z :sold_at $k}";

		String q4_1 = "SELECT $x $y WHERE { $x :has_tranche $y }";
		
		String q4_2 = "SELECT $x $y $a WHERE { $x :has_tranche $y. $y :amount $a }";
		
		String q4_3 = "SELECT $x $y $a $k WHERE { $x :has_tranche $y. $y :amount $a. $y :sold_at $k }";
		
		String q4_4 = "SELECT $x $y $a $d $k WHERE { $x :has_tranche $y. $y :amount $a. $y :sold_at $k. $k :auctionDate $d }";
		
		String q4_5 = "SELECT $x $y $a $d $k WHERE { $x rdf:type :BOT. $x :has_tranche $y. $y :amount $a. $y :sold_at $k. $k :auctionDate $d }";
		
		String q4_6 = "SELECT $x $y $a $d $k $t $r WHERE { $x rdf:type :BOT. $x :has_tranche $y. $y :amount $a. $y :sold_at $k. $k :auctionDate $d. $x :issueDate $t. $x :expirationDate $r   }";

				
		/*
		 * 	INIT -> DBSections, Mappings, Ontology
		 * 	Parameters 1: Ontology Path
		 *  		   2: Mapping Path
		 *  
		 */
		
		init("./OntologyMEFPortion20111124.owl","./mappingkr0512_Block.xml");
	    
		
		/*
		 * 	EXECUTE MASTRO2
		 *  Parameters 1: Query
		 * 		   2: Contraction
		 * 		   3: PolynomialCLeaning
		 * 		   4: Optimization
		 */
		  
		String esempio = "SELECT $X $Y WHERE{ $X rdf:type :PublicOrg. $Y rdf:type :PublicOrg. $X :works_with $Y}";
		// Runs q3_3 with contraction on, polynomial cleaning off and optimization on, after init
		// has already filled the shared state.
		executeMastro2(q3_3, true, false,true);
		
	
		
	}
		

}
