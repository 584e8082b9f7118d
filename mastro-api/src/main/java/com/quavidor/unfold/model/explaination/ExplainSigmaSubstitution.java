/*
 * Records a term substitution applied to a query and renders it as an HTML div with the reason,
 * timestamp, the query and the substitution's source-to-target pairs.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.TermSubstitutionSet;

public class ExplainSigmaSubstitution extends ExplainQuery {

	private TermSubstitutionSet sigma;

	ExplainSigmaSubstitution(Query sourceQuery, String reason,
			TermSubstitutionSet sigma) {
		super(sourceQuery, reason);
		this.sigma = sigma;
	}

	public String getHtmlDiv() {
		String div = "<div id=\"[ID]\">[CONTENT]</div>";
		div = div.replace("[ID]", String.valueOf(id));

		String content = "<table  border =\"1\" width=\"100%\"><tr><td>[REASON]</td></tr>"
				+ "<tr><td>[TS]</td></tr>"
				+ "<tr><td>[QUERY]</td></tr>"
				+ "<tr><td>[SIGMA]</td></tr></table>";
		content = content.replace("[TS]", ExplainationManager
				.format(getTimestamp()));
		// Index -1 never equals a body position, so no atom is bolded.
		content = content.replace("[QUERY]", ExplainationManager.format(
				getSourceQuery(), -1));
		content = content.replace("[REASON]", getReason());
		content = content.replace("[SIGMA]", ExplainationManager.format(sigma));
		div = div.replace("[CONTENT]", content);
		return div;
	}

}
