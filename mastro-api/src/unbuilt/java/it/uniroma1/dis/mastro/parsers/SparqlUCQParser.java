/*
 * Translates a SPARQL SELECT string into a union of conjunctive queries over a TBox's ontology
 * alphabet. parseSparqlUCQ prepends fixed prefixes, parses the text with Jena, then branches on
 * the top-level pattern: a lone UNION gives one conjunctive query per disjunct group, a lone
 * triples block gives one query, and any other group becomes a single query. Each triple becomes a
 * unary or binary atom whose name is looked up by local name in the alphabet. FILTER conjunctions
 * become comparison operator atoms. Each conjunctive query gets the SELECT result variables, in
 * order, as head terms.
 */
package it.uniroma1.dis.mastro.parsers;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Literal;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_GreaterThan;
import com.hp.hpl.jena.sparql.expr.E_GreaterThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LessThan;
import com.hp.hpl.jena.sparql.expr.E_LessThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.E_NotEquals;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.expr.ExprVar;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueDate;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueFloat;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueInteger;
import com.hp.hpl.jena.sparql.expr.nodevalue.NodeValueString;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SparqlUCQParser {

	/**
	 * Each sample query is first parsed with a bare Jena parser, so a syntax error stops the run
	 * as a Jena exception before any translation starts. Each translation then runs against a
	 * freshly built sample TBox.
	 */
	public static void main(
			String[] args) 
	throws 
	SparqlUCQParserException, 
	UnrecognizedTypeException, 
	OntologyAlphabetException {
		
		IDomainFactory df = new DomainFactory();
		
		Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
		
		String query1 = "prefix : <http://quonto/ontology#>\nprefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\nSELECT $X $W WHERE {$X a :Fava . $X :sukkia '1990'^^xsd:integer . $X :type $Y . $Y :byte $Z . FILTER($Y <= $Z && $Y >= $W && $X != '1990'^^xsd:float)}";
		String query2 = "prefix : <http://quonto/ontology#>\nprefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\nSELECT $X $W WHERE { {$X :sukkia $W . FILTER ($W >= 1000)} UNION {$X :type $W . FILTER($X != $W)} UNION {$X :byte \"pippo\"^^xsd:string}}";
		String query3 = "prefix : <http://quonto/ontology#>\nprefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\nSELECT $X $W WHERE { $X :sukkia $W }";
		
		parser.parse(new Query(),query1);
		parser.parse(new Query(),query2);
		parser.parse(new Query(),query3);
				
		System.out.println(parseSparqlUCQ(df,getSampleTBox2(df),query1));
		System.out.println(parseSparqlUCQ(df,getSampleTBox2(df),query2));
		System.out.println(parseSparqlUCQ(df,getSampleTBox2(df),query3));
	}
	
	/**
	 * Lets callers use ":", "xsd:" and "rdf:" without declaring them. ":" maps to the ontology
	 * namespace, but later lookups use only the local name.
	 */
	private static String addPrefix(
			String sparql) {
		
		String query = new StringBuilder().append("prefix : <http://quonto/ontology#>\n")
								.append("prefix xsd:\t<http://www.w3.org/2001/XMLSchema#>\n")
								.append("prefix rdf:\t<http://www.w3.org/1999/02/22-rdf-syntax-ns#>\n").append(sparql).toString();
		return query;
	}
	
	/**
	 * Example: query3 "{ $X :sukkia $W }" parses to a group holding one triples block, so it takes
	 * the triples-block branch and gives one query with atom sukkia(X,W) and head (X,W). query2
	 * parses to a group holding one union of three groups, so it gives three conjunctive queries.
	 */
	@SuppressWarnings("unchecked")
	public static IUnionOfConjunctiveQueries parseSparqlUCQ(
			IDomainFactory df,
			ITBox tbox,
			String sparql)
	throws 
	SparqlUCQParserException,
	OntologyAlphabetException,
	UnrecognizedTypeException {
		
		try {
		
			Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
			Query q =  parser.parse(new Query(),addPrefix(sparql));
			
			// The cast assumes the WHERE pattern is a group. Any other pattern fails here with a
			// ClassCastException, which is not turned into a SparqlUCQParserException.
			ElementGroup eg = (ElementGroup)q.getQueryPattern();
			List<Element> list = eg.getElements();
			
			if(list.size() == 1) {
				
				Element theOnlyOne = list.get(0);
				
				if(theOnlyOne instanceof ElementUnion) {
					
					ElementUnion union = (ElementUnion)theOnlyOne;
					
					List<Element> disjuncts = union.getElements();
					
					IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
					
					for (Element e : disjuncts) {
						// Each disjunct must be a group so that its own FILTERs stay attached to
						// that disjunct only.
						if(!(e instanceof ElementGroup)) {
							throw new SparqlUCQParserException("Only element groups allowed as disjuncts " +
									"of a union (found " + e.getClass() + ")");
						}
						ElementGroup group = (ElementGroup)e;
						IConjunctiveQueryBody body = getBodyFromElementGroup(df,tbox,group);
						IConjunctiveQuery cq = df.getConjunctiveQuery();
						for (IAtom a : body.getConjunctedAtoms()) {
							cq.addConjunctedQueryAtom(a);
						}
						// Every disjunct gets the same head, taken from the SELECT list. A
						// disjunct that never mentions a result variable still lists it as a head
						// term.
						for (String v : (List<String>)q.getResultVars()) {
							cq.addHeadTerm(df.getVariable(v));
						}
						
						ucq.addQuery(cq);
					}
					
					return ucq; 
				}
				else {
					// A lone triples block carries no filters, so its atoms are used directly with
					// no operator atoms.
					if(theOnlyOne instanceof ElementTriplesBlock) {
						ElementTriplesBlock triples = (ElementTriplesBlock)theOnlyOne;
						
						IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
						
						IConjunctiveQueryBody body = getBodyFromTriplesBlock(df,tbox,triples);
						IConjunctiveQuery cq = df.getConjunctiveQuery();
						for (IAtom a : body.getConjunctedAtoms()) {
							cq.addConjunctedQueryAtom(a);
						}
						for (String v : (List<String>)q.getResultVars()) {
							cq.addHeadTerm(df.getVariable(v));
						}
						
						ucq.addQuery(cq);
						
						return ucq; 
					}
					else {
						throw new SparqlUCQParserException("Only union of conjunctive queries allowed (found " 
								+ theOnlyOne.getClass() + ")");
					}
				}
			}
			else {
				
				// Covers groups with zero or several elements, such as query1, where a triples
				// block is followed by a FILTER. An empty WHERE has no triples block and ends in
				// the exception at the end of getBodyFromElementGroup.
				IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
					
				IConjunctiveQueryBody body = getBodyFromElementGroup(df,tbox,eg);
				
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				for (IAtom a : body.getConjunctedAtoms()) {
					cq.addConjunctedQueryAtom(a);
				}
				for (String v : (List<String>)q.getResultVars()) {
					cq.addHeadTerm(df.getVariable(v));
				}
				
				ucq.addQuery(cq);
				
				return ucq;
			}
			
		} catch (QueryParseException e) {
			// Only Jena syntax errors are wrapped here. Alphabet and datatype exceptions from the
			// helpers propagate unchanged.
			throw new SparqlUCQParserException(e);
		}
	}
	
	private static IConjunctiveQueryBody getBodyFromTriplesBlock(
			IDomainFactory df, 
			ITBox tbox, 
			ElementTriplesBlock triples) 
	throws 
	OntologyAlphabetException, 
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		IConjunctiveQueryBody body = getBodyAtoms(df,triples,tbox);
		return body;
	}

	/**
	 * Builds the body from the group's triples blocks and turns each FILTER into operator atoms.
	 * These atoms are appended after all triple atoms, whatever their position in the group. A
	 * group without a triples block is rejected, even if it has filters.
	 */
	@SuppressWarnings("unchecked")
	private static IConjunctiveQueryBody getBodyFromElementGroup(
			IDomainFactory df, 
			ITBox tbox, 
			ElementGroup eg) 
	throws 
	OntologyAlphabetException, 
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		// Stays null until the first triples block. That block's body is then reused, and the
		// atoms of later blocks are appended to it.
		IConjunctiveQueryBody body = null;
		// Filter atoms are held back here so that they are appended after every triple atom.
		List<OperatorAtom> oalist = new LinkedList<OperatorAtom>();
		
		List<Element> list = eg.getElements();
		for (Element e : list) {
			if(e instanceof ElementTriplesBlock) {
				ElementTriplesBlock triples = (ElementTriplesBlock)e;
				IConjunctiveQueryBody blockBody = getBodyFromTriplesBlock(df,tbox,triples);
				if(body == null) {
					body = blockBody;
				}
				else {
					for (IAtom a : blockBody.getConjunctedAtoms()) {
						body.addConjunctedAtom(a);
					}
				}
			}
			else {
				if(e instanceof ElementFilter) {
					ElementFilter filter = (ElementFilter)e;
					Expr expr = filter.getExpr();
					traverseExpression(df,expr,oalist);
				}
				else {
					throw new SparqlUCQParserException("Only triple blocks and filter clauses are supported " +
							"in UCQ SPARQL element groups (found " + e.getClass() + ")");	
				}
			}
		}
		
		if(body != null) {
			for (OperatorAtom op : oalist) {
				body.addConjunctedAtom(op);
			}
			return body;
		}
		else {
			throw new SparqlUCQParserException("Errors parsing element group " + eg);
		}
	}

	/**
	 * Registers names under the same type codes that the lookups test: 0 for concepts (Fava), 2
	 * for roles (sukkia, type) and 3 for concept attributes (byte). The sample queries use exactly
	 * these names.
	 */
	private static ITBox getSampleTBox2(
			IDomainFactory df) 
	throws OntologyAlphabetException
	{
		
		ITBox tbox = df.getNewTBox();
		
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("Fava", 0);
		alphabet.add("sukkia", 2);
		alphabet.add("type", 2);
		alphabet.add("byte", 3);
		
		tbox.setAlphabet(alphabet);
		
		return tbox;
	}
	
	/**
	 * rdf:type with a URI object gives a unary atom, for example "$X a :Fava" gives Fava(X). Any
	 * other URI predicate gives a binary atom, for example "$Y :byte $Z" gives byte(Y,Z). A
	 * variable predicate, or rdf:type with a variable or literal object, reaches the final throw.
	 */
	private static IAtom getAtom(
			IDomainFactory df,
			ITBox tbox,
			Triple triple) 
	throws 
	OntologyAlphabetException,
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		Node pred = triple.getPredicate();
		if(pred instanceof Node_URI) {
			Node_URI uri = (Node_URI)pred;
			// "a" in SPARQL abbreviates this rdf:type URI, so both spellings take the unary path.
			if(!uri.equals(Node_URI.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))) {
				
				ITerm left = getQuontoTerm(df,triple.getSubject());
				ITerm right = getQuontoTerm(df,triple.getObject());
				
				IAtomicBinarySet as = getQuontoPredicate(df,uri,tbox);
				
				return df.getBinaryAtom(as,left,right);	
			}
			else {
				Node n = triple.getObject();
				if(n instanceof Node_URI) {
					Node_URI conc = (Node_URI)n;
					ITerm term = getQuontoTerm(df,triple.getSubject());
					IAtomicUnarySet as = getQuontoConcept(df,conc,tbox);
					return df.getUnaryAtom(as, term);
				}
			}
		}
		throw new SparqlUCQParserException("Cannot create atom for predicate " + pred + ": a class or property URI is required!");
	}
	
	/**
	 * The role code (2) is tested before the attribute code (3). A name registered under both
	 * therefore resolves to a role.
	 */
	private static IAtomicBinarySet getQuontoPredicate(
			IDomainFactory df,
			Node_URI n,
			ITBox tbox)
	throws OntologyAlphabetException
	{
		
		String name = n.getLocalName();
		if(tbox.getAlphabet().checkType(name, 2)) {
			return df.getAtomicRole(name);
		}
		else {
			if(tbox.getAlphabet().checkType(name, 3)) {
				return df.getConceptAttribute(name);
			}
			else {	
				throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find predicate symbol " 
						+ name + " in ontology alphabet!");
			}
		}
	}
	
	/**
	 * Concepts must be registered with type code 0. Any other name, including a role name used
	 * after "a", raises OntologyAlphabetException.
	 */
	private static IAtomicUnarySet getQuontoConcept(
			IDomainFactory df,
			Node_URI n,
			ITBox tbox)
	throws OntologyAlphabetException
	{
		
		String name = n.getLocalName();
		if(tbox.getAlphabet().checkType(name, 0)) {
			return df.getAtomicConcept(name);
		}
		else { 	
			throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find concept symbol " 
						+ name + " in ontology alphabet!");
		}
		
	}
	
	/**
	 * Maps the four supported XML Schema datatype URIs to their "xsd:" prefixed form, for example
	 * the xsd#integer URI becomes "xsd:integer". A literal with no datatype (null) or with any
	 * other datatype is rejected.
	 */
	private static String rdf2quonto(
			String dt) 
	throws 
	UnrecognizedTypeException, 
	SparqlUCQParserException {
		
		if(dt == null) {
			throw new SparqlUCQParserException("Constant data-type must be specified");
		}
		
		if(dt.equals("http://www.w3.org/2001/XMLSchema#string")) {
			return "xsd:string";
		}
		
		if(dt.equals("http://www.w3.org/2001/XMLSchema#date")) {
			return "xsd:date";
		}
		
		if(dt.equals("http://www.w3.org/2001/XMLSchema#integer")) {
			return "xsd:integer";
		}
		
		if(dt.equals("http://www.w3.org/2001/XMLSchema#float")) {
			return "xsd:float";
		}
		
		throw new UnrecognizedTypeException("Cannot recognize XMLSchema type " + dt);
	}
	
	/**
	 * Variables keep their name without the "$" or "?" sign. For a literal, the datatype is
	 * checked before the value is read, and the value is the string form of Jena's parsed value
	 * object. URI and blank nodes are rejected, so subjects and objects cannot be IRIs.
	 */
	private static ITerm getQuontoTerm(
			IDomainFactory df,
			Node n) 
	throws 
	UnrecognizedTypeException, 
	SparqlUCQParserException {
		
		if(n instanceof Var) {
			Var v = (Var)n;
			return df.getVariable(v.getName());
		}
		else {
			if(n instanceof Node_Literal) {
				Node_Literal v = (Node_Literal) n;
				String type = rdf2quonto(v.getLiteralDatatypeURI());
				String value = v.getLiteralValue().toString();
				return df.getConstant(value, type);
			}
			else {
				throw new SparqlUCQParserException("Cannot extract term definition from triple node " + n);
			}
		}
	}
	
	/**
	 * Filter operands may be only constants or variables. Integer constants here are typed
	 * "xsd:int", while integer literals in triples get "xsd:integer" from rdf2quonto. An ExprVar
	 * whose node is not a Var falls through to the throw.
	 */
	private static ITerm parseExpressionTerm(
			IDomainFactory df,
			Expr term) 
	throws
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		if(term instanceof NodeValueString) {
			NodeValueString string = (NodeValueString)term;
			return df.getConstant(string.asString(),"xsd:string");
		}
		
		if(term instanceof NodeValueDate) {
			NodeValueDate date = (NodeValueDate)term;
			return df.getConstant(date.asString(),"xsd:date");
		}
		
		if(term instanceof NodeValueInteger) {
			NodeValueInteger integer = (NodeValueInteger)term;
			return df.getConstant(integer.asString(),"xsd:int");
		}
		
		if(term instanceof NodeValueFloat) {
			NodeValueFloat decimal = (NodeValueFloat)term;
			return df.getConstant(decimal.asString(),"xsd:float");
		}
		
		if(term instanceof ExprVar) {
			ExprVar exprVar = (ExprVar)term;
			Node node = exprVar.getAsNode();
			if(node instanceof Var) {
				Var var = (Var)node;
				return df.getVariable(var.getName()); 
			}
		}
		
		throw new SparqlUCQParserException("Cannot parse expression term " + term + ": " +
				"only terms (variables oc constants) are allowed");
	}

	/**
	 * Flattens a tree of && into operator atoms, left to right. For FILTER($Y <= $Z && $Y >= $W &&
	 * $X != '1990'^^xsd:float), the parse is And(And(a,b),c), which yields LessEqual(Y,Z),
	 * GreaterEqual(Y,W), NotEqual(X,1990) in that order. ||, =, function calls and any other
	 * expression type are rejected.
	 */
	private static void traverseExpression(
			IDomainFactory df,
			Expr expression, 
			List<OperatorAtom> atoms)
	throws 
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		// Not-equal accepts a constant on either side. The ordering comparisons below require a
		// variable on the left, so "1000 <= $W" is rejected and must be written "$W >= 1000".
		if(expression instanceof E_NotEquals) {
			E_NotEquals not = (E_NotEquals)expression;
			Expr left = not.getArg1();
			Expr right = not.getArg2();
			atoms.add(df.getNotEqualAtom(parseExpressionTerm(df,left),parseExpressionTerm(df,right)));
			return;
		}
		
		if(expression instanceof E_GreaterThanOrEqual) {
			E_GreaterThanOrEqual get = (E_GreaterThanOrEqual)expression;
			Expr left = get.getArg1();
			Expr right = get.getArg2();
			ITerm lt = parseExpressionTerm(df,left);
			if(!(lt instanceof Variable)) {
				throw new SparqlUCQParserException("Only variables allowed in left hand-side of greater" +
						" or equal then operator atoms");
			}
			Variable v = (Variable)lt;
			// The cast relies on the factory returning OperatorAtom instances for comparison
			// atoms; otherwise it throws ClassCastException.
			atoms.add((OperatorAtom)df.getGreaterEqualThenAtom(v,parseExpressionTerm(df,right)));
			return;
		}
		
		if(expression instanceof E_GreaterThan) {
			E_GreaterThan gt = (E_GreaterThan)expression;
			Expr left = gt.getArg1();
			Expr right = gt.getArg2();
			ITerm lt = parseExpressionTerm(df,left);
			if(!(lt instanceof Variable)) {
				throw new SparqlUCQParserException("Only variables allowed in left hand-side of greater" +
						" or equal then operator atoms");
			}
			Variable v = (Variable)lt;
			atoms.add((OperatorAtom)df.getGreaterThenAtom(v,parseExpressionTerm(df,right)));
			return;
		}
		
		if(expression instanceof E_LessThanOrEqual) {
			E_LessThanOrEqual let = (E_LessThanOrEqual)expression;
			Expr left = let.getArg1();
			Expr right = let.getArg2();
			ITerm lt = parseExpressionTerm(df,left);
			if(!(lt instanceof Variable)) {
				throw new SparqlUCQParserException("Only variables allowed in left hand-side of greater" +
						" or equal then operator atoms");
			}
			Variable v = (Variable)lt;
			atoms.add((OperatorAtom)df.getLessEqualThenAtom(v,parseExpressionTerm(df,right)));
			return;
		}
		
		if(expression instanceof E_LessThan) {
			E_LessThan lessThen = (E_LessThan)expression;
			Expr left = lessThen.getArg1();
			Expr right = lessThen.getArg2();
			ITerm lt = parseExpressionTerm(df,left);
			if(!(lt instanceof Variable)) {
				throw new SparqlUCQParserException("Only variables allowed in left hand-side of greater" +
						" or equal then operator atoms");
			}
			Variable v = (Variable)lt;
			atoms.add((OperatorAtom)df.getLessThenAtom(v,parseExpressionTerm(df,right)));
			return;
		}
		
		if(expression instanceof E_LogicalAnd) {
			E_LogicalAnd and = (E_LogicalAnd)expression;
			traverseExpression(df,and.getArg1(),atoms);
			traverseExpression(df,and.getArg2(),atoms);
			return;
		}
		
		throw new SparqlUCQParserException("Cannot parse expression " + expression + ": only conjunctive" +
				" queries are allowed (" + expression.getClass() + ")");
	}

	/**
	 * Adds one atom per triple, in block order. An empty block gives an empty body.
	 */
	private static IConjunctiveQueryBody getBodyAtoms(
			IDomainFactory df,
			ElementTriplesBlock triples,
			ITBox tbox) 
	throws 
	OntologyAlphabetException, 
	SparqlUCQParserException, 
	UnrecognizedTypeException {
		
		IConjunctiveQueryBody body = df.getConjunctiveQueryBody();
		
		Iterator<Triple> iter = triples.patternElts();
		while(iter.hasNext()) {
			Triple triple = iter.next();
			body.addConjunctedAtom(getAtom(df,tbox,triple));
		}
		
		return body;
	}
	
	
	/**
	 * Renders a node as a tagged debug string. Variables, literals and URIs each get their own
	 * tag, and any other node gives "###". An rdf:type URI also prints a console message.
	 */
	@SuppressWarnings("unused")
	private static String process(Node n) {
		if(n instanceof Var) {
			Var v = (Var)n;
			return "VAR: " + v.getName(); 
		}
		else {
			if(n instanceof Node_Literal) {
				Node_Literal v = (Node_Literal) n;
				return "CONST: (" + v.getLiteralDatatypeURI() + ") " + v.getLiteralValue();
			}
			else {
				if(n instanceof Node_URI) {
					Node_URI v = (Node_URI) n;
					if(v.equals(Node_URI.createURI("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))) {
						System.out.println("SIAMO AL COSPETTO DI UN ATOMO UNARIO!");
					}
					return "URI: " + v.getLocalName();
				}
			}
		}
		return "###";
	}
	
}
