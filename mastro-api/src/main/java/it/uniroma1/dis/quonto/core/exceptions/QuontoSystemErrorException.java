package it.uniroma1.dis.quonto.core.exceptions;

/**
 * The Class QuontoSystemErrorException is used to signal
 * internal quonto errors.
 *
 */
public class QuontoSystemErrorException extends RuntimeException {

	/**
	 * Unchecked. DirectMappingUnfolder.unfold catches it explicitly and rewraps it as a checked
	 * QuOntoUnfolderException.
	 */
	static final long serialVersionUID = 3L;

	public QuontoSystemErrorException() {
	}

	public QuontoSystemErrorException(String msg) {
		super(msg);
	}

	public QuontoSystemErrorException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public QuontoSystemErrorException(Throwable cause) {
		super(cause);
	}
}
