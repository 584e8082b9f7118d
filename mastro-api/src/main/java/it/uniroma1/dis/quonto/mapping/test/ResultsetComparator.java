/*
 * Runs two SQL queries on one connection and turns every row into a comma-joined string. It then
 * checks that each string from either query appears among the other's strings. Matches and misses
 * are printed as it goes, and it returns whether no string was missing on either side.
 */
package it.uniroma1.dis.quonto.mapping.test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedList;

/**
 * 
 * Simple comparator of SQL queries
 * 
 *
 */
public class ResultsetComparator {

	/**
	 * Simple Comparator of SQL queries
	 * 
	 * @param conn 		connection used to run both queries
	 * @param oldRew 		old SQL query	
	 * @param newRew	 	new SQL query
	 * @return true if both queries return the same answers
	 * @throws SQLException 
	 */
	public static boolean resultSetComparator(Connection conn, String oldRew, String newRew) throws SQLException{
		
		boolean response = true;
		
		ResultSet rs;
		Collection<String> answers1 = new LinkedList<String>();
		Collection<String> answers2 = new LinkedList<String>();

		Statement stmt1 = null;
		Statement stmt2 = null;
		try {
		stmt1 = conn.createStatement();
		rs = stmt1.executeQuery(oldRew);
		
		// The column count is read from each result's metadata, so the two queries may differ in
		// width; rows of different widths simply never match.
		int arity = rs.getMetaData().getColumnCount();
		
		while (rs.next()) {
			// String.valueOf and string concatenation both render SQL NULL as "null". For example,
			// the row (1, NULL, 'a') becomes "1, null, a".
			String res = String.valueOf(rs.getString(1));
			for (int i = 2; i <= arity; i++) {
				res = res.concat(", " + rs.getString(i));
			}
			answers1.add(res);
			System.out.println(" --[OLD]--> " + res);
		}

		System.out.println(" --[OLD]--> " + answers1.size() + " answer(s) found " );

		stmt2 = conn.createStatement();
		rs = stmt2.executeQuery(newRew);
		arity = rs.getMetaData().getColumnCount();
		
		while (rs.next()) {
			String res = String.valueOf(rs.getString(1));
			for (int i = 2; i <= arity; i++) {
				res = res.concat(", " + rs.getString(i));
			}
			answers2.add(res);
			System.out.println(" --[NEW]--> " + res);
		}

		System.out.println(" --[NEW]--> " + answers2.size() + " answer(s) found " );
		} finally {
			// The nested finally closes stmt2 even if closing stmt1 throws. Closing a statement
			// also closes its result set, so rs needs no separate close.
			try {
				if (stmt1 != null)
					stmt1.close();
			} finally {
				if (stmt2 != null)
					stmt2.close();
			}
		}
		
		// The check uses contains, so row order and repeat counts are ignored. Old answers [a, a]
		// against new answers [a] still yield true.
		for (String res : answers1) {
			if (!answers2.contains(res)) {
				System.err
						.println(" OLD_ANSWER_MISSING: " + res
								+ " not found in answers2");
				response = false;
			}
			else
				System.out.println("OK... " + res + " found in old answers");
		}
		
		for (String res : answers2) {
			if (!answers1.contains(res)) {
				System.err
						.println(" NEW_ANSWER_MISSING: " + res
								+ " not found in answers2");
				response = false;
			}
			else
				System.out.println("OK... " + res + " found in new answers");

		}
		
		// The result is false as soon as any single string is missing from either side. Two empty
		// results compare as true.
		return response;
	}
}
