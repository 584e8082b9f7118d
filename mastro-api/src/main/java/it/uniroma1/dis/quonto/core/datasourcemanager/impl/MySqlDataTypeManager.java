/*
 * Maps XML Schema type names to lowercase MySQL column types and rewrites values of date, integer,
 * float and string types as text. convert picks the first predicate that accepts the type, parses
 * the value through DatatypeConverter and formats the result, turning any IllegalArgumentException
 * into ValueTypeMismatchException. checkValueType calls convert and reduces the outcome to true or
 * false.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.math.BigInteger;
import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class MySqlDataTypeManager extends AbstractDataTypeManager
{
   /**
    * Never throws: a type that none of the four predicates recognizes becomes varchar(255).
    */
   public String xmlToSQLTypes(String xmlType)
   {
      if (isXmlStringDatatype(xmlType))
         return "varchar(255)";

      if (isXmlIntDatatype(xmlType))
         return "integer";

      if (isXmlDateDatatype(xmlType))
         return "date";

      if (isXmlFloatDatatype(xmlType))
         return "float";

      return "varchar(255)";
   }

   /**
    * Returns false for a value that fails to parse, but lets UnrecognizedTypeException through for
    * an unknown type.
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
            // Calendar months count from 0, so the +1 turns index 0 into 1; the parts are not
            // zero-padded.
            return year + "-" + month + "-" + day;
         }
         catch (IllegalArgumentException ex)
         {
            throw new ValueTypeMismatchException("Cannot convert \"" + value
                  + "\" to date!");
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
            throw new ValueTypeMismatchException("Cannot convert \"" + value
                  + "\" to integer!");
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
            throw new ValueTypeMismatchException("Cannot convert \"" + value
                  + "\" to float!");
         }
      }
      if (isXmlStringDatatype(type))
      {
         // String values pass through unchanged, with no quoting or escaping.
         return value;
      }

      // Reached only when none of the four predicates accepts the type.
      throw new UnrecognizedTypeException("Cannot recognize " + value + " - " + type);
   }

}
