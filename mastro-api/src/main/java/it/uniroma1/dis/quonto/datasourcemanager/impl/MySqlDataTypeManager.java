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
public class MySqlDataTypeManager extends AbstractDataTypeManager
{
	/**
	 * Translates the XSD type to the {@link it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager} type.
	 * @param xmlType  the xsd input type.
	 * @return the corresponding data source type.
	 */
	@Override
	public String xmlToSQLTypes(String xmlType)
	{
		// Order decides the result when a type matches more than one check. Unmatched types map to
		// varchar(255).
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
		{
			return "varchar(255)";
		} else if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
		{
			return "integer";
		} else if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
		{
			return "date";
		} else if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType))
		{
			return "float";
		} else
		{
			return "varchar(255)";
		}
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
			// The converted value is thrown away; only whether conversion fails matters. An
			// unknown type is not turned into false.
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
				// Input not in xsd:date form throws IllegalArgumentException, caught below.
				Calendar date = DatatypeConverter.parseDate(value);

				// Get the correct form: YYYY-MM-DD (mysql)
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = date.get(Calendar.MONTH) + 1;
				// No zero-padding: month 3, day 5 give year-3-5.
				return "" + year + "-" + month + "-" + day;

			} catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:date format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		} else if (isXmlIntDatatype(type))
		{
			try
			{
				// BigInteger parsing accepts any size and normalizes the text, e.g. "+007" to "7".
				return DatatypeConverter.parseInteger(value).toString();

			} catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:integer format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		} else if (isXmlFloatDatatype(type))
		{
			try
			{
				Float f = DatatypeConverter.parseFloat(value);
				// "1" comes back as "1.0", and values round to float precision.
				return f.toString();

			} catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:float format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		} else if (isXmlStringDatatype(type))
		{
			// Returned unchanged and unescaped.
			return value;
		} else
		{
			// Unknown types throw here, while xmlToSQLTypes maps them to varchar(255).
			throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
		}
	}	
}
