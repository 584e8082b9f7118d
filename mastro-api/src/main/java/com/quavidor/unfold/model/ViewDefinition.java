/*
 * Holds one view definition: a predicate whose head fields are bound to an SQL query, plus
 * optional per-field types, a hint, a description and a direct flag. The package-private
 * constructor checks its input in a fixed order: arity, non-empty SQL, duplicate names and
 * identifier syntax. It then checks that each head field name appears as a token in the SQL. The
 * public constructors call it before they set the types or the direct flag, and the recorded types
 * drive hasFieldToBeQuoted, which tells SQL generation whether a head value needs quoting.
 */
package com.quavidor.unfold.model;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class ViewDefinition {
	private Predicate pred;

	private List<String> headSignature;

	/**
	 * Filled by the types-array constructor or by setHeadTypes, both of which append in head
	 * order; hasFieldToBeQuoted needs exactly one entry per head field.
	 */
	private List<String> headSignatureType;

	private String sql;

	private boolean containsHint;

	private String sqlHint;

	private String description;

	private boolean direct = false;

	ViewDefinition(Predicate pred, List<String> headSignature, String sql) {
		if (pred.getArity() != headSignature.size())
			throw (new RuntimeException(
					"Predicate arity mismatches the size of the list of the head signature!"));
		if (sql == null || sql.trim().length() == 0)
			throw (new RuntimeException(
					"Cannot create a view definition with empty SQL code!"));
		checkDuplicates(headSignature);
		this.headSignature = new LinkedList<String>();
		this.headSignatureType = new LinkedList<String>();
		for (int i = 0; i < headSignature.size(); i++) {
			if (!SymbolManager.isIdentifier(headSignature.get(i)))
				throw (new RuntimeException(
						"Cannot create a view definition: field name "
								+ headSignature.get(i)
								+ " must be an identifier!"));
			this.headSignature.add(headSignature.get(i));
		}
		this.pred = pred;
		this.headSignature = headSignature;
		this.sql = sql;
		// Runs last because it reads sql, the head fields and, for its error message, pred.
		checkSafeness();
	}

	/**
	 * @return the containsHint
	 */
	public boolean getContainsHint() {
		return containsHint;
	}

	public String getSqlHint() {
		return sqlHint;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param containsHint
	 *            the containsHint to set
	 */
	public void setContainsHint(boolean containsHint) {
		this.containsHint = containsHint;
	}

	/**
	 * @param sqlHint
	 *            the sqlHint to set
	 */
	public void setSqlHint(String sqlHint) {
		this.sqlHint = sqlHint;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Lower-cases the SQL, turns dots, commas, parentheses, tabs and line breaks into spaces,
	 * splits on spaces and requires each lower-cased head field to equal a whole token. For
	 * example, head [ID, name] with SQL "SELECT t.id, name FROM t" yields tokens that include id
	 * and name, so both pass; a field found only inside a longer word, such as userid, fails.
	 */
	private void checkSafeness() {
		String toBeSearched = sql.toLowerCase();
		toBeSearched = toBeSearched.replace(".", " ");
		toBeSearched = toBeSearched.replace(",", " ");
		toBeSearched = toBeSearched.replace("(", " ");
		toBeSearched = toBeSearched.replace(")", " ");
		toBeSearched = toBeSearched.replace("\n", " ");
		toBeSearched = toBeSearched.replace("\r", " ");
		toBeSearched = toBeSearched.replace("\t", " ");

		String[] toks = toBeSearched.split(" ");
		for (int i = 0; i < this.headSignature.size(); i++) {
			String act = this.headSignature.get(i).toLowerCase();
			boolean found = false;
			for (int j = 0; j < toks.length && !found; j++)
				if (act.equals(toks[j].trim()))
					found = true;
			if (!found)
				throw (new RuntimeException("View definition "
						+ getViewPredicate()
						+ " is wrong: missing head signature field " + act
						+ " in SQL query!"));
		}
	}

	/**
	 * Validates through the three-argument constructor first, then requires one type per head
	 * field.
	 */
	public ViewDefinition(Predicate pred, List<String> headSignature,
			String sql, String[] headSignatureType) {
		this(pred, headSignature, sql);
		if (headSignatureType.length != this.headSignature.size())
			throw (new RuntimeException(
					"Head signature types array mismatch the size of head fields"));
		for (int i = 0; i < headSignatureType.length; i++)
			this.headSignatureType.add(headSignatureType[i]);
	}

	public ViewDefinition(Predicate pred, List<String> headSignature,
			String sql, boolean isDirect) {
		this(pred, headSignature, sql);
		this.direct = isDirect;
	}

	/**
	 * Comparison is case-sensitive: id and ID are not duplicates here, though checkSafeness
	 * lower-cases both.
	 */
	private void checkDuplicates(List<String> headSignature) {
		for (int i = 0; i < headSignature.size(); i++) {
			for (int j = 0; j < headSignature.size(); j++)
				if (i != j) {
					if (headSignature.get(i).equals(headSignature.get(j)))
						throw (new RuntimeException(
								"Head signature contains duplicated symbols: "
										+ headSignature.get(i)));
				}
		}
	}

	public String toString() {
		return (pred.toString() + " " + this.headSignature.toString() + " :- "
				+ sql);
	}

	public String getSQL() {
		return this.sql;
	}

	/**
	 * Appends, so the list matches the head size only if it was empty beforehand.
	 */
	public void setHeadTypes(List<String> types) {
		if (types == null || types.size() != headSignature.size())
			throw (new RuntimeException(
					"Types collection mismatch the size of view head signature!"));
		for (int i = 0; i < types.size(); i++)
			this.headSignatureType.add(types.get(i));
	}

	public Predicate getViewPredicate() {
		return pred;
	}

	/**
	 * Accepts indices 0 to size-1 and reports anything else, negatives included, as
	 * NoSuchElementException.
	 */
	public String getHeadField(int i) {
		if (i >= 0 && i <= headSignature.size() - 1)
			return headSignature.get(i);
		throw (new NoSuchElementException("Field index out of bounds!"));
	}

	public int getHeadSize() {
		return headSignature.size();
	}

	public void check(Connection conn) {
		throw new UnsupportedOperationException();
	}

	/**
	 * checks if the i-th element of the head signature (admissible values are
	 * 0..head size-1) should be quoted
	 * 
	 * @param i
	 * @return true if the field should be quoted
	 */
	public boolean hasFieldToBeQuoted(int i) {
		if (headSignatureType == null
				|| headSignatureType.size() != headSignature.size())
			throw (new RuntimeException(
					"Cannot identify view head field type: cannot produce correct SQL translation"));
		// Matching is trimmed and case-insensitive, so xs:dateTime hits the xs:datetime case and
		// returns true. The four numeric types return false and any other text throws; an index
		// outside the list fails in List.get.
		String type = this.headSignatureType.get(i);
		if (type.toLowerCase().trim().equals("xs:int"))
			return false;
		if (type.toLowerCase().trim().equals("xs:integer"))
			return false;
		if (type.toLowerCase().trim().equals("xs:float"))
			return false;
		if (type.toLowerCase().trim().equals("xs:double"))
			return false;
		if (type.toLowerCase().trim().equals("xs:string"))
			return true;
		if (type.toLowerCase().trim().equals("xs:date"))
			return true;
		if (type.toLowerCase().trim().equals("xs:datetime"))
			return true;

		throw (new RuntimeException(
				"Cannot identify view head field type: cannot recognize type: "
						+ type));
	}

	/**
	 * Compares only the predicate, the head field names and the SQL; types, hint, description and
	 * the direct flag are ignored, and hashCode combines the same three values so equal
	 * definitions hash alike.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (!o.getClass().equals(this.getClass()))
			return false;
		ViewDefinition rhs = (ViewDefinition) o;
		if (!rhs.pred.equals(pred))
			return false;
		if (!rhs.headSignature.equals(this.headSignature))
			return false;
		if (!rhs.sql.equals(sql))
			return false;
		return true;
	}

	public int hashCode() {

		return pred.hashCode() * 11 + this.headSignature.hashCode() * 13
				+ sql.hashCode() * 17;
	}

	public boolean isDirect() {
		return direct;
	}

}
