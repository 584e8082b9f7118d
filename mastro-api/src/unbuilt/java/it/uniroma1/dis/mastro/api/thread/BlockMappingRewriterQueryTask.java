/*
 * Runs one SPARQL union of conjunctive queries on its own thread and times each phase. The query
 * is parsed against the TBox and reformulated with PrestoReformulator. Each resulting conjunctive
 * query is then unfolded separately into SQL by MappingRewriter and evaluated through the data
 * source manager. Progress messages, optional SQL text, timings and any caught exception are
 * appended to a synchronized log, which another thread reads with getStory. hasEnded and
 * getTimeout let a watcher poll the task, and kill stops it.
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
 * Each instance carries one query and its configuration. The constructor stores the caller's
 * references without copying, so changes the caller makes to those lists are visible to the
 * running task.
 */
public class BlockMappingRewriterQueryTask extends Thread {
	
	private List<IOntologyPredicateMapping> opms;
	private List<PrimitiveView> pvs;
	private List<PrimitiveViewInclusionAssertion> incs;
	private List<PrimitiveViewDisjointnessAssertion> incsd;
	private AbstractDataSourceManager adsm;
	private IMappingDomainFactory df;
	private List<BlockDefinition> bds;
	
	private boolean polynomialCleaning;
	private boolean optimization;
	private boolean writeResult;
	private boolean contraction;
	
	
	private ITBox tbox;
	
	private String query;
	
	private String id;
	
	/**
	 * This is a synchronized list because the task thread appends to it while another thread may
	 * read it through getStory. Iterating it requires holding the list's own lock, as getStory
	 * does.
	 */
	private List<MastroAction> actions;
	
	/**
	 * This class only stores the value and returns it from getTimeout; nothing here acts on it.
	 */
	private long killMeAfter;
	
	/**
	 * The field is volatile so a polling thread sees the task thread's write without locking. run
	 * sets it after normal completion and after each exception it catches. Any other throwable
	 * leaves it false.
	 */
	private volatile boolean ended;
	
	/**
	 * Holds the Presto rewriting time plus mappingRewriterTime, in milliseconds; SQL evaluation
	 * time is excluded.
	 */
	private long time;
	
	/**
	 * Reset to zero at the start of executeUCQQuery, then accumulated over the precomputation step
	 * and every conjunctive query's unfolding.
	 */
	private long mappingRewriterTime;
	
	
	/**
	 * Reset at the start of executeUCQQuery and summed over the row-draining loop of every
	 * conjunctive query.
	 */
	private long evaluationTime;
	
	
	
	
	

	public BlockMappingRewriterQueryTask(List<IOntologyPredicateMapping> opms,List<BlockDefinition> bds, List<PrimitiveView> pvs, List<PrimitiveViewInclusionAssertion> incs, List<PrimitiveViewDisjointnessAssertion> incsd, AbstractDataSourceManager adsm, 
			IMappingDomainFactory df, ITBox tbox, boolean polynomialCleaning, boolean optimization,
			boolean contraction, boolean writeResult, String id, String query, long killMeAfter) {
		this.opms = opms;
		this.pvs = pvs;
		this.incs = incs;
		this.incsd = incsd;
		this.df = df;
		this.adsm = adsm;
		this.bds=bds;
		this.polynomialCleaning = polynomialCleaning;
		this.optimization = optimization;
		this.writeResult = writeResult;
		this.contraction = contraction;
		this.tbox = tbox;
		this.query = query;
		this.id = id;
		actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		ended = false;
	}

	public long getTimeout(){
		return killMeAfter;
	}
	
	/**
	 * Returns the id that tags every entry this task writes to its log.
	 */
	public String getMQTId(){
		return id;
	}
	
	/**
	 * Each catch block records the exception's class name and message as a log entry, prints the
	 * stack trace and marks the task ended. The outcome is therefore read from getStory, not from
	 * a return value.
	 */
	public void run() {
		try {
			executeUCQQuery(query);
			ended = true;
		} catch (ParsingException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SQLException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnrecognizedTypeException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (OntologyAlphabetException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (DataLevelConfigurationException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (DataLevelSQLError e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SparqlUCQParserException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QueryReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoPrestoException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedLanguageException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoDatalogException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InclusionAssertionException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ContractionException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (IOException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedOperationException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingMalformedException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ClassNotFoundException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterStructureException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InterruptedException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuOntoReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(),e.getClass().getName()+": "+e.getMessage()));
			e.printStackTrace();
			ended = true;
		}
	}
	
	/**
	 * The steps run in order: parse, reformulate, precompute the mapping maps, then unfold and
	 * evaluate each conjunctive query in turn, and finally log the four timing lines. Any
	 * exception aborts the remaining steps, so later timings are never logged.
	 */
	public void executeUCQQuery(String query) throws ParsingException, SQLException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SparqlUCQParserException, QueryReformulatorException, QuontoPrestoException, UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException, ContractionException, MappingMalformedException, IOException, ClassNotFoundException, MappingRewriterStructureException, MappingRewriterException, InterruptedException, QuOntoReformulatorException{
		String[] columns = null;
		actions.add(MastroAction.getAction(getMQTId(), "Executing UCQ"));
		actions.add(MastroAction.getAction(getMQTId(), query));
		// A parse failure throws here, before any timing starts; only the first two log entries
		// will exist.
		IUnionOfConjunctiveQueries originalUcq =  SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		int size = originalUcq.getHead().size();
		columns = new String[size];
		int count = 0;
		// The column labels come from the head's string forms in head order. For example, a head
		// of two variables yields an array of length 2.
		for (Object o : originalUcq.getHead()) {
			columns[count] = o.toString();
			count++;
		}
	
		IOntology onto = df.getNewOntology(tbox, null);
		long t = System.currentTimeMillis();
		// The span from t to t1 around this reformulation becomes prestoTime, which counts only
		// toward time.
		PrestoReformulator pr = new PrestoReformulator(df, onto, true);
		IUnionOfConjunctiveQueries ucq = pr.reformulate(originalUcq);
		long t1 = System.currentTimeMillis();
		long prestoTime = t1 - t;
		actions.add(MastroAction.getAction(getMQTId(), "Presto Rewriting:\n"+ucq));
		IUnionOfConjunctiveQueries contracted = ucq;
		mappingRewriterTime = 0;
		evaluationTime = 0;
		// Operations that only need to be done once for every ucq
		t = System.currentTimeMillis();
		// These two maps depend only on the stored mappings and inclusion assertions. They are
		// built once per call and shared by every unfold call below, so their cost is counted once
		// in mappingRewriterTime.
		Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);
		t1 = System.currentTimeMillis();
		mappingRewriterTime+=t1-t;
		// Each conjunctive query is wrapped in a singleton union and handled on its own. For
		// example, if reformulation yields three queries, the log shows CQ0 to CQ2, and unfold and
		// evaluation each run three times.
		for (int cont = 0; cont < ucq.getConjunctiveQueries().size(); cont++) {
			IConjunctiveQuery currentcq = (IConjunctiveQuery) ucq.getConjunctiveQueries().get(cont);
			IUnionOfConjunctiveQueries currentucq = df.getNewUnionOfConjunctiveQueries();
			currentucq.addQuery(currentcq);
			actions.add(MastroAction.getAction(getMQTId(), "CQ"+cont+": "+currentucq));
			t = System.currentTimeMillis();
			// A fresh empty list is passed for each query, so no state carries over between
			// iterations through this argument.
			List<OutputStructure> sql = MappingRewriter.unfold(currentucq, pvs, new LinkedList<>(), incs, incsd, map3, mapPvia, adsm, true, false, false, polynomialCleaning, optimization);
		
			actions.add(MastroAction.getAction(getMQTId(), "SQL size: "+sql.size()));
			if(writeResult){
				actions.add(MastroAction.getAction(getMQTId(), "SQL Result:"));
				Iterator<OutputStructure> it1 = sql.iterator();
				while (it1.hasNext()){
					OutputStructure outs = it1.next();
					actions.add(MastroAction.getAction(getMQTId(), outs.getFunctor().toString() + " --> " + outs.getSQLString()+"\n"));
				}
			}
			// The evaluation result receives the whole reformulated union alongside this query's
			// SQL. t1 is taken after this construction, so building it counts toward
			// mappingRewriterTime, not evaluationTime.
			IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sql, adsm, false, true, false);
			t1 = System.currentTimeMillis();
			mappingRewriterTime+=t1-t;
			t = System.currentTimeMillis();
			int contP = 0;
			// Every row is read so that evaluationTime covers fetching the full result, not just
			// opening it.
			while(res.nextRow()){
				contP++;
			}
		
			t1 = System.currentTimeMillis();
			evaluationTime+=(t1-t);
		}		
		// For example, with prestoTime 40, mappingRewriterTime 160 and evaluationTime 300, the
		// "TOTAL Mastro2 Time" line shows 200 and "TOTAL TIME" shows 500.
		time = prestoTime + mappingRewriterTime;
		actions.add(MastroAction.getAction(getMQTId(),"Time MappingRewriter:"  + mappingRewriterTime + " ms --> " + CheckSafenessUCQ.millisecondsConversion(mappingRewriterTime)));
		actions.add(MastroAction.getAction(getMQTId(),"TOTAL Mastro2 Time: :" + time + " ms --> " + CheckSafenessUCQ.millisecondsConversion(time)));
		actions.add(MastroAction.getAction(getMQTId(),"Time SQL Evaluation:" + evaluationTime + " ms --> "  + CheckSafenessUCQ.millisecondsConversion(evaluationTime)));
		actions.add(MastroAction.getAction(getMQTId(),"TOTAL TIME:"  + (time + evaluationTime) + " ms --> " + CheckSafenessUCQ.millisecondsConversion(time + evaluationTime)));
	}
	
	/**
	 * Logs the kill under the task id before calling Thread.stop on this thread, so the log
	 * records the request even if the task produces nothing further.
	 */
	public void kill(){
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		stop();
	}
	
	public boolean hasEnded(){
		return ended;
	}
	
	/**
	 * Builds the log under the list's lock, putting each entry on its own tab-indented line
	 * between brackets. For example, with id q1 and no entries the result is "MastroQueryTask q1
	 * []".
	 */
	public String getStory(){
		String story = "MastroQueryTask " + id + " [";
		synchronized (actions) {
			for(MastroAction ma : actions){
				story += "\n\t"+ma.toString();
			}
		}
		story += "]";
		return story;
	}
	
	

}
