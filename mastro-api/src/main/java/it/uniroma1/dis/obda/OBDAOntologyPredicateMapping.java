package it.uniroma1.dis.obda;

public interface OBDAOntologyPredicateMapping {
	String getBody();
	String getHead();
	/**
	 * Every implementing class already inherits hashCode and toString from Object, so these add no
	 * requirement.
	 */
	int hashCode();
	/**
	 Returns a string containing information about this object.
	 The string is designed to be readable by humans, as opposed to be parseable back into an object that is equal to the
	 initial one. For parseable object's String representation, see
	 {@link OBDAOntologyPredicateMapping#getHead()} and
	 {@link OBDAOntologyPredicateMapping#getBody()}.
	 */
	String toString();
}
