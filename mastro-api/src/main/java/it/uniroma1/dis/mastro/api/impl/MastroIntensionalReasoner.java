/*
 * Answers schema-level questions for a main reasoner. init pulls the domain factory, TBox and core
 * instance from a MastroAPI reasoner and derives every structure the lookups read, and a step that
 * fails leaves the later fields unset. Each lookup turns an incoming name into a domain object
 * through df, scans either asserted TBox inclusions or the local closure set, and renders each hit
 * as text in a chosen syntax. Inferred answers are closure hits minus asserted ones, compared as
 * rendered strings. Domain, range and typing answers come from OWL files parsed with the OWL API,
 * and checked failures pass through setError before being rethrown unchecked.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentAttributesStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentConceptsStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentRolesStructure;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAReasoner;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxPositiveAtomicClassification2;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.ac.manchester.cs.owl.owlapi.OWLClassImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDataSomeValuesFromImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectAllValuesFromImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectComplementOfImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectIntersectionOfImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectSomeValuesFromImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectUnionOfImpl;

/**
 * Intensional reasoner over a Mastro TBox. init computes the deductive closure, the equivalence
 * structures, a positive classification and the typing and domain maps. Query methods then answer
 * sub/super, disjointness, emptiness, relevance and domain/range questions by name. init must run
 * before any query, and names are split into namespace and local name through DomainFactory.
 */
public class MastroIntensionalReasoner implements OBDAIntensionalReasoner {

	private static final long serialVersionUID = 1636759822844376064L;

	/**
	 * Shared by every instance of the class. setError writes at error level and addLogMessage at
	 * debug level. Progress messages and the non-fatal warnings of init therefore appear only when
	 * debug logging is enabled for this class, while recorded failures always reach the log.
	 */
	static Logger logger = LoggerFactory.getLogger(MastroIntensionalReasoner.class);

	/**
	 * These three are assigned only in init, and only when the main reasoner is a MastroAPI; with
	 * any other reasoner they keep their null value. Every name lookup goes through df and every
	 * TBox scan reads tbox. Only unfoldUCQExpandedQuery reads quonto, to reach the ABox.
	 */
	private QuontoCoreInstance quonto;
	private ITBox tbox;
	private IDomainFactory df;
	/**
	 * A set, so repeated closure computations do not duplicate assertions. It only grows; nothing
	 * in this class removes from it.
	 */
	private Collection<IInclusionAssertion> closure = new HashSet<IInclusionAssertion>();
	/**
	 * Block definitions handed to Contraction for each conjunctive query in
	 * unfoldUCQExpandedQuery.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	/**
	 * Filled from the full OWL file during init and keyed by concept short name.
	 * getRelevantAttributes and getRelevantRoles merge these lists in.
	 */
	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	/**
	 * Object-property counterpart of the attribute map above: a concept short name maps to the
	 * property short names found in union typings of the full OWL file. getRelevantRoles merges a
	 * list from here, looked up by the exact string the caller passes.
	 */
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>(); 
	/**
	 * Keyed by property short name. Each value lists the distinct "Unione di ..." descriptions
	 * found for union domains or ranges.
	 */
	private Map<String, List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>(); 
	/**
	 * Range-side union descriptions of object properties, filled by addOrTypingsToRoles in the
	 * same pass as the domain map above. Keys are property short names, and each list holds no
	 * duplicate text.
	 */
	private Map<String, List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>(); 
	/**
	 * Domain-side union descriptions of data properties, filled only by addOrTypingsToAttributes.
	 * Data properties get no range map in this class.
	 */
	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>(); 

	/**
	 * Each structure stays null until init reaches its own step. The root and children getters
	 * test for null and answer with a one-element marker list, such as "EQUIVALENT ROLES NOT
	 * COMPUTED", instead of dereferencing it.
	 */
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;
	
	/**
	 * Computed on the first request; later calls return the same set.
	 */
	private Collection<AtomicConcept> rootAtomicConcepts;
	private boolean rootAtomicConceptsComputed = false;

	private Collection<ConceptAttribute> rootConceptAttributes;
	private boolean rootConceptAttributesComputed = false;

	private Collection<AtomicRole> rootAtomicRoles;
	private boolean rootAtomiRolesComputed = false;

	/**
	 * Built in the last step of the reasoning block of init. Every getClassified method delegates
	 * to it and returns the delegate's list as is, so callers hold exactly the lists the
	 * classification hands out.
	 */
	private TBoxPositiveAtomicClassification2 classification;
	
	
	/**
	 * Raised by setError and lowered only by resetError; hasError reports it. No query method
	 * clears it, so a single failure stays visible to callers until one of them resets it
	 * explicitly.
	 */
	private boolean error = false;
	
	/**
	 * Set as the very first step of init. setError forwards every recorded failure to it through
	 * addError. During init it also supplies the concept names for the typing scan and both OWL
	 * file paths through its specification.
	 */
	private OBDAReasoner mainReasoner;

	public static final int INCLUSION_ASSERTION = 0;
	public static final int DISJOINTNESS_ASSERTION = 1;
	public static final int FUNCTIONALITY_ASSERTION = 2;
	public static final int IDENTIFICATION_ASSERTION = 3;
	public static final int DENIAL_ASSERTION = 4;
	public static final int EQL_ASSERTION = 5;

	public static final int CONCEPT = 0;
	public static final int ROLE = 1;
	public static final int ATTRIBUTE = 2;

	/**
	 * Rendering modes accepted by the description methods. Any other value falls back to toString
	 * or to a "?:"-prefixed name.
	 */
	public static final int FUNCTIONAL_STYLE_SYNTAX = 0;
	public static final int INTENSIONAL_REASONING_WIKI_SYNTAX = 1;	
	public static final int WIKI_SYNTAX = 2;

	/**
	 * Keyed by the extended IRI of the property. Values are the domain or range expressions as
	 * strings, with angle brackets stripped.
	 */
	private Map<String, List<String>> roleDomainExpressions;
	private Map<String, List<String>> roleRangeExpressions;
	private Map<String, List<String>> attributeDomainExpressions;

	/**
	 * Same keys as the string maps above. Values are the OWL API expressions themselves.
	 */
	private Map<String, List<OWLClassExpression>> OWLAPIRoleDomainExpressions;
	private Map<String, List<OWLClassExpression>> OWLAPIRoleRangeExpressions;
	private Map<String, List<OWLClassExpression>> OWLAPIAttributeDomainExpressions;

	
	/**
	 * Progress is reported only to a MastroAPI main reasoner; for any other reasoner this does
	 * nothing. The status numbers used in init rise with each step, from 3 to 11.
	 */
	private void setReasonerStatus(int status, String description) {
		if (mainReasoner instanceof MastroAPI) {
			((MastroAPI) mainReasoner).setInitThreadStatus(status);
			((MastroAPI) mainReasoner).setInitThreadDescription(description);
		}
	}
	
	
	/**
	 * Fills every field the lookups read, so it must run before any of them. The two OWL stages
	 * take their paths differently: the typing stage derives a file name from getTboxFilePath,
	 * while the domain and range stage opens getTboxFullFilePath as given, so the two stages may
	 * read different files. Progress is reported with statuses 3 and 6 to 11, in that order.
	 */
	@Override
	public void init(OBDAReasoner reasoner) throws OBDAReasonerException {
		// df and tbox are taken only from a MastroAPI main reasoner, and every query method below
		// reads them.
		mainReasoner = reasoner;

		if (mainReasoner instanceof MastroAPI) {
			df = ((MastroAPI)mainReasoner).getDomainFactory();
			tbox = ((MastroAPI)mainReasoner).getOntology().getTbox();
			quonto = ((MastroAPI)mainReasoner).getQuonto();
		}
		
		
		try {
			// Both branches refill the closure field, which belongs to this reasoner. Only the
			// first branch marks the TBox closed and times the step; a TBox already closed
			// elsewhere is read again without being flagged.
			if (!tbox.isClosed()){
				long tclos = System.currentTimeMillis();
				setReasonerStatus(3, "COMPUTING_TBOX_DEDUCTIVE_CLOSURE");
				addLogMessage("[INIT] computing TBox deductive closure");
				closure.addAll(tbox.computeDeductiveClosure());
				tbox.setClosed(true);
				tclos = System.currentTimeMillis()-tclos;
				addLogMessage("[INIT] done! (ms "+tclos+")");
			}
			else {
				closure.addAll(tbox.computeDeductiveClosure());
			}
			
			
			// Equivalence collapsing and classification run after the closure step on the same
			// tbox. Any exception in this block is recorded with setError and rethrown, so init
			// stops and the typing and domain maps below are never built.
			long teqc = System.currentTimeMillis();
			setReasonerStatus(6, "COMPUTING_EQUIVALENT_CONCEPTS");
			addLogMessage("[INIT] computing equivalent concepts");
			// The field is assigned before collapsing starts. If collapseEquivalentConcepts
			// throws, the getters later see a non-null structure rather than the NOT COMPUTED
			// marker. The same holds for the role and attribute structures below, each assigned
			// before its own collapse call.
			equivalentConcepts = new EquivalentConceptsStructure(tbox);
			equivalentConcepts.collapseEquivalentConcepts();
			teqc = System.currentTimeMillis()-teqc;
			addLogMessage("[INIT] done! (ms "+teqc+")");

			
			long teqr = System.currentTimeMillis();
			setReasonerStatus(7, "COMPUTING_EQUIVALENT_ROLES");
			addLogMessage("[INIT] computing equivalent roles");
			equivalentRoles = new EquivalentRolesStructure(tbox);
			equivalentRoles.collapseEquivalentRoles();
			teqr = System.currentTimeMillis()-teqr;
			addLogMessage("[INIT] done! (ms "+teqr+")");
			

			long teqa = System.currentTimeMillis();
			setReasonerStatus(8, "COMPUTING_EQUIVALENT_ATTRIBUTES");
			addLogMessage("[INIT] computing equivalent attributes");
			equivalentAttributes = new EquivalentAttributesStructure(tbox);
			equivalentAttributes.collapseEquivalentAttributes();
			teqa = System.currentTimeMillis()-teqa;
			addLogMessage("[INIT] done! (ms "+teqa+")");
			
			long tclass = System.currentTimeMillis();
			setReasonerStatus(9, "COMPUTING_POSITIVE_CLASSIFICATION");
			addLogMessage("[INIT] computing positive classification");
			// classification stays null if an earlier step in this block throws. The getClassified
			// methods check for that and return a marker instead.
			classification = new TBoxPositiveAtomicClassification2(); 
			classification.computePositiveClassification(tbox);
			tclass = System.currentTimeMillis()-tclass;
		} catch (MastroException e1) {
			setError(e1);
			throw new OBDAReasonerException(e1);
		} catch (OntologyAlphabetException e1) {
			setError(e1);
			throw new OBDAReasonerException(e1);
		} catch (UnrecognizedTypeException e1) {
			setError(e1);
			throw new OBDAReasonerException(e1);
		} catch (UnsupportedLanguageException e1) {
			setError(e1);
			throw new OBDAReasonerException(e1);
		} catch (InclusionAssertionException e1) {
			setError(e1);
			throw new OBDAReasonerException(e1);
		}
		// Failure to read the typing file is not fatal. Relevant roles and attributes then come
		// from the TBox alone.
		try {
			setReasonerStatus(10, "COMPUTING_RELEVANT_ROLE_AND_ATTRIBUTES_INFO");
			addLogMessage("[INIT] computing relevant role and attributes info");
			loadRelevantRolesAndAttributesMaps(mainReasoner.getOBDASPecification().getTboxFilePath());
		} catch (OWLOntologyCreationException e) {
			addLogMessage("[WARNING] error loading tbox-full.owl "+e.getMessage());
			addLogMessage("[WARNING] relevant role and attributes will not be available");
			e.printStackTrace();
		}
		
		// These maps are created before the file check, so the domain and range getters always
		// find a map. They return empty lists when the full OWL file is absent or fails to load.
		roleDomainExpressions = new HashMap<String, List<String>>();
		roleRangeExpressions = new HashMap<String, List<String>>();
		attributeDomainExpressions = new HashMap<String, List<String>>();
		OWLAPIRoleDomainExpressions = new HashMap<String, List<OWLClassExpression>>();
		OWLAPIRoleRangeExpressions = new HashMap<String, List<OWLClassExpression>>();
		OWLAPIAttributeDomainExpressions = new HashMap<String, List<OWLClassExpression>>();	
		
		// This path is used exactly as the specification gives it, without the "tbox.owl"
		// replacement of the typing stage. File.exists then decides whether the four domain and
		// range loads run at all.
		String off = mainReasoner.getOBDASPecification().getTboxFullFilePath();
		
		File f = new File(off);
		
		// Problems with the full OWL file are not fatal. init completes, a warning is logged, and
		// the domain and range maps stay partly or fully empty.
		if (f.exists()) {
			try {
				addLogMessage("[INIT] computing domain and range info");
				setReasonerStatus(11, "COMPUTING_DOMAIN_RANGE_INFO");
				// The string maps are filled before the OWL API maps, and each call loads the file
				// again. An exception stops only the calls after it. For example, if the third
				// call fails, getRoleDomain and getConceptAttributeDomain still answer, while the
				// AsOWLAPIObjects getters return empty lists.
				initDomainExpressions(off, roleDomainExpressions, attributeDomainExpressions);
				initRangeExpressions(off, roleRangeExpressions);
				initDomainExpressionsAsOWLAPIObjects(off, OWLAPIRoleDomainExpressions, OWLAPIAttributeDomainExpressions);
				initRangeExpressionsAsOWLAPIObjects(off, OWLAPIRoleRangeExpressions);
			} catch (OWLOntologyCreationException e) {
				addLogMessage("[WARNING] error loading tbox-full.owl "+e.getMessage());
				addLogMessage("[WARNING] domain information on roles and attributes will not be available");
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage("[WARNING] error loading tbox-full.owl "+e.getMessage());
				addLogMessage("[WARNING] domain information on roles and attributes will not be available");
				e.printStackTrace();
			} catch (PrefixManagerException e) {
				addLogMessage("[WARNING] error loading owl axioms map "+e.getMessage());
				addLogMessage("[WARNING] domain information on roles and attributes will not be available");
				e.printStackTrace();
			}
		}
		else {
			addLogMessage("[WARNING] cannot find full OWL file...");
		}
			
			
		
	}

	@Override
	public boolean hasError() {
		return error;
	}

	@Override
	public void resetError() {
		error = false;
	}
	
	/**
	 * The error goes to the main reasoner and also sets a local flag. The flag stays set until
	 * resetError is called.
	 */
	private void setError(Throwable ex){
		mainReasoner.addError(ex);
		error = true;
		logger.error(ex.getMessage());
		ex.printStackTrace();
	}
	
	/**
	 * Fills the two per-concept typing maps and the three union-description maps from a single
	 * load of the full file. Concept names from the main reasoner are used both as map keys and as
	 * the text matched against IRI short forms. A concept reported with a namespace prefix
	 * therefore matches no short form and is stored with an empty list.
	 */
	private void loadRelevantRolesAndAttributesMaps(String tboxFileName) throws OWLOntologyCreationException {

		addLogMessage("[MASTRO] loading relevant roles and attribututes from file "+tboxFileName);
		long t = System.currentTimeMillis();
			// The full file is found by replacing "tbox.owl" in the path, so "onto/tbox.owl"
			// becomes "onto/tbox-full.owl". A path without that text is used unchanged.
			String tboxFullFileName = tboxFileName.replace("tbox.owl", "tbox-full.owl");
			// A fresh manager per call keeps this load independent of the managers that the domain
			// and range loaders create for the same file later in init.
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			File file = new File(tboxFullFileName);
			// Without the full file the method returns early. The typing maps stay empty and no
			// exception is raised.
			if (!file.exists()) {
				addLogMessage("[MASTRO] Warning annot find tbox-full.owl file");
				return;
			}
			// The ontology is loaded before any map is touched. A parse error therefore reaches
			// init as OWLOntologyCreationException, with both typing maps and all three union maps
			// left exactly as they were.
			OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
			
			// The whole axiom set is scanned twice for each concept, so cost grows with concepts
			// times axioms.
			for (String conceptName : mainReasoner.getConcepts()) {
				List<String> relRoles = new LinkedList<String>();
				relRoles.addAll(addRelevantRolesOnTypings(conceptName, ontology));
				// An existing entry is extended rather than replaced, so lists from an earlier
				// load are kept.
				if (relevantRolesOnTypings.containsKey(conceptName)) {
					relevantRolesOnTypings.get(conceptName).addAll(relRoles);
				}
				else relevantRolesOnTypings.put(conceptName, relRoles);
				
				List<String> relAttributes = new LinkedList<String>();
				relAttributes.addAll(addRelevantAttributesOnTypings(conceptName, ontology));
				if (relevantAttributesOnTypings.containsKey(conceptName)) {
					relevantAttributesOnTypings.get(conceptName).addAll(relAttributes);
				}
				else relevantAttributesOnTypings.put(conceptName, relAttributes);
			}
			
			
			// Union typings are collected once for the whole ontology, apart from the per-concept
			// scans above.
			addOrTypingsToRoles(ontology);
			addOrTypingsToAttributes(ontology);
			
			t=System.currentTimeMillis()-t;
			addLogMessage("[MASTRO] Relevant on typing roles and attributes loaded ("+t+" ms)");
	}
		
	

	

	/**
	 * Adds the current closure to what is already held. Assertions from earlier runs are kept. Any
	 * failure is recorded and rethrown unchecked.
	 */
	@Override
	public void computeDeductiveClosure() {
		// Unlike init, this neither checks nor sets the closed flag of the TBox. Every call asks
		// the TBox for a full closure and merges it into the set, where equal assertions are kept
		// once.
		try {
			closure.addAll(tbox.computeDeductiveClosure());
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}


	/**
	 * Names come from getName on each root. The cached set is a HashSet, so the order is
	 * unspecified, but each call builds a new list that the caller may change freely. A failure
	 * while reading the alphabet is recorded through setError and rethrown unchecked.
	 */
	@Override
	public List<String> getRootAtomicConcepts() {
		List<String> list = new ArrayList<String>();
		try {
			for (AtomicConcept concept : extractRootAtomicConcepts(tbox)) {
				list.add(concept.getName());
			}
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
		return list;
	}

	private Collection<AtomicConcept> extractRootAtomicConcepts(ITBox tbox) throws OntologyAlphabetException{

		// A root is a concept with no asserted inclusion into another atomic concept. Inclusions
		// into existentials or other complex concepts do not count. The set is computed once and
		// reused on every later call.
		if (!rootAtomicConceptsComputed) {
			logger.info("Computing root atomic concepts");
			rootAtomicConcepts = new HashSet<AtomicConcept>();
			Collection<AtomicConcept> candidates = new HashSet<AtomicConcept>();
			candidates.addAll(tbox.getAlphabet().getConcepts());
			for (AtomicConcept ac : candidates) {
				// found is set and never cleared, so a single inclusion into an atomic concept is
				// enough. For example, with A ⊑ ∃R and A ⊑ B, A is not a root; with A ⊑ ∃R alone,
				// A is a root. The loop still visits every inclusion of the candidate after a
				// match.
				Collection<IInclusionAssertion> incs2 =	tbox.getInclusionsCollectionByIncluded(ac);
				boolean found = false;
				for (IInclusionAssertion inc2 : incs2) {
					if (inc2.getIncluding() instanceof AtomicConcept) 
						found = true;
				}
				if (!found) rootAtomicConcepts.add(ac);
			}
			rootAtomicConceptsComputed = true;
		}
		return rootAtomicConcepts;
	}


	/**
	 * Asserted positive inclusions only, read from the TBox rather than the closure, and only
	 * pairs where both sides are atomic.
	 */
	private static Collection<AtomicConcept> extractAssertedSubAtomicConcepts(AtomicConcept test, ITBox tbox) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			// Every call walks all asserted inclusions, so the cost grows with the size of the
			// TBox. No index by including side is used here, unlike the root computation above.
			if (!inc.isNegativeInclusion() && (ig instanceof AtomicConcept)){
				if (((AtomicConcept) ig).equals(test)) {
					if (id instanceof AtomicConcept) subConcepts.add((AtomicConcept)id); 
				}
			}
		}
		return subConcepts;
	}

	/**
	 * Like the atomic variant, but any concept on the included side counts, for example ∃R ⊑ test.
	 */
	private static Collection<IConcept> extractAssertedSubConcepts(AtomicConcept test, ITBox tbox) {
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (ig instanceof IConcept)){
				if (((IConcept) ig).equals(test)) {
					if (id instanceof IConcept) subConcepts.add((IConcept)id); 
				}
			}
		}
		return subConcepts;
	}

	/**
	 * From the closure: positive inclusions where both sides are atomic concepts and the including
	 * side is test.
	 */
	private static Collection<AtomicConcept> extractInferredSubAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			// TotalNegatedInclusionAssertion entries are skipped before their sides are read and
			// never contribute.
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (ig instanceof AtomicConcept)){
				if (((AtomicConcept) ig).equals(test)) {
					if (id instanceof AtomicConcept) subConcepts.add((AtomicConcept)id); 
				}
			}
		}
		return subConcepts;
	}
	/**
	 * Mirror of the sub variant: the included side must be test, and both sides must be atomic.
	 */
	private static Collection<AtomicConcept> extractInferredSuperAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicConcept)){
				if (ig instanceof AtomicConcept)
					if (((AtomicConcept) id).equals(test)) {
						if (ig instanceof AtomicConcept) subConcepts.add((AtomicConcept)ig); 
					}
			}
		}
		return subConcepts;
	}


	/**
	 * Unlike the atomic variant, the included side is added whatever its kind, so existentials and
	 * qualified existentials appear.
	 */
	private static Collection<IConcept> extractInferredSubConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (ig instanceof IConcept)){
				if (((IConcept) ig).equals(test)) {
					subConcepts.add((IConcept)id); 
				}
			}
		}
		return subConcepts;
	}

	/**
	 * The result depends on renderingMode. getInferredSubAtomicConcepts subtracts this very list
	 * in the same mode, so a change to one rendering branch affects both lists alike and the
	 * subtraction still lines up.
	 */
	@Override
	public List<String> getAssertedSubAtomicConcepts(String conceptName, int renderingMode) {
		// Only a leading "c:" tag is removed. indexOf finds that colon first, so "c:ns:Person"
		// becomes "ns:Person" and the rest of the name is kept.
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (AtomicConcept ac : extractAssertedSubAtomicConcepts(test, tbox))
			list.add(getConceptDescription(ac, renderingMode));
		return list;
	}


	/**
	 * Reads the TBox through extractAssertedSuperAtomicConcepts. For example, with A ⊑ B and B ⊑ C
	 * asserted, asking for A gives B alone; C appears only among the inferred supers of A.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (AtomicConcept ac : extractAssertedSuperAtomicConcepts(test, tbox))
			list.add(getConceptDescription(ac, renderingMode));
		return list;
	}

	/**
	 * Renders a concept in the requested mode. Unknown concept kinds come out as "?:" plus the
	 * name, and unknown modes as toString. For example, an inverse existential on role R in
	 * FUNCTIONAL_STYLE_SYNTAX gives "ObjectSomeValuesFrom(ObjectInverseOf(R) owl:Thing)".
	 */
	private static String getConceptDescription(IConcept c, int mode) {
		if (mode == FUNCTIONAL_STYLE_SYNTAX) {
			if (c instanceof  AtomicConcept) {
				return ((AtomicConcept)c).getName();
			}
			else if (c instanceof  ExistentialRole) {
				ExistentialRole r = (ExistentialRole)c;
				if (r.isInverse()) return "ObjectSomeValuesFrom(ObjectInverseOf("+r.getBasicRole().getName()+") owl:Thing)";
				else return "ObjectSomeValuesFrom("+r.getBasicRole().getName()+" owl:Thing)";
			}
			else if (c instanceof ConceptAttributeDomain) {
				return "DataSomeValuesFrom("+((ConceptAttributeDomain) c).getConceptAttribute().getName()+" rdfs:Literal)";
			}
			else if (c instanceof  QualifiedExistentialConcept) {
				QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
				IBasicRole br = qec.getBasicRole();
				IBasicConcept bc = qec.getBasicConcept();
				// The filler is rendered by a recursive call in the same mode. A qualified
				// existential on R with filler A gives "ObjectSomeValuesFrom(R A)", and for the
				// inverse of R it gives "ObjectSomeValuesFrom(ObjectInverseOf(R) A)".
				if (br.isInverse()) return "ObjectSomeValuesFrom(ObjectInverseOf("+br.getName()+") "+ getConceptDescription(bc, FUNCTIONAL_STYLE_SYNTAX)+")";
				else return "ObjectSomeValuesFrom("+br.getName()+" "+getConceptDescription(bc, FUNCTIONAL_STYLE_SYNTAX) +")";
			}
			else if (c instanceof  QualifiedConceptAttributeDomain) {
				QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
				ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
				AtomicValueSet avs = qcad.getQualifyingDataType();
				return "DataSomeValuesFrom("+ca.getName()+" "+avs.getName()+")";
			}
			else return "?:"+c.getName();
		}
		else if (mode == INTENSIONAL_REASONING_WIKI_SYNTAX) {
			// In this mode, links carry a kind tag: [[C][...]] for concepts, [[R][...]] for roles,
			// [[A][...]] for attributes.
			if (c instanceof  AtomicConcept) return "[[C]["+((AtomicConcept)c).getName()+"]]";
			else if (c instanceof  ExistentialRole) {
				ExistentialRole r = (ExistentialRole)c;
				// This mode writes an inverse as InverseObjectProperty, while WIKI_SYNTAX writes
				// ObjectInverseOf, so the same concept renders differently in the two modes. The
				// inferred getters therefore render both of their lists in one mode.
				if (r.isInverse()) return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
				else return "'''ObjectSomeValuesFrom'''([[R]["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
			}
			else if (c instanceof ConceptAttributeDomain) {
				return "'''DataSomeValuesFrom'''([[A]["+((ConceptAttributeDomain) c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
			}
			else if (c instanceof  QualifiedExistentialConcept) {
				QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
				IBasicRole br = qec.getBasicRole();
				IBasicConcept bc = qec.getBasicConcept();
				if (br.isInverse()) return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+br.getName()+"]]) "+ getConceptDescription(bc, INTENSIONAL_REASONING_WIKI_SYNTAX)+")";
				else return "'''ObjectSomeValuesFrom'''([[R]["+br.getName()+"]] "+getConceptDescription(bc, INTENSIONAL_REASONING_WIKI_SYNTAX) +")";
			}
			else if (c instanceof  QualifiedConceptAttributeDomain) {
				QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
				ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
				AtomicValueSet avs = qcad.getQualifyingDataType();
				return "'''DataSomeValuesFrom'''([[A]["+ca.getName()+"]] "+avs.getName()+")";
			}
			else return "?:"+c.getName();

		}
		else if (mode == WIKI_SYNTAX) {
			// Plain wiki links without a kind tag; nested fillers are rendered in this same mode.
			if (c instanceof  AtomicConcept) return "[["+((AtomicConcept)c).getName()+"]]";
			else if (c instanceof  ExistentialRole) {
				ExistentialRole r = (ExistentialRole)c;
				if (r.isInverse()) return "'''ObjectSomeValuesFrom'''(''ObjectInverseOf''([["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
				else return "'''ObjectSomeValuesFrom'''([["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
			}
			else if (c instanceof ConceptAttributeDomain) {
				return "'''DataSomeValuesFrom'''([["+((ConceptAttributeDomain) c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
			}
			else if (c instanceof  QualifiedExistentialConcept) {
				QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
				IBasicRole br = qec.getBasicRole();
				IBasicConcept bc = qec.getBasicConcept();
				if (br.isInverse()) return "'''ObjectSomeValuesFrom'''(''ObjectInverseOf''([["+br.getName()+"]]) "+ getConceptDescription(bc, WIKI_SYNTAX)+")";
				else return "'''ObjectSomeValuesFrom'''([["+br.getName()+"]] "+getConceptDescription(bc, WIKI_SYNTAX) +")";
			}
			else if (c instanceof  QualifiedConceptAttributeDomain) {
				QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
				ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
				AtomicValueSet avs = qcad.getQualifyingDataType();
				return "'''DataSomeValuesFrom'''([["+ca.getName()+"]] "+avs.getName()+")";
			}
			else return "?:"+c.getName();

		}
		else return c.toString();

	}

	/**
	 * Lists every asserted concept found on the included side, atomic or not, for example an
	 * existential from ∃R ⊑ A. getInferredSubConcepts subtracts exactly this list, rendered in the
	 * same mode.
	 */
	@Override
	public List<String> getAssertedSubConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractAssertedSubConcepts(test, tbox))
			list.add(getConceptDescription(ac, renderingMode));
		return list;
	}


	@Override
	public List<String> getInferredSubConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractInferredSubConcepts(test, closure))
			list.add(getConceptDescription(ac, renderingMode));
		// The closure also holds every asserted inclusion, so the asserted subconcepts are removed
		// to leave only derived ones. Removal compares rendered strings, which matches only
		// because both lists use the same renderingMode. For example, with B ⊑ A and C ⊑ B
		// asserted, the closure yields B and C under A; B is asserted, so only C is returned.
		list.removeAll(getAssertedSubConcepts(conceptName, renderingMode));
		return list;
	}


	@Override
	public List<String> getInferredSubAtomicConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractInferredSubAtomicConcepts(test, closure))
			list.add(getConceptDescription(ac, renderingMode));
		// Same subtraction as for subconcepts: closure results minus asserted ones, compared as
		// strings rendered in the same mode.
		list.removeAll(getAssertedSubAtomicConcepts(conceptName, renderingMode));
		return list;
	}

	@Override
	public List<String> getInferredSuperAtomicConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractInferredSuperAtomicConcepts(test, closure))
			list.add(getConceptDescription(ac, renderingMode));
		// Closure supers minus asserted supers. With A ⊑ B and B ⊑ C asserted, the closure gives B
		// and C for A, and only C is kept.
		list.removeAll(getAssertedSuperAtomicConcepts(conceptName, renderingMode));
		return list;
	}

	/**
	 * Mirror of extractAssertedSubAtomicConcepts: test must be the included side, and only atomic
	 * including sides are kept. With A ⊑ ∃R and A ⊑ B asserted, asking for A adds B and nothing
	 * for the existential.
	 */
	private static Collection<AtomicConcept> extractAssertedSuperAtomicConcepts(AtomicConcept test, ITBox tbox) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicConcept)){
				if (((AtomicConcept) id).equals(test)) {
					if (ig instanceof AtomicConcept) subConcepts.add((AtomicConcept)ig); 
				}
			}
		}
		return subConcepts;
	}

	/**
	 * Keeps the including side whatever its kind, so A ⊑ ∃R puts ∃R among the supers of A.
	 * Negative inclusions are filtered out first, so a disjointness never shows up as a
	 * superconcept here.
	 */
	private static Collection<IConcept> extractAssertedSuperConcepts(AtomicConcept test, ITBox tbox) {
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof IConcept)){
				if (((IConcept) id).equals(test)) {
					superConcepts.add((IConcept)ig); 
				}
			}
		}
		return superConcepts;
	}
	/**
	 * Serves as the subtrahend in getInferredSuperConcepts, which calls it with the already
	 * stripped name and the same rendering mode, so the strings from both lists compare directly.
	 */
	@Override
	public List<String> getAssertedSuperConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractAssertedSuperConcepts(test, tbox))
			list.add(getConceptDescription(ac, renderingMode));
		return list;
	}

	/**
	 * Closure counterpart of extractAssertedSuperConcepts. TotalNegatedInclusionAssertion entries
	 * are skipped before their sides are read, and the including side is kept whatever its kind,
	 * just as in the asserted version.
	 */
	private static Collection<IConcept> extractInferredSuperConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof IConcept)){
				if (((IConcept) id).equals(test)) {
					superConcepts.add((IConcept)ig); 
				}
			}
		}
		return superConcepts;
	}

	@Override
	public List<String> getInferredSuperConcepts(String conceptName, int renderingMode) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (IConcept ac : extractInferredSuperConcepts(test, closure)) {
			String descr = getConceptDescription(ac, renderingMode);
			list.add(descr);
		}
		// Leaves only the superconcepts the closure derives and the TBox does not state, compared
		// by rendered text.
		list.removeAll(getAssertedSuperConcepts(conceptName, renderingMode));
		return list;
	}


	/**
	 * Reads the closure, so disjointness implied through inclusions is found as well.
	 */
	private static Collection<IBasicConcept> extractInferredDisjointConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IBasicConcept> disjointConcepts = new HashSet<IBasicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			// A negative inclusion X ⊑ ¬Y makes X and Y disjoint both ways. The test concept is
			// therefore matched on either side, and the other side is collected. For example, A ⊑
			// ¬B lists B for A and A for B.
			if (inc.isNegativeInclusion() && (id instanceof IBasicConcept) && (ig instanceof NegatedBasicConcept)){
				IBasicConcept bc1 = (IBasicConcept) id;
				IBasicConcept bc2 = ((NegatedBasicConcept) ig).getNegatedConcept();
				if (bc1.equals(test)){
					disjointConcepts.add(((NegatedBasicConcept) ig).getNegatedConcept()); 
				}
				if (bc2.equals(test)) {
					disjointConcepts.add((IBasicConcept) id); 

				}
			}
		}
		return disjointConcepts;
	}

	/**
	 * Same matching as the inferred variant, but over asserted TBox inclusions only.
	 */
	private static Collection<IBasicConcept> extractAssertedDisjointConcepts(AtomicConcept test, ITBox tbox) {
		Collection<IBasicConcept> disjointConcepts = new HashSet<IBasicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (inc.isNegativeInclusion() && (id instanceof IBasicConcept) && (ig instanceof NegatedBasicConcept)){
				IBasicConcept bc1 = (IBasicConcept) id;
				IBasicConcept bc2 = ((NegatedBasicConcept) ig).getNegatedConcept();
				if (bc1.equals(test))
					disjointConcepts.add(((NegatedBasicConcept) ig).getNegatedConcept());
				if (bc2.equals(test))
					disjointConcepts.add((IBasicConcept) id); 
			}
		}
		return disjointConcepts;
	}
	
	/**
	 * Takes no rendering mode: every entry is rendered in INTENSIONAL_REASONING_WIKI_SYNTAX. An
	 * atomic disjoint concept B comes back as "[[C][B]]", and an existential on R in the bold
	 * ObjectSomeValuesFrom wiki form of that mode.
	 */
	@Override
	public List<String> getInferredDisjointConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName =  conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		Collection<IBasicConcept> basics = extractInferredDisjointConcepts(test, closure);
		for (IBasicConcept b : basics) {
			list.add(getConceptDescription(b,INTENSIONAL_REASONING_WIKI_SYNTAX));
		}
		// Both lists are rendered in INTENSIONAL_REASONING_WIKI_SYNTAX, so string removal lines
		// up. The result holds only disjointness that the closure derives and the TBox does not
		// assert.
		list.removeAll(getDisjointConcepts(conceptName));
		return list;
	}

	/**
	 * Asserted disjointness only, matched on both sides of each negative inclusion. With A ⊑ ¬B
	 * asserted, asking for A gives "[[C][B]]" and asking for B gives "[[C][A]]".
	 */
	@Override
	public List<String> getDisjointConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName =  conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n =  DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		Collection<IBasicConcept> basics = extractAssertedDisjointConcepts(test, tbox);
		for (IBasicConcept b : basics) {
			list.add(getConceptDescription(b,INTENSIONAL_REASONING_WIKI_SYNTAX));
		}
		return list;
	}

	/**
	 * Not static because a failure goes through setError. Candidates are the inferred atomic
	 * subconcepts of test, so an equivalent concept is found only when the closure holds both
	 * directions. For example, with A ⊑ B and B ⊑ A, asking for A first finds B through B ⊑ A. It
	 * then keeps B because A ⊑ B is also in the closure.
	 */
	private 
	Set<AtomicConcept> extractEquivalentAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure, IDomainFactory df) {
		HashSet<AtomicConcept> equivalent = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> subConcepts = extractInferredSubAtomicConcepts(test, closure);
		for (AtomicConcept c : subConcepts) {
			try {
				// c is already a subconcept of test. It is equivalent only if the reverse
				// inclusion test ⊑ c is also in the closure. The lookup relies on df building an
				// inclusion equal to the one stored in the closure.
				IInclusionAssertion testInc = df.getInclusionAssertion(test, c);
				if (closure.contains(testInc)) equivalent.add(c);
			} catch (InclusionAssertionException e) {
				setError(e);
				throw new MastroRuntimeException(e);
			}
		}
		return equivalent;
	}

	/**
	 * Rendered in INTENSIONAL_REASONING_WIKI_SYNTAX. No asserted list is subtracted, so
	 * equivalences stated directly in the TBox are included alongside derived ones.
	 */
	@Override
	public List<String> getEquivalentConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n =   DomainFactory.extractLocalName(conceptName);
		AtomicConcept test = df.getAtomicConcept(ns, n);
		for (AtomicConcept equiv : extractEquivalentAtomicConcepts(test, closure, df))
			list.add(getConceptDescription(equiv, INTENSIONAL_REASONING_WIKI_SYNTAX));
		return list;
	}


	/**
	 * A role is a root when none of the inclusions indexed under it as included side has an atomic
	 * role on the including side. Inclusions into any other kind of expression do not count
	 * against it.
	 */
	private Collection<AtomicRole> extractRootAtomicRoles(ITBox tbox){
		if(!rootAtomiRolesComputed) {
			logger.info("Computing root atomic roles");
			rootAtomicRoles = new HashSet<AtomicRole>();
			Collection<AtomicRole> candidates = new HashSet<AtomicRole>();
			candidates.addAll(tbox.getAlphabet().getRoles());
			for (AtomicRole ac : candidates) {
				Collection<IInclusionAssertion> incs2 =	tbox.getInclusionsCollectionByIncluded(ac);
				boolean found = false;
				for (IInclusionAssertion inc2 : incs2) {
					if (inc2.getIncluding() instanceof AtomicRole) 
						found = true;
				}
				if (!found) rootAtomicRoles.add(ac);
			}
		}
		return rootAtomicRoles;
	}

	/**
	 * Returns names through getName, copied into a new list in the unspecified iteration order of
	 * the root set.
	 */
	@Override
	public List<String> getRootAtomicRoles() {
		List<String> list = new ArrayList<String>();
		for (AtomicRole role : extractRootAtomicRoles(tbox)) {
			list.add(role.getName());
		}
		return list;
	}

	/**
	 * Reads positive asserted role inclusions with test on the including side. getAssertedSubRoles
	 * and getAssertedSubAtomicRoles both return this list, and getInferredSubRoles subtracts it.
	 */
	private static Collection<AtomicRole> extractAssertedSubAtomicRoles(AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (ig instanceof AtomicRole)){
				if (((AtomicRole) ig).equals(test)) {
					if (id instanceof AtomicRole) { 
						AtomicRole mayBeInv = (AtomicRole)id;
						// Inverse roles are left out of the asserted sub-role list.
						if (mayBeInv.isInverse()) continue;
						subRoles.add(mayBeInv);
					}
				}
			}
		}
		return subRoles;
	}
	private static Collection<AtomicRole> extractAssertedSuperAtomicRoles(AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> superRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicRole)){
				if (((AtomicRole) id).equals(test)) {
					if (ig instanceof AtomicRole) { 
						// Inverses are dropped here; extractAssertedSuperRoles keeps them.
						if (!((AtomicRole) ig).isInverse()) {
							superRoles.add((AtomicRole) ig); 
							
						}
					}
				}
			}
		}
		return superRoles;
	}

	/**
	 * Differs from extractAssertedSuperAtomicRoles only in keeping inverse roles on the including
	 * side. getInferredSuperRoles subtracts this fuller list.
	 */
	private static Collection<AtomicRole> extractAssertedSuperRoles(AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> superRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicRole)){
				if (((AtomicRole) id).equals(test)) {
					if (ig instanceof AtomicRole) { 
						superRoles.add((AtomicRole) ig); 
					}
				}
			}
		}
		return superRoles;
	}


	/**
	 * For an inverse role p, the three modes give "ObjectInverseOf(p)",
	 * "'''ObjectInverseOf'''([[R][p]])" and "'''ObjectInverseOf'''([[p]])". Any other mode gives
	 * "?:" plus the name, never toString, unlike getConceptDescription.
	 */
	private String getRoleDescription(IBasicRole role, int renderingMode) {
		if (renderingMode == FUNCTIONAL_STYLE_SYNTAX ) {
			if (role.isInverse()) return "ObjectInverseOf("+role.getName() + ")";
			else return role.getName();
		}
		else if (renderingMode == INTENSIONAL_REASONING_WIKI_SYNTAX ) {
			if (role.isInverse()) return "'''ObjectInverseOf'''([[R]["+role.getName() + "]])";
			else return "[[R]["+role.getName()+"]]";
		}
		else if (renderingMode == WIKI_SYNTAX ) {
			if (role.isInverse()) return "'''ObjectInverseOf'''([["+role.getName() + "]])";
			else return "[["+role.getName()+"]]";
		}
		else return "?:"+role.getName();

	}

	/**
	 * Attributes have no inverse form, so each mode only wraps the name. An attribute a gives "a",
	 * "[[A][a]]" or "[[a]]" in the three modes, and "?:a" for any other mode value.
	 */
	private String getAttributeDescription(ConceptAttribute attribute, int renderingMode) {
		if (renderingMode == FUNCTIONAL_STYLE_SYNTAX ) {
			return attribute.getName();
		}
		else if (renderingMode == INTENSIONAL_REASONING_WIKI_SYNTAX ) {
			return "[[A]["+attribute.getName()+"]]";
		}
		else if (renderingMode == WIKI_SYNTAX ) {
			return "[["+attribute.getName()+"]]";
		}
		else return "?:"+attribute.getName();

	}
	/**
	 * Role names may carry an "r:" tag, removed up to the first colon the same way concept tags
	 * are. The split into namespace and local name then works on the remaining text.
	 */
	@Override
	public List<String> getAssertedSubAtomicRoles(String roleName, int renderingMode) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox))
			list.add(getRoleDescription(ac, renderingMode));
		return list;
	}


	/**
	 * Uses the atomic extractor, so it gives the same result as getAssertedSubAtomicRoles and
	 * lists no inverse sub-roles.
	 */
	@Override
	public List<String> getAssertedSubRoles(String roleName, int renderingMode) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox))
			list.add(getRoleDescription(ac, renderingMode));
		return list;
	}


	/**
	 * Asserted atomic supers with inverses dropped. getAssertedSuperRoles keeps inverses, so when
	 * the TBox has R included in the inverse of S, only that method lists the inverse of S for R.
	 */
	@Override
	public List<String> getAssertedSuperAtomicRoles(String roleName, int renderingMode) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns =  DomainFactory.extractNamespace(roleName);
		String n= DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		for (AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox))
			list.add(getRoleDescription(ac, renderingMode));
		return list;
	}


	@Override
	public List<String> getAssertedSuperRoles(String roleName, int renderingMode) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns =  DomainFactory.extractNamespace(roleName);
		String n =  DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		for (AtomicRole ac : extractAssertedSuperRoles(test, tbox))
			list.add(getRoleDescription(ac, renderingMode));
		return list;
	}

	/**
	 * Only asserted negative inclusions with this role on the included side are read. From R ⊑ ¬S
	 * alone, asking for R gives S, while asking for S gives nothing. Names are returned bare
	 * through getName, not rendered in any syntax.
	 */
	@Override
	public List<String> getDisjointRoles(String roleName) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		String ns =  DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();

		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof AtomicRole){
					IBasicRole ig = ((NegatedBasicRole) inc.getIncluding()).getNegatedRole();
					if (((AtomicRole) id).equals(test)) {
						if (ig instanceof AtomicRole)
							list.add((((AtomicRole) ig).getName())); 
					}
				}
			}
		}
		return list;
	}

	@Override
	public List<String> getRoleDomain(String roleName) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		
		// The domain maps are keyed by the extended IRI that PrefixManager produced in
		// initDomainExpressions, so the incoming name is expanded the same way before the lookup.
		// A prefix that cannot be resolved aborts with an unchecked exception.
		IRI iri = IRI.create(roleName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}		
		List<String> list = new ArrayList<String>();
		// A role with no domain axiom, or a full OWL file that is missing, yields an empty list,
		// never null. The list is a fresh copy, so callers may change it without touching the
		// stored map.
		if (roleDomainExpressions.containsKey(extended)) {
			list.addAll(roleDomainExpressions.get(extended));
		}
		return list;
	}
	/**
	 * Same lookup as getRoleDomain, over the OWL API map. The returned list is new, but its
	 * elements are the stored expression objects themselves.
	 */
	@Override
	public List<OWLClassExpression> getRoleDomainAsOWLAPIObjects(String roleName) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);

		IRI iri = IRI.create(roleName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		if (OWLAPIRoleDomainExpressions.containsKey(extended)) {
			list.addAll(OWLAPIRoleDomainExpressions.get(extended));
		}
		return list;
	}
	
	/**
	 * Range counterpart of getRoleDomain, served from roleRangeExpressions, which
	 * initRangeExpressions fills. A role without a range axiom, or a full OWL file that was never
	 * loaded, gives an empty list.
	 */
	@Override
	public List<String> getRoleRange(String roleName) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);
		
		IRI iri = IRI.create(roleName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}
		List<String> list = new ArrayList<String>();
		if (roleRangeExpressions.containsKey(extended)) {
			list.addAll(roleRangeExpressions.get(extended));
		}
		return list;
	}

	/**
	 * Range counterpart of getRoleDomainAsOWLAPIObjects. As there, the list is new and its
	 * elements are the stored expression objects.
	 */
	@Override
	public List<OWLClassExpression> getRoleRangeAsOWLAPIObjects(String roleName) {
		if (roleName.startsWith("r:")) roleName = roleName.substring(roleName.indexOf(':')+1);

		IRI iri = IRI.create(roleName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		if (OWLAPIRoleRangeExpressions.containsKey(extended)) {
			list.addAll(OWLAPIRoleRangeExpressions.get(extended));
		}
		return list;
	}



	
	/**
	 * A root attribute is one with no asserted inclusion into another attribute.
	 */
	private Collection<ConceptAttribute> extractRootConceptAttributes(ITBox tbox){
		if(!rootConceptAttributesComputed) {
			logger.info("Computing root concept attributes");
			rootConceptAttributes = new HashSet<ConceptAttribute>();
			Collection<ConceptAttribute> candidates = new HashSet<ConceptAttribute>();
			candidates.addAll(tbox.getAlphabet().getConceptAttributes());
			for (ConceptAttribute ac : candidates) {
				Collection<IInclusionAssertion> incs2 =	tbox.getInclusionsCollectionByIncluded(ac);
				boolean found = false;
				for (IInclusionAssertion inc2 : incs2) {
					if (inc2.getIncluding() instanceof ConceptAttribute) 
						found = true;
				}
				if (!found) rootConceptAttributes.add(ac);
			}
		}
		return rootConceptAttributes;
	}


	/**
	 * Names of the root attributes, copied from the root set into a new list in unspecified order.
	 */
	@Override
	public List<String> getRootAtomicConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for (ConceptAttribute attribute : extractRootConceptAttributes(tbox)) {
			list.add(attribute.getName());
		}
		return list;
	}

	/**
	 * Attribute counterpart of extractAssertedSubAtomicConcepts: positive asserted inclusions
	 * between two attributes, with test on the including side.
	 */
	private static Collection<ConceptAttribute> extractAssertedSubAtomicConceptAttributes(ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (ig instanceof ConceptAttribute)){
				if (((ConceptAttribute) ig).equals(test)) {
					if (id instanceof ConceptAttribute) subAttributes.add((ConceptAttribute)id); 
				}
			}
		}
		return subAttributes;
	}
	/**
	 * Mirror of the sub variant: test must be on the included side, and only attribute including
	 * sides are kept. getAssertedSuperConceptAttributes also ends up here.
	 */
	private static Collection<ConceptAttribute> extractAssertedSuperAtomicConceptAttributes(ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof ConceptAttribute)){
				if (((ConceptAttribute) id).equals(test)) {
					if (ig instanceof ConceptAttribute) subAttributes.add((ConceptAttribute)ig); 
				}
			}
		}
		return subAttributes;
	}

	@Override
	public List<String> getAssertedSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute attr = df.getConceptAttribute(ns, n);
		for (ConceptAttribute a : extractAssertedSubAtomicConceptAttributes(attr, tbox))
			list.add(getAttributeDescription(a, renderingMode));
		return list;
	}

	/**
	 * Uses the same extractor as getAssertedSubAtomicConceptAttributes, so both return identical
	 * lists for the same name and mode.
	 */
	@Override
	public List<String> getAssertedSubConceptAttributes(String attributeName, int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute attr = df.getConceptAttribute(ns, n);
		for (ConceptAttribute a : extractAssertedSubAtomicConceptAttributes(attr, tbox))
			list.add(getAttributeDescription(a, renderingMode));
		return list;
	}

	/**
	 * Attribute names may carry an "a:" tag, removed up to the first colon before the split into
	 * namespace and local name.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute attr = df.getConceptAttribute(ns, n);
		for (ConceptAttribute a : extractAssertedSuperAtomicConceptAttributes(attr, tbox))
			list.add(getAttributeDescription(a, renderingMode));
		return list;
	}
	/**
	 * Only asserted negative inclusions with this attribute on the included side are read.
	 */
	@Override
	public List<String> getDisjointConceptAttributes(String attributeName) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		
		String ns =  DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		
		
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();

		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof ConceptAttribute){
					ConceptAttribute ig = ((NegatedConceptAttribute) inc.getIncluding()).getNegatedConceptAttribute();
					if (((ConceptAttribute) id).equals(test)) {
						if (ig instanceof ConceptAttribute)
							list.add((ig.getName())); 
					}
				}
			}
		}
		return list;
	}
	
	@Override
	public List<String> getConceptAttributeDomain(String attributeName) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);

		// As in the role getters, the name is expanded to the extended IRI under which
		// initDomainExpressions stored it.
		IRI iri = IRI.create(attributeName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}
		List<String> list = new ArrayList<String>();
		if (attributeDomainExpressions.containsKey(extended)) {
			list.addAll(attributeDomainExpressions.get(extended));
		}
		return list;
	}

	/**
	 * Same lookup as getConceptAttributeDomain, over the OWL API map. The list is new, and the
	 * expressions in it are the stored ones.
	 */
	@Override
	public List<OWLClassExpression> getConceptAttributeDomainAsOWLAPIObjects(String attributeName) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);

		IRI iri = IRI.create(attributeName);
		String extended = "";
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		try {
			extended = PrefixManager.getExtendedIRI(iri,  pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix",e);			
		}		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		if (OWLAPIAttributeDomainExpressions.containsKey(extended)) {
			list.addAll(OWLAPIAttributeDomainExpressions.get(extended));
		}
		return list;
	}
	
	
	@Override
	public List<String> getConceptAttributeRange(String attributeName) {
		if (attributeName.startsWith("a:")) attributeName = attributeName.substring(attributeName.indexOf(':')+1);

		List<String> list = new ArrayList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		// The range object from df is compared by equals with the included side of every positive
		// asserted inclusion. With an inclusion whose included side is the range of a and whose
		// including side is named V, asking for a gives V.
		ConceptAttributeRange range = df.getConceptAttributeRange(test);
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			// Positive inclusions only. Each one whose included side is this attribute's range
			// contributes the name of its including side.
			if (inc.isNegativeInclusion()) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (id.equals(range)) {
				list.add(ig.getName());
			}
		}
		return list;
	}

	/**
	 * Parses a SPARQL union of conjunctive queries against the TBox and returns the data-level
	 * queries produced by the mapping ABox. Every failure is recorded with setError and rethrown
	 * unchecked.
	 */
	public List<String> unfoldUCQExpandedQuery(String query) {
		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		} catch (SparqlUCQParserException e1) {
			setError(e1);
			throw new OBDAReasonerRuntimeException(e1);
		} catch (OntologyAlphabetException e1) {
			setError(e1);
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			setError(e1);
			throw new OBDAReasonerRuntimeException(e1);
		} catch (SparqlUCQLanguageException e1) {
			setError(e1);
			throw new OBDAReasonerRuntimeException(e1);
		}
		// Parse failures are wrapped and rethrown above; a null result is treated as a failure
		// too.
		if (ucq == null) throw new MastroRuntimeException("Cannot translate SPARQL ucq");

		// A new union is built on every call. A ContractionException on any conjunctive query
		// aborts the whole call, and the queries contracted before it are discarded with the
		// union.
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			try {
				// Each conjunctive query is contracted with the block definitions before the union
				// is handed to the ABox.
				IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
				contracted.addQuery(newCq);
			} catch (ContractionException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		// The ABox is fetched from quonto on every call rather than cached, so it reflects the
		// core instance's ontology at call time.
		IABox abox = quonto.getOntology().getAbox();
		// Only a NewGAVMappingABox can turn the contracted union into data-level queries. Any
		// other ABox type ends in a MastroRuntimeException.
		if (abox instanceof NewGAVMappingABox) {
			NewGAVMappingABox gmabox = (NewGAVMappingABox)abox;
			List<String> outList = new LinkedList<String>();

			try {
				outList = gmabox.getDataLevelQueryListWithContraction(contracted);
				return outList;
			} catch (InterruptedException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		throw new MastroRuntimeException("Wrong abox type: found "+abox.getClass()+" was expecting NewGAVMappingABox");
	}

	/**
	 * Accepts any IBasicRole on both sides, while extractInferredSubAtomicRoles below admits only
	 * AtomicRole. Both skip TotalNegatedInclusionAssertion entries before reading their sides.
	 */
	private static Collection<IBasicRole> extractInferredSubRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
		Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof IBasicRole)
					&& (ig instanceof IBasicRole)){
				if (((IBasicRole) ig).equals(test)) {
					subRoles.add((IBasicRole)id); 
				}
			}
		}
		return subRoles;
	}

	private static Collection<AtomicRole> extractInferredSubAtomicRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicRole)
					&& (ig instanceof AtomicRole)){
				if (((AtomicRole) ig).equals(test)) {
					subRoles.add((AtomicRole)id); 
				}
			}
		}
		return subRoles;
	}

	/**
	 * Super counterpart of extractInferredSubRoles: test must be on the included side, and any
	 * IBasicRole on the including side is kept.
	 */
	private static Collection<IBasicRole> extractInferredSuperRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
		Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof IBasicRole) 
					&& (ig instanceof IBasicRole)){
				if (((IBasicRole) id).equals(test)) {
					subRoles.add((IBasicRole)ig); 
				}
			}
		}
		return subRoles;
	}

	private static Collection<AtomicRole> extractInferredSuperAtomicRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof AtomicRole) 
					&& (ig instanceof AtomicRole)){
				if (((AtomicRole) id).equals(test)) {
					subRoles.add((AtomicRole)ig); 
				}
			}
		}
		return subRoles;
	}

	/**
	 * The name is split into namespace and local name as given, so it should arrive without an
	 * "r:" tag.
	 */
	@Override
	public List<String> getInferredSubRoles(String roleName,
			int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		Collection<IBasicRole> roles = extractInferredSubRoles(test, closure);
		for (IBasicRole b : roles) {
			list.add(getRoleDescription(b,renderingMode));
		}
		// The asserted list excludes inverse roles. An asserted inverse sub-role found in the
		// closure therefore stays in the result.
		list.removeAll(getAssertedSubRoles(roleName, renderingMode));
		return list;
	}

	/**
	 * Takes the name as given, like getInferredSubRoles. The subtracted list comes from
	 * getAssertedSuperRoles, which keeps inverses, so an asserted inverse super-role is removed
	 * here. By contrast, getInferredSubRoles keeps an asserted inverse sub-role.
	 */
	@Override

	public List<String> getInferredSuperRoles(String roleName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		Collection<IBasicRole> roles = extractInferredSuperRoles(test, closure);
		for (IBasicRole b : roles) {
			list.add(getRoleDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSuperRoles(roleName, renderingMode));
		return list;
	}

	/**
	 * Attribute counterparts of the inferred role extractors, reading the closure and requiring
	 * both sides to be attributes.
	 */
	private static Collection<ConceptAttribute> extractInferredSubConceptAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof ConceptAttribute)
					&& (ig instanceof ConceptAttribute)){
				if (((ConceptAttribute) ig).equals(test)) {
					subRoles.add((ConceptAttribute)id); 
				}
			}
		}
		return subRoles;
	}
	private static Collection<ConceptAttribute> extractInferredSuperConceptAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (!inc.isNegativeInclusion() && (id instanceof ConceptAttribute)
					&& (ig instanceof ConceptAttribute)){
				if (((ConceptAttribute) id).equals(test)) {
					subRoles.add((ConceptAttribute)ig); 
				}
			}
		}
		return subRoles;
	}

	/**
	 * The name is split as given. The asserted getter called below strips an "a:" tag first, so
	 * untagged names keep both lookups on the same attribute.
	 */
	@Override
	public List<String> getInferredSubConceptAttributes(String attributeName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		Collection<ConceptAttribute> attributes = extractInferredSubConceptAttributes(test, closure);
		for (ConceptAttribute b : attributes) {
			list.add(getAttributeDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSubConceptAttributes(attributeName, renderingMode));
		return list;
	}

	/**
	 * Reads the inclusions the TBox indexes under the concept as included side, so only roles the
	 * concept is included in an existential of are listed here. Duplicates collapse in the set
	 * before the names are copied into a list.
	 */
	@Override
	public List<String> getRelevantMandatoryRoles(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept concept = df.getAtomicConcept(ns, n);

		// Inclusions with the concept on the included side and an existential, plain or qualified,
		// on the other. Direct and inverse uses of a role both yield the role's name.
		for (Object ias : tbox.getInclusionsCollectionByIncluded(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ExistentialRole) {
					ExistentialRole ex = (ExistentialRole) idg;
					relevant.add(ex.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept) {
					QualifiedExistentialConcept ex = (QualifiedExistentialConcept) idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		List<String> rel = new LinkedList<String>();
		for (String r : relevant) rel.add(r);
		return rel;
	}

	/**
	 * Union of four sources: the concept included in an existential or a qualified existential on
	 * R, ∃R ⊑ concept, ∃R ⊑ ¬concept, and the union typings from the full file. With A ⊑ ∃R and ∃S
	 * ⊑ A, asking for A gives R and S in set order.
	 */
	@Override
	public List<String> getRelevantRoles(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept concept = df.getAtomicConcept(ns, n);

		for (Object ias : tbox.getInclusionsCollectionByIncluded(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ExistentialRole) {
					ExistentialRole ex = (ExistentialRole) idg;
					relevant.add(ex.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept) {
					QualifiedExistentialConcept ex = (QualifiedExistentialConcept) idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}

		// ∃R ⊑ A says that whatever has an R is an A, so typings of this shape bring R in.
		// Qualified existentials are not tested on this side.
		for (Object ias : tbox.getInclusionsCollectionByIncluding(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole ex = (ExistentialRole) idg;
					relevant.add(ex.getBasicRole().getName());
				}

			}
		}
		// Roles whose existential is disjoint with the concept, written ∃R ⊑ ¬concept, also count
		// as relevant.
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		for (Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole ex = (ExistentialRole) idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		// The typing map is keyed by the caller's exact string, while the TBox lookups above split
		// it into namespace and local name. Typing entries are therefore found only when the
		// caller passes the short name used as the key.
		relevant.addAll(getRelevantRolesOnTypings(conceptName));
		List<String> rel = new LinkedList<String>();
		for (String r : relevant) rel.add(r);
		return rel;
	}


// GESTIONE DEI TYPING
	
	private Set<String> addRelevantRolesOnTypings(String conceptName, OWLOntology ontology) throws OWLOntologyCreationException {

		Set<String> rel = new HashSet<String>();

		// Without an ontology the method logs a warning and returns an empty set, so callers
		// always receive a set.
		if (ontology != null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLSubClassOfAxiom) {
					OWLSubClassOfAxiom sca = (OWLSubClassOfAxiom)axiom;
					OWLClassExpression subc = sca.getSubClass();
					OWLClassExpression supc = sca.getSuperClass();
					if (subc instanceof OWLClass) {
						String cname = ((OWLClass)subc).getIRI().getShortForm().trim();
						// Matching is by IRI short form, so conceptName must be a local name.
						// Classes in different namespaces with the same short form are treated
						// alike.
						if (cname.equals(conceptName)) {
							// Only a union superclass counts. Each existential disjunct over a
							// named property adds that property.
							if (supc instanceof OWLObjectUnionOf) {
								Set<OWLClassExpression> disjuncts = ((OWLObjectUnionOf)supc).getOperands();
								for (OWLClassExpression ce : disjuncts) {
									if (ce instanceof OWLObjectSomeValuesFrom) {
										OWLObjectSomeValuesFrom osvf = (OWLObjectSomeValuesFrom)ce;
										OWLObjectPropertyExpression ope = osvf.getProperty();
										if (ope instanceof OWLObjectProperty) {
											String pname = ((OWLObjectProperty)ope).getIRI().getShortForm().trim();
											rel.add(pname);
										}
									}
								}
							}
						}
					}
				}
				// A union domain that names the concept makes the property relevant to it; the
				// range block below does the same for union ranges.
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getShortForm().trim();
								if (cname.equals(conceptName)){
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getShortForm().trim();
										rel.add(pname);
										// Once the concept is found among the disjuncts, the
										// property is recorded and the rest of the union is
										// skipped.
										break;
									}
								}
							}
						}
					}
				}
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getRange();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getShortForm().trim();
								if (cname.equals(conceptName)){
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getShortForm().trim();
										rel.add(pname);
										break;
									}
								}
							}
						}
					}
				}


			}
		}
		else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
			return rel;
		}
		return rel;
	}
	
	/**
	 * All progress and warning messages go to the debug level of the class logger.
	 */
	private void addLogMessage(String string) {
		logger.debug(string);
	}
	
	/**
	 * For every named object property whose domain or range axiom is a union, stores one readable
	 * description per distinct union. Axioms on property expressions that are not named properties
	 * are skipped, and domains or ranges that are not unions add nothing.
	 */
	private void addOrTypingsToRoles(OWLOntology ontology) throws OWLOntologyCreationException{
		if (ontology != null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					if (! (op instanceof OWLObjectProperty)) continue;
					OWLObjectProperty prop = (OWLObjectProperty)op;
						// The key is the short form, so properties in different namespaces that
						// share a short name share one list of descriptions.
						String pname = prop.getIRI().getShortForm().trim();
						OWLClassExpression c = opd.getDomain();
						if (c instanceof OWLObjectUnionOf) {
							OWLObjectUnionOf union = (OWLObjectUnionOf)c;
							Set<OWLClassExpression> disjuncts = union.getOperands();
							String unionDescription = "";
							for (OWLClassExpression ce : disjuncts) {
								if (ce instanceof OWLClass) {
									OWLClass concept = (OWLClass)ce;
									String cname = concept.getIRI().getShortForm().trim();
									unionDescription+="[["+cname+"]] ";
								}
								else {
									// OTHER EXPRESSIONS: ROMPO GLI SCHEMI E METTO TUTTO 
									// DIRETTAMENTE "D-LOGIFICATO"
									String other = processOtherExpressions(ce);
									unionDescription+=other;
								}
								unionDescription += ", ";
							}
							if (unionDescription.length() > 0) {
								// Each disjunct adds its text plus ", ", so the last two
								// characters are cut. With named classes A and B, the loop builds
								// "[[A]] , [[B]] , " and the stored value is "Unione di [[A]] ,
								// [[B]] ".
								unionDescription = "Unione di "+unionDescription.substring(0, unionDescription.length()-2);	
								// Each property keeps a list of distinct union descriptions. An
								// identical union found on another axiom is not added twice.
								if (orTypingsOnRolesDomain.containsKey(pname))  {
									List<String> typings = orTypingsOnRolesDomain.get(pname);
									if (typings != null) 
										if (!typings.contains(unionDescription))
											typings.add(unionDescription);
								}
								else {
									LinkedList<String> typings = new LinkedList<String>();
									if (!typings.contains(unionDescription))
										typings.add(unionDescription);
									orTypingsOnRolesDomain.put(pname, typings);
								}
							}

						}
				}
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					if (! (op instanceof OWLObjectProperty)) continue;
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getShortForm().trim();
					OWLClassExpression c = opd.getRange();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getShortForm().trim();
								unionDescription+="[["+cname+"]] ";
							}
							else {
								// OTHER EXPRESSIONS: ROMPO GLI SCHEMI E METTO TUTTO 
								// DIRETTAMENTE "D-LOGIFICATO"
								String other = processOtherExpressions(ce);
								unionDescription+=other;
							}
							unionDescription += ", ";
						}
						// Same trimming and duplicate check as the domain branch above, here
						// writing into orTypingsOnRolesRange.
						if (unionDescription.length() > 0) {
							unionDescription = "Unione di "+unionDescription.substring(0, unionDescription.length()-2);	
							if (orTypingsOnRolesRange.containsKey(pname))  {
								List<String> typings = orTypingsOnRolesRange.get(pname);
								if (typings != null) 
									if (!typings.contains(unionDescription))
										typings.add(unionDescription);
							}
							else {
								LinkedList<String> typings = new LinkedList<String>();
								if (!typings.contains(unionDescription))
									typings.add(unionDescription);
								orTypingsOnRolesRange.put(pname, typings);
							}
						}

					}
				}
			}
		}
		else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		}
	}

	
	/**
	 * Data-property mirror of addRelevantRolesOnTypings. It matches the concept included in a
	 * union holding a data existential over a named property, or a union data-property domain
	 * naming the concept. Data properties have no range part here.
	 */
	private Set<String> addRelevantAttributesOnTypings(String conceptName, OWLOntology ontology) throws OWLOntologyCreationException {

		Set<String> rel = new HashSet<String>();

		if (ontology != null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLSubClassOfAxiom) {
					OWLSubClassOfAxiom sca = (OWLSubClassOfAxiom)axiom;
					OWLClassExpression subc = sca.getSubClass();
					OWLClassExpression supc = sca.getSuperClass();
					if (subc instanceof OWLClass) {
						String cname = ((OWLClass)subc).getIRI().getShortForm().trim();
						if (cname.equals(conceptName)) {
							if (supc instanceof OWLObjectUnionOf) {
								Set<OWLClassExpression> disjuncts = ((OWLObjectUnionOf)supc).getOperands();
								for (OWLClassExpression ce : disjuncts) {
									if (ce instanceof OWLDataSomeValuesFrom) {
										OWLDataSomeValuesFrom dsvf = (OWLDataSomeValuesFrom)ce;
										OWLDataPropertyExpression dpe = dsvf.getProperty();
										if (dpe instanceof OWLDataProperty) {
											String pname = ((OWLDataProperty)dpe).getIRI().getShortForm().trim();
											rel.add(pname);
										}
									}
								}
							}
						}
					}
				}
				
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getShortForm().trim();
								if (cname.equals(conceptName)){
									if (op instanceof OWLDataProperty) {
										OWLDataProperty prop = (OWLDataProperty)op;
										String pname = prop.getIRI().getShortForm().trim();
										rel.add(pname);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
			return rel;
		}
		return rel;
	}
	
	/**
	 * Data-property counterpart of addOrTypingsToRoles. It reads domain axioms only and writes
	 * into orTypingsOnAttributesDomain.
	 */
	private void addOrTypingsToAttributes(OWLOntology ontology) throws OWLOntologyCreationException  {
		if (ontology != null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					if (! (op instanceof OWLDataProperty)) return;
					OWLDataProperty prop = (OWLDataProperty)op;
						String pname = prop.getIRI().getShortForm().trim();
						OWLClassExpression c = opd.getDomain();
						if (c instanceof OWLObjectUnionOf) {
							OWLObjectUnionOf union = (OWLObjectUnionOf)c;
							Set<OWLClassExpression> disjuncts = union.getOperands();
							String unionDescription = "";
							for (OWLClassExpression ce : disjuncts) {
								if (ce instanceof OWLClass) {
									OWLClass concept = (OWLClass)ce;
									String cname = concept.getIRI().getShortForm().trim();
									unionDescription+="[["+cname+"]] ";
								}
								else {
									// OTHER EXPRESSIONS: ROMPO GLI SCHEMI E METTO TUTTO 
									// DIRETTAMENTE "D-LOGIFICATO"
									String other = processOtherExpressions(ce);
									unionDescription+=other;
								}
								unionDescription += ", ";
							}
							if (unionDescription.length() > 0) {
								unionDescription = "Unione di "+unionDescription;
								// Same trimming as for roles, but only when the text ends with the
								// separator. With classes A and B the result is "Unione di [[A]] ,
								// [[B]] ".
								if (unionDescription.endsWith(", ")) unionDescription = unionDescription.substring(0, unionDescription.length()-2);
								if (orTypingsOnAttributesDomain.containsKey(pname))  {
									List<String> typings = orTypingsOnAttributesDomain.get(pname);
									if (typings != null) 
										if (!typings.contains(unionDescription))
											typings.add(unionDescription);
								}
								else {
									LinkedList<String> typings = new LinkedList<String>();
									if (!typings.contains(unionDescription))
										typings.add(unionDescription);
									orTypingsOnAttributesDomain.put(pname, typings);
								}
							}

						}
				}
			}
		}
		else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		}
	}
	
	/**
	 * Renders a class expression in the compact text used inside union descriptions. A named class
	 * A gives "[[A]]", and a union of A and B gives "(Unione di [[A]], [[B]]) ", with each operand
	 * rendered recursively. Any shape not handled here gives its toString wrapped as
	 * expression(''...'').
	 */
	private String processOtherExpressions(OWLClassExpression ce) {
		 
		if (ce instanceof OWLClass) {
		      OWLClass concept = (OWLClass) ce;
		      String cname = concept.getIRI().getShortForm().trim();
		      return "[["+cname+"]]";
		    }
		    else if (ce instanceof OWLObjectProperty) {
		      OWLObjectProperty role = (OWLObjectProperty) ce;
		      return role.getIRI().getShortForm().trim();
		    }
		    else if (ce instanceof OWLObjectSomeValuesFrom) {
		      OWLObjectSomeValuesFrom osvf = (OWLObjectSomeValuesFrom) ce;
		      OWLClassExpression nce = osvf.getFiller();
		      OWLObjectPropertyExpression ope = osvf.getProperty();
		      // The text is "EXISTS", then the filler, a dot, then the property. A property p with
		      // filler A gives "EXISTS [[A]].p".
		      return "EXISTS "+processOtherExpressions(nce) + "."+(processOtherPropertyExpressions(ope));
		    }
		    else if (ce instanceof OWLObjectUnionOf) {
		      OWLObjectUnionOf union = (OWLObjectUnionOf) ce;
		      Set<OWLClassExpression> op = union.getOperands();
		      String descr = "";
		      for (OWLClassExpression o : op) {
		        descr += processOtherExpressions(o) + ", ";
		      }
		      // A union or intersection with no operands yields the empty string, since the trim
		      // and the wrapping run only when some text was built.
		      if (descr.length() > 0)
		        descr = "(Unione di "+descr.substring(0, descr.length()-2)+") ";
		      return descr;
		    }
		    else if (ce instanceof OWLObjectIntersectionOf) {
		      OWLObjectIntersectionOf intersection = (OWLObjectIntersectionOf) ce;
		      Set<OWLClassExpression> op = intersection.getOperands();
		      String descr = "";
		      for (OWLClassExpression o : op) {
		        descr += processOtherExpressions(o) + ", ";
		      }
		      if (descr.length() > 0)
		        descr = "(Intersezione di "+descr.substring(0, descr.length()-2)+") ";
		      return descr;
		    }
		    else return "expression(''"+ce.toString()+"'')";
	}
	
	private String processOtherPropertyExpressions(OWLObjectPropertyExpression ope) {
		if (ope instanceof OWLObjectProperty) {
			return ((OWLObjectProperty)ope).getIRI().getShortForm().trim();
		}
		// Property expressions that are not named properties, such as inverses, are shown as their
		// toString text between "[#" and "#]".
		return "[# "+ope.toString()+" #]";
	}
	
	@Override
	public List<String> getRelevantMandatoryAttributes(String conceptName) {
		// Only plain attribute domains on the including side count; qualified attribute domains do
		// not appear here.
		Set<String> relevant = new HashSet<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept concept = df.getAtomicConcept(ns, n);

		for (Object ias : tbox.getInclusionsCollectionByIncluded(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		List<String> rel = new LinkedList<String>();
		for (String r : relevant) rel.add(r);
		return rel;
	}
	
	@Override
	public List<String> getRelevantOptionalAttributes(String conceptName) {
		List<String> all = getRelevantAttributes(conceptName);
		List<String> mandatory = getRelevantMandatoryAttributes(conceptName);
		// Optional means relevant minus mandatory: relevant {R, S} with mandatory {R} gives {S}.
		// The relevant list is a fresh copy, so removing from it does not touch stored data.
		all.removeAll(mandatory);
		return all;
	}

	/**
	 * Roles relevant to the concept but not listed as mandatory. With A ⊑ ∃R and ∃S ⊑ A, relevant
	 * is {R, S} and mandatory is {R}, so only S is returned.
	 */
	@Override
	public List<String> getRelevantOptionalRoles(String conceptName) {
		List<String> all = getRelevantRoles(conceptName);
		List<String> mandatory = getRelevantMandatoryRoles(conceptName);
		all.removeAll(mandatory);
		return all;
	}

	
	/**
	 * Attribute counterpart of getRelevantRoles. It combines the concept included in an attribute
	 * domain, an attribute domain or qualified attribute domain included in the concept, an
	 * attribute domain included in the negated concept, and the union typings. Names come from
	 * getName, and duplicates collapse in the set.
	 */
	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept concept = df.getAtomicConcept(ns, n);

		for (Object ias : tbox.getInclusionsCollectionByIncluded(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		
		for (Object ias : tbox.getInclusionsCollectionByIncluding(concept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
				// Qualified attribute domains are counted here, on the included side only.
				if (idg instanceof QualifiedConceptAttributeDomain) {
					QualifiedConceptAttributeDomain ex = (QualifiedConceptAttributeDomain) idg;
					relevant.add(ex.getQualifiedConceptAttribute().getName());
				}

			}
		}
		// An inclusion of the form domain(a) ⊑ ¬A also makes a relevant to A, just as the
		// disjointness case does for roles.
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		for (Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		// Looked up by the caller's exact string, as in getRelevantRoles, so only short names find
		// typing entries.
		relevant.addAll(getRelevantAttributesOnTypings(conceptName));
		List<String> rel = new LinkedList<String>();
		for (String r : relevant) rel.add(r);
		return rel;
	}

	
	/**
	 * Returns the stored list itself, not a copy. The callers in this class only read it.
	 */
	private List<String> getRelevantAttributesOnTypings(String conceptName) {
		if (relevantAttributesOnTypings.containsKey(conceptName)) {
			return relevantAttributesOnTypings.get(conceptName);
		}
		return new LinkedList<String>();
	}
	
	/**
	 * Like getRelevantAttributesOnTypings, this returns the stored list itself. getRelevantRoles
	 * only copies its elements into a set.
	 */
	private List<String> getRelevantRolesOnTypings(String conceptName) {

		if (relevantRolesOnTypings.containsKey(conceptName)) {
			return relevantRolesOnTypings.get(conceptName);
		}
		return new LinkedList<String>();

	}

	/**
	 * Hands out the structure itself, or null before init reaches the equivalence step, so callers
	 * share one object with this reasoner.
	 */
	public EquivalentConceptsStructure getEquivalentConceptsStructure() {
		return equivalentConcepts;
	}

	public int getEquivalentConceptsSize() {
		// -1 marks that equivalence collapsing did not run, as distinct from a structure of size
		// zero.
		if (equivalentConcepts!=null) return equivalentConcepts.size();
		return -1;
	}

	/**
	 * Each root is described by getCompactDescription, which is the same string
	 * getChildrenEquivalentConcepts expects as its father argument.
	 */
	@Override
	public List<String> getRootEquivalentConcepts() {
		if (equivalentConcepts!=null){
			Collection<EquivalentConcepts> eqs = equivalentConcepts.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentConcepts eq : eqs) {
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		List<String> ss = new LinkedList<String>();
		// When init stopped before this step, the list holds a single marker string instead of
		// names. Callers cannot tell it from a one-element result by size alone.
		ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
		return ss;
	}
	
	/**
	 * Attribute counterpart of getRootEquivalentConcepts, with its own NOT COMPUTED marker text.
	 */
	@Override
	public List<String> getRootEquivalentAttributes() {
		if (equivalentAttributes!=null){
			Collection<EquivalentAttributes> eqs = equivalentAttributes.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentAttributes eq : eqs) {
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		List<String> ss = new LinkedList<String>();
		ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
		return ss;
	}

	/**
	 * Role counterpart. The returned descriptions are valid father arguments for
	 * getChildrenEquivalentRoles.
	 */
	@Override
	public List<String> getRootEquivalentRoles() {
		if (equivalentRoles!=null){
			Collection<EquivalentRoles> eqs = equivalentRoles.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentRoles eq : eqs) {
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		List<String> ss = new LinkedList<String>();
		ss.add("EQUIVALENT ROLES NOT COMPUTED");
		return ss;
	}

	/**
	 * Children come from the structure's getChildren for the matched node. Each one is described
	 * by its compact description, so it can be passed back as the next father to walk one level
	 * deeper.
	 */
	@Override
	public List<String> getChildrenEquivalentConcepts(String father) {
		if (equivalentConcepts!=null){
			EquivalentConcepts[] array = equivalentConcepts.getEquivalentConceptsArray();
			EquivalentConcepts test = null;
			for (EquivalentConcepts eq : array) {
				// The father is located by its compact description string, and the first match is
				// used. An unknown string yields the single entry "FATHER NOT FOUND".
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test != null) {
				Collection<EquivalentConcepts> eqs = equivalentConcepts.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentConcepts eq : eqs) {
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			List<String> ss = new LinkedList<String>();
			ss.add("FATHER NOT FOUND");
			return ss;
		}
		List<String> ss = new LinkedList<String>();
		ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
		return ss;
	}

	/**
	 * Attribute counterpart of getChildrenEquivalentConcepts, with the same lookup by compact
	 * description and the same FATHER NOT FOUND marker. Only the not-computed text differs, naming
	 * attributes.
	 */
	@Override
	public List<String> getChildrenEquivalentConceptAttributes(String father) {
		if (equivalentAttributes!=null){
			EquivalentAttributes[] array = equivalentAttributes.getEquivalentAttributesArray();
			EquivalentAttributes test = null;
			for (EquivalentAttributes eq : array) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test != null) {
				Collection<EquivalentAttributes> eqs = equivalentAttributes.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentAttributes eq : eqs) {
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			List<String> ss = new LinkedList<String>();
			ss.add("FATHER NOT FOUND");
			return ss;
		}
		List<String> ss = new LinkedList<String>();
		ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
		return ss;
	}

	@Override
	public List<String> getChildrenEquivalentRoles(String father) {
		if (equivalentRoles!=null){
			EquivalentRoles[] array = equivalentRoles.getEquivalentRolesArray();
			EquivalentRoles test = null;
			for (EquivalentRoles eq : array) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test != null) {
				Collection<EquivalentRoles> eqs = equivalentRoles.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentRoles eq : eqs) {
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			List<String> ss = new LinkedList<String>();
			ss.add("FATHER NOT FOUND");
			return ss;
		}
		List<String> ss = new LinkedList<String>();
		ss.add("EQUIVALENT ROLES NOT COMPUTED");
		return ss;
	}


	/**
	 * Emptiness is decided by the TBox alone. A failure is recorded and rethrown unchecked.
	 */
	@Override
	public boolean isEmptyConcept(String conceptName) {
		String ns = DomainFactory.extractNamespace(conceptName);
		String n = DomainFactory.extractLocalName(conceptName);
		AtomicConcept concept = df.getAtomicConcept(ns, n);
		try {
			return tbox.isEmpty(concept);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Role counterpart of isEmptyConcept. The name is split as given, with no "r:" tag removed.
	 */
	@Override
	public boolean isEmptyRole(String roleName) {
		String ns = DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole role = df.getAtomicRole(ns, n);
		try {
			return tbox.isEmpty(role);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * The name is split as given, with no "a:" tag removed. Emptiness comes from tbox.isEmpty, as
	 * for concepts and roles.
	 */
	@Override
	public boolean isEmptyAttribute(String attributeName) {
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute attribute = df.getConceptAttribute(ns, n);
		try {
			return tbox.isEmpty(attribute);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Only AtomicConcept members of the TBox's empty set are kept. getEmptyRoles and
	 * getEmptyAttributes filter the same set for their own types.
	 */
	@Override
	public List<String> getEmptyConcepts() {
		List<String> empties = new LinkedList<String>();
		// One set of empty atomic predicates is filtered by type for concepts, roles and
		// attributes.
		for (ISet set : tbox.getEmptyIAtomicSet()){
			if (set instanceof AtomicConcept) 
				empties.add(((AtomicConcept) set).getName());
		}
		return empties;
	}

	@Override
	public List<String> getEmptyRoles() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()){
			if (set instanceof AtomicRole) 
				empties.add(((AtomicRole) set).getName());
		}
		return empties;
	}

	@Override
	public List<String> getEmptyAttributes() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()){
			if (set instanceof ConceptAttribute) 
				empties.add(((ConceptAttribute) set).getName());
		}
		return empties;
	}

	@Override
	public List<String> getAssertedSuperConceptAttributes(String attributeName, int renderingMode) {
		// Same result as the atomic variant.
		return getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
	}

	/**
	 * Super counterpart of getInferredSubConceptAttributes. The subtracted list is the atomic
	 * asserted list under another name, so the result holds the closure supers that the TBox does
	 * not state.
	 */
	@Override
	public List<String> getInferredSuperConceptAttributes(String attributeName,	int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns =  DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		Collection<ConceptAttribute> attributes = extractInferredSuperConceptAttributes(test, closure);
		for (ConceptAttribute b : attributes) {
			list.add(getAttributeDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSuperConceptAttributes(attributeName, renderingMode));
		return list;

	}

	/**
	 * Both the closure extractor and the subtracted list are limited to AtomicRole. The asserted
	 * side also drops inverse roles, so an asserted inverse super-role found in the closure stays
	 * in the result.
	 */
	@Override
	public List<String> getInferredSuperAtomicRoles(String roleName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns =  DomainFactory.extractNamespace(roleName);
		String n = DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);

		Collection<AtomicRole> roles = extractInferredSuperAtomicRoles(test, closure);
		for (AtomicRole b : roles) {
			list.add(getRoleDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSuperAtomicRoles(roleName, renderingMode));
		return list;
	}

	/**
	 * Same computation as getInferredSuperConceptAttributes; the two return equal lists for the
	 * same input.
	 */
	@Override
	public List<String> getInferredSuperAtomicConceptAttributes(String attributeName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(attributeName);
		String n = DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		Collection<ConceptAttribute> attributes = extractInferredSuperConceptAttributes(test, closure);
		for (ConceptAttribute b : attributes) {
			list.add(getAttributeDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSuperConceptAttributes(attributeName, renderingMode));
		return list;

	}

	/**
	 * Same computation as getInferredSubConceptAttributes, with the same caveat about an "a:" tag
	 * in the name.
	 */
	@Override
	public List<String> getInferredSubAtomicConceptAttributes(String attributeName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns =  DomainFactory.extractNamespace(attributeName);
		String n =  DomainFactory.extractLocalName(attributeName);
		ConceptAttribute test = df.getConceptAttribute(ns, n);
		Collection<ConceptAttribute> attributes = extractInferredSubConceptAttributes(test, closure);
		for (ConceptAttribute b : attributes) {
			list.add(getAttributeDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSubConceptAttributes(attributeName, renderingMode));
		return list;

	}

	/**
	 * Subtracts getAssertedSubRoles, which uses the atomic extractor and so equals
	 * getAssertedSubAtomicRoles. Inverse sub-roles found in the closure therefore remain in the
	 * result.
	 */
	@Override
	public List<String> getInferredSubAtomicRoles(String roleName, int renderingMode) {
		List<String> list = new LinkedList<String>();
		String ns = DomainFactory.extractNamespace(roleName);
		String n =  DomainFactory.extractLocalName(roleName);
		AtomicRole test = df.getAtomicRole(ns, n);
		Collection<AtomicRole> roles = extractInferredSubAtomicRoles(test, closure);
		for (AtomicRole b : roles) {
			list.add(getRoleDescription(b,renderingMode));
		}
		list.removeAll(getAssertedSubRoles(roleName, renderingMode));
		return list;
	}
	
	
	@Override
	public List<String> getClassifiedConcepts() {
		// classification is null when init failed before computing it; a single marker string is
		// returned in that case.
		if(classification != null) {
			return classification.getRootConcepts();
		}
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;
	}

	/**
	 * Delegates like getClassifiedConcepts, returning the same one-element marker while
	 * classification is null.
	 */
	@Override
	public List<String> getClassifiedAttributes() {
		if(classification != null)
			return classification.getRootAttributes();
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;
	}

	@Override
	public List<String> getClassifiedRoles() {
		if(classification != null) 
			return classification.getRootRoles();
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;
	}

	@Override
	public List<String> getClassifiedChildConcepts(String father) {
		if(classification != null)
			return classification.getChildConcepts(father);
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;
	}

	@Override
	public List<String> getClassifiedChildAttributes(String father) {
		if(classification != null) 
			return classification.getChildAttributes(father);
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;
	}

	@Override
	public List<String> getClassifiedChildRoles(String father) {
		if(classification != null) 
			return classification.getChildRoles(father);
		List<String> l = new LinkedList<String>();
		l.add("CLASSIFICATION NOT COMPUTED");
		return l;	}


	

	/**
	 * Each init method loads the full OWL file with its own manager, so init parses the file four
	 * times. All domain axioms of one property are gathered into one list.
	 */
	private static void initDomainExpressions(String owlFullFile, Map<String, List<String>> roles, Map<String, List<String>> attrs) 
			throws OWLOntologyCreationException, IOException, PrefixManagerException {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(owlFullFile);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);

		// Domains are first grouped per OWL API property object, so several domain axioms of one
		// property end up in one list, in the iteration order of the axiom set.
		Map<OWLObjectProperty, List<OWLClassExpression>> opm = new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
		Map<OWLDataProperty, List<OWLClassExpression>> dpm = new HashMap<OWLDataProperty, List<OWLClassExpression>>();

		Set<OWLAxiom> axioms = ontology.getAxioms();
		for (OWLAxiom axiom : axioms) {
			if (axiom instanceof OWLObjectPropertyDomainAxiom) {
				
				OWLObjectPropertyDomainAxiom opda = (OWLObjectPropertyDomainAxiom)axiom;
				OWLObjectProperty prop = opda.getProperty().asOWLObjectProperty();
				OWLClassExpression domain = opda.getDomain();
				if (opm.containsKey(prop)) {
					List<OWLClassExpression> l = opm.get(prop);
					l.add(domain);
					opm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					opm.put(prop,l);
				}
			}
			if (axiom instanceof OWLDataPropertyDomainAxiom) {
				OWLDataPropertyDomainAxiom opda = (OWLDataPropertyDomainAxiom)axiom;
				OWLDataProperty prop = opda.getProperty().asOWLDataProperty();
				OWLClassExpression domain = opda.getDomain();
				if (dpm.containsKey(prop)) {
					List<OWLClassExpression> l = dpm.get(prop);
					l.add(domain);
					dpm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					dpm.put(prop,l);
				}
			}
		}
		// The prefix manager comes from the static DomainFactory factory, the same source
		// getRoleDomain and the other getters use. Stored keys and lookup keys are therefore
		// expanded the same way.
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();

		for (OWLObjectProperty expr : opm.keySet()) {
			List<OWLClassExpression> domains = opm.get(expr);
			// Each property IRI is expanded to its extended form for the key. A
			// PrefixManagerException here leaves the maps filled only for the properties already
			// processed.
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			// An entry already present under the same extended IRI is appended to rather than
			// replaced.
			if (roles.keySet().contains(name)) {
				List<String> old = roles.get(name);
				old.addAll(convertToIRIList(domains));
				roles.put(name, old);
			}
			else {
				List<String> old = new LinkedList<String>();
				old.addAll(convertToIRIList(domains));
				roles.put(name, old);
			}
		}
		for (OWLDataProperty expr : dpm.keySet()) {
			List<OWLClassExpression> domains = dpm.get(expr);
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			if (attrs.keySet().contains(name)) {
				List<String> old = attrs.get(name);
				old.addAll(convertToIRIList(domains));
				attrs.put(name, old);
			}
			else {
				List<String> old = new LinkedList<String>();
				old.addAll(convertToIRIList(domains));
				attrs.put(name, old);
			}
		}
	}





	/**
	 * Collects range axioms the same way domains are collected above, keyed by extended IRI.
	 */
	private static void initRangeExpressions(String owlFullFile, Map<String, List<String>> roles) 
			throws OWLOntologyCreationException, IOException, PrefixManagerException {
		// Loads the file again with its own manager. Only object-property range axioms are read;
		// data-property ranges are not collected anywhere in this class.
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(owlFullFile);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);

		Map<OWLObjectProperty, List<OWLClassExpression>> opm = new HashMap<OWLObjectProperty, List<OWLClassExpression>>();


		Set<OWLAxiom> axioms = ontology.getAxioms();
		for (OWLAxiom axiom : axioms) {
			if (axiom instanceof OWLObjectPropertyRangeAxiom) {
				OWLObjectPropertyRangeAxiom opra = (OWLObjectPropertyRangeAxiom)axiom;
				OWLObjectProperty prop = opra.getProperty().asOWLObjectProperty();
				OWLClassExpression domain = opra.getRange();
				if (opm.containsKey(prop)) {
					List<OWLClassExpression> l = opm.get(prop);
					l.add(domain);
					opm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					opm.put(prop,l);
				}
			}
		}

		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();

		for (OWLObjectProperty expr : opm.keySet()) {
			List<OWLClassExpression> domains = opm.get(expr);
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			if (roles.keySet().contains(name)) {
				List<String> old = roles.get(name);
				old.addAll(convertToIRIList(domains));
				roles.put(name, old);
			}
			else {
				List<String> old = new LinkedList<String>();
				old.addAll(convertToIRIList(domains));
				roles.put(name, old);
			}
		}

	}

	
	//OWL API object as output
	private static void initDomainExpressionsAsOWLAPIObjects(String owlFullFile, Map<String, List<OWLClassExpression>> roles, Map<String, List<OWLClassExpression>> attrs) 
			throws PrefixManagerException, OWLOntologyCreationException {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(owlFullFile);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
		Map<OWLObjectProperty, List<OWLClassExpression>> opm = new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
		Map<OWLDataProperty, List<OWLClassExpression>> dpm = new HashMap<OWLDataProperty, List<OWLClassExpression>>();
		Set<OWLAxiom> axioms = ontology.getAxioms();
		for (OWLAxiom axiom : axioms) {
			if (axiom instanceof OWLObjectPropertyDomainAxiom) {
				OWLObjectPropertyDomainAxiom opda = (OWLObjectPropertyDomainAxiom)axiom;
				OWLObjectProperty prop = opda.getProperty().asOWLObjectProperty();
				OWLClassExpression domain = opda.getDomain();
				if (opm.containsKey(prop)) {
					List<OWLClassExpression> l = opm.get(prop);
					l.add(domain);
					opm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					opm.put(prop,l);
				}
			}
			if (axiom instanceof OWLDataPropertyDomainAxiom) {
				OWLDataPropertyDomainAxiom opda = (OWLDataPropertyDomainAxiom)axiom;
				OWLDataProperty prop = opda.getProperty().asOWLDataProperty();
				OWLClassExpression domain = opda.getDomain();
				if (dpm.containsKey(prop)) {
					List<OWLClassExpression> l = dpm.get(prop);
					l.add(domain);
					dpm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					dpm.put(prop,l);
				}
			}
		}
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		for (OWLObjectProperty expr : opm.keySet()) {
			List<OWLClassExpression> domains = opm.get(expr);
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			// An existing entry is extended in place. Two property objects with the same extended
			// IRI therefore share one list.
			if (roles.keySet().contains(name)) {
				List<OWLClassExpression> old = roles.get(name);
				old.addAll(domains);
				roles.put(name, old);
			}
			else {
				// The list built in opm becomes the map value itself, so later merges append to
				// that list.
				roles.put(name, domains);
			}
		}
		for (OWLDataProperty expr : dpm.keySet()) {
			List<OWLClassExpression> domains = dpm.get(expr);
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			if (attrs.keySet().contains(name)) {
				List<OWLClassExpression> old = attrs.get(name);
				old.addAll(domains);
				attrs.put(name, old);
			}
			else {
				attrs.put(name, domains);
			}
		}
	}
	
	//OWL API object as output
	private static void initRangeExpressionsAsOWLAPIObjects(String owlFullFile, Map<String, List<OWLClassExpression>> roles) 
			throws OWLOntologyCreationException, IOException, PrefixManagerException {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(owlFullFile);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
		Map<OWLObjectProperty, List<OWLClassExpression>> opm = new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
		Set<OWLAxiom> axioms = ontology.getAxioms();
		for (OWLAxiom axiom : axioms) {
			if (axiom instanceof OWLObjectPropertyRangeAxiom) {
				OWLObjectPropertyRangeAxiom opra = (OWLObjectPropertyRangeAxiom)axiom;
				OWLObjectProperty prop = opra.getProperty().asOWLObjectProperty();
				OWLClassExpression domain = opra.getRange();
				if (opm.containsKey(prop)) {
					List<OWLClassExpression> l = opm.get(prop);
					l.add(domain);
					opm.put(prop,l);
				}
				else {
					List<OWLClassExpression> l = new LinkedList<OWLClassExpression>();
					l.add(domain);
					opm.put(prop,l);
				}
			}
		}
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		for (OWLObjectProperty expr : opm.keySet()) {
			List<OWLClassExpression> ranges = opm.get(expr);
			String name = PrefixManager.getExtendedIRI(expr.getIRI(),  pm);
			if (roles.keySet().contains(name)) {
				List<OWLClassExpression> old = roles.get(name);
				old.addAll(ranges);

				roles.put(name, old);
			}
			else {
				roles.put(name, ranges);
			}
		}

	}


	/**
	 * Produces one string per expression, in list order; an empty input list gives an empty output
	 * list.
	 */
	private static List<String> convertToIRIList(List<OWLClassExpression> exprs) {
		List<String> iris = new LinkedList<String>();
		for (OWLClassExpression clazz : exprs) {
			// toString of a named class gives its IRI in angle brackets. Stripping every "<" and
			// ">" leaves the bare IRI, so "<ns#A>" becomes "ns#A". Complex expressions keep their
			// functional form but also lose all angle brackets.
			iris.add(clazz.toString()
					.replaceAll("<", "")
					.replaceAll(">", ""));
		}
		return iris;
	}
	/**
	 * Several domain expressions for one property are shown as an intersection, since all domain
	 * axioms of a property apply together. An empty list gives the marker "[ZERO ARGUMENTS
	 * FOUND]".
	 */
	private static String renderDomainExpression(List<OWLClassExpression> exprs) {
		if (exprs.size() == 0) {
			// The empty case also prints to standard output, outside the class logger.
			System.out.println("ZERO FOUND: "+exprs);
			return "[ZERO ARGUMENTS FOUND]";
		}

		if (exprs.size() == 1) {
			return renderDomainExpression(exprs.get(0), "");
		}

		// With two named domain classes A and B, the text is " <i>Intersezione di</i> ", then
		// "<br/>" with three non-breaking spaces and "[[A]]", then " <i>e</i> " and the same kind
		// of line for B. A single expression is rendered with no heading and no indent.
		String d = INTERSECTION_OF;
		d+=renderDomainExpression(exprs.get(0), "&nbsp;&nbsp;&nbsp;");
		for (int i = 1; i < exprs.size(); i++) {
			d+= E;
			d+=renderDomainExpression(exprs.get(i), "&nbsp;&nbsp;&nbsp;");
		}
		
		return d;
	}

	/**
	 * For example, an existential on property p with filler A at empty indent gives "<br/>", "
	 * <i>Istanze di</i> ", "[[p]]", " <i>connesse a</i> " and then "<br/>&nbsp;&nbsp;&nbsp;[[A]]".
	 */
	private static String renderDomainExpression(OWLClassExpression expr, String indent) {
		// Every rendered node starts on a new line and is indented three non-breaking spaces
		// further per nesting level.
		String d = "<br/>"+indent;
		// The tests are against OWL API implementation classes. An expression of another
		// implementation class falls through to the "[MISSING]" output.
		if (expr instanceof OWLClassImpl) {
			OWLClass c1 = (OWLClass)expr;
			return d+"[["+c1.getIRI().getShortForm()+"]]";
		}
		if (expr instanceof OWLObjectUnionOfImpl) {
			OWLObjectUnionOf c2 = (OWLObjectUnionOf)expr;
			d+=UNION_OF;
			List<OWLClassExpression> ops = c2.getOperandsAsList();
			// The first operand is rendered before the loop, and each later one is preceded by the
			// "e" separator. A and B thus appear as "Unione di", A, "e", B on indented lines. At
			// least one operand is expected.
			d+=renderDomainExpression(ops.get(0), indent+"&nbsp;&nbsp;&nbsp;");
			for (int i = 1; i < ops.size(); i++) {
				d+= E;
				d+=renderDomainExpression(ops.get(i), indent+"&nbsp;&nbsp;&nbsp;");
			}
			return d;
		}
		if (expr instanceof OWLObjectIntersectionOfImpl) {
			OWLObjectIntersectionOfImpl c2 = (OWLObjectIntersectionOfImpl)expr;
			d+=INTERSECTION_OF;
			List<OWLClassExpression> ops = c2.getOperandsAsList();
			d+=renderDomainExpression(ops.get(0), indent+"&nbsp;&nbsp;&nbsp;");
			for (int i = 1; i < ops.size(); i++) {
				d+= E;
				d+=renderDomainExpression(ops.get(i), indent+"&nbsp;&nbsp;&nbsp;");
			}
			return d;
		}
		// The complement heading is followed by its operand one level deeper, so the complement of
		// A shows the heading and then "[[A]]" on an indented line.
		if (expr instanceof OWLObjectComplementOfImpl) {
			OWLObjectComplementOf c3 = (OWLObjectComplementOf)expr;
			d+=COMPLEMENTO_DI;
			return d+renderDomainExpression(c3.getOperand(), indent+"&nbsp;&nbsp;&nbsp;");
		}
		if (expr instanceof OWLObjectAllValuesFromImpl) {
			OWLObjectAllValuesFrom c4 = (OWLObjectAllValuesFrom)expr;
			// For an inverse property, the named property is shown with the "range" wording
			// instead.
			if (!(c4.getProperty() instanceof OWLObjectInverseOf)) {
				return d+ALL_INSTANCES_FROM+"[["+c4.getProperty().asOWLObjectProperty().getIRI().getShortForm()+"]]"+NIN+renderDomainExpression(c4.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
			}
			else {
				return d+ALL_INSTANCES_FROM2+"[["+c4.getProperty().getInverseProperty().getNamedProperty().getIRI().getShortForm()+"]]"+NIN+renderDomainExpression(c4.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
			}
		}

		if (expr instanceof OWLObjectSomeValuesFromImpl) {
			OWLObjectSomeValuesFrom c5 = (OWLObjectSomeValuesFrom)expr;
			if (!(c5.getProperty() instanceof OWLObjectInverseOf)) {
				return d+SOME_INSTANCES_FROM+"[["+c5.getProperty().asOWLObjectProperty().getIRI().getShortForm()+"]]"+IN+renderDomainExpression(c5.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
			}
			else {
				return d+SOME_INSTANCES_FROM2+"[["+c5.getProperty().getInverseProperty().getNamedProperty().getIRI().getShortForm()+"]]"+IN+renderDomainExpression(c5.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
			}
		}

		if (expr instanceof OWLDataSomeValuesFromImpl) {
			OWLDataSomeValuesFromImpl c5 = (OWLDataSomeValuesFromImpl)expr;
			// The data filler is appended as its toString text.
			return d+SOME_VALUES_FROM+"[["+c5.getProperty().asOWLDataProperty().getIRI().getShortForm()+"]]"+INm+c5.getFiller();
		}
		// Unhandled kinds are also printed to standard output with their class, and the
		// expression's toString follows the "[MISSING]" tag in the returned text.
		System.out.println("MISSING: "+expr.getClass());
		return d+"[MISSING]"+expr.toString();
	}

	/**
	 * Italian labels for the HTML descriptions; line breaks and indentation come from
	 * renderDomainExpression.
	 */
	private static final String UNION_OF = " <i>Unione di</i> ";
	private static final String INTERSECTION_OF = " <i>Intersezione di</i> ";
	private static final String SOME_VALUES_FROM = " <i>Valori di</i> ";
	private static final String ALL_INSTANCES_FROM = " <i>Tutte le istanze tranne quelle di</i> ";
	private static final String ALL_INSTANCES_FROM2 = " <i>Tutti le istanze tranne quelle del range di</i> ";
	private static final String SOME_INSTANCES_FROM = " <i>Istanze di</i> ";
	private static final String SOME_INSTANCES_FROM2 = " <i>Istanze del range di</i> ";
	private static final String IN = " <i>connesse a</i> ";
	private static final String NIN = " <i>non connesse a</i> ";
	private static final String INm = " <i>connessi a</i> ";
	private static final String E = " <i>e</i> ";
	private static final String COMPLEMENTO_DI = " <i>complemento di</i> ";

	
}
