package it.uniroma1.dis.quonto.mapping.jods.unfolding.exceptions;

/**
 * Extends RuntimeException, so it is unchecked: methods may throw it without declaring it in a
 * throws clause.
 */
public class NoFeasibilityTableEntryException extends RuntimeException {

	/**
	 * Kept fixed so serialized instances stay readable after recompiling; change it only to break
	 * compatibility with stored forms.
	 */
	private static final long serialVersionUID = -4767911716751260502L;
	
	/**
	 * Construct a new exception with <code>null</code> as its detail 
	 * message.
	 */
    public NoFeasibilityTableEntryException() {
	    super();
    }

    /**
     * Construct a new exception with the specified detail message.
     * 
     * @param   message   the detail message. The detail message is saved for
     * 	          later retrieval by the {@link #getMessage()} method.
     */
    public NoFeasibilityTableEntryException(String message) {
	    super(message);
    }
    
    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause.
     */
    public NoFeasibilityTableEntryException(Throwable cause) {
		super(cause);
	}
    
    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * @param message the detail message
     * @param cause the cause.
     */
	public NoFeasibilityTableEntryException(String message, Throwable cause) {
	    super(message, cause);
	}
}
