/*
 * Read-only view exposing its head and body as strings.
 */
package it.uniroma1.dis.obda;

public interface OBDAPrimitiveView {
	String getBody();
	String getHead();
	int hashCode();
	String toString();
}
