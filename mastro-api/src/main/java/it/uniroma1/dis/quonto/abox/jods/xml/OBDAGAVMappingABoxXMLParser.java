/*
 * Reads an OBDA XML file with a Xerces DOM parser and builds query-answering objects from it: a
 * data source manager and schema name from the dataSource element, a GeneralGAVMapping from each
 * mapping element (a CQ head string plus an SQLQuery body), and block definitions and blocked
 * mappings from block and nmapping elements. getABox walks the whole tree with visit, which hands
 * each mapping's head and body to parseGeneralGAVMapping; that method splits the head into atoms,
 * binds each term string to a fresh or reused variable with an ObjectMapping or ValueMapping, and
 * builds the mapping. The collected mappings are then wrapped in an OBDAGAVMappingABox. The
 * test-prefixed methods take the same path, but first check the head's parentheses, add unknown
 * names to the TBox alphabet and type every attribute value as xs:string. All members are static
 * and share no state, and each public entry point parses the file again.
 */
package it.uniroma1.dis.quonto.abox.jods.xml;

import it.uniroma1.dis.quonto.QuontoConfiguration;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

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
 * Static helpers only; getABox takes the data source manager as an argument, so a caller first
 * obtains it from getDataSourceManager and then parses the same file again for the mappings.
 */
public class OBDAGAVMappingABoxXMLParser {
	
	/**
	 * Turns off loading of external general entities, external parameter entities and external
	 * DTDs, so the DOM is built only from the file given to parse; every parse in this class
	 * obtains its parser here.
	 */
	private static DOMParser newDOMParser() throws SAXException {
		DOMParser p = new DOMParser();
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return p;
	}
	
	/**
	 * Parses the file, collects a GeneralGAVMapping for every mapping element at any depth, and
	 * wraps them with the given configuration, manager and TBox in an OBDAGAVMappingABox. Any
	 * parse or mapping failure propagates as one of the declared exceptions, and no partial ABox
	 * is returned.
	 */
	public static IABox getABox(String obdaFileUrl, IDomainFactory df, QuontoConfiguration configuration, AbstractDataSourceManager manager, ITBox tbox, Logger log) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, SAXException, TermMappingMalformedException 
	{
	    // log is optional: each progress message is guarded, so passing null only silences
	    // logging.
	    if(log != null)
	    	log.info("Parsing OBDA file...");

	    //Read XML file
	    DOMParser p=newDOMParser();
	    // The argument is a system identifier resolved by the parser; an unreadable file surfaces
	    // as IOException and malformed XML as SAXException.
	    p.parse(obdaFileUrl);
	    Document doc=p.getDocument();
	    
	    //Visit tree
	    Node root=doc.getDocumentElement();
	    
	    //read mappings
	    Collection<GeneralGAVMapping> col=new HashSet<GeneralGAVMapping>();
		
	    if(log != null)
	    	log.info("Parsing mapping assertions ...");
	    
	    // Starting from the document element at depth 0, the walk finds mapping elements however
	    // deeply they are nested.
	    visit(root,0,col,tbox,manager,df); //find all the mappings

	    if(log != null)
	    	log.info("ABox creation...");
		
	    //instantiate the ABox
	    OBDAGAVMappingABox abox = new OBDAGAVMappingABox(configuration,df,col,manager,tbox);
	    
	    if(log != null)
	    	log.info("ABox created.");
		
	    return abox;
	}
	
	
	/**
	 * Reads the attributes of the first dataSource element and returns the manager subclass chosen
	 * by the exact databaseDriver string. A missing dataSource element or a missing driver,
	 * password, URL or username attribute raises SAXException, and a driver that matches none of
	 * the known names raises SQLException. databaseName is optional.
	 */
	public static AbstractDataSourceManager getDataSourceManager(IDomainFactory df, String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException 
	{		
		 //Read XML file
	    DOMParser p=newDOMParser();
	    p.parse(obdaFileUrl);
	    Document doc=p.getDocument();
	    
	    //find the data source
	    
	    NodeList dataSources=doc.getElementsByTagName("dataSource");
	    // Used only in the final exception message; before any driver comparison it is overwritten
	    // with the real attribute value.
	    String driver = "not found";
	    
	    if (dataSources.getLength()==0) 
			throw new SAXException("Missing dataSource element of OBDA file");
	    	
	    
	    // Only item(0) is read, so any further dataSource elements are ignored.
	    if (dataSources.getLength()>=1) {
	    	
	    	Node node=dataSources.item(0);
	    	
	    	NamedNodeMap attr = node.getAttributes();
			Node drvNode=attr.getNamedItem("databaseDriver");
			Node dbNode = attr.getNamedItem("databaseName");
			Node pwdNode=attr.getNamedItem("databasePassword");
			Node urlNode=attr.getNamedItem("databaseURL");
			Node userNode=attr.getNamedItem("databaseUsername");
			
			// The required attributes are checked in this order, so the first one found missing is
			// the one reported.
			if (drvNode == null) {
				throw new SAXException("Missing databaseDriver attribute node in dataSource element of OBDA file");
			}
			if (pwdNode == null) {
				throw new SAXException("Missing databasePassword attribute node in dataSource element of OBDA file");
			}
			if (urlNode == null) {
				throw new SAXException("Missing databaseURL attribute node in dataSource element of OBDA file");
			}
			if (userNode == null) {
				throw new SAXException("Missing databaseusername attribute node in dataSource element of OBDA file");
			}
	    	
	    	
	    	String drv=drvNode.getNodeValue();
			if (dbNode != null) dbNode.getNodeValue();
			String pwd=pwdNode.getNodeValue();
			String url=urlNode.getNodeValue();
			String user=userNode.getNodeValue();
	    			    	
	    	driver = drv;
	    	
	    	// Comparison is exact and case-sensitive: "org.postgresql.Driver" selects
	    	// PostgresDataSourceManager, while "org.postgresql.driver" falls through to the
	    	// SQLException. Both SQL Server driver names lead to SQLServerDataSourceManager.
	    	if (drv.equals("com.ibm.db2.jcc.DB2Driver")) {
	    		
	    		return new DB2DataSourceManager(df, drv, url, user, pwd);	    	    
	    		
	    	} else if (drv.equals("com.mysql.jdbc.Driver")) {
	    		
	    		return new MySqlDataSourceManager(df, drv, url, user, pwd);	    	    
	    		
	    	} else if (drv.equals("org.postgresql.Driver")) {
	    		
	    		return new PostgresDataSourceManager(df, drv, url, user, pwd);	    	    
	    		
	    	} else if (drv.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
	    		
	    		return new SQLServerDataSourceManager(df, drv, url, user, pwd);	    	    
	    		
	    	} else if (drv.equals("net.sourceforge.jtds.jdbc.Driver")) {
	    		
	    		return new SQLServerDataSourceManager(df, drv, url, user, pwd);	    	    
	    		
	    	} else if (drv.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
	    		
	    		return new DerbyDataSourceManager(df, drv, url, user, pwd);	    	    
	    	    
	    	}

	    }
	    
	    // Reached only when the driver string matched none of the six names compared above.
	    throw new SQLException("Cannot intantiate the data source manager with driver "+driver);	    
	}
	
	
	
	/**
	 * Returns the databaseSchema attribute of the first dataSource element, or null when there is
	 * no such element or no such attribute; unlike getDataSourceManager, a missing dataSource is
	 * not an error here.
	 */
	public static String getDataSourceSchema(String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException {		
		
		 //Read XML file
	    DOMParser p=newDOMParser();
	    p.parse(obdaFileUrl);
	    Document doc=p.getDocument();
	    
	    //find the data source
	    
	    NodeList dataSources=doc.getElementsByTagName("dataSource");
	    
	    if (dataSources.getLength()==0) {
			return null;
	    }
	    	
	    if (dataSources.getLength()>=1) {
	    	
	    	Node node=dataSources.item(0);
	    	
	    	NamedNodeMap attr = node.getAttributes();
			
			Node schemaNode = attr.getNamedItem("databaseSchema");
			
			if (schemaNode != null) {
				return schemaNode.getNodeValue();
			}
	    }
	    
	    return null;
	}
	/**
	 * Same pipeline as getABox, but mappings go through testVisit, progress goes to stderr, a null
	 * configuration is replaced by a default one, and the result is a whole ontology pairing tbox
	 * with the new ABox. tbox is modified along the way, since names and inclusion assertions
	 * found in the heads are added to it, so it must not be null once any atom is parsed.
	 */
	public static IOntology testParseMappings(String obdaFileUrl, IDomainFactory df, QuontoConfiguration configuration, AbstractDataSourceManager manager,	ITBox tbox) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, SAXException, TermMappingMalformedException {
		
		System.err.println("[INFO] Parsing OBDA file...");

	    //Read XML file
	    DOMParser p=newDOMParser();
	    p.parse(obdaFileUrl);
	    Document doc=p.getDocument();
	    
	    //Visit tree
	    Node root=doc.getDocumentElement();
	    
	    //read mappings
	    Collection<GeneralGAVMapping> col=new HashSet<GeneralGAVMapping>();
		
	    System.err.println("[INFO] Parsing mapping assertions ...");
		testVisit(root,0,col,tbox,manager,df); //find all the mappings

		System.err.println("[INFO] ABox creation...");
				
		// The replacement is local; the caller's reference stays null.
		if (configuration == null) {
			configuration = new QuontoConfiguration();
		}
	
		//instantiate the ABox
	    OBDAGAVMappingABox abox = new OBDAGAVMappingABox(configuration,df,col,manager,tbox);
	    
	    System.err.println("[INFO] ABox created.");
		
	    return df.getNewOntology(tbox, abox);		
	}
	
	
	private static void visit(Node n) 
	{
		
	}
	
	/**
	 * Depth-first recursion over every node: a node named mapping (any case) becomes a
	 * GeneralGAVMapping added to col, and its children are then visited as well, so nested mapping
	 * elements are collected too. Every mapping element must carry an id attribute, and each CQ or
	 * SQLQuery child a string attribute, because their values are read without a null check.
	 */
	private static void visit(Node node, int indent, Collection<GeneralGAVMapping> col, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException 
	{
		// if it is a mapping node, process it
		NamedNodeMap attr;
		if (node.getNodeName().equalsIgnoreCase("mapping")) {
			
			attr = node.getAttributes();
			String mappingID = attr.getNamedItem("id").getNodeValue();
		    
		    NodeList children = node.getChildNodes();
		    
		    String mappingHeadString = null;
		    String mappingBodyString = null;
		    String mappingBodyStringFormatted = null;
		    
		    // With several CQ or SQLQuery children, the last of each kind wins; a missing child
		    // leaves its string null, and that null is passed on.
		    for (int i=0 ; i<children.getLength(); i++){
		    	Node child = children.item(i);
		    	if (child.getNodeName().equalsIgnoreCase("CQ")) {
		    		NamedNodeMap attrHead = child.getAttributes();
		    		mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
		    	}
		    	
		    	if (child.getNodeName().equalsIgnoreCase("SQLQuery")) { 	
			    	NamedNodeMap attrBody = child.getAttributes();
			    	// The formatted copy keeps the original line breaks for display, while the
			    	// working body has each "\n" replaced by a space, so "SELECT a\nFROM t"
			    	// becomes "SELECT a FROM t" for the variable checks and for the mapping
			    	// itself. A "\r" is left in place.
			    	mappingBodyStringFormatted = mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
			    	mappingBodyString = mappingBodyString.replace("\n", " ");
			    }
		    }
		    		    
		    long start = System.currentTimeMillis();
		    
		    // Goes through the seven-argument overload, which throws TermMappingMalformedException
		    // rather than returning null when the mapping is rejected.
		    GeneralGAVMapping mapping = parseGeneralGAVMapping(mappingHeadString, mappingBodyString, mappingBodyStringFormatted, tbox, manager, df, mappingID);
		    
		    start = System.currentTimeMillis() - start;
		    
		    col.add(mapping);
		}
		
		NodeList childNodes = node.getChildNodes();
		for(int i=0; i < childNodes.getLength();i++){
			visit(childNodes.item(i), indent++, col, tbox, manager, df);
		}
	}
	
	
	/**
	 * Same traversal as visit, without the formatted body and through testParseGeneralGAVMapping,
	 * so each head is syntax-checked first and its names enter the TBox alphabet. A mapping
	 * rejected by GeneralGAVMapping stops the whole walk with MappingMalformedException.
	 */
	private static void testVisit(Node node, int indent, Collection<GeneralGAVMapping> col, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException 
	{
		// if it is a mapping node, process it
		NamedNodeMap attr;
		if (node.getNodeName().equalsIgnoreCase("mapping")) {
			
			attr = node.getAttributes();
			String mappingID = attr.getNamedItem("id").getNodeValue();
		    
		    NodeList children = node.getChildNodes();
		    
		    String mappingHeadString = null;
		    String mappingBodyString = null;
		    
		    for (int i=0 ; i<children.getLength(); i++){
		    	Node child = children.item(i);
		    	if (child.getNodeName().equalsIgnoreCase("CQ")) {
		    		NamedNodeMap attrHead = child.getAttributes();
		    		mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
		    	}
		    	
		    	if (child.getNodeName().equalsIgnoreCase("SQLQuery")) { 	
			    	NamedNodeMap attrBody = child.getAttributes();
			    	mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
			    	mappingBodyString = mappingBodyString.replace("\n", " ");
			    }
		    }
		    		    
		    long start = System.currentTimeMillis();
		    
		    GeneralGAVMapping mapping = testParseGeneralGAVMapping(mappingHeadString, mappingBodyString, tbox, manager, df, mappingID);
		    
		    start = System.currentTimeMillis() - start;
		    
		    col.add(mapping);
		}
		
		NodeList childNodes = node.getChildNodes();
		for(int i=0; i < childNodes.getLength();i++){
			testVisit(childNodes.item(i), indent++, col, tbox, manager, df);
		}
	}
	
	
	/**
	 * Scans the head one character at a time with two nesting flags: one for the atom's term list
	 * and one for a single functor term list inside it. A third '(' while both are open, a ')'
	 * with neither open, or either list still open at the end throws MappingMalformedException.
	 * "A(f($x))" passes; "A(f(g($x)))" fails at index 5; "A($x))" fails at index 5 on the extra
	 * ')'.
	 */
	public static void verifyMappingHeadString(String headString, String sqlBody, ITBox tbox, IDomainFactory df) throws MappingMalformedException {
		
		if (tbox == null) {
			tbox = df.getNewTBox();
		}
		
		boolean inAtomTermList = false;
		boolean inFunctorTermList = false;
		List<String> atoms = new LinkedList<String>();
		String atomName = "";
		String buf = "";
		for(int i=0; i<headString.length(); i++) {
			
			if (!inAtomTermList) {
				if (headString.charAt(i) == ',') {
					atoms.add(buf);
					buf = "";
					continue;
				} else if (headString.charAt(i) != ' ') {
					atomName = atomName + headString.charAt(i);
				}
				
			}
			
			if (headString.charAt(i) == '(') {
				if (!inAtomTermList) {
					inAtomTermList = true;
				} else if (!inFunctorTermList) {
					inFunctorTermList = true;
				} else {
					throw new MappingMalformedException("Found unexpected open parenthesis at index " + i + " of : " + headString);
				}
				buf = buf + "(";
			} 
			
			if (headString.charAt(i) == ')') {
				if (inFunctorTermList) {
					buf = buf + ")";
					inFunctorTermList = false;
				} else if (inAtomTermList) {
					buf = buf + ")";
					inAtomTermList = false;
				} else {
					throw new MappingMalformedException("Found unexpected closed parenthesis at index " + i + " of " + headString);
				}
			}
		}
		
		if (inAtomTermList) {
			throw new MappingMalformedException("Missing closed parenthesis while parsing atom terms list! " + headString);
		}

		if (inFunctorTermList) {
			throw new MappingMalformedException("Missing closed parenthesis while parsing functor terms list! " + headString);
		}
	}


	/**
	 * Splits the head into top-level atoms, binds each distinct term string to a variable X1, X2
	 * and so on, builds a term mapping for every occurrence, and creates the GeneralGAVMapping.
	 * When the constructor rejects the mapping, the message and the term-to-variable map are
	 * printed and null is returned. visit uses the seven-argument overload instead.
	 */
	public static GeneralGAVMapping parseGeneralGAVMapping(String mappingHead, String sqlBody, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		//create an empty mapping
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody(); 
		
		// Records the position just after each ')' that brings the depth back to 0, except at the
		// very end. For "A(f($x)), R(f($x),g($y))" the depth returns to 0 at index 7, so 8 is
		// recorded.
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		
		int openPar = 0;
		
		for(int i=0; i<mappingHead.length(); i++) {
			
			if (mappingHead.charAt(i) == '(') openPar++;
			
			if (mappingHead.charAt(i) == ')') {
				openPar--;
				
				if (openPar == 0) {
					if (i < (mappingHead.length()-1)) { 
						indexes.add(new Integer(i+1));
					}
				}
			}

		}
		
		// Cuts the head at the recorded positions and skips a separating comma so the next atom
		// does not start with one. In the example, "A(f($x))" is taken, index 8 holds ',', and the
		// next slice starts at 9 as " R(f($x),g($y))".
		int start = 0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer idx : indexes) {
			atoms.add(mappingHead.substring(start, idx).trim());
			if (mappingHead.charAt(idx) == ',') {
				start = idx + 1;
			} else {
				start = idx;
			}
		}
		// The last slice is not trimmed here; the blank check and the trims on atomName and
		// termList below absorb the leading space.
		atoms.add(mappingHead.substring(start, mappingHead.length()));

		
		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		
		//parse each atom
		
		HashMap<String, ITerm> termMappings = new HashMap<String, ITerm>();
		
		// Numbering restarts for each mapping, so every mapping's variables begin at X1.
		int variableCount = 1;
		for(String atom : atoms) {
			
			// Blank atoms are skipped; for example an empty head yields a single "" slice.
			if (atom.trim().equals(""))  
				continue;
			
			// The name is the text before the first '(' and the term list is the text between that
			// '(' and the last ')': " R(f($x),g($y))" gives "R" and "f($x),g($y)".
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1, atom.lastIndexOf(')')).trim();
	    			
			LinkedList<String> atomTerms = splitTermList(termList);

			// Atoms with more than two terms are only reported; neither branch below handles them,
			// so they add nothing to the head.
			if (atomTerms.size() > 2) System.err.println("[ERROR] Atom in " +atom+": only unary and binary atoms are supported. "+atomTerms);
			
			// A one-term atom becomes a concept atom. The raw term string is the key, so
			// "A(f($x)), B(f($x))" puts X1 in both atoms, while an ObjectMapping is still built
			// for each occurrence.
			if (atomTerms.size() == 1) {
				
				
				String t1 = atomTerms.get(0);
				ITerm term = null;
				if (termMappings.containsKey(t1)) { //is a variable already seen
					term = termMappings.get(t1); //the Java objects will be used
					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					terms.add(om);
				} else { //is a new variable
					term = df.getVariable("X"+variableCount);

					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					termMappings.put(t1, term);
					variableCount++;
					
					terms.add(om);
				}

				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			}

			
			if (atomTerms.size() == 2) {
				String t1 = atomTerms.get(0);
				String t2 = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;
				
				// Two functor terms make a role atom. Otherwise the first term is an object term
				// and the second a column value, giving a concept attribute atom; the first term
				// must still have the form functor(...), since parseObjectMapping cuts it at its
				// first '('. "name(f($x), $n)" maps f($x) to X1 and column n to X2.
				if (t1.contains("(") && t2.contains("(")) {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;

						terms.add(om);
					}
					
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						termMappings.put(t2, term2);
						variableCount++;

						terms.add(om);
					}
					
					
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
					
				} else {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;
						
						terms.add(om);
					}
	
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						// The value's type is the range of the concept attribute named by the
						// atom; parseValueMapping throws when the TBox has no type for that range.
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);						
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);	
						termMappings.put(t2, term2);
						variableCount++;
						
						terms.add(om);
					}
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		
		//create the array of term mappings
		TermMapping[] tmarray = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index] = t;
			index++;
		}

		GeneralGAVMapping mapping = null;
		// A MappingMalformedException is printed together with the term-to-variable bindings, and
		// mapping stays null.
		try {
			//create the mapping object
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, sqlBody, tbox, manager);
		} catch (MappingMalformedException e) {
			System.out.println(e.getMessage());
			for (String t : termMappings.keySet()) {
				System.err.println("[LOG] Term Mapping list: "+t+" -> "+termMappings.get(t));
			}
		}
		
		return mapping;
	}
	
	
	
/**
 * Parses exactly like the six-argument overload, but a rejected mapping raises
 * TermMappingMalformedException naming the mapping id, and a non-empty formatted body is stored on
 * the result. This is the overload used by visit.
 */
public static GeneralGAVMapping parseGeneralGAVMapping(String mappingHead, String sqlBody, String bodyFormatted, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		//create an empty mapping
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody(); 
		
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		
		int openPar = 0;
		
		for(int i=0; i<mappingHead.length(); i++) {
			
			if (mappingHead.charAt(i) == '(') openPar++;
			
			if (mappingHead.charAt(i) == ')') {
				openPar--;
				
				if (openPar == 0) {
					if (i < (mappingHead.length()-1)) { 
						indexes.add(new Integer(i+1));
					}
				}
			}

		}
		
		int start = 0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer idx : indexes) {
			atoms.add(mappingHead.substring(start, idx).trim());
			// Without a comma, as in "A(f($x)) B(f($x))", the next slice starts at the space,
			// which the trim on the following slice removes.
			if (mappingHead.charAt(idx) == ',') {
				start = idx + 1;
			} else {
				start = idx;
			}
		}
		atoms.add(mappingHead.substring(start, mappingHead.length()));

		
		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		
		//parse each atom
		
		HashMap<String, ITerm> termMappings = new HashMap<String, ITerm>();
		
		int variableCount = 1;
		for(String atom : atoms) {
			
			if (atom.trim().equals(""))  
				continue;
			
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1, atom.lastIndexOf(')')).trim();
	    			
			LinkedList<String> atomTerms = splitTermList(termList);

			if (atomTerms.size() > 2) System.err.println("[ERROR] Atom in " +atom+": only unary and binary atoms are supported. "+atomTerms);
			
			if (atomTerms.size() == 1) {
				
				
				String t1 = atomTerms.get(0);
				ITerm term = null;
				if (termMappings.containsKey(t1)) { //is a variable already seen
					term = termMappings.get(t1); //the Java objects will be used
					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					terms.add(om);
				} else { //is a new variable
					term = df.getVariable("X"+variableCount);

					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					termMappings.put(t1, term);
					variableCount++;
					
					terms.add(om);
				}

				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			}

			
			if (atomTerms.size() == 2) {
				String t1 = atomTerms.get(0);
				String t2 = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;
				
				// Example: "R(f($x), g($y))" passes this test and becomes a role atom over X1 and
				// X2; "R(f($x), $y)" does not and becomes a concept attribute atom.
				if (t1.contains("(") && t2.contains("(")) {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;

						terms.add(om);
					}
					
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						termMappings.put(t2, term2);
						variableCount++;

						terms.add(om);
					}
					
					
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
					
				} else {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;
						
						terms.add(om);
					}
	
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);						
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);	
						termMappings.put(t2, term2);
						variableCount++;
						
						terms.add(om);
					}
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		
		//create the array of term mappings
		TermMapping[] tmarray = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index] = t;
			index++;
		}

		GeneralGAVMapping mapping = null;
		try {
			//create the mapping object
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, sqlBody, tbox, manager);
		} catch (MappingMalformedException e) {
			System.out.println(e.getMessage());
			for (String t : termMappings.keySet()) {
				System.err.println("[LOG] Term Mapping list: "+t+" -> "+termMappings.get(t));
			}
		}
		
		// Callers of this overload therefore never receive null.
		if (mapping == null) {
			throw new TermMappingMalformedException("Malformed mapping " + mappingID);
		}
		// A null or empty formatted body leaves the mapping's formatted body unset.
		if (mapping != null && bodyFormatted != null && !bodyFormatted.equals("")) {
			mapping.setFormattedBody(bodyFormatted);
		}
		
		return mapping;
	}
	
	
	/**
	 * Validation variant: checks the head's parentheses first, warns on stderr when atoms are not
	 * separated by commas, and adds each atom name to the TBox alphabet as a concept, role or
	 * concept attribute when it is absent. A first-seen attribute value term also adds to the TBox
	 * the inclusion of the attribute's range in xs:string. A mapping rejected by GeneralGAVMapping
	 * is printed and the exception is rethrown.
	 */
	public static GeneralGAVMapping testParseGeneralGAVMapping(String mappingHead, String sqlBody, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingMalformedException {

		// Runs before any splitting, so unbalanced or too deeply nested parentheses are reported
		// before the substring cuts below can fail on them.
		verifyMappingHeadString(mappingHead, sqlBody, tbox, df);
		
		//create an empty mapping
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody(); 
		
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		
		int openPar = 0;
		
		for(int i=0; i<mappingHead.length(); i++) {
			
			if (mappingHead.charAt(i) == '(') openPar++;
			
			if (mappingHead.charAt(i) == ')') {
				openPar--;
				
				if (openPar == 0) {
					if (i < (mappingHead.length()-1)) { 
						indexes.add(new Integer(i+1));
					}
				}
			}
		}
		
		int start = 0;
		LinkedList<String> atoms = new LinkedList<String>();
		for(Integer idx : indexes) {
			atoms.add(mappingHead.substring(start, idx).trim());
			if (mappingHead.charAt(idx) == ',') {
				start = idx + 1;
			} else {
				start = idx;
				// Example: "A(f($x))B(f($x))" still splits into two atoms, but this warning is
				// printed.
				System.err.println("[WARNING] Missing atom-separating comma in mapping " + mappingID);
			}
		}
		atoms.add(mappingHead.substring(start, mappingHead.length()));

		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		
		//parse each atom		
		HashMap<String, ITerm> termMappings = new HashMap<String, ITerm>();
		
		int variableCount = 1;
		for(String atom : atoms) {
			
			if (atom.trim().equals(""))  
				continue;
			
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String termList = atom.substring(atom.indexOf('(')+1, atom.lastIndexOf(')')).trim();
			
			LinkedList<String> atomTerms = splitTermList(termList);

			if (atomTerms.size() > 2) System.err.println("[ERROR] Atom in " +atom+": only unary and binary atoms are supported. "+atomTerms);
			
			if (atomTerms.size() == 1) {
				
				String t1 = atomTerms.get(0);
				ITerm term = null;
				
				if (termMappings.containsKey(t1)) { //is a variable already seen
					term = termMappings.get(t1); //the Java objects will be used
					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					terms.add(om);
				} else { //is a new variable
					term = df.getVariable("X"+variableCount);

					ObjectMapping om = parseObjectMapping(t1, term, sqlBody, mappingID);
					termMappings.put(t1, term);
					variableCount++;
					
					terms.add(om);
				}

				// Missing names are added, so a head may use concept, role or attribute names that
				// the TBox did not declare.
				if (!tbox.getAlphabet().contains(atomName, OntologyAlphabet.CONCEPT)) {
					tbox.getAlphabet().add(atomName, OntologyAlphabet.CONCEPT);
				}
				
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			}

			
			if (atomTerms.size() == 2) {
				String t1 = atomTerms.get(0);
				String t2 = atomTerms.get(1);
				
				ITerm term1 = null;
				ITerm term2 = null;
				
				if (t1.contains("(") && t2.contains("(")) {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;

						terms.add(om);
					}
					
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t2, term2, sqlBody, mappingID);
						termMappings.put(t2, term2);
						variableCount++;

						terms.add(om);
					}
					
					if (!tbox.getAlphabet().contains(atomName, OntologyAlphabet.ROLE)) {
						tbox.getAlphabet().add(atomName, OntologyAlphabet.ROLE);
					}
					
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
					
				} else {
										
					if (termMappings.containsKey(t1)) { //is a variable already seen
						term1 = termMappings.get(t1); //the Java objects will be used
						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						terms.add(om);
					} else { //is a new variable
						term1 = df.getVariable("X"+variableCount);

						ObjectMapping om = parseObjectMapping(t1, term1, sqlBody, mappingID);
						termMappings.put(t1, term1);
						variableCount++;
						
						terms.add(om);
					}
					
	
					if (termMappings.containsKey(t2)) { //is a variable already seen
						term2 = termMappings.get(t2); //the Java objects will be used
						ValueMapping om = testParseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);						
						terms.add(om);
					} else { //is a new variable
						term2 = df.getVariable("X"+variableCount);
						

						// Only for a value term first seen in this mapping; a failing inclusion
						// assertion is printed and parsing continues.
						try {
							tbox.addAssertion(df.getInclusionAssertion(df.getConceptAttributeRange(df.getConceptAttribute(atomName)), df.getAtomicValueSet("xs:string",true)));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
						
						ValueMapping om = testParseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), sqlBody, mappingID);	
						termMappings.put(t2, term2);
						variableCount++;
						
						terms.add(om);
					}
					
					tbox.getAlphabet().add(atomName, OntologyAlphabet.CONCEPT_ATTRIBUTE);
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
					
				}

			}
		}
		
		//create the array of term mappings
		TermMapping[] tmarray = new TermMapping[terms.size()];
		int index=0;
		for(TermMapping t : terms) {
			tmarray[index] = t;
			index++;
		}

		GeneralGAVMapping mapping = null;
		try {
			//create the mapping object
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, sqlBody, tbox, manager);
		} catch (MappingMalformedException e) {
			System.out.println(e.getMessage());
			for (String t : termMappings.keySet()) {
				System.out.println(t+" -> "+termMappings.get(t));
			}
			// Rethrown so that testVisit and testParseMappings stop at the first rejected mapping.
			throw e;
		}
		
		return mapping;
	}
	
	
	/**
	 * The functor is the text before the first '(', and the argument list, taken between that '('
	 * and the last ')', is split on every comma. Arguments starting with '$' are trimmed and lose
	 * the '$', then are searched for in the SQL body as plain substrings, with only a warning when
	 * absent; other arguments are kept untrimmed. "f($id, 'x')" gives functor "f" and arguments
	 * "id" and " 'x'".
	 */
	private static ObjectMapping parseObjectMapping(String termString, ITerm term, String sqlBody, String mappingID) throws TermMappingMalformedException {
		String functor = termString.substring(0,termString.indexOf('('));
		
		String sql = termString.substring(termString.indexOf('(')+1, termString.lastIndexOf(')'));
		String[] sqlVars = sql.split(",");
		
		for (int i=0; i<sqlVars.length; i++) {
			if (sqlVars[i].trim().startsWith("$")) {
				sqlVars[i] = sqlVars[i].trim().substring(1);
			} else {
				continue;
			}
			
			if (sqlBody.indexOf(sqlVars[i]) == -1) {
				System.err.println("[WARNING] SQL variable " + sqlVars[i] + " does not appear in the SQL body of mapping "+mappingID);
			} 
		}
		
		return new ObjectMapping(term, sqlVars, functor);	
	}
	
	/**
	 * Splits a term list on commas at parenthesis depth 0, then trims each piece, drops a trailing
	 * comma and strips one leading '$'. "f($x),g($y)" yields "f($x)" and "g($y)"; "f($x), $n"
	 * yields "f($x)" and "n".
	 */
	private static LinkedList<String> splitTermList(String termList) {
		
		LinkedList<String> terms = new LinkedList<String>();
		
		int openPar = 0;
		
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		
		for(int i=0; i<termList.length(); i++) {
			
			if (termList.charAt(i) == '(') openPar++;
			if (termList.charAt(i) == ')') openPar--;
			
			// Commas inside a functor's parentheses are kept because the depth there is positive.
			if (termList.charAt(i) == ',' && openPar == 0) {
				// The recorded position is just after the comma, so each slice ends with its
				// comma, which is removed below.
				indexes.add(new Integer(i+1));
			}
		}

		int start = 0;
		for(Integer idx : indexes) {
			String term = termList.substring(start, idx).trim();
			if (term.endsWith(",")) {
				term =term.substring(0, term.length()-1);
			}
			if (term.startsWith("$")) {
				term = term.substring(1);
			}
			terms.add(term);
			// The next slice starts after the comma that ended this one.
			start = idx;
		}
		
		
		
		// The remainder after the last depth-0 comma is the final term; with no such comma it is
		// the whole list, so an empty list still yields one "" term.
		String term = termList.substring(start, termList.length()).trim();
		if (term.endsWith(",")) {
			term =term.substring(0, term.length()-1);
		}
		if (term.startsWith("$")) {
			term = term.substring(1);
		}
		terms.add(term);
		
		return terms;
	}
	
	
	/**
	 * Strips a leading '$', warns when the column name is not a substring of the SQL body, and
	 * asks the TBox for the type name of the value set. A null type raises
	 * TermMappingMalformedException; otherwise the ValueMapping carries that type name.
	 */
	private static ValueMapping parseValueMapping(String termName, ITerm term, ITBox tbox, IBasicValueSet type, String sqlBody, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		if (termName.startsWith("$")) 
			termName = termName.substring(1);
		
		if (sqlBody.indexOf(termName) == -1) {
			System.err.println("[WARNING] SQL variable " + termName + " does not appear in the SQL body of mapping "+mappingID);
		}
		
		if (tbox.getType(type) == null) {
			throw new TermMappingMalformedException("Cannot find type for value set " + type);
		}
		
		return new ValueMapping(term, termName, tbox.getType(type));
	}

	
/**
 * Same column check as parseValueMapping, but without a TBox lookup: both returns carry
 * "xs:string" whatever type is passed.
 */
private static ValueMapping testParseValueMapping(String termName, ITerm term, ITBox tbox, IBasicValueSet type, String sqlBody, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		
		if (termName.startsWith("$")) 
			termName = termName.substring(1);
		
		if (sqlBody.indexOf(termName) == -1) {
			System.err.println("[WARNING] SQL variable " + termName + " does not appear in the SQL body of mapping "+mappingID);
		}
		
		// the value type is always xs:string here
		if (type != null && !type.equals("")) {
			return new ValueMapping(term, termName, "xs:string");
		}
		
		return new ValueMapping(term, termName, "xs:string");
	}
	
	
	/**
	 * Retrieves the block definitions of the file passed as parameter.
	 * @param df The domain factory to use.
	 * @param mappingFileName The mapping file to use.
	 * @param tbox The TBox used to parse the block bodies.
	 * @return A list containing all the block definitions.
	 * @throws SAXException
	 * @throws IOException
	 * @throws MappingMalformedException
	 */
	public static List<BlockDefinition> getBlockDefinitions( IDomainFactory df, String mappingFileName, ITBox tbox ) throws SAXException, IOException, MappingMalformedException  {

		// head and atoms are reset for each block, so a block never reuses the values parsed for
		// the previous one.
		IAtom head;
		List<IAtom> atoms;

		DOMParser parser = newDOMParser();
		parser.parse(mappingFileName);

		Document doc = parser.getDocument();
		
		// Collects every block element at any depth, in document order.
		NodeList blockNodes = doc.getElementsByTagName("block");
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

		for(int i = 0; i < blockNodes.getLength(); i++) {

			Node blockNode = blockNodes.item(i);

			if (blockNode.getNodeName().equalsIgnoreCase("block")) {

				NamedNodeMap attrs = blockNode.getAttributes();
				Node attr = attrs.getNamedItem("id");
				// A block without an id attribute gets the string "NULL" as its id.
				String mappingID = (attr != null) ? attr.getNodeValue() : "NULL";

				NodeList children = blockNode.getChildNodes();

				String mappingHeadString = null;
				String mappingBodyString = null;

				atoms = null;
				head = null;

				for (int j=0 ; j<children.getLength(); j++){
					Node child = children.item(j);

					// Here the CQ string is parsed as the block body's atoms and the HEAD string
					// as the block's head; when a kind is repeated, the last child of that kind
					// wins.
					if (child.getNodeName().equalsIgnoreCase("CQ")) {
						NamedNodeMap attrHead = child.getAttributes();
						mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
						atoms = BlockDefinition.parseBlockBody(df, mappingHeadString, tbox);
					}

					if (child.getNodeName().equalsIgnoreCase("HEAD")) { 	
						NamedNodeMap attrBody = child.getAttributes();
						mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
						mappingBodyString = mappingBodyString.replace("\n", " ");
						head = BlockDefinition.parseBlockHead(df, mappingBodyString);
					}
				}

				// Both parts are required. The message shows the id attribute node, which is null
				// when the block has no id.
				if (head == null || atoms == null) {
					throw new MappingMalformedException("Unexpected error while parsing block definition id " + attr);
				}

				// The parsed head must be an EnnaryAtom, or the cast throws ClassCastException.
				BlockDefinition bd = new BlockDefinition(df, mappingID, (EnnaryAtom)head, atoms);
				blocks.add(bd);
			}

		}

		return blocks;
	}
	
	/**
	 * Retrieves all the block mappings. In fact, this method retrieves all
	 * <code>BlockedGAVMapping</code>s from the mapping file.
	 * @return A list of object of type <code>BlockedGAVMapping</code>.
	 * @throws SAXException
	 * @throws IOException
	 */
	public static List<BlockedGAVMapping> getBlockedGAVMappings( IDomainFactory df, String mappingFileName, AbstractDataSourceManager manager ) throws SAXException, IOException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		
		List<BlockedGAVMapping> bgms = new LinkedList<BlockedGAVMapping>();		
		DOMParser parser = newDOMParser();
		parser.parse(mappingFileName);

		Document doc = parser.getDocument();

		// Every nmapping element at any depth, in document order; each may hold several CQ
		// children and one SQL body.
		NodeList nmappingNodes = doc.getElementsByTagName("nmapping");

		for(int i = 0; i < nmappingNodes.getLength(); i++) {

			Node nmappingNode = nmappingNodes.item(i);

			if (nmappingNode.getNodeName().equalsIgnoreCase("nmapping")) {

				NamedNodeMap attrs = nmappingNode.getAttributes();
				Node attr = attrs.getNamedItem("id");
				String mappingID = (attr != null) ? attr.getNodeValue() : "NULL";

				NodeList children = nmappingNode.getChildNodes();

				String mappingHeadString = null;
				String mappingBodyString = null;

				// tms2 and atoms are parallel lists: entry k of each comes from the k-th CQ child.
				List<List<TermMapping>> tms2 = new LinkedList<List<TermMapping>>();
				List<IAtom> atoms = new LinkedList<IAtom>();

				for (int j=0 ; j<children.getLength(); j++){
					Node child = children.item(j);

					if (child.getNodeName().equalsIgnoreCase("CQ")) {

						NamedNodeMap attrHead = child.getAttributes();
						mappingHeadString = attrHead.getNamedItem("string").getNodeValue().trim();

						List<TermMapping> tms = BlockedGAVMapping.parseTermMappings(df, mappingHeadString );
						// The predicate is the text of the trimmed CQ string before its first '('.
						String pred = mappingHeadString.substring(0, mappingHeadString.indexOf("("));

						List<ITerm> terms = new LinkedList<ITerm>();

						for (TermMapping tm : tms) {
							terms.add(tm.getTerm());
						}

						// The atom's terms are the terms of the parsed term mappings, in their
						// list order.
						IAtom nn = df.getEnnaryAtom(pred, terms);
						tms2.add(tms);
						atoms.add(nn);
					}

					// The last SQLQuery child wins, with newlines replaced by spaces; with none, a
					// null body is passed to every blocked mapping of this element.
					if (child.getNodeName().equalsIgnoreCase("SQLQuery")) { 	
						NamedNodeMap attrBody = child.getAttributes();
						mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
						mappingBodyString = mappingBodyString.replace("\n", " ");
					}
				}

				// One BlockedGAVMapping per CQ child, all sharing the element's SQL body, with ids
				// suffixed by position: id "m3" with two CQ children gives "m3_0" and "m3_1".
				for (int ix = 0; ix < atoms.size(); ix++) {

					BlockedGAVMapping bgm = new BlockedGAVMapping(df, 
							mappingID + "_" + ix, 
							atoms.get(ix), 
							tms2.get(ix).toArray(new TermMapping[0]), 
							mappingBodyString, manager );	

					bgms.add(bgm);

				}

			}

		}

		return bgms;
	}

}
