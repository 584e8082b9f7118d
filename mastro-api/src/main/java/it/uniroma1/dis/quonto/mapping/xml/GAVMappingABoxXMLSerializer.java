package it.uniroma1.dis.quonto.mapping.xml;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicUnarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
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
 * Builds the whole DOM tree once, in the constructor, from the given GAVMappingABox. Later changes
 * to that ABox do not reach the document, so both getDocument and serialize show its state at
 * construction time.
 */
public class GAVMappingABoxXMLSerializer {

	// Declare static final variables to handle XML
	public static final String FUNCT = "funct";
	public static final String TYPE = "type";
	public static final String ID = "id";
	/**
	 * The atom and variable elements write the literal "name" rather than this constant, so
	 * renaming it alone changes neither of them.
	 */
	public static final String NAME = "name";
	public static final String BODY = "body";
	public static final String MAPPING = "mapping";
	public static final String SQL_OBJ_VAR = "sqlObjVar";
	public static final String SQL_OBJ_VAR_LIST = "sqlObjVarList";
	public static final String OBJ_MAP = "objMap";
	public static final String SQL_VALUE_VAR = "sqlValueVar";
	public static final String MAP = "map";
	public static final String DT_VAR = "dtVar";
	public static final String VALUE_MAP = "valueMap";
	public static final String HEAD = "head";
	public static final String PASSWORD = "password";
	public static final String USERNAME = "username";
	public static final String URL = "url";
	public static final String DRIVER = "driver";
	public static final String MANAGER = "manager";
	public static final String DATASOURCE = "datasource";
	public static final String MAPPINGS = "mappings";
	/**
	 * Name of the root element. The constructor also passes the literal "abox" as the document
	 * type name, so the two must be changed together.
	 */
	public static final String ABOX = "abox";

	// Declare private member variables to hold the XML document properties and
	// information
	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuild;
	/**
	 * Built fully in the constructor and never rebuilt; every later call reads this same tree.
	 */
	private Document document;
	private GAVMappingABox abox;

	/**
	 * Creates a serializer corresponding to an {@link GAVMappingABox}.
	 * @param a
	 *            The GAVMappingABox to be serialized to an XML Document
	 * @throws ParserConfigurationException
	 * @throws OntologyAlphabetException
	 */
	public GAVMappingABoxXMLSerializer(GAVMappingABox a) throws ParserConfigurationException, OntologyAlphabetException {
		// Set the private member object equals to the parameter abox
		abox = a;
		// Instantiate the document builder factory
		docBuildFact = DocumentBuilderFactory.newInstance();
		// Instantiate the document builder
		docBuild = docBuildFact.newDocumentBuilder();
		// Create the document type with the system URI to be used for the DTD
		// validation of the document
		DocumentType newDocType = docBuild
				.getDOMImplementation()
				.createDocumentType("abox", null, "http://www.mappings.example/quonto/specs/dtds/Mappings.dtd");
		// Create the DOM document with the system identifier set with the
		// document type just above created
		document = docBuild.getDOMImplementation().createDocument(null, ABOX, newDocType);
		// Get the root element
		Element rootElement = document.getDocumentElement();
		// Creates the processing instruction for the optional XSL stylesheet
		// located at a given URI
		Node xslt = document
				.createProcessingInstruction(
						"xml-stylesheet",
						"href=\"http://www.mappings.example/quonto/specs/xslts/Mappings.xsl\" type=\"text/xsl\"");
		// Inserts the processing instruction before the root element
		document.insertBefore(xslt, rootElement);
		// Generates the entire XML tree of the GAVMappingABox
		generateABoxXML(rootElement);
	}

	/**
	 * Returns the ABox associated to this serializer.
	 * @return The ABox associated to this serializer.
	 */
	public IABox getABox() {
		// Returns the GAVMappingABox given to the constructor, seen through its IABox interface.
		return abox;
	}

	/**
	 * Saves the current document of this serializer to the file with pathname.
	 * @param pathName
	 *            the pathname of the file where the document is saved
	 * @throws IOException
	 * @throws ClassCastException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void serialize(String pathName) throws IOException, ClassCastException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		// The implementation of this method is based on the DOM 3 interface.
		// Get the DOM 3 implementation
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		// The registry is asked for an implementation with the "LS" (Load and Save) feature; the
		// cast relies on the result being a DOMImplementationLS.
		DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
		// Creates an object capable of serializing a DOM document into a
		// character stream
		LSSerializer writer = impl.createLSSerializer();
		// Set the configuration of the LSSerializer for the pretty printing
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		// Creates an object to be used to specify the destination of data for
		// the LSSerializer.
		LSOutput output = impl.createLSOutput();
		// Sets the stream of the destination file
		FileOutputStream out = new FileOutputStream(new File(pathName));
		// The file is created, or emptied if it exists, before writing starts. The finally block
		// closes the stream whether or not the write throws.
		try {
			output.setByteStream(out);
			// The actual method for serializing the DOM document to the file.
			writer.write(document, output);
		} finally {
			out.close();
		}
	}

	/**
	 * Returns the live tree, not a copy, so edits made by a caller show up in a later serialize.
	 */
	public Document getDocument() {
		return document;
	}

	// Get the body element
	private Element getBodyElement(IConjunctiveQueryBody body) {
		// Create the CQBody element
		Element bodyElement = document.createElement("CQBody");
		// For every atom in the body
		for (IAtom atom : body.getConjunctedAtoms()) {
			// Get the atom element
			bodyElement.appendChild(this.getAtomElement(atom));
		}
		// Return the body element
		return bodyElement;
	}

	// Method for the generation of the ABox XML
	private void generateABoxXML(Element rootElement) throws DOMException,
			ParserConfigurationException {

		// Create the mappings element
		Element mappingsElement = document.createElement(MAPPINGS);
		// Get the data source manager
		AbstractDataSourceManager manager = abox.getDataSourceManager();
		// Create the datasource element
		Element datasourceElement = document.createElement(DATASOURCE);
		// Create the manager element
		Element managerElement = document.createElement(MANAGER);
		// Get the manager name and create a node accordingly
		Text textManager = document.createTextNode(manager.getClass().getCanonicalName());
		// Append the manager name
		managerElement.appendChild(textManager);
		// Create the driver element
		Element driverElement = document.createElement(DRIVER);
		// Get the driver and create a node accordingly
		Text driverManager = document.createTextNode(manager.getJDBCDriver());
		// Append the driver name
		driverElement.appendChild(driverManager);
		// Create the url element
		Element urlElement = document.createElement(URL);
		// Get the url and create a node accordingly
		Text urlManager = document.createTextNode(manager.getJDBCUrl());
		// Append the url
		urlElement.appendChild(urlManager);
		// Created here but appended later. The children of datasource always come in the order
		// manager, driver, url, username, password, set by the appends below.
		Element userElement = document.createElement(USERNAME);
		// Get the user name and create a node accordingly
		Text userManager = document.createTextNode(manager.getJDBCUsername());
		// Append the user name
		userElement.appendChild(userManager);
		Element passwordElement = document.createElement(PASSWORD);
		// Get the password and create a node accordingly
		Text passwordManager = document.createTextNode(manager.getJDBCPassword());
		// Append the password
		passwordElement.appendChild(passwordManager);
		// Append the manager element to the data source element
		datasourceElement.appendChild(managerElement);
		// Append the driver element to the data source element
		datasourceElement.appendChild(driverElement);
		// Append the url element to the data source element
		datasourceElement.appendChild(urlElement);
		// Append the username element to the data source element
		datasourceElement.appendChild(userElement);
		// Append the password element to the data source element
		datasourceElement.appendChild(passwordElement);

		// For each mapping
		for (GeneralGAVMapping map : abox.getGeneralGAVMappings()) {
			// Append the mapping element to the mappings element
			mappingsElement.appendChild(generateGeneralGAVMappingElement(map));
		}

		// Append the data source element to the root element
		rootElement.appendChild(datasourceElement);
		// Append the mappings element to the root element
		rootElement.appendChild(mappingsElement);

	}

	// Method for generating the head XML element of a mapping
	private Element generateCQBodyElement(IConjunctiveQueryBody body) throws DOMException,
			ParserConfigurationException {

		// Create the head element
		Element headElement = document.createElement(HEAD);

		// Append to this element the body element
		headElement.appendChild(this.getBodyElement(body));

		// The head of a mapping is written as a head element that wraps one CQBody, with one atom
		// child per conjuncted atom, in iteration order.
		return headElement;
	}

	// This method generates the XML elements of a term mapping
	private Element generateTermMappingElement(ITermMapping tm) {
		// Create the mapping element
		Element tmElement = document.createElement(MAP);
		// If it is a value mapping
		if (tm instanceof ValueMapping) {
			// Cast the value mapping
			ValueMapping vm = (ValueMapping) tm;
			// Create the value map element
			Element vmElement = document.createElement(VALUE_MAP);
			// Create the dt variable element
			Element dtVarElement = document.createElement(DT_VAR);
			// Creat the text with the term name
			Text termText = document.createTextNode(vm.getTerm().getName());
			// append the term name
			dtVarElement.appendChild(termText);
			// Create the sql variable element
			Element sqlValueVarElement = document.createElement(SQL_VALUE_VAR);
			// Set the attribute with the data type of the variable
			sqlValueVarElement.setAttribute(TYPE, vm.getType());
			// Create the text with the variable name
			Text sqlVarText = document.createTextNode(vm.getSqlVariable());
			// append this text
			sqlValueVarElement.appendChild(sqlVarText);

			// append the value mapping
			vmElement.appendChild(dtVarElement);
			// append the sql value variable element of this value mapping
			vmElement.appendChild(sqlValueVarElement);
			// Append the value mapping to the map element
			tmElement.appendChild(vmElement);

		}
		// If it is an object mapping
		if (tm instanceof ObjectMapping) {
			// Cast to the object mapping
			ObjectMapping om = (ObjectMapping) tm;
			// Create the object map element
			Element omElement = document.createElement(OBJ_MAP);
			// Create the data typed variable element
			Element dtVarElement = document.createElement(DT_VAR);
			// Create the text for the object
			// corresponding to the data typed variable
			Text termText = document.createTextNode(om.getTerm().getName());
			// Append the text to the dt variable element
			dtVarElement.appendChild(termText);
			// Create the sql object variable list element
			Element sqlVarListElement = document.createElement(SQL_OBJ_VAR_LIST);
			// Set the attribute corresponding to the object mapping functor
			sqlVarListElement.setAttribute(FUNCT, om.getFunctor());
			// Get the sql variables corresponding to the object mapping
			String[] sqlVars = om.getSqlVariables();
			// For each variable
			for (int i = 0; i < sqlVars.length; i++) {
				// Create the sql object variable element
				Element sqlVar = document.createElement(SQL_OBJ_VAR);
				// Create the text corresponding to the variable
				Text sv = document.createTextNode(sqlVars[i]);
				// Append the text to the variable element
				sqlVar.appendChild(sv);
				// Append this variable to the list
				sqlVarListElement.appendChild(sqlVar);
			}
			// Append the dt variable to the object map
			omElement.appendChild(dtVarElement);
			// Append the list of sql object variables corresponding to the
			// object mapping
			omElement.appendChild(sqlVarListElement);
			// Append the object mapping to the map element
			tmElement.appendChild(omElement);
			// An object mapping yields a map holding one objMap: first the dtVar with the term
			// name, then the sqlObjVarList whose sqlObjVar children keep the array order. An empty
			// array gives an empty list that still carries the funct attribute.
			return tmElement;

		}

		// Reached for a value mapping, or for a term mapping of neither type; the latter yields an
		// empty map element.
		return tmElement;

	}

	// Method for the generation of the mapping XML element
	private Element generateGeneralGAVMappingElement(GeneralGAVMapping mapping) throws DOMException,
			ParserConfigurationException {

		// Create a mapping element
		Element mappingElement = document.createElement(MAPPING);
		// Set the attribute corresponding to the mapping id
		mappingElement.setAttribute(ID, mapping.getId());
		// Append the element corresponding to the head of the mapping to the
		// mapping element
		mappingElement.appendChild(this.generateCQBodyElement(mapping.getHead()));
		// For each term mapping
		for (ITermMapping tm : mapping.getTermMappings()) {
			// Append the corresponding term mapping element to the mapping
			// element
			mappingElement.appendChild(this.generateTermMappingElement(tm));
		}

		// Create a body element
		Element body = document.createElement(BODY);
		// Append to the body and element a text with the body string
		body.appendChild(document.createTextNode(mapping.getBody()));
		// Append the body element to the mapping element
		mappingElement.appendChild(body);

		// The children of a mapping always come in this order: head, then one map per term mapping
		// in iteration order, then body holding the raw body string as text.
		return mappingElement;
	}

	// Get the atom element
	private Element getAtomElement(IAtom atom) {

		// Each atom element wraps exactly one set element, which holds the term elements in
		// argument order.
		Element queryElement = document.createElement("atom");
		if (atom instanceof UnaryAtom) {
			UnaryAtom ua = (UnaryAtom) atom;
			ITerm term = ua.getTerm();
			// The atomic set of a UnaryAtom is cast to IAtomicUnarySet; any other set type raises
			// ClassCastException here.
			IAtomicUnarySet unarySet = (IAtomicUnarySet) ua.getAtomicSet();
			Element unarySetElement = null;
			if (unarySet instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) unarySet;
				unarySetElement = document.createElement("AtomicConcept");
				unarySetElement.setAttribute("name", ac.getName());
			}

			Element termElement = getTermElement(term);
			// Only an AtomicConcept unary set is given an element here; for any other unary set
			// the variable is still null at this point.
			unarySetElement.appendChild(termElement);
			queryElement.appendChild(unarySetElement);
		} else if (atom instanceof BinaryAtom) {
			BinaryAtom ba = (BinaryAtom) atom;
			IAtomicBinarySet binarySet = (IAtomicBinarySet) ba.getAtomicSet();
			ITerm firstTerm = ba.getFirstTerm();
			ITerm secondTerm = ba.getSecondTerm();

			Element binarySetElement = null;
			if (binarySet instanceof AtomicRole) {
				AtomicRole ar = (AtomicRole) binarySet;
				binarySetElement = document.createElement("AtomicRole");
				binarySetElement.setAttribute("name", ar.getName());
			} else {
				// Any binary set that is not an AtomicRole is cast to ConceptAttribute. A
				// different implementation raises ClassCastException.
				ConceptAttribute ca = (ConceptAttribute) binarySet;
				binarySetElement = document.createElement("AtomicConceptAttribute");
				binarySetElement.setAttribute("name", ca.getName());
			}

			// Terms are appended first, then second, so their order in the XML follows their order
			// in the atom.
			Element firstTermElement = getTermElement(firstTerm);
			binarySetElement.appendChild(firstTermElement);
			Element secondTermElement = getTermElement(secondTerm);
			binarySetElement.appendChild(secondTermElement);
			queryElement.appendChild(binarySetElement);
		} else if (atom instanceof TernaryAtom) {
			TernaryAtom ta = (TernaryAtom) atom;
			IAtomicTernarySet ternarySet = (IAtomicTernarySet) ta.getAtomicSet();
			ITerm firstTerm = ta.getFirstTerm();
			ITerm secondTerm = ta.getSecondTerm();
			ITerm thirdTerm = ta.getThirdTerm();

			// Currently, only the attributes are treated as atomic ternary set
			RoleAttribute ra = (RoleAttribute) ternarySet;
			// Every ternary atom is written as AtomicRoleAttribute, because the cast above accepts
			// only RoleAttribute.
			Element ternarySetElement = document.createElement("AtomicRoleAttribute");
			ternarySetElement.setAttribute("name", ra.getName());

			Element firstTermElement = getTermElement(firstTerm);
			ternarySetElement.appendChild(firstTermElement);
			Element secondTermElement = getTermElement(secondTerm);
			ternarySetElement.appendChild(secondTermElement);
			Element thirdTermElement = getTermElement(thirdTerm);
			ternarySetElement.appendChild(thirdTermElement);
			queryElement.appendChild(ternarySetElement);
		} else {
			// Atoms that are not unary, binary or ternary stop the whole serialization. Since this
			// runs from the constructor, no serializer is created.
			throw new QuontoPreconditionException("Cannot recognize the atom " + atom
					+ " in the denial constraint ");
		}
		return queryElement;
	}

	// Get a term element
	private Element getTermElement(ITerm term) {
		// Create a term element
		Element termElement = document.createElement("term");
		// Declare a term type
		String termType = null;
		// If the term is a variable
		if (term instanceof Variable) {
			// Set the term type to variable
			termType = "var";
			// Create a variable element
			Element varElement = document.createElement(termType);
			// Set the attribute name for the variable
			varElement.setAttribute("name", term.getName());
			// append the variable element to the term element
			termElement.appendChild(varElement);
		}

		// Only a Variable produces content, a var child with a name attribute. Any other term
		// yields an empty term element.
		return termElement;
	}

}
