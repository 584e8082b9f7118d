/*
 * Splits a list of partial evaluations across a fixed number of threads started from the
 * constructor. Each thread unfolds its evaluations into SQL strings with
 * PartialEvaluationSQLUnfolder and adds them to one shared set. Each thread counts down the
 * supplied latch once when it finishes, so a caller waits on that latch before reading getOutput.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartialEvaluationSQLThreadManager {
	
	private List<PartialEvaluation> jobs = null;
	private int nrOfThreads = -1;
	/**
	 * Shared by all threads and written only under its own lock. Because it is a set, identical
	 * SQL from different evaluations is kept once.
	 */
	private Set<String> output = null;
	
	private SQLAuxPredicateManager auxManager = null;
	private Map<String, String> modifiedBodyIndex = null;
	private AbstractDataSourceManager currentDataSourceManager = null;

	private CountDownLatch startsignal = null;
	
	private QuontoConfiguration config;
	

	private Logger log = LoggerFactory.getLogger(PartialEvaluationSQLThreadManager.class);

	public PartialEvaluationSQLThreadManager(QuontoConfiguration config,
			List<PartialEvaluation> input, int threadCount, CountDownLatch latch, Map<String, String> modifiedBody, 
			SQLAuxPredicateManager auxManager, AbstractDataSourceManager dataSourceManager) {
		
		this.config = config;
		jobs = input;
		this.modifiedBodyIndex = modifiedBody;
		this.auxManager = auxManager;
		
		this.nrOfThreads = threadCount;
		this.currentDataSourceManager = dataSourceManager;
		this.startsignal = latch;
		
		this.output = new HashSet<String>();
		
		assignJobs();
		
	}

	/**
	 * Takes jobs from the front of the input list, which shrinks as it goes, and the last thread
	 * gets whatever remains. For example, 10 jobs on 3 threads give length 3, so threads 0 and 1
	 * take 3 each and the last takes 4. A thread count of zero makes the division throw
	 * ArithmeticException.
	 */
	private void assignJobs() {
		
		int length = jobs.size() / nrOfThreads;
		
		new Random();
		
		for (int i = 0; i < nrOfThreads-1; i++ ) {
			
			Vector<PartialEvaluation> assignements = new Vector<PartialEvaluation>();
			
			for (int j = 0; j < length; j++) {
				assignements.add(jobs.get(0));
				jobs.remove(0);
			}
			
			PartialEvaluationSQLThread thread = new PartialEvaluationSQLThread(config, assignements, startsignal);
			thread.setName("Execution Thread ["+i+"]");
			thread.start();
			
		}	
		
		// the last thread takes all remaining jobs
		PartialEvaluationSQLThread thread = new PartialEvaluationSQLThread(config, jobs, startsignal);
		thread.setName("Execution Thread ["+nrOfThreads+"]");
		thread.start();
		
		
	}

	public Set<String> getOutput() {
		return output;
	}

	protected class PartialEvaluationSQLThread extends Thread {
		
		private List<PartialEvaluation> assignements = null;
		private final CountDownLatch latch;

		private QuontoConfiguration config;

		protected PartialEvaluationSQLThread(QuontoConfiguration config, List<PartialEvaluation> queries, CountDownLatch startSignal) {

			this.config = config;
			
			this.latch = startSignal;
			this.assignements = queries;
		}
		
		public void run() {
			
			try {
				
				Iterator<PartialEvaluation> it = assignements.iterator();
				while (it.hasNext()) {
					
					PartialEvaluation query = it.next();
					
					String sqlQuery;
					try {
						PartialEvaluationSQLUnfolder cqUnfolder = new PartialEvaluationSQLUnfolder(config, auxManager, modifiedBodyIndex, query, currentDataSourceManager);
						sqlQuery = cqUnfolder.getSQLQuery();
					} catch (Exception e) {
						// A failed unfolding is logged and skipped, so the set can hold fewer
						// strings than there were jobs.
						log.error("Unfolding of a query failed, continuing with the remaining queries.\n "+e.getMessage(), e);
						continue;
					}
					
					// Locking on the set serializes the adds made by concurrent threads.
					synchronized (output) {
						
						output.add(sqlQuery);
						
					}
					
				}
			
				latch.countDown();
				log.debug("pesqlthread done...");
				
				
			} catch (Exception e) {
				
				// A failure outside the per-query catch still counts down the latch, so a caller
				// waiting on it is not left blocked by this thread.
				latch.countDown();
				log.debug("Thread interruped due to exception.\n "+e.getMessage());
				
			}			
			
		}
		
	}



}
