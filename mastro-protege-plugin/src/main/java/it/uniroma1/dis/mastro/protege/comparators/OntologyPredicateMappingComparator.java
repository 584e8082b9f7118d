package it.uniroma1.dis.mastro.protege.comparators;

import com.quavidor.unfold.model.MappingAssertion;

import java.util.Comparator;

/**
 * Orders mapping assertions by the name of their head predicate, ignoring case, and then by their
 * ID, so the mappings of one ontology predicate stand together.
 */
public class OntologyPredicateMappingComparator implements Comparator<MappingAssertion> {

	@Override
	public int compare(MappingAssertion m1, MappingAssertion m2) {
		String first = m1.getHead().getPredicate().getName().toUpperCase();
		String second = m2.getHead().getPredicate().getName().toUpperCase();
		int ret = first.compareTo(second);
		if (ret != 0)
			return ret;
		return String.valueOf(m1.getID()).compareTo(String.valueOf(m2.getID()));
	}
}
