package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents an exceptional condition occurred during the TBoxParsing process 
 */
public class TBoxParsingException extends ParsingException {

	/**
	 * Catching ParsingException also catches TBox parsing failures, since this extends it.
	 */
	private static final long serialVersionUID = -4065326279639568434L;

	public TBoxParsingException(String message) {
		super(message);
	}

	public TBoxParsingException(Throwable cause) {
		super(cause);
	}

	public TBoxParsingException(String message, Throwable cause) {
		super(message, cause);
	}

}
