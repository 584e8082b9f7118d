/*
 * Builds a small TBox by hand, then reads one serialized mapping XML file five times through
 * MappingRewriterParser and prints what each read returns. The domain factory df creates both the
 * TBox predicates and the parsed objects, and the same TBox and data source manager go to the
 * parser calls that take them. The five parser results are stored in static fields and printed
 * first as sizes, then in full. The primitive-view inclusions can only be read after the primitive
 * views, because that call takes the parsed view list as input.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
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

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class BlockMappingSerializerTest2 {
	
	/**
	 * Static holders for the parser results; they are assigned and read only inside main, so each
	 * run fills them afresh.
	 */
	private static List<IOntologyPredicateMapping> opms;
	private static List<IOntologyPredicateMapping> blockeds;
	private static List<BlockDefinition> bds;
	private static List<PrimitiveView> pvs;
	private static List<PrimitiveViewInclusionAssertion> incs;
	private static IMappingDomainFactory df;
	/**
	 * Relative path, resolved against the working directory, so the program must be started from
	 * the module root; every parser call below reads this one file.
	 */
	private final static String mappingPath = "./src/main/resources/blockMappingSerializer/mappingTestSERIALIZED2.xml";
	
	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, SAXException, IOException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQParserException, MappingMalformedException,
			ContractionException, OWLParserException,
			OWLOntologyCreationException,
			InclusionAssertionException, UnsupportedLanguageException,
			QuontoPrestoException, QuontoDatalogException,
			ParserConfigurationException, PrimitiveViewMalformedException,
			MappingRewriterStructureException, DOMException,
			OntologyPredicateMappingMalformedException,
			TermMappingMalformedException,
			PrimitiveInclusionMalformedException,
			BlockedMappingMalformedException, MappingRewriterException,
			DataLevelConfigurationException, DataLevelSQLError,
			InterruptedException, QuOntoReformulatorException,
			ViewProjectionMalformedException {
		// The factory is stored in the static field before anything else because every predicate,
		// assertion, TBox and parser call below depends on it.
		df = new MappingDomainFactory();
		AtomicConcept concept = df.getAtomicConcept("persona");
		AtomicRole role = df.getAtomicRole("ama");
		ConceptAttribute attribute = df.getConceptAttribute("nataIl");
		// Each assertion includes a predicate in itself, which is trivially true; its visible
		// effect is to put the three predicates into the TBox that the parser calls receive.
		ITBoxAssertion isa = df.getInclusionAssertion(concept, concept);		
		ITBoxAssertion isa1 = df.getInclusionAssertion(role, role);
		ITBoxAssertion isa2 = df.getInclusionAssertion(attribute, attribute);		
		ITBox tbox = df.getNewTBox();
		tbox.addAssertion(isa);
		tbox.addAssertion(isa1);
		tbox.addAssertion(isa2);
		
		System.out.println("----TBox:----");
		System.out.println(tbox);
		System.out.println();
		
		// The data source manager is built over the same factory and handed to the two parser
		// calls that take one, the mapping read and the primitive-view read.
		AbstractDataSourceManager adsm = new NoDatabaseDataSourceManager(df);
		// Mappings and block definitions are checked against tbox; blocked mappings need only the
		// factory and the path.
		opms = MappingRewriterParser.getOntologyPredicateMappings(df, mappingPath, tbox, adsm);
		blockeds = MappingRewriterParser.getBlockedMappings(df, mappingPath);
		bds = MappingRewriterParser.getBlockDefinitions(df, mappingPath, tbox);
		pvs = MappingRewriterParser.getPrimitiveViews(df, mappingPath, tbox, adsm);
		// Must follow the primitive-view read: the inclusions are built from pvs, so reordering
		// these lines would pass a null list.
		incs = MappingRewriterParser.getPrimitiveViewsInclusions(df, pvs, mappingPath);
		
		// Sizes come first so the counts can be checked before the full toString dumps below.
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
