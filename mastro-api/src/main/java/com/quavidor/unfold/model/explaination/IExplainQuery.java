/*
 * Contract for explanation steps: the query they came from, why, when, and an HTML rendering.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.Query;

import java.util.Calendar;

public interface IExplainQuery {
	public Query getSourceQuery();

	public String getReason();

	public String getHtmlDiv();

	public Calendar getTimestamp();

}
