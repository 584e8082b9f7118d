/*
 * Runnable result manager contract: record an error against a query record through a monitor, take
 * a no-argument stop request and report it, hold one evaluation result, and report fetched and
 * distinct fetched row counts.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.quonto.core.IEvaluationResult;

public interface IMMSMastroSQLEngineResultManager extends Runnable {
	public void reportError(Throwable ex, MMSQueryRecord qr, IMMSQueryMonitor md);
	public boolean isStopRequested();
	public void setStopRequested();
	 public IEvaluationResult getEvaluationResult();
	 public void setEvaluationResult(IEvaluationResult  evaluationResult);
	 public int getFetchedRowsCount();
	 public int getDistinctFetchedRowsCount();
}
