/*
 * Parses university.xml, serializes the TBox into a temporary file, and then, where /proc/self/fd
 * exists, checks that no descriptor of this process still points at that file. It also checks that
 * the written file ends with the closing ontology tag.
 */
package it.uniroma1.dis.quonto.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import it.uniroma1.dis.quonto.core.domain.ITBox;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TBoxXMLSerializerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// serialize leaves no handle open on the file it wrote, and the file is complete
	@Test
	public void serializeClosesTheFile() throws Exception {
		// assumeTrue skips the test instead of failing it when the system has no /proc/self/fd
		// directory.
		assumeTrue(new File("/proc/self/fd").isDirectory());
		ITBox tbox = new TBoxXMLParser("resources/ontologies/xml/university.xml").getTBox();
		File file = folder.newFile("university.xml");
		new TBoxXMLSerializer(tbox).serialize(file.getPath());
		// toRealPath resolves any symbolic links in the temporary path, so it can equal the
		// targets that readSymbolicLink returns.
		Path written = file.toPath().toRealPath();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					// Each entry in /proc/self/fd is a symbolic link to whatever that descriptor
					// has open.
					assertFalse(fd.toString(), written.equals(Files.readSymbolicLink(fd)));
				} catch (java.io.IOException e) {
					// the handle of the listing itself may be gone already
				}
		}
		// trim removes trailing whitespace, so a final newline does not matter.
		assertTrue(new String(Files.readAllBytes(written), "UTF-8").trim().endsWith("</ontology>"));
	}
}
