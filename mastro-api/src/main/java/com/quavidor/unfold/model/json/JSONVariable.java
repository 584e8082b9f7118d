/*
 * Variable term in JSON form, holding the name after prefix removal.
 */
package com.quavidor.unfold.model.json;

public class JSONVariable extends JSONTerm {

	String name;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
