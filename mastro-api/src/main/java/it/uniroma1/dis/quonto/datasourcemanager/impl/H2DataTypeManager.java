package it.uniroma1.dis.quonto.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

/**
 * Helper class to manage data types.
 * 
 */
public class H2DataTypeManager
	extends AbstractDataTypeManager
{
	/**
	 * These fields are static and not final, so reassigning one changes the SQL type names for
	 * every instance.
	 */
	public static String varcharString = "varchar";
	public static String integerString = "integer";
	public static String floatString = "float";
	public static String dateString = "date";
	
	/**
	 * Translates the XSD type to the {@link it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager} type.
	 * @param xmlType  the xsd input type.
	 * @return the corresponding data source type.
	 */
	@Override
	public String xmlToSQLTypes(String xmlType)
	{
		// The first matching check wins. Anything none of them accept falls back to varchar(255)
		// below.
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
		{
			return varcharString + "(255)";
		}
		if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
		{
			return integerString;
		}
		if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
		{
			return dateString;
		}
		if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType))
		{
			return floatString;
		}
		return varcharString + "(255)";
	}

	/**
	 * Checks if a value is compatible with the specified type.
	 * @param value		String representation of the value.
	 * @param type		Type to check compatibility of the value.
	 * @return {@code true} if the value is compatible with the given type, {@code false} otherwise.
	 * @throws UnrecognizedTypeException 
	 * 		when a new type is provided.
	 */
	@Override
	public boolean checkValueType(String value, String type)
		throws UnrecognizedTypeException
	{
		try
		{
			// Only success matters here. UnrecognizedTypeException is not caught, so an unknown
			// type propagates instead of giving false.
			convert(value, type);
			return true;
		} catch (ValueTypeMismatchException e)
		{
			return false;
		}
	}

	/**
	 * Convert a value in the correct format given the type.
	 * 
	 * @param value
	 *            the input string value.
	 * @param type
	 *            the type of the specified value.
	 * @return the string translation of the input value in the correct format according to the specified type, if
	 *         possible.
	 * @throws ValueTypeMismatchException
	 *             if the value is not compatible with the type, or if it is not in the correct form.
	 * @throws UnrecognizedTypeException
	 *             if the type is not recognized.
	 */
	@Override
	public String convert(String value, String type)
		throws ValueTypeMismatchException, UnrecognizedTypeException
	{
		if (isXmlDateDatatype(type))
		{
			try
			{
				// Input not in xsd:date form throws IllegalArgumentException, reported below as a
				// type mismatch.
				java.util.Calendar date = DatatypeConverter.parseDate(value);

				// Get the correct form: YYYY-MM-DD
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = date.get(Calendar.MONTH) + 1;
				// Month and day are not zero-padded: month 3, day 5 give year-3-5.
				return "" + year + "-" + month + "-" + day;
			}
			catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:date format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		}
		else if (isXmlIntDatatype(type))
		{
			try
			{
				// BigInteger result, so large values pass without overflow. Text is normalized,
				// e.g. "+007" becomes "7".
				return DatatypeConverter.parseInteger(value).toString();
			}
			catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:integer format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		}
		else if (isXmlFloatDatatype(type))
		{
			try
			{
				Float f = DatatypeConverter.parseFloat(value);
				// Float.toString output: "1" becomes "1.0", and extra digits round to float
				// precision.
				return f.toString();
			}
			catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:float format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		}
		else if (isXmlStringDatatype(type))
		{
			// Strings are passed through unchanged, so any value matches a string type.
			return value;
		}
		else
		{
			// This message names only the type, not the value.
			throw new UnrecognizedTypeException("Cannot convert " + type + " to one of the supported datatypes in QuOnto!");
		}
	}
}
