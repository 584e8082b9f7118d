/*
 * Runs an interactive text console for managing ontologies and querying them. It first reads a
 * settings file into the path fields and the database URL and driver. It then checks the typed
 * user name and password by opening and closing a JDBC connection, and loops reading commands
 * until "exit". The constructor handles ontology life-cycle commands itself and passes every other
 * line to parseCmd, which acts on the instance held in `mastro` and refuses to run while none is
 * open. createTestingAbox writes a synthetic ABox XML file from a TBox, and execTest runs a file
 * of queries and writes each result to its own XML file. Failures are printed and appended to the
 * log file named by errorLogsPath.
 */
package it.uniroma1.dis.quonto.mastro.tool;

import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mastro.IMastroInstance;
import it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml.TokenMgrError;
import it.uniroma1.dis.quonto.mastro.impl.MastroFactory;
import it.uniroma1.dis.quonto.mastro.impl.TBoxManager;
import it.uniroma1.dis.quonto.mastro.service.Encrypter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Console {

	/**
	 * Factory used each time open, create ontology, add Abox or delete builds an instance or
	 * reopens a stored ontology.
	 */
	private MastroFactory mastrofactory = new MastroFactory();
	/**
	 * Instance that later query and inspection commands act on. It stays null until a life-cycle
	 * command assigns it, and each such command replaces it.
	 */
	private IMastroInstance mastro = null;
	/**
	 * Shared domain factory used to build existential roles, attribute domains and ranges, and
	 * value constants from typed names.
	 */
	private DomainFactory domfac = DomainFactory.getFactory();
	/**
	 * JDBC URL from the DBPath setting. Login connects to it unchanged, while "show ontologies"
	 * appends "MastroInfo" to it before connecting.
	 */
	private String url="" ;
	/**
	 * JDBC driver class name from the Driver setting, loaded with Class.forName before each direct
	 * connection.
	 */
	private String driver="";
	/**
	 * Prefix joined directly to TBox and ABox file names, with ".xml" appended and no separator
	 * added. For example "defs/" + "libraryTbox" gives "defs/libraryTbox.xml", so the setting must
	 * end with its own separator.
	 */
	String ontologyDefPath = ""; 
	/**
	 * Prefix for test query files; "test lib" with prefix "tests/" reads "tests/lib.txt".
	 */
	String testingFilePath = ""; 
	/**
	 * Directory for test results; execTest adds "/" + key + ".xml" for each query.
	 */
	String testResultPath = "";
	/**
	 * File that writeOnLogFile appends error entries to.
	 */
	String errorLogsPath = "";
	/**
	 * Console-side flag for embedded minimization, passed to every QueryManager. It lives here
	 * rather than in the instance, so it keeps its value when another ontology is opened.
	 */
	boolean embeddedMinimization=false;



	/**
	 * All work happens in the constructor, which returns after "exit" or when input ends during
	 * login.
	 */
	public static void main(String args[]) {
		new Console();
	}

	public Console() {
		// Settings must be loaded first, because the login step below needs driver and url.
		loadProperties();
		String input = null;
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		input = "";
		boolean login = false;
		String usr = "";
		String pass = "";
		System.out.println("------------------------------------- Mastro Console --------------------------------------------------------------------------------\n");
		// Repeats until a connection with the typed credentials succeeds. The connection is closed
		// at once, so it serves only to check the credentials, which are then reused for every
		// later command.
		while (!login){
			System.out.print("user:            ");
			try {
				usr = stdin.readLine();
				System.out.print("password:        ");
				pass = stdin.readLine();
				// A null read means standard input has ended, so the constructor returns without
				// entering the command loop.
				if (usr == null || pass == null)
					return;
				System.out.println();
				// Any failure from here on, whether a missing driver class, a bad URL or rejected
				// credentials, is caught below and reported the same way as an invalid login.
				Class.forName(driver);
				Connection con = 
					DriverManager.getConnection(url, usr, pass);
				con.close();
				login = true;
			} catch (Exception e) {
				System.out.println("User name and/or password not valid\n");
				writeOnLogFile(e.getLocalizedMessage());
			}
		}
		// Main command loop. Branches match either the whole line, ignoring case, or a
		// case-sensitive prefix, and the first matching branch wins. Lines matching none are
		// passed to parseCmd.
		while (!input.equalsIgnoreCase("exit")) {
			System.out.print("\n"+usr+" :>");
			try {
				input = stdin.readLine();
				System.out.println();
				if (!input.equalsIgnoreCase("exit"))
				{
					if(input.startsWith("open"))
					{
						// "open <name>": the second space-separated token is the ontology name. If
						// it is missing, nextToken throws and the outer handler prints the syntax
						// error.
						StringTokenizer tok = new StringTokenizer(input," ");
						tok.nextToken();
						String ontologyName=tok.nextToken();
						try {
							// The stored ontology is reopened with the login credentials. `mastro`
							// is assigned before the consistency check, so a failing check still
							// leaves the new instance current.
							mastro=mastrofactory.CreateMastroInstance(ontologyName, usr, pass, true);
							mastro.consistencyCheck();
						} catch (Exception e) {
							System.out.println("\n"+e.getLocalizedMessage());
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}	
					}
					else if (input.equalsIgnoreCase("show ontologies"))
					{
						// "show ontologies" connects to a separate database whose URL is url
						// followed by "MastroInfo", and lists distinct names from
						// InformationTable.
						Connection con = null;
						try {
							Class.forName(driver);
							con = 
								DriverManager.getConnection(url+"MastroInfo", usr, pass);
							Statement stmt = con.createStatement();
							String sql = "select distinct ontology_name from InformationTable;";
							ResultSet queryResult = stmt
							.executeQuery(sql);
							// The first next() both tests for an empty result and moves onto the
							// first row, which is why a do-while prints that row before advancing.
							if (!queryResult.next()) {
								System.out.println("You haven't created any ontology yet"+"\n");
								continue;
							}
							System.out.println("Created Ontologies:\n");
							do
							{
								String ontologyName = queryResult.getString(1);
								System.out.println("        "+ontologyName);
							} while(queryResult.next());
							continue;
						} catch (Exception e) {
							// Any failure, such as a missing info database, is reported to the
							// user as having no ontologies, and the real message goes only to the
							// log.
							System.out.println("You haven't created any ontology"+"\n");
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}	
						finally {
							// Runs on every path, including the continue statements above, so the
							// connection is closed whether or not the listing succeeded.
							if (con != null)
								try { con.close(); } catch (SQLException se) {}
						}
					}
					else if(input.equalsIgnoreCase("create for testing Abox"))
					{
						// "create for testing Abox" asks for an ontology name, a TBox file name
						// and a row count. A non-numeric count makes Integer.valueOf throw, which
						// is reported by the catch below. The generated file is only written, not
						// loaded.
						try {
							System.out.print("Ontology name:  (es.: library)    ");
							String ontoname = stdin.readLine();	
							System.out.print("Tbox XML file name :   (es.: libraryTbox)    ");
							String tboxXmlFileName = stdin.readLine();
							System.out.print("Abox dimension (number of instances per set):   (es.: 100)    ");
							int aboxDim = Integer.valueOf(stdin.readLine()).intValue();
							String tboxXmlPath = ontologyDefPath+tboxXmlFileName+".xml";
							createTestingAbox(ontoname, tboxXmlPath, aboxDim);
						}catch (Exception e) {
							System.out.println("\n"+e.getLocalizedMessage());
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}
					}
					else if(input.equalsIgnoreCase("create ontology"))
					{
						// "create ontology" builds a new stored ontology from the TBox XML, then
						// loads the ABox XML. Both file names get ontologyDefPath prepended and
						// ".xml" appended.
						try {
							System.out.print("Ontology name:  (es.: library)    ");
							String ontoname = stdin.readLine();	
							System.out.print("Tbox XML file name :   (es.: libraryTbox)    ");
							String tboxXmlFileName = stdin.readLine();
							String tboxXmlPath = ontologyDefPath+tboxXmlFileName+".xml";
							System.out.print("Abox XML file name:   (es.: libraryTestingAbox)    ");
							String aboxXmlFileName = stdin.readLine();
							String aboxXmlPath = ontologyDefPath+aboxXmlFileName+".xml";
							mastro = mastrofactory
							.CreateMastroInstance(tboxXmlPath,
									ontoname, usr, pass, driver, url);
							// A precondition failure while loading is only reported and keeps the
							// new ontology. Any other load failure deletes the ontology just
							// created. The consistency check after this block runs in both cases.
							try {
								mastro.loadABox(aboxXmlPath);
							} catch (QuontoPreconditionException qpe) {
								System.out.println("\n"+qpe.getLocalizedMessage());
								writeOnLogFile(qpe.getLocalizedMessage());
							} catch (Exception e) {
								mastro.deleteOntology();
								System.out.println("\n"+e.getLocalizedMessage());
								writeOnLogFile(e.getLocalizedMessage());
							}
							mastro.consistencyCheck();
						}catch (Exception e) {
							System.out.println("\n"+e.getLocalizedMessage());
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}
					}
					else if(input.startsWith("add Abox"))
					{
						// "add Abox" matches by prefix, so any text after it on the line is
						// ignored. It reopens the named ontology and loads an extra ABox file into
						// it.
						try {
							System.out.print("Ontology name:  (es.: library)    ");
							String ontoname = stdin.readLine();	
							System.out.print("Abox XML file name:   (es.: libraryAbox)    ");
							String aboxXmlFileName = stdin.readLine();
							String aboxXmlPath = ontologyDefPath+aboxXmlFileName+".xml";
							mastro = mastrofactory.CreateMastroInstance(ontoname, usr, pass, true);
							// Unlike "create ontology", a load failure is only reported: the
							// opened ontology and its data are kept.
							try {
								mastro.loadABox(aboxXmlPath);
							} catch (QuontoPreconditionException qpe) {
								System.out.println("\n"+qpe.getLocalizedMessage());
								writeOnLogFile(qpe.getLocalizedMessage());
							} catch (Exception e) {
								System.out.println("\n"+e.getLocalizedMessage());
								writeOnLogFile(e.getLocalizedMessage());
							}
							mastro.consistencyCheck();
						}catch (Exception e) {
							System.out.println("\n"+e.getLocalizedMessage());
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}
					}
					else if(input.startsWith("delete"))
					{
						// "delete <name>" reopens the named ontology to obtain an instance and
						// then deletes it through that instance, which stays assigned to `mastro`.
						StringTokenizer tok = new StringTokenizer(input," ");
						tok.nextToken();
						String ontologyName=tok.nextToken();
						try {
							mastro=mastrofactory.CreateMastroInstance(ontologyName, usr, pass, true);
							mastro.deleteOntology();
						} 
						catch (Exception e) {
							System.out.println("\n"+e.getLocalizedMessage());
							writeOnLogFile(e.getLocalizedMessage());
							continue;
						}
					}
					else if(input.startsWith("import")){
						// "import <name>" appends ".owl" and passes the bare name to the
						// translator, so the file is resolved against the working directory and
						// not against ontologyDefPath.
						StringTokenizer tok = new StringTokenizer(input," ");
						tok.nextToken();
						String owlFile = tok.nextToken()+".owl";
						try{
							OwlManager owlMan = new OwlManager();
							owlMan.translate(owlFile);


						}catch (Exception e) {
							writeOnLogFile(e.getLocalizedMessage());
							System.out.println("Error:\n" + e.getLocalizedMessage());
							continue; 
						}
					}
					else if(input.startsWith("crypt"))
					{
						// "crypt <text>" prints the encrypted form of the second token only, so
						// any words after it are ignored.
						StringTokenizer tok = new StringTokenizer(input, " ");
						tok.nextToken();
						String password = tok.nextToken();
						Encrypter enc = new Encrypter("ENCRYPTION_KEY");      
						System.out.println( enc.encrypt(password) ); 
					}
					else if(input.startsWith("help"))
					{
						// Prefix match, so "help" followed by anything still prints the usage
						// text.
						help();
					}
					else parseCmd(input);                     
				}
			}
			catch (Exception e) {
				// Catches failures from reading input or splitting tokens in the branches above,
				// for example "delete" with no name, and returns to the prompt.
				System.out.println("Argument sintax error\n");
				continue;
			}
		}
		System.out.println("Have Fun!!!");
	}
	
	/**
	 * Reads ./resources/configuration/Setting.ini relative to the working directory. If reading
	 * fails, the error is printed and logged, and the fields are still assigned from the empty
	 * Properties.
	 */
	private void loadProperties(){
		Properties properties = new Properties();
		try {
			FileInputStream settings = new FileInputStream("./resources/configuration/Setting.ini");
			try {
				properties.load(settings);
			} finally {
				settings.close();
			}
		} catch (Exception e) {
			System.out.println("error: "+e.getMessage());
			// This log call runs before errorLogsPath is assigned below, so it uses the field's
			// initial value.
			writeOnLogFile(e.getLocalizedMessage());
		} 
	
		
		// Properties.get returns null for an absent key, so each missing setting leaves its field
		// null and not "".
		ontologyDefPath = (String)properties.get("OntologyDefPath"); 
		testingFilePath = (String)properties.get("TestingFilePath"); 
		testResultPath = (String)properties.get("TestResultPath");
		errorLogsPath= (String)properties.get("ErrorLogsPath");
		url= (String)properties.get("DBPath");
		driver= (String)properties.get("Driver");

	}

	/**
	 * Writes ontologyDefPath + ontologyName + "TestingAbox.xml" with aboxDim membership rows for
	 * each concept, role, value set and attribute of the TBox. Objects are named "<set>__<index>".
	 * For roles and attributes, the first atomic concept or value set found to include the
	 * relevant domain or range is used as the name source, so the generated pairs reuse objects
	 * from the concept and value-set rows. Any failure propagates to the caller.
	 */
	private void createTestingAbox(String ontologyName, String tboxXmlPath, int aboxDim) throws Exception{
		TBoxManager tboxman = null;
		try {
			tboxman = new TBoxManager(tboxXmlPath);
		}
		catch (Exception e) {
			this.writeOnLogFile(e.getLocalizedMessage());
			// A TBox loading failure is logged and rethrown with the original message appended, so
			// the console shows why the file could not be read.
			throw new QuontoSystemErrorException("error in loading tbox"+e.getLocalizedMessage());
		}
		ITBox tbox = tboxman.getTBox();
		PrintWriter writer = null;
		// createNewFile does nothing if the file exists, and FileOutputStream without append
		// truncates it, so a file from an earlier run is overwritten.
		File file = new File(ontologyDefPath+ontologyName+"TestingAbox.xml"); 
			file.createNewFile();
			writer= new PrintWriter(new FileOutputStream(file)); 
			// The try ends in a finally that closes the writer, so the stream is released even if
			// the TBox walk throws partway through.
			try {
			writer.write("<?xml version='1.0' encoding='UTF-8'?>\n");
			writer.write("<!DOCTYPE abox SYSTEM \"../../DTDs/ABox.dtd\">\n");
			writer.write("<abox>\n");
		Vector concepts = (Vector<AtomicConcept>)tboxman.getConcepts();
		for (int i=0; i<concepts.size(); i++)
		{
			AtomicConcept conc = (AtomicConcept) concepts.get(i);
			String concName = conc.getName();
			// For aboxDim 3 and concept Book this writes objects Book__0, Book__1 and Book__2.
			for (int j = 0; j<aboxDim; j++)
				writer.write("    <CMembership atomicC=\""+concName+"\" "+
							 "object=\""+concName+"__"+j+"\"/>\n");
		}
		Vector roles = (Vector<AtomicRole>)tboxman.getRoles();
		for (int i=0; i<roles.size(); i++)
		{
			AtomicRole role = (AtomicRole) roles.get(i);
			String roleName = role.getName();
			// Roles and attributes whose names begin with "aux_of_" are skipped. Concepts and
			// value sets have no such filter.
			if (roleName.startsWith("aux_of_"))
				continue;
			// The direct existential (flag false) is looked up as the included side of inclusion
			// assertions. The first including side that is an atomic concept other than TopC, in
			// the collection's iteration order, names the left objects.
			ExistentialRole directExist = domfac.getExistentialRole(role, false); 
			Collection inclSet = tbox.getInclusionsCollectionByIncluded(directExist);
			String leftConcName = null;
			Iterator incl_i = inclSet.iterator();
			int j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IConcept dirExIncludingConc = (IConcept) incl.getIncluding();
				if (dirExIncludingConc instanceof AtomicConcept && !dirExIncludingConc.getName().equals("TopC"))
				{
					leftConcName = dirExIncludingConc.getName();
					break;
				}
				j++;
			}
			// When no such inclusion exists, a name built from the role is used. For role writes,
			// the objects become writesLeftObj__0 and so on, which appear in no concept row.
			if (leftConcName == null)
				leftConcName = roleName+"LeftObj";
			// The inverse existential (flag true) picks the concept for the right-hand objects in
			// the same way.
			ExistentialRole inverseExist = domfac.getExistentialRole(role, true); 
			inclSet = tbox.getInclusionsCollectionByIncluded(inverseExist);
			String rightConcName = null;
			incl_i = inclSet.iterator();
			j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IConcept invExIncludingConc = (IConcept) incl.getIncluding();
				if (invExIncludingConc instanceof AtomicConcept && !invExIncludingConc.getName().equals("TopC"))
				{
					rightConcName = invExIncludingConc.getName();
					break;
				}
				j++;
			}
			if (rightConcName == null)
				rightConcName = roleName+"RightObj";
			// Row z pairs left object z with right object z. If writes has domain Author and range
			// Book, this gives writes(Author__0, Book__0) up to index aboxDim-1.
			for (int z = 0; z<aboxDim; z++)
				writer.write("    <RMembership atomicR=\""+roleName+"\" "+
						 "leftObject=\""+leftConcName+"__"+z+"\" "+
						 "rightObject=\""+rightConcName+"__"+z+"\"/>\n");
		}
		// Value sets get aboxDim values each, named like objects, for example Year__0.
		Vector valueSets = (Vector<AtomicValueSet>)tboxman.getValueSets();
		for (int i=0; i<valueSets.size(); i++)
		{
			AtomicValueSet valueSet = (AtomicValueSet) valueSets.get(i);
			String valueSetName = valueSet.getName();
			for (int j = 0; j<aboxDim; j++)
				writer.write("    <VMembership atomicV=\""+valueSetName+"\" "+
							 "value=\""+valueSetName+"__"+j+"\"/>\n");
		}
		// For concept attributes, the attribute domain selects the object concept (excluding
		// TopC), and the attribute range selects the value set (excluding TopD). The fallbacks
		// append "Obj" and "Value" to the attribute name.
		Vector concAttrs = (Vector<ConceptAttribute>)tboxman.getConceptAttributes();
		for (int i=0; i<concAttrs.size(); i++)
		{
			ConceptAttribute concAttr = (ConceptAttribute) concAttrs.get(i);
			String concAttrName = concAttr.getName();
			if (concAttrName.startsWith("aux_of_"))
				continue;
			ConceptAttributeDomain dom = domfac.getConceptAttributeDomain(concAttr); 
			Collection inclSet = tbox.getInclusionsCollectionByIncluded(dom);
			String concName = null;
			Iterator incl_i = inclSet.iterator();
			int j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IConcept domIncludingConc = (IConcept) incl.getIncluding();
				if (domIncludingConc instanceof AtomicConcept && !domIncludingConc.getName().equals("TopC"))
				{
					concName = domIncludingConc.getName();
					break;
				}
				j++;
			}
			if (concName == null)
				concName = concAttrName+"Obj";
			ConceptAttributeRange range = domfac.getConceptAttributeRange(concAttr); 
			inclSet = tbox.getInclusionsCollectionByIncluded(range);
			String valueSetName = null;
			incl_i = inclSet.iterator();
			j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				// Including sides of range inclusions are cast to IValueSet, because a range is
				// included in value sets and not in concepts.
				IValueSet rangeIncludingV = (IValueSet) incl.getIncluding();
				if (rangeIncludingV instanceof AtomicValueSet && !rangeIncludingV.getName().equals("TopD"))
				{
					valueSetName = rangeIncludingV.getName();
					break;
				}
				j++;
			}
			if (valueSetName == null)
				valueSetName = concAttrName+"Value";
			// Row z links object __z of the chosen concept to value __z of the chosen value set,
			// so each attribute gets aboxDim rows.
			for (int z = 0; z<aboxDim; z++)
				writer.write("    <CAMembership atomicCA=\""+concAttrName+"\" "+
						 "object=\""+concName+"__"+z+"\" "+
						 "value=\""+valueSetName+"__"+z+"\"/>\n");
		}
		// Role attributes need three lookups: the direct and inverse role-attribute domains, each
		// turned into an existential role for the left and right concepts, and the range for the
		// value set.
		Vector roleAttrs = (Vector<RoleAttribute>)tboxman.getRoleAttributes();
		for (int i=0; i<roleAttrs.size(); i++)
		{
			RoleAttribute roleAttr = (RoleAttribute) roleAttrs.get(i);
			String roleAttrName = roleAttr.getName();
			if (roleAttrName.startsWith("aux_of_"))
				continue;
			RoleAttributeDomain RAdom = domfac.getRoleAttributeDomain(roleAttr, false); 
			ExistentialRole directDom = domfac.getExistentialRole(RAdom); 
			Collection inclSet = tbox.getInclusionsCollectionByIncluded(directDom);
			String leftConcName = null;
			Iterator incl_i = inclSet.iterator();
			int j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IConcept directDomIncludingConc = (IConcept) incl.getIncluding();
				if (directDomIncludingConc instanceof AtomicConcept && !directDomIncludingConc.getName().equals("TopC"))
				{
					leftConcName = directDomIncludingConc.getName();
					break;
				}
				j++;
			}
			if (leftConcName == null)
				leftConcName = roleAttrName+"LeftObj";
			// The same attribute queried with flag true gives the inverse domain, which names the
			// right-hand objects.
			RAdom = domfac.getRoleAttributeDomain(roleAttr, true); 
			ExistentialRole inverseDom = domfac.getExistentialRole(RAdom); 
			inclSet = tbox.getInclusionsCollectionByIncluded(inverseDom);
			String rightConcName = null;
			incl_i = inclSet.iterator();
			j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IConcept inverseDomIncludingConc = (IConcept) incl.getIncluding();
				if (inverseDomIncludingConc instanceof AtomicConcept && !inverseDomIncludingConc.getName().equals("TopC"))
				{
					rightConcName = inverseDomIncludingConc.getName();
					break;
				}
				j++;
			}
			if (rightConcName == null)
				rightConcName = roleAttrName+"RightObj";
			RoleAttributeRange range = domfac.getRoleAttributeRange(roleAttr); 
			inclSet = tbox.getInclusionsCollectionByIncluded(range);
			String valueSetName = null;
			incl_i = inclSet.iterator();
			j=0;
			while (incl_i.hasNext()) {
				InclusionAssertion incl = (InclusionAssertion) incl_i.next();
				IValueSet rangeIncludingV = (IValueSet) incl.getIncluding();
				if (rangeIncludingV instanceof AtomicValueSet && !rangeIncludingV.getName().equals("TopD"))
				{
					valueSetName = rangeIncludingV.getName();
					break;
				}
				j++;
			}
			if (valueSetName == null)
				valueSetName = roleAttrName+"Value";
			// Each row uses the same index z for the left object, the right object and the value.
			for (int z = 0; z<aboxDim; z++)
				writer.write("    <RAMembership atomicRA=\""+roleAttrName+"\" "+
						 "leftObject=\""+leftConcName+"__"+z+"\" "+
						 "rightObject=\""+rightConcName+"__"+z+"\" "+
						 "value=\""+valueSetName+"__"+z+"\"/>\n" );
		}
		// The closing tag and flush happen only on success. The finally below closes the writer on
		// every path.
		writer.write("</abox>\n");
		writer.flush();		
		}
		   
		finally {
			writer.close();
		}
	}

	/**
	 * Handles every command not recognised by the constructor's loop. Branches that need an
	 * ontology throw QuontoSystemErrorException while `mastro` is null. The catches at the end
	 * print these messages, and any other exception becomes a generic syntax message, so nothing
	 * escapes to the command loop.
	 */
	public void parseCmd(String input) {
		try {
			if (input.startsWith("test"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				// The timing covers the whole test file, including parsing, execution and result
				// writing for each query.
				long time = System.currentTimeMillis();
				StringTokenizer tok = new StringTokenizer(input," ");
				tok.nextToken();
				String file=testingFilePath+tok.nextToken()+".txt";
				try
				{
					execTest(file, testResultPath);
				}catch(QuontoPreconditionException qpe){throw qpe;}
				catch(Exception e)
				{
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
				time = System.currentTimeMillis() - time;
				System.out.println("\nTest completed in: "+time + " ms");
			}
			else if (input.startsWith("minimization"))
			{
				// With an argument, normal and semantic clear the console flag and set the
				// instance's semantic minimization. "embedded" only sets the console flag and
				// leaves the instance setting unchanged.
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				String mode="";
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				if(tok.hasMoreTokens()){
					mode= tok.nextToken();
					try{
						if(mode.equals("normal"))
						{
							embeddedMinimization=false;
							mastro.setSemanticMinimization(false);
						}
						else if(mode.equals("embedded"))
							embeddedMinimization= true;
						else if (mode.equals("semantic"))
						{
							embeddedMinimization= false;
							mastro.setSemanticMinimization(true);
						}
						else{
							System.out.println("Unknown minimization type\n");
						}
					}
					catch (Exception e) {
						writeOnLogFile(e.getLocalizedMessage());
						System.out.println("Error:\n" + e.getLocalizedMessage());
					}
				}
				else{
					try{
						// Without an argument, the embedded flag takes priority. After
						// "minimization semantic" followed by "minimization embedded", this
						// reports embedded even though the instance still has semantic
						// minimization on.
						if(embeddedMinimization)
							mode="embedded";
						else if (mastro.useSemanticMinimization())	
							mode="semantic";
						else
							mode="normal";
					}
					catch(Exception e){
						writeOnLogFile(e.getLocalizedMessage());
						throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
					}
					System.out.println("Query minimization mode:           "+mode+"\n");
				}
			}
			else if (input.startsWith("q("))
			{
				// The whole line is parsed as a data-level query, and the head size of the parsed
				// union gives the number of columns to print.
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try {
					IUnionOfConjunctiveQueries ucq = new QueryManager(mastro, embeddedMinimization)
							.getUCQ(input, false);
					PrintResult(mastro.execDataLevelQuery(ucq), ucq.getHead().size());
				}
				catch (TokenMgrError tme) {
					throw new QuontoSystemErrorException("Token mgr error:\n" + tme.getLocalizedMessage());
				}
				catch(QuontoPreconditionException qpe)
				{
					throw qpe;
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("mq("))
			{
				// substring(1) drops the leading "m", so the parser receives "q(...)" with the
				// meta-level flag set. Unlike the q( branch, precondition exceptions here are
				// wrapped and logged.
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try {
					IUnionOfConjunctiveQueries ucq = new QueryManager(mastro, embeddedMinimization)
							.getUCQ(input.substring(1), true);
					PrintResult(mastro.execMetaLevelQuery(ucq), ucq.getHead().size());
				}
				catch (TokenMgrError tme) {
					throw new QuontoSystemErrorException("Token mgr error:\n" + tme.getLocalizedMessage());
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if(input.startsWith("xmlQuery") || input.startsWith("datalogQuery"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				StringTokenizer tok = new StringTokenizer(input, " ");
				// The array is one shorter when " -m " appears, because that token is skipped. For
				// "datalogQuery -m f1", three tokens give args {"datalogQuery","f1"} and metalevel
				// is set. args[0] is always the command word itself.
				String[] args = new String[input.indexOf(" -m ") > -1
						? tok.countTokens() - 1
						: tok.countTokens()];
				int i = 0;
				boolean metalevel = false;
				while (tok.hasMoreTokens()) {
					String par = tok.nextToken();
					if (par.equals("-m"))
						metalevel = true;
					else
						args[i++] = par;
				}
				try {
					QueryManager qm = new QueryManager(mastro, embeddedMinimization);
					qm.exec(args, metalevel);
				}catch(QuontoPreconditionException qpe){throw qpe;}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("consistency check"))
			{
				// Collects the sets found to be necessarily empty, then runs the consistency check
				// and prints whether the ontology is consistent.
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
					Collection empties = mastro.getEmpties();
					Iterator empties_i = empties.iterator();
					String emptyMsg = "\nTBox definition problems \n\n\n";
					if (!empties.isEmpty())
						emptyMsg += "  The following sets have been found as necessarily empty:\n\n";
					while (empties_i.hasNext())
					{
						ISet empty = (ISet) empties_i.next();
						emptyMsg += "    " + empty.toString() + "\n";
					}
					boolean cons = mastro.consistencyCheck();
					if (cons)
						System.out.println("The ontology is consistent"+"\n");
					else System.out.println("The ontology is not consistent"+"\n");
					return;
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("concepts"))
			{
				// "concepts" is matched ignoring case and prints the name of each ISet returned by
				// the instance, or "No concepts" when there are none. The roles, value sets and
				// attribute listings below follow the same pattern.
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection concepts = mastro.getConcepts();
				Iterator concepts_i = concepts.iterator();
				if (!concepts_i.hasNext())
					System.out.println("    No concepts"+"\n\n");
				while (concepts_i.hasNext())
				{
					String concName= ((ISet) concepts_i.next()).getName();
					System.out.println("    "+concName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("roles"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection roles = mastro.getRoles();
				Iterator roles_i = roles.iterator();
				if (!roles_i.hasNext())
					System.out.println("    No roles"+"\n\n");
				while (roles_i.hasNext())
				{
					String roleName= ((ISet) roles_i.next()).getName();
					System.out.println("    "+roleName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("value sets"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection valueSets = mastro.getValueSets();
				Iterator valueSets_i = valueSets.iterator();
				if (!valueSets_i.hasNext())
					System.out.println("    No value sets"+"\n\n");
				while (valueSets_i.hasNext())
				{
					String valueSetName= ((ISet) valueSets_i.next()).getName();
					System.out.println("    "+valueSetName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("concept attributes"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection concAttrs = mastro.getConceptAttributes();
				Iterator concAttrs_i = concAttrs.iterator();
				if (!concAttrs_i.hasNext())
					System.out.println("    No concept attributes"+"\n\n");
				while (concAttrs_i.hasNext())
				{
					String concAttrName= ((ISet) concAttrs_i.next()).getName();
					System.out.println("    "+concAttrName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("role attributes"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection roleAttrs = mastro.getAllRoleAttributeNames();
				Iterator roleAttrs_i = roleAttrs.iterator();
				if (!roleAttrs_i.hasNext())
					System.out.println("    No role attributes"+"\n\n");
				while (roleAttrs_i.hasNext())
				{
					String roleAttrName= (String) roleAttrs_i.next();
					System.out.println("    "+roleAttrName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("parents"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				// Expected syntax is "parents (Type) 'name'". Type is the text between the first
				// "(" and the last ")" of the second token, and name is the text between the first
				// and last single quote of the whole line. A missing bracket makes substring
				// throw, which ends in the generic syntax message.
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				String type = tok.nextToken();
				type = type.substring(type.indexOf("(") + 1,
						type.lastIndexOf(")"));
				String name = input.substring(input.indexOf("'") + 1,
						input.lastIndexOf("'"));
				try {
					// The name is turned into a value constant, and the result is printed as a
					// single column.
					PrintResult(mastro.parents(type, domfac.getValueConstant(name)), 1);
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("ancestors"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				// Parsed exactly like parents; only the relation asked of the instance differs.
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				String type = tok.nextToken();
				type = type.substring(type.indexOf("(") + 1,
						type.lastIndexOf(")"));
				String name = input.substring(input.indexOf("'") + 1,
						input.lastIndexOf("'"));
				try {
					PrintResult(mastro.ancestors(type, domfac.getValueConstant(name)), 1);
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("children"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				// Same parsing as parents, asking for the constant's children.
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				String type = tok.nextToken();
				type = type.substring(type.indexOf("(") + 1,
						type.lastIndexOf(")"));
				String name = input.substring(input.indexOf("'") + 1,
						input.lastIndexOf("'"));
				try {
					PrintResult(mastro.children(type, domfac.getValueConstant(name)), 1);
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("descendants"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				// Same parsing as parents, asking for the constant's descendants.
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				String type = tok.nextToken();
				type = type.substring(type.indexOf("(") + 1,
						type.lastIndexOf(")"));
				String name = input.substring(input.indexOf("'") + 1,
						input.lastIndexOf("'"));
				try {
					PrintResult(mastro.descendants(type, domfac.getValueConstant(name)), 1);
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all concepts"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				// The "all ..." listings get plain name strings from the instance rather than ISet
				// objects, so elements are cast to String.
				Collection concepts = mastro.getAllConceptNames();
				Iterator concepts_i = concepts.iterator();
				if (!concepts_i.hasNext())
					System.out.println("    No concepts"+"\n\n");
				while (concepts_i.hasNext())
				{
					String concName= (String) concepts_i.next();
					System.out.println("    "+concName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all roles"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection roles = mastro.getAllRoleNames();
				Iterator roles_i = roles.iterator();
				if (!roles_i.hasNext())
					System.out.println("    No roles"+"\n\n");
				while (roles_i.hasNext())
				{
					String roleName= (String) roles_i.next();
					System.out.println("    "+roleName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all value sets"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection valueSets = mastro.getAllValueSetNames();
				Iterator valueSets_i = valueSets.iterator();
				if (!valueSets_i.hasNext())
					System.out.println("    No value sets"+"\n\n");
				while (valueSets_i.hasNext())
				{
					String valueSetName= (String) valueSets_i.next();
					System.out.println("    "+valueSetName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all concept attributes"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection concAttrs = mastro.getAllConceptAttributeNames();
				Iterator concAttrs_i = concAttrs.iterator();
				if (!concAttrs_i.hasNext())
					System.out.println("    No concept attributes"+"\n\n");
				while (concAttrs_i.hasNext())
				{
					String concAttrName= (String) concAttrs_i.next();
					System.out.println("    "+concAttrName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all role attributes"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
				Collection roleAttrs = mastro.getAllRoleAttributeNames();
				Iterator roleAttrs_i = roleAttrs.iterator();
				if (!roleAttrs_i.hasNext())
					System.out.println("    No role attributes"+"\n\n");
				while (roleAttrs_i.hasNext())
				{
					String roleAttrName= (String) roleAttrs_i.next();
					System.out.println("    "+roleAttrName);
				}
				return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.equalsIgnoreCase("all empties"))
			{
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				try
				{
					Collection empties = mastro.getEmpties();
					Iterator empties_i = empties.iterator();
					if (!empties_i.hasNext())
						System.out.println("    No empties"+"\n\n");
					while (empties_i.hasNext())
					{
						// Empty sets are shown with toString rather than getName.
						String emptyName= ((ISet) empties_i.next()).toString();
						System.out.println("    "+emptyName);
					}
					return;
				}catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else if (input.startsWith("includedIn")) {
				if (mastro == null) {
					throw new QuontoSystemErrorException("You have to open an ontology first\n");
				}
				String type = "";
				Constant c1 = null;
				Constant c2 = null;
				StringTokenizer tok = new StringTokenizer(input, " ");
				tok.nextToken();
				type = tok.nextToken();
				type = type.substring(type.indexOf("(") + 1, type.lastIndexOf(")"));
				// Splits the text after the first quote on quote characters. "includedIn (Concept)
				// 'Book' 'Item'" yields "Book", " " and "Item", and the skipped middle token is
				// the gap between the two quoted names.
				tok = new StringTokenizer(input
						.substring(input.indexOf("'") + 1), "'");
				c1 = domfac.getValueConstant(tok.nextToken());
				tok.nextToken();
				c2 = domfac.getValueConstant(tok.nextToken());
				try {
					if (mastro.includedIn(type, c1, c2))
						System.out.println("YES");
					else
						System.out.println("NO");
				}
				catch (Exception e) {
					writeOnLogFile(e.getLocalizedMessage());
					throw new QuontoSystemErrorException("Error:\n" + e.getLocalizedMessage());
				}
			}
			else System.out.println("Comand syntax error (see help)"+"\n");
		}
		catch (QuontoSystemErrorException e)
		{
			// Messages from the branches, such as the "open an ontology first" check, are printed
			// as they are.
			System.out.println(e.getLocalizedMessage());
		}
		catch (QuontoPreconditionException e)
		{
			System.out.println(e.getLocalizedMessage());
		}
		catch (Exception e)
		{
			// Any other exception, such as a missing token or a bad substring index, is shown as a
			// syntax error and is not logged.
			System.out.println("Argument syntax error (see help)"+"\n");
		}
	}
	
	/**
	 * Loads a properties file where each key names a query and each value holds its text.
	 * Properties iterates in hash order, so queries do not run in file order. "mq(" values run at
	 * meta level with the "m" stripped, and all others run at data level. For the line
	 * q1=q(x):-Book(x), the result goes to dir/q1.xml. The first failure stops the remaining
	 * queries and propagates, and the stream is closed in the finally.
	 */
	private void execTest(String file, String dir) throws Exception {
		Properties properties = new Properties();
		FileInputStream fis = null;
		fis = new FileInputStream(file);
		try {
		properties.load(fis);
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String cmd = properties.getProperty(key);
			long time = System.currentTimeMillis();
			IEvaluationResult eva;
			if (cmd.startsWith("mq(")) {
				IUnionOfConjunctiveQueries ucq = new QueryManager(mastro, embeddedMinimization)
						.getUCQ(cmd.substring(1), true);
				eva = mastro.execMetaLevelQuery(ucq);
			}
			else {
				IUnionOfConjunctiveQueries ucq = new QueryManager(mastro, embeddedMinimization)
						.getUCQ(cmd, false);
				eva = mastro.execDataLevelQuery(ucq);
			}
			QueryManager.writeOnResultsFile(eva, dir+"/"+key+".xml");
			time = System.currentTimeMillis() - time;
			System.out.println("Query " + key + " Completed in: " + time + " ms");
			System.out.println("------------------------------------------------------------------------------------------");
		}
		} finally {
			fis.close();
		}
	}

	/**
	 * Prints the usage text, which is the only place the console states each command's syntax.
	 */
	public void help() {
		System.out.print("\n\n"+"crypt <string> -------------------------------------------------------- Crypt the <string>" +"\n");
		System.out.print("create ontology --------------------------------------------------------" +
		"Create a new Ontology"+"\n");
		System.out.print("open <ontology name> ---------------------------------------------------" +
		"Open the ontology <ontology name>"+"\n");
		System.out.print("add Abox -------------------------------------------------------------- " +
		"Load an Abox of a created ontology, adding it to the current one"+"\n");
		System.out.print("create for testing Abox ------------------------------------------------" +
			"Create a xml file of an abox for testing aims "+"\n");
		System.out.print("delete <ontology name> -------------------------------------------------" +
		"Delete the created ontology <ontology name>"+"\n");
		System.out.print("show ontologies ------------------------------------------------------- " +
		"Show the created ontologies"+"\n");
		System.out.print("test <datalogQueriesFile> --------------------------------------------- " +
		"Test with the set of datalog queries in <datalogQueriesFile>"+"\n");
		System.out.print("q(<term>[,<term>*]):-Atom(<term>[,<term>*])[,Atom(<term>[,<term>*])].   " +
		"Datalog query on Data Level"+"\n");
		System.out.print("mq(<term>[,<term>*]):-Atom(<term>[,<term>*])[,Atom(<term>-[,<term>*])]. " +
		"Datalog query on Meta-Data Level"+"\n");
		System.out.print("includedIn (<type>) '<constant1>' '<constant2>' ----------------------- " +
		"Constant1 is included in constant2?\n \t\t           "+("\t\t\t\t\t\t") +"(type is the set type: Concept, Role, ValueSet, ConceptAttribute or RoleAttribute)"+"\n");
		System.out.print("parents (<type>) '<constant>' ----------------------------------------- " +
		"Get constant's parent"+"\n");
		System.out.print("ancestors (<type>) '<constant>' --------------------------------------- " +
		"Get constant's ancestors"+"\n");
		System.out.print("children (<type>) '<constant>' ---------------------------------------- " +
		"Get constant's children"+"\n");
		System.out.print("descendants (<type>) '<constant>' ------------------------------------- " +
		"Get constant's descendants"+"\n");
		System.out.print("concepts -------------------------------------------------------------- " +
		"Get concept names"+"\n");
		System.out.print("roles ----------------------------------------------------------------- " +
		"Get role names"+"\n");
		System.out.print("value sets ------------------------------------------------------------ " +
		"Get value set names"+"\n");
		System.out.print("concept attributes ---------------------------------------------------- " +
		"Get concept attribute names"+"\n");
		System.out.print("role attributes ------------------------------------------------------- " +
		"Get role attribute names"+"\n");
		System.out.print("all concepts ---------------------------------------------------------- " +
		"Get all possible concepts"+"\n");
		System.out.print("all roles ------------------------------------------------------------- " +
		"Get all possible roles"+"\n");
		System.out.print("all value sets -------------------------------------------------------- " +
		"Get all possible value sets"+"\n");
		System.out.print("all concept attributes ------------------------------------------------ " +
		"Get all possible concept attributes"+"\n");
		System.out.print("all role attributes --------------------------------------------------- " +
		"Get all possible role attributes"+"\n");
		System.out.print("all empties --------------------------------------------------------------- " +
		"Get inconsistents (forced to be empty) "+"\n");
		System.out.print("consistency check------------------------------------------------------ " +
		"check the ontology consistency"+"\n");
		
		System.out.print("datalogQuery <queryDatalogFile> --------------------------------------- " +
		"Datalog query from <queryDatalogFile>"+"\n");
		System.out.print("xmlQuery <queryXmlFile> ----------------------------------------------- " +
		"XML query from <queryXmlFile>"+"\n");
		System.out.print("minimization [<minType>] ---------------------------------------------- " +
		"Choose the query minimization mode: normal (default), embedded or semantic "			+"\n"+("                                                                        (without arguments get the current one)")+"\n");
		System.out.println("(import <owlFile> ----------------- (in working progress) ------------- " +
		"Translate <owlFile> from OWL to DL-Lite A)"+"\n");
	}

	/**
	 * Prints each result row as a tuple of columns 1 to ncol, using 1-based indexes. With ncol 2
	 * and two rows, it prints "    (a, b)" and "    (c, d)" on separate lines. The first row is
	 * read without checking nextRow's result, and later rows come from the while loop.
	 */
	private void PrintResult(IEvaluationResult results, int ncol)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		try
		{
		System.out.print("    (");
		results.nextRow();
		Constant con=null;
		con = results.getConstantFromColumn(1);
		System.out.print(con);
		for (int i = 2; i <= ncol; i++) {
			con = results.getConstantFromColumn(i);
			System.out.print(", " + con);
		}
		System.out.print(")");
		while (results.nextRow())
		{
			System.out.print("\n    (");
			con = results.getConstantFromColumn(1);
			System.out.print(con);
			for (int i = 2; i <= ncol; i++) {
				con = results.getConstantFromColumn(i);
				System.out.print(", " + con);
			}	
			System.out.print(")");
		}
		}
		catch (QuontoSystemErrorException e)
		{
			// If reading fails with this exception, the "(" already printed is closed with "no
			// results)" and the message is logged.
			System.out.print("no results)");
			writeOnLogFile(e.getLocalizedMessage());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// A newline is always printed, so the next prompt starts on its own line.
		System.out.print("\n");
	}
	
	/**
	 * Appends one "error:" entry to errorLogsPath, creating the file if needed. A failure to write
	 * is printed and not thrown, so logging never interrupts the command that reported the error.
	 * A null message is written as "null".
	 */
	void writeOnLogFile(String error)
	{
		PrintWriter writer = null;
		try {
			File file = new File(errorLogsPath); 
			file.createNewFile();
			writer= new PrintWriter(new FileOutputStream(file, true)); 
			writer.write("\n"+"error:    "+error+"\n");
		} catch (Exception e) {
			System.out.println("error: "+e.getMessage()); 
		}
		finally
		{
			if (writer != null)
				writer.close();
		}
	}
	
}
