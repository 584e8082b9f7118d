/*
 * Answers, for one wrapped conjunctive query, whether its answer is necessarily empty with respect
 * to a TBox and whether it is contained in another conjunctive query. Emptiness is tried in order:
 * empty relations, then clashes on functional arguments between constants, then containment in the
 * TBox's expanded checks for negative inclusions. Containment freezes the body of the wrapped
 * query into a canonical database of AtomTables keyed by ISet, naming its variables with generated
 * const_N strings, and keeps those tables in fields across calls. It then rewrites the containing
 * query's head variables to the frozen head names and runs a level-per-atom backtracking search
 * over copies of the tables. queryContainedIn resets the per-call assignment maps on every call
 * but rebuilds the canonical database only on its first call, or when the containing query's
 * constants collide with the current freezing names.
 */
package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The Class CQManager provides algorithms to check containment between conjunctive queries
 * and to detect queries whose answer is always empty with respect to a TBox
 * (empty relations, functionality assertions, negative inclusions).
 * Containment is checked by freezing the contained query into a canonical database
 * and evaluating the containing query over it with a backtracking search.
 */
public class CQManager 
{
	/** The instanced conjunctive query. */
	private IConjunctiveQuery instancedCQ;
	
	/** The flag indicating if there is already a freezing of the body of the instancedCQ.
      The way to refresh the canonical DB representation of the instancedCQ is calling the method buildCanonicalDBAndFreezeHeadOfContainingQuery */
    private boolean containedQueryIsAlreadyFreezed = false;
    
    /** The flag indicating if the UCQ involves constants that may force the method to recover the freezing of constants in the instancedCQ. */
    private boolean isUCQinvolvingConstant = true;
    
    /** The list of constants in the head of the instancedCQ. */
    private HashSet<String> listOfConstantInContainedHead = null; 
    
    /** The list of constants in the instancedCQ. */
    private Set<String> listOfConstantsInContainedQuery = null;
    
    /** The array containing freezing constant for the instancedCQ. */
    private String[] freezingConstants = null;
    
    /** The number of constants used in freezing the instancedCQ. */
    private int contFreezing = 0;
    
    /** The canonical interpretation for the instancedCQ. */
    private Map<ISet,AtomTable> canonicalInterpretation = null;
    
    /** The correspondences between freezed variables and freezing constant. */
    private Map<String,String> correspondencesVariableConstantInFreezing = new HashMap<String,String>();

    /** The frozen Head. */
    private String[] freezedHead = null;

    /** The list of all variable assignments in queryContainedIn procedure. */
    private Map<String,String> variableAssignmentsInHeadUnification = new HashMap<String,String>();;
    
    /** The list of all list of assignment in queryContainedIn procedure. */
    private ArrayList<HashMap<String, String>> varAssignmentsInBacktracking = new ArrayList<HashMap<String,String>>();
    
    
    /** Contains the list of named atoms in the contained query */
    Collection<String> listaNomiAtomi = new LinkedList<String>();
    
    /**
     * Instantiates a new object CQManager.
     *
     * @param inputCQ the instanced called conjunctive query
     */
    public CQManager(ConjunctiveQuery inputCQ)
    {
    	// The query is kept by reference and every check reads it as it is at that moment. The
    	// frozen tables built by the first containment test are reused by later tests unless a
    	// constant clash forces a rebuild, so the query should not be changed once containment has
    	// been checked.
    	this.instancedCQ = inputCQ;
    }
    
	
    /**
     * This method adds to the query cqToFreeze a not equal atom for each pair of distinct variables occurring in the query.
     * Every call adds the atoms again.
     * 
     * @param cqToFreeze the CQ to freeze
     */
    public void addNotEqualAtomForAllPairsOfVariables(IConjunctiveQuery cqToFreeze)
    {
    	// Copying the set into an array lets the pairs be enumerated by index. For n variables the
    	// loops add n(n-1)/2 atoms; for example x, y and z give x≠y, x≠z and y≠z.
    	Set<Variable> setOfVariable = cqToFreeze.getVariableList();
    	Variable[] arrayOfVariable = setOfVariable.toArray(new Variable[setOfVariable.size()]);
    	int arraySize = arrayOfVariable.length;
    	IDomainFactory df;
    	Variable currentFirstVar;
    	Variable currentSecondVar;
    	NotEqualAtom nea;
    	for (int i = 0; i < arraySize; i++)
		{
			df = DomainFactory.getFactory();
    		currentFirstVar = arrayOfVariable[i];
			// Starting j at i+1 visits each unordered pair once and never pairs a variable with
			// itself, which would give an atom that can never hold.
			for (int j = i+1; j < arraySize; j++)
			{
				currentSecondVar = arrayOfVariable[j];
				nea = df.getNotEqualAtom(currentFirstVar, currentSecondVar);
				// The atoms are added to the query passed in, not to a copy of it.
				cqToFreeze.addConjunctedQueryAtom(nea);
			}
		}
    }
    
    
    
  /**
  * This method returns <code>true</code> if the execution of the query has an empty set as answer set, <code>false</code> otherwise. 
  * <OL><LI>
  * Verifies if the query involves at least one empty relation specified in the input Ontology.</LI>
  * <LI>Verifies if the query violates at least one functionality assertion specified in the input Ontology.</LI>
  * <LI>Verifies if the query involves at least one pair of disjoint atoms according to the input Ontology.<LI></OL>
  * Steps 2 and 3 are not executed if the query contains just one atom.
  * 
  * @param ontology the input ontology
  * @return true, if it's useless to expand
  * @throws UnrecognizedTypeException 
  */
    public boolean isUselessToExpand(IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException
    {
    	//1) verifies if the query involves at least one empty relation specified in the input Ontology.
    	ITBox tbox = ontology.getTbox();
    	// The empty-relation test looks at atoms one at a time, so it also runs for single-atom
    	// queries, and it comes first because it needs no pairing of atoms.
    	if (involvesEmptyRelations(tbox))
    		return true;
    	// Skipping the other tests for a single atom loses nothing for the functionality test,
    	// which can only report a clash between two atoms sharing a key.
    	if (instancedCQ.getConjunctedAtoms().size() > 1)
    	{
    		//2) verifies if the query violates at least one functionality assertion specified in the input Ontology.
    		if (violatesFuncRules(tbox))
        		return true;
    		
    		//3) verifies if the query involves at least one disjoint atom specified in the input Ontology.
    		if (involvesDisjointAtoms(tbox))
        		return true;
    	}
    	// false only means that none of the three tests proved the answer empty; the query may
    	// still have no answers.
    	return false;
    }


	/**
	 * Checks for at least one not-equal atom involving always the same term.
	 *
	 * @return true, if found
	 */
	public boolean involvesNotEqualAtomOnTheSameTerm()
	{
    	Collection<IAtom> atomsSet = this.instancedCQ.getConjunctedAtoms();
		Iterator<IAtom> iAtoms = atomsSet.iterator();
		IAtom atom;
		NotEqualAtom notEq;
		while (iAtoms.hasNext())
		{
			atom = iAtoms.next();
			// An atom t ≠ t can hold for no value of t, so one such atom makes the whole
			// conjunction empty; whether the two terms are the same is decided by ITerm.equals.
			if (atom instanceof NotEqualAtom)
			{
				notEq = (NotEqualAtom) atom;
				if (notEq.getFirstTerm().equals(notEq.getSecondTerm()))
					return true;
			}
		}
		return false;
	}


	/**
	 * Checks if the query, with its constants forced to be pairwise different, is contained
	 * in a query of the expanded consistency check UCQ of the tbox.
	 *
	 * @param tbox the tbox
	 * @return true, if successful
	 */
	private boolean containsEmptyCCQuery(ITBox tbox) 
	{
		IUnionOfConjunctiveQueries ucq = null; 
    	try 
    	{
			//retrieve expandedCC from tbox
			ucq = tbox.getExpandedConsistencyCheckUcq();
		} 
    	catch (ConstraintMalformedException e1) 
    	{
			// A malformed constraint is rethrown as an unchecked exception that keeps only the
			// message.
			throw new RuntimeException(e1.getMessage());
		}
		
		Set<Constant> setOfConstants = instancedCQ.getConstantList();
		// The constants go into an array so that every pair is visited once; constants a, b and c
		// yield a≠b, a≠c and b≠c, and the HashSet merges atoms that compare equal.
		Constant[] arrayOfConstants = setOfConstants.toArray(new Constant[setOfConstants.size()]);
		//build a set of NotEqualAtoms between each pair of constants, so that
		//the constants stay different in the copy of the query
		Set<NotEqualAtom> neededNotEqualAtom = new HashSet<NotEqualAtom>();
		IDomainFactory df = DomainFactory.getFactory();
		
		for (int i = 0; i < arrayOfConstants.length; i++)
		{
			Constant firstConstant = arrayOfConstants[i];
			for (int j = i+1; j < arrayOfConstants.length; j++)
			{
				Constant secondConstant = arrayOfConstants[j];
				neededNotEqualAtom.add(df.getNotEqualAtom(firstConstant, secondConstant));
			}
		}
		//boolean copy of the instanced query
		IConjunctiveQuery cqCopy = instancedCQ.duplicate();
		// The duplicate leaves instancedCQ and this manager's frozen tables untouched. Clearing
		// its head turns the copy into a boolean query, so only its body is compared with the
		// consistency-check queries.
		cqCopy.getHead().clear();
		for (NotEqualAtom nea: neededNotEqualAtom)
		{
			// In the containment test below, each not-equal atom becomes a tuple of the copy's
			// canonical database, so a check query may rely on the constants being different.
			cqCopy.addConjunctedQueryAtom(nea);
		}
		
		Iterator iterator = ucq.getConjunctiveQueries().iterator();
		while (iterator.hasNext())
		{
			IConjunctiveQuery cq = (IConjunctiveQuery) iterator.next();
			try 
			{
				// Containment is tested through the copy's own manager rather than this one, and
				// the first check query that contains the copy decides the result.
				if (cqCopy.getConjunctiveQueryManager().queryContainedIn(cq))
					return true;
			} 
			catch (UnrecognizedTypeException e) 
			{
		    	// UnrecognizedTypeException is likewise rethrown unchecked, with its message only.
		    	throw new RuntimeException(e.getMessage());
			}
		}
		return false;
	}
	
	
	/**
	 * This method verifies if the query involves at least one empty relation specified in the input TBox.
	 *
	 * @param tbox the input TBox
	 * @return <code>true</code> if the query involves at least one empty relation specified in the input TBox, <code>false</code> otherwise
	 * @throws UnrecognizedTypeException 
	 */
	public boolean involvesEmptyRelations(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException
	{
		Collection<IAtomicSet> listOfSetOfEmptyRelations = tbox.getEmptyIAtomicSet();
		// A null collection from the TBox is read as "no empty relations", not as an error.
		if (listOfSetOfEmptyRelations == null)
			return false;
		else 
			return involvesEmptyRelations(listOfSetOfEmptyRelations);
	}
	
	
	/**
	 * Involves empty relations.
	 *
	 * @param listOfSetOfEmptyRelations the list of set of empty relations
	 * @return true, if successful
	 */
	boolean involvesEmptyRelations(Collection<IAtomicSet> listOfSetOfEmptyRelations)
	{
		// Only unary, binary and ternary atoms are looked at; operator atoms and any other kind
		// pass through without a check.
		Collection<IAtom> listOfAtoms = instancedCQ.getConjunctedAtoms();
		Iterator<IAtom> iAtoms = listOfAtoms.iterator();
		IAtom tempAtom;
		while (iAtoms.hasNext())
		{
			tempAtom = iAtoms.next();
			IAtomicSet setToCheck; 
			// Each branch asks the collection whether it contains the atom's atomic set, so a
			// match depends on the equals of the set classes. The first hit ends the scan with
			// true; continue merely skips the remaining type tests for this atom.
			if (tempAtom instanceof UnaryAtom)
			{
				//the CQ contains a unary atom whose set is specified as empty
				setToCheck = ((UnaryAtom) tempAtom).getAtomicSet();
				if (listOfSetOfEmptyRelations.contains(setToCheck))
					return true;	
				else 
					continue;
			}
			if (tempAtom instanceof BinaryAtom)
			{
				setToCheck = ((BinaryAtom) tempAtom).getAtomicSet();
				//the CQ contains a binary atom whose set is specified as empty
				if (listOfSetOfEmptyRelations.contains(setToCheck))
					return true;
				else 
					continue;
			}
			if (tempAtom instanceof TernaryAtom)
			{
				setToCheck = ((TernaryAtom) tempAtom).getAtomicSet();
				//the CQ contains a ternary atom whose set is specified as empty
				if (listOfSetOfEmptyRelations.contains(setToCheck))
					return true;
				else 
					continue;
			}
		}
		return false;
	}
	
	
	/**
	 * Violates func rules.
	 *
	 * @param tbox the tbox
	 * @return true, if successful
	 */
	public boolean violatesFuncRules(ITBox tbox)
	{
		// The TBox's functionality assertions are fetched as an array and checked against the
		// query atoms by the overload below.
		ITBoxAssertion[] functArray = tbox.getFunctionalityAssertions();
		return violatesFuncRules(functArray);
	}
	
	/**
	 * Violates func rules.
	 *
	 * @param functArray the funct array
	 * @return true, if successful
	 */
	boolean violatesFuncRules(ITBoxAssertion[] functArray)
	{
		IDomainFactory df = null;
		// Each assertion gets fresh maps, so a clash can only be between two atoms of the same
		// functional relation. An entry maps a key term to the name of the constant seen as its
		// value, and a second put with a different name means one key has two values. Example:
		// funct P with P(x,a) and P(x,b) stores x→a; putting x→b then returns a, which differs
		// from b, so the result is true.
		for (int i = 0; i < functArray.length; i++)
		{
			Hashtable<ITerm, String> setOfCouplesForBinaryAtom = new Hashtable<ITerm, String>();
			Hashtable<SetOfTerms,String> setOfCouplesForTernaryAtoms = new Hashtable<SetOfTerms,String>();
			boolean isInverseBasicRole = false;
			
			df = DomainFactory.getFactory();
			// Every array element must be a FunctionalityAssertion, otherwise this cast throws
			// ClassCastException.
			FunctionalityAssertion tempFunct = (FunctionalityAssertion) functArray[i];
			IFunctionable tempFunctionable = tempFunct.getFuncArgument();
			ISet setToCheck = null;
			IAtom atomToCheck = null;
			// A sample atom on dummy variables is built only to obtain the ISet that a query atom
			// of the same relation would report, so query atoms can be matched with equals on
			// getAtomicSet.
			if (tempFunctionable instanceof ConceptAttribute)
			{
				//build a sample ConceptAttribute
				atomToCheck = new BinaryAtom(df,(ConceptAttribute)tempFunctionable, new Variable(df,"DUMMYVAR1"), new Variable(df,"DUMMYVAR2") );
				setToCheck = ((BinaryAtom)atomToCheck).getAtomicSet();
			}
			else if (tempFunctionable instanceof RoleAttribute)
			{
				//build a sample RoleAttribute
				atomToCheck = new TernaryAtom(df,(RoleAttribute) tempFunctionable, new Variable(df,"DUMMYVAR1"), new Variable(df,"DUMMYVAR2"), new Variable(df,"DUMMYVAR3") );
				setToCheck = ((TernaryAtom)atomToCheck).getAtomicSet();
			}
			else if (tempFunctionable instanceof IBasicRole)
			{
				IBasicRole tempBR = (BasicRole)tempFunctionable;
				isInverseBasicRole = tempBR.isInverse();
				// For an inverse role the sample is built on the plain role, because query atoms
				// are written on it. The flag then makes the scan below use the second term as key
				// and the first term as value.
				if (isInverseBasicRole)
				{
					//set basicrole to non-inverted
					tempBR = tempBR.getInverted();
				}
				// If the role is neither an AtomicRole nor a RoleAttributeDomain, or the argument
				// is of some other kind, setToCheck stays null. No query atom's set equals null,
				// so such an assertion never reports a clash.
				if (tempBR instanceof AtomicRole)
				{
					atomToCheck = new BinaryAtom(df, (AtomicRole) tempBR, new Variable(df, "DUMMYVAR1"), new Variable(df, "DUMMYVAR2"));
					setToCheck = ((BinaryAtom)atomToCheck).getAtomicSet();
				}
				else if (tempBR instanceof RoleAttributeDomain)
				{
					atomToCheck = new TernaryAtom(df, ((RoleAttributeDomain) tempBR).getRoleAttribute(), new Variable(df, "DUMMYVAR1"), new Variable(df, "DUMMYVAR2"), new Variable(df, "DUMMYVAR3"));
					setToCheck = ((TernaryAtom) atomToCheck).getAtomicSet();
				}
			}
			Collection<IAtom> atomsInQuery = instancedCQ.getConjunctedAtoms();
			Iterator<IAtom> iAtoms = atomsInQuery.iterator();
			IAtom tempAtom;
			while (iAtoms.hasNext())
			{
				tempAtom = iAtoms.next();
				ITerm firstValue = null;
				String secondValueString = null;
				// Atoms whose positions are all variables are skipped, since two variables can
				// always take the same value; only a constant in the value position can prove a
				// clash.
				if (tempAtom instanceof BinaryAtom)
				{
					BinaryAtom binary = (BinaryAtom) tempAtom;
					if (binary.getAtomicSet().equals(setToCheck))
					{
						boolean isFirstTermConstant = false;
						boolean isSecondTermConstant = false;
						if (binary.getFirstTerm() instanceof Constant)
							isFirstTermConstant = true;
						if (binary.getSecondTerm() instanceof Constant)
							isSecondTermConstant = true;
						if (isFirstTermConstant || isSecondTermConstant)
						{
							// Inverse functionality: the value is the first term and must be a
							// constant, and the key is the second term. For example, P(a,x) and
							// P(b,x) put x→a and then x→b, which clash.
							if ((!(tempFunctionable instanceof ConceptAttribute)) && isInverseBasicRole)
							{//the second term is the key, the first term the value
								if (isFirstTermConstant)
								{
									firstValue = binary.getSecondTerm();
									secondValueString = binary.getFirstTerm().getName();
									// Keys are ITerm objects, so two atoms share a key when their
									// terms are equal as objects (the same variable or the same
									// constant). Values are compared by constant name.
									String precSecValue = setOfCouplesForBinaryAtom.put(firstValue,secondValueString);
									if ((precSecValue != null) && !(precSecValue.equals(secondValueString)))
										return true;
								}				
							}
							else
							{//the first term is the key, the second term the value
								// Direct functionality: a constant second term is the value, and
								// the first term, variable or constant, is the key.
								if (isSecondTermConstant)
								{
									firstValue = binary.getFirstTerm();
									secondValueString = binary.getSecondTerm().getName();
									String precSecValue = setOfCouplesForBinaryAtom.put(firstValue,secondValueString);
									if ((precSecValue != null) && !(precSecValue.equals(secondValueString)))
										return true;
								}
							}
						}
					}
				}
				else if (tempAtom instanceof TernaryAtom)
				{
					TernaryAtom ternary = (TernaryAtom) tempAtom;
					if (ternary.getAtomicSet().equals(setToCheck))
					{
						boolean isFirstTermConstant = false;
						boolean isSecondTermConstant = false;
						boolean isThirdTermConstant = false;
						if (ternary.getFirstTerm() instanceof Constant)
							isFirstTermConstant = true;
						if (ternary.getSecondTerm() instanceof Constant)
							isSecondTermConstant = true;
						if (ternary.getThirdTerm() instanceof Constant)
							isThirdTermConstant = true;
						if (isFirstTermConstant || isSecondTermConstant || isThirdTermConstant)
						{
							// Functional role attribute: the key is the pair of the first two
							// terms wrapped in SetOfTerms, and the value is the constant third
							// term; U(x,y,1) and U(x,y,2) clash. Whether two pairs count as one
							// key follows SetOfTerms equality.
							if (tempFunctionable instanceof RoleAttribute)
							{//the first and the second term are the key, the third term the value
								if (isThirdTermConstant)
								{
									secondValueString = ternary.getThirdTerm().getName();
									SetOfTerms tempSet = new SetOfTerms(ternary.getFirstTerm(),ternary.getSecondTerm());
									String precSecValue = setOfCouplesForTernaryAtoms.put(tempSet,secondValueString);
									if ((precSecValue != null) && !(precSecValue.equals(secondValueString)))
										return true;
								}
							}
							else if (isInverseBasicRole)
							{//the second term is the key
								// Inverse role given through a role attribute domain: the
								// attribute's ternary atoms are read as the role, with key the
								// second term and value the constant first term. The third term
								// plays no part, and these entries share the map used for binary
								// atoms.
								if (isFirstTermConstant)
								{
									firstValue = ternary.getSecondTerm();
									secondValueString = ternary.getFirstTerm().getName();
									String precSecValue = setOfCouplesForBinaryAtom.put(firstValue,secondValueString);
									if ((precSecValue != null) && !(precSecValue.equals(secondValueString)))
										return true;
								}
							}
							else
							{//the first term is the key
								// The direct direction of the same case: key first term, value
								// constant second term.
								if (isSecondTermConstant)
								{
									firstValue = ternary.getFirstTerm();
									secondValueString = ternary.getSecondTerm().getName();
									String precSecValue = setOfCouplesForBinaryAtom.put(firstValue,secondValueString);
									if ((precSecValue != null) && !(precSecValue.equals(secondValueString)))
										return true;
								}
							}
						}
					}
				}
			}
		}
		// Reached only when no assertion produced two different constants for one key.
		return false;
	}
	
	
	/**
	 * Involves disjoint atoms.
	 *
	 * @param tbox the tbox
	 * @return true, if successful
	 */
	public boolean involvesDisjointAtoms(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException
	{
		// Negative inclusions are checked by UCQ containment in the method below.
		return involvesDisjointAtomsByContainment(tbox);
	}

	
	/**
	 * Checks if the query is contained in the expanded consistency check UCQ of at least one negative inclusion of the tbox.
	 *
	 * @param tbox the tbox
	 * @return true, if successful
	 */
	private boolean involvesDisjointAtomsByContainment(ITBox tbox)
	{
		IDomainFactory df = DomainFactory.getFactory();
		// Each negative inclusion of the TBox is tested on its own.
		InclusionAssertion[] nISAs = tbox.getNegativeInclusion();
		// The wrapped query is put into a one-query union because containment is offered only
		// between unions of conjunctive queries.
		IUnionOfConjunctiveQueries thisUCQ = df.getNewUnionOfConjunctiveQueries();
		thisUCQ.addQuery(this.instancedCQ);
		for (InclusionAssertion nisa : nISAs)
		{
			// If the query is contained in the expanded check union of some negative inclusion,
			// every answer of the query would violate that inclusion. The answer is therefore
			// empty and the loop stops at the first such inclusion.
			IUnionOfConjunctiveQueries expNiCCUCQ = tbox.getExpandedCCUCQForNI(nisa);
			try 
			{
				if (thisUCQ.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(expNiCCUCQ))
					return true;
			} 
			catch (UnrecognizedTypeException e) 
			{
				// A type error during containment is rethrown as the unchecked
				// QuontoPreconditionException carrying its message.
				throw new QuontoPreconditionException(e.getMessage());
			}
		}
		return false;
	}
	
	
	/**
	 * Involves disjoint atoms.
	 *
	 * @param disjointAss the negative inclusion assertions
	 * @return true, if successful
	 */
	private boolean involvesDisjointAtoms(InclusionAssertion[] disjointAss) 
	{
		boolean printInfo = false;
		
		// For each negative inclusion the method finds which query terms or term tuples fall in
		// the included side and which fall in the excluded side, and reports an empty answer if
		// any of them appears on both. Single-term sets serve concepts, existential roles and
		// concept attribute domains; SetOfTerms sets serve role pairs and role attribute triples.
		// All four sets are cleared at the start of each assertion.
		HashSet<ITerm> termsInIncludedAssertion = new HashSet<ITerm>();
		HashSet<ITerm> termsInIncludingAssertion = new HashSet<ITerm>();
		HashSet<SetOfTerms> setOfTermsInIncludedAssertion = new HashSet<SetOfTerms>();
		HashSet<SetOfTerms> setOfTermsInIncludingAssertion = new HashSet<SetOfTerms>();
		InclusionAssertion temp; 
		IIncluded includedPart;
		IIncluding includingPart;
		String includedPartString;
		String includingPartString;
		String inverseString;
		String formattedInclusionAssertionString;
		// Holds the string forms of assertions already tested, so that B ⊑ ¬A is skipped after A ⊑
		// ¬B, which states the same disjointness.
		HashSet<String> listOfAnalyzedDisjointAssertion = new HashSet<String>(Math.round(disjointAss.length/2));
		
		Collection<IAtom> atomsInQuery = instancedCQ.getConjunctedAtoms();
		Iterator<IAtom> iAtoms = null;
		IAtom tempAtom;
		
		if (printInfo)
			System.out.println(this);
		
		for (int i = 0; i < disjointAss.length; i++)
		{
			IDomainFactory df;
			IAtom firstAtomIncluded = null;
			IAtom secondAtomIncluding = null;
			// These flags record, per side, which term positions identify an element. Existential
			// roles use one end, concept attribute domains use the first term, role attributes use
			// all three terms, and inverse roles swap the two ends.
			boolean isIncludedAnExistentialRole = false;
			boolean isInverseInlcudedBasicOrExistentialRole = false;
			boolean isIncludingAnExistentialRole = false;
			boolean isInverseInlcudingBasicOrExistentialRole = false;
			boolean isRoleAttributeNotDomainRoleAttributeIncluded = false;
			boolean isDomainConceptAttributeIncluded = false;
			boolean isRoleAttributeNotDomainRoleAttributeIncluding = false;
			boolean isDomainConceptAttributeIncluding = false;
			ISet setIncluded = null;
			ISet setIncluding = null;
			
			
			termsInIncludedAssertion.clear();
			termsInIncludingAssertion.clear();
			setOfTermsInIncludedAssertion.clear();
			setOfTermsInIncludingAssertion.clear();
			
			temp = disjointAss[i];
			includingPart = temp.getIncluding();
			includedPart = temp.getIncluded();
			includedPartString = includedPart.toString();
			includingPartString = includingPart.toString();
			// Built from the string forms of the two parts; for example, included A and including
			// Negated(B) give "B C Negated(A)".
			inverseString = getInverseInclusionAssertion(includedPartString, includingPartString);
			// The first 11 characters of the assertion's string are dropped. The stored text is
			// later compared with strings from getInverseInclusionAssertion, so both must follow
			// the same format, and a change to InclusionAssertion.toString changes which
			// assertions are skipped.
			formattedInclusionAssertionString = temp.toString().substring(11);
			
			
			// Example: if A ⊑ ¬B is already stored, the assertion B ⊑ ¬A builds the text of A ⊑ ¬B
			// as its inverse, finds it, and is skipped.
			if (!listOfAnalyzedDisjointAssertion.contains(inverseString))
			{
				listOfAnalyzedDisjointAssertion.add(formattedInclusionAssertionString);
				//here I build the left and right member of the disjoint assertion
				df = DomainFactory.getFactory();
				//left part of disjointAss
				if (includedPart instanceof IBasicConcept)
				{
					// Left side sampling: an atomic concept or value set becomes a unary atom;
					// roles, concept attributes and their domains or ranges become binary atoms;
					// role attributes and their domains or ranges become ternary atoms. Only the
					// sample's set is used for matching.
					IBasicConcept tempBC = (IBasicConcept) includedPart;
					if (tempBC instanceof AtomicConcept)
					{
						firstAtomIncluded = new UnaryAtom(df, (AtomicConcept) tempBC, new Variable(df, "X"));
						setIncluded = ((UnaryAtom) firstAtomIncluded).getAtomicSet();
					}
					else
					{
						if (tempBC instanceof ExistentialRole)
						{
							// For ∃P only one end of each P atom belongs to the concept: the first
							// end for P and the second for the inverse of P. The role is therefore
							// sampled uninverted, and the flags keep the direction.
							IBasicRole tempBasicRole = ((ExistentialRole) tempBC).getBasicRole();
							isIncludedAnExistentialRole = true;
							isInverseInlcudedBasicOrExistentialRole = tempBasicRole.isInverse();
							if (isInverseInlcudedBasicOrExistentialRole)
								tempBasicRole = tempBasicRole.getInverted();
							if (tempBasicRole instanceof AtomicRole)
							{
								AtomicRole tempAtomicRole = (AtomicRole) tempBasicRole;
								firstAtomIncluded = new BinaryAtom(df, tempAtomicRole, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"));
								setIncluded = ((BinaryAtom) firstAtomIncluded).getAtomicSet();
							}
							else if (tempBasicRole instanceof RoleAttributeDomain)
							{
								isRoleAttributeNotDomainRoleAttributeIncluded = false;
								RoleAttributeDomain tempRAD = (RoleAttributeDomain) tempBasicRole;
								firstAtomIncluded = new TernaryAtom(df, tempRAD.getRoleAttribute(), new Variable(df, "ASDFG"),
										new Variable(df, "QWERUI"), new Variable(df, "TYUIO"));
								setIncluded = ((TernaryAtom) firstAtomIncluded).getAtomicSet();
							}
						}
						else if (tempBC instanceof ConceptAttributeDomain)
						{
							isDomainConceptAttributeIncluded = true;
							ConceptAttributeDomain tempCAD = (ConceptAttributeDomain) tempBC;
							firstAtomIncluded = new BinaryAtom(df, tempCAD.getConceptAttribute(), new Variable(df, "ASDFG"),
									new Variable(df, "QWERUI"));
							setIncluded = ((BinaryAtom) firstAtomIncluded).getAtomicSet();
						}
					}
				}
				else
				{
					if (includedPart instanceof BasicRole)
					{
						IBasicRole tempBasicRole = (IBasicRole) includedPart;
						isInverseInlcudedBasicOrExistentialRole = tempBasicRole.isInverse();
						if (isInverseInlcudedBasicOrExistentialRole)
							tempBasicRole = tempBasicRole.getInverted();
						if (tempBasicRole instanceof AtomicRole)
						{
							AtomicRole ar = (AtomicRole) tempBasicRole;
							firstAtomIncluded = new BinaryAtom(df, ar, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"));
							setIncluded = ((BinaryAtom) firstAtomIncluded).getAtomicSet();
						}
						else if (tempBasicRole instanceof RoleAttributeDomain)
						{
							isRoleAttributeNotDomainRoleAttributeIncluded = false;
							RoleAttributeDomain tempRAD = (RoleAttributeDomain) tempBasicRole;
							firstAtomIncluded = new TernaryAtom(df, tempRAD.getRoleAttribute(), new Variable(df, "ASDFG"),
									new Variable(df, "QWERUI"), new Variable(df, "TYUIO"));
							setIncluded = ((TernaryAtom) firstAtomIncluded).getAtomicSet();
						}
					}
					else if (includedPart instanceof ConceptAttribute)
					{
						ConceptAttribute tempCA = (ConceptAttribute) includedPart;
						firstAtomIncluded = new BinaryAtom(df, tempCA, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"));
						setIncluded = ((BinaryAtom) firstAtomIncluded).getAtomicSet();
					}
					else if (includedPart instanceof RoleAttribute)
					{
						isRoleAttributeNotDomainRoleAttributeIncluded = true;
						RoleAttribute tempRA = (RoleAttribute) includedPart;
						firstAtomIncluded = new TernaryAtom(df, tempRA, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"),
								new Variable(df, "TYUIO"));
						setIncluded = ((TernaryAtom) firstAtomIncluded).getAtomicSet();
					}
					else
					{
						// Anything that is not a basic concept, basic role, concept attribute or
						// role attribute is cast to IBasicValueSet; an included part of another
						// type throws ClassCastException here.
						IBasicValueSet bvs = (IBasicValueSet) includedPart;
						if (bvs instanceof AtomicValueSet)
						{
							firstAtomIncluded = new UnaryAtom(df, (AtomicValueSet) bvs, new Variable(df, "X"));
							setIncluded = ((UnaryAtom) firstAtomIncluded).getAtomicSet();
						}
						else if (bvs instanceof ConceptAttributeRange)
						{
							firstAtomIncluded = new BinaryAtom(df, ((ConceptAttributeRange) bvs).getConceptAttribute(), new Variable(
									df, "ASDFG"), new Variable(df, "QWERUI"));
							setIncluded = ((BinaryAtom) firstAtomIncluded).getAtomicSet();
						}
						else
						{
							// Any value set other than an atomic value set or a concept attribute
							// range is taken to be a RoleAttributeRange.
							firstAtomIncluded = new TernaryAtom(df, ((RoleAttributeRange) bvs).getRoleAttribute(), new Variable(df,
									"ASDFG"), new Variable(df, "QWERUI"), new Variable(df, "TYUIO"));
							setIncluded = ((TernaryAtom) firstAtomIncluded).getAtomicSet();
						}
					}
				}
				
				//right part of disjointAss
				if (includingPart instanceof NegatedBasicConcept)
				{
					// Right side: the negated element is unwrapped and sampled by the same rules
					// as the left side, setting the flags of the including side.
					IBasicConcept tempIncluding = ((NegatedBasicConcept) includingPart).getNegatedConcept();
					if (tempIncluding instanceof AtomicConcept)
					{
						secondAtomIncluding = new UnaryAtom(df, (AtomicConcept) tempIncluding, new Variable(df, "X"));
						setIncluding = ((UnaryAtom) secondAtomIncluding).getAtomicSet();
					}
					else
					{
						if (tempIncluding instanceof ExistentialRole)
						{
							IBasicRole tempBasicRole = ((ExistentialRole) tempIncluding).getBasicRole();
							isIncludingAnExistentialRole = true;
							isInverseInlcudingBasicOrExistentialRole = tempBasicRole.isInverse();
							if (isInverseInlcudingBasicOrExistentialRole)
								tempBasicRole = tempBasicRole.getInverted();
							if (tempBasicRole instanceof AtomicRole)
							{
								AtomicRole tempAtomicRole = (AtomicRole) tempBasicRole;
								secondAtomIncluding = new BinaryAtom(df, tempAtomicRole, new Variable(df, "ASDFG"), new Variable(df,
										"QWERUI"));
								setIncluding = ((BinaryAtom) secondAtomIncluding).getAtomicSet();
							}
							else if (tempBasicRole instanceof RoleAttributeDomain)
							{
								isRoleAttributeNotDomainRoleAttributeIncluding = false;
								RoleAttributeDomain tempRAD = (RoleAttributeDomain) tempBasicRole;
								secondAtomIncluding = new TernaryAtom(df, tempRAD.getRoleAttribute(), new Variable(df, "ASDFG"),
										new Variable(df, "QWERUI"), new Variable(df, "TYUIO"));
								setIncluding = ((TernaryAtom) secondAtomIncluding).getAtomicSet();
							}
						}
						else if (tempIncluding instanceof ConceptAttributeDomain)
						{
							isDomainConceptAttributeIncluding = true;
							ConceptAttributeDomain tempCAD = (ConceptAttributeDomain) tempIncluding;
							secondAtomIncluding = new BinaryAtom(df, tempCAD.getConceptAttribute(), new Variable(df, "ASDFG"),
									new Variable(df, "QWERUI"));
							setIncluding = ((BinaryAtom) secondAtomIncluding).getAtomicSet();
						}
					}
				}
				else if (includingPart instanceof NegatedBasicRole)
				{
					IBasicRole tempBasicRole = ((NegatedBasicRole) includingPart).getNegatedRole();
					isInverseInlcudingBasicOrExistentialRole = tempBasicRole.isInverse();
					if (isInverseInlcudingBasicOrExistentialRole)
						tempBasicRole = tempBasicRole.getInverted();
					if (tempBasicRole instanceof AtomicRole)
					{
						secondAtomIncluding = new BinaryAtom(df, (AtomicRole) tempBasicRole, new Variable(df, "ASDFG"), new Variable(
								df, "QWERUI"));
						setIncluding = ((BinaryAtom) secondAtomIncluding).getAtomicSet();
					}
					else if (tempBasicRole instanceof RoleAttributeDomain)
					{
						isRoleAttributeNotDomainRoleAttributeIncluding = false;
						RoleAttributeDomain tempRAD = (RoleAttributeDomain) tempBasicRole;
						secondAtomIncluding = new TernaryAtom(df, tempRAD.getRoleAttribute(), new Variable(df, "ASDFG"), new Variable(
								df, "QWERUI"), new Variable(df, "TYUIO"));
						setIncluding = ((TernaryAtom) secondAtomIncluding).getAtomicSet();
					}
				}
				else if (includingPart instanceof NegatedConceptAttribute)
				{
					ConceptAttribute tempCA = ((NegatedConceptAttribute) includingPart).getNegatedConceptAttribute();
					secondAtomIncluding = new BinaryAtom(df, tempCA, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"));
					setIncluding = ((BinaryAtom) secondAtomIncluding).getAtomicSet();
				}
				else if (includingPart instanceof NegatedRoleAttribute)
				{
					isRoleAttributeNotDomainRoleAttributeIncluding = true;
					RoleAttribute tempRA = ((NegatedRoleAttribute) includingPart).getNegatedRoleAttribute();
					secondAtomIncluding = new TernaryAtom(df, tempRA, new Variable(df, "ASDFG"), new Variable(df, "QWERUI"),
							new Variable(df, "TYUIO"));
					setIncluding = ((TernaryAtom) secondAtomIncluding).getAtomicSet();
				}
				else if (includingPart instanceof NegatedBasicValueSet)
				{
					IBasicValueSet bvs = ((NegatedBasicValueSet) includingPart).getNegatedValueSet();
					if (bvs instanceof AtomicValueSet)
					{
						AtomicValueSet avs = (AtomicValueSet) bvs;
						secondAtomIncluding = new UnaryAtom(df, avs, new Variable(df, "X"));
						setIncluding = ((UnaryAtom) secondAtomIncluding).getAtomicSet();
					}
					else if (bvs instanceof ConceptAttributeRange)
					{
						ConceptAttributeRange car = (ConceptAttributeRange) bvs;
						secondAtomIncluding = new BinaryAtom(df, car.getConceptAttribute(), new Variable(df, "ASDFG"), new Variable(
								df, "QWERUI"));
						setIncluding = ((BinaryAtom) secondAtomIncluding).getAtomicSet();
					}
					else
					{
						RoleAttributeRange rar = (RoleAttributeRange) bvs;
						secondAtomIncluding = new TernaryAtom(df, rar.getRoleAttribute(), new Variable(df, "ASDFG"), new Variable(df,
								"QWERUI"), new Variable(df, "TYUIO"));
						setIncluding = ((TernaryAtom) secondAtomIncluding).getAtomicSet();
					}
				}
				
				// When a side matched none of the branches its set is null; a message is printed
				// and the scan still runs.
				if ((setIncluded == null) || (setIncluding == null))
					System.out.println("ERRORE GRAVE SUGLI ATOMI DISGIUNTI");
				
				// A new iterator is taken for each assertion because the same atom collection is
				// scanned once per assertion.
				iAtoms = atomsInQuery.iterator();
				while (iAtoms.hasNext())
				{
					tempAtom = iAtoms.next();
					if (tempAtom instanceof UnaryAtom)
					{
						UnaryAtom unary = (UnaryAtom) tempAtom;
						// A unary atom adds its only term to whichever side its set matches, with
						// the included side tested first.
						if (unary.getAtomicSet().equals(setIncluded))
						{
							termsInIncludedAssertion.add(unary.getTerm());
						}
						else if (unary.getAtomicSet().equals(setIncluding))
						{
							termsInIncludingAssertion.add(unary.getTerm());
						}
					}
					else if (tempAtom instanceof BinaryAtom)
					{
						BinaryAtom binary = (BinaryAtom) tempAtom;
						// Example: for ∃P ⊑ ¬A, an atom P(x,y) adds x (or y when the inverse of P
						// is meant) and A(x) adds x on the other side, so the two term sets meet
						// in x.
						if (setIncluded.equals(binary.getAtomicSet()))
						{
							//existential roles and concept attribute domains collect a single term,
							//other binary atoms collect the ordered pair of terms
							if (isIncludedAnExistentialRole)
							{
								if (isInverseInlcudedBasicOrExistentialRole)
								{
									termsInIncludedAssertion.add(binary.getSecondTerm());
								}
								else
								{
									termsInIncludedAssertion.add(binary.getFirstTerm());
								}
							}
							else if (isDomainConceptAttributeIncluded)
							{
								termsInIncludedAssertion.add(binary.getFirstTerm());
							}
							else
							{
								if (isInverseInlcudedBasicOrExistentialRole)
								{
									// An inverse role stores its pair as (second, first), so pairs
									// from a role and from an inverse role are compared in one
									// orientation; P(a,b) read under the inverse of P is stored as
									// (b,a).
									SetOfTerms tempSet = new SetOfTerms(binary.getSecondTerm(), binary.getFirstTerm());
									setOfTermsInIncludedAssertion.add(tempSet);
								}
								else
								{
									SetOfTerms tempSet = new SetOfTerms(binary.getFirstTerm(), binary.getSecondTerm());
									setOfTermsInIncludedAssertion.add(tempSet);
								}
							}
						}
						else if (setIncluding.equals(binary.getAtomicSet()))
						{
							if (isIncludingAnExistentialRole)
							{
								if (isInverseInlcudingBasicOrExistentialRole)
									termsInIncludingAssertion.add(binary.getSecondTerm());
								else
									termsInIncludingAssertion.add(binary.getFirstTerm());
							}
							else if (isDomainConceptAttributeIncluding)
							{
								termsInIncludingAssertion.add(binary.getFirstTerm());
							}
							else
							{
								if (isInverseInlcudingBasicOrExistentialRole)
								{
									SetOfTerms tempSet = new SetOfTerms(binary.getSecondTerm(), binary.getFirstTerm());
									setOfTermsInIncludingAssertion.add(tempSet);
								}
								else
								{
									SetOfTerms tempSet = new SetOfTerms(binary.getFirstTerm(), binary.getSecondTerm());
									setOfTermsInIncludingAssertion.add(tempSet);
								}
							}
						}
					}
					else if (tempAtom instanceof TernaryAtom)
					{
						TernaryAtom ternary = (TernaryAtom) tempAtom;
						if (ternary.getAtomicSet().equals(setIncluded))
						{
							if (isIncludedAnExistentialRole)
							{
								if (isInverseInlcudedBasicOrExistentialRole)
								{
									termsInIncludedAssertion.add(ternary.getSecondTerm());
								}
								else
								{
									termsInIncludedAssertion.add(ternary.getFirstTerm());
								}
							}
							else if (isRoleAttributeNotDomainRoleAttributeIncluded)
							{
								// A role attribute compares whole triples, while an atom read
								// through a role attribute domain compares only its first two
								// terms as a pair.
								SetOfTerms tempSet = new SetOfTerms(ternary.getFirstTerm(), ternary.getSecondTerm(),
										ternary.getThirdTerm());
								setOfTermsInIncludedAssertion.add(tempSet);
							}
							else if (isInverseInlcudedBasicOrExistentialRole)
							{
								SetOfTerms tempSet = new SetOfTerms(ternary.getSecondTerm(), ternary.getFirstTerm());
								setOfTermsInIncludedAssertion.add(tempSet);
							}
							else
							{
								SetOfTerms tempSet = new SetOfTerms(ternary.getFirstTerm(), ternary.getSecondTerm());
								setOfTermsInIncludedAssertion.add(tempSet);
							}
						}
						else if (ternary.getAtomicSet().equals(setIncluding))
						{
							if (isIncludingAnExistentialRole)
							{
								if (isInverseInlcudingBasicOrExistentialRole)
								{
									termsInIncludingAssertion.add(ternary.getSecondTerm());
								}
								else
								{
									termsInIncludingAssertion.add(ternary.getFirstTerm());
								}
							}
							else if (isRoleAttributeNotDomainRoleAttributeIncluding)
							{
								SetOfTerms tempSet = new SetOfTerms(ternary.getFirstTerm(), ternary.getSecondTerm(),
										ternary.getThirdTerm());
								setOfTermsInIncludingAssertion.add(tempSet);
							}
							else if (isInverseInlcudingBasicOrExistentialRole)
							{
								SetOfTerms tempSet = new SetOfTerms(ternary.getSecondTerm(), ternary.getFirstTerm());
								setOfTermsInIncludingAssertion.add(tempSet);
							}
							else
							{
								setOfTermsInIncludingAssertion.add(new SetOfTerms(ternary.getFirstTerm(), ternary.getSecondTerm()));
							}
						}
					}
				}
				//a term shared by both sides of the disjoint assertion makes the query empty
				if ((termsInIncludedAssertion.size() > 0) && !(Collections.disjoint(termsInIncludedAssertion,
						termsInIncludingAssertion)))
				{
					// Example: for A ⊑ ¬B with atoms A(x) and B(x), both term sets hold x and the
					// result is true. The tuple sets are tested only when the single-term test
					// does not fire.
					return true;
				}
				else if ((setOfTermsInIncludingAssertion.size() > 0) && !(Collections.disjoint(setOfTermsInIncludingAssertion,
						setOfTermsInIncludedAssertion)))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * This method returns the string of the inverse of the negative inclusion assertion given by its parts.
	 * 
	 * @param included The included part
	 * @param including The including part
	 * 
	 * @return The inverse negative inclusion assertion as a string
	 */
	private String getInverseInclusionAssertion (String included, String including)
	{
		String toRemove = "Negated";
		// The including text must have the form Negated(...): the start skips the seven letters of
		// "Negated" plus the opening parenthesis, and the end drops the closing one. A shorter
		// string throws StringIndexOutOfBoundsException.
		String newIncluding = including.substring(toRemove.length()+1, including.length()-1);
		String newIncluded = "Negated("+included+")";
		// The result follows the pattern "X C Negated(Y)"; included A and including Negated(B)
		// yield "B C Negated(A)".
		return newIncluding+" C "+newIncluded;
	}

	
	/**
	 * Override in the specified list the value associated to varName and the level given.
	 *
	 * @param varName the variable name
	 * @param value the value
	 * @param level the level
	 */
	private void addToListAssignmentOfLevel(String varName, String value, int level)
	{
		// A binding is stored in the map of the level that made it, so backtracking can drop
		// exactly the bindings of one level. level must be below the number of maps prepared for
		// the search.
		varAssignmentsInBacktracking.get(level).put(varName, value);
	}
	
	
	/**
	 * This method returns, if found, the value associated to the variable named varName.
	 *
	 * @param varName The name of the Variable
	 * @return the value associated to varName, null if the variable named varName has no value associated
	 */
	private String getValueOfVariable(String varName)
	{
		HashMap<String,String> temp;
		String value;
		// Levels are searched from the first, and a variable is bound only after this lookup finds
		// no value, so the first value found is its current binding.
		Iterator<HashMap<String,String>> itAssign = varAssignmentsInBacktracking.iterator();
		while (itAssign.hasNext())
		{
			temp =  itAssign.next();
			value = temp.get(varName);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}
	
	
	/**
	 * This method returns <code>true</code> if every atom name of the conjunctive query given as input
	 * also occurs among the atom names of the query instanceCQ, <code>false</code> otherwise.
	 *
	 * @param otherConjunctiveQuery the other conjunctive query
	 * @return <code>true</code> if the query instanceCQ is more specific than the conjunctive query given as input, <code>false</code> otherwise
	 */
	public boolean isMoreSpecificThan(IConjunctiveQuery otherConjunctiveQuery)
	{
		Collection<IAtom> atomListOfInputCOnjunctiveQuery = otherConjunctiveQuery.getConjunctedAtoms();
		Collection<IAtom> atomListOfThisCOnjunctiveQuery = this.instancedCQ.getConjunctedAtoms();
		Iterator<IAtom> iAtomOfInputConjunctiveQuery = atomListOfInputCOnjunctiveQuery.iterator();
		Iterator<IAtom> iAtomOfThisConjunctiveQuery = atomListOfThisCOnjunctiveQuery.iterator();
		
		// Only the names of atomic sets are compared, so this is a name-level test, not
		// containment. Each named atom of the other query must use a set name present here, while
		// term positions, repetitions and operator atoms are ignored. For example, if this query
		// uses A and P, a query using P passes and one using Q fails.
		HashSet<String> atomNamesOfThisConjunctiveQuery = new HashSet<String>();
		IAtom temp;
		while (iAtomOfThisConjunctiveQuery.hasNext())
		{
			temp = iAtomOfThisConjunctiveQuery.next();
			if (temp instanceof UnaryAtom)
			{
				atomNamesOfThisConjunctiveQuery.add(((UnaryAtom) temp).getAtomicSet().getName());
			}
			if (temp instanceof BinaryAtom)
			{
				atomNamesOfThisConjunctiveQuery.add(((BinaryAtom) temp).getAtomicSet().getName());
			}
			if (temp instanceof TernaryAtom)
			{
				atomNamesOfThisConjunctiveQuery.add(((TernaryAtom) temp).getAtomicSet().getName());
			}
		}
		
		while (iAtomOfInputConjunctiveQuery.hasNext())
		{
			temp = iAtomOfInputConjunctiveQuery.next();
			if (temp instanceof UnaryAtom)
			{
				if (!atomNamesOfThisConjunctiveQuery.contains(((UnaryAtom) temp).getAtomicSet().getName()))
					return false;
			}
			if (temp instanceof BinaryAtom)
			{
				if (!atomNamesOfThisConjunctiveQuery.contains(((BinaryAtom) temp).getAtomicSet().getName()))
					return false;
			}
			if (temp instanceof TernaryAtom)
			{
				if (!atomNamesOfThisConjunctiveQuery.contains(((TernaryAtom) temp).getAtomicSet().getName()))
					return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns the atom table of the given set, creating it if there is none yet.
	 *
	 * @param atomSet the set to search or create from
	 * @param isConcept the is concept
	 * @return the AtomTable
	 */
	private AtomTable getAtomTableAndEventuallyCreateIt(ISet atomSet, boolean isConcept)
	{
		// Tables are created on first use, one per ISet found in the contained query.
		// canonicalInterpretation must already be set, which the freezing step does before calling
		// this.
		AtomTable result = null;
		result = canonicalInterpretation.get(atomSet);
		if (result == null)
		{
			result = new AtomTable(atomSet, isConcept);
			canonicalInterpretation.put(atomSet, result);
		}
		return result;
	}
	
	
	/**
	 * Gets the AtomTable correspondent to atomSet if it exists, null otherwise.
	 *
	 * @param atomSet the atom set
	 * @return the atom table
	 */
 	private AtomTable getAtomTable(ISet atomSet)
	{
		// Returns null when the contained query has no atom on that set; callers check the atom's
		// name against the contained query's atom names first.
		return canonicalInterpretation.get(atomSet);
	}
	
	/**
	 * Gets the all index of variable var into the head of query head.
	 *
	 * @param var the variable to search for
	 * @param query the query to search on
	 * @return the index of variable in query head, -1 if there are no variable in the head of query that matches var
	 */
	private int[] allIndexOfVariableInHeadQuery(Variable var, IConjunctiveQuery query)
	{
		// When the variable is absent the result is the single-element array {-1}, so callers test
		// only the first entry. For head (x, y, x) and variable x the result is {0, 2}; positions
		// count constants too.
		int[] res = new int[1];
		int result = -1;
		int tempCont = -1;
		Variable tempVar;
		Iterator<ITerm> iHead = query.getHead().iterator();
		ArrayList<Integer> indexList = new ArrayList<Integer>();
		while (iHead.hasNext())
		{
			tempCont++;
			ITerm tempTerm = iHead.next();
			if (tempTerm instanceof Variable)
			{
				tempVar = ((Variable) tempTerm);
				if (tempVar.equals(var))
					indexList.add(tempCont);
			}
		}
		int dimension = indexList.size(); 
		if (dimension == 0)
		{
			res[0] = -1;
			return res;
		} 
		else 
		{
			res = new int[dimension];
			for (int j = 0; j < dimension; j++)
			{
				res[j] = indexList.get(j);
			}
		}
		return res;
	}
	
	
	/**
	 * Gets the first index of variable var into the head of query head.
	 *
	 * @param var the variable to search for
	 * @param query the query to search on
	 * @return the index of variable in query head, -1 if there are no variable in the head of query that matches var
	 */
	private int firstIndexOfVariableInHeadQuery(Variable var, IConjunctiveQuery query)
	{
		// Returns the first position only. For a head like (y, y) every y maps to position 0,
		// which agrees with the other position because head unification already required both
		// contained positions to match.
		int tempCont = -1;
		Variable tempVar;
		Iterator<ITerm> iHead = query.getHead().iterator();
		while (iHead.hasNext())
		{
			tempCont++;
			ITerm tempTerm = iHead.next();
			if (tempTerm instanceof Variable)
			{
				tempVar = ((Variable) tempTerm);
				if (tempVar.equals(var))
					return tempCont;
			}
		}
		return -1;
	}
	
	
	/**
	 * Checks if the head of instancedCQ is unifyable with the head of the containing argument and in the positive case
	 * stores the assignments of the variables of the containing head needed for the unification.
	 *
	 * @param containing the containing query, the query containing this
	 * @return true, if is the head of this unifyable with head of containing, false otherwise
	 */
	private boolean isHeadUnifyableWithHeadOf(IConjunctiveQuery containing)
	{
		// Heads of different arity never unify.
		if (instancedCQ.getArity() != containing.getArity())
			return false;
		Object[] headContained = instancedCQ.getHead().toArray();
		Object[] headContaining = containing.getHead().toArray();
		
		// The constants of the contained head are collected once, on the first call, and reused
		// afterwards.
		if (listOfConstantInContainedHead == null)
		{	
			listOfConstantInContainedHead = new HashSet<String>();
			for (int i = 0; i < headContained.length; i++)
			{
				ITerm termContained = (ITerm) headContained[i];
				if (termContained instanceof Constant)
					listOfConstantInContainedHead.add((termContained.getName()));
			}
		}
		
		for (int i = 0; i < headContained.length; i++)
		{
			ITerm termContained = (ITerm) headContained[i];
			ITerm termContaining = (ITerm) headContaining[i];
			// A constant in the containing head needs the same constant, by name, at that position
			// of the contained head: (x, a) against (y, a) passes, and (x, a) against (y, b)
			// fails.
			if(termContaining instanceof Constant)
			{
				if (!(termContained instanceof Constant))
					return false;
				else
				{
					String containedConstantValue = ((Constant) termContained).getName();
					if (!containedConstantValue.equals(((Constant)termContaining).getName()))
						return false;
				}
			}
			if (termContaining instanceof Variable)
			{
				// A containing variable that is already assigned must meet the same contained term
				// name again: (x, z) against (y, y) binds y to x, then finds z and fails.
				String preAssignment = getHeadVariableAssignment(termContaining.getName());
				if(preAssignment != null)
				{
					String otherValue = termContained.getName(); 
					if (!preAssignment.equals(otherValue))
						return false;
				}
				else
				{
					String assignment = termContained.getName();
					// Example: variable a next to head constant a becomes a0, or a1 if a0 is also
					// a head constant.
					if (termContained instanceof Variable)//rename the variable if its name clashes with a constant of the head
					{
						if (listOfConstantInContainedHead.contains(assignment))
						{
							String assignmentDup = new String(assignment);
							int appendString = 0;
							while (listOfConstantInContainedHead.contains(assignment = assignmentDup+appendString))
								appendString++;
						}
					}
					variableAssignmentsInHeadUnification.put(termContaining.getName(), assignment);
				}
			}
		}
		return true;
	}
	
	
	/**
	 * This method returns, if found, the value of the head assignment of the Variable named varName.
	 *
	 * @param varName the name of the Variable
	 * @return the value of the head assignment if found, null otherwise
	 */
	private String getHeadVariableAssignment(String varName)
	{
		return variableAssignmentsInHeadUnification.get(varName);
	}
	/**
	 * Gets the new freezed constant.
	 *
	 * @return a new string representing a constant used in freezing the body of containedQuery.
	 */
	private String getNewFreezedConstant()
	{
		// Names are handed out in order from the array made at freezing time. It holds three names
		// per body atom, the most the freezing loop can request since each atom has at most three
		// term positions, and contFreezing is reset before each build.
		String result = freezingConstants[contFreezing];
		contFreezing++;
		return result;
	}
	
	
	/**
	 * Gets the constant from variable if exists associated one else create new constant eventually.
	 *
	 * @param variable the variable
	 * @return the constant from variable if exists associated one, else create a new constant
	 */
	private String getConstantFromVariableIfExistElseNewConstant(Variable variable)
	{		
		String constant = null;
		// A variable for which instancedCQ.isUnbound holds gets a fresh name at each occurrence
		// and is not recorded, so its occurrences are frozen as different constants. Other
		// variables keep one name everywhere; x in P(x,y) and A(x) is const_0 both times.
		if (instancedCQ.isUnbound(variable))
		{
			return getNewFreezedConstant();
		}
		String variableName = variable.getName();
		if (!correspondencesVariableConstantInFreezing.containsKey(variableName))
		{
			constant = getNewFreezedConstant();
			correspondencesVariableConstantInFreezing.put(variableName,constant);
		}
		else 
		{
			constant = correspondencesVariableConstantInFreezing.get(variableName);
		}
		return constant;
	}
	
	
	/**
	 * Gets the variable associated to freezingConstant if exists null otherwise.
	 *
	 * @param freezingConstant the freezing constant
	 * @return the variable associated to freezingConstant if exists null otherwise
	 */
	private String getVariableAssociatedToFreezingConstant(String freezingConstant)
	{
		if (correspondencesVariableConstantInFreezing == null)
			return null;
		// The containsValue test returns null early without scanning; otherwise the entries are
		// scanned for the key whose value is the given name. Each recorded variable receives its
		// own fresh name, so at most one entry matches.
		if (!correspondencesVariableConstantInFreezing.containsValue(freezingConstant))
			return null;
		Map.Entry<String,String> tempEntry;
		String constantValue;
		Iterator<Map.Entry<String,String>> itMapEntry = correspondencesVariableConstantInFreezing.entrySet().iterator();
		while (itMapEntry.hasNext())
		{
			tempEntry = itMapEntry.next();
			constantValue = tempEntry.getValue();
			if (constantValue.equals(freezingConstant))
				return tempEntry.getKey();
		}
		return null;
	}

	
	/**
	 * Return a Collection of the corrispondent strings parsing containigValues.
	 *
	 * @param setOfConstant the set of constant
	 * @return the collection of the corrispondent strings
	 */
	private Set<String> getSetOfStringFromSetOfConstant(Set<Constant> setOfConstant)
	{
		// Only names are kept, so constants are compared as strings against the generated const_N
		// names.
		Set<String> toReturn = new HashSet<String>();
		for (Constant con : setOfConstant)
		{
			toReturn.add(con.getName());
		}
		return toReturn;
	}
	
	/**
	 * Builds the canonical database of the contained query and freezes the head of the containing query.
	 *
	 * @param containingQuery the containing query or the query used to calculate contained canonical DB
	 * @return the containing query with its head variables frozen, or null if it uses atoms not in the contained query
	 * @throws UnrecognizedTypeException 
	 */
	private IConjunctiveQuery buildCanonicalDBAndFreezeHeadOfContainingQuery(IConjunctiveQuery containingQuery) throws UnrecognizedTypeException
	{
		Collection<IAtom> atomsInInstancedCQ = instancedCQ.getConjunctedAtoms();
		boolean printInfo = false;
		// With no containing query an empty one is used, so only the contained query's canonical
		// database is built and no name clash is possible.
		if (containingQuery == null)
		{
			containingQuery = new ConjunctiveQuery(DomainFactory.getFactory());
		}
		// Three freezing names per atom cover the largest number the freezing loop can request.
		int upperBound = atomsInInstancedCQ.size()*3;
		Set<String> listOfConstantsInContainingQuery = getSetOfStringFromSetOfConstant(containingQuery.getConstantList());
		// Without constants in the containing query, no generated name can collide with it.
		if  (listOfConstantsInContainingQuery.size() == 0)
		{
			isUCQinvolvingConstant = false;
		}
		boolean refreshFreezing = false;
		int indexOfFreezing;
		int contAppend;
		if (!containedQueryIsAlreadyFreezed)
		{
			//Generating freezing constants
			freezingConstants = new String[upperBound];

			//this set is used only in an instance to check if const_ is present inside the query if the input query is not freezed
			if (listOfConstantsInContainedQuery == null)
				listOfConstantsInContainedQuery = getSetOfStringFromSetOfConstant(instancedCQ.getConstantList());
			
			// Names const_0, const_1, ... are tried in order, and any name already used as a
			// constant in either query is skipped. With two atoms six names are needed; if a query
			// has the constant const_1, the names are const_0 and const_2 through const_6.
			indexOfFreezing = 0;
			contAppend = 0;
			while (indexOfFreezing < upperBound)
			{
				String temp = new StringBuilder("const_").append(contAppend).toString();
				if (!listOfConstantsInContainedQuery.contains(temp) && !listOfConstantsInContainingQuery.contains(temp))
				{
					freezingConstants[indexOfFreezing] = temp;
					indexOfFreezing++;
				}
				contAppend++;
			}
		}
		else if (isUCQinvolvingConstant)
		{	
			//the freezing constants must be recalculated if the containing query uses one of them
			for (int i = 0; i < freezingConstants.length; i++)
			{
				// If the containing query uses one of the current freezing names as a constant,
				// its constant would be confused with a frozen variable. The names are then
				// regenerated, skipping the containing query's constants.
				if (listOfConstantsInContainingQuery.contains(freezingConstants[i])) 
				{
					refreshFreezing = true;
					break;
				}
			}
		
			//Generating freezing constants
			if (refreshFreezing)
			{
				freezingConstants = new String[upperBound];
				indexOfFreezing = 0;
				contAppend = 0;
				while (indexOfFreezing < upperBound)
				{
					String temp = new StringBuilder("const_").append(contAppend).toString();
					if (!listOfConstantsInContainingQuery.contains(temp))
					{
						freezingConstants[indexOfFreezing] = temp;
						indexOfFreezing++;
					}
					contAppend++;
				}
			}
		}
		// The canonical database is rebuilt only on the first freezing or after names were
		// regenerated; otherwise the stored tables and frozen head are reused.
		if (!containedQueryIsAlreadyFreezed || refreshFreezing)
		{
			//initialize attributes
			freezedHead = new String[containingQuery.getHead().size()];
			// The frozen head is filled by positions of the contained head and sized by the
			// containing head, so both heads must have the same length.
			for (int y = 0; y < freezedHead.length; y++) 
			{
				freezedHead[y] = null;
			}
			
			// New tables, a reset name counter and a cleared variable map make the build start
			// from scratch, handing out names again from the first.
			canonicalInterpretation = new HashMap<ISet,AtomTable>(atomsInInstancedCQ.size());
			contFreezing = 0;
			correspondencesVariableConstantInFreezing.clear();
			
			IDomainFactory df = DomainFactory.getFactory();
			IAtom tempAtom;
			Iterator<IAtom> iAtomsOfContainedQuery = atomsInInstancedCQ.iterator();
			IConjunctiveQuery containedQueryAfterFreezing = null;
			if (printInfo)
				containedQueryAfterFreezing = new ConjunctiveQuery(df);
			Object[] headOfContainedQuery;
			while (iAtomsOfContainedQuery.hasNext())
			{
				tempAtom = iAtomsOfContainedQuery.next();
				if (tempAtom instanceof UnaryAtom)
				{
					UnaryAtom concept = (UnaryAtom) tempAtom;
					String conceptName = concept.getAtomicSet().getName();
					
					// The names of the sets in the contained body are kept so that containing
					// queries using any other set can be rejected. The list is not cleared between
					// builds.
					if (!listaNomiAtomi.contains(conceptName))
						listaNomiAtomi.add(conceptName);

					ITerm term = concept.getTerm();
					int[] indiceVar;
					if (term instanceof Variable)
					{
						Variable var = (Variable) term;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						// Every head position holding this variable receives its frozen name, and
						// the loop stops at the first position already filled; for head (x, y, x)
						// with x frozen as const_0, positions 0 and 2 are filled.
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						
						AtomTable temp = getAtomTableAndEventuallyCreateIt(concept.getAtomicSet(), true);
						// The unary table receives the frozen name as a one-value tuple.
						temp.insertTuple(constant);
						
						if (printInfo)
						{
							Constant constantInAtom = df.getValueConstant(constant);
							UnaryAtom newUnaryAtom = new UnaryAtom(df, df.getAtomicConcept(DomainFactory.extractNamespace(conceptName), DomainFactory.extractLocalName(conceptName)), constantInAtom);
							containedQueryAfterFreezing.addConjunctedQueryAtom(newUnaryAtom);
						}
					} 
					else if (term instanceof Constant)
					{
						// A constant is stored under its own name, so a containing query can match
						// it only with the same constant or with a variable.
						AtomTable temp = getAtomTableAndEventuallyCreateIt(concept.getAtomicSet(), true);
						temp.insertTuple(term.getName());
					}
				}
				else if (tempAtom instanceof BinaryAtom)
				{
					BinaryAtom role = (BinaryAtom) tempAtom;
					String roleName = role.getAtomicSet().getName();
					if (!listaNomiAtomi.contains(roleName))
						listaNomiAtomi.add(roleName);
					ITerm firstTerm = role.getFirstTerm();
					ITerm secondTerm = role.getSecondTerm();
					int[] indiceVar;
					boolean thereWasAVariable = false;
					String leftSideOfTuple = null;
					String rightSideOfTuple = null;
					
					if (firstTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) firstTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						leftSideOfTuple = constant;
						// The term is replaced by a constant only for the printed frozen query;
						// the table receives the plain name.
						firstTerm = df.getValueConstant(constant);
					}
					else if (firstTerm instanceof Constant)
					{
						leftSideOfTuple = firstTerm.getName();
					}
					
					if (secondTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) secondTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						rightSideOfTuple = constant;
						secondTerm = df.getValueConstant(constant);
					}
					else if (secondTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) secondTerm;
						rightSideOfTuple = constantTerm.getName();
					}
					
					if (thereWasAVariable && printInfo)
					{
						BinaryAtom newBinaryAtom = null;
						ISet atomSet = role.getAtomicSet();
						if (atomSet instanceof AtomicRole)
							newBinaryAtom = new BinaryAtom(df, df.getAtomicRole(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
						else
							newBinaryAtom = new BinaryAtom(df, df.getConceptAttribute(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
						containedQueryAfterFreezing.addConjunctedQueryAtom(newBinaryAtom);
					}
					AtomTable temp = getAtomTableAndEventuallyCreateIt(role.getAtomicSet(), false);
					
					
					// The tuple keeps the atom's term order, with frozen names for variables and
					// plain names for constants.
					temp.insertTuple(leftSideOfTuple, rightSideOfTuple);
				}
				else if (tempAtom instanceof TernaryAtom)
				{
					TernaryAtom ternaryAtom = (TernaryAtom) tempAtom;
					String ternaryAtomName = ternaryAtom.getAtomicSet().getName();
					if (!listaNomiAtomi.contains(ternaryAtomName))
						listaNomiAtomi.add(ternaryAtomName);
					ITerm firstTerm = ternaryAtom.getFirstTerm();
					ITerm secondTerm = ternaryAtom.getSecondTerm();
					ITerm thirdTerm = ternaryAtom.getThirdTerm();
					int[] indiceVar;
					boolean thereWasAVariable = false;
					String leftSideOfTuple = null;
					String valueAttributeOfRole = null;
					String rightSideOfTuple = null;
					
					if (firstTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) firstTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						leftSideOfTuple = constant;
						firstTerm = df.getValueConstant(constant);
					}
					else if (firstTerm instanceof Constant)
					{
						leftSideOfTuple = firstTerm.getName();
					}
					
					if (secondTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) secondTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						rightSideOfTuple = constant;
						secondTerm = df.getValueConstant(constant);
					}
					else if (secondTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) secondTerm;
						rightSideOfTuple = constantTerm.getName();
					}
					
					if (thirdTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) thirdTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						valueAttributeOfRole = constant;
						thirdTerm = df.getValueConstant(constant);
					}
					else if (thirdTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) thirdTerm;
						valueAttributeOfRole = constantTerm.getName();
					}
					
					if (thereWasAVariable && printInfo)
					{
						TernaryAtom newTernaryAtom = new TernaryAtom(df, new RoleAttribute(df,ternaryAtomName), firstTerm, secondTerm, thirdTerm);
						containedQueryAfterFreezing.addConjunctedQueryAtom(newTernaryAtom);
					}
					AtomTable temp = getAtomTableAndEventuallyCreateIt(ternaryAtom.getAtomicSet(), false);
					
					
					temp.insertTuple(leftSideOfTuple, rightSideOfTuple, valueAttributeOfRole);
				}
			}
			if (printInfo)
			System.out.println("QUERY CONTENUTA FREEZATA: "+containedQueryAfterFreezing+
					"\n"+
					this);
			headOfContainedQuery = instancedCQ.getHead().toArray();
			// Head positions not filled from the body, such as head constants, keep the name of
			// the contained head term.
			for (int i = 0; i < freezedHead.length; i++)
			{
				if (freezedHead[i] == null)	
					freezedHead[i] = ((ITerm) headOfContainedQuery[i]).getName();
			}
			// Marks the tables as built so that later calls reuse them.
			containedQueryIsAlreadyFreezed = true;
		}
		// The containing query's head is then rewritten against the frozen head.
		return freezeHeadOfContainingQuery(containingQuery);
	}
	
	
	/**
	 * Gets the canonical DB of the instanced query previously calculated with the method buildCanonicalDB..., null if it was not calculated.
	 *
	 * @return the canonical interpretation or null if it was not calculated
	 */
	public Map<ISet,AtomTable> getCanonicalInterpretation()
	{
		// Returns the map field itself, which stays null until a containment test or the build
		// method has frozen the query.
		return canonicalInterpretation;
	}
	
	
	/**
	 * This method returns a copy of containingQuery in which the variables of its head are replaced
	 * by the constants of the frozen head of the instanced conjunctive query.
	 *
	 * @param containingQuery the query for which the head should be freezed according to instancedCQ
	 * @return null if containingQuery uses an atom not occurring in instancedCQ, otherwise a conjunctive query
	 * having every head variable renamed with the correspondent freezed constant according to instancedCQ.
	 * @throws UnrecognizedTypeException 
	 */
	private IConjunctiveQuery freezeHeadOfContainingQuery(IConjunctiveQuery containingQuery) throws UnrecognizedTypeException
	{
		boolean printInfo = false;
		if (printInfo)
		System.out.println("QUERY CONTENENTE PRIMA DEL FREEZING DELLA HEAD :"+containingQuery);
		IDomainFactory df = DomainFactory.getFactory();
		Collection<IAtom> atomsInContainingQueryDup = new LinkedList<IAtom>();
		IConjunctiveQuery containingQueryDup = new ConjunctiveQuery(df);
		Collection<IAtom> atomsOfContainingQuery = containingQuery.getConjunctedAtoms();
		Iterator<IAtom> iAtomsOfContainingQuery = atomsOfContainingQuery.iterator();
		IAtom tempAtom;
		while (iAtomsOfContainingQuery.hasNext())
		{
			tempAtom = iAtomsOfContainingQuery.next();
			if (tempAtom instanceof UnaryAtom)
			{
				IAtom duplicatedAtom;
				UnaryAtom concept = (UnaryAtom) tempAtom;
				ISet unarySet = concept.getAtomicSet();
				// A containing atom on a set absent from the contained body can match no tuple of
				// the canonical database, so the method returns null at once.
				if (!listaNomiAtomi.contains(unarySet.getName()))
				{
					return null;
				}
				ITerm term = concept.getTerm();
				int indiceVar;
				if (term instanceof Variable)
				{
					Variable var = (Variable) term;
					// A head variable of the containing query is replaced by the frozen name at
					// its first head position; with containing head (y) and frozen head (const_0),
					// A(y) becomes A(const_0).
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{					
						String constant = freezedHead[indiceVar];
						Constant freezed = df.getValueConstant(constant);
						UnaryAtom newAtom = null;
						// The atom is rebuilt with its set fetched again by name from the factory,
						// as an atomic concept or otherwise as an atomic value set.
						if (unarySet instanceof AtomicConcept)
							newAtom = new UnaryAtom(df, df.getAtomicConcept(DomainFactory.extractNamespace(unarySet.getName()), DomainFactory.extractLocalName(unarySet.getName())), freezed);
						else 
							newAtom = new UnaryAtom(df, df.getAtomicValueSet(unarySet.getName(), true), freezed);	
						containingQueryDup.addConjunctedQueryAtom(newAtom);
						atomsInContainingQueryDup.add(newAtom);
					}
				}
				else
				{
					duplicatedAtom = tempAtom.duplicateAtom();
					containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
					atomsInContainingQueryDup.add(duplicatedAtom);
				}
			}
			else if (tempAtom instanceof BinaryAtom)
			{
				IAtom duplicatedAtom;
				boolean isNewAtomNeeded = false;
				BinaryAtom role = (BinaryAtom) tempAtom;
				String roleName = role.getAtomicSet().getName();
				if (!listaNomiAtomi.contains(roleName))
				{
					return null;
				}
				ITerm firstTerm = role.getFirstTerm();
				ITerm secondTerm = role.getSecondTerm();
				int indiceVar;
				if (firstTerm instanceof Variable)
				{
					Variable var = (Variable) firstTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						firstTerm = df.getValueConstant(constant);
					}
				}
				
				if (secondTerm instanceof Variable)
				{
					Variable var = (Variable) secondTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						secondTerm = df.getValueConstant(constant);
					}
				}
	
				// A new atom is built only if some term was replaced; otherwise the original atom
				// is duplicated.
				if (isNewAtomNeeded)
				{
					BinaryAtom newAtom = null;
					ISet atomSet = role.getAtomicSet();
					if (atomSet instanceof AtomicRole)
						newAtom = new BinaryAtom(df, df.getAtomicRole(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
					else
						newAtom = new BinaryAtom(df, df.getConceptAttribute(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
					containingQueryDup.addConjunctedQueryAtom(newAtom);
					atomsInContainingQueryDup.add(newAtom);
				}
				else
				{
					duplicatedAtom = tempAtom.duplicateAtom();
					containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
					atomsInContainingQueryDup.add(duplicatedAtom);
				}
			}
			else if (tempAtom instanceof TernaryAtom)
			{
				IAtom duplicatedAtom;
				boolean isNewAtomNeeded = false;
				TernaryAtom ternaryAtom = (TernaryAtom) tempAtom;
				String ternaryAtomName = ternaryAtom.getAtomicSet().getName();
				if (!listaNomiAtomi.contains(ternaryAtomName))
				{
					return null;
				}
				ITerm firstTerm = ternaryAtom.getFirstTerm();
				ITerm secondTerm = ternaryAtom.getSecondTerm();
				ITerm thirdTerm = ternaryAtom.getThirdTerm();
				int indiceVar;
				if (firstTerm instanceof Variable)
				{
					Variable var = (Variable) firstTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						firstTerm = df.getValueConstant(constant);
					}
				}
				
				if (secondTerm instanceof Variable)
				{
					Variable var = (Variable) secondTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						secondTerm = df.getValueConstant(constant);
					}	
				}
				
				if (thirdTerm instanceof Variable)
				{
					Variable var = (Variable) thirdTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						thirdTerm = df.getValueConstant(constant);
					}
				}
	
				if (isNewAtomNeeded)
				{
					// Changed ternary atoms are rebuilt on a RoleAttribute created from the set's
					// name.
					TernaryAtom newAtom = new TernaryAtom(df, new RoleAttribute(df,ternaryAtomName), firstTerm, secondTerm, thirdTerm);
					containingQueryDup.addConjunctedQueryAtom(newAtom);
					atomsInContainingQueryDup.add(newAtom);
				}
				else
				{
					duplicatedAtom = tempAtom.duplicateAtom();
					containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
					atomsInContainingQueryDup.add(duplicatedAtom);
				}
			}
		}
		if (printInfo)
		System.out.println("HO OTTENUTO :"+containingQueryDup+
				"\n");
		return containingQueryDup;
	}
	
	
	/**
	 * Evaluate a boolean containing query over a previous build canonical interpretation.
	 *
	 * @param booleanContainingQuery the boolean containing query
	 * @return true if the query has an answer over the canonical interpretation already stored
	 */
	private boolean evaluateContainingQueryOverCanonicalInterpretation(IConjunctiveQuery booleanContainingQuery)
	{
		boolean printInfo = false;
		//preparing the list of atoms
		Collection<IAtom> atomsInContainingQueryDup = booleanContainingQuery.getConjunctedAtoms();
		int atomListSize = atomsInContainingQueryDup.size();
		IAtom[] atomListInContainingQuery = new IAtom[atomListSize];
		atomListInContainingQuery = atomsInContainingQueryDup.toArray(atomListInContainingQuery);
		// An empty body only prints a message at this point.
		if (atomListSize == 0)
			System.out.println("ZERO");
		//preparing the atomTable
		AtomTable atomTableListOfContainingQuery[] = new AtomTable[atomListSize];
		for (int i = 0; i < atomListSize; i++)
		{
			if (atomListInContainingQuery[i] instanceof UnaryAtom)
			{
				UnaryAtom unary = (UnaryAtom) atomListInContainingQuery[i];
				AtomTable unaryAtomTable = getAtomTable(unary.getAtomicSet());
				// Each level works on its own copy of the table, so two atoms on the same set move
				// separate cursors and the stored table is never advanced by the search.
				atomTableListOfContainingQuery[i] = unaryAtomTable.duplicate();
			}
			else if (atomListInContainingQuery[i] instanceof BinaryAtom)
			{
				BinaryAtom binary = (BinaryAtom) atomListInContainingQuery[i];
				AtomTable binaryAtomTable = getAtomTable(binary.getAtomicSet());
				atomTableListOfContainingQuery[i] = binaryAtomTable.duplicate();
			}
			else
			{
				TernaryAtom ternary = (TernaryAtom) atomListInContainingQuery[i];
				AtomTable ternaryAtomTable = getAtomTable(ternary.getAtomicSet());
				atomTableListOfContainingQuery[i] = ternaryAtomTable.duplicate();
			}
		}
		
		
		
		//prepare the list needed for backtracking
		for (int i = 0; i < atomListSize; i++)
		{
			// One map per level holds the bindings made at that level.
			varAssignmentsInBacktracking.add(new HashMap<String, String>(3));
		}
		
		//start of the backtracking search
		
		boolean doBackTracking;
		int level = 0;
		AtomTable currentAtomTable = null;
		
		do
		{
			doBackTracking = false;
			// This is the same search as in queryContainedIn, on a query whose head variables are
			// already frozen. Each level reads the next tuple of its table, checks it against
			// earlier bindings and binds new variables, then goes deeper, succeeds at the last
			// level, or backtracks.
			if (atomListInContainingQuery[level] instanceof UnaryAtom)
			{
				UnaryAtom unary = (UnaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(unary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				String currentNode = currentAtomTable.getNextTupleFromUnary();
				ITerm term = unary.getTerm();
				if (term instanceof Constant)
				{
					String constantName = term.getName();
					// A ground atom is either in the table or not, whatever the other levels
					// choose, so a missing tuple ends the whole search with false.
					if (!currentAtomTable.containsTuple(constantName))
						return false;
				}
				else if (!booleanContainingQuery.isUnbound(term))
				{
					Variable currVar = (Variable) term;
					String varName = currVar.getName();
					String precedentAssignment = getValueOfVariable(varName);
					if (precedentAssignment == null)  
					{
						if (printInfo)
						System.out.println("VAR: "+varName+" VALUE: "+currentNode);
						addToListAssignmentOfLevel(varName, currentNode, level);
					}
					else
					{
						if (!currentAtomTable.containsTuple(precedentAssignment))
							doBackTracking = true;
					}
				}
			}
			else if (atomListInContainingQuery[level] instanceof BinaryAtom)
			{
				BinaryAtom binary = (BinaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(binary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				String[] currentNode = currentAtomTable.getNextTupleFromBinary();
				ITerm term1 = binary.getFirstTerm();
				ITerm term2 = binary.getSecondTerm();
				if (term1 instanceof Constant && term2 instanceof Constant)
				{
					if (!currentAtomTable.containsTuple(term1.getName(), term2.getName()))
						return false;
				}
				else if (term1 instanceof Constant && term2 instanceof Variable)
				{
					String constantValue = term1.getName();
					if (!currentNode[0].equals(constantValue))
						doBackTracking = true;
					else
					{
						//First check unboundability
						if (!booleanContainingQuery.isUnbound(term2))
						{
							String var2Name = term2.getName();
							//if not unbound then check for a previous assignment of it
							String precedentAssignment = getValueOfVariable(var2Name);
							if (precedentAssignment == null)
							{
								if (printInfo)
								System.out.println("VAR: "+var2Name+" VALUE: "+currentNode[1]);
								addToListAssignmentOfLevel(var2Name, currentNode[1], level);
							}
							else
							{
								if (!currentNode[1].equals(precedentAssignment))
									doBackTracking = true;
							}
						}
					}
				}
				else if (term2 instanceof Constant && term1 instanceof Variable)
				{
					if (!(currentNode[1].equals(term2.getName())))
						doBackTracking = true;
					else
					{
						//check unboundability
						if (!booleanContainingQuery.isUnbound(term2))
						{
							//if not unbound then search for assignments
							String var1Name = term1.getName();
							String precedentAssignment = getValueOfVariable(var1Name);
							if (precedentAssignment == null)
							{
								if (printInfo)
								System.out.println("VAR: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
							else
							{
								if (!currentNode[0].equals(precedentAssignment))
									doBackTracking = true;
							}
						}
					}
				}
				else if (term2 instanceof Variable && term1 instanceof Variable)
				{
					String var1Name = term1.getName();
					String var2Name = term2.getName();
					String precedentAssignmentVar1 = getValueOfVariable(var1Name);
					if (precedentAssignmentVar1 != null)
					{
						if (!currentNode[0].equals(precedentAssignmentVar1))
							doBackTracking = true;
						else
						{
							if (!booleanContainingQuery.isUnbound(term2))
							{
								String precedentAssignmentVar2 = getValueOfVariable(var2Name);
								if (precedentAssignmentVar2 != null)
								{
									if (!currentNode[1].equals(precedentAssignmentVar2))
										doBackTracking = true;
								}
								else
								{
									if (printInfo)
									System.out.println("VAR2: "+var2Name+" VALUE: "+currentNode[1]);
									addToListAssignmentOfLevel(var2Name, currentNode[1], level);
								}
							}
						}
					}
					else
					{
						String precedentAssignmentVar2 = getValueOfVariable(var2Name);
						if (precedentAssignmentVar2 != null)
						{
							if (!currentNode[1].equals(precedentAssignmentVar2))
								doBackTracking = true;
							else if (!booleanContainingQuery.isUnbound(term1))
							{
								if (printInfo)
								System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
						}
						else
						{
							boolean isTerm1Bound = false;
							if (!booleanContainingQuery.isUnbound(term1))
							{
								isTerm1Bound = true;
								if (printInfo)
								System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
							if (!booleanContainingQuery.isUnbound(term2))
							{
								// The same variable in both positions needs a tuple whose two
								// components are equal.
								if (isTerm1Bound &&  var1Name.equals(var2Name) && !currentNode[0].equals(currentNode[1]))
									doBackTracking = true;
								else
								{
									if (printInfo)
									System.out.println("VAR2: "+var1Name+" VALUE: "+currentNode[1]);
									addToListAssignmentOfLevel(var2Name, currentNode[1], level);
								}
							}
						}
					}
				}
			}
			else if (atomListInContainingQuery[level] instanceof TernaryAtom)
			{
				TernaryAtom ternary = (TernaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(ternary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				String[] currentNode = currentAtomTable.getNextTupleFromBinary();
				ITerm term1 = ternary.getFirstTerm();
				ITerm term2 = ternary.getSecondTerm();
				ITerm term3 = ternary.getThirdTerm();
				if ((term1 instanceof Constant) && (term2 instanceof Constant) && (term3 instanceof Constant))
				{
					if (!currentAtomTable.containsTuple(term1.getName(), term2.getName(), term3.getName()))
						return false;
				}
				else 
				{
					String var1Name = term1.getName();
					if (term1 instanceof Constant)
					{
						if (!currentNode[0].equals(var1Name))
							doBackTracking = true;
					}
					else if (!booleanContainingQuery.isUnbound(term1))
					{
						String precedentAssignmentVar1 = getValueOfVariable(var1Name);
						if (precedentAssignmentVar1 != null)
						{
							if (!currentNode[0].equals(precedentAssignmentVar1))
								doBackTracking = true;
						}
						else
						{
							if (printInfo)
							System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
							addToListAssignmentOfLevel(var1Name, currentNode[0], level);
						}
					}
					if (!doBackTracking)
					{
						String var2Name = term2.getName();
						if (term2 instanceof Constant)
						{
							if (!currentNode[1].equals(var2Name))
								doBackTracking = true;
						}
						else if (!booleanContainingQuery.isUnbound(term2))
						{
							String precedentAssignmentVar2 = getValueOfVariable(var2Name);
							if (precedentAssignmentVar2 != null)
							{
								if (!currentNode[1].equals(precedentAssignmentVar2))
									doBackTracking = true;
								
							}
							else
							{
								if (printInfo)
								System.out.println("VAR2: "+var2Name+" VALUE: "+currentNode[1]);
								addToListAssignmentOfLevel(var2Name, currentNode[1], level);
							}
						}
						if (!doBackTracking)
						{
							String var3Name = term3.getName();
							if (term3 instanceof Constant)
							{
								if (!currentNode[2].equals(var3Name))
									doBackTracking = true;
							}
							else if (!booleanContainingQuery.isUnbound(term3))
							{
								String precedentAssignmentVar3 = getValueOfVariable(var3Name);
								if (precedentAssignmentVar3 != null)
								{
									if (!currentNode[2].equals(precedentAssignmentVar3))
										doBackTracking = true;
								}
								else
								{
									if (printInfo)
									System.out.println("VAR3: "+var3Name+" VALUE: "+currentNode[2]);
									addToListAssignmentOfLevel(var3Name, currentNode[2], level);
								}
							}
						}
					}
				}
			}
			
			
			if (level == atomListSize-1 && !doBackTracking)
			{
				return true;
			}
			else  if (doBackTracking)
			{
				do 
				{
					currentAtomTable = atomTableListOfContainingQuery[level];
					// An exhausted level clears its bindings, rewinds its cursor and hands control
					// to the level above; a level with tuples left clears its bindings and
					// retries.
					if (!currentAtomTable.hasNext())
					{
						varAssignmentsInBacktracking.get(level).clear();
						currentAtomTable.resetIndex();
						level--;
					}
					else
					{
						varAssignmentsInBacktracking.get(level).clear();
						doBackTracking = false;
					}
				} while (doBackTracking && level > -1);
			}
			else
			{
				level++;
			}
		} while(level > -1);
		// Every combination of tuples failed, so the query has no answer over the canonical
		// interpretation.
		return false;
	}
	
	
	/**
	 * Obtain from an OperatorAtom op its correspondent binary atom
	 *
	 * @param op the operator atom
	 * @param df the working domain factory
	 * @return the correspondent binary atom
	 */
	private BinaryAtom getBinaryAtomFromOperatorAtom(OperatorAtom op, IDomainFactory df)
	{
		IAtomicBinarySet roleSet;
		BinaryAtom role = null;
		if (op instanceof NotEqualAtom)
		{
			NotEqualAtom neAtom = (NotEqualAtom) op;
			// Each supported operator is mapped to a binary atom on a fixed role name, so a
			// comparison such as x ≠ y becomes a tuple of the canonical database. Any other
			// operator type is rejected with an exception.
			roleSet = df.getAtomicRole("_not_equal");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else if (op instanceof EqualAtom)
		{
			EqualAtom neAtom = (EqualAtom) op;
			roleSet = df.getAtomicRole("_equal");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else if (op instanceof GreaterThenAtom)
		{
			GreaterThenAtom neAtom = (GreaterThenAtom) op;
			roleSet = df.getAtomicRole("_greater_then");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else if (op instanceof GreaterEqualThenAtom)
		{
			GreaterEqualThenAtom neAtom = (GreaterEqualThenAtom) op;
			roleSet = df.getAtomicRole("_greater_equal_then");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else if (op instanceof LessThenAtom)
		{
			LessThenAtom neAtom = (LessThenAtom) op;
			roleSet = df.getAtomicRole("_less_then");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else if (op instanceof LessEqualThenAtom)
		{
			LessEqualThenAtom neAtom = (LessEqualThenAtom) op;
			roleSet = df.getAtomicRole("_less_equal_then");
			role = new BinaryAtom(df, roleSet, neAtom.getFirstTerm(), neAtom.getSecondTerm());	
		}
		else
		{
			throw new QuontoPreconditionException("Operator atom "+op+" of type "+op.getClass()+" not supported!");
		}
		return role;
	}
	
	
	/**
	 * This method returns <code>true</code> if this conjunctive query is contained in containingQuery,
	 * <code>false</code> otherwise.
	 * 
	 * It freezes this query into a canonical database and uses a backtracking strategy to find out
	 * if the frozen containing query has an answer over it.
	 *
	 * @param containingQuery the conjunctive query to test for containment
	 * @return <code>true</code> if this conjunctive query is contained in containing query,
	 * <code>false</code> otherwise
	 * @throws UnrecognizedTypeException
	 */
	public boolean queryContainedIn(IConjunctiveQuery containingQuery) throws UnrecognizedTypeException
	{
		IDomainFactory df = DomainFactory.getFactory();
		//set the value HashMap used to track current value assignments of query variables
		variableAssignmentsInHeadUnification = new HashMap<String, String>();
		// Head assignments and backtracking maps are replaced on every call so that nothing from
		// an earlier test leaks into this one; the frozen tables are kept.
		varAssignmentsInBacktracking = new ArrayList<HashMap<String, String>>();
		
		if (this == containingQuery)
		{
			return true;
		}
		// Head unification is a cheap first filter and rejects arity mismatches before any table
		// is built.
		if (!isHeadUnifyableWithHeadOf(containingQuery))
		{
			return false;
		}
		
		boolean printInfo = false;
		
		Collection<IAtom> atomsInInstancedCQ = instancedCQ.getConjunctedAtoms();
		int upperBound = atomsInInstancedCQ.size()*3;
		Set<String> listOfConstantsInContainingQuery = getSetOfStringFromSetOfConstant(containingQuery.getConstantList());
		// Recomputed on every call; below it decides whether the stored freezing names must be
		// checked against this query's constants.
		if (listOfConstantsInContainingQuery.size() == 0)
		{
			isUCQinvolvingConstant = false;
		}
		else
		{
			isUCQinvolvingConstant = true;
		}
		/**
		 * The flag used to remember if it is necessary 
		 * to recalculate freezing constants 
		 */
		boolean refreshFreezing = false;
		/**temporual variable used for internal cycle control*/
		int indexOfFreezing;
		/**generic continuous counter used in internal iterations*/
		int contAppend;
		
		/**check if the contained query was already frozen */
		if (!containedQueryIsAlreadyFreezed)
		{
			// Name generation works as in the build method: const_N names skipping constants of
			// both queries, three per body atom.
			freezingConstants = new String[upperBound];

			//this set is used only in an instance to check if const_ is present inside the query if the input query is not freezed
			if (listOfConstantsInContainedQuery == null)
				listOfConstantsInContainedQuery = getSetOfStringFromSetOfConstant(instancedCQ.getConstantList());
			
			indexOfFreezing = 0;
			contAppend = 0;
			while (indexOfFreezing < upperBound)
			{
				String temp = new StringBuilder("const_").append(contAppend).toString();
				if (!listOfConstantsInContainedQuery.contains(temp) && !listOfConstantsInContainingQuery.contains(temp))
				{
					freezingConstants[indexOfFreezing] = temp;
					indexOfFreezing++;
				}
				contAppend++;
			}
		}
		else if (isUCQinvolvingConstant)
		{	
			//the freezing constants must be recalculated if the containing query uses one of them
			for (int i = 0; i < freezingConstants.length; i++)
			{
				// A clash with any current freezing name forces new names and a full rebuild of
				// the tables.
				if (listOfConstantsInContainingQuery.contains(freezingConstants[i])) 
				{
					refreshFreezing = true;
					break;
				}
			}
		
			if (refreshFreezing)
			{
				//Generating freezing constants
				freezingConstants = new String[upperBound];
				
				indexOfFreezing = 0;
				contAppend = 0;
				while (indexOfFreezing < upperBound)
				{
					String temp = new StringBuilder("const_").append(contAppend).toString();
					if (!listOfConstantsInContainingQuery.contains(temp))
					{
						freezingConstants[indexOfFreezing] = temp;
						indexOfFreezing++;
					}
					contAppend++;
				}
			}
		}
		
		
		
		if (!containedQueryIsAlreadyFreezed || refreshFreezing)
		{
			//initialize attributes
			freezedHead = new String[containingQuery.getHead().size()];
			// Rebuilding happens only on the first call or after new names were made; later calls
			// reuse the tables, frozen head and atom names.
			for (int y = 0; y < freezedHead.length; y++) 
			{
				freezedHead[y] = null;
			}
			
			canonicalInterpretation = new HashMap<ISet,AtomTable>(atomsInInstancedCQ.size());
			contFreezing = 0;
			correspondencesVariableConstantInFreezing.clear();

			IAtom tempAtom;
			Iterator<IAtom> iAtomsOfContainedQuery = atomsInInstancedCQ.iterator();
			/**used if user wants to print the freezed contained query in a human-readable form*/
			IConjunctiveQuery containedQueryAfterFreezing = null;
			if (printInfo)
				containedQueryAfterFreezing = new ConjunctiveQuery(df);
			
			/**the terms of the head of the contained query */
			Object[] headOfContainedQuery;
			/**loop that freeze all atoms of the query and build the canonical interpretation*/
			while (iAtomsOfContainedQuery.hasNext())
			{
				tempAtom = iAtomsOfContainedQuery.next();
				if (tempAtom instanceof UnaryAtom)
				{
					UnaryAtom concept = (UnaryAtom) tempAtom;
					String conceptName = concept.getAtomicSet().getName();
					
					if (!listaNomiAtomi.contains(conceptName))
						listaNomiAtomi.add(conceptName);

					ITerm term = concept.getTerm();
					int[] indiceVar;
					if (term instanceof Variable)
					{
						Variable var = (Variable) term;
						// Frozen name for this variable; variables for which isUnbound holds get a
						// fresh name at each occurrence.
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						
						AtomTable temp = getAtomTableAndEventuallyCreateIt(concept.getAtomicSet(), true);
						temp.insertTuple(constant);
						
						if (printInfo)
						{
							Constant constantInAtom = df.getValueConstant(constant);
							UnaryAtom newUnaryAtom = new UnaryAtom(df, df.getAtomicConcept(DomainFactory.extractNamespace(conceptName), DomainFactory.extractLocalName(conceptName)), constantInAtom);
							containedQueryAfterFreezing.addConjunctedQueryAtom(newUnaryAtom);
						}
					} 
					else if (term instanceof Constant)
					{
						AtomTable temp = getAtomTableAndEventuallyCreateIt(concept.getAtomicSet(), true);
						temp.insertTuple(term.getName());
					}
				}
				else if ((tempAtom instanceof BinaryAtom) || (tempAtom instanceof OperatorAtom)) //used to treat also operators
				{
					// Operator atoms of the contained body are stored as binary tuples on their
					// fixed role names. With x and y frozen as const_0 and const_1, x ≠ y becomes
					// the tuple (const_0, const_1) of the not-equal table.
					BinaryAtom role = null;
					if (tempAtom instanceof BinaryAtom)
					{
						role = (BinaryAtom) tempAtom;
					}
					else //else the atom is an operator
					{
						//retrieve an atomicBinarySet for it from the factory
						role = getBinaryAtomFromOperatorAtom((OperatorAtom) tempAtom, df);
					}
					String roleName = role.getAtomicSet().getName();
					if (!listaNomiAtomi.contains(roleName))
						listaNomiAtomi.add(roleName);
					ITerm firstTerm = role.getFirstTerm();
					ITerm secondTerm = role.getSecondTerm();
					
					int[] indiceVar;
					boolean thereWasAVariable = false;
					String leftSideOfTuple = null;
					String rightSideOfTuple = null;
					
					if (firstTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) firstTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						leftSideOfTuple = constant;
						firstTerm = df.getValueConstant(constant);
					}
					else if (firstTerm instanceof Constant)
					{
						leftSideOfTuple = firstTerm.getName();
					}
					
					if (secondTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) secondTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						rightSideOfTuple = constant;
						secondTerm = df.getValueConstant(constant);
					}
					else if (secondTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) secondTerm;
						rightSideOfTuple = constantTerm.getName();
					}
					
					if (thereWasAVariable && printInfo)
					{
						BinaryAtom newBinaryAtom = null;
						ISet atomSet = role.getAtomicSet();
						if (atomSet instanceof AtomicRole)
							newBinaryAtom = new BinaryAtom(df, df.getAtomicRole(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
						else
							newBinaryAtom = new BinaryAtom(df, df.getConceptAttribute(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
						containedQueryAfterFreezing.addConjunctedQueryAtom(newBinaryAtom);
					}
					AtomTable temp = getAtomTableAndEventuallyCreateIt(role.getAtomicSet(), false);
					
					
					// Binary tuples keep term order, so (const_0, const_1) and (const_1, const_0)
					// are different tuples.
					temp.insertTuple(leftSideOfTuple, rightSideOfTuple);
				}
				else if (tempAtom instanceof TernaryAtom)
				{
					TernaryAtom ternaryAtom = (TernaryAtom) tempAtom;
					String ternaryAtomName = ternaryAtom.getAtomicSet().getName();
					if (!listaNomiAtomi.contains(ternaryAtomName))
						listaNomiAtomi.add(ternaryAtomName);
					ITerm firstTerm = ternaryAtom.getFirstTerm();
					ITerm secondTerm = ternaryAtom.getSecondTerm();
					ITerm thirdTerm = ternaryAtom.getThirdTerm();
					int[] indiceVar;
					boolean thereWasAVariable = false;
					String leftSideOfTuple = null;
					String valueAttributeOfRole = null;
					String rightSideOfTuple = null;
					
					if (firstTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) firstTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						leftSideOfTuple = constant;
						firstTerm = df.getValueConstant(constant);
					}
					else if (firstTerm instanceof Constant)
					{
						leftSideOfTuple = firstTerm.getName();
					}
					
					if (secondTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) secondTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						rightSideOfTuple = constant;
						secondTerm = df.getValueConstant(constant);
					}
					else if (secondTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) secondTerm;
						rightSideOfTuple = constantTerm.getName();
					}
					
					if (thirdTerm instanceof Variable)
					{
						thereWasAVariable = true;
						Variable var = (Variable) thirdTerm;
						String constant = getConstantFromVariableIfExistElseNewConstant(var);
						indiceVar = allIndexOfVariableInHeadQuery(var, instancedCQ);
						if (indiceVar[0] != -1)
						{
							for (int h = 0; h < indiceVar.length; h++)
							{
								if (freezedHead[indiceVar[h]] == null)
									freezedHead[indiceVar[h]] = constant;
								else
									break;
							}
						}
						valueAttributeOfRole = constant;
						thirdTerm = df.getValueConstant(constant);
					}
					else if (thirdTerm instanceof Constant)
					{
						Constant constantTerm = (Constant) thirdTerm;
						valueAttributeOfRole = constantTerm.getName();
					}
					
					if (thereWasAVariable && printInfo)
					{
						TernaryAtom newTernaryAtom = new TernaryAtom(df, new RoleAttribute(df,ternaryAtomName), firstTerm, secondTerm, thirdTerm);
						containedQueryAfterFreezing.addConjunctedQueryAtom(newTernaryAtom);
					}
					AtomTable temp = getAtomTableAndEventuallyCreateIt(ternaryAtom.getAtomicSet(), false);
					
					
					temp.insertTuple(leftSideOfTuple, rightSideOfTuple, valueAttributeOfRole);
				}
			}
			if (printInfo)
			System.out.println("QUERY CONTENUTA FREEZATA: "+containedQueryAfterFreezing+
					"\n"+
					instancedCQ);
			// Head positions not reached from the body keep the names of the contained head terms.
			headOfContainedQuery = instancedCQ.getHead().toArray();
			for (int i = 0; i < freezedHead.length; i++)
			{
				if (freezedHead[i] == null)	
					freezedHead[i] = ((ITerm) headOfContainedQuery[i]).getName();
			}
			containedQueryIsAlreadyFreezed = true;
		}


		
//		========BODY OF FREEZED QUERY TO SEARCH WITHIN THE CANONICAL DB=====	
		
		boolean doBackTracking = false;
		int level = 0;
		
		if (printInfo)
		System.out.println("QUERY CONTENENTE PRIMA DEL FREEZING DELLA HEAD :"+containingQuery);
		
		//preparing hand-made boolean containing query starting from the query in input
		Collection<IAtom> atomsInContainingQueryDup = new LinkedList<IAtom>();
		// Builds a boolean copy of the containing query whose head variables are replaced by the
		// frozen head names, so the search only has to find values for the remaining variables.
		IConjunctiveQuery containingQueryDup = new ConjunctiveQuery(df);
		Collection<IAtom> atomsOfContainingQuery = containingQuery.getConjunctedAtoms();
		Iterator<IAtom> iAtomsOfContainingQuery = atomsOfContainingQuery.iterator();
		IAtom tempAtom;
		while (iAtomsOfContainingQuery.hasNext())
		{
			tempAtom = iAtomsOfContainingQuery.next();
			if (tempAtom instanceof UnaryAtom)
			{
				IAtom duplicatedAtom;
				UnaryAtom concept = (UnaryAtom) tempAtom;
				ISet unarySet = concept.getAtomicSet();
				if (!listaNomiAtomi.contains(unarySet.getName()))
				{
					// The containing query uses a set that never occurs in the contained body, so
					// no mapping into the canonical database exists.
					return false;
				}
				ITerm term = concept.getTerm();
				int indiceVar;
				if (term instanceof Variable)
				{
					Variable var = (Variable) term;
					// Head variables become the frozen name at their first head position; other
					// variables are left for the search, and the atom is duplicated.
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{					
						String constant = freezedHead[indiceVar];
						Constant freezed = df.getValueConstant(constant);
						UnaryAtom newAtom = null;
						if (unarySet instanceof AtomicConcept)
							newAtom = new UnaryAtom(df, df.getAtomicConcept(DomainFactory.extractNamespace(unarySet.getName()), DomainFactory.extractLocalName(unarySet.getName())), freezed);
						else 
							newAtom = new UnaryAtom(df, df.getAtomicValueSet(unarySet.getName(), true), freezed);	
						containingQueryDup.addConjunctedQueryAtom(newAtom);
						atomsInContainingQueryDup.add(newAtom);
					}
					else 
					{
						duplicatedAtom = tempAtom.duplicateAtom();
						containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
						atomsInContainingQueryDup.add(duplicatedAtom);
					}
				}
				else
				{
					duplicatedAtom = tempAtom.duplicateAtom();
					containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
					atomsInContainingQueryDup.add(duplicatedAtom);
				}
			}
			else if ((tempAtom instanceof BinaryAtom) || (tempAtom instanceof OperatorAtom))
			{
				IAtom duplicatedAtom;
				boolean isNewAtomNeeded = false;
				BinaryAtom role = null;
				if (tempAtom instanceof BinaryAtom)
				{
					role = (BinaryAtom) tempAtom;
				}
				else //else the atom is an operator
				{
					//retrieve an atomicBinarySet for it from the factory
					role = getBinaryAtomFromOperatorAtom((OperatorAtom) tempAtom, df);
				}
				// Operator atoms were converted the same way as in the contained body, so their
				// name and table lookup match the stored operator tuples.
				String roleName = role.getAtomicSet().getName();
				if (!listaNomiAtomi.contains(roleName))
				{
					return false;
				}
				ITerm firstTerm = role.getFirstTerm();
				ITerm secondTerm = role.getSecondTerm();
				int indiceVar;
				if (firstTerm instanceof Variable)
				{
					Variable var = (Variable) firstTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						firstTerm = df.getValueConstant(constant);
					}
				}
				
				if (secondTerm instanceof Variable)
				{
					Variable var = (Variable) secondTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						isNewAtomNeeded = true;
						String constant = freezedHead[indiceVar];
						secondTerm = df.getValueConstant(constant);
					}
				}
	
				if (isNewAtomNeeded)
				{
					BinaryAtom newAtom = null;
					ISet atomSet = role.getAtomicSet();
					if (atomSet instanceof AtomicRole)
						newAtom = new BinaryAtom(df, df.getAtomicRole(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
					else
						newAtom = new BinaryAtom(df, df.getConceptAttribute(DomainFactory.extractNamespace(roleName), DomainFactory.extractLocalName(roleName)), firstTerm, secondTerm);
					containingQueryDup.addConjunctedQueryAtom(newAtom);
					atomsInContainingQueryDup.add(newAtom);
				}
				else
				{
					// The converted atom is duplicated, not the operator atom itself, so operator
					// atoms reach the search as binary atoms.
					duplicatedAtom = role.duplicateAtom();
					containingQueryDup.addConjunctedQueryAtom(duplicatedAtom);
					atomsInContainingQueryDup.add(duplicatedAtom);
				}
			}
			else if (tempAtom instanceof TernaryAtom)
			{
				TernaryAtom ternaryAtom = (TernaryAtom) tempAtom;
				String ternaryAtomName = ternaryAtom.getAtomicSet().getName();
				if (!listaNomiAtomi.contains(ternaryAtomName))
				{
					return false;
				}
				ITerm firstTerm = ternaryAtom.getFirstTerm();
				ITerm secondTerm = ternaryAtom.getSecondTerm();
				ITerm thirdTerm = ternaryAtom.getThirdTerm();
				int indiceVar;
				if (firstTerm instanceof Variable)
				{
					Variable var = (Variable) firstTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						String constant = freezedHead[indiceVar];
						firstTerm = df.getValueConstant(constant);
					}
				}
				
				if (secondTerm instanceof Variable)
				{
					Variable var = (Variable) secondTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						String constant = freezedHead[indiceVar];
						secondTerm = df.getValueConstant(constant);
					}	
				}
				
				if (thirdTerm instanceof Variable)
				{
					Variable var = (Variable) thirdTerm;
					indiceVar = firstIndexOfVariableInHeadQuery(var, containingQuery);
					if (indiceVar != -1)
					{
						String constant = freezedHead[indiceVar];
						thirdTerm = df.getValueConstant(constant);
					}
				}
	
				// Ternary atoms are always rebuilt on a RoleAttribute named like their set,
				// whether or not a term changed.
				TernaryAtom newAtom = new TernaryAtom(df, new RoleAttribute(df,ternaryAtomName), firstTerm, secondTerm, thirdTerm);
				containingQueryDup.addConjunctedQueryAtom(newAtom);
				atomsInContainingQueryDup.add(newAtom);
			}
		}
		if (printInfo)
		System.out.println("HO OTTENUTO :"+containingQueryDup+
				"\n");
		

		
		//preparing the list of atoms
		int atomListSize = atomsInContainingQueryDup.size();
		IAtom[] atomListInContainingQuery = new IAtom[atomListSize];
		atomListInContainingQuery = atomsInContainingQueryDup.toArray(atomListInContainingQuery);
		// An empty rewritten body raises an exception, since the search below needs at least one
		// level.
		if (atomListSize == 0)
			throw new QuontoPreconditionException("Error while completing freezing of the containing query");
		
		//preparing the atomTable
		AtomTable atomTableListOfContainingQuery[] = new AtomTable[atomListSize];
		for (int i = 0; i < atomListSize; i++)
		{
			if (atomListInContainingQuery[i] instanceof UnaryAtom)
			{
				UnaryAtom unary = (UnaryAtom) atomListInContainingQuery[i];
				AtomTable unaryAtomTable = getAtomTable(unary.getAtomicSet());
				// The set's name was found among the contained atom names above; the table itself
				// is looked up by ISet and copied so each level owns a cursor.
				atomTableListOfContainingQuery[i] = unaryAtomTable.duplicate();
			}
			else if (atomListInContainingQuery[i] instanceof BinaryAtom)
			{
				BinaryAtom binary = (BinaryAtom) atomListInContainingQuery[i];
				AtomTable binaryAtomTable = getAtomTable(binary.getAtomicSet());
				atomTableListOfContainingQuery[i] = binaryAtomTable.duplicate();
			}
			else
			{
				TernaryAtom ternary = (TernaryAtom) atomListInContainingQuery[i];
				AtomTable ternaryAtomTable = getAtomTable(ternary.getAtomicSet());
				atomTableListOfContainingQuery[i] = ternaryAtomTable.duplicate();
			}
		}
		
		
		
		//prepare the list needed for backtracking
		for (int i = 0; i < atomListSize; i++)
		{
			// One map per atom, indexed by level, holds the bindings made at that level.
			varAssignmentsInBacktracking.add(new HashMap<String, String>(3));
		}
		
		//start of the backtracking search
		
		
		AtomTable currentAtomTable = null;
		
		// At each pass, levels below the current one hold tuples consistent with every binding in
		// their maps, and the current level reads its next tuple.
		do
		{
			doBackTracking = false;
			if (atomListInContainingQuery[level] instanceof UnaryAtom)
			{
				UnaryAtom unary = (UnaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(unary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				// Reading the next tuple advances this level's cursor, so a retry at the same
				// level sees a different tuple.
				String currentNode = currentAtomTable.getNextTupleFromUnary();
				ITerm term = unary.getTerm();
				if (term instanceof Constant)
				{
					String constantName = term.getName();
					// A ground atom is either in the table or not, and no choice at another level
					// can change that, so a missing tuple ends the whole search with false.
					if (!currentAtomTable.containsTuple(constantName))
						return false;
				}
				else if (!containingQueryDup.isUnbound(term))
				{
					// Variables for which isUnbound holds on the rewritten query are never bound
					// and accept any tuple.
					Variable currVar = (Variable) term;
					String varName = currVar.getName();
					String precedentAssignment = getValueOfVariable(varName);
					if (precedentAssignment == null)  
					{
						if (printInfo)
						System.out.println("VAR: "+varName+" VALUE: "+currentNode);
						addToListAssignmentOfLevel(varName, currentNode, level);
					}
					else
					{
						// For a variable already bound, the whole table is checked for its value
						// rather than the current tuple, so the level passes on whichever tuple
						// its cursor reads.
						if (!currentAtomTable.containsTuple(precedentAssignment))
							doBackTracking = true;
					}
				}
			}
			else if (atomListInContainingQuery[level] instanceof BinaryAtom)
			{
				BinaryAtom binary = (BinaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(binary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				String[] currentNode = currentAtomTable.getNextTupleFromBinary();
				ITerm term1 = binary.getFirstTerm();
				ITerm term2 = binary.getSecondTerm();
				if (term1 instanceof Constant && term2 instanceof Constant)
				{
					if (!currentAtomTable.containsTuple(term1.getName(), term2.getName()))
						return false;
				}
				else if (term1 instanceof Constant && term2 instanceof Variable)
				{
					String constantValue = term1.getName();
					// Constant first term: the current tuple must start with it, otherwise the
					// next tuple is tried.
					if (!currentNode[0].equals(constantValue))
						doBackTracking = true;
					else
					{
						//First check unboundability
						if (!containingQueryDup.isUnbound(term2))
						{
							String var2Name = term2.getName();
							//if not unbound then check for a previous assignment of it
							String precedentAssignment = getValueOfVariable(var2Name);
							if (precedentAssignment == null)
							{
								if (printInfo)
								System.out.println("VAR: "+var2Name+" VALUE: "+currentNode[1]);
								addToListAssignmentOfLevel(var2Name, currentNode[1], level);
							}
							else
							{
								if (!currentNode[1].equals(precedentAssignment))
									doBackTracking = true;
							}
						}
					}
				}
				else if (term2 instanceof Constant && term1 instanceof Variable)
				{
					// Constant second term: the current tuple must end with it, otherwise the next
					// tuple is tried.
					if (!(currentNode[1].equals(term2.getName())))
						doBackTracking = true;
					else
					{
						//check unboundability
						if (!containingQueryDup.isUnbound(term2))
						{
							//if not unbound then search for assignments
							String var1Name = term1.getName();
							String precedentAssignment = getValueOfVariable(var1Name);
							if (precedentAssignment == null)
							{
								if (printInfo)
								System.out.println("VAR: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
							else
							{
								if (!currentNode[0].equals(precedentAssignment))
									doBackTracking = true;
							}
						}
					}
				}
				else if (term2 instanceof Variable && term1 instanceof Variable)
				{
					String var1Name = term1.getName();
					String var2Name = term2.getName();
					// Both positions variable: each variable already bound must agree with its
					// tuple component, and each bindable variable seen for the first time takes
					// that component.
					String precedentAssignmentVar1 = getValueOfVariable(var1Name);
					if (precedentAssignmentVar1 != null)
					{
						if (!currentNode[0].equals(precedentAssignmentVar1))
							doBackTracking = true;
						else
						{
							if (!containingQueryDup.isUnbound(term2))
							{
								String precedentAssignmentVar2 = getValueOfVariable(var2Name);
								if (precedentAssignmentVar2 != null)
								{
									if (!currentNode[1].equals(precedentAssignmentVar2))
										doBackTracking = true;
								}
								else
								{
									if (printInfo)
									System.out.println("VAR2: "+var2Name+" VALUE: "+currentNode[1]);
									addToListAssignmentOfLevel(var2Name, currentNode[1], level);
								}
							}
						}
					}
					else
					{
						String precedentAssignmentVar2 = getValueOfVariable(var2Name);
						if (precedentAssignmentVar2 != null)
						{
							if (!currentNode[1].equals(precedentAssignmentVar2))
								doBackTracking = true;
							else if (!containingQueryDup.isUnbound(term1))
							{
								if (printInfo)
								System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
						}
						else
						{
							boolean isTerm1Bound = false;
							if (!containingQueryDup.isUnbound(term1))
							{
								isTerm1Bound = true;
								if (printInfo)
								System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
								addToListAssignmentOfLevel(var1Name, currentNode[0], level);
							}
							if (!containingQueryDup.isUnbound(term2))
							{
								// Example: for P(x, x) the tuple (const_0, const_1) is rejected,
								// while (const_0, const_0) binds x to const_0.
								if (isTerm1Bound &&  var1Name.equals(var2Name) && !currentNode[0].equals(currentNode[1]))
									doBackTracking = true;
								else
								{
									if (printInfo)
									System.out.println("VAR2: "+var1Name+" VALUE: "+currentNode[1]);
									addToListAssignmentOfLevel(var2Name, currentNode[1], level);
								}
							}
						}
					}
				}
			}
			else if (atomListInContainingQuery[level] instanceof TernaryAtom)
			{
				TernaryAtom ternary = (TernaryAtom) atomListInContainingQuery[level];
				if (printInfo)
				System.out.println(ternary.toString());
				currentAtomTable = atomTableListOfContainingQuery[level];
				// Ternary tuples are read with the binary reader; the array's third entry holds
				// the third component.
				String[] currentNode = currentAtomTable.getNextTupleFromBinary();
				ITerm term1 = ternary.getFirstTerm();
				ITerm term2 = ternary.getSecondTerm();
				ITerm term3 = ternary.getThirdTerm();
				if ((term1 instanceof Constant) && (term2 instanceof Constant) && (term3 instanceof Constant))
				{
					if (!currentAtomTable.containsTuple(term1.getName(), term2.getName(), term3.getName()))
						return false;
				}
				else 
				{
					// Ternary positions are checked left to right, and later positions are skipped
					// once one fails.
					String var1Name = term1.getName();
					if (term1 instanceof Constant)
					{
						if (!currentNode[0].equals(var1Name))
							doBackTracking = true;
					}
					else if (!containingQueryDup.isUnbound(term1))
					{
						String precedentAssignmentVar1 = getValueOfVariable(var1Name);
						if (precedentAssignmentVar1 != null)
						{
							if (!currentNode[0].equals(precedentAssignmentVar1))
								doBackTracking = true;
						}
						else
						{
							if (printInfo)
							System.out.println("VAR1: "+var1Name+" VALUE: "+currentNode[0]);
							addToListAssignmentOfLevel(var1Name, currentNode[0], level);
						}
					}
					if (!doBackTracking)
					{
						String var2Name = term2.getName();
						if (term2 instanceof Constant)
						{
							if (!currentNode[1].equals(var2Name))
								doBackTracking = true;
						}
						else if (!containingQueryDup.isUnbound(term2))
						{
							String precedentAssignmentVar2 = getValueOfVariable(var2Name);
							if (precedentAssignmentVar2 != null)
							{
								if (!currentNode[1].equals(precedentAssignmentVar2))
									doBackTracking = true;
								
							}
							else
							{
								if (printInfo)
								System.out.println("VAR2: "+var2Name+" VALUE: "+currentNode[1]);
								addToListAssignmentOfLevel(var2Name, currentNode[1], level);
							}
						}
						if (!doBackTracking)
						{
							String var3Name = term3.getName();
							if (term3 instanceof Constant)
							{
								if (!currentNode[2].equals(var3Name))
									doBackTracking = true;
							}
							else if (!containingQueryDup.isUnbound(term3))
							{
								String precedentAssignmentVar3 = getValueOfVariable(var3Name);
								if (precedentAssignmentVar3 != null)
								{
									if (!currentNode[2].equals(precedentAssignmentVar3))
										doBackTracking = true;
								}
								else
								{
									if (printInfo)
									System.out.println("VAR3: "+var3Name+" VALUE: "+currentNode[2]);
									addToListAssignmentOfLevel(var3Name, currentNode[2], level);
								}
							}
						}
					}
				}
			}
			
			
			// Success once the last level holds a consistent tuple: the bindings together map
			// every atom of the containing body into the canonical database, so the contained
			// query is contained.
			if (level == atomListSize-1 && !doBackTracking)
			{
				return true;
			}
			else  if (doBackTracking)
			{
				do 
				{
					currentAtomTable = atomTableListOfContainingQuery[level];
					// An exhausted level clears its bindings, rewinds its cursor and moves up,
					// where the upper level is then tested for a next tuple in the same way. A
					// level with tuples left clears its bindings and is retried with its next
					// tuple.
					if (!currentAtomTable.hasNext())
					{
						varAssignmentsInBacktracking.get(level).clear();
						currentAtomTable.resetIndex();
						level--;
					}
					else
					{
						varAssignmentsInBacktracking.get(level).clear();
						doBackTracking = false;
					}
				} while (doBackTracking && level > -1);
			}
			else
			{
				// Consistent tuple below the last level: go one level deeper.
				level++;
			}
		} while(level > -1);
		// The level fell below zero, meaning every combination of tuples failed, so no mapping
		// exists and containment does not hold.
		return false;
	}
	
	
	/**
	 * Tells if this query contains at least one atomic role whose name contains "aux_".
	 *
	 * @return true, if successful
	 */
	public boolean involvesAuxRoles()
	{
		Iterator<IAtom> itAtoms = instancedCQ.getConjunctedAtoms().iterator();
		IAtom currentAtom;
		while (itAtoms.hasNext())
		{
			currentAtom = itAtoms.next();
			if (currentAtom instanceof BinaryAtom)
			{
				BinaryAtom ba = (BinaryAtom) currentAtom;
				// Only binary atoms on atomic roles are checked, and the text may occur anywhere
				// in the role's name.
				if ((ba.getAtomicSet() instanceof AtomicRole) && (ba.getAtomicSet().getName().contains("aux_")))
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Tells if this query contains at least one unary atom on an atomic value set (a predefined type).
	 *
	 * @return true, if this query contains at least one unary atom on an atomic value set
	 */
	public boolean involvesPredefinedTypes()
	{
		Iterator<IAtom> itAtoms = instancedCQ.getConjunctedAtoms().iterator();
		while (itAtoms.hasNext())
		{
			IAtom currentAtom = itAtoms.next();
			if (currentAtom instanceof UnaryAtom)
			{
				UnaryAtom ua = (UnaryAtom) currentAtom;
				ISet unarySet = ua.getAtomicSet();
				// Only unary atoms count; a value set reached through an attribute range in a
				// binary or ternary atom does not.
				if (unarySet instanceof AtomicValueSet)
					return true;
			}
		}
		return false;
	}

	
	
	/**
	 * This method tells if this query is contained in <code>containingCq</code> expanded
	 * with the given database inclusion dependencies.
	 *
	 * @param containingCq the query supposed to contain this one
	 * @param databaseInclusionDependencies the inclusion dependencies used to expand containingCq
	 * @return <code>true</code> if this query is contained in the expansion of <code>containingCq</code>,
	 * <code>false</code> otherwise
	 */
	public boolean queryContainmentUnderDatabaseSatisfiedConstraints(IConjunctiveQuery containingCq, ITBox databaseInclusionDependencies)
	{
		IDomainFactory df = DomainFactory.getFactory();
		IUnionOfConjunctiveQueries rightUCQ = df.getNewUnionOfConjunctiveQueries();
		rightUCQ.addQuery(containingCq);
		// expand is called for its effect on rightUCQ, using the ontology that the TBox returns
		// from getDummyOntology.
		try 
		{
			rightUCQ.expand(databaseInclusionDependencies.getDummyOntology());
		} 
		catch (UnrecognizedTypeException e) 
		{
			// Checked exceptions from the expansion are rethrown as the unchecked
			// QuontoPreconditionException with their messages.
			throw new QuontoPreconditionException(e.getMessage());
		} 
		catch (OntologyAlphabetException e) 
		{
			throw new QuontoPreconditionException(e.getMessage());
		}
		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
		ucq.addQuery(instancedCQ);
		try 
		{
			// The wrapped query, alone in a union, is tested for containment in the expanded union
			// of the containing query.
			return ucq.getUnionOfConjunctiveQueriesManager().isUcqContainedIn(rightUCQ);
		} 
		catch (UnrecognizedTypeException e) 
		{
			throw new QuontoPreconditionException(e.getMessage());
		}
	}
	
	
}
