/*
 * Writes a small functional-syntax ontology to a temporary file, loads it with the OWL API and
 * passes it to MMSMastroOWLParser.parseAxioms with an empty axiom set, true, and an axiom
 * translator built on the ontology's data factory. The declared domain is the complement of an
 * existential restriction rather than a basic class. The test only requires that at least one
 * assertion comes back for it.
 */
package it.uniroma1.dis.mastro.api.mms.stream.parser;

import static org.junit.Assert.assertFalse;

import it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntology;

public class MMSMastroOWLParserTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aDomainComplementOfANonBasicClassIsApproximated() throws Exception {
		File owl = folder.newFile("domain.owl");
		Files.write(owl.toPath(), ("Prefix(:=<http://www.example.org/university/>)\n"
				+ "Ontology(<http://www.example.org/university/ontology>\n"
				+ "Declaration(Class(:Course))\n"
				+ "Declaration(ObjectProperty(:teaches))\n"
				+ "ObjectPropertyDomain(:teaches ObjectComplementOf(ObjectSomeValuesFrom(:teaches :Course)))\n"
				+ ")\n").getBytes("UTF-8"));
		OWLOntology ontology = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(owl);
		Set<ITBoxAssertion> assertions = MMSMastroOWLParser.parseAxioms(ontology, DomainFactory.getFactory().getOntologyAlphabet(),
				new HashSet<OWLAxiom>(), true,
				new IntensionalToExtensionalAxiomTranslator(ontology.getOWLOntologyManager().getOWLDataFactory()));
		assertFalse(assertions.isEmpty());
	}
}
