package it.uniroma1.dis.quonto.core.presto.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;

/**
 * A named predicate tied to an ontology predicate.
 */
public class ExtensionalPredicate extends SimplePredicate {
	/**
	 * La variabile contiene il predicato dell'ontologia che corrisponde al predicato definito runtime di tipologia Extensional
	 */
	private ISet ontologyPredicate;
 
	
	/**
	 * Creates a new extensional predicate deriving from ontology predicate.
	 *
	 * @param   predicate     The predicate name.
	 * @param   opredicate    The ontology predicate.
	 * @throws QuontoPrestoException 
	 */
	public ExtensionalPredicate(String predicate,ISet opredicate) throws QuontoPrestoException {
		super(predicate);
		if (predicate == null)
			throw new QuontoPrestoException("Predicate cannot be null");
		if (opredicate == null)
			throw new QuontoPrestoException("Ontology predicate cannot be null");
		ontologyPredicate = opredicate;
		
	}
	
	public ISet getOntologyPredicate() {
	      return ontologyPredicate;
	   }


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode() + 7 * this.ontologyPredicate.hashCode();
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
		ExtensionalPredicate pred = (ExtensionalPredicate)o;
		// Needs the same class and name, checked by SimplePredicate.equals, and then an equal
		// ontology predicate.
		if(!super.equals(pred))
			return false;
		if(!this.ontologyPredicate.equals(pred.ontologyPredicate))
			return false;
		return true;
	}
	/**
	 * Restituisce una stringa rappresentante il predicato polinomiale di tipo ExtensionalPredicate
	 * 
	 */
	@Override
	public String toString() {
		return getName();
	}
	@Override
	public String stampaSQL(){
		return getName();
	}
	
	
}
