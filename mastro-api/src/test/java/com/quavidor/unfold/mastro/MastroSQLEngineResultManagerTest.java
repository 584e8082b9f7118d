/*
 * Runs a MastroSQLEngineResultManager over a monitor holding one query record. Its
 * UnfolderProcessor has a process method that always throws the given exception. The tests check
 * what the manager leaves behind: the record marked as having errors and, after an interruption,
 * the thread's interrupt flag still set.
 */
package com.quavidor.unfold.mastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor;

import it.uniroma1.dis.mastro.api.generalInterfaces.unfolderProcessor.UnfolderProcessor;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;

import java.sql.Connection;
import java.util.List;

import org.junit.Test;

/**
 * What a result manager leaves on the monitor when the evaluation fails.
 */
public class MastroSQLEngineResultManagerTest {

	/**
	 * failure must be an InterruptedException or a QuOntoReformulatorException, the only types
	 * process casts it to.
	 */
	private static OBDAMainMemoryQueryMonitor monitorAfterRun(final Exception failure) {
		OBDAMainMemoryQueryMonitor monitor = new OBDAMainMemoryQueryMonitor();
		monitor.setLogSize(100);
		monitor.createNewQueryRecord("SELECT ?x WHERE { ?x a <http://example.org/A> }", "d", "q1", "cat", 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
		// The manager gets the record fetched by id q1 and the monitor. The second argument is
		// null.
		MastroSQLEngineResultManager manager = new MastroSQLEngineResultManager(monitor.getQueryRecordById("q1"), null, monitor);
		manager.setUnfolderProcessor(new UnfolderProcessor() {
			@Override
			public IEvaluationResult process(IUnionOfConjunctiveQueries ucq, List<? extends IUnfolderOutput> sql, Connection conn) throws QuOntoReformulatorException, InterruptedException {
				if (failure instanceof InterruptedException)
					throw (InterruptedException) failure;
				throw (QuOntoReformulatorException) failure;
			}
		});
		// run() executes on the test thread, so the exception has been handled before the monitor
		// is returned.
		manager.run();
		return monitor;
	}

	@Test
	public void aFailedEvaluationMarksTheQueryAsHavingErrors() {
		OBDAMainMemoryQueryMonitor monitor = monitorAfterRun(new QuOntoReformulatorException("relation \"person\" does not exist"));
		assertEquals(1, monitor.getQueryRecordById("q1").getHasErrors());
	}

	@Test
	public void anInterruptedEvaluationKeepsTheInterruptStatus() {
		OBDAMainMemoryQueryMonitor monitor = monitorAfterRun(new InterruptedException());
		// Thread.interrupted() both reads and clears the flag, so a set flag does not carry over
		// to later tests on this thread.
		assertTrue("interrupt status", Thread.interrupted());
		assertEquals(1, monitor.getQueryRecordById("q1").getHasErrors());
	}
}
