/*
 * Gives elements an id and a natural ordering, so sorted sets can hold them.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.ElementId;

public interface Identifiable extends Comparable<Identifiable> {

	public ElementId getId();
	
}
