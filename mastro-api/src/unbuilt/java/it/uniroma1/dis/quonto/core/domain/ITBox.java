/*
 * Holds the terminological part of an ontology: assertions added one at a time through
 * addAssertion, an alphabet, a DL-Lite context and type information for value sets. Read methods
 * return assertions by kind, inclusion neighbours such as parents, children, ancestors and
 * descendants, and unions of conjunctive queries for consistency checking. Derived views such as
 * the expansion, deductive closure, copy and inverted positive TBox come back as ITBox or
 * collection values. Several of these declare alphabet, language or inclusion exceptions.
 */
package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxCanonicalizer;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ITBox
{
	/**
	 * Returns a boolean and may throw OntologyAlphabetException or UnsupportedLanguageException,
	 * so an assertion can be refused for its symbols or its language.
	 */
	public boolean addAssertion(ITBoxAssertion pia) throws OntologyAlphabetException, UnsupportedLanguageException;
	/**
	 * Returns a raw Collection, so callers must cast the elements. The typed
	 * getInclusionAssertions and getFunct cover inclusion and functionality assertions.
	 */
	public Collection getAssertions();
	public Collection getInclusionsCollectionByIncluding(IIncluding child);
	public Collection getInclusionsCollectionByIncluded(IIncluded parent);
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException;
	/**
	 * getNegativeInclusion declares no exception, while getAllNegativeInclusion may throw type and
	 * alphabet exceptions.
	 */
	public InclusionAssertion[] getNegativeInclusion();
	public Set<IInclusionAssertion> getInclAssHavingOnTheRight(ISet n);
	public InclusionAssertion[] getAllNegativeInclusion() throws
          UnrecognizedTypeException, OntologyAlphabetException;
	public OntologyAlphabet getAlphabet();
    
    public void setAlphabet(OntologyAlphabet oa);
	
	/**
	 * Functionality assertions are offered both as an array here and as a typed Collection through
	 * getFunct.
	 */
	public FunctionalityAssertion[] getFunctionalityAssertions();
	public Collection<FunctionalityAssertion> getFunct();
	/**
	 * Denial and identification constraints appear both as arrays here and as Sets through the
	 * Assertions-suffixed getters.
	 */
	public DenialConstraint[] getDenialConstraints();
	public IIdConstraint[] getIdentificationConstraints();

	public void setClosed(boolean val);
	public boolean isClosed();
	
	/**
	 * getExpansion and computeDeductiveClosure declare the same four checked exceptions.
	 */
	public ITBox getExpansion() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;
	/**
	 * Declares the same two exceptions as addAssertion.
	 */
	public ITBox copy() throws OntologyAlphabetException, UnsupportedLanguageException;
    public Collection<IInclusionAssertion> getInclusionAssertions();
	public Collection<IInclusionAssertion> computeDeductiveClosure() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;
    /**
     * Takes a single value set and may throw three checked exceptions, while getTypes returns a
     * whole Map from value set to type String with none.
     */
    public String getType(IBasicValueSet valueSet) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	public Map<IBasicValueSet, String> getTypes();
	/**
	 * getEmpties and isEmpty(ISet) declare InclusionAssertionException; the no-argument isEmpty
	 * declares none.
	 */
	public Set<ISet> getEmpties() throws InclusionAssertionException;
	public IOntology getDummyOntology() throws OntologyAlphabetException;
	public Set<DenialConstraint> getDenialConstraintAssertions();
	public Set<IIdConstraint> getIdentificationConstraintAssertions();
	
	public Set<IInclusionAssertion> getIAsHavingExistRdotConTheRight();
	public Set<IInclusionAssertion> getIAsHavingExistCAdotDatatypeOnTheRight();
	
	public boolean isEmpty();
	
	/**
	 * The expanded UCQ variants declare no exception; of the UCQ getters, only the consistency
	 * check getters declare ConstraintMalformedException.
	 */
	public IUnionOfConjunctiveQueries getExpandedConsistencyCheckUcq() throws ConstraintMalformedException;
	public ITBox getInvertedPositiveTBox();
	
	public ITBox getDataTypesStructure();

	/**
	 * Declared without public but public as an interface method. It may throw
	 * UnsupportedLanguageException, so a context can be refused.
	 */
	void setDLLiteContext(Fragments_DLLiteContext context) throws UnsupportedLanguageException;

	public Fragments_DLLiteContext getDLLiteContext();
	
	/**
	 * Maps a set of AtomicValueSet types to another set of the same element type and may throw
	 * OntologyAlphabetException.
	 */
	public Set<AtomicValueSet> getMoreSpecificSetDataTypesIntersection(
			Set<AtomicValueSet> types) throws OntologyAlphabetException;
	public boolean isDataTypeTBox();
    
    public Map<IBasicValueSet, Set<AtomicValueSet>> getCompleteTypeMap();
    /**
     * The range, empty-range and abstract checks are overloaded for ConceptAttribute and
     * RoleAttribute.
     */
    public Set<AtomicValueSet> getRangeFor(ConceptAttribute attribute);
	public boolean hasAnEmptyRange(ConceptAttribute attribute); 
	public boolean hasAnEmptyRange(RoleAttribute attribute);
	public boolean isAbstract(ConceptAttribute attribute);
	public boolean isAbstract(RoleAttribute attribute);
	public Set<AtomicValueSet> getRangeFor(RoleAttribute r);

	public IUnionOfConjunctiveQueries getExpandedBasicValueSetNIsCCQuery();
	public IUnionOfConjunctiveQueries getExpandedNIsCCQuery();
	
	public TBoxCanonicalizer getTBoxCanonicalizer();
	public Set<ReflexivityAssertion> getReflexivityAssertions();
	public boolean isConsistent();
	/**
	 * Takes one negative inclusion assertion and returns its own union of conjunctive queries.
	 */
	public IUnionOfConjunctiveQueries getExpandedCCUCQForNI(
			InclusionAssertion negatedInclusionAssertion);
	public Set<IAtomicSet> getEmptyIAtomicSet();
	
	/**
	 * getParents and getAncestors go from an IIncluded to IIncluding values, and getChildren and
	 * getDescendants go the other way. getEquivalents stays on the IIncluded side.
	 */
	public Set<IIncluding> getParents(IIncluded node);
	public Set<IIncluded> getChildren(IIncluding node);
	
	public Set<IIncluded> getEquivalents(IIncluded node);
	
	public Set<IIncluding> getAncestors(IIncluded node);
	public Set<IIncluded> getDescendants(IIncluding node);
	/**
	 * Accepts any ITBoxAssertion and declares both ConstraintMalformedException and
	 * InclusionAssertionException.
	 */
	public boolean logicalImplication(ITBoxAssertion assertion) throws ConstraintMalformedException, InclusionAssertionException;
	/**
	 * Takes the processor as a String and has no public modifier, yet it is public like all
	 * interface methods.
	 */
	void setDeductiveClosureProcessor(String processor);
	public boolean isEmpty(ISet predicate) throws InclusionAssertionException;
}
