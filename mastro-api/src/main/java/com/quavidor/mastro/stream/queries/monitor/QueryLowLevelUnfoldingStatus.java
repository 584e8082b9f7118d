/*
 * Status type for the low-level unfolding stage, adding nothing to QueryThreadStatus.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryLowLevelUnfoldingStatus extends QueryThreadStatus {

	public QueryLowLevelUnfoldingStatus(){
		
	}
}
