/*
 * Reads the queries in a file and runs one MastroQueryTask per query against a shared
 * IMastroOntologyAPI. The constructor builds the task list with one timeout for all queries. run
 * starts each task, polls it every second and kills it if it is still running when its timeout
 * elapses. The next task starts only after the previous one has ended or been killed. Outcomes go
 * only to the logger, ending with the total elapsed time of the job.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MastroTaskManager extends Thread {
	static Logger logger = LoggerFactory.getLogger(MastroTaskManager.class);
	
	/**
	 * Order in which run starts the tasks; filled by the constructor and by add.
	 */
	private List<MastroQueryTask> tasks;
	
	public MastroTaskManager(String fileName, IMastroOntologyAPI mastro, long timeout) {
		logger.info("Initializing mastro task manager");
		logger.info("general timeout set to " + timeout);
		
		tasks = new LinkedList<MastroQueryTask>();
		// Factory and TBox come from the API instance so queries are parsed against the same
		// ontology the tasks evaluate on.
		IDomainFactory df = mastro.getDomainFactory();
		ITBox tbox = mastro.getOntology().getTbox();
		Map<String, IUnionOfConjunctiveQueries> queries = null; 
		try {
			logger.info("parsing query file");
			// For each parsing failure the message and the stack frames are logged. queries then
			// stays null and the manager is left with no tasks.
			queries = QueryParser.getUCQQueriesFromFile(fileName,	tbox, df, '$');
		} catch (ParsingException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		} catch (SAXException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		} catch (IOException e) {
			logger.error("cannot read query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		} catch (OntologyAlphabetException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		} catch (UnrecognizedTypeException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		} catch (SparqlUCQParserException e) {
			logger.error("cannot parse query file " + fileName + ": " + e.getMessage());
			StackTraceElement[] stes = e.getStackTrace();
			for(StackTraceElement ste : stes) {
				logger.error(ste.toString());
			}
		}
		if (queries == null) {
			logger.error("no queries loaded from " + fileName + ", the task manager has no tasks to run");
			return;
		}

		logger.info("creating query evaluation tasks");
		
		// Each query is fetched again from the file by its id; on failure only its stack frames
		// are logged, without the message, and that query gets no task.
		for (String id : queries.keySet()) {
			try {
				MastroQueryTask mqt = new MastroQueryTask(mastro, id, QueryParser.getSparqlQueryById(fileName, id,	df, tbox), timeout);
				logger.debug("adding query " + id);
				tasks.add(mqt);
			}
			catch (ParsingException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			} catch (SAXException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			} catch (IOException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			} catch (OntologyAlphabetException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			} catch (UnrecognizedTypeException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			} catch (SparqlUCQParserException e) {
				StackTraceElement[] stes = e.getStackTrace();
				for(StackTraceElement ste : stes) {
					logger.error(ste.toString());
				}
			}
		}
	}

	/**
	 * Appends after the queued tasks, so it runs last; tasks added this way can carry their own
	 * timeout.
	 */
	public void add(MastroQueryTask mqt) {
		tasks.add(mqt);
	}
	
	public void run() {
		// Poll period in milliseconds; with a timeout of 3000 a task is checked at most three
		// times, and one that ends between checks is noticed up to 1000 ms late.
		int interval = 1000;

		logger.info("starting tasks");
		long time = System.currentTimeMillis();
		for (MastroQueryTask mqt: tasks) {
			logger.info(mqt.getMQTId() + " has been started");
			long timeout = mqt.getTimeout();
			mqt.start();
			
			long elapsed = 0;
			boolean ended = false;
			// The ended test stops the wait right after the round that saw hasEnded; an
			// InterruptedException skips that round's check but its interval still counts toward
			// the timeout.
			while (elapsed < timeout && !ended) {
				try {					
					Thread.sleep(interval);
					if (mqt.hasEnded()) {
						logger.info("Task " + mqt.getMQTId() + " has ended before timeout");
						ended = true;
					}					
				}  catch (InterruptedException e) {
					e.printStackTrace();
				} 
				elapsed +=interval;
			}
			// Ended tasks skip kill; reaching kill means the timeout ran out without hasEnded ever
			// being seen true.
			if (ended) continue;
			mqt.kill();
			logger.info("Task " + mqt.getMQTId() + " has been killed");
		}
		// Milliseconds spent starting, waiting for and killing all tasks in sequence.
		time = System.currentTimeMillis()-time;
		logger.info("job ended (elapsed time " + time + ")");
	}
}
