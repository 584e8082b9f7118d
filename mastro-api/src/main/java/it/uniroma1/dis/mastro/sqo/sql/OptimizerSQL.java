package it.uniroma1.dis.mastro.sqo.sql;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SubSelect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *         This class uses the sql parser JSQLparser to optimize a SQL query
 *         pushing where expressions down.
 * 
 */
public class OptimizerSQL {

	public static Logger logger = LoggerFactory.getLogger(OptimizerSQL.class);

	/**
	 * It pushes where expressions down when it is possible.
	 */

	public static String pushWhere(String sql) {
		Map<Integer, String> hintMap = null;

		// If extraction fails, hintMap stays null, so the push still runs but no hints are put
		// back.
		try {
			hintMap = extraxtHintMap(sql);
		} catch (Throwable t) {
			logger.error("Errors while extracting the SQL hint map", t);
			logger.error("C A N N O T     P R O P A G A T E     S Q L     H I N T");
		}

		logger.info("Trying to push where expressions in SQL query:");
		logger.info(sql);

		Statement statement = null;
		// On a parse failure statement stays null, fails the Select check and the original query
		// is returned.
		try {
			statement = CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			System.err.println("Cannot parse sql query");
		}

		if (statement instanceof Select) {
			Select selectStatement = (Select) statement;
			SelectBody selectBody = selectStatement.getSelectBody();
			if (selectBody instanceof PlainSelect) {
				PlainSelect plainSelect = (PlainSelect) selectBody;
				FromItem fromItem = plainSelect.getFromItem();
				Expression where = plainSelect.getWhere();

				// With no where there is nothing to push, so the query is returned untouched,
				// hints included.
				if (where == null) {
					return sql;
				}

				/*
				 * The where clause is split into expressions that can be pushed
				 * (toRemove, grouped by table alias) and expressions that stay
				 * (notToRemove). Then, for the from item and for every join
				 * item, the expressions on its alias are pushed down into it;
				 * the ones that cannot be pushed are collected in cannotBePushed.
				 */
				OuterExpressionVisitor expressionVisitor = new OuterExpressionVisitor();
				where.accept(expressionVisitor);
				Map<String, List<Expression>> toRemove = expressionVisitor.getToRemove();
				List<Expression> notToRemove = expressionVisitor.getNotToRemove();
				// The key is the alias text with every space removed; it has to equal the table
				// name that OuterExpressionVisitor stores for a column, or no expression is pushed
				// into this item.
				String alias = fromItem.getAlias() != null ? fromItem.getAlias().getName().replace(" ", "") : null;
				// expressions that cannot be pushed end up in notToRemove
				List<String> cannotBePushed = new LinkedList<String>();

				if (alias != null && fromItem instanceof SubSelect && toRemove.containsKey(alias)) {
					cannotBePushed.addAll(replace(fromItem, toRemove.remove(alias)));
				}

				// here we get the list of the joins (expressions in case of their presence in the
				// from item)
				List<Join> joins = plainSelect.getJoins();

				if (joins != null) {
					for (Join j : joins) {
						FromItem jFromItem = j.getRightItem();
						String jAlias = jFromItem.getAlias() != null ? jFromItem.getAlias().getName().replace(" ", "") : null;
						if (jAlias != null && jFromItem instanceof SubSelect && toRemove.containsKey(jAlias)) {
							cannotBePushed.addAll(replace(jFromItem, toRemove.remove(jAlias)));
						}
					}
				}

				// This walk must come after every replace call, since only then does
				// cannotBePushed hold the text of all expressions that the from items refused; the
				// matching expressions are kept in the outer where.
				NotPushedExpressionVisitor npev = new NotPushedExpressionVisitor(cannotBePushed);
				where.accept(npev);
				notToRemove.addAll(npev.getNotToPushExpressions());
				// Only sub selects take conditions; those on a table, on an item without alias or
				// on no item stay in the outer where as well.
				for (List<Expression> left : toRemove.values()) {
					for (Expression e : left) {
						if (!notToRemove.contains(e)) notToRemove.add(e);
					}
				}

				/*
				 * the where clause is rebuilt as the conjunction of the
				 * notToRemove expressions
				 */
				if (!notToRemove.isEmpty()) {
					// The kept expressions are joined left-deep. For example, [a, b, c] becomes
					// ((a AND b) AND c).
					plainSelect.setWhere(notToRemove.get(0));
					if (notToRemove.size() > 1) {
						for (int i = 1; i < notToRemove.size(); i++) {
							if (plainSelect.getWhere() == null) {
								plainSelect.setWhere(notToRemove.get(i));
							} else {
								plainSelect.setWhere(new AndExpression(plainSelect.getWhere(), notToRemove.get(i)));
							}
						}
					}
				} else {
					// Every condition was pushed, so the outer where is dropped.
					plainSelect.setWhere(null);

				}
				logger.info("Push done!");
				logger.info(new StringBuilder("Modified query: \n").append(prettyStringPlainSelect(plainSelect))
						.toString());

				// If putting the hints back fails, the query without hints is returned below
				// instead of failing.
				if (hintMap != null) {
					try {
						String mod = plainSelect.toString();

						return replaceHints(mod, hintMap);
					} catch (Throwable t) {
						logger.error("Errors while replacing the SQL hints", t);
						logger.error("C A N N O T     P R O P A G A T E     S Q L     H I N T");
					}
				}

				return plainSelect.toString();
			}

		}
		logger.info("Cannot push. Returning original SQL query.");
		return sql;

	}

	/**
	 * This method is used to have a pretty print of the output query (after
	 * push).
	 */
	public static String prettyStringPlainSelect(PlainSelect plainSelect) {

		StringBuilder sql = new StringBuilder("SELECT ");

		if (plainSelect.getDistinct() != null) {
			sql.append(plainSelect.getDistinct()).append(" ");
		}
		if (plainSelect.getTop() != null) {
			sql.append(plainSelect.getTop()).append(" ");
		}

		sql.append(PlainSelect.getStringList(plainSelect.getSelectItems()));
		if (plainSelect.getFromItem() != null) {
			// The from item and each simple join item are printed as sub selects when they are sub
			// selects; any other item is printed as it is.
			sql.append("\nFROM ").append(plainSelect.getFromItem() instanceof SubSelect
					? prettyStringSubSelect((SubSelect) plainSelect.getFromItem())
					: plainSelect.getFromItem().toString());
			if (plainSelect.getJoins() != null) {
				for (Iterator<Join> it = plainSelect.getJoins().iterator(); it.hasNext();) {
					Join join = it.next();
					if (join.isSimple()) {
						sql.append(", \n").append(join.getRightItem() instanceof SubSelect
								? prettyStringSubSelect((SubSelect) join.getRightItem()) : join.toString());
					} else {
						sql.append(" ").append(join);
					}
				}
			}
			if (plainSelect.getWhere() != null) {

				// In pushWhere this text is only logged; the returned query comes from toString.
				sql.append("\nWHERE ").append(plainSelect.getWhere().toString().replace("AND", "AND\n\t"));
			}

			if (plainSelect.getOracleHierarchical() != null) {
				sql.append(plainSelect.getOracleHierarchical().toString());
			}

			sql.append(PlainSelect.getFormatedList(plainSelect.getGroupByColumnReferences(), "\nGROUP BY"));

			if (plainSelect.getHaving() != null) {
				sql.append("\nHAVING ").append(plainSelect.getHaving());
			}

			sql.append(PlainSelect.orderByToString(plainSelect.isOracleSiblings(), plainSelect.getOrderByElements()));

			if (plainSelect.getLimit() != null) {
				sql.append(plainSelect.getLimit());
			}
		}
		return sql.toString();

	}

	/**
	 * Gives a prettier print of a sub select, wrapping its body in
	 * parentheses followed by its pivot and alias.
	 */
	private static String prettyStringSubSelect(SubSelect subSel) {

		if (subSel.getSelectBody() instanceof PlainSelect) {
			return new StringBuilder("\t( ").append(prettyStringInnerPlainSelect((PlainSelect) subSel.getSelectBody()))
					.append("\n\t)")
					.append(subSel.getPivot() != null ? (new StringBuilder(" ")).append(subSel.getPivot()).toString()
							: "")
					.append(subSel.getAlias() != null ? subSel.getAlias().toString() : "").toString();
		} else {
			return new StringBuilder("\t( ").append(subSel.getSelectBody().toString()).append("\n\t)")
					.append(subSel.getPivot() != null ? (new StringBuilder(" ")).append(subSel.getPivot()).toString()
							: "")
					.append(subSel.getAlias() != null ? subSel.getAlias().toString() : "").toString();
		}

	}

	/**
	 * See {@link #prettyStringSubSelect}
	 */
	private static String prettyStringInnerPlainSelect(PlainSelect plainSelect) {

		StringBuilder sql = new StringBuilder("SELECT ");

		if (plainSelect.getDistinct() != null) {
			sql.append(plainSelect.getDistinct()).append(" ");
		}
		if (plainSelect.getTop() != null) {
			sql.append(plainSelect.getTop()).append(" ");
		}

		sql.append(PlainSelect.getStringList(plainSelect.getSelectItems()));
		if (plainSelect.getFromItem() != null) {
			sql.append("\n\tFROM ").append(plainSelect.getFromItem());
			if (plainSelect.getJoins() != null) {
				for (Iterator<Join> it = plainSelect.getJoins().iterator(); it.hasNext();) {
					Join join = it.next();
					if (join.isSimple()) {
						sql.append(", \n\t     ").append(join);
					} else {
						sql.append(" ").append(join);
					}
				}
			}
			if (plainSelect.getWhere() != null) {
				sql.append("\n\tWHERE ").append(plainSelect.getWhere());
			}

			if (plainSelect.getOracleHierarchical() != null) {
				sql.append(plainSelect.getOracleHierarchical().toString());
			}

			sql.append(PlainSelect.getFormatedList(plainSelect.getGroupByColumnReferences(), "\n\tGROUP BY"));

			if (plainSelect.getHaving() != null) {
				sql.append("\n\tHAVING ").append(plainSelect.getHaving());
			}

			sql.append(PlainSelect.orderByToString(plainSelect.isOracleSiblings(), plainSelect.getOrderByElements()));

			if (plainSelect.getLimit() != null) {
				sql.append(plainSelect.getLimit());
			}
		}
		return sql.toString();

	}

	// here we enter with the from item and with the expressions
	// that must be pushed down in the from item.
	private static List<String> replace(FromItem fromItem, List<Expression> expressions) {
		// The visitor pushes the expressions into the item and returns the text of those it could
		// not push.
		MyFromItemVisitor mfiv = new MyFromItemVisitor(expressions);
		fromItem.accept(mfiv);
		return mfiv.getCannotBePushedString();
	}

	/**
	 * Extracts the mapping from the index of each select to the hint that
	 * follows it (empty if there is none).
	 */
	public static Map<Integer, String> extraxtHintMap(String sql) {
		String lcSql = sql.toLowerCase();
		Map<Integer, String> map = new HashMap<Integer, String>();

		int idx = lcSql.indexOf("select");
		int selIdx = -1;// now is the idx of the select
		while (idx != -1) {
			selIdx = selIdx + 1;
			int cursor = idx + 6;

			int mkHintStart = lcSql.indexOf("/*", cursor);
			int mkHintEnd = lcSql.indexOf("*/", mkHintStart);

			if (mkHintStart == -1) { // no hint
				map.put(new Integer(selIdx), "");
				idx = lcSql.indexOf("select", cursor);
				continue;
			}

			String sep = lcSql.substring(cursor, mkHintStart);
			sep = sep.trim();
			if (!(sep.trim().length() == 0 && mkHintStart < mkHintEnd)) {// no hint
				map.put(new Integer(selIdx), "");
				idx = lcSql.indexOf("select", cursor);
				continue;
			}

			// The hint is cut from the original string, not the lowercased one, so its case is
			// kept.
			String hint = sql.substring(mkHintStart, mkHintEnd + 2);

			map.put(new Integer(selIdx), hint);

			idx = lcSql.indexOf("select", cursor);

		}
		return map;
	}

	/**
	 * Puts each hint of the map back after the select with the same index.
	 */
	public static String replaceHints(String sql, Map<Integer, String> map) {
		String copy = sql;
		String lcSql = sql.toLowerCase();

		int selPos = lcSql.indexOf("select");
		int selIdx = -1;
		while (selPos != -1) {
			selIdx = selIdx + 1;
			String hint = map.get(new Integer(selIdx));

			// If a select index has no entry in the map, the input is returned as given, and any
			// hints already inserted are dropped.
			if (hint == null)
				return sql;

			if (hint.length() > 0)
				hint = " " + hint;

			String trail = copy.substring(0, selPos + "select".length());

			String tail = copy.substring(selPos + "select".length(), copy.length());

			copy = trail + hint + tail;

			// Lowercased again because copy has grown, which keeps the positions aligned with
			// copy.
			lcSql = copy.toLowerCase();

			selPos = lcSql.indexOf("select", selPos + "select".length() + 1 + hint.length());

		}

		return copy;
	}

}
