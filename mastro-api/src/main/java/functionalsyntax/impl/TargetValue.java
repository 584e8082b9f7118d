package functionalsyntax.impl;

import functionalsyntax.IEntity;

/**
 * A data type in Abox.
 * TargetValue class contains the value (a literal) that a data property or an object property data
 * assigns.
 */
public class TargetValue implements IEntity {

	/** The value, as written. */
	String value;

	public TargetValue(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}

	/**
	 * Returns the value.
	 * @return the value
	 */
	public String toString(){
		return value;
	}
}
