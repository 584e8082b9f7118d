/*
 * Base for every element of a class diagram. Each instance gets a unique id at construction and
 * holds its name, the diagram it belongs to and the constraints it satisfies. Diagram and
 * constraint membership change only through link objects whose target must equal this element,
 * compared by id; otherwise AssociationTargetException is thrown. Ordering and equality use the
 * id, while the XML ID and toString use a name built from the diagram and element names. Diagram
 * and constraints are not written to XML.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.ElementId;
import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.NameIdentifiable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstrainable;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._interfaces.XConstraint;
import it.uniroma1.dis.mfis.redia.verifint.model.constraints._links.XConstrainable_satisfies_XConstraint;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
abstract public class CCDElement 
		implements Serializable, NameIdentifiable, XConstrainable {
	
	/**
	 * Next number to hand out as an id. It is shared by all subclasses and is read and incremented
	 * under the class lock in the constructor.
	 */
	public static Long id_assigner = 1L;
	
	public static final String ELEMENT_PREFIX = "DCC";
	public static final String ID_PREFIX      = ELEMENT_PREFIX + "_Element_";
	public static final String DEFAULT_EMPTY_NAME = "";
	
	@XmlElement(required = false)
	private String              name;
	@XmlAttribute(required = true)
	private ElementId           id;	
	@XmlTransient
	private CCDDiagram          diagram;
	@XmlTransient
	private SortedSet<XConstraint> constraints;
	
	CCDElement(String name) {
		// Locks on the class so that two threads constructing elements at once cannot read the
		// same counter value and get equal ids.
		synchronized(CCDElement.class) {
			Long id = CCDElement.id_assigner;
			CCDElement.id_assigner++;
			this.setId(id);
		}
		this.name = name;
		// Each element starts with its own empty constraint set.
		this.constraints = new TreeSet<XConstraint>();
	}
	
	CCDElement() {
		this(DEFAULT_EMPTY_NAME);
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ElementId getId() {
		return this.id;
	}

	/**
	 * Builds the id text from the prefix and the counter; for example, counter 7 gives
	 * DCC_Element_7.
	 */
	private void setId(Long assignedId) {
		this.setId(new ElementId(ID_PREFIX + assignedId.toString()));	
	}

	protected void setId(ElementId id) {
		this.id = id;
	}

	public CCDDiagram getDiagram() {
		return this.diagram;
	}

	protected void setDiagram(CCDDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Sets the diagram only when the link's element equals this one by id.
	 */
	public void setDiagram(CCDDiagram_isComposedBy_CCDElement link) 
			throws AssociationTargetException {
		if(link.getElement().equals(this))
			this.diagram = link.getDiagram();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void unsetDiagram(CCDDiagram_isComposedBy_CCDElement link)
			throws AssociationTargetException {
		if(link.getElement().equals(this))
			this.diagram = null;
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	/**
	 * Returns a copy, so callers cannot add constraints without going through a link.
	 */
	public SortedSet<XConstraint> getConstraints() {
		return new TreeSet<XConstraint>(this.constraints);
	}

	protected void setConstraints(SortedSet<XConstraint> constraints) {
		this.constraints = constraints;
	}

	public void addConstraint(XConstrainable_satisfies_XConstraint link)
			throws AssociationTargetException {
		if(link.getConstrainedElement().equals(this))
			this.constraints.add(link.getConstraint());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void removeConstraint(XConstrainable_satisfies_XConstraint link)
			throws AssociationTargetException {
		if(link.getConstrainedElement().equals(this))
			this.constraints.remove(link.getConstraint());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	/**
	 * Sorted sets of elements are ordered by id and treat equal ids as one entry.
	 */
	public int compareTo(Identifiable identifiable) {
		return this.getId().compareTo(identifiable.getId());
	}
	
	/**
	 * Two elements are equal when their ids are equal, whatever their names or diagrams.
	 */
	public boolean equals(Object obj) {
		return this.getId().equals(((CCDElement)obj).getId());
	}
	
	public String toString() {
		return this.getIdentifierName();
	}
	
	/**
	 * Serves as the XML ID that IDREF fields in other elements point to. It reads the diagram's
	 * name, so the diagram must be set; for example, diagram Bank and element Account give
	 * Bank_Account.
	 */
	@XmlAttribute
	@XmlID
	public String getIdentifierName() {
		return this.getDiagram().getName() + "_" + this.getName();
	}
}
