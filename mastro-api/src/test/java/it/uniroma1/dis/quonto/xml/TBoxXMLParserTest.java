/*
 * Writes small TBox XML documents into a temporary folder with a DOCTYPE that points at TBox.dtd,
 * then parses them with TBoxXMLParser. It checks that two query bodies group into one denial
 * constraint, that a functional role is rejected in a qualified existential, and that the same
 * existential loads without the funct assertion.
 */
package it.uniroma1.dis.quonto.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TBox XML files as the console's "create ontology" reads them, with the DTD of resources/DTDs.
 */
public class TBoxXMLParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ITBox load(String alphabet, String tbox) throws Exception {
		// newFile throws if tbox.xml already exists, so load can run only once per test; each test
		// gets a new folder from the rule.
		File file = folder.newFile("tbox.xml");
		// The relative DTD path becomes an absolute file URI, so the parser finds the DTD wherever
		// the temporary file lies, provided the test runs from the mastro-api directory.
		String dtd = new File("resources/DTDs/TBox.dtd").toURI().toString();
		// The alphabet and TBox fragments are pasted in without escaping, so callers must pass
		// well-formed XML.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE ontology SYSTEM \"" + dtd + "\">\n"
				+ "<ontology><alphabet>" + alphabet + "</alphabet><tbox>" + tbox + "</tbox></ontology>\n";
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return new TBoxXMLParser(file.getPath()).getTBox();
	}

	private static String atom(String concept, String var) {
		// Builds a unary atom over the named concept whose single term is the variable var, for
		// example A(x).
		return "<atom><AtomicConcept name=\"" + concept + "\"><term><var name=\"" + var + "\"/></term></AtomicConcept></atom>";
	}

	// a denial constraint with two query bodies, one a line, is one constraint over both queries
	@Test
	public void denialConstraintWithTwoBodies() throws Exception {
		// Two CQBody elements, A(x) and B(y), each on its own line, sit inside one DenialC
		// element.
		ITBox tbox = load("<atomicC>A</atomicC><atomicC>B</atomicC>",
				"<DenialC>\n<CQBody>" + atom("A", "x") + "</CQBody>\n<CQBody>" + atom("B", "y") + "</CQBody>\n</DenialC>");
		Set<DenialConstraint> denials = tbox.getDenialConstraintAssertions();
		assertEquals(denials.toString(), 1, denials.size());
		// The single constraint's consistency-check UCQ holds one conjunctive query per body,
		// which gives two.
		assertEquals(2, denials.iterator().next().getConsistencyCheckUcq().getConjunctiveQueries().size());
	}

	// a role declared functional may not be used in a qualified existential on the right
	@Test
	public void functionalRoleInQualifiedExistential() throws Exception {
		try {
			// P is declared functional and also used on the right of A ⊑ ∃P.B.
			load("<atomicC>A</atomicC><atomicC>B</atomicC><atomicR>P</atomicR>",
					"<funct><basicR><atomicR>P</atomicR></basicR></funct>"
					+ "<inclusionAssertion among=\"concepts\" type=\"positive\"><basicC><atomicC>A</atomicC></basicC>"
					+ "<generalC><qualifiedExists><basicR><atomicR>P</atomicR></basicR>"
					+ "<generalC><signedC><basicC><atomicC>B</atomicC></basicC></signedC></generalC>"
					+ "</qualifiedExists></generalC></inclusionAssertion>");
			fail("functional role in a qualified existential accepted");
		} catch (QuontoPreconditionException e) {
			// Only a fragment of the message is checked, from P and its closing quote onward.
			assertTrue(e.getMessage(), e.getMessage().contains("P' can't be functional"));
		}
	}

	// without the funct assertion the same TBox loads
	@Test
	public void qualifiedExistentialLoads() throws Exception {
		// This is the TBox from the previous test without the funct element.
		ITBox tbox = load("<atomicC>A</atomicC><atomicC>B</atomicC><atomicR>P</atomicR>",
				"<inclusionAssertion among=\"concepts\" type=\"positive\"><basicC><atomicC>A</atomicC></basicC>"
				+ "<generalC><qualifiedExists><basicR><atomicR>P</atomicR></basicR>"
				+ "<generalC><signedC><basicC><atomicC>B</atomicC></basicC></signedC></generalC>"
				+ "</qualifiedExists></generalC></inclusionAssertion>");
		// The check only requires that some assertion was loaded.
		assertTrue(tbox.getAssertions().size() > 0);
	}
}
