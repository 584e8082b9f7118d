package it.uniroma1.dis.quonto.core.presto.domain;

import java.io.Serializable;

public interface IPredicate extends Serializable {
	
	/**
	 * Returns the predicate name.
	 *
	 * @return The predicate name.
	 */
	String getName();

	/**
	 * Returns the text used for this predicate when writing SQL.
	 */
	String stampaSQL();
	
	public String toDatalogString();
}
