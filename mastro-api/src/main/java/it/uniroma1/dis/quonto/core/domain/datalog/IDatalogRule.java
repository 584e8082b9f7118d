package it.uniroma1.dis.quonto.core.domain.datalog;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A rule with one head atom and a body list. Its getArity() counts distinct variables, not body
 * atoms as IDatalogAtom.getArity() might suggest.
 */
public interface IDatalogRule extends Serializable {

	IDatalogAtom getHead();

	List<IDatalogAtom> getBody();
	
	/**
	 * Returns the number of different variables occurring in the rule.
	 */
	public int getArity();

	/**
	 * Takes only the variable because the rule is the context; IDatalogAtom.isUnbound needs the
	 * rule passed in.
	 */
	boolean isUnbound(Variable v);

	boolean isExistentialJoinVariable(Variable var);

	boolean isHeadVariable(Variable var);

	boolean isConjunctiveQuery();

	int getEJVNumber();

	/**
	 * Among the per-variable getters, only this one, getConstantsOfBinaryAtomsWithV and
	 * getConceptOfSetDatalogAtoms declare QuontoDatalogException; getConceptDR and getRoleDR do
	 * not.
	 */
	Set<IDatalogAtom> getBinaryAtomsDR(Variable v) throws QuontoDatalogException;

	Set<IBasicConcept> getConceptDR(Variable v);

	boolean containsSymmetricAtomsWithV(Variable v);

	boolean containsOnlyUnaryAtomsWithV(Variable v);

	boolean isUniqueJoinVar(Variable v);

	Set<Variable> getAllExistentialJoinVariables();

	/**
	 *
	 * @param v
	 * @return
	 * @throws QuontoDatalogException 
	 */
	Set<Constant> getConstantsOfBinaryAtomsWithV(Variable v) throws QuontoDatalogException;

	boolean binaryAtomsWithVwithAtMostOneConstant(Variable v) throws QuontoDatalogException;

	Set<IDatalogAtom> getUnaryAtomsDR(Variable v);

	Set<IBasicRole> getRoleOfSetDatalogAtoms(Set<IDatalogAtom> atomsOfV, Variable v);

	Set<IBasicRole> getRoleDR(Variable v);

	boolean containsOnlyBinaryAtomsWithV(Variable v);

	boolean setDAcontainsSymmetricAtoms(Set<IDatalogAtom> dAcR);

	boolean setBinaryAtomsWithAtMostOneConstant(Set<IDatalogAtom> dAcR);

	Set<Constant> getConstantsOfSetOfBinaryAtoms(Set<IDatalogAtom> dAcR);

	Set<IBasicConcept> getConceptOfSetDatalogAtoms(Set<IDatalogAtom> atomsOfV, Variable v) throws QuontoDatalogException;

	/**
	 * The two booleans, withReducedTBox and checkEliminable, can be swapped without a compile
	 * error, so keep the declared order.
	 */
	boolean isEliminable(IDomainFactory domainFactory, Variable v, ITBox tBox, ZeroArgumentTBox zeroArgumentReducedTbox, boolean withReducedTBox, Set<IBasicRole> zeroArgumentRoles, int type, boolean checkEliminable) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * @param domainFactory
	 * @param v
	 * @param tBox
	 * @param withReducedTBox
	 * @return
	 * @throws QuontoDatalogException
	 */
	boolean isEliminableVersionForDoubtEliminableVariables(IDomainFactory domainFactory, Variable v, ITBox tBox, ZeroArgumentTBox zeroArgumentReducedTbox, boolean withReducedTBox, Set<IBasicRole> zeroArgumentRoles, int type, Set<IBasicConcept> conceptsDB, Set<IDatalogAtom> binaryAtomsDR, Set<IBasicRole> roleDR, Set<IConceptAttribute> atomiAtomiTbox, boolean checkEliminable) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * @param zeroArgumentTbox 
	 * @param checkEliminable 
	 */
	void identifyEJVType(IDomainFactory domainFactory, ITBox tBox, ITBox posTBoxExpanded, ZeroArgumentTBox zeroArgumentTbox,  boolean checkIfZeroArgumentIsEnabled, Set<IBasicRole> zeroArgumentRoles, boolean checkEliminable) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * The eliminable, doubt-eliminable and not-eliminable getters each return a Set, so a variable
	 * appears at most once in each.
	 */
	Set<Variable> getAllEliminableExistentialJoinVariables();

	Set<Variable> getAllDoubtEliminableExistentialJoinVariables();

	Set<Variable> getAllNotEliminableExistentialJoinVariables();

	/**
	 * Declares QuontoPrestoException, so marking a variable not eliminable can fail.
	 */
	void becameNotEliminable(Variable v) throws QuontoPrestoException;

	/**
	 * @param v
	 * @return
	 */
	Set<IDatalogAtom> getAtomsWithoutVar(Variable v);

	boolean containsUnboundVariables();

	/**
	 *
	 * @param atomsWithV
	 * @param v
	 * @return
	 */
	Set<Variable> getVariablesDifferentFromV(Set<IDatalogAtom> atomsWithV, Variable v);

	boolean isRecursive();

	/**
	 * Returns the DatalogRule as a ConjunctiveQuery. If it cannot be expanded (e.g., contains predicates with arity != 1
	 * or 2) returns null.
	 *
	 * @return the DatalogRule as a ConjunctiveQuery. If it cannot be expanded (e.g., contains predicates with arity != 1
	 * or 2) returns null.
	 */
	IConjunctiveQuery getConjunctiveQuery(IDomainFactory domainFactory) throws QuontoDatalogException;

	IConjunctiveQuery getConjunctiveQueryBeforeContraction(IDomainFactory domainFactory) throws QuontoDatalogException;

	boolean containsOAPredicate();

	Set<IConceptAttribute> getAttributeOfSetDatalogAtoms(Set<IDatalogAtom> atomsWithV, Variable v);

	void removeAtomFromBody(IDatalogAtom atom);

	/**
	 * The first argument is the atom to replace and the second is its replacement; both are
	 * IDatalogAtom, so a swap compiles.
	 */
	void substituteAtomFromBody(IDatalogAtom atom, IDatalogAtom newAtom);

	boolean containsOnlyExtensionalPredicate();

	boolean containsInHead(IDatalogAtom atom);

	void addAtomToBody(IDatalogAtom deletedAtom);

	void addAllAtomToBody(List<IDatalogAtom> deletedAtoms);

	/**
	 * 
	 * @return true if the body contains atoms with arity 0
	 */
	boolean containsAtoms0Arg();

	/**
	 * 
	 * @return the number of atoms with arity 0 in the body
	 */
	int getNumAtoms0Arg();

	String toDatalogString();
	
	boolean containsVariablesInBody();
	
	boolean containsConstantsInBody();
	
	boolean containsEnnaryPredicate();
	
	boolean containsOperatorPredicate();
	
	void setContractionFlag(boolean b);
	
	boolean getContractionState();
	
	int getNumOperatorPredicate();

	boolean containsOperatorPredicateWithVariableV(Variable v);
	
	boolean containsEnnaryPredicateWithVariableV(Variable v);
	
	List<IDatalogAtom> getOperatorPredicates();

	int getNotEliminableEJVNumber();

	boolean existAtomThatContainsV(Variable v);

	boolean containsAllAtomInTheIA(IInclusionAssertion ia);

	List<IDatalogAtom> getAllTheIDatalogAtomInteressedByTheIA(IInclusionAssertion m);

	boolean elsewhereVarOccurring(List<IDatalogAtom> aNScViolation, ITerm term);

	/**
	 * obtains the subset of atoms of the form R(x_i,c,..) or R(c,x_i ,..), where c is not present elsewhere in the rule
	 * @param v
	 * @return
	 * @throws QuontoDatalogException
	 */
	List<IDatalogAtom> getExistentialRoleAtomWithV(Variable v) throws QuontoDatalogException;

	void loadVariablesType() throws QuontoDatalogException;
	
	List<IDatalogAtom> getAllAtomsWithSimplePredicate();

	/**
	 * Values are Integer, so get() on a variable absent from the map returns null, and unboxing
	 * that to int throws NullPointerException.
	 */
	Map<Variable, Integer> getEjvTypeMap();

	/**
	 * Obtains a MGS of all the assertions of the form Conc1-A-Conc2 in the rule that we find with Conc1 or Conc2
	 * that is simple. Then adds the found MGS as class to G and does U_qualifiedAssert = U_qualifiedAssert U MGS
	 * @param v
	 * @param tBox
	 * @return
	 */
	List<IBasicConcept> getMGSForExistentialQualifiedAssertions(Variable v, ITBox tBox) throws InclusionAssertionException;

	/**
	 * Check if an EJV is anonymous but it can be proped when is in argument 2 of an operator predicate. If that's true
	 * then we neeed to separate the predicate so that the EJV is propaged by the ucq query reasoner.
	 * @param v the EJV
	 * @param mTemp the tbox
	 * @return true if the EJV is anonymous but can be propagated
	 */
	boolean isEliminambleForExixtentialQualifiedAssertions(Variable v, ITBox mTemp) throws InclusionAssertionException;


}
