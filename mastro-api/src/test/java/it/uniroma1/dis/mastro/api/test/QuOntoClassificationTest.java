package it.uniroma1.dis.mastro.api.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * QuOntoClassification reads ./dllitea_ontologies/<in> and writes the classified TBox to
 * ./dllitea_ontologies/classified_ontologies/<out>; the folders are made here and removed after.
 */
public class QuOntoClassificationTest {

	@Test
	public void writesTheDeductiveClosure() throws Exception {
		File dir = new File("dllitea_ontologies");
		File outDir = new File(dir, "classified_ontologies");
		boolean made = !dir.exists();
		outDir.mkdirs();
		File in = new File(dir, "legacy-tbox.owl");
		File out = new File(outDir, "legacy-classified.owl");
		try {
			Files.copy(Paths.get("src/test/resources/legacy/prj.owl"), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
			QuOntoClassification.main(new String[] { in.getName(), out.getName() });
			String owl = new String(Files.readAllBytes(out.toPath()), "UTF-8");
			assertTrue(owl, owl.contains("SubClassOf(:Professor :Person)"));
			// derived: the domain of teaches is Professor, which is a Person
			assertTrue(owl, owl.contains("ObjectPropertyDomain(:teaches :Person)"));
			assertTrue(owl, owl.contains("DisjointClasses(:Student ObjectSomeValuesFrom(:teaches owl:Thing))"));
			assertFalse(owl, owl.contains("SubClassOf(:Person :Student)"));
		} finally {
			in.delete();
			out.delete();
			if (made) {
				outDir.delete();
				dir.delete();
			}
		}
	}
}
