/*
 * Checked exception that can be raised with no details, with a message, or with a message plus a
 * wrapped Exception kept as its cause.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.exceptions;

public class DataLevelConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataLevelConfigurationException(){}
	
	public DataLevelConfigurationException(String message){
		super(message);
    }
	
	public DataLevelConfigurationException(String message, Exception e){
		super(message, e);
    }

}
