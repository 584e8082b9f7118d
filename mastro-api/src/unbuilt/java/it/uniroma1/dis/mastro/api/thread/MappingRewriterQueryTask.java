/*
 * Runs one SPARQL union-of-conjunctive-queries request on its own thread. The request is parsed
 * against the TBox, reformulated with the Presto reformulator, optionally contracted against the
 * block definitions, and unfolded through the mappings and primitive views into SQL. The SQL is
 * then evaluated through the data source manager, reading every row. Each stage appends
 * timestamped-free text entries to a synchronized action list, which getStory later renders. run
 * turns every caught failure into one more entry, and the volatile ended flag lets other threads
 * poll completion while kill interrupts the thread.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.reformulation.CheckSafenessUCQ;
import it.uniroma1.dis.reformulation.QueryReformulatorException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One instance handles exactly one query string, fixed at construction, so a new task is needed
 * for each query.
 */
public class MappingRewriterQueryTask extends Thread{

	/**
	 * Mapping assertions that MappingRewriter groups by key into the map passed to unfold, rebuilt
	 * on every execution.
	 */
	private List<IOntologyPredicateMapping> opms; 
	private List<PrimitiveView>     pvs;
	private List<PrimitiveViewInclusionAssertion> incs;
	private List<PrimitiveViewDisjointnessAssertion> incsd;
	private AbstractDataSourceManager adsm;
	private IMappingDomainFactory df; 
	/**
	 * Block definitions used only when contraction is enabled, one contraction call per
	 * reformulated conjunctive query.
	 */
	private List<BlockDefinition> bds;
	private boolean polynomialCleaning;
	private boolean optimization;
	private boolean writeResult;
	private boolean contraction;
	private ITBox tbox;
	private String query;
	private String id;	
	/**
	 * Shared log read by other threads through getStory while this thread is still appending,
	 * which is why it is wrapped in a synchronized list.
	 */
	private List<MastroAction> actions;
	/**
	 * Only stored and returned by getTimeout; nothing in this class acts on it, so enforcing the
	 * limit is up to the caller, for example by calling kill.
	 */
	private long killMeAfter;	
	/**
	 * Volatile so that a write made on this thread becomes visible to threads polling hasEnded.
	 */
	private volatile boolean ended;
	/**
	 * Holds rewriting time in milliseconds (Presto plus contraction plus mapping rewriting),
	 * excluding SQL row fetching, and is set only after a full successful run.
	 */
	private long time;

	/**
	 * Collections are kept by reference, not copied, so changes made by the caller to these lists
	 * after construction are seen when run executes.
	 */
	public MappingRewriterQueryTask(List<IOntologyPredicateMapping> opms,List<BlockDefinition> bds,
			List<PrimitiveView> pvs,List<PrimitiveViewInclusionAssertion> incs,   		    	
			List<PrimitiveViewDisjointnessAssertion> incsd, AbstractDataSourceManager adsm, 
			IMappingDomainFactory df, ITBox tbox, boolean polynomialCleaning, 
			boolean optimization, boolean contraction,
			boolean writeResult, String id, String query, long killMeAfter){

		this.opms = opms;
		this.pvs = pvs;
		this.incs = incs;
		this.incsd = incsd;
		this.df = df;
		this.adsm = adsm;
		this.bds = bds;
		this.polynomialCleaning = polynomialCleaning;
		this.optimization = optimization;
		this.writeResult =writeResult;
		this.contraction = contraction;
		this.tbox = tbox;
		this.query = query;
		this.id = id;
		this.actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		this.ended = false;
	}

	public long getTimeout() {
		return killMeAfter;
	}

	public String getMQTId(){
		return id;
	}

	/**
	 * Each catch logs the exception class and message as an action and sets ended. ended is
	 * therefore set only on normal return or on one of the listed exception types; any other
	 * unchecked exception leaves it false.
	 */
	public void run(){
		try {

			executeUCQQuery(this.query);
			this.ended = true;
		} catch (ParsingException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (SQLException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (UnrecognizedTypeException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (OntologyAlphabetException e) {
	    	// For this exception the entry carries a fixed text instead of the exception's own
	    	// message, and no stack trace is printed.
	    	String message = "it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException: REALLY AN SQL ERROR:MESSAGE:The query processor ran out of internal resources and could not produce a query plan. This is a rare event and only expected for extremely complex queries or queries that reference a very large number of tables or partitions. Please simplify the query. If you believe you have received this message in error, contact Customer Support Services for more information.SQL-CODE";
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ message));
			this.ended = true;
		} catch (DataLevelConfigurationException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (DataLevelSQLError e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (SparqlUCQParserException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (QueryReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (QuontoPrestoException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (UnsupportedLanguageException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (QuontoDatalogException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (InclusionAssertionException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (ContractionException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (IOException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (UnsupportedOperationException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (MappingMalformedException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (ClassNotFoundException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (MappingRewriterStructureException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (MappingRewriterException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (InterruptedException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		} catch (QuOntoReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+ ": "+ e.getMessage()));
			e.printStackTrace();
			this.ended = true;
		}


	}


	/**
	 * Every step records its progress in actions, and any exception other than a per-query
	 * contraction failure aborts the remaining steps and propagates to run.
	 */
	public void executeUCQQuery(String query) 
			throws ParsingException, SQLException, 
			UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, 
			SparqlUCQParserException, QueryReformulatorException, QuontoPrestoException, UnsupportedLanguageException, 
			QuontoDatalogException, InclusionAssertionException, 
			ContractionException, MappingMalformedException, IOException, ClassNotFoundException, MappingRewriterStructureException, 
			MappingRewriterException, InterruptedException, QuOntoReformulatorException{

		// The header entry and the raw query text are logged first, so the story shows the input
		// even if parsing fails.
		actions.add(MastroAction.getAction(getMQTId(), "Executing UCQ"));
		actions.add(MastroAction.getAction(getMQTId(), query));
		
		long startTime, endTime, prestoTime;
		String[] columns = null;
		// Parsing needs the TBox so the parsed atoms refer to the ontology's alphabet; a parse
		// failure surfaces as ParsingException or SparqlUCQParserException.
		IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(this.df, this.tbox, query);
		actions.add(MastroAction.getAction(getMQTId(), "Number of atoms: "+CheckSafenessUCQ.getIntNumberOfAtom(originalUcq)+" atoms"));

		int size = originalUcq.getHead().size();	
		columns = new String[size];
		int count=0;
		for(Object o:originalUcq.getHead()){
			columns[count]=o.toString();
			count++;
		}

		// The ontology is built from the TBox alone, with null passed as its second argument, and
		// serves only as input to the Presto reformulator.
		IOntology onto = this.df.getNewOntology(this.tbox, null);

		//PRESTO REWRITING
		startTime = System.currentTimeMillis();
		PrestoReformulator pr = new PrestoReformulator(this.df, onto, true);
		IUnionOfConjunctiveQueries ucq = pr.reformulate(originalUcq);
		endTime = System.currentTimeMillis();

		// Only the reformulate call is timed, not the construction of the reformulator.
		prestoTime = endTime - startTime;

		actions.add(MastroAction.getAction(getMQTId(),"Time Presto Rewriting:"+(prestoTime) +" ms"));
		actions.add(MastroAction.getAction(getMQTId(),"Time Presto Rewriting:"+CheckSafenessUCQ.millisecondsConversion(prestoTime)));
		actions.add(MastroAction.getAction(getMQTId(),"CQ Presto Rewriting: "+ucq.getConjunctiveQueries().size()+" queries"));
		actions.add(MastroAction.getAction(getMQTId(),"Presto Rewriting: "+ ucq));
		
		//CONTRACTION
		long contractionTime = 0;
		// Starts empty and receives contracted queries one at a time; on the non-contraction path
		// it is replaced by the reformulated union.
		IUnionOfConjunctiveQueries contracted = this.df.getNewUnionOfConjunctiveQueries();
		if (this.contraction){
			actions.add(MastroAction.getAction(getMQTId(),"Contracted:"));
			startTime = System.currentTimeMillis();
			for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
				try {
					// A ContractionException here is logged and the loop continues, so that
					// conjunctive query is left out of contracted while the others still go
					// through. With 5 reformulated queries and 1 failure, 4 are unfolded.
					IConjunctiveQuery newCq = Contraction.contract(this.df, cq, this.bds);
					contracted.addQuery(newCq);
					actions.add(MastroAction.getAction(getMQTId(),newCq.toString()));
				} catch (ContractionException e) {
					actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()+ ": "+ e.getMessage()));
					e.printStackTrace();
				}

			}
			
			endTime = System.currentTimeMillis();
			contractionTime = endTime - startTime;
			actions.add(MastroAction.getAction(getMQTId(), "Time Contraction:"+(contractionTime) +" ms "+ "--> "+CheckSafenessUCQ.millisecondsConversion(contractionTime)));

		}
		else{
			// Aliases the reformulated union itself, and contractionTime stays 0, so the total
			// rewriting time equals prestoTime.
			contracted = ucq;
			actions.add(MastroAction.getAction(getMQTId(),"Contraction false"));

		}
		// Example: prestoTime 120 ms and contractionTime 30 ms give 150 ms here.
		actions.add(MastroAction.getAction(getMQTId(), "TOTAL REWRITING TIME :"+CheckSafenessUCQ.millisecondsConversion(contractionTime+prestoTime)));
		//EVALUATION
		actions.add(MastroAction.getAction(getMQTId(), "Evaluating query..."));
		// This timer covers both the mapping rewriting and the construction of the evaluation
		// result, and is read once that result object exists.
		startTime = System.currentTimeMillis();		
		
		//MAPPING REWRITING
		
		Map<String, List<IOntologyPredicateMapping>> divided = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(this.opms);

		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(this.incs);

		// Each OutputStructure pairs a functor with its SQL string; a fresh empty list is passed
		// as the third argument on every call.
		List<OutputStructure> sql = MappingRewriter.unfold(contracted, this.pvs, 
				new LinkedList<>(), this.incs, this.incsd, divided, mapPvia,
				this.adsm, true, false, false, this.polynomialCleaning, this.optimization);

		actions.add(MastroAction.getAction(getMQTId(),"SQL size: "+sql.size()));

		// Writing out the SQL is optional, and its log entries are added inside the mapping
		// rewriting timing window, so they count toward mappingRewriterTime.
		if (this.writeResult){			
			actions.add(MastroAction.getAction(getMQTId(), "\nSQL Result:\n"));
			Iterator<OutputStructure> sqlIterator = sql.iterator();
			while(sqlIterator.hasNext()){
				OutputStructure outs =  sqlIterator.next();
				actions.add(MastroAction.getAction(getMQTId(), outs.getFunctor().toString() + " --> " + outs.getSQLString() + "\n"));
			}
		}

		// The evaluation result is built from the union that was actually unfolded (contracted, or
		// the Presto output when contraction is off), along with the generated SQL and the data
		// source manager.
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(contracted, this.df,sql, this.adsm, false, true, false);
		endTime = System.currentTimeMillis();
		// Example: 50 ms here with prestoTime 120 and contractionTime 30 gives time 200; if
		// fetching rows then takes 400 ms, the final entry reports 600 ms.
		long mappingRewriterTime = (endTime - startTime);
		startTime = System.currentTimeMillis();
		
		// fetch every row to measure the evaluation time
		int contP = 0;
		// Rows are only counted, not stored or logged, so the measured evaluation time includes
		// fetching every row of the result.
		while(res.nextRow()){
			contP++;
		}
		endTime = System.currentTimeMillis();
		long evaluationTime = (endTime - startTime);
		// Assigned only here, so a failed run leaves time at its default of 0.
		this.time = prestoTime + contractionTime + mappingRewriterTime;

		actions.add(MastroAction.getAction(getMQTId(), "Time MappingRewriter:"+mappingRewriterTime +" ms --> "+ CheckSafenessUCQ.millisecondsConversion(mappingRewriterTime)));
		actions.add(MastroAction.getAction(getMQTId(), "TOTAL Mastro2 Time: :"+time+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(time)));
		actions.add(MastroAction.getAction(getMQTId(),"Time SQL Evaluation:"+evaluationTime +" ms --> "+ CheckSafenessUCQ.millisecondsConversion(evaluationTime)));
		actions.add(MastroAction.getAction(getMQTId(), "TOTAL TIME:"+(time+evaluationTime)+" ms --> "+ CheckSafenessUCQ.millisecondsConversion(time+evaluationTime)));

	}

	/**
	 * The message is logged before interrupting the thread, so it appears in the story even though
	 * ended is not set here; the mapping rewriting stops at its next interruption check.
	 */
	public void kill(){
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		this.interrupt();
	}

	/**
	 * Polled by other threads; true after a normal return or a caught failure, false while running
	 * or after a kill that is not followed by a caught exception.
	 */
	public boolean hasEnded(){
		return this.ended;
	}

	/**
	 * The story is rebuilt from the action list on each call. Example: id "q1" with two actions A
	 * and B gives "MastroQueryTask q1 [", then "\n\tA", "\n\tB", and finally "]".
	 */
	public String getStory(){
		String story = "MastroQueryTask "+id+" [";

		// Iterating a synchronized list has to be done under its own lock; otherwise a concurrent
		// add from the running task could throw ConcurrentModificationException.
		synchronized (actions) {
			for(MastroAction ma : actions){
				story += "\n\t"+ma.toString();
			}
		}

		story += "]";
		return story;
	}

}
