/*
 * Translates a SPARQL SELECT query into a union of conjunctive queries over the symbols of an
 * ontology's alphabet. The query text gets prefix declarations, Jena parses it, and the top
 * pattern must be one UNION of groups, one triple block, or a group of triple blocks and FILTERs.
 * Each triple becomes a unary or binary atom. Each IRI used as an individual is matched against
 * IRI templates from a shared manager, and each combination of matching templates yields its own
 * body, so one SPARQL conjunct can produce several conjunctive queries. FILTER comparisons and
 * three GeoSPARQL functions become operator atoms added to every body of their group, while every
 * query gets the result variables as its head and the union takes any LIMIT.
 */
package it.uniroma1.dis.mastro.parsers;

import com.hp.hpl.jena.datatypes.xsd.XSDDateTime;
import com.hp.hpl.jena.datatypes.xsd.impl.XSDDateTimeType;
import com.hp.hpl.jena.datatypes.xsd.impl.XSDDateType;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Literal;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_Function;
import com.hp.hpl.jena.sparql.expr.E_GreaterThan;
import com.hp.hpl.jena.sparql.expr.E_GreaterThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LessThan;
import com.hp.hpl.jena.sparql.expr.E_LessThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.E_NotEquals;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.expr.ExprVar;
import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueDate;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueDateTime;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueFloat;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueInteger;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueString;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;
import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiTemplateSparqlUCQParser {

    /**
     * Shared static logger for the whole class, used to warn when IN and NOT_IN filter functions
     * are dropped; its messages appear under the SparqlUCQParser logger name.
     */
    static Logger logger = LoggerFactory.getLogger(SparqlUCQParser.class);

    // constants related to geosparql
    private static final String GEOSPARQL_IRI = "http://www.opengis.net/ont/geosparql#";
    /**
     * Prefix that marks a filter function as GeoSPARQL; the text after its last slash is compared
     * with the three function names below.
     */
    private static final String GEOSPARQL_FUNCTION_IRI = "http://www.opengis.net/def/function/geosparql/";
    /**
     * Local name, following GEOSPARQL_IRI, of the only GeoSPARQL literal datatype that
     * parseExpressionTerm accepts; such literals become xsd:string constants.
     */
    private static final String WKTLITERAL = "wktLiteral";
    private static final String GEOSPARQL_FUNCTION_SFWITHIN = "sfWithin";
    private static final String GEOSPARQL_FUNCTION_SFCONTAINS = "sfContains";
    private static final String GEOSPARQL_FUNCTION_SFINTERSECTS = "sfIntersects";

    private static String rdf2quonto(String dt) throws UnrecognizedTypeException, SparqlUCQParserException {
        if (dt == null)
            throw new SparqlUCQParserException("Constant data-type must be specified");
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#string"))
            return "xsd:string";
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#date"))
            return "xsd:date";
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#integer"))
            return "xsd:integer";
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#int"))
            return "xsd:int";
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#float"))
            return "xsd:float";
        else if (dt.equals("http://www.w3.org/2001/XMLSchema#dateTime"))
            return "xsd:dateTime";
        else
            throw new UnrecognizedTypeException("Cannot recognize XMLSchema type " + dt);
    }

    /**
     * Prepends prefix declarations so queries can use names such as xsd: without declaring them. A
     * null or blank SparqlUCQParser.PREFIXES selects the built-in default set; otherwise the
     * configured text is joined to the query with one space.
     */
    private static String addPrefix(String sparql) {
        String query;
        if (SparqlUCQParser.PREFIXES == null || SparqlUCQParser.PREFIXES.trim().length() == 0)
            query = "prefix : <http://quonto/ontology#>\n"
                    + "prefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\n"
                    + "prefix rdf:\t<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n" + sparql;
        else
            query = SparqlUCQParser.PREFIXES + " " + sparql;
        return query;
    }

    /**
     * Walks a FILTER expression tree and appends one OperatorAtom per supported comparison or
     * spatial function to the caller's atoms list, which is mutated in place. Ordering comparisons
     * and spatial functions need a variable as first operand; any other expression type raises
     * SparqlUCQLanguageException, so FILTERs with OR, NOT or arithmetic are rejected.
     */
    private static void traverseExpression(IDomainFactory df, Expr expression, List<OperatorAtom> atoms)
            throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
        if (expression instanceof E_NotEquals) {
            E_NotEquals not = (E_NotEquals) expression;
            Expr left = not.getArg1(), right = not.getArg2();
            // Inequality is the one comparison with no variable requirement: both operands may be
            // constants or variables.
            atoms.add(df.getNotEqualAtom(parseExpressionTerm(df, left), parseExpressionTerm(df, right)));
        } else if (expression instanceof E_GreaterThanOrEqual) {
            E_GreaterThanOrEqual get = (E_GreaterThanOrEqual) expression;
            Expr left = get.getArg1(), right = get.getArg2();
            ITerm lt = parseExpressionTerm(df, left);
            // Only the left operand must be a variable, so FILTER(?x >= 10) is accepted while the
            // same test written as FILTER(10 <= ?x) throws.
            if (lt instanceof Variable) {
                Variable v = (Variable) lt;
                atoms.add(((OperatorAtom) df.getGreaterEqualThenAtom(v, parseExpressionTerm(df, right))));
            } else
                throw new SparqlUCQLanguageException(
                        "Only variables allowed in left hand-side of greater or equal then operator atoms");
        } else if (expression instanceof E_GreaterThan) {
            E_GreaterThan gt = (E_GreaterThan) expression;
            Expr left = gt.getArg1(), right = gt.getArg2();
            ITerm lt = parseExpressionTerm(df, left);
            if (lt instanceof Variable) {
                Variable v = (Variable) lt;
                atoms.add(((OperatorAtom) df.getGreaterThenAtom(v, parseExpressionTerm(df, right))));
            } else
                throw new SparqlUCQLanguageException(
                        "Only variables allowed in left hand-side of greater or equal then operator atoms");
        } else if (expression instanceof E_LessThanOrEqual) {
            E_LessThanOrEqual let = (E_LessThanOrEqual) expression;
            Expr left = let.getArg1(), right = let.getArg2();
            ITerm lt = parseExpressionTerm(df, left);
            if (lt instanceof Variable) {
                Variable v = (Variable) lt;
                atoms.add((OperatorAtom) df.getLessEqualThenAtom(v, parseExpressionTerm(df, right)));
            } else
                throw new SparqlUCQLanguageException(
                        "Only variables allowed in left hand-side of greater or equal then operator atoms");
        } else if (expression instanceof E_LessThan) {
            E_LessThan lessThen = (E_LessThan) expression;
            Expr left = lessThen.getArg1(), right = lessThen.getArg2();
            ITerm lt = parseExpressionTerm(df, left);
            if (lt instanceof Variable) {
                Variable v = (Variable) lt;
                atoms.add((OperatorAtom) df.getLessThenAtom(v, parseExpressionTerm(df, right)));
            } else
                throw new SparqlUCQLanguageException(
                        "Only variables allowed in left hand-side of greater or equal then operator atoms");
        } else if (expression instanceof E_LogicalAnd) {
            // A conjunction adds no atom of its own; recursing left then right flattens nested
            // ANDs, so ?a > 1 && ?b < 2 && ?c != 3 yields three atoms in that textual order.
            E_LogicalAnd and = (E_LogicalAnd) expression;
            traverseExpression(df, and.getArg1(), atoms);
            traverseExpression(df, and.getArg2(), atoms);
        } else if (expression instanceof E_Function) {
            E_Function fun = (E_Function) expression;
            String iri = fun.getFunctionIRI();
            // Function IRIs are matched by suffix: one ending in "IN" but not "NOT_IN" is treated
            // as IN. Both IN and NOT_IN return without adding an atom, so their condition places
            // no constraint on the translated query.
            if (iri.endsWith("IN") && !iri.endsWith("NOT_IN")) {
                logger.warn("FOUND IN PREDICATE (not yet translated, will be removed) ---> ARGS " + fun.getArgs());
                return;
            } else if (iri.endsWith("NOT_IN")) {
                logger.warn(
                        "FOUND NOT_IN PREDICATE (not yet translated, will be removed) ---> ARGS " + fun.getArgs());
                return;
            } else if (iri.startsWith(GEOSPARQL_FUNCTION_IRI)) {
                // The function name is the text after the last slash, e.g. the IRI prefix above
                // followed by "sfWithin" gives "sfWithin".
                String functionName = iri.substring(iri.lastIndexOf("/") + 1, iri.length());
                if (functionName.equals(GEOSPARQL_FUNCTION_SFWITHIN)) {
                    // The first argument must parse to a Variable and the second may be any term
                    // accepted by parseExpressionTerm; the same pattern repeats for sfContains and
                    // sfIntersects.
                    ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
                    ITerm right;
                    if (left instanceof Variable) {
                        Variable v = (Variable) left;
                        right = parseExpressionTerm(df, fun.getArgs().get(1));
                        OperatorAtom oa = df.getSfWithinAtom(v, right);
                        atoms.add(oa);
                        return;
                    } else
                        throw new SparqlUCQLanguageException(
                                "Only variables allowed in left hand-side of greater or equal then operator atoms");

                } else if (functionName.equals(GEOSPARQL_FUNCTION_SFCONTAINS)) {
                    ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
                    ITerm right;
                    if (left instanceof Variable) {
                        Variable v = (Variable) left;
                        right = parseExpressionTerm(df, fun.getArgs().get(1));
                        OperatorAtom oa = df.getSfContainsAtom(v, right);
                        atoms.add(oa);
                        return;
                    } else
                        throw new SparqlUCQLanguageException(
                                "Only variables allowed in left hand-side of greater or equal then operator atoms");
                } else if (functionName.equals(GEOSPARQL_FUNCTION_SFINTERSECTS)) {
                    ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
                    ITerm right;
                    if (left instanceof Variable) {
                        Variable v = (Variable) left;
                        right = parseExpressionTerm(df, fun.getArgs().get(1));
                        OperatorAtom oa = df.getSfIntersectsAtom(v, right);
                        atoms.add(oa);
                        return;
                    } else
                        throw new SparqlUCQLanguageException(
                                "Only variables allowed in left hand-side of greater or equal then operator atoms");
                }
            }
            // Reached by any function IRI that is neither IN, NOT_IN nor one of the three
            // recognised GeoSPARQL names, including an unknown name under the GeoSPARQL prefix.
            throw new SparqlUCQLanguageException("Cannot parse expression " + expression
                    + ": only conjunctive queries are allowed (" + expression.getClass() + ")");
        } else
            throw new SparqlUCQLanguageException("Cannot parse expression " + expression
                    + ": only conjunctive queries are allowed (" + expression.getClass() + ")");
    }

    /**
     * Converts one leaf of a FILTER expression into a term: strings, dates, date-times, integers,
     * floats and WKT literals become typed constants, and variables become variables. The specific
     * NodeValue subclasses are tested before the general NodeValue branch, which would otherwise
     * catch them; anything left over raises SparqlUCQLanguageException.
     */
    private static ITerm parseExpressionTerm(IDomainFactory df, Expr term)
            throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
        if (term instanceof NodeValueString) {
            NodeValueString string = (NodeValueString) term;
            return df.getConstant(string.asString(), "xsd:string");
        } else if (term instanceof NodeValueDate) {
            NodeValueDate date = (NodeValueDate) term;
            XSDDateTime dtt = date.getDateTime();

            int day = dtt.getDays();
            int month = dtt.getMonths();
            int year = dtt.getYears();

            // Calendar.getInstance starts from the current moment and set(year, month, day)
            // changes only those fields, so time-of-day fields keep current values and show in the
            // output only if DATE_FORMAT prints them.
            Calendar d = Calendar.getInstance();
            // XSD months run from 1 to 12 while Calendar months are zero-based, so month 3 is
            // stored as index 2.
            d.set(year, month - 1, day);
            SimpleDateFormat format = new SimpleDateFormat(SparqlUCQParser.DATE_FORMAT, SparqlUCQParser.DATE_LOCALE);
            String value = format.format(d.getTime());

            return df.getConstant(value, "xsd:date");
        } else if (term instanceof NodeValueDateTime) {
            NodeValueDateTime date = (NodeValueDateTime) term;
            XSDDateTime dtt = date.getDateTime();

            int h = dtt.getHours();
            int min = dtt.getMinutes();
            double sec = dtt.getSeconds();
            int day = dtt.getDays();
            int month = dtt.getMonths();
            int year = dtt.getYears();

            Calendar d = Calendar.getInstance();
            // Seconds are rounded with Math.rint, which rounds halves to even: 30.6 becomes 31 and
            // 30.5 becomes 30. The milliseconds of the current moment stay in the Calendar.
            d.set(year, month - 1, day, h, min, (int) Math.rint(sec));
            SimpleDateFormat format = new SimpleDateFormat(SparqlUCQParser.DATE_TIME_FORMAT,
                    SparqlUCQParser.DATE_LOCALE);
            String value = format.format(d.getTime());

            return df.getConstant(value, "xsd:dateTime");
        } else if (term instanceof NodeValueInteger) {
            NodeValueInteger integer = (NodeValueInteger) term;
            // Integer literals in filters are typed xsd:int, not xsd:integer, whatever their
            // lexical size.
            return df.getConstant(integer.asString(), "xsd:int");
        } else if (term instanceof NodeValueFloat) {
            NodeValueFloat decimal = (NodeValueFloat) term;
            return df.getConstant(decimal.asString(), "xsd:float");
        } else if (term instanceof NodeValue) {
            // checking if it is a geosparql literal
            NodeValue nv = (NodeValue) term;
            // Only literal nodes carry a datatype IRI; any other NodeValue gets null here and ends
            // at the final throw.
            String datatypeUri = nv.getNode().isLiteral() ? nv.getNode().getLiteralDatatypeURI() : null;
            if (datatypeUri != null && datatypeUri.startsWith(GEOSPARQL_IRI)) {
                // The datatype's local part after the GeoSPARQL namespace, e.g. the namespace plus
                // "wktLiteral" gives "wktLiteral"; other GeoSPARQL datatypes fall through to the
                // throw.
                String wktType = datatypeUri.substring(GEOSPARQL_IRI.length(), datatypeUri.length());
                if (wktType.equals(WKTLITERAL)) {
                    return df.getConstant(nv.asString(), "xsd:string");
                }
            }
        } else if (term instanceof ExprVar) {
            ExprVar exprVar = (ExprVar) term;
            Node node = exprVar.getAsNode();
            // An ExprVar whose node is not a Var falls through to the exception below.
            if (node instanceof Var) {
                Var var = (Var) node;
                return df.getVariable(var.getName());
            }
        }
        throw new SparqlUCQLanguageException("Cannot parse expression term " + term
                + ": only terms (variables oc constants) are allowed");
    }

    /**
     * Resolves a property IRI against the TBox alphabet, split by Jena into namespace and local
     * name. The role check comes first, so a name registered both as role and as concept attribute
     * becomes a role; a name registered as neither raises OntologyAlphabetException.
     */
    private static IAtomicBinarySet getQuontoPredicate(IDomainFactory df, Node_URI n, ITBox tbox)
            throws OntologyAlphabetException {
        String name, namespace;
        name = n.getLocalName();
        namespace = n.getNameSpace();

        if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE))
            return df.getAtomicRole(namespace, name);
        else if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE))
            return df.getConceptAttribute(namespace, name);
        else
            throw new OntologyAlphabetException(
                    "SPARQL Parser ERROR: cannot find predicate symbol " + name + " (namespace: " + namespace + ") in ontology alphabet!");
    }

    /**
     * Resolves the object IRI of an rdf:type triple to an atomic concept, or raises
     * OntologyAlphabetException if the alphabet does not list it as a concept.
     */
    private static IAtomicUnarySet getQuontoConcept(IDomainFactory df, Node_URI n, ITBox tbox)
            throws OntologyAlphabetException {
        String name, namespace;
        name = n.getLocalName();
        namespace = n.getNameSpace();

        if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT))
            return df.getAtomicConcept(namespace, name);
        else
            throw new OntologyAlphabetException(
                    "SPARQL Parser ERROR: cannot find concept symbol " + name + "  (namespace: " + namespace + ") in ontology alphabet!");
    }

    /**
     * Public entry point: parses the SPARQL text and builds the union according to the shape of
     * the top group. Every conjunctive query gets the query's result variables as head, and a
     * LIMIT, if present, is set once on the union. Only Jena's QueryParseException is wrapped;
     * alphabet, type and language errors from the helpers propagate as thrown.
     */
    public static IUnionOfConjunctiveQueries parseSparqlUCQ(IDomainFactory df, ITBox tbox, String sparql)
            throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException {
        try {

            Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
            Query q = parser.parse(new Query(), addPrefix(sparql));
            ElementGroup eg = (ElementGroup) q.getQueryPattern();
            // Head variables are checked against the group by SparqlUCQParser before any atom is
            // built.
            SparqlUCQParser.checkHeadVarsElementGroup(eg, q.getProject().getVars());
            List<Element> list = eg.getElements();
            // A group with exactly one element must be a UNION or a triple block; a lone FILTER or
            // any other single element ends in the exception for unsupported shapes.
            if (list.size() == 1) {
                Element theOnlyOne = list.get(0);
                if (theOnlyOne instanceof ElementUnion) {
                    ElementUnion union = (ElementUnion) theOnlyOne;
                    List<Element> disjuncts = union.getElements();
                    IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
                    // Each disjunct may expand into several conjunctive queries when its IRIs
                    // match several templates; all of them go into the same union, so two
                    // disjuncts where one has three template combinations give four queries.
                    for (Element e : disjuncts) {
                        if (e instanceof ElementGroup) {
                            ElementGroup group = (ElementGroup) e;
                            List<IConjunctiveQueryBody> bodyList = MultiTemplateSparqlUCQParser.getBodyFromElementGroup(df, tbox, group);
                            for (IConjunctiveQueryBody body : bodyList) {
                                IConjunctiveQuery cq = df.getConjunctiveQuery();
                                for (IAtom a : body.getConjunctedAtoms())
                                    cq.addConjunctedQueryAtom(a);
                                // Head terms follow the projection order of the result variables,
                                // and every query in the union gets the same head.
                                for (String v : q.getResultVars())
                                    cq.addHeadTerm(df.getVariable(v));
                                ucq.addQuery(cq);
                            }
                        } else
                            throw new SparqlUCQLanguageException(
                                    "Only element groups allowed as disjuncts of a union (found " + e.getClass() + ")");
                    }
                    // The limit applies to the union as a whole, not to each conjunctive query.
                    if (q.hasLimit())
                        ucq.setLimit(q.getLimit());
                    return ucq;
                } else if (theOnlyOne instanceof ElementTriplesBlock) {
                    ElementTriplesBlock triples = (ElementTriplesBlock) theOnlyOne;
                    IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
                    List<IConjunctiveQueryBody> bodyList = MultiTemplateSparqlUCQParser.getBodyFromTriplesBlock(df, tbox, triples);
                    for (IConjunctiveQueryBody body : bodyList) {
                        IConjunctiveQuery cq = df.getConjunctiveQuery();
                        for (IAtom a : body.getConjunctedAtoms())
                            cq.addConjunctedQueryAtom(a);
                        for (String v : q.getResultVars())
                            cq.addHeadTerm(df.getVariable(v));
                        ucq.addQuery(cq);
                    }
                    if (q.hasLimit())
                        ucq.setLimit(q.getLimit());
                    return ucq;
                } else
                    throw new SparqlUCQLanguageException(
                            "Only union of conjunctive queries allowed (found " + theOnlyOne.getClass() + ")");
            } else {
                // Groups with zero or several elements, such as triples followed by FILTERs, are
                // handled as one conjunct; an empty group yields no body and
                // getBodyFromElementGroup throws.
                IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
                List<IConjunctiveQueryBody> bodyList = MultiTemplateSparqlUCQParser.getBodyFromElementGroup(df, tbox, eg);
                for (IConjunctiveQueryBody body : bodyList) {
                    IConjunctiveQuery cq = df.getConjunctiveQuery();
                    for (IAtom a : body.getConjunctedAtoms())
                        cq.addConjunctedQueryAtom(a);
                    for (String v : q.getResultVars())
                        cq.addHeadTerm(df.getVariable(v));
                    ucq.addQuery(cq);
                }
                if (q.hasLimit())
                    ucq.setLimit(q.getLimit());
                return ucq;
            }
        } catch (QueryParseException e) {
            // Syntax errors from Jena are rethrown as SparqlUCQParserException with the original
            // as cause.
            throw new SparqlUCQParserException(e);
        }
    }

    /**
     * Builds the bodies of one conjunct from a group holding only triple blocks and FILTERs.
     * Nested groups, OPTIONAL, UNION and other elements raise SparqlUCQParserException here,
     * whereas unsupported top-level shapes raise SparqlUCQLanguageException.
     */
    private static List<IConjunctiveQueryBody> getBodyFromElementGroup(IDomainFactory df, ITBox tbox, ElementGroup eg)
            throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
        List<IConjunctiveQueryBody> result = new LinkedList<>();
        List<OperatorAtom> oalist = new LinkedList<>();
        List<Element> list = eg.getElements();
        // Created only when the first triple block is seen, so a group of FILTERs alone leaves it
        // null, yields no body and ends at the exception below.
        ElementTriplesBlock merged = null;

        for (Element e : list) {
            if (e instanceof ElementTriplesBlock) {
                ElementTriplesBlock triples = (ElementTriplesBlock) e;
                if (merged == null)
                    merged = new ElementTriplesBlock();
                Iterator<Triple> it = triples.patternElts();
                while (it.hasNext())
                    merged.addTriple(it.next());
            } else if (e instanceof ElementFilter) {
                ElementFilter filter = (ElementFilter) e;
                Expr expr = filter.getExpr();
                // Filter atoms are collected into oalist across all FILTERs of the group; none is
                // attached until the bodies exist.
                MultiTemplateSparqlUCQParser.traverseExpression(df, expr, oalist);
            } else
                throw new SparqlUCQParserException(
                        "Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found " + e.getClass() + ")");
        }
        if (merged != null)
            result.addAll(MultiTemplateSparqlUCQParser.getBodyFromTriplesBlock(df, tbox, merged));
        // Filter atoms from every FILTER in the group are added to every body only after all
        // elements are read. Their position relative to the triple blocks has no effect. The
        // triples of all blocks are conjoined into one pattern before being expanded into bodies.
        for (IConjunctiveQueryBody body : result)
            for (OperatorAtom op : oalist) {
                // The same OperatorAtom objects are passed to every body produced from the
                // template combinations.
                body.addConjunctedAtom(op);
            }

        // An empty result means the group had no triple pattern, since each non-null merged block
        // yields at least one body.
        if (result.size() > 0)
            return result;
        throw new SparqlUCQParserException("Errors parsing element group " + eg);
    }

    /**
     * Expands one triple block into bodies, one per combination of matching templates for the IRIs
     * used as individuals. For example, if IRI a matches two templates and IRI b three, six bodies
     * are built, each with the same triples but different ground terms for a and b.
     */
    private static List<IConjunctiveQueryBody> getBodyFromTriplesBlock(IDomainFactory df, ITBox tbox, ElementTriplesBlock triples)
            throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
        List<IConjunctiveQueryBody> result = new LinkedList<>();

        Set<Node_URI> objConstSet = getIRIsOccurringAsIndividual(triples);
        if (!objConstSet.isEmpty()) {
            Map<Node_URI, List<PrimitiveObjectTerm>> wholePotsMap = getObjectConstantsPrimitiveObjectTermMap(objConstSet);
            List<Map<Node_URI, PrimitiveObjectTerm>> splittedPotsMaps = getSplittedMaps(wholePotsMap);

            for (Map<Node_URI, PrimitiveObjectTerm> currMap : splittedPotsMaps) {
                IConjunctiveQueryBody body = getBodyAtoms(df, triples, tbox, currMap);
                result.add(body);
            }
        } else {
            // With no individual IRIs there is a single body and no template map; getQuontoTerm
            // reads the map only when it meets an IRI node.
            IConjunctiveQueryBody body = getBodyAtoms(df, triples, tbox, null);
            result.add(body);
        }
        return result;
    }

    /**
     * Produces one atom per triple in the block's iteration order. All triples use the same
     * template choice, so an IRI repeated across triples gets the same ground term within one
     * body.
     */
    private static IConjunctiveQueryBody getBodyAtoms(IDomainFactory df, ElementTriplesBlock triples, ITBox tbox,
                                                      Map<Node_URI, PrimitiveObjectTerm> potsMap)
            throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
        IConjunctiveQueryBody body = df.getConjunctiveQueryBody();
        Iterator<Triple> iter = triples.patternElts();

        while (iter.hasNext()) {
            Triple triple = iter.next();
            body.addConjunctedAtom(MultiTemplateSparqlUCQParser.getAtom(df, tbox, triple, potsMap));
        }
        return body;
    }

    /**
     * Turns one triple into an atom: rdf:type with an IRI object gives a unary concept atom on the
     * subject, and any other IRI predicate gives a binary role or attribute atom. A variable
     * predicate, or rdf:type with a variable or literal object, raises SparqlUCQParserException.
     * The terms are built before the predicate is looked up, so term errors surface before
     * alphabet errors.
     */
    private static IAtom getAtom(IDomainFactory df, ITBox tbox, Triple triple, Map<Node_URI, PrimitiveObjectTerm> potsMap)
            throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
        Node pred = triple.getPredicate();

        if (pred instanceof Node_URI) {
            Node_URI uri = (Node_URI) pred;
            if (!(uri.equals(Node_URI.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type")))) {
                ITerm left = MultiTemplateSparqlUCQParser.getQuontoTerm(df, triple.getSubject(), potsMap);
                ITerm right = MultiTemplateSparqlUCQParser.getQuontoTerm(df, triple.getObject(), potsMap);
                IAtomicBinarySet as = getQuontoPredicate(df, uri, tbox);
                return df.getBinaryAtom(as, left, right);
            } else {
                Node n = triple.getObject();
                if (n instanceof Node_URI) {
                    Node_URI conc = (Node_URI) n;
                    ITerm term = MultiTemplateSparqlUCQParser.getQuontoTerm(df, triple.getSubject(), potsMap);
                    IAtomicUnarySet as = getQuontoConcept(df, conc, tbox);
                    return df.getUnaryAtom(as, term);
                }
            }
        }
        throw new SparqlUCQParserException(
                "Cannot create atom for predicate " + pred + ": a class or property URI is required!");
    }


    /**
     * Converts a triple node into a term: a Var becomes a variable, an IRI becomes a depth-one
     * ground term from its chosen template, and a literal becomes a constant typed by rdf2quonto.
     * Blank nodes and other node kinds raise SparqlUCQParserException.
     */
    private static ITerm getQuontoTerm(IDomainFactory df, Node n, Map<Node_URI, PrimitiveObjectTerm> potsMap)
            throws UnrecognizedTypeException, SparqlUCQParserException {
        if (n instanceof Var) {
            Var v = (Var) n;
            return df.getVariable(v.getName());
        }else if (n instanceof Node_URI) {
            Node_URI uri = (Node_URI) n;
            PrimitiveObjectTerm pot = potsMap.get(uri);
            // An IRI with no entry in the template map chosen for this body cannot be expressed as
            // a ground term and is rejected.
            if (pot == null)
                throw new SparqlUCQParserException("Cannot find matching template for Node_URI " + n);
            // The ground term is the template's function symbol applied to its argument terms,
            // each cast to ValueConstant and copied in order.
            String f = pot.getFunctionSymbol();
            List<ValueConstant> c = new ArrayList<>();

            for (int i = 0; i < pot.getTermList().size(); i++)
                c.add((ValueConstant) pot.getTermList().get(i));

            return df.getDepthOneGroundTerm(f, c);
        } else if (n instanceof Node_Literal) {
            Node_Literal v = (Node_Literal) n;
            // The type is resolved first, so a literal without a datatype (null IRI) or with an
            // unsupported one is rejected before its value is read.
            String type = rdf2quonto(v.getLiteralDatatypeURI());
            v.getLiteralValue();
            // Default textual value is the Java string form of the literal's value, e.g. an
            // integer literal 42 gives "42"; date and date-time values are replaced below.
            String value = v.getLiteralValue().toString();
            // Date-time literals are rebuilt in SparqlUCQParser.DATE_TIME_FORMAT the same way as
            // in parseExpressionTerm: month shifted to zero-based and seconds rounded with
            // Math.rint.
            if (v.getLiteralDatatype() instanceof XSDDateTimeType) {
                XSDDateTime dtt = (XSDDateTime) v.getLiteralValue();

                int h = dtt.getHours();
                int min = dtt.getMinutes();
                double sec = dtt.getSeconds();
                int day = dtt.getDays();
                int month = dtt.getMonths();
                int year = dtt.getYears();

                Calendar d = Calendar.getInstance();
                d.set(year, month - 1, day, h, min, (int) Math.rint(sec));
                SimpleDateFormat format = new SimpleDateFormat(SparqlUCQParser.DATE_TIME_FORMAT,
                        SparqlUCQParser.DATE_LOCALE);
                value = format.format(d.getTime());
            }
            // Date literals are rebuilt in SparqlUCQParser.DATE_FORMAT with the month shifted to
            // Calendar's zero-based index.
            if (v.getLiteralDatatype() instanceof XSDDateType) {
                XSDDateTime dtt = (XSDDateTime) v.getLiteralValue();

                int day = dtt.getDays();
                int month = dtt.getMonths();
                int year = dtt.getYears();

                Calendar d = Calendar.getInstance();
                d.set(year, month - 1, day);
                SimpleDateFormat format = new SimpleDateFormat(SparqlUCQParser.DATE_FORMAT, SparqlUCQParser.DATE_LOCALE);
                value = format.format(d.getTime());
            }
            return df.getConstant(value, type);
        } else
            throw new SparqlUCQParserException("Cannot extract term definition from triple node " + n
                    + " (Unsupported implementation " + n.getClass() + ")");
    }

    /**
     * Splits the maps (e.g., if there are 3 keys k1, k2, k3 having
     * associated N1, N2, N3 values, it will create a map for each possible
     * combination of couples key-value).
     *
     * @param wholePotsMap a map between NODE_URIs (the object constants involved in
     *                     the SPARQL query) and the list of corresponding
     *                     matching primitive object terms
     * @return one map for each combination of the matching primitive object terms
     */
    private static List<Map<Node_URI, PrimitiveObjectTerm>> getSplittedMaps(
            Map<Node_URI, List<PrimitiveObjectTerm>> wholePotsMap) {
        // Enumerates the Cartesian product like an odometer: one index per key, with the first
        // key's index changing fastest. For keys a with two terms and b with three, the index
        // pairs run [0,0], [1,0], [0,1], [1,1], [0,2], [1,2], giving six maps.
        List<Map<Node_URI, PrimitiveObjectTerm>> result = new LinkedList<>();

        // map keys
        List<Node_URI> keyList = new LinkedList<>();
        // The key order is fixed once, so position i in keyList and in scanIndexList always refers
        // to the same key.
        keyList.addAll(wholePotsMap.keySet());

        // each separate list of values associated with each key contains an index
        // indicating the position of the currently-selected value in the list
        List<Integer> scanIndexList = new LinkedList<>();
        // All indexes start at 0, so the first map takes the first matching term of every key.
        for (int i = 0; i < keyList.size(); i++)
            scanIndexList.add(new Integer(0));

        boolean goOn = true;
        while (goOn) {
            Map<Node_URI, PrimitiveObjectTerm> potMap = new HashMap<>();
            for (int i = 0; i < keyList.size(); i++) {
                Node_URI currNode = keyList.get(i);
                List<PrimitiveObjectTerm> currPotsList = wholePotsMap.get(currNode);
                PrimitiveObjectTerm currPot = currPotsList.get(scanIndexList.get(i));
                potMap.put(currNode, currPot);
            }

            // A fresh HashMap is built for each combination, so the returned maps share no entries
            // that later changes could alter.
            result.add(potMap);

            // incrementing the list of indexes
            boolean found = false;
            // Increments the first index that is not yet at the last position of its list and
            // resets every earlier index to 0; from [1,0] with lengths [2,3] this gives [0,1].
            for (int i = 0; i < keyList.size(); i++) {
                Node_URI currNode = keyList.get(i);
                List<PrimitiveObjectTerm> currPotsList = wholePotsMap.get(currNode);
                int currScanIndex = scanIndexList.get(i);

                if (currScanIndex < currPotsList.size() - 1) {
                    scanIndexList.set(i, new Integer(currScanIndex + 1));
                    for (int j = 0; j < i; j++)
                        scanIndexList.set(j, 0);
                    found = true;
                    break;
                }
            }
            // No index could advance, so every combination has been emitted. With zero keys the
            // loop adds one empty map and stops here.
            if (!found)
                return result;

        }
        return result;
    }

    /**
     * Maps each IRI occurring as an individual in the query to all the
     * template PrimitiveObjectTerms matching it
     */
    private static Map<Node_URI, List<PrimitiveObjectTerm>> getObjectConstantsPrimitiveObjectTermMap(
            Set<Node_URI> objConstSet) {
        // Asks the shared IRITemplateManager for every template matching each IRI string, keyed by
        // the IRI node; the lists feed getSplittedMaps, which builds one choice per combination.
        Map<Node_URI, List<PrimitiveObjectTerm>> result = new HashMap<>();
        IRITemplateManager manager = IRITemplateManager.getManager();
        for (Node_URI objConst : objConstSet) {
            // Exceptions from the manager are caught per IRI and printed, so the loop continues
            // with the remaining IRIs and the failing IRI gets no entry.
            try {
                List<PrimitiveObjectTerm> pots = manager.getAllMatchingPrimitiveObjectTerms(objConst.getURI());
                result.put(objConst, pots);
            } catch (MappingRewriterStructureException e) {
                e.printStackTrace();
            } catch (UnrecognizedTypeException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Collects the IRIs a triple block uses as individuals: every IRI subject, and every IRI
     * object unless the predicate equals the rdf:type node, since a class after rdf:type is
     * resolved as a concept. Predicate IRIs are never collected, and the set keeps each IRI once
     * so it gets a single template choice per body.
     */
    private static Set<Node_URI> getIRIsOccurringAsIndividual(ElementTriplesBlock triplesBlock) {
        Set<Node_URI> result = new HashSet<>();
        Iterator<Triple> trIt = triplesBlock.patternElts();
        while (trIt.hasNext()) {
            Triple tr = trIt.next();
            // Checking subject
            Node subj = tr.getSubject();
            if (subj instanceof Node_URI)
                result.add((Node_URI) subj);

            // Checking object
            Node pred = tr.getPredicate();
            if (!pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
                Node obj = tr.getObject();
                if (obj instanceof Node_URI)
                    result.add((Node_URI) obj);
            }
        }
        return result;
    }

}
