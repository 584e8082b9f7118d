/*
 * Checked exception for failures while importing R2RML mappings.
 */
package it.uniroma1.dis.mastro.api.r2rml;

public class R2RMLImportException extends Exception {

	private static final long serialVersionUID = 3394404461225234024L;

	public R2RMLImportException() {
		super();
	}

	public R2RMLImportException(String msg) {
		super(msg);
	}

	/**
	 * The flags behave as in the matching Throwable constructor.
	 */
	public R2RMLImportException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public R2RMLImportException(String message, Throwable cause) {
		super(message, cause);
	}

	public R2RMLImportException(Throwable cause) {
		super(cause);
	}

}
