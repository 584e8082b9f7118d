/*
 * Pairs a predicate with a mapping count and a position. This lets predicates be ordered by
 * mapping count while each one keeps its original index.
 */
package com.quavidor.unfold.model.sorting;

import com.quavidor.unfold.model.Predicate;

public class MapCountPredicate implements Comparable<MapCountPredicate> {

	private Predicate p;
	private int mapCount;
	private int index;

	public MapCountPredicate(Predicate _p, int _m, int _i) {
		p = _p;
		mapCount = _m;
		index = _i;
	}

	public Integer getIndex() {
		return new Integer(index);
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(p.toString()).append(",")
				.append(mapCount).append(", ").append(index).append(")")
				.toString();
	}

	@Override
	public int compareTo(MapCountPredicate arg0) {
		// Orders by mapCount in ascending order only. The index is ignored, so two entries with
		// equal counts compare as 0.
		return mapCount - arg0.mapCount;
	}

}
