/*
 * Maps XML Schema datatypes to SQLite column types and turns a lexical value of such a type into
 * the text form used for SQLite. xmlToSQLTypes and convert share the base class's isXml…Datatype
 * tests. checkValueType reuses convert and looks only at whether it throws.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

public class SQLiteDataTypeManager extends AbstractDataTypeManager {

	@Override
	public String xmlToSQLTypes(String xmlType) {
		// Tests run in order and the first match wins; any type that no test accepts, including an
		// unknown one, becomes VARCHAR(255).
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
			return "VARCHAR(255)";
		if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
			return "INTEGER";
		if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
			return "DATETIME";
		if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType))
			return "FLOAT";
		return "VARCHAR(255)";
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
		
		// The value is parsed with the xsd:date lexical rules; text that does not parse raises
		// IllegalArgumentException, which is rethrown as ValueTypeMismatchException.
		if (AbstractDataTypeManager.isXmlDateDatatype(type))
			try {
				Calendar date = DatatypeConverter.parseDate(value);
				int year = date.get(Calendar.YEAR);
				String day = String.format(Locale.ROOT, "%02d", date.get(Calendar.DAY_OF_MONTH));
				String month = String.format(Locale.ROOT, "%02d", date.get(Calendar.MONTH) + 1); // +1? Apparently, (January is 0!)
				// Month and day are zero-padded: "2007-03-05" stays "2007-03-05".
				return new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();							
								
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		
		if (AbstractDataTypeManager.isXmlIntDatatype(type))			
			try {
				// BigInteger parsing drops leading zeros and has no size limit: "007" gives "7".
				return DatatypeConverter.parseInteger(value).toString();			
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		
		if (AbstractDataTypeManager.isXmlFloatDatatype(type))			
			try {
				// The result is Float.toString of the parsed value, so "3" becomes "3.0".
				return new Float(DatatypeConverter.parseFloat(value)).toString();	
			} catch (IllegalArgumentException ex) {
				
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		
		if (AbstractDataTypeManager.isXmlStringDatatype(type))			
				return value;	
		
		// Reached only when no datatype test above matched the type.
		throw new UnrecognizedTypeException("Cannot recognize " + value + " - " +type);	
	
		}

}
