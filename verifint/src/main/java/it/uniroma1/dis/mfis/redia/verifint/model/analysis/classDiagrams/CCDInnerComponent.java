/*
 * Adds an optional multiplicity, written as an XML element, to the diagram element base; the
 * constructor without a multiplicity leaves it null.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;

import javax.xml.bind.annotation.XmlElement;

abstract public class CCDInnerComponent extends CCDElement {

	@XmlElement(required = false)
	protected Multiplicity multiplicity;
	
	protected CCDInnerComponent(String name) {
		super(name);
	}

	protected CCDInnerComponent(String name, Multiplicity multiplicity) {
		super(name);
		this.setMultiplicity(multiplicity);
	}

	/**
	 * Chains implicitly to the base no-argument constructor, which still assigns an id.
	 */
	protected CCDInnerComponent() { }
	
	public Multiplicity getMultiplicity() {
		return this.multiplicity;
	}

	public void setMultiplicity(Multiplicity multiplicity) {
		this.multiplicity = multiplicity;
	}
}
