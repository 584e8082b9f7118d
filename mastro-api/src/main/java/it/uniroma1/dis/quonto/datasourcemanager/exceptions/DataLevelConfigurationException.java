/*
 * Checked exception for data-level configuration failures, carrying an optional message and an
 * optional underlying cause.
 */
package it.uniroma1.dis.quonto.datasourcemanager.exceptions;

public class DataLevelConfigurationException extends Exception {

	/**
	 *  The serial version ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public DataLevelConfigurationException() {
	}

	public DataLevelConfigurationException(String message) {
		super(message);
	}

	/**
	 * The cause is kept so the original failure stays available through getCause.
	 */
	public DataLevelConfigurationException(String message, Exception cause) {
		super(message, cause);
	}
}
