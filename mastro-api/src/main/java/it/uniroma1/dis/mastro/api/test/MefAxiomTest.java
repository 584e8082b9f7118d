/*
 * Loads an ontology from three resource files and prints what it says about the concept "Atto":
 * first its asserted super- and sub-concepts, then its inferred super-concepts once the deductive
 * closure has been computed. All three lists ask for the reasoner's functional-style syntax. The
 * paths are relative to the working directory, so the program only finds its files when started
 * where ./src/main/resources resolves. main declares every checked failure, so any error ends the
 * run with a stack trace.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.FileNotFoundException;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

public class MefAxiomTest {

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, FileNotFoundException, ClassCastException, ParserConfigurationException, InstantiationException, IllegalAccessException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, OBDAReasonerException {

		IMastroOntologyAPI onto = new MastroAPI();
		// Files are passed in the order OWL, constraints, mappings, the same order
		// MastroCommandLine uses.
		onto.createOntology("./src/main/resources/mef_20110617.owl", "./src/main/resources/no-constraint.constraints", "./src/main/resources/no-mapping-local.mappings");
		
		// Asserted super- and sub-concepts are printed before the closure is computed, so they
		// show only what the ontology states directly.
		for (String s: onto.getAssertedSuperConcepts("Atto", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
			// Entries are printed in the order the API returns them; nothing is sorted.
			System.out.println("SUPER: " + s);
		}

		for (String s: onto.getAssertedSubConcepts("Atto", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
			System.out.println("SUB:   " + s);
		}
		
		// Inferred super-concepts are read only after computeDeductiveClosure has run.
		onto.computeDeductiveClosure();
		
		for (String s: onto.getInferredSuperConcepts("Atto", MastroIntensionalReasoner.FUNCTIONAL_STYLE_SYNTAX)) {
			System.out.println(s);
		}
}
}
