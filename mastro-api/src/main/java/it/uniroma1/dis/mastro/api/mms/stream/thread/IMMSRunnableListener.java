/*
 * A Runnable that can be notified when another Runnable completes.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

public interface IMMSRunnableListener extends Runnable
{
	public void notifyOfThreadComplete(Runnable r);
}
