/*
 * Extends an object mapping with one XSD datatype per SQL variable, resolved once in the
 * constructor and kept in an array aligned by index with the variables.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.SimpleURType;
import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.mapping.jods.typing.XSDTypingController;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.MultipleResultSet;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectMappingTyped extends ObjectMapping
{

	private XSDatatype[] datatypes = null;
	private Logger log = LoggerFactory.getLogger(MultipleResultSet.class);

	public ObjectMappingTyped(ITerm term, String[] sqlVars, String[] types, String functor)  throws Exception {
		super( term, sqlVars, functor);
		// A non-null type array must match the variables one to one; a length mismatch throws
		// TermMappingMalformedException.
		if(types != null && sqlVars.length!=types.length){
			throw new TermMappingMalformedException("To each sql variable must be assigned a type");
		}
		if(types == null){
			// When no types are given, every variable gets MSV's ur-type instance
			// SimpleURType.theInstance.
			datatypes = new XSDatatype[sqlVars.length];
			for(int i=0; i<datatypes.length;i++){
				datatypes[i]=SimpleURType.theInstance;
			}
			return;
		}
		datatypes = new XSDatatype[types.length];
		for(int i=0; i<datatypes.length;i++){
			// Each type name is resolved through the XSDTypingController singleton.
			datatypes[i] = XSDTypingController.getInstance().getTyp(types[i]);
		}
	}

	public XSDatatype[] getXSDataTypes(){
		// Returns the array itself, so changes a caller makes to it show up in this mapping.
		return datatypes;
	}

}
