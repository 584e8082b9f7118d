/*
 * Maps XML Schema type names to Derby column types and normalizes values of those types to
 * strings. convert tests the date, integer, float and string predicates in that order and reparses
 * the value with DatatypeConverter. checkValueType wraps convert and reports success as a boolean.
 * There is no date-time branch here, unlike the DB2 manager.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class DerbyDataTypeManager extends AbstractDataTypeManager
{
	/**
	 * Unmatched types default to VARCHAR(255), so this method never fails.
	 */
	public String xmlToSQLTypes(String xmlType)
	{
		if (isXmlStringDatatype(xmlType))
			return "VARCHAR(255)";

		if (isXmlIntDatatype(xmlType))
			return "INTEGER";

		if (isXmlDateDatatype(xmlType))
			return "DATE";

		if (isXmlFloatDatatype(xmlType))
			return "FLOAT";

		return "VARCHAR(255)";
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
			// Only a value mismatch maps to false; an UnrecognizedTypeException from convert
			// propagates to the caller.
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
				// Year-month-day without padding; one is added because Calendar months start at 0.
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
				// Float.toString adds a fractional part, so input "1" comes back as "1.0".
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

		// Reached when none of the four predicates accepts the type; the message names both the
		// value and the type.
		throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
	}	
}
