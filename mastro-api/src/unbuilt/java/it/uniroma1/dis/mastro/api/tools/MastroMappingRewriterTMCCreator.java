/*
 * Loads a DL-Lite ontology and an XML mapping file into static fields, then runs one selected
 * query through a pipeline: Presto reformulation, optional contraction against block definitions,
 * unfolding through the mappings into SQL output structures, an optional TMC mapping
 * serialization, and JDBC evaluation that counts the answers. init fills every static field that
 * executeMastro2 reads, so init must run first, as main does. precomputationTime is summed across
 * init and each executeMastro2 call. Timings, counts and percentages go to the debug logger.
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
import it.uniroma1.dis.quonto.mapping.tool.BlockMappingSerializer;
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

public class MastroMappingRewriterTMCCreator {

	static Logger logger = LoggerFactory
			.getLogger(MastroMappingRewriterTMCCreator.class.getSimpleName());

	private static ITBox tbox;

	private static IOntology onto;

	/**
	 * Holds the ontology-predicate mappings plus the blocked mappings that init appends, so later
	 * precomputation works on both kinds together.
	 */
	private static List<IOntologyPredicateMapping> opms;

	private static List<IOntologyPredicateMapping> blockeds;

	/**
	 * Block definitions are used twice: by Presto reformulation and by the per-CQ contraction
	 * step.
	 */
	private static List<BlockDefinition> bds;

	private static List<PrimitiveView> pvs;

	private static List<PrimitiveViewInclusionAssertion> incs;

	private static List<PrimitiveViewDisjointnessAssertion> disj;

	private static AbstractDataSourceManager adsm;

	private static IMappingDomainFactory df;

	private static final String ontologyPath = "./src/main/resources/blockMappingSerializer/ontology27_06_2012.owl";

	private static final String mappingPath = "./src/main/resources/blockMappingSerializer/mappingTMC02_07_2012.xml";

	private static final String queryPath = "./src/main/resources/blockMappingSerializer/queries27_06_2012.xml";

	/**
	 * Milliseconds spent parsing in init and building the mapping and inclusion maps in
	 * executeMastro2; reformulation, contraction and evaluation time are not included.
	 */
	private static long precomputationTime;

	/**
	 * Threshold for the single percentage reported by unfolding: 62.5 triggers serialization, 49.9
	 * does not.
	 */
	private static final double MIN_PERCENTAGE_TO_SERIALIZE = 50.0;

	/**
	 * Builds the data source manager first, because the predicate mappings and primitive views are
	 * parsed against it. The parser then fills the factory's alphabet, and that alphabet is
	 * attached to the TBox before the assertions are added.
	 */
	public static void init() throws OWLParserException,
			OWLOntologyCreationException, ParseException, IOException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			DOMException, ParserConfigurationException, SAXException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException, PrimitiveViewMalformedException,
			MappingMalformedException, TermMappingMalformedException,
			BlockedMappingMalformedException,
			PrimitiveInclusionMalformedException, ParsingException,
			ClassNotFoundException, SQLException,
			DataLevelConfigurationException,
			PrimitiveDisjointnessMalformedException,
			ViewProjectionMalformedException {

		// Resets the counter so that a repeated init does not add to an earlier total.
		precomputationTime = 0L;

		long t = System.currentTimeMillis();
		df = new MappingDomainFactory();
		adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);

		OntologyAlphabet al = df.getOntologyAlphabet();
		// The parser uses the alphabet obtained from df, so the TBox and the mappings share the
		// same symbols.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(
				ontologyPath, al);

		tbox = df.getNewTBox();
		tbox.setAlphabet(al);

		for (ITBoxAssertion assertion : ass)
			tbox.addAssertion(assertion);
		onto = df.getNewOntology(tbox, null);

		opms = MappingRewriterParser.getOntologyPredicateMappings(df,
				mappingPath, tbox, adsm);
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		// Appending to opms means the list returned by getOntologyPredicateMappings must be
		// modifiable.
		for (IOntologyPredicateMapping m : blockeds) {
			opms.add(m);
		}
		bds = MappingRewriterParser
				.getBlockDefinitions(df, mappingPath, tbox);
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox,
				adsm);

		// Inclusion and disjointness assertions refer to primitive views, so pvs has to be parsed
		// before them.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs,
				mappingPath);

		disj = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs,
				mappingPath);

		long t1 = System.currentTimeMillis();
		precomputationTime += (t1 - t);

	}

	/**
	 * The flags are routed as follows: prestoContraction goes to reformulate, contraction selects
	 * the second contraction pass, polynomialCleaning and optimization go to unfolding, and
	 * serialize gates TMC mapping creation. Requires a completed init.
	 */
	public static void executeMastro2(IUnionOfConjunctiveQueries ucq,
			boolean prestoContraction, boolean contraction,
			boolean polynomialCleaning, boolean optimization, boolean serialize)
			throws OWLParserException, OWLOntologyCreationException,
			ParseException, IOException, InclusionAssertionException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, SparqlUCQParserException,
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

		logger.debug(new StringBuilder("Original:").append(ucq).append("\n")
				.toString());

		long t = System.currentTimeMillis();
		PrestoReformulator p = new PrestoReformulator(df, onto, true);

		IUnionOfConjunctiveQueries reformulated = p.reformulate(ucq, bds,
				prestoContraction);

		// The block UCQ is computed from the original ucq, not from the reformulated one; its
		// single CQ is what gets serialized later.
		IUnionOfConjunctiveQueries ucqForBlock = p
				.computeUCQForBlockDefinition(ucq);

		long t1 = System.currentTimeMillis();
		logger.debug(new StringBuilder("FirstReplace+Presto: ").append(
				(t1 - t)).toString());
		logger.debug(new StringBuilder("After Presto:")
				.append(reformulated).toString());

		logger.debug(new StringBuilder("UCQ for block:").append(ucqForBlock)
				.append("\n").toString());

		// A fresh UCQ collects the contracted CQs; when contraction is off, this variable is
		// replaced by the reformulated UCQ itself.
		IUnionOfConjunctiveQueries contracted = df
				.getNewUnionOfConjunctiveQueries();
		if (contraction) {
			t = System.currentTimeMillis();
			for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
				// Each CQ is contracted independently against the same block definitions.
				IConjunctiveQuery newCq = Contraction.contract(df, cq, bds);
				contracted.addQuery(newCq);
			}
			t1 = System.currentTimeMillis();
			logger.debug(new StringBuilder("SecondReplace: ").append(
					(t1 - t)).toString());
		} else
			contracted = reformulated;

		// Printed to stdout rather than the logger, so it shows even when debug logging is off.
		System.out.println(new StringBuilder("After Contraction:")
				.append(contracted).append("\n").toString());

		t = System.currentTimeMillis();
		// This map building is timed and added to precomputationTime, since it depends only on the
		// mappings and not on the query.
		Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter
				.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(incs);
		t1 = System.currentTimeMillis();
		precomputationTime += (t1 - t);

		// The prevision sums each CQ's mapping Cartesian product size; for example, three CQs of
		// sizes 2, 4 and 1 give 7. It is only logged.
		int cont = 0;
		for (Iterator<IConjunctiveQuery> iterrr = contracted
				.getConjunctiveQueries().iterator(); iterrr.hasNext();) {
			IConjunctiveQuery currentcq = iterrr.next();
			int result = MappingRewriter.getIntMappingCartesianProductSize(
					map3, currentcq);
			cont += result;

		}
		logger.debug(new StringBuilder("Prevision: ").append(cont).toString());

		// Output list that the unfolding call fills with the percentages of intermediate queries
		// eliminated.
		List<Double> percentages = new LinkedList<Double>();
		List<OutputStructure> sql = MappingRewriter.unfoldForTMCMappingsSerialization(contracted, pvs,
				new LinkedList<>(), incs, disj, map3, mapPvia, adsm, true, false, false,
				polynomialCleaning, optimization, percentages);
		
		// Serializes only when unfolding reported exactly one percentage; with none or several,
		// this step is skipped silently.
		if(serialize && percentages.size() == 1) {
			double perc = percentages.get(0);
			logger.debug(new StringBuilder("Percentage of IntermediateQuery Eliminated: ").append(perc).toString());
			if(perc >= MIN_PERCENTAGE_TO_SERIALIZE) {
				// If the block UCQ has more than one CQ, an exception is thrown here, after
				// unfolding but before evaluation, so no answers are counted.
				if(ucqForBlock.getConjunctiveQueries().size() == 1) {
					// Both path arguments are mappingPath, the same file that init parses.
					BlockMappingSerializer.serialize(mappingPath, mappingPath, ucqForBlock.getConjunctiveQueries().get(0), sql);
					logger.debug("TMC Mapping has been created!");
				} else throw new UnsupportedOperationException("the original ucq is composed by more of one cq: the TMC mapping cannot be created!");
			}
		}

		t = System.currentTimeMillis();

		// Evaluates the contracted UCQ using the SQL structures produced by unfolding.
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(
				contracted, df, sql, adsm, false, true, false);

		int contP = 0;
		// Answers are counted by draining every row; the rows themselves are not read.
		while (res.nextRow()) {
			contP++;
		}
		t1 = System.currentTimeMillis();
		logger.debug(new StringBuilder("Evaluation: ").append((t1 - t))
				.toString());

		logger.debug(new StringBuilder("Answer Number: ").append(contP)
				.toString());

		logger.debug(new StringBuilder("TotalPrecomputation: ").append(precomputationTime).toString());
	}

	/**
	 * Runs init once, parses all UCQs from queryPath with '$' passed to the parser, then executes
	 * only the query whose id is "Q4_6".
	 */
	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, MappingMalformedException,
			ContractionException, OWLParserException,
			OWLOntologyCreationException, ParseException,
			InclusionAssertionException, UnsupportedLanguageException,
			QuontoPrestoException, QuontoDatalogException,
			ParserConfigurationException, PrimitiveViewMalformedException,
			MappingRewriterStructureException, DOMException,
			OntologyPredicateMappingMalformedException,
			TermMappingMalformedException,
			PrimitiveInclusionMalformedException,
			BlockedMappingMalformedException, MappingRewriterException,
			DataLevelConfigurationException, DataLevelSQLError,
			InterruptedException, QuOntoReformulatorException,
			PrimitiveDisjointnessMalformedException,
			ViewProjectionMalformedException {

		init();

		Map<String, IUnionOfConjunctiveQueries> queries = QueryParser
				.getUCQQueriesFromFile(queryPath, tbox, df, '$');

		Set<String> idSet = queries.keySet();

		for (Iterator<String> it = idSet.iterator(); it.hasNext();) {
			String id = it.next();
			// If no query has this id, the loop runs without executing anything.
			if (id.equals("Q4_6")) {
				logger.debug(new StringBuilder("Query: ").append(id).toString());
				IUnionOfConjunctiveQueries ucq = queries.get(id);
				// Runs with Presto contraction, contraction, optimization and serialization
				// enabled, and polynomial cleaning disabled.
				executeMastro2(ucq, true, true, false, true, true);
			}
		}

	}

}
