/*
 * Answers intensional questions about an ontology's TBox and renders each answer as strings in one
 * of several syntaxes. The questions cover sub- and super-concepts, roles and attributes (asserted
 * and inferred), disjointness, equivalence, emptiness, relevant roles and attributes, and domain
 * and range descriptions. One of the init methods must run first: it computes the deductive
 * closure into the shared closure set, collapses equivalent concepts, roles and attributes, and
 * classifies the TBox; the query methods then only read this state. Asserted answers scan the
 * TBox's own inclusion assertions, while inferred answers scan the closure and then remove the
 * asserted answer, compared as rendered strings. When initialized from a full reasoner, OWL files
 * are also parsed with the OWL API to fill typing maps and domain/range maps, and failures there
 * are only logged, whereas failures in the core steps set an error flag and are rethrown wrapped.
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
 * Keeps all reasoning state in instance fields filled by init; the query methods dereference tbox,
 * df and closure directly, so they assume an init call has completed.
 */
public class StandAloneIntensionalReasoner implements OBDAIntensionalReasoner{

	/**
	 * Shared by every instance; addLogMessage writes to it at debug level and setError at error
	 * level.
	 */
	static Logger logger2 = LoggerFactory.getLogger(StandAloneIntensionalReasoner.class);

	
	/**
	 * Set only by the reasoner-based init, from the main reasoner's API object;
	 * unfoldUCQExpandedQuery reads the ABox through it.
	 */
	private QuontoCoreInstance quonto;
	/**
	 * The TBox that every asserted query scans; init marks it closed after the closure is
	 * computed, and the equivalence structures and the classification are built from it.
	 */
	private ITBox tbox;
	/**
	 * Turns names into the domain objects (atomic concepts, roles, attributes, inclusions) used as
	 * lookup keys; matching is by equals, so objects built here must equal the ones stored in the
	 * TBox and the closure.
	 */
	private IDomainFactory df;
	/**
	 * Accumulated deductive closure; being a HashSet, repeated closure computations add only
	 * assertions not equal to one already stored, and nothing is ever removed from it.
	 */
	private Collection<IInclusionAssertion> closure=new HashSet<IInclusionAssertion>();
	
	/**
	 * Block definitions handed to the contraction step for every conjunctive query in
	 * unfoldUCQExpandedQuery.
	 */
	private List<BlockDefinition> blocks=new LinkedList<BlockDefinition>();
	
	/**
	 * Concept name (an IRI fragment) to attribute names found through union typings in the full
	 * OWL file; filled by loadRelevantRolesAndAttributesMaps and merged into
	 * getRelevantAttributes.
	 */
	private Map<String, List<String>> relevantAttributesOnTypings=new HashMap<String, List<String>>();
	/**
	 * Concept name to role names found through union typings; merged into getRelevantRoles.
	 */
	private Map<String, List<String>> relevantRolesOnTypings=new HashMap<String, List<String>>();
	
	/**
	 * Role fragment to the rendered descriptions of its union domains, one entry per distinct
	 * description; built by addOrTypingsToRoles.
	 */
	private Map<String, List<String>> orTypingsOnRolesDomain=new HashMap<String, List<String>>();
	/**
	 * Role fragment to the rendered descriptions of its union ranges, built the same way.
	 */
	private Map<String, List<String>> orTypingsOnRolesRange=new HashMap<String, List<String>>();
	
	/**
	 * Attribute fragment to the rendered descriptions of its union domains; built by
	 * addOrTypingsToAttributes.
	 */
	private Map<String, List<String>> orTypingsOnAttributesDomain=new HashMap<String, List<String>>();
	
	/**
	 * Collapsed equivalence classes for concepts, roles and attributes; each stays null until init
	 * builds it, and the root and children getters report that case with a marker string instead
	 * of failing.
	 */
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;
	
	/**
	 * Positive atomic classification of the TBox; while null, each classified getter returns a
	 * single CLASSIFICATION NOT COMPUTED entry.
	 */
	private TBoxPositiveAtomicClassification2 classification;
	
	/**
	 * Set by setError whenever a wrapped failure is raised and cleared only by resetError.
	 */
	private boolean error=false;
	/**
	 * Reasoner passed to init; it also supplies the specification's file paths and the concept
	 * list used for typings.
	 */
	private OBDAReasoner mainReasoner;

	public static final int INCLUSION_ASSERTION=0;
	public static final int DISJOINTNESS_ASSERTION=1;
	public static final int FUNCTIONALITY_ASSERTION=2;
	public static final int IDENTIFICATION_ASSERTION=3;
	public static final int DENIAL_ASSERTION=4;
	public static final int EQL_ASSERTION=5;

	public static final int CONCEPT=0;
	public static final int ROLE=1;
	public static final int ATTRIBUTE=2;

	/**
	 * Rendering modes understood by the description helpers: functional-style OWL text, wiki links
	 * tagged with C, R or A, or plain wiki links. Any other value makes concepts render through
	 * toString and roles or attributes as '?:' plus their name.
	 */
	public static final int FUNCTIONAL_STYLE_SYNTAX=0;
	public static final int INTENSIONAL_REASONING_WIKI_SYNTAX=1;
	public static final int WIKI_SYNTAX=2;
	
	
	/**
	 * String domain and range maps keyed by the property's IRI fragment; each value holds one
	 * rendered text per load, covering all domain (or range) axioms of that property together.
	 */
	private Map<String, List<String>> roleDomainExpressions;
	private Map<String, List<String>> roleRangeExpressions;
	private Map<String, List<String>> attributeDomainExpressions;

	/**
	 * Same domain and range information kept as OWL API class expressions, but keyed by the
	 * extended IRI from the prefix manager, so getters must expand a name before looking it up.
	 */
	private Map<String, List<OWLClassExpression>> OWLAPIRoleDomainExpressions;
	private Map<String, List<OWLClassExpression>> OWLAPIRoleRangeExpressions;
	private Map<String, List<OWLClassExpression>> OWLAPIAttributeDomainExpressions;
	
	
	/**
	 * HTML-styled labels glued between rendered operands by renderDomainExpression; each one
	 * carries its own leading and trailing space, so concatenation needs no extra separators.
	 */
	private static final String UNION_OF    = " <i>Unione di</i> "; 
	private static final String INTERSECTION_OF = " <i>Intersezione di</i> "; 
	private static final String ALL_VALUES_FROM = " <i>Tutte i valori tranne quelli di</i> "; 
	private static final String ALL_VALUES_FROM2 = " <i>Tutti i valori tranne quelli del range di</i> "; 
	private static final String SOME_VALUES_FROM = " <i>Valori di</i> "; 
	private static final String SOME_VALUES_FROM2 = " <i>Valori del range di</i> "; 
	private static final String ALL_INSTANCES_FROM = " <i>Tutte le istanze tranne quelle di</i> "; 
	private static final String ALL_INSTANCES_FROM2 = " <i>Tutti le istanze tranne quelle del range di</i> "; 
	private static final String SOME_INSTANCES_FROM = " <i>Istanze di</i> "; 
	private static final String SOME_INSTANCES_FROM2 = " <i>Istanze del range di</i> "; 
	private static final String IN = " <i>connesse a</i> "; 
	private static final String NIN = " <i>non connesse a</i> "; 
	private static final String INm= " <i>connessi a</i> "; 
	private static final String NINm = " <i>non connessi a</i> "; 
	private static final String E = " <i>e</i> "; 
	private static final String COMPLEMENTO_DI = " <i>complemento di</i> "; 
	
	
	/**
	 * Order matters: the closure is computed before the TBox is marked closed and before the
	 * equivalence structures and the classification read the TBox. Any core failure sets the error
	 * flag and is rethrown wrapped, leaving the later structures null. The typing and domain/range
	 * loads that follow only log their failures, so a missing or broken OWL file yields empty
	 * answers rather than an exception.
	 */
	@Override
	public void init(OBDAReasoner reasoner) throws OBDAReasonerException {
		mainReasoner=reasoner;
		
		// Factory, TBox and core instance come only from the main reasoner's API type; with
		// another reasoner type these fields keep whatever values they already had.
		if (mainReasoner instanceof MastroAPI){
			df=((MastroAPI)mainReasoner).getDomainFactory();
			tbox=((MastroAPI)mainReasoner).getOntology().getTbox();
			quonto=((MastroAPI)mainReasoner).getQuonto();
		}
	
		try {
			long tclos=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			// Adds the whole closure to the shared set; a later computeDeductiveClosure call
			// merges into the same set without duplicating equal assertions.
			closure.addAll(tbox.computeDeductiveClosure());
			tbox.setClosed(true);
			tclos=System.currentTimeMillis()-tclos;
			addLogMessage("[INIT] done! (ms "+tclos+")");
			
			long teqc=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent concepts");
			// Each structure is built from the closed TBox and collapsed at once, so the root and
			// children getters only ever see collapsed classes.
			equivalentConcepts=new EquivalentConceptsStructure(tbox);
			equivalentConcepts.collapseEquivalentConcepts();
			teqc=System.currentTimeMillis()-teqc;
			addLogMessage("[INIT] done! (ms "+teqc+")");
			
			long teqr=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			equivalentRoles=new EquivalentRolesStructure(tbox);
			equivalentRoles.collapseEquivalentRoles();
			teqr=System.currentTimeMillis()-teqr;
			addLogMessage("[INIT] done! (ms "+teqr+")");
			
			long teqa=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent attributes");
			equivalentAttributes=new EquivalentAttributesStructure(tbox);
			equivalentAttributes.collapseEquivalentAttributes();
			teqa=System.currentTimeMillis()-teqa;
			addLogMessage("[INIT] done! (ms "+teqa+")");
			
			long tclass=System.currentTimeMillis();
			// Classification runs last, after the closure and the equivalence steps; its elapsed
			// time is measured but not logged.
			classification=new TBoxPositiveAtomicClassification2();
			classification.computePositiveClassification(tbox);
			tclass=System.currentTimeMillis()-tclass;

			
		} catch (MastroException e1) {
			// Every checked failure in this block is flagged and wrapped in the reasoner
			// exception, so the caller handles a single exception type.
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
		
		try {
			
			// Typings are read from the path given for the TBox file; the loader derives the
			// full-file name from it on its own.
			loadRelevantRolesAndAttributesMaps(mainReasoner.getOBDASPecification().getTboxFilePath());

		} catch (OWLOntologyCreationException e) {
			addLogMessage("[WARNING] error loading tbox-full.owl "+e.getMessage());
			addLogMessage("[WARNING] relevant role and attributes will not be available");
			e.printStackTrace();
		}

		// These maps are created before any domain or range file is read, so the string getters
		// find empty maps, not null, even when every load below fails.
		roleDomainExpressions= new HashMap<String, List<String>> ();
		roleRangeExpressions= new HashMap<String, List<String>> ();
		attributeDomainExpressions= new HashMap<String, List<String>> (); 

		OWLAPIRoleDomainExpressions = new HashMap<String, List<OWLClassExpression>> ();
		OWLAPIRoleRangeExpressions = new HashMap<String, List<OWLClassExpression>> ();
		OWLAPIAttributeDomainExpressions = new HashMap<String, List<OWLClassExpression>> ();

		
		// The full TBox file is handed to four loaders, and each of them opens and parses it again
		// with its own ontology manager.
		String off=mainReasoner.getOBDASPecification().getTboxFullFilePath();

		try {
			
			// String maps first, then OWL API maps; an exception in one loader skips all the
			// loaders after it, so earlier maps may be filled while later ones stay empty.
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
	
	
	/**
	 * Lighter initialization from a TBox alone: it uses the global domain factory and runs the
	 * same closure, equivalence and classification steps with the same error handling, but reads
	 * no OWL file, so typing-based relevance adds nothing and the string domain and range maps
	 * stay empty.
	 */
	public void init(ITBox _tbox) throws OBDAReasonerException {

		tbox=_tbox;
		df=DomainFactory.getFactory();
		
		try {
			long tclos=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			closure.addAll(tbox.computeDeductiveClosure());
			tbox.setClosed(true);
			tclos=System.currentTimeMillis()-tclos;
			addLogMessage("[INIT] done! (ms "+tclos+")");
			
			long teqc=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent concepts");
			equivalentConcepts=new EquivalentConceptsStructure(tbox);
			equivalentConcepts.collapseEquivalentConcepts();
			teqc=System.currentTimeMillis()-teqc;
			addLogMessage("[INIT] done! (ms "+teqc+")");
			
			long teqr=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			equivalentRoles=new EquivalentRolesStructure(tbox);
			equivalentRoles.collapseEquivalentRoles();
			teqr=System.currentTimeMillis()-teqr;
			addLogMessage("[INIT] done! (ms "+teqr+")");
			
			long teqa=System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent attributes");
			equivalentAttributes=new EquivalentAttributesStructure(tbox);
			equivalentAttributes.collapseEquivalentAttributes();
			teqa=System.currentTimeMillis()-teqa;
			addLogMessage("[INIT] done! (ms "+teqa+")");
			
			long tclass=System.currentTimeMillis();
			classification=new TBoxPositiveAtomicClassification2();
			classification.computePositiveClassification(tbox);
			tclass=System.currentTimeMillis()-tclass;

			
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
		
		
		
		
		roleDomainExpressions= new HashMap<String, List<String>> ();
		roleRangeExpressions= new HashMap<String, List<String>> ();
		attributeDomainExpressions= new HashMap<String, List<String>> (); 
		
		
	}

	

	/**
	 * Reports whether any wrapped failure has occurred since the last resetError call.
	 */
	@Override
	public boolean hasError() {
		return error;
	}

	@Override
	public void resetError() {
		error=false;
	}
	
	/**
	 * Flags the error, logs only the message at error level and prints the stack trace; callers
	 * still throw the wrapped exception themselves.
	 */
	private void setError(Throwable ex) {
		
		error=true;
		logger2.error(ex.getMessage());
		ex.printStackTrace();
	}
	

	/**
	 * Builds the two on-typing maps for every concept name the main reasoner reports, then the
	 * three OR-typing maps, all from one parsed ontology. Lists already present for a concept are
	 * extended rather than replaced.
	 */
	private void loadRelevantRolesAndAttributesMaps(String tboxFileName) throws OWLOntologyCreationException {
		// read ON TYPINGS
		addLogMessage("[MASTRO] loading relevant roles and attribututes from file "+tboxFileName);
		long t=System.currentTimeMillis();
		// Derives the full file from the given path, e.g. /data/onto/tbox.owl becomes
		// /data/onto/tbox-full.owl; every occurrence of tbox.owl is replaced, and a path without
		// it is used unchanged.
		String tboxFullFileName=tboxFileName.replace("tbox.owl", "tbox-full.owl");
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(tboxFullFileName);
		// A missing file is not treated as an error: the method returns early, all typing maps
		// stay empty and relevance queries rely on the TBox alone.
		if (!file.exists()){
			addLogMessage("[MASTRO] Warning annot find tbox-full.owl file");
			return;
		}
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
				
		// Each name is compared with trimmed IRI fragments in the ontology, so only names equal to
		// some fragment receive non-empty entries.
		for (String conceptName: mainReasoner.getConcepts()){
			
			List<String> relRoles=new LinkedList<String>();
			relRoles.addAll(addRelevantRolesOnTypings(conceptName, ontology));
			if (this.relevantRolesOnTypings.containsKey(conceptName)){
				this.relevantRolesOnTypings.get(conceptName).addAll(relRoles);
			}
			else{
				this.relevantRolesOnTypings.put(conceptName, relRoles);
			}
			List<String> relAttributes=new LinkedList<String>();
			relAttributes.addAll(addRelevantAttributesOnTypings(conceptName, ontology));
			if (this.relevantAttributesOnTypings.containsKey(conceptName)){
				this.relevantAttributesOnTypings.get(conceptName).addAll(relAttributes);
			}
			else{
				this.relevantAttributesOnTypings.put(conceptName, relAttributes);
			}
		}
		
		addOrTypingsToRoles(ontology);
		addOrTypingsToAttributes(ontology);
				
		t=System.currentTimeMillis()-t;
		addLogMessage("[MASTRO] Relevant on typing roles and attributes loaded ("+t+" ms)");
		
	}	
	
	
	/**
	 * Recomputes the closure and merges it into the existing set; failures flag the error and are
	 * rethrown as unchecked exceptions.
	 */
	@Override
	public void computeDeductiveClosure() {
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
	 * Returns plain names, not rendered descriptions, in HashSet order; a vocabulary failure flags
	 * the error and is rethrown unchecked.
	 */
	@Override
	public List<String> getRootAtomicConcepts() {
		List<String> list=new ArrayList<String>();
		try {
			for (AtomicConcept concept: extractRootAtomicConcepts(tbox)){
				list.add(concept.getName());
			}
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
		return list;
	}
	

	/**
	 * A concept is a root when no inclusion with it on the left has an atomic concept on the
	 * right; inclusions into complex concepts do not count. Example: with A ⊑ B and B ⊑ ∃R, B is a
	 * root and A is not.
	 */
	private static Collection<AtomicConcept> extractRootAtomicConcepts(ITBox tbox) throws OntologyAlphabetException{
		
		Collection<AtomicConcept> roots=new HashSet<AtomicConcept>();
		Collection<AtomicConcept> candidates=new HashSet<AtomicConcept>();
		
		candidates.addAll(tbox.getAlphabet().getConcepts());
		
		for (AtomicConcept ac: candidates){
			Collection<IInclusionAssertion> incs2=tbox.getInclusionsCollectionByIncluded(ac);
			boolean found=false;
			for (IInclusionAssertion inc2: incs2){
				if(inc2.getIncluding() instanceof AtomicConcept) {
					found=true;
					break;
				}
			}
			if (!found) roots.add(ac);
		}
		
		return roots;
		
	}
	
	
	/**
	 * Scans all TBox inclusions, skips negative ones and keeps the left side of each X ⊑ test
	 * where both sides are atomic; ∃R ⊑ test is therefore ignored here.
	 */
	private static Collection<AtomicConcept> extractAssertedSubAtomicConcepts(AtomicConcept test, ITBox tbox){
		Collection<AtomicConcept> subConcepts= new HashSet<AtomicConcept>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof AtomicConcept) && (((AtomicConcept)ig).equals(test)) && (id instanceof AtomicConcept)) subConcepts.add((AtomicConcept)id);
		}
		return subConcepts;
	}

	/**
	 * Like the atomic variant, but any concept on the left is kept, so ∃R ⊑ test also yields ∃R.
	 */
	private static Collection<IConcept> extractAssertedSubConcepts(AtomicConcept test, ITBox tbox){
		Collection<IConcept> subConcepts= new HashSet<IConcept>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof IConcept) && (((IConcept)ig).equals(test)) && (id instanceof IConcept)) subConcepts.add((IConcept)id);
		}
		return subConcepts;
	}

	
	/**
	 * Same filter as the asserted atomic variant, but over the closure; total negated inclusions
	 * are skipped before the negative check.
	 */
	private static Collection<AtomicConcept> extractInferredSubAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<AtomicConcept> subConcepts= new HashSet<AtomicConcept>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof AtomicConcept) && (((AtomicConcept)ig).equals(test)) && (id instanceof AtomicConcept)) subConcepts.add((AtomicConcept)id);
		}
		return subConcepts;
	}


	/**
	 * Returns the right side of each positive closure inclusion test ⊑ A in which both sides are
	 * atomic.
	 */
	private static Collection<AtomicConcept> extractInferredSuperAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<AtomicConcept> subConcepts= new HashSet<AtomicConcept>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicConcept) && (ig instanceof AtomicConcept) && (ig instanceof AtomicConcept) && (((AtomicConcept)id).equals(test)) && (ig instanceof AtomicConcept)) subConcepts.add((AtomicConcept)ig);
		}
		return subConcepts;
	}
	

	/**
	 * Keeps the left side of each positive closure inclusion whose right side equals test,
	 * whatever kind of concept that left side is.
	 */
	private static Collection<IConcept> extractInferredSubConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IConcept> subConcepts= new HashSet<IConcept>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof IConcept) && (((IConcept)ig).equals(test))) subConcepts.add((IConcept)id);
		}
		return subConcepts;
	}

	/**
	 * Renders one concept in the chosen mode, recursing into the filler of a qualified existential
	 * with the same mode. In functional mode an inverse existential on hasChild becomes
	 * ObjectSomeValuesFrom(ObjectInverseOf(hasChild) owl:Thing), and a qualified one on worksFor
	 * with filler Company becomes ObjectSomeValuesFrom(worksFor Company). Kinds not handled in a
	 * mode become '?:' plus the name.
	 */
	private static String getConceptDescription(IConcept c, int mode){
			if (mode==FUNCTIONAL_STYLE_SYNTAX){
			if (c instanceof AtomicConcept){
				return ((AtomicConcept)c).getName();
			} else
				if (c instanceof ExistentialRole) {
					ExistentialRole r=((ExistentialRole)c);
					if (r.isInverse()) return "ObjectSomeValuesFrom(ObjectInverseOf("+r.getBasicRole().getName()+") owl:Thing)";
					else return "ObjectSomeValuesFrom("+r.getBasicRole().getName()+" owl:Thing)";
				} else
					if (c instanceof ConceptAttributeDomain){
						// An unqualified attribute domain is rendered with rdfs:Literal as its
						// data range.
						return "DataSomeValuesFrom("+((ConceptAttributeDomain)c).getConceptAttribute().getName()+" rdfs:Literal)";
					} else 
						if (c instanceof QualifiedExistentialConcept){
							QualifiedExistentialConcept qec=((QualifiedExistentialConcept)c);
							IBasicRole br=qec.getBasicRole();
							IBasicConcept bc=qec.getBasicConcept();
							if (br.isInverse()){
								return "ObjectSomeValuesFrom(ObjectInverseOf("+br.getName()+") "+getConceptDescription(bc, FUNCTIONAL_STYLE_SYNTAX)+")";
							}
							else return "ObjectSomeValuesFrom("+br.getName()+" "+getConceptDescription(bc, FUNCTIONAL_STYLE_SYNTAX)+")";
						} else 
							if (c instanceof QualifiedConceptAttributeDomain){
								QualifiedConceptAttributeDomain qcad=((QualifiedConceptAttributeDomain)c);
								ConceptAttribute ca=qcad.getQualifiedConceptAttribute();
								AtomicValueSet avs=qcad.getQualifyingDataType();
								return "DataSomeValuesFrom("+ca.getName()+" "+avs.getName()+")";
							}
							else return "?:"+c.getName();
		} else if (mode==INTENSIONAL_REASONING_WIKI_SYNTAX)	{		
			// Tagged wiki mode marks the element kind inside the link, e.g. [[C][Person]] for a
			// concept and [[R][hasChild]] for a role.
			if (c instanceof AtomicConcept){
				return "[[C]["+((AtomicConcept)c).getName()+"]]";
			} else
				if (c instanceof ExistentialRole) {
					ExistentialRole r=((ExistentialRole)c);
					if (r.isInverse()) return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
					else return "'''ObjectSomeValuesFrom'''([[R]["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
				} else
					if (c instanceof ConceptAttributeDomain){
						return "'''DataSomeValuesFrom'''([[A]["+((ConceptAttributeDomain)c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
					}
					else 
						if (c instanceof QualifiedExistentialConcept){
							QualifiedExistentialConcept qec=((QualifiedExistentialConcept)c);
							IBasicRole br=qec.getBasicRole();
							IBasicConcept bc=qec.getBasicConcept();
							if (br.isInverse()){
								return "'''ObjectSomeValuesFrom'''(''InverseObjectProperty''([[R]["+br.getName()+"]]) "+getConceptDescription(bc, INTENSIONAL_REASONING_WIKI_SYNTAX)+")";
							}
							else return "'''ObjectSomeValuesFrom'''([[R]["+br.getName()+"]] "+getConceptDescription(bc, INTENSIONAL_REASONING_WIKI_SYNTAX)+")";
						} else
							if (c instanceof QualifiedConceptAttributeDomain){
								QualifiedConceptAttributeDomain qcad=((QualifiedConceptAttributeDomain)c);
								ConceptAttribute ca=qcad.getQualifiedConceptAttribute();
								AtomicValueSet avs=qcad.getQualifyingDataType();
								return "'''DataSomeValuesFrom'''([[A]["+ca.getName()+"]] "+avs.getName()+")";
							}
							else return "?:"+c.getName();
		} else if (mode==WIKI_SYNTAX)	{		
			// Plain wiki mode uses untagged links such as [[Person]].
			if (c instanceof AtomicConcept){
				return "[["+((AtomicConcept)c).getName()+"]]";
			} else
				if (c instanceof ExistentialRole) {
					ExistentialRole r=((ExistentialRole)c);
					if (r.isInverse()) return "'''ObjectSomeValuesFrom'''(''ObjectInverseOf''([["+r.getBasicRole().getName()+"]]) <font color=blue><code>owl:Thing</code></font>)";
					else return "'''ObjectSomeValuesFrom'''([["+r.getBasicRole().getName()+"]] <font color=blue><code>owl:Thing</code></font>)";
				} else
					if (c instanceof ConceptAttributeDomain){
						return "'''DataSomeValuesFrom'''([["+((ConceptAttributeDomain)c).getConceptAttribute().getName()+"]] <font color=blue><code>rdfs:Literal</code></font>)";
					}
					else 
						if (c instanceof QualifiedExistentialConcept){
							QualifiedExistentialConcept qec=((QualifiedExistentialConcept)c);
							IBasicRole br=qec.getBasicRole();
							IBasicConcept bc=qec.getBasicConcept();
							if (br.isInverse()){
								return "'''ObjectSomeValuesFrom'''(''ObjectInverseOf''([["+br.getName()+"]]) "+getConceptDescription(bc, WIKI_SYNTAX)+")";
							}
							else return "'''ObjectSomeValuesFrom'''([["+br.getName()+"]] "+getConceptDescription(bc, WIKI_SYNTAX)+")";
						} else
							if (c instanceof QualifiedConceptAttributeDomain){
								QualifiedConceptAttributeDomain qcad=((QualifiedConceptAttributeDomain)c);
								ConceptAttribute ca=qcad.getQualifiedConceptAttribute();
								AtomicValueSet avs=qcad.getQualifyingDataType();
								return "'''DataSomeValuesFrom'''([["+ca.getName()+"]] "+avs.getName()+")";
							}
							else return "?:"+c.getName();
		}
		
		else // CLASSICAL NOTATION
			return c.toString();
		
	}
	

	/**
	 * Strips one leading 'c:' tag, so 'c:Person' and 'Person' give the same answer; any other
	 * prefix is passed to the factory unchanged. The result comes from asserted TBox inclusions
	 * only, in HashSet order.
	 */
	@Override
	public List<String> getAssertedSubAtomicConcepts(String conceptName, int renderingMode) {
		
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (AtomicConcept ac: extractAssertedSubAtomicConcepts(test, this.tbox)){
			list.add(this.getConceptDescription(ac, renderingMode));
			
		}
		return list;
	}

	/**
	 * Asserted atomic super-concepts, with the same tag handling and rendering as the sub-concept
	 * query.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConcepts(String conceptName, int renderingMode) {

		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (AtomicConcept ac: extractAssertedSuperAtomicConcepts(test, this.tbox)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		return list;
	}

	/**
	 * Asserted sub-concepts of any kind, so existentials and attribute domains also appear, each
	 * rendered in the given mode.
	 */
	@Override
	public List<String> getAssertedSubConcepts(String conceptName, int renderingMode) {
		
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractAssertedSubConcepts(test, this.tbox)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		return list;
	}


	/**
	 * Returns only sub-concepts that are entailed but not asserted: closure results are rendered,
	 * then every string equal to an asserted rendering is dropped. Example: if the closure gives
	 * A, B and ∃R below test and the TBox asserts only A ⊑ test, the result holds B and ∃R.
	 */
	@Override
	public List<String> getInferredSubConcepts(String conceptName, int renderingMode) {
		
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractInferredSubConcepts(test, this.closure)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		// Subtraction is by rendered string, so it relies on both lists using the same mode;
		// removeAll drops every equal entry, not just the first.
		list.removeAll(this.getAssertedSubConcepts(conceptName, renderingMode));
		return list;
	}

	/**
	 * Atomic counterpart of getInferredSubConcepts: inferred atomic subsumees minus the asserted
	 * atomic ones, both rendered in the same mode.
	 */
	@Override
	public List<String> getInferredSubAtomicConcepts(String conceptName, int renderingMode) {
		
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractInferredSubAtomicConcepts(test, this.closure)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		list.removeAll(this.getAssertedSubAtomicConcepts(conceptName, renderingMode));
		return list;
	}


	/**
	 * Inferred atomic super-concepts minus the asserted atomic super-concepts, compared as
	 * rendered strings.
	 */
	@Override
	public List<String> getInferredSuperAtomicConcepts(String conceptName, int renderingMode) {

		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractInferredSuperAtomicConcepts(test, this.closure)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		list.removeAll(this.getAssertedSuperAtomicConcepts(conceptName, renderingMode));
		return list;
	}
	
	


	/**
	 * Keeps the right side of each positive TBox inclusion test ⊑ A with both sides atomic.
	 */
	private static Collection<AtomicConcept> extractAssertedSuperAtomicConcepts(AtomicConcept test, ITBox tbox){
		Collection<AtomicConcept> subConcepts= new HashSet<AtomicConcept>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicConcept) && (((AtomicConcept)id).equals(test)) && (ig instanceof AtomicConcept)) subConcepts.add((AtomicConcept)ig);
		}
		
		return subConcepts;
	}
	/**
	 * Keeps the right side of each positive TBox inclusion whose left side equals test, complex
	 * concepts included, e.g. test ⊑ ∃R.C yields the qualified existential.
	 */
	private static Collection<IConcept> extractAssertedSuperConcepts(AtomicConcept test, ITBox tbox){
		Collection<IConcept> superConcepts= new HashSet<IConcept>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof IConcept) && (((IConcept)id).equals(test))) superConcepts.add((IConcept)ig);
		}
		return superConcepts;
	}
	

	/**
	 * Asserted super-concepts of any kind, rendered in the given mode after stripping a leading
	 * 'c:' tag.
	 */
	@Override
	public List<String> getAssertedSuperConcepts(String conceptName, int renderingMode) {
		
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractAssertedSuperConcepts(test, this.tbox)){
			list.add(this.getConceptDescription(ac, renderingMode));
		}
		return list;
	}


	/**
	 * Closure counterpart of extractAssertedSuperConcepts, skipping total negated and negative
	 * inclusions.
	 */
	private static Collection<IConcept> extractInferredSuperConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IConcept> superConcepts= new HashSet<IConcept>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof IConcept) && (((IConcept)id).equals(test))) superConcepts.add((IConcept)ig);
		}
		return superConcepts;
	}
	

	/**
	 * Entailed super-concepts minus the asserted ones, compared as rendered strings in the same
	 * mode.
	 */
	@Override
	public List<String> getInferredSuperConcepts(String conceptName, int renderingMode) {

		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (IConcept ac: extractInferredSuperConcepts(test, this.closure)){
			String descr=this.getConceptDescription(ac, renderingMode);
			list.add(descr);
		}
		list.removeAll(this.getAssertedSuperConcepts(conceptName, renderingMode));
		return list;
	}

	/**
	 * Reads negative inclusions B1 ⊑ ¬B2 from the closure and treats them symmetrically: if test
	 * is B1 it adds B2, and if test is B2 it adds B1. Example: with A ⊑ ¬B in the closure, both
	 * test A and test B find the other one.
	 */
	private static Collection<IBasicConcept> extractInferredDisjointConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IBasicConcept> disjointConcepts= new HashSet<IBasicConcept>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (!inc.isNegativeInclusion()) continue;
			if ((id instanceof IBasicConcept) && (ig instanceof NegatedBasicConcept)) {
				IBasicConcept bc1=(IBasicConcept) id;
				IBasicConcept bc2=((NegatedBasicConcept)ig).getNegatedConcept();
				if (bc1.equals(test)) disjointConcepts.add(((NegatedBasicConcept)ig).getNegatedConcept());
				if (bc2.equals(test)) disjointConcepts.add((IBasicConcept)id);
			}
		}
		return disjointConcepts;
	}

	/**
	 * Same symmetric reading of negative inclusions, applied to the asserted TBox instead of the
	 * closure.
	 */
	private static Collection<IBasicConcept> extractAssertedDisjointConcepts(AtomicConcept test, ITBox tbox){
		Collection<IBasicConcept> disjointConcepts= new HashSet<IBasicConcept>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (!inc.isNegativeInclusion()) continue;
			if ((id instanceof IBasicConcept) && (ig instanceof NegatedBasicConcept)) {
				IBasicConcept bc1=(IBasicConcept) id;
				IBasicConcept bc2=((NegatedBasicConcept)ig).getNegatedConcept();
				if (bc1.equals(test)) disjointConcepts.add(((NegatedBasicConcept)ig).getNegatedConcept());
				if (bc2.equals(test)) disjointConcepts.add((IBasicConcept)id);
			}
		}
		return disjointConcepts;
	}
	

	/**
	 * Always renders in tagged wiki mode and removes the asserted disjoint concepts, rendered the
	 * same way, so only entailed but unasserted disjointness remains.
	 */
	@Override
	public List<String> getInferredDisjointConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new LinkedList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		Collection<IBasicConcept> basics=extractInferredDisjointConcepts(test, this.closure);
		for (IBasicConcept b: basics){
			list.add(getConceptDescription(b, INTENSIONAL_REASONING_WIKI_SYNTAX));
		}
		list.removeAll(this.getDisjointConcepts(conceptName));
		return list;
	}

	
	/**
	 * Asserted disjoint concepts of the named concept, rendered in tagged wiki mode.
	 */
	@Override
	public List<String> getDisjointConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new LinkedList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		Collection<IBasicConcept> basics=extractAssertedDisjointConcepts(test, this.tbox);
		for (IBasicConcept b: basics){
			list.add(getConceptDescription(b, INTENSIONAL_REASONING_WIKI_SYNTAX));
		}
		return list;
	}

	/**
	 * Two atomic concepts are equivalent when each subsumes the other: for each inferred atomic
	 * sub-concept c of test, it builds test ⊑ c with the factory and keeps c if that inclusion is
	 * in the closure. Example: A ⊑ B and B ⊑ A in the closure make B equivalent to A. Membership
	 * depends on the built inclusion being equal to the stored one.
	 */
	private Set<AtomicConcept> extractEquivalentAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure, IDomainFactory df){
		HashSet<AtomicConcept> equivalent= new HashSet<AtomicConcept>();
		Collection<AtomicConcept> subConcepts=extractInferredSubAtomicConcepts(test, closure);
		for (AtomicConcept c: subConcepts){
			try {
				IInclusionAssertion testInc=df.getInclusionAssertion(test, c);
				if (closure.contains(testInc)) equivalent.add(c);
			} catch (InclusionAssertionException e) {
				// A failure to build one test inclusion aborts the whole query.
				setError(e);
				throw new MastroRuntimeException(e);
			}
		}
		return equivalent;
	}


	/**
	 * Equivalent atomic concepts rendered in tagged wiki mode, in HashSet order.
	 */
	@Override
	public List<String> getEquivalentConcepts(String conceptName) {
		if (conceptName.startsWith("c:")) conceptName=conceptName.substring(conceptName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicConcept test=df.getAtomicConcept(conceptName);
		for (AtomicConcept equiv: extractEquivalentAtomicConcepts(test, closure, df)){
			list.add(getConceptDescription(equiv, INTENSIONAL_REASONING_WIKI_SYNTAX));
		}
		return list;
	}
	
	
	/**
	 * Same root rule as for concepts: a role is a root when no inclusion with it on the left has
	 * an atomic role on the right.
	 */
	private static Collection<AtomicRole> extractRootAtomicRoles(ITBox tbox){
		
		Collection<AtomicRole> roots=new HashSet<AtomicRole>();
		Collection<AtomicRole> candidates=new HashSet<AtomicRole>();
		
		candidates.addAll(tbox.getAlphabet().getRoles());
		
		for (AtomicRole ac: candidates){
			Collection<IInclusionAssertion> incs2=tbox.getInclusionsCollectionByIncluded(ac);
			boolean found=false;
			for (IInclusionAssertion inc2: incs2){
				if(inc2.getIncluding() instanceof AtomicRole) {found=true;break;}
			}
			if (!found) roots.add(ac);
		}
		
		
		return roots;
		
	}
	
	
	/**
	 * Returns plain role names, not rendered descriptions.
	 */
	@Override
	public List<String> getRootAtomicRoles() {
		List<String> list=new ArrayList<String>();
		for (AtomicRole role: extractRootAtomicRoles(tbox)){
			list.add(role.getName());
		}
		return list;
	}
	
	/**
	 * Keeps the left side of each positive TBox inclusion R ⊑ test where both sides are atomic
	 * roles.
	 */
	private static Collection<AtomicRole> extractAssertedSubAtomicRoles(AtomicRole test, ITBox tbox){
		Collection<AtomicRole> subRoles= new HashSet<AtomicRole>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof AtomicRole) && (((AtomicRole)ig).equals(test)) && (id instanceof AtomicRole)) subRoles.add((AtomicRole)id);
		}
		return subRoles;
	}

	
	/**
	 * Unlike extractAssertedSuperRoles, this drops super-roles that are marked inverse.
	 */
	private static Collection<AtomicRole> extractAssertedSuperAtomicRoles(AtomicRole test, ITBox tbox){
		Collection<AtomicRole> superRoles= new HashSet<AtomicRole>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicRole)  && (((AtomicRole)id).equals(test)) && (ig instanceof AtomicRole) && (!((AtomicRole)ig).isInverse())) superRoles.add((AtomicRole) ig);
		}
		return superRoles;
	}

	

	/**
	 * Keeps every atomic role on the right of a positive inclusion test ⊑ R, inverse ones
	 * included.
	 */
	private static Collection<AtomicRole> extractAssertedSuperRoles(AtomicRole test, ITBox tbox){
		Collection<AtomicRole> superRoles= new HashSet<AtomicRole>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicRole)  && (((AtomicRole)id).equals(test)) && (ig instanceof AtomicRole)) superRoles.add((AtomicRole) ig);
		}
		return superRoles;
	}
	
	
	/**
	 * Inverse roles are wrapped in the mode's inverse syntax, e.g. in functional mode the inverse
	 * of hasChild becomes ObjectInverseOf(hasChild); an unknown mode gives '?:' plus the name.
	 */
	private String getRoleDescription(IBasicRole role, int renderingMode) {

		if (renderingMode==FUNCTIONAL_STYLE_SYNTAX){
			if (role.isInverse()) return "ObjectInverseOf("+role.getName()+")";
			else return role.getName();
		} else if (renderingMode==INTENSIONAL_REASONING_WIKI_SYNTAX){
			if (role.isInverse()) return "'''ObjectInverseOf'''([[R]["+role.getName()+"]])";
			else return "[[R]["+role.getName()+"]]";
		} else if (renderingMode==WIKI_SYNTAX){
			if (role.isInverse()) return "'''ObjectInverseOf'''([["+role.getName()+"]])";
			else return "[["+role.getName()+"]]";
		}
			
		
		return "?:"+role.getName();
	}


	/**
	 * Attributes have no inverse form, so only the link style changes between modes; an unknown
	 * mode gives '?:' plus the name.
	 */
	private String getAttributeDescription(ConceptAttribute attribute, int renderingMode) {
		if (renderingMode==FUNCTIONAL_STYLE_SYNTAX){
			return attribute.getName();
		} else if (renderingMode==INTENSIONAL_REASONING_WIKI_SYNTAX){
			return "[[A]["+attribute.getName()+"]]";
		} else if (renderingMode==WIKI_SYNTAX){
			return "[["+attribute.getName()+"]]";
		}
		return "?:"+attribute.getName();
	}
	
	
	
	
	/**
	 * Strips a leading 'r:' tag before the role is built through the factory.
	 */
	@Override
	public List<String> getAssertedSubAtomicRoles(String roleName,
			int renderingMode) {

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		for (AtomicRole ac: extractAssertedSubAtomicRoles(test, this.tbox)){
			list.add(this.getRoleDescription(ac, renderingMode));
		}
		
	return list;
	}
	
	/**
	 * Gives the same answer as getAssertedSubAtomicRoles, since both use the atomic-role
	 * extractor.
	 */
	@Override
	public List<String> getAssertedSubRoles(String roleName, int renderingMode) {

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		for (AtomicRole ac: extractAssertedSubAtomicRoles(test, this.tbox)){
			list.add(this.getRoleDescription(ac, renderingMode));
		}
		
	return list;
	}

	/**
	 * Asserted atomic super-roles, excluding those marked inverse.
	 */
	@Override
	public List<String> getAssertedSuperAtomicRoles(String roleName,
			int renderingMode) {

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		for (AtomicRole ac: extractAssertedSuperAtomicRoles(test, this.tbox)){
			list.add(this.getRoleDescription(ac, renderingMode));
		}
		
	return list;
	}
	
	/**
	 * Asserted super-roles including those marked inverse, which render with the inverse syntax.
	 */
	@Override
	public List<String> getAssertedSuperRoles(String roleName,
			int renderingMode) {

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list = new ArrayList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		for (AtomicRole ac: extractAssertedSuperRoles(test, this.tbox)){
			list.add(this.getRoleDescription(ac, renderingMode));
		}
		
	return list;
	}


	/**
	 * Lists plain names of atomic roles R2 from negative TBox inclusions test ⊑ ¬R2; only
	 * assertions with test on the left are read, so test ⊑ ¬R2 is found for test but not for R2.
	 */
	@Override
	public List<String> getDisjointRoles(String roleName){

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		AtomicRole test=df.getAtomicRole(roleName);
		List<String> list = new ArrayList<String>();
		
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			if (inc.isNegativeInclusion()){
				IIncluded id=inc.getIncluded();
				if (id instanceof AtomicRole){
					IBasicRole ig=((NegatedBasicRole)inc.getIncluding()).getNegatedRole();
					if (((AtomicRole)id).equals(test)){
						if (ig instanceof AtomicRole) list.add(((AtomicRole)ig).getName());
					}
				}
			}
			
				
		}
		return list;
	}

	
	/**
	 * Looks up the bare name after stripping 'r:', matching the fragment keys of the string map,
	 * and returns a new list filled from the stored one.
	 */
	@Override
	public List<String> getRoleDomain(String roleName){
		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list = new ArrayList<String>();
		
		if (roleDomainExpressions.containsKey(roleName)) list.addAll(roleDomainExpressions.get(roleName));
		return list;
	}
	
	
	/**
	 * The OWL API map is keyed by extended IRI, so the name is made into an IRI and expanded by
	 * the global prefix manager first; an unresolvable prefix becomes an unchecked exception
	 * rather than an empty list.
	 */
	@Override
	public List<OWLClassExpression> getRoleDomainAsOWLAPIObjects(String roleName){

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		
		IRI iri = IRI.create(roleName); 
        String extended ="";
        PrefixManager pm =DomainFactory.getFactory().getPrefixManager(); 
		try {
			extended = PrefixManager.getExtendedIRI(iri,pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix", e);
		}
       
		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		
		if (OWLAPIRoleDomainExpressions.containsKey(extended)) list.addAll(OWLAPIRoleDomainExpressions.get(extended));
		return list;
	}

	

	/**
	 * Range texts by bare name, read from the fragment-keyed string map.
	 */
	@Override
	public List<String> getRoleRange(String roleName){

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1); 
		List<String> list = new ArrayList<String>();
		if (roleRangeExpressions.containsKey(roleName)) list.addAll(roleRangeExpressions.get(roleName));
		return list;
	}
	
	
	/**
	 * Same prefix expansion as the domain variant, against the range map keyed by extended IRI.
	 */
	@Override
	public List<OWLClassExpression> getRoleRangeAsOWLAPIObjects(String roleName){

		if (roleName.startsWith("r:")) roleName=roleName.substring(roleName.indexOf(':')+1);

		IRI iri = IRI.create(roleName); 
        String extended ="";
        PrefixManager pm =DomainFactory.getFactory().getPrefixManager(); 
		try {
			extended = PrefixManager.getExtendedIRI(iri,pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix", e);
		}
		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		if (OWLAPIRoleRangeExpressions.containsKey(extended)) list.addAll(OWLAPIRoleRangeExpressions.get(extended));
		return list;
	}

	
	
	
	/**
	 * Root rule for attributes: one is a root when no inclusion with it on the left has an
	 * attribute on the right.
	 */
	private static Collection<ConceptAttribute> extractRootConceptAttributes(ITBox tbox){

		Collection<ConceptAttribute> roots=new HashSet<ConceptAttribute>();
		Collection<ConceptAttribute> candidates=new HashSet<ConceptAttribute>();

		candidates.addAll(tbox.getAlphabet().getConceptAttributes());

		for (ConceptAttribute ac: candidates){
			Collection<IInclusionAssertion> incs2=tbox.getInclusionsCollectionByIncluded(ac);
			boolean found=false;
			for (IInclusionAssertion inc2: incs2){
				if(inc2.getIncluding() instanceof ConceptAttribute) {found=true;break;}
			}
			if (!found) roots.add(ac);
		}


		return roots;

	}
	
	/**
	 * Returns plain attribute names, not rendered descriptions.
	 */
	@Override
	public List<String> getRootAtomicConceptAttributes() {
		List<String> list=new ArrayList<String>();
		for (ConceptAttribute attribute: extractRootConceptAttributes(tbox)){
			list.add(attribute.getName());
		}
		return list;
	}



	/**
	 * Keeps the left side of each positive TBox inclusion A ⊑ test where both sides are
	 * attributes.
	 */
	private static Collection<ConceptAttribute> extractAssertedSubAtomicConceptAttributes(ConceptAttribute test, ITBox tbox){
		Collection<ConceptAttribute> subAttributes= new HashSet<ConceptAttribute>();

		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((ig instanceof ConceptAttribute) && (((ConceptAttribute)ig).equals(test)) && (id instanceof ConceptAttribute)) subAttributes.add((ConceptAttribute)id);
		}

		return subAttributes;
	}

	
	/**
	 * Keeps the right side of each positive TBox inclusion test ⊑ A where both sides are
	 * attributes.
	 */
	private static Collection<ConceptAttribute> extractAssertedSuperAtomicConceptAttributes(ConceptAttribute test, ITBox tbox){
		Collection<ConceptAttribute> subAttributes= new HashSet<ConceptAttribute>();

		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof ConceptAttribute) && (((ConceptAttribute)id).equals(test)) && (ig instanceof ConceptAttribute)) subAttributes.add((ConceptAttribute)ig);
		}

		return subAttributes;
	}
	
	
	
	
	/**
	 * Strips a leading 'a:' tag before the attribute is built through the factory.
	 */
	@Override
	public List<String> getAssertedSubAtomicConceptAttributes(String attributeName,
			int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		ConceptAttribute attr=df.getConceptAttribute(attributeName);
		for (ConceptAttribute a: extractAssertedSubAtomicConceptAttributes(attr, this.tbox)){
			list.add(this.getAttributeDescription(a, renderingMode));
		}
		return list;
	}

	
	/**
	 * Gives the same answer as getAssertedSubAtomicConceptAttributes, since both use the same
	 * extractor.
	 */
	@Override
	public List<String> getAssertedSubConceptAttributes(String attributeName,
			int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		ConceptAttribute attr=df.getConceptAttribute(attributeName);
		for (ConceptAttribute a: extractAssertedSubAtomicConceptAttributes(attr, this.tbox)){
			list.add(this.getAttributeDescription(a, renderingMode));
		}
		return list;
	}
	

	
	/**
	 * Asserted super-attributes, rendered per mode after stripping a leading 'a:' tag.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConceptAttributes(String attributeName,
			int renderingMode) {
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		List<String> list=new ArrayList<String>();
		ConceptAttribute attr=df.getConceptAttribute(attributeName);
		for (ConceptAttribute a: extractAssertedSuperAtomicConceptAttributes(attr, this.tbox)){
			list.add(this.getAttributeDescription(a, renderingMode));
		}
		return list;
	}
	
	/**
	 * Lists names of attributes A2 from negative TBox inclusions test ⊑ ¬A2; only assertions with
	 * test on the left are read.
	 */
	@Override
	public List<String> getDisjointConceptAttributes(String attributeName){
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		List<String> list=new ArrayList<String>();
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			if (inc.isNegativeInclusion()){
				IIncluded id=inc.getIncluded();
				if (id instanceof ConceptAttribute){
					ConceptAttribute ig=((NegatedConceptAttribute)inc.getIncluding()).getNegatedConceptAttribute();
					if (((ConceptAttribute)id).equals(test)){
						if (ig instanceof ConceptAttribute) list.add(ig.getName());
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Domain texts by bare attribute name from the fragment-keyed string map, copied into a new
	 * list.
	 */
	@Override
	public List<String> getConceptAttributeDomain(String attributeName){
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		List<String> list = new ArrayList<String>();
		if (attributeDomainExpressions.containsKey(attributeName)) list.addAll(attributeDomainExpressions.get(attributeName));
		return list;
	}
	
	/**
	 * Expands the name to an extended IRI with the global prefix manager before reading the OWL
	 * API attribute map.
	 */
	@Override
	public List<OWLClassExpression> getConceptAttributeDomainAsOWLAPIObjects(String attributeName){
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		
		IRI iri = IRI.create(attributeName); 
        String extended ="";
        PrefixManager pm =DomainFactory.getFactory().getPrefixManager(); 
		try {
			extended = PrefixManager.getExtendedIRI(iri,pm);
		} catch (PrefixManagerException e) {
			throw new RuntimeException("Cannot resolve prefix", e);
		}
		
		List<OWLClassExpression> list = new ArrayList<OWLClassExpression>();
		if (OWLAPIAttributeDomainExpressions.containsKey(extended)) list.addAll(OWLAPIAttributeDomainExpressions.get(extended));
		return list;
	}
	
	
	/**
	 * Computed from the TBox, not from the OWL file: it builds the attribute's range with the
	 * factory and returns the name of the right side of every positive inclusion whose left side
	 * equals that range.
	 */
	@Override
	public List<String> getConceptAttributeRange(String attributeName){
		if (attributeName.startsWith("a:")) attributeName=attributeName.substring(attributeName.indexOf(':')+1); 
		List<String> list = new ArrayList<String>();
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		ConceptAttributeRange range=df.getConceptAttributeRange(test);
		Collection<IInclusionAssertion> incs=tbox.getInclusionAssertions();
		for (IInclusionAssertion inc: incs){
			if (!inc.isNegativeInclusion()){
				IIncluded id=inc.getIncluded();
				IIncluding ig=inc.getIncluding();
				if (id.equals(range)){
					list.add(ig.getName());
				}
			}
		}
		return list;
	}

	/**
	 * Translates a SPARQL union of conjunctive queries into data-level queries: parse against the
	 * TBox, contract each conjunctive query with the block definitions, then let the mapping ABox
	 * produce the query strings. Any failure flags the error and is rethrown unchecked, and an
	 * ABox of another type is rejected with an exception.
	 */
	public List<String> unfoldUCQExpandedQuery(String query){
		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		} catch (SparqlUCQParserException e) { 
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) { 
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) { 
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (SparqlUCQLanguageException e) { 
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}	
		
		// A null parse result is rejected too, but without setting the error flag.
		if (ucq==null) throw new MastroRuntimeException("Cannot translate SPARQL ucq");
		
		
		IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
		
		// Queries are contracted one by one; the first contraction failure stops the whole
		// translation.
		for (IConjunctiveQuery cq:ucq.getConjunctiveQueries()){
			
			IConjunctiveQuery newCq;
			try {
				newCq = Contraction.contract(df, cq, blocks);
				contracted.addQuery(newCq);
				
			} catch (ContractionException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		
		// Reads the ABox through the core instance set by the reasoner-based init.
		IABox abox = quonto.getOntology().getAbox();
		
		if (abox instanceof NewGAVMappingABox){

			NewGAVMappingABox gmabox=(NewGAVMappingABox)abox;
			 
			List<String> outList = new LinkedList<String>();
			try {
				 
				outList = gmabox.getDataLevelQueryListWithContraction(contracted);
				 
			} catch (InterruptedException e) { 
				setError(e); 
				throw new OBDAReasonerRuntimeException(e);
			}
		
			return outList;
		}
		
		else throw new MastroRuntimeException("Wrong abox type: found "+abox.getClass()+" was " +
				"expecting NewGAVMappingABox");
	
	}
	
	
	
	/**
	 * Collects basic roles, inverse ones included, that the closure puts below test; the atomic
	 * variant below keeps only atomic roles.
	 */
	private static Collection<IBasicRole> extractInferredSubRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		Collection<IBasicRole> subRoles= new HashSet<IBasicRole>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof IBasicRole) && (ig instanceof IBasicRole) && (((IBasicRole)ig).equals(test))) subRoles.add((IBasicRole)id);
		}
		return subRoles;
	}
	
	/**
	 * Atomic sub-roles of test from positive closure inclusions.
	 */
	private static Collection<AtomicRole> extractInferredSubAtomicRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		Collection<AtomicRole> subRoles= new HashSet<AtomicRole>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicRole) && (ig instanceof AtomicRole) && (((AtomicRole)ig).equals(test))) subRoles.add((AtomicRole)id);
		}
		return subRoles;
	}

	/**
	 * Basic super-roles of test from positive closure inclusions, inverse ones included.
	 */
	private static Collection<IBasicRole> extractInferredSuperRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		Collection<IBasicRole> subRoles= new HashSet<IBasicRole>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof IBasicRole) && (ig instanceof IBasicRole) && (((IBasicRole)id).equals(test))) subRoles.add((IBasicRole)ig);
		}
		return subRoles;
	}
	

	/**
	 * Atomic super-roles of test from positive closure inclusions.
	 */
	private static Collection<AtomicRole> extractInferredSuperAtomicRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		Collection<AtomicRole> subRoles= new HashSet<AtomicRole>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof AtomicRole) && (ig instanceof AtomicRole) && (((AtomicRole)id).equals(test))) subRoles.add((AtomicRole)ig);
		}
		return subRoles;
	}

	/**
	 * The name is passed to the factory as given, with no 'r:' tag stripped. The result is the
	 * inferred sub-roles rendered per mode minus the asserted sub-roles rendered the same way.
	 */
	@Override
	public List<String> getInferredSubRoles(String roleName, int renderingMode){

		List<String> list=new LinkedList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		Collection<IBasicRole> roles=extractInferredSubRoles(test, this.closure);
		for (IBasicRole b: roles){
			list.add(getRoleDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSubRoles(roleName, renderingMode));
		return list;
	}

	/**
	 * Inferred super-roles minus the asserted ones, inverse roles included on both sides.
	 */
	@Override
	public List<String> getInferredSuperRoles(String roleName, int renderingMode){

		List<String> list=new LinkedList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		Collection<IBasicRole> roles=extractInferredSuperRoles(test, this.closure);
		for (IBasicRole b: roles){
			list.add(getRoleDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSuperRoles(roleName, renderingMode));
		return list;
	}

	
	/**
	 * Attributes A with a positive closure inclusion A ⊑ test.
	 */
	private static Collection<ConceptAttribute> extractInferredSubConceptAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure){
		Collection<ConceptAttribute> subRoles= new HashSet<ConceptAttribute>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof ConceptAttribute) && (ig instanceof ConceptAttribute) && (((ConceptAttribute)ig).equals(test))) subRoles.add((ConceptAttribute)id);
		}
		return subRoles;
	}
	
	
	/**
	 * Attributes A with a positive closure inclusion test ⊑ A.
	 */
	private static Collection<ConceptAttribute> extractInferredSuperConceptAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure){
		Collection<ConceptAttribute> subRoles= new HashSet<ConceptAttribute>();
		
		Collection<IInclusionAssertion> incs=closure;
		for (IInclusionAssertion inc: incs){
			if (inc instanceof TotalNegatedInclusionAssertion) continue;
			IIncluded id=inc.getIncluded();
			IIncluding ig=inc.getIncluding();
			if (inc.isNegativeInclusion()) continue;
			if ((id instanceof ConceptAttribute) && (ig instanceof ConceptAttribute) && (((ConceptAttribute)id).equals(test))) subRoles.add((ConceptAttribute)ig);
		}
		return subRoles;
	}
	

	/**
	 * Inferred sub-attributes minus the asserted ones; the name is used as given, without
	 * stripping an 'a:' tag.
	 */
	@Override
	public List<String> getInferredSubConceptAttributes(String attributeName, int renderingMode){

		List<String> list=new LinkedList<String>();
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes=extractInferredSubConceptAttributes(test, this.closure);
		for (ConceptAttribute b: attributes){
			list.add(getAttributeDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSubConceptAttributes(attributeName, renderingMode));
		return list;
	}
	
	
	/**
	 * A role is mandatory for a concept when an inclusion with the concept on the left has an
	 * existential or qualified existential on that role on the right, e.g. Person ⊑ ∃hasName gives
	 * hasName. Names are deduplicated through a set, so order is unspecified.
	 */
	@Override
	public List<String> getRelevantMandatoryRoles(String conceptName) {
		Set<String> relevant=new HashSet<String>();
		AtomicConcept concept=df.getAtomicConcept(conceptName);
		// The collection is iterated as plain objects, so each element is type-checked before use.
		for (Object ias: tbox.getInclusionsCollectionByIncluded(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluding idg=inc.getIncluding();
				if (idg instanceof ExistentialRole){
				   ExistentialRole ex=(ExistentialRole)idg;
				   relevant.add(ex.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept){
					   QualifiedExistentialConcept ex=(QualifiedExistentialConcept)idg;
					   relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		List<String> rel=new LinkedList<String>();
		for (String r: relevant){
			rel.add(r);
		}
		return rel;
	}

	/**
	 * Union of four sources: roles the concept must have (as in the mandatory query), roles whose
	 * existential is included in the concept, roles whose existential is included in the concept's
	 * negation, and roles from union typings in the full OWL file. Example: ∃worksFor ⊑ Employee
	 * makes worksFor relevant for Employee.
	 */
	@Override
	public List<String> getRelevantRoles(String conceptName) {
		Set<String> relevant=new HashSet<String>();
		AtomicConcept concept=df.getAtomicConcept(conceptName);
		for (Object ias: tbox.getInclusionsCollectionByIncluded(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluding idg=inc.getIncluding();
				if (idg instanceof ExistentialRole){
				   ExistentialRole ex=(ExistentialRole)idg;
				   relevant.add(ex.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept){
					   QualifiedExistentialConcept ex=(QualifiedExistentialConcept)idg;
					   relevant.add(ex.getBasicRole().getName());
					}
			}
		}
		for (Object ias: tbox.getInclusionsCollectionByIncluding(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluded idg=inc.getIncluded();
				if (idg instanceof ExistentialRole){
				   ExistentialRole ex=(ExistentialRole)idg;
				   relevant.add(ex.getBasicRole().getName());
				}
			}
		}

		// The negated concept is built through the factory and must equal the one stored in the
		// TBox for this lookup to find anything.
		IConcept negatedConcept=df.getNegatedBasicConcept(concept);
		for (Object ias: tbox.getInclusionsCollectionByIncluding(negatedConcept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluded idg=inc.getIncluded();
				if (idg instanceof ExistentialRole){
				   ExistentialRole ex=(ExistentialRole)idg;
				   relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		
		// Adds nothing when the typing map was not loaded for this concept.
		relevant.addAll(getRelevantRolesOnTypings(conceptName));
		
		List<String> rel=new LinkedList<String>();
		for (String r: relevant){
			rel.add(r);
		}
		return rel;
	}
	

	
	
	/**
	 * Finds roles tied to the concept through unions in three axiom kinds: a union superclass of
	 * the concept with a disjunct ∃R.X adds R, and a union domain or union range of R containing
	 * the concept as a named class adds R. Names are compared as trimmed IRI fragments and only
	 * named properties count.
	 */
	private Set<String> addRelevantRolesOnTypings(String conceptName, OWLOntology ontology) throws OWLOntologyCreationException{
		
		Set<String> rel=new HashSet<String>();
		
		if (ontology!=null){

			Set<OWLAxiom> axioms=ontology.getAxioms();
			for (OWLAxiom axiom: axioms){

				if (axiom instanceof OWLSubClassOfAxiom){
					OWLSubClassOfAxiom sca=(OWLSubClassOfAxiom)axiom;
					OWLClassExpression subc=sca.getSubClass();
					OWLClassExpression supc=sca.getSuperClass();
					// continue leaves this axiom entirely, which skips the domain and range checks
					// below; that is harmless because an axiom has only one type.
					if (!(subc instanceof OWLClass)) continue;
					String cname=((OWLClass)subc).getIRI().getFragment().trim();
					if (!cname.equals(conceptName)) continue;
					if (!(supc instanceof OWLObjectUnionOf)) continue;
					Set<OWLClassExpression> disjuncts=((OWLObjectUnionOf)supc).getOperands();
					for (OWLClassExpression ce: disjuncts){
						if (ce instanceof OWLObjectSomeValuesFrom){
							OWLObjectSomeValuesFrom osvf=(OWLObjectSomeValuesFrom)ce;
							OWLObjectPropertyExpression ope=osvf.getProperty();
							if (!(ope instanceof OWLObjectProperty)) continue;
							String pname=((OWLObjectProperty)ope).getIRI().getFragment().trim();
							rel.add(pname);
						}
					}
				}
				
				if (axiom instanceof OWLObjectPropertyDomainAxiom){
					OWLObjectPropertyDomainAxiom opd=(OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op=opd.getProperty();
					OWLClassExpression c=opd.getDomain();
					if (!(c instanceof OWLObjectUnionOf)) continue;
					OWLObjectUnionOf union=(OWLObjectUnionOf)c;
					Set<OWLClassExpression> disjuncts=union.getOperands();
					for (OWLClassExpression ce: disjuncts){
						if (!(ce instanceof OWLClass)) continue;
						OWLClass concept=(OWLClass)ce;
						String cname=concept.getIRI().getFragment().trim();
						if (cname.equals(conceptName) && (op instanceof OWLObjectProperty)){
							OWLObjectProperty prop=(OWLObjectProperty)op;
							String pname=prop.getIRI().getFragment().trim();
							rel.add(pname);
							// One matching disjunct is enough for this axiom.
							break;
						}							
					}	
				}
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom){
					OWLObjectPropertyRangeAxiom opd=(OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op=opd.getProperty();
					OWLClassExpression c=opd.getRange();
					if (!(c instanceof OWLObjectUnionOf)) continue;
					OWLObjectUnionOf union=(OWLObjectUnionOf)c;
					Set<OWLClassExpression> disjuncts=union.getOperands();
					for (OWLClassExpression ce: disjuncts){
						if (!(ce instanceof OWLClass)) continue;
						OWLClass concept=(OWLClass)ce;
						String cname=concept.getIRI().getFragment().trim();
						if (cname.equals(conceptName) && (op instanceof OWLObjectProperty)){
							OWLObjectProperty prop=(OWLObjectProperty)op;
							String pname=prop.getIRI().getFragment().trim();
							rel.add(pname);
							break;
						}							
					}	
				}
			}
			
			return rel;
		}
			else {
				addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
				return rel;
			}
	}		

	
	/**
	 * All progress and warning messages go to debug level, so they appear only when debug logging
	 * is on for this class.
	 */
	private void addLogMessage(String string) {
		
		logger2.debug(string);
		
	}	
	
	
	/**
	 * For each named object property whose domain or range is a union, renders the union as
	 * 'Unione di' followed by the disjuncts and stores it once per property. Example: domain A ⊔ B
	 * gives 'Unione di [[A]] , [[B]] ', since each named class keeps a trailing space before the
	 * separator; disjunct order follows the operand set.
	 */
	private void addOrTypingsToRoles(OWLOntology ontology) throws OWLOntologyCreationException{
		
		if (ontology!=null){
			Set<OWLAxiom> axioms=ontology.getAxioms();
		
			for (OWLAxiom axiom: axioms){
				
				if (axiom instanceof OWLObjectPropertyDomainAxiom){
					OWLObjectPropertyDomainAxiom opd=(OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op=opd.getProperty();
					// Axioms on inverse properties are skipped.
					if (!(op instanceof OWLObjectProperty)) continue;
					OWLObjectProperty prop=(OWLObjectProperty)op;
					String pname=prop.getIRI().getFragment().trim();
					
					OWLClassExpression c=opd.getDomain();
					if (c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union=(OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts=union.getOperands();
						String unionDescription="";
						for (OWLClassExpression ce: disjuncts){
							if (ce instanceof OWLClass){
								OWLClass concept=(OWLClass)ce;
								String cname=concept.getIRI().getFragment().trim();
								unionDescription+="[["+cname+"]] ";
							}
							else {
								String other=processOtherExpressions(ce);
								unionDescription+=other;
							}
							unionDescription+=", ";
							
						}	
						// The guard holds whenever the union had any operand; the two characters
						// removed are the final separator.
						if (unionDescription.length()>0) {
							unionDescription="Unione di "+unionDescription.substring(0, unionDescription.length()-2);
							// A description already stored for the property is not added twice.
							if (this.orTypingsOnRolesDomain.containsKey(pname)){
								List<String> str=this.orTypingsOnRolesDomain.get(pname);
								if ((str!=null) && (!str.contains(unionDescription))) str.add(unionDescription);
							} else {
								LinkedList<String> str=new LinkedList<String>();
								if (!str.contains(unionDescription)) str.add(unionDescription);
								this.orTypingsOnRolesDomain.put(pname, str);
							}
						}
					}
				}
			
				
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom){
					OWLObjectPropertyRangeAxiom opd=(OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op=opd.getProperty();
					if (!(op instanceof OWLObjectProperty)) continue;
					OWLObjectProperty prop=(OWLObjectProperty)op;
					String pname=prop.getIRI().getFragment().trim();
					
					OWLClassExpression c=opd.getRange();
					if (c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union=(OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts=union.getOperands();
						String unionDescription="";
						for (OWLClassExpression ce: disjuncts){
							if (ce instanceof OWLClass){
								OWLClass concept=(OWLClass)ce;
								String cname=concept.getIRI().getFragment().trim();
								unionDescription+="[["+cname+"]] ";
							}
							else {
								String other=processOtherExpressions(ce);
								unionDescription+=other;
							}
							unionDescription+=", ";
							
						}		
						if (unionDescription.length()>0) {
							unionDescription="Unione di "+unionDescription.substring(0, unionDescription.length()-2);
							if (this.orTypingsOnRolesRange.containsKey(pname)){
								List<String> str=this.orTypingsOnRolesRange.get(pname);
								if ((str!=null) && (!str.contains(unionDescription))) str.add(unionDescription);
							} else {
								LinkedList<String> str=new LinkedList<String>();
								if (!str.contains(unionDescription)) str.add(unionDescription);
								this.orTypingsOnRolesRange.put(pname, str);
							}
						}
					}
				}			
						
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
			return;
		}
		
	}
	
	/**
	 * Attribute counterpart of addRelevantRolesOnTypings: a data some-values disjunct in a union
	 * superclass of the concept, or a union data-property domain that contains the concept, makes
	 * the attribute relevant. Ranges are not considered for attributes.
	 */
	private Set<String> addRelevantAttributesOnTypings(String conceptName,
			OWLOntology ontology) throws OWLOntologyCreationException {
		Set<String> rel=new HashSet<String>();
		
		if (ontology!=null){

			Set<OWLAxiom> axioms=ontology.getAxioms();
			for (OWLAxiom axiom: axioms){

				if (axiom instanceof OWLSubClassOfAxiom){
					OWLSubClassOfAxiom sca=(OWLSubClassOfAxiom)axiom;
					OWLClassExpression subc=sca.getSubClass();
					OWLClassExpression supc=sca.getSuperClass();
					if (!(subc instanceof OWLClass)) continue;
					String cname=((OWLClass)subc).getIRI().getFragment().trim();
					if (!cname.equals(conceptName)) continue;
					if (!(supc instanceof OWLObjectUnionOf)) continue;
					Set<OWLClassExpression> disjuncts=((OWLObjectUnionOf)supc).getOperands();
					for (OWLClassExpression ce: disjuncts){
						if (ce instanceof OWLDataSomeValuesFrom){
							OWLDataSomeValuesFrom dsvf=(OWLDataSomeValuesFrom)ce;
							OWLDataPropertyExpression dpe=dsvf.getProperty();
							if (!(dpe instanceof OWLDataProperty)) continue;
							String pname=((OWLDataProperty)dpe).getIRI().getFragment().trim();
							rel.add(pname);
						}
					}
				}
				
				if (axiom instanceof OWLDataPropertyDomainAxiom){
					OWLDataPropertyDomainAxiom opd=(OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op=opd.getProperty();
					OWLClassExpression c=opd.getDomain();
					if (!(c instanceof OWLObjectUnionOf)) continue;
					OWLObjectUnionOf union=(OWLObjectUnionOf)c;
					Set<OWLClassExpression> disjuncts=union.getOperands();
					for (OWLClassExpression ce: disjuncts){
						if (!(ce instanceof OWLClass)) continue;
						OWLClass concept=(OWLClass)ce;
						String cname=concept.getIRI().getFragment().trim();
						if (cname.equals(conceptName) && (op instanceof OWLDataProperty)){
							OWLDataProperty prop=(OWLDataProperty)op;
							String pname=prop.getIRI().getFragment().trim();
							rel.add(pname);
							break;
						}							
					}	
				}

			}
			
			return rel;
		}
			else {
				addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
				return rel;
			}	
	}

	
	/**
	 * Builds union-domain descriptions for data properties in the same format as for roles, except
	 * that the final separator is removed only if it is present.
	 */
	private void addOrTypingsToAttributes(OWLOntology ontology) throws OWLOntologyCreationException{
		if (ontology!=null){
			Set<OWLAxiom> axioms=ontology.getAxioms();
		
			for (OWLAxiom axiom: axioms){
				
				if (axiom instanceof OWLDataPropertyDomainAxiom){
					OWLDataPropertyDomainAxiom opd=(OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op=opd.getProperty();
					if (!(op instanceof OWLDataProperty)) return;
					OWLDataProperty prop=(OWLDataProperty)op;
					String pname=prop.getIRI().getFragment().trim();
					
					OWLClassExpression c=opd.getDomain();					
					if (c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union=(OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts=union.getOperands();
						String unionDescription="";
						for (OWLClassExpression ce: disjuncts){
							if (ce instanceof OWLClass){
								OWLClass concept=(OWLClass)ce;
								String cname=concept.getIRI().getFragment().trim();
								unionDescription+="[["+cname+"]] ";
							}
							else {
								String other=processOtherExpressions(ce);
								unionDescription+=other;
							}
							unionDescription+=", ";
							
						}	
						if (unionDescription.length()>0) {
							unionDescription="Unione di "+unionDescription;
							if (unionDescription.endsWith(", ")) unionDescription=unionDescription.substring(0, unionDescription.length()-2);
							if (this.orTypingsOnAttributesDomain.containsKey(pname)){
								List<String> str=this.orTypingsOnAttributesDomain.get(pname);
								if ((str!=null) && (!str.contains(unionDescription))) str.add(unionDescription);
							} else {
								LinkedList<String> str=new LinkedList<String>();
								if (!str.contains(unionDescription)) str.add(unionDescription);
								this.orTypingsOnAttributesDomain.put(pname, str);
							}
						}
					}
				}
			
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
			return;
		}	
		
	}

	// Renders a non-atomic disjunct of an OR typing
	private String processOtherExpressions(OWLClassExpression ce) {
		// A named class renders as a wiki link; this branch also serves operands nested inside
		// unions and intersections.
		if (ce instanceof OWLClass){
			OWLClass concept=(OWLClass)ce;
			return "[["+concept.getIRI().getFragment().trim()+"]]";
		}
		if (ce instanceof OWLObjectProperty){
			OWLObjectProperty role=(OWLObjectProperty)ce;
			return role.getIRI().getFragment().trim();
		}
		// An existential renders as EXISTS, then the filler, a dot and the property, e.g.
		// ∃hasChild.Person becomes 'EXISTS [[Person]].hasChild'.
		if (ce instanceof OWLObjectSomeValuesFrom){
			OWLObjectSomeValuesFrom osvf=(OWLObjectSomeValuesFrom)ce;
			OWLClassExpression nce=osvf.getFiller();
			OWLObjectPropertyExpression ope=osvf.getProperty();
			return "EXISTS "+processOtherExpressions(nce)+"."+processOtherPropertyExpressions(ope);
		}
		// Nested unions and intersections are parenthesized with their label and followed by a
		// space, e.g. '(Unione di [[A]], [[B]]) '; operand order follows the operand set.
		if (ce instanceof OWLObjectUnionOf){
			OWLObjectUnionOf union=(OWLObjectUnionOf)ce;
			Set<OWLClassExpression> op=union.getOperands();
			String descr="";
			for (OWLClassExpression o: op){
				descr+=processOtherExpressions(o)+", ";
			}
			if (descr.length()>0) descr="(Unione di "+descr.substring(0, descr.length()-2)+") ";
			return descr;
		}
		if (ce instanceof OWLObjectIntersectionOf){
			OWLObjectIntersectionOf intersection=(OWLObjectIntersectionOf)ce;
			Set<OWLClassExpression> op=intersection.getOperands();
			String descr="";
			for (OWLClassExpression o: op){
				descr+=processOtherExpressions(o)+", ";
			}
			if (descr.length()>0) descr="(Intersezione di "+descr.substring(0, descr.length()-2)+") ";
			return descr;
		}
		// Any other expression is embedded through its toString inside doubled single quotes.
		return "expression(''"+ce.toString()+"'')";
	}

	/**
	 * Named properties render as their trimmed fragment; other property expressions, such as
	 * inverses, are wrapped in [# and #] around their toString.
	 */
	private String processOtherPropertyExpressions(OWLObjectPropertyExpression ope) {
		if (ope instanceof OWLObjectProperty){
			return ((OWLObjectProperty)ope).getIRI().getFragment().trim();
		}
		return "[# "+ope.toString()+" #]";
	}

	/**
	 * An attribute is mandatory when an inclusion with the concept on the left has that
	 * attribute's unqualified domain on the right; qualified domains are not counted here.
	 */
	@Override
	public List<String> getRelevantMandatoryAttributes(String conceptName) {
		Set<String> relevant=new HashSet<String>();
		AtomicConcept concept=df.getAtomicConcept(conceptName);
		for (Object ias: tbox.getInclusionsCollectionByIncluded(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluding idg=inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain){
				   ConceptAttributeDomain ex=(ConceptAttributeDomain)idg;
				   relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		List<String> rel=new LinkedList<String>();
		for (String r: relevant){
			rel.add(r);
		}
		return rel;
	}

	/**
	 * All relevant attributes minus the mandatory ones; both lists come from sets, so what remains
	 * is exactly the attributes that are relevant only through other sources.
	 */
	@Override
	public List<String> getRelevantOptionalAttributes(String conceptName) {
		List<String> all=getRelevantAttributes(conceptName);
		List<String> mandatory=getRelevantMandatoryAttributes(conceptName);
		all.removeAll(mandatory);
		return all;
	}

	/**
	 * All relevant roles minus the mandatory ones, leaving roles relevant only through inclusions
	 * into the concept, its negation or typings.
	 */
	@Override
	public List<String> getRelevantOptionalRoles(String conceptName) {
		List<String> all=getRelevantRoles(conceptName);
		List<String> mandatory=getRelevantMandatoryRoles(conceptName);
		all.removeAll(mandatory);
		return all;
	}

	/**
	 * Union of attributes the concept must have, attributes whose domain (plain or qualified) is
	 * included in the concept, attributes whose domain is included in the concept's negation, and
	 * attributes from union typings in the full OWL file.
	 */
	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		Set<String> relevant=new HashSet<String>();
		AtomicConcept concept=df.getAtomicConcept(conceptName);
		for (Object ias: tbox.getInclusionsCollectionByIncluded(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluding idg=inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain){
				   ConceptAttributeDomain ex=(ConceptAttributeDomain)idg;
				   relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		for (Object ias: tbox.getInclusionsCollectionByIncluding(concept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluded idg=inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain){
				   ConceptAttributeDomain ex=(ConceptAttributeDomain)idg;
				   relevant.add(ex.getConceptAttribute().getName());
				}
				if (idg instanceof QualifiedConceptAttributeDomain){
				   QualifiedConceptAttributeDomain ex=(QualifiedConceptAttributeDomain)idg;
				   relevant.add(ex.getQualifiedConceptAttribute().getName());
				}
			}
		}

		IConcept negatedConcept=df.getNegatedBasicConcept(concept);
		for (Object ias: tbox.getInclusionsCollectionByIncluding(negatedConcept)){
			if (ias instanceof IInclusionAssertion){
				IInclusionAssertion inc=(IInclusionAssertion)ias;
				IIncluded idg=inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain){
				   ConceptAttributeDomain ex=(ConceptAttributeDomain)idg;
				   relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}

		relevant.addAll(getRelevantAttributesOnTypings(conceptName));

		List<String> rel=new LinkedList<String>();
		for (String r: relevant){
			rel.add(r);
		}
		return rel;
	}

	/**
	 * Returns the map's own list, not a copy; the callers here only copy it into a set.
	 */
	private List<String> getRelevantAttributesOnTypings(String conceptName) {
		if (this.relevantAttributesOnTypings.containsKey(conceptName)) return this.relevantAttributesOnTypings.get(conceptName);
		return new LinkedList<String>();
	}

	private List<String> getRelevantRolesOnTypings(String conceptName) {
		if (this.relevantRolesOnTypings.containsKey(conceptName)) return this.relevantRolesOnTypings.get(conceptName);
		return new LinkedList<String>();
	}
	
	
	
	/**
	 * Exposes the live structure; it is null until init builds it.
	 */
	public EquivalentConceptsStructure getEquivalentConceptsStructure() {
		return this.equivalentConcepts;
	}
	
	/**
	 * -1 signals that the equivalence structure has not been built.
	 */
	public int getEquivalentConceptsSize() {
		if (equivalentConcepts!=null){
			return equivalentConcepts.size();
		}else
			return -1;
	}


	/**
	 * Each class is reported by its compact description, which is also the key that
	 * getChildrenEquivalentConcepts expects back.
	 */
	@Override
	public List<String> getRootEquivalentConcepts(){
		if (equivalentConcepts!=null){
			Collection<EquivalentConcepts> eqs=equivalentConcepts.getRoots();
			List<String> eqstr=new LinkedList<String>();
			for (EquivalentConcepts eq: eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Same pattern as for concepts, with a marker entry when the attribute structure is missing.
	 */
	@Override
	public List<String> getRootEquivalentAttributes(){
		if (equivalentAttributes!=null){
			Collection<EquivalentAttributes> eqs=equivalentAttributes.getRoots();
			List<String> eqstr=new LinkedList<String>();
			for (EquivalentAttributes eq: eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}
	/**
	 * Same pattern as for concepts, with a marker entry when the role structure is missing.
	 */
	@Override
	public List<String> getRootEquivalentRoles(){
		if (equivalentRoles!=null){
			Collection<EquivalentRoles> eqs=equivalentRoles.getRoots();
			List<String> eqstr=new LinkedList<String>();
			for (EquivalentRoles eq: eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}
	/**
	 * Finds the parent by a linear search over all classes, comparing compact descriptions for
	 * exact equality; the first match wins. Marker strings report a missing structure or parent
	 * instead of an exception, so callers must not take every entry for a class.
	 */
	@Override
	public List<String> getChildrenEquivalentConcepts(String father){
		if (equivalentConcepts!=null){
			EquivalentConcepts[] array=equivalentConcepts.getEquivalentConceptsArray();
			EquivalentConcepts test=null;
			for (EquivalentConcepts eq: array){
				if (eq.getCompactDescription().equals(father)){
					test=eq;
					break;
				}
			}
			if (test!=null){
				
				Collection<EquivalentConcepts> eqs=equivalentConcepts.getChildren(test);
				List<String> eqstr=new LinkedList<String>();
				for (EquivalentConcepts eq: eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			} else {
				List<String> ss1=new LinkedList<String>();
				ss1.add("FATHER NOT FOUND");
				return ss1;
			}
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}

	}

	/**
	 * Attribute counterpart of getChildrenEquivalentConcepts, with the same lookup by compact
	 * description and the same marker entries.
	 */
	@Override
	public List<String> getChildrenEquivalentConceptAttributes(String father){
		if (equivalentAttributes!=null){
			EquivalentAttributes[] array=equivalentAttributes.getEquivalentAttributesArray();
			EquivalentAttributes test=null;
			for (EquivalentAttributes eq: array){
				if (eq.getCompactDescription().equals(father)){
					test=eq;
					break;
				}
			}
			if (test!=null){
				
				Collection<EquivalentAttributes> eqs=equivalentAttributes.getChildren(test);
				List<String> eqstr=new LinkedList<String>();
				for (EquivalentAttributes eq: eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			} else {
				List<String> ss1=new LinkedList<String>();
				ss1.add("FATHER NOT FOUND");
				return ss1;
			}
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}

	}

	/**
	 * Role counterpart of getChildrenEquivalentConcepts, with the same lookup by compact
	 * description and the same marker entries.
	 */
	@Override
	public List<String> getChildrenEquivalentRoles(String father){
		if (equivalentRoles!=null){
			EquivalentRoles[] array=equivalentRoles.getEquivalentRolesArray();
			EquivalentRoles test=null;
			for (EquivalentRoles eq: array){
				if (eq.getCompactDescription().equals(father)){
					test=eq;
					break;
				}
			}
			if (test!=null){
				
				Collection<EquivalentRoles> eqs=equivalentRoles.getChildren(test);
				List<String> eqstr=new LinkedList<String>();
				for (EquivalentRoles eq: eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			} else {
				List<String> ss1=new LinkedList<String>();
				ss1.add("FATHER NOT FOUND");
				return ss1;
			}
		} else {
			List<String> ss=new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	
	/**
	 * The name is used as given, with no tag stripped; a failure flags the error and is rethrown
	 * unchecked.
	 */
	@Override
	public boolean isEmptyConcept(String conceptName) {
		AtomicConcept concept=df.getAtomicConcept(conceptName);
		try {
			return tbox.isEmpty(concept);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}


	/**
	 * Emptiness of an atomic role, with the same name handling and error behavior as
	 * isEmptyConcept.
	 */
	@Override
	public boolean isEmptyRole(String roleName) {
		AtomicRole role = df.getAtomicRole(roleName);
		try {
			return tbox.isEmpty(role);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Emptiness of an attribute, with the same name handling and error behavior as isEmptyConcept.
	 */
	@Override
	public boolean isEmptyAttribute(String attributeName) {
		ConceptAttribute attribute = df.getConceptAttribute(attributeName);
		try {
			return tbox.isEmpty(attribute);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}
	
	/**
	 * The TBox gives one mixed set of empty atomic elements; each of these getters keeps only its
	 * own kind.
	 */
	@Override
	public List<String> getEmptyConcepts() {
		List<String> empties=new LinkedList<String>();
		for (ISet set:tbox.getEmptyIAtomicSet()){
			if (set instanceof AtomicConcept) empties.add(((AtomicConcept)set).getName());
		}
		return empties;
	}


	@Override
	public List<String> getEmptyRoles() {
		List<String> empties=new LinkedList<String>();
		for (ISet set:tbox.getEmptyIAtomicSet()){
			if (set instanceof AtomicRole) empties.add(((AtomicRole)set).getName());
		}
		return empties;
	}

	@Override
	public List<String> getEmptyAttributes() {
		List<String> empties=new LinkedList<String>();
		for (ISet set:tbox.getEmptyIAtomicSet()){
			if (set instanceof ConceptAttribute) empties.add(((ConceptAttribute)set).getName());
		}
		return empties;
	}
	
	


	/**
	 * Delegates to the atomic variant, so both answers are identical.
	 */
	@Override
	public List<String> getAssertedSuperConceptAttributes(String attributeName,
			int renderingMode) {
		return getAssertedSuperAtomicConceptAttributes(attributeName, renderingMode);
	}

	/**
	 * Inferred super-attributes minus the asserted ones, compared as rendered strings in the same
	 * mode.
	 */
	@Override
	public List<String> getInferredSuperConceptAttributes(String attributeName,
			int renderingMode) {
		List<String> list=new LinkedList<String>();
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes=extractInferredSuperConceptAttributes(test, this.closure);
		for (ConceptAttribute b: attributes){
			list.add(getAttributeDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSuperConceptAttributes(attributeName, renderingMode));
		return list;
	}

	/**
	 * Inferred atomic super-roles minus the asserted atomic super-roles, which exclude inverse
	 * ones.
	 */
	@Override
	public List<String> getInferredSuperAtomicRoles(String roleName,
			int renderingMode) {
		List<String> list=new LinkedList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		Collection<AtomicRole> roles=extractInferredSuperAtomicRoles(test, this.closure);
		for (AtomicRole b: roles){
			list.add(getRoleDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSuperAtomicRoles(roleName, renderingMode));
		return list;
	}

	/**
	 * Same computation as getInferredSuperConceptAttributes, so both give the same answer.
	 */
	@Override
	public List<String> getInferredSuperAtomicConceptAttributes(
			String attributeName, int renderingMode) {
		List<String> list=new LinkedList<String>();
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes=extractInferredSuperConceptAttributes(test, this.closure);
		for (ConceptAttribute b: attributes){
			list.add(getAttributeDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSuperConceptAttributes(attributeName, renderingMode));
		return list;
	}

	/**
	 * Same computation as getInferredSubConceptAttributes, so both give the same answer.
	 */
	@Override
	public List<String> getInferredSubAtomicConceptAttributes(
			String attributeName, int renderingMode) {
		List<String> list=new LinkedList<String>();
		ConceptAttribute test=df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes=extractInferredSubConceptAttributes(test, this.closure);
		for (ConceptAttribute b: attributes){
			list.add(getAttributeDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSubConceptAttributes(attributeName, renderingMode));
		return list;
	}
	
	/**
	 * Subtracts the asserted sub-roles, which are atomic as well, leaving only entailed but
	 * unasserted atomic sub-roles.
	 */
	@Override
	public List<String> getInferredSubAtomicRoles(String roleName,
			int renderingMode) {
		List<String> list=new LinkedList<String>();
		AtomicRole test=df.getAtomicRole(roleName);
		Collection<AtomicRole> roles=extractInferredSubAtomicRoles(test, this.closure);
		for (AtomicRole b: roles){
			list.add(getRoleDescription(b, renderingMode));
		}
		list.removeAll(this.getAssertedSubRoles(roleName, renderingMode));
		return list;
	}
	
	

	/**
	 * Delegates to the classification; the marker entry takes the place of the answer while it has
	 * not been built.
	 */
	@Override
	public List<String> getClassifiedConcepts() {
		if (classification!=null){
			return classification.getRootConcepts();
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

	@Override
	public List<String> getClassifiedAttributes() {
		if (classification!=null){
			return classification.getRootAttributes();
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

	@Override
	public List<String> getClassifiedRoles() {
		if (classification!=null){
			return classification.getRootRoles();
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

	/**
	 * Child lookup is passed straight to the classification by parent name; the marker entry
	 * covers a missing classification.
	 */
	@Override
	public List<String> getClassifiedChildConcepts(String father) {
		if (classification!=null){
			return classification.getChildConcepts(father);
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

	@Override
	public List<String> getClassifiedChildAttributes(String father) {
		if (classification!=null){
			return classification.getChildAttributes(father);
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

	@Override
	public List<String> getClassifiedChildRoles(String father) {
		if (classification!=null){
			return classification.getChildRoles(father);
		} else {
			List<String> l=new LinkedList<String>();
			l.add("CLASSIFICATION NOT COMPUTED");
			return l;
		}
	}

		
		/**
		 * Parses the file, groups every object- and data-property domain axiom by property, then
		 * renders each group as one text appended under the property's IRI fragment. Several
		 * domain axioms on one property thus show as one intersection, matching OWL, where every
		 * stated domain applies.
		 */
		private static void initDomainExpressions(String owlFullFile, Map<String, List<String>> roles, Map<String,List<String>> attrs ) 
		throws OWLOntologyCreationException, IOException
		{
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			File file = new File(owlFullFile);
			OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
			
			Map<OWLObjectProperty,List<OWLClassExpression>> opm=new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
			Map<OWLDataProperty,List<OWLClassExpression>> dpm=new HashMap<OWLDataProperty, List<OWLClassExpression>>();
			Set<OWLAxiom> axioms=ontology.getAxioms();
			
			for (OWLAxiom axiom: axioms){
				if (axiom instanceof OWLObjectPropertyDomainAxiom){
					OWLObjectPropertyDomainAxiom opda=(OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectProperty prop=opda.getProperty().asOWLObjectProperty();
					OWLClassExpression domain=opda.getDomain();
					// Domains are gathered in the iteration order of the ontology's axiom set.
					if (opm.containsKey(prop)){
						List<OWLClassExpression> l=opm.get(prop);
						l.add(domain);
						opm.put(prop, l);
					}
					else{
						List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
						l.add(domain);
						opm.put(prop, l);
					}
				}
				if (axiom instanceof OWLDataPropertyDomainAxiom){
					OWLDataPropertyDomainAxiom opda=(OWLDataPropertyDomainAxiom)axiom;
					OWLDataProperty prop=opda.getProperty().asOWLDataProperty();
					OWLClassExpression domain=opda.getDomain();
					if (dpm.containsKey(prop)){
						List<OWLClassExpression> l=dpm.get(prop);
						l.add(domain);
						dpm.put(prop, l);
					}
					else{
						List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
						l.add(domain);
						dpm.put(prop, l);
					}
				}
			}
			
			for (OWLObjectProperty expr:opm.keySet()){
				List<OWLClassExpression> domains=opm.get(expr);
				// Keyed by IRI fragment, e.g. a property whose IRI ends in #hasChild is stored
				// under hasChild; properties with the same fragment in different namespaces share
				// one entry.
				String name=expr.getIRI().getFragment();
				if (roles.keySet().contains(name)){
					List<String> old=roles.get(name);
					old.add(renderDomainExpression(domains));
					roles.put(name, old);
				}
				else{
					List<String> old=new LinkedList<String>();
					old.add(renderDomainExpression(domains));
					roles.put(name, old);
				}
			}
			

			for (OWLDataProperty expr:dpm.keySet()){
				List<OWLClassExpression> domains=dpm.get(expr);
				String name=expr.getIRI().getFragment();
				if (attrs.keySet().contains(name)){
					List<String> old=attrs.get(name);
					old.add(renderDomainExpression(domains));
					attrs.put(name, old);
				}
				else{
					List<String> old=new LinkedList<String>();
					old.add(renderDomainExpression(domains));
					attrs.put(name, old);
				}
			}
			
			
		}

		
		
		/**
		 * Range counterpart for object properties, rendered with the same renderer as domains;
		 * data-property ranges are not collected.
		 */
		private static void initRangeExpressions(String owlFullFile, Map<String, List<String>> roles) 
		throws OWLOntologyCreationException, IOException
		{
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			File file = new File(owlFullFile);
			OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
			
			Map<OWLObjectProperty,List<OWLClassExpression>> opm=new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
			Set<OWLAxiom> axioms=ontology.getAxioms();
			
			for (OWLAxiom axiom: axioms){
				if (axiom instanceof OWLObjectPropertyRangeAxiom){
					OWLObjectPropertyRangeAxiom opra=(OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectProperty prop=opra.getProperty().asOWLObjectProperty();
					OWLClassExpression domain=opra.getRange();
					if (opm.containsKey(prop)){
						List<OWLClassExpression> l=opm.get(prop);
						l.add(domain);
						opm.put(prop, l);
					}
					else{
						List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
						l.add(domain);
						opm.put(prop, l);
					}
				}
			}
			
			for (OWLObjectProperty expr:opm.keySet()){
				List<OWLClassExpression> domains=opm.get(expr);
				String name=expr.getIRI().getFragment();
				if (roles.keySet().contains(name)){
					List<String> old=roles.get(name);
					old.add(renderDomainExpression(domains));
					roles.put(name, old);
				}
				else{
					List<String> old=new LinkedList<String>();
					old.add(renderDomainExpression(domains));
					roles.put(name, old);
				}
			}
			
		}

		
		
		
	/**
	 * Same grouping as initDomainExpressions, but the raw class expressions are stored under the
	 * extended IRI from the global prefix manager; for a new key the grouped list itself becomes
	 * the map value.
	 */
	private static void initDomainExpressionsAsOWLAPIObjects(String owlFullFile, Map<String, List<OWLClassExpression>> roles, Map<String, List<OWLClassExpression>> attrs ) 
			throws PrefixManagerException, OWLOntologyCreationException
			{
				OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
				File file = new File(owlFullFile);
				OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
				
				Map<OWLObjectProperty,List<OWLClassExpression>> opm=new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
				Map<OWLDataProperty,List<OWLClassExpression>> dpm=new HashMap<OWLDataProperty, List<OWLClassExpression>>();
				Set<OWLAxiom> axioms=ontology.getAxioms();
				
				for (OWLAxiom axiom: axioms){
					if (axiom instanceof OWLObjectPropertyDomainAxiom){
						OWLObjectPropertyDomainAxiom opda=(OWLObjectPropertyDomainAxiom)axiom;
						OWLObjectProperty prop=opda.getProperty().asOWLObjectProperty();
						OWLClassExpression domain=opda.getDomain();
						if (opm.containsKey(prop)){
							List<OWLClassExpression> l=opm.get(prop);
							l.add(domain);
							opm.put(prop, l);
						}
						else{
							List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
							l.add(domain);
							opm.put(prop, l);
						}
					}
					if (axiom instanceof OWLDataPropertyDomainAxiom){
						OWLDataPropertyDomainAxiom opda=(OWLDataPropertyDomainAxiom)axiom;
						OWLDataProperty prop=opda.getProperty().asOWLDataProperty();
						OWLClassExpression domain=opda.getDomain();
						if (dpm.containsKey(prop)){
							List<OWLClassExpression> l=dpm.get(prop);
							l.add(domain);
							dpm.put(prop, l);
						}
						else{
							List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
							l.add(domain);
							dpm.put(prop, l);
						}
					}
				}
				
				// Prefix expansion can fail with a checked exception, which stops the remaining
				// entries and reaches init.
				PrefixManager pm =DomainFactory.getFactory().getPrefixManager();
				
				
				for (OWLObjectProperty expr:opm.keySet()){
					List<OWLClassExpression> domains=opm.get(expr);
					String name=PrefixManager.getExtendedIRI(expr.getIRI(),pm);
					
					if (roles.keySet().contains(name)){
						List<OWLClassExpression> old=roles.get(name);
						old.addAll(domains);
						roles.put(name, old);
					}
					else{
						roles.put(name, domains);
					}
				}
				

				for (OWLDataProperty expr:dpm.keySet()){
					List<OWLClassExpression> domains=dpm.get(expr);
					String name=PrefixManager.getExtendedIRI(expr.getIRI(),pm);
					if (attrs.keySet().contains(name)){
						List<OWLClassExpression> old=attrs.get(name);
						old.addAll(domains);
						attrs.put(name, old);
					}
					else{
						attrs.put(name, domains);
					}
				}
				
				
			}

			
			
			/**
			 * Range counterpart of initDomainExpressionsAsOWLAPIObjects, storing the grouped
			 * ranges under each property's extended IRI.
			 */
			private static void initRangeExpressionsAsOWLAPIObjects(String owlFullFile, Map<String, List<OWLClassExpression>> roles) 
			throws OWLOntologyCreationException, IOException, PrefixManagerException
			{
				OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
				File file = new File(owlFullFile);
				OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);
				
				Map<OWLObjectProperty,List<OWLClassExpression>> opm=new HashMap<OWLObjectProperty, List<OWLClassExpression>>();
				Set<OWLAxiom> axioms=ontology.getAxioms();
				
				for (OWLAxiom axiom: axioms){
					if (axiom instanceof OWLObjectPropertyRangeAxiom){
						OWLObjectPropertyRangeAxiom opra=(OWLObjectPropertyRangeAxiom)axiom;
						OWLObjectProperty prop=opra.getProperty().asOWLObjectProperty();
						OWLClassExpression domain=opra.getRange();
						if (opm.containsKey(prop)){
							List<OWLClassExpression> l=opm.get(prop);
							l.add(domain);
							opm.put(prop, l);
						}
						else{
							List<OWLClassExpression> l=new LinkedList<OWLClassExpression>();
							l.add(domain);
							opm.put(prop, l);
						}
					}
				}
				PrefixManager pm =DomainFactory.getFactory().getPrefixManager();
				
				
				for (OWLObjectProperty expr:opm.keySet()){
					List<OWLClassExpression> ranges=opm.get(expr);
					String name=PrefixManager.getExtendedIRI(expr.getIRI(),pm);
					if (roles.keySet().contains(name)){
						List<OWLClassExpression> old=roles.get(name);
						old.addAll(ranges);
						roles.put(name, old);
					}
					else{
						roles.put(name, ranges);
					}
				}
				
			}

		
		
		
		/**
		 * Renders all domains of one property. No expression gives a marker text, and a single
		 * expression is rendered plainly. Several expressions are joined as an intersection, with
		 * each operand indented one step. For example, [A, B] becomes " <i>Intersezione di</i>
		 * <br/>&nbsp;&nbsp;&nbsp;[[A]] <i>e</i> <br/>&nbsp;&nbsp;&nbsp;[[B]]".
		 */
		private static String renderDomainExpression(List<OWLClassExpression> exprs) {
			// The loaders here create a group together with its first expression, so they never
			// pass an empty list; this branch also prints to standard output.
			if (exprs.size()==0){
				System.out.println("ZERO FOUND: "+exprs);
				return "[ZERO ARGUMENTS FOUND]";
			}
			// A single domain gets no label and no indent, so it starts right after one line
			// break.
			if (exprs.size()==1){
				return renderDomainExpression(exprs.get(0),"");
			} else{
				String d=INTERSECTION_OF;
				d+=renderDomainExpression(exprs.get(0), "&nbsp;&nbsp;&nbsp;");
				for (int i=1; i<exprs.size(); i++){
					d+= E+renderDomainExpression(exprs.get(i), "&nbsp;&nbsp;&nbsp;");
				}
			return d;
			}
		}

			
			
			/**
			 * Every rendered node starts on a new HTML line with the given indent, and each
			 * nesting level adds three &nbsp;, so the output reads as an indented tree. The type
			 * checks use the default OWL API implementation classes, so expressions built by
			 * another implementation fall through to the final branch. Nested unions and
			 * intersections put E between operands, just like the top level.
			 */
			private static String renderDomainExpression(OWLClassExpression expr, String indent) {
				String d=""+"<br/>"+indent;
				// A named class ends the recursion as a link to its fragment, e.g. <br/>[[Person]]
				// at top level.
				if (expr instanceof OWLClassImpl){
					OWLClass c1=(OWLClass)expr;
					return d+"[["+c1.getIRI().getFragment()+"]]";
				}
				else if (expr instanceof OWLObjectUnionOfImpl){
					OWLObjectUnionOf c2=(OWLObjectUnionOf)expr;
					d+=UNION_OF;
					List<OWLClassExpression> ops=c2.getOperandsAsList();
					// Operands come in list order: the first one without a separator, each later
					// one preceded by the E label, all one indent level deeper.
					d+=renderDomainExpression(ops.get(0), indent+"&nbsp;&nbsp;&nbsp;");
					for (int i=1; i<ops.size(); i++){
						d+= E+renderDomainExpression(ops.get(i), indent+"&nbsp;&nbsp;&nbsp;");
					}
					return d;
				}
				else if (expr instanceof OWLObjectIntersectionOfImpl){
					OWLObjectIntersectionOfImpl c2=(OWLObjectIntersectionOfImpl)expr;
					d+=INTERSECTION_OF;
					List<OWLClassExpression> ops=c2.getOperandsAsList();
					d+=renderDomainExpression(ops.get(0), indent+"&nbsp;&nbsp;&nbsp;");
					for (int i=1; i<ops.size(); i++){
						d+= E+renderDomainExpression(ops.get(i), indent+"&nbsp;&nbsp;&nbsp;");
					}
					return d;
				}
				else if (expr instanceof OWLObjectComplementOfImpl){
					// A complement shows its label and then the operand one level deeper.
					OWLObjectComplementOf c3=(OWLObjectComplementOf)expr;
					d+=COMPLEMENTO_DI;
					d+=renderDomainExpression(c3.getOperand(), indent+"&nbsp;&nbsp;&nbsp;");
					return d;
				}
				else if (expr instanceof OWLObjectAllValuesFromImpl){
					OWLObjectAllValuesFrom c4=(OWLObjectAllValuesFrom)expr;
					// For a named property: the ALL_INSTANCES_FROM label, the property link, the
					// NIN label, then the filler one level deeper; for an inverse, the second
					// label variant links to the named property under the inverse.
					if (!(c4.getProperty() instanceof OWLObjectInverseOf)) return d+ALL_INSTANCES_FROM+
							"[["+c4.getProperty().asOWLObjectProperty().getIRI().getFragment()+"]]"+NIN+ renderDomainExpression(c4.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
					else return d+ALL_INSTANCES_FROM2+"[["+
							c4.getProperty().getInverseProperty().getNamedProperty().getIRI().getFragment()
							+"]]"+NIN+ renderDomainExpression(
									c4.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
				}
				else if (expr instanceof OWLObjectSomeValuesFromImpl){
					// Example at top level: ObjectSomeValuesFrom(hasChild Person) becomes <br/>,
					// then SOME_INSTANCES_FROM, [[hasChild]], IN, and
					// <br/>&nbsp;&nbsp;&nbsp;[[Person]].
					OWLObjectSomeValuesFrom c5=(OWLObjectSomeValuesFrom)expr;
					if (!(c5.getProperty() instanceof OWLObjectInverseOf)) return d+SOME_INSTANCES_FROM+
							"[["+c5.getProperty().asOWLObjectProperty().getIRI().getFragment()+"]]"+IN+ renderDomainExpression(c5.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
					else return d+SOME_INSTANCES_FROM2+"[["+
							c5.getProperty().getInverseProperty().getNamedProperty().getIRI().getFragment()				+
							"]]"+IN+ renderDomainExpression(c5.getFiller(), indent+"&nbsp;&nbsp;&nbsp;");
				}
				else if (expr instanceof OWLDataSomeValuesFromImpl){
					// The data filler is not recursed into; its toString follows the INm label on
					// the same line.
					OWLDataSomeValuesFromImpl c5=(OWLDataSomeValuesFromImpl)expr;
					return d+SOME_VALUES_FROM+
							"[["+c5.getProperty().asOWLDataProperty().getIRI().getFragment()+
							"]]"+INm+c5.getFiller(); 
				}
				
				// Other expression kinds are reported on standard output and rendered as a
				// [MISSING] marker followed by their toString.
				System.out.println("MISSING: "+expr.getClass());
				return d+"[MISSING]"+expr.toString(); 
			}
	}
