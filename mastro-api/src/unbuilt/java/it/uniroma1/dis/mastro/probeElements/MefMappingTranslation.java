/*
 * Converts a mapping file into the XML mapping format and checks the result by reading it back.
 * main loads a functional-syntax OWL ontology into a fresh TBox and parses the mapping file
 * against that TBox into a GAV mapping ABox plus block definitions. It translates the general GAV
 * mappings into ontology predicate mappings and primitive views, then serializes them with the
 * ABox's data source manager to the output file. It prints the source-side counts, re-parses the
 * written file with MappingRewriterParser and prints the counts found there, so the two groups of
 * output can be compared.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.serializers.OntologyPredicateMappingSerializer;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MefMappingTranslation {

	public static void main(String[] args) throws OWLParserException,
			OWLOntologyCreationException, ParseException, IOException,
			InclusionAssertionException, UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException,
			ClassNotFoundException, MappingMalformedException,
			DataLevelConfigurationException, SQLException, DataLevelSQLError,
			SAXException, TermMappingMalformedException,
			MappingRewriterStructureException, ParserConfigurationException,
			DOMException, OntologyPredicateMappingMalformedException,
			PrimitiveViewMalformedException, BlockedMappingMalformedException {
		
		String inputMapping="./src/main/resources/probeElements/MEF_mapping21-11-2012Modified.mappings";
		String inputOntology="./src/main/resources/probeElements/MEFontology21-11-2012.owl";
		String outputMapping="./src/main/resources/probeElements/MEF_NewMapping21-11-2012Modified.xml";
		
		IDomainFactory df = new DomainFactory();
		// The same alphabet object is passed to the ontology parser and set on the TBox, so
		// predicates recorded in it during parsing are visible through the TBox.
		OntologyAlphabet al = df.getOntologyAlphabet();
		
		Set<ITBoxAssertion> ass =DLLiteAOwlFunctionalStyleParser.parse(inputOntology, al);
		ITBox tbox = df.getNewTBox();
		tbox.setAlphabet(al);
		for (ITBoxAssertion a: ass){
			tbox.addAssertion(a);
		}
		
		// The list starts empty and is passed to getABox, which fills it; the serializer receives
		// the same instance, and the OLD count is taken from it.
		List<BlockDefinition> blocks =new LinkedList<BlockDefinition>();
		NewGAVMappingABox newAbox = MappingParser.getABox(inputMapping, df, tbox, null,blocks);
		
		// Both lists start empty and are filled by translateMappings as output parameters.
		List<IOntologyPredicateMapping> opms = new LinkedList<IOntologyPredicateMapping>();
		List<PrimitiveView> pvs = new LinkedList<PrimitiveView>();
		GeneralGAVMapping2IOntologyPredicateMapping.translateMappings(newAbox.getGeneralGAVMappings(), df, tbox, opms, pvs);
		
		// The two empty lists fill serializer slots this run has no content for. The output file
		// must be completely written here, because everything after this call reads it back.
		OntologyPredicateMappingSerializer.serialize(opms, pvs,
				new LinkedList(), new LinkedList(),blocks,
				newAbox.getDataSourceManager(), outputMapping);
	
		
		System.out.println("OLD:");
		System.out.println("GeneralGAVMappings:"
				+ newAbox.getGeneralGAVMappings().size());
		System.out.println("blocks:"
				+ blocks.size());
		
		
		AbstractDataSourceManager adsm = MappingRewriterParser.getDataSourceManager(df, outputMapping);
		opms = MappingRewriterParser.getOntologyPredicateMappings(df, outputMapping, tbox, adsm);
		// Blocked mappings are read separately and appended to opms. The NEW count therefore
		// includes them, while the OLD side reports general GAV mappings.
		List<IOntologyPredicateMapping> blockeds = MappingRewriterParser.getBlockedMappings(df, outputMapping);
		Iterator<IOntologyPredicateMapping> it = blockeds.iterator();
		while(it.hasNext()){
			IOntologyPredicateMapping currentb = it.next();
			opms.add(currentb);
		}
		// blocks and pvs are reassigned to the values re-read from the file, so the counts printed
		// below describe the written XML and not the in-memory translation.
		blocks = MappingRewriterParser.getBlockDefinitions(df, outputMapping, tbox);
		pvs = MappingRewriterParser.getPrimitiveViews(df, outputMapping, tbox, adsm);
		
		System.out.println("\nNEW:");
		System.out.println("IOntologyPredicateMapping:"
				+ opms.size());
		System.out.println("PrimitiveViews:"
				+ pvs.size());
		System.out.println("blocks:"
				+ blocks.size());
		
	}

}
