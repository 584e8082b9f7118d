package it.uniroma1.dis.quonto.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

/**
 * Internal class.
 * Helper class to manage data types.
 * 
 */
public class DerbyDataTypeManager
	extends AbstractDataTypeManager
{
	/**
	 * Translates the XSD type to the {@link it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager} type.
	 * @param xmlType  the xsd input type.
	 * @return the corresponding data source type.
	 */
	@Override
	public String xmlToSQLTypes(String xmlType)
	{
		// The first matching check wins. There is no dateTime branch, so any type none of these
		// four checks accept maps to VARCHAR(255).
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
		{
			return "VARCHAR(255)";
		}
		if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
		{
			return "INTEGER";
		}
		if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
		{
			return "DATE";
		}
		if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType))
		{
			return "FLOAT";
		}
		return "VARCHAR(255)";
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
			// Only success matters here. An unknown type still propagates as
			// UnrecognizedTypeException rather than returning false.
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
				// A value not in xsd:date form makes parseDate throw IllegalArgumentException,
				// caught below.
				java.util.Calendar date = DatatypeConverter.parseDate(value);

				// Get the correct form: YYYY-MM-DD
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = date.get(Calendar.MONTH) + 1;
				// No zero-padding: month 3 and day 5 come out as year-3-5.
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
				// BigInteger parsing has no size limit, and the text is normalized, e.g. "+007"
				// becomes "7".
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
				// Float.toString renders "1" as "1.0" and rounds to float precision.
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
			// Returned as is, so any value counts as a valid string.
			return value;
		}
		else
		{
			// Unlike xmlToSQLTypes, an unknown type is an error here.
			throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
		}
	}
}
