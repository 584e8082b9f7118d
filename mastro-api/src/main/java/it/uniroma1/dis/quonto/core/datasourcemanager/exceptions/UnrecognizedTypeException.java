/*
 * Checked exception with an optional message and no cause; convert in the type managers throws it
 * when a type matches no supported datatype.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.exceptions;

public class UnrecognizedTypeException extends Exception
{

   private static final long serialVersionUID = 1L;

   public UnrecognizedTypeException()
   {
      super();
   }

   public UnrecognizedTypeException(String msg)
   {
      super(msg);
   }
}
