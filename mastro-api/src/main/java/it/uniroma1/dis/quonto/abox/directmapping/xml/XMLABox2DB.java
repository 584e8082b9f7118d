package it.uniroma1.dis.quonto.abox.directmapping.xml;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.TBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLABox2DB {
	
	/* ontology predicate name -> name of the table holding its assertions */
	private static Properties translationTable = new Properties();

	/**
	 * Drop the ABox DB if it exists.
	 * 
	 * @param abox A reference to the database abox.
	 * @throws SQLException error drop database
	 * @throws ClassNotFoundException  if one of the class is not found
	 */
	public static void removeABoxDB(DirectMappingABox abox) throws SQLException,
			ClassNotFoundException {

		abox.dropABoxDB();
		
	}

	/**
	 * Adds to the abox the membership assertions specified in the given
	 * XML file.
	 * 
	 * <p>
	 * The XML file is parsed with DTD validation. The children of its
	 * root element are membership assertions of the following kinds,
	 * whose data is given as attributes:
	 * <ul>
	 * <li>{@code CMembership} with attributes {@code atomicC} and {@code object};</li>
	 * <li>{@code RMembership} with attributes {@code atomicR}, {@code leftObject} and {@code rightObject};</li>
	 * <li>{@code VMembership} with attributes {@code atomicV} and {@code value};</li>
	 * <li>{@code CAMembership} with attributes {@code atomicCA}, {@code object} and {@code value};</li>
	 * <li>{@code RAMembership} with attributes {@code atomicRA}, {@code leftObject},
	 * {@code rightObject} and {@code value}.</li>
	 * </ul>
	 * Single quotes are removed from the attribute values.
	 * </p>
	 * 
	 * The method creates the abox database, then creates a table for
	 * every element in the alphabet of the tbox, even though they are
	 * empty at the moment.
	 * 
	 * It then examines the assertions one at a time, creating the
	 * corresponding table if necessary and inserting the assertion.
	 * Value, concept attribute and role attribute assertions whose value
	 * does not match the data type of the range are skipped with a
	 * warning.
	 * <BR>
	 * At the end, if unknown or necessarily empty sets were collected,
	 * a {@link QuontoPreconditionException} reporting them is thrown.
	 *
	 * @param aboxXMLPath The path of the xml file containing the
	 * membership assertions.
	 * @param tbox   The tbox underlying the abox.
	 * @param abox   The database abox where the abox xml file must be stored.
	 * @param domfac The domain factory of the referred abox.
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @throws OntologyAlphabetException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws DataLevelConfigurationException
	 * @throws UnrecognizedTypeException
	 * @throws DataLevelSQLError
	 * @throws UnsupportedLanguageException
	 */
	public static void storeXMLABoxToDb (String aboxXMLPath, TBox tbox,
			DirectMappingABox abox, DomainFactory domfac) 
			throws SQLException, ClassNotFoundException, 
			OntologyAlphabetException, SAXException, IOException,
			ParserConfigurationException, DataLevelConfigurationException,
			UnrecognizedTypeException, DataLevelSQLError, UnsupportedLanguageException {

		// Used to parse the xml file and get the NodeList "root" containing
		// the membership assertions present in the abox.  
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    factory.setValidating(true); 
	    factory.setIgnoringElementContentWhitespace(true);  
	    factory.setIgnoringComments (true); 
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder builder = null;
		Document document = null;
		
		AbstractDataSourceManager adsm = abox.getDataSourceManager();
		if (adsm == null)
			throw new QuontoSystemErrorException("The Data Source manager has not been initialized!");
		Connection con = adsm.getConnection();
		
		//creates, if necessary, the database for the explicit ABox
        	adsm.createDatabase(abox.getDbName());
        	con = adsm.getConnection();

		Collection<String> toUnknownSkippedAssertions = new HashSet<String>(); // stores the assertions to be skipped because referring to unknown sets
        Collection<ISet> aboxUnknownSets = new HashSet<ISet>();				   // collects the unknown sets present in the abox
		Collection<String> toEmptySkippedAssertions = new HashSet<String>(); // stores the assertions to be skipped because referring to necessarily empty sets
        Collection<ISet> aboxEmptySets = new HashSet<ISet>();				   // collects the necessarily empty sets present in the abox
        
        // This statement is used to create the table in the abox database.
        Statement stmt = con.createStatement();
        // the quote of the database around a table name that is not a plain name
        String quote = con.getMetaData().getIdentifierQuoteString();
        try {
        String sql;
        
        DomainFactory df = DomainFactory.getFactory();
        Map<IBasicValueSet,String> types=tbox.getTypes();
        if (tbox!=null){
        	
			OntologyAlphabet alphabet = tbox.getAlphabet();

			//For each basic DL alphabet item, creates a table
			Collection<String> concepts = alphabet.getConceptNames();
			Collection<String> valueSets = alphabet.getValueSetNames();
			Collection<String> conceptAttributes = alphabet.getConceptAttributeNames();
			Collection<String> roles = alphabet.getRoleNames();
			Collection<String> roleAttributes = alphabet.getRoleAttributeNames();

			Iterator<String> i = concepts.iterator();		
			
			while (i.hasNext()) {
				String tableName = i.next();
				sql = "CREATE TABLE IF NOT EXISTS "+quoteTableName(tableName, quote) + " " + "(term varchar(100))"; 
				stmt.executeUpdate(sql);
			}

			i = valueSets.iterator();
			
			while (i.hasNext()) {
				String vsname=i.next();
				ISet actVS = df.getAtomicValueSet(vsname);
				String actType = types.get(actVS);
			
				sql = "CREATE TABLE IF NOT EXISTS "+quoteTableName(vsname, quote) + " " + "(term "+abox.getDataTypeManager().xmlToSQLTypes(actType)+")";
				stmt.executeUpdate(sql);
			}

			i = conceptAttributes.iterator();
		
			while (i.hasNext()) {
				String caname = i.next();
				ISet actCA = df.getConceptAttributeRange(df.getConceptAttribute(caname));
				String actType = types.get(actCA);
				
				sql = "CREATE TABLE IF NOT EXISTS "+quoteTableName(caname, quote) + " " + "(term1 varchar(100), term2 "+abox.getDataTypeManager().xmlToSQLTypes(actType)+")";
				stmt.executeUpdate(sql);
			}

			i = roles.iterator();
		
			while (i.hasNext()) {
				String tableName = i.next();
				sql = "CREATE TABLE IF NOT EXISTS "+quoteTableName(tableName, quote) + " " + "(term1 varchar(100), term2 varchar(100))"; 
				stmt.executeUpdate(sql);
			}

			i = roleAttributes.iterator();
		
			while (i.hasNext()) {
				String raname = i.next();
				ISet actRA = df.getRoleAttributeRange(df.getRoleAttribute(raname));
				String actType = types.get(actRA);
				
				sql = "CREATE TABLE IF NOT EXISTS "+quoteTableName(raname, quote) + " " + "(term1 varchar(100), term2 varchar(100), term3 "+abox.getDataTypeManager().xmlToSQLTypes(actType)+")"; 
				stmt.executeUpdate(sql);
			}
        } //end if (tbox!=null), analysing tbox to create tables
        
        // The collections used to store the list of created tables.
		Collection<ISet> concepts = new Vector<ISet>();
		Collection<ISet> roles = new Vector<ISet>();
		Collection<ISet> valueSets = new Vector<ISet>();
		Collection<ISet> concAttrs = new Vector<ISet>();
		Collection<ISet> roleAttrs = new Vector<ISet>();
		
		// Used to store the necessarily empty sets of the tbox; they are
		// only used to notify the user.
		Collection<ISet> empties = new Vector<ISet>();
		
		// Creates tables in the abox database for each abox element
		// in the abox (dictionary) and insert the abox assertions.
		builder = factory.newDocumentBuilder();
	    document = builder.parse( aboxXMLPath );
	    // Children of the second top-level node of the document, i.e. the assertions.
		NodeList root = null;
		root = document.getChildNodes().item(1).getChildNodes();

		
		// Examines each assertion in turn.
		for (int i=0; i<root.getLength(); i++) {
			sql = "INSERT INTO ";
			String[] values = null;
			boolean isNumber = false;
			Node node = root.item(i);
			boolean found = false;
			
			// Assume the type is OK for the sets that are not value sets
			boolean typeOK = true;
			if (node.getNodeName().equals("CMembership")) {
				found = true;
				String table = ((Element)node).getAttribute("atomicC");
				AtomicConcept conc = domfac.getAtomicConcept(table);
				String object = ((Element)node).getAttribute("object").replaceAll("'","");
				if (!concepts.contains(conc)) {
					concepts.add(conc);
					
					// Creates a table for the new concept added.
					String create = "CREATE TABLE IF NOT EXISTS "+quoteTableName(table, quote) + "(term varchar(100))";
					stmt.executeUpdate(create);
				}
				sql += quoteTableName(table, quote)+" VALUES(?);";
				values = new String[]{object};
			} else if (node.getNodeName().equals("RMembership")) {
				found = true;
				String table = ((Element)node).getAttribute("atomicR");
				AtomicRole role = domfac.getAtomicRole(table);
				String object1= ((Element)node).getAttribute("leftObject").replaceAll("'","");
				String object2 = ((Element)node).getAttribute("rightObject").replaceAll("'","");
				
				if (!roles.contains(role)) {
					roles.add(role);
					
					// Creates a table for the new role added.
					String create = "CREATE TABLE IF NOT EXISTS "+quoteTableName(table, quote) + "(term1 varchar(100), term2 varchar(100))";
					stmt.executeUpdate(create);
				}
				sql += quoteTableName(table, quote)+" VALUES(?, ?);";
				values = new String[]{object1, object2};
			} else if (node.getNodeName().equals("VMembership")) {
				found = true;
				typeOK = false;
				String table = ((Element)node).getAttribute("atomicV");
				AtomicValueSet valueSet = domfac.getAtomicValueSet(table);
				String value = ((Element)node).getAttribute("value").replaceAll("'","");
				ISet actVS = df.getAtomicValueSet(table);
				String actType = types.get(actVS);
				if ("TopD".equals(actType)){
					throw new QuontoPreconditionException("The value set "+actVS+" is abstract (no data type has been specified for it) and cannot be instantiated: the ontology is not consistent");
				}
				else {
					try{
					//check if the value provided is compatible with the type of the value set.
						typeOK = abox.getDataTypeManager().checkValueType(value, actType);
					}
					catch (ValueTypeMismatchException e){
						System.out.println("WARNING: "+e.getMessage());
						typeOK = false;
					}
				}
				isNumber = AbstractDataTypeManager.isXmlIntDatatype(actType) || AbstractDataTypeManager.isXmlFloatDatatype(actType);
				if (!valueSets.contains(valueSet)) {
					valueSets.add(valueSet);
					// Creates a table for the new value set added.
					String create = "CREATE TABLE IF NOT EXISTS "+quoteTableName(table, quote) + "(term "+abox.getDataTypeManager().xmlToSQLTypes(actType)+" )";
					stmt.executeUpdate(create);
				}
				sql += quoteTableName(table, quote)+" VALUES(?);";
				values = new String[]{value};
				
			} else if (node.getNodeName().equals("CAMembership")) {
				found = true;
				typeOK = false;
				String table = ((Element)node).getAttribute("atomicCA");
				ConceptAttribute concAttr = domfac.getConceptAttribute(table);
				String object = ((Element)node).getAttribute("object").replaceAll("'","");
				String value = ((Element)node).getAttribute("value").replaceAll("'","");
				ISet actCA = df.getConceptAttributeRange(df.getConceptAttribute(table));
				String actType = types.get(actCA);
				if ("TopD".equals(actType)){
					throw new QuontoPreconditionException("The attribute "+actCA+" is abstract (no data type has been specified for its range) and cannot be instantiated: the ontology is not consistent");
				}
				else {
					try{
						//check if the value provided is compatible with the type of the attribute.
						typeOK = abox.getDataTypeManager().checkValueType(value, actType);
					}
					catch (ValueTypeMismatchException e){
						System.out.println("WARNING: "+e.getMessage());
						typeOK = false;
					}
				}
				isNumber = AbstractDataTypeManager.isXmlIntDatatype(actType) || AbstractDataTypeManager.isXmlFloatDatatype(actType);
				if (!concAttrs.contains(concAttr)) {
					concAttrs.add(concAttr);
					
					// Creates a table for the new concept attribute added.
					String create = "CREATE TABLE IF NOT EXISTS "+quoteTableName(table, quote) + "(term1 varchar(100), term2 "+abox.getDataTypeManager().xmlToSQLTypes(actType)+")";
					stmt.executeUpdate(create);
				}
				sql += quoteTableName(table, quote)+" VALUES(?, ?);";
				values = new String[]{object, value};
			} else if (node.getNodeName().equals("RAMembership")) {
				found = true;
				typeOK = false;
				String table = ((Element)node).getAttribute("atomicRA");
				RoleAttribute roleAttr = domfac.getRoleAttribute(table);
				String lobject = ((Element)node).getAttribute("leftObject").replaceAll("'","");
				String robject = ((Element)node).getAttribute("rightObject").replaceAll("'","");
				String value = ((Element)node).getAttribute("value").replaceAll("'","");
				ISet actRA = df.getRoleAttributeRange(df.getRoleAttribute(table));
				String actType = types.get(actRA);
				if ("TopD".equals(actType)){
					throw new QuontoPreconditionException("The attribute "+actRA+" is abstract (no data type has been specified for its range) and cannot be instantiated: the ontology is not consistent");
				}
				else {
					try{
						//check if the value provided is compatible with the type of the attribute.
						typeOK = abox.getDataTypeManager().checkValueType(value, actType);
					}
					catch (ValueTypeMismatchException e){
						System.out.println("WARNING: "+e.getMessage());
						typeOK = false;
					}
				}
				isNumber = AbstractDataTypeManager.isXmlIntDatatype(actType) || AbstractDataTypeManager.isXmlFloatDatatype(actType);
				if (!roleAttrs.contains(roleAttr)) {
					roleAttrs.add(roleAttr);
					
					// Creates a table for the new attribute added.
					String create = "CREATE TABLE IF NOT EXISTS "+quoteTableName(table, quote) + "(term1 varchar(100), "+
							"term2 varchar(100), term3 "+abox.getDataTypeManager().xmlToSQLTypes(actType)+")";
					
					
					stmt.executeUpdate(create);
				}
				 
				sql += quoteTableName(table, quote)+" VALUES(?, ?, ?);";
				values = new String[]{lobject, robject, value};
			}
			
			System.out.println(sql);
			
			if (found && typeOK) {
				PreparedStatement insert = con.prepareStatement(sql);
				try {
					// the value of an int or float set is the last one, a number as it was written
					for (int k = 0; k < values.length; k++) {
						if (isNumber && k == values.length - 1)
							insert.setBigDecimal(k + 1, new BigDecimal(values[k].trim()));
						else
							insert.setString(k + 1, values[k]);
					}
					insert.executeUpdate();
				} finally {
					insert.close();
				}
			}
		}
		
		String msgUnknown = "";
		String msgEmpty = "";
		
		// Reporting the unknown sets encountered.
	    if (!aboxUnknownSets.isEmpty()) {
	    	msgUnknown = "\n\nThere are membership assertions associated with unknown sets (not defined" + 
	    	        " in the tbox or defined with a different n-arity).\n\n  These are the unknown sets present" + 
	    	        " in abox assertions:\n\n";
	    	Iterator<ISet> aboxUnknown_i = aboxUnknownSets.iterator();
	    	while (aboxUnknown_i.hasNext()) {
	    		ISet unknown = aboxUnknown_i.next();
	    		msgUnknown += "    " + unknown.toString() + "\n";
	    	}
	    	msgUnknown += "\n\n  And these are the abox assertions associated: (they cannot be added to the ontology)\n\n";
	    	Iterator<String> toUnknownSkipped_i = toUnknownSkippedAssertions.iterator();
	    	while (toUnknownSkipped_i.hasNext())
	    		msgUnknown += "    " + toUnknownSkipped_i.next();
	    }
	    // Reporting the empty sets defined in the tbox.
	    if (!empties.isEmpty()) {
	    	msgEmpty = "\nTBox definition problems\n\nThere are inconsistently defined" + 
	    	        " (necessarily empty) sets.\n\n  These are" + 
	    	        " the tbox necessarily empty sets:\n\n";
	    	Iterator<ISet> empties_i = empties.iterator();
	    	while (empties_i.hasNext()) {
	    		ISet empty = empties_i.next();
	    		msgEmpty += "    " + empty.toString() + "\n";
	    	}
	    }
	    
	    // Reporting the necessarily empty sets present in abox assertions.
	    if (!aboxEmptySets.isEmpty()) {
	    	msgEmpty += "\nThere are membership assertions associated with necessarily empty sets.\n\n  These are the " +
	    	        "tbox necessarily empty sets present in abox assertions:\n\n";
	    	Iterator<ISet> aboxEmpties_i = aboxEmptySets.iterator();
	    	while (aboxEmpties_i.hasNext()) {
		    	ISet empty = aboxEmpties_i.next();
	    		msgEmpty += "    " + empty.toString() + "\n";
	    	}
	    	msgEmpty += "\n\n  And these are the abox assertions associated: (they have been however added to the ontology)\n\n";
	    	Iterator<String> toEmptySkipped_i = toEmptySkippedAssertions.iterator();
	    	while (toEmptySkipped_i.hasNext())
	    		msgEmpty += "    " + toEmptySkipped_i.next();
	    }
	    
	    // If at least one anomalous situation occurred, the method throws
	    // a QuontoPreconditionException, absorbing the appropriate message.
	    String msg = "";
	    if (!msgUnknown.equals("") || !msgEmpty.equals("")) {
	    	if (!msgUnknown.equals(""))
	    		msg += msgUnknown;
	    	if (!msgEmpty.equals(""))
	    		msg += "\n" + msgEmpty;
	    	throw new QuontoPreconditionException(msg);
	    }
        } finally {
        	stmt.close();
        }
	}

	
	/**
	 * Reads the translation table: a properties file that gives, for an ontology predicate name,
	 * the name of the table holding its assertions. formatTableName looks names up there first.
	 */
	public static void setTranslationTable(String table) {
		Properties translation = new Properties();
		try (FileInputStream in = new FileInputStream(table)) {
			translation.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read the translation table " + table + ": " + e.getMessage(), e);
		}
		translationTable = translation;
	}

	/**
	 * The table of the given predicate in the SQL of this class: formatTableName's, in the given
	 * quotes (its own quotes doubled) unless it comes from the translation table or is a plain
	 * name of letters, digits and underscores.
	 */
	private static String quoteTableName(String name, String quote) {
		String table = formatTableName(name);
		if (translationTable.getProperty(name) != null || table.matches("(?U)\\w+"))
			return table;
		return quote + table.replace(quote, quote + quote) + quote;
	}

	public static String formatTableName(String originalTableName){
		String translated = translationTable.getProperty(originalTableName);
		if (translated != null)
			return translated;
		// an ontology name is kept in the table of its local name (as DirectMappingABox does)
		if (!AbstractDataTypeManager.isPredefinedType(originalTableName))
			originalTableName = DomainFactory.extractLocalName(originalTableName);
		return originalTableName.replaceAll(":", "_");
		
	}
}
