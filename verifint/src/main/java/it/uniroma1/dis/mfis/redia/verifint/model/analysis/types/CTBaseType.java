/*
 * Supplies a fixed set of built-in data types as shared constants, plus a lookup map of them keyed
 * by name. Each constant is a CTDataType built with a name, so creating it at class initialization
 * takes the next number from CTDataType's shared id counter.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types;

import java.util.HashMap;

public class CTBaseType extends CTDataType {
	
	private static final long serialVersionUID = 1991433237119863618L;
	
	public final static CTBaseType STRING_TYPE                 = new CTBaseType("String");
	public final static CTBaseType INTEGER_TYPE                = new CTBaseType("Integer");
	public final static CTBaseType POSITIVE_INTEGER_TYPE       = new CTBaseType("Integer > 0");
	public final static CTBaseType NON_NEGATIVE_INTEGER_TYPE   = new CTBaseType("Intero >= 0");
	public final static CTBaseType BOOLEAN_TYPE                = new CTBaseType("Boolean");
	public final static CTBaseType FLOAT_TYPE                  = new CTBaseType("Float");
	public final static CTBaseType CHARACTER_TYPE              = new CTBaseType("Character");
	public final static CTBaseType BYTE_TYPE                   = new CTBaseType("Byte");
	public final static CTBaseType DATE_TYPE                   = new CTBaseType("Date");
	public final static CTBaseType DATE_TIME_TYPE              = new CTBaseType("DateTime");
	/**
	 * Stands for a type that is not known; it is keyed by its name like the others, so a lookup of
	 * that name returns this constant.
	 */
	public final static CTBaseType UNDEFINED_TYPE              = new CTBaseType("?");
	
	/**
	 * Delegates to the superclass's no-argument constructor, which assigns no id or name and
	 * leaves the element and constraint sets null.
	 */
	protected CTBaseType() {
		super();
	}
	
	
	
	public CTBaseType(String name) {
		super(name);
		
	}
	
	
	/**
	 * Builds a new map on every call, so a caller may add or remove entries without affecting
	 * other callers, while the values stay the shared constants. Keys are the names given above,
	 * so a lookup of "Integer" returns INTEGER_TYPE.
	 */
	public final static HashMap<String,CTBaseType> getBaseTypes(){
		
		
			HashMap<String,CTBaseType> baseTypes = new HashMap<>(11);
		
		
			baseTypes.put(CTBaseType.STRING_TYPE.getName(), CTBaseType.STRING_TYPE);
			baseTypes.put(CTBaseType.INTEGER_TYPE.getName(), CTBaseType.INTEGER_TYPE);
			baseTypes.put(CTBaseType.POSITIVE_INTEGER_TYPE.getName(), CTBaseType.POSITIVE_INTEGER_TYPE);
			baseTypes.put(CTBaseType.NON_NEGATIVE_INTEGER_TYPE.getName(), CTBaseType.NON_NEGATIVE_INTEGER_TYPE);
			baseTypes.put(CTBaseType.BOOLEAN_TYPE.getName(), CTBaseType.BOOLEAN_TYPE);
			baseTypes.put(CTBaseType.FLOAT_TYPE.getName(), CTBaseType.FLOAT_TYPE);
			baseTypes.put(CTBaseType.CHARACTER_TYPE.getName(), CTBaseType.CHARACTER_TYPE);
			baseTypes.put(CTBaseType.BYTE_TYPE.getName(), CTBaseType.BYTE_TYPE);
			baseTypes.put(CTBaseType.DATE_TYPE.getName(), CTBaseType.DATE_TYPE);
			baseTypes.put(CTBaseType.DATE_TIME_TYPE.getName(), CTBaseType.DATE_TIME_TYPE);
			baseTypes.put(CTBaseType.UNDEFINED_TYPE.getName(), CTBaseType.UNDEFINED_TYPE);
			
			return baseTypes;
	}
	
}
