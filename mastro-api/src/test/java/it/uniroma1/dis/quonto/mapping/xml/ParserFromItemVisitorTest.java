/*
 * Parses a query with JSqlParser and visits its FROM item with ParserFromItemVisitor to check that
 * a subselect without an alias yields no renaming.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import static org.junit.Assert.assertTrue;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.junit.Test;

public class ParserFromItemVisitorTest {

	@Test
	public void aSubselectWithoutAliasAddsNoRenaming() throws Exception {
		// The inner select renames a.x to y, but the subselect itself has no alias for an outer
		// name to refer to.
		Select select = (Select) CCJSqlParserUtil.parse("SELECT y FROM (SELECT a.x AS y FROM a)");
		ParserFromItemVisitor visitor = new ParserFromItemVisitor();
		((PlainSelect) select.getSelectBody()).getFromItem().accept(visitor);
		assertTrue(visitor.getRenaming().isEmpty());
	}
}
