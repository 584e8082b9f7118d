/*
 * Carries the IRI of the instance whose page is requested.
 */
package com.quavidor.unfold.model.json.magister;

public  class JSONGEOInstancePageRequest
{
	String instanceIri;

	public String getInstanceIri() {
		return instanceIri;
	}

	public void setInstanceIri(String instanceIri) {
		this.instanceIri = instanceIri;
	}
}
