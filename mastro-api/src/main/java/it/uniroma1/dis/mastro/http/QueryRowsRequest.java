package it.uniroma1.dis.mastro.http;

/**
 * Request body for /jsonquery-rows: the id of a created query and how many result pages to read
 * next.
 */
public class QueryRowsRequest {

	private String id;
	private int rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
