package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

/**
 * 
 *	A Variable of a specific data type.
 *
 */
public class TypedVariable extends Variable{

	private XSDatatype datatype = null; 
	
	/**
	 * Creates a new typed variable for the specified data type.
	 * @param domainFactory The associated domain factory to create a new Typed Variable.
	 * @param name The variable name.
	 * @param data The variable data type.
	 */
	public TypedVariable(IDomainFactory domainFactory, String name, XSDatatype data) {
		super(domainFactory, name);
		// The datatype is not checked and may be null.
		this.datatype = data;
	}
	
	/**
	 * @return data type of the variable
	 */
	public XSDatatype getDataType(){
		return this.datatype;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Variable#copy()
	 */
	  public ITerm copy() {
		// The copy shares both the name string and the datatype object with the original.
		return new TypedVariable(this.getDomainFactory(), this.getName(), this.datatype);
	  }
}
