/*
 * Models an attribute of a class-diagram relation whose type must be a data type. Typing goes
 * through a type link that is checked against this attribute, and the identifier name extends the
 * owning relation's identifier.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.NameIdentifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTDataType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTDataTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTDataType_isTypeOf_CTDataTypeDefined;

public class CCDAttribute extends CCDProperty implements CTDataTypeDefined {

	private static final long serialVersionUID = 2210353279817460325L;

	protected CCDAttribute() {
		super();
	}

	/*
	 * @param name Name
	 * @param multiplicity Multiplicity
	 */
	CCDAttribute(String name, Multiplicity multiplicity) {
		super(name, multiplicity);
	}
	
	/*
	 * @param name Name
	 */
	CCDAttribute(String name) {
		// Without a multiplicity, the inherited default minimum and maximum are used.
		this(name, new Multiplicity(DEFAULT_MINIMUM_MULTIPLICITY, DEFAULT_MAXIMUM_MULTIPLICITY));
	}

	@Override
	public CTDataType getType() {
		// Narrows the inherited type; the cast fails if a type that is not a data type was stored.
		return (CTDataType) super.getType();
	}
	
	protected void setType(CTDataType type) {
		super.setType(type);
	}
	
	/**
	 * Throws AssociationTargetException when the link's defined element is another object, leaving
	 * the type unchanged.
	 */
	public void setType(CTDataType_isTypeOf_CTDataTypeDefined type) throws AssociationTargetException {
		if(!type.getDataTypeDefined().equals(this))
			throw new AssociationTargetException(type.getClass().getName(), this.getClass().getName());
		super.setType(type.getDataType());
	}

	public void unsetType(CTDataType_isTypeOf_CTDataTypeDefined type) throws AssociationTargetException {
		if(!type.getDataTypeDefined().equals(this))
			throw new AssociationTargetException(type.getClass().getName(), this.getClass().getName());
		// Clears the type only after the link check passes.
		super.unsetType();
		
	}
	
	@Override
	public String getIdentifierName() {
		// Example: owner identifier "Person" and name "age" give "Person_age".
		return super.getOwnerRelation().getIdentifierName()
				+ NameIdentifiable.IDENTIFIER_NAME_SEPARATOR + this.getName();
	}
}
