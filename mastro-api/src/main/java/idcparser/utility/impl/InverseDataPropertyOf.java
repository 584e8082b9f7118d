/*
 * Wraps one data property expression as an inverse key expression, so that it can stand where a
 * path is expected, and prints it as InverseDataPropertyOf(...).
 */
package idcparser.utility.impl;

import idcparser.utility.IKeyDataPropertyExpression;

import functionalsyntax.impl.DataPropertyExpression;

/**
 * constructor for inverse data property (DataProperty)
 */
public class InverseDataPropertyOf implements IKeyDataPropertyExpression {
	DataPropertyExpression dpe=null;
	   public InverseDataPropertyOf(DataPropertyExpression dpe) {
	      this.dpe = dpe;
	   }
	   
	   public DataPropertyExpression getDataPropertyDescription(){
	   return this.dpe;}
	   
	   public String toString()
	   //return the InverseDataPropertyOf(dpe)
	   {
	      // A null expression passed to the constructor makes this throw NullPointerException.
	      return "InverseDataPropertyOf(" + dpe.toString() + ")";
	   }

}
