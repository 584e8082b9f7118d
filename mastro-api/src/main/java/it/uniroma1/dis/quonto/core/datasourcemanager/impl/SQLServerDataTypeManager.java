/*
 * Maps XML Schema datatypes to SQL Server column types and turns text values into SQL text for
 * them. checkValueType validates by running convert, returning false only on
 * ValueTypeMismatchException and letting UnrecognizedTypeException propagate. Dates become compact
 * digit strings with zero-padded month and day, numbers are normalized through DatatypeConverter,
 * and types outside the handled branches are rejected.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class SQLServerDataTypeManager extends AbstractDataTypeManager {

    public SQLServerDataTypeManager() {

    }

    @Override
    public String xmlToSQLTypes(String xmlType) {
        // Dates map to datetime rather than date, and anything unmatched falls back to
        // varchar(255).
        if (AbstractDataTypeManager.isXmlStringDatatype(xmlType)) {
            return "varchar(255)";
        } else if (AbstractDataTypeManager.isXmlIntDatatype(xmlType)) {
            return "int";
        } else if (AbstractDataTypeManager.isXmlDateDatatype(xmlType)) {
            return "datetime";
        } else if (AbstractDataTypeManager.isXmlFloatDatatype(xmlType)) {
            return "real";
        }
        return "varchar(255)";
    }

    @Override
    public boolean checkValueType(String value, String type)
            throws UnrecognizedTypeException {
        // Stays true unless convert signals a mismatch; an unrecognized type propagates out of
        // this method instead of giving false.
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
                // %02d pads single-digit days, so 5 becomes "05" and the result always ends in
                // exactly four digits.
                String day = String.format("%02d", date.get(Calendar.DAY_OF_MONTH));
                // January is represented by 0 therefore we add 1
                // so that January = 1
                String month = String.format("%02d", date.get(Calendar.MONTH) + 1);

                // Fields are concatenated with no separator, month and day padded to two digits;
                // for example, month 3 and day 5 append "0305" to the year.
                return year + "" + month + "" + day;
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
        } else if (AbstractDataTypeManager.isXmlFloatDatatype(type)) {
            return value;
        } else {
            // Types reaching this branch raise UnrecognizedTypeException, with both the value and
            // the type in the message, and checkValueType does not catch it.
            throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
        }
    }

}
