package com.quavidor.mastro.queries.catalog;

/**
 * One stored query of a query catalog: its id, description and code.
 * Built through QueryCatalogManager.getQueryCatalogEntry, which checks the id.
 */
public class QueryCatalogEntry {

	private String id;
	private String description;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The id, as shown by the catalog's query list.
	 */
	@Override
	public String toString() {
		return id;
	}
}
