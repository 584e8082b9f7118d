/*
 * Loads a DL-Lite ontology and a mapping file once into static fields, then times query answering
 * against the data source those mappings configure. init must run first: it fills the factory,
 * data source manager, TBox, ontology, mappings, block definitions, primitive views and inclusions
 * that both later paths read. executeMastro2 takes a SPARQL query through parsing, Presto
 * reformulation, optional contraction and mapping rewriting, then drains the result rows and
 * prints and writes the timings. main instead builds ever larger SQL UNION queries from two fixed
 * SQL texts and times their direct evaluation, writing each result to the report stream scrivi
 * that it opens first.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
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
 * Holds all state in static fields, so every method works on the single configuration loaded by
 * the most recent init call.
 */
public class KRDBMappingRewriterTest {

	/**
	 * TBox built in init from the parsed ontology assertions, later used for SPARQL parsing and
	 * mapping rewriting.
	 */
	private static ITBox tbox;
	private static IOntology onto;
	/**
	 * Ontology predicate mappings; after init this list also holds every blocked mapping appended
	 * to it.
	 */
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * Blocked mappings kept apart as well, because MappingRewriterABox takes them as a separate
	 * argument next to opms.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	/**
	 * Block definitions used only by Contraction.contract when contraction is enabled.
	 */
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static AbstractDataSourceManager adsm;
	private static IMappingDomainFactory df;
	/**
	 * Body size of the first conjunctive query in the most recently parsed UCQ.
	 */
	private static int atomNumber;
	
	/**
	 * Summed across every parsing phase of init and never reset, so a second init call adds to the
	 * earlier total.
	 */
	private static long initTime;
	/**
	 * Sum of the Presto, contraction and mapping-rewriter times of the latest executeMastro2 call;
	 * unlike initTime, these phase fields are overwritten on each call.
	 */
	private static long mastroTime;
	private static long prestoTime;
	private static long contractionTime;
	private static long mappingRewriterTime;
	private static long totalMastroTime;
	private static long evaluationTime;
	
	/**
	 * Report stream, null until main opens it; executeMastro2 writes to it without a null check,
	 * so any caller must set it first.
	 */
	static PrintStream scrivi=null;
	
	/**
	 * Each parsing phase is timed separately and added to initTime, so console printing and the
	 * setup of df and adsm are left out of the measure.
	 */
	public static void init(String ontologyPath, String mappingPath) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ParsingException, ClassNotFoundException, SQLException, DataLevelConfigurationException, ViewProjectionMalformedException {
		long t = 0;
		long t1 = 0;
		System.out.println("\n------------INIT------------");
		
		df = new MappingDomainFactory();
		// The data source manager comes from the mapping file and is passed on to the predicate
		// mapping and primitive view parsers below, so it must exist before them.
		adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);
		
		//================================= LEGGO E PARSO L'ONTOLOGIA =================================
		t = System.currentTimeMillis();
		// The same alphabet object from the factory is handed to the parser and then set on the
		// TBox.
		OntologyAlphabet al = df.getOntologyAlphabet();
		//parserazione ontologia funzional style
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		//settaggio delle giuste assertions nella TBOX
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
			
		onto = df.getNewOntology(tbox, null);
		
		t1 = System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		
		System.out.println("\nTBOX\n:"+tbox);
		
		//================================= blocco: IOntologyPredicateMapping =================================
		t = System.currentTimeMillis();
		// Needs the finished TBox, so it must follow the ontology block.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		
		//================================= blocco: IOntologyPredicateMapping =================================
		System.out.println("\nIOntologyPredicateMapping\n");
		for (IOntologyPredicateMapping opm : opms) {
			System.out.println(" --> " + opm);
		}

		System.out.println("\nBlockedMappings\n");
		t = System.currentTimeMillis();
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		t1 = System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		
		// Appending to opms relies on the list returned by getOntologyPredicateMappings accepting
		// add; the blocked mappings then appear both in opms and in blockeds.
		for (IOntologyPredicateMapping m : blockeds) {
			opms.add(m);
			System.out.println(" --> " + m);
		}

		//================================= blocco: BlockDefinition =================================
		System.out.println("\nBlockDefinition\n");
		t = System.currentTimeMillis();
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		t1 = System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		for (BlockDefinition bd : bds)
			System.out.println(" ## " + bd);
		
		//================================= blocco: PrimitiveView =================================
		System.out.println("\nPrimitiveViews\n");
		t = System.currentTimeMillis();
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath,tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		System.out.println("--reprint--");
		for (PrimitiveView pv : pvs)
			System.out.println(pv + "\n");
		
		//================================= blocco: PrimitiveViewInclusionAssertion =================================
		System.out.println("\nPrimitiveViewInclusionAssertion\n");
		
		t=System.currentTimeMillis();
		// Inclusions are built over the already parsed primitive views, so this step must come
		// after getPrimitiveViews.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs,mappingPath);
		t1=System.currentTimeMillis();
		initTime = initTime + (t1 - t);
		
		for (PrimitiveViewInclusionAssertion ics : incs) {
			System.out.println(" :: " + ics);
		}
	}

	/**
	 * Each phase time is taken around its own call only, and the row drain is timed separately
	 * from the rewriting that produces the result.
	 */
	public static void executeMastro2(String SPARQLQuery, boolean contraction, boolean polynomialCleaning, boolean optimization) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, SparqlUCQParserException, SparqlUCQLanguageException, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, QuontoPrestoException, QuontoDatalogException, ContractionException, MappingRewriterException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException {

		long t = 0;
		long t1 = 0;
		//============================== MASTRO 2 =====================================
		System.out.println("\n\n ------------MASTRO2 Contraction:" + contraction+ " PolynomialCleaning:" + polynomialCleaning+" Optimization:" + optimization + "------------");
		// Dereferences scrivi, so a NullPointerException follows if main or another caller has not
		// opened the report stream.
		scrivi.println("\n------------MASTRO2------------\n");
		scrivi.println("Contraction:" + contraction);
		scrivi.println("polynomialCleaning:" + polynomialCleaning);
		scrivi.println("Optimization:" + optimization + "\n");
		scrivi.println("Query:\n" + SPARQLQuery + "\n");

		//================================= SPARQLparser =================================
		/** CONVERTO la query in IUnionOfConjunctiveQueries */
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, SPARQLQuery);
		// Only the first conjunctive query's body size is recorded, even if the UCQ holds several.
		atomNumber = ucq.getConjunctiveQueries().get(0).getBodyCardinality();

		System.out.println("\n\nOriginal UCQ:");
		System.out.println(ucq);
		System.out.println();
		scrivi.println("UCQ Query:\n" + ucq + "\n");
		scrivi.println("\nAtomNumber: " + atomNumber + " atoms\n");
		
		t=System.currentTimeMillis();
		PrestoReformulator pr = new PrestoReformulator(df, onto, true);
		IUnionOfConjunctiveQueries reformulated = pr.reformulate(ucq);
		t1=System.currentTimeMillis();
		// Assigned rather than added, so it reflects only this call's reformulation.
		prestoTime= (t1-t);
		
		System.out.println("\n\nPresto Reformulation:\n" + reformulated);
		scrivi.println("\nPresto Reformulation:\n" + reformulated);

		// Fresh empty union filled below; in the else branch it is replaced by the reformulated
		// union and discarded.
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();

		if (contraction) {

			t = System.currentTimeMillis();
			// Each conjunctive query is contracted on its own against the block definitions and
			// added in the same order, so the union keeps one query per reformulated query.
			for (IConjunctiveQuery cq : reformulated.getConjunctiveQueries()) {
				IConjunctiveQuery newCq = Contraction.contract(df, cq, bds);
				contracted.addQuery(newCq);
			}

			t1 = System.currentTimeMillis();
			contractionTime=(t1-t);
			
			System.out.println("\n\nContracted:\n" + contracted+"\n");
			scrivi.println("\n\nContracted:\n" + contracted+"\n");
		
		} else {
			contracted = reformulated;
			// Reset is needed because the static field would otherwise keep the value from an
			// earlier call that ran with contraction on.
			contractionTime = 0;
			System.out.println("\n\nNot Contracted:\n" + contracted+"\n");
			scrivi.println("\n\nNot Contracted:\n" + contracted+"\n");
		}

		t = System.currentTimeMillis();
		MappingRewriterABox mrAbox = new MappingRewriterABox(df, opms,blockeds,pvs,incs,adsm,tbox);
		// mappingRewriterTime covers both building the rewriter and this call, but not reading
		// rows, which is measured next.
		IEvaluationResult resMastro2 = mrAbox.evaluateWithCustomizableParameters(contracted, polynomialCleaning, optimization);
		t1 = System.currentTimeMillis();
		mappingRewriterTime = (t1 - t);
		
		t  = System.currentTimeMillis();
		int contP=0;
		// Draining every row makes evaluationTime include the fetching of the whole answer; the
		// count itself is not reported.
		while(resMastro2.nextRow()){
			contP++;
		}
		t1  = System.currentTimeMillis();
		evaluationTime=(t1 - t);

		// contractionTime is measured in the contraction branch. With contraction off, it is 0
		// in this sum.
		mastroTime=prestoTime+contractionTime+mappingRewriterTime;
		// Example: initTime 1200, presto 300, contraction 50, rewriter 400 gives mastroTime 750
		// and totalMastroTime 1950; evaluationTime is in neither sum.
		totalMastroTime=initTime+mastroTime;
		
		System.out.println("InitTime: " + initTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(initTime));
		System.out.println("Mastro2Time: " + mastroTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(mastroTime));
		System.out.println("TotalMastroTime: " + totalMastroTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
		System.out.println("EvaluationTime: " + evaluationTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(evaluationTime));
	
		// Repeats the four console timing lines in the report file.
		scrivi.println("InitTime: " + initTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(initTime));
		scrivi.println("Mastro2Time: " + mastroTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(mastroTime));
		scrivi.println("TotalMastroTime: " + totalMastroTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(totalMastroTime));
		scrivi.println("EvaluationTime: " + evaluationTime+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(evaluationTime));
	}

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, SparqlUCQLanguageException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, ViewProjectionMalformedException {

		// FileOutputStream with a plain name creates or truncates the file in the working
		// directory; on failure the trace is printed and the exception rethrown, which ends main.
		FileOutputStream test = null;
		try {
			test = new FileOutputStream("MAPPING_REWRITER_KR_DB_TEST.txt");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw e1;
		}  
		scrivi = new PrintStream(test);
		

		// First SQL text; its only " prestito" token is the alias of the first column, since
		// CODI_PRESTITO and FK_CODI_PRESTITO are upper case and joined by underscores, so the
		// replace below renames only that alias.
		String q1="SELECT  p.CODI_PRESTITO as prestito," +
				"cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato," +
				"cast(p.DATA_SCADENZA as DATE) as fine_stato," +
				"CAST(p.DATA_SCADENZA as date ) as data_di_scadenza_stato," +
				"cast(p.DATA_SCADENZA as DATE) as data_di_chiusura_strumento " +
				"FROM   GPO.dbo.D_PRESTITI p, " +
				"GPO.dbo.D_PRESTITI_OPERAZIONI op, " +
				"MastroEXPARAM.dbo.ex_datarif tf " +
				"WHERE p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND " +
				"p.FLAG_VALIDAZIONE_SN = 'S' AND " +
				"op.FLAG_VALIDAZIONE_SN = 'S' AND " +
				"p.FK_CODI_COMPARTO NOT IN (19,20) AND " +
				"op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND " +
				"p.DATA_SCADENZA <= tf.data_riferimento AND " +
				"p.FK_CODI_TIPO_INTERESSE = 3 AND " +
				"NOT EXISTS (SELECT *" +
				"                                               FROM   GPO.dbo.D_PRESTITI_OPERAZIONI op2" +
				"                                             WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND" +
				"                                                                             op2.FLAG_VALIDAZIONE_SN = 'S' AND" +
				"                                                                               op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND" +
				"                                                                               op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND" +
				"                                                                              op.DATA_REGOLAMENTO >= op2.DATA_REGOLAMENTO" +
				"          )";
		// Second SQL text over the same three tables; it differs from q1 in the direction of the
		// DATA_SCADENZA comparison, the source of fine_stato and the name of the fifth column.
		String q2="SELECT  p.CODI_PRESTITO as prestito, " +
				"cast(op.DATA_REGOLAMENTO as DATE) as inizio_stato, " +
				"cast(tf.data_riferimento as DATE) as fine_stato, " +
				"CAST(p.DATA_SCADENZA as date ) as data_di_scadenza_stato, " +
				"CAST(p.DATA_SCADENZA as date ) as data_di_scadenza_stato_FINTA " +
				"FROM   GPO.dbo.D_PRESTITI p, " +
				"GPO.dbo.D_PRESTITI_OPERAZIONI op, " +
				"MastroEXPARAM.dbo.ex_datarif tf " +
				"WHERE p.CODI_PRESTITO = op.FK_CODI_PRESTITO AND " +
				"p.FLAG_VALIDAZIONE_SN = 'S' AND " +
				"op.FLAG_VALIDAZIONE_SN = 'S' AND " +
				"p.FK_CODI_COMPARTO NOT IN (19,20) AND " +
				"op.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND " +
				"p.DATA_SCADENZA >= tf.data_riferimento AND " +
				"p.FK_CODI_TIPO_INTERESSE = 3 AND " +
				"NOT EXISTS (SELECT *" +
				"                                                FROM   GPO.dbo.D_PRESTITI_OPERAZIONI op2" +
				"                                                WHERE op2.FK_CODI_PRESTITO = p.CODI_PRESTITO AND" +
				"                                                                                op2.FLAG_VALIDAZIONE_SN = 'S' AND" +
				"                                                                                op2.FK_CODI_TIPO_OPERAZIONE IN (1,9) AND" +
				"                                                                                op.NUME_OPERAZIONE != op2.NUME_OPERAZIONE AND" +
				"                                                                                op.DATA_REGOLAMENTO >= op2.DATA_REGOLAMENTO" +
				"          )";

		// Relative paths are resolved against the working directory; init must finish before the
		// loop because it sets df and adsm.
		init("./OntologyMEFPortion20111124.owl","./mappingkr0712.xml");

		boolean trovato = false;
		
		// At most 54 rounds (max 10, 20, …, 540); the loop also stops after the first round that
		// sets trovato.
		for (int max = 10; max<550 && !trovato;max = max + 10) { // SCANDISCE BLOCCHI DA 10 A 540, A PASSI DI 10
			
			// One-element list per round holding the whole generated query.
			List<OutputStructure> l = new LinkedList<OutputStructure>();
		
			String Union = ""; // E' LA RAPPRESENTAZIONE ALFANUMERICA DELLA QUERY CON GLI UNIONE
			// Offset in 0 to 99999, so alias numbers differ from round to round.
			int random = (int)(100000.0*Math.random());
			int cont = random; // RANDOM è SOLO UN OFFSET PER I NOMI DEGLI ALIAS
			// Runs max times; each pass adds one q1 UNION q2 pair whose two copies share the alias
			// prestitoN. Example: max=10, random=500 gives aliases prestito500 to prestito509, 20
			// SELECT blocks and 19 UNION keywords.
			while (cont < max+random){
				Union += " "+q1.replace(" prestito", " prestito"+cont)+" UNION "+q2.replace(" prestito", " prestito"+cont);
				cont++; // VIENE INCREMENTATO
				// Separator is added only between pairs, so the text never ends with a dangling
				// UNION.
				if (cont < max+random) Union +=  " UNION ";
			}
			OutputStructure o = new OutputStructure(Union); // COSTRUISCE UN BLOCCO
			l.add(o); // AGGIUNGE IL BLOCCO ALLA LISTA DI BLOCCHI CON UNA query passata come stringa

			System.out.println("\nMax= "+max);
			scrivi.println("\nMax= "+max);

			try {
				long t = System.currentTimeMillis();
				// Passes an empty UCQ, so the SQL held in l is what gets evaluated; the measured
				// time includes building the result and draining all its rows.
				IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(df.getNewUnionOfConjunctiveQueries(), df, l, adsm, false, true,false);
				int contP=0;
				while(res.nextRow()){
					contP++;
				}
				long t1 = System.currentTimeMillis();
				System.out.println("SQL Time: " + (t1 - t) + "ms");
				scrivi.println("SQL Time: " + (t1 - t) + "ms");
			} catch (OntologyAlphabetException e) {
				scrivi.println("EXCEPTION: "+e.getMessage());
				trovato=true;

			}
		}
	}
}
