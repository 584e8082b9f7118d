/*
 * Runs consistency checks on the sample ontology in two ways. One goes through MastroAPI,
 * configured by system properties and polled until its check thread has a result. The other works
 * directly on a QuontoCoreInstance whose ABox is swapped. Each log line carries a constraint with
 * a // true // or // false // verdict, which the tests search along with the witnesses.
 */
package it.uniroma1.dis.obda.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The API's consistency check on sample/cc, whose extra mapping makes the student Alice teach a
 * course: teaches has domain Professor, and Professor is disjoint from Student.
 */
public class ConsistencyCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTheBrokenDisjointness() throws Exception {
		OBDAConsistencyCheckThread cc = check("sample/cc/mappings.xml", "sample/constraints.txt");

		assertFalse(cc.isConsistent());
		boolean disjointnessFailed = false, functionalityHeld = false;
		// Both a failing line (the disjointness) and a passing line (on university/name) must be
		// logged.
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

	@Test
	public void checksEveryDisjunctOfADenial() throws Exception {
		// no course is a student, but the student Alice has a name: only the second disjunct has answers
		File cons = tmp.newFile("constraints.txt");
		// The first branch, a teacher of a student, has no answers on the sample data, so the
		// denial fails only if the second branch is evaluated too.
		Files.write(cons.toPath(), "deny(ASK { { ?x :teaches ?y . ?y a :Student } UNION { ?x a :Student . ?x :name ?y } })\n".getBytes(StandardCharsets.UTF_8));
		OBDAConsistencyCheckThread cc = check("sample/mappings.xml", cons.getPath());

		assertFalse(cc.getLog().toString(), cc.isConsistent());
	}

	@Test
	public void checksAgainWhenTheABoxIsReplaced() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = MastroOWLParser.getTBox(df, "sample/tbox.owl", tmp.newFile("translation_log.html").getPath(), null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
		// The core starts from the sample ABox. setABox later swaps in the sample/cc one without
		// rebuilding, and isConsistent must see the new data.
		QuontoCoreInstance core = new QuontoCoreInstance(df.getNewOntology(tbox, MappingParser.getABox("sample/mappings.xml", df, tbox, null, null)));
		assertTrue(core.isConsistent());

		core.setABox(MappingParser.getABox("sample/cc/mappings.xml", df, tbox, null, null));

		assertFalse(core.isConsistent());
	}

	/** Runs the check of the sample ontology with these mappings and constraints, waiting a minute at most. */
	private static OBDAConsistencyCheckThread check(String mappings, String constraints) throws Exception {
		// These are set before the MastroAPI is built from the defaults, so they name the files it
		// loads. They stay set for later tests in the same JVM.
		System.setProperty("input.file.tbox", "sample/tbox.owl");
		System.setProperty("input.file.mappings", mappings);
		System.setProperty("input.file.constraints", constraints);
		MastroAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());

		OBDAConsistencyCheckThread cc = mastro.getCCThread();
		mastro.consistencyCheck();
		// Polls every 100 ms for at most 60 s and returns the thread even if no result arrived.
		long end = System.currentTimeMillis() + 60000;
		while (!cc.resultAvailable() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return cc;
	}
}
