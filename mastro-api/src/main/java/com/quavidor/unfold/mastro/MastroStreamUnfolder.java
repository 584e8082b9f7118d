/*
 * Runs as a pipeline stage that takes conjunctive queries from a blocking input queue, contracts
 * each one against the MastroUnfolder's block definitions, translates it into a Query and puts
 * every unfolding that the Unfolder produces on an output queue. The calls must come in this order
 * before run: configure, then setOntology and setDomainFactory, then init. configure creates the
 * MastroUnfolder, and init passes the ontology and factory to it and takes its SymbolManager. A
 * ConjunctiveStopQuery ends the loop and is passed downstream as a StopQuery. An interruption or a
 * contraction failure also sends a StopQuery, so the next stage still receives a stop marker.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.Unfolder;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveStopQuery;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamQueryUnfolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroStreamUnfolder implements IStreamQueryUnfolder{

	static Logger logger = LoggerFactory.getLogger(MastroStreamUnfolder.class);
	
	// INPUT QUEUE	
	private LinkedBlockingQueue<IConjunctiveQuery> inQueries;
	// OUTPUT QUEUE
	private LinkedBlockingQueue<Query> outQueries;	
	// MASTRO-SPECIFIC
	private IQueryUnfolder unfolder;
	/**
	 * Stays null until init copies it from the MastroUnfolder, and every Unfolder built in run is
	 * given this instance.
	 */
	private SymbolManager manager;	
	// CURRENT UNFOLDING
	private List<Query> current;
	// DOMAIN FACTORY
	private IDomainFactory df;
	// ONTOLOGY
	private IOntology ontology;	
	// RUNNING INDICATOR
	private boolean isRunning;
	// TIME MEASURE
	private long time;
	// MONITOR
	private IStreamMonitor monitor;
	// PREDECESSOR
	private Thread predecessor;
		
	/***
	 * Default constructor
	 * @param in input queue
	 * @param out output queue
	 */	
	public MastroStreamUnfolder(LinkedBlockingQueue<IConjunctiveQuery> in, LinkedBlockingQueue<Query> out){
		this.inQueries = in;
		this.outQueries = out;
		// Collects unfoldings from all input queries in arrival order, and nothing shown ever
		// clears it.
		this.current = new LinkedList<Query>();
	}
	
	/***
	 * Method to retrieve the Mastro-specific implementation of the unfolder
	 * @return
	 */
	public MastroUnfolder getMastroUnfolder(){
		// Returns null before configure has run. configure only ever assigns a MastroUnfolder, so
		// the cast holds after it.
		return (MastroUnfolder)unfolder;
	}
	
	/**
	 * Being synchronized, run holds this object's monitor for its whole lifetime, including the
	 * blocking takes and the final join.
	 */
	@Override
	public synchronized void run() {
		
		// INITIALIZATIONS
		this.time = System.currentTimeMillis();
		logger.info("Thread started");
		this.isRunning = true;		
						
		try {

			logger.debug("Getting new query from the input queue...");
			// Blocks until the first query arrives, so the loop always starts with a query in
			// hand.
			IConjunctiveQuery cq = inQueries.take();
			logger.debug("Query taken: " + cq.toString());
			logger.debug("Input query size: " + inQueries.size());
			
			// MAIN LOOP
			while(true){				
				// The stop check comes before contraction, so a stop marker is never passed to
				// Contraction or translated.
				if(cq instanceof ConjunctiveStopQuery){
					logger.info("Stop query detected: exiting thread loop");
					outQueries.put(new StopQuery());
					break;	
				}
				// Collect the list of block definitions
				List<BlockDefinition> blocks = ((MastroUnfolder)unfolder).getBlockDefinitions();
				// Contract the query w.r.t. such blocks
				IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
				// Translate the query				
				Query q = ((MastroUnfolder)unfolder).getMastroUnfolderFactory().translateConjunctiveQuery(newCq);
				// The Query logged here is the contracted form, not the original input query.
				logger.debug("Translated: " + q);
				// Create a new (unfolding) domain-specific unfolder
				Unfolder unfolder = new Unfolder(q,manager);
				// Unfolding...
				for(Query unf = unfolder.next(); unf!=null; unf=unfolder.next()){
					// Add the new view
					current.add(unf);
					// Notify monitor 
					notifyMonitor();
					// Put the view in the queue
					logger.debug("Adding new Query: " + unf.toString());
					// current is updated and the monitor is notified before this put, so an
					// observer can see a view before the next stage receives it. put blocks if the
					// output queue is full.
					outQueries.put(unf);
					logger.debug("Query queue size: " + outQueries.size());
				}
				// Blocks until the next query. The loop only leaves through the stop marker or an
				// exception.
				cq = inQueries.take();
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Sends a stop marker so that the consumer of outQueries ends even though no
			// ConjunctiveStopQuery arrived.
			forwardStop();
		} catch (ContractionException e) {
			e.printStackTrace();
			forwardStop();
		}
		this.time = (System.currentTimeMillis() - time);
		logger.info("Computation ended in " + getExecutionTime() + " ms.");
		
		// PREDECESSOR JOIN
		if(predecessor != null){
			logger.info("Waiting for predecessor to finish: " + predecessor.getName());
			try {
				// The join comes after the stop marker has been forwarded, so isRunning stays true
				// until the predecessor thread has also finished.
				predecessor.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		logger.info("Exiting");
		this.isRunning = false;		
	}

	/**
	 * unfolder is only assigned in configure, so configure must run first. Ontology and factory
	 * must already be set, because their current field values are passed here.
	 */
	@Override
	public void init() throws QuOntoInitializationException {		
		try {
			unfolder.setOntology(ontology);
			unfolder.setDomainFactory(df);		
			unfolder.init();
			// The SymbolManager is read only after unfolder.init, so run receives the initialised
			// one.
			manager = ((MastroUnfolder)unfolder).getSymbolManager();
		} catch (QuOntoUnfolderException e) {
			throw new QuOntoInitializationException(e);
		} catch (ParsingException e) {
			throw new QuOntoInitializationException(e);
		} catch (PrefixManagerException e) {
			throw new QuOntoInitializationException(e);
		}
	}

	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {

		// A missing or blank value throws UnsupportedOperationException from the else branch
		// instead of QuOntoConfigurationException.
		String clazz = prop.getProperty("mastro.abox.unfolder.class");    	
		if (clazz != null && !clazz.trim().equals("")){
			// Any class other than MastroUnfolder is rejected, because run and init cast unfolder
			// to MastroUnfolder.
			if(! clazz.equals("com.quavidor.unfold.mastro.MastroUnfolder"))
				throw new UnsupportedOperationException("Unfolder class " + clazz + " cannot be used with " + MastroStreamUnfolder.class + ": use " + "com.quavidor.unfold.mastro.MastroUnfolder");
			try {
				// The class is loaded by its fixed name rather than from clazz. The earlier
				// equality check makes the two the same.
				this.unfolder = (IQueryUnfolder) Class.forName("com.quavidor.unfold.mastro.MastroUnfolder").newInstance();
				// The same Properties object is passed on unchanged to the inner unfolder.
				unfolder.configure(prop);
			} catch (InstantiationException e) {
				throw new QuOntoConfigurationException(e);
			} catch (IllegalAccessException e) {
				throw new QuOntoConfigurationException(e);
			} catch (ClassNotFoundException e) {
				throw new QuOntoConfigurationException(e);
			}
		}				
		else{
			throw new UnsupportedOperationException("Unfolder class cannot be empty: check value of property " + "mastro.abox.unfolder.class");
		}
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;		
	}

	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		this.ontology = ontology;		
	}

	// Output methods implementations

	@Override
	public List<Query> getCurrentViewUnfolding() {
		// Returns the live list that run keeps appending to, not a snapshot.
		return current;
	}
	
	@Override
	public boolean isRunning() {		
		return isRunning;
	}

	@Override
	public long getExecutionTime() {
		return time;
	}

	@Override
	public void setMonitor(IStreamMonitor monitor) {
		this.monitor = monitor;		
	}
	
	@Override
	public void notifyMonitor(){
		if(monitor != null)
		    monitor.getUpdate();
	}

	@Override
	public void setPredecessor(Thread predecessor) {
		// Only joined at the end of run, after this stage's own stop marker has been sent.
		this.predecessor = predecessor;		
	}

	private void forwardStop() {
		try {
			outQueries.put(new StopQuery());
		} catch (InterruptedException ie) {
			// If put is interrupted, no stop marker is sent. The interrupt flag is restored so
			// callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

}
