/*
 * Loads the ontology from the same three files as MefAxiomTest. It then computes the TBox
 * deductive closure and prints the number of inclusion assertions in it, with the time taken. The
 * work is done on the underlying TBox rather than through the API interface, because only the TBox
 * call returns the closure as a collection that can be counted.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

public class MefTBoxClosureTest {

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, FileNotFoundException, ClassCastException, ParserConfigurationException, InstantiationException, IllegalAccessException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, OBDAReasonerException, InclusionAssertionException {

		IMastroOntologyAPI onto = new MastroAPI();
		onto.createOntology("./src/main/resources/mef_20110617.owl", "./src/main/resources/no-constraint.constraints", "./src/main/resources/no-mapping-local.mappings");

		// The cast only holds because onto was created as a MastroAPI just above; another
		// implementation would fail here with a ClassCastException.
		IOntology ontology = ((MastroAPI)onto).getOntology();
		ITBox tbox = ontology.getTbox();
		
		// The timing wraps only computeDeductiveClosure. Ontology loading above is excluded.
		// Wall-clock milliseconds are measured, so very short runs may report 0.
		long t = System.currentTimeMillis();
		// Unlike onto.computeDeductiveClosure in MefAxiomTest, this returns the closure, so its
		// size can be read.
		Collection<IInclusionAssertion> tbc = tbox.computeDeductiveClosure();
		// t is reused: it first holds the start time and after this line the elapsed time.
		t = System.currentTimeMillis() - t;

		// SIZE is the number of inclusion assertions in the computed closure.
		System.out.println("SIZE: " + tbc.size() + " in " + t + " ms");

		
}
}
