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

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A datalog rule: one head atom and an ordered body of atoms. Body order is kept by
 * substituteAtomFromBody. A body variable is unbound when it occurs once in the body and not in
 * the head. The rule also keeps a classification of its existential join variables into
 * eliminable, doubt eliminable and not eliminable. identifyEJVType builds it, becameNotEliminable
 * lowers it one variable at a time, and the getAll...ExistentialJoinVariables methods and
 * getEjvTypeMap read it. The contraction flag records whether the rule was already contracted;
 * getConjunctiveQueryBeforeContraction ignores that flag.
 */
public interface IDatalogRule {

	/**
	 * Return the head of the rule
	 * @return head
	 */
	public IDatalogAtom getHead();

	/**
	 * Return true iff the rule is recursive, false otherwise
	 */
	public boolean isRecursive();

	/**
	 * Return the body of the program expressed as a list of datalog atoms
	 * @return list(datalog atoms)
	 */
	public List<IDatalogAtom> getBody();

	/**
	 * Return the arity of the rule
	 * @return
	 */
	public int getArity();
	
	/**
	 * Return true if the variable is unbound in the body of the rule,
	 * false otherwise. In other words, a Variable v is unbound in the right side of the rule,
	 * if the occurrence of v is only one and also if it does not appear as a term in the head atom of
	 * the Datalog Rule
	 * @param v
	 * @return
	 */
	public boolean isUnbound(Variable v);

	/**
	 * True if v is an existential join variable of this rule. These are the variables that
	 * getEJVNumber counts and identifyEJVType sorts into eliminable, doubt eliminable and not
	 * eliminable.
	 */
	public boolean isExistentialJoinVariable(Variable v);
	
	/**
	 * return true if the input variable appears in the head of the rule, 
	 * false otherwise. 
	 * @param v the variable
	 * @return true if the variable appears in the head of the rule
	 */
	public boolean isHeadVariable(Variable v);
	
	/**
	 * Whether the rule carries the "isConjunctiveQuery" label. The return description of
	 * isEliminable states when a rule gets that label.
	 */
	public boolean isConjunctiveQuery();
	
	/**
	 * Counts all existential join variables, whatever their class. getNotEliminableEJVNumber
	 * counts only those classified as not eliminable.
	 */
	public int getEJVNumber();
	
	/**
	 * analize all the atoms containing the variable v and verify if every of them is define on the same
	 * (unique) unary predicate
	 * @param v
	 * @return
	 */
	public boolean containsOnlyUnaryAtomsWithV(Variable v);

	/**
	 * return the concept defining the variable v, in case of existence of a unique one.
	 * null otherwise.
	 * @param v
	 * @return
	 */
	public Set<IBasicConcept> getConceptDR(Variable v);
	
    /**
     * return all existendial join variable contained in the rule.
     * @return
     */
    public Set<Variable> getAllExistentialJoinVariables();
    
    public boolean isUniqueJoinVar(Variable v);

    /**
     * Per-variable form of setDAcontainsSymmetricAtoms. Atoms s(v,y) and s(y,v) on a symmetric
     * role let v be treated like a concept variable.
     */
    public boolean containsSymmetricAtomsWithV(Variable v);

	/**
	 * For the Datalog rule we return all the UNARY atoms defined on the variable v that appears in it
	 */
	public Set<IDatalogAtom> getUnaryAtomsDR(Variable v);
	
	/**
	 * Binary counterpart of getUnaryAtomsDR. Unlike the unary version, it can throw
	 * QuontoDatalogException. The result is a set, so atoms equal under their equals method are
	 * kept once.
	 */
	public Set<IDatalogAtom> getBinaryAtomsDR(Variable v) throws QuontoDatalogException;
	/**
	 * return the set of InverseRole value that Variable v answer to
	 * @param v
	 * @return set of role 
	 */
	public Set<IBasicRole> getRoleOfSetDatalogAtoms(Set<IDatalogAtom> s, Variable v);
	
	/**
	 * Given a variable v, '\exists x. r(v,x)' or '\exists x. r(x,v)', return x if it's a constant.
	 * If v occurs in a role atom but with another variable, return null; return null also when 
	 * doesn't occur in a role atom. 
	 * @param v
	 * @return
	 */
	public Set<Constant> getConstantsOfBinaryAtomsWithV(Variable v) throws QuontoDatalogException;
	
	
	/**
	 * Check if the Variable v of the Datalog Rule contains a set with all BinaryAtoms 
	 * defined on constants, with at most one of there is defined on variable, 
	 * for example "r(a,b),r(a,Y),s(a,b),s(a,Y)". Return true if there is at most
	 * one different variable, false otherwhise  
	 * @param v
	 * @return
	 * @throws QuontoDatalogException
	 */
	public boolean binaryAtomsWithVwithAtMostOneConstant(Variable v) throws QuontoDatalogException;
	

	/**
	 * For the Datalog rule return all the roles in which v appear in.
	 * @param v
	 * @return
	 */
	public Set<IBasicRole> getRoleDR(Variable v);
	
	/**
	 * Returns true if the variable appear in atoms that are all defined on binary predicate, and viceversa,
	 * in other words, an exception is returned when in the atoms there are both unary and binary predicates
	 * @param v
	 * @return
	 */
	public boolean containsOnlyBinaryAtomsWithV(Variable v);

	 /**
     * if, for a certain variable v in the body of DR, we have in the body an atom s(v,y)
     * and s(y,v) being s a symmetric atomicRole (i.e., an IRole inserted also together with its inverse
     * in the PosInclusion set) then we consider the variable as a simple atom. 
     * so we check if there is any variable v in the body of DR such that we have in the body a set of atoms
     * which are all defined on Symmetric (BinaryPredicate or AtomicRole) and contain all the variable v  
     *  
     * @param s the set of datalog atoms
     * @return true if the ER is obtainable as a "concept", false elsewhere
     */
	public boolean setDAcontainsSymmetricAtoms(Set<IDatalogAtom> s);

	/**
	 *  given a set of datalog atoms (defining a datalog rule), we return the set of all constants that are in the body of these atoms
	 */
	public Set<Constant> getConstantsOfSetOfBinaryAtoms(Set<IDatalogAtom> s);

	/**
	 *  given a set of datalog atoms (defining a datalog rule), we return true if this set is referred to binary datalog atoms that mention all the same variable v and at most one (different) constant,
	 *otherwise, false.
	 *E.g.,  { r(v,d); r(c,v)} is OK but { r(v,d); r(c,z) } is INVALID
	 */
	public boolean setBinaryAtomsWithAtMostOneConstant(Set<IDatalogAtom> s);
	
	 /**
     * given a set of atoms, we return the set of concepts that are defined in its variable.
     * We check for every atom if v is defined. If so, we check that the predicate of the atom
     * is the same of the predicate of the other atoms. 
     * 
     * E.g. { p(v), a(z) } --> p  
     *      { p(v), p(z) } --> p
     *      { p(v), p_2(z) } --> null
     * @param v
     * @return
     * @throws QuontoDatalogException
     */
    public Set<IBasicConcept> getConceptOfSetDatalogAtoms(Set<IDatalogAtom> s, Variable v) throws QuontoDatalogException;

    /**
	 * If the Datalog Rule has a single Atom then the method return the existential
	 * Variable in the rule.
	 * If the Datalog Rule contains more than one Atom, then we can have that
	 * a variable is unbound (E in the example below), as in the case:
	 * body : { q(X,Y) , f(Y,E) , p(X,f(Y,E)) }
	 * in this example also Y is bound, as it appears in the head of the rule "q(X,Y)"
	 * We define unbound variable for a Datalog Rule as all the existential variables
	 * which appear only once in the body, and thus also do not appear in the head of
	 * the rule.
	 * @param tbox
	 * @param flagInversePresent
	 * @param tboxRoles
	 * @param lengthChain
	 * @return true if, presented a Boolean Conjunctive Query (without answer variable), then q is 
	 * 		the body of a CQ, and thus the rule shall be labeled as "isConjunctiveQuery"
	 * 		false otherwise
	 */
	public boolean isEliminable(IDomainFactory df, Variable v, ITBox tbox, ZeroArgumentTBox zeroArgumentTB, 
				boolean flagInversePresent, Set<IBasicRole> tboxRoles, int lengthChain) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * a CQ is doubt eliminable if, otherwise to the eliminable rules,
	 *
	 * - containsOnlyBinaryAtomsWithV
	 * - setDAcontainsSymmetricAtoms(v)
	 * @param v
	 * @param tPart
	 * @param flagInversePresent
	 * @return
	 */
	public boolean isEliminableVersionForDoubtEliminableVariables(IDomainFactory df, Variable v, ITBox tPart,
			ZeroArgumentTBox zeroArgumentTB, boolean flagInversePresent, Set<IBasicRole> tboxRoles, int lengthChain,
			Set<IBasicConcept> tboxConcept, Set<IDatalogAtom> setDR, Set<IBasicRole> setRoles,
			Set<IConceptAttribute> setAttr) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * Fills the EJV classification that getAllEliminableExistentialJoinVariables,
	 * getAllDoubtEliminableExistentialJoinVariables, getAllNotEliminableExistentialJoinVariables
	 * and getEjvTypeMap return. It takes both the tbox and its closure. Variables later found not
	 * eliminable must be reported through becameNotEliminable, one call per variable.
	 */
	public void identifyEJVType(IDomainFactory df, ITBox tbox, ITBox closuretbox , ZeroArgumentTBox zeroArgumentTB,
			boolean flagInversePresent, Set<IBasicRole> tboxRoles) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException;

	/**
	 * For the Datalog rule return a set which contains all the variables that appears as
	 * existential join variable and also are eliminable according to QuOnto rules
	 * @return
	 */
	public Set<Variable> getAllEliminableExistentialJoinVariables();

	/**
	 * This method return the set of all variable that are classified as doubt eliminable
	 * @return
	 */
	public Set<Variable> getAllDoubtEliminableExistentialJoinVariables();

	/**
	 * return all EJV variables which are NOT eliminable (and NOT doubt eliminable) from the datalog rule
	 * @return
	 */
	public Set<Variable> getAllNotEliminableExistentialJoinVariables();
	/**
	 * notify the datalog rule about the fact that some EJV variable that the rule
	 * thought were eliminable and consequently inserted in the set "eliminableVariables",
	 * now are NOT eliminable since we discovered that they have some SUBCLASSOF axioms
	 * in which the rule-variables appear.
	 * VERY IMPORTANT: this method is to be invoked for each variable that we classified
	 * as ELIMINABLE but now is discovered to be not.
	 * E.g., { r(x,y), a(y), b(x,z) } and we discover that VAR-y is not elim. then VAR-x
	 * is not elim....
	 * @param v
	 */
	public void becameNotEliminable(Variable v) throws QuontoPrestoException;

	/**
	 * return all atoms of the datalog rule that do NOT contain the variable v
	 * @param v
	 * @return
	 */
	public Set<IDatalogAtom> getAtomsWithoutVar(Variable v);

    /**
     * This methods allow to know if the body contains unbound variables
     * @return
     */
    public boolean containsUnboundVariables();

    /**
     * Given a set of IDatalogAtom and a variable v, contained in the set, we can obtain the set of variables
     * different from v contained in the IDatalogAtoms
     * @param v
     * @return
     */
    public Set<Variable> getVariablesDifferentFromV(Set<IDatalogAtom> setIDA, Variable v);
    
    /**
     * This method allow to map back the Datalog Rule counter part
     */
    public IConjunctiveQuery getConjunctiveQuery(IDomainFactory df) throws QuontoDatalogException;

    /**
     * This method allow to map back the Datalog Rule counter part no matter if it has
     * been already contracted. This method is used during the elimination.
     * @param df
     * @return
     * @throws QuontoDatalogException
     */
    public IConjunctiveQuery getConjunctiveQueryBeforeContraction(IDomainFactory df) throws QuontoDatalogException;
    
    /**
     * Allow to know if the body contains atoms defined on operator predicate
     * which are atoms called within the OA
     * @return
     */
    public boolean containsOAPredicate();
    
    /**
	 * For the (set of atoms related to the) Datalog rule return all the attributes in which v appear in.
	 * It's simillar to method getRoleOfSetDatalogAtom.
	 * @param v
	 * @return
	 */
	public Set<IConceptAttribute> getAttributeOfSetDatalogAtoms(Set<IDatalogAtom> setDR, Variable v);
	
	/**
	 * Remove the atom from the body 
	 * @param atom
	 */
	public void removeAtomFromBody(IDatalogAtom atom);
	
	/**
	 * Substitute oldAtom with newAtom in
	 * order to keep the atoms order
	 * @param oldAtom
	 * @param newAtom
	 */
	public void substituteAtomFromBody(IDatalogAtom oldAtom, IDatalogAtom newAtom);

    /**
     * This method can not be used after datalog program for Q* and C* are created since it checks
     * also atom defined on operator predicate
     * @return
     */
    public boolean containsOnlyExtensionalPredicate();

    /**
     * Return true if the head of the Datalog rule contains the datalog atom
     * @param da
     * @return
     */
    public boolean containsInHead(IDatalogAtom da);
    
    /**
     * Add the atom to the body of the rule
     * @param atom
     */
    public void addAtomToBody(IDatalogAtom atom);
    
    /**
     * Add all the atoms to the body of the rule
     * @param atoms
     */
    public void addAllAtomToBody(List<IDatalogAtom> atoms);

    /**
     * If the datalog rule contains an atom with arity = 0 then
     * return true, false otherwise.
     * @return
     */
    public boolean containsAtoms0Arg();
    
    /**
     * Calculate how many atom with arity=0 the data rule contains
     * @return
     */
    public int getNumAtoms0Arg();
    
    /**
     * Return true if the body contains at least one variable.
     * This method allow to know if we can run the eliminate on the associated query
     * @return
     */
    public boolean containsVariablesInBody();
    
    /**
     * return true if the body (at least one of its atoms) contains a constant
     * false otherwise.
     * @return
     */
    public boolean containsConstantsInBody();

    /**
     * Return true if the rule contains atoms whose predicates are of the ennaryPredicate type,
     * false otherwise.
     * @return
     */
    public boolean containsEnnaryPredicate();

    /**
     * Return true if the rule contains operator predicate, false otherwise
     * @return
     */
    public boolean containsOperatorPredicate();
    
    /**
     * Set, for the Datalog Rule, a flag that indicates if it has been already
     * contracted (true) or not.
     * @param flag
     */
    public void setContractionFlag(boolean flag);
    
    /**
     * get the contraction flag state
     * @return
     */
    public boolean getContractionState();
    
    /**
     * Return how many operators the Datalog Rule contains
     * @return
     */
    public int getNumOperatorPredicate();
    
    /**
     * return true if the rule contains operator that has v as term
     * @param v
     * @return
     */
	public boolean containsOperatorPredicateWithVariableV(Variable v);
	
    /**
     * return true if the rule contains ennaryPredicates that have v as term
     * @param v
     * @return
     */
	public boolean containsEnnaryPredicateWithVariableV(Variable v);
	
	/**
	 * Return the list of all operator predicates in the atoms
	 * @return
	 */
	public List<IDatalogAtom> getOperatorPredicates();
	
	/**
	 * Return how many EJV variables are NOT eliminable in the Datalog Rule
	 * @return
	 */
	public int getNotEliminableEJVNumber();
	
	/**
	 * returns true if there is at least one atom that contains the variable v
	 * @param v
	 * @return
	 */
	public boolean existAtomThatContainsV(Variable v);
	
	/**
	 * return true if in the body of the Datalog Rule there are all the atoms that are in the inclusionAssertion
	 * @param ia
	 * @return
	 */
	public boolean containsAllAtomInTheIA(IInclusionAssertion ia);
	
	/**
	 * return a set of atoms of the Datalog Rule that are interested in the inclusionAssertion
	 * @param ia
	 * @return
	 */
	public List<IDatalogAtom> getAllTheIDatalogAtomInteressedByTheIA(IInclusionAssertion ia);
    
	/**
	 * returns true if at least one of the da in s, doesn't contains the variable v
	 * @param s
	 * @param v
	 * @return
	 */
	public boolean elsewhereVarOccurring(List<IDatalogAtom> s, ITerm v);
	
	/* This method shall be called for variables that are existentian Join Variable 
	 * and contains only a role atom with them. Normally ennaryPredicate shall not add new one, 
	 * they need to be a substitution of the original body of the Datalog Query (Union Of Conjunctive Query)
	 */
	//for doubt eliminable e only one RA.
	public List<IDatalogAtom> getExistentialRoleAtomWithV(Variable e) throws QuontoDatalogException;
	
	/**
	 * Load the info of the type of variables contained in the Datalo Rule body
	 * @throws QuontoDatalogException
	 */
	public void loadVariablesType() throws QuontoDatalogException;
	
	/**
	 * Return all the atoms in the body of the Datalog Rule that are defined as ONTOLOGY Predicate
	 * @return
	 */
	public List<IDatalogAtom> getAllAtomsWithSimplePredicate();
	
	/**
	 * Return the set of variables that appear in the body of the IDatalogRule with the details
	 * about their type
	 * @return
	 */
	public Map<Variable, Integer> getEjvTypeMap();
	
	
	/**
	 * Return a list of BasicConcept that represents the most specific concepts that do not
	 * respect the not qualified existential assertions and thus can not be used in the 
	 * elimination of the existential join variable e.
	 * @param e
	 * @param gclosuretbox
	 * @return
	 */
	public List<IBasicConcept> getMGSForExistentialQualifiedAssertions(Variable e, ITBox gclosuretbox) throws InclusionAssertionException;

	/**
	 * Return true iff the existential variable e can be eliminated with respect to the not qualified existential assertions
	 * @param e
	 * @param gclosuretbox
	 * @return
	 * @throws InclusionAssertionException 
	 */
	public boolean isEliminambleForExixtentialQualifiedAssertions(Variable e, ITBox gclosuretbox) throws InclusionAssertionException;
	
	/**
	 * Return a String that describes the IDatalogRule using the Quonto notation 
	 * @return
	 */
	public String toDatalogString();
}
