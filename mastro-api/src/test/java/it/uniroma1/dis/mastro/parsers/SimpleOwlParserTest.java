/*
 * Checks that SimpleOwlParser turns one DisjointClasses axiom over three classes into pairwise
 * negative inclusions. A functional-syntax file is written to a temporary folder and parsed into a
 * TBox, and the resulting assertion set is searched for B ISA NOT C.
 */
package it.uniroma1.dis.mastro.parsers;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleOwlParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void disjointClassesOfThreeClassesGivesEveryPair() throws Exception {
		File owl = tmp.newFile("three.owl");
		Files.writeString(owl.toPath(), "Declaration(Class(A))\nDeclaration(Class(B))\nDeclaration(Class(C))\n"
				+ "DisjointClasses(A B C)\n");
		IDomainFactory df = DomainFactory.getFactory();
		ITBox tbox = SimpleOwlParser.parseTBox(df, owl.getPath(), new HashSet<ITBoxAssertion>());
		// B and C are the second and third arguments. The expected pair leaves out A, so producing
		// only the pairs that involve the first class would fail here.
		assertTrue(tbox.getAssertions().toString(), tbox.getAssertions().contains(
				df.getInclusionAssertion(df.getAtomicConcept("B"), df.getNegatedBasicConcept(df.getAtomicConcept("C")))));
	}
}
