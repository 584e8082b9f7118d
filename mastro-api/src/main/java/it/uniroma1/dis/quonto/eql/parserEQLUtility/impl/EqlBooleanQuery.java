/*
 * Wraps one expression as a yes/no query and prints it either as a VERIFY statement or as an SQL
 * SELECT yielding 1 or 0. Both printers set the expression's boolean flag first.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

public class EqlBooleanQuery{
private IExp expression = null;
private String system_table = "";

	public EqlBooleanQuery(IExp exp){
		expression = exp;
	}
	
	public IExp getExpression(){
		return expression;
	}
	
	public void setExpression(EqlExpression e){
		expression = e;
		e.setFlagBoolean(true);  	
	}
	
	public void setSystemTable(String s){
		system_table = s;
	}
	
	public String getSqlBooleanQuery(){
		// The stored expression must be an EqlExpression, or this cast throws ClassCastException.
		EqlExpression eqpexpr = (EqlExpression)expression;
		eqpexpr.setFlagBoolean(true);
		// count(*) over the table yields exactly one row, so the CASE result comes back once.
		return "SELECT CASE WHEN "+ eqpexpr.toString() +" THEN 1 ELSE 0 END \n FROM (SELECT count(*) FROM "+ system_table +") sparsql_aux_singlerowtable" ;
	}
	    
	public String toString(){
		StringBuffer ret = new StringBuffer();
		
		EqlExpression eqpexpr = (EqlExpression)expression;
		eqpexpr.setFlagBoolean(true);
		
		ret.append("VERIFY "+eqpexpr.toString());
		
		return ret.toString();
	}	
}
