/*
 * Checked exception built with no argument, a message or a cause, each passed to Exception.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.exceptions;

public class MastroPropertyNotFoundException extends Exception {

	public MastroPropertyNotFoundException() {
		super();
	}

	public MastroPropertyNotFoundException(String msg) {
		super(msg);
	}

	public MastroPropertyNotFoundException(Throwable e) {
		super(e);
	}

}
