/*
 * Loads an ontology, a GAV mapping file and a query file from fixed relative paths, then runs a
 * chosen query through reformulation, optional contraction, unfolding into SQL and evaluation,
 * logging each phase's timing at debug level. The loaded objects live in static fields, so init
 * must run before executeMastro2, which reads the factory, ontology, mappings, block definitions,
 * primitive views and data source manager that init stores. main calls init once, parses the query
 * file with the TBox and factory that init built, and executes only the query whose id is "Q4_6".
 * precomputationTime is shared across calls: init's loading time plus the time each execution
 * spends building its mapping lookup maps.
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

/**
 * All state is static and shared by every call in the JVM, so a second init replaces the loaded
 * ontology and mappings and resets the precomputation timer.
 */
public class MastroMappingRewriterMCCreator{

    /**
     * Every result of a run, including answer count and timings, is written here at debug level
     * only, so nothing is visible unless debug logging is enabled for this logger name.
     */
    static Logger logger = LoggerFactory.getLogger("MastroMappingRewriterMCCreator");
    private static ITBox tbox;
    private static IOntology onto;
    /**
     * After init this list holds both the ontology predicate mappings and the blocked mappings,
     * because init appends the blocked ones to it.
     */
    private static List<IOntologyPredicateMapping> opms;
    private static List<IOntologyPredicateMapping> blockeds;
    private static List<BlockDefinition> bds;
    private static List<PrimitiveView> pvs;
    private static List<PrimitiveViewInclusionAssertion> via;
    private static List<PrimitiveViewDisjointnessAssertion> pvd;
    private static AbstractDataSourceManager dsm;
    private static IMappingDomainFactory factory;
    /**
     * The three input paths are relative and resolve against the JVM's working directory, so the
     * program must be started from the directory that contains src/main/resources.
     */
    private static final String ontologyPath = "./src/main/resources/blockMappingSerializer/ontology27_06_2012.owl";
    private static final String mappingPath = "./src/main/resources/blockMappingSerializer/mappingMC02_07_2012.xml";
    private static final String queryPath = "./src/main/resources/blockMappingSerializer/queries27_06_2012.xml";
    /**
     * Milliseconds, measured with System.currentTimeMillis; only init resets it, while
     * executeMastro2 keeps adding to it.
     */
    private static long precomputationTime;

    public static void init() throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException{
        // Resetting here keeps a repeated init from adding its loading time on top of earlier
        // runs.
        precomputationTime = 0;
        long start = System.currentTimeMillis();
        factory = new MappingDomainFactory();
        // The data source manager is read first because the predicate mappings and primitive views
        // parsed below take it as an argument.
        dsm = MappingRewriterParser.getDataSourceManager(factory, mappingPath);
        OntologyAlphabet alphabet = factory.getOntologyAlphabet();
        // The parser receives the factory's alphabet, and that same alphabet object is then set on
        // the TBox, so ontology assertions and mappings share one vocabulary.
        java.util.Set<ITBoxAssertion> assertion = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, alphabet);
        tbox = factory.getNewTBox();
        tbox.setAlphabet(alphabet);
        for(ITBoxAssertion a : assertion){
            tbox.addAssertion(a);
        }
        onto = factory.getNewOntology(tbox, null);
        opms = MappingRewriterParser.getOntologyPredicateMappings(factory, mappingPath, tbox, dsm);
        blockeds = MappingRewriterParser.getBlockedMappings(factory, mappingPath);
        // Blocked mappings are merged into opms so that the per-key grouping built in
        // executeMastro2 covers them too.
        for(IOntologyPredicateMapping blocked : blockeds){
            opms.add(blocked);
        }
        bds = MappingRewriterParser.getBlockDefinitions(factory, mappingPath, tbox);
        pvs = MappingRewriterParser.getPrimitiveViews(factory, mappingPath, tbox, dsm);
        // Inclusion and disjointness assertions are built from the already parsed primitive views,
        // so these two calls must follow getPrimitiveViews.
        via = MappingRewriterParser.getPrimitiveViewsInclusions(factory, pvs, mappingPath);
        pvd = MappingRewriterParser.getPrimitiveViewsDisjointness(factory, pvs, mappingPath);
        long end = System.currentTimeMillis();
        // For example, if loading takes 1200 ms, precomputationTime is 1200 when init returns.
        precomputationTime += (end - start);
    }

    /**
     * Nothing is returned; the outcome is only logged. prestoContraction goes to the reformulator,
     * contraction chooses whether each conjunctive query is contracted against the block
     * definitions, and polynomialCleaning, optimization and serialize are passed to the unfolding
     * step.
     */
    public static void executeMastro2(IUnionOfConjunctiveQueries ucq, boolean prestoContraction, boolean contraction, boolean polynomialCleaning, boolean optimization, boolean serialize) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException{
        logger.debug("Original:" + ucq + "\n");
        long start = System.currentTimeMillis();
        // The logged "FirstReplace+Presto" time includes constructing the reformulator as well as
        // reformulating.
        PrestoReformulator pe = new PrestoReformulator(factory, onto, true);
        IUnionOfConjunctiveQueries reformulated = pe.reformulate(ucq, bds, prestoContraction);
        long end = System.currentTimeMillis();
        logger.debug("FirstReplace+Presto: " + (end - start));
        logger.debug("After Presto:" + reformulated + "\n");

        // When contraction is off, this empty union is discarded and contracted simply refers to
        // the reformulated union.
        IUnionOfConjunctiveQueries contracted = factory.getNewUnionOfConjunctiveQueries();
        if (contraction) {
            start = System.currentTimeMillis();
            for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
                IConjunctiveQuery newCq = Contraction.contract(factory, cq, bds);
                contracted.addQuery(newCq);
            }
            end = System.currentTimeMillis();
            logger.debug("SecondReplace: " + (end - start));
        } else {
            contracted = reformulated;
        }
        logger.debug("After Contraction:" + contracted + "\n");

        start = System.currentTimeMillis();
        // Both lookup maps are rebuilt on every call and their build time is added to
        // precomputationTime, so two executions add two builds to the logged total.
        Map<String, List<IOntologyPredicateMapping>> opmsByKey = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
        Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(via);
        end = System.currentTimeMillis();
        precomputationTime += (end - start);
        // Sums, over all conjunctive queries, the size of the cartesian product of mappings each
        // would unfold into; two queries with products of 3 and 4 give a prevision of 7.
        int prevision = 0;
        Iterator<IConjunctiveQuery> cqIterator = contracted.getConjunctiveQueries().iterator();
        while (cqIterator.hasNext()) {
            IConjunctiveQuery currentCq = cqIterator.next();
            int size = MappingRewriter.getIntMappingCartesianProductSize(opmsByKey, currentCq);
            prevision += size;
        }

        logger.debug("Prevision: " + prevision);
        // Constant translation happens after the prevision is computed, so the prevision reflects
        // the queries before translation.
        contracted = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(factory, contracted);

        // Unfolding into SQL lies outside every timed window, so its duration is not part of any
        // logged figure; the reformulated union is passed alongside the contracted one.
        List<OutputStructure> sql = MappingRewriter.unfoldWithMCMappingsSerialization(contracted, pvs, new LinkedList<>(), via, pvd, opmsByKey, mapPvia, dsm, true, false, false, polynomialCleaning, optimization, mappingPath, mappingPath, serialize, reformulated);
        start = System.currentTimeMillis();
        // The evaluation time covers building the result object and fetching every row, since rows
        // are counted by iterating nextRow to the end.
        IEvaluationResult result = new NewJdbcGeneralMappedEvaluationResult(contracted, factory, sql, dsm, false, true, false);
        int answerCount = 0;
        while (result.nextRow()) {
            answerCount += 1;
        }
        end = System.currentTimeMillis();
        logger.debug("Evaluation: " + (end - start));
        logger.debug("Answer Number: " + answerCount);
        // Cumulative milliseconds of init plus every lookup-map build since the last init.
        logger.debug("TotalPrecomputation: " + precomputationTime);
    }

    public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
        init();
        // Queries come back keyed by their id; parsing needs the TBox and factory from init, so
        // init must come first.
        Map<String, IUnionOfConjunctiveQueries> queries = QueryParser.getUCQQueriesFromFile(queryPath, tbox, factory, '$');
        Set<String> idSet = queries.keySet();
        Iterator<String> idIterator = idSet.iterator();

        while (idIterator.hasNext()) {
            String id = idIterator.next();
            // Every query in the file is parsed, but only the one with this id is executed; change
            // the comparison to run a different query.
            if (id.equals("Q4_6")){
                logger.debug("Query: " + id);
                IUnionOfConjunctiveQueries ucq = queries.get(id);
                // Runs with prestoContraction off, contraction on, polynomialCleaning off,
                // optimization on and serialize on.
                executeMastro2(ucq, false, true, false, true, true);
            }
        }
    }
}
