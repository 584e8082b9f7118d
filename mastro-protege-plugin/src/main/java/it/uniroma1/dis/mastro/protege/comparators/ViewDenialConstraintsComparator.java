/*
 * Orders view denial constraints by their printed form, ignoring case.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewDenialConstraint;

import java.util.Comparator;

public class ViewDenialConstraintsComparator implements Comparator<ViewDenialConstraint> {

	@Override
	public int compare(ViewDenialConstraint v1, ViewDenialConstraint v2) {
		// The whole toString() output is compared, so the order follows however a constraint
		// renders itself.
		String first = v1.toString().toUpperCase();
		String second = v2.toString().toUpperCase();
		return first.compareTo(second);
	}
}
