/*
 * Reads a union of conjunctive queries from an XML file into the domain model. The constructor
 * parses the file with a validating DOM builder. It then reads the root's direct "var" children as
 * head variables and its "CQBody" children as bodies, and builds each atom's terms through
 * parseTerm with one shared domain factory. Each body becomes its own conjunctive query carrying
 * the same head terms, and the union is kept for getUCQ.
 */
package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An UCQ parser.
 */
public class UCQXMLParserOld {

	/** The domain factory. */
	private IDomainFactory domfac = DomainFactory.getFactory();
		
	/** The UCQ we read. */
	private UnionOfConjunctiveQueries query = null;
	
	/**
	 * The constructor.
	 * 
	 * @param xmlPath the source file containing the UCQ
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	public UCQXMLParserOld(String xmlPath) throws SAXException, IOException, ParserConfigurationException, UnrecognizedTypeException, OntologyAlphabetException {
		
		Document document = parse(xmlPath);
		int size = document.getChildNodes().getLength();
		// Item 1 of the document's top-level nodes is taken as the query root; unless there are
		// exactly two top-level nodes, nothing is built and the query field stays null.
		if(size == 2) {
			// Head terms and bodies are both read from that same root node.
			Vector<ITerm> terms = getHeadTerms(document.getChildNodes().item(1));
			Vector<IConjunctiveQueryBody> bodies = getQueryBodies(document.getChildNodes().item(1));
			query = new UnionOfConjunctiveQueries(domfac);
			Iterator i = bodies.iterator();
			while(i.hasNext()) {
				// A fresh query is made per body, so the union gets one disjunct per CQBody
				// element; for example, head vars x,y and two CQBody elements yield two queries,
				// both headed (x,y), sharing one head vector.
				ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
				cq.addHeadTerms(terms);
				// The cast holds because getQueryBodies only ever stores ConjunctiveQueryBody
				// instances.
				ConjunctiveQueryBody body = (ConjunctiveQueryBody)i.next();
				Collection<IAtom> atoms = body.getConjunctedAtoms();
				Iterator j = atoms.iterator();
				while(j.hasNext()) {
					IAtom atom = (IAtom)j.next();
					cq.addConjunctedQueryAtom(atom);
				}
				query.addNecessaryQuery(cq);
			}
		}
	}
	
	/**
	 * Parses a term.
	 * 
	 * @param node the source node
	 * @return the resulting Term
	 * @throws UnrecognizedTypeException
	 */
	private ITerm parseTerm(Node node) throws UnrecognizedTypeException {
		// If the node is a Variable
		if(node.getNodeName().equals("var")) {
			// Variables are named by the "var" attribute, not by the element's text.
			String var = ((Element)node).getAttribute("var");
			return domfac.getVariable(var);
		}
		// If the node is a Constant
		else if(node.getNodeName().equals("const")) {
			String cons = node.getTextContent();
			String type = ((Element)node).getAttribute("type");
			// A const with a non-empty type attribute becomes a typed constant; otherwise only its
			// text is used, as an untyped value constant.
			if(!type.equals(""))
				return domfac.getConstant(cons, type);
			else
				return domfac.getValueConstant(cons);
		}
		// If there is an object
		else if(node.getNodeName().equals("object")) {
			// Every child node's text becomes one value-constant argument of the functor, in
			// document order, so any stray child node would also add an argument.
			NodeList constants = node.getChildNodes();
			List<ValueConstant> cs = new LinkedList<ValueConstant>();
			String functor = ((Element)node).getAttribute("functor");
			// Any element other than var, const or object falls through to an unchecked
			// RuntimeException with no message.
			for(int i = 0;i < constants.getLength();i++)
				cs.add((ValueConstant)domfac.getValueConstant(constants.item(i).getTextContent()));
			return domfac.getDepthOneGroundTerm(functor, cs);
		}
		else
			throw new RuntimeException();
	}
	
	/**
	 * Parses the UCQ query bodies.
	 * 
	 * @param node the source XML node
	 * @return the query bodies parsed
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 */
	private Vector<IConjunctiveQueryBody> getQueryBodies(Node node) throws UnrecognizedTypeException, OntologyAlphabetException {
		NodeList list = node.getChildNodes();
		Vector<IConjunctiveQueryBody> bodies = new Vector<IConjunctiveQueryBody>();
		IAtom a;
		for(int i = 0;i < list.getLength();i++) {
			Node act = list.item(i);
			// Only children named CQBody are read here; the head's var children are skipped.
			if(act.getNodeName().equals("CQBody")) {
				ConjunctiveQueryBody body = new ConjunctiveQueryBody(domfac);
				NodeList atomNodes = act.getChildNodes();
				for(int j = 0;j < atomNodes.getLength();j++) {
					Node actAtom = atomNodes.item(j);
					// Lookups are positional: each CQBody child wraps a predicate element as its
					// first child, and each predicate child wraps a term as its first child. So
					// extra text or comment nodes would shift these indexes.
					Node predicate = actAtom.getChildNodes().item(0);
					// Unary atom
					if(predicate.getNodeName().equals("AtomicConcept")) {
						String name = ((Element)predicate).getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						a = domfac.getUnaryAtom(domfac.getAtomicConcept(name), t1);
						body.addConjunctedAtom(a);
					}
					// Operator atom
					if(predicate.getNodeName().equals("OperatorAtom")) {
						// For operator atoms the "type" attribute picks the operator; NOT_EQUAL
						// takes any two terms.
						String name = ((Element)predicate).getAttribute("type");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						ITerm t2 = parseTerm(term2);
						if(name.equals("NOT_EQUAL")) {
							a = domfac.getNotEqualAtom(t1, t2);
							body.addConjunctedAtom(a);
						} else if(name.equals("GREATER_THEN")) {
							// The four ordering comparisons require the first term to be a
							// variable and throw QuontoPreconditionException otherwise.
							if(!(t1 instanceof Variable))
								throw new QuontoPreconditionException("First term in operator atoms must be a variable!"); 
							Variable v1 = (Variable)t1;
							a = domfac.getGreaterThenAtom(v1, t2);
							body.addConjunctedAtom(a);
						} else if(name.equals("GREATER_EQUAL_THEN")) {
							if(!(t1 instanceof Variable))
								throw new QuontoPreconditionException("First term in operator atoms must be a variable!"); 
							Variable v1 = (Variable)t1;
							a = domfac.getGreaterEqualThenAtom(v1, t2);
							body.addConjunctedAtom(a);
						} else if(name.equals("LESS_THEN")) {
							if(!(t1 instanceof Variable))
								throw new QuontoPreconditionException("First term in operator atoms must be a variable!"); 
							Variable v1 = (Variable)t1;
							a = domfac.getLessThenAtom(v1, t2);
							body.addConjunctedAtom(a);
						} else if(name.equals("LESS_EQUAL_THEN")) {
							if(!(t1 instanceof Variable))
								throw new QuontoPreconditionException("First term in operator atoms must be a variable!"); 
							Variable v1 = (Variable)t1;
							a = domfac.getLessEqualThenAtom(v1, t2);
							body.addConjunctedAtom(a);
						} else {
							// An unrecognised operator type aborts the whole parse.
							throw new QuontoPreconditionException("Cannot recognize operator atom type: " + name);
						}
					}
					// Unary atom
					if(predicate.getNodeName().equals("AtomicDomainValue")) {
						String name = ((Element)predicate).getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						// Same shape as AtomicConcept, but the name is resolved as an atomic value
						// set.
						a = domfac.getUnaryAtom(domfac.getAtomicValueSet(name), t1);
						body.addConjunctedAtom(a);
					}
					// Binary Atom
					if(predicate.getNodeName().equals("AtomicRole")) {
						String name = ((Element)predicate).getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						// Term wrappers 0 and 1 give the role's first and second arguments, in
						// that order.
						Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
						ITerm t2 = parseTerm(term2);
						a = domfac.getBinaryAtom(domfac.getAtomicRole(name), t1, t2);
						body.addConjunctedAtom(a);						
					}
					// Ternary Atom
					if(predicate.getNodeName().equals("AtomicRoleAttribute")) {
						String name = ((Element)predicate).getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
						ITerm t2 = parseTerm(term2);
						Node term3 = predicate.getChildNodes().item(2).getChildNodes().item(0);
						ITerm t3 = parseTerm(term3);
						// A role attribute carries three term wrappers, mapped in order to the
						// ternary atom's three terms.
						a = domfac.getTernaryAtom(domfac.getRoleAttribute(name), t1, t2, t3);
						body.addConjunctedAtom(a);						
					}
					// Binary Atom
					if(predicate.getNodeName().equals("AtomicConceptAttribute")) {
						String name = ((Element)predicate).getAttribute("name");
						Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
						ITerm t1 = parseTerm(term1);
						Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
						ITerm t2 = parseTerm(term2);
						// Built as a binary atom like a role, but over a concept attribute.
						a = domfac.getBinaryAtom(domfac.getConceptAttribute(name), t1, t2);
						body.addConjunctedAtom(a);						
					}
				}
				// A CQBody with no atom children still adds an empty body, and so an empty-bodied
				// query.
				bodies.add(body);
			}
		}
		return bodies;
	}
	
	/**
	 * Parses the terms of the queries head.
	 * 
	 * @param node the source XML node
	 * @return the vector of terms parsed
	 */
	private Vector<ITerm> getHeadTerms(Node node) {
		NodeList list = node.getChildNodes();
		Vector<ITerm> terms = new Vector<ITerm>();
		for(int i = 0;i < list.getLength();i++) {
			Node act = list.item(i);
			// Only direct "var" children of the root count, in document order; a repeated variable
			// is added again each time it appears.
			if(act.getNodeName().equals("var")) {
				String var = ((Element)act).getAttribute("var");
				terms.add(domfac.getVariable(var));
			}
		}
		return terms;
	}
	
	/**
	 * Gets the UCQ parsed.
	 * 
	 * @return the UCQ parsed
	 */
	public IUnionOfConjunctiveQueries getUCQ() {
		// Returns null when the constructor's two-node check failed.
		return query;
	}
	
	/**
	 * Performs parsing, returning the Document object obtained.
	 * 
	 * @param xmlFileName the source filename
	 * @return the parsing result (as Document)
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
    private Document parse(String xmlFileName) 
    	throws SAXException, IOException, ParserConfigurationException {
    	      // Step 1: create a DocumentBuilderFactory
    	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    	      // Optional: set various configuration options
    	      factory.setValidating(true);
    	      // The JAXP builder only drops whitespace in element-only content while validating
    	      // against a DTD. Without this, whitespace text nodes would shift the positional
    	      // item(0) lookups used throughout.
    	      factory.setIgnoringElementContentWhitespace(true);
    	      // Comments are dropped for the same reason: as child nodes they would displace the
    	      // expected elements.
    	      factory.setIgnoringComments(true);
    	      // Do not resolve external general entities
    	      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

    	      // Step 2: create a DocumentBuilder that satisfies the constraints
    	      // specified by the DocumentBuilderFactory
    	      DocumentBuilder builder = null;
    	      Document document = null;
    	      
    		  // The builder is created after configuration so it carries every option set above.
    		  builder = factory.newDocumentBuilder();
    		  // The file name is handed to the builder as a URI string; parse and validation
    		  // failures propagate to the constructor.
    		  document = builder.parse(xmlFileName);
    	      
    		  return document;
    }
}
