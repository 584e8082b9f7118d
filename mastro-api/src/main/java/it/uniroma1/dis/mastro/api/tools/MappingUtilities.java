/*
 * Command-line tool that loads an ontology, its mappings and its constraints from three fixed
 * files in the working directory, then runs one mapping check chosen by a single argument. main
 * validates the argument, and each option calls getOntology, which checks that all three files
 * exist and builds the ontology through MastroAPI. The result goes to a MappingTester routine.
 * getOntology reports problems on standard output and returns null instead of throwing when a file
 * is missing or on class-loading and SQL failures, so each option skips its work when it gets
 * null.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

public class MappingUtilities {
	
	
	
	private static final String ontoFile = "./ontology.owl";
	
	private static final String mapFile = "./ontology.mappings";
	
	private static final String constrFile = "./ontology.constraints";
	
	//names of files that, if existing in the local directory,
	//will be used to load the ontology
	
	private static IMastroOntologyAPI getOntology() throws OBDAReasonerException {
		// The paths are relative, so the files are looked up in the process's working directory.
		File of = new File(ontoFile);
		File mf = new File(mapFile);
		File cf = new File(constrFile);
		System.out.println("Loading OWL file: " + ontoFile);
		// Files are checked in the order ontology, mappings, constraints; the first missing one
		// ends the load with null, so files after it are never reported.
		if (!of.exists()) {
			System.out.println("Missing ontology specification " + ontoFile +" file in local directory");
			return null;
		}
		System.out.println("Loading mapping file: " + mapFile);
		if (!mf.exists()) {
			System.out.println("Missing mapping specification " + mapFile +" file in local directory");
			return null;
		}
		System.out.println("Loading constraints file: " + constrFile);
		if (!cf.exists()) {
			System.out.println("Missing constraints specification " + constrFile +" file in local directory");
			return null;
		}
		
	     IMastroOntologyAPI mastro = new MastroAPI();
	     try {
	    	 // Arguments go in the order ontology, constraints, mappings, which differs from the
	    	 // order the files were checked above; exceptions other than the two caught here
	    	 // propagate to main.
	    	 mastro.createOntology(ontoFile, constrFile, mapFile, false);
	     } catch (ClassNotFoundException e) {
	    	 System.out.println("Class not found exception: " + e.getMessage());
	    	 e.printStackTrace();
	    	 return null;
	     } catch (SQLException e) {
	    	 System.out.println("SQL exception: " + e.getMessage());
	    	 e.printStackTrace();
	    	 return null;
	     }
	     return mastro;
	}
	
	/**
	 * @throws OBDAReasonerException 
	 * @throws DataLevelSQLError 
	 * @throws ConstraintMalformedException 
	 */
	public static void main(String[] args) throws QuontoSystemErrorException, MastroException, OntologyAlphabetException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, IOException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, ConstraintMalformedException, OBDAReasonerException {
		System.out.println("Mastro - Mapping Utilities v1.0.0");
		// Any argument count other than exactly one prints the usage text and exits.
		if (args.length != 1) {
			System.out.println("Usage:");
			System.out.println("java -jar mastro.jar it.uniroma1.dis.mastro.api.tools.MappingUtilities <option>");
			System.out.println("\nOptions:");
			System.out.println("parse - parse the mapping file");
			System.out.println("stats - computes mapping statistics (body eval time, body result set size)");
			System.out.println("check - checks all mapping assertions");
			System.out.println("funct - performs functor overloading checks");
			return;
		}
				
		// Option names are matched case-insensitively; an unrecognised option falls through every
		// branch, and the program ends after printing only the banner.
		if (args[0].equalsIgnoreCase("parse")) {
			// parse has no step of its own: loading the ontology parses the files and reports
			// failures, and the returned API object is discarded.
			getOntology();	
			return;
		}
		
		if (args[0].equalsIgnoreCase("stats")) {
			IMastroOntologyAPI mastro = getOntology();
			if (mastro != null) {
				MappingTester.getMappingStatistics(mastro);
			}
			return;
		}
		
		if (args[0].equalsIgnoreCase("check")) {
			IMastroOntologyAPI mastro = getOntology();
			if (mastro != null) {
				MappingTester.verifyMappings(mastro);
			}
			return;
		}
		
		if (args[0].equalsIgnoreCase("funct")) { 
			IMastroOntologyAPI mastro = getOntology();
			if (mastro != null) {
				Collection<MappingFunctorDescription> mfds = MappingTester.extractFunctorDescriptions(mastro);
				// The sorted array is used only for printing, in the natural ordering of
				// MappingFunctorDescription; the overloading test below receives the original
				// unsorted collection.
				MappingFunctorDescription[] mfdArr = mfds.toArray(new MappingFunctorDescription[0]);
				Arrays.sort(mfdArr);
				for (MappingFunctorDescription mfd:mfdArr) {
					System.out.println(mfd);
				}
				MappingTester.testFunctorOverloading(mfds);
			}
			return;
		}
		
		
								
	}
	

}
