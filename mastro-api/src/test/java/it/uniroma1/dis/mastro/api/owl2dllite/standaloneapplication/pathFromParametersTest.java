/*
 * Two tests of the OWL 2 to DL-Lite approximation. The first runs the pathFromParameters command
 * line on the sample university ontology with a temporary output folder and captures standard
 * output to read the mapping count. It then reads TBOX.owl and mappings.xml from that folder and
 * checks kept, approximated and dropped axioms and the SQL made for individuals. The second gives
 * Approximator_SLOW an in-memory ontology that has no IRI, with a HermiT reasoner over it, and
 * expects one inclusion assertion.
 */
package it.uniroma1.dis.mastro.api.owl2dllite.standaloneapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.owl2dllite.ApproximatedOntology;
import it.uniroma1.dis.mastro.api.owl2dllite.Approximator_SLOW;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.StringDocumentSource;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class pathFromParametersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void approximatesTheOntologyAndItsIndividuals() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on and the encoding is UTF-8, matching the decoding of the captured bytes
		// below.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			pathFromParameters.main(new String[] { "sample/owl2dllite/university-owl2.owl", tmp.getRoot().getPath() });
		} finally {
			// Restored in finally, so a failure inside main does not leave standard output
			// captured for later tests.
			System.setOut(old);
		}
		String counts = out.toString("UTF-8");
		// The two spaces before the colon are part of the expected text.
		assertTrue(counts, counts.contains("-MAPPING COUNT  : 5"));

		String tbox = Files.readString(new File(tmp.getRoot(), "TBOX.owl").toPath());
		assertTrue(tbox, tbox.contains("Ontology(<http://www.example.org/university/owl2>"));
		assertTrue(tbox, tbox.contains("SubClassOf(:Professor ObjectSomeValuesFrom(:teaches :Course))"));
		// the intersection becomes the domain of teaches; the union has no DL-Lite approximation
		assertTrue(tbox, tbox.contains("ObjectPropertyDomain(:teaches :Professor)"));
		assertFalse(tbox, tbox.contains("ObjectUnionOf"));

		String mappings = Files.readString(new File(tmp.getRoot(), "mappings.xml").toPath());
		assertTrue(mappings, mappings.contains("<CQ string=\"Professor(OWL_INDIVIDUAL($FIELD1))\"/>"));
		assertTrue(mappings, mappings.contains("CAST('http://www.example.org/university/bob' as CHAR(37)) as FIELD1"));
		// the name "Bob" is mapped as its bare value
		assertTrue(mappings, mappings.contains("CAST('Bob' AS CHAR(3)) as FIELD2"));
	}

	@Test
	public void slowApproximatorTakesAnOntologyWithoutIRI() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		// The functional-syntax document names no ontology IRI, so the loaded ontology is
		// anonymous.
		OWLOntology o = manager.loadOntologyFromOntologyDocument(new StringDocumentSource(
				"Ontology( SubClassOf(<http://www.example.org/A> <http://www.example.org/B>) )"));

		ApproximatedOntology apx = Approximator_SLOW.Approximate(o, OWLManager.createOWLOntologyManager(),
				new Reasoner(new Configuration(), o), new PostgresDataSourceManager(), false);

		// The ontology holds a single SubClassOf axiom, so exactly one inclusion assertion is
		// expected.
		assertEquals(1, apx.getInclusionAssertions().size());
	}
}
