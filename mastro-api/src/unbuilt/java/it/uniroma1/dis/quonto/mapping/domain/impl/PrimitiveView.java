/*
 * Binds a view head to the SQL query text that defines it. It rejects a view whose head terms do
 * not appear in that text. Equality, hashing and printing use both the head and the query string.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;

public class PrimitiveView {
	private PViewHead pvh;
	private String sql_query;

	public PrimitiveView(PViewHead pViewHead, String sqlQuery) throws MappingRewriterStructureException {
		if (pViewHead == null || sqlQuery == null)
			throw new MappingRewriterStructureException(
					"PrimitiveView constructor exception: a parameter must not be null");
		this.pvh = pViewHead;
		this.sql_query = sqlQuery;
		checkSafeness(pViewHead, sqlQuery);
	}
	
	/**
	 * Each head term passes if its toString appears anywhere in the SQL string. This is a plain
	 * substring test: a term printed as "id" is accepted if "id" occurs anywhere in the query
	 * text, including inside a longer word.
	 */
	private void checkSafeness(PViewHead pViewHead, String sqlQuery) throws MappingRewriterStructureException{
		Iterator<ITerm> s = pViewHead.getHeadTermList().iterator();
		while(s.hasNext()){
			ITerm t = s.next();
			if(sqlQuery.contains(t.toString()))
				continue;
			else
				throw new MappingRewriterStructureException(
				"PrimitiveView checkSafeness exception: all the variables/constants used for the definition of the P_VIEW_HEAD" +
				" atom must appear in the SQL_QUERY as selectable variables");
		}
	}

	public PViewHead getPViewHead() {
		return this.pvh;
	}

	public String getSqlQuery() {
		return this.sql_query;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		PrimitiveView castObj = (PrimitiveView)obj;
		if (!castObj.getPViewHead().equals(this.pvh)) {
			return false;
		}
		if (!castObj.getSqlQuery().equals(this.sql_query)) {
			return false;
		}

		return true;
	}
	
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + pvh.hashCode();
		hash = hash * 41 + sql_query.hashCode();
		return hash;
	}

	/**
	 * Renders as head, then ":=", then the raw SQL text.
	 */
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append(this.pvh.toString());
		out.append(":=");
		out.append(this.sql_query);
		return out.toString();
	}
}
