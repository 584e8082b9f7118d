/*
 * Loads the data source manager and TBox for mappings.xml, prints the ontology predicate mappings
 * parsed from it, and then prints the shared IRI template manager. The template manager is printed
 * only after the parse has run.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

public class TestNSParser {

	public static void main(String[] args) throws Exception {
		String path = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings.xml";
		// Built first because the predicate mapping parse takes it as an argument.
		AbstractDataSourceManager adsm = MappingNSParser.getDataSourceManager(path);
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = MastroOWLParser.getTBox(df, "src/main/resources/namespaceParser/mappingNamespaceParser/tbox.owl",
				"", "", null, null);
		System.out.println(MappingNSParser.getOntologyPredicateMappings(path, tbox, adsm));
		System.out.println(IRITemplateManager.getManager());

	}
}
