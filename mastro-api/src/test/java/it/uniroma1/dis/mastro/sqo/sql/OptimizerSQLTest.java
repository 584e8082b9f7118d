/*
 * Each test passes one SQL string to pushWhere and compares the exact rewritten string. Together
 * they cover plain and computed view columns, star and grouped views, base tables, AS aliases and
 * UNION views.
 */
package it.uniroma1.dis.mastro.sqo.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * OptimizerSQL.pushWhere moves the outer conditions on one view into that view, rewritten
 * through its select list, and keeps the others outside.
 */
public class OptimizerSQLTest {

	@Test
	public void conditionsOnPlainColumnsArePushedAndOnComputedOnesKept() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x, v2.y FROM (SELECT t.a AS x, t.c FROM t) v1, "
				+ "(SELECT s.k AS y, CASE WHEN s.z > 0 THEN 1 ELSE 0 END AS w FROM s) v2 "
				+ "WHERE v1.x = 5 AND v2.w = 1 AND v1.c = 'q' AND v1.x = v2.y");
		// v1.x = 5 becomes t.a = 5 and v1.c = 'q' becomes t.c = 'q' inside v1. v2.w maps to a CASE
		// expression and the join spans two views, so both stay outside.
		assertEquals("SELECT v1.x, v2.y FROM (SELECT t.a AS x, t.c FROM t WHERE t.a = 5 AND t.c = 'q') v1, "
				+ "(SELECT s.k AS y, CASE WHEN s.z > 0 THEN 1 ELSE 0 END AS w FROM s) v2 WHERE v1.x = v2.y AND v2.w = 1", out);
	}

	@Test
	public void conditionsOnAStarViewStayOutside() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x FROM (SELECT * FROM t) v1, (SELECT s.k AS y FROM s) v2 "
				+ "WHERE v1.x = 5 AND v2.y = 3");
		// SELECT * gives no select item to rewrite v1.x through, so only v2.y = 3 moves in, as s.k
		// = 3.
		assertEquals("SELECT v1.x FROM (SELECT * FROM t) v1, (SELECT s.k AS y FROM s WHERE s.k = 3) v2 WHERE v1.x = 5", out);
	}

	@Test
	public void conditionsOnATableOrAnAsAliasedViewAreKeptOrPushed() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x FROM (SELECT t.a AS x FROM t) AS v1, s WHERE v1.x = 5 AND s.k = 3");
		// s is a base table, so s.k = 3 stays outside, and the AS before v1 is kept.
		assertEquals("SELECT v1.x FROM (SELECT t.a AS x FROM t WHERE t.a = 5) AS v1, s WHERE s.k = 3", out);
	}

	@Test
	public void conditionsOnAComputedOutputStayOutsideWhole() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x FROM (SELECT t.a AS x, CASE WHEN t.z > 0 THEN 1 ELSE 0 END AS w FROM t) v1 "
				+ "WHERE v1.w IN (1, 2) AND v1.x = v1.w");
		// Both conditions involve the computed w, so the query comes back unchanged.
		assertEquals("SELECT v1.x FROM (SELECT t.a AS x, CASE WHEN t.z > 0 THEN 1 ELSE 0 END AS w FROM t) v1 "
				+ "WHERE v1.w IN (1, 2) AND v1.x = v1.w", out);
	}

	@Test
	public void eachBranchOfAUnionGetsItsOwnRewrittenConditionsAndARefusedOneStaysOutside() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x FROM (SELECT t.a AS x, t.c AS y FROM t UNION SELECT s.b AS x, s.d + 1 AS y FROM s) v1 "
				+ "WHERE NOT v1.x = 5 AND v1.y = 3");
		// Each branch rewrites through its own select list. v1.y maps to s.d + 1 in the second
		// branch, so v1.y = 3 stays outside, while NOT v1.x = 5 goes into both branches.
		assertEquals("SELECT v1.x FROM ((SELECT t.a AS x, t.c AS y FROM t WHERE NOT t.a = 5 AND t.c = 3) UNION "
				+ "(SELECT s.b AS x, s.d + 1 AS y FROM s WHERE NOT s.b = 5)) v1 WHERE v1.y = 3", out);
	}

	@Test
	public void conditionsOnAGroupedViewStayOutside() {
		String out = OptimizerSQL.pushWhere("SELECT v1.x FROM (SELECT t.a AS x FROM t GROUP BY t.a) v1 WHERE v1.x = 5");
		// The GROUP BY view takes no condition, so the query is unchanged.
		assertEquals("SELECT v1.x FROM (SELECT t.a AS x FROM t GROUP BY t.a) v1 WHERE v1.x = 5", out);
	}
}
