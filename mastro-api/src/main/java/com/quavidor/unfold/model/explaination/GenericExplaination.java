/*
 * Explanation record holding just a source query and a free-text reason; getHtmlDiv renders a
 * bordered table with the timestamp and the reason text.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.Query;

public class GenericExplaination extends ExplainQuery {

	/**
	 * Built through ExplainationManager.getGenericExplaination, which does not add it to the
	 * manager's list.
	 */
	GenericExplaination(Query sourceQuery, String reason) {
		super(sourceQuery, reason);
	}

	@Override
	public String getHtmlDiv() {
		String div = "<div id=\"[ID]\">[CONTENT]</div>";
		div = div.replace("[ID]", String.valueOf(id));

		String content = "<table border =\"1\"><tr><td>[TS]</td></tr><tr><td>[QUERY]</td></tr><tr><td>[REASON]</td></tr></table>";
		content = content.replace("[TS]", ExplainationManager
				.format(getTimestamp()));
		content = content.replace("[QUERY]", getReason());
		content = content.replace("[REASON]", getReason());
		div = div.replace("[CONTENT]", content);
		return div;
	}

}
