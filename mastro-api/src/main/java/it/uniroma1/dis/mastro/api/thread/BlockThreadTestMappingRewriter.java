/*
 * Runs one block mapping rewriter batch over a fixed query file, ontology, mapping file and log
 * path. It builds a BlockMappingRewriterTaskManager, whose constructor does all loading and query
 * parsing, and then starts it. main returns at once, and the manager's thread carries on running
 * the queries.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class BlockThreadTestMappingRewriter {

	public static void main(String[] args) throws ParsingException,
			ClassNotFoundException, SQLException, DOMException,
			OWLParserException, OWLOntologyCreationException,
			ParserConfigurationException, SAXException, IOException,
			OntologyPredicateMappingMalformedException,
			MappingRewriterStructureException,
			PrimitiveViewMalformedException, MappingMalformedException,
			TermMappingMalformedException, UnrecognizedTypeException,
			PrimitiveInclusionMalformedException,
			DataLevelConfigurationException, InclusionAssertionException,
			OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {

		// The paths are relative to the working directory, so the program has to be launched from
		// the module root for the files to be found.
		String filequery = "./src/main/resources/kr12Test/queryKR3011.xml";
		String fileOnto = "./src/main/resources/kr12Test/OntologyMEFPortion20111124.owl";
		String fileMapping = "./src/main/resources/kr12Test/mappingkr3011.xml";
		String fileLog = "./src/main/resources/kr12Test/LOG_MappingRewriter_KR_3011_BLOCK.txt";

		// The positional arguments give a per-query timeout of 7200000 ms, which is two hours,
		// then the log file. The booleans follow that: polynomialCleaning false, optimization
		// true, contraction false and writeResult true.
		BlockMappingRewriterTaskManager task = new BlockMappingRewriterTaskManager(
				filequery, fileOnto, fileMapping, 7200000, fileLog, false,
				true, false, true);
		// Any checked exception from loading propagates out of main before this line, so no thread
		// starts. Otherwise the JVM stays alive until the manager thread finishes every task.
		task.start();
	}
}
