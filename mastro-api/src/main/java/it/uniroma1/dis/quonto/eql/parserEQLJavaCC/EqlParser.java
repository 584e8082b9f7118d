/*
 * Reads the whole input into a string when the parser is built. Each public entry point then
 * tokenizes that text afresh and walks the tokens by recursive descent, building EqlQuery,
 * EqlExpression and EqlConstant trees. The lexer turns everything inside sparqltable( ... ) into
 * one SPARQL token, so the grammar never sees SPARQL syntax. Parsing shares the token list, the
 * cursor pos and setQueries, and start() resets all three at each entry point. A finished query is
 * appended to setQueries only after its clauses are parsed, so a subquery lands before the query
 * that holds it. A read failure is kept and raised as a ParseException by the next entry point.
 */
package it.uniroma1.dis.quonto.eql.parserEQLJavaCC;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlBooleanQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlConstant;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlExpression;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlFromItem;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlGroupBy;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlOrderBy;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlSelectItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Parser of EQL: SQL queries whose FROM items are SPARQL queries over the ontology,
 * <pre>
 * SELECT t.x, u.n FROM sparqltable(SELECT ?x ?n WHERE { ?x :name ?n }) t, ... WHERE ...
 * </pre>
 * and boolean statements VERIFY condition, where the condition may hold EXISTS (query). Every
 * query read, the nested ones first and the main one last, is kept in getSetQueries.
 */
public class EqlParser {

	/**
	 * Token kinds. Keywords are lexed as IDENT and recognised later by case-insensitive comparison
	 * of the image.
	 */
	private static final int EOF = 0, IDENT = 1, NUMBER = 2, STRING = 3, SYMBOL = 4, SPARQL = 5;

	/**
	 * Words that isName rejects, compared upper-cased, so they are never taken as a name or alias;
	 * this is what stops alias() from swallowing the WHERE after "sparqltable(...) t".
	 */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
			"SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "ALL", "DISTINCT", "AS", "AND",
			"OR", "NOT", "IN", "LIKE", "BETWEEN", "IS", "NULL", "EXISTS", "ASC", "DESC", "VERIFY",
			"SPARQLTABLE", "UNION"));

	/**
	 * One token with the 1-based line and column of its first character, used only to build error
	 * messages; a SPARQL token carries the position of its sparqltable keyword.
	 */
	private static class Tok {
		final int kind;
		final String image;
		final int line;
		final int column;

		Tok(int kind, String image, int line, int column) {
			this.kind = kind;
			this.image = image;
			this.line = line;
			this.column = column;
		}
	}

	/**
	 * Filled by lex(), always ending with one EOF token; pos indexes it and never moves past that
	 * EOF token.
	 */
	private final List<Tok> tokens = new ArrayList<Tok>();
	private int pos = 0;
	private String text;
	/**
	 * Set by the constructor when reading fails, and raised by start() before any lexing.
	 */
	private IOException readError = null;

	/**
	 * Queries in the order they were completed, subqueries first; cleared by each entry point.
	 */
	private final Vector<EqlQuery> setQueries = new Vector<EqlQuery>();
	private boolean booleanQuery = false;
	private EqlBooleanQuery eqlBooleanQuery = null;

	/**
	 * Bytes are decoded as UTF-8 regardless of the platform default.
	 */
	public EqlParser(InputStream in) {
		this(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	/**
	 * Reads the reader to its end in 4096-char chunks; all later lexing works on the resulting
	 * string.
	 */
	public EqlParser(Reader in) {
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) > 0) sb.append(buf, 0, n);
			text = sb.toString();
		} catch (IOException e) {
			// The empty text lets construction finish; the stored error surfaces as a
			// ParseException at the first parse call.
			readError = e;
			text = "";
		}
	}

	/**
	 * Reads one statement, a query or a VERIFY condition, ended by an optional semicolon.
	 * Returns the number of queries read (nested ones included), or -1 when the input holds no
	 * statement.
	 */
	public int SQLStatement() throws ParseException {
		start();
		// Input holding only whitespace and "--" comments lexes to a lone EOF token, giving -1.
		if (cur().kind == EOF) return -1;
		if (atKeyword("VERIFY")) {
			eqlBooleanQuery = verify();
			booleanQuery = true;
		} else {
			query();
		}
		// A trailing semicolon is optional, but nothing may follow it, so "q1; q2" fails at q2
		// expecting the end of the statement.
		acceptSymbol(";");
		expectEOF();
		// Counts nested queries too: "SELECT ... WHERE EXISTS (SELECT ...)" returns 2, and a
		// VERIFY without any subquery returns 0.
		return setQueries.size();
	}

	/**
	 * Reads a list of VERIFY statements, each ended by an optional semicolon (the EQL
	 * constraints).
	 */
	public Vector<EqlBooleanQuery> EQLBooleanStatement() throws ParseException {
		start();
		Vector<EqlBooleanQuery> out = new Vector<EqlBooleanQuery>();
		// The do-while demands at least one statement: empty input fails inside verify() with
		// Encountered "<EOF>" ... Was expecting VERIFY.
		do {
			out.add(verify());
			acceptSymbol(";");
		} while (cur().kind != EOF);
		booleanQuery = true;
		// Only the last statement is kept as the current boolean query; setQueries holds the
		// subqueries of every statement read.
		eqlBooleanQuery = out.lastElement();
		return out;
	}

	public Vector<EqlQuery> getSetQueries() {
		return setQueries;
	}

	public boolean isBooleanQuery() {
		return booleanQuery;
	}

	public EqlBooleanQuery getEqlBooleanQuery() {
		return eqlBooleanQuery;
	}

	// ------------------------------------------------------------------ lexer

	private void start() throws ParseException {
		if (readError != null) throw new ParseException("Cannot read the EQL text: " + readError.getMessage());
		// Resetting tokens, cursor and query list lets the same parser object run another entry
		// point over the same text.
		tokens.clear();
		pos = 0;
		setQueries.clear();
		lex();
	}

	private void lex() throws ParseException {
		// lineStart is the index of the first character of the current line, so a column is i -
		// lineStart + 1: in "ab\n  x", x is at index 5, lineStart is 3, column 3.
		int i = 0, line = 1, lineStart = 0, n = text.length();
		while (true) {
			// A "--" comment runs up to, but not including, the newline, so the newline is then
			// counted by this same loop.
			while (i < n && (Character.isWhitespace(text.charAt(i)) || (text.startsWith("--", i)))) {
				if (text.startsWith("--", i)) {
					while (i < n && text.charAt(i) != '\n') i++;
					continue;
				}
				if (text.charAt(i) == '\n') {
					line++;
					lineStart = i + 1;
				}
				i++;
			}
			int col = i - lineStart + 1;
			if (i >= n) {
				tokens.add(new Tok(EOF, "<EOF>", line, col));
				return;
			}
			char c = text.charAt(i);
			int b = i;
			// Identifiers start with a letter or underscore and may go on with letters, digits,
			// underscores and dollar signs.
			if (Character.isLetter(c) || c == '_') {
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '$')) i++;
				String word = text.substring(b, i);
				tokens.add(new Tok(IDENT, word, line, col));
				if (word.equalsIgnoreCase("sparqltable")) {
					// The SPARQL query runs up to the parenthesis closing the one after the keyword.
					int j = i;
					while (j < n && Character.isWhitespace(text.charAt(j))) j++;
					// Without a following "(" the keyword stays a plain IDENT, and fromItem()
					// later reports the missing SPARQL query.
					if (j >= n || text.charAt(j) != '(') continue;
					// Counts parentheses outside single- or double-quoted text until depth returns
					// to zero: in "(SELECT ?x WHERE { FILTER(?x > 1) })" depth goes 1, 2, 1, 0 at
					// the last ")".
					int depth = 0, k = j;
					char quote = 0;
					for (; k < n; k++) {
						char d = text.charAt(k);
						if (quote != 0) {
							if (d == quote) quote = 0;
						} else if (d == '"' || d == '\'') {
							quote = d;
						} else if (d == '(') {
							depth++;
						} else if (d == ')' && --depth == 0) {
							break;
						}
					}
					// Reached when the quotes or parentheses never balance before the end of the
					// text.
					if (k >= n) throw new ParseException("Lexical error at line " + line + ", column " + col + ": sparqltable( is not closed");
					// The SPARQL token holds the text between the outer parentheses, trimmed; an
					// empty result is rejected by fromItem().
					tokens.add(new Tok(SPARQL, text.substring(j + 1, k).trim(), line, col));
					// Newlines inside the skipped SPARQL text are still counted, so tokens after
					// it report correct lines and columns.
					for (int m = i; m <= k; m++) {
						if (text.charAt(m) == '\n') {
							line++;
							lineStart = m + 1;
						}
					}
					i = k + 1;
				}
				continue;
			}
			// Numbers are unsigned runs of digits and dots, such as "1.5"; a leading minus is
			// handled by unary().
			if (Character.isDigit(c)) {
				while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
				tokens.add(new Tok(NUMBER, text.substring(b, i), line, col));
				continue;
			}
			// The token image drops the enclosing quotes, so 'it''s' yields it''s.
			if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= n) throw new ParseException("Lexical error at line " + line + ", column " + col + ": unterminated string");
					if (text.charAt(i) == '\'') {
						if (i + 1 < n && text.charAt(i + 1) == '\'') {
							// Kept doubled, so that the constant prints back as valid SQL.
							sb.append("''");
							i += 2;
							continue;
						}
						i++;
						break;
					}
					sb.append(text.charAt(i++));
				}
				tokens.add(new Tok(STRING, sb.toString(), line, col));
				continue;
			}
			// Two-character operators are tried first, so "<=" is not split into "<" and "=".
			String two = i + 1 < n ? text.substring(i, i + 2) : "";
			if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=") || two.equals("||")) {
				tokens.add(new Tok(SYMBOL, two, line, col));
				i += 2;
				continue;
			}
			if ("(),;.*=<>+-/%".indexOf(c) >= 0) {
				tokens.add(new Tok(SYMBOL, String.valueOf(c), line, col));
				i++;
				continue;
			}
			// Any other character, including a lone "!" or "|", stops lexing.
			throw new ParseException("Lexical error at line " + line + ", column " + col + ": unexpected character '" + c + "'");
		}
	}

	// ------------------------------------------------------------------ token helpers

	private Tok cur() {
		return tokens.get(pos);
	}

	/**
	 * Lookahead past the end returns the final EOF token instead of throwing.
	 */
	private Tok la(int k) {
		return tokens.get(Math.min(pos + k, tokens.size() - 1));
	}

	/**
	 * Returns the current token and advances, but stays on the EOF token once it is reached.
	 */
	private Tok next() {
		Tok t = cur();
		if (pos < tokens.size() - 1) pos++;
		return t;
	}

	private static boolean isKeyword(Tok t, String kw) {
		return t.kind == IDENT && t.image.equalsIgnoreCase(kw);
	}

	private boolean atKeyword(String kw) {
		return isKeyword(cur(), kw);
	}

	private boolean atSymbol(String s) {
		return cur().kind == SYMBOL && cur().image.equals(s);
	}

	private boolean acceptKeyword(String kw) {
		if (!atKeyword(kw)) return false;
		next();
		return true;
	}

	private boolean acceptSymbol(String s) {
		if (!atSymbol(s)) return false;
		next();
		return true;
	}

	/**
	 * Builds, without throwing, an exception naming the current token and its position; callers
	 * throw it.
	 */
	private ParseException error(String expected) {
		Tok t = cur();
		return new ParseException("Encountered \"" + t.image + "\" at line " + t.line + ", column " + t.column
				+ ". Was expecting " + expected);
	}

	private void expectKeyword(String kw) throws ParseException {
		if (!acceptKeyword(kw)) throw error(kw);
	}

	private void expectSymbol(String s) throws ParseException {
		if (!acceptSymbol(s)) throw error("\"" + s + "\"");
	}

	private void expectEOF() throws ParseException {
		if (cur().kind != EOF) throw error("the end of the statement");
	}

	/**
	 * Non-reserved identifiers, such as function names like COUNT, count as names.
	 */
	private static boolean isName(Tok t) {
		return t.kind == IDENT && !RESERVED.contains(t.image.toUpperCase());
	}

	private String name() throws ParseException {
		if (!isName(cur())) throw error("a name");
		return next().image;
	}

	/**
	 * After AS a name is required; without AS, an unreserved identifier right after the item is
	 * taken as its alias, so "t.x y" gets alias y, and null means there is none.
	 */
	private String alias() throws ParseException {
		if (acceptKeyword("AS")) return name();
		return isName(cur()) ? next().image : null;
	}

	// ------------------------------------------------------------------ grammar

	private EqlBooleanQuery verify() throws ParseException {
		expectKeyword("VERIFY");
		return new EqlBooleanQuery(expression());
	}

	/**
	 * Clause order is fixed: SELECT [DISTINCT | ALL] items FROM items [WHERE] [GROUP BY ...
	 * [HAVING]] [ORDER BY]. ALL is consumed without being recorded on q.
	 */
	private EqlQuery query() throws ParseException {
		EqlQuery q = new EqlQuery();
		expectKeyword("SELECT");
		if (acceptKeyword("DISTINCT")) q.setDistinct(true);
		else acceptKeyword("ALL");
		Vector<EqlSelectItem> select = new Vector<EqlSelectItem>();
		do {
			select.add(selectItem());
		} while (acceptSymbol(","));
		q.addSelect(select);
		expectKeyword("FROM");
		Vector<EqlFromItem> from = new Vector<EqlFromItem>();
		do {
			from.add(fromItem());
		} while (acceptSymbol(","));
		q.addFrom(from);
		// The whole WHERE condition is one expression tree, so the query's where list gets a
		// single element here.
		if (acceptKeyword("WHERE")) q.addWhere(expression());
		if (acceptKeyword("GROUP")) {
			expectKeyword("BY");
			Vector<IExp> groupBy = new Vector<IExp>();
			do {
				groupBy.add(expression());
			} while (acceptSymbol(","));
			EqlGroupBy g = new EqlGroupBy(groupBy);
			// HAVING is only recognised right after a GROUP BY list.
			if (acceptKeyword("HAVING")) g.setHaving(expression());
			q.addGroupBy(g);
		}
		// UNION gets its own message, since otherwise it would only fail later as an unexpected
		// token.
		if (atKeyword("UNION")) throw error("ORDER BY or the end of the query (set operations are not part of EQL)");
		if (acceptKeyword("ORDER")) {
			expectKeyword("BY");
			Vector<EqlOrderBy> orderBy = new Vector<EqlOrderBy>();
			do {
				EqlOrderBy o = new EqlOrderBy(expression());
				// Items are ascending unless DESC follows; an explicit ASC is consumed and changes
				// nothing.
				if (acceptKeyword("DESC")) o.setAscOrder(false);
				else acceptKeyword("ASC");
				orderBy.add(o);
			} while (acceptSymbol(","));
			q.addOrderBy(orderBy);
		}
		// Added only after its clauses are parsed, so every subquery met in them is already in
		// setQueries and the main query comes last.
		setQueries.add(q);
		return q;
	}

	private EqlSelectItem selectItem() throws ParseException {
		if (acceptSymbol("*")) return new EqlSelectItem("*");
		// Three-token lookahead recognises "t.*" before expression(), which cannot parse a "*".
		if (isName(cur()) && la(1).image.equals(".") && la(2).image.equals("*")) {
			String t = next().image;
			next();
			next();
			return new EqlSelectItem(t + ".*");
		}
		IExp e = expression();
		EqlSelectItem item;
		// A bare name or dotted path (a type-0 constant) becomes a named item such as "t.x";
		// anything else is kept as an expression.
		if (e instanceof EqlConstant && ((EqlConstant) e).getType() == 0) {
			item = new EqlSelectItem(((EqlConstant) e).getValue());
		} else {
			item = new EqlSelectItem();
			item.setExpression(e);
		}
		String a = alias();
		if (a != null) item.setAlias(a);
		return item;
	}

	private EqlFromItem fromItem() throws ParseException {
		// Each FROM item must be the sparqltable keyword followed by its SPARQL token, and the
		// alias is mandatory.
		if (!atKeyword("SPARQLTABLE") || la(1).kind != SPARQL) throw error("sparqltable(<SPARQL query>)");
		next();
		Tok sparql = next();
		if (sparql.image.length() == 0) throw new ParseException("Empty sparqltable at line " + sparql.line + ", column " + sparql.column);
		EqlFromItem item = new EqlFromItem(sparql.image);
		String a = alias();
		if (a == null) throw error("an alias for the sparqltable");
		item.setAlias(a);
		return item;
	}

	/**
	 * Precedence from loosest to tightest: OR, AND, NOT, predicate, additive, multiplicative,
	 * unary, primary. "a OR b OR c" becomes one OR node with three operands.
	 */
	private IExp expression() throws ParseException {
		IExp e = andExpression();
		if (!atKeyword("OR")) return e;
		EqlExpression or = new EqlExpression("OR", e);
		while (acceptKeyword("OR")) or.addOperand(andExpression());
		return or;
	}

	private IExp andExpression() throws ParseException {
		IExp e = notExpression();
		if (!atKeyword("AND")) return e;
		EqlExpression and = new EqlExpression("AND", e);
		while (acceptKeyword("AND")) and.addOperand(notExpression());
		return and;
	}

	private IExp notExpression() throws ParseException {
		if (acceptKeyword("NOT")) {
			// NOT EXISTS becomes a single operator; any other NOT may stack, as in NOT NOT x.
			if (acceptKeyword("EXISTS")) return new EqlExpression("NOT EXISTS", subquery());
			return new EqlExpression("NOT", notExpression());
		}
		return predicate();
	}

	private EqlQuery subquery() throws ParseException {
		expectSymbol("(");
		EqlQuery q = query();
		expectSymbol(")");
		return q;
	}

	private IExp predicate() throws ParseException {
		if (acceptKeyword("EXISTS")) return new EqlExpression("EXISTS", subquery());
		IExp left = additive();
		// At most one comparison is read, between two additive expressions.
		if (cur().kind == SYMBOL && Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=").contains(cur().image)) {
			String op = next().image;
			return new EqlExpression(op, left, additive());
		}
		if (acceptKeyword("IS")) {
			boolean not = acceptKeyword("NOT");
			expectKeyword("NULL");
			return new EqlExpression(not ? "IS NOT NULL" : "IS NULL", left);
		}
		// Two-token lookahead consumes NOT only when LIKE, IN or BETWEEN follows it.
		boolean not = atKeyword("NOT") && (isKeyword(la(1), "LIKE") || isKeyword(la(1), "IN") || isKeyword(la(1), "BETWEEN"));
		if (not) next();
		String prefix = not ? "NOT " : "";
		if (acceptKeyword("LIKE")) return new EqlExpression(prefix + "LIKE", left, additive());
		if (acceptKeyword("BETWEEN")) {
			// The bounds are parsed with additive() rather than expression(), so the AND between
			// them is read as the BETWEEN separator and not as a conjunction.
			EqlExpression b = new EqlExpression(prefix + "BETWEEN", left, additive());
			expectKeyword("AND");
			b.addOperand(additive());
			return b;
		}
		if (acceptKeyword("IN")) {
			EqlExpression in = new EqlExpression(prefix + "IN", left);
			// "(" followed by SELECT means a subquery; anything else is a parenthesised list of
			// values.
			if (atSymbol("(") && isKeyword(la(1), "SELECT")) {
				in.addOperand(subquery());
				return in;
			}
			expectSymbol("(");
			do {
				in.addOperand(additive());
			} while (acceptSymbol(","));
			expectSymbol(")");
			return in;
		}
		return left;
	}

	private IExp additive() throws ParseException {
		IExp e = multiplicative();
		// Loops left-associatively: "a - b - c" builds ((a - b) - c); concatenation shares the
		// level of + and -.
		while (atSymbol("+") || atSymbol("-") || atSymbol("||")) {
			String op = next().image;
			e = new EqlExpression(op, e, multiplicative());
		}
		return e;
	}

	private IExp multiplicative() throws ParseException {
		IExp e = unary();
		while (atSymbol("*") || atSymbol("/") || atSymbol("%")) {
			String op = next().image;
			e = new EqlExpression(op, e, unary());
		}
		return e;
	}

	private IExp unary() throws ParseException {
		// Unary minus nests recursively; a unary plus is dropped.
		if (acceptSymbol("-")) return new EqlExpression("-", unary());
		acceptSymbol("+");
		return primary();
	}

	private IExp primary() throws ParseException {
		Tok t = cur();
		if (t.kind == NUMBER) {
			next();
			return new EqlConstant(t.image, 2);
		}
		if (t.kind == STRING) {
			next();
			return new EqlConstant(t.image, 3);
		}
		if (isKeyword(t, "NULL")) {
			next();
			return new EqlConstant("NULL", 1);
		}
		if (atSymbol("(")) {
			// A parenthesised SELECT is a subquery; other parentheses only group and leave no node
			// behind.
			if (isKeyword(la(1), "SELECT")) return subquery();
			next();
			IExp e = expression();
			expectSymbol(")");
			return e;
		}
		if (isName(t)) {
			// A name followed by "(" is a function call whose name is upper-cased; COUNT(*) gets
			// "*" as a type-0 constant, and an empty list as in NOW() is allowed.
			if (la(1).kind == SYMBOL && la(1).image.equals("(")) {
				String fn = next().image.toUpperCase();
				next();
				EqlExpression call = new EqlExpression(fn);
				if (acceptSymbol("*")) {
					call.addOperand(new EqlConstant("*", 0));
				} else if (!atSymbol(")")) {
					do {
						call.addOperand(expression());
					} while (acceptSymbol(","));
				}
				expectSymbol(")");
				return call;
			}
			// A dotted path such as "t.x" becomes a single name constant, and each part after a
			// dot must itself be a name.
			StringBuilder sb = new StringBuilder(next().image);
			while (atSymbol(".")) {
				next();
				sb.append('.').append(name());
			}
			return new EqlConstant(sb.toString(), 0);
		}
		throw error("an expression");
	}
}
