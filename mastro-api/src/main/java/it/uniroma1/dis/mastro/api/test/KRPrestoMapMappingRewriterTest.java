/*
 * Loads an ontology and a mapping specification from fixed files, then for each query read from a
 * query file reformulates it against the ontology, optionally contracts it, unfolds it into SQL
 * through the mappings and evaluates that SQL over the data source, logging timings at debug
 * level. init must run before executeMastro2, because it fills the static fields that every later
 * step reads: factory, data source manager, TBox, ontology, mappings, block definitions, primitive
 * views and their inclusions. Time spent loading and building lookup maps is summed in
 * precomputationTime, while reformulation, contraction and evaluation times are logged separately.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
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
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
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

public class KRPrestoMapMappingRewriterTest {

	/**
	 * The logger is looked up by a string name rather than a class, and all timing and progress
	 * messages go out at debug level.
	 */
	static Logger logger = LoggerFactory.getLogger("KRPrestoMapMappingRewriterTest");
	
	private static ITBox tbox;
	private static IOntology onto;
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * After init these blocked mappings have also been appended to opms, so unfolding sees both
	 * kinds in one list.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	/**
	 * Built from the mapping file and reused for mapping parsing, primitive view parsing,
	 * unfolding and evaluation, so it must exist before any of those.
	 */
	private static AbstractDataSourceManager adsm;

	private static IMappingDomainFactory df;

	/**
	 * These paths are relative, so they resolve against the working directory and the program must
	 * be started from the module root.
	 */
	private final static String ontologyPath="./src/main/resources/NewPrestoMapArticle/ontologykr2012_05_14.owl";
	private final static String mappingPath="./src/main/resources/NewPrestoMapArticle/mappingkr2012_05_14.xml";
	private final static String queryPath="./src/main/resources/NewPrestoMapArticle/querieskr2012_05_14.xml";

	/**
	 * Reset only in init and increased by init and by each executeMastro2 call, so the logged
	 * total grows from one query to the next. For example, 300 ms of loading plus 20 ms of map
	 * building per query logs 320 after the first query and 340 after the second.
	 */
	private static long precomputationTime;	

	public static void init() throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, ViewProjectionMalformedException {

			precomputationTime=0;
			long t= System.currentTimeMillis();
			df= new MappingDomainFactory();								
			// The data source manager is parsed first because the calls that read predicate
			// mappings and primitive views both take it as an argument.
			adsm= MappingRewriterParser.getDataSourceManager(df,mappingPath);
			OntologyAlphabet al=df.getOntologyAlphabet();
			// Assertions are parsed against the factory's alphabet, and the same alphabet is then
			// set on the TBox, so parsed predicates and TBox predicates share one vocabulary.
			Set<ITBoxAssertion> ass =DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);	
			tbox= df.getNewTBox();
			tbox.setAlphabet(al);
			for(ITBoxAssertion a : ass){
				tbox.addAssertion(a);
			}
			onto=df.getNewOntology(tbox, null);
			
			opms=MappingRewriterParser.getOntologyPredicateMappings(df,mappingPath, tbox,adsm);
			blockeds=MappingRewriterParser.getBlockedMappings(df,mappingPath);
			// Blocked mappings are appended to the list returned for opms, which must therefore
			// accept additions.
			for(IOntologyPredicateMapping m:blockeds){
				opms.add(m);
			}
			// Block definitions are used later both by reformulation and by the optional
			// contraction pass.
			bds=MappingRewriterParser.getBlockDefinitions(df,mappingPath, tbox);
			pvs=MappingRewriterParser.getPrimitiveViews(df,mappingPath,tbox,adsm);
			// The inclusions are read with the primitive views already parsed, so this call has to
			// follow the previous one.
			incs=MappingRewriterParser.getPrimitiveViewsInclusions(df,pvs,mappingPath);
			long t1= System.currentTimeMillis();
			precomputationTime +=(t1-t);					
			
		}
	

	/**
	 * prestoContraction is handed to the reformulator, contraction turns on a separate per-query
	 * contraction pass, and polynomialCleaning and optimization are forwarded unchanged to unfold.
	 */
	public static void executeMastro2(IUnionOfConjunctiveQueries ucq,boolean prestoContraction, boolean contraction,boolean polynomialCleaning,
			boolean optimization) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {
	
		
		System.out.println("Original:"+ucq+"\n");
		 									
		long t= System.currentTimeMillis();
		
		// A new reformulator is built on the shared ontology for every call.
		PrestoReformulator p = new PrestoReformulator(df,onto,true);
		IUnionOfConjunctiveQueries reformulated=p.reformulate(ucq,bds,prestoContraction);			
		
		long t1= System.currentTimeMillis();
		logger.debug("FirstReplace+Presto: "+(t1-t));
		
		System.out.println("After Presto:"+reformulated+"\n");
		
		// When contraction is off, this empty union is replaced by the reformulated union itself
		// rather than filled.
		IUnionOfConjunctiveQueries contracted=df.getNewUnionOfConjunctiveQueries();
		if(contraction){
			t= System.currentTimeMillis();
			Iterator<IConjunctiveQuery> iterCQ=reformulated.getConjunctiveQueries().iterator();
			while(iterCQ.hasNext()){
				IConjunctiveQuery cq=iterCQ.next();
				// Each conjunctive query is contracted on its own against the block definitions,
				// and one result is added per reformulated query.
				IConjunctiveQuery newCq=Contraction.contract(df,cq, bds);
				contracted.addQuery(newCq);
			}
			
			t1= System.currentTimeMillis();
			logger.debug("SecondReplace: "+(t1-t));}
			
		else{contracted=reformulated;}
		
		System.out.println("After Contraction:"+contracted+"\n");

		
				
		t= System.currentTimeMillis();	
		
		// Both maps are built from the static lists filled in init, so they have the same content
		// on every call; their build time is added to precomputationTime, not to the evaluation
		// time.
		Map<String,List<IOntologyPredicateMapping>> map3=MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String,List<PrimitiveViewInclusionAssertion>> mapPvia=MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);
		
		t1= System.currentTimeMillis();
		precomputationTime +=(t1-t);

		// ONLY FOR TEST: determina quante query sql da executare
		
		int cont=0;
		// Sums the mapping cartesian product size of each conjunctive query to predict how many
		// SQL queries unfolding will produce; for two queries with sizes 3 and 4 the logged
		// prevision is 7. The count is only logged and does not feed into unfolding.
		Iterator<IConjunctiveQuery> iterrr=contracted.getConjunctiveQueries().iterator();
		while(iterrr.hasNext()){
			IConjunctiveQuery currentcq=iterrr.next();
			int result=MappingRewriter.getIntMappingCartesianProductSize(map3, currentcq);
			cont+=result;
		}
		
		logger.debug("Prevision: "+cont);
		
		// Empty lists go in beside pvs and incs, and the three booleans after adsm are fixed here;
		// only polynomialCleaning and optimization come from the caller.
		List<OutputStructure> sql= MappingRewriter.unfold(contracted,pvs,new LinkedList<PrimitiveView>(),incs,new LinkedList<PrimitiveViewInclusionAssertion>(),map3,mapPvia,adsm,true,false,false,polynomialCleaning,optimization);
		// The timer starts after unfold returns, so the logged evaluation time leaves out SQL
		// generation.
		t= System.currentTimeMillis();
		IEvaluationResult res=new NewJdbcGeneralMappedEvaluationResult(contracted,df,sql,adsm,false,true,false);
		int contP=0;
		// Stepping through every row until nextRow returns false makes the evaluation run to
		// completion, so the timing covers the whole result.
		while(res.nextRow()){
			contP++;
		}
		t1= System.currentTimeMillis();
		logger.debug("Evaluation: "+(t1-t));
		logger.debug("TotalPrecomputation: "+precomputationTime);
		
	}
		
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, ViewProjectionMalformedException {

		// init must come first, since query parsing needs the TBox and factory it fills.
		init();

		// Queries are parsed against the loaded TBox and the shared factory, keyed by an
		// identifier, with '$' passed to the parser as a character argument.
		Map<String, IUnionOfConjunctiveQueries> queries=QueryParser.getUCQQueriesFromFile(queryPath, tbox, df,'$');		
		
		Set<String> idSet = queries.keySet();
		Iterator<String> it1=idSet.iterator();
		
		// Queries run in the key set's iteration order, which depends on the map implementation
		// the parser returns.
		while(it1.hasNext()){
			String id=it1.next();
			logger.debug("Query: "+id);
			IUnionOfConjunctiveQueries ucq=queries.get(id);			
            // Every query runs with Presto contraction, the separate contraction pass and
            // polynomial cleaning turned off and optimization turned on.
            executeMastro2(ucq,false,false,false,true); 	
			
		}
		

	}
}
