/*
 * Records a disjointness assertion between two view projections, each with a name and an index
 * array. The constructor requires both projections and equal index-array lengths. Besides
 * structural equals and hashCode, it offers a comparison that ignores where index pairs sit, so
 * reordered but equivalent assertions can be matched.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.LinkedList;
import java.util.List;

public class PrimitiveViewDisjointnessAssertion {
	private ViewProjection included;
	private ViewProjection including;

	public PrimitiveViewDisjointnessAssertion(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException {
		if (included == null || including == null)
			throw new MappingRewriterStructureException(
					"PrimitiveViewDisjointnessAssertion constructor exception: a parameter must not be null");

		this.included = included;
		this.including = including;
		checkSafeness(included, including);
	}
	
	/**
	 * Index arrays of equal length let later code pair included[i] with including[i] position by
	 * position.
	 */
	private void checkSafeness(ViewProjection included, ViewProjection including) throws MappingRewriterStructureException{
		if(included.getIndex().length != including.getIndex().length)
			throw new MappingRewriterStructureException(
			"PrimitiveViewDisjointnessAssertion checkSafeness exception: the first and second VIEW_PROJECTION must have an INDEX_LIST" +
			" with exactly the same number of indexes");
	}

	public ViewProjection getIncluded() {
		return this.included;
	}

	public ViewProjection getIncluding() {
		return this.including;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}

		PrimitiveViewDisjointnessAssertion cast = (PrimitiveViewDisjointnessAssertion)obj;
		if (!cast.getIncluded().equals(this.included)) {
			return false;
		}
		if (!cast.getIncluding().equals(this.including)) {
			return false;
		}

		return true;
	}

	/**
	 * Requires matching projection names and index lengths. Then, for every position i of this
	 * assertion, it requires some position k in other holding the same (included, including) index
	 * pair. Example: this (1,2)/(3,4) against other (2,1)/(4,3) gives true; against (2,1)/(3,4) it
	 * gives false, because pair 1→3 never appears in other. The test runs from this toward other
	 * only, and other must be non-null.
	 */
	public boolean isEqualsBasingOnTheIndexPosition(PrimitiveViewDisjointnessAssertion other) {
		if (!this.getIncluded().getName().equals(other.getIncluded().getName())) {
			return false;
		}
		if (!this.getIncluding().getName().equals(other.getIncluding().getName())) {
			return false;
		}
		if (this.getIncluded().getIndex().length != other.getIncluded().getIndex().length) {
			return false;
		}
		if (this.getIncluding().getIndex().length != other.getIncluding().getIndex().length) {
			return false;
		}
		for (int i = 0; i < this.getIncluded().getIndex().length; i++) {
			int left = this.getIncluded().getIndex()[i];
			int right = this.getIncluding().getIndex()[i];
			// Copies other's index arrays into lists so contains and indexed get can be used; the
			// copies are rebuilt on every outer pass.
			List<Integer> leftR = new LinkedList<Integer>();
			for (int j = 0; j < other.getIncluded().getIndex().length; j++) {
				leftR.add(other.getIncluded().getIndex()[j]);
			}
			List<Integer> rightR = new LinkedList<Integer>();
			for (int j = 0; j < other.getIncluding().getIndex().length; j++) {
				rightR.add(other.getIncluding().getIndex()[j]);
			}
			// A cheap early rejection when either index value is missing from other, before the
			// paired scan.
			if (!leftR.contains(left)) {
				return false;
			}
			if (!rightR.contains(right)) {
				return false;
			}
			// Every occurrence of left in other is checked; all four index lists have equal length by
			// this point.
			int indexR = -1;
			// The last matching k is kept, but only whether any match exists affects the result.
			for (int k = 0; k < leftR.size(); k++) {
				if (leftR.get(k) == left && rightR.get(k) == right) {
					indexR = k;
				}
			}
			if (indexR < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Combines the included hash times 37 with the including hash times 41, matching the fields
	 * equals compares.
	 */
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + included.hashCode();
		hash = hash * 41 + including.hashCode();
		return hash;
	}

	public String toString() {
		StringBuilder out = new StringBuilder("");
		out.append("DISJOINTNESS (");
		out.append(this.included.toString());
		out.append(",");
		out.append(this.including.toString());
		out.append(")");
		return out.toString();
	}
}
