/*
 * Builds an XML DOM rooted at an OBDA element and fills it with two groups of serialized mappings
 * read from the blocked-mappings file. The first group is plain blocked mappings; the second is
 * complex mapping assertions, and a comment node comes before each group. Each parsed item is
 * printed to the console before it is serialized. The complex parse needs the data source manager,
 * the TBox, the symbol manager and the unfolder factory, so all of those are built first. The
 * finished document is then transformed into an indented string and printed.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestNSBlockedTemplateParser {
	public static void main(String[] args) throws Exception {
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
		Document document = docBuilder.newDocument();
		
		// The root must be attached before anything else, because every serialized element below
		// is appended under it, which gives the output a single root.
		Element rootElement = document.createElement("OBDA");
		document.appendChild(rootElement);
		
		
		String path = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings-blocked.xml";
		// The same named symbol manager goes to both the unfolder factory and the complex parser,
		// so they work against one registry.
		SymbolManager manager = SymbolManager.getSymbolManager("MAN");
		
		// The data source manager is read from the same mappings file, and the complex parser
		// needs it.
		AbstractDataSourceManager adsm = MappingNSParser.getDataSourceManager(path);
		DomainFactory df = DomainFactory.getFactory();
		MastroUnfolderFactory factory = new MastroUnfolderFactory(manager); 
		// The TBox is needed both by the complex parser here and by the complex serializer in the
		// second loop.
		ITBox tbox = MastroOWLParser.getTBox(df,"src/main/resources/namespaceParser/mappingNamespaceParser/tbox.owl", "", "", null, null);
		List<MappingAssertion> maps = MappingNSParser.getComplexMappingAssertions(path, tbox, adsm, manager, factory);
		// Blocked mappings are parsed from the path alone, with no TBox or data source manager.
		List<IOntologyPredicateMapping> maps2 = MappingNSParser.getBlockedMappings(path);
		
		Comment comment1 = document.createComment(" ###################### Blocked mapping (not complex) #######################");
		rootElement.appendChild(comment1);
		
		// Each element is created by the same document it is appended to; DOM rejects nodes
		// created by another document.
		for(IOntologyPredicateMapping opm: maps2){
			System.out.println("["+opm.getClass()+"]");
			System.out.println(opm.toString());
			Element el = MappingNSSerializer.serializeIOntologyPredicateMapping(opm, document);
			rootElement.appendChild(el);
		}
		
		Comment comment2 = document.createComment(" ###################### Blocked mapping (THE COMPLEX ONES) #######################");
		rootElement.appendChild(comment2);
		
		
		for(MappingAssertion map : maps){
			System.out.println(map);
			// This changes the parsed assertion itself, replacing its description with text that
			// ends in its ID, before it is serialized.
			map.setDescription("Inserisco descrizione on the flai for "+map.getID());
			Element el =  MappingNSSerializer.serializeIOntologyComplexPredicateMapping(map, document, tbox);
			rootElement.appendChild(el);
		}
		
		// Prints the shared template manager's state after both parses have run.
		System.out.println(IRITemplateManager.getManager());
		
		
		// Printing the Document object gives its toString, not the markup; the transform below
		// produces the XML text.
		System.out.println(document);
		
		DOMSource domSource = new DOMSource(document);
		StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
        // With INDENT set to yes, this Apache-specific property key sets the nesting indent to
        // four spaces.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    // An identity transform, since no stylesheet is given, writes the DOM as text into the
	    // StringWriter.
	    transformer.transform(domSource, result);
	    System.out.println("XML IN String format is: \n" + writer.toString());
		
		
	}
}
