/*
 * Marks an element that has a type, which is set from a link object carrying both ends.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

public interface CTTypeDefined {
	public abstract CTType getType();
	public abstract void setType(CTType_isTypeOf_CTTypeDefined ctTypeOf);
}
