package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This exception may be thrown by an unfolder when
 * trying to process a query.
 */
public class QuOntoUnfolderException extends Exception {

	private static final long serialVersionUID = -7488024133963615487L;

	public QuOntoUnfolderException() {
	}

	public QuOntoUnfolderException(String message) {
		super(message);
	}

	/**
	 * DirectMappingUnfolder.unfold uses this constructor for every lower-level failure, so the
	 * original exception stays reachable as the cause.
	 */
	public QuOntoUnfolderException(Throwable cause) {
		super(cause);
	}
	
	public QuOntoUnfolderException(String message, Throwable cause){
		super(message, cause);
	}
}
