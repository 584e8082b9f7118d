/*
 * Command-line run that loads an ontology, its mappings and its constraints through the Mastro
 * API. For each denial constraint of the TBox, it writes three lines to a UTF-8 text file: the
 * denial, its consistency-check union of conjunctive queries, and that union after expansion
 * against the ontology. It also prints a running index and the denial to standard output.
 */
package it.uniroma1.dis.mastro.gui;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.gui.utils.EmptyConjunctiveQueryException;
import it.uniroma1.dis.mastro.gui.utils.EmptyPredicateException;
import it.uniroma1.dis.mastro.gui.utils.FunctArgumentException;
import it.uniroma1.dis.mastro.gui.utils.PredicateNotExistsException;
import it.uniroma1.dis.mastro.gui.utils.SyntaxException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Properties;

public class ProveDenials {

	public static void main(String[] args) throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, PredicateNotExistsException, FunctArgumentException, TermMappingMalformedException, SyntaxException, MappingMalformedException, UnsupportedLanguageException, EmptyPredicateException, EmptyConjunctiveQueryException, FileNotFoundException, UnsupportedEncodingException {
		String tboxFile = "/Users/sampleuser/Desktop/mef1/tbox.owl";
		String mappingFile = "/Users/sampleuser/Desktop/mef1/mappings.xml";
		String constraintFile = "/Users/sampleuser/Desktop/mef1/constraints.txt";
		// Starts from the library's default configuration and overrides only the three input-file
		// keys, so every other setting keeps its default value.
		Properties prop = MastroConfigurationLoader.getDefaults();
		prop.setProperty("input.file.tbox", tboxFile);
		prop.setProperty("input.file.mappings", mappingFile);
		prop.setProperty("input.file.constraints", constraintFile);
		// The reasoner reads the TBox, mappings and constraints from the file paths set in these
		// properties.
		MastroAPI reasoner = new MastroAPI(prop);
		IOntology onto = reasoner.getOntology();
		// PrintWriter creates or truncates the output file, so each run replaces the previous
		// listing.
		PrintWriter writer = new PrintWriter("/Users/sampleuser/Desktop/ontoDenials.txt", "UTF-8");
		DenialConstraint[] denials = onto.getTbox().getDenialConstraints();
		int i = 0;
		for (DenialConstraint d : denials) {
			writer.println("DENIAL: " + d);
			IUnionOfConjunctiveQueries cccq = d.getConsistencyCheckUcq();
			writer.println("CONSISTENCY CHECK: " + cccq);
			// i numbers the denials from 0 in array order, matching the order of the blocks
			// written to the file.
			System.out.println(i + " " + d);
			// The same union object is printed before and after this call, so the EXPANDED line
			// shows whatever expand changed in place.
			cccq.expand(onto);
			i++;
			writer.println("EXPANDED DENIAL: " + cccq);
			for (IConjunctiveQuery cq : cccq.getConjunctiveQueries()) {
				cq.getConjunctedAtoms();
				new LinkedList<String>();
			}
		}
		writer.close();
	}

}
