/*
 * Feeds pushFromViews queries whose FROM holds derived tables and compares the whole rewritten
 * string.
 */
package it.uniroma1.dis.mastro.sql.optimizer.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * SQLTools.pushFromViews flattens a query over views into one query over their tables; the
 * view conditions, sub-selects included, are requalified with the view-suffixed table aliases.
 */
public class SQLToolsTest {

	@Test
	public void viewConditionsAndTheirSubSelectsFollowTheRenamedTables() {
		String out = SQLTools.pushFromViews("SELECT v1.x, v2.y FROM "
				+ "(SELECT e.id AS x FROM emp e, dept d WHERE e.dept = d.id AND upper(d.name) = 'A') v1, "
				+ "(SELECT s.k AS y FROM s WHERE s.z IN (SELECT rr.z FROM r rr WHERE rr.q = s.k)) v2 "
				+ "WHERE v1.x = v2.y");
		// Each inner alias gets the view name as suffix, so e becomes e_v1 and rr becomes rr_v2.
		// Outer columns become the view's expressions. The outer condition comes first, then each
		// view's condition in FROM order.
		assertEquals("SELECT e_v1.id, s_v2.k FROM emp e_v1, dept d_v1, s s_v2 WHERE (e_v1.id = s_v2.k) "
				+ "AND (e_v1.dept = d_v1.id AND upper(d_v1.name) = 'A') "
				+ "AND (s_v2.z IN (SELECT rr_v2.z FROM r rr_v2 WHERE rr_v2.q = s_v2.k))", out);
	}

	@Test
	public void aliasedItemsAreRenamedAndGroupedViewsKept() {
		String out = SQLTools.pushFromViews("SELECT v1.x AS a, v2.n FROM (SELECT e.id AS x FROM emp e) v1, "
				+ "(SELECT d.k AS k, count(d.id) AS n FROM dept d GROUP BY d.k) v2 WHERE v1.x = v2.k");
		// v2 has GROUP BY, so it stays a derived table and v2.n is left as is. The alias a on the
		// outer item survives the rename.
		assertEquals("SELECT e_v1.id AS a, v2.n FROM emp e_v1, (SELECT d.k AS k, count(d.id) AS n FROM dept d GROUP BY d.k) v2 "
				+ "WHERE (e_v1.id = v2.k)", out);
	}
}
