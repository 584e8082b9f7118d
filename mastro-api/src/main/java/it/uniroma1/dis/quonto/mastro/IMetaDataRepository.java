/*
 * Declares the contract for a metadata store: a TBox is stored, and the ontology and a TBox
 * manager are read back. Queries are run through it, and the inclusion hierarchy of named elements
 * is explored by an explicit type name plus a constant identifier. The load...FromTableName
 * methods map a table name back to a concept, role, value set or attribute object, and only the
 * value-set variant declares UnrecognizedTypeException.
 */
package it.uniroma1.dis.quonto.mastro;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.impl.TBoxManager;

import java.util.Collection;

public interface IMetaDataRepository {
  
  void storeOntology(ITBox T) throws Exception;

  IOntology getOntology() throws Exception;

  TBoxManager getMetaTBoxManager();

  IEvaluationResult execQuery(IUnionOfConjunctiveQueries ucq) throws Exception;

  /**
   * Besides the type name, the caller must state through isConcept whether the identifier denotes
   * a concept.
   */
  IEvaluationResult isa(String explicitLogicTypeName, Constant identifier,
      boolean isConcept) throws Exception;

  /**
   * The subsuming constant comes before the subsumed one, so swapping them asks the reverse
   * question.
   */
  boolean includedIn(String explicitLogicTypeName, Constant subsuming,
      Constant subsumed) throws Exception;

  IEvaluationResult parents(String explicitLogicTypeName, Constant identifier)
      throws Exception;

  IEvaluationResult children(String explicitLogicTypeName, Constant identifier)
      throws Exception;

  IEvaluationResult ancestors(String explicitLogicTypeName,
      Constant basic_element) throws Exception;

  IEvaluationResult descendants(String explicitLogicTypeName,
      Constant basic_element) throws Exception;
  
  /**
   * The name collections are raw, so the element type is not fixed by the signature and callers
   * must cast.
   */
  Collection getAllConceptNames() throws Exception;

  Collection getAllRoleNames() throws Exception;

  Collection getAllValueSetNames() throws Exception;

  Collection getAllConceptAttributeNames() throws Exception;

  Collection getAllRoleAttributeNames() throws Exception;

  IConcept loadConceptFromTableName(String name);

  IRole loadRoleFromTableName(String name);

  IValueSet loadValueSetFromTableName(String name) throws UnrecognizedTypeException;

  IConceptAttribute loadConcAttrFromTableName(String name);

  IRoleAttribute loadRoleAttrFromTableName(String name);

}
