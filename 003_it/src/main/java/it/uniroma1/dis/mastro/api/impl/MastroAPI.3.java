package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.unfold.mastro.MappingManager;
import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.IRITemplateManagerException;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.NewConstraintParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Holds one ontology instance and its query pipeline. createOntology builds the TBox, ABox,
 * reformulator, unfolder and processor in that order, and each step reads fields set by the
 * earlier ones.
 */
public class MastroAPI implements IMastroOntologyAPI,Serializable {

	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;
	private OBDAIntensionalReasoner intensionalReasoner;
	private Properties reasonerProperties = new Properties();
	private IABox abox;
	private IOntology onto;
	private ITBox tbox;
	private MappingManager mappingManager;
	private Collection<IInclusionAssertion> closure;
	private IDomainFactory df;
	private Collection<EQLQuery> eqlc;
	private QuontoCoreInstance quonto;
	private ITBox externalTBox;
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	private boolean shouldApproximateFlag;
	private boolean externalTboxProvided;
	private String schema;
	private String tboxFilePathLoaded;
	private String aboxFilePathLoaded;
	private boolean externalMappingManagerProvided;
	private List<String> initMessages = new LinkedList<String>();
	private List<String> rejectedAxioms;
	private List<String> approximatedAxioms;
	private List<String> translatedAxioms;
	private OWLOntology owlOntology;

	/** builds the ontology instance */
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName,
			String aboxFileName, boolean init) throws OBDAReasonerException,
			ClassNotFoundException, SQLException {
		// Per-call state is reset here. initMessages and blocks are not cleared, so messages
		// accumulate across calls.
		schema = null;
		rejectedAxioms = new LinkedList<String>();
		approximatedAxioms = new LinkedList<String>();
		translatedAxioms = new LinkedList<String>();
		df = DomainFactory.getFactory();
		closure = new HashSet<IInclusionAssertion>();
		eqlc = new HashSet<EQLQuery>();

		try {
			// parsing the tbox
			setInitThreadStatus(1);
			setInitThreadDescription("PARSING_THE_TBOX");
			// With an external TBox, TBox parsing, key-constraint parsing, axiom-map loading and
			// intensional reasoner init are all skipped.
			if (!externalTboxProvided) {
				initMessages.add("Parsing the TBox");
				// The approximation path ignores constraintsFileName and leaves the rejected,
				// approximated and translated axiom lists empty.
				if (shouldApproximateFlag) {
					tbox = MastroOWLParser.getApproximatedTBox(df, tboxFileName);
				} else {
					// The translation log path is relative, so the HTML file is written to the
					// process working directory.
					tbox = MastroOWLParser.getTBox(df, tboxFileName,
							"./translation_log.html", constraintsFileName, 
							rejectedAxioms, approximatedAxioms, translatedAxioms);
				}
				initMessages.add("Extracting ontology predicate description annotations");
			} else {
				initMessages.add("Setting external TBox");
				tbox = externalTBox;
			}
			// This must follow TBox creation, since the prefix manager comes from the TBox. The
			// call is static, so it is not scoped to this instance.
			SparqlUCQParser.setPrefixes(tbox.getAlphabet().getPrefixManager());

			// This property is optional. When it is unset, the TBox keeps whatever closure
			// processor it already has.
			String deductiveClosureProcessor = reasonerProperties.getProperty("deductive.closure.processor");
			if (deductiveClosureProcessor != null) {
				addLogMessage("MASTRO", "CONFIG", "Setting Tbox Deductive Closure processor: " + deductiveClosureProcessor);
				tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			}

			// parsing the key constraints
			if (!externalTboxProvided) { //parsing only if the tbox is not given from an external source
				// Key constraints are parsed against the freshly parsed TBox and are added to
				// eqlc, which was emptied at the start of the call.
				eqlc.addAll(NewConstraintParser.getEQLConstraints(constraintsFileName, df, tbox));
			}
			
			addLogMessage("MASTRO", "INIT", "TBox created");

			// This is recorded only after the TBox step succeeds, and it is recorded even for an
			// external TBox, where the file was not read here.
			tboxFilePathLoaded = tboxFileName;

		} 
		catch (MalformedIdCException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (IOException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (InclusionAssertionException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (ConstraintMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OWLParserException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OWLOntologyCreationException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (ParsingException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}

		// An external mapping manager requires the ABox class property to name MappingRewriterABox
		// exactly. The property must be present, since equals is called on its value.
		if (externalMappingManagerProvided) {
			if (!(reasonerProperties.getProperty("quonto.ontology.abox.class")).equals("it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox")) {
				throw new RuntimeException("Mapping Manager can be provided only when ABOX_CLASS is MappingRewriterABox (found " + reasonerProperties.getProperty("quonto.ontology.abox.class") + " in configuration properties)");
			}

			initMessages.add("Set ABOX provided by external Mapping manager");
			try {
				abox = mappingManager.getABox(tbox);
				schema = mappingManager.getDataSourceSchema();
			} 
			catch (DOMException | ParsingException | MappingMalformedException | DataLevelConfigurationException | UnrecognizedTypeException | IOException | OntologyAlphabetException | UnsupportedLanguageException | DataLevelSQLError | ParserConfigurationException | SAXException | OntologyPredicateMappingMalformedException | MappingRewriterStructureException | PrimitiveViewMalformedException | TermMappingMalformedException | BlockedMappingMalformedException | PrimitiveInclusionMalformedException | ViewProjectionMalformedException | PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
			// Here schema comes from the mapping manager, not from a file, and the ABox is
			// configured only after both have been obtained.
			abox.configure(reasonerProperties);
			addLogMessage("MASTRO", "INIT", "ABox created");
			// The recorded path comes from the manager, and aboxFileName is not used on this path.
			aboxFilePathLoaded = mappingManager.getMappingFilePath();
		} else {
			try {
				// parsing the abox
				initMessages.add("Creating the ABox");
				setInitThreadStatus(2);
				setInitThreadDescription("PARSING_THE_ABOX");
				// The instance created from the configured class only selects the parser branch
				// below. Both recognized branches replace it with the parsed ABox, while any other
				// class is configured and used as created. The property must be set, and an
				// unknown class name escapes as ClassNotFoundException.
				abox = (IABox) Class.forName(reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
				// Without a language property, the mapping file is treated as XML.
				String mappingLanguage = reasonerProperties.getProperty("quonto.ontology.abox.language") == null ? "XML" : reasonerProperties.getProperty("quonto.ontology.abox.language");
				if (abox instanceof NewGAVMappingABox) {
					// A language other than XML or R2RML matches neither test, so the ABox stays
					// the instance created by reflection above.
					if (mappingLanguage.equals("XML")) {
						abox = MappingParser.getABox(aboxFileName, df, tbox, null, blocks);
						schema = MappingParser.getDataSourceSchemaName(aboxFileName);
					}
					if (mappingLanguage.equals("R2RML")) {
						IMappingDomainFactory mdf = new MappingDomainFactory();
						abox = R2RMLMappingParser.getABox(aboxFileName, mdf, tbox);	
						schema = R2RMLMappingParser.getDataSourceSchemaName(aboxFileName);
					}
				} else if (abox instanceof MappingRewriterABox) {
					// The schema name is read from the mapping file before the ABox is built, and
					// the built ABox is then bound to the parsed TBox.
					schema = MappingNSParser.getDataSourceSchema(aboxFileName);
					IABox mrab = MappingNSParser.getABox(tbox, aboxFileName);
					mrab.setTBox(tbox);
					abox = mrab;
				}
				addLogMessage("MASTRO", "INIT", "ABox class: " + abox.getClass());
				abox.configure(reasonerProperties);
				addLogMessage("MASTRO", "INIT", "ABox created");
				aboxFilePathLoaded = aboxFileName;
			} 
			catch (MappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DataLevelConfigurationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (IOException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DataLevelSQLError e) {
				// Unlike every other failure in this method, a data-level SQL error reaches the
				// caller as SQLException rather than OBDAReasonerException.
				setError(e);
				throw new SQLException(e);
			} 
			catch (SAXException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (TermMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (InstantiationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (IllegalAccessException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (DOMException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ParsingException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ParserConfigurationException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyPredicateMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (MappingRewriterStructureException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrimitiveViewMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (BlockedMappingMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrimitiveInclusionMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (ViewProjectionMalformedException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		}

		try {
			// Creating the ontology
			onto = df.getNewOntology(tbox, abox);
			quonto = new QuontoCoreInstance(onto);
			addLogMessage("MASTRO", "INIT", "Mastro instance created");

		} 
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}

		//computing deductive closure
		if (!tbox.isClosed()) {
			initMessages.add("Computing the TBox deductive closure");
			addLogMessage("MASTRO", "INIT", "computing the TBOX deductive closure...");
			setInitThreadStatus(3);
			setInitThreadDescription("COMPUTING_TBOX_DEDUCTIVE_CLOSURE");

			try {
				closure.addAll(tbox.computeDeductiveClosure());
				tbox.setClosed(true);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			} 
			catch (InclusionAssertionException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		}

		addLogMessage("MASTRO", "INIT", "initializing the rewriter...");

		// initializing the reformulator
		try {
			initMessages.add("Configuring and initializing the ontology query reformulator");
			setInitThreadStatus(4);
			setInitThreadDescription("INITIALIZING_QUERY_REFORMULATOR");
			// From here on, instantiation and setup failures are wrapped in
			// QuontoPreconditionException, not OBDAReasonerException.
			reformulator = (IQueryReformulator) Class.forName(reasonerProperties.getProperty("quonto.core.reformulator.class")).newInstance();
		} 
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} 
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} 
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete reformulator class: " + e.getMessage());
		}

		try {
			reformulator.configure(reasonerProperties);
			reformulator.setOntology(getOntology());
			// With init false, the reformulator is still configured and given the ontology, but
			// its init is not run.
			if (init) reformulator.init();
		} 
		catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		
		try {
			initMessages.add("Loading axioms map");
			setInitThreadStatus(5);
			setInitThreadDescription("LOADING_AXIOM_MAP");
			// Axiom maps are read from the TBox and constraint files, so they are loaded only when
			// those files were parsed in this call.
			if (!externalTboxProvided){
				loadAxiomMaps(tboxFileName, constraintsFileName);
			}
		} catch (FileNotFoundException i) {
			setError(i);
			throw new OBDAReasonerException(i);
		} catch (IOException i) {
			setError(i);
			throw new OBDAReasonerException(i);
		} catch (PrefixManagerException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		
		// initializing the unfolder
		if (externalMappingManagerProvided) {
			// Same exact-name rule as for the ABox class: the unfolder class property must be
			// present and must name MastroUnfolder.
			if (!(reasonerProperties.getProperty("mastro.abox.unfolder.class")).equals("com.quavidor.unfold.mastro.MastroUnfolder")) {
				throw new RuntimeException("Mapping Manager can be provided only when UNFOLDER_CLASS is MastroUnfolder (found " + reasonerProperties.getProperty("mastro.abox.unfolder.class") + " in configuration properties)");
			}

			initMessages.add("initializing unfolder by means of external mapping manager");
			try {
				// On this path the unfolder is built directly from the mapping manager. Its
				// configure and init are not called, unlike on the reflective path below, and the
				// instanceof test that follows always holds.
				unfolder = new MastroUnfolder(onto, mappingManager);
				unfolder.setOntology(getOntology());
				unfolder.setDomainFactory(df);
				if (unfolder instanceof MastroUnfolder) {
					MastroUnfolder unf = (MastroUnfolder) unfolder;
					if (abox instanceof MappingRewriterABox) {
						MappingRewriterABox mrabox = (MappingRewriterABox) abox;
						mrabox.setComplexMapping(unf.getComplexMappings());
						// The OWL ontology is loaded from tboxFileName only once and kept in the
						// field, so later calls reuse it even when a different file name is
						// passed.
						if (owlOntology == null) {
							OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
							File owlFile = new File(tboxFileName);
							owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
						}
						loadOWLAssertions(owlOntology);
					}
				}

			} catch (ParsingException | QuOntoUnfolderException | PrefixManagerException | OWLOntologyCreationException | DOMException | SAXException | IOException | DataLevelConfigurationException | DataLevelSQLError | UnrecognizedTypeException | OntologyAlphabetException | InclusionAssertionException | UnsupportedLanguageException | SparqlUCQLanguageException | ConstraintMalformedException | OntologyPredicateMappingMalformedException | ParserConfigurationException | MappingRewriterStructureException | MappingMalformedException | TermMappingMalformedException | PrimitiveViewMalformedException | IRITemplateManagerException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
		} else {
			try {
				initMessages.add("Initializing the unfolder");
				unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
			} 
			catch (InstantiationException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
			} 
			catch (IllegalAccessException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
			} 
			catch (ClassNotFoundException e) {
				setError(e);
				throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
			}
			try {
				unfolder.configure(reasonerProperties);
				unfolder.setOntology(getOntology());
				unfolder.setDomainFactory(df);
				unfolder.init();
				
				if (unfolder instanceof MastroUnfolder) {
					MastroUnfolder unf = (MastroUnfolder) unfolder;
					if (abox instanceof MappingRewriterABox) {
						MappingRewriterABox mrabox = (MappingRewriterABox) abox;
						mrabox.setComplexMapping(unf.getComplexMappings());
						if (owlOntology == null) {
							OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
							File owlFile = new File(tboxFileName);
							owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
						}
						loadOWLAssertions(owlOntology);
					}
				}

				// The unfolder's block definitions replace the list, and a later call to
				// createOntology passes this list to MappingParser.getABox in the XML branch, so
				// block definitions carry over from one call to the next.
				if (unfolder instanceof QueryMappingRewriter) {
					QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
					blocks = u.getBlockDefinitions();
				}
			} 
			catch (QuOntoConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (QuOntoUnfolderException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ParsingException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (PrefixManagerException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OWLOntologyCreationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DOMException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (SAXException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (IOException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DataLevelConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (DataLevelSQLError e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (InclusionAssertionException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (UnsupportedLanguageException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (SparqlUCQLanguageException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ConstraintMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (OntologyPredicateMappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (ParserConfigurationException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (MappingRewriterStructureException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (MappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (TermMappingMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (PrimitiveViewMalformedException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			} 
			catch (IRITemplateManagerException e) {
				setError(e);
				throw new QuontoPreconditionException(e);
			}
		}

		// initializing the processor
		try {
			initMessages.add("Initializing the unfolder processor");
			// The processor class is also taken from configuration, so this property must be set.
			processor = (IUnfolderProcessor) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.processor.class")).newInstance();
		} 
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} 
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} 
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			processor.configure(reasonerProperties);
			processor.setDomainFactory(df);
			processor.setOntology(onto);
			processor.init();
		} 
		catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} 
		catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}

		// The reasoner object is always created, but it is only initialized when the TBox was
		// parsed here. A failed init is logged and not rethrown, so the method still reaches the
		// INITED status.
		intensionalReasoner = new MastroIntensionalReasoner();
		try {
			initMessages.add("Initializing the intensional reasoning engine");
			if (!externalTboxProvided){
				intensionalReasoner.init(this);
			}
		}
		catch (OBDAReasonerException e) {
			setError(e);
			addLogMessage("MASTRO", "ERROR", "LOADING GRAPH-ML MAP FILE: " + e.getMessage());
		}
		
		// Status 12 marks completion. Earlier steps report 1 to 5; step 2 is skipped with an
		// external mapping manager and step 3 when the TBox is already closed.
		setInitThreadStatus(12); // set the ontology as "inited"
		setInitThreadDescription("INITED");
	}

}
