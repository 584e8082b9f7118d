/*
 * Runs one SPARQL union-of-conjunctive-queries on a worker thread and logs every step as an action
 * in a shared list. The query is parsed, reformulated against the TBox with PrestoReformulator,
 * and then split into its conjunctive queries. Each one is unfolded through the mappings into SQL,
 * executed, and has its rows counted. run() wraps executeUCQQuery, records each listed checked
 * exception as an action and sets the ended flag. Other threads poll hasEnded(), read the log
 * through getStory(), and may call kill(); getTimeout() only reports the limit the caller should
 * apply.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.presto.PrestoReformulator;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriter;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.mapping.tool.ConstantTranslator;
import it.uniroma1.dis.quonto.reformulation.CheckSafenessUCQ;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * A thread that runs a query through the mapping rewriter and records its actions.
 *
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
	private List<MastroAction> actions;
	/**
	 * Stored and returned by getTimeout only; no code in this class compares elapsed time against
	 * it, so enforcing the limit is up to the caller.
	 */
	private long killMeAfter;
	/**
	 * Volatile because the worker thread writes it in run while other threads read it through
	 * hasEnded.
	 */
	private volatile boolean ended;
	/**
	 * Set at the end of executeUCQQuery to the Presto time plus the mapping-rewriter time; SQL
	 * evaluation time is kept separately and not included.
	 */
	private long time;
	private long mappingRewriterTime;
	private long evaluationTime;

	/**
	 * Creates a new BlockMappingRewriterQueryTask.
	 *
	 * @param killMeAfter
	 *            maximum running time before killing the task
	 */
	public BlockMappingRewriterQueryTask( List<IOntologyPredicateMapping> opms,List<BlockDefinition> bds, List<PrimitiveView> pvs, List<PrimitiveViewInclusionAssertion> incs,List<PrimitiveViewDisjointnessAssertion> incsd, AbstractDataSourceManager adsm, IMappingDomainFactory df, ITBox tbox, boolean polynomialCleaning, boolean optimization,boolean contraction,boolean writeResult,String id,String query, long killMeAfter ) {
		// Keeps the caller's list and object references directly rather than copies, so changes
		// the caller makes to these lists later are seen by a running task.
		this.opms = opms;
		this.pvs = pvs;
		this.incs = incs;
		this.incsd = incsd;
		this.df = df;
		this.adsm = adsm;
		this.bds = bds;
		this.polynomialCleaning = polynomialCleaning;
		this.optimization = optimization;
		this.writeResult = writeResult;
		this.contraction = contraction;
		this.tbox = tbox;
		
		
		this.query = query;
		this.id = id;
		// The list is synchronized because the worker thread appends to it while other threads
		// read it through getStory.
		this.actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		this.ended = false;
	}

	public long getTimeout() {
		return killMeAfter;
	}

	

	/**
	 * This id tags every action the task records, including the kill message.
	 */
	public String getMQTId() {
		return id;
	}

	/**
	 * Each catch records the exception class and message as an action and sets ended, so a failed
	 * run still reports as ended. Runtime exceptions other than UnsupportedOperationException, and
	 * the ThreadDeath raised by kill, are not caught, so in those cases ended stays false.
	 */
	@Override
	public void run() {

		try {

			executeUCQQuery(query);
			ended = true;
			
		} catch (ParsingException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SQLException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnrecognizedTypeException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (OntologyAlphabetException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (DataLevelConfigurationException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (DataLevelSQLError e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SparqlUCQParserException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QueryReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoPrestoException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedLanguageException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoDatalogException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InclusionAssertionException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ContractionException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (IOException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedOperationException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingMalformedException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ClassNotFoundException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterStructureException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InterruptedException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuOntoReformulatorException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SparqlUCQLanguageException e) {
			actions.add(MastroAction.getAction(getMQTId(), e.getClass().getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		}

	}

	/**
	 * Executes a SPARQL UCQ query, rewriting it through the mappings and evaluating the resulting SQL.
	 * 
	 * @param query
	 *            the SPARQL query to execute
	 */
	public void executeUCQQuery(String query) throws ParsingException,
			SQLException, UnrecognizedTypeException, OntologyAlphabetException, DataLevelConfigurationException, DataLevelSQLError, SparqlUCQParserException, QueryReformulatorException, QuontoPrestoException, UnsupportedLanguageException, QuontoDatalogException, InclusionAssertionException, ContractionException, MappingMalformedException, IOException, ClassNotFoundException, MappingRewriterStructureException, MappingRewriterException, InterruptedException, QuOntoReformulatorException, SparqlUCQLanguageException {
		actions.add(MastroAction.getAction(getMQTId(), ("Executing UCQ")));
		// The raw query text is logged as its own action, right after the marker, so the story
		// shows exactly what was parsed.
		actions.add(MastroAction.getAction(getMQTId(), (query)));

		String[] columns = null;
		
		// The query is parsed against the TBox using the factory; any exception thrown here
		// propagates to run, where it is recorded.
		IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		
		// The array has one entry per head term, holding its string form in order; a head of (x,
		// y), for example, gives a two-element array {"x","y"}.
		int size = originalUcq.getHead().size();
		
		columns = new String[size];
		int count=0;
		for (Object o : originalUcq.getHead()) {
			columns[count] = o.toString();
			count ++;
		}
		
		// Builds an ontology from the TBox alone, passing null as the second argument, which the
		// reformulator then uses.
		IOntology onto = df.getNewOntology(tbox,null);

		long t = System.currentTimeMillis();
		//Presto
		PrestoReformulator pr= new PrestoReformulator(df,onto,true);
		IUnionOfConjunctiveQueries ucq = pr.reformulate(originalUcq);
		long t1 = System.currentTimeMillis();
		// The Presto time covers only the reformulate call; parsing and ontology construction are
		// outside the window.
		long prestoTime = t1-t;
		
		actions.add(MastroAction.getAction(getMQTId(), "Presto Rewriting:\n" + ucq));

		IUnionOfConjunctiveQueries contracted = ucq;
		// Both accumulators are reset here, so calling executeUCQQuery again does not add to the
		// totals of an earlier call.
		this.mappingRewriterTime = 0L;
		this.evaluationTime = 0L;
		t = System.currentTimeMillis();
		// The predicate-mapping and inclusion-assertion maps are computed once, before the loop,
		// so every conjunctive query reuses them; the time this takes counts toward
		// mappingRewriterTime.
		Map<String, List<IOntologyPredicateMapping>> map3 = MappingRewriter.precomputeDividedOntologyPredicateMappingCollection(opms);
		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter.precomputePrimitiveViewInclusionAssertionMap(incs);
		t1 = System.currentTimeMillis();
		this.mappingRewriterTime = this.mappingRewriterTime + (t1 - t);
		// Each conjunctive query is wrapped in its own one-element union, then unfolded and
		// evaluated separately, and the per-query times are summed. A reformulation with three
		// conjunctive queries, for example, gives three unfold calls and three SQL evaluations.
		for (int cont = 0; cont < ucq.getConjunctiveQueries().size(); cont++){
			IConjunctiveQuery currentcq = ucq.getConjunctiveQueries().get(cont);
			IUnionOfConjunctiveQueries currentucq = df.getNewUnionOfConjunctiveQueries();
			currentucq.addQuery(currentcq);
			
			actions.add(MastroAction.getAction(getMQTId(), "CQ" + cont + ": " + currentucq));	
				t = System.currentTimeMillis();
				//Misuro anche il tempo per trasformare ogni costante oggetto in una lista di costanti oggetto: se non ho liste di lunghezza > 1, gli outputStructure fanno una join tra vari termini, mentre noi volevamo una unione di termini nell'output
				currentucq = ConstantTranslator.translateObjectConstantInDepthOneGroundTerm(df,currentucq);
				// A fresh empty list is passed in the primitive-view disjointness position, while
				// incsd is passed separately. The three boolean arguments after adsm are fixed,
				// and polynomialCleaning and optimization come from the constructor.
				List<OutputStructure> sql = MappingRewriter.unfold(currentucq, pvs, new LinkedList<PrimitiveViewDisjointnessAssertion>(), incs,incsd,map3,mapPvia,adsm, true, false, false, polynomialCleaning, optimization);

				actions.add(MastroAction.getAction(getMQTId(), "SQL size: " + sql.size()));
				// writeResult only controls whether each output structure's functor and SQL text
				// are logged; unfolding and evaluation run either way.
				if (writeResult) {
					actions.add(MastroAction.getAction(getMQTId(), "SQL Result:"));
					Iterator<OutputStructure> it1 = sql.iterator();
					while (it1.hasNext()) {
						OutputStructure outs = it1.next();
						actions.add(MastroAction.getAction(getMQTId(), (outs
								.getFunctor().toString() + " --> " + outs.getSQLString())
								+ "\n"));
					}
				}
	
				// The evaluation result is given the whole reformulated union together with this
				// query's SQL list. Because it is built before t1 is taken, its construction time
				// counts as mapping-rewriter time, not evaluation time.
				IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(contracted, df, sql, adsm, false, true, false);
				
				t1 = System.currentTimeMillis();
				this.mappingRewriterTime = this.mappingRewriterTime + (t1 - t);
				t = System.currentTimeMillis();
				int contP = 0;
				// Rows are only counted by advancing nextRow until it returns false; no row values
				// are kept, and evaluationTime covers just this iteration.
				while (res.nextRow()) {
					contP ++;
				}
				t1 = System.currentTimeMillis();
				this.evaluationTime = this.evaluationTime + (t1 - t);
		}

		// With Presto at 40 ms, rewriting at 120 ms and evaluation at 300 ms, for example, time is
		// 160 ms and the logged total is 460 ms.
		time = prestoTime + mappingRewriterTime;
		actions.add(MastroAction.getAction(getMQTId(), "Time MappingRewriter:"
				+ mappingRewriterTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(mappingRewriterTime)));
		actions.add(MastroAction.getAction(getMQTId(), "TOTAL Mastro2 Time: :" + time+" ms --> "+CheckSafenessUCQ.millisecondsConversion(time)));
		actions.add(MastroAction.getAction(getMQTId(), "Time SQL Evaluation:" + evaluationTime+" ms --> "+CheckSafenessUCQ.millisecondsConversion(evaluationTime)));
		actions.add(MastroAction.getAction(getMQTId(), "TOTAL TIME:" + (time + evaluationTime)+" ms --> "+CheckSafenessUCQ.millisecondsConversion((time + evaluationTime))));

	}

	/**
	 * The message is logged before Thread.stop throws ThreadDeath in the worker thread. run does
	 * not catch ThreadDeath, so a killed task never sets ended.
	 */
	public void kill() {
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		this.stop();
	}

	public boolean hasEnded() {
		return ended;
	}

	/**
	 * Builds a header with the id, then one tab-indented line per action. Iteration happens inside
	 * a lock on the list, because a synchronized list requires the caller to hold that lock while
	 * iterating; meanwhile, appends from the worker thread wait.
	 */
	public String getStory() {
		String story = "MastroQueryTask " + id + " [";
		synchronized (actions) {
			for (MastroAction ma : actions)
				story += "\n\t" + ma.toString();
		}
		story += "]";
		return story;
	}

}
