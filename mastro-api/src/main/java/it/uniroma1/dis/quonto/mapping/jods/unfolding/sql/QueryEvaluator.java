/*
 * Translates a union of conjunctive queries into SQL over the data sources and runs that SQL on
 * several threads. The constructor unfolds the query into partial evaluations, splits them into
 * groups and starts unfolding threads; each thread turns its groups into UNION or UNION ALL
 * strings in the shared lists singleSQLqueries and allqueries, then counts down the latch passed
 * to the constructor once. startExecution reads those lists, so it belongs after that latch
 * reaches zero. It spreads the SQL over execution threads that feed the shared MultipleResultSet,
 * and getResultSet blocks until the first non-empty result set arrives or all execution ends.
 * Errors from any thread land in shared fields, and an SQLException cancels the other threads and
 * is passed to registered listeners.
 */
package it.uniroma1.dis.quonto.mapping.jods.unfolding.sql;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.mapping.jods.constraints.imp.Residual;
import it.uniroma1.dis.quonto.mapping.jods.partialevaluation.PartialEvaluation;
import it.uniroma1.dis.quonto.mapping.jods.partialevaluation.PartialEvaluationSQLUnfolder;
import it.uniroma1.dis.quonto.mapping.jods.partialevaluation.PartialEvaluator;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.MultipleResultSet;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state that the unfolding threads, the execution threads and the coordinating thread
 * share.
 */
public class QueryEvaluator {

	private AbstractDataSourceManager dsManager = null;
	private CountDownLatch unfoldingLatch = null;
	private Map<String,String> modifiedBodyIndex = null;
	private MultipleResultSet resultset = null;
	/**
	 * One SQL string per unfolded group, with the group's distinct SQL joined by UNION or UNION
	 * ALL; filled by the unfolding threads.
	 */
	private Vector<String> singleSQLqueries = null;
	/**
	 * Created by the coordinator thread in startExecution, so it is null until then.
	 */
	private List<EvaluationThread> evaluationThreads = null;

	private int nrOfThreadsUnfolding = -1;
	private int nrOfThreadsExec = -1;

	/**
	 * Set by abortAllEvaluationThreads; the coordinator then counts down executionLatch for
	 * threads it has not started instead of starting them.
	 */
	private boolean evaluationAborted = false; 

	private Map<String, List<AbstractSingleGAVMapping>> mappingsIndex = null;
	private SQLAuxPredicateManager sqlAuxManager = null;
	private IUnionOfConjunctiveQueries query = null;
	private OBDAGAVMappingABox abox = null;
	private QuontoConfiguration config;
	/**
	 * Becomes true once any group yields two or more distinct SQL strings that get joined.
	 */
	private boolean containsUnion = false;
	/**
	 * Holds only the most recent failure, written from whichever thread failed.
	 */
	private Exception thrownExceptions = null;
	private boolean errorOccurred = false;
	private static Logger log = LoggerFactory.getLogger(QueryEvaluator.class);

	/**
	 * True when the input query is distinct or distinct results are forced by configuration; it
	 * picks UNION over UNION ALL and the grouping strategy.
	 */
	private boolean isDistinct = false;
	private CountDownLatch executionLatch = null;
	/**
	 * Supplied by startExecution; counted down once, by the first non-empty result set or by the
	 * coordinator after all execution ends.
	 */
	private CountDownLatch rsAvailableLatch = null;
	/**
	 * Guards that one count-down of rsAvailableLatch.
	 */
	private boolean rsReleased = false;
	private Map<String,List<Residual>> residuals = null;

	/**
	 * Every distinct SQL string produced by any group; the non-distinct execution path re-clusters
	 * from this set.
	 */
	private HashSet<String> allqueries = null;

	private boolean useSQO = true;

	private List<SQLExceptionListener> listener = null;

	/**
	 * Upper bound on how many SQL strings are joined into one UNION ALL statement in the
	 * non-distinct path.
	 */
	private int clustersize = 0;

	/**
	 * Starts the asynchronous unfolding of the input union of conjunctive queries
	 * 
	 * @param abox
	 * @param ucq
	 * @throws Exception 
	 */
	public QueryEvaluator(OBDAGAVMappingABox abox, IUnionOfConjunctiveQueries ucq, CountDownLatch latch, MultipleResultSet set, int threads,Map<String,List<Residual>> res) throws Exception 
	{


		// Each collaborator comes from the ABox, so the evaluator uses the mappings, data source
		// and auxiliary predicates it is configured with.
		config = abox.getConfig();
		this.query = ucq;

		this.abox = abox;

		this.mappingsIndex = abox.getMappingsIndex();
		this.dsManager = abox.getDataSourceManager();

		this.unfoldingLatch = latch;

		this.sqlAuxManager = abox.getAuxPredicateManager();
		this.modifiedBodyIndex = abox.getModifiedBodyIndex();

		this.resultset = set;

		nrOfThreadsUnfolding = config.getCurrentIntegerValueFor("quonto.abox.jods.pe.threads.unfolding");
		nrOfThreadsExec = config.getCurrentIntegerValueFor("quonto.abox.jods.pe.threads.execution");
	
		singleSQLqueries = new Vector<String>();
		this.residuals = res;
		this.allqueries = new HashSet<>();

		listener = new Vector<>();

		// Registered before any thread starts, so the result set can refer back to this evaluator
		// from the start.
		this.resultset.setQueryEvaluator(this);

		Boolean forceDistinctValue = config.getCurrentBooleanValueFor("quonto.abox.jods.pe.results.forceDistinct");
		boolean forceDistinct = forceDistinctValue;
		Boolean sqoValue = config.getCurrentBooleanValueFor("quonto.abox.jods.pe.optimization.SQO");
		
		clustersize = config.getCurrentIntegerValueFor("quonto.abox.jods.pe.nonunique.cluster.size");

		this.useSQO = sqoValue;
		
		if(forceDistinctValue!=null)
			forceDistinct = forceDistinctValue;

		// Either the query's own DISTINCT or the forceDistinct setting is enough to switch to
		// duplicate-free evaluation.
		if(ucq.isDistinct() ||forceDistinct){
			this.isDistinct = true;			
		}
		
		// Both branches only start unfolding threads and return; the constructor does not wait for
		// them.
		if(query.isBoolean()){
			PartialEvaluation[] jobs = null;
			jobs = unfoldBooleanQueries();
			startEvaluationForBooleanQueries(jobs);
		} else{
			PartialEvaluation[] jobs = null;
			jobs = unfoldQueries();
			startEvaluation(jobs);
		}




	}

	/**
	 * Boolean queries get one job per group, handed out round-robin: with 5 jobs and 2 threads,
	 * thread 0 gets jobs 0, 2, 4 and thread 1 gets 1 and 3. Every group becomes its own SQL
	 * string, so no UNION is built.
	 */
	private void startEvaluationForBooleanQueries(PartialEvaluation[] jobs) {
		List[] lists = new List[nrOfThreadsUnfolding];

		for(int i=0; i<lists.length; i++)
			lists[i] = new Vector<Vector<PartialEvaluation>>();

		boolean finish = false;
		int aux=0;
		while(!finish){
			for(int j=0; j<lists.length && !finish; j++)
			{
				if(aux<jobs.length){
					Vector<PartialEvaluation> v = new Vector<PartialEvaluation>();
					v.add(jobs[aux]);
					lists[j].add(v);
					aux++;
				}
				else{
					finish = true;
				}
			}
		}

		// A thread is started for every list, even an empty one, so the unfolding latch is counted
		// down once per thread.
		for(int k=0; k<lists.length; k++)
		{
			List<Vector<PartialEvaluation>> v = lists[k];
			PartialEvaluationUnfoldingThread thread = new PartialEvaluationUnfoldingThread(config, v, unfoldingLatch);
			thread.start();
		}
	}

	/**
	 * This method distributes the evaluation of the single partial evaluations
	 * depending on the number of threads specified. Therefore it splits the set of partial evaluations 
	 * in several subsets (one for each thread).
	 * 
	 * 
	 * @param jobs
	 */
	private void startEvaluation(PartialEvaluation[] jobs) {


		boolean unique = isDistinct;


		// One list of groups per unfolding thread; each group later becomes one SQL string.
		List[] lists = new List[nrOfThreadsUnfolding];

		if(unique){
			//Evaluation without duplicates 
			for(int i=0; i<lists.length; i++)
				lists[i] = new Vector<Vector<PartialEvaluation>>();


			// For distinct evaluation, queries sharing a head form one group, and whole groups are
			// dealt to threads round-robin.
			Iterator<Vector<PartialEvaluation>> it = groupDSConjunctiveQueries(jobs).iterator();


			boolean finish = false;
			while(!finish){
				for(int j=0; j<lists.length && !finish; j++)
				{
					if(it.hasNext())
						lists[j].add(it.next());
					else
						finish = true;
				}
			}

		} else{

			//Evaluation with duplicates
			// Evaluation for non unique queries
			for(int i=0; i<lists.length; i++)
				lists[i] = new Vector<Vector<PartialEvaluation>>();

			int j = 0;
			boolean finished = false;
			// Non-distinct evaluation cuts the jobs into chunks of clustersize in input order: 5
			// jobs with size 2 give [0,1], [2,3], [4]. When the count divides evenly, e.g. 4 jobs,
			// a trailing empty chunk is added; its SQL is empty and skipped later.
			int clustersize = config.getCurrentIntegerValueFor("quonto.abox.jods.pe.nonunique.cluster.size");

			Vector<Vector<PartialEvaluation>> clusters = new Vector<>();

			while(!finished){

				Vector<PartialEvaluation> v = new Vector<>();
				for(int k=0;k<clustersize&&!finished;k++){
					if(j<jobs.length){
						v.add(jobs[j]);
						j ++;
					} else{
						finished = true;
					}
				}
				clusters.add(v);

			}

			finished = false;
			Iterator<Vector<PartialEvaluation>> it = clusters.iterator();
			// The inner loop does not test finished, so it runs to its end, but with no clusters
			// left each remaining step only sets finished again.
			while(!finished){
				for(int z=0; z<nrOfThreadsUnfolding; z++)
				{
					if(it.hasNext())
						lists[z].add(it.next());
					else
						finished = true;
				}
			}

		}

		for(int k=0; k<lists.length; k++)
		{
			List<Vector<PartialEvaluation>> threadJobs = lists[k];
			PartialEvaluationUnfoldingThread thread = new PartialEvaluationUnfoldingThread(config, threadJobs, unfoldingLatch);
			thread.start();
		}


	}

	private String getUnionDistinctString() {

		String union = "\nUNION\n";

		return union;

	}

	private String getSimpleUnionString() {

		String union = "\nUNION ALL\n";

		return union;

	}

	/**
	 * Groups partial evaluations whose heads are equal, in first-seen order; each query ends up in
	 * the first group whose seed head matches.
	 */
	private List<Vector<PartialEvaluation>> groupDSConjunctiveQueries(PartialEvaluation[] queries) {

		List<Vector<PartialEvaluation>> groupedQueries = new Vector<Vector<PartialEvaluation>>();
		Vector<PartialEvaluation> usedQueries = new Vector<PartialEvaluation>();

		for(int i=0; i<queries.length; i++)
		{
			PartialEvaluation query = queries[i];
			if(!usedQueries.contains(query))
			{
				Vector<PartialEvaluation> group = new Vector<PartialEvaluation>();
				group.add(query);
				// The scan starts at i, so the seed is also compared with itself and, when its
				// head matches, recorded as used; any SQL repeated inside a group is dropped later
				// by the unfolding thread's per-group set.
				for(int j=i; j<queries.length; j++)
				{
					PartialEvaluation auxQuery = queries[j];
					if(!usedQueries.contains(auxQuery))
					{
						if(query.isHeadEqual(auxQuery))
						{
							group.add(auxQuery);
							usedQueries.add(auxQuery);
						}
					}
				}
				groupedQueries.add(group);
			}
		}
		return groupedQueries;
	}

	/**
	 * Blocks until the first resultset has been added to the MultipleResultSet.
	 * If no resultset is available the MultipleResultSet remains empty.
	 * 
	 * @return MultipleResultSet
	 * @throws InterruptedException
	 */
	public MultipleResultSet getResultSet() throws InterruptedException
	{

		// rsAvailableLatch is assigned only in startExecution, so this must be called after it; it
		// returns once a non-empty result set is added or all execution threads are done.
		rsAvailableLatch.await();
		return resultset;
	}

	/**
	 * Asynchronous execution of the created unions of ds query.
	 *
	 */
	public void startExecution(final CountDownLatch latch)
	{
		this.rsAvailableLatch = latch;
		Thread sqlCoordinatorThread = new Thread()
		{
			@Override
			public void run() {
				evaluationThreads = new Vector<>();
				boolean unique = isDistinct;
				// A lone distinct query built without a union gets DISTINCT inside its SELECT: the
				// first six characters are dropped and replaced, which assumes the string starts
				// with SELECT.
				if(!containsUnion&&singleSQLqueries.size()==1&&unique)
				{
					String s = singleSQLqueries.get(0).substring(6);
					singleSQLqueries.remove(0);
					s = "SELECT DISTINCT"+s;
					singleSQLqueries.add(0,s);
				}
				// One count per execution thread slot; each slot counts down exactly once, whether
				// it runs, returns on an SQLException or is skipped after an abort.
				executionLatch = new CountDownLatch(nrOfThreadsExec);

				Vector<Vector<String>> lists = new Vector<Vector<String>>();
				for(int i=0;i<nrOfThreadsExec;i++ )
				{
					lists.add(new Vector<String>());
				}

				boolean finish = false;

				if(unique){

					// Distinct evaluation runs the per-group strings as built by the unfolding
					// threads, dealt round-robin.
					Iterator<String> it = singleSQLqueries.iterator();
					while(!finish){
						for(int j=0; j<nrOfThreadsExec && !finish; j++)
						{
							if(it.hasNext()){
								String s = it.next();
								lists.get(j).add(s);
							}
							else
								finish = true;
						}
					}
				} else{

					// Non-distinct evaluation ignores the per-group strings and re-clusters all
					// distinct SQL into UNION ALL chunks of clustersize: with size 3 and seven
					// strings a..g this gives a..c, d..f and g. Iterating a HashSet gives no fixed
					// order.
					Iterator<String> it = allqueries.iterator();
					boolean end = false;
					Set<String> queries = new HashSet<>();

					String union = getSimpleUnionString();

					while(!end){

						String s = "";
						for(int i=0;i<clustersize&&!end;i++){
							if(it.hasNext())
								if(s.length()==0)
									s = it.next();
								else
									s+= union+it.next();
							else
								end = true;
						}
						// Identical chunks, such as repeated empty strings from the last pass,
						// collapse in this set; empty chunks are skipped by the execution threads.
						queries.add(s);
					}

					Iterator<String> qit = queries.iterator();
					while(!finish){
						for(int j=0; j<nrOfThreadsExec && !finish; j++)
						{
							if(qit.hasNext()){
								String s = qit.next();
								lists.get(j).add(s);
							}
							else
								finish = true;
						}
					}
				}

				for(int k=0; k<nrOfThreadsExec; k++)
				{
					if(evaluationAborted)
					{
						executionLatch.countDown();
						continue;
					}

					List<String> jobs = lists.get(k);
					EvaluationThread thread = new EvaluationThread(jobs, executionLatch);
					thread.setName("SQL Evaluation Thread ["+k+" ]");
					evaluationThreads.add(thread);
					thread.start();
				}
				try {

					executionLatch.await();
				}catch (InterruptedException e) 
				{
					e.printStackTrace();
				}

				//In case that the rs were never released
				if(!rsReleased)
				{

					rsReleased = true;
					rsAvailableLatch.countDown();
				}
				resultset.setComplete();


			}


		};
		sqlCoordinatorThread.setName("SQL Evaluation Monitor Thread");
		sqlCoordinatorThread.start();
	}

	/**
	 * 
	 * Avoids that any evaluation thread continues its execution.
	 */
	private void abortAllEvaluationThreads()
	{

		synchronized (evaluationThreads) {
			Iterator<EvaluationThread> it = evaluationThreads.iterator();
			while(it.hasNext()){
				EvaluationThread ev = it.next();
				ev.cancelExcecution();
			}
		}
		evaluationAborted =true; 
	}



	/**
	 * Returns final SQL statement that has been executed. 
	 */
	public String getFinalSQLQuery()
	{
		if(containsUnion)
		{
			boolean unique = isDistinct;
			StringBuilder query= new StringBuilder();
			Iterator<String> it = singleSQLqueries.iterator();
			while(it.hasNext())
			{
				String s = it.next().trim();
				if(s.length()>0)
				{
					if(query.length()>0)
					{
						if(unique)
						{
							query.append(getUnionDistinctString());
						}
						else
						{
							query.append(getSimpleUnionString());
						}

					}
					query.append(s);
				}
			}

			return query.toString();
		}
		else
		{
			boolean unique = isDistinct;
			if(unique&&singleSQLqueries.size()==1)
			{
				String query = singleSQLqueries.get(0);
				String s = query.substring(6);
				s = "SELECT DISTINCT"+s;
				return s;
			}
			else
			{
				StringBuilder query= new StringBuilder();
				Iterator<String> it = singleSQLqueries.iterator();
				while(it.hasNext())
				{
					String s = it.next().trim();
					if(s.length()>0)
					{
						if(query.length()>0)
						{
							if(unique)
							{
								query.append(getUnionDistinctString());
							}
							else
							{
								query.append(getSimpleUnionString());
							}

						}
						query.append(s);
					}
				}
				return query.toString();
			}
		}


	}

	/**
	 * Counts distinct SQL strings across all groups, not the number of statements sent to the
	 * database.
	 */
	public int getNumberOfSQLQueries(){

		return allqueries.size();
	}

	public boolean hasErrorOccurred()
	{

		return errorOccurred;
	}

	public Exception getThrownExcetption()
	{
		return thrownExceptions;
	}

	/**
	 * This thread is started to unfold the input queries.
	 */
	private class PartialEvaluationUnfoldingThread extends Thread
	{

		/**
		 * Each inner vector is one group whose SQL is joined into a single string.
		 */
		private List<Vector<PartialEvaluation>> jobsToRun = null;;
		private final CountDownLatch latch;
		private QuontoConfiguration config;

		private PartialEvaluationUnfoldingThread(QuontoConfiguration config, List<Vector<PartialEvaluation>> list,CountDownLatch cdl)
		{
			this.config = config;
			this.jobsToRun = list;
			this.latch = cdl;
		}

		@Override
		public void run() {


			// Both the normal path and the catch count down the latch exactly once, so the
			// caller's wait ends even on failure.
			try
			{
				Iterator<Vector<PartialEvaluation>> list_it = jobsToRun.iterator();
				while(list_it.hasNext()){
					Vector<PartialEvaluation> queries = list_it.next();

					Iterator<PartialEvaluation> it = queries.iterator();

					// Removes repeated SQL within one group before joining, so a group never
					// unions a query with itself.
					HashSet<String> set = new HashSet<>();
					String query = "";

					boolean unique = isDistinct;
					String union = "";
					if(unique)
						union = getUnionDistinctString();
					else
						union = getSimpleUnionString();

					while(it.hasNext()){
						PartialEvaluation dscq = it.next();

						PartialEvaluationSQLUnfolder unfolder = new PartialEvaluationSQLUnfolder(config, sqlAuxManager, modifiedBodyIndex, dscq,dsManager);
						String sql = unfolder.getSQLQuery().trim();
						if(set.add(sql))
						{

							if(sql.trim().length()>0)
							{

								if(query.trim().length()>0)
								{
									query += union;
									containsUnion = true;
								}
								
								query +=  sql;
							}
						}
					}

					// Several unfolding threads append to these shared collections, hence the
					// locks.
					synchronized (singleSQLqueries)
					{
						if(query.trim().length()>0)
						{

							singleSQLqueries.add(query);
						}
					}

					synchronized (allqueries) {

						allqueries.addAll(set);
					}

				}

				latch.countDown();
			}catch(Exception e)
			{
				e.printStackTrace();
				thrownExceptions = e;
				errorOccurred = true;
				latch.countDown();

			}
		}
	}

	/**
	 * This thread is started to evaluate the input sql queries.
	 */
	private class EvaluationThread extends Thread
	{

		private List<String> jobsToRun = null;
		private final CountDownLatch latch;
		private Statement currentStmt = null;

		private EvaluationThread(List<String> list,CountDownLatch cdl)
		{
			jobsToRun = list;
			this.latch = cdl;
		}

		public void cancelExcecution()
		{
			try 
			{
				if(currentStmt != null)
					currentStmt.cancel();

				interrupt();


			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			// Stops early once any thread has recorded an error, since errorOccurred is shared.
			int c = 1;
			Iterator<String> it = jobsToRun.iterator();
			while(it.hasNext() && !errorOccurred)
			{
				String sql = it.next();


				try {

					ResultSet result = null;

					// empty clusters produce empty queries, skip them
					if(sql.length()==0)
						continue;


					// Keeps the statement in currentStmt so cancelExcecution can cancel a query
					// still running.
					try
					{
						currentStmt = dsManager.createStatement();
						result = currentStmt.executeQuery(sql);

					} catch (SQLException e) {
						//Error handling necessary
						thrownExceptions = e;
						errorOccurred = true;
						// Cancels the other threads and notifies listeners before this thread
						// counts down; the return skips the count-down at the end, keeping it to
						// one.
						endExecutionDueToSQLException(e);
						//A sign that the execution is over has to be given.
						latch.countDown();
						return;

					}

					// After the first result set has been released, later ones are added straight
					// to the shared result set without the non-empty check.
					if(rsReleased)
					{
						synchronized(resultset)
						{
							resultset.addNewResultSet(result);
						}

						// For a boolean expansion, a result with no first row cancels all
						// evaluation threads.
						if(resultset.getExpansion().isBoolean() && !result.next())
						{
							abortAllEvaluationThreads();
							continue;
						}
						else
						{
							continue;
						}

					}
					else
					{
						// Before release, the result goes through the synchronized check that
						// releases getResultSet on the first non-empty set.
						resultSetAvailibel(result);
					}

				}
				catch (Exception e)
				{
					thrownExceptions = e;
					errorOccurred = true;
				}

			}
			latch.countDown();
		}
	}

	
	/**
	 * This method is called by all threads that evaluate a single query.
	 * The first resultset that is not empty is set to the multiple result set.
	 * An empty resultset is not handed on, so its statement is closed here.
	 * 
	 * @param set the resultset that is available and has to be set to the MultipleResultSet.
	 * @throws Exception
	 */
	private synchronized void resultSetAvailibel(ResultSet set) throws Exception
	{
		if(set.next())
		{	
			synchronized(resultset){

				if(!rsReleased)
				{
					resultset.addNewResultSet(set,false);
					rsReleased = true;
					rsAvailableLatch.countDown();
				}
				else
				{
					resultset.addNewResultSet(set, false);
				}
			}
		}
		else
			set.getStatement().close();
	}
	
	
	/**
	 * Adds a SQLExceptionListener that will be notified if a SQLException is thrown by a QueryEvaluator.
	 * 
	 * @param l
	 */
	public void addSQLExceptionListener(SQLExceptionListener l)
	{
		listener.add(l);
	}
	
	/**
	 * Removes a SQLExceptionListener.
	 * @param l
	 */
	public void removeSQLExceptionListener(SQLExceptionListener l)
	{
		listener.remove(l);
	}
	
	/**
	 * Fires an SQL exception to all registered listener.
	 * 
	 * @param ex
	 */
	private void fireSQLExceptionOccured(SQLException ex)
	{
		Iterator<SQLExceptionListener> it = listener.iterator();
		while(it.hasNext())
		{
			SQLExceptionListener currentListener = it.next();
			currentListener.handleSQLException(ex);
		}
	}
	
	/**
	 * This method is called in the case that an SQLException occurs when executing the input SQL.
	 * 
	 * @param ex
	 */
	private void endExecutionDueToSQLException(SQLException ex)
	{
		// Other threads are cancelled first, so they stop while listeners are being notified.
		abortAllEvaluationThreads();
		fireSQLExceptionOccured(ex);
	
	
	}
	
	
	/**
	 * Set only by unfoldQueries, so it stays null for boolean queries.
	 */
	private Collection<PartialEvaluation> partialEvaluations = null;
	
	/**
	 * Checks whether an equal partial evaluation is already contained in the output.
	 * 
	 * @param query
	 * @return
	 */
	private boolean isAlreadyContained(PartialEvaluation query, Vector<PartialEvaluation> output) {
		
		Iterator<PartialEvaluation> it = output.iterator();
		while(it.hasNext()){
			PartialEvaluation aux = it.next();
			if(aux.isEqual(query)){
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Unfolds the input queries to single UCQ in DS schema.
	 * 
	 * 
	 */
	private PartialEvaluation[] unfoldBooleanQueries() throws Exception 
	{

		PartialEvaluation[] dscqueries = null;
		// Read from the default configuration value rather than the current one used elsewhere in
		// this class.
		Boolean useHashCode = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");


		if(useHashCode != null && useHashCode)
		{
			// With the hash option, duplicates are removed by equals/hashCode and the input order
			// is not kept.
			HashSet<PartialEvaluation> output = new HashSet<PartialEvaluation>();

			PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex, sqlAuxManager, query,null,residuals,useSQO);
			Vector<PartialEvaluation> results = cqUnfolder.getOutput();

			if(results != null)
			{
				Iterator<PartialEvaluation> resultIt = results.iterator();
				while(resultIt.hasNext())
				{
					PartialEvaluation query = resultIt.next();
					output.add(query);
				}
			}

			dscqueries = new PartialEvaluation[output.size()];
			dscqueries = output.toArray(dscqueries);
		}
		else
		{
			// Without it, duplicates are removed by isEqual and the first-seen order is kept.
			Vector<PartialEvaluation> output = new Vector<PartialEvaluation>();

			PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex, sqlAuxManager, query,null,residuals,useSQO);
			Vector<PartialEvaluation> results = cqUnfolder.getOutput();

			if(results != null)
			{
				Iterator<PartialEvaluation> resultIt = results.iterator();
				while(resultIt.hasNext())
				{
					PartialEvaluation query = resultIt.next();
					if(!isAlreadyContained(query,output)){
						output.add(query);
					}
				}
			}

			dscqueries = new PartialEvaluation[output.size()];
			dscqueries = output.toArray(dscqueries);
		}
		return dscqueries;
	}


	/**
	 * Same unfolding and deduplication as for boolean queries, but the result is also kept for
	 * getPartialEvaluation.
	 */
	private PartialEvaluation[] unfoldQueries() throws Exception{
		PartialEvaluation[] dscqueries = null;
		Boolean useHashCode = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");


		if(useHashCode != null && useHashCode)
		{
			HashSet<PartialEvaluation> output = new HashSet<PartialEvaluation>();

			PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex, sqlAuxManager, query,null,residuals,useSQO);
			Vector<PartialEvaluation> results = cqUnfolder.getOutput();

			if(results != null)
			{
				Iterator<PartialEvaluation> resultIt = results.iterator();
				while(resultIt.hasNext())
				{
					PartialEvaluation query = resultIt.next();
					output.add(query);
				}
			}

			this.partialEvaluations = output;


			
			dscqueries = new PartialEvaluation[output.size()];
			dscqueries = output.toArray(dscqueries);
		}
		else
		{
			Vector<PartialEvaluation> output = new Vector<PartialEvaluation>();

			PartialEvaluator cqUnfolder = new PartialEvaluator(mappingsIndex, sqlAuxManager, query,null,residuals,useSQO);
			Vector<PartialEvaluation> results = cqUnfolder.getOutput();

			if(results != null)
			{
				Iterator<PartialEvaluation> resultIt = results.iterator();
				while(resultIt.hasNext())
				{
					PartialEvaluation query = resultIt.next();
					if(!isAlreadyContained(query,output)){
						output.add(query);
					}
				}
			}

			this.partialEvaluations = output;

			dscqueries = new PartialEvaluation[output.size()];
			dscqueries = output.toArray(dscqueries);
		}
		return dscqueries;
			
	}
	
	/**
	 * Returns null before unfolding and for boolean queries.
	 */
	public Collection<PartialEvaluation> getPartialEvaluation(){
		return this.partialEvaluations;
	}
	
}
