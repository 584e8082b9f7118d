/*
 * Checked exception for DCParser errors, with or without a message.
 */
package parser.exceptions;

public class DCParserException extends Exception {

	public DCParserException() {
	}

	public DCParserException(String msg) {
		super(msg);
	}

}
