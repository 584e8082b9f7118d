package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentAttributesStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentConceptsStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentRolesStructure;
import it.uniroma1.dis.mastro.parsers.ConstraintParser;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IConstraint;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import parser.exceptions.DCParserException;
import parser.exceptions.IdCParserException;

/**
 * Implements IMastroOntologyAPI, with every pluggable component chosen by class name from
 * reasonerProperties. createOntology builds the parts in order: TBox and CBox, then ABox, ontology
 * and core instance, reformulator, closure, equivalence structures, axiom maps, typing maps,
 * unfolder, and finally the processor.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI { 
	
	private IOntology onto;

	private QuontoCoreInstance quonto;
	private ITBox tbox;
	private ICBox cbox;
	private IABox abox;
	private IDomainFactory df;
	private ICBoxDomainFactory cboxdf;
	private Collection<IInclusionAssertion> closure;
	private Collection<IEqlConstraint> eqlc;
	/**
	 * Stays null unless the configured ABox class is NewGAVMappingABox or MappingRewriterABox.
	 */
	private String schema;
	/**
	 * Recreated empty on each createOntology call and passed to the TBox parser together with
	 * approximatedAxioms.
	 */
	private List<String> rejectedAxioms;  
	private List<String> approximatedAxioms;

	/**
	 * Starts empty and is handed to MappingParser. It is replaced only when the unfolder is a
	 * QueryMappingRewriter.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

	
	private String owlFileName             = null;


	/**
	 * This maps attach to every concept or role name in the TBox the list of axioms
	 * of the ontology that involve the given concept or role.
	 */
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();   
	/**
	 * Same shape as conceptOwlAxiom, but the lines come from the constraints file.
	 */
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();   
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();   

	/**
	 * This maps keep the roles and attributes that are relevant in (OR) typings for concepts
	 */
	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	/**
	 * Keyed by concept name. Entries are merged, not overwritten, when a concept is seen again.
	 */
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>();

	/**
	 * These three are built only after the closure has been computed and the TBox closed.
	 */
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;

	/**
	 * The reasoner configuration properties
	 */
	private Properties reasonerProperties = new Properties();

	/**
	 * TBox and ABox query reformulators
	 */
	
	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;

	@Override
	public void createOntology(String ontologyFileName, String constraintsFileName, String dsConfName, boolean loadFilters)
	throws OBDAReasonerException, ClassNotFoundException, SQLException {

		// Per-call state is reset here. The axiom and typing maps are not among the fields reset.
		schema = null;
		rejectedAxioms = new LinkedList<String>();
		approximatedAxioms = new LinkedList<String>();
		df = new DomainFactory();
		cboxdf = new CBoxDomainFactory();
		closure = new HashSet<IInclusionAssertion>();
		eqlc = new HashSet<IEqlConstraint>();

		// OWL TBox creation
		try {
			tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, ontologyFileName, "./translation_log.html", constraintsFileName, rejectedAxioms, approximatedAxioms);

			String deductiveClosureProcessor;
			// This property is optional. When it is absent, setDeductiveClosureProcessor is never
			// called.
			deductiveClosureProcessor = reasonerProperties.getProperty("quonto.core.deductive.closure.processor");
			if (deductiveClosureProcessor != null) {
				addLogMessage("[CONFIG] Setting Tbox Deductive Closure processor: " + deductiveClosureProcessor);
				tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			}	

			// The constraints are parsed against the TBox, so the TBox must be built first.
			eqlc.addAll(ConstraintParser.getEQLConstraints(constraintsFileName, cboxdf, tbox));

			// eqlc is a HashSet, so equal constraints reach the CBox once, in no defined order.
			cbox = cboxdf.getNewCBox();
			for (IConstraint c : eqlc) {
				cbox.addConstraint(c);
			}

			addLogMessage("[MASTRO] TBox created");

		} catch (MalformedIdCException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (IOException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (OntologyAlphabetException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (UnrecognizedTypeException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e); 
		} catch (InclusionAssertionException e) {
			throw new OBDAReasonerException(e); 
		} catch (QueryLanguageException e) {
			throw new OBDAReasonerException(e); 
		} catch (IdCParserException e) {
			throw new OBDAReasonerException(e); 
		} catch (ParseException e) {
			throw new OBDAReasonerException(e); 
		} catch (DCParserException e) {
			throw new OBDAReasonerException(e);
		} catch (ConstraintMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (OWLParserException e) {
			throw new OBDAReasonerException(e);
		} catch (OWLOntologyCreationException e) {
			throw new OBDAReasonerException(e);
		} catch (org.coode.owlapi.functionalparser.ParseException e) {
			throw new OBDAReasonerException(e); 
		} catch (ParsingException e) {
			throw new OBDAReasonerException(e); 
		}

		try {
			// The property must name a class with an accessible no-argument constructor. Here
			// ClassNotFoundException is not caught and escapes as declared. For a
			// NewGAVMappingABox, this instance serves only as a type probe and is replaced by the
			// ABox that MappingParser builds. Any other class keeps the reflective instance.
			abox = (IABox) Class.forName(this.reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
			if (abox instanceof NewGAVMappingABox) {
				abox = MappingParser.getABox(dsConfName, df, tbox, null, blocks);
				schema = MappingParser.getDataSourceSchemaName(dsConfName);
			} else if (abox instanceof MappingRewriterABox) {
				schema = MappingRewriterParser.getDataSourceSchema(dsConfName);
			}           

			// This configures whichever instance is left after any replacement above.
			abox.configure(reasonerProperties);
			addLogMessage("[MASTRO] ABox created");
		} catch (MappingMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (DataLevelConfigurationException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (DataLevelSQLError e) {
			// Only this data-level error surfaces as SQLException. Every other ABox failure
			// becomes OBDAReasonerException.
			throw new SQLException(e);
		} catch (SAXException e) {
			throw new OBDAReasonerException(e);
		} catch (TermMappingMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (InstantiationException e) {
			throw new OBDAReasonerException(e);
		} catch (IllegalAccessException e) {
			throw new OBDAReasonerException(e);
		}catch (DOMException e) {
			throw new OBDAReasonerException(e);
		}
		
		try {
			// The ontology needs both the TBox and the ABox, so this step must follow both blocks
			// above.
			onto = df.getNewOntology(tbox, abox);
			quonto = new QuontoCoreInstance(onto);
			addLogMessage("[MASTRO] Mastro instance created");
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		}

		addLogMessage("[MASTRO] initializing the rewriter...");

		// Initialize the reformulator instance
		try {
			// First step: instantiate the object
			reformulator = (IQueryReformulator) Class.forName(reasonerProperties.getProperty("quonto.core.reformulator.class")).newInstance();
		} catch (InstantiationException e) {
			// Unlike the ABox step, a missing class here becomes QuontoPreconditionException.
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete reformulator class: " + e.getMessage());
		}

		try {
			// Second, configure it
			reformulator.configure(reasonerProperties);
			// Add the ontology to be reformulator
			reformulator.setOntology(getOntology());
			// Initialize
			if (loadFilters){
				reformulator.init();
			}
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		}

		// closure
		try {
			// closure is a HashSet, so equal inclusion assertions collapse into one entry.
			closure.addAll(tbox.computeDeductiveClosure());
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (InclusionAssertionException e) {
			throw new OBDAReasonerException(e);
		}

		// Equivalence checking
		try {
			// Close the ontology
			tbox.setClosed(loadFilters);

			// Compute equivalent concepts
			long teqc = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent concepts");
			equivalentConcepts = new EquivalentConceptsStructure(tbox);
			equivalentConcepts.collapseEquivalentConcepts();
			teqc = System.currentTimeMillis() - teqc;
			addLogMessage("[INIT] done! (ms " + teqc + ")");

			// Compute equivalent roles
			long teqr = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			equivalentRoles = new EquivalentRolesStructure(tbox);
			equivalentRoles.collapseEquivalentRoles();
			teqr = System.currentTimeMillis() - teqr;
			addLogMessage("[INIT] done! (ms " + teqr + ")");

			// Compute equivalent attributes
			long teqa = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent attributes");
			equivalentAttributes = new EquivalentAttributesStructure(tbox);
			equivalentAttributes.collapseEquivalentAttributes();
			teqa = System.currentTimeMillis() - teqa;
			addLogMessage("[INIT] done! (ms " + teqa + ")");
		} catch (MastroException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (InclusionAssertionException e) {
			throw new OBDAReasonerException(e);
		}

		// Load OWL-axioms and non-OWL axioms maps
		try {
			// This must run after the TBox exists, because the scan is driven by getConcepts,
			// getRoles and getConceptAttributes.
			loadAxiomMaps(ontologyFileName, constraintsFileName);
		} catch (FileNotFoundException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		}

		// Load roles and attributes relevant in typings 
		try {
			// A failure to load the ontology is only logged. Initialization then continues with
			// the typing maps left as they are.
			loadRelevantRolesAndAttributesMaps(owlFileName);
		} catch (OWLOntologyCreationException e) {
			addLogMessage("[ERROR] Cannot load relevant roles/attributes on typings: " + e.getMessage());
		}

		// Initialize the unfolder instance
		try {
			// First step: instantiate the object
			unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			// Second, configure it
			unfolder.configure(reasonerProperties);
			// Add the ontology to be reformulator
			unfolder.setOntology(getOntology());
			//DataSource
			unfolder.setDomainFactory(df);
			
			
			// Initialize
			unfolder.init();
			
			// Only a QueryMappingRewriter replaces blocks. With any other unfolder, blocks keeps
			// the list given to MappingParser.
			if ( unfolder instanceof QueryMappingRewriter ){
				  QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
				  blocks = u.getBlockDefinitions();
			  }

		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoPreconditionException(e);
		}

		// Initialize the unfolder processor instance
		try {
			// First step: instantiate the object
			processor = (IUnfolderProcessor) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.processor.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			// Second, configure it
			processor.configure(reasonerProperties);
			//DataSource
			processor.setDomainFactory(df);
			// Initialize
			processor.init();
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		}		
	}

	/**
	 * Loads, for every concept, the roles and attributes relevant on typings
	 * from the full TBox file derived from the given file name.
	 * @throws OWLOntologyCreationException 
	 */
	private void loadRelevantRolesAndAttributesMaps(String fileName) throws OWLOntologyCreationException {
		// Reads the full TBox with the OWL API and fills the two typing maps for every concept,
		// then adds OR typings for roles and attributes.
		addLogMessage("[MASTRO] loading relevant roles and attribututes from file " + fileName);
		long t = System.currentTimeMillis();

		// Every occurrence is replaced, so "onto/tbox.owl" becomes "onto/tbox-full.owl". A name
		// without "tbox.owl" loads that same file unchanged.
		String tboxFullFileName = fileName.replace("tbox.owl", "tbox-full.owl");

		// A fresh manager is used for each call, so no loaded ontology is shared with earlier
		// calls.
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(tboxFullFileName);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);	    

		for (String conceptName : getConcepts()) {

			List<String> relRoles = new LinkedList<String>();
			relRoles.addAll(addRelevantRolesOnTypings(conceptName, ontology));

			// Appends to an existing list instead of replacing it, so duplicate names are kept.
			if (this.relevantRolesOnTypings.containsKey(conceptName)) {
				this.relevantRolesOnTypings.get(conceptName).addAll(relRoles);
			} else {
				this.relevantRolesOnTypings.put(conceptName, relRoles);
			}

			List<String> relAttributes = new LinkedList<String>();
			relAttributes.addAll(addRelevantAttributesOnTypings(conceptName, ontology));

			if (this.relevantAttributesOnTypings.containsKey(conceptName)) {
				this.relevantAttributesOnTypings.get(conceptName).addAll(relAttributes);
			} else {
				this.relevantAttributesOnTypings.put(conceptName, relAttributes);
			}

		}

		// Runs after the per-concept pass over the same loaded ontology.
		addOrTypingsToRoles(ontology);
		addOrTypingsToAttributes(ontology);

		t = System.currentTimeMillis() - t;
		addLogMessage("[MASTRO] Relevant on typing roles and attributes loaded (" + t + " ms)");
	}


	/**
	 * Loads the OWL axioms-map  and non-OWL axioms map
	 * @throws IOException
	 */
	private void loadAxiomMaps(String ontoOWLFileName, String constraintsFileName) throws IOException  {

		// Attaches raw file lines to concept, role and attribute names. A line goes to every name
		// it matches, and the lists accept duplicates.
		addLogMessage("[MASTRO] loading OWL axioms maps");
		long t = System.currentTimeMillis();

		File sourceOwlAxiomsFile = new File(ontoOWLFileName);
		File sourceNonOwlAxiomsFile = new File(constraintsFileName);

		BufferedReader reader= new BufferedReader(new FileReader(sourceOwlAxiomsFile));
		BufferedReader reader2;

		// Each line is tested against every concept, role and attribute name. The cost is the
		// number of lines times the number of names.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {

			for (String conceptName : getConcepts()) {            

				// The name must follow ':' and be followed by a space or ')'. For "Person", both
				// "SubClassOf(:Person :Agent)" and "SubClassOf(:Student :Person)" match, but
				// ":PersonAge " does not. A line matching both patterns, such as
				// "DisjointClasses(:Person :Person)", is added twice.
				String search1 = ":" + conceptName + " ";
				String search2 = ":" + conceptName + ")";

				if (line.contains(search1)){              
					if (conceptOwlAxiom.containsKey(conceptName)) {
						conceptOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptOwlAxiom.put(conceptName, add);
					}

				}

				if (line.contains(search2)){              
					if (conceptOwlAxiom.containsKey(conceptName)) {
						conceptOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptOwlAxiom.put(conceptName, add);
					}

				}

			}

			// Roles use the same boundary rule as concepts.
			for (String roleName: getRoles()) {

				String search1 = ":" + roleName + " ";
				String search2 = ":" + roleName + ")";

				if (line.contains(search1)){         
					if (roleOwlAxiom.containsKey(roleName)) {
						roleOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);        
						roleOwlAxiom.put(roleName, add);
					}
				}

				if (line.contains(search2)){              
					if (roleOwlAxiom.containsKey(roleName)) {
						roleOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						roleOwlAxiom.put(roleName, add);
					}

				}

			}

			for (String attributeName: getConceptAttributes()) {

				String search1 = ":" + attributeName + " ";
				String search2 = ":" + attributeName + ")";

				if (line.contains(search1)){              
					if (attributeOwlAxiom.containsKey(attributeName)) {
						attributeOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeOwlAxiom.put(attributeName, add);
					}


				}
				
				if (line.contains(search2)){              
					if (attributeOwlAxiom.containsKey(attributeName)) {
						attributeOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeOwlAxiom.put(attributeName, add);
					}
				}

			}

		}

		addLogMessage("[MASTRO] loading non-OWL axioms maps");

		reader2 = new BufferedReader(new FileReader(sourceNonOwlAxiomsFile));

		for (String line = reader2.readLine(); line != null; line = reader2.readLine()) {

			for (String conceptName : getConcepts()) {    

				// The constraints file is matched by plain substring, with no boundaries. "Person"
				// therefore also matches a line containing only "PersonAge", and a line may land
				// under several names.
				String search1 = conceptName;

				if (line.contains(search1)){              
					if (conceptNonOwlAxiom.containsKey(conceptName)) {
						conceptNonOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptNonOwlAxiom.put(conceptName, add);
					}

				}                

			}

			for (String roleName: getRoles()) {

				String search1 = roleName;

				// Roles use the same plain substring test as concepts.
				if (line.contains(search1)){         
					if (roleNonOwlAxiom.containsKey(roleName)) {
						roleNonOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);        
						roleNonOwlAxiom.put(roleName, add);
					}

				}

			}

			for (String attributeName: getConceptAttributes()) {

				String search1 = attributeName;
 
				if (line.contains(search1)){              
					if (attributeOwlAxiom.containsKey(attributeName)) {
						attributeOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeOwlAxiom.put(attributeName, add);
					}
                
				}

			}

		}

		reader.close();
		reader2.close();

		t = System.currentTimeMillis() - t;
		addLogMessage("[MASTRO] axioms maps loaded (" + t + " ms)");
	}


}
