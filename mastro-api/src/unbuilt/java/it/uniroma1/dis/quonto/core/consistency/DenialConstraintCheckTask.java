package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks one denial constraint: each of its consistency-check queries runs against the data
 * source, and every returned row is logged as a witness in that query's own log file.
 */
public class DenialConstraintCheckTask extends ConsistencyCheckTask {

	/** The consistency check queries of the denial constraint. */
	protected IConjunctiveQuery[] ccqueries;
	/** The log files for the witnesses. */
	protected String[] queriesLogFiles;
	/** The assertion the task verifies. */
	protected DenialConstraint assertion;
	/** Expansion elapsed time, for benchmarking and evaluation purposes. */
	protected long exptime;
	/** Sql query elapsed time, for benchmarking and evaluation purposes. */
	protected long sqltime;
	/** The state of the task. */
	protected int state;
	/** The current query under execution. */
	protected int currentQuery;
	/** The path where generating the consistency check logs. */
	protected String path;

	/**
	 * Returns the state of the task, according to the ones defined above.
	 * 
	 * @return The state of the task.
	 */
	@Override
	public int getTaskState() {
		return state;
	}
	
	/**
	 * Constructor. Creates the denial constraint check task, logging under
	 * a timestamped default path.
	 *  
	 * @param ontology The reference ontology.
	 * @param description The description of the task.
	 * @param assertion The Denial Constraint which the task goes to verify.
	 * @throws ConsistencyCheckerException 
	 * @throws IOException 
	 */
	public DenialConstraintCheckTask(IOntology ontology, String description, 
			DenialConstraint assertion) throws ConsistencyCheckerException, 
			IOException {
		super(ontology, description);
		this.assertion = assertion;
		// Log files become ./cctemp/DC_<timestamp>_<i>.ccl, so the cctemp directory must exist for
		// openLog to create them.
		this.path = "./cctemp/DC_" + getTimeStamp();
		// Queries and log files are created in the constructor, so the logs exist before the
		// thread starts; the state becomes READY only if this succeeds.
		createConsistencyCheckQuerySet();
		state = READY_STATE;
	}
	
	/**
	 * Returns the percentage of the queries already executed.
	 * @return The progress of the task, from 0 to 100.
	 */
	@Override
	public int getProgress() {
		// Integer percentage of queries begun, e.g. 4 queries with currentQuery 2 gives 50. The
		// last query reports less than 100 until check sends 100 itself. With zero queries the
		// division throws ArithmeticException.
		return currentQuery * 100 / ccqueries.length;
	}
	
	/**
	 * Constructor. Creates the denial constraint check task.
	 *  
	 * @param ontology The reference ontology.
	 * @param description The description of the task.
	 * @param assertion The Denial Constraint which the task goes to verify.
	 * @param path The path onto the file system where to generate the task
	 * logs.
	 * @throws ConsistencyCheckerException 
	 * @throws IOException 
	 */
	public DenialConstraintCheckTask(IOntology ontology, String description, 
			DenialConstraint assertion, String path) throws 
			ConsistencyCheckerException, IOException {
		super(ontology, description, path);
		this.assertion = assertion;
		this.path = path;
		createConsistencyCheckQuerySet();
		state = READY_STATE;
	}

	/**
	 * Checks the consistency of the denial constraint assertion. Every
	 * consistency check query is evaluated on the data level and all the
	 * witnesses found are written to the query's log. The assertion is
	 * consistent if no witness is found for any query. Queries that cannot
	 * be translated into SQL are skipped.
	 * 
	 * @throws QuontoSystemErrorException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws SQLException
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * @throws UnsupportedLanguageException
	 * @throws IOException
	 * @throws ConsistencyCheckerException 
	 */
	@Override
	public void check() throws QuontoSystemErrorException, 
			UnrecognizedTypeException, OntologyAlphabetException, 
			SQLException, DataLevelConfigurationException, DataLevelSQLError, 
			UnsupportedLanguageException, IOException, 
			ConsistencyCheckerException {
		this.state = RUNNING_STATE;
		// The map is rebuilt on every check, so skipped queries keep a count of 0 and count as
		// consistent.
		consistencyMap = new int[ccqueries.length];
		long time = System.currentTimeMillis();
		
		IABox abox = getOntology().getAbox();
		for (int i = 0; i < ccqueries.length; i++) {
			IUnionOfConjunctiveQueries ucq = 
				new UnionOfConjunctiveQueries(df);
			ucq.addQuery(ccqueries[i]);
			String sql = abox.getDataLevelQuery(ucq);
			// A query with no SQL translation is skipped, and currentQuery is not advanced for it.
			if (sql != null && !sql.trim().equals("")) {
				currentQuery = i;
				ResultSet inconsistencies = abox.getDataSourceManager()
						.executeQuery(sql);
				try {
				
				int colcount = inconsistencies.getMetaData().getColumnCount();
				int count = 0;
				
				while (inconsistencies.next()) {
					String witnesses[] = new String[colcount];
					for (int j = 0; j < witnesses.length; j++) {
						// the 1st column is 1
						witnesses[j] = inconsistencies.getString(j + 1);
					}
					// Line format is WITNESS(count,len1+1,len2+1,...):v1:v2...; a first row
					// ("ab","c") gives WITNESS(0,3,2):ab:c, each length including the colon before
					// its value.
					String logLineIndex  = "WITNESS(" + count;
					String logLineData = "";
					for (int j = 0; j < witnesses.length; j++) {
						logLineIndex += "," + (witnesses[j].length() + 1);
						logLineData += ":" + witnesses[j];
					}
					String logLine = logLineIndex + ")" + logLineData;
					// Channel i is the log of query i.
					addLogLine(logLine, i);
					count++;
				}
				consistencyMap[i] = count;
				} finally {
					Statement statement = inconsistencies.getStatement();
					inconsistencies.close();
					if (statement != null) statement.close();
				}
				
				// Updates the monitor of the progress.
				notifyTaskMonitor(getProgress());
			}
		}
		
		sqltime = System.currentTimeMillis() - time;
		// FINISHED is set only after every query has run; an exception leaves the state at
		// RUNNING.
		this.state = FINISHED_STATE;
		notifyTaskMonitor(100);
	}
	
	/**
	 * Terminates the task, leaving it in the interupted state.
	 * 
	 * @throws ConsistencyCheckerException
	 * @throws IOException
	 */
	@Override
	public void cancel() throws ConsistencyCheckerException, IOException {
		// The state is set before the thread is stopped, so getTaskState already reports
		// INTERRUPTED.
		state = INTERRUPTED_STATE;
		stop();
		notifyTaskMonitor(getProgress());
	}
	
	/**
	 * Creates the set of queries related to the witnesses which the 
	 * DenialConstraint consistency checking has to be verified.
	 * @throws IOException 
	 */
	@Override
	public void createConsistencyCheckQuerySet() throws IOException {
		getOntology().getTbox();
		
		long time = System.currentTimeMillis();
		IUnionOfConjunctiveQueries ucq = null;
		ucq = assertion.getConsistencyCheckUcq();
		// The log arrays are sized to the number of queries so that channel i belongs to query i.
		log = new BufferedWriter[ucq.getConjunctiveQueries().size()];
		logFw = new FileWriter[ucq.getConjunctiveQueries().size()];
		logF = new File[ucq.getConjunctiveQueries().size()];
		// exptime covers only retrieving the consistency-check union and allocating the arrays.
		exptime = System.currentTimeMillis() - time;
		
		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for (int i = 0; i < ccqueries.length; i++) {
			ccqueries[i] = ucq.getConjunctiveQueries().get(i);
			openLog(i, path + "_" + i + ".ccl");
			// The same name is stored so getWitnessesForQuery can reread the file.
			queriesLogFiles[i] = path + "_" + i + ".ccl";
			// This header line does not start with WITNESS, so reading the file back ignores it.
			addLogLine("LOG CC FILE FOR FUNCTIONALITY " + ccqueries[i], i);
		}
	}
	
	/**
	 * Returns the query in position i.
	 * 
	 * @param i The position of the query.
	 * @return The query in position i.
	 */
	@Override
	public IConjunctiveQuery getQuery(int i) {
		return ccqueries[i];
	}
	
	/**
	 * Returns the witnesses found for the i^th query.
	 * 
	 * @return The witnesses found for the reference query.
	 * @throws IOException 
	 */
	@Override
	public Set<String> getWitnessesForQuery(int queryChannel) throws IOException {
		Set<String> witnesses = new HashSet<String>();
		String file = queriesLogFiles[queryChannel];
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));
		String line = reader.readLine();
		while (line != null) {
			if (line.startsWith("WITNESS")) {
				// Keeps everything after the first colon, i.e. the joined values:
				// WITNESS(0,3,2):ab:c yields "ab:c". Identical rows collapse into one set entry.
				witnesses.add(line.substring(line.indexOf(":") + 1, line.length()));
			}
			line = reader.readLine();
		}
		reader.close();
		return witnesses;
	}

	/**
	 * Returns the DenialConstraint checked by the task.
	 * 
	 * @return The DenialConstraint checked by the task.
	 */
	@Override
	public ITBoxAssertion getConstraint() {
		return assertion;
	}
	
	/**
	 * Returns the number of witnesseses found for a query.
	 * @param queryChannel The interested query channel.
	 * @return The number of witnesseses found for the query.
	 */
	@Override
	public int getWitnessNumber(int queryChannel) {
		return consistencyMap[queryChannel];
	}
	
	
	/**
	 * Returns a string representation of the task.
	 * 
	 * @return The String representation of the task.
	 */
	@Override
	public String toString() {
		String desc = super.toString();
		desc += "\nSTATE: " + getStateDescription(getTaskState());
		desc += "\nASSERTION: " + assertion;
		
		boolean found = false;
		// 3 is FINISHED_STATE. Before the task finishes no per-query lines are added, and found
		// stays false.
		if (getTaskState() == 3) 
			// FINISHED_STATE
			for (int i = 0; i < ccqueries.length; i++) {
				desc += "\n --> " + consistencyMap[i] + " witnesses found for " 
					+ ccqueries[i];
				if (consistencyMap[i] > 0) found = true;
			}
		if (found) desc += "\n GLOBAL RESULT: INCONSISTENT";
		else desc += "\n GLOBAL RESULT: CONSISTENT";
		desc += "\n EXPANSION TIME: " + exptime;
		desc += "\n ELAPSED TIME: " + sqltime;
		
		return desc;
	}

	/**
	 * Returns the number of the queries related to the 
	 * DenialConstraintCheckTask, which has been initialized 
	 * by the constructors.
	 * @return The number of the queries to be executed over the dbms.
	 */
	@Override
	public int getNumberOfQueries() {
		return ccqueries.length;
	}
	
	/**
	 * Two DenialConstraintCheckTask are equal <=> they have been instantiated
	 * for the same constraint.  
	 * @param otherTask The other task which the current task has to be compared
	 * with.
	 */
	@Override
	public boolean equals(Object otherTask) {
		// Equality depends only on the exact runtime class and the constraint; ontology, path and
		// results are ignored.
		if (otherTask.getClass().equals(getClass())) {
			DenialConstraintCheckTask t = (DenialConstraintCheckTask)otherTask;
			return t.getConstraint().equals(getConstraint());
		}
		return false;
	}
}
