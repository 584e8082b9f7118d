/*
 * Writes a one-row result set from an in-memory H2 database as a semicolon-separated CSV report
 * and compares the written row exactly.
 */
package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportUtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNullColumnIsAnEmptyField() throws Exception {
		File out = folder.newFile("report.csv");
		// An unnamed in-memory H2 database; the report is written before the connection closes.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
			ExportUtility.generateReport(conn.createStatement().executeQuery("SELECT 'Bob', NULL, 'x;y'"),
					out.getPath(), ExportUtility.CSV_REPORT_TYPE, ';');
		}
		// NULL becomes an empty field between two separators, and 'x;y' holds the separator, so it
		// is quoted; trim drops the line ending.
		assertEquals("Bob;;\"x;y\"", new String(Files.readAllBytes(out.toPath()), "UTF-8").trim());
	}
}
