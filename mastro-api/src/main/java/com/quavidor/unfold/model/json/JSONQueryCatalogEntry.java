/*
 * One stored query in a user catalog: an id, the query code, a description, a construct flag and a
 * separate RDF syntax string.
 */
package com.quavidor.unfold.model.json;

/**
 * This class represents a catalog entry, i.e., the ID, code and description of a stored query. 
 * 
 *
 */
public class JSONQueryCatalogEntry {
	
	private String queryID;
	private String queryCode;
	private String queryDescr;
	/**
	 * When JSONQueryCatalog serializes with Jackson, the isConstruct/setConstruct pair maps to a
	 * property named construct. The flag defaults to false, and nothing ties constructRDFSyntax to
	 * it.
	 */
	private boolean isConstruct;
	private String constructRDFSyntax;
	
	public String getQueryID() {
		return queryID;
	}
	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}
	public String getQueryCode() {
		return queryCode;
	}
	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}
	public String getQueryDescr() {
		return queryDescr;
	}
	public void setQueryDescr(String queryDescr) {
		this.queryDescr = queryDescr;
	}
	public boolean isConstruct() {
		return isConstruct;
	}
	public void setConstruct(boolean isConstruct) {
		this.isConstruct = isConstruct;
	}
	public String getConstructRDFSyntax() {
		return constructRDFSyntax;
	}
	public void setConstructRDFSyntax(String constructRDFSyntax) {
		this.constructRDFSyntax = constructRDFSyntax;
	}
}
