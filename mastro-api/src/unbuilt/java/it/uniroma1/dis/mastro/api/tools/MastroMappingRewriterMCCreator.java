/*
 * Benchmark driver that loads an ontology, block mappings and a data source, then rewrites a query
 * into SQL and evaluates it, logging timings and counts at debug level. init fills the static
 * fields (factory, TBox, ontology, mapping lists, views, assertions, data source manager) from
 * fixed resource paths; executeMastro2 reads them, so init must run first. A query passes through
 * Presto reformulation, optional contraction against the block definitions, a size estimate,
 * unfolding into SQL output structures, and execution whose rows are counted. precomputationTime
 * is reset by init and then accumulates load time plus per-query map-building time across every
 * executeMastro2 call.
 */
package it.uniroma1.dis.mastro.api.tools;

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
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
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

import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Class to evaluate the MC version
 *
 */
public class MastroMappingRewriterMCCreator {
	
	/**
	 * The logger is obtained by a plain string name, and every result of this class is reported
	 * only through its debug calls, so debug logging must be enabled to see any output.
	 */
	static Logger logger=LoggerFactory.getLogger("MastroMappingRewriterMCCreator");
	
	//Ontology
	private static ITBox tbox;
	/**
	 * Built in init from the TBox with a null second argument; executeMastro2 hands it to the
	 * Presto reformulator.
	 */
	private static IOntology onto;
	
	//Mappings
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * init also appends these blocked mappings to opms, so opms holds both kinds while this list
	 * keeps only the blocked ones.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	/**
	 * Block definitions drive both the Presto reformulation and the contraction step in
	 * executeMastro2.
	 */
	private static List<BlockDefinition> bds;
	/**
	 * The primitive views, together with their inclusion and disjointness assertions, are all read
	 * from the mapping file and passed to the unfolder.
	 */
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static List<PrimitiveViewDisjointnessAssertion> disj;
	
	//DataSource
	private static AbstractDataSourceManager adsm;
	//DomainFactory
	private static IMappingDomainFactory df;
	
	//PATHS
	private static final String ontologyPath="./src/main/resources/blockMappingSerializer/ontology27_06_2012.owl";
	/**
	 * This one file supplies the data source configuration, the predicate and blocked mappings,
	 * the block definitions, the primitive views and their assertions; it is also passed twice to
	 * the unfolder.
	 */
	private static final String mappingPath="./src/main/resources/blockMappingSerializer/mappingMC02_07_2012.xml";
	/**
	 * Parsed in main, with '$' passed as the query parser's character argument.
	 */
	private static final String queryPath="./src/main/resources/blockMappingSerializer/queries27_06_2012.xml";
	
	//Save Total Precomputation Time
	private static long precomputationTime;
	
	
	/**
	 * Initialization step: Load ontology, mappings and the database
	 * @throws OWLParserException
	 * @throws OWLOntologyCreationException
	 * @throws ParseException
	 * @throws IOException
	 * @throws InclusionAssertionException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws DOMException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws OntologyPredicateMappingMalformedException
	 * @throws MappingRewriterStructureException
	 * @throws PrimitiveViewMalformedException
	 * @throws MappingMalformedException
	 * @throws TermMappingMalformedException
	 * @throws BlockedMappingMalformedException
	 * @throws PrimitiveInclusionMalformedException
	 * @throws DataLevelConfigurationException
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @throws ParsingException
	 * @throws PrimitiveDisjointnessMalformedException
	 * @throws ViewProjectionMalformedException
	 */
	public static void init() throws OWLParserException, OWLOntologyCreationException, ParseException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException
	{
		// Because the total is reset here, it restarts each time init runs; executeMastro2 only
		// adds to it.
		precomputationTime=0;
		long t=System.currentTimeMillis();
		//Create the Factory
		df = new MappingDomainFactory();	
		//Data Source Connection
		adsm=MappingRewriterParser.getDataSourceManager(df, mappingPath);
		//Start the Alphabet
		OntologyAlphabet al=df.getOntologyAlphabet();
		//TBox
		Set<ITBoxAssertion> ass=DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		// The TBox is given the same alphabet object from the factory that the OWL parser filled,
		// and the TBox is later passed to the mapping, block and view readers.
		tbox=df.getNewTBox();
		tbox.setAlphabet(al);
		for(ITBoxAssertion a: ass)
			tbox.addAssertion(a);
		//Ontology
		onto=df.getNewOntology(tbox, null);
		//Ontology Predicate Mapping
		opms=MappingRewriterParser.getOntologyPredicateMappings(df,mappingPath, tbox,adsm);
		//Blocked Predicate Mapping
		blockeds=MappingRewriterParser.getBlockedMappings(df,mappingPath);
		// opms must be a mutable list, because the blocked mappings are added to it in place.
		for(IOntologyPredicateMapping m: blockeds) opms.add(m);
		//BlockDefinitions
		bds=MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		pvs=MappingRewriterParser.getPrimitiveViews(df, mappingPath,tbox,adsm);
		// Inclusion and disjointness assertions are resolved against the already-loaded primitive
		// views, so pvs must be read first.
		incs=MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		disj=MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingPath);
		long t1=System.currentTimeMillis();
		// The interval runs from factory creation to the last parse, so it includes reading the
		// data source configuration.
		precomputationTime+=(t1-t);
		
	}
	
	public static void executeMastro2(IUnionOfConjunctiveQueries ucq,boolean prestoContraction,boolean contraction,boolean polynomialCleaning,boolean optimization,boolean serialize) throws OWLParserException, OWLOntologyCreationException, ParseException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException
	{
		logger.debug("Original:"+ucq+"\n");
		//Presto Start
		long t=System.currentTimeMillis();
		// A new reformulator is built on every call from the shared factory and ontology;
		// reformulation uses the block definitions and passes prestoContraction through.
		PrestoReformulator p=new PrestoReformulator(df,onto,true);
		IUnionOfConjunctiveQueries reformulated=p.reformulate(ucq, bds, prestoContraction);
		long t1=System.currentTimeMillis();
		logger.debug("FirstReplace+Presto: "+(t1-t));
		logger.debug("After Presto:"+reformulated+"\n");
		
		IUnionOfConjunctiveQueries contracted=df.getNewUnionOfConjunctiveQueries();
		// With contraction on, each reformulated CQ is contracted against the block definitions
		// into a fresh UCQ; with it off, contracted is the reformulated UCQ object itself.
		if(contraction){
			//Start Replace
			t=System.currentTimeMillis();
				//Replace
				for(IConjunctiveQuery cq: reformulated.getConjunctiveQueries())
				{
					IConjunctiveQuery newCq=Contraction.contract(df,cq, bds);
					contracted.addQuery(newCq);
				}
			//Replace End
			t1=System.currentTimeMillis();
			logger.debug("SecondReplace: "+(t1-t));
			
		}
		else
			contracted=reformulated;
		logger.debug("After Contraction:"+contracted+"\n");
		//PreComputing
		t=System.currentTimeMillis();
		// Both maps are rebuilt on every call from the static lists; their build time is added to
		// precomputationTime instead of being logged on its own.
		Map<String, List<IOntologyPredicateMapping>> map3=MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia=MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);
		long t1mc=System.currentTimeMillis();
		precomputationTime+=(t1mc-t);
		//Check the prevision of execution
		int cont=0;
		Iterator<IConjunctiveQuery>iterrr=contracted.getConjunctiveQueries().iterator();
		while(iterrr.hasNext())
		{
			IConjunctiveQuery currentcq=iterrr.next();
			// The estimate sums, over each CQ, the mapping cartesian product size returned for it;
			// for example, CQs yielding 4 and 6 give a Prevision of 10. It is only logged and does
			// not change what is unfolded.
			int result=MappingRewriter.getIntMappingCartesianProductSize(map3, currentcq);
			cont+=result;
		}
		logger.debug("Prevision: "+cont);
		//Mapping Start
		List<OutputStructure> sql=MappingRewriter.unfoldWithMCMappingsSerialization(contracted, pvs, new LinkedList<>(), incs, disj, map3,mapPvia, adsm, true, false, false, polynomialCleaning, optimization,mappingPath, mappingPath,serialize,reformulated);
		//Execution
		t=System.currentTimeMillis();
		// SQL generation above falls outside any timed interval; the evaluation time covers
		// building the result object and stepping through every row.
		IEvaluationResult res=new NewJdbcGeneralMappedEvaluationResult(contracted, df, sql, adsm,false,true,false);
		int contP=0;
		// Rows are only counted and never read, so the answer count is the only query result
		// reported.
		while(res.nextRow())
		{
			contP++;
		}
		t1=System.currentTimeMillis();
		logger.debug("Evaluation: "+(t1-t));
		logger.debug("Answer Number: "+contP);
		// This total includes init's load time plus the map-building time of every executeMastro2
		// call so far, so it grows across repeated calls.
		logger.debug("TotalPrecomputation: "+(precomputationTime));
	}
	
	/**
	 * @throws ParsingException 
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws SAXException 
	 * @throws ViewProjectionMalformedException 
	 * @throws PrimitiveDisjointnessMalformedException 
	 * @throws InterruptedException 
	 * @throws DataLevelSQLError 
	 * @throws DataLevelConfigurationException 
	 * @throws MappingRewriterException 
	 * @throws BlockedMappingMalformedException 
	 * @throws PrimitiveInclusionMalformedException 
	 * @throws TermMappingMalformedException 
	 * @throws OntologyPredicateMappingMalformedException 
	 * @throws DOMException 
	 * @throws MappingRewriterStructureException 
	 * @throws PrimitiveViewMalformedException 
	 * @throws ParserConfigurationException 
	 * @throws QuontoDatalogException 
	 * @throws QuontoPrestoException 
	 * @throws UnsupportedLanguageException 
	 * @throws InclusionAssertionException 
	 * @throws ParseException 
	 * @throws OWLOntologyCreationException 
	 * @throws OWLParserException 
	 * @throws ContractionException 
	 * @throws MappingMalformedException 
	 * @throws SparqlUCQParserException 
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 * @throws IOException 
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, ParseException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		// init must come before query parsing, because the parser needs the loaded TBox and
		// factory.
		init();
		Map<String, IUnionOfConjunctiveQueries>queries=QueryParser.getUCQQueriesFromFile(queryPath, tbox, df, '$');
		//Query Iterator
		Set<String> idSet=queries.keySet();
		Iterator<String>it=idSet.iterator();
		while(it.hasNext())
		{
			String id=it.next();
			// Only the query with id Q4_6 is executed; if the file has no such id, nothing runs
			// after loading.
			if(id.equals("Q4_6"))
			{
				logger.debug("Query: "+id);
				IUnionOfConjunctiveQueries ucq=queries.get(id);
				// Flags in order: Presto contraction off, contraction on, polynomial cleaning off,
				// optimization on, serialization on.
				executeMastro2(ucq, false, true,false, true, true);
			}
		}
	}
}
