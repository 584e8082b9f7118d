/*
 * Placeholder explanation with no source query and the fixed reason "NoExplaination". Its null
 * source ends the chain walk in printQueryExplaination, and its div shows the timestamp and that
 * reason.
 */
package com.quavidor.unfold.model.explaination;

public class NoExplaination extends ExplainQuery {

	NoExplaination() {
		super(null, "NoExplaination");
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
