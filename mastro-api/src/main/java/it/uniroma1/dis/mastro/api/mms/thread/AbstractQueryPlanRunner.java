/*
 * Abstract NotifyingRunnable subtype that declares no members of its own.
 */
package it.uniroma1.dis.mastro.api.mms.thread;

public abstract class AbstractQueryPlanRunner extends NotifyingRunnable {
}
