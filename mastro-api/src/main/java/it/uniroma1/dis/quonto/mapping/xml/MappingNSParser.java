/*
 * Reads an XML mapping specification from a file path and turns its elements into the objects the
 * query layer needs: mapping heads, primitive views, blocked mappings, view constraints, block
 * definitions, prefixes, IRI templates and a data source manager. Each public getter opens and
 * parses the file again with a DOM parser that has external entity and external DTD loading
 * switched off. It then walks the elements with a given tag name and hands their textual heads and
 * term lists to the private string parsers further down. getABox chains these getters in a fixed
 * order: the data source manager first, then predicate mappings, blocked mappings, primitive
 * views, and inclusions resolved against those views, optionally followed by complex assertions.
 * Shared state lives outside this class, in the static domain factory, the PrefixManager it
 * supplies and the manager returned by IRITemplateManager.getManager().
 */
package it.uniroma1.dis.quonto.mapping.xml;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.FakeDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.OracleDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.SQLiteDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDefinitionProjection;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingFileMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no instance state: every member is static, and each getter reparses its input file, so a
 * call such as getABox reads the same file several times.
 */
public class MappingNSParser
{
    /**
     * Used to warn when a blockedMapping is skipped by one of the two blocked-mapping readers and
     * to report GAV mappings that fail to build.
     */
    public static Logger logger = LoggerFactory.getLogger(MappingNSParser.class);

    /**
     * Element and attribute names of the mapping XML. Most are matched with equals on getNodeName
     * and are therefore case-sensitive; CQ, HEAD, BLOCK and SQL_QUERY are compared with
     * equalsIgnoreCase in getBlockDefinitions and parseGeneralGAVMappings.
     */
    public static final String OBDA                          = "OBDA";
    public static final String MAPPINGS                      = "mappings";
    public static final String VERSION                       = "version";
    public static final String VERSION_NUMBER                = "1.0";

    public static final String BLOCKS                        = "blocks";
    public static final String PRIMITIVE_VIEW                = "primitiveView";
    public static final String BLOCKED_MAPPING               = "blockedMapping";
    public static final String BLOCK                         = "block";
    public static final String BLOCKED                       = "blocked";
    public static final String CONSTRAINTS                   = "constraints";
    public static final String INCLUSION                     = "inclusion";
    public static final String LEFT                          = "left";
    public static final String RIGHT                         = "right";
    public static final String ARG                           = "arg";
    public static final String ONTO_PREDICATE_MAPPING        = "ontologyPredicateMapping";
    public static final String ONTO_PREDICATE_COMPLEX_MAPPING = "ontologyPredicateComplexMapping";
    public static final String ONTO_QUERY_MAPPING            = "ontologyQueryMapping";
    public static final String VIEW_ATOMS_CONJUNCTION        = "viewAtomsConjunction";
    public static final String VIEW_ATOM                     = "viewAtom";
    public static final String HEAD                          = "HEAD";
    public static final String CQ                            = "CQ";
    /**
     * Attribute read from mapping, blockedMapping, block and complex mapping elements to label the
     * objects built from them and the error messages they produce.
     */
    public static final String ID                            = "id";
    public static final String CONCEPT                       = "concept";
    public static final String ROLE                          = "role";
    public static final String ATTRIBUTE                     = "attribute";
    public static final String QUERY                         = "query";
    public static final String STRING                        = "string";
    public static final String SQL_QUERY                     = "SQLQuery";
    public static final String PREFIXES                      = "prefixes";
    public static final String PREFIX                        = "prefix";
    public static final String PREFIX_NAME                   = "name";
    public static final String PREFIX_NAMESPACE              = "namespace";
    public static final String TEMPLATE                      = "template";
    public static final String TEMPLATES                     = "templates";
    public static final String VARIABLE                      = "variable";
    public static final String DOMAIN_TEMPLATE               = "domainTemplate";
    public static final String RANGE_TEMPLATE                = "rangeTemplate";
    public static final String RANGE_VARIABLE                = "rangeVariable";


    /**
     * Tag of the elements whose attributes, named by the constants below, describe one connection
     * each; read by getDataSourceSpecificationsList and getDataSourceSchema.
     */
    public static final String DATASOURCE                    = "dataSource";
    public static final String DB_DRIVER                     = "databaseDriver";
    public static final String DB_NAME                       = "databaseName";
    public static final String DB_PASS                       = "databasePassword";
    public static final String DB_URL                        = "databaseURL";
    public static final String DB_USERN                      = "databaseUsername";
    public static final String NAME                          = "name";
    public static final String DATA_SOURCE_NAME              = "datasource";

    //ICs

    public static final String DISJOINTNESS = "disjointness";
    public static final String DENY         = "deny";
    public static final String KEY          = "key";
    public static final String JOIN         = "join";
    public static final String PROJECTION   = "projection";
    public static final String VIEW_NAME    = "viewName";
    public static final String DESCRIPTION  = "description";

    /**
     * Single factory through which every variable, constant, atom, concept, role and attribute in
     * this class is created, so objects built by different getters come from the same source.
     */
    private static final IDomainFactory df     = DomainFactory.getFactory();

    /**
     * Prefix that marks an SQL column variable in a term list; the parsers check for it and strip
     * it before creating the variable.
     */
    public static final String DOLL              = "$";

    /**
     * Prevents the parser from resolving external entities and external DTDs
     */
    private static void disableExternalEntities(DOMParser p) throws SAXException {
        // Turns off general and parameter external entities and the loading of external DTDs in
        // non-validating mode, so a DOCTYPE in the mapping file cannot make the parser open other
        // resources. Every parse in this class calls this before parse.
        p.setFeature("http://xml.org/sax/features/external-general-entities", false);
        p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * parses all the templates in the mapping file and stores them in the IRITemplateManager
     */
    public static void parseTemplates(String mappingFile) throws SAXException, IOException, DOMException, IRITemplateFormatException{
        // Registers every template found in any templates element with the shared template
        // manager. Only direct children named template count, and their text is trimmed first. A
        // malformed template throws IRITemplateFormatException out of the loop, and the templates
        // registered before it stay registered.
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);

        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(mappingFile)))));
        org.w3c.dom.Document d = p.getDocument();
        // getElementsByTagName returns matching descendants at any depth in document order, so
        // several templates blocks anywhere in the file are all read.
        org.w3c.dom.NodeList nl = d.getElementsByTagName(MappingNSParser.TEMPLATES);
        for (int i = 0; i< nl.getLength(); i++)
        {
            org.w3c.dom.Node n = nl.item(i);
            org.w3c.dom.NodeList nlc = n.getChildNodes();
            for (int j = 0; j < nlc.getLength(); j++) {
                org.w3c.dom.Node n1 = nlc.item(j);
                if (n1.getNodeName().equals(TEMPLATE)) {
                    String template = n1.getTextContent().trim();
                    IRITemplateManager.getManager().createTemplate(template);
                }
            }
        }
    }

    /**
     * Fills the PrefixManager obtained from the factory with every prefix declared under any
     * prefixes element and returns it. Parsing heads with prefixed names calls this each time a
     * prefix must be resolved, so the file is read again on each such call.
     */
    public static PrefixManager getPrefixManager(String mappingFile) throws SAXException, IOException, ParsingException, PrefixManagerException{

        PrefixManager pm = df.getPrefixManager();

        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);

        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(mappingFile)))));
        org.w3c.dom.Document doc = p.getDocument();
        org.w3c.dom.NodeList m = doc.getElementsByTagName(PREFIXES);

        for (int i = 0; i < m.getLength(); i++){
            Node prefixes = m.item(i);
            NodeList children = prefixes.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node n = children.item(j);
                // Text and comment nodes, such as the whitespace between elements, are skipped;
                // any other element under prefixes is rejected with a ParsingException.
                if (n.getNodeType() == Node.ELEMENT_NODE){
                    if (!n.getNodeName().equals(PREFIX)){
                        throw new ParsingException("All sons of prefixes must be prefix not " + n.getNodeName());
                    }
                    NamedNodeMap attrs = n.getAttributes();
                    // Namespace is passed first and the prefix name second. A prefix element
                    // missing either attribute ends in a NullPointerException, because
                    // getNamedItem yields null.
                    pm.addPrefix(attrs.getNamedItem(PREFIX_NAMESPACE).getNodeValue(), attrs.getNamedItem(PREFIX_NAME).getNodeValue());
                }

            }
        }


        return pm;
    }

    /**
     * Builds the ABox including complex mapping assertions, which need the SymbolManager and the
     * unfolder factory to turn view atom conjunctions into MappingAssertion objects. Unlike the
     * two-argument overload, it does not call parseTemplates itself; templates used in heads are
     * still created while the heads are parsed.
     */
    public static IABox getABox(ITBox tbox, String file,
                                SymbolManager symbolManager, MastroUnfolderFactory factory)
            throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, ParsingException, PrefixManagerException {

        AbstractDataSourceManager dataSourceManager;
        // Obtained first because the predicate mapping, primitive view and complex mapping readers
        // take it, and because the GAV-style mapping elements are parsed against it.
        dataSourceManager = MappingNSParser.getDataSourceManager(file);

        List<IOntologyPredicateMapping> opmss;
        opmss = MappingNSParser.getOntologyPredicateMappings(file, tbox, dataSourceManager);

        List<IOntologyPredicateMapping> blockeds;
        blockeds = MappingNSParser.getBlockedMappings(file);

        List<PrimitiveView> pvss;
        // Views must exist before the inclusions are read, since each inclusion names its views
        // and getViewProjection looks them up in this list.
        pvss = MappingNSParser.getPrimitiveViews(file, tbox, dataSourceManager);

        List<PrimitiveViewInclusionAssertion> incss;
        incss = MappingNSParser.getPrimitiveViewsInclusions(pvss, file);

        List<MappingAssertion> compl;
        compl = MappingNSParser.getComplexMappingAssertions(file, tbox,
                dataSourceManager, symbolManager, factory);

        IABox abox;
        // Every list built above is handed over to the rewriter ABox, which is returned as it is.
        abox = new MappingRewriterABox(df, opmss, blockeds,
                pvss, incss, dataSourceManager, tbox, compl);

        return abox;
    }

    /**
     * Creates an ABox configured using the mapping definition in the passed file and parses the templates it declares.
     * This method does not allow for complex mapping assertions. To define those, use
     * getABox(ITBox, String, SymbolManager, MastroUnfolderFactory)
     */
    public static IABox getABox(ITBox tbox,String file)
            throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException, ParsingException, PrefixManagerException {
        // Same order as the four-argument overload: data source, predicate mappings, blocked
        // mappings, views, then inclusions, which need the views.
        AbstractDataSourceManager dataSourceManager = MappingNSParser.getDataSourceManager(file);
        List<IOntologyPredicateMapping> opmss = MappingNSParser.getOntologyPredicateMappings(file,tbox, dataSourceManager);
        List<IOntologyPredicateMapping> blockeds = MappingNSParser.getBlockedMappings(file);
        List<PrimitiveView> pvss = MappingNSParser.getPrimitiveViews(file, tbox,dataSourceManager);
        List<PrimitiveViewInclusionAssertion> incss = MappingNSParser.getPrimitiveViewsInclusions(pvss,file);
        IABox abox = new MappingRewriterABox(df,opmss,blockeds,pvss,incss, dataSourceManager,tbox);
        try {
            // Templates are registered only after the ABox is built, so any error in the mapping
            // parsing above surfaces before the templates element is read. A template format error
            // is rethrown as a ParsingException that carries only the original message.
            parseTemplates(file);
            return abox;

        } catch (IRITemplateFormatException e) {
            throw new ParsingException("Cannot parse templates in mapping file: " + e.getMessage());
        }
    }

    /**
     * Builds a sample TBox and sets its ontology alphabet
     */
    public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, OntologyAlphabetException
    {
        // Builds a TBox and attaches to it an alphabet of two concept names, two role names, one
        // concept attribute name and no role attribute names; no file is parsed.
        ITBox tbox = df.getNewTBox();
        Set<String> concepts = new HashSet<String>();
        concepts.add("concetto");
        concepts.add("persona");
        Set<String> roles = new HashSet<String>();
        roles.add("ama");
        roles.add("ruolo");
        Set<String> conceptAttributes = new HashSet<String>();
        conceptAttributes.add("atributo");
        Set<String> roleAttributes = new HashSet<String>();

        OntologyAlphabet alphabet = df.getOntologyAlphabet(concepts, roles, conceptAttributes, roleAttributes);
        tbox.setAlphabet(alphabet);
    }



    /**
     * Parses the specified file and returns its document rappresentation
     */
    private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException
    {
        // Shared helper used by most getters; returns the whole DOM document for the path, with
        // external entities disabled as in every other parse here.
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);
        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(path)))));
        return p.getDocument();
    }
    /**
     * Returns the version attribute of the OBDA element; the document must contain exactly one OBDA element
     */
    public static String getOBDAVersion(Document doc) throws MappingFileMalformedException
    {
        // Exactly one OBDA element must exist anywhere in the document; zero or several raise
        // MappingFileMalformedException. If the element has no version attribute, getNamedItem
        // yields null and reading its value throws a NullPointerException.
        NodeList m = doc.getElementsByTagName(OBDA);
        if(m.getLength()!=1)
            throw new MappingFileMalformedException("One and only one OBDA element must be present in XML specification file");
        Node root = m.item(0);
        NamedNodeMap map = root.getAttributes();
        Node version = map.getNamedItem(VERSION);
        String v;
        v = version.getNodeValue();
        return v;
    }

    /**
     * Parses the mapping relative to ontology predicate mapping
     */
    public static List<IOntologyPredicateMapping> getOntologyPredicateMappings(String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, PrefixManagerException {
        // Collects plain mappings from every ontologyPredicateMapping element, then appends query
        // mappings and mappings derived from GAV-style mapping elements, so the list holds plain
        // ones first, then query ones, then GAV ones. Each plain element gives one mapping per
        // concept, role or attribute child, all sharing the same HEAD view and id.
        List<IOntologyPredicateMapping> mappings = new LinkedList<IOntologyPredicateMapping>();
        Document document = parseXMLFile(path);
        NodeList ml = document.getElementsByTagName(ONTO_PREDICATE_MAPPING);
        for(int  i = 0 ;i < ml.getLength() ; i++)
        {
            Node node = ml.item(i);

            String id = null;
            // Per the DOM API, getAttribute returns an empty string, not null, when the attribute
            // is absent, so the id of an element without one is empty.
            if (node instanceof Element){
                Element el = (Element) node;
                String iid = el.getAttribute(ID);
                if (iid != null){
                    id = iid;
                }
            }

            NodeList actChildren = node.getChildNodes();
            Node concept = null;
            Node role = null;
            Node attribute = null;
            Node head = null;

            Node description = null;
            // Children are matched by name in any order; if a name repeats, the last occurrence is
            // kept. Text nodes never match, since their node name is not an element name.
            for (int j = 0 ; j < actChildren.getLength() ; j++)
            {
                if(actChildren.item(j).getNodeName().equals(CONCEPT)) concept = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(ROLE)) role = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(ATTRIBUTE)) attribute = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(HEAD)) head = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(DESCRIPTION)) description =  actChildren.item(j);
            }
            // At least one of concept, role or attribute is required. When more than one is
            // present, the independent if blocks below each add a mapping built over the same
            // HEAD.
            if (concept == null && role == null && attribute == null) throw new OntologyPredicateMappingMalformedException("The first child of the ontologyPredicateMapping element must be the concept, role or attribute element");
            if (head == null) throw new OntologyPredicateMappingMalformedException("The second child of the ontologyPredicateMapping element must be the HEAD element");
            // The HEAD string is the primitive view head, such as v1(a, b), parsed again for each
            // mapping built from this element.
            Node headStringAttr = head.getAttributes().getNamedItem(STRING);
            if (headStringAttr == null) throw new OntologyPredicateMappingMalformedException("The HEAD element must have an attribute named string");

            if (concept != null){
                Node conceptStringAttr = concept.getAttributes().getNamedItem(STRING);
                if (conceptStringAttr == null) throw new OntologyPredicateMappingMalformedException("The concept element must have an attribute named string");
                // The concept head takes either the functor form, when the string has a
                // parenthesis, or the template form read from child elements, chosen inside
                // parseConceptMappingHead.
                PrimitiveConceptMapping pcm = new PrimitiveConceptMapping(parseConceptMappingHead(concept, conceptStringAttr.getNodeValue(), path, tbox), parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                // The description child is optional; its full text content, including nested text,
                // becomes the description.
                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        pcm.setDescription(descr);
                    }
                }

                pcm.setId(id);

                mappings.add(pcm);
            }
            if (role != null){
                Node roleStringAttr = role.getAttributes().getNamedItem(STRING);
                if (roleStringAttr == null) throw new OntologyPredicateMappingMalformedException("The role element must have an attribute named string");
                PrimitiveRoleMapping pv = null;
                // Only OntologyPredicateMappingMalformedException is caught; it is rethrown with
                // the mapping id appended to its message and keeps the original stack trace. Other
                // exceptions from the head parsers pass through unchanged.
                try {
                    pv = new PrimitiveRoleMapping(parseRoleMappingHead(role,  roleStringAttr.getNodeValue(), path, tbox), parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                } catch (OntologyPredicateMappingMalformedException e) {
                    OntologyPredicateMappingMalformedException e1 =
                            new OntologyPredicateMappingMalformedException(e.getMessage() + " in mapping " + id);
                    e1.setStackTrace(e.getStackTrace());
                    throw e1;
                }
                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        pv.setDescription(descr);
                    }
                }

                pv.setId(id);

                mappings.add(pv);
            }
            if (attribute != null){
                Node attributeStringAttr = attribute.getAttributes().getNamedItem(STRING);
                if (attributeStringAttr == null) throw new OntologyPredicateMappingMalformedException("The attribute element must have an attribute named string");
                // The attribute head needs an object term in the domain and a value term in the
                // range; the checks are done in parseAttributeMappingHead.
                PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(attribute, attributeStringAttr.getNodeValue(), path, tbox), parsePrimitiveViewHead(headStringAttr.getNodeValue()));

                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        pv.setDescription(descr);
                    }
                }

                pv.setId(id);

                mappings.add(pv);
            }
        }



        // Both helpers reparse the file; the query helper returns an empty list when the tbox or
        // the manager is null.
        mappings.addAll(getQueryOntologyPredicateMappings(path, tbox, manager));
        mappings.addAll(getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(path,tbox,manager));

        return mappings;
    }

    /**
     * Parses the mapping relative to query ontology predicate mappings
     */
    public static List<IOntologyPredicateMapping> getQueryOntologyPredicateMappings(String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParsingException, PrefixManagerException {
        // Returns an empty list, without reading the file, when either tbox or manager is null,
        // because the alphabet is needed to classify each atom.
        List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
        if(tbox == null || manager == null ){
            return views;
        }
        Document document = parseXMLFile(path);

        NodeList pvs = document.getElementsByTagName(ONTO_QUERY_MAPPING);
        // The name lists of the alphabet decide whether each atom of the query string becomes a
        // concept, role or attribute mapping.
        Collection<String> cnames = tbox.getAlphabet().getConceptNames();
        Collection<String> rnames = tbox.getAlphabet().getRoleNames();
        Collection<String> anames = tbox.getAlphabet().getConceptAttributeNames();
        for (int i = 0; i < pvs.getLength(); i++)
        {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            Node query = null;
            Node head = null;
            for (int j = 0; j < actChildren.getLength(); j++)
            {
                if (actChildren.item(j).getNodeName().equals(QUERY)) query = actChildren.item(j);
                if (actChildren.item(j).getNodeName().equals(HEAD)) head = actChildren.item(j);
            }
            // As with ontologyPredicateMapping, children are found by name anywhere among the
            // children, not by position.
            if (query == null) throw new OntologyPredicateMappingMalformedException("The first child of the ontologyQueryMapping element must be the query element");
            if (head == null) throw new OntologyPredicateMappingMalformedException("The second child of the ontologyQueryMapping element must be the HEAD element");
            Node headStringAttr = head.getAttributes().getNamedItem(STRING);
            if (headStringAttr == null) throw new OntologyPredicateMappingMalformedException("The HEAD element must have an attribute named string");
            if (query != null){
                Node queryStringAttr = query.getAttributes().getNamedItem(STRING);
                if (queryStringAttr == null) throw new OntologyPredicateMappingMalformedException("The query element must have an attribute named string");
                // The query string holds several atoms separated at the top level, for example
                // A($x), R($x,$y); each atom becomes its own mapping over the same HEAD view.
                String s = queryStringAttr.getNodeValue();
                s = s.trim();
                LinkedList<Integer> indexes = new LinkedList<Integer>();
                // positions right after each top-level closing parenthesis, except the last one
                int openPar = 0;
                // Worked example: for A($x),R($x,$y) the first top-level close is at index 4, so 5
                // is recorded; the final close at index 13 is the last character and is not
                // recorded, leaving indexes = [5].
                for (int k = 0; k < s.length(); k++){
                    if (s.charAt(k) == '(') openPar++;
                    if (s.charAt(k) == ')') {

                        if (--openPar == 0){
                            if (k < s.length()-1)
                                indexes.add(new Integer(k+1));
                        }
                    }
                }
                // Starting at -1 makes the first slice begin at index 0; afterwards oldindex+1
                // skips the single character at each boundary, expected to be the separating
                // comma. With [5] the loop yields A($x) and the tail below yields R($x,$y).
                int oldindex = -1;
                Iterator<Integer> iteri = indexes.iterator();
                while(iteri.hasNext()){
                    int indexcurrent = iteri.next().intValue();
                    String element = s.substring(oldindex+1, indexcurrent).trim();
                    oldindex = indexcurrent;
                    // The predicate name is the text before the first parenthesis of the atom,
                    // compared as written against the alphabet names.
                    String name = element.substring(0, element.indexOf("(")).trim();
                    // A name is tried as a concept first, then a role, then an attribute; a name
                    // found in none raises an unchecked UnsupportedOperationException rather than
                    // a mapping exception.
                    if (cnames.contains(name)){
                        // The whole atom text is passed as the head string; since it always
                        // contains a parenthesis, the functor form of the head parser is used,
                        // never the template form.
                        PrimitiveConceptMapping pv = new PrimitiveConceptMapping(parseConceptMappingHead(query, element, path, tbox), parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                        views.add(pv);
                    }
                    else if (rnames.contains(name)){
                        PrimitiveRoleMapping pv = new PrimitiveRoleMapping(parseRoleMappingHead(query, element, path, tbox),parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                        views.add(pv);
                    }
                    else if (anames.contains(name)){
                        PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(query, element, path, tbox),parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                        views.add(pv);
                    }
                    else  throw new UnsupportedOperationException("The element " + name + " in the " + ONTO_QUERY_MAPPING + " is not in the OntologyAlphabet!");
                }
                // The part after the last recorded boundary is always handled here, which also
                // covers a single-atom query where no boundary was recorded and oldindex is still
                // -1.
                String lastElement = s.substring(oldindex+1,s.length()).trim();
                String name = lastElement.substring(0, lastElement.indexOf("(")).trim();
                if (cnames.contains(name)){
                    PrimitiveConceptMapping pv = new PrimitiveConceptMapping(parseConceptMappingHead(query, lastElement, path, tbox), parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                    views.add(pv);
                }
                else if (rnames.contains(name)){
                    PrimitiveRoleMapping pv = new PrimitiveRoleMapping(parseRoleMappingHead(query, lastElement, path, tbox),parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                    views.add(pv);
                }
                else if (anames.contains(name)){
                    PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(query, lastElement, path, tbox),parsePrimitiveViewHead(headStringAttr.getNodeValue()));
                    views.add(pv);
                }
                else  throw new UnsupportedOperationException("The element " + name + " in the " + ONTO_QUERY_MAPPING + " is not in the OntologyAlphabet!");
            }
        }
        return views;
    }

    /**
     * Parses the mapping relative to blocked mapping definitions in OntologyPredicateMapping format
     */
    public static List<IOntologyPredicateMapping> getBlockedMappings(String path) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, BlockedMappingMalformedException, ParsingException {
        // Reads only the blockedMapping elements that have no viewAtomsConjunction descendant;
        // those with one are logged and skipped here, because getComplexMappingAssertions reads
        // them.
        List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
        Document document = parseXMLFile(path);

        NodeList pvs = document.getElementsByTagName(BLOCKED_MAPPING);
        for (int i = 0; i < pvs.getLength(); i++)
        {
            Node node = pvs.item(i);

            // getElementsByTagName returns only elements, so the cast holds; an absent id comes
            // back as an empty string and is not applied below.
            String id = ((Element)node).getAttribute(ID);

            NodeList complexPart = ((Element)node).getElementsByTagName(VIEW_ATOMS_CONJUNCTION);
            if(complexPart.getLength() <= 0){//SKIP COMPLEX DEFINITION: THE USER MUST USE THE SUITABLE METHODS
                NodeList actChildren = node.getChildNodes();

                Node blocked = null;
                Node head = null;
                for (int j = 0; j < actChildren.getLength(); j++)
                {
                    if (actChildren.item(j).getNodeName().equals(BLOCKED)) blocked = actChildren.item(j);
                    if (actChildren.item(j).getNodeName().equals(HEAD)) head = actChildren.item(j);
                }
                // Both the blocked and the HEAD children are required, found by name in any order.
                if(blocked == null || head == null ) throw new BlockedMappingMalformedException("blockedMapping element must have blocked and HEAD as sub-elements");
                Node headStringAttr = head.getAttributes().getNamedItem(STRING);
                Node blockedStringAttr = blocked.getAttributes().getNamedItem(STRING);
                if (headStringAttr == null) throw new OntologyPredicateMappingMalformedException("The HEAD element must have an attribute named string");
                if (blockedStringAttr == null) throw new OntologyPredicateMappingMalformedException("The blocked element must have an attribute named string");

                // The blocked string decides the head form: with a parenthesis it is an auxiliary
                // predicate with inline terms, without one its terms come from template and
                // variable children.
                PrimitiveBlockMapping m = new PrimitiveBlockMapping(parsePrimitiveBlockMappingHead(blockedStringAttr.getNodeValue(), blocked), parsePrimitiveViewHead(headStringAttr.getNodeValue()));

                // Only an id with non-whitespace text is set, so a missing or blank id leaves the
                // mapping without one.
                if (id != null && id.trim().length() != 0)
                    m.setId(id);

                views.add(m);
            }
            else{
                logger.warn("Complex mapping found: skipping, user must use the suitable method");
            }
        }
        return views;
    }



    /**
     * Parses the mapping relative to block definitions
     */
    public static List<BlockDefinition> getBlockDefinitions(String mappingFileName, ITBox tbox) throws SAXException, IOException, MappingMalformedException, ParsingException, PrefixManagerException {
        // Reads every block element into a BlockDefinition. The string of the CQ child is parsed
        // as the body atoms by parseBlockBody, and the string of the HEAD child, with newlines
        // turned into spaces, is parsed as the auxiliary head atom by parseBlockHead.
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);

        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(mappingFileName)))));
        Document doc = p.getDocument();
        NodeList m = doc.getElementsByTagName(BLOCK);
        //Construct blockdefinition
        List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
        for (int i = 0; i < m.getLength(); i++) {
            Node n = m.item(i);
            if (n.getNodeName().equalsIgnoreCase(BLOCK)) {
                NamedNodeMap attrs = n.getAttributes();
                Node attr = attrs.getNamedItem(ID);
                // A block without an id attribute gets the literal text NULL as its identifier.
                String mappingID = "NULL";
                if(attr != null)
                    mappingID = attr.getNodeValue();
                NodeList children = n.getChildNodes();
                String mappingHeadString = null;
                String mappingBodyString = null;
                List<IAtom> atoms = null;
                IAtom head = null;
                for (int j = 0; j < children.getLength(); j++) {
                    Node m2 = children.item(j);
                    // Names are compared ignoring case here, so cq and head are accepted too; if a
                    // child name repeats, the last one wins. A child lacking the string attribute
                    // ends in a NullPointerException.
                    if (m2.getNodeName().equalsIgnoreCase(CQ)) {
                        NamedNodeMap attrHead = m2.getAttributes();
                        mappingHeadString = attrHead.getNamedItem(STRING).getNodeValue();
                        atoms = parseBlockBody(mappingHeadString, tbox, mappingFileName);

                    }
                    if (m2.getNodeName().equalsIgnoreCase(HEAD)) {
                        NamedNodeMap attrBody = m2.getAttributes();
                        mappingBodyString = attrBody.getNamedItem(STRING).getNodeValue();
                        //eliminate carriage return
                        mappingBodyString = mappingBodyString.replace("\n", " ");
                        head = parseBlockHead(mappingBodyString);
                    }
                }

                // Both a head and a body are required; a block missing either child fails the
                // whole call.
                if (head == null || atoms == null)throw new MappingMalformedException("Unexpected error while parsing block definition id " + attr);
                // The cast holds because parseBlockHead returns an EnnaryAtom.
                BlockDefinition bd = new BlockDefinition(df, mappingID, (EnnaryAtom) head, atoms);
                blocks.add(bd);

            }
        }
        return blocks;
    }

    /**
     * Chooses the head form by the presence of a parenthesis. In template form the whole string is
     * the head name and the terms come from child elements; in functor form the name is the text
     * before the parenthesis and the terms are parsed from the string.
     */
    private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHead( String nodeValue, Node node) throws MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, ParsingException {
        PrimitiveBlockMappingHead head = null;
        if (isUsingTemplates(nodeValue)){
            List<IPrimitiveTerm> terms = parsePrimitiveTermsTemplate(node);
            head = new PrimitiveBlockMappingHead(nodeValue, terms);
        } else {
            List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
            String name =  nodeValue.substring(0,nodeValue.indexOf("(")).trim();
            head = new PrimitiveBlockMappingHead(name,terms);
        }
        return head;
    }

    /**
     * Turns the template and variable children of a node into terms, keeping document order, so
     * the position of each child is its argument position in the head.
     */
    private static List<IPrimitiveTerm> parsePrimitiveTermsTemplate(Node node) throws MappingRewriterStructureException, ParsingException {
        List<IPrimitiveTerm> terms = new LinkedList<IPrimitiveTerm>();
        String nodeValue = ((Element)node).getAttribute(STRING);

        NodeList list= node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node act = list.item(i);
            String name = act.getNodeName();
            if (name.equals(TEMPLATE)){
                // The template text is passed untrimmed, unlike parseTemplates, which trims it
                // before registering.
                String template = act.getTextContent();
                PrimitiveObjectTerm om = null;
                try {
                    om = IRITemplateManager.getManager().createTemplate(template).getObjectTerm();
                } catch (IRITemplateFormatException e) {
                    // The error names the string attribute of the node, not the template text that
                    // failed.
                    throw new ParsingException("Template " + nodeValue + " is not valid!", e);
                }
                terms.add(om);
            }

            if (name.equals(VARIABLE)){
                String variable = act.getTextContent();
                // A variable written as name:type is split at the first colon and defaults to
                // xs:string without one; for example age:xs:int gives variable age of type xs:int.
                String type = "xs:string";
                if (variable.contains(":")){
                    int idx = variable.indexOf(":");
                    type = variable.substring(idx+1);
                    variable = variable.substring(0,idx);
                }
                PrimitiveValueTerm pvt = new PrimitiveValueTerm(DomainFactory.getFactory().getVariable(variable), type);
                terms.add(pvt);
            }
        }

        return terms;
    }

    /**
     * The template form is recognised only by the absence of an opening parenthesis in the
     * predicate string.
     */
    private static boolean isUsingTemplates(String pred) {
        return  !pred.contains("(");
    }

    /**
     * Parses the primitive view inclusion assertions of the mapping file
     */
    public static List<PrimitiveViewInclusionAssertion> getPrimitiveViewsInclusions(List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, PrimitiveInclusionMalformedException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException
    {

        // Every inclusion element, at any depth, must have left and right children, each with an
        // arg attribute such as view1[1,2]; both sides are resolved against the given views, and
        // an unknown view name or missing bracket raises ViewProjectionMalformedException.
        List<PrimitiveViewInclusionAssertion> incs = new LinkedList<PrimitiveViewInclusionAssertion>();
        Document document = parseXMLFile(path);

        NodeList pvs = document.getElementsByTagName(INCLUSION);

        for(int i = 0; i < pvs.getLength(); i++)
        {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            Node left = null;
            Node right = null;
            for (int j = 0; j < actChildren.getLength(); j++)
            {
                if(actChildren.item(j).getNodeName().equals(LEFT)) left = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(RIGHT)) right = actChildren.item(j);
            }
            if (left == null || right == null) throw new PrimitiveInclusionMalformedException("Missing left or right element");
            Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
            if(leftArgAttr == null)
                throw new PrimitiveInclusionMalformedException("The primitive inclusions element left must have an attribute named arg");
            Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
            if(rightArgAttr == null)
                throw new PrimitiveInclusionMalformedException("The primitive inclusions element right must have an attribute named arg");

            ViewProjection vpLeft = getViewProjection(pvsList,leftArgAttr.getNodeValue());
            ViewProjection vpRight = getViewProjection(pvsList, rightArgAttr.getNodeValue());

            incs.add(new PrimitiveViewInclusionAssertion(vpLeft, vpRight));
        }
        return incs;
    }

    public static List<ViewDenialConstraint> getViewDenialConstraints(
            List<PrimitiveView> pvsList, String path, SymbolManager manager )
            throws ParserConfigurationException, SAXException, IOException, PrimitiveInclusionMalformedException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException, PrimitiveViewMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException, PrimitiveDisjointnessMalformedException, ClassNotFoundException, SQLException, DataLevelConfigurationException
    {
        // Builds denial constraints from two sources: each deny element gives one query over its
        // viewAtom children, and each disjointness assertion gives one query joining the two views
        // on the projected columns. Both kinds use a zero-arity DENY head.
        List<ViewDenialConstraint> incs = new LinkedList<ViewDenialConstraint>();
        Document document = parseXMLFile(path);
        NodeList pvs = document.getElementsByTagName(DENY);
        for (int i = 0; i < pvs.getLength(); i++) {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            List<Atom> body = new LinkedList<Atom>();
            List<Atom> builtinBody = new LinkedList<Atom>();
            // A new Parser is made for each deny element, all working over the same SymbolManager.
            Parser parser = new Parser(manager);
            for (int j = 0; j < actChildren.getLength(); j++) {
                if (actChildren.item(j).getNodeName().equals(VIEW_ATOM)){
                    String atomDef = actChildren.item(j).getTextContent();
                    Atom atom = parser.parseViewAtom(atomDef);
                    // Built-in predicate atoms, such as comparisons, are kept apart from ordinary
                    // view atoms and passed to createQuery as a separate body.
                    if (atom.getType() == Atom.BUILTIN_PREDICATE_ATOM){
                        builtinBody.add(atom);
                    } else {
                        body.add(atom);
                    }
                }
            }
            Predicate deny = manager.createQueryPredicate("DENY", 0);
            Atom head = manager.createAtom(deny, new LinkedList<Term>(), 2);
            Query q = manager.createQuery(head, body, builtinBody);
            ViewDenialConstraint denial = new ViewDenialConstraint(q);
            incs.add(denial);
        }

        // The disjointness elements are parsed again here from the same file and turned into
        // denials after all deny elements.
        List<PrimitiveViewDisjointnessAssertion> disjs = getPrimitiveViewsDisjointness(pvsList, path);
        for (PrimitiveViewDisjointnessAssertion disj : disjs) {
            List<Atom> body = new LinkedList<Atom>();
            Predicate p1 = manager.createViewPredicate(disj.getIncluded().getName(), disj.getIncluded().getPrimitiveView().getPViewHead().getHeadTermList().size());
            Predicate p2 = manager.createViewPredicate(disj.getIncluding().getName(), disj.getIncluding().getPrimitiveView().getPViewHead().getHeadTermList().size());
            // Each position of both atoms first gets its own variable, D1_i or D2_i, so
            // unprojected columns stay unconstrained.
            List<Term> terms1 = new LinkedList<Term>();
            for (int i = 0; i < p1.getArity(); i++) {
                terms1.add(manager.createVariable("D1_"+i));
            }
            List<Term> terms2 = new LinkedList<Term>();
            for (int i = 0; i < p2.getArity(); i++) {
                terms2.add(manager.createVariable("D2_"+i));
            }
            // Projection indexes are 1-based, hence the minus one. Worked example: left v1[2] of
            // arity 3 and right v2[1] of arity 2 give v1(D1_0, DC_0, D1_2) and v2(DC_0, D2_1), so
            // the two views may not share a value in those columns. The loop runs over the left
            // projection, so the right one needs at least as many indexes.
            for (int i = 0; i < disj.getIncluded().getIndex().length; i++) {
                terms1.set(disj.getIncluded().getIndex()[i]-1, manager.createVariable("DC_" + i));
                terms2.set(disj.getIncluding().getIndex()[i]-1, manager.createVariable("DC_" + i));
            }

            Atom a1 = manager.createAtom(p1, terms1, 2);
            Atom a2 = manager.createAtom(p2, terms2, 2);
            body.add(a1);
            body.add(a2);
            Predicate deny = manager.createQueryPredicate("DENY", 0);
            Atom head = manager.createAtom(deny, new LinkedList<Term>(), 2);
            Query query = manager.createQuery(head, body);
            ViewDenialConstraint den = new ViewDenialConstraint(query);
            incs.add(den);
        }



        return incs;
    }

    public static List<ViewJoinDependency> getViewJoinDependencies(
            String path,  List<ViewDefinition> pvdsList, SymbolManager manager)
            throws ParserConfigurationException, SAXException, IOException, MappingRewriterStructureException, ViewProjectionMalformedException
    {
        // Each join element gives one dependency whose projections all refer to the view named by
        // the viewName attribute of the join element; the projection children supply only the
        // bracketed index lists.
        List<ViewJoinDependency> joins = new LinkedList<ViewJoinDependency>();
        Document document = parseXMLFile(path);
        NodeList pvs = document.getElementsByTagName(JOIN);

        for (int i = 0; i < pvs.getLength(); i++) {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            List<ViewDefinitionProjection> vdp = new LinkedList<ViewDefinitionProjection>();
            for (int j = 0; j < actChildren.getLength(); j++) {
                // The view name is read from the join element itself, so it is the same for every
                // child; the three-argument lookup ignores any text before the bracket in the arg
                // value.
                String viewName =((Element) node).getAttribute(VIEW_NAME);
                if(actChildren.item(j).getNodeName().equals(PROJECTION)){
                    String indexesStr = ((Element) actChildren.item(j)).getAttribute(ARG);
                    ViewDefinitionProjection vpLeft = getViewDefinitionProjection(pvdsList, viewName, indexesStr);
                    vdp.add(vpLeft);
                }
            }
            // A join element with no projection children still yields a dependency, built over an
            // empty list.
            ViewJoinDependency join = new ViewJoinDependency(vdp);
            joins.add(join);
        }

        return joins;
    }

    public static List<ViewKeyDependency> getViewKeyDependencies(
            String path,  List<ViewDefinition> pvdsList, SymbolManager manager)
            throws ParserConfigurationException, SAXException, IOException, MappingRewriterStructureException, ViewProjectionMalformedException
    {
        // Each key element gives one dependency over the projection named in its arg attribute,
        // such as emp[1]; if several projection children exist, the last one wins.
        List<ViewKeyDependency> keys = new LinkedList<ViewKeyDependency>();
        Document document = parseXMLFile(path);
        NodeList pvs = document.getElementsByTagName(KEY);
        for (int i = 0; i < pvs.getLength(); i++) {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            ViewDefinitionProjection vp = null;
            for (int j = 0; j < actChildren.getLength(); j++) {
                if(actChildren.item(j).getNodeName().equals(PROJECTION)){
                    String projDescr = ((Element) actChildren.item(j)).getAttribute(ARG);
                    vp = getViewDefinitionProjection(pvdsList, projDescr);
                }
            }
            // A key element without a projection child passes a null projection to the
            // constructor.
            ViewKeyDependency key = new ViewKeyDependency(vp);
            keys.add(key);
        }

        return keys;
    }


    public static List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewsDisjointness(List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, DOMException, MappingRewriterStructureException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {

        // Mirrors getPrimitiveViewsInclusions for disjointness elements: left and right children
        // with arg attributes, each resolved against the given views.
        List<PrimitiveViewDisjointnessAssertion> incs = new LinkedList<PrimitiveViewDisjointnessAssertion>();
        Document document = parseXMLFile(path);

        NodeList pvs = document.getElementsByTagName(DISJOINTNESS);

        for(int i = 0; i < pvs.getLength(); i++)
        {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            Node left = null;
            Node right = null;
            for (int j = 0; j < actChildren.getLength(); j++)
            {
                if(actChildren.item(j).getNodeName().equals(LEFT)) left = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(RIGHT)) right = actChildren.item(j);
            }
            if (left == null || right == null) throw new PrimitiveDisjointnessMalformedException("Missing let or right element");
            Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
            if(leftArgAttr == null)
                throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element left must have an attribute named arg");
            Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
            if(rightArgAttr == null)
                throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element right must have an attribute named arg");

            ViewProjection vpLeft = getViewProjection(pvsList,leftArgAttr.getNodeValue());
            ViewProjection vpRight = getViewProjection(pvsList, rightArgAttr.getNodeValue());

            incs.add(new PrimitiveViewDisjointnessAssertion(vpLeft, vpRight));
        }
        return incs;
    }

    /**
     * Parses a projection such as emp[1, 3] into name emp and indexes {1, 3}, taken between the
     * first [ and the first ], then returns the first view whose predicate has that name. A
     * non-numeric or empty index, as in emp[], makes Integer.parseInt throw NumberFormatException.
     */
    private static ViewDefinitionProjection getViewDefinitionProjection(List<ViewDefinition> pvs, String value)
            throws MappingRewriterStructureException, ViewProjectionMalformedException {
        int op=value.indexOf("[");
        int cp=value.indexOf("]");
        if(op == -1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+ value);
        if(cp == -1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+ value);
        String name = value.substring(0, op).trim();
        String indexesList= value.substring(op+1,cp).trim();
        ViewDefinition act = null;
        String[] split = indexesList.split(",");
        int[] indexes = new int[split.length];
        for(int i=0;i<split.length;i++)
            indexes[i] = Integer.parseInt(split[i].trim());

        for(ViewDefinition pv:pvs){
            if(pv.getViewPredicate().getName().equals(name)){
                act = pv;
                break;
            }
        }
        if(act == null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
        return new ViewDefinitionProjection(act,indexes);
    }

    /**
     * Same index parsing as the two-argument version, but the view name is given separately, so
     * any text before the bracket in the value is ignored.
     */
    private static ViewDefinitionProjection getViewDefinitionProjection(
            List<ViewDefinition> pvs, String name, String value)
            throws MappingRewriterStructureException,
            ViewProjectionMalformedException {
        int op=value.indexOf("[");
        int cp=value.indexOf("]");
        if(op == -1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+ value);
        if(cp == -1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+ value);
        String indexesList= value.substring(op+1,cp).trim();
        ViewDefinition act = null;
        String[] split = indexesList.split(",");
        int[] indexes = new int[split.length];
        for(int i=0;i<split.length;i++)
            indexes[i] = Integer.parseInt(split[i].trim());

        for(ViewDefinition pv:pvs){
            if(pv.getViewPredicate().getName().equals(name)){
                act = pv;
                break;
            }
        }
        if(act == null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
        return new ViewDefinitionProjection(act,indexes);
    }

    /**
     * Same parsing as getViewDefinitionProjection, but looks views up by the head name of each
     * PrimitiveView and returns the first match; indexes are kept as written, 1-based.
     */
    private static ViewProjection getViewProjection(List<PrimitiveView> pvs,String value) throws MappingRewriterStructureException, ViewProjectionMalformedException {
        int op=value.indexOf("[");
        int cp=value.indexOf("]");
        if(op == -1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+ value);
        if(cp == -1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+ value);
        String name = value.substring(0, op).trim();
        String indexesList= value.substring(op+1,cp).trim();
        PrimitiveView act = null;
        String[] split = indexesList.split(",");
        int[] indexes = new int[split.length];
        for(int i=0;i<split.length;i++)
            indexes[i] = Integer.parseInt(split[i].trim());

        for(PrimitiveView pv:pvs){
            if(pv.getPViewHead().getHeadName().equals(name)){
                act = pv;
                break;
            }
        }
        if(act == null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
        return new ViewProjection(act,indexes);
    }

    /**
     * Without a parenthesis the head is in template form and read from child elements. Otherwise
     * the string must yield exactly two terms, an object term then a value term. Worked example:
     * age(person($id), $age:xs:int) gives person(id) and a value term id age of type xs:int.
     */
    private static PrimitiveConceptAttributeMappingHead parseAttributeMappingHead(Node node, String nodeValue, String mappingFile, ITBox tbox) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, ParsingException, SAXException, IOException, PrefixManagerException {
        if (!nodeValue.contains("(")){
            return parseAttributeMappingHeadTemplate(node, nodeValue, mappingFile, tbox);
        }

        List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
        if (terms.size() != 2) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined by means of two terms: found " + terms);
        nodeValue =  nodeValue.substring(0,nodeValue.indexOf("(")).trim();
        String namespace,name;
        // A local name goes into the TBox namespace followed by #. Otherwise the name is split
        // into namespace and local part, and a namespace ending in a colon is taken as a declared
        // prefix and looked up, which reparses the file.
        if (DomainFactory.isLocalName(nodeValue)){
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }
        IAtomicSet attribute = df.getConceptAttribute(namespace, name);
        if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined with an object term in the domain : found " + terms.get(0));
        if (!(terms.get(1) instanceof PrimitiveValueTerm)) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined with a value term in the range: found " + terms.get(1));
        PrimitiveObjectTerm om1 = (PrimitiveObjectTerm)terms.get(0);
        PrimitiveValueTerm om2 = (PrimitiveValueTerm)terms.get(1);
        return new PrimitiveConceptAttributeMappingHead(attribute, om1, om2);
    }

    /**
     * Reads the domainTemplate and rangeVariable children, the last occurrence of each winning;
     * both must be non-empty. The range variable is trimmed but the template text is not, and the
     * range is always typed xs:string.
     */
    private static PrimitiveConceptAttributeMappingHead parseAttributeMappingHeadTemplate(Node node, String nodeValue, String mappingFile, ITBox tbox) throws ParsingException, SAXException, IOException, PrefixManagerException, MappingRewriterStructureException {

        NodeList list = node.getChildNodes();
        String domainTemplate = "";
        String rangeVariable = "";
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (child.getNodeName().equals(DOMAIN_TEMPLATE)){
                domainTemplate = child.getTextContent();
            }
            else if (child.getNodeName().equals(RANGE_VARIABLE)){
                rangeVariable = child.getTextContent().trim();
            }
        }

        if (domainTemplate.isEmpty() || rangeVariable.isEmpty()) throw new ParsingException("Attribute must have either one functor or a template and a range variable.");

        String namespace,name;
        if (DomainFactory.isLocalName(nodeValue)){
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }

        IAtomicSet attribute = df.getConceptAttribute(namespace, name);

        PrimitiveObjectTerm om1 = null;
        try {
            // Creating the template registers it with the shared manager as a side effect; a
            // format error becomes a ParsingException naming the attribute.
            om1 = IRITemplateManager.getManager().createTemplate(domainTemplate).getObjectTerm();
        } catch (IRITemplateFormatException e) {
            throw new ParsingException("Template for attribute " + nodeValue + " is not valid. " , e);
        }
        PrimitiveValueTerm om2 = new PrimitiveValueTerm(df.getVariable(rangeVariable), "xs:string");
        return new PrimitiveConceptAttributeMappingHead(attribute, om1, om2);

    }

    /**
     * Functor form requires exactly two terms, both object terms, one for the domain and one for
     * the range; otherwise the template form is read from child elements.
     */
    private static PrimitiveRoleMappingHead parseRoleMappingHead(Node node, String nodeValue, String mappingFile, ITBox tbox) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, ParsingException, SAXException, IOException, PrefixManagerException {

        if (!nodeValue.contains("(")){
            return parseRoleMappingHeadTemplate(node, nodeValue, mappingFile, tbox);
        }

        List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
        if (terms.size() != 2) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined by means of two terms: found " + terms);
        nodeValue =  nodeValue.substring(0,nodeValue.indexOf("(")).trim();
        String namespace,name;
        if (DomainFactory.isLocalName(nodeValue)){
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }
        IAtomicSet role = df.getAtomicRole(namespace, name);
        if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term in the domain: found " + terms.get(0));
        if (!(terms.get(1) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term in the range: found " + terms.get(1));
        PrimitiveObjectTerm om1 = (PrimitiveObjectTerm)terms.get(0);
        PrimitiveObjectTerm om2 = (PrimitiveObjectTerm)terms.get(1);
        return new PrimitiveRoleMappingHead(role, om1, om2);
    }

    /**
     * Reads the domainTemplate and rangeTemplate children, the last of each winning; both must be
     * non-empty, and neither text is trimmed before the template is created.
     */
    private static PrimitiveRoleMappingHead parseRoleMappingHeadTemplate(Node node, String nodeValue, String mappingFile,ITBox tbox) throws ParsingException, SAXException, IOException, PrefixManagerException, MappingRewriterStructureException {

        NodeList list = node.getChildNodes();
        String domainTemplate = "";
        String rangeTemplate = "";
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (child.getNodeName().equals(DOMAIN_TEMPLATE)){
                domainTemplate = child.getTextContent();
            }
            else if (child.getNodeName().equals(RANGE_TEMPLATE)){
                rangeTemplate = child.getTextContent();
            }
        }

        if (domainTemplate.isEmpty() || rangeTemplate.isEmpty()) throw new ParsingException("Role must have two functors or two templates.");

        String namespace,name;
        if (DomainFactory.isLocalName(nodeValue)){
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }
        IAtomicSet role = df.getAtomicRole(namespace, name);

        IRITemplateManager man = IRITemplateManager.getManager();
        PrimitiveObjectTerm om1 = null;
        PrimitiveObjectTerm om2 = null;
        try {
            // If the domain template fails, the range template is not created; either failure
            // becomes one ParsingException for the role.
            om1 = man.createTemplate(domainTemplate).getObjectTerm();
            om2 = man.createTemplate(rangeTemplate).getObjectTerm();
        } catch (IRITemplateFormatException e) {
            throw new ParsingException("Templates for role " + nodeValue + " is not valid. " , e);
        }

        return new PrimitiveRoleMappingHead(role, om1, om2);
    }

    /**
     * Functor form requires exactly one term, which must be an object term, for example
     * Person(p($id)); without a parenthesis the template form is used.
     */
    private static PrimitiveConceptMappingHead parseConceptMappingHead(Node node, String nodeValue, String mappingFile, ITBox tbox) throws MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyPredicateMappingMalformedException, ParsingException, SAXException, IOException, PrefixManagerException {

        if (!nodeValue.contains("(")){
            return parseConceptMappingHeadTemplate(node, nodeValue, mappingFile, tbox);
        }

        List<IPrimitiveTerm> terms = parsePrimitiveTerms(nodeValue);
        if (terms.size() != 1) throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined by means of a single term: found " + terms);
        nodeValue =  nodeValue.substring(0,nodeValue.indexOf("(")).trim();
        String namespace,name;
        if (DomainFactory.isLocalName(nodeValue)){
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }
        IAtomicSet concept = df.getAtomicConcept(namespace, name);
        if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined with an object term: found " + terms.get(0));
        PrimitiveObjectTerm om = (PrimitiveObjectTerm)terms.get(0);
        return new PrimitiveConceptMappingHead(concept, om);
    }

    /**
     * Only the first template child is read, since the loop stops there; an empty or missing
     * template raises a ParsingException.
     */
    private static  PrimitiveConceptMappingHead parseConceptMappingHeadTemplate(Node node, String nodeValue, String mappingFile, ITBox tbox) throws MappingRewriterStructureException, ParsingException, SAXException, IOException, PrefixManagerException {

        NodeList list = node.getChildNodes();
        String template = "";
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (child.getNodeName().equals(TEMPLATE)){
                template = child.getTextContent();
                break;
            }
        }

        if (template.isEmpty()) throw new ParsingException("Concept must have one functor or a template");

        String namespace, name;
        if (DomainFactory.isLocalName(nodeValue)) {
            namespace = tbox.getNamespace() + "#";
            name = nodeValue;
        } else {
            name = DomainFactory.extractLocalName(nodeValue);
            namespace = DomainFactory.extractNamespace(nodeValue);
            if (namespace.endsWith(":")){
                PrefixManager pm = getPrefixManager(mappingFile);
                namespace = pm.getNamespace(namespace);
            }
        }
        IAtomicSet concept= df.getAtomicConcept(namespace, name);

        PrimitiveObjectTerm om = null;
        try {
            om = IRITemplateManager.getManager().createTemplate(template).getObjectTerm();
        } catch (IRITemplateFormatException e) {
            throw new ParsingException("Template for concept " + nodeValue + " is not valid!", e);
        }
        return new PrimitiveConceptMappingHead(concept, om);

    }

    /**
     * Parses the mapping relative to primitive views
     */
    public static List<PrimitiveView> getPrimitiveViews(String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, MappingRewriterStructureException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException
    {
        // Reads every primitiveView element into a view of a head and SQL text, rejects duplicate
        // head names among these, then appends the views derived from GAV-style mapping elements,
        // which the duplicate check does not cover.
        List<PrimitiveView> views = new LinkedList<PrimitiveView>();
        Document document = parseXMLFile(path);
        NodeList pvs = document.getElementsByTagName(PRIMITIVE_VIEW);
        for(int i = 0; i < pvs.getLength(); i++) {
            Node node = pvs.item(i);
            NodeList actChildren = node.getChildNodes();
            Node head = null;
            Node sql = null;
            Node description = null;
            for (int j = 0; j < actChildren.getLength(); j++)
            {
                if(actChildren.item(j).getNodeName().equals(HEAD)) head = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(SQL_QUERY)) sql = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(DESCRIPTION)) description = actChildren.item(j);
            }
            // Both HEAD and SQLQuery must be present as children, in any order; the error texts
            // speak of positions but only presence is checked.
            if (head == null) throw new PrimitiveViewMalformedException("The first child of the primitiveView element must be the HEAD element");
            if (sql == null) throw new PrimitiveViewMalformedException("The second child of the primitiveView element must be the SQLQuery element");
            Node headStringAttr = head.getAttributes().getNamedItem(STRING);
            Node sqlStringAttr = sql.getAttributes().getNamedItem(STRING);
            if (headStringAttr == null) throw new PrimitiveViewMalformedException("The HEAD element must have an attribute named string");
            NodeList temp = sql.getChildNodes();
            String sqlCode = null;
            // The text of the first child of SQLQuery is used whatever that child is, so the
            // string attribute is only a fallback when the element has no children at all.
            if (temp.getLength() != 0){
                sqlCode = temp.item(0).getTextContent();
            }
            if (sqlCode == null && sqlStringAttr == null) throw new PrimitiveViewMalformedException("The primitive view HEAD must have a text content in the SQLQuery or an attribute named string");
            PrimitiveView pv = new PrimitiveView(parsePrimitiveViewHead(headStringAttr.getNodeValue()), sqlCode != null ? sqlCode : sqlStringAttr.getNodeValue());
            if(description != null){
                String d = description.getTextContent();
                pv.setDescription(d);
            }
            // Each new view is compared with all earlier ones, so the check grows quadratically
            // with the number of views; a duplicate aborts with an unchecked RuntimeException.
            for(PrimitiveView p : views){
                if(pv.getPViewHead().getHeadName().equals(p.getPViewHead().getHeadName()))
                    throw new RuntimeException("View with name " + pv.getPViewHead().getHeadName() + " is duplicated!");
            }
            views.add(pv);
        }

        views.addAll(getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(path,tbox,manager));

        return views;
    }

    /**
     * Parses the head of a primitive view: its name and its variables or typed constants
     */
    public static PViewHead parsePrimitiveViewHead(String head) throws PrimitiveViewMalformedException, MappingRewriterStructureException, UnrecognizedTypeException
    {
        // Splits a head such as v1(a, 'x'^^xs:string) into name v1, variable a and constant x of
        // type xs:string. Terms are read between the first ( and the first ), split on every
        // comma, and a term with ^^ must quote its value in single quotes.
        List<ITerm> pvh = new LinkedList<ITerm>();
        int op=head.indexOf("(");
        int cp=head.indexOf(")");
        if(op == -1) throw new PrimitiveViewMalformedException("Missing open parenthesis in primitive view head: "+ head);
        if(cp == -1) throw new PrimitiveViewMalformedException("Missing closed parenthesis in primitive view head: "+ head);
        String termList = head.substring(op+1,cp).trim();
        String[] terms = termList.split(",");
        for(int i=0;i<terms.length;i++){
            // The text after ^^ is the type and the text before it, without the surrounding
            // quotes, is the constant value.
            if(terms[i].contains("^^")){
                int idx = terms[i].indexOf("^^");
                String value = terms[i].substring(0,idx).trim();
                String type = terms[i].substring(idx+2).trim();
                if(value.startsWith("'") && value.endsWith("'")){
                    pvh.add(df.getConstant(value.substring(1,value.length()-1),type));
                }else throw new PrimitiveViewMalformedException("Constants must be enclosed within quotation marks: "+value);
            }
            else{
                // Plain terms become variables with their text as written, so a leading $ is not
                // stripped here.
                pvh.add(df.getVariable(terms[i].trim()));
            }
        }
        String name = head.substring(0,op).trim();
        return new PViewHead(name, pvh);
    }

    /**
     * Thin wrapper so that both view-atom loops in getComplexMappingAssertions call the same parse
     * step.
     */
    public static Atom parseViewAtom(Parser p, String head) throws PrimitiveViewMalformedException, MappingRewriterStructureException {
        return p.parseViewAtom(head);
    }

    /**
     * Splits on commas that are outside any parentheses; for f($a,$b), $c it returns f($a,$b) and
     * " $c", untrimmed. The final part is always added, so the result has at least one element,
     * even for empty input.
     */
    private static String[] splitByExternalCommas(String s){
        List<String> parts = new LinkedList<String>();
        int parCount = 0;
        String acc = "";
        for (int i =0; i < s.length();i++){
            char act = s.charAt(i);
            if (act == '(') parCount++;
            if (act == ')') parCount--;
            if (act == ',' && parCount == 0){
                parts.add(acc);
                acc = "";
            } else {
                acc += new String(new char[] {act});
            }
        }
        parts.add(acc);
        return parts.toArray(new String[parts.size()]);
    }


    /**
     * Alternative term-list parser: requires the description to end with the closing parenthesis,
     * splits the inside on top-level commas and parses each piece with parseSingleTerm.
     */
    public static List<IPrimitiveTerm> _parsePrimitiveTerms(String description) throws MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, MappingRewriterStructureException
    {
        List<IPrimitiveTerm> tms = new LinkedList<IPrimitiveTerm>();
        description=description.trim();
        if (description.indexOf("(") == -1) throw new MappingMalformedException("Bloked mapping definition error: missing open parenthesis in aux predicate definition");
        if (description.lastIndexOf(")") == -1) throw new MappingMalformedException("Bloked mapping definition error: missing closed parenthesis in aux predicate definition");
        if (description.lastIndexOf(")") != description.length()-1) throw new MappingMalformedException("Bloked mapping definition error: missing tail closed parenthesis in aux predicate definition");
        String terms = description.substring(description.indexOf("(")+1,description.lastIndexOf(")")).trim();
        String[] termsDescr = splitByExternalCommas(terms);
        for (int i = 0; i < termsDescr.length; i++) {
            tms.add(parseSingleTerm(termsDescr[i]));
        }
        return tms;
    }

    /**
     * Without parentheses the piece is a value term: $n:type splits at the first colon and drops
     * the first character of the name, and without a colon the type is topd. With both parentheses
     * it is an object term, so f($a,$b) gives functor f over variables a and b; a single
     * parenthesis raises MappingMalformedException.
     */
    public static IPrimitiveTerm parseSingleTerm(String descr) throws MappingRewriterStructureException, MappingMalformedException{
        descr = descr.trim();
        int op = descr.indexOf("(");
        int cp = descr.lastIndexOf(")");
        if (op == -1 && cp == -1) {
            int idx = descr.indexOf(":");
            if (idx != -1) {
                String n = descr.substring(0, idx);
                String t = descr.substring(idx + 1, descr.length());
                return new PrimitiveValueTerm(df.getVariable(n.substring(1)), t);
            }
            return new PrimitiveValueTerm(df.getVariable(descr.substring(1)), "topd");
        } else if (op != -1 && cp != -1) {
            String f = descr.substring(0, op);
            String tl = descr.substring(op + 1, cp);
            String[] terms = tl.split(",");
            List<ITerm> list = new LinkedList<ITerm>();
            for (int i = 0; i < terms.length; i++) {
                // The first character of each argument is dropped without checking that it is the
                // $ marker.
                list.add(df.getVariable(terms[i].trim().substring(1)));
            }
            return new PrimitiveObjectTerm(f, list);
        } else {
            throw new MappingMalformedException("Mapping definition error: missing parenthesis in terms list: "+ descr);
        }
    }

    /**
     * Parses the term list of a functor head into object and value terms with a small state
     * machine over comma-split pieces, handling one level of functor nesting. Value terms default
     * to xs:string, and $ is required on every piece except the middle arguments of a
     * multi-argument functor.
     */
    public static List<IPrimitiveTerm> parsePrimitiveTerms(String description) throws MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, MappingRewriterStructureException
    {
        List<IPrimitiveTerm> tms =new LinkedList<IPrimitiveTerm>();
        description=description.trim();
        if(description.indexOf("(")==-1) throw new MappingMalformedException("Mapping definition error: missing open parenthesis in predicate definition");
        if(description.lastIndexOf(")")==-1) throw new MappingMalformedException("Mapping definition error: missing closed parenthesis in predicate definition");
        if(description.lastIndexOf(")")!=description.length()-1) throw new MappingMalformedException("Mapping definition error: missing tail closed parenthesis in predicate definition");
        // The inner text runs from the first ( up to the last character, which the checks above
        // guarantee is the closing parenthesis.
        String terms = description.substring(description.indexOf("(")+1,description.length()-1).trim();
        // Plain comma splitting breaks multi-argument functors into pieces; for R(f($a,$b), g($c))
        // the pieces are f($a, $b) and g($c), written without the trailing parenthesis on $b only.
        String[] spl = terms.split(",");
        for (int j = 0; j < spl.length; j++) {
            spl[j] = spl[j].trim();
        }

        int count=0;
        List<ITerm> fterms=new LinkedList<ITerm>();
        String funct=null;
        boolean inObjectMapping = false;
        while(count< spl.length)
        {
            String act = spl[count].trim();
            // A piece holding both parentheses is a complete one-argument functor, such as g($c),
            // and becomes an object term at once.
            if(act.indexOf("(")!=-1 && act.indexOf(")")!=-1)
            {
                String locterm= act.substring(act.indexOf("(")+1,act.indexOf(")")).trim();
                if(!locterm.startsWith(DOLL)) throw new MappingMalformedException("Missing $ in object term mapping definition for "+locterm);
                String locfun=act.substring(0,act.indexOf("(")).trim();
                List<ITerm> lt = new LinkedList<ITerm>();
                lt.add(df.getVariable(locterm.substring(1).trim()));
                PrimitiveObjectTerm om = new PrimitiveObjectTerm(locfun,lt);
                tms.add(om);
                count++;
                continue;
            }
            // A piece with only a closing parenthesis ends a functor opened earlier: in the
            // example, $b) adds b to the pending list [a] and emits f(a, b), then resets the list.
            // funct keeps its old value afterwards, so only a close with no open before it raises
            // the missing functor error.
            if(act.indexOf(")")!=-1)
                if(funct!=null)
                {
                    String lt= act.substring(0,act.indexOf(")")).trim();
                    if(!lt.startsWith(DOLL)) throw new MappingMalformedException("Mapping definition error: missing $ in object term mapping definition for "+lt);
                    fterms.add(df.getVariable(lt.substring(1).trim()));
                    PrimitiveObjectTerm om = new PrimitiveObjectTerm(funct,fterms);
                    tms.add(om);
                    inObjectMapping = false;
                    fterms=new LinkedList<ITerm>();
                    count++;
                    continue;
                }
                else throw new MappingMalformedException("Mapping definition error: missing term functor near "+act);
            // A piece with only an opening parenthesis starts a multi-argument functor: f($a gives
            // functor f and pending list [a], and the following pieces are collected until the
            // closing piece.
            if(act.indexOf("(")!=-1)
            {
                inObjectMapping= true;
                funct=act.substring(0,act.indexOf("("));
                String lt= act.substring(act.indexOf("(")+1,act.length()).trim();
                if(!lt.startsWith(DOLL)) throw new MappingMalformedException("Mapping definition error: missing $ in object term mapping definition for "+lt);
                fterms.add(df.getVariable(lt.substring(1).trim()));
                count++;
                continue;
            }
            // Middle arguments of an open functor drop their first character without the $ check
            // applied elsewhere.
            if(inObjectMapping){ fterms.add(df.getVariable(act.substring(1,act.length()).trim()));
            }
            else{
                if(!act.startsWith(DOLL)) throw new MappingMalformedException("Mapping definition error: missing $ in value term definition for "+act);
                // A value term without a colon gets type xs:string; with one, as in $age:xs:int,
                // the name is the text between $ and the first colon and the type is the rest.
                if(act.indexOf(":") == -1){
                    String term = act.substring(1);
                    PrimitiveValueTerm vm =new PrimitiveValueTerm(df.getVariable(term.trim()), "xs:string");
                    tms.add(vm);
                }
                else{
                    String term = act.substring(1,act.indexOf(":"));
                    String type = act.substring(act.indexOf(":")+1,act.length());
                    PrimitiveValueTerm vm = new PrimitiveValueTerm(df.getVariable(term.trim()), type);
                    tms.add(vm);
                }
            }
            count++;
        }
        return tms;
    }

    public static List<IOntologyPredicateMapping> getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(String fileUrl,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException{
        // Parses the GAV-style mapping elements and converts them into predicate mappings;
        // getPrimitiveViewDerivedFromGeneralGAVMappingsSintax parses the same elements again to
        // obtain their views.
        Collection<GeneralGAVMapping> GAV = parseGeneralGAVMappings(fileUrl, tbox, manager);
        return GeneralGAVMapping2IOntologyPredicateMapping.createIOntologyPredicateMappingFromGeneralGAVMappings(GAV, df, tbox);
    }

    public static List<PrimitiveView> getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(String fileUrl,ITBox tbox, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException{
        // Reparses the same mapping elements as the sibling method above and converts them into
        // primitive views.
        Collection<GeneralGAVMapping> GAV = parseGeneralGAVMappings(fileUrl, tbox, manager);
        return GeneralGAVMapping2IOntologyPredicateMapping.createPrimitiveViewsFromGeneralGAVMappings(GAV, df, tbox);
    }



    public static Collection<GeneralGAVMapping> parseGeneralGAVMappings(String fileUrl, ITBox tbox, AbstractDataSourceManager manager) throws SAXException, IOException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParserConfigurationException{
        // Gathered in a HashSet, so the result has no defined order, and mappings that fail to
        // build are left out instead of aborting the call.
        Collection<GeneralGAVMapping> col = new HashSet<GeneralGAVMapping>();

        //EXTRACT ALL GAV EXPRESSIONS
        Document document = parseXMLFile(fileUrl);
        NodeList pvs = document.getElementsByTagName("mapping");
        for(int j= 0 ; j < pvs.getLength(); j++)
        {
            Node n = pvs.item(j);
            NamedNodeMap attr = n.getAttributes();
            // Every mapping element must carry an id attribute; without one getNamedItem yields
            // null and the call fails with a NullPointerException.
            String mappingID = attr.getNamedItem(ID).getNodeValue();


            NodeList children = n.getChildNodes();
            String mappingHeadString = null;
            String mappingBodyString = null;

            for (int i = 0; i < children.getLength(); i++) {
                Node m = children.item(i);
                // Child names are compared ignoring case; the CQ string is the ontology side and
                // the SQLQuery string the source query, with newlines turned into spaces.
                if (m.getNodeName().equalsIgnoreCase(CQ)) {
                    NamedNodeMap attrHead = m.getAttributes();
                    mappingHeadString = attrHead.getNamedItem(STRING).getNodeValue();
                }
                if (m.getNodeName().equalsIgnoreCase(SQL_QUERY)) {
                    NamedNodeMap attrBody = m.getAttributes();
                    mappingBodyString = attrBody.getNamedItem(STRING).getNodeValue();
                    //eliminate carriage return
                    mappingBodyString = mappingBodyString.replace("\n", " ");
                }
            }

            GeneralGAVMapping mapping = parseGeneralGAVMapping(mappingHeadString, mappingBodyString, tbox, manager, mappingID);
            if (mapping != null)
                col.add(mapping);

        }
        return col;



    }

    /**
     * Turns the CQ text into a conjunctive query head over fresh variables and one term mapping
     * per occurrence of each term, linking it to SQL columns of the body. Each distinct term text
     * gets one variable, X1, X2 and so on, reused whenever the same text reappears, so atoms
     * sharing a term share a variable.
     */
    public static GeneralGAVMapping parseGeneralGAVMapping(String headString, String body, ITBox tbox, AbstractDataSourceManager manager, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
        IConjunctiveQueryBody  head = df.getConjunctiveQueryBody();

        LinkedList<Integer> indexes = new LinkedList<Integer>();
        int openPar = 0;
        //Extract atoms
        for (int i = 0; i < headString.length(); i++)
        {
            if (headString.charAt(i) == '(')
            {
                openPar++;
            }
            if (headString.charAt(i) == ')')
            {

                if (--openPar == 0)
                {
                    if (i < headString.length() - 1)
                        indexes.add(new Integer(i+1));
                }
            }
        }
        // Worked example: for Person(p($id)), name(p($id), $n) the only boundary is 14, so the
        // first atom is Person(p($id)); the character at 14 is a comma, so the next atom starts at
        // 15.
        int act= 0;
        LinkedList<String> atoms = new LinkedList<String>();
        for (Integer i : indexes){
            atoms.add(headString.substring(act, i).trim());
            // When the boundary character is not a comma, the next atom starts on it and relies on
            // trim and the name extraction to drop surrounding blanks.
            if(headString.charAt(i) == ',') act= i+1;
            else act = i;
        }
        // The tail after the last boundary is added untrimmed; blank atoms are skipped in the loop
        // below.
        atoms.add(headString.substring(act,headString.length()));




        HashSet<TermMapping> terms = new HashSet<TermMapping>();
        HashMap<String, ITerm> termMappings = new HashMap<String, ITerm>();
        int count = 1;
        for (String atomText : atoms) {
            //Example CQ String="Concept1(t1), Role1(t2,t3), Property1(t4,t5)"

            if(atomText.trim().equals("")) continue;
            String atomName = atomText.substring(0, atomText.indexOf('(')).trim();
            String tl = atomText.substring(atomText.indexOf('(') + 1, atomText.lastIndexOf(')')).trim();
            LinkedList<String> atomTerms = splitTermList(tl);

            // An atom with more than two terms is only reported on standard error and matches
            // neither branch below, so it is left out of the head.
            if (atomTerms.size() > 2) System.err.println("[ERROR] Atom in " + atomText + ": only unary and binary atoms are supported. " + atomTerms);
            // A unary atom is read as a concept over an object term: in the example,
            // Person(p($id)) maps p($id) to X1 with functor p and SQL column id.
            if (atomTerms.size() == 1) {
                String t1 = atomTerms.get(0);
                ITerm term = null;
                if (termMappings.containsKey(t1)) {
                    term = termMappings.get(t1);
                    ObjectMapping om = parseObjectMapping(t1, term, body, mappingID);
                    terms.add(om);
                }
                else {
                    term = df.getVariable("X" + count);
                    ObjectMapping om = parseObjectMapping(t1, term, body, mappingID);
                    termMappings.put(t1,term);
                    count++;
                    terms.add(om);
                }
                head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
            }
            if (atomTerms.size() == 2) {
                String t1 = atomTerms.get(0);
                String t2 = atomTerms.get(1);
                ITerm term1 = null;
                ITerm term2 = null;
                // When both terms contain a parenthesis, both are object terms and the atom is
                // read as a role.
                if (t1.contains("(") && t2.contains("(")) {
                    if (termMappings.containsKey(t1)) {
                        term1 = termMappings.get(t1);
                        ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
                        terms.add(om);
                    }
                    else {
                        term1 = df.getVariable("X" + count);
                        ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
                        termMappings.put(t1,term1);
                        count++;
                        terms.add(om);
                    }
                    if (termMappings.containsKey(t2)) {
                        term2 = termMappings.get(t2);
                        ObjectMapping om = parseObjectMapping(t2, term2, body, mappingID);
                        terms.add(om);
                    }
                    else {
                        term2 = df.getVariable("X" + count);
                        ObjectMapping om = parseObjectMapping(t2, term2, body, mappingID);
                        termMappings.put(t2,term2);
                        count++;
                        terms.add(om);
                    }
                    head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
                }
                else { // We assume t2 is a ValueMapping
                    if (termMappings.containsKey(t1)) {
                        term1 = termMappings.get(t1);
                        ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
                        terms.add(om);
                    }
                    else {
                        term1 = df.getVariable("X" + count);
                        ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
                        termMappings.put(t1,term1);
                        count++;
                        terms.add(om);
                    }
                    if (termMappings.containsKey(t2)) {
                        term2 = termMappings.get(t2);
                        // The datatype of the value mapping is looked up from the range of the
                        // attribute through the TBox; if the TBox has no type for that range,
                        // TermMappingMalformedException is thrown.
                        ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
                        terms.add(om);
                    }
                    else {
                        term2 = df.getVariable("X" + count);
                        ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
                        termMappings.put(t2,term2);
                        count++;
                        terms.add(om);
                    }
                    head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
                }

            }
        }
        // The term mappings are copied into an array in HashSet iteration order, so their order is
        // not tied to their order in the CQ.
        TermMapping[] tmarray = new TermMapping[terms.size()];
        int c = 0;
        for (TermMapping t: terms) {
            tmarray[c] = t;
            c++;
        }
        GeneralGAVMapping m = null;

        // If the mapping is malformed, the message is logged as an error, the term assignments
        // are printed, and null is returned.
        try {
            // The constructor validates the mapping against the SQL body, TBox and data source
            // manager, which is why all three are passed.
            m = new GeneralGAVMapping(df, mappingID , head, tmarray, body, tbox, manager);
        } catch (MappingMalformedException e) {
            logger.error("Mapping " + mappingID + " is malformed and is skipped: " + e.getMessage(), e);
            for (String t: termMappings.keySet()) {
                System.err.println("[LOG] Term Mapping list: " + t + " -> " + termMappings.get(t));
            }
        }
        return m;
    }

    /**
     * Splits a term list on top-level commas and strips one leading $ from each term; for p($id),
     * $n it returns p($id) and n. A trailing comma is removed, as each split position is recorded
     * just after the comma.
     */
    private static LinkedList<String> splitTermList(String tl) {
        LinkedList<String> terms = new LinkedList<String>();
        int openPar = 0;
        LinkedList<Integer> indexes = new LinkedList<Integer>();
        for (int i = 0 ; i < tl.length() ; i++) {
            if (tl.charAt(i) == '(') openPar++;
            if (tl.charAt(i) == ')') openPar--;
            if (tl.charAt(i) == ',' && openPar == 0) indexes.add(new Integer(i+1));
        }
        int act = 0;
        for (Integer i : indexes) {
            String term = tl.substring(act, i).trim();
            if (term.endsWith(",")) term = term.substring(0, term.length() -1);
            if (term.startsWith(DOLL)) term = term.substring(1);
            terms.add(term);
            act = i;
        }
        String term = tl.substring(act, tl.length()).trim();
        if (term.endsWith(",")) term = term.substring(0, term.length() -1);
        if (term.startsWith(DOLL)) term = term.substring(1);
        terms.add(term);
        return terms;
    }

    private static ObjectMapping parseObjectMapping(String string, ITerm term, String body, String mappingID) throws TermMappingMalformedException {
        // The functor is the text before the first parenthesis and the arguments lie between it
        // and the last one, split on every comma; p($id) gives functor p and column id.
        String functor = string.substring(0, string.indexOf('('));
        String[] sqlVars = string.substring(string.indexOf('(') + 1, string.lastIndexOf(')')).split(",");
        for (int i = 0; i < sqlVars.length; i++) {
            // Arguments starting with $ are stripped and trimmed, the rest are kept as written.
            // The presence check is a plain substring search of the SQL body, so a match inside a
            // longer word also counts, and a miss only prints a warning.
            if (sqlVars[i].trim().startsWith(DOLL)) {
                sqlVars[i] = sqlVars[i].trim().substring(1);
                if (body.indexOf(sqlVars[i]) == -1) System.err.println("[WARNING] SQL variable " + sqlVars[i] +" does not appear in the SQL body of mapping " + mappingID);
            }
        }
        return new ObjectMapping(term, sqlVars, functor);
    }

    private static ValueMapping parseValueMapping(String t1, ITerm term, ITBox tbox, IBasicValueSet type, String body, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
        // One leading $ is stripped; the column is checked against the SQL body by substring
        // search, and a miss only prints a warning.
        if(t1.startsWith(DOLL)) t1= t1.substring(1);
        if (body.indexOf(t1) == -1) System.err.println("[WARNING] SQL variable " + t1 +" does not appear in the SQL body of mapping " + mappingID);
        if (tbox.getType(type) == null) throw new TermMappingMalformedException("Cannot find type for value set "+type);
        return new ValueMapping(term, t1, tbox.getType(type));
    }

    /**
     * Returns the databaseSchema attribute of the first dataSource element of the passed file, or null if missing
     */

    public static String getDataSourceSchema(String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException
    {
        // Only the first dataSource element is read; null is returned when there is no such
        // element or it has no databaseSchema attribute.
        String ret=null;
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);
        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(obdaFileUrl)))));
        Document doc = p.getDocument();
        NodeList m = doc.getElementsByTagName(DATASOURCE);
        if(m.getLength()==0) return null;
        if(m.getLength()>=1)
        {
            Node node = m.item(0);
            NamedNodeMap attr = node.getAttributes();
            Node schemaNode = attr.getNamedItem("databaseSchema");
            if(schemaNode != null) ret = schemaNode.getNodeValue();
            return ret;
        }
        return null;
    }

    /**
     * Parses the DataSource relative to the passed mapping file
     * If there are multiple dataSource definitions, returns the data source with the given name
     */

    private static AbstractDataSourceManager getDataSourceManagerByName(String mappingFile, String dataSourceName) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException
    {
        // spec: driver, name, url, user, password, database name
        String[] spec = getDataSourceSpecificationByName(mappingFile, dataSourceName);
        // The driver class name alone picks the manager subclass, and some subclasses accept more
        // than one driver name; any other driver raises an SQLException. spec[5], the database
        // name, is not passed to any manager here.
        AbstractDataSourceManager adsm = null;
        // For this literal driver value the specification reader leaves URL, user and password
        // unset, so the manager is built from the factory alone.
        if (spec[0].equals("NoDatabaseDataSourceManager")){
            adsm = new NoDatabaseDataSourceManager(df);
        } else if (spec[0].equals("no.database")){
            adsm = new NoDatabaseDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("com.ibm.db2.jcc.DB2Driver")){
            adsm = new DB2DataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("com.mysql.jdbc.Driver")){
            adsm = new MySqlDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("org.postgresql.Driver")){
            adsm = new PostgresDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")){
            adsm = new SQLServerDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("net.sourceforge.jtds.jdbc.Driver")){
            adsm = new SQLServerDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("org.apache.derby.jdbc.EmbeddedDriver")){
            adsm = new DerbyDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("oracle.jdbc.driver.OracleDriver")){
            adsm = new OracleDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("oci.OracleDataSource")){
            adsm = new OracleDataSourceManager(df, spec[0], spec[2], spec[3], spec[4]);
        } else if (spec[0].equals("org.sqlite.JDBC")){
            // These two managers receive only the driver and the URL, not user or password.
            adsm = new SQLiteDataSourceManager(df, spec[0], spec[2]);
        } else if (spec[0].equals("com.quavidor.fdb.FDBDriver")){
            adsm = new FakeDatabaseDataSourceManager(df, spec[0], spec[2]);
        } else {
            throw new SQLException("Cannot instantiate the data source manager!");
        }
        // The name from the specification is set after construction, whichever manager was chosen.
        adsm.setName( spec[1]);
        return adsm;
    }

    /**
     * Returns one row of six strings per dataSource element, in the order driver, name, URL, user,
     * password, database name. At least one dataSource is required. Driver and name are always
     * required; URL, user and password are required except for the NoDatabaseDataSourceManager
     * driver, whose other fields stay null, and the database name is optional.
     */
    public static String[][] getDataSourceSpecificationsList(String mappingFile) throws SAXException, IOException
    {
        String[][] ret = null;
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        disableExternalEntities(p);
        logger.debug(mappingFile);
        p.parse(new InputSource(new BufferedInputStream(new FileInputStream(new File(mappingFile)))));
        Document doc = p.getDocument();
        NodeList m = doc.getElementsByTagName(DATASOURCE);
        if(m.getLength()==0)
            throw new SAXException("Missing dataSource element of OBDA file");

        // Each row is pre-sized to six entries, so fields not read stay null.
        ret=new String[m.getLength()][6];
        for(int i = 0 ; i < m.getLength() ;i++)
        {
            Node node = m.item(i);
            NamedNodeMap attr = node.getAttributes();
            Node drvNode = attr.getNamedItem(DB_DRIVER);
            Node dbNode = attr.getNamedItem(DB_NAME);
            Node pwdNode = attr.getNamedItem(DB_PASS);
            Node urlNode = attr.getNamedItem(DB_URL);
            Node userNode = attr.getNamedItem(DB_USERN);
            Node nameNode = attr.getNamedItem(NAME);
            if(drvNode==null) throw new SAXException("Missing databaseDriver attribute node in dataSource element of OBDA file");
            ret[i][0] = drvNode.getNodeValue();
            if(nameNode==null) throw new SAXException("Missing name attribute node in dataSource element of OBDA file");

            ret[i][1] = nameNode.getNodeValue();
            if(!ret[i][0].equals("NoDatabaseDataSourceManager")){
                if(urlNode==null) throw new SAXException("Missing databaseURL attribute node in dataSource element of OBDA file");
                ret[i][2] = urlNode.getNodeValue();
                if(userNode==null) throw new SAXException("Missing databaseusername attribute node in dataSource element of OBDA file");
                ret[i][3] = userNode.getNodeValue();
                if(pwdNode==null) throw new SAXException("Missing databasePassword attribute node in dataSource element of OBDA file");
                ret[i][4] = pwdNode.getNodeValue();
                if(dbNode!=null) ret[i][5] = dbNode.getNodeValue();
            }
        }
        return ret;
    }

    /**
     * With a null name the first data source in document order is returned; otherwise the first
     * one whose name matches exactly. No match raises a SAXException.
     */
    public static String[] getDataSourceSpecificationByName(String mappingFile, String dataSourceName) throws SAXException, IOException{
        String[] spec = null;
        String[][] specs = getDataSourceSpecificationsList(mappingFile);
        if (dataSourceName != null){
            for (int i = 0; i <specs.length; i++) {
                if(specs[i][1].equals(dataSourceName)){
                    spec = specs[i];
                    break;
                }
            }
        } else {
            spec = specs[0];
        }
        if(spec==null)
            throw new SAXException("No data source manager with the given name was found");
        return spec;
    }

    /**
     * Picks the data source by name when the file declares several.
     */
    public static AbstractDataSourceManager getDataSourceManager(String obdaFileUrl, String dataSourceName) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException{
        return getDataSourceManagerByName(obdaFileUrl, dataSourceName);
    }

    public static AbstractDataSourceManager getDataSourceManager(String mappingFile) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException{

        // Passing null selects the first dataSource element of the file.
        return getDataSourceManagerByName(mappingFile, null);
    }


    /**
     * Parses the ontology predicate complex mappings and the blocked mappings defined through a view atoms conjunction
     */
    public static List<MappingAssertion> getComplexMappingAssertions(String mappingFile, ITBox tbox, AbstractDataSourceManager dsManager, SymbolManager symbolManager, MastroUnfolderFactory factory) throws OntologyPredicateMappingMalformedException,ParserConfigurationException, SAXException, IOException, DOMException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, PrimitiveViewMalformedException, ParsingException, PrefixManagerException

    {

        // Builds assertions in two passes over the same document: first every
        // ontologyPredicateComplexMapping, then every blockedMapping that contains a
        // viewAtomsConjunction. In both, the view atoms are parsed with the SymbolManager and the
        // head with the same head parsers as plain mappings, and the factory combines the head, id
        // and atoms into a MappingAssertion.
        List<MappingAssertion> cm = new LinkedList<MappingAssertion>();
        Document document = parseXMLFile(mappingFile);
        NodeList pvs = document.getElementsByTagName(ONTO_PREDICATE_COMPLEX_MAPPING);
        for(int  i = 0 ;i < pvs.getLength() ; i++)
        {
            Node node = pvs.item(i);
            String id = null;
            if (node instanceof Element){
                Element el = (Element) node;
                String iid = el.getAttribute(ID);
                if (iid != null){
                    id = iid;
                }
            }


            NodeList actChildren = node.getChildNodes();
            Node concept = null;
            Node role = null;
            Node attribute = null;
            Node viewConj = null;
            Node description = null;
            for (int j = 0 ; j < actChildren.getLength() ; j++)
            {
                if(actChildren.item(j).getNodeName().equals(CONCEPT)) concept = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(ROLE)) role = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(ATTRIBUTE)) attribute = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(VIEW_ATOMS_CONJUNCTION)) viewConj = actChildren.item(j);
                if(actChildren.item(j).getNodeName().equals(DESCRIPTION)) description =  actChildren.item(j);
            }
            // The same element may carry several of concept, role and attribute; each adds its own
            // assertion over the same view atom conjunction.
            if (concept == null && role == null && attribute == null) throw new OntologyPredicateMappingMalformedException("The first child of the ontologyPredicateMapping element must be the concept, role or attribute element");
            if (viewConj == null) throw new OntologyPredicateMappingMalformedException("The second child of the ontologyPredicateComplexMapping element must be the viewAtomsConjunction element");

            //Get primitive view conjunction
            List<Atom> viewAtomsConjunction = new LinkedList<Atom>();
            // One Parser per mapping, all sharing the SymbolManager, so predicates and variables
            // are created in the same symbol space across mappings.
            Parser p = new  Parser(symbolManager);
            NodeList viewConjChildren = viewConj.getChildNodes();
            for (int j = 0; j < viewConjChildren.getLength() ; j++)
            {
                Node act = viewConjChildren.item(j);
                if(act.getNodeName().equals(VIEW_ATOM)){
                    String atomDescr = act.getTextContent();
                    Atom actAtom = null;
                    try {
                        actAtom = parseViewAtom(p, atomDescr);
                    } catch(RuntimeException e){
                        throw new RuntimeException(e.getMessage() +
                                ". Mapping " + act.getParentNode().getParentNode().getAttributes().getNamedItem(ID), e);
                    }
                    viewAtomsConjunction.add(actAtom);
                }
            }

            MappingAssertion ma;

            if (concept != null){
                Node conceptStringAttr = concept.getAttributes().getNamedItem(STRING);
                if (conceptStringAttr == null) throw new OntologyPredicateMappingMalformedException("The concept element must have an attribute named string");
                PrimitiveConceptMappingHead conceptHead = null;
                try {
                    conceptHead = parseConceptMappingHead(concept, conceptStringAttr.getNodeValue(), mappingFile, tbox);
                } catch (MappingMalformedException e) {
                    // MappingMalformedException is rethrown with the mapping id appended and the
                    // original stack trace; the other head exceptions pass through unchanged.
                    MappingMalformedException e1 = new MappingMalformedException(e.getMessage() + " In mapping " + id);
                    e1.setStackTrace(e.getStackTrace());
                    throw e1;
                }
                ma = factory.translateOntologyPredicateMappingHead(conceptHead, id, viewAtomsConjunction);
                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        ma.setDescription(descr);
                    }
                }
                cm.add(ma);
            }
            if (role != null){
                Node roleStringAttr = role.getAttributes().getNamedItem(STRING);
                if (roleStringAttr == null) throw new OntologyPredicateMappingMalformedException("The role element must have an attribute named string");
                PrimitiveRoleMappingHead roleHead = null;
                try {
                    roleHead = parseRoleMappingHead(role,  roleStringAttr.getNodeValue(), mappingFile, tbox);
                } catch (MappingMalformedException e) {
                    MappingMalformedException e1 = new MappingMalformedException(e.getMessage() + " In mapping " + id);
                    e1.setStackTrace(e.getStackTrace());
                    throw e1;
                }
                ma = factory.translateOntologyPredicateMappingHead(roleHead, id, viewAtomsConjunction);
                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        ma.setDescription(descr);
                    }
                }
                cm.add(ma);
            }
            if (attribute != null){
                Node attributeStringAttr = attribute.getAttributes().getNamedItem(STRING);
                if (attributeStringAttr == null) throw new OntologyPredicateMappingMalformedException("The attribute element must have an attribute named string");
                PrimitiveConceptAttributeMappingHead attributeHead = null;
                try {
                    attributeHead = parseAttributeMappingHead(attribute, attributeStringAttr.getNodeValue(), mappingFile, tbox);
                } catch (MappingMalformedException e) {
                    MappingMalformedException e1 = new MappingMalformedException(e.getMessage() + " In mapping " + id);
                    e1.setStackTrace(e.getStackTrace());
                    throw e1;
                }
                ma = factory.translateOntologyPredicateMappingHead(attributeHead,id, viewAtomsConjunction);
                if(description != null){
                    String descr = description.getTextContent();
                    if(descr != null){
                        ma.setDescription(descr);
                    }
                }
                cm.add(ma);
            }



        }



        pvs = document.getElementsByTagName(BLOCKED_MAPPING);
        for (int i = 0; i < pvs.getLength(); i++)
        {
            Node node = pvs.item(i);
            NodeList complexPart = ((Element)node).getElementsByTagName(VIEW_ATOMS_CONJUNCTION);
            // This condition is the complement of the one in getBlockedMappings, so each
            // blockedMapping element is turned into a mapping by exactly one of the two methods,
            // and the other only logs it.
            if(complexPart.getLength() != 0){//SKIP SIMPLE BLOCKED MAPPING DEOFINITION:THE USER MUST USE THE SUITABLE METHODS
                String id = null;
                if (node instanceof Element){
                    Element el = (Element) node;
                    String iid = el.getAttribute(ID);
                    if (iid != null){
                        id = iid;
                    }
                }

                NodeList actChildren = node.getChildNodes();

                Node blocked = null;
                Node viewConj = null;
                Node description = null;
                for (int j = 0; j < actChildren.getLength(); j++)
                {
                    if (actChildren.item(j).getNodeName().equals(BLOCKED)) blocked = actChildren.item(j);
                    if (actChildren.item(j).getNodeName().equals(VIEW_ATOMS_CONJUNCTION)) viewConj = actChildren.item(j);
                    if (actChildren.item(j).getNodeName().equals(DESCRIPTION)) description = actChildren.item(j);
                }
                // Unlike getBlockedMappings, no HEAD child is needed here; the
                // viewAtomsConjunction takes its place.
                if (blocked == null) throw new OntologyPredicateMappingMalformedException("The first child of the blockedMapping element must be the blocked element");
                if (viewConj == null) throw new OntologyPredicateMappingMalformedException("The second child of the blockedMapping element must be the viewAtomsConjunction element");

                //Get primitive view conjunction
                List<Atom> viewAtomsConjunction = new LinkedList<Atom>();
                Parser p = new Parser(symbolManager);
                NodeList viewConjChildren = viewConj.getChildNodes();
                for (int j = 0; j < viewConjChildren.getLength() ; j++)
                {
                    Node act = viewConjChildren.item(j);
                    if(act.getNodeName().equals(VIEW_ATOM)){
                        String atomDescr = act.getTextContent();
                        Atom actAtom = null;
                        try {
                            actAtom = parseViewAtom(p, atomDescr);
                        } catch(RuntimeException e){
                            throw new RuntimeException(e.getMessage() +
                                    ". Mapping " + act.getParentNode().getParentNode().getAttributes().getNamedItem(ID), e);
                        }
                        viewAtomsConjunction.add(actAtom);
                    }
                }

                MappingAssertion  ma = null;

                if (blocked != null){
                    Node blockedStringAttr = blocked.getAttributes().getNamedItem(STRING);
                    if (blockedStringAttr == null) throw new OntologyPredicateMappingMalformedException("The block element must have an attribute named string");
                    PrimitiveBlockMappingHead blockedHead = null;
                    try {
                        // With a parenthesis the functor form is parsed; otherwise the terms come
                        // from template and variable children through the template method.
                        if (blockedStringAttr.getNodeValue().contains("(")){
                            blockedHead = parsePrimitiveBlockMappingHead(blockedStringAttr.getNodeValue(), blocked);
                        } else {
                            blockedHead = parsePrimitiveBlockMappingHeadTemplate(blocked, blockedStringAttr.getNodeValue(), mappingFile, tbox);
                        }
                    } catch (MappingMalformedException | IRITemplateFormatException e) {
                        MappingMalformedException e1 = new MappingMalformedException(e.getMessage() + " In mapping " + id);
                        e1.setStackTrace(e.getStackTrace());
                        throw e1;
                    }
                    ma = factory.translateOntologyPredicateMappingHead(blockedHead,id, viewAtomsConjunction);
                    if(description != null){
                        String descr = description.getTextContent();
                        if(descr != null){
                            ma.setDescription(descr);
                        }
                    }
                    cm.add(ma);
                }
            }
            else{
                logger.warn("Simple blocked mapping found: skipping, user must use the suitable method");
            }
        }


        return cm;
    }

    /**
     * Builds a template-form blocked head: each template child becomes an object term and each
     * variable child a value term, in document order. Unlike parsePrimitiveTermsTemplate, a
     * variable without a colon gets an empty type instead of xs:string, and template errors escape
     * as IRITemplateFormatException.
     */
    private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHeadTemplate(Node node, String nodeValue, String mappingFile, ITBox tbox) throws MappingRewriterStructureException, DOMException, IRITemplateFormatException, ParsingException, SAXException, IOException, PrefixManagerException {

        IRITemplateManager man = IRITemplateManager.getManager();
        NodeList list = node.getChildNodes();
        List<IPrimitiveTerm> terms = new LinkedList<IPrimitiveTerm>();
        List<IRITemplate> templates = new LinkedList<IRITemplate>();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            if (child.getNodeName().equals(TEMPLATE)){
                IRITemplate template = man.createTemplate(child.getTextContent());
                terms.add(template.getObjectTerm());
                templates.add(template);
            } else if (child.getNodeName().equals(VARIABLE)){
                String var = child.getTextContent();
                String type = "";
                int idx = var.indexOf(":");
                if (idx != -1){
                    type = var.substring(idx +1);
                    var = var.substring(0, idx);
                }
                PrimitiveValueTerm vt = new PrimitiveValueTerm(DomainFactory.getFactory().getVariable(var), type);
                terms.add(vt);
            }
        }

        return new PrimitiveBlockMappingHead(nodeValue, terms);

    }

    public static Set<ViewInclusionDependency>getViewInclusionDependencies(
            List<PrimitiveView> pvs, String mappingsFilePath, SymbolManager sm) throws SAXException, IOException, PrimitiveInclusionMalformedException, ParserConfigurationException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException	{

        // The inclusions are first read as primitive view projections, so view names are checked
        // against the given views before conversion.
        List<PrimitiveViewInclusionAssertion> old_ids=getPrimitiveViewsInclusions( pvs, mappingsFilePath);

        Set<ViewInclusionDependency> new_ids = new HashSet<ViewInclusionDependency>();
        for(PrimitiveViewInclusionAssertion old_id:old_ids){
            String includedPredName = old_id.getIncluded().getName();
            int includedPredArity = old_id.getIncluded().getPrimitiveView().getPViewHead().getHeadTermList().size();
            // The view predicate arity is the number of terms in the view head, and the index
            // arrays are copied over as written, 1-based.
            Predicate includedPred = sm.createViewPredicate(includedPredName, includedPredArity);
            int[] includedAttr = old_id.getIncluded().getIndex();
            String includingPredName = old_id.getIncluding().getName();
            int includingPredArity = old_id.getIncluding().getPrimitiveView().getPViewHead().getHeadTermList().size();
            Predicate includingPred = sm.createViewPredicate(includingPredName, includingPredArity);
            int[] includingAttr = old_id.getIncluding().getIndex();
            ViewInclusionDependency new_id = new ViewInclusionDependency(includedPred, includedAttr, includingPred, includingAttr);
            new_ids.add(new_id);
        }
        return new_ids;

    }

    /**
     * Parses a block head such as aux(x, y, z) by splitting on commas: the name and first variable
     * come from the first piece, middle pieces are variables as written, and the last piece loses
     * its final character, the closing parenthesis. aux(x) with a single piece takes the text
     * between the parentheses.
     */
    public static EnnaryAtom parseBlockHead(String head) throws MappingMalformedException{
        String[] spl = head.split(",");
        for (int i = 0; i < spl.length; i++) {
            spl[i] = spl[i].trim();
        }
        // The first piece must open and the last must close the argument list; no other structure
        // is checked.
        if (spl[0].indexOf("(") == -1) throw new MappingMalformedException("Block definition error: missing open parenthesis in mapping aux predicate declaration");
        if (spl[spl.length-1].indexOf(")") == -1) throw new MappingMalformedException("Block definition error: missing closed parenthesis in mapping aux predicate declaration");
        String pred = spl[0].substring(0,spl[0].indexOf("(")).trim();
        List<ITerm> terms = new LinkedList<ITerm>();
        String firstVar = null;
        if (spl.length == 1) {//SPECIAL CASE ARITY ==1
            firstVar = spl[0].substring(spl[0].indexOf("(")+1, spl[0].indexOf(")")).trim();
            terms.add(df.getVariable(firstVar));
            return (EnnaryAtom) df.getEnnaryAtom(pred,terms);
        }
        else {
            firstVar = spl[0].substring(spl[0].indexOf("(")+1, spl[0].length()).trim();
            terms.add(df.getVariable(firstVar));
            for (int i = 1; i < spl.length-1; i++){
                terms.add(df.getVariable(spl[i]));
            }
            String lastVar= spl[spl.length-1].substring(0,spl[spl.length-1].length()-1);
            terms.add(df.getVariable(lastVar));
        }
        return (EnnaryAtom) df.getEnnaryAtom(pred,terms);
    }

    /**
     * Parses a block body such as A(x), R(x, y) after splitting on commas into A(x), R(x and y). A
     * piece with both parentheses becomes a unary concept atom; a piece with only an opening one
     * is joined with the next piece into a binary atom. Pieces matching neither case are ignored.
     */
    public static List<IAtom> parseBlockBody(String body, ITBox tbox, String mappingFile) throws MappingMalformedException, ParsingException, SAXException, IOException, PrefixManagerException{
        List<IAtom> atoms = new LinkedList<IAtom>();
        String[] spl = body.split(",");
        for (int i = 0; i < spl.length; i++) {
            spl[i] = spl[i].trim();
        }
        for (int i = 0; i < spl.length; i++) {
            String act = spl[i];
            if (act.indexOf("(") != -1 && act.indexOf(")") != -1){
                String concept = act.substring(0, act.indexOf("("));
                // The variable is the text between the opening parenthesis and the last character,
                // which is taken to be the closing one.
                String var = act.substring(act.indexOf("(")+1, act.length()-1);
                // Local concept names are created without a namespace, while prefixed ones have
                // their prefix resolved through a fresh read of the file.
                if (DomainFactory.isLocalName(concept)){
                    atoms.add(df.getUnaryAtom(df.getAtomicConcept(concept), df.getVariable(var)));
                } else {
                    String namespace =  DomainFactory.extractNamespace(concept);
                    if (namespace.endsWith(":")){
                        PrefixManager pm = getPrefixManager(mappingFile);
                        namespace = pm.getNamespace(namespace);
                    }
                    atoms.add(df.getUnaryAtom(df.getAtomicConcept(namespace, DomainFactory.extractLocalName(concept)), df.getVariable(var)));
                }
            }
            if (act.indexOf("(") != -1 && act.indexOf(")") == -1){
                // A binary atom needs a following piece that has a closing and no opening
                // parenthesis, as y) in the example; anything else raises
                // MappingMalformedException.
                if (i+1 >= spl.length) throw new MappingMalformedException("BLOCK PARSE ERROR: END OF BODY WHILE PARSING A BINARY ATOM");
                String act2 = spl[i+1].trim();
                if (act2.indexOf("(") != -1 || act2.indexOf(")") == -1) throw new MappingMalformedException("BLOCK PARSE ERROR: WRONG PARENTHESIS WHILE PARSING A BINARY ATOM");
                String binary = act.substring(0, act.indexOf("(")).trim();
                String firstVar = act.substring(act.indexOf("(")+1, act.length()).trim();
                String secondVar = act2.substring(0, act2.indexOf(")")).trim();
                try {
                    if (DomainFactory.isLocalName(binary)){
                        // 2: role, 3: concept attribute
                        if (tbox.getAlphabet().checkType(binary, OntologyAlphabet.ROLE)){
                            atoms.add(df.getBinaryAtom(df.getAtomicRole(binary), df.getVariable(firstVar), df.getVariable(secondVar)));
                        } else if (tbox.getAlphabet().checkType(binary, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
                            atoms.add(df.getBinaryAtom(df.getConceptAttribute(binary), df.getVariable(firstVar), df.getVariable(secondVar)));
                        } else {
                            throw new MappingMalformedException("Block parsing error: the binary symbol " + binary + " does not refer neither to a role nor an attribute");
                        }
                    } else {
                        String name = DomainFactory.extractLocalName(binary);
                        String namespace = DomainFactory.extractNamespace(binary);
                        if (namespace.endsWith(":")){
                            PrefixManager pm = getPrefixManager(mappingFile);
                            namespace = pm.getNamespace(namespace);
                        }
                        if (tbox.getAlphabet().checkType(namespace,name, OntologyAlphabet.ROLE)){
                            atoms.add(df.getBinaryAtom(df.getAtomicRole(namespace,name), df.getVariable(firstVar), df.getVariable(secondVar)));
                        } else if (tbox.getAlphabet().checkType(namespace,name, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
                            atoms.add(df.getBinaryAtom(df.getConceptAttribute(namespace,name), df.getVariable(firstVar), df.getVariable(secondVar)));
                        } else {
                            throw new MappingMalformedException("Block parsing error: the binary symbol " + binary + " does not refer neither to a role nor an attribute");
                        }

                    }
                } catch (OntologyAlphabetException e) {
                    // Alphabet lookup failures are rethrown as MappingMalformedException carrying
                    // only the original message.
                    throw new MappingMalformedException("Block parsing error: "+ e.getMessage());
                }
                // Skips the piece that held the second variable, since it was consumed as part of
                // this binary atom.
                i++;
            }
        }
        return atoms;
    }



}
