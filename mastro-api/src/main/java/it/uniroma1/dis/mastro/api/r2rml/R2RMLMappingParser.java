/*
 * Reads a Turtle R2RML file with Jena and turns it into GAV mappings over a TBox and a database.
 * createListTriplesMap groups the statements of named subjects into triples-map records holding
 * logical table, subject map and predicate-object map IDs, and copies any driver, url, username
 * and password objects into static fields along the way. precomputeStatementMap indexes blank-node
 * statements so their parts can be looked up by ID. convertR2RMLintoGAVMappings must call
 * getDataSourceManager only after that grouping, since it reads the static settings, and then
 * builds one mapping per triples map; getABox wraps the result in an ABox.
 */
package it.uniroma1.dis.mastro.api.r2rml;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.r2rml.impl.MappingTriplesMap;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMapping;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.util.FileManager;

public class R2RMLMappingParser {
	
/**
 * Connection settings shared by every call; createListTriplesMap sets them and nothing resets
 * them, so a later file lacking a setting keeps the value read from an earlier one.
 */
private 	static String driver = null;
private 	static String url = null;
private 	static String username = null;
private 	static String password = null;
/**
 * Manager built by the last conversion; getABox hands it to the ABox.
 */
private  static  AbstractDataSourceManager adsm = null;
	

/**
 * Builds one record per named subject, in statement order. A subject seen for the first time is
 * added with whatever mapping ID its statement carries. Later logicalTable, subjectMap or
 * predicateObjectMap statements copy the earlier fields into a fresh record, add the new ID and
 * replace the old entry. A second logical table or subject map, or a repeated predicate-object map
 * ID, for one subject throws UnsupportedOperationException. Every named subject gets an entry,
 * even one with no mapping predicates.
 */
private static List <MappingTriplesMap> createListTriplesMap(Model model){
	List <MappingTriplesMap> mappingID = new LinkedList<MappingTriplesMap>();
	StmtIterator si = model.listStatements();
	while (si.hasNext())	{
		Statement s = si.nextStatement();
         Resource r = s.getSubject();
         Property p = s.getPredicate();
        if (!r.isAnon()) {
    	   // contains and indexOf below are called with this fresh record that holds only the
    	   // local name, so merging depends on how MappingTriplesMap defines equality.
    	   MappingTriplesMap newMap = new MappingTriplesMap(r.getLocalName());
    	   // Connection settings are taken from any statement of a named subject.
    	   if (p.getLocalName().equals("driver")) 
    		   R2RMLMappingParser.driver=s.getObject().toString();
    	   if (p.getLocalName().equals("url")) 
    		   R2RMLMappingParser.url=s.getObject().toString();
    	   if (p.getLocalName().equals("username")) 
    		   R2RMLMappingParser.username=s.getObject().toString();
    	   if (p.getLocalName().equals("password")) 
    		   R2RMLMappingParser.password=s.getObject().toString();
           // Other predicates on a known subject, the connection settings among them, leave the
           // list as it is.
           if (mappingID.contains(newMap)) {
        	   int index = mappingID.indexOf(newMap);
        	   MappingTriplesMap oldMap = mappingID.get(index);
        	   if (p.getLocalName().equals("logicalTable")) {
        		   if (oldMap.getLogicalTableID()!=null)
        			   throw new UnsupportedOperationException("Two mapping with ID: " +r.getLocalName()+ "! ");
        		newMap.setLogicalTableID(s.getObject().toString());
        		if (oldMap.getSubjectMapID()!=null) 
        			newMap.setSubjectMapID(oldMap.getSubjectMapID());
        		if (oldMap.getListPredicateObjectMapID().size()>0)
        			newMap.setListPredicateObjectMapID(oldMap.getListPredicateObjectMapID());
        	   }
        	   if (p.getLocalName().equals("subjectMap"))  {
        		if (oldMap.getLogicalTableID()!=null) 
    				newMap.setLogicalTableID(oldMap.getLogicalTableID());
    			if (oldMap.getSubjectMapID()!=null) 
        			throw new UnsupportedOperationException("Two mapping with ID: " +r.getLocalName()+ "! ");
        		newMap.setSubjectMapID(s.getObject().toString());
        		if (oldMap.getListPredicateObjectMapID().size()>0)
        			newMap.setListPredicateObjectMapID(oldMap.getListPredicateObjectMapID());
          	   }
        	   if (p.getLocalName().equals("predicateObjectMap"))  {
        		   if (oldMap.getLogicalTableID()!=null) 
       				newMap.setLogicalTableID(oldMap.getLogicalTableID());
       			if (oldMap.getSubjectMapID()!=null) 
		        		newMap.setSubjectMapID(oldMap.getSubjectMapID());
       			if (oldMap.getListPredicateObjectMapID().size()>0) 
	        	{
	        		if (oldMap.getListPredicateObjectMapID().contains(s.getObject().toString()))
	        			throw new UnsupportedOperationException("Two mapping with ID: " +r.getLocalName()+ "! ");
	        		else {
	        			// The ID is appended to the old record's list, which the merged record
	        			// then takes over, so both records refer to the same list.
	        			oldMap.addPredicateObjectMapID(s.getObject().toString());
	        			newMap.setListPredicateObjectMapID(oldMap.getListPredicateObjectMapID());
	        		}
	        	}
        		else { 
	        			oldMap.addPredicateObjectMapID(s.getObject().toString());
	        			newMap.setListPredicateObjectMapID(oldMap.getListPredicateObjectMapID());
	        	}	
          	   }
        	   // For the three mapping predicates, the old entry is replaced by the merged one and
        	   // appended, so the list order follows each subject's last mapping update.
        	   if (p.getLocalName().equals("logicalTable") || p.getLocalName().equals("subjectMap")
        			   || p.getLocalName().equals("predicateObjectMap")) {
        		   mappingID.remove(index);
        		   mappingID.add(newMap);
        	   }
           }
           else {
        		if (p.getLocalName().equals("logicalTable")) {
        			newMap.setLogicalTableID(s.getObject().toString());
        		}
        		if (p.getLocalName().equals("subjectMap"))  
        			newMap.setSubjectMapID(s.getObject().toString());
        		if (p.getLocalName().equals("predicateObjectMap"))  {
         			newMap.addPredicateObjectMapID(s.getObject().toString());
         		}
        		mappingID.add(newMap);
           }
        }
	}
	return mappingID;
	  
}

/**
 * Indexes statements of blank-node subjects under "<blank label> <predicate local name>", such as
 * "b0 template", so the conversion can reach a logical table, subject map, predicate-object map or
 * object map by its stored ID. If a blank node repeats a predicate, the last statement wins.
 */
private static Map<String,Statement>precomputeStatementMap(Model model) {
		Map<String, Statement> out = new HashMap<String, Statement>();
		StmtIterator si = model.listStatements();
		while (si.hasNext()) {
			Statement s = si.nextStatement();
	        Resource r = s.getSubject();
	        if (r.isAnon()) {
	        	out.put(r.getId().getLabelString() + " " + s.getPredicate().getLocalName(), s);
	        }
		}
		return out;
	}
	
/**
 * Returns the text before the first '(', so "person(ID,NAME)" gives "person"; throws when there is
 * no '('.
 */
private static String getFunctor(String s)
{
	int index=s.indexOf("(");
	if (index==-1) 
		throw new UnsupportedOperationException(
				"Wrong syntax for the string " + s + ": it must have the following syntax: functor(Field1,Field2,...,Fieldn)");
	return s.substring(0,index);
	
}

private static String getName(String s) {
    	int index=s.indexOf("#"); 
    	s= s.substring(index+1,s.length());
    	index=s.indexOf(":"); 
    	s= s.substring(index+1,s.length());
    	// an IRI whose namespace ends with '/' keeps its path up to here: the local name follows the last '/'
    	return s.substring(s.lastIndexOf('/')+1);
    }
    
/**
 * Takes the text between the first '(' and the first ')', splits it on commas and trims each part,
 * so "person(ID, NAME )" gives ["ID", "NAME"]. Throws when either parenthesis is missing; "f()"
 * gives a single empty string.
 */
private static String[] getSQLVariables(String s) {
    	int startIndex=s.indexOf("(");
    	int endIndex=s.indexOf(")");
    	if (startIndex==(-1) || endIndex==(-1))
    		throw new UnsupportedOperationException(
    				"Wrong syntax for the string " + s + ": it must have the following syntax: functor(Field1,Field2,...,Fieldn)");
    	s=s.substring(startIndex+1, endIndex);	
    	String[] out=s.split(",");
    	for (int cont=0;cont<out.length;cont++){
    		out[cont]=out[cont].trim();
    	}
    	return out;
}

/**
 * Puts the column names, joined by ", ", between SELECT and FROM: table "T" with {ID, NAME} gives
 * "SELECT ID, NAME FROM T". The conversion passes a HashSet, so column order follows set iteration
 * and a field used twice appears once.
 */
private static String createSQLQuery(String tableName, Collection<String> selectName)
{
	String out="SELECT ";
	Iterator<String> it1=selectName.iterator();
	while (it1.hasNext())
	{
		String current=it1.next();
		out+=current;
		if (it1.hasNext()) out+=", ";
	}
	out+= " FROM " + tableName;
	return out;
	
}

	
/**
 * For each triples map, takes the logical table's sqlQuery if present, otherwise a SELECT over its
 * tableName with every field named in the templates and columns used. The subject map must have a
 * template, which becomes the term mapping for variable X. With a class the head is one concept
 * atom over X; without one, each predicate-object map adds a role atom (template object) or an
 * attribute atom (column object) over X and Y0, Y1, and so on. Missing required elements throw
 * UnsupportedOperationException.
 */
public static Collection<IMapping> convertR2RMLintoGAVMappings(IMappingDomainFactory df, ITBox tbox, AbstractDataSourceManager manager, String R2RMLFile) 
			throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, 
			UnsupportedLanguageException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		List<IMapping> out = new LinkedList<IMapping>();
		Model model = ModelFactory.createDefaultModel();
		// The finally block closes the stream whether or not Turtle parsing succeeds.
		InputStream in = FileManager.get().open(R2RMLFile);
	       try {
	    	   model.read(in, null, "TURTLE" );
	       } finally {
	    	   if (in != null) {
	    		   try { in.close(); } catch (IOException e) { }
	    	   }
	       }
	       List <MappingTriplesMap> tm= createListTriplesMap(model);
	       // Must follow createListTriplesMap, which fills the static settings that
	       // getDataSourceManager checks; the manager argument is replaced by this one.
	       adsm=getDataSourceManager(df);
	       manager=adsm;
	       Map<String, Statement> map = precomputeStatementMap(model);
	       Iterator<MappingTriplesMap> it1=tm.iterator();
	       while (it1.hasNext())
	       {
	    	   String tableName="";
	    	   Set<String> selectNames=new HashSet<String>();
	    	   boolean createSQLQuery=false;
	    	   String sqlQuery="";
	    	   MappingTriplesMap cloneM=it1.next();
	    	   // DBINFO gets an entry like any named subject in createListTriplesMap but yields no
	    	   // mapping.
	    	   if (cloneM.getName().equals("DBINFO")) continue;
	    	   
	 	       //creare l'sql query
	 	       if (map.get(cloneM.getLogicalTableID() + " " +  "sqlQuery")==null && map.get(cloneM.getLogicalTableID() + " " + "tableName")==null)
	 	    		 throw new UnsupportedOperationException("sqlQuery or tableName element for LogicalTable must be declared for mapping with ID: "+cloneM.getName());
	 	       else {
	 	    	   // sqlQuery takes precedence when the logical table declares both it and
	 	    	   // tableName.
	 	    	   if (map.get(cloneM.getLogicalTableID() + " " +  "sqlQuery")!=null)
	 	    		 sqlQuery = map.get(cloneM.getLogicalTableID() + " " +  "sqlQuery").getObject().toString();
	 	    	   else 
				       createSQLQuery=true;
	 	       }
	 	      if (map.get(cloneM.getSubjectMapID() + " " +  "template")==null)
  	    		 throw new UnsupportedOperationException("template element must be declared in the SubjectMap for mapping with ID: "+cloneM.getName());
	 	      String firstFunctors=map.get(cloneM.getSubjectMapID() + " " + "template").getObject().toString();
	 	      // With only tableName, the subject template's fields start the column set; each
	 	      // predicate-object map below adds its own.
	 	      if (createSQLQuery) {
	  	    	   tableName= map.get(cloneM.getLogicalTableID() + " " + "tableName").getObject().toString();
	  	    	   selectNames.addAll(Arrays.asList(getSQLVariables(firstFunctors)));
	  	       }
	 	      if (map.get(cloneM.getSubjectMapID() + " " +  "class")!=null)
	 	      {
	 	    	String name = getName(map.get(cloneM.getSubjectMapID() + " " + "class").getObject().toString());
	 	    	AtomicConcept concept = df.getAtomicConcept(name);
	 	    	Variable x = df.getVariable("X");
				IAtom atom = df.getUnaryAtom(concept, x);
				IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
				head.addConjunctedAtom(atom);
				TermMapping om1 = df.getObjectMapping(x, getFunctor(firstFunctors),getSQLVariables(firstFunctors));
				if (createSQLQuery) {
					sqlQuery = createSQLQuery(tableName, selectNames);
				}
				out.add(df.getGeneralGAVMapping(cloneM.getName(), head, new TermMapping[]{om1}, sqlQuery, tbox, manager));
	 	       }
	 	       else {
	 	    	  	  List<String> pomList = cloneM.getListPredicateObjectMapID();
	 	    	  	  Iterator<String> itt=pomList.iterator();
	 	    	  	  // Slot 0 holds the subject term mapping and slot cont+1 the mapping of the
	 	    	  	  // cont-th predicate-object map, so two maps give three entries matching X,
	 	    	  	  // Y0 and Y1.
	 	    	  	  TermMapping[] termm = new TermMapping[pomList.size()+1];
	 	    	  	  IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
	 	    	  	  Variable x = df.getVariable("X");
	 	    	  	  TermMapping om1 = df.getObjectMapping(x, getFunctor(firstFunctors), getSQLVariables(firstFunctors));
	 	    	  	  termm[0]=om1;
	 	    	  	  int cont=0;
	 	    	  	  if (pomList.size()==0) 
	 	    	  		 throw new UnsupportedOperationException("Syntax problem for mapping with ID: "+ cloneM.getName());
	 			       while (itt.hasNext()) {
	 				      String currentPom = itt.next();
	 				      if (map.get(currentPom + " " +  "predicate")==null) 
			 	    		   	throw new UnsupportedOperationException("Wrong syntax for mapping with ID: "+ cloneM.getName());
			 		      String name = getName(map.get(currentPom + " " + "predicate").getObject().toString());
			 		      if (map.get(currentPom + " " + "objectMap")==null)
			 		    	  throw new UnsupportedOperationException("Wrong syntax for mapping with ID: "+ cloneM.getName());
				 		  String objectMapID=map.get(currentPom + " " + "objectMap").getObject().toString();
				 		  // A template object gives a role atom linking X to a new Y; otherwise
				 		  // the object map must carry a column, which gives an attribute atom
				 		  // whose value mapping is typed xsd:string.
				 		  if (map.get(objectMapID + " " +  "template")!=null)
				 		  {
				 			  String secondFunctors = map.get(objectMapID + " " + "template").getObject().toString();
				 			  AtomicRole role = df.getAtomicRole(name);
				 			  Variable y = df.getVariable("Y" + cont);
				 			  IAtom atom = df.getBinaryAtom(role, x, y);
				 			  head.addConjunctedAtom(atom);
				 			  if (createSQLQuery) {
				 				  selectNames.addAll(Arrays.asList(getSQLVariables(secondFunctors)));
				 			  }
				  	    	  om1 = df.getObjectMapping(y, getFunctor(secondFunctors), getSQLVariables(secondFunctors));
				  	    	  termm[cont+1]=om1;
				 		  }
				 		  else {
				 			String field ;
				 			 ConceptAttribute ca;
				 			  if (map.get(objectMapID + " " + "column")!=null) {
				 				  field = map.get(objectMapID + " " + "column").getObject().toString();
				 				  ca = df.getConceptAttribute(name);
				 					 Variable y = df.getVariable("Y" + cont);
					 			  IAtom atom = df.getBinaryAtom(ca, x, y);
					 			  head.addConjunctedAtom(atom);
				 			  	  TermMapping vm1 = df.getValueMapping(y, field.trim(),"xsd:string"); // how to set the type????????
					 			  termm[cont+1]=vm1;
					 			 if (createSQLQuery) {
					 		  			   // The raw column text goes into the select list, while
					 		  			   // the value mapping above uses its trimmed form.
					 		  			   selectNames.add(field);
					 		  			 }
				 			  }
				 			  else throw new UnsupportedOperationException("Wrong syntax for mapping with ID: "+ cloneM.getName());
				  	    	 }
				   cont++;
	 			    }
	 			   // Built only after every predicate-object map has added its fields.
	 			   if (createSQLQuery) {
	 				   sqlQuery = createSQLQuery(tableName, selectNames);
	 			   }
	 			out.add(df.getGeneralGAVMapping(cloneM.getName(), head, termm, sqlQuery, tbox, manager));
	 	       }
	       }

		return out;
	}


	/**
	 * Builds a data source manager from the static connection settings; each of the four must be
	 * set, else MastroRuntimeException is thrown. The manager class is chosen by exact match on
	 * the driver class name, two of the names lead to the same class, and an unknown name throws.
	 */
	public static AbstractDataSourceManager getDataSourceManager(IDomainFactory df) throws SQLException, ClassNotFoundException, DataLevelConfigurationException {
		if (R2RMLMappingParser.driver == null) {
			throw new  MastroRuntimeException("Parser not ready: cannot find db driver");
		}
		if (R2RMLMappingParser.url == null) {
			throw new MastroRuntimeException("Parser not ready: canot find db url");
			
		}
		if (R2RMLMappingParser.username == null) {
			throw new MastroRuntimeException("Parser not ready: cannot find db username");
		}		
		
		if (R2RMLMappingParser.password == null) {
			throw new MastroRuntimeException("Parser not ready: cannot find db password");	
		}	
		R2RMLMappingParser.driver.equals("");

		if (R2RMLMappingParser.driver.equals("com.ibm.db2.jcc.DB2Driver")) 
			return new DB2DataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url
				, R2RMLMappingParser.username, R2RMLMappingParser.password);
		
		if (R2RMLMappingParser.driver.equals("com.mysql.jdbc.Driver")) 
			return new MySqlDataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url
				, R2RMLMappingParser.username, R2RMLMappingParser.password);
		
		if (R2RMLMappingParser.driver.equals("org.postgresql.Driver")) 
			return new PostgresDataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url
				, R2RMLMappingParser.username, R2RMLMappingParser.password);
		
		if (R2RMLMappingParser.driver.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) 
			return new SQLServerDataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url
				, R2RMLMappingParser.username, R2RMLMappingParser.password);
		
		if (driver.equals("net.sourceforge.jtds.jdbc.Driver")) 
			return new SQLServerDataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url
					, R2RMLMappingParser.username, R2RMLMappingParser.password);
		
		if (R2RMLMappingParser.driver.equals("org.apache.derby.jdbc.EmbeddedDriver"))
			return new DerbyDataSourceManager(df, R2RMLMappingParser.driver, R2RMLMappingParser.url, R2RMLMappingParser.username, R2RMLMappingParser.password);

		throw new  MastroRuntimeException("Cannot find JDBC driver: " + R2RMLMappingParser.driver);
	}
	
	/**
	 * The adsm value passed in is replaced during conversion, so the ABox gets the manager built
	 * from this file's settings; only GeneralGAVMapping results are kept.
	 */
	public static IABox getABox (String file, IMappingDomainFactory df, ITBox tbox)
		throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, 
			UnsupportedLanguageException, SQLException, ClassNotFoundException, DataLevelConfigurationException, IOException, DataLevelSQLError 
	{
		  Collection<IMapping> coll = convertR2RMLintoGAVMappings(df, tbox, adsm, file);
		  Collection<GeneralGAVMapping> coll2 = new HashSet<GeneralGAVMapping>();
	      for (IMapping m : coll)
	      {
	    	  if (m instanceof GeneralGAVMapping) 
	    		  coll2.add((GeneralGAVMapping) m);
	      }
	      return new NewGAVMappingABox(df, coll2, adsm, tbox);
	}
	
    /**
     * Loads a sample mapping file against a TBox where the existential of role HasName and the
     * domain of attribute HasDate are each included in Person; the returned ABox is discarded.
     */
    public static void main(String[] args) throws IOException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException, DataLevelConfigurationException, SQLException, ClassNotFoundException, DataLevelSQLError
    {
    	String R2RMLfile ="./src/main/resources/R2RMLParserTest/AllElementsTest.r2rml";
    	IMappingDomainFactory df= new MappingDomainFactory();
    	AtomicConcept concept = df.getAtomicConcept("Person");
        AtomicRole role = df.getAtomicRole("HasName");
        ConceptAttribute attribute = df.getConceptAttribute("HasDate");
        ITBoxAssertion isa = df.getInclusionAssertion(df.getExistentialRole(role), concept);
		ITBoxAssertion isa1= df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), concept);
	    ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa1);
    	getABox(R2RMLfile, df, tbox);
    	
    	 
    }


	
	public static String getDataSourceSchemaName(String aboxFileName) {
		return "";
	}	
}
