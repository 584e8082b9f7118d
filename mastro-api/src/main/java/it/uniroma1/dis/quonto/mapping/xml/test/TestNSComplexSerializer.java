/*
 * Writes all mappings from mappings.xml to a copy file in the complex, assertion-based form. It
 * first parses the primitive views, the complex mapping assertions and the plain ontology
 * predicate mappings, all against the same TBox and data source manager. The unfolder factory
 * turns each primitive mapping into a mapping assertion, which is added to the complex list, and
 * the serializer writes that combined list.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewJoinDependency;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TestNSComplexSerializer {

	public static void main(String[] args) throws Exception {
		String path = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings.xml";
		String path_copy = "src/main/resources/namespaceParser/mappingNamespaceParser/mappings_complex_copy.xml";
		AbstractDataSourceManager adsm = MappingNSParser.getDataSourceManager(path);
		// This named symbol manager is shared by the factory and the complex parser, so translated
		// and parsed assertions use one registry.
		SymbolManager symbolManager = SymbolManager.getSymbolManager("TESTE");
		
		MastroUnfolderFactory factory = new MastroUnfolderFactory(symbolManager);
		ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(),"src/main/resources/namespaceParser/mappingNamespaceParser/tbox.owl","","",null,null);
		List<PrimitiveView> pvs = MappingNSParser.getPrimitiveViews(path, tbox, adsm);
		Collection<MappingAssertion> maList =  MappingNSParser.getComplexMappingAssertions(path, tbox, adsm, symbolManager, factory);
		Collection<IOntologyPredicateMapping> pmList = MappingNSParser.getOntologyPredicateMappings(path, tbox, adsm);
		
		// Only concept, role and concept-attribute mappings are translated; any other
		// IOntologyPredicateMapping subtype matches no branch and is left out of the output. Each
		// cast picks the matching overload of translateOntologyPredicateMapping.
		for (IOntologyPredicateMapping iopm: pmList){ 
			if (iopm instanceof PrimitiveConceptMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptMapping) iopm));
			} else if (iopm instanceof PrimitiveRoleMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveRoleMapping) iopm));
			} else if (iopm instanceof PrimitiveConceptAttributeMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptAttributeMapping) iopm));
			} 
		}  
		
         // Block definitions, denial constraints, inclusion, join and key dependencies are passed
         // as empty lists, so the serializer gets none of them, even if the source file has some.
         MappingNSSerializer.serialize(maList, pvs, new LinkedList<BlockDefinition>(), new LinkedList<ViewDenialConstraint>(), new LinkedList<ViewInclusionDependency>(), new LinkedList<ViewJoinDependency>(), new LinkedList<ViewKeyDependency>(),  adsm, tbox, path_copy);
		
		
	}
}
