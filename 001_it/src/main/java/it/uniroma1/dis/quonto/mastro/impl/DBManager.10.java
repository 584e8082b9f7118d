package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DBManager {
	private String dburl = ""; 
	private String usr = "";
	private String pass = "";
	private String jdbcDriver = "";
	private String dbname = "";
	private String typesConvTableXmlPath = "";
	
	private DomainFactory domfac = new DomainFactory();
	private IMetaDataRepository mdr = null;

	private Vector concepts = new Vector();
	private Vector roles = new Vector();
	private Vector valueSets = new Vector();
	private Vector conceptAttributes = new Vector();
	private Vector roleAttributes = new Vector();
	
	private Map typesConversionTable = new HashMap();
	
	/**
	 * Fills IsofType and Type from the IsaValueSet and NegatedValueSet metadata. INSERT IGNORE
	 * makes a rerun add no duplicate rows.
	 */
	private void makeTypes(Statement stmt) throws Exception{
		Collection alreadyTyped = new HashSet();
		Collection basicVNames = new HashSet();
		// names and types are bound as parameters, never concatenated into the SQL
		PreparedStatement isofTypeStmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO IsofType VALUES(?, ?);");
		PreparedStatement typeStmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO Type VALUES(?);");

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"), domfac.getVariable("x"), domfac.getVariable("y"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		cq.addHeadTerm(domfac.getVariable("y"));
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()){
			String basicVName = eva.getConstantFromColumn(1).getName(), type;
			basicVNames.add(basicVName);
			// e' un valore complesso per il quale e' gia' stato dichiarato un tipo
			if(alreadyTyped.contains(basicVName)) continue;
			type = eva.getConstantFromColumn(2).getName();
			if(typesConversionTable.containsKey(type)){
				// TopD is left out of alreadyTyped here, so such a value picks up TopD in the
				// fallback loop below. Types missing from the conversion table also end up there.
				if(!type.equals("TopD")){
					// The type is first recorded as being of its own type, then the value is
					// recorded with that type.
					isofTypeStmt.setString(1, type);
					isofTypeStmt.setString(2, type);
					isofTypeStmt.execute();
					isofTypeStmt.setString(1, basicVName);
					isofTypeStmt.setString(2, type);
					isofTypeStmt.execute();
					typeStmt.setString(1, type);
					typeStmt.execute();

					// The first usable type wins; later IsaValueSet rows for the same name are
					// skipped.
					alreadyTyped.add(basicVName);
				}
			}				
		}
	// i valori complessi per i quali non e' stato trovato un tipo vengono assegnati a TopD
	Iterator basicVNamesIterator = basicVNames.iterator();
	while(basicVNamesIterator.hasNext()){
		String currentName = (String)basicVNamesIterator.next();
		if(!alreadyTyped.contains(currentName)){
				isofTypeStmt.setString(1, currentName);
				isofTypeStmt.setString(2, "TopD");
				isofTypeStmt.execute();
			}
		}
	stmt.execute("INSERT IGNORE INTO Type VALUES('TopD');");
	
	// ogni complemento di un valore complesso ha TopD come tipo
	cq = new ConjunctiveQuery(domfac);
	ucq = new UnionOfConjunctiveQueries(domfac);
	metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("NegatedValueSet"), domfac.getVariable("x"));
	cq.addConjunctedQueryAtom(metaAtom);
	cq.addHeadTerm(domfac.getVariable("x"));
	ucq.addQuery(cq);					
	
	eva = mdr.execQuery(ucq);
	while(eva.nextRow()){
		Constant cons = eva.getConstantFromColumn(1);
		// Matches the unquoted form built by getIntoTableName. The complement of TopD gets no TopD
		// row.
		if(cons.getName().equals("-not TopD"))
			continue;
		isofTypeStmt.setString(1, cons.getName());
		isofTypeStmt.setString(2, "TopD");
		isofTypeStmt.execute();
	}
	isofTypeStmt.close();
	typeStmt.close();
	}
	
	private void loadTypesConversionTable() throws Exception{
		Document document = parse(typesConvTableXmlPath);
		NodeList root = null;
		// Expects the document's second child to be the root element, as after a DOCTYPE node.
		// Each entry needs the predefined type as its first child and the SQL type as its second.
		root = document.getChildNodes().item(1).getChildNodes();
		for (int i = 0; i < root.getLength(); i++) {
			Node node = root.item(i);
			NodeList list = node.getChildNodes();
			String predefinedType = list.item(0).getFirstChild().getNodeValue();
			String sqlType = list.item(1).getFirstChild().getNodeValue();
			// A predefined type listed twice keeps the later SQL type.
			typesConversionTable.put(predefinedType, sqlType);
		}
	}
	
	/**
	 * Returns the name as a quoted SQL string literal with its prefixes. For example, an
	 * existential of an inverse role P gives '-exist -inv P'.
	 */
	public String getIntoTableName(ISet gen) {
		String name = "";
	    if (gen instanceof NegatedSet){
	    	String basicName = "";
	    	if(gen instanceof NegatedBasicConcept)
	    		basicName = getIntoTableName(((NegatedBasicConcept)gen).getNegatedConcept());
	    	else if(gen instanceof NegatedBasicRole)
	    		basicName = getIntoTableName(((NegatedBasicRole)gen).getNegatedRole());
	    	else if(gen instanceof NegatedBasicValueSet)
	    		basicName = getIntoTableName(((NegatedBasicValueSet)gen).getNegatedValueSet());
	    	else if(gen instanceof NegatedConceptAttribute)
	    		basicName = getIntoTableName(((NegatedConceptAttribute)gen).getNegatedConceptAttribute());
	    	else if(gen instanceof NegatedRoleAttribute)
	    		basicName = getIntoTableName(((NegatedRoleAttribute)gen).getNegatedRoleAttribute());	    	
	    	// Nested names come back already quoted, so substring(1) drops the leading quote and
	    	// the closing one is kept. For example, concept A gives 'A' and its negation gives
	    	// '-not A'.
	    	name = name + "'-not " + basicName.substring(1);
	    }
	    else{            
	    	if (gen instanceof IBasicRole){
	    		IBasicRole basicR = (IBasicRole)gen;
	            if(basicR.isInverse())
	                name = name + "-inv ";
	            if(basicR instanceof RoleAttributeDomain)
	                name = name + "-RAdom ";
	    	} 
	    	else if(gen instanceof ExistentialRole){
	    		IBasicRole exBasicR = ((ExistentialRole)gen).getBasicRole();
	            name = name + "-exist ";
	            if(exBasicR.isInverse())
	                name = name + "-inv ";
	            if(exBasicR instanceof RoleAttributeDomain)
	                name = name + "-RAdom ";
	        }
	        else if(gen instanceof ConceptAttributeDomain)
	            name = name + "-CAdom ";
	        else if(gen instanceof RoleAttributeDomain)
	            name = name + "-RAdom ";
	        else if(gen instanceof ConceptAttributeRange)
	            name = name + "-CArange ";
	        else if(gen instanceof RoleAttributeRange)
	            name = name + "-RArange ";
	        // The prefix order is fixed (-exist, then -inv, then -RAdom), so names stored under
	        // one order match only names built the same way.
	        name = "'" + name + gen.getName() + "'";     
	    }
	    return name;
	}
	
	/**
	 * Returns true when the ontology had rows before this call. INSERT IGNORE keeps stored values,
	 * so storing again never changes an existing property.
	 */
	public boolean storeInInformationTable(String ontologyName, String aboxType, Properties prop) throws Exception {
		boolean alreadyExists = false;
		Connection con = null;
		Class.forName(jdbcDriver);
		// The first connection has no database in its URL so that the database can be created. The
		// second one appends dbname, so dburl must end where a database name can follow.
		con = DriverManager.getConnection(dburl, "quonto", "<DB_PASSWORD>");
		Statement stmt = con.createStatement();
		stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS " + dbname + ";");
		con = DriverManager.getConnection(dburl + dbname, "quonto", "<DB_PASSWORD>");
		
		// The primary key allows one row per property per ontology.
		String sqlStr = 
			"CREATE TABLE IF NOT EXISTS InformationTable (" +
				"ontology_name VARCHAR(100) NOT NULL, " +
				"property VARCHAR(100) NOT NULL, " +
				"value VARCHAR(1000) NOT NULL, " +
				"PRIMARY KEY(ontology_name, property)" + 
			");";
		PreparedStatement pstmt = 
			con.prepareStatement(
					"SELECT ontology_name FROM InformationTable WHERE ontology_name=?;");
		pstmt.executeUpdate(sqlStr);
		
		pstmt.setString(1, ontologyName);
		ResultSet res = pstmt.executeQuery();
		if(res.next())
			alreadyExists = true;
		
		pstmt = 
			con.prepareStatement(
					"INSERT IGNORE INTO InformationTable (ontology_name, property, value) VALUES(?, ?, ?);");
		pstmt.setString(1, ontologyName);
		pstmt.setString(2, "aboxType");
		pstmt.setString(3, aboxType);
		pstmt.execute();
		
		// keys() and values() of the same Properties walk the entries in the same order
		Collection propValues = prop.values();
		Iterator propValuesIterator = propValues.iterator();
		Enumeration propName = prop.keys();
		while(propValuesIterator.hasNext()){
			pstmt.setString(1, ontologyName);
			pstmt.setString(2, (String)propName.nextElement());
			pstmt.setString(3, (String)propValuesIterator.next());
			pstmt.execute();
		}
		con.close();
		return alreadyExists;
	}

	/**
	 * These getters return the live vectors, so callers' changes show up here.
	 */
	public Collection getConcepts() {
		return this.concepts;
	}

	public Collection getRoles() {
		return this.roles;
	}

	public Collection getConceptAttributes() {
		return this.conceptAttributes;
	}
	
	public Collection getRoleAttributes() {
		return this.roleAttributes;
	}

	public Collection getValueSets() {
		return this.valueSets;
	}
	
	/**
	 * Includes the aboxType row. An unknown ontology gives an empty Properties.
	 */
	public Properties getProperties(String ontologyname) throws Exception {
		Properties prop = new Properties();
		ResultSet res = null;
		Connection con = null;
		PreparedStatement pstmt = null;

		Class.forName(jdbcDriver);
		con = DriverManager.getConnection(dburl + dbname, usr, pass);
		pstmt = con.prepareStatement(
			"SELECT property, value FROM InformationTable WHERE ontology_name=?;");
		pstmt.setString(1, ontologyname);
		res = pstmt.executeQuery();
		while(res.next())
			prop.put(res.getString(1), res.getString(2));
	
		return prop;
	}	
	
	private Document parse(String xmlFileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Element-content whitespace is only dropped when a DTD is validated. The fixed child
		// indexes in loadTypesConversionTable rely on this.
		factory.setValidating(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		DocumentBuilder builder = null;
		Document document = null;
		builder = factory.newDocumentBuilder();
		document = builder.parse(xmlFileName);

		return document;
	}

}
