/*
 * Maps XML Schema datatypes to SQL Server column types and turns values into the text used for SQL
 * Server, writing dates as compact yyyymmdd digits. convert tries the date, integer, float and
 * string tests in that order and throws for any other type. checkValueType wraps convert and turns
 * only a parse failure into false.
 */
package it.uniroma1.dis.quonto.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class SQLServerDataTypeManager extends AbstractDataTypeManager {

	@Override
	public String xmlToSQLTypes(String xmlType) {
		// Any type outside the four tested groups becomes varchar(255).
		if (AbstractDataTypeManager.isXmlStringDatatype(xmlType))
			return "varchar(255)";
		if (AbstractDataTypeManager.isXmlIntDatatype(xmlType))
			return "int";
		if (AbstractDataTypeManager.isXmlDateDatatype(xmlType))
			return "datetime";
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
				// Padding to two digits keeps the joined string at a fixed width for four-digit
				// years; without it, 2007-03-05 would collapse to "200735".
				String day = String.format("%02d", date.get(Calendar.DAY_OF_MONTH));
				String month = String.format("%02d", date.get(Calendar.MONTH) + 1); // +1? Apparently, (January is 0!)
				// Year, month and day are joined with no separator, month and day padded to two digits, e.g. "2007-12-25"
				// gives "20071225".
				return new StringBuilder().append(year).append(month).append(day).toString();							
								
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		
		if (AbstractDataTypeManager.isXmlIntDatatype(type))			
			try {
				// "007" gives "7"; there is no size limit because the value is a BigInteger.
				return DatatypeConverter.parseInteger(value).toString();			
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		
		if (AbstractDataTypeManager.isXmlFloatDatatype(type))			
			try {
				// For example, "3" becomes "3.0".
				return new Float(DatatypeConverter.parseFloat(value)).toString();	
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		
		if (AbstractDataTypeManager.isXmlStringDatatype(type))			
			return value;	
				
		throw new UnrecognizedTypeException("Cannot recognize " + value + " - " +type);	
	
		}
}
