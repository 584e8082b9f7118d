/*
 * Prints a table to standard output comparing two queries: a title row, a row with both heads and
 * whether the whole queries are equal, then one row per body position. The column width is the
 * longest head or atom string found in either query, taken from the helper below.
 */
package com.quavidor.unfold.model;

public class GenericTools {
	
	/**
	 * Prints a side-by-side comparison of the head and body atoms of two queries
	 */
	public static void compare(Query q1, Query q2) {
		int maxStringSize1 = getMaxAtomStringSise(q1);
		int maxStringSize2 = getMaxAtomStringSise(q2);
		int maxStringSize = maxStringSize1>maxStringSize2?maxStringSize1:maxStringSize2;
		
		int size1ar = q1.getBody().size();
		int size2ar = q2.getBody().size();
		int sizemax = size1ar>size2ar?size1ar:size2ar;
		
		// Each cell is padded and cut to the shared width, e.g. a width of 12 gives "%-12.12s", so
		// both columns line up.
		String formatstring = "%-" + maxStringSize + "." + maxStringSize + "s";
		
		System.out.printf(formatstring + " " + formatstring + " %-8.8s%n" , "Atom 1", "Atom 2", "Equals");
		System.out.printf(formatstring + " " + formatstring + " %-8.8s%n" , q1.getHead().toString(), q2.getHead().toString(), "" + q1.equals(q2));
		
		// Rows run to the longer body; once one body runs out, its cell and the equality cell show
		// "-".
		for (int i=0; i<sizemax; i++) {
			if (i<size1ar && i<size2ar) {
				Atom a1 = q1.getBody().get(i);
				Atom a2 = q2.getBody().get(i);
				System.out.printf(formatstring + " " + formatstring + " %-8.8s%n" , a1.toString(), a2.toString(), "" + a1.equals(a2));
			}
			if (i<size1ar && i>=size2ar) {
				Atom a1 = q1.getBody().get(i);
				System.out.printf(formatstring + " " + formatstring + " %-8.8s%n" , a1.toString(), "-", "-");
			}
			if (i>=size1ar && i<size2ar) {
				Atom a2 = q2.getBody().get(i);
				System.out.printf(formatstring + " " + formatstring + " %-8.8s%n" , "-", a2.toString(), "-");
			}
		}
	}

	private static int getMaxAtomStringSise(Query q) {
		// Starts from the head's length so that the width also fits the head row.
		int max = q.getHead().toString().length();
		for (Atom atom : q.getBody()) {
			max = atom.toString().length()>max?atom.toString().length():max;
		}
		return max;
	}

}
