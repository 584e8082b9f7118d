/*
 * Declares a named predicate with two string-returning methods, stampaSQL and toDatalogString.
 */
package it.uniroma1.dis.quonto.core.presto.domain;

public interface IPredicate {

	public String getName();
	
	public String stampaSQL();
	
	public String toDatalogString();
	

}
