/*
 * Runs the ontology reformulation stage of a streaming query pipeline on its own thread. run
 * optionally contracts the input union of conjunctive queries with block definitions and
 * reformulates it through the configured IQueryReformulator. It then puts each resulting
 * conjunctive query on a blocking queue shared with the next stage, records the query in current
 * and notifies the monitor. A ConjunctiveStopQuery follows as an end marker, both on success and
 * after a failure. configure or setQueryReformulator must supply the reformulator before init,
 * setOntology and run use it.
 */
package it.uniroma1.dis.quonto.core.stream.impl;

import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.serializers.SparqlUCQSerializer;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveStopQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamQueryReformulator;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamQueryReformulator implements IStreamQueryReformulator {
	static Logger logger = LoggerFactory.getLogger(StreamQueryReformulator.class);
	/**
	 * Output queue shared with the downstream consumer; put blocks while a queue created with a
	 * capacity is full, so this stage is paced by its consumer.
	 */
	private LinkedBlockingQueue<IConjunctiveQuery> queries;
	private IQueryReformulator reformulator;

	/**
	 * The input union; when TMC contraction runs it is replaced by the contracted form, so getUCQ
	 * and getQuery return that form afterwards.
	 */
	private IUnionOfConjunctiveQueries query;
	private boolean isRunning;
	/**
	 * Every query already put on the queue, in order; monitors read it through
	 * getCurrentQueryReformulation while run is still adding to it.
	 */
	private List<IConjunctiveQuery> current;
	/**
	 * Holds the start timestamp in milliseconds while run works and becomes the elapsed duration
	 * only after the end marker is queued, so getExecutionTime returns a duration only from that
	 * point on.
	 */
	private long time;

	private boolean tmcContraction = false;
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	private IStreamMonitor monitor;
	private Thread predecessor;
	private IOBDAQueryMonitor queryMonitor;
	private QueryRecord queryRecord;
	/**
	 * volatile so a stop set from another thread is seen by the loop in run without locking.
	 */
	private volatile boolean stopRequested;

	public StreamQueryReformulator(LinkedBlockingQueue<IConjunctiveQuery> cq, IUnionOfConjunctiveQueries ucq) {
		this.queries = cq;
		this.query = ucq;
		current = new LinkedList<IConjunctiveQuery>();
	}

	/**
	 * synchronized so two threads cannot run the same instance at once, since run rewrites query,
	 * current and time.
	 */
	public synchronized void run() {
		if ( query != null && query.hasLimit() )
			logger.debug( "Running query with limit: " + query.getLimit() );

		try {
			time = System.currentTimeMillis();

			logger.info("Thread started");
			
			if (queryMonitor != null) {
				queryMonitor.createLogMessage(queryRecord.getQid(),	"Query reformulator thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.REWRITING_THREAD);
				// Marks ontology rewriting as in progress on the query record; the completion step
				// at the end sets it back to 0.
				queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] {"ontology_rewriting_state" }, new String [] { "1"}, new boolean [1]);
			}

			isRunning = true;
			
			IUnionOfConjunctiveQueries contracted = DomainFactory.getFactory().getNewUnionOfConjunctiveQueries();
			try {
				// Contraction runs only when configure enabled it and blocks were supplied; each
				// conjunctive query is contracted on its own, in order, and the result replaces
				// query for the rest of run.
				if (tmcContraction && blocks.size() != 0) {
					for (int i = 0; i < query.getConjunctiveQueries().size(); ++i) {
						IConjunctiveQuery cq = query.getConjunctiveQueries().get(i);
						IConjunctiveQuery newCq = Contraction.contract(DomainFactory.getFactory(), cq, blocks);
						logger.debug("Contracted: "+newCq);
						contracted.addQuery(newCq);
					}
					query = contracted;
				}
			} catch (RuntimeException ex) {
				throw new MastroRuntimeException("Error while applying TMC contraction: " + ex.getMessage());
			}

			try {
				// METODO REWRITING DELL'ONTOLOGIA
				IUnionOfConjunctiveQueries reformulation = query;
				
				// Reformulation happens only when a query record exists and its flag equals 1;
				// with no record at all, the input union is streamed unchanged.
				if (queryRecord != null) {
					if(queryRecord.getIsOntologyRewritingEnabled() == 1){
						logger.debug("Query reformulation enabled: computing the reformulation...");
						reformulation = reformulator.reformulate(query);
					}
					else{
						logger.debug("Query reformulation disabled: skipping the ontology reformulation process");			
					}
				}
				
								
				for (int i = 0; i < reformulation.getConjunctiveQueries().size(); ++i) {
					// Checked once per query, so a stop takes effect between two puts; queries
					// already queued stay there and the end marker is still added below.
					if (stopRequested) {
						if (queryMonitor != null) {
							queryMonitor.createLogMessage(queryRecord.getQid(), "Stop requested by external thread: Query reformulator exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.REWRITING_THREAD);
						}
						break;
					}
					IConjunctiveQuery cq = reformulation.getConjunctiveQueries().get(i);
					logger.debug("Adding query: " + cq.toString());
					queries.put(cq);
					
					if (queryMonitor != null) {
						try {
							// The monitor gets the SPARQL form when the serializer supports the
							// query, and the query's toString otherwise.
							queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.REWRITING_THREAD, SparqlUCQSerializer.translate(cq).toString());
						} catch (UnsupportedOperationException e) {
							queryMonitor.createInfoElement(queryRecord.getQid(), IOBDAQueryMonitor.REWRITING_THREAD, cq.toString());
						}
					}										
					
					logger.debug("CQ Queries Queue size: " + queries.size());
					// current and the monitor are updated only after put has returned, so a viewer
					// never lists a query that is not yet in the queue.
					current.add(cq);
					notifyMonitor();
				}

			} catch (Exception e) {
				reportError(e);
				e.printStackTrace();
				// The error is reported to the query monitor first, then rethrown; it reaches the
				// outer catch, which queues the end marker.
				throw new OBDAUnexpectedError("FATAL ERROR found in "
						+ getClass(), e);
			}

			try {
				// End marker telling the consumer no more queries will come; it is also put after
				// a stop request.
				queries.put(new ConjunctiveStopQuery());
			} catch (InterruptedException e) {
				reportError(e);

				e.printStackTrace();
				throw new OBDAUnexpectedError("FATAL ERROR found in "
						+ getClass(), e);
			}

			time = System.currentTimeMillis() - time;
			logger.info("Thread ended in " + getExecutionTime() + " ms.");
			
			// isRunning stays true until the predecessor thread has also finished, so monitors see
			// this stage as running until then.
			if (predecessor != null) {
				logger.info("Waiting for predecessor to finish: " + predecessor.getName());
				try {
					predecessor.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
					reportError(e);
					throw new OBDAUnexpectedError("FATAL ERROR found in "
							+ getClass(), e);
				}
			}
			
			logger.info("Exiting");
			
			if (queryMonitor != null) {
				queryMonitor.createLogMessage(queryRecord.getQid(),	"Query reformulator thread completed", "Execution time " + time	+ " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.REWRITING_THREAD);
				queryMonitor.updateQueryRecord(queryRecord.getQid(), new String[] {"ontology_rewriting_state" }, new String [] { "0"}, new boolean [1]);
			}
		} catch (Throwable t) {
			// Every failure lands here, including the wrapped errors rethrown above: it is logged
			// and reported, an end marker is put so the consumer is not left waiting, isRunning is
			// cleared and the error is rethrown to the thread.
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n"
					+ MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
			reportError(t);

			try {
				queries.put(new ConjunctiveStopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new OBDAUnexpectedError("FATAL ERROR found in "
						+ getClass(), e);
			}

			isRunning = false;

			throw new OBDAUnexpectedError("FATAL ERROR found in " + getClass(),	t);
		}

		isRunning = false;
	}
	/**
	 * Only asks the loop in run to exit; it does not interrupt a put that is already blocked.
	 */
	public void setStopRequested() {
		logger.debug("Stop requested set for " + this.getClass());
		stopRequested = true;
	}

	/**
	 * Reports only when both the monitor and the record are set; otherwise errors reach only the
	 * logs and standard error at the call sites.
	 */
	private void reportError(Throwable t) {
		if (queryMonitor != null && queryRecord != null) {
			queryMonitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.REWRITING_THREAD, t, t.getMessage());
		}
	}

	@Override
	public void init() throws QuOntoInitializationException {
		try {
			reformulator.init();
		} catch (QuOntoReformulatorException e) {
			throw new QuOntoInitializationException(e);
		} catch (InterruptedException e) {
			throw new QuOntoInitializationException(e);
		}

	}

	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {
		try {
			// A reformulator that was already set is kept and only reconfigured; otherwise the
			// class named by this property is loaded and instantiated reflectively, and a missing
			// or blank name fails.
			String clazz = prop.getProperty("quonto.core.reformulator.class");
			if (reformulator == null) {
				if (clazz == null || clazz.trim().length() == 0) {
					throw new QuOntoConfigurationException(
							"Cannot find PropertiesConstants.REFORMULATOR_CLASS value in properties file");
				}
				reformulator = (IQueryReformulator) Class.forName(clazz)
						.newInstance();
			}
			reformulator.configure(prop);

			// true or false, in any letter case, sets contraction; any other non-blank value only
			// logs a warning, and both that case and a missing value leave the earlier setting in
			// place.
			String tmcContractionParam = prop.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag");
			if (tmcContractionParam != null && tmcContractionParam.trim().length() != 0) {
				if (tmcContractionParam.toLowerCase().equals("true")) tmcContraction = true;
				else {
					if (tmcContractionParam.toLowerCase().equals("false")) tmcContraction = false;
					else logger.warn("Cannot decode parameter it.uniroma1.dis.presto.TMCReplaceSubqueryFlag (found value "+tmcContractionParam+" instead of true/false): TMC contraction not applicable!"); 
				}
			}
			
		} catch (InstantiationException e) {
			throw new QuOntoConfigurationException(e);
		} catch (IllegalAccessException e) {
			throw new QuOntoConfigurationException(e);
		} catch (ClassNotFoundException e) {
			throw new QuOntoConfigurationException(e);
		}

	}

	/**
	 * Ignored: run gets its factory from DomainFactory.getFactory().
	 */
	@Override
	public void setDomainFactory(IDomainFactory df) {
	}

	@Override
	public void setOntology(IOntology ontology)
			throws QuOntoReformulatorException {
		reformulator.setOntology(ontology);
	}

	@Override
	public List<IConjunctiveQuery> getCurrentQueryReformulation() {
		return current;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	public IUnionOfConjunctiveQueries getUCQ() {
		return query;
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
	public void notifyMonitor() {
		if (monitor != null)
			monitor.getUpdate();
	}

	@Override
	public void setPredecessor(Thread predecessor) {
		this.predecessor = predecessor;
	}

	public void setQueryMonitor(IOBDAQueryMonitor queryMonitor) {
		this.queryMonitor = queryMonitor;
	}

	public void setQueryRecord(QueryRecord qr) {
		this.queryRecord = qr;
	}

	/**
	 * Appends to the blocks already held, so repeated calls accumulate; contraction uses them only
	 * when the flag is on.
	 */
	public void setBlockDefinitions(List<BlockDefinition> defs) {
		for (BlockDefinition bd : defs) {
			this.blocks.add(bd);
		}		
	}

	public Logger getLogger() {
		return logger;
	}

	public void setTime(long t) {
		time = t;
	}

	public IOBDAQueryMonitor getMonitor2() {
		return this.queryMonitor;
	}

	public QueryRecord getQueryRecord() {
		return this.queryRecord;
	}
	
	public void setIsRunning(boolean b){
		this.isRunning = b;
	}

	public IQueryReformulator getReformulator() {
		return this.reformulator;
	}
	
	public IUnionOfConjunctiveQueries getQuery() {
		return query;
	}
	
	public boolean getStopRequested() {
		return stopRequested;
	}
	
	public LinkedBlockingQueue<IConjunctiveQuery> getQueries() {
		return queries;
	}
	
	public List<IConjunctiveQuery> getCurrent() {
		return current;
	}
	
	public long getTime() {
		return time;
	}
	
	public Thread getPredecessor() {
		return predecessor;
	}

	public void setQueryReformulator(IQueryReformulator iQueryReformulator) {
		this.reformulator = iQueryReformulator;
	}
}
