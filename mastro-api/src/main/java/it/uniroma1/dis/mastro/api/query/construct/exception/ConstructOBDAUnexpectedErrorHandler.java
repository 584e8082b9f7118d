/*
 * Runs when a construct query thread ends with an uncaught exception: it records the error against
 * the query's CQID on the monitor, marks the query finished, stores an error element carrying the
 * throwable, and then kills the query runnable it was created for.
 */
package it.uniroma1.dis.mastro.api.query.construct.exception;

import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecord;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Marks a construct query as failed on the monitor when its thread dies with an uncaught exception,
 * then kills the query.
 */
public class ConstructOBDAUnexpectedErrorHandler implements Thread.UncaughtExceptionHandler {

	Logger logger = LoggerFactory.getLogger(ConstructOBDAUnexpectedErrorHandler.class);
	private IOBDAQueryMonitor monitor;
	private OBDAConstructQueryThread query;

	public ConstructOBDAUnexpectedErrorHandler(IOBDAQueryMonitor monitor, OBDAConstructQueryThread query) {
		super();
		this.monitor = monitor;
		this.query = query;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The record comes from the runnable given at construction, not from the dying thread t.
		final ConstructQueryRecord qr = query.getQueryRecord();
		logger.error("Fatal error found in query " + qr.getCqid());
		// The error flag is set before the state moves to finished, so readers polling for
		// finished queries see the error already recorded.
		monitor.setConstructHasErrors(qr.getCqid());
		monitor.setConstructQueryState(qr.getCqid(), IOBDAQueryMonitor.QUERY_STATE_FINISHED);
		monitor.createConstructErrorElement(qr.getCqid(), IOBDAQueryMonitor.CONSTRUCT_MAIN_QUERY_THREAD, e, "Fatal error found in query " + qr.getCqid());
		// Killing last makes sure the monitor already reflects the failure when the query stops.
		this.query.kill();
	}
}
