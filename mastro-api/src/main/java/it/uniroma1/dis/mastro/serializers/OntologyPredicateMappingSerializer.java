package it.uniroma1.dis.mastro.serializers;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IMappingBody;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class to serialize an OntologyPredicateMapping to an XML file
 */
public class OntologyPredicateMappingSerializer {

    private static final String OBDA = "OBDA"; //$NON-NLS-1$
    private static final String MAPPINGS = "mappings"; //$NON-NLS-1$
    private static final String BLOCKS = "blocks"; //$NON-NLS-1$
    public static final String ONTO_PM = "ontologyPredicateMapping"; //$NON-NLS-1$
    public static final String CONCEPT = "concept"; //$NON-NLS-1$
    public static final String ROLE = "role"; //$NON-NLS-1$
    public static final String ATTRIBUTE = "attribute"; //$NON-NLS-1$
    public static final String BLOCKED = "blocked"; //$NON-NLS-1$
    public static final String BLOCKED_M = "blockedMapping"; //$NON-NLS-1$
    public static final String HEAD = "HEAD"; //$NON-NLS-1$
    public static final String PV = "primitiveView"; //$NON-NLS-1$
    public static final String INCLUSION = "inclusion"; //$NON-NLS-1$
    public static final String LEFT = "left"; //$NON-NLS-1$
    public static final String RIGHT = "right"; //$NON-NLS-1$
    public static final String ARG = "arg"; //$NON-NLS-1$


    public static final String BLOCK = "block"; //$NON-NLS-1$
    public static final String ID = "id"; //$NON-NLS-1$
    public static final String CQ = "CQ"; //$NON-NLS-1$
    public static final String SQL_Q = "SQLQuery"; //$NON-NLS-1$

    public static final String BLOCK_NAME= "BLOCK"; //$NON-NLS-1$


    private static final String STR = "string"; //$NON-NLS-1$
    private static final String DOLL = "$"; //$NON-NLS-1$
    private static final String VERSION = "version"; //$NON-NLS-1$
    private static final String VERSION_NUMBER = "1.0"; //$NON-NLS-1$

    private static final String DATASOURCE = "dataSource";//$NON-NLS-1$
    private static final String DB_DRIVER = "databaseDriver"; //$NON-NLS-1$
    private static final String DB_NAME = "databaseName"; //$NON-NLS-1$
    private static final String DB_PASS = "databasePassword"; //$NON-NLS-1$
    private static final String DB_URL = "databaseURL"; //$NON-NLS-1$
    private static final String DB_USERN= "databaseUsername"; //$NON-NLS-1$
    private static final String NAME = "name";//$NON-NLS-1$
    private static final String DATA_SOURCE_NAME = "datasource";//$NON-NLS-1$



    public static final String DISJOINTNESS = "disjointness";//$NON-NLS-1$


	/*
	 * Methods to create the XML elements from Java objects
	 */
    private static Element serializeAbstractDataSourceManager(AbstractDataSourceManager manager, Document document) {

        String databaseName;
        Element element = document.createElement(DATASOURCE);

        // A null URL is the only test for an empty data source. In that case no other getter on
        // the manager is called, and every attribute is written as an empty string.
        if(manager.getJDBCUrl() !=null){
            // When the URL has no "DatabaseName=" key, the attribute is written as an empty string
            // rather than left out.
            databaseName="";
            int index = manager.getJDBCUrl().indexOf("DatabaseName=");
            if(index != -1){
                databaseName = manager.getJDBCUrl().substring(index+13, manager.getJDBCUrl().length());
            }

            element.setAttribute(DB_NAME, databaseName);
            element.setAttribute(DB_DRIVER, manager.getJDBCDriver());
            element.setAttribute(DB_PASS, manager.getJDBCPassword());
            element.setAttribute(DB_URL, manager.getJDBCUrl());
            element.setAttribute(DB_USERN, manager.getJDBCUsername());
            element.setAttribute(NAME, DATA_SOURCE_NAME);
        }else{
            //default value for empty datasource
            element.setAttribute(DB_NAME, "");//$NON-NLS-1$
            element.setAttribute(DB_DRIVER, "");//$NON-NLS-1$
            element.setAttribute(DB_PASS, "");//$NON-NLS-1$
            element.setAttribute(DB_URL, "");//$NON-NLS-1$
            element.setAttribute(DB_USERN, "");//$NON-NLS-1$
            element.setAttribute(NAME, DATA_SOURCE_NAME);
        }

        return element;
    }

    /**
     * Convert a {@link BlockDefinition} to the XML format
     * @param b {@link BlockDefinition} to serialize
     * @param document XML document {@link Document}
     * @return the {@link Element} build correctly
     */
    private static Element serializeBlockDefinition(BlockDefinition b, Document document) {

        // The block id becomes the id attribute. The body is written as one CQ string, and the
        // head is written through its toString.
        String blockCurrentName = b.getId();

        StringBuilder blockCQ= new StringBuilder();
        Iterator<IAtom> it1 = b.getBody().iterator();
        IAtom current;
        // Body atoms are joined with ", " in iteration order. An empty body gives an empty CQ
        // string.
        while(it1.hasNext()){
            current = it1.next();
            blockCQ.append(current.toString());
            if(it1.hasNext()){
                blockCQ.append(", ");
            }
        }

        String blockHead = b.getHead().toString();

        Element bkElement = document.createElement(BLOCK);
            bkElement.setAttribute(ID, blockCurrentName);

        Element cqElement = document.createElement(CQ);
            cqElement.setAttribute(STR, blockCQ.toString());

        Element headElement = document.createElement(HEAD);
            headElement.setAttribute(STR, blockHead);

        bkElement.appendChild(cqElement);
        bkElement.appendChild(headElement);

        return bkElement;

    }


    /**
     * Utility method to generate the string representing the mapping for a view parameter with object type
     * @param o {@link PrimitiveObjectTerm} to serialize
     * @return the string representing this mapping
     */
    private static String objectMappingStringCreator(PrimitiveObjectTerm o){
        StringBuilder element = new StringBuilder();
        element.append(o.getFunctionSymbol());
        element.append("(");
        Iterator<ITerm> it1 = o.getTermList().iterator();
        while (it1.hasNext()) {
            ITerm currentt = it1.next();
            // Each argument variable is written with a "$" prefix, so a function f over x and y
            // becomes "f($x, $y)". An empty term list gives "f()".
            element.append(DOLL);
            element.append(currentt.toString());
            if (it1.hasNext())
                element.append(", ");
        }
        element.append(")");

        return element.toString();
    }

    /**
     * Utility method to generate the string representing the mapping for a view parameter with data/literal type
     * @param o {@link PrimitiveValueTerm} to serialize
     * @return the string representing this mapping
     */
    private static String valueMappingStringCreator(PrimitiveValueTerm o){
        StringBuilder element = new StringBuilder();
        ITerm currentt = o.getTerm();
        // A value term is written as its variable with a "$" prefix, for example "$y", and has no
        // function wrapper.
        element.append(DOLL);
        element.append(currentt.toString());

        return element.toString();
    }

    /**
     * Convert a {@link IOntologyPredicateMapping} to the XML format
     * @param b {@link IOntologyPredicateMapping} to serialize
     * @param document XML document {@link Document}
     * @return the {@link Element} build correctly
     */
    private static Element serializeIOntologyPredicateMapping(IOntologyPredicateMapping b, Document document) {

        Element elementOut = null;
        Element second = null;

        StringBuilder element = new StringBuilder();
        StringBuilder head = new StringBuilder();

        // These are separate if statements that share one StringBuilder. Only one branch is
        // expected to match a given mapping, since a second match would append to the same text
        // and replace elementOut.
        if(b instanceof PrimitiveConceptMapping){//*****************primitiveConcept

            PrimitiveConceptMapping m = (PrimitiveConceptMapping) b;
            element.append(m.getHead().getName());
            element.append("(");

                // A concept mapping comes out as "C(f($x))", with the object term nested inside
                // the predicate's parentheses.
                element.append(objectMappingStringCreator(m.getHead().getObjectTerm()));

            element.append(")");

            elementOut = document.createElement(ONTO_PM);
                second = document.createElement(CONCEPT);
                second.setAttribute(STR, element.toString());
                elementOut.appendChild(second);
        }

        if(b instanceof PrimitiveRoleMapping){//*****************primitiveRole

            PrimitiveRoleMapping m = (PrimitiveRoleMapping) b;
            element.append(m.getHead().getName());
            element.append("(");

                // The first and second object terms keep their order, giving "R(f($x), g($y))".
                element.append(objectMappingStringCreator(m.getHead().getFirstObjectTerm()));
                element.append(", ");
                element.append(objectMappingStringCreator(m.getHead().getSecondObjectTerm()));
            element.append(")");

            elementOut = document.createElement(ONTO_PM);
                second = document.createElement(ROLE);
                second.setAttribute(STR, element.toString());
                elementOut.appendChild(second);
        }

        if(b instanceof PrimitiveConceptAttributeMapping){//************************primitiveConceptAttribute

            PrimitiveConceptAttributeMapping m = (PrimitiveConceptAttributeMapping) b;
            element.append(m.getHead().getName());
            element.append("(");

                element.append(objectMappingStringCreator(m.getHead().getObjectTerm()));
                element.append(", ");
                element.append(valueMappingStringCreator(m.getHead().getValueTerm()));
            element.append(")");

            elementOut = document.createElement(ONTO_PM);
                second = document.createElement(ATTRIBUTE);
                second.setAttribute(STR, element.toString());
                elementOut.appendChild(second);
        }

        // Block mappings are wrapped in blockedMapping rather than ontologyPredicateMapping. Their
        // terms mix object and value forms in list order, for example "B(f($a), $b)".
        if(b instanceof PrimitiveBlockMapping){//***********************primitiveBlock

            PrimitiveBlockMapping m = (PrimitiveBlockMapping) b;
            element.append(m.getHead().getName());
            element.append("(");

                Iterator<IPrimitiveTerm> it1 = m.getHead().getListIPrimitiveTerm().iterator();
                IPrimitiveTerm current;
                while(it1.hasNext()){
                    current = it1.next();
                    if(current instanceof PrimitiveObjectTerm){
                        element.append(objectMappingStringCreator((PrimitiveObjectTerm) current));
                    }
                    else{
                        // Every term that is not a PrimitiveObjectTerm is cast to
                        // PrimitiveValueTerm, so any other term type throws ClassCastException.
                        element.append(valueMappingStringCreator((PrimitiveValueTerm) current));
                    }
                    if(it1.hasNext()){
                        element.append(", ");
                    }
                }
            element.append(")");

            elementOut = document.createElement(BLOCKED_M);
                second=document.createElement(BLOCKED);
                second.setAttribute(STR, element.toString());
                elementOut.appendChild(second);
        }

        IMappingBody mb = b.getBody();
        if(mb instanceof PViewHead){//**********************PRIMITIVE VIEW

            PViewHead pv = (PViewHead) mb;

            // The view head terms are also written without a "$" prefix, for example "V(x, y)".
            head.append(pv.getHeadName());
            head.append("(");

                Iterator<ITerm> iter = pv.getHeadTermList().iterator();
                ITerm currentt;
                while (iter.hasNext() ) {
                    currentt = iter.next();
                    head.append(currentt.toString());
                    if( iter.hasNext() )
                      head.append(", ");
                }
            head.append(")");

            Element headElement = document.createElement(HEAD);
                headElement.setAttribute(STR, head.toString());

            // This appends the head to the element made by whichever of the four mapping branches
            // above matched. The mapping must therefore be a concept, role, attribute or block
            // mapping, or elementOut is still null here.
            elementOut.appendChild(headElement);
        }
        else{
            // Only PViewHead bodies can be written. Any other body aborts the whole serialize
            // call, and because the file is opened only after the document is complete, the output
            // file is not touched.
            throw new UnsupportedOperationException("ComplexView are not supported by the serializer!"); //$NON-NLS-1$
        }

        return elementOut;
    }

    /**
     * Convert a {@link PrimitiveView} to the XML format
     * @param p {@link PrimitiveView} to serialize
     * @param document XML document {@link Document}
     * @return the {@link Element} build correctly
     */
    private static Element serializePrimitiveView(PrimitiveView p, Document document) {

        // The head is written as "name(t1, t2)" from the raw term strings, with no "$" prefix,
        // unlike the mapping terms.
        StringBuilder head = new StringBuilder();
        head.append(p.getPViewHead().getHeadName());
        head.append("(");
        Iterator<ITerm> it1 = p.getPViewHead().getHeadTermList().iterator();
        ITerm current;
        while(it1.hasNext()){
            current = it1.next();
            head.append(current.toString());
            if(it1.hasNext())
                head.append(", ");
        }
        head.append(")");

        Element elementOut = document.createElement(PV);
            Element second = document.createElement(HEAD);
            second.setAttribute(STR, head.toString());
            elementOut.appendChild(second);

            Element sql = document.createElement(SQL_Q);
            sql.setAttribute(STR, p.getSqlQuery());
            elementOut.appendChild(sql);

        return elementOut;
    }

    /**
     * Utility method to generate the string representing of a {@link ViewProjection}
     * @param o {@link ViewProjection} to serialize
     * @return the string representing this projection
     */
    private static String ViewProjectionStringCreator(ViewProjection o){
        StringBuilder element = new StringBuilder();
        element.append(o.getName());
        element.append("[");

        int[] index = o.getIndex();
        int cont = 0;
        // The indexes are joined with "," and no space, unlike the ", " used in the other strings.
        // For name "v" and index {0, 2} the result is "v[0,2]". An empty array gives "v[]".
        while (cont < index.length) {
            element.append(index[cont]);
            cont++;
            if (cont < index.length)
                element.append(",");
        }
        element.append("]");

        return element.toString();

    }

    /**
     * Convert a {@link PrimitiveViewInclusionAssertion} to the XML format
     * @param p {@link PrimitiveViewInclusionAssertion} to serialize
     * @param document XML document {@link Document}
     * @return the {@link Element} build correctly
     */
    private static Element serializePrimitiveViewInclusionAssertion(PrimitiveViewInclusionAssertion p, Document document) {

        // The included projection is written under left and the including one under right.
        // Swapping them would reverse the direction of the inclusion.
        String included = ViewProjectionStringCreator(p.getIncluded());
        String including = ViewProjectionStringCreator(p.getIncluding());

        Element elementOut = document.createElement(INCLUSION);
        Element inclDED = document.createElement(LEFT);
        inclDED.setAttribute(ARG, included);
        elementOut.appendChild(inclDED);

        Element inclING = document.createElement(RIGHT);
        inclING.setAttribute(ARG, including);
        elementOut.appendChild(inclING);

        return elementOut;
    }

    /**
     * Convert a {@link PrimitiveViewDisjointnessAssertion} to the XML format
     * @param p {@link PrimitiveViewDisjointnessAssertion} to serialize
     * @param document XML document {@link Document}
     * @return the {@link Element} build correctly
     */
    private static Element serializePrimitiveViewDisjointnessAssertion(PrimitiveViewDisjointnessAssertion p, Document document) {

        // Disjointness reuses the included/including getters. The first projection goes under left
        // and the second under right, in the same layout as an inclusion.
        String included = ViewProjectionStringCreator(p.getIncluded());
        String including = ViewProjectionStringCreator(p.getIncluding());

        Element elementOut = document.createElement(DISJOINTNESS);
        Element inclDED = document.createElement(LEFT);
        inclDED.setAttribute(ARG, included);
        elementOut.appendChild(inclDED);

        Element inclING = document.createElement(RIGHT);
        inclING.setAttribute(ARG, including);
        elementOut.appendChild(inclING);

        return elementOut;
    }



    /**
     * Serialize a collection of {@link IOntologyPredicateMapping} and {@link PrimitiveView} to XML file
     * @param allMappings {@link IOntologyPredicateMapping} collection
     * @param pvs {@link PrimitiveView} collection
     * @param pvincl {@link PrimitiveViewInclusionAssertion} collection
     * @param pvdisj {@link PrimitiveViewDisjointnessAssertion} collection
     * @param blockDef {@link BlockDefinition} collection
     * @param manager the {@link AbstractDataSourceManager} with DB info
     * @param outFile String output where store the file
     * @throws IOException in case of IO error
     * @throws ParserConfigurationException if the XML document builder cannot be created
     */
    public static void serialize(Collection<IOntologyPredicateMapping> allMappings,
                                 Collection<PrimitiveView> pvs,
                                 Collection<PrimitiveViewInclusionAssertion> pvincl,
                                 Collection<PrimitiveViewDisjointnessAssertion> pvdisj,
                                 Collection<BlockDefinition> blockDef,
                                 AbstractDataSourceManager manager,
                                 String outFile)
            throws IOException, ParserConfigurationException {

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

        // root element
        Document document = docBuilder.newDocument();
        // The root carries version "1.0", and the data source is always its first child, including
        // when it holds only empty values.
        Element rootElement = document.createElement(OBDA);
        rootElement.setAttribute(VERSION,VERSION_NUMBER);
        rootElement.appendChild(serializeAbstractDataSourceManager(manager, document));


        Element el;
        Element mappings= document.createElement(MAPPINGS);

        // ontology predicate mapping
        Iterator<IOntologyPredicateMapping> itOM = allMappings.iterator();
        IOntologyPredicateMapping  current;
        while(itOM.hasNext()){
            current = itOM.next();

            el = serializeIOntologyPredicateMapping(current, document);

            mappings.appendChild(el);
        }

        //primitive view
        Iterator<PrimitiveView> itPV= pvs.iterator();
        PrimitiveView currentp;
        while(itPV.hasNext()){
            currentp = itPV.next();

            el = serializePrimitiveView(currentp, document);

            mappings.appendChild(el);
        }

        //primitive view inclusion assertion
        Iterator<PrimitiveViewInclusionAssertion> itPVINLC= pvincl.iterator();
        PrimitiveViewInclusionAssertion currentInc;
        while(itPVINLC.hasNext()){
            currentInc = itPVINLC.next();

            el = serializePrimitiveViewInclusionAssertion(currentInc, document);

            mappings.appendChild(el);
        }

        //primitive view disjointness assertion
        Iterator<PrimitiveViewDisjointnessAssertion> itPVDISJ= pvdisj.iterator();
        PrimitiveViewDisjointnessAssertion currentDisj;
        while(itPVDISJ.hasNext()){
            currentDisj = itPVDISJ.next();

            el = serializePrimitiveViewDisjointnessAssertion(currentDisj, document);

            mappings.appendChild(el);
        }

        rootElement.appendChild(mappings);

        // Blocks are written in their own element after mappings, even when there are none.
        Element blocks = document.createElement(BLOCKS);

        Iterator<BlockDefinition> itBD = blockDef.iterator();
        BlockDefinition currentb;
        while(itBD.hasNext()){
            currentb = itBD.next();

            el = serializeBlockDefinition(currentb, document);

            blocks.appendChild(el);
        }
        rootElement.appendChild(blocks);

        // The root is attached only after all of its children are built, so an exception while
        // building leaves the document without a root.
        document.appendChild(rootElement);


        // XML serialize
        OutputFormat format = new OutputFormat(document, "UTF-8", true); //$NON-NLS-1$
        XMLSerializer ser = new XMLSerializer(format);
        // This creates the file, or truncates an existing one, only after the whole document has
        // been built in memory.
        FileOutputStream out = new FileOutputStream(new File(outFile));
        try {
            ser.setOutputByteStream(out);
            ser.serialize(document);
        } finally {
            out.close();
        }
    }

    /**
     * Serialize a {@link MappingRewriterABox} and block definitions to XML file
     * @param abox {@link MappingRewriterABox}
     * @param blockDef {@link BlockDefinition} collection
     * @param outFile String output where store the file
     * @throws IOException in case of IO error
     * @throws ParserConfigurationException if the XML document builder cannot be created
     */
    public static void serialize(MappingRewriterABox abox, Collection<BlockDefinition> blockDef, String outFile) throws IOException, ParserConfigurationException {

		// This passes the ABox's own mappings, views, assertions and data source manager to the
		// full overload. Only the block definitions come from the caller.
		serialize(abox.getMappings(),
				abox.getPrimitiveViews(),
				abox.getPrimitiveViewInclusionAssertion(),
				abox.getPrimitiveViewDisjointnessAssertion(),
				blockDef,
				abox.getDataSourceManager(),
				outFile);
	}
}
