/*
 * Unchecked exception: it extends RuntimeException, so methods may throw it without declaring it,
 * and it offers message, cause and combined constructors.
 */
package it.uniroma1.dis.quonto.core.exceptions;

/**
 * The Class QuontoFailedConsistencyCheckException.
 */
public class QuontoFailedConsistencyCheckException extends RuntimeException {

	static final long serialVersionUID = 1L;

	public QuontoFailedConsistencyCheckException() {
	}

	public QuontoFailedConsistencyCheckException(String msg) {
		super(msg);
	}
	
	/**
	 * Keeps both the message and the cause so the underlying failure stays attached.
	 */
	public QuontoFailedConsistencyCheckException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public QuontoFailedConsistencyCheckException(Throwable cause) {
		super(cause);
	}

}
