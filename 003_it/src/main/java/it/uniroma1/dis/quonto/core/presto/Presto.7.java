package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents the <b>P</b>resto module of <b>QuOnto</b> system:
 * a pruner of Horn clauses.
 */
public class Presto {

	/**
	 * One shared factory serves every static method of this class.
	 */
	private static final IDomainFactory df = DomainFactory.getFactory();
	

	/**
	 * This method substitutes, in the whole query, the constant of the candidate atom
	 * that differs from the test atom with the corresponding constant of the test atom.
	 * 
	 * @param rule rule in which substitute the constant
	 * @param candidate the candidate atom
	 * @param test the test atom
	 * @return the rule with the substitution of the constants
	 * 
	 * @throws UnsupportedOperationException in case the test atom and the candidate atom have not the correct constants
	 */
	private static IConjunctiveQuery subtituteConstantsForFunctAssertionForCQ(IConjunctiveQuery rule, IAtom candidate, IAtom test) throws QuontoPrestoException {
		
		ITerm newConstant = null;
		ITerm oldConstant = null;
		
		// Both atoms must have at least two terms, or next() throws before any check runs.
		Iterator<ITerm > iii = test.getTermCollection().iterator();
		ITerm testFirst = iii.next();
		ITerm testSecond = iii.next();
		
		iii = candidate.getTermCollection().iterator();
		
		ITerm candidateFirst = iii.next();
		ITerm candidateSecond = iii.next();
		
		// Fires only when both atoms use the same predicate name, share their first term and have
		// two different constants as second term. The candidate's second constant is then replaced
		// by the test's. For example, with candidate P(x,c1) and test P(x,c2), every c1 becomes
		// c2.
		if(candidateFirst.equals(testFirst) &&
			!(candidateSecond.equals(testSecond)) &&
			(candidateSecond instanceof Constant) &&
			(testSecond instanceof Constant) &&
			(candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName())))
		{
			newConstant = testSecond;
			oldConstant = candidateSecond;
		}
		
		// This is the mirror of the previous test: same second term, different constant first
		// terms, same predicate name. The two tests cannot both hold, because one needs the second
		// terms to differ and the other needs them equal.
		if(candidateSecond.equals(testSecond) &&
				!(candidateFirst.equals(testFirst)) &&
				(candidateFirst instanceof Constant) &&
				(testFirst instanceof Constant) &&
				(candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName())))
		{
			newConstant = testFirst;
			oldConstant = candidateFirst;
		}
		
		// Both stay null unless one of the two patterns matched. Calling this for a pair that was
		// not flagged therefore ends in the exception below.
		if(newConstant!=null && oldConstant!=null)
		{
			List<IAtom> newBody = new LinkedList<IAtom>();
			Iterator<IAtom> it1 = rule.getBody().getConjunctedAtoms().iterator();
			while(it1.hasNext())
			{
				IAtom currentAtom = it1.next();
				if(currentAtom.getTermCollection().contains(oldConstant))
				{
					List<ITerm> newList = new LinkedList<ITerm>();
					Iterator<ITerm> itt = currentAtom.getTermCollection().iterator();
					while(itt.hasNext())
					{
						ITerm currentTerm = itt.next();
						// Only Constant terms are replaced; a variable equal to the old constant
						// is left untouched. The same rule is applied to the head below.
						if(currentTerm instanceof Constant && currentTerm.equals(oldConstant))
						{
							newList.add(newConstant);
						}
						else
						{
							newList.add(currentTerm);
						}
					}
					if(currentAtom instanceof EnnaryAtom)
					{
						newBody.add(df.getEnnaryAtom(((EnnaryAtom)currentAtom).getName(),newList));
					}
					else if (currentAtom instanceof UnaryAtom)
					{
						((UnaryAtom)currentAtom).setTerm(newList.get(0));
						newBody.add(currentAtom);
					}
					else if (currentAtom instanceof BinaryAtom)
					{
						((BinaryAtom)currentAtom).setFirstTerm(newList.get(0));
						((BinaryAtom)currentAtom).setSecondTerm(newList.get(1));
						newBody.add(currentAtom);
					}
				}
				else
				{
					newBody.add(currentAtom);
				}
			}
			List<ITerm> newListHead = new LinkedList<ITerm>();
			Iterator<ITerm> itt = rule.getHead().iterator();
			while(itt.hasNext())
			{
				ITerm currentTerm = itt.next();
				if(currentTerm instanceof Constant && currentTerm.equals(oldConstant) )
				{
					newListHead.add(newConstant);
				}
				else
				{
					newListHead.add(currentTerm);
				}
			}
			IConjunctiveQuery out = df.getConjunctiveQuery();
			out.addHeadTerms(newListHead);
			Iterator<IAtom> itter = newBody.iterator();
			while(itter.hasNext())
			{
				out.addConjunctedQueryAtom(itter.next());
			}
			return out;
		}
		else throw new UnsupportedOperationException("subtituteConstantForFunctAssertion method exception: the candidate: " + candidate + " and the test:" + test + " don't have the correct constants!");
	}
	
	/**
	 * This method performs a pruning on the body of the rule
	 *  passed. This method gives the rule with all redundant
	 *  atoms removed, according to the TBox of the Ontology.
	 * 
	 * @param rule the rule to be pruned
	 * @param tbox the TBox of the Ontology
	 * @param tZero a set of "zero arity" (or ground) axioms
	 * @param allowDisjAndFunct tells if we should take care of disjointness and functionality assertions
	 * @return the pruned rule, or null if the rule is found unsatisfiable
	 * 
	 * @throws InclusionAssertionException if some problems occur with the TBox.
	 * @throws QuontoPrestoException if the two atom involved in the iteration don't have the correct constants
	 * @throws QuontoDatalogException if the atoms in the rule have some semantical unconsistency
	 */
	public static IDatalogRule deleteRedundantAtoms(IDatalogRule rule, ITBox tbox, ZeroArgumentTBox tZero, boolean allowDisjAndFunct) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException
	{
		// Reflexive and existential-role atoms are cleared before the pairwise loop, so the loop
		// only compares what is left.
		rule = deleteReflexiveAtoms(rule, tbox, tZero);
		rule = deleteExistentialRoleRedundantAtoms(rule, tbox);
		List<IDatalogAtom> atoms = rule.getBody();
		int size = atoms.size();
		for(int i=0; i<size;i++)
		{
			IDatalogAtom candidate = atoms.get(i);
			boolean redundant = false;
			boolean funct = false;
			IDatalogAtom lastTest = null;
			for(int j=0;j<size;j++)
			{
				if(i==j)
					continue;
				IDatalogAtom test = atoms.get(j);
				// Plain redundancy is tested before disjointness, so a pair that is both redundant
				// and disjoint removes the atom instead of rejecting the rule.
				if(isRedundant(candidate, test, tbox, tZero))
				{
					redundant = true;
					break;
				}
				else if(allowDisjAndFunct)
				{
					//controlla disjointness
					if(isRedundantForDisjAndFunc(candidate, test, tbox, tZero)){
						// A disjointness hit means the rule can never be satisfied. Null tells the
						// caller to drop it.
						return null;
					}
					//controlla functAssertion non presenti nella tbox
					if(isRedundantForFunctAssertionsNotInTBox(candidate, test, tbox, tZero))
					{
						redundant = true;
						funct = true;
						lastTest = test;
						break;
					}	
				}
			}
			if(redundant)
			{
				rule.removeAtomFromBody(candidate);
				if(funct){
					// The candidate is removed first and its constant is then rewritten in the
					// remaining atoms. The test atom's constant survives in its place.
					rule = subtituteConstantsForFunctAssertion(rule,candidate,lastTest);
				}
				// After each removal the pruning restarts from scratch on the smaller body.
				// Recursion depth is bounded because every level removes one atom.
				rule = deleteRedundantAtoms(rule, tbox, tZero,allowDisjAndFunct);
				if(rule==null) return null;
				size = rule.getBody().size();
			}
		}
		// A fresh rule is returned that keeps the contraction state of the pruned one.
		return new DatalogRule(rule.getHead(),rule.getBody(), rule.getContractionState());
	}

	/**
	 * That method deletes the redundant atoms given as input a conjunctive query and a ITBox.
	 * 
	 * @param rule The conjunctive query to verify for redundant atoms
	 * @param ebox The TBox for the rule
	 * @param allowDisjAndFunct If true, functionality and disjointness assertions are taken care of
	 * @return The minimized rule, or null if the query is found unsatisfiable
	 * 
	 * @throws InclusionAssertionException If it doesn't manage to read some inclusion assertions...
	 */
	public static IConjunctiveQuery deleteRedundantAtomsForCQ(IConjunctiveQuery rule, ITBox ebox, boolean allowDisjAndFunct) throws  InclusionAssertionException, QuontoPrestoException{
		rule = deleteReflexiveAtomsFromCQ(rule, ebox);
		List<IAtom> atoms = new LinkedList<IAtom>();
		atoms = rule.getBody().getConjunctedAtoms();
		int size = atoms.size();
		for(int i=0; i<size; i++)
		{
			IAtom candidate = atoms.get(i);
			boolean redundant = false;
			boolean funct = false;
			IAtom lastTest = null;
			for(int j=0; j<size; j++)
			{
				if(i!=j)
				{
					IAtom test = atoms.get(j);
					if(isRedundantForCQ(candidate, test, ebox))
					{
						redundant = true;
						break;
					}
					else
						if(allowDisjAndFunct)
						{
							//controlla disjointness
							if(isRedundantForDisjAndFuncForCQ(candidate, test, ebox)){
								return null;
							}
							//controlla functAssertion non presenti nella tbox
							if(isRedundantForFunctAssertionsNotInTBoxForCQ(candidate, test, ebox))
							{
								redundant = true;
								funct = true;
								lastTest = test;
								break;
							}
						}
				}
				else
				{
					// When j equals i, the candidate is checked against the empty sets of the
					// TBox. This still runs for a one-atom body, so an atom over an empty set
					// makes the whole query unsatisfiable.
					if(isEmptyEBoxSet(candidate, ebox)) return null;
				}
			}
			if(redundant)
			{
				// The candidate is removed from the current atom list, and the rest is copied into
				// a new query with the same head.
				List<IAtom> ruleAtoms = rule.getConjunctedAtoms();
				ruleAtoms.remove(candidate);
				IConjunctiveQuery out = df.getConjunctiveQuery();
				out.addHeadTerms(rule.getHead());
				Iterator<IAtom> itter = ruleAtoms.iterator();
				while(itter.hasNext())
				{
					IAtom atom = itter.next();
					out.addConjunctedQueryAtom(atom);
				}
				rule = out;
				if(funct)
				{
					rule = subtituteConstantsForFunctAssertionForCQ(rule,candidate,lastTest);
				}
				rule = deleteRedundantAtomsForCQ(rule, ebox, allowDisjAndFunct);
				if(rule==null) return null;
				size = rule.getConjunctedAtoms().size();
				// The atom list is refreshed so later indices refer to the reduced query.
				atoms = rule.getConjunctedAtoms();
			}
		}
		return rule;
	}
	
	/**
	 * Ennary and operator atoms never count as empty. If reading the empty sets fails, the stack
	 * trace is printed and the atom is treated as non-empty.
	 */
	private static boolean isEmptyEBoxSet(IAtom candidate, ITBox ebox)
	{
		if(candidate instanceof EnnaryAtom) return false;
		if(candidate instanceof OperatorAtom) return false;
		ISet test = candidate.getAtomicSet();
		try
		{
			Iterator itt = ebox.getEmpties().iterator();
			while(itt.hasNext())
			{
				ISet set = (ISet)itt.next();
				if(set.equals(test))
				{
					return true;
				}
			}
		}
		catch(InclusionAssertionException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Queries found unsatisfiable are left out, so the result can be an empty union.
	 */
	public static IUnionOfConjunctiveQueries deleteRedundantAtomsForUCQ(IUnionOfConjunctiveQueries ucq, ITBox ebox, boolean allowDisjAndFunct) throws InclusionAssertionException, QuontoPrestoException{
		IUnionOfConjunctiveQueries p = df.getNewUnionOfConjunctiveQueries();
		for(int i=0; i<ucq.getConjunctiveQueries().size();i++)
		{
			IConjunctiveQuery cq = deleteRedundantAtomsForCQ((IConjunctiveQuery)ucq.getConjunctiveQueries().get(i), ebox, allowDisjAndFunct);
			if(cq!=null) p.addQuery(cq);
		}
		return p;
	}
	
	/**
	 * This method performs a pruning on the program passed. This method
	 *  gives the program with all redundant atoms removed from the rules, according
	 *  to the TBox of the Ontology.
	 * 
	 * @param program the program to be pruned
	 * @param tbox the TBox of the Ontology
	 * @param tZero the set of "zero arity" (or ground) axioms
	 * @param allowDisjAndFunct allow to prune atoms with disjointness and functionality assertion too.
	 * @return the pruned program
	 * 
	 * @throws InclusionAssertionException if some problems occur with the TBox.
	 * @throws QuontoPrestoException if the two atom involved in the iteration don't have the correct constants
	 * @throws QuontoDatalogException if the atoms in one rule of the program have some semantical unconsistency
	 */
	public static IDatalogProgram deleteRedundantAtoms(IDatalogProgram program, ITBox tbox, ZeroArgumentTBox tZero, boolean allowDisjAndFunct) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException
	{
		IDatalogProgram p = new DatalogProgram();
		for(int i=0; i<program.getRulesNumber();i++)
		{
			DatalogRule rule = null;
			rule = (DatalogRule)deleteRedundantAtoms(program.getRuleByIndex(i), tbox, tZero, allowDisjAndFunct);
			// Rules found unsatisfiable come back as null and are left out of the pruned program.
			if(rule!=null) p.addRule(rule);
		}
		
		return p;
	}
	
	/**
	 * This method give the rule without unbound variables
	 * 
	 * @param rule the rule to remove the unbound variables
	 * @return the rule without unbound variables
	 */
	public static IDatalogRule deleteUnboundVariablesfromARule(IDatalogRule rule) throws QuontoDatalogException, QuontoPrestoException{
		// Variable types must be loaded before containsUnboundVariables and isUnbound are asked.
		rule.loadVariablesType();
		List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
		for(IDatalogAtom atom : rule.getBody())
		{
			if(atom.containsUnboundVariables(rule))
			{
				// Each handled type code goes to the deletion helper named for its unbound
				// positions. An atom with unbound variables of any other code is not copied to the
				// new body.
				switch(atom.containedPredicateType())
				{
					case 0:
						if(atom.isUnbound(0,rule))
						{
							list.add(deleteConceptVariableUnbound(atom));
						}	
						break;
					case 1:
						if(atom.isUnbound(0, rule))
						{
							if(atom.isUnbound(1, rule))
							{
								list.add(deleteRoleBothVariablesUnbound(atom));
							}
							else{
								list.add(deleteRoleDomainVariableUnbound(atom));
							}
						}	
						else if (atom.isUnbound(1, rule))
						{
							list.add(deleteRoleRangeVariableUnbound(atom));
						}
						break;
					case 2:
						if(atom.isUnbound(0, rule))
						{
							if(atom.isUnbound(1, rule))
							{
								list.add(deleteAttributeBothVariablesUnbound(atom));
							}
							else{
								list.add(deleteAttributeDomainVariableUnbound(atom));
							}
						}	
						else if (atom.isUnbound(1, rule))
						{
							list.add(deleteAttributeRangeVariableUnbound(atom));
						}
						break;
					case 4:
						list.add(deleteBasicConceptVariablesUnbound(atom));
						break;
				}
				// Ennary atoms with unbound variables are kept unchanged.
				if(atom.isEnnary()) list.add(atom);
			}
			else
			{
				list.add(atom);
			}
		}
		IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());
		return deletedRule;
	}
	
	
	/**
	 * This method give the program without unbound variables
	 * 
	 * @param dp the program to remove the unbound variables
	 * @return the program without unbound variables
	 */
	public static IDatalogProgram deleteUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException{
		// Applies the same per-atom handling as deleteUnboundVariablesfromARule to every rule,
		// keeping each rule's contraction state.
		IDatalogProgram deleted = new DatalogProgram();
		for(int i=0; i<dp.getRulesNumber();i++)
		{
			IDatalogRule rule = dp.getRuleByIndex(i);
			rule.loadVariablesType();
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
			for(IDatalogAtom atom : rule.getBody())
			{
				if(atom.containsUnboundVariables(rule))
				{
					switch(atom.containedPredicateType())
					{	
						case 0:
							if(atom.isUnbound(0,rule))
							{
								list.add(deleteConceptVariableUnbound(atom));
							}	
							break;
						case 1:
							if(atom.isUnbound(0, rule))
							{
								if(atom.isUnbound(1, rule))
								{
									list.add(deleteRoleBothVariablesUnbound(atom));
								}
								else{
									list.add(deleteRoleDomainVariableUnbound(atom));
								}
							}	
							else if (atom.isUnbound(1, rule))
							{
								list.add(deleteRoleRangeVariableUnbound(atom));
							}
							break;
						case 2:
							if(atom.isUnbound(0, rule))
							{
								if(atom.isUnbound(1, rule))
								{
									list.add(deleteAttributeBothVariablesUnbound(atom));
								}
								else{
									list.add(deleteAttributeDomainVariableUnbound(atom));
								}
							}	
							else if (atom.isUnbound(1, rule))
							{
								list.add(deleteAttributeRangeVariableUnbound(atom));
							}
							break;
						case 4:
							list.add(deleteBasicConceptVariablesUnbound(atom));
							break;
					}
					if(atom.isEnnary()) list.add(atom);
				}
				else
				{
					list.add(atom);
				}
			}
			IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());
			deleted.addRule(deletedRule);
		}
		return deleted;
	}
	
	
	/**
	 * This method gives the program with the unbound variables replaced by new variables.
	 * Rules without a body are left out.
	 * 
	 * @param dp the program to mark the unbound variables
	 * @return the program with the unbound variables marked
	 */
	public static IDatalogProgram markUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException{
		IDatalogProgram deleted = new DatalogProgram();
		for(int i=0; i<dp.getRulesNumber();i++)
		{
			IDatalogRule rule = dp.getRuleByIndex(i);
			rule.loadVariablesType();
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
			// Rules with a null body are not copied to the output program.
			if(rule.getBody()!=null)
			{
				for(IDatalogAtom atom : rule.getBody())
				{
					if(atom.containsUnboundVariables(rule))
					{
						switch(atom.containedPredicateType())
						{	
							case 0:
								if(atom.isUnbound(0,rule))
								{
									// An unbound position gets a fresh variable from the factory,
									// and bound terms are kept, so arity does not change. For
									// example, R(x,y) with y unbound becomes R(x,v) with v new.
									list.add(getNewUnaryAtom(atom,df.getNewVariable()));
								}	
								break;
							case 1:
								ITerm t0 = null, t1 = null;
								if(atom.isUnbound(0, rule))
								{
									t0 = df.getNewVariable();
								}
								else t0 = atom.getTerm(0);
								if (atom.isUnbound(1, rule))
								{
									t1 = df.getNewVariable();
								}
								else t1 = atom.getTerm(1);
								list.add(getNewBinaryAtom(atom,t0,t1));
								break;
							case 2:
								t0 = null;
								t1 = null;
								if(atom.isUnbound(0, rule))
								{
									t0 = df.getNewVariable();
								}
								else t0 = atom.getTerm(0);
								if (atom.isUnbound(1, rule))
								{
									t1 = df.getNewVariable();
								}
								else t1 = atom.getTerm(1);
								list.add(getNewBinaryAtom(atom,t0,t1));
								break;
							// Unlike deleteUnboundVariables, atoms of this code are kept as they
							// are.
							case 4:
								list.add(atom);
								break;
                            // Only extensional predicates of arity 1 or 2 get fresh variables
                            // here. Other atoms of this code are kept as they are.
                            case 3:
                                if(atom.getPredicate() instanceof ExtensionalPredicate) {
                                    if(atom.getArity() == 1)
                                    {
                                        if(atom.isUnbound(0,rule))
                                        {
                                            list.add(getNewUnaryAtom(atom,df.getNewVariable()));
                                        }	
                                        break;
                                    }
                                    if ((atom.getArity() == 2)) {
                                        t0 = null;
                                        t1 = null;
                                        if(atom.isUnbound(0, rule))
                                        {
                                            t0 = df.getNewVariable();
                                        }
                                        else t0 = atom.getTerm(0);
                                        if (atom.isUnbound(1, rule))
                                        {
                                            t1 = df.getNewVariable();
                                        }
                                        else t1 = atom.getTerm(1);
                                        list.add(getNewBinaryAtom(atom,t0,t1));
                                        break;
                                     }
                                  }
                                list.add(atom);
                                break;
						}
						if(atom.isEnnary()) list.add(atom);
					}
					else
					{
						list.add(atom);
					}
				}
				IDatalogRule marked = new DatalogRule(rule.getHead(), list, rule.getContractionState());
				deleted.addRule(marked);
			}
		}
		return deleted;
	}
	
	/**
	 * Builds an atom with the predicate of the given atom and the given term
	 * 
	 * @param atom the atom whose predicate is used
	 * @param var the term of the new atom
	 * @return new Unary Atom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom getNewUnaryAtom(IDatalogAtom atom, ITerm var) throws QuontoPrestoException
	{
		List<ITerm> t = new LinkedList<ITerm>();
		t.add(var);
		return new DatalogAtom(atom.getPredicate(),t);
	}
	
	/**
	 * Builds an atom with the predicate of the given atom and the given terms
	 * 
	 * @param atom the atom whose predicate is used
	 * @param var1 the first term of the new atom
	 * @param var2 the second term of the new atom
	 * @return new Binary Atom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom getNewBinaryAtom(IDatalogAtom atom, ITerm var1, ITerm var2) throws QuontoPrestoException
	{
		List<ITerm> t = new LinkedList<ITerm>();
		t.add(var1);
		t.add(var2);
		return new DatalogAtom(atom.getPredicate(),t);
	}
	
	/**
	 * This method give the atom with the unbound variable deleted
	 * @param atom the atom to remove the unbound variable
	 * 
	 * @return the atom with the unbound variable deleted
	 * 
	 * @throws QuontoPrestoException if the ontology predicate is not an atomic concept
	 * @throws QuontoDatalogException
	 */
	private static IDatalogAtom deleteConceptVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException{
		// Only ontology-annotated predicates are rewritten; any other atom is returned unchanged.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate)
		{
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet  set = pred.getOntologyPredicate();
			if(set instanceof AtomicConcept){
				AtomicConcept concept = (AtomicConcept) set;
				// The rebuilt predicate keeps the name and concept and is given an empty term
				// list, so the unbound variable disappears from the atom.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(),0,concept);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate,list);
			}
			// Only atomic concepts can be stripped this way.
			throw new QuontoPrestoException("Unexpected: Not an atomic concept"); 
		}
		return atom;
	}

}
