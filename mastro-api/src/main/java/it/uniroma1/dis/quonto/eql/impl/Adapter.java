/*
 * Wraps an SQL query into a boolean test that returns 1 or 0.
 */
package it.uniroma1.dis.quonto.eql.impl;

import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;

public class Adapter {

	public static String adaptQueryBoolean(String querySql, String alias_query, String systemTable) throws ParseException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT CASE WHEN exists (\n");
		sb.append(querySql);
		// count(*) without GROUP BY always yields one row, so the result is a single row; alias
		// "q" names the derived table alias_q.
		sb.append("\n) THEN 1 ELSE 0 END value \n FROM (SELECT count(*) FROM ").append(systemTable).append(") alias_").append(alias_query);
		return sb.toString();
	}
}
