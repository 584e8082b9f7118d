/*
 * Base result manager that adds to its notifying-runnable parent a one-way stop flag, a slot for
 * one evaluation result, and error reporting through an optional query monitor. Concrete
 * subclasses supply the two row counts and a cloned manager.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread;

import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.quonto.core.IEvaluationResult;

public abstract class AbstractMMSMastroSQLEngineResultManager extends AbstractMMSNotifyingRunnable implements IMMSMastroSQLEngineResultManager
{
	 private boolean stopRequested=false;
	 private IEvaluationResult evResult;
	 
	/**
	 * Marks the query as having errors in the query monitor, when there is one.
	 */
	public void reportError(Throwable ex, MMSQueryRecord qr, IMMSQueryMonitor md)
	{
		// Sets column has_errors to "1" for the row of qr's qid, passing a one-element boolean
		// array left false.
		if(md!=null)
			md.mmsUpdateQueryRecord(qr.getQid(), new String[] {"has_errors"}, new String[] {"1"}, new boolean[1]);
	}
	
	public boolean isStopRequested()
	{
		return this.stopRequested;
	}
	
	/**
	 * Only ever sets true; nothing here resets it.
	 */
	public void setStopRequested()
	{
		this.stopRequested = true;
	}
	public abstract AbstractMMSMastroSQLEngineResultManager getClonedManager();
	
	public IEvaluationResult getEvaluationResult()
	 {
		 return this.evResult;
	 }
	 public void setEvaluationResult(IEvaluationResult  evaluationResult)
	 {
		 this.evResult = evaluationResult;
	 }
	 
}
