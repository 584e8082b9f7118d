/*
 * Holds an operation's input parameter and its two ends: the type, written to XML through the type
 * adapter, and the owning operation, which is kept out of XML. Both ends are set only from link
 * objects. Each setter first checks that the link names this parameter, and throws
 * AssociationTargetException if it does not. The identifier name is built from the owner
 * operation's identifier, so the owner link must be set before getIdentifierName is called.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.NameIdentifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDOperation_hasParameter_CCDParameter;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.operations._interfaces.COpOperation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.operations._interfaces.COpParameter;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._xml.CTTypeXmlImplementation;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Input parameter of an operation, typed through a CTType_isTypeOf_CTTypeDefined link.
 */
public class CCDParameter extends CCDInnerComponent implements COpParameter {

	private static final long serialVersionUID = -3160548370912187316L;

	@XmlElement(required = false)
	@XmlJavaTypeAdapter(CTTypeXmlImplementation.Adapter.class)
	private CTType type;
	
	/**
	 * Marked transient, so JAXB leaves it unset when reading a parameter back. Only a hasParameter
	 * link fills it.
	 */
	@XmlTransient
	private CCDOperation ownerOperation;
	
	/**
	 * JAXB needs this no-argument constructor. The name-taking constructor is package-private, so
	 * code outside this package cannot build a parameter by name.
	 */
	protected CCDParameter() { }
	
	CCDParameter(String name) {
		super(name);
	}
	
	public CTType getType() {
		return this.type;
	}
	
	/**
	 * Throws if the link targets a different element.
	 */
	public void setType(CTType_isTypeOf_CTTypeDefined link) throws AssociationTargetException {
		// On a mismatch the current type is kept unchanged and the exception carries the link's
		// class name and this class's name.
		if(link.getTypeDefined().equals(this))
			this.type = link.getType();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	public COpOperation getOwnerOperation() {
		return this.ownerOperation;
	}
	
	public void setOwnerOperation(CCDOperation_hasParameter_CCDParameter link) throws AssociationTargetException {
		if(link.getParameter().equals(this))
			this.ownerOperation = link.getOperation();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	@Override
	public String getIdentifierName() {
		// Needs an owner operation. Example: owner "D_Account_deposit_amount_int_void" and name
		// "amount" give "D_Account_deposit_amount_int_void_amount".
		return this.ownerOperation.getIdentifierName()
				+ NameIdentifiable.IDENTIFIER_NAME_SEPARATOR + this.getName();
	}
}
