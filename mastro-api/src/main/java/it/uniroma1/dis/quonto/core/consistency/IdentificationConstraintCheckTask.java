package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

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
 * This class implements a {@link ConsistencyCheckTask} that checks on the ABox if
 * the data level is consistent with a {@link IdConstraint}. 
 */
public class IdentificationConstraintCheckTask extends ConsistencyCheckTask {


	/**
	 * Pointer to the consistency check queries
	 */
	protected IConjunctiveQuery ccqueries[];

	/**
	 *  pointer to the log files associated with ccqueries
	 */
	protected String queriesLogFiles[];

	/**
	 * The identification constraint assertion to be checked.
	 */
	protected IdConstraint assertion;

	/**
	 *  The time required for building the consistency check queries
	 */
	protected long exptime;

	/** 
	 * The time required for the SQL execution.
	 */
	protected long sqltime;

	/** 
	 *  The state of the check.
	 */
	protected int state;

	/**
	 * Index of the current query being evaluated (used by the getProgress method)
	 */
	protected int currentQuery;

	/**
	 * This is the basic path for temp files. By default it consists of the directory ./cctemp
	 * plus a file name built from the current timestamp. 
	 */
	protected String path;

	/**
	 * Returns the current state of the check task.
	 */
	@Override
	public int getTaskState() {
		return state;
	}

	/**
	 * This constructor creates a new {@link IdentificationConstraintCheckTask} to check the id assertion {@link IdConstraint} on ontology {@link IOntology}.
	 * 
	 * @param ontology
	 * 		the ontology
	 * @param description 
	 * 		a small description of what consistency check is related to this task
	 * @param anAssertion
	 * 		assertion to check
	 * @throws ConsistencyCheckerException
	 * 		if the base task cannot be created.
	 * @throws IOException 
	 * 		in the case that it is not possible to open the log file.
	 */
	public IdentificationConstraintCheckTask(IOntology ontology, String description, IdConstraint anAssertion) throws ConsistencyCheckerException, IOException {
		super(ontology, description);

		assertion = anAssertion;
		// The IC_ prefix keeps these log files apart from other task types that share the ./cctemp
		// directory with a timestamp name.
		path="./cctemp/IC_"+(ConsistencyCheckTask.getTimeStamp());
		createConsistencyCheckQuerySet();

		// not started
		state = READY_STATE;
	}

	/**
	 * This constructor creates a new {@link IdentificationConstraintCheckTask} to check the id assertion {@link IdConstraint} on ontology {@link IOntology}.
	 * 
	 * @param ontology
	 * 		the ontology
	 * @param description 
	 * 		a small description of what consistency check is related to this task
	 * @param anAssertion
	 * 		assertion to check
	 * @param basepath
	 * 		The basic path to be used for temp files, without extension.
	 * @throws ConsistencyCheckerException 
	 * @throws IOException 
	 */
	public IdentificationConstraintCheckTask(IOntology ontology, String description, IdConstraint anAssertion, String basepath) throws ConsistencyCheckerException, IOException {
		// The same basepath is handed to the base task and used as the prefix for the per-query
		// log files.
		super(ontology, description, basepath);
		assertion = anAssertion;
		path=basepath;
		createConsistencyCheckQuerySet();

		// not started
		state = READY_STATE;
	}

	/**
	 * The progress of the task is the percentage given by the index of the current checking query in check().
	 */
	@Override
	public int getProgress() {
		// Integer percentage, e.g. query index 1 of 4 gives 25. Zero queries make this division
		// throw ArithmeticException.
		return (currentQuery*100)/ccqueries.length;
	}

	/**
	 * This method activates the check task:i.e. it makes effectively check the ABox w.r.t. the identification constraint
	 *
	 * @throws OntologyAlphabetException 
	 * 		If an alphabet error occurs
	 * @throws SQLException
	 * 		If an error in SQL has occurred.
	 * @throws DataLevelConfigurationException
	 * 		If the data level configuration is not correct
	 * @throws ConsistencyCheckerException
	 * 		If an error occurs in the consistency checker
	 * @throws IOException
	 * 		If errors in writing files
	 */	
	@Override
	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException,SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException {
		// in progress
		state = RUNNING_STATE;

		consistencyMap = new int[ccqueries.length]; //initialize the consistencyMap data structure 

		long time = System.currentTimeMillis();

		IABox abox = getOntology().getAbox();

		String sql=null;
		IUnionOfConjunctiveQueries ucq=null;
		// Each query runs as its own one-member union, so every query has separate SQL, counts and
		// log file.
		for (int i = 0; i < ccqueries.length; i++) {

			// for each query in the query set
			ucq=new UnionOfConjunctiveQueries(df);
			ucq.addQuery(ccqueries[i]);

			// Null or blank SQL skips the query. Its count stays 0 and no progress is reported for
			// it.
			sql = abox.getDataLevelQuery(ucq); //get standard query to retrieve the witnesses

			// only executes the query if the generated SQL is not void.
			if (sql != null && !sql.trim().equals("")) {

				currentQuery=i;

				// get the witness results from the datalevel
				ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
				int count = 0;
				try {

				// An identification witness is a whole tuple, so every column of the row is kept,
				// not just the first.
				int colcount = inconsistencies.getMetaData().getColumnCount();


				// dump the each witness as a row of the resultset and insert the witness to the witness list of the corresponding constraint
				while (inconsistencies.next()) {

					// retrieve the witness: one value per column of the row
					String[] witnesses = new String[colcount];

					for (int iw=0; iw<witnesses.length; iw++) {
						// JDBC columns are 1-based, so array slot iw holds column iw+1.
						witnesses[iw] = inconsistencies.getString(iw+1);
					}


					//create the log line with witness information

					//witness number is the index of the row in the resultset
					String logLineIndex = "WITNESS("+count;

					//the next is the string with the data associated to the witness terms
					String logLineData ="";

					//concatenate all witness terms
					for (int iw=0; iw<witnesses.length; iw++) {
						// Each entry is the value length plus one for its leading ':', so a reader
						// can cut values that themselves contain ':'. For example, row ("ab","c")
						// at count 0 is logged as "WITNESS(0,3,2):ab:c".
						logLineIndex += ","+(String.valueOf(witnesses[iw]).length()+1);
						logLineData +=  ":"+witnesses[iw];
					}


					String logLine =  logLineIndex + ")" + logLineData;

					// write the line to the log
					addLogLine(logLine, i);

					//increment witness count
					count++;

				}
				} finally {
					inconsistencies.close();
				}


				
				//set the number of lines of the resultset as the line count for query i
				consistencyMap[i] = count;
				// Reported after each query that ran. The value lags by one query, since
				// currentQuery is the index just finished.
				notifyTaskMonitor(getProgress()); 
			}

		}
		
		// (stop) : this is the time required for the SQL execution
		sqltime=System.currentTimeMillis()-time;
		
		// completed
		state = FINISHED_STATE;
		
		notifyTaskMonitor(100); //sets progress to 100 and frees the latch in the monitor

	}

	/**
	 * This method cancels the task
	 */
	@Override
	public void cancel()  throws ConsistencyCheckerException, IOException {		
		// cancelled
		state = INTERRUPTED_STATE;
		//end the consistency check session
		stop();

		// free the latch in the monitor
		notifyTaskMonitor(getProgress());
	}

	/**
	 * Returns true if two identification constraint checks are done on the same assertion.
	 */
	@Override
	public boolean equals(Object otherTask) {

		// Only the exact same runtime class matches. Equality then rests on the constraint alone.
		if (otherTask != null && otherTask.getClass().equals(getClass())) {


			IdentificationConstraintCheckTask t = (IdentificationConstraintCheckTask) otherTask;

			return t.getConstraint().equals(getConstraint());
		} else {
			return false;
		}

	}

	/**
	 * This method creates the consistency check queries for the ABox w.r.t. the identification constraint,
	 * and opens a log file for each of them.
	 * 
	 * @throws IOException 
	 * 		in the case that it is not possible to open the log file.
	 */
	@Override
	public void createConsistencyCheckQuerySet()  throws IOException {


		getOntology().getTbox();

		// initialize:
		long time=System.currentTimeMillis();



		//get the consistency check Ucq
		IUnionOfConjunctiveQueries ucq=null;
		try {
			// MalformedIdCException is passed on to the caller as an IOException.
			ucq = assertion.getConsistencyCheckUcq();
		} catch (MalformedIdCException e) {
			throw new IOException(e);
		}	

		// create the log for queries
		log = new BufferedWriter[ucq.getConjunctiveQueries().size()];	
		// The log, logFw and logF arrays are indexed in step with ccqueries and queriesLogFiles.
		logFw = new FileWriter[ucq.getConjunctiveQueries().size()];	
		logF = new File[ucq.getConjunctiveQueries().size()];


		// (stop) : this is the time required for building the queries
		exptime=System.currentTimeMillis()-time;

		ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];

		for (int i=0; i< ccqueries.length; i++) {

			// create the queries
			ccqueries[i] = ucq.getConjunctiveQueries().get(i);

			//sets the log file name for query i

			openLog(i, path+"_"+i+".ccl");
			// Must equal the name given to openLog, because getWitnessesForQuery reopens the file
			// by this name.
			queriesLogFiles[i]= path+"_"+i+".ccl";

			addLogLine("LOG CC FILE FOR FUNCTIONALITY "+ccqueries[i],i);

		}

	}

	/**
	 * Returns the i-th query
	 */
	@Override
	public IConjunctiveQuery getQuery(int i) {
		return ccqueries[i];
	}

	/**
	 * Returns all witnesses associated to query i.
	 */
	@Override
	public Set<String> getWitnessesForQuery (int i) throws IOException {

		// Duplicate tuples collapse in the set, so its size may be below getWitnessNumber(i).
		Set<String> witnesses = new HashSet<String>();

		String file = queriesLogFiles[i];

		// Open the file
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));

		// get all lines of the file
		String line = reader.readLine();
		while (line != null) {

			if (line.startsWith("WITNESS")) {

				// Everything after the first ':' is kept, so the length list is dropped and the
				// values stay joined. For example, "WITNESS(0,3,2):ab:c" gives "ab:c".
				witnesses.add(line.substring(line.indexOf(":")+1, line.length()));
			}

			line = reader.readLine();
		}

		reader.close();

		return witnesses;

	}

	/**
	 * Returns the constraint (identification constraint) that is associated with this check.
	 */
	@Override
	public ITBoxAssertion getConstraint() {

		return assertion;
	}

	/**
	 * Returns the number of violations (i.e. of violating witnesses) found of this constraint by the last execution of the task.
	 */
	@Override
	public int getWitnessNumber(int i) {

		// Row count of query i from the last check().
		return consistencyMap[i];
	}


	/**
	 * Returns a "to string" description of this constraint.
	 */
	@Override
	public String toString() {

		String desc = super.toString();
		desc+="\nSTATE: "+ getStateDescription(getTaskState());
		desc+="\nASSERTION: "+ assertion;

		boolean found=false;

		// completed
		if (getTaskState()==FINISHED_STATE) {
			for (int i=0; i< ccqueries.length; i++) {
				desc+="\n --> "+consistencyMap[i]+" witnesses found for "+ccqueries[i];
				if (consistencyMap[i]>0)
					found=true;
			}

		}

		// Outside FINISHED_STATE, found stays false and CONSISTENT is printed even if no check has run.
		if (found)					
			desc+="\n GLOBAL RESULT: INCONSISTENT";
		else
			desc+="\n GLOBAL RESULT: CONSISTENT";

		desc+="\n EXPANSION TIME: "+exptime;

		desc+="\n ELAPSED TIME: "+sqltime;

		return desc;


	}

	@Override
	public int getNumberOfQueries() {

		return ccqueries.length;
	}

}
