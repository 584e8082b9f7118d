package it.uniroma1.dis.obda.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;

import org.junit.Test;

/**
 * The API's consistency check on sample/cc, whose extra mapping makes the student Alice teach a
 * course: teaches has domain Professor, and Professor is disjoint from Student.
 */
public class ConsistencyCheckTest {

	@Test
	public void findsTheBrokenDisjointness() throws Exception {
		System.setProperty("input.file.tbox", "sample/tbox.owl");
		System.setProperty("input.file.mappings", "sample/cc/mappings.xml");
		System.setProperty("input.file.constraints", "sample/constraints.txt");
		MastroAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());

		OBDAConsistencyCheckThread cc = mastro.getCCThread();
		mastro.consistencyCheck();
		long end = System.currentTimeMillis() + 60000;
		while (!cc.resultAvailable() && System.currentTimeMillis() < end)
			Thread.sleep(100);

		assertFalse(cc.isConsistent());
		boolean disjointnessFailed = false, functionalityHeld = false;
		for (String line : cc.getLog()) {
			if (line.contains("DisjointClasses") && line.contains("// false //"))
				disjointnessFailed = true;
			if (line.contains("university/name") && line.contains("// true //"))
				functionalityHeld = true;
		}
		assertTrue(cc.getLog().toString(), disjointnessFailed);
		assertTrue(cc.getLog().toString(), functionalityHeld);
		assertTrue(cc.getWitnesses().toString(), cc.getWitnesses().toString().contains("Student(person(1))"));
	}
}
