/*
 * Unchecked exception carrying either a cause or a message.
 */
package it.uniroma1.dis.mastro.api.exceptions;

public class MastroRuntimeException extends RuntimeException {
	public MastroRuntimeException(Throwable e){
		super(e);
	}

	public MastroRuntimeException(String s) {
		super(s);
	}

}
