/*
 * Recognizes XML Schema datatype names in several spellings: prefix xs:, prefix xsd:, or the full
 * namespace URI. It sorts them into five categories (string, int, float, date and dateTime), plus
 * the system type TopD. The static checks compare a name against each category's alias list by
 * exact, case-sensitive equality. Subclasses supply value conversion, value checking and the
 * mapping to SQL type names.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

public abstract class AbstractDataTypeManager {

	/*CATEGORIES...*/
	//xs:datetime data type
	private static final String[] TIMESTAMP2 = {"xs:dateTime", "xsd:dateTime", "http://www.w3.org/2001/XMLSchema#dateTime"};
		
	//xs:int data type
	private static final String[] INTEGER2 = {"xs:int", "xs:integer", "xsd:int", "xsd:integer", "http://www.w3.org/2001/XMLSchema#int", "http://www.w3.org/2001/XMLSchema#integer"};
	/**
	 * Canonical short spelling of a category. The alias arrays stay private, so outside code
	 * refers to a category through these constants.
	 */
	public static final String INTEGER = "xs:int";
	
	//Float
	private static final String[] FLOAT2 = {"xs:float", "xsd:float", "http://www.w3.org/2001/XMLSchema#float", "http://www.w3.org/2001/XMLSchema#float"};
	public static final String FLOAT = "xs:float";
	
	//STRING
	private static final String[] STRING2 = {"xs:string", "xsd:string", "http://www.w3.org/2001/XMLSchema#string"};
	public static final String STRING = "xs:string";
    
    //XMLSchema Category xmlschema:date
	private static final String[] DATE2 = {"xs:date", "xsd:date", "http://www.w3.org/2001/XMLSchema#date"};
	public static final String DATE = "xs:date";
	/*...CATEGORIES*/
	
	/*SYSTEM LEVEL TYPES...*/
	public static final String TOPD = "TopD";
	public static final String TOPC = "TopC";
	public static final String MULTI = "multi";
	/**
	 * A length written in SQL column-type syntax, parentheses included.
	 */
	public static final String varcharLength = "(255)";
	/*...SYSTEM LEVEL TYPES*/
	
	public static boolean isXmlStringDatatype(String type) {
		// Matching is exact and case-sensitive: "xsd:string" matches, "XSD:string" does not. A
		// null type matches nothing and yields false.
		for (int i = 0; i<STRING2.length; i++)
			if (STRING2[i].equals(type)) return true;
		return false;
	}

	public static boolean isXmlDateTimeDatatype(String type) {
		for (int i = 0; i<TIMESTAMP2.length; i++)
			if (TIMESTAMP2[i].equals(type)) return true;
		return false;
	}

	public static boolean isXmlIntDatatype(String type) {
		for (int i = 0; i<INTEGER2.length; i++)
			if (INTEGER2[i].equals(type)) return true;
		return false;
	}
	
	public static boolean isXmlFloatDatatype(String type) {
		for (int i = 0; i<FLOAT2.length; i++)
			if (FLOAT2[i].equals(type)) return true;
		return false;
	}

	public static boolean isXmlDateDatatype(String type) {
		for (int i = 0; i<DATE2.length; i++)
			if (DATE2[i].equals(type)) return true;
		return false;
	}

	public abstract String convert(String value, String type) throws ValueTypeMismatchException, UnrecognizedTypeException;

	public abstract boolean checkValueType(String value, String type) throws ValueTypeMismatchException, UnrecognizedTypeException;

	/**
	 * TopC and multi are not accepted here, so checkTypeAllowed rejects them. Unlike the category
	 * checks, a null type reaches type.equals and throws NullPointerException.
	 */
	public static boolean isPredefinedType(String type) {
		if(isXmlDateDatatype(type)) return true;
		if(isXmlStringDatatype(type)) return true;
		if(isXmlIntDatatype(type)) return true;
		if(isXmlFloatDatatype(type)) return true;
		if(isXmlDateTimeDatatype(type)) return true;
		if(type.equals(AbstractDataTypeManager.TOPD)) return true;
		return false;
	}

	/**
	 * Dates, strings, dateTimes and TopD are quoted, while ints and floats are not. Any
	 * unrecognized name also gives false: "xsd:integer" gives false, and "xs:dateTime" gives true.
	 */
	public static  boolean requiresQuotationMarks(String type){
		if(isXmlDateDatatype(type)) return true;
		if(isXmlStringDatatype(type)) return true;
		if(isXmlIntDatatype(type)) return false;
		if(isXmlFloatDatatype(type)) return false;
		if(isXmlDateTimeDatatype(type)) return true;
		if(type.equals(AbstractDataTypeManager.TOPD)) return true;
		return false;
	}

	public abstract String xmlToSQLTypes(String xmlType);
	
	/**
	 * Throws for anything isPredefinedType rejects, for example "TopC", and names the type in the
	 * message.
	 */
	public static void checkTypeAllowed(String dataType) throws UnrecognizedTypeException {
		if (isPredefinedType(dataType)) return;
		throw new UnrecognizedTypeException("Type "+dataType+" cannot be recognized as a primitive type for the system!");
	}
}
