/*
 * Rewrites pending conditions in terms of one select item, given that item's alias. When the
 * item's expression accepts this visitor, the visit either substitutes or refuses. Substituting
 * replaces each Column operand named by the alias with the item's expression. Refusing records the
 * alias, so conditions on it are kept from moving inward. Column, string, integer and function
 * items substitute, and a parenthesis forwards its inner expression to this same visitor. Every
 * other expression kind refuses. Conditions in toAdd are changed in place, and a caller reads the
 * refused aliases through getCannotBePushed.
 */
package it.uniroma1.dis.mastro.sqo.sql;

import java.util.LinkedList;
import java.util.List;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.BinaryExpression;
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
import net.sf.jsqlparser.statement.select.SubSelect;

public class MySelectExpressionVisitor implements ExpressionVisitor {

    /**
     * Output name of the select item, compared with the bare column name of each condition
     * operand; any table qualifier on that operand is ignored, so T.x in a condition matches alias
     * x.
     */
    private String alias;
    /**
     * Conditions to rewrite; the list and its condition objects are the caller's, and only their
     * operands are changed here, nothing is added or removed.
     */
    private List<Expression> toAdd;
    /**
     * Starts empty for each instance and gets the alias once per refusing visit.
     */
    private List<String> cannotBePushed;

    /**
     * With a null alias, equals never matches, so substituting visits change nothing while
     * refusing visits record null.
     */
    public MySelectExpressionVisitor(List<Expression> toAdd,String alias) {
        this.toAdd = toAdd;
        this.alias = alias;
        cannotBePushed = new LinkedList<String>();
    }

    /**
     * Literals other than strings and integers are not substituted; recording the alias keeps any
     * condition on it in the outer query.
     */
    @Override
    public void visit(NullValue nullValue) {
        cannotBePushed.add(alias);
    }

    /**
     * Substitutes into binary conditions only; IN conditions are left as they are, and the alias
     * is not recorded. The same Function object is placed into every matching operand rather than
     * a copy.
     */
    @Override
    public void visit(Function exp) {
        for (Expression e : toAdd){
            if (e instanceof BinaryExpression) {
                BinaryExpression be = (BinaryExpression) e;
                Expression left = be.getLeftExpression();
                if (left instanceof Column){
                    Column leftCol = (Column)left;
                    // Example: for UPPER(name) AS n, the condition n = 'A' becomes UPPER(name) =
                    // 'A'.
                    if (leftCol.getColumnName().equals(alias)) {
                        be.setLeftExpression(exp);
                    }
                }
                // The right side is checked even after the left was replaced, so with alias x the
                // condition x = x gets the expression on both sides.
                Expression right = be.getRightExpression();
                if (right instanceof Column){
                    Column rightCol = (Column)right;
                    if (rightCol.getColumnName().equals(alias)) {
                        be.setRightExpression(exp);
                    }
                }
            }
        }
    }

    @Override
    public void visit(SignedExpression signedExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(JdbcParameter jdbcParameter) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(JdbcNamedParameter jdbcNamedParameter) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(DoubleValue doubleValue) {
        cannotBePushed.add(alias);
    }

    /**
     * Integer literal item: SELECT 5 AS x turns x > 3 into 5 > 3 and x IN (1, 2) into 5 IN (1, 2).
     * For IN, only the left operand is compared; the item list is not searched for the alias.
     */
    @Override
    public void visit(LongValue sv) {
        for (Expression e : toAdd){
            if (e instanceof BinaryExpression) {
                BinaryExpression be = (BinaryExpression) e;
                Expression left = be.getLeftExpression();
                if (left instanceof Column){
                    Column leftCol = (Column)left;
                    if (leftCol.getColumnName().equals(alias)) {
                        be.setLeftExpression(sv);
                    }
                }
                Expression right = be.getRightExpression();
                if (right instanceof Column){
                    Column rightCol = (Column)right;
                    if (rightCol.getColumnName().equals(alias)) {
                        be.setRightExpression(sv);
                    }
                }
            } else if (e instanceof  InExpression){
                InExpression ie = (InExpression) e;
                Expression left = ie.getLeftExpression();
                if (left instanceof  Column) {
                    Column leftCol = (Column)left;
                    if (leftCol.getColumnName().equals(alias)) {
                        ie.setLeftExpression(sv);
                    }
                }
                ie.setRightItemsList(ie.getRightItemsList());
            }
        }
    }

    @Override
    public void visit(DateValue dateValue) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(TimeValue timeValue) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(TimestampValue timestampValue) {
        cannotBePushed.add(alias);
    }

    /**
     * Unwraps nesting, so (('a')) AS x is handled like 'a' AS x and the substituted operand
     * carries no parentheses.
     */
    @Override
    public void visit(Parenthesis parenthesis) {
        parenthesis.getExpression().accept(this);
    }

    /**
     * Same substitution as for integers, using the string literal: 'it' AS lang turns lang = 'en'
     * into 'it' = 'en'.
     */
    @Override
    public void visit(StringValue sv) {
        for (Expression e : toAdd) {
            if (e instanceof BinaryExpression) {
                BinaryExpression be = (BinaryExpression) e;
                Expression left = be.getLeftExpression();
                if (left instanceof Column) {
                    Column leftCol = (Column) left;
                    if (leftCol.getColumnName().equals(alias)) {
                        be.setLeftExpression(sv);
                    }
                }
                Expression right = be.getRightExpression();
                if (right instanceof Column) {
                    Column rightCol = (Column) right;
                    if (rightCol.getColumnName().equals(alias)) {
                        be.setRightExpression(sv);
                    }
                }
            } else if (e instanceof InExpression) {
                InExpression ie = (InExpression) e;
                Expression left = ie.getLeftExpression();
                if (left instanceof Column) {
                    Column leftCol = (Column) left;
                    if (leftCol.getColumnName().equals(alias)) {
                        ie.setLeftExpression(sv);
                    }
                }
                ie.setRightItemsList(ie.getRightItemsList());
            }
        }
    }

    /**
     * Arithmetic items are refused: the alias is recorded and conditions keep their Column
     * operand.
     */
    @Override
    public void visit(Addition addition) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Division division) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Multiplication multiplication) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Subtraction subtraction) {
        cannotBePushed.add(alias);
    }

    /**
     * Boolean and comparison items, such as a AND b or a = b in the select list, are refused the
     * same way.
     */
    @Override
    public void visit(AndExpression andExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(OrExpression orExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Between between) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(EqualsTo equalsTo) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(GreaterThan greaterThan) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(GreaterThanEquals greaterThanEquals) {
        cannotBePushed.add(alias);
    }

    /**
     * An IN used as a select item is refused; this differs from IN conditions in toAdd, which the
     * substituting visits rewrite.
     */
    @Override
    public void visit(InExpression inExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(IsNullExpression isNullExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(LikeExpression likeExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(MinorThan minorThan) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(MinorThanEquals minorThanEquals) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(NotEqualsTo notEqualsTo) {
        cannotBePushed.add(alias);
    }

    /**
     * Column item: each matching operand is replaced by a new Column built from the item's fully
     * qualified name, so SELECT t.name AS n turns n = 'A' into t.name = 'A'. A fresh Column per
     * operand keeps each condition's operand a separate object from the select item and from each
     * other.
     */
    @Override
    public void visit(Column c) {
        for (Expression e : toAdd){
            if (e instanceof BinaryExpression) {
                BinaryExpression be = (BinaryExpression) e;
                Expression left = be.getLeftExpression();
                if (left instanceof Column){
                    Column leftCol = (Column)left;
                    if (leftCol.getColumnName().equals(alias)) {
                        Column leftC = new Column(c.getFullyQualifiedName());
                        be.setLeftExpression(leftC);
                    }
                }
                Expression right = be.getRightExpression();
                if (right instanceof Column){
                    Column rightCol = (Column)right;
                    if (rightCol.getColumnName().equals(alias)) {
                        Column rightC = new Column(c.getFullyQualifiedName());
                        be.setRightExpression(rightC);
                    }
                }
            } else if (e instanceof  InExpression){
                InExpression ie = (InExpression) e;
                Expression left = ie.getLeftExpression();
                if (left instanceof  Column) {
                    Column leftCol = (Column)left;
                    if (leftCol.getColumnName().equals(alias)) {
                        Column leftC = new Column(c.getFullyQualifiedName());
                        ie.setLeftExpression(leftC);
                    }
                }
                ie.setRightItemsList(ie.getRightItemsList());
            }
        }
    }

    /**
     * Scalar subqueries, CASE, EXISTS and ALL or ANY comparisons are refused as well.
     */
    @Override
    public void visit(SubSelect subSelect) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(CaseExpression caseExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(WhenClause whenClause) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(ExistsExpression existsExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(AllComparisonExpression allComparisonExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(AnyComparisonExpression anyComparisonExpression) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Concat concat) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Matches matches) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(BitwiseAnd bitwiseAnd) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(BitwiseOr bitwiseOr) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(BitwiseXor bitwiseXor) {
        cannotBePushed.add(alias);
    }

    /**
     * Casts, analytic functions, EXTRACT and INTERVAL items are refused, although plain Function
     * items substitute.
     */
    @Override
    public void visit(CastExpression cast) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(Modulo modulo) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(AnalyticExpression aexpr) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(ExtractExpression eexpr) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(IntervalExpression iexpr) {
        cannotBePushed.add(alias);
    }

    /**
     * Hierarchical query and regular-expression items are refused like the rest.
     */
    @Override
    public void visit(OracleHierarchicalExpression oexpr) {
        cannotBePushed.add(alias);
    }

    @Override
    public void visit(RegExpMatchOperator rexpr) {
        cannotBePushed.add(alias);
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds to it changes this visitor's
     * state.
     */
    public List<String> getCannotBePushed() {
        return cannotBePushed;
    }
}
