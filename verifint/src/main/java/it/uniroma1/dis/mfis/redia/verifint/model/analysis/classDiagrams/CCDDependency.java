/*
 * Models a dependency between two relations, a source and a destination. Both ends are written to
 * XML as ID references to the relations' identifier names, not as nested copies. The public
 * setters and unsetters take a link object and act only when the link names this dependency;
 * otherwise they throw AssociationTargetException with the link and target class names. The
 * protected overloads change the fields directly. The identifier name is built from both ends, so
 * it can be computed only once source and destination are both set.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._exceptions.AssociationTargetException;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_isDestinationOf_CCDDependency;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_isSourceOf_CCDDependency;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

public class CCDDependency extends CCDComponent implements Serializable {

	private static final long serialVersionUID = 122690567336519559L;
	public static final String DEFAULT_IDENTIFIER_NAME_INFIX = "_dependsFrom_";
	
	/**
	 * Required in XML and written as the destination relation's XML ID, not its content.
	 */
	@XmlElement(required = true)
	@XmlIDREF
	protected CCDRelation       destination;
	
	@XmlElement(required = true)
	@XmlIDREF
	protected CCDRelation       source;	
	
	CCDDependency() { }
	
	CCDDependency(String name) {
		super(name);
	}

	public CCDRelation getDestination() {
		return this.destination;
	}

	protected void setDestination(CCDRelation destination) {
		this.destination = destination;
	}

	public void setDestination(CCDRelation_isDestinationOf_CCDDependency link) 
			throws AssociationTargetException {
		if(link.getDependency().equals(this))
			this.setDestination(link.getRelation());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	/**
	 * Clears the destination only if the link points at this dependency, where equality is by
	 * element id.
	 */
	public void unsetDestination(CCDRelation_isDestinationOf_CCDDependency link)
			throws AssociationTargetException {
		if(link.getDependency().equals(this))
			this.unsetDestination();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}
	
	public CCDRelation getSource() {
		return this.source;
	}

	protected void setSource(CCDRelation source) {
		this.source = source;
	}

	public void setSource(CCDRelation_isSourceOf_CCDDependency link) 
			throws AssociationTargetException {
		if(link.getDependency().equals(this))
			this.setSource(link.getRelation());
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	public void unsetSource(CCDRelation_isSourceOf_CCDDependency link)
			throws AssociationTargetException {
		if(link.getDependency().equals(this))
			this.unsetSource();
		else throw new AssociationTargetException(link.getClass().getName(), this.getClass().getName());
	}

	protected void unsetSource() {
		this.source = null;
	}

	protected void unsetDestination() {
		this.destination = null;
	}
	
	@Override
	public String getIdentifierName() {
		return this.getIdentifierName(CCDDependency.DEFAULT_IDENTIFIER_NAME_INFIX);
	}

	/**
	 * Wraps the infix in separators whose underscores double with the infix's own. For source A,
	 * destination B and the default infix, the suffix after the inherited name is
	 * _A__dependsFrom__B.
	 */
	protected String getIdentifierName(String infixName) {
		return super.getIdentifierName() + "_" 
				+ this.getSource().getName() + "_" + infixName + "_"
				+ this.getDestination().getName();		
	}

}
