/*
 * Defines a named diagram whose elements are exposed as a sorted set of identifiable items.
 */
package it.uniroma1.dis.mfis.redia.verifint.model;

import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;

import java.util.SortedSet;

public interface Diagram {

	public String getName();
	public void setName(String name);
	public SortedSet<Identifiable> getElements();
}
