/*
 * Builds an XML DOM tree in memory and writes it to a file: a root OBDA element carrying a version
 * attribute, then a dataSource element, a mappings element with general mappings followed by
 * blocked mappings, and a blocks element with block definitions. Each private helper turns one
 * domain object into one element, using the Document it is given. The CQ text of a mapping is
 * built in two passes: first a table from each term's string form to its dollar-prefixed SQL
 * variables, then head atoms rendered by looking their terms up in that table. The short overload
 * takes the mappings and data source from a NewGAVMappingABox.
 */
package it.uniroma1.dis.mastro.serializers;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Serializes GAV mappings, block definitions and the data source to an XML file
 */
public class GAVMappingSerializer {

	/**
	 * Tag and attribute names written to the output; general mappings use MAPPING and blocked ones
	 * N_MAPPINGS, both under the same MAPPINGS parent.
	 */
	private static final String OBDA = "OBDA";
	private static final String MAPPINGS = "mappings";
	private static final String BLOCKS = "blocks";
	private static final String HEAD = "HEAD";
	private static final String BLOCK = "block";
	private static final String ID = "id";
	private static final String CQ = "CQ";
	private static final String SQL_Q = "SQLQuery";
	private static final String STR = "string";
	private static final String N_MAPPINGS = "nmapping";
	private static final String MAPPING = "mapping";
	/**
	 * Put before each SQL variable in CQ strings, so variable name becomes $name.
	 */
	private static final String DOLL = "$";

	private static final String VERSION = "version";
	private static final String VERSION_NUMBER = "1.0";
	
	/**
	 * Attribute names of the dataSource element; NAME is set to DATA_SOURCE_NAME on both branches
	 * below.
	 */
	private static final String DATASOURCE = "dataSource";
	private static final String DB_DRIVER = "databaseDriver";
	private static final String DB_NAME = "databaseName";
	private static final String DB_PASS = "databasePassword";
	private static final String DB_URL = "databaseURL";
	private static final String DB_USERN = "databaseUsername"; 
	private static final String NAME = "name";
	private static final String DATA_SOURCE_NAME = "datasource";
	
	
	/**
	 * Produces a block element holding a CQ child (body atoms joined by ", ") and a HEAD child
	 * (head text), both carried in the string attribute; an empty body gives an empty CQ string.
	 */
	private static Element serializeBlockDefinition(BlockDefinition b, Document document)  {
		
		String blockCurrentName = b.getId();
		StringBuilder blockCQ = new StringBuilder();
		Iterator<IAtom> it1 = b.getBody().iterator();
		while (it1.hasNext()) {
			IAtom current = it1.next();
			blockCQ.append(current.toString());
			// The separator goes only between atoms, so two atoms A(x) and B(x,y) give "A(x),
			// B(x,y)" with no trailing comma.
			if (it1.hasNext()) {
				blockCQ.append(", ");
			}
		}
		
		String blockHead = b.getHead().toString();

		Element bkElement = document.createElement(BLOCK);
		bkElement.setAttribute(ID, blockCurrentName);
		
		Element cqElement = document.createElement(CQ);
		cqElement.setAttribute(STR, blockCQ.toString());
		bkElement.appendChild(cqElement);
		Element headElement = document.createElement(HEAD);
		headElement.setAttribute(STR, blockHead);
		bkElement.appendChild(headElement);
		
		return bkElement;
	}
	
	/**
	 * The manager must not be null because its getters are called directly; a null JDBC URL writes
	 * every attribute as an empty string.
	 */
	private static Element serializeAbstractDataSourceManager(AbstractDataSourceManager manager, Document document) {
		Element element = document.createElement(DATASOURCE);
		
		if (manager.getJDBCUrl() != null) {
			String dbName = "";
			// The offset 13 is the length of "DatabaseName=", so the name is the rest of the URL
			// after that marker: for ";DatabaseName=db1" this yields "db1". The match is
			// case-sensitive, and with no marker the name stays empty.
			int index = manager.getJDBCUrl().indexOf("DatabaseName=");
			if (index != -1)
				dbName = manager.getJDBCUrl().substring(index + 13, manager.getJDBCUrl().length());
			
			element.setAttribute(DB_NAME, dbName);
			element.setAttribute(DB_DRIVER, manager.getJDBCDriver());
			element.setAttribute(DB_PASS, manager.getJDBCPassword());
			element.setAttribute(DB_URL, manager.getJDBCUrl());
			element.setAttribute(DB_USERN, manager.getJDBCUsername());
			element.setAttribute(NAME, DATA_SOURCE_NAME);
		} else {
			element.setAttribute(DB_NAME, "");
			element.setAttribute(DB_DRIVER, "");
			element.setAttribute(DB_PASS, "");
			element.setAttribute(DB_URL, "");
			element.setAttribute(DB_USERN, "");
			element.setAttribute(NAME, DATA_SOURCE_NAME);
		}
		
		return element;
	}
	
	/**
	 * For each term, the table holds the SQL side of its mapping. An object mapping with functor f
	 * and variables a, b gives "f($a,$b)"; a value mapping with variable c gives "$c". A head
	 * P(x,y) then renders as "P(f($a,$b),$c)".
	 */
	private static String createStringForBlockedGAVMappingCQElement(BlockedGAVMapping b) {
		Map<String, String> corr = new HashMap<String, String>();
		TermMapping[] tm = b.getTermMappings();
		for (int cont = 0; cont < tm.length; cont++) {
			TermMapping currentT = tm[cont];
			String key = currentT.getTerm().toString();
			StringBuilder value  = new StringBuilder();
			// Every term mapping that is not an ObjectMapping is cast to ValueMapping, so only
			// these two kinds can be passed in.
			if (currentT instanceof ObjectMapping) {
				ObjectMapping o = (ObjectMapping) currentT;
				value.append(o.getFunctor());
				value.append("(");
				String[] sqlv = o.getSqlVariables();
				for (int contt = 0; contt < sqlv.length; contt++) {
					value.append(DOLL);
					value.append(sqlv[contt]);
					if (contt+1 < sqlv.length) {
						value.append(",");
					}
				}
				value.append(")");
			} else {
				ValueMapping v = (ValueMapping) currentT;
				String[] sqlv = v.getSqlVariables();
				for (int contt = 0; contt < sqlv.length; contt++) {
					value.append(DOLL);
					value.append(sqlv[contt]);
					if (contt+1 < sqlv.length) {
						value.append(",");
					}
				}
			}
			// If two term mappings have terms with the same string form, the later one replaces
			// the earlier entry.
			corr.put(key, value.toString());
		}
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(b.getHeadAtomName());
		strBuilder.append("(");
		IAtom head = b.getHead();
		Iterator<ITerm> ltit = head.getTermCollection().iterator();
		while (ltit.hasNext()) {
			ITerm currentt = ltit.next();
			// A head term with no table entry adds the text "null", because StringBuilder appends
			// a null String that way.
			strBuilder.append(corr.get(currentt.toString()));
			if (ltit.hasNext()) {
				strBuilder.append(",");
			}
		}
		strBuilder.append(")");
		return strBuilder.toString();
	}

	/**
	 * Creates an nmapping element whose CQ child holds the rendered head and whose SQLQuery child
	 * holds the body SQL.
	 */
	private static Element serializeBlockedGAVMapping(BlockedGAVMapping b, Document document)  {

		String id = b.getId();
		String cq = createStringForBlockedGAVMappingCQElement(b);
		String sql = b.getBody();
		
		
		Element element = document.createElement(N_MAPPINGS);
		element.setAttribute(ID, id);
		Element cqElement = document.createElement(CQ);
		cqElement.setAttribute(STR, cq);
		element.appendChild(cqElement);
		// Despite the variable name, this child carries the SQL body, not the head.
		Element headElement = document.createElement(SQL_Q);
		headElement.setAttribute(STR, sql);
		element.appendChild(headElement);
		

		return element;
	}
	

	/**
	 * Uses the same term table as the blocked case, but here the head is a conjunction: each atom
	 * is named by its atomic set and the atoms are joined by ", ". An example is "A($x),
	 * R($x,f($y))".
	 */
	private static String createStringForGeneralGAVMappingCQElement(GeneralGAVMapping b) {
		Map<String, String> corr = new HashMap<String, String>();
		ITermMapping[] tm = b.getTermMappings();
		for (int cont = 0; cont < tm.length; cont++) {
			ITermMapping currentT = tm[cont];
			String key = currentT.getTerm().toString();
			StringBuilder value  = new StringBuilder();
			
			if (currentT instanceof ObjectMapping) {
				ObjectMapping o = (ObjectMapping) currentT;
				value.append(o.getFunctor());
				value.append("(");
				String[] sqlv = o.getSqlVariables();
				for (int contt = 0; contt < sqlv.length; contt++) {
					value.append(DOLL);
					value.append(sqlv[contt]);
					if (contt+1 < sqlv.length) {
						value.append(",");
					}
				}
				value.append(")");
			} else {
				ValueMapping v = (ValueMapping) currentT;
				String[] sqlv = v.getSqlVariables();
				for (int contt = 0; contt < sqlv.length; contt++) {
					value.append(DOLL);
					value.append(sqlv[contt]);
					if (contt+1 < sqlv.length) {
						value.append(",");
					}
				}
			}
			corr.put(key, value.toString());
		}
		
		StringBuilder strBuilder = new StringBuilder();
		
		Iterator<IAtom> iter = b.getHead().getConjunctedAtoms().iterator();
		while (iter.hasNext()) {
			IAtom current = iter.next();
			strBuilder.append(current.getAtomicSet().getName());
			strBuilder.append("(");
			Iterator<ITerm> ltit = current.getTermCollection().iterator();
			while (ltit.hasNext()) {
				ITerm currentt = ltit.next();
				strBuilder.append(corr.get(currentt.toString()));
				if (ltit.hasNext()) {
					strBuilder.append(",");
				}
			}
			strBuilder.append(")");
			if (iter.hasNext()) {
				strBuilder.append(", ");
			}
		}
	
		return strBuilder.toString();
	}
	

	/**
	 * Same layout as the blocked mapping element, but with the MAPPING tag.
	 */
	private static Element serializeGeneralGAVMapping(GeneralGAVMapping b, Document document)  {

		String id = b.getId();
		String cq = createStringForGeneralGAVMappingCQElement(b);
		String sql = b.getBody();
		
		
		Element element = document.createElement(MAPPING);
		element.setAttribute(ID, id);
		Element cqElement = document.createElement(CQ);
		cqElement.setAttribute(STR, cq);
		element.appendChild(cqElement);
		Element headElement = document.createElement(SQL_Q);
		headElement.setAttribute(STR, sql);
		element.appendChild(headElement);
		

		return element;
	}
	
	
	/**
	 * Child order is fixed: dataSource, then mappings (general first, then blocked), then blocks.
	 * All three collections and the manager must be non-null, because they are used without
	 * checks.
	 */
	public static void serialize(Collection<GeneralGAVMapping> generalM, Collection<BlockedGAVMapping> blockedM, Collection<BlockDefinition> blockDef, AbstractDataSourceManager manager, String outFile) throws IOException, ParserConfigurationException {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();


			// root elements
			Document document = docBuilder.newDocument();
			Element rootElement = document.createElement(OBDA);
			rootElement.setAttribute(VERSION, VERSION_NUMBER);
			
			rootElement.appendChild(serializeAbstractDataSourceManager(manager, document));

			Element mappings = document.createElement(MAPPINGS);
			Iterator<GeneralGAVMapping> itGM = generalM.iterator();
			while (itGM.hasNext()) {
				GeneralGAVMapping current = itGM.next();
				Element e = serializeGeneralGAVMapping(current, document);
				mappings.appendChild(e);
			}
			Iterator<BlockedGAVMapping> itBM = blockedM.iterator();
			while (itBM.hasNext()) {
				BlockedGAVMapping current = itBM.next();
				Element e = serializeBlockedGAVMapping(current, document);
				mappings.appendChild(e);
			}
			rootElement.appendChild(mappings);
			Element blocks = document.createElement(BLOCKS);
			Iterator<BlockDefinition> itBD = blockDef.iterator();
			while (itBD.hasNext()) {
				BlockDefinition current = itBD.next();
				Element e = serializeBlockDefinition(current, document);
				blocks.appendChild(e);
			}
			rootElement.appendChild(blocks);

			// The root is attached to the document only after all of its children have been built.
			document.appendChild(rootElement);
			// Output is UTF-8 with indenting switched on.
			OutputFormat format = new OutputFormat(document, "UTF-8", true);
			XMLSerializer ser = new XMLSerializer(format);
			// Try-with-resources closes the stream even if serialization throws. FileOutputStream
			// truncates any existing file at outFile.
			try (FileOutputStream out = new FileOutputStream(new File(outFile))) {
				ser.setOutputByteStream(out);
				ser.serialize(document);
			}

	}
	
	/**
	 * Block definitions come from the caller, because the abox supplies only the mappings and the
	 * data source manager.
	 */
	public static void serialize(NewGAVMappingABox abox, Collection<BlockDefinition> blockDef, String outFile) throws IOException, ParserConfigurationException {
		serialize(abox.getGeneralGAVMappings(),
					abox.getBlockedMappings(),
					blockDef,
					abox.getDataSourceManager(), outFile);
	}

	
}
