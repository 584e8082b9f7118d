/*
 * Adds a textual identifier name built from underscore-separated parts.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._interfaces;

public interface NameIdentifiable extends Identifiable {

	public static final String IDENTIFIER_NAME_SEPARATOR = "_";
	
	public String getIdentifierName();
	
}
