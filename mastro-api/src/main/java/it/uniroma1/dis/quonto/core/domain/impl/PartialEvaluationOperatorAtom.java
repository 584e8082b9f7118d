/*
 * Represents a partial-evaluation operator atom whose two operands are given as arrays of variable
 * names, together with a flag choosing between "equal" and "not_equal" for the hash. Equality and
 * hashing are the real logic here: equals first compares hash codes and then calls isEqual for the
 * position-by-position array check. A configuration flag can switch hashCode to identity hashes,
 * which also changes what equals accepts. duplicateAtom builds an independent copy that keeps the
 * same flag.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;

/**
 * This class represent the partial evaluation operations atoms.
 * A partial evaluation operation atom has two part one for every term in the operation.
 * Every part have a list of variables.
 */
public class PartialEvaluationOperatorAtom extends OperatorAtom
{
	private static final String PATRIAL_EVALUATION_OPERATOR_ATOM = "_partial_evaluator";
	
	/**
	 * Each array is read positionally. hashCode, isEqual and duplicateAtom all read its length, so
	 * a null array makes them throw NullPointerException.
	 */
	private String[] variablesForFirstTerm = null;
	
	private String[] variablesForSecondTerm = null;
	
	/**
	 * Selects "equal" or "not_equal" as the multiplier in hashCode; isEqual itself ignores it.
	 */
	private boolean useEqual = true;
	
	/**
	 * Constructor for partial evaluation operator atoms
	 * @param domainFactory
	 * 		The domain factory
	 * @param term1
	 * 		The variables of the first term
	 * @param term2
	 * 		The variables of the second term
	 */
	public PartialEvaluationOperatorAtom(IDomainFactory domainFactory, String[] term1, String[] term2) 
	{
		super(domainFactory);
		
		// The caller's arrays are stored by reference, so later changes to them, or to the arrays
		// the getters return, change this atom and its hash code.
		variablesForFirstTerm = term1;
		
		variablesForSecondTerm = term2;
	}
	
	public String[] getVariablesForFirstTerm() 
	{
		return variablesForFirstTerm;
	}
	
	public String[] getVariablesForSecondTerm() 
	{
		return variablesForSecondTerm;
	}
	
	public boolean useEqual() 
	{
		return useEqual;
	}
	
	public void setUseEqual(boolean useEqual) 
	{
		 this.useEqual = useEqual;
	}

	@Override
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		
	}

	@Override
	public int countTermOccurences(ITerm term) {
		return 0;
	}

	/**
	 * Copies both arrays element by element. The copy keeps this atom's useEqual setting.
	 */
	@Override
	public IAtom duplicateAtom() 
	{
		String[] s1 = new String[variablesForFirstTerm.length];
		
		for (int i = 0; i < s1.length; i++) 
		{
			s1[i] = new String(variablesForFirstTerm[i]);
		}
		
		String[] s2 = new String[variablesForSecondTerm.length];
		
		for (int i = 0; i < s2.length; i++) 
		{
			s2[i] = new String(variablesForSecondTerm[i]);
		}
		
		PartialEvaluationOperatorAtom copy = new PartialEvaluationOperatorAtom(getDomainFactory(), s1, s2);
		
		copy.setUseEqual(useEqual);
		
		return copy;
	}

	@Override
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return null;
	}

	@Override
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) 
	{
		
		return false;
	}

	@Override
	public IAtomicSet getAtomicSet() 
	{
		return null;
	}

	@Override
	public IAtom getNewAtomByName(String newAtomName) 
	{
		return null;
	}

	@Override
	public Collection<ITerm> getTermCollection() 
	{
		return null;
	}

	@Override
	public IAtom getWithAllUnbound(IConjunctiveQuery query) 
	{
		return null;
	}

	@Override
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) 
	{
		return null;
	}

	/**
	 * Two atoms of the same class count as equal when their hash codes match and isEqual, which
	 * does the element-by-element comparison, holds for them.
	 */
	public boolean equals(Object o)
	{
		// isEqual compares only the two arrays, so useEqual affects equality only through the
		// hash-code check. In identity-hash mode that check matches only atoms whose identity
		// hashes coincide.
		if(!(o == null) && o.getClass()  == this.getClass() &&
		   o.hashCode() == this.hashCode() &&
		   isEqual((PartialEvaluationOperatorAtom) o))
		{
			return true;
			
		}
		return false;
		
	}
	
	public int hashCode()
	{
		  // When the flag is missing (null) or false, the content-based hash below is used.
		  Boolean bool = QuontoConfiguration
			   .getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		   
		   if(bool != null && bool == true)
		   {
			   return System.identityHashCode(this);
		   }
		   else
		   {
			   int aux = 0;
			   int predicateHash = 0;
			   
			   if(useEqual == true)
			   {
				   predicateHash = "equal".hashCode();
			   }
			   else
			   {
				   predicateHash = "not_equal".hashCode();
			   }
			   
			   // Exponents count down from the array length, so order matters: for ["a","b"], "a"
			   // is raised to power 2 and "b" to power 1. Each power is multiplied by the
			   // predicate hash and added to the sum.
			   int size = variablesForFirstTerm.length;
			   
			   for(int i = 0; i < variablesForFirstTerm.length; i++)
			   {
				   int tmp1 = (int)Math.pow(variablesForFirstTerm[i].hashCode(), size);
				   
				   int tmp2 = tmp1 * predicateHash;
				   
				   aux += tmp2;
				   
				   size--;
				   
			   }
			   
			   // The exponent restarts at the second array's own length, so the second array is
			   // weighted the same way as the first, independently of it.
			   size = variablesForSecondTerm.length;
				   
			   for(int i = 0; i < variablesForSecondTerm.length; i++)
			   {
				   int tmp1 = (int)Math.pow(variablesForSecondTerm[i].hashCode(), size);
				   
				   int tmp2 = tmp1 * predicateHash;
				   
				   aux += tmp2;
				   
				   size--;
				   
			   }
			   
			   return aux;
		   }
	}
	
	public boolean isEqual(PartialEvaluationOperatorAtom atom)
	{
		boolean equal = true;

		String[] firstOfAtom = atom.getVariablesForFirstTerm();
		
		String[] secondOfAtom = atom.getVariablesForSecondTerm();
		
		// Arrays of different lengths are rejected before any element is compared, so neither loop
		// can index past the end of the other array.
		if(firstOfAtom.length == variablesForFirstTerm.length && 
		   secondOfAtom.length == variablesForSecondTerm.length)
		{
			// The loop condition stops at the first mismatch. For ["x","y"] against ["x","z"],
			// index 1 sets equal to false, and the second loop never runs.
			for(int i = 0; i < firstOfAtom.length && equal; i++)
			{
				if(!firstOfAtom[i].equals(variablesForFirstTerm[i]))
				{
					equal = false;
				}
				
			}
		    
			for(int i = 0; i < secondOfAtom.length && equal; i++)
			{
				if(!secondOfAtom[i].equals(variablesForSecondTerm[i]))
				{
					equal = false;
				}
				
			}
			
		}
		else
		{
			equal = false;
		}
		return equal;
	}

	@Override
	public String getOperator() {
		
		return "PE";
	}

	@Override
	public String getOperatorType() {
		
		return PATRIAL_EVALUATION_OPERATOR_ATOM;
	}	

    @Override
	public boolean mayInvolveObjectVariables() {
		return true;
	}
}
