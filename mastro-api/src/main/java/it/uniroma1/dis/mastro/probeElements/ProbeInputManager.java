/*
 * Turns database metadata and a parsed mapping set into plain-text inputs and an XML ordering
 * file. The schema dumps read JDBC metadata table by table and print one line per table in the
 * form prefix.table(col1, col2, ...). createQueryFile walks the ABox's mappings once. It writes
 * each SQL body to a text file and each ID with a 1-based position to an XML file, so line n of
 * the text matches position n. parseOrderingMap and parseInverseOrderingMap read that XML back in
 * either direction. main chains the ontology parser, the mapping parser and createQueryFile over
 * fixed relative paths.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.tools.GlobalTools;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProbeInputManager {
	
	/**
	 * These paths are relative, so they resolve against the JVM working directory, not against the
	 * class location.
	 */
	private static final String ontologyPath = "./src/main/resources/telecom/tbox.owl";
	private static final String mappingFileName = "./src/main/resources/telecom/mapping-mr.xml";
	
	private static final String outputSchema = "./src/main/resources/telecom/schema.txt";
	private static final String outputQueries = "./src/main/resources/telecom/queries.txt";
	/**
	 * Target of the XML file of IDs and positions that main writes, in the format parseOrderingMap
	 * reads back.
	 */
	private static final String mappingsOrderFile = "./src/main/resources/telecom/input.xml";
	
	/**
	 * Writes the table layouts of the database behind adsm under the prefix GPO.dbo. It then does
	 * the same for four fixed databases in turn (MastroEXPARAM, Conoscitivo, Gesop, StoricoTassi),
	 * each through its own SQLServerDataSourceManager. All lines go into one file, grouped by
	 * database in that order. The PrintStream and file stream are closed in finally even when a
	 * query fails.
	 */
	public static void createDBSchema(AbstractDataSourceManager adsm, String outputFile) throws SQLException, IOException, ClassNotFoundException, DataLevelConfigurationException, DataLevelSQLError {
		FileOutputStream ou = new FileOutputStream(outputFile);
		PrintStream scrivi = new PrintStream(ou);
		try {
		Connection conn = adsm.getConnection();
		// Only objects of type TABLE are listed, with no catalog, schema or name filter, so other
		// object types are left out.
		ResultSet schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			String out = "GPO.dbo." + tableName + "("; // Modificare per aggiungere il resto del path al nome della tabella nel caso del DB
			ResultSet rsColumns = getColumns(conn, schemas);
			while(rsColumns.next()){
				out = out+ rsColumns.getString("COLUMN_NAME");
			    out = out+ ", ";
			}
			rsColumns.close();
			// Drops the trailing ", " left by the loop: columns A and B give "GPO.dbo.T(A, B, ",
			// which becomes "GPO.dbo.T(A, B" before the closing parenthesis is added.
			out = out.substring(0, out.length() - 2);
			out = out +")";
			scrivi.println(out);
	    }
		schemas.close();
		
		// Each following block swaps in a data source for another fixed database and reuses conn
		// and schemas for it.
		AbstractDataSourceManager dataSourceManager =	new SQLServerDataSourceManager(
				DomainFactory.getFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-server.example\\INSTANCE;DatabaseName=MastroEXPARAM", "dbuser", "PASSWORD_PLACEHOLDER");
		
		conn = dataSourceManager.getConnection();
		schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			String out = "MastroEXPARAM.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while(rsColumns.next()){
				out = out+ rsColumns.getString("COLUMN_NAME");
			    out = out+ ", ";
			}
			out = out.substring(0, out.length() - 2);
			out = out +")";
			scrivi.println(out);
	    }
		
		dataSourceManager =	new SQLServerDataSourceManager(
				DomainFactory.getFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-server.example\\INSTANCE;DatabaseName=Conoscitivo", "dbuser", "PASSWORD_PLACEHOLDER");
		
		// Closes the MastroEXPARAM connection before conn is repointed; the new manager was built
		// above, but its connection is only opened on the next line.
		conn.close();
		conn = dataSourceManager.getConnection();
		schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			String out = "conoscitivo.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while(rsColumns.next()){
				out = out+ rsColumns.getString("COLUMN_NAME");
			    out = out+ ", ";
			}
			out = out.substring(0, out.length() - 2);
			out = out +")";
			scrivi.println(out);
	    }
		
		dataSourceManager =	new SQLServerDataSourceManager(
				DomainFactory.getFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-server.example\\INSTANCE;DatabaseName=Gesop", "dbuser", "PASSWORD_PLACEHOLDER");
		
		conn.close();
		conn = dataSourceManager.getConnection();
		schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			String out = "Gesop.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while(rsColumns.next()){
				out = out+ rsColumns.getString("COLUMN_NAME");
			    out = out+ ", ";
			}
			out = out.substring(0, out.length() - 2);
			out = out +")";
			scrivi.println(out);
	    }
		
		// this table is not listed by getTables, so its columns are read explicitly
		String tabellaNascosta = "D_V_GPO_OPERATORI";
		String out = "Gesop.dbo." + tabellaNascosta +"(";
		// Catalog and schema are null, so they do not narrow the lookup; this must run while conn
		// still points at Gesop, before it is closed and switched below.
		ResultSet rsColumns = conn.getMetaData().getColumns(null, null, escapePattern(tabellaNascosta, conn.getMetaData().getSearchStringEscape()), null);
		while(rsColumns.next()){
			out = out+ rsColumns.getString("COLUMN_NAME");
		    out = out+ ", ";
		}
		out = out.substring(0, out.length() - 2);
		out = out +")";
		scrivi.println(out);
		
		dataSourceManager =	new SQLServerDataSourceManager(
				DomainFactory.getFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-server.example\\INSTANCE;DatabaseName=StoricoTassi", "dbuser", "PASSWORD_PLACEHOLDER");
		
		conn.close();
		conn = dataSourceManager.getConnection();
		schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			// New variable names are needed here because out and rsColumns are already declared at
			// method scope by the hidden-table block above, and Java forbids redeclaring them in a
			// nested block.
			String outTassi = "StoricoTassi.dbo." + tableName + "(";
			ResultSet rsColumnsTassi = getColumns(conn, schemas);
			while(rsColumnsTassi.next()){
				outTassi = outTassi + rsColumnsTassi.getString("COLUMN_NAME");
				outTassi = outTassi + ", ";
			}
			outTassi = outTassi.substring(0, outTassi.length() - 2);
			outTassi = outTassi + ")";
			scrivi.println(outTassi);
	    }
		
		conn.close();
		} finally {
			scrivi.close();
			ou.close();
		}
	}
	
	/**
	 * Same line format as createDBSchema, but for a single database reached through DriverManager.
	 * DBName is only written as the line prefix and takes no part in the connection. conn starts
	 * as null, so the finally block closes it only if getConnection succeeded.
	 */
	public static void createDBSchemaFromDBName(String driver, String url, String user, String passw, String DBName, String outputFile) throws SQLException, IOException, ClassNotFoundException, DataLevelConfigurationException, DataLevelSQLError {
		FileOutputStream ou = new FileOutputStream(outputFile);
		PrintStream scrivi = new PrintStream(ou);
		
		Connection conn = null;
		try {
		// Loading the driver class by name lets it register with DriverManager; an unknown name
		// throws ClassNotFoundException before any connection is tried.
		Class.forName(driver);
		conn = DriverManager.getConnection(url, user, passw);
		ResultSet schemas = conn.getMetaData().getTables(null,null,null, new String[]{"TABLE"});
		
		while(schemas.next()) {
			String tableName = schemas.getString("TABLE_NAME");
			String out = DBName + "." + tableName + "("; // Modificare per aggiungere il resto del path al nome della tabella nel caso del DB
			ResultSet rsColumns = getColumns(conn, schemas);
			while(rsColumns.next()){
				out = out+ rsColumns.getString("COLUMN_NAME");
			    out = out+ ", ";
			}
			out = out.substring(0, out.length() - 2);
			out = out +")";
			scrivi.println(out);
	    }
		
		} finally {
			if (conn != null) {
				conn.close();
			}
			scrivi.close();
			ou.close();
		}
	}
	
	/**
	 * Columns of the table at the current row of a getTables result, looked up in that row's own
	 * catalog and schema, with "_" and "%" in the names taken literally.
	 */
	private static ResultSet getColumns(Connection conn, ResultSet table) throws SQLException {
		// The escape character is driver-specific, so it is read from the connection metadata;
		// columns are filtered by catalog, escaped schema and escaped table name, with no
		// column-name filter.
		String escape = conn.getMetaData().getSearchStringEscape();
		return conn.getMetaData().getColumns(table.getString("TABLE_CAT"), escapePattern(table.getString("TABLE_SCHEM"), escape),
				escapePattern(table.getString("TABLE_NAME"), escape), null);
	}
	
	/**
	 * Makes a name usable as a JDBC metadata pattern by putting the escape before '_' and '%'. The
	 * escape itself is doubled first, so the escapes added next are not doubled again: with escape
	 * "\" the name "A_B%" becomes "A\_B\%". A null name, or a null or empty escape, is returned
	 * unchanged, and a null name then means no filter.
	 */
	private static String escapePattern(String name, String escape) {
		if (name == null || escape == null || escape.length() == 0) {
			return name;
		}
		return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}
	
	/**
	 * Builds a <mapping> element carrying the mapping ID and its position as text attributes; it
	 * is created in document but attached by the caller.
	 */
	private static Element serializeOrdinatedMapping(String id, int position, Document document) {
		Element elementOut = document.createElement("mapping");
		
		elementOut.setAttribute("ID", id);
		elementOut.setAttribute("position", position + "");
		
		return elementOut;
	}
	
	/**
	 * Iterates the ABox's mappings once. For each, it appends an ID/position element with a
	 * counter starting at 1 and prints the body plus ";" as one line, so the nth text line and
	 * position n describe the same mapping. The XML tree is OBDA (version 1.0) > mappings >
	 * mapping. It is written by GlobalTools.serialize only after the text file is closed.
	 */
	public static void createQueryFile(NewGAVMappingABox abox, String txtOutputFile, String xmlOutputFile ) throws SQLException, IOException, ParserConfigurationException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		FileOutputStream ou = new FileOutputStream(txtOutputFile);
		PrintStream scrivi = new PrintStream(ou);
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		// root elements
		Document document = docBuilder.newDocument();
		Element rootElement = document.createElement("OBDA");
	    rootElement.setAttribute("version", "1.0");
	    Element mappings = document.createElement("mappings");
		
		Collection<GeneralGAVMapping> coll = abox.getGeneralGAVMappings();
		Iterator<GeneralGAVMapping> it1 = coll.iterator();
		// Positions follow the iteration order of getGeneralGAVMappings.
		int cont = 1;
		while(it1.hasNext()) {
			GeneralGAVMapping current = it1.next();
			String query = current.getBody();
			mappings.appendChild(serializeOrdinatedMapping(current.getId(), cont, document));
			
			// strip SQL Server identifier brackets
			if(query.contains("[")) {
				// Removes every '[' and ']' in the body, including any inside string literals, so
				// "SELECT [a] FROM [t]" is printed as "SELECT a FROM t;".
				query = query.replace("[", "");
				query = query.replace("]", "");
			}
			scrivi.println(query + ";");
			
			cont++;
		}
		
	    scrivi.close();
	    ou.close();
	    // The XML is assembled and written last, so an exception inside the loop leaves no XML
	    // output.
	    rootElement.appendChild(mappings);
	    document.appendChild(rootElement);
	    
	    GlobalTools.serialize(document, xmlOutputFile);
	}
	
	/**
	 * Parses with the Xerces DOM parser with DOCTYPE declarations disallowed, so any input that
	 * contains one fails with SAXException instead of being loaded.
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {
		DOMParser parser = new DOMParser();
		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		parser.parse(path);
		return parser.getDocument();
	}
	
	/**
	 * Reads the file written by createQueryFile back into a map from ID to position. Every mapping
	 * element is read, at any depth, and a repeated ID keeps the last position seen. A missing ID
	 * or position attribute gives NullPointerException, and a non-numeric position gives
	 * NumberFormatException.
	 */
	public static Map<String, Integer> parseOrderingMap(String file) throws ParserConfigurationException, SAXException, IOException {
		Map<String, Integer> out = new HashMap<String, Integer>();
				
		Document document = parseXMLFile(file);
		NodeList pvs = document.getElementsByTagName("mapping");
		
		for (int i=0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			Node idAttr = node.getAttributes().getNamedItem("ID");
			Node positionAttr = node.getAttributes().getNamedItem("position");
			
			out.put(idAttr.getNodeValue(), Integer.parseInt(positionAttr.getNodeValue()));
		}		
		
		return out;
	}
	
	/**
	 * Inverse of parseOrderingMap, keyed by position; if two elements share a position, the later
	 * one's ID wins.
	 */
	public static Map<Integer, String> parseInverseOrderingMap(String file) throws ParserConfigurationException, SAXException, IOException {
		Map<Integer, String> out = new HashMap<Integer, String>();
				
		Document document = parseXMLFile(file);
		NodeList pvs = document.getElementsByTagName("mapping");
		
		for (int i=0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			Node idAttr = node.getAttributes().getNamedItem("ID");
			Node positionAttr = node.getAttributes().getNamedItem("position");
			
			out.put(Integer.parseInt(positionAttr.getNodeValue()), idAttr.getNodeValue());
		}		
		
		return out;
	}
	
	/**
	 * Builds a TBox from the ontology at ontologyPath and parses the mapping file against it,
	 * passing null and an empty block list. It then writes the SQL text and the ordering XML to
	 * the fixed resource paths.
	 */
	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, ConstraintMalformedException, QueryLanguageException, IdCParserException, ParserConfigurationException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, SAXException, TermMappingMalformedException, ClassCastException, InstantiationException, IllegalAccessException {
		
		IDomainFactory df=  DomainFactory.getFactory();
	    OntologyAlphabet al = df.getOntologyAlphabet();
		Set<ITBoxAssertion> ass =  DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);  
	    ITBox tbox = df.getNewTBox();
	    // The alphabet passed to the parser is attached before any assertion is added, so the TBox
	    // works over that same symbol set.
	    tbox.setAlphabet(al);
		for(ITBoxAssertion assertion: ass) {
			tbox.addAssertion(assertion);
		}
		
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		NewGAVMappingABox newAbox = MappingParser.getABox(mappingFileName, df, tbox, null, blocks);
		createQueryFile(newAbox, outputQueries, mappingsOrderFile);
	}
}
