/*
 * Empty marker interface that makes every implementing statement type serializable.
 */
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.io.Serializable;

public interface ZStatement extends Serializable {
}
