/*
 * Maps XML Schema type names to H2 column type strings and converts values to normalized text,
 * with checkValueType built on convert. The column type names come from four public static
 * strings, so reassigning one changes the output of every H2DataTypeManager. Types are tested in a
 * fixed order, and the first predicate that matches decides.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class H2DataTypeManager extends AbstractDataTypeManager
{
	/**
	 * Not final, so any code can reassign it at runtime; both the string case and the fallback
	 * append "(255)" to it.
	 */
	public static String varcharString = "varchar";
	public static String integerString = "integer";
	public static String floatString = "float";
	public static String dateString = "date";
	
	public String xmlToSQLTypes(String xmlType)
	{
		if(isXmlStringDatatype(xmlType))
		{
			return varcharString + "(255)";
		}
		if (isXmlIntDatatype(xmlType))
		{
			return integerString;
		}
		if (isXmlDateDatatype(xmlType))
		{
			return dateString;
		}
		if (isXmlFloatDatatype(xmlType))
		{
			return floatString;
		}
	
		// Unknown types fall back to varchar(255), so this method never throws.
		return varcharString + "(255)";
	}
	
	public boolean checkValueType(String value, String type) throws UnrecognizedTypeException
	{
		try
		{
			convert(value, type);
			return true;
		}
		catch (ValueTypeMismatchException e)
		{
			return false;
		}
	}
	
	public String convert(String value, String type) throws ValueTypeMismatchException, UnrecognizedTypeException
	{
		if (isXmlDateDatatype(type))
		{
			try
			{
				Calendar date = DatatypeConverter.parseDate(value);
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DATE);
				int month = date.get(Calendar.MONTH) + 1;
				// Year-month-day with no padding; Calendar months are zero-based, hence the +1.
				return year + "-" + month + "-" + day;
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		}		
		if (isXmlIntDatatype(type))
		{
			try
			{
				BigInteger intVal = DatatypeConverter.parseInteger(value);
				// BigInteger prints without leading zeros, so "0042" becomes "42".
				return intVal.toString();
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		}		
		if (isXmlFloatDatatype(type))
		{
			try
			{
				Float floatVal = DatatypeConverter.parseFloat(value);
				return floatVal.toString();
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		}		
		if (isXmlStringDatatype(type))
		{
			return value;
		}
		
		// Unlike the other managers, this message names only the type, not the value.
		throw new UnrecognizedTypeException("Cannot convert " + type + " to one of the supported datatypes in QuOnto!");
	}
}
