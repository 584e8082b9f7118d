package it.uniroma1.dis.mastro.api.r2rml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import it.uniroma1.dis.obda.simpleapi.MastroReasonerSimpleAPI;

/**
 * R2RMLMappingParser on the sample mappings (sample/mappings.ttl) written in other valid forms.
 */
public class R2RMLMappingParserTest {

	/** DBINFO holds only the four settings, and every triples map also has a type statement, written first. */
	@Test
	public void readsSettingsAndTriplesMapsWhateverTheStatementOrder() throws Exception {
		String ttl = new String(Files.readAllBytes(new File("sample/mappings.ttl").toPath()), StandardCharsets.UTF_8)
				.replace("m:password \"\" ;\n  a rr:TriplesMap .", "m:password \"\" .");
		for (String map : new String[] { "M1_student", "M2_professor", "M3_course", "M4_teaches", "M5_name" })
			ttl = ttl.replace("m:" + map + " rr:", "m:" + map + " a rr:TriplesMap .\nm:" + map + " rr:");
		File file = File.createTempFile("mappings", ".ttl");
		file.deleteOnExit();
		Files.write(file.toPath(), ttl.getBytes(StandardCharsets.UTF_8));

		MastroReasonerSimpleAPI api = new MastroReasonerSimpleAPI();
		assertTrue(api.loadSpecification("sample/tbox.owl", file.getPath(), "sample/constraints.txt"));
		assertEquals(5, api.getMappings().size());
	}
}
