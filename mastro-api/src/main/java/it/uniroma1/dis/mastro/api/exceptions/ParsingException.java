package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents an exceptional condition occurred while parsing an input
 * of Mastro (TBox, mappings, constraints, queries)
 */
public class ParsingException extends Exception {

	/**
	 * Checked root of TBoxParsingException, MappingsParsingException and ConstraintsParsingException.
	 */
	private static final long serialVersionUID = 2381465098326481032L;

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(Throwable cause) {
		super(cause);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}

}
