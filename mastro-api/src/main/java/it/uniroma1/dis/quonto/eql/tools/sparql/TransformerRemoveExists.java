package it.uniroma1.dis.quonto.eql.tools.sparql;

import org.apache.jena.sparql.expr.E_Exists;
import org.apache.jena.sparql.expr.E_LogicalAnd;
import org.apache.jena.sparql.expr.E_NotExists;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprFunction2;
import org.apache.jena.sparql.expr.ExprFunctionN;
import org.apache.jena.sparql.expr.ExprVar;
import org.apache.jena.sparql.expr.NodeValue;

public class TransformerRemoveExists {

	/**
	 * EXISTS and NOT EXISTS, and anything that is neither an N-ary nor a binary function, yield
	 * null. N-ary functions come back unchanged. A binary expression with a variable or constant
	 * on either side is kept as is; otherwise both sides are rewritten and rejoined with logical
	 * AND, dropping a side that yields null.
	 */
	public static Expr transform(Expr exp)
	{
		if((exp instanceof E_Exists)||(exp instanceof E_NotExists))
		{
			return null;
		}
		if(exp instanceof ExprFunctionN)
		{
			return exp;
		}
		if(exp instanceof ExprFunction2)
		{
			Expr l = ((ExprFunction2) exp).getArg1() ;
			Expr r = ((ExprFunction2) exp).getArg2() ;
			if((l instanceof ExprVar)||(l instanceof NodeValue)||(r instanceof ExprVar)||(r instanceof NodeValue)) return exp;

			Expr l_res = transform(l) ;
			Expr r_res = transform(r) ;
			if(l_res == null) return r_res;
			if(r_res == null) return l_res;

			return new E_LogicalAnd(l_res,r_res);

		}
		return null ;
	}
}
