/*
 * Names an n-ary predicate by a name and a term count, and renders it in three forms: display,
 * Datalog and SQL.
 */
package it.uniroma1.dis.quonto.core.presto.domain.impl;

public class EnnaryPredicate extends AbstractPredicate {

   /**
    * The predicate name.
    */
   private String pred;
   /**
    * The predicate terms'  number.
    */
   private int termsNumber;
   
   /**
    * Creates a new n-ary predicate.
    *
    * @param   name     The predicate name.
    * @param   term     The predicate terms' number.
    */
   public EnnaryPredicate (String name, int term) {
      super();
      this.pred = name;
      termsNumber = term;
   }
   
@Override
   public String getName() {
      return this.pred;
   }
   
   public int getTermsNumber() {
	   return termsNumber;
   }

@Override
   public int hashCode() {
      return super.hashCode() + 5 * this.pred.hashCode();
   }
   
   @Override
public boolean equals(Object o) {
      if(o == null)
         return false;
      if(this == o)
         return true;
      // The classes must match exactly, so a subclass never compares equal to this class.
      if(getClass() != o.getClass())
         return false;
      EnnaryPredicate sp = (EnnaryPredicate)o;
      // Equality needs both the name and the term count to match, so R with 2 terms differs from R
      // with 3.
      if(!getName().equals(sp.getName()))
         return false;
      if(getTermsNumber()!=sp.getTermsNumber())
    	  return false;
      return true;
   }
   
@Override
   public String toString() {
      // A name R with 3 terms gives "Ennary^3(R)".
      return  new StringBuilder().append("Ennary^").append(termsNumber).append("(").append(getName()).append(")").toString();
   }
   @Override
   public String toDatalogString() {
      // The same example gives "Ennary_3_R".
      return  new StringBuilder().append("Ennary_").append(termsNumber).append("_").append(getName()).toString();
   }
   @Override
   public String stampaSQL() {
   // The SQL form is the bare name; the term count is dropped.
   return this.pred;
   }
}
