/*
 * Wraps a single mapping id string, the element shape shown in the sample above.
 */
package com.quavidor.unfold.model.json;

/*
 * [{"id":"M1"},{"id":"M2"},{"id":"M3"},{"id":"M4"},{"id":"M5"},{"id":"M6"},{"id":"M8"},{"id":"M10"}]
 * 
 */
public class JSONMappingId {
    String id;
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
