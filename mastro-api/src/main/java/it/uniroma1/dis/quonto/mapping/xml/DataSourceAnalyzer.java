/*
 * Builds an XML catalog of database schemas from JDBC metadata, and reads such a catalog back into
 * a column-to-type lookup. serialize writes a dataSource element holding the manager's connection
 * settings, then one schema element per requested schema listing its tables and each column's JDBC
 * type name, size and decimal digits, and hands the document to GlobalTools.serialize. read parses
 * a catalog file into the columnTypes map that getColumnType queries, so read must run first on
 * the same instance before any lookup can succeed. main drives the writing half from the command
 * line.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import it.uniroma1.dis.mastro.api.tools.GlobalTools;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataSourceAnalyzer 
{
    public static final String DATA_SOURCE_CATALOG = "dataSourceCatalog";
	
    public static final String URL = "url";
    
    public static final String DRIVER = "driver";
    
    public static final String USERNAME = "username";
    
    public static final String PASSWORD = "password";
    
    public static final String DEFAULT_SCHEMA = "defaultSchema";
    
    public static final String SCHEMA = "schema";
    
    public static final String TABLE = "table";
        
    public static final String VIEW = "view";
    
    public static final String COLUMN = "column";
    
    public static final String NAME = "name";
    
    public static final String TYPE = "type";
    
    public static final String SIZE = "size";
    
    public static final String DECIMALS = "decimals";
    
    public static final String DATASOURCE = "dataSource";
    
    
    public static final String DB_DRIVER = "databaseDriver";
    
    public static final String DB_NAME = "databaseName";
    
    public static final String DB_PASS = "databasePassword";
    
    public static final String DB_URL = "databaseURL";
    
    public static final String DB_USERN = "databaseUsername";
    
    public static final String DATA_SOURCE_NAME = "datasource";
    
    public static final String DESCRIPTION = "description";
		
    /**
     * Filled only by read; keys are the string form of a jsqlparser Column built from schema,
     * table and column names (for example MUSIC.ALBUM.TITLE), and values are the type attribute
     * text, such as VARCHAR.
     */
    private Map<String, String> columnTypes;
    
    
    private String defaultSchema;
    
    /**
     * Supplies both the connection used for metadata queries and the settings copied into the
     * dataSource element.
     */
    private AbstractDataSourceManager manager;
    
    
    /**
     * Example run that writes a catalog of the public and music schemas of a local PostgreSQL
     * database.
     */
    public static void sample1() throws ClassNotFoundException, SQLException, ParserConfigurationException, IOException, DataLevelSQLError, ClassCastException, InstantiationException, IllegalAccessException {
    	IDomainFactory df = DomainFactory.getFactory();
    	AbstractDataSourceManager man = new PostgresDataSourceManager(df,"org.postgresql.Driver","jdbc:postgresql://localhost/MastroTest","postgres","<db-password>");
    	DataSourceAnalyzer an = new DataSourceAnalyzer(man);
    	
    	an.serialize("C:/Users/someuser/Desktop/test_db_analyzer.xml", new String [] { "public", "music" } );
    }
    
    
    /**
     * Example run that loads a catalog written by sample1 into a fresh analyzer; no lookup
     * follows.
     */
    public static void sample2() throws ClassNotFoundException, SQLException, SAXException, IOException {
    	IDomainFactory df = DomainFactory.getFactory();
    	AbstractDataSourceManager man = new PostgresDataSourceManager(df,"org.postgresql.Driver","jdbc:postgresql://localhost/MastroTest","postgres","<db-password>");
    	DataSourceAnalyzer an = new DataSourceAnalyzer(man);
    	
    	an.read("C:/Users/someuser/Desktop/test_db_analyzer.xml");
    	
    }
    	
    
    
	public static void main(String[] args) throws ClassNotFoundException, SQLException,	ParserConfigurationException, IOException, DataLevelSQLError, SAXException, DataLevelConfigurationException, ClassCastException, InstantiationException, IllegalAccessException {
		// Needs the properties path, the output path and at least one schema name.
		if(args.length < 3) {
			System.err.println("Usage: java -cp mastro.jar it.uniroma1.dis.quonto.mapping.xml.DataSourceAnalyzer <mastro_properties_path> <output_data_source_schema_path> <schema1> ... <scheman>");
			System.exit(1);
		}
		
		String propertiesPath = args[0];
		String outputPath = args[1];
		
		// Schema names are uppercased here, so the JDBC metadata calls in loadSchema receive the
		// upper-case form as their schema pattern.
		String[] schemas = new String[args.length-2];
		
		for(int i = 2; i < args.length; i++)
			schemas[i-2] = args[i].toUpperCase();
		
		IDomainFactory df = DomainFactory.getFactory();
		
		
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(new File(propertiesPath))) {
			prop.load(in);
		}
		// MappingRewriterParser builds the data source manager from the mapping file named by this
		// key; if the key is absent, getProperty yields null and that null is passed on.
		String mappingFile = prop.getProperty("input.file.mappings");
		
		AbstractDataSourceManager man = MappingRewriterParser.getDataSourceManager(df, mappingFile);
    	DataSourceAnalyzer an = new DataSourceAnalyzer(man);
    	an.serialize(outputPath, schemas);
    	
		
		
	}
	
	
	
	
	
	public String getDefaultSchema() {
		return defaultSchema;
	}
	
	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}
	
	/**
	 * The type map starts empty and only read adds to it.
	 */
	public DataSourceAnalyzer(AbstractDataSourceManager manager) {
	    this.manager = manager;
	    columnTypes = new HashMap<String, String>();
	  }
	
	
	/**
	 * Returns an unnamed schema element; serialize sets its name attribute afterwards.
	 */
	private Element loadSchema(Connection c, String schema, Document document) throws ClassNotFoundException, DataLevelSQLError, SQLException {
		Element elSchema = document.createElement(SCHEMA);
		
		String[] tables = getTables(schema, c);
		
		for(int i = 0; i < tables.length; i++) {
			Element elTable = loadTable(c, tables[i], schema, document);
			elSchema.appendChild(elTable);
		}
		return elSchema;
	}
	
	private Element loadTable(Connection c, String tableName, String schema, Document document) throws SQLException {
		Element elTable = document.createElement(TABLE);
		elTable.setAttribute(NAME, tableName.toUpperCase());
		
	    DatabaseMetaData md = c.getMetaData();
	    // A null column pattern makes getColumns return every column of the table.
	    ResultSet rs = md.getColumns(null, schema, tableName, null);
	    while (rs.next()) {
	    	Element elColumn = document.createElement(COLUMN);
	    	/*
	    	 * 
	    	    1. TABLE_CAT String => table catalog (may be null)
	    		2. TABLE_SCHEM String => table schema (may be null)
	    		3. TABLE_NAME String => table name
	    		4. COLUMN_NAME String => column name
	    		5. DATA_TYPE int => SQL type from java.sql.Types
	    		6. TYPE_NAME String => Data source dependent type name, for a UDT the type name is fully qualified
	    		7. COLUMN_SIZE int => column size. For char or date types this is the maximum number of characters, for numeric or decimal types this is precision.
	    		8. BUFFER_LENGTH is not used.
	    		9. DECIMAL_DIGITS int => the number of fractional digits. Null is returned for data types where DECIMAL_DIGITS is not applicable.
	    	 * 
	    	 */
	    	String name = rs.getString(4) == null ? "" : rs.getString(4).toUpperCase();
	    	
	    	int typeCode = rs.getInt(5);
	    	
	    	// getInt yields 0 for an SQL NULL, so a missing size is written as "0".
	    	int size = rs.getInt(7);
	    	
	    	// Read as a string so that a null, which JDBC returns where decimal digits do not
	    	// apply, stays distinct from zero.
	    	String decimals = rs.getString(9);
	    	
	    	String typeName = null;
	    	
	    	try {
	    		// JDBCType.valueOf throws IllegalArgumentException for codes outside
	    		// java.sql.Types: code 12 gives VARCHAR, while a vendor-specific code falls back
	    		// to UNKNOWN_TYPE.
	    		typeName = JDBCType.valueOf(typeCode).getName();
	    	} catch(Exception ex) {
	    		typeName = UNKNOWN_TYPE;
	    	}
	    	
	    	
	    	
	    	elColumn.setAttribute(NAME, name);
	    	elColumn.setAttribute(TYPE, typeName);
	    	elColumn.setAttribute(SIZE, "" + size);
	    	elColumn.setAttribute(DECIMALS, decimals);
	    	
		    elTable.appendChild(elColumn);
	    }
	    rs.close();
		return elTable;
	}
	
	/**
	 * Type attribute written for codes that JDBCType cannot map.
	 */
	static final String UNKNOWN_TYPE = "UNKNOWN_TYPE";
	
	private String[] getTables(String schema, Connection c) throws ClassNotFoundException, SQLException {
	    DatabaseMetaData md = c.getMetaData();
	    // A null type filter returns every kind of relation the driver reports, views included.
	    ResultSet rs = md.getTables(null, schema, null, null);
	    
	    // The set collapses duplicate names, and because it is a HashSet the order of table
	    // elements in the output is not fixed.
	    Set<String> tableNames = new HashSet<String>();
	    
	    while (rs.next()) {
	    	tableNames.add(rs.getString(3));
	    }
	    
	    rs.close();
	    
	    return tableNames.toArray(new String[tableNames.size()]);
	}
	
	
	
	/**
	 * The dataSource element always comes first, followed by one schema element per entry of
	 * schemas, named by its uppercased input; a schema without tables still yields an empty schema
	 * element. manager.getConnection() is called once per schema.
	 */
	public void serialize(String filePath, String[] schemas) throws ParserConfigurationException, IOException, ClassNotFoundException, DataLevelSQLError, SQLException, ClassCastException, InstantiationException, IllegalAccessException {
	    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	
	    // root elements
	    Document document = docBuilder.newDocument();
	    
	    Element rootElement = document.createElement(DATA_SOURCE_CATALOG);
	    
	    rootElement.appendChild(serializeAbstractDataSourceManager(manager, document));

	    for(int i = 0; i < schemas.length; i++) {
	    	Element elSchema = loadSchema(manager.getConnection(), schemas[i], document);
	    	elSchema.setAttribute(NAME, schemas[i].toUpperCase());
	    	rootElement.appendChild(elSchema);
	    }
	    
	    // The root is attached only after all children are added, and the finished document is
	    // written to filePath.
	    document.appendChild(rootElement);
	    
	    GlobalTools.serialize(document, filePath);
	}
	  
	/**
	 * Both branches set the same six attributes, so readers of the catalog can rely on their
	 * presence; without a JDBC URL all of them except the name are empty.
	 */
	private static Element serializeAbstractDataSourceManager(AbstractDataSourceManager manager, Document document) {
	    Element element = document.createElement(DATASOURCE);
	    if (manager.getJDBCUrl() != null) {
		  String dbName = "";
		  int index = manager.getJDBCUrl().indexOf("DatabaseName=");
		  if (index != -1) dbName = manager.getJDBCUrl().substring(index + 13, manager.getJDBCUrl().length());
		  element.setAttribute(DB_NAME, dbName);
		  element.setAttribute(DB_DRIVER, manager.getJDBCDriver());
		  element.setAttribute(DB_PASS, manager.getJDBCPassword());
		  element.setAttribute(DB_URL, manager.getJDBCUrl());
		  element.setAttribute(DB_USERN, manager.getJDBCUsername());
		  element.setAttribute(NAME, DATA_SOURCE_NAME);
	    } else {
		  element.setAttribute(DB_NAME, "");
		  element.setAttribute(DB_DRIVER, "");
		  element.setAttribute(DB_PASS, "");
		  element.setAttribute(DB_URL, "");
		  element.setAttribute(DB_USERN, "");
		  element.setAttribute(NAME, DATA_SOURCE_NAME);
	    }
	    return element;
	}
	  

	/**
	 * Parses the catalog with external entities and external DTD loading turned off, then records
	 * one map entry per column element. Existing entries are not cleared, so repeated reads merge,
	 * and a later file overwrites keys it shares with an earlier one.
	 */
	public void read(String filePath) throws SAXException, IOException {
		DOMParser p = new DOMParser(); 
		// do not resolve external entities or DTDs
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		p.parse(filePath);
		Document d = p.getDocument();
		
		// Finds schema elements at any depth; within each, only direct table children and their
		// direct column children count, and the name checks skip whitespace text nodes.
		NodeList nodes = d.getElementsByTagName(SCHEMA);
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// A schema, table or column element without a name attribute, or a column without a
			// type, makes getNamedItem return null and this chain throws NullPointerException.
			String schemaName = node.getAttributes().getNamedItem(NAME).getNodeValue();
			
			NodeList tableNodes = node.getChildNodes();
			
			for(int j = 0; j < tableNodes.getLength(); j++) {
				Node table = tableNodes.item(j);
				
				if(table.getNodeName().equals(TABLE)) {
					String tableName = table.getAttributes().getNamedItem(NAME).getNodeValue();
					NodeList columnNodes = table.getChildNodes();
					for(int x = 0; x < columnNodes.getLength(); x++) {
						Node column = columnNodes.item(x);
						if(column.getNodeName().equals(COLUMN)) {
							String columnName = column.getAttributes().getNamedItem(NAME).getNodeValue();
							String columnType = column.getAttributes().getNamedItem(TYPE).getNodeValue();
							
							// Schema MUSIC, table ALBUM and column TITLE give the key
							// MUSIC.ALBUM.TITLE; a repeated column overwrites the earlier type.
							Table t = new Table(schemaName,tableName);
							Column c = new Column(t, columnName);
							this.columnTypes.put(c.toString(), columnType);
						}
						
					}
				}
			}
		}
	}
	
	
	/**
	 * Tries the exact key first, then the first key ending with c, so ALBUM.TITLE or TITLE both
	 * find MUSIC.ALBUM.TITLE. The suffix test is a plain string test, so TITLE also matches
	 * MUSIC.ALBUM.SUBTITLE, and when several keys match, the result depends on HashMap iteration
	 * order. Null input or no match returns null.
	 */
	public String getColumnType(String c) {
		if(c == null)
			return null;
		
		String s = columnTypes.get(c);
		
		if(s != null)
			return s;
	    
		
		
		for(String k : columnTypes.keySet()) {
			if(k.endsWith(c))
				return columnTypes.get(k);
		}
		  
		return null;
	}

}
