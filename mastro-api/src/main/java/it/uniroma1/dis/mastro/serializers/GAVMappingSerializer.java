/*
 * Builds an XML DOM document that describes a set of mappings and writes it to a file through
 * GlobalTools.serialize. The public serialize entry point creates an OBDA root with a version
 * attribute. It then adds, in order, a dataSource element, a mappings element holding every
 * general mapping followed by every blocked mapping, and a blocks element holding every block
 * definition. Each private helper receives the shared Document, creates a detached element and
 * returns it for the caller to append. A mapping's conjunctive query text is rebuilt by replacing
 * each head term with the SQL variables listed by that term's mapping.
 */
package it.uniroma1.dis.mastro.serializers;

import it.uniroma1.dis.mastro.api.tools.GlobalTools;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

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
import org.w3c.dom.Text;

/**
 * All members are static, so no instance state exists and calls share nothing but the Document
 * passed to them.
 */
public class GAVMappingSerializer {
	
	
	// constants for strings
			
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
		 * Prefix placed before each SQL variable name in generated query text, so variable a is
		 * written as $a.
		 */
		private static final String DOLL = "$";
		
		private static final String VERSION = "version";
		private static final String VERSION_NUMBER = "1.0";
		
		
		private static final String DATASOURCE = "dataSource";
		
		private static final String DB_DRIVER = "databaseDriver";
		private static final String DB_NAME = "databaseName";
		private static final String DB_PASS = "databasePassword";
		private static final String DB_URL = "databaseURL";
		private static final String DB_USERN = "databaseUsername";
		private static final String NAME = "name";
		private static final String DATA_SOURCE_NAME = "datasource";
		
		private static final String DESCRIPTION = "description";
		
		/**
		 * The block element's id attribute holds the block's id, its CQ child holds the body atoms
		 * and its HEAD child holds the head's toString.
		 */
		private static Element serializeBlockDefinition(BlockDefinition b, Document document)
		{
			String blockCurrentName = b.getId();
			StringBuilder blockCQ = new StringBuilder();
			Iterator<IAtom> it1 = b.getBody().iterator();
			
			// Atoms are joined with a comma and a space in iteration order; an empty body gives an
			// empty CQ string attribute.
			while(it1.hasNext())
			{
				IAtom current = it1.next();
				blockCQ.append(current.toString());
				
				if(it1.hasNext())
					blockCQ.append(", ");
			}
			
			String blockHead = b.getHead().toString();
			
			//create the elements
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
		
		private static Element serializeAbstractDataSourceManager(AbstractDataSourceManager manager, Document document)
		{
			Element element = document.createElement(DATASOURCE);
			
			// The driver, password and user name are read from the manager only when a JDBC URL
			// exists.
			if(manager.getJDBCUrl()!=null)
			{
				String dbName = "";
				// 13 is the length of "DatabaseName=", so the name is everything after that marker
				// to the end of the URL: a URL ending in ";DatabaseName=sales" gives "sales". Any
				// parameters after it would be included as well.
				int index = manager.getJDBCUrl().indexOf("DatabaseName=");
				
				if(index != -1)
					dbName = manager.getJDBCUrl().substring(index+13, manager.getJDBCUrl().length());
				
				element.setAttribute(DB_NAME, dbName);
				element.setAttribute(DB_DRIVER, manager.getJDBCDriver());
				element.setAttribute(DB_PASS, manager.getJDBCPassword());
				element.setAttribute(DB_URL, manager.getJDBCUrl());
				element.setAttribute(DB_USERN, manager.getJDBCUsername());
				element.setAttribute(NAME, DATA_SOURCE_NAME);
			}
			else
			{
				// no JDBC URL: all connection attributes are written empty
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
		 * Renders a blocked mapping's query text: for a head atom P with terms t1 and t2, where t1
		 * maps to functor f over variables a and b and t2 maps to variable x, the result is
		 * "P(f($a,$b),$x)".
		 */
		private static String createStringForBlockedGAVMappingCQElement(BlockedGAVMapping b) //returns a string
		{	
			
			// Keyed by the term's text; if two term mappings have the same term text, the later
			// one overwrites the earlier.
			Map<String,String> corr = new HashMap<String,String>();
			
			TermMapping[] tm = b.getTermMappings();
			
			int contt;
			
			for(int cont = 0; cont < tm.length; cont++)
			{
				TermMapping currentT = tm[cont];
				
				String key = currentT.getTerm().toString();
				
				StringBuilder value = new StringBuilder();
				
				if(currentT instanceof ObjectMapping)
				{
					ObjectMapping o = (ObjectMapping)currentT;
					
					value.append(o.getFunctor());
					value.append("(");
					
					String[] sqlv = o.getSqlVariables();
					
					contt = 0;
					// Variables are joined by commas with no spaces; an empty variable array gives
					// "f()" for an object mapping and an empty string for a value mapping.
					while (contt< sqlv.length) {
						value.append(DOLL);
						value.append(sqlv[contt]);
						contt++;
						
						if (contt<sqlv.length) 
							value.append(",");
					}
					value.append(")");
					
				}
				else
				{
					// Any term mapping that is not an ObjectMapping is cast to ValueMapping here,
					// so any other subtype would throw ClassCastException.
					ValueMapping v = (ValueMapping)currentT;
					
					String[] sqlv = v.getSqlVariables();
					
					contt = 0;
					while (contt< sqlv.length) {
						value.append(DOLL);
						value.append(sqlv[contt]);
						contt++;
						
						if (contt<sqlv.length) 
							value.append(",");
					}
				}
				
				corr.put(key, value.toString());
			}
			
			
			StringBuilder strBuilder = new StringBuilder();
			
			strBuilder.append(b.getHeadAtomName());
			strBuilder.append("(");
			
			IAtom head = b.getHead();
			Iterator<ITerm> ltit = head.getTermCollection().iterator();
			
			while(ltit.hasNext())
			{
				ITerm currentt = ltit.next();
				// A head term with no entry in corr makes get return null, and StringBuilder
				// appends that as the text "null".
				strBuilder.append(corr.get(currentt.toString()));
				
				if(ltit.hasNext())
					strBuilder.append(",");
			}
			
			strBuilder.append(")");
			
			return strBuilder.toString();
			
		}
		
		/**
		 * Differs from the general form only in the element name nmapping and in how the CQ text
		 * is built.
		 */
		private static Element serializeBlockedGAVMapping(BlockedGAVMapping b, Document document)
		{
			String id = b.getId();
			String cq = createStringForBlockedGAVMappingCQElement(b); //from here we get all the components
			String sql = b.getBody();

			Element element = document.createElement(N_MAPPINGS);
			element.setAttribute(ID, id);
			
			Element cqElement = document.createElement(CQ);
			cqElement.setAttribute(STR, cq);
			element.appendChild(cqElement);
			
			// Despite the variable name, this child is SQLQuery and carries the mapping's SQL
			// body, not its head.
			Element headElement = document.createElement(SQL_Q);
			headElement.setAttribute(STR, sql);
			element.appendChild(headElement);
			
			// The description child is added only when a description exists, as a text node rather
			// than an attribute.
			if(b.getDescription()!=null)
			{
				Element descriptionElement = document.createElement(DESCRIPTION);
				Text descriptionText = document.createTextNode(b.getDescription());
				descriptionElement.appendChild(descriptionText);
				element.appendChild(descriptionElement);
			}
			
			return element;
		}
		
		/**
		 * Term rendering matches the blocked variant, but the head here is a conjunction of atoms
		 * instead of a single atom.
		 */
		private static String createStringForGeneralGAVMappingCQElement(GeneralGAVMapping b) //returns a string
		{	
			
			Map<String,String> corr = new HashMap<String,String>();
			
			ITermMapping[] tm = b.getTermMappings();
			
			int contt;
			
			for(int cont = 0; cont < tm.length; cont++)
			{
				ITermMapping currentT = tm[cont];
				
				String key = currentT.getTerm().toString();
				
				StringBuilder value = new StringBuilder();
				
				if(currentT instanceof ObjectMapping)
				{
					ObjectMapping o = (ObjectMapping)currentT;
					
					value.append(o.getFunctor());
					value.append("(");
					
					String[] sqlv = o.getSqlVariables();
					
					contt = 0;
					while (contt< sqlv.length) {
						value.append(DOLL);
						value.append(sqlv[contt]);
						contt++;
						
						if (contt<sqlv.length) 
							value.append(",");
					}
					value.append(")");
					
				}
				else
				{
					ValueMapping v = (ValueMapping)currentT;
					
					String[] sqlv = v.getSqlVariables();
					
					contt = 0;
					while (contt< sqlv.length) {
						value.append(DOLL);
						value.append(sqlv[contt]);
						contt++;
						
						if (contt<sqlv.length) 
							value.append(",");
					}
				}
				
				corr.put(key, value.toString());
			}
			
			StringBuilder strBuilder = new StringBuilder();
			
			it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody head = b.getHead();
			
			Iterator<IAtom> iter = head.getConjunctedAtoms().iterator();
			
			while(iter.hasNext())
			{
				IAtom current = iter.next();
			
				// Each atom is named by its atomic set's local name. Atoms are separated by ", "
				// and terms inside an atom by ",", so atoms A(x) and B(x,y), with x mapped to
				// f($a) and y to $b, give "A(f($a)), B(f($a),$b)".
				strBuilder.append(current.getAtomicSet().getLocalName());
				strBuilder.append("(");
			
			
				Iterator<ITerm> ltit = current.getTermCollection().iterator();
				
				while(ltit.hasNext())
				{
					ITerm currentt = ltit.next();
					strBuilder.append(corr.get(currentt.toString()));
					
					if(ltit.hasNext())
						strBuilder.append(",");
				}
				
				strBuilder.append(")");
				
				if(iter.hasNext())
					strBuilder.append(", ");
			}
			
			
			return strBuilder.toString();
			
		}
		
		/**
		 * Produces a mapping element whose id attribute, CQ child, SQLQuery child and optional
		 * description child are laid out exactly as in the blocked form.
		 */
		private static Element serializeGeneralGAVMapping(GeneralGAVMapping b, Document document)
		{
			String id = b.getId();
			String cq = createStringForGeneralGAVMappingCQElement(b); //from here we get all the components
			String sql = b.getBody();

			Element element = document.createElement(MAPPING);
			element.setAttribute(ID, id);
			
			Element cqElement = document.createElement(CQ);
			cqElement.setAttribute(STR, cq);
			element.appendChild(cqElement);
			
			Element headElement = document.createElement(SQL_Q);
			headElement.setAttribute(STR, sql);
			element.appendChild(headElement);
			
			if(b.getDescription()!=null)
			{
				Element descriptionElement = document.createElement(DESCRIPTION);
				Text descriptionText = document.createTextNode(b.getDescription());
				descriptionElement.appendChild(descriptionText);
				element.appendChild(descriptionElement);
			}
			
			return element;
		}
		
		/**
		 * Each collection's iterator is called, so none may be null. Empty collections produce
		 * empty mappings or blocks elements, and the root's child order is always dataSource,
		 * mappings, blocks.
		 */
		public static void serialize(Collection<GeneralGAVMapping> generalM, Collection<BlockedGAVMapping> blockedM, Collection<BlockDefinition> blockDef, AbstractDataSourceManager manager, String outFile) throws IOException, ParserConfigurationException 
		{
			// create empty document
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document document = docBuilder.newDocument();
			
			//creates and adds the root node
			Element rootElement = document.createElement(OBDA);
			rootElement.setAttribute(VERSION, VERSION_NUMBER);
			document.appendChild(rootElement); //adds root node
			
			//create and adds the datasource node
			Element d = serializeAbstractDataSourceManager(manager, document);
			rootElement.appendChild(d);
			
			//create the "mappings" element
			Element mappings = document.createElement(MAPPINGS); 
			
			//create the general mappings
			Iterator<GeneralGAVMapping> itGM = generalM.iterator(); //get every general mapping
			
			// General mappings are appended before blocked ones, so they come first among the
			// children of mappings.
			while(itGM.hasNext())
			{
				GeneralGAVMapping current = itGM.next();
				Element e = serializeGeneralGAVMapping(current, document);
				mappings.appendChild(e);
			}
			
			//create the blocked mappings
			Iterator<BlockedGAVMapping> itBM = blockedM.iterator();
			
			while(itBM.hasNext())
			{
				BlockedGAVMapping current = itBM.next();
				Element e = serializeBlockedGAVMapping(current, document);
				mappings.appendChild(e);
			}
	
			//appends "mappings" as a child of OBDA
			rootElement.appendChild(mappings);		
			
			//create the blockdefinitions element
			Element blocks = document.createElement(BLOCKS);
			
			//add as "children" all the block definitions 
			
			Iterator<BlockDefinition> itBD = blockDef.iterator();
			
			while(itBD.hasNext())
			{
				BlockDefinition current = itBD.next();
				Element e = serializeBlockDefinition(current, document);
				blocks.appendChild(e);
			}
			
			rootElement.appendChild(blocks);
		
		// These four exception types are printed and swallowed, so the method then returns
		// normally with no sign of failure. Only the declared IOException and
		// ParserConfigurationException can reach the caller.
		try {
			GlobalTools.serialize(document, outFile);
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} //writes the xml file
		}
		

		/**
		 * Takes the general mappings, the blocked mappings and the data source manager from the
		 * ABox, then delegates to the full overload above.
		 */
		public static void serialize(NewGAVMappingABox abox, Collection<BlockDefinition> blockDef, String outFile) throws IOException, ParserConfigurationException
	{
		serialize(abox.getGeneralGAVMappings(), abox.getBlockedMappings(), blockDef, abox.getDataSourceManager(), outFile);
	}
	
}
