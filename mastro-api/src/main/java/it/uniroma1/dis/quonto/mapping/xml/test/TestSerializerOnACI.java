/*
 * Runs a round trip on the project's mapping file. It parses every kind of mapping content, prints
 * how many of each it found, turns primitive mappings into mapping assertions, and serializes
 * everything to a copy. It then replaces the named symbol manager and factory, parses the copy
 * again, and prints the counts once more so the two blocks can be compared. The primitive views
 * are parsed only from the original file and are reused for the second pass.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import com.quavidor.unfold.mastro.MastroUnfolderFactory;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.ViewDefinition;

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

public class TestSerializerOnACI {

	public static void main(String[] args) throws Exception {
		System.out.println("Parsing...");
		String path = "src/test/resources/projects/aci/mappings-PM.xml";
		String path_copy = "src/test/resources/projects/aci/mappings-copy.xml";
		AbstractDataSourceManager adsm = MappingNSParser.getDataSourceManager(path);
		SymbolManager symbolManager = SymbolManager.getSymbolManager("TESTE");
		
		MastroUnfolderFactory factory = new MastroUnfolderFactory(symbolManager);
		ITBox tbox = MastroOWLParser.getTBox(DomainFactory.getFactory(),"src/test/resources/projects/aci/tbox.owl","","",null,null);
		List<PrimitiveView> pvs = MappingNSParser.getPrimitiveViews(path, tbox, adsm);
		Collection<MappingAssertion> maList =  MappingNSParser.getComplexMappingAssertions(path, tbox, adsm, symbolManager, factory);
		Collection<IOntologyPredicateMapping> pmList = MappingNSParser.getOntologyPredicateMappings(path, tbox, adsm);
		Collection<BlockDefinition> blocks = MappingNSParser.getBlockDefinitions(path, tbox); 
		// Denial constraints and inclusion dependencies are resolved against the primitive views
		// and registered in the shared symbol manager.
		Collection<ViewDenialConstraint> dens = MappingNSParser.getViewDenialConstraints(pvs, path, symbolManager);
		Collection<ViewInclusionDependency> ids = MappingNSParser.getViewInclusionDependencies(pvs, path, symbolManager);
		// Join and key dependencies take view definitions rather than primitive views, so each
		// view is first translated by the factory.
		List<ViewDefinition> pvdsList = new LinkedList<ViewDefinition>();
		for (PrimitiveView pv: pvs){
			pvdsList.add(factory.translatePrimitiveView(pv));
		}
		Collection<ViewJoinDependency> jds = MappingNSParser.getViewJoinDependencies(path, pvdsList, symbolManager);
		Collection<ViewKeyDependency> kds = MappingNSParser.getViewKeyDependencies(path, pvdsList, symbolManager);
		
			
		System.out.println("Parsed:");
		// These counts are printed before the loop below adds the translated primitive mappings.
		// With 10 complex assertions and 5 concept mappings, this prints 10, but 15 assertions are
		// serialized.
		System.out.println("Mappings Ass: "+maList.size());
		System.out.println("Onto mapp: "+pmList.size());
		System.out.println("Views: "+pvs.size());
		System.out.println("Blocks: "+blocks.size());
		System.out.println("Dens: "+dens.size());
		System.out.println("Ids: "+ids.size());
		System.out.println("Jds: "+jds.size());
		System.out.println("Kds: "+kds.size());
		
		// Same filtering as the other serializer test: only the three primitive mapping types are
		// translated and added.
		for (IOntologyPredicateMapping iopm: pmList){ 
			if (iopm instanceof PrimitiveConceptMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptMapping) iopm));
			} else if (iopm instanceof PrimitiveRoleMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveRoleMapping) iopm));
			} else if (iopm instanceof PrimitiveConceptAttributeMapping){
				maList.add(factory.translateOntologyPredicateMapping((PrimitiveConceptAttributeMapping) iopm));
			} 
		}//aggiungo tutte le PrimitiveMapping (the ontopredicatemapping), trasformate in mappature complesse mastro-style (ovvero mapping assertion)
		
		System.out.println("Serializing...");
		// The serializer gets the enlarged maList together with the parsed views, blocks and all
		// four kinds of constraints.
		MappingNSSerializer.serialize(maList, pvs, blocks, dens, ids, jds, kds, adsm, tbox, path_copy);
		System.out.println("Done.");
		// The name is destroyed and fetched again so the second parse starts from a fresh symbol
		// manager, not from the one filled by the first pass.
		SymbolManager.destroySymbolManager("TESTE");
		
		symbolManager = SymbolManager.getSymbolManager("TESTE");
		
		// The factory must be rebuilt because the old one was built with the destroyed manager.
		factory = new MastroUnfolderFactory(symbolManager);
		
		// The TBox and data source manager come from the original parse; only the mappings are
		// read from the copy.
		Collection<MappingAssertion> maList1 =  MappingNSParser.getComplexMappingAssertions(path_copy, tbox, adsm, symbolManager, factory);
		Collection<IOntologyPredicateMapping> pmList1 = MappingNSParser.getOntologyPredicateMappings(path_copy, tbox, adsm);
		Collection<BlockDefinition> blocks1 = MappingNSParser.getBlockDefinitions(path_copy, tbox); 
		// The primitive views from the first pass are reused, so the Views count printed below is
		// the same list as before.
		Collection<ViewDenialConstraint> dens1 = MappingNSParser.getViewDenialConstraints(pvs, path_copy, symbolManager);
		Collection<ViewInclusionDependency> ids1 = MappingNSParser.getViewInclusionDependencies(pvs, path_copy, symbolManager);
		List<ViewDefinition> pvdsList1 = new LinkedList<ViewDefinition>();
		// The view definitions are translated again with the new factory so that they belong to
		// the new symbol manager.
		for (PrimitiveView pv: pvs){
			pvdsList1.add(factory.translatePrimitiveView(pv));
		}
		Collection<ViewJoinDependency> jds1 = MappingNSParser.getViewJoinDependencies(path_copy, pvdsList1, symbolManager);
		Collection<ViewKeyDependency> kds1 = MappingNSParser.getViewKeyDependencies(path_copy, pvdsList1, symbolManager);
		
		System.out.println("Parsed:");
		// Compare this with the count serialized in the first pass, not with the earlier Mappings
		// Ass figure, which did not yet include the translated primitive mappings.
		System.out.println("Mappings: "+maList1.size());
		System.out.println("Onto mapp: "+pmList1.size());
		System.out.println("Views: "+pvs.size());
		System.out.println("Blocks: "+blocks1.size());
		System.out.println("Dens: "+dens1.size());
		System.out.println("Ids: "+ids1.size());
		System.out.println("Jds: "+jds1.size());
		System.out.println("Kds: "+kds1.size());
		
		
	}
}
