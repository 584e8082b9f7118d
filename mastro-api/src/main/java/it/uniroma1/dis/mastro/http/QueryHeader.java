/*
 * Holds the ordered column descriptors of a query result.
 */
package it.uniroma1.dis.mastro.http;

public class QueryHeader {
	
	private QueryColumn[] cols;

	public QueryColumn[] getCols() {
		return cols;
	}

	public void setCols(QueryColumn[] cols) {
		this.cols = cols;
	}

	
}
