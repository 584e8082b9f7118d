/*
 * Builds one SQL query for each selected ontology predicate of a mapping file and records the
 * order of those predicates in an XML file. createQueryFileWithUNION loads the ontology into a
 * TBox and parses the mappings into an ABox. It maps each ontology element to its list of general
 * GAV mappings, sorts the elements by list size, and keeps one element for each distinct size. For
 * each kept element it builds a single-atom query, asks the ABox for its SQL, rewrites UNION
 * DISTINCT into plain UNION and writes one query per line. The XML lists the same elements with
 * 1-based positions matching those lines, and parseOrderingMap reads such a file back into a
 * name-to-position map.
 */
package it.uniroma1.dis.mastro.probeElements;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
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
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.File;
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
import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import parser.exceptions.IdCParserException;

public class ORInputManager {
	
	private static final String ontologyPath="./src/main/resources/probeElements/MEFontology.owl";
	private static final String mappingFileName="./src/main/resources/probeElements/MEF_mapping_Modified.mappings";
	private static final String outputQueries="./src/main/resources/probeElements/ORqueries.txt";
	private static final String mappingsOrderFile = "./src/main/resources/probeElements/ORinput.xml";
	static Logger logger = LoggerFactory.getLogger("ORInputManager");
	
	
	/**
	 * Builds a mapping element whose ID is the predicate name and whose position attribute is the
	 * given number; the element belongs to the document but is not attached, so the caller appends
	 * it.
	 */
	private static Element serializeOrdinatedMapping(String id, int position, Document document) {
		Element elementOut = document.createElement("mapping");
		elementOut.setAttribute("ID", id);
		elementOut.setAttribute("position", position + "");
		return elementOut;
	}
	
	/**
	 * Sorts mapNumber ascending in place with selection sort and applies every swap to atoms as
	 * well, so each atom stays at the same index as its count; the same atoms array is returned.
	 * Selection sort is not stable, so atoms with equal counts can end up in a different relative
	 * order than in the map's key iteration order.
	 */
	private static ISet[] selectionSort(ISet[] atoms, int[] mapNumber) {

		int n = mapNumber.length;
		for (int i = 0; i < n - 1; i++) {
			int min_idx = i;
			for (int j = i + 1; j < n; j++)
				if (mapNumber[j] < mapNumber[min_idx])
					min_idx = j;

			if (min_idx != i) {
				int tmp = mapNumber[i];
				ISet temp = atoms[i];
				mapNumber[i] = mapNumber[min_idx];
				atoms[i] = atoms[min_idx];
				mapNumber[min_idx] = tmp;
				atoms[min_idx] = temp;
			}
		}

		return atoms;
	}
	
	/**
	 * Expects mapNumber sorted ascending, because the last entry is taken as the largest count.
	 * For each count from 1 to that maximum it keeps the first atom with exactly that count and
	 * skips counts that no atom has. Example: counts [1,1,2,4] keep the atoms at indexes 0, 2 and
	 * 3, giving three atoms ordered by count. Atoms with count 0 are never kept, and an empty
	 * mapNumber makes the first read throw ArrayIndexOutOfBoundsException.
	 */
	private static ISet[] takeOnyOnAtomForEachMappingNummber(ISet[] atomArray, int[] mapNumber) {
		
		List<ISet> atomList = new LinkedList<ISet>();
		List<Integer> atomIndex = new LinkedList<Integer>();
		for(int number=1; number<= mapNumber[mapNumber.length-1];number++){
			for(int cont=0; cont<atomArray.length ;cont++){
				if(mapNumber[cont]==number){
					atomList.add(atomArray[cont]);
					atomIndex.add(mapNumber[cont]);
					break;
				}
			}
		}
		
		// Copies the kept atoms into an array in the order they were found, which is ascending by
		// count.
		ISet[] out = new ISet[atomList.size()];
		int cont=0;
		Iterator<ISet> it=atomList.iterator();
		while(it.hasNext()){
			ISet current = it.next();
			out[cont]=current;
			cont++;
		}
		return out;
	}
	
	public static void createQueryFileWithUNION(String ontologyPath,
			String mappingPath, String txtOutputFile, String xmlOutputFile)
					throws SQLException, IOException, ParserConfigurationException,
					OWLParserException, OWLOntologyCreationException, ParseException,
					InclusionAssertionException, UnrecognizedTypeException,
					OntologyAlphabetException, UnsupportedLanguageException,
					ClassNotFoundException, MappingMalformedException,
					DataLevelConfigurationException, DataLevelSQLError, SAXException,
					TermMappingMalformedException, InterruptedException {

		logger.debug("Parsing initial files..");
		IDomainFactory df = new DomainFactory();
		OntologyAlphabet al = df.getOntologyAlphabet();

		Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a : ass) {
			tbox.addAssertion(a);
		}

		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

		NewGAVMappingABox abox = MappingParser.getABox(mappingPath, df, tbox, null, blocks);
		// A MySQL data source manager is set on the ABox before any SQL is built from it.
		abox.setDataSourceManager(new MySqlDataSourceManager());

		Map<ISet, List<GeneralGAVMapping>> ontologyMap = InclusionGenerator.getOntologyElementCorrispondenceMap(abox.getGeneralGAVMappings());

		logger.debug("Ordering..");
		// Sized for every map key, but after filtering only the first atomArray.length slots are
		// filled and read.
		String[] unfolderOutput = new String[ontologyMap.keySet().size()];

		ISet[] atomArray = new ISet[ontologyMap.keySet().size()];
		int[] mapNumber = new int[ontologyMap.keySet().size()];

		int cont = 0;
		Iterator<ISet> it = ontologyMap.keySet().iterator();
		// The two arrays are filled in lockstep: index cont holds a predicate and the number of
		// mappings listed for it.
		while (it.hasNext()) {
			ISet current = it.next();
			atomArray[cont] = current;
			mapNumber[cont] = (ontologyMap.get(current)).size();
			cont++;
		}

		atomArray = selectionSort(atomArray, mapNumber);
		// The filter relies on ascending counts, so it must run after the sort.
		atomArray = takeOnyOnAtomForEachMappingNummber(atomArray, mapNumber);

		logger.debug("UNION generator..");
		
		for (cont = 0; cont < atomArray.length; cont++) {
			ISet current = atomArray[cont];
			logger.debug("Atom " + current + " number: " +( cont+1));
			IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

			// A concept gets a unary query with head x over one atom C(x). Roles and attributes
			// below get a binary query with head x, y over one atom.
			if (current instanceof AtomicConcept) {
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				List<ITerm> l = new LinkedList<ITerm>();
				l.add(df.getVariable("x"));
				cq.addHeadTerms(l);
				IAtom atom = df.getUnaryAtom((AtomicConcept) current,
						df.getVariable("x"));
				cq.addConjunctedQueryAtom(atom);
				ucq.addQuery(cq);
			}
			if (current instanceof AtomicRole) {
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				List<ITerm> l = new LinkedList<ITerm>();
				l.add(df.getVariable("x"));
				l.add(df.getVariable("y"));
				cq.addHeadTerms(l);
				IAtom atom = df.getBinaryAtom((AtomicRole) current,
						df.getVariable("x"), df.getVariable("y"));
				cq.addConjunctedQueryAtom(atom);
				ucq.addQuery(cq);
			}
			if (current instanceof ConceptAttribute) {
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				List<ITerm> l = new LinkedList<ITerm>();
				l.add(df.getVariable("x"));
				l.add(df.getVariable("y"));
				cq.addHeadTerms(l);
				IAtom atom = df.getBinaryAtom((ConceptAttribute) current,
						df.getVariable("x"), df.getVariable("y"));
				cq.addConjunctedQueryAtom(atom);
				ucq.addQuery(cq);
			}

			// The SQL for the atom at index cont is stored at the same index, which keeps it
			// aligned with the XML position cont+1 written later.
			String SQLquery = abox.getDataLevelQueryWithContraction(ucq);
			unfolderOutput[cont] = SQLquery;

		}

		FileOutputStream ou = new FileOutputStream(txtOutputFile);
		PrintStream scrivi = new PrintStream(ou);

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document document = docBuilder.newDocument();

		// Inizializza l'oggetto Element principale
		Element rootElement = document.createElement("OBDA");
		rootElement.setAttribute("version", "1.0");

		// Elemento mappings
		Element mappings = document.createElement("mappings");

		// Each pass writes line cont+1 of the text file and the mapping element with position
		// cont+1 for the same predicate, so positions are 1-based and match line numbers.
		for (cont = 0; cont < atomArray.length; cont++) {
			mappings.appendChild(serializeOrdinatedMapping(atomArray[cont].getName(), cont+1, document));
			
			String query = unfolderOutput[cont];
			
			// Every square bracket is deleted; the check only skips the replace calls when there
			// are none.
			if (query.contains("[")) {
				query = query.replace("[", "");
				query = query.replace("]", "");
			}
			
			// The first and last characters are dropped and each union joint becomes plain UNION.
			// Example: "(SELECT a) UNION DISTINCT (SELECT b)" becomes "SELECT a UNION SELECT b;".
			query = query.substring(1);
			query = query.substring(0, query.length() - 1);
			query = query.replace(") UNION DISTINCT (", " UNION ");
			query = query + ";";
			
			scrivi.println(query);
		}

		// The text file is closed before the XML is built and written, so an XML failure still
		// leaves the complete query file.
		scrivi.close();
		ou.close();

		// The root is attached only after all mapping elements are in place; the document is then
		// written as indented UTF-8.
		rootElement.appendChild(mappings);
		document.appendChild(rootElement);

		OutputFormat format = new OutputFormat(document, "UTF-8", true);
		XMLSerializer ser = new XMLSerializer(format);
		FileOutputStream xmlOut = new FileOutputStream(new File(xmlOutputFile));
		try {
			ser.setOutputByteStream(xmlOut);
			ser.serialize(document);
		} finally {
			// The XML stream is closed in finally, even if serialization throws.
			xmlOut.close();
		}
	}

	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {
		DOMParser p = new DOMParser();
		// reject DOCTYPE declarations so no external entities are resolved
		p.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		p.parse(path);
		return p.getDocument();
	}
	
	/**
	 * Reads a file in the shape written above: each mapping element anywhere in the document maps
	 * its ID to its position parsed as an int. A repeated ID keeps the last position, a missing
	 * attribute leads to NullPointerException, and a non-numeric position leads to
	 * NumberFormatException.
	 */
	public static Map<String, Integer> parseOrderingMap(String file) throws ParserConfigurationException, SAXException, IOException{
		Map<String, Integer> out = new HashMap<String, Integer>();
		Document document = parseXMLFile(file);
		NodeList pvs = document.getElementsByTagName("mapping");
		for (int i = 0; i < pvs.getLength(); i++) {
			Node node = pvs.item(i);
			Node idAttr = node.getAttributes().getNamedItem("ID");
			Node positionAttr = node.getAttributes().getNamedItem("position");
			
			out.put(idAttr.getNodeValue(), Integer.parseInt(positionAttr.getNodeValue()) );
		}
		
		return out;
	}

	public static void main(String[] args) throws OWLParserException,
			OWLOntologyCreationException, ParseException, IOException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ParsingException, ConstraintMalformedException,
			QueryLanguageException, IdCParserException,
			ParserConfigurationException, ClassNotFoundException,
			MappingMalformedException, DataLevelConfigurationException,
			SQLException, DataLevelSQLError, SAXException,
			TermMappingMalformedException, InterruptedException,
			it.uniroma1.dis.mastro.probeElements.sqlParser.org
					.gibello.zql.ParseException {
		// Runs the generation with the fixed resource paths declared at the top of the class.
		createQueryFileWithUNION(ontologyPath, mappingFileName, outputQueries, mappingsOrderFile);
		
	}
}
