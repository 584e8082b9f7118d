/*
 * Two JUnit tests of the stream query plan runners. The first builds a depth-one plan runner with
 * an empty triple block, no variables and null collaborators, then only asks it to stop, so it
 * passes when nothing is thrown. The second runs a first-level runner whose query cannot be set up
 * and checks that the output queue still receives a stop marker.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSDepthOneQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSStopBufferObject;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;

import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

public class MMSQueryPlanRunnerTest {

	@Test
	public void aDepthOnePlanRunnerCanBeStopped() {
		// The nulls and the zero go in as they are; the test checks only that setStopRequested
		// raises nothing on such a runner.
		MMSQueryPlanRunner runner = new MMSQueryPlanRunner(new MMSDepthOneQueryPlan(new ElementTriplesBlock(),
				Collections.<Var>emptyList()), null, null, new Properties(), null, 0, "runner");
		runner.setStopRequested();
	}

	@Test(timeout = 60000)
	public void aFirstLevelRunnerWhoseQueryFailsSetupSkipsItAndStillPutsTheStopMarker() {
		// The paths are relative to the working directory, so the test must run from the
		// mastro-api folder, and they are set before MastroAPI is built from the defaults.
		System.setProperty("input.file.tbox", "sample/tbox.owl");
		System.setProperty("input.file.mappings", "sample/mappings.xml");
		System.setProperty("input.file.constraints", "sample/constraints.txt");
		MastroAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());
		ElementTriplesBlock block = new ElementTriplesBlock();
		// Dean is not in the sample ontology, so the first-order query does not parse.
		block.addTriple(new Triple(Var.alloc("p"), Node.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
				Node.createURI("http://www.example.org/university/Dean")));
		LinkedBlockingQueue<IMMSBufferObject> out = new LinkedBlockingQueue<IMMSBufferObject>();
		MMSQueryPlanFirstLevelRunner runner = new MMSQueryPlanFirstLevelRunner(block, out,
				Collections.singletonList(Var.alloc("p")), mastro, new Properties(), null, new MMSQueryRecord(), 0);
		// run is called on the test thread, so it has returned before the stop request and the
		// poll; the 60000 ms timeout fails the test if it blocks instead.
		runner.run();
		runner.setStopRequested();
		// poll returns null on an empty queue, and null instanceof is false, so a missing marker
		// also fails here.
		assertTrue(out.poll() instanceof MMSStopBufferObject);
	}
}
