package com.quavidor.unfold.model.json;

import java.util.List;

/***
 * This class represents the tuples stored in a JSONQueryAnswer element.
 * 
 * 
 */
public class JSONTuple {

	/**
	 * Values keep their list order; the list stays null until set.
	 */
	List<JSONStringValue> values;

	public List<JSONStringValue> getValues() {
		return values;
	}

	public void setValues(List<JSONStringValue> values) {
		this.values = values;
	}

}
