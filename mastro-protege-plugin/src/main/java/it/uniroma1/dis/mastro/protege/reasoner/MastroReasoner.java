/*
 * Turns the loaded OWL ontology into a Mastro DL-Lite TBox and computes its deductive closure on a
 * worker thread. It translates that closure back into a separate "closed" OWL ontology, adds the
 * loaded ontology's individual assertions to it, and answers OWL API reasoner queries from there.
 * Each answer comes either from checking whether an axiom is present in the closed ontology or
 * from one of two StructuralReasoners, one over the loaded ontology and one over the closed
 * ontology. Construction must run in this order: find the mapping file, test the database, build
 * Mastro, build the closed ontology, then prepare the structural reasoners; flush, handleChanges
 * and precomputeInferences repeat the last three steps. Paths, the TBox, the parser's lists and
 * the active reasoner are shared with the rest of the plugin through static MastroHub fields.
 * Unsatisfiable classes and properties are computed lazily from the TBox's empty sets and cached
 * until the next initialization.
 */
package it.uniroma1.dis.mastro.protege.reasoner;

import com.google.common.base.Optional;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.protege.config.MastroConfiguration;
import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.exceptions.ReasonerInitializationException;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDifferentIndividualsAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.OWLSameIndividualAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.reasoner.BufferingMode;
import org.semanticweb.owlapi.reasoner.FreshEntityPolicy;
import org.semanticweb.owlapi.reasoner.InconsistentOntologyException;
import org.semanticweb.owlapi.reasoner.IndividualNodeSetPolicy;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.Node;
import org.semanticweb.owlapi.reasoner.NodeSet;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.reasoner.ReasonerInterruptedException;
import org.semanticweb.owlapi.reasoner.ReasonerProgressMonitor;
import org.semanticweb.owlapi.reasoner.TimeOutException;
import org.semanticweb.owlapi.reasoner.impl.OWLClassNode;
import org.semanticweb.owlapi.reasoner.impl.OWLClassNodeSet;
import org.semanticweb.owlapi.reasoner.impl.OWLDataPropertyNode;
import org.semanticweb.owlapi.reasoner.impl.OWLDataPropertyNodeSet;
import org.semanticweb.owlapi.reasoner.impl.OWLNamedIndividualNode;
import org.semanticweb.owlapi.reasoner.impl.OWLNamedIndividualNodeSet;
import org.semanticweb.owlapi.reasoner.impl.OWLObjectPropertyNode;
import org.semanticweb.owlapi.reasoner.impl.OWLObjectPropertyNodeSet;
import org.semanticweb.owlapi.reasoner.impl.OWLReasonerBase;
import org.semanticweb.owlapi.reasoner.structural.StructuralReasoner;
import org.semanticweb.owlapi.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Buffers ontology changes and applies them through handleChanges, which rebuilds the whole
 * reasoner rather than updating it incrementally.
 */
public class MastroReasoner extends OWLReasonerBase implements OWLReasoner {

	// Mastro reasoner
	private IDomainFactory df;
	// Reasoner info
	private String name = "Mastro DL-Lite Reasoner";
	/**
	 * All four parts are zero; getReasonerVersion returns this object as it is.
	 */
	private Version version = new Version(0, 0, 0, 0);
	// Reasoner configuration and properties
	private Properties properties = new Properties();
	/**
	 * Passed on to both StructuralReasoners, so they share this reasoner's progress monitor and
	 * other settings.
	 */
	private MastroConfiguration configuration;
	/**
	 * Taken from the configuration in the constructor; initOntology reports each Mastro
	 * initialization message through it while the worker thread runs.
	 */
	private ReasonerProgressMonitor progressMonitor;
	// Mastro objects
	private MastroAPI mastro;
	private IOntology mastroOntology;
	private IABox mastroABox;
	private IABox mastroDirectABox;
	private ITBox mastroTBox;
	/**
	 * Written by the worker thread in initOntology, which adds every assertion of the deductive
	 * closure and marks it closed. initClosedOntology translates it to OWL, and
	 * getDisjointObjectProperties scans its negative inclusions.
	 */
	private ITBox mastroClosedTBox;
	private IQueryReformulator mastroReformulator;
	private IQueryUnfolder mastroUnfolder;
	private QuontoCoreInstance quonto;
	// Ontologies
	private OWLOntology ontology;
	/**
	 * Refers to the same object as the loaded ontology; nothing is copied or approximated here.
	 */
	private OWLOntology approximatedOntology;
	/**
	 * The OWL translation of the closed TBox, plus sub-of-top axioms for each entity and the
	 * loaded ontology's individual assertions. Most query methods read explicit axioms from this
	 * ontology.
	 */
	private OWLOntology closedOntology;
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	private List<OWLAxiom> rejected;
	// Mastro deductive closure
	private Collection<IInclusionAssertion> closure;
	// Original ontology info
	private Optional<IRI> ontologyIRI;
	/**
	 * The ontology IRI normalised to end in "/" or "#", exposed through getOntologyIRIFinal.
	 */
	private IRI ontologyIRIFinal;
	// Reasoners
	private StructuralReasoner structuralReasonerClosed;
	/**
	 * Runs over the loaded ontology and answers "direct" domain, range and instance queries. Its
	 * twin, structuralReasonerClosed, runs over the closed ontology and answers most other
	 * queries.
	 */
	private StructuralReasoner structuralReasoner;

	private boolean interrupted = false;
	/**
	 * True only after all three init steps in initReasoner succeed. flush and handleChanges clear
	 * it, and precomputeInferences checks it to decide whether to rebuild.
	 */
	private boolean initialized = false;

	// Support
	private Set<OWLClass> unsatCL = new HashSet<OWLClass>();
	/**
	 * Holds the last computed set of unsatisfiable data properties; getUnsatisfiableDataProperties
	 * replaces it with a new set on each computation.
	 */
	private Set<OWLDataProperty> unsatDP = new HashSet<OWLDataProperty>();
	/**
	 * Same role as unsatDP, but for object properties, filled from the TBox's atomic roles.
	 */
	private Set<OWLObjectPropertyExpression> unsatOP = new HashSet<OWLObjectPropertyExpression>();

	/**
	 * Cache flags for the three unsatisfiable-entity nodes. initReasoner resets all three, so the
	 * caches are recomputed from the new TBox after each rebuild.
	 */
	private boolean computedUnsatisfiableCL = false;
	private boolean computedUnsatisfiableOP = false;
	private boolean computedUnsatisfiableDP = false;

	// OWLAPI-related variables
	private OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
	/**
	 * Cached results returned while the matching computed flag is true. They stay null until the
	 * first computation.
	 */
	private Node<OWLClass> nodeUnsatCL;
	private OWLObjectPropertyNode nodeUnsatOP;
	private Node<OWLDataProperty> nodeUnsatDP;
	// Logger
	private static final Logger LOGGER = LoggerFactory.getLogger(MastroReasoner.class);

	// Constructor
	MastroReasoner(@Nonnull OWLOntology onto, @Nonnull MastroConfiguration config)
			throws ReasonerInitializationException, TimeOutException {
		// BUFFERING mode holds ontology changes until flush, so the reasoner is not rebuilt after
		// every single edit.
		super(onto, config, BufferingMode.BUFFERING);
		LOGGER.info("Building: " + getReasonerName());
		configuration = config;
		// Publishes the configuration statically so other plugin parts can read it; it is
		// overwritten by each new reasoner instance.
		MastroHub.conf = config;
		ontology = onto;

		// Get ontology IRI
		ontologyIRI = ontology.getOntologyID().getOntologyIRI();
		// Ensure IRI ends with / or #
		String inputOntologyIRI = ontologyIRI.get().toString();
		if (inputOntologyIRI.endsWith("/") || inputOntologyIRI.endsWith("#")) {
			ontologyIRIFinal = IRI.create(inputOntologyIRI);
		} else {
			ontologyIRIFinal = IRI.create(inputOntologyIRI + "#");
		}

		// Get config information
		progressMonitor = configuration.getReasonerProgressMonitor();

		// Check mapping file existence

		String mappingFilePath = null;
		// With no path stored yet, the mapping file is expected as "mappings.xml" next to the
		// ontology document. Example: "file:/home/u/o/my%20o.owl" becomes "home/u/o/mappings.xml",
		// then "/home/u/o/mappings.xml" on non-Windows systems. On Windows, "file:/C:/x/o.owl"
		// becomes "C:\x\mappings.xml".
		if (MastroHub.mappingFilePath == null) {
			mappingFilePath = ontology.getOWLOntologyManager().getOntologyDocumentIRI(ontology).toString();
			int startIdx = 0;
			// Only a "file:/" prefix is stripped. For other document IRIs the whole IRI up to its
			// last slash is kept, and no separator rewriting happens below.
			if (mappingFilePath.startsWith("file:/")) {
				startIdx = "file:/".length();
			}

			// lastIndexOf("/") + 1 keeps the trailing slash, so the file name can be appended
			// directly. With the "file:/" prefix a slash always exists past the start index, so
			// the substring bounds stay valid.
			mappingFilePath = mappingFilePath.substring(startIdx, mappingFilePath.lastIndexOf("/") + 1) + "mappings.xml";
			// Only "%20" is decoded back to a space; other percent-escapes in the document IRI
			// remain in the path.
			mappingFilePath = mappingFilePath.replace("%20", " ");
			if (startIdx > 0) {
				// Windows paths keep the drive letter and take backslashes. Other systems get back
				// the leading slash that stripping "file:/" removed.
				if (System.getProperty("os.name").startsWith("Win")) {
					mappingFilePath = mappingFilePath.replace("/", "\\");
				} else {
					mappingFilePath = "/" + mappingFilePath;
				}
			}
		} else {
			// A path stored in MastroHub by an earlier instance wins over the document location,
			// so a user-chosen mapping file survives reasoner rebuilds.
			mappingFilePath = MastroHub.mappingFilePath;
		}

		File mappingFile = new File(mappingFilePath);

		// Fails before any Mastro state is built. The user sees a dialog and the caller gets the
		// exception.
		if (!(mappingFile.exists())) {
			MastroDialog.showMessage("Cannot find mapping file", "Cannot find mapping file:  " + mappingFilePath,
					JOptionPane.ERROR_MESSAGE);

			throw new ReasonerInitializationException("Cannot find mapping file, inizialitazion interrupted \n "
					+ mappingFilePath);

		}

		// Stored before the database test, so the path is remembered even when the connection
		// below fails. dispose also reads it to locate the data source.
		MastroHub.mappingFilePath = mappingFilePath;

		// Opens and immediately closes a connection only to prove the data source in the mapping
		// file is reachable. Any listed failure shows the stack trace in a dialog and stops
		// construction.
		try {
			MappingNSParser.getDataSourceManager(mappingFilePath).createConnection();
			MappingNSParser.getDataSourceManager(mappingFilePath).closeConnection();
		} catch (ClassNotFoundException | SQLException | DataLevelSQLError | SAXException | IOException
				| DataLevelConfigurationException e) {
			MastroDialog.showDetailedMessage("Cannot connect to DB", "Cannot connect to DB.", ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);

			throw new ReasonerInitializationException("Cannot connect to DB, inizialitazion interrupted \n ");
		}

		LOGGER.info("Loading mapping file: " + mappingFilePath);
		// The "input.file.mappings" entry set next carries the mapping path into the MastroAPI
		// that initOntology constructs from these properties.
		properties = configuration.getProperties();
		properties.setProperty("input.file.mappings", MastroHub.mappingFilePath);

		// Initialize reasoner and reasoners
		initReasoner();
		// Must follow initReasoner, because the closed structural reasoner is built over
		// closedOntology, which initReasoner creates.
		initStructuralReasoners();

		// When the query datasource panel is in in-memory mode, its query engine is started once
		// the reasoner exists.
		if ((MastroHub.mcvc != null) && MastroHub.mcvc.getQueryDatasourceManagerPanel().isInMemory()) {
			MastroHub.mcvc.getQueryDatasourceManagerPanel().startQueryEngine();
		}

		if (MastroHub.mcvc != null) {
			// JDBC settings in both panels are locked while this reasoner is alive; dispose
			// unlocks them again.
			MastroHub.mcvc.getDatasourceManagerPanel().disableJDBC();
			MastroHub.mcvc.getQueryDatasourceManagerPanel().disableJDBC();
		}
	}

	/**
	 * Registers this instance in MastroHub, clears the unsatisfiability caches, then builds the
	 * Mastro TBox and closure, the closed OWL ontology and the approximated alias, in that order.
	 * Each listed checked exception is logged and wrapped. ReasonerInitializationException itself
	 * is unchecked, as its use inside Runnable.run shows, so one raised by initOntology passes
	 * through unwrapped. If any step fails, initialized keeps its previous value.
	 */
	public void initReasoner() throws ReasonerInitializationException, TimeOutException {
		// Set first, so the hub points at this instance even if the steps below then fail.
		MastroHub.reasoner = this;
		try {
			// Initialize Mastro reasoner (according to current properties)
			LOGGER.info("Initializing: " + getReasonerName());
			// Without these resets, cached nodes from the previous TBox would be returned after a
			// rebuild.
			computedUnsatisfiableCL = false;
			computedUnsatisfiableOP = false;
			computedUnsatisfiableDP = false;
			initOntology();
			// Depends on mastroClosedTBox, which initOntology fills only after its worker thread
			// has finished.
			initClosedOntology();
			initApproximatedOntology();
			initialized = true;
		} catch (IOException | UnrecognizedTypeException | OntologyAlphabetException | InclusionAssertionException
				| UnsupportedLanguageException | OWLOntologyCreationException | OWLOntologyStorageException
				| ClassNotFoundException | InterruptedException | InstantiationException | IllegalAccessException
				| QuOntoConfigurationException | PrefixManagerException | QuOntoUnfolderException
				| QuOntoReformulatorException | ReasonerInterruptedException | ParsingException
				| ConstraintMalformedException | SparqlUCQLanguageException e) {
			// Each stack frame is logged as its own error line; the exception itself is also
			// attached as the cause of the wrapper.
			for (int i = 0; i < e.getStackTrace().length; i++) {
				LOGGER.error(e.getStackTrace()[i].toString());
			}
			throw new ReasonerInitializationException(getReasonerName() + " initialization failed", e);
		}
	}

	/**
	 * Both reasoners are created new and prepared eagerly, so later delegated queries see the
	 * current loaded and closed ontologies. Callers invoke this after initReasoner.
	 */
	public void initStructuralReasoners() throws ReasonerInterruptedException, TimeOutException {

		structuralReasoner = new StructuralReasoner(ontology, configuration, BufferingMode.BUFFERING);
		// The plain reasoner answers "direct" domain, range and instance queries from the loaded
		// ontology's asserted axioms.
		structuralReasoner.prepareReasoner();

		// Create structural reasoner
		structuralReasonerClosed = new StructuralReasoner(closedOntology, configuration, BufferingMode.BUFFERING);
		structuralReasonerClosed.prepareReasoner();
	}

	/**
	 * Initialize the Mastro reasoner
	 * 
	 * @throws IOException
	 * @throws UnrecognizedTypeException
	 * @throws InclusionAssertionException
	 * @throws OntologyAlphabetException
	 * @throws OWLOntologyCreationException
	 * @throws ClassNotFoundException
	 * @throws QuOntoReformulatorException
	 * @throws QuOntoConfigurationException
	 * @throws ReasonerInterruptedException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws QuOntoUnfolderException
	 * @throws InterruptedException
	 * @throws TimeOutException
	 * @throws ParsingException
	 * @throws ConstraintMalformedException
	 * @throws UnsupportedLanguageException
	 * @throws SparqlUCQLanguageException
	 */
	public void initOntology() throws IOException, UnrecognizedTypeException, InclusionAssertionException,
			OntologyAlphabetException, OWLOntologyCreationException, UnsupportedLanguageException,
			ClassNotFoundException, QuOntoReformulatorException, QuOntoConfigurationException,
			ReasonerInterruptedException, IllegalAccessException, InstantiationException, QuOntoUnfolderException,
			InterruptedException, TimeOutException, ParsingException, ConstraintMalformedException,
			SparqlUCQLanguageException, PrefixManagerException {

		// The task opened here is closed and reopened each time Mastro reports a new init message,
		// and closed for good before returning.
		String progressMessage = "Initializing Mastro...";
		progressMonitor.reasonerTaskStarted(progressMessage);
		progressMonitor.reasonerTaskBusy();

		// Kept in the df field and exposed by getDomainFactory; the worker thread uses it to
		// create the closed TBox.
		df = DomainFactory.getFactory();
		// Mastro initialization outputs to be shown and managed here
		List<String> rej = new LinkedList<String>();
		// The parser fills rej, app and trans as side outputs. Together with the TBox they are
		// published to MastroHub for the approximation details view.
		List<String> app = new LinkedList<String>();
		List<String> trans = new LinkedList<String>();

		// Builds the DL-Lite TBox from the loaded ontology, with null for the two unnamed parser
		// arguments.
		mastroTBox = MastroOWLParser.getTBox(df, ontology, null, null, rej, app, trans);
		// Any entry in any of the three lists triggers a modeless warning, so parsing continues
		// without waiting for the user.
		if ((rej.size() != 0) || (app.size() != 0) || (trans.size() != 0)) {
			MastroDialog.showMessage("Axiom outside of DL-Lite", "Some of the axioms in the ontology are out of DL-Lite and will be approximated when possible. Check Mastro->Approximation details.",
					JOptionPane.WARNING_MESSAGE, Dialog.ModalityType.MODELESS);
		}
		MastroHub.tbox = mastroTBox;
		MastroHub.rej = rej;
		MastroHub.app = app;
		MastroHub.trans = trans;
		MastroHub.owlOntology = ontology;

		// Constructed on the calling thread so the polling loop below can read
		// mastro.getInitMessages() while the worker runs.
		mastro = new MastroAPI(properties, mastroTBox, true);

		// The worker computes the deductive closure and copies it into a new TBox marked closed.
		// An exception thrown here ends the worker thread; it is kept and rethrown to
		// initOntology's caller once the thread has stopped.
		final Exception[] failure = new Exception[1];
		// The worker thread does the slow Mastro initialization while this thread keeps the
		// progress monitor updated.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mastro.setOWLOntology(ontology);
					// Must follow setOWLOntology; getDeductiveClosure is read only after init
					// completes.
					mastro.init();

					closure = mastro.getDeductiveClosure();
					// A fresh TBox from the shared factory receives every closure assertion, so
					// the closed TBox is separate from mastroTBox, which the unsatisfiability
					// queries read.
					mastroClosedTBox = df.getNewTBox();
					for (IInclusionAssertion assertion : closure) {
						mastroClosedTBox.addAssertion(assertion);
					}
					// Marks the TBox as holding a closure before it is translated by
					// initClosedOntology.
					mastroClosedTBox.setClosed(true);

				} catch (Exception e) {
					// Recorded before the dialog, so the failure is kept even if showing the
					// dialog throws.
					failure[0] = e;
					MastroDialog.showDetailedMessage("ERROR!", "Mastro Exception: " + e.getMessage(), ExceptionManager.formatStackTrace(e),
							JOptionPane.ERROR_MESSAGE);
					// This throw only ends the worker thread; the caller learns of the failure
					// through failure[0].
					throw new ReasonerInitializationException(e);
				}
			}

		});

		t.setName("MastroReasonerInit");
		t.start();
		// A first 100 ms pause before polling; the loop then checks every 100 ms until the worker
		// ends.
		Thread.sleep(100);
		while (t.isAlive()) {
			// Only the latest message is shown. Example: with messages ["Loading", "Closure"],
			// size is 2 and "Closure" is displayed. An empty list shows the default text.
			int size = mastro.getInitMessages().size();
			if (size == 0) {
				progressMessage = "Initializing Mastro...";
			} else {
				// The progress task is restarted only when the text changes, so an unchanged
				// message does not reset the monitor on each poll.
				if (!(progressMessage.equals(mastro.getInitMessages().get(size - 1)))) {
					progressMessage = mastro.getInitMessages().get(size - 1);
					progressMonitor.reasonerTaskStopped();
					progressMonitor.reasonerTaskStarted(progressMessage);
					progressMonitor.reasonerTaskBusy();
				}
			}
			Thread.sleep(100);

		}

		progressMonitor.reasonerTaskStopped();
		// Reached only after isAlive() returned false. Under the Java memory model that makes
		// failure[0], closure and mastroClosedTBox written by the worker visible here.
		if (failure[0] != null) {
			throw new ReasonerInitializationException(failure[0]);
		}
	}

	/**
	 * Translates the closed TBox to OWL, adds a sub-of-top axiom for every class, object property
	 * and data property in its signature, and copies five assertion axiom types from the loaded
	 * ontology.
	 */
	private void initClosedOntology() throws IOException, OntologyAlphabetException, OWLOntologyCreationException,
			OWLOntologyStorageException, PrefixManagerException {
		// Create closed ontology from closed TBox and his ABox
		LOGGER.info("Creating closed OWL ontology for ontology " + ontologyIRI.get().toString());
		OWLDataFactory dataFactory = manager.getOWLDataFactory();

		DLLiteToOWLTranslator ontologyTranslator = new DLLiteToOWLTranslator(mastroClosedTBox);
		// The second argument selects translation of the closure rather than of the plain TBox.
		closedOntology = ontologyTranslator.translator(ontologyIRI.get().toString(), true); // Translator
																							// with
																							// closure
		LOGGER.debug("Adding direct inclusion axiom for concepts/role/attributes -> TOP");
		// These top axioms give every named entity an explicit link to the top entity. The
		// direct-subclass and direct-subproperty searches explicitly skip that link, so top-level
		// entities are not counted as indirect.
		for (OWLClass cl : closedOntology.getClassesInSignature()) {
			OWLAxiom axiom = dataFactory.getOWLSubClassOfAxiom(cl, dataFactory.getOWLThing());
			AddAxiom addAxiom = new AddAxiom(closedOntology, axiom);
			manager.applyChange(addAxiom);
		}
		for (OWLObjectProperty op : closedOntology.getObjectPropertiesInSignature()) {
			OWLAxiom axiom = dataFactory.getOWLSubObjectPropertyOfAxiom(op, dataFactory.getOWLTopObjectProperty());
			AddAxiom addAxiom = new AddAxiom(closedOntology, axiom);
			manager.applyChange(addAxiom);
		}
		for (OWLDataProperty dp : closedOntology.getDataPropertiesInSignature()) {
			OWLAxiom axiom = dataFactory.getOWLSubDataPropertyOfAxiom(dp, dataFactory.getOWLTopDataProperty());
			AddAxiom addAxiom = new AddAxiom(closedOntology, axiom);
			manager.applyChange(addAxiom);
		}

		LOGGER.debug("Importing assertions from original OWLOntology");
		// Add assertions
		Set<OWLClassAssertionAxiom> classAssertionAxioms = ontology.getAxioms(AxiomType.CLASS_ASSERTION);
		Set<OWLObjectPropertyAssertionAxiom> opAssertionAxioms = ontology.getAxioms(AxiomType.OBJECT_PROPERTY_ASSERTION);
		Set<OWLDataPropertyAssertionAxiom> dpAssertionAxioms = ontology.getAxioms(AxiomType.DATA_PROPERTY_ASSERTION);
		Set<OWLSameIndividualAxiom> siAxioms = ontology.getAxioms(AxiomType.SAME_INDIVIDUAL);
		Set<OWLDifferentIndividualsAxiom> diAxioms = ontology.getAxioms(AxiomType.DIFFERENT_INDIVIDUALS);

		manager.addAxioms(closedOntology, classAssertionAxioms);
		manager.addAxioms(closedOntology, opAssertionAxioms);
		manager.addAxioms(closedOntology, dpAssertionAxioms);
		manager.addAxioms(closedOntology, siAxioms);
		manager.addAxioms(closedOntology, diAxioms);

		LOGGER.debug("Created closed OWL ontology: " + closedOntology);

	}

	/**
	 * Kept as a separate step in initReasoner. It assigns the loaded ontology itself, with no
	 * copy.
	 */
	private void initApproximatedOntology() {
		LOGGER.info("Creating approximated OWL ontology");
		approximatedOntology = ontology; // same as original ontology
	}

	/**
	 * Shutdown order: base dispose, unregister from the hub, stop the query manager and in-memory
	 * engine, drop the ABox tables, then unlock the JDBC panels.
	 */
	@Override
	public void dispose() {
		super.dispose();
		MastroHub.reasoner = null;
		if (MastroHub.queryManager != null) {
			MastroHub.queryManager.stopQueryManager();
		}
		if (MastroHub.mcvc != null) {
			MastroHub.mcvc.getQueryDatasourceManagerPanel().stopQueryEngine();
		}

		try {
			// A connection is taken from the data source of the stored mapping path. The inner
			// finally closes it even if dropping the tables throws.
			Connection c = MappingNSParser.getDataSourceManager(MastroHub.mappingFilePath).getConnection();
			try {
				MastroOWLParser.deleteABoxTables(c);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			// Any failure while dropping tables is only logged, so dispose always goes on to
			// re-enable the JDBC panels.
			LOGGER.warn("Cannot drop tables:\n" + e);
		}

		if (MastroHub.mcvc != null) {
			MastroHub.mcvc.getDatasourceManagerPanel().enableJDBC();
			MastroHub.mcvc.getQueryDatasourceManagerPanel().enableJDBC();
		}
	}

	@Override
	public void flush() throws TimeOutException, ReasonerInitializationException {
		super.flush();
		// Cleared and unregistered before rebuilding, so a failure during the rebuild leaves the
		// reasoner marked uninitialized.
		initialized = false;
		MastroHub.reasoner = null;
		if (MastroHub.queryManager != null) {
			MastroHub.queryManager.stopQueryManager();
		}
		// Symbol managers are destroyed before initReasoner so that parsing starts from empty
		// symbol tables.
		SymbolManager.destroyAllSymbolManagers();

		// Rebuilds Mastro, the closed ontology and both structural reasoners in the same order as
		// the constructor.
		initReasoner();
		initStructuralReasoners();

	}

	@Nonnull
	public Node<OWLClass> getBottomClassNode() {
		// The bottom node equals the cached unsatisfiable-class node, which always contains
		// owl:Nothing.
		return getUnsatisfiableClasses();
	}

	@Nonnull
	public Node<OWLDataProperty> getBottomDataPropertyNode() {
		return getUnsatisfiableDataProperties();
	}

	@Nonnull
	@Override
	public Node<OWLObjectPropertyExpression> getBottomObjectPropertyNode() {
		// Returns the cached unsatisfiable object-property node, which always contains the bottom
		// object property.
		return getUnsatisfiableObjectProperties();
	}

	@Override
	@Nonnull
	public BufferingMode getBufferingMode() {
		// Fixed to match the mode passed to the superclass constructor.
		return BufferingMode.BUFFERING;
	}

	@Override
	@Nonnull
	public NodeSet<OWLClass> getDataPropertyDomains(@Nonnull OWLDataProperty pe, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// Direct domains come from the loaded ontology's asserted axioms; indirect ones come from
		// the closed ontology.
		if (direct) {
			return structuralReasoner.getDataPropertyDomains(pe, true);
		} else {
			return structuralReasonerClosed.getDataPropertyDomains(pe, false);
		}
	}

	@Override
	@Nonnull
	public Set<OWLLiteral> getDataPropertyValues(@Nonnull OWLNamedIndividual individual, @Nonnull OWLDataProperty pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// Values come from the closed ontology, which holds the data property assertions copied
		// from the loaded ontology.
		return structuralReasonerClosed.getDataPropertyValues(individual, pe);
	}

	@Override
	@Nonnull
	public NodeSet<OWLNamedIndividual> getDifferentIndividuals(@Nonnull OWLNamedIndividual individual)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// Builds one node per DifferentIndividuals axiom in the closed ontology that mentions the
		// individual. Each node includes the queried individual too: an axiom over {a, b, c} asked
		// for a yields the node {a, b, c}.
		Set<Node<OWLNamedIndividual>> setNodeIndividuals = new HashSet<Node<OWLNamedIndividual>>();
		Set<OWLDifferentIndividualsAxiom> axioms = closedOntology.getDifferentIndividualAxioms(individual);
		for (OWLDifferentIndividualsAxiom axiom : axioms) {
			setNodeIndividuals.add(new OWLNamedIndividualNode(axiom.getIndividualsInSignature()));
		}

		return new OWLNamedIndividualNodeSet(setNodeIndividuals);
	}

	@Override
	@Nonnull
	public NodeSet<OWLClass> getDisjointClasses(@Nonnull OWLClassExpression ce) throws InconsistentOntologyException,
			ReasonerInterruptedException, TimeOutException {
		return structuralReasonerClosed.getDisjointClasses(ce);
	}

	@Override
	@Nonnull
	public NodeSet<OWLDataProperty> getDisjointDataProperties(@Nonnull OWLDataPropertyExpression pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		return structuralReasonerClosed.getDisjointDataProperties(pe);
	}

	@Override
	@Nonnull
	public NodeSet<OWLObjectPropertyExpression> getDisjointObjectProperties(@Nonnull OWLObjectPropertyExpression pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// The local df shadows the field and is fetched from the factory again.
		OWLDataFactory factory = manager.getOWLDataFactory();
		IDomainFactory df = DomainFactory.getFactory();

		// create mastro-complient role to negate
		AtomicRole role = null;

		// An inverse is rebuilt as the named role's namespace and short form with the inverse flag
		// set. A named property uses the same IRI split without the flag. For any other
		// expression, role stays null.
		if (pe instanceof OWLObjectInverseOf) {
			role = df.getAtomicRole(pe.getNamedProperty().getIRI().getNamespace(), pe.getNamedProperty().getIRI().getShortForm(), true);
		} else if (pe instanceof OWLObjectProperty) {
			role = df.getAtomicRole(pe.asOWLObjectProperty().getIRI().getNamespace(), pe.asOWLObjectProperty().getIRI().getShortForm());
		}
		LOGGER.debug("role: " + role);

		// set to return
		Set<OWLObjectPropertyExpression> disjOP = new HashSet<OWLObjectPropertyExpression>();

		// Find negative inclusion with pe in the left hand side
		Set<IBasicRole> disjRoles = new HashSet<IBasicRole>();
		try {
			// Keeps the assertions whose left side equals the built role, and collects the role
			// each right side negates.
			InclusionAssertion[] allNegativeInclusion = mastroClosedTBox.getAllNegativeInclusion();
			for (IInclusionAssertion assertion : allNegativeInclusion) {
				if (assertion.getIncluded().equals(role)) {
					NegatedBasicRole nbr = ((NegatedBasicRole) ((InclusionAssertion) assertion).getIncluding());
					disjRoles.add(nbr.getNegatedRole());
				}
			}

			// add all disjoint roles to Set<OWLObjectPropertyExpression>
			// return
			for (IBasicRole disjR : disjRoles) {
				// The role's name is used directly as the IRI, and the inverse flag decides
				// whether the property is wrapped in ObjectInverseOf.
				OWLObjectProperty obj = factory.getOWLObjectProperty(IRI.create(disjR.getName()));
				if (disjR.isInverse()) {
					OWLObjectInverseOf invObj = factory.getOWLObjectInverseOf(obj);
					disjOP.add(invObj);
				} else {
					disjOP.add(obj);
				}
			}

		} catch (OntologyAlphabetException | UnrecognizedTypeException e) {
			// On these exceptions the frames are logged and whatever was collected so far is
			// returned.
			for (int i = 0; i < e.getStackTrace().length; i++) {
				LOGGER.error(e.getStackTrace()[i].toString());
			}
		}

		// All disjoint properties go into a single node, so the result is one node, possibly
		// empty, rather than one node per property.
		return new OWLObjectPropertyNodeSet(new OWLObjectPropertyNode(disjOP));

	}

	/**
	 * Chooses between cases: an unsatisfiable named class is equivalent to every unsatisfiable
	 * class plus owl:Nothing; a class in the top node maps to owl:Thing; otherwise equivalence is
	 * found by looking up explicit subclass axioms in both directions in the closed ontology.
	 * Unsatisfiability checks use the cached node, so the per-class loops cost only set lookups
	 * after the first call.
	 */
	@Override
	@Nonnull
	public Node<OWLClass> getEquivalentClasses(@Nonnull OWLClassExpression ce) throws InconsistentOntologyException,
			ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<OWLClass> equivalentClasses = new HashSet<OWLClass>();

		// isSatisfiable calls asOWLClass, so it is asked only for a named ce.
		if ((ce instanceof OWLClass) && !isSatisfiable(ce)) {
			for (OWLClass owlClass : closedOntology.getClassesInSignature()) {
				if (!isSatisfiable(owlClass)) {
					equivalentClasses.add(owlClass);
				}
			}
			equivalentClasses.add(factory.getOWLNothing());
		} else {
			if (ce.isOWLNothing()) {
				for (OWLClass owlClass : closedOntology.getClassesInSignature()) {
					if (!isSatisfiable(owlClass)) {
						equivalentClasses.add(owlClass);
					}
				}
			} else {
				// A named class sharing the top node is answered with owl:Thing alone.
				if ((ce instanceof OWLClass) && getTopClassNode().contains((ce.asOWLClass()))) {
					equivalentClasses.add(factory.getOWLThing());
				} else {
					for (OWLClass owlClass : closedOntology.getClassesInSignature()) {
						// For a named ce, both C ⊑ ce and ce ⊑ C must be present in the closed
						// ontology.
						OWLAxiom ax1 = factory.getOWLSubClassOfAxiom(owlClass, ce);
						if (ce instanceof OWLClass) {
							OWLAxiom ax2 = factory.getOWLSubClassOfAxiom(ce, owlClass);
							if (closedOntology.containsAxiom(ax1) && closedOntology.containsAxiom(ax2)) {
								equivalentClasses.add(owlClass);
							}
						} else {
							// For an existential restriction ∃R, C counts when C ⊑ ∃R holds and
							// either ∃R ⊑ C or a domain axiom R → C is present. Example: C ⊑ ∃R
							// together with Domain(R, C) makes C equivalent. Other anonymous
							// expressions match nothing.
							if (ce instanceof OWLObjectSomeValuesFrom) {
								OWLAxiom ax2 = factory.getOWLSubClassOfAxiom(ce, owlClass);
								OWLAxiom ax3 = factory
										.getOWLObjectPropertyDomainAxiom(((OWLObjectSomeValuesFrom) ce).getProperty(),
												owlClass);
								if (closedOntology.containsAxiom(ax1)
										&& (closedOntology.containsAxiom(ax2) || closedOntology.containsAxiom(ax3))) {
									equivalentClasses.add(owlClass);
								}
							} else if (ce instanceof OWLDataSomeValuesFrom) {
								OWLAxiom ax2 = factory.getOWLSubClassOfAxiom(ce, owlClass);
								OWLAxiom ax3 = factory.getOWLDataPropertyDomainAxiom(
										((OWLDataSomeValuesFrom) ce).getProperty(), owlClass);
								if (closedOntology.containsAxiom(ax1)
										&& (closedOntology.containsAxiom(ax2) || closedOntology.containsAxiom(ax3))) {
									equivalentClasses.add(owlClass);
								}
							}

						}
					}
				}
			}

		}

		// A named class always gets at least itself, while an anonymous expression can yield an
		// empty node.
		if (equivalentClasses.isEmpty() && ce instanceof OWLClass) {
			equivalentClasses.add(ce.asOWLClass());
		}
		return new OWLClassNode(equivalentClasses);
	}

	@Override
	@Nonnull
	public Node<OWLDataProperty> getEquivalentDataProperties(@Nonnull OWLDataProperty pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<OWLDataProperty> equivalentDataProperties = new HashSet<OWLDataProperty>();

		// Uses the OWLDataProperty overload, which checks the cached unsatisfiable data-property
		// node.
		if (!isSatisfiable(pe)) {
			for (OWLDataProperty dp : closedOntology.getDataPropertiesInSignature()) {
				if (!isSatisfiable(dp)) {
					equivalentDataProperties.add(dp);
				}
			}
			equivalentDataProperties.add(factory.getOWLBottomDataProperty());
		} else {
			if (pe.isOWLBottomDataProperty()) {
				for (OWLDataProperty dataP : closedOntology.getDataPropertiesInSignature()) {
					if (!isSatisfiable(dataP)) {
						equivalentDataProperties.add(dataP);
					}
				}
			} else if (getTopDataPropertyNode().contains(pe)) {
				equivalentDataProperties.add(factory.getOWLTopDataProperty());
			} else {
				// Equivalence requires both sub-property axioms to be explicitly present in the
				// closed ontology.
				for (OWLDataProperty dataProperty : closedOntology.getDataPropertiesInSignature()) {
					OWLAxiom ax1 = factory.getOWLSubDataPropertyOfAxiom(dataProperty, pe);
					OWLAxiom ax2 = factory.getOWLSubDataPropertyOfAxiom(pe, dataProperty);
					if (closedOntology.containsAxiom(ax1) && closedOntology.containsAxiom(ax2)) {
						equivalentDataProperties.add(dataProperty);
					}
				}
			}
		}

		// Guarantees a non-empty node: with no match, the property is its own only member.
		if (equivalentDataProperties.isEmpty()) {
			equivalentDataProperties.add(pe);
		}
		return new OWLDataPropertyNode(equivalentDataProperties);
	}

	@Override
	@Nonnull
	public Node<OWLObjectPropertyExpression> getEquivalentObjectProperties(@Nonnull OWLObjectPropertyExpression pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<OWLObjectPropertyExpression> equivalentObjectProperties = new HashSet<OWLObjectPropertyExpression>();

		// Membership in the bottom node means the property is unsatisfiable. It is then grouped
		// with every unsatisfiable named property and the bottom property.
		if (getBottomObjectPropertyNode().contains(pe)) {
			for (OWLObjectProperty op : closedOntology.getObjectPropertiesInSignature()) {
				if (!isSatisfiable(op)) {
					equivalentObjectProperties.add(op);
				}
			}
			equivalentObjectProperties.add(factory.getOWLBottomObjectProperty());
		} else if (pe.isOWLBottomObjectProperty()) {
			for (OWLObjectProperty op : closedOntology.getObjectPropertiesInSignature()) {
				if (!isSatisfiable(op)) {
					equivalentObjectProperties.add(op);
				}
			}
		} else if (getTopObjectPropertyNode().contains(pe)) {
			equivalentObjectProperties.add(factory.getOWLTopObjectProperty());
		} else {
			// Each named property is tested both as itself and as its inverse. Example: with R ⊑
			// S⁻ and S⁻ ⊑ R present, asking for R adds S⁻.
			for (OWLObjectProperty owlObjectProperty : closedOntology.getObjectPropertiesInSignature()) {
				OWLAxiom ax1 = factory.getOWLSubObjectPropertyOfAxiom(owlObjectProperty, pe);
				OWLAxiom ax2 = factory.getOWLSubObjectPropertyOfAxiom(pe, owlObjectProperty);
				if (closedOntology.containsAxiom(ax1) && closedOntology.containsAxiom(ax2)) {
					equivalentObjectProperties.add(owlObjectProperty);
				}
				OWLAxiom ax3 = factory.getOWLSubObjectPropertyOfAxiom(owlObjectProperty.getInverseProperty(), pe);
				OWLAxiom ax4 = factory.getOWLSubObjectPropertyOfAxiom(pe, owlObjectProperty.getInverseProperty());
				if (closedOntology.containsAxiom(ax3) && closedOntology.containsAxiom(ax4)) {
					equivalentObjectProperties.add(owlObjectProperty.getInverseProperty());
				}
			}
		}

		// A property with no equivalents found is returned alone in its node.
		if (equivalentObjectProperties.isEmpty()) {
			equivalentObjectProperties.add(pe);
		}
		return new OWLObjectPropertyNode(equivalentObjectProperties);
	}

	@Override
	@Nonnull
	public FreshEntityPolicy getFreshEntityPolicy() {
		// Fresh-entity and node-set policies are those of the closed structural reasoner.
		return structuralReasonerClosed.getFreshEntityPolicy();
	}

	@Override
	@Nonnull
	public IndividualNodeSetPolicy getIndividualNodeSetPolicy() {
		return structuralReasonerClosed.getIndividualNodeSetPolicy();
	}

	@Override
	@Nonnull
	public NodeSet<OWLNamedIndividual> getInstances(@Nonnull OWLClassExpression ce, boolean direct) {
		Set<Node<OWLNamedIndividual>> nsInd = new HashSet<Node<OWLNamedIndividual>>();
		// Direct instances come from the loaded ontology. Indirect instances are the direct
		// instances of ce and of every class the closed reasoner reports as a subclass of ce, one
		// node per class.
		if (direct) {
			return structuralReasoner.getInstances(ce, true);
		} else {
			// The instances of each class are read from the loaded ontology, while the class
			// hierarchy comes from getSubClasses over the closed ontology. An individual can
			// therefore appear in several nodes.
			nsInd.add(new OWLNamedIndividualNode(structuralReasoner.getInstances(ce, true).getFlattened()));
			NodeSet<OWLClass> classes = getSubClasses(ce, false);
			for (Node<OWLClass> node : classes) {
				for (OWLClass owlClass : node) {
					nsInd.add(new OWLNamedIndividualNode(structuralReasoner.getInstances(owlClass, true)
							.getFlattened()));
				}

			}
		}

		return new OWLNamedIndividualNodeSet(nsInd);
	}

	@Override
	@Nonnull
	public Node<OWLObjectPropertyExpression> getInverseObjectProperties(@Nonnull OWLObjectPropertyExpression pe)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// Inverses are found by the closed structural reasoner over the translated axioms.
		return structuralReasonerClosed.getInverseObjectProperties(pe);
	}

	@Override
	@Nonnull
	public NodeSet<OWLClass> getObjectPropertyDomains(@Nonnull OWLObjectPropertyExpression pe, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		if (direct) {
			// Direct domains use the loaded ontology, as in getDataPropertyDomains.
			return structuralReasoner.getObjectPropertyDomains(pe, true);
		} else {
			return structuralReasonerClosed.getObjectPropertyDomains(pe, false);
		}
	}

	@Override
	@Nonnull
	public NodeSet<OWLClass> getObjectPropertyRanges(@Nonnull OWLObjectPropertyExpression pe, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		if (direct) {
			// Direct ranges come from the loaded ontology and indirect ones from the closed
			// ontology.
			return structuralReasoner.getObjectPropertyRanges(pe, true);
		} else {
			return structuralReasonerClosed.getObjectPropertyRanges(pe, false);
		}
	}

	@Override
	@Nonnull
	public NodeSet<OWLNamedIndividual> getObjectPropertyValues(@Nonnull OWLNamedIndividual individual,
			@Nonnull OWLObjectPropertyExpression pe) throws InconsistentOntologyException, ReasonerInterruptedException,
			TimeOutException {
		// Values come from the object property assertions copied into the closed ontology.
		return structuralReasonerClosed.getObjectPropertyValues(individual, pe);
	}

	@Override
	@Nonnull
	public Set<InferenceType> getPrecomputableInferenceTypes() {
		return structuralReasonerClosed.getPrecomputableInferenceTypes();
	}

	@Override
	@Nonnull
	public String getReasonerName() {
		// Returns the fixed name also used in log messages and error texts.
		return name;
	}

	@Override
	@Nonnull
	public Version getReasonerVersion() {
		return version;
	}

	@Override
	@Nonnull
	public OWLOntology getRootOntology() {
		// The root is the loaded ontology, not the closed one that most queries read.
		return ontology;
	}

	@Override
	@Nonnull
	public Node<OWLNamedIndividual> getSameIndividuals(@Nonnull OWLNamedIndividual individual)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// The individual itself plus the individuals in every SameIndividual axiom mentioning it.
		Set<OWLNamedIndividual> niSet = new HashSet<OWLNamedIndividual>();
		// Adding the individual first keeps the node non-empty when no SameIndividual axiom
		// mentions it.
		niSet.add(individual);
		Set<OWLSameIndividualAxiom> axioms = closedOntology.getSameIndividualAxioms(individual);
		for (OWLSameIndividualAxiom axiom : axioms) {
			niSet.addAll(axiom.getIndividualsInSignature());
		}

		return new OWLNamedIndividualNode(niSet);
	}

	/**
	 * Direct queries filter explicit closed-ontology axioms to the classes that have no strictly
	 * intermediate named class; non-direct queries list all classes for owl:Thing and otherwise
	 * delegate. Each result class is wrapped in its equivalence node from getEquivalentClasses.
	 */
	@Override
	@Nonnull
	public NodeSet<OWLClass> getSubClasses(@Nonnull OWLClassExpression ce, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<OWLClass> notDirect;
		Set<Node<OWLClass>> setNodeClass = new HashSet<Node<OWLClass>>();

		if (direct) {
			// CASE 1: search for Top (OWL Thing), process all classes in
			// signature
			if (ce.equals(factory.getOWLThing())) {

				Set<OWLClass> classes = closedOntology.getClassesInSignature();
				notDirect = new HashSet<OWLClass>();
				for (OWLClass owlClass : classes) {
					Set<OWLSubClassOfAxiom> axioms = closedOntology.getSubClassAxiomsForSubClass(owlClass);
					for (OWLSubClassOfAxiom axiom : axioms) {
						if ((axiom.getSuperClass() instanceof OWLClass)
								&& !(axiom.getSuperClass().equals(factory.getOWLThing()))
								&& !axiom.getSuperClass().equals(owlClass)
								&& !(getEquivalentClasses(owlClass).contains(axiom.getSuperClass().asOWLClass()))) {
							notDirect.add(owlClass);
						}
					}
				}
				classes.removeAll(notDirect);
				// Classes equivalent to owl:Thing are excluded, so they are not listed as their
				// own subclasses.
				classes.removeAll(getEquivalentClasses(ce).getEntities());

				for (OWLClass owlClass : classes) {
					Node<OWLClass> node = getEquivalentClasses(owlClass);
					setNodeClass.add(node);
				}
				return new OWLClassNodeSet(setNodeClass);
			}
			// CASE 2: search for OWL Classes processed through the
			// closedTBox
			else if (ce instanceof OWLClass) {
				notDirect = new HashSet<OWLClass>();
				Set<OWLClass> subclasses = new HashSet<OWLClass>();
				// Candidates are the named left-hand sides of every subclass axiom whose
				// superclass is ce.
				Set<OWLSubClassOfAxiom> axioms = closedOntology.getSubClassAxiomsForSuperClass(ce.asOWLClass());
				for (OWLSubClassOfAxiom axiom : axioms) {
					if (axiom.getSubClass() instanceof OWLClass) {
						subclasses.add(axiom.getSubClass().asOWLClass());
					}
				}
				// 2.1: For each class found
				for (OWLClass owlClass : subclasses) {
					if (!owlClass.equals(ce)) {
						// 2.1.1: verify if it has any (named)
						// superclass different from CL
						Set<OWLSubClassOfAxiom> superaxioms = closedOntology.getSubClassAxiomsForSubClass(owlClass);
						for (OWLSubClassOfAxiom superaxiom : superaxioms) {
							// A candidate C is not direct if it has a named superclass D, other
							// than ce, C and ce's equivalents, with D ⊑ ce present but D ⊑ C
							// absent. Example: with C ⊑ D, D ⊑ E and C ⊑ E, asking for E drops C
							// and returns D.
							if (superaxiom.getSuperClass() instanceof OWLClass
									&& !superaxiom.getSuperClass().equals(ce.asOWLClass())
									&& !superaxiom.getSuperClass().equals(owlClass)
									&& !(getEquivalentClasses(ce).contains(superaxiom.getSuperClass().asOWLClass()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// subclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubClassOfAxiom(superaxiom.getSuperClass(),
										ce.asOWLClass());
								// 2.1.3: if yes, add current subclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubClassOfAxiom(superaxiom.getSuperClass(), owlClass);
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlClass);
								}
							}

						}
					}
				}
				subclasses.removeAll(notDirect);
				// Classes equivalent to ce are removed so that ce's own node does not appear among
				// its subclasses.
				subclasses.removeAll(getEquivalentClasses(ce).getEntities());

				for (OWLClass owlClass : subclasses) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);
			} else {
				notDirect = new HashSet<OWLClass>();
				Set<OWLClass> subclasses = new HashSet<OWLClass>();
				// For an anonymous ce, candidates are the named classes that have an explicit
				// axiom C ⊑ ce. The cast below holds because the subclass is the named class that
				// was just passed in.
				for (OWLClass potentialSubClass : closedOntology.getClassesInSignature()) {
					OWLSubClassOfAxiom axiom = factory.getOWLSubClassOfAxiom(potentialSubClass, ce);
					if (closedOntology.containsAxiom(axiom)) {
						subclasses.add((OWLClass) axiom.getSubClass());
					}
				}
				// 2.1: For each class found
				for (OWLClass owlClass : subclasses) {
					// 2.1.1: verify if it has any (named) superclass
					// different from CL
					Set<OWLSubClassOfAxiom> superaxioms = closedOntology.getSubClassAxiomsForSubClass(owlClass);

					// Same intermediate-class test as the named case, except that ce itself is not
					// excluded by equality, since an anonymous ce can never equal a named
					// superclass.
					for (OWLSubClassOfAxiom superaxiom : superaxioms) {
						if (superaxiom.getSuperClass() instanceof OWLClass
								&& !superaxiom.getSuperClass().equals(owlClass)
								&& !(getEquivalentClasses(ce).contains(superaxiom.getSuperClass().asOWLClass()))) {
							// 2.1.2: verify if the superclass is also a
							// subclass of CL (asserted before)
							OWLAxiom ax = factory.getOWLSubClassOfAxiom(superaxiom.getSuperClass(), ce);
							// 2.1.3: if yes, add current subclass to remove
							// lists
							OWLAxiom invAx = factory.getOWLSubClassOfAxiom(superaxiom.getSuperClass(), owlClass);
							if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
								notDirect.add(owlClass);
							}
						}

					}
				}

				subclasses.removeAll(notDirect);
				subclasses.removeAll(getEquivalentClasses(ce).getEntities());
				for (OWLClass owlClass : subclasses) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);
			}
		} else {
			// Case 3: search for OWL:Thing, get all classes in the closed
			// ontology
			if (ce.equals(factory.getOWLThing())) {
				// For owl:Thing, every class in the closed signature contributes its equivalence
				// node.
				for (OWLClass owlClass : closedOntology.getClassesInSignature()) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);
			} else {
				// Case 4: any other case: leave the closed structural
				// reasoner to manage the request
				return structuralReasonerClosed.getSubClasses(ce, false);
			}
		}
	}

	@Override
	@Nonnull
	public NodeSet<OWLDataProperty> getSubDataProperties(@Nonnull OWLDataProperty pe, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<Node<OWLDataProperty>> setNodeDataProperty = new HashSet<Node<OWLDataProperty>>();
		Set<OWLDataProperty> notDirect;
		if (direct) {
			// For the top data property, a property is dropped when it has an asserted named
			// super-property other than the top one, itself, or its equivalents. The rest, minus
			// the top property's equivalents, are wrapped in their equivalence nodes.
			if (pe.equals(factory.getOWLTopDataProperty())) {
				Set<OWLDataProperty> dataproperties = closedOntology.getDataPropertiesInSignature();
				notDirect = new HashSet<OWLDataProperty>();
				for (OWLDataProperty owlDataProperty : dataproperties) {
					Set<OWLSubDataPropertyOfAxiom> axioms = closedOntology
							.getDataSubPropertyAxiomsForSubProperty(owlDataProperty);
					for (OWLSubDataPropertyOfAxiom axiom : axioms) {
						if ((axiom.getSuperProperty() instanceof OWLDataProperty)
								&& !(axiom.getSuperProperty().equals(factory.getOWLTopDataProperty()))
								&& !axiom.getSuperProperty().equals(owlDataProperty)
								&& !(getEquivalentDataProperties(owlDataProperty).contains(axiom.getSuperProperty()
										.asOWLDataProperty()))) {
							notDirect.add(owlDataProperty);
						}
					}
				}

				dataproperties.removeAll(notDirect);
				dataproperties.removeAll(getEquivalentDataProperties(pe).getEntities());
				for (OWLDataProperty owlDataProperty : dataproperties) {
					setNodeDataProperty.add(getEquivalentDataProperties(owlDataProperty));
				}
				return new OWLDataPropertyNodeSet(setNodeDataProperty);
			} else {
				notDirect = new HashSet<OWLDataProperty>();
				Set<OWLSubDataPropertyOfAxiom> axioms = closedOntology.getDataSubPropertyAxiomsForSuperProperty(pe);
				Set<OWLDataProperty> subdataproperties = new HashSet<OWLDataProperty>();
				for (OWLSubDataPropertyOfAxiom axiom : axioms) {
					// Every data property expression in OWL 2 is a named property, so the
					// conversion is always possible.
					subdataproperties.add(axiom.getSubProperty().asOWLDataProperty());
				}
				// 2.1: For each class found
				for (OWLDataProperty owlDataProperty : subdataproperties) {
					if (!owlDataProperty.equals(pe)) {
						// 2.1.1: verify if it has any (named) superclass
						// different from CL
						Set<OWLSubDataPropertyOfAxiom> superaxioms = closedOntology
								.getDataSubPropertyAxiomsForSubProperty(owlDataProperty);
						for (OWLSubDataPropertyOfAxiom superaxiom : superaxioms) {
							// A sub-property Q is not direct if some named super-property P of Q,
							// other than pe, Q and pe's equivalents, has P ⊑ pe present and P ⊑ Q
							// absent.
							if (superaxiom.getSuperProperty() instanceof OWLDataProperty
									&& !(superaxiom.getSuperProperty().equals(pe))
									&& !superaxiom.getSuperProperty().equals(owlDataProperty)
									&& !(getEquivalentDataProperties(pe).contains(superaxiom.getSuperProperty()
											.asOWLDataProperty()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// subclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubDataPropertyOfAxiom(superaxiom.getSuperProperty(), pe);
								// 2.1.3: if yes, add current subclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubDataPropertyOfAxiom(superaxiom.getSuperProperty(),
										owlDataProperty);
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlDataProperty);
								}
							}
						}
					}
				}

				subdataproperties.removeAll(notDirect);
				subdataproperties.removeAll(getEquivalentDataProperties(pe).getEntities());
				for (OWLDataProperty owlDataProperty : subdataproperties) {
					Node<OWLDataProperty> node = getEquivalentDataProperties(owlDataProperty);
					setNodeDataProperty.add(node);
				}
				return new OWLDataPropertyNodeSet(setNodeDataProperty);
			}
		} else {
			// Case 3: search for OWL:TopDataProperty, get all data
			// properties in the closed ontology
			if (pe.equals(factory.getOWLTopDataProperty())) {
				for (OWLDataProperty owlDataProperty : closedOntology.getDataPropertiesInSignature()) {
					setNodeDataProperty.add(getEquivalentDataProperties(owlDataProperty));
				}
				return new OWLDataPropertyNodeSet(setNodeDataProperty);
			} else {
				return structuralReasonerClosed.getSubDataProperties(pe, false);
			}
		}
	}

	@Override
	@Nonnull
	public NodeSet<OWLObjectPropertyExpression> getSubObjectProperties(@Nonnull OWLObjectPropertyExpression pe,
			boolean direct) throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<Node<OWLObjectPropertyExpression>> setNodeObjectProperty = new HashSet<Node<OWLObjectPropertyExpression>>();
		Set<OWLObjectPropertyExpression> notDirect;
		if (direct) {
			// For the top object property, only named super-properties mark a property as
			// non-direct. Sub-properties of the top property are reported as named properties
			// only.
			if (pe.equals(factory.getOWLTopObjectProperty())) {
				Set<OWLObjectProperty> objectproperties = closedOntology.getObjectPropertiesInSignature();
				notDirect = new HashSet<OWLObjectPropertyExpression>();
				for (OWLObjectProperty owlObjectProperty : objectproperties) {
					Set<OWLSubObjectPropertyOfAxiom> axioms = closedOntology
							.getObjectSubPropertyAxiomsForSubProperty(owlObjectProperty);
					for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
						if ((axiom.getSuperProperty() instanceof OWLObjectProperty)
								&& !(axiom.getSuperProperty().equals(factory.getOWLTopObjectProperty()))
								&& !axiom.getSuperProperty().equals(owlObjectProperty)
								&& !(getEquivalentObjectProperties(owlObjectProperty).contains(axiom.getSuperProperty()
										.asOWLObjectProperty()))) {
							notDirect.add(owlObjectProperty);
						}
					}
				}

				objectproperties.removeAll(notDirect);
				objectproperties.removeAll(getEquivalentObjectProperties(pe).getEntities());
				for (OWLObjectProperty owlObjectProperty : objectproperties) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectProperty));
				}
				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			} else {
				notDirect = new HashSet<OWLObjectPropertyExpression>();
				Set<OWLSubObjectPropertyOfAxiom> axioms = closedOntology.getObjectSubPropertyAxiomsForSuperProperty(pe);
				Set<OWLObjectPropertyExpression> subobjectproperties = new HashSet<OWLObjectPropertyExpression>();
				for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
					// Sub-properties are taken as they are, named or inverse.
					subobjectproperties.add(axiom.getSubProperty());
				}
				// 2.1: For each class found
				for (OWLObjectPropertyExpression owlObjectProperty : subobjectproperties) {
					if (!owlObjectProperty.equals(pe)) {
						// 2.1.1: verify if it has any (named) superclass
						// different from CL
						Set<OWLSubObjectPropertyOfAxiom> superaxioms = closedOntology
								.getObjectSubPropertyAxiomsForSubProperty(owlObjectProperty);
						for (OWLSubObjectPropertyOfAxiom superaxiom : superaxioms) {
							// Unlike the top case, inverse super-properties also count as
							// intermediates here, because no named-property check is made.
							if (!(superaxiom.getSuperProperty().equals(pe))
									&& !superaxiom.getSuperProperty().equals(owlObjectProperty)
									&& !(getEquivalentObjectProperties(pe).contains(superaxiom.getSuperProperty()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// subclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubObjectPropertyOfAxiom(superaxiom.getSuperProperty(), pe);
								// 2.1.3: if yes, add current subclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubObjectPropertyOfAxiom(superaxiom.getSuperProperty(),
										owlObjectProperty);
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlObjectProperty);
								}
							}
						}
					}
				}

				subobjectproperties.removeAll(notDirect);
				// Properties equivalent to pe are removed so that pe's own node does not appear
				// among its sub-properties.
				subobjectproperties.removeAll(getEquivalentObjectProperties(pe).getEntities());
				for (OWLObjectPropertyExpression owlObjectPropertyExpression : subobjectproperties) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectPropertyExpression));
				}
				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			}
		} else {
			// Case 3: search for OWL:TopObjectProperty, get all object
			// properties in the closed ontology
			if (pe.equals(factory.getOWLTopObjectProperty())) {
				for (OWLObjectProperty owlObjectProperty : closedOntology.getObjectPropertiesInSignature()) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectProperty));
				}
				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			} else {
				return structuralReasonerClosed.getSubObjectProperties(pe, false);
			}
		}

	}

	/**
	 * Mirrors getSubClasses in the other direction: direct queries keep only superclasses with no
	 * strictly intermediate named class between them and ce, and non-direct queries list all
	 * classes for owl:Thing and otherwise delegate.
	 */
	@Override
	@Nonnull
	public NodeSet<OWLClass> getSuperClasses(@Nonnull OWLClassExpression ce, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<OWLClass> notDirect;
		Set<Node<OWLClass>> setNodeClass = new HashSet<Node<OWLClass>>();

		if (direct) {
			// CASE 1: search for Nothing (OWL nothing), process all
			// classes in signature
			if (ce.equals(factory.getOWLNothing())) {

				Set<OWLClass> classes = closedOntology.getClassesInSignature();
				notDirect = new HashSet<OWLClass>();
				for (OWLClass owlClass : classes) {
					Set<OWLSubClassOfAxiom> axioms = closedOntology.getSubClassAxiomsForSuperClass(owlClass);
					for (OWLSubClassOfAxiom axiom : axioms) {
						if ((axiom.getSubClass() instanceof OWLClass)
								&& !(axiom.getSubClass().equals(factory.getOWLNothing()))
								&& !axiom.getSubClass().equals(owlClass)) {
							notDirect.add(owlClass);
						}
					}
				}
				classes.removeAll(notDirect);
				classes.removeAll(getEquivalentClasses(ce).getEntities());

				for (OWLClass owlClass : classes) {
					setNodeClass.add(getEquivalentClasses(owlClass));

				}
				return new OWLClassNodeSet(setNodeClass);
			}
			// CASE 2: search for OWL Classes processed through the
			// closedTBox
			else if (ce instanceof OWLClass) {
				notDirect = new HashSet<OWLClass>();
				Set<OWLClass> superclasses = new HashSet<OWLClass>();
				// Candidates are the named superclasses in axioms whose subclass is ce.
				Set<OWLSubClassOfAxiom> axioms = closedOntology.getSubClassAxiomsForSubClass(ce.asOWLClass());
				for (OWLSubClassOfAxiom axiom : axioms) {
					if (axiom.getSubClass() instanceof OWLClass && !axiom.getSuperClass().isAnonymous()) {
						superclasses.add(axiom.getSuperClass().asOWLClass());
					}
				}
				// 2.1: For each class found
				for (OWLClass owlClass : superclasses) {
					if (!owlClass.equals(ce)) {
						// 2.1.1: verify if it has any (named) subclass
						// different from CL
						Set<OWLSubClassOfAxiom> subaxioms = closedOntology.getSubClassAxiomsForSuperClass(owlClass);
						for (OWLSubClassOfAxiom subaxiom : subaxioms) {
							// A superclass D is not direct if some named subclass E of D, other
							// than ce, D and ce's equivalents, has ce ⊑ E present and D ⊑ E
							// absent. Example: with A ⊑ B, B ⊑ C and A ⊑ C, asking for A drops C
							// and returns B.
							if ((subaxiom.getSubClass() instanceof OWLClass)
									&& !(subaxiom.getSubClass().equals(ce.asOWLClass()))
									&& !subaxiom.getSubClass().equals(owlClass)
									&& !(getEquivalentClasses(ce).contains(subaxiom.getSubClass().asOWLClass()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// superclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubClassOfAxiom(ce.asOWLClass(), subaxiom.getSubClass());
								// 2.1.3: if yes, add current superclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubClassOfAxiom(owlClass, subaxiom.getSubClass());
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlClass);
								}
							}

						}
					}
				}
				superclasses.removeAll(notDirect);
				superclasses.removeAll(getEquivalentClasses(ce).getEntities());
				for (OWLClass owlClass : superclasses) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);
			} else {
				notDirect = new HashSet<OWLClass>();
				Set<OWLClass> superclasses = new HashSet<OWLClass>();
				// For an anonymous ce, candidates are named classes D with an explicit axiom ce ⊑
				// D. The cast holds because D is the named class passed in.
				for (OWLClass potentialSuperClass : closedOntology.getClassesInSignature()) {
					OWLSubClassOfAxiom axiom = factory.getOWLSubClassOfAxiom(ce, potentialSuperClass);
					if (closedOntology.containsAxiom(axiom)) {
						superclasses.add((OWLClass) axiom.getSuperClass());
					}
				}

				// 2.1: For each class found
				for (OWLClass owlClass : superclasses) {
					// 2.1.1: verify if it has any (named) subclass
					// different
					// from CL
					Set<OWLSubClassOfAxiom> subaxioms = closedOntology.getSubClassAxiomsForSuperClass(owlClass);
					for (OWLSubClassOfAxiom subaxiom : subaxioms) {
						if ((subaxiom.getSubClass() instanceof OWLClass) && !(subaxiom.getSubClass().equals(owlClass))
								&& !(getEquivalentClasses(ce).contains(subaxiom.getSubClass().asOWLClass()))) {
							// 2.1.2: verify if the superclass is also a
							// superclass of CL (asserted before)
							OWLAxiom ax = factory.getOWLSubClassOfAxiom(ce, subaxiom.getSubClass());
							// 2.1.3: if yes, add current superclass to
							// remove
							// lists
							OWLAxiom invAx = factory.getOWLSubClassOfAxiom(owlClass, subaxiom.getSubClass());
							if (closedOntology.containsAxiom(ax) && !closedOntology.containsAxiom(invAx)) {
								notDirect.add(owlClass);
							}
						}
					}
				}
				superclasses.removeAll(notDirect);
				superclasses.removeAll(getEquivalentClasses(ce).getEntities());
				for (OWLClass owlClass : superclasses) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);
			}

		} else {
			// Case 3: search for OWL:Thing, get all classes in the closed
			// ontology
			if (ce.equals(factory.getOWLThing())) {
				for (OWLClass owlClass : closedOntology.getClassesInSignature()) {
					setNodeClass.add(getEquivalentClasses(owlClass));
				}
				return new OWLClassNodeSet(setNodeClass);

			} else {
				// Case 4: any other case: leave the closed structural
				// reasoner to manage the request
				return structuralReasonerClosed.getSuperClasses(ce, false);
			}
		}

	}

	@Override
	@Nonnull
	public NodeSet<OWLDataProperty> getSuperDataProperties(@Nonnull OWLDataProperty pe, boolean direct)
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<Node<OWLDataProperty>> setNodeDataProperty = new HashSet<Node<OWLDataProperty>>();
		Set<OWLDataProperty> notDirect;
		if (direct) {
			// For the bottom data property, a property is excluded when any named sub-property
			// other than the top property and itself is asserted below it.
			if (pe.equals(factory.getOWLBottomDataProperty())) {
				Set<OWLDataProperty> dataproperties = closedOntology.getDataPropertiesInSignature();
				notDirect = new HashSet<OWLDataProperty>();
				for (OWLDataProperty owlDataProperty : dataproperties) {
					Set<OWLSubDataPropertyOfAxiom> axioms = closedOntology
							.getDataSubPropertyAxiomsForSuperProperty(owlDataProperty);
					for (OWLSubDataPropertyOfAxiom axiom : axioms) {
						if ((axiom.getSubProperty() instanceof OWLDataProperty)
								&& !(axiom.getSubProperty().equals(factory.getOWLTopDataProperty()))
								&& !axiom.getSubProperty().equals(owlDataProperty)) {
							notDirect.add(owlDataProperty);
						}
					}
				}

				dataproperties.removeAll(notDirect);
				dataproperties.removeAll(getEquivalentDataProperties(pe).getEntities());
				for (OWLDataProperty owlDataProperty : dataproperties) {
					setNodeDataProperty.add(getEquivalentDataProperties(owlDataProperty));

				}

				return new OWLDataPropertyNodeSet(setNodeDataProperty);
			} else {
				notDirect = new HashSet<OWLDataProperty>();
				// Candidates are the super-properties asserted for pe; all of them are named, as
				// OWL 2 data property expressions always are.
				Set<OWLSubDataPropertyOfAxiom> axioms = closedOntology.getDataSubPropertyAxiomsForSubProperty(pe);
				Set<OWLDataProperty> superdataproperties = new HashSet<OWLDataProperty>();
				for (OWLSubDataPropertyOfAxiom axiom : axioms) {
					superdataproperties.add(axiom.getSuperProperty().asOWLDataProperty());
				}
				// 2.1: For each class found
				for (OWLDataProperty owlDataProperty : superdataproperties) {
					if (!owlDataProperty.equals(pe)) {
						// 2.1.1: verify if it has any (named) superclass
						// different from CL
						Set<OWLSubDataPropertyOfAxiom> subaxioms = closedOntology
								.getDataSubPropertyAxiomsForSuperProperty(owlDataProperty);
						for (OWLSubDataPropertyOfAxiom subaxiom : subaxioms) {
							// A super-property P is not direct if some named sub-property Q, other
							// than pe, P and pe's equivalents, has pe ⊑ Q present and P ⊑ Q
							// absent.
							if ((subaxiom.getSubProperty() instanceof OWLDataProperty)
									&& !(subaxiom.getSubProperty().equals(pe))
									&& !subaxiom.getSubProperty().equals(owlDataProperty)
									&& !(getEquivalentDataProperties(pe).contains(subaxiom.getSubProperty()
											.asOWLDataProperty()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// subclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubDataPropertyOfAxiom(pe, subaxiom.getSubProperty());
								// 2.1.3: if yes, add current subclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubDataPropertyOfAxiom(owlDataProperty,
										subaxiom.getSubProperty());
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlDataProperty);
								}
							}
						}
					}
				}

				superdataproperties.removeAll(notDirect);
				superdataproperties.removeAll(getEquivalentDataProperties(pe).getEntities());
				for (OWLDataProperty owlDataProperty : superdataproperties) {
					setNodeDataProperty.add(getEquivalentDataProperties(owlDataProperty));
				}
				return new OWLDataPropertyNodeSet(setNodeDataProperty);
			}

		} else {

			// For the bottom data property, every data property in the closed signature
			// contributes its equivalence node.
			if (pe.equals(factory.getOWLBottomDataProperty())) {
				for (OWLDataProperty owlDataProperty : closedOntology.getDataPropertiesInSignature()) {
					setNodeDataProperty.add(getEquivalentDataProperties(owlDataProperty));

				}
				return new OWLDataPropertyNodeSet(setNodeDataProperty);

			} else {

				return structuralReasonerClosed.getSuperDataProperties(pe, false);

			}
		}
	}

	@Override
	@Nonnull
	public NodeSet<OWLObjectPropertyExpression> getSuperObjectProperties(@Nonnull OWLObjectPropertyExpression pe,
			boolean direct) throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		OWLDataFactory factory = manager.getOWLDataFactory();
		Set<Node<OWLObjectPropertyExpression>> setNodeObjectProperty = new HashSet<Node<OWLObjectPropertyExpression>>();
		Set<OWLObjectPropertyExpression> notDirect;
		if (direct) {
			// For the bottom object property, a property is excluded when any named sub-property
			// other than the top property and itself is asserted below it.
			if (pe.equals(factory.getOWLBottomObjectProperty())) {
				Set<OWLObjectProperty> objectproperties = closedOntology.getObjectPropertiesInSignature();
				notDirect = new HashSet<OWLObjectPropertyExpression>();
				for (OWLObjectProperty owlObjectProperty : objectproperties) {
					Set<OWLSubObjectPropertyOfAxiom> axioms = closedOntology
							.getObjectSubPropertyAxiomsForSuperProperty(owlObjectProperty);
					for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
						if ((axiom.getSubProperty() instanceof OWLObjectProperty)
								&& !(axiom.getSubProperty().equals(factory.getOWLTopObjectProperty()))
								&& !axiom.getSubProperty().equals(owlObjectProperty)) {
							notDirect.add(owlObjectProperty);
						}
					}
				}

				objectproperties.removeAll(notDirect);
				objectproperties.removeAll(getEquivalentObjectProperties(pe).getEntities());
				for (OWLObjectProperty owlObjectProperty : objectproperties) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectProperty));
				}
				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			} else {
				notDirect = new HashSet<OWLObjectPropertyExpression>();
				Set<OWLSubObjectPropertyOfAxiom> axioms = closedOntology.getObjectSubPropertyAxiomsForSubProperty(pe);
				Set<OWLObjectPropertyExpression> superobjectproperties = new HashSet<OWLObjectPropertyExpression>();
				for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
					// Only named super-properties are collected; inverse super-properties are left
					// out of the direct result.
					if (!axiom.getSuperProperty().isAnonymous()) {
						superobjectproperties.add(axiom.getSuperProperty().asOWLObjectProperty());
					}
				}
				// 2.1: For each class found
				for (OWLObjectPropertyExpression owlObjectProperty : superobjectproperties) {
					if (!owlObjectProperty.equals(pe)) {
						// 2.1.1: verify if it has any (named) superclass
						// different from CL
						Set<OWLSubObjectPropertyOfAxiom> subaxioms = closedOntology
								.getObjectSubPropertyAxiomsForSuperProperty(owlObjectProperty);
						for (OWLSubObjectPropertyOfAxiom subaxiom : subaxioms) {
							// Intermediate sub-properties may be inverses here, since no
							// named-property check is applied.
							if (!(subaxiom.getSubProperty().equals(pe))
									&& !subaxiom.getSubProperty().equals(owlObjectProperty)
									&& !(getEquivalentObjectProperties(pe).contains(subaxiom.getSubProperty()))) {
								// 2.1.2: verify if the superclass is also
								// a
								// subclass of CL (asserted before)
								OWLAxiom ax = factory.getOWLSubObjectPropertyOfAxiom(pe, subaxiom.getSubProperty());
								// 2.1.3: if yes, add current subclass to
								// remove lists
								OWLAxiom invAx = factory.getOWLSubObjectPropertyOfAxiom(owlObjectProperty,
										subaxiom.getSubProperty());
								if (closedOntology.containsAxiom(ax) && !(closedOntology.containsAxiom(invAx))) {
									notDirect.add(owlObjectProperty);
								}
							}
						}
					}
				}

				superobjectproperties.removeAll(notDirect);
				superobjectproperties.removeAll(getEquivalentObjectProperties(pe).getEntities());
				for (OWLObjectPropertyExpression owlObjectPropertyExpression : superobjectproperties) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectPropertyExpression));
				}
				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			}
		} else {
			// Case 3: search for OWL:BottomObjectProperty, get all object
			// properties in the closed ontology
			if (pe.equals(factory.getOWLBottomObjectProperty())) {
				for (OWLObjectProperty owlObjectProperty : closedOntology.getObjectPropertiesInSignature()) {
					setNodeObjectProperty.add(getEquivalentObjectProperties(owlObjectProperty));
				}

				return new OWLObjectPropertyNodeSet(setNodeObjectProperty);
			} else {
				return structuralReasonerClosed.getSuperObjectProperties(pe, false);
			}
		}

	}

	@Override
	@Nonnull
	public Node<OWLClass> getTopClassNode() {
		// Top nodes come from the closed reasoner, so entities with sub-of-top axioms there are
		// judged against the closed ontology.
		return structuralReasonerClosed.getTopClassNode();
	}

	@Override
	@Nonnull
	public Node<OWLDataProperty> getTopDataPropertyNode() {
		return structuralReasonerClosed.getTopDataPropertyNode();
	}

	@Override
	@Nonnull
	public Node<OWLObjectPropertyExpression> getTopObjectPropertyNode() {
		return structuralReasonerClosed.getTopObjectPropertyNode();
	}

	@Override
	@Nonnull
	public NodeSet<OWLClass> getTypes(@Nonnull OWLNamedIndividual individual, boolean direct) {
		// Types come from the closed ontology, where the assertions were copied next to the
		// closure's class axioms.
		return structuralReasonerClosed.getTypes(individual, direct);
	}

	/**
	 * Reads the empty sets of mastroTBox, not of the closed TBox, and keeps atomic concepts whose
	 * name does not end in "BottomC". It turns each kept name into an OWL class, always adds
	 * owl:Nothing, and caches the node until initReasoner resets the flag.
	 */
	@Override
	@Nonnull
	public Node<OWLClass> getUnsatisfiableClasses() throws InconsistentOntologyException,
			ReasonerInterruptedException, TimeOutException {
		// Mastro
		if (computedUnsatisfiableCL) {
			return nodeUnsatCL;
		}

		OWLDataFactory factory = manager.getOWLDataFactory();

		try {
			// The same set object is reused and exposed by getUnsatCL, so it is cleared rather
			// than replaced.
			unsatCL.clear();
			Set<ISet> empties = mastroTBox.getEmpties();
			for (ISet node : empties) {

				if (!node.getName().endsWith("BottomC") && node instanceof AtomicConcept) {
					unsatCL.add(factory.getOWLClass(IRI.create(node.getName())));
				}
			}
		} catch (InclusionAssertionException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Mastro Exception: " + e.getMessage(), ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);

		}

		unsatCL.add(factory.getOWLNothing());

		computedUnsatisfiableCL = true;
		nodeUnsatCL = new OWLClassNode(unsatCL);
		return nodeUnsatCL;
	}

	@Nonnull
	private Node<OWLObjectPropertyExpression> getUnsatisfiableObjectProperties()
			throws InconsistentOntologyException, ReasonerInterruptedException, TimeOutException {
		// Mastro
		if (computedUnsatisfiableOP) {
			return nodeUnsatOP;
		}

		OWLDataFactory factory = manager.getOWLDataFactory();

		try {
			// Each computation builds a new set, so a node returned earlier keeps its own
			// contents.
			Set<ISet> empties = mastroTBox.getEmpties();
			unsatOP = new HashSet<OWLObjectPropertyExpression>();
			for (ISet node : empties) {
				// Only atomic roles are kept, always as named properties, never as inverses.
				if (node instanceof AtomicRole) {
					unsatOP.add(factory.getOWLObjectProperty(IRI.create(node.getName())));
				}
			}
		} catch (InclusionAssertionException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Mastro Exception: " + e.getMessage(), ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);

		}
		// Added even when the TBox reported nothing, so the node is never empty.
		unsatOP.add(factory.getOWLBottomObjectProperty());

		computedUnsatisfiableOP = true;
		nodeUnsatOP = (new OWLObjectPropertyNode(unsatOP));
		return nodeUnsatOP;
	}

	@Nonnull
	private Node<OWLDataProperty> getUnsatisfiableDataProperties() throws InconsistentOntologyException,
			ReasonerInterruptedException, TimeOutException {
		// Mastro
		if (computedUnsatisfiableDP) {
			return nodeUnsatDP;
		}

		OWLDataFactory factory = manager.getOWLDataFactory();

		try {
			Set<ISet> empties = mastroTBox.getEmpties();
			unsatDP = new HashSet<OWLDataProperty>();
			for (ISet node : empties) {

				// Only concept attributes become unsatisfiable data properties.
				if (node instanceof ConceptAttribute) {
					unsatDP.add(factory.getOWLDataProperty(IRI.create(node.getName())));
				}

			}
		} catch (InclusionAssertionException e) {
			MastroDialog.showDetailedMessage("ERROR!", "Mastro Exception: " + e.getMessage(), ExceptionManager.formatStackTrace(e),
					JOptionPane.ERROR_MESSAGE);

		}

		// The bottom data property is always present, which is why every bottom-node lookup for it
		// succeeds.
		unsatDP.add(factory.getOWLBottomDataProperty());

		computedUnsatisfiableDP = true;
		nodeUnsatDP = new OWLDataPropertyNode(unsatDP);
		return nodeUnsatDP;
	}

	@Override
	public void interrupt() {
		// Only sets the flag; the method does not stop a running initialization itself.
		interrupted = true;
	}

	@Override
	public boolean isConsistent() throws ReasonerInterruptedException, TimeOutException {
		// Consistency is judged by the closed structural reasoner over the translated closure and
		// copied assertions.
		return structuralReasonerClosed.isConsistent();
	}

	@Override
	public boolean isEntailed(@Nonnull OWLAxiom axiom) {
		// Entailment is checked by the closed structural reasoner over the closed ontology.
		return structuralReasonerClosed.isEntailed(axiom);
	}

	@Override
	public boolean isEntailed(@Nonnull Set<? extends OWLAxiom> axioms) {
		return structuralReasonerClosed.isEntailed(axioms);
	}

	@Override
	public boolean isEntailmentCheckingSupported(@Nonnull AxiomType<?> axiomType) {
		return structuralReasonerClosed.isEntailmentCheckingSupported(axiomType);
	}

	@Override
	public boolean isPrecomputed(@Nonnull InferenceType inferenceType) {
		// The same answer is given for every inference type: true once initialization has
		// completed.
		return initialized;
	}

	/**
	 * asOWLClass throws for anonymous expressions in the OWL API, so only named classes may be
	 * passed. owl:Nothing is always reported unsatisfiable.
	 */
	@Override
	public boolean isSatisfiable(@Nonnull OWLClassExpression ce) {
		// Mastro
		return !(getUnsatisfiableClasses().contains(ce.asOWLClass()));
	}

	/**
	 * Not part of OWLReasoner. Java picks this overload by static argument type, as the
	 * equivalent-data-property lookups here do.
	 */
	public boolean isSatisfiable(@Nonnull OWLDataProperty dp) {
		return !(getUnsatisfiableDataProperties().contains(dp));
	}

	/**
	 * Used by the equivalent-object-property loops. Only named properties are checked against the
	 * cached node.
	 */
	public boolean isSatisfiable(@Nonnull OWLObjectProperty op) {
		return !(getUnsatisfiableObjectProperties().contains(op));
	}

	@Override
	public void precomputeInferences(@Nonnull InferenceType... inferenceTypes) throws ReasonerInterruptedException,
			InconsistentOntologyException, TimeOutException {
		// Re-initialises Mastro and rebuilds the structural reasoners.
		if (!initialized) {
			// Rebuilds only when flush or handleChanges has cleared the flag; the requested
			// inference types are not consulted.
			initReasoner();
			initStructuralReasoners();
		}
	}

	/**
	 * The added and removed axiom sets are not examined; any change triggers a full rebuild in the
	 * same order as the constructor.
	 */
	protected void handleChanges(@Nonnull Set<OWLAxiom> addAxioms, @Nonnull Set<OWLAxiom> removeAxioms)
			throws TimeOutException {
		initialized = false;
		initReasoner();
		initStructuralReasoners();
	}

	// GETTERS/SETTERS
	public OWLOntology getClosedOntology() {
		// Replaced by each initialization, so callers holding the old reference keep the previous
		// closed ontology.
		return closedOntology;
	}

	public ITBox getMastroClosedTBox() {
		// Replaced on each initialization and null until the first worker thread has finished.
		return mastroClosedTBox;
	}

	public IOntology getMastroOntology() {
		return mastroOntology;
	}

	public IRI getOntologyIRIFinal() {
		return ontologyIRIFinal;
	}

	public Set<OWLClass> getUnsatCL() {
		// The live set behind the cached class node; it is empty until getUnsatisfiableClasses
		// first runs.
		return unsatCL;
	}

	public IDomainFactory getDomainFactory() {
		// Set in initOntology from DomainFactory.getFactory.
		return df;
	}

	public MastroAPI getMastro() {
		// A new MastroAPI is created on each initialization, so this returns the most recent one.
		return mastro;
	}

	public Properties getProperties() {
		// The Properties object taken from the configuration, holding the mapping-file entry set
		// in the constructor.
		return properties;
	}

}
