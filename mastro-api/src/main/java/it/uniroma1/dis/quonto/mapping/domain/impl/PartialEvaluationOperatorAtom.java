/*
 * Represents an operator atom, reported as operator "PE", that relates two ordered arrays of
 * variable names and carries a flag choosing between an equal and a not-equal reading. Equality
 * requires matching hash codes plus an order-sensitive, element-by-element comparison of both
 * arrays, so the flag enters only through the hash. A configuration setting can switch hashing to
 * object identity. duplicateAtom produces an independent copy with fresh arrays and the same flag.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;

public class PartialEvaluationOperatorAtom extends OperatorAtom {
    
	private static final String PATRIAL_EVALUATION_OPERATOR_ATOM = "_partial_evaluator";
	
	
	
	private String[] variablesForFirstTerm = null;
	private String[] variablesForSecondTerm = null;
	/**
	 * Defaults to true; it selects which predicate string, "equal" or "not_equal", seeds the hash.
	 */
	private boolean useEqual = true;
	
	/**
	 * The arrays are kept by reference, so changing them afterwards changes this atom's hash and
	 * equality.
	 */
	public PartialEvaluationOperatorAtom (IDomainFactory domainFactory,
			 String [] term1, String [] term2) {
		super(domainFactory);
		this.variablesForFirstTerm = term1;
		this.variablesForSecondTerm =  term2;
		
	}

	public  String[] getVariablesForFirstTerm()
	{
	    return variablesForFirstTerm;
	}
	
	public  String[] getVariablesForSecondTerm()
	{
	    return variablesForSecondTerm;
	}
	
	public boolean useEqual(){
		return useEqual;
	}
	
	
	public void setUseEqual(boolean useEqual){
		this.useEqual = useEqual;
	}
	
	
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		


	}

	public int countTermOccurences(ITerm term) {
		
		return 0;
	}

	/**
	 * The arrays are copied, and useEqual is carried over to the duplicate.
	 */
	public IAtom duplicateAtom() {
		
		String[] s1 = new String[variablesForFirstTerm.length];
		for (int i =0; i < s1.length;i++) {
			s1[i] = new String(variablesForFirstTerm[i]);
		}
		String[] s2 = new String[variablesForSecondTerm.length];
		for (int i =0; i < s2.length;i++) {
			s2[i] = new String(variablesForSecondTerm[i]);
		}
		PartialEvaluationOperatorAtom copy = new PartialEvaluationOperatorAtom(getDomainFactory(),s1,s2);
		copy.setUseEqual(useEqual);
		return copy;
	}

	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		
		return null;
	}

	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		
		return false;
	}

	public IAtomicSet getAtomicSet() {
		
		return null;
	}

	public IAtom getNewAtomByName(String newAtomName) {
		
		return null;
	}

	public Collection<ITerm> getTermCollection() {
		
		return null;
	}

	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		
		return null;
	}

	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		
		return null;
	}
	
	/**
	 * Two atoms of this class are equal when their hash codes match and isEqual holds. When the
	 * hashcode flag is on this means identity.
	 */
	public boolean equals(Object o){
		
		// isEqual ignores useEqual, so the hash comparison is the only step in which two atoms
		// with the same names but different flags can be told apart.
		if (o != null && o.getClass() == this.getClass() && o.hashCode() == this.hashCode() && isEqual((PartialEvaluationOperatorAtom) o)){
			return true;
		}

		return false;
	}

	public int hashCode(){
		
		// The setting is looked up on every call, and a null result counts as off.
		Boolean bool =  QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		if (bool != null && bool){
			return System.identityHashCode(this);
		}
		int aux = 0;
		int predicateHash = 0;
		
		if (useEqual){
			predicateHash = "equal".hashCode();
		}
		else{
			predicateHash = "not_equal".hashCode();
		}
		// Each name's hash is raised to a power that falls with its position, then multiplied by
		// the predicate hash. For ["a","b"] the powered values are 97^2 = 9409 and 98^1 = 98, so
		// swapping the names changes the result. The products and the running sum use wrapping int
		// arithmetic.
		int size =  variablesForFirstTerm.length;
		int tmp1 = 0;
		int tmp2 =0;
		for (int i = 0; i < variablesForFirstTerm.length; i++){
			tmp1 = (int) Math.pow(variablesForFirstTerm[i].hashCode(),size);
			tmp2 = tmp1*predicateHash;
			aux += tmp2;
			size--;
		}
		
		// The second array is weighted the same way, with the power restarting from its own
		// length, and added to the same sum.
		size =  variablesForSecondTerm.length;
		tmp1 = 0;
		tmp2 =0;
		for (int i = 0; i < variablesForSecondTerm.length; i++){
			tmp1 = (int) Math.pow(variablesForSecondTerm[i].hashCode(),size);
			tmp2 = tmp1*predicateHash;
			aux += tmp2;
			size--;
		}
	     
		return aux;
	}
	
	public boolean isEqual(PartialEvaluationOperatorAtom atom){
		
		boolean equal = true;
		
		String[] firstOfAtom = atom.getVariablesForFirstTerm();
		String[] secondOfAtom = atom.getVariablesForSecondTerm();
		
		
			// Arrays of different lengths fail at once; otherwise each loop stops at the first
			// name that does not match.
			if (firstOfAtom.length == variablesForFirstTerm.length && secondOfAtom.length == variablesForSecondTerm.length){
				for (int i =0; i<firstOfAtom.length && equal ; i ++){
					if (!firstOfAtom[i].equals(variablesForFirstTerm[i])){
						equal = false;
					}
				}
				for (int i =0; i<secondOfAtom.length && equal ; i ++){
					if (!secondOfAtom[i].equals(variablesForSecondTerm[i])){
						equal = false;
					}
				}
			}
			else
				return false;
		
		
		
		return equal;
	}
    
	public String getOperator(){
		return "PE";
	}
	
	public String getOperatorType(){
		return PATRIAL_EVALUATION_OPERATOR_ATOM;
	}
	
	public boolean mayInvolveObjectVariables(){
		return true;
	}
	
	
}
