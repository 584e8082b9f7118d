/*
 * Exercises MastroOWLParser and the older functional-syntax parser on a small university ontology.
 * Loading it into a TBox is checked for alphabet, inclusions and the lists of translated,
 * approximated and rejected axioms. Other tests load an ontology with no IRI, fail on a malformed
 * file, and turn ABox assertions into tables and mappings on a PostgreSQL server. Entities are
 * built through the DomainFactory and compared with the TBox by equals, so the tests rely on the
 * factory giving equal objects for the same namespace and name.
 */
package it.uniroma1.dis.mastro.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * Loads the TBox the way MastroAPI.createOntology does (7-argument getTBox on an OWL
 * functional-syntax file).
 */
public class MastroOWLParserTest {

	/**
	 * Namespace of the entities in the test ontologies; the trailing # makes NS plus a local name
	 * a full IRI.
	 */
	private static final String NS = "http://example.org/university#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves a file under /owlparsers on the test class path to a file system path, since the
	 * parsers here are given paths.
	 */
	private static String resource(String name) throws Exception {
		return new File(MastroOWLParserTest.class.getResource("/owlparsers/" + name).toURI()).getPath();
	}

	@Test
	public void loadsOntologyIntoTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		// The three lists start empty, and getTBox appends entries to them for the axioms it
		// rejects, approximates or translates.
		List<String> rejected = new LinkedList<String>();
		List<String> approximated = new LinkedList<String>();
		List<String> translated = new LinkedList<String>();
		File log = tmp.newFile("translation_log.html");

		// Arguments are the factory, the ontology file, the HTML log path, null, then the
		// rejected, approximated and translated lists in that order.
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
		// Disjointness of Student and Professor comes out as Student included in the negation of
		// Professor.
		assertTrue(hasInclusion(tbox, student, df.getNegatedBasicConcept(professor)));
		assertTrue(hasInclusion(tbox, df.getExistentialRole(teaches, false), professor));
		assertTrue(hasInclusion(tbox, df.getExistentialRole(teaches, true), course));
		assertTrue(hasInclusion(tbox, df.getConceptAttributeDomain(name), person));
		// Professor <= Person and (some teaches Course): one inclusion per conjunct
		assertTrue(hasInclusion(tbox, professor, person));
		assertTrue(hasInclusion(tbox, professor, df.getNewQualifiedExistentialConcept(teaches, course)));
		// Professor <= Employee and (only teaches Course): the universal part is lost
		assertTrue(hasInclusion(tbox, professor, employee));

		// Exactly one entry in each list. translated mentions ObjectSomeValuesFrom. The Employee
		// axiom is approximated, and only its universal part is rejected, so the rejected text
		// names ObjectAllValuesFrom but not Employee.
		assertEquals(1, translated.size());
		assertTrue(translated.get(0).contains("ObjectSomeValuesFrom"));
		assertEquals(1, approximated.size());
		assertTrue(approximated.get(0).contains("Employee"));
		assertEquals(1, rejected.size());
		assertTrue(rejected.get(0).contains("ObjectAllValuesFrom"));
		assertFalse(rejected.get(0).contains("Employee"));

		// The HTML log at the given path shows the same counts in its section headings.
		String html = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(html.contains("Rejected axioms (1)"));
		assertTrue(html.contains("Approximated axioms (1)"));
	}

	@Test
	public void ontologyWithoutIriLoads() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		File owl = tmp.newFile("anonymous.ofn");
		Files.write(owl.toPath(), ("Prefix(:=<" + NS + ">)\nOntology(\nDeclaration(Class(:Person))\n"
				+ "Declaration(Class(:Student))\nSubClassOf(:Student :Person)\n)\n").getBytes("UTF-8"));

		// Null for the log path and for the fourth argument; an ontology with no IRI must still
		// give its inclusion.
		ITBox tbox = MastroOWLParser.getTBox(df, owl.getPath(), null, null,
				new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());

		assertTrue(hasInclusion(tbox, df.getAtomicConcept(NS, "Student"), df.getAtomicConcept(NS, "Person")));
	}

	@Test
	public void malformedFileFailsToLoad() throws Exception {
		// For a malformed file getTBox throws OWLOntologyCreationException, and the message must
		// name the file.
		try {
			MastroOWLParser.getTBox(DomainFactory.getFactory(), resource("malformed.ofn"), null, null,
					new LinkedList<String>(), new LinkedList<String>(), new LinkedList<String>());
			// Reached only if loading did not throw.
			fail("a malformed ontology must not load");
		} catch (OWLOntologyCreationException e) {
			// MastroAPI.createOntology wraps this exception into an OBDAReasonerException
			assertTrue(e.getMessage(), e.getMessage().contains("malformed.ofn"));
		}
	}

	@Test
	public void parseGivesAssertionsAndFillsAlphabet() throws Exception {
		// the older loader, as the mapping-rewriter task managers call it
		DomainFactory df = DomainFactory.getFactory();
		// parse fills this alphabet and returns only the assertions, so the test builds a TBox
		// from both by setting the alphabet and adding each assertion.
		OntologyAlphabet alphabet = df.getOntologyAlphabet();

		Set<ITBoxAssertion> assertions = DLLiteAOwlFunctionalStyleParser.parse(resource("university.ofn"), alphabet);

		assertTrue(alphabet.getConcepts().contains(df.getAtomicConcept(NS, "Student")));
		assertTrue(alphabet.getRoles().contains(df.getAtomicRole(NS, "teaches", false)));
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(alphabet);
		for (ITBoxAssertion assertion : assertions)
			tbox.addAssertion(assertion);
		assertTrue(hasInclusion(tbox, df.getAtomicConcept(NS, "Student"), df.getAtomicConcept(NS, "Person")));
	}

	@Test
	public void aboxAssertionsBecomeTablesAndMappings() throws Exception {
		// as MastroAPI.loadOWLAssertions calls it; the data source is the PostgreSQL server of
		// the build (.ci/run), pointed at by -Dmastro.test.jdbc.url
		DomainFactory df = DomainFactory.getFactory();
		// Connection settings come from system properties, falling back to a local server on port
		// 5432 with user postgres and an empty password.
		String url = System.getProperty("mastro.test.jdbc.url", "jdbc:postgresql://localhost:5432/postgres");
		PostgresDataSourceManager dsm = new PostgresDataSourceManager(df, "org.postgresql.Driver", url,
				System.getProperty("mastro.test.jdbc.user", "postgres"), System.getProperty("mastro.test.jdbc.password", ""));
		OWLOntology ontology = OWLManager.createOWLOntologyManager()
				.loadOntologyFromOntologyDocument(new File(resource("university.ofn")));
		List<IOntologyPredicateMapping> mappings = new LinkedList<IOntologyPredicateMapping>();
		List<PrimitiveView> views = new LinkedList<PrimitiveView>();

		// Fills both lists in place and creates the tables for the ontology's individual
		// assertions. Three views and three mappings are expected, and their rows below are one
		// concept member, one role pair and one attribute pair.
		MastroOWLParser.createABoxMappingsAndData(mappings, views, ontology, dsm);

		assertEquals(3, views.size());
		assertEquals(3, mappings.size());
		Set<String> rows = new HashSet<String>();
		Connection connection = dsm.getConnection();
		// Runs each view's SQL directly and joins each row's columns with single spaces. For
		// example the row (NS+bob, NS+databases) becomes NS+"bob "+NS+"databases", and a
		// one-column row is just the IRI.
		for (PrimitiveView view : views) {
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(view.getSqlQuery());
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? " " : "").append(rs.getString(i));
				rows.add(row.toString());
			}
			statement.close();
		}
		assertTrue(rows.contains(NS + "alice"));
		assertTrue(rows.contains(NS + "bob " + NS + "databases"));
		assertTrue(rows.contains(NS + "alice Alice"));

		// After the tables are dropped, the first view's query must fail with SQLException, which
		// the catch below takes as the expected outcome.
		MastroOWLParser.deleteABoxTables(connection);
		try {
			connection.createStatement().executeQuery(views.get(0).getSqlQuery());
			fail("the ABox tables must be dropped");
		} catch (SQLException e) {
			// expected: the table is gone
		}
		// The connection taken from the manager is closed once all the checks are done.
		connection.close();
	}

	/**
	 * Linear scan comparing both sides with equals; returns true at the first match and false when
	 * there is no match or no inclusions at all.
	 */
	private static boolean hasInclusion(ITBox tbox, IIncluded left, IIncluding right) {
		for (IInclusionAssertion inclusion : tbox.getInclusionAssertions())
			if (inclusion.getIncluded().equals(left) && inclusion.getIncluding().equals(right))
				return true;
		return false;
	}
}
