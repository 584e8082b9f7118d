package it.uniroma1.dis.mastro.rdf;

import java.util.LinkedList;
import java.util.List;

/**
 * Supported RDF syntax identifiers and their file extensions. Both switches and the list below
 * must be updated together when a syntax is added.
 */
public class RDFUtilities {
	
	
	public static final String RDF_TURTLE_SYNTAX_IDENTIFIER_0 = "TURTLE";
	public static final String RDF_TURTLE_SYNTAX_IDENTIFIER_1 = "TTL";
	public static final String RDF_TURTLE_SYNTAX_FILE_EXTENSION = ".ttl";
	
	public static final String RDF_XML_SYNTAX_IDENTIFIER = "RDF/XML";
	public static final String RDF_XML_SYNTAX_FILE_EXTENSION = ".rdf";
	
	public static final String RDF_N_TRIPLE_SYNTAX_IDENTIFIER = "N-TRIPLE";
	public static final String RDF_N_TRIPLE_SYNTAX_FILE_EXTENSION = ".nt";
	
	
	public static final String RDF_N3_SYNTAX_IDENTIFIER = "N3";
	public static final String RDF_N3_SYNTAX_FILE_EXTENSION = ".n3";
	
	
	
	
	/**
	 * Takes a RDF syntax in input and allows or not depending on
	 * whether is Mastro handler for such a kind of RDF syntax. 
	 * 
	 * @param rdfLang the RDF syntax that we want to check 
	 * @return if the RDF syntax is contained has a handler in Mastro
	 */
	public static boolean isAllowedRDFSyntax(final String rdfLang) {
		// A String switch throws NullPointerException on null. Matching is exact and
		// case-sensitive, so "ttl" or "Turtle" returns false.
		switch(rdfLang){
		case RDF_TURTLE_SYNTAX_IDENTIFIER_0:
		case RDF_TURTLE_SYNTAX_IDENTIFIER_1:	
		case RDF_XML_SYNTAX_IDENTIFIER:
		case RDF_N_TRIPLE_SYNTAX_IDENTIFIER:
		case RDF_N3_SYNTAX_IDENTIFIER:
			return true;
		default:
			return false;
		
		}
	}
	
	/**
	 * Read an RDF syntax id (cf. {@link RDFUtilities} ) and
	 * returns the RDF syntax file extension
	 * 
	 * @param rdfLang the RDF syntax id
	 * @return the RDF file extension
	 * @throws RDFLanguageException if the RDF syntax id is not recognized.
	 */
	public static String getRDFFileExtensionByLang(final String rdfLang) throws RDFLanguageException {
		// Both Turtle identifiers give ".ttl", e.g. "TTL" -> ".ttl". A null argument raises
		// NullPointerException, not RDFLanguageException.
		switch(rdfLang){
		case RDF_TURTLE_SYNTAX_IDENTIFIER_0:
		case RDF_TURTLE_SYNTAX_IDENTIFIER_1:	
			return RDF_TURTLE_SYNTAX_FILE_EXTENSION;
		case RDF_XML_SYNTAX_IDENTIFIER:
			return RDF_XML_SYNTAX_FILE_EXTENSION;
		case RDF_N_TRIPLE_SYNTAX_IDENTIFIER:
			return RDF_N_TRIPLE_SYNTAX_FILE_EXTENSION;
		case RDF_N3_SYNTAX_IDENTIFIER:
			return RDF_N3_SYNTAX_FILE_EXTENSION;
		default:
			throw new RDFLanguageException("The RDF syntax " + rdfLang +" it is not recognized.");
		
		}
	}


	/**
	 * Gets the list of handled RDF syntaxes.
	 * 
	 * @return the list of handled RDF syntaxes.
	 */
	public static List<String> getAllowedRDFSyntaxes() {
		// A new list is built on each call, so callers may change it without affecting later
		// calls.
		List<String> result = new LinkedList<String>();
		result.add(RDF_TURTLE_SYNTAX_IDENTIFIER_0);	
		result.add(RDF_TURTLE_SYNTAX_IDENTIFIER_1);
		result.add(RDF_XML_SYNTAX_IDENTIFIER);
		result.add(RDF_N_TRIPLE_SYNTAX_IDENTIFIER);
		result.add(RDF_N3_SYNTAX_IDENTIFIER);
		return result;
	}

}
