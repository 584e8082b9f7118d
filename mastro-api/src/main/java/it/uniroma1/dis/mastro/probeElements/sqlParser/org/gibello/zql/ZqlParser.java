// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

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
 * Reads SQL SELECT statements, each ended by a semicolon, from a stream given to initParser, and
 * builds ZQuery trees from them. One parser may be reused for many streams, one at a time.
 */
public class ZqlParser {

  /**
   * Token kinds; once the stream ends, every further lex call returns another EOF token.
   */
  private static final int EOF = 0, IDENT = 1, NUMBER = 2, STRING = 3, SYMBOL = 4;

  /**
   * Words that name() and alias() refuse, compared upper-cased; they are still lexed as IDENT
   * tokens and matched case-insensitively by isKeyword, and because isName rejects them, a word
   * such as LEFT cannot be used as a function name, table name or alias.
   */
  private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
      "SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "UNION", "INTERSECT", "EXCEPT",
      "MINUS", "ALL", "DISTINCT", "AS", "AND", "OR", "NOT", "IN", "LIKE", "BETWEEN", "IS", "NULL",
      "EXISTS", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "ON", "ASC",
      "DESC", "CASE", "WHEN", "THEN", "ELSE", "END"));

  /**
   * One lexed token; the image of a quoted name keeps its quotes, a string literal's image drops
   * them, and line and column are those of the token's first character.
   */
  private static class Tok {
    int kind;
    String image;
    int line;
    int column;

    Tok(int kind, String image, int line, int column) {
      this.kind = kind;
      this.image = image;
      this.line = line;
      this.column = column;
    }
  }

  /**
   * Reader plus one character of pushback: peeked holds a character read by peek() and not yet
   * consumed, with -2 meaning empty, since -1 already means end of stream.
   */
  private Reader in = null;
  private int peeked = -2;
  /**
   * Position of the last consumed character; column is 0 at a line start, so the first character
   * of a line is column 1.
   */
  private int line = 1;
  private int column = 0;
  /**
   * Tokens of the current statement only, rebuilt by readStatement; pos is the grammar's cursor
   * into this list.
   */
  private List<Tok> tokens = new ArrayList<Tok>();
  private int pos = 0;

  public ZqlParser() {}

  public ZqlParser(InputStream in) {
    initParser(in);
  }

  /**
   * Resets only the reader, pushback and position; the token list is reset by readStatement, which
   * must come after this call or it throws.
   */
  public void initParser(InputStream in) {
    this.in = new InputStreamReader(in, StandardCharsets.UTF_8);
    this.peeked = -2;
    this.line = 1;
    this.column = 0;
  }

  /**
   * Reads the next statement up to its semicolon; returns null when the stream holds no more
   * statements.
   */
  public ZStatement readStatement() throws ParseException {
    if (in == null) throw new ParseException("Parser not initialized: call initParser first");
    tokens = new ArrayList<Tok>();
    pos = 0;
    Tok t;
    // The tokens of one statement are read ahead, up to the semicolon or the end of the stream.
    do {
      t = lex();
      tokens.add(t);
    } while (t.kind != EOF && !(t.kind == SYMBOL && t.image.equals(";")));
    // A list holding only EOF means nothing but whitespace or comments followed the last
    // semicolon; a final statement without a semicolon is parsed and then fails at expectSymbol
    // with "<EOF>".
    if (tokens.size() == 1 && t.kind == EOF) return null;
    // The grammar works only on the token list and never touches the reader, so lookahead through
    // la cannot consume stream input.
    ZQuery q = query();
    // query stops at the first token it cannot use, so leftovers are reported here: "SELECT a FROM
    // t x y;" takes x as the table alias and fails on "y".
    expectSymbol(";");
    return q;
  }

  // ---------------------------------------------------------------- lexer

  private int read() throws IOException {
    // Pushback is consumed before the reader; every consumed value, including -1 at end of stream,
    // moves the position.
    int c;
    if (peeked != -2) {
      c = peeked;
      peeked = -2;
    } else {
      c = in.read();
    }
    if (c == '\n') {
      line++;
      column = 0;
    } else {
      column++;
    }
    return c;
  }

  private int peek() throws IOException {
    // Reads at most one character ahead; repeated peeks return the same character until read()
    // consumes it.
    if (peeked == -2) peeked = in.read();
    return peeked;
  }

  private Tok lex() throws ParseException {
    try {
      // Whitespace and "--" comments are skipped in turns until a token starts, so "  -- note\n
      // SELECT" skips both before lexing SELECT.
      int c = read();
      while (true) {
        while (c != -1 && Character.isWhitespace(c)) c = read();
        // Only "--" opens a comment; a lone "-" falls through to the symbol branch. The comment
        // loop stops on the newline, which the next whitespace pass consumes.
        if (c == '-' && peek() == '-') {
          while (c != -1 && c != '\n') c = read();
          continue;
        }
        break;
      }
      // Position is taken after skipping, so error messages point at the token's first character.
      int l = line, col = column;
      if (c == -1) return new Tok(EOF, "<EOF>", l, col);
      StringBuilder sb = new StringBuilder();
      // Keywords are lexed as identifiers too, with their case kept; the grammar tells them apart.
      if (Character.isLetter(c) || c == '_' || c == '#' || c == '$') {
        sb.append((char) c);
        while (peek() != -1 && (Character.isLetterOrDigit(peek()) || peek() == '_' || peek() == '#' || peek() == '$')) {
          sb.append((char) read());
        }
        return new Tok(IDENT, sb.toString(), l, col);
      }
      // A leading dot starts a number only when a digit follows, so ".5" is a number while the dot
      // in "t.x" is a symbol.
      if (Character.isDigit(c) || (c == '.' && peek() != -1 && Character.isDigit(peek()))) {
        sb.append((char) c);
        while (peek() != -1 && (Character.isDigit(peek()) || peek() == '.')) sb.append((char) read());
        // An exponent with an optional sign is kept in the same token, so "2.5E-3" is one NUMBER.
        if (peek() == 'e' || peek() == 'E') {
          sb.append((char) read());
          if (peek() == '+' || peek() == '-') sb.append((char) read());
          while (peek() != -1 && Character.isDigit(peek())) sb.append((char) read());
        }
        return new Tok(NUMBER, sb.toString(), l, col);
      }
      // Inside a string a doubled quote becomes one quote: 'it''s' yields the image it's, which
      // ZConstant doubles again when printed.
      if (c == '\'') {
        while (true) {
          c = read();
          if (c == -1) throw new ParseException("Lexical error at line " + l + ", column " + col + ": unterminated string");
          if (c == '\'') {
            if (peek() == '\'') {
              read();
              sb.append('\'');
              continue;
            }
            break;
          }
          sb.append((char) c);
        }
        return new Tok(STRING, sb.toString(), l, col);
      }
      // Double-quoted or backtick names run to the matching closing character, with no escape
      // sequence.
      if (c == '"' || c == '`') {
        int close = c;
        while ((c = read()) != close) {
          if (c == -1) throw new ParseException("Lexical error at line " + l + ", column " + col + ": unterminated quoted name");
          sb.append((char) c);
        }
        // A quoted name keeps its quotes so that it prints back as written.
        return new Tok(IDENT, (char) close + sb.toString() + (char) close, l, col);
      }
      // Two-character operators are tried before single ones, so "<=" is one token rather than "<"
      // then "=".
      String two = "" + (char) c + (peek() == -1 ? "" : String.valueOf((char) peek()));
      if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=") || two.equals("||")) {
        read();
        return new Tok(SYMBOL, two, l, col);
      }
      // "!" or "|" not followed by "=" or "|" matches neither set and is rejected as an unexpected
      // character.
      if ("(),;.*=<>+-/%".indexOf(c) >= 0) return new Tok(SYMBOL, String.valueOf((char) c), l, col);
      throw new ParseException("Lexical error at line " + l + ", column " + col + ": unexpected character '" + (char) c + "'");
    } catch (IOException e) {
      // Read failures become ParseException, so callers handle a single exception type.
      throw new ParseException("I/O error while reading the statement: " + e.getMessage());
    }
  }

  // ---------------------------------------------------------------- token helpers

  private Tok cur() { return tokens.get(pos); }

  /**
   * Lookahead is clamped to the last token (";" or EOF), so peeking past the end returns that
   * token again instead of throwing.
   */
  private Tok la(int k) {
    int i = Math.min(pos + k, tokens.size() - 1);
    return tokens.get(i);
  }

  private boolean isKeyword(Tok t, String kw) {
    return t.kind == IDENT && t.image.equalsIgnoreCase(kw);
  }

  private boolean atKeyword(String kw) { return isKeyword(cur(), kw); }

  private boolean atSymbol(String s) { return cur().kind == SYMBOL && cur().image.equals(s); }

  /**
   * pos never moves past the last token, so cur() stays valid however far the grammar reads.
   */
  private Tok next() {
    Tok t = cur();
    if (pos < tokens.size() - 1) pos++;
    return t;
  }

  /**
   * Only builds the exception, positioned at the current token; callers throw it.
   */
  private ParseException error(String expected) {
    Tok t = cur();
    return new ParseException("Encountered \"" + t.image + "\" at line " + t.line + ", column " + t.column
        + ". Was expecting " + expected);
  }

  private void expectKeyword(String kw) throws ParseException {
    if (!atKeyword(kw)) throw error(kw);
    next();
  }

  private void expectSymbol(String s) throws ParseException {
    if (!atSymbol(s)) throw error("\"" + s + "\"");
    next();
  }

  private boolean acceptKeyword(String kw) {
    if (atKeyword(kw)) {
      next();
      return true;
    }
    return false;
  }

  private boolean acceptSymbol(String s) {
    if (atSymbol(s)) {
      next();
      return true;
    }
    return false;
  }

  /**
   * Quoted names always pass, since their image starts with a quote and never matches a reserved
   * word.
   */
  private boolean isName(Tok t) {
    return t.kind == IDENT && !RESERVED.contains(t.image.toUpperCase());
  }

  private String name() throws ParseException {
    if (!isName(cur())) throw error("a name");
    return next().image;
  }

  /** A dotted name such as schema.table.column; a final * is kept (t.*). */
  private String dottedName() throws ParseException {
    // A final * ends the name: "t.*" is kept as written and nothing after the * is joined.
    StringBuilder sb = new StringBuilder(name());
    while (atSymbol(".")) {
      next();
      sb.append('.');
      if (atSymbol("*")) {
        next();
        sb.append('*');
        break;
      }
      sb.append(name());
    }
    return sb.toString();
  }

  /**
   * Without AS, any following non-reserved name is taken as the alias; this is why clause words
   * must be reserved, or "FROM t WHERE" would read WHERE as an alias. After AS a string literal is
   * accepted too, with its quotes dropped.
   */
  private String alias() throws ParseException {
    if (acceptKeyword("AS")) {
      if (cur().kind == STRING) return next().image;
      return name();
    }
    if (isName(cur())) return next().image;
    return null;
  }

  // ---------------------------------------------------------------- grammar

  private ZQuery query() throws ParseException {
    // Set operations form a chain: each new block hangs from the previous block's setQuery_, so "A
    // UNION B EXCEPT C" links A to B to C, and ORDER BY, read after every block, goes on the first
    // query.
    ZQuery q = selectBlock();
    ZQuery last = q;
    while (atKeyword("UNION") || atKeyword("INTERSECT") || atKeyword("EXCEPT") || atKeyword("MINUS")) {
      String op = next().image.toUpperCase();
      if (acceptKeyword("ALL")) op = op + " ALL";
      last.setOperator_ = op;
      last.setQuery_ = selectBlock();
      last = last.setQuery_;
    }
    if (atKeyword("ORDER")) {
      next();
      expectKeyword("BY");
      q.orderBy_ = new Vector<ZOrderBy>();
      do {
        ZOrderBy ob = new ZOrderBy(expression());
        // DESC sets descending order; ASC is accepted and leaves the default set by the
        // constructor.
        if (acceptKeyword("DESC")) ob.setAscOrder(false);
        else acceptKeyword("ASC");
        q.orderBy_.addElement(ob);
      } while (acceptSymbol(","));
    }
    return q;
  }

  private ZQuery selectBlock() throws ParseException {
    ZQuery q = new ZQuery();
    expectKeyword("SELECT");
    // DISTINCT sets the flag; ALL is accepted and dropped.
    if (acceptKeyword("DISTINCT")) q.distinct_ = true;
    else acceptKeyword("ALL");
    do {
      q.select_.addElement(selectItem());
    } while (acceptSymbol(","));
    expectKeyword("FROM");
    do {
      q.from_.addElement(fromItem());
    } while (acceptSymbol(","));
    if (acceptKeyword("WHERE")) q.where_ = expression();
    // HAVING is read only after GROUP BY; otherwise it is left in place and reported by whatever
    // parses next.
    if (atKeyword("GROUP")) {
      next();
      expectKeyword("BY");
      q.groupBy_ = new Vector<ZExp>();
      do {
        q.groupBy_.addElement(expression());
      } while (acceptSymbol(","));
      if (acceptKeyword("HAVING")) q.having_ = expression();
    }
    return q;
  }

  private ZSelectItem selectItem() throws ParseException {
    ZSelectItem item;
    if (atSymbol("*")) {
      next();
      return new ZSelectItem("*");
    }
    // Wildcards t.* and s.t.* are matched by lookahead and returned directly, so no alias is read
    // after them; la(4) is the * in s . t . *.
    if (isName(cur()) && la(1).kind == SYMBOL && la(1).image.equals(".")
        && ((la(2).kind == SYMBOL && la(2).image.equals("*")) || (isName(la(2)) && la(3).kind == SYMBOL && la(3).image.equals(".") && la(4).image.equals("*")))) {
      return new ZSelectItem(dottedName());
    }
    ZExp e = expression();
    // Plain columns become items by name; an aggregate call such as count(*) prints as "COUNT(*)"
    // and is stored by that text along with its tree, while count(distinct x) prints as "COUNT
    // DISTINCT(x)", which getAggregateCall does not match, so it keeps only the tree.
    if (e instanceof ZConstant && ((ZConstant) e).getType() == ZConstant.COLUMNNAME) {
      item = new ZSelectItem(((ZConstant) e).getValue());
    } else if (e instanceof ZExpression && ZUtils.getAggregateCall(e.toString()) != null) {
      // Aggregate calls are stored by their text, as the column name of the item.
      item = new ZSelectItem(e.toString());
      item.expression_ = e;
    } else {
      item = new ZSelectItem();
      item.setExpression(e);
    }
    String a = alias();
    if (a != null) item.setAlias(a);
    return item;
  }

  /**
   * Joins nest to the left: "a JOIN b JOIN c" gives (a JOIN b) JOIN c; "LEFT JOIN" and "LEFT OUTER
   * JOIN" both yield type "LEFT OUTER JOIN".
   */
  private ZFromItem fromItem() throws ParseException {
    ZFromItem left = fromPrimary();
    while (true) {
      String type = null;
      if (atKeyword("JOIN")) type = "JOIN";
      else if (atKeyword("INNER") || atKeyword("CROSS") || atKeyword("NATURAL")) type = cur().image.toUpperCase() + " JOIN";
      else if (atKeyword("LEFT") || atKeyword("RIGHT") || atKeyword("FULL")) type = cur().image.toUpperCase() + " OUTER JOIN";
      if (type == null) return left;
      if (!atKeyword("JOIN")) {
        next();
        acceptKeyword("OUTER");
      }
      expectKeyword("JOIN");
      ZJoinItem join = new ZJoinItem(left, fromPrimary(), type);
      // ON is optional for every join type.
      if (acceptKeyword("ON")) join.setOn(expression());
      left = join;
    }
  }

  private ZFromItem fromPrimary() throws ParseException {
    // A parenthesised item is a subquery when SELECT follows and a nested join otherwise; the
    // alias after ")" applies to the whole item.
    if (atSymbol("(")) {
      next();
      ZFromItem item;
      if (atKeyword("SELECT")) {
        item = new ZTableSubQuery(query());
      } else {
        item = fromItem();
      }
      expectSymbol(")");
      String a = alias();
      if (a != null) item.setAlias(a);
      return item;
    }
    ZTable t = new ZTable(dottedName());
    String a = alias();
    if (a != null) t.setAlias(a);
    return t;
  }

  /**
   * Precedence from loosest: OR, AND, NOT, predicates, + - ||, * / %, unary sign, primary. OR and
   * AND build one flat node, so "a OR b OR c" has three operands, while arithmetic nests to the
   * left: "1 - 2 - 3" is ((1 - 2) - 3).
   */
  private ZExp expression() throws ParseException {
    ZExp e = andExpression();
    if (!atKeyword("OR")) return e;
    ZExpression or = new ZExpression("OR", e);
    while (acceptKeyword("OR")) or.addOperand(andExpression());
    return or;
  }

  private ZExp andExpression() throws ParseException {
    ZExp e = notExpression();
    if (!atKeyword("AND")) return e;
    ZExpression and = new ZExpression("AND", e);
    while (acceptKeyword("AND")) and.addOperand(notExpression());
    return and;
  }

  private ZExp notExpression() throws ParseException {
    if (acceptKeyword("NOT")) return new ZExpression("NOT", notExpression());
    return predicate();
  }

  private ZExp predicate() throws ParseException {
    if (acceptKeyword("EXISTS")) {
      expectSymbol("(");
      ZQuery q = query();
      expectSymbol(")");
      return new ZExpression("EXISTS", q);
    }
    ZExp left = additive();
    // Only one comparison is read, so in "a = b = c" the second "=" is left to the caller.
    if (cur().kind == SYMBOL && Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=").contains(cur().image)) {
      String op = next().image;
      return new ZExpression(op, left, additive());
    }
    if (atKeyword("IS")) {
      next();
      boolean not = acceptKeyword("NOT");
      expectKeyword("NULL");
      return new ZExpression(not ? "IS NOT NULL" : "IS NULL", left);
    }
    boolean not = false;
    // NOT is taken here only when LIKE, IN or BETWEEN follows it; a leading NOT is otherwise
    // handled by notExpression.
    if (atKeyword("NOT") && (isKeyword(la(1), "LIKE") || isKeyword(la(1), "IN") || isKeyword(la(1), "BETWEEN"))) {
      next();
      not = true;
    }
    String prefix = not ? "NOT " : "";
    if (acceptKeyword("LIKE")) return new ZExpression(prefix + "LIKE", left, additive());
    if (acceptKeyword("BETWEEN")) {
      // Both bounds are parsed with additive, so BETWEEN's own AND is consumed here and "x BETWEEN
      // 1 AND 2 AND y" leaves "AND y" to andExpression.
      ZExpression b = new ZExpression(prefix + "BETWEEN", left, additive());
      expectKeyword("AND");
      b.addOperand(additive());
      return b;
    }
    if (acceptKeyword("IN")) {
      ZExpression in = new ZExpression(prefix + "IN", left);
      expectSymbol("(");
      // A subquery gives operands [left, query]; a value list gives [left, v1, v2, ...].
      if (atKeyword("SELECT")) {
        in.addOperand(query());
      } else {
        do {
          in.addOperand(additive());
        } while (acceptSymbol(","));
      }
      expectSymbol(")");
      return in;
    }
    if (not) throw error("LIKE, IN or BETWEEN");
    return left;
  }

  private ZExp additive() throws ParseException {
    ZExp e = multiplicative();
    while (atSymbol("+") || atSymbol("-") || atSymbol("||")) {
      String op = next().image;
      e = new ZExpression(op, e, multiplicative());
    }
    return e;
  }

  private ZExp multiplicative() throws ParseException {
    ZExp e = unary();
    while (atSymbol("*") || atSymbol("/") || atSymbol("%")) {
      String op = next().image;
      e = new ZExpression(op, e, unary());
    }
    return e;
  }

  private ZExp unary() throws ParseException {
    // Minus nests, so "--" cannot reach here; "- -5" gives two minus nodes, and a leading plus is
    // dropped, so "+5" is the constant 5.
    if (acceptSymbol("-")) return new ZExpression("-", unary());
    acceptSymbol("+");
    return primary();
  }

  private ZExp primary() throws ParseException {
    Tok t = cur();
    if (t.kind == NUMBER) {
      next();
      return new ZConstant(t.image, ZConstant.NUMBER);
    }
    if (t.kind == STRING) {
      next();
      return new ZConstant(t.image, ZConstant.STRING);
    }
    if (isKeyword(t, "NULL")) {
      next();
      return new ZConstant("NULL", ZConstant.NULL);
    }
    if (isKeyword(t, "CASE")) return caseExpression();
    if (atSymbol("(")) {
      next();
      ZExp e = atKeyword("SELECT") ? query() : expression();
      expectSymbol(")");
      return e;
    }
    if (isName(t)) {
      // A name directly followed by "(" is a call with its name upper-cased; count(*) gets a
      // single "*" column operand, DISTINCT is folded into the operator text, and empty
      // parentheses give a call with no operands, printed "F()".
      if (la(1).kind == SYMBOL && la(1).image.equals("(")) {
        String fn = next().image;
        next();
        ZExpression call = new ZExpression(fn.toUpperCase());
        if (acceptSymbol("*")) {
          call.addOperand(new ZConstant("*", ZConstant.COLUMNNAME));
        } else if (!atSymbol(")")) {
          if (acceptKeyword("DISTINCT")) call.op_ = call.op_ + " DISTINCT";
          do {
            call.addOperand(expression());
          } while (acceptSymbol(","));
        }
        expectSymbol(")");
        return call;
      }
      // Otherwise a column reference, possibly dotted, kept as one text.
      return new ZConstant(dottedName(), ZConstant.COLUMNNAME);
    }
    throw error("an expression");
  }

  private ZExp caseExpression() throws ParseException {
    expectKeyword("CASE");
    ZExp subject = null;
    // The subject, when present, is read before the first WHEN, and the same node is shared by
    // every condition: CASE x WHEN 1 THEN 'a' ELSE 'b' END yields operands [x = 1, 'a', 'b'],
    // whose odd count makes toString print the ELSE.
    if (!atKeyword("WHEN")) subject = expression();
    ZExpression c = new ZExpression("CASE");
    // At least one WHEN is required, so "CASE END" fails here.
    if (!atKeyword("WHEN")) throw error("WHEN");
    while (acceptKeyword("WHEN")) {
      ZExp cond = expression();
      // CASE x WHEN v ... is kept as the condition x = v.
      c.addOperand(subject == null ? cond : new ZExpression("=", subject, cond));
      expectKeyword("THEN");
      c.addOperand(expression());
    }
    if (acceptKeyword("ELSE")) c.addOperand(expression());
    expectKeyword("END");
    return c;
  }
}
