/*
 * Shared base for explanation records: keeps the source query, reason text and creation time, and
 * leaves the HTML rendering to subclasses.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.Query;

import java.util.Calendar;

public abstract class ExplainQuery implements IExplainQuery {

	/**
	 * Drawn from the manager's shared counter when the object is built, so ids follow creation
	 * order.
	 */
	int id = ExplainationManager.getNewId();

	private Query source;

	private String reason;

	private Calendar ts;

	ExplainQuery(Query sourceQuery, String reason) {
		this.source = sourceQuery;
		this.reason = reason;
		this.ts = Calendar.getInstance();
	}

	@Override
	public Query getSourceQuery() {
		return source;
	}

	@Override
	public String getReason() {
		return reason;
	}

	@Override
	public Calendar getTimestamp() {
		return ts;
	}

}
