package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Represent a specific role mapping in the mapping. A role mapping vinculates information from the data source to the
 * ontological knowledge throw functions and terms in a specific arrangement in the data source.
 */
public class RoleMapping extends AbstractSingleGAVMapping {

  private ITBox tbox;
  private ObjectMapping domainObjectMapping;
  private ObjectMapping rangeObjectMapping;
  private String computedUnfolding;

  /**
   * These aliases fix the view column names. term1 is the domain and term2 is the range.
   */
  private static final String firstFieldAlias = " AS term1";
  private static final String secondFieldAlias = " AS term2";

  /**
   * Construct a new role mapping for a specific atom on a specific unfolding.
   * 
   * @param df the domain factory being used.
   * @param atom the atom representing the mapped role.
   * @param domObjMap the domain term mapping in the body.
   * @param rangeObjMap the range term mapping in the body.
   * @param unfolding the unfolding of the mapping body.
   * @param m the data source manager on which to serialize the mapping.
   * @throws MappingMalformedException if the mapping cannot be created on the basis of the parameters passed (for example,
   *           there is a mismatch between a term in the mapping head and a term mapping).
   */
  public RoleMapping(IDomainFactory df, BinaryAtom atom, ObjectMapping domObjMap, ObjectMapping rangeObjMap, String unfolding, AbstractDataSourceManager m, ITBox tbox) throws MappingMalformedException {
    super(df, atom, unfolding, m);
    if (!(atom.getAtomicSet() instanceof AtomicRole)) {
      throw new MappingMalformedException("Role mappings can be only created over atomic roles! (set found: " + atom.getAtomicSet() + ")");
    }
    // Each term mapping must bind the head term in the same position. getInvertedRoleMapping and
    // the SQL projection rely on this order.
    if (!atom.getFirstTerm().equals(domObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " + domObjMap.getTerm() + ")");
    }
    if (!atom.getSecondTerm().equals(rangeObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role range mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " + rangeObjMap.getTerm() + ")");
    }
    domainObjectMapping = domObjMap;
    rangeObjectMapping = rangeObjMap;
    this.tbox = tbox;
    // The alphabet check is skipped when tbox is null. RoleAttributeMapping passes 4 here rather
    // than 2.
    if (tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.ROLE)) {
      throw new MappingMalformedException("Role mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + " not present in the ontology alphabet!");
    }
  }

  /**
   * Construct a new role mapping for a specific atom on a specific unfolding.
   * 
   * @param df the domain factory being used.
   * @param id the identifier of the mapping to be added.
   * @param atom the atom representing the mapped role.
   * @param domObjMap the domain term mapping in the body.
   * @param rangeObjMap the range term mapping in the body.
   * @param unfolding the unfolding of the mapping body.
   * @param m the data source manager on which to serialize the mapping.
   * @throws MappingMalformedException if the mapping cannot be created on the basis of the parameters passed (for example,
   *           there is a mismatch between a term in the mapping head and a term mapping).
   */
  public RoleMapping(IDomainFactory df, String id, BinaryAtom atom, ObjectMapping domObjMap, ObjectMapping rangeObjMap, String unfolding, AbstractDataSourceManager m, ITBox tbox) throws MappingMalformedException {
    super(df, id, atom, unfolding, m);
    if (!(atom.getAtomicSet() instanceof AtomicRole)) {
      throw new MappingMalformedException("Role mappings can be only created over atomic roles! (set found: " + atom.getAtomicSet() + ")");
    }
    if (!atom.getFirstTerm().equals(domObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role domain mapping for term " + atom.getFirstTerm() + " of atom " + atom + "! (term found " + domObjMap.getTerm() + ")");
    }
    if (!atom.getSecondTerm().equals(rangeObjMap.getTerm())) {
      throw new MappingMalformedException("Missing role range mapping for term " + atom.getSecondTerm() + " of atom " + atom + "! (term found " + rangeObjMap.getTerm() + ")");
    }
    domainObjectMapping = domObjMap;
    rangeObjectMapping = rangeObjMap;
    this.tbox = tbox;
    if (tbox != null && !tbox.getAlphabet().contains(atom.getAtomicSet().getName(), OntologyAlphabet.ROLE)) {
      // Unlike the other constructor, this message also carries the term mappings and the id.
      throw new MappingMalformedException("Role mapping error: atom " + atom + " refers to the set " + atom.getAtomicSet().getName() + "(" + domObjMap + ", " + rangeObjMap + ")" + " not present in the ontology alphabet! (SPLITTED MAPPING ID IS: " + id + ")");
    }
  }

  @Override
  public TermMapping[] getTermMappings() {
    // A new array on each call, in head term order.
    TermMapping[] tm = { domainObjectMapping, rangeObjectMapping };
    return tm;
  }

  @Override
  public String toString() {
    return getId() + ": " + getBody() + " -> " + (BinaryAtom) getHead() + "(" + domainObjectMapping + ", " + rangeObjectMapping + ")";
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
      // On failure, the data-level error is rethrown with the role name prepended. setConnected is
      // never reached, so the state stays unchanged.
      super.getDataSourceManager().createView(conceptViewHeader, this.getConnectionSQLStatement());
    }
    catch (DataLevelConfigurationException e) {
      e.printStackTrace();
      throw new DataLevelConfigurationException("Error creating the mapping for role " + this.getHeadAtomName() + ": " + e.getMessage());
    }
    catch (DataLevelSQLError e) {
      e.printStackTrace();
      throw new DataLevelSQLError("Error creating the mapping for role " + this.getHeadAtomName() + ": " + e.getMessage());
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
   * <code>SELECT DISTINCT projection_statement_term1 <b>AS</b> term1, projection_statement_term2 <b>AS</b> term2 FROM ( mapping_table )
   * DummyTable</code>
   * 
   * @return the sql statement for this mapping.
   */
  public String getConnectionSQLStatement() {
    // For functors f and g over columns a and b, this yields "SELECT DISTINCT <concat f(a)> AS
    // term1,<concat g(b)> AS term2 FROM (body) DummyTable".
    String unfolding = "SELECT ";
    unfolding += "DISTINCT ";
    unfolding += super.getDataSourceManager().createFunctorConcatStatement(domainObjectMapping.getFunctor(), domainObjectMapping.getSqlVariables());
    unfolding += firstFieldAlias + ",";
    unfolding += super.getDataSourceManager().createFunctorConcatStatement(rangeObjectMapping.getFunctor(), rangeObjectMapping.getSqlVariables());
    unfolding += secondFieldAlias;
    unfolding += " FROM ";
    unfolding += "(" + getBody() + ")";
    unfolding += " DummyTable";
    // Overwritten on every call.
    computedUnfolding = unfolding;
    return computedUnfolding;
  }

  @Override
  public boolean isAttributeMapping() {
    return false;
  }

  @Override
  public boolean isIllTyped() {
    // Role mappings carry no value column, so no ill-typing check applies.
    return false;
  }

  @Override
  public Set<String> getMappedVariablesNotInSQLSignature() throws SQLException, DataLevelSQLError, ClassNotFoundException {
    Set<String> mappedVariablesNotInSQLSignature = new HashSet<String>();
    // Mapped names are lowercased before lookup. Duplicates collapse in the set, and an empty
    // result means every mapped column exists in the body.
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
    return mappedVariablesNotInSQLSignature;
  }

  /**
   * Retrieve the representation of this role domain.
   * 
   * @param domainAuxiliarConcept the auxiliar concept to be used as representative of the domain.
   * @return the mapping representing this domain.
   */
  public ConceptMapping getRoleDomainMapping(AtomicConcept domainAuxiliarConcept) {
    ConceptMapping domain = null;
    try {
      // Keeps only the first head term and its object mapping over the same body. Any
      // MappingMalformedException surfaces as a RuntimeException.
      domain = new ConceptMapping(getDomainFactory(), new UnaryAtom(getDomainFactory(), domainAuxiliarConcept, ((BinaryAtom) atom).getFirstTerm()), domainObjectMapping, body, manager, tbox);
    }
    catch (MappingMalformedException e) {
      // Should be never the case
      throw new RuntimeException("Malformed Mapping not possible here!");
    }
    return domain;
  }

  /**
   * Retrieve the inverted role mapping of this mapping.
   * 
   * @param auxiliarInvertedRole the role to be used as representative for the representative of the inverted role.
   * @return the mapping for this inverse role.
   */
  public RoleMapping getInvertedRoleMapping(AtomicRole auxiliarInvertedRole) {
    RoleMapping invertedRoleMapping = null;
    try {
      // Terms and term mappings are swapped together, so each head term still matches its mapping.
      // The body is reused unchanged.
      invertedRoleMapping = new RoleMapping(getDomainFactory(), new BinaryAtom(getDomainFactory(), auxiliarInvertedRole, ((BinaryAtom) atom).getSecondTerm(), ((BinaryAtom) atom).getFirstTerm()), rangeObjectMapping, domainObjectMapping, body, manager, tbox);
    }
    catch (MappingMalformedException e) {
      // Should be never the case
      throw new RuntimeException("Malformed Mapping not possible here!");
    }
    return invertedRoleMapping;
  }

  /**
   * Retrieve the representation of the range of this mapping.
   * 
   * @param domainAuxiliarConcept the auxiliar concept to be used as representative of the range of this mapping.
   * @return the mapping for the range.
   */
  public ConceptMapping getRoleRangeMapping(AtomicConcept domainAuxiliarConcept) {
    ConceptMapping domain = null;
    try {
      // Keeps only the second head term and its object mapping over the same body, even though the
      // parameter is named for the domain.
      domain = new ConceptMapping(getDomainFactory(), new UnaryAtom(getDomainFactory(), domainAuxiliarConcept, ((BinaryAtom) atom).getSecondTerm()), rangeObjectMapping, body, manager, tbox);
    }
    catch (MappingMalformedException e) {
      // Should be never the case
      throw new RuntimeException("Malformed Mapping not possible here!");
    }
    return domain;
  }
}
