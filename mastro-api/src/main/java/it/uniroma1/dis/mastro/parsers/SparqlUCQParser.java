/*
 * Translates a SPARQL SELECT query string into a union of conjunctive queries over the ontology's
 * domain model. parseSparqlUCQ puts prefix declarations in front of the query, parses it with
 * Jena's SPARQL 1.1 parser and checks that the head variables occur in every disjunct. It then
 * looks at the shape of the WHERE group: a single UNION yields one conjunctive query per disjunct,
 * while a lone triples or path block, or a group of several elements, yields exactly one. Each
 * triple becomes a unary or binary atom through getAtom, which resolves predicates against the
 * TBox alphabet and terms through getQuontoTerm; FILTER expressions become operator atoms through
 * traverseExpression. The static PREFIXES string is shared by every parse and by isDistinct, so
 * setPrefixes changes how all later queries are read.
 */
package it.uniroma1.dis.mastro.parsers;

import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.jena.datatypes.xsd.XSDDateTime;
import org.apache.jena.datatypes.xsd.impl.XSDDateTimeType;
import org.apache.jena.datatypes.xsd.impl.XSDDateType;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Node_Literal;
import org.apache.jena.graph.Node_URI;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryParseException;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.core.PathBlock;
import org.apache.jena.sparql.core.TriplePath;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.expr.E_Function;
import org.apache.jena.sparql.expr.E_GreaterThan;
import org.apache.jena.sparql.expr.E_GreaterThanOrEqual;
import org.apache.jena.sparql.expr.E_LessThan;
import org.apache.jena.sparql.expr.E_LessThanOrEqual;
import org.apache.jena.sparql.expr.E_LogicalAnd;
import org.apache.jena.sparql.expr.E_NotEquals;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprVar;
import org.apache.jena.sparql.expr.NodeValue;
import org.apache.jena.sparql.expr.nodevalue.NodeValueDT;
import org.apache.jena.sparql.expr.nodevalue.NodeValueFloat;
import org.apache.jena.sparql.expr.nodevalue.NodeValueInteger;
import org.apache.jena.sparql.expr.nodevalue.NodeValueString;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.apache.jena.sparql.syntax.Element;
import org.apache.jena.sparql.syntax.ElementFilter;
import org.apache.jena.sparql.syntax.ElementGroup;
import org.apache.jena.sparql.syntax.ElementPathBlock;
import org.apache.jena.sparql.syntax.ElementTriplesBlock;
import org.apache.jena.sparql.syntax.ElementUnion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparqlUCQParser {
	
	/**
	 * Namespace of GeoSPARQL datatypes; parseExpressionTerm accepts a literal whose datatype IRI
	 * starts with it only when the remaining suffix equals WKTLITERAL.
	 */
	private static final String GEOSPARQL_IRI                  = "http://www.opengis.net/ont/geosparql#";
	/**
	 * Namespace of GeoSPARQL functions; traverseExpression takes the text after the last '/' of a
	 * matching function IRI and compares it with the three function names below.
	 */
	private static final String GEOSPARQL_FUNCTION_IRI         = "http://www.opengis.net/def/function/geosparql/";
	private static final String WKTLITERAL                     = "wktLiteral";
	private static final String GEOSPARQL_FUNCTION_SFWITHIN    = "sfWithin";
	private static final String GEOSPARQL_FUNCTION_SFCONTAINS  = "sfContains";
	private static final String GEOSPARQL_FUNCTION_SFINTERSECTS= "sfIntersects";
	
	
	/**
	 * Used only to warn when IN or NOT_IN filter functions are dropped during translation.
	 */
	static Logger logger = LoggerFactory.getLogger(SparqlUCQParser.class);
	
	//Date format constants
	public static String DATE_FORMAT      = "yyyy-MM-dd";
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	
	/**
	 * Passed to every SimpleDateFormat here, so the rendered text does not follow the JVM's
	 * default locale.
	 */
	public static Locale DATE_LOCALE      = Locale.forLanguageTag("en-US");
	/**
	 * Declarations placed in front of every parsed query by addPrefix; a null or blank value makes
	 * addPrefix use its three default prefixes instead. It is static and mutable, so all callers
	 * and threads share it.
	 */
	public static String PREFIXES         = "";
	
	
	/**
	 * Demonstration run: builds a TBox with one concept inclusion and one role inclusion,
	 * registers an IRI template, then parses and prints a two-disjunct union query that contains
	 * filters.
	 */
	public static void main(String[] args) throws SparqlUCQParserException, UnrecognizedTypeException, OntologyAlphabetException, SparqlUCQLanguageException, UnsupportedLanguageException, InclusionAssertionException, IRITemplateFormatException {

				IDomainFactory df = DomainFactory.getFactory();
				ITBox tbox = df.getNewTBox();
				
				tbox.addAssertion(df.getInclusionAssertion(
						df.getAtomicConcept("http://www.ciccio.it/alphabet#", "C1"),		
						df.getAtomicConcept("http://www.ciccio.it/alphabet#", "C2")));
				tbox.addAssertion(df.getInclusionAssertion(
						df.getAtomicRole("http://www.ciccio.it/alphabet#", "P1"),		
						df.getAtomicRole("http://www.ciccio.it/alphabet#", "P2")));
				
				System.out.println(tbox);
				
				// The object constants in the query are IRIs that getQuontoTerm must match against
				// a registered template, so the template has to exist before parsing or the parse
				// throws.
				IRITemplateManager.getManager().createTemplate("http://www.ciccio.it/objects#{A1}_{A2}");
				
				String sparql = 
					
					"PREFIX cic: <http://www.ciccio.it/objects#> \n "
				
				+ "SELECT $X "
				
				+ " WHERE {"
					
					+ "{"
						
						+ "$X <http://www.ciccio.it/alphabet#P1> cic:BELLO_GGG . "
						+ " $X <http://www.ciccio.it/alphabet#P2> cic:BELLO_GGG ."
						
					+ "}"
					
					+ " UNION { $X a <http://www.ciccio.it/alphabet#C1> . "
					
					+ " FILTER ($Y>$X) . $Y a <http://www.ciccio.it/alphabet#C2> . FILTER ($X>$Y) ."
					
					+ "}"
					
				+ "}";
					
				// The second disjunct holds two FILTERs; each becomes a comparison atom appended
				// to the type atoms of that disjunct, in the order they appear.
				IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, sparql);
				System.out.println(ucq);
				
	}

	
	/**
	 * With PREFIXES blank, the query gets the default ':', xsd and rdf declarations; otherwise it
	 * gets PREFIXES alone. A query that uses ':' therefore stops parsing once setPrefixes installs
	 * a set without that prefix.
	 */
	private static String addPrefix(String sparql) {
		
		if (PREFIXES == null || PREFIXES.trim().length() == 0) {
			String query = 
					"prefix : <http://quonto/ontology#>\n"
				  + "prefix xsd:	<http://www.w3.org/2001/XMLSchema#>\n"
				  + "prefix rdf:	<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n"
				  + sparql;
			return query;
		} else {
			// The space keeps the last declaration apart from the query text; setPrefixes already
			// ends each declaration with a newline.
			return PREFIXES + " " + sparql;
		}
	}

	/**
	 * Validates only when the WHERE group has exactly one element; a group with several elements
	 * is a single conjunction and passes unchecked. For a UNION, each ElementGroup disjunct must
	 * mention every head variable in one of its triples or path blocks. Other disjuncts are
	 * skipped here and rejected later by parseSparqlUCQ. Example: SELECT ?x WHERE {{?x :p ?y}
	 * UNION {?y a :C}} throws for ?x on the second disjunct.
	 */
	public static void checkHeadVarsElementGroup(ElementGroup eg, List<Var> head_list) throws SparqlUCQParserException {
		
		List<Element> list = eg.getElements();
		
		// check: if eg.size() == 1 and elem is a UNION, then all the disjuncts must contain all the head-vars 
		if (list.size() == 1) {
			Element theOnlyOne = list.get(0);
		
			if (theOnlyOne instanceof ElementUnion) {
				ElementUnion union = (ElementUnion) theOnlyOne;		
				List<Element> disjuncts = union.getElements();
				
				for (Element e:disjuncts) {
					
					if (e instanceof ElementGroup) {
						ElementGroup group = (ElementGroup) e;
						
						List<Element> groupList = group.getElements();
						
						//check for every head-var ...
						for (Var headVar:head_list) {
							
							//... if it occurs in the list
							boolean found = false;
							// found is reset for each head variable, and the scan stops at the
							// first block that contains it; FILTER elements are never looked at.
							for (Element innerEl:groupList) {

								if (innerEl instanceof ElementTriplesBlock) {
									
									ElementTriplesBlock trBlock = (ElementTriplesBlock) innerEl;
									found = checkHeadVarOccursInTriplesBlock(trBlock, headVar);
									if (found) break;
									
								} else if (innerEl instanceof ElementPathBlock) {
									ElementPathBlock pathBlock = (ElementPathBlock) innerEl;
									found = checkHeadVarOccursInPathBlock(pathBlock, headVar);
									if (found) break;					
								} 

							}
							
							// A head variable that appears only inside a FILTER of a disjunct
							// still fails this check.
							if (!found) throw new SparqlUCQParserException("The variable "+headVar+" must occur in all the disjuncts of the input query!");
						}
						
					} 
				}
				
			} else if (theOnlyOne instanceof ElementTriplesBlock) {
				//check for every head-var ...
				for (Var headVar:head_list) {
					
					//... if it occurs in the element
					boolean found = checkHeadVarOccursInTriplesBlock((ElementTriplesBlock)theOnlyOne, headVar);
					if (!found) throw new SparqlUCQParserException("The variable "+headVar+" must occur in all the disjuncts of the input query!");
				}
				
			} else if (theOnlyOne instanceof ElementPathBlock) {
				//check for every head-var ...
				for (Var headVar:head_list) {
					
					//... if it occurs in the element
					boolean found = checkHeadVarOccursInPathBlock((ElementPathBlock)theOnlyOne, headVar);
					if (!found) throw new SparqlUCQParserException("The variable "+headVar+" must occur in all the disjuncts of the input query!");
				}
			}			
		
		}
	}

	/**
	 * Compares subject, object and predicate of each triple with headVar using equals, returning
	 * at the first match; an empty block returns false.
	 */
	public static boolean checkHeadVarOccursInTriplesBlock(ElementTriplesBlock block, Var headVar) {
		
		Iterator<Triple> iter = block.patternElts();
		while (iter.hasNext()) {		
			Triple tr = iter.next();
			if (tr.getSubject().equals(headVar)) return true;
			if (tr.getObject().equals(headVar)) return true;
			if (tr.getPredicate().equals(headVar)) return true;
		}
		
		return false;
	}
	
	/**
	 * Works like the triples-block check, but throws on the first property path it meets before a
	 * match; paths after the matching triple are not examined.
	 */
	public static boolean checkHeadVarOccursInPathBlock(ElementPathBlock block, Var headVar) throws SparqlUCQParserException {
		
		PathBlock pathBl = block.getPattern();
		Iterator iterator = pathBl.iterator();
		while (iterator.hasNext()) {
			
			TriplePath trPath = (TriplePath) iterator.next();
			
			if (trPath.isTriple()) {
				Triple tr = trPath.asTriple();
				if (tr.getSubject().equals(headVar)) return true;
				if (tr.getObject().equals(headVar)) return true;
				if (tr.getPredicate().equals(headVar)) return true;
			} else {
				throw new SparqlUCQParserException("Only simple path triples are allowed! Found element instance of class "+trPath.getClass());
			}
			

		}
		
		return false;
	}
	
	
	/**
	 * Entry point. The order is: add prefixes, parse, validate head variables, then build atoms.
	 * Every conjunctive query gets its body atoms first and then the same head, in projection
	 * order. Only Jena's QueryParseException is wrapped; alphabet, type and language errors from
	 * the builders propagate unchanged.
	 */
	public static IUnionOfConjunctiveQueries parseSparqlUCQ(IDomainFactory df, ITBox tbox, String sparql) throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException {

		try {
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query q = parser.parse(new Query(), addPrefix(sparql));
			
			// The cast assumes the WHERE pattern is an ElementGroup; any other pattern class
			// raises ClassCastException here.
			ElementGroup eg = (ElementGroup) q.getQueryPattern();
			
			// Validation runs before any atom is built, so a missing head variable is reported
			// before predicates are resolved against the TBox.
			checkHeadVarsElementGroup(eg, q.getProject().getVars());

			List<Element> list = eg.getElements();
			
			// A single element must be a UNION, a triples block or a path block; any other lone
			// element, such as a group holding only a FILTER, is rejected in the final else.
			if (list.size()==1) {
				Element theOnlyOne = list.get(0);
			
				if (theOnlyOne instanceof ElementUnion) {
					
					ElementUnion union = (ElementUnion) theOnlyOne;
					List<Element> disjuncts = union.getElements();
					IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
					
					// Each disjunct becomes its own conjunctive query and may hold filters,
					// because it goes through getBodyFromElementGroup; a nested UNION or any other
					// non-group disjunct throws.
					for (Element e:disjuncts) {
						
						if (e instanceof ElementGroup) {
							ElementGroup group = (ElementGroup) e;
							
							List<IAtom> atoms = getBodyFromElementGroup(df, tbox, group);
							
							IConjunctiveQuery cq = df.getConjunctiveQuery();
							for (IAtom a:atoms) {
								cq.addConjunctedQueryAtom(a);
							}
											
							// The head is rebuilt from the result variable names for every
							// disjunct, so all conjunctive queries in the union share the same
							// head order.
							for (String v:q.getResultVars()) {
								cq.addHeadTerm(df.getVariable(v));
							}
								
							ucq.addQuery(cq);
								
						} else {
							throw new SparqlUCQLanguageException("Only element groups allowed as disjuncts of a union (found "+e.getClass()+")");
						}
					}	
					
					// The LIMIT is set on the union as a whole, not on the individual conjunctive
					// queries.
					if (q.hasLimit()) {
						ucq.setLimit(q.getLimit());
					}
					
					return ucq;
					
					
				} else if (theOnlyOne instanceof ElementTriplesBlock) {
					
					// A lone triples block cannot carry filters, so its atoms come only from the
					// triples.
					ElementTriplesBlock triples = (ElementTriplesBlock) theOnlyOne;
					
					IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			
					List<IAtom> atoms = getBodyFromTriplesBlock(df, tbox, triples);
					
					IConjunctiveQuery cq = df.getConjunctiveQuery();
					for (IAtom a:atoms) {
						cq.addConjunctedQueryAtom(a);
					}
			
									
					for (String v:q.getResultVars()) {
						cq.addHeadTerm(df.getVariable(v));
					}
					
					ucq.addQuery(cq);
					if (q.hasLimit()) {
						ucq.setLimit(q.getLimit());
					}
					
					return ucq;
					
					
				} else if (theOnlyOne instanceof ElementPathBlock) {
					
					// Same handling as the triples block, for the path-block form; a property path
					// in it makes getBodyAtoms throw.
					ElementPathBlock triples = (ElementPathBlock) theOnlyOne;
					
					IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
			
					List<IAtom> atoms = getBodyFromPathBlock(df, tbox, triples);
					
					IConjunctiveQuery cq = df.getConjunctiveQuery();
					for (IAtom a:atoms) {
						cq.addConjunctedQueryAtom(a);
					}
			
									
					for (String v:q.getResultVars()) {
						cq.addHeadTerm(df.getVariable(v));
					}
					
					ucq.addQuery(cq);
					if (q.hasLimit()) {
						ucq.setLimit(q.getLimit());
					}
					
					return ucq;
					
					
				} else {
					
					throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found "+theOnlyOne.getClass()+")");
				}
					

			} else {
				// Several elements form one conjunction. For example, { ?x :p ?y . FILTER(?y > 3)
				// } gives one binary atom followed by one greater-than atom. A UNION mixed with
				// other elements reaches getBodyFromElementGroup and is rejected there.
				IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
				
				List<IAtom> atoms = getBodyFromElementGroup(df, tbox, eg);
				
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				for (IAtom a:atoms) {
					cq.addConjunctedQueryAtom(a);
				}
								
				for (String v:q.getResultVars()) {
					cq.addHeadTerm(df.getVariable(v));
				}
					
				ucq.addQuery(cq);
				if (q.hasLimit()) {
					ucq.setLimit(q.getLimit());
				}
				
				return ucq;
			}
			
		
		} catch(QueryParseException e) {
			// The message carries the caller's query text without the added prefixes, and the Jena
			// exception is kept as the cause.
			throw new SparqlUCQParserException("CODE: "+sparql, e);
		}
		
		
		
	}

	/**
	 * Forwards to the ElementTriplesBlock overload of getBodyAtoms, which is chosen by the
	 * parameter's static type.
	 */
	private static List<IAtom> getBodyFromTriplesBlock(IDomainFactory df, ITBox tbox, ElementTriplesBlock triples) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
		return getBodyAtoms(df, triples, tbox);
	}


	/**
	 * Forwards to the ElementPathBlock overload of getBodyAtoms.
	 */
	private static List<IAtom> getBodyFromPathBlock(IDomainFactory df, ITBox tbox, ElementPathBlock triples) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
		return getBodyAtoms(df, triples, tbox);
	}


	/**
	 * Concatenates atoms in element order, and filter atoms are appended where the FILTER appears.
	 * Only triples blocks, path blocks and filters are accepted.
	 */
	private static List<IAtom> getBodyFromElementGroup(IDomainFactory df, ITBox tbox, ElementGroup eg) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
		
		List<IAtom> result = new LinkedList<IAtom>();
	
		List<Element> list = eg.getElements();
		
		for (Element e:list) {
			
			if (e instanceof ElementTriplesBlock) {
				
				ElementTriplesBlock triples = (ElementTriplesBlock) e;
				result.addAll(getBodyFromTriplesBlock(df, tbox, triples));
			
			} else if (e instanceof ElementFilter) {
				
				ElementFilter filter = (ElementFilter) e;
				
				Expr expr = filter.getExpr();
				traverseExpression(df, expr, result);
				
			} else if (e instanceof ElementPathBlock) {
				
				ElementPathBlock pathBl = (ElementPathBlock) e;
				result.addAll(getBodyFromPathBlock(df, tbox, pathBl));

			} else {
				throw new SparqlUCQParserException("Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found "+e.getClass()+")");
			}
		}
		
		// An empty result, such as a group whose only filters are IN or NOT_IN functions (which
		// produce no atoms), is an error rather than an empty body.
		if (result.size() > 0) {
			return result;
		} else {
			throw new SparqlUCQParserException("Errors parsing element group "+eg);
		}
		
	}

	/**
	 * Builds a TBox whose alphabet registers four bare names, with no namespace: one concept, two
	 * roles and one concept attribute. The alphabet is then attached to the TBox.
	 */
	private static ITBox getSampleTBox2(IDomainFactory df) throws OntologyAlphabetException {
		ITBox tbox = df.getNewTBox();
		
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Fava", OntologyAlphabet.CONCEPT);
		alphabet.add("sukkia", OntologyAlphabet.ROLE);
		alphabet.add("type", OntologyAlphabet.ROLE);
		alphabet.add("byte", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		
		tbox.setAlphabet(alphabet);
		
		return tbox;
	}

	
	/**
	 * rdf:type with an IRI object gives a unary concept atom on the subject. Any other IRI
	 * predicate gives a binary atom from subject to object. rdf:type with a variable or literal
	 * object, and a variable predicate, fall through to the exception.
	 */
	private static IAtom getAtom(IDomainFactory df, ITBox tbox, Triple triple) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException  {
		
		Node pred = triple.getPredicate();
		if (pred instanceof Node_URI) {
			
			Node_URI uri = (Node_URI) pred;
			// Compares with the full rdf:type IRI; the SPARQL keyword 'a' parses to this same IRI.
			if (!uri.equals(NodeFactory.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))) {
				
				ITerm left = getQuontoTerm(df, triple.getSubject());
				ITerm right = getQuontoTerm(df, triple.getObject());
				
				IAtomicBinarySet as = getQuontoPredicate(df, uri, tbox);
				return df.getBinaryAtom(as, left, right);

			} else {
				
				Node n = triple.getObject();
				if (n instanceof Node_URI) {
					
					Node_URI conc = (Node_URI) n;
					
					ITerm term = getQuontoTerm(df, triple.getSubject());
					IAtomicUnarySet as = getQuontoConcept(df, conc, tbox);
					return df.getUnaryAtom(as, term);
				}
				
			}
			
		}
		
		throw new SparqlUCQParserException("Cannot create atom for predicate "+pred+": an IRI identifying a property is required!");
	}
	
	/**
	 * Splits the IRI into namespace and local name with Jena. The role check comes first, so a
	 * symbol registered as both a role and a concept attribute becomes a role. Example: an IRI
	 * ending in #P1 is looked up as local name P1 under the namespace up to and including '#'.
	 */
	private static IAtomicBinarySet getQuontoPredicate(IDomainFactory df, Node_URI n, ITBox tbox) throws OntologyAlphabetException {
		String name = n.getLocalName();
		String namespace = n.getNameSpace();
		
		if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)) {
			return df.getAtomicRole(namespace, name);			
		} else if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
			return df.getConceptAttribute(namespace, name);
		} else {
			throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find predicate symbol "+name+ " (namespace: "+ namespace +") in ontology alphabet!");
		}		
	}
	
	/**
	 * Only symbols registered as concepts are accepted; a role name used after rdf:type throws.
	 */
	private static IAtomicUnarySet getQuontoConcept(IDomainFactory df, Node_URI n, ITBox tbox) throws OntologyAlphabetException {
		String name = n.getLocalName();
		String namespace = n.getNameSpace();
		
		if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT)) {
			return df.getAtomicConcept(namespace, name);			
		} else {
			throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find concept symbol "+name+ "  (namespace: "+ namespace +") in ontology alphabet!");
		}
	}
	
	/**
	 * Maps six XSD datatype IRIs to their 'xsd:' prefixed names. A null datatype throws
	 * SparqlUCQParserException, and any other datatype, such as xsd:decimal or xsd:boolean, throws
	 * UnrecognizedTypeException.
	 */
	private static String rdf2quonto(String dt) throws UnrecognizedTypeException, SparqlUCQParserException {
		
		if (dt==null) throw new SparqlUCQParserException("Constant data-type must be specified"); 
		
		if (dt.equals("http://www.w3.org/2001/XMLSchema#string")) {
			return "xsd:string";
		} else if (dt.equals("http://www.w3.org/2001/XMLSchema#date")) {
			return "xsd:date";
		} else if (dt.equals("http://www.w3.org/2001/XMLSchema#integer")) {
			return "xsd:integer";
		} else if (dt.equals("http://www.w3.org/2001/XMLSchema#int")) {
			return "xsd:int";	
		} else if (dt.equals("http://www.w3.org/2001/XMLSchema#float")) {
			return "xsd:float";
		} else if (dt.equals("http://www.w3.org/2001/XMLSchema#dateTime")) {
			return "xsd:dateTime";
		} else {
			throw new UnrecognizedTypeException("Cannot recognize XMLSchema type "+dt);
		}
	}
	

	
	/**
	 * A variable keeps its name. An IRI is decoded and matched against the registered templates,
	 * giving a depth-one ground term made of the template's function symbol and its constant
	 * arguments. A literal gives a typed constant, with date values reformatted; blank nodes and
	 * other node kinds throw.
	 */
	private static ITerm getQuontoTerm(IDomainFactory df, Node n) throws UnrecognizedTypeException, SparqlUCQParserException {
		
		if (n instanceof Var) {
			
			Var v = (Var) n;
			return df.getVariable( v.getName() );
			
		} else if (n instanceof Node_URI) {
			
			Node_URI uri = (Node_URI) n;
			IRITemplateManager manager = IRITemplateManager.getManager();	
		
			PrimitiveObjectTerm pot = null;
			try {
				// Decoding first means percent-escapes such as %20 are turned back into characters
				// before template matching.
				String decodedURI = URLDecoder.decode(uri.getURI(), "UTF-8");
				pot = manager.convertIRIToPrimitiveObjectTerm(decodedURI);
			} catch (MappingRewriterStructureException e) {
				throw new SparqlUCQParserException("Error while matching Node_URI "+n+" with definded templates!", e);
			} catch (UnsupportedEncodingException e) {
				throw new SparqlUCQParserException("Error while decoding Node_URI "+n, e);
			}
		
			// A null result means no registered template matched the IRI.
			if (pot==null) throw new SparqlUCQParserException("Cannot find matching template for Node_URI "+n);
			
			String f = pot.getFunctionSymbol();
			
			List<ValueConstant> c = new ArrayList<ValueConstant>();
			// Each template argument is cast to ValueConstant; an argument of another term class
			// would raise ClassCastException.
			for(int i=0; i<pot.getTermList().size(); i++) {
				c.add((ValueConstant) pot.getTermList().get(i));
			}

			DepthOneGroundTerm dogt = df.getDepthOneGroundTerm(f, c);
			
			return dogt;
			
		} else if (n instanceof Node_Literal) {
			
			Node_Literal v = (Node_Literal) n;
			
			String type = rdf2quonto(v.getLiteralDatatypeURI());
			v.getLiteralValue();
			// The default lexical value is the Java value's toString; the two blocks below replace
			// it for date types.
			String value = v.getLiteralValue().toString();
			
			// For dateTime, the fields are copied into a Calendar with seconds rounded by
			// Math.rint, so 30.4 gives 30 and 59.6 gives 60, which the lenient Calendar carries
			// into the next minute. The result is then formatted with DATE_TIME_FORMAT.
			if (v.getLiteralDatatype() instanceof XSDDateTimeType) {
				XSDDateTime dtt = (XSDDateTime) v.getLiteralValue();
				int h = dtt.getHours();
				int min = dtt.getMinutes();
				double sec = dtt.getSeconds();
				int day = dtt.getDays();
				int month = dtt.getMonths();
				int year = dtt.getYears();
				
				Calendar d = Calendar.getInstance();
				// Calendar months are 0-based, while XSD months are 1-based.
				d.set(year, month-1, day, h, min, (int) Math.rint(sec));
				
				SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, DATE_LOCALE);
				value = format.format(d.getTime());
			}
			
			// For xsd:date, only the date fields are set; the time fields left in the Calendar are
			// not rendered, because DATE_FORMAT has no time part.
			if (v.getLiteralDatatype() instanceof XSDDateType) {
				XSDDateTime dtt = (XSDDateTime) v.getLiteralValue();				
				int day = dtt.getDays();
				int month = dtt.getMonths();
				int year = dtt.getYears();
				
				Calendar d = Calendar.getInstance();
				d.set(year, month-1, day);
				
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, DATE_LOCALE);
				value = format.format(d.getTime());
			}
			
			// The constant pairs the final text with the prefixed datatype from rdf2quonto.
			return df.getConstant( value, type );		
		} 
	
	
		throw new SparqlUCQParserException("Cannot extract term definition from triple node "+n+" (Unsupported implementation "+n.getClass()+")");
	}


	/**
	 * Turns a filter argument into a term. The specific NodeValue subclasses must be tested before
	 * the generic NodeValue branch, or they would be caught by it. Integers become xsd:int,
	 * whereas integer literals in triples keep xsd:integer. A generic NodeValue is accepted only
	 * for a wktLiteral, and everything else reaches the exception.
	 */
	private static ITerm parseExpressionTerm(IDomainFactory df, Expr term) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {

		if (term instanceof NodeValueString) {
			
			NodeValueString string = (NodeValueString) term;
			return df.getConstant(string.asString(), "xsd:string");
			
		} else if (term instanceof NodeValueDT) {
			
			NodeValueDT nvdt = (NodeValueDT) term;
			
			XMLGregorianCalendar gregCal = nvdt.getDateTime();
			
			int year = gregCal.getYear();
		    int month = gregCal.getMonth();
		    int day = gregCal.getDay();
		    // Undefined time fields default to zero, so a value without time renders as midnight.
		    int hour = gregCal.getHour() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregCal.getHour();
		    int minute = gregCal.getMinute() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregCal.getMinute();
		    // getSecond returns whole seconds, so any fractional part and the timezone are not
		    // carried into the constant.
		    long second = gregCal.getSecond() == DatatypeConstants.FIELD_UNDEFINED ? 0 : gregCal.getSecond();
		    
			Calendar cal = Calendar.getInstance();
			// XMLGregorianCalendar months are 1-based, Calendar months are 0-based
			cal.set(year, month-1, day, hour, minute, Math.toIntExact(second));
						
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, DATE_LOCALE);			
			String dateTimeString = sdf.format(cal.getTime());
			
			return df.getConstant(dateTimeString, "xsd:dateTime");
			
		} else if (term instanceof NodeValueInteger) {
			
			NodeValueInteger integer = (NodeValueInteger) term;
			// Filter integers are typed xsd:int regardless of how large the literal is.
			return df.getConstant(integer.asString(), "xsd:int");
			
		} else if (term instanceof NodeValueFloat) {
			
			NodeValueFloat decimal = (NodeValueFloat) term;
			return df.getConstant(decimal.asString(), "xsd:float");
			
		} else if (term instanceof NodeValue) {
			
			NodeValue nv = (NodeValue) term;						
			// Only literals carry a datatype; an IRI constant gets null and falls through to the
			// exception.
			String datatypeUri = nv.getNode().isLiteral() ? nv.getNode().getLiteralDatatypeURI() : null;
			if (datatypeUri != null && datatypeUri.startsWith(GEOSPARQL_IRI)) {
				// The suffix after the namespace must equal wktLiteral exactly, and the WKT text
				// is passed on as a string constant.
				if (datatypeUri.substring(GEOSPARQL_IRI.length(), datatypeUri.length()).equals(WKTLITERAL)) {					
					return df.getConstant(nv.asString(), "xsd:string");		
				}
			}
		} else if (term instanceof ExprVar) {	
			ExprVar exprVar = (ExprVar) term;
			Node node = exprVar.getAsNode();
			if (node instanceof Var) {
				Var var = (Var) node;
				return df.getVariable(var.getName());
			}
		}
		// Reached by IRIs, literals of other datatypes, nested function calls and variables that
		// are not plain Vars.
		throw new SparqlUCQLanguageException("Cannot parse expression term "+term+": only terms (variables oc constants) are allowed");
	}
	
	/**
	 * Appends one atom per supported comparison. AND is flattened recursively, left argument
	 * first, so FILTER(?x > 1 && ?y != "a") yields a greater-than atom and then a not-equal atom.
	 * OR, equality and other operators throw.
	 */
	private static void traverseExpression(IDomainFactory df, Expr expression, List<IAtom> atoms) throws SparqlUCQParserException, UnrecognizedTypeException, SparqlUCQLanguageException {
		if (expression instanceof E_NotEquals) {		
		
			E_NotEquals not = (E_NotEquals) expression;
			
			Expr left = not.getArg1();
			Expr right = not.getArg2();
			
			// Not-equal accepts any terms on both sides; every other comparison requires a
			// variable on the left.
			atoms.add(df.getNotEqualAtom(parseExpressionTerm(df, left), parseExpressionTerm(df, right)));	
			return;
		
		} else if (expression instanceof E_GreaterThanOrEqual) {
			
			E_GreaterThanOrEqual get = (E_GreaterThanOrEqual) expression;
			
			Expr left = get.getArg1();
			Expr right = get.getArg2();
			
			ITerm lt = parseExpressionTerm(df, left);
			// Because the left side must be a variable, FILTER(3 < ?x) is rejected, while
			// FILTER(?x > 3) is accepted.
			if (!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			Variable v = (Variable) lt;
			
			atoms.add((OperatorAtom)df.getGreaterEqualThenAtom(v, parseExpressionTerm(df, right)));
			return;
			
		} else if (expression instanceof E_GreaterThan) {
			
			E_GreaterThan gt = (E_GreaterThan) expression;
			
			Expr left = gt.getArg1();
			Expr right = gt.getArg2();
						
			ITerm lt = parseExpressionTerm(df, left);
			if (!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			Variable v = (Variable) lt;
			
			atoms.add((OperatorAtom)df.getGreaterThenAtom(v, parseExpressionTerm(df, right)));
			return;
			
		} else if (expression instanceof E_LessThanOrEqual) {
			
			E_LessThanOrEqual let = (E_LessThanOrEqual) expression;
			
			Expr left = let.getArg1();
			Expr right = let.getArg2();
						
			ITerm lt = parseExpressionTerm(df, left);
			if (!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			Variable v = (Variable) lt;
			
			atoms.add((OperatorAtom)df.getLessEqualThenAtom(v, parseExpressionTerm(df, right)));
			return;
			
		} else if (expression instanceof E_LessThan) {
			
			E_LessThan lessThen = (E_LessThan) expression;
			
			Expr left = lessThen.getArg1();
			Expr right = lessThen.getArg2();
			
			ITerm lt = parseExpressionTerm(df, left);
			if (!(lt instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
			Variable v = (Variable) lt;
			
			
			atoms.add((OperatorAtom)df.getLessThenAtom(v, parseExpressionTerm(df, right)));
			return;
			
		} else if (expression instanceof E_LogicalAnd) {
			
			E_LogicalAnd and = (E_LogicalAnd) expression;
			
			traverseExpression(df, and.getArg1(), atoms);
			traverseExpression(df, and.getArg2(), atoms);
			return;
			
		} else if (expression instanceof E_Function) {
			
			E_Function fun = (E_Function) expression;
			String iri = fun.getFunctionIRI();
			// NOT_IN also ends in "IN", so it is excluded here and handled by the next branch.
			// Both are logged and return without adding an atom, so the constraint does not reach
			// the query.
			if (iri.endsWith("IN") && !iri.endsWith("NOT_IN")) {
				logger.warn("FOUND IN PREDICATE (not yet translated, will be removed) ---> ARGS "+fun.getArgs());
				return;
			} else if (iri.endsWith("NOT_IN")) {
				logger.warn("FOUND NOT_IN PREDICATE (not yet translated, will be removed) ---> ARGS "+fun.getArgs());
				return;
			} else if (iri.startsWith(GEOSPARQL_FUNCTION_IRI)) {
				
				// Takes the text after the last '/', so an IRI ending in /sfWithin gives sfWithin.
				// A GeoSPARQL function that is not one of the three names reaches the final
				// exception.
				String functionName = iri.substring(iri.lastIndexOf("/")+1, iri.length());
				
				if (functionName.equals(GEOSPARQL_FUNCTION_SFWITHIN)) {
					
					// The first argument must be a variable, and the second may be any term, such
					// as a wktLiteral. Arguments after the second are ignored, and fewer than two
					// raise IndexOutOfBoundsException.
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
					if (!(left instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					Variable v = (Variable) left;

					ITerm right = parseExpressionTerm(df, fun.getArgs().get(1));
					OperatorAtom oa = df.getSfWithinAtom(v, right);
					
					atoms.add(oa);
					return;
			
				} else if(functionName.equals(GEOSPARQL_FUNCTION_SFCONTAINS)) {
					
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
					if (!(left instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					Variable v = (Variable) left;

					ITerm right = parseExpressionTerm(df, fun.getArgs().get(1));
					OperatorAtom oa = df.getSfContainsAtom(v, right);
					
					atoms.add(oa);
					return;
					
				} else if(functionName.equals(GEOSPARQL_FUNCTION_SFINTERSECTS)) {
					
					ITerm left = parseExpressionTerm(df, fun.getArgs().get(0));
					if (!(left instanceof Variable)) throw new SparqlUCQLanguageException("Only variables allowed in left hand-side of greater or equal then operator atoms");
					Variable v = (Variable) left;

					ITerm right = parseExpressionTerm(df, fun.getArgs().get(1));
					OperatorAtom oa = df.getSfIntersectsAtom(v, right);
					
					atoms.add(oa);
					return;
					
				}
			}
		}
		
		// Reached by every expression not handled above, including functions outside the accepted
		// cases.
		throw new SparqlUCQLanguageException("Cannot parse expression "+expression+": only conjunctive queries are allowed ("+expression.getClass()+")");
	}
	
	/**
	 * Produces one atom per simple triple, in pattern order; the first property path met throws.
	 */
	private static List<IAtom> getBodyAtoms(IDomainFactory df, ElementPathBlock triples, ITBox tbox) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
		
		List<IAtom> result = new LinkedList<IAtom>();
		
		PathBlock pathBl = triples.getPattern();
		Iterator iterator = pathBl.iterator();
		while (iterator.hasNext()) {
			
			TriplePath trPath = (TriplePath) iterator.next();
			if (trPath.isTriple()) {
				Triple tr = trPath.asTriple();
		
				result.add(getAtom(df, tbox, tr));
			
			} else {
				throw new SparqlUCQParserException("Only simple path triples are allowed! Found element instance of class "+trPath.getClass());
			}
			
		}
		
		
		return result;
	}
	
	
	
	/**
	 * Produces one atom per triple, in pattern order; an empty block gives an empty list.
	 */
	private static List<IAtom> getBodyAtoms(IDomainFactory df, ElementTriplesBlock triples, ITBox tbox) throws OntologyAlphabetException, SparqlUCQParserException, UnrecognizedTypeException {
		
		List<IAtom> result = new LinkedList<IAtom>();
		
		Iterator<Triple> iter = triples.patternElts();
		while (iter.hasNext()) {		
			Triple triple = iter.next();
			
			result.add(getAtom(df, tbox, triple));
			
		}
		
		return result;
	}

	
	/**
	 * Renders a node as labelled text: variable name, literal datatype and value, or IRI local
	 * name. For rdf:type it also writes a fixed message to standard output, and any other node
	 * kind gives "###".
	 */
	private static String process(Node n) {
		
		if (n instanceof Var) {
			
			Var v = (Var) n;
			return "VAR: "+v.getName();
			
		} else if (n instanceof Node_Literal) {
			
			Node_Literal v = (Node_Literal) n;
			return "CONST: ("+v.getLiteralDatatypeURI()+") "+v.getLiteralValue();
			
		} else if (n instanceof Node_URI) {
			
			Node_URI v = (Node_URI) n;
			if (v.equals(NodeFactory.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))) {
				System.out.println("SIAMO AL COSPETTO DI UN ATOMO UNARIO!");
			}
			return "URI: "+v.getLocalName();

		} 
	
		return "###";
		
	}
	
	/**
	 * Parses the query again on its own, using the same prefix handling. Syntax errors propagate
	 * as Jena's QueryParseException here instead of being wrapped as in parseSparqlUCQ.
	 */
	public static boolean isDistinct(String sparql) {

		SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
		
		Query q = parser.parse(new Query(), addPrefix(sparql));
		
		return q.isDistinct();
	}

	/**
	 * Rebuilds PREFIXES from scratch, one "PREFIX name <namespace>" line per prefix. No colon is
	 * added, and SPARQL requires one after the prefix name, so the manager's prefix strings must
	 * already include it. A prefix whose namespace lookup fails is skipped after its stack trace
	 * is printed.
	 */
	public static void setPrefixes(PrefixManager m) {
		PREFIXES="";
		for (String prefix:m.getPrefixes()) {
			try {
				PREFIXES += "PREFIX "+prefix+" <"+m.getNamespace(prefix)+">\n";
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}	
	}
	

}
