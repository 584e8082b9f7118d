/*
 * Parses a TBox written in functional syntax into an alphabet of declared names and an ordered
 * list of axioms, identification constraints and denial constraints. TBOXStatement is the entry
 * point and must run before getStatements and getAlphabet return anything. It loops over top-level
 * items: declarations go to one of four name lists, and everything else goes through Statement
 * into the statements list. Each grammar method reads exactly the tokens of its rule and builds
 * the matching syntax object from the objects its sub-rules return. All methods share the token
 * field, and the lookahead cached in token.next, through jj_ntk and jj_consume_token.
 */
package tboxparser;

import idcparser.utility.impl.FSIdentificationConstraint;

import dcparser.utility.impl.FSDenialConstraint;

import functionalsyntax.IAlphabet;
import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.IObjectPropertyExpression;
import functionalsyntax.ISuperClass;
import functionalsyntax.impl.AsymmetricObjectProperty;
import functionalsyntax.impl.ClassURI;
import functionalsyntax.impl.DataMinCardinality;
import functionalsyntax.impl.DataPropertyDomain;
import functionalsyntax.impl.DataPropertyExpression;
import functionalsyntax.impl.DataPropertyRange;
import functionalsyntax.impl.DataPropertyURI;
import functionalsyntax.impl.DataRange;
import functionalsyntax.impl.DataSomeValueFrom;
import functionalsyntax.impl.DatatypeURI;
import functionalsyntax.impl.DisjointClasses;
import functionalsyntax.impl.DisjointDataProperties;
import functionalsyntax.impl.DisjointObjectProperties;
import functionalsyntax.impl.DisjointObjectPropertyData;
import functionalsyntax.impl.EquivalentClasses;
import functionalsyntax.impl.EquivalentDataProperties;
import functionalsyntax.impl.EquivalentObjectProperties;
import functionalsyntax.impl.EquivalentObjectPropertyData;
import functionalsyntax.impl.FunctionalDataProperty;
import functionalsyntax.impl.FunctionalObjectProperty;
import functionalsyntax.impl.FunctionalObjectPropertyData;
import functionalsyntax.impl.FunctionalSyntaxAlphabet;
import functionalsyntax.impl.InverseObjectProperties;
import functionalsyntax.impl.InverseObjectPropertyOf;
import functionalsyntax.impl.ObjectComplementOf;
import functionalsyntax.impl.ObjectMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataDomain;
import functionalsyntax.impl.ObjectPropertyDataExpression;
import functionalsyntax.impl.ObjectPropertyDataMinCardinality;
import functionalsyntax.impl.ObjectPropertyDataRange;
import functionalsyntax.impl.ObjectPropertyDataSomeValueFrom;
import functionalsyntax.impl.ObjectPropertyDataURI;
import functionalsyntax.impl.ObjectPropertyDomain;
import functionalsyntax.impl.ObjectPropertyRange;
import functionalsyntax.impl.ObjectPropertyURI;
import functionalsyntax.impl.ObjectSomeValueFrom;
import functionalsyntax.impl.SubClassOf;
import functionalsyntax.impl.SubDataProperty;
import functionalsyntax.impl.SubDataPropertyOf;
import functionalsyntax.impl.SubObjectPropertyData;
import functionalsyntax.impl.SubObjectPropertyDataOf;
import functionalsyntax.impl.SubObjectPropertyOf;
import functionalsyntax.impl.SuperDataProperty;
import functionalsyntax.impl.SuperObjectPropertyData;
import functionalsyntax.impl.SymmetricObjectProperty;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.CompositionClass;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.InverseDataPropertyOf;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.TestRoleExpression;

import java.util.Vector;

/**
 * Parser of a TBox written in functional syntax, on top of TBoxParserTokenManager (recursive
 * descent, one token of lookahead).
 *
 * TBOXStatement ::= ( Declaration | Axiom | KeyFor | Deny )* EOF
 *
 * Declarations (OWLClass, ObjectProperty, DataProperty, ObjectPropertyData) fill the alphabet;
 * axioms, identification constraints (KeyFor) and denial constraints (deny) are kept, in input
 * order, as the statements. Names are identifiers (Person) or prefixed with a colon (:Person).
 */
public class TBoxParser implements TBoxParserConstants {

  /** Kinds of the tokens that have no name in TBoxParserConstants (see tokenImage). */
  private static final int LPAREN = 96, RPAREN = 98, XSD_ANYTYPE = 101, EQUIVALENT_DPS = 102, COMMA = 103,
      LBRACE = 104, RBRACE = 105, RDF = 106, DOT = 107, QMARK = 108, DOLLAR = 109;

  /** Generated Token Manager. */
  public TBoxParserTokenManager token_source;
  /**
   * Character stream that the token manager reads from; only the constructor sets it.
   */
  JavaCharStream jj_input_stream;
  /** Current token. */
  public Token token;

  /**
   * Holds objects of several unrelated types: axiom objects, FSIdentificationConstraint from
   * KeyFor and FSDenialConstraint from Deny. That is why the element type is Object.
   */
  private Vector<Object> statements = new Vector<Object>();
  /**
   * The four name lists are filled only by Declaration, one list per declaration keyword, in input
   * order, with duplicates kept.
   */
  private Vector<IAlphabet> classes = new Vector<IAlphabet>();
  private Vector<IAlphabet> objectProperties = new Vector<IAlphabet>();
  private Vector<IAlphabet> dataProperties = new Vector<IAlphabet>();
  /**
   * Receives the names declared with the K_DATAP2 keyword ("ObjectPropertyData"), as
   * ObjectPropertyDataURI objects.
   */
  private Vector<IAlphabet> roleAttributes = new Vector<IAlphabet>();

  /** Constructor with InputStream. */
  public TBoxParser(java.io.InputStream stream) {
    // Line and column counting starts at 1, so token positions are one-based.
    jj_input_stream = new JavaCharStream(stream, 1, 1);
    token_source = new TBoxParserTokenManager(jj_input_stream);
    // A blank sentinel token whose next is null, so the first jj_ntk call fetches the first real
    // token from the manager.
    token = new Token();
  }

  /** The axioms and constraints read by TBOXStatement, in input order. */
  public Vector<Object> getStatements() {
    // Returns the field itself rather than a copy, so changes made by the caller affect this
    // parser's list.
    return statements;
  }

  /** The alphabet of the declarations read by TBOXStatement. */
  public FunctionalSyntaxAlphabet getAlphabet() {
    // Builds a new alphabet object on every call, from the current contents of the four name
    // lists.
    return new FunctionalSyntaxAlphabet(classes, objectProperties, dataProperties, roleAttributes);
  }

  /** TBOXStatement ::= ( Declaration | Axiom | KeyFor | Deny )* EOF */
  public void TBOXStatement() throws ParseException {
    // One token of lookahead picks the branch: a Declaration keyword goes to Declaration. Any
    // other token goes to Statement, which throws ParseException unless it can start an axiom,
    // KeyFor or deny.
    while (jj_ntk() != EOF) {
      if (jj_ntk() == K_DECLARATION)
        Declaration();
      else
        statements.add(Statement());
    }
    // Moves token onto the EOF token, so the whole input has been consumed when this method
    // returns normally.
    jj_consume_token(EOF);
  }

  /** Declaration ::= "Declaration" "(" ( "OWLClass" | "ObjectProperty" | "DataProperty" | "ObjectPropertyData" ) "(" Name ")" ")" */
  void Declaration() throws ParseException {
    jj_consume_token(K_DECLARATION);
    jj_consume_token(LPAREN);
    // The kind is saved before it is consumed because it is needed again after the name is read,
    // to choose the target list.
    int kind = jj_ntk();
    switch (kind) {
      case K_CLASS:
      case K_OBJP:
      case K_DATAP:
      case K_DATAP2:
        jj_consume_token(kind);
        break;
      default:
        throw generateParseException(K_CLASS, K_OBJP, K_DATAP, K_DATAP2);
    }
    jj_consume_token(LPAREN);
    String name = Name();
    jj_consume_token(RPAREN);
    jj_consume_token(RPAREN);
    // The switch above lets only four kinds through, so the final else is reached only for
    // K_DATAP2.
    if (kind == K_CLASS)
      classes.add(new ClassURI(name));
    else if (kind == K_OBJP)
      objectProperties.add(new ObjectPropertyURI(name));
    else if (kind == K_DATAP)
      dataProperties.add(new DataPropertyURI(name));
    else
      roleAttributes.add(new ObjectPropertyDataURI(name));
  }

  /** The first tokens of the axioms that Statement reads. */
  private static final int[] AXIOM_KINDS = { K_DECLARATION, K_KeyFor, K_DENY, K_SUBCLASSOF, K_EQUIV_CLASSES, K_DISJ_CLASSES,
      K_SUB_OPOF, K_EQUIVALENT_OP, K_DISJ_OP, K_INV_OP, K_OP_DOM, K_OP_RANGE, K_FUNCTIONAL_OP, K_SIMM_OP, K_ASYMMETRIC_OP,
      K_SUB_DPOF, K_EQUIVALENT_DP, EQUIVALENT_DPS, K_DISJ_DP, K_FUNC_DP, K_DATAP_D, K_DP_RANGE,
      K_SUB_DP2OF, K_EQUIVALENT_DP2, K_DISJ_DP2, K_FUNC_DP2, K_DATAP2_D, K_DP2_RANGE };

  /** One axiom, KeyFor or deny statement. */
  Object Statement() throws ParseException {
    // KeyFor and Deny consume their own keyword and parentheses, so they return before the shared
    // keyword-and-paren step below.
    int kind = jj_ntk();
    Object result;
    if (kind == K_KeyFor)
      return KeyFor();
    if (kind == K_DENY)
      return Deny();
    boolean axiom = false;
    // Linear membership test over AXIOM_KINDS. A kind outside the list fails here, before any
    // token is consumed.
    for (int k : AXIOM_KINDS)
      axiom |= (k == kind);
    if (!axiom)
      throw generateParseException(AXIOM_KINDS);
    // Every axiom starts with its keyword and "(". Both are consumed once here, and each case
    // reads only the arguments, with the closing ")" consumed after the switch.
    jj_consume_token(kind);
    jj_consume_token(LPAREN);
    switch (kind) {
      // class axioms
      case K_SUBCLASSOF:
        // Java evaluates constructor arguments left to right, so the sub-class is parsed before
        // the super-class, matching their order in the input.
        result = new SubClassOf(Description(), SuperClass());
        break;
      case K_EQUIV_CLASSES: {
        IDescription d1 = Description();
        IDescription d2 = Description();
        Vector<IDescription> rest = new Vector<IDescription>();
        // N-ary axioms need at least two operands and collect more until the next token is ")".
        // For example, EquivalentClasses(A B C) gives d1=A, d2=B, rest=[C]. A missing ")" makes
        // the next Description call throw.
        while (jj_ntk() != RPAREN)
          rest.add(Description());
        result = new EquivalentClasses(d1, d2, rest);
        break;
      }
      case K_DISJ_CLASSES: {
        IDescription d1 = Description();
        IDescription d2 = Description();
        Vector<IDescription> rest = new Vector<IDescription>();
        while (jj_ntk() != RPAREN)
          rest.add(Description());
        result = new DisjointClasses(d1, d2, rest);
        break;
      }
      // object property axioms
      case K_SUB_OPOF:
        // Both operands may be inverses, because each goes through ObjectPropertyExpression.
        result = new SubObjectPropertyOf(ObjectPropertyExpression(), ObjectPropertyExpression());
        break;
      case K_EQUIVALENT_OP: {
        IObjectPropertyExpression o1 = ObjectPropertyExpression();
        IObjectPropertyExpression o2 = ObjectPropertyExpression();
        Vector<IObjectPropertyExpression> rest = new Vector<IObjectPropertyExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(ObjectPropertyExpression());
        result = new EquivalentObjectProperties(o1, o2, rest);
        break;
      }
      case K_DISJ_OP: {
        IObjectPropertyExpression o1 = ObjectPropertyExpression();
        IObjectPropertyExpression o2 = ObjectPropertyExpression();
        Vector<IObjectPropertyExpression> rest = new Vector<IObjectPropertyExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(ObjectPropertyExpression());
        result = new DisjointObjectProperties(o1, o2, rest);
        break;
      }
      case K_INV_OP:
        // Both operands use ObjectPropertyDescription, so an InverseObjectPropertyOf operand is
        // rejected here.
        result = new InverseObjectProperties(ObjectPropertyDescription(), ObjectPropertyDescription());
        break;
      case K_OP_DOM:
        // The domain side may be a complement, because it is parsed by SuperClass; the property
        // side cannot be an inverse.
        result = new ObjectPropertyDomain(ObjectPropertyDescription(), SuperClass());
        break;
      case K_OP_RANGE:
        result = new ObjectPropertyRange(ObjectPropertyDescription(), SuperClass());
        break;
      case K_FUNCTIONAL_OP:
        result = new FunctionalObjectProperty(ObjectPropertyExpression());
        break;
      case K_SIMM_OP:
        result = new SymmetricObjectProperty(ObjectPropertyExpression());
        break;
      case K_ASYMMETRIC_OP:
        result = new AsymmetricObjectProperty(ObjectPropertyExpression());
        break;
      // data property axioms
      case K_SUB_DPOF:
        // The two sides are wrapped in SubDataProperty and SuperDataProperty so the axiom keeps
        // which side is which.
        result = new SubDataPropertyOf(new SubDataProperty(DataPropertyExpression()), new SuperDataProperty(DataPropertyExpression()));
        break;
      case K_EQUIVALENT_DP:
      // Two keyword kinds are handled as one syntax and both build an EquivalentDataProperties.
      case EQUIVALENT_DPS: {
        DataPropertyExpression d1 = DataPropertyExpression();
        DataPropertyExpression d2 = DataPropertyExpression();
        Vector<DataPropertyExpression> rest = new Vector<DataPropertyExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(DataPropertyExpression());
        result = new EquivalentDataProperties(d1, d2, rest);
        break;
      }
      case K_DISJ_DP: {
        DataPropertyExpression d1 = DataPropertyExpression();
        DataPropertyExpression d2 = DataPropertyExpression();
        Vector<DataPropertyExpression> rest = new Vector<DataPropertyExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(DataPropertyExpression());
        result = new DisjointDataProperties(d1, d2, rest);
        break;
      }
      case K_FUNC_DP:
        result = new FunctionalDataProperty(DataPropertyExpression());
        break;
      case K_DATAP_D:
        // A data property's domain is parsed by SuperClass, while its range goes through
        // DataRange, as in the next case.
        result = new DataPropertyDomain(DataPropertyExpression(), SuperClass());
        break;
      case K_DP_RANGE:
        result = new DataPropertyRange(DataPropertyExpression(), DataRange());
        break;
      // object property data (role attribute) axioms
      case K_SUB_DP2OF:
        result = new SubObjectPropertyDataOf(new SubObjectPropertyData(ObjectPropertyDataExpression()), new SuperObjectPropertyData(ObjectPropertyDataExpression()));
        break;
      case K_EQUIVALENT_DP2: {
        ObjectPropertyDataExpression d1 = ObjectPropertyDataExpression();
        ObjectPropertyDataExpression d2 = ObjectPropertyDataExpression();
        Vector<ObjectPropertyDataExpression> rest = new Vector<ObjectPropertyDataExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(ObjectPropertyDataExpression());
        result = new EquivalentObjectPropertyData(d1, d2, rest);
        break;
      }
      case K_DISJ_DP2: {
        ObjectPropertyDataExpression d1 = ObjectPropertyDataExpression();
        ObjectPropertyDataExpression d2 = ObjectPropertyDataExpression();
        Vector<ObjectPropertyDataExpression> rest = new Vector<ObjectPropertyDataExpression>();
        while (jj_ntk() != RPAREN)
          rest.add(ObjectPropertyDataExpression());
        result = new DisjointObjectPropertyData(d1, d2, rest);
        break;
      }
      case K_FUNC_DP2:
        result = new FunctionalObjectPropertyData(ObjectPropertyDataExpression());
        break;
      case K_DATAP2_D:
        // The domain of a role attribute is an object property expression, not a class
        // description.
        result = new ObjectPropertyDataDomain(ObjectPropertyDataExpression(), ObjectPropertyExpression());
        break;
      case K_DP2_RANGE:
        result = new ObjectPropertyDataRange(ObjectPropertyDataExpression(), DataRange());
        break;
      default:
        throw generateParseException(AXIOM_KINDS);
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
        // A plain name has no parentheses, so this case returns directly and skips the closing ")"
        // consumed after the switch.
        return new ClassURI(Name());
      case K_OSVF:
        jj_consume_token(K_OSVF);
        jj_consume_token(LPAREN);
        result = new ObjectSomeValueFrom(ObjectPropertyExpression());
        // The K_OWLTHING token is required after the property, so ObjectSomeValuesFrom(P X) fails
        // unless X is that token.
        jj_consume_token(K_OWLTHING);
        break;
      case K_OP_MINCAR:
        jj_consume_token(K_OP_MINCAR);
        jj_consume_token(LPAREN);
        // The K_ONE token must come before the property, as in ObjectMinCardinality(1 P); no other
        // cardinality is accepted.
        jj_consume_token(K_ONE);
        result = new ObjectMinCardinality(ObjectPropertyExpression());
        break;
      case K_DSVF:
        jj_consume_token(K_DSVF);
        jj_consume_token(LPAREN);
        result = new DataSomeValueFrom(DataPropertyExpression());
        // Data existentials require the xsd:anyType token (kind 101) as filler, just as object
        // existentials require K_OWLTHING.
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

  /** SuperClass ::= "ObjectComplementOf" "(" Description ")" | Description */
  ISuperClass SuperClass() throws ParseException {
    // A complement is accepted only in super-class position, and only over a Description, so a
    // complement cannot be nested inside another complement.
    if (jj_ntk() == K_OBJ_COMP_OF) {
      jj_consume_token(K_OBJ_COMP_OF);
      jj_consume_token(LPAREN);
      ObjectComplementOf result = new ObjectComplementOf(Description());
      jj_consume_token(RPAREN);
      return result;
    }
    return Description();
  }

  /** ObjectPropertyExpression ::= "InverseObjectPropertyOf" "(" ObjectPropertyDescription ")" | ObjectPropertyDescription */
  IObjectPropertyExpression ObjectPropertyExpression() throws ParseException {
    // The inverse wraps an ObjectPropertyDescription, which does not accept
    // InverseObjectPropertyOf, so an inverse of an inverse is a parse error.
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
        // As in Description, a plain name returns early without consuming a ")".
        return new ObjectPropertyURI(Name());
      case K_D2SVF:
        jj_consume_token(K_D2SVF);
        jj_consume_token(LPAREN);
        result = new ObjectPropertyDataSomeValueFrom(ObjectPropertyDataExpression());
        // The filler must be the xsd:anyType token, mirroring DataSomeValuesFrom in Description.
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

  DataPropertyExpression DataPropertyExpression() throws ParseException {
    // Data property and role attribute expressions are plain names only, with no inverse or other
    // constructor.
    return new DataPropertyExpression(new DataPropertyURI(Name()));
  }

  ObjectPropertyDataExpression ObjectPropertyDataExpression() throws ParseException {
    return new ObjectPropertyDataExpression(new ObjectPropertyDataURI(Name()));
  }

  /**
   * DataRange ::= ( "XSD" | "XS" | "RDF" ) ":type-name" | "xsd:string" | "xsd:date" | "xsd:float" | "xsd:int" | "xsd:anyType"
   * where ":type-name" is one of :string, :boolean, :integer ... :anyType.
   */
  DataRange DataRange() throws ParseException {
    String name;
    switch (jj_ntk()) {
      case K_RDF:
      case K_XSD:
      case K_XS:
        // The prefix token's image starts the datatype name, and the type-name token's image is
        // appended at the next step.
        name = jj_consume_token(jj_ntk()).image;
        // Relies on the type-name token kinds being numbered contiguously from K_STRING to
        // K_ANYTYPE, so any kind outside that numeric range is rejected.
        if (jj_ntk() < K_STRING || jj_ntk() > K_ANYTYPE)
          throw generateParseException(K_STRING, K_INTEGER, K_ANYTYPE);
        // The two images are joined with no separator, so the datatype URI is exactly the prefix
        // text followed by the type-name text.
        name += jj_consume_token(jj_ntk()).image;
        break;
      case K_XSDSTRING:
      case K_XSDDATE:
      case K_XSDFLOAT:
      case K_XSDINT:
      case XSD_ANYTYPE:
        // These tokens already carry the full datatype name, so their single image is used
        // unchanged.
        name = jj_consume_token(jj_ntk()).image;
        break;
      default:
        throw generateParseException(K_XSD, K_XS, K_RDF, K_XSDSTRING, K_XSDDATE, K_XSDFLOAT, K_XSDINT, XSD_ANYTYPE);
    }
    return new DataRange(new DatatypeURI(name));
  }

  /** KeyFor ::= "KeyFor" "(" Path ( "," Path )* Description ")" */
  FSIdentificationConstraint KeyFor() throws ParseException {
    jj_consume_token(K_KeyFor);
    jj_consume_token(LPAREN);
    // KeyFor needs at least one path. Further paths must each be preceded by a comma, and the loop
    // stops at the first token that is not a comma.
    Vector<IPath> paths = new Vector<IPath>();
    paths.add(Path());
    while (jj_ntk() == COMMA) {
      jj_consume_token(COMMA);
      paths.add(Path());
    }
    FSIdentificationConstraint result = new FSIdentificationConstraint();
    // The paths are stored before Description is parsed, which matches the input, where the
    // identified class comes after the last path with no comma before it.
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
    switch (jj_ntk()) {
      case S_IDENTIFIER:
      case S_BIND:
        // A plain name always becomes an object property URI of the idcparser model, not the
        // functionalsyntax one, and returns early without a ")".
        return new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI(Name());
      case K_INV_OP_OF:
        jj_consume_token(K_INV_OP_OF);
        jj_consume_token(LPAREN);
        // Here the inverse takes a bare name, unlike ObjectPropertyExpression, which accepts
        // richer descriptions.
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
        // A composition needs at least two paths, written without commas. Paths may nest, since
        // each is parsed by a recursive call to Path.
        IPath p1 = Path();
        IPath p2 = Path();
        Vector<IPath> rest = new Vector<IPath>();
        while (jj_ntk() != RPAREN)
          rest.add(Path());
        CompositionClass composition = new CompositionClass(p1, p2);
        // Extra paths beyond the first two are stored separately from p1 and p2, possibly as an
        // empty vector.
        composition.setSetPath(rest);
        result = composition;
        break;
      }
      case K_TestRole:
        jj_consume_token(K_TestRole);
        jj_consume_token(LPAREN);
        // TestRole takes a class name, and it is built as a ClassURI of the idcparser model.
        result = new TestRoleExpression(new it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ClassURI(Name()));
        break;
      default:
        throw generateParseException(S_IDENTIFIER, S_BIND, K_INV_OP_OF, K_INVDP, K_CompositionOf, K_TestRole);
    }
    jj_consume_token(RPAREN);
    return result;
  }

  /**
   * Deny ::= "deny" "(" "ASK" Group ( "UNION" Group )* ")"
   * Group ::= "{" Triple ( "." Triple )* [ "." ] "}"    Triple ::= Term Term Term
   * The constraint keeps the query as SPARQL text, e.g. ASK { ?x rdf:type "A" . ?x rdf:type "B" }
   * (concept names are literals, as SparqlUcqTranslator reads them).
   */
  FSDenialConstraint Deny() throws ParseException {
    jj_consume_token(K_DENY);
    jj_consume_token(LPAREN);
    // The query text starts with the ASK token's own image, followed by each group's text.
    StringBuilder query = new StringBuilder(jj_consume_token(K_ASK).image);
    query.append(Group());
    // Each further group is prefixed by a space and the UNION token's image, giving text such as
    // ASK {…} UNION {…}.
    while (jj_ntk() == K_UNION) {
      query.append(" ").append(jj_consume_token(K_UNION).image);
      query.append(Group());
    }
    jj_consume_token(RPAREN);
    // The query is kept only as text; no triple or variable structure is built here.
    return new FSDenialConstraint(query.toString());
  }

  /**
   * Returns the group's text with a leading space, so it joins directly after ASK or UNION.
   */
  String Group() throws ParseException {
    // Spacing trace for { ?x rdf:type "A" . ?x rdf:type "B" . }: the result is " { ?x rdf:type "A"
    // . ?x rdf:type "B" }".
    StringBuilder group = new StringBuilder(" {");
    jj_consume_token(LBRACE);
    // A group must hold at least one triple, and every triple is exactly three terms.
    group.append(" ").append(Term()).append(" ").append(Term()).append(" ").append(Term());
    while (jj_ntk() == DOT) {
      jj_consume_token(DOT);
      // A dot followed by "}" ends the group, so a trailing dot is accepted and no dangling " . "
      // is added.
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
        // The prefix and the name are joined without a space, e.g. "?" followed by x gives "?x".
        return jj_consume_token(jj_ntk()).image + Name();
      case RDF:
        // The rdf token and the K_RDF_TYPE token that follows it are both consumed. The returned
        // text is always the fixed string "rdf:type", whatever their images are.
        jj_consume_token(RDF);
        jj_consume_token(K_RDF_TYPE);
        return "rdf:type";
      case S_IDENTIFIER:
      case S_BIND:
      case S_CHAR_LITERAL:
      case S_QUOTED_IDENTIFIER:
      case S_NUMBER:
      case K_ONE:
        // Literals, numbers and names are copied as their raw token images, so quoted literals
        // keep their quotes in the query text.
        return jj_consume_token(jj_ntk()).image;
      default:
        throw generateParseException(QMARK, DOLLAR, RDF, S_IDENTIFIER, S_BIND, S_CHAR_LITERAL, S_QUOTED_IDENTIFIER);
    }
  }

  /** Name ::= identifier | ":"identifier */
  String Name() throws ParseException {
    // The S_BIND image is returned unchanged, so a prefixed name and a bare name give different
    // strings.
    if (jj_ntk() == S_BIND)
      return jj_consume_token(S_BIND).image;
    return jj_consume_token(S_IDENTIFIER).image;
  }

  /** Kind of the next token, read from the token manager when not yet read. */
  private int jj_ntk() {
    // Reads a token from the manager only when none is cached, so repeated calls return the same
    // kind without advancing the input.
    if (token.next == null)
      token.next = token_source.getNextToken();
    // Returns the kind of the token after the current one; the current token itself is left
    // unchanged.
    return token.next.kind;
  }

  /**
   * Advances by one token only on a kind match; on a mismatch the position stays unchanged and
   * ParseException is thrown.
   */
  private Token jj_consume_token(int kind) throws ParseException {
    if (jj_ntk() == kind) {
      token = token.next;
      return token;
    }
    throw generateParseException(kind);
  }

  /** Generate ParseException for the next token, listing the expected kinds. */
  private ParseException generateParseException(int... expected) {
    // Each expected kind becomes a one-token sequence, the shape the ParseException constructor
    // takes.
    int[][] exptokseq = new int[expected.length][];
    for (int i = 0; i < expected.length; i++)
      exptokseq[i] = new int[] { expected[i] };
    // The current token is the last one consumed, and tokenImage supplies the display text for the
    // expected kinds.
    return new ParseException(token, exptokseq, tokenImage);
  }
}
