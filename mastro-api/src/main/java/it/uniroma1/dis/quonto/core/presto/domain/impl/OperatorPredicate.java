/*
 * Pairs a predicate name with a changeable operator string; every rendered form and the equality
 * test use the name alone.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

public class OperatorPredicate extends AbstractPredicate {

	   /**
	    * The predicate name.
	    */
	   private String pred;
	   private String operator;
	   /**
	    * Creates a new operator predicate.
	    *
	    * @param   name     The predicate name.
	    * @param   op       The operator.
	    */
	   public OperatorPredicate (String name, String op) {
	      super();
	      this.pred = name;
	      this.operator = op;
	   }
	   
	   public String getOperator() {
		      return operator;
		   }
	   /**
	    * Changing the operator leaves equals and hashCode unaffected, since neither of them reads
	    * this field.
	    */
	   public void setOperator(String op) {
		      this.operator = op;
		   }
	   
	@Override
	   public String getName() {
	      return this.pred;
	   }
	   
	   /* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	   public int hashCode() {
	      return super.hashCode() + 5 * pred.hashCode();
	   }
	   
	   /* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	   public boolean equals(Object o) {
	      if(o == null)
	         return false;
	      if(this == o)
	         return true;
	      if(getClass() != o.getClass())
	         return false;
	      OperatorPredicate sp = (OperatorPredicate)o;
	      // Two operator predicates with the same name but different operators, for example "lt"
	      // with "<" and "lt" with ">", count as equal.
	      if(!getName().equals(sp.getName()))
	         return false;
	      return true;
	   }
	   
	   /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	   public String toString() {
	      return  pred;
	   }

	@Override
	public String toDatalogString() {
		// The Datalog form is just the name with no operator, the same as toString and stampaSQL.
		return  pred.toString();
	}
	
	@Override
	public String stampaSQL(){
		return this.pred;
	}
	}
