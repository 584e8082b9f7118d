/*
 * Wraps a list of view identifiers so they serialize as one object with an ids property.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

public class JSONViewsIdsList {
	
	List<JSONViewId> ids;

	public List<JSONViewId> getIds() {
		return ids;
	}

	public void setIds(List<JSONViewId> ids) {
		this.ids = ids;
	}
}
