// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

/**
 * Thrown by ZqlParser when the SQL text does not follow the grammar; the message names the line,
 * the column and the text found there.
 */
public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }
}
