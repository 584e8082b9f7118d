/*
 * Wraps a predicate name and uses it unchanged as its display, Datalog and SQL form and as the key
 * for equality.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

public class SimplePredicate extends AbstractPredicate {

   /**
    * The predicate name.
    */
   private String pred;
   
   /**
    * Creates a new simple predicate.
    *
    * @param   name     The predicate name.
    */
   public SimplePredicate (String name) {
      super();
      // The name is not checked here; a null name makes equals, toDatalogString and hashCode throw
      // NullPointerException.
      this.pred = name;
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
      return super.hashCode() + 5 * this.pred.hashCode();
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
      // The classes must match exactly, so a subclass such as OntologyAnnotatedPredicate is never
      // equal to a plain SimplePredicate with the same name.
      if(getClass() != o.getClass())
         return false;
      SimplePredicate sp = (SimplePredicate)o;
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
		return  pred.toString();
	}
	
	@Override
	public String stampaSQL(){
		return this.pred;
	}
	



}
