/*
 * Maps XML Schema type names to DB2 column types and rewrites values of those types as normalized
 * strings. convert does the work: it tests the type against the inherited predicates in a fixed
 * order, parses the value with DatatypeConverter and rebuilds it as text. checkValueType reuses
 * convert and keeps only whether it succeeded.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class DB2DataTypeManager extends AbstractDataTypeManager
{
	/**
	 * Predicates are tried in order, so the first that matches decides; a type none of them
	 * accepts falls back to VARCHAR(255) instead of failing.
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
		
		if (isXmlDateTimeDatatype(xmlType))
			return "TIMESTAMP";
		
		return "VARCHAR(255)";
	}

	/**
	 * A parse failure yields false, but an unrecognized type still throws, since only
	 * ValueTypeMismatchException is caught.
	 */
	public boolean checkValueType(String value, String type)
			throws UnrecognizedTypeException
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

	public String convert(String value, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException
	{
		if (isXmlDateDatatype(type))
		{
			try
			{
				Calendar date = DatatypeConverter.parseDate(value);
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DATE);
				int month = date.get(Calendar.MONTH) + 1;
				// Day/month/year with no zero padding; Calendar.MONTH is zero-based, hence the +1,
				// so index 2 prints as 3.
				return day + "/" + month + "/" + year;
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \""
						+ value + "\" to date!");
			}
		}
		if (isXmlDateTimeDatatype(type))
		{
			try
			{
				Calendar date = DatatypeConverter.parseDateTime(value);
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DATE);
				int month = date.get(Calendar.MONTH) + 1;
				int hour = date.get(Calendar.HOUR_OF_DAY);
				int minute = date.get(Calendar.MINUTE);
				int second = date.get(Calendar.SECOND);
				// Year-month-day, then the time on a 24-hour clock, with no field zero-padded, so
				// 5 seconds prints as "5", not "05".
				return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \""
						+ value + "\" to date!");
			}
		}		
		if (isXmlIntDatatype(type))
		{
			try
			{
				BigInteger intVal = DatatypeConverter.parseInteger(value);
				// BigInteger drops leading zeros, so "007" comes back as "7".
				return intVal.toString();
			}
			catch (IllegalArgumentException ex)
			{
				throw new ValueTypeMismatchException("Cannot convert \""
						+ value + "\" to integer!");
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
				throw new ValueTypeMismatchException("Cannot convert \""
						+ value + "\" to float!");
			}
		}
		if (isXmlStringDatatype(type))
		{
			return value;
		}

		throw new UnrecognizedTypeException("Cannot recognize " + value + " - "
				+ type);
	}
}
