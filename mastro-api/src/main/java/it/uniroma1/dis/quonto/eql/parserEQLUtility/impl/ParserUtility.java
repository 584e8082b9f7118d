package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import java.util.Locale;

/**
 * Helpers for the EQL parser.
 */
public class ParserUtility {

	private static final String[] AGGREGATES = { "COUNT", "SUM", "AVG", "MIN", "MAX" };

	/**
	 * The aggregate function a select item calls, in upper case, or null when it calls none:
	 * "count(*)" and "SUM(t.x)" give "COUNT" and "SUM", "t.x" gives null.
	 */
	public static String getAggregateCall(String item) {
		if (item == null)
			return null;
		String s = item.trim();
		int par = s.indexOf('(');
		if (par <= 0 || !s.endsWith(")"))
			return null;
		String name = s.substring(0, par).trim().toUpperCase(Locale.ROOT);
		for (String a : AGGREGATES) {
			if (a.equals(name))
				return a;
		}
		return null;
	}
}
