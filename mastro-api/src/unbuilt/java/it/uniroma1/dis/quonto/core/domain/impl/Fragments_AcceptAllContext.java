/*
 * A DL-Lite fragment context that imposes no fragment restrictions. accept never throws,
 * isInTheFragment always returns true, and isBuiltInDataType answers true for any name. Every
 * query for built-in data type inclusions, or for possible concepts, roles, attributes and value
 * sets, returns a new empty set. The built-in data types TBox is a freshly built TBox to which
 * nothing is added here. The preparation hooks do nothing, and every top and bottom name getter
 * throws UnsupportedOperationException, so callers that need those names cannot use this context.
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
 * An "accept all" context allowing to manipulate TBoxes without language fragment constraints.
 */
class Fragments_AcceptAllContext extends Fragments_DLLiteContext
{
    /**
     * Both constructors only forward to the matching superclass constructor; this class keeps no
     * state of its own.
     */
    Fragments_AcceptAllContext() { super(); }
    Fragments_AcceptAllContext(ITBox tbox) { super(tbox); }

    /**
     * The empty body means no assertion is ever rejected, so a TBox using this context can hold
     * assertions of any form.
     */
    @Override
    public void accept(ITBoxAssertion assertion) throws UnsupportedLanguageException {} // accept everything

    @Override
    public ITBox getBuiltInDataTypesTBox()
    {
        // Each call builds its own factory and TBox, so callers never share the returned instance,
        // and changes to it do not reach later calls.
        IDomainFactory df = new DomainFactory();
        TBox dataTypesTBox = new TBox(df);
        return dataTypesTBox;
    }

    /**
     * This is a constant true, matching accept, which never throws.
     */
    @Override
    public boolean isInTheFragment() throws UnsupportedLanguageException { return true; }

    /**
     * This method carries no Override annotation. It returns a fresh empty set on each call, so a
     * caller may add to it without affecting later results.
     */
    public Set<InclusionAssertion> getDLLiteBuiltInDataTypesIAs()                   { return new HashSet<InclusionAssertion>(); }
    /**
     * Nothing is done here, because this context keeps no set of data type names;
     * isBuiltInDataType accepts every name without consulting one.
     */
    @Override
    protected void manageDataTypesNameSet()                                         {}
    /**
     * Any string, including an empty one, is reported as a built-in data type.
     */
    @Override
    public boolean isBuiltInDataType(String dataTypeCompleteName)                   { return true; }
    /**
     * This and the following enumerations all return new empty sets, so any loop over possible
     * basic or general elements under this context does no work.
     */
    @Override
    public Set<IBasicConcept> getAllPossibleBasicConcepts(OntologyAlphabet oa)      { return new HashSet<IBasicConcept>(); }
    @Override
    public Set<IBasicRole> getAllPossibleBasicRoles(OntologyAlphabet oa)            { return new HashSet<IBasicRole>(); }
    @Override
    public Set<IBasicValueSet> getAllPossibleBasicValueSets(OntologyAlphabet oa)    { return new HashSet<IBasicValueSet>(); }
    @Override
    public Set<ConceptAttribute> getAllPossibleConceptAttributes(OntologyAlphabet oa)   { return new HashSet<ConceptAttribute>(); }
    @Override
    public Set<RoleAttribute> getAllPossibleRoleAttributes(OntologyAlphabet oa)     { return new HashSet<RoleAttribute>(); }
    @Override
    public Set<IConceptAttribute> getAllPossiblePositiveGeneralConceptAttributes(OntologyAlphabet oa) { return new HashSet<IConceptAttribute>(); }
    @Override
    public Set<IConcept> getAllPossiblePositiveGeneralConcepts(OntologyAlphabet oa) { return new HashSet<IConcept>(); }
    @Override
    public Set<IRoleAttribute> getAllPossiblePositiveGeneralRoleAttributes(OntologyAlphabet oa) { return new HashSet<IRoleAttribute>(); }
    @Override
    public Set<IRole> getAllPossiblePositiveGeneralRoles(OntologyAlphabet oa)       { return new HashSet<IRole>(); }
    @Override
    public Set<IValueSet> getAllPossiblePositiveGeneralValueSets(OntologyAlphabet oa)   { return new HashSet<IValueSet>(); }
    /**
     * There are no fragment rules to enforce, so a TBox needs no preparation.
     */
    @Override
    public void prepareTBoxForTheFragment()                                         {}
    /**
     * Top and bottom names are not defined here. Any code that asks for them gets
     * UnsupportedOperationException, a runtime exception that needs no throws clause.
     */
    @Override
    public String getBottomConcept()                                                { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getBottomConceptAttribute()                                       { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getBottomRole()                                                   { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getBottomRoleAttribute()                                          { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getBottomValueSet()                                               { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getTopConcept()                                                   { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getTopConceptAttribute()                                          { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getTopRole()                                                      { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getTopRoleAttribute()                                             { throw new UnsupportedOperationException("Not available in this context!"); }
    @Override
    public String getTopValueSet()                                                  { throw new UnsupportedOperationException("Not available in this context!"); }
}
