/*
 * Command-line driver that loads an ontology from files in the working directory and prints parts
 * of its alphabet or its mappings. main loads the ontology named by --ontology first, then reads
 * --operation and hands both to execute. execute matches the operation name against the operations
 * table and calls one list method. Each list method reads the full collection from the API and
 * applies its optional filter locally as a case-sensitive substring match. Every option is read
 * with the same scan: the first argument starting with a given prefix supplies the text after its
 * first '='.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAReasonerException;

import java.sql.SQLException;

/**
 * This class is used for "manual" tests of some MastroOntologyAPI features.
 * 
 * The class parses the input and acts consequently.
 *
 */
public class MastroCommandLine {

	/**
	 * Each row holds an operation name, a usage description and a parameter hint. execute compares
	 * against rows by index (0 concepts, 1 roles, 2 attributes, 3 alphabet, 4 mappings), so
	 * reordering rows changes which branch runs. printUsage prints the rows in this order.
	 */
	private static String[][] operations = {{"concepts", "lists concept names defined in the ontology", "filter"},
		{"roles", "lists role names defined in the ontology", "filter"},
		{"attributes", "lists attribute names defined in the ontology", "filter"},
		{"alphabet", "list the symbol defined into the ontology", ""},
		{"mappings", "lists mappings defined in the ontology", "filterId | filterHead | filterBody"}
	};

	public static void main(String[] args) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {

		// With no arguments only the usage text is shown and no ontology is loaded.
		if (args.length == 0) {
			printUsage();
			return;
		}

		// The ontology is loaded before the operation is read. A missing --ontology argument
		// therefore throws a RuntimeException, and a load failure propagates out of main, before
		// any operation runs, including the default 'parse'.
		IMastroOntologyAPI mastro = getMastroOntology("./", parseOntoName(args));

		String op = parseOperation(args);
		execute(mastro, op, args);
	}

	private static void execute(IMastroOntologyAPI mastro, String op, String[] args) {

		// Concepts, roles and attributes all read the plain --filter option through the same
		// parser; a null filter means every name is printed.
		if (op.equals(operations[0][0])) {			// concepts			
			
			String filter = parseListConceptsParameter(args);
			System.out.println("Listing concepts (filtering " + filter +")");
			listConcepts(mastro, filter);
			return;
		}
		
		if (op.equals(operations[1][0])) {			// roles
			
			String filter = parseListConceptsParameter(args);
			System.out.println("Listing roles (filtering " + filter +")");
			listRoles(mastro, filter);
			return;
		}

		if (op.equals(operations[2][0])) {			// attribute
			
			String filter = parseListConceptsParameter(args);
			System.out.println("Listing Attributes (filtering " + filter +")");
			listAttributes(mastro, filter);
			return;
		}

		// The alphabet operation ignores filters and prints the three lists in sequence.
		if (op.equals(operations[3][0])) {			// alphabet
			
			System.out.println("Listing Alphabet");
			listConcepts(mastro, null);
			listRoles(mastro, null);
			listAttributes(mastro, null);
			return;
		}

		if (op.equals(operations[4][0])) {			// mapping
			
			// Mapping filters are tried in the order ID, head, body, and only the first one
			// present is applied. With none, the full list is printed through the head lister with
			// a null filter.
			String filter = parseListMappingByIDParameter(args);
			if (filter != null) {			// filter by ID
				System.out.println("Listing Mappings (filtering ID: " + filter +")");
				listMappingsByID(mastro, filter);
				return;
			}
			
			filter = parseListMappingByHeadParameter(args);
			if (filter != null) {			// filter by head
				System.out.println("Listing Mappings (filtering heads: " + filter +")");
				listMappingsByHead(mastro, filter);
				return;
			}
			
			filter = parseListMappingByBodyParameter(args);
			if (filter != null) {			// filter by body
				System.out.println("Listing Mappings (filtering bodies: " + filter +")");
				listMappingsByBody(mastro, filter);
				return;
			}
			
			System.out.println("Listing Mappings");
			listMappingsByHead(mastro, null);
			return;
		}
		
		// Any other operation name, including the default 'parse' from parseOperation, does
		// nothing more, since loading the ontology in main already parsed the input files.
		System.out.println("Only parsing... OK!");
	}

	private static String parseListConceptsParameter(String[] args) {

		// Because the test is a prefix match, an argument such as '--filterHead=x' also starts
		// with '--filter' and is returned here if it comes first among the arguments.
		for (String arg : args) {
			if (arg.startsWith("--filter")) {
				// For '--filter=Person', indexOf finds '=' at 8 and substring(9) yields 'Person'.
				// With no '=', indexOf returns -1, so substring(0) returns the whole argument.
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		return null;
	}
	
	private static String parseListMappingByHeadParameter(String[] args) {

		for (String arg : args) {
			if (arg.startsWith("--filterHead")) {
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		return null;
	}

	private static String parseListMappingByIDParameter(String[] args) {

		for (String arg : args) {
			if (arg.startsWith("--filterId")) {
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		return null;
	}

	private static String parseListMappingByBodyParameter(String[] args) {

		for (String arg : args) {
			if (arg.startsWith("--filterBody")) {
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		return null;
	}

	private static String parseOperation(String[] args) {

		for (String arg : args) {
			if (arg.startsWith("--operation")) {
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		// Without an --operation argument the name 'parse' is returned, which matches no row of
		// the operations table.
		return "parse";
	}

	private static void printUsage() {

		System.out.println("GenioDiUnoCane... usalo cosi'...");
		System.out.println("java -jar MastroCommandLine.jar <parametrers>");
		System.out.println("\nParameter list:");
		System.out.println("--project=<prj_name> \n\t" +
				"specifies the name of the ontology to load (prj_name.olw, prj_name.mappings and prj_name.constraints files shall be in the current directory [MANDATORY]\n");
		System.out.println("--operation=<op_name> \n");
		for (int i = 0; i < operations.length; i++) {
			System.out.println("\t" + operations[i][0] + ": " + operations[i][1] + " (Parameters: " + operations[i][2] + ")");
		}
	}

	private static String parseOntoName(String[] args) {

		for (String arg : args) {
			if (arg.startsWith("--ontology")) {
				return arg.substring(arg.indexOf("=") + 1);
			}
		}
		// The ontology name is required; its absence ends the program with an unchecked exception
		// rather than the usage text.
		throw new RuntimeException ("Error in command line arguments! Missing  --ontology=prj_name");
	}

	private static IMastroOntologyAPI getMastroOntology(String dir, String prj) throws ParsingException, ClassNotFoundException, SQLException, OBDAReasonerException {

		IMastroOntologyAPI onto = new MastroAPI();
		// The three files share the project name and differ only by extension. With dir './' and
		// prj 'demo' the paths are './/demo.owl', './/demo.constraints' and './/demo.mappings',
		// passed in the order ontology, constraints, mappings.
		onto.createOntology(dir + "/" + prj + ".owl", dir + "/" + prj + ".constraints", dir + "/" + prj + ".mappings");
		return onto;
	}

	private static void listConcepts(IMastroOntologyAPI mastro, String filter) {

		System.out.println("\nConcepts in the ontology" + 
				(filter!=null ? "(containing " + filter + ") " : "") +
				":");

		for (String c : mastro.getConcepts()) {
			// A leading 'c:' is stripped before filtering, so the filter is matched against the
			// bare name and the bare name is printed.
			if (c.startsWith("c:"))
				c=c.substring(2);
			if (filter != null) {
				if (c.contains(filter))
					System.out.println(c);
			} else 
				System.out.println(c);
		}
	}

	private static void listRoles(IMastroOntologyAPI mastro, String filter) {

		System.out.println("\nRoles in the ontology " + 
				(filter!=null ? "(containing " + filter + ") " : "") +
				":");

		for (String c : mastro.getRoles()) {
			// As with concepts, the 'r:' prefix is removed before the substring test and the
			// print.
			if (c.startsWith("r:"))
				c=c.substring(2);
			if (filter != null) {
				if (c.contains(filter))
					System.out.println(c);
			} else 
				System.out.println(c);
		}
	}

	private static void listAttributes(IMastroOntologyAPI mastro, String filter) {

		System.out.println("\nAttributes in the ontology " + 
				(filter!=null ? "(containing " + filter + ") " : "") +
				":");

		// Attribute names come from getConceptAttributes, with a leading 'a:' removed before
		// filtering.
		for (String c : mastro.getConceptAttributes()) {
			if (c.startsWith("a:"))
				c=c.substring(2);
			if (filter != null) {
				if (c.contains(filter))
					System.out.println(c);
			} else {
				System.out.println(c);
			}
		}
	}

	private static void listMappingsByHead(IMastroOntologyAPI mastro, String filter) {

		System.out.println("Mappings in the ontology " + 
				(filter!=null ? "(head containing " + filter + ") " : "") +
				":");

		// Every mapping is fetched and filtered here by its head text; matches are printed with
		// the mapping's own toString.
		for (OBDAMapping c : mastro.getMappings("")) {
			if (filter != null) {
				if (c.getHead().contains(filter))
					System.out.println(c);
			} else 
				System.out.println(c);
		}
	}

	private static void listMappingsByID(IMastroOntologyAPI mastro, String filter) {

		System.out.println("Mappings in the ontology " + 
				(filter!=null ? "(ID containing " + filter + ") " : "") +
				":");

		for (OBDAMapping c : mastro.getMappings("")) {
			if (filter != null) {
				// The ID filter is tested against the mapping name.
				if (c.getName().contains(filter))
					System.out.println(c);
			} else 
				System.out.println(c);
		}
	}

	private static void listMappingsByBody(IMastroOntologyAPI mastro, String filter) {

		System.out.println("Mappings in the ontology " + 
				(filter!=null ? "(Body containing " + filter + ") " : "") +
				":");

		for (OBDAMapping c : mastro.getMappings("")) {
			if (filter != null) {
				// indexOf(filter) != -1 is the same substring test as contains, applied to the
				// mapping body.
				if (c.getBody().indexOf(filter) != -1)
					System.out.println(c);
			} else 
				System.out.println(c);
		}
	}
}
