package functionalsyntax.impl;

import functionalsyntax.IAlphabet;
import functionalsyntax.IEntity;

/**
 * A data type in TBox.
 * ObjectProperty class contains an ObjectPropertyURI in TBox.
 * 
 * @see IEntity
 * @see ObjectPropertyURI
 */
public class ObjectProperty implements IEntity, IAlphabet {
	/** A object property URI*/
	ObjectPropertyURI objectPropertyURI;
	
	/** Creates a Object Property object.*/
	public ObjectProperty(ObjectPropertyURI objectPropertyURI){
		this.objectPropertyURI = objectPropertyURI;
	}
	
	/** Gets a object property URI. */
	public ObjectPropertyURI getObjectPropertyURI(){
		return objectPropertyURI;
	}
	
	/**
	 * Returns the string 'ObjectProperty(objectPropertyURI)'.
	 * @return string 'ObjectProperty(objectPropertyURI)'
	 */
	public String toString(){
		// Uses concatenation rather than an explicit toString call, so a null URI prints as
		// "ObjectProperty(null)" instead of throwing.
		return "ObjectProperty(" + objectPropertyURI + ")";
	}
	
}
