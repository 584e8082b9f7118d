package it.uniroma1.dis.quonto.core.presto.domain;

import java.io.Serializable;

/**
 * An inclusion between two named predicates, read as included C including.
 */
public interface IBooleanImplication extends Serializable {

	/**
	    * Returns the predicate which is included in the other.
	    *
	    * @return  The included term of the boolean implication.
	    */
	String getIncluded();
   
	/**
	    * Returns the predicate which is the including of the other.
	    *
	    * @return  The including term of the boolean implication.
	    */
	String getIncluding();

}
