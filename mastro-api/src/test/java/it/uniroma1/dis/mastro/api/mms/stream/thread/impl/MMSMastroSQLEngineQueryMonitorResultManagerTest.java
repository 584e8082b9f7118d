/*
 * Drives the monitor result manager on an in-memory monitor with one query record. The first test
 * checks that equal joined text under different substitutions still gives two rows. The second
 * checks that a column whose type cannot be read marks the record as having errors.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSMainMemoryQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.hp.hpl.jena.sparql.core.Var;

public class MMSMastroSQLEngineQueryMonitorResultManagerTest {

	@Test
	public void aRowUnderSubstitutionsWhoseValuesJoinToTheSameTextIsSentForEach() {
		MMSMainMemoryQueryMonitor monitor = new MMSMainMemoryQueryMonitor();
		// The qid returned here is used to fetch the record the managers write to, while rows are
		// later counted by the identifier "id".
		int qid = monitor.mmsCreateNewQueryRecord("q", "d", "id", "cat", 0, 0, 0, 10, 0, 2, 0, 0, "", "user", 0, "");
		MMSQueryRecord record = monitor.mmsGetQueryRecord(qid);
		Var x = Var.alloc("x"), y = Var.alloc("y"), z = Var.alloc("z");
		List<Var> levelHead = Arrays.asList(x, y, z);
		DistinctResultManager distinct = new DistinctResultManager();
		// The two substitutions for y and z, "ab"+"c" and "a"+"bc", both read "abc" when
		// concatenated. Each one gets its own manager, but all share one DistinctResultManager, so
		// the same one-column row v is offered twice.
		for (String[] yz : new String[][] {{"ab", "c"}, {"a", "bc"}}) {
			Map<Var, String> subst = new HashMap<Var, String>();
			subst.put(y, yz[0]);
			subst.put(z, yz[1]);
			MMSMastroSQLEngineQueryMonitorResultManager manager = new MMSMastroSQLEngineQueryMonitorResultManager(subst,
					record, monitor, "runner", levelHead, Collections.singletonList(x), distinct);
			manager.setEvaluationResult(MMSMastroSQLEngineOutputBufferResultManagerTest.rows(new String[] {"v"}));
			manager.doRun();
		}
		// Two rows are expected, one for each substitution, even though their joined text is
		// equal.
		assertEquals(2, monitor.mmsGetAvailableRowsCount("id"));
	}

	@Test
	public void aColumnOfNoKnownTypeMarksTheQueryAsHavingErrors() {
		MMSMainMemoryQueryMonitor monitor = new MMSMainMemoryQueryMonitor();
		int qid = monitor.mmsCreateNewQueryRecord("q", "d", "id", "cat", 0, 0, 0, 10, 0, 2, 0, 0, "", "user", 0, "");
		List<Var> head = Collections.singletonList(Var.alloc("x"));
		MMSMastroSQLEngineQueryMonitorResultManager manager = new MMSMastroSQLEngineQueryMonitorResultManager(
				monitor.mmsGetQueryRecord(qid), monitor, "runner", head, head, null);
		manager.setEvaluationResult((IEvaluationResult) Proxy.newProxyInstance(IEvaluationResult.class.getClassLoader(),
				new Class<?>[] {IEvaluationResult.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						switch (method.getName()) {
						case "getColumnCount":
							return 1;
						case "nextRow":
							// nextRow answers true every time, so the result never runs out by
							// itself; doRun can end only through the exception thrown below.
							return true;
						case "getConstantFromColumn":
							throw new UnrecognizedTypeException("no type for the column");
						default:
							return null;
						}
					}
				}));
		manager.doRun();
		// The flag is read from a fresh lookup of the record after doRun.
		assertEquals(1, monitor.mmsGetQueryRecord(qid).getHasErrors());
	}
}
