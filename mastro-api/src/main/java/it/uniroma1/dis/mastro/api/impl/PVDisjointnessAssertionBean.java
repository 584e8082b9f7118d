/*
 * Represents a disjointness assertion between two named elements, each paired with an int array of
 * positions. The arrays are stored and returned as given, not copied, so the caller and this bean
 * share them. equals and hashCode both depend on the two names and on the array contents in order,
 * so the bean can be used as a hash key. toString renders the assertion as DISJOINTNESS
 * (left[i,j],right[k]).
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAPVDisjointnessAssertion;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PVDisjointnessAssertionBean implements OBDAPVDisjointnessAssertion {

	private String leftName;
	private int[] leftIndex;
	private String rightName;
	private int[] rightIndex;

	
	/**
	 * The third and fourth parameters become the right-hand name and index array. A null name or
	 * array later makes equals, hashCode or toString throw.
	 */
	public PVDisjointnessAssertionBean(String leftName, int [] leftIndex, String includingName, int [] includingIndex) {
		this.leftName = leftName;
		this.leftIndex = leftIndex;
		this.rightName = includingName;
		this.rightIndex = includingIndex;
	}


	
	public String getLeftElementName() {
		return leftName;
	}


	public int [] getLeftElementIndex() {
		return leftIndex;
	}


	public String getRightElementName() {
		return rightName;
	}


	public int [] getRightElementIndex() {
		return rightIndex;
	}

	
	public boolean equals(Object o){
		if (o==this)
			return true;
		if (o==null)
			return false;
		// An exact class match is required, so an instance of a subclass is never equal to this
		// one.
		if (getClass()!=o.getClass())
			return false;
		
		PVDisjointnessAssertionBean om = (PVDisjointnessAssertionBean) o;
		if (!om.getLeftElementName().equals(this.leftName))
			return false;
		if (!om.getRightElementName().equals(this.rightName))
			return false;
		// Each array is boxed into a list so that List.equals compares both length and every
		// element in order; {1,2} and {2,1} are therefore unequal, and two empty arrays are equal.
		List<Integer> oldlist = new LinkedList<Integer>();
		List<Integer> newlist = new LinkedList<Integer>();
		for (int oldi=0; oldi < this.getLeftElementIndex().length; oldi++)
		{
			oldlist.add( this.getLeftElementIndex()[oldi]);
		}
		for (int newi=0; newi < om.getLeftElementIndex().length; newi++)
		{
			newlist.add( om.getLeftElementIndex()[newi] );
		}
		if (!oldlist.equals(newlist))
			return false;

		oldlist = new LinkedList<Integer>();
		newlist = new LinkedList<Integer>();
		for (int oldi=0; oldi < this.getRightElementIndex().length; oldi++)
		{
			oldlist.add( this.getRightElementIndex()[oldi]);
		}
		for (int newi=0; newi < om.getRightElementIndex().length ; newi++)
		{
			newlist.add( om.getRightElementIndex()[newi] );
		}
		if (!oldlist.equals(newlist))
			return false;

		return true;
	}
	
	public int hashCode(){
		int hash = 7;
	    hash = 37*hash + this.leftName.hashCode();
	    hash = 41*hash + this.rightName.hashCode();
	    // Arrays.hashCode hashes by content, which matches the element-wise comparison in equals,
	    // so equal beans get equal hashes.
	    hash = 11*hash + Arrays.hashCode(this.leftIndex);
	    hash = 17*hash + Arrays.hashCode(this.rightIndex);
	    return hash;
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append("DISJOINTNESS "+"(");
		out.append(leftName);
		out.append("[");
		// i is advanced before the bound check, so a comma goes only between elements: {0,2} gives
		// [0,2], and an empty array gives [].
		for (int i = 0; i < leftIndex.length;){
			out.append(leftIndex[i]);
			i++;
			if (i< leftIndex.length){
				out.append(",");
			}
		}
		out.append("]");
		out.append(",");
		out.append(rightName);
		out.append("[");
		for (int i = 0; i < rightIndex.length;){
			out.append(rightIndex[i]);
			i++;
			if (i< rightIndex.length){
				out.append(",");
			}
		}
		out.append("]");
		out.append(")");
		return out.toString();
	}
		
}
