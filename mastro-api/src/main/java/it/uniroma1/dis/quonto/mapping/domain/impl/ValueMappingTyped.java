/*
 * Extends a value mapping with the XSD datatype that matches its type string, looked up once at
 * construction and kept for later reads.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.MultipleResultSet;
import it.uniroma1.dis.quonto.mapping.jods.typing.XSDTypingController;
import it.uniroma1.dis.quonto.mapping.jods.typing.exceptions.UnknownXSDTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueMappingTyped extends ValueMapping{

	private XSDatatype dataType = null;
	
	private Logger log = LoggerFactory.getLogger(MultipleResultSet.class);

	public ValueMappingTyped(ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException, UnknownXSDTypeException {
		// The superclass runs first and rejects a null, empty or unrecognised type, so the lookup
		// below only sees a type that passed that check; a failed lookup throws
		// UnknownXSDTypeException.
		super(term, sqlVar, type);
		this.dataType = XSDTypingController.getInstance().getTyp(type);
	}
	
	public XSDatatype getXSDataType(){
		return this.dataType;
	}

}
