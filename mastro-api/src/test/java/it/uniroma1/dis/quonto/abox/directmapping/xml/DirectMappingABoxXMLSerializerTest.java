package it.uniroma1.dis.quonto.abox.directmapping.xml;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DirectMappingABoxXMLSerializerTest {

	@Test
	public void serializeWritesTheAssertionsToTheGivenFile() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Person", OntologyAlphabet.CONCEPT);
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alphabet);
		DirectMappingABox abox = new DirectMappingABox(df);
		abox.setTBox(tbox);
		abox.setDataSourceManager(new H2InMemoryDataSourceManager(df));
		abox.createDirectMappingABoxDB();
		abox.addMembershipAssertion(df.getAtomicConcept("Person"), new String[] { "ann" });
		File file = File.createTempFile("abox", ".xml");
		file.deleteOnExit();
		new DirectMappingABoxXMLSerializer(abox, tbox).serialize(file.getPath());
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<CMembership") && xml.contains("object=\"ann\""));
	}
}
