/*
 * Reads an XML mapping specification and turns it into the objects the rewriter works with: data
 * source managers, primitive SQL views, ontology predicate mappings (simple, query-based, blocked,
 * general GAV and complex ones), and view-level constraints such as inclusions, disjointness,
 * denials, keys and joins. Every member is static, and each public entry point takes the file path
 * and parses the file again through parseXMLFile or a fresh DOMParser, so no DOM document is
 * shared between calls. getABox shows the order the parts depend on: the data source manager
 * first, then mappings and primitive views, and only then inclusions, which look views up by name
 * in the list already parsed. The mapping strings held in attributes named string are split by
 * hand, by counting parentheses and cutting at commas, and malformed input surfaces as the
 * domain-specific malformed-mapping exceptions.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.ViewDefinition;
import com.quavidor.unfold.tools.Parser;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.DerbyDataSourceManager;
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
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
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
import org.xml.sax.SAXException;

public class MappingRewriterParser {
	/**
	 * Shared logger; this class uses it for the mapping file path at debug level when listing data
	 * sources, and for the message of a failed general GAV mapping at error level.
	 */
	public static Logger logger = LoggerFactory.getLogger(MappingRewriterParser.class);
	
	/**
	 * Element and attribute names looked up in the mapping file. Lookups through
	 * getElementsByTagName and child checks through equals are case-sensitive, while block and
	 * general GAV parsing compare child names with CQ, HEAD and SQL_QUERY through
	 * equalsIgnoreCase.
	 */
	public final static String PRIMITIVE_VIEW="primitiveView";
	public final static String BLOCKED_MAPPING="blockedMapping";
	public final static String BLOCK="block";
	public final static String BLOCKED="blocked";
	public final static String INCLUSION="inclusion";
	public final static String LEFT="left";
	public final static String RIGHT="right";
	public final static String ARG="arg";
	public final static String ONTO_PREDICATE_MAPPING="ontologyPredicateMapping";
	public final static String ONTO_PREDICATE_COMPLEX_MAPPING="ontologyPredicateComplexMapping";
	public final static String ONTO_QUERY_MAPPING="ontologyQueryMapping";
	public final static String VIEW_ATOMS_CONJUNCTION="viewAtomsConjunction";
	public final static String VIEW_ATOM="viewAtom";
	public final static String HEAD="HEAD";
	public final static String CQ="CQ";
	public final static String ID="id";
	public final static String CONCEPT="concept";
	public final static String ROLE="role";
	public final static String ATTRIBUTE="attribute";
	public final static String QUERY="query";
	public final static String STRING="string";
	public final static String SQL_QUERY="SQLQuery";
	public final static String DISJOINTNESS="disjointness";
	public final static String DENY="deny";
	public final static String KEY="key";
	public final static String JOIN="join";
	public final static String PROJECTION="projection";
	public final static String VIEW_NAME="viewName";
	
	/**
	 * Builds the mapping-based ABox from one mapping file. The steps run in dependency order: the
	 * data source manager comes first because GAV-derived mappings and views are parsed against
	 * it, and inclusion assertions come last because they resolve view names against the primitive
	 * view list built just before. Each step reads the file from disk again, so one call parses it
	 * several times. Since no data source name is passed, the first dataSource element of the file
	 * is used.
	 */
	public static IABox getABox(IDomainFactory df,ITBox tbox,String file) throws ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, DataLevelSQLError, DOMException, ParserConfigurationException, SAXException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, TermMappingMalformedException, BlockedMappingMalformedException, PrimitiveInclusionMalformedException, ViewProjectionMalformedException{
		MappingRewriterParser p=null;

		AbstractDataSourceManager dataSourceManager=getDataSourceManager(df, file);

		List<IOntologyPredicateMapping> opmss=getOntologyPredicateMappings(df,file,tbox,dataSourceManager);
		
		List<IOntologyPredicateMapping>  blockeds=getBlockedMappings(df, file);
		
		List<PrimitiveView>  pvss=getPrimitiveViews(df, file, tbox, dataSourceManager);
		
		List<PrimitiveViewInclusionAssertion>  incss=getPrimitiveViewsInclusions(df, pvss, file);
		
		// MappingRewriterABox receives every parsed part together with the same data source
		// manager and TBox that were used while parsing them.
		return new MappingRewriterABox(df, opmss, blockeds, pvss, incss,dataSourceManager,tbox);
	}

	public static void main(String args[]) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, OntologyAlphabetException{
		
		// Sets up a domain factory and a TBox whose alphabet holds two concept names, two role
		// names, one concept attribute name and no role attributes, plus a path to a mapping file
		// under src/main/resources.
		IDomainFactory df=DomainFactory.getFactory();
		ITBox tbox=df.getNewTBox();
		
		Set<String> concepts=new HashSet<String>();
		concepts.add("concetto");
		concepts.add("persona");
		Set<String> roles=new HashSet<String>();
		roles.add("ama");
		roles.add("ruolo");
		Set<String> conceptAttributes=new HashSet<String>();
		conceptAttributes.add("atributo");
		Set<String> roleAttributes=new HashSet<String>();
		OntologyAlphabet alphabet=df.getOntologyAlphabet(concepts, roles, conceptAttributes, roleAttributes);
		tbox.setAlphabet(alphabet);
		
		String path="./src/main/resources/_kr_tests.xml";
		}
	
	/**
	 * Every parse in this class goes through a parser built here, so each call gets its own Xerces
	 * DOMParser with the same feature settings; the features take effect only because they are set
	 * before parse is called.
	 */
	private static DOMParser newDOMParser() throws SAXException {
		DOMParser p =new DOMParser();
		// Do not resolve external entities or load external DTDs
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return p;
	}
	
	/**
	 * Parses the file at the given path or URI and returns its DOM tree; parse and I/O failures
	 * propagate as SAXException or IOException.
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {
		DOMParser p =newDOMParser();
		p.parse(path);		
		return p.getDocument();
	}
	
	
	/**
	 * Reads the version attribute of the OBDA element; zero or several OBDA elements raise
	 * MappingFileMalformedException.
	 */
	public static String getOBDAVersion(Document doc) throws  MappingFileMalformedException{
		NodeList m=doc.getElementsByTagName("OBDA");
		if (m.getLength()!=1) throw new MappingFileMalformedException("One and only one OBDA element must be present in XML specification file");
		return m.item(0).getAttributes().getNamedItem("version").getNodeValue();
	}

	
/*
 * Parsing of Ontology Predicate Mappings
 */	

	public static List<IOntologyPredicateMapping> getOntologyPredicateMappings(IDomainFactory df,String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		// Collects simple ontology predicate mappings. Each ontologyPredicateMapping element
		// yields one mapping per concept, role or attribute child, all sharing the view head
		// parsed from its HEAD child and the element's id. The mappings from ontologyQueryMapping
		// elements and those derived from general GAV mappings are then appended in that order,
		// each of those calls parsing the file again.
		List<IOntologyPredicateMapping> views=new LinkedList<IOntologyPredicateMapping>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(ONTO_PREDICATE_MAPPING);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			
			// Retrieve the ID mapping attribute
			String id= null;
			// The id read here is passed to setId on each mapping this element produces from its
			// concept, role or attribute children.
			if (node instanceof Element) {
				Element el=(Element)node;
				String iid=el.getAttribute(ID);
				if (iid!=null){
					id=iid;
				}
			}
			
			NodeList actChildren= node.getChildNodes();
			Node concept=null;
			Node role=null;
			Node attribute=null;
			Node head=null;
			// Children are matched by exact node name; when a name appears more than once the last
			// such child wins, and text or comment nodes never match because their node names
			// start with '#'.
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(CONCEPT)) concept= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(ROLE)) role= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(ATTRIBUTE)) attribute= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(HEAD)) head= actChildren.item(j);
				}
			// At least one of concept, role or attribute must be present; only presence is
			// checked, not child order, and when several are present each produces its own mapping
			// below with the same head.
			if (concept==null && role==null && attribute ==null) throw new OntologyPredicateMappingMalformedException("The first child of the "+ONTO_PREDICATE_MAPPING+" element must be the "+CONCEPT+", "+ROLE+" or "+ATTRIBUTE+" element");
			if (head==null) throw new OntologyPredicateMappingMalformedException("The second child of the "+ONTO_PREDICATE_MAPPING+" element must be the "+HEAD+" element");

			// Check that the head has a string attribute
			Node headStringAttr= head.getAttributes().getNamedItem(STRING);
			// The HEAD string is parsed through parsePrimitiveViewHead once for each mapping
			// produced; for example "V(x, y)" gives a view head named V with variables x and y.
			if (headStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+HEAD+" element must have an attribute named "+STRING);
		
			// Parse mapping of a concept
			if (concept!=null){
				Node conceptStringAttr= concept.getAttributes().getNamedItem(STRING);
				// Check that the attribute is present
				if (conceptStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+CONCEPT+" element must have an attribute named "+STRING);
				// The concept string must hold exactly one object term, such as "Person(p($id))",
				// which parseConceptMappingHead checks before the mapping is paired with the view
				// head.
				PrimitiveConceptMapping pv= new PrimitiveConceptMapping(parseConceptMappingHead(df, conceptStringAttr.getNodeValue()),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				pv.setId(id);
				
				views.add(pv);
				}
			
			// Parse mapping of a role
			if (role!=null){
				// Check that the attribute is present
				Node roleStringAttr= role.getAttributes().getNamedItem(STRING);
				if (roleStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+ROLE+" element must have an attribute named "+STRING);
				PrimitiveRoleMapping pv=null;
				// Role parsing failures are rethrown with the mapping id appended to the message
				// while keeping the original stack trace; concept and attribute failures in this
				// method propagate unchanged.
				try {
			 pv= new PrimitiveRoleMapping(parseRoleMappingHead(df, roleStringAttr.getNodeValue()),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				} catch(OntologyPredicateMappingMalformedException e){
					OntologyPredicateMappingMalformedException e1=new OntologyPredicateMappingMalformedException(e.getMessage()+" in mapping "+id);
					e1.setStackTrace(e.getStackTrace());
					throw e1;
				}
				pv.setId(id);
				
				views.add(pv);
			}
			
			// Parse mapping of an attribute
			if (attribute!=null){
				// Check that the attribute is present
				Node attributeStringAttr= attribute.getAttributes().getNamedItem(STRING);
				if (attributeStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+ATTRIBUTE+" element must have an attribute named "+STRING);
			
				// The attribute string needs an object term followed by a value term, for example
				// "name(p($id), $n:xs:string)".
				PrimitiveConceptAttributeMapping pv= new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(df, attributeStringAttr.getNodeValue()),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				pv.setId(id);
				
				views.add(pv);
			}
		}
		
		// Get query ontology predicate mappings and add them to the list
		views.addAll(getQueryOntologyPredicateMappings(df,path,tbox,manager));
		
		// Get mapping derived from GeneralGAVMappings
		views.addAll(getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(path,tbox,df,manager));

		// Order of the returned list: mappings from ontologyPredicateMapping elements in document
		// order, then query-based mappings, then GAV-derived mappings.
		return views;		
	}	
		
	/**
	 * Expands each ontologyQueryMapping element into one simple mapping per atom of its query
	 * string, all sharing the view head of the element's HEAD child. An atom's kind is decided by
	 * its name in the TBox alphabet, checking concept names first, then role names, then concept
	 * attribute names; a name in none of them raises UnsupportedOperationException. No id is set
	 * on these mappings.
	 */
	public static List<IOntologyPredicateMapping> getQueryOntologyPredicateMappings(IDomainFactory df,String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		
		List<IOntologyPredicateMapping> views=new LinkedList<IOntologyPredicateMapping>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(ONTO_QUERY_MAPPING);
		
			// The alphabet is read from the TBox, so the TBox must have its alphabet set before
			// this method runs.
			Collection<String> cnames=tbox.getAlphabet().getConceptNames();
			Collection<String> rnames=tbox.getAlphabet().getRoleNames();
			Collection<String> anames=tbox.getAlphabet().getConceptAttributeNames();
			
			for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			
			NodeList actChildren= node.getChildNodes();
			Node query=null;
			Node head=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(QUERY)) query= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(HEAD)) head= actChildren.item(j);
				}
			if (query==null) throw new OntologyPredicateMappingMalformedException("The first child of the "+ONTO_QUERY_MAPPING+" element must be the "+QUERY+" element");
			if (head==null) throw new OntologyPredicateMappingMalformedException("The second child of the "+ONTO_QUERY_MAPPING+" element must be the "+HEAD+" element");
			Node headStringAttr=head.getAttributes().getNamedItem(STRING);
			if (headStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+HEAD+" element must have an attribute named "+STRING);
		
			if (query!=null){
				Node queryStringAttr= query.getAttributes().getNamedItem(STRING);
				// Check that the attribute is present
				if (queryStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+QUERY+" element must have an attribute named "+STRING);
				// The query is cut into atoms by tracking parenthesis depth: each position right
				// after a closing parenthesis that brings the depth back to zero is recorded,
				// unless it is the end of the string. For "A(x($i)) R(x($i),y($j))" the depth
				// returns to zero at index 7, so 8 is recorded, and the final atom is handled
				// after the loop.
				String s=queryStringAttr.getNodeValue();
				s=s.trim();
				LinkedList<Integer> indexes=new LinkedList<Integer>();
				int openPar=0;
				for(int k=0;k<s.length();k++){
					if(s.charAt(k)=='(')openPar++;
					if(s.charAt(k)==')'){
						openPar--;
						if(openPar==0){
							if(k<s.length()-1)indexes.add(new Integer(k+1));	
						}
					}
				}
				
				
				// Each recorded index ends an atom, and the next atom starts one character later,
				// so exactly one separator character such as a space or comma is expected between
				// atoms. In the example the first atom is s.substring(0, 8) and the last one
				// starts at index 9.
				int oldindex=-1;
				Iterator<Integer> iteri=indexes.iterator();
				while (iteri.hasNext()) {
					int indexcurrent = iteri.next();
					 String name;
					 String element=s.substring(oldindex+1, indexcurrent).trim();
					 oldindex=indexcurrent;
					 // The predicate name is the trimmed text before the atom's first opening
					 // parenthesis; it is what gets looked up in the alphabet.
					 name=element.substring(0,element.indexOf("(")).trim();							
					if (cnames.contains(name)) {
						PrimitiveConceptMapping pv= new PrimitiveConceptMapping(parseConceptMappingHead(df, element),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
						views.add(pv);
					} else if(rnames.contains(name)) {
						PrimitiveRoleMapping pv= new PrimitiveRoleMapping(parseRoleMappingHead(df, element),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
						views.add(pv);
					} else if(anames.contains(name)){
							PrimitiveConceptAttributeMapping pv= new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(df, element ),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
							views.add(pv);			
					} else {
						throw new UnsupportedOperationException("The element "+name+" in the "+ONTO_QUERY_MAPPING+" is not in the OntologyAlphabet!");
					}
				}
				// The last atom, or the whole string when it holds a single atom, is everything
				// after the last recorded index; it goes through the same alphabet lookup as the
				// atoms in the loop.
				String lastElement=s.substring(oldindex+1,s.length()).trim();
				 
				 String name=lastElement.substring(0,lastElement.indexOf("(")).trim();
						
				if (cnames.contains(name)) {
					PrimitiveConceptMapping pv= new PrimitiveConceptMapping(parseConceptMappingHead(df, lastElement),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
					views.add(pv);
				} else if(rnames.contains(name)) {
					PrimitiveRoleMapping pv= new PrimitiveRoleMapping(parseRoleMappingHead(df, lastElement),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
					views.add(pv);
				} else if(anames.contains(name)){
						PrimitiveConceptAttributeMapping pv= new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(df, lastElement ),parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
						views.add(pv);			
				} else {
					throw new UnsupportedOperationException("The element "+name+" in the "+ONTO_QUERY_MAPPING+" is not in the OntologyAlphabet!");
				}
				
			}
		}
		return views;		
	}
	
	/**
	 * Reads each blockedMapping element into a PrimitiveBlockMapping whose head comes from the
	 * blocked child's string and whose view head comes from the HEAD child's string. Both children
	 * are required, or BlockedMappingMalformedException is raised; a missing string attribute on
	 * either raises OntologyPredicateMappingMalformedException.
	 */
	public static List<IOntologyPredicateMapping> getBlockedMappings(IDomainFactory df, String path) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, BlockedMappingMalformedException{
		List<IOntologyPredicateMapping> views=new LinkedList<IOntologyPredicateMapping>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(BLOCKED_MAPPING);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			Node blocked=null;
			Node head=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(BLOCKED)) blocked= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(HEAD)) head= actChildren.item(j);
				}
			if ((blocked==null) || (head==null)) throw new BlockedMappingMalformedException(BLOCKED_MAPPING+" element must have "+BLOCKED+" and "+HEAD+" as sub-elements");
			if (head==null) throw new OntologyPredicateMappingMalformedException("The second child of the "+ONTO_PREDICATE_MAPPING+" element must be the "+HEAD+" element");
			Node headStringAttr=head.getAttributes().getNamedItem(STRING);
			Node blockedStringAttr=blocked.getAttributes().getNamedItem(STRING);
			if (headStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+HEAD+" element must have an attribute named "+STRING);
			if (blockedStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+BLOCKED+" element must have an attribute named "+STRING);
			// The blocked string is parsed with parsePrimitiveTerms, so it follows the same syntax
			// as ontology mapping heads, for example "aux(p($id), $n)".
			PrimitiveBlockMapping m=new PrimitiveBlockMapping(parsePrimitiveBlockMappingHead(df,blockedStringAttr.getNodeValue()), parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
			views.add(m);
		}
		
		return views;
	}
	
	/**
	 * Parses block elements into BlockDefinition objects. The CQ child's string becomes the block
	 * body atoms through BlockDefinition.parseBlockBody, which also receives the TBox, and the
	 * HEAD child's string becomes the block head through parseBlockHead; if either is missing,
	 * MappingMalformedException is raised.
	 */
	public static List<BlockDefinition> getBlockDefinitions(IDomainFactory df, String mappingFileName, ITBox tbox) throws SAXException, IOException, MappingMalformedException{
		
		DOMParser p =newDOMParser();
		p.parse(mappingFileName);
		Document doc=p.getDocument();
		
		// Block elements are gathered from anywhere in the document by the exact tag name held in
		// BLOCK.
		NodeList blockNodes=doc.getElementsByTagName(BLOCK);
		List<BlockDefinition> blocks=new LinkedList<BlockDefinition>();
		for(int i=0; i<blockNodes.getLength(); i++){
			Node blockNode=blockNodes.item(i);
			
			if (blockNode.getNodeName().equalsIgnoreCase(BLOCK)){
			
			//Retrieve the ID of the mapping attribute
			NamedNodeMap attrs=blockNode.getAttributes();
			// A block without an id attribute gets the literal id "NULL", which is also what its
			// error messages show.
			Node attr= attrs.getNamedItem(ID);
			String mappingID;
			if (attr !=null) mappingID=attr.getNodeValue();
			else mappingID="NULL";
			
			NodeList children= blockNode.getChildNodes();
			String mappingHeadString=null;
			String mappingBodyString=null;
			List<IAtom> atoms=null;
			IAtom head=null;
			// Child names are compared case-insensitively here; if CQ or HEAD appears more than
			// once, the last one parsed wins.
			for (int j=0; j<children.getLength(); j++){
				Node child= children.item(j);
				if (child.getNodeName().equalsIgnoreCase(CQ)){
					NamedNodeMap attrHead=child.getAttributes();
					Node cqStringAttr=attrHead.getNamedItem(STRING);
					if (cqStringAttr==null) throw new MappingMalformedException("The "+CQ+" element of block "+mappingID+" must have an attribute named "+STRING);
					mappingHeadString=cqStringAttr.getNodeValue();
					atoms=BlockDefinition.parseBlockBody(df, mappingHeadString,tbox);
					}
				if (child.getNodeName().equalsIgnoreCase(HEAD)){
					NamedNodeMap attrBody=child.getAttributes();
					Node headStringAttr=attrBody.getNamedItem(STRING);
					if (headStringAttr==null) throw new MappingMalformedException("The "+HEAD+" element of block "+mappingID+" must have an attribute named "+STRING);
					mappingBodyString= headStringAttr.getNodeValue();
					// Newlines in the head string are replaced by spaces before parsing, so a head
					// may be written across several lines.
					mappingBodyString=mappingBodyString.replace("\n", " ");
					head=BlockDefinition.parseBlockHead(df,mappingBodyString);
				}			
			}
			
			if ((head==null)||(atoms==null)) throw new MappingMalformedException("Unexpected error while parsing block definition id "+attr);
			
			// The parsed head is cast to EnnaryAtom, so parseBlockHead has to return that type or
			// a ClassCastException is thrown.
			BlockDefinition bd=new BlockDefinition(df,mappingID,(EnnaryAtom)head,atoms);
			blocks.add(bd);
		
			}
		}
		
		return blocks;
	}
	
	/**
	 * Builds the head of a blocked mapping: its terms come from parsePrimitiveTerms and its name
	 * is the trimmed text before the first opening parenthesis.
	 */
	private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHead(
			IDomainFactory df, String nodeValue) throws MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df,nodeValue);
		String name=nodeValue.substring(0,nodeValue.indexOf("(")).trim();
		return new PrimitiveBlockMappingHead(name, terms);
	}


/*
 *
 * Methods for parsing assertions
 *
 */	
	
	public static List<PrimitiveViewInclusionAssertion> getPrimitiveViewsInclusions(IDomainFactory df,List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, PrimitiveInclusionMalformedException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException{
		// Turns each inclusion element into a PrimitiveViewInclusionAssertion. The arg attributes
		// of its left and right children have the form "Name[i, j]" and are resolved through
		// getViewProjection against pvsList, so every view they name must already be in that list.
		List<PrimitiveViewInclusionAssertion> incs=new LinkedList<PrimitiveViewInclusionAssertion>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(INCLUSION);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			Node left=null;
			Node right=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(LEFT)) left= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(RIGHT)) right= actChildren.item(j);
			}
			// Both left and right children must exist and carry an arg attribute; otherwise
			// PrimitiveInclusionMalformedException is raised before any view lookup.
			if ((left==null)|| (right==null)) throw new PrimitiveInclusionMalformedException("Missing "+LEFT+ " or "+ RIGHT+ " element");
			Node leftArgAttr= left.getAttributes().getNamedItem(ARG);
			if (leftArgAttr==null) throw new PrimitiveInclusionMalformedException("The primitive inclusions element "+LEFT+" must have an attribute named "+ARG);
			Node rightArgAttr= right.getAttributes().getNamedItem(ARG);
			if (rightArgAttr==null) throw new PrimitiveInclusionMalformedException("The primitive inclusions element "+RIGHT+" must have an attribute named "+ARG);
			ViewProjection vpLeft= getViewProjection(pvsList, leftArgAttr.getNodeValue());
			ViewProjection vpRight= getViewProjection(pvsList, rightArgAttr.getNodeValue());
			incs.add(new PrimitiveViewInclusionAssertion(vpLeft, vpRight));
		}
		return incs;
	}
	

	/**
	 * Builds denial constraints as queries with a zero-arity DENY head. Explicit deny elements
	 * come first in document order, followed by one constraint per disjointness assertion returned
	 * by getPrimitiveViewsDisjointness, which reads the file again and resolves view names against
	 * pvsList.
	 */
	public static List<ViewDenialConstraint> getViewDenialConstraints(IDomainFactory df,List<PrimitiveView> pvsList, String path, SymbolManager manager) throws ParserConfigurationException, SAXException, IOException, PrimitiveInclusionMalformedException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException, PrimitiveViewMalformedException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException, PrimitiveDisjointnessMalformedException, ClassNotFoundException, SQLException, DataLevelConfigurationException{
		List<ViewDenialConstraint> incs=new LinkedList<ViewDenialConstraint>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(DENY);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			Node left=null;
			Node right=null;
			
			List<Atom> body = new LinkedList<Atom>();
			List<Atom> builtinBody = new LinkedList<Atom>();
			// A fresh Parser bound to the given SymbolManager is made for each deny element, and
			// its viewAtom children are parsed from their text content in document order.
			Parser parser=new Parser(manager);
			
			for (int j=0; j<actChildren.getLength(); j++){
				
				if (actChildren.item(j).getNodeName().equals(VIEW_ATOM)){
					String atomDef = actChildren.item(j).getTextContent();					
					// Built-in predicate atoms are kept apart from ordinary view atoms and handed
					// to createQuery as a separate list.
					Atom atom = parser.parseViewAtom(atomDef);
					// type 3: built-in atom
					if (atom.getType() == Atom.BUILTIN_PREDICATE_ATOM)
						builtinBody.add(atom);
					else
						body.add(atom);
				}
							
			}
			
			// The head has no terms, so each of these queries carries only its body; the same DENY
			// predicate is requested for every constraint.
			Predicate deny = manager.createQueryPredicate("DENY", 0);
			Atom head = manager.createAtom(deny, new LinkedList<Term>(),2);
			Query q = manager.createQuery(head, body, builtinBody);
			ViewDenialConstraint denial = new ViewDenialConstraint(q);
						
			incs.add(denial);
		}	
		
		// Disjointness assertions come from the disjointness elements of the same file and are
		// turned into denial queries below, after the explicit ones.
		List<PrimitiveViewDisjointnessAssertion> disjs=getPrimitiveViewsDisjointness(df, pvsList, path);
		for (PrimitiveViewDisjointnessAssertion disj : disjs) {
			List<Atom> body = new LinkedList<Atom>();
			
			// Each side of a disjointness becomes a view predicate named after its primitive view,
			// with arity equal to the number of head terms of that view.
			Predicate p1 = manager.createViewPredicate(disj.getIncluded().getName(), disj.getIncluded().getPrimitiveView().getPViewHead().getHeadTermList().size());
			Predicate p2 = manager.createViewPredicate(disj.getIncluding().getName(), disj.getIncluding().getPrimitiveView().getPViewHead().getHeadTermList().size());
			
			// Every position starts with its own variable, D1_i for the left atom and D2_i for the
			// right one; the projected positions are then overwritten with shared variables DC_i,
			// which joins the two atoms on them.
			List<Term> terms1 = new LinkedList<Term>();
			
			for (int i=0; i < p1.getArity(); i++)
				terms1.add(manager.createVariable("D1_"+i));
			
			List<Term> terms2 = new LinkedList<Term>();
			
			for (int i=0; i < p2.getArity(); i++)
				terms2.add(manager.createVariable("D2_"+i));
			
			// Projection indexes are 1-based, hence the minus one. Example: left V[2] over a view
			// of arity 3 and right W[1] over a view of arity 2 give V(D1_0, DC_0, D1_2) and
			// W(DC_0, D2_1). The loop runs over the left index array, so the right index array
			// must be at least as long.
			for (int i=0; i < disj.getIncluded().getIndex().length; i++) {
				terms1.set((disj.getIncluded().getIndex()[i]-1), manager.createVariable("DC_"+i));
				terms2.set((disj.getIncluding().getIndex()[i]-1), manager.createVariable("DC_"+i));
			}
			
			
			Atom a1 = manager.createAtom(p1, terms1,2);
			Atom a2 = manager.createAtom(p2, terms2,2);
			
			body.add(a1);
			body.add(a2);			
			
			Predicate deny = manager.createQueryPredicate("DENY", 0);
			Atom head = manager.createAtom(deny, new LinkedList<Term>(), 2);
			// These queries use the two-argument createQuery, since the body holds only the two
			// view atoms and no built-in atoms.
			Query query = manager.createQuery(head, body);
			ViewDenialConstraint den = new ViewDenialConstraint(query);
		
			incs.add(den);
			
		}
			
		return incs;
	}
	
	/**
	 * Builds one ViewJoinDependency per join element from the view definition projections of its
	 * projection children, each resolved by view name against pvdsList through the three-argument
	 * getViewDefinitionProjection, which reads the bracketed index list from the projection's arg
	 * attribute.
	 */
	public static List<ViewJoinDependency> getViewJoinDependencies(String path, List<ViewDefinition> pvdsList, SymbolManager manager) throws ParserConfigurationException, SAXException, IOException, MappingRewriterStructureException, ViewProjectionMalformedException{
		List<ViewJoinDependency> joins=new LinkedList<ViewJoinDependency>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(JOIN);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			// A join element without projection children still yields a dependency, over an empty
			// list.
			List<ViewDefinitionProjection> vdp=new LinkedList<ViewDefinitionProjection>();
			for (int j=0; j<actChildren.getLength(); j++){
				String viewName=((Element) actChildren).getAttribute(VIEW_NAME);						
				if (actChildren.item(j).getNodeName().equals(PROJECTION)){
					String indexesStr = ((Element) actChildren.item(j)).getAttribute(ARG);
					ViewDefinitionProjection vpLeft= getViewDefinitionProjection(pvdsList, viewName, indexesStr);
					vdp.add(vpLeft);
				}
			}
			ViewJoinDependency join= new ViewJoinDependency(vdp);
			joins.add(join);
		}
		return joins;
	}
	
	/**
	 * Builds one ViewKeyDependency per key element; the projection's arg attribute, such as
	 * "V[1]", names the view definition and its key positions.
	 */
	public static List<ViewKeyDependency> getViewKeyDependencies(String path, List<ViewDefinition> pvdsList, SymbolManager manager) throws ParserConfigurationException, SAXException, IOException, MappingRewriterStructureException, ViewProjectionMalformedException{
		List<ViewKeyDependency> keys=new LinkedList<ViewKeyDependency>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(KEY);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			// If a key element has several projection children, the last one is used; with none,
			// the dependency is built with a null projection.
			ViewDefinitionProjection vp=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(PROJECTION)){						
					String projDescr = ((Element) actChildren.item(j)).getAttribute(ARG);
					vp = getViewDefinitionProjection(pvdsList, projDescr);					
				}
			}
			ViewKeyDependency key= new ViewKeyDependency(vp);
			keys.add(key);
		}
		return keys;
	}
	
	/**
	 * Same shape as getPrimitiveViewsInclusions but for disjointness elements: each pair of left
	 * and right arg attributes becomes a PrimitiveViewDisjointnessAssertion over view projections
	 * resolved in pvsList.
	 */
	public static List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewsDisjointness(IDomainFactory df,List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, DOMException, MappingRewriterStructureException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException{
		List<PrimitiveViewDisjointnessAssertion> incs=new LinkedList<PrimitiveViewDisjointnessAssertion>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(DISJOINTNESS);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			Node left=null;
			Node right=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(LEFT)) left= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(RIGHT)) right= actChildren.item(j);
			}
			if ((left==null)|| (right==null)) throw new PrimitiveDisjointnessMalformedException("Missing let or right element");
			Node leftArgAttr= left.getAttributes().getNamedItem(ARG);
			if (leftArgAttr==null) throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element "+LEFT+" must have an attribute named "+ARG);
			Node rightArgAttr= right.getAttributes().getNamedItem(ARG);
			if (rightArgAttr==null) throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element "+RIGHT+" must have an attribute named "+ARG);
			ViewProjection vpLeft= getViewProjection(pvsList, leftArgAttr.getNodeValue());
			ViewProjection vpRight= getViewProjection(pvsList, rightArgAttr.getNodeValue());
			incs.add(new PrimitiveViewDisjointnessAssertion(vpLeft, vpRight));
		}
		return incs;
	}	
	
	/**
	 * Resolves a "Name[i, j]" projection against view definitions matched on their view predicate
	 * name. Example: "V[1, 3]" gives name V and indexes {1, 3}, and the first definition named V
	 * wins. Index text that is not an integer, including empty brackets, makes Integer.parseInt
	 * throw NumberFormatException; no range check against the view's arity happens here.
	 */
	private static ViewDefinitionProjection getViewDefinitionProjection(
			List<ViewDefinition> pvs, String value) throws MappingRewriterStructureException, ViewProjectionMalformedException{
		int op=value.indexOf("[");
		int cp=value.indexOf("]");
		if (op==-1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+value);
		if (cp==-1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+value);
		// The name is the text before the first '[', and the index list lies between the first '['
		// and the first ']'; anything after ']' is ignored.
		String name=value.substring(0, op).trim();
		String indexesList=value.substring(op+1,cp).trim();
			
		//cerca
		ViewDefinition act=null;
		String split[]=indexesList.split(",");
		int indexes[]=new int[split.length];
		for (int i=0; i<split.length; i++){
			indexes[i]=Integer.parseInt(split[i].trim());
		}	
		// The lookup runs only after all indexes are parsed, so bad index text is reported even
		// when the view name is also unknown.
		for (ViewDefinition pv: pvs){
			if (pv.getViewPredicate().getName().equals(name)){
				act=pv;
				break;
			}
		}
		if (act==null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
		return new ViewDefinitionProjection(act, indexes);
	}
	
	/**
	 * Variant that takes the view name separately: only the bracketed index list is read from
	 * value, and any text before '[' is ignored.
	 */
	private static ViewDefinitionProjection getViewDefinitionProjection(
			List<ViewDefinition> pvs, String name, String value) throws MappingRewriterStructureException, ViewProjectionMalformedException{
		int op=value.indexOf("[");
		int cp=value.indexOf("]");
		if (op==-1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+value);
		if (cp==-1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+value);
		String indexesList=value.substring(op+1,cp).trim();
			
		//cerca
		ViewDefinition act=null;
		String split[]=indexesList.split(",");
		int indexes[]=new int[split.length];
		for (int i=0; i<split.length; i++){
			indexes[i]=Integer.parseInt(split[i].trim());
		}	
		for (ViewDefinition pv: pvs){
			if (pv.getViewPredicate().getName().equals(name)){
				act=pv;
				break;
			}
		}
		if (act==null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
		return new ViewDefinitionProjection(act, indexes);
	}
	

	
	/**
	 * Same parsing as getViewDefinitionProjection, but views are matched on their primitive view
	 * head name and the result is a ViewProjection; the indexes are kept as written, 1-based as
	 * getViewDenialConstraints expects.
	 */
	private static ViewProjection getViewProjection(List<PrimitiveView> pvs, String value) throws MappingRewriterStructureException, ViewProjectionMalformedException{
		int op=value.indexOf("[");
		int cp=value.indexOf("]");
		if (op==-1) throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing "+value);
		if (cp==-1) throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing "+value);
		String name=value.substring(0, op).trim();
		String indexesList=value.substring(op+1,cp).trim();
			
		//cerca
		PrimitiveView act=null;
		String split[]=indexesList.split(",");
		int indexes[]=new int[split.length];
		for (int i=0; i<split.length; i++){
			indexes[i]=Integer.parseInt(split[i].trim());
		}	
		for (PrimitiveView pv: pvs){
			if (pv.getPViewHead().getHeadName().equals(name)){
				act=pv;
				break;
			}
		}
		if (act==null) throw new ViewProjectionMalformedException("Cannot find primitive view with name "+name);
		return new ViewProjection(act, indexes);
	}
	

/*
* Methods for parsing mappings 
*/	

	private static PrimitiveConceptAttributeMappingHead parseAttributeMappingHead(IDomainFactory df, String nodeValue) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException{
		// Parses an attribute mapping head such as "name(p($id), $n:xs:int)": there must be
		// exactly two terms, the first an object term and the second a value term, else
		// OntologyPredicateMappingMalformedException.
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df,nodeValue);
		if (terms.size()!=2) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined by means of two terms: found "+terms);
		String name=nodeValue.substring(0,nodeValue.indexOf("(")).trim();

		String localName;
		String namespace;
		// A name without a namespace is accepted only when DomainFactory allows it as a local
		// name, and then gets the factory's default namespace; a qualified name is split into
		// namespace and local name. Role and concept heads use the same rule.
		if (DomainFactory.isLocalName(name)){
			if (DomainFactory.isLocalNameRestrictionAllowed(name)){
				localName = name;
				namespace = DomainFactory.getFactory().getDefaultNamespace();
			} else throw new OntologyPredicateMappingMalformedException("");
		} 
		else {
			localName = DomainFactory.extractLocalName(name);
			namespace = DomainFactory.extractNamespace(name);
		}
		IAtomicSet attribute=df.getConceptAttribute(namespace, localName);

		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined with an object term in the domain : found "+terms.get(0));
		if (!(terms.get(1) instanceof PrimitiveValueTerm)) throw new OntologyPredicateMappingMalformedException("Ontology Concept Attribute mapping must be defined with a value term in the range: found "+terms.get(1));
		
		PrimitiveObjectTerm om1= (PrimitiveObjectTerm)terms.get(0);
		PrimitiveValueTerm om2= (PrimitiveValueTerm)terms.get(1);
		
		PrimitiveConceptAttributeMappingHead head = new PrimitiveConceptAttributeMappingHead(attribute, om1, om2);
		
		return head;
	}
	
	private static PrimitiveRoleMappingHead parseRoleMappingHead(IDomainFactory df, String nodeValue) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException{
		// Parses a role mapping head such as "knows(p($a), p($b))": exactly two terms, both of
		// them object terms.
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df,nodeValue);
		if (terms.size()!=2) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined by means of two terms: found "+terms);
		String name=nodeValue.substring(0,nodeValue.indexOf("(")).trim();

		String localName;
		String namespace;
		if (DomainFactory.isLocalName(name)){
			if (DomainFactory.isLocalNameRestrictionAllowed(name)){
				localName = name;
				namespace = DomainFactory.getFactory().getDefaultNamespace();
			} else throw new OntologyPredicateMappingMalformedException("");
		} 
		else {
			localName = DomainFactory.extractLocalName(name);
			namespace = DomainFactory.extractNamespace(name);
		}
		IAtomicSet role=df.getAtomicRole(namespace, localName);
		
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term in the domain: found "+terms.get(0));
		if (!(terms.get(1) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term in the range: found "+terms.get(1));
		PrimitiveObjectTerm om1= (PrimitiveObjectTerm)terms.get(0);
		PrimitiveObjectTerm om2= (PrimitiveObjectTerm)terms.get(1);

		PrimitiveRoleMappingHead head = new PrimitiveRoleMappingHead(role, om1, om2);
				
		return head;
	}
	
	private static PrimitiveConceptMappingHead parseConceptMappingHead(IDomainFactory df, String nodeValue) throws  MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyPredicateMappingMalformedException{
		// Parses a concept mapping head such as "Person(p($id))": exactly one term, which must be
		// an object term.
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df,nodeValue);
		if (terms.size()!=1) throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined by means of a single term: found "+terms);
		String name=nodeValue.substring(0,nodeValue.indexOf("(")).trim();
		

		String localName;
		String namespace;
		if (DomainFactory.isLocalName(name)){
			if (DomainFactory.isLocalNameRestrictionAllowed(name)){
				localName = name;
				namespace = DomainFactory.getFactory().getDefaultNamespace();
			} else throw new OntologyPredicateMappingMalformedException("");
		} 
		else {
			localName = DomainFactory.extractLocalName(name);
			namespace = DomainFactory.extractNamespace(name);
		}
		IAtomicSet concept=df.getAtomicConcept(namespace, localName);
		
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined with an object term: found "+terms.get(0));
		PrimitiveObjectTerm om= (PrimitiveObjectTerm)terms.get(0);

		PrimitiveConceptMappingHead head = new PrimitiveConceptMappingHead(concept,om);
			
		return head;
	}
	
	/**
	 * Reads each primitiveView element into a PrimitiveView made of its HEAD view head and its SQL
	 * text, then appends the views derived from general GAV mappings. Names of views from
	 * primitiveView elements must be unique among those elements; the derived views are appended
	 * afterwards without that check.
	 */
	public static List<PrimitiveView> getPrimitiveViews(IDomainFactory df,String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, MappingRewriterStructureException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException{
		List<PrimitiveView> views=new LinkedList<PrimitiveView>();
		Document document= parseXMLFile(path);
		NodeList pvs= document.getElementsByTagName(PRIMITIVE_VIEW);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			NodeList actChildren= node.getChildNodes();
			Node head=null;
			Node sql=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(HEAD)) head= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(SQL_QUERY)) sql= actChildren.item(j);
				}
			// Both HEAD and SQLQuery children must exist, in any order; when a name repeats, the
			// last child with it wins.
			if (head==null) throw new PrimitiveViewMalformedException("The first child of the "+PRIMITIVE_VIEW+" element must be the "+HEAD+" element");
			if (sql==null) throw new PrimitiveViewMalformedException("The second child of the "+PRIMITIVE_VIEW+" element must be the "+SQL_QUERY+" element");
			Node headStringAttr=head.getAttributes().getNamedItem(STRING);
			Node sqlStringAttr=sql.getAttributes().getNamedItem(STRING);
			if (headStringAttr==null) throw new PrimitiveViewMalformedException("The "+HEAD+" element must have an attribute named "+STRING);
			NodeList temp=sql.getChildNodes();
			String sqlCode=null;
			// The SQL comes from the first child node of SQLQuery, typically its text or CDATA
			// section, and takes precedence over the string attribute; only that first child node
			// is read.
			if (temp.getLength()!=0)sqlCode=temp.item(0).getTextContent();
			if (( sqlCode==null) && (sqlStringAttr==null))throw new PrimitiveViewMalformedException("The primitive view HEAD must have a text content in the "+SQL_QUERY+" or an attribute named "+STRING);

			// The head string goes through parsePrimitiveViewHead, so a view head holds plain
			// variable names, for example "V(id, name)".
			PrimitiveView pv=new PrimitiveView(parsePrimitiveViewHead(df, headStringAttr.getNodeValue()),  sqlCode!=null?sqlCode:sqlStringAttr.getNodeValue());
			
			// Linear scan over the views read so far; a repeated head name throws RuntimeException
			// and stops the whole parse.
			for (PrimitiveView p: views){
				if (pv.getPViewHead().getHeadName().equals(p.getPViewHead().getHeadName())) throw new RuntimeException("View with name "+pv.getPViewHead().getHeadName()+" is duplicated!");
				}
			
			views.add(pv);
		}
		
		// Add to the list the primitive views generated from assertions of the form GeneralGavMapping
		views.addAll(getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(path,tbox,df,manager));
		
		return views;
	}

	/**
	 * Parses "Name(a, b, c)" into a PViewHead with one variable per comma-separated item, each
	 * trimmed. The term list lies between the first '(' and the first ')', so nested parentheses
	 * are not handled; a missing '(' or ')' raises PrimitiveViewMalformedException.
	 */
	public static PViewHead parsePrimitiveViewHead(IDomainFactory df,String head) throws PrimitiveViewMalformedException, MappingRewriterStructureException {
		List<ITerm> pvh = new LinkedList<ITerm>();
		int op= head.indexOf("(");
		int cp=head.indexOf(")");
		if (op==-1) throw new PrimitiveViewMalformedException("Missing open parenthesis in primitive view head: "+head);
		if (cp==-1) throw new PrimitiveViewMalformedException("Missing closed parenthesis in primitive view head: "+head);
		String termList=head.substring(op+1, cp).trim();
		
		String terms[]=termList.split(",");
		for (int i=0; i<terms.length; i++){
			pvh.add(df.getVariable(terms[i].trim()));
		}
		String name=head.substring(0,op).trim();
		return new PViewHead(name, pvh);

	}
	
	/**
	 * Delegates to the unfolder Parser, which resolves predicates through the SymbolManager it was
	 * built with.
	 */
	public static Atom parseViewAtom(Parser p,String head)  throws PrimitiveViewMalformedException, MappingRewriterStructureException{
		return p.parseViewAtom(head);
	}
		
	/**
	 * Splits on commas that are outside every parenthesis. Example: "f($a,$b), $c" gives
	 * "f($a,$b)" and " $c"; pieces are not trimmed, and an empty input gives a single empty piece.
	 */
	private static String[] splitByExternalCommas(String s) {
        List<String> t = new LinkedList<String>();
        int parCount=0;
       
        String acc = "";
        for (int i = 0; i < s.length(); i++) {
            char act = s.charAt(i);
           
            if (act == '(')
            	parCount++;
            if (act == ')')
               	parCount--;
            
            if (act == ',' && parCount == 0) {
                t.add(acc);
                acc = "";
            } else {
                // Only the separator commas are dropped; every other character, including spaces
                // and commas nested inside parentheses, is kept in the current piece.
                acc += new String(new char[] { act });
            }
        }
        t.add(acc);
        return t.toArray(new String[t.size()]);
    

		
	}
	
	/**
	 * Term parser that handles object terms with several arguments by splitting the text between
	 * the first '(' and the last ')' on top-level commas and passing each piece to
	 * parseSingleTerm. The description must end with ')', else MappingMalformedException. Example:
	 * "aux(f($a,$b), $c)" yields the object term f(a, b) and the value term c typed "topd".
	 */
	public static List<IPrimitiveTerm> _parsePrimitiveTerms(IDomainFactory df,String description) throws  MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, MappingRewriterStructureException {
		List<IPrimitiveTerm> tms=new LinkedList<IPrimitiveTerm>();
		description=description.trim();
		if (description.indexOf("(")==-1) throw new MappingMalformedException("Bloked mapping definition error: missing open parenthesis in aux predicate definition");
		if (description.lastIndexOf(")")==-1) throw new MappingMalformedException("Bloked mapping definition error: missing closed parenthesis in aux predicate definition");	
		if (description.lastIndexOf(")")!=description.length()-1) throw new MappingMalformedException("Bloked mapping definition error: missing tail closed parenthesis in aux predicate definition");
		String terms=description.substring(description.indexOf("(")+1, description.lastIndexOf(")")).trim();

		String termsDescr[]=  splitByExternalCommas(terms);

		for (int i=0; i<termsDescr.length; i++){
			tms.add(parseSingleTerm(df,termsDescr[i]));
		}
		
		return tms;

	}
	

		
	/**
	 * A piece without parentheses is a value term: its first character is dropped as the '$'
	 * marker and the text after the first ':' becomes its type, so "$n:xs:int" gives variable n
	 * typed "xs:int", while a plain "$n" gets the type "topd".
	 */
	public static IPrimitiveTerm parseSingleTerm(IDomainFactory df, String descr) throws MappingRewriterStructureException, MappingMalformedException{
		descr=descr.trim();
		int op=descr.indexOf("(");
		int cp=descr.lastIndexOf(")");
		if ((op==-1) && (cp==-1)){// value term
			int idx=descr.indexOf(":");
			if (idx!=-1){
				String n=descr.substring(0, idx);
				String t=descr.substring(idx+1,descr.length());
				return new PrimitiveValueTerm(df.getVariable(n.substring(1)),t);
				}
			else return new PrimitiveValueTerm(df.getVariable(descr.substring(1)),"topd");
			}
		
		// A piece that has only one of the two parentheses is reported as malformed.
		if ((op==-1) || (cp==-1)) throw new MappingMalformedException("Mapping definition error: missing parenthesis in terms list: "+descr);
		
		// Object term: the functor is the text before '(' and each comma-separated argument is
		// trimmed and loses its first character, so "f($a, $b)" gives functor f over variables a
		// and b.
		String f=descr.substring(0,op);
		String tl=descr.substring(op+1,cp);
		String[] terms=tl.split(",");
		List<ITerm> list=new LinkedList<ITerm>();
		for (int i=0; i<terms.length; i++){
			list.add(df.getVariable(terms[i].trim().substring(1)));
		}
		return new PrimitiveObjectTerm(f,list);
	}
	
	/**
	 * Term parser used for ontology mapping heads and blocked heads. Unlike _parsePrimitiveTerms,
	 * it splits the argument text on every comma and then stitches object terms back together
	 * across pieces, keeping the open functor in funct and its arguments in fterms. Value terms
	 * without a type get "xs:string".
	 */
	public static List<IPrimitiveTerm> parsePrimitiveTerms(IDomainFactory df,String description) throws  MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, MappingRewriterStructureException {
		List<IPrimitiveTerm> tms=new LinkedList<IPrimitiveTerm>();
		description=description.trim();
		if (description.indexOf("(")==-1) throw new MappingMalformedException("Mapping definition error: missing open parenthesis in predicate definition");
		if (description.lastIndexOf(")")==-1) throw new MappingMalformedException("Mapping definition error: missing closed parenthesis in predicate definition");	
		if (description.lastIndexOf(")")!=description.length()-1) throw new MappingMalformedException("Mapping definition error: missing tail closed parenthesis in predicate definition");
		String terms=description.substring(description.indexOf("(")+1, description.length()-1).trim();
		String spl[]=terms.split(",");
		for (int i=0; i<spl.length; i++){
			spl[i]=spl[i].trim();
		}
		int count=0;
		
		List<ITerm> fterms=new LinkedList<ITerm>();
		String funct=null;
		
		int countVar=1;
		boolean inObjectMapping=false;
		// Trace for "C(f($a, $b), $v:xs:int)": the pieces are "f($a", "$b)" and "$v:xs:int". The
		// first opens functor f with variable a, the second closes it into the object term f(a,
		// b), and the third becomes the value term v typed "xs:int".
		while(count<spl.length){
			String act=spl[count].trim();
			// A piece holding both parentheses is a one-argument object term such as "g($x)"; its
			// argument must start with '$'.
			if ((act.indexOf("(")!=-1) &&  (act.indexOf(")")!=-1)){
				String locterm=act.substring(act.indexOf("(")+1, act.indexOf(")")).trim();
				if (!locterm.startsWith("$")) throw new MappingMalformedException("Missing $ in object term mapping definition for "+locterm);
				String locfun=act.substring(0,act.indexOf("(")).trim();
				List<ITerm> lt = new LinkedList<ITerm>();
				lt.add(df.getVariable(locterm.substring(1).trim()));
				PrimitiveObjectTerm om = new PrimitiveObjectTerm(locfun,lt);
				tms.add(om);
				count++;
				continue;
			}
			// A piece with only ')' closes the pending object term with its last argument; if no
			// functor was opened before, the mapping is malformed. fterms is reset afterwards for
			// the next object term.
			if (act.indexOf(")")!=-1){
				if (funct!=null){				
					String lt=act.substring(0, act.indexOf(")")).trim();
					if (!lt.startsWith("$")) throw new MappingMalformedException("Mapping definition error: missing $ in object term mapping definition for "+lt);
					fterms.add(df.getVariable(lt.substring(1).trim()));
					df.getVariable("X"+countVar);
					countVar++;
					PrimitiveObjectTerm om = new PrimitiveObjectTerm(funct,fterms);
					tms.add(om);
					inObjectMapping=false;
					fterms=new LinkedList<ITerm>();
					count++;
					continue;	
				}
				else throw new MappingMalformedException("Mapping definition error: missing term functor near "+act);
			}
			
			// A piece with only '(' opens an object term: the text before '(' is its functor and
			// the rest is its first argument, which must start with '$'.
			if (act.indexOf("(")!=-1){
				inObjectMapping=true;
				funct=act.substring(0, act.indexOf("("));
				String lt=act.substring(act.indexOf("(")+1, act.length()).trim();
				if (!lt.startsWith("$")) throw new MappingMalformedException("Mapping definition error: missing $ in object term mapping definition for "+lt);
				fterms.add(df.getVariable(lt.substring(1).trim()));
				count++;
				continue;
			}
			
			// Pieces between the opening and the closing one, such as the middle argument of
			// "f($a, $b, $c)", add a variable after dropping their first character.
			if (inObjectMapping){
					fterms.add(df.getVariable(act.substring(1,act.length()).trim()));
			}
			else if (!act.startsWith("$")) throw new MappingMalformedException("Mapping definition error: missing $ in value term definition for "+act);
			else if (act.indexOf(":")==-1) {
				// Outside an object term a piece must start with '$'; any text after the first ':'
				// is its type, so "$d:xs:date" gives variable d typed "xs:date".
				String term=act.substring(1);
				PrimitiveValueTerm vm=new PrimitiveValueTerm(df.getVariable(term.trim()),"xs:string");
				tms.add(vm);
			}
			else {
				String term=act.substring(1, act.indexOf(":"));
				String type=act.substring(act.indexOf(":")+1, act.length());
				df.getVariable("X"+countVar);
				countVar++;
				PrimitiveValueTerm vm=new PrimitiveValueTerm(df.getVariable(term.trim()),type);
				tms.add(vm);
			}
			count++;
		}
		return tms;
	}
	

	/**
	 * Derives simple ontology predicate mappings from the general GAV mapping elements of the
	 * file, leaving the translation to GeneralGAVMapping2IOntologyPredicateMapping. The GAV
	 * mappings are parsed afresh here, independently of
	 * getPrimitiveViewDerivedFromGeneralGAVMappingsSintax.
	 */
	public static List<IOntologyPredicateMapping> getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException {
		Collection<GeneralGAVMapping> GAV=parseGeneralGAVMappings(fileUrl,tbox,df,manager);
		return GeneralGAVMapping2IOntologyPredicateMapping.createIOntologyPredicateMappingFromGeneralGAVMappings(GAV,df,tbox);
	}
	
	/**
	 * Derives primitive views from the general GAV mappings of the file; getPrimitiveViews appends
	 * them after the explicitly declared views.
	 */
	public static List<PrimitiveView> getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException {
		Collection<GeneralGAVMapping> GAV=parseGeneralGAVMappings(fileUrl,tbox,df,manager);
		return GeneralGAVMapping2IOntologyPredicateMapping.createPrimitiveViewsFromGeneralGAVMappings(GAV,df,tbox);
	}
	
	/**
	 * Reads every element named mapping; each must have an id attribute and CQ and SQLQuery
	 * children carrying string attributes. The CQ string is the ontology-side conjunctive query
	 * and the SQLQuery string is the source query, and both go to parseGeneralGAVMapping together
	 * with the id. Results are gathered in a HashSet, so document order is not kept.
	 */
	public static Collection<GeneralGAVMapping> parseGeneralGAVMappings(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws SAXException, IOException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParserConfigurationException {
		
		Collection<GeneralGAVMapping> col=new HashSet<GeneralGAVMapping>();
		
		Document document=MappingRewriterParser.parseXMLFile(fileUrl);
		
		// Retrieve the mappings
		NodeList pvs= document.getElementsByTagName("mapping");
		
		for (int j=0;j<pvs.getLength();j++){
			Node mappingNode=pvs.item(j);
			
			//Retrieve the ID of the mapping attribute
			NamedNodeMap attr=mappingNode.getAttributes();
			String mappingID=attr.getNamedItem(ID).getNodeValue();
			
			// Retrieve the children of the mapping, parse head and body
			NodeList children=mappingNode.getChildNodes();
			String mappingHeadString = null;
			String mappingBodyString = null;			
			for (int i=0; i<children.getLength();i++){
				Node child=children.item(i);
				if (child.getNodeName().equalsIgnoreCase(CQ)){
					NamedNodeMap attrHead=child.getAttributes();
					mappingHeadString=attrHead.getNamedItem(STRING).getNodeValue();
					}
				if (child.getNodeName().equalsIgnoreCase(SQL_QUERY)){
					NamedNodeMap attrBody=child.getAttributes();
					mappingBodyString=attrBody.getNamedItem(STRING).getNodeValue();
					// Newlines in the SQL are replaced by spaces before it is stored and searched
					// for column names.
					mappingBodyString=mappingBodyString.replace("\n", " ");
				}
			}
			
			
			// Parse the mapping 
			GeneralGAVMapping mapping=parseGeneralGAVMapping(mappingHeadString, mappingBodyString, tbox, manager, df, mappingID);
			col.add(mapping);
		}
		
		return col;
	}
	
	/**
	 * Builds one GeneralGAVMapping from a head string of ontology atoms over object and value
	 * terms, plus the SQL body. Each atom becomes a query atom whose arguments are variables X1,
	 * X2 and so on, one per distinct term text, and each term text also yields an ObjectMapping or
	 * ValueMapping tying that variable to the SQL columns it names.
	 */
	public static GeneralGAVMapping parseGeneralGAVMapping(String headString,String body,ITBox tbox, AbstractDataSourceManager manager,IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{

		IConjunctiveQueryBody head=df.getConjunctiveQueryBody();
		
		LinkedList<Integer> indexes=new LinkedList<Integer>();
		

		// this parses from the string and builds a list of indexes, one index for each atom
		int openPar=0;
		// Trace for "Person(p($id)), name(p($id), $n)": the depth returns to zero at index 13, so
		// 14 is recorded; the closing parenthesis at the very end is not recorded.
		for(int i=0;i<headString.length();i++){
			if(headString.charAt(i)=='(')openPar++;
			if(headString.charAt(i)==')'){
				openPar--;
				if(openPar==0){
					if(i<headString.length()-1)indexes.add(new Integer(i+1));		
				}
			}
		}
		
		// this constructs the atoms
		int act=0;

		LinkedList<String> atoms=new LinkedList<String>();
		
		// A comma right after a recorded index is skipped, so the example yields "Person(p($id))"
		// and then " name(p($id), $n)"; atoms written side by side without a comma are split as
		// well.
		for(Integer i:indexes){
			atoms.add(headString.substring(act, i).trim());
			if(headString.charAt(i)==','){
				act=i+1;
			}else{
				act=i;
			}			
		}
		// The text after the last recorded index, or the whole string for a single atom, is the
		// final atom; it is not trimmed here, but the name and term extraction below trim their
		// parts.
		atoms.add(headString.substring(act, headString.length()));
		
		// this contains the objectMapping and valueMapping
		HashSet<TermMapping> terms=new HashSet<TermMapping>();
		
		// Maps each term text to its variable, so the same text in different atoms becomes the
		// same variable and joins those atoms; in the example p($id) is X1 in both atoms and n is
		// X2, giving Person(X1) and name(X1, X2).
		HashMap<String,ITerm> termMappings=new HashMap<String,ITerm>();

		// build the conjuctive query body and the term mappings
		int count=1;
		for (String a:atoms){
			// Empty atom texts, such as one left by a trailing separator, are skipped.
			if (a.trim().equals("")) continue;
			String atomName=a.substring(0,a.indexOf('(')).trim();
			String tl=a.substring(a.indexOf('(')+1, a.lastIndexOf(')')).trim();
			LinkedList<String> atomTerms=splitTermList(tl);
			
			// Atoms with more than two terms are reported on stderr and then contribute nothing,
			// since neither of the branches below matches them.
			if (atomTerms.size()>2){
				System.err.println("[ERROR] Atom in "+a+": only unary and binary atoms are supported. "+atomTerms);
			}
			
			// parse unary atom
			if (atomTerms.size()==1){

				String t1=atomTerms.get(0);
				ITerm term=null;
				
				// Term has not been scanned so far
				if (!termMappings.containsKey(t1)){
					// A new term text takes the next variable number and registers its
					// ObjectMapping; a text seen before reuses its variable, yet its ObjectMapping
					// is still built and added to the set again.
					term=df.getVariable("X"+count);
					ObjectMapping om=parseObjectMapping(t1,term,body,mappingID);
					termMappings.put(t1, term);
					count++;
					terms.add(om);
				}
				// Term has been already scanned
				else{
					term=termMappings.get(t1);
					ObjectMapping om=parseObjectMapping(t1,term,body,mappingID);
					terms.add(om);
				}
					
				// add atom to query body
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			}
				
			// parse binary atom
			if (atomTerms.size()==2){

				// Binary atoms whose two terms both contain '(' are treated as roles; any other
				// binary atom is treated as a concept attribute whose first term is an object term
				// and whose second term is a value term.
				String t1=atomTerms.get(0);
				String t2=atomTerms.get(1);
				ITerm term1=null;
				ITerm term2=null;
				
				// Role
				if((t1.contains("("))&&(t2.contains("("))){
								
					if (!termMappings.containsKey(t1)){
						term1=df.getVariable("X"+count);
						ObjectMapping om=parseObjectMapping(t1,term1,body,mappingID);
						termMappings.put(t1, term1);
						count++;
						terms.add(om);
					}
					else{
						term1=termMappings.get(t1);
						ObjectMapping om=parseObjectMapping(t1,term1,body,mappingID);
						terms.add(om);
					}
					
					// second term
					if (!termMappings.containsKey(t2)){
						term2=df.getVariable("X"+count);
						ObjectMapping om=parseObjectMapping(t2,term2,body,mappingID);
						termMappings.put(t2, term2);
						count++;
						terms.add(om);
					}
					else{
						term2=termMappings.get(t2);
						ObjectMapping om=parseObjectMapping(t2,term2,body,mappingID);
						terms.add(om);
					}
					
					// Add the role atom to the query body
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
				}
				// Attribute
				else{

					// first term
					if (!termMappings.containsKey(t1)){
						term1=df.getVariable("X"+count);
						ObjectMapping om=parseObjectMapping(t1,term1,body,mappingID);
						termMappings.put(t1, term1);
						count++;
						terms.add(om);
					}
					else{
						term1=termMappings.get(t1);
						ObjectMapping om=parseObjectMapping(t1,term1,body,mappingID);
						terms.add(om);
					}
					
					// second term
					if (!termMappings.containsKey(t2)){
						term2=df.getVariable("X"+count);
						// The value mapping is typed from the attribute's range, which
						// parseValueMapping resolves to a TBox type.
						ValueMapping om=parseValueMapping(t2,term2,tbox,df.getConceptAttributeRange(df.getConceptAttribute(atomName)),body,mappingID);
						termMappings.put(t2, term2);
						count++;
						terms.add(om);
					}
					else{
						term2=termMappings.get(t2);
						ValueMapping om=parseValueMapping(t2,term2,tbox,df.getConceptAttributeRange(df.getConceptAttribute(atomName)),body,mappingID);
						terms.add(om);
					}
					
					// Add the attribute atom to the query body
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		
		// The mapping
		GeneralGAVMapping m=null;
		// The term mapping set is copied into an array in the set's iteration order before the
		// mapping is built.
		TermMapping tmarray[]=new TermMapping[terms.size()];
		int c=0;
		for(TermMapping t:terms){
			tmarray[c]=t;
			c++;
		}
		// On MappingMalformedException the message goes to the error log and the term map to
		// stderr, and the caller gets a TermMappingMalformedException naming the mapping.
		try {
			m = new GeneralGAVMapping(df,mappingID,head,tmarray,body,tbox,manager);
		}
		catch (MappingMalformedException e){
			logger.error(e.getMessage());
			for (String t:termMappings.keySet()){
				System.err.println("[LOG] Term Mapping list: "+t+" -> "+termMappings.get(t));
			}
			TermMappingMalformedException e1=new TermMappingMalformedException(e.getMessage()+" in mapping "+mappingID);
			e1.setStackTrace(e.getStackTrace());
			throw e1;
		}
		
		return m;
}
	
	/**
	 * Splits a term list on commas outside parentheses, trims each piece and strips one leading
	 * '$'. Example: "p($id), $n" records index 7 after the comma at 6 and yields "p($id)" and "n".
	 */
	private static LinkedList<String> splitTermList(String tl) {
		
		LinkedList<String> terms=new LinkedList<String>();

		int openPar=0;
		
		LinkedList<Integer> indexes=new LinkedList<Integer>();
		for(int i=0;i<tl.length();i++){
			if(tl.charAt(i)=='(')openPar++;
			if(tl.charAt(i)==')')openPar--;
			if (tl.charAt(i)==',' && openPar==0)indexes.add(new Integer(i+1));
		}
		
		int act=0;
		
		for(Integer i:indexes){
			// Each piece runs up to and including its separating comma, which is cut off here.
			String term=tl.substring(act, i).trim();
			if(term.endsWith(",")) term=term.substring(0,term.length()-1);
			if(term.startsWith("$")) term=term.substring(1);
			terms.add(term);
			
			act=i;
		}
		
		String term=tl.substring(act, tl.length()).trim();
		if(term.endsWith(",")) term=term.substring(0,term.length()-1);
		if(term.startsWith("$")) term=term.substring(1);
		terms.add(term);
				
		return terms;
	}
	
	/**
	 * Builds an ObjectMapping for a term like "p($id, $code)": the functor is the text before the
	 * first '(' and the arguments, between that '(' and the last ')', are split on commas.
	 * Arguments starting with '$' after trimming lose it and are checked against the SQL body;
	 * others are kept as they are.
	 */
	private static ObjectMapping parseObjectMapping(String termString,ITerm term,String body,String mappingID) throws TermMappingMalformedException {
		
		String functor=termString.substring(0,termString.indexOf('('));
		String sqlVars[]= (termString.substring(termString.indexOf('(')+1,termString.lastIndexOf(')'))).split(",");
		
		for (int i=0;i<sqlVars.length;i++){
			if(sqlVars[i].trim().startsWith("$")){
				sqlVars[i]=sqlVars[i].trim().substring(1);
				// The check is a plain substring search over the whole SQL text and only prints a
				// warning; a name found anywhere in the query, even inside a longer word, passes.
				if (!(body.indexOf(sqlVars[i])!=-1)){
					System.err.println("[WARNING] SQL variable "+sqlVars[i]+" does not appear in the SQL body of mapping "+mappingID);
				}
			}
		}
		
		return new ObjectMapping(term, sqlVars,functor);
	}
	
	/**
	 * Builds a ValueMapping for a value term: one leading '$' is removed, the name is checked
	 * against the SQL text as in parseObjectMapping, and the attribute range is resolved to a TBox
	 * type; if the TBox has no type for that range, TermMappingMalformedException is raised.
	 */
	private static ValueMapping parseValueMapping(String t1, ITerm term, ITBox tbox,IBasicValueSet type,String body,String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		if (t1.startsWith("$")) t1=t1.substring(1);
		if (!(body.indexOf(t1)!=-1)){
			System.err.println("[WARNING] SQL variable "+t1+" does not appear in the SQL body of mapping "+mappingID);
		}
		if (tbox.getType(type)==null) throw new TermMappingMalformedException("Cannot find type for value set "+type);
		return new ValueMapping(term,t1,tbox.getType(type));
	}
	
/*
 * Methods for parsing data source specifications
 */	
	
	public static String getDataSourceSchema(String obdaFileUrl) throws SAXException, IOException, SQLException, ClassNotFoundException {
		// Returns the databaseSchema attribute of the first dataSource element, or null when there
		// is no dataSource element or the attribute is absent; later dataSource elements are not
		// read.
		DOMParser p =newDOMParser();
		p.parse(obdaFileUrl);
		Document doc=p.getDocument();
		
		// Get definition of data source
		NodeList dataSources=doc.getElementsByTagName("dataSource");
		
		// If no data sources do return null
		if (dataSources.getLength()==0)  return null;
			
		// Consider only the first data source
		if (dataSources.getLength()>=1){
			Node node=dataSources.item(0);
			NamedNodeMap attr= node.getAttributes();
			Node schemaNode = attr.getNamedItem("databaseSchema");
			// If available then extract the schema
			if (schemaNode!=null) return schemaNode.getNodeValue();
		}
		return null;
	}


	
	/**
	 * Picks the data source specification by name, or the first one when the name is null, and
	 * creates the manager that matches its driver string, then gives the manager the
	 * specification's name.
	 */
	private static AbstractDataSourceManager getDataSourceManagerByName(IDomainFactory df, String mappingFile, String dataSourceName) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {

		String[] spec= getDataSourceSpecificationByName(mappingFile, dataSourceName);
		// The driver string decides the manager class: NoDatabaseDataSourceManager builds a
		// manager from the factory alone, since no connection fields are read for it; SQLite gets
		// only the URL; the others get driver, URL, user name and password, with two accepted
		// driver strings each for SQL Server and Oracle. Any other driver string raises
		// SQLException.
		AbstractDataSourceManager adsm=null;
					
		// Create objects and retrieve attributes
		if (spec[0].equals("NoDatabaseDataSourceManager"))
			adsm= new NoDatabaseDataSourceManager(df);
		else if (spec[0].equals("no.database"))
			adsm= new NoDatabaseDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("com.ibm.db2.jcc.DB2Driver"))
			adsm= new DB2DataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("com.mysql.jdbc.Driver"))
			adsm= new MySqlDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("org.postgresql.Driver"))
			adsm= new PostgresDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("com.microsoft.sqlserver.jdbc.SQLServerDriver"))
			adsm= new SQLServerDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("net.sourceforge.jtds.jdbc.Driver"))
			adsm= new SQLServerDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("org.apache.derby.jdbc.EmbeddedDriver"))
			adsm= new DerbyDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("oracle.jdbc.driver.OracleDriver"))
			adsm= new OracleDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("oci.OracleDataSource"))
			adsm= new OracleDataSourceManager(df,spec[0],spec[2],spec[3],spec[4]);
		else if (spec[0].equals("org.sqlite.JDBC"))
			adsm=new SQLiteDataSourceManager(df,spec[0],spec[2]);
		else throw new SQLException("Cannot instantiate the data source manager!");
		
		// Set the name of the data source
		adsm.setName(spec[1]);
			
		return adsm;
	}
	

	/**
	 * Reads every dataSource element into a row of six strings. A file with no dataSource element,
	 * or a dataSource without a databaseDriver or name attribute, raises SAXException.
	 */
	public static String[][] getDataSourceSpecificationsList(String mappingFile) throws SAXException, IOException{
		String[][] ret=null;
		
		DOMParser p =newDOMParser();
		logger.debug(mappingFile);
		p.parse(mappingFile);
		Document doc=p.getDocument();
		
		// Get definition of data source
		NodeList dataSources=doc.getElementsByTagName("dataSource");
		
		if (dataSources.getLength()==0) 
				throw new SAXException("Missing dataSource element of OBDA file");
		
		// Columns are filled by position: 0 driver, 1 name, 2 URL, 3 user name, 4 password, 5
		// database name; unset columns stay null.
		ret=new String[dataSources.getLength()][6];
		for (int i=0;i<dataSources.getLength();i++){
			Node node=dataSources.item(i);
			NamedNodeMap attr= node.getAttributes();
			
			// Retrieve definition in the OBDA file
			Node drvNode = attr.getNamedItem("databaseDriver");
			Node  dbNode = attr.getNamedItem("databaseName");
			Node  pwdNode = attr.getNamedItem("databasePassword");
			Node  urlNode = attr.getNamedItem("databaseURL");
			Node  userNode = attr.getNamedItem("databaseUsername");
			Node  nameNode = attr.getNamedItem("name");
	
			// Check for data source manager driver property
			if (drvNode==null) 
				throw new SAXException("Missing databaseDriver attribute node in dataSource element of OBDA file");
			ret[i][0]=drvNode.getNodeValue();
			
			// Check for name property
			if (nameNode==null) 
				throw new SAXException("Missing name attribute node in dataSource element of OBDA file");
			ret[i][1]=nameNode.getNodeValue();
					
			// Retrieve connection attributes		
			if (!ret[i][0].equals("NoDatabaseDataSourceManager")){
				// Set database URL
				if (urlNode==null) 
					throw new SAXException("Missing databaseURL attribute node in dataSource element of OBDA file");
				// For every driver value other than NoDatabaseDataSourceManager, URL, user name
				// and password are required, while databaseName is optional; a no-database row
				// keeps columns 2 to 5 null.
				ret[i][2]=urlNode.getNodeValue();
			
				// Set user name
				if (userNode==null) 
					throw new SAXException("Missing databaseusername attribute node in dataSource element of OBDA file");
				ret[i][3]=userNode.getNodeValue();
					
				// Set the password
				if (pwdNode==null) 
					throw new SAXException("Missing databasePassword attribute node in dataSource element of OBDA file");
				ret[i][4]=pwdNode.getNodeValue();

				// Set database name
				if (dbNode!=null) ret[i][5]=dbNode.getNodeValue();
				}
		}
			
		return ret;
	}
	
	/**
	 * Selects a row from getDataSourceSpecificationsList: with a null name the first data source,
	 * otherwise the first whose name column equals dataSourceName exactly; an unknown name raises
	 * SAXException. The list call already fails on a file without data sources, so specs[0]
	 * exists.
	 */
	public static String[] getDataSourceSpecificationByName(String mappingFile, String dataSourceName) throws SAXException, IOException{
		String[] spec=null;
		String[][] specs=getDataSourceSpecificationsList(mappingFile);
		if (dataSourceName!=null){
			for(int i=0; i<specs.length; i++){
				if(specs[i][1].equals(dataSourceName)){
					spec=specs[i];
					break;
				}
			}
		}
		else spec=specs[0];
		if (spec==null) throw new SAXException("No data source manager with the given name was found");
		return spec;
	}
	
	/**
	 * Selects the data source by name; a null name means the first dataSource element.
	 */
	public static AbstractDataSourceManager getDataSourceManager(IDomainFactory df, String obdaFileUrl, String dataSourceName) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		AbstractDataSourceManager dsm=getDataSourceManagerByName(df, obdaFileUrl, dataSourceName);

		return dsm;
	}

	/**
	 * Uses the first dataSource element of the file.
	 */
	public static AbstractDataSourceManager getDataSourceManager(IDomainFactory df, String mappingFile) throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		return MappingRewriterParser.getDataSourceManagerByName(df, mappingFile,null);
	}
	
	
	/**
	 * Parsing of complex mappings
	 */
	public static List<MappingAssertion> getComplexMappingAssertions(IDomainFactory df, String mappingFile,
			ITBox tbox, AbstractDataSourceManager dsManager, SymbolManager symbolManager, MastroUnfolderFactory factory) throws OntologyPredicateMappingMalformedException, ParserConfigurationException, SAXException, IOException, DOMException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, PrimitiveViewMalformedException {
		// For each ontologyPredicateComplexMapping element, parses the viewAtom children of its
		// viewAtomsConjunction child into unfolder atoms and asks the MastroUnfolderFactory to
		// turn each concept, role or attribute head into a MappingAssertion over that conjunction.
		// An element with several heads yields several assertions, all passed the same atom list
		// object. Malformed head errors are rethrown with the element id appended.
		List<MappingAssertion> cm = new LinkedList<MappingAssertion>();
		Document document= parseXMLFile(mappingFile);
		NodeList pvs= document.getElementsByTagName(ONTO_PREDICATE_COMPLEX_MAPPING);
		for (int i=0; i<pvs.getLength(); i++){
			Node node= pvs.item(i);
			
			// Retrieve the ID mapping attribute
			String id= null;
			if (node instanceof Element) {
				Element el=(Element)node;
				String iid=el.getAttribute(ID);
				if (iid!=null){
					id=iid;
				}
			}
			
			NodeList actChildren= node.getChildNodes();
			Node concept=null;
			Node role=null;
			Node attribute=null;
			Node viewConj=null;
			for (int j=0; j<actChildren.getLength(); j++){
				if (actChildren.item(j).getNodeName().equals(CONCEPT)) concept= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(ROLE)) role= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(ATTRIBUTE)) attribute= actChildren.item(j);
				if (actChildren.item(j).getNodeName().equals(VIEW_ATOMS_CONJUNCTION)) viewConj= actChildren.item(j);
				}
			// As in getOntologyPredicateMappings, only presence is checked, not child order; a
			// missing viewAtomsConjunction raises OntologyPredicateMappingMalformedException.
			if (concept==null && role==null && attribute ==null) throw new OntologyPredicateMappingMalformedException("The first child of the "+ONTO_PREDICATE_MAPPING+" element must be the "+CONCEPT+", "+ROLE+" or "+ATTRIBUTE+" element");
			if (viewConj==null) throw new OntologyPredicateMappingMalformedException("The second child of the "+ONTO_PREDICATE_COMPLEX_MAPPING+" element must be the "+VIEW_ATOMS_CONJUNCTION+" element");
			
			List<Atom> viewAtomsConjunction = new LinkedList<Atom>();
			
			// One Parser per mapping element, all of them built on the SymbolManager passed in.
			Parser p=new Parser(symbolManager);

			// Parse view atoms conjunction
			NodeList viewConjChildren=viewConj.getChildNodes();
			for (int j=0; j<viewConjChildren.getLength(); j++){
				Node act = viewConjChildren.item(j);
			if (act.getNodeName().equals(VIEW_ATOM)){
				String atomDescr = act.getTextContent();
				Atom actAtom=null;
				try {
				 actAtom=parseViewAtom(p, atomDescr);
				}
				catch (RuntimeException e){
					// Runtime errors from atom parsing are wrapped with the id attribute node of
					// the enclosing mapping element, reached as the grandparent of the viewAtom,
					// and keep the original exception as cause.
					throw new RuntimeException(e.getMessage()+". Mapping "+act.getParentNode().getParentNode().getAttributes().getNamedItem(ID),e);
				}
				viewAtomsConjunction.add(actAtom);
				}
			}
			
			// Parse concept mapping
			if (concept!=null){
				// Check that the attribute is present
				Node conceptStringAttr= concept.getAttributes().getNamedItem(STRING);
				if (conceptStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+CONCEPT+" element must have an attribute named "+STRING);

				PrimitiveConceptMappingHead conceptHead=null;
				try {
				// Same head parser as for simple mappings; a MappingMalformedException is rethrown
				// with " In mapping " and the id appended, keeping the stack trace.
				conceptHead = parseConceptMappingHead(df, conceptStringAttr.getNodeValue());
				} catch(MappingMalformedException e){
					MappingMalformedException e1=new MappingMalformedException(e.getMessage()+" In mapping "+id);
					e1.setStackTrace(e.getStackTrace());
					throw e1;
				}
				
				// The factory receives the head, the element's id and the conjunction parsed
				// above.
				MappingAssertion ontoMapping=factory.translateOntologyPredicateMappingHead(conceptHead, id, viewAtomsConjunction);
				cm.add(ontoMapping);
			}
			
			// Parse role mapping
			if (role!=null){
				// Check that the attribute is present
				Node roleStringAttr= role.getAttributes().getNamedItem(STRING);
				if (roleStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+ROLE+" element must have an attribute named "+STRING);
				
				PrimitiveRoleMappingHead roleHead=null;
				try {
					roleHead = parseRoleMappingHead(df, roleStringAttr.getNodeValue());
				} catch(MappingMalformedException e){
					MappingMalformedException e1=new MappingMalformedException(e.getMessage()+" In mapping "+id);
					e1.setStackTrace(e.getStackTrace());
					throw e1;
				}

				MappingAssertion ontoMapping=factory.translateOntologyPredicateMappingHead(roleHead, id, viewAtomsConjunction);
				cm.add(ontoMapping);
			}
			
			// Parse attribute mapping
			if (attribute!=null){
				// Check that the attribute is present
				Node attributeStringAttr= attribute.getAttributes().getNamedItem(STRING);
				if (attributeStringAttr==null) throw new OntologyPredicateMappingMalformedException("The "+ATTRIBUTE+" element must have an attribute named "+STRING);
			
				PrimitiveConceptAttributeMappingHead attributeHead=null;
				try {
					attributeHead = parseAttributeMappingHead(df, attributeStringAttr.getNodeValue());
				} catch(MappingMalformedException e){
					MappingMalformedException e1=new MappingMalformedException(e.getMessage()+" In mapping "+id);
					e1.setStackTrace(e.getStackTrace());
					throw e1;
				}

				MappingAssertion ontoMapping=factory.translateOntologyPredicateMappingHead(attributeHead, id, viewAtomsConjunction);
				cm.add(ontoMapping);
			}
		
		}
		
		return cm;
	}

	/**
	 * Converts the inclusion assertions read by getPrimitiveViewsInclusions into
	 * ViewInclusionDependency objects over unfolder view predicates. Each predicate is created in
	 * the SymbolManager with the view's name and the number of its head terms, and the 1-based
	 * index arrays are passed on as they are. The result is a set, so duplicates collapse only as
	 * far as ViewInclusionDependency equality allows.
	 */
	public static Set<ViewInclusionDependency> getViewInclusionDependencies(IDomainFactory df,
			List<PrimitiveView> pvs, String mappingsFilePath, SymbolManager sm)
			throws SAXException, IOException,
			PrimitiveInclusionMalformedException,
			ParserConfigurationException, DOMException,
			MappingRewriterStructureException, ViewProjectionMalformedException {
			//Get old ViewInclusionAssertion
			List<PrimitiveViewInclusionAssertion> old_ids = getPrimitiveViewsInclusions(df,pvs,mappingsFilePath);
			
			//Passing to new ViewInclusionDependency
			Set<ViewInclusionDependency> new_ids = new HashSet<ViewInclusionDependency>();
			
			for(PrimitiveViewInclusionAssertion old_id : old_ids) {
				//included Predicate
				String includedPredName = old_id.getIncluded().getName();
				int includedPredArity = old_id.getIncluded().getPrimitiveView().getPViewHead().getHeadTermList().size();
				Predicate includedPred = sm.createViewPredicate(includedPredName, includedPredArity);
				//included Attribute
				int[] includedAttr = old_id.getIncluded().getIndex();
				//including Predicate
				String includingPredName = old_id.getIncluding().getName();
				int includingPredArity = old_id.getIncluding().getPrimitiveView().getPViewHead().getHeadTermList().size();
				Predicate includingPred = sm.createViewPredicate(includingPredName, includingPredArity);
				//including Attribute
				int[] includingAttr = old_id.getIncluding().getIndex();
				//copy into new ViewInclusionDependency
				ViewInclusionDependency new_id = new ViewInclusionDependency(includedPred, includedAttr, includingPred, includingAttr);
				new_ids.add(new_id);
			}
			
			return new_ids;
			
	}


}
