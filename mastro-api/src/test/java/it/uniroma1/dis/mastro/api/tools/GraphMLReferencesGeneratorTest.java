/*
 * Two tests of GraphMLReferencesGenerator. The first runs its main in a child JVM on the sample
 * graphml folder and answers y to its prompt. It then checks the exit code, the prompt text, and
 * the concept, role and attribute references with their truncated geometry in the written file.
 * The second writes a graphml file whose only entity sits inside a group node and expects
 * generateGraphMLReferencesFile to write exactly one concept reference.
 */
package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphMLReferencesGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheReferencesOfTheChosenDiagram() throws Exception {
		File target = new File(tmp.getRoot(), "graphml-references.xml");
		// main asks y/n on standard input and ends with System.exit: run it in its own JVM
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), GraphMLReferencesGenerator.class.getName(),
				"sample/graphml", target.getPath(), "http://www.example.org/university#")
				.redirectErrorStream(true).start();
		// Closing the stream after the answer ends the child's input.
		try (OutputStream in = p.getOutputStream()) {
			in.write("y\n".getBytes(StandardCharsets.UTF_8));
		}
		// readAllBytes returns only when the child closes its output, so the whole text is read
		// before waitFor.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("Create references for university.graphml? (y/n)"));

		String refs = Files.readString(target.toPath());
		assertTrue(refs, refs.contains("<concept name=\"http://www.example.org/university#Professor\">"));
		assertTrue(refs, refs.contains("<role name=\"http://www.example.org/university#teaches\">"));
		assertTrue(refs, refs.contains("<attribute name=\"http://www.example.org/university#name\">"));
		// the geometry is cut to its integer part: x="100.5" y="60.25"
		assertTrue(refs, refs.replaceAll("\\s", "").contains("<fileName>university.graphml</fileName><x>100</x><y>60</y><w>80</w><h>40</h>"));
	}

	@Test
	public void aGroupNodeAddsNoReferenceOfItsNestedNode() throws Exception {
		File in = tmp.newFile("group.graphml");
		File target = new File(tmp.getRoot(), "group-references.xml");
		// Node n0 is a group with a nested graph whose single node n0::n0 is an entity labelled
		// Professor.
		Files.writeString(in.toPath(), "<graphml xmlns:y=\"http://www.yworks.com/xml/graphml\"><graph><node id=\"n0\">"
				+ "<data><y:ProxyAutoBoundsNode/></data><graph><node id=\"n0::n0\"><data>"
				+ "<y:GenericNode configuration=\"com.yworks.entityRelationship.small_entity\">"
				+ "<y:Geometry height=\"40.0\" width=\"80.0\" x=\"1.0\" y=\"2.0\"/><y:NodeLabel>Professor</y:NodeLabel>"
				+ "</y:GenericNode></data></node></graph></node></graph></graphml>");
		GraphMLReferencesGenerator.generateGraphMLReferencesFile(in.getPath(), target.getPath());
		// split with -1 keeps trailing empty parts, so parts minus one equals the count of
		// "<concept ": text with one match splits into 2 parts, giving 1.
		assertEquals(1, Files.readString(target.toPath()).split("<concept ", -1).length - 1);
	}
}
