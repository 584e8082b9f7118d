/*
 * Reads an OBDA XML document with a Xerces DOM parser and builds from it the objects the rest of
 * the system consumes: a data source manager from the first dataSource element, the optional
 * schema name, GAV mapping assertions, block definitions and blocked mappings. Mapping assertions
 * are found by a recursive walk over the whole DOM tree. For each mapping element, the CQ string
 * (head) and the SQLQuery string (body) are read, and the head is split into atoms and then into
 * terms. Each term becomes an ObjectMapping or ValueMapping bound to a variable X1, X2, ..., and a
 * term written the same way in two atoms of one mapping shares its variable. getABox needs a data
 * source manager and a TBox built beforehand and wraps the collected mappings in an
 * OBDAGAVMappingABox. Every public entry point parses the file again on its own, and the static
 * methods share no mutable state.
 */
package it.uniroma1.dis.quonto.mapping.jods.xml;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class for parsing an OBDA file: creates an ABox extensional assertions and data source manager
 */
public class OBDAGAVMappingABoxXMLParser {
		
	/** OBDA file format version */
	public static final String OBDA_VERSION = "1.0";
	
	
	/**
	 * Creates a DOM parser that does not resolve external entities
	 */
	private static DOMParser newParser() throws SAXException {
		DOMParser parser = new DOMParser();
		// Turning off both external entity features stops the parser from loading the content of
		// external general or parameter entities referenced by the document; every entry point
		// below gets its parser here.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return parser;
	}
	
	
	/**
	 * Parses the file, collects every mapping element into a set through visit, then builds the
	 * ABox from that set with the given configuration, manager and TBox. The logger is optional:
	 * every log call is guarded, so a null logger only drops the progress messages. An exception
	 * from any single mapping propagates out, and no ABox is built.
	 */
	static public IABox getABox(String obdaFileUrl, IDomainFactory df, QuontoConfiguration configuration, AbstractDataSourceManager manager, ITBox tbox, Logger log) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException,  IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, SAXException, TermMappingMalformedException {
		
		if(log != null)
			log.info("Parsing OBDA file...");
		DOMParser parser = newParser();
		parser.parse(obdaFileUrl);
		Document doc = parser.getDocument();
		Node root = doc.getDocumentElement();	
		
		// A HashSet merges mappings that compare equal. The seven-argument parser used on this
		// path either returns a mapping or throws, so no null enters the set.
		Collection<GeneralGAVMapping> col = new HashSet<GeneralGAVMapping>();
		if(log != null)
			log.info("Parsing mapping assertions ...");
		// Starts the depth-first walk at the document element, so mapping elements at any depth
		// are found.
		visit(root,0,col, tbox, manager, df);

		if(log != null)
			log.info("ABox creation...");
		OBDAGAVMappingABox abox = new OBDAGAVMappingABox(configuration,df,col,manager, tbox);
		
		if(log != null)
			log.info("ABox created.");
		return abox;
	}
	
	
	/**
	 * Creates the datasource manager for the specified OBDA file 
	 * @param df Domain factory
	 * @param obdaFileUrl OBDA file name
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws SQLException
	 * @throws ClassNotFoundException 
	 * @throws DataLevelConfigurationException 
	 */
	static public AbstractDataSourceManager getDataSourceManager(IDomainFactory df, String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		
		// Only the first dataSource element is read; any further dataSource elements are ignored.
		DOMParser parser = newParser();
		parser.parse(obdaFileUrl);
		Document doc = parser.getDocument();
		NodeList dataSources = doc.getElementsByTagName("dataSource");
		// Keeps "not found" until an element is read; it is used only in the final error message,
		// so that message names the driver string that matched no branch.
		String driver="not found";

		if(dataSources.getLength()==0){
			throw new SAXException("Missing dataSource element of OBDA file");
		}

		if(dataSources.getLength()>=1){
			
			Node node=dataSources.item(0);
			NamedNodeMap attr = node.getAttributes();
			Node drvNode = attr.getNamedItem("databaseDriver");
			Node dbNode = attr.getNamedItem("databaseName");
			Node pwdNode = attr.getNamedItem("databasePassword");
			Node urlNode = attr.getNamedItem("databaseURL");
			Node userNode = attr.getNamedItem("databaseUsername");
			// Driver, password, URL and username attributes are required, and each missing one
			// throws with its own message; databaseName is optional.
			if(drvNode==null)
				throw new SAXException("Missing databaseDriver attribute node in dataSource element of OBDA file");
			if(pwdNode==null)
				throw new SAXException("Missing databasePassword attribute node in dataSource element of OBDA file");
			if(urlNode==null)
				throw new SAXException("Missing databaseURL attribute node in dataSource element of OBDA file");
			if(userNode==null)
				throw new SAXException("Missing databaseusername attribute node in dataSource element of OBDA file");


			String drv = drvNode.getNodeValue();
			if(dbNode!=null)
				dbNode.getNodeValue();
			String pwd = pwdNode.getNodeValue();
			String url = urlNode.getNodeValue();
			String user = userNode.getNodeValue();
			driver = drv;

			// The manager type is chosen by exact, case-sensitive comparison of the databaseDriver
			// value with a fixed list of driver class names. Each manager receives the same
			// factory, driver, URL, user and password.
			if(drv.equals("no.database")){
				
				return new NoDatabaseDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("com.ibm.db2.jcc.DB2Driver"))  {
				
				return new DB2DataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("com.mysql.jdbc.Driver")) {
				
				return new MySqlDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("org.postgresql.Driver")) {
				
				return new PostgresDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
				
				return new SQLServerDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("net.sourceforge.jtds.jdbc.Driver")) {
				
				// This second driver name selects the same manager type as the previous branch.
				return new SQLServerDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
				
				return new DerbyDataSourceManager(df,drv,url, user, pwd);
				
			} else if(drv.equals("oracle.jdbc.driver.OracleDriver")) {
				
				return new OracleDataSourceManager(df,drv,url, user, pwd);
				
			} 
		}

		// Reached only when the driver value matches no branch. For example, a misspelt driver
		// class name yields "Cannot intantiate the data source manager with driver" followed by
		// that value.
		throw new SQLException("Cannot intantiate the data source manager with driver " + driver);

	}


	/**
	 * Returns the databaseSchema attribute of the first dataSource element. It returns null when
	 * there is no dataSource element or the attribute is absent, so unlike getDataSourceManager, a
	 * missing dataSource is not an error here.
	 */
	public static String getDataSourceSchema(String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException {
		DOMParser parser = newParser();
		parser.parse(obdaFileUrl);
		Document doc = parser.getDocument();
		NodeList dataSources = doc.getElementsByTagName("dataSource");

		if(dataSources.getLength()==0){
			return null;
		}
		else if(dataSources.getLength()>=1){
			Node node=dataSources.item(0);
			NamedNodeMap attr = node.getAttributes();
			Node schemaNode=attr.getNamedItem("databaseSchema");
			if(schemaNode!=null){
				return schemaNode.getNodeValue();
			}else{
				return null;
			}
		}
		return null;
	}

	/** 
	 * This method makes it possible to test the parsing of mappings 
	 * @param obdaFileUrl
	 * @param df
	 * @param configuration
	 * @param manager
	 * @param tbox
	 * @return
	 * @throws MappingMalformedException
	 * @throws DataLevelConfigurationException
	 * @throws UnrecognizedTypeException
	 * @throws SQLException
	 * @throws IOException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 * @throws ClassNotFoundException
	 * @throws DataLevelSQLError
	 * @throws SAXException
	 * @throws TermMappingMalformedException
	 */	
	static public IOntology testParseMappings(String obdaFileUrl, IDomainFactory df, QuontoConfiguration configuration, AbstractDataSourceManager manager, ITBox tbox) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException,  IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, SAXException, TermMappingMalformedException {
		
		// Progress goes to standard error here rather than to a logger.
		System.err.println("[INFO] Parsing OBDA file...");
		DOMParser parser = newParser();
		parser.parse(obdaFileUrl);
		Document doc = parser.getDocument();
		Node root = doc.getDocumentElement();	
		
		Collection<GeneralGAVMapping> col = new HashSet<GeneralGAVMapping>();
		System.err.println("[INFO] Parsing mapping assertions ...");
		// testVisit uses the lenient per-mapping parser and leaves out mappings whose construction
		// failed, instead of aborting.
		testVisit(root,0,col, tbox, manager, df);

		System.err.println("[INFO] ABox creation...");
		// A null configuration is replaced by a default one here, while getABox passes its
		// configuration through as given.
		if(configuration == null)
			configuration = new QuontoConfiguration();
		OBDAGAVMappingABox abox = new OBDAGAVMappingABox(configuration,df,col,manager, tbox);
		System.err.println("[INFO] ABox created.");
		
		// Returns the TBox and the new ABox together as an ontology. The TBox may have gained
		// alphabet entries and range assertions while testVisit ran.
		return df.getNewOntology(tbox, abox);	
	}

	private static void visit(Node n) {

	}

	/**
	 * Depth-first walk. A node named "mapping", in any letter case, is turned into one
	 * GeneralGAVMapping and added to col. The children of every node, mapping nodes included, are
	 * then visited as well, so nested mapping elements are collected too.
	 */
	private static void visit(Node n, int indent, Collection<GeneralGAVMapping> col, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		//Check whether the node is of type "mapping id" 
		if(n.getNodeName().equalsIgnoreCase("mapping")) {

			//Gets the id
			NamedNodeMap attr = n.getAttributes();
			// The id attribute is required. getNamedItem returns null for a missing attribute, so
			// a mapping element without an id fails here with a NullPointerException.
			String mappingID = attr.getNamedItem("id").getNodeValue();

			//n is the mapping node: get head and body of the mapping (i.e. the CQ and the SQLQuery)
			NodeList children = n.getChildNodes();
			String mappingHeadString = null;
			String mappingBodyString = null;
			String mappingBodyStringFormatted = null;

			// If a mapping has several CQ or SQLQuery children, the last of each kind wins. If one
			// kind is absent, its string stays null and reaches the parser as null.
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				// Sets the head of the mapping
				if(child.getNodeName().equalsIgnoreCase("CQ")) {
					NamedNodeMap attrHead = child.getAttributes();
					mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
				}

				// Sets the body of the mapping
				if(child.getNodeName().equalsIgnoreCase("SQLQuery")){
					NamedNodeMap attrBody = child.getAttributes();
					mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
					
					// The original text with its line breaks is kept for display, and the copy
					// used for parsing and validation has each newline replaced by a space.
					mappingBodyStringFormatted = mappingBodyString;
					mappingBodyString = mappingBodyString.replace("\n", " ");
				}
			}

			long time = System.currentTimeMillis();
			GeneralGAVMapping mapping = parseGeneralGAVMapping(mappingHeadString, mappingBodyString, mappingBodyStringFormatted, tbox, manager, df, mappingID);
			

			time = System.currentTimeMillis() - time;

			col.add(mapping);			

		} 

		// pattern of recusion: in the main   visit(*children*) 
		NodeList nl = n.getChildNodes();
		// Recursion covers every child node, including text nodes; their names never match
		// "mapping", so they only lead to further empty recursion.
		for(int i = 0; i < nl.getLength(); i++)
			visit(nl.item(i),indent++,col, tbox, manager, df);
		
	}
	
	
	/**
	 * Same walk as visit, but it uses the lenient test parser, passes no formatted body and leaves
	 * out mappings for which that parser returned null.
	 */
	private static void testVisit(Node n, int indent, Collection<GeneralGAVMapping> col, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException {

		//Check whether the node is of type "mapping id" 
		if(n.getNodeName().equalsIgnoreCase("mapping")) {

			//Gets the id
			NamedNodeMap attr = n.getAttributes();
			String mappingID = attr.getNamedItem("id").getNodeValue();

			//n is the mapping node: get head and body of the mapping (i.e. the CQ and the SQLQuery)
			NodeList children = n.getChildNodes();
			String mappingHeadString = null;
			String mappingBodyString = null;

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);

				// Sets the head of the mapping
				if(child.getNodeName().equalsIgnoreCase("CQ")) {
					NamedNodeMap attrHead = child.getAttributes();
					mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
				}

				// Sets the body of the mapping
				if(child.getNodeName().equalsIgnoreCase("SQLQuery")){
					NamedNodeMap attrBody = child.getAttributes();
					mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
					// Only the newline-flattened body is kept in this variant.
					mappingBodyString = mappingBodyString.replace("\n", " ");
				}
			}

			long time = System.currentTimeMillis();
			GeneralGAVMapping mapping = testParseGeneralGAVMapping(mappingHeadString, mappingBodyString, tbox, manager, df, mappingID);
			

			time = System.currentTimeMillis() - time;

			// The test parser prints construction errors and returns null instead of throwing, so
			// a null result is dropped here.
			if(mapping != null)
				col.add(mapping);			

		} 

		// pattern of recusion: in the main   visit(*children*) 
		NodeList nl = n.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++)
			testVisit(nl.item(i),indent++,col, tbox, manager, df);
		
	}
	
	
	/**
	 * Performs some basic checks on the head of a mapping: 
	 * balancing of the parentheses of atoms and functors.
	 * @param head
	 * @param body
	 * @param tbox
	 * @param df
	 * @throws MappingMalformedException
	 */
	public static void verifyMappingHeadString(String head, String body, ITBox tbox, IDomainFactory df) throws MappingMalformedException {
		
		// Checks only parenthesis nesting of the head and does not split it. The caller's TBox is
		// left untouched when it is non-null.
		if(tbox == null)
			tbox = df.getNewTBox();
		//TO DO -- replace with a real parser for complex atoms --
		boolean inAtomTermList = false;
		boolean inFunctorTermList = false;
		List<String> atoms = new LinkedList<String>();
		String atomName = "";
		String buf = "";
		
		// Two flags track depth: the first '(' opens an atom term list, a '(' inside it opens a
		// functor term list, and a third level throws with the character index. For example,
		// 'A(f($x))' passes, and 'A(f(g($x)))' throws at index 5, the third '('.
		for(int i = 0; i < head.length(); i++) { 
			if(!inAtomTermList && head.charAt(i) == ',') {
				atoms.add(buf);
				buf = "";
				continue;
			}
			
			if(!inAtomTermList && head.charAt(i) != ' ') {
				atomName += head.charAt(i);
			}
			
			if(head.charAt(i) == '(') {
				//starting atom
				if(!inAtomTermList) {
					inAtomTermList = true;
				} else {
					//starting nested functor
					if(!inFunctorTermList) {
						inFunctorTermList = true;
					} else
						throw new MappingMalformedException("Found unexpected open parenthesis at index " + i + " of : " + head);
				}
				
				//add current to buf
				buf += "(";
			}
			
			// A ')' closes the functor level first, then the atom level. With neither open, it
			// throws; for 'A($x))' the extra ')' at index 5 is reported.
			if(head.charAt(i) == ')') {
				if(inFunctorTermList) {
					buf += ")";
					//end functor
					inFunctorTermList = false;
				} else {
					if(inAtomTermList) {
						buf += ")";
						//end atom
						inAtomTermList = false;
					} else
						throw new MappingMalformedException("Found unexpected closed parenthesis at index " + i + " of " + head);
				}
			}
			
		}
		
		// Any level still open at the end means the head stopped early. For example, 'A(f($x)'
		// closes the functor at index 6 but leaves the atom list open, so the first check throws.
		if(inAtomTermList)
			throw new MappingMalformedException("Missing closed parenthesis while parsing atom terms list! " + head);
		if(inFunctorTermList)
			throw new MappingMalformedException("Missing closed parenthesis while parsing functor terms list! " + head);
		
	}
	
	
	/**
	 * Parses a mapping with unary and binary head atoms from the Mapping Structure file.
	 * @param headString
	 * @param body
	 * @param tbox
	 * @param manager
	 * @param df
	 * @param mappingID
	 * @return
	 * @throws TermMappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	public static GeneralGAVMapping parseGeneralGAVMapping(String headString, String body, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
				
		// 	line for the CQ (this is what should be parsed .... )
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		
		// Splits the head into atoms at top-level closing parentheses. openPar tracks depth, and
		// each ')' that brings it back to zero, except on the last character, records the index
		// just after it as a cut point. For 'A(f($x)), R(f($x),g($y))', the ')' at index 7 closes
		// A, so 8 is the first cut.
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		int openPar = 0;
		for(int i=0; i<headString.length(); i++) {
			if(headString.charAt(i)=='(')
				openPar++;
			if(headString.charAt(i)==')'){
				openPar--;
				if(openPar==0&&i<headString.length()-1) {
					indexes.add(new Integer(i+1));
				}
			}
		}
		
		// Each cut ends one atom. When the character at the cut is a comma, the next atom starts
		// after it; otherwise it starts at the cut, so atoms written without a comma are still
		// split. The text after the last cut becomes the final atom.
		int act=0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer i: indexes) {
			atoms.add(headString.substring(act,i).trim());
			if(headString.charAt(i)==','){
				act = i+1;
			} else {
				act = i;
			}
		}
		atoms.add(headString.substring(act, headString.length()));
		
		// terms gathers the object and value mappings of all atoms. termMappings remembers the
		// variable given to each distinct term string, and count numbers new ones. In the example
		// above, f($x) gets X1 in both atoms and g($y) gets X2.
		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		HashMap<String,ITerm> termMappings = new HashMap<String, ITerm>();
		int count = 1;
		// parse atoms
		for(String atom: atoms) {
			// Blank pieces are skipped. atomName is the text before the first '(', and the term
			// list is the text between that '(' and the last ')'.
			if(atom.trim().equals(""))
				continue;
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1,atom.lastIndexOf(')')).trim();
			LinkedList<String> atomTerms = splitTermList(termList);
			
			// An atom with more than two terms is only reported. Neither branch below matches it,
			// so it adds nothing to the head and the mapping is built without it.
			if(atomTerms.size()>2) {
				System.err.println("[ERROR] Atom in " + atom + ": only unary and binary atoms are supported. " + atomTerms);
			}
			// A single term is always parsed as a functor-built object term, and the atom becomes
			// a concept atom.
			if(atomTerms.size()==1){ // Unary atoms
				String firstTerm = atomTerms.get(0);
				
				ITerm term = null;
				// A repeated term reuses its variable, but it still creates a new ObjectMapping;
				// whether that one merges with the earlier one depends on ObjectMapping's equality
				// in the set.
				if(termMappings.containsKey(firstTerm)) {
					term = termMappings.get(firstTerm);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);
					terms.add(objectMapping);
				} else {
					term = df.getVariable("X"+count);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);

					termMappings.put(firstTerm, term);
					count++;
					terms.add(objectMapping);
				}
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			} 
			if(atomTerms.size()==2) { // binary atoms
				String firstTerm = atomTerms.get(0);
				String secondTerm = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;			
				// When both terms contain '(', the atom is a role between two object terms.
				// Otherwise the first term must be an object term (parseObjectMapping throws if it
				// has no '(') and the second is an SQL value variable of a concept attribute.
				if(firstTerm.contains("(") && secondTerm.contains("(")) { // binary object mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);
						terms.add(objectMapping);
					} else {
						term2 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;						
						terms.add(objectMapping);
					}			
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
				} else { // binary value mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);
						// The value type is taken from the declared range of the attribute,
						// resolved through the TBox inside parseValueMapping.
						ValueMapping valueMapping = parseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
						terms.add(valueMapping);
					} else {
						term2 = df.getVariable("X"+count);
						ValueMapping valueMapping = parseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;
						terms.add(valueMapping);
					}	
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		// create array
		TermMapping tmarray[] = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index]=t;
			index++;
		}
		GeneralGAVMapping mapping = null;
		// Construction errors are printed and swallowed, so this overload returns null for a
		// malformed mapping instead of throwing.
		try {
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, body, tbox, manager);
		} catch (MappingMalformedException e) {
			System.out.println(e.getMessage());
			for(String t : termMappings.keySet()) {
				System.err.println("[LOG] Term Mapping list: " + t + " -> " + termMappings.get(t));
			}
		}
		return mapping;
	}
	
	/**
	 * Same splitting and term handling as the six-argument overload, with three differences. A
	 * value atom's attribute name must already be in the TBox alphabet under the default
	 * namespace. A construction error becomes an UnsupportedLanguageException instead of a null
	 * result. The unflattened body is attached to the mapping for display.
	 */
	public static GeneralGAVMapping parseGeneralGAVMapping(String headString, String body, String bodyFormatted, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// 	line for the CQ (this is what should be parsed .... )
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		int openPar = 0;
		for(int i=0; i<headString.length(); i++) {
			if(headString.charAt(i)=='(')
				openPar++;
			if(headString.charAt(i)==')'){
				openPar--;
				if(openPar==0&&i<headString.length()-1) {
					indexes.add(new Integer(i+1));
				}
			}
		}
		
		int act=0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer i: indexes) {
			atoms.add(headString.substring(act,i).trim());
			if(headString.charAt(i)==','){
				act = i+1;
			} else {
				act = i;
			}
		}
		atoms.add(headString.substring(act, headString.length()));
		
		HashSet<TermMapping> terms = new HashSet<TermMapping>();

		HashMap<String,ITerm> termMappings = new HashMap<String, ITerm>();
		int count = 1;
		// parse atoms
		for(String atom: atoms) {
			if(atom.trim().equals(""))
				continue;
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1,atom.lastIndexOf(')')).trim();
			LinkedList<String> atomTerms = splitTermList(termList);
			
			if(atomTerms.size()>2) {
				System.err.println("[ERROR]["+mappingID+"] Atom in " + atom + ": only unary and binary atoms are supported (are you missing a parenthesis???). " + atomTerms);
			}
			if(atomTerms.size()==1){ // Unary atoms
				String firstTerm = atomTerms.get(0);
				
				ITerm term = null;
				if(termMappings.containsKey(firstTerm)) {
					term = termMappings.get(firstTerm);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);
					terms.add(objectMapping);
				} else {
					term = df.getVariable("X"+count);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);

					termMappings.put(firstTerm, term);
					count++;
					terms.add(objectMapping);
				}
				
				
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			} 
			if(atomTerms.size()==2) { // binary atoms
				String firstTerm = atomTerms.get(0);
				String secondTerm = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;			
				if(firstTerm.contains("(") && secondTerm.contains("(")) { // binary object mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);
						terms.add(objectMapping);
					} else {
						term2 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;						
						terms.add(objectMapping);
					}			
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
				} else { // binary value mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);

						// 3 is the alphabet kind of attributes
						if ( ! tbox.getAlphabet().contains(df.getDefaultNamespace(), atomName, OntologyAlphabet.CONCEPT_ATTRIBUTE) ) {
							// The check comes before the value mapping is built, so an undeclared
							// attribute stops the walk, and with it getABox, with the mapping id
							// in the message.
							throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] cannot find attribute " +  atomName + " in ontology alphabet!" );
						}
						
						ValueMapping valueMapping = parseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
						terms.add(valueMapping);
					} else {
						term2 = df.getVariable("X"+count);
						
						if ( ! tbox.getAlphabet().contains(df.getDefaultNamespace(), atomName, OntologyAlphabet.CONCEPT_ATTRIBUTE) ) {
							// The same alphabet check applies whether or not the value term was
							// seen earlier in this mapping.
							throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] cannot find attribute " +  atomName + " in ontology alphabet!" );
						}
						
						ValueMapping valueMapping = parseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;
						terms.add(valueMapping);
					}	
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		// create array
		TermMapping tmarray[] = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index]=t;
			index++;
		}
		GeneralGAVMapping mapping = null;
		try {
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, body, tbox, manager);
			
			// An empty or absent formatted body leaves the mapping with only its one-line body.
			if ( bodyFormatted != null && ! bodyFormatted.equals("") && mapping != null )
				mapping.setFormattedBody(bodyFormatted);
			
		} catch (MappingMalformedException e) {
			System.err.println("[ERROR]["+mappingID+"] " + e.getMessage());
			for(String t : termMappings.keySet()) {
				System.err.println("[LOG] Term Mapping list: " + t + " -> " + termMappings.get(t));
			}
			
			// The underlying message and the term-to-variable list are printed to standard error
			// first; the thrown message only names the mapping.
			throw new UnsupportedLanguageException("Cannot parse mapping " + mappingID + "! Check syntax!");
			
		}
		return mapping;
	}
	
	
	/**
	 * Lenient variant used by testVisit. It checks parenthesis balance first and warns about atoms
	 * not separated by a comma. It adds each concept, role and attribute name it meets to the TBox
	 * alphabet and gives every attribute value the xs:string type. Construction errors are printed
	 * to standard output and yield null.
	 */
	public static GeneralGAVMapping testParseGeneralGAVMapping(String headString, String body, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException {
		// A badly nested head fails here with a MappingMalformedException before any splitting
		// takes place.
		verifyMappingHeadString(headString, body, tbox, df); // performs very basic checks on the head
		// 	line for the CQ (this is what should be parsed .... )
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		int openPar = 0;
		for(int i=0; i<headString.length(); i++) {
			if(headString.charAt(i)=='(')
				openPar++;
			if(headString.charAt(i)==')'){
				openPar--;
				if(openPar==0&&i<headString.length()-1) {
					indexes.add(new Integer(i+1));
				}
			}
		}
		
		int act=0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer i: indexes) {
			atoms.add(headString.substring(act,i).trim());
			if(headString.charAt(i)==','){
				act = i+1;
			} else {
				act = i;
				// The split itself matches the other parsers, so the next atom starts right at the
				// cut; only the warning differs.
				System.err.println("[WARNING] Missing atom-separating comma in mapping " + mappingID);
			}
		}
		atoms.add(headString.substring(act, headString.length()));
		
		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		HashMap<String,ITerm> termMappings = new HashMap<String, ITerm>();
		int count = 1;
		// parse atoms
		for(String atom: atoms) {
			if(atom.trim().equals(""))
				continue;
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1,atom.lastIndexOf(')')).trim();
			LinkedList<String> atomTerms = splitTermList(termList);
			
			if(atomTerms.size()>2) {
				System.err.println("[ERROR] Atom in " + atom + ": only unary and binary atoms are supported. " + atomTerms);
			}
			if(atomTerms.size()==1){ // Unary atoms
				String firstTerm = atomTerms.get(0);
				
				ITerm term = null;
				if(termMappings.containsKey(firstTerm)) {
					term = termMappings.get(firstTerm);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);
					terms.add(objectMapping);
				} else {
					term = df.getVariable("X"+count);
					ObjectMapping objectMapping = parseObjectMapping(firstTerm, term, body, mappingID);

					termMappings.put(firstTerm, term);
					count++;
					terms.add(objectMapping);
				}
				
				// Unknown concept names are added to the alphabet rather than rejected.
				if ( !tbox.getAlphabet().contains(atomName, OntologyAlphabet.CONCEPT) )
					tbox.getAlphabet().add(atomName, OntologyAlphabet.CONCEPT);
				
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			} 
			if(atomTerms.size()==2) { // binary atoms
				String firstTerm = atomTerms.get(0);
				String secondTerm = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;			
				if(firstTerm.contains("(") && secondTerm.contains("(")) { // binary object mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);
						terms.add(objectMapping);
					} else {
						term2 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(secondTerm, term2, body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;						
						terms.add(objectMapping);
					}			
					
					// Role names are likewise registered in the alphabet when absent.
					if ( !tbox.getAlphabet().contains(atomName, OntologyAlphabet.ROLE) )
						tbox.getAlphabet().add(atomName, OntologyAlphabet.ROLE);
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
				} else { // binary value mapping
					if(termMappings.containsKey(firstTerm)) {
						term1 = termMappings.get(firstTerm);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);
						terms.add(objectMapping);
					} else {
						term1 = df.getVariable("X"+count);
						ObjectMapping objectMapping = parseObjectMapping(firstTerm, term1, body, mappingID);

						termMappings.put(firstTerm, term1);
						count++;
						terms.add(objectMapping);
					}
					if(termMappings.containsKey(secondTerm)) {
						term2 = termMappings.get(secondTerm);
						ValueMapping valueMapping = testParseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
						terms.add(valueMapping);
					} else {
						term2 = df.getVariable("X"+count);
						
						try {
							// For a value term not yet seen in this mapping, the TBox gets an
							// assertion that the attribute's range is included in xs:string. A
							// failure to add it is printed, and parsing goes on.
							tbox.addAssertion(df.getInclusionAssertion(df.getConceptAttributeRange(df.getConceptAttribute(atomName)), df.getAtomicValueSet("xs:string", true)));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						
						ValueMapping valueMapping = testParseValueMapping(secondTerm, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);

						termMappings.put(secondTerm, term2);
						count++;
						terms.add(valueMapping);
					}	
					
					// The attribute name is added without a prior contains check, unlike concept
					// and role names.
					tbox.getAlphabet().add(atomName, OntologyAlphabet.CONCEPT_ATTRIBUTE);
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		// create array
		TermMapping tmarray[] = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index]=t;
			index++;
		}
		GeneralGAVMapping mapping = null;
		try {
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, body, tbox, manager);
		} catch (MappingMalformedException e) {
			System.out.println(e.getMessage());
			for(String t : termMappings.keySet()) {
				System.out.println(t + " -> " + termMappings.get(t));
			}
		}
		return mapping;
	}

	/**
	 * Parse an object mapping
	 * @param termString
	 * @param term
	 * @param body
	 * @param mappingID
	 * @return
	 * @throws TermMappingMalformedException
	 * @throws UnsupportedLanguageException
	 */
	private static ObjectMapping parseObjectMapping(String termString, ITerm term, String body, String mappingID) throws TermMappingMalformedException, UnsupportedLanguageException {

		// A term without '(' cannot be an object term, so a plain value variable in an object
		// position is rejected here with the mapping id.
		if(termString.indexOf('(') == -1)
			throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] problem parsing object mapping variables: missing open parenthesis for object mapping");
		
		// The functor is the text before the first '(', and the SQL variables are the
		// comma-separated pieces inside the outermost parentheses. For example, 'f($id, $name)'
		// gives functor 'f' and variables 'id' and 'name'.
		String functor = termString.substring(0, termString.indexOf('('));
		String sqlVars[] = termString.substring(termString.indexOf('(')+1, termString.lastIndexOf(')')).split(",");
		for(int i = 0; i < sqlVars.length; i++) {
			// Pieces starting with '$' are trimmed, lose the dollar and must occur in the SQL
			// body. Other pieces are passed on as written, untrimmed. The occurrence test is a
			// plain substring search of the body text.
			if(sqlVars[i].trim().startsWith("$")) {
				sqlVars[i] = sqlVars[i].trim().substring(1);
				if(body.indexOf(sqlVars[i]) == -1)
					throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] SQL variable " + sqlVars[i] + " does not appear in the SQL body of mapping " + mappingID);
			}
			
			
		}
		return new ObjectMapping(term, sqlVars, functor);
	}

	/**
	 * Splits a term list at commas outside any parentheses, so commas inside a functor stay with
	 * their term. Each piece is trimmed, loses a trailing comma and loses one leading '$'. For
	 * example, '$x, f($a,$b)' gives 'x' and 'f($a,$b)'. An empty list gives a single empty term.
	 */
	private static LinkedList<String> splitTermList(String termList) {
		LinkedList<String> terms = new LinkedList<String>();
		int openPar = 0;
		LinkedList<Integer> indexes= new LinkedList<Integer>();
		for(int i=0; i<termList.length(); i++) {
			if(termList.charAt(i)=='(')
				openPar++;
			if(termList.charAt(i)==')')
				openPar--;
			if(termList.charAt(i)==','&&openPar==0)
				indexes.add(new Integer(i+1));
		}
		
		int act=0;
		for(Integer i: indexes) {
			String term = termList.substring(act,i).trim();
			if(term.endsWith(",")) {
				term = term.substring(0,term.length()-1);
			}
			if(term.startsWith("$")) {
				term = term.substring(1);
			}
			terms.add(term);
			// The next piece starts right after the comma, which is why each piece can end in a
			// comma that is trimmed off above.
			act = i;
		}
		String term = termList.substring(act,termList.length()).trim();
		if(term.endsWith(",")) {
			term = term.substring(0,term.length()-1);
		}
		if(term.startsWith("$")) {
			term = term.substring(1);
		}
		terms.add(term);
		
		return terms;
	}


	/**
	 * Parse a value mapping
	 * @param variableName
	 * @param term
	 * @param tbox
	 * @param type
	 * @param body
	 * @param mappingID
	 * @return
	 * @throws TermMappingMalformedException
	 * @throws UnrecognizedTypeException
	 * @throws OntologyAlphabetException
	 * @throws UnsupportedLanguageException
	 */
	private static ValueMapping parseValueMapping(String variableName, ITerm term, ITBox tbox, IBasicValueSet type, String body, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		// strips the dollar if present
		if(variableName.startsWith("$")) {
			// splitTermList has already removed one leading '$' from head terms, so this strip
			// only affects a name that still starts with a dollar.
			variableName = variableName.substring(1);
		}
		
		// Check the term variable
		if(body.indexOf(variableName) == -1)
			throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] SQL variable " + variableName + " does not appear in the SQL body of mapping " + mappingID);

		
		// Create the value mapping
		if(tbox.getType(type) == null) {
			// The datatype is whatever the TBox reports for the attribute's range; a range with no
			// known type fails the term mapping.
			throw new TermMappingMalformedException("Cannot find type for value set " + type);
		}
		ValueMapping valueMapping = new ValueMapping(term, variableName, tbox.getType(type));

		return valueMapping;
	}
	
	
	/**
	 * Same SQL variable check as parseValueMapping, but the TBox is never consulted for the type.
	 */
	private static ValueMapping testParseValueMapping(String variableName, ITerm term, ITBox tbox, IBasicValueSet type, String body, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		// strips the dollar if present
		if(variableName.startsWith("$")) {
			variableName = variableName.substring(1);
		}
		
		// Check the term variable
		if(body.indexOf(variableName) == -1)
			throw new UnsupportedLanguageException("[ERROR]["+mappingID+"] SQL variable " + variableName + " does not appear in the SQL body of mapping " + mappingID);

		
		// Create the value mapping: the type always defaults to string
		if(type == null || type.equals("")) {
			return new ValueMapping(term, variableName, "xs:string");
		}
		ValueMapping valueMapping = new ValueMapping(term, variableName, "xs:string");

		return valueMapping;
	}
	
	
	/**
	 * Reads every block element in the document in document order. The CQ child gives the block's
	 * body atoms and the HEAD child its head atom, both parsed by BlockDefinition, with this TBox
	 * passed for the body.
	 */
	public static List<BlockDefinition> getBlockDefinitions(IDomainFactory df, String mappingFileName, ITBox tbox) throws SAXException, IOException, MappingMalformedException {
		DOMParser parser = newParser();
		parser.parse(mappingFileName);
		Document doc = parser.getDocument();
		NodeList blockNodes = doc.getElementsByTagName("block");

		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		for(int i = 0; i < blockNodes.getLength(); i++)  {
			Node n =  blockNodes.item(i);
			
			if(n.getNodeName().equalsIgnoreCase("block")) {
				
				// block id
				NamedNodeMap attrs = n.getAttributes();
				Node attr = attrs.getNamedItem("id");
				// Blocks without an id attribute get the id "NULL".
				String mappingID = (attr!=null)? attr.getNodeValue():"NULL";
				
				NodeList children = n.getChildNodes();

				String mappingHeadString = null;
				String mappingBodyString = null;
				
				List<IAtom> atoms = null;
				IAtom head = null;
				
				for(int j = 0; j < children.getLength(); j++)  {
					Node child = children.item(j);

					if(child.getNodeName().equalsIgnoreCase("CQ")) {
						NamedNodeMap attrHead = child.getAttributes();
						mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
						atoms = BlockDefinition.parseBlockBody(df, mappingHeadString, tbox);
					}

					if(child.getNodeName().equalsIgnoreCase("HEAD")){
						NamedNodeMap attrBody = child.getAttributes();
						mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
						// Newlines in the head string are replaced by spaces before parsing, as is
						// done for SQL bodies.
						mappingBodyString = mappingBodyString.replace("\n", " ");
						// parse the head atom of the block
						head = BlockDefinition.parseBlockHead(df, mappingBodyString);
					}
				}
				
				// A block needs both a CQ child and a HEAD child; the last of each kind wins if
				// repeated.
				if(head==null || atoms == null)
					throw new MappingMalformedException("Unexpected error while parsing block definition id " + attr);
				
				
				// The head is cast to EnnaryAtom, so any other atom type from parseBlockHead
				// causes a ClassCastException here.
				BlockDefinition blockDefinition = new BlockDefinition(df, mappingID, (EnnaryAtom)head, atoms);
				blocks.add(blockDefinition);

			}
		}

		return blocks;
	}
	
	/**
	 * An nmapping element may hold several CQ children and one SQL body. Each CQ becomes its own
	 * BlockedGAVMapping that shares that body, and its id is the mapping id, an underscore and the
	 * CQ's position. For example, id m1 with two CQ children yields m1_0 and m1_1.
	 */
	public static List<BlockedGAVMapping> getBlockedGAVMappings(IDomainFactory df, String mappingFileName, AbstractDataSourceManager adsm) throws SAXException, IOException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		
		List<BlockedGAVMapping> bgms = new LinkedList<BlockedGAVMapping>();
		
		DOMParser parser = newParser();
		parser.parse(mappingFileName);
		Document doc = parser.getDocument();
		NodeList nmappingNodes = doc.getElementsByTagName("nmapping");

		for(int i = 0; i < nmappingNodes.getLength(); i++)  {
			Node n =  nmappingNodes.item(i);
			
			if(n.getNodeName().equalsIgnoreCase("nmapping")) {
				
				// mapping id
				NamedNodeMap attrs = n.getAttributes();
				Node attr = attrs.getNamedItem("id");
				String mappingID = (attr!=null)? attr.getNodeValue():"NULL";
				
				// atoms in the head
				NodeList children = n.getChildNodes();

				String mappingHeadString = null;
				String mappingBodyString = null;
				
				List<List<TermMapping>> tms2 = new LinkedList<List<TermMapping>>();
				List<IAtom> atoms = new LinkedList<IAtom>();
				
				
				for(int j = 0; j < children.getLength(); j++)  {
					Node child = children.item(j);

					if(child.getNodeName().equalsIgnoreCase("CQ")) {
						NamedNodeMap attrHead = child.getAttributes();
						mappingHeadString = attrHead.getNamedItem("string").getNodeValue().trim();
						
						List<TermMapping> tms = BlockedGAVMapping.parseTermMappings(df, mappingHeadString);
						// The predicate name is the text before the first '(' of the trimmed CQ
						// string.
						String pred = mappingHeadString.substring(0, mappingHeadString.indexOf("("));
						
						List<ITerm> terms = new LinkedList<ITerm>();
						// The atom's arguments are the terms of the parsed term mappings in list
						// order, so argument i of the atom lines up with term mapping i.
						for(TermMapping tm : tms) {
							terms.add(tm.getTerm());
						}
						IAtom nn = df.getEnnaryAtom(pred, terms);
						tms2.add(tms);
						atoms.add(nn);
						
					}

					

					// If several SQLQuery children exist, the last one wins, and it is used for
					// every CQ, including those that come before it, because the mappings are
					// built only after this loop.
					if(child.getNodeName().equalsIgnoreCase("SQLQuery")){
						NamedNodeMap attrBody = child.getAttributes();
						mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
						mappingBodyString = mappingBodyString.replace("\n", " ");
					}
					
					
				}
				
				for(int ix = 0; ix < atoms.size(); ix++) {
					// tms2 and atoms are filled together for each CQ, so index ix pairs each atom
					// with its own term mappings.
					BlockedGAVMapping bgm = new BlockedGAVMapping(df, mappingID + "_"+ix, atoms.get(ix), tms2.get(ix).toArray(new TermMapping[0]), mappingBodyString, adsm);
					bgms.add(bgm);
				}
								

			}
		}
		

		return bgms;
	}
	

}
