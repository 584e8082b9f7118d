package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This exception is used to signal that some illegal name for a predicate was used.
 */
public class OntologyPredicateNameException extends RuntimeException {

	/**
	 * Unchecked, unlike most exceptions in this package. It propagates through methods that do not
	 * declare it, so callers are never forced to handle it.
	 */
	public OntologyPredicateNameException() {
		super();
	}

	public OntologyPredicateNameException(String message) {
		super(message);
	}

	public OntologyPredicateNameException(Throwable cause) {
		super(cause);
	}

	public OntologyPredicateNameException(String message, Throwable cause) {
		super(message, cause);
	}

	public OntologyPredicateNameException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
