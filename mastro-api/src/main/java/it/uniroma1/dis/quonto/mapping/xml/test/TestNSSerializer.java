/*
 * Parses mappings.xml into ontology predicate mappings, primitive views, view inclusion and
 * disjointness assertions, and block definitions. It then writes them all to a copy file. The
 * views must be parsed first, because the inclusion and disjointness parses take the view list as
 * input.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.util.Collection;
import java.util.List;

public class TestNSSerializer {

	public static void main(String[] args) throws Exception {
		String path = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings.xml";
		AbstractDataSourceManager adsm = MappingNSParser.getDataSourceManager(path);
		ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(),"src/main/resources/namespaceParser/mappingNamespaceParser/tbox.owl","","",null,null);
		Collection<IOntologyPredicateMapping> allMappings = MappingNSParser.getOntologyPredicateMappings(path, tbox, adsm);
		List<PrimitiveView> pvs = MappingNSParser.getPrimitiveViews(path, tbox, adsm);
		// Inclusions and disjointness are resolved against the already parsed view list pvs, not
		// parsed on their own.
		Collection<PrimitiveViewInclusionAssertion> pvincl = MappingNSParser.getPrimitiveViewsInclusions(pvs, path);
		Collection<PrimitiveViewDisjointnessAssertion> pvdisj = MappingNSParser.getPrimitiveViewsDisjointness(pvs, path);
		Collection<BlockDefinition> blockDef = MappingNSParser.getBlockDefinitions(path, tbox);
		String path_copy = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings_copy.xml";
         // This serialize overload takes no TBox and writes the predicate mappings in their
         // primitive form, without turning them into mapping assertions.
         MappingNSSerializer.serialize(allMappings, pvs, pvincl, pvdisj, blockDef, adsm, path_copy);
		
		
	}
}
