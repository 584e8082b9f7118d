package com.quavidor.unfold.model.json;

/**
 * Constant term: its value (the name of the constant function) and its concrete type.
 */
public class JSONConstant extends JSONTerm {

	String value;
	String type;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
