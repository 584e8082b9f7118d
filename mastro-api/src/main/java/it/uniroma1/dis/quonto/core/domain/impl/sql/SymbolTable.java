package it.uniroma1.dis.quonto.core.domain.impl.sql;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each variable to the SQL column it was most recently bound to, and builds WHERE fragments.
 * Every fragment ends with a space so that fragments can be concatenated.
 */
public class SymbolTable 
{
	private Map symbolTable;
	
	public SymbolTable() {
		symbolTable = new HashMap();
	}
	
	
	/**
	 * The first occurrence of a variable only registers its column and yields "". A later
	 * occurrence yields a join equality and moves the mapping. Example: x at T1.a gives "", then x
	 * at T2.b gives "T1.a=T2.b ", then x at T3.c gives "T2.b=T3.c ".
	 */
	public String getEqualWhereString(ITerm term, String sqlAttributeName, boolean appendAND) 
	{
		//If term is not a variable, than return "translated term = sqlAttributeName"'
		if(!(term instanceof Variable)) { 
			// Pass appendAND as false for the first condition of a WHERE clause and true for the
			// later ones.
			String equalString = appendAND? " AND ":"";
			equalString += sqlAttributeName + "=" + term.getDirectMappedSqlExpression(this) + " ";
			return equalString;
		}
		
		//If term is a variable and there is no entry corresponding to it in the symbol table,
		//then put the correspondence between the variable name and the sqlAttributeName  
		if (!symbolTable.containsKey(term)) { 
			symbolTable.put(term,sqlAttributeName);
			return "";
		}
		
		// If term is a variable used for useless unbounded variables, you do not need to translate 
		if (((Variable)term).toString().startsWith("_"))
			return "";
		
		//If term is a variable associated with an entry in the symbol table, 
		//then return this entry in the join condition sql form
		String previousSqlColumn = (String) symbolTable.get(term);
		String equalString = appendAND? " AND ":"";
		equalString += previousSqlColumn + "=" + sqlAttributeName + " ";
		
		//Update the correspondence in the symbol table
		symbolTable.put(term, sqlAttributeName);
		return equalString;
	}
	

	public String getAttributeName(ITerm term) 
	{
		// Constants are emitted through toString without any lookup or quoting added here.
		if (term instanceof Constant)
			return ((Constant)term).toString();
		
		// Any term that is not a constant must already be a key. Variables become keys only
		// through getEqualWhereString.
		if (!symbolTable.containsKey(term))
			throw new QuontoPreconditionException("The symbol table does not contain this term: " + term);
		else 
			return (String) symbolTable.get(term);
	}
	
	/**
	 * Add equality condition between terms used from builtin predicates
	 * @param firstTerm
	 * @param secondTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorEqualWhereString(ITerm firstTerm, ITerm secondTerm, boolean appendAND) 
	{
		// Both operands must be constants or registered variables. A missing one throws before any
		// text is built.
		String firstAttribute = this.getAttributeName(firstTerm);
		String secondAttribute = this.getAttributeName(secondTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + "=" + secondAttribute + " ";
		return equalString;
	}
	
	/**
	 * Add non-equality condition between terms used from builtin predicates
	 * @param firstTerm
	 * @param secondTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorNotEqualWhereString(ITerm firstTerm, ITerm secondTerm, boolean appendAND) 
	{
		String firstAttribute = this.getAttributeName(firstTerm);
		String secondAttribute = this.getAttributeName(secondTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + "<>" + secondAttribute + " ";
		return equalString;
	}
	
	/**
	 * Add greater-then condition between terms used from builtin predicates
	 * @param leftVariable
	 * @param rightTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorGreaterThenWhereString(Variable leftVariable, ITerm rightTerm, boolean appendAND) 
	{
		String firstAttribute = this.getAttributeName(leftVariable);
		String secondAttribute = this.getAttributeName(rightTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + ">" + secondAttribute + " ";
		return equalString;
	}
	
	/**
	 * Add greater-equal-then condition between terms used from builtin predicates
	 * @param leftVariable
	 * @param rightTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorGreaterEqualThenWhereString(Variable leftVariable, ITerm rightTerm, boolean appendAND) 
	{
		String firstAttribute = this.getAttributeName(leftVariable);
		String secondAttribute = this.getAttributeName(rightTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + ">=" + secondAttribute + " ";
		return equalString;
	}
	
	/**
	 * Add less-then condition between terms used from builtin predicates
	 * @param leftVariable
	 * @param rightTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorLessThenWhereString(Variable leftVariable, ITerm rightTerm, boolean appendAND) 
	{
		String firstAttribute = this.getAttributeName(leftVariable);
		String secondAttribute = this.getAttributeName(rightTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + "<" + secondAttribute + " ";
		return equalString;
	}
	
	/**
	 * Add less-equal-then condition between terms used from builtin predicates
	 * @param leftVariable
	 * @param rightTerm
	 * @param appendAND
	 * @return the sql condition
	 */
	public String getOperatorLessEqualThenWhereString(Variable leftVariable, ITerm rightTerm, boolean appendAND) 
	{
		String firstAttribute = this.getAttributeName(leftVariable);
		String secondAttribute = this.getAttributeName(rightTerm);
		String equalString = appendAND? " AND ":"";
		equalString += firstAttribute + "<=" + secondAttribute + " ";
		return equalString;
	}

}
