package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a select-project-join query expression, built on strings. It simplifies the expression of an SQL query.
 */
public class SpjQuery {

	/**
	 * Order matters: IdentifierStructure field positions index into this list when object
	 * identifiers are generated.
	 */
	protected List<SelVar> selvar; // List of selection variables

	protected List<FromTable> fromtab; // List of FROM Tables

	protected List<JoinCond> joincond;

	protected List<String> othercond;

	protected AbstractDataSourceManager adsm;

	protected List<IdentifierStructure> listIdStructure;

	// flag to indicate if a DISTINCT clause must be added to the select list
	protected boolean distinctFlag;

	protected boolean generateObjectIdentifier;

	protected boolean singleSQLStatementFlag;

	protected final String SELECT = "SELECT ";
	protected final String FROM = " FROM ";
	protected final String WHERE = " WHERE ";
	protected final String DISTINCT = "DISTINCT ";
	protected final String AND = " AND ";
	protected final String A_CAPO = "\n\r";

	/** Create an empty SpjQuery */
	public SpjQuery() {
		selvar = new LinkedList<SelVar>();
		fromtab = new LinkedList<FromTable>();
		joincond = new LinkedList<JoinCond>();
		othercond = new LinkedList<String>();
		listIdStructure = new LinkedList<IdentifierStructure>();
		distinctFlag = false;
		generateObjectIdentifier = false;
		singleSQLStatementFlag = false;
		adsm = null;

	}

	/**
	 * The identifier list and the data source manager are read only when generateObjectId is true
	 * and the select list is non-empty. In that case adsm must be set whenever a functor has no
	 * ':'.
	 */
	public void setParameters(AbstractDataSourceManager ad, List<IdentifierStructure> listId, boolean distinct, boolean generateObjectId, boolean singleSQL) {
		distinctFlag = distinct;
		generateObjectIdentifier = generateObjectId;
		singleSQLStatementFlag = singleSQL;
		adsm = ad;
		listIdStructure = listId;
	}

	/**
	 * Set the selection variable list to sel.
	 * 
	 * @param sel
	 *            is the list to which the SELECT field is set.
	 */
	public void setSelVarList(List<SelVar> sel) {
		// The list is stored by reference, so later changes by the caller show up in the rendered
		// query.
		selvar = sel;
	}

	/**
	 * Set the FROM field to f.
	 * 
	 * @param f
	 *            is the list to which the FROM field is set.
	 */
	public void setFromTableList(List<FromTable> f) {
		fromtab = f;
	}

	/**
	 * Set the JOIN field to sel.
	 * 
	 * @param sel
	 *            is the list to which the JOIN field is set.
	 */
	public void setJoinCondList(List<JoinCond> sel) {
		joincond = sel;
	}

	/**
	 * Set the additional filter condition list.
	 * 
	 * @param nsel
	 *            is the list to which the WHERE field is set.
	 */
	public void setOtherCondList(List<String> nsel) {
		othercond = nsel;
	}

	/**
	 * Add a selection variable to SELECT field.
	 * 
	 * @param sel
	 *            is the selection variable added.
	 */
	public void addSelVar(SelVar sel) {
		selvar.add(sel);
	}

	/**
	 * Add f to FROM field.
	 * 
	 * @param f
	 *            is the FROM item added.
	 */
	public void addFromTable(FromTable f) {
		fromtab.add(f);
	}

	/**
	 * Add the join condition s to JOIN field.
	 * 
	 * @param s
	 *            is the join conditions added.
	 */
	public void addJoinCond(JoinCond s) {
		joincond.add(s);
	}

	/**
	 * Add additional requirement to WHERE field.
	 * 
	 * @param nsel
	 *            is the requirement added to WHERE.
	 */
	public void addOtherCond(String nsel) {
		othercond.add(nsel);
	}

	/** Obtain select list. */
	public List<SelVar> getSelVarList() {
		return selvar;
	}

	/** Obtain from list. */
	public List<FromTable> getFromTableList() {
		return fromtab;
	}

	/** Obtain join list. */
	public List<JoinCond> getJoinConditionList() {
		return joincond;
	}

	/** Obtain where list. */
	public List<String> getOtherConditionList() {
		return othercond;
	}

	/**
	 * Equality and hash cover only the four clause lists. The DISTINCT flag, identifier settings
	 * and data source manager are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		SpjQuery om = (SpjQuery) o;
		if (!om.getSelVarList().equals(selvar)) return false;
		if (!om.getFromTableList().equals(fromtab)) return false;
		if (!om.getJoinConditionList().equals(joincond)) return false;
		if (!om.getOtherConditionList().equals(othercond)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + selvar.hashCode();
		hash = hash * 37 + fromtab.hashCode();
		hash = hash * 37 + joincond.hashCode();
		hash = hash * 37 + othercond.hashCode();
		return hash;
	}

	/** Describe the SPJ Query with a SQL query that can be executed textually. */
	@Override
	public String toString() {
		// Produces the same SQL as getSQL, with A_CAPO breaks after each separator and around the
		// FROM and WHERE keywords.
		StringBuilder out = new StringBuilder();
		out.append(SELECT);
		// An empty select list yields "SELECT * ", and DISTINCT is never emitted in that case.
		if (selvar.size() != 0) {
			if (distinctFlag) {
				// add DISTINCT clause
				out.append(DISTINCT);
			}
			out.append(A_CAPO);
			// Writes one output column per IdentifierStructure, not per selection variable. Each
			// structure gathers the selection variables at its field positions; positions {0,2}
			// take the first and third. A variable that no position refers to is not emitted. A
			// position outside the list throws IndexOutOfBoundsException.
			if (generateObjectIdentifier) {
				// translate object identifiers to sql functions
				Iterator<IdentifierStructure> iterid = listIdStructure.iterator();
				while (iterid.hasNext()) {
					IdentifierStructure id = iterid.next();
					String functor = id.getFunctor();
					int[] indexes = id.getFieldPosition();
					String[] vectorNew = new String[indexes.length];
					for (int cont1 = 0; cont1 < indexes.length; cont1++) {
						vectorNew[cont1] = selvar.get(indexes[cont1]).toString();
					}
					String complete = "";
					// A functor containing ':' needs at least one position, because only the first
					// gathered field is written.
					if (!functor.contains(":")) {
						complete = adsm.createFunctorConcatStatement(functor, vectorNew);
					} else {
						// functor with a datatype: the first field is used as is
						complete = vectorNew[0];
					}
					out.append(complete);
					if (iterid.hasNext()) {
						out.append(", ");
						out.append(A_CAPO);
					}
				}
			} else {
				// without object identers
				Iterator<SelVar> itsv = selvar.iterator();
				while (itsv.hasNext()) {
					SelVar var = itsv.next();
					out.append(var.toString());
					if (itsv.hasNext()) {
						out.append(", ");
						out.append(A_CAPO);
					}
				}

			}
		} else {
			// selvar.size() == 0 ---> '*' in select
			out.append("* ");
			out.append(A_CAPO);
		}
		out.append(A_CAPO);
		out.append(FROM);
		out.append(A_CAPO);
		// An empty FROM list leaves nothing after " FROM ".
		Iterator<FromTable> iterf = fromtab.iterator();
		while (iterf.hasNext()) {
			FromTable t = iterf.next();
			out.append(t.toString());
			if (iterf.hasNext()) {
				out.append(", ");
				out.append(A_CAPO);
			}
		}

		// WHERE is written at most once: before the join conditions if there are any, otherwise
		// before the other conditions.
		if (joincond.size() > 0 || othercond.size() > 0) {
			// only when there are query condition
			boolean iveputwhere = false;

			Iterator<JoinCond> iterjc = joincond.iterator();
			if (iterjc.hasNext()) {
				out.append(A_CAPO);
				out.append(WHERE);
				out.append(A_CAPO);
				iveputwhere = true;
			}

			while (iterjc.hasNext()) {
				JoinCond j = iterjc.next();
				out.append(j.toString());
				if (iterjc.hasNext()) {
					out.append(AND);
					out.append(A_CAPO);
				}
			}

			Iterator<String> iters = othercond.iterator();

			/*
			 * If there are no join conditions, WHERE has not been written yet and must be added before the other conditions.
			 * Otherwise, if the string does not already end with " AND " and the first other condition does not begin with " AND",
			 * an " AND " is appended before the other conditions. Example:
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999')	(one fake condition - NO AND to be inserted!)
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999') and 1=1												(1st case)
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999') and (true and (A.fi = B.rfi2 and A.rfi0 = B.fi))	(2nd case)
			 */
			if (iters.hasNext()) {
				if (!iveputwhere) {
					// add the where clause here
					out.append(A_CAPO);
					out.append(WHERE);
					out.append(A_CAPO);
				} else { // iveputwhere == true
					// Only the first other condition is inspected. No connector is added when it
					// is one character or shorter, or when it already begins with " AND". Later
					// other conditions are always joined with AND.
					if (!out.toString().endsWith(AND)) {
						Iterator<String> iters1 = othercond.iterator();
						if (iters1.hasNext()) {
							String first = iters1.next();
							if (first.length() > 1) {
								if (!first.startsWith(" AND")) {
									out.append(AND);
									out.append(A_CAPO);
								}
							}
						}
					}
				}
			}

			while (iters.hasNext()) {
				String s = iters.next();
				out.append(s);
				if (iters.hasNext()) {
					out.append(AND);
					out.append(A_CAPO);
				}
			}

		}
		return out.toString();
	}

	/** Describe the SPJ Query with a SQL query that can be executed textually. */
	public String getSQL() {
		// Single-line form of toString. Any change to how clauses are assembled must be made in
		// both methods.
		StringBuilder out = new StringBuilder("");
		out.append(SELECT);
		if (selvar.size() != 0) {
			if (distinctFlag) {
				// add DISTINCT clause
				out.append(DISTINCT);
			}
			if (generateObjectIdentifier) {
				// translate object identifiers to sql functions
				Iterator<IdentifierStructure> iterid = listIdStructure.iterator();
				while (iterid.hasNext()) {
					IdentifierStructure id = iterid.next();
					String functor = id.getFunctor();
					int[] indexes = id.getFieldPosition();
					String[] vectorNew = new String[indexes.length];
					for (int cont1 = 0; cont1 < indexes.length; cont1++) {
						vectorNew[cont1] = selvar.get(indexes[cont1]).toString();
					}
					String complete = "";
					if (!functor.contains(":")) {
						complete = adsm.createFunctorConcatStatement(functor, vectorNew);
					} else {
						// functor with a datatype: the first field is used as is
						complete = vectorNew[0];
					}
					out.append(complete);
					if (iterid.hasNext())
						out.append(", ");
				}
			} else {
				// without object identers
				Iterator<SelVar> itsv = selvar.iterator();
				while (itsv.hasNext()) {
					SelVar var = itsv.next();
					out.append(var.toString());
					if (itsv.hasNext())
						out.append(", ");
				}

			}
		} else
			// selvar.size() == 0 ---> '*' in select
			out.append("* ");
		out.append(FROM);
		Iterator<FromTable> iterf = fromtab.iterator();
		while (iterf.hasNext()) {
			FromTable t = iterf.next();
			out.append(t.toString());
			if (iterf.hasNext())
				out.append(", ");
		}

		if (joincond.size() > 0 || othercond.size() > 0) {
			// only when there are query condition
			boolean iveputwhere = false;

			Iterator<JoinCond> iterjc = joincond.iterator();
			if (iterjc.hasNext()) {
				out.append(WHERE);
				iveputwhere = true;
			}

			while (iterjc.hasNext()) {
				JoinCond j = iterjc.next();
				out.append(j.toString());
				if (iterjc.hasNext())
					out.append(AND);
			}

			Iterator<String> iters = othercond.iterator();

			/*
			 * If there are no join conditions, WHERE has not been written yet and must be added before the other conditions.
			 * Otherwise, if the string does not already end with " AND " and the first other condition does not begin with " AND",
			 * an " AND " is appended before the other conditions. Example:
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999')	(one fake condition - NO AND to be inserted!)
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999') and 1=1												(1st case)
			 * 	A,B where (A.subj = '471044472') and (A.obj = '767033999') and (true and (A.fi = B.rfi2 and A.rfi0 = B.fi))	(2nd case)
			 */
			if (iters.hasNext()) {
				if (!iveputwhere) {
					// add the where clause here
					out.append(WHERE);
				} else { // iveputwhere == true
					// Same connector rule as in toString: only the first other condition decides
					// whether an AND is inserted.
					if (!out.toString().endsWith(AND)) {
						Iterator<String> iters1 = othercond.iterator();
						if (iters1.hasNext()) {
							String first = iters1.next();
							if (first.length() > 1) {
								if (!first.startsWith(" AND"))
									out.append(AND);
							}
						}
					}
				}
			}

			while (iters.hasNext()) {
				String s = iters.next();
				out.append(s);
				if (iters.hasNext())
					out.append(AND);
			}

		}
		return out.toString();
	}

}
