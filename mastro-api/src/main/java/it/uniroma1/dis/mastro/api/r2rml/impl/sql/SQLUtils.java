/*
 * Rewrites and inspects SQL SELECT statements through JSqlParser. Each public operation parses the
 * query text with CCJSqlParserUtil, throws SQLParserException for anything that is not a Select,
 * walks the select body with one of the visitor classes, and wraps parser failures in
 * SQLParserException. Rewriting methods turn the changed tree back into text with deparseSelect.
 * deparseSelect(select, sqlQuery) and prettify then copy an Oracle hint found in the source text
 * back in after the first SELECT. joinSQLQueries uses the one-argument deparse, which copies no
 * hint.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import com.google.common.base.Preconditions;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;

public class SQLUtils {
	/**
	 * Prefix used by aliasAllSelectExpressions(sqlQuery) and by the no-argument alias visitor, so
	 * generated aliases read X1, X2 and so on.
	 */
	public static final String DEFAULT_ALIAS_PREFIX = "X";
	/**
	 * Only static members are offered; the private constructor blocks instantiation.
	 */
	private SQLUtils(){ }
	
	// patterns to grab oracle hints in a select query
    private static final Pattern oracleHintMLPattern = Pattern.compile("(?s)/\\*\\+(.+?)\\*/", Pattern.CASE_INSENSITIVE);
    /**
     * Without DOTALL the dot stops at a line break, so a single-line hint runs from --+ to the end
     * of its own line.
     */
    private static final Pattern oracleHintSLPattern = Pattern.compile("--\\+.+", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Turns each select item into a variable of the domain factory, named by
	 * getExpressionItemName, in the order the visitor returns the items.
	 */
	public static List<ITerm> parseTermListFromSQLSelectExpressions(IDomainFactory df, String sqlQuery){
		Preconditions.checkNotNull(sqlQuery, "sqlQuery cannot be null!");
		List<ITerm> terms = new ArrayList<ITerm>();
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			SelectExpressionItemVisitor queryTermsVisitor = new SelectExpressionItemVisitor();
			if (stmt instanceof Select){
				Select select = (Select) stmt;
				select.getSelectBody().accept(queryTermsVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
			for (SelectExpressionItem selectExpr: queryTermsVisitor.getSelectExpressionItems()){
				terms.add(df.getVariable(getExpressionItemName(selectExpr)));
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery + ": " + e.getMessage(), e);
		}
		return terms;
	}
	
	/**
	 * Both deparsers write into one shared StringBuilder and point at each other, so a subselect
	 * nested in an expression and an expression nested in a select are appended in reading order
	 * to the same text.
	 */
	public static String deparseSelect(Select select){
		Objects.requireNonNull(select, "select is null!");
		StringBuilder queryBuilder = new StringBuilder();
		SelectDeParser selectDeparser = new SelectDeParser();
		ExpressionDeParser exprDeparser = new ExpressionDeParser();
		exprDeparser.setSelectVisitor(selectDeparser);
		exprDeparser.setBuffer(queryBuilder);
		selectDeparser.setExpressionVisitor(exprDeparser);
		selectDeparser.setBuffer(queryBuilder);
		select.getSelectBody().accept(selectDeparser);
		return queryBuilder.toString();
	}
	
	/**
	 * Takes a JSqlParser Select object and its Sql representation, and supports Oracle HINT hacks. In particular,
	 * if the latter contains any Oracle Hints, they will be inserted right after the SELECT keyword of the resulting String
	 * 
	 * @param select the Select object to deparse
	 * @param sqlQuery the SQL source the Select object was parsed from
	 * @return the SQL source corresponding to the selectBody, implementing Oracle HINT hacks
	 */
	public static String deparseSelect(Select select, String sqlQuery){
		String statement = deparseSelect(select);
        // oracle hint hack
        Matcher mlMatcher = SQLUtils.oracleHintMLPattern.matcher(sqlQuery);
        Matcher slMatcher = SQLUtils.oracleHintSLPattern.matcher(sqlQuery);
        if (mlMatcher.find()) {
            // quoteReplacement keeps a $ or backslash inside the hint from being read as a group
            // reference by replaceFirst.
            statement = statement.replaceFirst("SELECT", Matcher.quoteReplacement(String.format("SELECT %s", mlMatcher.group(0))));
        } else if (slMatcher.find()) {
            // The line separator after a --+ hint ends the comment there; without it the rest of
            // the query would fall inside the comment.
            statement = statement.replaceFirst("SELECT", Matcher.quoteReplacement(String.format("SELECT %s%n", slMatcher.group(0))));
        }
		return statement;
	}
	
	/**
	 * reformats (pretty prints) a SQL string

	 * @param sqlQuery a SQL query string
	 * @return a SQL query string
	 */
	public static String prettify(String sqlQuery){
		// Same parse, visit and hint steps as the rewrite methods, but the text comes from the
		// prettifier's own buffer rather than from deparseSelect.
		Objects.requireNonNull(sqlQuery, "null sql query!");

        StringBuilder queryBuilder = null;
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			PrettifySelectDeParser prettifier = new PrettifySelectDeParser();
			if (stmt instanceof Select){
				Select select = (Select) stmt;
				select.getSelectBody().accept(prettifier);
				queryBuilder = prettifier.getBuffer();
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery + ": " + e.getMessage(), e);
		}
		// oracle hint hack
        String statement = queryBuilder.toString();
        Matcher mlMatcher = SQLUtils.oracleHintMLPattern.matcher(sqlQuery);
        Matcher slMatcher = SQLUtils.oracleHintSLPattern.matcher(sqlQuery);
        if (mlMatcher.find()) {
            statement = statement.replaceFirst("SELECT", Matcher.quoteReplacement(String.format("SELECT %s", mlMatcher.group(0))));
        } else if (slMatcher.find()) {
            statement = statement.replaceFirst("SELECT", Matcher.quoteReplacement(String.format("SELECT %s%n", slMatcher.group(0))));
        }
        return statement;
	}
	
	/**
	 * Appends one select item to the query. A null expression appends SQL NULL, and a null alias
	 * leaves the new item unaliased.
	 */
	public static String addSelectExpression(String sqlQuery, String expression, String alias){
		Objects.requireNonNull(sqlQuery, "sqlQuery cannot be null!");
		
		Select select = null;
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			Alias exprAlias = alias != null ? new Alias(alias) : null;
			SelectExpressionItemAppenderVisitor queryVisitor = null;
			if (expression == null){
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						new NullValue(), exprAlias);
			}else{
				// Expression text goes through the same parser, so a malformed expression is also
				// reported as SQLParserException.
				Expression expr = CCJSqlParserUtil.parseExpression(expression);
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						expr, exprAlias);
			}
			if (stmt instanceof Select){
				select = (Select) stmt;
				select.getSelectBody().accept(queryVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return deparseSelect(select, sqlQuery);
	}
	
	/**
	 * int and short are widened to long and reach the Object overload through the long overload,
	 * ending as LongValue.
	 */
	public static String addConstantExpression(String sqlQuery, int constant, String constantAlias){
		return addConstantExpression(sqlQuery, (long)constant, constantAlias);
	}
	
	public static String addConstantExpression(String sqlQuery, short constant, String constantAlias){
		return addConstantExpression(sqlQuery, (long)constant, constantAlias);
	}
	
	public static String addConstantExpression(String sqlQuery, long constant, String constantAlias){
		// The cast boxes the value to Long, so the call resolves to the Object overload rather
		// than back to this one.
		return addConstantExpression(sqlQuery, (Long)constant, constantAlias);
	}
	
	public static String addConstantExpression(String sqlQuery, double constant, String constantAlias){
		// Boxed to Double, so the Object overload turns it into a DoubleValue.
		return addConstantExpression(sqlQuery, new Double(constant), constantAlias);
	}
	
	/**
	 * Picks the literal kind from the runtime type. null gives NULL, an Expression is used as it
	 * is, Integer, Short and Long give LongValue, Double and Float give DoubleValue, and anything
	 * else becomes a quoted string. The alias is required, and a null alias fails with
	 * IllegalArgumentException.
	 */
	public static String addConstantExpression(String sqlQuery, Object constant, String constantAlias){
		Preconditions.checkArgument(sqlQuery != null, "sqlQuery cannot be null!");
		Preconditions.checkArgument(constantAlias != null, "constant alias cannot be null!");
		
		Select select = null;
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			SelectExpressionItemAppenderVisitor queryVisitor = null;
			if (constant == null){
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						new NullValue(), new Alias(constantAlias));
			}else if (constant instanceof Expression){
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						(Expression) constant, new Alias(constantAlias));
			}else if (constant instanceof Integer || constant instanceof Short || constant instanceof Long){
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						new LongValue(constant.toString()), new Alias(constantAlias));
			}else if (constant instanceof Double || constant instanceof Float){
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						new DoubleValue(constant.toString()), new Alias(constantAlias));
			}else{
				// Quotes are added only where missing, so abc becomes 'abc' while 'abc' is left
				// unchanged. Quotes inside the text are doubled, so O'Brien becomes 'O''Brien'.
				String escapedValue = constant.toString();
				if (!escapedValue.startsWith("'")){
					escapedValue = "'" + escapedValue;
				}
				if (!escapedValue.endsWith("'")){
					escapedValue += "'";
				}
				// Only the first and last characters count as delimiters, so 'a'b' keeps its ends
				// and becomes 'a''b'.
				escapedValue = "'" + escapedValue.substring(1, escapedValue.length() - 1).replace("'", "''") + "'";
				queryVisitor = new SelectExpressionItemAppenderVisitor(
						new StringValue(escapedValue), new Alias(constantAlias));
			}
			if (stmt instanceof Select){
				select = (Select) stmt;
				select.getSelectBody().accept(queryVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return deparseSelect(select, sqlQuery);
	}
	
	public static String aliasAllSelectExpressions(String sqlQuery){
		return aliasAllSelectExpressions(sqlQuery, DEFAULT_ALIAS_PREFIX);
	}
	
	/**
	 * Gives every unaliased select item an alias of aliasPrefix plus a counter, skipping names
	 * already in use. For example, SELECT a, b AS X1 FROM t gives a the alias X2. A star item
	 * throws UnsupportedOperationException.
	 */
	public static String aliasAllSelectExpressions(String sqlQuery, String aliasPrefix){
		Preconditions.checkNotNull(sqlQuery, "sqlQuery cannot be null!");

        Select select = null;
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			SelectExpressionItemAddAliasesVisitor queryVisitor = new SelectExpressionItemAddAliasesVisitor(aliasPrefix);
			if (stmt instanceof Select){
				select = (Select) stmt;
				select.getSelectBody().accept(queryVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return deparseSelect(select, sqlQuery);
	}
	
	/**
	 * Drops an unaliased column item whose fully qualified name, ignoring case, matches a column
	 * kept earlier. For example, SELECT a, A, t.a, a AS z FROM t keeps a, t.a and a AS z. Items
	 * that are not columns always stay.
	 */
	public static String removeDuplicateColumns(String sqlQuery){
		Preconditions.checkNotNull(sqlQuery, "sqlQuery cannot be null!");

        Select select = null;
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			SelectDuplicateColumnRemoverVisitor queryVisitor = new SelectDuplicateColumnRemoverVisitor();
			if (stmt instanceof Select){
				select = (Select) stmt;
				select.getSelectBody().accept(queryVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return deparseSelect(select, sqlQuery);
	}
	
	/**
	 * returns all select columns for the given SQL query
	 * 
	 * @param sqlQuery select query to process
	 * @return list of select columns for the given SQL query
	 */
	public static List<Column> getSelectColumns(String sqlQuery){
		Preconditions.checkNotNull(sqlQuery, "sqlQuery cannot be null!");
		// Only bare column items are returned, each rebuilt from its column name alone, so table
		// qualifiers and aliases are not kept.
		SelectColumnVisitor columnVisitor = new SelectColumnVisitor();
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			if (stmt instanceof Select){
				Select select = (Select) stmt;
				select.getSelectBody().accept(columnVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return columnVisitor.getColumns();
	}
	
	/**
	 * returns all select expressions for the given SQL query
	 * 
	 * @param sqlQuery select query to process
	 * @return list of select expressions for the given SQL query
	 * @throws NullPointerException if sqlQuery is null
	 */
	public static List<SelectExpressionItem> getSelectExpressionItems(String sqlQuery){
		Preconditions.checkNotNull(sqlQuery, "sqlQuery cannot be null!");
		SelectExpressionItemVisitor exprVisitor = new SelectExpressionItemVisitor();
		try{
			Statement stmt = CCJSqlParserUtil.parse(sqlQuery);
			if (stmt instanceof Select){
				Select select = (Select) stmt;
				select.getSelectBody().accept(exprVisitor);
			}else{
				throw new SQLParserException("SQL query " + sqlQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error parsing SQL query " + sqlQuery, e);
		}
		return exprVisitor.getSelectExpressionItems();
	}
	
	/**
	 * joins the child and the parent query.
	 * 
	 * @param childQuery
	 * @param parentQuery
	 * @param childColumns
	 * @param parentColumns
	 * @throws NullPointerException if any query or column array is null
	 * @throws IllegalArgumentException if childColumns.size !=  parentColumns.size
	 */
	public static String joinSQLQueries(String childQuery, String childTableAlias, String parentQuery, String parentTableAlias, String[] childColumns, String[] parentColumns){
		Preconditions.checkNotNull(childQuery, "childQuery cannot be null!");
		Preconditions.checkNotNull(parentQuery, "parentQuery cannot be null!");
		Preconditions.checkNotNull(childColumns, "childColumns cannot be null!");
		Preconditions.checkNotNull(parentColumns, "parentColumns cannot be null!");
		Preconditions.checkArgument(childColumns.length == parentColumns.length, "column paris size mismatch");

        Select jointSelect = null;
		try{
			Statement childStmt = CCJSqlParserUtil.parse(childQuery);
			Statement parentStmt = CCJSqlParserUtil.parse(parentQuery);
			// The default prefix means the joined select items end up named X1, X2 and so on, in
			// select order.
			SelectExpressionItemAddAliasesVisitor jointQueryVisitor = new SelectExpressionItemAddAliasesVisitor();
			if (childStmt instanceof Select){
				if (parentStmt instanceof Select){
					Select childSelect = (Select) childStmt;
					Select parentSelect = (Select) parentStmt;
					// Each collector qualifies the columns it gathers with its subquery's alias,
					// so child and parent columns stay distinct in the outer select list.
					SelectColumnVisitor childCollector = new SelectColumnVisitor(childTableAlias);
					SelectColumnVisitor parentCollector = new SelectColumnVisitor(parentTableAlias);
					childSelect.getSelectBody().accept(childCollector);
					parentSelect.getSelectBody().accept(parentCollector);
					PlainSelect jointPlainSelect = new PlainSelect();
					// Only bare column items of each query are carried to the outer select;
					// computed items of the child or parent are not.
					for (Column childColumn: childCollector.getColumns()){
						jointPlainSelect.addSelectItems(new SelectExpressionItem(childColumn));
					}
					for (Column parentColumn: parentCollector.getColumns()){
						jointPlainSelect.addSelectItems(new SelectExpressionItem(parentColumn));
					}
					
					SubSelect childSubSelect = new SubSelect();
					childSubSelect.setSelectBody(childSelect.getSelectBody());
					childSubSelect.setAlias(new Alias(childTableAlias));
					SubSelect parentSubSelect = new SubSelect();
					parentSubSelect.setSelectBody(parentSelect.getSelectBody());
					parentSubSelect.setAlias(new Alias(parentTableAlias));
					Join parentJoin = new Join();
					// A simple join is written as a comma, so the shape is SELECT C.a, P.b FROM
					// (child) C, (parent) P WHERE C.a = P.b.
					parentJoin.setSimple(true);
					parentJoin.setRightItem(parentSubSelect);
					jointPlainSelect.setFromItem(childSubSelect);
					jointPlainSelect.setJoins(Arrays.asList(parentJoin));
					
					// Pairs are matched by index and chained left to right as ((c1 = p1 AND c2 =
					// p2) AND c3 = p3). With empty arrays no WHERE is set and the result is a
					// cross product.
					for (int i = 0; i < childColumns.length; i++){
						Column leftColumn = new Column(new Table(childTableAlias), childColumns[i]);
						Column rightColumn = new Column(new Table(parentTableAlias), parentColumns[i]);
						EqualsTo eq = new EqualsTo();
						eq.setLeftExpression(leftColumn);
						eq.setRightExpression(rightColumn);
						if (jointPlainSelect.getWhere() == null){
							jointPlainSelect.setWhere(eq);
						}else{
							jointPlainSelect.setWhere(new AndExpression(jointPlainSelect.getWhere(), eq));
						}
					}
					
					// Aliasing runs on the finished select, after the FROM and WHERE are in place,
					// and only touches its select items.
					jointPlainSelect.accept(jointQueryVisitor);
					jointSelect = new Select();
					jointSelect.setSelectBody(jointPlainSelect);
				}else{
					throw new SQLParserException("parent SQL query " + parentQuery + " is not a select statement");
				}
			}else{
				throw new SQLParserException("child SQL query " + childQuery + " is not a select statement");
			}
		}catch (JSQLParserException e) {
			throw new SQLParserException("error joining SQL queries", e);
		}
		// One-argument deparse, so hints in childQuery or parentQuery are not copied into the
		// joined text.
		return deparseSelect(jointSelect);
	}
	
	/**
	 * Gives the alias if present, otherwise the bare column name with any table qualifier dropped,
	 * otherwise the expression's toString.
	 */
	private static String getExpressionItemName(SelectExpressionItem exprItem){
		if (exprItem.getAlias() != null){
			return exprItem.getAlias().getName();
		}else {
			Expression expr = exprItem.getExpression();
			if (expr instanceof Column){
				return ((Column)expr).getColumnName();
			}else{
				return expr.toString();
			}
		}
	}
}
