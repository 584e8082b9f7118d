package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represent a specific role attribute mapping in the mapping. An attribute mapping vinculates information from the data source
 * to the ontological knowledge throw functions and a specific instantiation in the data source.
 */
public class RoleAttributeMapping extends AbstractSingleGAVMapping {

  private ObjectMapping domainObjectMapping;
  private ObjectMapping rangeObjectMapping;
  private ValueMapping rangeValueMapping;
  private ITBox tbox;
  private boolean isIllTyped;
  private String computedUnfolding;

  /**
   * These aliases fix the column names of the generated view. Column order follows the head terms:
   * term1 is the domain, term2 the range, term3 the value.
   */
  private static final String firstFieldAlias = " AS term1";
  private static final String secondFieldAlias = " AS term2";
  private static final String thirdFieldAlias = " AS term3";

  /**
   * Build a new attribute mapping for a specific attribute with a specific unfolding.
   * 
   * @param df the domain factory to which the mapping is related to.
   * @param atom the atom representing the attribute mapped.
   * @param domainObjMap the mapping of the domain object of the attribute in the mapping body.
   * @param rangeObjMap the mapping of the range object of the attribute in the mapping body.
   * @param rangeValMap the mapping of the range value of the attribute in the mapping body.
   * @param unfolding the definition of the mapping body (possibly a single Table name, or a sql statement).
   * @param tbox the tbox associated to the mapping.
   * @param m the data source manager to serialize the mapping in the database.
   * @throws MappingMalformedException it the mapping cannot be created on the basis of the parameter passed.
   */
  public RoleAttributeMapping(IDomainFactory df, TernaryAtom atom, ObjectMapping domainObjMap, ObjectMapping rangeObjMap, ValueMapping rangeValMap, String unfolding, ITBox tbox, AbstractDataSourceManager m) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException,
      UnsupportedLanguageException {
    super(df, atom, unfolding, m);
    if (!(atom.getAtomicSet() instanceof RoleAttribute)) {
      throw new MappingMalformedException("Role attribute mappings can be only created over role attribute! (set found: " + atom.getAtomicSet() + ")");
    }
    // Each term mapping must bind the head term in the same position. The SQL projection and
    // getTermMappings rely on this domain, range, value order.
    if (!atom.getFirstTerm().equals(domainObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute object domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " + domainObjMap.getTerm() + ")");
    }
    if (!atom.getSecondTerm().equals(rangeObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute object range mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " + rangeObjMap.getTerm() + ")");
    }
    if (!atom.getThirdTerm().equals(rangeValMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute value mapping for term " + atom.getThirdTerm() + " of atom " + atom + "! (term found " + rangeValMap.getTerm() + ")");
    }
    domainObjectMapping = domainObjMap;
    rangeObjectMapping = rangeObjMap;
    rangeValueMapping = rangeValMap;
    this.tbox = tbox;
    // The alphabet check is skipped when tbox is null. RoleMapping passes 2 here rather than 4.
    if (tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.ROLE_ATTRIBUTE)) {
      throw new MappingMalformedException("Role attribute mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
    }
    // Ill-typing is computed once, at construction. Later changes to the tbox are not reflected in
    // isIllTyped.
    checkIllTyping(tbox);
  }

  /**
   * Build a new attribute mapping for a specific attribute with a specific unfolding.
   * 
   * @param df the domain factory to which the mapping is related to.
   * @param id the identifier of the mapping to be added.
   * @param atom the atom representing the attribute mapped.
   * @param domainObjMap the mapping of the domain object of the attribute in the mapping body.
   * @param rangeObjMap the mapping of the range object of the attribute in the mapping body.
   * @param rangeValMap the mapping of the range value of the attribute in the mapping body.
   * @param unfolding the definition of the mapping body (possibly a single Table name, or a sql statement).
   * @param tbox the tbox associated to the mapping.
   * @param m the data source manager to serialize the mapping in the database.
   * @throws MappingMalformedException it the mapping cannot be created on the basis of the parameter passed.
   */
  public RoleAttributeMapping(IDomainFactory df, String id, TernaryAtom atom, ObjectMapping domainObjMap, ObjectMapping rangeObjMap, ValueMapping rangeValMap, String unfolding, ITBox tbox, AbstractDataSourceManager m) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException,
      UnsupportedLanguageException {
    super(df, id, atom, unfolding, m);
    if (!(atom.getAtomicSet() instanceof RoleAttribute)) {
      throw new MappingMalformedException("Role attribute mappings can be only created over role attribute! (set found: " + atom.getAtomicSet() + ")");
    }
    if (!atom.getFirstTerm().equals(domainObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute object domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " + domainObjMap.getTerm() + ")");
    }
    if (!atom.getSecondTerm().equals(rangeObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute object range mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " + rangeObjMap.getTerm() + ")");
    }
    if (!atom.getThirdTerm().equals(rangeValMap.getTerm())) {
      throw new MappingMalformedException("Missing role attribute value mapping for term " + atom.getThirdTerm() + " of atom " + atom + "! (term found " + rangeValMap.getTerm() + ")");
    }
    domainObjectMapping = domainObjMap;
    rangeObjectMapping = rangeObjMap;
    rangeValueMapping = rangeValMap;
    this.tbox = tbox;
    if (tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.ROLE_ATTRIBUTE)) {
      throw new MappingMalformedException("Role attribute mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
    }
    checkIllTyping(tbox);
  }

  /**
   * Check if the mentioned mapping is ill-typed w.r.t. the specified tbox.
   * 
   * @param tbox the ontology tbox.
   */
  private void checkIllTyping(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
    // A null tbox only prints a warning, and the mapping counts as well typed.
    if (tbox != null) {
      Map<IBasicValueSet, String> types = tbox.getTypes();
      // These casts hold because the constructor has already rejected any head whose set is not a
      // RoleAttribute.
      TernaryAtom attributeAtom = (TernaryAtom) getHead();
      RoleAttribute roleAttr = (RoleAttribute) attributeAtom.getAtomicSet();
      RoleAttributeRange range = getDomainFactory().getRoleAttributeRange(roleAttr);
      String type = types.get(range);
      // A range typed "TopD" accepts any value type. This test is exact and case-sensitive, unlike
      // the one below.
      if (type.equals("TopD")) {
        isIllTyped = false;
        return;
      }
      // Types compare case-insensitively, so a range type "string" matches a value mapping
      // declared "STRING".
      if (type.equalsIgnoreCase(rangeValueMapping.getType())) {
        isIllTyped = false;
      }
      else {
        isIllTyped = true;
      }
    }
    else {
      System.out.println("WARNING: null tbox found in checking ill-typing for role attribute mapping: " + this);
      isIllTyped = false;
    }
  }

  @Override
  public TermMapping[] getTermMappings() {
    // A new array on each call, in head term order.
    TermMapping[] tm = { domainObjectMapping, rangeObjectMapping, rangeValueMapping };
    return tm;
  }

  @Override
  public String toString() {
    return getBody() + " -> " + (TernaryAtom) getHead() + "(" + domainObjectMapping + ", " + rangeObjectMapping + ", " + rangeValueMapping + ")";
  }

  /**
   * Create the view corresponding to this mapping in the data source and connect the mapping to that view.
   * 
   * @throws DataLevelConfigurationException if some configuration error occur.
   * @throws DataLevelSQLError if some SQL error occur during view creation.
   */
  public boolean connect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError {
    String conceptViewHeader = associatedViewName;
    try {
      // On failure, the data-level error is rethrown with the role attribute name prepended.
      // setConnected is never reached, so the connection state stays unchanged.
      super.getDataSourceManager().createView(conceptViewHeader, this.getConnectionSQLStatement());
    }
    catch (DataLevelConfigurationException e) {
      e.printStackTrace();
      throw new DataLevelConfigurationException("Error creating the mapping for role attribute " + this.getHeadAtomName() + ": " + e.getMessage());
    }
    catch (DataLevelSQLError e) {
      e.printStackTrace();
      throw new DataLevelSQLError("Error creating the mapping for role attribute " + this.getHeadAtomName() + ": " + e.getMessage());
    }
    setConnected();
    return isConnected();
  }

  /**
   * Delete the view corresponding to this mapping in the data source and disconnect the mapping by that view.
   * 
   * 
   * @throws DataLevelConfigurationException if some configuration error occur.
   * @throws DataLevelSQLError if some SQL errors occurs in the deletion of the view.
   */
  public boolean disconnect(String associatedViewName) throws DataLevelConfigurationException, DataLevelSQLError {
    // An unconnected mapping returns false without touching the data source.
    if (!isConnected())
      return false;
    super.getDataSourceManager().dropView(associatedViewName);
    setDisconnected();
    // Returns the state read back after setDisconnected, not a success flag.
    return isConnected();
  }

  /**
   * Returns the SQL statement that is able to generates the facts represented by this mapping, i.e.:
   * <code>SELECT DISTINCT projection_statement_term1 <b>AS</b> term1, projection_statement_term2 <b>AS</b> term2, value_field <b>AS</b> term3 FROM ( mapping_table )
   * DummyTable</code>
   * 
   * @return the sql statement for this mapping.
   */
  public String getConnectionSQLStatement() {
    // For functors f and g over columns a and b, with value column v, this yields "SELECT DISTINCT
    // <concat f(a)> AS term1,<concat g(b)> AS term2,v AS term3 FROM (body) DummyTable". The
    // functor SQL itself comes from the data source manager.
    String unfolding = "SELECT ";
    unfolding += "DISTINCT ";
    unfolding += super.getDataSourceManager().createFunctorConcatStatement(domainObjectMapping.getFunctor(), domainObjectMapping.getSqlVariables());
    unfolding += firstFieldAlias + ",";
    unfolding += super.getDataSourceManager().createFunctorConcatStatement(rangeObjectMapping.getFunctor(), rangeObjectMapping.getSqlVariables());
    unfolding += secondFieldAlias + ",";
    // The value column is projected as is, with no functor applied.
    unfolding += rangeValueMapping.getSqlVariable();
    unfolding += thirdFieldAlias;

    unfolding += " FROM ";
    // The body is wrapped and aliased so it can be used as a derived table. DISTINCT drops
    // duplicate tuples.
    unfolding += "(" + getBody() + ")";
    unfolding += " DummyTable";

    // Overwritten on every call.
    computedUnfolding = unfolding;
    return computedUnfolding;
  }

  @Override
  public boolean isAttributeMapping() {
    return true;
  }

  @Override
  public boolean isIllTyped() {
    return isIllTyped;
  }

  @Override
  public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {
    Set<String> mappedVariablesNotInSQLSignature = new HashSet<String>();
    // Mapped names are lowercased before lookup, so only lowercase signature labels can match. An
    // empty result means every mapped column exists in the body.
    Collection<String> mappableLabels = getMappingBodySignature();
    for (String field : domainObjectMapping.getSqlVariables()) {
      String mappedField = field.toLowerCase();
      if (!mappableLabels.contains(mappedField)) {
        mappedVariablesNotInSQLSignature.add(mappedField);
      }
    }
    for (String field : rangeObjectMapping.getSqlVariables()) {
      String mappedField = field.toLowerCase();
      if (!mappableLabels.contains(mappedField)) {
        mappedVariablesNotInSQLSignature.add(mappedField);
      }
    }
    // The value mapping has a single column, unlike the object mappings.
    String valueMapped = rangeValueMapping.getSqlVariable().toLowerCase();
    if (!mappableLabels.contains(valueMapped)) {
      mappedVariablesNotInSQLSignature.add(valueMapped);
    }
    return mappedVariablesNotInSQLSignature;
  }

  /**
   * Retrieve the representation of this attribute domain.
   * 
   * @param domainAuxiliarRole the auxiliar role that has to be used as representative for the domain.
   * @return the mapping for such domain.
   */
  public RoleMapping getRoleAttributeDomainMapping(AtomicRole domainAuxiliarRole) {
    // Inverse roles are rejected before any mapping is built.
    if (domainAuxiliarRole.isInverse())
      throw new RuntimeException("Inverted role are not accepted!");
    RoleMapping domain = null;
    try {
      // The value term is dropped. The first two head terms, their term mappings and the same body
      // are reused, so the term checks in RoleMapping hold. Any MappingMalformedException,
      // including an alphabet rejection when tbox is set, surfaces as a RuntimeException.
      domain = new RoleMapping(getDomainFactory(), new BinaryAtom(getDomainFactory(), domainAuxiliarRole, ((TernaryAtom) atom).getFirstTerm(), ((TernaryAtom) atom).getSecondTerm()), domainObjectMapping, rangeObjectMapping, body, manager, tbox);
    }
    catch (MappingMalformedException e) {
      // Should be never the case
      throw new RuntimeException("Malformed Mapping not possible here!");
    }
    return domain;
  }

  /**
   * Retrieve the representation of this attribute domain.
   * 
   * @param domainAuxiliarConcept the auxiliar concept that has to be used as representative for the domain.
   * @return the mapping for such domain.
   */
  public ConceptMapping getDomainOfRoleAttributeDomainMapping(AtomicConcept domainAuxiliarConcept) {
    // Goes through a role obtained by the name "DummyRole", then keeps only its domain term.
    return getRoleAttributeDomainMapping(getDomainFactory().getAtomicRole("DummyRole")).getRoleDomainMapping(domainAuxiliarConcept);
  }

  /**
   * Retrieve the representation of this attribute range.
   * 
   * @param rangeAuxiliarConcept the auxiliar concept that has to be used as representative for the range.
   * @return the mapping for such range.
   */
  public ConceptMapping getRangeOfRoleAttributeDomainMapping(AtomicConcept rangeAuxiliarConcept) {
    // Same as the domain variant, but keeps the range object term.
    return getRoleAttributeDomainMapping(getDomainFactory().getAtomicRole("DummyRole")).getRoleRangeMapping(rangeAuxiliarConcept);
  }
}
