/*
 * Checked exception with message and cause constructors; DirectMappingUnfolder.configure declares
 * it in its throws clause.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class QuOntoConfigurationException extends Exception {

	public QuOntoConfigurationException() {
		super();
	}

	public QuOntoConfigurationException(String message) {
		super(message);
	}

	public QuOntoConfigurationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Keeps the underlying cause so the original failure stays attached to the stack trace.
	 */
	public QuOntoConfigurationException(String message, Throwable cause){
		super(message, cause);
	}
}
