package it.uniroma1.dis.quonto.core.domain;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Contract for a T-Box: its assertions, alphabet, DL-Lite context, derived views and four
 * URI-keyed description maps. It extends Serializable, so every non-transient field an
 * implementation holds must itself be serializable, or writing the T-Box fails with
 * NotSerializableException.
 */
public interface ITBox extends Serializable {

    /**
     * Adds a new assertion to the T-Box.
     *
     * @return false if the assertion is already present in the T-Box
     */
    boolean addAssertion(ITBoxAssertion a) throws OntologyAlphabetException, UnsupportedLanguageException;

    /**
     * Raw Collection, so elements come back as Object and need a cast; getInclusionAssertions()
     * gives a typed collection of inclusions only.
     */
    Collection getAssertions();

    /**
     * Gets the collection of all inclusion assertions having a predicate as
     * left part.
     *
     * @param left
     * @return a collection of inclusion assertions
     */
    Collection getInclusionsCollectionByIncluding(IIncluding left);

    /**
     * Gets the collection of all inclusion assertions having a predicate as
     * right part.
     *
     * @param right
     * @return a collection of inclusion assertions
     */
    Collection getInclusionsCollectionByIncluded(IIncluded right);

    /**
     * Both this and getExpandedConsistencyCheckUcq() declare ConstraintMalformedException, so a
     * caller of either must handle a malformed constraint.
     */
    IUnionOfConjunctiveQueries getConsistencyCheckUcq() throws ConstraintMalformedException;

    /**
     * Gets all negative inclusion assertions of the T-Box TODO - rimuovere
     */
    InclusionAssertion[] getNegativeInclusion();

    /**
     * Gets all the IAs having s on the right hand side TODO - rimuovere
     *
     * @param s ISet
     */
    Set<IInclusionAssertion> getInclAssHavingOnTheRight(ISet s);

    /**
     * Gets the expansion of all negative inclusion assertions of the T-Box
     *
     * @return the set of the expanded inclusions
     */
    InclusionAssertion[] getAllNegativeInclusion() throws UnrecognizedTypeException, OntologyAlphabetException;

    /**
     * Gets the T-Box alphabet
     */
    OntologyAlphabet getAlphabet();

    /**
     * Declares no checked exception, so unlike addAssertion it cannot report an
     * OntologyAlphabetException to the caller.
     */
    void setAlphabet(OntologyAlphabet alphabet);

    /**
     * Array form; getFunct() returns the same element type as a Collection. An array has a fixed
     * length, so callers cannot add to it.
     */
    FunctionalityAssertion[] getFunctionalityAssertions();

    Collection<FunctionalityAssertion> getFunct();

    /**
     * Array form of the denial constraints; getDenialConstraintAssertions() returns a Set of the
     * same type, which by the Set contract holds no two equal elements, while an array may.
     */
    DenialConstraint[] getDenialConstraints();

    /**
     * Same array and Set pairing as above, here with getIdentificationConstraintAssertions().
     */
    IIdConstraint[] getIdentificationConstraints();

    /**
     * Sets the closed nature flag of the TBox. A closed TBox does never enable
     * deductive closure
     *
     */
    void setClosed(boolean closed);

    /**
     * Determines if the TBox is a closed one. A closed TBox does never enable
     * deductive closure
     *
     */
    boolean isClosed();

    /**
     * Gets an equivalent TBox expanded so that all assertions contain only
     * atomic concepts on their right part
     */
    ITBox getExpansion() throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException,
            InclusionAssertionException;

    /**
     * Declares the alphabet, language and type exceptions, so making a copy can fail; callers must
     * handle all three.
     */
    ITBox copy() throws OntologyAlphabetException, UnsupportedLanguageException, UnrecognizedTypeException;

    Collection<IInclusionAssertion> getInclusionAssertions();

    /**
     * Declares four checked exceptions. isClosed() states that a closed T-Box never enables
     * deductive closure, and setDeductiveClosureProcessor picks the algorithm by a String
     * identifier.
     */
    Collection<IInclusionAssertion> computeDeductiveClosure() throws UnrecognizedTypeException,
            OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;

    /**
     * This single lookup declares three exceptions; getTypes() declares none and returns the whole
     * map.
     */
    String getType(IBasicValueSet mev) throws UnrecognizedTypeException, OntologyAlphabetException,
            UnsupportedLanguageException;

    /**
     * Keys are IBasicValueSet, so lookups depend on that type's equals and hashCode being
     * consistent.
     */
    Map<IBasicValueSet, String> getTypes();

    /**
     * Declares InclusionAssertionException, as does isEmpty(ISet), so callers of either must
     * handle it.
     */
    Set<ISet> getEmpties() throws InclusionAssertionException;

    IOntology getDummyOntology() throws OntologyAlphabetException;

    Set<DenialConstraint> getDenialConstraintAssertions();

    Set<IIdConstraint> getIdentificationConstraintAssertions();

    /*
     * TODO: aggiornare name con Involved
     * Gets all the IAs involving an Exists R^-, with R that is A^- or B^-
     * Gets all the IAs that work on the "Negation Leftist" rules
     */
    Set<IInclusionAssertion> getIAsHavingExistRdotConTheRight();

    Set<IInclusionAssertion> getIAsHavingExistCAdotDatatypeOnTheRight();

    /*
     * TODO: rimuovere
     */
    boolean isEmpty();

    /**
     * Gets all UCQ from parsed denial constraints and remembers if there is
     * some denial constraint involving value sets.
     *
     * @return The union of conjunctive queries.
     */
    IUnionOfConjunctiveQueries getExpandedConsistencyCheckUcq() throws ConstraintMalformedException;

    /**
     * Gets the inverted positive T-Box
     */
    ITBox getInvertedPositiveTBox();

    ITBox getDataTypesStructure();

    /**
     * Can reject a context with UnsupportedLanguageException, the same exception addAssertion
     * declares; getDLLiteContext() declares none.
     */
    void setDLLiteContext(Fragments_DLLiteContext dLLiteContext) throws UnsupportedLanguageException;

    Fragments_DLLiteContext getDLLiteContext();

    Set<AtomicValueSet> getMoreSpecificSetDataTypesIntersection(Set<AtomicValueSet> dataTypeSetsPartialIntersection)
            throws OntologyAlphabetException;

    /**
     * Gets a boolean to see if this TBox contains only value sets
     *
     * @return true if this TBox contains only value set
     */
    boolean isDataTypeTBox();

    /**
     * Returns the map between all the basic value set and the straight atomic
     * sets that collect their positive range
     *
     * @return
     */
    Map<IBasicValueSet, Set<AtomicValueSet>> getCompleteTypeMap();

    /**
     * Returns the set of datatypes that are included in the range of the attribute.
     *
     * @param attribute
     * @return
     */
    Set<AtomicValueSet> getRangeFor(ConceptAttribute attribute);

    /**
     * Returns true if the range of the given input attribute is the empty set.
     *
     * @param attribute
     * @return
     */
    boolean hasAnEmptyRange(ConceptAttribute attribute);

    /**
     * Returns true if the range of the given input attribute is the empty set.
     *
     * @param attribute
     * @return
     */
    boolean hasAnEmptyRange(RoleAttribute attribute);

    /**
     * Returns true if the given atomic concept "occurs" as the left side of an assertion
     * of the form A \{ D1 sqcap ... D2 \in dataTypeStructure. This means that professors,
     * for example, are abstract if the assertion
     * Professor \sqsubseteq \exists age. Age \sqcap \exists hasName. String
     * is in the tbox. TODO check for withNOTExistentials
     *
     * @param attribute
     * @return
     */
    boolean isAbstract(ConceptAttribute attribute);

    /**
     * Returns true if the given atomic concept "occurs" as the left side of an assertion
     * of the form A \{ D1 sqcap ... D2 \in dataTypeStructure. This means that professors,
     * for example, are abstract if the assertion
     * Professor \sqsubseteq \exists age. Age \sqcap \exists hasName. String
     * is in the tbox. TODO check for withNOTExistentials
     *
     * @param attribute
     * @return
     */
    boolean isAbstract(RoleAttribute attribute);

    /**
     * Returns the set of datatypes that are included in the range of the attribute.
     *
     * @param attribute
     * @return
     */
    Set<AtomicValueSet> getRangeFor(RoleAttribute attribute);

    /**
     * Unlike getExpandedConsistencyCheckUcq(), this and getExpandedNIsCCQuery() declare no checked
     * exception.
     */
    IUnionOfConjunctiveQueries getExpandedBasicValueSetNIsCCQuery();

    /**
     * obtains the simple part of an ICs (NIs and functionality) UCQ and expands it with respect to the
     * T-box.
     *
     * @return
     */
    IUnionOfConjunctiveQueries getExpandedNIsCCQuery();

    /**
     * Gets the object that stores the information related to the TBox canonicalization
     */
    TBoxCanonicalizer getTBoxCanonicalizer();

    Set<ReflexivityAssertion> getReflexivityAssertions();

    /**
     * Declares no exception, so unlike the consistency-check UCQ getters, no
     * ConstraintMalformedException reaches callers here as a checked exception.
     */
    boolean isConsistent();

    /**
     * @param inclusion
     * @return
     */
    IUnionOfConjunctiveQueries getExpandedCCUCQForNI(InclusionAssertion inclusion);

    /**
     * Gets the set of IAtomicSet that appear in empty sets. These IAtomicSet
     * should be replaces by a placeholder 'q_empty' to evaluate queries over a
     * database.
     *
     * @return The set with all the empty IAtomicSet
     */
    Set<IAtomicSet> getEmptyIAtomicSet();

    /**
     * Gets all the parents for a given <code>IIncluded</code>. A including
     * <em>A</em> is said to be parent to a certain including <em>B</em> if the
     * assertion <em>A \\sqsubseteq B</em> is within the TBox, while a
     * hypothetical assertion of the type <em>A \\sqsubseteq C</em> does not
     * exists, and <em>A</em> and <em>B</em> are not equivalents!
     *
     * @param included
     *            the <code>IIncluded</code> whose parents will be returned
     * @return a set containing the parents of this <code>IIncluded</code>
     */
    Set<IIncluding> getParents(IIncluded included);

    /**
     * Gets all the children for a given <code>IIncluding</code>. Please note
     * that this operation can become quite "heavy" for large TBoxes!
     *
     * @param including
     *            the <code>IIncluding</code> whose children will be returned
     * @return A set containing the children of this <code>IIncluding</code>
     */
    Set<IIncluded> getChildren(IIncluding including);

    /**
     * Gets all the equivalents for a given <code>IIncluded</code>.
     *
     * @param included
     *            the <code>IIncluded</code> whose equivalents will be returned
     * @return a set containing the equivalents of this <code>IIncluded</code>
     */
    Set<IIncluded> getEquivalents(IIncluded included);

    /**
     * Gets all the ancestors for a given <code>IIncluded</code>.
     *
     * @param included
     *            the <code>IIncluded</code> whose ancestors will be returned
     * @return a set containing the ancestors of this <code>IIncluded</code>
     */
    Set<IIncluding> getAncestors(IIncluded included);

    /**
     * Gets all the descendants for a given <code>IIncluding</code>. Please note
     * that this operation can become quite "heavy" for large TBoxes!
     *
     * @param including
     *            the <code>IIncluding</code> whose descendants will be returned
     * @return A set containing the descendants of this <code>IIncluding</code>
     */
    Set<IIncluded> getDescendants(IIncluding including);

    /**
     * Determines whether this TBox logically implies the given input TBox
     * assertion.
     *
     * @param assertion
     * @return
     * @throws ConstraintMalformedException
     * @throws InclusionAssertionException
     */
    boolean logicalImplication(ITBoxAssertion assertion) throws ConstraintMalformedException,
            InclusionAssertionException;

    /**
     * Sets the deductive closure algorithm to apply for a given TBox
     *
     */
    void setDeductiveClosureProcessor(String algorithmIdentifier);

    /**
     * Detects whether an ISet is empty with respect to this TBox.
     *
     */
    boolean isEmpty(ISet s) throws InclusionAssertionException;

    // TODO completare
    String getNamespace();

    void setNamespace(String namespace);

    /**
     * Lookups are keyed by a URI String. Each of the four kinds (concept, role, attribute,
     * individual) has a lookup, an add, a whole-map setter and a getter, so a new kind needs all
     * four.
     */
    String getConceptDescription(String conceptURI);

    String getRoleDescription(String roleURI);

    String getAttributeDescription(String URI);

    String getIndividualDescription(String URI);

    /**
     * URI comes first and name second; both are String, so swapping them compiles without error.
     */
    void addConceptDescription(String URI, String name);

    void addRoleDescription(String URI, String name);

    void addAttributeDescription(String URI, String name);

    void addIndividualDescription(String URI, String name);

    /**
     * Each setter takes a whole map keyed by URI with String values, matching the argument order
     * of the add methods.
     */
    void setConceptDescriptions(Map<String, String> conceptDescriptions);

    void setRoleDescriptions(Map<String, String> roleDescriptions);

    void setAttributeDescriptions(Map<String, String> attributeDescriptions);

    void setIndividualDescriptions(Map<String, String> individualDescriptions);

    Map<String, String> getConceptDescriptions();

    Map<String, String> getRoleDescriptions();

    Map<String, String> getAttributeDescriptions();

    Map<String, String> getIndividualDescriptions();

}
