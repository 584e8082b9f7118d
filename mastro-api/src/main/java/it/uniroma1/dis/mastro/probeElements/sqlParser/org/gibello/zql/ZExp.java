/*
 * Declares no methods of its own and only requires implementors to be Serializable.
 */
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.io.Serializable;

public interface ZExp extends Serializable {
}
