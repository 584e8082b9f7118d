/*
 * Identifies a projection of a primitive view by a name and an array of column indexes. One
 * constructor takes the name from the view's head; the other takes a bare name and leaves the view
 * null. Equality and hashing use only the name and the index order, so two projections with the
 * same name and indexes match even when their views differ.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a projection of a primitive view, which is a subset of the primitive view. The projection is 
 * identified by a list of indexes.
 */

public class ViewProjection implements Serializable  {
	
	private PrimitiveView pv;
	private int[] index;
	private String name;
	

	public ViewProjection(PrimitiveView p, int[] i) throws MappingRewriterStructureException { 
		if(p==null || i==null) { 
			throw new MappingRewriterStructureException("ViewProjection constructor exception: a parameter must not be null");
		}
		this.pv = p;
		this.index = i;
		this.name = pv.getPViewHead().getHeadName();
	}
	
	/**
	 * A projection built here has no view, so getPrimitiveView returns null for it.
	 */
	public ViewProjection(String name, int[] i) throws MappingRewriterStructureException {
		if(name==null || i==null) { 
			throw new MappingRewriterStructureException("ViewProjection constructor exception: a parameter must not be null");
		}
		pv = null;
		this.index = i;
		this.name = name;
	}

	public int[] getIndex() { 
		return index;
	}
	
	public PrimitiveView getPrimitiveView() { 
		return this.pv;
	}
	
	public String getName() { 
		return name;
	}

	@Override
	public boolean equals(Object o) { 
		if(o == this)
			return true;
		if(o == null)
			return false;
		if(this.getClass() != o.getClass())
			return false;

		ViewProjection om = (ViewProjection) o;

		// The names are compared first, and a length mismatch returns false before any list is
		// built.
		if(!om.getName().equals(this.getName()))
			return false;
		if(om.getIndex().length != index.length)
			return false;

		// Copying both arrays into lists gives an element-by-element, order-sensitive comparison:
		// [0,2] differs from [2,0].
		List<Integer> oldlist = new LinkedList<Integer>();
		List<Integer> newlist = new LinkedList<Integer>();

		for(int oldi=0; oldi<this.getIndex().length; oldi++) { 
			oldlist.add(this.getIndex()[oldi]);
		}

		for(int newi=0; newi<om.getIndex().length; newi++) { 
			newlist.add(om.getIndex()[newi]);
		}

		if(!oldlist.equals(newlist))
			return false;

		return true;

	}
	@Override
	public int hashCode() { 

		// Arrays.hashCode is also order-sensitive, so it agrees with equals and equal projections
		// hash alike.
		int hash = 7;

		// The primitive view is left out, as in equals.
		hash = hash * 41 + Arrays.hashCode(index);

		hash = hash * 53 + name.hashCode();

		return hash;

	}
	/**
	 * Example: name P with indexes [0,2] gives "P[0,2]", with no space after the commas; an empty
	 * array gives "P[]".
	 */
	@Override
	public String toString() { 
		int i;
		StringBuilder out = new StringBuilder("");

		out.append(this.getName());
		out.append("[");

		for(i=0; i<this.index.length; i++) {
			out.append(this.index[i]);
			if(i+1<this.index.length)
				out.append(",");
		}
		out.append("]");
		return out.toString();
	}

}
