/*
 * Wraps a list of JSONMappingId objects in one ids field. The list is null until set and is kept
 * by reference.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/*
 * [{"id":"M1"},{"id":"M2"},{"id":"M3"},{"id":"M4"},{"id":"M5"},{"id":"M6"},{"id":"M8"},{"id":"M10"}]
 * 
 */
public class JSONMappingsIdsList {
   
	List<JSONMappingId> ids;
	
	public List<JSONMappingId> getIds() {
		return ids;
	}

	public void setIds(List<JSONMappingId> ids) {
		this.ids = ids;
	}
}
