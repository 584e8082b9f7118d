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
public class DB2DataTypeManager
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
		// Checks run in this order and the first match wins. Anything none of them accept falls
		// through to VARCHAR(255) below.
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
		if (AbstractDataTypeManager.isXmlDateTimeDatatype(xmlType))
        {
            return "TIMESTAMP";
        }
		
		// Unrecognized types fall back to VARCHAR(255) here, whereas convert throws
		// UnrecognizedTypeException for them.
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
			// The converted string is discarded; only whether conversion succeeds matters.
			// UnrecognizedTypeException is not caught, so an unknown type propagates instead of
			// giving false.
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
				// Malformed input makes parseDate throw IllegalArgumentException, which is turned
				// into ValueTypeMismatchException below.
				java.util.Calendar date = DatatypeConverter.parseDate(value);

				// Get the correct form: DD/MM/YYYY
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = date.get(Calendar.MONTH) + 1;
				// Fields are not zero-padded: day 5 and month 3 give "5/3/" followed by the year.
				return "" + day + "/" + month + "/" + year;
			}
			catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:date format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		}
		else  if (isXmlDateTimeDatatype(type))
		{
			try
			{
				// Malformed input makes parseDateTime throw IllegalArgumentException, which is
				// turned into ValueTypeMismatchException below.
				java.util.Calendar time = DatatypeConverter.parseDateTime(value);

				// Build the form: YYYY-DD-MM hh:mm:ss
				int year = time.get(Calendar.YEAR);
				int day = time.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from zero, hence the +1.
				int month = time.get(Calendar.MONTH) + 1;
				int hour = time.get(Calendar.HOUR_OF_DAY);
				int minute = time.get(Calendar.MINUTE);
				int second = time.get(Calendar.SECOND);
				return "" + year + "-" + day + "-" + month + " " + hour + ":" + minute + ":" + second ;
			}
			catch (IllegalArgumentException ex)
			{
				// It wasn't in the xsd:dateTime format
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		}
		else if (isXmlIntDatatype(type))
		{
			try
			{
				// parseInteger yields a BigInteger, so values of any size pass.
				// NumberFormatException extends IllegalArgumentException and is caught below. The
				// text is normalized, e.g. "+007" becomes "7".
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
				// Output follows Float.toString: "1" becomes "1.0", and extra digits are rounded
				// to float precision.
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
			// Strings are returned unchanged and unescaped, so every value is compatible with a
			// string type.
			return value;
		}
		else
		{
			// Unknown types throw here, while xmlToSQLTypes maps them to VARCHAR(255).
			throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
		}
	}
}
