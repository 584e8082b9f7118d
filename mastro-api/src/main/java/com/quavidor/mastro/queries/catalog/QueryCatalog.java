/*
 * Holds a named, ordered list of query catalog entries; a new catalog starts with an empty list,
 * and setQueries installs the caller's list as is.
 */
package com.quavidor.mastro.queries.catalog;

import java.util.LinkedList;
import java.util.List;

public class QueryCatalog {

	private List<QueryCatalogEntry> queries;
	private String name;

	public QueryCatalog() {
		queries = new LinkedList<QueryCatalogEntry>();
	}
	
	public List<QueryCatalogEntry> getQueries() {
		return queries;
	}

	public void setQueries(List<QueryCatalogEntry> newQueries) {
		this.queries = newQueries;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		this.name = newName;
	}
}
