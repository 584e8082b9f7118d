/*
 * Abstract base for IOBDAQueryMonitor implementations; it adds no members.
 */
package com.quavidor.mastro.stream.queries.monitor;

public abstract class AbstractOBDAMainMemoryQueryMonitor implements IOBDAQueryMonitor {
}
