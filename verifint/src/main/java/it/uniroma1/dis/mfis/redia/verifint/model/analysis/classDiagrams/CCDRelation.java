/*
 * Keeps, each in its own sorted set, the properties a relation owns and the dependencies in which
 * it is source or destination. Properties enter only through a hasProperty link. Dependencies
 * enter through isSourceOf or isDestinationOf links, or through the unchecked protected overloads.
 * Each public adder checks that the link names this relation before storing the far end. Only
 * properties are written to XML, each as an attribute or operation element inside a properties
 * wrapper.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_hasProperty_CCDProperty;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_isDestinationOf_CCDDependency;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_isSourceOf_CCDDependency;

import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Component owning properties (attributes and operations) and taking part in dependencies, as
 * source or as destination. Base of classes and associations.
 */
public abstract class CCDRelation extends CCDComponent {

	private static final long serialVersionUID = -2870215866301829458L;

	@XmlElementWrapper(name = "properties")
	@XmlElements({
		@XmlElement(name = "attribute", type = CCDAttribute.class),
		@XmlElement(name = "operation", type = CCDOperation.class)
		})
	private SortedSet<CCDProperty> properties;
	
	/**
	 * Kept out of XML, so a relation read back starts with both dependency sets empty.
	 */
	@XmlTransient
	protected SortedSet<CCDDependency> dependenciesWhoseSource;
	
	@XmlTransient
	protected SortedSet<CCDDependency> dependenciesWhoseDestination;
	
	/**
	 * Both constructors create all three sets, so the adders never meet a null set. JAXB uses the
	 * no-argument form when reading.
	 */
	protected CCDRelation() {
		super();
		properties = new TreeSet<>();
		dependenciesWhoseSource = new TreeSet<>();
		dependenciesWhoseDestination = new TreeSet<>();
	}
	
	protected CCDRelation(String name) {
		super(name);
		properties = new TreeSet<>();
		dependenciesWhoseSource = new TreeSet<>();
		dependenciesWhoseDestination = new TreeSet<>();
	}
	
	public void addProperty(CCDRelation_hasProperty_CCDProperty link) throws AssociationTargetException {
		if(!link.getRelation().equals(this))
			throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
		properties.add(link.getProperty());
	}
	
	/**
	 * Unchecked overloads used by the link-checked public methods below and by subclasses. Removal
	 * exists only in this unchecked form.
	 */
	protected void addDependencyWhoseSource(CCDDependency dependency) {
		dependenciesWhoseSource.add(dependency);
	}
	
	protected void removeDependencyWhoseSource(CCDDependency dependency) {
		dependenciesWhoseSource.remove(dependency);
	}
	
	protected void addDependencyWhoseDestination(CCDDependency dependency) {
		dependenciesWhoseDestination.add(dependency);
	}
	
	protected void removeDependencyWhoseDestination(CCDDependency dependency) {
		dependenciesWhoseDestination.remove(dependency);
	}
	
	/**
	 * Checks only the relation side of the link. The dependency's own end is set afterwards by the
	 * link class.
	 */
	public void addDependencyWhoseSource(CCDRelation_isSourceOf_CCDDependency link) throws AssociationTargetException {
		if(!link.getRelation().equals(this))
			throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
		this.addDependencyWhoseSource(link.getDependency());
	}
	
	public void addDependencyWhoseDestination(CCDRelation_isDestinationOf_CCDDependency link) throws AssociationTargetException {
		if(!link.getRelation().equals(this))
			throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
		this.addDependencyWhoseDestination(link.getDependency());
	}
}
