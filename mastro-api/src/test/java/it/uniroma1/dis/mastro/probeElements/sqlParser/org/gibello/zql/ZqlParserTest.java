package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/**
 * Reads mapping bodies the way the probe tools' getIndex does: one parser, initParser on the body
 * with a semicolon added, readStatement, then the columns and aliases of the select list.
 */
public class ZqlParserTest {

	private static ZQuery read(ZqlParser parser, String sql) throws Exception {
		parser.initParser(new ByteArrayInputStream((sql + ";").getBytes("UTF-8")));
		return (ZQuery) parser.readStatement();
	}

	private static List<String> columns(ZQuery q) {
		List<String> l = new LinkedList<String>();
		for (ZSelectItem i : q.getSelect()) l.add(i.getColumn());
		return l;
	}

	private static List<String> aliases(ZQuery q) {
		List<String> l = new LinkedList<String>();
		for (ZSelectItem i : q.getSelect()) l.add(i.getAlias());
		return l;
	}

	@Test
	public void selectListGivesColumnsAndAliasesForEachBody() throws Exception {
		ZqlParser parser = new ZqlParser();
		ZQuery q = read(parser, "SELECT e.id AS pid, e.name, CONCAT('p', e.id) AS uri FROM emp e "
				+ "LEFT JOIN dept d ON e.dept = d.id WHERE e.age > 30 AND e.name NOT LIKE 'x%'");
		assertEquals(Arrays.asList("id", "name", null), columns(q));
		assertEquals(Arrays.asList("pid", null, "uri"), aliases(q));
		assertTrue(q.toString().contains("FROM (emp e LEFT OUTER JOIN dept d ON (e.dept = d.id))"));

		// The same parser is reused for the next body, as the generators do.
		q = read(parser, "SELECT s.a, count(*) FROM (SELECT b AS a FROM t) s GROUP BY s.a");
		assertEquals(Arrays.asList("a", "COUNT(*)"), columns(q));
		assertEquals("COUNT", q.getSelect().get(1).getAggregate());
		assertNull(parser.readStatement());
	}

	@Test
	public void malformedBodyIsReportedWithItsPosition() throws Exception {
		try {
			read(new ZqlParser(), "SELECT a, FROM t");
			fail("a select list ending in a comma must be rejected");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \"FROM\" at line 1, column 11"));
		}
	}
}
