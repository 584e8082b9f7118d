/*
 * Static helpers that wrap the library XML parser to read a mapping file. getABox is the main
 * path: it loads the data source and the general mappings and wraps them with the ontology in a
 * NewGAVMappingABox. It then reads block definitions and blocked mappings from the same file and
 * attaches the blocked ones. Each helper re-reads the file and builds its own data source manager,
 * so no state is shared between calls.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.OBDAGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.xml.sax.SAXException;

public class MappingParser {

	/**
	 * If the caller's blocks list is not null, it receives every block definition read from the
	 * file, appended after what it already holds; the returned ABox holds both general and blocked
	 * mappings.
	 */
	public static NewGAVMappingABox getABox(String mappingFileName, IDomainFactory df, ITBox tbox, Logger log, List<BlockDefinition> blocks) throws MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, SAXException, TermMappingMalformedException {
		
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, mappingFileName);
		IABox abox = OBDAGAVMappingABoxXMLParser.getABox(mappingFileName, df, null, manager, tbox, log);
		// The cast expects the library parser to return an OBDAGAVMappingABox and throws
		// ClassCastException otherwise.
		OBDAGAVMappingABox obdaAbox = (OBDAGAVMappingABox)abox;
		
		// Only the general mappings are carried over; the manager and the ontology are passed to
		// the new ABox.
		NewGAVMappingABox newAbox =  new NewGAVMappingABox(df, obdaAbox.getGeneralGAVMappings(), manager, tbox);
		
		// fills the caller's block list, if given
		getBlockDefinitions(df, mappingFileName, tbox, blocks);
		List<BlockedGAVMapping> bgms = getBlockedGAVMappings(df, mappingFileName);
		
		newAbox.addBlockedMappings(bgms);

		return newAbox;
	}
	
	public static String getDataSourceSchemaName(String mappingFileName) throws SAXException, IOException, SQLException, ClassNotFoundException {
		return OBDAGAVMappingABoxXMLParser.getDataSourceSchema(mappingFileName);
	}
	
	/**
	 * Returns the list read from the file and, when block is not null, also appends it to block,
	 * so a caller can collect the results in its own list.
	 */
	public static List<BlockDefinition> getBlockDefinitions(IDomainFactory df, String mappingFileName, ITBox tbox, List<BlockDefinition> block) throws SAXException, IOException, MappingMalformedException {
		List<BlockDefinition> blocks = OBDAGAVMappingABoxXMLParser.getBlockDefinitions(df, mappingFileName, tbox);
		if (block != null) {
			block.addAll(blocks);
		}
		return blocks;
	}
	
	/**
	 * A new data source manager is created on each call, so these blocked mappings are not tied to
	 * the manager of an ABox built earlier.
	 */
	public static List<BlockedGAVMapping> getBlockedGAVMappings(IDomainFactory df, String mappingFileName) throws SAXException, IOException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, mappingFileName);
		return OBDAGAVMappingABoxXMLParser.getBlockedGAVMappings(df, mappingFileName, manager);
	}
	
}
