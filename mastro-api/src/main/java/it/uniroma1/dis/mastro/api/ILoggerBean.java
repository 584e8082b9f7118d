package it.uniroma1.dis.mastro.api;

import it.uniroma1.dis.obda.OBDALogger;

import java.util.List;

/**
 * Redeclares the OBDALogger methods only to document them. It adds no methods of its own.
 */
public interface ILoggerBean  extends OBDALogger {
	
	/**
	 * write a line into the log
	 * 
	 * @param msg
	 *            the string to be written
	 */
	@Override
	public void log(String msg);

	/**
	 * 
	 * @return the list of the log lines in chronological order
	 */
	@Override
	public List<String> getLogMessages();

	/**
	 * 
	 * @return a string containing the log entries
	 */
	@Override
	public String getLog();
	
	/**
	 * set the maximum number of saved lines in the log buffer
	 */
	@Override
	public void setLogLimit(int limit);
	

}
