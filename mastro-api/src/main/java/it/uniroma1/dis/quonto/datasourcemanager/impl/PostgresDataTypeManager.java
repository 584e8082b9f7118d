/*
 * Maps XML Schema datatypes to PostgreSQL column types and renders values as text for PostgreSQL.
 * Unlike its sibling converters, convert never throws UnrecognizedTypeException: a type it does
 * not recognize comes back as the value wrapped in single quotes. checkValueType delegates to
 * convert and reports only whether parsing failed.
 */
package it.uniroma1.dis.quonto.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class PostgresDataTypeManager extends AbstractDataTypeManager {

	@Override
	public String xmlToSQLTypes(String xmlType) {
		// The first matching test wins; unknown types map to varchar(255).
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
			return "varchar(255)";
		if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
			return "integer";
		if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
			return "date";
		if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType))
			return "real";
		return "varchar(255)";
	}
	
	@Override
	public boolean checkValueType(String value, String type) throws UnrecognizedTypeException {
		try {
			convert(value, type);
			return true;
		} catch (ValueTypeMismatchException e) {
			return false;
		}
	}	

	@Override
	public String convert(String value, String type)  throws ValueTypeMismatchException, UnrecognizedTypeException {
		
		if (AbstractDataTypeManager.isXmlDateDatatype(type))
			try {
				Calendar date = DatatypeConverter.parseDate(value);
				int year = date.get(Calendar.YEAR);
				int day = date.get(Calendar.DAY_OF_MONTH);
				int month = date.get(Calendar.MONTH) + 1; // +1? Apparently, (January is 0!)
				// Month and day are not zero-padded here, so "2007-03-05" becomes "2007-3-5".
				return new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();							
								
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		
		if (AbstractDataTypeManager.isXmlIntDatatype(type))			
			try {
				// Parsed as an arbitrary-size integer, so "007" becomes "7".
				return DatatypeConverter.parseInteger(value).toString();			
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		
		if (AbstractDataTypeManager.isXmlFloatDatatype(type))			
			try {
				return new Float(DatatypeConverter.parseFloat(value)).toString();	
			} catch (IllegalArgumentException ex) {
				
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		
		if (AbstractDataTypeManager.isXmlStringDatatype(type))			
				return value;	
		
		// Fallback for any unrecognized type: the value is quoted as it is, e.g. abc gives 'abc'.
		return new StringBuilder().append("'").append(value).append("'").toString();	
	
		}

}
