/*
 * Holds a named diagram and the sorted set of elements linked into it. Elements are added and
 * removed only through composition link objects, and callers receive a copy of the set. Ordering
 * and equality of diagrams rest on the name alone, while elements inside keep their own ordering.
 * For XML the raw set is hidden, and the components are written instead through getComponents,
 * each tagged by its concrete type.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model.Diagram;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;
import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.XmlSerializable;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CCDDiagram 
		implements Diagram, Comparable<CCDDiagram>, Serializable, XmlSerializable {

	private static final long serialVersionUID = 5073021861739689312L;
	@XmlElement
	private String name;
	/**
	 * Kept out of XML directly; getComponents exposes the component subset instead.
	 */
	@XmlTransient
	private SortedSet<CCDElement> elements;
	
	/**
	 * Leaves elements null until setElements is called, so adding an element before then fails.
	 */
	protected CCDDiagram() { }
	
	public CCDDiagram(String name) {
		this.name = name;
		this.elements = new TreeSet<CCDElement>();
	}
	
	public void addElement(CCDDiagram_isComposedBy_CCDElement link) {
		this.elements.add(link.getElement());
	}

	public void removeElement(CCDDiagram_isComposedBy_CCDElement link) {
		this.elements.remove(link.getElement());
	}
	
	protected void setElements(SortedSet<CCDElement> elements) {
		this.elements = elements;
	}
	
	/**
	 * Orders and equates diagrams by name alone, so two diagrams with the same name count as
	 * equal; the name must be non-null.
	 */
	public int compareTo(CCDDiagram diagram) {
		return this.name.compareTo(diagram.getName());
	}

	public boolean equals(Object obj) {
		if(obj instanceof CCDDiagram) {
			CCDDiagram diagram = (CCDDiagram)obj;
			return this.name.equals(diagram.getName());
		}
		return false;
	}
	
	/**
	 * Returns a fresh TreeSet, so changes to it do not reach the diagram.
	 */
	public SortedSet<Identifiable> getElements() {
		return new TreeSet<Identifiable>(this.elements);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElementWrapper(name = "components")
	@XmlElements({
		@XmlElement(name = "class",          type = CCDClass.class),
		@XmlElement(name = "association",    type = CCDAssociation.class),
		@XmlElement(name = "dependency",     type = CCDDependency.class),
		@XmlElement(name = "generalization", type = CCDGeneralization.class),
		@XmlElement(name = "specialization", type = CCDSpecialization.class)
		})
	public List<CCDComponent> getComponents() { 
		// Walks the elements in sorted order and keeps only CCDComponent instances, each written
		// under the tag mapped to its class above.
		List<CCDComponent> components = new ArrayList<CCDComponent>();
		for(CCDElement e : this.elements)
			if(e instanceof CCDComponent)
				components.add((CCDComponent)e);
		return components;
	}
}
