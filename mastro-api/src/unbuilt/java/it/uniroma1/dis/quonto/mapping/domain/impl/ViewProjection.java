package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents the result of the projection over a view that must be used as universal view.<br>
 */

public class ViewProjection {

	private PrimitiveView pv;
	private int[] index;
	private String name;

	/**
	 * Create a view projection mapping the primitive view p to the index vector.
	 * 
	 * @param p
	 *            is the primitive view mappd
	 * @param i
	 *            is the vector indicating the universal view mapping.
	 */
	public ViewProjection(PrimitiveView p, int[] i) throws MappingRewriterStructureException {
		// The name is read from the primitive view's head once, at construction.
		if (p == null || i == null) {
			throw new MappingRewriterStructureException("ViewProjection constructor exception: a parameter must not be null");
		}
		pv = p;
		index = i;
		name = pv.getPViewHead().getHeadName();
	}

	/** Construct a view projection from a view name only, without a primitive view */
	public ViewProjection(String name, int[] i) throws MappingRewriterStructureException {
		// getPrimitiveView returns null for projections built this way. The index array is stored
		// as given, not copied.
		if (name == null || i == null) {
			throw new MappingRewriterStructureException("ViewProjection constructor exception: a parameter must not be null");
		}
		pv = null;
		index = i;
		this.name = name;
	}

	/** Obtain the field position mapping vector. */
	public int[] getIndex() {
		return index;
	}

	/** Obtain the primitive view mapped. */
	public PrimitiveView getPrimitiveView() {
		return pv;
	}

	/** Return the name of the view that has generated this projection */
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		// Equal when the names match and both index arrays hold the same positions in the same
		// order; {0,2} and {2,0} differ. The primitive view is not compared.
		ViewProjection om = (ViewProjection) o;

		if (!om.getName().equals(getName())) return false;

		if (om.getIndex().length != index.length) return false;

		List<Integer> oldlist = new LinkedList<Integer>();
		List<Integer> newlist = new LinkedList<Integer>();
		for (int oldi = 0; oldi < getIndex().length; oldi++) {
			oldlist.add(getIndex()[oldi]);
		}
		for (int newi = 0; newi < om.getIndex().length; newi++) {
			newlist.add(om.getIndex()[newi]);
		}

		if (!oldlist.equals(newlist)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = hash * 41 + Arrays.hashCode(index);
		hash = hash * 53 + name.hashCode();
		return hash;
	}

	/** Describe the view projection. */
	@Override
	public String toString() {
		// Example: name V with index {0,2} gives "V[0,2]". An empty index gives "V[]".
		StringBuilder out = new StringBuilder("");
		out.append(getName());
		out.append("[");
		for (int i = 0; i < index.length; i++) {
			out.append(index[i]);
			if (i + 1 < index.length) {
				out.append(",");
			}
		}
		out.append("]");
		return out.toString();
	}
}
