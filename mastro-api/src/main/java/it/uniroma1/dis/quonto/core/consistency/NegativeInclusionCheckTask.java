package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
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
 * 
 *         The concrete implementation of a {@link ConsistencyCheckTask} for a
 *         negative inclusion assertion (a NIC).
 * 
 */

public class NegativeInclusionCheckTask extends ConsistencyCheckTask{
	
	/**
	 * The state of the consistency checking task...
	 */
	protected int state;
	
	/**
	 * The boolean queries resulting from the expansion of the assertion
	 */
	protected IConjunctiveQuery[] ccqueries;
	
	/**
	 * The log files in which the witnesses will be stored.
	 */
	protected String[] queriesLogFiles;
	
	/**
	 * The elapsed time for expanding the queries 
	 */
	protected long exptime;
	
	/**
	 * The elapsed time for generating witnesses
	 */
	protected long sqltime;
	
	/**
	 * The negative inclusion assertion
	 */
	protected InclusionAssertion assertion;
	
	/**
	 * The index of the query currently being evaluated.
	 */
	protected int currentQuery;
	
	/**
	 * The path of the log file for this task...
	 */
	protected String path;

	/**
	 * @return the state
	 */
	@Override
	public int getTaskState() {
		return state;
	}
	
	/**
	 * Rejects anything that is not a negative inclusion before setting any field. It then expands
	 * the assertion and opens one log file per resulting query, so an IOException here leaves no
	 * usable task. The state becomes READY_STATE only after every log is open.
	 */
	public NegativeInclusionCheckTask(IOntology onto, String id, InclusionAssertion nic) throws ConsistencyCheckerException, IOException {		
		super(onto, id);
		if (!nic.isNegativeInclusion())
			throw new ConsistencyCheckerException("Not a negative inclusion assertion: "+nic);
		this.assertion = nic;
		//Base path of the log files...
		path="./cctemp/NIC_"+ConsistencyCheckTask.getTimeStamp();
		this.createConsistencyCheckQuerySet();
		//Created
		state = READY_STATE;
	}
	
	@Override
	public int getProgress() {
		// currentQuery is at most length-1, so in-loop progress never reaches 100. With 4 queries
		// the last report is 75. With no queries, 0/0.0 is NaN and the int cast yields 0.
		return (int)((currentQuery/(double)this.ccqueries.length)*100);
	}

	/**
	 * Same as the other constructor, but the caller's path becomes the base name of the log files
	 * instead of the time-stamped one under ./cctemp.
	 */
	public NegativeInclusionCheckTask(IOntology onto, String id, InclusionAssertion nic, String path) throws ConsistencyCheckerException, IOException {		
		super(onto, id, path);
		if (!nic.isNegativeInclusion())
			throw new ConsistencyCheckerException("Not a negative inclusion assertion: "+nic);
		this.assertion = nic;
		this.path = path;
		this.createConsistencyCheckQuerySet();
		//Created
		state = READY_STATE;
	}

	/**
	 * Here is the core part of the consistency checking for negative inclusion assertions
	 */
	@Override
	public void check() throws QuontoSystemErrorException,
			UnrecognizedTypeException,
			OntologyAlphabetException, SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			UnsupportedLanguageException, IOException,
			ConsistencyCheckerException {

		//Running
		state = RUNNING_STATE;	
		// Entries stay 0 for queries that produce no SQL, so a skipped query counts as having no
		// witnesses.
		consistencyMap = new int[ccqueries.length];
		
		//Start the counter to estimate the elapsed time...
		long time = System.currentTimeMillis();
		IABox abox = this.getOntology().getAbox();
				
		//For each query iteratively call the datasourcemanager
		for (int i = 0; i<ccqueries.length; i++){
			currentQuery = i;
			//Creates the SQL query for the current query
			IUnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(df);
			ucq.addQuery(ccqueries[i]);
			String sql = abox.getDataLevelQuery(ucq);
			// A null or blank data-level query is not executed; getWitnessNumber reports 0 for it.
			if (sql != null && !sql.trim().equals("")){
				currentQuery = i;
				ResultSet inconsistencies = abox.getDataSourceManager().executeQuery(sql);
				//Put into a variable the witnesses...
				int count = 0;
				try {
					while (inconsistencies.next()){
						String witness = inconsistencies.getString(1);
						// Witnesses are numbered from 0 and written to log i. getWitnessesForQuery
						// finds them only by the "WITNESS" prefix.
						this.addLogLine("WITNESS("+count+"):"+witness, i);
						count++;
					}
				} finally {
					inconsistencies.close();
				}
				consistencyMap[i] = count;
				this.notifyTaskMonitor(this.getProgress());
			}
		}
		//Check the elapsed time...
		sqltime = System.currentTimeMillis() - time;
		//Finished
		state = FINISHED_STATE;
		// The final report is always 100 because getProgress would stop one query short.
		this.notifyTaskMonitor(100);
	}

	@Override
	public void cancel() throws ConsistencyCheckerException, IOException {
		//Cancelled
		state = INTERRUPTED_STATE;
		//The cancel needs to stop the inheriting task and close the file logger...
		this.stop();
		this.notifyTaskMonitor(getProgress());
	}

	/**
	 * Two negative inclusion check tasks are equal iff they have the same assertion
	 */
	@Override
	public boolean equals(Object otherTask) {
		// Equality depends only on the concrete class and the constraint. Two tasks with the same
		// assertion but different log paths are equal.
		if (otherTask != null && otherTask.getClass().equals(this.getClass())){
			NegativeInclusionCheckTask t = (NegativeInclusionCheckTask)otherTask;
			return (t.getConstraint().equals(this.getConstraint()))?true:false;
		}
		return false;
	}

	/**
	 * This consistency checks the consistency queries of the assertion
	 */
	@Override
	public void createConsistencyCheckQuerySet() throws IOException {
		ITBox tbox = this.getOntology().getTbox();		
		//Start the counter to estimate the elapsed time...
		long time = System.currentTimeMillis();
		// exptime covers only the TBox expansion, not the opening of the log files below.
		IUnionOfConjunctiveQueries ucq = tbox.getExpandedCCUCQForNI(assertion);
		// All per-query arrays share the expansion size, so index i names the same query, writer
		// and file everywhere.
		log = new BufferedWriter[ucq.getConjunctiveQueries().size()];
		logFw  = new FileWriter[ucq.getConjunctiveQueries().size()];
		logF  = new File[ucq.getConjunctiveQueries().size()];
		//Check the elapsed time...
		exptime = System.currentTimeMillis() - time;
		this.ccqueries = new IConjunctiveQuery[ucq.getConjunctiveQueries().size()];
		queriesLogFiles = new String[ucq.getConjunctiveQueries().size()];
		for (int i = 0; i<ccqueries.length; i++){
			ccqueries[i] = ucq.getConjunctiveQueries().get(i);
			// File names are the base path plus "_i.ccl", for example ./cctemp/NIC_<stamp>_0.ccl.
			this.openLog(i, path+"_"+i+".ccl");
			queriesLogFiles[i] = path+"_"+i+".ccl";
			// This header does not start with "WITNESS", so it is never read back as a witness.
			this.addLogLine("LOG CC FILE FOR "+ccqueries[i], i);
		}
	}

	@Override
	public IConjunctiveQuery getQuery(int queryChannel) {
		//queryChannel is the index of the query in ccqueries
		return this.ccqueries[queryChannel];
	}

	@Override
	public Set<String> getWitnessesForQuery(int queryChannel)
			throws IOException {
		//The queryChannel suggests the log file with the witnesses.
		Set<String> witnesses = new HashSet<String>();
		//Search for the log file...
		String file = queriesLogFiles[queryChannel];
		// Witnesses go into a set, so duplicates collapse. The result can be smaller than
		// getWitnessNumber for the same channel.
		BufferedReader reader = new BufferedReader(new FileReader(new File(file)));
		String line = reader.readLine();
		while (line != null){
			if (line.startsWith("WITNESS")){
				// The "WITNESS(n)" prefix has no colon, so splitting at the first colon keeps any
				// colons inside the witness.
				witnesses.add(line.substring(line.indexOf(":")+1, line.length()));
			}
			line = reader.readLine();
		}
		reader.close();
		//Each witness is stored on one line of the log file
		return witnesses;
	}

	@Override
	public ITBoxAssertion getConstraint() {
		return this.assertion;
	}
	
	@Override
	public int getWitnessNumber(int queryChannel){
		return this.consistencyMap[queryChannel];
	}
	
	/**
	 * The description
	 */
	@Override
	public String toString(){
		String desc = super.toString();
		desc += "\nSTATE: "+this.getStateDescription(this.getTaskState());
		desc += "\nASSERTION: "+this.assertion;
		boolean found = false;
		//Finished
		if (this.getTaskState() == FINISHED_STATE){
			for (int i = 0; i<ccqueries.length; i++){
				desc+= "\n --> "+consistencyMap[i]+" witnesses found for "+ccqueries[i];
				if (consistencyMap[i] > 0)
					found = true;
			}
		}
		if (found) desc+="\n GLOBAL RESULT: INCONSISTENT";
		else desc+="\n GLOBAL RESULT: CONSISTENT";
		desc += "\n EXPANSION TIME: "+exptime;
		desc += "\n ELAPSED TIME: "+sqltime;
		return desc;
	}

	@Override
	public int getNumberOfQueries() {
		return this.ccqueries.length;
	}
	

}
