/*
 * Converts an OWL ontology file into a DL-Lite TBox and writes that TBox back out as OWL. The
 * parser gets a list that it fills with axioms it did not take in, and those are printed before
 * the output file is written. No closure is computed. Both paths are used exactly as given on the
 * command line.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class QuOntoOWLTranslator {

	public static void main(String[] args) throws OWLParserException,
			OWLOntologyCreationException, ParsingException,
			IOException, InclusionAssertionException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException, QueryLanguageException, SparqlUCQLanguageException,
			IdCParserException, DCParserException,
			ConstraintMalformedException, OWLOntologyStorageException, PrefixManagerException {

		// Exactly two arguments are required; otherwise the usage text is printed and the program
		// returns without reading anything.
		if (args.length != 2) {
			System.out
					.println("USAGE: java -jar OWL2DLLiteTranslator.jar <ontology_in.owl> <ontology_out.owl>");
			System.out
					.println("USAGE: ontology_in.owl is the source full OWL ontology");
			System.out
					.println("USAGE: ontology_out.owl is the DLLite translator outcome ontology");
			return;
		}

		String inputOntology = args[0];
		// The output ontology IRI is fixed and does not depend on the input file name.
		String ontologyIRI = "http://www.co-ode.org/ontologies/source.owl";
		File documentIRI = new File(args[1]);

		System.out.println("===========================");
		System.out.println("== QuOnto OWL Translator ==");
		System.out.println("===========================");

		System.out.println("Parsing Source Ontology");

		DomainFactory dom = DomainFactory.getFactory();
		// Filled by the parser with the skipped axioms. If it stays empty, only the header below
		// is printed.
		List<String> rej = new LinkedList<String>();
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(dom,
				inputOntology, null, null, rej, null);

		System.out.println("========================");
		System.out.println("== Skipped OWL axioms ==");
		System.out.println("========================");
		for (String s : rej) {
			System.out.println(s);
		}

		// The parsed tbox is serialized directly, so the output holds just what the parser
		// accepted.
		DLLiteToOWLTranslator traduttore = new DLLiteToOWLTranslator(tbox);
		traduttore.translator(ontologyIRI, documentIRI);

		System.out.println(new StringBuilder("\nTranslated ontology ")
				.append(args[1]).append(" file created").toString());

	}
}
