package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.protege.reasoner.MastroReasoner;
import it.uniroma1.dis.mastro.protege.reasoner.MastroReasonerInfo;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * The reasoner that Protégé gets from the plug-in's reasoner factory, on the sample specification
 * (mastro-api/sample: tbox.owl with the mappings.xml beside it, whose data source, the PostgreSQL
 * database mastro_sample made by mastro-api/sample/setup-db.sh, must be reachable). It answers the
 * class questions from the closure of the TBox that the core computes.
 */
public class MastroReasonerTest {

	private static final File SAMPLE = new File("../mastro-api/sample");

	private static final String NS = "http://www.example.org/university/";

	private final OWLDataFactory df = OWLManager.getOWLDataFactory();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void resetHub() {
		MastroHub.reset();
	}

	private OWLClass cls(String name) {
		return df.getOWLClass(IRI.create(NS + name));
	}

	private OWLObjectProperty prop(String name) {
		return df.getOWLObjectProperty(IRI.create(NS + name));
	}

	/**
	 * Copies tbox.owl and mappings.xml into a folder of their own, opens the ontology there (with
	 * the given axioms added), as Protégé does, and creates the reasoner on it.
	 */
	private MastroReasoner reasonerOn(OWLAxiom... extra) throws Exception {
		return reasonerOn(folder.newFolder(), SAMPLE, extra);
	}

	static MastroReasoner reasonerOn(File dir, File sample, OWLAxiom... extra) throws Exception {
		File owl = new File(dir, "tbox.owl");
		Files.copy(new File(sample, "tbox.owl").toPath(), owl.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(sample, "mappings.xml").toPath(), new File(dir, "mappings.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(owl);
		for (OWLAxiom axiom : extra)
			manager.addAxiom(ontology, axiom);
		return (MastroReasoner) new MastroReasonerInfo().getReasonerFactory().createReasoner(ontology);
	}

	@Test(timeout = 300000)
	public void answersClassQueriesFromTheClosureOfTheTBox() throws Exception {
		MastroReasoner reasoner = reasonerOn();
		try {
			assertTrue(reasoner.isConsistent());
			Set<OWLClass> subclasses = reasoner.getSubClasses(cls("Person"), false).getFlattened();
			assertTrue(subclasses.toString(), subclasses.containsAll(Arrays.asList(cls("Student"), cls("Professor"))));
			assertTrue(reasoner.getSuperClasses(cls("Student"), false).getFlattened().contains(cls("Person")));
			assertFalse(reasoner.getUnsatisfiableClasses().contains(cls("Student")));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void aClassUnderTwoDisjointClassesIsUnsatisfiable() throws Exception {
		// Student and Professor are disjoint in the sample TBox
		OWLClass tutor = cls("Tutor");
		MastroReasoner reasoner = reasonerOn(df.getOWLDeclarationAxiom(tutor), df.getOWLSubClassOfAxiom(tutor, cls("Student")),
				df.getOWLSubClassOfAxiom(tutor, cls("Professor")));
		try {
			assertTrue(reasoner.getUnsatisfiableClasses().contains(tutor));
			assertFalse(reasoner.getUnsatisfiableClasses().contains(cls("Student")));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void anExistentialHasItsNamedSubclassesBelowItAndNotAboveIt() throws Exception {
		OWLClass tutor = cls("Tutor");
		OWLClassExpression teachesSome = df.getOWLObjectSomeValuesFrom(prop("teaches"), df.getOWLThing());
		MastroReasoner reasoner = reasonerOn(df.getOWLDeclarationAxiom(tutor), df.getOWLSubClassOfAxiom(tutor, teachesSome));
		// Tutor ⊑ ∃teaches: Tutor is below the existential, never above it
		try {
			assertTrue(reasoner.getSubClasses(teachesSome, true).getFlattened().contains(tutor));
			assertFalse(reasoner.getSuperClasses(teachesSome, true).getFlattened().contains(tutor));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void anIndividualAssertedOfAClassIsAmongItsInstances() throws Exception {
		OWLNamedIndividual alice = df.getOWLNamedIndividual(IRI.create(NS + "alice"));
		MastroReasoner reasoner = reasonerOn(df.getOWLClassAssertionAxiom(cls("Student"), alice));
		try {
			assertTrue(reasoner.getInstances(cls("Student"), false).getFlattened().contains(alice));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void anIndividualIsItsOwnSameIndividual() throws Exception {
		OWLNamedIndividual alice = df.getOWLNamedIndividual(IRI.create(NS + "alice"));
		MastroReasoner reasoner = reasonerOn(df.getOWLClassAssertionAxiom(cls("Student"), alice));
		try {
			assertTrue(reasoner.getSameIndividuals(alice).contains(alice));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void directSuperPropertiesInAChainAreTheNextOneUp() throws Exception {
		// teaches ⊑ instructs ⊑ meets: the closure also has teaches ⊑ meets
		MastroReasoner reasoner = reasonerOn(df.getOWLSubObjectPropertyOfAxiom(prop("teaches"), prop("instructs")),
				df.getOWLSubObjectPropertyOfAxiom(prop("instructs"), prop("meets")));
		try {
			assertEquals(Collections.singleton(prop("instructs")), reasoner.getSuperObjectProperties(prop("teaches"), true).getFlattened());
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void anInverseSubPropertyIsADirectSubProperty() throws Exception {
		// taughtBy ⊑ teaches⁻ puts taughtBy⁻ ⊑ teaches in the closure
		OWLObjectProperty taughtBy = prop("taughtBy");
		MastroReasoner reasoner = reasonerOn(df.getOWLSubObjectPropertyOfAxiom(taughtBy, df.getOWLObjectInverseOf(prop("teaches"))));
		try {
			assertTrue(reasoner.getSubObjectProperties(prop("teaches"), true).getFlattened().contains(df.getOWLObjectInverseOf(taughtBy)));
		} finally {
			reasoner.dispose();
		}
	}

	@Test(timeout = 300000)
	public void aClassNoLongerUnderTwoDisjointClassesIsSatisfiableAfterFlush() throws Exception {
		OWLClass tutor = cls("Tutor");
		OWLAxiom underProfessor = df.getOWLSubClassOfAxiom(tutor, cls("Professor"));
		MastroReasoner reasoner = reasonerOn(df.getOWLDeclarationAxiom(tutor), df.getOWLSubClassOfAxiom(tutor, cls("Student")), underProfessor);
		try {
			assertTrue(reasoner.getUnsatisfiableClasses().contains(tutor));
			// the edit Protégé makes, then the rebuild on flush
			reasoner.getRootOntology().getOWLOntologyManager().removeAxiom(reasoner.getRootOntology(), underProfessor);
			reasoner.flush();
			assertFalse(reasoner.getUnsatisfiableClasses().contains(tutor));
		} finally {
			reasoner.dispose();
		}
	}

	/**
	 * The query view's job on the plug-in's own sample (mastro-api/sample/protege): the in-memory
	 * query engine that the Configuration view starts on the reasoner takes a SPARQL query, runs
	 * it when started, and pages out the rows of the PostgreSQL source (Dave is a professor by
	 * the domain of teaches).
	 */
	@Test(timeout = 300000)
	public void theQueryEngineAnswersASparqlQueryWithTheSampleRows() throws Exception {
		MastroReasoner reasoner = reasonerOn(folder.newFolder(), new File(SAMPLE, "protege"));
		ProtegeQueryMonitor monitor = new ProtegeQueryMonitor(reasoner.getProperties(), reasoner.getMastro(),
				reasoner.getDomainFactory(), true);
		monitor.start();
		try {
			// as the query view's manager panel opens it: ontology rewriting enabled, 40 rows a page
			monitor.mtq_openQueryChannel("PREFIX : <" + NS + "> SELECT ?n WHERE { ?p a :Professor . ?p :name ?n }", "q1",
					"professors", 1, 1, 1, 40, 1, "test@Protege");
			monitor.mtq_startQuery("q1");
			while (!monitor.mtq_getQueryState("q1").equals("3"))
				Thread.sleep(100);
			Set<String> rows = new TreeSet<String>(monitor.mtq_getRows("q1", 0));
			assertEquals(new TreeSet<String>(Arrays.asList("{\"values\":[{\"value\":\"Bob\"}]}",
					"{\"values\":[{\"value\":\"Carol\"}]}", "{\"values\":[{\"value\":\"Dave\"}]}")), rows);
			// the query views show the SQL of the unfolding (prettified as SQL) and the rewriting over the views
			assertTrue(monitor.mtq_getMappingRewriting("q1").toString(), monitor.mtq_getMappingRewriting("q1").get(0).contains("SELECT"));
			assertTrue(monitor.mtq_getMappingViewRewriting("q1").toString(), monitor.mtq_getMappingViewRewriting("q1").get(0).contains(":-"));
		} finally {
			monitor.stop();
			reasoner.dispose();
		}
	}
}
