/*
 * Checks one denial constraint against the data by splitting its check UCQ into single queries,
 * turning each into SQL through the ABox and logging every result row as a witness. Construction
 * builds the queries and opens one log file per query, so the logs exist before the task runs.
 * check fills consistencyMap with per-query witness counts and moves state from Ready through
 * Running to Finished, while cancel sets Interrupted.
 */
package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is intended to implement a series of tasks related to the maintenance of a consistency check
 * related to a specific {@link ITBoxAssertion}.
 * 
 */
public class DenialConstraintCheckTask extends ConsistencyCheckTask {

	/**
	 * Index i is also the query's log channel and its consistencyMap slot.
	 */
	protected IConjunctiveQuery[] ccqueries;
	/**
	 * Kept so getWitnessesForQuery can reopen each query's log.
	 */
	protected String[] queriesLogFiles;
	protected DenialConstraint assertion;
	/**
	 * Time to fetch the check UCQ and allocate the log arrays; sqltime covers the query loop in
	 * check.
	 */
	protected long exptime;
	protected long sqltime;
	protected int state;
	protected int currentQuery;
	protected String path;


	public int getTaskState() {
		return this.state;
	}

	
	/**
	 * Creates an instance of the {@link DenialConstraintCheckTask}, associating with the task a default-style log file.
	 *  
	 * @param ontology The ontology which the assertion belongs to.
	 * @param description The task description
	 * @param assertion The assertion which the task takes as reference for consistency check.
	 * @throws ConsistencyCheckerException It is thrown in case notifications are inoperable.
	 * @throws IOException Thrown whenever creation of the task is impaired by an I/O error.
	 */
	public DenialConstraintCheckTask(IOntology ontology, String description, DenialConstraint assertion) throws ConsistencyCheckerException, IOException {
		super(ontology, description);
		this.assertion = assertion;
		// Logs go to ./cctemp/DC_ plus a timestamp, then _i.ccl per query; that directory must
		// already exist or FileWriter throws IOException.
		this.path = "./cctemp/DC_"+getTimeStamp();
		// Runs before state is set to Ready, so a failure here aborts construction.
		createConsistencyCheckQuerySet();
		this.state = READY_STATE;
	}

	@Override
	public int getProgress() {
		// For example, 3 queries with currentQuery 1 gives 33; this never reaches 100, which check
		// sends separately.
		return this.currentQuery * 100 / this.ccqueries.length;
	}

	public DenialConstraintCheckTask(IOntology ontology, String description, DenialConstraint assertion, String path) throws ConsistencyCheckerException, IOException {
		super(ontology, description, path);
		this.assertion = assertion;
		this.path = path;
		createConsistencyCheckQuerySet();
		this.state = READY_STATE;
	}

	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException  {
		this.state = RUNNING_STATE;
		// Reallocated on each run, so a skipped query keeps 0 and counts as consistent.
		consistencyMap = new int[ccqueries.length];

		long time = System.currentTimeMillis();
		IABox abox = this.getOntology().getAbox();
		for (int i=0;i<ccqueries.length;i++) {
			IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
			ucq.addQuery(ccqueries[i]);
			
			String sql = abox.getDataLevelQuery(ucq);
			// Null or blank SQL skips the query without executing it or notifying the monitor.
			if (sql != null && !sql.trim().equals("")) {
				this.currentQuery = i;
				ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
				int count = 0;
				try {
				// Each column is one witness value; a SQL NULL is logged as the text null.
				int colcount = inconsistencies.getMetaData().getColumnCount();
				while (inconsistencies.next()) {
					String[] witnesses = new String[colcount];
					for (int j=0;j<witnesses.length;j++) {
						witnesses[j] = inconsistencies.getString(j+1);
					}
					String logLineIndex = "WITNESS("+count;
					String logLineData = "";
					for (int j=0;j<witnesses.length;j++) {
						// Each index entry is the value's length plus one for its leading colon,
						// so row (a, bc) as witness 0 logs WITNESS(0,2,3):a:bc.
						logLineIndex += ","+(String.valueOf(witnesses[j]).length()+1); 
						logLineData += ":"+witnesses[j];
					}
					String logLine = logLineIndex+")"+logLineData;
					addLogLine(logLine, i);
					count++;
				}
				} finally {
					// Closed even if reading or logging throws; such an exception leaves state at
					// Running.
					inconsistencies.close();
				}
				consistencyMap[i] = count;
				// Uses i, not i+1, so after the first of two queries the monitor sees 0.
				this.notifyTaskMonitor(this.getProgress());
			}
		}
		this.sqltime = System.currentTimeMillis() - time;
		// Reached only if every query succeeds; otherwise isConsistent and getTime keep throwing.
		this.state = FINISHED_STATE;
		this.notifyTaskMonitor(100);

	}

	public void cancel() throws ConsistencyCheckerException, IOException {
		// Set before stopping so the monitor notified next sees Interrupted.
		this.state = INTERRUPTED_STATE;
		this.stop();
		this.notifyTaskMonitor(this.getProgress());
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask#createConsistencyCheckQuerySet()
	 */
	public void createConsistencyCheckQuerySet() throws IOException {

		this.getOntology().getTbox();
		long time = System.currentTimeMillis();
		IUnionOfConjunctiveQueries ucq = null;
		// The size of this UCQ fixes the number of queries and log channels.
		ucq = assertion.getConsistencyCheckUcq();

		// each witness for each query is stored in a specific log file which is opened here.
		this.log = new BufferedWriter[ucq.getConjunctiveQueries().size()];
		this.logFw = new FileWriter[ucq.getConjunctiveQueries().size()];
		this.logF = new File[ucq.getConjunctiveQueries().size()];
		this.exptime = System.currentTimeMillis()-time;

		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for (int i=0;i<ccqueries.length;i++) {
			ccqueries[i]=ucq.getConjunctiveQueries().get(i);
			// The header line written next lacks the WITNESS prefix, so getWitnessesForQuery skips
			// it.
			openLog(i,this.path+"_"+i+".ccl");
			queriesLogFiles[i] = this.path+"_"+i+".ccl";
			addLogLine("LOG CC FILE FOR FUNCTIONALITY "+ccqueries[i], i);
		}
	}


	@Override
	public IConjunctiveQuery getQuery(int queryChannel) {
		return this.ccqueries[queryChannel];
	}


	/**
	 * Keeps the text after the first colon of each witness line, so WITNESS(0,2,3):a:bc yields
	 * a:bc; identical rows collapse into one set entry.
	 */
	@Override
	public Set<String> getWitnessesForQuery(int queryChannel) throws IOException {
		Set<String> witnesses = new HashSet<String>();
		String file = queriesLogFiles[queryChannel];
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));
		String line = reader.readLine();
		while (line != null) {
			if (line.startsWith("WITNESS")) {
				witnesses.add(line.substring(line.indexOf(":")+1,line.length()));
			}
			line = reader.readLine();
		}
		reader.close();
		return witnesses;
	}

	@Override
	public ITBoxAssertion getConstraint() {
		return assertion;
	}

	/**
	 * Count from the last check; consistencyMap exists only once check has started.
	 */
	@Override
	public int getWitnessNumber(int queryChannel) {
		return consistencyMap[queryChannel];
	}


	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask#toString()
	 */
	public String toString() {
		String desc = super.toString();
		desc+="\nSTATE: "+ConsistencyCheckTask.getStateDescription(this.getTaskState());
		desc+="\nASSERTION: "+this.assertion;
		boolean found = false;
		// Counts appear only when finished; otherwise found stays false and the global result
		// reads CONSISTENT.
		if (this.getTaskState() == ConsistencyCheckTask.FINISHED_STATE) {
			for (int i=0;i<this.ccqueries.length;i++) {
				desc+="\n --> "+this.consistencyMap[i]+" witnesses found for "+this.ccqueries[i];
				if (this.consistencyMap[i] > 0) {
					found = true;
				}
			}
		}
		if (found) desc+="\n GLOBAL RESULT: INCONSISTENT"; else desc+="\n GLOBAL RESULT: CONSISTENT";
		desc+="\n EXPANSION TIME: "+this.exptime;
		desc+="\n ELAPSED TIME: "+this.sqltime;
		return desc;
	}


	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask#getNumberOfQueries()
	 */
	@Override
	public int getNumberOfQueries() {
		return this.ccqueries.length;
	}
	
	/**
	 * Equal when the concrete class and the constraint match; description, path and results are
	 * ignored.
	 */
	@Override
	public boolean equals(Object otherTask) {
		if (otherTask != null && otherTask.getClass().equals(this.getClass())) {
			DenialConstraintCheckTask t = (DenialConstraintCheckTask)otherTask;
			return t.getConstraint().equals(this.getConstraint());
		}
		else return false;
	}

}
