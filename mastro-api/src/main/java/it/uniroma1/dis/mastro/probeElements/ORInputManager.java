/*
 * Generates test queries from an ontology and its mappings. It counts, for each ontology element,
 * how many general GAV mappings point to it. It sorts the elements by that count and keeps the
 * first element found for each count. For each kept element it builds a one-atom query, which the
 * mapping ABox unfolds into SQL. The SQL goes one line per element into a text file, and an XML
 * file records each element's name with its 1-based position, so line k of the text matches
 * position k. parseOrderingMap reads that XML back into a name-to-position map, so it can only run
 * after the XML has been written.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.tools.GlobalTools;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ParseException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ORInputManager 
{
	private static final String ontologyPath="./src/main/resources/probeElements/MEFontology.owl";
	private static final String mappingFileName="./src/main/resources/probeElements/MEF_mapping_Modified.mappings";
	private static final String outputQueries="./src/main/resources/probeElements/ORqueries.txt";
	private static final String mappingsOrderFile="./src/main/resources/probeElements/ORinput.xml";

	static Logger logger = LoggerFactory.getLogger("ORInputManager");
	
	/**
	 * Creates a <mapping ID=... position=...> element in the given document but does not attach
	 * it, so the caller must append it. The int is turned into text by string concatenation.
	 */
	private static Element serializeOrdinatedMapping(String id, int position,Document document)
    {
    	Element elementOut=document.createElement("mapping");
    	elementOut.setAttribute("ID", id);
    	elementOut.setAttribute("position", position+"");
		return elementOut;
    }
	/**
	 * Sorts both arrays in place and in tandem, so atoms[i] stays paired with mapNumber[i]. The
	 * caller relies on mapNumber being sorted afterwards. Example: mapNumber [3,1,2] with atoms
	 * [A,B,C] becomes [1,2,3] with [B,C,A].
	 */
	private static ISet [] selectionSort(ISet [] atoms, int [] mapNumber) 
	{
		// sort atoms by mapNumber in non-decreasing order
		int n = mapNumber.length;
		for (int i = 0; i < n-1; i++) 
		{
			// Find the minimum element in the unsorted part
			int minIndex = i;
			for (int j = i+1; j < n; j++) 
			{
				// The strict comparison keeps the first minimum found, and the swap below is
				// skipped when the minimum is already in place.
				if (mapNumber[j] < mapNumber[minIndex]) 
			     	minIndex = j;
			}
				 
			// Swap element found with first element
			if (minIndex != i) 
			{
				int tmp = mapNumber[i];
				ISet temp = atoms[i];
				mapNumber[i] = mapNumber[minIndex];
				atoms[i] = atoms[minIndex];
				mapNumber[minIndex] = tmp;
				atoms[minIndex] = temp;
			}
		}
		return atoms;
	}
	/**
	 * Expects mapNumber sorted in non-decreasing order and paired with atomArray. For each count
	 * from 1 up to the last (largest) count, it keeps the first element with that count. Counts
	 * with no element, and count 0, yield nothing. Example: counts [1,1,2,4] with atoms [A,B,C,D]
	 * give [A,C,D]. An empty mapNumber makes mapNumber[mapNumber.length-1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ISet[] takeOnyOnAtomForEachMappingNummber(ISet[] atomArray, int[] mapNumber)
	{
		List<ISet> atomList=new LinkedList<ISet>();
		List<Integer> atomIndex=new LinkedList<Integer>();
		
		for(int number=1; number<=mapNumber[mapNumber.length-1]; number++)
		{
			for(int cont=0; cont<atomArray.length; cont++)
			{
				if(mapNumber[cont]==number)
				{
					atomList.add(atomArray[cont]);
					atomIndex.add(mapNumber[cont]);
					// The break stops at the first match, so later elements with the same count
					// are dropped.
					break;
				}
			}
		}
		
		// The list is copied into an array sized to the number of kept elements, which is at most
		// the number of distinct positive counts.
		ISet[] out=new ISet[atomList.size()];
		int cont=0;
		for(ISet current : atomList)
		{
			out[cont]=current;
			cont++;
		}
		return out;		
	}
	public static void createQueryFileWithUNION(String ontologyPath, String mappingPath, String txtOutputFile, String xmlOutputFile) throws SQLException, IOException, ParserConfigurationException, 
	OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnrecognizedTypeException, 
	OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, 
	DataLevelConfigurationException, DataLevelSQLError, SAXException, TermMappingMalformedException, 
	InterruptedException, InstantiationException, IllegalAccessException, ClassCastException
	{
		logger.debug("Parsing initial files..");
		//parse initial files
        IDomainFactory df = DomainFactory.getFactory();
        OntologyAlphabet al = df.getOntologyAlphabet();
        Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al); //MASTRO parser
        ITBox tbox = df.getNewTBox();
        tbox.setAlphabet(al);
        for(ITBoxAssertion a:ass)
        	tbox.addAssertion(a);
        List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();   
        NewGAVMappingABox abox = MappingParser.getABox(mappingPath, df, tbox, null, blocks);
        
        //map each ontology element to the mappings that link to it
        abox.setDataSourceManager(new MySqlDataSourceManager());
        // The size of each element's mapping list is the count used for ordering.
        Map<ISet, List<GeneralGAVMapping>> ontologyMap=InclusionGenerator.getOntologyElementCorrispondenceMap(abox.getGeneralGAVMappings());
        //unfold the elements
        logger.debug("Ordering..");
        // The arrays are sized to all elements, but after filtering only the first
        // atomArray.length slots of unfolderOutput are written and read.
        String[] unfolderOutput=new String[ontologyMap.keySet().size()];
        ISet[] atomArray=new ISet[ontologyMap.keySet().size()];
        int[] mapNumber=new int[ontologyMap.keySet().size()];
        int cont=0;
        // All three arrays are filled at the same index, so atomArray[cont] pairs with
        // mapNumber[cont].
        for(ISet current: ontologyMap.keySet())
        {
        	atomArray[cont]=current;
    		mapNumber[cont]=ontologyMap.get(current).size();
        	cont++;
        }
        // This call also sorts mapNumber in place, which the next call needs.
        atomArray=selectionSort(atomArray, mapNumber);//we order the elements
    	//we add only one element for each mapping number
        atomArray=takeOnyOnAtomForEachMappingNummber(atomArray, mapNumber);
        logger.debug("UNION generator..");
        for(cont=0; cont<atomArray.length; cont++)
    	{
        	ISet current=atomArray[cont];
        	logger.debug("Atom " +current+ " number: "+(cont+1));
			IUnionOfConjunctiveQueries ucq=df.getNewUnionOfConjunctiveQueries();
     		// Each element becomes a single-atom conjunctive query. A concept gives q(x) :- C(x),
     		// and a role or attribute gives q(x,y) :- P(x,y). An element of any other type leaves
     		// ucq empty but is still unfolded.
     		if(current instanceof AtomicConcept)	
    		{
        		IConjunctiveQuery cq = df.getConjunctiveQuery();
    			List<ITerm> l = new LinkedList<ITerm>();
    			l.add(df.getVariable("x"));
    			cq.addHeadTerms(l);
    			IAtom atom = df.getUnaryAtom((AtomicConcept)current,df.getVariable("x"));
    			cq.addConjunctedQueryAtom(atom);
    			ucq.addQuery(cq);
    		}
    		if(current instanceof AtomicRole)
    		{
    			IConjunctiveQuery cq = df.getConjunctiveQuery();
    			List<ITerm> l = new LinkedList<ITerm>();
    	    	l.add(df.getVariable("x"));
    	    	l.add(df.getVariable("y"));
    	    	cq.addHeadTerms(l);
    	    	IAtom atom = df.getBinaryAtom((AtomicRole)current,df.getVariable("x"),df.getVariable("y"));
    	    	cq.addConjunctedQueryAtom(atom);
    	    	ucq.addQuery(cq);
    		}
    		if(current instanceof ConceptAttribute)
    		{
    			IConjunctiveQuery cq = df.getConjunctiveQuery();
                List<ITerm> l = new LinkedList<ITerm>();
                l.add(df.getVariable("x"));
            	l.add(df.getVariable("y"));
            	cq.addHeadTerms(l);
            	IAtom atom = df.getBinaryAtom((ConceptAttribute)current,df.getVariable("x"),df.getVariable("y"));
            	cq.addConjunctedQueryAtom(atom);
            	ucq.addQuery(cq);
    		}

    		// Unfolds the union of queries through the ABox mappings into one SQL string, using
    		// the MySQL data source manager set earlier. The SQL is stored at the same index as
    		// its element.
    		String SQLquery=abox.getDataLevelQueryWithContraction(ucq);
    		unfolderOutput[cont]=SQLquery;
    	}
        
        
        //serialize "unfolderOutput" in txtOutputFile
	    FileOutputStream ou = new FileOutputStream(txtOutputFile);
	    PrintStream scrivi=new PrintStream(ou);
	    
	    //which element will be serialized in xmlOutputFile
	    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
	    Document document = docBuilder.newDocument();
	    // The output has the shape <OBDA version="1.0"><mappings><mapping
	    // .../>...</mappings></OBDA>. The root is attached to the document only after the loop.
	    Element rootElement= document.createElement("OBDA");
	    rootElement.setAttribute("version", "1.0");
	    Element mappings=document.createElement("mappings");
        for(cont=0; cont<atomArray.length; cont++)
        {
        	// The position is cont+1, so it is 1-based and matches the line number of the query in
        	// the text file.
        	mappings.appendChild(serializeOrdinatedMapping(atomArray[cont].getName(), cont+1, document));
        	String query=unfolderOutput[cont];
        	//remove the square brackets and the outer parentheses
        	if(query.contains("["))
        	{
        		query=query.replace("[","");
    			query=query.replace("]","");
        	}
        	query=query.substring(1);
        	query=query.substring(0, query.length() - 1);
        	query=query.replace(") UNION DISTINCT (", " UNION ");
        	query+=";";
        	scrivi.println(query);
        	
        }
        scrivi.close();
	    ou.close();

        rootElement.appendChild(mappings);
	    document.appendChild(rootElement);
	    GlobalTools.serialize(document, xmlOutputFile);
	           
	         
	}
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException
	{
		// With disallow-doctype-decl set, a file that contains any DOCTYPE declaration fails to
		// parse with an exception instead of being read.
		DOMParser p=new DOMParser();
		// no DOCTYPE, so no external entities are resolved
		p.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		p.parse(path);
        return p.getDocument();
	}
	//reads the XML written by createQueryFileWithUNION and returns the position of each mapping ID
	public static Map<String,Integer> parseOrderingMap(String file) throws ParserConfigurationException, SAXException, IOException
	{
		Map<String, Integer> out=new HashMap<String,Integer>();
		Document document =parseXMLFile(file);
		// All <mapping> elements are collected wherever they sit in the tree. A missing ID or
		// position attribute causes a NullPointerException, and a non-numeric position causes a
		// NumberFormatException. If an ID repeats, its last position overwrites the earlier ones.
		NodeList pvs=document.getElementsByTagName("mapping");
		for(int i=0;i<pvs.getLength();i++)
		{
			Node node=pvs.item(i);
			Node idAttr = node.getAttributes().getNamedItem("ID");
			Node positionAttr = node.getAttributes().getNamedItem("position");
			out.put(idAttr.getNodeValue(), Integer.parseInt(positionAttr.getNodeValue()));
		}
		return out;
	}
    /**
     * Runs only the generation step on the fixed resource paths. parseOrderingMap is not called
     * here.
     */
    public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, IOException, 
    InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, 
    ParsingException, ConstraintMalformedException, QueryLanguageException, IdCParserException, ParserConfigurationException, 
    ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, 
    SAXException, TermMappingMalformedException, InterruptedException, ParseException, InstantiationException, IllegalAccessException, ClassCastException
	{
        //create queries with UNION
        createQueryFileWithUNION(ontologyPath, mappingFileName, outputQueries, mappingsOrderFile);
        
	}
}
