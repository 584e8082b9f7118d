/*
 * Pairs a numeric row id with the row's fields. toString shows only the fields, not the id.
 */
package it.uniroma1.dis.mastro.http;

import java.util.Arrays;

public class QueryRow {
	private int id;
	private QueryField[] row;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public QueryField[] getRow() {
		return row;
	}

	public void setRow(QueryField[] row) {
		this.row = row;
	}

	@Override
	public String toString(){
		return Arrays.toString(row);
	}
}
