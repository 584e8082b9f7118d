package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The references file made by GraphMLReferencesGenerator from a GraphML drawing gives, once
 * loaded, the link to the node of each predicate.
 */
public class GraphMLReferencesTest {

	private static String node(String id, String configuration, String label, String x) {
		return "<node id=\"" + id + "\"><data><y:GenericNode configuration=\"" + configuration + "\">"
				+ "<y:Geometry height=\"30.0\" width=\"90.5\" x=\"" + x + "\" y=\"-20.0\"/>"
				+ "<y:NodeLabel>" + label + "</y:NodeLabel></y:GenericNode></data></node>";
	}

	@Test
	public void generatedReferencesLinkEachPredicateToItsNode() throws Exception {
		File graphml = File.createTempFile("onto", ".graphml");
		File refs = File.createTempFile("refs", ".xml");
		graphml.deleteOnExit();
		refs.deleteOnExit();
		Files.write(graphml.toPath(), ("<graphml xmlns:y=\"http://www.yworks.com/xml/graphml\"><graph>"
				+ node("n1", "com.yworks.entityRelationship.small_entity", "Person", "10.75")
				+ node("n2", "com.yworks.entityRelationship.relationship", "works For", "200.0")
				+ "</graph></graphml>").getBytes(StandardCharsets.UTF_8));

		GraphMLReferencesGenerator.generateGraphMLReferencesFile(graphml.getAbsolutePath(), refs.getAbsolutePath(), "http://ex.org/onto#");
		GraphMLReferenceHandler handler = new GraphMLReferenceHandler();
		handler.load(refs.getAbsolutePath());

		DomainFactory df = DomainFactory.getFactory();
		GraphMLReference[] person = handler.getConceptReferences(df.getAtomicConcept("http://ex.org/onto#", "Person"));
		assertEquals(1, person.length);
		assertEquals(graphml.getName() + "?x=10&y=-20&w=90&h=30", person[0].toStringUrl());
		assertEquals(1, handler.getRoleReferences(df.getAtomicRole("http://ex.org/onto#", "works_For")).length);
		assertEquals(0, handler.getConceptReferences(df.getAtomicConcept("http://ex.org/onto#", "works_For")).length);
	}
}
