package it.uniroma1.dis.quonto.eql.parserEQLJavaCC;

/**
 * Thrown when an EQL text does not follow the grammar of EqlParser; the message names the line,
 * the column and the text found there.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
