/*
 * Command-line entry point that derives new assertions from probe output and writes them out in
 * two forms. First it writes inclusion and disjointness assertions into two temporary ontology
 * files, merges them into the requested EBox file and deletes the temporaries. Then it rewrites
 * the mapping file twice, adding inclusions and then disjointness between primitive views. A
 * single ZqlParser instance is shared by all five generator and translator calls. Any of the
 * listed checked exceptions stops the chain at that step, prints its stack trace and ends the
 * process with status 1.
 */
package it.uniroma1.dis.mastro.probeElements;

import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ParseException;
import it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql.ZqlParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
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

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class EBoxAndMappingInclDisjCreator {
	public static void main(String[] args) {
		// Exactly eight positional arguments are required; the exception thrown here is outside
		// the try block, so it is not caught by the handlers below.
		if (args.length != 8) {
			System.out
					.println("Usage: java -jar EBoxAndMappingCreator.jar "
							+ "ontology.owl mappings.xml mappingsOrderFile.txt mappings-mr.xml "
							+ "probeOutputXml.xml "
							+ "outputEBox.owl outputOntologyIRI "
							+ "outputMappings-mr.xml");
			throw new UnsupportedOperationException("Missing input file parameter... terminating");
		}

		// Argument order must match the usage text: source ontology, mappings, mappings order
		// file, mapping file to extend, probe output, EBox output, output ontology IRI, extended
		// mapping output.
		String ontologyPath = args[0];
		String mappingPath = args[1];
		String mappingsOrderFilePath = args[2];
		String IOntologyPMappingFilePath = args[3];
		String probeOutputXml = args[4];
		String eBoxAssertionFile = args[5];
		String outputOntologyIRI = args[6];
		String NewIOntologyPMappingFilePath = args[7];

		try {
			ZqlParser parser = new ZqlParser();

			// These relative paths resolve against the working directory, so the two intermediate
			// ontologies land wherever the program is launched.
			String eBoxAssertionFileInclusion = "./EBox_Inclusion.owl";
			String eBoxAssertionFileDisjointness = "./EBox_Disjointness.owl";
			
			InclusionGenerator.generateInclusions(parser, ontologyPath, mappingPath, mappingsOrderFilePath,
					probeOutputXml, outputOntologyIRI, eBoxAssertionFileInclusion);
			
			System.out.println("Inclusions generated...");

			DisjointnessGenerator.generateDisjointness(parser, ontologyPath, mappingPath, mappingsOrderFilePath,
					probeOutputXml, outputOntologyIRI, eBoxAssertionFileDisjointness);
			
			System.out.println("Disjointness generated...");
			
			// The merge reads both intermediate files, so it must run after both generators have
			// written them and before they are deleted.
			InclusionGenerator.mergeAndSerializeEbox(
				eBoxAssertionFileInclusion, 
				eBoxAssertionFileDisjointness,
				eBoxAssertionFile,
				outputOntologyIRI);
			
			System.out.println("EBox serialized...");
			
			// delete the two partial EBoxes
			File fileIncl = new File(eBoxAssertionFileInclusion);
			File fileDisj = new File(eBoxAssertionFileDisjointness);
			// File.delete returns false instead of throwing when removal fails, and the result is
			// not checked, so the run continues either way.
			fileIncl.delete();
			fileDisj.delete();
			
			// Reads the mapping file given as the fourth argument and writes the extended version
			// to the eighth-argument path.
			InclusionTranslator.translateInclusions(parser, ontologyPath, mappingPath, IOntologyPMappingFilePath,
					NewIOntologyPMappingFilePath, mappingsOrderFilePath, probeOutputXml);

			System.out.println("Inclusions between PrimitiveViews generated...");

			// Input and output are the same path here, so this step builds on the mappings the
			// inclusion translation just wrote and must run after it.
			DisjointnessTranslator.translateDisjointness(parser, ontologyPath, mappingPath,
					NewIOntologyPMappingFilePath, NewIOntologyPMappingFilePath, mappingsOrderFilePath,
					probeOutputXml);

			System.out.println("Disjointness between PrimitiveViews generated...");

			System.out.println("New mapping file serialized");

			System.out.println("Process completed!");
			// Returning skips the System.exit(1) below, so the process ends normally.
			return;
		
		} catch (DOMException e) {
			// Every handler below does the same thing: print the trace and fall through to the
			// exit.
			e.printStackTrace();

		} catch (OWLParserException e) {
			e.printStackTrace();

		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();

		} catch (OWLOntologyStorageException e) {
			e.printStackTrace();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();

		} catch (SAXException e) {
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

		} catch (MappingMalformedException e) {
			e.printStackTrace();

		} catch (DataLevelConfigurationException e) {
			e.printStackTrace();

		} catch (SQLException e) {
			e.printStackTrace();

		} catch (DataLevelSQLError e) {
			e.printStackTrace();

		} catch (TermMappingMalformedException e) {
			e.printStackTrace();

		} catch (ParseException e) {
			e.printStackTrace();

		} catch (PrimitiveViewMalformedException e) {
			e.printStackTrace();

		} catch (MappingRewriterStructureException e) {
			e.printStackTrace();

		} catch (OntologyPredicateMappingMalformedException e) {
			e.printStackTrace();

		} catch (BlockedMappingMalformedException e) {
			e.printStackTrace();

		} catch (PrimitiveInclusionMalformedException e) {
			e.printStackTrace();

		} catch (ViewProjectionMalformedException e) {
			e.printStackTrace();
		
		} catch (PrimitiveDisjointnessMalformedException e) {
			e.printStackTrace();
		
		}
		// Reached only after one of the caught exceptions, so any failure in the chain yields exit
		// status 1.
		System.exit(1);
	}
}
