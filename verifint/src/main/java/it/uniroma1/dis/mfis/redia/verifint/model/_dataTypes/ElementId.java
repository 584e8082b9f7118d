/*
 * Wraps a single string identifier that JAXB writes as the element's text content and registers as
 * an XML ID. Equality, hashing, ordering and the text form all come from that string, and getId
 * returns the instance itself.
 */
package it.uniroma1.dis.mfis.redia.verifint.model._dataTypes;

import it.uniroma1.dis.mfis.redia.verifint.model._interfaces.Identifiable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlValue;

/**
 * Type of identifiers, as described by XMI 2.1 standard.
 * 
 * @see http://www.omg.org/spec/XMI/2.1/PTC/07-12-01
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ElementId implements Serializable, Identifiable {
	
	private static final long serialVersionUID = -1807424251073658641L;
	
	@XmlValue
	@XmlID
	private final String id;

	/**
	 * JAXB needs a no-argument constructor; this one leaves id null.
	 */
	@SuppressWarnings("unused")
	protected ElementId() {this.id = null;};
	
	public ElementId(String id) {
		this.id = id;
	}
	
	public boolean equals(Object other) {
		return this.id.equals(((ElementId)other).id);
	}
	
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	public String toString() {
		return this.id.toString();
	}

	/**
	 * Compares id with the other item's text form, so between two ElementIds this is plain string
	 * order: "a1" sorts before "b1".
	 */
	public int compareTo(Identifiable o) {
		return id.compareTo(o.toString()); 
	}
	
	public ElementId getId() {
		return this;
	}
}
