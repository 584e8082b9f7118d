/*
 * Token kind numbers for the SQL query parser, each an index into tokenImage, which holds the
 * printable image of that kind.
 */
package it.uniroma1.dis.quonto.mastro.dao.query.legacy.sql2xml;

/**
 * This interface describes constants, and tokens...<br>
 *
 */
public interface ParserSQLConstants {

  /** End of File. */
  public static final int EOF = 0;
  /**
   * Kinds 1 to 4 are whitespace images with no constant. SELECT through AND, ID and CONST have
   * angle-bracket pattern images, while N1 and N2 are the literal texts "[1]" and "[2]".
   */
  public static final int SELECT = 5;
  public static final int FROM = 6;
  public static final int WHERE = 7;
  public static final int UNION = 8;
  public static final int AND = 9;
  public static final int N1 = 10;
  public static final int N2 = 11;
  public static final int ID = 12;
  public static final int CONST = 13;
  public static final int VIRG = 14;
  public static final int EQ = 15;

  /** Lexical state. */
  public static final int DEFAULT = 0;

  /** Literal token values. */
  public static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\t\"",
    "<SELECT>",
    "<FROM>",
    "<WHERE>",
    "<UNION>",
    "<AND>",
    "\"[1]\"",
    "\"[2]\"",
    "<ID>",
    "<CONST>",
    "\",\"",
    "\"=\"",
  };

}
