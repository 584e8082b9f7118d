/*
 * rows builds a fake IEvaluationResult with a dynamic proxy that walks the given arrays one row at
 * a time. The test feeds it to the output-buffer result manager and counts what reaches the queue.
 * The monitor result manager test reuses rows.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import com.hp.hpl.jena.sparql.core.Var;

public class MMSMastroSQLEngineOutputBufferResultManagerTest {

	/** A result whose rows are the given values, one array per row. */
	static IEvaluationResult rows(final String[]... rows) {
		return (IEvaluationResult) Proxy.newProxyInstance(IEvaluationResult.class.getClassLoader(),
				new Class<?>[] {IEvaluationResult.class}, new InvocationHandler() {
					// Starts before the first row; each nextRow call advances it and answers false
					// once it passes the last array.
					private int row = -1;

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						switch (method.getName()) {
						case "getColumnCount":
							// The column count is taken from the first array, so rows needs at
							// least one; with none this index throws.
							return rows[0].length;
						case "nextRow":
							return ++row < rows.length;
						case "getConstantFromColumn":
							// Columns are numbered from 1, so index 1 reads element 0 of the
							// current row; every value becomes an xsd:string constant.
							return DomainFactory.getFactory().getConstant(rows[row][(Integer) args[0] - 1], "xsd:string");
						default:
							return null;
						}
					}
				});
	}

	@Test
	public void rowsWhoseValuesJoinToTheSameTextAreBothSent() {
		List<Var> head = Arrays.asList(Var.alloc("x"), Var.alloc("y"));
		LinkedBlockingQueue<IMMSBufferObject> out = new LinkedBlockingQueue<IMMSBufferObject>();
		MMSMastroSQLEngineOutputBufferResultManager manager = new MMSMastroSQLEngineOutputBufferResultManager(null, null,
				out, head, head, null);
		// Joined with a space, both rows read "a b c", yet both must reach the queue.
		manager.setEvaluationResult(rows(new String[] {"a b", "c"}, new String[] {"a", "b c"}));
		manager.doRun();
		assertEquals(2, out.size());
	}
}
