/*
 * Builds an ABox from an XML mapping file. The file is parsed into a validated DOM. Its datasource
 * section configures a data source manager, loaded by class name, and opens its connection. Each
 * child of the mappings element becomes a GeneralGAVMapping built from its id attribute, its SQL
 * body text, its conjunctive-query head and its term mappings. The public getABox stores the
 * domain factory in a static field before any parsing, and every helper reads that field, so all
 * parsing must go through getABox.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.XMLMappingParserException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;


public class GAVMappingABoxXMLParser {
	
	/**
	 * Shared by all parsing helpers and assigned by getABox at the start of each call; the helpers
	 * dereference it without checking, so they cannot run before getABox has set it.
	 */
	private static IDomainFactory df;

	
	
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException{
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		// Ignoring element-content whitespace only takes effect when the parser validates against
		// a DTD, so the positional child access below (getFirstChild, item(0), item(1)) depends on
		// this setting, setValidating and the document declaring its content model.
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);
		// DTD validation stays on, but external general entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder builder = null;
		Document document = null;
		builder = factory.newDocumentBuilder();



		// A file that cannot be read raises IOException, and XML that is not well formed raises
		// SAXException; both reach the caller of getABox.
		document = builder.parse(new File(path));

		return document;
	}
	
	
	/**
	 * Reads the atoms of a mapping head into a conjunctive query body. Each child of CQBody is an
	 * atom whose first child is the predicate element; each child of the predicate wraps one
	 * argument, whose own first child is the term. Variable names are trimmed and upper-cased, so
	 * " x " and "X" yield the same variable.
	 */
	private static IConjunctiveQueryBody parseMappingHead(Node head) throws UnrecognizedTypeException, OntologyAlphabetException {
		
		IConjunctiveQueryBody body = null;
		
		Node headNode = head.getFirstChild();
		
		// If the head's first child is not CQBody, null is returned, and parseMappingElement then
		// reports the mapping as having no head.
		if(headNode.getNodeName().equals("CQBody")) {
			
			body = df.getConjunctiveQueryBody();
			
			NodeList atomNodes = headNode.getChildNodes();
			
			for(int j=0; j < atomNodes.getLength(); j++) {
				
				Node actAtom = atomNodes.item(j);
				
				Node predicate = actAtom.getChildNodes().item(0);
				
				
				// The four predicate kinds are tested with separate ifs; a predicate with any
				// other name adds no atom and raises no error.
				if(predicate.getNodeName().equals("AtomicConcept")) {
					
					String name = ((Element)predicate).getAttribute("name");
					
					// Path is predicate, then first argument wrapper, then its first child. A term
					// element other than var leaves t1 null, and the null is passed into the atom.
					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					
							
					ITerm t1 = null;
					
					
					if(term1.getNodeName().equals("var")){
						
						String var = ((Element)term1).getAttribute("name").trim().toUpperCase();
						t1 = df.getVariable(var);
						
					}
					
					IAtom a = df.getUnaryAtom(df.getAtomicConcept(name),t1);
					
					body.addConjunctedAtom(a);
						
				}
				
				
				if(predicate.getNodeName().equals("AtomicRole")) {
					
					String name = ((Element)predicate).getAttribute("name");
					
					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					
						
					ITerm t1 = null;
					ITerm t2 = null;
					
					if(term1.getNodeName().equals("var")){
						
						String var = ((Element)term1).getAttribute("name").trim().toUpperCase();
						t1 = df.getVariable(var);
					}
					
					// The second argument is read from the predicate's second child; a predicate
					// with only one argument child makes item(1) return null here.
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					
					
					
					if(term2.getNodeName().equals("var")){
						
						String var = ((Element)term2).getAttribute("name").trim().toUpperCase();
						t2 = df.getVariable(var);
					}
					
					IAtom a = df.getBinaryAtom(df.getAtomicRole(name),t1,t2);
					
					body.addConjunctedAtom(a);
						
				}
				
				
				// A role attribute takes three arguments and becomes a ternary atom, read from the
				// first three children in order.
				if(predicate.getNodeName().equals("AtomicRoleAttribute")) {
					
					String name = ((Element)predicate).getAttribute("name");
					
					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					
						
					ITerm t1 = null;
					ITerm t2 = null;
					ITerm t3 = null;
					
					if(term1.getNodeName().equals("var")){
						
						String var = ((Element)term1).getAttribute("name").trim().toUpperCase();
						t1 = df.getVariable(var);
					}
					
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					
					
					
					if(term2.getNodeName().equals("var")){
						
						String var = ((Element)term2).getAttribute("name").trim().toUpperCase();
						t2 = df.getVariable(var);
					}
					
					Node term3 = predicate.getChildNodes().item(2).getChildNodes().item(0);
					
							
					if(term3.getNodeName().equals("var")){
						
						String var = ((Element)term3).getAttribute("name").trim().toUpperCase();
						t3 = df.getVariable(var);
					}
					
					IAtom a = df.getTernaryAtom(df.getRoleAttribute(name),t1,t2,t3);
					
					body.addConjunctedAtom(a);
						
				}
				
				
				// A concept attribute has two arguments, so it is built as a binary atom like a
				// role, but over getConceptAttribute instead of getAtomicRole.
				if(predicate.getNodeName().equals("AtomicConceptAttribute")) {
					
					String name = ((Element)predicate).getAttribute("name");
					
					Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
					
						
					ITerm t1 = null;
					ITerm t2 = null;
					
					if(term1.getNodeName().equals("var")){
						
						String var = ((Element)term1).getAttribute("name").trim().toUpperCase();
						t1 = df.getVariable(var);
					}
					
					Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
					
					
					
					if(term2.getNodeName().equals("var")){
						
						String var = ((Element)term2).getAttribute("name").trim().toUpperCase();
						t2 = df.getVariable(var);
					}
					
					IAtom a = df.getBinaryAtom(df.getConceptAttribute(name),t1,t2);
					
					body.addConjunctedAtom(a);
						
				}
				
				
				
				
			}
			
		}
			
		return body;		
	}
	
	
	/**
	 * Turns a map element into an ObjectMapping or a ValueMapping, chosen by the name of its first
	 * child.
	 */
	private static TermMapping parseTermMapping(Node mapNode) throws TermMappingMalformedException, UnrecognizedTypeException {
		
		Node child = mapNode.getFirstChild();
		
		if(child.getNodeName().equals("objMap")) {
			
			NodeList childs = child.getChildNodes();
			
			ITerm term = null;
			
			Vector<String> sqlVars = new Vector<String>();
			
			String functor = null;
			
			for(int j=0; j < childs.getLength(); j++ ) {
				
				Node act1 = childs.item(j);
				
				// If several dtVar elements appear, the last one read sets the term.
				if(act1.getNodeName().equals("dtVar")) {
					
					String dtVarName = act1.getTextContent().trim().toUpperCase();
					
					term = df.getVariable(dtVarName);
					
				}
				

				if(act1.getNodeName().equals("sqlObjVarList")) {
					
					
					
					// The functor is read only when sqlObjVarList carries attributes; otherwise it
					// stays null and the ObjectMapping gets a null functor.
					if(act1.hasAttributes())
						functor = act1.getAttributes().getNamedItem("funct").getTextContent();

					NodeList act2 = act1.getChildNodes();
					
					for(int x=0; x<act2.getLength(); x++) {
						
						Node sqlVarNode = act2.item(x);
						
						if(sqlVarNode.getNodeName().equals("sqlObjVar")) {
							
							// Object SQL variable names are trimmed but keep their case, unlike
							// dtVar and sqlValueVar, which are upper-cased.
							String text = act2.item(x).getTextContent().trim();
							sqlVars.add(text);
							
						}
						
					}

				}
				
			}

			// Copies the names in document order, so the array order matches the order of
			// sqlObjVar elements in the file.
			String[] sqlVarArray = new String[sqlVars.size()];
			
			for(int k=0; k < sqlVarArray.length; k++) {
				
				sqlVarArray[k] = sqlVars.get(k);
				
			}
					
			ObjectMapping om = new ObjectMapping(term,sqlVarArray,functor);
			
			return om;
		}

		
		if(child.getNodeName().equals("valueMap")) {
			
			NodeList childs = child.getChildNodes();
			
			ITerm term = null;
			
			Vector<String> sqlVars = new Vector<String>();
			
			String type = null;
			
			for(int j=0; j < childs.getLength(); j++ ) {
				
				Node act1 = childs.item(j);
				
				if(act1.getNodeName().equals("dtVar")) {
					
					String dtVarName = act1.getTextContent().trim().toUpperCase();
					
					term = df.getVariable(dtVarName);
					
				}
				
				// Every sqlValueVar is collected, and the type is overwritten by each one that has
				// attributes, so the last such element decides it.
				if(act1.getNodeName().equals("sqlValueVar")) {
					
					String sqlVarName = act1.getTextContent().trim().toUpperCase();;
					sqlVars.add(sqlVarName);
					
					if(act1.hasAttributes())
						type = act1.getAttributes().getNamedItem("type").getTextContent();
					
				}
			}
			
			// Only the first collected SQL variable is used. With no sqlValueVar at all,
			// Vector.get(0) throws ArrayIndexOutOfBoundsException.
			ValueMapping vm = new ValueMapping(term,sqlVars.get(0),type);
			
		return vm;
		
		}
		// Reached when the map element's first child is neither objMap nor valueMap.
		throw new RuntimeException("Unexpected error while paring ABox XML file! Searching for objMap or valueMap elements");
	}

	
	/**
	 * Collects the head, the SQL body and the term mappings from a mapping element's children. If
	 * head or body appears more than once, the later one replaces the earlier. The body text is
	 * kept untrimmed.
	 */
	private static GeneralGAVMapping parseMappingElement(Node mappingNode, AbstractDataSourceManager manager, ITBox tbox) throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		
		IConjunctiveQueryBody head = null;
		
		// A HashSet merges term mappings that TermMapping's own equality treats as equal.
		Collection<TermMapping> tm = new HashSet<TermMapping>();
		
		String body = null;
		
		String mappingId = mappingNode.getAttributes().getNamedItem("id").getTextContent();
		
		NodeList mapNodes = mappingNode.getChildNodes();
		
		for(int i=0; i < mapNodes.getLength(); i++) {
			
			Node act = mapNodes.item(i);
			
			if(act.getNodeName().equals("body"))
				body = act.getTextContent();
			
			if(act.getNodeName().equals("head"))
				head = parseMappingHead(act);
			
			if(act.getNodeName().equals("map"))
				tm.add(parseTermMapping(act));
			
		}
		
		// All three parts are required; a missing one is reported as a RuntimeException rather
		// than one of the declared checked exceptions.
		if(head == null)
			throw new RuntimeException("Cannot find the head of the mapping!");
		if(body == null)
			throw new RuntimeException("Cannot find the body of the mapping!");
		if(tm.size() == 0)
			throw new RuntimeException("Cannot find term mappings!");
		
		// The array follows HashSet iteration order, not the order of the map elements in the
		// file.
		TermMapping[] tmarray = tm.toArray(new TermMapping[tm.size()]);
		
		GeneralGAVMapping gm = new GeneralGAVMapping(df,mappingId,head,tmarray,body,tbox,manager);
		
		return gm;
	}
	
	
	
	/**
	 * Delegates with a null view-name map.
	 */
	public static IABox getABox(String path, IDomainFactory df, ITBox tbox) throws ParserConfigurationException, SAXException, IOException, TermMappingMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, MappingMalformedException, UnrecognizedTypeException, SQLException, OntologyAlphabetException, UnsupportedLanguageException {
		
		return getABox(path,df,tbox,null);	
	}

	
	private static IABox getABox(String path, IDomainFactory df, ITBox tbox, HashMap<ISet, String> viewNamesMap) throws ParserConfigurationException, SAXException, IOException, TermMappingMalformedException, DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError, MappingMalformedException, UnrecognizedTypeException, SQLException, OntologyAlphabetException, UnsupportedLanguageException {
		
		// Must come before any parsing, because the helpers read df from this static field.
		GAVMappingABoxXMLParser.df = df;
		
		Document document = parseXMLFile(path);
		
		Element root = document.getDocumentElement();
		
		// getElementsByTagName searches all descendants, so the first datasource element anywhere
		// under the root is used.
		Node datasourceElement = root.getElementsByTagName("datasource").item(0);
		
		if(datasourceElement==null)
			throw new XMLMappingParserException("XML Mapping format error: cannot find datasource element!");
		
		NodeList dbInfoNodes = datasourceElement.getChildNodes();
		
		String managerName = null;
		
		String driver = null;
		
		String db_url = null;
		
		String user = null;
		
		String password = null;
		
		// Each setting takes the trimmed text of the last matching child; elements with other
		// names are skipped.
		for(int i=0; i < dbInfoNodes.getLength(); i++) {
			
			if(dbInfoNodes.item(i).getNodeName().equals("manager"))
				managerName = dbInfoNodes.item(i).getTextContent().trim();
			
			if(dbInfoNodes.item(i).getNodeName().equals("driver"))
				driver = dbInfoNodes.item(i).getTextContent().trim();
			
			if(dbInfoNodes.item(i).getNodeName().equals("url"))
				db_url = dbInfoNodes.item(i).getTextContent().trim();
			
			if(dbInfoNodes.item(i).getNodeName().equals("username"))
				user = dbInfoNodes.item(i).getTextContent().trim();
			
			if(dbInfoNodes.item(i).getNodeName().equals("password"))
				password = dbInfoNodes.item(i).getTextContent().trim();
		
		}
		
		if(managerName == null)
			throw new XMLMappingParserException("Cannot find the name of the data source manager name! Probably missing manager element!");
		
		// The manager class must be loadable and instantiable with a no-argument constructor.
		// ClassNotFoundException, InstantiationException and IllegalAccessException propagate, and
		// a class that is not an AbstractDataSourceManager fails the cast. The manager is created
		// before the remaining fields are checked.
		AbstractDataSourceManager manager = (AbstractDataSourceManager)Class.forName(managerName).newInstance();
		
		if(driver == null)
			throw new XMLMappingParserException("Cannot find the name of the JDBC driver! Probably missing driver element!");
		
		manager.setJDBCDriver(driver);
		
		if(db_url == null)
			throw new XMLMappingParserException("Cannot find the JDBC URL for the data source manager! Probably missing url element!");
		
		manager.setJDBCUrl(db_url);
		
		if(user == null)
			throw new XMLMappingParserException("Cannot find the JDBC username for the data source manager! Probably missing username element!");
		
		manager.setJDBCUsername(user);
		
		if(password == null)
			throw new XMLMappingParserException("Cannot find the JDBC password for the data source manager! Probably missing password element!");
		
		manager.setJDBCPassword(password);
		
		manager.setDomainFactory(df);
		
		// The connection is opened before any mapping is parsed, and every GeneralGAVMapping
		// receives this same manager.
		manager.createConnection();
		
		
		Collection<GeneralGAVMapping> mappings = new HashSet<GeneralGAVMapping>();
		
		// As with datasource, only the first mappings element in the document is read.
		Node mappingsElement = root.getElementsByTagName("mappings").item(0);
		
		if(mappingsElement == null)
			throw new XMLMappingParserException("XML mappings format error: mappings element missing!");
		
		NodeList mappingNodeList = mappingsElement.getChildNodes();
		
		
		// Every child node is treated as a mapping element. This relies on whitespace text being
		// dropped by validation and on comments being dropped by setIgnoringComments; otherwise a
		// text or comment node would have no id attribute.
		for(int i = 0; i < mappingNodeList.getLength(); i++){
			
			mappings.add(parseMappingElement(mappingNodeList.item(i),manager,tbox));
		}

		
		// The ABox combines the same factory, the mappings, the connected manager and the TBox
		// that each mapping was built with.
		GAVMappingABox abox = new GAVMappingABox(df, mappings, manager, tbox);

		
		
		
		return abox;
				
	}

}
