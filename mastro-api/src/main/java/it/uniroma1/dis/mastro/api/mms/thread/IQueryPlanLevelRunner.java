/*
 * Joins completion-listener behaviour with Java serialization and declares nothing new.
 */
package it.uniroma1.dis.mastro.api.mms.thread;

import java.io.Serializable;

public interface IQueryPlanLevelRunner extends IRunnableListener, Serializable {
}
