/*
 * Reads an ontology from a file under ./dllitea_ontologies/ and computes the deductive closure of
 * its TBox. It copies every inclusion assertion of that closure into a fresh TBox and writes that
 * TBox as OWL under dllitea_ontologies/classified_ontologies/. Both paths are relative to the
 * working directory. The reported time covers only the closure computation, not parsing or
 * writing.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.serializers.DLLiteToOWLTranslator;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.TBoxGraphDeductiveClosureS;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class QuOntoClassification
{
	/**
	 * Static timing fields used only by main, set just around the closure call.
	 */
	private static long startTime;
	private static long endTime;
	private static long time;
	
	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, SparqlUCQLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, OWLOntologyStorageException, PrefixManagerException 
	{
		// Exactly two arguments are required; otherwise only the usage line is printed and nothing
		// is read or written.
		if (args.length != 2)
		{
			System.out.println("USAGE: java -jar quonto-classification.jar <ontology_in.owl> <ontology_out.owl>");
			return;
		}
		
		// The first argument is a bare file name, e.g. "pizza. owl" becomes
		// "./dllitea_ontologies/pizza.owl".
		String inputOntology = new StringBuilder("./dllitea_ontologies/")
				.append(args[0])
				.toString();
		
		// The same name is appended to a fixed base, so the output ontology IRI ends with the
		// input file name.
		String ontologyIRI = new StringBuilder("http://www.co-ode.org/ontologies/")
				.append(args[0])
				.toString();
		
		File documentIRI = new File(new StringBuilder("dllitea_ontologies/classified_ontologies/")
				.append(args[1])
				.toString());
		
		System.out.println("===================================");
		System.out.println("== QuOnto Ontology Classificator ==");
		System.out.println("===================================");
		
		System.out.println("Parsing Ontology");
		
		DomainFactory dom = DomainFactory.getFactory();
		// Unlike the translator, no list is passed here to collect skipped axioms, so they are not
		// reported.
		ITBox tbox =  DLLiteAOwlFunctionalStyleParser.getTBox(dom, inputOntology, null, null, null, null);
		
		TBoxGraphDeductiveClosureS closure = new TBoxGraphDeductiveClosureS();
		
		// Wall-clock milliseconds bracket computeDeductiveClosure alone.
		startTime = System.currentTimeMillis();
		Collection<IInclusionAssertion> dedClosS = closure.computeDeductiveClosure(tbox);
		endTime = System.currentTimeMillis();
		time = endTime - startTime;
		
		// The output holds only the closure's assertions, added one by one; the parsed tbox itself
		// is not written out.
		ITBox new_tbox = dom.getNewTBox();
		
		for(IInclusionAssertion assertion:dedClosS)
		{
			new_tbox.addAssertion(assertion);
		}
		
		DLLiteToOWLTranslator traduttore = new DLLiteToOWLTranslator(new_tbox);
		traduttore.translator(ontologyIRI, documentIRI);

		System.out.println(new StringBuilder("Classification of ontology ")
				.append(args[0])
				.append("\n")
				.toString());
		
		// The value is printed in milliseconds with no unit.
		System.out.println(new StringBuilder("Classification time: ")
				.append(time)
				.toString());

		System.out.println(new StringBuilder("\nClassified Ontology ")
				.append(args[1])
				.append(" created")
				.toString());
		
	}
}
