/*
 * Dumps the table and column names of several SQL Server databases to a text file, one
 * "prefix.dbo.Table(col1, col2)" line per table. It also exports the bodies of parsed mappings as
 * SQL statements, with a companion XML file that records each mapping ID and its 1-based position.
 * parseOrderingMap reads that XML back into an ID-to-position map. The numbers in the XML match
 * the order of the statements in the text file, so the two outputs must come from the same
 * createQueryFile call to stay aligned. main loads the ontology into a TBox, parses the mapping
 * file against it, and writes both query outputs.
 */
package it.uniroma1.dis.mastro.probeElements;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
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
import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import parser.exceptions.IdCParserException;

public class ProbeInputManager {
	
	/**
	 * These paths are relative, so they resolve against the JVM working directory; main only finds
	 * its inputs when started from the module root.
	 */
	private final static String ontologyPath = "./src/main/resources/probeElements/MEFontology.owl";
	private final static String mappingFileName = "./src/main/resources/probeElements/MEF_mapping_Modified.mappings";
	private final static String outputSchema = "./src/main/resources/probeElements/schema.txt";
	private final static String outputQueries= "./src/main/resources/probeElements/queries.txt";
	/**
	 * createQueryFile writes this file in the same "mapping"/"ID"/"position" format that
	 * parseOrderingMap reads.
	 */
	private final static String mappingsOrderFile= "./src/main/resources/probeElements/input.xml";
	
	/**
	 * Lists tables first for the connection from adsm, then for four more databases whose managers
	 * are built inside the method. The prefix written before ".dbo." is a fixed literal in each
	 * block and is not read from the metadata. The output file is truncated, not appended to.
	 */
	public static void createDBSchema(AbstractDataSourceManager adsm,String outputFile) throws SQLException, IOException, ClassNotFoundException, DataLevelConfigurationException, DataLevelSQLError {
		FileOutputStream ou = new FileOutputStream(outputFile);
		PrintStream scrivi = new PrintStream(ou);
		try {
		Connection conn = adsm.getConnection();
		
		// Asking only for type "TABLE" leaves out other object types such as views, which is why
		// one name is added by hand further down.
		String[] types = {"TABLE"};
		ResultSet schemas = conn.getMetaData().getTables(null, null, null,
									types);
		while(schemas.next())
		{
			String tableName = schemas.getString("TABLE_NAME");
			String out = "GPO.dbo." + tableName + "(";
			// getColumns passes this row's own catalog and schema, so columns of a same-named
			// table in another schema are not mixed into the line.
			ResultSet rsColumns = getColumns(conn, schemas);
			while (rsColumns.next()) {
				out+=rsColumns.getString("COLUMN_NAME");
				
				out+=", ";
			}
			rsColumns.close();
			// Every column name is followed by ", ", and this strips the last two characters. For
			// columns ID and NAME, "GPO.dbo.T(ID, NAME, " becomes "GPO.dbo.T(ID, NAME" and then
			// gets ")".
			out=out.substring(0, out.length()-2);
			out += ")";
			scrivi.println(out);
		}
		schemas.close();
		
		// Each following block builds a new data source manager, takes its connection, and repeats
		// the same table/column listing under its own prefix.
		AbstractDataSourceManager a= new SQLServerDataSourceManager(new DomainFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-host.example\\SQLINSTANCE;DatabaseName=MastroEXPARAM", 
				"dbuser", "<password>");
		conn = a.getConnection();
		schemas = conn.getMetaData().getTables(null, null, null,
				types);
		while(schemas.next())
		{
			String tableName = schemas.getString("TABLE_NAME");
			String out = "MastroEXPARAM.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while (rsColumns.next()) {
				out+=rsColumns.getString("COLUMN_NAME");
				
				out+=", ";
			}
			out=out.substring(0, out.length()-2);
			out += ")";
			scrivi.println(out);
		}
		
		a= new SQLServerDataSourceManager(new DomainFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-host.example\\SQLINSTANCE;DatabaseName=Conoscitivo", 
				"dbuser", "<password>");
		conn.close();
		conn = a.getConnection();
		schemas = conn.getMetaData().getTables(null, null, null,
				types);
		while(schemas.next())
		{
			String tableName = schemas.getString("TABLE_NAME");
			String out = "conoscitivo.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while (rsColumns.next()) {
				out+=rsColumns.getString("COLUMN_NAME");
				
				out+=", ";
			}
			out=out.substring(0, out.length()-2);
			out += ")";
			scrivi.println(out);
		}
		
		a= new SQLServerDataSourceManager(new DomainFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-host.example\\SQLINSTANCE;DatabaseName=Gesop", 
				"dbuser", "<password>");
		conn.close();
		conn = a.getConnection();
		schemas = conn.getMetaData().getTables(null, null, null,
				types);
		while(schemas.next())
		{
			String tableName = schemas.getString("TABLE_NAME");
			String out = "Gesop.dbo." + tableName + "(";
			ResultSet rsColumns = getColumns(conn, schemas);
			while (rsColumns.next()) {
				out+=rsColumns.getString("COLUMN_NAME");
				
				out+=", ";
			}
			out=out.substring(0, out.length()-2);
			out += ")";
			scrivi.println(out);
		}
		// hidden table, listed explicitly
		String tabellaNascosta = "D_V_GPO_OPERATORI";
		String out = "Gesop.dbo." + tabellaNascosta + "(";
		// The lookup uses the name only, with null catalog and schema. The name is escaped so each
		// "_" matches a literal underscore instead of any single character.
		ResultSet rsColumns = conn.getMetaData().getColumns(null, null, escapePattern(tabellaNascosta, conn.getMetaData().getSearchStringEscape()), null);
		while (rsColumns.next()) {
			out+=rsColumns.getString("COLUMN_NAME");
			
			out+=", ";
		}
		out=out.substring(0, out.length()-2);
		out += ")";
		scrivi.println(out);
		
		a= new SQLServerDataSourceManager(new DomainFactory(), "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://db-host.example\\SQLINSTANCE;DatabaseName=StoricoTassi", 
				"dbuser", "<password>");
		conn.close();
		conn = a.getConnection();
		schemas = conn.getMetaData().getTables(null, null, null,
				types);
		while(schemas.next())
		{
			String tableName = schemas.getString("TABLE_NAME");
			// This reuses the out and rsColumns variables declared for the explicitly listed table
			// above.
			out = "StoricoTassi.dbo." + tableName + "(";
			rsColumns = getColumns(conn, schemas);
			while (rsColumns.next()) {
				out+=rsColumns.getString("COLUMN_NAME");
				
				out+=", ";
			}
			out=out.substring(0, out.length()-2);
			out += ")";
			scrivi.println(out);
		}
		
		
		
		conn.close();
		} finally {
		scrivi.close();
		ou.close();
		}
	}
	
	/**
	 * Columns of the table at the current row of a getTables result, looked up in that row's own
	 * catalog and schema, with "_" and "%" in the names taken literally.
	 */
	private static ResultSet getColumns(Connection conn, ResultSet table) throws SQLException {
		// The driver supplies the escape string because getColumns treats its schema and table
		// arguments as LIKE patterns.
		String escape = conn.getMetaData().getSearchStringEscape();
		return conn.getMetaData().getColumns(table.getString("TABLE_CAT"), escapePattern(table.getString("TABLE_SCHEM"), escape),
				escapePattern(table.getString("TABLE_NAME"), escape), null);
	}
	
	/**
	 * Doubles the escape string first, so an escape already present in the name stays literal, and
	 * then escapes "_" and "%". With escape "\", "A_B%" becomes "A\_B\%". A null name, or a null
	 * or empty escape, returns the name unchanged.
	 */
	private static String escapePattern(String name, String escape) {
		if (name == null || escape == null || escape.length() == 0) {
			return name;
		}
		return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}

	/**
	 * Builds a detached <mapping ID=".." position=".."/> element in the given document; the caller
	 * must append it.
	 */
	private static Element serializeOrdinatedMapping(String id,int position,Document document){
		
		Element elementOut=document.createElement("mapping");
		elementOut.setAttribute("ID", id);
		elementOut.setAttribute("position", position+"");
		return elementOut;
	}
	
	/**
	 * Numbers the mappings from 1 in the iteration order of getGeneralGAVMappings. The nth mapping
	 * gives the nth ";"-terminated statement and an XML entry with position n. For example, a
	 * second mapping with ID M7 and body "SELECT [a] FROM t" yields "SELECT a FROM t;" and
	 * <mapping ID="M7" position="2"/>.
	 */
	public static void createQueryFile(NewGAVMappingABox abox,String txtOutputFile, String xmlOutputFile) throws SQLException, IOException, ParserConfigurationException{
		FileOutputStream ou = new FileOutputStream(txtOutputFile);
		PrintStream scrivi = new PrintStream(ou);
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	 
		// root elements
		Document document = docBuilder.newDocument();
		Element rootElement = document.createElement("OBDA");
		rootElement.setAttribute("version", "1.0");
		Element mappings= document.createElement("mappings");

		Collection<GeneralGAVMapping> coll= abox.getGeneralGAVMappings();
		Iterator<GeneralGAVMapping> it1=coll.iterator();
		int cont=1;
		while(it1.hasNext())
		{
			GeneralGAVMapping current=it1.next();
			
			String query = current.getBody();
			
			mappings.appendChild(serializeOrdinatedMapping(current.getId(), cont, document));
			// The check only avoids the replace calls; every "[" and "]" in the body is removed,
			// including any inside string literals.
			if(query.contains("["))
			{
				query=query.replace("[", "");
				query=query.replace("]", "");
			}
			scrivi.println(query+";");
			cont++;
			
		}
		// The text file is finished and closed before the XML is built, so a failure while writing
		// the XML leaves the statement file complete.
		scrivi.close();
		ou.close();
		rootElement.appendChild(mappings);
		document.appendChild(rootElement);
		// The third argument turns on indented output.
		OutputFormat format = new OutputFormat(document, "UTF-8", true);
		XMLSerializer ser = new XMLSerializer(format);
		FileOutputStream xmlOut = new FileOutputStream(new File(
				xmlOutputFile));
		ser.setOutputByteStream(xmlOut);
		ser.serialize(document);
		xmlOut.close();
	}
	
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {
		
		DOMParser p = new DOMParser();
		// With DOCTYPE declarations disallowed, any input that contains one fails to parse with a
		// SAXException.
		p.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		p.parse(path);

		return p.getDocument();
	}
	
	/**
	 * Collects every "mapping" element at any depth in the document. A missing ID or position
	 * attribute gives a NullPointerException, and a non-integer position gives a
	 * NumberFormatException. If an ID repeats, the last position read wins.
	 */
	public static Map<String,Integer> parseOrderingMap(String file) throws ParserConfigurationException, SAXException, IOException{
		Map<String,Integer> out = new HashMap<String,Integer>();
		Document document = parseXMLFile(file);
		NodeList pvs= document.getElementsByTagName("mapping");
		
		for (int i = 0; i < pvs.getLength();i++) {			
			Node node = pvs.item(i);
			Node idAttr = node.getAttributes().getNamedItem("ID");
			Node positionAttr = node.getAttributes().getNamedItem("position");		
			out.put(idAttr.getNodeValue(), Integer.parseInt(positionAttr.getNodeValue()));
		}
		
		
		return out;
	}
	
	
	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, ParseException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, ConstraintMalformedException, QueryLanguageException, IdCParserException, ParserConfigurationException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, SAXException, TermMappingMalformedException {
		IDomainFactory df= new DomainFactory();
		OntologyAlphabet al=df.getOntologyAlphabet();
		// The assertions are parsed against the factory's alphabet, and the TBox gets that same
		// alphabet before they are added, so the mapping parser sees one shared vocabulary.
		Set<ITBoxAssertion> ass=DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		ITBox tbox= df.getNewTBox();
		tbox.setAlphabet(al);
		Iterator<ITBoxAssertion> it1=ass.iterator();
		while(it1.hasNext())
			tbox.addAssertion(it1.next());
		
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		// The blocks list is handed to the parser empty and is not read afterwards in this method.
		NewGAVMappingABox newAbox= MappingParser.getABox(mappingFileName, df, tbox, null,blocks);
		
		createQueryFile(newAbox, outputQueries, mappingsOrderFile);
	}

}
