package it.uniroma1.dis.quonto.core.exceptions;

/**
 * The Class QuontoPreconditionException is used to signal that some
 * library method is called with an illegal parameter. 
 *
 */
public class QuontoPreconditionException extends RuntimeException {

	/**
	 * Unchecked, like IllegalArgumentException. A bad argument surfaces at run time rather than
	 * through a throws clause.
	 */
	static final long serialVersionUID = 2L;

	public QuontoPreconditionException() {
	}

	public QuontoPreconditionException(String msg) {
		super(msg);
	}

	public QuontoPreconditionException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public QuontoPreconditionException(Throwable cause) {
		super(cause);
	}
}
