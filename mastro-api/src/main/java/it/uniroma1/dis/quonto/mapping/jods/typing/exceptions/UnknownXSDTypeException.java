package it.uniroma1.dis.quonto.mapping.jods.typing.exceptions;

/**
 * Raised when a type name cannot be resolved to an XML Schema datatype.
 */
public class UnknownXSDTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownXSDTypeException(String message) {
		super(message);
	}
}
