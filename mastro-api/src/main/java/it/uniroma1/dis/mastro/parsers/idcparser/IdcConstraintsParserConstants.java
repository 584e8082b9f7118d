package it.uniroma1.dis.mastro.parsers.idcparser;

/**
 * Token literal values and constants.
 */
public interface IdcConstraintsParserConstants {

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
	int K_OP_AS = 29;
	/** RegularExpression Id. */
	int K_ONE = 30;
	/** RegularExpression Id. */
	int K_MappingAssertion = 31;
	/** RegularExpression Id. */
	int K_HEAD = 32;
	/** RegularExpression Id. */
	int K_BODY = 33;
	/** RegularExpression Id. */
	int K_MAP = 34;
	/** RegularExpression Id. */
	int K_OBJMAP = 35;
	/** RegularExpression Id. */
	int K_VALUEMAP = 36;
	/** RegularExpression Id. */
	int K_INVOP = 37;
	/** RegularExpression Id. */
	int K_D2MC = 38;
	/** RegularExpression Id. */
	int K_D2SVF = 39;
	/** RegularExpression Id. */
	int K_Comment = 40;
	/** RegularExpression Id. */
	int K_KeyFor = 41;
	/** RegularExpression Id. */
	int K_TestRole = 42;
	/** RegularExpression Id. */
	int K_CompositionOf = 43;
	/** RegularExpression Id. */
	int K_DataPropertyRange = 44;
	/** RegularExpression Id. */
	int K_DataSomeValueFrom = 45;
	/** RegularExpression Id. */
	int K_DataMinCardinality = 46;
	/** RegularExpression Id. */
	int K_ObjectPropertyRange = 47;
	/** RegularExpression Id. */
	int K_ObjectMinCardinality = 48;
	/** RegularExpression Id. */
	int K_ObjectSomeValueFrom = 49;
	/** RegularExpression Id. */
	int K_INVDP = 50;
	/** RegularExpression Id. */
	int K_OBJCOMP = 51;
	/** RegularExpression Id. */
	int K_OBJINV = 52;
	/** RegularExpression Id. */
	int S_NUMBER = 53;
	/** RegularExpression Id. */
	int FLOAT = 54;
	/** RegularExpression Id. */
	int INTEGER = 55;
	/** RegularExpression Id. */
	int DIGIT = 56;
	/** RegularExpression Id. */
	int LINE_COMMENT = 57;
	/** RegularExpression Id. */
	int MULTI_LINE_COMMENT = 58;
	/** RegularExpression Id. */
	int STRING_IDENTIFIER = 59;
	/** RegularExpression Id. */
	int LETTER = 60;
	/** RegularExpression Id. */
	int SPECIAL_CHARS = 61;
	/** RegularExpression Id. */
	int S_CHAR_LITERAL = 62;
	/** RegularExpression Id. */
	int S_QUOTED_IDENTIFIER = 63;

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
			"\":date \"",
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
			"\"ObjectPropertyAssertion\"",
			"\"1\"",
			"\"MappingAssertion\"",
			"\"Head\"",
			"\"Body\"",
			"\"Map\"",
			"\"ObjMap\"",
			"\"ValueMap\"",
			"\"InverseObjectPropertyOf\"",
			"\"ObjectPropertyDataMinCardinality\"",
			"\"ObjectPropertyDataSomeValueFrom\"",
			"\"Comment\"",
			"\"KeyFor\"",
			"\"TestRole\"",
			"\"CompositionOf\"",
			"\"DataPropertyRange\"",
			"\"DataSomeValuesFrom\"",
			"\"DataMinCardinality\"",
			"\"ObjectPropertyRange\"",
			"\"ObjectMinCardinality\"",
			"\"ObjectSomeValuesFrom\"",
			"\"InverseDataPropertyOf\"",
			"\"ObjectComplementOf\"",
			"\"ObjectInverseOf\"",
			"<S_NUMBER>",
			"<FLOAT>",
			"<INTEGER>",
			"<DIGIT>",
			"<LINE_COMMENT>",
			"<MULTI_LINE_COMMENT>",
			"<STRING_IDENTIFIER>",
			"<LETTER>",
			"<SPECIAL_CHARS>",
			"<S_CHAR_LITERAL>",
			"<S_QUOTED_IDENTIFIER>",
			"\"(\"",
			"\",\"",
			"\")\"",
			"\"xsd:anyType\"",
			"\":\"",
			"\"-\"",
	};

}
