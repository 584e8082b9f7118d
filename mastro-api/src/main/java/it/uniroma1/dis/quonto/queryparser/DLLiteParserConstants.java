/*
 * Assigns an integer kind to every token of the DL-Lite assertion and query syntax. tokenImage
 * keeps the printable form of each kind, and its index equals the kind number. Quoted entries are
 * literal spellings; angle-bracket entries stand for token classes.
 */
package it.uniroma1.dis.quonto.queryparser;

public interface DLLiteParserConstants {

  int EOF = 0;
  /**
   * Kinds 1 to 4 (space, tab, newline, carriage return) have images but no named constant, while
   * eol is the two-character carriage-return-newline pair.
   */
  int eol = 5;
  int func = 6;
  int domain = 7;
  int range = 8;
  int roledomain = 9;
  int rolerange = 10;
  int not = 11;
  int open = 12;
  int close = 13;
  int implies = 14;
  int roleimplies = 15;
  int exists = 16;
  int exists_inv = 17;
  int minus = 18;
  int concept = 19;
  int conceptA = 20;
  int valueD = 21;
  int role = 22;
  int roleA = 23;
  int topc = 24;
  int topd = 25;
  int xsd = 26;
  int q_head = 27;
  int IF = 28;
  int DOT = 29;
  int comma = 30;
  int apos = 31;
  int dapos = 32;
  int zero = 33;
  int num = 34;
  int decimal = 35;
  int Id = 36;
  int string = 37;

  int DEFAULT = 0;

  /**
   * For example, implies = 14 selects the \ISA literal and exists_inv = 17 selects \E-.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\r\\n\"",
    "\"f\"",
    "\"d\"",
    "\"r\"",
    "\"rd\"",
    "\"rr\"",
    "\"\\\\NOT\"",
    "\"(\"",
    "\")\"",
    "\"\\\\ISA\"",
    "\"\\\\R-ISA\"",
    "\"\\\\Exists\"",
    "\"\\\\E-\"",
    "\"-\"",
    "\"\\\\concept\"",
    "\"\\\\conceptA\"",
    "\"\\\\valueD\"",
    "\"\\\\role\"",
    "\"\\\\roleA\"",
    "\"TopC\"",
    "\"TopD\"",
    "\"xsd:\"",
    "\"q\"",
    "\":-\"",
    "\".\"",
    "\",\"",
    "\"\\'\"",
    "\"\\'\\'\"",
    "\"0\"",
    "<num>",
    "<decimal>",
    "<Id>",
    "<string>",
  };

}
