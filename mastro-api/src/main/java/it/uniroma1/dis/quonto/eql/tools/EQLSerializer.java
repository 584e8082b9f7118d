/*
 * Writes an EQLQuery to an XML file. serialize first has getEqlQueryDocument build an in-memory
 * DOM, then writes it through a pretty-printing DOM Load and Save serializer. The document has an
 * eql root carrying the query id. Below it come description, author, outputFile, sourceOntology
 * holding the four OBDAInfo paths, temporaryDatabase holding driver, url, username and password,
 * one sparqlTable per table definition in list order, and finally the SQL code. Database details
 * come from the db argument, not from the query. The public constants fix the element and
 * attribute names, so any reader of these files depends on them.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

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
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class EQLSerializer {

	public static final String E_EQL = "eql";
	public static final String E_DESCRIPTION = "description";
	public static final String E_AUTHOR = "author";
	public static final String E_SOURCE_ONTOLOGY = "sourceOntology";
	public static final String E_TEMPORARY_DATABASE = "temporaryDatabase";
	public static final String E_SPARQL_TABLE = "sparqlTable";
	public static final String E_CODE = "code";
	public static final String E_OUTPUT_FILE = "outputFile";

	// ONTOLOGY DESCR
	public static final String E_ONTOLOGY = "ontology";
	public static final String E_ONTOLOGY_FULL = "ontologyFull";
	public static final String E_CONSTRAINTS = "constraints";
	public static final String E_MAPPINGS = "mappings";

	// DB DESCR
	public static final String E_DRIVER = "driver";
	public static final String E_URL = "url";
	public static final String E_USERNAME = "usarname";
	public static final String E_PASSWORD = "password";

	// ATTRIBUTES
	public static final String A_ID = "id";
	public static final String A_POSITION = "position";
	public static final String A_NAME = "name";
	public static final String A_LANGUAGE = "language";

	// SPARQL_TABLE DESCR
	public static final String E_HEAD_TERM = "headTerm";

	
	/**
	 * outputFilePath becomes the text of the outputFile element, while outputEqlFile is where the
	 * XML is written; an existing file at that path is truncated by FileOutputStream.
	 */
	public static void serialize(EQLQuery query, DBInfo db,
			OBDAInfo obda, String outputFilePath, String outputEqlFile)
			throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, ParserConfigurationException, DOMException, EQLProcessorException {
		
		Document document = getEqlQueryDocument(query, db, obda,outputFilePath);
		
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		// Asks the registry for an implementation with the Load and Save feature and casts it so
		// LSSerializer and LSOutput can be created.
		DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer writer = impl.createLSSerializer();
		// Turns on indentation of the written XML; without it the whole document is emitted
		// without line breaks.
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		
		LSOutput output = impl.createLSOutput();
		FileOutputStream stream = new FileOutputStream(new File(outputEqlFile));
		// The finally block closes the file stream even when writing throws.
		try {
			output.setByteStream(stream);
		
			writer.write(document, output);
		} finally {
			stream.close();
		}
		
	}

	private static Document getEqlQueryDocument(EQLQuery query, DBInfo db,
			OBDAInfo obda,String outputFilePath) throws ParserConfigurationException, DOMException, EQLProcessorException {
		DocumentBuilderFactory docBuildFact = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

		// The document type names the root eql and gives a system id but no public id; the
		// document is created with no namespace and eql as its root element.
		DocumentType newDocType = docBuild.getDOMImplementation()
				.createDocumentType(E_EQL, null,"http://www.dtd-host.example/specs/dtds/eql.dtd");
		Document document = docBuild.getDOMImplementation().createDocument(null,
				E_EQL, newDocType);

		Element rootElement = document.getDocumentElement();

		// The query id is never null, since every EQLQuery constructor rejects a null id.
		rootElement.setAttribute(A_ID, query.getId());

		Node description = document.createElement(E_DESCRIPTION);
		description.appendChild(document.createTextNode(query.getDescription()));
		rootElement.appendChild(description);

		Node author = document.createElement(E_AUTHOR);
		author.appendChild(document.createTextNode(query.getAuthor()));
		rootElement.appendChild(author);

		Node outputFile = document.createElement(E_OUTPUT_FILE);
		outputFile.appendChild(document.createTextNode(outputFilePath));
		rootElement.appendChild(outputFile);

		// Groups the four OBDA file paths in fixed order: ontology, ontologyFull, constraints,
		// mappings.
		Node sourceOntology = document.createElement(E_SOURCE_ONTOLOGY);
		Node ontology = document.createElement(E_ONTOLOGY);
		ontology.appendChild(document.createTextNode(obda.getOntologyFile()));
		Node ontologyFull = document.createElement(E_ONTOLOGY_FULL);
		ontologyFull.appendChild(document.createTextNode(obda.getOntologyFullFile()));
		Node constraints = document.createElement(E_CONSTRAINTS);
		constraints.appendChild(document.createTextNode(obda.getConstraintsFile()));
		Node mappings = document.createElement(E_MAPPINGS);
		mappings.appendChild(document.createTextNode(obda.getMappingsFile()));
		sourceOntology.appendChild(ontology);
		sourceOntology.appendChild(ontologyFull);
		sourceOntology.appendChild(constraints);
		sourceOntology.appendChild(mappings);
		rootElement.appendChild(sourceOntology);

		// Connection values are written as plain text children, in the order driver, url,
		// username, password.
		Node temporaryDatabase = document.createElement(E_TEMPORARY_DATABASE);
		Node driver = document.createElement(E_DRIVER);
		driver.appendChild(document.createTextNode(db.getDriver()));
		Node url = document.createElement(E_URL);
		url.appendChild(document.createTextNode(db.getUrl()));
		Node username = document.createElement(E_USERNAME);
		username.appendChild(document.createTextNode(db.getUsername()));
		Node password = document.createElement(E_PASSWORD);
		password.appendChild(document.createTextNode(db.getPassword()));
		temporaryDatabase.appendChild(driver);
		temporaryDatabase.appendChild(url);
		temporaryDatabase.appendChild(username);
		temporaryDatabase.appendChild(password);
		rootElement.appendChild(temporaryDatabase);
		
		// Iterating only up to the list size means getTableDefinition cannot hit its index checks
		// here; element order matches list order.
		int size = query.getSparqlTablesListSize();
		for (int i=0;i<size;i++) {
			rootElement.appendChild(getTableElement(document,query.getTableDefinition(i)));
		}

		// Appended last, after all tables, and tagged SQL to distinguish it from the SPARQL code
		// nested inside each sparqlTable.
		Node code = document.createElement(E_CODE);
		((Element) code).setAttribute(A_LANGUAGE, "SQL");
		code.appendChild(document.createTextNode(query.getCode()));
		rootElement.appendChild(code);

		return document;
	}

	/**
	 * Builds one sparqlTable element; only SparqlTableDefinition is handled, and any other
	 * implementation raises the unchecked UnsupportedOperationException.
	 */
	private static Node getTableElement(Document document, ITableDefinition def) throws EQLProcessorException {
		if (def instanceof SparqlTableDefinition) {
			Node sparqlTable = document.createElement(E_SPARQL_TABLE);
			((Element) sparqlTable).setAttribute(A_ID, def.getId());
			
			int size = def.getSignatureSize();
			// Positions are 1-based although the loop index is 0-based: with a signature of size
			// 3, names from getHeadTermName(0..2) get positions 1, 2 and 3.
			for (int i=0;i<size;i++) {
				Node headTerm = document.createElement(E_HEAD_TERM);
				((Element) headTerm).setAttribute(A_NAME, def.getHeadTermName(i));
				((Element) headTerm).setAttribute(A_POSITION, (new Integer(i+1)).toString());
				sparqlTable.appendChild(headTerm);
			}
			
			// The table's SPARQL code follows its head terms inside the same sparqlTable element.
			Node code = document.createElement(E_CODE);
			((Element) code).setAttribute(A_LANGUAGE, "SPARQL");
			code.appendChild(document.createTextNode(def.getCode()));
			sparqlTable.appendChild(code);
			
			return sparqlTable;
		}
		throw new UnsupportedOperationException("Class not supported: "+def.getClass());
	}
	
}
