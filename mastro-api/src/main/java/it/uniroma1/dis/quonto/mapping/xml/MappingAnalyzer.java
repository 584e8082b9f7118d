/*
 * Checks an ontology-to-database mapping specification and produces an HTML problem report.
 * analyze reads a properties file, parses the TBox, the XML mapping file, the primitive views and
 * the data source schema, then runs each parser section and each semantic check. Every problem
 * becomes a row in contentHtml, and ontology predicates that no mapping uses become rows in
 * contentHtmlTbox. checkSafenessViews must run before checkFunctorTypes, because it fills the
 * shared dataTypes map that the functor check reads. The report strings and row counters are never
 * reset, so one instance yields one report.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;

import it.uniroma1.dis.mastro.api.tools.GT;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Analyzes the XML mapping specification named in a properties file
 * and writes an HTML report of the problems found.
 */
public class MappingAnalyzer {

    /**
     * Maps each view predicate to one type string per SelectExpressionItem of its SQL, in select
     * order. It is filled by checkSafenessViews and read by checkFunctorTypes, and stays null
     * until analyze or analyzeAndReport assigns it.
     */
    private Map<Predicate, List<String>> dataTypes;

    /**
     * Highlight colour for names inside report messages; getHTMLColorString turns it into
     * "#6f0a19" (111 is 6f, 10 is a padded to 0a, 25 is 19).
     */
    private static final Color COLOR_RED = new Color(111,10,25);

    /**
     * Labels for the main report table: ERROR and WARNING fill the Type column, and the remaining
     * labels fill the Description column to name the area a row concerns.
     */
    private static final String ABOX = "ABox";
    private static final String ERROR = "Error";
    private static final String WARNING = "Warning";
    private static final String IO = "Input/Output";
    private static final String VIEW = "View";
    private static final String MAPPING = "Mapping";
    private static final String FUNCTOR = "Functor";
    private static final String KEY = "Key";
    private static final String JOIN = "Join";
    private static final String INCLUSION = "Inclusion";
    private static final String DENIAL = "Denial";
    private static final String ONTOLOGYPREDICATEMAPPING = "Ontology Predicate Mapping";
    private static final String DISJOINTNESS = "Disjointness";
    private static final String PRIMITIVEVIEWDERIVED = "Derived Primitive View";
    private static final String ONTOLOGYPREDICATE = "Ontology Predicate";
    private static final String OBDAVERSION = "OBDA Version";
    private static final String ONTOLOGYPREDICATEMAPPINGDERIVED = "Derived Ontology Predicate Mapping";
    private static final String DATASOURCESPECIFICATION = "Data Source Specification";
    private static final String DATASOURCESCHEMA = "Data Source Schema";
    private static final String BLOCKEDMAPPING = "Blocked Mapping";
    private static final String BLOCK = "Block";
    
    /**
     * Values for the Predicate Type column of the TBox table written by checkTbox.
     */
    private static final String CONCEPT = "Concept";
    private static final String ROLE = "Role";
    private static final String ATTRIBUTE = "Attribute";
    
    /**
     * Opening of the main report, with styling and the header row of a four-column table;
     * addHtmlReport appends rows to it. analyze closes it with a table end followed by
     * contentHtmlTbox, while analyzeAndReport closes it without the TBox table.
     */
    private String contentHtml = "<html>" +
                                 "<head>" +
                                 "<style>" +
                                 "table {" +
                                 "    border: none;" +
                                 "    width: 100%;" +
                                 "}" +
                                 "td, th {" +
                                 "    border: none;" +
                                 "    border-bottom: 1px solid #dddddd;" +
                                 "    text-align: left;" +
                                 "    padding: 8px;" +
                                 "}" +
                                 "</style>" +
                                 "</head>" +
                                 "<body>" +  
                                 "<table><tr>" +
                                 "<th><b>ID</b></th>" +
                                 "<th><b>Type</b></th>" +
                                 "<th><b>Description</b></th>"+
                                 "<th><b>Message</b></th>"+
                                 "<tr/>";
    
    /**
     * Header of the second table, which lists ontology predicates that no mapping head uses;
     * checkTbox fills it and only analyze adds it to the output.
     */
    private String contentHtmlTbox = 
            "<h1>Predicates in the ontology which are not in the mappings</h1>"+
            "<table style=\"width:100%;\" border=1><tr>" +
            "<th></b>ID</b></th>" +
             "<th></b>Predicate Type</b></th>" +
            "<th></b>Predicate Name</b></th>" +
            "<tr/>";

    /**
     * Row numbers of the main table and the TBox table; the post-increment in the add methods
     * makes the first row show 1.
     */
    private int id = 1;
    private int idT = 1;

    /**
     * Appends one row numbered with id. The arguments go in unchanged, so callers escape '<' and
     * '>' in text taken from inputs themselves while keeping their own font and bold markup
     * active.
     */
    private void addHtmlReport(String type,String description, String message){
        contentHtml = contentHtml + "<tr><td >"+ id++ + "</td>"+ "<td>" + type+ "</td>" +
                                    "<td>"+description+"</td>"+"<td>"+message+"</td></tr>";
    }
    
    /**
     * Appends one row numbered with idT; the predicate type and name are inserted without
     * escaping.
     */
    private void addHtmlTBoxReport(String predicateType, String predicateName){
        contentHtmlTbox = contentHtmlTbox + "<tr><td >"+ idT++ + "</td>"+ "<td>" + predicateType+ "</td>" +
                                    "<td>"+predicateName+"</td></tr>";
    }

    /**
     * Integer.toHexString gives lowercase hex without padding, so a component below 16 produces
     * one digit and gets a leading zero. This keeps the result at exactly six digits after '#';
     * for example (111,10,25) gives "#6f0a19".
     */
    public static String getHTMLColorString(Color color) {
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());

        return "#"
                + (red.length() == 1 ? "0" + red : red)
                + (green.length() == 1 ? "0" + green : green)
                + (blue.length() == 1 ? "0" + blue : blue);
    }

    /**
     * Runs the schema, view, mapping and functor checks on inputs that are already built, and
     * returns the HTML instead of passing it on. It adds no TBox coverage table, and an exception
     * from reading the schema propagates to the caller rather than becoming a report row.
     */
    public String analyzeAndReport(AbstractDataSourceManager manager,
            String datasourceSchemaFile, 
            List<ViewDefinition> vds, 
            List<MappingAssertion> mappings,ITBox tbox) throws 
                FileNotFoundException, IOException, 
                ClassNotFoundException, SAXException, 
                SQLException, DataLevelConfigurationException {

        DataSourceAnalyzer dsa = new DataSourceAnalyzer(manager);

        // Only a PostgresDataSourceManager gets "public" as default schema; other managers keep
        // whatever default DataSourceAnalyzer starts with.
        if(manager instanceof PostgresDataSourceManager){
            dsa.setDefaultSchema("public");
        }

        // The schema must be read before checkSafenessViews, which asks dsa for column types.
        dsa.read(datasourceSchemaFile);

        // Must precede checkFunctorTypes, which looks up argument types in this.dataTypes.
        this.dataTypes = checkSafenessViews(vds, dsa);

        checkMappings(mappings,vds,tbox);

        checkFunctorTypes(mappings);

        contentHtml = contentHtml +"</body></table></html>";

        return contentHtml;
    }

    /**
     * Full command-line analysis. Five early stages are fatal: the TBox, the XML syntax, the data
     * source manager, the primitive views and their translation into view definitions. If any of
     * them fails, the error is printed and the JVM exits with status 1. Every later stage catches
     * its own exception, records an ERROR row and moves on, so one report can list many
     * independent failures.
     */
    public void analyze(String propertiesPath,String reportPath) throws IOException {

        // Read properties file
        Properties prop = new Properties();
        // try-with-resources closes the stream; an unreadable or absent file throws IOException
        // out of analyze.
        try (FileInputStream propIn = new FileInputStream(new File(propertiesPath))) {
            prop.load(propIn);
        }

        // Properties.getProperty returns null for an absent key, and these values are passed on
        // unchanged.
        String mapping_file = prop.getProperty("input.file.mappings");
        String tboxFileName = prop.getProperty("input.file.tbox");
        String xmlSchemaPath = prop.getProperty("input.file.datasourceschema");

        IDomainFactory df = DomainFactory.getFactory();


        // TBOX
        String logFile = "";
        // These values and the two lists are only handed to the TBox parser; nothing below reads
        // them afterwards.
        String constraints = "";
        List<String> rejected = new LinkedList<>();
        List<String> approximated = new LinkedList<>();

        ITBox tbox = null;

        // This one symbol manager is shared by the unfolder factory and by every later parser call
        // that takes a SymbolManager.
        SymbolManager symbolManager = SymbolManager.getSymbolManager("mappingParser");

        MastroUnfolderFactory factory = new MastroUnfolderFactory(symbolManager);

        System.out.println("Parsing TBox file...");
        // A null TBox is turned into an exception so that it takes the same exit path as a parse
        // failure; past this block tbox is non-null.
        try{
            tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, tboxFileName,logFile,constraints,rejected,approximated);
            if(tbox==null)
                throw new Exception("Null TBox");
            System.out.println("TBox file is correct.");
        }
        catch(Exception e1){
            System.err.println("TBox file error! " + e1.getMessage());
            e1.printStackTrace();
            System.out.println("Cannot continue analysis: exiting.");
            System.exit(1);
        }

        System.out.println("Parsing mappings file...");
        // A syntax error here is fatal. The resulting Document is used later only by
        // getOBDAVersion, while the other parser calls take the file path.
        DOMParser domp = new DOMParser();
        try {
            domp.parse(mapping_file);
        } catch (SAXException | IOException e) {
            System.err.println("XML file syntax error! " + e.getMessage());
            e.printStackTrace();
            System.out.println("Cannot continue analysis: exiting.");
            System.exit(1);
        }
        Document doc = domp.getDocument();
        AbstractDataSourceManager dsManager = null;
        try{
            // A null manager is turned into an exception so that it leaves through the same exit
            // path as a thrown error.
            dsManager = MappingRewriterParser.getDataSourceManager(df, mapping_file);
            if(dsManager==null)
                throw new RuntimeException("Null Data Source Manager.");
        }
        catch(Exception e){
            System.err.println("Data source manager error! " + e.getMessage());
            e.printStackTrace();
            System.out.println("Cannot continue analysis: exiting.");
            System.exit(1);
        }

        // The empty initial list is replaced by the parser result; on failure the method exits, so
        // pvsList is the parsed list from here on.
        List<PrimitiveView> pvsList = new LinkedList<>();

        try {
            pvsList = MappingRewriterParser.getPrimitiveViews(df, 
                    mapping_file, tbox, dsManager);
        } catch (Exception e) {
            System.err.println("Primitive views error! " + e.getMessage());
            e.printStackTrace();
            System.out.println("Cannot continue analysis: exiting.");
            System.exit(1);
        }

        // Each primitive view is translated in list order, so vds follows the order of pvsList; a
        // failure on any single view ends the whole analysis.
        List<ViewDefinition> vds = new LinkedList<>();
        try {
            vds = new LinkedList<>();
            for (PrimitiveView pv : pvsList) {
                ViewDefinition vd = factory.translatePrimitiveView(pv);
                vds.add(vd);
            }
        } catch (Exception e) {
            System.err.println("Cannot create list of view definitions! " + e.getMessage());
            e.printStackTrace();
            System.out.println("Cannot continue analysis: exiting.");
            System.exit(1);
        }

        // Set up the same way as in analyzeAndReport, but here a SAXException is reported and the
        // analysis continues, while an IOException still propagates.
        DataSourceAnalyzer dsa = new DataSourceAnalyzer(dsManager);

        if(dsManager instanceof PostgresDataSourceManager){
            dsa.setDefaultSchema("public");
        }

        try {
            dsa.read(xmlSchemaPath);
        } catch (SAXException e1) {
            // '<' and '>' are replaced so that tag names in a parser message show as text in the
            // HTML report.
            addHtmlReport(ERROR, IO, "Cannot parse xml schema file!"+e1.getMessage().toString().replace("<", "&lt;").replace(">", "&gt;"));
            e1.printStackTrace();
        }

        // Needs only the view definitions and the schema, so it runs before the mapping assertions
        // are parsed.
        this.dataTypes = checkSafenessViews(vds, dsa);

        // If parsing fails, mappings stays the empty list, and the checks at the end then see only
        // the translated older-style mappings.
        List<MappingAssertion> mappings = new LinkedList<>();
        try {
            mappings = MappingRewriterParser.getComplexMappingAssertions
                    (df, mapping_file, tbox, dsManager,symbolManager, factory);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // getMessage may be null; in that case the string "null" is appended to the report
            // text.
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, MAPPING, "Complex mapping error! "+message );
        }
        
        // From here on, each parser section is invoked only to find out whether it can be built.
        // Return values are discarded, and any exception becomes an ERROR row under that section's
        // own label, with the message escaped when it is non-null.
        try {
            MappingRewriterParser.getABox(df, tbox, mapping_file);
        } catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, ABOX,"ABox error! "+message);
            e.printStackTrace();
        }
        
        try{
            MappingRewriterParser.getBlockDefinitions(df,mapping_file,tbox); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, BLOCK,"Block definition error! "+message);
            e.printStackTrace();
        }
        
        
        
        try{
            MappingRewriterParser.getBlockedMappings(df,mapping_file); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, BLOCKEDMAPPING,"Blocked mappings error! "+message);
            e.printStackTrace();
        }
        
        
        try{
            MappingRewriterParser.getDataSourceSchema(mapping_file); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, DATASOURCESCHEMA,"Data source schema error! "+message);
            e.printStackTrace();
        }
        
        try{
            // Looks up the specification named "datasource" in particular. Its failure row has the
            // same labels and message prefix as the list call below, so only the exception text
            // tells the two apart.
            MappingRewriterParser.getDataSourceSpecificationByName(mapping_file,"datasource"); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, DATASOURCESPECIFICATION,"Data source specification error! "+message);
            e.printStackTrace();
        }
        
        try{
            MappingRewriterParser.getDataSourceSpecificationsList(mapping_file); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, DATASOURCESPECIFICATION,"Data source specification error! "+message);
            e.printStackTrace();
        }
        
        try{
            MappingRewriterParser.getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(mapping_file, tbox, df, dsManager);
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, ONTOLOGYPREDICATEMAPPINGDERIVED,"Ontology predicate mapping derived from general GAV mapping error! "
        +message);
            e.printStackTrace();
        }
        
        try{
            // Uses the DOM parsed above rather than the file path.
            MappingRewriterParser.getOBDAVersion(doc); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, OBDAVERSION,"OBDA version error! "+message);
            e.printStackTrace();
        }

        // Older-style ontology predicate mappings are translated and appended to mappings, so the
        // final checks cover both kinds.
        List<IOntologyPredicateMapping> mappings_old = new LinkedList<>();
        try {
            mappings_old = MappingRewriterParser.getOntologyPredicateMappings
                    (df, mapping_file, tbox, dsManager);

            // Guards against the complex-mapping parser returning null instead of a list.
            if (mappings == null)
                mappings = new LinkedList<>();

            // The four instanceof tests are independent, and a mapping that matches none of them
            // is skipped. If a translation throws partway through, the mappings already appended
            // stay in the list.
            for (IOntologyPredicateMapping m : mappings_old) {
                if (m instanceof PrimitiveConceptMapping)
                    mappings.add(factory
                            .translateOntologyPredicateMapping((PrimitiveConceptMapping) m));
                if (m instanceof PrimitiveRoleMapping)
                    mappings.add(factory
                            .translateOntologyPredicateMapping((PrimitiveRoleMapping) m));
                if (m instanceof PrimitiveConceptAttributeMapping)
                    mappings.add(factory
                            .translateOntologyPredicateMapping((PrimitiveConceptAttributeMapping) m));
                if (m instanceof PrimitiveBlockMapping)
                    mappings.add(factory
                            .translateOntologyPredicateMapping((PrimitiveBlockMapping) m));
            }

        } catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR,ONTOLOGYPREDICATE,"Ontology predicate mapping error! "+message );
            e.printStackTrace();
        }
        
        try{
            MappingRewriterParser.getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(mapping_file,tbox,df,dsManager); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, PRIMITIVEVIEWDERIVED,"Primitive view derived from general GAV mappings error! "+message);
            e.printStackTrace();
        }
        
        
        // Disjointness and inclusion sections are checked against the primitive views, while the
        // join and key sections below are checked against the translated view definitions.
        try {
            MappingRewriterParser.getPrimitiveViewsDisjointness
                    (df, pvsList, mapping_file);
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, DISJOINTNESS,"Primitive views disjointness error! "+message);
            e.printStackTrace();
        }
        
        try{
            MappingRewriterParser.getPrimitiveViewsInclusions(df,pvsList,mapping_file); 
        }catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, INCLUSION,"Primitive view inclusions error! "+message);
            e.printStackTrace();
        }

        
        try {
            MappingRewriterParser.getQueryOntologyPredicateMappings
                    (df, mapping_file, tbox, dsManager);
        } catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR,ONTOLOGYPREDICATEMAPPING, 
                    "Query ontology predicate mapping error! "+message);
            e.printStackTrace();
        }

        
        try {
            // Passed the shared symbol manager, like the dependency parsers that follow.
            MappingRewriterParser.getViewDenialConstraints(df, pvsList, mapping_file, symbolManager);
        } catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, DENIAL, "View denial constrain error! "+message);
            e.printStackTrace();
        }

        try {
            MappingRewriterParser.getViewInclusionDependencies(df, pvsList, mapping_file, symbolManager);
        } catch (Exception e) {
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, INCLUSION, "View inclusion dependencies error! "+message);
            e.printStackTrace();
        }

        try {
            MappingRewriterParser.getViewJoinDependencies(mapping_file, vds, symbolManager);
        } catch (Exception e) { 
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, JOIN, "View join dependencies error! "+message);
            e.printStackTrace();
        }

        try {
            MappingRewriterParser.getViewKeyDependencies(mapping_file, vds, symbolManager);
        } catch (Exception e) { 
            String message = e.getMessage();
            if(message!=null)
                message = message.replace("<", "&lt;").replace(">", "&gt;");
            addHtmlReport(ERROR, KEY, "View key dependencies error! "+message);
            e.printStackTrace();
        }

        // Runs on the merged list of complex and translated mappings; checkFunctorTypes relies on
        // dataTypes, which was set above.
        checkMappings(mappings,vds,tbox);

        checkFunctorTypes(mappings);

       // Fills only the TBox table, so its rows appear after the main table.
       checkTbox(mappings, tbox);

        // The main table is closed, then the TBox table is appended, then the document is closed.
        contentHtml = contentHtml +"</table>"+ contentHtmlTbox +"</html>";

        // reportPath is used here before the Windows rewrite below, so that rewrite only changes
        // the path printed to the console.
        GT.wtf(reportPath, contentHtml, true);

        // The printed location is the working directory joined to reportPath. For example, a
        // working directory of /work and a report path of out/r.html print /work/out/r.html.
        String sysPath = System.getProperty("user.dir")+"/";

        // Any os.name containing "win" in lowercase switches both parts to backslashes.
        if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
            sysPath = sysPath.replace("/", "\\");
            reportPath = reportPath.replace("/", "\\");
        }

        System.out.println("Parsing completed.");
        System.out.println("\n*****************************************************************************************************************************************************************\n");
        System.out.println(("Report can be found at: ").toUpperCase()+sysPath +reportPath);
        System.out.println("\n*****************************************************************************************************************************************************************\n");
    }

    /**
     * For every concept, role and attribute name in the TBox alphabet, scans all mappings for a
     * head predicate with that name. Names with no match go into the TBox table. The match is by
     * name only, whatever the kind of head, and each name costs one pass over the mapping list.
     */
    private void checkTbox(List<MappingAssertion> mappings, ITBox tbox) {
        for(String concept:tbox.getAlphabet().getConceptNames()){
            boolean found = false;
            for(MappingAssertion m: mappings){
                if(m.getHead().getPredicate().getName().equals(concept)){
                    found = true;
                    break;
                }
            }
            if(found==false)
                addHtmlTBoxReport(CONCEPT, concept); 
        }
        for(String role:tbox.getAlphabet().getRoleNames()){
            boolean found = false;
            for(MappingAssertion m: mappings){
                if(m.getHead().getPredicate().getName().equals(role)){
                    found = true;
                    break;
                }
            }
            if(found==false)
                addHtmlTBoxReport(ROLE, role); 
        }
        // Both concept attributes and role attributes are reported as attributes
        Set<String> attributeNames = new HashSet<>(tbox.getAlphabet().getConceptAttributeNames());
        // The HashSet holds a name found among both concept and role attributes only once, but it
        // fixes no order, so attribute rows may appear in any order.
        attributeNames.addAll(tbox.getAlphabet().getRoleAttributeNames());
        for(String attribute:attributeNames){
            boolean found = false;
            for(MappingAssertion m: mappings){
                if(m.getHead().getPredicate().getName().equals(attribute)){
                    found = true;
                    break;
                }
            }
            if(found==false)
                addHtmlTBoxReport(ATTRIBUTE, attribute); 
        }
    }

    /**
     * Compares every unordered pair of distinct mappings (i < j), giving n(n-1)/2 pairs for n
     * mappings, and within each pair every pair of non-constant function terms in the two heads.
     * It warns when a functor name is used with two arities, and when the same function has
     * argument types that differ between the two mappings.
     */
    private void checkFunctorTypes(List<MappingAssertion> mappings) {

        for(int i=0;i<mappings.size();i++){
            MappingAssertion m1 = mappings.get(i);
            for(int j=i+1;j<mappings.size();j++){
                MappingAssertion m2 = mappings.get(j);
                for(Term t1 : m1.getHead().getTerms()){
                    if(t1 instanceof FunctionTerm){
                        FunctionTerm ft1 = (FunctionTerm)t1;
                        // Constant function terms are never compared, on either side.
                        if(ft1.isConstant()) 
                            continue;
                        for(Term t2 : m2.getHead().getTerms()){
                            if(t2 instanceof FunctionTerm){
                                FunctionTerm ft2 = (FunctionTerm)t2;
                                if(ft2.isConstant())
                                    continue;
                                // Same name with different arity is reported as overloading; the
                                // type comparison below is a separate test and runs independently
                                // of this one.
                                if(ft1.getFunction().getName().equals(ft2.getFunction().getName())&& ft1.getFunction().getArity()!=ft2.getFunction().getArity()){
                                    addHtmlReport
                                    (WARNING, MAPPING, "Overloaded functor: " + 
                                    ("<font color="+getHTMLColorString(COLOR_RED)+">" +
                                     "<b>" +ft1.getFunction().getName().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +
                                    "</font>. In mappings: <font color="+
                                    getHTMLColorString(COLOR_RED)+">" +
                                    "<b>" +m1.getID().toString().replace("<", "&lt;").replace(">", "&gt;")+
                                    "</b></font>" +" and "+"<font color="+getHTMLColorString(COLOR_RED)+">"+
                                    "<b>"+m2.getID().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b></font>"));
                            }
                                // For each argument, the type comes from the first body atom in
                                // which the argument appears at a position k that has a known
                                // type, read as dataTypes.get(predicate).get(k). For example, m1
                                // with head f(x) and body V1(x,y), where V1 has types [INTEGER,
                                // VARCHAR], gives [INTEGER]. m2 with head f(z) and body V2(w,z),
                                // where V2 has types [DATE, VARCHAR], gives [VARCHAR], so a
                                // warning is raised.
                                if(ft1.getFunction().equals(ft2.getFunction())){
                                    List<String> typesFt1= new LinkedList<>();
                                    for(Term ft1t: ft1.getTerms()){
                                        boolean found = false;
                                        for(Atom a: m1.getBody()){
                                            for(int k=0;k<a.getTerms().size();k++){
                                                Term ta = a.getTerms().get(k);
                                                if(ta.equals(ft1t)){
                                                    List<String> atypes = dataTypes.get(a.getPredicate());
                                                    // Views absent from dataTypes, or positions beyond
                                                    // their type list, add nothing, so such an argument
                                                    // leaves the type list shorter. Every matching
                                                    // position within the chosen atom adds a type, so an
                                                    // argument repeated in that atom contributes more
                                                    // than one entry.
                                                    if(atypes!=null && k<atypes.size()){
                                                        typesFt1.add(atypes.get(k)); 
                                                        found = true;
                                                    }
                                                }
                                            }
                                            if(found)
                                                break;
                                        }
                                    }
                                    List<String> typesFt2 = new LinkedList<>();
                                    for(Term ft2t: ft2.getTerms()){
                                        boolean found = false;
                                        for(Atom a: m2.getBody()){
                                            for(int k=0;k<a.getTerms().size();k++){
                                                Term ta = a.getTerms().get(k);
                                                if(ta.equals(ft2t)){
                                                    List<String> atypes = dataTypes.get(a.getPredicate());
                                                    if(atypes!=null && k<atypes.size()){
                                                        typesFt2.add(atypes.get(k)); 
                                                        found = true;
                                                    }

                                                }

                                            }
                                            if(found)
                                                break;
                                        }
                                    }

                                    // List.equals compares both contents and order, so the same
                                    // types in a different order also produce the warning.
                                    if(!typesFt1.equals(typesFt2)){
                                        addHtmlReport
                                        (WARNING,FUNCTOR,"Types of functor "+
                                        "<font color="+getHTMLColorString(COLOR_RED)+">"+
                                        "<b>" +ft1.getFunction().getName().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +
                                        	"</font>" + " mismatching in mappings " +
                                        	" <font color="+getHTMLColorString(COLOR_RED)+">"+
                                        	"<b>" +m1.getID().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +"</font>"+
                                        			" and " +
                                        	" <font color="+getHTMLColorString(COLOR_RED)+">"+
                                        "<b>" +m2.getID().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +
                                        "</font>" + ". Types: " + 
                                        " <font color="+getHTMLColorString(COLOR_RED)+">"+
                                        "<b>" + typesFt1.toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+"</font>"+" "
                                                				+ 
                                        		" <font color="+getHTMLColorString(COLOR_RED)+">"+
                                        "<b>" + typesFt2.toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +
                                     		"</font>");
                                    }

                                }
                            }
                        }
                    }
                }
            } 
        }
    }

    /**
     * Checks each mapping in four ways: its head predicate must exist in the ontology, its ID must
     * be unique, every non-builtin body predicate must belong to some view definition, and in
     * bodies of two or more atoms every atom must share a term with another atom. Any failure adds
     * a report row, and the loop goes on over all mappings.
     */
    private void checkMappings(List<MappingAssertion> mappings, 
            List<ViewDefinition> vds,
            ITBox tbox) {

        Set<String> idSet = new HashSet<>();

        for(MappingAssertion map: mappings){
            // Check that the mapped predicates (concepts/roles/attributes) are defined in the ontology
            if(map.getHead().getTerms().size()==1){
                // Head shape decides the kind. One term means a concept, and a second term that is
                // a FunctionTerm means a role. A second term that is a Variable means an
                // attribute, looked up among both concept and role attributes. A second term of
                // any other kind gets no ontology check.
                if(!tbox.getAlphabet().getConceptNames().contains(map.getHead().getPredicate().getName())){
                    addHtmlReport
                    (ERROR,MAPPING,"Concept " + " " + 
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+
                    "<b>"+map.getHead().getPredicate().getName()+"</b>"+"</font>"+ 
                    " in mapping "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+
                    "<b>" +map.getID().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+""+"</font>" +
                    " is not defined in the ontology!");
                }  
            }
            else if(map.getHead().getTerms().get(1) instanceof FunctionTerm){
                if(!tbox.getAlphabet().getRoleNames().contains(map.getHead().getPredicate().getName())){
                    addHtmlReport
                    (ERROR,MAPPING,"Role "+" "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+
                    "<b>" +map.getHead().getPredicate().getName()+"</b>"+""+"</font>"+
                    " in mapping "+"<font color="+
                    getHTMLColorString(COLOR_RED)+">"+"<b>"+map.getID().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+"</font>"+""+
                    " is not defined in the ontology!");
                }  
            }
            else if(map.getHead().getTerms().get(1) instanceof Variable){
                if(!tbox.getAlphabet().getConceptAttributeNames().contains(map.getHead().getPredicate().getName()) 
                        && !tbox.getAlphabet().getRoleAttributeNames().contains(map.getHead().getPredicate().getName())){
                    addHtmlReport
                    (ERROR,MAPPING,"Attribute "+" "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+
                    "<b>"+map.getHead().getPredicate().getName()+""+"</b>"+ 
                    "</font>"+" in mapping "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+"<b>"+map.getID().replace("<", "&lt;").replace(">", "&gt;")+""+"</b>"+"</font>"+
                    " is not defined in the ontology!");
                }  
            }

            // Check that the mapping ID are different
            if(!idSet.add((map.getID()))){
                // HashSet.add returns false when the ID is already present, so a mapping ID used
                // three times produces two rows.
                addHtmlReport
                (ERROR,MAPPING,"Mapping ID"+" "+
                "<font color="+getHTMLColorString(COLOR_RED)+">"+"<b>"+map.getID().replace("<", "&lt;").replace(">", "&gt;")+""+"</b>"+
                "</font>"+ " is duplicated!");
            }

            //check that predicates of the views are defined
            for(Atom a: map.getBody()){
                // Builtin predicates are not expected to have view definitions, so they are
                // skipped.
                if(BuiltinPredicateManager.isBuiltinPredicate(a.getPredicate()) )
                    continue;
                boolean found_a = false;
                for(ViewDefinition vd: vds){
                    if(vd.getViewPredicate().equals(a.getPredicate())){
                        found_a = true;
                        break;
                    }
                }
                if (found_a == false){
                    addHtmlReport
                    (ERROR,VIEW, "View with predicate "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+"<b>" +
                    a.getPredicate().toString().replace("<", "&lt;").replace(">", "&gt;")+""+"</b>"+
                    "</font>"+" is not defined! ID = "+
                    "<font color="+getHTMLColorString(COLOR_RED)+">"+"<b>" +
                    map.getID().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+""+"</font>");
                }

            }
            // Check if the view atoms variables are in join (if possible Cartesian Product)

            if(map.getBody().size()> 1){
                // For each atom, looks for any term it shares with a different atom; builtin atoms
                // take part too, so a comparison over x counts as joining x. With body V1(x,y),
                // V2(z), both atoms are warned about. With V1(x,y), V2(y,z), V3(w), only V3 is. An
                // atom equal to another in the body is skipped as the same atom.
                for(int i=0;i<map.getBody().size();i++){
                    Atom a = map.getBody().get(i);
                    boolean found = false;
                    for(Term ta: a.getTerms()){
                        for(int j=0;j<map.getBody().size();j++){
                            Atom b = map.getBody().get(j);
                            if(a.equals(b))
                                continue;
                            for(Term tb: b.getTerms()){
                                if(ta.equals(tb)){
                                    found = true;
                                    break;
                                }
                            }
                            if(found == true){
                                break;
                            }
                        }
                        if(found==true)
                            break;
                    }
                    if(found ==  false){
                        addHtmlReport
                        (WARNING,MAPPING,"Mapping "+
                        "<font color="+getHTMLColorString(COLOR_RED)+">"+
                        "<b>" + map.getID().replace("<", "&lt;").replace(">", "&gt;")+""+"</b>"+
                        "</font>"+ " has view atom "+
                        "<font color="+getHTMLColorString(COLOR_RED)+">"+"<b>"+
                        a.getPredicate().toString().replace("<", "&lt;")
                        .replace(">", "&gt;")+"</b>"+"</font>"+
                        " which has a variable not in join with other view atoms (this could create a Cartesian Product)."
                        );
                    }
                }
            }

        }     

    }

    /**
     * @param args
     *            [0]: Full path to the Mastro property file
     *            [1]: Full path to the output report file
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {

        // Exactly two arguments are accepted; any other count prints the usage line and exits with
        // status 1.
        if (args.length != 2) {
            System.err
            .println(
                    "Usage: java -cp mastro.jar it.uniroma1.dis.quonto.mapping.xml.MappingAnalyzer " +
                    		"<mastro_properties_path> <output_report_file_path>");
            System.exit(1);
        }

        String propertiesPath = args[0];
        String reportPath = args[1];
        MappingAnalyzer ma = new MappingAnalyzer();
        
        ma.analyze(propertiesPath,reportPath);
    }


    /**
     * Standalone run of analyzeAndReport on hard-coded local files, using MappingNSParser instead
     * of MappingRewriterParser. The returned HTML is discarded.
     */
    public static void main1(String[] args) throws Exception {

        MappingAnalyzer ma = new MappingAnalyzer();

        String fileUri = "C:\\Users\\analyst\\Desktop\\specifiche\\sample_local\\IRI\\tbox.owl";
        ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(),fileUri,
                null,null,null);

        String mappingFile = "C:\\Users\\analyst\\Desktop\\specifiche\\sample_local\\IRI\\mappings.xml";

        AbstractDataSourceManager manager = 
                MappingNSParser.getDataSourceManager(mappingFile);

        String datasourceSchemaFile = "C:\\Users\\analyst\\Desktop\\specifiche\\sample_local\\IRI\\datasource_schema.xml";

        SymbolManager symbolManager = SymbolManager.getSymbolManager("JOHOIH");

        MastroUnfolderFactory factory = new MastroUnfolderFactory(symbolManager);

        List<MappingAssertion> mappings = 
                MappingNSParser
                .getComplexMappingAssertions(mappingFile, tbox, manager,symbolManager, factory); 

        List<ViewDefinition> vds = new LinkedList<>();

        for(PrimitiveView p: MappingNSParser.
                getPrimitiveViews(mappingFile, tbox, manager))
            vds.add(factory.translatePrimitiveView(p));

        ma.analyzeAndReport(manager, datasourceSchemaFile, vds, mappings, tbox);
    }


    /**
     * Parses each view's SQL with JSqlParser and matches every head field against the select
     * items. It records the type of each select item, warns about columns whose type the schema
     * lacks, and raises an error for head fields absent from the select list. A statement that is
     * not a SELECT adds neither a row nor a map entry.
     */
    private Map<Predicate,List<String>> checkSafenessViews(
            List<ViewDefinition> vds, DataSourceAnalyzer dsa) {

        Map<Predicate,List<String>> dataTypes = 
                new HashMap<>();

        for (ViewDefinition vd : vds) {
            try{
                Statement statement = CCJSqlParserUtil.parse(vd.getSQL());

                if (statement instanceof Select) {
                    Select select = (Select) statement;
                    SelectBody selectBody = select.getSelectBody();

                    ParserSelectVisitor psv = new ParserSelectVisitor();
                    selectBody.accept(psv);

                    List<SelectItem> selectItems = psv.getSelectItems();
                    // The inner loop walks every select item once per head field and rebuilds the
                    // types list each time. Because put overwrites the entry, the stored list
                    // holds one type per SelectExpressionItem in select order. Other select items,
                    // such as a star, add no type, which shifts later positions.
                    for(int i=0;i<vd.getHeadSize();i++){
                        String field = vd.getHeadField(i);
                        List<String> types = new LinkedList<>();
                        boolean found = false;
                        for(SelectItem si: selectItems){
                            if(si instanceof SelectExpressionItem){
                                String fieldSQL;
                                String type;
                                Column col;
                                SelectExpressionItem sei = (SelectExpressionItem)si;
                                // Without an alias, the name compared to the head field is the
                                // column name, or the expression's text when the expression is not
                                // a plain column. With an alias, it is the alias. Both are
                                // upper-cased, and a type the visitor cannot determine becomes
                                // UNKNOWN_TYPE.
                                if(sei.getAlias()==null){
                                    ParserExpressionVisitor pev = new ParserExpressionVisitor();
                                    sei.getExpression().accept(pev);
                                    col = pev.getColumn();
                                    fieldSQL = col!=null ? col.getColumnName().toUpperCase()
                                            : sei.getExpression().toString().toUpperCase();
                                    type = pev.getType();
                                    if(type==null){
                                        type = "UNKNOWN_TYPE";
                                    }
                                    else
                                        type=type.toUpperCase();
                                }
                                else{
                                    fieldSQL = sei.getAlias().getName().toUpperCase();
                                    ParserExpressionVisitor pev = new ParserExpressionVisitor();
                                    sei.getExpression().accept(pev);
                                    col = pev.getColumn();
                                    type = pev.getType();
                                    if(type==null){
                                        type = "UNKNOWN_TYPE";
                                    }
                                    else
                                        type=type.toUpperCase();
                                }

                                if(col!=null){
                                    // Columns are typed from the schema by upper-cased fully
                                    // qualified name, for example t.id becomes T.ID. A null result
                                    // is still added so that the positions stay aligned.
                                    String ty = dsa.getColumnType(col.getFullyQualifiedName().
                                            toUpperCase());
                                    types.add(ty);
                                    // The warning is limited to the first head field's pass, so
                                    // each select item is reported at most once although the loop
                                    // visits it once per head field.
                                    if(ty==null && i==0)
                                        addHtmlReport
                                        (WARNING,  DATASOURCESCHEMA, "Cannot find the type of column " +
                                        		"<font color="+getHTMLColorString(COLOR_RED)+">"+
                                        		"<b>"+col.getFullyQualifiedName().toString().replace("<", "&lt;").replace(">", "&gt;")+
                                        "</b></font> in the given schema. View: "+"<font color="+getHTMLColorString(COLOR_RED)+">" +
                                        "<b>"+vd.getViewPredicate().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>" +
                                    "</font>");
                                }
                                else{
                                    // For an expression that is not a plain column, the visitor's
                                    // type is recorded in place of a schema lookup.
                                    if(type!=null)
                                        types.add(type);
                                    else{
                                        types.add("UNKNOWN_TYPE");
                                        addHtmlReport
                                        (WARNING,DATASOURCESCHEMA,"Cannot find the type of field " +
                                         "<font color="+getHTMLColorString(COLOR_RED)+">" +
                                        "<b>"+fieldSQL.toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+
                                        "</font>"+" in the given schema. View: "+"<font color="+getHTMLColorString(COLOR_RED)+">" +
                                        "<b>"+vd.getViewPredicate().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+
                                                "</font>");
                                    }
                                }
                                // A head field counts as found when any select item's name matches
                                // it, ignoring case.
                                if(field.equalsIgnoreCase(fieldSQL))
                                    found = true;
                            }
                        }

                        dataTypes.put(vd.getViewPredicate(),types);
                        if(found == false){
                            addHtmlReport
                            (ERROR,MAPPING,"Cannot find field "+
                            "<font color="+getHTMLColorString(COLOR_RED)+">" +
                            "<b>"+field.toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+
                            "</font>"
                            + " in view definition "+
                            "<font color="+getHTMLColorString(COLOR_RED)+">"+
                            "<b>"+vd.getViewPredicate().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+
                            "</font>"
                            );
                        }
                    }
                }
            }
            catch (JSQLParserException e) {
                // A parse failure reports the view and gives it no dataTypes entry; the loop then
                // continues with the next view.
                String message = e.getCause().getMessage();
                if(message!=null)
                    message = message.replace("<", "&lt;").replace(">", "&gt;");
                addHtmlReport
                (ERROR, VIEW,"Cannot parse SQL in view "+
                "<font color="+getHTMLColorString(COLOR_RED)+
                ">"+"<b>"+vd.getViewPredicate().toString().replace("<", "&lt;").replace(">", "&gt;")+"</b>"+
                "</font>: "+message);
                e.printStackTrace();
            }

        }
        // Views without an entry make dataTypes.get return null, and checkFunctorTypes then finds
        // no types for their terms.
        return dataTypes;
    }

}
