/*
 * Loads an ontology, a mapping specification and a query file from fixed relative paths, rewrites
 * one selected query over the mappings, and evaluates it through the data source. When enough
 * intermediate queries are eliminated, it also hands a block query and the unfolded SQL to the
 * serializer. init fills static state that executeMastro2 reads, so init must run first: the
 * factory, TBox, ontology, mapping lists and data source manager. executeMastro2 takes a union of
 * conjunctive queries through reformulation, optional contraction, unfolding, optional
 * serialization and row counting, logging the timing of each stage.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MastroMappingRewriterTMCCreator {
	
	static Logger logger = LoggerFactory.getLogger("MastroMappingRewriterTMCCreator");
	
	/**
	 * Shared between init and executeMastro2 and set only by init, so a call to executeMastro2
	 * before init finds these fields still null.
	 */
	private static ITBox tbox;
	private static IOntology onto;
	/**
	 * After init this list holds the predicate mappings read from the mapping file with every
	 * blocked mapping appended, so later stages see both kinds in one list.
	 */
	private static List<IOntologyPredicateMapping> opms;
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static List<PrimitiveViewDisjointnessAssertion> disj;
	private static AbstractDataSourceManager adsm;
	private static IMappingDomainFactory df;
	/**
	 * All three paths are relative to the working directory, so the inputs are found only when the
	 * tool is started from the directory that holds src.
	 */
	private static final String ontologyPath = "./src/main/resources/blockMappingSerializer/ontology27_06_2012.owl";
	private static final String mappingPath = "./src/main/resources/blockMappingSerializer/mappingTMC02_07_2012.xml";
	private static final String queryPath = "./src/main/resources/blockMappingSerializer/queries27_06_2012.xml";
	/**
	 * Milliseconds of setup work. init zeroes it and adds its own duration, and each
	 * executeMastro2 call adds the time spent building its lookup maps, so the total grows over
	 * repeated runs.
	 */
	private static long precomputationTime;
	/**
	 * Lower bound, in percent, on the share of intermediate queries the unfolding eliminates;
	 * below it no block mapping is serialized, so 62.5 passes and 49.9 does not.
	 */
	private final static double MIN_PERCENTAGE_TO_SERIALIZE = 50.0;
	
	
	/**
	 * Builds the shared state in an order the steps depend on. The data source manager and the
	 * alphabet come first because the mapping readers and the ontology parse use them. Primitive
	 * views must exist before their inclusion and disjointness assertions are read. A parse or
	 * configuration failure propagates as one of the declared exceptions and leaves the later
	 * fields unset.
	 */
	public static void init() throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException
	{
		//STARTING TIME
		MastroMappingRewriterTMCCreator.precomputationTime = 0;
		long t = System.currentTimeMillis() ;
		
		//CREATE THE DOMAINFACTORY
		MastroMappingRewriterTMCCreator.df = new MappingDomainFactory();
    	
		//CREATE THE ADATASOURCEMANAGER
		MastroMappingRewriterTMCCreator.adsm = MappingRewriterParser.getDataSourceManager(df, MastroMappingRewriterTMCCreator.mappingPath);
		
		//Creazione dell'alfabeto
		OntologyAlphabet al = df.getOntologyAlphabet();
		// The factory's alphabet is passed to the parser and is afterwards attached to the TBox,
		// so the parsed assertions and the TBox use the same alphabet object.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		
		//Creazione della TBox
		MastroMappingRewriterTMCCreator.tbox = df.getNewTBox();
		
		//Aggiunta dell'alfabeto alla TBox
		MastroMappingRewriterTMCCreator.tbox.setAlphabet(al);
		
		//Aggiunta delle asserzioni nell'insieme
		for (ITBoxAssertion a : ass) {
			MastroMappingRewriterTMCCreator.tbox.addAssertion(a);
		}
		
		//Ontologia
		MastroMappingRewriterTMCCreator.onto = df.getNewOntology(MastroMappingRewriterTMCCreator.tbox, null);
		
		//OPM's
		MastroMappingRewriterTMCCreator.opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, MastroMappingRewriterTMCCreator.tbox, MastroMappingRewriterTMCCreator.adsm);
	
		//BLOCKED MAPPING
		MastroMappingRewriterTMCCreator.blockeds = MappingRewriterParser.getBlockedMappings(df, MastroMappingRewriterTMCCreator.mappingPath);
		// Blocked mappings are appended to opms rather than kept apart, so the map that
		// executeMastro2 precomputes from opms covers them too.
		Iterator<IOntologyPredicateMapping> itM = MastroMappingRewriterTMCCreator.blockeds.iterator();
		while(itM.hasNext()) {
			IOntologyPredicateMapping m = itM.next();
			opms.add(m);
		}
		
		//BLOCKDEFINITIONS
		MastroMappingRewriterTMCCreator.bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);	
		
		//PRIMITIVE VIEWS
		MastroMappingRewriterTMCCreator.pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
		
		//PRIMITIVE INCLUSIONS
		MastroMappingRewriterTMCCreator.incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		
		//PRIMITIVE DISJOINTNESS
		MastroMappingRewriterTMCCreator.disj = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingPath);
		
		//COMPUTE DIFF AND ENDING TIME
		long t1 = System.currentTimeMillis() ;
		// precomputationTime was zeroed at the start of init, so after this line it holds just
		// this call's duration.
		MastroMappingRewriterTMCCreator.precomputationTime += (t1 - t);
	}
	
	/**
	 * Runs one query end to end with the state from init. prestoContraction goes to the
	 * reformulator, and contraction turns on the per-query contraction pass. polynomialCleaning
	 * and optimization go to the unfolder, and serialize permits the block mapping step. Nothing
	 * is returned: the results are the log lines, a possible serialization and the answer count.
	 */
	public static void executeMastro2(IUnionOfConjunctiveQueries ucq, boolean prestoContraction, boolean contraction, boolean polynomialCleaning, boolean optimization, boolean serialize ) throws OWLParserException, OWLOntologyCreationException, IOException,
    InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException,
    UnsupportedLanguageException, SparqlUCQParserException,
    DOMException, ParserConfigurationException, SAXException,
    OntologyPredicateMappingMalformedException, MappingRewriterStructureException,
    PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException,
    BlockedMappingMalformedException, PrimitiveInclusionMalformedException,
    QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {
        
        		logger.debug("Original:" + ucq + "\n");

            	long t = System.currentTimeMillis();

            	//PRESTO
        		PrestoReformulator p = new PrestoReformulator(df, onto, true);
        		// Reformulation uses the block definitions; the block query is computed from the
        		// original ucq, not the reformulated one, and is the query later handed to the
        		// serializer.
        		IUnionOfConjunctiveQueries reformulated = p.reformulate(ucq, bds, prestoContraction);	
        		IUnionOfConjunctiveQueries ucqForBlock = p.computeUCQForBlockDefinition(ucq);
            	long t1 = System.currentTimeMillis();
            	logger.debug("FirstReplace+Presto: " + (t1-t));
            	logger.debug("After Presto:" + reformulated);
            	
            	logger.debug("UCQ for block:" + ucqForBlock + "\n");
            	
            	
            	//CONTRACTION
            	IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
        		// With contraction on, each reformulated conjunctive query is contracted against
        		// the block definitions into a fresh union; otherwise the reformulated union is
        		// reused as is, so later steps always read contracted.
        		if (contraction) {
        			t = System.currentTimeMillis();
        			for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
        				IConjunctiveQuery newCq = Contraction.contract(df, cq, bds);
        				contracted.addQuery(newCq);
        			}
        			t1 = System.currentTimeMillis();
        			logger.debug("SecondReplace: " + (t1-t));
        		}
        		else 
        			contracted = reformulated;
        		
        		System.out.println("After Contraction:" + contracted + "\n");
        		
        		//PRECOMPUTE THE MAPPING DOMAIN STRUCTURES
        		t = System.currentTimeMillis();
        		// Both string-keyed maps are rebuilt on every call from the full opms and incs
        		// lists, and their build time counts as precomputation rather than evaluation.
        		Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
        		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);	
        		t1 = System.currentTimeMillis();
        		MastroMappingRewriterTMCCreator.precomputationTime += (t1 - t);
        	
        		//COMPUTE RAPID SIZE PREVISION
	        	int cont = 0;
	        	// Size estimate: the mapping cartesian product size of each contracted query,
	        	// summed, so two queries with sizes 6 and 4 give a prevision of 10. It is only
	        	// logged and steers nothing.
	        	Iterator<IConjunctiveQuery> iterrr = contracted.getConjunctiveQueries().iterator();
	        	while (iterrr.hasNext()) {
	        		IConjunctiveQuery currentcq = iterrr.next();
	        		int result = MappingRewriter.getIntMappingCartesianProductSize(map3, currentcq);
	        		cont += result;
	        	}
	        	logger.debug("Prevision: " + cont);
	        	
	        	//UNFOLD
	        	List<Double> percentages = new LinkedList<Double>();
	        	// The translated union replaces contracted, so both the unfolding and the
	        	// evaluation below receive the translated constants.
	        	contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df, contracted);
	        	// The unfolder returns the SQL output structures and fills percentages, which
	        	// starts empty here.
	        	List<OutputStructure> sql = MappingRewriter.unfoldForTMCMappingsSerialization(contracted, pvs, new LinkedList<PrimitiveViewInclusionAssertion>(), incs, disj, map3, mapPvia, adsm, true, false, false, polynomialCleaning, optimization, percentages);
	        	
	        	// Serialization needs exactly one recorded percentage; with zero or several
	        	// entries it is skipped without a log line. Once the threshold is met, the block
	        	// query must be a single conjunctive query, otherwise an
	        	// UnsupportedOperationException ends the call before evaluation. mappingPath is
	        	// passed for both path arguments.
	        	if(serialize && percentages.size()==1) {
	        		double perc = percentages.get(0);
	        		logger.debug("Percentage of IntermediateQuery Eliminated: " + perc);
	        		if (perc >= MIN_PERCENTAGE_TO_SERIALIZE) {
		        		if(ucqForBlock.getConjunctiveQueries().size()==1)
		        			BlockMappingSerializer.serialize(mappingPath, mappingPath, ucqForBlock.getConjunctiveQueries().get(0), sql);
		        		else
		        			throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
		        		logger.debug("TMC Mapping has been created!");
		        	}
	        	}
	        	
            	t = System.currentTimeMillis();
	        	// Evaluation runs over the SQL from the unfolder; rows are only advanced, not
	        	// read, so contP ends as the number of answers.
	        	IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sql, adsm, false, true, false);	
	        	int contP = 0;
	        	while (res.nextRow()) {
	        		contP++;
	        	}
            	t1 = System.currentTimeMillis();
	        	logger.debug("Evaluation: " + (t1-t));
	        	logger.debug("Answer Number: " + contP);
	    		// The logged total includes init and every earlier call, not only this one.
	    		logger.debug("TotalPrecomputation: " + MastroMappingRewriterTMCCreator.precomputationTime);
	        	
		
	}

	/**
	 * Runs init once, then parses every query in the query file, passing '$' as the parser's
	 * character argument. Only the query with id Q4_6 is executed and every other id is skipped.
	 * If the file has no Q4_6, nothing runs beyond init and parsing.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		
		MastroMappingRewriterTMCCreator.init();
        // unionContraction feeds executeMastro2's contraction flag and pruningULCQ its
        // optimization flag; the flags are fixed here, with polynomial cleaning off.
        boolean unionContraction = true;
        boolean presto = true;
        boolean pruningULCQ = true;
        Map<String, IUnionOfConjunctiveQueries> queries = QueryParser.getUCQQueriesFromFile(MastroMappingRewriterTMCCreator.queryPath, MastroMappingRewriterTMCCreator.tbox, df, '$');
        boolean polynomialCleaning = false;
        boolean serialization = true;
        
        	Set<String> idSet = queries.keySet();
        	Iterator<String> it1 = idSet.iterator();
        	while (it1.hasNext())
	        {
	        		String id = it1.next();
	        		//Query e questione sulle query... non piu di una cq
	        		if(id.equals("Q4_6")) {
	        		logger.debug("Query: " + id);
	        		IUnionOfConjunctiveQueries ucq = queries.get(id);
	        		
	        			MastroMappingRewriterTMCCreator.executeMastro2(ucq, presto, unionContraction, polynomialCleaning, pruningULCQ, serialization);
	   
	        	
	        		}
	        	}
    		}
	
}
