/*
 * Checked exception for failures while exporting R2RML mappings.
 */
package it.uniroma1.dis.mastro.api.r2rml;

public class R2RMLExportException extends Exception {

	private static final long serialVersionUID = -4095793722597249592L;

	public R2RMLExportException() {
		super();
	}

	public R2RMLExportException(String msg) {
		super(msg);
	}

	/**
	 * Passing false for writableStackTrace skips stack trace capture, as in the Throwable
	 * constructor.
	 */
	public R2RMLExportException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public R2RMLExportException(String message, Throwable cause) {
		super(message, cause);
	}

	public R2RMLExportException(Throwable cause) {
		super(cause);
	}

}
