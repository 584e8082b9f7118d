package it.uniroma1.dis.mastro.ws.api;

/**
 * Raised by an ICustomWebServiceProvider when a user-defined web service cannot be run,
 * for instance when the requested service does not exist.
 */
public class CustomWebServiceException extends Exception {

	private static final long serialVersionUID = 8846913402512285037L;

	public CustomWebServiceException(String message) {
		super(message);
	}

	public CustomWebServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
