package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents an exceptional condition occurred during the MappingsParsing process 
 */
public class MappingsParsingException extends ParsingException {

	/**
	 * Catching ParsingException also catches mapping parsing failures, since this extends it.
	 */
	private static final long serialVersionUID = 2955174718911721208L;

	public MappingsParsingException(String message) {
		super(message);
	}

	public MappingsParsingException(Throwable cause) {
		super(cause);
	}

	public MappingsParsingException(String message, Throwable cause) {
		super(message, cause);
	}

}
