package com.quavidor.unfold.model.json;

/***
 * This class represents the value of an attribute
 * used to populate a tuple in a JSONTuple element.
 * 
 *
 */
public class JSONStringValue {
	/**
	 * Wraps one string of a tuple; a null value is kept as is.
	 */
	String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
