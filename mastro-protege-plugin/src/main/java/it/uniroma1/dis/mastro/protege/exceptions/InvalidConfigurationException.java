package it.uniroma1.dis.mastro.protege.exceptions;

/**
 * An exception indicating that the configuration contained some errors, such as missing expected values, incorrect expected values, etc.
 */
public class InvalidConfigurationException extends Exception {

    /**
     * Creates a new InvalidConfigurationException with the specified message.
     * 
     * @param message the detailed message for this InvalidConfigurationException
     */
    public InvalidConfigurationException(String message) {
        // The exception is checked, so callers must catch or declare it. The message given here is
        // what getMessage() returns.
        super(message);
    }

    /**
     * Creates a new InvalidConfigurationException that wraps another Throwable.
     * 
     * @param cause the Throwable to be wrapped inside this InvalidConfigurationException
     */
    public InvalidConfigurationException(Throwable cause) {
        // With only a cause, Throwable builds the message from cause.toString(), or leaves it null
        // when the cause is null.
        super(cause);
    }

    /**
     * Creates a new InvalidConfigurationException with the specified message and a causing Throwable.
     * 
     * @param message detailed message of this InvalidConfigurationException
     * @param cause Throwable that caused this InvalidConfigurationException
     */
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

}
