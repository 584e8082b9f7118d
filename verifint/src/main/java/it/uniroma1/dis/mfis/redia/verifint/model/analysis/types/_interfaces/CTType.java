/*
 * Marks any type that has a name and keeps the elements it types, updated through link objects
 * rather than bare elements.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import java.io.Serializable;

public interface CTType extends Serializable {
	public abstract String getName();
	
	public abstract void addTypeDefinedElement(CTType_isTypeOf_CTTypeDefined ctTypeOf);
	public abstract void removeTypeDefinedElement(CTType_isTypeOf_CTTypeDefined ctTypeOf);
}
