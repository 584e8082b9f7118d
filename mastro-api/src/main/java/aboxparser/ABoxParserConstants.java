package aboxparser;

/**
 * Token literal values and constants.
 */
public interface ABoxParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int K_RDF = 5;
  /** RegularExpression Id. */
  int K_XSD = 6;
  /** RegularExpression Id. */
  int K_STRING = 7;
  /** RegularExpression Id. */
  int K_BOOLEAN = 8;
  /** RegularExpression Id. */
  int K_INTEGER = 9;
  /** RegularExpression Id. */
  int K_FLOAT = 10;
  /** RegularExpression Id. */
  int K_DOUBLE = 11;
  /** RegularExpression Id. */
  int K_DATATIME = 12;
  /** RegularExpression Id. */
  int K_TIME = 13;
  /** RegularExpression Id. */
  int K_DATE = 14;
  /** RegularExpression Id. */
  int K_GYEARMONTH = 15;
  /** RegularExpression Id. */
  int K_GYEAR = 16;
  /** RegularExpression Id. */
  int K_GMONTHDAY = 17;
  /** RegularExpression Id. */
  int K_GDAY = 18;
  /** RegularExpression Id. */
  int K_GMONTH = 19;
  /** RegularExpression Id. */
  int K_HEXBINARY = 20;
  /** RegularExpression Id. */
  int K_BASE64BINARY = 21;
  /** RegularExpression Id. */
  int K_ANYURI = 22;
  /** RegularExpression Id. */
  int K_ANYTYPE = 23;
  /** RegularExpression Id. */
  int K_CLASS_ASS = 24;
  /** RegularExpression Id. */
  int K_DATAP = 25;
  /** RegularExpression Id. */
  int K_SUBCLASSOF = 26;
  /** RegularExpression Id. */
  int K_OWLTHING = 27;
  /** RegularExpression Id. */
  int K_DP_AS = 28;
  /** RegularExpression Id. */
  int K_DP2_AS = 29;
  /** RegularExpression Id. */
  int K_OP_AS = 30;
  /** RegularExpression Id. */
  int K_OPD_AS = 31;
  /** RegularExpression Id. */
  int K_Comment = 32;
  /** RegularExpression Id. */
  int S_NUMBER = 33;
  /** RegularExpression Id. */
  int FLOAT = 34;
  /** RegularExpression Id. */
  int INTEGER = 35;
  /** RegularExpression Id. */
  int DIGIT = 36;
  /** RegularExpression Id. */
  int LINE_COMMENT = 37;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 38;
  /** RegularExpression Id. */
  int S_IDENTIFIER = 39;
  /** RegularExpression Id. */
  int LETTER = 40;
  /** RegularExpression Id. */
  int SPECIAL_CHARS = 41;
  /** RegularExpression Id. */
  int S_BIND = 42;
  /** RegularExpression Id. */
  int S_CHAR_LITERAL = 43;
  /** RegularExpression Id. */
  int S_QUOTED_IDENTIFIER = 44;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"RDF\"",
    "\"xs\"",
    "\":string\"",
    "\":boolean\"",
    "\":int\"",
    "\":float\"",
    "\":double\"",
    "\":dateTime\"",
    "\":time\"",
    "\":date\"",
    "\":gYearMonth\"",
    "\":gYear\"",
    "\":gMonthDay\"",
    "\":gDay\"",
    "\":gMonth\"",
    "\":hexBinary\"",
    "\":base64Binary\"",
    "\":anyURI\"",
    "\":anyType\"",
    "\"ClassAssertion\"",
    "\"DataProperty\"",
    "\"SubClassOf\"",
    "\"owl:Thing\"",
    "\"DataPropertyAssertion\"",
    "\"DataProperty2Assertion\"",
    "\"ObjectPropertyAssertion\"",
    "\"ObjectPropertyDataAssertion\"",
    "\"Comment\"",
    "<S_NUMBER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<S_IDENTIFIER>",
    "<LETTER>",
    "<SPECIAL_CHARS>",
    "<S_BIND>",
    "<S_CHAR_LITERAL>",
    "<S_QUOTED_IDENTIFIER>",
    "\"(\"",
    "\"\\\"\"",
    "\")\"",
    "\"-\"",
    "\":\"",
  };

}
