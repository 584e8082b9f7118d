/*
 * A DL-Lite fragment context that lets any TBox through: assertions are never rejected, every data
 * type name counts as built in, and fragment preparation and data type name handling do nothing.
 * The candidate-expression enumerations yield fresh empty sets, so work driven by them has nothing
 * to iterate over. Only the top and bottom name getters refuse to answer; each throws
 * UnsupportedOperationException. The class is package-private, so only code in this package can
 * build it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.dllitefragments.Fragments_DLLiteContext;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.util.HashSet;
import java.util.Set;

/**
 * Places no restriction on the TBox: every check passes and every enumeration is empty.
 */
class Fragments_AcceptAllContext extends Fragments_DLLiteContext {

    /**
     * Defers entirely to the superclass constructor, adding no state of its own.
     */
    Fragments_AcceptAllContext() {
        super();
    }

    /**
     * The TBox goes only to the superclass; none of the overrides below read it, so its contents
     * never change what they return.
     */
    Fragments_AcceptAllContext(ITBox tbox) {
        super(tbox);
    }

    /**
     * Does nothing, so no assertion is ever rejected.
     */
    public void accept(ITBoxAssertion assertion) throws UnsupportedLanguageException {
    }

    public ITBox getBuiltInDataTypesTBox() {
        // A new TBox with nothing added is returned on each call.
        IDomainFactory df = DomainFactory.getFactory();
        // Each call builds a separate TBox from the factory, so changes a caller makes to one
        // result are not seen by the next call.
        return new TBox(df);
    }

    /** @see Fragments_DLLiteContext#isInTheFragment() */
    @Override
    public boolean isInTheFragment() throws UnsupportedLanguageException {
        // Always true, whatever the TBox contains.
        return true;
    }

    /**
     * A new empty set on each call, so callers may modify it without affecting later calls.
     */
    public Set<InclusionAssertion> getDLLiteBuiltInDataTypesIAs() { return new HashSet<InclusionAssertion>(); }

    /**
     * No-op, so any data type name set kept by the superclass stays exactly as the superclass left
     * it.
     */
    @Override
    protected void manageDataTypesNameSet() { }

    /**
     * The argument is never read, so any string, even an empty one or null, is reported as built
     * in, in line with isInTheFragment always answering true.
     */
    @Override
    public boolean isBuiltInDataType(String dataTypeCompleteName) { return true; }

    /**
     * These enumerations always return a new empty set, so no candidate expressions are ever
     * produced from the alphabet.
     */
    @Override
    public Set<IBasicConcept> getAllPossibleBasicConcepts(OntologyAlphabet alphabet) { return new HashSet<IBasicConcept>(); }

    @Override
    public Set<IBasicRole> getAllPossibleBasicRoles(OntologyAlphabet alphabet) { return new HashSet<IBasicRole>(); }

    @Override
    public Set<IBasicValueSet> getAllPossibleBasicValueSets(OntologyAlphabet alphabet) { return new HashSet<IBasicValueSet>(); }

    @Override
    public Set<ConceptAttribute> getAllPossibleConceptAttributes(OntologyAlphabet alphabet) { return new HashSet<ConceptAttribute>(); }

    @Override
    public Set<RoleAttribute> getAllPossibleRoleAttributes(OntologyAlphabet alphabet) { return new HashSet<RoleAttribute>(); }

    @Override
    public Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes(OntologyAlphabet alphabet) { return new HashSet<IConceptAttribute>(); }

    @Override
    public Set<IConcept> getAllPossiblePositiveGeneralConcepts(OntologyAlphabet alphabet) { return new HashSet<IConcept>(); }

    @Override
    public Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes(OntologyAlphabet alphabet) { return new HashSet<IRoleAttribute>(); }

    @Override
    public Set<IRole> getAllPossiblePositiveGeneralRoles(OntologyAlphabet alphabet) { return new HashSet<IRole>(); }

    @Override
    public Set<IValueSet> getAllPossiblePositiveGeneralValueSets(OntologyAlphabet alphabet) { return new HashSet<IValueSet>(); }

    /**
     * No-op: the TBox is left unaltered, so calling this before or after accept or isInTheFragment
     * makes no difference.
     */
    @Override
    public void prepareTBoxForTheFragment() { }

    /**
     * Each bottom name getter throws an unchecked exception instead of returning a name, so a
     * caller gets a run-time failure rather than a default value and need not declare it.
     */
    @Override
    public String getBottomConcept() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getBottomConceptAttribute() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getBottomRole() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getBottomRoleAttribute() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getBottomValueSet() { throw new UnsupportedOperationException("Not available in this context!"); }

    /**
     * The top name getters throw the same exception with the same message as the bottom ones, so
     * the message alone does not tell which name was requested.
     */
    @Override
    public String getTopConcept() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getTopConceptAttribute() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getTopRole() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getTopRoleAttribute() { throw new UnsupportedOperationException("Not available in this context!"); }

    @Override
    public String getTopValueSet() { throw new UnsupportedOperationException("Not available in this context!"); }

}
