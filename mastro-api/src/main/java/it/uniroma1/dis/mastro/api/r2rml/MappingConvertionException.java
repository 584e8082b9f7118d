/*
 * Checked exception raised when mapping conversion fails, with the standard Throwable constructor
 * set.
 */
package it.uniroma1.dis.mastro.api.r2rml;

public class MappingConvertionException extends Exception {

	private static final long serialVersionUID = -2240220733592806139L;

	public MappingConvertionException() {
		super();
	}

	public MappingConvertionException(String msg) {
		super(msg);
	}

	/**
	 * enableSuppression and writableStackTrace follow the Throwable contract and can turn off
	 * suppressed exceptions and stack trace capture.
	 */
	public MappingConvertionException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public MappingConvertionException(String message, Throwable cause) {
		super(message, cause);
	}

	public MappingConvertionException(Throwable cause) {
		super(cause);
	}

}
