package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that Represents any Exceptional condition related to the TBox Parsing process or TBox objects
 */
public class TBoxException extends MastroException {

	/**
	 * Subclass of MastroException, so a catch of MastroException also receives it.
	 */
	private static final long serialVersionUID = -4686084676999118321L;

	public TBoxException(String message) {
		super(message);
	}

	public TBoxException(Throwable cause) {
		super(cause);
	}

	public TBoxException(String message, Throwable cause) {
		super(message, cause);
	}

}
