/*
 * Launches a MappingRewriterTaskManager on a fixed query file, ontology, mapping file and log
 * file, then returns and leaves the started manager to do the work.
 */
package it.uniroma1.dis.mastro.api.thread;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.coode.owlapi.functionalparser.ParseException;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class ThreadTestMappingRewriter {

	/**
	 * Every checked exception of setup is declared rather than handled, so any failure while
	 * building the manager ends main with a stack trace.
	 */
	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, DOMException, OWLParserException, OWLOntologyCreationException, ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, MappingRewriterStructureException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, PrimitiveInclusionMalformedException, DataLevelConfigurationException, ParseException, InclusionAssertionException, OntologyAlphabetException, UnsupportedLanguageException, BlockedMappingMalformedException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		// All four paths are relative, so they resolve against the working directory and only work
		// when the program is started from a directory that contains src/main/resources.
		String filequery="./src/main/resources/kr12Test/queryKR3011.xml";

		String fileOnto="./src/main/resources/kr12Test/OntologyMEFPortion20111124.owl";

		String fileMapping="./src/main/resources/kr12Test/mappingkr2811_Block_SINGLE.xml";

		String fileLog="./src/main/resources/kr12Test/LOG_MappingRewriter_KR_0212_Q3_x_SINGLE.txt";

		// 7200000L is two hours in milliseconds; the four trailing booleans are passed as given,
		// and their effect lies in MappingRewriterTaskManager's constructor.
		MappingRewriterTaskManager task = new MappingRewriterTaskManager(filequery,fileOnto,fileMapping,7200000L, fileLog, false, true, true,false);
		// main ends right after start and does not wait for the manager to finish.
		task.start();

	}

}
