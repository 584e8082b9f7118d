package it.uniroma1.dis.mastro.api.exceptions;

public class SimpleOwlParserException extends Exception {

	public SimpleOwlParserException(){
		super();
	}
	
	/**
	 * The line number is kept only in the message text, not in a field.
	 */
	public SimpleOwlParserException(String msg, int line){
		super("SimpleOwlParserException at Line " + line + ": " + msg);
	}
	
}
