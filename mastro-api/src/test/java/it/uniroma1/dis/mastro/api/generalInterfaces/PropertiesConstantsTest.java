/*
 * Checks PropertiesConstants in three ways. main prints key=default lines to standard output,
 * which is captured here. The cloned default properties hold no key made from a String array. Each
 * optimizer flag in the clone equals its value from getDefaults.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;

public class PropertiesConstantsTest {

	@Test
	public void printsEveryKeyWithItsDefault() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output goes to a buffer through an autoflushing UTF-8 stream and is read back with the
		// same charset.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			PropertiesConstants.main(new String[0]);
		} finally {
			// Restored in finally, so a failure in main does not leave System.out redirected for
			// later tests.
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("input.file.tbox=./tbox.owl"));
		assertTrue(text, text.contains("input.file.mappings=./mappings.xml"));
		assertTrue(text, text.contains("mastro.abox.unfolder.class=com.quavidor.unfold.mastro.MastroUnfolder"));
		assertTrue(text, text.contains("consistency.check.log.witness.limit=10"));
	}

	@Test
	public void theSectionArraysGiveNoKeys() throws Exception {
		String keys = PropertiesConstants.cloneDefaultProperties().stringPropertyNames().toString();
		// [Ljava.lang.String; is the JVM name of a String array class, which would appear only if
		// an array's default text had become a key.
		assertFalse(keys, keys.contains("[Ljava.lang.String;"));
	}

	@Test
	public void theOptimizerFlagsTakeTheValuesOfGetDefaults() throws Exception {
		Properties cloned = PropertiesConstants.cloneDefaultProperties();
		Properties defaults = PropertiesConstants.getDefaults();
		// Only keys starting with mastro.system.optimize. are compared. The key is used as the
		// failure message.
		for (String key : defaults.stringPropertyNames())
			if (key.startsWith("mastro.system.optimize."))
				assertEquals(key, defaults.getProperty(key), cloned.getProperty(key));
	}
}
