/*
 * Sorts four predicates with mapping counts 12, 1, 8 and 5 and prints them. Arrays.sort uses
 * compareTo, so the order becomes 1, 5, 8, 12 and the printed indices read 1, 3, 2, 0.
 */
package com.quavidor.unfold.model.sorting;

import com.quavidor.unfold.model.Predicate;

import java.util.Arrays;

public class Test {
  
  public static void main (final String[] args) {
  
    final MapCountPredicate mcp1 = new MapCountPredicate (new Predicate ("A1", "a1", 1), 12, 0);
    final MapCountPredicate mcp2 = new MapCountPredicate (new Predicate ("A2", "a2", 1), 1, 1);
    final MapCountPredicate mcp3 = new MapCountPredicate (new Predicate ("A3", "a3", 1), 8, 2);
    final MapCountPredicate mcp4 = new MapCountPredicate (new Predicate ("A4", "a4", 1), 5, 3);
    
    final MapCountPredicate[] a = { mcp1, mcp2, mcp3, mcp4 };
    
    Arrays.sort (a);
    
    System.out.println (Arrays.toString (a));
    
  }
  
}
