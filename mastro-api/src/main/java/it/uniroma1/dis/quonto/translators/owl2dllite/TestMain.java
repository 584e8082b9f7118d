/*
 * Loads an OWL ontology from a fixed web address through OWL2DLLiteATranslator, which also
 * receives a log file name and a boolean flag. It then prints every concept name, role name and
 * concept attribute name in the alphabet of the resulting TBox, one per line with a kind prefix.
 * Every checked exception from translation or alphabet access is declared on main, so any failure
 * ends the run with a stack trace instead of being handled.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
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

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.model.OWLException;
import org.xml.sax.SAXException;

public class TestMain {

	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {
		
		IDomainFactory dom = DomainFactory.getFactory();
		OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, "http://www.co-ode.org/ontologies/pizza/2007/02/12/pizza.owl", "LogOWL2DL.html", true);
		
		// The TBox is fetched once and its alphabet is queried three times; the output order
		// within each kind follows the iteration order of the returned name collection.
		ITBox tbox = translator.getTBox();
		for(String con : tbox.getAlphabet().getConceptNames()){
			System.out.println("Concept: "+con);
		}
		for(String role : tbox.getAlphabet().getRoleNames()){
			System.out.println("Role: "+role);
		}
		for(String attribute : tbox.getAlphabet().getConceptAttributeNames()){
			System.out.println("Concept atribute: "+attribute);
		}
		
	}

}
