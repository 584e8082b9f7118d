/*
 * Orders view inclusion dependencies by their printed form, ignoring case.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import it.uniroma1.dis.quonto.mapping.domain.impl.ViewInclusionDependency;

import java.util.Comparator;

public class ViewInclusionDependenciesComparator implements Comparator<ViewInclusionDependency> {

	@Override
	public int compare(ViewInclusionDependency v1, ViewInclusionDependency v2) {
		// The whole toString() output is upper-cased and compared, so two dependencies printing
		// alike tie.
		String first = v1.toString().toUpperCase();
		String second = v2.toString().toUpperCase();
		return first.compareTo(second);
	}
}
