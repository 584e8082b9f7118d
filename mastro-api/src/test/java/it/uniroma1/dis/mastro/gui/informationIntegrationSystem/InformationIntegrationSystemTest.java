/*
 * Loads the sample on the test thread with loadSystem(null).doInBackground(), then edits a mapping
 * body with updateMappingBody. Outcomes come back as message text, not exceptions. An accepted
 * body is stored and returned unchanged by getBodyOfMapping, and an unknown mapping id gives a
 * message ending "not updated!".
 */
package it.uniroma1.dis.mastro.gui.informationIntegrationSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Editing mapping bodies of the sample specification (mastro-api/sample, its PostgreSQL database set
 * up by sample/setup-db.sh), loaded the way the desktop window's Initialize does.
 */
public class InformationIntegrationSystemTest {

	@Test
	public void bodyNamingTheColumnBeforeACommaIsAccepted() {
		InformationIntegrationSystem iis = load();
		String body = "SELECT id, role FROM person WHERE role = 'student'";
		String message = iis.updateMappingBody("M1_student", body);
		// Matches the word exactly as the returned message spells it.
		assertTrue(message, message.contains("succesfully"));
		assertEquals(body, iis.getBodyOfMapping("M1_student"));
	}

	@Test
	public void bodyOfAnUnknownMappingIsNotReportedUpdated() {
		String message = load().updateMappingBody("M9_none", "SELECT id, role FROM person");
		assertTrue(message, message.endsWith("not updated!"));
	}

	private static InformationIntegrationSystem load() {
		InformationIntegrationSystem iis = new InformationIntegrationSystem();
		iis.setTBoxProp(new File("sample/tbox.owl").getAbsolutePath());
		iis.setConstarintProp(new File("sample/constraints.txt").getAbsolutePath());
		iis.setMappingsProp(new File("sample/mappings.xml").getAbsolutePath());
		assertTrue(iis.loadSystem(null).doInBackground());
		return iis;
	}
}
