package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * An UCQ serializer.
 */
public class UCQXMLSerializer {

	/** CONST */
	public static final String CQ_HEAD = "CQHead";
	/** CONST */
	public static final String CQ = "ConjunctiveQuery";
	/** CONST */
	public static final String UCQ = "UnionOfConjunctiveQueries";
	/** CONST */
	public static final String VAR = "var";
	/** CONST */
	public static final String TERM = "term";
	/** CONST */
	public static final String ATOMIC_ROLE_ATTRIBUTE = "AtomicRoleAttribute";
	/** CONST */
	public static final String ATOMIC_CONCEPT_ATTRIBUTE = "AtomicConceptAttribute";
	/** CONST */
	public static final String ATOMIC_ROLE = "AtomicRole";
	/** CONST */
	public static final String ATOMIC_DOMAIN_VALUE = "AtomicDomainValue";
	/** CONST */
	public static final String ATOMIC_CONCEPT = "AtomicConcept";
	/** CONST */
	public static final String ATOM = "atom";
	/** CONST */
	public static final String NAME = "name";
	/** CONST */
	public static final String CQ_BODY = "CQBody";
	/** CONST */
	public static final String CONST = "const";
	/** CONST */
	public static final String TYPE = "type";
	/** CONST */
	public static final String OBJECT = "object";
	/** CONST */
	public static final String FUNCT = "funct";
	/** CONST */
	public static final String OPERATOR_ATOM = "OperatorAtom";

	/** The factory for the creation of representations of XML elements */
	private DocumentBuilderFactory docBuildFact;
	/** The object which can return a DOM DocumentType instance */
	private DocumentBuilder docBuild;
	/** The document to be fed */
	private Document document;
	/** The output file */
	private File outputFile;
	/** The UCQ to be serialized */
	private IUnionOfConjunctiveQueries ucq;
	
	/**
	 * Returns the XML representation for an ITerm object.
	 * 
	 * @param term the term to be converted
	 * @return the XML Element representing the term
	 */
	private Element getTermElement(ITerm term) {
		// The object returned
		Element termElement = document.createElement(TERM);
		// If the term is a Variable
		if(term instanceof Variable) {
			// Every term is wrapped in a term element. A term of none of the three kinds below
			// yields an empty term element.
			Variable v = (Variable)term;
			Element varElement = document.createElement(VAR);
			varElement.setAttribute(NAME, v.getName());
			termElement.appendChild(varElement);
		}
		// If the term is a Constant
		if(term instanceof Constant) {
			Constant c = (Constant)term;
			Element constElement = document.createElement(CONST);
			Text value = document.createTextNode(c.getName());
			constElement.appendChild(value);
			constElement.setAttribute(TYPE, c.getType());
			termElement.appendChild(constElement);
		}
		// If the term is a ground object
		if(term instanceof DepthOneGroundTerm) {
			DepthOneGroundTerm object = (DepthOneGroundTerm)term;
			// Each constant of the object becomes a const child, in list order, carrying its own
			// type attribute.
			String funct = object.getFunctor();
			List<ValueConstant> values = object.getConstants();
			Element objectElement = document.createElement(OBJECT);
			objectElement.setAttribute(FUNCT, funct);
			
			for(ValueConstant value : values) {
				Element constElement = document.createElement(CONST);
				String type = value.getType();
				constElement.setAttribute(TYPE, type);
				Text val = document.createTextNode(value.getName());
				constElement.appendChild(val);				
				objectElement.appendChild(constElement);
			}
			
			termElement.appendChild(objectElement);
			return termElement;
		}
		return termElement;
	}
	
	/**
	 * Gets the XML representation of an atom.
	 * 
	 * @param atom the atom to be translated
	 * @return the XML representation of the atom
	 */
	private Element getAtomElement(IAtom atom) {
		// The atom to be returned
		Element atomElement = document.createElement(ATOM);
		// If the atom is an operator atom
		if(atom instanceof OperatorAtom) {
			OperatorAtom operator = (OperatorAtom)atom;
			// Operator atoms are handled first and return early, because they carry an operator
			// type rather than an atomic set. Their terms are written in collection order.
			String type = operator.getOperatorType();
			Collection<ITerm> terms = operator.getTermCollection();
			Element operatorElement = document.createElement(OPERATOR_ATOM);
			// Setting type
			operatorElement.setAttribute(TYPE, type);
			for(ITerm term : terms)
				operatorElement.appendChild(getTermElement(term));
			atomElement.appendChild(operatorElement);
			return atomElement;
		}

		// The casts below assume the atom's arity matches its atomic set: unary for concepts,
		// binary for roles and concept attributes, ternary for role attributes. Any other kind of
		// atomic set leaves the atom element empty.
		IAtomicSet as = atom.getAtomicSet();
		if(as instanceof AtomicConcept) {
			AtomicConcept concept = (AtomicConcept)as;
			Element acElement = document.createElement(ATOMIC_CONCEPT);
			// Setting name
			acElement.setAttribute(NAME, concept.getName());
			acElement.appendChild(getTermElement(((UnaryAtom)atom).getTerm()));
			atomElement.appendChild(acElement);
		} if(as instanceof AtomicRole) {
			AtomicRole role = (AtomicRole)as;
			Element acElement = document.createElement(ATOMIC_ROLE);
			// Setting name
			acElement.setAttribute(NAME, role.getName());
			acElement.appendChild(getTermElement(((BinaryAtom)atom).getFirstTerm()));
			acElement.appendChild(getTermElement(((BinaryAtom)atom).getSecondTerm()));
			atomElement.appendChild(acElement);
		} if(as instanceof ConceptAttribute) {
			ConceptAttribute conceptAttribute = (ConceptAttribute)as;
			Element acElement = document.createElement(ATOMIC_CONCEPT_ATTRIBUTE);
			// Setting name
			acElement.setAttribute(NAME, conceptAttribute.getName());
			acElement.appendChild(getTermElement(((BinaryAtom)atom).getFirstTerm()));
			acElement.appendChild(getTermElement(((BinaryAtom)atom).getSecondTerm()));
			atomElement.appendChild(acElement);
		} if(as instanceof RoleAttribute) {
			RoleAttribute roleAttribute = (RoleAttribute)as;
			Element acElement = document.createElement(ATOMIC_ROLE_ATTRIBUTE);
			// Setting name
			acElement.setAttribute(NAME, roleAttribute.getName());
			acElement.appendChild(getTermElement(((TernaryAtom)atom).getFirstTerm()));
			acElement.appendChild(getTermElement(((TernaryAtom)atom).getSecondTerm()));
			acElement.appendChild(getTermElement(((TernaryAtom)atom).getThirdTerm()));
			atomElement.appendChild(acElement);
		}
		return atomElement;
	}

	/**
	 * Returns the XML representation of the query body.
	 * 
	 * @param body the body of the CQ to be converted
	 * @return the XML Element representing the query body
	 */
	private Element getCQBodyElement(IConjunctiveQueryBody body) {
		Element bodyElement = document.createElement(CQ_BODY);
		// Atoms are written in the iteration order of getConjunctedAtoms().
		for(IAtom atom : body.getConjunctedAtoms())
			bodyElement.appendChild(getAtomElement(atom));
		return bodyElement;
	}
	
	/**
	 * Returns the XML representation of the query head.
	 * 
	 * @param terms the head terms of the CQ to be converted
	 * @return the XML Element representing the query head
	 */
	private Element getCQHeadElement(Collection<ITerm> terms) {
		Element headElement = document.createElement(CQ_HEAD);
		for(ITerm term : terms)
			headElement.appendChild(getTermElement(term));
		return headElement;
	}
	
	/**
	 * Returns the XML representation for a CQ object.
	 * 
	 * @param cq the CQ to be converted
	 * @return the XML Element representing a query
	 */
	private Element getConjunctiveQueryElement(IConjunctiveQuery cq) {
		// The object to be returned
		Element cqElement = document.createElement(CQ);
		// The head is appended before the body, so it is always the first child of
		// ConjunctiveQuery.
		cqElement.appendChild(getCQHeadElement(cq.getHead()));
		cqElement.appendChild(getCQBodyElement(cq.getBody()));
		return cqElement;
	}
	
	/**
	 * The constructor which initializes a serializer parsing an UCQ object 
	 * fed as input. After having constructed the object, the {@link UCQXMLSerializer#serialize(String)}
	 * method can be invoked to produce the serialization. 
	 * 
	 * @param inUcq the UCQ to be translated
	 * @throws ParserConfigurationException
	 */
	public UCQXMLSerializer(IUnionOfConjunctiveQueries inUcq) throws ParserConfigurationException {
		// The whole DOM is built in this constructor. serialize() only writes that result, so
		// later changes to the UCQ do not appear in the output.
		docBuildFact = DocumentBuilderFactory.newInstance();
		docBuild = docBuildFact.newDocumentBuilder();
		// This empty document is replaced below, because a doctype can only be attached when the
		// document is created.
		document = docBuild.newDocument();
		DocumentType newDocType =
			docBuild.getDOMImplementation().createDocumentType(
					"UnionOfConjunctiveQueries",
					null,
					"http://specs.example/dtds/Ucq.dtd");
		// Every helper creates its elements through the document field. This reassignment must
		// therefore happen before the loop at the end, since elements owned by the discarded
		// document cannot be appended to this one.
		document = docBuild.getDOMImplementation().createDocument(
				null,
				"UnionOfConjunctiveQueries",
				newDocType);
		
		ucq = inUcq;
		Element rootElement = document.getDocumentElement();
		Node xslt = document.createProcessingInstruction(
				"xml-stylesheet", 
				"href=\"http://specs.example/xslts/Ucq.xsl\"" + " type=\"text/xsl\"");
		// Inserting before the root places the stylesheet instruction ahead of the root element in
		// the output.
		document.insertBefore(xslt,rootElement);
		for(IConjunctiveQuery cq : ucq.getConjunctiveQueries())
			rootElement.appendChild(getConjunctiveQueryElement(cq));
	}
	
	/**
	 * Performs serialization on the given file. 
	 * 
	 * @param file the file to which the XML is to be saved
	 * @throws IOException
	 * @throws ClassCastException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void serialize(String file) throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// This looks up a DOM implementation that supports Load and Save. The reflective
		// exceptions in the signature come from this registry bootstrap.
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");
		LSSerializer writer = impl.createLSSerializer();
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		LSOutput output = impl.createLSOutput();
		// try-with-resources closes the stream even when writing fails. An existing file at this
		// path is overwritten.
		try (FileOutputStream stream = new FileOutputStream(new File(file))) {
			output.setByteStream(stream);
			writer.write(document, output);
			outputFile = new File(file);
		}
	}
	
	/**
	 * Gets the output file to which the XML has been saved.
	 * 
	 * @return the output file
	 */
	public File getOutputFile() {
		return outputFile;
	}
	
	/**
	 * Gets the source UCQ object.
	 * 
	 * @return the UCQ to be converted
	 */
	public IUnionOfConjunctiveQueries getUCQ() {
		return ucq;
	}
}
