/*
 * Loads an ontology, its mappings, block definitions, primitive views and their inclusion and
 * disjointness assertions in the constructor, and keeps them in static fields. It then builds one
 * BlockMappingRewriterQueryTask for each query read from a query file. run() starts the tasks one
 * after another, polling each one until it ends or its timeout runs out, and appends each task's
 * story to a log file. The constructor must finish before start(). Because the loaded data is
 * static, building a second manager reassigns what earlier instances loaded, although tasks
 * already built keep the references they were given.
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

public class BlockMappingRewriterTaskManager extends Thread{
	
	/**
	 * Tasks run strictly in list order, one at a time, and the next task starts only after the
	 * previous one has ended or been killed.
	 */
	private List<BlockMappingRewriterQueryTask> tasks;
	private String nomefile;
	/**
	 * Sums the wall-clock milliseconds of each loading phase; query parsing is not included.
	 */
	private long initTime;
	
	//attributi statici che servono a qualsiasi oggetto QueryTask
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * Blocked mappings are appended to opms further down, so tasks receive them mixed with the
	 * ordinary predicate mappings.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static List<PrimitiveViewDisjointnessAssertion> incsd;
	private static ITBox tbox;
	private static AbstractDataSourceManager adsm;
	private static IMappingDomainFactory df;

	public BlockMappingRewriterTaskManager(String fileName, String ontologyPath,
			String mappingPath, long timeout, String LogFileName,
			boolean polynomialCleaning, boolean optimization,
			boolean contraction, boolean writeResult)
			throws DOMException, ParserConfigurationException, SAXException,
			IOException, OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			PrimitiveInclusionMalformedException, SQLException,
			ClassNotFoundException, DataLevelConfigurationException,
			OWLParserException, OWLOntologyCreationException,
			InclusionAssertionException, OntologyAlphabetException,
			UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		long t = 0;
		long t1 = 0;
		System.out.println("\n------------INIT------------");
		// ONTOLOGIA
		df = new MappingDomainFactory();
		// The data source manager comes first because predicate mappings and primitive views are
		// parsed against it.
		adsm = MappingRewriterParser.getDataSourceManager(df, mappingPath);

		t = System.currentTimeMillis();
		// The same alphabet object is handed to the ontology parser and then set on the TBox,
		// which later queries are parsed against.
		OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(
				ontologyPath, al);
		
		tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}
		t1 = System.currentTimeMillis();
		// Each phase adds its own span; for example, a phase that starts at 1000 and ends at 1250
		// adds 250 ms.
		initTime += (t1 - t);
		// MAPPINGS
		t = System.currentTimeMillis();
		// Mappings are parsed against the TBox, so the TBox must be fully built before this call.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df,
				mappingPath, tbox, adsm);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		//BLOCCATE
		// MAPPINGS
		t = System.currentTimeMillis();
		blockeds = MappingRewriterParser.getBlockedMappings(df,
				mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		// Blocked mappings go after the ordinary ones, keeping the order in which the parser
		// returned them.
		for (IOntologyPredicateMapping m: blockeds){
			opms.add(m);
		}
		
		
		//DEFINIZIONI DEI BLOCCHI
		

		// MAPPINGS
		t = System.currentTimeMillis();
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath,
				tbox);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		// PRIMITIVE VIEWS
		t = System.currentTimeMillis();
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath,
				tbox, adsm);
		t1 = System.currentTimeMillis();
		
		initTime += (t1 - t);
		// PRIM INCL
		t = System.currentTimeMillis();
		// Inclusions and disjointness both take pvs, so they must follow the primitive view
		// parsing; a single timing span covers both.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		
		//DISJ
		incsd = MappingRewriterParser.getPrimitiveViewsDisjointness(df, pvs, mappingPath);
		t1 = System.currentTimeMillis();
		initTime += (t1 - t);
		
		this.nomefile = LogFileName;
		
		this.tasks = new LinkedList<BlockMappingRewriterQueryTask>();

		Map<String, IUnionOfConjunctiveQueries> queries = null;
		// PARSING QUERIES

		try {
			// Any parse failure is printed and swallowed, which leaves queries null.
			queries = QueryParser.getUCQQueriesFromFile(fileName,tbox, df, '$');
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

		// Without parsed queries the task list stays empty, so run() only creates an empty log
		// file.
		if (queries == null)
			return;

		// Each query is read again from the file by its id, and a failure skips only that query.
		// Task order follows the map's key iteration order.
		for (String id : queries.keySet()) {
			try {
				BlockMappingRewriterQueryTask mqt = new BlockMappingRewriterQueryTask(opms, bds,pvs,incs,incsd,
						adsm, df, tbox, polynomialCleaning, optimization,
						contraction, writeResult, id,
						QueryParser.getSparqlQueryById(fileName,id, df, tbox), timeout);
				this.tasks.add(mqt);
				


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
	 * Tasks appended here run after those built from the query file, in call order, as long as
	 * they are added before run() starts iterating.
	 */
	public void add(BlockMappingRewriterQueryTask mqt) {
		this.tasks.add(mqt);
	}

	public void run() {
		
		FileOutputStream prova = null;
		try {
			// If the log file cannot be opened, no task is run at all.
			prova = new FileOutputStream(nomefile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		PrintStream scrivi = new PrintStream(prova);
		
		// Polling step in milliseconds; it is both the sleep length and the amount added to
		// elapsed.
		int interval = 1000;
		
		try {
		for (BlockMappingRewriterQueryTask mqt : tasks) {
			message("[INFO] task " + mqt.getMQTId() + " has been started");
			long timeout = mqt.getTimeout();
			mqt.start();
			boolean end = false;
	
			// The task gets one check per interval until elapsed reaches its timeout. For example,
			// a timeout of 2500 gives checks after 1000, 2000 and 3000 ms, so the real wait can
			// overshoot by up to one interval. An interrupted sleep still advances elapsed.
			for (long elapsed = 0; elapsed < timeout; elapsed += interval) {
				try {

					Thread.sleep(interval);
					// The end is checked only after sleeping, so even a task that finishes
					// instantly holds the loop for at least one interval.
					if (mqt.hasEnded()) {
						message("[INFO] task " + mqt.getMQTId()
								+ " has ended... here goes his story");
						message(mqt.getStory());
						end = true;
						break;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The task used up its whole polling budget, so it is stopped before its story is
			// read.
			if (!end) {
				message("[INFO] task " + mqt.getMQTId()
						+ " has been killed... here goes his story");
				mqt.kill();
				message(mqt.getStory());
			}
			// The story is logged whether the task ended or was killed, followed by spacing lines
			// between tasks.
			scrivi.println(mqt.getStory());
			scrivi.println("\n\n");
			scrivi.println("\n\n");
		}
		} finally {
			// Closes the log even if a task loop throws an unchecked exception.
			scrivi.close();
		}
		
	}
	
	/**
	 * Progress messages go only to standard output, not to the log file.
	 */
	private void message(String string) {
		
		System.out.println(string);
	}

}
