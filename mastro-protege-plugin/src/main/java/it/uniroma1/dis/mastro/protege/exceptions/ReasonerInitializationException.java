package it.uniroma1.dis.mastro.protege.exceptions;

/**
 * An exception indicating that some problems occurred during the initialization of the Mastro OWL Reasoner.
 */
public class ReasonerInitializationException extends RuntimeException {

    /**
     * Creates a new ReasonerInitializationException with the specified message.
     * 
     * @param message the detailed message for this ReasonerInitializationException
     */
    public ReasonerInitializationException(String message) {
        // The exception is unchecked, unlike the configuration exceptions, so it can leave methods
        // that declare no throws clause.
        super(message);
    }

    /**
     * Creates a new ReasonerInitializationException that wraps another Throwable.
     * 
     * @param cause the Throwable to be wrapped inside this ReasonerInitializationException
     */
    public ReasonerInitializationException(Throwable cause) {
        // With only a cause, the message is taken from cause.toString(), or is null when the cause
        // is null.
        super(cause);
    }

    /**
     * Creates a new ReasonerInitializationException with the specified message and a causing Throwable.
     * 
     * @param message detailed message of this ReasonerInitializationException
     * @param cause Throwable that caused this ReasonerInitializationException
     */
    public ReasonerInitializationException(String message, Throwable cause) {
        super(message, cause);
    }

}
