package it.uniroma1.dis.obda;

import java.util.List;

public interface OBDALogger {

	/**
	 * Appends one message to the log kept by this logger.
	 */
	public void log(String msg);

	/**
	 * Returns the lines of the log as list. Any line is a String in the
	 * returned list.
	 * 
	 * @return a list with the lines of the log
	 */
	public List<String> getLogMessages();

	/**
	 * Returns the log in a single string.
	 * 
	 * @return a single string with the whole log
	 */
	public String getLog();
}
