/*
 * Runs one SPARQL union-of-conjunctive-queries request on its own thread. The query string is
 * parsed against the TBox and reformulated by the Presto reformulator. It is then optionally
 * contracted one conjunctive query at a time using the block definitions, unfolded through the
 * mappings into SQL, and evaluated by reading every result row. Each stage appends messages, sizes
 * and timings to a synchronized action log, which another thread can read at any moment through
 * getStory. A caller starts the thread and polls hasEnded; it can use getTimeout to decide when to
 * call kill, which interrupts the thread. Every checked failure of the pipeline is turned by run
 * into a log entry instead of propagating.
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
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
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
 * Extending Thread lets each query run apart from its caller and lets kill use Thread.interrupt on
 * it.
 */
public class MappingRewriterQueryTask extends Thread {

	
	// references to some useful MastroData
	private List<IOntologyPredicateMapping> opms;
	/**
	 * Primitive views, passed unchanged to the unfolding step.
	 */
	private List<PrimitiveView> pvs;
	/**
	 * Inclusion assertions, used twice: to precompute a lookup map and again directly as an
	 * argument to unfold.
	 */
	private List<PrimitiveViewInclusionAssertion> incs;
	/**
	 * Disjointness assertions, used only as an argument to unfold.
	 */
	private List<PrimitiveViewDisjointnessAssertion> incsd;
	/**
	 * Data source manager shared by the unfolding step and the evaluation result that runs the
	 * generated SQL.
	 */
	private AbstractDataSourceManager adsm;
	/**
	 * Factory passed to the parser, reformulator, contraction and constant translator; it also
	 * creates the ontology and the empty union that collects contracted queries.
	 */
	private IMappingDomainFactory df;
	/**
	 * Block definitions, read only when contraction is true.
	 */
	private List<BlockDefinition> bds;

	/**
	 * Forwarded unchanged to MappingRewriter.unfold, as is optimization below.
	 */
	private boolean polynomialCleaning;
	private boolean optimization;
	/**
	 * When true, every generated SQL statement is appended to the action log next to its functor.
	 */
	private boolean writeResult;
	/**
	 * Chooses between contracting each reformulated query and using the Presto output as it is.
	 */
	private boolean contraction;

	/**
	 * Used both to parse the query and to build the ontology handed to the reformulator.
	 */
	private ITBox tbox;

	/**
	 * The query to execute
	 */
	private String query;

	/**
	 * Id of the task
	 */
	private String id;

	/**
	 * List of actions performed by the task
	 */
	private List<MastroAction> actions;

	/**
	 * Millis after which the task should be killed
	 */
	private long killMeAfter;

	/**
	 * true if the task ended
	 */
	private volatile boolean ended;

	/**
	 * Set only when executeUCQQuery completes: Presto time plus contraction time plus unfolding
	 * time, without SQL evaluation. For example 120 + 0 + 80 gives 200 ms.
	 */
	private long time;

	public MappingRewriterQueryTask(List<IOntologyPredicateMapping> opms,
			List<BlockDefinition> bds, List<PrimitiveView> pvs,
			List<PrimitiveViewInclusionAssertion> incs,
			List<PrimitiveViewDisjointnessAssertion> incsd,
			AbstractDataSourceManager adsm, IMappingDomainFactory df,
			ITBox tbox, boolean polynomialCleaning,
			boolean optimization, boolean contraction, boolean writeResult,
			String id, String query, long killMeAfter) {
		// All collections are stored by reference; the constructor makes no copies.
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
		// The run thread appends while other threads call getStory, so the list is synchronized.
		// Iterating it still needs the explicit lock that getStory takes.
		this.actions = Collections.synchronizedList(new LinkedList<MastroAction>());
		this.killMeAfter = killMeAfter;
		// Stays false until run finishes one of its paths.
		this.ended = false;
	}

	public long getTimeout() {
		return killMeAfter;
	}

	public String getMQTId() {
		return id;
	}

	/**
	 * Every path through run, normal or caught, ends by setting ended to true. On success the flag
	 * is set only after the whole pipeline, including row consumption, has returned. Each handler
	 * records the exception class name and message as an action and prints the stack trace.
	 */
	public void run() {
		try {
			executeUCQQuery(query);
			ended = true;

		} catch (ParsingException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SQLException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnrecognizedTypeException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (OntologyAlphabetException e) {
			// For this exception the log gets a fixed message instead of the exception's own
			// message, and no stack trace is printed.
			String message=
			"it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException: REALLY AN SQL ERROR:MESSAGE:The query processor ran out of internal resources and could not produce a query plan. This is a rare event and only expected for extremely complex queries or queries that reference a very large number of tables or partitions. Please simplify the query. If you believe you have received this message in error, contact Customer Support Services for more information.SQL-CODE"
				;
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + message));
			ended = true;
		} catch (DataLevelConfigurationException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (DataLevelSQLError e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SparqlUCQParserException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QueryReformulatorException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoPrestoException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedLanguageException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (QuontoDatalogException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InclusionAssertionException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ContractionException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (IOException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (UnsupportedOperationException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingMalformedException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (ClassNotFoundException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterStructureException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (MappingRewriterException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (InterruptedException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		}catch (QuOntoReformulatorException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		} catch (SparqlUCQLanguageException e) {
			actions.add(MastroAction.getAction(this.getMQTId(), e.getClass()
					.getName()
					+ ": " + e.getMessage()));
			e.printStackTrace();
			ended = true;
		}

	}

	/**
	 * Stages run in a fixed order: parse, reformulate, contract, translate constants, unfold,
	 * evaluate. Each stage consumes the previous stage's union, so reordering them changes what
	 * reaches the SQL. Called directly rather than through run, it propagates its exceptions and
	 * does not set ended.
	 */
	public void executeUCQQuery(String query) throws ParsingException,
			SQLException, UnrecognizedTypeException,
			OntologyAlphabetException, DataLevelConfigurationException,
			DataLevelSQLError, SparqlUCQParserException,
			QueryReformulatorException, QuontoPrestoException,
			UnsupportedLanguageException, QuontoDatalogException,
			InclusionAssertionException, ContractionException,
			MappingMalformedException, IOException, ClassNotFoundException,
			MappingRewriterStructureException, MappingRewriterException,
			InterruptedException, QuOntoReformulatorException, SparqlUCQLanguageException {

		actions.add(MastroAction.getAction(this.getMQTId(), "Executing UCQ"));
		actions.add(MastroAction.getAction(this.getMQTId(), query));

		String columns[] = null;

		
		// The parser resolves the query's predicates against the TBox through the factory; a
		// malformed string fails here, before any timing starts.
		IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(
				df, tbox, query);

		
		actions.add(MastroAction.getAction(this.getMQTId(),
				"Number of atoms: "
						+ CheckSafenessUCQ.getIntNumberOfAtom(originalUcq)
						+ " atoms"));
		// Copies each head term's string form, in head order, into an array sized to the head.
		int size = originalUcq.getHead().size();
		columns = new String[size];
		int count = 0;
		for (Object o : originalUcq.getHead()) {
			columns[count] = o.toString();
			count++;
		}

		// The ontology is built from the TBox with a null second argument, before the timer
		// starts, so its creation is not counted in the Presto time.
		IOntology onto = df.getNewOntology(tbox, null);
		long startTime = System.currentTimeMillis();
		PrestoReformulator pr = new PrestoReformulator(df, onto, true);
		IUnionOfConjunctiveQueries ucq = pr.reformulate(originalUcq);

		long endTime = System.currentTimeMillis();

		// Covers only reformulator construction and reformulate.
		long prestoTime = endTime - startTime;

		this.actions.add(MastroAction.getAction(this.getMQTId(),
				"Time Presto Rewriting:" + prestoTime + " ms"));

		// The same duration is logged again, this time converted to a readable form.
		this.actions.add(MastroAction.getAction(this.getMQTId(),
				"Time Presto Rewriting:"
						+ CheckSafenessUCQ.millisecondsConversion(prestoTime)));

		this.actions.add(MastroAction.getAction(this.getMQTId(),
				"CQ Presto Rewriting: " + ucq.getConjunctiveQueries().size()
						+ " queries"));

		this.actions.add(MastroAction.getAction(this.getMQTId(),
				"Presto Rewriting: " + ucq));

		IUnionOfConjunctiveQueries contracted = df
				.getNewUnionOfConjunctiveQueries();

		// Left at zero when contraction is off, so the later totals add only the stages that ran.
		long contractionTime = 0;
		if (contraction) {
			this.actions.add(MastroAction.getAction(this.getMQTId(),
					"Contracted:"));
			startTime = System.currentTimeMillis();
			// A ContractionException on one conjunctive query is logged and that query is skipped,
			// so the contracted union can hold fewer queries than the Presto output. If every
			// query fails, the union is empty.
			for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
				try {
					IConjunctiveQuery newCq = Contraction
							.contract(df, cq, bds);
					contracted.addQuery(newCq);
					this.actions.add(MastroAction.getAction(this.getMQTId(),
							newCq.toString()));

				} catch (ContractionException e) {
					actions.add(MastroAction.getAction(this.getMQTId(), e
							.getClass().getName()
							+ ": " + e.getMessage()));
					e.printStackTrace();
				}
			}

			endTime = System.currentTimeMillis();
			contractionTime = endTime - startTime;
			this.actions.add(MastroAction.getAction(this.getMQTId(),
					"Time Contraction:" + contractionTime + " ms --> "
							+ CheckSafenessUCQ.millisecondsConversion(contractionTime)));
		} else {
			// Without contraction, the Presto union itself flows on; no copy is made.
			contracted = ucq;
			this.actions.add(MastroAction.getAction(this.getMQTId(),
					"Contraction false"));
		}

		this.actions
				.add(MastroAction.getAction(
						this.getMQTId(),
						"TOTAL REWRITING TIME :"
								+ CheckSafenessUCQ.millisecondsConversion((contractionTime + prestoTime))));

		this.actions.add(MastroAction.getAction(this.getMQTId(),
				"Evaluating query..."));
		// The unfolding timer starts here, so mappingRewriterTime covers map precomputation,
		// constant translation, unfolding and construction of the evaluation result.
		startTime = System.currentTimeMillis();

		// Both lookup maps are built once per query, before unfolding uses them.
		Map<String, List<IOntologyPredicateMapping>> dividedMappings = MappingRewriter
				.precomputeDividedOntologyPredicateMappingCollection(opms);

		Map<String, List<PrimitiveViewInclusionAssertion>> mapPvia = MappingRewriter
				.precomputePrimitiveViewInclusionAssertionMap(incs);

		// Runs after contraction and before unfolding. The translated union replaces contracted,
		// so the evaluation result below receives the same union that was unfolded.
		contracted = ConstantTranslator
				.translateObjectConstantInDepthOneGroundTerm(df, contracted);

		// The last two arguments are the task's polynomialCleaning and optimization flags; the
		// others are fixed for this task.
		List<OutputStructure> sql = MappingRewriter
				.unfold(contracted, pvs,
						new LinkedList<OutputStructure>(),
						incs, incsd,
						dividedMappings, mapPvia, adsm, true,
						false, false, this.polynomialCleaning,
						this.optimization);

		// The count of output structures produced by unfolding.
		actions.add(MastroAction.getAction(this.getMQTId(), "SQL size: "
				+ sql.size()));

		
		// Each output structure is logged as its functor, an arrow and its SQL text.
		if (writeResult) {
			actions.add(MastroAction.getAction(this.getMQTId(),
					"\nSQL Result:\n"));
			Iterator<OutputStructure> iterator = sql.iterator();
			while (iterator.hasNext()) {
				OutputStructure outs = iterator.next();
				actions.add(MastroAction
						.getAction(this.getMQTId(), outs.getFunctor().toString()
								+ " --> " + outs.getSQLString() + "\n"));
			}
		}

		// Rows come from the SQL list run through the data source manager, in the terms of the
		// contracted union.
		IEvaluationResult res = new NewJdbcGeneralMappedEvaluationResult(contracted, df,
				sql, adsm, false, true, false);

		// The unfolding timer stops once the result object exists and before any row has been
		// read.
		endTime = System.currentTimeMillis();
		long mappingRewriterTime = endTime - startTime;

		startTime = System.currentTimeMillis();
		int contP = 0;

		// consume every row to measure the evaluation time
		while (res.nextRow()) {
			contP++;
		}

		// Measures only row iteration, which is kept apart from the rewriting total.
		endTime = System.currentTimeMillis();
		long evaluationTime = endTime - startTime;

		// Evaluation is excluded here but added in the TOTAL TIME entry. With 200 ms here and 300
		// ms of evaluation, that entry reads 500.
		time = prestoTime + contractionTime + mappingRewriterTime;

		this.actions.add(MastroAction
				.getAction(
						this.getMQTId(),
						"Time MappingRewriter:" + mappingRewriterTime
								+ " ms --> "
								+ CheckSafenessUCQ.millisecondsConversion(mappingRewriterTime)));

		this.actions.add(MastroAction
				.getAction(this.getMQTId(), "TOTAL Mastro2 Time: :" + time
						+ " ms --> "
						+ CheckSafenessUCQ.millisecondsConversion(time)));

		this.actions.add(MastroAction
				.getAction(this.getMQTId(), "Time SQL Evaluation:"
						+ evaluationTime + " ms --> "
						+ CheckSafenessUCQ.millisecondsConversion(evaluationTime)));

		this.actions
				.add(MastroAction.getAction(
						this.getMQTId(),
						"TOTAL TIME:"
								+ (time + evaluationTime)
								+ " ms --> "
								+ CheckSafenessUCQ
										.millisecondsConversion((time + evaluationTime))));
	
	}

	/**
	 * The log entry is added before the thread is interrupted, so it appears in the story. The ended
	 * flag is not changed here; the mapping rewriting stops at its next interruption check.
	 */
	public void kill() {
		// Uses the id field directly, which matches getMQTId.
		actions.add(MastroAction.getAction(id, "killing mysqlf... goodbye!"));
		this.interrupt();
	}

	/**
	 * Reads a volatile field, so a polling thread sees the value written by the run thread.
	 */
	public boolean hasEnded() {
		return ended;
	}

	/**
	 * Holds the list lock for the whole loop, so appends from the running task wait until the
	 * story is built. Each action goes on its own tab-indented line, and an empty log yields just
	 * the header and the closing bracket.
	 */
	public String getStory() {
		String story = "MastroQueryTask " + id + " [";
		synchronized (actions) {
			for (MastroAction ma : actions) {

				story += "\n\t" + ma.toString();
			}
		}
		story += "]";

		return story;
	}
}
