package mappingparser;

/**
 * <p>
 * 文件名：MappingParserConstants.java
 * </p>
 */

public interface MappingParserConstants {

    /** End of File. */
    int EOF = 0;
    /** NAMESPACE: rdf. */
    int K_RDF = 5;
    /** NAMESPACE: xsd. */
    int K_XSD = 6;
    /** NAMESPACE: xsd:string. */
    int K_STRING = 7;
    /** NAMESPACE: xsd:boolean. */
    int K_BOOLEAN = 8;
    /** NAMESPACE: xsd:integer. */
    int K_INTEGER = 9;
    /** NAMESPACE: xsd:float. */
    int K_FLOAT = 10;
    /** NAMESPACE: xsd:double. */
    int K_DOUBLE = 11;
    /** NAMESPACE: xsd:dateTime. */
    int K_DATATIME = 12;
    /** NAMESPACE: xsd:time. */
    int K_TIME = 13;
    /** NAMESPACE: xsd:date. */
    int K_DATE = 14;
    /** NAMESPACE: xsd:gYearMonth. */
    int K_GYEARMONTH = 15;
    /** NAMESPACE: xsd:gYear. */
    int K_GYEAR = 16;
    /** NAMESPACE: xsd:gMonthDay. */
    int K_GMONTHDAY = 17;
    /** NAMESPACE: xsd:gDay. */
    int K_GDAY = 18;
    /** NAMESPACE: xsd:gMonth. */
    int K_GMONTH = 19;
    /** NAMESPACE: xsd:hexBinary. */
    int K_HEXBINARY = 20;
    /** NAMESPACE: xsd:base64Binary. */
    int K_BASE64BINARY = 21;
    /** NAMESPACE: xsd:anyURI. */
    int K_ANYURI = 22;
    /** NAMESPACE: xsd:anyType. */
    int K_ANYTYPE = 23;
    /** RESERVED KEYWORD: */
    int K_CLASS_ASS = 24;
    /** RESERVED KEYWORD: */
    int K_DATAP = 25;
    /** RESERVED KEYWORD: */
    int K_SUBCLASSOF = 26;
    /** RESERVED KEYWORD: */
    int K_OWLTHING = 27;
    /** RESERVED KEYWORD: */
    int K_DP_AS = 28;
    /** RESERVED KEYWORD: */
    int K_DP2_AS = 29;
    /** RESERVED KEYWORD: */
    int K_OP_AS = 30;
    /** RESERVED KEYWORD: */
    int K_ONE = 31;
    /** RESERVED KEYWORD: */
    int K_MappingAssertion = 32;
    /** RESERVED KEYWORD: */
    int K_HEAD = 33;
    /** RESERVED KEYWORD: */
    int K_BODY = 34;
    /** RESERVED KEYWORD: */
    int K_MAP = 35;
    /** RESERVED KEYWORD: */
    int K_OBJMAP = 36;
    /** RESERVED KEYWORD: */
    int K_VALUEMAP = 37;
    /** RESERVED KEYWORD: */
    int K_INVOP = 38;
    /** RESERVED KEYWORD: */
    int K_D2MC = 39;
    /** RESERVED KEYWORD: */
    int K_D2SVF = 40;
    /** RESERVED KEYWORD: */
    int K_Comment = 41;
    /** S_NUMBER */
    int S_NUMBER = 42;
    /** FLOAT */
    int FLOAT = 43;
    /** INT */
    int INTEGER = 44;
    /** DIGITS */
    int DIGIT = 45;
    /** Single line comment. */
    int LINE_COMMENT = 46;

    /** Multi-line comment. */
    int MULTI_LINE_COMMENT = 47;
    /** S_IDENTIFIER */
    int S_IDENTIFIER = 48;
    /** LETTER */
    int LETTER = 49;
    /** SPECIAL_CHARS */
    int SPECIAL_CHARS = 50;
    /** S_BIND */
    int S_BIND = 51;
    /** S_CHAR_LITERAL */
    int S_CHAR_LITERAL = 52;
    /** S_QUOTED_IDENTIFIER */
    int S_QUOTED_IDENTIFIER = 53;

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
                           "\"XSD\"",
                           "\":string\"",
                           "\":boolean\"",
                           "\":integer\"",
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
                           "\":anyType\"", "\"ClassAssertion\"",
                           "\"DataProperty\"", "\"SubClassOf\"",
                           "\"owl:Thing\"", "\"DataPropertyAssertion\"",
                           "\"ObjectPropertyDataAssertion\"",
                           "\"ObjectPropertyAssertion\"", "\"1\"",
                           "\"MappingAssertion\"", "\"Head\"", "\"Body\"",
                           "\"Map\"", "\"ObjMap\"", "\"ValueMap\"",
                           "\"InverseObjectPropertyOf\"",
                           "\"ObjectPropertyDataMinCardinality\"",
                           "\"ObjectPropertyDataSomeValueFrom\"",
                           "\"Comment\"", "<S_NUMBER>", "<FLOAT>",
                           "<INTEGER>", "<DIGIT>", "<LINE_COMMENT>",
                           "<MULTI_LINE_COMMENT>", "<S_IDENTIFIER>",
                           "<LETTER>", "<SPECIAL_CHARS>",
                           "<S_BIND>", "<S_CHAR_LITERAL>",
                           "<S_QUOTED_IDENTIFIER>", "\"(\"", "\"\\\"\"",
                           "\")\"", "\"-\"", "\":\"", "\",\"", "\".\"",
                           "\"=\"", "\"xsd:anyType\"", "\"xs:\"" };

}
