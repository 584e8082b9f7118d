package it.uniroma1.dis.mastro.parsers.exceptions;

/**
 * Throwed when a wrong function-style syntax is identified
 * 
 */
public class SyntaxException extends Exception {

	/**
	 * Fixed serialization version; keep it unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new {@link SyntaxException} with <code>null</code> as its detail message.
	 */
	public SyntaxException(){
		super();
	}
	
	/**
	 * Constructs a new {@link SyntaxException} with the provided detail message.
	 * @param message the detail message
	 */
	public SyntaxException(String message){
		super(message);
	}

}
