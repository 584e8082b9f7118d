package it.uniroma1.dis.mfis.redia.verifint.control._exceptions;

/**
 * All wrapping exceptions (other kind of exceptions are not caught because
 * of coherence with the contracts imposed by used libraries), inside verifint, 
 * should be represented by using this unique exception extention.
 *
 */
public class ApplicationException extends RuntimeException {
	
	private static final long serialVersionUID = -5539714580866382868L;	
	public static final String DEFAULT_MESSAGE_TEXT = "Application exception:\n";
	
	public ApplicationException (String message) {
		// Every message gets the fixed prefix, so the text always starts with
		// DEFAULT_MESSAGE_TEXT.
		super(DEFAULT_MESSAGE_TEXT + message);
	}
	
	public ApplicationException() {
		// With an empty detail, the message is just the prefix.
		this("");
	}	
}
