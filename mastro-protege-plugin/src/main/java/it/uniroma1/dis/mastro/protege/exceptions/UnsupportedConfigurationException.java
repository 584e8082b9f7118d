package it.uniroma1.dis.mastro.protege.exceptions;

/**
 * An exception indicating that some features of the provided configuration are not supported.
 */
public class UnsupportedConfigurationException extends Exception{
	
    /**
     * Creates a new UnsupportedConfigurationException with the specified message.
     * 
     * @param message the detailed message for this UnsupportedConfigurationException
     */
	public UnsupportedConfigurationException(String message) {
		// The exception is checked and takes only a message, so an underlying cause cannot be
		// chained.
		super(message);
	}

}
