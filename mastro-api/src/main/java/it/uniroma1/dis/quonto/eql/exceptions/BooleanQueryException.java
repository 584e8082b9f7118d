package it.uniroma1.dis.quonto.eql.exceptions;

/**
 * Thrown by EqlEngine when the query text fails to parse, or when a non-boolean query reaches the
 * boolean evaluation path.
 */
public class BooleanQueryException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructs a new exception with null as its detail message.
   */
  public BooleanQueryException() {
    super();
  }

  /**
   * Constructs a new exception with the specified detail message.
   * 
   * @param message - the detail message
   */
  public BooleanQueryException(String message) {
    super(message);
  }
}
