/*
 * Runnable listener that also holds a settable runner id string and accepts a stop request.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

public interface IMMSQueryPlanLevelRunner extends IMMSRunnableListener
{
	public String getRunnerId();
	public void setRunnerId(String runnerId);
	public void setStopRequested();
}
