/*
 * Makes the same pairing as the data type link, for any CTType and an element it types. addLink
 * adds the element to the type's set before setting the element's type, so a rejected link leaves
 * the element untouched; removeLink drops it from the set first and then clears the element's
 * type.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTTypeDefined;

public class CTType_isTypeOf_CTTypeDefined {
	protected CTType type;
	protected CTTypeDefined typeDefined;
	
	protected CTType_isTypeOf_CTTypeDefined(CTType ctType, CTTypeDefined ctTypeDefined) {
		this.type = ctType;
		this.typeDefined = ctTypeDefined;
	}

	/**
	 * The link carries ctType itself, so CTDataType's equality check on the link accepts it.
	 */
	public static void addLink(CTType ctType, CTTypeDefined ctTypeDefined) {
		CTType_isTypeOf_CTTypeDefined isTypeOf_unit = new CTType_isTypeOf_CTTypeDefined(ctType, ctTypeDefined);
		
		ctType.addTypeDefinedElement(isTypeOf_unit);
		ctTypeDefined.setType(isTypeOf_unit);
	}
	
	public static void removeLink(CTType ctType, CTTypeDefined ctTypeDefined) {
		CTType_isTypeOf_CTTypeDefined isTypeOf_unit = new CTType_isTypeOf_CTTypeDefined(ctType, ctTypeDefined);
		
		ctType.removeTypeDefinedElement(isTypeOf_unit);
		// A link to no type clears the element's type through its own setter, whose check passes.
		ctTypeDefined.setType(new CTType_isTypeOf_CTTypeDefined(null, ctTypeDefined));
	}
	
	public CTType getType() {
		return type;
	}
	
	public CTTypeDefined getTypeDefined() {
		return typeDefined;
	}
}
