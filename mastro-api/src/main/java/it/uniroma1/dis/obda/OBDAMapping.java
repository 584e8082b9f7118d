package it.uniroma1.dis.obda;

public interface OBDAMapping {
	String getName();
	String getBody();
	String getFormattedBody();
	String getHead();
	/**
	 * Redeclaring hashCode and toString adds no requirement, since every implementing class
	 * inherits both from Object.
	 */
	int hashCode();
	
	/**
	 Returns a string containing information about this object.
	 The string is designed to be readable by humans, as opposed to be parseable back into an object that is equal to the
	 initial one. For parseable object's String representation, see
	 {@link OBDAMapping#getHead()} and
	 {@link OBDAMapping#getBody()}.
	 */
	String toString();
	String getFormattedHead();
}
