/*
 * Token kind numbers for the datalog query parser, each an index into tokenImage, which holds the
 * printable image of that kind.
 */
package it.uniroma1.dis.quonto.mastro.dao.query.legacy.datalog2xml;

/**
 * This interface describes constants, and tokens...<br>
 *
 */
public interface ParserDatalogConstants {

  /** End of File. */
  public static final int EOF = 0;
  /**
   * Indexes 1 to 4 of tokenImage are space, newline, carriage return and tab, with no constant, so
   * named kinds start at 5. Quoted images such as "." for PUNTO are literal text, while
   * angle-bracket images such as <Q> or <ID> stand for patterns.
   */
  public static final int PUNTO = 5;
  public static final int Q = 6;
  public static final int PA = 7;
  public static final int PC = 8;
  public static final int DUEP = 9;
  public static final int ID = 10;
  public static final int UNBOUND = 11;
  public static final int CONST = 12;
  public static final int VIRG = 13;
  public static final int MIN = 14;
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
    "\".\"",
    "<Q>",
    "\"(\"",
    "\")\"",
    "\":\"",
    "<ID>",
    "<UNBOUND>",
    "<CONST>",
    "\",\"",
    "\"-\"",
    "\"=\"",
  };

}
