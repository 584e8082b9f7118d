/*
 * Joins IStreamUnfolderProcessor and IMMSRunnableListener, adding a getter for a runner id string.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

import it.uniroma1.dis.quonto.core.stream.IStreamUnfolderProcessor;

public interface IMMSMastroSQLEngine extends IStreamUnfolderProcessor, IMMSRunnableListener
{
	public String getRunnerID();
}
