package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.quonto.core.domain.ITBox;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Utility class which parses xml file and search for the refactoring map, with the coding old name => new name, it has only one public method:<br>
 * {@link #getRefactoringMap(String, ITBox)}
 *
 */
public class RefactoringParser {

	/**The xml tag <refactoring> */
	public static final String REFACTORING="refactoring";
	/** The xml tag <concepts> */
	public static final String R_CONCEPT="concepts";
	/** The xml tag <roles> */
	public static final String R_ROLE="roles";
	/** The xml tag <conceptAttributes> */
	public static final String R_CATTRIBUTE="conceptAttributes";
	/** The xml tag <rename> */
	public static final String RENAME="rename";
	/** The xml attribute oldName */
	public static final String OLD="oldName";
	/** The xml attribute newName */
	public static final String NEW="newName";
	
	/** Parses the xml file and returns the DOM document...
	 * @param path the filpath of the xml file to be parsed
	 * @return the document DOM for further processing
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException{
		// The features below must be set before parse is called to have any effect.
		DOMParser p=new DOMParser();
		// Keep external entities and DTDs from being loaded
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The path is handed to Xerces as a system identifier.
		p.parse(path);
		return p.getDocument();
	
	}
	
	/** Returns the map containing the renaming parsed. The old name is coded as key and the new name as value
	 * @param path the filpath of the xml file to be parsed
	 * @param tbox the <code>ITBox</code> which contains the <code>OntologyAlphabet</code>
	 * @return a key-value map: the key is the "old name" , the value is the "new"
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Map<String, String> getRefactoringMap(String path, ITBox tbox) throws ParserConfigurationException, SAXException, IOException{
		// One map holds all three kinds. Renames are read for concepts first, then roles, then
		// attributes, so a later entry with the same old name overwrites an earlier one.
		Map<String, String> sub=new HashMap<String, String>();
		Collection<String> setConcept=tbox.getAlphabet().getConceptNames();
		Collection<String> setRole=tbox.getAlphabet().getRoleNames();
		Collection<String> setAttribute=tbox.getAlphabet().getConceptAttributeNames();
		Document document=parseXMLFile(path);
		
		//Search for rename in concepts...
		NodeList pvsConcept=document.getElementsByTagName(R_CONCEPT);
		
		// getElementsByTagName matches tags at any depth, not only under the refactoring element,
		// and every matching element is read.
		for (int i=0;i<pvsConcept.getLength();i++){
			Node node=pvsConcept.item(i);
			NodeList actChildren=node.getChildNodes();
			
			// Only direct children are examined, so a rename nested deeper is ignored. Text nodes
			// fail the name test before getAttributes is reached.
			for (int j=0;j<actChildren.getLength();j++){
				Node current=actChildren.item(j);
				if (current.getNodeName().equals(RENAME)){
					Node oldName=current.getAttributes().getNamedItem(OLD);
					Node newName=current.getAttributes().getNamedItem(NEW);
					// A missing attribute raises an unchecked exception that is not among the
					// declared throws.
					if (oldName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if (newName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					// Only the old name must exist in the alphabet, and only as a concept; the new
					// name is never checked. Both are trimmed before lookup and storage, so " A "
					// is handled like "A".
					if (!setConcept.contains(oldName.getNodeValue().trim()))
						throw new UnsupportedOperationException("RefactoringParser exception: the concept with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a concept!");
					
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		
		//Search for rename in Roles...
		NodeList pvsRole=document.getElementsByTagName(R_ROLE);
		
		for (int i=0;i<pvsRole.getLength();i++){
			Node node=pvsRole.item(i);
			NodeList actChildren=node.getChildNodes();
			
			for (int j=0;j<actChildren.getLength();j++){
				Node current=actChildren.item(j);
				if (current.getNodeName().equals(RENAME)){
					Node oldName=current.getAttributes().getNamedItem(OLD);
					Node newName=current.getAttributes().getNamedItem(NEW);
					if (oldName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if (newName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					// Same rules as for concepts, checked against the role names.
					if (!setRole.contains(oldName.getNodeValue().trim()))
						throw new UnsupportedOperationException("RefactoringParser exception: the role with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a role!");
					
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		
		//Search for rename in ConceptAttributes
		NodeList pvsAttribute=document.getElementsByTagName(R_CATTRIBUTE);
		
		for (int i=0;i<pvsAttribute.getLength();i++){
			Node node=pvsAttribute.item(i);
			NodeList actChildren=node.getChildNodes();
			
			for (int j=0;j<actChildren.getLength();j++){
				Node current=actChildren.item(j);
				if (current.getNodeName().equals(RENAME)){
					Node oldName=current.getAttributes().getNamedItem(OLD);
					Node newName=current.getAttributes().getNamedItem(NEW);
					if (oldName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if (newName==null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					// Same rules as for concepts, checked against the concept attribute names.
					if (!setAttribute.contains(oldName.getNodeValue().trim()))
						throw new UnsupportedOperationException("RefactoringParser exception: the conceptAttribute with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a conceptAttribute!");
					
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		
		// With no matching elements the map is empty.
		return sub;
	}
}
