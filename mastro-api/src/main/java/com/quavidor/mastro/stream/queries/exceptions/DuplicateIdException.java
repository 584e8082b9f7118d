package com.quavidor.mastro.stream.queries.exceptions;

/**
 * Thrown by a query monitor when a new record is given an id that is already in use.
 * Unchecked, like OBDAUnexpectedError, since the monitor methods declare no exceptions.
 */
public class DuplicateIdException extends RuntimeException {
	private static final long serialVersionUID = 5170368874225317466L;

	public DuplicateIdException(String message){
		super(message);
	}
}
