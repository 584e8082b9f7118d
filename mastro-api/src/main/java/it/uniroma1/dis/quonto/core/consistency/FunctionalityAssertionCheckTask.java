package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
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
 * the data level is consistent with a {@link FunctionalityAssertion}. 
 */
public class FunctionalityAssertionCheckTask extends ConsistencyCheckTask {

	/**
	 * Space for the array of conjunctive queries whose answers are the violations of the functionality assertion.
	 */
	protected IConjunctiveQuery ccqueries[];

	/**
	 * Space for the logfiles associated to the queries in {@link FunctionalityAssertionCheckTask#ccqueries}
	 */
	protected String queriesLogFiles[];

	/**
	 * The functionality assertion to be checked.
	 */
	protected FunctionalityAssertion assertion;

	/**
	 * This is the time required for building the consistency check queries
	 */
	protected long exptime;

	/** 
	 * This is the time required for the SQL execution.
	 */
	protected long sqltime;

	/** 
	 *  This is the state of the check.
	 */
	protected int state;

	/**
	 * This is the index of the current query being evaluated (used by the getProgress method)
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
		// 1 = not started (set by the constructors), 2 = in progress, 3 = completed (both set by
		// check()), 4 = cancelled (set by cancel()). toString() prints per-query counts only in
		// state 3.
		return state;
	}

	/**
	 * This constructor creates a new {@link FunctionalityAssertionCheckTask} to check the functionality ass. {@link FunctionalityAssertion} on ontology {@link IOntology}.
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
	public FunctionalityAssertionCheckTask(IOntology ontology, String description, FunctionalityAssertion anAssertion) throws ConsistencyCheckerException, IOException {
		super(ontology, description);
		assertion = anAssertion;
		// Log files are named from this prefix as path_i.ccl, one per query, so two tasks built
		// with the same timestamp would share files.
		path="./cctemp/FUNCT_"+(ConsistencyCheckTask.getTimeStamp());
		// This must run after assertion and path are set, because it reads both to build the
		// queries and name the log files.
		createConsistencyCheckQuerySet();
		// not started
		state = READY_STATE;
	}

	/**
	 * This constructor creates a new {@link FunctionalityAssertionCheckTask} to check the functionality ass. {@link FunctionalityAssertion} on ontology {@link IOntology}.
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
	 * 		if the base task cannot be created.
	 * @throws IOException 
	 * 		in the case that it is not possible to open the log file.
	 */
	public FunctionalityAssertionCheckTask(IOntology ontology, String description, FunctionalityAssertion anAssertion,String basepath) throws ConsistencyCheckerException, IOException {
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
		// Integer percentage of the index of the query being run, e.g. index 2 of 3 queries gives
		// 66. It stays below 100 during the loop, so check() reports 100 explicitly at the end.
		// With zero queries this division throws ArithmeticException.
		return (currentQuery*100)/ccqueries.length;
	}

	/**
	 * This method activates the check task:i.e. it makes effectively check the ABox w.r.t. the functionality assertion
	 * 
	 * @throws QuontoSystemErrorException
	 * 		if the ontology is not ok with respect to Qonto
	 * @throws UnrecognizedTypeException
	 * 		If the data linked to some concept have not the same format. 
	 * @throws OntologyAlphabetException 
	 * 		If an alphabet error occurs
	 * @throws SQLException
	 * 		If an error in SQL has occurred.
	 * @throws DataLevelConfigurationException
	 * 		If the data level configuration is not correct
	 * @throws DataLevelSQLError
	 * 		If an SQL error at datalevel has occurred.
	 * @throws UnsupportedLanguageException 
	 * 		If the query uses an unsupported language feature.
	 * @throws IOException 
	 * 		in the case that it is not possible to write the log file.
	 * @throws ConsistencyCheckerException 
	 * 		If an error occurs in the consistency checker.
	 */
	@Override
	public void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException,SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException {
		// in progress
		state = RUNNING_STATE;


		// Reallocated on every run, so the counts reflect only the last check(). A query whose SQL
		// is empty keeps count 0.
		consistencyMap = new int[ccqueries.length]; //initialize the consistencyMap data structure


		long time = System.currentTimeMillis();
		IABox abox = getOntology().getAbox();

		String sql=null;
		IUnionOfConjunctiveQueries ucq=null;
		for (int i = 0; i < ccqueries.length; i++) {

			// for each query in the query set
			ucq=new UnionOfConjunctiveQueries(df);
			// Each query is wrapped in its own one-member union, so it gets its own SQL, its own
			// count and its own log.
			ucq.addQuery(ccqueries[i]);

			// A null or blank result means the query has nothing to run at data level. It is
			// skipped, and currentQuery is not advanced.
			sql = abox.getDataLevelQuery(ucq); //get standard query to retrieve the witnesses

			// only executes the query if the generated SQL is not void.
			if (sql != null && !sql.trim().equals("")) {

				currentQuery=i;

				// get the witness results from the datalevel
				ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);


				// temp var used to count witnesses
				int count = 0;


				// dump the each witness as a row of the resultset and insert the witness to the witness list of the corresponding constraint
				try {
				while (inconsistencies.next()) {


					// retrieve the witness:
					// here we get the first column, which
					// contains the witness for the functionality assertion under check
					String witness = inconsistencies.getString(1);


					//create the log line with witness information
					String logLine = "WITNESS(" + count + "):" + witness;

					// write the line to the log
					addLogLine(logLine, i);

					//increment witness count
					count++;
				}
				} finally {
					inconsistencies.close();
				}


				//set the number of lines of the resultset as the size of the witness list
				consistencyMap[i] = count;	

			}

		}
		
		// This covers SQL generation and log writing as well as execution, for all queries
		// together.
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
	 * Returns true if two functionality assertion checks are done on the same assertion.
	 */
	@Override
	public boolean equals(Object otherTask) {

		// Only the exact same runtime class matches, so a subclass instance is never equal to this
		// one. Equality then depends only on the assertion.
		if (otherTask != null && otherTask.getClass().equals(getClass())) {


			FunctionalityAssertionCheckTask t = (FunctionalityAssertionCheckTask) otherTask;

			return t.getConstraint().equals(getConstraint());
		} else {
			return false;
		}

	}

	/**
	 * This method creates the consistency check queries for the ABox w.r.t. the functionality assertion,
	 * and opens a log file for each of them.
	 * 
	 * @throws IOException 
	 * 		in the case that it is not possible to open the log file.
	 */
	@Override
	public void createConsistencyCheckQuerySet() throws IOException {


		getOntology().getTbox();

		// initialize:
		long time=System.currentTimeMillis();



		//get the consistency check Ucq
		IUnionOfConjunctiveQueries ucq = assertion.getConsistencyCheckNotBooleanUcq();		

		// create the log for queries
		log = new BufferedWriter[ucq.getConjunctiveQueries().size()];
		// The log, logFw and logF arrays use the same index i as ccqueries and queriesLogFiles.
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
			// Must match the name passed to openLog, since getWitnessesForQuery reopens the file
			// by this name.
			queriesLogFiles[i] = path+"_"+i+".ccl";

			// This header does not start with "WITNESS", so getWitnessesForQuery never reads it
			// back as a witness.
			addLogLine("LOG CC FILE FOR FUNCTIONALITY "+ccqueries[i],i);

		}
	}


	//returns the i-th query
	@Override
	public IConjunctiveQuery getQuery(int i) {
		return ccqueries[i];
	}


	/**
	 * This method returns the witnesses associated to query i.
	 */
	@Override
	public Set<String> getWitnessesForQuery (int i) throws IOException {

		// A set, so repeated witness values collapse, and its size can be smaller than
		// getWitnessNumber(i).
		Set<String> witnesses = new HashSet<String>();



		String file = queriesLogFiles[i];



		// Open the file
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));


		String line = reader.readLine();
		while (line != null) {

			if (line.startsWith("WITNESS")) {

				// The text after the first ':' is kept whole, so a witness containing ':'
				// survives. For example, "WITNESS(2):a:b" gives "a:b".
				witnesses.add(line.substring(line.indexOf(":")+1, line.length()));
			}

			line = reader.readLine();
		}

		reader.close();

		return witnesses;

	}

	/**
	 * Returns the constraint (functionality assertion) that is associated with this check.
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

		// Holds the row count from the last check() for query i.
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
				if (consistencyMap[i] > 0)
					found=true;

			}

		}

		// Before completion or after cancel, no counts are inspected, so found stays false and
		// CONSISTENT is printed.
		if (found)					
			desc+="\n GLOBAL RESULT: INCONSISTENT";
		else
			desc+="\n GLOBAL RESULT: CONSISTENT";

		desc+="\n EXPANSION TIME: "+exptime;

		// This is sqltime, measured over the whole query loop in check().
		desc+="\n ELAPSED TIME: "+sqltime;

		return desc;
	}

	@Override
	public int getNumberOfQueries() {
		return ccqueries.length; 
	}

}
