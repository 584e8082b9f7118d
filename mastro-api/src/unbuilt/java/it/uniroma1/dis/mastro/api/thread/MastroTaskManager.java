/*
 * Loads the queries of a query file against the ontology's TBox, wraps each one in a
 * MastroQueryTask and, once this thread is started, runs those tasks one after another. run starts
 * a task, checks it about once a second, and kills it if it is still running when its own timeout
 * runs out, then moves to the next task. The constructor and add fill the task list and run walks
 * it, so every add must happen before start. Parse failures are logged and leave the list empty or
 * short; they do not stop construction.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroOntologyAPI;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MastroTaskManager extends Thread {
	static Logger logger = LoggerFactory.getLogger(MastroTaskManager.class);
	
	private List<MastroQueryTask> tasks;	// queries that should be evaluated

	public MastroTaskManager(String fileName, IMastroOntologyAPI mastro, long timeout) {
		logger.info("Initializing mastro task manager");
		logger.info("general timeout set to " + timeout);
		
		///
		/// create the MastroQueryTask for each query in fileName
		///
		
		this.tasks = new LinkedList<MastroQueryTask>();

		// Both casts require the concrete MastroOntologyAPI; any other IMastroOntologyAPI
		// implementation fails here with a ClassCastException.
		IDomainFactory df = ((MastroOntologyAPI)mastro).getDomainFactory();
		ITBox tbox = ((MastroOntologyAPI)mastro).getOntology().getTbox();

		Map<String, IUnionOfConjunctiveQueries> queries = null;

		try {
			logger.info("parsing query file");
			queries = QueryParser.getUCQQueriesFromFile(fileName, tbox, df, '$');

		} catch (ParsingException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		} catch (SAXException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		} catch (IOException e) {
			logger.error("cannot read query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		
		} catch (OntologyAlphabetException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		} catch (UnrecognizedTypeException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		} catch (SparqlUCQParserException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage(), e);
			StackTraceElement[] stes = e.getStackTrace();
			for (StackTraceElement ste: stes)
				logger.error(ste.toString());
		}

		// queries stays null only when the parse above threw; the list is then left empty and run
		// just logs its start and end.
		if (queries == null) {
			logger.error("no queries loaded from " + fileName + ", the task manager has no tasks to run");
			return;
		}

		logger.info("creating query evaluation tasks");
		// Only the ids of the parsed map are used: each query is read again from the file by its
		// id, every task gets the same timeout, and a failure on one id drops only that task.
		for (String id: queries.keySet()) {
			try {
				MastroQueryTask mqt = new MastroQueryTask(mastro, id, QueryParser.getSparqlQueryById(fileName, id, df, tbox), timeout);
				logger.debug("adding query " + id);
				tasks.add(mqt);
			} catch (ParsingException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			} catch (SAXException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			} catch (IOException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			} catch (OntologyAlphabetException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			} catch (UnrecognizedTypeException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			} catch (SparqlUCQParserException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for (StackTraceElement ste: stes)
					logger.error(ste.toString());
			}
		}	
	}

	public void add(MastroQueryTask mqt) {
		this.tasks.add(mqt);
	}

	@Override
	public void run() {
		/// 
		/// timing code
		/// 
		int interval = 1000;  /// check tasks each second

		long time = 0;

		logger.info("starting tasks");
		time = (long) (System.currentTimeMillis());
		// Tasks run strictly in sequence: the next one starts only after the previous one has
		// ended or been killed.
		for (MastroQueryTask mqt: this.tasks) {
			logger.info(mqt.getMQTId() + " has been started");
			long timeout = mqt.getTimeout();
			mqt.start();
			long elapsed = 0;
			boolean ended = false;
			// elapsed grows in whole seconds, so the timeout is rounded up: with a timeout of 2500
			// ms the task is checked after 1000, 2000 and 3000 ms before the kill. A timeout of 0
			// or less skips the loop and kills the task right after start.
			while (elapsed < timeout && (!ended)) {
				try {
					Thread.sleep(interval);
					System.out.print("*");
				
					if (mqt.hasEnded()) {
						logger.info("Task " + mqt.getMQTId() + " has ended before timeout");
						ended = true;
						break;
					}

					elapsed+=interval;		
				} catch (InterruptedException e) {
					e.printStackTrace();
					elapsed+=interval;
				}
			}

			if (!ended) {
				mqt.kill();
				logger.info("Task " + mqt.getMQTId() + " has been killed");
			}

		}

		// time now holds the wall-clock milliseconds for the whole batch, kills included.
		time = (long) (System.currentTimeMillis() - time);
		logger.info("job ended (elapsed time "+time+")");
	}

}
