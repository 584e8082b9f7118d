/*
 * Runs as a pipeline stage that takes conjunctive queries from an input blocking queue, contracts
 * and translates each one, and hands it to an RCUnfolder that holds the shared output queue. Setup
 * must happen in order: configure creates the MastroUnfolder, setDomainFactory and setOntology
 * store the inputs, and init passes them to the unfolder and fetches its symbol manager. After
 * that, parseDependencies or addDependecies fill the inclusion dependencies and denial constraints
 * that each run gives to its RCUnfolder. run loops until a ConjunctiveStopQuery arrives or a stop
 * is requested, then puts a StopQuery on the output so the next stage can end. Before finishing it
 * waits for an optional predecessor thread and reports to an optional query monitor.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.RCUnfolder;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveStopQuery;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamQueryUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * A class for unfolding a conjunctive query with the Mastro specific unfolder.
 * The producer-consumer pattern is used: this class exploit a LinkedBlockingQueue
 * to store the unfolded queries.
 * 
 */
public class MastroStreamRCUnfolder implements IStreamQueryUnfolder{

	static Logger logger = LoggerFactory.getLogger(MastroStreamRCUnfolder.class);
	
	/**
	 * Consumed only by run; queries are taken one at a time in arrival order.
	 */
	private LinkedBlockingQueue<IConjunctiveQuery> inQueries;
	/**
	 * Shared with the next stage: receives whatever the RCUnfolder emits plus the final StopQuery,
	 * which is also put on a fatal error.
	 */
	private LinkedBlockingQueue<Query> outQueries;
	
	/**
	 * Assigned only by configure, which accepts no class other than MastroUnfolder, so the casts
	 * to MastroUnfolder in run and init hold once configure has succeeded.
	 */
	private IQueryUnfolder unfolder;
	/**
	 * Null until init fetches it from the unfolder; addMappingAssertions, parseDependencies and
	 * each new RCUnfolder rely on it.
	 */
	private SymbolManager manager;
	private List<Query> current;
	private IDomainFactory df;
	private IOntology ontology;
	private boolean isRunning;
	/**
	 * Holds the start timestamp while run is active and is replaced by the elapsed milliseconds
	 * when the loop ends.
	 */
	private long time;
	private IStreamMonitor monitor;
	/**
	 * Joined after this stage's own loop ends, so run returns only after the upstream thread has
	 * finished.
	 */
	private Thread predecessor;
	private IOBDAQueryMonitor queryMonitor;
	private QueryRecord queryRecord;
	/**
	 * Volatile because setStopRequested writes it from another thread while run reads it in its
	 * loop condition.
	 */
	private volatile boolean stopRequested;
	private RCUnfolder intUnfolder;
	/**
	 * Both sets stay null until parseDependencies or addDependecies is called; each is given as it
	 * stands to every new RCUnfolder.
	 */
	private Set<ViewDenialConstraint> dens;
	private Set<ViewInclusionDependency> ids;

	/**
	 * Set by configure from mastro.system.optimize.emptyunf; Boolean.parseBoolean yields false for
	 * a missing value or anything other than "true" in any case.
	 */
	private boolean emptiness;
	
	/**
	 * Constructor.
	 * @param in input queue
	 * @param out output queue
	 */
	public MastroStreamRCUnfolder(LinkedBlockingQueue<IConjunctiveQuery> in, LinkedBlockingQueue<Query> out){
		
		// The queues are kept by reference, so producer, this stage and consumer all share the
		// same instances.
		this.inQueries = in;
		this.outQueries = out;
			
		this.current = new LinkedList<Query>();
	}

	/**
	 * Get the internal instance of Mastro Unfolder
	 * @return
	 */
	public MastroUnfolder getMastroUnfolder(){
		// Before configure this returns null; afterwards the cast holds because configure only
		// creates a MastroUnfolder.
		return (MastroUnfolder) unfolder;
	}
	
	/**
	 * Adds mappings
	 * @param maps
	 */
	public void addMappingAssertions(List<MappingAssertion> maps){
		// Must be called after init, since manager is null until then and this call would throw a
		// NullPointerException.
		this.manager.addMappingAssertions(maps);
	}
	
	/**
	 * run method
	 * @see java.lang.Thread#run()
	 */
	public synchronized void run(){
		
		// Any Throwable escaping the body lands in the outer catch, which still forwards a
		// StopQuery before rethrowing.
		try{
		
		// Start timestamp; it is turned into a duration once the query loop ends.
		this.time = System.currentTimeMillis();
		
			logger.info("Thread started");
			
			if (queryMonitor != null){
				// Only queryMonitor is checked here, so queryRecord must be set whenever a query
				// monitor is set.
				this.queryMonitor.createLogMessage(queryRecord.getQid(), "Mastro high-level unfolder thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD);
				// The unfolding state field is set to "1" here and back to "0" when the thread
				// finishes normally.
				this.queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"high_level_unfolding_state"}, new String[]{"1"}, new boolean[1]);
			}
			
			this.isRunning = true;
						
			IConjunctiveQuery cq;
			
			try {
				logger.info("Getting new query from the input queue...");
				// Blocks until the producer supplies a query; an interrupt while waiting is
				// handled by the InterruptedException catch below.
				cq = this.inQueries.take();
				logger.info("Query taken: " + cq.toString());
				
				logger.debug("Input query size: " + this.inQueries.size());
				
				// A new RCUnfolder is built on each run, and only after the first query is taken.
				// Until then intUnfolder is null, and setStopRequested only sets the flag.
				intUnfolder = new RCUnfolder(manager, outQueries);
				// dens and ids are passed even if still null, when neither dependency method has
				// been called.
				intUnfolder.setDependencies(dens, ids);
				intUnfolder.setEmtpyCheck(emptiness);
				
				// Unlike the start message, this also checks queryRecord, so the inner unfolder
				// gets both or neither.
				if (queryMonitor != null && queryRecord != null){
					intUnfolder.setQueryMonitor(queryMonitor);
					intUnfolder.setQueryRecord(queryRecord);
				}
				
				// Marks that a StopQuery must be forwarded downstream once the loop exits.
				boolean sq = false;
				
				// The stop flag is tested only after take returns, so a stop requested while this
				// thread waits on an empty queue takes effect when the next query arrives.
				while (!stopRequested && !(cq instanceof ConjunctiveStopQuery)){
					/*
					 * Unfolds the input query
					 */
					try{
					
						/*
						 * Contracts the query with the mapping block definition
						 */
						List<BlockDefinition> blocks = ((MastroUnfolder)this.unfolder).getBlockDefinitions();
						// Contraction against the current block definitions happens before
						// translation; the blocks are fetched again for every query.
						IConjunctiveQuery newCq = Contraction.contract(this.df, cq, blocks);
						logger.debug("Contracted: " + newCq);
						
						Query q = ((MastroUnfolder)this.unfolder).getMastroUnfolderFactory().translateConjunctiveQuery(newCq);
						
						logger.debug("Translated: " + q);
						
						logger.info(" >>>> [SOURCE] >>>> " + q.getSourceCq());
						
						logger.debug("Check for atoms with no mappings:");
						// A non-null atom means some atom has no mappings; the query is then
						// skipped, and this stage emits nothing for it.
						Atom a = intUnfolder.checkForEmptyMappings(q);
						
						if (a == null){
							
							logger.debug("Unfolding...");
							// No value comes back here; intUnfolder was built with outQueries, so
							// its output goes to that queue.
							intUnfolder.unfoldAtom(q);
							
						}else{
						
							logger.info("Atom " + a + " has no mappings: query not unfolded");
						
						}
							
					}catch(Throwable t){
						
						// A failure in one query is logged and reported, and the loop carries on
						// with the next input instead of ending the thread.
						logger.error("######## Error found in " + MastroStreamRCUnfolder.class + " ########");
						logger.error("Input query: " + cq);
						logger.error("Message: " + t.getMessage());
						StackTraceElement[] ste = t.getStackTrace();
						for (StackTraceElement s: ste){
							// Each stack frame is logged on its own line as class.method(line).
							logger.error(" at " + s.getClassName() + "." + s.getMethodName() + "(" + s.getLineNumber() + ")");
						}
					
						this.reportError(t);
					
					}
					
					// The next query is taken after the try block, so a failing query is not
					// retried.
					cq = this.inQueries.take();
					logger.info("Query taken: " + cq.toString());
					
				}
				
				// The stop request is checked first, so if both conditions hold the stop-request
				// branch is taken; either way sq becomes true.
				if (stopRequested){
					
					sq = true;
					
					if (this.queryMonitor != null){
						
						this.queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: Mastro high-level unfolder exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD);
						
					}
					
				}else if (cq instanceof ConjunctiveStopQuery){ //pass the StopQuery up!
					
					sq = true;
					
					logger.info("Stop query detected: exiting thread loop");
					
				}
				
				if (sq){
					
					// A fresh StopQuery is put on the output; the incoming ConjunctiveStopQuery
					// itself is not forwarded.
					this.outQueries.put(new StopQuery());
					
				}
				
			} catch (InterruptedException e) {
				// The rethrown OBDAUnexpectedError is caught by the outer handler, which also logs
				// it, reports it and puts a StopQuery.
				e.printStackTrace();
				this.reportError(e);
				throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
			}

		
		// The duration is measured before joining the predecessor, so time spent waiting for it is
		// excluded.
		this.time = System.currentTimeMillis() - this.time;
					
		logger.info("Computation ended in " + this.getExecutionTime() + " ms.");
		
		if (this.predecessor != null){
			
			logger.info("Waiting for predecessor to finish: " + this.predecessor.getName());
			
			try {
				
				// Makes this stage end only after the upstream thread has ended.
				this.predecessor.join();
			
			} catch (InterruptedException e) {
				
				e.printStackTrace();
				
				this.reportError(e);
				
				throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
			}
		}
		
		if (this.queryMonitor != null){
			this.queryMonitor.createLogMessage(queryRecord.getQid(), "Mastro high-level unfolder thread finished", "Execution time " + this.time + " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD);
			// Resets the state set to "1" at start; this is skipped when the outer catch handles
			// an error.
			this.queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[]{"high_level_unfolding_state"}, new String[]{"0"}, new boolean[1]);
		}
		
		logger.info("Exiting");
		
		// Only the normal path clears the flag here; the outer catch clears it separately.
		this.isRunning = false;
		
		
		}catch(Throwable t){
			
			// MySqlOBDAQueryMonitor is used here only as a static helper to turn the throwable
			// into text.
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
			
			this.reportError(t);
			
			try {
				// The StopQuery is sent even after a fatal error so the downstream consumer is not
				// left waiting on the queue.
				this.outQueries.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), e);
			}
			
			this.isRunning = false;
			
			// The original throwable is wrapped and rethrown after cleanup, ending the thread with
			// an error.
			throw new OBDAUnexpectedError("FATAL ERROR found in " + this.getClass(), t);
		}
	}

	/**
	 * Request unfolding to stop
	 */
	public void setStopRequested(){
		// Can be called from any thread; it sets flags only and does not interrupt a thread
		// blocked on take.
		logger.debug("Stop requested set for " + this.getClass());
		
		this.stopRequested = true;
		
		// The field is read once into a local, so the null check and the call see the same
		// instance; before the first query is taken only the flag is set.
		RCUnfolder inner = this.intUnfolder;
		if (inner != null){
			inner.setStopRequested();
		}
	}
	
	/**
	 * Reports error to monitor
	 * @param t
	 */
	private void reportError(Throwable t){
		// Errors are dropped without notice unless both a monitor and a record are set.
		if (this.queryMonitor != null && this.queryRecord != null){
			this.queryMonitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD, t, t.getMessage());
		}
	}
	
	public void init() throws QuOntoInitializationException{

			// Requires configure to have created the unfolder, otherwise this throws a
			// NullPointerException; ontology and df should be set first, since they are handed
			// over here.
			try {
				
				this.unfolder.setOntology(ontology);
				this.unfolder.setDomainFactory(df);
				
				this.unfolder.init();
				
				// Fetched only after unfolder.init, so the symbol manager reflects the initialised
				// unfolder.
				this.manager = ((MastroUnfolder)this.unfolder).getSymbolManager();
			
			} catch (QuOntoUnfolderException e) {
				throw new QuOntoInitializationException(e);
			} catch (ParsingException e) {
				throw new QuOntoInitializationException(e);
			} catch (PrefixManagerException e) {
				throw new QuOntoInitializationException(e);
			}
			
	}
	
	public void configure(Properties prop) throws QuOntoConfigurationException{
		// Only this property is read here besides the empty-unfolding flag; the full properties go
		// to the unfolder's own configure.
		String clazz = prop.getProperty("mastro.abox.unfolder.class");
		
		// A value made only of whitespace is rejected as well; these checks throw the unchecked
		// UnsupportedOperationException, not QuOntoConfigurationException.
		if (clazz == null || clazz.trim().equals("")){
			
			throw new UnsupportedOperationException("Unfolder class cannot be empty: check value of property mastro.abox.unfolder.class");
			
		}else if (!clazz.equals("com.quavidor.unfold.mastro.MastroUnfolder")){
			
			//forces the class to be the Mastro specific implementation
			throw new UnsupportedOperationException("Unfolder class " + clazz + " cannot be used with " + MastroStreamRCUnfolder.class + ": use com.quavidor.unfold.mastro.MastroUnfolder");
			
		}else{
			
			try {
				// The class is loaded reflectively by the one name the checks above allow.
				this.unfolder = (IQueryUnfolder) Class.forName("com.quavidor.unfold.mastro.MastroUnfolder").newInstance();
				this.unfolder.configure(prop);
				
			} catch (InstantiationException e) {
				
				throw new QuOntoConfigurationException(e);
				
			} catch (IllegalAccessException e) {
				
				throw new QuOntoConfigurationException(e);
				
			} catch (ClassNotFoundException e) {
				
				throw new QuOntoConfigurationException(e);
				
			}
			
			// Only reached after the unfolder was created and configured, since every other branch
			// throws.
			emptiness = Boolean.parseBoolean(prop.getProperty("mastro.system.optimize.emptyunf"));
			
		}
		
		
	}
	

	@Override
	public void setDomainFactory(IDomainFactory df) {
		
		// Stored only; it reaches the unfolder at init, so calling this after init does not change
		// the unfolder.
		this.df = df;
		
	}

	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		
		// As with the domain factory, the ontology is passed on only by init.
		this.ontology = ontology;
		
	}

	@Override
	public List<Query> getCurrentViewUnfolding() {
		
		// Returns the live list created in the constructor, not a copy.
		return this.current;
		
	}

	@Override
	public boolean isRunning() {
		
		return this.isRunning;

	}

	@Override
	public long getExecutionTime() {
		
		// Holds the start timestamp while run is in progress and the elapsed milliseconds after it
		// ends.
		return this.time;
	}

	@Override
	public void setMonitor(IStreamMonitor monitor) {
		
		this.monitor = monitor;
		
	}

	@Override
	public void notifyMonitor() {
		
		if (this.monitor != null){
			
			// Does nothing when no monitor was set.
			this.monitor.getUpdate();
			
		}

	}

	@Override
	public void setPredecessor(Thread predecessor) {
		
		// Optional; when null, run finishes without waiting for any other thread.
		this.predecessor = predecessor;
		
	}
	
	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor) {
		
		// When a monitor is set, setQueryRecord must be called too, because run dereferences
		// queryRecord whenever queryMonitor is non-null.
		this.queryMonitor = queryMonitor;
		
	}

	public void setQueryRecord(QueryRecord queryRecord) {
		
		this.queryRecord = queryRecord;
		
	}
	
	/**
	 * Needs df, ontology and manager, so call it after init; if input.file.mappings is missing,
	 * new File(null) throws a NullPointerException.
	 */
	public void parseDependencies(Properties prop) throws QuOntoConfigurationException{
		
		String path = prop.getProperty("input.file.mappings");
		
		List<PrimitiveView> pvs;
		
		try {
			
			File f = new File(path);
			
			// With a mapping file on disk, views come from the file; otherwise they are taken from
			// the ontology's ABox.
			if (f.exists()){
				
				// The data source manager is built from the same mapping file that supplies the
				// views.
				pvs = MappingRewriterParser.getPrimitiveViews(df, path, ontology.getTbox(), MappingRewriterParser.getDataSourceManager(df, path));
				
			}else{ //no mapping file: take the views from the ABox
			
				if (ontology.getAbox() instanceof MappingRewriterABox){
					
					MappingRewriterABox abox = ((MappingRewriterABox) ontology.getAbox());
					pvs = abox.getPrimitiveViews();
				
				}else{
				
					// An ABox of any other type cannot supply primitive views, so configuration
					// fails.
					throw new QuOntoConfigurationException("Mapping unfolder setup via ABox enabled only for MappingRewriterABox");
				
				}
			}
		} catch (ClassNotFoundException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (ParserConfigurationException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (SAXException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (IOException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (PrimitiveViewMalformedException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (MappingRewriterStructureException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (MappingMalformedException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (UnrecognizedTypeException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (OntologyAlphabetException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (UnsupportedLanguageException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (TermMappingMalformedException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (SQLException e) {
			
			throw new QuOntoConfigurationException(e);
			
		} catch (DataLevelConfigurationException e) {
			
			throw new QuOntoConfigurationException(e);
			
		}

		
		// Any dependencies loaded earlier are discarded, not merged.
		this.ids = new HashSet<ViewInclusionDependency>();
		this.dens = new HashSet<ViewDenialConstraint>();
		
		// Existence is checked again, so when the views came from the ABox both sets stay empty.
		File f = new File(path);
		
		try {
			if (f.exists()){
				// Inclusion dependencies are read from the file against the views found above,
				// using the symbol manager from init.
				this.ids.addAll(MappingRewriterParser.getViewInclusionDependencies(df, pvs, path, manager));
			}
		} catch (DOMException e) {
			throw new QuOntoConfigurationException(e);
		} catch (SAXException e) {
			throw new QuOntoConfigurationException(e);
		} catch (IOException e) {
			throw new QuOntoConfigurationException(e);
		} catch (PrimitiveInclusionMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ParserConfigurationException e) {
			throw new QuOntoConfigurationException(e);
		} catch (MappingRewriterStructureException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ViewProjectionMalformedException e) {
			throw new QuOntoConfigurationException(e);
		}

		try {
			if (f.exists()){
				// Denial constraints are parsed from the same file in a separate pass.
				this.dens.addAll(MappingRewriterParser.getViewDenialConstraints(df, pvs, path, manager));
			}
		} catch (DOMException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ParserConfigurationException e) {
			throw new QuOntoConfigurationException(e);
		} catch (SAXException e) {
			throw new QuOntoConfigurationException(e);
		} catch (IOException e) {
			throw new QuOntoConfigurationException(e);
		} catch (PrimitiveInclusionMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (MappingRewriterStructureException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ViewProjectionMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (PrimitiveViewMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (MappingMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (UnrecognizedTypeException e) {
			throw new QuOntoConfigurationException(e);
		} catch (OntologyAlphabetException e) {
			throw new QuOntoConfigurationException(e);
		} catch (UnsupportedLanguageException e) {
			throw new QuOntoConfigurationException(e);
		} catch (TermMappingMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (PrimitiveDisjointnessMalformedException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoConfigurationException(e);
		} catch (SQLException e) {
			throw new QuOntoConfigurationException(e);
		} catch (DataLevelConfigurationException e) {
			throw new QuOntoConfigurationException(e);
		}
		
	}

	/**
	 * Loads inclusion dependencies and denial constraints from the given mapping manager
	 * @param mm 
	 */
	public void addDependecies(MappingManager mm) {
		
		// Replaces any earlier sets; unlike parseDependencies, failures here are printed and
		// ignored instead of thrown.
		this.ids = new HashSet<ViewInclusionDependency>();
		this.dens = new HashSet<ViewDenialConstraint>();

		try {
			// If the call throws, ids stays empty, and loading still goes on to the denial
			// constraints.
			this.ids.addAll(mm.getViewInclusionDependencies());
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PrimitiveInclusionMalformedException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (MappingRewriterStructureException e) {
			e.printStackTrace();
		} catch (ViewProjectionMalformedException e) {
			e.printStackTrace();
		} catch (PrimitiveViewMalformedException e) {
			e.printStackTrace();
		} catch (MappingMalformedException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (TermMappingMalformedException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		}
		
		// The count logged is 0 when loading failed above.
		logger.info("Found " + this.ids.size() + " ids.");

		try {
			// Same handling as for inclusion dependencies: a failure leaves dens empty and is only
			// printed.
			this.dens.addAll(mm.getViewDenialConstraints());
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PrimitiveInclusionMalformedException e) {
			e.printStackTrace();
		} catch (MappingRewriterStructureException e) {
			e.printStackTrace();
		} catch (ViewProjectionMalformedException e) {
			e.printStackTrace();
		} catch (PrimitiveViewMalformedException e) {
			e.printStackTrace();
		} catch (MappingMalformedException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (TermMappingMalformedException e) {
			e.printStackTrace();
		} catch (PrimitiveDisjointnessMalformedException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		}
		
		logger.info("Found " + this.dens.size() + " dens.");
		
		
	}
}
