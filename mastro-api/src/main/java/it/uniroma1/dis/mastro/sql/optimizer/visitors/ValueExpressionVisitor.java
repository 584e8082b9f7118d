/*
 * Turns a single SQL value expression from JSqlParser into a Term built by the SymbolManager.
 * Literals become zero-argument function terms tagged with a type name, and columns become
 * variables. A column name is resolved first against the select aliases, then against the
 * per-table column signatures, and otherwise kept as written. Every other node kind, including
 * operators, function calls and parentheses, throws a RuntimeException, so the caller learns that
 * the expression has no term form. The caller passes the visitor to an expression's accept method
 * and then reads the result with getTerm.
 */
package it.uniroma1.dis.mastro.sql.optimizer.visitors;

import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.ExtractExpression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.IntervalExpression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseAnd;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseOr;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseXor;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.SubSelect;

public class ValueExpressionVisitor implements ExpressionVisitor {

	/**
	 * Factory for the constants, function terms and variables this visitor produces.
	 */
	private SymbolManager sm;
	/**
	 * Result of the most recent visit that succeeded; null until one does, and left unchanged by a
	 * visit that throws.
	 */
	private Term t;
	/**
	 * Column names listed per table; used to find which table a column belongs to, and so which
	 * prefix its variable gets.
	 */
	private Map<Table, List<String>> tablesSignature;
	/**
	 * Maps a column name, as written in the expression, to a variable name that takes precedence
	 * over any table lookup.
	 */
	private Map<String, String> selectAliases;

	/**
	 * Keeps the given maps by reference, so entries the caller adds later are seen by later
	 * visits.
	 */
	public ValueExpressionVisitor(SymbolManager sm,
			Map<Table, List<String>> tablesSignature,
			Map<String, String> selectAliases) {
		this.sm = sm;
		this.tablesSignature = tablesSignature;
		this.selectAliases = selectAliases;
	}

	/**
	 * SQL NULL becomes a constant function named "null" with no arguments, tagged "null" rather
	 * than with an xsd type name like the other literals.
	 */
	@Override
	public void visit(NullValue nullValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction("null"),
				new LinkedList<Term>(), "null");
	}

	/**
	 * A function call is not translated; the exception propagates out of accept to the caller.
	 */
	@Override
	public void visit(Function function) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Function function");

	}

	/**
	 * A signed expression is rejected rather than folded into a negative literal.
	 */
	@Override
	public void visit(SignedExpression signedExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found SignedExpression signedExpression");

	}

	/**
	 * A placeholder carries no value in the tree, so it cannot become a constant.
	 */
	@Override
	public void visit(JdbcParameter jdbcParameter) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found JdbcParameter jdbcParameter");

	}

	@Override
	public void visit(JdbcNamedParameter jdbcNamedParameter) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found JdbcNamedParameter jdbcNamedParameter");

	}

	/**
	 * Like every literal visit below, the constant takes its name from the literal's toString text
	 * and gets an empty argument list; only the type tag differs, here xsd:double.
	 */
	@Override
	public void visit(DoubleValue doubleValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(doubleValue.toString()),
				new LinkedList<Term>(), "xsd:double");

	}

	/**
	 * Example: the literal 42 yields a function term with constant "42", no arguments and tag
	 * "xsd:long".
	 */
	@Override
	public void visit(LongValue longValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(longValue.toString()),
				new LinkedList<Term>(), "xsd:long");

	}

	/**
	 * Date, time and timestamp literals keep JSqlParser's printed form as the constant name; their
	 * tags are xsd:date, xsd:time and xsd:dateTime respectively.
	 */
	@Override
	public void visit(DateValue dateValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(dateValue.toString()),
				new LinkedList<Term>(), "xsd:date");

	}

	@Override
	public void visit(TimeValue timeValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(timeValue.toString()),
				new LinkedList<Term>(), "xsd:time");

	}

	@Override
	public void visit(TimestampValue timestampValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(timestampValue.toString()),
				new LinkedList<Term>(), "xsd:dateTime");

	}

	/**
	 * Parentheses are not unwrapped, so even a parenthesized literal or column is rejected.
	 */
	@Override
	public void visit(Parenthesis parenthesis) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Parenthesis parenthesis");

	}

	/**
	 * The constant name is the literal's toString text, which for a JSqlParser string value
	 * includes the enclosing single quotes; the tag is xsd:string.
	 */
	@Override
	public void visit(StringValue stringValue) {
		this.t = this.sm.createFunctionTerm(
				this.sm.createConstantFunction(stringValue.toString()),
				new LinkedList<Term>(), "xsd:string");

	}

	/**
	 * Arithmetic is not computed here; this and the other operator visits below throw instead of
	 * producing a term.
	 */
	@Override
	public void visit(Addition addition) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Addition addition");

	}

	@Override
	public void visit(Division division) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Division division");

	}

	@Override
	public void visit(Multiplication multiplication) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Multiplication multiplication");

	}

	@Override
	public void visit(Subtraction subtraction) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Subtraction subtraction");

	}

	/**
	 * Boolean connectives and comparisons are conditions, not values, so they have no term form in
	 * this visitor.
	 */
	@Override
	public void visit(AndExpression andExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found AndExpression andExpression");

	}

	@Override
	public void visit(OrExpression orExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found OrExpression orExpression");

	}

	@Override
	public void visit(Between between) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Between between");

	}

	@Override
	public void visit(EqualsTo equalsTo) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found EqualsTo equalsTo");

	}

	@Override
	public void visit(GreaterThan greaterThan) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found GreaterThan greaterThan");

	}

	@Override
	public void visit(GreaterThanEquals greaterThanEquals) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found GreaterThanEquals greaterThanEquals");

	}

	/**
	 * An IN expression is rejected as a whole; neither its left operand nor its list is looked at.
	 */
	@Override
	public void visit(InExpression inExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found InExpression inExpression");

	}

	@Override
	public void visit(IsNullExpression isNullExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found IsNullExpression isNullExpression");

	}

	@Override
	public void visit(LikeExpression likeExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found LikeExpression likeExpression");

	}

	@Override
	public void visit(MinorThan minorThan) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found MinorThan minorThan");

	}

	@Override
	public void visit(MinorThanEquals minorThanEquals) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found MinorThanEquals minorThanEquals");

	}

	@Override
	public void visit(NotEqualsTo notEqualsTo) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found NotEqualsTo notEqualsTo");

	}

	/**
	 * Resolution order is select alias, then table signatures, then the column text unchanged; the
	 * first step that applies decides the variable name.
	 */
	@Override
	public void visit(Column tableColumn) {
		// The alias lookup uses only the bare column name, so any qualifier is ignored here.
		// Example: with selectAliases {"total" -> "v1"}, both total and t.total become variable
		// "v1".
		if (this.selectAliases.containsKey(tableColumn.getColumnName())) {
			this.t = this.sm.createVariable(this.selectAliases.get(tableColumn
					.getColumnName()));
			return;
		}
		// Both are set only inside the loop, once a signature column matches.
		String pre, signatureColumn;
		// Otherwise, the prefix comes from the first table, in the map's iteration order, whose
		// signature lists the column under the exact, case-sensitive name. When the column has a
		// qualifier, only tables whose alias or name matches it are considered.
		for (Table table : tablesSignature.keySet())
			for (Iterator<String> columnIterator = tablesSignature.get(table)
					.iterator(); columnIterator.hasNext();) {
				signatureColumn = columnIterator.next();
				// The column name comparison is case-sensitive, while the qualifier check is not.
				if (signatureColumn.equals(tableColumn.getColumnName())
						&& matchesQualifier(table, tableColumn)) {
					// An alias, when present, wins over the table name; the prefix is lowercased
					// but the column part keeps the signature's spelling. Example: table EMP
					// aliased E with signature [id, Name] turns column e.Name into variable
					// "e.Name".
					if (table.getAlias() != null)
						pre = table.getAlias().getName().toLowerCase();
					else
						pre = table.getFullyQualifiedName().toLowerCase();
					this.t = this.sm.createVariable(pre + "."
							+ signatureColumn);
					return;
				}
			}
		// When no table matched, the column's own fully qualified text, such as "x.salary" or just
		// "salary", becomes the variable name with its case unchanged.
		this.t = this.sm.createVariable(tableColumn.getFullyQualifiedName());

	}

	/**
	 * Decides whether a column's qualifier refers to the given table, comparing without regard to
	 * case. An unqualified column, whose table is absent or has no name, matches every table.
	 * Otherwise the qualifier may equal the table's alias, its fully qualified name or its bare
	 * name. Example: for table hr.emp without alias, both hr.emp.id and emp.id match, the second
	 * because "emp" equals the bare name.
	 */
	private boolean matchesQualifier(Table table, Column column) {
		Table q = column.getTable();
		if (q == null || q.getName() == null)
			return true;
		String qualifier = q.getFullyQualifiedName();
		if (table.getAlias() != null
				&& qualifier.equalsIgnoreCase(table.getAlias().getName()))
			return true;
		return qualifier.equalsIgnoreCase(table.getFullyQualifiedName())
				|| qualifier.equalsIgnoreCase(table.getName());
	}

	/**
	 * A subquery yields rows rather than a single value, so it is rejected.
	 */
	@Override
	public void visit(SubSelect subSelect) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found SubSelect subSelect");

	}

	/**
	 * CASE and its WHEN branches are conditional and are not translated.
	 */
	@Override
	public void visit(CaseExpression caseExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found CaseExpression caseExpression");

	}

	@Override
	public void visit(WhenClause whenClause) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found WhenClause whenClause");

	}

	@Override
	public void visit(ExistsExpression existsExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found ExistsExpression existsExpression");

	}

	@Override
	public void visit(AllComparisonExpression allComparisonExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found AllComparisonExpression allComparisonExpression");

	}

	@Override
	public void visit(AnyComparisonExpression anyComparisonExpression) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found AnyComparisonExpression anyComparisonExpression");

	}

	/**
	 * String concatenation, Matches and the bitwise operators are rejected like the arithmetic
	 * operators.
	 */
	@Override
	public void visit(Concat concat) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Concat concat");

	}

	@Override
	public void visit(Matches matches) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Matches matches");

	}

	@Override
	public void visit(BitwiseAnd bitwiseAnd) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found BitwiseAnd bitwiseAnd");

	}

	@Override
	public void visit(BitwiseOr bitwiseOr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found BitwiseOr bitwiseOr");

	}

	@Override
	public void visit(BitwiseXor bitwiseXor) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found BitwiseXor bitwiseXor");

	}

	/**
	 * Casts are not unwrapped, so even a cast literal or column is rejected.
	 */
	@Override
	public void visit(CastExpression cast) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found CastExpression cast");

	}

	@Override
	public void visit(Modulo modulo) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found Modulo modulo");

	}

	/**
	 * Analytic, extract, interval, hierarchical and regular-expression nodes are rejected too;
	 * only the literal and column visits leave a term behind.
	 */
	@Override
	public void visit(AnalyticExpression aexpr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found AnalyticExpression aexpr");

	}

	@Override
	public void visit(ExtractExpression eexpr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found ExtractExpression eexpr");

	}

	@Override
	public void visit(IntervalExpression iexpr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found IntervalExpression iexpr");

	}

	@Override
	public void visit(OracleHierarchicalExpression oexpr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found OracleHierarchicalExpression oexpr");

	}

	@Override
	public void visit(RegExpMatchOperator rexpr) {
		throw new RuntimeException(
				"Cannot optimize subexpression, found RegExpMatchOperator rexpr");

	}

	/**
	 * Returns the term from the last successful visit, or null if none has succeeded; call it
	 * after accept.
	 */
	public Term getTerm() {
		return this.t;
	}

}
