/*
 * Extends a value mapping by resolving its type name to an XSD datatype at construction. The
 * XSDTypingController singleton does the lookup, after the parent has accepted the type as
 * predefined. getXSDataType then returns that resolved datatype.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.abox.jods.typing.XSDTypingController;
import it.uniroma1.dis.quonto.abox.jods.typing.exceptions.UnknownXSDTypeException;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.MultipleResultSet;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueMappingTyped extends ValueMapping {

	private XSDatatype dataType = null;
	
	private Logger log = LoggerFactory.getLogger(MultipleResultSet.class);

	public ValueMappingTyped(ITerm term, String sqlVar, String type) throws TermMappingMalformedException, UnrecognizedTypeException, UnknownXSDTypeException {
		super(term, sqlVar, type);
		// An UnknownXSDTypeException from the lookup propagates, so no object is returned for a
		// type it cannot resolve.
		dataType = XSDTypingController.getInstance().getTyp(type);
	}
	
	
	public XSDatatype getXSDataType(){
		return dataType;
	}

}
