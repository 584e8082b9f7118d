/*
 * Checked exception thrown by the query catalog code for repeated or blank IDs and malformed
 * catalog files; its constructors pass their arguments to the matching Exception constructors.
 */
package com.quavidor.mastro.queries.catalog.exception;

public class QueryCatalogException extends Exception {

	public QueryCatalogException() {
	}

	public QueryCatalogException(String message) {
		super(message);
	}

	public QueryCatalogException(Throwable cause) {
		super(cause);
	}

	public QueryCatalogException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryCatalogException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
