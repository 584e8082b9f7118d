package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This exception may be thrown by an unfolder processor when
 * trying to process unfolders.
 */
public class QuOntoUnfolderProcessorException extends Exception {

	/**
	 * Same value as QuOntoUnfolderException's id. They do not clash, because serialization also
	 * matches on the class name.
	 */
	private static final long serialVersionUID = -7488024133963615487L;

	public QuOntoUnfolderProcessorException() {
	}

	public QuOntoUnfolderProcessorException(String message) {
		super(message);
	}

	public QuOntoUnfolderProcessorException(Throwable cause) {
		super(cause);
	}
	
	public QuOntoUnfolderProcessorException(String message, Throwable cause){
		super(message, cause);
	}
}
