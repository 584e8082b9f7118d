package it.uniroma1.dis.mastro.parsers;

/**
 * Raised by SimpleOwlSerializer for an ontology set it cannot write in its OWL syntax.
 */
public class SimpleOwlSerializerException extends Exception {

	public SimpleOwlSerializerException(String msg) {
		super(msg);
	}
}
