package mappingparser;

import mappingparser.utility.ITypeMap;
import mappingparser.utility.impl.BodyItem;
import mappingparser.utility.impl.FSAtom;
import mappingparser.utility.impl.HeadItem;
import mappingparser.utility.impl.MapClass;
import mappingparser.utility.impl.MappingAssertion;
import mappingparser.utility.impl.ObjMap;
import mappingparser.utility.impl.SqlObjVarList;
import mappingparser.utility.impl.SqlValueVar;
import mappingparser.utility.impl.ValueMap;

import java.util.Vector;

/**
 * Parser of mappings written in functional syntax, on top of MappingParserTokenManager (recursive
 * descent, one token of lookahead), e.g.
 * <pre>
 * MappingAssertion(Head(Person(x), name(x,y)),
 *                  Map(ObjMap(x, pers(ID)) ValueMap(y, xs:string, NAME)),
 *                  Body(SELECT ID, NAME FROM PEOPLE))
 * </pre>
 * Each MappingAssertion gives a mappingparser.utility MappingAssertion; the body keeps the SQL tokens.
 */
public class MappingParser implements MappingParserConstants {

  /** Kinds of the tokens that have no name in MappingParserConstants (see tokenImage). */
  private static final int LPAREN = 54, RPAREN = 56, COMMA = 59, DOT = 60, XSD_ANYTYPE = 62, XS = 63;

  /** Generated Token Manager. */
  public MappingParserTokenManager token_source;
  JavaCharStream jj_input_stream;
  /** Current token. */
  public Token token;

  private Vector<MappingAssertion> setMappings = new Vector<MappingAssertion>();

  /** Constructor with InputStream. */
  public MappingParser(java.io.InputStream stream) {
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new MappingParserTokenManager(jj_input_stream);
    token = new Token();
  }

  /** The mapping assertions read by MappingStatement, in input order. */
  public Vector<MappingAssertion> getSetMappings() {
    return setMappings;
  }

  /** MappingStatement ::= ( MappingAssertion )* EOF */
  public void MappingStatement() throws ParseException {
    while (jj_ntk() != EOF)
      setMappings.add(MappingAssertion());
    jj_consume_token(EOF);
  }

  /** MappingAssertion ::= "MappingAssertion" "(" Head "," Map "," Body ")" */
  MappingAssertion MappingAssertion() throws ParseException {
    jj_consume_token(K_MappingAssertion);
    jj_consume_token(LPAREN);
    HeadItem head = Head();
    jj_consume_token(COMMA);
    MapClass map = Map();
    jj_consume_token(COMMA);
    BodyItem body = Body();
    jj_consume_token(RPAREN);
    return new MappingAssertion(head, map, body);
  }

  /** Head ::= "Head" "(" Atom ( "," Atom )* ")" */
  HeadItem Head() throws ParseException {
    jj_consume_token(K_HEAD);
    jj_consume_token(LPAREN);
    Vector<FSAtom> atoms = new Vector<FSAtom>();
    atoms.add(Atom());
    while (jj_ntk() == COMMA) {
      jj_consume_token(COMMA);
      atoms.add(Atom());
    }
    jj_consume_token(RPAREN);
    return new HeadItem(atoms);
  }

  /** Atom ::= Name "(" Name ( "," Name )* ")" */
  FSAtom Atom() throws ParseException {
    String uri = Name();
    jj_consume_token(LPAREN);
    Vector<String> terms = new Vector<String>();
    terms.add(Name());
    while (jj_ntk() == COMMA) {
      jj_consume_token(COMMA);
      terms.add(Name());
    }
    jj_consume_token(RPAREN);
    return new FSAtom(uri, terms);
  }

  /** Map ::= "Map" "(" ( ( ObjMap | ValueMap ) [ "," ] )* ")" */
  MapClass Map() throws ParseException {
    jj_consume_token(K_MAP);
    jj_consume_token(LPAREN);
    Vector<ITypeMap> maps = new Vector<ITypeMap>();
    while (jj_ntk() != RPAREN) {
      if (jj_ntk() == K_OBJMAP)
        maps.add(ObjMap());
      else if (jj_ntk() == K_VALUEMAP)
        maps.add(ValueMap());
      else
        throw generateParseException(K_OBJMAP, K_VALUEMAP, RPAREN);
      if (jj_ntk() == COMMA)
        jj_consume_token(COMMA);
    }
    jj_consume_token(RPAREN);
    return new MapClass(maps);
  }

  /** ObjMap ::= "ObjMap" "(" Name "," Name "(" ( Name [ "," ] )* ")" ")" */
  ObjMap ObjMap() throws ParseException {
    jj_consume_token(K_OBJMAP);
    jj_consume_token(LPAREN);
    String var = Name();
    jj_consume_token(COMMA);
    String functor = Name();
    jj_consume_token(LPAREN);
    Vector<String> sqlObjVar = new Vector<String>();
    while (jj_ntk() != RPAREN) {
      sqlObjVar.add(Name());
      if (jj_ntk() == COMMA)
        jj_consume_token(COMMA);
    }
    jj_consume_token(RPAREN);
    jj_consume_token(RPAREN);
    return new ObjMap(var, new SqlObjVarList(functor, sqlObjVar));
  }

  /** ValueMap ::= "ValueMap" "(" Name "," Type "," Name [ "." Name ] ")" */
  ValueMap ValueMap() throws ParseException {
    jj_consume_token(K_VALUEMAP);
    jj_consume_token(LPAREN);
    String var = Name();
    jj_consume_token(COMMA);
    String type = Type();
    jj_consume_token(COMMA);
    String value = Name();
    SqlValueVar sqlValueVar;
    if (jj_ntk() == DOT) {
      jj_consume_token(DOT);
      sqlValueVar = new SqlValueVar(type, value, Name());
    }
    else
      sqlValueVar = new SqlValueVar(type, value);
    jj_consume_token(RPAREN);
    return new ValueMap(var, sqlValueVar);
  }

  /** Type ::= "xs:" Name | ( "XSD" | "RDF" ) ":type-name" | "xsd:anyType" */
  String Type() throws ParseException {
    switch (jj_ntk()) {
      case XS:
        return jj_consume_token(XS).image + Name();
      case K_XSD:
      case K_RDF: {
        String prefix = jj_consume_token(jj_ntk()).image;
        if (jj_ntk() < K_STRING || jj_ntk() > K_ANYTYPE)
          throw generateParseException(K_STRING, K_INTEGER, K_ANYTYPE);
        return prefix + jj_consume_token(jj_ntk()).image;
      }
      case XSD_ANYTYPE:
        return jj_consume_token(XSD_ANYTYPE).image;
      default:
        throw generateParseException(XS, K_XSD, K_RDF, XSD_ANYTYPE);
    }
  }

  /** Body ::= "Body" "(" SQL tokens, with balanced parentheses ")" */
  BodyItem Body() throws ParseException {
    jj_consume_token(K_BODY);
    jj_consume_token(LPAREN);
    Vector<String> query = new Vector<String>();
    int depth = 0;
    while (depth > 0 || jj_ntk() != RPAREN) {
      if (jj_ntk() == EOF)
        throw generateParseException(RPAREN);
      if (jj_ntk() == LPAREN)
        depth++;
      else if (jj_ntk() == RPAREN)
        depth--;
      query.add(jj_consume_token(jj_ntk()).image);
    }
    if (query.isEmpty())
      throw generateParseException(S_IDENTIFIER);
    jj_consume_token(RPAREN);
    return new BodyItem(query);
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
