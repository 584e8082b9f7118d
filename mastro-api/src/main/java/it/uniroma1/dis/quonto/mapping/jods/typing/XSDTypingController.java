package it.uniroma1.dis.quonto.mapping.jods.typing;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.mapping.jods.typing.exceptions.UnknownXSDTypeException;

import org.relaxng.datatype.DatatypeException;

import com.sun.msv.datatype.xsd.DatatypeFactory;
import com.sun.msv.datatype.xsd.SimpleURType;
import com.sun.msv.datatype.xsd.XSDatatype;

/**
 * Resolves the type names used in typed mappings (xs:int, xsd:string, the full XML Schema URI
 * http://www.w3.org/2001/XMLSchema#date, ...) to XML Schema datatypes, and tells which of them
 * are numeric. The top domain TopD stands for any simple type.
 */
public class XSDTypingController {

	private static final String[] PREFIXES = {"xs:", "xsd:", XSDatatype.XMLSCHEMA_NSURI + "#"};

	private static XSDTypingController instance = null;

	private XSDatatype decimalType;
	private XSDatatype floatType;
	private XSDatatype doubleType;

	private XSDTypingController() {
		try {
			decimalType = DatatypeFactory.getTypeByName("decimal");
			floatType = DatatypeFactory.getTypeByName("float");
			doubleType = DatatypeFactory.getTypeByName("double");
		} catch (DatatypeException e) {
			throw new IllegalStateException("XML Schema built-in datatypes not available", e);
		}
	}

	public static synchronized XSDTypingController getInstance() {
		if (instance == null) {
			instance = new XSDTypingController();
		}
		return instance;
	}

	/**
	 * Returns the datatype named by type, with or without its xs:/xsd:/namespace prefix (and
	 * angle brackets). TopD gives the any simple type.
	 */
	public XSDatatype getTyp(String type) throws UnknownXSDTypeException {
		if (type == null) {
			throw new UnknownXSDTypeException("Cannot resolve a null XSD type");
		}
		String name = type.trim();
		if (name.startsWith("<") && name.endsWith(">")) {
			name = name.substring(1, name.length() - 1);
		}
		if (name.equals(AbstractDataTypeManager.TOPD)) {
			return SimpleURType.theInstance;
		}
		for (String prefix : PREFIXES) {
			if (name.startsWith(prefix)) {
				name = name.substring(prefix.length());
				break;
			}
		}
		try {
			XSDatatype dt = DatatypeFactory.getTypeByName(name);
			if (dt == null) {
				throw new UnknownXSDTypeException("Unknown XSD type: " + type);
			}
			return dt;
		} catch (DatatypeException e) {
			throw new UnknownXSDTypeException("Unknown XSD type: " + type);
		}
	}

	/**
	 * A datatype is numeric when it is, or is derived from, decimal, float or double.
	 */
	public boolean isNumericType(XSDatatype dt) {
		if (dt == null) {
			return false;
		}
		return dt.isDerivedTypeOf(decimalType, true) || dt.isDerivedTypeOf(floatType, true)
				|| dt.isDerivedTypeOf(doubleType, true);
	}

	public boolean isNumericType(String type) throws UnknownXSDTypeException {
		return isNumericType(getTyp(type));
	}
}
