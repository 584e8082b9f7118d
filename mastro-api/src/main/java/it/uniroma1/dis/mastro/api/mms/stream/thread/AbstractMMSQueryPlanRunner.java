/*
 * Adds to AbstractMMSNotifyingRunnable one abstract stop hook, setStopRequested, for each subclass
 * to implement.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

public abstract class AbstractMMSQueryPlanRunner extends
		AbstractMMSNotifyingRunnable {
	
	
	public abstract void setStopRequested();
}
