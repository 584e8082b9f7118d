package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;

public class OntologyAnnotatedPredicate extends SimplePredicate {

   /**
    * La variabile contiene il predicato dell'ontologia che corrisponde al predicato definito runtime.
    */
   private ISet ontologyPredicate;
   /**
    * Possiede le informazioni sulla corrispondenza del predicato ad un Ruolo o Concetto o Nulla (se non viene
    * specificato)
    */
   private int termsNumber;


   /**
    * Creates a new ontology annotated predicate.
    *
    * @param   predicate     The predicate name.
    * @param   tn            The predicate terms' number (0 to 2).
    * @param   opredicate    The ontology predicate.
 * @throws QuontoPrestoException 
    */
   public OntologyAnnotatedPredicate (String predicate, int tn, ISet opredicate) throws QuontoPrestoException {
      // The super call runs before the null checks, so it sees the name even when that name is
      // null.
      super(predicate);
      if (predicate == null)
    	  throw new QuontoPrestoException("Predicate cannot be null");
      if (opredicate == null)
    	  throw new QuontoPrestoException("Ontology predicate cannot be null");
      // Only 0, 1 or 2 terms are accepted.
      if (tn < 0 || tn > 2)
    	  throw new QuontoPrestoException("Term number cannot by negative nor greater then 2");
      termsNumber = tn;
      ontologyPredicate = opredicate;
   }
   
   public ISet getOntologyPredicate() {
      return ontologyPredicate;
   }

   public int getTermsNumber(){
	   return termsNumber;
   }

   /* (non-Javadoc)
* @see java.lang.Object#hashCode()
*/
public int hashCode() {
      return super.hashCode() + 7 * this.ontologyPredicate.hashCode();
   }

   /* (non-Javadoc)
* @see java.lang.Object#equals(java.lang.Object)
*/
public boolean equals(Object o) {
      if(o == null)
         return false;
      if(this == o)
         return true;
      if(getClass() != o.getClass())
         return false;
      OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)o;
      // Equality needs the same class, name, term count and ontology predicate.
      if(!super.equals(pred))
         return false;
      if(this.termsNumber != pred.termsNumber)
    	  return false;
      if(!this.ontologyPredicate.equals(pred.ontologyPredicate))
         return false;
      return true;
   }

   /* (non-Javadoc)
* @see java.lang.Object#toString()
*/
public String toString() {
      return new StringBuilder().append(getName()).append("^").append(termsNumber).append("_").append(ontologyPredicate.toString()).toString();
   }

   @Override
	public String toDatalogString() {
	   return new StringBuilder().append(getName()).append("_").append(termsNumber).append("_").append(ontologyPredicate.getName()).toString();
	}

   @Override
	public String stampaSQL(){
	   return new StringBuilder().append(getName().toUpperCase()).append(termsNumber).append(ontologyPredicate.getName()).append(String.valueOf(this.hashCode()).substring(2, 4)).toString();
   }

   
}
