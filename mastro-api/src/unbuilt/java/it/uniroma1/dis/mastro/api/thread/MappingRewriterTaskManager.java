/*
 * Loads a TBox from an ontology file and the mapping structures from a mapping file, builds one
 * query task for each query in a query file, and, as a thread, runs those tasks one at a time. The
 * constructor fills static fields and passes them to every task it builds; building another
 * manager overwrites them. In run, each task is started and polled once a second until it ends or
 * its timeout runs out, and then killed in the latter case. Every task's story goes to the console
 * and to the log file.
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

public class MappingRewriterTaskManager extends Thread{
	/**
	 * Tasks run in list order, first those built in the constructor and then those appended
	 * through add.
	 */
	private List<MappingRewriterQueryTask> tasks;
	private String nomefile;
	/**
	 * Milliseconds summed over the timed ontology and mapping parsing steps; query parsing is not
	 * included.
	 */
	private long initTime = 0;
	/**
	 * Static fields, shared by all instances and replaced by each constructor call.
	 */
	static private List<IOntologyPredicateMapping> opms;
	static private List<IOntologyPredicateMapping> blockeds;
	static private List<BlockDefinition> bds;
	static private List<PrimitiveView> pvs;
	static private List<PrimitiveViewInclusionAssertion> incs;
	static private List<PrimitiveViewDisjointnessAssertion> incsd;
	static private ITBox tbox;
	static private AbstractDataSourceManager adsm;
	static private IMappingDomainFactory df;
	
	public MappingRewriterTaskManager(String fileName, String ontologyPath, String mappingPath, long timeout, String LogFileName, boolean polynomialCleaning, boolean optimization, boolean contraction, boolean writeResult) throws DOMException, ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, PrimitiveInclusionMalformedException, SQLException, ClassNotFoundException, DataLevelConfigurationException, OWLParserException, OWLOntologyCreationException, ParseException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException{
		long t = 0;
		long t1 = 0;
		System.out.println("\n------------INIT------------");
		df = new MappingDomainFactory();
		// The data source manager is needed later by the predicate mapping and primitive view
		// parsing, so it must be built first.
		adsm = MappingRewriterParser.getDataSourceManager(df,mappingPath);
	
		// Generating TBox from the ontology file
		t = System.currentTimeMillis();
		OntologyAlphabet al = df.getOntologyAlphabet();
		// Parsing into the factory's alphabet makes the assertions and the TBox below use the same
		// alphabet.
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for(ITBoxAssertion a: ass){
			tbox.addAssertion(a);
		}
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		//Generating om
		t = System.currentTimeMillis();
		// Needs the TBox filled above, so it must follow the ontology parsing.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df,mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		//Generating mb
		t = System.currentTimeMillis();
		blockeds = MappingRewriterParser.getBlockedMappings(df,mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		// Blocked mappings are appended to opms, so tasks get a single list that holds both kinds
		// of mapping.
		for(IOntologyPredicateMapping m: blockeds){
			opms.add(m);
		}
		

		//Generating B
		t = System.currentTimeMillis();
		bds = MappingRewriterParser.getBlockDefinitions(df,mappingPath, tbox);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		//Generating V
		t = System.currentTimeMillis();
		pvs = MappingRewriterParser.getPrimitiveViews(df,mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		//Generating CPV
		t = System.currentTimeMillis();
		// Inclusions and disjointness assertions are built over pvs, so they must come after the
		// primitive views are parsed.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df,pvs, mappingPath);
		incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df,pvs, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1-t);
		
		//Setting log file name
		nomefile = LogFileName;
		
		//Generating Queries
		tasks = new LinkedList<MappingRewriterQueryTask>();
		Map<String, IUnionOfConjunctiveQueries> queries = null;
		// A failure while parsing the query file is only printed, and queries stays null.
		try {
			queries = QueryParser.getUCQQueriesFromFile(fileName,tbox,df,'$');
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
		// With no queries the task list stays empty, so run only creates or truncates the log
		// file.
		if(queries==null) return;
		// One task per query id; the SPARQL text is read again from the file by id, and a failure
		// skips only that query.
		for(String id : queries.keySet()){
			try {
				MappingRewriterQueryTask mqt = new MappingRewriterQueryTask(opms, bds, pvs, incs, incsd, adsm, df, tbox,polynomialCleaning,optimization,contraction,writeResult, id,QueryParser.getSparqlQueryById(fileName,id,df,tbox),timeout);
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
	 * Call this before start; run iterates over the same LinkedList, and appending during that
	 * loop can raise a ConcurrentModificationException.
	 */
	public void add(MappingRewriterQueryTask mqt){
		tasks.add(mqt);
	}

	
	@Override
	public void run() {
		FileOutputStream prova = null;
			try {
				// If the log file cannot be opened, no task is started at all.
				prova = new FileOutputStream(nomefile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
        PrintStream scrivi = new PrintStream(prova);
		for(MappingRewriterQueryTask mqt : tasks){
			message("[INFO] task "+mqt.getMQTId()+" has been started");
			long timeout = mqt.getTimeout();
			mqt.start();
			boolean end = false;
			// Polling once a second rounds the timeout up to whole seconds: with 2500 ms, elapsed
			// goes 0, 1000, 2000, so the task gets about three seconds. With 0 it is killed right
			// after start.
			for(long elapsed = 0; elapsed < timeout; elapsed+= 1000){
				try {
					sleep(1000);
					if(mqt.hasEnded()){
						end = true;
						message("[INFO] task "+mqt.getMQTId()+" has ended... here goes his story");
						message(mqt.getStory());
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The task did not report its end within the timeout, so it is stopped before its
			// story is read.
			if(!end){
				message("[INFO] task "+mqt.getMQTId()+" has been killed... here goes his story");
				mqt.kill();
				message(mqt.getStory());
			}
			// Every task's story is written, whether it ended or was killed, followed by blank
			// lines as separators.
			scrivi.println(mqt.getStory());
			scrivi.println("\n\n");
			scrivi.println("\n\n");
		}
		scrivi.close();
		
		
	}

	/**
	 * Console only; the log file gets only the stories written in run.
	 */
	private void message(String string) {
		System.out.println(string);
	}
}
