package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.LinkedList;
import java.util.List;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.Node_Blank;
import org.apache.jena.graph.Node_URI;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.SortCondition;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.core.BasicPattern;
import org.apache.jena.sparql.core.PathBlock;
import org.apache.jena.sparql.core.Prologue;
import org.apache.jena.sparql.core.TriplePath;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprVar;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.apache.jena.sparql.syntax.Element;
import org.apache.jena.sparql.syntax.ElementBind;
import org.apache.jena.sparql.syntax.ElementFilter;
import org.apache.jena.sparql.syntax.ElementGroup;
import org.apache.jena.sparql.syntax.ElementPathBlock;
import org.apache.jena.sparql.syntax.ElementTriplesBlock;
import org.apache.jena.sparql.syntax.ElementUnion;
import org.apache.jena.sparql.syntax.Template;

/**
 * This Class is responsible for parsing, and reducing to a UCQ, the statements 
 * defining new predicates as defined by Inverse Mappings Assertions.
 * 
 */
public class SparqlConstructParser {

	/**
	 * Namespaces and local names of GeoSPARQL terms. A full IRI is a namespace followed by a local
	 * name, e.g. GEOSPARQL_IRI + WKTLITERAL.
	 */
	public final static String GEOSPARQL_IRI = "http://www.opengis.net/ont/geosparql#";
	public final static String GEOSPARQL_FUNCTION_IRI = "http://www.opengis.net/def/function/geosparql/";
	public final static String WKTLITERAL = "wktLiteral";
	public final static String GEOSPARQL_FUNCTION_SFWITHIN = "sfWithin";
	public final static String GEOSPARQL_FUNCTION_SFCONTAINS = "sfContains";
	public final static String GEOSPARQL_FUNCTION_SFINTERSECTS = "sfIntersects";

	/**
	 * This function takes as input a string containing a syntactically correct Construct Query and transforms it
	 * into a UCQ:
	 * <ul>
	 * <li>The body of the CONSTRUCT query gets reduced to a UCQ; for this we use the same logic employed to 
	 * parse already-UCQs;
	 * <li>the construct-query template is used as a head for all the disjuncts present in the UCQ.  
	 * </ul>
	 * IMPORTANT: notice that the query must have value-typed variables in subject position
	 * even if the input query is a value-typed query in which expressions as "?uri = <iri>"
	 * are used to define value-typed variables. For this reason, e.g., the user should write: 
	 * CONSTRUCT{ ?x rdf:type PrivateParty. } WHERE { ?x151505 a Party; code ?x21510. filter( ?x =
	 * concat("Party_id_",?x21510)) }.  
	 * 
	 * 
	 * <p>Notice that the this syntactic formula is not allowed since it uses ?x as object-type variable in the template: 
	 * CONSTRUCT{ ?x rdf:type PrivateParty. } WHERE { ?x1 a Party; code ?x2. filter( ?x = concat("Party_id_",?x2)) }.  
	 */
	public static ParsedUnionOfConstructQuery parseConstructQuery(String queryText, IDomainFactory df, ITBox tbox) 
			throws MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException, 
			SparqlUCQLanguageException, UnrecognizedTypeException {
		// Query is parsed and recognized to be a Construct Type Query
		SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
		// A syntax error surfaces as Jena's unchecked parse exception, not as one of the checked
		// exceptions declared here.
		Query query = parser.parse(new Query(), queryText);
		if (!query.isConstructType()) 
			throw new MastroSPARQLConstructParserException("The input query is not of Construct Type");
		Prologue prologo = query.getPrologue();

		// Only plain variables are accepted as ORDER BY expressions
		List<Var> orderByVars = new LinkedList<Var>();
		boolean hasOrderBy = query.hasOrderBy();
		// Stays empty unless ORDER BY is present, and it is passed on only in the LIMIT + ORDER BY
		// case below.
		List<SortCondition> sortConditions = new LinkedList<SortCondition>();
		if (hasOrderBy) {
			sortConditions = query.getOrderBy();
			for (SortCondition sc: sortConditions) {
				Expr sortExpr = sc.getExpression();
				// A variable that repeats in ORDER BY fails this test too, so ORDER BY ?x ?x is
				// rejected with the same message.
				if (sortExpr instanceof ExprVar && !orderByVars.contains(sortExpr.asVar()))
					orderByVars.add(sortExpr.asVar());
				else 
					throw new SparqlUCQLanguageException("Only variables are allowed to occur as expressions in "
							+ "ORDER BY clauses (found "+sortExpr+")");
			}
		}

		// Template for the SPARQL Construct is parsed, collecting its variables and blank nodes
		Template constructTemplate = query.getConstructTemplate();
		// This is the same list parseTemplate reads. Every disjunct gets it as its head.
		List<Triple> templateTriples = constructTemplate.getTriples();
		List<Var> templateVars = new LinkedList<Var>();
		List<Var> templateMustBeIRIVars = new LinkedList<Var>();
		List<Node_Blank> templateBlankNodes = new LinkedList<Node_Blank>();
		// Fills the three lists in place, each without duplicates, in order of first occurrence.
		parseTemplate(constructTemplate, templateVars, templateMustBeIRIVars, 
				templateBlankNodes, tbox);

		// The Query Body is Parsed; multiple queries are returned iff UNION keyword was present 
		// in the WHERE clause of the input SPARQL Construct query 
		Element constructBody = query.getQueryPattern();
		// Gives one body per UNION branch and always at least one. A body with no UNION gives a
		// single-element list.
		List<ParsedQueryBody> bodies = parseBody(constructBody, orderByVars, df, tbox);

		// Each ParsedQueryBody is used to instantiate a new Parsed Construct Query 
		// All parsed queries will have the same template
		List<ParsedConstructQuery> parsedQueries = new LinkedList<ParsedConstructQuery>();
		// All disjuncts get the same template list instances. A change to one list through a
		// disjunct would show in every disjunct.
		for (ParsedQueryBody body: bodies) {
			ParsedConstructQuery constrQuery = new ParsedConstructQuery(df, body, 
					templateTriples, templateVars, templateMustBeIRIVars);
			parsedQueries.add(constrQuery);
		}

		// All parsed queries are finally used to instantiate A Union Of Construct Queries 
		// Obviously, that the Union of Construct Queries share the same Template
		if (query.hasLimit()) {
			// Sort conditions reach the result only together with a LIMIT. A query with ORDER BY
			// but no LIMIT is built without them.
			if (hasOrderBy)
				return new ParsedUnionOfConstructQuery(parsedQueries, query.getLimit(), sortConditions, 
						templateBlankNodes, prologo);
			else 
				return new ParsedUnionOfConstructQuery(parsedQueries, query.getLimit(), 
						templateBlankNodes, prologo);
		}
		else 
			return new ParsedUnionOfConstructQuery(parsedQueries, templateBlankNodes, prologo);
	}

	/**
	 * Flattens the WHERE clause into one ParsedQueryBody per disjunct. For example, { {A} UNION
	 * {B} UNION {C} } gives three bodies, and { { {A} } } is unwrapped down to one body for A. A
	 * group with zero or several elements is taken as a single disjunct as it stands.
	 */
	private static List<ParsedQueryBody> parseBody(Element baseElement, List<Var> orderByVars, 
			IDomainFactory df, ITBox tbox) throws MastroSPARQLConstructParserException, 
			OntologyAlphabetException, SparqlUCQParserException {
		List<ParsedQueryBody> result = new LinkedList<ParsedQueryBody>();
		// I expect to find an element group, whose elements are either triples or ElementUnions
		// if multiple elements are found and there is no UNION, then this is the only combination
		// that is acceptable; otherwise I throw an exception.
		if (!(baseElement instanceof ElementGroup))
			throw new MastroSPARQLConstructParserException("The outer element of a query must be instance "
					+ "of ElementGroup class (found "+baseElement.getClass()+")");
		ElementGroup baseGroup = (ElementGroup) baseElement;
		List<Element> groupList = baseGroup.getElements();
		// If there's only one element...
		if (groupList.size() == 1) {
			Element onlyEl = groupList.get(0);
			// ...it is either a UNION...
			if (onlyEl instanceof ElementUnion) {
				ElementUnion onlyUnion = (ElementUnion) onlyEl;
				List<Element> unionElements = onlyUnion.getElements();
				for (Element elementInUnion: unionElements) {
					if (!(elementInUnion instanceof ElementGroup))
						throw new MastroSPARQLConstructParserException("Elements connected by UNION keyword"
								+ " are expected to be instance of ElementGroup class (Found"+elementInUnion.getClass()+")");
					ElementGroup groupInUnion = (ElementGroup) elementInUnion;
					List<Element> innerGroupList = groupInUnion.getElements();
					// If a group in a Union does not have only one element, then it must
					// be parsed as a base case; a UNION element embedded in a group nested
					// inside an UNION is not looked for.
					if (innerGroupList.size() == 1) {
						// in this cases a nested element group may occur; we issue again a recursive call
						Element nested = innerGroupList.get(0);
						// A branch that only wraps another group is unwrapped recursively, so it
						// may add several bodies.
						if (nested instanceof ElementGroup)
							result.addAll(parseBody(nested, orderByVars, df, tbox));
						// A path block may occur 
						else 
							result.add(parseBodyDisjunct(innerGroupList, orderByVars, df, tbox));
					}
					else 
						result.add(parseBodyDisjunct(innerGroupList, orderByVars, df, tbox));
				}
			}
			// In this case the element group is a base case, that could be parsed directly
			else if (onlyEl instanceof ElementPathBlock) 
				result.add(parseBodyDisjunct(groupList, orderByVars, df, tbox));
			else if (onlyEl instanceof ElementTriplesBlock)
				result.add(parseBodyDisjunct(groupList, orderByVars, df, tbox));
			// recursive case: a single nested group is parsed as the body itself
			else if (onlyEl instanceof ElementGroup) 
				return parseBody(onlyEl, orderByVars, df, tbox);
			else
				throw new MastroSPARQLConstructParserException("The body of the input query cannot be transformed into a UCQ! "
						+ "Found element instance of class "+onlyEl.getClass());
		}
		// Again the element group is treated as a base case!
		else result.add(parseBodyDisjunct(groupList, orderByVars, df, tbox));
		return result;
	}

	/**
	 * This function parses disjunct elements and returns a ParsedQueryBody containing them!
	 */
	private static ParsedQueryBody parseBodyDisjunct(List<Element> disjunctElements, 
			List<Var> orderByVars, IDomainFactory df, ITBox tbox) throws MastroSPARQLConstructParserException, 
			OntologyAlphabetException, SparqlUCQParserException {
		// The ORDER BY variables are handed to every disjunct, not only to the first one.
		ParsedQueryBody result = new ParsedQueryBody(df, tbox, orderByVars);
		for (Element disjEl: disjunctElements) {
			// This might be a path triple like PathBlock[(http://example.org/PathTestLabel150000 (path* owl:Thing) ?x)]
			if (disjEl instanceof ElementPathBlock) {
				ElementPathBlock elPathBl = (ElementPathBlock) disjEl;
				PathBlock pathBl = elPathBl.getPattern();
				// We have to deal only with simple triples 
				for (TriplePath trPath: pathBl) {
					// isTriple holds only for a single-IRI predicate. Paths with operators such as
					// *, / or ^ are rejected here.
					if (!trPath.isTriple())
						throw new MastroSPARQLConstructParserException("Only simple path triples are allowed! "
								+ "Found element instance of class "+trPath.getClass());
					Triple tr = trPath.asTriple();
					result.addTriple(tr);
				}
			}
			// Or this might be a simple Triple Block
			else if (disjEl instanceof ElementTriplesBlock) {
				ElementTriplesBlock elTrBlo = (ElementTriplesBlock) disjEl;
				BasicPattern basPattern = elTrBlo.getPattern(); 
				for (Triple tr: basPattern)
					result.addTriple(tr);
			}
			// A filter behaves similarly 
			else if (disjEl instanceof ElementFilter) {
				ElementFilter elFilter = (ElementFilter) disjEl;
				// A filter is kept whole with its disjunct. Its variables are not checked here.
				result.addElementFilter(elFilter);
			}
			// And finally, also a bind may occur 
			else if (disjEl instanceof ElementBind) {
				ElementBind elBind = (ElementBind) disjEl;
				result.addElementBind(elBind);
			}
			else 
				throw new MastroSPARQLConstructParserException("Only (non group nested) triples, bind and "
						+ "filter elements are allowed to occur in input queries ");
		}
		return result;
	}

	/**
	 * This function parses all triples occurring into the Construct template adding proper variables to 
	 * vars, mustBeIRIVars and blankNodes 
	 */
	private static void parseTemplate(Template constructTemplate, List<Var> vars, List<Var> mustBeIRIVars,
			List<Node_Blank> blankNodes, ITBox tbox) throws OntologyAlphabetException {
		List<Triple> triples = constructTemplate.getTriples();
		// We use the same logic employed to parse queries; therefore, nodes can be either:
		// Var, Node_Blank, Node_ANY, NODE_URI
		for (Triple triple: triples) {
			// First we handle subjects; only variables and blank nodes are collected
			Node subj = triple.getSubject();
			// An RDF subject cannot be a literal, so a template variable in subject position is
			// always required to be an IRI.
			if (subj instanceof Var) {
				if (!vars.contains(subj)) vars.add((Var) subj);
				if (!mustBeIRIVars.contains(subj)) mustBeIRIVars.add((Var) subj);
			}
			else if (subj instanceof Node_Blank) 
				if (!blankNodes.contains(subj)) blankNodes.add((Node_Blank) subj);

			// At this point I must distinguish between four scenarios...
			// 1) Predicate and Object are variables
			// 2) Predicate is an Object URI and Object is a Variable
			// 3) Object is an URI but the Predicate is a Variable
			// 4) Predicate and Object are URIs.
			// With respect to nodes which are not variables, only URIs and Blank Nodes can be found
			boolean predIsURI = false;
			// Non-null exactly when predIsURI is true.
			Node_URI predURI = null;
			// this variable is needed to locate the object type by looking at its parent predicate 
			Node pred = triple.getPredicate();
			// A predicate variable must be an IRI for the same reason as a subject variable.
			if (pred instanceof Var) {
				if (!vars.contains(pred)) vars.add((Var) pred);
				if (!mustBeIRIVars.contains(pred)) mustBeIRIVars.add((Var) pred);
			}
			// TODO We have to treat geospation predicate that could occur here as URIS!
			else if (pred instanceof Node_Blank) {
				if (!blankNodes.contains(pred)) blankNodes.add((Node_Blank) pred);
			}
			else if (pred instanceof Node_URI) {
				predIsURI = true;
				predURI = (Node_URI) pred;
			}
			Node obj = triple.getObject();
			// An object variable is always collected. It is marked must-be-IRI only when its
			// predicate is a URI that the alphabet check accepts.
			if (obj instanceof Var) {
				if (!vars.contains(obj)) vars.add((Var) obj);

				// scenario number 2) described above
				if (predIsURI) {
					// Jena splits the IRI into namespace and local name. Together they are the
					// lookup key in the TBox alphabet.
					String name = predURI.getLocalName();
					String namespace = predURI.getNameSpace();

					// objects of individual properties must be IRIs
					if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE) && !mustBeIRIVars.contains(obj))
						mustBeIRIVars.add((Var) obj);
				}
			}
			else if (obj instanceof Node_Blank) 
				if (!blankNodes.contains(obj)) blankNodes.add((Node_Blank) obj);
		}
	}
}
