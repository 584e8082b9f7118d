/*
 * Declares a pair of strings, included and including, exposed through getters.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

public interface IBooleanImplication {
	
	 String getIncluded();

	 String getIncluding();

}
