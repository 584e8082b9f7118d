/*
 * Receives a task and its progress percentage whenever that task calls notifyTaskMonitor.
 */
package it.uniroma1.dis.quonto.core.consistency;

import java.io.IOException;

public interface ConsistencyTaskMonitor {

	public void notifyTaskProgress(ConsistencyCheckTask consistencyCheckTask, int progress) throws ConsistencyCheckerException, IOException;

}
