package it.uniroma1.dis.quonto.mapping.domain.impl;

/**
 * A simple class to express a selection variable, that is a couple Table/Field, encoded as String. <br>
 * The selection variables of a SpjQuery are the element of the SELECT list.
 */
public class SelVar {

	protected String tab;
	protected String field;

	/**
	 * Table and field are stored as given. equals, hashCode and toString need both to be non-null,
	 * or they throw NullPointerException.
	 */
	public SelVar(String t, String f) {
		tab = t;
		field = f;
	}

	/** Return the name of the table for this selection variable. */
	public String getTable() {
		return tab;
	}

	/** Return the name of the field for this selection variable. */
	public String getField() {
		return field;
	}

	/** Set the field of the selection variable. */
	public void setField(String f) {
		field = f;
	}

	/** Set the table of the selection variable. */
	public void setTable(String t) {
		tab = t;
	}

	/**
	 * Equal only when both table and field names match exactly. A setter changes the hash, so do
	 * not mutate an instance held in a hash-based collection.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		SelVar om = (SelVar) o;
		if (!om.getField().equals(field)) return false;
		if (!om.getTable().equals(tab)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + field.hashCode();
		hash = hash * 37 + tab.hashCode();
		return hash;
	}

	/**
	 * Return a string representation of the SelVar <br>
	 * An example is: T.1
	 */
	@Override
	public String toString() {
		String desc = "";
		desc = desc + tab + "." + field;
		return desc;
	}
}
