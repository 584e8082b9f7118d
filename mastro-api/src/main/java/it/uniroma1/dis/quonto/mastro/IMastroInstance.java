package it.uniroma1.dis.quonto.mastro;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.OptimizationContext;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;

/**
 * <code>IMastroInstance</code> exposes the methods of the public API of an
 * ontology instance.
 */

public interface IMastroInstance {
  
  /**
   * Declares no checked exception, whereas IMetaDataRepository.getOntology declares Exception.
   */
  IOntology getOntology();
  
  // ------------- Data Management Operations -------------

  /**
   * Loads the ABox using the configuration found at the given path.
   *
   * @throws Exception
   */

  public void loadABox(String aboxConfigurationPath) throws Exception;

  /**
   * Deletes the previously loaded ontology.
   * 
   * @throws DataLevelSQLError
   *           , DataLevelConfigurationException
   */
  public void deleteOntology() throws DataLevelSQLError,
      DataLevelConfigurationException;

  /**
   * The TBox is passed in explicitly, unlike deleteOntology, which takes no argument.
   */
  public void deleteMetalevel(ITBox T) throws Exception;

  // ------------- Reasoning Services -------------

  /**
   * Performs the consistency checking of the resource loaded in memory.
   * 
   * @return true if consistent and false otherwise
   * @throws Exception
   */
  public boolean consistencyCheck() throws Exception;

  /**
   * Enables or disables the semantic minimization of the TBox used when
   * optimizing queries.
   * 
   * @param enabled
   */
  public void setSemanticMinimization(boolean enabled);

  /**
   * Returns whether the semantic minimization of the TBox is used when
   * optimizing queries.
   * 
   * @return <b>true</b> if TBox minimization is used, <b>false</b> otherwise
   */
  public boolean useSemanticMinimization();

  /**
   * Executes a query over the data level.
   * 
   * @param ucq
   * @return the result of execuring the query over the data level.
   */
  public IEvaluationResult execDataLevelQuery(IUnionOfConjunctiveQueries ucq)
      throws Exception;

  /**
   * Executes a query over the meta level.
   * 
   * @param ucq
   * @return the result of execuring the query over the meta level.
   */
  public IEvaluationResult execMetaLevelQuery(IUnionOfConjunctiveQueries ucq)
      throws Exception;

  /**
   * The subsuming constant comes first and the subsumed one second, so swapping them asks the
   * reverse inclusion. The type is a String, as explicitLogicTypeName is in IMetaDataRepository.
   */
  public boolean includedIn(String type, Constant subsuming, Constant subsumed)
      throws Exception;

  /**
   * The String and Constant lookups return an IEvaluationResult and declare Exception. The ISet
   * overloads return sets of ISet directly.
   */
  public IEvaluationResult parents(String type, Constant basic_concept)
      throws Exception;

  /**
   * Declares no checked exception, and neither does getChildren. By contrast, getAncestors(ISet)
   * and getDescendants(ISet) declare three.
   */
  public Set<ISet> getParents(ISet t);

  public IEvaluationResult children(String type, Constant basic_concept)
      throws Exception;

  public Set<ISet> getChildren(ISet t);
  
  public IEvaluationResult ancestors(String type, Constant basic_concept)
      throws Exception;

  public Set<ISet> getAncestors(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

  public IEvaluationResult descendants(String type, Constant basic_concept)
      throws Exception;

  public Set<ISet> getDescendants(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

  /**
   * Compares two sets rather than two constants, and also declares InclusionAssertionException.
   */
  public boolean disjoint(ISet first_basic_term, ISet second_basic_term)
      throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException;

  /**
   * Takes only the type name, with no Constant, unlike parents or children.
   */
  public IEvaluationResult empty(String explicitLogicTypeName)
      throws Exception;
  
  /**
   * Returns the 'empty atoms' among the given sets.
   * 
   * @return a <code>Collection</code> including all the 'empty atoms'
   */
  public Collection EmptyAtoms(Collection<ISet> atoms_order_set,
      Constant top_bottom_indicator) throws Exception;

  /**
   * The name lookups return Strings and declare Exception. The typed getters from getConcepts
   * onward return domain objects and declare only OntologyAlphabetException; getValueSets also
   * declares UnrecognizedTypeException.
   */
  public Collection<String> getAllConceptNames() throws Exception;
  
  public Collection<String> getAllRoleNames() throws Exception;
  
  public Collection<String> getAllValueSetNames() throws Exception;
  
  public Collection<String> getAllConceptAttributeNames() throws Exception;
  
  public Collection<String> getAllRoleAttributeNames() throws Exception;
  
  public Collection<AtomicConcept> getConcepts() throws OntologyAlphabetException;
  
  public Collection<AtomicRole> getRoles() throws OntologyAlphabetException;
  
  public Collection<AtomicValueSet> getValueSets() throws UnrecognizedTypeException, OntologyAlphabetException ;
  
  public Collection<ConceptAttribute> getConceptAttributes() throws OntologyAlphabetException;
  
  public Collection<RoleAttribute> getRoleAttributes() throws OntologyAlphabetException;
  
  /**
   * Raw Collection, so callers cast each element themselves. Unlike getAncestors(ISet), this
   * overload takes an explicit TBox and a Constant.
   */
  public Collection getAncestors(ITBox TBox, Constant basic_concept)
      throws Exception;

  public Collection getDescendants(ITBox TBox, Constant basic_concept)
      throws Exception;

  /**
   * Same subsuming-then-subsumed order as includedIn, but against the TBox passed in.
   */
  public boolean IncludedIn2(ITBox TBox, Constant subsuming, Constant subsumed)
      throws Exception;

  /**
   * Declares SQLException and ClassNotFoundException besides the ontology exceptions, so callers
   * must handle database and class-loading failures too.
   */
  public Collection<ISet> getEmpties() throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, ClassNotFoundException, SQLException;
  
  public Collection<IAtomicSet> getAlphabet(boolean sort) throws UnrecognizedTypeException, OntologyAlphabetException;

  /**
   * Takes the same argument as execDataLevelQuery but returns a boolean instead of an
   * IEvaluationResult.
   */
  public boolean execDataLevelBooleanQuery(IUnionOfConjunctiveQueries unionOfConjunctiveQueries)
      throws Exception;

  /**
   * Return the {@link OptimizationContext} with which queries are optimized
   * 
   * @return {@link OptimizationContext}
   */
  public OptimizationContext getOptimizationContext();
  
  /**
   * Checks whether a denial constraint is logically implied by the
   * <code>TBox</code>.
   * 
   * @param negativeInclusion
   *          negative inclusion assertion to be checked.
   * @return <b>true</b> if the negative inclusion assertion is implied by the
   *         <code>TBox</code>, <b>false</b> otherwise
   * @throws ConstraintMalformedException
   */
  public boolean isLogicallyImpliedByTheTBox(DenialConstraint negativeInclusion)
      throws UnrecognizedTypeException, ConstraintMalformedException, OntologyAlphabetException;

  /**
   * Checks whether the identification constraint in input is implied by the
   * <code>TBox</code>.
   * 
   * @param identifyingAttributeSet
   *          the identification constraint to check.
   * @return <b>true</b> if the constraint is implied by the
   *         <code>TBox</code>; <b>false</b> otherwise.
   */
  public boolean isLogicallyImpliedByTheTBox(
      IIdConstraint identifyingAttributeSet) throws ConstraintMalformedException,
      UnrecognizedTypeException, OntologyAlphabetException;

  /**
   * The DIG variants share the argument and exceptions of their plain counterparts. Like
   * getParents and getChildren, getSubClassesDIG and getSuperClassesDIG declare none.
   */
  public Set<ISet> getEquivalentsDIG(ISet conc) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
  
  public Set<ISet> getEquivalents(ISet conc) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
  
  public Set<ISet> getAncestorsDIG(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
  
  public Set<ISet> getSubClassesDIG(ISet t);
  
  public Set<ISet> getDescendantsDIG(ISet t) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
  
  public Set<ISet> getSuperClassesDIG(ISet c);
  
  /**
   * Sets the flag that isConsistencyCheckEnabled reports.
   */
  public void enableConsistencyCheck();
  
  public void disableConsistencyCheck();
  
  public boolean isConsistencyCheckEnabled();
  
}
