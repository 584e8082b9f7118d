/*
 * Records that a mapping assertion was applied to one body atom of a query, and renders the record
 * as an HTML div whose table shows the reason, timestamp, the query with that atom in bold, the
 * atom index and the mapping.
 */
package com.quavidor.unfold.model.explaination;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Query;

public class ExplainMappingApplication extends ExplainQuery {

	private MappingAssertion mapping;

	/**
	 * Position in the source query's body; format(Query, int) bolds the atom at this index.
	 */
	private int atomIndex;

	ExplainMappingApplication(Query sourceQuery, String reason,
			MappingAssertion mapping, int atomIndex) {
		super(sourceQuery, reason);
		this.mapping = mapping;
		this.atomIndex = atomIndex;
	}

	public String getHtmlDiv() {

		String div = "<div id=\"[ID]\">[CONTENT]</div>";
		div = div.replace("[ID]", String.valueOf(id));

		String content = "<table border =\"1\" width=\"100%\"><tr><td>[REASON]</td></tr>"
				+ "<tr><td>[TS]</td></tr>"
				+ "<tr><td>[QUERY]</td></tr>"
				+ "<tr><td>[ATOMINDEX]</td></tr>"
				+ "<tr><td>[MAPPING]</td></tr>" + "</table>";
		content = content.replace("[TS]", ExplainationManager
				.format(getTimestamp()));
		content = content.replace("[QUERY]", ExplainationManager.format(
				getSourceQuery(), atomIndex));
		content = content.replace("[REASON]", getReason());
		content = content.replace("[ATOMINDEX]", new StringBuilder(String
				.valueOf(atomIndex)).toString());
		content = content.replace("[MAPPING]", ExplainationManager
				.format(mapping));
		div = div.replace("[CONTENT]", content);
		return div;
	}
}
