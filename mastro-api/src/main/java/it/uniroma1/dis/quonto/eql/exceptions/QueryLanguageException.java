/*
 * Checked exception that carries an optional message; serialVersionUID is fixed at 1 so its
 * serialized form stays stable.
 */
package it.uniroma1.dis.quonto.eql.exceptions;

public class QueryLanguageException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryLanguageException() { super(); }

	public QueryLanguageException(String msg) { super(msg); }
}
