/*
 * Loads an ontology, a mapping and a set of queries once, builds one rewriting task per query, and
 * then runs those tasks one after another on its own thread, each with a time limit. The
 * constructor parses the data source manager, the TBox and every mapping part into static fields,
 * and each task it creates is handed those same objects. run starts each task and polls it every
 * second until it ends or its timeout passes, killing it in the latter case, and appends its story
 * to the log file. The constructor must complete before start, since run walks the task list the
 * constructor fills.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class BlockMappingRewriterTaskManager extends Thread{
	/**
	 * Tasks in the order run executes them, filled by the constructor and by add.
	 */
	private List<BlockMappingRewriterQueryTask> tasks;
	private String nomefile;
	/**
	 * Sum, in milliseconds, of the ontology and mapping load phases only; creating the data source
	 * manager and parsing the queries are not timed.
	 */
	private long initTime;
	
	//KR situazione ottimale (le condivido tra i task)
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * After loading, these blocked mappings are also appended to opms, so opms holds both kinds.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static List<PrimitiveViewDisjointnessAssertion> incsd;
	
	/**
	 * Static, so constructing another manager replaces these objects for every instance.
	 */
	private static ITBox tbox;
	private static AbstractDataSourceManager adsm;
	private static IMappingDomainFactory df;

	public BlockMappingRewriterTaskManager(String fileName,String ontologyPath, String mappingPath, long timeout, String LogFileName, 
			boolean polynomialCleaning, boolean optimization, boolean contraction, boolean writeResult) throws DOMException, ParserConfigurationException, 
			SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, 
			PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, 
			UnrecognizedTypeException, PrimitiveInclusionMalformedException, SQLException, ClassNotFoundException, 
			DataLevelConfigurationException, OWLParserException, OWLOntologyCreationException, ParseException, 
			InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException,
			PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		
		// t and t1 bracket each load phase, and each difference is added to initTime.
		long t=0,t1=0;
		
		message("\n------------INIT------------"); 
			//creo l'adsm e il df
			df = new MappingDomainFactory();
			// The data source manager is built first because the predicate mappings and the
			// primitive views below both receive it.
			adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);
			
			//leggo l'ontologia
			t = System.currentTimeMillis();
			// The parser fills the factory's alphabet and the same alphabet is then set on the
			// TBox, so the TBox and the later query parsing share one vocabulary.
			OntologyAlphabet al = df.getOntologyAlphabet();
			Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
			tbox = df.getNewTBox();
			tbox.setAlphabet(al);
			for(ITBoxAssertion a: ass){
				tbox.addAssertion(a);
			}
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			
			t = System.currentTimeMillis();
			opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			
			//Block
			t = System.currentTimeMillis();
			blockeds = MappingRewriterParser.getBlockedMappings(df,mappingPath);
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			// Tasks receive the blocked mappings only through opms, not as a list of their own.
			for(IOntologyPredicateMapping m: blockeds){
				opms.add(m);
			}
			
			t = System.currentTimeMillis();
			bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			
			t = System.currentTimeMillis();
			pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			
			
			t = System.currentTimeMillis();
			// Inclusions and disjointness are resolved against the primitive views already parsed,
			// so pvs must be loaded before these two calls.
			incs = MappingRewriterParser.getPrimitiveViewsInclusions(df,pvs,mappingPath);
			incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df,pvs,mappingPath);
			t1 = System.currentTimeMillis();
			initTime += (t1 - t);
			
			nomefile = LogFileName;
			// The list is created before query parsing, so an early return below still leaves an
			// empty list and run then starts no task.
			tasks = new LinkedList<BlockMappingRewriterQueryTask>();
			Map<String, IUnionOfConjunctiveQueries> queries = null;
			try {
				// Only the keys of this map are used below, as query ids.
				queries = QueryParser.getUCQQueriesFromFile(fileName, tbox, df, '$');
			} catch (ParsingException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
			} catch (SparqlUCQParserException e) {
				e.printStackTrace();
			}
			// Any of the parse failures caught above leaves queries null, and the constructor
			// returns with no tasks.
			if(queries == null)
				return;
			
			for(String id : queries.keySet()){
				BlockMappingRewriterQueryTask mqt = null;
				try {
					// Each query is read again by id from the same file; a failure for one id
					// skips only that query and the loop goes on.
					mqt = new BlockMappingRewriterQueryTask(opms, bds, pvs, incs, incsd, adsm, df, tbox, polynomialCleaning, optimization, contraction, writeResult, 
							id, QueryParser.getSparqlQueryById(fileName, id, df, tbox), timeout);
					tasks.add(mqt);
				} catch (ParsingException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				} catch (UnrecognizedTypeException e) {
					e.printStackTrace();
				} catch (SparqlUCQParserException e) {
					e.printStackTrace();
				}
			}
		}
	

	/**
	 * Must be called before start, because run iterates this list.
	 */
	public void add(BlockMappingRewriterQueryTask mqt){
		tasks.add(mqt);
	}

	public void run() {
		// If the log file cannot be opened, run returns without starting any task.
		FileOutputStream prova = null;
		try {
			prova = new FileOutputStream(nomefile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		PrintStream scrivi = new PrintStream(prova);

		// The wait for each task is rounded up to whole intervals: with a timeout of 2500 the loop
		// sleeps at elapsed 0, 1000 and 2000, so the task gets up to 3000 ms; with a timeout of 0
		// the loop body never runs and the task is killed right after start.
		int interval = 1000; // milliseconds
		long elapsed, timeout;

		try {
		// Tasks run strictly in sequence; the next one starts only after the previous has ended or
		// been killed.
		for(BlockMappingRewriterQueryTask mqt : tasks) {
			message("[INFO] task " + mqt.getMQTId() +" has been started");
			timeout = mqt.getTimeout();				
			mqt.start();
			boolean end = false;
			for (elapsed = 0; elapsed < timeout; elapsed += interval) {
				try {
					// An interrupted sleep still counts as a full interval toward the timeout.
					Thread.sleep(interval);
					if (mqt.hasEnded()) {
						message("[INFO] task " + mqt.getMQTId() +" has ended... here goes his story");
						message(mqt.getStory());
						end = true;
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// end stays false only when the loop ran out of time without seeing hasEnded.
			if (!end) {
				message("[INFO] task " + mqt.getMQTId() +" has been killed... here goes his story");
				mqt.kill();// tell this query task to kill itself
				message(mqt.getStory());
			}
			// The story goes to the log whether the task ended or was killed.
			scrivi.println(mqt.getStory());
			scrivi.println("\n\n");
			scrivi.println("\n\n");
		}
		} finally {
			// Closing the PrintStream also closes the FileOutputStream beneath it.
			scrivi.close();
		}
	}
	
	/**
	 * Console only; the log file receives just the task stories written in run.
	 */
	private void message(String string){
		System.out.println(string);
	}
}
