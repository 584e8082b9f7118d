/*
 * Reads an OWL ontology into a TBox and parses a mapping file against it. It then translates the
 * parsed general GAV and blocked mappings into ontology predicate mappings and primitive views,
 * and serializes them with the block definitions and data source manager into an XML file. Finally
 * it reads that same XML back and prints counts for both sides so they can be compared. The write
 * to outputPath must finish before the second half reads it. The factory and TBox built at the
 * start are shared by both halves.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.serializers.MappingNSSerializer;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MefMappingTranslation 
{
	public static void main(String args[]) throws OWLParserException, OWLOntologyCreationException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, SAXException, TermMappingMalformedException, MappingRewriterStructureException, ParserConfigurationException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveViewMalformedException, BlockedMappingMalformedException
	{
		String mappingPath="./src/main/resources/testJws/MEF_mapping_Modified_OK.mappings";
		String ontologyPath="./src/main/resources/testJws/MEF_ontology_OK.owl";
		String outputPath="./src/test/resources/TestTicket212/mappingModified_16_09_2013.xml";
		IDomainFactory df=DomainFactory.getFactory();
		OntologyAlphabet al = df.getOntologyAlphabet();
		// The parser returns the ontology's assertions and fills the alphabet al that is passed
		// in, which the TBox is given next.
		Set<ITBoxAssertion> ass =DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);	
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for(ITBoxAssertion a:ass){tbox.addAssertion(a);}
					
		// The mapping parser fills blocks as an output parameter, so this list is only populated
		// after getABox returns. The serializer needs it below.
		List<BlockDefinition> blocks=new LinkedList<BlockDefinition>();
		//parse mapping and set dataSourceManager
		NewGAVMappingABox newAbox = MappingParser.getABox(mappingPath, df, tbox, null, blocks);
		// Both lists start empty and are output parameters that translateMappings fills from the
		// ABox's general GAV and blocked mappings.
		List<IOntologyPredicateMapping> opms=new LinkedList<IOntologyPredicateMapping>();
		List<PrimitiveView> pvs=new LinkedList<PrimitiveView>();
		GeneralGAVMapping2IOntologyPredicateMapping.translateMappings(newAbox.getGeneralGAVMappings(), newAbox.getBlockedMappings(), df, tbox,opms,pvs);
		//serialize the mapping in the new format into the XML
		MappingNSSerializer.serialize(opms,pvs, new LinkedList(), new LinkedList(), blocks, newAbox.getDataSourceManager(), outputPath);
		
		// These "OLD" counts describe the parsed input before translation, read from the in-memory
		// ABox.
		System.out.println("OLD:");
		System.out.println("GeneralGAVMappings:"+newAbox.getGeneralGAVMappings().size() );
		System.out.println("blocks:"+blocks.size() );


		// From here on everything is rebuilt from outputPath alone. The data source manager read
		// from the file is handed to the parsers for predicate mappings and primitive views.
		AbstractDataSourceManager adsm=MappingRewriterParser.getDataSourceManager(df, outputPath);
		opms=MappingRewriterParser.getOntologyPredicateMappings(df, outputPath, tbox, adsm);
		List<IOntologyPredicateMapping> blockeds=MappingRewriterParser.getBlockedMappings(df,outputPath);
		// Blocked mappings are appended to opms, so the "NEW" IOntologyPredicateMapping count is
		// ordinary and blocked mappings added together.
		Iterator<IOntologyPredicateMapping> it=blockeds.iterator();
		while(it.hasNext()){
			IOntologyPredicateMapping currentb=it.next();
			opms.add(currentb);
		}
		// blocks and pvs are reassigned to the lists read back from the file, replacing the
		// in-memory ones used for serialization.
		blocks=MappingRewriterParser.getBlockDefinitions(df, outputPath, tbox);
		pvs = MappingRewriterParser.getPrimitiveViews(df, outputPath, tbox, adsm);
		
		System.out.println("\nNEW:");
		System.out.println("IOntologyPredicateMapping:"+opms.size() );
		System.out.println("PrimitiveViews:"+pvs.size() );
		System.out.println("blocks:"+blocks.size() );
	}
}
