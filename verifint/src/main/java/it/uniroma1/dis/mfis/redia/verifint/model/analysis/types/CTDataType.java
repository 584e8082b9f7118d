/*
 * Base for named data types that record, through link objects, which elements they type and which
 * constraints they satisfy. Each instance built with a name takes a unique number from a shared
 * counter and turns it into an ElementId, which compareTo uses for ordering. The add and remove
 * methods are driven by the static addLink and removeLink helpers of the link classes, which build
 * a link carrying both ends. The add methods check that the link points back to this type before
 * changing a set.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.types;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.ElementId;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.NameIdentifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTDataTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._interfaces.CTTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTDataType_isTypeOf_CTDataTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTType_isTypeOf_CTTypeDefined;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstrainable;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstraint;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._links.XConstrainable_satisfies_XConstraint;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;

public abstract class CTDataType implements CTType, NameIdentifiable, XConstrainable {
	
	/**
	 * Next number to hand out; in this class it is read and incremented only inside the
	 * constructor's lock on CTDataType.class.
	 */
	public static Long id_assigner = 1L;
	
	public static final String ELEMENT_PREFIX = "CT";
	/**
	 * Prefixed to the counter value to form the id, so the seventh numbered instance gets
	 * "_Type_CT7".
	 */
	public static final String ID_PREFIX = "_Type_" + ELEMENT_PREFIX;
	
	
	/**
	 * The name serves as the JAXB XML ID, so other XML elements can refer to this type by its
	 * name.
	 */
	@XmlID
	private String name;
	@XmlAttribute
	private ElementId id;
	
	/**
	 * The sets are kept out of XML output. TreeSet membership is decided by compareTo, so stored
	 * elements need a natural ordering, and an element that compares equal to one already present
	 * is not added twice.
	 */
	@XmlTransient
	private SortedSet<CTTypeDefined>     definedElements;
	@XmlTransient
	private SortedSet<CTDataTypeDefined> definedDataElements;
	
	@XmlTransient
	private SortedSet<XConstraint> constraints;
	
	public CTDataType(String name) {
		// Locking on the class makes the read and the increment one step, so two threads creating
		// types at once never get the same number.
		synchronized(CTDataType.class) {
			Long id = CTDataType.id_assigner++;
			this.setId(id);
		}
		
		this.name = name;
		definedElements 	= new TreeSet<CTTypeDefined>();
		definedDataElements = new TreeSet<CTDataTypeDefined>();
		constraints = new TreeSet<XConstraint>();
	}
	
	/**
	 * Takes no id and leaves all three sets null, so the add and remove methods throw
	 * NullPointerException until the setters supply the sets.
	 */
	protected CTDataType() {}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns a copy, so callers cannot change this type's own set through it.
	 */
	public SortedSet<CTTypeDefined> getDefinedElements() {
		return new TreeSet<CTTypeDefined>(definedElements);
	}
	
	protected void setDefinedElements(SortedSet<CTTypeDefined> definedElements) {
		this.definedElements = definedElements;
	}
	
	public SortedSet<CTDataTypeDefined> getDefinedDataElements() {
		return new TreeSet<CTDataTypeDefined>(definedDataElements);
	}
	
	protected void setDefinedDataElements(SortedSet<CTDataTypeDefined> definedDataElements) {
		this.definedDataElements = definedDataElements;
	}
	
	public void addTypeDefinedElement(CTType_isTypeOf_CTTypeDefined ctTypeDefined) throws AssociationTargetException {
		
		// Rejects a link whose type end is another object; addLink builds the link with this type,
		// so the check passes there.
		if (ctTypeDefined.getType().equals(this) == false) {
			throw new AssociationTargetException(ctTypeDefined.getClass().getName(), this.getClass().getName());
		}
		
		this.definedElements.add(ctTypeDefined.getTypeDefined());
	}
	
	public void removeTypeDefinedElement(CTType_isTypeOf_CTTypeDefined ctTypeDefined) throws AssociationTargetException {
		if (ctTypeDefined.getType().equals(this) == false) {
			throw new AssociationTargetException(ctTypeDefined.getClass().getName(), this.getClass().getName());
		}
		
		this.definedElements.remove(ctTypeDefined.getTypeDefined());
	}
	
	public void addDataTypeDefinedElement(CTDataType_isTypeOf_CTDataTypeDefined ctDataTypeDefined) {
		
		// Throwing here without a throws clause compiles only because AssociationTargetException
		// is unchecked.
		if (ctDataTypeDefined.getDataType().equals(this) == false) {
			throw new AssociationTargetException(ctDataTypeDefined.getClass().getName(), this.getClass().getName());
		}
		
		this.definedDataElements.add(ctDataTypeDefined.getDataTypeDefined());
	}
	
	public void removeDataTypeDefinedElement(CTDataType_isTypeOf_CTDataTypeDefined ctDataTypeDefined) {
		this.definedDataElements.remove(ctDataTypeDefined.getDataTypeDefined());
	}
	
	/**
	 * Unlike the element getters, this returns the live set, so changes made by callers show up in
	 * this type.
	 */
	public SortedSet<XConstraint> getConstraints() {
		return constraints;
	}
	
	public void setConstraints(SortedSet<XConstraint> constraints) {
		this.constraints = constraints;
	}
	
	public void addConstraint(XConstrainable_satisfies_XConstraint xConstrainsatisfiesXConstraint) throws AssociationTargetException {
		if (xConstrainsatisfiesXConstraint.getConstrainedElement().equals(this) == false) {
			throw new AssociationTargetException(xConstrainsatisfiesXConstraint.getClass().getName(), this.getClass().getName());
		}
		
		constraints.add(xConstrainsatisfiesXConstraint.getConstraint());
	}
	
	public void removeConstraint(XConstrainable_satisfies_XConstraint xConstrainsatisfiesXConstraint) throws AssociationTargetException {
		if (xConstrainsatisfiesXConstraint.getConstrainedElement().equals(this) == false) {
			throw new AssociationTargetException(xConstrainsatisfiesXConstraint.getClass().getName(), this.getClass().getName());
		}
		
		this.constraints.remove(xConstrainsatisfiesXConstraint.getConstraint());
	}
	
	public ElementId getId() {
		return id;
	}

	private void setId(Long id) {
		// For example, counter value 3 gives the ElementId "_Type_CT3".
		this.setId(new ElementId(ID_PREFIX + id.toString()));
	}
	
	protected void setId(ElementId id) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		// Returns the name, which is null for an instance made by the no-argument constructor and
		// not yet named.
		return getIdentifierName();
	}
	
	public String getIdentifierName() {
		return getName();
	}

	/**
	 * Orders types by their ElementId, which is the ordering a TreeSet of these types relies on.
	 */
	public int compareTo(Identifiable o) {
		return this.getId().compareTo(o.getId());
	}
	
	
}
