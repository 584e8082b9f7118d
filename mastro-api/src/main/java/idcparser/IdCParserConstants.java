package idcparser;

/**
 * Token literal values and constants.
 */
public interface IdCParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int K_RDF = 5;
  /** RegularExpression Id. */
  int K_XSD = 6;
  /** RegularExpression Id. */
  int K_XS = 7;
  /** RegularExpression Id. */
  int K_XSDSTRING = 8;
  /** RegularExpression Id. */
  int K_XSDDATE = 9;
  /** RegularExpression Id. */
  int K_XSDFLOAT = 10;
  /** RegularExpression Id. */
  int K_XSDINT = 11;
  /** RegularExpression Id. */
  int K_STRING = 12;
  /** RegularExpression Id. */
  int K_BOOLEAN = 13;
  /** RegularExpression Id. */
  int K_INTEGER = 14;
  /** RegularExpression Id. */
  int K_FLOAT = 15;
  /** RegularExpression Id. */
  int K_DOUBLE = 16;
  /** RegularExpression Id. */
  int K_DATATIME = 17;
  /** RegularExpression Id. */
  int K_TIME = 18;
  /** RegularExpression Id. */
  int K_DATE = 19;
  /** RegularExpression Id. */
  int K_GYEARMONTH = 20;
  /** RegularExpression Id. */
  int K_GYEAR = 21;
  /** RegularExpression Id. */
  int K_GMONTHDAY = 22;
  /** RegularExpression Id. */
  int K_GDAY = 23;
  /** RegularExpression Id. */
  int K_GMONTH = 24;
  /** RegularExpression Id. */
  int K_HEXBINARY = 25;
  /** RegularExpression Id. */
  int K_BASE64BINARY = 26;
  /** RegularExpression Id. */
  int K_ANYURI = 27;
  /** RegularExpression Id. */
  int K_ANYTYPE = 28;
  /** RegularExpression Id. */
  int K_EQUIVALENT_OP = 29;
  /** RegularExpression Id. */
  int K_ASYMMETRIC_OP = 30;
  /** RegularExpression Id. */
  int K_FUNCTIONAL_OP = 31;
  /** RegularExpression Id. */
  int K_EQUIVALENT_DP = 32;
  /** RegularExpression Id. */
  int K_EQUIVALENT_DP2 = 33;
  /** RegularExpression Id. */
  int K_DISJ_OP = 34;
  /** RegularExpression Id. */
  int K_SIMM_OP = 35;
  /** RegularExpression Id. */
  int K_OBJ_COMP_OF = 36;
  /** RegularExpression Id. */
  int K_INV_OP_OF = 37;
  /** RegularExpression Id. */
  int K_FUNC_DP = 38;
  /** RegularExpression Id. */
  int K_FUNC_DP2 = 39;
  /** RegularExpression Id. */
  int K_DISJ_DP = 40;
  /** RegularExpression Id. */
  int K_DISJ_DP2 = 41;
  /** RegularExpression Id. */
  int K_INV_OP = 42;
  /** RegularExpression Id. */
  int K_OP_MINCAR = 43;
  /** RegularExpression Id. */
  int K_OP_DOM = 44;
  /** RegularExpression Id. */
  int K_OSVF = 45;
  /** RegularExpression Id. */
  int K_SUB_OPOF = 46;
  /** RegularExpression Id. */
  int K_OP_RANGE = 47;
  /** RegularExpression Id. */
  int K_DATA_MIN_CAR = 48;
  /** RegularExpression Id. */
  int K_ObjectPropertyData_MIN_CAR = 49;
  /** RegularExpression Id. */
  int K_DATAP_D = 50;
  /** RegularExpression Id. */
  int K_DATAP2_D = 51;
  /** RegularExpression Id. */
  int K_EQUIV_CLASSES = 52;
  /** RegularExpression Id. */
  int K_DSVF = 53;
  /** RegularExpression Id. */
  int K_D2SVF = 54;
  /** RegularExpression Id. */
  int K_SUB_DPOF = 55;
  /** RegularExpression Id. */
  int K_SUB_DP2OF = 56;
  /** RegularExpression Id. */
  int K_DP_RANGE = 57;
  /** RegularExpression Id. */
  int K_DP2_RANGE = 58;
  /** RegularExpression Id. */
  int K_DISJ_CLASSES = 59;
  /** RegularExpression Id. */
  int K_OBJP = 60;
  /** RegularExpression Id. */
  int K_CLASS_ASS = 61;
  /** RegularExpression Id. */
  int K_DATAP = 62;
  /** RegularExpression Id. */
  int K_DATAP2 = 63;
  /** RegularExpression Id. */
  int K_SUBCLASSOF = 64;
  /** RegularExpression Id. */
  int K_OWLTHING = 65;
  /** RegularExpression Id. */
  int K_CLASS = 66;
  /** RegularExpression Id. */
  int K_DECLARATION = 67;
  /** RegularExpression Id. */
  int K_DECLARATION2 = 68;
  /** RegularExpression Id. */
  int K_DECLARATION3 = 69;
  /** RegularExpression Id. */
  int K_ONE = 70;
  /** RegularExpression Id. */
  int K_Comment = 71;
  /** RegularExpression Id. */
  int K_DP_AS = 72;
  /** RegularExpression Id. */
  int K_OP_AS = 73;
  /** RegularExpression Id. */
  int K_KeyFor = 74;
  /** RegularExpression Id. */
  int K_TestRole = 75;
  /** RegularExpression Id. */
  int K_CompositionOf = 76;
  /** RegularExpression Id. */
  int K_INVDP = 77;
  /** RegularExpression Id. */
  int K_DENY = 78;
  /** RegularExpression Id. */
  int K_Q = 79;
  /** RegularExpression Id. */
  int K_ASK = 80;
  /** RegularExpression Id. */
  int K_UNION = 81;
  /** RegularExpression Id. */
  int K_RDF_TYPE = 82;
  /** RegularExpression Id. */
  int S_NUMBER = 83;
  /** RegularExpression Id. */
  int FLOAT = 84;
  /** RegularExpression Id. */
  int INTEGER = 85;
  /** RegularExpression Id. */
  int DIGIT = 86;
  /** RegularExpression Id. */
  int S_ACCENT = 87;
  /** RegularExpression Id. */
  int LINE_COMMENT = 88;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 89;
  /** RegularExpression Id. */
  int S_IDENTIFIER = 90;
  /** RegularExpression Id. */
  int LETTER = 91;
  /** RegularExpression Id. */
  int SPECIAL_CHARS = 92;
  /** RegularExpression Id. */
  int S_BIND = 93;
  /** RegularExpression Id. */
  int S_CHAR_LITERAL = 94;
  /** RegularExpression Id. */
  int S_QUOTED_IDENTIFIER = 95;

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
    "\"XS\"",
    "\"xsd:string\"",
    "\"xsd:date\"",
    "\"xsd:float\"",
    "\"xsd:int\"",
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
    "\":anyType\"",
    "\"EquivalentObjectProperties\"",
    "\"AsymmetricObjectProperty\"",
    "\"FunctionalObjectProperty\"",
    "\"EquivalentDataProperty\"",
    "\"EquivalentObjectPropertyData\"",
    "\"DisjointObjectProperties\"",
    "\"SymmetricObjectProperty\"",
    "\"ObjectComplementOf\"",
    "\"InverseObjectPropertyOf\"",
    "\"FunctionalDataProperty\"",
    "\"FunctionalObjectPropertyData\"",
    "\"DisjointDataProperties\"",
    "\"DisjointObjectPropertyData\"",
    "\"InverseObjectProperties\"",
    "\"ObjectMinCardinality\"",
    "\"ObjectPropertyDomain\"",
    "\"ObjectSomeValuesFrom\"",
    "\"SubObjectPropertyOf\"",
    "\"ObjectPropertyRange\"",
    "\"DataMinCardinality\"",
    "\"ObjectPropertyDataMinCardinality\"",
    "\"DataPropertyDomain\"",
    "\"ObjectPropertyDataDomain\"",
    "\"EquivalentClasses\"",
    "\"DataSomeValuesFrom\"",
    "\"ObjectPropertyDataSomeValuesFrom\"",
    "\"SubDataPropertyOf\"",
    "\"SubObjectPropertyDataOf\"",
    "\"DataPropertyRange\"",
    "\"ObjectPropertyDataRange\"",
    "\"DisjointClasses\"",
    "\"ObjectProperty\"",
    "\"ClassAssertion\"",
    "\"DataProperty\"",
    "\"ObjectPropertyData\"",
    "\"SubClassOf\"",
    "\"owl:Thing\"",
    "\"OWLClass\"",
    "\"Declaration\"",
    "\"Declaration2\"",
    "\"Declaration3\"",
    "\"1\"",
    "\"Comment\"",
    "\"DataPropertyAssertion\"",
    "\"ObjectPropertyAssertion\"",
    "\"KeyFor\"",
    "\"TestRole\"",
    "\"CompositionOf\"",
    "\"InverseDataPropertyOf\"",
    "\"deny\"",
    "\"q\"",
    "\"ASK\"",
    "\"UNION\"",
    "\":type\"",
    "<S_NUMBER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<S_ACCENT>",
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
    "\"xsd:anyType\"",
    "\"EquivalentDataProperties\"",
    "\",\"",
    "\"{\"",
    "\"}\"",
    "\" rdf\"",
    "\".\"",
    "\"?\"",
    "\"$\"",
    "\"0\"",
    "\"=\"",
    "\"<>\"",
    "\":-\"",
  };

}
