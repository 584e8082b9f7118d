package it.uniroma1.dis.quonto.mapping.exceptions;

/** this exception is thrown when the mapping data structures do not match one another
 * 
 *
 */
public class MappingMismatchException extends RuntimeException {
	
	static final long serialVersionUID = 4L;
	
	public MappingMismatchException(){}
	
	public MappingMismatchException( String message ) {
		super( message );
	}
	public MappingMismatchException( String message, Throwable cause ) {
		super( message, cause );
	}
	public MappingMismatchException( Throwable cause ) {
		super( cause );
	}

}
