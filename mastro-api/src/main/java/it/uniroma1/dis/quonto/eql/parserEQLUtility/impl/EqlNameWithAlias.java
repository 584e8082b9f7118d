package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import java.io.Serializable;

/**
 * A name in a FROM clause (FORM_TABLE: a table, or the SPARQL query an EQL from item stands for)
 * or in a SELECT clause (FORM_COLUMN: "*", "column", "table.column" or "table.*"), with an
 * optional alias. The name is kept as written; only column names are split at their last dot
 * into table and column.
 */
public class EqlNameWithAlias implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int FORM_TABLE = 1;
	public static final int FORM_COLUMN = 2;

	/** the name as written (for a select item built from an expression, the expression text) */
	protected String strform = "";

	private String alias = null;
	private int form = FORM_COLUMN;

	public EqlNameWithAlias() {
	}

	public EqlNameWithAlias(String name, int form) {
		this.strform = name;
		this.form = form;
	}

	public int getForm() {
		return form;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * For a column name, the part after the last dot ("x" for "t.x"); for a table name, the whole
	 * name.
	 */
	public String getColumn() {
		if (form != FORM_COLUMN)
			return null;
		int dot = strform.lastIndexOf('.');
		return dot < 0 ? strform : strform.substring(dot + 1);
	}

	/**
	 * For a column name, its qualifier ("t" for "t.x"), or null when it has none; for a table
	 * name, the whole name.
	 */
	public String getTable() {
		if (form == FORM_TABLE)
			return strform;
		int dot = strform.lastIndexOf('.');
		return dot < 0 ? null : strform.substring(0, dot);
	}

	/**
	 * True for "*" and, in a SELECT clause, for "table.*".
	 */
	public boolean isWildcard() {
		if (form == FORM_TABLE)
			return strform.equals("*");
		return strform.equals("*") || strform.endsWith(".*");
	}

	/**
	 * The name alone, as written (for an EQL from item, its SPARQL query).
	 */
	public String toStringWithoutAlias() {
		return strform;
	}

	/**
	 * The name followed by its alias, if any: "t x".
	 */
	@Override
	public String toString() {
		if (alias == null)
			return strform;
		return strform + " " + alias;
	}
}
