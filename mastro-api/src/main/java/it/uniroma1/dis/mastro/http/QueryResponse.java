/*
 * Bean for a query answer, plus static helpers that turn string matrices into QueryRow arrays and
 * join row arrays. array2rows builds each row through array2row.
 */
package it.uniroma1.dis.mastro.http;

import java.util.Arrays;

public class QueryResponse {

	private String id;
	private String q;
	private String ontologyRewriting;
	private String mappingRewriting;
	private QueryRow[] rows;

	public QueryResponse() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getOntologyRewriting() {
		return ontologyRewriting;
	}

	public void setOntologyRewriting(String ontologyRewriting) {
		this.ontologyRewriting = ontologyRewriting;
	}

	public String getMappingRewriting() {
		return mappingRewriting;
	}

	public void setMappingRewriting(String mappingRewriting) {
		this.mappingRewriting = mappingRewriting;
	}

	public QueryRow[] getRows() {
		return rows;
	}

	public void setRows(QueryRow[] rows) {
		this.rows = rows;
	}

	/**
	 * Gives the i-th row the id id+i+1, so the ids continue after a given offset: with id 20 and
	 * two rows, the ids are 21 and 22. An empty matrix yields an empty array.
	 */
	public static QueryRow[] array2rows(String[][] rows, String[] header,
			int id) {

		QueryRow[] r = new QueryRow[rows.length];
		for (int i = 0; i < rows.length; i++) {
			QueryRow qr = new QueryRow();
			QueryField[] qf = array2row(rows[i], header);
			qr.setId(id + (i + 1));
			qr.setRow(qf);
			r[i] = qr;
		}
		// Every call also writes a dump of the built rows to standard output, using
		// QueryRow.toString.
		System.out.println("-----------------------------------------------------");
		System.out.println("Generated JSON answers: ");
		System.out.println(Arrays.toString(r));
		System.out.println("-----------------------------------------------------");
		return r;

	}

	/**
	 * Returns a new array with source's rows first and addon's rows after them. The row objects
	 * are shared, not copied, and both arrays must be non-null.
	 */
	public static QueryRow[] addRows(QueryRow[] source, QueryRow[] addon) {
		QueryRow[] r = new QueryRow[source.length + addon.length];
		for (int i = 0; i < source.length; i++)
			r[i] = source[i];
		for (int i = 0; i < addon.length; i++) {
			r[source.length + i] = addon[i];
		}
		return r;
	}

	/**
	 * Pairs values with header names by index. header needs at least row.length entries or an
	 * ArrayIndexOutOfBoundsException follows, and any extra names are ignored.
	 */
	public static QueryField[] array2row(String[] row, String[] header) {
		QueryField[] r = new QueryField[row.length];
		for (int i = 0; i < row.length; i++) {
			QueryField qf = new QueryField();
			qf.setName(header[i]);
			qf.setValue(row[i]);
			r[i] = qf;
		}
		return r;
	}
}
