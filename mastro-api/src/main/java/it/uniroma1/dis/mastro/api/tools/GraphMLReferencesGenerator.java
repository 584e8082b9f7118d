/*
 * Reads GraphML diagrams and writes an XML document under a graphReferences root. Each graph node
 * whose own first y:GenericNode has a recognised entity-relationship configuration becomes a
 * concept, attribute or role entry. Each entry holds a name built from the node label, the source
 * file name, and integer x, y, w and h values from its y:Geometry. main scans a folder, asks on
 * standard input which .graphml files to include, and gathers every accepted file into one output
 * document, while generateGraphMLReferencesFile handles a single file. The static
 * graphml_file_name is shared state: it is set per file before the add methods run, and they copy
 * it into each fileName element.
 */
package it.uniroma1.dis.mastro.api.tools;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper tool to generate the reference file taking the corresponding GraphML. 
 * The references file is required to get names and element position the GraphML visualization.
 *
 */
public class GraphMLReferencesGenerator {
	
	/**
	 * Holds the name of the GraphML file being processed so addConcept, addAttribute and addRole
	 * can write it without a parameter; it must be assigned before those methods are called for
	 * that file.
	 */
	private static String graphml_file_name;
	
    public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException, TransformerException {
    			
		 // Accepts exactly two or three arguments: the source folder, the output file, and an
		 // optional prefix put in front of every generated name.
		 if(args.length <2 || args.length>3){
			 System.out.println(GraphMLReferencesGenerator.class.getName());
	         System.out.println("Usage: java GraphMLReferencesGenerator <source_folder_path> <target_file_path>");
	         System.out.println("Usage: java GraphMLReferencesGenerator <source_folder_path> <target_file_path> <default_IRI>");
	         System.exit(1);
		 }
         // Argument 1 
         String graphml_references = args[1];        
         
         // Optional Argument 2 
         String defaultIRI = null;    
         // With only two arguments defaultIRI stays null and the add methods prepend nothing to
         // the names.
         if (args.length == 3)
        	 defaultIRI = args[2];
        	  
         
         // This factory only creates an empty output document and never parses input, so it is not
         // given the entity-related features set on the parsing factory below.
         DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder docBuilder;
	
		 docBuilder = docFactory.newDocumentBuilder();	
         // Creating XML document
         Document references = docBuilder.newDocument();
         
         // Creating root
         Element rootElement = references.createElement("graphReferences");
         // In main a single root collects the entries of every accepted file, so the output grows
         // across loop iterations instead of being rebuilt per file.
         references.appendChild(rootElement);
         
         // Scanner.next reads one whitespace-delimited token per prompt, so the y/n answers can
         // also be typed on one line separated by spaces.
         Scanner keyboard = new Scanner(System.in);	     		 
         //Scanning graphml files
         File folder = new File(args[0]);
	     // args[0] must name an existing directory; File.listFiles gives no ordering guarantee, so
	     // prompts and entries may come in any order.
	     File[] listOfFiles = folder.listFiles(); 	     
	     for (File file : listOfFiles) {
	    	 // Takes the text after the last dot, so "model.v2.graphml" yields "graphml", while a
	    	 // name with no dot yields the whole name.
	    	 String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
	    	 if(extension.equals("graphml")){
	        	 System.out.println("Create references for "+file.getName()+"? (y/n)");
	        	 String bool = keyboard.next();
	        	 // Only the exact lowercase token "y" includes the file; any other answer skips
	        	 // it.
	        	 if(bool.equals("y")){
	        		 File graphml_file = file;
	            	 // Set before any add method runs, so every entry built from this file records
	            	 // this file name.
	            	 graphml_file_name =  graphml_file.getName();
	            	 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();            	 
	            	 // do not resolve external entities or DTDs
	            	 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            	 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            	 dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            	 // setFeature throws ParserConfigurationException if the underlying parser
	            	 // does not recognise one of these feature names.
	            	 DocumentBuilder db = dbf.newDocumentBuilder();
	            	 Document graphml = db.parse(graphml_file);            	 
	            	 Element graphml_element = graphml.getDocumentElement();     	 
	            	 // getElementsByTagName returns every descendant with this literal tag name in
	            	 // document order, including nodes nested inside group nodes, so nested nodes
	            	 // are also visited in their own iterations.
	            	 NodeList nl = graphml_element.getElementsByTagName("node");
	            	 if(nl != null && nl.getLength() > 0) {
	        			for(int j = 0 ; j < nl.getLength();j++) {
	        				
	        				//take a graph node
	        				Element graphNode = (Element)nl.item(j);
	        				
	        				//for each node take the yGeneric node
	        	    		NodeList genericNodes = graphNode.getElementsByTagName("y:GenericNode");
	        	    		
	        	    		// A node's descendant list also contains GenericNodes of nested child
	        	    		// nodes; owningNode keeps only a first GenericNode whose nearest
	        	    		// enclosing node is this node, so a group node is not credited with a
	        	    		// child's shape.
	        	    		if(genericNodes != null && genericNodes.getLength() > 0 && owningNode((Element)genericNodes.item(0)) == graphNode) {
	        	    			
	        	    			// getAttribute returns an empty string when configuration is
	        	    			// absent, so such a node matches none of the branches below and
	        	    			// adds nothing.
	        	    			Element yGeneric = (Element)genericNodes.item(0);	        	    			
	        	    			
	        	    			// for each concept --> add reference
	        	    			if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.small_entity")){
	        	    				addConcept(references,rootElement, yGeneric,defaultIRI);
	        	    			//or for each attribute --> add reference
	        	    			}else if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.attribute")){
	        	    				addAttribute(references, rootElement, yGeneric,defaultIRI);
	        	    			//or for each role --> add reference
	        	    			}else if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.relationship")){
	        	    				addRole(references, rootElement, yGeneric,defaultIRI);
	        	    			}        	    			      	    					
	        	    		}	    		
	        			}
	            	 }
	            	 
	            	 //Write graphml references collected so far
	            	 TransformerFactory transformerFactory = TransformerFactory.newInstance();
	            	 Transformer transformer = transformerFactory.newTransformer();
	            	 transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	            	 // Indents nested elements by four spaces per level; this key is understood by
	            	 // the JDK's built-in transformer.
	            	 transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");	     
	            	 
	            	 DOMSource source = new DOMSource(references);
	            	 // The same output file is rewritten after each accepted file with everything
	            	 // gathered so far, so after the last accepted file it holds the entries of
	            	 // all of them.
	            	 StreamResult result = new StreamResult(new File(graphml_references)); //save graphml reference
	            	 transformer.transform(source, result);
	            	 
	            	 System.out.println("Generation completed!");         
	        	 }
	    	 }
	         
	     }
	     
         // Closing the Scanner also closes System.in.
         keyboard.close();
         System.exit(0);
    }
    
    /**
     * Passes a null prefix, so names are written from the labels alone.
     */
    public static void generateGraphMLReferencesFile(String graphMLInputFile, String referenceOutputFile) throws IOException, ParserConfigurationException, SAXException, TransformerException {
    	GraphMLReferencesGenerator.generateGraphMLReferencesFile(graphMLInputFile, referenceOutputFile, null);
    }
    
    
    /**
     * Generate the reference file using the graphML input file 
     */
    public static void generateGraphMLReferencesFile(String graphMLInputFile, String referenceOutputFile, String defaultIRI) throws IOException, ParserConfigurationException, SAXException, TransformerException {
    	
        // Unlike main, this method builds a fresh document on each call, so the output holds only
        // the entries of graphMLInputFile.
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

        DocumentBuilder docBuilder;
		docBuilder = docFactory.newDocumentBuilder();	
        // Creating XML document
        Document references = docBuilder.newDocument();
        
        // Creating root
        Element rootElement = references.createElement("graphReferences");
        references.appendChild(rootElement);
        
       
        File file = new File(graphMLInputFile);

       
	    System.out.println("Create references for "+file.getName()+"? (y/n)");
	    File graphml_file = file;
		// Must be assigned before the add methods run because they read it to fill each fileName
		// element.
		graphml_file_name =  graphml_file.getName();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();            	 
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document graphml = db.parse(graphml_file);            	 
		Element graphml_element = graphml.getDocumentElement();     	 
		NodeList nl = graphml_element.getElementsByTagName("node");
		if(nl != null && nl.getLength() > 0) {
			for(int i = 0 ; i < nl.getLength();i++) {
				
				//take a graph node
				Element graphNode = (Element)nl.item(i);
				
				//for each node take the yGeneric node
	    		NodeList genericNodes = graphNode.getElementsByTagName("y:GenericNode");
	    		
	    		// Applies the same rule as main: the first y:GenericNode counts only if its
	    		// nearest enclosing node is graphNode itself.
	    		if(genericNodes != null && genericNodes.getLength() > 0 && owningNode((Element)genericNodes.item(0)) == graphNode) {
	    			
	    			Element yGeneric = (Element)genericNodes.item(0);	        	    			
	    			
	    			// for each concept --> add reference
	    			if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.small_entity")){
	    				addConcept(references,rootElement, yGeneric,defaultIRI);
	    			//or for each attribute --> add reference
	    			}else if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.attribute")){
	    				addAttribute(references, rootElement, yGeneric,defaultIRI);
	    			//or for each role --> add reference
	    			}else if (yGeneric.getAttribute("configuration").equals("com.yworks.entityRelationship.relationship")){
	    				addRole(references, rootElement, yGeneric,defaultIRI);
	    			}        	    			      	    					
	    		}	    		
			}
		}
	  
     
     //Write graphml references 
     TransformerFactory transformerFactory = TransformerFactory.newInstance();
     Transformer transformer = transformerFactory.newTransformer();
     transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	 transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");	     
	     		 
     DOMSource source = new DOMSource(references);
     // Overwrites referenceOutputFile with the entries of this single input file.
     StreamResult result = new StreamResult(new File(referenceOutputFile)); //save graphml reference
     transformer.transform(source, result);
     
     System.out.println("Generation completed!");
     
    }
    
    /**
     * Appends a role element with a name attribute and fileName, x, y, w and h children, in that
     * order.
     */
    private static void addRole(Document references, Element node, Element yGeneric, String defaultIRI) {
    	Element role = references.createElement("role");
		//read label
	    NodeList labels = yGeneric.getElementsByTagName("y:NodeLabel");
	    // Uses the first y:NodeLabel under the GenericNode; that label must exist and have a text
	    // node as its first child, since its value becomes the name.
	    Element yNodeLabel = (Element)labels.item(0);	    
		Attr attr = references.createAttribute("name");
		// Newlines are removed without a replacement and spaces become underscores, so a label
		// "has\nparent name" with prefix "ns:" gives "ns:hasparent_name".
		String name = (defaultIRI!=null?defaultIRI:"")+(yNodeLabel.getFirstChild().getNodeValue().replace("\n","")).replace(" ","_");
		attr.setValue(name);
		role.setAttributeNode(attr);
		// The role is attached to the root before its children are filled; it is a live DOM node,
		// so later appends still appear in the output.
		node.appendChild(role);
		
		Element filename = references.createElement("fileName");
	    Element x = references.createElement("x");
	    Element y = references.createElement("y");
	    Element w = references.createElement("w");
	    Element h = references.createElement("h");
		
	    //get geometry
	    NodeList geometries = yGeneric.getElementsByTagName("y:Geometry");
	    Element yGeometry = (Element)geometries.item(0); 	    
		// Keeps only the text before the first dot, truncating the decimal part: "123.75" becomes
		// "123", "-45.5" becomes "-45", and a missing attribute gives an empty string.
		x.appendChild(references.createTextNode(yGeometry.getAttribute("x").split("\\.")[0]));
		y.appendChild(references.createTextNode(yGeometry.getAttribute("y").split("\\.")[0]));
		w.appendChild(references.createTextNode(yGeometry.getAttribute("width").split("\\.")[0]));
		h.appendChild(references.createTextNode(yGeometry.getAttribute("height").split("\\.")[0]));
		filename.appendChild(references.createTextNode(graphml_file_name));
		
		// Children are appended in a fixed order: fileName, then x, y, w and h.
		role.appendChild(filename);
		role.appendChild(x);
		role.appendChild(y);
		role.appendChild(w);
		role.appendChild(h);		
    }

	/**
	 * Builds the same structure as addRole with the element named attribute: a prefixed,
	 * underscored label as name, plus file name and truncated geometry.
	 */
	private static void addAttribute(Document references, Element node, Element yGeneric, String defaultIRI) {
		Element attribute = references.createElement("attribute");
		//read label
	    NodeList labels = yGeneric.getElementsByTagName("y:NodeLabel");
	    Element yNodeLabel = (Element)labels.item(0);	    
		Attr attr = references.createAttribute("name");
		// Same rule as for roles: prefix, then label text with newlines dropped and spaces turned
		// into underscores.
		String name = (defaultIRI!=null?defaultIRI:"")+(yNodeLabel.getFirstChild().getNodeValue().replace("\n","")).replace(" ","_");
		attr.setValue(name);
		attribute.setAttributeNode(attr);
		node.appendChild(attribute);
		
		Element filename = references.createElement("fileName");
	    Element x = references.createElement("x");
	    Element y = references.createElement("y");
	    Element w = references.createElement("w");
	    Element h = references.createElement("h");
		
	    //get geometry
	    NodeList geometries = yGeneric.getElementsByTagName("y:Geometry");
	    Element yGeometry = (Element)geometries.item(0); 	    
		// Integer parts are taken textually from the first y:Geometry under the GenericNode, so
		// "10.9" yields "10" rather than a rounded "11".
		x.appendChild(references.createTextNode(yGeometry.getAttribute("x").split("\\.")[0]));
		y.appendChild(references.createTextNode(yGeometry.getAttribute("y").split("\\.")[0]));
		w.appendChild(references.createTextNode(yGeometry.getAttribute("width").split("\\.")[0]));
		h.appendChild(references.createTextNode(yGeometry.getAttribute("height").split("\\.")[0]));
		filename.appendChild(references.createTextNode(graphml_file_name));
		
		attribute.appendChild(filename);
		attribute.appendChild(x);
		attribute.appendChild(y);
		attribute.appendChild(w);
		attribute.appendChild(h);	
	}

	/**
	 * Returns the nearest enclosing "node" element of the given element, or null.
	 */
	private static Element owningNode(Element e) {
		// Walks up the parent chain until it reaches an element whose tag name is exactly "node";
		// the Document's parent is null, so the walk ends there if no such ancestor exists.
		Node p = e.getParentNode();
		while (p != null && !(p instanceof Element && "node".equals(((Element)p).getTagName())))
			p = p.getParentNode();
		// Casting null is allowed, so the method returns null when no enclosing node exists;
		// callers then see a mismatch with graphNode.
		return (Element)p;
	}

	/**
	 * Builds a concept element in the same way as addRole and addAttribute, for nodes configured
	 * as small entities.
	 */
	private static void addConcept(Document references, Element node, Element yGeneric, String defaultIRI) {
		Element concept = references.createElement("concept");
		//read label
	    NodeList labels = yGeneric.getElementsByTagName("y:NodeLabel");
	    Element yNodeLabel = (Element)labels.item(0);	    
		Attr attr = references.createAttribute("name");
		String name = (defaultIRI!=null?defaultIRI:"")+(yNodeLabel.getFirstChild().getNodeValue().replace("\n","")).replace(" ","_");
		attr.setValue(name);
		concept.setAttributeNode(attr);
		node.appendChild(concept);
		
		Element filename = references.createElement("fileName");
	    Element x = references.createElement("x");
	    Element y = references.createElement("y");
	    Element w = references.createElement("w");
	    Element h = references.createElement("h");
		
	    //get geometry
	    NodeList geometries = yGeneric.getElementsByTagName("y:Geometry");
	    Element yGeometry = (Element)geometries.item(0); 	    
		x.appendChild(references.createTextNode(yGeometry.getAttribute("x").split("\\.")[0]));
		y.appendChild(references.createTextNode(yGeometry.getAttribute("y").split("\\.")[0]));
		w.appendChild(references.createTextNode(yGeometry.getAttribute("width").split("\\.")[0]));
		h.appendChild(references.createTextNode(yGeometry.getAttribute("height").split("\\.")[0]));
		// The file name comes from the static field set by the caller, so an entry records the
		// file that was being parsed when it was created.
		filename.appendChild(references.createTextNode(graphml_file_name));
		
		// Concept children follow the same fileName, x, y, w, h order as the other two entry
		// kinds.
		concept.appendChild(filename);
		concept.appendChild(x);
		concept.appendChild(y);
		concept.appendChild(w);
		concept.appendChild(h);	
	}

}
