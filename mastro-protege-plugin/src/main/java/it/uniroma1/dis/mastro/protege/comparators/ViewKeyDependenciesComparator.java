/*
 * Orders view key dependencies by their printed form, ignoring case.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewKeyDependency;

import java.util.Comparator;

public class ViewKeyDependenciesComparator implements Comparator<ViewKeyDependency> {

	@Override
	public int compare(ViewKeyDependency v1, ViewKeyDependency v2) {
		// Upper-casing both strings first makes "a" and "A" compare as equal.
		String first = v1.toString().toUpperCase();
		String second = v2.toString().toUpperCase();
		return first.compareTo(second);
	}
}
