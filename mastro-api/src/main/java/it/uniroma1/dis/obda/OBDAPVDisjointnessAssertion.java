/*
 * Pairs a left and a right named element, each with an int index array.
 */
package it.uniroma1.dis.obda;

public interface OBDAPVDisjointnessAssertion {
	String getLeftElementName();
	int[] getLeftElementIndex();
	
	String getRightElementName();
	int[] getRightElementIndex();
}
