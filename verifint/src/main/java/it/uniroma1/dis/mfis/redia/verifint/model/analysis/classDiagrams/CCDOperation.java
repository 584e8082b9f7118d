/*
 * Models an operation owned by a relation: a property whose inherited type serves as the return
 * type, plus an ordered list of input parameters. Parameters and the return type are set through
 * link objects that must name this operation. For XML the return type is written as a name string,
 * or void when none is set, and parameters are nested under inputParameters. The identifier name
 * encodes the owner, the operation name, the parameter names and types, and the return type.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDOperation_hasParameter_CCDParameter;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.operations._interfaces.COpOperation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.operations._interfaces.COpParameter;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class CCDOperation extends CCDProperty implements COpOperation {

	private static final long serialVersionUID = 3195913016547031502L;
	private static final String VOID = "void";
	
	@XmlElementWrapper(name = "inputParameters")
	@XmlElement(name = "parameter", type = CCDParameter.class)
	private List<CCDParameter> inputParameters;

	CCDOperation(String name, Multiplicity multiplicity) {
		super(name, multiplicity);
		this.inputParameters = new ArrayList<CCDParameter>();
	}

	/**
	 * Uses the default minimum and maximum multiplicity inherited from the property base.
	 */
	CCDOperation(String name) {
		this(name, new Multiplicity(DEFAULT_MINIMUM_MULTIPLICITY, 
									DEFAULT_MAXIMUM_MULTIPLICITY));
	}

	protected CCDOperation() { }

	@SuppressWarnings("unchecked")
	public List<COpParameter> getInputParameters() {
		// Casts through List<?> because a List<CCDParameter> cannot be cast straight to
		// List<COpParameter>. The copy keeps callers from changing the list.
		return (List<COpParameter>)(List<?>)
				new ArrayList<CCDParameter>(this.inputParameters);
	}

	protected void setInputParameters(
			List<CCDParameter> inputParameters) {
		this.inputParameters = inputParameters;
	}

	public void addInputParameter(
			CCDOperation_hasParameter_CCDParameter link) 
					throws AssociationTargetException {
		// A list, not a set, so insertion order is kept and the same parameter can be added twice;
		// removal drops only the first match.
		if(link.getOperation().equals(this))
			this.inputParameters.add(link.getParameter());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void removeInputParameter(
			CCDOperation_hasParameter_CCDParameter link)
					throws AssociationTargetException {
		if(link.getOperation().equals(this))
			this.inputParameters.remove(link.getParameter());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	public CTType getReturnType() {
		return super.getType();
	}

	protected void setReturnType(CTType returnType) {
		super.setType(returnType);		
	}

	@XmlElement
	private String getReturnTypeString() {
		return this.getReturnType() == null 
				? VOID
				: this.getReturnType().getName();
	}

	/**
	 * Redirects the type link to the return type; the link must name this operation as the defined
	 * element.
	 */
	public void setType(CTType_isTypeOf_CTTypeDefined link) throws AssociationTargetException {
		if(link.getTypeDefined().equals(this))
			this.setReturnType(link.getType());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void setReturnType(CTType_isTypeOf_CTTypeDefined link)
			throws AssociationTargetException {
		this.setType(link);
	}
	
	@Override
	public String getIdentifierName() {
		// Owner identifier Bank_Account, name deposit, one parameter amount of type Integer and no
		// return type give Bank_Account_deposit_amount_Integer_void. The owner relation and each
		// parameter's type must be set.
		String identifierName = this.getOwnerRelation().getIdentifierName() + "_" + this.getName();
		for(CCDParameter parameter : this.inputParameters)
			identifierName += "_" + parameter.getName() + "_" + parameter.getType().getName();
		return identifierName + "_" + this.getReturnTypeString();
	}
}
