/*
 * Translates an OWL ontology read from a local file with the three-argument OWL2DLLiteATranslator
 * constructor and a false flag, then prints the toString of the resulting TBox. Unlike TestMain,
 * which lists alphabet names, this sends the whole TBox text to standard output in one call. Every
 * checked exception declared on main aborts the run.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.equi;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteATranslator;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owl.model.OWLException;
import org.xml.sax.SAXException;

public class TestClass {

	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException, OWL2DLLiteAException, OWLException, OntologyAlphabetException, ClassificationException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException {
		
		IDomainFactory dom = DomainFactory.getFactory();
		// The source is a fixed local file URI, so the run only succeeds where that file exists.
		OWL2DLLiteATranslator translator = new OWL2DLLiteATranslator(dom, "file:/C:/Ontologie/GCC.owl", false);
		ITBox tbox = translator.getTBox();
		System.out.println(tbox.toString());
		
	}

}
