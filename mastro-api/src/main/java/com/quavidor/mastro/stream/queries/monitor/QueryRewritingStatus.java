/*
 * Status type for the rewriting stage, adding nothing to QueryThreadStatus.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryRewritingStatus extends QueryThreadStatus {
	public QueryRewritingStatus(){
	}
}
