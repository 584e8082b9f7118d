package it.uniroma1.dis.mastro.parsers.graphol.exception;

/**
 * Exception thrown when a prefix is not defined on any axiom or annotation listed in the RDFAnnotation section.
 * 
 */
public class GraphOLUnknownPrefixException extends Exception {

	public GraphOLUnknownPrefixException() {
		super();
	}

	public GraphOLUnknownPrefixException(String arg0) {
		super(arg0);
	}

	/**
	 * Builds the message from both parts: prefix "ex" and str "Person" report element ex:Person.
	 */
	public GraphOLUnknownPrefixException(String prefix, String str) {
		super("Found ontology element " + prefix + ":" + str 
				+ " whose prefix is not declared in the current document [prefix='" + prefix + "']");
	}

}
