/*
 * Unchecked exception, so callers need not declare it; it can carry a message, a cause, both, or
 * neither.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class XMLMappingParserException extends RuntimeException {

	static final long serialVersionUID = 5L;
	
	public XMLMappingParserException(){}
	
	public XMLMappingParserException(String message) {
		super(message);
	}
	
	public XMLMappingParserException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public XMLMappingParserException(Throwable cause) {
		super(cause);
	}
	
}
