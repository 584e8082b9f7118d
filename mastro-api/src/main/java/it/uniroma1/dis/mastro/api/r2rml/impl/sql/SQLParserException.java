package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

/**
 * Raised by SQLUtils when a SQL string cannot be parsed or is not a SELECT statement.
 * Unchecked, as SQLUtils' helpers declare no exceptions; parser errors travel as its cause.
 */
public class SQLParserException extends RuntimeException {

	private static final long serialVersionUID = -6329761404928345510L;

	public SQLParserException(String message) {
		super(message);
	}

	public SQLParserException(String message, Throwable cause) {
		super(message, cause);
	}

}
