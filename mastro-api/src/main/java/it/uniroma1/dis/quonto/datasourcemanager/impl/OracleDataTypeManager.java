/*
 * Maps XML Schema datatypes to Oracle column types and turns a lexical value into the text used
 * for Oracle. Unlike the sibling converters, it renders a date as a to_date(...) SQL expression
 * rather than a plain literal. checkValueType only reports whether convert throws a mismatch.
 */
package it.uniroma1.dis.quonto.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class OracleDataTypeManager extends AbstractDataTypeManager {

	@Override
	public String xmlToSQLTypes(String xmlType) {
		// Unmatched types fall back to varchar(255) instead of failing, while convert throws for
		// them.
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
				// Month and day are not padded and the output carries its own format mask, e.g.
				// "2007-03-05" gives to_date('2007/3/5', 'yyyy/mm/dd').
				return new StringBuilder().append("to_date('").append(year).append("/").append(month).append("/").append(day).append("', 'yyyy/mm/dd')").toString();
							
								
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to date!");
			}
		
		if (AbstractDataTypeManager.isXmlIntDatatype(type))			
			try {
				// Leading zeros vanish: "007" yields "7".
				return DatatypeConverter.parseInteger(value).toString();			
			} catch (IllegalArgumentException ex) {
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to integer!");
			}
		
		if (AbstractDataTypeManager.isXmlFloatDatatype(type))			
			try {
				// Float.toString output, e.g. "3" becomes "3.0".
				return new Float(DatatypeConverter.parseFloat(value)).toString();	
			} catch (IllegalArgumentException ex) {
				
				throw new ValueTypeMismatchException("Cannot convert \"" + value + "\" to float!");
			}
		
		if (AbstractDataTypeManager.isXmlStringDatatype(type))			
				return value;	
		

	
		// Reached only when the type matches none of the four datatype tests; the message names
		// neither the value nor the type.
		throw new UnrecognizedTypeException("Cannot recognize");
		}

}
