/*
 * Builds a GAVMappingABox from a validated XML file. getABox parses the file and reads the db_info
 * element to create and configure a data source manager by reflection and open its connection. It
 * then turns each child of the mappings element into a GeneralGAVMapping. Each mapping is built
 * from its body text, a head parsed into unary, binary and ternary atoms, and a set of object or
 * value term mappings. Terms and atoms come from the static factory field, which getABox assigns
 * before any parsing starts, so the helpers depend on that call having run first.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.TernaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class builds a GAVMappingABox starting from an XML file containing all
 * the relevant information
 */
public class GAVMappingABoxXMLParserOld {

    /**
     * Factory shared by the parsing helpers; being static, it holds whichever factory the latest
     * getABox call passed in.
     */
    private static IDomainFactory df;

    /**
     * Parses the file at the given path into a DOM tree with validation on. Callers walk the tree
     * by child position and getFirstChild, which assumes whitespace between elements was dropped.
     * JAXP drops such whitespace only in validating mode, and only where the grammar declares
     * element content.
     */
    private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {

        // get a factory
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // this turns on validation
        factory.setValidating(true);

        // optional: set various configuration options
        factory.setIgnoringElementContentWhitespace(true);
        // Dropping comments keeps them out of the child lists that the helpers index into;
        // otherwise a comment among the mapping elements would reach parseMappingElement as if it
        // were a mapping.
        factory.setIgnoringComments(true);
        // external general entities are never resolved; the DTD is still loaded for validation
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

        DocumentBuilder builder = null;
        Document document = null;
        // get the JAXP "Java API for XML parsing" parser
        builder = factory.newDocumentBuilder();

        // parse the data
        document = builder.parse(new File(path));
        return document;
    }

    /**
     * Converts a head element into a conjunctive query body. Each child of CQBody is an atom; the
     * atom's first child names the predicate kind, and the predicate's children each wrap one
     * term. Each wrapper's first child is either a var element, whose name attribute is trimmed
     * and upper-cased (so " x " becomes variable X), or a const element, whose text is kept
     * untrimmed. A term that is neither stays null and is passed to the factory as null.
     */
    private static IConjunctiveQueryBody parseMappingHead(Node head) throws UnrecognizedTypeException,
            OntologyAlphabetException {
        IConjunctiveQueryBody body = null;

        Node headNode = head.getFirstChild();
        // If the head's first child is anything but CQBody, the method returns null, which
        // parseMappingElement turns into its missing-head exception.
        if (headNode.getNodeName().equals("CQBody")) {
            body = df.getConjunctiveQueryBody();

            NodeList atomNodes = headNode.getChildNodes();
            for (int j = 0; j < atomNodes.getLength(); j++) {
                Node actAtom = atomNodes.item(j);
                // A predicate element whose name matches none of the five kinds checked below adds
                // no atom, so unknown kinds are skipped without error.
                Node predicate = actAtom.getChildNodes().item(0);

                if (predicate.getNodeName().equals("AtomicConcept")) {
                    String name = ((Element) predicate).getAttribute("name");

                    Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
                    ITerm t1 = null;
                    if (term1.getNodeName().equals("var")) {
                        String var = ((Element) term1).getAttribute("name").trim().toUpperCase();
                        t1 = df.getVariable(var);
                    }
                    if (term1.getNodeName().equals("const")) {
                        String cons = term1.getTextContent();
                        t1 = df.getValueConstant(cons);
                    }

                    IAtom atom = df.getUnaryAtom(df.getAtomicConcept(name), t1);

                    body.addConjunctedAtom(atom);
                }

                // Built the same way as a concept atom, but the predicate is looked up as a value
                // set instead of a concept.
                if (predicate.getNodeName().equals("AtomicDomainValue")) {
                    String name = ((Element) predicate).getAttribute("name");

                    Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
                    ITerm t1 = null;
                    if (term1.getNodeName().equals("var")) {
                        String var = ((Element) term1).getAttribute("name").trim().toUpperCase();
                        t1 = df.getVariable(var);
                    }
                    if (term1.getNodeName().equals("const")) {
                        String cons = term1.getTextContent();
                        t1 = df.getValueConstant(cons);
                    }

                    IAtom atom = df.getUnaryAtom(df.getAtomicValueSet(name), t1);

                    body.addConjunctedAtom(atom);
                }

                // Roles read two terms, from the first and second wrappers in that order, and give
                // a binary atom.
                if (predicate.getNodeName().equals("AtomicRole")) {
                    String name = ((Element) predicate).getAttribute("name");

                    Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
                    ITerm t1 = null;
                    ITerm t2 = null;

                    if (term1.getNodeName().equals("var")) {
                        String var = ((Element) term1).getAttribute("name").trim().toUpperCase();
                        t1 = df.getVariable(var);
                    }
                    if (term1.getNodeName().equals("const")) {
                        String cons = term1.getTextContent();
                        t1 = df.getValueConstant(cons);
                    }

                    Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
                    if (term2.getNodeName().equals("var")) {
                        String var = ((Element) term2).getAttribute("name").trim().toUpperCase();
                        t2 = df.getVariable(var);
                    }
                    if (term2.getNodeName().equals("const")) {
                        String cons = term2.getTextContent();
                        t2 = df.getValueConstant(cons);
                    }

                    IAtom atom = df.getBinaryAtom(df.getAtomicRole(name), t1, t2);

                    body.addConjunctedAtom(atom);
                }

                // Role attributes read three terms and give a ternary atom. If a predicate has
                // fewer than three wrappers, item(2) returns null and the next getChildNodes call
                // throws NullPointerException.
                if (predicate.getNodeName().equals("AtomicRoleAttribute")) {
                    String name = ((Element) predicate).getAttribute("name");

                    Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
                    ITerm t1 = null;
                    ITerm t2 = null;
                    ITerm t3 = null;

                    if (term1.getNodeName().equals("var")) {
                        String var = ((Element) term1).getAttribute("name").trim().toUpperCase();
                        t1 = df.getVariable(var);
                    }
                    if (term1.getNodeName().equals("const")) {
                        String cons = term1.getTextContent();
                        t1 = df.getValueConstant(cons);
                    }

                    Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
                    if (term2.getNodeName().equals("var")) {
                        String var = ((Element) term2).getAttribute("name").trim().toUpperCase();
                        t2 = df.getVariable(var);
                    }
                    if (term2.getNodeName().equals("const")) {
                        String cons = term2.getTextContent();
                        t2 = df.getValueConstant(cons);
                    }

                    Node term3 = predicate.getChildNodes().item(2).getChildNodes().item(0);
                    if (term3.getNodeName().equals("var")) {
                        String var = ((Element) term3).getAttribute("name").trim().toUpperCase();
                        t3 = df.getVariable(var);
                    }
                    if (term3.getNodeName().equals("const")) {
                        String cons = term3.getTextContent();
                        t3 = df.getValueConstant(cons);
                    }

                    IAtom atom = df.getTernaryAtom(df.getRoleAttribute(name), t1, t2, t3);

                    body.addConjunctedAtom(atom);
                }

                // Concept attributes read two terms like roles, but build the binary atom over a
                // concept attribute.
                if (predicate.getNodeName().equals("AtomicConceptAttribute")) {
                    String name = ((Element) predicate).getAttribute("name");

                    Node term1 = predicate.getChildNodes().item(0).getChildNodes().item(0);
                    ITerm t1 = null;
                    ITerm t2 = null;

                    if (term1.getNodeName().equals("var")) {
                        String var = ((Element) term1).getAttribute("name").trim().toUpperCase();
                        t1 = df.getVariable(var);
                    }
                    if (term1.getNodeName().equals("const")) {
                        String cons = term1.getTextContent();
                        t1 = df.getValueConstant(cons);
                    }

                    Node term2 = predicate.getChildNodes().item(1).getChildNodes().item(0);
                    if (term2.getNodeName().equals("var")) {
                        String var = ((Element) term2).getAttribute("name").trim().toUpperCase();
                        t2 = df.getVariable(var);
                    }
                    if (term2.getNodeName().equals("const")) {
                        String cons = term2.getTextContent();
                        t2 = df.getValueConstant(cons);
                    }

                    IAtom atom = df.getBinaryAtom(df.getConceptAttribute(name), t1, t2);

                    body.addConjunctedAtom(atom);
                }
            }

            return body;
        }

        return body;
    }

    /**
     * Reads a map element whose first child selects the kind of term mapping. objMap gives an
     * ObjectMapping from a dtVar, the optional funct attribute of sqlObjVarList and its sqlObjVar
     * texts. valueMap gives a ValueMapping from a dtVar, the first sqlValueVar and a type
     * attribute. Any other first child raises RuntimeException.
     */
    private static TermMapping parseTermMapping(Node mapNode) throws TermMappingMalformedException,
            UnrecognizedTypeException {
        Node child = mapNode.getFirstChild();

        if (child.getNodeName().equals("objMap")) {

            NodeList childs = child.getChildNodes();

            ITerm term = null;
            Vector<String> sqlVars = new Vector<String>();
            String functor = null;

            // Children are scanned in order, so a repeated dtVar overwrites the earlier one; the
            // dtVar text is trimmed and upper-cased into a variable name.
            for (int j = 0; j < childs.getLength(); j++) {

                Node act1 = childs.item(j);

                if (act1.getNodeName().equals("dtVar")) {

                    String dtVarName = act1.getTextContent().trim().toUpperCase();

                    term = df.getVariable(dtVarName);
                }
                if (act1.getNodeName().equals("sqlObjVarList")) {

                    if (act1.hasAttributes()) {
                        // Only funct is read. If the list has other attributes but no funct,
                        // getNamedItem returns null and the chained getTextContent throws
                        // NullPointerException.
                        functor = act1.getAttributes().getNamedItem("funct").getTextContent();
                    }

                    NodeList act2 = act1.getChildNodes();
                    for (int x = 0; x < act2.getLength(); x++) {
                        Node sqlVarNode = act2.item(x);
                        // sqlObjVar names are trimmed but, unlike dtVar and sqlValueVar, keep
                        // their case.
                        if (sqlVarNode.getNodeName().equals("sqlObjVar")) {
                            String text = act2.item(x).getTextContent().trim();
                            sqlVars.add(text);
                        }
                    }
                }
            }

            // Copies the names into an array in document order. For example, sqlObjVar elements a
            // and b under funct="f" give ObjectMapping(term, {a, b}, "f"). With no sqlObjVar
            // elements the array is empty, and with no funct attribute the functor stays null.
            String[] sqlVarArray = new String[sqlVars.size()];
            for (int k = 0; k < sqlVarArray.length; k++) {
                sqlVarArray[k] = sqlVars.get(k);
            }

            ObjectMapping om = new ObjectMapping(term, sqlVarArray, functor);

            return om;
        }

        if (child.getNodeName().equals("valueMap")) {

            NodeList childs = child.getChildNodes();

            ITerm term = null;
            Vector<String> sqlVars = new Vector<String>();
            String type = null;

            for (int j = 0; j < childs.getLength(); j++) {

                Node act1 = childs.item(j);

                if (act1.getNodeName().equals("dtVar")) {

                    String dtVarName = act1.getTextContent().trim().toUpperCase();

                    term = df.getVariable(dtVarName);
                }
                // Each sqlValueVar is trimmed and upper-cased. Its type attribute, when it has
                // attributes, overwrites any earlier type, so the last typed sqlValueVar sets the
                // type.
                if (act1.getNodeName().equals("sqlValueVar")) {

                    String sqlVarName = act1.getTextContent().trim().toUpperCase();
                    sqlVars.add(sqlVarName);

                    if (act1.hasAttributes()) {
                        type = act1.getAttributes().getNamedItem("type").getTextContent();
                    }

                }
            }

            // Only the first collected name is used. With no sqlValueVar element the vector is
            // empty and get(0) throws ArrayIndexOutOfBoundsException.
            ValueMapping vm = new ValueMapping(term, sqlVars.get(0), type);

            return vm;
        }

        else
            throw new RuntimeException("Unexpected error while paring ABox XML file!");
    }

    /**
     * Assembles one mapping from the children of a mapping element. The body text is taken
     * untrimmed, the head goes through parseMappingHead, and each map child goes through
     * parseTermMapping. A repeated body or head overwrites the earlier one, and children with
     * other names are ignored.
     */
    private static GeneralGAVMapping parseMappingElement(Node mappingNode, AbstractDataSourceManager manager, ITBox tbox)
            throws TermMappingMalformedException, MappingMalformedException, UnrecognizedTypeException,
            OntologyAlphabetException, UnsupportedLanguageException {
        IConjunctiveQueryBody head = null;
        // A HashSet, so term mappings that TermMapping's equals treats as equal are kept once, and
        // the order of tmarray need not follow the document.
        Collection<TermMapping> tm = new HashSet<TermMapping>();
        String body = null;

        NodeList mapNodes = mappingNode.getChildNodes();
        for (int i = 0; i < mapNodes.getLength(); i++) {
            Node act = mapNodes.item(i);
            if (act.getNodeName().equals("body")) {
                body = act.getTextContent();
            }
            if (act.getNodeName().equals("head")) {
                head = parseMappingHead(act);
            }
            if (act.getNodeName().equals("map")) {
                tm.add(parseTermMapping(act));
            }
        }

        // These checks run after the whole child list is scanned, so the order of body, head and
        // map inside a mapping does not matter.
        if (head == null)
            throw new RuntimeException("Cannot find the head of the mapping!");
        if (body == null)
            throw new RuntimeException("Cannot find the body of the mapping!");
        if (tm.size() == 0)
            throw new RuntimeException("Cannot find term mappings!");

        TermMapping[] tmarray = tm.toArray(new TermMapping[tm.size()]);

        GeneralGAVMapping gm = new GeneralGAVMapping(df, head, tmarray, body, tbox, manager);

        return gm;
    }

    /**
     * Returns the predicate set of a unary or binary atom. Any other atom is cast to TernaryAtom,
     * so another IAtom implementation throws ClassCastException.
     */
    private static ISet getSetFromAtom(IAtom inputAtom) {
        if (inputAtom instanceof UnaryAtom) {
            UnaryAtom ua = (UnaryAtom) inputAtom;
            return ua.getAtomicSet();
        } else if (inputAtom instanceof BinaryAtom) {
            BinaryAtom ua = (BinaryAtom) inputAtom;
            return ua.getAtomicSet();
        } else {
            TernaryAtom ua = (TernaryAtom) inputAtom;
            return ua.getAtomicSet();
        }
    }

    /**
     * Public entry point; delegates to the private overload with a null view-name map.
     */
    public static IABox getABox(String path, IDomainFactory df, ITBox tbox) throws ParserConfigurationException,
            SAXException, IOException, TermMappingMalformedException, DataLevelConfigurationException,
            InstantiationException, IllegalAccessException, ClassNotFoundException, DataLevelSQLError,
            MappingMalformedException, UnrecognizedTypeException, SQLException, OntologyAlphabetException,
            UnsupportedLanguageException {
        return getABox(path, df, tbox, null);
    }

    /**
     * Sets the shared factory first, because every helper below reads it. It then parses the file,
     * configures and connects the manager, and builds each mapping with that connected manager
     * before wrapping all of them in the ABox.
     */
    private static IABox getABox(String path, IDomainFactory df, ITBox tbox, HashMap<ISet, String> viewNamesMap)
            throws ParserConfigurationException, SAXException, IOException, TermMappingMalformedException,
            DataLevelConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException,
            DataLevelSQLError, MappingMalformedException, UnrecognizedTypeException, SQLException,
            OntologyAlphabetException, UnsupportedLanguageException {
        GAVMappingABoxXMLParserOld.df = df;

        Element root = parseXMLFile(path).getDocumentElement();

        // getElementsByTagName searches all descendants, so the first db_info in document order is
        // used. Without one, item(0) returns null and the next line throws NullPointerException.
        Node dbInfoElement = root.getElementsByTagName("db_info").item(0);

        NodeList dbInfoNodes = dbInfoElement.getChildNodes();

        String managerName = null;
        String driver = null;
        String db_url = null;
        String db_name = null;
        String user = null;
        String password = null;

        // Values are trimmed, and a repeated element overwrites the earlier value. An element that
        // is present but empty gives an empty string, which passes the null checks below.
        for (int i = 0; i < dbInfoNodes.getLength(); i++) {
            if (dbInfoNodes.item(i).getNodeName().equals("manager"))
                managerName = dbInfoNodes.item(i).getTextContent().trim();
            if (dbInfoNodes.item(i).getNodeName().equals("driver"))
                driver = dbInfoNodes.item(i).getTextContent().trim();
            if (dbInfoNodes.item(i).getNodeName().equals("db_url"))
                db_url = dbInfoNodes.item(i).getTextContent().trim();
            if (dbInfoNodes.item(i).getNodeName().equals("db_name"))
                db_name = dbInfoNodes.item(i).getTextContent().trim();
            if (dbInfoNodes.item(i).getNodeName().equals("user"))
                user = dbInfoNodes.item(i).getTextContent().trim();
            if (dbInfoNodes.item(i).getNodeName().equals("password"))
                password = dbInfoNodes.item(i).getTextContent().trim();
        }

        // Each setter runs only after its own value passes its null check, so any missing value
        // stops the method before createConnection.
        if (managerName == null)
            throw new DataLevelConfigurationException("Cannot find the name of the data source manager!");
        // The class is loaded by name and built with its no-argument constructor; a class that
        // does not extend AbstractDataSourceManager fails the cast with ClassCastException.
        AbstractDataSourceManager manager = (AbstractDataSourceManager) Class.forName(managerName).newInstance();
        if (driver == null)
            throw new DataLevelConfigurationException("Cannot find the JDBC driver for the data source manager!");
        manager.setJDBCDriver(driver);
        if (db_url == null)
            throw new DataLevelConfigurationException("Cannot find the JDBC URL for the data source manager!");
        if (db_name == null)
            throw new DataLevelConfigurationException(
                    "Cannot find the JDBC database name for the data source manager!");
        manager.setJDBCUrl(db_url, db_name);
        if (user == null)
            throw new DataLevelConfigurationException("Cannot find the JDBC username for the data source manager!");
        manager.setJDBCUsername(user);
        if (password == null)
            throw new DataLevelConfigurationException("Cannot find the JDBC password for the data source manager!");
        manager.setJDBCPassword(password);
        manager.setDomainFactory(df);
        // Reached only after the driver, URL, database name, user, password and domain factory
        // have all been set on the manager.
        manager.createConnection();

        // A HashSet, so the order of mappings in the file is not kept, and mappings that
        // GeneralGAVMapping's equals treats as equal are stored once.
        Collection<GeneralGAVMapping> mappings = new HashSet<GeneralGAVMapping>();

        // Every child of the first mappings element is parsed as a mapping, so after whitespace
        // and comments are dropped that element may hold only mapping elements. An empty mappings
        // element gives an ABox with no mappings.
        Node mappingsElement = root.getElementsByTagName("mappings").item(0);

        NodeList mappingNodeList = mappingsElement.getChildNodes();

        for (int i = 0; i < mappingNodeList.getLength(); i++) {
            mappings.add(parseMappingElement(mappingNodeList.item(i), manager, tbox));
        }

        // We load the mappings into the GAV mapping ABox
        GAVMappingABox abox = new GAVMappingABox(df, mappings, manager, tbox);

        return abox;
    }

}
