/*
 * Wraps one term as either a Jena SPARQL variable or a constant string. The constructor used
 * decides which field is set, and the two flags always hold opposite values.
 */
package it.uniroma1.dis.mastro.parsers;

import org.apache.jena.sparql.core.Var;

public class BindFormTerm {

		private Var var;
		private boolean isVar;
		private String constant;
		private boolean isConstant;
		
		public BindFormTerm(Var v){
			this.var=v;
			this.isVar=true;
			this.isConstant=false;
		}
		
		public BindFormTerm (String constant){
			this.constant=constant;
			this.isVar=false;
			this.isConstant=true;
		}
		
		public Var getVar(){
			return var;
		}
		
		public boolean isVar(){
			return isVar;
		}
		
		public String getConstant(){
			return constant;
		}
		
		public boolean isConstant(){
			return isConstant;
		}
		
		/**
		 * Returns the variable's text, or otherwise the raw constant.
		 */
		@Override
		public String toString(){
			if(isVar){
				return var.toString();
			}
			else return constant;
		}
	

}
