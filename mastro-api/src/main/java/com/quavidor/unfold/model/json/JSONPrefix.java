/*
 * A JSONTerm that adds a prefix string and its namespace string. The setter parameters named value
 * and type store the prefix and the namespace respectively.
 */
package com.quavidor.unfold.model.json;

/**
 * {"termType":"Prefix","prefix":"o1","namespace":"<namespace IRI>"}
 * 
 *
 */
public class JSONPrefix extends JSONTerm {
	
	String prefix;
	String namespace;
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String value) {
		this.prefix = value;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String type) {
		this.namespace = type;
	}
}
