/*
 * Prints two queries side by side as a text table for comparing them by eye. The table has a
 * header row, then a row for the heads showing whether the whole queries are equal, then one row
 * per body position showing whether the atoms at that position are equal.
 */
package com.quavidor.unfold.tools;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Query;

public class GenericTools {
  
  public static void compare (final Query q1, final Query q2) {
  
    final int max1 = getMaxAtomStringSise (q1);
    final int max2 = getMaxAtomStringSise (q2);
    
    // The column width is the longest head or atom string across both queries, so no head or atom
    // is cut off.
    final int max = max1 > max2 ? max1 : max2;
    
    final int max1ar = q1.getBody ( ).size ( );
    final int max2ar = q2.getBody ( ).size ( );
    
    final int maxar = max1ar > max2ar ? max1ar : max2ar;
    
    // Builds "%-N.Ns", which left-justifies each value and pads or truncates it to exactly N
    // characters. With N = 4 the header "Atom 1" prints as "Atom".
    final String format = new StringBuilder ("%-").append (max).append (".").append (max).append ("s").toString ( );
    
    System.out.printf (new StringBuilder (format).append (" ").append (format).append (" %-8.8s%n").toString ( ), "Atom 1", "Atom 2", "Equals");
    
    // The third column of the head row holds q1.equals(q2), which is the equality of the whole
    // queries, not of the heads alone.
    System.out.printf (new StringBuilder (format).append (" ").append (format).append (" %-8.8s%n").toString ( ),
        q1.getHead ( ).toString ( ), q2.getHead ( ).toString ( ), new StringBuilder ( ).append (q1.equals (q2)).toString ( ));
    
    for (int i = 0; i < maxar; i++) {
      if (i < max1ar && i < max2ar) {
        final Atom a1 = q1.getBody ( ).get (i);
        final Atom a2 = q2.getBody ( ).get (i);
        System.out.printf (new StringBuilder (format).append (" ").append (format).append (" %-8.8s%n").toString ( ), a1.toString ( ),
            a2.toString ( ), new StringBuilder ( ).append (a1.equals (a2)).toString ( ));
      }
      // When the bodies differ in length, the missing side and the equality column show "-". For
      // example, bodies of 3 and 2 atoms give a last row with q1's third atom beside "-".
      if (i < max1ar &&!(i < max2ar)) {
        final Atom a1 = q1.getBody ( ).get (i);
        System.out.printf (new StringBuilder (format).append (" ").append (format).append (" %-8.8s%n").toString ( ), a1.toString ( ), "-",
            "-");
      }
      if (!(i < max1ar) && i < max2ar) {
        final Atom a2 = q2.getBody ( ).get (i);
        System.out.printf (new StringBuilder (format).append (" ").append (format).append (" %-8.8s%n").toString ( ), "-", a2.toString ( ),
            "-");
      }
    }
  }
  
  /**
   * Starts from the head length, so a query with an empty body still yields its head's length as
   * the width.
   */
  private static int getMaxAtomStringSise (final Query q1) {
  
    int max = q1.getHead ( ).toString ( ).length ( );
    
    for (final Atom a : q1.getBody ( )) {
      max = a.toString ( ).length ( ) > max ? a.toString ( ).length ( ) : max;
    }
    
    return max;
  }
  
}
