/*
 * Reads KeyFor statements by recursive descent and collects one FSIdentificationConstraint per
 * statement into statements. TBOXStatement drives the loop; KeyFor reads paths with Path and the
 * identified class with Description, which descends through ObjectPropertyExpression,
 * ObjectPropertyDescription and the two expression helpers. All methods share the token field:
 * jj_ntk fetches token.next from the token manager on demand, and jj_consume_token advances only
 * on a matching kind, otherwise throwing through generateParseException. Paths use the idcparser
 * utility types; descriptions use the functionalsyntax.impl types.
 */
package idcparser;

import idcparser.utility.impl.FSIdentificationConstraint;

import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.IObjectPropertyExpression;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataMinCardinality;
import functionalsyntax.impl.DataPropertyExpression;
import functionalsyntax.impl.DataPropertyURI;
import functionalsyntax.impl.DataSomeValueFrom;
import functionalsyntax.impl.InverseObjectPropertyOf;
import functionalsyntax.impl.ObjectMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataExpression;
import functionalsyntax.impl.ObjectPropertyDataMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataSomeValueFrom;
import functionalsyntax.impl.ObjectPropertyDataURI;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.ObjectSomeValueFrom;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.CompositionClass;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.InverseDataPropertyOf;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.TestRoleExpression;

import java.util.Vector;

/**
 * Parser of identification constraints written in functional syntax, on top of
 * IdCParserTokenManager (recursive descent, one token of lookahead), e.g.
 * KeyFor(name, lastname Person) or KeyFor(CompositionOf(hasFather InverseDataPropertyOf(ssn)) Person).
 * Each KeyFor gives an FSIdentificationConstraint.
 */
public class IdCParser implements IdCParserConstants {

  /** Kinds of the tokens that have no name in IdCParserConstants (see tokenImage). */
  private static final int LPAREN = 96, RPAREN = 98, XSD_ANYTYPE = 101, COMMA = 103;

  /** Generated Token Manager. */
  public IdCParserTokenManager token_source;
  JavaCharStream jj_input_stream;
  /** Current token. */
  public Token token;

  /**
   * Filled only by TBOXStatement, with FSIdentificationConstraint objects; getStatements hands out
   * this Vector itself, so callers see and can change the parser's own list.
   */
  private Vector<Object> statements = new Vector<Object>();

  /** Constructor with InputStream. */
  public IdCParser(java.io.InputStream stream) {
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new IdCParserTokenManager(jj_input_stream);
    // An empty starting token with no next token, so the first jj_ntk call fetches the first real
    // token.
    token = new Token();
  }

  /** The statements read, in input order. */
  public Vector<Object> getStatements() {
    return statements;
  }

  /** TBOXStatement ::= ( KeyFor )* EOF */
  public void TBOXStatement() throws ParseException {
    // Empty input reaches EOF at once and leaves statements empty; any other first token must be
    // KeyFor, or KeyFor throws.
    while (jj_ntk() != EOF)
      statements.add(KeyFor());
    jj_consume_token(EOF);
  }

  /** KeyFor ::= "KeyFor" "(" Path ( "," Path )* Description ")" */
  FSIdentificationConstraint KeyFor() throws ParseException {
    jj_consume_token(K_KeyFor);
    jj_consume_token(LPAREN);
    Vector<IPath> paths = new Vector<IPath>();
    paths.add(Path());
    // Commas separate paths; the first token that is not a comma ends the list and starts the
    // description, so KeyFor(name, lastname Person) reads paths name and lastname and class
    // Person.
    while (jj_ntk() == COMMA) {
      jj_consume_token(COMMA);
      paths.add(Path());
    }
    FSIdentificationConstraint result = new FSIdentificationConstraint();
    result.setSetPath(paths);
    result.setDescription(Description());
    jj_consume_token(RPAREN);
    return result;
  }

  /**
   * Path ::= Name | "InverseObjectPropertyOf" "(" Name ")" | "InverseDataPropertyOf" "(" Name ")"
   *        | "CompositionOf" "(" Path Path ( Path )* ")" | "TestRole" "(" Name ")"
   * A plain name is an object property URI; the translation decides against the alphabet whether
   * it is a role or an attribute.
   */
  IPath Path() throws ParseException {
    IPath result;
    // Plain names return straight away because they have no closing parenthesis; every other
    // branch falls through to consume one.
    switch (jj_ntk()) {
      case S_IDENTIFIER:
      case S_BIND:
        // Fully qualified because functionalsyntax.impl types with the same simple names are
        // imported for descriptions.
        return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(Name());
      case K_INV_OP_OF:
        jj_consume_token(K_INV_OP_OF);
        jj_consume_token(LPAREN);
        result = new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.InverseObjectPropertyOf(
            new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(Name()));
        break;
      case K_INVDP:
        jj_consume_token(K_INVDP);
        jj_consume_token(LPAREN);
        result = new InverseDataPropertyOf(new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataPropertyExpression(
            new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.DataPropertyURI(Name())));
        break;
      case K_CompositionOf: {
        jj_consume_token(K_CompositionOf);
        jj_consume_token(LPAREN);
        IPath p1 = Path();
        IPath p2 = Path();
        Vector<IPath> rest = new Vector<IPath>();
        // Loops until a closing parenthesis, so a composition has at least two paths; if input
        // ends first, Path meets EOF, which matches no case, and throws.
        while (jj_ntk() != RPAREN)
          rest.add(Path());
        // The first two paths go to the constructor and any further ones, possibly none, to
        // setSetPath.
        CompositionClass composition = new CompositionClass(p1, p2);
        composition.setSetPath(rest);
        result = composition;
        break;
      }
      case K_TestRole:
        jj_consume_token(K_TestRole);
        jj_consume_token(LPAREN);
        result = new TestRoleExpression(new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ClassURI(Name()));
        break;
      default:
        throw generateParseException(S_IDENTIFIER, S_BIND, K_INV_OP_OF, K_INVDP, K_CompositionOf, K_TestRole);
    }
    jj_consume_token(RPAREN);
    return result;
  }

  /** Description ::= Name | ObjectSomeValuesFrom | ObjectMinCardinality | DataSomeValuesFrom | DataMinCardinality */
  IDescription Description() throws ParseException {
    IDescription result;
    switch (jj_ntk()) {
      case S_IDENTIFIER:
      case S_BIND:
        return new ClassURI(Name());
      case K_OSVF:
        jj_consume_token(K_OSVF);
        jj_consume_token(LPAREN);
        result = new ObjectSomeValueFrom(ObjectPropertyExpression());
        // The filler must be the K_OWLTHING token; it is consumed but not stored in the
        // ObjectSomeValueFrom.
        jj_consume_token(K_OWLTHING);
        break;
      case K_OP_MINCAR:
        jj_consume_token(K_OP_MINCAR);
        jj_consume_token(LPAREN);
        // The K_ONE token must come before the property and is not stored; DataMinCardinality
        // likewise always reports cardinality 1.
        jj_consume_token(K_ONE);
        result = new ObjectMinCardinality(ObjectPropertyExpression());
        break;
      case K_DSVF:
        jj_consume_token(K_DSVF);
        jj_consume_token(LPAREN);
        result = new DataSomeValueFrom(DataPropertyExpression());
        // The filler must be the xsd:anyType token and is dropped, matching DataSomeValueFrom,
        // which always prints xsd:anyType.
        jj_consume_token(XSD_ANYTYPE);
        break;
      case K_DATA_MIN_CAR:
        jj_consume_token(K_DATA_MIN_CAR);
        jj_consume_token(LPAREN);
        jj_consume_token(K_ONE);
        result = new DataMinCardinality(DataPropertyExpression());
        break;
      default:
        throw generateParseException(S_IDENTIFIER, S_BIND, K_OSVF, K_OP_MINCAR, K_DSVF, K_DATA_MIN_CAR);
    }
    jj_consume_token(RPAREN);
    return result;
  }

  /** ObjectPropertyExpression ::= "InverseObjectPropertyOf" "(" ObjectPropertyDescription ")" | ObjectPropertyDescription */
  IObjectPropertyExpression ObjectPropertyExpression() throws ParseException {
    // One token of lookahead decides: only the inverse keyword wraps the description, so
    // InverseObjectPropertyOf(p) yields an inverse of the URI p, and nested inverses are not
    // accepted.
    if (jj_ntk() == K_INV_OP_OF) {
      jj_consume_token(K_INV_OP_OF);
      jj_consume_token(LPAREN);
      InverseObjectPropertyOf result = new InverseObjectPropertyOf(ObjectPropertyDescription());
      jj_consume_token(RPAREN);
      return result;
    }
    return ObjectPropertyDescription();
  }

  /** ObjectPropertyDescription ::= Name | ObjectPropertyDataSomeValuesFrom | ObjectPropertyDataMinCardinality */
  IObjectPropertyDescription ObjectPropertyDescription() throws ParseException {
    IObjectPropertyDescription result;
    switch (jj_ntk()) {
      case S_IDENTIFIER:
      case S_BIND:
        return new ObjectPropertyURI(Name());
      case K_D2SVF:
        jj_consume_token(K_D2SVF);
        jj_consume_token(LPAREN);
        result = new ObjectPropertyDataSomeValueFrom(ObjectPropertyDataExpression());
        // As in DataSomeValuesFrom, the xsd:anyType filler is required and dropped.
        jj_consume_token(XSD_ANYTYPE);
        break;
      case K_ObjectPropertyData_MIN_CAR:
        jj_consume_token(K_ObjectPropertyData_MIN_CAR);
        jj_consume_token(LPAREN);
        jj_consume_token(K_ONE);
        result = new ObjectPropertyDataMinCardinality(ObjectPropertyDataExpression());
        break;
      default:
        throw generateParseException(S_IDENTIFIER, S_BIND, K_D2SVF, K_ObjectPropertyData_MIN_CAR);
    }
    jj_consume_token(RPAREN);
    return result;
  }

  /**
   * Wraps the name as a data property URI; the name is not checked against any alphabet here.
   */
  DataPropertyExpression DataPropertyExpression() throws ParseException {
    return new DataPropertyExpression(new DataPropertyURI(Name()));
  }

  ObjectPropertyDataExpression ObjectPropertyDataExpression() throws ParseException {
    return new ObjectPropertyDataExpression(new ObjectPropertyDataURI(Name()));
  }

  /** Name ::= identifier | ":"identifier */
  String Name() throws ParseException {
    // Checks for S_BIND first; if the next token is neither kind, consuming S_IDENTIFIER throws a
    // ParseException listing just that kind.
    if (jj_ntk() == S_BIND)
      return jj_consume_token(S_BIND).image;
    return jj_consume_token(S_IDENTIFIER).image;
  }

  /** Kind of the next token, read from the token manager when not yet read. */
  private int jj_ntk() {
    // Reads at most one token ahead: repeated calls without consuming return the same cached kind.
    if (token.next == null)
      token.next = token_source.getNextToken();
    return token.next.kind;
  }

  private Token jj_consume_token(int kind) throws ParseException {
    if (jj_ntk() == kind) {
      token = token.next;
      return token;
    }
    // The token is left unconsumed on mismatch, so token still points at the last accepted one.
    throw generateParseException(kind);
  }

  /** Generate ParseException for the next token, listing the expected kinds. */
  private ParseException generateParseException(int... expected) {
    // Each expected kind becomes its own one-element sequence; the exception gets the last
    // accepted token together with tokenImage.
    int[][] exptokseq = new int[expected.length][];
    for (int i = 0; i < expected.length; i++)
      exptokseq[i] = new int[] { expected[i] };
    return new ParseException(token, exptokseq, tokenImage);
  }
}
