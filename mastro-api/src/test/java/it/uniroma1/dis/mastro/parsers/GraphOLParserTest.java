/*
 * Builds minimal GraphOL XML diagrams in a temporary folder from node and edge strings, runs
 * GraphOLParser over the file and compares the resulting OWL ontology with axioms built through
 * the OWL API data factory. node and edge fill in the fixed geometry each element needs. diagram
 * wraps the body in a single diagram whose ontology header declares the uni prefix; entities are
 * then expected under NS.
 */
package it.uniroma1.dis.mastro.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.mastro.parsers.graphol.exception.GraphOLUnknownPrefixException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Translates a project's .graphol diagram to OWL, as MastroReasonerLoader.loadProject does
 * before it writes the .owl file.
 */
public class GraphOLParserTest {

	private static final String NS = "http://example.org/uni#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every node gets the same color and geometry and differs only in type, id and label. The
	 * label is inserted unescaped, so it must already be valid XML text.
	 */
	private static String node(String type, String id, String label) {
		return "<node type=\"" + type + "\" id=\"" + id + "\" color=\"#fcfcfc\">"
				+ "<geometry x=\"0\" y=\"0\" width=\"110\" height=\"50\"/><label x=\"0\" y=\"0\">" + label + "</label></node>";
	}

	/**
	 * Each edge carries two fixed points, and source and target refer to node ids.
	 */
	private static String edge(String type, String id, String source, String target) {
		return "<edge type=\"" + type + "\" id=\"" + id + "\" source=\"" + source + "\" target=\"" + target + "\">"
				+ "<point x=\"0\" y=\"0\"/><point x=\"10\" y=\"5\"/></edge>";
	}

	/**
	 * The file name is fixed and TemporaryFolder.newFile fails on an existing name, so diagram can
	 * be called only once per test.
	 */
	private String diagram(String body) throws IOException {
		File f = tmp.newFile("uni.graphol");
		String xml = "<graphol version=\"2\"><ontology iri=\"http://example.org/uni\" prefix=\"uni\"/>"
				+ "<diagrams><diagram name=\"d0\">" + body + "</diagram></diagrams></graphol>";
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void diagramBecomesOntology() throws Exception {
		// The label uni:Stu\ndent checks that a declared prefix resolves and that the line break
		// is dropped, giving Student. Student is included in Person. attends feeds a domain
		// restriction that is included in Student. teaches feeds a complement, and including
		// attends in that complement makes the two roles disjoint.
		String file = diagram(node("concept", "n0", "Person") + node("concept", "n1", "uni:Stu\ndent")
				+ node("role", "n2", "attends") + node("domain-restriction", "n3", "exists")
				+ node("role", "n4", "teaches") + node("complement", "n5", "not")
				+ edge("inclusion", "e0", "n1", "n0") + edge("input", "e1", "n2", "n3")
				+ edge("inclusion", "e2", "n3", "n1") + edge("input", "e3", "n4", "n5")
				+ edge("inclusion", "e4", "n2", "n5"));
		OWLOntology onto = new GraphOLParser().parseOWLOntology(file);

		OWLDataFactory df = OWLManager.getOWLDataFactory();
		OWLClass person = df.getOWLClass(IRI.create(NS + "Person"));
		OWLClass student = df.getOWLClass(IRI.create(NS + "Student"));
		OWLObjectProperty attends = df.getOWLObjectProperty(IRI.create(NS + "attends"));
		OWLObjectProperty teaches = df.getOWLObjectProperty(IRI.create(NS + "teaches"));
		// Three logical axioms, one per inclusion edge; declarations such as the one for attends
		// do not count as logical axioms.
		assertEquals(3, onto.getLogicalAxiomCount());
		assertTrue(onto.containsAxiom(df.getOWLSubClassOfAxiom(student, person)));
		assertTrue(onto.containsAxiom(df.getOWLSubClassOfAxiom(df.getOWLObjectSomeValuesFrom(attends, df.getOWLThing()), student)));
		assertTrue(onto.containsAxiom(df.getOWLDisjointObjectPropertiesAxiom(attends, teaches)));
		assertTrue(onto.containsAxiom(df.getOWLDeclarationAxiom(attends)));
	}

	@Test
	public void disjointUnionKeepsTheDisjointness() throws Exception {
		String file = diagram(node("concept", "n0", "Person") + node("concept", "n1", "Student")
				+ node("concept", "n2", "Professor") + node("disjoint-union", "n3", "")
				+ edge("input", "e0", "n1", "n3") + edge("input", "e1", "n2", "n3")
				+ edge("inclusion", "e2", "n3", "n0"));
		OWLOntology onto = new GraphOLParser().parseOWLOntology(file);

		OWLDataFactory df = OWLManager.getOWLDataFactory();
		OWLClass student = df.getOWLClass(IRI.create(NS + "Student"));
		OWLClass professor = df.getOWLClass(IRI.create(NS + "Professor"));
		assertTrue(onto.containsAxiom(df.getOWLDisjointClassesAxiom(student, professor)));
	}

	@Test
	public void undeclaredPrefixIsReported() throws Exception {
		// foaf is not declared in the diagram header, so this label cannot be resolved.
		String file = diagram(node("concept", "n0", "foaf:Person"));
		try {
			new GraphOLParser().parseOWLOntology(file);
			fail("foaf is not declared");
		} catch (IOException e) {
			// The parser reports the prefix error as the cause of an IOException whose message
			// names the label.
			assertTrue(e.getCause() instanceof GraphOLUnknownPrefixException);
			assertTrue(e.getMessage(), e.getMessage().contains("foaf:Person"));
		}
	}
}
