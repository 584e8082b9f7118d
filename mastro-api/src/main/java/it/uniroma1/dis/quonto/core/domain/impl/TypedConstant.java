package it.uniroma1.dis.quonto.core.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 *  This class represents TypedConstants, i.e., terms that are constants having
 *  associated an <code>XSDatatype</code> representing their ontology built-in data
 *  type, e.g. either <code>string</code> or <code>integer</code>
 *
 */
public class TypedConstant extends Constant {
	
	/**
	 * Stays null if the constructor is given a null data type.
	 */
	private XSDatatype datatype = null;
	
	/**
	 * constructor
	 * @param domainFactory the domain factory that is creating the typed constant
	 * @param name the name of the constant (without quotes)
	 * @param dataT the data type of the constant
	 */
	public TypedConstant(IDomainFactory domainFactory, String name, XSDatatype dataT) {
		super(domainFactory, name, false);
		this.datatype =dataT;
	}
	
	
	/**
	 * @return the data type associated with this TypedConstant
	 */
	public XSDatatype getDataType(){
		return this.datatype;
	}
	


	public ITerm copy() {
		// The name is copied into a new String, while the XSDatatype object is shared with the
		// original.
		return new TypedConstant(this.getDomainFactory(), new String(this.getName()), datatype);
	}

}
