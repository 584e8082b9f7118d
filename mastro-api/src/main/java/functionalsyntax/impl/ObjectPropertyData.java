package functionalsyntax.impl;

import functionalsyntax.IAlphabet;
import functionalsyntax.IEntity;

/**
 * A data type in Abox.
 * ObjectPropertyData class contains an ObjectPropertyDataURI in Abox.
 * In other words, it can be considered as a data type of ObjectPropertyDataURI
 * in Abox.
 * 
 * @see IEntity
 * @see IAlphabet
 */
public class ObjectPropertyData implements IEntity, IAlphabet {
	
	/** An object property data URI*/
	ObjectPropertyDataURI objectPropertyDataURI;
	
	/** Creates a Object Property Data object.*/
	public ObjectPropertyData(ObjectPropertyDataURI dataPropertyURI){
		// There is no null check here; a null value only fails once toString runs.
		this.objectPropertyDataURI = dataPropertyURI;
	}
	
	/** Gets the object property data URI. */
	public ObjectPropertyDataURI getObjectPropertyDataURI(){
		return objectPropertyDataURI;
	}
	
	/**
	 * Returns the string 'ObjectPropertyData(ObjectPropertyDataURI)'.
	 * @return string 'ObjectPropertyData(ObjectPropertyDataURI)'
	 */
	public String toString(){
		// Unlike ObjectProperty, this calls toString directly, so a null objectPropertyDataURI
		// throws NullPointerException instead of printing "null".
		return "ObjectPropertyData("+objectPropertyDataURI.toString()+")";
		
	}
}
