/*
 * Maps XML Schema datatypes to Oracle column types and turns text values into SQL literal text for
 * them. checkValueType validates a value by running convert and catching only
 * ValueTypeMismatchException, so an unrecognized type still reaches the caller as
 * UnrecognizedTypeException. Dates become a to_date call, numbers are normalized through
 * DatatypeConverter, and strings pass through unchanged.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class OracleDataTypeManager extends AbstractDataTypeManager {

    public OracleDataTypeManager() {
    }

    @Override
    public String xmlToSQLTypes(String xmlType) {
        // Checks run in this order, and any type matching none of them falls back to varchar(255),
        // the same as strings.
        if (AbstractDataTypeManager.isXmlStringDatatype(xmlType)) {
            return "varchar(255)";
        } else if (AbstractDataTypeManager.isXmlIntDatatype(xmlType)) {
            return "integer";
        } else if (AbstractDataTypeManager.isXmlDateDatatype(xmlType)) {
            return "date";
        } else if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType)) {
            return "real";
        }
        return "varchar(255)";
    }


    @Override
    public boolean checkValueType(String value, String type)
            throws UnrecognizedTypeException {
        // Stays true unless convert signals a mismatch; the converted text itself is discarded.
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
                // An unparseable date raises IllegalArgumentException, which is turned into a
                // mismatch below.
                Calendar date = DatatypeConverter.parseDate(value);

                int year = date.get(Calendar.YEAR);
                int day = date.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so March is 2 and becomes 3; a day of 5 then gives
                // to_date('<year>/3/5', 'yyyy/mm/dd'), with no zero padding.
                int month = date.get(Calendar.MONTH) + 1;

                return "to_date('" + year + "/" + month + "/" + day + "', 'yyyy/mm/dd')";
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to date!");
            }
        } else if (AbstractDataTypeManager.isXmlIntDatatype(type)) {
            try {
                // The value is parsed as a BigInteger, so large values do not overflow; "007"
                // becomes "7".
                return DatatypeConverter.parseInteger(value).toString();
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to integer!");
            }
        } else if (AbstractDataTypeManager.isXmlFloatDatatype(type)) {
            try {
                // The value is rounded to float precision, and whole numbers gain a fraction, so
                // "1" becomes "1.0".
                return (new Float(DatatypeConverter.parseFloat(value))).toString();
            } catch (IllegalArgumentException iae) {
                throw new ValueTypeMismatchException("Cannot convert \""
                        + value + "\" to float!");
            }
        } else if (AbstractDataTypeManager.isXmlStringDatatype(type)) {
            // String values come back as given, without surrounding quotes.
            return value;
        } else {
            // Types outside the branches above are rejected rather than passed
            // through as text.
            throw new UnrecognizedTypeException("Cannot recognize");
        }
    }
}
