package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.mastro.api.mms.stream.parser.MMSMastroOWLParser;
import it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * The older entry points of the OWL loader: an OWL file (functional syntax, or any other syntax
 * OWL API reads) into a DL-Lite TBox, into the bare set of its assertions, or, for the assertions
 * on individuals, into membership assertions over a TBox. Same translation as
 * {@link MastroOWLParser}.
 */
public class DLLiteAOwlFunctionalStyleParser {

	/**
	 * See {@link MastroOWLParser#getTBox(IDomainFactory, String, String, String, List, List)}. A
	 * denial constraint that is no well-formed query is reported as a ParsingException.
	 */
	public static ITBox getTBox(IDomainFactory df, String owlFile, String logFile, String constraintsFile,
			List<String> rejectedAxioms, List<String> approximatedAxioms)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException, UnrecognizedTypeException,
			UnsupportedLanguageException, InclusionAssertionException, IdCParserException, DCParserException,
			ConstraintMalformedException, ParsingException {
		try {
			return MastroOWLParser.getTBox(df, owlFile, logFile, constraintsFile, rejectedAxioms, approximatedAxioms);
		} catch (SparqlUCQLanguageException e) {
			throw new ParsingException(e.getMessage(), e);
		}
	}

	/**
	 * The DL-Lite assertions of the ontology in owlFile. Its declared classes, object and data
	 * properties, its prefixes and its namespace go into alphabet.
	 */
	public static Set<ITBoxAssertion> parse(String owlFile, OntologyAlphabet alphabet)
			throws OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException {
		OWLOntology ontology = MastroOWLParser.loadOntology(owlFile);
		return MMSMastroOWLParser.parseAxioms(ontology, alphabet, new HashSet<OWLAxiom>(), false,
				new IntensionalToExtensionalAxiomTranslator(ontology.getOWLOntologyManager().getOWLDataFactory()));
	}

	/**
	 * The membership assertions of the named individuals in owlFile (class, object property and
	 * data property assertions) whose predicate is in the alphabet of tbox; the others are skipped.
	 * Individuals are named by their IRI, values by their lexical form.
	 */
	public static Set<IMembershipAssertion> parse(String owlFile, ITBox tbox)
			throws OWLOntologyCreationException, IOException, OntologyAlphabetException {
		OWLOntology ontology = MastroOWLParser.loadOntology(owlFile);
		IDomainFactory df = DomainFactory.getFactory();
		Set<AtomicConcept> concepts = new HashSet<AtomicConcept>(tbox.getAlphabet().getConcepts());
		Set<AtomicRole> roles = new HashSet<AtomicRole>(tbox.getAlphabet().getRoles());
		Set<ConceptAttribute> attributes = new HashSet<ConceptAttribute>(tbox.getAlphabet().getConceptAttributes());
		Set<IMembershipAssertion> assertions = new HashSet<IMembershipAssertion>();
		for (OWLAxiom axiom : ontology.getABoxAxioms(org.semanticweb.owlapi.model.parameters.Imports.INCLUDED)) {
			if (axiom instanceof OWLClassAssertionAxiom) {
				OWLClassAssertionAxiom ca = (OWLClassAssertionAxiom) axiom;
				if (ca.getClassExpression().isAnonymous() || !ca.getIndividual().isNamed())
					continue;
				IRI iri = ((OWLClass) ca.getClassExpression()).getIRI();
				AtomicConcept concept = df.getAtomicConcept(iri.getNamespace(), iri.getShortForm());
				if (concepts.contains(concept))
					assertions.add(df.getConceptMembershipAssertion(concept, name(ca.getIndividual())));
			} else if (axiom instanceof OWLObjectPropertyAssertionAxiom) {
				OWLObjectPropertyAssertionAxiom ra = (OWLObjectPropertyAssertionAxiom) axiom;
				if (ra.getProperty().isAnonymous() || !ra.getSubject().isNamed() || !ra.getObject().isNamed())
					continue;
				IRI iri = ((OWLObjectProperty) ra.getProperty()).getIRI();
				AtomicRole role = df.getAtomicRole(iri.getNamespace(), iri.getShortForm(), false);
				if (roles.contains(role))
					assertions.add(df.getRoleMembershipAssertion(role, name(ra.getSubject()), name(ra.getObject())));
			} else if (axiom instanceof OWLDataPropertyAssertionAxiom) {
				OWLDataPropertyAssertionAxiom ua = (OWLDataPropertyAssertionAxiom) axiom;
				if (!ua.getSubject().isNamed())
					continue;
				IRI iri = ((OWLDataProperty) ua.getProperty()).getIRI();
				ConceptAttribute attribute = df.getConceptAttribute(iri.getNamespace(), iri.getShortForm());
				if (attributes.contains(attribute))
					assertions.add(df.getConceptAttributeMembershipAssertion(attribute, name(ua.getSubject()),
							ua.getObject().getLiteral()));
			}
		}
		return assertions;
	}

	private static String name(org.semanticweb.owlapi.model.OWLIndividual individual) {
		return ((OWLNamedIndividual) individual).getIRI().toString();
	}
}
