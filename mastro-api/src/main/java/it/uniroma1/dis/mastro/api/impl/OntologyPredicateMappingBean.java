/*
 * Holds one mapping as a head string and a body string, set in the constructor and exposed through
 * getters only; toString prints them on lines labelled HEAD and PV.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAOntologyPredicateMapping;

public class OntologyPredicateMappingBean implements OBDAOntologyPredicateMapping  {

	private String head = "";
	private String body = "";
	
	public OntologyPredicateMappingBean(String mappingHead, String mappingBody){
		// Null arguments replace the empty-string defaults, and a null body makes hashCode throw.
		this.head = mappingHead;
		this.body = mappingBody;
	}
	
	
	public String getBody() {
		return body;
	}

	public String getHead() {
		return head;
	}
	
 
	@Override
	public int hashCode() {
		return this.body.hashCode()*32 + super.hashCode()*15;
	}
	
	@Override
	public String toString() {
		String descr = "MAPPING ";
		descr = descr.concat("\nHEAD " + head);
		descr = descr.concat("\nPV " + body);
		descr = descr.concat("\n");
		return descr;
	}

	
}
