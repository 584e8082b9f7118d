/*
 * Same shape as the disjointness contract: left and right names, each with an int index array.
 */
package it.uniroma1.dis.obda;

public interface OBDAPVInclusionAssertion {
	String getLeftElementName();
	int[] getLeftElementIndex();
	
	String getRightElementName();
	int[] getRightElementIndex();
}
