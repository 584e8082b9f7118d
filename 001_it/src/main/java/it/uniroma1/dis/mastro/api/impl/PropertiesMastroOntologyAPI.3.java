package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.parsers.ConstraintParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Read-only view of one ontology's TBox and mappings, plus control of a background consistency
 * check. Concept names may be passed with or without a leading "c:". Every returned list is built
 * fresh per call, and lists built from sets come in no fixed order.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {

	private IOntology onto;
	private ITBox tbox;
	private IDomainFactory df;
	
	private IQueryUnfolder unfolder;
	
	private PropertiesMastroConsistencyCheckThread ccthread;
	
	// Contains the set of inclusion assertions that derive from the TBox
	private Collection<IInclusionAssertion> closure;
	
	/**
	 * Set only by consistencyCheck. consistencyCheckResult throws while it is false.
	 */
	private boolean hasCCRun;
	
	public IOntology getOntology() {
		return onto;
	}

	public IDomainFactory getDomainFactory() {
		return df;
	}

	public String getOntologyName() {
		return "ONTOLOGY_NAME";
	}
	
	public List<String> getIdentificationConstraints(String ___conceptName) {
		// Only a leading "c:" is stripped, up to the first colon: "c:Person" becomes "Person", and
		// "c:a:b" becomes "a:b". A name without the prefix is used unchanged. The same rule
		// repeats in every name-taking method below.
		String conceptName = ___conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}
		
		AtomicConcept c = df.getAtomicConcept(conceptName);
		
		Set<IIdConstraint> idcs = tbox.getIdentificationConstraintAssertions();
		
		List<String> list = new LinkedList<String>();
		for (IIdConstraint id : idcs) {
			if (id.getIdConcept().equals(c))
				list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), id));
		}
		return list;
	}
	
	public List<String> getDenialConstraints(String ___conceptName) {
		String conceptName = ___conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		AtomicConcept c = df.getAtomicConcept(conceptName);
		
		Set<DenialConstraint> dcs = tbox.getDenialConstraintAssertions();
		
		List<String> list = new ArrayList<String>();
		for (DenialConstraint dc : dcs) {
			// A constraint is listed when any of its conjunctive queries has a unary atom over c.
			// See envolves.
			if (envolves(dc,c)) {
				list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
			}
		}
		
		return list;
	}
	
	/**
	 * True on the first unary atom whose set equals c. Atoms of other arity are never checked, so
	 * a constraint that mentions c only inside them is not reported.
	 */
	private boolean envolves(DenialConstraint dc, AtomicConcept c) {
		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				if (atom instanceof UnaryAtom)
					if (atom.getAtomicSet().equals(c))
						return true;
			}
		}
		return false;
	}

	/**
	 * Counts are returned as decimal strings, for example "12", here and in the other count
	 * methods.
	 */
	public String getConceptCount() {
		return (new Integer(tbox.getAlphabet().getConceptNames().size())).toString();
	}

	public List<String> getConsistencyCheckLog() {
		if (ccthread == null)
			return new LinkedList<String>();
		else
			return ccthread.getLog();
	}
	
	public List<String> getConsistencyCheckWitnesses() {
		if (ccthread == null)
			return new LinkedList<String>();
		else
			return ccthread.getWitnesses();
	}

	public String getConsistencyCheckWitnessesById(String id) {
		if (ccthread == null)
			return "Consistency check not run yet";
		else
			return ccthread.getWitnessesByAssertion(id);
	}

	public String getRoleCount() {
		return (new Integer(tbox.getAlphabet().getRoleNames().size())).toString();
	}

	public String getConceptAttributeCount() {
		return (new Integer(tbox.getAlphabet().getConceptAttributeNames().size())).toString();
	}

	/**
	 * Counts only positive inclusions with an atomic concept on both sides. A ⊑ B is counted, but
	 * A ⊑ ∃R and A ⊑ ¬B are not. The role and attribute counts below apply the same rule to their
	 * own kind.
	 */
	public String getConceptInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof AtomicConcept && ig instanceof AtomicConcept)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getRoleInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof AtomicRole && ig instanceof AtomicRole)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getConceptAttributeInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof ConceptAttribute && ig instanceof ConceptAttribute)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getIdentificationConstraintCount() {
		return (new Integer(tbox.getIdentificationConstraintAssertions().size())).toString();
	}

	public String getDenialConstraintCount() {
		return (new Integer(tbox.getDenialConstraintAssertions().size())).toString();
	}

	public String getMappingCount() {
		return (new Integer(unfolder.getMappingNumber())).toString();
	}
	
	/**
	 * Marks the check as run as soon as the thread is started, not when it finishes. Use
	 * isConsistencyCheckTerminated before trusting consistencyCheckResult.
	 */
	public boolean consistencyCheck() {
		ccthread.start();
		hasCCRun = true;
		return true;
	}
	
	public boolean stopConsistencyCheck() {
		ccthread.stop();
		resetConsistencyCheckStatus();
		return true;
	}
	
	public boolean isConsistencyCheckTerminated() {
		return ccthread.resultAvailable();
	}

	public boolean consistencyCheckResult() {
		if (hasCCRun)
			return ccthread.isConsistent();
		else
			throw new MastroRuntimeException("Consistency check has not ru yet");
	}

	/**
	 * -1 means no consistency check thread exists. Any other value is whatever the thread reports.
	 */
	public int getConsistencyCheckThreadState() {
		if (ccthread == null)
			return -1;
		else
			return ccthread.getState();
	}
	/**
	 * Appends to the existing closure instead of replacing it. Repeated calls can add the same
	 * assertions again, but the extract methods collect into sets, so their results have no
	 * duplicates. All four checked library exceptions are rethrown unchecked.
	 */
	public void computeDeductiveClosure() {
		try {
			closure.addAll(tbox.computeDeductiveClosure());
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	public List<String> getConcepts() {
		List<String> list = new ArrayList<String>();
		
		for (String name : tbox.getAlphabet().getConceptNames())
			list.add(name);
		
		return list;
	}


	public List<String> getRootAtomicConcepts() {
		List<String> list = new ArrayList<String>();
		try {
			for (AtomicConcept concept : extractRootAtomicConcepts(tbox)) {
				list.add(concept.getName());
			}
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		}
		return list;
	}

	
	
	/**
	 * A concept is a root when no inclusion with it on the left has an atomic concept on the
	 * right. A ⊑ ∃R or A ⊑ ¬B leave A a root, while A ⊑ B does not. A concept with no inclusions
	 * at all is a root.
	 */
	private static Collection<AtomicConcept> extractRootAtomicConcepts(ITBox tbox) throws OntologyAlphabetException {
		Collection<AtomicConcept> roots = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> candidates = new HashSet<AtomicConcept>();
		candidates.addAll(tbox.getAlphabet().getConcepts());
		
		for (AtomicConcept ac : candidates) {
			Collection<IInclusionAssertion> incs = tbox.getInclusionsCollectionByIncluded(ac);
			boolean found = false;
			for (IInclusionAssertion inc : incs) {
				if (inc.getIncluding() instanceof AtomicConcept) {
					found = true;
					break;
				}
			}
			
			if (!found)
				roots.add(ac);
		}
		
		return roots;
	}

	/**
	 * Asserted only: reads the TBox as written, so a chain A ⊑ B ⊑ C gives only B as a sub-concept
	 * of C.
	 */
	private static Collection<AtomicConcept> extractAssertedSubAtomicConcepts(AtomicConcept test, ITBox tbox) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof AtomicConcept) && 
				((AtomicConcept)ig).equals(test) &&
				(id instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)id);
		}

		return subConcepts;
	}

	/**
	 * Like the atomic variant, but any concept on the left qualifies, so ∃R ⊑ C yields ∃R for C.
	 */
	private static Collection<IConcept> extractAssertedSubConcepts(AtomicConcept test, ITBox tbox) {
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof IConcept) && 
				((IConcept)ig).equals(test) &&
				(id instanceof IConcept)) 
				subConcepts.add((IConcept)id);
		}

		return subConcepts;
	}

	private static Collection<AtomicConcept> extractInferredSubAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			// TotalNegatedInclusionAssertion entries are skipped before either side is read, so
			// they never contribute to inferred results. The other closure scans do the same.
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof AtomicConcept) && 
				((AtomicConcept)ig).equals(test) &&
				(id instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)id);
		}

		return subConcepts;
	}


	private static Collection<IConcept> extractInferredSubConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof IConcept) && 
				((IConcept)ig).equals(test)) 
				subConcepts.add((IConcept)id);
		}

		return subConcepts;
	}

	public List<String> getAssertedSubAtomicConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		for (AtomicConcept ac : extractAssertedSubAtomicConcepts(test, tbox))
			list.add(ac.getName());
		return list;
	}

	/**
	 * Concepts get the readable form below. Anything else falls back to toString.
	 */
	public static String getIncludedDescription(IIncluded c) {
		if (c instanceof IConcept) 
			return getConceptDescription((IConcept)c);
		else
			return c.toString();
	}
	
	public static String getSetDescription(ISet c) {
		if (c instanceof IConcept) 
			return getConceptDescription((IConcept)c);
		else
			return c.toString();
	}
	
	/**
	 * Builds OWL functional-style text, marking roles as [[R][name]] and attributes as
	 * [[A][name]]. An inverse role named p gives
	 * "ObjectSomeValuesFrom(InverseObjectProperty([[R][p]]) owl:Thing)". Concept kinds not matched
	 * here come out as "?:" followed by the name.
	 */
	private static String getConceptDescription(IConcept c) {
		if (c instanceof AtomicConcept) 
			return ((AtomicConcept)c).getName();
		else if (c instanceof ExistentialRole){
			ExistentialRole r = (ExistentialRole)c;
			if (r.isInverse())
				return "ObjectSomeValuesFrom(InverseObjectProperty([[R]["+ r.getBasicRole().getName() + "]]) owl:Thing)";				
			else
				return "ObjectSomeValuesFrom([[R]["+ r.getBasicRole().getName() + "]] owl:Thing)";
		}
		else if (c instanceof ConceptAttributeDomain)
			return "DataSomeValuesFrom([[A]["+ ((ConceptAttributeDomain)c).getConceptAttribute().getName() + "]] rdfs:Literal)";
		else if (c instanceof QualifiedExistentialConcept) {
			// The filler is rendered recursively. For role p and filler B the result is
			// "ObjectSomeValuesFrom([[R][p]] B)".
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
			IBasicRole br = qec.getBasicRole();
			IBasicConcept bc = qec.getBasicConcept();
			
			if (br.isInverse())
				return "ObjectSomeValuesFrom(InverseObjectProperty([[R]["+ br.getName() + "]]) " + getConceptDescription(bc) + ")";				
			else
				return "ObjectSomeValuesFrom([[R]["+ br.getName() + "]] " + getConceptDescription(bc) + ")";
			
		}
		else if (c instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
			ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			return "DataSomeValuesFrom([[A]["+ ca.getName() + "]] " + avs.getName() + ")";
		}
		else
			return "?:" + c.getName();
	}
	
	public List<String> getAssertedSubConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		for (IConcept ac : extractAssertedSubConcepts(test, tbox))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}

	public List<String> getInferredSubConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		// Reads the closure, not the TBox, so the result depends on computeDeductiveClosure having
		// run first.
		for (IConcept ac : extractInferredSubConcepts(test, closure))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}
	
	private static Collection<AtomicConcept> extractAssertedSuperAtomicConcepts(AtomicConcept test, ITBox tbox) {
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof AtomicConcept) && 
				((AtomicConcept)id).equals(test) &&
				(ig instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)ig);
		}

		return subConcepts;
	}

	/**
	 * Unlike the atomic variant, the right-hand side is not type-checked, so complex
	 * super-concepts such as ∃R are included.
	 */
	private static Collection<IConcept> extractAssertedSuperConcepts(AtomicConcept test, ITBox tbox) {
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof IConcept) && 
				((IConcept)id).equals(test)) 
				superConcepts.add((IConcept)ig);
		}

		return superConcepts;
	}

	public List<String> getAssertedSuperAtomicConcept(String __conceptName) {
		String conceptName = __conceptName;

		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();

		AtomicConcept test = df.getAtomicConcept(conceptName);
		for (AtomicConcept ac : extractAssertedSuperAtomicConcepts(test, tbox))
			list.add(ac.getName());

		return list;
	}

	public List<String> getAssertedSuperConcepts(String __conceptName) {
		String conceptName = __conceptName;

		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();

		AtomicConcept test = df.getAtomicConcept(conceptName);
		for (IConcept ac : extractAssertedSuperConcepts(test, tbox))
			list.add(getConceptDescription((IConcept)ac));

		return list;
	}

	private static Collection<IConcept> extractInferredSuperConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof IConcept) && 
				((IConcept)id).equals(test)) 
				superConcepts.add((IConcept)ig);
		}

		return superConcepts;
	}
	
	public List<String> getInferredSuperConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		for (IConcept ac : extractInferredSuperConcepts(test, closure))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}

	/**
	 * Disjointness is read from negative inclusions of the form X ⊑ ¬Y in both directions. For A ⊑
	 * ¬B, testing A yields B, and testing B yields A.
	 */
	private static Collection<IBasicConcept> extractInferredDisjointConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		Collection<IBasicConcept> disjointConcepts = new HashSet<IBasicConcept>();

		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if (inc.isNegativeInclusion() &&
				(id instanceof IBasicConcept)&&
				ig instanceof NegatedBasicConcept) {
				IBasicConcept bc1 = (IBasicConcept)id;
				IBasicConcept bc2 = ((NegatedBasicConcept)ig).getNegatedConcept(); 
				
				// Both checks are independent, so A ⊑ ¬A with test A adds A itself.
				if (bc1.equals(test))
					disjointConcepts.add(((NegatedBasicConcept)ig).getNegatedConcept());
				if (bc2.equals(test))
					disjointConcepts.add((IBasicConcept)id);
			}
		}

		return disjointConcepts;
	}
	
	public List<String> getInferredDisjointConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new LinkedList<String>();
		
		AtomicConcept test = df.getAtomicConcept(conceptName);
		Collection<IBasicConcept> basics = extractInferredDisjointConcepts(test, closure); 
		for (IBasicConcept b : basics)
			list.add(getConceptDescription((IBasicConcept)b));
		
		return list;
	}
}
