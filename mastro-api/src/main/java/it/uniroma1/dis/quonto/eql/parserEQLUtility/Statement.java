/*
 * Empty marker interface that adds Serializable to any type implementing it.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility;

import java.io.Serializable;

public interface Statement extends Serializable{
}
