/*
 * Runs JDBCTester's main with standard output captured and checks that each driver class is
 * reported as found or not found, according to what the test class path holds.
 */
package it.uniroma1.dis.mastro.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class JDBCTesterTest {

	@Test
	public void reportsTheDriversOnTheClassPath() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream encodes as UTF-8, matching the decode below.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			JDBCTester.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		// PostgreSQL and MySQL drivers are dependencies of the build; DB2 is not
		assertTrue(text, text.contains("OK! Driver org.postgresql.Driver is available!"));
		assertTrue(text, text.contains("OK! Driver com.mysql.jdbc.Driver is available!"));
		assertTrue(text, text.contains("ERROR! Driver com.ibm.db2.jcc.DB2Driver cannot be found!"));
	}
}
