package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents an exceptional condition occurred during the ConstraintsParsing process 
 */
public class ConstraintsParsingException extends ParsingException {

	/**
	 * Catching ParsingException also catches constraint parsing failures, since this extends it.
	 */
	private static final long serialVersionUID = 6402458994934799416L;

	public ConstraintsParsingException(String message) {
		super(message);
	}

	public ConstraintsParsingException(Throwable cause) {
		super(cause);
	}

	public ConstraintsParsingException(String message, Throwable cause) {
		super(message, cause);
	}

}
