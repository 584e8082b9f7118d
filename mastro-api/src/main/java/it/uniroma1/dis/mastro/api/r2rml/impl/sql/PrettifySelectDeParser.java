/*
 * Pretty-prints a parsed SELECT into text the caller reads back from getBuffer() after passing a
 * select body to this visitor. The constructor links the select deparser and its expression
 * deparser to one StringBuilder, so clauses and expressions append to the same text in visiting
 * order. Set-operation branches are printed by calling back into the plain-select visit.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import java.util.Iterator;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;

/**
 * Prints a select body over several lines: one select item per line, and FROM, each join,
 * WHERE, GROUP BY, HAVING, ORDER BY and LIMIT on lines of their own. The text is collected in
 * the buffer given by getBuffer(); expressions are printed by a JSqlParser ExpressionDeParser
 * sharing that buffer.
 */
public class PrettifySelectDeParser extends SelectDeParser {

	private static final String INDENT = "  ";

	public PrettifySelectDeParser() {
		StringBuilder buffer = new StringBuilder();
		setBuffer(buffer);
		// The expression deparser gets this object as its select visitor, so subqueries inside
		// expressions are also printed through these overrides and into the same buffer.
		setExpressionVisitor(new ExpressionDeParser(this, buffer));
	}

	@Override
	public void visit(PlainSelect plainSelect) {
		StringBuilder buffer = getBuffer();
		buffer.append("SELECT ");
		if (plainSelect.getTop() != null) {
			buffer.append(plainSelect.getTop()).append(" ");
		}
		if (plainSelect.getDistinct() != null) {
			buffer.append(plainSelect.getDistinct()).append(" ");
		}
		// Each item starts on a new indented line, with a comma after every item except the last.
		// Items a and b give "SELECT \n  a,\n  b".
		for (Iterator<SelectItem> it = plainSelect.getSelectItems().iterator(); it.hasNext();) {
			buffer.append("\n").append(INDENT);
			it.next().accept(this);
			if (it.hasNext()) {
				buffer.append(",");
			}
		}
		if (plainSelect.getFromItem() != null) {
			buffer.append("\nFROM ");
			plainSelect.getFromItem().accept(this);
		}
		if (plainSelect.getJoins() != null) {
			for (Join join : plainSelect.getJoins()) {
				// Simple joins are comma-separated FROM items, so they continue the FROM list on
				// indented lines. Other joins go to the inherited deparseJoin, each on its own
				// line.
				if (join.isSimple()) {
					buffer.append(",\n").append(INDENT);
					join.getRightItem().accept(this);
				} else {
					buffer.append("\n");
					deparseJoin(join);
				}
			}
		}
		if (plainSelect.getWhere() != null) {
			buffer.append("\nWHERE ");
			plainSelect.getWhere().accept(getExpressionVisitor());
		}
		if (plainSelect.getOracleHierarchical() != null) {
			buffer.append("\n");
			plainSelect.getOracleHierarchical().accept(getExpressionVisitor());
		}
		if (plainSelect.getGroupByColumnReferences() != null) {
			buffer.append("\nGROUP BY ");
			for (Iterator<Expression> it = plainSelect.getGroupByColumnReferences().iterator(); it.hasNext();) {
				it.next().accept(getExpressionVisitor());
				if (it.hasNext()) {
					buffer.append(", ");
				}
			}
		}
		if (plainSelect.getHaving() != null) {
			buffer.append("\nHAVING ");
			plainSelect.getHaving().accept(getExpressionVisitor());
		}
		if (plainSelect.getOrderByElements() != null) {
			buffer.append("\n");
			deparseOrderBy(plainSelect.isOracleSiblings(), plainSelect.getOrderByElements());
		}
		if (plainSelect.getLimit() != null) {
			buffer.append("\n");
			deparseLimit(plainSelect.getLimit());
		}
	}

	/**
	 * Each branch in parentheses, with the set operator on a line of its own.
	 */
	@Override
	public void visit(SetOperationList list) {
		StringBuilder buffer = getBuffer();
		// Operation i-1 sits between branch i-1 and branch i. Three branches use operations 0 and
		// 1, and no operator is printed before the first branch.
		for (int i = 0; i < list.getPlainSelects().size(); i++) {
			if (i != 0) {
				buffer.append("\n").append(list.getOperations().get(i - 1)).append("\n");
			}
			buffer.append("(");
			list.getPlainSelects().get(i).accept(this);
			buffer.append(")");
		}
		// The ORDER BY and LIMIT here belong to the whole set operation, so they follow the last
		// closing parenthesis.
		if (list.getOrderByElements() != null) {
			buffer.append("\n");
			deparseOrderBy(list.getOrderByElements());
		}
		if (list.getLimit() != null) {
			buffer.append("\n");
			deparseLimit(list.getLimit());
		}
	}
}
