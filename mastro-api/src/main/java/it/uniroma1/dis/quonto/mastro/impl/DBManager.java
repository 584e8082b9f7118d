/*
 * Stores an ontology TBox in a MySQL metadata repository as rows of meta tables, creates the data
 * tables of a direct-mapping ABox database, and reads the repository back as a TBox. storeOntology
 * first writes one group of rows per asserted axiom. It then derives, in a fixed order, negated,
 * inverse, existential, domain and range names, subsumption pairs obtained by expanding one-atom
 * queries over the TBox, disjointness pairs, value-set types and empty sets, each step reading
 * through the metadata repository what the earlier steps wrote. storeOntology2 instead writes the
 * TBox alphabet and the assertions of its expansion directly. Every element is identified across
 * all tables by the prefixed name that getIntoTableName builds, such as '-exist -inv P', and
 * getSemanticAttachmentAsTbox turns the Isa, Disjoint, Empty and Functional tables back into
 * assertions.
 */
package it.uniroma1.dis.quonto.mastro.impl;

import it.uniroma1.dis.quonto.abox.directmapping.DirectMappingABox;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.UnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.mastro.IMetaDataRepository;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import java.sql.PreparedStatement;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxSetAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedSet;
import java.sql.ResultSet;
import java.util.Enumeration;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class DBManager{
	
	/**
	 * Server-level JDBC URL. Methods connect to it alone to create databases, and append a
	 * database name to it directly (dburl + dbname) to work inside one, so it must end where a
	 * database name can follow.
	 */
	private String dburl="";
	
	/**
	 * User name and, below, password used for every JDBC connection this class opens and for the
	 * data source manager.
	 */
	private String usr="";
	
	private String pass="";
	
	/**
	 * JDBC driver class, loaded with Class.forName before each connection; set only by
	 * loadProperties from the Driver key of Setting.ini.
	 */
	private String jdbcDriver="";
	
	/**
	 * Name of the metadata database that holds the meta tables and InformationTable;
	 * createDirectMappingAboxDB instead creates a database named after the ontology.
	 */
	private String dbname="";
	
	/**
	 * Path of the XML file that loadTypesConversionTable parses; read from the
	 * TypesConversionTableXmlPath key.
	 */
	private String typesConvTableXmlPath="";
	
	/**
	 * One factory instance is used for every element, atom, variable and query built here, and it
	 * is also handed to the ABox.
	 */
	private DomainFactory domfac=DomainFactory.getFactory();
	
	/**
	 * TBox of the last storeOntology or storeOntology2 call. createDirectMappingAboxDB,
	 * makeDisjoints and the expansion in the addExpanded* methods read it, so one of those store
	 * calls must come first.
	 */
	private ITBox tbox=null;
	
	/**
	 * Direct-mapping ABox built in the constructor over the same factory and given a MySQL data
	 * source manager.
	 */
	private DirectMappingABox dabox=null;
	
	/**
	 * Metadata repository used for every query against the meta tables; null until storeOntology,
	 * storeOntology2 or getSemanticAttachmentAsTbox sets it.
	 */
	private IMetaDataRepository mdr=null;
	
	/**
	 * Atomic concepts met while storing. An entry is added only if the vector does not already
	 * contain an equal one, and nothing is removed, so the contents accumulate across calls on the
	 * same instance. addExpandedAtomic derives the negation of each one.
	 */
	private Vector concepts=new Vector();
	
	/**
	 * Atomic roles met while storing, both direct and inverse ones; addExpandedAtomic appends the
	 * missing direction of each.
	 */
	private Vector roles=new Vector();
	
	/**
	 * Atomic value sets met while storing, used by addExpandedAtomic to write their negations.
	 */
	private Vector valueSets=new Vector();
	
	/**
	 * Concept attributes met while storing; addExpandedAtomic derives their negation, domain and
	 * range names from them.
	 */
	private Vector conceptAttributes = new Vector();
	
	/**
	 * Role attributes met while storing; addExpandedAtomic derives their domains in both
	 * directions, existentials, range and negations.
	 */
	private Vector roleAttributes = new Vector();
	/**
	 * Maps each predefined type name, and the key object used for object columns, to an SQL column
	 * type. It is filled once by loadTypesConversionTable and stays empty if that fails.
	 */
	private Map typesConversionTable = new HashMap();
	

	/**
	 * Stores the connection settings, reads the configuration file and prepares the ABox. A
	 * failure to configure the data source manager or to load the types table is printed and
	 * swallowed, so the object is still built, in the second case with a types table that may be
	 * empty or partial.
	 */
	public DBManager(String dbname, String dburl, String usr, String pass) throws SQLException, ClassNotFoundException {
		
		this.dburl= dburl;
		this.usr= usr;
		this.pass= pass;
		this.dbname= dbname;

		// Must run before the data source manager is built, because it supplies jdbcDriver.
		loadProperties();

		this.dabox=new DirectMappingABox(this.domfac);
		try {
			// The manager gets the same driver class, server URL, metadata database name and
			// credentials that the methods below use for their own connections. If it cannot be
			// configured, setDataSourceManager is never called and only the stack trace is
			// printed.
			this.dabox.setDataSourceManager(new MySqlDataSourceManager(this.domfac,this.jdbcDriver,this.dburl,this.dbname,this.usr,this.pass,true));
		} catch (DataLevelConfigurationException e1) {
			e1.printStackTrace();
		}
		
		try {
			// Reads typesConvTableXmlPath, which loadProperties has just set. Any failure here,
			// including a null path, is printed and leaves typesConversionTable with the entries
			// put before the failure.
			loadTypesConversionTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads Setting.ini from a path relative to the working directory of the process. If the file
	 * cannot be opened or read, the message is printed and the properties stay empty, so both
	 * fields below are set to null.
	 */
	private void loadProperties(){
		 Properties properties=new Properties();
		 try{
			 FileInputStream in = new FileInputStream("./resources/configuration/Setting.ini");
			 try {
				 properties.load(in) ;
			 } finally {
				 // Closing in finally releases the file even when load throws; the IOException
				 // still reaches the catch below.
				 in.close();
			 }
		 }catch (IOException e) {
			System.out.println("errorp:\n"+ e.getLocalizedMessage());
		 }	 
		 // Properties.get returns null for an absent key, so a file without a Driver entry leaves
		 // jdbcDriver null.
		 this.jdbcDriver= (String) properties.get("Driver");
		 this.typesConvTableXmlPath= (String)properties.get("TypesConversionTableXmlPath");
		 
	}
	
	/**
	 * Creates the database named after the ontology, then one data table per element that occurs
	 * in an assertion of tbox. tbox must already be set by storeOntology or storeOntology2. Tables
	 * are made only for elements named in assertions, not for the whole alphabet.
	 */
	public void createDirectMappingAboxDB(String ontologyName) throws Exception{
		// quoteIdentifier backtick-quotes the name so it stays one identifier; IF NOT EXISTS makes
		// a repeated call keep the existing database and its tables.
		String sqlStr="CREATE DATABASE IF NOT EXISTS "+quoteIdentifier(ontologyName)+";";
		Connection con = null;
        
		Class.forName(this.jdbcDriver);
        // The first connection goes to the server with no database selected, because the target
        // database may not exist yet.
        con = DriverManager.getConnection(this.dburl, this.usr, this.pass);
		
        Statement stmt;
		try {
			stmt= con.createStatement();
			stmt.executeUpdate(sqlStr);
		} finally {
			con.close();
		}
		// Appending the ontology name to dburl selects the new database; in the URL the name is
		// not backtick-quoted.
		con = DriverManager.getConnection(this.dburl+ontologyName, this.usr, this.pass);
		try {
		stmt= con.createStatement();
		
		// Names already given a table in this call. Names are compared by getName, so two sets
		// reporting the same name lead to one CREATE statement; CREATE TABLE IF NOT EXISTS also
		// keeps tables left from an earlier call.
		Collection alreadyInTable=new HashSet();
		Collection asser=tbox.getAssertions();
		Iterator asser_it=asser.iterator();
		while(asser_it.hasNext()){
			ITBoxAssertion tboxass=(ITBoxAssertion)asser_it.next();
			// Any assertion that is not an inclusion is cast to FunctionalityAssertion in the else
			// branch, so a third kind of assertion raises ClassCastException.
			if (tboxass instanceof InclusionAssertion){
				InclusionAssertion incluass=(InclusionAssertion)tboxass;
				IIncluded  included=incluass.getIncluded();
				String atomicName=included.getName();
				
				// The left side gets a table the first time its name is seen; unlike the right
				// side it is not checked against the types table or TopC.
				if (!alreadyInTable.contains(atomicName)){
					sqlStr=this.getSqlStr(included);
					stmt.executeUpdate(sqlStr);
					alreadyInTable.add(atomicName);
				}
				IIncluding including=incluass.getIncluding();
				// negated expressions share the table of the expression they negate
				if (including instanceof NegatedBasicConcept)
					including=((NegatedBasicConcept)including).getNegatedConcept();
				else if (including instanceof NegatedBasicRole)
					including=((NegatedBasicRole)including).getNegatedRole();
				else if (including instanceof NegatedBasicValueSet)
					including=((NegatedBasicValueSet)including).getNegatedValueSet();
				else if (including instanceof NegatedConceptAttribute)
					including=((NegatedConceptAttribute)including).getNegatedConceptAttribute();
				else if (including instanceof NegatedRoleAttribute)
					including=((NegatedRoleAttribute)including).getNegatedRoleAttribute();
				String inclName=including.getName();
				atomicName=including.getName();
				// The right side is skipped when its name is a key of typesConversionTable or is
				// TopC, so no table is made for a predefined datatype or the top concept; for A ⊑
				// TopC only the table of A is created.
				if (!alreadyInTable.contains(atomicName) && 
						!typesConversionTable.containsKey(inclName) 
						&& !inclName.equals("TopC")){
					sqlStr=this.getSqlStr((ISet)including);
					stmt.executeUpdate(sqlStr);
					alreadyInTable.add(atomicName);
				}
			} else {
				// The argument of a functionality assertion also goes through getSqlStr, so a
				// functional role attribute domain is given the table of its role attribute.
				FunctionalityAssertion funcass=(FunctionalityAssertion) tboxass;
				IFunctionable functionated=funcass.getFuncArgument();
				String atomicName=functionated.getName();
				if (!alreadyInTable.contains(atomicName)){
					sqlStr=this.getSqlStr((ISet)functionated);
					stmt.executeUpdate(sqlStr);
					alreadyInTable.add(atomicName);
				}
			}
		}
		} catch (Exception e) {
			// On any failure the connection is closed and the first exception is rethrown, so the
			// caller sees the SQL error itself.
			con.close();
			throw e;
		}
		
		try{ 
			// A failure to close after success is wrapped in QuontoSystemErrorException carrying
			// the driver's message.
			con.close(); 
		}catch(Exception e){	
			throw new QuontoSystemErrorException("Close Connection Error:\n"+ e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Returns the CREATE TABLE statement for the table holding the data of the given set. Only
	 * atomic concepts, atomic roles, atomic value sets, concept attributes and role attributes
	 * produce a statement of their own; each derived kind (existential, domain, range, negation)
	 * recurses to the element whose table holds its data, so they share that table. Object columns
	 * take the SQL type stored under object in typesConversionTable, value columns the type found
	 * by getValueSetType. Every column belongs to the primary key, so a repeated tuple is
	 * rejected.
	 */
	public String getSqlStr(ISet gen) throws Exception{
		String sqlStr="CREATE TABLE IF NOT EXISTS ";
		String sqlObjectType=(String)this.typesConversionTable.get("object");
		String sqlVType;
		if (gen instanceof AtomicConcept){
			AtomicConcept atomicConc=(AtomicConcept)gen;
			// Example: an atomic concept named Person, with object mapped to type T, gives CREATE
			// TABLE IF NOT EXISTS `Person` (term T, PRIMARY KEY(term));
			sqlStr+=quoteIdentifier(atomicConc.getName())+" (term "+sqlObjectType+", PRIMARY KEY(term));";		
		} 
		else if (gen instanceof ExistentialRole) {
			ExistentialRole exRole=(ExistentialRole)gen;
			// The statement built so far is discarded and replaced by the one for the underlying
			// basic role, which is either an atomic role or a role attribute domain.
			sqlStr=getSqlStr(exRole.getBasicRole());			
		} 
		else if (gen instanceof ConceptAttributeDomain) {		
			ConceptAttributeDomain CADom=(ConceptAttributeDomain)gen;
			// A concept attribute domain has no table of its own; it uses the two-column table of
			// its attribute.
			sqlStr=getSqlStr(CADom.getConceptAttribute());			
		} 		
		else if (gen instanceof NegatedBasicConcept){
			NegatedBasicConcept negConc=(NegatedBasicConcept)gen;
			sqlStr=getSqlStr(negConc.getNegatedConcept());	
		} 
		else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole=(AtomicRole)gen;
			// Two object columns: term1 for the subject and term2 for the object.
			sqlStr+=quoteIdentifier(atomicRole.getName())+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", "+"PRIMARY KEY(term1, term2));";
		} 
		else if (gen instanceof RoleAttributeDomain) {		
			RoleAttributeDomain RADom=(RoleAttributeDomain)gen;
			sqlStr=getSqlStr(RADom.getRoleAttribute());			
		} 
		else if (gen instanceof NegatedBasicRole){
			NegatedBasicRole negRole=(NegatedBasicRole)gen;
			sqlStr=getSqlStr(negRole.getNegatedRole());	
		}
		else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV=(AtomicValueSet)gen;
			// The value column type comes from the value set's declared type in the metadata
			// repository, so mdr must be set before this branch runs.
			sqlVType=getValueSetType(atomicV);			
			sqlStr+=quoteIdentifier(atomicV.getName())+" (term "+sqlVType+", PRIMARY KEY(term));";
		} 
		else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange=(ConceptAttributeRange)gen;
			sqlStr=getSqlStr(CARange.getConceptAttribute());			
		} 
		else if (gen instanceof RoleAttributeRange) {
			RoleAttributeRange RARange=(RoleAttributeRange)gen;
			sqlStr=getSqlStr(RARange.getRoleAttribute());			
		} 
		else if (gen instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet negV = (NegatedBasicValueSet)gen;
			sqlStr=getSqlStr(negV.getNegatedValueSet());
		}
		else if (gen instanceof ConceptAttribute) {
			ConceptAttribute concAttr=(ConceptAttribute) gen;
			// The value column takes the type of the attribute's range, looked up through the
			// repository the same way as for an atomic value set.
			IValueSet concAttrRange=domfac.getConceptAttributeRange(concAttr);
			sqlVType=getValueSetType(concAttrRange);
			sqlStr+=quoteIdentifier(concAttr.getName())+" (term1 "+sqlObjectType+", term2 "+sqlVType+", "+
											"PRIMARY KEY(term1, term2));";
		} 
		else if (gen instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute negConcAttr=(NegatedConceptAttribute) gen;
			sqlStr=getSqlStr(negConcAttr.getNegatedConceptAttribute());
		}
		else if (gen instanceof RoleAttribute) {
			RoleAttribute roleAttr=(RoleAttribute) gen;
			IValueSet roleAttrRange=domfac.getRoleAttributeRange(roleAttr);
			sqlVType=getValueSetType(roleAttrRange);
			// A role attribute gets two object columns and one value column: with object type T
			// and range type S the attribute U gives `U` (term1 T, term2 T, term3 S, PRIMARY
			// KEY(term1, term2, term3)).
			sqlStr+=quoteIdentifier(roleAttr.getName())+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", term3 "+
												sqlVType+", "+"PRIMARY KEY(term1, term2, term3));";
		} 
		else {
			// Any set not matched above is cast to NegatedRoleAttribute, so a kind this method
			// does not handle ends in ClassCastException.
			NegatedRoleAttribute negRoleAttr=(NegatedRoleAttribute) gen;
			sqlStr=getSqlStr(negRoleAttr.getNegatedRoleAttribute());
		}
		return sqlStr;
	}
	
	
	/**
	 * Wraps a name in backticks and doubles any backtick inside, the MySQL escape for a quoted
	 * identifier; a`b becomes `a``b`.
	 */
	private static String quoteIdentifier(String name){
		return "`"+name.replace("`", "``")+"`";
	}
	
	
	/**
	 * Finds the SQL column type of a value set by asking the repository for IsofType(name, x) and
	 * mapping x through typesConversionTable. The padded VARCHAR default is kept only when the
	 * query returns no row; with several rows the last one wins, and a type absent from the table
	 * gives null.
	 */
	private String getValueSetType(IValueSet valueSet) throws Exception{
		String sqlType=" VARCHAR(200) ";
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq= new UnionOfConjunctiveQueries(domfac);
		// getIntoTableName gives the quoted literal used in SQL, such as '-CArange U' for the
		// range of attribute U; the repository query below needs the same name without those
		// quotes.
		String VName=getIntoTableName(valueSet);
		// drop the first and last character of the table name, and undo the doubled quotes
		String normalizedVName=VName.substring(1,VName.length()-1).replace("''", "'");
		Constant normNameConst=domfac.getValueConstant(normalizedVName);
		// ask the metadata repository for the declared type of the value set
		IAtom metaAtom=domfac.getBinaryAtom(domfac.getAtomicRole("IsofType"),normNameConst,domfac.getVariable("x"));	
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		// Needs mdr, which only getSemanticAttachmentAsTbox, storeOntology and storeOntology2 set;
		// it is null before any of them runs.
		IEvaluationResult eva= mdr.execQuery(ucq);
		String predefinedType;
		while (eva.nextRow()){
			predefinedType=eva.getConstantFromColumn(1).getName();
			sqlType=(String)typesConversionTable.get(predefinedType);
		}

		return sqlType;
	}
	
	
	/**
	 * Creates the metadata database and one table per meta predicate: one VARCHAR(100) column for
	 * each unary predicate, two for each binary and three for each ternary, all part of the
	 * primary key. Tables are named through tableName, so a predicate keeps only its local name.
	 * The column names term, term1, term2 and term3 are the ones the DELETE statements in
	 * dropEmptiesFromIsaDisjointFunctional use.
	 */
	public void createMetaDB(
			Collection metaUnaries,
			Collection metaBinaries,
			Collection metaTernaries) throws Exception{
		// IF NOT EXISTS lets the call be repeated over an existing repository without an error.
		String sqlstr="CREATE DATABASE IF NOT EXISTS "+quoteIdentifier(dbname)+";";
		Connection con = null;
		Statement stmt ;
		
		Class.forName(this.jdbcDriver);
        // Connects to the server without a database, since the metadata database may not exist
        // yet.
        con = DriverManager.getConnection(this.dburl, this.usr, this.pass);
		stmt= con.createStatement();
		stmt.executeUpdate(sqlstr);
		con.close();
		
		// Reconnects with the database name appended so the CREATE TABLE statements run inside it.
		con = DriverManager.getConnection(this.dburl+this.dbname, this.usr, this.pass);
		stmt= con.createStatement();
		Iterator metaUnaries_i=metaUnaries.iterator();
		while (metaUnaries_i.hasNext()){
			String unaryName=tableName(((ISet)metaUnaries_i.next()).getName());
			// IF NOT EXISTS keeps existing tables and their rows, so calling this again does not
			// clear the repository; deleteMetalevel empties the tables.
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(unaryName)+" (term VARCHAR(100), PRIMARY KEY(term));");
		}
		Iterator metaBinaries_i=metaBinaries.iterator();
		while (metaBinaries_i.hasNext()){
			String binaryName=tableName(((ISet)metaBinaries_i.next()).getName());
			// Both columns form the key, so a pair such as (A, B) is stored once while (B, A) is a
			// different row.
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(binaryName)+" (term1 VARCHAR(100) NOT NULL, term2 VARCHAR(100) NOT NULL, "+
											"PRIMARY KEY(term1, term2));");
		}
		Iterator metaTernaries_i=metaTernaries.iterator();
		while (metaTernaries_i.hasNext()){
			String ternaryName=tableName(((ISet)metaTernaries_i.next()).getName());
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(ternaryName)+" (term1 VARCHAR(100) NOT NULL, term2 VARCHAR(100) NOT NULL, "+
					"term3 VARCHAR(100) NOT NULL, PRIMARY KEY(term1, term2, term3));");
		}
		try{ 
			con.close(); 
		}catch(Exception e){
			throw new QuontoSystemErrorException("Close Connection Error:\n"+ e.getLocalizedMessage());
		}
	}




	/*
	 * Reads the meta-data repository and builds the semantic attachment as a TBox,
	 * turning each stored relation between named elements into an assertion.
	 */
	public ITBox getSemanticAttachmentAsTbox(IMetaDataRepository mdr) throws Exception {
		
		// Keeps the repository for later calls too, so getValueSetType and the other readers of
		// mdr work after this method even if no store method ran on this instance.
		this.mdr = mdr;
		
		// Each block below runs one single-atom query over a meta table and turns each returned
		// row into an assertion of this new TBox: Isa pairs become X ⊑ Y, Disjoint pairs X ⊑ ¬Y,
		// Empty rows X ⊑ ¬X and Functional rows functionality assertions.
		ITBox expandedTbox = domfac.getNewTBox();
		
		// The same two variables serve every query; each block builds a fresh query and union, so
		// the atom and head terms of an earlier block are not carried into the next one.
		Variable varX = domfac.getVariable("x");
		Variable varY = domfac.getVariable("y");
		
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		// IsaConcept(x, y) means x is included in y; with both variables in the head every stored
		// pair is returned.
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			// Repository constants hold names without surrounding quotes; the loaded objects are
			// cast to IBasicConcept, so the table must hold only basic concept names.
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons1.getName());
			IBasicConcept including = (IBasicConcept) mdr.loadConceptFromTableName(cons2.getName());
			
			// Reflexive rows and rows ending in TopC are left out. makeIsaConcept writes an (x,
			// TopC) row for every subsumee x, so without this check each concept would get an
			// assertion into TopC.
			if(!included.equals(including) && !including.getName().equals("TopC")) {
				InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
				expandedTbox.addAssertion(inclAss);
			}
				
		}
		
		
		// role inclusions
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons1.getName());
			IBasicRole including = (IBasicRole) mdr.loadRoleFromTableName(cons2.getName());
			
			// For roles only reflexive pairs are skipped; no top role is filtered.
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// VS inclusions
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons1.getName());
			IBasicValueSet including = (IBasicValueSet) mdr.loadValueSetFromTableName(cons2.getName());
			
			// As for concepts, the (x, TopD) rows written by makeIsaValueSet are left out together
			// with reflexive ones.
			if(!included.equals(including) && !including.getName().equals("TopD")) {
				InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
				expandedTbox.addAssertion(inclAss);
			}
				
		}
		
		
		//concept attribute inclusions
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			// Rows are loaded and cast as ConceptAttribute, so the table must hold only concept
			// attribute names.
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons1.getName());
			ConceptAttribute including = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons2.getName());
			
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//role attribute inclusions
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons1.getName());
			RoleAttribute including = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons2.getName());
			
			if(included.equals(including))
				continue;
			
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		// concept disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointConcepts"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons1.getName());
			IBasicConcept rightDisjoint = (IBasicConcept) mdr.loadConceptFromTableName(cons2.getName());

			// Each stored pair gives one assertion in the direction of the row: (A, B) becomes A ⊑
			// ¬B.
			IConcept including = domfac.getNegatedBasicConcept(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			// There is no reflexive check here, so a row (A, A) becomes A ⊑ ¬A, the same assertion
			// the EmptyConcept block builds.
			expandedTbox.addAssertion(inclAss);	
		}
		

		// role disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointRoles"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons1.getName());
			IBasicRole rightDisjoint = (IBasicRole) mdr.loadRoleFromTableName(cons2.getName());

			IRole including = domfac.getNegatedBasicRole(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);			
		}
		
		
		// VS disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointValueSets"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons1.getName());
			IBasicValueSet rightDisjoint = (IBasicValueSet) mdr.loadValueSetFromTableName(cons2.getName());

			IValueSet including = domfac.getNegatedBasicValueSet(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// Concept Attribute disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointConceptAttributes"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons1.getName());
			ConceptAttribute rightDisjoint = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons2.getName());

			IConceptAttribute including = domfac.getNegatedConceptAttribute(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}

		
		// Role Attribute disjointness
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("DisjointRoleAttributes"), varX, varY); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		
		while ( eva.nextRow() ) {
			Constant cons1 = eva.getConstantFromColumn(1);
			Constant cons2 = eva.getConstantFromColumn(2);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons1.getName());
			RoleAttribute rightDisjoint = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons2.getName());

			IRoleAttribute including = domfac.getNegatedRoleAttribute(rightDisjoint);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		
		// concepts disjoint with TopC (i.e. concepts which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		// EmptyConcept is a unary meta predicate, so it is queried with a unary atom over an
		// atomic concept named after the table.
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConcept"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicConcept included = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());

			// An empty concept A is expressed as A ⊑ ¬A, which holds only when A has no instances.
			IConcept including = domfac.getNegatedBasicConcept(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//roles disjoint with TopR (i.e. roles which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRole"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicRole included = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());

			IRole including = domfac.getNegatedBasicRole(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//value sets disjoint with TopD (i.e. value sets which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyValueSet"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicValueSet included = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());

			IValueSet including = domfac.getNegatedBasicValueSet(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		//Concept attributes disjoint with TopCA (i.e. concept attributes which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConceptAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			ConceptAttribute included = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());

			IConceptAttribute including = domfac.getNegatedConceptAttribute(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		
		
		//Role attributes disjoint with TopRA (i.e. Role attributes which are empty in every interpretation)
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRoleAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			RoleAttribute included = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());

			IRoleAttribute including = domfac.getNegatedRoleAttribute(included);
			InclusionAssertion inclAss = domfac.getInclusionAssertion(included, including);
			expandedTbox.addAssertion(inclAss);
		}
		

		// functional roles
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		// Each name in FunctionalRole becomes one functionality assertion over the loaded role,
		// cast to IBasicRole.
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalRole"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			IBasicRole funcArg = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}

		//Functional Concept Attributes
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalConceptAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			ConceptAttribute funcArg = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}
		
		//Functional Role Attributes
		
		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		
		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("FunctionalRoleAttribute"), varX); 
		cq.addConjunctedQueryAtom(metaAtom);
		
		cq.addHeadTerm(varX);
		
		ucq.addQuery(cq);
		
		eva = mdr.execQuery(ucq);
		
		while ( eva.nextRow() ) {
			Constant cons = eva.getConstantFromColumn(1);
			
			RoleAttribute funcArg = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
		
			FunctionalityAssertion funcAss = domfac.getFunctionalityAssertion(funcArg);
			expandedTbox.addAssertion(funcAss);
		}
		
		
		// The returned TBox is new on every call; the tbox field is not changed.
		return expandedTbox;
	}

    /**
     * Generates the Virtual Repository using the deductive closure of the ontology
     *
     * @param fromXmlTbox  the ontology model
     * @param repository       the meta data repository
     * @throws Exception
     */
    public void storeOntology2(ITBox fromXmlTbox, MetaDataRepository repository) throws Exception {
	// Sets the same shared fields as storeOntology. The rows come from the TBox alphabet and from
	// tbox.getExpansion(), and none of the derivation steps that storeOntology runs afterwards are
	// run here.
	mdr = repository;
	tbox = fromXmlTbox;
	Connection con = null;
	Class.forName(jdbcDriver);
	// One connection to the metadata database serves both the plain statement and the prepared
	// inserts of insertNames.
	con = DriverManager.getConnection(dburl + dbname, usr, pass);
	Statement stmt = con.createStatement();
	
	/**
	 * Counters
	 */
	int genConcid = 0;
	// One counter per inclusion kind. Ids restart at 0 for each kind and on every call, so
	// 'inclu0' can appear at the same time in the concept, role, value-set and attribute inclusion
	// tables.
	int genRoleid = 0;
	int genValueid = 0;
	int genCAid = 0;
	int genRAid = 0;
	
	
	// Every element of the alphabet is written even if no assertion mentions it, so an isolated
	// concept still gets an AtomicConcept row.
	OntologyAlphabet alphabet = tbox.getAlphabet();
	// insert concepts of the alphabet
	Collection<AtomicConcept> concepts = alphabet.getConcepts();
	Iterator<AtomicConcept> conceptsIter = concepts.iterator();
	while (conceptsIter.hasNext()) {
	    addAtomicConcept(conceptsIter.next(), stmt);
	}
	// insert roles of the alphabet
	Collection<AtomicRole> roles = alphabet.getRoles();
	Iterator<AtomicRole> rolesIter = roles.iterator();
	while (rolesIter.hasNext()) {
	    // A failure on a role is printed before being rethrown to the caller.
	    try {
		addAtomicRole(rolesIter.next(), stmt);
	    } catch (Exception e) {
		e.printStackTrace();
		throw e;
	    }
	}
	// insert concept attributes of the alphabet
	Collection<ConceptAttribute> concAttr = alphabet.getConceptAttributes();
	Iterator<ConceptAttribute> cAttrIter = concAttr.iterator();
	while (cAttrIter.hasNext()) {
	    addAtomicConcAttr(cAttrIter.next(), stmt);
	}
	// insert role attributes of the alphabet
	Collection<RoleAttribute> roleAttr = alphabet.getRoleAttributes();
	Iterator<RoleAttribute> rAttrIter = roleAttr.iterator();
	while (rAttrIter.hasNext()) {
	    addAtomicRoleAttr(rAttrIter.next(), stmt);
	}
	// insert value sets of the alphabet
	Collection<AtomicValueSet> value = alphabet.getValueSets();
	Iterator<AtomicValueSet> valueIter = value.iterator();
	while (valueIter.hasNext()) {
	    addAtomicValueSet(valueIter.next(), stmt);
	}

	// insert assertions of the expanded TBox
	ITBox expandedTBox = tbox.getExpansion();
	// Assertions are read from tbox.getExpansion(), not from tbox.getAssertions() as in
	// storeOntology.
	Collection asser = expandedTBox.getAssertions();
	Iterator asser_it = asser.iterator();
	while (asser_it.hasNext()) {
	    ITBoxAssertion ass = (ITBoxAssertion) asser_it.next();
	    if (ass instanceof InclusionAssertion) {
		InclusionAssertion inclu = (InclusionAssertion) ass;
		IIncluding gen = inclu.getIncluding();
		IIncluded bas = inclu.getIncluded();
		// the expansion also derives qualified existentials, which the meta level has no kind for
		if (gen instanceof QualifiedExistentialConcept)
		    continue;
		// check for empty elements
		if (inclu.isNegativeInclusion()) {
		    // A negative inclusion whose two sides report the same name is read as X ⊑ ¬X, so X
		    // goes into the Empty table of its kind; its inclusion rows are still written below.
		    if (bas.getName().equals(gen.getName())) {
			// is empty
			if (bas instanceof IBasicConcept) {
			    insertNames(con, "EmptyConcept", bas.getName());
			} else if (bas instanceof IBasicRole) {
			    insertNames(con, "EmptyRole", bas.getName());
			} else if (bas instanceof IBasicValueSet) {
			    insertNames(con, "EmptyValueSet", bas.getName());
			} else if (bas instanceof IConceptAttribute) {
			    insertNames(con, "EmptyConceptAttribute", bas.getName());
			} else if (bas instanceof IRoleAttribute) {
			    insertNames(con, "EmptyRoleAttribute", bas.getName());
			}
		    }
		}
		// The kind of the left side picks the helpers; the last branch casts to RoleAttribute, so
		// a left side of any other kind throws ClassCastException.
		if (bas instanceof IBasicConcept) {
		    addBasicConcept((IBasicConcept) bas, stmt);

		    addGeneralConcept2((IConcept) gen, stmt);

		    // The post-increment passes the current value and then raises it, so the first concept
		    // inclusion gets the id inclu0 and the next one inclu1.
		    addConceptInclusion((IBasicConcept) bas, (IConcept) gen, stmt, genConcid++);
		} else if (bas instanceof IBasicRole) {
		    addBasicRole((IBasicRole) bas, stmt);

		    addGeneralRole2((IRole) gen, stmt);

		    addRoleInclusion((IBasicRole) bas, (IRole) gen, stmt, genRoleid++);
		} else if (bas instanceof IBasicValueSet) {
		    addBasicValueSet((IBasicValueSet) bas, stmt);

		    addGeneralValueSet2((IValueSet) gen, stmt);

		    addValueSetInclusion((IBasicValueSet) bas, (IValueSet) gen, stmt, genValueid++);
		} else if (bas instanceof ConceptAttribute) {
		    addAtomicConcAttr((ConceptAttribute) bas, stmt);

		    addGeneralConcAttr2((IConceptAttribute) gen, stmt);

		    addConcAttrInclusion((ConceptAttribute) bas, (IConceptAttribute) gen, stmt, genCAid++);
		} else {/* bas instanceof RoleAttribute */
		    addAtomicRoleAttr((RoleAttribute) bas, stmt);

		    addGeneralRoleAttr2((IRoleAttribute) gen, stmt);

		    addRoleAttrInclusion((RoleAttribute) bas, (IRoleAttribute) gen, stmt, genRAid++);
		}
		// The right side decides which Isa or Disjoint table gets a row; insertNames binds the
		// names as parameters after passing them through tableName.
		if (gen instanceof BasicConcept) {
		    insertNames(con, "IsaConcept", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicConcept) {
		    IBasicConcept includedConc = (IBasicConcept) inclu.getIncluded();
		    NegatedBasicConcept includingConc = (NegatedBasicConcept) gen;
		    IBasicConcept includingPosConc = includingConc.getNegatedConcept();
		    // Disjoint rows are written as (negated side, left side), the reverse of the Isa
		    // order, and each disjointness also goes into the generic Disjoint table.
		    insertNames(con, "DisjointConcepts", includingPosConc.getName(), includedConc.getName());
		    insertNames(con, "Disjoint", includingPosConc.getName(), includedConc.getName());
		} else if (gen instanceof BasicRole) {
		    insertNames(con, "IsaRole", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicRole) {
		    IBasicRole includedRole = (IBasicRole) inclu.getIncluded();
		    NegatedBasicRole includingRole = (NegatedBasicRole) gen;
		    IBasicRole includingPosRole = includingRole.getNegatedRole();
		    insertNames(con, "DisjointRoles", includingPosRole.getName(), includedRole.getName());
		    insertNames(con, "Disjoint", includingPosRole.getName(), includedRole.getName());
		} else if (gen instanceof BasicValueSet) {
		    insertNames(con, "IsaValueSet", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedBasicValueSet) {
		    IBasicValueSet includedValueSet = (IBasicValueSet) inclu.getIncluded();
		    NegatedBasicValueSet includingValueSet = (NegatedBasicValueSet) gen;
		    IBasicValueSet includingPosValueSet = includingValueSet.getNegatedValueSet();
		    insertNames(con, "DisjointValueSets", includingPosValueSet.getName(), includedValueSet.getName());
		    insertNames(con, "Disjoint", includingPosValueSet.getName(), includedValueSet.getName());
		} else if (gen instanceof ConceptAttribute) {
		    insertNames(con, "IsaConceptAttribute", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedConceptAttribute) {
		    ConceptAttribute includedConcAttr = (ConceptAttribute) inclu.getIncluded();
		    NegatedConceptAttribute includingConcAttr = (NegatedConceptAttribute) gen;
		    ConceptAttribute includingPosConcAttr = includingConcAttr.getNegatedConceptAttribute();
		    insertNames(con, "DisjointConceptAttributes", includingPosConcAttr.getName(), includedConcAttr.getName());
		    insertNames(con, "Disjoint", includingPosConcAttr.getName(), includedConcAttr.getName());
		} else if (gen instanceof RoleAttribute) {
		    insertNames(con, "IsaRoleAttribute", bas.getName(), gen.getName());
		} else if (gen instanceof NegatedRoleAttribute) {
		    RoleAttribute includedRoleAttr = (RoleAttribute) inclu.getIncluded();
		    NegatedRoleAttribute includingRoleAttr = (NegatedRoleAttribute) gen;
		    RoleAttribute includingPosRoleAttr = includingRoleAttr.getNegatedRoleAttribute();
		    insertNames(con, "DisjointRoleAttributes", includingPosRoleAttr.getName(), includedRoleAttr.getName());
		    insertNames(con, "Disjoint", includingPosRoleAttr.getName(), includedRoleAttr.getName());
		}

	    } else if (ass instanceof FunctionalityAssertion) {
		IFunctionable functionated = ((FunctionalityAssertion) ass).getFuncArgument();
		// The else branch assumes a role attribute; IBasicRole is tested before ConceptAttribute.
		if (functionated instanceof IBasicRole) {
		    addRoleFunctionality((IBasicRole) functionated, stmt);
		} else if (functionated instanceof ConceptAttribute) {
		    addConcAttrFunctionality((ConceptAttribute) functionated, stmt);
		} else {/* functionated instanceof RoleAttribute */
		    addRoleAttrFunctionality((RoleAttribute) functionated, stmt);
		}
	    }
	}

	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }

    /**
     * The name under which a set is kept in the repository: the local name of an ontology name (the
     * name of its table in the ontology's database, see DirectMappingABox), a predefined type as it is.
     */
    private static String tableName(String name) {
	return AbstractDataTypeManager.isPredefinedType(name) ? name : DomainFactory.extractLocalName(name);
    }

    /**
     * Inserts one row into a meta table, with one bound parameter per name, each reduced by
     * tableName. The table name itself is concatenated into the SQL, and every caller passes a
     * constant. INSERT IGNORE turns an already present row into a no-op rather than an error.
     * insertNames(con, "IsaConcept", a, b) prepares INSERT IGNORE INTO IsaConcept VALUES(?, ?).
     */
    private void insertNames(Connection con, String table, String... names) throws SQLException {
	StringBuilder sql = new StringBuilder("INSERT IGNORE INTO ").append(table).append(" VALUES(");
	for (int i = 0; i < names.length; i++) {
	    // The first placeholder has no comma before it, so three names give ?, ?, ?.
	    sql.append(i > 0 ? ", ?" : "?");
	}
	sql.append(")");
	PreparedStatement ps = con.prepareStatement(sql.toString());
	try {
	    for (int i = 0; i < names.length; i++) {
		ps.setString(i + 1, tableName(names[i]));
	    }
	    ps.executeUpdate();
	} finally {
	    // The prepared statement is closed even if the insert fails; the connection stays open for
	    // the caller.
	    ps.close();
	}
    }

    /**
     * Empties, without dropping, every meta table named in the three collections, mapping names
     * through tableName as createMetaDB does.
     */
    public void deleteMetalevel(Collection metaUnaries, Collection metaBinaries, Collection metaTernaries) throws SQLException, Exception {
	String sqlStr = "DELETE FROM ";
	Connection con = null;
	Class.forName(jdbcDriver);
	con = DriverManager.getConnection(dburl, this.usr, this.pass);
	Statement stmt = con.createStatement();
	// USE fails with an SQLException if the metadata database does not exist, so the method throws
	// before any DELETE runs.
	stmt.execute("use " + dbname + ";");
	con.close();
	
	con = DriverManager.getConnection(dburl + dbname, this.usr, this.pass);
	stmt = con.createStatement();

	Iterator metaUnaries_i = metaUnaries.iterator();
	while (metaUnaries_i.hasNext()) {
	    String unaryName = tableName(((ISet) metaUnaries_i.next()).getName());
	    // Each unary table name is printed to standard output as it is cleared.
	    System.out.println(unaryName);
	    stmt.executeUpdate(sqlStr + unaryName + ";");
	}
	
	Iterator metaBinaries_i = metaBinaries.iterator();
	while (metaBinaries_i.hasNext()) {
	    String binaryName = tableName(((ISet) metaBinaries_i.next()).getName());
	    stmt.executeUpdate(sqlStr + binaryName + ";");
	}
	
	Iterator metaTernaries_i = metaTernaries.iterator();
	while (metaTernaries_i.hasNext()) {
	    String ternaryName = tableName(((ISet) metaTernaries_i.next()).getName());
	    stmt.executeUpdate(sqlStr + ternaryName + ";");
	}
	
	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }
	
    /**
     * Generates the Virtual Repository that represents the given ontology
     *
     * @param fromXmlTbox
     *            the ontology model
     * @param repository
     *            the meta data repository
     * @throws Exception
     */
    public void storeOntology(ITBox fromXmlTbox, MetaDataRepository repository) throws Exception {
	// Sets mdr and tbox for this call; every later step reads them, and they stay set after the
	// method returns.
	mdr = repository;
	tbox = fromXmlTbox;
	Connection con = null;
	Class.forName(jdbcDriver);
	// Connects straight to the metadata database, which createMetaDB must already have created
	// together with its tables.
	con = DriverManager.getConnection(dburl + dbname, usr, pass);

	Statement stmt = con.createStatement();
	/**
	 * Counters
	 */
	int genConcid = 0;
	// Same per-kind inclusion counters as in storeOntology2, starting from 0 on each call.
	int genRoleid = 0;
	int genValueid = 0;
	int genCAid = 0;
	int genRAid = 0;
	/**
	 * Insert in: concepts, roles, valuesets, concAttr, roleAttr
	 */
	Collection asser = tbox.getAssertions();
	// Only the asserted axioms are written in this loop; what follows from them is derived
	// afterwards by the steps at the end.
	Iterator asser_it = asser.iterator();
	
	while (asser_it.hasNext()) {
	    ITBoxAssertion ass = (ITBoxAssertion) asser_it.next();
	    if (ass instanceof InclusionAssertion) {
		InclusionAssertion inclu = (InclusionAssertion) ass;
		IIncluding gen = inclu.getIncluding();
		IIncluded bas = inclu.getIncluded();
		// For each inclusion the left side, then the right side, then the inclusion rows are
		// written; the right side goes through the addGeneral* helpers, which also record
		// negations.
		if (bas instanceof IBasicConcept) {
		    addBasicConcept((IBasicConcept) bas, stmt);

		    // This variant calls addGeneralConcept, which writes a positive right side into
		    // GeneralConcept and its kind table; storeOntology2 calls addGeneralConcept2 instead.
		    addGeneralConcept((IConcept) gen, stmt);

		    addConceptInclusion((IBasicConcept) bas, (IConcept) gen, stmt, genConcid++);
		} else if (bas instanceof IBasicRole) {
		    addBasicRole((IBasicRole) bas, stmt);

		    addGeneralRole((IRole) gen, stmt);

		    addRoleInclusion((IBasicRole) bas, (IRole) gen, stmt, genRoleid++);
		} else if (bas instanceof IBasicValueSet) {
		    addBasicValueSet((IBasicValueSet) bas, stmt);

		    addGeneralValueSet((IValueSet) gen, stmt);

		    addValueSetInclusion((IBasicValueSet) bas, (IValueSet) gen, stmt, genValueid++);
		} else if (bas instanceof ConceptAttribute) {
		    addAtomicConcAttr((ConceptAttribute) bas, stmt);

		    addGeneralConcAttr((IConceptAttribute) gen, stmt);

		    addConcAttrInclusion((ConceptAttribute) bas, (IConceptAttribute) gen, stmt, genCAid++);
		} else {/* bas instanceof RoleAttribute */
		    addAtomicRoleAttr((RoleAttribute) bas, stmt);

		    addGeneralRoleAttr((IRoleAttribute) gen, stmt);

		    addRoleAttrInclusion((RoleAttribute) bas, (IRoleAttribute) gen, stmt, genRAid++);
		}
	    } else if (ass instanceof FunctionalityAssertion) {
		IFunctionable functionated = ((FunctionalityAssertion) ass).getFuncArgument();
		if (functionated instanceof IBasicRole) {
		    addRoleFunctionality((IBasicRole) functionated, stmt);
		} else if (functionated instanceof ConceptAttribute) {
		    addConcAttrFunctionality((ConceptAttribute) functionated, stmt);
		} else {/* functionated instanceof RoleAttribute */
		    addRoleAttrFunctionality((RoleAttribute) functionated, stmt);
		}

	    }
	}

	/**
	 * 
	 * Starting from concepts, roles, valuesets, concAttr, roleAttr
         * generates all the other tables
         */
	addExpandedAtomic(stmt);
	// addExpandedAtomic, on the line above, must run first: it writes the derived names from the
	// vectors filled by the loop. makeIsaAndDisjoint then queries those meta tables and the TBox
	// to fill the Isa and Disjoint tables, makeTypes reads IsaValueSet, makeExpandedEmpties reads
	// the Empty and Isa tables, and the last step deletes rows of the final empty sets.
	makeIsaAndDisjoint(stmt);
	// Must follow makeIsaValueSet, whose IsaValueSet rows, including the (x, TopD) ones, are the
	// input of the typing.
	makeTypes(stmt);
	// Runs after makeDisjoints, which records the first empty sets, and before the cleanup, so the
	// cleanup sees every derived empty set.
	makeExpandedEmpties(stmt);
	dropEmptiesFromIsaDisjointFunctional(stmt);

	try {
	    con.close();
	} catch (Exception e) {
	    throw new QuontoSystemErrorException("Close Connection Error:\n" + e.getLocalizedMessage());
	}
    }
    
    /**
     * Inserts into the repository the set containing the concept generated from the given basic description
     * @param bas the basic concept description
     * @param stmt the statement that can be executed in the DB system
     */
    private void addAtomicConcept(IBasicConcept bas, Statement stmt) throws Exception {
	// Only the local currConc is set; nothing else is returned.
	AtomicConcept currConc = null;

	// The quoted literal from getIntoTableName is spliced into VALUES(...) as it is; its own
	// quotes are doubled, so a name like O'Neil stays one literal.
	String basicCName = getIntoTableName(bas);
	// Only atomic concepts are written; any other basic concept is ignored without error.
	if (bas instanceof AtomicConcept) {
	    currConc = (AtomicConcept) bas;
	    stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
	    // contains uses equals, so the vector keeps one copy of each concept across all calls on
	    // this instance.
	    if (!concepts.contains(currConc))
		concepts.addElement(currConc);
	}
    }
    
    /**
     * Inserts into the repository all the repository elements generated from the given basic description
     * @param bas the basic concept description
     * @param stmt the statement that can be executed in the DB system
     */
    private void addBasicConcept(IBasicConcept bas, Statement stmt) throws Exception {
	AtomicConcept currConc = null;

	// add to BasicConcept
	String basicCName = getIntoTableName(bas);
	// Every basic concept gets a BasicConcept row whatever its kind; the kind then decides the
	// extra rows.
	stmt.execute("INSERT IGNORE INTO BasicConcept VALUES(" + basicCName + ");");

	if (bas instanceof AtomicConcept) { // add to AtomicConcept
	    currConc = (AtomicConcept) bas;
	    stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
	    if (!concepts.contains(currConc))
		concepts.addElement(currConc);
	} else if (bas instanceof ExistentialRole) {
	    // add to ExistentialRole and subelements
	    ExistentialRole exRole = (ExistentialRole) bas;
	    IBasicRole basicR = exRole.getBasicRole();
	    String roleName = getIntoTableName(basicR);
	    // The existential gets its own row, and ExistWhoistheRole links it to its role, for
	    // example ('-exist -inv P', '-inv P') for the inverse of P; the role itself is then
	    // written by addBasicRole.
	    stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + basicCName + ");");

	    stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + basicCName + " , " + roleName + ");");
	    addBasicRole(basicR, stmt);
	} else { /* bas instanceof ConceptAttributeDomain */

	    // add to ConceptAttributeDomain and subelements
	    ConceptAttributeDomain CADomain = (ConceptAttributeDomain) bas;
	    // The final branch assumes a concept attribute domain: ('-CAdom U', 'U') goes into
	    // DomWhoistheConceptAttribute and U is written to ConceptAttribute.
	    ConceptAttribute concAttr = CADomain.getConceptAttribute();
	    String concAttrName = getIntoTableName(concAttr);

	    stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + basicCName + ");");
	    stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + basicCName + ", " + concAttrName + ");");
	    addAtomicConcAttr(concAttr, stmt);
	}
    }

    /**
     * Adds a basic concept to the GeneralConcept table and to the table of its kind
     * (atomic concept, existential role or concept attribute domain).
     *
     * @param bas   the basic concept we would like to add
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addBasicConcept2(IBasicConcept bas, Statement stmt) throws Exception {
        String basicCName = getIntoTableName(bas);
        // Same rows as addBasicConcept except that the first row goes into GeneralConcept, not
        // BasicConcept; the role or attribute reached from the concept is still written through
        // addBasicRole or addAtomicConcAttr.
        stmt.execute("INSERT IGNORE INTO GeneralConcept VALUES(" + basicCName + ");");
        if (bas instanceof AtomicConcept) {
            AtomicConcept atomicConc = (AtomicConcept) bas;
            stmt.execute("INSERT IGNORE INTO AtomicConcept VALUES(" + basicCName + ");");
            if (!concepts.contains(atomicConc)) {
                concepts.addElement(atomicConc);
            }
        } else if (bas instanceof ExistentialRole) {
            ExistentialRole exRole = (ExistentialRole) bas;
            IBasicRole basicR = exRole.getBasicRole();
            String roleName = getIntoTableName(basicR);

            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + basicCName + ");");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + basicCName + " , " + roleName + ");");
            addBasicRole(basicR, stmt);
        } else {
            ConceptAttributeDomain CADomain = (ConceptAttributeDomain) bas;
            ConceptAttribute concAttr = CADomain.getConceptAttribute();
            String concAttrName = getIntoTableName(concAttr);

            stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + basicCName + ");");
            stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + basicCName + ", " + concAttrName + ");");
            addAtomicConcAttr(concAttr, stmt);
        }
    }


    /**
     * Adds a basic role.We must deal with AtomicRole and RoleAttributeDomain separately.In addition
     * gives the role a Direct or Inverse id accordingly.
     *
     * @param bas    the basic role we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addBasicRole(IBasicRole bas, Statement stmt) throws Exception {
        // For an inverse atomic role the name carries the -inv prefix, so AtomicRole, BasicRole
        // and AtomicInverseRole all receive '-inv P'.
        String basicRName = getIntoTableName(bas);
        if (bas instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) bas;

            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + basicRName + ");");
            stmt.execute("INSERT IGNORE INTO BasicRole VALUES(" + basicRName + ");");
            // isInverse puts the role in exactly one of the two direction tables.
            if (!atomicRole.isInverse()) {
                stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES(" + basicRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES(" + basicRName + ");");
            }
            // The vector can hold a role and its inverse as separate entries; storeOntology later
            // runs addExpandedAtomic, which adds the missing direction.
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        } else {
            // Any basic role that is not atomic is cast to RoleAttributeDomain.
            RoleAttributeDomain RADomain = (RoleAttributeDomain) bas;
            RoleAttribute roleAttr = RADomain.getRoleAttribute();
            String roleAttrName = getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO RoleAttributeDomain VALUES(" + basicRName + ");");
            if (!RADomain.isInverse()) {
                stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES(" + basicRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES(" + basicRName + ");");
            }
            // Links the domain name, such as '-inv -RAdom U', to its role attribute U, which is
            // then written to RoleAttribute.
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES(" + basicRName + ", " + roleAttrName + ");");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }

    /**
     * Adds an atomic role to the AtomicRole table; other basic roles are ignored.
     *
     * @param bas    the basic role we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicRole(IBasicRole bas, Statement stmt) throws Exception {
        // Unlike addBasicRole this writes only the AtomicRole row, without BasicRole or the
        // direction tables; storeOntology2 uses it for the alphabet.
        String basicRName = getIntoTableName(bas);
        if (bas instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) bas;
            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + basicRName + ");");
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        }

    }

    /**
     * Adds an atomic valueSET to the correct table
     *
     * @param bas    the atomic valueSet which we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicValueSet(IBasicValueSet bas, Statement stmt) throws Exception {
        String basicVName = getIntoTableName(bas);
        // Only atomic value sets are written; attribute ranges are ignored here.
        if (bas instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) bas;
            stmt.execute("INSERT IGNORE INTO AtomicValueSet  VALUES(" + basicVName + ");");
            if (!valueSets.contains(atomicV)) {
                valueSets.addElement(atomicV);
            }
        }
    }

    /**
     * Adds a basic valueSet:We must decide whether the valueset
     * is an atomicSet or an attribute range.
     *
     * @param bas    the basic valueSet we would like to add
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addBasicValueSet(IBasicValueSet bas, Statement stmt) throws Exception {
        String basicVName = getIntoTableName(bas);
        if (bas instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) bas;
            // An atomic value set goes into BasicValueSet here, not into AtomicValueSet;
            // addAtomicValueSet is the method that fills AtomicValueSet.
            stmt.execute("INSERT IGNORE INTO BasicValueSet  VALUES(" + basicVName + ");");
            if (!valueSets.contains(atomicV)) {
                valueSets.addElement(atomicV);
            }
        } else {
            // Every non-atomic basic value set is treated as an attribute range: it gets an
            // AttributeRange row and a link such as ('-CArange U', 'U') to its attribute.
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES(" + basicVName + ");");
            if (bas instanceof ConceptAttributeRange) {
                ConceptAttributeRange CARange = (ConceptAttributeRange) bas;
                ConceptAttribute concAttr = CARange.getConceptAttribute();
                String concAttrName = getIntoTableName(concAttr);
                stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES(" + basicVName + ", " + concAttrName + ");");
                addAtomicConcAttr(concAttr, stmt);
            } else {
                // Anything that is not a concept attribute range is cast to RoleAttributeRange.
                RoleAttributeRange RARange = (RoleAttributeRange) bas;
                RoleAttribute roleAttr = RARange.getRoleAttribute();
                String roleAttrName = getIntoTableName(roleAttr);
                stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES(" + basicVName + ", " + roleAttrName + ");");
                addAtomicRoleAttr(roleAttr, stmt);
            }
        }
    }



    /**
     * Adds a Isa pair(basic,general concept) to the isa table
     *
     * @param bas   is the basic concept
     * @param gen   is the general concept
     * @param stmt  the corresponding sql statement
     */
    private void addIsa(IBasicConcept bas, IConcept gen, Statement stmt) {
        try {
            String basName = getIntoTableName(bas);
            String genName = getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO Isa VALUES ('" + basName + "', " + genName + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds a Isa pair(basic,general concept) to the isaConcept table
     *
     * @param bas   is the basic concept
     * @param gen   is the general concept
     * @param stmt  the corresponding sql statement
     */
    private void addIsaConcept(IBasicConcept bas, IConcept gen, Statement stmt) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO IsaConcept VALUES ('" + basName + "', " + genName + ");");
    }


    /**
     * Adds a simple(not negative) conceptAttribute.Put into the conceptAttributes vector as well.
     *
     * @param bas   The concept attribute we want to add to the table
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicConcAttr(ConceptAttribute bas, Statement stmt) throws Exception {
        String concAttrName = getIntoTableName(bas);
        // Called for every occurrence of the attribute; INSERT IGNORE, with the primary key
        // createMetaDB puts on the table, and the contains check keep both the table and the
        // vector free of duplicates.
        stmt.execute("INSERT IGNORE INTO ConceptAttribute VALUES(" + concAttrName + ");");
        if (!conceptAttributes.contains(bas)) {
            conceptAttributes.addElement(bas);
        }
    }


    /**
     * Adds a simple(not negative) RoleAttribute.Put into the roleAttributes vector as well.
     *
     * @param bas   The role attribute we want to add to the table
     * @param stmt  the corresponding sql statement
     * @throws Exception
     */
    private void addAtomicRoleAttr(RoleAttribute bas, Statement stmt) throws Exception {
        String roleAttrName = getIntoTableName(bas);
        stmt.execute("INSERT IGNORE INTO RoleAttribute VALUES(" + roleAttrName + ");");
        if (!roleAttributes.contains(bas)) {
            roleAttributes.addElement(bas);
        }
    }

    /**
     * Adds the general concept using the corresponding helper method, also implements negation.
     *
     * @param gen    the general concept which we would like to insert into the corresponding tabe.
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addGeneralConcept(IConcept gen, Statement stmt) throws Exception {

        // The three positive basic kinds go through addBasicConcept2; anything else is cast to
        // NegatedBasicConcept.
        if (gen instanceof AtomicConcept || gen instanceof ExistentialRole || gen instanceof ConceptAttributeDomain) {
            addBasicConcept2((IBasicConcept) gen, stmt);

        } else {
            NegatedBasicConcept negbc = (NegatedBasicConcept) gen;
            String negatedConcName = getIntoTableName(negbc);
            IBasicConcept conc = negbc.getNegatedConcept();
            String concName = getIntoTableName(conc);

            // For ¬A the rows are ('-not A') in NegatedConcept and ('-not A', 'A') in
            // NotWhoistheConcept; the inner concept is then written as a general concept.
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES(" + negatedConcName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES(" + negatedConcName + ", " + concName + ")");
            addBasicConcept2(conc, stmt);

        }
    }

    /**
     * Adds the general concept
     *
     * @param gen    the general concept which we would like to insert into the corresponding tabe.
     * @param stmt   the corresponding sql statement
     * @throws Exception
     */
    private void addGeneralConcept2(IConcept gen, Statement stmt) throws Exception {

        // Only an atomic right side gets a GeneralConcept row; existentials and attribute domains
        // get just their kind rows and links.
        if (gen instanceof AtomicConcept || gen instanceof ExistentialRole || gen instanceof ConceptAttributeDomain) {
            String genCName = getIntoTableName(gen);
            if (gen instanceof AtomicConcept) {
                AtomicConcept atomicConc = (AtomicConcept) gen;
                stmt.execute("INSERT IGNORE INTO GeneralConcept VALUES(" + genCName + ");");
                if (!concepts.contains(atomicConc)) {
                    concepts.addElement(atomicConc);
                }
            } else if (gen instanceof ExistentialRole) {
                ExistentialRole exRole = (ExistentialRole) gen;
                IBasicRole basicR = exRole.getBasicRole();
                String roleName = getIntoTableName(basicR);

                stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES(" + genCName + ");");
                stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES(" + genCName + " , " + roleName + ");");
                addBasicRole(basicR, stmt);
            } else {
                ConceptAttributeDomain CADomain = (ConceptAttributeDomain) gen;
                ConceptAttribute concAttr = CADomain.getConceptAttribute();
                String concAttrName = getIntoTableName(concAttr);

                stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES(" + genCName + ");");
                stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES(" + genCName + ", " + concAttrName + ");");
                addAtomicConcAttr(concAttr, stmt);
            }
        } else {
            NegatedBasicConcept negbc = (NegatedBasicConcept) gen;
            String negatedConcName = getIntoTableName(negbc);
            IBasicConcept conc = negbc.getNegatedConcept();
            String concName = getIntoTableName(conc);

            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES(" + negatedConcName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES(" + negatedConcName + ", " + concName + ")");
            // The concept under a negation is written with addBasicConcept, so it lands in
            // BasicConcept, not GeneralConcept.
            addBasicConcept(conc, stmt);

        }
    }


    /**
     * Adds a general role using helper method also implements negation.
     *
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralRole(IRole gen, Statement stmt) throws Exception {
        // A positive right-hand role is written exactly like a left-hand one, through
        // addBasicRole, so this variant writes no GeneralRole row.
        if (gen instanceof AtomicRole || gen instanceof RoleAttributeDomain) {
            addBasicRole((IBasicRole) gen, stmt);

        } else {
            NegatedBasicRole negbr = (NegatedBasicRole) gen;
            String negatedRoleName = getIntoTableName(negbr);
            IBasicRole role = negbr.getNegatedRole();
            String roleName = getIntoTableName(role);

            // For ¬R the rows are ('-not R') and ('-not R', 'R'), with R carrying its -inv or
            // -RAdom prefixes, for example '-not -inv P'.
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES(" + negatedRoleName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES(" + negatedRoleName + ", " + roleName + ")");
            addBasicRole(role, stmt);
        }
    }

    /**
     * Adds a general role: atomic roles also go into the GeneralRole table with a Direct or
     * Inverse id, role attribute domains and negated roles are handled as well.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralRole2(IRole gen, Statement stmt) throws Exception {
        String genRName = getIntoTableName(gen);
        if (gen instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) gen;
            stmt.execute("INSERT IGNORE INTO AtomicRole VALUES(" + genRName + ");");
            // Unlike addBasicRole, the atomic role gets a GeneralRole row instead of a BasicRole
            // row.
            stmt.execute("INSERT IGNORE INTO GeneralRole VALUES(" + genRName + ");");
            if (!atomicRole.isInverse()) {
                stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES(" + genRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES(" + genRName + ");");
            }
            if (!roles.contains(atomicRole)) {
                roles.addElement(atomicRole);
            }
        } else if (gen instanceof RoleAttributeDomain) {
            RoleAttributeDomain RADomain = (RoleAttributeDomain) gen;
            RoleAttribute roleAttr = RADomain.getRoleAttribute();
            String roleAttrName = getIntoTableName(roleAttr);

            // A role attribute domain on the right gets its domain and direction rows but no
            // GeneralRole row.
            stmt.execute("INSERT IGNORE INTO RoleAttributeDomain VALUES(" + genRName + ");");
            if (!RADomain.isInverse()) {
                stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES(" + genRName + ");");
            } else {
                stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES(" + genRName + ");");
            }
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES(" + genRName + ", " + roleAttrName + ");");
            addAtomicRoleAttr(roleAttr, stmt);
        } else {
            NegatedBasicRole negbr = (NegatedBasicRole) gen;
            String negatedRoleName = getIntoTableName(negbr);
            IBasicRole role = negbr.getNegatedRole();
            String roleName = getIntoTableName(role);

            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES(" + negatedRoleName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES(" + negatedRoleName + ", " + roleName + ")");
            addBasicRole(role, stmt);
        }

    }

    /**
     * Adds a general valueSET,using helper method and representing negation.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralValueSet(IValueSet gen, Statement stmt) throws Exception {
        // The positive test is against the class BasicValueSet, not the interface IBasicValueSet;
        // whatever fails it is cast to NegatedBasicValueSet.
        if (gen instanceof BasicValueSet) {
            addBasicValueSet((IBasicValueSet) gen, stmt);
        } else {
            NegatedBasicValueSet negbv = (NegatedBasicValueSet) gen;
            String negatedVName = getIntoTableName(negbv);
            IBasicValueSet valueSet = negbv.getNegatedValueSet();
            String valueSetName = getIntoTableName(valueSet);

            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES(" + negatedVName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES(" + negatedVName + ", " + valueSetName + ")");
            addBasicValueSet(valueSet, stmt);
        }
    }

    /**
     * Adds a general valueSET, writing basic value sets directly and representing negation.
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralValueSet2(IValueSet gen, Statement stmt) throws Exception {
        if (gen instanceof BasicValueSet) {
            String genVName = getIntoTableName(gen);
            if (gen instanceof AtomicValueSet) {
                AtomicValueSet atomicV = (AtomicValueSet) gen;
                // An atomic value set on the right goes into GeneralValueSet; attribute ranges get
                // the same rows as in addBasicValueSet.
                stmt.execute("INSERT IGNORE INTO GeneralValueSet  VALUES(" + genVName + ");");
                if (!valueSets.contains(atomicV)) {
                    valueSets.addElement(atomicV);
                }
            } else {
                stmt.execute("INSERT IGNORE INTO AttributeRange VALUES(" + genVName + ");");
                if (gen instanceof ConceptAttributeRange) {
                    ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
                    ConceptAttribute concAttr = CARange.getConceptAttribute();
                    String concAttrName = getIntoTableName(concAttr);
                    stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES(" + genVName + ", " + concAttrName + ");");
                    addAtomicConcAttr(concAttr, stmt);
                } else {
                    RoleAttributeRange RARange = (RoleAttributeRange) gen;
                    RoleAttribute roleAttr = RARange.getRoleAttribute();
                    String roleAttrName = getIntoTableName(roleAttr);
                    stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES(" + genVName + ", " + roleAttrName + ");");
                    addAtomicRoleAttr(roleAttr, stmt);
                }
            }
        } else {
            NegatedBasicValueSet negbv = (NegatedBasicValueSet) gen;
            String negatedVName = getIntoTableName(negbv);
            IBasicValueSet valueSet = negbv.getNegatedValueSet();
            String valueSetName = getIntoTableName(valueSet);

            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES(" + negatedVName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES(" + negatedVName + ", " + valueSetName + ")");
            addBasicValueSet(valueSet, stmt);
        }
    }


    /**
     * Adds a general ConcAttribute which represents negation
     * @param gen
     * @param stmt
     * @throws Exception
     */
    private void addGeneralConcAttr(IConceptAttribute gen, Statement stmt) throws Exception {
        // A positive right-hand attribute is written like a left-hand one; a negated one first
        // gets its NegatedConceptAttribute and link rows.
        if (gen instanceof ConceptAttribute) {
            addAtomicConcAttr((ConceptAttribute) gen, stmt);
        } else {
            NegatedConceptAttribute negca = (NegatedConceptAttribute) gen;
            String negatedCAName = getIntoTableName(negca);
            ConceptAttribute concAttr = negca.getNegatedConceptAttribute();
            String concAttrName = getIntoTableName(concAttr);

            // For ¬U the rows are ('-not U') and ('-not U', 'U'), after which U itself is written.
            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES(" + negatedCAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES(" + negatedCAName + ", " + concAttrName + ")");
            addAtomicConcAttr(concAttr, stmt);
        }
    }


    /**
     * Like addGeneralConcAttr, but a positive attribute goes into GeneralConceptAttribute instead
     * of ConceptAttribute, while the attribute under a negation still goes into ConceptAttribute.
     */
    private void addGeneralConcAttr2(IConceptAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof ConceptAttribute) { //gen is a concept attribute
            String concAttrName = getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO GeneralConceptAttribute VALUES(" + concAttrName + ");");
            if (!conceptAttributes.contains(gen)) {
                // The attribute joins the same vector as those from addAtomicConcAttr, so its
                // domain and range names are derived later as well.
                conceptAttributes.addElement(gen);
            }
        } else { //gen is a negative concept attribute
            NegatedConceptAttribute negca = (NegatedConceptAttribute) gen;
            String negatedCAName = this.getIntoTableName(negca);
            ConceptAttribute concAttr = negca.getNegatedConceptAttribute();
            String concAttrName = this.getIntoTableName(concAttr);
            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES(" + negatedCAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES(" + negatedCAName + ", " + concAttrName + ")");
            addAtomicConcAttr(concAttr, stmt);
        }
    }

    /**
     * Writes a right-hand role attribute: a positive one into RoleAttribute, a negated one as
     * ('-not U') and ('-not U', 'U') followed by U itself.
     */
    private void addGeneralRoleAttr(IRoleAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof RoleAttribute) { //gen is a positive role attribute
            addAtomicRoleAttr((RoleAttribute) gen, stmt);
        } else { //gen is a negative role attribute
            NegatedRoleAttribute negra = (NegatedRoleAttribute) gen;
            String negatedRAName = this.getIntoTableName(negra);
            RoleAttribute roleAttr = negra.getNegatedRoleAttribute();
            String roleAttrName = this.getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES(" + negatedRAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES(" + negatedRAName + ", " + roleAttrName + ")");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }

    /**
     * Like addGeneralRoleAttr, but a positive attribute goes into GeneralRoleAttribute rather than
     * RoleAttribute; the vector is updated in both cases.
     */
    private void addGeneralRoleAttr2(IRoleAttribute gen, Statement stmt) throws Exception {
        if (gen instanceof RoleAttribute) { //gen is a positive role attribute
            String roleAttrName = this.getIntoTableName(gen);
            stmt.execute("INSERT IGNORE INTO GeneralRoleAttribute VALUES(" + roleAttrName + ");");
            if (!roleAttributes.contains(gen)) {
                roleAttributes.addElement(gen);
            }
        } else { //gen is a negative role attribute
            NegatedRoleAttribute negra = (NegatedRoleAttribute) gen;
            String negatedRAName = this.getIntoTableName(negra);
            RoleAttribute roleAttr = negra.getNegatedRoleAttribute();
            String roleAttrName = this.getIntoTableName(roleAttr);
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES(" + negatedRAName + ")");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES(" + negatedRAName + ", " + roleAttrName + ")");
            addAtomicRoleAttr(roleAttr, stmt);
        }
    }


    /**
     * Records one inclusion as three rows sharing the id 'inclu' followed by genid: the left side,
     * the right side and the inclusion itself. For genid 4 and A ⊑ ¬B the rows are ('inclu4',
     * 'A'), ('inclu4', '-not B') and ('inclu4').
     */
    private void addConceptInclusion(IBasicConcept bas, IConcept gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftConcept VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightConcept VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxConceptInclusion VALUES('inclu" + genid + "')");
    }

    /**
     * Same three-row layout in the role tables; its ids are counted separately from concept
     * inclusions, so both may use 'inclu0'.
     */
    private void addRoleInclusion(IBasicRole bas, IRole gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftRole VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightRole VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxRoleInclusion VALUES('inclu" + genid + "')");
    }

    /**
     * Same three-row layout in the value-set tables, with the right side possibly a negation such
     * as '-not V'.
     */
    private void addValueSetInclusion(IBasicValueSet bas, IValueSet gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftValueSet VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightValueSet VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxValueSetInclusion VALUES('inclu" + genid + "')");
    }

    /**
     * Same three-row layout in the concept attribute tables.
     */
    private void addConcAttrInclusion(ConceptAttribute bas, IConceptAttribute gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftConceptAttribute VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightConceptAttribute VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxConceptAttributeInclusion VALUES('inclu" + genid + "')");
    }

    /**
     * Same three-row layout in the role attribute tables.
     */
    private void addRoleAttrInclusion(RoleAttribute bas, IRoleAttribute gen, Statement stmt, int genid) throws Exception {
        String basName = getIntoTableName(bas);
        String genName = getIntoTableName(gen);
        stmt.execute("INSERT IGNORE INTO LeftRoleAttribute VALUES('inclu" + genid + "', " + basName + ")");
        stmt.execute("INSERT IGNORE INTO RightRoleAttribute VALUES('inclu" + genid + "', " + genName + ")");
        stmt.execute("INSERT IGNORE INTO TBoxRoleAttributeInclusion VALUES('inclu" + genid + "')");
    }

    /**
     * Records the functionality of a role under the id '-func ' followed by its name: the id is
     * linked to the role and listed in TBoxFunctionality, and the name goes into FunctionalRole
     * and Functional.
     */
    private void addRoleFunctionality(IBasicRole role, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(role);
        // Strips the outer quotes from the literal; they are put back below. Doubled quotes inside
        // are kept, so the text still forms a valid literal. For the inverse of P this gives -inv
        // P and the id '-func -inv P'.
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheRole VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        // The role itself is written between the two groups of rows, with its BasicRole and
        // direction rows.
        addBasicRole(role, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalRole VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");
    }

    /**
     * Same layout as addRoleFunctionality for a concept attribute, which is written to
     * ConceptAttribute between the two groups of rows.
     */
    private void addConcAttrFunctionality(ConceptAttribute concAttr, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(concAttr);
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheConceptAttribute VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        addAtomicConcAttr(concAttr, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalConceptAttribute VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");

    }

    /**
     * Same layout for a role attribute, written to RoleAttribute between the two groups of rows.
     */
    private void addRoleAttrFunctionality(RoleAttribute roleAttr, Statement stmt) throws Exception {
        String functionatedName = getIntoTableName(roleAttr);
        String normalizedFuncName = functionatedName.substring(1, functionatedName.length() - 1);
        stmt.execute("INSERT IGNORE INTO TBoxFuncWhoistheRoleAttribute VALUES('-func " + normalizedFuncName + "', '" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO TBoxFunctionality VALUES('-func " + normalizedFuncName + "')");
        addAtomicRoleAttr(roleAttr, stmt);
        stmt.execute("INSERT IGNORE INTO FunctionalRoleAttribute VALUES('" + normalizedFuncName + "')");
        stmt.execute("INSERT IGNORE INTO Functional VALUES('" + normalizedFuncName + "')");
    }

    /**
     * Writes, for each element collected in the five vectors, the derived names that the later
     * queries read: negations, inverse roles, existentials, and attribute domains and ranges, each
     * with a link row to the name it is built from. The names are spelled with the same prefixes,
     * in the same order, as getIntoTableName produces.
     */
    private void addExpandedAtomic(Statement stmt) throws Exception {
        for (int i = 0; i < concepts.size(); i++) {
            // Example: concept A gives NegatedConcept ('-not A') and NotWhoistheConcept ('-not A',
            // 'A').
            String concName = ((AtomicConcept) concepts.elementAt(i)).getName().replace("'", "''");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not " + concName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not " + concName + "', '" + concName + "');");
        }
        // roles.size() is read again on every pass, so counterparts appended inside the loop are
        // visited too; each one finds its own counterpart already present, so the loop ends.
        for (int i = 0; i < roles.size(); i++) {
            IBasicRole role = (IBasicRole) roles.elementAt(i);
            String roleName = role.getName().replace("'", "''");
            if (!role.isInverse()) {
                // For a direct role P the inverse comes from the factory; if the vector lacks it,
                // it is appended and '-inv P' goes into AtomicInverseRole.
                IBasicRole invertedRole = domfac.getAtomicRole(role.getName(), true);
                if (!roles.contains(invertedRole)) {
                    roles.add(invertedRole);
                    stmt.execute("INSERT IGNORE INTO AtomicInverseRole VALUES('-inv " + roleName + "');");
                }
            } else {
                // For an inverse role the direct counterpart is added the same way, written
                // without prefix into AtomicDirectRole.
                IBasicRole directRole = domfac.getAtomicRole(role.getName(), false);
                if (!roles.contains(directRole)) {
                    roles.add(directRole);
                    stmt.execute("INSERT IGNORE INTO AtomicDirectRole VALUES('" + roleName + "');");
                }
            }
            // Each role then gets six derived names with their link rows: for P these are '-not
            // P', '-not -inv P', '-exist P', '-exist -inv P', '-not -exist P' and '-not -exist
            // -inv P'.
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not " + roleName + "', '" + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -inv " + roleName + "', " +
                    "'-inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist " + roleName + "', '" + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -inv " + roleName + "', '-inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist " + roleName + "', '-exist " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -inv " + roleName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -inv " + roleName + "', '-exist -inv " + roleName + "');");
        }
        // A value set only gets its negation.
        for (int i = 0; i < valueSets.size(); i++) {
            String valueSetName = ((AtomicValueSet) valueSets.elementAt(i)).getName().replace("'", "''");
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not " + valueSetName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not " + valueSetName + "', '" + valueSetName + "');");
        }
        // A concept attribute U yields '-not U', its domain '-CAdom U' with '-not -CAdom U', and
        // its range '-CArange U' with '-not -CArange U'.
        for (int i = 0; i < conceptAttributes.size(); i++) {
            String concAttrName = ((ConceptAttribute) conceptAttributes.elementAt(i)).getName().replace("'", "''");
            stmt.execute("INSERT IGNORE INTO NegatedConceptAttribute VALUES('-not " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConceptAttribute VALUES('-not " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ConceptAttributeDomain VALUES('-CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheConceptAttribute VALUES('-CAdom " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -CAdom " + concAttrName + "', '-CAdom " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES('-CArange " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RangeWhoistheConceptAttribute VALUES('-CArange " + concAttrName + "', '" + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not -CArange " + concAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not -CArange " + concAttrName + "', '-CArange " + concAttrName + "');");
        }
        // A role attribute U yields '-not U', its direct domain '-RAdom U' and inverse domain
        // '-inv -RAdom U', the negations and existentials of both domains, the negations of those
        // existentials, and its range '-RArange U' with its negation.
        for (int i = 0; i < roleAttributes.size(); i++) {
            String roleAttrName = ((RoleAttribute) roleAttributes.elementAt(i)).getName().replace("'", "''");
            stmt.execute("INSERT IGNORE INTO NegatedRoleAttribute VALUES('-not " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRoleAttribute VALUES('-not " + roleAttrName + "', '" + roleAttrName + "');");
            // Both the direct and the inverse domain are linked to U itself in
            // DomWhoistheRoleAttribute.
            stmt.execute("INSERT IGNORE INTO RoleAttributeDirectDomain VALUES('-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES('-RAdom " + roleAttrName + "', '" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RoleAttributeInverseDomain VALUES('-inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO DomWhoistheRoleAttribute VALUES('-inv -RAdom " + roleAttrName + "', '" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -RAdom " + roleAttrName + "', '-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedRole VALUES('-not -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheRole VALUES('-not -inv -RAdom " + roleAttrName + "', '-inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -RAdom " + roleAttrName + "', '-RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistentialRole VALUES('-exist -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO ExistWhoistheRole VALUES('-exist -inv -RAdom " + roleAttrName + "' , '-inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -RAdom " + roleAttrName + "', '-exist -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedConcept VALUES('-not -exist -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheConcept VALUES('-not -exist -inv -RAdom " + roleAttrName + "' ," +
                    " '-exist -inv -RAdom " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO AttributeRange VALUES('-RArange " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO RangeWhoistheRoleAttribute VALUES('-RArange " + roleAttrName + "','" + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NegatedValueSet VALUES('-not -RArange " + roleAttrName + "');");
            stmt.execute("INSERT IGNORE INTO NotWhoistheValueSet VALUES('-not -RArange " + roleAttrName + "','-RArange " + roleAttrName + "');");
        }

    } //active role attributes

	// Inserts the negated, inverse, existential, domain and range entries derived from each active element
	private void addExpandedAtomic2(Statement stmt) throws Exception { 
		// concepts
		for(int i=0; i< concepts.size(); i++) {
			String sql = "INSERT IGNORE INTO ";
			String concName = ((AtomicConcept)concepts.elementAt(i)).getName()  ;
			// NEGATEDCONCEPT
			sql += "NegatedConcept VALUES ('-not "+concName+"');"; 
			System.out.println(sql); stmt.execute(sql); 
			// NOTWHOISTHECONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoIsTheConcept VALUES('-not "+concName+"','"+concName+"');";
			System.out.println(sql); stmt.execute(sql);
		}
		// roles
		for(int i=0; i< roles.size(); i++) {
			String sql = "INSERT IGNORE INTO ";
			IBasicRole role = (IBasicRole)roles.elementAt(i);
			String roleName = role.getName();
			//			 INVERSEROLE
			IBasicRole inverseRole;
			if (!role.isInverse()) {
				inverseRole = domfac.getAtomicRole(roleName, true );
				if (!roles.contains(inverseRole) ) {
					roles.add(inverseRole);
					sql += "AtomicInverseRole VALUES('-inv "+roleName+"');";
					System.out.println(sql); stmt.execute(sql);
				}
			}
			else {// it IS inverse
				IBasicRole directRole = domfac.getAtomicRole(roleName, false );
				if (!roles.contains(directRole) ) {
					roles.add(directRole);
					sql += "AtomicDirectRole VALUES('"+roleName+"');";
					System.out.println(sql); stmt.execute(sql);
				}
			}
			// NEGATEDROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not "+roleName+"', '"+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -inv "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -inv "+roleName+"', "+"'-inv "+roleName+"');"; 
			stmt.execute(sql);
			
			// EXISTENTIALROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist "+roleName+"');";
			stmt.execute(sql);
			// EXISTWHOISTHEROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist "+roleName+"', '"+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -inv "+roleName+"');";
			stmt.execute(sql);
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -inv "+roleName+"', '-inv "+roleName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist "+roleName+"', '-exist "+roleName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -inv "+roleName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -inv "+roleName+"', '-exist -inv "+roleName+"');"; 
			stmt.execute(sql);
			
		}
		//value sets
		for(int i=0; i< valueSets.size(); i++) {
			String valueSetName = ((AtomicValueSet)valueSets.elementAt(i)).getName() ;
			// NEGATEDVALUESET
		
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not "+valueSetName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not "+valueSetName+"', '"+valueSetName+"');"; 
			stmt.execute(sql);
		}
		//concept attributes
		for(int i=0; i< conceptAttributes.size(); i++) {
			String concAttrName = ((ConceptAttribute)conceptAttributes.elementAt(i)).getName() ;
			// NEGATEDCONCEPTATTRIBUTE
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedConceptAttribute VALUES('-not "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConceptAttribute VALUES('-not "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// CONCEPTATTRIBUTEDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "ConceptAttributeDomain VALUES('-CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			// DOMWHOISTHECONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheConceptAttribute VALUES('-CAdom "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -CAdom "+concAttrName+"', '-CAdom "+concAttrName+"');"; 
			stmt.execute(sql);
			
			// ATTRIBUTERANGE
			sql = "INSERT IGNORE INTO ";
			sql += "AttributeRange VALUES('-CArange "+concAttrName+"');"; 
			stmt.execute(sql);
			// RANGEWHOISTHECONCEPTATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "RangeWhoistheConceptAttribute VALUES('-CArange "+concAttrName+"', '"+concAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not -CArange "+concAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not -CArange "+concAttrName+"', '-CArange "+concAttrName+"');"; 
			stmt.execute(sql);
		}
		//role attributes
		for(int i=0; i< roleAttributes.size(); i++) {
			String roleAttrName = ((RoleAttribute)roleAttributes.elementAt(i)).getName() ;
			// NEGATEDROLEATTRIBUTE
			String sql = "INSERT IGNORE INTO ";
			sql += "NegatedRoleAttribute VALUES('-not "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRoleAttribute VALUES('-not "+roleAttrName+"', '"+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// ROLEATTRIBUTEDIRECTDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "RoleAttributeDirectDomain VALUES('-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// DOMWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheRoleAttribute VALUES('-RAdom "+roleAttrName+"', '"+roleAttrName+"');"; 
			stmt.execute(sql);
			//ROLEATTRIBUTEINVERSEDOMAIN
			sql = "INSERT IGNORE INTO ";
			sql += "RoleAttributeInverseDomain VALUES('-inv -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			//DOMWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "DomWhoistheRoleAttribute VALUES('-inv -RAdom "+roleAttrName+"', '"+roleAttrName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -RAdom "+roleAttrName+"', '-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedRole VALUES('-not -inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheROLE
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheRole VALUES('-not -inv -RAdom "+roleAttrName+"', '-inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// EXISTENTIALROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			// EXISTWHOISTHEROLE
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -RAdom "+roleAttrName+"', '-RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "ExistentialRole VALUES('-exist -inv -RAdom "+roleAttrName+"');";
			stmt.execute(sql);
			sql = "INSERT IGNORE INTO ";
			sql += "ExistWhoistheRole VALUES('-exist -inv -RAdom "+roleAttrName+"' , '-inv -RADom "+roleAttrName+"');";
			stmt.execute(sql);
			
			
			// NEGATEDCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -RAdom "+roleAttrName+"', '-exist -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedConcept VALUES('-not -exist -inv -RAdom "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheCONCEPT
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheConcept VALUES('-not -exist -inv -RAdom "+roleAttrName+"" +
					"' ,"+" '-exist -inv -RADom "+roleAttrName+"');"; 
			stmt.execute(sql);
			
			
			// ATTRIBUTERANGE
			sql = "INSERT IGNORE INTO ";
			sql += "AttributeRange VALUES('-RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
			// RANGEWHOISTHEROLEATTRIBUTE
			sql = "INSERT IGNORE INTO ";
			sql += "RangeWhoistheRoleAttribute VALUES('-RArange "+roleAttrName+"','"+roleAttrName+"');"; 
			stmt.execute(sql);
			
			// NEGATEDVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NegatedValueSet VALUES('-not -RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
			// NOTWHOIStheVALUESET
			sql = "INSERT IGNORE INTO ";
			sql += "NotWhoistheValueSet VALUES('-not -RArange "+roleAttrName+"','-RArange "+roleAttrName+"');"; 
			stmt.execute(sql);
		}

	}

	
	/**
	 * Fills the five Isa tables and then the Disjoint tables. makeDisjoints must come last because
	 * it reads the Isa tables to find the subsumees of each side of a negative inclusion.
	 */
	private void makeIsaAndDisjoint(Statement stmt) throws Exception {
		makeIsaConcept(stmt);//all the meta relations
		makeIsaRole(stmt);
		makeIsaValueSet(stmt);
		makeIsaConceptAttribute(stmt);
		makeIsaRoleAttribute(stmt);
		makeDisjoints(stmt);
	}
	
	/**
	 * For each basic concept listed in the AtomicConcept, ExistentialRole and
	 * ConceptAttributeDomain tables, expands a one-atom query for that concept over the TBox and
	 * stores the subsumees found as IsaConcept pairs. The rows written by addExpandedAtomic are
	 * among those listed, so derived existentials and domains are covered as well. Afterwards
	 * every subsumee is also paired with TopC.
	 */
	private void makeIsaConcept(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicConcept"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			// The table name is turned back into a concept so that createConceptQuery can build
			// its atom.
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		// A fresh query for each meta table, so the atom used for the previous table is not
		// conjoined with this one.
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ExistentialRole"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ConceptAttributeDomain"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			ConjunctiveQuery includedConc = createConceptQuery(conc);
			addExpandedConcept(conc, includedConc, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getBinaryAtom(
				domfac.getAtomicRole("IsaConcept"), domfac.getVariable("x"), domfac.getVariable("y"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		cq.addHeadTerm(domfac.getVariable("y"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			// Reads all IsaConcept pairs written above and pairs each left name with TopC; several
			// pairs with the same left name give the same row, which INSERT IGNORE absorbs. Single
			// quotes are doubled because the name is spliced into a literal.
			String concName = eva.getConstantFromColumn(1).getName().replace("'", "''");
			String sql = "INSERT IGNORE INTO ";
			sql += "IsaConcept VALUES('"+concName+"', 'TopC');"; 
			stmt.execute(sql);
		}
	}

	/**
	 * Same procedure for roles: each name in AtomicRole and in RoleAttributeDomain is expanded and
	 * its subsumees stored in IsaRole. No top role row is added.
	 */
	private void makeIsaRole(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicRole"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			ConjunctiveQuery includedRole = createRoleQuery(role);
			addExpandedRole(role, includedRole, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("RoleAttributeDomain"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			ConjunctiveQuery includedRole = createRoleQuery(role);
			addExpandedRole(role, includedRole, stmt);
		}

	}

	/**
	 * Value sets listed in AtomicValueSet and AttributeRange are expanded into IsaValueSet, and
	 * every left name is then paired with TopD, which makeTypes later uses as the fallback type.
	 */
	private void makeIsaValueSet(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AtomicValueSet"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			ConjunctiveQuery includedValueSet = createValueSetQuery(valueSet);
			addExpandedValueSet(valueSet, includedValueSet, stmt);
		}
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("AttributeRange"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			ConjunctiveQuery includedValueSet = createValueSetQuery(valueSet);
			addExpandedValueSet(valueSet, includedValueSet, stmt);
		}
		
		cq = new ConjunctiveQuery(domfac);
		metaAtom = domfac.getBinaryAtom(
				domfac.getAtomicRole("IsaValueSet"), domfac.getVariable("x"), domfac.getVariable("y"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		cq.addHeadTerm(domfac.getVariable("y"));
		ucq = new UnionOfConjunctiveQueries(domfac);
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			String concName = eva.getConstantFromColumn(1).getName().replace("'", "''");
			String sql = "INSERT IGNORE INTO ";
			sql += "IsaValueSet VALUES('"+concName+"', 'TopD');"; 
			stmt.execute(sql);
		}

	}

	/**
	 * Each name in ConceptAttribute is expanded into IsaConceptAttribute pairs; no top attribute
	 * is added.
	 */
	private void makeIsaConceptAttribute(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("ConceptAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq); 
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			ConceptAttribute concAttr = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
			ConjunctiveQuery includedConcAttr = createConceptAttributeQuery(concAttr);
			addExpandedConcAttr(concAttr, includedConcAttr, stmt);
		}
	}

	/**
	 * Each name in RoleAttribute is expanded into IsaRoleAttribute pairs; no top attribute is
	 * added.
	 */
	private void makeIsaRoleAttribute(Statement stmt) throws Exception {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(
				domfac.getAtomicConcept("RoleAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while (eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			RoleAttribute roleAttr = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
			ConjunctiveQuery includedRoleAttr = createRoleAttributeQuery(roleAttr);
			addExpandedRoleAttr(roleAttr, includedRoleAttr, stmt);
		}
	}
	
	/**
	 * Create a query that has only a query atom containing a given concept.
	 * In particular:<p>If <code>includedConc</code> is an atomic concept, the query has the atom<p>
	 * <code>
	 * includedConc(x)
	 * </code>
	 * <p>
	 * If <code>includedConc</code> is <code>exists R</code> (respectively <code>exists R-</code>) where
	 * R is an atomic role, the query has the atom <p>
	 * <code>
	 * R(x,_)
	 * </code>
	 * <p>
	 * (resp. R(_,x)).
	 * <p>
	 * If <code>includedConc</code> is <code>exists U</code> where U is an atomic concept attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(x,_)
	 * </code>
	 * <p>
	 * If <code>includedConc</code> is <code>exists delta(R)</code> (respectively <code>exists
	 * delta(R-)</code>) where R is an atomic role attribute, the query contains the atom <p>
	 * <code>
	 * R(x,_,_)
	 * </code>
	 * <p>
	 * (respectively R(_,x,_)).
	 */
	private ConjunctiveQuery createConceptQuery(IBasicConcept includedConc) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		
		if (includedConc instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) includedConc;
			UnaryAtom unaryAtom = domfac.getUnaryAtom(ac,varX);
			cq.addConjunctedQueryAtom(unaryAtom);	
		}
		else if (includedConc instanceof ExistentialRole){
			ExistentialRole exRole = (ExistentialRole) includedConc;
			if (exRole.getBasicRole() instanceof AtomicRole) {
				AtomicRole atomicR = (AtomicRole) exRole.getBasicRole();
				// Positions outside the head use variables named _, and addExpandedConcept later
				// tells the direction of a result only by whether its first term is named x.
				Variable var1 = new Variable(domfac,exRole.isInverse()?"_":"x");
				Variable var2 = new Variable(domfac,exRole.isInverse()?"x":"_");
				BinaryAtom binaryAtom = domfac.getBinaryAtom(atomicR,var1,var2);
				cq.addConjunctedQueryAtom(binaryAtom);
			}
			else {
				RoleAttributeDomain RADomain = (RoleAttributeDomain) exRole.getBasicRole();
				RoleAttribute roleAttr = RADomain.getRoleAttribute();
				Variable var1 = new Variable(domfac,exRole.isInverse()?"_":"x");
				Variable var2 = new Variable(domfac,exRole.isInverse()?"x":"_");
				Variable var3 = new Variable(domfac,"_");
				TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,var3);
				cq.addConjunctedQueryAtom(ternaryAtom);
			}
		}
		else {
			// Any other basic concept is cast to ConceptAttributeDomain.
			ConceptAttributeDomain CADomain = (ConceptAttributeDomain) includedConc;
			ConceptAttribute concAttr = CADomain.getConceptAttribute();
			Variable var2 = new Variable(domfac,"_");
			BinaryAtom binaryAtom = domfac.getBinaryAtom(concAttr,varX,var2);
			cq.addConjunctedQueryAtom(binaryAtom);
		}

		// Only x is in the head, so each answer is a single term whatever the atom's arity.
		cq.addHeadTerm(varX);

		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given role.
	 * In particular:<p>If <code>includedRole</code> is an atomic role R, the query has the atom<p>
	 * <code>
	 * R(x,y)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is an atomic role R-, the query has the atom
	 * <code>
	 * R(y,x)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is <code>delta(U)</code> where U is an atomic role attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(x,y,_)
	 * </code>
	 * <p>
	 * If <code>includedRole</code> is <code>delta(U-)</code> the query contains the atom <p>
	 * <code>
	 * U(y,x,_)
	 * </code>
	 */
	private ConjunctiveQuery createRoleQuery(IBasicRole includedRole) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		// x and y swap places for an inverse role, so addExpandedRole can tell the direction of
		// each subsumee from whether x comes first.
		Variable var1 = new Variable(domfac,includedRole.isInverse()?"y":"x");
		Variable var2 = new Variable(domfac,includedRole.isInverse()?"x":"y");
		
		if (includedRole instanceof AtomicRole) {
			AtomicRole ar = (AtomicRole) includedRole;
			BinaryAtom binaryAtom = domfac.getBinaryAtom(ar,var1,var2);
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		else if (includedRole instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADomain = (RoleAttributeDomain) includedRole;
			RoleAttribute roleAttr = RADomain.getRoleAttribute();
			Variable var3 = new Variable(domfac,"_");
			TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,var3);
			cq.addConjunctedQueryAtom(ternaryAtom);
			
		}

		// The head is (var1, var2), which for an inverse role is (y, x).
		cq.addHeadTerm(var1);
		cq.addHeadTerm(var2);
		
		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given value set.
	 * In particular:<p>If <code>includedValueSet</code> is an atomic value-set V, the query has the atom<p>
	 * <code>
	 * V(x)
	 * </code>
	 * <p>
	 * If <code>includedValueSet</code> is <code>range(U)</code> where U is an atomic concept attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(_,x)
	 * </code>
	 * <p>
	 * If <code>includedValueSet</code> is <code>range(U)</code> where U is an atomic role attribute,
	 * the query contains the atom <p>
	 * <code>
	 * U(_,_,x)
	 * </code>
	 */
	private ConjunctiveQuery createValueSetQuery(IBasicValueSet includedValueSet) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		// The subject positions of attribute atoms use variables named _, and only x, the value
		// position, is in the head.
		Variable varX = new Variable(domfac,"x");
		
		if (includedValueSet instanceof AtomicValueSet) {
			AtomicValueSet avs = (AtomicValueSet) includedValueSet;
			UnaryAtom unaryAtom = domfac.getUnaryAtom(avs,varX);
			cq.addConjunctedQueryAtom(unaryAtom);
		}
		else if (includedValueSet instanceof ConceptAttributeRange) {
			ConceptAttributeRange concAttrRange = (ConceptAttributeRange) includedValueSet;
			ConceptAttribute concAttr = concAttrRange.getConceptAttribute();
			Variable var1 = new Variable(domfac,"_");
			BinaryAtom binaryAtom = domfac.getBinaryAtom(concAttr,var1,varX);
			cq.addConjunctedQueryAtom(binaryAtom);
		}
		else {
			RoleAttributeRange roleAttrRange = (RoleAttributeRange) includedValueSet;
			RoleAttribute roleAttr = roleAttrRange.getRoleAttribute();
			Variable var1 = new Variable(domfac,"_");
			Variable var2 = new Variable(domfac,"_");
			TernaryAtom ternaryAtom = domfac.getTernaryAtom(roleAttr,var1,var2,varX);
			cq.addConjunctedQueryAtom(ternaryAtom);
			
		}

		cq.addHeadTerm(varX);
		
		
		return cq;
	}
	
	/**
	 * Create a query that has only a query atom containing a given concept attribute.
	 * The query is simply atom<p>
	 * <code>
	 * U(x,y)
	 * </code>
	 */
	private ConjunctiveQuery createConceptAttributeQuery(ConceptAttribute includedConcAttr) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		Variable varY = new Variable(domfac,"y");
		
		BinaryAtom binaryAtom = domfac.getBinaryAtom(includedConcAttr,varX,varY);
		cq.addConjunctedQueryAtom(binaryAtom);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);

		return cq;
		
	}
	
	/**
	 * Create a query that has only a query atom containing a given role attribute.
	 * The query is simply atom<p>
	 * <code>
	 * U(x,y,z)
	 * </code>
	 */
	private ConjunctiveQuery createRoleAttributeQuery(RoleAttribute includedRoleAttr) {
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		
		Variable varX = new Variable(domfac,"x");
		Variable varY = new Variable(domfac,"y");
		Variable varZ = new Variable(domfac,"z");
		
		TernaryAtom ternaryAtom = domfac.getTernaryAtom(includedRoleAttr,varX,varY,varZ);
		
		cq.addHeadTerm(varX);
		cq.addHeadTerm(varY);
		cq.addHeadTerm(varZ);

		cq.addConjunctedQueryAtom(ternaryAtom);
		
		return cq;
	}
	
	/**
	 * Insert in the IsaConcept table the pairs (conceptname,including) for all possible conceptnames
	 * that are included in 'conc'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the concepts that are included in 'conc'.
	 * @param conc
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedConcept(IBasicConcept conc, ConjunctiveQuery cq, Statement stmt) throws Exception {
	
		// Expands the one-atom query over tbox.getDummyOntology(), then reads each atom of each
		// query in the resulting union. Each atom names a set included in conc, and the set's
		// repository name is built from the atom's predicate and, for roles and role attributes,
		// from where x sits.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
			
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		// The including side is the quoted literal spliced into the SQL by insertIsa; the included
		// side is bound there as a parameter.
		String includingName = getIntoTableName(conc);
		
		// Example: if expanding A(x) gives the queries A(x), P(x,_) and Q(_,x), the rows written
		// are ('A', 'A'), ('-exist P', 'A') and ('-exist -inv Q', 'A').
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				// Atoms are cast to TBoxSetAtom, so the expanded queries may hold only atoms over
				// TBox sets.
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				if (atomSet instanceof IConcept)
					isaName = atomName;
				else if (atomSet instanceof IRole) {
					BinaryAtom roleAtom = (BinaryAtom) atom;
					// An atom P(x,_) gives '-exist P' and P(_,x) gives '-exist -inv P', the same
					// spelling addExpandedAtomic uses.
					Variable var1 = (Variable) roleAtom.getFirstTerm();
					// the concept is obtained as an exQ atom, so the position of x tells the direction
					if (var1.getName().equals("x")) // exQ
						isaName = "-exist "+atomName;
					else // exQ-
						isaName = "-exist -inv "+atomName;
				}		
				else if (atomSet instanceof IConceptAttribute)
					isaName = "-CAdom "+atomName;
				else if (atomSet instanceof IRoleAttribute) {
					// A role attribute atom U(x,_,_) gives '-exist -RAdom U' and U(_,x,_) gives
					// '-exist -inv -RAdom U'.
					TernaryAtom roleAttrAtom = (TernaryAtom) atom;
					Variable var1 = (Variable) roleAttrAtom.getFirstTerm();
					// the concept is obtained as an exQ atom, so the position of x tells the direction
					if (var1.getName().equals("x")) // exQ
						isaName = "-exist -RAdom "+atomName;
					else // exQ-
						isaName = "-exist -inv -RAdom "+atomName;	
				}
				else continue;
				
				// add concept to the DB
				insertIsa(stmt, "IsaConcept", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaRole table the pairs (rolename,including) for all possible rolenames
	 * that are included in 'role'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the roles that are included in 'role'.
	 * @param role
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedRole(IBasicRole role, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		// Same as addExpandedConcept, but for roles: an atom with x first names the role itself,
		// with x second its inverse, and role attribute atoms name the direct or inverse domain of
		// the attribute.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(role);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				// Example: for role Q an expanded atom P(y,x) has y first, so ('-inv P', 'Q') is
				// stored, meaning the inverse of P is included in Q.
				if (atomSet instanceof IRole) {
					BinaryAtom roleAtom = (BinaryAtom) atom;
					Variable var1 = (Variable) roleAtom.getFirstTerm();
					// x in first position means the role is not inverted
					if (var1.getName().equals("x"))
						isaName = atomName;
					else
						isaName = "-inv "+atomName;
				}		
				else if (atomSet instanceof IRoleAttribute) {
					TernaryAtom roleAttrAtom = (TernaryAtom) atom;
					Variable var1 = (Variable) roleAttrAtom.getFirstTerm();
					// x in first position means the role is not inverted
					if (var1.getName().equals("x"))
						isaName = "-RAdom "+atomName;
					else
						isaName = "-inv -RAdom "+atomName;	
				}
				else continue;
				
				// add role to the DB
				insertIsa(stmt, "IsaRole", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaValueSet table the pairs (valuesetname,including) for all possible valuesetnames
	 * that are included in 'valueSet'. <code>cq</code> is a conjunctive query whose body
	 * of query atoms expresses the valueset that are included in 'valueSet'.
	 * @param valueSet
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedValueSet(IBasicValueSet valueSet, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		// Value-set subsumees do not depend on position: a value-set atom keeps its name, a
		// concept attribute atom stands for the range '-CArange U' and a role attribute atom for
		// '-RArange U'.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(valueSet);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				String isaName;
				
				if (atomSet instanceof IValueSet)
					isaName = atomName;
				else if (atomSet instanceof IConceptAttribute)
					isaName = "-CArange "+atomName;
				else if (atomSet instanceof IRoleAttribute)
					isaName = "-RArange "+atomName;
				else continue;
				
				// add valueset to the DB
				insertIsa(stmt, "IsaValueSet", isaName, includingName);
			}
		}
	}
	
	/**
	 * Insert in the IsaConceptAttribute table the pairs (conceptattributename,including) for all possible
	 * concept-attribute names that are included in 'concAttr'. <code>cq</code> is a conjunctive
	 * query whose body of query atoms expresses the concept-attributes that are included in 'concAttr'.
	 * @param concAttr
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedConcAttr(ConceptAttribute concAttr, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		// Only concept attribute atoms are stored as subsumees; other atoms in the expanded
		// queries are ignored.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
			
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(concAttr);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				
				if (atomSet instanceof IConceptAttribute) {
					// add attribute to the DB
					insertIsa(stmt, "IsaConceptAttribute", atomName, includingName);
				}
			}
		}
	}
	
	/**
	 * Insert in the IsaRoleAttribute table the pairs (roleattributename,including) for all possible
	 * role-attribute names that are included in 'roleAttr'. <code>cq</code> is a conjunctive
	 * query whose body of query atoms expresses the role-attributes that are included in 'roleAttr'.
	 * @param roleAttr
	 * @param cq
	 * @param stmt
	 * @throws Exception
	 */
	private void addExpandedRoleAttr(RoleAttribute roleAttr, ConjunctiveQuery cq, Statement stmt) throws Exception {
		
		// Only role attribute atoms are stored as subsumees; other atoms in the expanded queries
		// are ignored.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		
		ucq.addQuery(cq);
		ucq.expand(tbox.getDummyOntology());
		
		Collection queries = ucq.getConjunctiveQueries();
		Iterator que_it = queries.iterator();
		
		String includingName = getIntoTableName(roleAttr);
		
		while (que_it.hasNext()) {
			IConjunctiveQuery query = (IConjunctiveQuery) que_it.next();
			Collection atoms = query.getBody().getConjunctedAtoms();
			
			Iterator atom_it = atoms.iterator();
			
			while (atom_it.hasNext()) {
				TBoxSetAtom atom = (TBoxSetAtom) atom_it.next();
				ISet atomSet = atom.getAtomicSet();
				String atomName = atom.getAtomicSet().getName();
				
				if (atomSet instanceof IRoleAttribute) {
					// add attribute to the DB
					insertIsa(stmt, "IsaRoleAttribute", atomName, includingName);
				}
			}
		}
	}
	
	/**
	 * Inserts the pair (name,including) into the given Isa table.
	 */
	private void insertIsa(Statement stmt, String table, String name, String includingName) throws SQLException {
		// The included name is bound as a parameter, and the including name, already a quoted
		// literal from getIntoTableName, is spliced in. Table IsaRole, name -inv P and including
		// 'Q' run INSERT IGNORE INTO IsaRole VALUES(?, 'Q') with -inv P as the parameter.
		PreparedStatement ps = stmt.getConnection().prepareStatement(
				"INSERT IGNORE INTO " + table + " VALUES(?, " + includingName + ")");
		try {
			ps.setString(1, name);
			ps.execute();
		} finally {
			// The statement is prepared on the connection behind stmt and closed even if the
			// insert fails.
			ps.close();
		}
	}
	
	/**
	 * Records the disjointness expressed by every negative inclusion assertion of the TBox.
	 */
	private void makeDisjoints(Statement stmt) throws Exception{
		// Reads the asserted axioms, not the expansion; the consequences come from the subsumees
		// found through the Isa tables.
		Collection inclucol = tbox.getAssertions();
		
		Iterator inclu_it = inclucol.iterator();
		
		while (inclu_it.hasNext()) {
			ITBoxAssertion asse = (ITBoxAssertion) inclu_it.next();
			if (asse instanceof InclusionAssertion) {
				InclusionAssertion inclAss = (InclusionAssertion) asse;
				IIncluding including = inclAss.getIncluding();
				// Each negative inclusion X ⊑ ¬Y passes X and Y to the addExpandedDisjoint* method
				// of their kind.
				if (including instanceof NegatedBasicConcept) {
					IBasicConcept includedConc = (IBasicConcept) inclAss.getIncluded();
					NegatedBasicConcept includingConc = (NegatedBasicConcept) including;
					IBasicConcept includingPosConc = includingConc.getNegatedConcept();
					
					this.addExpandedDisjointConcepts(includedConc,includingPosConc,stmt);
					
				}
				else if (including instanceof NegatedBasicRole)  {
					IBasicRole includedRole = (IBasicRole) inclAss.getIncluded();
					NegatedBasicRole includingRole = (NegatedBasicRole) including;
					IBasicRole includingPosRole = includingRole.getNegatedRole();
					
					this.addExpandedDisjointRoles(includedRole,includingPosRole,stmt);
					// A disjointness R ⊑ ¬S also holds between the inverses of R and S, so the
					// pair is expanded a second time with both sides inverted.
					this.addExpandedDisjointRoles(includedRole.getInverted(),includingPosRole.getInverted(),stmt);
				}
				else if (including instanceof NegatedBasicValueSet) {
					IBasicValueSet includedValueSet = (IBasicValueSet) inclAss.getIncluded();
					NegatedBasicValueSet includingValueSet = (NegatedBasicValueSet) including;
					IBasicValueSet includingPosValueSet = includingValueSet.getNegatedValueSet();
					
					this.addExpandedDisjointValueSets(includedValueSet,includingPosValueSet,stmt);
				}
				else if (including instanceof NegatedConceptAttribute) {
					ConceptAttribute includedConcAttr = (ConceptAttribute) inclAss.getIncluded();
					NegatedConceptAttribute includingConcAttr = (NegatedConceptAttribute) including;
					ConceptAttribute includingPosConcAttr = includingConcAttr.getNegatedConceptAttribute();
					
					this.addExpandedDisjointConceptAttributes(includedConcAttr,includingPosConcAttr,stmt);
				}
				else if (including instanceof NegatedRoleAttribute) {
					RoleAttribute includedRoleAttr = (RoleAttribute) inclAss.getIncluded();
					NegatedRoleAttribute includingRoleAttr = (NegatedRoleAttribute) including;
					RoleAttribute includingPosRoleAttr = includingRoleAttr.getNegatedRoleAttribute();
					
					this.addExpandedDisjointRoleAttributes(includedRoleAttr,includingPosRoleAttr,stmt);
					
				}
			}
		}
	}




	/**
	 * Writes the consequences of X ⊑ ¬Y: every concept included in X is disjoint from every
	 * concept included in Y, both sets read from IsaConcept. Equal names mean a concept disjoint
	 * from itself, which is recorded as empty. Disjoint existentials or attribute domains make
	 * their roles or attributes disjoint as well.
	 */
	private void addExpandedDisjointConcepts(IBasicConcept leftConc, IBasicConcept rightConc, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();
		
		String leftName = getIntoTableName(leftConc);
		// The name is cut by one character at each end, its doubled quotes undone, before it is
		// used as a metadata constant. For example, a seven-character name keeps characters 1 to 5
		// when it holds no quote. A name shorter than two characters makes substring throw, so
		// getIntoTableName must return at least two characters.
		String normalizedLeftName = leftName.substring(1,leftName.length()-1).replace("''", "'");
		String rightName = getIntoTableName(rightConc);
		String normalizedRightName = rightName.substring(1,rightName.length()-1).replace("''", "'");

		//get all the left-included concepts

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		// Asks for every x with IsaConcept(x, X), so IsaConcept must be filled before this runs.
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included concepts

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		// Every left subsumee is paired with every right one, so m left and n right names give m ×
		// n rows; {A, B} and {C} give (A, C) and (B, C).
		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				// Names from query results carry no quotes, so they are bound as parameters.
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointConcepts VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				// Equal names mean some concept lies below both X and Y, e.g. A ⊑ X and A ⊑ Y with
				// X ⊑ ¬Y, so A can have no instances.
				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyConcept VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				} else {
					IConcept includedConc = mdr.loadConceptFromTableName(currentInclLeft);
					IConcept includingPosConc = mdr.loadConceptFromTableName(currentInclRight);
					if (includedConc instanceof ExistentialRole && includingPosConc instanceof ExistentialRole) {
						//x ISA! not(y) -> propagate x-y to the roles, their inverses and their role attributes
						ExistentialRole exRoleSn = (ExistentialRole) includedConc;
						ExistentialRole exRoleDs = (ExistentialRole) includingPosConc;
						IBasicRole roleSn = exRoleSn.getBasicRole();
						IBasicRole roleDs = exRoleDs.getBasicRole();
						addExpandedDisjointRoles(roleSn, roleDs, stmt);
						// The recursion only goes down to roles and role attributes; neither of
						// those methods calls back into this one, so it ends.
						addExpandedDisjointRoles(roleSn.getInverted(), roleDs.getInverted(), stmt);
						if (roleSn instanceof RoleAttributeDomain && roleDs instanceof RoleAttributeDomain) {
							RoleAttributeDomain roleAttrDomSn = (RoleAttributeDomain) roleSn;
							RoleAttributeDomain roleAttrDomDs = (RoleAttributeDomain) roleDs;
							RoleAttribute roleAttrSn = roleAttrDomSn.getRoleAttribute();
							RoleAttribute roleAttrDs = roleAttrDomDs.getRoleAttribute();
							addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
						}
					} else if (includedConc instanceof ConceptAttributeDomain && includingPosConc instanceof ConceptAttributeDomain ) {
						//x ISA! not(y) -> propagate x-y to the concept attributes
						ConceptAttributeDomain concAttrDomSn = (ConceptAttributeDomain) includedConc;
						ConceptAttributeDomain concAttrDomDs = (ConceptAttributeDomain) includingPosConc;
						ConceptAttribute concAttrSn = concAttrDomSn.getConceptAttribute();
						ConceptAttribute concAttrDs = concAttrDomDs.getConceptAttribute();
						addExpandedDisjointConceptAttributes(concAttrSn, concAttrDs, stmt);
					} 

				}

			}
		}



	}


	/**
	 * Same pairing over IsaRole for R ⊑ ¬S, with one pair kind skipped and a propagation to role
	 * attributes.
	 */
	private void addExpandedDisjointRoles(IBasicRole leftRole, IBasicRole rightRole, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftRole);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1).replace("''", "'");
		String rightName = getIntoTableName(rightRole);
		String normalizedRightName = rightName.substring(1,rightName.length()-1).replace("''", "'");

		//get all the left-included roles

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included roles

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				IBasicRole roleSn = (IBasicRole) mdr.loadRoleFromTableName(currentInclLeft);
				IBasicRole roleDs = (IBasicRole) mdr.loadRoleFromTableName(currentInclRight);
				// A pair made of a role and its own inverse is skipped: P against the inverse of P
				// gives no DisjointRoles row and no empty role.
				if (!roleSn.equals(roleDs.getInverted())) {
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointRoles VALUES(?, ?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.setString(2, currentInclRight);
						pstmt.execute();
					}

					// Equal names mark the role as empty.
					if (currentInclLeft.equals(currentInclRight)) {
						//x ISA! not(x)
						//implies r is empty
						try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyRole VALUES(?)")) {
							pstmt.setString(1, currentInclLeft);
							pstmt.execute();
						}
					} else {
						IRole includedRole = mdr.loadRoleFromTableName(currentInclLeft);
						IRole includingPosRole = mdr.loadRoleFromTableName(currentInclRight);
						// Disjoint role attribute domains make their role attributes disjoint too;
						// other role kinds stop here.
						if (includedRole instanceof RoleAttributeDomain && includingPosRole instanceof RoleAttributeDomain) {
							//x ISA! not(y) -> propagate x-y to the role attributes
							RoleAttributeDomain roleAttrDomSn = (RoleAttributeDomain) includedRole;
							RoleAttributeDomain roleAttrDomDs = (RoleAttributeDomain) includingPosRole;
							RoleAttribute roleAttrSn = roleAttrDomSn.getRoleAttribute();
							RoleAttribute roleAttrDs = roleAttrDomDs.getRoleAttribute();
							addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
						}
					}
				}
			}
		}



	}


	/**
	 * Pairs subsumees from IsaValueSet; disjoint ranges of two concept attributes, or of two role
	 * attributes, carry the disjointness over to the attributes themselves.
	 */
	private void addExpandedDisjointValueSets(IBasicValueSet leftValueSet, IBasicValueSet rightValueSet, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftValueSet);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1).replace("''", "'");
		String rightName = getIntoTableName(rightValueSet);
		String normalizedRightName = rightName.substring(1,rightName.length()-1).replace("''", "'");

		//get all the left-included value sets

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included value sets

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointValueSets VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyValueSet VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				} else {
					IValueSet includedValueSet = mdr.loadValueSetFromTableName(currentInclLeft);
					IValueSet includingPosValueSet = mdr.loadValueSetFromTableName(currentInclRight);
					if (includedValueSet instanceof ConceptAttributeRange && includingPosValueSet instanceof ConceptAttributeRange) {
						//x ISA! not(y) -> propagate x-y to all the concept attributes
						ConceptAttributeRange concAttrRangeSn = (ConceptAttributeRange) includedValueSet;
						ConceptAttributeRange concAttrRangeDs = (ConceptAttributeRange) includingPosValueSet;
						ConceptAttribute concAttrSn = concAttrRangeSn.getConceptAttribute();
						ConceptAttribute concAttrDs = concAttrRangeDs.getConceptAttribute();
						addExpandedDisjointConceptAttributes(concAttrSn, concAttrDs, stmt);
					} else if (includedValueSet instanceof RoleAttributeRange && includingPosValueSet instanceof RoleAttributeRange) {
						//x ISA! not(y) -> propagate x-y to all the role attributes
						RoleAttributeRange roleAttrRangeSn = (RoleAttributeRange) includedValueSet;
						RoleAttributeRange roleAttrRangeDs = (RoleAttributeRange) includingPosValueSet;
						RoleAttribute roleAttrSn = roleAttrRangeSn.getRoleAttribute();
						RoleAttribute roleAttrDs = roleAttrRangeDs.getRoleAttribute();
						addExpandedDisjointRoleAttributes(roleAttrSn, roleAttrDs, stmt);
					}
				}
			}
		}



	}



	/**
	 * Pairs subsumees from IsaConceptAttribute and marks equal pairs as empty; nothing further is
	 * propagated, so recursion from the other kinds ends here.
	 */
	private void addExpandedDisjointConceptAttributes(ConceptAttribute leftConcAttr, ConceptAttribute rightConcAttr, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftConcAttr);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1).replace("''", "'");
		String rightName = getIntoTableName(rightConcAttr);
		String normalizedRightName = rightName.substring(1,rightName.length()-1).replace("''", "'");

		//get all the left-included concept attributes

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included concept attributes

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointConceptAttributes VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyConceptAttribute VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				}
			}

		}



	}


	/**
	 * Pairs subsumees from IsaRoleAttribute and marks equal pairs as empty; like the concept
	 * attribute case it propagates nothing further.
	 */
	private void addExpandedDisjointRoleAttributes(RoleAttribute leftRoleAttr, RoleAttribute rightRoleAttr, Statement stmt) throws Exception {

		Collection includedLeftNames = new HashSet();
		Collection includedRightNames = new HashSet();

		String leftName = getIntoTableName(leftRoleAttr);
		String normalizedLeftName = leftName.substring(1,leftName.length()-1).replace("''", "'");
		String rightName = getIntoTableName(rightRoleAttr);
		String normalizedRightName = rightName.substring(1,rightName.length()-1).replace("''", "'");

		//get all the left-included role attributes

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedLeftName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedLeftNames.add(cons.getName());	
		}

		//get all the right-included role attributes

		cq = new ConjunctiveQuery(domfac);
		ucq = new UnionOfConjunctiveQueries(domfac);
		metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"),
				domfac.getVariable("x"),
				domfac.getValueConstant(normalizedRightName));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			includedRightNames.add(cons.getName());
		}

		Iterator inclLeft_i = includedLeftNames.iterator();
		while (inclLeft_i.hasNext()) {
			String currentInclLeft = (String) inclLeft_i.next();
			Iterator inclRight_i = includedRightNames.iterator();
			while (inclRight_i.hasNext()) {
				String currentInclRight = (String) inclRight_i.next();
				try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO DisjointRoleAttributes VALUES(?, ?)")) {
					pstmt.setString(1, currentInclLeft);
					pstmt.setString(2, currentInclRight);
					pstmt.execute();
				}

				if (currentInclLeft.equals(currentInclRight)) {
					//x ISA! not(x)
					//implies x is empty
					try (PreparedStatement pstmt = stmt.getConnection().prepareStatement("INSERT IGNORE INTO EmptyRoleAttribute VALUES(?)")) {
						pstmt.setString(1, currentInclLeft);
						pstmt.execute();
					}
				}
			}

		}



	}




	/**
	 * Reads the current EmptyConcept table through mdr and loads each name as a basic concept; the
	 * HashSet keeps one object per equal set.
	 */
	public Collection getEmptyConcepts(Statement stmt) throws Exception {

		Collection emptyConcepts = new HashSet();
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConcept"),
				domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicConcept conc = (IBasicConcept) mdr.loadConceptFromTableName(cons.getName());
			emptyConcepts.add(conc);
		}

		return emptyConcepts;

	}




	/**
	 * Reads EmptyRole and loads each name as a basic role, one object per equal set.
	 */
	public Collection getEmptyRoles(Statement stmt) throws Exception {

		Collection emptyRoles = new HashSet();
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);
		IAtom metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRole"),
				domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva = mdr.execQuery(ucq);
		while(eva.nextRow()) {
			Constant cons = eva.getConstantFromColumn(1);
			IBasicRole role = (IBasicRole) mdr.loadRoleFromTableName(cons.getName());
			emptyRoles.add(role);
		}

		return emptyRoles;

	}

	/**
	 * Reads EmptyValueSet and loads each name as a basic value set.
	 */
	public Collection getEmptyValueSets(Statement stmt) throws Exception 
	{
		Collection emptyValueSets = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyValueSet"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);

		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			IBasicValueSet valueSet = (IBasicValueSet) mdr.loadValueSetFromTableName(cons.getName());
			emptyValueSets.add(valueSet);
		}

		return emptyValueSets;
	}

	/**
	 * Reads EmptyConceptAttribute and loads each name as a concept attribute.
	 */
	public Collection getEmptyConceptAttributes(Statement stmt) throws Exception 
	{
		Collection emptyConceptAttributes = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyConceptAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			ConceptAttribute concAttr = (ConceptAttribute) mdr.loadConcAttrFromTableName(cons.getName());
			emptyConceptAttributes.add(concAttr);
		}

		return emptyConceptAttributes;
	}

	/**
	 * Reads EmptyRoleAttribute and loads each name as a role attribute.
	 */
	public Collection getEmptyRoleAttributes(Statement stmt) throws Exception 
	{
		Collection emptyRoleAttributes = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IAtom metaAtom;

		metaAtom = domfac.getUnaryAtom(domfac.getAtomicConcept("EmptyRoleAttribute"), domfac.getVariable("x"));
		cq.addConjunctedQueryAtom(metaAtom);

		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		
		IEvaluationResult eva = mdr.execQuery(ucq);

		while (eva.nextRow()) 
		{
			Constant cons = eva.getConstantFromColumn(1);
			RoleAttribute roleAttr = (RoleAttribute) mdr.loadRoleAttrFromTableName(cons.getName());
			emptyRoleAttributes.add(roleAttr);
		}

		return emptyRoleAttributes;
	}

	/**
	 * Extends the recorded empty sets to a fixpoint and writes the new ones. Each round has two
	 * steps: getAddedEmpties adds sets that are empty by structure, such as the existentials and
	 * inverse of an empty role, and getExpandedEmpties adds the sets the Isa tables place below
	 * them. The loop stops when a round finds nothing not already in empties.
	 */
	private void makeExpandedEmpties(Statement stmt) throws Exception 
	{
		// Collects the sets this method finds empty; the recorded empties seed the first round but
		// are not put into it, since they are already in the Empty tables.
		Collection empties = new HashSet();
		Collection expandedEmpties = new HashSet();
		Collection addedEmpties = new HashSet();

		expandedEmpties.addAll(getEmptyConcepts(stmt));
		expandedEmpties.addAll(getEmptyRoles(stmt));
		expandedEmpties.addAll(getEmptyValueSets(stmt));
		expandedEmpties.addAll(getEmptyConceptAttributes(stmt));
		expandedEmpties.addAll(getEmptyRoleAttributes(stmt));
		
		/* propagate emptiness until no further sets are found to be empty */
		do 
		{
			// Example: if only ∃P is recorded, round one adds P, the inverse of P and ∃P⁻ by
			// structure, then the subsumees of those three from IsaRole and IsaConcept; the next
			// round does the same for whichever subsumees were new.
			for (Iterator expandedEmpties_i = expandedEmpties.iterator(); expandedEmpties_i.hasNext();) 
			{
				ISet expandedEmpty = (ISet) expandedEmpties_i.next();
				addedEmpties.addAll(getAddedEmpties(expandedEmpty));
			}

			// The sets just expanded are used up; their structural consequences move into empties.
			expandedEmpties.clear();
			empties.addAll(addedEmpties);

			for (Iterator addedEmpties_i = addedEmpties.iterator(); addedEmpties_i.hasNext();) 
			{
				ISet addedEmpty = (ISet) addedEmpties_i.next();
				expandedEmpties.addAll(getExpandedEmpties(addedEmpty));
			}

			addedEmpties.clear();
			// Removing what is already known keeps the loop finite: each round expands only new
			// sets, and the loop ends once none remain.
			expandedEmpties.removeAll(empties);
			empties.addAll(expandedEmpties);
		} while (!expandedEmpties.isEmpty());
		
		// Each found set is written to the Empty table of its kind as a quoted literal from
		// getIntoTableName; sets already there are skipped by INSERT IGNORE, and a set of none of
		// the five kinds is not written.
		for (Iterator empties_i = empties.iterator(); empties_i.hasNext();) 
		{
			ISet newEmpty = (ISet) empties_i.next();
			String newEmptyName = getIntoTableName(newEmpty);
			if (newEmpty instanceof IBasicConcept) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyConcept VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof IBasicRole) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyRole VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof IBasicValueSet) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyValueSet VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof ConceptAttribute) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyConceptAttribute VALUES(").append(newEmptyName).append(");").toString());
			} 
			else if (newEmpty instanceof RoleAttribute) 
			{
				stmt.execute(new StringBuilder("INSERT IGNORE INTO EmptyRoleAttribute VALUES(").append(newEmptyName).append(");").toString());
			}
		}
	}

	/**
	 * Returns the sets that must be empty because the given one is, judged from its structure
	 * alone without reading the repository. An atomic concept or atomic value set yields nothing.
	 */
	private Collection getAddedEmpties(ISet emptySet) 
	{
		Collection addedEmpties = new HashSet();

		if (emptySet instanceof IBasicConcept) 
		{
			IBasicConcept conc = (IBasicConcept) emptySet;
			
			// If ∃R is empty then R has no pairs, so R, its inverse and ∃R⁻ are empty; for a role
			// attribute domain the attribute and its range are empty too.
			if (conc instanceof ExistentialRole) 
			{
				ExistentialRole exRole = (ExistentialRole) conc;
				IBasicRole role = exRole.getBasicRole();
				IBasicRole invertedRole = role.getInverted();
				addedEmpties.add(role);
				addedEmpties.add(invertedRole);
				addedEmpties.add(domfac.getExistentialRole(invertedRole));
				if (role instanceof RoleAttributeDomain) 
				{
					RoleAttributeDomain roleAttrDom = (RoleAttributeDomain) role;
					RoleAttribute roleAttr = roleAttrDom.getRoleAttribute();
					addedEmpties.add(roleAttr);
					addedEmpties.add(domfac.getRoleAttributeRange(roleAttr));
				}
			} 
			else if (conc instanceof ConceptAttributeDomain) 
			{
				ConceptAttributeDomain concAttrDom = (ConceptAttributeDomain) conc;
				ConceptAttribute concAttr = concAttrDom.getConceptAttribute();
				addedEmpties.add(concAttr);
				addedEmpties.add(domfac.getConceptAttributeRange(concAttr));
			}
		} 
		else if (emptySet instanceof IBasicRole) 
		{
			// An empty role R empties its inverse and both existentials ∃R and ∃R⁻, and for a role
			// attribute domain also the attribute and its range.
			IBasicRole role = (IBasicRole) emptySet;

			/* direct role */
			ExistentialRole existDir = domfac.getExistentialRole(role);

			/* inverse role */
			IBasicRole invertedRole = role.getInverted();
			ExistentialRole existInv = domfac.getExistentialRole(invertedRole);

			addedEmpties.add(invertedRole);
			addedEmpties.add(existDir);
			addedEmpties.add(existInv);
			
			if (role instanceof RoleAttributeDomain) 
			{
				RoleAttributeDomain roleAttrDom = (RoleAttributeDomain) role;
				RoleAttribute roleAttr = roleAttrDom.getRoleAttribute();
				addedEmpties.add(roleAttr);
				addedEmpties.add(domfac.getRoleAttributeRange(roleAttr));
			}
		} 
		else if (emptySet instanceof IBasicValueSet) 
		{
			IBasicValueSet valueSet = (IBasicValueSet) emptySet;
			// An empty attribute range has no values, so the attribute is empty together with its
			// domain, or for a role attribute with both domains and their existentials.
			if (valueSet instanceof ConceptAttributeRange) 
			{
				ConceptAttributeRange concAttrRange = (ConceptAttributeRange) valueSet;
				ConceptAttribute concAttr = concAttrRange.getConceptAttribute();
				addedEmpties.add(concAttr);
				addedEmpties.add(domfac.getConceptAttributeDomain(concAttr));
			}
			if (valueSet instanceof RoleAttributeRange) 
			{
				RoleAttributeRange roleAttrRange = (RoleAttributeRange) valueSet;
				RoleAttribute roleAttr = roleAttrRange.getRoleAttribute();
				addedEmpties.add(roleAttr);
				RoleAttributeDomain domDir = domfac.getRoleAttributeDomain(roleAttr, false);
				RoleAttributeDomain domInv = domfac.getRoleAttributeDomain(roleAttr, true);
				addedEmpties.add(domDir);
				addedEmpties.add(domInv);
				addedEmpties.add(domfac.getExistentialRole(domDir));
				addedEmpties.add(domfac.getExistentialRole(domInv));
			}
		} 
		else if (emptySet instanceof ConceptAttribute) 
		{
			// An empty concept attribute empties its domain and its range.
			ConceptAttribute concAttr = (ConceptAttribute) emptySet;
			ConceptAttributeDomain dom = domfac.getConceptAttributeDomain(concAttr);
			ConceptAttributeRange range = domfac.getConceptAttributeRange(concAttr);
			addedEmpties.add(dom);
			addedEmpties.add(range);
		} 
		else if (emptySet instanceof RoleAttribute) 
		{
			// An empty role attribute empties both its domains, their existentials and its range.
			RoleAttribute roleAttr = (RoleAttribute) emptySet;
			RoleAttributeDomain dom = domfac.getRoleAttributeDomain(roleAttr, false);
			IBasicRole invertedDom = domfac.getRoleAttributeDomain(roleAttr, true);
			ExistentialRole existDir = domfac.getExistentialRole(dom);
			ExistentialRole existInv = domfac.getExistentialRole(invertedDom);
			RoleAttributeRange range = domfac.getRoleAttributeRange(roleAttr);
			addedEmpties.add(dom);
			addedEmpties.add(invertedDom);
			addedEmpties.add(existDir);
			addedEmpties.add(existInv);
			addedEmpties.add(range);
		}
		
		return addedEmpties;
	}

	/**
	 * Returns every set recorded below the given one in the Isa table of its kind, loaded back
	 * into objects, because a subset of an empty set is empty. The set itself is left out, and a
	 * set of any other kind gives an empty result.
	 */
	private Collection getExpandedEmpties(ISet emptySet) throws Exception 
	{
		Collection expandedEmpties = new HashSet();

		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq = new UnionOfConjunctiveQueries(domfac);

		IEvaluationResult eva;
		
		IAtom metaAtom = null;

		if (emptySet instanceof IBasicConcept) 
		{
			IBasicConcept conc = (IBasicConcept) emptySet;
			String concName = getIntoTableName(conc);
			// Drops the first and last character of the table name, so a 10-character name becomes
			// its 8 inner characters, and undoes the doubled quotes. The unstripped form is what the
			// SQL statements in this class embed, while the stripped form is compared with query
			// results.
			String normalizedConcName = concName.substring(1,concName.length()-1).replace("''", "'");
			
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConcept"), domfac.getVariable("x"),domfac.getValueConstant(normalizedConcName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclConcName = eva.getConstantFromColumn(1).getName();
				// The reflexive row would return the input itself, so it is skipped by comparing
				// with the unquoted name.
				if (inclConcName.equals(normalizedConcName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadConceptFromTableName(inclConcName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof IBasicRole) 
		{
			IBasicRole role = (IBasicRole) emptySet;
			String roleName = getIntoTableName(role);
			String normalizedRoleName = roleName.substring(1,roleName.length()-1).replace("''", "'");
			
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRole"), domfac.getVariable("x"),domfac.getValueConstant(normalizedRoleName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclRoleName = eva.getConstantFromColumn(1).getName();
				if (inclRoleName.equals(normalizedRoleName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadRoleFromTableName(inclRoleName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof IBasicValueSet) {
			IBasicValueSet valueSet = (IBasicValueSet) emptySet;
			String valueSetName = getIntoTableName(valueSet);
			String normalizedValueSetName = valueSetName.substring(1,valueSetName.length()-1).replace("''", "'");
		
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaValueSet"), domfac.getVariable("x"),domfac.getValueConstant(normalizedValueSetName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclValueSetName = eva.getConstantFromColumn(1).getName();
				if (inclValueSetName.equals(normalizedValueSetName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadValueSetFromTableName(inclValueSetName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof ConceptAttribute) 
		{
			ConceptAttribute concAttr = (ConceptAttribute) emptySet;
			String concAttrName = getIntoTableName(concAttr);
			String normalizedConcAttrName = concAttrName.substring(1,concAttrName.length()-1).replace("''", "'");
			
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaConceptAttribute"), domfac.getVariable("x"),domfac.getValueConstant(normalizedConcAttrName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclConcAttrName = eva.getConstantFromColumn(1).getName();
				if (inclConcAttrName.equals(normalizedConcAttrName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadConcAttrFromTableName(inclConcAttrName));
			}
			return expandedEmpties;
		} 
		else if (emptySet instanceof RoleAttribute) 
		{
			RoleAttribute roleAttr = (RoleAttribute) emptySet;
			String roleAttrName = getIntoTableName(roleAttr);
			String normalizedRoleAttrName = roleAttrName.substring(1,roleAttrName.length()-1).replace("''", "'");
		
			metaAtom = domfac.getBinaryAtom(domfac.getAtomicRole("IsaRoleAttribute"), domfac.getVariable("x"),domfac.getValueConstant(normalizedRoleAttrName));
			cq.addConjunctedQueryAtom(metaAtom);
			
			cq.addHeadTerm(domfac.getVariable("x"));
			
			ucq.addQuery(cq);
			
			eva = mdr.execQuery(ucq);
			
			while (eva.nextRow()) 
			{
				String inclRoleAttrName = eva.getConstantFromColumn(1).getName();
				if (inclRoleAttrName.equals(normalizedRoleAttrName)) 
				{
					continue;
				}
				expandedEmpties.add(mdr.loadRoleAttrFromTableName(inclRoleAttrName));
			}
			return expandedEmpties;
		}
		return expandedEmpties;
	}
	
	/**
	 * Once the empty sets are final, deletes the rows naming them: each empty set's rows as left
	 * side of its Isa table, its rows on either side of its Disjoint table, and for roles and
	 * attributes its Functional* row. Rows where an empty set is the right side of an Isa pair,
	 * and the Empty tables themselves, are kept.
	 */
	private void dropEmptiesFromIsaDisjointFunctional(Statement stmt) throws Exception 
	{
		Collection emptyConcepts = getEmptyConcepts(stmt);
		for (Iterator emptyConcepts_i = emptyConcepts.iterator(); emptyConcepts_i.hasNext();) 
		{
			IBasicConcept emptyConcept = (IBasicConcept) emptyConcepts_i.next();
			String concName = getIntoTableName(emptyConcept);
			// The name is a quoted literal compared with term1 directly; for ∃P the statement is
			// DELETE FROM IsaConcept WHERE term1 = '-exist P';
			stmt.execute(new StringBuilder("DELETE FROM IsaConcept WHERE term1 = ").append(concName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointConcepts WHERE term1 = ").append(concName).append(" OR term2 = ").append(concName).append(";").toString());
		}
		
		Collection emptyRoles = getEmptyRoles(stmt);
		for (Iterator emptyRoles_i = emptyRoles.iterator(); emptyRoles_i.hasNext();) 
		{
			IBasicRole emptyRole = (IBasicRole) emptyRoles_i.next();
			String roleName = getIntoTableName(emptyRole);
			stmt.execute(new StringBuilder("DELETE FROM IsaRole WHERE term1 = ").append(roleName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointRoles WHERE term1 = ").append(roleName).append(" OR term2 = ").append(roleName).append(";").toString());
			// The functional tables have the single column term, as createMetaDB names the column
			// of unary tables.
			stmt.execute(new StringBuilder("DELETE FROM FunctionalRole WHERE term = ").append(roleName).append(";").toString());
		}

		Collection emptyValueSets = getEmptyValueSets(stmt);
		for (Iterator emptyValueSets_i = emptyValueSets.iterator(); emptyValueSets_i.hasNext();) 
		{
			IBasicValueSet emptyValueSet = (IBasicValueSet) emptyValueSets_i.next();
			String valueSetName = getIntoTableName(emptyValueSet);
			stmt.execute(new StringBuilder("DELETE FROM IsaValueSet WHERE term1 = ").append(valueSetName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointValueSets WHERE term1 = ").append(valueSetName).append(" OR ").append("term2 = ").append(valueSetName).append(";").toString());
		}

		Collection emptyConcAttrs = getEmptyConceptAttributes(stmt);
		for (Iterator emptyConcAttrs_i = emptyConcAttrs.iterator(); emptyConcAttrs_i.hasNext();) 
		{
			ConceptAttribute emptyConcAttr = (ConceptAttribute) emptyConcAttrs_i.next();
			String concAttrName = getIntoTableName(emptyConcAttr);
			stmt.execute(new StringBuilder("DELETE FROM IsaConceptAttribute WHERE term1 = ").append(concAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointConceptAttributes WHERE term1 = ").append(concAttrName).append(" OR ").append("term2 = ").append(concAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM FunctionalConceptAttribute WHERE term = ").append(concAttrName).append(";").toString());
		}

		Collection emptyRoleAttrs = getEmptyRoleAttributes(stmt);
		for (Iterator emptyRoleAttrs_i = emptyRoleAttrs.iterator(); emptyRoleAttrs_i.hasNext();) 
		{
			RoleAttribute emptyRoleAttr = (RoleAttribute) emptyRoleAttrs_i.next();
			String roleAttrName = getIntoTableName(emptyRoleAttr);
			stmt.execute(new StringBuilder("DELETE FROM IsaRoleAttribute WHERE term1 = ").append(roleAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM DisjointRoleAttributes WHERE term1 = ").append(roleAttrName).append(" OR ").append("term2 = ").append(roleAttrName).append(";").toString());
			stmt.execute(new StringBuilder("DELETE FROM FunctionalRoleAttribute WHERE term = ").append(roleAttrName).append(";").toString());
		}
	}
	
	/**
	 * Gives a type to each value set on the left of an IsaValueSet pair: the first predefined type
	 * found above it, or TopD when there is none. Each negated value set other than the negation
	 * of TopD also gets TopD. Results go into IsofType, and each type used into Type.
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
			// Every left name is remembered, typed or not, so the fallback loop below can tell
			// typed names from untyped ones.
			String basicVName = eva.getConstantFromColumn(1).getName(), type;
			basicVNames.add(basicVName);
			// e' un valore complesso per il quale e' gia' stato dichiarato un tipo
			if(alreadyTyped.contains(basicVName)) continue;
			type = eva.getConstantFromColumn(2).getName();
			// A right side counts as a type only if it is a key of typesConversionTable and is not
			// TopD, so the (x, TopD) rows added by makeIsaValueSet never set a type here.
			if(typesConversionTable.containsKey(type)){
				if(!type.equals("TopD")){
					// The type is also recorded as its own type and listed in Type: a row (V, T)
					// with T in the table writes (T, T) and (V, T) to IsofType and T to Type.
					isofTypeStmt.setString(1, type);
					isofTypeStmt.setString(2, type);
					isofTypeStmt.execute();
					isofTypeStmt.setString(1, basicVName);
					isofTypeStmt.setString(2, type);
					isofTypeStmt.execute();
					typeStmt.setString(1, type);
					typeStmt.execute();

					// Later rows for this name are skipped, so when a value set lies under two
					// predefined types the one returned first wins.
					alreadyTyped.add(basicVName);
				}
			}				
		}
	// i valori complessi per i quali non e' stato trovato un tipo vengono assegnati a TopD
	Iterator basicVNamesIterator = basicVNames.iterator();
	// Value sets with no predefined type above them get TopD.
	while(basicVNamesIterator.hasNext()){
		String currentName = (String)basicVNamesIterator.next();
		if(!alreadyTyped.contains(currentName)){
				isofTypeStmt.setString(1, currentName);
				isofTypeStmt.setString(2, "TopD");
				isofTypeStmt.execute();
			}
		}
	// TopD is listed in Type even if no value set needed it.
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
		// The negation of TopD is left without a type.
		if(cons.getName().equals("-not TopD"))
			continue;
		isofTypeStmt.setString(1, cons.getName());
		isofTypeStmt.setString(2, "TopD");
		isofTypeStmt.execute();
	}
	isofTypeStmt.close();
	typeStmt.close();
	}
	
	/**
	 * Fills typesConversionTable from the XML file: each child of the root element gives one
	 * entry, the text of its first child as the key and the text of its second child as the SQL
	 * type. A later entry with the same key replaces the earlier one.
	 */
	private void loadTypesConversionTable() throws Exception{
		Document document = parse(typesConvTableXmlPath);
		NodeList root = null;
		// The root element is taken as the second child of the document node, so the file must
		// have exactly one node, such as a DOCTYPE, before its root element.
		root = document.getChildNodes().item(1).getChildNodes();
		for (int i = 0; i < root.getLength(); i++) {
			Node node = root.item(i);
			NodeList list = node.getChildNodes();
			// Indexes 0 and 1 reach the two elements only because whitespace between elements is
			// dropped while parsing; otherwise text nodes would take those positions.
			String predefinedType = list.item(0).getFirstChild().getNodeValue();
			String sqlType = list.item(1).getFirstChild().getNodeValue();
			typesConversionTable.put(predefinedType, sqlType);
		}
	}
	
	/**
	 * Returns the name as a quoted SQL string literal with its prefixes, its own quotes doubled.
	 * For example, an existential of an inverse role P gives '-exist -inv P'.
	 */
	public String getIntoTableName(ISet gen) {
		// A NegatedSet is named from the literal of the set it negates; any other set gets its
		// prefixes, then its tableName with single quotes doubled, all inside one pair of quotes.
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
	    	// basicName is already quoted, so substring(1) drops its opening quote: 'A' becomes
	    	// '-not A' and '-inv P' becomes '-not -inv P'.
	    	name = name + "'-not " + basicName.substring(1);
	    }
	    else{            
	    	// Prefixes always come in the order -exist, -inv, -RAdom, so the existential over the
	    	// inverse domain of U is '-exist -inv -RAdom U'.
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
	        // tableName keeps only the local name unless the name is a predefined type; doubling
	        // single quotes keeps a name such as O'Neil inside the literal as 'O''Neil'.
	        name = "'" + name + tableName(gen.getName()).replace("'", "''") + "'";     
	    }
	    return name;
	}
	
	/**
	 * Records one ontology's settings in InformationTable as (ontology, property, value) rows,
	 * creating the metadata database and the table if needed. Returns true if the ontology already
	 * had at least one row before this call.
	 */
	public boolean storeInInformationTable(String ontologyName, String aboxType, Properties prop) throws Exception {
		boolean alreadyExists = false;
		Connection con = null;
		Class.forName(jdbcDriver);
		con = DriverManager.getConnection(dburl, this.usr, this.pass);
		Statement stmt = con.createStatement();
		stmt.executeUpdate("CREATE DATABASE IF NOT EXISTS " + dbname + ";");
		con.close();
		con = DriverManager.getConnection(dburl + dbname, this.usr, this.pass);
		try {
		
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
		// The table is created here, before the SELECT prepared above is run.
		con.createStatement().executeUpdate(sqlStr);
		
		pstmt.setString(1, ontologyName);
		ResultSet res = pstmt.executeQuery();
		// Existence is checked before the inserts, so a first call returns false even though it
		// then writes rows.
		if(res.next())
			alreadyExists = true;
		
		// INSERT IGNORE with the key (ontology_name, property) keeps an existing value: calling
		// again with a changed value leaves the old one, and a property named aboxType in prop is
		// ignored because that row was just written.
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
		// Each key and value is cast to String, so a Properties holding other objects throws
		// ClassCastException.
		while(propValuesIterator.hasNext()){
			pstmt.setString(1, ontologyName);
			pstmt.setString(2, (String)propName.nextElement());
			pstmt.setString(3, (String)propValuesIterator.next());
			pstmt.execute();
		}
		} finally {
			con.close();
		}
		return alreadyExists;
	}

	/**
	 * Removes the rows of the ontology from the information table (a deleted ontology is no longer
	 * listed).
	 */
	public void removeFromInformationTable(String ontologyName) throws Exception {
		Class.forName(jdbcDriver);
		Connection con = DriverManager.getConnection(dburl + dbname, usr, pass);
		try {
			PreparedStatement pstmt = con.prepareStatement("DELETE FROM InformationTable WHERE ontology_name=?;");
			pstmt.setString(1, ontologyName);
			// An ontology with no rows makes this a delete of zero rows, without an error.
			pstmt.executeUpdate();
		} finally {
			con.close();
		}
	}

	/**
	 * Returns the vector itself, not a copy, so the caller sees later additions and its own
	 * changes affect what addExpandedAtomic reads.
	 */
	public Collection getConcepts() {
		return this.concepts;
	}

	/**
	 * Includes the direct and inverse counterparts appended by addExpandedAtomic.
	 */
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
	 * Loads every row of the ontology from InformationTable into a Properties object, including
	 * the aboxType row written by storeInInformationTable; an unknown ontology gives an empty
	 * Properties.
	 */
	public Properties getProperties(String ontologyname) throws Exception {
		Properties prop = new Properties();
		ResultSet res = null;
		Connection con = null;
		PreparedStatement pstmt = null;

		Class.forName(jdbcDriver);
		con = DriverManager.getConnection(dburl + dbname, usr, pass);
		try {
		pstmt = con.prepareStatement(
			"SELECT property, value FROM InformationTable WHERE ontology_name=?;");
		pstmt.setString(1, ontologyname);
		res = pstmt.executeQuery();
		while(res.next())
			prop.put(res.getString(1), res.getString(2));
		} finally {
			con.close();
		}
	
		return prop;
	}	
	
	/**
	 * Builds a validating DOM parser and parses the file at the given path, which must not be
	 * null.
	 */
	private Document parse(String xmlFileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Ignorable whitespace between elements is recognized, and then dropped by the next
		// setting, only when the parser validates against a DTD; loadTypesConversionTable relies
		// on that.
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
