package it.uniroma1.dis.mastro.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/**
 * The API on the sample specification sample/mastro.properties, whose upload folder is target.
 */
public class MastroAPITest {

	@Test
	public void loadFileKeepsNonAsciiCharacters() throws Exception {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/mastro.properties");
		File f = new File("target/uploaded-names.txt");
		f.delete();

		assertTrue(mastro.loadFile(f.getName(), Base64.getEncoder().encodeToString("Zoë\n".getBytes(StandardCharsets.UTF_8))));

		assertEquals("Zoë\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
}
