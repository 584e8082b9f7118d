/*
 * Holds one implication between two names, included and including, and gives it value-based
 * equality, a matching hash and a readable form.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;

public class BooleanImplication extends AbstractBooleanImplication {
   
   /**
    * The boolean implication.
    */
   private String included, including;
   
   /**
    * Creates a new Boolean Implication
 * @throws QuontoPrestoException 
    */
   public BooleanImplication(String included, String including) throws QuontoPrestoException {
      super();
      
      this.included = included;
      
      this.including = including;
   }
   
   public String getIncluded() {
	      return included;
	   }
   
   public String getIncluding() {
	      return including;
	   }
   

   /**
    * Order matters here: with included A and including B the hash is 5*hash(A)+7*hash(B), which
    * generally differs from the hash of the swapped pair.
    */
   public int hashCode() {
      return 5 * this.included.hashCode() + 7 * this.including.hashCode();
   }
   
   public boolean equals(Object o) {
      if(o == null)
         return false;
      if(this == o)
         return true;
      // The classes must match exactly, so a subclass instance is never equal to a
      // BooleanImplication, even when it holds the same two names.
      if(getClass() != o.getClass())
         return false;
      BooleanImplication other = (BooleanImplication)o;
      if(!this.included.equals(other.included))
         return false;
      if(!this.including.equals(other.including))
         return false;
      return true;
   }
   
   /**
    * Returns a string representation of the boolean implication
    * 
    * The included term is on left of the including.
    */
   public String toString() {
      // With included A and including B this renders as "A C B".
      StringBuilder sb = new StringBuilder();
      sb.append(this.included);
      sb.append(" C ");
      sb.append(this.including);
      return sb.toString();
   }
}
