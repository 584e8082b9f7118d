/*
 * Status type for the optimizing stage, adding nothing to QueryThreadStatus.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryOptimizingStatus extends QueryThreadStatus {
	public QueryOptimizingStatus(){
		
	}
}
