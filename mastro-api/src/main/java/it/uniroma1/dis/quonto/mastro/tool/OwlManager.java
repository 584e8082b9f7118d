package it.uniroma1.dis.quonto.mastro.tool;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.xml.TBoxXMLSerializer;

import java.util.LinkedList;
import java.util.List;

/**
 * Translation of an OWL file into DL-Lite A for the console's "import" command: the axioms of the
 * OWL ontology that DL-Lite A expresses are written as a TBox XML file (the format "create
 * ontology" reads) beside the OWL file, with the same name and the extension .xml; the axioms
 * left out are listed.
 */
public class OwlManager {

	public void translate(String owlFile) throws Exception {
		List<String> rejected = new LinkedList<String>();
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(DomainFactory.getFactory(), owlFile, null, null, rejected, null);
		String xmlFile = (owlFile.endsWith(".owl") ? owlFile.substring(0, owlFile.length() - 4) : owlFile) + ".xml";
		new TBoxXMLSerializer(tbox).serialize(xmlFile);
		System.out.println("DL-Lite A TBox written to " + xmlFile);
		for (String axiom : rejected)
			System.out.println("  not translated: " + axiom);
	}
}
