/*
 * Writes a quonto.properties file holding only the TBox key into a temporary folder. It builds a
 * QuontoReasoner while user.dir points there and checks that getConfiguration throws
 * QuontoPreconditionException on two calls in a row.
 */
package it.uniroma1.dis.mastro.api.generalInterfaces.quontoReasoner;

import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuontoReasonerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anIncompletePropertiesFileIsRejectedOnEveryCall() throws Exception {
		FileWriter w = new FileWriter(new File(folder.getRoot(), "quonto.properties"));
		w.write("input.file.tbox=tbox.owl\n");
		w.close();
		String userDir = System.getProperty("user.dir");
		// user.dir is switched only around the constructor and restored in finally, because it is
		// a JVM-wide setting that other tests also read.
		System.setProperty("user.dir", folder.getRoot().getPath());
		QuontoReasoner reasoner;
		try {
			reasoner = new QuontoReasoner();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// The second call must fail too, not pass on state left by the first.
		for (int call = 1; call <= 2; call++) {
			try {
				reasoner.getConfiguration();
				fail("call " + call + " accepted a properties file without the required keys");
			} catch (QuontoPreconditionException e) {
				// the missing keys are reported on each call
			}
		}
	}
}
