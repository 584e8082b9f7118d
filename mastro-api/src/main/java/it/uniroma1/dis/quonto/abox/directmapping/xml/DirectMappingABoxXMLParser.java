/*
 * Reads an XML file that holds both JDBC connection settings and ABox membership assertions, and
 * loads those assertions into a DirectMappingABox backed by a data source manager. The constructor
 * parses the file once to collect the settings, builds and configures the manager, opens its
 * connection and attaches it to the ABox; only after that can the push methods and
 * destroyDirectMappingABoxDB rely on that manager. The two push methods parse the file again,
 * check each assertion's predicate name against the given TBox alphabet and hand the accepted ones
 * to the ABox. One DomainFactory instance is shared by the parser, the ABox and the manager.
 */
package it.uniroma1.dis.quonto.abox.directmapping.xml;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Each instance is tied to one XML path, which every push call reads again from disk, so changes
 * made to the file between calls are picked up.
 */
public class DirectMappingABoxXMLParser {

	/**
	 * The same factory goes to the ABox, to the MySQL manager constructor and to setDomainFactory,
	 * so the predicate objects built in the push methods and those the manager works with come
	 * from one source.
	 */
	private DomainFactory domfac = DomainFactory.getFactory(); 
	/**
	 * Holds the child list of the most recently parsed document; every method that parses
	 * reassigns it before reading, so it carries nothing from one call to the next.
	 */
	private NodeList rootChildren = null;
	/**
	 * Created in the constructor and returned by getABox; the push methods add to it, and
	 * destroyDirectMappingABoxDB reads its manager back from it.
	 */
	private DirectMappingABox abox = null;
	/**
	 * Kept so that the push methods can parse the same file again after construction.
	 */
	private String xmlPath;

	//Here I initialize the istance of DirectMappingABox, get a JDBC connection for the datasourcemanager
	public DirectMappingABoxXMLParser(String xmlPath) throws ParserConfigurationException,
			SAXException, IOException, SQLException, ClassNotFoundException,
			InstantiationException, IllegalAccessException,
			DataLevelConfigurationException, DataLevelSQLError {

		this.xmlPath = xmlPath;
		
		this.abox = new DirectMappingABox(domfac);
		Document document = parse(xmlPath);
		// The document's own children are its top-level nodes: the root element, plus the doctype
		// node when one is declared. Settings are looked for one level below, among the root
		// element's children.
		this.rootChildren = document.getChildNodes();
		int size = rootChildren.getLength();
		String url = null;
		String driver = null;
		String user = null;
		String pwd = null;
		String db = null;
		String managerClass = null;
		for (int i = 0; i < size; i++) {
			Node node = rootChildren.item(i);
			NodeList list = node.getChildNodes();
			int s = list.getLength();
			for (int j = 0; j < s; j++) {
				Node n = list.item(j);
				// Only elements carry attributes, so this test filters out text and other nodes
				// before the cast to Element. getAttribute returns an empty string when name is
				// absent, so the equals tests below never see null. If two elements share a name,
				// the later one wins.
				if (n.hasAttributes()) {
					String attr = ((Element) n).getAttribute("name");
					// For example, a child element with name="url" whose text is a JDBC URL sets
					// url to that text; getTextContent also includes the text of any nested
					// elements.
					if (attr.equals("url"))
						url = n.getTextContent();
					if (attr.equals("driver"))
						driver = n.getTextContent();
					if (attr.equals("dbname"))
						db = n.getTextContent();
					if (attr.equals("dbuser"))
						user = n.getTextContent();
					if (attr.equals("dbpassword"))
						pwd = n.getTextContent();
					if (attr.equals("manager"))
						managerClass = n.getTextContent();
				}
			}
		}
		AbstractDataSourceManager manager = null;
		// With no manager element, a MySQL manager is built directly from the collected values;
		// otherwise the named class is loaded and created through its public no-argument
		// constructor and then cast, so that class must extend AbstractDataSourceManager. An
		// unknown class name ends construction with ClassNotFoundException.
		if (managerClass == null)
			manager = new MySqlDataSourceManager(domfac, driver, url, db, user, pwd, true);
		else
			manager = (AbstractDataSourceManager) Class.forName(managerClass).newInstance();
		//JDBC configuration
		if (driver == null)
			throw new DataLevelConfigurationException("Cannot find the name of the data source manager!");
		else
			manager.setJDBCDriver(driver);
		// Each missing setting ends construction with DataLevelConfigurationException before
		// createConnection is reached, so a manager that lacks a setting is never attached to the
		// ABox.
		if (url == null)
			throw new DataLevelConfigurationException("Cannot find the JDBC URL for the data source manager!");
		if (db == null)
			throw new DataLevelConfigurationException("Cannot find the JDBC database name for the data source manager!");
		else {
			// The URL is handed over only once the database name is known, because the manager
			// takes both in one call.
			manager.setJDBCUrl(url, db);
		}	
		if (user == null)
			throw new DataLevelConfigurationException("Cannot find the JDBC username for the data source manager!");
		else
			manager.setJDBCUsername(user);
		if (pwd == null)
			throw new DataLevelConfigurationException("Cannot find the JDBC password for the data source manager!");
		else
			manager.setJDBCPassword(pwd);
		// This runs for both branches; a manager created through reflection receives no factory
		// from its no-argument constructor, so this is where it gets one.
		manager.setDomainFactory(domfac);
		// The connection is opened only after all five JDBC settings are set. If opening fails,
		// the exception propagates and the ABox is left without a manager, because attaching comes
		// last.
		manager.createConnection();
		this.abox.setDataSourceManager(manager);
	}
	
	//Adding assertions nested inside a membership_assertions element (old DTD layout)
	public void pushMembershipAssertionToDBOldDTD(ITBox ontology) 
	throws ParserConfigurationException, SAXException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		//We attach all the assertions
		Document document = parse(this.xmlPath);
		// Nesting is three levels in this layout: the top-level nodes, the root element's
		// children, and the children of each membership_assertions element, where the assertions
		// themselves sit.
		this.rootChildren = document.getChildNodes();
		int size = rootChildren.getLength();
		for (int i = 0; i < size; i++) {
			Node node = rootChildren.item(i);
			NodeList list = node.getChildNodes();
			int s = list.getLength();
			for (int j = 0; j < s; j++) {
				Node act = list.item(j);
				// Any number of membership_assertions elements is handled in document order;
				// siblings with other names are ignored.
				if (act.getNodeName().equals("membership_assertions")) {
					
					NodeList listOfMA = act.getChildNodes();

					for (int k = 0; k < listOfMA.getLength(); k++) {
						
						Node membAss = listOfMA.item(k);
						String nodeName = membAss.getNodeName();
						
						//When the assertion is in the form A(i)
						if (nodeName.equals("CMembership")) {
							// Attributes missing from the element come back as empty strings, not
							// null, and are passed on as empty values.
							String concept = ((Element) membAss).getAttribute("atomicC");
							String object = ((Element) membAss).getAttribute("object");
							
							// An assertion whose predicate the TBox alphabet does not list under
							// the expected kind is printed as skipped and never reaches the ABox.
							// For example, CMembership with atomicC="Person" and object="p1"
							// becomes the values {"p1"} and prints ADDED: Person(p1) when Person
							// is a concept.
							if (ontology.getAlphabet().checkType(concept, OntologyAlphabet.CONCEPT)) {
								AtomicConcept c = this.domfac.getAtomicConcept(concept);
								// The length of the values array follows the predicate's arity: a
								// concept takes a single object.
								String[] values = { object };
								this.abox.addMembershipAssertion(c, values);
								System.out.println("ADDED: " + concept + "(" + object + ")");
							} else {
								System.out.println("SKIPPED: " + concept + "(" + object + ") - unrecognized set!");
							}
						}
						
						//When the assertion is in the form T(i,v)
						if (nodeName.equals("CAMembership")) {
							String conceptAttr = ((Element) membAss).getAttribute("atomicCA");
							String object = ((Element) membAss).getAttribute("object");
							String value = ((Element) membAss).getAttribute("value");

							if (ontology.getAlphabet().checkType(conceptAttr, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
								ConceptAttribute ca = this.domfac.getConceptAttribute(conceptAttr);
								// A concept attribute takes two values, the object first and then
								// its attribute value.
								String[] values = { object, value };
								this.abox.addMembershipAssertion(ca, values);
								System.out.println("ADDED: " + conceptAttr + "(" + object + "," + value + ")");
							} else {
								System.out.println("SKIPPED: " + conceptAttr + "(" + object + "," + value + ") - unrecognized set!");
							}
						}
						
						//When the assertion is in the form R(i,j)
						if (nodeName.equals("RMembership")) {
							String role = ((Element) membAss).getAttribute("atomicR");
							String leftObject = ((Element) membAss).getAttribute("leftObject");
							String rightObject = ((Element) membAss).getAttribute("rightObject");
	
							if (ontology.getAlphabet().checkType(role, OntologyAlphabet.ROLE)) {
								AtomicRole r = this.domfac.getAtomicRole(role);
								// A role takes two objects, left then right, in that order.
								String[] values = { leftObject, rightObject };
								this.abox.addMembershipAssertion(r, values);
								System.out.println("ADDED: " + role + "(" + leftObject + "," + rightObject + ")");
							} else {
								System.out.println("SKIPPED: " + role + "(" + leftObject + "," + rightObject + ") - unrecognized set!");
							}
						}
								
						//When the assertion is in the form Ta(i,j,v)
						if (nodeName.equals("RAMembership")) {
							String roleAttr = ((Element) membAss).getAttribute("atomicRA");
							String leftObject = ((Element) membAss).getAttribute("leftObject");
							String rightObject = ((Element) membAss).getAttribute("rightObject");
							String value = ((Element) membAss).getAttribute("value");

							if (ontology.getAlphabet().checkType(roleAttr, OntologyAlphabet.ROLE_ATTRIBUTE)) {
								RoleAttribute ra = this.domfac.getRoleAttribute(roleAttr);
								// A role attribute takes three values: left object, right object,
								// then attribute value.
								String[] values = { leftObject, rightObject, value };
								this.abox.addMembershipAssertion(ra, values);
								System.out.println("ADDED: " + roleAttr + "(" + leftObject + "," + rightObject + "," + value + ")");
							} else {
								System.out.println("SKIPPED: " + roleAttr + "(" + leftObject + "," + rightObject + "," + value + ") - unrecognized set!");
							}
						}						
					}
				}
			}
		}
	}

	/**
	 * Works like pushMembershipAssertionToDBOldDTD, except that assertion elements are read
	 * directly from the root element's children with no wrapper; elements of any other name,
	 * including membership_assertions itself, are ignored.
	 */
	public void pushMembershipAssertionToDB(ITBox ontology) 
	throws ParserConfigurationException, SAXException, IOException, DataLevelSQLError, DataLevelConfigurationException, ValueTypeMismatchException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		//We attach all the assertions
		Document document = parse(this.xmlPath);
		// The file is parsed again on each call, so calling this twice sends every accepted
		// assertion to the ABox twice; no duplicate check is made here.
		this.rootChildren = document.getChildNodes();
		int size = rootChildren.getLength();
		for (int i = 0; i < size; i++) {
			Node node = rootChildren.item(i);
			NodeList list = node.getChildNodes();
			int s = list.getLength();
			for (int j = 0; j < s; j++) {
				Node act = list.item(j);
				// Text nodes report the name #text, so they match none of the four tests below and
				// need no separate filter before the cast to Element.
				String nodeName = act.getNodeName();
				
				//When the assertion is in the form A(i)
				if (nodeName.equals("CMembership")) {
					String concept = ((Element) act).getAttribute("atomicC");
					String object = ((Element) act).getAttribute("object");
					
					if (ontology.getAlphabet().checkType(concept, OntologyAlphabet.CONCEPT)) {
						AtomicConcept c = this.domfac.getAtomicConcept(concept);
						String[] values = { object };
						// Any exception thrown while adding ends the whole method; assertions
						// added earlier in the loop are not undone by this code.
						this.abox.addMembershipAssertion(c, values);
						System.out.println("ADDED: " + concept + "(" + object + ")");
					} else {
						System.out.println("SKIPPED: " + concept + "(" + object + ") - unrecognized set!");
					}
				}
				
				//When the assertion is in the form T(i,v)
				if (nodeName.equals("CAMembership")) {
					String conceptAttr = ((Element) act).getAttribute("atomicCA");
					String object = ((Element) act).getAttribute("object");
					String value = ((Element) act).getAttribute("value");

					if (ontology.getAlphabet().checkType(conceptAttr, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
						ConceptAttribute ca = this.domfac.getConceptAttribute(conceptAttr);
						String[] values = { object, value };
						this.abox.addMembershipAssertion(ca, values);
						System.out.println("ADDED: " + conceptAttr + "(" + object + "," + value + ")");
					} else {
						System.out.println("SKIPPED: " + conceptAttr + "(" + object + "," + value + ") - unrecognized set!");
					}
				}
				
				//When the assertion is in the form R(i,j)
				if (nodeName.equals("RMembership")) {
					String role = ((Element) act).getAttribute("atomicR");
					String leftObject = ((Element) act).getAttribute("leftObject");
					String rightObject = ((Element) act).getAttribute("rightObject");

					if (ontology.getAlphabet().checkType(role, OntologyAlphabet.ROLE)) {
						AtomicRole r = this.domfac.getAtomicRole(role);
						String[] values = { leftObject, rightObject };
						this.abox.addMembershipAssertion(r, values);
						System.out.println("ADDED: " + role + "(" + leftObject + "," + rightObject + ")");
					} else {
						System.out.println("SKIPPED: " + role + "(" + leftObject + "," + rightObject + ") - unrecognized set!");
					}
				}
						
				//When the assertion is in the form Ta(i,j,v)
				if (nodeName.equals("RAMembership")) {
					String roleAttr = ((Element) act).getAttribute("atomicRA");
					String leftObject = ((Element) act).getAttribute("leftObject");
					String rightObject = ((Element) act).getAttribute("rightObject");
					String value = ((Element) act).getAttribute("value");

					if (ontology.getAlphabet().checkType(roleAttr, OntologyAlphabet.ROLE_ATTRIBUTE)) {
						RoleAttribute ra = this.domfac.getRoleAttribute(roleAttr);
						String[] values = { leftObject, rightObject, value };
						this.abox.addMembershipAssertion(ra, values);
						System.out.println("ADDED: " + roleAttr + "(" + leftObject + "," + rightObject + "," + value + ")");
					} else {
						System.out.println("SKIPPED: " + roleAttr + "(" + leftObject + "," + rightObject + "," + value + ") - unrecognized set!");
					}
				}						

			}
		}
	}

	/**
	 * Drops one table per name in the TBox alphabet, in the order concepts, roles, concept
	 * attributes, role attributes, using the manager the constructor attached. The SQL text comes
	 * from the manager, so its form depends on the manager class; if executeUpdate throws, the
	 * remaining tables are not dropped.
	 */
	public void destroyDirectMappingABoxDB(ITBox ontology) 
	throws OntologyAlphabetException, UnrecognizedTypeException, DataLevelSQLError, DataLevelConfigurationException, UnsupportedLanguageException {
		OntologyAlphabet alphabet = ontology.getAlphabet();
		AbstractDataSourceManager manager = abox.getDataSourceManager();
		for (String concName : alphabet.getConceptNames()) {
			String sql = manager.getDropTableStatement(concName);
			manager.executeUpdate(sql);
		}
		for (String roleName : alphabet.getRoleNames()) {
			String sql = manager.getDropTableStatement(roleName);
			manager.executeUpdate(sql);
		}
		for (String concAttrName : alphabet.getConceptAttributeNames()) {
			String sql = manager.getDropTableStatement(concAttrName);
			manager.executeUpdate(sql);
		}
		for (String roleAttrName : alphabet.getRoleAttributeNames()) {
			String sql = manager.getDropTableStatement(roleAttrName);
			manager.executeUpdate(sql);
		}
	}

	/**
	 * Returns the same ABox the push methods fill, already carrying the data source manager
	 * configured in the constructor.
	 */
	public IABox getABox() {
		return this.abox;
	}

	// XML parsing
	private Document parse(String xmlFileName)
			throws ParserConfigurationException, SAXException, IOException {
		
		// A new factory and builder are made on every call, so no parser state is kept from one
		// parse to the next.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validation checks the document against its declared DTD, and it is also what makes
		// setIgnoringElementContentWhitespace work, since dropping whitespace between elements
		// relies on the DTD content model.
		factory.setValidating(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);
		// external general and parameter entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		// Entity references stay as reference nodes in the tree instead of being replaced inline
		// by their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		Document document = null;
		builder = factory.newDocumentBuilder();
		// The String overload of parse treats its argument as a URI, so xmlPath must be a URI or a
		// path the parser can resolve as one.
		document = builder.parse(xmlFileName);
		return document;
	}

}
