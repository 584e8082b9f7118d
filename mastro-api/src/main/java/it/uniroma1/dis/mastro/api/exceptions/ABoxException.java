package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents any Exceptional condition related to the ABox Parsing process or Objects
 */
public class ABoxException extends MastroException {

	/**
	 * Checked exception; callers must catch or declare it, unlike the runtime exceptions here.
	 */
	private static final long serialVersionUID = -4686084676999118321L;

	public ABoxException(String message) {
		super(message);
	}

	public ABoxException(Throwable cause) {
		super(cause);
	}

	public ABoxException(String message, Throwable cause) {
		super(message, cause);
	}

}
