package dcparser;

import dcparser.utility.impl.FSDenialConstraint;

import java.util.Vector;

/**
 * Parser of denial constraints, on top of DCParserTokenManager (recursive descent, one token of
 * lookahead), e.g. deny(ASK { ?x rdf:type "A" . ?x rdf:type "B" }). Each deny gives an
 * FSDenialConstraint holding the query as SPARQL text.
 */
public class DCParser implements DCParserConstants {

  /** Kinds of the tokens that have no name in DCParserConstants (see tokenImage). */
  private static final int LPAREN = 92, RPAREN = 94, LBRACE = 100, RBRACE = 101, RDF = 102, DOT = 103, QMARK = 104, DOLLAR = 105;

  /** Generated Token Manager. */
  public DCParserTokenManager token_source;
  JavaCharStream jj_input_stream;
  /** Current token. */
  public Token token;

  private Vector<Object> statements = new Vector<Object>();

  /** Constructor with InputStream. */
  public DCParser(java.io.InputStream stream) {
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new DCParserTokenManager(jj_input_stream);
    token = new Token();
  }

  /** The statements read, in input order. */
  public Vector<Object> getStatements() {
    return statements;
  }

  /** DCStatement ::= ( Deny )* EOF */
  public void DCStatement() throws ParseException {
    while (jj_ntk() != EOF)
      statements.add(Deny());
    jj_consume_token(EOF);
  }

  /**
   * Deny ::= "deny" "(" "ASK" Group ( "UNION" Group )* ")"
   * Group ::= "{" Triple ( "." Triple )* [ "." ] "}"    Triple ::= Term Term Term
   * The constraint keeps the query as SPARQL text, e.g. ASK { ?x rdf:type "A" . ?x rdf:type "B" }
   * (more than one group: ASK { {g1} UNION {g2} })
   * (concept names are literals, as SparqlUcqTranslator reads them).
   */
  FSDenialConstraint Deny() throws ParseException {
    jj_consume_token(K_DENY);
    jj_consume_token(LPAREN);
    StringBuilder query = new StringBuilder(jj_consume_token(K_ASK).image);
    String groups = Group();
    boolean union = false;
    while (jj_ntk() == K_UNION) {
      groups += " " + jj_consume_token(K_UNION).image + Group();
      union = true;
    }
    query.append(union ? " {" + groups + " }" : groups);
    jj_consume_token(RPAREN);
    return new FSDenialConstraint(query.toString());
  }

  String Group() throws ParseException {
    StringBuilder group = new StringBuilder(" {");
    jj_consume_token(LBRACE);
    group.append(" ").append(Term()).append(" ").append(Term()).append(" ").append(Term());
    while (jj_ntk() == DOT) {
      jj_consume_token(DOT);
      if (jj_ntk() == RBRACE)
        break;
      group.append(" . ").append(Term()).append(" ").append(Term()).append(" ").append(Term());
    }
    jj_consume_token(RBRACE);
    return group.append(" }").toString();
  }

  /** Term ::= ( "?" | "$" ) Name | Name | "rdf" ":type" | literal | number */
  String Term() throws ParseException {
    switch (jj_ntk()) {
      case QMARK:
      case DOLLAR:
        return jj_consume_token(jj_ntk()).image + Name();
      case RDF:
        jj_consume_token(RDF);
        jj_consume_token(K_RDF_TYPE);
        return "rdf:type";
      case S_IDENTIFIER:
      case S_BIND:
      case S_CHAR_LITERAL:
      case S_QUOTED_IDENTIFIER:
      case S_NUMBER:
      case K_ONE:
        return jj_consume_token(jj_ntk()).image;
      default:
        throw generateParseException(QMARK, DOLLAR, RDF, S_IDENTIFIER, S_BIND, S_CHAR_LITERAL, S_QUOTED_IDENTIFIER);
    }
  }

  /** Name ::= identifier | ":"identifier */
  String Name() throws ParseException {
    if (jj_ntk() == S_BIND)
      return jj_consume_token(S_BIND).image;
    return jj_consume_token(S_IDENTIFIER).image;
  }

  /** Kind of the next token, read from the token manager when not yet read. */
  private int jj_ntk() {
    if (token.next == null)
      token.next = token_source.getNextToken();
    return token.next.kind;
  }

  private Token jj_consume_token(int kind) throws ParseException {
    if (jj_ntk() == kind) {
      token = token.next;
      return token;
    }
    throw generateParseException(kind);
  }

  /** Generate ParseException for the next token, listing the expected kinds. */
  private ParseException generateParseException(int... expected) {
    int[][] exptokseq = new int[expected.length][];
    for (int i = 0; i < expected.length; i++)
      exptokseq[i] = new int[] { expected[i] };
    return new ParseException(token, exptokseq, tokenImage);
  }
}
