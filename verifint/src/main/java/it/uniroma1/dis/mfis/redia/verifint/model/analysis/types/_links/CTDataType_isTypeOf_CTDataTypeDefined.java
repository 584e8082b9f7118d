/*
 * Pairs one CTDataType with one element it types, and its static helpers keep both sides in step.
 * addLink records the element in the data type's set, then points the element at the type through
 * the same link; if the data type rejects the link, the element is left unchanged. removeLink
 * drops the element from the set first, then clears the element's type.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTDataType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTDataTypeDefined;

public class CTDataType_isTypeOf_CTDataTypeDefined {
	protected CTDataType dataType;
	protected CTDataTypeDefined dataTypeDefined;
	
	/**
	 * Protected, so code outside this package and its subclasses gets links only through addLink
	 * and removeLink.
	 */
	protected CTDataType_isTypeOf_CTDataTypeDefined(CTDataType ctDataType, CTDataTypeDefined ctDataTypeDefined) {
		this.dataType = ctDataType;
		this.dataTypeDefined = ctDataTypeDefined;
	}

	public static void addLink(CTDataType ctDataType, CTDataTypeDefined ctDataTypeDefined) {
		CTDataType_isTypeOf_CTDataTypeDefined isTypeOf_unit = new CTDataType_isTypeOf_CTDataTypeDefined(ctDataType, ctDataTypeDefined);
		
		ctDataType.addDataTypeDefinedElement(isTypeOf_unit);
		ctDataTypeDefined.setType(isTypeOf_unit);
	}
	
	public static void removeLink(CTDataType ctDataType, CTDataTypeDefined ctDataTypeDefined) {
		CTDataType_isTypeOf_CTDataTypeDefined isTypeOf_unit = new CTDataType_isTypeOf_CTDataTypeDefined(ctDataType, ctDataTypeDefined);
		
		ctDataType.removeDataTypeDefinedElement(isTypeOf_unit);
		// A link to no data type clears the element's type through its own setter, whose check passes.
		ctDataTypeDefined.setType(new CTDataType_isTypeOf_CTDataTypeDefined(null, ctDataTypeDefined));
	}
	
	public CTDataType getDataType() {
		return dataType;
	}
	
	public CTDataTypeDefined getDataTypeDefined() {
		return dataTypeDefined;
	}
}
