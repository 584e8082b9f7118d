/*
 * Compares two unfolding modes of OptimizedUnfolder on a fixed ontology, mapping set and query
 * file, printing timings and answer counts. init parses the files once into static fields, and
 * executeMastro2 reads those fields, so init must run first. For each query, executeMastro2
 * reformulates it with PrestoReformulator and optionally contracts it over the mapping blocks. It
 * then unfolds the result into SQL twice, once with the final unfold flag true (labelled POLY) and
 * once false (NOT POLY). Each SQL list is evaluated and its rows are gathered into a set, giving a
 * distinct answer count for each mode. main runs every query in the file except a fixed set of
 * ids.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OptimizedUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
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

public class OptimizedUnfolderPolyCleaningTest {

	/**
	 * These static fields are filled by init and shared by every executeMastro2 call, so all
	 * queries run against the same parsed ontology and mappings.
	 */
	private static ITBox tbox;
	private static IOntology onto;
	private static AbstractDataSourceManager adsm;
	private static IDomainFactory df;
	private static List<BlockDefinition> blocks;
	private static NewGAVMappingABox abox;
	/**
	 * The split form of the ABox mappings; map groups them by string key for the unfolder.
	 */
	private static Collection<AbstractSingleGAVMapping> simple;
	private static Map<String,List<AbstractSingleGAVMapping>> map;
	private static PrestoReformulator p;

	private static final String ontologyPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/_mef_2012_04_10.owl";
	private static final String mappingPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/_mef_2012_04_10.mappings";
	private static final String queryPath = "./src/main/resources/optimizedUnfolderPolyCleaningTest/queriesMEF2011_10_15_simple_all.xml";


	/**
	 * Builds every shared structure in dependency order: the TBox from the OWL file, the ontology
	 * over it, the mapping ABox, the split mappings and their grouping, and finally the
	 * reformulator over the ontology.
	 */
	public static void init() throws OWLParserException,
			OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, DataLevelSQLError, QuontoPrestoException, QuontoDatalogException, InterruptedException, QuOntoReformulatorException {

		//rawLoad
		// Every later object built in init comes from this factory.
		df = new MappingDomainFactory();
		adsm = MappingRewriterParser.getDataSourceManager(df,mappingPath);
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		// The TBox shares the factory's alphabet that the OWL parser filled, so predicates named
		// in the mappings and queries resolve to the same entries.
		tbox=df.getNewTBox();
		tbox.setAlphabet(al);
		for(ITBoxAssertion a: ass)
		tbox.addAssertion(a);
		// Built without an ABox; the reformulator only needs the TBox side.
		onto = df.getNewOntology(tbox, null);
		blocks = new LinkedList<BlockDefinition>();
		// Besides returning the ABox, the parser fills blocks, which Contraction later uses.
		abox = MappingParser.getABox(mappingPath, df, tbox, null, blocks);
		adsm = abox.getDataSourceManager();
		simple = abox.getSplittedMapping();
		// Computed once here and reused by both unfold calls for every query.
		map = OptimizedUnfolder.precomputeDividedAbstractSingleGAVMappingCollection(simple);
		p = new PrestoReformulator(df,onto,true);
	}


	/**
	 * Runs one query through reformulation, optional contraction, and both unfolding modes,
	 * printing the time of each step and the distinct answers of each mode; it needs init to have
	 * run.
	 */
	public static void executeMastro2(IUnionOfConjunctiveQueries ucq,boolean contraction) throws OWLParserException,
			OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {
		long t=0;
		long t1=0;

		//REFORMULATION
		t = System.currentTimeMillis();
		// PrestoTime covers only this call; the printed UCQ size is the number of conjunctive
		// queries after reformulation.
		IUnionOfConjunctiveQueries reformulated = p.reformulate(ucq);
		t1 = System.currentTimeMillis();
		System.out.println("PrestoTime: "+ (t1-t));
		System.out.println("UCQ: "+ reformulated.getConjunctiveQueries().size());

		//CONTRACTION
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries(); 
		if(contraction){
			for(IConjunctiveQuery cq: reformulated.getConjunctiveQueries()){
				// Each reformulated query is contracted on its own against the mapping blocks, so
				// the union keeps one query per reformulated query.
				IConjunctiveQuery newCq =Contraction.contract(df, cq, blocks);
				contracted.addQuery(newCq);
			}
		}
		else{
			contracted = reformulated;
		}
		//UNFOLDING POLY
		List<OutputStructure> sqlPoly;
		long unfolderPolyTime=0;
		long unfolderNOTPolyTime=0;
		long evaluateUnfolderPolyTime=0;
		long evaluateUnfolderNOTPolyTime=0;
		t = System.currentTimeMillis();
		// The two unfold calls differ only in their last flag, so any difference in SQL count or
		// answers comes from that flag alone.
		sqlPoly = OptimizedUnfolder.unfold(map, contracted,adsm, true, false,
				false,true);
		int sqlPolyN=0;
		sqlPolyN = sqlPoly.size();
		t1 = System.currentTimeMillis();
		unfolderPolyTime = (t1-t);
		System.out.println("unfolderPolyTime:"+unfolderPolyTime);
		System.out.println("sqlPolyN:" +sqlPolyN);

		//EVALUATION POLY
		Set<String> polySet = new HashSet<String>();
		Set<String> NOTPolySet = new HashSet<String>();
		t=System.currentTimeMillis();
		// The timed span covers building the result and reading every row, not just sending the
		// SQL.
		IEvaluationResult resP = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sqlPoly, adsm, false, true,
				false);
		int coloumnNumber=resP.getColumnCount();
		while(resP.nextRow()){
			// Each row becomes its column constants, 1-based, each followed by a space: two
			// columns a and b give "a b ". Putting these strings in a set makes the printed count
			// a count of distinct rows.
			StringBuilder b = new StringBuilder();
			for(int cont=1;cont<=coloumnNumber;cont++){
				b.append(resP.getConstantFromColumn(cont));
				b.append(" ");
			}
			polySet.add(b.toString());
		}
		t1=System.currentTimeMillis();
		evaluateUnfolderPolyTime= t1-t;
		System.out.println("evaluateUnfolderPolyTime:"+evaluateUnfolderPolyTime);
		System.out.println("POLY Answers:"+polySet.size());
		//UNFOLDING NOT POLY
		t = System.currentTimeMillis();
		// Same inputs as the POLY unfolding; only the last argument is false.
		List<OutputStructure>  sqlNOTPoly = OptimizedUnfolder.unfold(map, contracted, adsm, true,
				false,false,false);
		int sqlNOTPolyN=0;
		sqlNOTPolyN = sqlNOTPoly.size();
		t1 = System.currentTimeMillis();
		unfolderNOTPolyTime = (t1-t);
		System.out.println("unfolderNOTPolyTime:"+ unfolderNOTPolyTime);
		System.out.println("sqlNOTPolyN:" +sqlNOTPolyN);
		t=System.currentTimeMillis();
		IEvaluationResult resN = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sqlNOTPoly, adsm, false, true,
				false);
		coloumnNumber=resN.getColumnCount();
		while(resN.nextRow()){
			StringBuilder bN = new StringBuilder();
			for(int cont=1;cont<=coloumnNumber;cont++){
				bN.append(resN.getConstantFromColumn(cont));
				bN.append(" ");
			}
			NOTPolySet.add(bN.toString());
		}
		t1=System.currentTimeMillis();
		evaluateUnfolderNOTPolyTime= t1-t;
		System.out.println("evaluateUnfolderNOTPolyTime:"+evaluateUnfolderNOTPolyTime);
		// Comparing this count with the POLY count shows whether both modes give the same number
		// of distinct answers.
		System.out.println("NOT_POLY Answers:"+NOTPolySet.size()+"\n");

	}

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {

		init();
		// Ids in this set are printed and skipped, so only the other queries in the file are
		// executed.
		Set<String> justTested = new HashSet<String>();
		justTested.add("Q13d");
		justTested.add("Q22e");
		justTested.add("Q17d");
		justTested.add("Q21e");
		justTested.add("Q19c");
		justTested.add("Q3a");
		justTested.add("Q4a");
		justTested.add("Q11d");
		justTested.add("Q5c");
		justTested.add("Q10d");
		justTested.add("Q12b");
		justTested.add("Q6c");
		justTested.add("Q8f");
		// Reads every UCQ in the file keyed by id, resolving predicates against the TBox built in
		// init.
		Map<String, IUnionOfConjunctiveQueries> queries = QueryParser.getUCQQueriesFromFile(queryPath, tbox, df, '$');
		Set<String> idSet = queries.keySet();
		Iterator<String> it1 = idSet.iterator();
		while(it1.hasNext()){
			String id = it1.next();
			if(justTested.contains(id)){
				System.out.println("Query JUST TESTED:" + id);
			}
			else{
			System.out.println("Query:"+ id);
			IUnionOfConjunctiveQueries ucq = queries.get(id);
			// Contraction is off here, so each query is unfolded straight from its reformulation.
			executeMastro2(ucq,false);

			}
		}
	}
}
