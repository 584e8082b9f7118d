package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.QueryResultBean;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.reformulation.QueryReformulator;
import it.uniroma1.dis.reformulation.QueryReformulatorException;

import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance of this class holds a single runnable that can be started
 * to execute a single query... the same object allows to monitor the status
 * of such execution thus allowing to kill it (stop the thread) in case the 
 * monitoring thread assesses that the execution is failing/taking too long 
 */
public class MastroQueryTask extends Thread {
	
	private IMastroOntologyAPI mastro;
	private String query;
	private String id;
	private List<MastroAction> actions;
	private long killMeAfter;
	/**
	 * Set only at the very end of run, after a non-null result. Export errors still set it, but a
	 * failed or null query leaves it false, so the monitor waits the full timeout and then kills
	 * the task.
	 */
	private volatile boolean ended;
	
	static Logger logger = LoggerFactory.getLogger(MastroQueryTask.class);
	

	
	/**
	 * Creates a task that will first execute a query and then export the result 
	 * in CSV format. The task takes a Mastro wrapper, which must be already
	 * configured and connected to the ontology.
	 * @param mastro the MASTRO wrapper that will be used for the execution of the
	 * query 
	 * @param id the id associated with the task
	 * @param query the query, written in SPARQL following MASTRO's SPARQL 
	 * grammar/syntax
	 * @param killMeAfter the number of milliseconds after which the task is assumed 
	 * to be stuck and should be killed through the 
	 * {@link MastroQueryTask#kill()} method
	 */
	public MastroQueryTask(IMastroOntologyAPI mastro, String id, String query, long killMeAfter){
		logger.info("["+id+"] creating task for query "+id);
		logger.info("["+id+"] timeout set to "+killMeAfter);
		this.mastro = mastro;
		this.query = query;
		this.id = id;
		this.actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		ended = false;
	}
	
	/**
	 * In milliseconds, as given to the constructor.
	 */
	public long getTimeout(){
		return killMeAfter;
	}
	
	public String getMQTId(){
		return id;
	}
	

	/*
	 * Executes the query and exports the result to a CSV file named after
	 * the task id
	 */
	public void run(){

		logger.info("[===============================================================================]");
		OBDAQueryResult result = null;
		try {
			result = executeUCQQuery(query);
			actions.add(MastroAction.getAction(getMQTId(), "Query result evaluated"));
		} catch (Throwable t) {
			actions.add(MastroAction.getAction(getMQTId(), "ERROR in query execution process: "+t.getMessage()));
		}
		
		if(result != null){
			try {
				long te = System.currentTimeMillis();
				actions.add(MastroAction.getAction(getMQTId(), "SQL evaluation and query export file generation"));
				logger.info("["+id+"] starting report generation");
				// The output file is named id + ".csv", so tasks sharing an id overwrite each
				// other's file.
				ExportUtility.generateReport(result, getMQTId(), getMQTId()+".csv", 0, ';');
				te = System.currentTimeMillis() - te;
				actions.add(MastroAction.getAction(getMQTId(), "Query export CSV file generated ("+te+" ms"));
				logger.info("["+id+"] report generation completed, results written to "+getMQTId()+".csv");
					
			} catch (Throwable t) {
				actions.add(MastroAction.getAction(getMQTId(), "ERROR in query report generation: "+t.getMessage()));
			}
		} else {
			actions.add(MastroAction.getAction(getMQTId(), "query result was null... terminating"));
			logger.info("["+id+"] query result was null");
			return;
		}
		
		
		ended = true;
	}
	
	public OBDAQueryResult executeUCQQuery(String query) throws ParsingException, SQLException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SparqlUCQParserException, QueryReformulatorException, QuontoPrestoException, UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException, ContractionException{
		// mastro must actually be a MastroOntologyAPI; any other implementation fails here with a
		// ClassCastException.
		IDomainFactory df = ((MastroOntologyAPI) mastro).getDomainFactory();
		ITBox tbox = ((MastroOntologyAPI) mastro).getOntology().getTbox();
		QueryReformulator reformulator = ((MastroOntologyAPI) mastro).getReformulator();
		List<BlockDefinition> blocks = ((MastroOntologyAPI) mastro).getBlocks();
		actions.add(MastroAction.getAction(getMQTId(), "Executing UCQ"));
		logger.info("["+id+"] Executing UCQ");
		String[] columns = null;
		
		// Parsed only to read the head; its variables, in order, become the result's column names.
		// The reformulation below starts again from the raw query string.
		IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(df,tbox,query);
		int size = originalUcq.getHead().size();
		columns = new String[size];
		int count = 0;
		for(Object o: originalUcq.getHead()) {
				columns[count] = o.toString();
				count++;
		}
	
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult nabox = null;
		long tp = System.currentTimeMillis();
		logger.info("[-------------------------- PRESTO ------------------------------]");
		actions.add(MastroAction.getAction(getMQTId(), "Computing PRESTO reformulation"));
		logger.info("["+id+"] Computing PRESTO reformulation");
		// This reformulated ucq, not the contracted one, is what QueryResultBean receives.
		ucq = reformulator.getPrestoIUnionOfConjunctiveQueriesReformulation(query, mastro);
		tp = System.currentTimeMillis() - tp;
		actions.add(MastroAction.getAction(getMQTId(), "Presto done: "+ucq.getConjunctiveQueries().size()+" queries computed ("+tp+" ms)"));
		logger.info("["+id+"] Presto done: "+ucq.getConjunctiveQueries().size()+" queries computed (elapsed time "+tp+" ms)");
		
		long tc = System.currentTimeMillis();
		logger.info("[-------------------------- CONTRACTION ------------------------------]");
		actions.add(MastroAction.getAction(getMQTId(), "Computing query contraction"));
		logger.info("["+id+"] Computing query contraction");
		
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
		for(IConjunctiveQuery cq: ucq.getConjunctiveQueries()){
			actions.add(MastroAction.getAction(getMQTId(), "contracting: "+cq));
			logger.debug("["+id+"] contracting: "+cq);
			// Each CQ is contracted on its own against the block definitions, giving one
			// contracted query per reformulated query.
			IConjunctiveQuery newCq = Contraction.contract(df,cq, blocks);
			actions.add(MastroAction.getAction(getMQTId(), "contracted: "+newCq));
			logger.debug("["+id+"] contracted:  "+newCq);
			contracted.addQuery(newCq);
		}
		tc = System.currentTimeMillis() - tc;
		actions.add(MastroAction.getAction(getMQTId(), "Contraction done ("+tc+" ms)"));
		logger.info("["+id+"] Contraction done (elapsed time "+tc+" ms)");
		
		
		actions.add(MastroAction.getAction(getMQTId(), "Unfolding query..."));
		
		logger.info("[-------------------------- UNFOLDING ------------------------------]");
		logger.info("["+id+"] Unfolding query...");
		IABox abox = ((MastroOntologyAPI) mastro).getQuonto().getOntology().getAbox();
		// Only a NewGAVMappingABox can evaluate contracted queries; any other ABox type ends in an
		// exception.
		if (abox instanceof NewGAVMappingABox) {
			NewGAVMappingABox gmabox = (NewGAVMappingABox) abox;
			long tu = System.currentTimeMillis();
			IEvaluationResult r = null;
			// A failure here is only recorded. r stays null, fails the instanceof test below and
			// ends as the "wrong result set type" exception.
			try{
			 r = gmabox.evaluateWithContraction(contracted);

			} catch (Throwable t) {
				actions.add(MastroAction.getAction(getMQTId(), "ERROR in query report generation: "+t.getMessage()));
			}
			tu = System.currentTimeMillis() - tu;
			actions.add(MastroAction.getAction(getMQTId(), "Unfolding computed ("+tu+" ms)"));
			logger.info("["+id+"] Unfolding computed (elapsed time "+tu+" ms)");
			
			if (r instanceof NewJdbcGeneralMappedEvaluationResult) {
				nabox = (NewJdbcGeneralMappedEvaluationResult) r;
				if(nabox!=null){
					QueryResultBean qrb  = new QueryResultBean(ucq, nabox);
					if (columns != null)
						qrb.setOriginalColumnNames(columns);
					return qrb;
				}
				else
					throw new MastroRuntimeException("null result set found");
			} else {
				throw new MastroRuntimeException("Courious!... A wrong result set type");
			}
		} else {
			throw new MastroRuntimeException("Wrong abox type: found " + abox.getClass() + " was expecting NewGAVMappingABox");
		}
	}
	
	/**
	 * This method should be invoked by the monitoring thread associated with this
	 * {@link MastroQueryTask}: as a result of the invocation of this method the 
	 * task assumes it has failed and kills.
	 */
	public void kill(){
		// Thread.stop raises ThreadDeath inside run. The catch (Throwable) blocks there turn it
		// into an error action, so a few more actions may follow this one.
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		logger.info("["+id+"] killing the process");
		stop();
	}
	
	/**
	 * The monitoring thread is expected to start the task, then periodically
	 * sleep and poll this method, killing the task if it runs for too long.
	 * 
	 * @return true iff the query has produced a non-null result and the report
	 * generation step has been carried out
	 */
	public boolean hasEnded() {
		return ended;
	}
	
	/**
	 * The format is "MastroQueryTask <id> [", then one tab-indented line per action in order, then
	 * "]".
	 */
	public String getStory(){
		String story = "MastroQueryTask "+id+" [";
		synchronized(actions){
			for(MastroAction ma:actions){
				story+="\n	"+ma.toString();
			}
		}
		story+="]";
		return story;
	}
	
	 
}
