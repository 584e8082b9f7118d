/*
 * Checked exception of consistency checking, e.g. when a task's result is read before the task
 * finishes.
 */
package it.uniroma1.dis.quonto.core.consistency;

public class ConsistencyCheckerException extends Exception {

	public ConsistencyCheckerException() {
		super();
	}

	public ConsistencyCheckerException(String msg) {
		super(msg);
	}

}
