package it.uniroma1.dis.quonto.core.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * This class represents TypedVariables, i.e., terms that are variables having
 * associated an <code>XSDatatype</code> representing their ontology built-in data
 * type, e.g. either <code>string</code> or <code>integer</code>
 *
 */
public class TypedVariable extends Variable {

	/**
	 * Stays null if the constructor is given a null data type.
	 */
	private XSDatatype datatype = null;
	
	/**
	 * Constructor 
	 * @param domainFactory the domain factory that is creating the typed variable 
	 * @param name the name of the variable
	 * @param data the data type of the TypedVariable 
	 */
	public TypedVariable(IDomainFactory domainFactory, String name, XSDatatype data) {
		super(domainFactory, name);
		this.datatype = data;
	}
	
	
	/**
	 * @return the data type associated with this TypedVariable
	 */
	public XSDatatype getDataType(){
		return this.datatype;
	}
	

	/**
	 * The copy reuses the same name string and shares the same XSDatatype object, so only the
	 * variable object itself is new.
	 */
	public ITerm copy() {
		
		return new TypedVariable(this.getDomainFactory(), this.getName(), this.datatype);
	}

}
