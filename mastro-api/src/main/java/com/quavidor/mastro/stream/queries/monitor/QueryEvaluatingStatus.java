/*
 * Subclass of QueryThreadStatus that adds nothing; its constructor only calls super().
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryEvaluatingStatus extends QueryThreadStatus {

    public QueryEvaluatingStatus() {
        super();

    }
}
