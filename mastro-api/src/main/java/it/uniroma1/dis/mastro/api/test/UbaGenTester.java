/*
 * Parses a TBox from an OWL document, builds a direct-mapping ABox over it from a properties file,
 * and loads that ABox with membership assertions. The assertions are parsed from every file in a
 * directory of generated data. The parsed TBox is needed both to build the ABox and to parse each
 * data file, so it must come first. Counts are printed for each file and in total.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class UbaGenTester {

	public static void main(String[] args) throws OWLParserException, OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, SparqlUCQLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, DataLevelSQLError, DataLevelConfigurationException, SQLException, ClassNotFoundException, ValueTypeMismatchException {
		
		IDomainFactory dom = DomainFactory.getFactory();
		String inputOntology = "./src/main/resources/uba/univ-bench.xml";
		String aboxesPath = "/Users/otheruser/wp_2011_02_17/uba-gen/out/lubm20";

		//parse TBox
		List<String> rej = new LinkedList<String>();
		// rej is an empty list handed to the parser, and the other optional arguments are passed
		// as null.
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(dom, inputOntology, null, null, rej, null);
		System.out.println(tbox);

		//get ABox
		Properties prop = new Properties();
		FileInputStream propIn = new FileInputStream(new File("./src/main/resources/uba/abox.properties"));
		// The finally block closes the stream even when load throws.
		try {
			prop.load(propIn);
		} finally {
			propIn.close();
		}
		// The ABox is tied to this TBox and configured from the loaded properties.
		IABox abox = dom.getDirectMappingABox(tbox, prop);

		
		//add generated ABox assertion
		System.out.println("Adding assertions...");
		// listFiles returns null when the path is not a readable directory, and the loop below
		// would then throw a NullPointerException. Every entry is passed to the parser, in no
		// guaranteed order.
		File[] aboxes = new File(aboxesPath).listFiles();
		int total = 0;
		for(File aboxFile : aboxes) {
			System.out.print("Adding assertions from " + aboxFile + "... ");
			// Each file is parsed against the TBox, and its assertions come back as a set, so
			// duplicates within one file are counted once.
			Set<IMembershipAssertion> ass = DLLiteAOwlFunctionalStyleParser.parse(aboxFile.getAbsolutePath(), tbox);
			int count = 0;
			for (IMembershipAssertion ma : ass) {
				abox.addMembershipAssertion(ma);
				count ++;
			}
			System.out.println(count + " assertions added");
			// total adds up the per-file counts. For example, files yielding 100 and 250
			// assertions give 350.
			total += count;
		}
		System.out.print("Total assertions: " + total);
	}

	
}
