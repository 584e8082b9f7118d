/*
 * Maps XML Schema datatypes to PostgreSQL column types and turns text values into SQL text for
 * them. It follows the same pattern as the other type managers: checkValueType runs convert and
 * turns only ValueTypeMismatchException into false. Unlike the Oracle version, dates become bare
 * year-month-day text, datetime maps to timestamp, and unmatched types are quoted instead of
 * rejected.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class PostgresDataTypeManager extends AbstractDataTypeManager {

    public PostgresDataTypeManager() {
    }

    @Override
    public String xmlToSQLTypes(String xmlType) {
    	// The date check comes before datetime, so a type that satisfies both maps to date;
    	// anything unmatched becomes varchar(255).
    	if (AbstractDataTypeManager.isXmlStringDatatype(xmlType)) {
    		return "varchar(255)";
   		} else if (AbstractDataTypeManager.isXmlIntDatatype(xmlType)) {
    		return "integer";
    	} else if (AbstractDataTypeManager.isXmlDateDatatype(xmlType)) {
    		return "date";
    	} else if (AbstractDataTypeManager.isXmlDateTimeDatatype(xmlType)) {
    		return "timestamp";
    	} else if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType)) {
    		return "real";
    	}
    	return "varchar(255)";
    }

    @Override
    public boolean checkValueType(String value, String type)
            throws UnrecognizedTypeException {
        // None of convert's branches throws UnrecognizedTypeException, so the result here depends
        // only on whether the value parses.
        boolean result = true;

        try {
            convert(value, type);
        } catch (ValueTypeMismatchException vtme) {
            result = false;
        }
        return result;
    }

    @Override
    public String convert(String value, String type)
            throws ValueTypeMismatchException, UnrecognizedTypeException {
        if (AbstractDataTypeManager.isXmlDateDatatype(type)) {
            try {
                // An unparseable date raises IllegalArgumentException, which is reported as a
                // mismatch.
                Calendar date = DatatypeConverter.parseDate(value);

                int year = date.get(Calendar.YEAR);
                int day = date.get(Calendar.DAY_OF_MONTH);
                int month = date.get(Calendar.MONTH) + 1;

                // Calendar.MONTH is zero-based, hence the +1; month index 2 with day 5 gives
                // "<year>-3-5", with no zero padding and no quotes.
                return year + "-" + month + "-" + day;
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to date!");
            }
        } else if (AbstractDataTypeManager.isXmlIntDatatype(type)) {
            try {
                // The value is parsed as a BigInteger, so "007" becomes "7" and large values do
                // not overflow.
                return DatatypeConverter.parseInteger(value).toString();
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to integer!");
            }
        } else if (AbstractDataTypeManager.isXmlFloatDatatype(type)) {
            try {
                // The value is rounded to float precision, so "1" becomes "1.0".
                return (new Float(DatatypeConverter.parseFloat(value))).toString();
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to float!");
            }
        } else if (AbstractDataTypeManager.isXmlStringDatatype(type)) {
            // String values are returned without quotes, while the fallback below adds them.
            return value;
        } else {
        	// Types matching none of the four checks have their value wrapped in single quotes, so
        	// "x" becomes "'x'".
        	return "'" + value + "'";
        }
    }

}
