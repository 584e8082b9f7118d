package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSDepthOneQueryPlan;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

public class MMSQueryPlanRunnerTest {

	@Test
	public void aDepthOnePlanRunnerCanBeStopped() {
		MMSQueryPlanRunner runner = new MMSQueryPlanRunner(new MMSDepthOneQueryPlan(new ElementTriplesBlock(),
				Collections.<Var>emptyList()), null, null, new Properties(), null, 0, "runner");
		runner.setStopRequested();
	}
}
