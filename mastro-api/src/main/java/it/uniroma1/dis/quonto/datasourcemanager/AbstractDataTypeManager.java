/*
 * Recognises XML Schema datatype names by exact string comparison against fixed spelling lists,
 * and declares the conversions a DBMS-specific subclass must supply. Each static is... check scans
 * one private array. isPredefinedType combines them with the TopD name, and checkTypeAllowed turns
 * a false result into an UnrecognizedTypeException. checkValueType, convert and xmlToSQLTypes are
 * left to subclasses.
 */
package it.uniroma1.dis.quonto.datasourcemanager;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

/*
* This abstract class handles datatypes associated to the query variables.
* It implements methods to translate types given as XMLSchema2 in several SQL types
 */

public abstract class AbstractDataTypeManager {
	private static final String TIMESTAMP2[] = { "xs:dateTime", "xsd:dateTime" };
	/**
	 * Accepts three spellings, "xs:int", "xsd:int" and "xsd:integer"; "xs:integer" matches none of
	 * them, so isXmlIntDatatype returns false for it.
	 */
	private static final String INTEGER2[] = { "xs:int", "xsd:int", "xsd:integer" };
	public static final String INTEGER = "xs:int";
	private static final String FLOAT2[] = { "xs:float", "xsd:float" };
	public static final String FLOAT = "xs:float";
	private static final String STRING2[] = { "xs:string", "xsd:string" };
	public static final String STRING = "xs:string";
	private static final String DATE2[] = { "xs:date", "xsd:date" };
	public static final String DATE = "xs:date";
	public static final String TOPD = "TopD";
	public static final String TOPC = "TopC";
	public static final String MULTI = "multi";
	/**
	 * Carries its own parentheses, so it can follow a SQL type name directly.
	 */
	public static final String varcharLength = "(255)";
	
	
	/**
	 * Matching here and in the other is... checks is exact and case-sensitive; a null argument
	 * yields false because each element's equals(null) is false.
	 */
	public static boolean isXmlStringDatatype(String stringDatatype) {
		for (int i = 0; i < STRING2.length; i++) {
			if (STRING2[i].equals(stringDatatype))
				return true;
		}
		return false;
	}

	public static boolean isXmlDateTimeDatatype(String dateTimeDatatype) {
		for (int i = 0; i < TIMESTAMP2.length; i++) {
			if (TIMESTAMP2[i].equals(dateTimeDatatype))
				return true;
		}
		return false;
	}

	public static boolean isXmlIntDatatype(String intDatatype) {
		for (int i = 0; i < INTEGER2.length; i++) {
			if (INTEGER2[i].equals(intDatatype))
				return true;
		}
		return false;
	}

	public static boolean isXmlFloatDatatype(String floatDatatype) {

		for (int i = 0; i < FLOAT2.length; i++) {
			if (FLOAT2[i].equals(floatDatatype))
				return true;
		}
		return false;
	}

	public static boolean isXmlDateDatatype(String dateDatatype) {

		for (int i = 0; i < DATE2.length; i++) {
			if (DATE2[i].equals(dateDatatype))
				return true;
		}
		return false;
	}

	public abstract boolean checkValueType(String value, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException;

	/**
	 * TopC and multi are not accepted here; a null type passes every is... check as false and then
	 * throws NullPointerException at type.equals(TOPD).
	 */
	public static boolean isPredefinedType(String type) {

		if (isXmlDateDatatype(type)) {
			return true;
		}
		if (isXmlStringDatatype(type)) {
			return true;
		}
		if (isXmlIntDatatype(type)) {
			return true;
		}
		if (isXmlFloatDatatype(type)) {
			return true;
		}
		if (isXmlDateTimeDatatype(type)) {
			return true;
		}
		if (type.equals(TOPD)) {
			return true;
		}

		return false;
	}

	public abstract String convert(String value, String type) throws ValueTypeMismatchException, UnrecognizedTypeException;

	public abstract String xmlToSQLTypes(String xmlType);

	/**
	 * For example, "xsd:integer" returns silently, while "TopC" throws with a message naming the
	 * type.
	 */
	public static void checkTypeAllowed(String type) throws UnrecognizedTypeException {
		if (isPredefinedType(type)) {
			return;
		}
		throw new UnrecognizedTypeException("Type " + type + " cannot be recognized as a primitive type for the system!");
	}
}
