package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSStopBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSQueryPlanLevelRunner;
import it.uniroma1.dis.mastro.api.mms.stream.utils.MMSSparqlQueryUtils;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The runner executing first level sparql queries 
 */
public class MMSQueryPlanFirstLevelRunner implements IMMSQueryPlanLevelRunner {

	// ---------------------------------------------------------------------
	// ATTRIBUTES
	// ---------------------------------------------------------------------
	
	/**
	 * Logger utility
	 */
	private Logger logger = LoggerFactory.getLogger(MMSQueryPlanFirstLevelRunner.class);

	/**
	 * Level configuration parameters
	 */
	private Properties properties;
	
	/**
	 * Mastro API handler
	 */
	private MastroAPI mastro;
	
	/**
	 * The first order query monitor
	 */
	private IOBDAQueryMonitor foQueryMonitor;
	
	/**
	 * The query monitor
	 */
	private IMMSQueryMonitor queryMonitor;
	
	/**
	 * The query record holder
	 */
	private MMSQueryRecord queryRecord;

	/**
	 * The first order query runnable
	 */
	private MMSFirstOrderQueryThread foQueryRunnable;
	
	/**
	 * Triples block. Master object for rewriting
	 */
	private ElementTriplesBlock triplesBlock;
	
	/**
	 * Filter block. Master filters for first order code rewriting
	 */
	private ElementFilter filterBlock;
	
	/**
	 * true iff the first level query has a filter
	 */
	private boolean hasFilter;
	
	/**
	 * The first order query code
	 */
	private String foQueryCode;
	
	/**
	 * The identifier of the rewritten query
	 */
	private String foQueryId;
	
	/**
	 * The list of result variables
	 */
	private List<Var> levelHead;
	
	/**
	 * A reference to the output buffer
	 */
	private LinkedBlockingQueue<IMMSBufferObject> outBuffer;
	
	
	/**
	 * A reference to the the result manager
	 */
	private MMSMastroSQLEngineOutputBufferResultManager resultManager;
	
	/**
	 * The runner id
	 */
	private String runnerId;
	
	/**
	 * Stop requested status
	 */
	private boolean stopRequested = false;
	
	/**
	 * The DB hashcode referencing the component level whose runner is this class representing
	 */
	private int dbQueryPlanLevelID;
	
	// ---------------------------------------------------------------------
	// CONSTRUCTOR(S)	
	// ---------------------------------------------------------------------

	public MMSQueryPlanFirstLevelRunner(ElementTriplesBlock block, LinkedBlockingQueue<IMMSBufferObject> out, List<Var> levelHead, 
			MastroAPI mastro, Properties prop, IMMSQueryMonitor monitor, MMSQueryRecord qr, int dbQuLevID) {
		// Errors in init are logged, not thrown. The runner is still built, but the fields init
		// sets stay unset, and run then skips the query.
		triplesBlock = block;
		outBuffer = out;
		hasFilter=false;
		this.mastro=mastro;
		this.levelHead=levelHead;
		this.properties = prop;
		this.queryMonitor = monitor;
		this.queryRecord = qr;
		this.dbQueryPlanLevelID = dbQuLevID;
		try {
			init();
		} catch (SparqlUCQParserException | OntologyAlphabetException | UnrecognizedTypeException
				| SparqlUCQLanguageException e) {
			logger.error("Error setting up MMSQueryPlanFirstLevelRunner: "+e.getMessage());
			e.printStackTrace();
		}
	}

	public MMSQueryPlanFirstLevelRunner(ElementTriplesBlock block, ElementFilter filter, LinkedBlockingQueue<IMMSBufferObject> out, List<Var> levelHead, 
			MastroAPI mastro, Properties prop, IMMSQueryMonitor monitor, MMSQueryRecord qr, int dbQuLevID) {
		triplesBlock = block;
		outBuffer = out;
		filterBlock = filter;
		hasFilter=true;
		this.mastro=mastro;
		this.levelHead=levelHead;
		this.properties = prop;
		this.queryMonitor = monitor;
		this.queryRecord = qr;
		this.dbQueryPlanLevelID = dbQuLevID;
		try {
			init();
		} catch (SparqlUCQParserException | OntologyAlphabetException | UnrecognizedTypeException
				| SparqlUCQLanguageException e) {
			logger.error("Error setting up MMSQueryPlanFirstLevelRunner: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the first-order query over levelHead, with or without the filter, and parses it
	 * against the TBox. An invalid query throws here instead of at run time.
	 */
	private void init() throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException {
		
		if(hasFilter)
			this.foQueryCode=MMSSparqlQueryUtils.getQueryCode(triplesBlock, filterBlock, levelHead);
		else
			this.foQueryCode=MMSSparqlQueryUtils.getQueryCode(triplesBlock, levelHead);
		
		// Validates the generated query code
		SparqlUCQParser.parseSparqlUCQ(this.mastro.getDomainFactory(), this.mastro.getTBox(), this.foQueryCode);
		
		// The millisecond suffix keeps ids apart across runs. Two runners for the same record
		// initialised in the same millisecond would get the same id.
		this.foQueryId=queryRecord.getQid()+"_FIRST_LEVEL_"+System.currentTimeMillis();
		this.foQueryMonitor=mastro.getOBDAQueryMonitor();
		
		// levelHead is passed as both level head and query head. Every column then maps to its own
		// position and no substitution map is needed.
		this.resultManager=new MMSMastroSQLEngineOutputBufferResultManager(this.queryRecord, this.queryMonitor, this.outBuffer, this.levelHead, this.levelHead, null);
	}

	/**
	 * Nothing to do here, because run joins the first-order thread itself.
	 */
	@Override
	public void notifyOfThreadComplete(Runnable runnable) {

	}


	@Override
	public void run() {
		
		logger.info("Starting initial level thread loop with ID "+this.runnerId+" for query with id "+this.queryRecord.getId());
		
		try {
			// A query that failed to parse in init is skipped, as in the other level runners; the
			// finally below still puts the stop marker.
			if (this.resultManager == null)
				return;
			
			// The returned value is the key used below to read the created record back.
			int res=this.foQueryMonitor.createNewQueryRecord(this.foQueryCode, "", this.foQueryId, "", 1, 0, 0, 
					1, 0, 2, 0, 0, 0, 0, 0, "", 0,"MMSMastro");
		
			// Links this plan level to the first-order query id, so the level's record points at
			// the query actually run.
			this.queryMonitor.mmsCreateNewQueryPlanLevelInfoRecord(this.dbQueryPlanLevelID, this.foQueryId);
			
			QueryRecord foQueryRecord=this.foQueryMonitor.getQueryRecord(res);
			
			this.foQueryRunnable = new MMSFirstOrderQueryThread(this.properties, this.mastro, this.queryMonitor,
					this.queryRecord, foQueryRecord, this.resultManager);
			this.foQueryRunnable.init();
			// The first-order query runs on its own thread, and this thread waits for it to
			// finish.
			Thread foQueryThread = new Thread(this.foQueryRunnable);
			foQueryThread.start();
			foQueryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SparqlUCQParserException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (SparqlUCQLanguageException e) {
			e.printStackTrace();
		} catch (QuOntoConfigurationException e) {
			e.printStackTrace();
		} catch (QuOntoReformulatorException e) {
			e.printStackTrace();
		} catch (QuOntoInitializationException e) {
			e.printStackTrace();
		} catch (QuOntoUnfolderException e) {
			e.printStackTrace();
		} catch (QuOntoOptimizerException e) {
			e.printStackTrace();
		} catch (QuOntoUnfolderProcessorException e) {
			e.printStackTrace();
		} finally {
			// The stop marker is put after join, and also when the setup fails or the wait is
			// interrupted. Consumers therefore see it after every result row and never wait
			// forever. put blocks while the buffer is full.
			try {
				this.outBuffer.put(new MMSStopBufferObject());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		logger.info("Exiting initial level thread loop with ID "+this.runnerId+" for query with id "+this.queryRecord.getId());
	}
	

	@Override
	public String getRunnerId() {
		// runnerId must be set through setRunnerId first. Otherwise new String(null) throws
		// NullPointerException.
		return new String(this.runnerId);
	}


	@Override
	public void setRunnerId(String runId) {
		this.runnerId=runId;
	}


	/**
	 * foQueryRunnable is created in run. A stop before run has reached that point, or for a
	 * query that run skipped, reaches no first-order query.
	 */
	@Override
	public void setStopRequested() {
		this.stopRequested=true;
		manageStopRequested();
	}
	
	private void manageStopRequested() {
		if (this.foQueryRunnable != null)
			this.foQueryRunnable.setStopRequested();
		
	}

}
