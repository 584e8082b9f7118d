/*
 * Translates the body of a parsed SPARQL query into a conjunctive query body and checks that the
 * body fits the supported fragment. The parser first fills the triple, BIND and FILTER lists
 * through the add methods, then calls checkBody. checkBody turns each triple into a unary or
 * binary atom, sorts variables into object and value variables, records BIND templates, turns
 * supported FILTER comparisons and GeoSPARQL functions into extra atoms, and validates the ORDER
 * BY variables. The variable sets filled during these checks are shared by the later checks and by
 * the getters, so checkBody (and checkHeadVariablesOccurInTriples after it) must run only once the
 * three lists are complete.
 */
package it.uniroma1.dis.mastro.parsers;

import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.jena.datatypes.xsd.XSDDateTime;
import org.apache.jena.datatypes.xsd.impl.XSDDateTimeType;
import org.apache.jena.datatypes.xsd.impl.XSDDateType;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.Node_Literal;
import org.apache.jena.graph.Node_URI;
import org.apache.jena.graph.Triple;
import org.apache.jena.graph.impl.LiteralLabel;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.expr.E_Function;
import org.apache.jena.sparql.expr.E_GreaterThan;
import org.apache.jena.sparql.expr.E_GreaterThanOrEqual;
import org.apache.jena.sparql.expr.E_IRI;
import org.apache.jena.sparql.expr.E_LessThan;
import org.apache.jena.sparql.expr.E_LessThanOrEqual;
import org.apache.jena.sparql.expr.E_LogicalAnd;
import org.apache.jena.sparql.expr.E_NotEquals;
import org.apache.jena.sparql.expr.E_Str;
import org.apache.jena.sparql.expr.E_StrConcat;
import org.apache.jena.sparql.expr.Expr;
import org.apache.jena.sparql.expr.ExprVar;
import org.apache.jena.sparql.expr.NodeValue;
import org.apache.jena.sparql.expr.nodevalue.NodeValueDT;
import org.apache.jena.sparql.expr.nodevalue.NodeValueDecimal;
import org.apache.jena.sparql.expr.nodevalue.NodeValueDouble;
import org.apache.jena.sparql.expr.nodevalue.NodeValueFloat;
import org.apache.jena.sparql.expr.nodevalue.NodeValueInteger;
import org.apache.jena.sparql.expr.nodevalue.NodeValueString;
import org.apache.jena.sparql.syntax.ElementBind;
import org.apache.jena.sparql.syntax.ElementFilter;
import org.apache.jena.vocabulary.RDF;

public class ParsedQueryBody {

	private List<Triple> triples;
	private List<ElementBind> bindElements;
	private List<ElementFilter> filterElements;

	/**
	 * Every variable found in a triple, whether in subject or object position; filters, ORDER BY
	 * and BIND templates may only refer to variables in this set.
	 */
	private Set<Var> varsInTriples;
	/**
	 * Variables that are objects of data-property triples and so stand for literal values.
	 */
	private Set<Var> valueVarsInTriples;
	/**
	 * Variables that are triple subjects or objects of object-property triples and so stand for
	 * individuals.
	 */
	private Set<Var> objectVarsInTriples;

	/**
	 * Every variable that is the target of a BIND, filled by checkBinds.
	 */
	private Set<Var> varsFromBind;
	/**
	 * BIND targets defined by a plain CONCAT, which yields a value.
	 */
	private Set<Var> valueVarsFromBind;
	/**
	 * BIND targets defined by IRI(...), which yields an object.
	 */
	private Set<Var> objectVarsFromBind;
	/**
	 * Variables used inside BIND expressions; checkBinds requires each of them to also occur in a
	 * triple.
	 */
	private Set<Var> varsMentionedInBindFunctions;

	/**
	 * Maps each BIND target to its template, an ordered list of string and variable parts; a key
	 * is present only once that BIND has been parsed fully.
	 */
	private Map<Var, List<BindFormTerm>> bindVarsTemplateMap;
	/**
	 * Maps each value variable from a data-property triple to the full IRI of that property; a
	 * later triple with the same variable overwrites the entry.
	 */
	private Map<Var, String> valueVarToDataPropertyMap;
	/**
	 * Ordering variables supplied by the caller, validated only by checkOrderByVars.
	 */
	private List<Var> orderByVars;

	/**
	 * The conjunctive query being built; triples add atoms first and filters add theirs
	 * afterwards, in the order checkBody calls them.
	 */
	private IConjunctiveQueryBody cqBody;

	private IDomainFactory domainFactory;
	
	private ITBox tbox;

	/**
	 * These patterns and the locale are read on every date and dateTime conversion, so changing
	 * these public fields changes the constants made afterwards.
	 */
	public String DATE_FORMAT = "yyyy-MM-dd";
	public String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public Locale DATE_LOCALE = Locale.forLanguageTag("en-US");

	/**
	 * Builds an empty body; nothing is parsed or checked here, and the tbox is kept so triple
	 * predicates can be looked up in its alphabet.
	 */
	public ParsedQueryBody(IDomainFactory df, ITBox tbox,
			List<Var> orderByVars) throws MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException {

		this.domainFactory = df;

		this.triples = new LinkedList<>();
		this.bindElements = new LinkedList<>();
		this.filterElements = new LinkedList<>();

		this.varsInTriples = new HashSet<Var>();
		this.valueVarsInTriples = new HashSet<Var>();
		this.objectVarsInTriples = new HashSet<Var>();

		this.varsFromBind = new HashSet<Var>();
		this.valueVarsFromBind = new HashSet<Var>();
		this.objectVarsFromBind = new HashSet<Var>();
		this.varsMentionedInBindFunctions = new HashSet<Var>();

		this.bindVarsTemplateMap = new HashMap<>();
		this.valueVarToDataPropertyMap = new HashMap<>();

		// The empty query body comes from the factory; the check methods add atoms to it.
		this.cqBody = domainFactory.getConjunctiveQueryBody();

		// set orderByVars, this is not yet checked here
		// (see checkOrderByVars)
		this.orderByVars = orderByVars;

		// set tbox, this is used to get predicate properties from query triples
		this.tbox = tbox;
	}

	/**
	 * Returns the body as built so far; it is complete only after checkBody has succeeded.
	 */
	public IConjunctiveQueryBody getConjunctiveQueryBody() {
		return cqBody;
	}
	
	/**
	 * Returns the map itself rather than a copy, so callers see later updates and their changes
	 * reach this object.
	 */
	public Map<Var, String> getValueVarToDataPropertyMap(){
		return valueVarToDataPropertyMap;
	}
	
	/**
	 * Writes the triples and then the filters back out as a braced SPARQL group; BIND elements are
	 * not included. For example, one triple gives " {\n ?x <p> ?y .\n}\n".
	 */
	public String getSparqlBodyString() {
		String result = " {\n";
		for (Triple tr : triples)
			result = result + getTripleString(tr);
		
		for(ElementFilter filterEl : filterElements)
			result = result + filterEl.toString() + "\n";
		
		result = result + "}\n";

		return result;
	}

	/**
	 * Writes one triple as subject, predicate and object followed by " .", each node formatted by
	 * getNodeString.
	 */
	private String getTripleString(Triple tr) {
		Node subj = tr.getSubject();
		Node pred = tr.getPredicate();
		Node obj = tr.getObject();
		return String.format(" %s %s %s .\n", getNodeString(subj), getNodeString(pred), getNodeString(obj));
	}


	/**
	 * Formats a variable as its own string, an IRI in angle brackets and a literal as a quoted
	 * lexical form with an explicit datatype; any other node kind, such as a blank node, gives an
	 * empty string.
	 */
	private String getNodeString(Node node) {
		String result = "";
		if (node instanceof Var) {
			result = node.toString();
		} else if (node instanceof Node_URI) {
			result = String.format("<%s>", node.toString());
		} else if (node instanceof Node_Literal) {
			// Even a plain string literal gets its datatype written out, so the text always has
			// the form "lex"^^<datatype>.
			LiteralLabel ll = node.getLiteral();
			// Backslashes are escaped before quotes so that the backslashes added for quotes are
			// not doubled; the lexical form a"b\ becomes a\"b\\.
			String lexForm = ll.getLexicalForm().replace("\\", "\\\\").replace("\"", "\\\"");
			String datatypeURI = ll.getDatatypeURI();
			result = String.format("\"%s\"^^<%s>", lexForm, datatypeURI);
		}
		return result;
	}

	/*
	 * Modify data structure 
	 */

	public void addTriple(Triple tr) {
		// Triples are only stored here; they are validated and turned into atoms later by
		// checkTriples.
		this.triples.add(tr);
	}

	/**
	 * Stored unchecked; checkBinds parses the expression.
	 */
	public void addElementBind(ElementBind bind) {
		this.bindElements.add(bind);
	}

	/**
	 * Stored unchecked; checkFilters turns it into atoms.
	 */
	public void addElementFilter(ElementFilter filter) {
		this.filterElements.add(filter);
	}

	/*
	 * Get Data structure (no modify)
	 */

	public List<Triple> getTriples() {
		// The getters below return the live internal collections, so changes made by a caller
		// change this object's state.
		return triples;
	}

	public List<ElementBind> getBindElements() {
		return bindElements;
	}	

	public List<ElementFilter> getFilterElements(){
		return filterElements;
	}

	public Set<Var> getVarsInTriples(){
		return varsInTriples;
	}

	public Set<Var> getValueVarsInTriples() {
		return valueVarsInTriples;
	}

	public Set<Var> getObjectVarsInTriples() {
		return objectVarsInTriples;
	}

	public Set<Var> getVarsFromBind(){
		return varsFromBind;
	}

	public Set<Var> getValueVarsFromBind() {
		return valueVarsFromBind;
	}

	public Set<Var> getObjectVarsFromBind() {
		return objectVarsFromBind;
	}

	/**
	 * Builds a new set each time as the union of object variables from triples and from BIND
	 * forms.
	 */
	public Set<Var> getObjectVars(){
		Set<Var> result = new HashSet<Var>();
		result.addAll(objectVarsFromBind);
		result.addAll(objectVarsInTriples);
		return result;
	}

	/**
	 * Builds a new set each time as the union of value variables from triples and from BIND forms.
	 */
	public Set<Var> getValueVars(){
		Set<Var> result = new HashSet<Var>();
		result.addAll(valueVarsFromBind);
		result.addAll(valueVarsInTriples);
		return result;
	}

	public Set<Var> getVarsMentionedInBindFunctions() {
		return varsMentionedInBindFunctions;
	}

	public Map<Var, List<BindFormTerm>> getBindVarsTemplateMap() {
		return bindVarsTemplateMap;
	}

	public List<Var> getOrderByVars() {
		return orderByVars;
	}

	/*
	 * Checking methods, called when parsing a query
	 */

	public void checkHeadVariablesOccurInTriples(Collection<Var> head) throws MastroSPARQLConstructParserException {
		// Relies on the sets filled by checkBody, so it must be called after checkBody; a head
		// variable passes if it occurs in a triple or is a BIND target, and an empty head always
		// passes.
		for (Var v : head)
			if (!varsInTriples.contains(v) && !varsFromBind.contains(v))
				throw new MastroSPARQLConstructParserException("Head variables must occur in every disjunct of the query");
	}

	/**
	 * The order matters: checkBinds and checkFilters rely on varsInTriples filled by checkTriples,
	 * and checkOrderByVars relies on varsFromBind filled by checkBinds.
	 */
	public void checkBody() throws MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException, SparqlUCQLanguageException, UnrecognizedTypeException {
		checkTriples();
		checkBinds();
		checkFilters();
		checkOrderByVars();
	}

	/**
	 * Validates each triple, classifies its variables and adds one atom per triple to cqBody, in
	 * list order.
	 */
	private void checkTriples() throws MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException {

		// analyse each triple
		for (Triple triple : triples) {
			// All three positions are tested for blank nodes before any other check is made.
			Node predNode = triple.getPredicate();
			Node subjNode = triple.getSubject();
			Node objNode = triple.getObject();

			// check: blank nodes are not allowed
			if (predNode.isBlank() || subjNode.isBlank() || objNode.isBlank())
				throw new MastroSPARQLConstructParserException("Blank nodes are not allowed");

			// check: only IRIs and variables are allowed in the subject
			// side-effect: add subjNode to varsInTriples, and objectVarsInTriples, if it is a var
			if (subjNode instanceof Var) {
				// A variable subject always denotes an individual, so it becomes an object
				// variable.
				Var subjVar = (Var) subjNode;
				varsInTriples.add(subjVar);
				objectVarsInTriples.add(subjVar);
			}
			else if (!(subjNode instanceof Node_URI))
				throw new MastroSPARQLConstructParserException("Only IRIs and variables are allowed to occur in subject position ");

			// check: only IRIs are allowed in the predicate 
			if (!(predNode instanceof Node_URI))
				throw new MastroSPARQLConstructParserException("Only IRIs are allowed to occur as predicate in query triples");

			// Filled by one of the two cases below and then added to the body.
			IAtom cqAtom;
			Node_URI predURI = (Node_URI) predNode;
			// rdf:type triples become unary concept atoms and every other predicate becomes a
			// binary atom.
			Node typePropNode = RDF.type.asNode();

			// case 1: predicate is rdf:type
			if (predURI.equals(typePropNode)) {
				// The object of rdf:type names a class, so a variable or literal there is
				// rejected.
				if (!(objNode instanceof Node_URI))
					throw new MastroSPARQLConstructParserException("Only IRIs are allowed to occur in object position in triples having rdf:type as predicate");

				// The class IRI becomes the predicate and only the subject becomes a term; an
				// unknown class fails here with an OntologyAlphabetException.
				IAtomicUnarySet unarySet = getMastroUnaryPredicate((Node_URI) objNode); 
				ITerm term = getMastroCQTerm(subjNode);
				cqAtom = domainFactory.getUnaryAtom(unarySet, term);

			}
			// case 2 : predicate is not rdf:type

			else {
				// The lookup also checks the object against the kind of property and classifies an
				// object variable, so it runs before the terms are built.
				IAtomicBinarySet binarySet = getMastroBinaryPredicate(predURI, subjNode, objNode);

				ITerm firstTerm = getMastroCQTerm(subjNode); 
				ITerm secondTerm  = getMastroCQTerm(objNode);

				cqAtom = domainFactory.getBinaryAtom(binarySet, firstTerm, secondTerm);
			}
			// Each triple adds exactly one atom.
			cqBody.addConjunctedAtom(cqAtom); 
		}

		// No variable may be both an object and a value. When called from checkBody, the BIND sets
		// are still empty at this point, so this compares triple variables only; checkBinds
		// repeats the check over all variables.
		for (Var v : objectVarsInTriples) {
			if (valueVarsInTriples.contains(v) || valueVarsFromBind.contains(v)) 
				throw new MastroSPARQLConstructParserException("The variable " + v + " occur both in object and in value position");
		}

		// This loop covers the BIND object variables; under the checkBody order the set is still
		// empty here.
		for (Var v : objectVarsFromBind) {
			if (valueVarsInTriples.contains(v) || valueVarsFromBind.contains(v)) 
				throw new MastroSPARQLConstructParserException("The variable " + v + " occur both in object and in value position");
		}

	}

	/**
	 * Splits the IRI into namespace and local name using Jena's split and accepts it only if the
	 * ontology alphabet lists that pair as a concept.
	 */
	private IAtomicUnarySet getMastroUnaryPredicate(Node_URI objURI) throws OntologyAlphabetException {
		String name = objURI.getLocalName();
		String namespace = objURI.getNameSpace();
		// For example, an IRI ending in #Person gives the name Person and the namespace up to and
		// including the #.
		if (tbox.getAlphabet().checkType(namespace,name, OntologyAlphabet.CONCEPT))
			return domainFactory.getAtomicConcept(namespace,name);
		else
			throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find class name "+name+"  (namespace: " + namespace +") in ontology alphabet!");
	}

	/**
	 * Resolves a predicate IRI to a role (object property) or, failing that, a concept attribute
	 * (data property), and as a side effect classifies a variable in object position.
	 */
	private IAtomicBinarySet getMastroBinaryPredicate(Node_URI predURI,Node subjNode, Node objNode) throws OntologyAlphabetException, MastroSPARQLConstructParserException {
		String name = predURI.getLocalName();
		String namespace = predURI.getNameSpace();
		// The role test runs first, so a name that the alphabet lists both as a role and as an
		// attribute is treated as a role.
		if (tbox.getAlphabet().checkType(namespace,name, OntologyAlphabet.ROLE)) {
			// The object of an object property is an individual: a variable becomes an object
			// variable, an IRI is accepted, and a literal is rejected.
			if (objNode instanceof Var) {
				Var objVar = (Var) objNode;
				varsInTriples.add(objVar);
				objectVarsInTriples.add(objVar);
			}
			else
				if (!(objNode instanceof Node_URI))
					throw new MastroSPARQLConstructParserException("Only IRIs and variables are allowed to occur in object position in triples having an ObjectProperty as predicate");

			return domainFactory.getAtomicRole(namespace,name);
		}
		else if (tbox.getAlphabet().checkType(namespace,name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
			// The object of a data property is a value: a variable becomes a value variable and
			// the property IRI is remembered for it, while an IRI in object position is rejected.
			if (objNode instanceof Var) {
				Var objVar = (Var) objNode;
				varsInTriples.add(objVar);
				valueVarsInTriples.add(objVar);
				// The full predicate IRI is stored, not the split name.
				valueVarToDataPropertyMap.put(objVar, predURI.getURI());
			}
			else
				if (!(objNode instanceof Node_Literal))
					throw new MastroSPARQLConstructParserException("Only literals and variables are allowed to occur in object position in triples having a DataProperty as predicate");
			// Reached both for a variable object and for a literal object.
			return domainFactory.getConceptAttribute(namespace,name);

		}
		else 
			throw new OntologyAlphabetException("SPARQL Parser ERROR: cannot find (neither object nor data )property name "+name+"  (namespace: " + namespace +") in the ontology alphabet!");
	}

	/**
	 * Turns a triple node into a query term: a variable by its name, an IRI into a ground function
	 * term through the IRI templates, and a literal into a typed constant.
	 */
	private ITerm getMastroCQTerm(Node nodeTerm) throws SparqlUCQParserException {
		// translating a variable
		if (nodeTerm instanceof Var) {
			Var varTerm = (Var) nodeTerm;
			return domainFactory.getVariable(varTerm.getName());
		} 
		// translating an IRI
		else if (nodeTerm instanceof Node_URI) {
			Node_URI uriTerm = (Node_URI) nodeTerm;
			// The shared template manager decides which template the IRI matches and splits it
			// into a function symbol and arguments.
			IRITemplateManager manager = IRITemplateManager.getManager();
			try {
			    // The IRI is percent-decoded as UTF-8 before matching, so %20 and also + are read
			    // as spaces.
			    String decodedURI = URLDecoder.decode(uriTerm.getURI(), "UTF-8");
                PrimitiveObjectTerm pot = manager.convertIRIToPrimitiveObjectTerm(decodedURI);
                
                // A null result means no template matched the IRI, which is reported as a parser
                // error.
                if(pot == null)
                    throw new SparqlUCQParserException("Cannot find matching template for Node_URI " + uriTerm);
                
                String funct = pot.getFunctionSymbol();
                
                List<ValueConstant> cList = new LinkedList<>();
                
                // Each argument of the template match is cast to ValueConstant, so every argument
                // produced by the manager has to be a constant.
                pot.getTermList().forEach(potTerm -> cList.add((ValueConstant) potTerm));
                
				// The function symbol and constants form a depth-one ground term, such as
				// f("a","b") for a template with two slots.
				DepthOneGroundTerm dogt = this.domainFactory.getDepthOneGroundTerm(funct, cList);
				
				return dogt;

			} catch (UnsupportedEncodingException e) {
				throw new SparqlUCQParserException("Error while decoding Node_URI " + uriTerm, e);
			} catch (MappingRewriterStructureException e) {
				throw new SparqlUCQParserException("Error while matching Node_URI " + uriTerm + " with definded templates!", e);
			} catch (UnrecognizedTypeException e) {
				throw new SparqlUCQParserException("Error while translating term " + uriTerm, e);				
			}


		} 
		// translating a literal
		else if (nodeTerm instanceof Node_Literal) {
			Node_Literal nodeLit = (Node_Literal) nodeTerm;
			try {
				// The datatype is mapped first, so a literal with an unsupported datatype fails
				// before its value is read.
				String type = this.rdf2Mastro(nodeLit.getLiteralDatatypeURI());
				String value;
				
				// standardise datetime and date
				if(nodeLit.getLiteralDatatype() instanceof XSDDateTimeType){
					// dateTime values are rewritten with DATE_TIME_FORMAT so that they always have
					// the same text form whatever the input layout.
					XSDDateTime dtt = (XSDDateTime) nodeLit.getLiteralValue();
					
					int h = dtt.getHours();
					int min = dtt.getMinutes();
					double sec = dtt.getSeconds();
					int day = dtt.getDays();
					int month = dtt.getMonths();
					int year = dtt.getYears();
					
					// The Calendar starts at the current time and only the given fields are set;
					// its milliseconds stay as they were but DATE_TIME_FORMAT does not print them.
					Calendar d = Calendar.getInstance();
					// Calendar months start at zero, so 1 is subtracted; seconds are rounded, so
					// "2020-03-05T10:15:29.6" becomes "2020-03-05T10:15:30".
					d.set(year, month - 1, day, h, min, (int) Math.rint(sec));
					
					// A new formatter is made for each literal with the current pattern and locale
					// fields.
					SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, DATE_LOCALE);
					
					value = format.format(d.getTime());
				}else{
					
					// xsd:date literals keep only year, month and day and are written with
					// DATE_FORMAT, so "2020-03-05" stays "2020-03-05".
					if(nodeLit.getLiteralDatatype() instanceof XSDDateType){
						
						// Jena's value for an xsd:date literal is read through the same
						// XSDDateTime accessors as a dateTime.
						XSDDateTime dtt = (XSDDateTime) nodeLit.getLiteralValue();
						
						int day = dtt.getDays();
						int month = dtt.getMonths();
						int year = dtt.getYears();
						
						Calendar d = Calendar.getInstance();
						d.set(year, month - 1, day);
						
						SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, DATE_LOCALE);
						
						value = format.format(d.getTime());
					}else{
						// Every other datatype uses the string of the parsed Java value, so an
						// integer literal "007" gives 7.
						value = nodeLit.getLiteralValue().toString();
					}
				}
				
				// The constant pairs the text value with the short type name from rdf2Mastro.
				return domainFactory.getConstant(value, type);

			} 
			catch (UnrecognizedTypeException e) {
				throw new SparqlUCQParserException("Error while translating term " + nodeTerm, e);
			}
		} 
		// bnodes are not allowed
		else {
			throw new SparqlUCQParserException("Blank nodes are not allowed");
		}
	}

	/**
	 * Maps a full XML Schema datatype IRI to the short name the domain factory uses; only string,
	 * date, integer, int, float and dateTime are accepted, so decimal or double literals raise an
	 * UnrecognizedTypeException.
	 */
	private String rdf2Mastro(String dt) throws UnrecognizedTypeException, SparqlUCQParserException {
		// A missing datatype is a parser error, while an unknown one is an
		// UnrecognizedTypeException.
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
	 * Each FILTER is handled independently, and the atoms it produces are added after the triple
	 * atoms.
	 */
	private void checkFilters() throws SparqlUCQLanguageException, UnrecognizedTypeException {
		for(ElementFilter filterEl : filterElements){
			// translating the expression of the current filter element
			Expr expr = filterEl.getExpr();
			// A single FILTER may add no atoms, one atom, or several when it is a conjunction.
			this.checkFilterExpression(expr);
		}
	}

	/*
	 * Supported expressions:
	 *  - E_NotEquals
	 *  - E_GreaterThanOrEqual
	 *  - E_GreaterThan
	 *  - E_LessThanOrEqual
	 *  - E_LessThan
	 *  - E_LogicalAnd
	 *  - E_Function
	 */
	private void checkFilterExpression(Expr expr) throws UnrecognizedTypeException, SparqlUCQLanguageException{

		// Handling E_NotEquals atom
		if(expr instanceof E_NotEquals){
			// Inequality is the only comparison that allows any term on the left, including a
			// constant.
			E_NotEquals neq = (E_NotEquals) expr;
			Expr lExpr = neq.getArg1();
			ITerm lTerm = this.checkExpressionTerm(lExpr);

			Expr rExpr = neq.getArg2();
			ITerm rTerm = this.checkExpressionTerm(rExpr);

			IAtom atom = this.domainFactory.getNotEqualAtom(lTerm, rTerm);
			this.cqBody.addConjunctedAtom(atom);
		}
		// Handling E_GreaterThanOrEqual atoms
		else if(expr instanceof E_GreaterThanOrEqual){
			E_GreaterThanOrEqual gte = (E_GreaterThanOrEqual) expr;
			Expr lExpr = gte.getArg1();
			ITerm lTerm = this.checkExpressionTerm(lExpr);
			// Order comparisons need a variable on the left, so FILTER(5 < ?x) is rejected and has
			// to be written as FILTER(?x > 5).
			if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of greater than, less than or equal to operator atoms");

			Expr rExpr = gte.getArg2();
			ITerm rTerm = this.checkExpressionTerm(rExpr);

			// For FILTER(?x >= 5) this adds a greater-or-equal atom on the variable ?x and the
			// constant 5 of type xsd:int.
			IAtom atom = this.domainFactory.getGreaterEqualThenAtom((Variable) lTerm, rTerm);
			this.cqBody.addConjunctedAtom(atom);
		}
		// Handling E_GreaterThan atoms
		else if(expr instanceof E_GreaterThan){
			E_GreaterThan gt = (E_GreaterThan) expr;
			Expr lExpr = gt.getArg1();
			ITerm lTerm = this.checkExpressionTerm(lExpr);
			if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of greater than, less than or equal to operator atoms");

			Expr rExpr = gt.getArg2();
			ITerm rTerm = this.checkExpressionTerm(rExpr);

			IAtom atom = this.domainFactory.getGreaterThenAtom((Variable) lTerm, rTerm);
			this.cqBody.addConjunctedAtom(atom);
		}
		// Handling E_LessThanOrEqual atoms
		else if(expr instanceof E_LessThanOrEqual){
			E_LessThanOrEqual lte = (E_LessThanOrEqual) expr;
			Expr lExpr = lte.getArg1();
			ITerm lTerm = this.checkExpressionTerm(lExpr);
			if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of greater than, less than or equal to operator atoms");

			Expr rExpr = lte.getArg2();
			ITerm rTerm = this.checkExpressionTerm(rExpr);

			IAtom atom = this.domainFactory.getLessEqualThenAtom((Variable) lTerm, rTerm);
			this.cqBody.addConjunctedAtom(atom);
		}
		// Handling E_LessThan atoms
		else if(expr instanceof E_LessThan){
			E_LessThan lt = (E_LessThan) expr;
			Expr lExpr = lt.getArg1();
			ITerm lTerm = this.checkExpressionTerm(lExpr);
			if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of greater than, less than or equal to operator atoms");

			Expr rExpr = lt.getArg2();
			ITerm rTerm = this.checkExpressionTerm(rExpr);

			IAtom atom = this.domainFactory.getLessThenAtom((Variable) lTerm, rTerm);
			this.cqBody.addConjunctedAtom(atom);
		}
		// Handling E_LogicalAnd expressions
		else if(expr instanceof E_LogicalAnd){
			// A conjunction is flattened by recursion, so FILTER(?a > 1 && ?b != "x") adds two
			// separate atoms; only the leaves are checked.
			List<Expr> andArgs = ((E_LogicalAnd) expr).getArgs();
			for(Expr andExpr : andArgs){
				this.checkFilterExpression(andExpr);
			}
		}
		// Handling E_Function expressions
		else if(expr instanceof E_Function){
			// Functions are matched by IRI; those outside the GeoSPARQL function namespace, and
			// GeoSPARQL names other than the three below, add nothing and raise no error.
			E_Function funct = (E_Function) expr;
			String functIRI = funct.getFunctionIRI();

			// GEO function atom
			if(functIRI.startsWith("http://www.opengis.net/def/function/geosparql/")){
				// getting the function name
				String functionName = functIRI.substring(functIRI.lastIndexOf("/") + 1, functIRI.length());
				// sfWithin function atom
				if(functionName.equals("sfWithin")){
					// The first two arguments are read as the spatial left and right operands; the
					// first must be a variable.
					Expr lExpr = funct.getArgs().get(0);
					ITerm lTerm = this.checkExpressionTerm(lExpr);
					if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of function expressions");

					Expr rExpr = funct.getArgs().get(1);
					ITerm rTerm = this.checkExpressionTerm(rExpr);

					IAtom atom = this.domainFactory.getSfWithinAtom((Variable) lTerm, rTerm);
					this.cqBody.addConjunctedAtom(atom);
				}
				// sfContains function atom
				else if(functionName.equals("sfContains")){
					Expr lExpr = funct.getArgs().get(0);
					ITerm lTerm = this.checkExpressionTerm(lExpr);
					if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of function expressions");

					Expr rExpr = funct.getArgs().get(1);
					ITerm rTerm = this.checkExpressionTerm(rExpr);

					IAtom atom = this.domainFactory.getSfContainsAtom((Variable) lTerm, rTerm);
					this.cqBody.addConjunctedAtom(atom);
				}
				// sfIntersects function atom
				else if(functionName.equals("sfIntersects")){
					Expr lExpr = funct.getArgs().get(0);
					ITerm lTerm = this.checkExpressionTerm(lExpr);
					if(!(lTerm instanceof Variable)) throw new SparqlUCQLanguageException("Only variables are allowed in left hand-side of function expressions");

					Expr rExpr = funct.getArgs().get(1);
					ITerm rTerm = this.checkExpressionTerm(rExpr);

					IAtom atom = this.domainFactory.getSfIntersectsAtom((Variable) lTerm, rTerm);
					this.cqBody.addConjunctedAtom(atom);
				}
			}

			// other functions are ignored

		}
		// An expression whose type is not supported
		else{
			// Disjunction, negation, equality and any other expression kind end the check with an
			// error.
			throw new SparqlUCQLanguageException("Cannot parse filter expression "+ expr + ": only conjunctive queries are allowed ("+expr.getClass()+")");
		}
	}

	/*
	 * Supported terms:
	 *  - string, dateTime, integer and float constants
	 *  - WKT literals
	 *  - variables occurring in the triples of the query
	 */
	private ITerm checkExpressionTerm(Expr term) throws UnrecognizedTypeException, SparqlUCQLanguageException{

		// case of constants of type xsd:string
		if(term instanceof NodeValueString){
			// String constants keep their lexical text and are typed xsd:string.
			NodeValueString nvs = (NodeValueString) term; 
			return this.domainFactory.getConstant(nvs.asString(), "xsd:string");
		}
		// case of constants of type xsd:dateTime
		else if(term instanceof NodeValueDT){
			// Handles both xsd:dateTime and xsd:date constants and writes them with the same
			// patterns as triple literals, so equal dates compare as equal text.
			NodeValueDT nvdt = (NodeValueDT) term;
			XMLGregorianCalendar gregCal = nvdt.getDateTime();

			int year = gregCal.getYear();
			int month = gregCal.getMonth();
			int day = gregCal.getDay();

			// xsd:date constants have no time fields
			if(nvdt.getNode().getLiteralDatatype() instanceof XSDDateType){
				// The date case returns before the time fields are read, so "2020-03-05"^^xsd:date
				// yields the constant "2020-03-05" of type xsd:date.
				Calendar dateCal = Calendar.getInstance();
				// Calendar months are zero-based
				dateCal.set(year, month - 1, day);
				SimpleDateFormat dateFormat = new SimpleDateFormat(this.DATE_FORMAT, this.DATE_LOCALE);
				return this.domainFactory.getConstant(dateFormat.format(dateCal.getTime()), "xsd:date");
			}

			// Fractional seconds are ignored because getSecond returns only the whole seconds.
			int hour = gregCal.getHour();
			int minute = gregCal.getMinute();
			// Math.toIntExact cannot overflow here because the value is a seconds field, at most
			// 60.
			long second = gregCal.getSecond();

			// As in getMastroCQTerm, only the date and time fields are set and the milliseconds
			// are not printed.
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based
			cal.set(year, month - 1, day, hour, minute, Math.toIntExact(second));

			// "2020-03-05T10:15:30"^^xsd:dateTime gives the constant "2020-03-05T10:15:30" of type
			// xsd:dateTime.
			SimpleDateFormat sdf = new SimpleDateFormat(this.DATE_TIME_FORMAT, this.DATE_LOCALE);
			String dateTimeString = sdf.format(cal.getTime());

			return this.domainFactory.getConstant(dateTimeString, "xsd:dateTime");
		}
		// case of constants of type xsd:int/integer
		else if(term instanceof NodeValueInteger){
			NodeValueInteger nvi = (NodeValueInteger) term; 
			// Every integer constant, whatever its declared datatype, is given the type xsd:int.
			return this.domainFactory.getConstant( nvi.asString(), "xsd:int");
		}
		// case of constants of type xsd:float
		else if(term instanceof NodeValueFloat){
			NodeValueFloat nvf = (NodeValueFloat) term; 
			// Float constants keep the text of NodeValueFloat.asString and are typed xsd:float.
			return this.domainFactory.getConstant( nvf.asString(), "xsd:float");
		}
		// single constant
		else if(term instanceof NodeValue){
			// Any other constant is accepted only when it is a GeoSPARQL WKT literal; every other
			// case leaves this branch and ends at the error below.
			NodeValue nv = (NodeValue) term; 
			// Only literals have a datatype; for an IRI constant the datatype stays null and the
			// WKT test fails.
			String datatypeUri = nv.isLiteral() ? nv.getNode().getLiteralDatatypeURI() : null;

			// a WKT literal
			if(datatypeUri != null && datatypeUri.startsWith("http://www.opengis.net/ont/geosparql#") && datatypeUri.substring("http://www.opengis.net/ont/geosparql#".length(), datatypeUri.length()).equals("wktLiteral"))
				return this.domainFactory.getConstant( nv.asString(), "xsd:string");
		}
		// a variable
		else if(term instanceof ExprVar){
			// Variables are checked against varsInTriples only, so a variable that is just a BIND
			// target cannot be used in a FILTER.
			org.apache.jena.sparql.core.Var var = term.asVar(); 
			// checking that this variable appears in some of the triples of the query
			if(!this.varsInTriples.contains(var)) throw new SparqlUCQLanguageException("Variables are allowed in FILTER constraints only if they also p"
			        + "ccur in some of the triples of the query");

			// The variable term is built from the name alone, the same way getMastroCQTerm builds
			// variables, so both refer to one query variable.
			return this.domainFactory.getVariable(var.getName());
		}

		// Cannot recognize expression type
		throw new SparqlUCQLanguageException("Cannot parse expression term "+term+ ": only terms (either variables or constants "
		        + " whose type is string, datetime, integer, or float) are allowed");
	}

	/**
	 * Parses each BIND into a template of constant and variable parts, classifies its target as an
	 * object (IRI form) or a value (CONCAT form), and then checks the classification over all
	 * variables; no atoms are added.
	 */
	private void checkBinds() throws MastroSPARQLConstructParserException {

		for (ElementBind bindEl : bindElements) {
			// A) check: a variable can be bound by only one bind element
			Var var = bindEl.getVar();
			// The target is recorded before the duplicate test, so it is in varsFromBind even if
			// this BIND then fails.
			varsFromBind.add(var);
			// The template map gets the target only at the end of each loop pass, so a second BIND
			// of ?x finds the key from the first and is rejected.
			if (bindVarsTemplateMap.keySet().contains(var))
				throw new MastroSPARQLConstructParserException("The variable " + var + " is bound by multiple Bind forms");

			// B) checking that the expression defining the value of the
			// variable is a template
			List<BindFormTerm> bindTerms = new LinkedList<BindFormTerm>();

			// The outer expression chooses the kind: IRI(...) yields an object and CONCAT(...)
			// yields a value; anything else is rejected.
			Expr expr = bindEl.getExpr();

			// mapping the bound variable to a template 
			if (!(expr instanceof E_IRI)) {
				// A CONCAT target counts as a value variable even if a part later fails to parse,
				// since it is added before the parts are read.
				if (expr instanceof E_StrConcat) {
					// a plain string concatenation yields a value
					valueVarsFromBind.add(var);
					
					// Each argument becomes one template part in order; CONCAT("id-", STR(?n))
					// gives the parts "id-" and ?n.
					E_StrConcat concatExpr = (E_StrConcat) expr;
					List<Expr> args = concatExpr.getArgs();
					// STR of a variable, STR of a string or number, a bare string and a bare
					// variable are accepted; anything else makes the whole BIND fail.
					for (Expr innerExpr : args) {
						BindFormTerm bft;
						// Inner-expression of kind: STR(?var)
						if (innerExpr instanceof E_Str) {
							// STR is peeled off: a variable inside it becomes a variable part, and
							// a string or number inside it becomes a constant part.
							E_Str es = (E_Str) innerExpr;
							Expr eStrArg = es.getArg();
							if (eStrArg instanceof ExprVar) {
								ExprVar ev = (ExprVar) eStrArg;
								bft = new BindFormTerm(ev.asVar());
								varsMentionedInBindFunctions.add(ev.asVar());
							} else if (eStrArg instanceof NodeValueString) {
								NodeValueString nvs = (NodeValueString) eStrArg;
								bft = new BindFormTerm(nvs.getString());
							} else if (eStrArg instanceof NodeValueDecimal
									|| eStrArg instanceof NodeValueDouble
									|| eStrArg instanceof NodeValueFloat
									|| eStrArg instanceof NodeValueInteger) {
								// Numbers keep the expression's toString text as a constant part.
								bft = new BindFormTerm(eStrArg.toString());
							} else {
								throw new MastroSPARQLConstructParserException(
										"It was not possible to parse inner expression of the following bind element: "
												+ bindEl);
							}
						}
						// Inner-expression of kind: "prefix"
						else if (innerExpr instanceof NodeValueString) {
							// A bare string becomes a constant part with its plain string value.
							NodeValueString nvs = (NodeValueString) innerExpr;
							bft = new BindFormTerm(nvs.getString());
						}
						// Inner-expression of kind: ?var
						else if (innerExpr instanceof ExprVar) {
							// A bare variable is treated like STR(?var).
							ExprVar ev = (ExprVar) innerExpr;
							bft = new BindFormTerm(ev.asVar());
							varsMentionedInBindFunctions.add(ev.asVar());
						} 
						// It is something else...
						else {
							throw new MastroSPARQLConstructParserException(
									"It was not possible to parse inner expression of the following bind element: "
											+ bindEl);
						}
						// Adding the current BindFormTerm object
						bindTerms.add(bft);
					}
				}
				else {
					// For example, BIND(STRLEN(?s) AS ?n) fails here because its outer expression
					// is neither IRI nor CONCAT.
					throw new MastroSPARQLConstructParserException(
							"The outer expression of a bind element must be either instance of class E_IRI or E_StrConcat (found "
									+ expr.getClass() + ")");
				}
			}
			else {
			// an IRI expression yields an object
			objectVarsFromBind.add(var);
			
				// IRI(...) targets denote individuals, so they were recorded as object variables
				// above.
				E_IRI iriExp = (E_IRI) expr;
				List<Expr> args = iriExp.getArgs();
				// Only the first argument of IRI(...) is used to build the template.
				Expr innerExpr = args.get(0);
				// Inner-expression is a StrConcat: "prefix" + ?var + ?var2...			
				if(innerExpr instanceof E_StrConcat){
					// IRI(CONCAT("p/", ?id)) gives the template parts "p/" and ?id, with the parts
					// kept in argument order; the same forms as in a plain CONCAT are accepted.
					E_StrConcat concatExpr = (E_StrConcat) innerExpr;
					List<Expr> innerArgs  = concatExpr.getArgs();
					for (Expr innerInnerExpr : innerArgs) {
						BindFormTerm bft;
						// Inner-inner-expression of kind: "prefix"
						if(innerInnerExpr instanceof NodeValueString){
							NodeValueString nvs = (NodeValueString) innerInnerExpr;
							bft = new BindFormTerm(nvs.getString());
						}
						// Inner-inner-expression of kind: ?var
						else if(innerInnerExpr instanceof ExprVar){
							ExprVar ev = (ExprVar) innerInnerExpr;
							bft = new BindFormTerm(ev.asVar());
							varsMentionedInBindFunctions.add(ev.asVar());
						}
						// Inner-inner-expression of kind: STR(?var)
						else if (innerInnerExpr instanceof E_Str) {
							E_Str es = (E_Str) innerInnerExpr;
							Expr eStrArg = es.getArg();
							if (eStrArg instanceof ExprVar) {
								ExprVar ev = (ExprVar) eStrArg;
								bft = new BindFormTerm(ev.asVar());
								varsMentionedInBindFunctions.add(ev.asVar());
							} else if (eStrArg instanceof NodeValueString) {
								NodeValueString nvs = (NodeValueString) eStrArg;
								bft = new BindFormTerm(nvs.getString());
							} else if (eStrArg instanceof NodeValueDecimal
									|| eStrArg instanceof NodeValueDouble
									|| eStrArg instanceof NodeValueFloat
									|| eStrArg instanceof NodeValueInteger) {
								bft = new BindFormTerm(eStrArg.toString());
							} else {
								throw new MastroSPARQLConstructParserException(
										"It was not possible to parse inner expression of the following bind element: "
												+ bindEl);
							}
						} else {
							throw new MastroSPARQLConstructParserException(
									"It was not possible to parse inner expression of the following bind element: "
											+ bindEl);
						}
						// Adding the current BindFormTerm object
						bindTerms.add(bft);
					}
				}
				// Inner-expression is not a StrConcat
				else{
					// Without a CONCAT the template has exactly one part.
					BindFormTerm bft;
					// Outer-inner-expression of kind: "Value"
					if(innerExpr instanceof NodeValueString){
						NodeValueString nvs = (NodeValueString) innerExpr;
						bft = new BindFormTerm(nvs.getString());
					}
					// Outer-inner-expression of kind: STR(?var)
					else if(innerExpr instanceof E_Str){
						E_Str es = (E_Str) innerExpr;
						Expr eStrArg = es.getArg();
						if (eStrArg instanceof ExprVar) {
							ExprVar ev = (ExprVar) eStrArg;
							bft = new BindFormTerm(ev.asVar());
							varsMentionedInBindFunctions.add(ev.asVar());
						} else if (eStrArg instanceof NodeValueString) {
							NodeValueString nvs = (NodeValueString) eStrArg;
							bft = new BindFormTerm(nvs.getString());
						} else if (eStrArg instanceof NodeValueDecimal
								|| eStrArg instanceof NodeValueDouble
								|| eStrArg instanceof NodeValueFloat
								|| eStrArg instanceof NodeValueInteger) {
							bft = new BindFormTerm(eStrArg.toString());
						} else {
							throw new MastroSPARQLConstructParserException(
									"It was not possible to parse inner expression of the following bind element: "
											+ bindEl);
						}

					}
					// Outer-inner-expression of kind: ?var
					else if(innerExpr instanceof ExprVar){
						ExprVar ev = (ExprVar) innerExpr;
						bft = new BindFormTerm(ev.asVar());
						varsMentionedInBindFunctions.add(ev.asVar());

					}
					// Outer-inner-expression cannot be parsed...
					else{
						throw new MastroSPARQLConstructParserException(
								"It was not possible to parse inner expression of the following bind element: "
										+ bindEl);
					}
					// Adding the current BindFormTerm object
					bindTerms.add(bft);
				}
			}
			// Stored only after every part has parsed; an error earlier leaves no entry for this
			// target.
			bindVarsTemplateMap.put(var, bindTerms);
		}

		// Now that BIND variables are classified, repeat the object/value check over all of them.
		Set<Var> allValueVars = getValueVars();
		// For example, a data-property object ?v that is also bound by IRI(...) fails here.
		for (Var v : getObjectVars()) {
			if (allValueVars.contains(v))
				throw new MastroSPARQLConstructParserException("The variable " + v + " occur both in object and in value position");
		}

		// Each variable inside a BIND template must come from a triple, so BIND(IRI(?u) AS ?x)
		// with ?u in no triple is rejected.
		for (Var v : varsMentionedInBindFunctions) {
			if (!varsInTriples.contains(v))
				throw new MastroSPARQLConstructParserException("The variable " + v + " must occur in at leat one triple of the query body");
		}
	}

	/**
	 * Requires varsFromBind to be filled, so it has to run after checkBinds, as checkBody ensures.
	 */
	private void checkOrderByVars() throws MastroSPARQLConstructParserException {

		// An empty list passes without any check.
		for (Var obVar : orderByVars) {
			// Being a BIND target is tested first, so a variable that is both bound and in a
			// triple is still rejected.
			if (this.varsFromBind.contains(obVar))
				throw new MastroSPARQLConstructParserException("Variables occurring in ORDER BY clause cannot be returned by a BIND form");
			// Ordering variables have to come from the triples, as filter variables do.
			if (!this.varsInTriples.contains(obVar)) 
				throw new MastroSPARQLConstructParserException("Variables occurring in ORDER BY clause must occur in every disjunct of the query");
		}
	}

	/*
	 * Below only for debug: toString()
	 */

	@Override
	public String toString() {
		// Dumps the stored elements, then each variable set, then the BIND templates, one item per
		// line under a dashed section heading; set and map entries come in hash order.
		String result = "-------Triples-------\n";
		for(Triple tr : triples)
			result += "-- " + tr.toString() + "\n";

		result += "-------Binds-------\n";
		for(ElementBind eb : bindElements)
			result += "-- " + eb.toString() + "\n";

		result += "-------Filters-------\n";
		for(ElementFilter ef : filterElements)
			result += "-- " + ef.toString() + "\n";

		result += "-------Triple Vars-------\n";
		for(Var v : varsInTriples)
			result += "-- " + v.toString() + "\n";

		result += "-------Triple Value Vars-------\n";
		for(Var v : valueVarsInTriples)
			result += "-- " + v.toString() + "\n";

		result += "-------Triple Object Vars-------\n";
		for(Var v : objectVarsInTriples)
			result += "-- " + v.toString() + "\n";

		result += "-------Bind Vars-------\n";
		for(Var v : varsFromBind)
			result += "-- " + v.toString() + "\n";

		result += "-------Bind Value Vars-------\n";
		for(Var v : valueVarsFromBind)
			result += "-- " + v.toString() + "\n";

		result += "-------Bind Object Vars-------\n";
		for(Var v : objectVarsFromBind)
			result += "-- " + v.toString() + "\n";

		result += "-------Vars in Bind Functions-------\n";
		for(Var v : varsMentionedInBindFunctions)
			result += "-- " + v.toString() + "\n";

		result += "-------Bind Vars Template Map-------\n";
		// Each target is printed with its template parts in order, separated by commas, for
		// example "-- ?x--> [p/, ?id]".
		for(Var v : bindVarsTemplateMap.keySet()){
			result = result + "-- " + v.toString() + "--> [";
			List<BindFormTerm> curr = bindVarsTemplateMap.get(v);
			for(int i = 0; i < curr.size(); i++){
				result = result + curr.get(i).toString();
				if(i < curr.size() - 1) result = result + ", ";
			}
			result += "]\n";
		}

		return result;
	}

}
