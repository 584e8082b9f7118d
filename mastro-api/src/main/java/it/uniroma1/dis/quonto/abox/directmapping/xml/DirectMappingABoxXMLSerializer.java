/*
 * Builds an in-memory DOM document from a direct-mapping ABox and writes it to an XML file. The
 * constructor does all the building. It creates an empty document with an "abox" root, adds a
 * db_info block describing the ABox's data source manager, then adds a membership_assertions block
 * with one element per tuple the ABox returns for each concept, role, concept attribute and role
 * attribute of the TBox alphabet. serialize only writes that finished tree, so it can be called
 * repeatedly and each call produces the same content.
 */
package it.uniroma1.dis.quonto.abox.directmapping.xml;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.H2InMemoryDataSourceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DirectMappingABoxXMLSerializer {

	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuild;
	/**
	 * The single tree filled in by the constructor and read by serialize; nothing else creates or
	 * replaces it after construction.
	 */
	private Document document;
	/**
	 * Recreated by every serialize call, so only the most recent serializer is held here.
	 */
	private XMLSerializer ser;
	/**
	 * Supplies both the data source manager and the assertion tuples, and both are read only
	 * during construction.
	 */
	private DirectMappingABox	abox;
	private ITBox	tbox;
	
	/**
	 * The order of the two generate calls fixes the file layout: db_info is appended first, so it
	 * precedes membership_assertions under the root. Any exception thrown by the ABox queries
	 * escapes the constructor, so no serializer object is returned.
	 */
	public DirectMappingABoxXMLSerializer(DirectMappingABox abox,ITBox tbox)
	throws 	ParserConfigurationException,
			OntologyAlphabetException,
			DataLevelConfigurationException, DataLevelSQLError, SQLException, QuontoSystemErrorException, DOMException, UnrecognizedTypeException, UnsupportedLanguageException
	{
		this.abox	=	abox;
		this.tbox	=	tbox;
		
		docBuildFact = DocumentBuilderFactory.newInstance();
        docBuild = docBuildFact.newDocumentBuilder();
        document = docBuild.newDocument();

        // The root is appended to the document before any content is generated, so both helpers
        // can attach their blocks to it.
        Element rootElement = document.createElement("abox");  
        document.appendChild(rootElement);
		
 
        //generate XML elements for the extensional data manager
        generateManagerXMLElements(rootElement);
        
        //generate XML elements for the membership assertions
		generateMembershipAssertionXMLElements(rootElement,tbox.getAlphabet());
	}

	
	/**
	 * Queries the ABox once per predicate in the alphabet and turns each returned String[] tuple
	 * into one empty element. The element's attributes carry the predicate name and the tuple
	 * values. The array indexes read for each kind set the tuple length that is expected: one
	 * value for concepts, two for roles and concept attributes, and three for role attributes. A
	 * shorter array raises ArrayIndexOutOfBoundsException. All elements are collected under one
	 * membership_assertions element, which is attached to the root only after every loop ends, and
	 * is attached even when no tuple is found.
	 */
	private void generateMembershipAssertionXMLElements(Element rootElement,OntologyAlphabet alphabet)
	throws	DataLevelConfigurationException,
			DataLevelSQLError,
			SQLException,
			OntologyAlphabetException,
			QuontoSystemErrorException, DOMException, UnrecognizedTypeException, UnsupportedLanguageException
	{
		
		//generate membership assertions
		Element membAss = document.createElement("membership_assertions");
		for(AtomicConcept 		concept:	alphabet.getConcepts()){
			// For example, concept Person with tuple {"p1"} yields <CMembership atomicC="Person"
			// object="p1"/>.
			for(String[] values : abox.getMembershipAssertions(concept)){
				Element el = document.createElement("CMembership");
				el.setAttribute("atomicC", concept.getName());
				el.setAttribute("object",values[0]);
				membAss.appendChild(el);
			}
		}
		for(AtomicRole 			role:		alphabet.getRoles())
			for(String[] values : abox.getMembershipAssertions(role)){
				Element el = document.createElement("RMembership");
				el.setAttribute("atomicR", role.getName());
				el.setAttribute("leftObject",values[0]);
				// A role tuple {"a","b"} becomes leftObject="a" and rightObject="b", keeping the
				// pair's order.
				el.setAttribute("rightObject",values[1]);
				membAss.appendChild(el);			
			}
		for(ConceptAttribute	concAttr:	alphabet.getConceptAttributes())
			for(String[] values : abox.getMembershipAssertions(concAttr)){
				Element el = document.createElement("CAMembership");
				el.setAttribute("atomicCA", concAttr.getName());
				el.setAttribute("object",values[0]);
				// For concept attributes, index 0 is the object and index 1 is the attribute
				// value.
				el.setAttribute("value",values[1]);
				membAss.appendChild(el);
			}
		for(RoleAttribute 		roleAttr:	alphabet.getRoleAttributes())
			for(String[] values : abox.getMembershipAssertions(roleAttr)){
				Element el = document.createElement("RAMembership");
				el.setAttribute("atomicRA", roleAttr.getName());
				el.setAttribute("leftObject",values[0]);
				el.setAttribute("rightObject",values[1]);
				// Role attributes need three values: the two role ends first, then the attribute
				// value at index 2.
				el.setAttribute("value",values[2]);
				membAss.appendChild(el);
			}	

		// The block is attached last, so it follows db_info in document order.
		rootElement.appendChild(membAss);
		
		
	}

	
	/**
	 * Records how to reach the ABox's data: the JDBC settings of its data source manager as child
	 * elements of one db_info element, plus the manager's runtime class name so the concrete
	 * manager type is written down. For an H2InMemoryDataSourceManager nothing is written, not
	 * even an empty db_info, so the root then holds only membership_assertions.
	 */
	private void generateManagerXMLElements(Element rootElement) {
		AbstractDataSourceManager manager = abox.getDataSourceManager();
		if(manager instanceof H2InMemoryDataSourceManager)
			//do not save In memory extensional data 
			return;
		
		String url = 	manager.getJDBCUrl();
		String user = 	manager.getJDBCUsername();
		String pwd = 	manager.getJDBCPassword();
		String driver = manager.getJDBCDriver();
		// getClass().getName() gives the fully qualified name of the actual subclass, not of
		// AbstractDataSourceManager.
		String className = manager.getClass().getName();

		Element dbInfo = document.createElement("db_info");
		
		Element elurl = document.createElement("db_url");
		elurl.setTextContent(url);
		dbInfo.appendChild(elurl);
		
		Element eluser = document.createElement("user");
		eluser.setTextContent(user);
		dbInfo.appendChild(eluser);
		
		Element elpwd = document.createElement("password");
		elpwd.setTextContent(pwd);
		dbInfo.appendChild(elpwd);
		
		Element eldriver = document.createElement("driver");
		eldriver.setTextContent(driver);
		dbInfo.appendChild(eldriver);

		Element elclass = document.createElement("manager");
		elclass.setTextContent(className);
		dbInfo.appendChild(elclass);

		// db_info is attached only after all five children are in place.
		rootElement.appendChild(dbInfo);
		
	}
	

	private void generateMembershipAssertionXMLElementsOld(Element rootElement,OntologyAlphabet alphabet)
	throws	DataLevelConfigurationException,
			DataLevelSQLError,
			SQLException,
			OntologyAlphabetException,
			QuontoSystemErrorException, DOMException, UnrecognizedTypeException, UnsupportedLanguageException
	{		
		//generate membership assertions
		for(AtomicConcept 		concept:	alphabet.getConcepts()){
			for(String[] values : abox.getMembershipAssertions(concept)){
				Element el = document.createElement("CMembership");
				el.setAttribute("atomicC", concept.getName());
				el.setAttribute("object",values[0]);
				rootElement.appendChild(el);
			}
		}
		for(AtomicRole 			role:		alphabet.getRoles())
			for(String[] values : abox.getMembershipAssertions(role)){
				Element el = document.createElement("RMembership");
				el.setAttribute("atomicR", role.getName());
				el.setAttribute("leftObject",values[0]);
				el.setAttribute("rightObject",values[1]);
				rootElement.appendChild(el);			
			}
		for(ConceptAttribute	concAttr:	alphabet.getConceptAttributes())
			for(String[] values : abox.getMembershipAssertions(concAttr)){
				Element el = document.createElement("CAMembership");
				el.setAttribute("atomicCA", concAttr.getName());
				el.setAttribute("object",values[0]);
				el.setAttribute("value",values[1]);
				rootElement.appendChild(el);
			}
		for(RoleAttribute 		roleAttr:	alphabet.getRoleAttributes())
			for(String[] values : abox.getMembershipAssertions(roleAttr)){
				Element el = document.createElement("RAMembership");
				el.setAttribute("atomicRA", roleAttr.getName());
				el.setAttribute("leftObject",values[0]);
				el.setAttribute("rightObject",values[1]);
				el.setAttribute("value",values[2]);
				rootElement.appendChild(el);
			}	
	}

	
	private void generateManagerXMLElementsOld(Element rootElement) {
		AbstractDataSourceManager manager = abox.getDataSourceManager();
		String url = 	manager.getJDBCUrl();
		String user = 	manager.getJDBCUsername();
		String pwd = 	manager.getJDBCPassword();
		String driver = manager.getJDBCDriver();
		String className = manager.getClass().getName();
		
		Element elurl = document.createElement("property");
		elurl.setAttribute("name","url");
		Text texturl = document.createTextNode(url);
		elurl.appendChild(texturl);
        rootElement.appendChild(elurl);

        Element eluser = document.createElement("property");
        eluser.setAttribute("name","user");
        Text textuser = document.createTextNode(user);
        eluser.appendChild(textuser);
        rootElement.appendChild(eluser);

        Element elpwd = document.createElement("property");
        elpwd.setAttribute("name","pwd");
        Text textpwd = document.createTextNode(pwd);
        elpwd.appendChild(textpwd);
        rootElement.appendChild(elpwd);

        Element eldriver = document.createElement("property");
        eldriver.setAttribute("name","driver");
        Text textdriver = document.createTextNode(driver);
        eldriver.appendChild(textdriver);
        rootElement.appendChild(eldriver);

        Element elclass = document.createElement("property");
        elclass.setAttribute("name","manager");
        Text textclass = document.createTextNode(className);
        elclass.appendChild(textclass);
        rootElement.appendChild(elclass);
		
	}
	
	/**
	 * Writes the tree built by the constructor to the given path, replacing any existing file.
	 * Each call creates a new XMLSerializer, so calls do not share output state.
	 */
	public void serialize(String file)
	throws IOException{

		// The arguments select the XML output method, pass no explicit encoding and turn indenting
		// on. The next two lines then set a one-space indent per nesting level.
		OutputFormat format = new OutputFormat("XML",null, true);
	    format.setIndent(1);
	    format.setIndenting(true);
	    // The DOCTYPE has no public identifier, and its system identifier is the relative path
	    // given here, which is written into the file as is.
	    format.setDoctype(null, "resources/DTDs/ABoxNew.dtd");
	    ser = new XMLSerializer(format);
	    
	    FileOutputStream out = new FileOutputStream(file);
	    try {
	        ser.setOutputByteStream(out);
	        ser.serialize(document);
	    } finally {
	        // The stream is closed in finally, so the file handle is released even when
	        // serialization throws; in that case the file may hold partial output.
	        out.close();
	    }
	    

	}
	
}
