package com.quavidor.mastro.stream.queries.monitor;

/**
 * A named detail of a query record, such as "Total execution time", with its value kept as a
 * string (one row of OBDA_QUERY_RECORD_DETAIL).
 */
public class QueryRecordDetail {
	String name;
	String value;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
