/*
 * Marks an element whose type is a CTDataType; setType takes the link object so the element can
 * read both ends from it.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTDataType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTDataType_isTypeOf_CTDataTypeDefined;

public interface CTDataTypeDefined {
	public  CTDataType getType();
	public  void setType(CTDataType_isTypeOf_CTDataTypeDefined ctDataTypeOf);	
}
