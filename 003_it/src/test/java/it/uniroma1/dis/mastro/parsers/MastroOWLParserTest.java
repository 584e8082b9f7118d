package it.uniroma1.dis.mastro.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * Loads the TBox the way MastroAPI.createOntology does (7-argument getTBox on an OWL
 * functional-syntax file).
 */
public class MastroOWLParserTest {

	private static final String NS = "http://example.org/university#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String resource(String name) throws Exception {
		return new File(MastroOWLParserTest.class.getResource("/owlparsers/" + name).toURI()).getPath();
	}

	@Test
	public void loadsOntologyIntoTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		List<String> rejected = new LinkedList<String>();
		List<String> approximated = new LinkedList<String>();
		List<String> translated = new LinkedList<String>();
		File log = tmp.newFile("translation_log.html");

		ITBox tbox = MastroOWLParser.getTBox(df, resource("university.ofn"), log.getPath(), null,
				rejected, approximated, translated);

		AtomicConcept person = df.getAtomicConcept(NS, "Person");
		AtomicConcept student = df.getAtomicConcept(NS, "Student");
		AtomicConcept professor = df.getAtomicConcept(NS, "Professor");
		AtomicConcept course = df.getAtomicConcept(NS, "Course");
		AtomicConcept employee = df.getAtomicConcept(NS, "Employee");
		AtomicRole teaches = df.getAtomicRole(NS, "teaches", false);
		ConceptAttribute name = df.getConceptAttribute(NS, "name");

		assertTrue(tbox.getAlphabet().getConcepts().containsAll(
				java.util.Arrays.asList(person, student, professor, course, employee)));
		assertTrue(tbox.getAlphabet().getRoles().contains(teaches));
		assertTrue(tbox.getAlphabet().getConceptAttributes().contains(name));

		// plain DL-Lite axioms
		assertTrue(hasInclusion(tbox, student, person));
		assertTrue(hasInclusion(tbox, student, df.getNegatedBasicConcept(professor)));
		assertTrue(hasInclusion(tbox, df.getExistentialRole(teaches, false), professor));
		assertTrue(hasInclusion(tbox, df.getExistentialRole(teaches, true), course));
		assertTrue(hasInclusion(tbox, df.getConceptAttributeDomain(name), person));
		// Professor <= Person and (some teaches Course): one inclusion per conjunct
		assertTrue(hasInclusion(tbox, professor, person));
		assertTrue(hasInclusion(tbox, professor, df.getNewQualifiedExistentialConcept(teaches, course)));
		// Professor <= Employee and (only teaches Course): the universal part is lost
		assertTrue(hasInclusion(tbox, professor, employee));

		assertEquals(1, translated.size());
		assertTrue(translated.get(0).contains("ObjectSomeValuesFrom"));
		assertEquals(1, approximated.size());
		assertTrue(approximated.get(0).contains("Employee"));
		assertEquals(1, rejected.size());
		assertTrue(rejected.get(0).contains("ObjectAllValuesFrom"));
		assertFalse(rejected.get(0).contains("Employee"));

		String html = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(html.contains("Rejected axioms (1)"));
		assertTrue(html.contains("Approximated axioms (1)"));
	}

	@Test
	public void malformedFileFailsToLoad() throws Exception {
		try {
			MastroOWLParser.getTBox(DomainFactory.getFactory(), resource("malformed.ofn"), null, null,
					new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
			fail("a malformed ontology must not load");
		} catch (OWLOntologyCreationException e) {
			// MastroAPI.createOntology wraps this exception into an OBDAReasonerException
			assertTrue(e.getMessage(), e.getMessage().contains("malformed.ofn"));
		}
	}

	private static boolean hasInclusion(ITBox tbox, IIncluded left, IIncluding right) {
		for (IInclusionAssertion inclusion : tbox.getInclusionAssertions())
			if (inclusion.getIncluded().equals(left) && inclusion.getIncluding().equals(right))
				return true;
		return false;
	}
}
