/*
 * Orders primitive views by head name without regard to case.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;

import java.util.Comparator;

public class PrimitiveViewComparator implements Comparator<PrimitiveView> {

	@Override
	public int compare(PrimitiveView view1, PrimitiveView view2) {
		// Both names are upper-cased before comparing, so "emp" and "EMP" tie and count as equal.
		String first = view1.getPViewHead().getHeadName().toUpperCase();
		String second = view2.getPViewHead().getHeadName().toUpperCase();
		return first.compareTo(second);
	}
}
