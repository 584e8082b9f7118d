package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentAttributesStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentConceptsStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentRolesStructure;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

/**
 * Holds the state of one project loaded from a folder with the TBox, mappings, constraints and
 * properties files. Most queries need a successful loadProject first.
 */
public class PropertiesMastroOntologyAPI implements
		IMastroOntologyAPI {
	
	private OBDALogger logger;
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

	private IOntology onto;

	private QuontoCoreInstance quonto;
	private ITBox tbox;
	private IABox abox;
	private IDomainFactory df;
	
	private boolean ready;
	
	private String owlFileName = null;

	/**
	 * Concept name to the data property names that have the concept in a union domain.
	 */
	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>();
	/**
	 * Data property name to "Unione di ..." descriptions of its union domains.
	 */
	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>();

	// equivalence classes cache
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;
	
	// internal file paths of the ontology
	private String tboxFilePathLoaded, aboxFilePathLoaded, consFilePathLoaded;
	
	// consistency check thread
	private PropertiesMastroConsistencyCheckThread ccthread;
	private boolean hasCCRun;

	/**
	 * loadProject replaces this object. getProperties returns it directly, so changes made by
	 * callers affect this instance.
	 */
	private Properties reasonerProperties = new Properties();

	/**
	 * Returns the data properties whose domain is a union that names conceptName as one of its
	 * classes. A null ontology logs a warning and yields an empty set.
	 */
	private Set<String> addRelevantAttributesOnTypings(String conceptName,
			OWLOntology ontology) throws OWLOntologyCreationException {
		Set<String> rel = new HashSet<String>();
		if (ontology!=null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom) axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf) c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce: disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								// Classes are matched on the trimmed IRI fragment only, so equal
								// fragments in different namespaces count as the same concept.
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptName)) {
									if (op instanceof OWLDataProperty) {
										OWLDataProperty prop = (OWLDataProperty) op;
										String pname = prop.getIRI().getFragment().trim();
										rel.add(pname);
										// One matching operand is enough, so the property is added
										// once per axiom however many operands match.
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		}
		return rel;
	}

	/**
	 * Maps each data property name to descriptions of its union domains. Named classes only go
	 * into a description.
	 */
	private void addOrTypingsToAttributes(OWLOntology ontology)
			throws OWLOntologyCreationException {
		if (ontology!=null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom) axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					if (!(op instanceof OWLDataProperty))
						return;
						OWLDataProperty prop = (OWLDataProperty) op;
						String pname = prop.getIRI().getFragment().trim();
						OWLClassExpression c = opd.getDomain();
						if (c instanceof OWLObjectUnionOf) {
							OWLObjectUnionOf union = (OWLObjectUnionOf) c;
							Set<OWLClassExpression> disjuncts = union.getOperands();
							String unionDescription = "";
							for (OWLClassExpression ce: disjuncts) {
								if (ce instanceof OWLClass) {
									OWLClass concept = (OWLClass)ce;
									String cname = concept.getIRI().getFragment().trim();
									unionDescription+= cname + ", ";
								}
							}
							if (unionDescription.length()>0) {
								// Drops the trailing ", " left by the loop, so named classes A and
								// B give "Unione di A, B". A union with no named classes leaves
								// the string empty and records nothing.
								unionDescription = "Unione di "+unionDescription.substring(0, unionDescription.length()-2);
								// An existing list is extended, and the same union declared twice
								// for a property is stored once.
								if (orTypingsOnAttributesDomain.containsKey(pname)) {
									List<String> str = orTypingsOnAttributesDomain.get(pname);
									if (str!=null && !str.contains(unionDescription)) str.add(unionDescription);
								} else {
									LinkedList<String> str = new LinkedList<String>();
									if (!str.contains(unionDescription)) str.add(unionDescription);
									orTypingsOnAttributesDomain.put(pname, str);
								}
							}
						}
					}
				}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		}

	}

	/**
	 * Collects attributes linked to the concept through TBox inclusions in either direction,
	 * through disjointness, and through union typings from the OWL file. This needs a loaded
	 * project: after reset the TBox is null and the lookups throw NullPointerException.
	 */
	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		AtomicConcept concept = df.getAtomicConcept(conceptName);

		// concetto incluso
		Collection<?> c1 = tbox.getInclusionsCollectionByIncluded(concept);
		for (Object ias : c1) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}

		// concetto includente
		Collection<?> c2 = tbox.getInclusionsCollectionByIncluding(concept);
		for (Object ias : c2) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
				// Qualified domains are collected only on the included side.
				if (idg instanceof QualifiedConceptAttributeDomain) {
					QualifiedConceptAttributeDomain ex = (QualifiedConceptAttributeDomain) idg;
					relevant.add(ex.getQualifiedConceptAttribute().getName());
				}
			}
		}
		
		// negated concept
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		// Attributes whose domain is included in the negated concept also count as relevant.
		Collection<?> c3 = tbox.getInclusionsCollectionByIncluding(negatedConcept);
		for (Object ias : c3) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}

		// add attributes dealing with OR expressions in the OWL file
		relevant.addAll(getRelevantAttributesOnTypings(conceptName));
		
		// The order follows HashSet iteration and may differ between runs. Names found by several
		// lookups appear once.
		List<String> rel = new LinkedList<String>();
		for (String r : relevant)
			rel.add(r);
		
		return rel;
	}

	@SuppressWarnings("unchecked")
	private List<String> getRelevantAttributesOnTypings(String conceptName) {
		// Returns the stored list itself, not a copy, so callers must only read it. An unknown
		// concept gives a new empty list.
		if (relevantAttributesOnTypings.containsKey(conceptName))
			return relevantAttributesOnTypings.get(conceptName);
		else return new LinkedList();
	}
	
	@SuppressWarnings("unchecked")
	private List<String> getRelevantRolesOnTypings(String conceptName) {
		if (relevantRolesOnTypings.containsKey(conceptName))
			return relevantRolesOnTypings.get(conceptName);
		else return new LinkedList();
	}

	@Override
	public boolean hasConsistencyCheckRun() {
		return hasCCRun;
	}
	
	@Override
	public void resetConsistencyCheckStatus() {
		// A new thread object makes the next check start over. An older thread is no longer the
		// one reporting progress.
		hasCCRun = false;
		ccthread = new PropertiesMastroConsistencyCheckThread(this);
	}

	@Override
	public int getConsistencyCheckProgress() {
		// -1 means no check thread exists, which is the case before a successful load or after
		// reset. Callers must keep it apart from real progress values.
		if (ccthread==null) return -1;
		else return ccthread.getProgress();
	}

	
	@Override
	public Properties getProperties() {
		return reasonerProperties;
	}

	public EquivalentConceptsStructure getEquivalentConceptsStructure() {
		return equivalentConcepts;
	}
	
	public int getEquivalentConceptsSize() {
		// -1 marks that the structure was never computed, as distinct from a computed structure of
		// size 0.
		if (equivalentConcepts!=null)
			return equivalentConcepts.size();
		else return -1;
	}
	
	@Override
	public List<String> getRootEquivalentConcepts() {
		// When nothing was computed, the list holds a single marker string instead of being empty.
		// Callers must test for it before reading the entries as descriptions. The attribute and
		// role variants do the same.
		if (equivalentConcepts!=null) {
			Collection<EquivalentConcepts> eqs = equivalentConcepts.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentConcepts eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getRootEquivalentAttributes() {
		if (equivalentAttributes!=null) {
			Collection<EquivalentAttributes> eqs = equivalentAttributes.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentAttributes eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getRootEquivalentRoles() {
		if (equivalentRoles!=null) {
			Collection<EquivalentRoles> eqs = equivalentRoles.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentRoles eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	@Override
	public List<String> getChildrenEquivalentConcepts(String father) {
		if (equivalentConcepts!=null) {
			EquivalentConcepts test = null;
			// The father is found by exact match on its compact description, and the first match
			// wins. A miss returns the "FATHER NOT FOUND" marker rather than an empty list.
			for (EquivalentConcepts eq :equivalentConcepts.getEquivalentConceptsArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentConcepts> eqs = equivalentConcepts.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentConcepts eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getChildrenEquivalentAttributes(String father) {
		if (equivalentAttributes!=null) {
			EquivalentAttributes test = null;
			for (EquivalentAttributes eq :equivalentAttributes.getEquivalentAttributesArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentAttributes> eqs = equivalentAttributes.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentAttributes eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getChildrenEquivalentRoles(String father) {
		if (equivalentRoles!=null) {
			EquivalentRoles test = null;
			for (EquivalentRoles eq :equivalentRoles.getEquivalentRolesArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentRoles> eqs = equivalentRoles.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentRoles eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	@Override
	public boolean isEmptyConcept(String conceptName) {
		AtomicConcept concept = df.getAtomicConcept(conceptName);
		// The checked TBox exception is rethrown unchecked, so the interface method needs no
		// throws clause.
		try {
			return tbox.isEmpty(concept);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public boolean isEmptyRole(String roleName) {
		AtomicRole role = df.getAtomicRole(roleName);
		try {
			return tbox.isEmpty(role);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public boolean isEmptyAttribute(String attributeName) {
		ConceptAttribute attribute = df.getConceptAttribute(attributeName);
		try {
			return tbox.isEmpty(attribute);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public List<String> getEmptyConcepts() {
		List<String> empties = new LinkedList<String>();
		// All empty atomic sets come back together and are filtered by type, so each getter
		// reports only its own kind.
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof AtomicConcept)
				empties.add(((AtomicConcept)set).getName());
		}
		return empties;
	}
	
	@Override
	public List<String> getEmptyRoles() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof AtomicRole)
				empties.add(((AtomicRole)set).getName());
		}
		return empties;
	}
	
	@Override
	public List<String> getEmptyAttributes() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof ConceptAttribute)
				empties.add(((ConceptAttribute)set).getName());
		}
		return empties;
	}
	

	@Override
	public List<String> getLogLines(int start, int size) {
		List<String> lines = new LinkedList<String>();
		List<String> logs = logger.getLogMessages();
		// Start is inclusive and at most size lines come back. With 12 messages, start 10 and size
		// 5 return messages 10 and 11. A start at or past the end returns an empty list, and a
		// negative start makes logs.get throw.
		for (int i = start; i<start+size && i<logs.size(); i++) lines.add(logs.get(i));
		return lines;
	}
	
	@Override
	public int getLogSize() {
		return logger.getLogMessages().size();
	}

	@Override
	public boolean loadProject(String path) {
		addLogMessage("[MASTRO] Loaging project " + path);
		String tboxFile = path+File.separator+"tbox.owl";
		String aboxFile = path+File.separator+"mappings.xml";
		String consFile = path+File.separator+"constraints.txt";
		String propertiesFile = path+File.separator+"project.properties";
		// All four files must exist before anything is read or any state changes. The first
		// missing file logs an error and returns false.
		if (!new File(tboxFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "TBox specification file " + tboxFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(aboxFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Mappings specification file " + aboxFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(consFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Constraints specification file " + consFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(propertiesFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Properties specification file " + propertiesFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		try {
			addLogMessage("[CONFIG] Input TBox file: " + tboxFile);
			addLogMessage("[CONFIG] Input Mappings file: " + aboxFile);
			addLogMessage("[CONFIG] Input Constraints file: " + consFile);
			addLogMessage("[CONFIG] Input Properties file: " + propertiesFile);
			// A new object on each load keeps keys from an earlier project out of this one.
			reasonerProperties = new Properties();
			reasonerProperties.load(new FileInputStream(propertiesFile));
			// These keys are set after the file is read, so any values for them in
			// project.properties are replaced by the files in the project folder.
			reasonerProperties.setProperty("it.uniroma1.dis.mastro.ontoFile", tboxFile);
			reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFile);
			controlConfiguration(reasonerProperties);
			owlFileName = tboxFile;
			createOntology(tboxFile, consFile, aboxFile);
		} catch (OBDAReasonerException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (SQLException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (FileNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (IOException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (MastroPropertyNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		}
		// Checked load failures were already rethrown as MastroRuntimeException. False here means
		// only that the ontology came back incomplete.
		if (onto == null || tbox == null || abox == null || quonto == null) {
			addLogMessage("[ERROR] cannot initialize the ontology");
			return false;
		} else {
			addLogMessage("[MASTRO] Instance initialized (project loaded at "+path+")");
			tboxFilePathLoaded = tboxFile;
			aboxFilePathLoaded = aboxFile;
			consFilePathLoaded = consFile;
			setReady();
			// Paths and a new consistency-check thread are set only after a complete load, so each
			// project starts with the check marked as not run.
			ccthread = new PropertiesMastroConsistencyCheckThread(this);
			hasCCRun = false;
			return true;
		}
	}

	@Override
	public void reset() {
		// Returns the instance to its unloaded state. Queries that need the TBox fail until
		// loadProject runs again, and progress reports -1.
		logger = new LoggerBean();
		channels = new LinkedList<OBDAQueryThread>();
		relevantAttributesOnTypings.clear();
		relevantRolesOnTypings.clear();
		onto = null;
		tbox = null;
		abox = null;
		quonto = null;
		ccthread = null;
		hasCCRun = false;
		ready = false;
		tboxFilePathLoaded = null;
		aboxFilePathLoaded = null;
		consFilePathLoaded = null;
	}
	
}
