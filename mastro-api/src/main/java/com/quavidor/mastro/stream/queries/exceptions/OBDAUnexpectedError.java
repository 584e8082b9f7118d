/*
 * An unchecked exception whose constructors each hand their arguments straight to
 * RuntimeException, so callers need neither declare nor catch it.
 */
package com.quavidor.mastro.stream.queries.exceptions;

public class OBDAUnexpectedError extends RuntimeException {
	public OBDAUnexpectedError(){
		super();
	}
	public OBDAUnexpectedError(String message){
		super(message);
	}
	public OBDAUnexpectedError(Throwable cause){
		super(cause);
	}
	
	public OBDAUnexpectedError(String message, Throwable cause) {
		super(message,cause);
	}
	public OBDAUnexpectedError(String message, Throwable cause, boolean enableSuppression, boolean writeStackTrace){
		super(message,cause,enableSuppression,writeStackTrace);
	}
}
