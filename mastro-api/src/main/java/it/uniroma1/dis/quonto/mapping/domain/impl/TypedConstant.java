package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;

/**
 * 
 *	A constant of a specific data type.
 *
 */
public class TypedConstant extends Constant{
	
	private XSDatatype datatype = null;
	
	/**
	 * Creates a new typed constant for the specified data type.
	 * @param domainFactory The associated domain factory to create a new Typed Constant.
	 * @param name The constant name.
	 * @param datatype The constant data type.
	 */
	public TypedConstant(IDomainFactory domainFactory, String name, XSDatatype datatype){
		super(domainFactory, name, false);
		// The datatype is not checked and may be null.
		this.datatype = datatype;
	}

	/**
	 * @return data type of the constant
	 */
	public XSDatatype getDataType(){
		return this.datatype;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.impl.Constant#copy()
	 */
	  public ITerm copy() {
		// A new String gives the copy its own name instance, while the datatype object is shared
		// with the original.
		return new TypedConstant(this.getDomainFactory(), new String(this.getName()), this.datatype);
	  }
}
