/*
 * JSON bean holding a single view identifier under the id property.
 */
package com.quavidor.unfold.model.json;

public class JSONViewId {
	
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
