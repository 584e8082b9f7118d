/*
 * Writes a minimal mapping file into a temporary folder and reads it back through
 * MappingParser.getBlockedGAVMappings, checking how an object term inside the CQ string of a
 * blocked mapping is parsed and printed.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The blocked mappings ("nmapping") of a mapping file, as MappingParser reads them for MastroAPI.
 */
public class BlockedGAVMappingTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so the written file
	 * never outlives the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAnObjectTermWithASpaceAfterItsParenthesis() throws Exception {
		File f = tmp.newFile("blocked.xml");
		// The CQ string puts a space after the opening parenthesis of person; the file is written
		// in UTF-8 to match the encoding its XML header declares.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OBDA version=\"1.0\">\n"
				+ "<dataSource databaseDriver=\"no.database\" databaseName=\"none\" databaseUsername=\"\" databasePassword=\"\" databaseURL=\"\" name=\"datasource\"/>\n"
				+ "<mappings>\n<nmapping id=\"B1\">\n<CQ string=\"aux(person( $id, $name), $name)\"/>\n"
				+ "<SQLQuery string=\"SELECT id, name FROM person\"/>\n</nmapping>\n</mappings>\n</OBDA>\n").getBytes(StandardCharsets.UTF_8));

		List<BlockedGAVMapping> bgms = MappingParser.getBlockedGAVMappings(DomainFactory.getFactory(), f.getPath());

		// The file holds exactly one nmapping element, so one blocked mapping comes back.
		assertEquals(1, bgms.size());
		// The first term mapping prints as X1 -> person(id, name): dollar signs and the extra
		// space are gone.
		assertEquals("X1 -> person(id, name)", bgms.get(0).getTermMappings()[0].toString());
	}
}
