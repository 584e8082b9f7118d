/*
 * Loads an ontology and a mapping specification, then runs one MappingRewriterQueryTask per query
 * from a query file, one after another, each under a timeout. The constructor parses everything
 * from the given paths into static fields and builds the task list. run then starts each task,
 * polls it once a second and kills it if its timeout passes. It also appends each task's story to
 * a log file. The next task starts only after the previous one has ended or been killed, and
 * because the parsed structures are static, a second construction replaces them for every manager.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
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

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MappingRewriterTaskManager extends Thread{
	/**
	 * Tasks in the order run starts them.
	 */
	private List<MappingRewriterQueryTask> tasks;
	
	/**
	 * Path of the log file that run opens with FileOutputStream and fills with each task's story.
	 */
	private String nomefile;
	
	/**
	 * Milliseconds spent parsing the TBox and each mapping section in the constructor, summed.
	 */
	private long initTime;
	
	/**
	 * Shared by reference with every task built afterwards; being static, a later construction
	 * overwrites them for all managers.
	 */
	private static List<IOntologyPredicateMapping> opms;
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static List<PrimitiveViewDisjointnessAssertion> incsd;
	private static ITBox tbox;
	private static AbstractDataSourceManager adsm;
	private static IMappingDomainFactory df;
	
	/**
	 * The parsing order matters: the data source manager feeds the predicate mappings and
	 * primitive views, the TBox feeds those plus block definitions and query parsing, and the
	 * primitive views feed the inclusion and disjointness assertions. Errors in these steps
	 * propagate out; only query file errors are caught.
	 */
	public MappingRewriterTaskManager(String fileName, String ontologyPath, String mappingPath, long timeout, String LogFileName, boolean polynomialCleaning, boolean optimization, boolean contraction, boolean writeResult) throws DOMException, ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, PrimitiveInclusionMalformedException, SQLException, ClassNotFoundException, DataLevelConfigurationException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException{
		long t=0, t1=0;
		System.out.println("\n------------INIT------------");
		
		df = new MappingDomainFactory();
		adsm = MappingRewriterParser.getDataSourceManager(df,mappingPath);	
		t = System.currentTimeMillis();
		OntologyAlphabet al = df.getOntologyAlphabet();
		// The parser fills the factory's alphabet, which is then attached to the new TBox before
		// the assertions are added.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath,al);
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for(ITBoxAssertion a:ass){
			tbox.addAssertion(a);
		}
		t1 = System.currentTimeMillis();
		initTime += (t1-t);

		t=System.currentTimeMillis();
		opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		t=System.currentTimeMillis();
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		// Blocked mappings are appended to the predicate mappings so each task receives both in
		// one list.
		for(IOntologyPredicateMapping m:blockeds){
			opms.add(m);
		}
	
		t=System.currentTimeMillis();
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		t=System.currentTimeMillis();
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		t=System.currentTimeMillis();
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		// Set before query parsing so run still has a log file to open when no query could be
		// read.
		this.nomefile = LogFileName;
		
		tasks = new LinkedList<MappingRewriterQueryTask>();
		Map<String, IUnionOfConjunctiveQueries> queries = null;
		try {
			// A parse failure prints its stack trace and leaves queries null, so the constructor
			// returns with no tasks and run produces an empty log.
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
		
		if (queries == null) 
			return;
		
		for (String id:queries.keySet()) {
			try {				
				// Each query is fetched again by id from the same file; a failure prints its stack
				// trace and skips only that query, so the task list can be shorter than the map.
				MappingRewriterQueryTask mqt = new MappingRewriterQueryTask(opms,bds,pvs, incs, incsd, adsm, df, tbox, polynomialCleaning, optimization, contraction, writeResult, id, QueryParser.getSparqlQueryById(fileName, id,df,tbox), timeout);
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
	 * Appends to the end of the list, so the task runs after all tasks already queued.
	 */
	public void add(MappingRewriterQueryTask mqt) {
		tasks.add(mqt);
	}

	public void run() {
		FileOutputStream prova = null;
		try {
			// If the log file cannot be opened, no task is started at all.
			prova = new FileOutputStream(nomefile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		} 
        PrintStream scrivi = new PrintStream( prova );

		int interval = 1000;
		for (MappingRewriterQueryTask mqt: tasks) {
			message("[INFO] task " + mqt.getMQTId() + " has been started");
			long timeout = mqt.getTimeout();
			mqt.start();
			
			long elapsed = 0;
			boolean end = false;
			// elapsed counts sleeps, not clock time: with timeout 2500 the loop sleeps at elapsed
			// 0, 1000 and 2000, so a task still running is killed after about 3000 ms. An
			// interrupt skips that round's check but still advances elapsed.
			while (elapsed < timeout) {
				try {					
					Thread.sleep(interval);
					if (mqt.hasEnded()) {
						message("[INFO] task " + mqt.getMQTId() + " has ended... here goes his story");
						message(mqt.getStory());
						end = true;
						break;
					}
				}  catch (InterruptedException e) {
					e.printStackTrace();
				} 
				elapsed +=interval;
			}
			// Reached when the loop ran out without seeing hasEnded, so the task is killed before
			// its story is printed.
			if (!end) {
				message("[INFO] task " + mqt.getMQTId() + " has been killed... here goes his story");
				mqt.kill();
				message(mqt.getStory());
			}
			// Every task's story is written, ended or killed, followed by blank lines separating
			// it from the next.
			scrivi.println(mqt.getStory());
			scrivi.println("\n\n");
			scrivi.println("\n\n");
		}
		scrivi.close();
	}

	private void message(String string) {
		System.out.println(string);
	}
}
