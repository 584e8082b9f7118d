/*
 * Writes EQL specification files into a temporary folder and checks what EQLParser reads from
 * them. That covers the static getters, the per-table head terms, a round trip through
 * EQLSerializer, and rejection of two head terms at one position. The spec helper wraps the given
 * table elements in a fixed document that uses the same database for the source and temporary
 * connections.
 */
package it.uniroma1.dis.quonto.eql.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads EQL specification files as the EQL tools (Main, EQLMain, TestMain) and the EQL
 * constraint loaders do.
 */
public class EQLParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Driver, url, username and password elements, reused for both the source and the temporary
	 * database.
	 */
	private static final String DB = "<driver>org.h2.Driver</driver><url>jdbc:h2:mem:eql</url><username>sa</username><password>pw</password>";

	private String spec(String tables) throws Exception {
		// Only the table elements vary between tests; the properties path, ontology, final SQL
		// SELECT * FROM V1 and output file out.csv are fixed.
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE eql SYSTEM \"eql.dtd\">\n<eql id=\"q1\">"
				+ "<description>test</description><author>Jane</author>"
				+ "<sourceOntology><properties>/tmp/mastro.properties</properties><ontology>o.owl</ontology></sourceOntology>"
				+ "<sourceDatabase>" + DB + "</sourceDatabase><temporaryDatabase>" + DB + "</temporaryDatabase>"
				+ tables + "<code language=\"SQL\">SELECT * FROM V1</code><outputFile>out.csv</outputFile></eql>")
				.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void specificationIsReadAndSurvivesSerialization() throws Exception {
		// Head terms are listed out of order, y at position 2 before x at 1; index 0 yielding x
		// shows they are ordered by position, not by appearance.
		String file = spec("<sparqlTable id=\"V1\"><headTerm name=\"y\" position=\"2\"/><headTerm name=\"x\" position=\"1\"/>"
				+ "<code language=\"SPARQL\">SELECT ?x ?y WHERE { ?x :p ?y }</code></sparqlTable>");
		assertEquals("/tmp/mastro.properties", EQLParser.getMastroPropertiesFile(file));
		assertEquals("out.csv", EQLParser.getOutputFile(file));
		assertEquals("jdbc:h2:mem:eql", EQLParser.getTargetDatabaseInfo(file).getUrl());
		EQLQuery q = EQLParser.getEQLQuery(file);
		assertEquals("SELECT * FROM V1", q.getCode());
		ITableDefinition t = q.getTableDefinition(0);
		assertEquals("x", t.getHeadTermName(0));
		assertEquals("y", t.getHeadTermName(1));

		// EQLSerializer writes the file back; the parser reads what it wrote.
		File again = tmp.newFile();
		// A new output name, out2.csv, is passed so the reread value can only come from the
		// written file.
		EQLSerializer.serialize(q, q.getTemporaryDatabaseInfo(), new OBDAInfo("o.owl", "full.owl", "c.txt", "m.xml"), "out2.csv", again.getPath());
		EQLQuery back = EQLParser.getEQLQuery(again.getPath());
		// sa comes from the temporary database element, so the connection info survived the round
		// trip.
		assertEquals("sa", back.getTemporaryDatabaseInfo().getUsername());
		assertEquals("out2.csv", back.getOutputFile());
		assertEquals("y", back.getTableDefinition(0).getHeadTermName(1));
		assertEquals("SELECT ?x ?y WHERE { ?x :p ?y }", back.getTableDefinition(0).getCode());
	}

	@Test
	public void twoHeadTermsAtOnePositionAreRejected() throws Exception {
		// Both head terms claim position 1.
		String file = spec("<sparqlTable id=\"V1\"><headTerm name=\"x\" position=\"1\"/><headTerm name=\"y\" position=\"1\"/>"
				+ "<code language=\"SPARQL\">SELECT ?x ?y WHERE { ?x :p ?y }</code></sparqlTable>");
		try {
			EQLParser.getEQLQuery(file);
			fail("positions must be distinct");
		} catch (EQLProcessorException e) {
			// The message must name both the clashing position and the table id.
			assertTrue(e.getMessage(), e.getMessage().contains("Two head terms at position 1 in table V1"));
		}
	}
}
