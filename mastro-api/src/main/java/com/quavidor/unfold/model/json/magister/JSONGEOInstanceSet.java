/*
 * Wraps a list of JSONGEOInstance entries behind one getter and setter.
 */
package com.quavidor.unfold.model.json.magister;

import java.util.List;

public class JSONGEOInstanceSet
{
	List<JSONGEOInstance> instances;

	public List<JSONGEOInstance> getInstances() {
		return instances;
	}

	public void setInstances(List<JSONGEOInstance> instances) {
		this.instances = instances;
	}
}
