/*
 * Abstract NotifyingRunnable subtype whose only own member is a serialization id.
 */
package it.uniroma1.dis.mastro.api.mms.thread;

public abstract class AbstractSingleFOQueryInPlanRunner extends NotifyingRunnable {

	private static final long serialVersionUID = 1578657270063669436L;
}
