package it.uniroma1.dis.obda;

import java.util.List;

/**
 * Contract for a background consistency check that can be started, stopped, polled for progress
 * and asked for its result, log and witnesses.
 */
public interface OBDAConsistencyCheckThread {
	/**
	 * State codes returned by getState(). Compare against these constants rather than literal
	 * numbers.
	 */
	public static final int READY = 0;
	public static final int RUNNING = 1;
	public static final int FINISHED = 2;
	public static final int INTERRUPTED = 3;

	/**
	 * This method runs the thread for the consistency check.
	 */
	public void start();

	/**
	 * This method stop the thread for the consistency check.
	 */
	public void stop();

	/**
	 * Forwards the consistency check result computed by the thread.
	 * @return the consistency check result
	 */
	public boolean isConsistent();

	/**
	 * Checks if the check has been interrupted.
	 *
	 * @return true if the check has been interrupted. Otherwise, the method returns false.
	 */
	public boolean interrupted();
	
	/**
	 * Checks if the consistency check result is available.
	 * @return true if the result is available
	 */
	public boolean resultAvailable();

	/**
	 * This method returns the % of the consistency check completed. 
	 * @return the % of the consistency check completed
	 */
	public int getProgress();
	
	/**
	 * This method returns the status of this check.
	 * 
	 * @return the code of the status
	 * */
	public int getState();
	
	/**
	 * This method returns the lines of the log. 
	 * @return the lines of the log
	 */
	public List<String> getLog();
	
	/**
	 * Returns the list of inconsistency causes found so far.
	 */
	public List<String> getWitnesses();
	
	/**
	 * Returns the witnesses regarding the final result of the consistency
	 * check that come from a given assertion.
	 */
	public String getWitnessesByAssertion(String assertion);
}
