/*
 * Holds one user's stored queries, which JSONQueryCatalog finds by user name and updates through
 * the two methods below.
 */
package com.quavidor.unfold.model.json;

import java.util.LinkedList;
import java.util.List;

public class JSONUserQueryCatalog {

	private String user;
	private List<JSONQueryCatalogEntry> queries;
	
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public List<JSONQueryCatalogEntry> getQueries() {
		return queries;
	}
	public void setQueries(List<JSONQueryCatalogEntry> queries) {
		this.queries = queries;
	}

	/**
	 * Deletes any entry with the same id before appending, so ids stay unique and an updated entry
	 * moves to the end: adding a new B to [A,B,C] gives [A,C,B]. The add must come after the
	 * delete, because the delete replaces the list.
	 */
	public void addJSONQueryCatalogEntry(JSONQueryCatalogEntry entry) {
		if(this.queries!=null){
			deleteQuery(entry.getQueryID());
			this.queries.add(entry);
		}else {
			this.queries = new LinkedList<JSONQueryCatalogEntry>();
			this.queries.add(entry);
		}
	}

	/**
	 * Rebuilds the list without entries whose id equals queryID. Entries with a null id are kept,
	 * and a null list is left as is.
	 */
	public void deleteQuery(String queryID){
		if(this.queries!=null){
			List<JSONQueryCatalogEntry> newQueries = new LinkedList<JSONQueryCatalogEntry>();
			for(JSONQueryCatalogEntry entry : this.getQueries()) {
				if(!queryID.equals(entry.getQueryID()))
					newQueries.add(entry);
			}
			this.queries = newQueries;
		}
	}
}
