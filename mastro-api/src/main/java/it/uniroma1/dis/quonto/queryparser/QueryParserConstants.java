/*
 * Numbers the tokens of the conjunctive-query parser and keeps their printable forms in
 * tokenImage, indexed by kind, so Id = 14 maps to <Id> and notequals = 19 to the <> literal.
 */
package it.uniroma1.dis.quonto.queryparser;

public interface QueryParserConstants {

  int EOF = 0;
  /**
   * Kinds 1 to 4 are whitespace images with no named constant.
   */
  int q_head = 5;
  int open = 6;
  int close = 7;
  int DOT = 8;
  int apos = 9;
  int dapos = 10;
  int zero = 11;
  int num = 12;
  int decimal = 13;
  int Id = 14;
  int comma = 15;
  int IF = 16;
  int string = 17;
  int equals = 18;
  int notequals = 19;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"q\"",
    "\"(\"",
    "\")\"",
    "\".\"",
    "\"\\'\"",
    "\"\\'\\'\"",
    "\"0\"",
    "<num>",
    "<decimal>",
    "<Id>",
    "\",\"",
    "\":-\"",
    "<string>",
    "\"=\"",
    "\"<>\"",
  };

}
