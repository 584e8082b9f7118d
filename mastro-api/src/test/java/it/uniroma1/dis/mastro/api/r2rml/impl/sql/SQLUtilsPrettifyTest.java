/*
 * Tests SQLUtils string helpers. prettify must put the main clauses on their own lines while
 * JSqlParser still reads the same statement. An optimizer hint comment must survive both prettify
 * and addSelectExpression, and a statement that is not a select makes prettify throw
 * SQLParserException. addConstantExpression must double a single quote inside the constant.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import org.junit.Test;

/**
 * SQLUtils.prettify prints a select over several lines without changing it.
 */
public class SQLUtilsPrettifyTest {

	@Test
	public void clausesGoOnTheirOwnLinesAndTheQueryIsUnchanged() throws Exception {
		// The query mixes DISTINCT, an alias, a LEFT JOIN, a comma join, GROUP BY, HAVING and
		// ORDER BY, so every clause kind goes through the printer.
		String sql = "SELECT DISTINCT e.id AS x, d.name FROM emp e LEFT JOIN dept d ON e.dept = d.id, proj p "
				+ "WHERE e.sal > 10 AND p.id = e.id GROUP BY e.id, d.name HAVING count(*) > 1 ORDER BY x";

		String pretty = SQLUtils.prettify(sql);

		assertTrue(pretty, pretty.contains("\nFROM emp e"));
		assertTrue(pretty, pretty.contains("\nWHERE "));
		assertTrue(pretty, pretty.contains("\nGROUP BY e.id, d.name"));
		assertTrue(pretty, pretty.contains("\nHAVING "));
		// Both texts go through JSqlParser's own printing, so whitespace is ignored but any change
		// to the parsed statement fails.
		assertEquals(CCJSqlParserUtil.parse(sql).toString(), CCJSqlParserUtil.parse(pretty).toString());
	}

	@Test
	public void aHintNamingASystemViewIsCopiedAsIs() {
		String sql = "SELECT /*+ INDEX(v$session) */ id FROM emp";
		String pretty = SQLUtils.prettify(sql);
		String extended = SQLUtils.addSelectExpression(sql, "1", "one");

		assertTrue(pretty, pretty.contains("/*+ INDEX(v$session) */"));
		assertTrue(extended, extended.contains("/*+ INDEX(v$session) */"));
	}

	@Test(expected = SQLParserException.class)
	public void aStatementThatIsNotASelectIsRejected() {
		SQLUtils.prettify("DELETE FROM emp WHERE id = 1");
	}

	@Test
	public void aQuoteInsideAConstantIsDoubled() {
		String sql = SQLUtils.addConstantExpression("SELECT id FROM emp", "O'Brien", "c");

		// Inside an SQL string literal a quote is written twice, so O'Brien becomes 'O''Brien'.
		assertTrue(sql, sql.contains("'O''Brien' AS c"));
	}
}
