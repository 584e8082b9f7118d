/*
 * Reads an XML refactoring file and turns it into a rename map from old to new names for ontology
 * concepts, roles and concept attributes. getRefactoringMap handles the three sections in that
 * order, with the same steps for each. It finds every section element anywhere in the document and
 * takes its direct rename children. For each one it checks that both attributes exist and that the
 * old name belongs to the matching TBox alphabet, then records the pair. Any failed check throws
 * UnsupportedOperationException and no map is returned.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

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

/**
 * It is used to parse a refactoring file.
 * This parser works with the DOM.
 */
public class RefactoringParser {
	
	/**
	 * Tag and attribute names. Section tags are searched anywhere in the document; rename counts
	 * only as a direct child of a section.
	 */
	public static final String REFACTORING = "refactoring";
	public static final String R_CONCEPT = "concepts";
	public static final String R_ROLE = "roles";
	public static final String R_CATTRIBUTE = "conceptAttributes";
	public static final String RENAME = "rename";
	public static final String OLD = "oldName";
	public static final String NEW = "newName";

	/**
	 * Parses the file at path with Xerces and returns the DOM tree.
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException,
			SAXException, IOException {
		DOMParser p = new DOMParser();
		// do not resolve external entities or load external DTDs
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		p.parse(path);
		return p.getDocument();
	}//parseXMLFile
	
	/**
	 * All three kinds share one map keyed by the trimmed old name without its namespace, so a name
	 * renamed twice, even in different sections, keeps the last newName. The check prepends the
	 * factory's default namespace. With namespace N and oldName " Person ", the concept set must
	 * contain NPerson and the map gets the key Person. newName is trimmed but never validated.
	 */
	public static Map<String, String> getRefactoringMap(String path, ITBox tbox) throws ParserConfigurationException,
			SAXException, IOException{
		Map<String, String> sub = new HashMap<String, String>();
		// The alphabet name sets are fetched once, before parsing, and are used only for
		// membership checks.
		Collection<String> setConcept = tbox.getAlphabet().getConceptNames();
		Collection<String> setRole = tbox.getAlphabet().getRoleNames();
		Collection<String> setAttribute = tbox.getAlphabet().getConceptAttributeNames();
		//refactoring file
		Document document = parseXMLFile(path);
		//concepts
		NodeList pvsConcept = document.getElementsByTagName(R_CONCEPT);
		// getElementsByTagName returns matches in document order, nested ones included, so every
		// concepts section is processed.
		for(int i=0;i<pvsConcept.getLength();i++){
			Node node = pvsConcept.item(i);
			NodeList actChildren = node.getChildNodes();
			for(int j=0;j<actChildren.getLength();j++){
				Node current = actChildren.item(j);
				// Children other than rename elements, such as whitespace text between elements,
				// are skipped.
				if(current.getNodeName().equals(RENAME)){
					//check names of attributes: oldName, newName
					Node oldName = current.getAttributes().getNamedItem(OLD);
					Node newName = current.getAttributes().getNamedItem(NEW);
					// oldName is checked before newName, so an element missing both reports the
					// missing oldName.
					if(oldName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if(newName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					// The lookup uses the trimmed old name, while the error message shows the
					// value untrimmed.
					if(!(setConcept.contains(DomainFactory.getFactory().getDefaultNamespace() + oldName.getNodeValue().trim())))
						throw new UnsupportedOperationException("RefactoringParser exception: the concept with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a concept!");
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		//roles
		NodeList pvsRole = document.getElementsByTagName(R_ROLE);
		// Roles go through the same steps as concepts, but are checked against the role names.
		for(int i=0;i<pvsRole.getLength();i++){
			Node node = pvsRole.item(i);
			NodeList actChildren = node.getChildNodes();
			for(int j=0;j<actChildren.getLength();j++){
				Node current = actChildren.item(j);
				if(current.getNodeName().equals(RENAME)){
					//check names of attributes: oldName, newName
					Node oldName = current.getAttributes().getNamedItem(OLD);
					Node newName = current.getAttributes().getNamedItem(NEW);
					if(oldName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if(newName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					if(!(setRole.contains(DomainFactory.getFactory().getDefaultNamespace() + oldName.getNodeValue().trim())))
						throw new UnsupportedOperationException("RefactoringParser exception: the role with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a role!");
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		// concept attributes
		NodeList pvsAttribute = document.getElementsByTagName(R_CATTRIBUTE);
		// Concept attributes go through the same steps, but are checked against the concept
		// attribute names.
		for(int i=0;i<pvsAttribute.getLength();i++){
			Node node = pvsAttribute.item(i);
			NodeList actChildren = node.getChildNodes();
			for(int j=0;j<actChildren.getLength();j++){
				Node current = actChildren.item(j);
				if(current.getNodeName().equals(RENAME)){
					//check names of attributes: oldName, newName
					Node oldName = current.getAttributes().getNamedItem(OLD);
					Node newName = current.getAttributes().getNamedItem(NEW);
					if(oldName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+OLD);
					if(newName == null)
						throw new UnsupportedOperationException("RefactoringParser exception: the rename element must have an attribute named "+NEW);
					if(!(setAttribute.contains(DomainFactory.getFactory().getDefaultNamespace() + oldName.getNodeValue().trim())))
						throw new UnsupportedOperationException("RefactoringParser exception: the conceptAttribute with the old element "+oldName.getNodeValue()+" is not contained in the OntologyAlphabet as a conceptAttribute!");
					sub.put(oldName.getNodeValue().trim(), newName.getNodeValue().trim());
				}
			}
		}
		return sub;
	}//getRefactoringMap

}//class
