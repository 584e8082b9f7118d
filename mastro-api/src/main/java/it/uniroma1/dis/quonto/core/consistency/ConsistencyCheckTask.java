package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Set;

/**
 * This abstract class is intended to implement a Consistency Check Task related to a specific assertion contained into an ontology.
 * It involves also a dimension related to information manipulation and maintenance.
 * 
 *
 */
public abstract class ConsistencyCheckTask extends Thread {

	/**
	 * Task states. getStateDescription maps each one to its text and returns null for any other
	 * value.
	 */
	public static final int READY_STATE = 1;
	public static final int RUNNING_STATE = 2;
	public static final int FINISHED_STATE = 3;
	public static final int INTERRUPTED_STATE = 4;
	public static final String READY_STATE_DESCRIPTION = "Ready";
	public static final String RUNNING_STATE_DESCRIPTION = "Running";
	public static final String FINISHED_STATE_DESCRIPTION = "Finished";
	public static final String INTERRUPTED_STATE_DESCRIPTION = "Interrupted";

	/**
	 * The ontology that holds the target assertion
	 */
	private IOntology ontology;
	private Boolean consistent;
	private long millis;
	private String logPath;
	private ConsistencyTaskMonitor monitor;
	/**
	 * These arrays are indexed by query channel. A subclass must allocate them before calling
	 * openLog or addLogLine.
	 */
	protected BufferedWriter log[];
	protected FileWriter logFw[];
	protected File logF[];
	/**
	 * Holds the witness count per query channel, and 0 means that query is consistent. It stays
	 * null until check() allocates it, so per-query results need a finished check.
	 */
	protected int consistencyMap[];



	/**
	 * Sets a {@link ConsistencyTaskMonitor} for this task so that the monitor
	 * can be used to get information about the task progress in this case.
	 * 
	 * @param monitor The consistency task monitor for this task.
	 * @throws ConsistencyCheckerException Not handled for the moment
	 */

	public void addConsistencyTaskMonitor(ConsistencyTaskMonitor monitor) throws ConsistencyCheckerException {
		this.monitor = monitor;
	}


	/**
	 * Notifies a pre-existing task monitor about the progress of the current task.
	 * If the monitor has been set to null ({@link ConsistencyTaskMonitor}), this method performs nothing.
	 * 
	 * @param progress The number representing the percentage of progress.
	 * @throws ConsistencyCheckerException It is thrown when the monitor is meant to cancel the task
	 * @throws IOException Not handled for the moment
	 */
	public void notifyTaskMonitor(int progress) throws ConsistencyCheckerException, IOException {
		// A ConsistencyCheckerException or IOException from the monitor propagates out of the
		// calling check().
		if (monitor!=null) {
			monitor.notifyTaskProgress(this, progress);
		}
	}


	/**
	 * @return A timestamp composed of    yyyy-MM-dd_HH-mm-ss
	 */
	public static String getTimeStamp() {
		// Every field is zero-padded to two digits, so names sort by time. The resolution is one
		// second, so calls within the same second return the same string.
		String ts = "";
		// All fields are read from this single Calendar instance, so they describe one instant.
		Calendar c = GregorianCalendar.getInstance();
		ts += c.get(Calendar.YEAR) + "-";
		// Calendar.MONTH is zero-based, so index 2 becomes "03".
		if (c.get(Calendar.MONTH)+1 < 10) ts += "0" + (c.get(Calendar.MONTH)+1) + "-";
		else ts += (c.get(Calendar.MONTH)+1) + "-";

		if (c.get(Calendar.DATE) < 10) ts += "0" + c.get(Calendar.DATE) + "_";
		else ts += c.get(Calendar.DATE) + "_";

		if (c.get(Calendar.HOUR_OF_DAY) < 10) ts += "0" + c.get(Calendar.HOUR_OF_DAY) + "-";
		else ts += c.get(Calendar.HOUR_OF_DAY) + "-";

		if (c.get(Calendar.MINUTE) < 10) ts += "0" + c.get(Calendar.MINUTE) + "-";
		else ts += c.get(Calendar.MINUTE) + "-";

		if (c.get(Calendar.SECOND) < 10) ts += "0" + c.get(Calendar.SECOND);
		else ts += c.get(Calendar.SECOND);

		return ts;
	}

	/**
	 * Lists the file names passed to openLog, in opening order. toString prints them.
	 */
	private LinkedList<String> openedLog;


	/* (non-Javadoc)
	 * This method actually does basic elementary operations to verify 
	 * consistency for this task. Before calling this method, please invoke {@link ConsistencyCheckTask#createConsistencyCheckQuerySet()}
	 * @see it.uniroma1.dis.quonto.core.consistency.ConsistencyCheckTask#check()
	 */
	public abstract void check() throws QuontoSystemErrorException, UnrecognizedTypeException, OntologyAlphabetException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnsupportedLanguageException, IOException, ConsistencyCheckerException;

	/**
	 * This method is used to cancel the current task. A cancelled task takes the
	 * {@value #INTERRUPTED_STATE} state message.
	 * @throws ConsistencyCheckerException It is not handled for the moment
	 * @throws IOException IO errors
	 */
	public abstract void cancel() throws ConsistencyCheckerException, IOException;

	/**
	 * The string description of this task (a meaningful thing could be a concatenation of ontology name and the current task
	 * number, but anything makes sense).
	 */
	private String description;

	/**
	 * @return The integer flag representing the state of this specific task.
	 * Should be one of the redefined constants out of {@link ConsistencyCheckTask}.
	 */
	public abstract int getTaskState();

	/** 
	 * A data factory for this consistency check 
	 * */
	protected IDomainFactory df = DomainFactory.getFactory();

	/**
	 * Constructor which creates the default task: namely, it associates the task
	 * with a default log path, built by appending the current time in milliseconds
	 * to "./task_".
	 *  
	 * @param ontology The ontology which the assertion belongs to.
	 * @param description The task description
	 * @throws IOException IO errors handling
	 */
	public ConsistencyCheckTask(IOntology ontology, String description) throws IOException {
		this(ontology, description, "./task_"+System.currentTimeMillis());

	}


	/**
	 * The number of queries for this task
	 * @return an integer that represents the number of queries which this task performs
	 */
	public abstract int getNumberOfQueries();


	/**
	 * Constructor which creates the task with a given log file: the log will be stored
	 * in the path specified by the user.
	 * 
	 * @param ontology The ontology which the assertion belongs to.
	 * @param description The task description
	 * @param logPath The log path for this task
	 * @throws IOException IO errors handling
	 */
	public ConsistencyCheckTask(IOntology ontology, String description, String logPath) throws IOException {
		this.ontology = ontology;
		this.description = description;
		this.logPath = logPath;
		openedLog = new LinkedList<String>();
	}

	/**
	 * @return {@link IOntology}: the ontology for this task.
	 */
	public IOntology getOntology() {
		return ontology;
	}

	/**
	 * Prints the specified line into the BufferedWriter identified by logChannel
	 * @param line The line to add
	 * @param logChannel The index of the log to write to
	 * @throws IOException I/O error
	 */
	public void addLogLine(String line, int logChannel) throws IOException {
		// The channel must have been opened with openLog. The flush after each line lets the file
		// be read back while the task is still running.
		log[logChannel].write(line);
		log[logChannel].newLine();
		log[logChannel].flush();
	}

	/**
	 * @return {@link String}: the string description of this specific task.
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * This method returns a boolean flag stating if this task consistency check was positive and returned no witnesses.
	 * If the task consistency check has found some witnesses for the query corresponding to the queryChannel, returns false.
	 *
	 * @param queryChannel The query channel of which consistency status for this query is asked.
	 * @return A boolean flag stating if a task consistency check was positive and returned no witnesses for the corresponding query.
	 */
	public boolean getQueryConsistency(int queryChannel) {
		// A channel with no witnesses counts as consistent. This needs check() to have allocated
		// consistencyMap.
		if (consistencyMap[queryChannel] == 0) return true;
		else return false;
	}


	/**
	 * FileWriter truncates an existing file with the same name.
	 */
	protected void openLog(int logChannel, String fileName) throws IOException {
		logF[logChannel]  = new File(fileName);
		logFw[logChannel] = new FileWriter(logF[logChannel]);
		log[logChannel] = new BufferedWriter(logFw[logChannel]);
		openedLog.add(fileName);
	}


	/**
	 * addLogLine flushes after every line, so no buffered data is left when the writers are
	 * closed.
	 */
	protected void closeLog(int logChannnel) throws IOException {
		logFw[logChannnel].close();
		log[logChannnel].close();
	}
	/**
	 * This method returns a boolean flag stating if this task consistency check was positive and returned no witnesses.
	 * This method can be invoked only when consistency check process has already completed its execution, otherwise
	 * an exception is thrown.
	 *
	 * @return A boolean flag stating if a task consistency check was positive and returned no witnesses
	 * @throws ConsistencyCheckerException It is thrown when the task is executing or has not been executed yet.
	 */

	public boolean isConsistent() throws ConsistencyCheckerException  {
		// An interrupted task also throws here, because only FINISHED_STATE yields a result.
		if (getTaskState() !=  FINISHED_STATE) {
			throw new ConsistencyCheckerException("The task has not run yet or is still being performed!");
		} 
		// One channel with witnesses makes the whole task inconsistent. With zero queries the task
		// is consistent.
		for (int i=0;i<getNumberOfQueries();i++) {
			if (!getQueryConsistency(i)) return false;
		}
		return true;
	}



	/**
	 * Method intended to create the set of queries.
	 * @throws IOException
	 */
	public abstract void createConsistencyCheckQuerySet() throws IOException;
	
	/**
	 * @return An {@link ITBoxAssertion} that represents the assertion involved in the consistency check. 
	 */
	public abstract ITBoxAssertion getConstraint();

	/**
	 * @param queryChannel integer identifying the query channel of which the query is asked
	 * @return An {@link IConjunctiveQuery} representing the query for the associated query channel
	 */
	public abstract IConjunctiveQuery getQuery(int queryChannel);
	

	/**
	 * @param queryChannel integer identifying the query channel of which the witnesses are asked
	 * @return A Set of Strings that contains witnesses for the query associated to the queryChannel.
	 * @throws IOException I/O error while reading the log
	 */
	public abstract Set<String> getWitnessesForQuery(int queryChannel) throws IOException;

	/**
	 * @param queryChannel integer identifying the query channel of which the witness count is asked
	 * @return The number of witnesses found for the query associated to the queryChannel.
	 */
	public abstract int getWitnessNumber(int queryChannel);


	/**
	 * Any exception from check() is printed and swallowed. The state then stays wherever check()
	 * left it, so isConsistent and getTime throw afterwards.
	 */
	public void run() {

		// compute the time needed for executing consistency check
		long time = System.currentTimeMillis();
		try {
			this.check();
		} catch (QuontoSystemErrorException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConsistencyCheckerException e) {
			e.printStackTrace();
		}
		// The elapsed time is recorded even when check() failed.
		millis = System.currentTimeMillis() - time;
	}

	/**
	 * @return long representing time (in milliseconds) needed for executing the consistency check 
	 * @throws ConsistencyCheckerException when the task is executing or has not been executed yet
	 */
	public long getTime() throws ConsistencyCheckerException {
		if (getTaskState() != FINISHED_STATE) throw new ConsistencyCheckerException("The task is still being performed or has not run yet!");
		return millis;
	}

	/**
	 * @return The integer representing the percentage of task progress.
	 */
	public abstract int getProgress();

	public static String getStateDescription(int i) {

		switch(i) {
		case READY_STATE: return READY_STATE_DESCRIPTION;
		case RUNNING_STATE: return RUNNING_STATE_DESCRIPTION;
		case FINISHED_STATE: return FINISHED_STATE_DESCRIPTION;
		case INTERRUPTED_STATE: return INTERRUPTED_STATE_DESCRIPTION;
		default: return null;
		}
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Appends one "LOG:" line for every file opened through openLog.
		String desc = "Consistency Check Task\n"+description;
		for (String l : openedLog) desc +="\n  LOG: "+l;
		return desc;
	}
}
