/*
 * Runs one OWL-to-DL-Lite translation from the command line and prints the resulting TBox to
 * standard output. It first loads the ontology through an OWL API manager, then builds the
 * translator, whose constructor performs the whole translation, and finally reads the TBox back
 * from it. Every checked failure from loading, parsing or translating is declared on main, so any
 * of them ends the program with its stack trace.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.examples;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.translators.owl2dllite.equi.ClassificationException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteATranslator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLOntologyManager;
import org.xml.sax.SAXException;

/**
 * Example of usage 
 *
 */
public class ExampleForMariano {
    
    public static void main(String[] args) throws MalformedURLException, ParserConfigurationException, SAXException, 
    												IOException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {    

	String inputPath = "http://www.co-ode.org/ontologies/pizza/2007/02/12/pizza.owl";
	// Handed to the translator as its third constructor argument, the same position that receives
	// an HTML translation log path in the other examples.
	String outputPath = "/Users/someuser/Desktop/prova_out.html";
	
	DomainFactory dom = DomainFactory.getFactory();
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
	// URI.create throws the unchecked IllegalArgumentException, not a checked exception, when the
	// string is not a valid URI.
	URI physicalURI = URI.create(inputPath);
        manager.loadOntologyFromPhysicalURI(physicalURI);
            
        // The initialization of the object starts the translation.
        OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, inputPath, outputPath, false);
        
        // Get the DL-Lite A TBox
        ITBox tbox = translator.getTBox();
        
        //Print TBox  
        System.out.println(tbox);

	
        
    }

}
