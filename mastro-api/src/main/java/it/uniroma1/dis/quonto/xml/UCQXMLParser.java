package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.Collection;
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
 * UCQXMLParser is a parser that builds an IUnionOfConjunctiveQueries object from a specific XML representation.
 */
public class UCQXMLParser {
	private IDomainFactory domfac;
	private IUnionOfConjunctiveQueries ucq;

	/**
	 * Standard constructor.
	 * @param df the domain factory used for building the query
	 * @param xmlPath the path of the XML file containing the query
	 * @throws SAXException exception raised by the underlying XML parser
	 * @throws IOException exception raised by the underlying XML parser
	 * @throws ParserConfigurationException exception raised by the underlying XML parser
	 * @throws UnrecognizedTypeException if a constant is associated to a type that is not recognized.
	 * @throws OntologyAlphabetException if a term name is used that doesn't belong to the ontology language.
	 * @throws XMLParserException exception raised for a format error of the input XML file
	 */
	public UCQXMLParser(IDomainFactory df, String xmlPath) throws SAXException, IOException, ParserConfigurationException, UnrecognizedTypeException, OntologyAlphabetException, XMLParserException {
		this.domfac = df;
		Document document = parse(xmlPath); //the DOM representation of the XML tree
		
		Node root = document.getDocumentElement();
		// Exact, case-sensitive match on the document element.
		if (!root.getNodeName().equals("UnionOfConjunctiveQueries")) {
			throw new XMLParserException("XML parser error: UnionOfConjunctiveQueries element expected. Found: " + root.getNodeName());	
		}
		
		NodeList queries = root.getChildNodes();
		
		this.ucq = df.getNewUnionOfConjunctiveQueries();
		
		// Every child of the root must be a ConjunctiveQuery or parsing fails, and text nodes
		// count as children too. Comments are already dropped by setIgnoringComments.
		for (int i = 0; i < queries.getLength(); i++) 
			ucq.addQuery(parseConjunctiveQuery(queries.item(i)));
		
	}

	//Parses a conjunctive query
	private IConjunctiveQuery parseConjunctiveQuery(Node node) throws XMLParserException, UnrecognizedTypeException, OntologyAlphabetException {
		if (node.getNodeName().equals("ConjunctiveQuery")) {
			IConjunctiveQuery cq = this.domfac.getConjunctiveQuery();

			// Children are read by position: the first must be CQHead and the second CQBody. Any
			// further children are ignored.
			cq.addHeadTerms(this.getHeadTerms(node.getChildNodes().item(0)));

			IConjunctiveQueryBody body = this.getQueryBody(node.getChildNodes().item(1));

			// Atoms are copied into the query in document order, and the temporary body is not
			// kept.
			for (IAtom atom: body.getConjunctedAtoms())
				cq.addConjunctedQueryAtom(atom);
			
			return cq;
		}
		else
			throw new XMLParserException("XML parser error: ConjunctiveQuery element expected. Found: " + node.getNodeName());

	}
	
	//Parses a term
	private ITerm parseTerm(Node node) throws UnrecognizedTypeException, XMLParserException {
		
		if (node.getNodeName().equals("var")) {
			String var=((Element)node).getAttribute("name");

			return this.domfac.getVariable(var);
		}

		if (node.getNodeName().equals("const")) {
			String cons=node.getTextContent();
			String type= ((Element)node).getAttribute("type");

			// getAttribute returns an empty string when type is absent, so an untyped const
			// becomes a plain value constant.
			if (!type.equals("")) //se è stato dichiarato il tipo
				return this.domfac.getConstant(cons, type);
			else
				return this.domfac.getValueConstant(cons);
		}

		if (node.getNodeName().equals("object")) {
			NodeList constants= node.getChildNodes();
			List<ValueConstant> cs= new LinkedList<ValueConstant>();

			String functor=((Element)node).getAttribute("funct");
			for (int i = 0; i < constants.getLength(); i++) {
				// Each child's text becomes an untyped value constant, in document order, as an
				// argument of the functor. Child element names are not checked.
				cs.add((ValueConstant)this.domfac.getValueConstant(constants.item(i).getTextContent()));
			}

			return this.domfac.getDepthOneGroundTerm(functor, cs);
		}
		
		throw new XMLParserException("XML parser error: term element expected. Found: " + node.getNodeName());
	}

	//Parses a conjunctive query body
	private IConjunctiveQueryBody getQueryBody(Node act) throws UnrecognizedTypeException, OntologyAlphabetException, XMLParserException {
		if (act.getNodeName().equals("CQBody")) {
			ConjunctiveQueryBody body= new ConjunctiveQueryBody(this.domfac);

			NodeList atomNodes=act.getChildNodes();
			for (int j= 0; j < atomNodes.getLength(); j++) {
				Node actAtom=atomNodes.item(j); //Nodo corrente, dovrei controllare che sia un atomo
				// The first child of each atom is taken as its predicate. A predicate name not
				// handled below is skipped without error.
				Node predicate=actAtom.getChildNodes().item(0);

				//CASO CONCETTO ATOMICO
				if (predicate.getNodeName().equals("AtomicConcept")) {
					IAtom a;
					
					String name=((Element)predicate).getAttribute("name");

					// Each argument sits one level down: predicate, then a wrapper element, then
					// the term. Wrapper names are not checked, and argument order is their
					// position.
					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					ITerm t1= this.parseTerm(term1);
					
					a= this.domfac.getUnaryAtom(this.domfac.getAtomicConcept(name),t1);
					body.addConjunctedAtom(a);
				}

				//CASO ATOMO OPERATORE 
				if (predicate.getNodeName().equals("OperatorAtom")) {
					String name=((Element)predicate).getAttribute("type");

					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					
					// Both terms are parsed before the operator type is checked, so a bad term is
					// reported ahead of an unknown operator.
					ITerm t1 = this.parseTerm(term1);
					ITerm t2 = this.parseTerm(term2);


					// Only _not_equal accepts any two terms; the four comparison operators below
					// require a variable as the first term.
					if (name.equals("_not_equal")) {

						IAtom a;

						a = this.domfac.getNotEqualAtom(t1, t2);
						
						body.addConjunctedAtom(a);

					}else if (name.equals("_greater_then")) {
						
						IAtom a;
						
						// QuontoPreconditionException is not in the throws clause, so it is
						// unchecked and reaches the caller outside the declared exceptions.
						if ((t1 instanceof Variable)){
							Variable v1=( Variable)t1;
							a = this.domfac.getGreaterThenAtom(v1, t2);	
						}
						else
							throw new QuontoPreconditionException("First term in operator atoms must be a variable!");
						
						body.addConjunctedAtom(a);

					}else if (name.equals("_greater_equal_then")) {

						IAtom a;
						
						if ((t1 instanceof Variable)){
							Variable v1=( Variable)t1;
							a = this.domfac.getGreaterEqualThenAtom(v1, t2);	
						}
						else
							throw new QuontoPreconditionException("First term in operator atoms must be a variable!");
						
						body.addConjunctedAtom(a);

					}else if (name.equals("_less_then")) {
						
						IAtom a;
						
						if ((t1 instanceof Variable)){
							Variable v1=( Variable)t1;
							a = this.domfac.getLessThenAtom(v1, t2);	
						}
						else
							throw new QuontoPreconditionException("First term in operator atoms must be a variable!");
						
						body.addConjunctedAtom(a);

					}else if (name.equals("_less_equal_then")) {

						IAtom a;
						
						if ((t1 instanceof Variable)){
							Variable v1=( Variable)t1;
							a = this.domfac.getLessEqualThenAtom(v1, t2);	
						}
						else
							throw new QuontoPreconditionException("First term in operator atoms must be a variable!");
						
						body.addConjunctedAtom(a);

					}else {

						throw new QuontoPreconditionException ("Cannot recognize operator atom type: "+name);
					}

				}

				//CASO RUOLO ATOMICO
				if (predicate.getNodeName().equals("AtomicRole")) {
					IAtom a;
					
					String name=((Element)predicate).getAttribute("name");

					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					ITerm t1= this.parseTerm(term1);
					
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					ITerm t2= this.parseTerm(term2);
										
					a= this.domfac.getBinaryAtom(this.domfac.getAtomicRole(name),t1,t2);
					body.addConjunctedAtom(a);
				}

				//CASO ATTRIBUTO DI RUOLO
				if (predicate.getNodeName().equals("AtomicRoleAttribute")) {
					IAtom a;

					String name=((Element)predicate).getAttribute("name");

					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					ITerm t1= this.parseTerm(term1);
					
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					ITerm t2= this.parseTerm(term2);
					
					// Role attributes take three arguments, while concept attributes below take
					// two and are built as binary atoms.
					Node term3 = predicate.getChildNodes().item(2).getChildNodes().item(0);
					ITerm t3= this.parseTerm(term3);
					
					a= this.domfac.getTernaryAtom(this.domfac.getRoleAttribute(name),t1, t2,t3);
					body.addConjunctedAtom(a);
				}

				//CASO ATTRIBUTO DI CONCETTO
				if (predicate.getNodeName().equals("AtomicConceptAttribute")) {
					IAtom a;

					String name=((Element)predicate).getAttribute("name");

					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					ITerm t1= this.parseTerm(term1);
					
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					ITerm t2= this.parseTerm(term2);
										
					a= this.domfac.getBinaryAtom(this.domfac.getConceptAttribute(name),t1, t2);
					body.addConjunctedAtom(a);
				}
			}
			return body;
		}
		else 
			throw new XMLParserException("XML parser error: CQBody element expected. Found: " + act.getNodeName());
	}

	//Parses the head terms of a conjunctive query
	private Collection<ITerm> getHeadTerms(Node node) throws UnrecognizedTypeException, XMLParserException {
		Vector<ITerm> terms= new Vector<ITerm>();

		if (node.getNodeName().equals("CQHead")) {
			NodeList list= node.getChildNodes();

			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeName().equals("term")){
					// Only the first child of each term element is parsed. An empty CQHead yields
					// an empty head.
					terms.add(this.parseTerm(list.item(i).getFirstChild()));
				}
				else
					throw new XMLParserException("XML parser error: term element expected. Found: " + list.item(i).getNodeName());
			}

			return terms;
		}
		else 
			throw new XMLParserException("XML parser error: CQHead element expected. Found: " + node.getNodeName());
	}

	/**
	 * Returns the UCQ parsed from the XML file. 
	 * @return an IUnionOfConjunctiveQuery object representing the UCQ parsed.
	 */
	public IUnionOfConjunctiveQueries getUCQ() {
		return this.ucq;
	}

	/**
	 * Parses a file that contains a UCQ representation in XML and returns a built-in DOM tree of the parsed XML document.
	 * @param xmlFileName the name of the XML file to parse.
	 * @return the DOM tree of the parsed XML document.
	 * @throws SAXException as in {@link DocumentBuilder#parse(String)}.
	 * @throws IOException as in {@link DocumentBuilder#parse(String)}.
	 * @throws ParserConfigurationException in case of an encountered error of the XML parser.
	 */
	private Document parse(String xmlFileName) throws SAXException,	IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Validation is what makes setIgnoringElementContentWhitespace take effect. Without it,
		// whitespace text nodes would reach the strict child-name checks.
		factory.setValidating(true);

		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);

		// external general and parameter entities are not resolved (XXE)
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);

		DocumentBuilder builder = null;
		Document document = null;
		

		builder = factory.newDocumentBuilder();
		document = builder.parse( xmlFileName );
		return document;
	}
}
