/*
 * Builds a TBox from an ontology file and a constraints file, then parses one mappings file twice
 * and prints each result: first as block definitions read against that TBox, then as blocked GAV
 * mappings without it. All paths are relative to the working directory, so the program has to run
 * from a directory that contains src/main/resources.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.TBoxParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.translators.owl2dllite.equi.ClassificationException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class MappingBlockParserTest {

	/**
	 * main handles none of the checked exceptions the parsing calls can raise, so the first
	 * failure ends the run with the exception's stack trace.
	 */
	public static void main(String[] args)
	throws SAXException, IOException, ParsingException, ParserConfigurationException, OWL2DLLiteAException, 
	OntologyAlphabetException, ClassificationException, UnrecognizedTypeException, UnsupportedLanguageException, 
	InclusionAssertionException, QueryLanguageException, IdCParserException, DCParserException, SimpleOwlParserException, 
	ConstraintMalformedException, MappingMalformedException, TermMappingMalformedException, SQLException, 
	ClassNotFoundException, DataLevelConfigurationException {

		// The one factory instance df is passed to the TBox parse and to both mapping parses.
		IDomainFactory df = DomainFactory.getFactory();

		// The TBox has to exist before the block definitions are parsed, because
		// getBlockDefinitions takes it as an argument; the two trailing arguments are fresh empty
		// lists.
		ITBox tbox =  TBoxParser.getTBox(df, "./src/main/resources/_mef_2011_09_13.owl", "log.txt", 
				"./src/main/resources/_mef_2011_09_13.constraints", new LinkedList<>(),	new LinkedList<>() );
		
		// Unlike the parse below, this one receives the TBox, and its last argument is passed as
		// null.
		List<BlockDefinition> bds = MappingParser.getBlockDefinitions(df, "./src/main/resources/_mef_2011_09_13.mappings", tbox, null);
		for (BlockDefinition bd : bds)
			System.out.println(bd);

		// Reads the same mappings file again as a separate parse; nothing from bds is reused here.
		List<BlockedGAVMapping> bgms = MappingParser.getBlockedGAVMappings(df, "./src/main/resources/_mef_2011_09_13.mappings");
		for (BlockedGAVMapping bgm : bgms)
			System.out.println(bgm);
	}
}
