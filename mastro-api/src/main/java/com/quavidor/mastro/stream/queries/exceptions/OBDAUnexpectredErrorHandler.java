/*
 * Handles a throwable that escaped a query's thread. It reads the query record from the query
 * thread given at construction, logs the failure and tells the monitor the query has errors and is
 * finished. It then records an error element carrying the throwable and finally kills the query.
 */
package com.quavidor.mastro.stream.queries.exceptions;

import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OBDAUnexpectredErrorHandler implements Thread.UncaughtExceptionHandler {
	Logger logger =LoggerFactory.getLogger(OBDAUnexpectredErrorHandler.class);
	private IOBDAQueryMonitor monitor;
	private OBDAStreamQueryThread query;
	public OBDAUnexpectredErrorHandler(IOBDAQueryMonitor monitor, OBDAStreamQueryThread query) {
		this.monitor = monitor;
		this.query = query;
	}
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		QueryRecord qr = query.getQueryRecord();
		logger.error("Fatal error found in query "+qr.getQid());
		monitor.setHasErrors(qr.getQid());
		monitor.setQueryState(qr, IOBDAQueryMonitor.QUERY_STATE_FINISHED);
		monitor.createErrorElement(qr.getQid(), IOBDAQueryMonitor.MAIN_QUERY_THREAD, e,"Fatal error found in query "+qr.getQid());
		// Every monitor update happens before kill, so the error state is already recorded even if
		// kill throws.
		query.kill();
	}
	

}
