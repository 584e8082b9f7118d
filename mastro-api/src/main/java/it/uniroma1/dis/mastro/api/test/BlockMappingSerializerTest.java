/*
 * Reads a serialized mapping XML file together with an OWL ontology and prints what the mapping
 * parser extracts from it: ontology predicate mappings, blocked mappings, block definitions,
 * primitive views and inclusions between primitive views. The TBox is built first from the
 * ontology file, using the mapping factory's alphabet, and it is handed to the parser calls that
 * take it. A data source manager with no database behind it is passed to the calls that build
 * predicate mappings and primitive views. Inclusions are parsed from the already parsed primitive
 * views, so that call has to come after them. Counts are printed first, then each list's string
 * form.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Every parsed result sits in a static field, and main is the only method that writes these
 * fields.
 */
public class BlockMappingSerializerTest {
	
	/**
	 * Filled in main before any mapping is parsed; it goes to the parse calls for predicate
	 * mappings, block definitions and primitive views.
	 */
	private static ITBox tbox;
	private static List<IOntologyPredicateMapping> opms;
	/**
	 * Read from the XML with only the factory and the path, without the TBox or the data source
	 * manager.
	 */
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	/**
	 * Inclusions between primitive views, parsed against the pvs list.
	 */
	private static List<PrimitiveViewInclusionAssertion> incs;
	/**
	 * Acts as the mapping factory and also supplies the ontology alphabet and the new TBox.
	 */
	private static IMappingDomainFactory df;
	
	/**
	 * Both paths are relative to the working directory; each of the five parser calls receives
	 * this mapping path on its own.
	 */
	private final static String mappingPath ="./src/main/resources/blockMappingSerializer/mappingTestSERIALIZED.xml";
    private final static String ontologyPath = "./src/main/resources/NewPrestoMapArticle/ontologykr2012_05_14.owl";

	
	
	/**
	 * Every checked exception from ontology parsing, mapping parsing and the data level is
	 * declared rather than caught, so the first failure stops the run before any count is printed.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, SAXException, IOException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException, MappingMalformedException, ContractionException, OWLParserException, OWLOntologyCreationException, InclusionAssertionException, UnsupportedLanguageException, QuontoPrestoException, QuontoDatalogException, ParserConfigurationException, PrimitiveViewMalformedException, MappingRewriterStructureException, DOMException, OntologyPredicateMappingMalformedException, TermMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, MappingRewriterException, DataLevelConfigurationException, DataLevelSQLError, InterruptedException, QuOntoReformulatorException, ViewProjectionMalformedException{
		
		df = new MappingDomainFactory();
		
		 // The alphabet comes from the mapping factory, so the TBox and the parsed assertions
		 // share it.
		 OntologyAlphabet al =  df.getOntologyAlphabet();
	        Set<ITBoxAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al);
	        tbox = df.getNewTBox();
	        tbox.setAlphabet(al);
	        for (ITBoxAssertion a : ass) {
	            tbox.addAssertion(a);
	        }
	    // Built from the same factory; only the predicate mapping and primitive view calls receive
	    // it.
	    AbstractDataSourceManager adsm = new NoDatabaseDataSourceManager(df);
		
		opms =  MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
		// pvs must already be filled here, because the inclusions are parsed against it; moved
		// above the primitive view call, this line would pass the static field's initial null.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		// The five sizes are printed as a summary before the full contents of each list.
		System.out.println("Mappings:" + opms.size());
		System.out.println("BlockedMappings:" + blockeds.size());
		System.out.println("Blocks:" + bds.size());
		System.out.println("PrimitiveViews:" + pvs.size());
		System.out.println("Inclusions:" + incs.size());
		
		System.out.println("Mappings:" + opms);
		System.out.println("BlockedMappings:" + blockeds);
		System.out.println("Blocks:" + bds);
		System.out.println("PrimitiveViews:" + pvs);
		System.out.println("Inclusions:" + incs);
		
	}

}
