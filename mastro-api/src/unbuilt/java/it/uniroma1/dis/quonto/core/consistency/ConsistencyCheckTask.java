package it.uniroma1.dis.quonto.core.consistency;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * This class represents the generic Consistency Check Task, which provides a
 * common API to subclasses. An instance of this class is a {@link Thread},
 * so it can be started as a thread. Subclasses override the check() method
 * to define the actual check.
 * The class also offers some logging capabilities to log the queries of 
 * every task (and the witnesses found for them in particular).
 */
public abstract class ConsistencyCheckTask extends Thread {
	
	/** States. */
	public static final int READY_STATE = 1;
	/**
	 * getStateDescription maps only these four values; any other int yields null.
	 */
	public static final int RUNNING_STATE = 2;
	public static final int FINISHED_STATE = 3;
	public static final int INTERRUPTED_STATE = 4;
	
	/** State description. */
	public static final String READY_STATE_DESCRIPTION = "Ready";
	public static final String RUNNING_STATE_DESCRIPTION = "Running";
	public static final String FINISHED_STATE_DESCRIPTION = "Finished";
	public static final String INTERRUPTED_STATE_DESCRIPTION = "Interrupted";
	
	/** Reference ontology. */
	private IOntology ontology;
	/** True if the Assertion Set for which the task is realized is consistent
	 * w.r.t. the reference ontology. */
	private Boolean consistent;
	/** Needed time for the task. */
	private long millis;
	/** Path to the log file prefix. */
	private String logPath;
	/** The monitor of the task. */
	private ConsistencyTaskMonitor monitor;
	/** Logs of the task. */
	protected BufferedWriter[] log; // Log 
	/**
	 * log, logFw and logF are parallel arrays indexed by log channel. Subclasses must allocate
	 * them before calling openLog, which stores into them by index.
	 */
	protected FileWriter[] logFw; // Writers
	protected File[] logF; 
	/**
	 * The number of witnesses found for each query: if set to 0, the
	 * considered query found no inconsistency w.r.t. the ontology. Each entry
	 * corresponds to the query in the same position of the subclass' queries.
	 */
	protected int[] consistencyMap;
	/** List of the opened logs. */
	private LinkedList<String> openedLog;
	/** The description of the task. */
	private String description;
	
	protected IDomainFactory df = new DomainFactory();
	
	/**
	 * Returns the state of the task, according to the ones defined above.
	 * 
	 * @return The state of the task.
	 */
	public abstract int getTaskState();
	
	/**
	 * Terminates the task, leaving it in the interupted state.
	 * 
	 * @throws ConsistencyCheckerException
	 * @throws IOException
	 */
	public abstract void cancel() throws ConsistencyCheckerException, IOException;
	
	/**
	 * Adds a consistency task monitor to the task.
	 * 
	 * @param monitor The task monitory.
	 */
	public void addConsistencyTaskMonitor(ConsistencyTaskMonitor monitor) throws ConsistencyCheckerException {
		// Only one monitor is kept; a later call replaces the earlier one.
		this.monitor = monitor;
	}
	
	/**
	 * Notifies the progress to the task the monitor.
	 * The method should be invoked by the task every time one sub-task
	 * terminates (for example a query), the percentage is relative to the
	 * whole process.
	 * 
	 * @param progress Percentage of the completion of the task.
	 */
	public void notifyTaskMonitor(int progress) throws ConsistencyCheckerException, IOException {
		// With no monitor set, progress notifications are dropped.
		if (monitor != null)
			monitor.notifyTaskProgress(this, progress);
	}
	
	/**
	 * Returns a formatted string representing the timestamp of calling. String
	 * is composed with the following schema:
	 * YEAR-MONTH-DAY_HOUR-MINUTES-SECONDS. For example:
	 * 2008-02-17_16-23-54 means February the 17th, 2008, 16h:23m:54s
	 * 
	 * @return The timestamped formatted string whose composition has been 
	 * described above.
	 */
	public static String getTimeStamp() {
		// Month, day, hour, minute and second are zero-padded to two digits so every stamp has the
		// same layout, e.g. a 9:05:03 time part prints as 09-05-03.
		String ts = "";
		
		Calendar c = GregorianCalendar.getInstance();
		
		ts += c.get(Calendar.YEAR) + "-";
		// Calendar.MONTH is zero-based, so 1 is added: January is 0 and prints as 01.
		if (c.get(Calendar.MONTH) + 1 < 10) 
			ts += "0" + (c.get(Calendar.MONTH) + 1) + "-";
		else
			ts += (c.get(Calendar.MONTH) + 1) + "-";
		
		if (c.get(Calendar.DAY_OF_MONTH) < 10)
			ts += "0" + (c.get(Calendar.DAY_OF_MONTH)) + "_";
		else
			ts += (c.get(Calendar.DAY_OF_MONTH)) + "_";
		
		if (c.get(Calendar.HOUR_OF_DAY) < 10)
			ts += "0" + c.get(Calendar.HOUR_OF_DAY) + "-";
		else
			ts += c.get(Calendar.HOUR_OF_DAY) + "-";
		
		if (c.get(Calendar.MINUTE) < 10)
			ts += "0" + c.get(Calendar.MINUTE) + "-";
		else
			ts += c.get(Calendar.MINUTE) + "-";
		
		if (c.get(Calendar.SECOND) < 10)
			ts += "0" + c.get(Calendar.SECOND);
		else
			ts += c.get(Calendar.SECOND);
		
		return ts;
	}
	
	/**
	 * Constructor. Creates the ConsistencyCheckTask with the given 
	 * ontology and description, with the current time in milliseconds
	 * appended to a default log prefix.
	 * 
	 * @param ontology The ontology that will be checked.
	 * @param description The description of the task.
	 * @throws IOException 
	 */
	public ConsistencyCheckTask(IOntology ontology, String description) throws IOException {
		// The default prefix is ./task_ followed by the current epoch milliseconds; two tasks
		// built in the same millisecond get the same prefix.
		this(ontology, description, "./task_" + System.currentTimeMillis());
	}
	
	/**
	 * Returns the number of the queries related to the 
	 * subclasses' check task, which has been initialized 
	 * by the constructors.
	 * @return The number of the queries to be executed over the dbms.
	 */
	public abstract int getNumberOfQueries();

	/**
	 * Constructor. Creates the ConsistencyCheckTask with the given 
	 * ontology, description and log prefix file.
	 * 
	 * @param ontology The ontology that will be checked.
	 * @param description The description of the task.
	 * @param logPath The prefix of the files where the
	 * 					checking task will push its logs.
	 * @throws IOException 
	 */
	public ConsistencyCheckTask(IOntology ontology, String description, 
			String logPath) throws IOException {
		this.ontology = ontology;
		this.description = description;
		this.logPath = logPath;
		// openedLog records every file name passed to openLog, in opening order, for toString.
		openedLog = new LinkedList<String>();
	}
	
	/**
	 * Returns the reference ontology.
	 * 
	 * @return The reference ontology.
	 */
	public IOntology getOntology() {
		return ontology;
	}
	
	/**
	 * Appends the given line to the log.
	 * 
	 * @param line The line to append.
	 * @param logChannel The log's channel identifier.
	 * @throws IOException 
	 */
	public void addLogLine(String line, int logChannel) throws IOException {
		// The channel must already be opened through openLog. Flushing after every line keeps the
		// file current, so it can be read back by a separate reader while the writer is still
		// open.
		log[logChannel].write(line);
		log[logChannel].newLine();
		log[logChannel].flush();
	}
	
	/**
	 * Returns the description of the task.
	 * 
	 * @return The description of the task.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Verifies if a query is consistent.
	 * 
	 * @return True if the query was consistent.
	 */
	public boolean getQueryConsistency(int queryChannel) {
		// A witness count of zero means the query found no violation; any positive count means it
		// did. Meaningful only after check has filled consistencyMap.
		if (consistencyMap[queryChannel] == 0) return true;
		return false;
	}
	
	/**
	 * Opens a new log.
	 *
	 * @param logChannel The log's channel identifier.
	 * @param fileName The name of the file to create.
	 * @throws IOException
	 */
	protected void openLog(int logChannel, String fileName) throws IOException {
		// FileWriter truncates an existing file of that name and throws IOException if the parent
		// directory does not exist.
		logF[logChannel] = new File(fileName);
		logFw[logChannel] = new FileWriter(logF[logChannel]);
		log[logChannel] = new BufferedWriter(logFw[logChannel]);
		openedLog.add(fileName);
	}
	
	/**
	 * Closes a log.
	 *
	 * @param logChannnel The identifier of the log.
	 * @throws IOException 
	 */
	protected void closeLog(int logChannnel) throws IOException {
		logFw[logChannnel].close();
		log[logChannnel].close();
	}
	
	/**
	 * Returns true if the ontology and the assertion set to be tested are 
	 * consistent. To say if a set is consistent, ALL the queries built to
	 * find witnesses must have found none.
	 * 
	 * @return True if the ontology is consistent, otherwise false.
	 * @throws ConsistencyCheckerException 
	 */
	public boolean isConsistent() throws ConsistencyCheckerException {
		// Any state other than finished is rejected, including an interrupted task.
		if (getTaskState() != FINISHED_STATE)
			throw new ConsistencyCheckerException(
					"The task has not run yet or is still being performed!");
		// One query with witnesses makes the whole set inconsistent; with zero queries the task
		// counts as consistent.
		for (int i = 0; i < getNumberOfQueries(); i++) 
			if (getQueryConsistency(i) == false) 
				return false;
		return true;
	}
	
	/**
	 * Creates the set of queries related to the witnesses which the 
	 * consistency checking has to be verified.
	 * @throws IOException 
	 */
	public abstract void createConsistencyCheckQuerySet() 
										throws IOException;
	
	/**
	 * Checks the consistency of the set of assertions. The result can be
	 * read through the {@link #isConsistent} method, but only when the state
	 * of the task is FINISHED_STATE.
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
	public abstract void check() throws QuontoSystemErrorException, 
			UnrecognizedTypeException, OntologyAlphabetException, 
			SQLException, DataLevelConfigurationException, DataLevelSQLError,
			UnsupportedLanguageException, IOException, 
			ConsistencyCheckerException;
	
	/**
	 * Returns the set of constraint to test.
	 * 
	 * @return The set of constraint to test.
	 */
	public abstract ITBoxAssertion getConstraint();
	
	/**
	 * Returns the query in the given position.
	 * 
	 * @param queryChannel The position of the query.
	 * @return The query in the given position.
	 */
	public abstract IConjunctiveQuery getQuery(int queryChannel);
	
	/**
	 * Returns the witnesses found for the i^th query.
	 * 
	 * @param queryChannel An identifier of the query channel.
	 * @return The witnesses found for the reference query.
	 * @throws IOException 
	 */
	public abstract Set<String> getWitnessesForQuery(int queryChannel) throws IOException;

	/**
	 * Returns the number of witnesseses found for a query.
	 * @param queryChannel The interested query channel.
	 * @return The number of witnesseses found for the query.
	 */
	public abstract int getWitnessNumber(int queryChannel);

	/** 
	 * Runs the consistency check task. This method should not be invoked 
	 * directly. The method is inherited from the Thread class: to run 
	 * the task {@link #start} method heritaged from Thread has to be
	 * invoked, instead.
	 */
	@Override
	public void run() {
		// Every checked exception from check is printed and swallowed, so millis is still
		// recorded; the task state stays whatever check had set before failing.
		long time = System.currentTimeMillis();
		try {
			check();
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
		millis = System.currentTimeMillis() - time;
	}
	
	/**
	 * Returns the time elapsed during the consistency check task.
	 * 
	 * @return The elapsed time.
	 * @throws ConsistencyCheckerException 
	 */
	public long getTime() throws ConsistencyCheckerException {
		// Same guard as isConsistent: the time is only returned once the task is finished.
		if (getTaskState() != FINISHED_STATE)
			throw new ConsistencyCheckerException(
					"The task is still being performed or has not run yet!");
		return millis;
	}
	
	/**
	 * Returns an integer from 0 to 100 representing the state of the whole
	 * progress of the task. The integer represents a percentage.
	 * 
	 * @return An abstract representation of the progress.
	 */
	public abstract int getProgress();
	
	/**
	 * Returns a description string of the given state.
	 * 
	 * @param state The state to which the description is asked.
	 * @return the corresponding state description.
	 */
	public static String getStateDescription(int state) {
		switch (state) {
		case READY_STATE:
			return READY_STATE_DESCRIPTION;
		case RUNNING_STATE:
			return RUNNING_STATE_DESCRIPTION;
		case FINISHED_STATE:
			return FINISHED_STATE_DESCRIPTION;
		case INTERRUPTED_STATE:
			return INTERRUPTED_STATE_DESCRIPTION;
		}
		return null;
	}
	
	/**
	 * Returns a string representation of the task.
	 * 
	 * @return The String representation of the task.
	 */
	@Override
	public String toString() {
		// Each opened log file is listed on its own line after the description.
		String desc = "Consistency Check Task" + "\n" + description;
		Iterator<String> i = openedLog.iterator();
		while (i.hasNext()) {
			String l = i.next();
			desc += "\n  LOG: " + l;
		}
		return desc;
	}
	
}
