/*
 * Base for members held by a relation. Beside the name and multiplicity passed to the parent, it
 * keeps the member's type and its owning relation. Only subclasses can set or clear the type. The
 * owner is set from a hasProperty link after checking that the link names this property.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_hasProperty_CCDProperty;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._xml.CTTypeXmlImplementation;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Typed member (attribute or operation) of the relation that owns it. The type is written by
 * name in XML; the owner is left out, since the property is written inside it.
 */
public abstract class CCDProperty extends CCDInnerComponent {

	private static final long serialVersionUID = -6318245590143862733L;
	
	/**
	 * Default lower and upper bounds, both 1. This class itself does not read them.
	 */
	public static final Short DEFAULT_MINIMUM_MULTIPLICITY = 1;
	public static final Short DEFAULT_MAXIMUM_MULTIPLICITY = 1;
	
	@XmlElement(required = false)
	@XmlJavaTypeAdapter(CTTypeXmlImplementation.Adapter.class)
	private CTType type;
	
	/**
	 * A back-reference filled when the hasProperty link is made. It is not read from XML, so it
	 * stays null on a freshly read property.
	 */
	@XmlTransient
	private CCDRelation ownerRelation;
	
	protected CCDProperty() { }
	
	protected CCDProperty(String name, Multiplicity multiplicity) {
		super(name, multiplicity);
	}
	
	public CTType getType() {
		return this.type;
	}
	
	protected void setType(CTType type) {
		this.type = type;
	}
	
	/**
	 * After this, getType returns null.
	 */
	protected void unsetType() {
		this.type = null;
	}
	
	public CCDRelation getOwnerRelation() {
		return this.ownerRelation;
	}
	
	public void setOwnerRelation(CCDRelation_hasProperty_CCDProperty link) throws AssociationTargetException {
		if(link.getProperty().equals(this))
			this.ownerRelation = link.getRelation();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
}
