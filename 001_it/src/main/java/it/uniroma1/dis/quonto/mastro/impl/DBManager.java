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
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.impl.MySqlDataSourceManager;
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

/**
 * Creates the MySQL databases and tables that back a TBox: one table per atomic concept, role,
 * value set or attribute, plus the metadata tables.
 */
public class DBManager{
	
	private String dburl="";
	
	private String usr="";
	
	private String pass="";
	
	private String jdbcDriver="";
	
	private String dbname="";
	
	private String typesConvTableXmlPath="";
	
	private DomainFactory domfac=new DomainFactory();
	
	private ITBox tbox=null;
	
	private DirectMappingABox dabox=null;
	
	private IMetaDataRepository mdr=null;
	
	private Vector concepts=new Vector();
	
	private Vector roles=new Vector();
	
	private Vector valueSets=new Vector();
	
	private Vector conceptAttributes = new Vector();
	
	private Vector roleAttributes = new Vector();
	private Map typesConversionTable = new HashMap();
	

	public DBManager(String dbname, String dburl, String usr, String pass) throws SQLException, ClassNotFoundException {
		
		this.dburl= dburl;
		this.usr= usr;
		this.pass= pass;
		this.dbname= dbname;

		// Must run before the data source manager is built, because it supplies jdbcDriver and
		// replaces the user and password just assigned from the arguments.
		loadProperties();

		this.dabox=new DirectMappingABox(this.domfac);
		// A configuration failure here and a failure loading the conversion table below are only
		// printed, so the constructor still returns.
		try {
			this.dabox.setDataSourceManager(new MySqlDataSourceManager(this.domfac,this.jdbcDriver,this.dburl,this.dbname,this.usr,this.pass,false));
		} catch (DataLevelConfigurationException e1) {
			e1.printStackTrace();
		}
		
		try {
			loadTypesConversionTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadProperties(){
		 Properties properties=new Properties();
		 try{
			 // If the file cannot be read, the properties stay empty and both values below become
			 // null.
			 properties.load(new FileInputStream("./resources/configuration/Setting.ini")) ;
		 }catch (IOException e) {
			System.out.println("errorp:\n"+ e.getLocalizedMessage());
		 }	 
		 this.jdbcDriver= (String) properties.get("Driver");
		 this.typesConvTableXmlPath= (String)properties.get("TypesConversionTableXmlPath");
		 // These fixed credentials override the constructor's usr and pass.
		 this.usr="quonto";
		 this.pass="<DB_PASSWORD>";
		 
	}
	
	public void createDirectMappingAboxDB(String ontologyName) throws Exception{
		String sqlStr="CREATE DATABASE IF NOT EXISTS "+quoteIdentifier(ontologyName)+";";
		Connection con = null;
        
		Class.forName(this.jdbcDriver);
        con = DriverManager.getConnection(this.dburl, this.usr, this.pass);
		
        Statement stmt= con.createStatement();
		stmt.executeUpdate(sqlStr);
		// dburl is used as a prefix, so it must end where a database name can be appended.
		con = DriverManager.getConnection(this.dburl+ontologyName, this.usr, this.pass);
		stmt= con.createStatement();
		
		// Holds names that already have a table, so an expression that appears in several
		// assertions is created once.
		Collection alreadyInTable=new HashSet();
		// tbox is dereferenced without a check, so it must be non-null here.
		Collection asser=tbox.getAssertions();
		Iterator asser_it=asser.iterator();
		while(asser_it.hasNext()){
			ITBoxAssertion tboxass=(ITBoxAssertion)asser_it.next();
			if (tboxass instanceof InclusionAssertion){
				InclusionAssertion incluass=(InclusionAssertion)tboxass;
				IIncluded  included=(IIncluded)incluass.getIncluded();
				String atomicName=included.getName();
				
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
				// Names that are keys of typesConversionTable, and TopC, get no table.
				if (!alreadyInTable.contains(atomicName) && 
						!typesConversionTable.containsKey(inclName) 
						&& !inclName.equals("TopC")){
					sqlStr=this.getSqlStr((ISet)including);
					stmt.executeUpdate(sqlStr);
					alreadyInTable.add(atomicName);
				}
			} else {
				// Every assertion that is not an inclusion is cast as a functionality assertion,
				// so any other kind throws ClassCastException.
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
		
		try{ 
			con.close(); 
		}catch(Exception e){	
			throw new QuontoSystemErrorException("Close Connection Error:\n"+ e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Builds one CREATE TABLE statement. Existential, domain, range and negated expressions
	 * recurse to the expression they wrap and replace the whole string, so they reuse its table.
	 */
	public String getSqlStr(ISet gen) throws Exception{
		String sqlStr="CREATE TABLE IF NOT EXISTS ";
		// Every object-valued column takes the SQL type mapped from the "object" key.
		String sqlObjectType=(String)this.typesConversionTable.get("object");
		String sqlVType;
		if (gen instanceof AtomicConcept){
			AtomicConcept atomicConc=(AtomicConcept)gen;
			sqlStr+=quoteIdentifier(atomicConc.getName())+" (term "+sqlObjectType+", PRIMARY KEY(term));";		
		} 
		else if (gen instanceof ExistentialRole) {
			ExistentialRole exRole=(ExistentialRole)gen;
			sqlStr=getSqlStr(exRole.getBasicRole());			
		} 
		else if (gen instanceof ConceptAttributeDomain) {		
			ConceptAttributeDomain CADom=(ConceptAttributeDomain)gen;
			sqlStr=getSqlStr(CADom.getConceptAttribute());			
		} 		
		else if (gen instanceof NegatedBasicConcept){
			NegatedBasicConcept negConc=(NegatedBasicConcept)gen;
			sqlStr=getSqlStr(negConc.getNegatedConcept());	
		} 
		else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole=(AtomicRole)gen;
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
			// term2 takes the SQL type of the attribute's range value set.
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
			sqlStr+=quoteIdentifier(roleAttr.getName())+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", term3 "+
												sqlVType+", "+"PRIMARY KEY(term1, term2, term3));";
		} 
		else {
			// Any ISet not matched above reaches this cast and throws ClassCastException.
			NegatedRoleAttribute negRoleAttr=(NegatedRoleAttribute) gen;
			sqlStr=getSqlStr(negRoleAttr.getNegatedRoleAttribute());
		}
		return sqlStr;
	}
	
	
	/**
	 * Backticks inside the name are doubled, so a`b becomes `a``b`.
	 */
	private static String quoteIdentifier(String name){
		return "`"+name.replace("`", "``")+"`";
	}
	
	
	private String getValueSetType(IValueSet valueSet) throws Exception{
		// Kept when the metadata query returns no rows.
		String sqlType=" VARCHAR(200) ";
		ConjunctiveQuery cq = new ConjunctiveQuery(domfac);
		UnionOfConjunctiveQueries ucq= new UnionOfConjunctiveQueries(domfac);
		String VName=getIntoTableName(valueSet);
		// drop the first and last character of the table name
		String normalizedVName=VName.substring(1,VName.length()-1);
		Constant normNameConst=domfac.getValueConstant(normalizedVName);
		// ask the metadata repository for the declared type of the value set
		IAtom metaAtom=domfac.getBinaryAtom(domfac.getAtomicRole("IsofType"),normNameConst,domfac.getVariable("x"));	
		cq.addConjunctedQueryAtom(metaAtom);
		cq.addHeadTerm(domfac.getVariable("x"));
		ucq.addQuery(cq);
		IEvaluationResult eva= mdr.execQuery(ucq);
		String predefinedType;
		while (eva.nextRow()){
			predefinedType=eva.getConstantFromColumn(1).getName();
			// Each row overwrites the previous result, so the last row wins. A type with no key in
			// typesConversionTable gives null.
			sqlType=(String)typesConversionTable.get(predefinedType);
		}

		return sqlType;
	}
	
	
	/**
	 * Tables have one, two or three VARCHAR(100) columns by arity, and all columns form the
	 * primary key.
	 */
	public void createMetaDB(
			Collection metaUnaries,
			Collection metaBinaries,
			Collection metaTernaries) throws Exception{
		String sqlstr="CREATE DATABASE IF NOT EXISTS "+quoteIdentifier(dbname)+";";
		Connection con = null;
		Statement stmt ;
		
		Class.forName(this.jdbcDriver);
        // This uses the fixed account, not the usr and pass fields.
        con = DriverManager.getConnection(this.dburl, "quonto", "<DB_PASSWORD>");
		stmt= con.createStatement();
		stmt.executeUpdate(sqlstr);
		
		con = DriverManager.getConnection(this.dburl+this.dbname, "quonto", "<DB_PASSWORD>");
		stmt= con.createStatement();
		Iterator metaUnaries_i=metaUnaries.iterator();
		while (metaUnaries_i.hasNext()){
			String unaryName=((ISet)metaUnaries_i.next()).getName();
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(unaryName)+" (term VARCHAR(100), PRIMARY KEY(term));");
		}
		Iterator metaBinaries_i=metaBinaries.iterator();
		while (metaBinaries_i.hasNext()){
			String binaryName=((ISet)metaBinaries_i.next()).getName();
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(binaryName)+" (term1 VARCHAR(100) NOT NULL, term2 VARCHAR(100) NOT NULL, "+
											"PRIMARY KEY(term1, term2));");
		}
		Iterator metaTernaries_i=metaTernaries.iterator();
		while (metaTernaries_i.hasNext()){
			String ternaryName=((ISet)metaTernaries_i.next()).getName();
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS "+quoteIdentifier(ternaryName)+" (term1 VARCHAR(100) NOT NULL, term2 VARCHAR(100) NOT NULL, "+
					"term3 VARCHAR(100) NOT NULL, PRIMARY KEY(term1, term2, term3));");
		}
		try{ 
			con.close(); 
		}catch(Exception e){
			throw new QuontoSystemErrorException("Close Connection Error:\n"+ e.getLocalizedMessage());
		}
	}
}
