/*
 * Turns a SQL WHERE condition into built-in comparison atoms and appends them to a body list
 * supplied by the caller. The visitor is started on the condition root. AND nodes recurse into
 * both sides. Each comparison, IN, IS NULL or LIKE node hands its operands to a fresh
 * ValueExpressionVisitor, which gives back one Term per operand. The terms become the arguments of
 * a view predicate named after the operator, and the atom is added to the body. Every other
 * expression kind, including OR, BETWEEN and a bracketed group, throws a RuntimeException, so only
 * plain conjunctions of simple conditions are accepted.
 */
package it.uniroma1.dis.mastro.sql.optimizer.visitors;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;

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
import net.sf.jsqlparser.expression.Expression;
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
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * Apart from the body list, the fields are only read, so visiting several conditions with one
 * instance gathers all their atoms in the same list.
 */
public class BuildAtomExpressionVisitor implements ExpressionVisitor {
	
	/**
	 * The caller's own list, not a copy: every atom built is appended here, and getBody returns
	 * this same list.
	 */
	private List<Atom> body;
	/**
	 * Has the same shape as the map FromItemTablesVisitor.getTablesSignature builds; this class
	 * only forwards it to each ValueExpressionVisitor and never reads it itself.
	 */
	private Map<Table,List<String>> tablesSignature;
	/**
	 * Also only forwarded to each ValueExpressionVisitor and not read here.
	 */
	private Map<String,String> selectAliases;
	/**
	 * Creates the predicates and atoms, and is also forwarded to every ValueExpressionVisitor.
	 */
	private SymbolManager sm;
				
	/**
	 * Stores the references as given, with no copy or check, so body must be a mutable list and
	 * non-null before the first condition is visited.
	 */
	public BuildAtomExpressionVisitor(Map<String,String> selectAliases, Map<Table,List<String>> tablesSignature, List<Atom> body, SymbolManager sm) {
		
		this.body = body;
		this.selectAliases = selectAliases;
		this.tablesSignature = tablesSignature;
		this.sm = sm;
	}

	/**
	 * Literals, arithmetic, functions and other non-boolean nodes are rejected here only when they
	 * stand where a whole condition is expected; operands of a comparison never reach these
	 * methods, because they are sent to ValueExpressionVisitor instead.
	 */
	@Override
	public void visit(NullValue nullValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found NullValue nullValue");
	}

	@Override
	public void visit(Function function) {
		throw new RuntimeException("Cannot build Atom from where expression, found Function function");
	}

	@Override
	public void visit(SignedExpression signedExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found SignedExpression signedExpression");
	}

	@Override
	public void visit(JdbcParameter jdbcParameter) {
		throw new RuntimeException("Cannot build Atom from where expression, found JdbcParameter jdbcParameter");
	}

	@Override
	public void visit(JdbcNamedParameter jdbcNamedParameter) {
		throw new RuntimeException("Cannot build Atom from where expression, found JdbcNamedParameter jdbcNamedParameter");
	}

	@Override
	public void visit(DoubleValue doubleValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found DoubleValue doubleValue");
	}

	@Override
	public void visit(LongValue longValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found LongValue longValue");
	}

	@Override
	public void visit(DateValue dateValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found DateValue dateValue");
	}

	@Override
	public void visit(TimeValue timeValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found TimeValue timeValue");
	}

	@Override
	public void visit(TimestampValue timestampValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found TimestampValue timestampValue");
	}

	/**
	 * A bracketed condition such as (a = 1 AND b = 2) is rejected as well, since this method does
	 * not look inside the brackets.
	 */
	@Override
	public void visit(Parenthesis parenthesis) {
		throw new RuntimeException("Cannot build Atom from where expression, found Parenthesis parenthesis");
	}

	@Override
	public void visit(StringValue stringValue) {
		throw new RuntimeException("Cannot build Atom from where expression, found StringValue stringValue");
	}

	@Override
	public void visit(Addition addition) {
		throw new RuntimeException("Cannot build Atom from where expression, found Addition addition");
	}

	@Override
	public void visit(Division division) {
		throw new RuntimeException("Cannot build Atom from where expression, found Division division");
	}

	@Override
	public void visit(Multiplication multiplication) {
		throw new RuntimeException("Cannot build Atom from where expression, found Multiplication multiplication");
	}

	@Override
	public void visit(Subtraction subtraction) {
		throw new RuntimeException("Cannot build Atom from where expression, found Subtraction subtraction");
	}

	/**
	 * Visits the left conjunct completely before the right, so atoms enter the body in
	 * left-to-right order; a = 1 AND b > 2 appends an EQUALS atom and then a GREATER_THAN atom,
	 * and nested ANDs are flattened the same way.
	 */
	@Override
	public void visit(AndExpression andExpression) {
		andExpression.getLeftExpression().accept(this);
		andExpression.getRightExpression().accept(this);
	}

	/**
	 * An OR anywhere aborts the whole build, even when nested under an AND; atoms already appended
	 * for conjuncts to its left stay in the body.
	 */
	@Override
	public void visit(OrExpression orExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found OrExpression orExpression");
	}

	@Override
	public void visit(Between between) {
		throw new RuntimeException("Cannot build Atom from where expression, found Between between");
	}

	/**
	 * Builds a binary EQUALS atom whose arguments are the left and then the right operand term.
	 */
	@Override
	public void visit(EqualsTo equalsTo) {
		
		// One new visitor per comparison serves both operands; each getTerm call comes right after
		// its accept, so the left term is taken before the right operand is visited.
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		

		equalsTo.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		equalsTo.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		// The arity 2 given to the predicate matches the two collected terms.
		Atom eq = sm.createAtom(
			sm.createViewPredicate(BuiltinPredicateManager.EQUALS, 2), terms, 3
		);
		
		// Appended straight to the caller's list; nothing is returned.
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * Same steps as EqualsTo with GREATER_THAN; operand order is kept, so a > 5 gives the terms
	 * for a and then 5 rather than being rewritten as 5 < a.
	 */
	@Override
	public void visit(GreaterThan greaterThan) {

		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		greaterThan.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		greaterThan.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq = sm.createAtom(
			sm.createViewPredicate(BuiltinPredicateManager.GREATER_THAN, 2), terms, 3
		);
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * Same steps with GREATER_EQUAL_THAN, left operand first.
	 */
	@Override
	public void visit(GreaterThanEquals greaterThanEquals) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		greaterThanEquals.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		greaterThanEquals.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq = sm.createAtom(
			sm.createViewPredicate(BuiltinPredicateManager.GREATER_EQUAL_THAN, 2), terms, 3
		);
		
		this.body.add(eq);
		
		return;
	}

	/**
	 * Builds one atom whose first argument is the tested value and whose remaining arguments are
	 * the listed values, so the predicate's arity grows with the list.
	 */
	@Override
	public void visit(InExpression inExpression) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
				
		// Only a single tested expression is handled; a tuple on the left, as in (a, b) IN (...),
		// is rejected.
		if (inExpression.getLeftItemsList() != null) {
			throw new RuntimeException("Cannot build Atom from where expression, found left item list");
		}
		
		// The tested value always becomes the first term.
		inExpression.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		// A subquery on the right is not an ExpressionList and ends in the else branch below.
		ItemsList list = inExpression.getRightItemsList();

		if (list instanceof ExpressionList) {
			ExpressionList el = (ExpressionList)list;
			// Values are added in list order; for x IN (1, 2, 3) the terms are x, 1, 2, 3.
			for (Expression e : el.getExpressions()) {
				e.accept(valueExpressionVisitor);
				terms.add(valueExpressionVisitor.getTerm());
			}
		} else {
			throw new RuntimeException("Cannot build Atom from where expression, found not an expression list on right list: " + list.getClass().getSimpleName());
		}
		
		Atom eq;
		
		// terms.size() is the full argument count, which is 4 in the example above, giving an IN
		// or NOT_IN predicate of arity 4.
		if (inExpression.isNot()) {
			eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.NOT_IN, terms.size()), terms, 3
			);			
		} else {
			eq = sm.createAtom(
					sm.createViewPredicate(BuiltinPredicateManager.IN, terms.size()), terms, 3
			);			
		}
		
		this.body.add(eq);

		return;
		
	}

	/**
	 * Builds a unary atom over the one tested operand; IS NOT NULL is told apart by the NOT flag,
	 * not by a separate node type.
	 */
	@Override
	public void visit(IsNullExpression isNullExpression) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		isNullExpression.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
				
		Atom eq;
		
		// Arity 1 in both branches, matching the single term.
		if (isNullExpression.isNot()) {
			eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.IS_NOT_NULL, 1), terms, 3
			);			
		} else {
			eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.IS_NULL, 1), terms, 3
			);			
		}
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * The pattern operand goes second: name LIKE 'A%' gives the terms for name and then 'A%', and
	 * NOT LIKE picks NOT_LIKE with the same two arguments.
	 */
	@Override
	public void visit(LikeExpression likeExpression) {
				
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		likeExpression.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		likeExpression.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq;

		if (likeExpression.isNot()) {
			eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.NOT_LIKE, 2), terms, 3
			);
			
		} else {
			eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.LIKE, 2), terms, 3
			);
		}
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * MinorThan is the parser's node for <; it maps to LESS_THAN with the operands kept in order.
	 */
	@Override
	public void visit(MinorThan minorThan) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		minorThan.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		minorThan.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq = sm.createAtom(
			sm.createViewPredicate(BuiltinPredicateManager.LESS_THAN, 2), terms, 3
		);
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * Maps <= to LESS_EQUAL_THAN, operands in order.
	 */
	@Override
	public void visit(MinorThanEquals minorThanEquals) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		minorThanEquals.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		minorThanEquals.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq = sm.createAtom(
				sm.createViewPredicate(BuiltinPredicateManager.LESS_EQUAL_THAN, 2), terms, 3
			);
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * Maps NotEqualsTo to NOT_EQUALS, operands in order.
	 */
	@Override
	public void visit(NotEqualsTo notEqualsTo) {
		
		ValueExpressionVisitor valueExpressionVisitor = new ValueExpressionVisitor(this.sm, this.tablesSignature, this.selectAliases);
		
		List<Term> terms = new LinkedList<Term>();		
		
		notEqualsTo.getLeftExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		notEqualsTo.getRightExpression().accept(valueExpressionVisitor);
		terms.add(valueExpressionVisitor.getTerm());
		
		Atom eq = sm.createAtom(
			sm.createViewPredicate(BuiltinPredicateManager.NOT_EQUALS, 2), terms, 3
		);
		
		this.body.add(eq);
		
		return;
		
	}

	/**
	 * Reached only when a bare column is a whole condition, for example one side of an AND; column
	 * operands of comparisons go through ValueExpressionVisitor.
	 */
	@Override
	public void visit(Column tableColumn) {
		throw new RuntimeException("Cannot build Atom from where expression, found Column tableColumn");
	}

	/**
	 * A subquery standing as a condition is rejected, as are the EXISTS, ANY and ALL forms below.
	 */
	@Override
	public void visit(SubSelect subSelect) {
		throw new RuntimeException("Cannot build Atom from where expression, found SubSelect subSelect");
	}

	@Override
	public void visit(CaseExpression caseExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found CaseExpression caseExpression");
	}

	@Override
	public void visit(WhenClause whenClause) {
		throw new RuntimeException("Cannot build Atom from where expression, found WhenClause whenClause");
	}

	@Override
	public void visit(ExistsExpression existsExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found ExistsExpression existsExpression");
	}

	@Override
	public void visit(AllComparisonExpression allComparisonExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found AllComparisonExpression allComparisonExpression");
	}

	@Override
	public void visit(AnyComparisonExpression anyComparisonExpression) {
		throw new RuntimeException("Cannot build Atom from where expression, found AnyComparisonExpression anyComparisonExpression");
	}


	@Override
	public void visit(Concat concat) {
		throw new RuntimeException("Cannot build Atom from where expression, found Concat concat");
	}

	@Override
	public void visit(Matches matches) {
		throw new RuntimeException("Cannot build Atom from where expression, found Matches matches");
	}

	@Override
	public void visit(BitwiseAnd bitwiseAnd) {
		throw new RuntimeException("Cannot build Atom from where expression, found BitwiseAnd bitwiseAnd");
	}

	@Override
	public void visit(BitwiseOr bitwiseOr) {
		throw new RuntimeException("Cannot build Atom from where expression, found BitwiseOr bitwiseOr");
	}

	@Override
	public void visit(BitwiseXor bitwiseXor) {
		throw new RuntimeException("Cannot build Atom from where expression, found BitwiseXor bitwiseXor");
	}
	
	@Override
	public void visit(CastExpression cast) {
		throw new RuntimeException("Cannot build Atom from where expression, found CastExpression cast");
	}

	@Override
	public void visit(Modulo modulo) {
		throw new RuntimeException("Cannot build Atom from where expression, found Modulo modulo");
	}

	@Override
	public void visit(AnalyticExpression aexpr) {
		throw new RuntimeException("Cannot build Atom from where expression, found AnalyticExpression aexpr");
	}

	@Override
	public void visit(ExtractExpression eexpr) {
		throw new RuntimeException("Cannot build Atom from where expression, found ExtractExpression eexpr");
	}

	@Override
	public void visit(IntervalExpression iexpr) {
		throw new RuntimeException("Cannot build Atom from where expression, found IntervalExpression iexpr");
	}

	@Override
	public void visit(OracleHierarchicalExpression oexpr) {
		throw new RuntimeException("Cannot build Atom from where expression, found OracleHierarchicalExpression oexpr");
	}

	@Override
	public void visit(RegExpMatchOperator rexpr) {
		throw new RuntimeException("Cannot build Atom from where expression, found RegExpMatchOperator rexpr");
	}

	/**
	 * Returns the list passed to the constructor, which also holds any atoms the caller had put
	 * there before.
	 */
	public List<Atom> getBody() {
		return this.body;
	}
		
}
