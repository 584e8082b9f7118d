package it.uniroma1.dis.mastro.http;

/**
 * Response body of /jsonquery-rows: the id of the query and the rows read.
 */
public class QueryRowsResponse {

	private String id;
	private QueryRow[] rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public QueryRow[] getRows() {
		return rows;
	}

	public void setRows(QueryRow[] rows) {
		this.rows = rows;
	}
}
