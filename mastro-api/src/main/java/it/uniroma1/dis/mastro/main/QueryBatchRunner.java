/*
 * Runs one SPARQL query through the reasoner's pipeline in run(). The query is parsed into a union
 * of conjunctive queries, optionally expanded by the reformulator, unfolded into data-source
 * queries, then processed into either a boolean answer or a result bean. The status string moves
 * from RUNNING to READY, EXPANDING, UNFOLDING and EVALUATING, and the stop flag is checked between
 * phases so another thread can end the run early. Fields carry the inputs (reasoner, query text,
 * optional parsed query, expansion flag) and the outputs (expansion text, unfolding strings,
 * timings, result bean).
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.QueryResultBean;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryBatchRunner {
	/**
	 * Set only inside run, or by other code with field access; the wait loop at the end treats
	 * FINISHED and ERROR as terminal.
	 */
	String status;
	
	/**
	 * Replaced with an empty set at every start of run.
	 */
	HashSet < List  <  String > > tuplesFetched;
	
	/**
	 * Supplies the domain factory, ontology, reformulator, unfolder, processor and log; it must be
	 * set before run is called.
	 */
	MastroAPI reasoner;
	
	/**
	 * One data-source string per unfolder output, in the order the unfolder returned them;
	 * recreated on each run.
	 */
	LinkedList <String> currentUnfolding;
	/**
	 * When true, run returns at the next check without changing status further.
	 */
	boolean stop;
	
	String query;
	
	/**
	 * If this is already set, parsing is skipped, columns stays null, and no original column names
	 * reach the result bean.
	 */
	IUnionOfConjunctiveQueries originalUcq;
	
	String parserOutput;
	
	String lastKnownErrorMessage;
	
	/**
	 * When false, the parsed query goes to the unfolder unchanged.
	 */
	boolean expansionEnabled;
	
	/**
	 * Set only for boolean queries, in which case run returns with status FINISHED and qrb is left
	 * unset.
	 */
	boolean booleanQueryResult;
	
	QueryResultBean qrb;
	
	/**
	 * Becomes true once qrb has been built from a non-boolean result.
	 */
	boolean resultsReady;
	
	/**
	 * Polled once a second in the final wait loop.
	 */
	boolean closed;
	
	/**
	 * Times in milliseconds: expTime covers only reformulation, and unfTime covers both unfolding
	 * and processing.
	 */
	long expTime, evalTime, unfTime;
	
	String expansion;
	
	Logger logger = LoggerFactory.getLogger(QueryBatchRunner.class);

    public static	void main(String[] args) {
    }
	
	/**
	 * Always -1, so every log tag reads QUERY-THREAD -1.
	 */
	int getChannel() { return -1;}
	
	public void run(){
		
	logger.debug("Running the thread");
		
		status= "RUNNING";
		
		tuplesFetched = new HashSet<List<String>>();
		
		IDomainFactory df = reasoner.getDomainFactory();
		
		currentUnfolding =  new LinkedList<String>();

		/*
		 * Print some info
		 */
		reasoner.addLogMessage("MASTRO/QUERY-THREAD " + (getChannel()) , "INFO", "Query Thread started");
		reasoner.addLogMessage("MASTRO/QUERY-THREAD " + (getChannel()) , "INFO", query);
		
		/*
		 * The following part is done only if the query has yet to be parsed.
		 */
		String[] columns = null;
		
			// A stop requested this early returns while status is still RUNNING.
			if (stop)
			{
				logger.debug("Stop requested by the user (at the very beginning)");
				return;
			}
			
			status = "READY";
			
			if (originalUcq==null)
			{
				//Parsing the query is a major job, and it has to be done
				try{
				logger.debug("Parsing the query...");
				
				originalUcq = SparqlUCQParser.parseSparqlUCQ(df,reasoner.getOntology().getTbox(),query);
				parserOutput="Query parsed correctely";
				// If we arrive here everything is OK.
				int size = originalUcq.getHead().size();
				// Column names come from the head terms' toString in head order; for example, a
				// head of (x, y) yields two names.
				columns = new String [size];
				int count = 0;
				for (Object o : originalUcq.getHead())
				{
				 columns[count] = o.toString();
				 count++;	
				}
				
				logger.debug("Done!");
				} catch (SparqlUCQParserException e1)
				{
					// Each of the four parse failures stores its message in both
					// lastKnownErrorMessage and parserOutput, sets ERROR, and rethrows it wrapped,
					// which ends run with an exception.
					status="ERROR";
					lastKnownErrorMessage = e1.getMessage();
					parserOutput=e1.getMessage();
					logger.error(e1.getMessage());
					throw new OBDAReasonerRuntimeException(e1);
				}
				catch (OntologyAlphabetException e1)
				{
					status="ERROR";
					lastKnownErrorMessage = e1.getMessage();
					parserOutput=e1.getMessage();
					logger.error(e1.getMessage());
					throw new OBDAReasonerRuntimeException(e1);
				} catch (UnrecognizedTypeException e1) {
					status="ERROR";
					lastKnownErrorMessage = e1.getMessage();
					parserOutput=e1.getMessage();
					logger.error(e1.getMessage());
					throw new OBDAReasonerRuntimeException(e1);
				} catch (SparqlUCQLanguageException e1) {
					status="ERROR";
					lastKnownErrorMessage = e1.getMessage();
					parserOutput=e1.getMessage();
					logger.error(e1.getMessage());
					throw new OBDAReasonerRuntimeException(e1);
				}
			}
			
		IUnionOfConjunctiveQueries ucq=null;
		
	
			
	/*
	 * PART II : EXPAND
	 */

		if (stop)
		{
			logger.debug("Stop requested by the user (before expansion)");
			return;
		}
		
		status = "EXPANDING";
		
		try {
		long t = System.currentTimeMillis();
		
	
		
		if (expansionEnabled)
		{
			ucq =  reasoner.getIQueryReformulator().reformulate(originalUcq);
		}else
		{
			ucq = originalUcq;
		}		
		
		// The timer stops before the expansion string is built, so string building is not counted.
		expTime = System.currentTimeMillis() - t;
		
		// build the expansion string, one CQ per line
		
		String ucqString="";
		
		List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
		
		for(IConjunctiveQuery cq: cqs)
		{
			// Each conjunctive query is wrapped in its own single-query union so that ucq2string
			// prints exactly one query per line.
			IUnionOfConjunctiveQueries actUcq=df.getNewUnionOfConjunctiveQueries();
			actUcq.addQuery(cq);
			ucqString= ucqString.concat(QueryParser.ucq2string(actUcq)+"\n");
		}
		
		expansion = ucqString;
		
		logger.debug("Expansion computed (" + expTime + " ms)");
		
		logger.debug("Expansion:\n" + ucq.toString());
	} catch (QuOntoReformulatorException e) {
		// Reformulation and interruption failures are recorded the same way as parse failures
		// before being rethrown.
		lastKnownErrorMessage=e.getMessage();
		status="ERROR";
		logger.error(e.getMessage());
		throw new OBDAReasonerRuntimeException(e);
	}catch (InterruptedException e) {
			lastKnownErrorMessage=e.getMessage();
			status="ERROR";
			logger.error(e.getMessage());
			throw new OBDAReasonerRuntimeException(e);
		}
	reasoner.addLogMessage("[MASTRO] \tdone: " + ucq.getConjunctiveQueries().size() + " queries");
	
	
		//control whether we need to exit prematurely
		if (stop)
		{
			logger.debug("Stop requested by the user (before rewriting optimization)");
			return;
		}
		
		status = "UNFOLDING";
	
	/* 
	 * Compute that ucq for the block definition
	 */
	if (reasoner.getIQueryReformulator() instanceof PrestoMapQueryReformulator &&  reasoner.getIUnfolderProcessor() instanceof QueryMappingRewriter)
	{
		try {
		// The block-definition union is computed from the parsed query, not the expanded one, and
		// only when both component types match.
		reasoner.getIQueryUnfolder().setUCQForAutomaticBlockCreation(
						// and send it to the unfolder
						(reasoner.getIQueryReformulator().computeUCQForBlockDefinition(originalUcq))
				);
		} catch (QuOntoReformulatorException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
	}
	
	/* 
	 * The unfolding.
	 */
	reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] Unfolding and contraction started...");

	// The estimate is logged before unfolding starts.
	reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + getChannel() + "] Estimates unfolding size: "
	+ (reasoner.getIQueryUnfolder().getEstimatedUnfolderSize(
	ucq)));
	
	// This start time is shared by the unfold and process steps, so unfTime spans both.
	long t = System.currentTimeMillis();
	
	List<? extends IUnfolderOutput> l;
	
	/*
	 * Unfold the expanded query.
	 */
	
		try {
	
			l = reasoner.getIQueryUnfolder().unfold(ucq);		
		logger.debug("Unfolding done" + ":\n" + l);
		} catch (QuOntoUnfolderException|ParsingException|PrefixManagerException e)
		{
			throw new OBDAReasonerRuntimeException(e);
		}

		Iterator< ? extends IUnfolderOutput> iter = l.iterator();
		
		
		while(iter.hasNext())
		{
			IUnfolderOutput r = iter.next();
			currentUnfolding.add(r.getDataSourceString());	
		}
		
		
		IEvaluationResult r=null;
		
			try {
	
				// The boolean branch returns before the wait loop, so it never waits for a close
				// signal.
				if (ucq.isBoolean()) {
					// Process a boolean query
					booleanQueryResult = reasoner.getIUnfolderProcessor().processBooleanQuery(ucq, l);
					unfTime= System.currentTimeMillis()- t;
					status="FINISHED";
					
					reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+ (getChannel()) + "] Query Thread terminated");
					return;
					
				} else
				// Process a normal query
				{
				// A null result skips the evaluation block and goes straight to the wait loop with
				// no bean built.
				r = reasoner.getIUnfolderProcessor().process(ucq, l);
				unfTime= System.currentTimeMillis()- t;
		
				}
		} catch (QuOntoReformulatorException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (InterruptedException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
		
				 
			if (r!=null)
			{
			// If the stop has been requested, return now and prevent the query evaluation!
				
			if (stop)
			{
				// A stop requested after processing returns before any result bean exists.
				return;
			}
	
			/*
			 * THE EVALUATION PART
			 */
			status = "EVALUATING";
	
			reasoner.addLogMessage("[MASTRO][QUERY-THREAD " + (getChannel()) + "] Ready to execute the SQL queries on the data sources");
			
			if (!(r instanceof NewJdbcGeneralMappedEvaluationResult))
			{
				// Only this concrete result type can back a QueryResultBean.
				throw new MastroRuntimeException("Wrong IEvaluationResult type: found "+ r.getClass() +" was expecting NewJdbcGeneralMappedEvaluationResult");
			}
	
			
			qrb = new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult)r);
			resultsReady=true;
			//Here process columns if present
			if (columns!=null)
			{
				// Original names are applied only when this run did the parsing.
				qrb.setOriginalColumnNames(columns);
			}
			}
			
			/*
			 * Waiting for close signal!
			 */
			
			//STARTING A LOOP TO KNOW WHEN I SHOULD STOP/CONTINUE...
			while (true) {
				try {
					// Each second the loop checks status first, then stop, then closed; FINISHED
					// or ERROR breaks out to the final log line, while stop or close return after
					// logging their own message.
					Thread.sleep(1000);
	
					if (status.equals("FINISHED") || status.equals("ERROR"))
						break;
					if (stop) {
						reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+(getChannel())+"] Stopped by external user request");
						return;
					}
					if (closed) {
						reasoner.addLogMessage("[MASTRO][QUERY-THREAD "+(getChannel())+"] Closed by external user request");
						return;
					}
								
	
				} catch (InterruptedException e) {
					throw new OBDAReasonerRuntimeException(e);
				}
	
			}
			
			// Reached only through the break on FINISHED or ERROR.
			reasoner.addLogMessage("MASTRO/QUERY-THREAD " + (getChannel()), "INFO", "Query Thread terminated");
		}
}
