/*
 * Command-line entry that takes four paths and parses the ontology into a TBox. It then parses the
 * mapping file against that TBox into an ABox. Finally it calls ProbeInputManager.createQueryFile
 * to write the SQL text file and the XML ordering file.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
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
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;

import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.xml.sax.SAXException;

public class ProbeInputQueryCreator {

	public static void main(String[] args) {
		
		String ontologyPath;
		String mappingFileName;
		String outputQueries;
		String mappingsOrderFile;
		
		// Exactly four arguments are required; otherwise a usage line is printed and an unchecked
		// exception ends main without reaching System.exit.
		if (args.length!=4) {
			System.out.println("Usage: java -jar probeInputQueryCreator.jar ontology.owl mappings.xml outputQueries.txt outputMappingsOrderFile.txt");
			throw new UnsupportedOperationException("Missing input file parameter... terminating");
		} else {
			ontologyPath = args[0];
			mappingFileName = args[1];
			outputQueries = args[2];
			mappingsOrderFile = args[3];
		}
		
		// Each checked failure is caught and its stack trace is printed; a failed run then ends
		// with exit status 1.
		try {
			IDomainFactory df = DomainFactory.getFactory();
			OntologyAlphabet al = df.getOntologyAlphabet();
			
			Set<ITBoxAssertion> ass =  DLLiteAOwlFunctionalStyleParser.parse(ontologyPath, al); 
			ITBox tbox = df.getNewTBox();
			// The alphabet given to the ontology parser is attached before the assertions are
			// added, so the TBox uses that same symbol set.
			tbox.setAlphabet(al);
			for(ITBoxAssertion assertion: ass) {
				tbox.addAssertion(assertion);
			}
			
			System.out.println("TBox parsed...");
			
			List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
			// The fourth argument is null and the block list starts empty.
			NewGAVMappingABox newAbox = MappingParser.getABox(mappingFileName, df, tbox, null, blocks);
			
			System.out.println("ABox parsed...");
			
			// The third argument is the text file of SQL bodies and the fourth the XML file of
			// mapping IDs with their 1-based positions.
			ProbeInputManager.createQueryFile(newAbox, outputQueries, mappingsOrderFile);
			
			System.out.println("Query file correctly created!");
			System.out.println("Process completed!");
			// Returning here skips the System.exit(1) that only failed runs reach.
			return;
			
		} catch (OWLParserException e) {
			e.printStackTrace();
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InclusionAssertionException e) {
			e.printStackTrace();
		} catch (UnrecognizedTypeException e) {
			e.printStackTrace();
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
		} catch (UnsupportedLanguageException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (MappingMalformedException e) {
			e.printStackTrace();
		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (TermMappingMalformedException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

}
