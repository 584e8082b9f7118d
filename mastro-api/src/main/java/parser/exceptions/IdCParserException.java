/*
 * Checked exception for IdCParser errors, with or without a message.
 */
package parser.exceptions;

public class IdCParserException extends Exception {

	public IdCParserException() {
	}

	public IdCParserException(String msg) {
		super(msg);
	}

}
